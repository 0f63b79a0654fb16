/*
 * Delayed task that TransWebViewFragment posts on pause; when it fires, it shows the countdown
 * notification unless cancelTasks has already cleared active.
 */
package com.talberex.www.transwebview;

final class TimeoutRunnable implements Runnable {
	volatile boolean active;
	final TransWebViewFragment fragment;

	TimeoutRunnable(TransWebViewFragment fragment) {
		super();
		this.fragment = fragment;
		active = true;
	}

	@Override
	public void run() {
		if (active) {
			fragment.showNotification();
		}
	}

}
