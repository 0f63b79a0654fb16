/*
 * Click listener for the home icon that runs the activity's back handling and then records a back
 * event.
 */
package com.talberex.www.transwebview;

import android.view.View;

import com.talberex.www.R;

class BackButtonListener implements View.OnClickListener {
   final ActivityTransWebView activity;

  BackButtonListener(ActivityTransWebView activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      activity.onBackPressed();
      activity.trackEvent(R.string.ga_back, R.string.ga_icon);
  }
}
