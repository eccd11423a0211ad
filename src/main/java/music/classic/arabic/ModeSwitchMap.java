/*
 * Four lookup tables, each sized by its enum's values().length, translate an enum constant's
 * ordinal into a fixed number from 1 upward. They are filled once when the class loads, so the
 * numbers read back stay the same even if constants are reordered; a slot left unset holds 0,
 * which no mapping uses.
 */
package music.classic.arabic;

final class ModeSwitchMap
{

    /**
     * Indexed by PlaylistMode ordinals despite its name: SEQUENTIAL maps to 1, SHUFFLE to 2.
     */
    static final int $SwitchMap$music$classic$arabic$ShuffleMode[] = new int[PlaylistMode.values().length];
    static final int $SwitchMap$music$classic$arabic$PlaylistError[];
    static final int $SwitchMap$music$classic$arabic$PlayerState[];
    static final int $SwitchMap$music$classic$arabic$RepeatMode[];

    static 
    {
        // A constant missing from the loaded enum raises NoSuchFieldError; catching it leaves that
        // slot at 0 and lets the remaining entries still load.
        try
        {
            $SwitchMap$music$classic$arabic$ShuffleMode[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$music$classic$arabic$ShuffleMode[PlaylistMode.SHUFFLE.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror1) { }
        // Indexed by PlaylistStatus; only the three error statuses get numbers 1 to 3, every other
        // status stays 0.
        $SwitchMap$music$classic$arabic$PlaylistError = new int[PlaylistStatus.values().length];
        try
        {
            $SwitchMap$music$classic$arabic$PlaylistError[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror2) { }
        try
        {
            $SwitchMap$music$classic$arabic$PlaylistError[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror3) { }
        try
        {
            $SwitchMap$music$classic$arabic$PlaylistError[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror4) { }
        // Example: whatever ordinal Paused has, that slot holds 4, so reordering PlayerState moves
        // indices but not the numbers.
        $SwitchMap$music$classic$arabic$PlayerState = new int[PlayerState.values().length];
        try
        {
            $SwitchMap$music$classic$arabic$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror5) { }
        try
        {
            $SwitchMap$music$classic$arabic$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror6) { }
        try
        {
            $SwitchMap$music$classic$arabic$PlayerState[PlayerState.Playing.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror7) { }
        try
        {
            $SwitchMap$music$classic$arabic$PlayerState[PlayerState.Paused.ordinal()] = 4;
        }
        catch(NoSuchFieldError nosuchfielderror8) { }
        // RepeatMode maps OFF to 1, ONE_TRACK to 2 and ALL_TRACKS to 3.
        $SwitchMap$music$classic$arabic$RepeatMode = new int[RepeatMode.values().length];
        try
        {
            $SwitchMap$music$classic$arabic$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror9) { }
        try
        {
            $SwitchMap$music$classic$arabic$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror10) { }
        try
        {
            $SwitchMap$music$classic$arabic$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror11) { }
    }
}
