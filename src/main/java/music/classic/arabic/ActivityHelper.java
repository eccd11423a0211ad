/*
 * Static helpers that set up a screen's ActionBarSherlock action bar and handle its default menu
 * items. The theme index comes from the default shared preferences. Both it and any index handed
 * to the refresh methods are checked against the length of the action_bar_colors array, so an
 * out-of-range value falls back to the first colour. applyTheme sets the title and the colour in
 * one step, while refreshTheme recolours an existing bar.
 */
package music.classic.arabic;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * The screen's action bar: its theme (the colour chosen by the theme index), its home button,
 * and the items of the default options menu.
 */
final class ActivityHelper {

    // The theme set in the app's preferences ("theme_index"), 0 by default
    static int getThemeIndex(Context context) {
        int index = PreferenceManager.getDefaultSharedPreferences(context).getInt("theme_index", 0);
        int count = context.getResources().getIntArray(R.array.action_bar_colors).length;
        // Example: a stored index of 7 with five colours gives 0, and so does a negative index.
        return index >= 0 && index < count ? index : 0;
    }

    static void setupHomeButton(ActionBar actionBar, boolean homeEnabled, boolean homeAsUp) {
        // The button is clickable whenever it shows as up, even with homeEnabled false: (false,
        // true) enables it and shows the up arrow.
        actionBar.setHomeButtonEnabled(homeEnabled || homeAsUp);
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    static void applyTheme(Activity activity, ActionBar actionBar, int themeIndex) {
        actionBar.setTitle(getAppName(activity, themeIndex));
        refreshTheme(actionBar, themeIndex, activity);
    }

    static void refreshTheme(ActionBar actionBar, int themeIndex) {
        if (actionBar != null) {
            // A null bar is skipped, and the colours come from the bar's themed context rather
            // than an activity.
            refreshTheme(actionBar, themeIndex, actionBar.getThemedContext());
        }
    }

    private static void refreshTheme(ActionBar actionBar, int themeIndex, Context context) {
        int[] colors = context.getResources().getIntArray(R.array.action_bar_colors);
        actionBar.setBackgroundDrawable(new ColorDrawable(colors[themeIndex >= 0 && themeIndex < colors.length ? themeIndex : 0]));
    }

    static String getAppName(Context context, int themeIndex) {
        return context.getString(R.string.app_name);
    }

    static View findHomeButton(Activity activity) {
        // Gives null when the current layout has no view with the home id.
        return activity.findViewById(android.R.id.home);
    }

    // About shows the About dialog; home/up leaves the screen
    static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() == R.id.about) {
            activity.showDialog(0);
            return true;
        }
        // The home id is what the bar's home or up button sends, so tapping it ends this activity.
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }
}
