/*
 * Requests arrive as intents whose extras give the source URI, target path and options;
 * IntentService queues them and onHandleIntent runs them one at a time on its worker thread.
 * onStartCommand notes a cancel in the shared cancelled set as soon as it arrives, and the copy
 * loop checks that set between chunks. Each outcome goes out as a broadcast whose action is the
 * BROADCAST prefix plus the status name, sent through send.
 */
package music.classic.arabic;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads a URL to a file over HTTP, one request at a time, and broadcasts DOWNLOADING,
 * DOWNLOADED, CANCELLED or ERROR. CANCEL is acted on as it arrives, so it reaches the download in
 * progress; a cancelled or failed download leaves no file.
 */
public class FileDownloader extends IntentService {
    private static final String EXTRA = "music.classic.arabic.extra.";
    private static final String BROADCAST = "music.classic.arabic.FileDownloader.broadcast.";
    static final String ACTION_CANCEL = "music.classic.arabic.FileDownloader.action.CANCEL";

    // URIs whose download is cancelled
    private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());

    public FileDownloader() {
        super("FileDownloader");
    }

    /**
     * Runs on the main thread for each intent before it is queued, so a cancel reaches the set
     * while an earlier download is still copying; the set is synchronized because the worker
     * thread reads it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled.add(intent.getStringExtra(EXTRA + "FROM_URI"));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The cancel intent is queued too and ends here, since onStartCommand has already acted on
        // it.
        if (intent == null || ACTION_CANCEL.equals(intent.getAction())) {
            return;
        }
        String fromUri = intent.getStringExtra(EXTRA + "FROM_URI");
        String toPath = intent.getStringExtra(EXTRA + "TO_PATH");
        boolean autoplay = intent.getBooleanExtra(EXTRA + "AUTOPLAY", false);
        File file = new File(toPath);
        // A file that was there before is never deleted here
        boolean existed = file.exists();
        try {
            if (existed && !intent.getBooleanExtra(EXTRA + "OVERWRITE", false)) {
                throw new IOException("File exists: " + toPath);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(fromUri).openConnection();
            // Both timeouts are 15000 ms, 15 seconds: one for connecting and one for each read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            String accept = intent.getStringExtra(EXTRA + "ACCEPT_HEADER");
            if (accept != null) {
                connection.setRequestProperty("Accept", accept);
            }
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                String type = connection.getContentType();
                ArrayList<String> refused = intent.getStringArrayListExtra(EXTRA + "UNACCEPTABLE_MIME_TYPES");
                // Only the media type is compared: "text/html; charset=utf-8" splits to
                // "text/html", which is refused if that string is in the list.
                if (type != null && refused != null && refused.contains(type.split(";")[0].trim())) {
                    throw new IOException("Unacceptable content type " + type);
                }
                file.getParentFile().mkdirs();
                send(new Intent(BROADCAST + "DOWNLOADING").putExtra(EXTRA + "FROM_URI", fromUri)
                        .putExtra(EXTRA + "TO_PATH", toPath));
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                        // Checked before each write, so the chunk read after a cancel is never
                        // written.
                        if (cancelled.contains(fromUri)) {
                            break;
                        }
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
            // remove both tests and clears the flag, so a later download of the same URI starts
            // clean; a cancel noted before this download began is caught here even if the body was
            // empty.
            if (cancelled.remove(fromUri)) {
                file.delete();
                send(new Intent(BROADCAST + "CANCELLED").putExtra(EXTRA + "FROM_URI", fromUri));
            } else {
                send(new Intent(BROADCAST + "DOWNLOADED").putExtra(EXTRA + "FROM_URI", fromUri)
                        .putExtra(EXTRA + "TO_PATH", toPath).putExtra(EXTRA + "AUTOPLAY", autoplay));
            }
        } catch (IOException | RuntimeException e) {
            // Clears any pending cancel so it cannot stop a later download of this URI.
            cancelled.remove(fromUri);
            if (!existed) {
                file.delete();
            }
            send(new Intent(BROADCAST + "ERROR").putExtra(EXTRA + "FROM_URI", fromUri)
                    .putExtra(EXTRA + "ERROR_MESSAGE", e.getMessage()));
        }
    }

    private void send(Intent intent) {
        // Receivers' intent filters have to list the default category, since every category on a
        // broadcast must match the filter.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }
}
