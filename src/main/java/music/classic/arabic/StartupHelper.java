package music.classic.arabic;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * Work done when the screen is created: counts the app's starts in its preferences.
 */
final class StartupHelper {
    static void run(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("music.classic.arabic.Startup", Activity.MODE_PRIVATE);
        // commit writes before returning. Each call adds one, starting from 0.
        prefs.edit().putInt("START_COUNT", prefs.getInt("START_COUNT", 0) + 1).commit();
    }
}
