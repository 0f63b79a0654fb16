/*
 * Builds the contacts dialog around a SimpleAdapter over the contact maps, with "name" and
 * "number" mapped to the two text lines of each row. Typing in the dialog's input box filters the
 * adapter, and a row click copies the picked map into the caller's fields and dismisses the
 * dialog. The dismiss listener makes the contacts button clickable again. The dialog is shown at
 * the end of the constructor, so creating the object is enough.
 */
package com.talberex.www.widget.contacts;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.talberex.www.utils.ObjectDialog;

import java.util.HashMap;
import java.util.List;

/**
 * Shows the loaded contacts in the contacts dialog (ObjectDialog type 2), filtered by its search
 * box. A pick fills the number and name fields; closing the dialog makes the contacts button
 * clickable again.
 */
public class ContactsPickerDialog {

	final ObjectDialog dialog;
	final SimpleAdapter adapter;

	public ContactsPickerDialog(Activity activity, List contacts, final Button contactsButton,
			final EditText numberField, final TextView nameField, View rootView) {
		dialog = new ObjectDialog(activity, 2);
		dialog.getTitleView().setText("Contacts");
		adapter = new SimpleAdapter(activity, contacts, android.R.layout.simple_list_item_2,
				new String[]{"name", "number"}, new int[]{android.R.id.text1, android.R.id.text2});
		ContactListView list = dialog.getContactList();
		list.setAdapter(adapter);
		list.setEmptyView(dialog.getNoContactView());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// Position is in the filtered list, so the map is read from the adapter and not
				// from the original contacts list.
				HashMap contact = (HashMap) adapter.getItem(position);
				numberField.setText((String) contact.get("number"));
				nameField.setText((String) contact.get("name"));
				dialog.dismiss();
			}
		});
		dialog.getInputEdit().addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// SimpleAdapter's filter runs off the UI thread and matches the typed prefix
				// against the name and number values, and an empty box restores every contact.
				adapter.getFilter().filter(s);
			}
		});
		dialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				contactsButton.setClickable(true);
			}
		});
		dialog.show();
	}
}
