/*
 * Guest screen for login, sign-up and password reset, built on BaseWelcomeActivity. Clicks and
 * keyboard actions validate the form and build parameters with prepareRequest, which also disables
 * the controls. sendRequest posts them through ServerRequestTask to a resource URL prefix plus the
 * request type. The ServerCallback handlers re-enable the controls and match the reply text
 * against success, invalid or error markers. They then store session data in PreferenceStore,
 * switch forms, or show a toast. A successful login restarts RechargeMainActivity and finishes
 * this screen.
 */
package com.talberex.www.guest;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.talberex.www.R;
import com.talberex.www.menu.RechargeMainActivity;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.utils.ObjectDialog;
import com.talberex.www.utils.ObjectStartIntent;
import com.talberex.www.utils.PreferenceStore;
import com.talberex.www.utils.ServerRequestTask;
import com.talberex.www.widget.animation.BaseWelcomeActivity;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ActivityGuest extends BaseWelcomeActivity
        implements View.OnClickListener, ServerCallback {
    /**
     * Starts as true, so skipping returns with onBackPressed instead of starting
     * RechargeMainActivity. Nothing in this class sets it to false.
     */
    public boolean returnToPrevious;
    protected Button skipButton;
    public PreferenceStore prefsHelper;

    /**
     * Handed to RechargeMainActivity whenever it is started. Nothing in this class assigns it, so
     * it is null unless set from outside.
     */
    public String rechargeNumber;

    public ActivityGuest() {
        this.returnToPrevious = true;
    }

    /**
     * Wires the right, forgot and both skip buttons to onClick. It then prefills the email with
     * the last stored user; if that is non-empty, focus moves to the password.
     */
    public void bindViews() {
        super.bindViews();
        // skipButton starts as the centre skip button; flipCenter later points it at skipleft.
        this.skipButton = ((Button) findViewById(R.id.skipcenter));
        this.rightButton.setOnClickListener(this);
        findViewById(R.id.forgetright).setOnClickListener(this);
        findViewById(R.id.skipcenter).setOnClickListener(this);
        findViewById(R.id.skipleft).setOnClickListener(this);
        this.email.setText(this.prefsHelper.getPreferences().getString(getString(R.string.shared_user), ""));

        if (!this.email.getText().toString().equalsIgnoreCase(""))
            this.password.requestFocus();
    }

    /**
     * Handles the auth reply. Success hands the whole reply to onLoginSuccess. An invalid marker
     * is stripped, the form is switched with the left button, and the remaining text is shown.
     * Anything else goes to showReplyError. The checks use contains and run in order, so a reply
     * holding both markers counts as success.
     */
    public void onAuthResult(String result) {
        hideLoading();
        if (result.contains(getString(R.string.msg_success))) {
            onLoginSuccess(result);
            return;
        }
        if (result.contains(getString(R.string.msg_invalid))) {
            String message = result.replace(getString(R.string.msg_invalid), "");
            this.leftButton.performClick();
            AppUtils.showToastText(this, message);
            return;
        }
        showReplyError(result);
    }

    /**
     * The keyboard is hidden first for every click. The right button's current label decides
     * between login and sign-up, compared case-insensitively; any other label does nothing.
     */
    public void onClick(View view) {
        AppUtils.hideKeyboard(this);

        switch (view.getId()) {
            case R.id.buttonright:
                String buttonText = this.rightButton.getText().toString();

                if (buttonText.equalsIgnoreCase(getString(R.string.menu_login))) {
                    submitLogin();
                    return;
                }

                if (buttonText.equalsIgnoreCase(getString(R.string.menu_register))) {
                    submitSignup();
                    return;
                }
                break;
            case R.id.skipleft:
            case R.id.skipcenter:
                skipToRecharge();
                break;
            case R.id.forgetright:
                validateForgotEmail();
            default:
        }
    }

    /**
     * prefsHelper is assigned before super.onCreate so that it is already set for any overridden
     * method the base setup calls; bindViews reads it.
     */
    public void onCreate(Bundle savedInstanceState) {
        this.prefsHelper = new PreferenceStore(this);
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Defaults to the network-error text. If the reply carries the error marker, the marker is
     * removed and the rest is shown instead.
     */
    private void showReplyError(String result) {
        String message = getString(R.string.msg_network_error);

        if (result.contains(getString(R.string.msg_error))) {
            message = result.replace(getString(R.string.msg_error), "");
            // The view is flipped only while skipButton still refers to skipcenter, that is,
            // before flipCenter has run, so a second error does not flip it back.
            if (this.skipButton.getId() == R.id.skipcenter)
                flipCenter();
        }

        AppUtils.showToastText(this, message);
    }

    /**
     * The success marker is removed and the rest is split on the split-string resource, then read
     * by position: field 0 goes under shared_com, field 1 is parsed as the wallet float, and field
     * 2 is the username and the toast text. For example, with a split string of ";" the reply
     * "A1;12.5;sam" stores 12.5 and "sam". Fewer than three fields throws
     * ArrayIndexOutOfBoundsException, and a non-numeric field 1 throws NumberFormatException.
     */
    public void onLoginSuccess(String result) {
        String[] fields = result.replace(getString(R.string.msg_success), "").split(getString(R.string.msg_splitstring));
        AppUtils.showToastText(this, fields[2]);
        this.prefsHelper.getEditor().putFloat(getString(R.string.pref_wlt_amt), Float.parseFloat(fields[1]));
        this.prefsHelper.getEditor().putString(getString(R.string.shared_com), fields[0]);
        this.prefsHelper.getEditor().putString(getString(R.string.pref_username), fields[2]);
        this.prefsHelper.getEditor().putBoolean(getString(R.string.pref_loggedin), true);
        this.prefsHelper.getEditor().putBoolean(getString(R.string.shared_check), this.rememberBox.isChecked());
        String userEmail = this.email.getText().toString();
        this.prefsHelper.getEditor().putString(getString(R.string.shared_user), userEmail);
        this.prefsHelper.getEditor().remove(getString(R.string.pref_current_frag_tag));
        this.prefsHelper.getEditor().putBoolean(getString(R.string.shared_pending), false);


        // commit writes synchronously, so the session values are stored before
        // RechargeMainActivity is restarted.
        this.prefsHelper.getEditor().commit();

        ObjectStartIntent.restart(this, RechargeMainActivity.class, this.rechargeNumber);
        this.password.setText("");
        finish();
        // The email was read into userEmail before finish, and the account update runs
        // asynchronously after the screen closes.
        AppUtils.replaceAccountAsync(this, userEmail);
    }

    /**
     * onPause and onResume keep the static RechargeMainActivity.isResumed flag in step with this
     * screen being in the foreground.
     */
    public void onPause() {
        super.onPause();
        RechargeMainActivity.isResumed = false;
    }

    /**
     * On success it shows the message, remembers the email for the next login, clears the sign-up
     * fields and switches forms with the left button. Failures go through showReplyError.
     */
    public void onRegisterResult(String result) {
        hideLoading();

        if (result.contains(getString(R.string.msg_success))) {
            AppUtils.showToastText(this, result.replace(getString(R.string.msg_success), ""));
            this.prefsHelper.getEditor().putString(getString(R.string.shared_user), this.email.getText().toString());
            this.prefsHelper.getEditor().commit();

            this.fullName.setText("");
            this.mobile.setText("");
            this.password.setText("");
            this.confirmPassword.setText("");
            this.leftButton.performClick();
            return;
        }
        showReplyError(result);
    }

    public void onResume() {
        super.onResume();
        RechargeMainActivity.isResumed = true;
    }

    /**
     * Unlike the other handlers, an error reply switches forms with the left button instead of
     * flipping the view. A reply with no marker shows the network-error text.
     */
    public void onForgotResult(String result) {
        hideLoading();

        if (result.contains(getString(R.string.msg_success))) {
            AppUtils.showToastText(this, result.replace(getString(R.string.msg_success), ""));
            this.prefsHelper.getEditor().putString(getString(R.string.shared_user), this.email.getText().toString());
            this.prefsHelper.getEditor().commit();
            return;
        }

        String message = getString(R.string.msg_network_error);

        if (result.contains(getString(R.string.msg_error))) {
            message = result.replace(getString(R.string.msg_error), "");
            this.leftButton.performClick();
        }

        AppUtils.showToastText(this, message);
    }

    /**
     * The URL is the url_pre resource with the request type appended, for example "auth". From
     * Honeycomb on, the task runs on the thread-pool executor so it is not queued behind other
     * AsyncTasks; older versions use execute. Both calls return the task itself, so
     * setGuestService can be chained on it.
     */
    @SuppressLint("NewApi")
    public void sendRequest(
            ArrayList params, String requestType) {
        ServerRequestTask task = new ServerRequestTask(getString(R.string.url_pre) + requestType, requestType);
        if (AppUtils.supportsHoneycomb()) {
            ((ServerRequestTask) task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList[]{params})).setGuestService(this);
            return;
        }
        ((ServerRequestTask) task.execute(new ArrayList[]{params})).setGuestService(this);
    }

    /**
     * Passing false shows the progress bar and makes every action button unclickable; true hides
     * the bar with INVISIBLE, which keeps its layout space. It toggles whichever button skipButton
     * currently refers to.
     */
    public void setControlsEnabled(boolean enabled) {
        findViewById(R.id.lineprogressbar).setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
        this.rightButton.setClickable(enabled);
        this.leftButton.setClickable(enabled);
        this.skipButton.setClickable(enabled);
        findViewById(R.id.forgetright).setClickable(enabled);
    }

    /**
     * Only the dialog's positive button sends the reset request, through ForgotClickListener.
     */
    public void showForgotDialog() {
        ObjectDialog dialog = new ObjectDialog(this, 0);
        dialog.getIconView().setImageResource(R.drawable.tab_forgot_selected);
        dialog.getTitleView().setText(getString(R.string.dialog_forgot_title));
        dialog.getMessageView().setText(R.string.dialog_forgot_message);
        dialog.getPositiveButton().setText(getString(R.string.dialog_forgot_positive));
        dialog.getNegativeButton().setText(getString(R.string.dialog_forgot_negative));
        dialog.getPositiveButton().setOnClickListener(new  ForgotClickListener(this,dialog));
        dialog.setKeyListener();
        dialog.setNegativeListener(0);
        dialog.show();
    }

    public void showExtraPage() {
        flipCenter();
        sendGaView(R.string.ga_forget);
    }

    public void hideLoading() {
        setControlsEnabled(true);
    }

    /**
     * Only the password field submits the login from the keyboard. confirmPassword's listener is
     * removed so it cannot still submit the sign-up.
     */
    public void showSigninForm() {
        super.showSigninForm();

        this.confirmPassword.setOnEditorActionListener(null);
        this.password.setOnEditorActionListener(new SigninEditorListener(this)
        );
    }

    /**
     * In sign-up, confirmPassword becomes the submitting field and password's listener is removed.
     */
    public void showSignupForm() {
        super.showSignupForm();

        this.password.setOnEditorActionListener(null);

        this.confirmPassword.setOnEditorActionListener(new SignupEditorListener(this)
        );
        AppUtils.bindViewWatcher(this.mobile, this.email, 10);
    }

    /**
     * The connected preference counts as true when missing. The password is sent as an MD5 hash
     * and "remember me" as "y" or "n". prepareRequest disables the controls, and the reply
     * handler's hideLoading turns them back on.
     */
    void submitLogin() {
        if (this.prefsHelper.getPreferences().getBoolean(getString(R.string.pref_connected), true)) {
            if (AppUtils.validateLogin(this, this.email, this.password)) {
                ArrayList params = prepareRequest();
                params.add(new BasicNameValuePair(getString(R.string.url_l_u), this.email.getText().toString()));
                params.add(new BasicNameValuePair(getString(R.string.url_l_p), AppUtils.md5(this.password.getText().toString())));
                params.add(new BasicNameValuePair(getString(R.string.url_l_r), this.rememberBox.isChecked() ? "y" : "n"));
                sendRequest(params, "auth");
                sendGaEvent(R.string.ga_button_signin, R.string.ga_auth);
            }
        } else {

            AppUtils.showNoInternetToast(this);
        }

    }

    /**
     * Same connectivity check and request flow as submitLogin, with all sign-up fields validated
     * together first; the password is again sent MD5-hashed.
     */
    void submitSignup() {
        if (this.prefsHelper.getPreferences().getBoolean(getString(R.string.pref_connected), true)) {

            if (AppUtils.validateRegistration(
                    this, this.fullName, this.email,
                    this.mobile, this.password, this.confirmPassword)) {
                ArrayList params = prepareRequest();
                params.add(new BasicNameValuePair(getString(R.string.fav_favorite_name), this.fullName.getText().toString()));
                params.add(new BasicNameValuePair(getString(R.string.profile_map_email), this.email.getText().toString()));
                params.add(new BasicNameValuePair(getString(R.string.profile_map_mobile), this.mobile.getText().toString()));
                params.add(new BasicNameValuePair(getString(R.string.reg_pass), AppUtils.md5(this.password.getText().toString())));
                sendRequest(params, "signup");
                sendGaEvent(R.string.ga_button_signup, R.string.ga_auth);
            }
        } else {

            AppUtils.showNoInternetToast(this);
        }

    }

    /**
     * The email is checked here, but nothing is sent until the dialog's positive button is
     * pressed.
     */
    public void validateForgotEmail() {
        if (this.prefsHelper.getPreferences().getBoolean(getString(R.string.pref_connected), true)) {
            if (AppUtils.validateEmailWithEmpty(this, this.email, R.string.error_blank_email, R.string.error_valid_email)) {
                showForgotDialog();
            }
        } else {

            AppUtils.showNoInternetToast(this);
        }

    }

    /**
     * Every caller must reach a reply handler that calls hideLoading, because the controls stay
     * disabled until then.
     */
    public ArrayList prepareRequest() {
        setControlsEnabled(false);
        return AppUtils.buildBaseParams(this, this.prefsHelper);
    }

    /**
     * After the flip, skipleft is the visible skip control, so skipButton is repointed;
     * showReplyError uses this to tell that the flip has already happened.
     */
    public void flipCenter() {
        super.flipCenter();
        this.skipButton = ((Button) findViewById(R.id.skipleft));
    }

    /**
     * The skip flag is committed before leaving, so it is stored whichever exit is taken.
     */
    private void skipToRecharge() {
        this.prefsHelper.getEditor().putBoolean(getString(R.string.pref_skip_screen), true);
        this.prefsHelper.getEditor().commit();
        sendGaEvent(R.string.ga_button_skip, R.string.ga_skip_to_recharge);
        if (this.returnToPrevious) {
            onBackPressed();
            return;
        }
        ObjectStartIntent.start(this, RechargeMainActivity.class, rechargeNumber);
        finish();
    }

}
