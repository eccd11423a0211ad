/*
 * Holds one int array per enum, indexed by ordinal, that maps each constant to a case number
 * starting at 1 so that switch statements can branch on it. The static block sizes each array from
 * values().length and fills it one entry at a time. Constants that are not listed keep 0.
 */
package music.classic.arabic;

// Ordinal lookup tables used by switch statements over the player enums.
final class EnumSwitchMaps
{
	/**
	 * This table is indexed by PlaylistMode ordinals, whatever its name says: SEQUENTIAL maps to 1
	 * and SHUFFLE maps to 2.
	 */
	static final int[] $SwitchMap$music$classic$arabic$PlayOrder = new int[PlaylistMode.values().length];
	/**
	 * Indexed by PlaylistStatus ordinals. Only ERROR_SAVING, ERROR_LOADING and ERROR_EXPANDING get
	 * case numbers, 1 to 3.
	 */
	static final int[] $SwitchMap$music$classic$arabic$PlaylistError;
	static final int[] $SwitchMap$music$classic$arabic$PlayerState;
	static final int[] $SwitchMap$music$classic$arabic$RepeatMode;

	static
	{
		// Each store is wrapped so that a NoSuchFieldError for a constant the enum lacks is
		// swallowed and the remaining entries are still filled.
		try
		{
			$SwitchMap$music$classic$arabic$PlayOrder[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$music$classic$arabic$PlayOrder[PlaylistMode.SHUFFLE.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		$SwitchMap$music$classic$arabic$PlaylistError = new int[PlaylistStatus.values().length];
		try
		{
			$SwitchMap$music$classic$arabic$PlaylistError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$music$classic$arabic$PlaylistError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$music$classic$arabic$PlaylistError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
		// Preparing, Stopped, Playing and Paused map to 1 through 4 in that order, whatever their
		// ordinals are.
		$SwitchMap$music$classic$arabic$PlayerState = new int[PlayerState.values().length];
		try
		{
			$SwitchMap$music$classic$arabic$PlayerState[PlayerState.Preparing.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$music$classic$arabic$PlayerState[PlayerState.Stopped.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$music$classic$arabic$PlayerState[PlayerState.Playing.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$music$classic$arabic$PlayerState[PlayerState.Paused.ordinal()] = 4;
		}
		catch (NoSuchFieldError e)
		{
		}
		// OFF, ONE_TRACK and ALL_TRACKS map to 1, 2 and 3.
		$SwitchMap$music$classic$arabic$RepeatMode = new int[RepeatMode.values().length];
		try
		{
			$SwitchMap$music$classic$arabic$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$music$classic$arabic$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$music$classic$arabic$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
