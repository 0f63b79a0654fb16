/*
 * When a flip-out ends, posts a FlipRunnable that hides the turned view and turns the target view
 * in from -90 degrees.
 */
package com.talberex.www.widget.animation;

import android.view.View;
import android.view.animation.Animation;

public final class SwitchAnimationListener
    implements Animation.AnimationListener
{
    View view;
    View target;

    public SwitchAnimationListener(View view, View target)
    {
        this.view = view;
        this.target = target;
    }

    public void onAnimationEnd(Animation animation)
    {
        // Posting runs the swap after the current animation callback returns.
        view.post(new FlipRunnable(view, target, true));
    }

    public void onAnimationRepeat(Animation animation) {}

    public void onAnimationStart(Animation animation) {}
}
