/*
 * Finishes a form flip: when the first half ends, it posts the second half of the turn for the
 * same view and tells the FlipListener which form to show.
 */
package com.talberex.www.widget.animation;

import android.view.View;
import android.view.animation.Animation;

public final class FlipAnimationListener
        implements Animation.AnimationListener
{
    FlipListener listener;
    boolean showRegister;
    View view;

    public FlipAnimationListener(View view, BaseWelcomeActivity activity, boolean showRegister) {
        this.view = view;
        this.showRegister = showRegister;
        this.listener = activity;
    }

    public void onAnimationEnd(Animation animation)
    {
        // Passing the view as both arguments leaves it visible; showRegister picks the -90 or 90
        // start, so the view keeps turning the same way.
        view.post(new FlipRunnable(view, view, showRegister));

        if (showRegister)
            listener.showSignupForm();
        else
            listener.showSigninForm();
    }

    public void onAnimationRepeat(Animation animation) {}

    public void onAnimationStart(Animation animation){}
}
