/*
 * Exercises helpers shared across the app under Robolectric. It covers the chooser history model's
 * ranking, saving, reloading and trimming, URL resolution and reachability in NetUtils,
 * ActivityLauncher, and resource lookup from the built package. The history model's saving and
 * reloading are waited for with await, which polls a condition while draining the main looper.
 */
package music.classic.arabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedLayerTest {

    /**
     * Polls up to 200 times at 20 ms each, about four seconds in all. It idles the main looper
     * between checks so that posted callbacks run. The final assertion fails the test if the
     * condition never became true.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Intent shareIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        return intent;
    }

    @Test
    public void historyModelRecordsAChoicePersistsItAndRanksByIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        // Both fake share targets accept text/plain sends, so the model resolves exactly two
        // activities for shareIntent.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Send");
        ComponentName chat = new ComponentName("org.example.chat", "org.example.chat.Send");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, filter);

        ChooserHistoryModel model = ChooserHistoryModel.getInstance(app, "share_history");
        model.setIntent(shareIntent());
        assertEquals(2, model.getActivityCount());
        // Picks the target the model does not already rank first, so recording it has to change
        // the ranking. The index is 0 if the current default is the chat package, otherwise 1.
        int other = model.getDefaultActivity().activityInfo.packageName.equals("org.example.chat") ? 0 : 1;
        String chosen = model.getActivity(other).activityInfo.packageName;

        // Choosing records the pick in the history, which makes it the default, and returns an
        // intent aimed at its package.
        Intent launched = model.chooseActivity(other);
        assertEquals(chosen, launched.getComponent().getPackageName());
        assertEquals(chosen, model.getDefaultActivity().activityInfo.packageName);

        // Another name for the same file reads the saved history and ranks by it
        File file = new File(app.getFilesDir(), "share_history.xml");
        // The file is polled for because it may not yet exist when chooseActivity returns.
        await(file::exists);
        ChooserHistoryModel reloaded = ChooserHistoryModel.getInstance(app, "share_history.xml");
        reloaded.setIntent(shareIntent());
        // The record count and the resulting default are polled together, since the history may
        // still be loading when setIntent returns.
        await(() -> reloaded.historyRecords.size() == 1
                && chosen.equals(reloaded.getDefaultActivity().activityInfo.packageName));
    }

    @Test
    public void historyIsCappedOldestFirst() {
        ChooserHistoryModel model = ChooserHistoryModel.getInstance(RuntimeEnvironment.getApplication(), "");
        // Adds 53 records with times 0 to 52. Trimming to 50 removes the three oldest, so the
        // first remaining record has time 3.
        for (int i = 0; i < 53; i++) {
            model.historyRecords.add(new ActivityTimeWeight("a/.B", i, 1f));
        }
        model.trimHistory();
        assertEquals(50, model.historyRecords.size());
        assertEquals(3L, ((ActivityTimeWeight) model.historyRecords.get(0)).time);
    }

    @Test
    public void netUtilsResolvesRelativeUrlsAndChecksReachability() throws Exception {
        // A relative name resolves against the directory of the playlist URL. An absolute URL is
        // returned unchanged, and a null URL gives an empty string.
        assertEquals("http://radio.example/live/a.ogg", NetUtils.resolveUrl("a.ogg", "http://radio.example/live/list.m3u"));
        assertEquals("https://other.example/b.ogg", NetUtils.resolveUrl("https://other.example/b.ogg", "http://radio.example/"));
        assertEquals("", NetUtils.resolveUrl(null, "http://radio.example/"));
        // The local server is closed by try-with-resources. The path it serves counts as reachable
        // and an unknown path does not.
        try (RadioServer radio = new RadioServer()) {
            assertTrue(NetUtils.isUrlReachable(radio.url() + "/radio.m3u"));
            assertTrue(!NetUtils.isUrlReachable(radio.url() + "/missing.m3u"));
        }
    }

    @Test
    public void activityLauncherStartsTheGivenIntent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        ActivityLauncher.startIntent(activity, intent);
        assertEquals(intent, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void resourcesFromTheBuiltApkResolve() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Classic Arabic Music", app.getString(R.string.app_name));
        // A style from a library dependency must resolve by name, so library resources are merged
        // into the app's resources.
        assertTrue(app.getResources().getResourceName(com.actionbarsherlock.R.style.Theme_Sherlock)
                .endsWith("Theme.Sherlock"));
    }
}
