/*
 * Base welcome screen that shows a sign-in or sign-up form in one layout and switches between them
 * with a 3D flip. onCreate sets the layout, then setupPage binds the views, picks the first form
 * from the "page" intent extra and starts the logo and form animations. The left button flips the
 * button row; when the first half of the flip ends, FlipAnimationListener swaps the form through
 * the FlipListener methods and turns the row back in. signinShown records which form is on screen
 * and decides the flip direction. Screen views, events and errors go to Google Analytics.
 */
package com.talberex.www.widget.animation;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;
import com.google.analytics.tracking.android.Tracker;
import com.talberex.www.R;

public abstract class BaseWelcomeActivity extends Activity
        implements FlipListener
{
    private View skipButtons;

    public EditText fullName;
    public EditText mobile;
    public EditText email;
    public EditText password;
    public EditText confirmPassword;
    public CheckBox rememberBox;

    public Button leftButton;
    public Button rightButton;

    /**
     * True while the sign-in form is shown; set by bindViews and the two show methods, and read by
     * LoginFlipClickListener and flipView.
     */
    boolean signinShown;

    /**
     * Rotates the view about its centre for 500 ms. With swapForms true, the listener then swaps
     * the forms; otherwise it swaps to the skip/forget buttons.
     */
    final void flipView(View view, float startAngle, float endAngle, boolean swapForms) {
        // The pivot is the view's centre; a 300x80 view gives (150, 40), so it turns about its
        // horizontal middle line.
        float rotX = view.getWidth() / 2.0F;
        float rotY = view.getHeight() / 2.0F;
        FlipAnimation rotation = new FlipAnimation(startAngle, endAngle, rotX, rotY);
        rotation.setDuration(500L);
        // fillAfter holds the view at the end angle, edge-on, until the second half started by the
        // listener replaces the animation.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        Animation.AnimationListener listener;
        if (swapForms)
        {
            // signinShown is captured now, so the listener opens the other form: sign-up when
            // sign-in was showing.
            listener = new FlipAnimationListener(view, this, this.signinShown);
        }
        else
        {
            listener = new SwitchAnimationListener(view, findViewById(R.id.skipforgetbuttons));
        }
        rotation.setAnimationListener(listener);

        view.startAnimation(rotation);
    }

    /**
     * setBackgroundResource resets padding from the new drawable, so the left padding is read
     * first and put back; top, right and bottom become 0.
     */
    private final void setBackgroundWithPadding(View view, int res)
    {
        int paddingLeft = view.getPaddingLeft();
        view.setBackgroundResource(res);
        view.setPadding(paddingLeft, 0, 0, 0);
    }

    public final void sendGaView(int screenName)
    {
        Tracker tracker = EasyTracker.getInstance(this);
        try
        {
            // The &cd parameter sets the screen name on the tracker, and later hits carry it too.
            tracker.set("&cd", getString(screenName));
            tracker.send(MapBuilder.createAppView().build());
        }
        catch (Exception e)
        {
            // A failure is sent as a non-fatal exception hit instead of ending the activity.
            sendGaError(tracker, "sendGaView() ", e);

            e.printStackTrace();
        }
    }

    public final void sendGaEvent(int eventName, int label)
    {
        Tracker tracker = EasyTracker.getInstance(this);
        tracker.send(MapBuilder.createEvent(
            getString(R.string.ga_guest),
            getString(eventName),
            getString(label),
            null).build());
    }

    public final void sendGaError(Tracker tracker, String breadcrumb, Exception e)
    {
        // The description is built from the breadcrumb plus the current thread name; false marks
        // the exception as non-fatal.
        tracker.send(MapBuilder.createException(
            new StandardExceptionParser(this, null)
                .getDescription(breadcrumb + Thread.currentThread().getName(), e),
            Boolean.valueOf(false)).build());
    }

    /**
     * Must run after setContentView, since every view is looked up in the loaded layout; it also
     * resets signinShown to true before setupPage picks the page.
     */
    public void bindViews()
    {
        signinShown = true;

        fullName = (EditText) findViewById(R.id.fullname);
        mobile = (EditText) findViewById(R.id.mobile);
        email = (EditText) findViewById(R.id.unameEmail);
        password = (EditText) findViewById(R.id.password);
        confirmPassword = (EditText) findViewById(R.id.cpassword);
        skipButtons = findViewById(R.id.skipbuttons);
        rememberBox = (CheckBox) findViewById(R.id.remember);
        final LinearLayout layout = (LinearLayout) findViewById(R.id.logregbuttons);
        leftButton = (Button) findViewById(R.id.buttonleft);
        rightButton = (Button) findViewById(R.id.buttonright);
        // Only the left button gets a listener here; it flips the logregbuttons row to the other
        // form.
        leftButton.setOnClickListener(new LoginFlipClickListener(this, layout));
    }

    @Override
    public void showSignupForm()
    {
        // Sign-up: left becomes Back, right becomes Register, and the extra fields appear and fade
        // in with one shared alpha animation; email gets the middle background because fields now
        // sit above it.
        signinShown = false;

        Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alphaedittext);
        leftButton.setText(getString(R.string.detail_back));
        rightButton.setText(getString(R.string.menu_register));

        rightButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.welcome_signup, 0, 0, 0);
        leftButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.welcome_back, 0, 0, 0);

        fullName.setVisibility(View.VISIBLE);
        fullName.requestFocus();
        mobile.setVisibility(View.VISIBLE);
        confirmPassword.setVisibility(View.VISIBLE);
        fullName.setAnimation(alphaAnimation);
        mobile.setAnimation(alphaAnimation);
        confirmPassword.setAnimation(alphaAnimation);
        setBackgroundWithPadding(email, R.drawable.login_glass_middle);
        email.setAnimation(alphaAnimation);
        password.setAnimation(alphaAnimation);
        rememberBox.setVisibility(View.GONE);
        skipButtons.setVisibility(View.GONE);
        alphaAnimation.start();

        sendGaView(R.string.ga_signup);
    }

    @Override
    public void showSigninForm()
    {
        // Sign-in: left becomes Register and right becomes Login; the sign-up fields are hidden,
        // email takes the top background, and the remember box and skip buttons return.
        signinShown = true;

        Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alphaedittext);

        email.requestFocus();
        leftButton.setText(getString(R.string.menu_register));
        leftButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.welcome_signup, 0, 0, 0);
        rightButton.setText(getString(R.string.menu_login));
        rightButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.welcome_login_normal, 0, 0, 0);

        fullName.setVisibility(View.GONE);
        mobile.setVisibility(View.GONE);
        confirmPassword.setVisibility(View.GONE);
        skipButtons.setVisibility(View.VISIBLE);
        setBackgroundWithPadding(email, R.drawable.login_glass_top);
        rememberBox.setVisibility(View.VISIBLE);
        rememberBox.setAnimation(alphaAnimation);
        email.setAnimation(alphaAnimation);
        password.setAnimation(alphaAnimation);
        skipButtons.setAnimation(alphaAnimation);
        alphaAnimation.start();

        sendGaView(R.string.ga_signin);
    }

    public abstract void showExtraPage();

    /**
     * Flips the skip area to 90 degrees; SwitchAnimationListener then hides it and turns
     * skipforgetbuttons in.
     */
    public void flipCenter()
    {
        flipView(findViewById(R.id.skipcenter), 0.0F, 90.0F, false);
    }

    public void setupPage()
    {
        bindViews();

        // A missing extra means 0, the sign-in form; 1 opens sign-up, 2 the subclass page, and any
        // other value changes no form but still animates the logo.
        int page = getIntent().getIntExtra("page", 0);
        switch (page)
        {
            case 0:
                showSigninForm();
                break;
            case 1:
                showSignupForm();
                break;
            case 2:
                showExtraPage();
        }

        animateLogo();
    }

    public final void animateLogo()
    {
        TextView tv = (TextView)findViewById(R.id.footer);
        // The terms text is HTML, and LinkMovementMethod makes its links respond to taps.
        tv.setText(Html.fromHtml(getString(R.string.tnc_terms)));
        tv.setLinksClickable(true);
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        Animation anim = AnimationUtils.loadAnimation(
                this, R.anim.translate);
        anim.reset();
        LinearLayout userLayout = (LinearLayout)findViewById(R.id.logolayout);
        userLayout.clearAnimation();
        userLayout.startAnimation(anim);

        anim = AnimationUtils.loadAnimation(
                this, R.anim.translatealpha);
        anim.reset();
        userLayout = (LinearLayout)findViewById(R.id.logreg);
        userLayout.setVisibility(View.VISIBLE);
        userLayout.clearAnimation();
        userLayout.startAnimation(anim);
    }

    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Asks for a 32-bit RGBA window surface instead of the device default.
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_guest);
        setupPage();
    }

    public void onStart()
    {
        super.onStart();
    }

    public void onStop()
    {
        super.onStop();
    }
}
