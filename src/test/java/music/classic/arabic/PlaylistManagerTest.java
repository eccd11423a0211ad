/*
 * Tests the playlist manager service and the Playlist it produces. manager() builds the service
 * with resources whose string arrays have the shipped radio address swapped for the test server's.
 * EXPAND, SAVE and LOAD intents are then handed straight to onHandleIntent. Results are read from
 * the static current playlist, the stored status and the broadcasts the shadow application
 * recorded. The last two tests exercise Playlist navigation alone: repeat modes at the ends of the
 * list, and a shuffle order that starts at the current track and can be walked back.
 */
package music.classic.arabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    /**
     * Actions and broadcasts are this prefix followed by "action." or "broadcast."; extras use the
     * shorter EXTRA prefix.
     */
    private static final String PREFIX = "music.classic.arabic.Audio66957.PlaylistManager.";
    private static final String EXTRA = "music.classic.arabic.PlaylistManager.extra.";
    private static final String FOLDER = "Audio66957/playlist_483263_499528_66957";
    private final Application app = RuntimeEnvironment.getApplication();

    /** The manager as the app starts it, reading the shipped arrays with the radio at {@code radioUrl}. */
    private Audio66957_PlaylistManager manager(String radioUrl) {
        // The override wraps the real resources so that only getStringArray behaves differently.
        // Replacement happens on a copy: an entry at the shipped address ending in /live.ogg
        // becomes radio.url() plus /live.ogg.
        Audio66957_PlaylistManager manager = new Audio66957_PlaylistManager() {
            @Override
            public Resources getResources() {
                Resources shipped = super.getResources();
                return new Resources(shipped.getAssets(), shipped.getDisplayMetrics(), shipped.getConfiguration()) {
                    @Override
                    public String[] getStringArray(int id) {
                        String[] values = shipped.getStringArray(id).clone();
                        for (int i = 0; i < values.length; i++) {
                            values[i] = values[i].replace(RadioServer.SHIPPED, radioUrl);
                        }
                        return values;
                    }
                };
            }
        };
        // A null intent lets the controller attach the context and call onCreate without binding.
        return ServiceController.of(manager, null).create().get();
    }

    private Intent expandIntent() {
        // A current playlist with only the asset folder set is installed before expanding; the
        // test below expects that folder on the expanded playlist.
        Audio66957_PlaylistManager.setCurrentPlaylist(new PlaylistBuilder(app).setFolder(FOLDER).build());
        return new Intent(PREFIX + "action.EXPAND")
                .putExtra(EXTRA + "FILES_RES_ID", R.array.Audio66957_track_files)
                .putExtra(EXTRA + "TITLES_RES_ID", R.array.Audio66957_track_titles)
                .putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Audio66957_track_descriptions)
                .putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Audio66957_track_types)
                .putExtra(EXTRA + "FILENAME", "Audio66957_playlist.json")
                .putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true);
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // The prefix is stripped so that results compare as short names such as
            // PLAYLIST_EXPANDED.
            actions.add(intent.getAction().replace(PREFIX + "broadcast.", ""));
        }
        return actions;
    }

    private static Intent load(long maxAge) {
        return new Intent(PREFIX + "action.LOAD").putExtra(EXTRA + "FILENAME", "Audio66957_playlist.json")
                .putExtra(EXTRA + "MAX_AGE_MILLISECS", maxAge);
    }

    @Test
    public void expandsTheShippedArraysIntoTracksInOrderAndSavesThem() throws Exception {
        try (RadioServer radio = new RadioServer()) {
            manager(radio.url()).onHandleIntent(expandIntent());
            Playlist playlist = Audio66957_PlaylistManager.getCurrentPlaylist();
            // Two assets are kept as bare file names, two live entries both point at /live.ogg on
            // the test server, and one entry is a remote file.
            String[] uris = {"track_01.ogg", "track_02.ogg", radio.url() + "/live.ogg",
                    radio.url() + "/live.ogg", radio.url() + "/piece.ogg"};
            TrackType[] types = {TrackType.ASSET, TrackType.ASSET, TrackType.LIVE_STREAM,
                    TrackType.LIVE_STREAM, TrackType.REMOTE_FILE};
            assertEquals(uris.length, playlist.size());
            for (int i = 0; i < uris.length; i++) {
                assertEquals(uris[i], playlist.getItem(i).getUri());
                assertEquals(types[i], playlist.getItem(i).getType());
            }
            assertEquals("Taqsim Hijaz", playlist.getItem(4).getTitle());
            assertEquals(FOLDER, playlist.getFolder());
            // Exactly two broadcasts arrive, expanded and then saved, because SAVE_AFTER_EXPANDING
            // is true.
            assertEquals(List.of("PLAYLIST_EXPANDED", "PLAYLIST_SAVED"), broadcasts());
            assertEquals(PlaylistStatus.SAVED, Audio66957_PlaylistManager.readStatus(app));
            assertTrue(new File(app.getFilesDir(), "Audio66957_playlist.json").exists());
        }
    }

    @Test
    public void anUnreachableRemotePlaylistEndsInTheErrorStatusAndBroadcast() throws Exception {
        // Port 0 takes a free port, and closing the socket at once leaves nothing listening there,
        // so fetching the remote arrays fails.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        manager("http://127.0.0.1:" + closedPort).onHandleIntent(expandIntent());
        assertEquals(List.of("ERROR"), broadcasts());
        // The single broadcast carries ERROR_EXPANDING as its status extra, and the same status is
        // stored for readStatus.
        assertEquals("ERROR_EXPANDING",
                shadowOf(app).getBroadcastIntents().get(0).getStringExtra(EXTRA + "STATUS"));
        assertEquals(PlaylistStatus.ERROR_EXPANDING, Audio66957_PlaylistManager.readStatus(app));
    }

    @Test
    public void aSavedPlaylistLoadsBackEqualAndReportsStaleWhenOlderThanTheMaxAge() throws Exception {
        Playlist saved = playlistOf(3);
        saved.setCurrentIndex(2);
        Audio66957_PlaylistManager.setCurrentPlaylist(saved);
        // With SHIPPED the arrays stay unchanged; this test never reaches the network.
        Audio66957_PlaylistManager manager = manager(RadioServer.SHIPPED);
        manager.onHandleIntent(new Intent(PREFIX + "action.SAVE").putExtra(EXTRA + "FILENAME", "Audio66957_playlist.json"));
        // Clearing the current playlist proves that what LOAD produces comes from the file.
        Audio66957_PlaylistManager.setCurrentPlaylist(null);

        // A maximum age of one day, 86400000 ms, accepts the file just written, so the status is
        // FRESH.
        manager.onHandleIntent(load(86400000L));
        Playlist loaded = Audio66957_PlaylistManager.getCurrentPlaylist();
        assertTrue(loaded.isSamePlaylist(saved) && loaded.hasSameOrder(saved));
        assertEquals(2, loaded.getCurrentIndex());
        assertEquals(saved.getFolder(), loaded.getFolder());
        assertEquals(PlaylistStatus.FRESH, Audio66957_PlaylistManager.readStatus(app));

        // After sleeping 20 ms the file is older than the 5 ms limit. The refusal is the third
        // broadcast, index 2, after the save and the first load each sent one.
        Thread.sleep(20);
        manager.onHandleIntent(load(5L));
        Intent notLoaded = shadowOf(app).getBroadcastIntents().get(2);
        assertEquals(PREFIX + "broadcast.PLAYLIST_NOT_LOADED", notLoaded.getAction());
        assertEquals("STALE", notLoaded.getStringExtra(EXTRA + "STATUS"));
    }

    @Test
    public void aMissingFileReportsNotFound() {
        // No playlist file exists in a fresh application, so the load reports NOT_FOUND whatever
        // the age limit.
        manager(RadioServer.SHIPPED).onHandleIntent(load(0L));
        assertEquals(List.of("PLAYLIST_NOT_LOADED"), broadcasts());
        assertEquals("NOT_FOUND", shadowOf(app).getBroadcastIntents().get(0).getStringExtra(EXTRA + "STATUS"));
    }

    private static Playlist playlistOf(int size) {
        // One array serves as files, titles and descriptions, with no types; size 3 gives t0.ogg,
        // t1.ogg and t2.ogg.
        PlaylistBuilder builder = new PlaylistBuilder("id", "title");
        String[] files = new String[size];
        for (int i = 0; i < size; i++) {
            files[i] = "t" + i + ".ogg";
        }
        return builder.addTracks(files, files, files, new String[0]).build();
    }

    @Test
    public void nextAndPreviousFollowTheRepeatModes() {
        Playlist playlist = playlistOf(3);
        playlist.setCurrentIndex(2);
        // At the last index with repeat off, a manual next fails and leaves the index at 2.
        assertFalse(playlist.next(AdvanceReason.MANUAL));
        assertEquals(2, playlist.getCurrentIndex());

        playlist.setRepeatMode(RepeatMode.ONE_TRACK);
        // ONE_TRACK replays the same track on completion, but a manual next still stops at the
        // end.
        assertTrue(playlist.next(AdvanceReason.COMPLETION));
        assertEquals(2, playlist.getCurrentIndex());
        assertFalse(playlist.next(AdvanceReason.MANUAL));

        playlist.setRepeatMode(RepeatMode.ALL_TRACKS);
        // ALL_TRACKS wraps forward from 2 to 0, and previous wraps back from 0 to 2.
        assertTrue(playlist.next(AdvanceReason.COMPLETION));
        assertEquals(0, playlist.getCurrentIndex());
        assertTrue(playlist.previous());
        assertEquals(2, playlist.getCurrentIndex());

        playlist.setRepeatMode(RepeatMode.OFF);
        playlist.setCurrentIndex(0);
        assertFalse(playlist.previous());
        assertEquals(0, playlist.getCurrentIndex());
    }

    @Test
    public void shuffleVisitsEveryTrackOnceStartingFromTheCurrentOne() {
        Playlist playlist = playlistOf(8);
        playlist.setCurrentIndex(5);
        playlist.setPlaylistMode(PlaylistMode.SHUFFLE);
        // Eight tracks shuffled while index 5 is current.
        playlist.shuffle();
        List<Integer> visited = new ArrayList<>();
        visited.add(playlist.getCurrentIndex());
        // Steps forward until next fails, recording every index reached in shuffle order.
        while (playlist.next(AdvanceReason.MANUAL)) {
            visited.add(playlist.getCurrentIndex());
        }
        assertEquals(8, visited.size());
        assertEquals(8, visited.stream().distinct().count());
        assertEquals(5, (int) visited.get(0));
        // Stepping back retraces the recorded order from the last entry down to the second.
        for (int i = visited.size() - 1; i > 0; i--) {
            assertEquals((int) visited.get(i), playlist.getCurrentIndex());
            assertTrue(playlist.previous());
        }
        playlist.setPlaylistMode(PlaylistMode.SEQUENTIAL);
        // Returning to SEQUENTIAL restores the original track order.
        assertTrue(playlist.hasSameOrder(playlistOf(8)));
    }
}
