/*
 * Drives SetRingtoneService under Robolectric and checks what each request leaves behind: the last
 * broadcast, the file copied into the public ringtone or alarm folder, the media store row, and
 * the system default for the requested type. Each call to setAs builds a fresh service.
 * MediaStoreHost collects the rows the service inserts.
 */
package music.classic.arabic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest {
    /**
     * Every extra key and broadcast action is this prefix plus a suffix, so expected actions are
     * built from it too.
     */
    private static final String PREFIX = "music.classic.arabic.SetRingtoneService.";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Registering MediaStoreHost under MediaStore.AUTHORITY sends the service's media store
     * inserts to this object, whose rows list the assertions read.
     */
    private final MediaStoreHost mediaStore = Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);

    /**
     * Calls onHandleIntent directly on a created service, so the work is done before the method
     * returns. The reply is the application's last broadcast, which in the second half of a test
     * is the one for the second request.
     */
    private Intent setAs(String file, int type) {
        Intent intent = new Intent(app, SetRingtoneService.class)
                .putExtra(PREFIX + "AUDIO_ITEM", new AudioItem(file, "Longa Nahawand", "", TrackType.ASSET))
                .putExtra(PREFIX + "AUDIO_FOLDER", "Audio66957/playlist_483263_499528_66957")
                .putExtra(PREFIX + "RINGTONE_TYPE", type);
        Robolectric.buildService(SetRingtoneService.class).create().get().onHandleIntent(intent);
        return shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
    }

    @Test
    public void anAssetTrackBecomesTheDefaultRingtoneAndAlarm() {
        Intent result = setAs("track_01.ogg", RingtoneManager.TYPE_RINGTONE);
        assertEquals(PREFIX + "RINGTONE_SET", result.getAction());
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), "track_01.ogg");
        assertTrue(copy.length() > 0);
        assertEquals(copy.getAbsolutePath(), mediaStore.rows.get(0).getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(Boolean.TRUE, mediaStore.rows.get(0).getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        assertEquals(result.getStringExtra(PREFIX + "URI"), ringtone.toString());

        result = setAs("track_02.ogg", RingtoneManager.TYPE_ALARM);
        assertEquals(PREFIX + "RINGTONE_SET", result.getAction());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS), "track_02.ogg").exists());
        assertEquals(result.getStringExtra(PREFIX + "URI"),
                RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM).toString());
        // Setting the alarm default must leave the ringtone default from the first half unchanged.
        assertEquals(ringtone, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void aFailingCopyGivesTheErrorBroadcast() {
        // The copy cannot open this name in the asset folder, so the service must report failure
        // instead of setting a default.
        Intent result = setAs("missing.ogg", RingtoneManager.TYPE_NOTIFICATION);
        assertEquals(PREFIX + "ERROR", result.getAction());
        assertTrue(result.getStringExtra(PREFIX + "ERROR_MESSAGE").contains("missing.ogg"));
        // After the failed request the notification default reads as null.
        assertEquals(null, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
    }
}
