/*
 * Closes the dialog and opens the system wireless settings screen from the dialog's button.
 */
package com.talberex.www.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class WirelessSettingsClickListener implements View.OnClickListener {
    private final ObjectDialog dialog;
    private final Context context;

    WirelessSettingsClickListener(ObjectDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    public void onClick(View view) {
        // The dialog is cancelled before the settings activity starts, so it is gone when the user
        // comes back.
        dialog.getDialog().cancel();

        Intent settingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        context.startActivity(settingsIntent);
    }
}
