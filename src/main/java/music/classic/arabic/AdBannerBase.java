package music.classic.arabic;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * An ad banner view policy: whether banners are available, where they may show, and how much
 * room their slot takes.
 */
public abstract class AdBannerBase
{
  protected abstract boolean isAvailable();

  /**
   * Whether this activity lets the given slot hold a banner.
   */
  protected abstract boolean canDisplay(Activity activity, View slot);

  public abstract boolean display(Activity activity,
                                  ViewGroup slot,
                                  SwipeDirection direction);

  /**
   * The height the slot takes, so layouts can leave room for it.
   */
  protected abstract int getSlotHeight();
}
