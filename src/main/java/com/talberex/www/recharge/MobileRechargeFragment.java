/*
 * Mobile recharge page: the circle recharge form plus a contact picker and a special-recharge
 * option. On attach it registers as HomeFragment.mobileHandler, starts a background contacts load
 * and reads a "rechargeNumber" extra, which onCreateView puts into the number field. Loaded
 * contacts come back through onContactsLoaded and are cached in contactList. The picker opens once
 * the user has asked for it. When an operator is picked, OperatorSelectedListener uses
 * operatorFlags to show or hide the rtype section, and prepareTransaction adds the rtype value
 * only while that section is visible.
 */
package com.talberex.www.recharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talberex.www.R;
import com.talberex.www.changepassword.HomeFragment;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.widget.contacts.ContactsLoader;
import com.talberex.www.widget.contacts.ContactsPickerDialog;

import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class MobileRechargeFragment extends CircleRechargeFragment implements
		ContactsListener {

	/**
	 * Static, so all instances share it. It is set by a contacts click and cleared on attach and
	 * whenever a list is shown.
	 */
	static boolean contactsRequested;
	/**
	 * Null until the first load completes; later clicks reuse it without loading again.
	 */
	List contactList;
	String rechargeNumber;
	/**
	 * Filled by onStatesReceived; OperatorSelectedListener reads arrays of flags from it, keyed by
	 * operator type.
	 */
	HashMap operatorFlags;
	TextView nameField;
	View.OnClickListener contactsClickListener = new ContactsClickListener(this);

	public static MobileRechargeFragment newInstance() {
		return new MobileRechargeFragment();
	}

	@Override
	public String getScreenName() {
		return getString(R.string.ga_mobile_recharge);
	}

	@Override
	public String getRechargeFor() {
		validationMode = 0;
		return "mobile";
	}

	@Override
	public void prepareTransaction() {
		// Sends "y" when the special radio button is checked and "n" otherwise, and only while the
		// section is visible. It is added before super.prepareTransaction so the base transaction
		// includes it.
		if (rootView.findViewById(R.id.rtype).getVisibility() == View.VISIBLE) {
			transactionParams
					.put(getString(R.string.rec_map_rtype),
							((RadioGroup) rootView
									.findViewById(R.id.rtype_radioGroup))
									.getCheckedRadioButtonId() == R.id.rtype_special ? "y"
									: "n");
		}
		super.prepareTransaction();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView.findViewById(R.id.getfromcontacts).setVisibility(View.VISIBLE);
		nameField = (TextView) rootView.findViewById(R.id.contact_name);
		rootView.findViewById(R.id.getfromcontacts)
				.setOnClickListener(contactsClickListener);
		// onAttach has already read the extra by now, so a number passed in the intent appears in
		// the field.
		if (rechargeNumber != null) {
			numberField.setText(rechargeNumber);
		}
		operatorSpinner
				.setOnItemSelectedListener(new OperatorSelectedListener(this));
		return rootView;
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		HomeFragment.mobileHandler = this;
		// Clearing the flag before the load starts means a load that finishes before any click
		// only caches the list.
		contactsRequested = false;
		fetchContacts();
		rechargeNumber = activity.getIntent().getStringExtra(
				"rechargeNumber");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// A detached page is let go, unless a newer page has taken its place.
		if (HomeFragment.mobileHandler == this)
			HomeFragment.mobileHandler = null;
	}

	@Override
	public void onDataReceived(final HashMap data) {
		fillRechargeForm(data);
	}

	/**
	 * An empty list shows an error and makes the button clickable again, undoing
	 * ContactsClickListener. A non-empty list opens the picker, which is given the button, number
	 * field and name field.
	 */
	void showContacts(final List result) {
		contactsRequested = false;
		if (result.isEmpty()) {
			AppUtils.showToast(getActivity(),
					R.string.error_contacts_not_found);
			rootView.findViewById(R.id.getfromcontacts).setClickable(true);
		} else {
			new ContactsPickerDialog(getActivity(), result,
					(Button) rootView.findViewById(R.id.getfromcontacts),
					numberField, nameField, rootView);
		}

	}

	@Override
	public void onContactsLoaded(final List result) {
		contactList = result;
		// Shown only if the page is attached and the user asked; otherwise the list just waits in
		// contactList for the next click.
		if (attached && contactsRequested) {
			showContacts(result);
		}
	}

	final void fetchContacts() {
		// From Honeycomb on, the thread pool executor keeps the load from queueing behind other
		// tasks.
		if (AppUtils.supportsHoneycomb()) {
			final ContactsLoader loader = new ContactsLoader(getActivity());
			loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			loader.setListener(this);
		} else {
			final ContactsLoader loader = new ContactsLoader(getActivity());
			loader.execute();
			loader.setListener(this);
		}
	}

	@Override
	public void onStatesReceived(HashMap operators) {
		super.onStatesReceived(operators);
		operatorFlags = operators;
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
