/*
 * Key handler for the welcome failure dialog. Back or Search cancels the dialog and moves the
 * whole task to the background instead of closing the activity, and consumes the key; any other
 * key passes through.
 */
package com.talberex.www;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.talberex.www.utils.ObjectDialog;

class WelcomeKeyListener implements DialogInterface.OnKeyListener {

	final ActivityWelcome welcome;
	
	private final ObjectDialog dialog;

	WelcomeKeyListener(ActivityWelcome activityWelcome, ObjectDialog dialog){
		welcome=activityWelcome;
		this.dialog=dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean result=false;
			switch(event.getKeyCode()){
			
				case KeyEvent.KEYCODE_SEARCH:
				case KeyEvent.KEYCODE_BACK:
					this.dialog.getDialog().cancel();
					welcome.moveTaskToBack(true);
					result=true;
				break;
			}
		return result;
	}

}
