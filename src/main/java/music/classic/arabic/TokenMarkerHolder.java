package music.classic.arabic;

/**
 * Holder of the shared instance.
 */
final class TokenMarkerHolder
{
  /**
   * Built once when the class loads; compare against it by identity.
   */
  public final static TokenMarker instance = new TokenMarker((byte) 0);
}
