/*
 * Holds lookup tables that turn an enum constant's ordinal into a fixed case number starting at 1,
 * one table per enum. Each array is sized from values(), so any constant's ordinal is in range.
 * Constants that are not listed keep the default 0. Every assignment sits in its own try block, so
 * a constant missing at run time raises NoSuchFieldError only for that entry: its slot stays 0 and
 * the remaining entries are still filled. All four tables are ready once the class is initialised.
 */
package music.classic.arabic;

/**
 * Ordinal maps for switch statements over enums
 */
final class EnumSwitchMaps2
{
   /**
    * The only table built at its declaration; the others are sized inside the static block, just
    * before they are filled.
    */
   static final int[] playOrderMap = new int[PlaylistMode.values().length];
   static final int[] playlistResultMap;
   static final int[] playerStateMap;
   static final int[] repeatModeMap;

   static
   {
      try
      {
         playOrderMap[PlaylistMode.SEQUENTIAL.ordinal()] = 1;
      }
      catch (NoSuchFieldError nsfe) { }

      try
      {
         playOrderMap[PlaylistMode.SHUFFLE.ordinal()] = 2;
      }
      catch (NoSuchFieldError nsfe) { }

      // For example, ERROR_LOADING's slot holds 2, and every other PlaylistStatus constant holds
      // 0.
      playlistResultMap = new int[PlaylistStatus.values().length];

      try
      {
         playlistResultMap[PlaylistStatus.ERROR_SAVING.ordinal()] = 1;
      }
      catch (NoSuchFieldError nsfe) { }

      try
      {
         playlistResultMap[PlaylistStatus.ERROR_LOADING.ordinal()] = 2;
      }
      catch (NoSuchFieldError nsfe) { }

      try
      {
         playlistResultMap[PlaylistStatus.ERROR_EXPANDING.ordinal()] = 3;
      }
      catch (NoSuchFieldError nsfe) { }

      // Preparing, Stopped, Playing and Paused map to 1 through 4 in that order.
      playerStateMap = new int[PlayerState.values().length];

      try
      {
         playerStateMap[PlayerState.Preparing.ordinal()] = 1;
      }
      catch (NoSuchFieldError nsfe) { }

      try
      {
         playerStateMap[PlayerState.Stopped.ordinal()] = 2;
      }
      catch (NoSuchFieldError nsfe) { }

      try
      {
         playerStateMap[PlayerState.Playing.ordinal()] = 3;
      }
      catch (NoSuchFieldError nsfe) { }

      try
      {
         playerStateMap[PlayerState.Paused.ordinal()] = 4;
      }
      catch (NoSuchFieldError nsfe) { }

      repeatModeMap = new int[RepeatMode.values().length];

      try
      {
         repeatModeMap[RepeatMode.OFF.ordinal()] = 1;
      }
      catch (NoSuchFieldError nsfe) { }

      try
      {
         repeatModeMap[RepeatMode.ONE_TRACK.ordinal()] = 2;
      }
      catch (NoSuchFieldError nsfe) { }

      try
      {
         repeatModeMap[RepeatMode.ALL_TRACKS.ordinal()] = 3;
      }
      catch (NoSuchFieldError nsfe) { }
   }
}
