package music.classic.arabic;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The player type set in the app's preferences ("player_type": STREAM or DOWNLOAD_AND_PLAY).
 */
final class PodcastPreferences {
    static PlayerType getPlayerType(Context context) {
        String name = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("player_type", PlayerType.STREAM.name());
        // A stored name that is not a PlayerType constant gives STREAM instead of throwing.
        try {
            return PlayerType.valueOf(name);
        } catch (IllegalArgumentException e) {
            return PlayerType.STREAM;
        }
    }
}
