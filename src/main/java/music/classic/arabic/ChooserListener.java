package music.classic.arabic;

/**
 * Told when an activity is chosen; returning true handles the choice, so nothing is launched and
 * no history is recorded.
 */
public interface ChooserListener {
    /**
     * Returning false lets the chosen activity launch as usual.
     */
    boolean onChooseActivity();
}
