package music.classic.arabic;

/**
 * Handler for the result of a stream info query.
 */
final class StreamInfoResultHandler implements StreamInfoListener {
	/** The player activity. */
	final Audio66890 audio;
	/** The audio item. */
	final AudioItem					item;

	/**
	 * Creates the handler.
	 *
	 * @param stn
	 *          The audio service client.
	 * @param newItem
	 *          The audio item.
	 */
	StreamInfoResultHandler(final Audio66890 stn, final AudioItem newItem) {
		audio = stn;
		item = newItem;
	}

	/** {@inheritDoc} */
	@Override
	public final void onStreamInfo(final StreamInfo input) {
		audio.removeDialog(3);
		audio.resetInfoDialog();

		// A null or empty result falls back to the item title with an empty status text.
		if (input == null || input == StreamInfo.empty()) {
			audio.infoTitle = item.getTitle();
			audio.infoStatus = "";
		} else {
			// The system dependent line separator.
			final String separator = System.getProperty("line.separator");
			// With a song title the text is the item title, a blank line and then the song title,
			// for example "Station", "", "Song" when the separator is a single newline.
			if (input.getSongTitle().length() > 0)
				audio.infoTitle = item.getTitle() + separator + separator
						+ input.getSongTitle();
			else
				audio.infoTitle = item.getTitle();
			// A status of 0 shows offline and any other value online; each later line is a
			// formatted resource filled with the listener counts and bitrate.
			audio.infoStatus = (input.getStatus() == 0 ? audio
					.getString(R.string.metadata_status_offline)
					: audio.getString(R.string.metadata_status_online))
					+ separator
					+ audio.getString(R.string.metadata_current_listeners,
							input.getCurrentListeners(), input.getUniqueListeners())
					+ separator
					+ audio.getString(R.string.metadata_peak_listeners,
							input.getPeakListeners())
					+ separator
					+ audio.getString(R.string.metadata_max_listeners,
							input.getMaxListeners())
					+ separator
					+ audio.getString(R.string.metadata_bitrate, input.getBitrate());
		}
		audio.infoArtist = "";
		audio.infoAlbum = "";
		audio.infoGenre = "";
		audio.infoLink = item.getLink();

		audio.prepareDialog();

		audio.infoDialogActive = true;
		audio.saveMetadata();
		audio.showDialog(2);
	}

}
