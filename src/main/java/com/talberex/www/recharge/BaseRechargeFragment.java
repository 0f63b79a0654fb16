/*
 * Runs a recharge form: when attached it asks the server for operators, fills the operator
 * spinner, and on submit validates the form, builds a transaction map and starts a payment.
 * Submitting goes onSubmit, then validateForm, then prepareTransaction. validateForm must come
 * first because it creates transactionParams and sets operatorId, operatorName and paymentOption.
 * prepareTransaction then either opens the wallet password dialog or calls submitTransaction.
 * Failed paths call enableButtons, and onResume unlocks the form again. The flags operatorsLoaded,
 * operatorsPending and attached let the operator reply outlive view recreation and detachment.
 */
package com.talberex.www.recharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.analytics.tracking.android.EasyTracker;
import com.talberex.www.R;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.utils.FormRequestTask;
import com.talberex.www.utils.ObjectDialog;
import com.talberex.www.utils.ObjectStartIntent;
import com.talberex.www.utils.PreferenceStore;
import com.talberex.www.widget.spinner.SpinnerItem;
import com.talberex.www.widget.spinner.SpinnerRowAdapter;
import com.talberex.www.widget.spinner.WidgetCustomSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

@SuppressLint("NewApi")
public abstract class BaseRechargeFragment extends TrackedFragment implements RechargeCallback {

	/**
	 * One listener serves all four payment radio buttons and the submit button, so even picking a
	 * payment option runs onSubmit.
	 */
	View.OnClickListener clickListener = new RechargeClickListener(this);
	/**
	 * A check in either group clears the other, so the two groups act as one choice of payment
	 * option.
	 */
	RadioGroup.OnCheckedChangeListener group1Listener = new ClearGroup2Listener(this);
	RadioGroup.OnCheckedChangeListener group2Listener = new ClearGroup1Listener(this);
	PreferenceStore prefs;
	WidgetCustomSpinner operatorSpinner;
	EditText amountField, numberField;
	Button submitButton;
	/**
	 * Created fresh by each successful validateForm, so keys from an earlier attempt never carry
	 * over; the LinkedHashMap keeps insertion order.
	 */
	HashMap transactionParams;
	// operatorsRetried: an empty operator reply has been requested once more
	boolean operatorsLoaded, operatorsPending, attached, operatorsRetried;
	List operatorList;
	RadioGroup group1, group2;
	String operatorName, operatorId;
	/**
	 * emailVisibility is GONE from onCreate and VISIBLE for users not logged in, which turns on
	 * the email checks; paymentOption is a radio button id or View.NO_ID.
	 */
	int emailVisibility, paymentOption;
	View rootView;
	ArrayList requestParams;

	/**
	 * Outside touches are ignored, so only the two buttons or the back, search and home keys close
	 * it. Cancel and those keys re-enable the buttons, a blank password re-enables them but keeps
	 * the dialog open, and a non-empty one submits.
	 */
	private void showPasswordDialog() {
		final ObjectDialog dialog = new ObjectDialog(getActivity(), 1);
		dialog.getIconView().setImageResource(R.drawable.change_password);
		dialog.getNegativeButton().setText(R.string.dialog_fav_negative);
		dialog.getTitleView().setText(R.string.dialog_wallet_password);
		dialog.getPositiveButton().setText(R.string.dialog_wallet_recharge);
		dialog.getInputEdit().setHint(R.string.dialog_wallet_recharge_hint);
		dialog.getInputEdit().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		dialog.getInputEdit().setTransformationMethod(PasswordTransformationMethod.getInstance());
		dialog.getDialog().setCanceledOnTouchOutside(false);
		dialog.getPositiveButton().setOnClickListener(new PasswordConfirmListener(this, dialog));
		dialog.getNegativeButton().setOnClickListener(new PasswordCancelListener(this, dialog));
		dialog.getDialog().setOnKeyListener(new PasswordDialogKeyListener(this));
		dialog.show();
	}

	/**
	 * The limit is the digit count of the stored maximum's integer part: 5000.0 gives "5000", so
	 * 4; no stored maximum gives "0", so 1.
	 */
	public void bindFieldWatchers() {
		AppUtils.bindLimitWatcher(amountField, getActivity(),
				String.valueOf((int) prefs.getPreferences().getFloat(
						getString(R.string.pref_max_amt), 0)).trim().length());
	}

	/**
	 * Locks the payment options and submit button; an overriding subclass validates next and must
	 * call enableButtons on failure or the form stays locked.
	 */
	public void onSubmit() {
		AppUtils.hideKeyboard(getActivity());
		disableButtons();
	}

	public abstract String getRechargeFor();

	/**
	 * Stops at the first failure with a toast, checking operator, payment option, wallet balance,
	 * then email for guests; a null list or empty operator id fails first.
	 */
	public boolean validateForm() {
		operatorId = (operatorList == null) ? "" :
				((SpinnerItem) operatorList.get(operatorSpinner
						.getSelectedItemPosition())).getType();
		if (!operatorId.equalsIgnoreCase("")) {
			operatorName = (operatorList == null) ? "" :
					((SpinnerItem) operatorList.get(operatorSpinner
							.getSelectedItemPosition())).getName();
			int id1 = group1.getCheckedRadioButtonId();
			int id2 = group2.getCheckedRadioButtonId();
			// group1's check wins; NO_ID from both groups means no option was chosen.
			paymentOption = (id1 != View.NO_ID) ? id1 : id2;
			if (paymentOption == View.NO_ID) {
				AppUtils.showToast(getActivity(), R.string.error_payment_option);
				return false;
			} else if (paymentOption == R.id.pay_zat
					&& (prefs.getPreferences().getFloat(
					getString(R.string.pref_wlt_amt), 0)
					< Double.parseDouble(amountField.getText().toString()))) {
				// Reached when the wallet is chosen but the stored balance is below the amount,
				// e.g. 150.0 against "200"; a hidden wallet option gets the generic message.
				if (rootView.findViewById(R.id.pay_zat).getVisibility() == View.VISIBLE) {
					AppUtils.showToast(getActivity(), R.string.error_wallet_amt_less);
				} else {
					AppUtils.showToast(getActivity(), R.string.error_payment_option);
				}
				// The listener is detached so clearing the rejected choice does not reach
				// group2Listener.
				group2.setOnCheckedChangeListener(null);
				group2.clearCheck();
				group2.setOnCheckedChangeListener(group2Listener);
				paymentOption = View.NO_ID;
				return false;
			} else {
				if (emailVisibility == View.VISIBLE) {
					if (!AppUtils.validateNotEmpty(getActivity(),
							(EditText) rootView.findViewById(R.id.recharge_email),
							R.string.error_blank_email)) {
						return false;
					}
					if (!AppUtils.validateEmailField(getActivity(),
							(EditText) rootView.findViewById(R.id.recharge_email),
							R.string.error_valid_email)) {
						return false;
					}
				}
				transactionParams = new LinkedHashMap();
				return true;
			}
		} else {
			AppUtils.showToast(getActivity(), R.string.error_operator);
			return false;
		}
	}

	/**
	 * Must follow a successful validateForm, whose map it fills. Logged-in users are identified by
	 * stored values, guests by the typed email.
	 */
	public void prepareTransaction() {
		transactionParams.put(getString(R.string.url_app_version_text),
				getString(R.string.url_app_version));
		if (prefs.getPreferences().getBoolean(getString(R.string.pref_loggedin),
				false)) {
			transactionParams.put(getString(R.string.shared_com),
					prefs.getPreferences().getString(getString(R.string.shared_com), ""));
			transactionParams.put(getString(R.string.url_l_u),
					prefs.getPreferences().getString(getString(R.string.shared_user),
							""));
		} else if (!prefs.getPreferences().getBoolean(
				getString(R.string.pref_loggedin), false)) {
			transactionParams.put(getString(R.string.profile_map_email),
					((EditText) rootView.findViewById(R.id.recharge_email)).getText()
							.toString());
		}
		// Only digits are kept: "98-765 43210" becomes "9876543210", "1,000" becomes "1000".
		transactionParams.put(getString(R.string.rec_map_number), numberField.getText()
				.toString().replaceAll("[^\\d]", ""));
		transactionParams.put(getString(R.string.rec_map_operator_id), operatorId);
		transactionParams.put(getString(R.string.trans_map_operator_name),
				operatorName);
		transactionParams.put(getString(R.string.rec_map_amount),
				amountField.getText().toString().replaceAll("[^\\d]", ""));
		transactionParams.put(getString(R.string.rec_map_recharge_for),
				getRechargeFor());
		transactionParams.put(getString(R.string.rec_map_recharge_request),
				AppUtils.getTimestamp() +
						prefs.getPreferences().getString(
								getString(R.string.url_app_id), ""));
		String paymentCode = AppUtils.getPaymentCode(paymentOption);
		transactionParams.put(getString(R.string.detail_trans_map_payment_type),
				paymentCode);
		// wallet payments ask for the account password before submitting
		if (paymentCode.equalsIgnoreCase("zw")) {
			showPasswordDialog();
		} else {
			submitTransaction();
		}
	}

	/**
	 * A missing connectivity flag counts as connected. A null URL or no connection shows a toast
	 * and unlocks; on success the buttons stay locked until onResume.
	 */
	public void submitTransaction() {
		if (prefs.getPreferences().getBoolean(getString(R.string.pref_connected),
				true)) {
			String paymentUrl = AppUtils.buildPaymentUrl(getActivity(), prefs,
					transactionParams);
			if (paymentUrl != null) {
				ObjectStartIntent.startPayment(getActivity(), paymentUrl,
						transactionParams);
				trackClick(AppUtils.getAnalyticsUser(getActivity(), prefs),
						AppUtils.getPaymentLabel(paymentOption));
			} else {
				AppUtils.showToast(getActivity(), R.string.error_trans_submit);
				enableButtons();
			}
		} else {
			AppUtils.showNoInternetToast(getActivity());
			enableButtons();
		}
	}

	/**
	 * Registers this fragment for the reply. The thread pool executor lets the request run beside
	 * other tasks, since plain execute is serial from Honeycomb on.
	 */
	protected void loadOperators() {
		requestParams = new ArrayList();
		requestParams.add(new BasicNameValuePair(getString(R.string.spinner_for),
				getRechargeFor()));
		requestParams.add(new BasicNameValuePair(
				getString(R.string.url_app_version_text),
				getString(R.string.url_app_version)));
		if (AppUtils.supportsHoneycomb()) {
			((FormRequestTask) new FormRequestTask(getString(R.string.url_pre)
					+ "operators",
					"value")
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestParams))
					.setOperatorService(this);
		} else {
			((FormRequestTask) new FormRequestTask(getString(R.string.url_pre)
					+ "operators",
					"value").execute(requestParams))
					.setOperatorService(this);
		}
	}

	/**
	 * Needs the inflated spinner; a list that arrives first is shown by onCreateView, as
	 * operatorsLoaded is already set.
	 */
	protected void populateOperators() {
		operatorSpinner.setAdapter(new SpinnerRowAdapter(getActivity(),
				R.layout.row_spinner, operatorList));
	}

	public void enableButtons() {
		rootView.findViewById(R.id.pay_credit).setClickable(true);
		rootView.findViewById(R.id.pay_debit).setClickable(true);
		rootView.findViewById(R.id.pay_netbanking).setClickable(true);
		rootView.findViewById(R.id.pay_zat).setClickable(true);
		submitButton.setClickable(true);
	}

	public void disableButtons() {
		rootView.findViewById(R.id.pay_credit).setClickable(false);
		rootView.findViewById(R.id.pay_debit).setClickable(false);
		rootView.findViewById(R.id.pay_netbanking).setClickable(false);
		rootView.findViewById(R.id.pay_zat).setClickable(false);
		submitButton.setClickable(false);
	}

	/**
	 * Matches item types ignoring case, e.g. "at" finds "AT" at index 3; no match returns 0, the
	 * first item.
	 */
	public int findSpinnerPosition(Spinner spinner, String value) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (value.equalsIgnoreCase(((SpinnerItem) spinner.getItemAtPosition(i))
					.getType())) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView =
				inflater.inflate(R.layout.frag_recharge, container, false);
		amountField = (EditText) rootView.findViewById(R.id.rechargeamount);
		numberField = (EditText) rootView.findViewById(R.id.rechargenumber);
		operatorSpinner = (WidgetCustomSpinner) rootView.findViewById(R.id.operator);
		submitButton = (Button) rootView.findViewById(R.id.rec_trans_button);
		// Otherwise a request repeats only if a reply came while not added and the fragment is
		// still attached.
		if (operatorsLoaded) {
			populateOperators();
		} else if (attached && operatorsPending) {
			loadOperators();
		}
		rootView.findViewById(R.id.pay_credit).setOnClickListener(clickListener);
		rootView.findViewById(R.id.pay_debit).setOnClickListener(clickListener);
		rootView.findViewById(R.id.pay_netbanking).setOnClickListener(clickListener);
		rootView.findViewById(R.id.pay_zat).setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
		// The wallet option appears only when the balance reaches the stored minimum, e.g. 50
		// against 10.
		if (prefs.getPreferences().getBoolean(getString(R.string.pref_loggedin),
				false)) {
			if (prefs.getPreferences().getFloat(getString((R.string.pref_wlt_amt)),
					0) >= prefs.getPreferences().getFloat(
					getString(R.string.pref_min_amt), 0)) {
				rootView.findViewById(R.id.pay_zat).setVisibility(View.VISIBLE);
				AppUtils.bindBalanceWatcher(getActivity(), amountField, rootView
						.findViewById(R.id.pay_zat));
			}
			setupEditorAction(amountField);
		} else {
			// Guests get the email field, pre-filled from the stored user, as their
			// Enter-to-submit field.
			rootView.findViewById(R.id.pay_zat).setVisibility(View.INVISIBLE);
			EditText emailField = (EditText) rootView.findViewById(R.id.recharge_email);
			emailVisibility = View.VISIBLE;
			emailField.setVisibility(View.VISIBLE);
			emailField.setText(prefs.getPreferences().getString(getString(R.string.shared_user), ""));
			setupEditorAction(emailField);
		}
		group1 = (RadioGroup) rootView.findViewById(R.id.pay_radioGroup1);
		group2 = (RadioGroup) rootView.findViewById(R.id.pay_radioGroup2);
		group1.setOnCheckedChangeListener(group1Listener);
		group2.setOnCheckedChangeListener(group2Listener);
		bindFieldWatchers();
		return rootView;
	}

	/**
	 * Runs before onCreate and onCreateView, so prefs exist for them; each attach restarts the
	 * operator request and clears operatorsPending.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		prefs = new PreferenceStore(getActivity());
		attached = true;
		operatorsPending = false;
		loadOperators();
	}

	public void setupEditorAction(EditText field) {
		field.setOnEditorActionListener(
				new SubmitEditorActionListener(this));
	}

	/**
	 * A null reply counts as empty and fails.
	 */
	@Override
	public boolean onReply(String reply) {
		String replyText = (reply == null) ? "" : reply;
		return (replyText.contains(getString(R.string.msg_success)));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		operatorsLoaded = false;
		emailVisibility = View.GONE;
	}

	/**
	 * Only the first non-empty map becomes operatorList; later ones refill the spinner. If the
	 * fragment is not added, operatorsPending makes onCreateView ask again.
	 */
	@Override
	public void onStatesReceived(HashMap operators) {
		try {
			if (!operators.isEmpty()) {
				if (!operatorsLoaded) {
					operatorList = AppUtils
							.buildSpinnerItemsPlain(operators);
					operatorsLoaded = true;
				}
				populateOperators();
			} else if (!operatorsRetried) {
				// An empty reply is requested once more; a second empty one leaves the list empty.
				operatorsRetried = true;
				loadOperators();
			}
		} catch (Exception e) {
			logException(EasyTracker.getInstance(getActivity()), "passOperator() ", e);
			e.printStackTrace();
		} finally {
			if (!isAdded()) {
				operatorsPending = true;
			}
		}
	}

	/**
	 * Unlocks the form each time the fragment resumes, including after a started payment.
	 */
	@Override
	public void onResume() {
		super.onResume();
		enableButtons();
	}

	@Override
	public void onPause() {
		super.onPause();
		AppUtils.hideKeyboard(getActivity());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		attached = false;
	}

}
