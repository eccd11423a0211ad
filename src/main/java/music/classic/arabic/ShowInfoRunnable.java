/*
 * Opens the track-info dialog for an item with no fetched metadata. It closes the getting-info
 * dialog, clears the pending item and task, shows the title and URL with other fields blank,
 * resets scrolling and marks the dialog as showing.
 */
package music.classic.arabic;

final class ShowInfoRunnable implements Runnable {
    final Audio66957 activity;
    final AudioItem item;

    ShowInfoRunnable(Audio66957 activity2, AudioItem audioItem) {
        activity = activity2;
        item = audioItem;
    }

    @Override
    public final void run() {
        activity.removeDialog(Audio66957.DIALOG_GETTING_INFO);
        Audio66957.clearGettingTrackInfoItem(activity);
        Audio66957.clearTrackInfoTask(activity);
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        // In this dialog the URL is shown in the description field.
        activity.trackInfoDescription = item.getUrl();
        Audio66957.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(Audio66957.DIALOG_TRACK_INFO);
    }
}
