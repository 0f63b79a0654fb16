/*
 * Callback through which a contacts load hands back its list.
 */
package com.talberex.www.recharge;

import com.talberex.www.utils.DataListener;

import java.util.List;

public interface ContactsListener extends DataListener {

	public void onContactsLoaded(List result);

}
