package music.classic.arabic;

/**
 * Owns one interstitial ad and follows its loading and showing through its InterstitialAdListener.
 */
final class InterstitialController
{
  // The ad SDK's interstitial; null when none is loaded or it has been shown
  Object interstitial;
  final InterstitialAdListener listener = new InterstitialAdListener(this);
  boolean loading;
  /**
   * Set by onLoadFailed; nothing in this class clears it again.
   */
  boolean loadFailed;
  boolean showing;

  void onLoadFinished()
  {
    loading = false;
  }

  void onLoadFailed()
  {
    loadFailed = true;
  }

  void onAdDismissed()
  {
    showing = false;
  }
}
