/*
 * Keyboard action handler for the wallet email field: a send action, or an Enter key-down, hides
 * the keyboard and starts the same wallet-password request as the button.
 */
package com.talberex.www.changepassword;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.talberex.www.utils.AppUtils;

class EmailEditorListener implements TextView.OnEditorActionListener {
	
	final GetWalletFragment fragment;
	
	EmailEditorListener(final GetWalletFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		
		try { 
			
			// Submit on the send action or on a key-down event without an action id
			if(actionId == EditorInfo.IME_ACTION_SEND || (actionId == EditorInfo.IME_NULL && event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
			 		
			 		AppUtils.hideKeyboard(fragment.getActivity());
			 		fragment.requestWalletPassword();
			 			
			 		// Returning true marks the action as consumed.
			 		return true;
			 		
			}
			
		} catch(final Exception e) {
			e.printStackTrace();
		}
		
		// Other actions, and any exception caught above, fall through to false so the editor's
		// default handling still applies.
		return false;
	}
}
