/*
 * Decides whether the screen counts as small from display metrics: an Activity fills them from its
 * window's default display, and any other context takes them from its resources. A height above
 * 500 pixels is not small.
 */
package music.classic.arabic;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DisplayUtils {

    public static boolean isSmallScreen(Context mContext) {
        DisplayMetrics dm = new DisplayMetrics();

        if (mContext != null) {
            if (mContext instanceof Activity) {
                Activity mActivity = (Activity) mContext;
                // Fills dm in place with the default display's size in pixels.
                mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            } else {
                Resources res = mContext.getResources();
                dm = new DisplayMetrics();
                if (res != null) {
                    dm = res.getDisplayMetrics();
                }
            }
        }

        // Without a context or metrics the screen is not treated as small
        if (mContext == null || dm == null || dm.heightPixels > 500) {
            return false;
        }
        // Example: a heightPixels of 480 passes the check and counts as small, while 800 returns
        // false.
        return true;
    }
}
