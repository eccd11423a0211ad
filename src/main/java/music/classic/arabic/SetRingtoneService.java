/*
 * Handles one request at a time on the IntentService worker thread. It reads the item, its assets
 * folder and the sound type from the intent extras, copies the audio with copyAudio, and registers
 * the copy in the media store. It then sets the copy as the default for that type and broadcasts
 * the outcome. Success broadcasts RINGTONE_SET with the new content URI; any IOException or
 * RuntimeException switches the action to ERROR with the exception's message. The copy is named
 * after the last path segment of the item's URI and replaces a file of that name.
 */
package music.classic.arabic;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Sets an audio item as the ringtone, notification sound or alarm sound: copies its audio (an
 * asset from the playlist's folder, a local file, or a remote file downloaded) to the matching
 * folder of external storage, registers the copy with the media store as that kind of sound,
 * makes it the default of that type, and broadcasts RINGTONE_SET or ERROR with a message.
 */
public class SetRingtoneService extends IntentService {
    /**
     * Prefix of every extra and action name the service reads or sends.
     */
    private static final String PREFIX = "music.classic.arabic.SetRingtoneService.";

    public SetRingtoneService() {
        super("SetRingtoneService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        AudioItem item = intent.getParcelableExtra(PREFIX + "AUDIO_ITEM");
        String folder = intent.getStringExtra(PREFIX + "AUDIO_FOLDER");
        // A missing type defaults to the ringtone.
        int type = intent.getIntExtra(PREFIX + "RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
        Intent result = new Intent(PREFIX + "RINGTONE_SET");
        try {
            File copy = copyAudio(item, folder, type);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, copy.getAbsolutePath());
            // An item with an empty title is listed under its file name.
            values.put(MediaStore.MediaColumns.TITLE, item.getTitle().length() > 0 ? item.getTitle() : copy.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType(copy.getName()));
            values.put(MediaStore.MediaColumns.SIZE, copy.length());
            // For each of the three known types exactly one of these flags is true; IS_MUSIC is
            // always false.
            values.put(MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
            values.put(MediaStore.Audio.Media.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            Uri table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // A copy set before is registered again
            getContentResolver().delete(table, MediaStore.MediaColumns.DATA + "=?",
                    new String[] {copy.getAbsolutePath()});
            // A null URI from insert is turned into an IOException so it takes the ERROR path.
            Uri uri = getContentResolver().insert(table, values);
            if (uri == null) {
                throw new IOException("The media store refused " + copy.getName());
            }
            RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
            result.putExtra(PREFIX + "URI", uri.toString());
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            result.setAction(PREFIX + "ERROR");
            // String.valueOf turns a null message into the text "null" rather than a null extra.
            result.putExtra(PREFIX + "ERROR_MESSAGE", String.valueOf(e.getMessage()));
        }
        result.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(result);
    }

    private File copyAudio(AudioItem item, String folder, int type) throws IOException {
        // Alarm and notification types pick their own public folders; any other value, the
        // ringtone included, uses the ringtones folder.
        String kind = type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS
                : type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS
                : Environment.DIRECTORY_RINGTONES;
        File directory = Environment.getExternalStoragePublicDirectory(kind);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Unable to create " + directory);
        }
        String uri = item.getUri();
        // Example: an item URI ending in "/songs/oud.mp3" is copied as oud.mp3; a URI without a
        // slash keeps its whole text as the name.
        File copy = new File(directory, uri.substring(uri.lastIndexOf('/') + 1));
        InputStream in;
        // Assets are opened under the playlist's folder when one is given, remote items are
        // downloaded through URL.openStream, and anything else is read as a local file path.
        if (item.isAsset()) {
            in = getAssets().open(folder != null && folder.length() > 0 ? folder + "/" + uri : uri);
        } else if (item.isRemote()) {
            in = new URL(uri).openStream();
        } else {
            in = new FileInputStream(uri);
        }
        // The nested finally blocks close the output and then the input, even when copying fails
        // partway.
        try {
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[8192];
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return copy;
    }

    private static String mimeType(String name) {
        String lower = name.toLowerCase();
        // Only .ogg and .wav are told apart, in any letter case; every other name is labelled
        // audio/mpeg.
        return lower.endsWith(".ogg") ? "audio/ogg" : lower.endsWith(".wav") ? "audio/x-wav" : "audio/mpeg";
    }
}
