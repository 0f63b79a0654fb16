package com.talberex.www.widget.contacts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list part of the contacts dialog (ObjectDialog type 2).
 */
public class ContactListView extends ListView {

	/**
	 * Only the layout-inflation constructor exists, so it comes from XML.
	 */
	public ContactListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
