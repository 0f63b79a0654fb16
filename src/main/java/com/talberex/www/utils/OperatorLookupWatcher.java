/*
 * Watches a phone-number field and, once the text reaches the expected length or 10 characters,
 * asks the server for the number's operator. It builds request parameters from a shared base list
 * plus the number and purpose, checks a stored connected flag, and starts a ServerRequestTask for
 * the "operatorupdate" action whose result goes to the callback host. The host object must be both
 * a CircleRechargeFragment, for its activity, and a RechargeCallback, or the casts fail.
 */
package com.talberex.www.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.talberex.www.R;
import com.talberex.www.recharge.CircleRechargeFragment;
import com.talberex.www.recharge.RechargeCallback;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class OperatorLookupWatcher implements TextWatcher {
    /**
     * Length that counts as a complete number; a length of 10 triggers the lookup too, so with 11
     * both 10 and 11 characters send a request.
     */
    private final int expectedLength;
    private final ArrayList baseParams;
    private final TextView view;
    private final String endpoint;
    private final String purpose;
    private final Object callbackHost;

    OperatorLookupWatcher(int expectedLength, ArrayList baseParams, TextView view,
                          String purpose, Object callbackHost, String endpoint) {
        this.expectedLength = expectedLength;
        this.baseParams = baseParams;
        this.view = view;
        this.purpose = purpose;
        this.callbackHost = callbackHost;
        this.endpoint = endpoint;
    }

    @SuppressLint("NewApi")
    public void afterTextChanged(Editable editable) {

        // Request the operator once a complete number has been entered
        if (editable.length() == expectedLength || editable.length() == 10) {
            // Numbers starting with AppUtils.lookedUpPrefix are skipped and send no request.
            if (!editable.toString().startsWith(AppUtils.lookedUpPrefix)) {
                // Each lookup sends its own copy of the shared list with one number and purpose,
                // so the shared list, which another request may be reading, is left as it is.
                ArrayList params = new ArrayList(baseParams);
                // The number is read from the bound TextView, not from the editable passed in.
                params.add(new BasicNameValuePair("recharge_number", view.getText().toString()));
                params.add(new BasicNameValuePair("for", purpose));

                Context context = ((CircleRechargeFragment)callbackHost).getActivity();

                PreferenceStore prefs = new PreferenceStore(context);
                SharedPreferences options = prefs.getPreferences();
                // Without the stored connected flag, which defaults to false, no request is sent
                // and the field is left as typed.
                boolean connected = options.getBoolean(
                        context.getString(R.string.pref_connected),
                        false);

                if (connected) {
                    // Where AppUtils.supportsHoneycomb is true, the task runs on the thread-pool
                    // executor so it can run alongside other tasks; otherwise plain execute is
                    // used. Both pass the same single parameter list.
                    if (AppUtils.supportsHoneycomb()) {
                        ((ServerRequestTask) new ServerRequestTask(endpoint, "operatorupdate")
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList[]{params}))
                                .setOperatorService((RechargeCallback)callbackHost);
                    }
                    else {
                        ((ServerRequestTask) new ServerRequestTask(endpoint, "operatorupdate")
                                .execute(new ArrayList[]{params})).setOperatorService((RechargeCallback) callbackHost);
                    }
                }
            }
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
