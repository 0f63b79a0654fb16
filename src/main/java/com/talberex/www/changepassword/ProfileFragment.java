/*
 * Loads, shows and saves the signed-in user's profile, with linked state and city pickers.
 * onViewCreated requests the profile when the stored connected flag allows it, and
 * onStatusReceived fills the form from the returned map. onStatusReceived then starts the state
 * and city list requests, whose callbacks fill the two spinners and preselect the profile's ids.
 * submitProfile checks the form, posts it, and onReply shows the server's message. stateId,
 * cityId, states, cities and the two retry flags are shared by these callbacks, and each request
 * registers this fragment as its callback target through setProfileService.
 */
package com.talberex.www.changepassword;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.talberex.www.R;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.utils.FormRequestTask;
import com.talberex.www.utils.PreferenceStore;
import com.talberex.www.utils.ServerRequestTask;
import com.talberex.www.widget.spinner.SpinnerItem;
import com.talberex.www.widget.spinner.SpinnerRowAdapter;
import com.talberex.www.widget.spinner.WidgetCustomSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

@SuppressLint("NewApi")
public class ProfileFragment extends com.talberex.www.library.internal.BaseFragment implements View.OnClickListener, ProfileCallback {

	WidgetCustomSpinner stateSpinner;
	WidgetCustomSpinner citySpinner;
	EditText pincodeField;
	/**
	 * Id of the state whose cities were last requested; first taken from the profile, then changed
	 * by the state spinner listener.
	 */
	String stateId;
	/**
	 * City id from the loaded profile, used only to preselect the city spinner.
	 */
	String cityId;
	View rootView;
	PreferenceStore prefs;
	/**
	 * Set once an empty state or city response has been requested again, so a second empty one
	 * is not; choosing another state allows one more city retry.
	 */
	boolean statesRetried = false, citiesRetried = false;
	/**
	 * Spinner items from the last non-empty state response; stays null until one arrives, and
	 * spinner positions index into it.
	 */
	List states;
	/**
	 * Spinner items from the last non-empty city response; null until one arrives, so a submit
	 * before then sends no city id.
	 */
	List cities;

	/**
	 * Runs three checks in order and stops at the first failure: name not empty, name valid, then
	 * date of birth format.
	 */
	private boolean validateInputs() {

		if (!AppUtils.validateNotEmpty(getActivity(), (EditText) rootView.findViewById(R.id.profile_name), R.string.error_full_name)) {
			return false;
		}

		if (!AppUtils.validateName(getActivity(), (EditText) rootView.findViewById(R.id.profile_name))) {
			return false;
		}

		if (!AppUtils.validateDate(getActivity(), (EditText) rootView.findViewById(R.id.profile_datepicker), R.string.error_date_format)) {
			return false;
		}

		return true;
	}

	/**
	 * Sends the stored app id and device id, each an empty string when missing. On Honeycomb and
	 * later, THREAD_POOL_EXECUTOR lets this task run alongside the city and profile tasks instead
	 * of waiting behind them on the default serial executor.
	 */
	private void fetchStates() {

		ArrayList params = new ArrayList();

		params.add(new BasicNameValuePair(getString(R.string.url_app_id), prefs.getPreferences().getString(getString(R.string.url_app_id), "")));
		params.add(new BasicNameValuePair(getString(R.string.url_deviceid), prefs.getPreferences().getString(getString(R.string.url_deviceid), "")));

		if (AppUtils.supportsHoneycomb()) {
			((FormRequestTask) new FormRequestTask(getString(R.string.url_pre) + "states", "state").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params)).setProfileService(this);

		} else {
			((FormRequestTask) new FormRequestTask(getString(R.string.url_pre) + "states", "state").execute(params)).setProfileService(this);

		}
	}

	/**
	 * Same request shape as fetchStates, plus the given state id, so the reply holds only that
	 * state's cities.
	 */
	private void fetchCities(String stateId) {

		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair(getString(R.string.url_app_id), prefs.getPreferences().getString(getString(R.string.url_app_id), "")));
		params.add(new BasicNameValuePair(getString(R.string.url_deviceid), prefs.getPreferences().getString(getString(R.string.url_deviceid), "")));

		params.add(new BasicNameValuePair(getString(R.string.state_id), stateId));

		if (AppUtils.supportsHoneycomb()) {
			((FormRequestTask) new FormRequestTask(getString(R.string.url_pre) + "cities", "city").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params)).setProfileService(this);

		} else {
			((FormRequestTask) new FormRequestTask(getString(R.string.url_pre) + "cities", "city").execute(params)).setProfileService(this);

		}
	}

	@Override
	public String getScreenName() {
		return getString(R.string.ga_profile);
	}

	/**
	 * The connected flag defaults to true, so a missing preference is treated as online.
	 */
	public void submitProfile() {
		if (prefs.getPreferences().getBoolean(getString(R.string.pref_connected), true)) {

			if (validateInputs()) {

				((ProgressBar) rootView.findViewById(R.id.profile_progressbar)).setVisibility(View.VISIBLE);
				((Button) rootView.findViewById(R.id.profile_update)).setClickable(false);
				// Base parameters come from AppUtils; the user's email and the stored shared_com
				// value are added after them.
				ArrayList params = AppUtils.buildBaseParams(getActivity(), prefs);

				params.add(new BasicNameValuePair(getString(R.string.profile_map_email), prefs.getPreferences().getString(getString(R.string.shared_user), "")));
				params.add(new BasicNameValuePair(getString(R.string.shared_com), prefs.getPreferences().getString(getString(R.string.shared_com), "")));

				String name = ((EditText) rootView.findViewById(R.id.profile_name)).getText().toString();
				if (name != null)
					params.add(new BasicNameValuePair(getString(R.string.profile_map_full_name), name));

				String address = ((EditText) rootView.findViewById(R.id.profile_address)).getText().toString();

				if (address != null)
					params.add(new BasicNameValuePair(getString(R.string.profile_map_address), address));

				RadioGroup genderGroup = (RadioGroup) rootView.findViewById(R.id.profile_gender_radiogroup);
				// Reads whichever gender button is checked; onStatusReceived always checks one of
				// the two.
				RadioButton genderButton = (RadioButton) rootView.findViewById(genderGroup.getCheckedRadioButtonId());
				params.add(new BasicNameValuePair(getString(R.string.profile_map_gender), genderButton.getText().toString().toLowerCase(Locale.ENGLISH)));

				String dateOfBirth = ((EditText) rootView.findViewById(R.id.profile_datepicker)).getText().toString();
				if (dateOfBirth != null && dateOfBirth.length() != 0) {
					params.add(new BasicNameValuePair(getString(R.string.profile_map_date_complete), dateOfBirth));
				}

				// State and city ids are sent only after a non-empty state list has loaded.
				if (states != null && states.size() != 0) {
					String state = "";
					if (states == null) {
						state = "";
					} else {
						// The spinner's adapter was built from this same list, so its selected
						// position is a valid index into states.
						state = ((SpinnerItem) states.get(stateSpinner.getSelectedItemPosition())).getType();
					}

					// An empty id, such as the list's placeholder row, is not sent.
					if (!state.equals("")) {
						params.add(new BasicNameValuePair(getString(R.string.profile_map_state_id), state));
					}

					String city = "";
					if (cities == null) {
						city = "";
					} else {
						city = ((SpinnerItem) cities.get(citySpinner.getSelectedItemPosition())).getType();
					}

					if (!city.equals("")) {
						params.add(new BasicNameValuePair(getString(R.string.profile_map_city_id), city));
					}
				}

				String pincode = pincodeField.getText().toString();
				if (pincode != null && pincode.length() != 0) {
					params.add(new BasicNameValuePair(getString(R.string.profile_map_pincode), pincode));
				}

				// Posts the form to the cngprofile endpoint; the progress bar and the disabled
				// update button are restored in onReply.
				if (AppUtils.supportsHoneycomb()) {
					((ServerRequestTask) new ServerRequestTask(getString(R.string.url_pre) + "cngprofile", "profile").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params)).setProfileService(this);
				} else {
					((ServerRequestTask) new ServerRequestTask(getString(R.string.url_pre) + "cngprofile", "profile").execute(params)).setProfileService(this);
				}

				// The update event is tracked once the request starts, whatever the server later
				// replies.
				trackEvent(prefs, R.string.ga_profile, R.string.ga_update);

			}
		} else {
			AppUtils.showNoInternetToast(getActivity());
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_profile, group, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Requests the profile with base parameters plus shared_com and the stored user email;
		// without a connection only a toast is shown and the form stays hidden.
		if (prefs.getPreferences().getBoolean(getString(R.string.pref_connected), true)) {
			ArrayList params = AppUtils.buildBaseParams(getActivity(), prefs);

			params.add(new BasicNameValuePair(getString(R.string.shared_com), prefs.getPreferences().getString(getString(R.string.shared_com), "")));
			params.add(new BasicNameValuePair(getString(R.string.profile_map_email), prefs.getPreferences().getString(getString(R.string.shared_user), "")));
			if (AppUtils.supportsHoneycomb()) {
				((FormRequestTask) new FormRequestTask(getString(R.string.url_pre) + "profile", "profile").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params)).setProfileService(this);

			} else {
				((FormRequestTask) new FormRequestTask(getString(R.string.url_pre) + "profile", "profile").execute(params)).setProfileService(this);

			}
		} else {
			AppUtils.showNoInternetToast(getActivity());
		}
		rootView = view;
	}

	/**
	 * Receives the profile map; each value is a String array whose first element is used.
	 */
	@Override
	public void onStatusReceived(HashMap result) {

		((ProgressBar) rootView.findViewById(R.id.profile_progressbar)).setVisibility(View.GONE);

		// An empty map is treated as a network failure: the error view is shown and the form's
		// scroll view stays hidden.
		if (result.isEmpty()) {
			AppUtils.showToast(getActivity(), R.string.msg_network_error);

			((TextView) rootView.findViewById(R.id.error)).setVisibility(View.VISIBLE);
			return;
		} else {
			((ScrollView) rootView.findViewById(R.id.profile_scrollview)).setVisibility(View.VISIBLE);
		}

		stateSpinner = (WidgetCustomSpinner) rootView.findViewById(R.id.profile_state);
		citySpinner = (WidgetCustomSpinner) rootView.findViewById(R.id.profile_city);

		// A null state id in the profile falls back to "3", so a city list is still requested.
		stateId = (((String[]) result.get(getString(R.string.profile_map_state_id))))[0] == null ? "3" : (((String[]) result.get(getString(R.string.profile_map_state_id))))[0];
		cityId = (((String[]) result.get(getString(R.string.profile_map_city_id))))[0];

		if (prefs.getPreferences().getBoolean(getString(R.string.pref_connected), true)) {
			// Both requests start at the same time. onCitiesReceived can run before onStatesReceived,
			// and states stays null until the state list arrives.
			fetchStates();
			fetchCities(stateId);
		} else {
			AppUtils.showNoInternetToast(getActivity());
		}
		((Button) rootView.findViewById(R.id.profile_update)).setOnClickListener(this);
		// Kept in a field because submitProfile reads the pincode from it.
		pincodeField = ((EditText) rootView.findViewById(R.id.profile_pincode));

		((TextView) rootView.findViewById(R.id.row_value)).setText((((String[]) result.get(getString(R.string.profile_map_email))))[0]);
		((TextView) rootView.findViewById(R.id.profile_mobile)).setText((((String[]) result.get(getString(R.string.profile_map_mobile))))[0]);

		((EditText) rootView.findViewById(R.id.profile_name)).setText((((String[]) result.get(getString(R.string.profile_map_full_name))))[0]);
		((EditText) rootView.findViewById(R.id.profile_address)).setText((((String[]) result.get(getString(R.string.profile_map_address))))[0]);
		((EditText) rootView.findViewById(R.id.profile_datepicker)).setText((((String[]) result.get(getString(R.string.profile_map_date_complete))))[0]);
		pincodeField.setText((((String[]) result.get(getString(R.string.profile_map_pincode))))[0]);

		// A missing gender key becomes an empty string, which then selects the female button.
		String gender = result.get(getString(R.string.profile_map_gender)) == null ? "" : (((String[]) result.get(getString(R.string.profile_map_gender))))[0];

		// Any value other than "male", including an empty or missing one, checks the female
		// button.
		if (gender.equalsIgnoreCase("male"))
			((RadioButton) rootView.findViewById(R.id.profile_male)).setChecked(true);
		else
			((RadioButton) rootView.findViewById(R.id.profile_female)).setChecked(true);

		// AppUtils binds a length watcher to the pincode field with a limit of 6.
		AppUtils.bindLimitWatcher(pincodeField, getActivity(), 6);

		pincodeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionID, KeyEvent event) {
				try {
					// submit on the "send" action or on a hardware enter key press
					if (actionID == EditorInfo.IME_ACTION_SEND
							|| (actionID == EditorInfo.IME_NULL && event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
						submitProfile();
						AppUtils.hideKeyboard(getActivity());
						return true;
					}
				} catch (Exception e) {
					// Exceptions from submitting are logged to analytics and printed instead of
					// being thrown.
					logException(EasyTracker.getInstance(getActivity()), "passHashMapString() ", e);
					e.printStackTrace();
				}
				return false;
			}
		});

	}

	@Override
	public void onCitiesReceived(HashMap result) {
		// Late responses are ignored when the fragment is not in the state that isAdded() reports, for
		// example after it has been detached.
		if (!isAdded())
			return;

		if (!result.isEmpty()) {

			// Rebuilt on every non-empty reply, so a later state's cities replace the earlier
			// list.
			cities = AppUtils.buildSpinnerItemsPlain(result);
			citySpinner.setAdapter(new SpinnerRowAdapter(getActivity(), R.layout.row_spinner, cities));

			boolean selectionSet = false;
			int j = 0;
			// Case-insensitive search for the profile's city id. For example, with types "", "12"
			// and "15" and cityId "15", the loop stops at j = 2. If nothing matches, j ends at
			// cities.size(), and the flag keeps that from being used.
			for (j = 0; j < cities.size(); j++) {
				if (((SpinnerItem) cities.get(j)).getType().equalsIgnoreCase(cityId)) {

					selectionSet = true;
					break;
				}
			}
			if (selectionSet) {
				citySpinner.setSelection(j, true);
			}
			return;
		}
		// An empty city response is requested once more for the state whose cities were last
		// requested; a second empty one leaves the list as it is.
		if (!citiesRetried) {
			citiesRetried = true;
			fetchCities(stateId);
		}
	}

	/**
	 * A null reply becomes an empty string, which contains neither marker and so shows the network
	 * error text.
	 */
	@Override
	public boolean onReply(String response) {
		if (response == null) {
			response = "";
		}

		((ProgressBar) rootView.findViewById(R.id.profile_progressbar)).setVisibility(View.GONE);
		((Button) rootView.findViewById(R.id.profile_update)).setClickable(true);

		// On success the marker text is removed and the rest is shown. On error the error marker
		// is removed the same way; any other reply shows the generic network error.
		if (response.contains(getString(R.string.msg_success))) {
			AppUtils.showToastText(getActivity(), response.replace(getString(R.string.msg_success), ""));
		} else {
			String errormsg =""; 
			if(response.contains(getString(R.string.msg_error))){
				errormsg = response.replace(getString(R.string.msg_error),"");
			}else{
				errormsg = getString(R.string.msg_network_error);
			}
			AppUtils.showToastText(getActivity(),errormsg );
		}

		// Always returns false, whatever the reply.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created here because onViewCreated and all of the request methods read preferences
		// through it.
		prefs = new PreferenceStore(getActivity());

	}

	@Override
	public void onStatesReceived(HashMap result) {

		if (!isAdded())
			return;

		if (!result.isEmpty()) {
			states = AppUtils.buildSpinnerItemsPlain(result);
			stateSpinner.setAdapter(new SpinnerRowAdapter(getActivity(), R.layout.row_spinner, states));

			boolean selectionSet = false;
			int i = 0;
			// Same case-insensitive search as for cities, against the current stateId; if nothing
			// matches, the spinner keeps its default position.
			for (i = 0; i < states.size(); i++) {
				if (((SpinnerItem) states.get(i)).getType().equalsIgnoreCase(stateId)) {
					selectionSet = true;
					break;
				}
			}
			if (selectionSet) {
				// This call fires onItemSelected, which fetches no cities for the state already
				// requested.
				stateSpinner.setSelection(i);
			}

			// Registered after the preselection, and replaced each time a non-empty state list
			// arrives.
			stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView adapterView, View view, int position, long id) {

					if (prefs.getPreferences().getBoolean(getString(R.string.pref_connected), true)) {

						// Another state's cities are fetched even while a previous request is open.
						String selectedState = ((SpinnerItem) stateSpinner.getAdapter().getItem(position)).getType();
						// Picking the state already in stateId sends no request, so the
						// preselection does not fetch its cities a second time.
						if (!selectedState.equalsIgnoreCase(stateId)) {
							stateId = selectedState;
							// A new state gets its own single retry for an empty city reply.
							citiesRetried = false;
							fetchCities(stateId);
						}

					} else {
						AppUtils.showNoInternetToast(getActivity());
					}
				}

				@Override
				public void onNothingSelected(AdapterView adapterView) {
				}

			});
			return;
		}

		// An empty state response is requested once more; a second empty one leaves the list
		// empty.
		if (!statesRetried) {
			statesRetried = true;
			fetchStates();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the soft keyboard so it does not stay open over the next screen.
		AppUtils.hideKeyboard(getActivity());

	}

	@Override
	public void onClick(View v) {
		AppUtils.hideKeyboard(getActivity());

		// Only the update button is handled; any other view just closes the keyboard.
		if (v.getId() == R.id.profile_update) {
			submitProfile();
		}

	}

}
