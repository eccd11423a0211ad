/*
 * Runs off the UI thread to bring the cache service's per-item records in line with the activity's
 * playlist and the player's state, then refreshes the list on the UI thread if any record changed.
 * doInBackground walks the playlist once: it clears completion flags, starts queued downloads,
 * resets stale playing or streaming marks, and writes the current item's live state. It reads the
 * activity's playlist, audioCacheService and audioService fields, so the activity field must be
 * set before execute(). The Boolean it returns is its only link to onPostExecute.
 */
package music.classic.arabic;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background task to synchronize cache service with player state without blocking the UI
 */
final class CacheSyncTaskV2 extends AsyncTask
{
   /**
    * Arguments passed to execute are ignored.
    */
   @Override
   protected final Object doInBackground(Object[] args)
   {
      // Set only when a cache record is written; download requests alone leave it false.
      boolean hasUpdates = false;
   
      // With no playlist or no cache service, the task writes nothing and reports no updates.
      if (activity.playlist != null && activity.audioCacheService != null)
      {
         // Both network checks are read once per run, so a change in connectivity during the loop
         // only takes effect on the next run.
         boolean canStream = NetworkUtils.canStream();
         boolean canQueue = NetworkUtils.canQueue();
   
         if (activity.audioService != null)
         {
            // Player is active, sync status for all items
            AudioItem nowPlaying = null;
            // When the service holds a different playlist, nowPlaying is AudioItem.empty(). That
            // value never decides anything, because every use of isCurrent is paired with
            // isLoaded.
            boolean isLoaded = activity.playlist.isSameAs(activity.audioService.getPlaylist());
   
            if (isLoaded)
            {
               nowPlaying = activity.audioService.getCurrentItem();
            }
            else
            {
               nowPlaying = AudioItem.empty();
            }
   
            // The size is read once. isCancelled is checked before each item, so cancel() stops
            // the loop between items and leaves earlier writes in place.
            final int count = activity.playlist.size();
   
            for (int i = 0; i < count; i++)
            {
               if (isCancelled()) break;
   
               final AudioItem audioItem = activity.playlist.get(i);
   
               if (audioItem != null)
               {
                  final String data = audioItem.getPath();
                  final boolean isCurrent = audioItem.isSame(nowPlaying);
   
                  if (activity.audioCacheService.hasItem(data))
                  {
                     CacheItem cacheItem = activity.audioCacheService.getItem(data);
   
                     // A completed record is marked incomplete when streaming is not allowed or
                     // the path is not a direct URL; for example, with canStream false every
                     // complete item is downgraded.
                     if (cacheItem.isComplete())
                     {
                        if (!canStream || !activity.isDirectUrl(data))
                        {
                           activity.audioCacheService.setComplete(data, false);
                           hasUpdates = true;
                        }
                     }
   
                     CacheState cacheState = cacheItem.getState();
   
                     // A queued item is downloaded only if queuing is allowed, the item is
                     // cacheable and its source is not local. The request does not set hasUpdates,
                     // so it alone causes no list refresh.
                     if (canQueue && cacheState == CacheState.QUEUED)
                     {
                        if (audioItem.isCacheable())
                        {
                           if (!audioItem.getSource().isLocal())
                           {
                              activity.audioCacheService.downloadAudio(audioItem.getPath(), false, false);
                           }
                        }
                     }
                     else if (cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING)
                     {
                        // A PLAYING or STREAMING mark on anything other than the player's current
                        // item of this same playlist is reset to STOPPED.
                        if (!isLoaded || !isCurrent)
                        {
                           activity.audioCacheService.setStatus(data, CacheState.STOPPED);
                           hasUpdates = true;
                        }
                     }
                  }
   
                  // This runs after the stale-state reset and whether or not a record was found,
                  // so the current item ends with its live state. If the player is neither playing
                  // nor paused, its status is left as is.
                  if (isLoaded && isCurrent)
                  {
                     if (activity.audioService.isPlaying())
                     {
                        if (activity.audioService.isStreaming())
                        {
                           activity.audioCacheService.setStatus(data, CacheState.STREAMING);
                           hasUpdates = true;
                        }
                        else
                        {
                           activity.audioCacheService.setStatus(data, CacheState.PLAYING);
                           hasUpdates = true;
                        }
                     }
                     else if (activity.audioService.isPaused())
                     {
                        activity.audioCacheService.setStatus(data, CacheState.PAUSED);
                        hasUpdates = true;
                     }
                  }
               }
            }
         }
         else
         {
            // Player not active, only check completed items
            final int count = activity.playlist.size();
   
            // Without a player only the completion check runs; queued, playing and streaming
            // states are left untouched.
            for (int i = 0; i < count; i++)
            {
               if (isCancelled()) break;
   
               final AudioItem audioItem = activity.playlist.get(i);
   
               if (audioItem != null)
               {
                  final String data = audioItem.getPath();
   
                  if (activity.audioCacheService.hasItem(data))
                  {
                     CacheItem cacheItem = activity.audioCacheService.getItem(data);
   
                     if (cacheItem.isComplete())
                     {
                        if (!canStream || !activity.isDirectUrl(data))
                        {
                           activity.audioCacheService.setComplete(data, false);
                           hasUpdates = true;
                        }
                     }
                  }
               }
            }
         }
      }
   
      // Boxed so it can travel through AsyncTask's untyped Object result into onPostExecute.
      return new Boolean(hasUpdates);
   }

   @Override
   protected final void onPostExecute(Object result)
   {
      Boolean hasUpdates = (Boolean) result;
   
      // Skipped after cancellation, and the adapter is redrawn only when some record was written.
      if (!isCancelled() && hasUpdates)
      {
         // The cast requires the list adapter to be a BaseAdapter; a null adapter is skipped.
         BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
   
         if (adapter != null)
         {
            adapter.notifyDataSetChanged();
         }
      }
   }

   /**
    * When cancelled, AsyncTask calls this instead of onPostExecute; records already written stay
    * as they are.
    */
   @Override
   protected final void onCancelled()
   {
      // Nothing
   }

   /**
    * The activity this should sync state with
    */
   Audio66936 activity;
}
