/*
 * Robolectric tests that drive AudioService through the path the app uses: bind to it, then
 * deliver action intents as start commands. ShadowMediaPlayer stands in for the decoder, so every
 * track lasts 1500 ms and prepares 10 ms after the request. Setup keeps the instance it gets from
 * the binder and gives it a three-track playlist. Each test sends intents, advances the main
 * looper's virtual clock, and checks the service state, the playlist index and the broadcasts the
 * shadow application recorded. The final test calls MediaPlayerController directly.
 */
package music.classic.arabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    /**
     * Passed to PlaylistBuilder.setFolder together with the three track file names in setup.
     */
    private static final String FOLDER = "Audio66957/playlist_483263_499528_66957";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The binder registered in setup comes from controller.get(), so commands sent through
     * controller reach the same object the tests read as service.
     */
    private ServiceController<AudioService> controller;
    private AudioService service;
    private Playlist playlist;

    @Before
    public void bindAsTheAppDoes() {
        // What a device's decoder would report for every track: 1.5 s, prepared after 10 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 10));
        controller = Robolectric.buildService(AudioService.class).create();
        // Robolectric does not run a real bind, so this registration is what makes bindService
        // hand this binder to the connection below.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioService.class), controller.get().onBind(null));
        // A one-element array lets the anonymous connection store the service, since it can only
        // capture effectively final locals.
        AudioService[] bound = new AudioService[1];
        app.bindService(new Intent("music.classic.arabic.audio.action.START", null, app, AudioService.class),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder binder) {
                        bound[0] = (AudioService) ((ServiceBinder) binder).getService();
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        // onServiceConnected is posted to the main looper, so bound[0] stays null until pending
        // tasks run here.
        idle(0);
        // The shadow app would otherwise still list setup's START intent, and the interstitial
        // test's getNextStartedService would pick it up.
        shadowOf(app).clearStartedServices();
        service = bound[0];
        // track_01.ogg appears at index 0 as "One" and at index 2 as "Three", so tests tell these
        // two apart by index and title, not by file.
        playlist = new PlaylistBuilder(app).setFolder(FOLDER).addTracks(
                new String[] {"track_01.ogg", "track_02.ogg", "track_01.ogg"},
                new String[] {"One", "Two", "Three"}, new String[0], new String[] {"asset", "asset", "asset"})
                .build();
        service.setPlaylist(playlist);
        service.applyPlaylist();
    }

    /**
     * idleFor moves the virtual clock forward and runs every task due in that window, including
     * the fake player's prepare and completion callbacks.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Actions that take no track pass -1 as the index; the 20 ms idle covers the 10 ms prepare
     * delay, so a play command is already Playing when asserts run.
     */
    private void send(String action, int index) {
        controller.withIntent(new Intent(action).putExtra("music.classic.arabic.extra.TRACK_INDEX", index))
                .startCommand(0, 1);
        idle(20);
    }

    /**
     * The shadow keeps every broadcast since setup, so this returns the test's full state history
     * in send order.
     */
    private List<String> states() {
        List<String> states = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getAction().endsWith("STATE_CHANGED")) {
                states.add(intent.getStringExtra("music.classic.arabic.extra.STATE"));
            }
        }
        return states;
    }

    @Test
    public void playingAnItemReachesPlayingAndBroadcastsIt() {
        send(service.getPlayAction(), 1);
        assertEquals(PlayerState.Playing, service.getState());
        // Preparing comes first because the fake prepare only finishes 10 ms later.
        assertEquals(List.of("Preparing", "Playing"), states());
        assertEquals("Two", service.getNowPlayingText());
        assertEquals(1500, service.getDuration());
        Intent text = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> i.getAction().endsWith("NOW_PLAYING_TEXT_CHANGED")).findFirst().get();
        assertEquals("Two", text.getStringExtra("music.classic.arabic.extra.NOW_PLAYING_TEXT"));
    }

    @Test
    public void pauseResumeAndStop() {
        send(service.getPlayAction(), 0);
        send(service.getPauseAction(), -1);
        assertEquals(PlayerState.Paused, service.getState());
        send(service.getPlayAction(), 0);
        assertEquals(PlayerState.Playing, service.getState());
        send(service.getStopAction(), -1);
        assertEquals(PlayerState.Stopped, service.getState());
        // Resuming from Paused adds only Playing, with no second Preparing, because the track is
        // already prepared.
        assertEquals(List.of("Preparing", "Playing", "Paused", "Playing", "Stopped"), states());
        assertEquals(PlayerState.Stopped, playlist.getPlayerState());
    }

    @Test
    public void completionFollowsTheRepeatModes() {
        send(service.getPlayAction(), 2);
        // The repeat mode is read when the track completes, so setting it after play still takes
        // effect; 1600 ms passes the 1500 ms track end.
        service.setRepeatMode(RepeatMode.ONE_TRACK);
        idle(1600);
        assertEquals(2, playlist.getCurrentIndex());
        assertEquals(PlayerState.Playing, service.getState());

        service.setRepeatMode(RepeatMode.ALL_TRACKS);
        // Index 2 is the last of three tracks, so ALL_TRACKS wraps around to index 0, "One".
        idle(1600);
        assertEquals(0, playlist.getCurrentIndex());
        assertEquals("One", service.getNowPlayingText());

        service.setRepeatMode(RepeatMode.OFF);
        // With OFF, completion of the last track stops playback.
        send(service.getPlayAction(), 2);
        idle(1600);
        assertEquals(PlayerState.Stopped, service.getState());
    }

    @Test
    public void nextAndPreviousFollowTheShuffleOrder() {
        playlist.setPlaylistMode(PlaylistMode.SHUFFLE);
        playlist.shuffle();
        // After shuffle the current index is the track the test plays first; Previous is then
        // expected to return to it.
        int first = playlist.getCurrentIndex();
        send(service.getPlayAction(), first);
        send(service.getNextAction(), -1);
        int second = playlist.getCurrentIndex();
        assertTrue(second != first);
        assertEquals(playlist.getItem(second).getTitle(), service.getNowPlayingText());
        send(service.getPrevAction(), -1);
        assertEquals(first, playlist.getCurrentIndex());
        assertEquals(PlayerState.Playing, service.getState());
    }

    @Test
    public void seekMovesThePositionAndBroadcastsIt() {
        send(service.getPlayAction(), 0);
        // idle(0) lets the posted seek work run before the position is read; the check only
        // requires the target to have been reached.
        service.seekTo(700);
        idle(0);
        assertTrue(service.getPosition() >= 700);
        Intent seek = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> i.getAction().endsWith("POSITION_CHANGED")).findFirst().get();
        assertEquals(700, seek.getIntExtra("music.classic.arabic.extra.SEEK_POSITION", 0));
    }

    @Test
    public void anErrorFromThePlayerReachesTheErrorBroadcast() {
        send(service.getPlayAction(), 0);
        // The error is raised on the player the service holds, reached through package-visible
        // fields; the expected message names track 0's title.
        shadowOf(service.player.mediaPlayer).invokeErrorListener(1, -1004);
        assertEquals(PlayerState.Stopped, service.getState());
        Intent error = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> i.getAction().endsWith(".ERROR")).findFirst().get();
        assertEquals("Unable to play One", error.getStringExtra("music.classic.arabic.extra.ERROR_MESSAGE"));
    }

    @Test
    public void aClosedInterstitialResumesTheAudioPausedForIt() {
        send(service.getPlayAction(), 0);
        send(service.getPauseAction(), -1);
        // These static fields recreate the state left by pausing audio for an ad.
        InterstitialHelperBase.adContext = app;
        InterstitialHelperBase.resumeAfterAd = true;
        InterstitialHelperBase.pausedAudioItem = service.getCurrentItem();
        new InterstitialController().listener.onAdClosed();
        // Robolectric only records the intent started by onAdClosed, so the test delivers it to
        // the service itself.
        Intent resume = shadowOf(app).getNextStartedService();
        assertEquals("music.classic.arabic.audio.action.PLAY_IF_PAUSED", resume.getAction());
        controller.withIntent(resume).startCommand(0, 2);
        assertEquals(PlayerState.Playing, service.getState());
        assertEquals(null, InterstitialHelperBase.adContext);
    }

    @Test
    public void theControllerRefusesACallItsStateDoesNotAllow() throws Exception {
        // A fresh controller has no data source, so start is refused, yet lastAction still records
        // START.
        MediaPlayerController player = new MediaPlayerController();
        try {
            player.start();
            fail();
        } catch (IllegalStateException expected) {
        }
        assertEquals(PlayerAction.START, player.lastAction);
        // Nothing listens on this local port, so the source is never loaded; a second
        // setDataSource on the same player is refused.
        player.setDataSource("http://127.0.0.1:9/none.ogg");
        try {
            player.setDataSource("http://127.0.0.1:9/other.ogg");
            fail();
        } catch (IllegalStateException expected) {
        }
        assertEquals(-1, player.getDuration());
        // With no error callback the player goes on to report completion; it stays failed
        shadowOf(player.mediaPlayer).invokeErrorListener(1, -1004);
        assertEquals(PlayerState2.ERROR, player.state);
    }
}
