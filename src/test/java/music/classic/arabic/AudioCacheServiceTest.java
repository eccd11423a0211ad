/*
 * Tests the audio cache service by taking the service object from its binder and then running, by
 * hand, the downloader, saver and loader services it starts. Each download, delete and cache
 * switch therefore completes on the test thread. A RadioServer serves the track files, and one
 * extra path sends a track slowly enough to cancel it mid-download. Status changes are read back
 * from the broadcasts the shadow application recorded. await polls the main looper for results
 * that come from another thread.
 */
package music.classic.arabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<AudioCacheService> controller;
    private AudioCacheService service;
    /**
     * A single downloader instance serves both runStartedServices and the cancel test's worker
     * thread, so a cancel intent reaches the same object that is running the download.
     */
    private final FileDownloader downloader = Robolectric.buildService(FileDownloader.class).create().get();
    private RadioServer radio;

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildService(AudioCacheService.class).create();
        // The binder hands back the service itself, so tests call its methods directly without a
        // ServiceConnection.
        service = (AudioCacheService) ((ServiceBinder) controller.get().onBind(null)).getService();
        radio = new RadioServer();
        // A track that arrives slowly, so it can be cancelled while downloading
        radio.server.createContext("/slow.ogg", exchange -> {
            // A length of 0 makes the server use chunked encoding. The loop then sends 200 chunks
            // of 8192 zero bytes 25 ms apart, about 1.6 MB over roughly 5 seconds.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 200; i++) {
                    out.write(new byte[8192]);
                    out.flush();
                    Thread.sleep(25);
                }
            } catch (Exception closedByCancel) {
            }
        });
    }

    @After
    public void tearDown() {
        radio.close();
    }

    /** Runs the services the cache service starts, as a device would. */
    private void runStartedServices() {
        Intent intent;
        // Started services are drained in order. Any service started while one intent is being
        // handled is queued and picked up by the same loop. The main looper is idled after each
        // intent so broadcasts and posted callbacks land before the next one runs.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (name.equals(FileDownloader.class.getName())) {
                // A cancel goes through onStartCommand with start id 1; any other downloader
                // intent is handled directly on the calling thread.
                if (FileDownloader.ACTION_CANCEL.equals(intent.getAction())) {
                    downloader.onStartCommand(intent, 0, 1);
                } else {
                    downloader.onHandleIntent(intent);
                }
            } else if (name.equals(AudioCacheSaver.class.getName())) {
                // The saver and the loader each get a fresh instance for every intent.
                Robolectric.buildService(AudioCacheSaver.class).create().get().onHandleIntent(intent);
            } else if (name.equals(AudioCacheLoader.class.getName())) {
                Robolectric.buildService(AudioCacheLoader.class).create().get().onHandleIntent(intent);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> statusChanges() {
        List<String> changes = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Any action ending in STATUS_CHANGE counts, and its status extra is collected in
            // broadcast order. A full download, for example, gives QUEUED, DOWNLOADING,
            // DOWNLOADED.
            if (intent.getAction().endsWith("STATUS_CHANGE")) {
                changes.add(intent.getStringExtra("music.classic.arabic.extra.STATUS"));
            }
        }
        return changes;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 250 times, 20 ms apart, about 5 seconds in all. The main looper is idled
        // every round so main-thread posts can land, and the final assert fails if the condition
        // never became true.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void downloadingATrackMarksItDownloadingThenDownloadedWithTheFileOnDisk() {
        String url = radio.url() + "/piece.ogg";
        // The third argument, true, is what comes back as the AUTOPLAY extra of the DOWNLOADED
        // broadcast checked below.
        assertTrue(service.downloadAudio(url, false, true));
        runStartedServices();
        assertEquals(List.of("QUEUED", "DOWNLOADING", "DOWNLOADED"), statusChanges());
        assertTrue(service.isCached(url));
        File file = new File(service.getFilePath(url));
        // A length equal to the source file's shows the whole body was written to disk.
        assertEquals(new File("stubs/radio/piece.ogg").length(), file.length());
        Intent done = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> i.getAction().equals("music.classic.arabic.AudioCache.broadcast.DOWNLOADED"))
                .findFirst().get();
        assertTrue(done.getBooleanExtra("music.classic.arabic.extra.AUTOPLAY", false));

        // Asked again, the cached copy is reported at once
        shadowOf(app).clearBroadcastIntents();
        assertTrue(service.downloadAudio(url, false, false));
        assertEquals("music.classic.arabic.AudioCache.broadcast.ALREADY_IN_CACHE",
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        // No service was started, so the cached copy was reported without a new download.
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void cancellingADownloadLeavesItCancelledWithNoFile() throws Exception {
        String url = radio.url() + "/slow.ogg";
        service.downloadAudio(url, false, false);
        Intent download = shadowOf(app).getNextStartedService();
        // The slow download runs on its own thread. Meanwhile the test thread waits for
        // DOWNLOADING and delivers the cancel through runStartedServices.
        Thread worker = new Thread(() -> downloader.onHandleIntent(download));
        worker.start();
        await(() -> service.getStatus(url) == CacheStatus.DOWNLOADING);
        service.cancelDownload(url);
        runStartedServices();
        // The join is capped at 10 seconds so a download that never stops cannot hang the test.
        worker.join(10000);
        await(() -> service.getStatus(url) == CacheStatus.CANCELLED);
        assertFalse(new File(service.getFilePath(url)).exists());
        assertFalse(service.isCached(url));
    }

    @Test
    public void aMissingUrlGivesTheErrorStatus() {
        // RadioServer answers a path with no file behind it with 404 and no body.
        String url = radio.url() + "/missing.ogg";
        service.downloadAudio(url, false, false);
        runStartedServices();
        assertEquals(CacheStatus.ERROR, service.getStatus(url));
        assertFalse(new File(service.getFilePath(url)).exists());
    }

    @Test
    public void deleteRemovesTheFileAndTheEntry() throws Exception {
        String url = radio.url() + "/piece.ogg";
        service.downloadAudio(url, false, false);
        runStartedServices();
        File file = new File(service.getFilePath(url));
        assertTrue(service.deleteCache(url));
        // The test polls for the entry to disappear rather than checking right after the call.
        await(() -> !service.hasItem(url));
        assertFalse(file.exists());
    }

    @Test
    public void theSavedCacheMapLoadsBackAndSwitchCacheChangesFiles() {
        String url = radio.url() + "/piece.ogg";
        // Switching to the first cache file before downloading makes the entry belong to that
        // file's map.
        service.switchCache("Audio66957_cache.dat");
        runStartedServices();
        service.downloadAudio(url, false, false);
        runStartedServices();
        String path = service.getFilePath(url);

        // Another cache file: this one is saved first, and the other one, new, is empty
        service.switchCache("other_cache.dat");
        runStartedServices();
        // Switching away wrote the first map into the app's files directory under its name.
        assertTrue(new File(app.getFilesDir(), "Audio66957_cache.dat").exists());
        assertFalse(service.hasItem(url));

        // Switching back loads the saved map again, so the same path and the DOWNLOADED status
        // return.
        service.switchCache("Audio66957_cache.dat");
        runStartedServices();
        assertTrue(service.isCached(url));
        assertEquals(path, service.getFilePath(url));
        assertEquals(CacheStatus.DOWNLOADED, service.getStatus(url));
    }
}
