/*
 * Fills tables that map each enum constant's ordinal to a fixed case number starting at 1, so
 * switches elsewhere keep working if constants are reordered. Each entry is set in its own try
 * block. A constant that is missing at run time throws NoSuchFieldError, which is swallowed and
 * leaves that slot at 0. No case matches 0. Arrays are sized by values().length when the class
 * initialises.
 */
package music.classic.arabic;

// Ordinal lookup tables for switch statements over the player enums.
final class ModeSwitchMaps {
    /**
     * The ShuffleMode table is sized and indexed by PlaylistMode.
     */
    static final int[] $SwitchMap$music$classic$arabic$ShuffleMode = new int[PlaylistMode.values().length];
    /**
     * Assigned in the static block, sized and indexed by PlaylistStatus.
     */
    static final int[] $SwitchMap$music$classic$arabic$PlaylistResult;
    static final int[] $SwitchMap$music$classic$arabic$PlayerState;
    static final int[] $SwitchMap$music$classic$arabic$RepeatMode;

    static {
        try {
            $SwitchMap$music$classic$arabic$ShuffleMode[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$music$classic$arabic$ShuffleMode[PlaylistMode.SHUFFLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // Only the three error statuses get case numbers 1 to 3; any other PlaylistStatus stays 0.
        $SwitchMap$music$classic$arabic$PlaylistResult = new int[PlaylistStatus.values().length];
        try {
            $SwitchMap$music$classic$arabic$PlaylistResult[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$music$classic$arabic$PlaylistResult[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$music$classic$arabic$PlaylistResult[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // Preparing, Stopped, Playing and Paused get 1 to 4; Paused looks up 4 whatever its
        // ordinal is.
        $SwitchMap$music$classic$arabic$PlayerState = new int[PlayerState.values().length];
        try {
            $SwitchMap$music$classic$arabic$PlayerState[PlayerState.Preparing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$music$classic$arabic$PlayerState[PlayerState.Stopped.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$music$classic$arabic$PlayerState[PlayerState.Playing.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$music$classic$arabic$PlayerState[PlayerState.Paused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        // OFF, ONE_TRACK and ALL_TRACKS map to 1, 2 and 3.
        $SwitchMap$music$classic$arabic$RepeatMode = new int[RepeatMode.values().length];
        try {
            $SwitchMap$music$classic$arabic$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$music$classic$arabic$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$music$classic$arabic$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
