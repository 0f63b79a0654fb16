/*
 * Second half of a flip: swaps which of two views is visible and turns the shown one from edge-on
 * back to flat over 500 ms, slowing toward the end.
 */
package com.talberex.www.widget.animation;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

public final class FlipRunnable
    implements Runnable
{
    View view;
    View target;
    boolean hideFirst;

    public FlipRunnable(View view, View target, boolean hideFirst)
    {
        this.view = view;
        this.target = target;
        this.hideFirst = hideFirst;
    }

    public void run()
    {
        FlipAnimation rotation;

        float rotX = view.getWidth() / 2.0F;
        float rotY = view.getHeight() / 2.0F;

        // With hideFirst, view is hidden and target turns in from -90; otherwise target is hidden
        // and view turns in from 90. When both are the same view, it stays visible.
        if (hideFirst)
        {
            view.setVisibility(View.GONE);
            target.setVisibility(View.VISIBLE);

            rotation = new FlipAnimation(-90.0F, 0.0F, rotX, rotY);
        }
        else {
            target.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);

            rotation = new FlipAnimation(90.0F, 0.0F, rotX, rotY);
        }
        rotation.setDuration(500L);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new DecelerateInterpolator());
        if (hideFirst)
            target.startAnimation(rotation);
        else
            view.startAnimation(rotation);
    }
}
