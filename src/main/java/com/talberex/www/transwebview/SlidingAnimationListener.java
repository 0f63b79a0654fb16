/*
 * Keeps the amount-list frame visible while its slide-in animation runs. When the animation ends
 * it clears the animation from the frame, leaving the frame where it is; repeats are ignored.
 */
package com.talberex.www.transwebview;

import android.view.View;
import android.view.animation.Animation;

class SlidingAnimationListener implements Animation.AnimationListener {
   private final View slidingFrame;
   final ActivityTransWebView activity;

   SlidingAnimationListener(ActivityTransWebView activity, View slidingFrame) {
      this.activity = activity;
      this.slidingFrame = slidingFrame;
   }

   @Override
   public void onAnimationStart(Animation animation) {
      slidingFrame.setVisibility(View.VISIBLE);
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      // Clearing the animation detaches it from the frame, which stays visible at its final
      // position.
      slidingFrame.clearAnimation();

   }

   @Override
   public void onAnimationRepeat(Animation animation) {
   }
}
