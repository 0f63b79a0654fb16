/*
 * Positive-button handler of the forgot-password dialog. It builds the base parameters (which
 * disables the activity's controls), adds the entered email, sends a "forgetpasswd" request,
 * closes the dialog and records an analytics event.
 */
package com.talberex.www.guest;

import android.view.View;

import com.talberex.www.R;
import com.talberex.www.utils.ObjectDialog;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class ForgotClickListener
        implements View.OnClickListener {

    final ActivityGuest owner;
    private final ObjectDialog dialog;

    ForgotClickListener(ActivityGuest activityGuest,ObjectDialog objectDialog){
        owner=activityGuest;
        dialog= objectDialog;}
    public void onClick(View view) {

            ArrayList params = owner.prepareRequest();
            params.add(new BasicNameValuePair(owner.getString(R.string.profile_map_email), owner.email.getText().toString()));
            owner.sendRequest(params, "forgetpasswd");
            dialog.getDialog().dismiss();
            owner.sendGaEvent(R.string.ga_button_forget, R.string.ga_auth);

        }
    }
