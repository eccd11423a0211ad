package music.classic.arabic;

/**
 * Handler for the result of a track info query.
 */
final class TrackInfoResultHandlerAlt implements MetadataListener {
	/** The player activity. */
	final Audio66890 audio;
	/** The audio item. */
	final AudioItem item;

	/**
	 * Creates the handler.
	 * 
	 * @param stn
	 *          The audio service client.
	 * @param newItem
	 *          The audio item.
	 */
	TrackInfoResultHandlerAlt(final Audio66890 stn, final AudioItem newItem) {
		this.audio = stn;
		this.item = newItem;
	}

	/** {@inheritDoc} */
	@Override
	public final void onMetadata(final TrackInfo input) {
		// Dialog 3 is closed before dialog 2 is built, so the busy dialog never stays open behind
		// the info dialog.
		audio.removeDialog(3);
		audio.resetInfoDialog();
		audio.infoTitle = item.getTitle();
		// A null result still opens the dialog, with the title and link and with empty artist,
		// album and genre.
		if (input != null) {
			audio.infoArtist = input.getArtist();
			audio.infoAlbum = input.getAlbum();
			audio.infoGenre = input.getGenre();
		} else {
			audio.infoArtist = "";
			audio.infoAlbum = "";
			audio.infoGenre = "";
		}
		audio.infoStatus = "";
		audio.infoLink = item.getLink();

		audio.prepareDialog();

		// The flag is set before showDialog; the cancel and click listeners clear it again.
		audio.infoDialogActive = true;
		audio.saveMetadata();
		audio.showDialog(2);
	}

}
