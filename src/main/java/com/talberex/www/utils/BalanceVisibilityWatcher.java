/*
 * Watches an amount field and hides a given view while the typed whole number is larger than the
 * wallet amount saved in preferences, showing it again otherwise.
 */
package com.talberex.www.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.talberex.www.R;

class BalanceVisibilityWatcher implements TextWatcher {
    private final Context context;
    private final View view;

    BalanceVisibilityWatcher(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public void afterTextChanged(Editable editable) {
        // Only all-digit text is checked; empty text, decimals or signs leave the view as it was,
        // which also keeps parseDouble from failing.
        if (editable.toString().matches("\\d+")) {

            PreferenceStore prefs = new PreferenceStore(context);
            SharedPreferences options = prefs.getPreferences();

            // Hide the view when the entered amount exceeds the stored wallet amount
            double amount = Double.parseDouble(editable.toString().replaceAll("[^\\d]",""));
            // With no stored amount the default 0 applies, so any positive entry hides the view;
            // for example a stored 50.0 and a typed 75 give INVISIBLE, while a typed 40 gives
            // VISIBLE.
            float walletAmount = options.getFloat(context.getString(R.string.pref_wlt_amt), 0);
            if (amount > walletAmount) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
