/*
 * Passes interstitial ad events to its controller. A finished load, whether it worked or failed,
 * ends the controller's loading state, and a failure or a close drops the interstitial. On close
 * it reads the shared state in InterstitialHelperBase to resume audio paused for the ad, then
 * clears the ad context before telling the controller.
 */
package music.classic.arabic;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;

final class InterstitialAdListener extends AdListener
{
  final InterstitialController controller;

  /**
   * Constructs a new listener for the given interstitial controller.
   *
   * @param controller the parent controller
   */
  InterstitialAdListener(InterstitialController controller)
  {
    super();
    this.controller = controller;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onAdFailedToLoad(int errorCode)
  {
    String message = "onAdFailedToLoad " + errorCode;
    controller.onLoadFinished();
    // Clearing the reference before onLoadFailed means that callback runs with no interstitial
    // set.
    controller.interstitial = null;
    controller.onLoadFailed();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onAdLoaded()
  {
    controller.onLoadFinished();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onAdClosed()
  {
    controller.interstitial = null;

    // Restart any paused audio
    if (InterstitialHelperBase.adContext != null)
    {
      if (InterstitialHelperBase.resumeAfterAd)
      {
        InterstitialHelperBase.onAdDismissed(InterstitialHelperBase.adContext);
        // A paused item is sent to the audio service with the PLAY_IF_PAUSED action and then
        // cleared, so a later close cannot resend it.
        if (InterstitialHelperBase.pausedAudioItem != null)
        {
          Context context = InterstitialHelperBase.adContext;
          Intent intent = new Intent("music.classic.arabic.audio.action.PLAY_IF_PAUSED",
                                     null,
                                     context,
                                     AudioService.class);
          intent.putExtra("music.classic.arabic.extra.AUDIO_ITEM", InterstitialHelperBase.pausedAudioItem);
          context.startService(intent);
          InterstitialHelperBase.pausedAudioItem = null;
        }
        else
        {
          // With no paused item there is nothing to resume, so only the paused flag is reset.
          InterstitialHelperBase.audioPaused = false;
        }
      }

    }

    // The context is cleared on every close, even when no audio was resumed.
    InterstitialHelperBase.adContext = null;

    controller.onAdDismissed();
  }
}
