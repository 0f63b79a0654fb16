/*
 * Background task that queries the contacts provider for phone numbers sorted by display name,
 * cuts each number to its last 10 digits, keeps those AppUtils.isMobileNumber accepts, and hands
 * the list to the listener on the UI thread. The static isLoading flag is set before the query and
 * cleared just before the listener runs. setListener must be called before execute, because
 * onPostExecute calls the listener without a null check.
 */
package com.talberex.www.widget.contacts;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.talberex.www.recharge.ContactsListener;
import com.talberex.www.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the phone's contacts with a mobile number in the background. Each list element is a
 * HashMap with "name" (display name) and "number" (the last 10 digits, as the sync adapter keeps
 * them).
 */
public class ContactsLoader extends AsyncTask {

	public static boolean isLoading;

	Context context;
	ContactsListener listener;

	public ContactsLoader(Context context) {
		this.context = context;
	}

	public void setListener(ContactsListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		isLoading = true;
	}

	@Override
	protected Object doInBackground(Object... params) {
		List contacts = new ArrayList();
		String[] projection = new String[]{
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER};
		Cursor cursor = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String number = cursor.getString(1);
				// Every non-digit run is removed, for example "+1 (555) 010-2030" becomes
				// "15550102030", and the substring below then keeps "5550102030".
				number = (number == null) ? "" : number.replaceAll("[^0-9]+", "");
				// Numbers shorter than 10 digits are skipped, and one contact with two mobile
				// numbers yields two entries.
				if (number.length() > 9) {
					number = number.substring(number.length() - 10);
					if (AppUtils.isMobileNumber(number)) {
						HashMap contact = new HashMap();
						contact.put("name", cursor.getString(0));
						contact.put("number", number);
						contacts.add(contact);
					}
				}
			}
			cursor.close();
		}
		return contacts;
	}

	@Override
	protected void onPostExecute(Object result) {
		isLoading = false;
		listener.onContactsLoaded((List) result);
	}
}
