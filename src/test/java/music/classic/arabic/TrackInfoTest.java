/*
 * Runs the app's background info tasks against shadowed media metadata and a local HTTP server,
 * and checks what each task delivers to its listener. Every task gets results::add as its
 * listener. awaitResults then waits until the expected number of results has arrived. Tags are
 * registered on ShadowMediaMetadataRetriever for a specific data source before the task runs, so
 * the retriever returns them only for that file range or URL.
 */
package music.classic.arabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TrackInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by every task in a test, so its size counts all deliveries, including any unexpected
     * ones.
     */
    private final List<Object> results = new ArrayList<>();

    /**
     * Polls up to 250 times at 20 ms, about five seconds, and idles the main looper each time so
     * results posted there reach the list. It then asserts the exact count.
     */
    private void awaitResults(int count) throws InterruptedException {
        for (int i = 0; i < 250 && results.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, results.size());
    }

    @Test
    public void theTagsOfAnAssetTrackReachTheListener() throws Exception {
        AssetFileDescriptor afd = app.getAssets().openFd("Audio66957/playlist_483263_499528_66957/track_01.ogg");
        // What a device's decoder would read from the file's tags
        DataSource source = DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, "Longa Nahawand");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "Riad Al Sunbati");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Instrumentals");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_YEAR, "1965");
        new MetadataLoadTask(results::add).execute(afd);
        awaitResults(1);
        TrackInfo info = (TrackInfo) results.get(0);
        // Only an album-artist tag is registered for this file, so the artist shown comes from
        // that tag.
        assertEquals("Riad Al Sunbati", info.getArtist());
        assertEquals("Instrumentals", info.getAlbum());
        assertEquals("1965", info.getYear());
    }

    @Test
    public void theTagsOfARemoteFileReachTheListener() throws Exception {
        try (RadioServer radio = new RadioServer()) {
            String url = radio.url() + "/piece.ogg";
            // The tag is registered for this URL with an empty header map. The task is given only
            // the URL.
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(url, new HashMap<>()),
                    MediaMetadataRetriever.METADATA_KEY_ARTIST, "Ensemble");
            new UrlInfoTask(results::add).execute(url);
            awaitResults(1);
            assertEquals("Ensemble", ((TrackInfo) results.get(0)).getArtist());
        }
    }

    @Test
    public void aStatsPageParsesIntoTheNumbersShown() throws Exception {
        try (RadioServer radio = new RadioServer()) {
            // The task is given only the stream URL. The seven values checked below come from the
            // statistics the local server returns for it.
            new RemoteInfoTask(results::add).execute(radio.url() + "/live.ogg");
            awaitResults(1);
            StreamInfo info = (StreamInfo) results.get(0);
            assertEquals(12, info.getCurrentListeners());
            assertEquals(1, info.getStatusFlag());
            assertEquals(40, info.getPeakListeners());
            assertEquals(100, info.getMaxListeners());
            assertEquals(9, info.getUniqueListeners());
            assertEquals(128, info.getBitrate());
            assertEquals("Umm Kulthum - Enta Omri", info.getDescription());
        }
    }

    @Test
    public void anUnreachableOrMalformedPageGivesTheEmptyInfo() throws Exception {
        try (RadioServer radio = new RadioServer()) {
            String live = radio.url() + "/live.ogg";
            // Serves a /7.html body with only three comma-separated fields, the second of them not
            // a number. The first task must treat this page as unusable.
            radio.server.createContext("/7.html", exchange -> {
                byte[] body = "<html><body>12,one,40</body></html>".getBytes();
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            new RemoteInfoTask(results::add).execute(live);
            awaitResults(1);
            // Closing the server makes the same URL unreachable for the second run.
            radio.close();
            new RemoteInfoTask(results::add).execute(live);
            awaitResults(2);
            // Both failures must give the same shared empty instance, so identity is checked, not
            // equal fields.
            assertSame(StreamInfo.empty(), results.get(0));
            assertSame(StreamInfo.empty(), results.get(1));
        }
    }

    @Test
    public void aCancelledTaskDeliversNothing() throws Exception {
        try (RadioServer radio = new RadioServer()) {
            RemoteInfoTask task = new RemoteInfoTask(results::add);
            // Held as TrackInfoTask to show that cancellation works through the supertype.
            TrackInfoTask running = task;
            task.execute(radio.url() + "/live.ogg");
            // cancel(true) returns true only if the task has not yet completed. The sleep and
            // looper idle that follow give a late delivery time to arrive, and none may.
            assertTrue(running.cancel(true));
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, results.size());
        }
    }
}
