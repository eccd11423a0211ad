package music.classic.arabic;

import android.graphics.Color;

/**
 * Parses a colour string such as "#bebebe"; an unknown one throws IllegalArgumentException.
 */
final class ColorParser {
    static int parseColor(String color) {
        // Colour names Color.parseColor knows, such as "red", and the #aarrggbb form are accepted
        // too.
        return Color.parseColor(color);
    }
}
