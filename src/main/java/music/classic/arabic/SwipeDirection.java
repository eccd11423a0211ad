/*
 * Lists swipe directions: NONE plus the two vertical ones, DOWN and UP.
 */
package music.classic.arabic;

public enum SwipeDirection {
    NONE, DOWN, UP
}
