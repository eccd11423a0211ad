package music.classic.arabic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The playlist's rows: each item's title and description, and its state: playing or paused when
 * the audio service is on it, otherwise its state in the download cache.
 */
final class PlaylistAdapter extends BaseAdapter {
    private final Audio66957 activity;
    private final int layoutId;
    private Playlist playlist;

    PlaylistAdapter(Audio66957 activity, Playlist playlist, int layoutId) {
        this.activity = activity;
        this.playlist = playlist;
        this.layoutId = layoutId;
    }

    final void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return playlist != null ? playlist.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return playlist != null ? playlist.getItem(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(layoutId, parent, false);
        AudioItem item = playlist.getItem(position);
        ((TextView) row.findViewById(R.id.title)).setText(
                item.getTitle().length() > 0 ? item.getTitle() : item.getUri());
        ((TextView) row.findViewById(R.id.description)).setText(item.getDescription());
        ((TextView) row.findViewById(R.id.status)).setText(
                activity.getResources().getStringArray(R.array.cache_status_names)[getStatus(position, item).ordinal()]);
        return row;
    }

    private CacheStatus getStatus(int position, AudioItem item) {
        AudioService service = activity.audioService;
        // Playing or paused shows only on the current row, and only while this screen's playlist
        // is the one being played.
        if (service != null && activity.isPlayingThisPlaylist() && playlist.isCurrentIndex(position)
                && service.isActive()) {
            return service.isPaused() ? CacheStatus.PAUSED : CacheStatus.PLAYING;
        }
        AudioCacheService cache = activity.cacheService;
        CacheStatus status = cache != null ? cache.getStatus(item.getKey()) : CacheStatus.NONE;
        // Past its download a row reads Downloaded while the cache holds the file, whatever playback
        // state the cache refresh wrote for it
        if (status == CacheStatus.DOWNLOADED || status.compareTo(CacheStatus.READY) >= 0) {
            return cache.isCached(item.getKey()) ? CacheStatus.DOWNLOADED : CacheStatus.NONE;
        }
        return status;
    }
}
