/*
 * Makes the current-time view blink. Each run shows the view (0, VISIBLE) when blinkVisible is
 * true, or hides it while keeping its space (4, INVISIBLE), and then flips the flag so the next
 * run does the opposite. A null view skips both steps.
 */
package music.classic.arabic;

final class BlinkRunnable3 implements Runnable {
   final Audio66929 activity;

   BlinkRunnable3(Audio66929 activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      if(this.activity.currentTimeView != null) {
         if(this.activity.blinkVisible) {
            this.activity.currentTimeView.setVisibility(0);
         } else {
            this.activity.currentTimeView.setVisibility(4);
         }

         Audio66929 owner;
         boolean nextVisible;
         if(this.activity.blinkVisible) {
            nextVisible = false;
         } else {
            nextVisible = true;
         }

         owner = this.activity;
         owner.blinkVisible = nextVisible;
      }

   }
}
