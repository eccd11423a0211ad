package music.classic.arabic;

/**
 * A running track info task, of any of the three kinds, that the screen can cancel.
 */
public interface TrackInfoTask {
    /**
     * AsyncTask.cancel(boolean) meets this, so the task classes need no code of their own.
     */
    boolean cancel(boolean mayInterruptIfRunning);
}
