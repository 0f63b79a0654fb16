package com.talberex.www.utils;

import android.app.Activity;
import android.view.View;

/**
 * Handles on click events for Generic Dialog buttons. If the action is 0,
 * cancels the Dialog, else cancels the Dialog and finishes the current
 * Activity.
 * 
 */
class DialogButtonListener implements View.OnClickListener
{

	/**
	 * Dialog associated with the button
	 */
	final ObjectDialog	dialog;
	/**
	 * User defined action to be executed onClick
	 */
	private final int	action;

	DialogButtonListener(ObjectDialog dialog, int action)
	{
		this.dialog = dialog;
		this.action = action;
	}

	@Override
	public void onClick(View v)
	{
		// Action 0 only closes the dialog; any other value also finishes the owning Activity.
		if (action == 0)
		{
			dialog.dialog.cancel();
		}
		else
		{
			// Cleared first so the dialog's dismiss listener does not run on the way out; the
			// dialog's context must be an Activity.
			dialog.dialog.setOnDismissListener(null);
			dialog.dialog.cancel();
			((Activity) dialog.context).finish();
		}
	}

}
