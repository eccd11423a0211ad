/*
 * Makes currentTimeText blink, using the activity's seeking flag as the toggle. When the flag is
 * true the text is shown (0, VISIBLE), otherwise hidden (4, INVISIBLE), and the flag is then
 * inverted for the next run. A null view skips both steps.
 */
package music.classic.arabic;

final class BlinkRunnableAlt implements Runnable {
   final Audio66931 activity;

   BlinkRunnableAlt(Audio66931 activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      if(this.activity.currentTimeText != null) {
         if(this.activity.seeking) {
            this.activity.currentTimeText.setVisibility(0);
         } else {
            this.activity.currentTimeText.setVisibility(4);
         }

         Audio66931 owner;
         boolean nextVisible;
         if(this.activity.seeking) {
            nextVisible = false;
         } else {
            nextVisible = true;
         }

         owner = this.activity;
         owner.seeking = nextVisible;
      }

   }
}
