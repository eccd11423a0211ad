/*
 * Writes one map per request on the IntentService worker thread. The map is turned into JSON text,
 * encoded as UTF-8 and written to the private file named by the FILENAME extra, replacing its old
 * content.
 */
package music.classic.arabic;

import android.app.IntentService;
import android.content.Intent;

import org.json.JSONException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the cache map it is handed to the named file in the app's storage, and broadcasts SAVED
 * or ERROR with the file's name.
 */
public class AudioCacheSaver extends IntentService {

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String fileName = intent.getStringExtra("music.classic.arabic.extra.FILENAME");
        AudioCacheMap cache = intent.getParcelableExtra("music.classic.arabic.extra.AUDIO_CACHE");
        String result = "SAVED";
        try {
            OutputStream out = openFileOutput(fileName, MODE_PRIVATE);
            try {
                out.write(cache.toJson().toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException | JSONException | RuntimeException e) {
            e.printStackTrace();
            result = "ERROR";
        }
        // The action is the prefix plus the result, for example
        // ...AudioCacheSaver.broadcast.SAVED.
        Intent broadcast = new Intent("music.classic.arabic.AudioCacheSaver.broadcast." + result);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("music.classic.arabic.extra.FILENAME", fileName);
        sendBroadcast(broadcast);
    }
}
