package music.classic.arabic;

import java.util.List;

/**
 * A callback type for delivering two lists to listeners.
 */
public interface ListsCallback
{
   /**
    * Deliver the data to the callback implementation.
    *
    * @param names
    *           First list to deliver.
    * @param values
    *           Second list to deliver.
    */
   public void deliver(List names, List values);
}
