/*
 * Handles taps on the plus-one button of RechargeStatusFragment using that fragment's client
 * state. If the client is not connected and a failure has been stored, the tap starts that
 * failure's resolution instead. Otherwise it launches the supplied intent with request code 0 and
 * tracks an event.
 */
package com.talberex.www.transwebview;

import android.content.Intent;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.plus.PlusOneButton;
import com.talberex.www.R;
import com.talberex.www.utils.PreferenceStore;

class PlusOneCallback implements PlusOneButton.OnPlusOneClickListener {
   final RechargeStatusFragment fragment;

   PlusOneCallback(RechargeStatusFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onPlusOneClick(Intent intent) {
      if (!fragment.plusClient.isConnected() && fragment.connectionResult != null) {

         fragment.resolveConnection(fragment.connectionResult);
      } else {
         try {

            fragment.startActivityForResult(intent,0);
            fragment.trackEvent(new PreferenceStore(fragment.getActivity()), R.string.menu_gplus_api, R.string.ga_recharge_status);
         } catch (Exception e) {
            // If launching the intent throws, the client is reconnected and the error is logged.
            fragment.plusClient.connect();
            fragment.logException(EasyTracker.getInstance(fragment.getActivity()), "onPlusOneClick() ", e);
         }
      }
   }
}
