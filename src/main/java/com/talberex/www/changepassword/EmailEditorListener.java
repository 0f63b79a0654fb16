package com.talberex.www.changepassword;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.talberex.www.utils.AppUtils;

/**
 * Lets the keyboard's send key, or a hardware enter key-down, submit the wallet form.
 */
class EmailEditorListener implements TextView.OnEditorActionListener {
	
	final GetWalletFragment fragment;
	
	EmailEditorListener(final GetWalletFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
		
		// Any exception is printed and the key event is reported as not handled.
		try { 
			
			// Submit on the send action or on a key-down event without an action id
			if(arg1 == EditorInfo.IME_ACTION_SEND || (arg1 == EditorInfo.IME_NULL && arg2 != null && arg2.getAction() == KeyEvent.ACTION_DOWN)) {
			 		
			 		AppUtils.hideKeyboard(fragment.getActivity());
			 		fragment.requestWalletPassword();
			 			
			 		// Returning true consumes the event, so the key-up of the same press does
			 		// nothing.
			 		return true;
			 		
			}
			
		} catch(final Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
}
