package music.classic.arabic;

/**
 * Marker value; its single instance is held by {@link TokenMarkerHolder}.
 */
public final class TokenMarker
{
  /**
   * Private to prevent accidental instantiation or inheritance.
   */
  private TokenMarker()
  {

  }

  /**
   * Package-private entry so only the holder in this package can create the instance.
   */
  TokenMarker(byte unused)
  {
    this();
  }
}
