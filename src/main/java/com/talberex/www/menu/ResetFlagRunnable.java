/*
 * Runnable that clears the host activity's exitPending flag when it runs.
 */
package com.talberex.www.menu;

class ResetFlagRunnable implements Runnable {
	final RechargeMainActivity activity ;
	
	ResetFlagRunnable(RechargeMainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.exitPending = false ;
	}
}
