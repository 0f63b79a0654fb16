/*
 * Handles the "get from contacts" tap on the mobile recharge page. It sets the shared
 * contactsRequested flag and disables the button. It then shows a cached list at once, or starts a
 * load unless one is already running. When that load finishes, onContactsLoaded sees the flag and
 * shows the list.
 */
package com.talberex.www.recharge;

import android.view.View;

import com.talberex.www.R;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.widget.contacts.ContactsLoader;

class ContactsClickListener implements View.OnClickListener {
	final MobileRechargeFragment owner;

	ContactsClickListener(final MobileRechargeFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(final View v) {
		MobileRechargeFragment.contactsRequested = true;
		AppUtils.hideKeyboard(owner.getActivity());
		AppUtils.showShortToast(owner.getActivity(), R.string.contacts);
		owner.rootView.findViewById(R.id.getfromcontacts).setClickable(false);
		if (owner.contactList != null) {
			owner.showContacts(owner.contactList);
		} else if (!ContactsLoader.isLoading) {
			owner.fetchContacts();
		}
		owner.trackEvent(AppUtils.getAnalyticsUser(owner.getActivity(), owner.prefs), "Fetch", "Contacts");
	}
}
