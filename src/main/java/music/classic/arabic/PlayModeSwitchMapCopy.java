/*
 * Builds four lookup tables, one per enum, where the slot at a constant's ordinal holds that
 * constant's case number. PlaylistMode gets 1 and 2, the PlaylistStatus errors get 1 to 3,
 * PlayerState gets 1 to 4 and RepeatMode gets 1 to 3. Unlisted constants keep the default 0. All
 * tables are filled once, in the static initializer, before any reader can use the class.
 */
package music.classic.arabic;

/**
 * Lookup tables from enum ordinals to switch case numbers.
 */
final class PlayModeSwitchMapCopy {
	/**
	 * Indexed by PlaylistMode ordinals. The later arrays are allocated inside the static block,
	 * each just before its own stores.
	 */
	static final int[] $SwitchMap$music$classic$arabic$PlayOrder = new int[PlaylistMode.values().length];
	static final int[] $SwitchMap$music$classic$arabic$PlaylistError;
	static final int[] $SwitchMap$music$classic$arabic$PlayerState;
	static final int[] $SwitchMap$music$classic$arabic$RepeatMode;

	static {
		// A NoSuchFieldError from one lookup only skips that store. For example, if SHUFFLE were
		// absent at run time, its slot would stay 0 while the other tables still fill.
		try {
			$SwitchMap$music$classic$arabic$PlayOrder[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$music$classic$arabic$PlayOrder[PlaylistMode.SHUFFLE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$music$classic$arabic$PlaylistError = new int[PlaylistStatus.values().length];
		try {
			$SwitchMap$music$classic$arabic$PlaylistError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$music$classic$arabic$PlaylistError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$music$classic$arabic$PlaylistError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$music$classic$arabic$PlayerState = new int[PlayerState.values().length];
		try {
			$SwitchMap$music$classic$arabic$PlayerState[PlayerState.Preparing.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$music$classic$arabic$PlayerState[PlayerState.Stopped.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$music$classic$arabic$PlayerState[PlayerState.Playing.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$music$classic$arabic$PlayerState[PlayerState.Paused.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$music$classic$arabic$RepeatMode = new int[RepeatMode.values().length];
		try {
			$SwitchMap$music$classic$arabic$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$music$classic$arabic$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$music$classic$arabic$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
	}
}
