/*
 * Callbacks a flip uses to switch the welcome screen's form.
 */
package com.talberex.www.widget.animation;

public abstract interface FlipListener
{
    public abstract void showSignupForm();

    public abstract void showSigninForm();
}
