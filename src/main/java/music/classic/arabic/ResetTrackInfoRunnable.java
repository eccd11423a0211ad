package music.classic.arabic;

/**
 * Shows the track info dialog with only the item's title and link.
 */
final class ResetTrackInfoRunnable implements Runnable {
	/** The player activity. */
	final Audio66860 audio;
	/** The audio item. */
	final AudioItem		 item;

	/**
	 * Creates the runnable.
	 *
	 * @param stn
	 *          The audio activity.
	 * @param newItem
	 *          The item.
	 */
	ResetTrackInfoRunnable(final Audio66860 stn, final AudioItem newItem) {
		this.audio = stn;
		this.item = newItem;
	}

	/** {@inheritDoc} */
	@Override
	public final void run() {
		// Unlike the result handler, this saves metadata before the fields are filled, and it
		// opens the dialog with the title and link alone.
		audio.removeDialog(3);
		audio.resetInfoDialog();
		audio.saveMetadata();
		audio.infoTitle = item.getTitle();
		audio.infoArtist = "";
		audio.infoAlbum = "";
		audio.infoGenre = "";
		audio.infoStatus = "";
		audio.infoLink = item.getLink();

		audio.prepareDialog();

		audio.infoDialogActive = true;
		audio.showDialog(2);
	}
}
