package com.talberex.www.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Handles key press events on Generic Dialogs. If Back, Search or Home
 * keys are pressed Dialog is cancelled and current Activity is finished.
 * 
 */
class DialogKeyListener implements DialogInterface.OnKeyListener
{

	/**
	 * Dialog whose key events are handled
	 */
	final ObjectDialog	dialog;

	DialogKeyListener(ObjectDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
	{
		boolean result = false;
		// Back, Search and Home all close the dialog and finish its Activity, which must be the
		// dialog's context. Returning true consumes the key so default handling is skipped.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				|| event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
				|| event.getKeyCode() == KeyEvent.KEYCODE_HOME)
		{
			dialogInterface.cancel();
			((Activity) dialog.context).finish();
			result = true;
		}
		return result;
	}

}
