package com.talberex.www.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Runnable that shows the dialog, provided the calling Activity is not
 * finishing.
 * 
 * 
 */
public class DelayedShowTask implements Runnable
{
	/**
	 * Context of the Calling Activity
	 */
	private Context		context;
	/**
	 * Dialog to be displayed
	 */
	private ObjectDialog	dialog;
	/**
	 * Constructor for DelayedShowTask
	 * 
	 * @param context
	 *            the context of the calling Activity
	 * @param dialog
	 *            the dialog to show
	 */
	public DelayedShowTask(Context context, ObjectDialog dialog)
	{
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public void run()
	{
		try
		{
			// The context must be an Activity. Any other context throws ClassCastException, which
			// is caught below, and the dialog is not shown.
			if(!((Activity) context).isFinishing())
			{
				// Any failure in show is printed and dropped.
				dialog.show();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
