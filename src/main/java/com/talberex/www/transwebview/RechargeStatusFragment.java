/*
 * Shows the outcome of a payment. loadStatus posts base parameters to the URL in the "urlstatus"
 * argument as a "recstatus" request, and onStatusReceived fills the layout from the returned map
 * of string arrays. A success status shows the plus-one button and schedules a rating dialog,
 * while other statuses hide the button. The buttons restart the main recharge activity or reload
 * the status. A Play services plus client is connected in onStart and disconnected in onStop. The
 * last connection failure is kept so PlusOneCallback can start its resolution on a tap.
 */
package com.talberex.www.transwebview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.plus.PlusClientBuilder;
import com.google.android.gms.plus.PlusClientWrapper;
import com.talberex.www.R;
import com.talberex.www.library.internal.BaseFragment;
import com.talberex.www.menu.RechargeMainActivity;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.utils.DelayedShowTask;
import com.talberex.www.utils.FormRequestTask;
import com.talberex.www.utils.ObjectDialog;
import com.talberex.www.utils.ObjectStartIntent;
import com.talberex.www.utils.PreferenceStore;
import com.talberex.www.utils.RechargeStatusListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.NameValuePair;

@SuppressLint({"NewApi", "InflateParams"})
public class RechargeStatusFragment extends BaseFragment implements View.OnClickListener,
      GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, RechargeStatusListener {

   // Built in onAttach only when Play services are available, otherwise null.
   PlusClientWrapper plusClient;
   // Last failure from onConnectionFailed; cleared by resolveConnection and again in onResume
   // after a resolution was started.
   ConnectionResult connectionResult;
   // Built on a success status and dismissed in onDestroyView if still showing.
   ObjectDialog rateDialog;
   private PlusOneButton plusOneButton;
   // Given to the button each time it is initialized in onResume.
   private final PlusOneButton.OnPlusOneClickListener plusOneCallback = new PlusOneCallback(this);
   View view;
   // Decides whether the main button restarts a recharge or only closes the screen.
   boolean paymentSuccessful;
   // Set once a resolution was started; reset whenever the view is created.
   boolean connectionResolved;

   private void loadStatus() {
      // Starts as true, so a reply without a "status" key leaves the main button acting as a
      // successful payment.
      paymentSuccessful = true;
      final PreferenceStore prefs = new PreferenceStore(getActivity());
      ((TextView) getActivity().findViewById(R.id.title)).setText(R.string.payment_status_title);
      getActivity().findViewById(R.id.dialog_progressBar).setVisibility(View.VISIBLE);
      // The connected preference defaults to true; offline, the reload button is shown and the
      // progress bar hidden so the user can retry.
      if (prefs.getPreferences().getBoolean(getString(R.string.pref_connected), true)) {
         ArrayList<NameValuePair> requestParams = AppUtils.buildBaseParams(getActivity(), prefs);

         // Same executor choice as the payment activity; the reply arrives in onStatusReceived.
         if (AppUtils.supportsHoneycomb()) {
            ((FormRequestTask) new FormRequestTask(getArguments().getString("urlstatus"), "recstatus").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestParams)).setRechargeStatusListener(this);
         } else {

            ((FormRequestTask) new FormRequestTask(getArguments().getString("urlstatus"), "recstatus").execute(requestParams)).setRechargeStatusListener(this);
         }

      } else {
         AppUtils.showNoInternetToast(getActivity());
         view.findViewById(R.id.rec_reload).setVisibility(View.VISIBLE);
         getActivity().findViewById(R.id.dialog_progressBar).setVisibility(View.GONE);
      }
   }

   private final void showRateDialog() {
      // The builder may return null, in which case no dialog is scheduled.
      rateDialog = AppUtils.buildRateDialog(getActivity());
      if (rateDialog != null) {
         AppUtils.scheduleShow(new DelayedShowTask(getActivity(), rateDialog));
      }
   }

   private void updateWalletAmount(String amt) {
      try {
         PreferenceStore prefs = new PreferenceStore(getActivity());
         // A non-numeric amount throws from parseFloat, which is caught and logged, leaving the
         // stored wallet amount unchanged.
         prefs.getEditor().putFloat(getString(R.string.pref_wlt_amt), Float.parseFloat(amt));
         prefs.getEditor().commit();
      } catch (Exception e) {
         logException(EasyTracker.getInstance(getActivity()), "UpdateWallet(String amt) ", e);
         e.printStackTrace();
      }
   }


   @Override
   public String getScreenName() {
      return getString(R.string.ga_recharge_status);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.frag_recharge_status, container, false);
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);

      // The plus client exists only when Play services are available, and it requests the add and
      // buy activity scopes.
      if (AppUtils.isPlayServicesAvailable(getActivity())) {
         PlusClientBuilder builder = new PlusClientBuilder(getActivity(), this, this);

         builder.setScopes("http://schemas.google.com/AddActivity", "http://schemas.google.com/BuyActivity");
         plusClient = builder.build();
      }
   }

   @Override
   public final void onConnected(Bundle connectionHint) {
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // A new view starts with no resolution in progress.
      connectionResolved = false;
      view.findViewById(R.id.rec_reload).setOnClickListener(this);
      view.findViewById(R.id.rec_trans_button).setOnClickListener(this);
      view.findViewById(R.id.rec_wallet_button).setOnClickListener(this);
      getActivity().findViewById(R.id.dialog_hProgressBar).setVisibility(View.GONE);
      // Kept so loadStatus and onStatusReceived can reach this layout's views.
      this.view = view;

      if (AppUtils.isPlayServicesAvailable(getActivity())) {

         // Find the Google+ PlusOneButton:
         plusOneButton = (PlusOneButton) view.findViewById(R.id.plus_one_button);
      }
      // The status request starts as soon as the view exists.
      loadStatus();
   }

   @Override
   public final void onConnectionFailed(ConnectionResult result) {
      // The failure is only stored here; its resolution waits until the plus-one button is tapped
      // while disconnected.
      connectionResult = result;
   }

   @Override
   public void onStatusReceived(HashMap response) {
      try {
         // An empty map shows only the reload button. Keys are handled in the key set's iteration
         // order, which is also the order "tr_" rows are appended.
         if (!response.isEmpty()) {
            ((TextView) getActivity().findViewById(R.id.title)).setText(R.string.payment_status_confirmation);
            Set keys = response.keySet();
            TableLayout table = (TableLayout) view.findViewById(R.id.rec_tablelayout);
            for (Object k : keys) {
               String key = (String) k;
               int drawableImage;
               if (key.equalsIgnoreCase("status")) {
                  // Every value is a String array whose first element is the value; "tr_" keys
                  // also use a second element, so {"Amount","100"} adds a row reading Amount |
                  // 100.
                  String[] values = (String[]) response.get(key);
                  if (values[0].equalsIgnoreCase("success")) {
                     drawableImage = R.drawable.trans_success;
                     paymentSuccessful = true;
                     // A rating dialog is scheduled and the plus-one button shown each time a
                     // success status is handled.
                     showRateDialog();
                     if (plusOneButton != null) {
                        plusOneButton.setVisibility(View.VISIBLE);
                     }

                  } else {
                     drawableImage = R.drawable.trans_failure;
                     paymentSuccessful = false;
                     if (plusOneButton != null)
                        plusOneButton.setVisibility(View.GONE);
                  }
                  ((TextView) view.findViewById(R.id.rec_trans_title)).setCompoundDrawablesWithIntrinsicBounds(drawableImage, 0, 0, 0);
               } else if (key.equalsIgnoreCase("status_message")) {
                  String s = ((String[]) response.get(key))[0];
                  ((TextView) view.findViewById(R.id.rec_trans_title)).setText(Html.fromHtml(s));
               } else if (key.equalsIgnoreCase("table_title")) {
                  table.setVisibility(View.VISIBLE);
                  String s = ((String[]) response.get(key))[0];
                  ((TextView) view.findViewById(R.id.rec_table_title)).setText(Html.fromHtml(s));
               } else if (key.startsWith("tr_")) {
                  TableRow row = (TableRow) LayoutInflater.from(getActivity()).inflate(R.layout.tablerow_recharge_status, null);
                  String name = ((String[]) response.get(key))[0];
                  ((TextView) row.findViewById(R.id.row_heading)).setText(Html.fromHtml(name));
                  String value = ((String[]) response.get(key))[1];
                  ((TextView) row.findViewById(R.id.row_value)).setText(Html.fromHtml(value));
                  table.addView(row);
               } else if (key.equalsIgnoreCase("message_title")) {
                  TextView messageText = (TextView) view.findViewById(R.id.rec_message_title);
                  messageText.setVisibility(View.VISIBLE);
                  String text = ((String[]) response.get(key))[0];
                  messageText.setText(Html.fromHtml(text));
               } else if (key.equalsIgnoreCase("message_body")) {
                  TextView messageText = (TextView) view.findViewById(R.id.rec_message_body);
                  messageText.setVisibility(View.VISIBLE);
                  String text = ((String[]) response.get(key))[0];
                  messageText.setText(Html.fromHtml(text));
               } else if (key.equalsIgnoreCase("help_title")) {
                  TextView messageText = (TextView) view.findViewById(R.id.rec_help_title);
                  messageText.setVisibility(View.VISIBLE);
                  String text = ((String[]) response.get(key))[0];
                  messageText.setText(Html.fromHtml(text));
               } else if (key.equalsIgnoreCase("help_message")) {
                  TextView messageText = (TextView) view.findViewById(R.id.rec_help_message);
                  messageText.setVisibility(View.VISIBLE);
                  String text = ((String[]) response.get(key))[0];
                  messageText.setText(Html.fromHtml(text));
                  // Only the help message gets clickable links.
                  messageText.setLinksClickable(true);
                  messageText.setMovementMethod(LinkMovementMethod.getInstance());

               } else if (key.equalsIgnoreCase("button_text")) {
                  Button transButton = (Button) view.findViewById(R.id.rec_trans_button);
                  String s = ((String[]) response.get(key))[0];
                  transButton.setText(s);
               } else if (key.equalsIgnoreCase("wlt_amt")) {
                  String s = ((String[]) response.get(key))[0];
                  // The wallet amount is saved to preferences as a float.
                  updateWalletAmount(s);
               } else if (key.equalsIgnoreCase("get_wallet")) {
                  PreferenceStore prefs = new PreferenceStore(getActivity());
                  // The wallet button is shown only to users not logged in; the preference
                  // defaults to false, so it shows when unset.
                  boolean loggedIn = prefs.getPreferences().getBoolean(getString(R.string.pref_loggedin), false);
                  if (!loggedIn)
                     view.findViewById(R.id.rec_wallet_button).setVisibility(View.VISIBLE);

               }
            }
            // The result area appears only after every key has been handled.
            view.findViewById(R.id.rec_trans_scroll).setVisibility(View.VISIBLE);
         } else
            view.findViewById(R.id.rec_reload).setVisibility(View.VISIBLE);
         getActivity().findViewById(R.id.dialog_progressBar).setVisibility(View.GONE);
      } catch (Exception e) {
         // A bad cast or a too-short array lands here: reload is shown and the progress bar
         // hidden, though rows added before the failure stay in the table.
         e.printStackTrace();
         view.findViewById(R.id.rec_reload).setVisibility(View.VISIBLE);
         getActivity().findViewById(R.id.dialog_progressBar).setVisibility(View.GONE);
         logException(EasyTracker.getInstance(getActivity()), "Exception FragmentRechargeStatus ", e);
      }
   }


   public final void resolveConnection(ConnectionResult result) {
      try {

         // Uses the error code as the request code; the flag is set only when starting the
         // resolution does not throw, and a send failure falls back to reconnecting.
         result.startResolutionForResult(getActivity(), result.getErrorCode());
         connectionResolved = true;
      } catch (IntentSender.SendIntentException e) {
         plusClient.connect();

      } finally {
         // Cleared in every case so the same failure is not resolved twice.
         connectionResult = null;
      }
   }

   @Override
   public final void onDisconnected() {
      // Reconnects whenever the client reports a disconnect.
      plusClient.connect();
   }

   @Override
   public void onStart() {
      super.onStart();
      if (plusClient != null) {
         plusClient.connect();
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      if (plusOneButton != null) {
         // Re-initialized on every resume with the app's store page and the shared callback.
         plusOneButton.initialize("https://play.google.com/store/apps/details?id="
               + "com.talberex.www",
               plusOneCallback);
      }
      // After returning from a resolution, any failure stored meanwhile is discarded.
      if (connectionResolved) {
         connectionResult = null;
      }
   }


   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.rec_trans_button:
            // On success the main recharge activity is started and a recharge-again event is
            // tracked; otherwise only a try-again event is tracked. The activity finishes in both
            // cases.
            if (paymentSuccessful) {
               try {
                  ObjectStartIntent.start(getActivity(), RechargeMainActivity.class, true, false);
               } catch (Exception e) {
                  logException(EasyTracker.getInstance(getActivity()), "RechargeAgain() ", e);
               }
               trackEvent(R.string.ga_recharge_again, R.string.ga_button);
            } else
               trackEvent(R.string.ga_try_again, R.string.ga_button);
            getActivity().finish();
            break;
         case R.id.rec_wallet_button:
            try {
               // Same target activity as the main button but with the opposite pair of flags.
               ObjectStartIntent.start(getActivity(), RechargeMainActivity.class, false, true);
            } catch (Exception e) {
               logException(EasyTracker.getInstance(getActivity()), "startRecharge() ", e);
            }
            trackEvent(R.string.ga_getzwpassword, R.string.ga_button);
            getActivity().finish();
            break;
         case R.id.rec_reload:
            // The clicked view is the reload button itself; it is hidden and loadStatus runs
            // again, which resets paymentSuccessful to true.
            v.findViewById(R.id.rec_reload).setVisibility(View.GONE);
            loadStatus();
            break;
      }
   }

   @Override
   public void onStop() {
      super.onStop();
      // Paired with the connect in onStart.
      if (plusClient != null)
         plusClient.disconnect();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      try {
         // Dismisses the rating dialog only while it is showing, so it does not outlive the view;
         // any exception is printed and ignored.
         if (rateDialog != null && rateDialog.getDialog().isShowing())
            rateDialog.dismiss();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
