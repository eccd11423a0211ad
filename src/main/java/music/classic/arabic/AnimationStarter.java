package music.classic.arabic;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * Implementation of a Runnable that starts an Animation
 * on a View if the View still exists and it is still
 * Visible.
 */
final class AnimationStarter implements Runnable
{
  /**
   * Weak reference to the animation View (OK if it has been garbage collected).
   */
  private final WeakReference viewRef;

  /**
   * The Animation to run.
   */
  private final Animation animation;

  /**
   * Constructs a new AnimationStarter for an animation and the view its to
   * operate upon.
   *
   * @param view the animation view
   * @param animation the animation
   */
  public AnimationStarter(View view, Animation animation)
  {
    this.viewRef = new WeakReference(view);
    this.animation = animation;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void run()
  {
    // Null once the view has been collected; run then does nothing.
    View view = (View)viewRef.get();
    Animation local = animation;
    // INVISIBLE views still animate; only GONE ones are skipped.
    if ((view != null) && (local != null) && (view.getVisibility() != View.GONE))
    {
      view.startAnimation(local);
    }
  }
}
