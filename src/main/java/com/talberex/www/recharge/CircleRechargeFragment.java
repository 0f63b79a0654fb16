/*
 * Adds a circle spinner, shown and loaded only when the circle preference is set, and a number
 * lookup whose success reply selects operator and circle and fills the amount. Circles load like
 * operators, and replies arrive in onCirclesReceived. onReply parses the lookup reply, and
 * fillRechargeForm feeds a favourite through that same parser. Submitting runs validateRecharge,
 * then circle and base validation, then circle parameters and the base transaction.
 */
package com.talberex.www.recharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.analytics.tracking.android.EasyTracker;
import com.talberex.www.R;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.utils.FormRequestTask;
import com.talberex.www.widget.spinner.SpinnerItem;
import com.talberex.www.widget.spinner.SpinnerRowAdapter;
import com.talberex.www.widget.spinner.WidgetCustomSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

@SuppressLint("NewApi")
public abstract class CircleRechargeFragment extends BaseRechargeFragment implements CircleListener {

	WidgetCustomSpinner circleSpinner;
	boolean circlesLoaded, circlePending, circlesRetried;
	List circleList;
	int validationMode;
	/**
	 * numberPrefix becomes the first four digits after a successful lookup, or "tr" for shorter
	 * numbers.
	 */
	String circleName, circleId, numberPrefix = "t";

	/**
	 * requestParams is whatever list the latest load request built when the watcher is bound.
	 */
	@Override
	public void bindFieldWatchers() {
		super.bindFieldWatchers();
		AppUtils.bindViewWatcher(numberField, amountField, 10);
		AppUtils.bindOperatorLookupWatcher(numberField, 4, getString(R.string.url_pre) + "check",
				this, requestParams, numberPrefix, getRechargeFor());
	}

	/**
	 * super has locked the buttons, so both failure branches unlock them.
	 */
	@Override
	public void onSubmit() {
		super.onSubmit();
		if (AppUtils
				.validateRecharge(getActivity(), numberField, amountField, validationMode)) {
			if (validateForm()) {
				prepareTransaction();
			} else {
				enableButtons();
			}
		} else {
			enableButtons();
		}
	}

	@Override
	public String getRechargeFor() {
		return "";
	}

	protected void loadCircles() {
		requestParams = new ArrayList();
		requestParams.add(new BasicNameValuePair(getString(R.string.spinner_for), getRechargeFor()));
		if (AppUtils.supportsHoneycomb()) {
			((FormRequestTask) new FormRequestTask(getString(R.string.url_pre) + "circles",
					"circle").
					executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestParams)).
					setCircleService(this);
		} else {
			((FormRequestTask) new FormRequestTask(getString(R.string.url_pre) + "circles",
					"circle").execute(requestParams)).setCircleService(this);
		}
	}

	protected void populateCircles() {
		circleSpinner.setAdapter(new SpinnerRowAdapter(getActivity(),
				R.layout.row_spinner, circleList));
	}

	/**
	 * The circle is checked first, so its error shows before the operator error.
	 */
	@Override
	public boolean validateForm() {
		if (validateCircle()) {
			if (super.validateForm()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * With circles hidden this passes without setting circleId.
	 */
	private boolean validateCircle() {
		if (prefs.getPreferences().getBoolean(
				getString(R.string.pref_circle_visible), false)) {
			circleId = (circleList == null) ? "" :
					((SpinnerItem) circleList.get(circleSpinner
							.getSelectedItemPosition())).getType();
			if (!circleId.equalsIgnoreCase("")) {
				circleName = (circleList == null) ? "" :
						((SpinnerItem) circleList.get(circleSpinner
								.getSelectedItemPosition())).getName();
				return true;
			} else {
				AppUtils.showToast(getActivity(), R.string.error_circle);
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Circle keys go in first, because super may submit or open the password dialog.
	 */
	@Override
	public void prepareTransaction() {
		if (prefs.getPreferences().getBoolean(
				getString(R.string.pref_circle_visible), false)) {
			transactionParams.put(getString(R.string.rec_map_circle_id), circleId);
			transactionParams.put(getString(R.string.trans_map_circle_name), circleName);
		}
		super.prepareTransaction();
	}

	/**
	 * super must run first, since it inflates rootView; circleSpinner stays null when circles are
	 * hidden.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (prefs.getPreferences().getBoolean(
				getString(R.string.pref_circle_visible), false)) {
			circleSpinner = (WidgetCustomSpinner) rootView.findViewById(R.id.circle);
			circleSpinner.setVisibility(View.VISIBLE);
			if (circlesLoaded) {
				populateCircles();
			} else if (attached && circlePending) {
				loadCircles();
			}
		}
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (prefs.getPreferences().getBoolean(
				getString(R.string.pref_circle_visible), false)) {
			circlePending = false;
			loadCircles();
		}
	}

	@Override
	public void onCirclesReceived(HashMap circles) {
		try {
			if (!circles.isEmpty()) {
				if (!circlesLoaded) {
					circleList = AppUtils.buildSpinnerItemsPlain(circles);
					circlesLoaded = true;
				}
				populateCircles();
			} else if (!circlesRetried) {
				// An empty reply is requested once more; a second empty one leaves the list empty.
				circlesRetried = true;
				loadCircles();
			}
		} catch (Exception e) {
			logException(EasyTracker.getInstance(getActivity()), "passCircle() ", e);
			e.printStackTrace();
		} finally {
			if (!isAdded()) {
				circlePending = true;
			}
		}
	}

	/**
	 * A reply "<success>AT<split>DL<split>199" gives fields AT, DL and 199: operator AT, circle DL
	 * if visible, amount 199. With fewer than three fields the amount is cleared. Every reply
	 * returns true.
	 */
	@Override
	public boolean onReply(String reply) {
		if (super.onReply(reply)) {
			numberPrefix = (numberField.getText().toString().length() < 4) ? "tr" :
					numberField.getText().toString().substring(0, 4);
			AppUtils.setLookedUpPrefix(numberPrefix);
			// success marker followed by operator, circle and amount, joined by the split string
			String[] fields = reply.replace(getString(R.string.msg_success), "")
					.split(getString(R.string.msg_splitstring));
			operatorSpinner
					.setSelection(findSpinnerPosition(operatorSpinner, fields[0]));
			if (prefs.getPreferences().getBoolean(
					getString(R.string.pref_circle_visible), false)) {
				circleSpinner.setSelection(findSpinnerPosition(circleSpinner,
						fields[1]));
			}
			amountField.setText((fields.length < 3) ? "" : fields[2]);
		}
		return true;
	}

	/**
	 * Builds a success reply from the favourite's operator id, circle id and amount.
	 */
	public void fillRechargeForm(HashMap map) {
		CharSequence number = (CharSequence) map.get(getString(R.string.rec_map_number));
		// the favourite brings its own operator, circle and amount: no lookup to overwrite them
		AppUtils.setLookedUpPrefix(String.valueOf(number));
		numberField.setText(number);
		onReply(getString(R.string.msg_success)
				+ map.get(getString(R.string.fav_map_operator_id))
				+ getString(R.string.msg_splitstring)
				+ map.get(getString(R.string.fav_map_circle_id))
				+ getString(R.string.msg_splitstring)
				+ map.get(getString(R.string.rec_map_amount)));
	}

	/**
	 * prefs already exist because onAttach runs first.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (prefs.getPreferences().getBoolean(
				getString(R.string.pref_circle_visible), false)) {
			circlesLoaded = false;
		}
	}

}
