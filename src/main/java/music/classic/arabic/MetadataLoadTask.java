/*
 * Reads the tags of an audio asset on a background thread and hands them to a listener on the UI
 * thread. doInBackground opens the first descriptor in a MediaMetadataRetriever and builds a
 * TrackInfo from its tags. It falls back to an empty TrackInfo when the descriptor is null or the
 * retriever throws. Cancelling drops the listener, and a result is delivered only when the task
 * was not cancelled and a listener is still set.
 */
package music.classic.arabic;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

/**
 *
 * Asynchronous metadata extraction task.
 *
 *
 **/
public final class MetadataLoadTask
  extends AsyncTask<AssetFileDescriptor, Integer, TrackInfo>
  implements MetadataTaskCallback
{
  private MetadataListener listener;

  public MetadataLoadTask(MetadataListener listener)
  {
    this.listener = listener;
  }

  /**
   * Extracts metadata off the UI thread.
   */
  private static TrackInfo extractMetadata(AssetFileDescriptor... descriptor)
  {
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    // Only the first descriptor passed to execute is read; any others are ignored.
    if (descriptor[0] != null)
    {
      // Extract the metadata
      try
      {
        AssetFileDescriptor afd = descriptor[0];
        // The start offset and length limit the retriever to this asset's bytes within the file
        // behind the descriptor.
        retriever.setDataSource(afd.getFileDescriptor(),
                                afd.getStartOffset(),
                                afd.getLength());
        return readTags(retriever);
      }
      catch (IllegalArgumentException e)
      {
        e.printStackTrace();
      }
      catch (RuntimeException e)
      {
        e.printStackTrace();
      }
      finally
      {
        // release() throws IOException on this API level
        try
        {
          // This runs on success and on failure alike, so the retriever is released before either
          // the tags or the fallback are returned.
          retriever.release();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }

    return TrackInfo.empty();
  }

  /**
   * The tags of the retriever's data source.
   */
  static TrackInfo readTags(MediaMetadataRetriever retriever)
  {
    // The artist tag falls back to the album artist tag when it is absent.
    return new TrackMetadataBuilder()
        .title(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
        .artist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null ?
                   retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) :
                   retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
        .album(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
        .year(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
        .duration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
        .genre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
        .build();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final TrackInfo doInBackground(AssetFileDescriptor... descriptor)
  {
    return extractMetadata(descriptor);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void onCancelled()
  {
    // With the listener gone, a result that finishes after cancelling reaches no one.
    listener = null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void onPostExecute(TrackInfo trackInfo)
  {
    if (!isCancelled())
    {
      if (listener != null)
      {
        listener.onMetadata(trackInfo);
      }
    }
  }
}
