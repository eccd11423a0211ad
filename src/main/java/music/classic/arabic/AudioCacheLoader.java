/*
 * Loads a saved cache map in the background; each request runs on the IntentService worker thread,
 * one after another. onHandleIntent reads the file named by the FILENAME extra into memory, parses
 * it through AudioCacheMap.fromJson and broadcasts in the default category. The file name is
 * echoed in every broadcast, so a receiver can tell which request answered.
 */
package music.classic.arabic;

import android.app.IntentService;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the cache map from the named file in the app's storage and broadcasts it with LOADED, or
 * ERROR. A file not written yet loads as an empty cache.
 */
public class AudioCacheLoader extends IntentService {

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String fileName = intent.getStringExtra("music.classic.arabic.extra.FILENAME");
        Intent broadcast = new Intent("music.classic.arabic.AudioCacheLoader.broadcast.LOADED");
        try {
            AudioCacheMap cache;
            // The inner try exists because FileNotFoundException is an IOException: caught here,
            // it yields an empty map and a LOADED broadcast, while any other read or parse failure
            // reaches the outer catch.
            try {
                InputStream in = openFileInput(fileName);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try {
                    byte[] buffer = new byte[8192];
                    for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                        bytes.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                // The whole file is buffered before decoding, so a multi-byte UTF-8 character
                // split across two reads still decodes correctly.
                cache = AudioCacheMap.fromJson(new JSONObject(bytes.toString("UTF-8")));
            } catch (FileNotFoundException e) {
                cache = new AudioCacheMap();
            }
            // The map rides as a Parcelable extra only on success, so an ERROR broadcast carries
            // no cache.
            broadcast.putExtra("music.classic.arabic.extra.AUDIO_CACHE", cache);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            // The same intent is reused, with its action switched from LOADED to ERROR.
            broadcast.setAction("music.classic.arabic.AudioCacheLoader.broadcast.ERROR");
        }
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("music.classic.arabic.extra.FILENAME", fileName);
        sendBroadcast(broadcast);
    }
}
