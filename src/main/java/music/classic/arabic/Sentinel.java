package music.classic.arabic;

/**
 * Sentinel value; its single instance is held by {@link SentinelHolder}.
 */
public final class Sentinel
{
  /**
   * Private to prevent accidental instantiation or inheritance.
   */
  private Sentinel()
  {

  }

  /**
   * Package-private entry so only the holder in this package can create the instance.
   */
  Sentinel(byte unused)
  {
    this();
  }
}
