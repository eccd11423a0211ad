package music.classic.arabic;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A null ad banner view policy, e.g. no ads will be displayed. Banners should
 * always consume 0 space.
 */
public final class NullAdPolicyD extends AdBannerBase
{
  /**
   * {@inheritDoc}
   */
  @Override
  protected final boolean isAvailable()
  {
    // Never available, so callers fall back to showing nothing.
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final boolean canDisplay(Activity activity, View slot)
  {
    // Refuses every slot, whatever the activity.
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final boolean display(Activity activity,
                               ViewGroup slot,
                               SwipeDirection direction)
  {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final int getSlotHeight()
  {
    // Zero height keeps the banner from taking layout space.
    return 0;
  }
}
