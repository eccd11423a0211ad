package music.classic.arabic;

/**
 * Holder of the shared instance.
 */
final class SentinelHolder
{
  /**
   * Built once when the class loads; compare against it by identity.
   */
  public final static Sentinel instance = new Sentinel((byte) 0);
}
