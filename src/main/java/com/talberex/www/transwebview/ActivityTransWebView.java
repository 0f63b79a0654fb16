/*
 * Runs the payment screen from a serialized request map passed in the launching intent. For any
 * payment that is not "wallet", it first posts the operator, amount, type and optional circle to a
 * "checkamt" endpoint, and onResult then picks the next step. That step is either opening the web
 * fragment, offering a sliding list of valid amounts, or showing a toast and closing. Picking an
 * amount rewrites the map, puts a freshly built payment URL into the intent extras and opens the
 * web fragment. showUrlStatus swaps in the status fragment. onSaveInstanceState and onResume
 * together hold that swap back while the activity's state is saved.
 */
package com.talberex.www.transwebview;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.talberex.www.R;
import com.talberex.www.library.internal.BaseActivity;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.utils.FormRequestTask;
import com.talberex.www.widget.spinner.SpinnerItem;
import com.talberex.www.widget.spinner.SpinnerRowAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("NewApi")
public class ActivityTransWebView extends BaseActivity implements ResultListener {

    /**
     * Request map taken from the "HashMap" extra, keyed by string resources with String values;
     * when it is absent the activity shows an error toast and finishes in onCreate.
     */
    HashMap params;
    ListView listView;
    /**
     * Set in onSaveInstanceState when nothing is pending and cleared in onResume; while true,
     * showUrlStatus stores its URL in pendingUrl instead of committing a fragment transaction.
     */
    private volatile boolean stateSaved;
    /**
     * Status URL held back by showUrlStatus while the state is saved, replayed once in onResume
     * and then cleared.
     */
    String pendingUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stateSaved = false;
        getSupportActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_webview);
        // Only a serialized extra under "HashMap" counts; without it the error branch below
        // finishes the activity.
        if (getIntent().getSerializableExtra("HashMap") != null) {
            params = (HashMap) getIntent().getSerializableExtra("HashMap");

        } else {
            params = null;
        }
        if (params != null) {
            ((TextView) findViewById(R.id.title)).setText(R.string.payment);
            findViewById(R.id.dialog_progressBar).setVisibility(View.VISIBLE);
            ImageView homeButton = (ImageView) findViewById(R.id.icon);
            homeButton.setImageResource(R.drawable.button_home);
            homeButton.setClickable(true);
            homeButton.setOnClickListener(new BackButtonListener(this));
            // Any recharge-for value other than "wallet", compared case-insensitively, runs the
            // amount check first; for wallet the map extra is removed so the fragment built from
            // the extras does not receive it.
            if (!((String) params.get(getString(R.string.rec_map_recharge_for))).equalsIgnoreCase("wallet")) {
                checkAmount();

            } else {
                getIntent().removeExtra("HashMap");
                showWebViewFragment();
            }
        } else {
            AppUtils.showToast(this, R.string.error_trans_submit);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag must be cleared before replaying, otherwise showUrlStatus would just store the
        // URL again instead of committing.
        if (stateSaved && pendingUrl != null) {
            stateSaved = false;
            showUrlStatus(pendingUrl);
            pendingUrl = null;
        }
        // Cleared even when nothing was pending, so later showUrlStatus calls commit straight
        // away.
        stateSaved = false;
    }

    @Override
    public void onSaveInstanceState(Bundle toSave) {
        super.onSaveInstanceState(toSave);
        // When a URL is already pending the flag is left as it is, so the pending URL is not
        // overwritten by a direct commit.
        if (pendingUrl == null) {
            stateSaved = true;
        }
    }


    private void checkAmount() {

        // Base parameters plus four values copied from the map; the circle id is added only when
        // the circle preference is on (default off). The reply reaches onResult through the
        // check-amount listener.
        ArrayList<NameValuePair> requestParams = AppUtils.buildBaseParams(this, prefsHelper);
        requestParams.add(new BasicNameValuePair(getString(R.string.rec_map_operator_id), (String) params.get(getString(R.string.rec_map_operator_id))));
        requestParams.add(new BasicNameValuePair(getString(R.string.rec_map_recharge_for), (String) params.get(getString(R.string.rec_map_recharge_for))));
        requestParams.add(new BasicNameValuePair(getString(R.string.rec_map_amount), (String) params.get(getString(R.string.rec_map_amount))));
        requestParams.add(new BasicNameValuePair(getString(R.string.rec_map_rtype), (String) params.get(getString(R.string.rec_map_rtype))));
        if (prefsHelper.getPreferences().getBoolean(getString(R.string.pref_circle_visible), false)) {
            requestParams.add(new BasicNameValuePair(getString(R.string.rec_map_circle_id), (String) params.get(getString(R.string.rec_map_circle_id))));
        }
        // From Honeycomb on the task runs on the thread-pool executor rather than the default
        // serial one; older versions use plain execute.
        if (AppUtils.supportsHoneycomb()) {
            ((FormRequestTask) new FormRequestTask(getString(R.string.url_pre) + "checkamt", "checkamt").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestParams)).setCheckAmountListener(this);
        } else
            ((FormRequestTask) new FormRequestTask(getString(R.string.url_pre) + "checkamt", "checkamt").execute(requestParams)).setCheckAmountListener(this);

    }

    /**
     * The fragment gets the intent extras as they are at this moment, so whatever callers removed
     * or added beforehand (the map, "url") decides its arguments.
     */
    private void showWebViewFragment() {
        TransWebViewFragment frag = new TransWebViewFragment();
        frag.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, frag).commit();
    }

    /**
     * A null message is treated as empty, which falls through to the network error branch and
     * closes the activity.
     */
    @Override
    public void onResult(String message, HashMap amounts) {
        if (message == null) message = "";
        // Success shows the web page. An error with a non-empty amounts map shows the list of
        // valid amounts, and an empty map still shows the web page. Any exception in that branch
        // toasts a network error and finishes.
        if (message.contains(getString(R.string.msg_success))) {
            showWebViewFragment();
        } else if (message.contains(getString(R.string.msg_error))) {
            message = message.replace(getString(R.string.msg_error), "");
            try {
                if (!amounts.isEmpty()) {
                    AppUtils.showToast(this, R.string.invalid_check_msg);
                    showAmountList(amounts);
                } else {
                    showWebViewFragment();
                }

            } catch (Exception e) {
                e.printStackTrace();
                logException(EasyTracker.getInstance(this), "ActivityTransWebView Checkamt ", e);
                AppUtils.showToastText(this, getString(R.string.msg_network_error));
                finish();
            }

        } else {
            // Messages with the invalid marker show their remaining text; messages with no known
            // marker show the generic network error. Either way the activity finishes.
            if (message.contains(getString(R.string.msg_invalid))) {
                message = message.replace(getString(R.string.msg_invalid), "");
            } else {
                message = getString(R.string.msg_network_error);
            }
            AppUtils.showToastText(this, message);
            finish();
        }
    }

    /**
     * Slides the hidden frame in and fills its list from the amounts map; the click listener
     * receives the same item list as the adapter, so a tapped position maps to the right item.
     */
    private void showAmountList(HashMap amounts) {
        Animation slide = AnimationUtils.loadAnimation(this, R.anim.translatelist);
        View frame = findViewById(R.id.sliding_left_frame);
        frame.setVisibility(View.VISIBLE);
        frame.clearAnimation();
        frame.startAnimation(slide);

        slide.setAnimationListener(new SlidingAnimationListener(this, frame));

        List<SpinnerItem> list = AppUtils.buildSpinnerItems(amounts, true);
        listView = (ListView) findViewById(R.id.listV);

        listView.setAdapter(new SpinnerRowAdapter(this, R.layout.row_invalid_amt, R.id.row_heading, list));
        listView.setOnItemClickListener(new AmountItemClickListener(this, list));

    }


    void submitAmount(SpinnerItem item) {
        // Only the digits of the displayed name are kept: for example "Rs. 1,250" becomes "1250".
        // The amount type comes from the item.
        params.put(getString(R.string.rec_map_amount), item.getName().replaceAll("[^\\d]", ""));
        params.put(getString(R.string.rec_map_rtype), item.getType());
        // The connected preference defaults to true. A null payment URL shows the submit error;
        // when offline, a no-internet toast is shown and nothing is submitted.
        if (prefsHelper.getPreferences().getBoolean(getString(R.string.pref_connected), true)) {
            String url = AppUtils.buildPaymentUrl(this, prefsHelper, params);
            if (url != null) {
                // The map extra is dropped and "url" replaced so the web fragment is given only
                // the new payment URL.
                getIntent().removeExtra("HashMap");
                getIntent().removeExtra("url");
                getIntent().putExtra("url", url);
                showWebViewFragment();
            } else
                AppUtils.showToast(this, R.string.error_trans_submit);
        } else
            AppUtils.showNoInternetToast(this);
    }

    public void showUrlStatus(String url) {
        // After the state is saved the fragment transaction is deferred until onResume
        if (stateSaved) {
            pendingUrl = url;
            return;
        }
        try {
            // Stored under "urlstatus", the key RechargeStatusFragment reads from its arguments;
            // any exception from the transaction is logged and swallowed, leaving the current
            // fragment shown.
            getIntent().putExtra("urlstatus", url);
            RechargeStatusFragment frag = new RechargeStatusFragment();
            frag.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, frag).commit();
        } catch (Exception ex) {
            logException(EasyTracker.getInstance(this), "ActivityTransWebView replaceFragmentToShowXml() ", ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with activityStop in onStop so the analytics session tracks the visible period.
        EasyTracker.getInstance(this).activityStart(this);
        trackScreen(R.string.ga_payment);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }


}
