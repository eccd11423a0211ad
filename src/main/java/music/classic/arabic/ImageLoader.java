package music.classic.arabic;

import android.content.res.Resources;
import android.widget.ImageView;

/**
 * Shows a drawable resource in an image view.
 */
final class ImageLoader {
    static void loadInto(ImageView view, Resources resources, int drawableId) {
        // An unknown id throws Resources.NotFoundException.
        view.setImageDrawable(resources.getDrawable(drawableId));
    }
}
