/*
 * Guest screen that first shows a fading logo and welcome text; the inherited page setup is held
 * back until hideWelcome clears these and calls ActivityGuest's setupPage.
 */
package com.talberex.www.widget.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.talberex.www.R;
import com.talberex.www.guest.ActivityGuest;

public class WelcomeLoadingActivity extends ActivityGuest {
    public TextView welcomeText;

    private void playLoadingAnimation()
    {
        Animation logoAnimation = AnimationUtils.loadAnimation(
                this, R.anim.alpha);
        ImageView logo = (ImageView) findViewById(R.id.logo_main);
        logo.clearAnimation();
        logo.startAnimation(logoAnimation);
        logoAnimation.reset();

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alphaload);
        welcomeText.clearAnimation();
        welcomeText.startAnimation(anim);
    }

    @Override
    public void setupPage()
    {
        this.returnToPrevious = false;

        // The welcome text view is looked up here, so setupPage must run before hideWelcome.
        welcomeText = (TextView) findViewById(R.id.welcome_loading_text);
        welcomeText.setVisibility(View.VISIBLE);

        playLoadingAnimation();
    }

    public void hideWelcome()
    {
        welcomeText.clearAnimation();
        welcomeText.setVisibility(View.GONE);
        findViewById(R.id.logo_main).clearAnimation();

        // Calls the parent setupPage directly, bypassing this override, so the loading page is not
        // shown again.
        super.setupPage();
    }
}
