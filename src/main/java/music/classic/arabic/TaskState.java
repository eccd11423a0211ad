package music.classic.arabic;

/**
 * State of a playlist load, save or expansion.
 */
public enum TaskState {
    PENDING,
    RUNNING,
    FINISHED,
    CANCELLED,
    /**
     * build() returns null in this state and in CANCELLED.
     */
    ERROR
}
