/*
 * Lets a signed-in user change their password and sends the request to the server's "resetpasswd"
 * endpoint. A tap on the update button goes through onClick, and the send key on the confirm field
 * goes through ConfirmEditorListener; both call submit. submit checks the stored connectivity flag
 * and validates the form, then disables the button, shows the spinner and starts a
 * ServerRequestTask. onReply undoes both and shows a toast. prefs is created in onCreate and
 * rootView is set in onViewCreated, and submit, validateInputs and onReply all rely on both.
 */
package com.talberex.www.changepassword;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.talberex.www.R;
import com.talberex.www.library.internal.BaseFragment;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.utils.ReplyListener;
import com.talberex.www.utils.PreferenceStore;
import com.talberex.www.utils.ServerRequestTask;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChangePasswordFragment extends BaseFragment implements
		View.OnClickListener, ReplyListener {

	PreferenceStore prefs;
	EditText confirmPasswordField;
	/**
	 * Stored at the end of onViewCreated; every later view lookup goes through it, so it is null
	 * before the view exists.
	 */
	View rootView;

	/**
	 * Checks run in order (old not blank, new not blank, confirm not blank, new equals confirm),
	 * and the first failing check returns false with its own message resource, so later checks are
	 * skipped.
	 */
	public boolean validateInputs() {
		if (!AppUtils.validateNotEmpty(getActivity(),
				(EditText) rootView.findViewById(R.id.change_oldpassword),
				R.string.error_password_blank)) {
			return false;
		}
		if (!AppUtils.validateNotEmpty(getActivity(),
				(EditText) rootView.findViewById(R.id.change_newpassword),
				R.string.error_password_new_blank)) {
			return false;
		}
		if (!AppUtils.validateNotEmpty(getActivity(), confirmPasswordField,
				R.string.error_password_confirm_blank)) {
			return false;
		}
		return AppUtils.validatePasswordMatch(getActivity(),
				(EditText) rootView.findViewById(R.id.change_newpassword),
				confirmPasswordField, R.string.error_password_new_confirm_match);
	}

	@SuppressLint("NewApi")
	public void submit() {
		// Defaults to true when the flag was never stored, so an unknown state still lets the
		// request go out.
		final boolean connected = prefs.getPreferences().getBoolean(
				getString(R.string.pref_connected), true);
		if (connected) {
			// The button is made unclickable and the spinner shown before the request starts, and
			// onReply reverses both, so taps on the button can't start a second request while one
			// is pending.
			if (validateInputs()) {
				((Button) rootView.findViewById(R.id.change_update))
						.setClickable(false);
				((ProgressBar) rootView.findViewById(R.id.change_progressbar))
						.setVisibility(View.VISIBLE);
				final ArrayList<NameValuePair> params = AppUtils
						.buildBaseParams(getActivity(), prefs);
				// The shared_com string is both the parameter name and the preference key; the
				// email parameter comes from the shared_user preference, and a missing preference
				// is sent as an empty string.
				params.add(new BasicNameValuePair(getString(R.string.shared_com),
						prefs.getPreferences().getString(getString(
								R.string.shared_com), "")));
				params.add(new BasicNameValuePair(getString(R.string.profile_map_email),
						prefs.getPreferences().getString(getString(
								R.string.shared_user), "")));
				// Both the old and the new password are passed through AppUtils.md5 before they
				// are added, not sent as typed.
				params.add(new BasicNameValuePair(getString(R.string.change_map_old),
						AppUtils.md5(((EditText) rootView
								.findViewById(R.id.change_oldpassword))
								.getText().toString())));
				params.add(new BasicNameValuePair(getString(R.string.change_map_new),
						AppUtils.md5(((EditText) rootView
								.findViewById(R.id.change_newpassword))
								.getText().toString())));
				// On Honeycomb and later, execute() runs tasks one at a time on a serial executor,
				// so the thread pool executor is chosen to avoid queueing behind other tasks.
				if (AppUtils.supportsHoneycomb()) {
					final ServerRequestTask task = new ServerRequestTask(
							getString(R.string.url_pre) + "resetpasswd",
							"passstring");
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							params);
					task.setReplyListener(this);
				} else {
					final ServerRequestTask task = new ServerRequestTask(
							getString(R.string.url_pre) + "resetpasswd",
							"passstring");
					task.execute(params);
					task.setReplyListener(this);
				}
				// Tracked only once a request has been started, not when the user is offline or
				// validation fails.
				trackEvent(prefs, R.string.ga_changepassword, R.string.ga_update);
			}
		} else {
			AppUtils.showNoInternetToast(getActivity());
		}
	}

	@Override
	public String getScreenName() {
		return getString(R.string.ga_changepassword);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_change_password, container,
				false);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((Button) view.findViewById(R.id.change_update))
				.setOnClickListener(this);
		// Kept in a field because validateInputs and onReply use it directly, and its editor
		// action can submit the form.
		confirmPasswordField = (EditText) view
				.findViewById(R.id.change_confirmpassword);
		confirmPasswordField
				.setOnEditorActionListener(new ConfirmEditorListener(this));
		rootView = view;
	}

	@Override
	public boolean onReply(final String data) {
		// A null reply becomes an empty string so the contains() calls below can't throw.
		final String response = data != null ? data : "";
		((ProgressBar) rootView.findViewById(R.id.change_progressbar))
				.setVisibility(View.GONE);
		((Button) rootView.findViewById(R.id.change_update)).setClickable(true);
		// A reply carrying the success marker shows its text without the marker and clears all
		// three fields. For example, the marker followed by a message shows just the message. A
		// reply carrying the error marker shows its text without that marker, and any other reply
		// shows the generic network error.
		if (response.contains(getString(R.string.msg_success))) {
			AppUtils.showToastText(
					getActivity(),
					response.replace(getString(R.string.msg_success),
							""));
			((EditText) rootView.findViewById(R.id.change_oldpassword))
					.setText("");
			((EditText) rootView.findViewById(R.id.change_newpassword))
					.setText("");
			confirmPasswordField.setText("");
		} else {
			AppUtils.showToastText(getActivity(),
					response.contains(getString(R.string.msg_error)) ? response
							.replace(getString(R.string.msg_error), "")
							: getString(R.string.msg_network_error));
		}
		return false;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before onViewCreated, so it exists by the time submit can run.
		prefs = new PreferenceStore(getActivity());
	}

	@Override
	public void onClick(final View v) {
		// The keyboard is hidden on any click, but only the update button's id leads to submit.
		AppUtils.hideKeyboard(getActivity());
		switch (v.getId()) {
		case R.id.change_update:
			submit();
			break;

		default:
			break;
		}
	}

}
