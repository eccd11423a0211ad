/*
 * Drives the main activity through AppHost the way a user would: tapping rows and buttons, picking
 * options and context menu items, rotating, and sending the app to the background. Each test then
 * checks views, toasts, dialogs, started intents and the audio and cache services. Setup saves a
 * four-track playlist file, two assets and two entries on this test's RadioServer, before anything
 * is launched. The action helpers call host.run() after each step so the work it triggers finishes
 * before the assertions.
 */
package music.classic.arabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The jobs of the main screen, through the activity as the app joins it. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
    /**
     * The asset folder for both the saved playlist and the asset opened in the track info test.
     */
    private static final String FOLDER = "Audio66957/playlist_483263_499528_66957";
    private RadioServer radio;
    private AppHost host;
    private ActivityController<Audio66957> controller;
    private Audio66957 activity;

    @Before
    public void launchWithASavedPlaylist() throws Exception {
        radio = new RadioServer();
        host = new AppHost();
        // The playlist saved by an earlier run, its radio entries on this test's server
        savePlaylist(new String[] {"track_01.ogg", "track_02.ogg", radio.url() + "/live.ogg", radio.url() + "/piece.ogg"},
                new String[] {"Longa Nahawand", "Sama'i Bayati", "Classic Arabic Radio", "Taqsim Hijaz"},
                "asset", "asset", "stream", "remote");
    }

    /**
     * Types are given as the words asset, stream and remote, with no descriptions. The playlist is
     * saved under the file name the manager tests load.
     */
    private void savePlaylist(String[] files, String[] titles, String... types) throws java.io.IOException {
        new PlaylistStore(new PlaylistBuilder(host.app).setFolder(FOLDER)
                .addTracks(files, titles, new String[0], types).build()).save(host.app, "Audio66957_playlist.json");
    }

    private android.view.Menu optionsMenu;

    /**
     * Launching reads whatever playlist was saved last, so a test that saves its own list must do
     * so before calling launch.
     */
    private void launch() {
        controller = host.launch();
        activity = controller.get();
        createOptionsMenu();
    }

    // The options menu as the framework makes it for the action bar
    private void createOptionsMenu() {
        // The menu is built with the internal MenuBuilder and passed through create and then
        // prepare, so items and their checked states exist for findItem.
        optionsMenu = new com.android.internal.view.menu.MenuBuilder(activity);
        activity.onCreateOptionsMenu(optionsMenu);
        activity.onPrepareOptionsMenu(optionsMenu);
    }

    @After
    public void tearDown() {
        radio.close();
    }

    private boolean contextItem(int group, int position) {
        // The group id picks the action and the item id is the list row. contextItem(6, 0), for
        // example, asks for track info on row 0.
        RoboMenuItem item = new RoboMenuItem(position);
        item.setGroupId(group);
        boolean handled = activity.onContextItemSelected(item);
        host.run();
        return handled;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        host.run();
    }

    private void menu(int id) {
        activity.onOptionsItemSelected(optionsMenu.findItem(id));
        host.run();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Same polling as the cache tests: up to 250 rounds of 20 ms, idling the main looper each
        // round.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private int drawableOf(int id) {
        // Reads the resource id the ImageView's drawable was made from, so it can be compared with
        // R.drawable ids.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsThePlaylistRowsTheControlsAndTheMenu() {
        launch();
        ListView list = activity.getListView();
        // The four rows are those of the playlist saved in setup.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Sama'i Bayati", ((AudioItem) list.getAdapter().getItem(1)).getTitle());
        assertEquals(View.VISIBLE, view(R.id.play).getVisibility());
        assertEquals(View.GONE, view(R.id.pause).getVisibility());
        assertEquals("Classic Arabic Music", activity.getSupportActionBar().getTitle());
        for (int id : new int[] {R.id.share, R.id.shuffle_mode, R.id.repeat_mode, R.id.refresh, R.id.stop,
                R.id.goto_current_track, R.id.about}) {
            assertNotNull(optionsMenu.findItem(id));
        }
    }

    @Test
    public void tappingARowPlaysItAndTheControlsAndSeekBarFollow() {
        launch();
        shadowOf(activity.getListView()).performItemClick(0);
        host.run();
        AudioService service = activity.audioService;
        assertEquals(PlayerState.Playing, service.getState());
        assertEquals("Longa Nahawand", text(activity.getWindow().getDecorView(), R.id.track_title));
        assertEquals(View.VISIBLE, view(R.id.pause).getVisibility());
        SeekBar seekBar = (SeekBar) view(R.id.seekbar);
        // The max of 1500 and the total of 0:01 agree if the max is in milliseconds and the total
        // is shown in whole seconds.
        assertEquals(1500, seekBar.getMax());
        assertEquals("0:01", text(activity.getWindow().getDecorView(), R.id.time_total));

        click(R.id.pause);
        assertEquals(PlayerState.Paused, service.getState());
        assertEquals(View.VISIBLE, view(R.id.play).getVisibility());
        click(R.id.play);
        assertEquals(PlayerState.Playing, service.getState());
        click(R.id.next);
        assertEquals("Sama'i Bayati", service.getNowPlayingText());
        click(R.id.prev);
        assertEquals(0, activity.playlist.getCurrentIndex());

        // Dragging the seek bar seeks
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 700, true);
        host.run();
        assertTrue(service.getPosition() >= 700);

        menu(R.id.stop);
        assertEquals(PlayerState.Stopped, service.getState());
        assertEquals(View.VISIBLE, view(R.id.play).getVisibility());
    }

    @Test
    public void shuffleAndRepeatFromTheIndicatorBoxesAndTheMenu() {
        launch();
        // Tapping the shuffle box turns shuffle on. The repeat box cycles through one track, all
        // tracks and off over three taps.
        click(R.id.indicator_shuffle_box);
        assertEquals("Shuffle is on", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_indicator_shuffle_on, drawableOf(R.id.indicator_shuffle));
        assertEquals(PlaylistMode.SHUFFLE, activity.playlist.getPlaylistMode());

        click(R.id.indicator_repeat_box);
        assertEquals("Repeating current song", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_indicator_repeat_one, drawableOf(R.id.indicator_repeat));
        click(R.id.indicator_repeat_box);
        assertEquals(RepeatMode.ALL_TRACKS, activity.audioService.getRepeatMode());
        click(R.id.indicator_repeat_box);
        assertEquals("Repeat is off", ShadowToast.getTextOfLatestToast());

        // The menu items set the same modes as the boxes, and the repeat indicator follows.
        menu(R.id.shuffle_mode_off);
        menu(R.id.repeat_mode_single);
        assertEquals(PlaylistMode.SEQUENTIAL, activity.getPlaylistMode());
        assertEquals(RepeatMode.ONE_TRACK, activity.playlist.getRepeatMode());
        assertEquals(R.drawable.ic_indicator_repeat_one, drawableOf(R.id.indicator_repeat));
        // The menu is prepared again so its checked states reflect the new mode.
        activity.onPrepareOptionsMenu(optionsMenu);
        assertTrue(optionsMenu.findItem(R.id.repeat_mode_single).isChecked());
    }

    @Test
    public void goToCurrentTrackAndRefresh() {
        launch();
        // No row has been played yet, so the toast says there is no current track.
        menu(R.id.goto_current_track);
        assertEquals("No current track", ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getListView()).performItemClick(3);
        host.run();
        // Selection is moved to row 0, and the menu item moves it back to row 3, the track
        // playing.
        activity.getListView().setSelection(0);
        menu(R.id.goto_current_track);
        assertEquals(3, activity.getListView().getSelectedItemPosition());
        // Called without the menu() helper, so host.run() is skipped and the EXPAND intent stays
        // queued for inspection.
        activity.onOptionsItemSelected(optionsMenu.findItem(R.id.refresh));
        Intent expand = shadowOf(host.app).getNextStartedService();
        assertEquals("music.classic.arabic.Audio66957.PlaylistManager.action.EXPAND", expand.getAction());
        assertEquals(R.array.Audio66957_track_files,
                expand.getIntExtra("music.classic.arabic.PlaylistManager.extra.FILES_RES_ID", 0));
        assertNotNull(optionsMenu.findItem(R.id.refresh).getActionView());
    }

    @Test
    public void trackInfoOfAnAssetAndOfAStreamFromTheContextMenu() throws Exception {
        // Robolectric keys metadata by data source. The transform names an asset descriptor by its
        // offset, so the key built here from the same asset matches the one the app's retriever
        // uses.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        AssetFileDescriptor afd = host.app.getAssets().openFd(FOLDER + "/track_01.ogg");
        ShadowMediaMetadataRetriever.addMetadata(
                DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()),
                MediaMetadataRetriever.METADATA_KEY_ARTIST, "Riad Al Sunbati");
        launch();
        // Group 6 on row 0 shows the info of the first asset.
        contextItem(6, 0);
        await(() -> activity.showingTrackInfo);
        View info = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.scrollview);
        assertEquals("Longa Nahawand", text(info, R.id.title_text));
        assertEquals("Riad Al Sunbati", text(info, R.id.artist_text));
        // No album metadata was added, so the album line is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.album_text).getVisibility());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!activity.showingTrackInfo);
        // Robolectric prepares a dialog only when it makes it; a device prepares it at every show
        activity.removeDialog(Audio66957.DIALOG_TRACK_INFO);
        contextItem(6, 2);
        await(() -> activity.showingTrackInfo);
        info = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.scrollview);
        // Row 2 is the live entry on the test server, whose stats supply the listener line.
        assertTrue(text(info, R.id.shoutcast_text).contains("Listeners: 12 (9 unique)"));
        assertTrue(text(info, R.id.title_text).endsWith("Umm Kulthum - Enta Omri"));
    }

    @Test
    public void cancellingTrackInfoWhileLoadingAndTheErrorToast() throws Exception {
        // A stats page slow to come
        radio.server.createContext("/7.html", exchange -> {
            // The page answers after one second, with 404 and no body.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        launch();
        // The item is selected directly, without host.run(), so the loading dialog is still
        // showing when it is cancelled.
        RoboMenuItem item = new RoboMenuItem(2);
        item.setGroupId(6);
        activity.onContextItemSelected(item);
        Dialog loading = shadowOf(activity).getDialogById(Audio66957.DIALOG_GETTING_INFO);
        assertTrue(loading.isShowing());
        loading.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the loading dialog clears the pending task at once.
        assertNull(activity.trackInfoTask);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!activity.showingTrackInfo);

        // With no item pending, showing the loading dialog directly gives the error toast.
        activity.gettingTrackInfoItem = null;
        activity.showDialog(Audio66957.DIALOG_GETTING_INFO);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Unable to get track info", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setAsRingtoneNotificationOrAlarmAndItsRefusals() {
        // Registers MediaStoreHost under the media store authority so inserting ringtone rows
        // succeeds.
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
        launch();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Group 3 is the alarm sound; it is refused while external storage is unmounted.
        contextItem(3, 0);
        assertEquals("No external storage to set the alarm sound on", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Group 1 is the ringtone: row 2, the live entry, is refused, and so is row 0 once the
        // phone type is none.
        contextItem(1, 2);
        assertEquals("A live stream can't be set as ringtone", ShadowToast.getTextOfLatestToast());
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
                .setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        contextItem(1, 0);
        assertEquals("This device has no phone to set a ringtone for", ShadowToast.getTextOfLatestToast());

        // Group 2 on row 1 sets the notification sound, whose default URI then lies under the
        // external audio content URI.
        contextItem(2, 1);
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION)
                .toString().startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void shareTheNowPlayingText() {
        launch();
        // Group 4 on row 1 shares only the title, after "Listening to".
        contextItem(4, 1);
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("Listening to Sama'i Bayati", shared.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity.getListView()).performItemClick(3);
        host.run();
        menu(R.id.share);
        // Shared from the menu while the remote row 3 plays, the text also carries the track's
        // URL.
        assertEquals("Listening to Taqsim Hijaz " + radio.url() + "/piece.ogg",
                shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutDialogAndHomeUp() {
        launch();
        menu(R.id.about);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("About Classic Arabic Music", shadowOf(about).getTitle().toString());
        assertEquals("Build 4.6.1/334", text(about.findViewById(R.id.build_version).getRootView(), R.id.build_version));
        // The home-as-up bit is set, and choosing home finishes the activity.
        assertTrue((activity.getSupportActionBar().getDisplayOptions()
                & com.actionbarsherlock.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadModeDownloadsPlaysFromTheCacheAndDeletes() throws Exception {
        // commit writes the preference synchronously, so the player type is already set when
        // launch runs.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit()
                .putString("player_type", "DOWNLOAD_AND_PLAY").commit();
        String url = radio.url() + "/piece.ogg";
        String other = radio.url() + "/live.ogg";
        // Replaces setup's playlist with two remote entries before launching.
        savePlaylist(new String[] {url, other}, new String[] {"Taqsim Hijaz", "Layali"}, "remote", "remote");
        launch();
        assertNotNull(activity.cacheService);
        AudioService service = activity.audioService;

        // Download and play: downloaded, then played from the cache
        contextItem(11, 0);
        // Polling is needed because playback starts only once the download has finished.
        await(() -> service.isPlaying());
        assertTrue(activity.cacheService.isCached(url));
        assertTrue(!service.isStreaming());
        assertEquals(View.VISIBLE, view(R.id.pause).getVisibility());
        assertEquals("Taqsim Hijaz", text(activity.getWindow().getDecorView(), R.id.track_title));

        // Download only downloads; back in front, the cache refresh marks the track playing from it
        contextItem(12, 1);
        assertTrue(activity.cacheService.isCached(other));
        assertEquals("Downloaded", text(activity.getListView().getAdapter().getView(1, null, activity.getListView()), R.id.status));
        // Download only leaves the current track at index 0.
        assertEquals(0, activity.playlist.getCurrentIndex());
        toBackAndFront();
        await(() -> activity.cacheService.getStatus(url) == CacheStatus.PLAYING);
        menu(R.id.stop);
        View row = activity.getListView().getAdapter().getView(0, null, activity.getListView());
        // Once stopped, the row that was playing reads Downloaded again.
        assertEquals("Downloaded", text(row, R.id.status));

        // Already in the cache: plays at once
        contextItem(11, 1);
        assertTrue(service.isPlaying() && !service.isStreaming());
        menu(R.id.stop);

        // A file gone behind the cache's back reads so once the screen is back; delete
        new java.io.File(activity.cacheService.getFilePath(url)).delete();
        toBackAndFront();
        // Group 19 on row 1 deletes. The wait covers both the deleted entry and the first track no
        // longer counting as cached, since its file is gone.
        contextItem(19, 1);
        await(() -> !activity.cacheService.hasItem(other) && !activity.cacheService.isCached(url));
        row = activity.getListView().getAdapter().getView(0, null, activity.getListView());
        // With no cache entry left, the first row's status is empty.
        assertEquals("", text(row, R.id.status));
    }

    private void toBackAndFront() {
        // Pausing and stopping, then restarting and resuming, mirrors leaving and reopening the
        // screen. host.run() lets the refresh done on resume finish.
        controller.pause().stop();
        controller.restart().resume();
        host.run();
    }

    @Test
    public void stateIsKeptAcrossRotation() throws Exception {
        launch();
        click(R.id.indicator_shuffle_box);
        click(R.id.indicator_repeat_box);
        shadowOf(activity.getListView()).performItemClick(1);
        host.run();
        contextItem(6, 0);
        await(() -> activity.showingTrackInfo);
        // recreate stands in for a rotation; the activity field must be read again because a new
        // instance takes over.
        controller.recreate();
        host.run();
        activity = controller.get();
        assertEquals(4, activity.getListView().getAdapter().getCount());
        assertEquals(R.drawable.ic_indicator_shuffle_on, drawableOf(R.id.indicator_shuffle));
        assertEquals(R.drawable.ic_indicator_repeat_one, drawableOf(R.id.indicator_repeat));
        assertEquals("Sama'i Bayati", text(activity.getWindow().getDecorView(), R.id.track_title));
        assertEquals(1, activity.playlist.getCurrentIndex());
        assertTrue(activity.showingTrackInfo);
        assertEquals("Longa Nahawand", activity.trackInfoTitle);

        // Rotated while the info of an asset track is still being fetched: a device restores the
        // managed dialog and prepares it before the playlist is back (Robolectric keeps no
        // managed dialogs, so the test makes that step)
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        List<Runnable> fetching = new ArrayList<>();
        // Async task runnables are collected instead of run, so the asset info fetch is still
        // pending when the activity is recreated.
        ShadowPausedAsyncTask.overrideExecutor(fetching::add);
        RoboMenuItem item = new RoboMenuItem(0);
        item.setGroupId(6);
        activity.onContextItemSelected(item);
        controller.recreate();
        activity = controller.get();
        activity.onPrepareDialog(Audio66957.DIALOG_GETTING_INFO, activity.onCreateDialog(Audio66957.DIALOG_GETTING_INFO));
        // Running the tasks from a copy keeps the list unchanged while they run, and they run only
        // after the dialog has been prepared, in device order.
        new ArrayList<>(fetching).forEach(Runnable::run);
        host.run();
        await(() -> activity.showingTrackInfo);
        assertEquals("Longa Nahawand", activity.trackInfoTitle);
    }
}
