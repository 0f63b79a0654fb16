/*
 * Left-button handler that flips the button row away, toward 90 degrees from sign-in or toward -90
 * from sign-up, and logs which form is being opened.
 */
package com.talberex.www.widget.animation;

import android.view.View;
import android.widget.LinearLayout;

import com.talberex.www.R;

class LoginFlipClickListener implements View.OnClickListener {
    final BaseWelcomeActivity activity;
    private final LinearLayout layout;

    LoginFlipClickListener(BaseWelcomeActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    public void onClick(View view)
    {
        if (activity.signinShown)
        {
            activity.flipView(layout, 0.0F, 90.0F, true);
            // The label names the form being opened, not the one on screen.
            activity.sendGaEvent(R.string.ga_view, R.string.ga_signup);
        }
        else
        {
            activity.flipView(layout, 0.0F, -90.0F, true);
            activity.sendGaEvent(R.string.ga_view, R.string.ga_signin);
        }
    }
}
