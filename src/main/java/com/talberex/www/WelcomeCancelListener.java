/*
 * Button handler for the welcome failure dialog: it cancels the dialog, then finishes the welcome
 * activity, ending the welcome flow.
 */
package com.talberex.www;

import android.view.View;

import com.talberex.www.utils.ObjectDialog;

class WelcomeCancelListener implements View.OnClickListener {

	final ActivityWelcome welcome;
	
	private final ObjectDialog dialog;
	
	WelcomeCancelListener(ActivityWelcome activityWelcome, ObjectDialog dialog){
		this.welcome=activityWelcome;
		this.dialog=dialog;
	}
	
	@Override
	public void onClick(View v) {
		this.dialog.getDialog().cancel();
		welcome.finish();
	}

}
