package com.talberex.www.transwebview;

import android.content.Context;
import android.content.Intent;

import com.google.analytics.tracking.android.EasyTracker;
import com.talberex.www.R;
import com.talberex.www.utils.PreferenceStore;

/**
 * Handles +1 clicks: resolves a pending connection problem first, otherwise launches the given
 * intent.
 */
class PlusOneCallback implements com.google.android.gms.plus.d {
   final RechargeStatusFragment fragment;

   PlusOneCallback(RechargeStatusFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void a(Intent intent) {
      // Dereferences plusClient without a null check, so it relies on the button only existing
      // when Play Services built the client.
      if (!fragment.plusClient.isConnected() && fragment.connectionResult != null) {

         fragment.resolveConnection(fragment.connectionResult);
      } else {
         try {

            fragment.a(intent,0);
            fragment.trackEvent(new PreferenceStore(fragment.d()), R.string.menu_gplus_api, R.string.ga_recharge_status);
         } catch (Exception e) {
            // If launching fails the client is reconnected and the error logged.
            fragment.plusClient.connect();
            fragment.logException(EasyTracker.getInstance((Context) fragment.d()), "onPlusOneClick() ", e);
         }
      }
   }
}
