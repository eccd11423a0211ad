package music.classic.arabic;

/**
 * A playlist load the screen may have under way; the screen only drops its reference.
 */
final class PlaylistLoader {
}
