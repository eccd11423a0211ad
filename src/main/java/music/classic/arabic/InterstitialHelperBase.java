package music.classic.arabic;

import android.content.Context;

/**
 * What is kept while an interstitial ad shows: the context it shows over, and the audio item
 * paused for it, to resume when the ad closes.
 */
class InterstitialHelperBase
{
  static Context adContext;
  static boolean resumeAfterAd;
  static boolean audioPaused;
  static AudioItem pausedAudioItem;

  // The ad is gone: nothing stays paused for it
  static void onAdDismissed(Context context)
  {
    // Only the two flags are cleared; adContext and pausedAudioItem keep their values.
    resumeAfterAd = false;
    audioPaused = false;
  }
}
