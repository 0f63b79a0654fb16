/*
 * Shows the user's wallet and lets them verify a mobile number and add money. onViewCreated posts
 * a wallet-info request, and onReply uses the reply to fill in the balance, mobile number and
 * verification status, bind every button and both radio groups, and set the mobile field's state.
 * The text of the mobile action button (Change, Verify or Cancel) works as the verification state:
 * handleActionButton reads it to choose between unlocking the field, asking for an SMS code and
 * cancelling. Code and status replies come back through onVerificationCodeReply and
 * onVerificationStatusReply, which store the code and id and update verifyStatus. A payment starts
 * only when the amount is valid, verifyStatus is "verified" and one radio option is checked.
 */
package com.talberex.www.changepassword;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talberex.www.R;
import com.talberex.www.recharge.TrackedFragment;
import com.talberex.www.menu.ReloadListener;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.utils.ObjectStartIntent;
import com.talberex.www.utils.PreferenceStore;
import com.talberex.www.utils.ServerRequestTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;

/**
 * <p>This fragment handles wallet functionality of the app.</p>
 */
@SuppressLint("NewApi")
public class WalletFragment extends TrackedFragment implements
		View.OnClickListener, VerificationService {

	/** Mobile change/verify button. */
	Button mobileChangeButton;

	/** Mobile edit field. */
	EditText mobileField;

	/**
	 * Amount entry field. It is bound in onReply and read by submitPayment, which strips every
	 * non-digit before sending.
	 */
	EditText amountField;

	/**
	 * SMS code from the last code reply. validateVerificationCode compares the entered code with
	 * it. It is null after a cancel, so any entry then fails the match.
	 */
	String verifyCode;
	/**
	 * Set to "unverified" in onViewCreated, then replaced by the server's value or by the status
	 * reply. It is always compared to "verified" ignoring case.
	 */
	String verifyStatus;
	/**
	 * Id from the code reply (params[0]). It is posted back with the entered code so the server
	 * can match the request.
	 */
	String mobileVerifyId;

	/**
	 * Id of the checked radio button, or View.NO_ID if none is checked. AppUtils maps it to a
	 * payment code and an analytics label.
	 */
	int paymentType;

	/** The fragment's root view. */
	View rootView;

	/** The preference store for this class. */
	PreferenceStore prefs;

	/** Host activity, notified to reload the header. */
	ReloadListener host;

	/** The first payment option radio group. */
	RadioGroup paymentGroup1;
	/**
	 * Second payment option group. Together with paymentGroup1 it forms one choice, and checking
	 * either group clears the other.
	 */
	RadioGroup paymentGroup2;
	/**
	 * Attached to group 1. On a real check it clears group 2 with group2Listener detached, so the
	 * clear does not fire back into group 1, and then reattaches it.
	 */
	RadioGroup.OnCheckedChangeListener group1Listener = new PaymentGroup2ClearListener(this);
	/**
	 * Attached to group 2. group1Listener also reattaches it after every clear it makes.
	 */
	RadioGroup.OnCheckedChangeListener group2Listener = new PaymentGroup1ClearListener(this);

	/**
	 * Event handler for when the Change/Verify/Cancel button is pushed.
	 */
	private void handleActionButton() {
		((LinearLayout) rootView.findViewById(R.id.wallet_numbersmslayout))
				.setVisibility(View.GONE);
		// The button text is the state. "Change" unlocks the field, "Verify" asks for a code, and
		// "Cancel" drops the pending code. The check ignores case.
		if (mobileChangeButton
				.getText()
				.toString()
				.equalsIgnoreCase(
						getString(R.string.wallet_change))) {
			// The field is unlocked before requestFocus, because a field that cannot take focus
			// would ignore the request.
			setMobileEditable(true);
			mobileField.requestFocus();
			AppUtils.hideKeyboard(getActivity());
			((LinearLayout) rootView.findViewById(R.id.wallet_mobileaction))
					.setVisibility(View.VISIBLE);
			// The Change button is hidden while the separate mobile action row is shown;
			// cancelMobileEdit shows it again.
			mobileChangeButton.setVisibility(View.GONE);
		} else if (mobileChangeButton
				.getText()
				.toString()
				.equalsIgnoreCase(
						getString(R.string.wallet_verify))) {
			// The request sends the number now in the field, which mobile validation checks first.
			requestVerificationCode();

		} else if (mobileChangeButton
				.getText()
				.toString()
				.equalsIgnoreCase(
						getString(R.string.wallet_cancel))) {
			// Clearing the code makes any code typed later fail validation until a new one is
			// requested.
			verifyCode = null;
			setWalletState(R.drawable.wallet_rejected,
					R.string.wallet_change, true);
			((LinearLayout) rootView.findViewById(R.id.wallet_numbersmslayout))
					.setVisibility(View.GONE);
		}
	}

	/**
	 * Gets {@link #verifyCode} from the server.
	 */
	@SuppressLint("NewApi")
	private void requestVerificationCode() {
		// The connected preference defaults to true, so a missing preference is taken as online.
		if (prefs.getPreferences().getBoolean(
				getString(R.string.pref_connected), true)) {
			// When validation fails, nothing is sent and the buttons stay usable.
			if (AppUtils.validateMobile(getActivity(), mobileField)) {
				((ProgressBar) rootView.findViewById(R.id.wallet_progressbar))
						.setVisibility(View.VISIBLE);
				// These buttons stay unclickable until onVerificationCodeReply turns them back on,
				// which blocks duplicate requests.
				mobileChangeButton.setClickable(false);
				((Button) rootView.findViewById(R.id.wallet_mobileverify))
						.setClickable(false);
				((Button) rootView.findViewById(R.id.wallet_numberresend))
						.setClickable(false);

				// Starts from the base parameters that AppUtils builds, then adds the mobile
				// number and the stored com value, with "" if it is not stored.
				ArrayList<BasicNameValuePair> postParams = AppUtils
						.buildBaseParams(getActivity(), prefs);
				postParams
						.add(new BasicNameValuePair(
								getString(R.string.wallet_map_verify_mobile),
								mobileField.getText().toString()));
				postParams
						.add(new BasicNameValuePair(
								getString(R.string.shared_com),
								prefs.getPreferences().getString(
										getString(R.string.shared_com), "")));

				// executeOnExecutor lets the request run in parallel with other tasks; older
				// platforms fall back to plain execute. Both branches register this fragment for
				// the "getvcode" reply.
				if (AppUtils.supportsHoneycomb()) {
					ServerRequestTask task = new ServerRequestTask(
							getString(R.string.url_pre) + "mobileverify",
							"getvcode");
					((ServerRequestTask) task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							postParams)).setVerificationService(this);
				} else {
					ServerRequestTask task = new ServerRequestTask(
							getString(R.string.url_pre) + "mobileverify",
							"getvcode");
					((ServerRequestTask) task.execute(postParams)).setVerificationService(this);
				}

				// The analytics action is ga_add while the button reads "Verify" (first
				// verification) and ga_update otherwise, for example a resend or a change.
				trackEvent(prefs, R.string.ga_wallet_verify,

				mobileChangeButton
						.getText()
						.toString()
						.equalsIgnoreCase(getString(R.string.wallet_verify)) ? R.string.ga_add
						: R.string.ga_update);
			}
		} else {
			// Offline: only a toast is shown and no state changes.
			AppUtils.showNoInternetToast(getActivity());
		}
	}

	/**
	 * Validate the {@link #verifyCode}.
	 * 
	 * @return True if valid; otherwise false.
	 */
	private boolean validateVerificationCode() {
		// The checks short-circuit: a blank field stops before the match test, so only one error
		// shows.
		boolean valid = true;

		if (!AppUtils
				.validateNotEmpty(
						getActivity(),
						(EditText) rootView
								.findViewById(R.id.wallet_numbervcode),
						R.string.error_vcode_blank)) {
			valid = false;
		} else if (!((EditText) rootView
				.findViewById(R.id.wallet_numbervcode)).getText().toString()
				.equals(verifyCode)) {
			// The entered code is compared exactly (case matters) with the one received from the
			// server, before the server is asked to confirm it.
			AppUtils.showToast(getActivity(),
					R.string.error_vcode_match);
			valid = false;
		}

		return valid;
	}

	/**
	 * Checks the {@link #verifyCode} with the one on the server.
	 */
	private void submitVerificationCode() {
		// Same connectivity gate as the code request: no request is made offline.
		if (prefs.getPreferences().getBoolean(
				getString(R.string.pref_connected), true)) {
			if (validateVerificationCode()) {
				((ProgressBar) rootView.findViewById(R.id.wallet_progressbar))
						.setVisibility(View.VISIBLE);
				
				// Sends the entered code, the com value and mobileVerifyId; the server's answer
				// arrives in onVerificationStatusReply.
				ArrayList<BasicNameValuePair> postParams = AppUtils.buildBaseParams(getActivity(), prefs);
				postParams.add(new BasicNameValuePair(getString(R.string.wallet_map_verify_vcode),
						((EditText) rootView.findViewById(R.id.wallet_numbervcode)).getText().toString()));
				postParams.add(new BasicNameValuePair(getString(R.string.shared_com),
						prefs.getPreferences().getString(getString(R.string.shared_com), "")));
				postParams.add(new BasicNameValuePair(getString(R.string.wallet_map_mobileverify_id),
						mobileVerifyId));
				// Same executor choice as requestVerificationCode, but with the "getvstatus" reply
				// tag.
				if (AppUtils.supportsHoneycomb()) {
					ServerRequestTask task = new ServerRequestTask(
							getString(R.string.url_pre) + "mobileverify",
							"getvstatus");
					((ServerRequestTask) task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postParams))
							.setVerificationService(this);
				} else {
					ServerRequestTask task = new ServerRequestTask(
							getString(R.string.url_pre) + "mobileverify",
							"getvstatus");
					((ServerRequestTask) task.execute(postParams)).setVerificationService(this);
				}
				// These buttons are disabled after the task starts and re-enabled in
				// onVerificationStatusReply whatever the result.
				mobileChangeButton.setClickable(false);
				((Button) rootView.findViewById(R.id.wallet_numberresend))
						.setClickable(false);
				((Button) rootView.findViewById(R.id.wallet_numberverify))
						.setClickable(false);
			}
		} else {
			AppUtils.showNoInternetToast(getActivity());
		}
	}

	/**
	 * Cancels mobile number editing.
	 */
	private void cancelMobileEdit() {
		// Shows the Change button again and hides the action row and the spinner, undoing
		// handleActionButton's "Change" branch.
		mobileChangeButton.setVisibility(View.VISIBLE);
		((ProgressBar) rootView.findViewById(R.id.wallet_progressbar))
				.setVisibility(View.GONE);
		((LinearLayout) rootView.findViewById(R.id.wallet_mobileaction))
				.setVisibility(View.GONE);
		// Text "Change" means no verification is pending, so the field is locked again. With any
		// other text it stays editable for a retry.
		if (mobileChangeButton
				.getText()
				.toString()
				.equalsIgnoreCase(
						getString(R.string.wallet_change))) {
			// Locks the field again, which restores the state onReply set for a verified or stored
			// number.
			setMobileEditable(false);
		} else {
			// Keeps the field editable while a verify or cancel step is still open.
			setMobileEditable(true);
		}
	}

	/**
	 * Submits a transaction.
	 */
	final void submitPayment() {
		// Buttons are disabled first so a second tap cannot start a second payment. They are
		// re-enabled here on failure, in submitTransaction on error, or in onResume.
		disableButtons();
		// validatePayment also sets paymentType, which the map below and submitTransaction both
		// read.
		if (validatePayment()) {
			// Make a map and get payment url
			HashMap<String, String> paramMap = new HashMap<String, String>();
			// Map keys and fixed values come from string resources. The com value and user come
			// from preferences, with "" when they are absent.
			paramMap.put(getString(R.string.url_app_version_text),
					getString(R.string.url_app_version));
			paramMap.put(getString(R.string.shared_com), prefs.getPreferences()
					.getString(getString(R.string.shared_com), ""));
			paramMap.put(getString(R.string.url_l_u), prefs.getPreferences()
					.getString(getString(R.string.shared_user), ""));
			// Keeps only the digits, so "1,500" becomes "1500"; an input made only of separators
			// becomes "".
			paramMap.put(getString(R.string.rec_map_amount), amountField
					.getText().toString().replaceAll("[^\\d]", ""));
			// Marks this payment as a wallet top-up rather than a recharge.
			paramMap.put(getString(R.string.rec_map_recharge_for), "wallet");
			paramMap.put(getString(R.string.detail_trans_map_payment_type),
					AppUtils.getPaymentCode(paymentType));
			
			// The URL is built from the same map that is posted, and a null result is handled in
			// submitTransaction.
			String url = AppUtils.buildPaymentUrl(getActivity(), prefs, paramMap);

			submitTransaction(url, paramMap);
		} else {
			// On a failed validation only the buttons come back; the validator has already shown
			// its error.
			enableButtons();
		}
	}

	/**
	 * Validates all the payment fields.
	 * 
	 * @return True, if all fields are valid; otherwise, false.
	 */
	private boolean validatePayment() {
		// The checks run in order (amount, verification, payment option), and only the first
		// failure is reported.
		boolean valid = true;

		// The stored float limits are cast to int, so 99.9 becomes 99; missing limits default to
		// 0.
		if (!AppUtils.validateAmount(getActivity(),
				(EditText) rootView
						.findViewById(R.id.wallet_amount),
				(int) prefs.getPreferences().getFloat(getString(R.string.pref_min_amt), 0),
				(int) prefs.getPreferences().getFloat(getString(R.string.pref_max_amt), 0))) {
			// validateAmount is given the context and field, so it presumably reports its own
			// error; no toast is shown here.
			valid = false;
		} else if (!verifyStatus.equalsIgnoreCase("verified")) {
			AppUtils.showToast(getActivity(),
					R.string.error_wallet_verification_status);
			valid = false;
		} else {
			// Get payment type
			int group1CheckedId = paymentGroup1.getCheckedRadioButtonId();
			// Group 1 wins if both report a check. The clear listeners normally keep at most one
			// group checked.
			int group2CheckedId = paymentGroup2.getCheckedRadioButtonId();
			// Example: group 1 unchecked (NO_ID) and group 2's button id 42 checked gives
			// paymentType 42; both unchecked gives NO_ID.
			if (group1CheckedId != View.NO_ID) {
				paymentType = group1CheckedId;
			} else {
				// If group 2 is also unchecked, this copies View.NO_ID, which the next check
				// rejects.
				paymentType = group2CheckedId;
			}

			// This also covers a fresh fragment on which no option was ever picked.
			if (paymentType == View.NO_ID) {
				AppUtils.showToast(getActivity(), R.string.error_payment_option);
				valid = false;
			}
		}

		// The result is true only when all three checks passed and paymentType holds a real button
		// id.
		return valid;
	}

	/**
	 * Submits transaction for payment.
	 * 
	 * @param sUrl
	 *            The payment url.
	 * @param params
	 *            The map of parameters to post.
	 */
	private void submitTransaction(String sUrl, HashMap params) {
		// The connectivity gate is checked again at submit time, after validation.
		if (prefs.getPreferences().getBoolean(
				getString(R.string.pref_connected), true)) {
			// A null URL means buildPaymentUrl could not produce one; the user is told and can
			// retry.
			if (sUrl != null) {
				// Hands the URL and the posted map to the payment screen. The buttons stay
				// disabled until onResume runs on return.
				ObjectStartIntent.startPayment(getActivity(), sUrl, params);

				// Logs the click with the analytics user and the label for the chosen paymentType.
				trackClick(AppUtils.getAnalyticsUser(getActivity(), prefs),
						AppUtils.getPaymentLabel(paymentType));
			} else {
				// Error toast for a failed submit, followed by enabling the buttons again so the
				// user can retry.
				AppUtils.showToast(getActivity(),
						R.string.error_trans_submit);
				// Without this the payment buttons would stay unclickable after a failed submit.
				enableButtons();
			}
		} else {
			// Offline at submit time: the user gets a toast and the disabled buttons come back.
			AppUtils.showNoInternetToast(getActivity());
			// Undoes the disableButtons call made in submitPayment.
			enableButtons();
		}
	}

	/**
	 * Sets the mobile edit field.
	 * 
	 * @param editable
	 *            True to make the mobile field editable; otherwise false.
	 */
	private void setMobileEditable(boolean editable) {
		// All three flags change together, so a locked field can be neither focused nor tapped.
		mobileField.setFocusable(editable);
		mobileField.setFocusableInTouchMode(editable);
		mobileField.setClickable(editable);
	}

	/**
	 * Refresh goes to reload, inherited from the base class.
	 */
	@Override
	public void refresh() {
		reload();
	}

	@Override
	public String getScreenName() {
		// Screen name used for tracking, read from a string resource.
		return getString(R.string.ga_wallet);
	}

	/**
	 * Enables the payment buttons.
	 */
	public void enableButtons() {
		// The pay_zat view is made clickable here but gets no click listener in onReply.
		// wallet_proceed does get one.
		rootView.findViewById(R.id.pay_credit).setClickable(true);
		rootView.findViewById(R.id.pay_debit).setClickable(true);
		rootView.findViewById(R.id.pay_netbanking).setClickable(true);
		rootView.findViewById(R.id.pay_zat).setClickable(true);
		rootView.findViewById(R.id.wallet_proceed).setClickable(
				true);
		
	}

	/**
	 * Disables the payment buttons.
	 */
	public void disableButtons() {
		// The same five views as enableButtons, in the same order, so the two calls are exact
		// opposites.
		rootView.findViewById(R.id.pay_credit).setClickable(false);
		rootView.findViewById(R.id.pay_debit).setClickable(false);
		rootView.findViewById(R.id.pay_netbanking).setClickable(false);
		rootView.findViewById(R.id.pay_zat).setClickable(false);
		rootView.findViewById(R.id.wallet_proceed).setClickable(
				false);
	}
	
	/**
	 * Views are only inflated here; wiring waits until the wallet-info reply arrives in onReply.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_wallet, container, false);
	}
	
	/**
	 * Sets the mobile edit field state.
	 * 
	 * @param imgId
	 *            The drawable to be used to indicate verification.
	 * @param buttonText
	 *            The new text of the action button.
	 * @param editable
	 *            True if mobile number should be made editable; otherwise
	 *            false.
	 */
	public void setWalletState(int imgId, int buttonText, boolean editable) {
		// Show the verification icon
		mobileField.setCompoundDrawablesWithIntrinsicBounds(null, null, imgId == 0 ? null : getResources()
				.getDrawable(imgId), null);
		// Set the action button text
		mobileChangeButton.setText(buttonText);
		// Set whether the mobile field is editable
		setMobileEditable(editable);
		
	}
	
	/**
	 * The host must implement ReloadListener; otherwise the cast throws ClassCastException while
	 * attaching.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so onReply can ask the host to reload its header once the balance is stored.
		host = (ReloadListener) activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// prefs already exists here, because onCreate runs before the view is created.
		super.onViewCreated(view, savedInstanceState);

		// Default status until the server reply replaces it, so payments are blocked until then.
		verifyStatus = "unverified";

		// Offline: nothing is requested, so onReply never binds mobileField or the buttons.
		if (prefs.getPreferences().getBoolean(
				getString(R.string.pref_connected), true)) {
			// Posts the base parameters plus the com value and the stored user under the profile
			// email key.
			ArrayList<BasicNameValuePair> postParams = AppUtils.buildBaseParams(getActivity(), prefs);
			postParams.add(new BasicNameValuePair(getString(R.string.shared_com), prefs
					.getPreferences().getString(getString(R.string.shared_com), "")));
			postParams.add(new BasicNameValuePair(
					getString(R.string.profile_map_email), prefs
							.getPreferences().getString(getString(R.string.shared_user), "")));

			// Same executor choice as the other requests; the reply is tagged "walletinfo".
			if (AppUtils.supportsHoneycomb()) {
				ServerRequestTask task = new ServerRequestTask(
						getString(R.string.url_pre) + "walletinfo",
						"walletinfo");
				((ServerRequestTask) task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postParams))
						.setVerificationService(this);
			} else {
				ServerRequestTask task = new ServerRequestTask(
						getString(R.string.url_pre) + "walletinfo",
						"walletinfo");
				((ServerRequestTask) task.execute(postParams)).setVerificationService(this);
			}
		} else {
			// Toast only; the scroll view stays as the layout leaves it.
			AppUtils.showNoInternetToast(getActivity());
		}
		
		// The reply callbacks look up every view through rootView.
		rootView = view;
		
	}

	/**
	 * Reply to the "getvcode" request. The controls disabled by requestVerificationCode are
	 * re-enabled first, whatever the outcome.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onVerificationCodeReply(String message) {
		// Response callback
		if (message == null) {
			// A null reply is treated as empty, which falls through to the network-error toast.
			message = "";
		}
		((ProgressBar) rootView.findViewById(R.id.wallet_progressbar))
				.setVisibility(View.GONE);
		// This and the two lines below undo the clickability change made before the request.
		mobileChangeButton.setClickable(true);
		((Button) rootView.findViewById(R.id.wallet_mobileverify))
				.setClickable(true);
		((Button) rootView.findViewById(R.id.wallet_numberresend))
				.setClickable(true);
		// Success is found with contains, so the marker may appear anywhere in the reply.
		if (message.contains(getString(R.string.msg_success))) {
			// A new code request makes the number unverified until the code is confirmed.
			verifyStatus = "unverified";
			// Remove wallet icon
			mobileField.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			// Hide buttons
			((LinearLayout) rootView.findViewById(R.id.wallet_mobileaction))
					.setVisibility(View.GONE);
			((LinearLayout) rootView.findViewById(R.id.wallet_mobileaction))
					.setVisibility(View.GONE);
			// Show the verification code layout
			((LinearLayout) rootView.findViewById(R.id.wallet_numbersmslayout))
					.setVisibility(View.VISIBLE);
			// Extract params
			String[] params = message
					.replace(getString(R.string.msg_success), "").split(
							getString(R.string.msg_splitstring));
			// Display vcodes message
			AppUtils.showToastText(getActivity(), params[3]);
			// Set class vars
			verifyCode = params[1];
			// After the success marker is removed, the parts are id, code, an unread part and
			// message: params[0] is the id, params[1] the code and params[3] the message shown. A
			// reply with fewer than four parts throws ArrayIndexOutOfBoundsException.
			mobileVerifyId = params[0];
			// Show "Cancel"
			mobileChangeButton.setText(R.string.wallet_cancel);
			// The button now reads "Cancel", so the next tap in handleActionButton drops the
			// pending code.
			mobileChangeButton.setVisibility(View.VISIBLE);
			// Lock the mobile field
			setMobileEditable(false);
			((EditText) rootView.findViewById(R.id.wallet_numbervcode))
					.requestFocus();
		} else {
			// Show "Change"
			mobileChangeButton.setText(R.string.wallet_change);
			// The error text is shown with its marker removed; any other reply gets the generic
			// network-error text.
			if (message.contains(getString(R.string.msg_error))) {
				// Shows the server's own error text for a failed code request.
				AppUtils.showToastText(getActivity(),
						message.replace(getString(R.string.msg_error), ""));
			} else {
				// Fallback for an empty reply or one with neither marker.
				AppUtils.showToastText(getActivity(), getString(R.string.msg_network_error));
			}
		}
		
	}

	/**
	 * Reply to the "walletinfo" request. A success reply shows and wires the whole screen, and
	 * every other reply shows an error prompt.
	 */
	@SuppressLint("NewApi") 
	@Override
	public boolean onReply(String message) {
		// A null reply becomes "", which takes the error branch below.
		if (message == null) {
			message = "";
		}
		
		((ProgressBar) rootView.findViewById(R.id.wallet_progressbar))
		.setVisibility(View.GONE);
		
		// Only this branch sets mobileField, mobileChangeButton and the payment groups, which the
		// other handlers use.
		if (message.contains(getString(R.string.msg_success))) {
			((ScrollView) rootView.findViewById(R.id.wallet_scrollview))
					.setVisibility(View.VISIBLE);
			// Extract params: balance, verification status and mobile number
			String[] params = message.replace(getString(R.string.msg_success), "").split(getString(R.string.msg_splitstring));
			// Get wallet parameters
			mobileField = ((EditText) rootView.findViewById(R.id.wallet_mobile));
			// The mobile number is the optional third part. Example: "120.5", "verified" gives a
			// 2-part array, so the field is set to "".
			mobileField.setText(params.length < 3? "" : params[2]);
			// At least two parts are needed here; a single-part reply throws
			// ArrayIndexOutOfBoundsException.
			verifyStatus = params[1];
			// Store balance
			prefs.getEditor().putFloat(getString(R.string.pref_wlt_amt),
					Float.parseFloat(params[0]));
			// The balance is committed before host.onReload so the header reads the new value.
			prefs.getEditor().commit();
			// Reload header
			host.onReload();
			// Get AmountField
			amountField = (EditText) rootView.findViewById(R.id.wallet_amount);
			
			((TextView) rootView.findViewById(R.id.textView_addwallet)).setText("Your ZatWallet Balance: Rs."+
					String.format("%.2f",prefs.getPreferences().getFloat(getString(R.string.pref_wlt_amt), 0.00f)));
			
			
			// Set up Listeners
			mobileChangeButton = (Button) rootView
					.findViewById(R.id.wallet_mobileChange);
			// This fragment handles every button, and onClick dispatches on the view id.
			mobileChangeButton.setOnClickListener(this);
			((Button) rootView.findViewById(R.id.wallet_mobilecancel))
					.setOnClickListener(this);
			((Button) rootView.findViewById(R.id.wallet_mobileverify))
					.setOnClickListener(this);
			((Button) rootView.findViewById(R.id.wallet_numberresend))
					.setOnClickListener(this);
			((Button) rootView.findViewById(R.id.wallet_numberverify))
					.setOnClickListener(this);
			((Button) rootView.findViewById(R.id.wallet_proceed))
										.setOnClickListener(this);
			// The credit, debit and netbanking views share one path in onClick: each records its
			// id and calls submitPayment.
			rootView.findViewById(R.id.pay_credit)
					.setOnClickListener(this);
			// Same click path as the credit option.
			rootView.findViewById(R.id.pay_debit)
					.setOnClickListener(this);
			// Same click path as the credit option.
			rootView.findViewById(R.id.pay_netbanking)
					.setOnClickListener(this);
			// The group fields are set here, after the listener fields were built at construction;
			// the listeners only read paymentGroup2 when a check changes.
			paymentGroup1 = (RadioGroup) rootView
					.findViewById(R.id.pay_radioGroup1);
			// The second group, read by validatePayment and by PaymentGroup2ClearListener.
			paymentGroup2 = (RadioGroup) rootView
					.findViewById(R.id.pay_radioGroup2);
			// Wires each group to the listener that clears the other group.
			paymentGroup1.setOnCheckedChangeListener(group1Listener);
			// Together with the line above, this keeps at most one option checked across both
			// groups.
			paymentGroup2.setOnCheckedChangeListener(group2Listener);
			// Set limits
			AppUtils.bindLimitWatcher(
					mobileField,
					getActivity(), 10);
			// The amount length limit is the digit count of the integer max. Example: a max of
			// 5000.0 gives "5000", so 4 characters.
			AppUtils.bindLimitWatcher(
					amountField,
					getActivity(),
					String.valueOf((int) prefs
							.getPreferences().getFloat(getString(R.string.pref_max_amt), 0))
							.trim().length());
			// Handle keyboard actions on the amount field
			amountField
					.setOnEditorActionListener(new AmountEditorListener(this));
			// Disable mobile edit field
			setMobileEditable(false);

			// Wallet verified - accepted, disable number change field
			if (verifyStatus.equalsIgnoreCase("verified")) {
				// Verified: accepted icon, "Change" text and a locked field. The number can only
				// change through the Change flow.
				setWalletState(
						R.drawable.wallet_accepted,
						R.string.wallet_change, false);
			} else {
				// Not verified: rejected icon, "Verify" text and an editable field, so the user
				// can correct the number and request a code.
				setWalletState(
						R.drawable.wallet_rejected,
						R.string.wallet_verify, true);
			}
		} else {
			// Shows the server error text without its marker, or the generic network-error text.
			AppUtils.showToastText(getActivity(), message.contains(getString(R.string.msg_error)) ? 
					message.replace(getString(R.string.msg_error), "")
					: getString(R.string.msg_network_error));
			// Show text to prompt
			((TextView) rootView.findViewById(R.id.error)).setVisibility(View.VISIBLE);
		}
		
		// The value returned is always false, whatever the reply.
		return false;
	}

	/**
	 * Reply to the "getvstatus" request. It decides whether the number is now verified.
	 */
	@Override
	public void onVerificationStatusReply(String message) {

		// Null becomes "", which shows the network-error toast and leaves the state unchanged.
		if (message == null) {
			message = "";
		}
		
		((ProgressBar) rootView.findViewById(R.id.wallet_progressbar))
				.setVisibility(View.GONE);
		// This and the next two lines re-enable the controls disabled by submitVerificationCode.
		mobileChangeButton.setClickable(true);
		((Button) rootView.findViewById(R.id.wallet_numberresend))
				.setClickable(true);
		((Button) rootView.findViewById(R.id.wallet_numberverify))
				.setClickable(true);
		// Success hides the SMS row, shows the server text and locks the field as verified.
		if (message.contains(getString(R.string.msg_success))) {
			((LinearLayout) rootView.findViewById(R.id.wallet_numbersmslayout))
					.setVisibility(View.GONE);
			// Shows the server's success text without its marker.
			AppUtils.showToastText(getActivity(),
					message.replace(getString(R.string.msg_success), ""));
			// Show accepted wallet icon
			setWalletState(R.drawable.accepted, R.string.wallet_change, false);
			// Only this branch sets "verified" after a code check, which opens the way to
			// payments.
			verifyStatus = "verified";
		} else if (message.contains(getString(R.string.msg_error))) {
			// The server rejected the code, and its message is shown.
			AppUtils.showToastText(getActivity(),
					message.replace(getString(R.string.msg_error), ""));
			// Keeps "Cancel" and the editable field, so the user can retry the code or back out.
			setWalletState(R.drawable.wallet_rejected,
					R.string.wallet_cancel, true);
			// Blocks payments until a later check succeeds.
			verifyStatus = "unverified";
		} else {
			// Neither marker was found, so the state is left as it was and the user can retry.
			AppUtils.showToastText(getActivity(), getString(R.string.msg_network_error));
		}
	}
	
	/**
	 * Runs before onViewCreated, so prefs is ready when the wallet-info request is built.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The preference store is built from the host activity.
		prefs = new PreferenceStore(getActivity());
		// A retained instance keeps its fields across configuration changes.
		setRetainInstance(true);
	}

	/**
	 * Intentionally empty here; loading starts in onViewCreated.
	 */
	@Override
	public void loadIfVisible(boolean first) {
	}
	
	/**
	 * Returning from the payment screen comes through here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Re-enables the payment buttons that submitPayment left disabled after a successful
		// hand-off.
		enableButtons();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard so it does not stay open after the fragment is left.
		AppUtils.hideKeyboard(getActivity());
	}

	/**
	 * Central click handler for every view wired in onReply.
	 */
	@Override
	public void onClick(View v) {
		// The keyboard is hidden before every action, so a toast or layout change is not covered
		// by it.
		AppUtils.hideKeyboard(getActivity());
		// Dispatches on the view id.
		switch (v.getId()) {
		case R.id.wallet_mobileChange:
			handleActionButton();
			break;
		case R.id.wallet_mobilecancel:
			cancelMobileEdit();
			break;
		// Verify and resend both go through requestVerificationCode, with the same validation and
		// the same button locking.
		case R.id.wallet_mobileverify:
			requestVerificationCode();
			break;
		case R.id.wallet_numberresend:
			requestVerificationCode();
			break;
		case R.id.wallet_numberverify:
			submitVerificationCode();
			break;
		// The payment views and proceed share one path and differ only in the stored id.
		case R.id.wallet_proceed:
		case R.id.pay_debit:
		case R.id.pay_credit:
		case R.id.pay_netbanking:
			// The tapped view's id is stored before submitting.
			buttonId = v.getId();
			submitPayment();
			break;
		default:
			break;
		}
	}
	
}
