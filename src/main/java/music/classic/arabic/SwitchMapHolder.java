/*
 * Holds four lookup tables, each sized to its enum's value count, that map a constant's ordinal to
 * a case number starting at 1. A switch over one of these enums indexes the table with the
 * constant's ordinal and switches on the result, so the cases stay tied to the constants
 * themselves even if the enum's declaration order changes. Unassigned entries keep 0. The table
 * named for ShuffleMode is sized and filled from PlaylistMode.
 */
package music.classic.arabic;

/**
 * Ordinal lookup tables used by switch statements over the playback enums.
 */
final class SwitchMapHolder 
{
    static final int[] $SwitchMap$music$classic$arabic$ShuffleMode = 
            new int[PlaylistMode.values().length];
    static final int[] $SwitchMap$music$classic$arabic$PlaylistStatus;
    static final int[] $SwitchMap$music$classic$arabic$PlayerState;
    static final int[] $SwitchMap$music$classic$arabic$RepeatMode;

    static 
    {
        // Each entry has its own try, so a constant missing from the enum raises NoSuchFieldError
        // only for that entry, which is swallowed, and the remaining entries are still filled.
        try
        {
            // For example, SEQUENTIAL maps to 1 and SHUFFLE to 2 whatever their ordinals are.
            $SwitchMap$music$classic$arabic$ShuffleMode[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$music$classic$arabic$ShuffleMode[PlaylistMode.SHUFFLE.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
        // The remaining tables are created in this block, each just before its own entries are
        // written.
        $SwitchMap$music$classic$arabic$PlaylistStatus = 
                new int[PlaylistStatus.values().length];
        try
        {
            $SwitchMap$music$classic$arabic$PlaylistStatus[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$music$classic$arabic$PlaylistStatus[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$music$classic$arabic$PlaylistStatus[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {}
        $SwitchMap$music$classic$arabic$PlayerState = 
                new int[PlayerState.values().length];
        try
        {
            $SwitchMap$music$classic$arabic$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$music$classic$arabic$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$music$classic$arabic$PlayerState[PlayerState.Playing.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$music$classic$arabic$PlayerState[PlayerState.Paused.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) {}
        $SwitchMap$music$classic$arabic$RepeatMode = 
                new int[RepeatMode.values().length];
        try
        {
            $SwitchMap$music$classic$arabic$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$music$classic$arabic$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$music$classic$arabic$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {}
    }
}
