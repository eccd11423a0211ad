/*
 * A secondary banner feature that never appears: disabled, refused everywhere, and it has no slots
 * to fill.
 */
package music.classic.arabic;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class DisabledSecondaryFeature extends AdBannerBase {
    @Override
    protected final boolean isEnabled() {
        return false;
    }

    @Override
    protected final boolean canShowIn(Activity where, View forView) {
        return false;
    }

    @Override
    public final boolean showIn(Activity where, ViewGroup forView, SwipeDirection swipe) {
        // Nothing is added to forView, and false tells the caller nothing was shown.
        return false;
    }

    @Override
    protected final int getSlotCount() {
        return 0;
    }
}
