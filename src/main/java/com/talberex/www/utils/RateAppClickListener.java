/*
 * Handles the rate-app button: opens the app's store page, saves in preferences that the user
 * rated, closes the dialog and logs an analytics event whose category is the user from
 * AppUtils.getAnalyticsUser.
 */
package com.talberex.www.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.talberex.www.R;

class RateAppClickListener implements View.OnClickListener {
    private final Context context;
    private final PreferenceStore prefs;
    private final ObjectDialog dialog;

    RateAppClickListener(Context context, PreferenceStore prefs, ObjectDialog dialog) {
        this.context = context;
        this.prefs = prefs;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        try {
            AppUtils.showToast(context, R.string.wait);
            // The market: URI needs a store app; if starting it throws, the same page is opened
            // through the web URL instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "market://details?id=com.talberex.www")));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "http://play.google.com/store/apps/details?id=com.talberex.www")));
        }

        // The rated flag is saved whichever of the two pages opened.
        prefs.getEditor().putBoolean(context.getString(R.string.pref_rated), true);
        prefs.getEditor().commit();

        dialog.dismiss();

        Tracker tracker = EasyTracker.getInstance(context);
        // Action and label come from the rate-menu and dialog strings; no value is sent.
        tracker.send(MapBuilder.createEvent(
                AppUtils.getAnalyticsUser(context, prefs),
                context.getString(R.string.menu_rate),
                context.getString(R.string.ga_dialog),
                null).build());
    }
}
