/*
 * Drives the notification with id 2 that showNotification posts: about 50 silent seconds, then
 * eleven one-second ticks from 10 down to 0, then it finishes the host activity. When cancelTasks
 * clears running, the thread cancels the notification at its next check and returns.
 */
package com.talberex.www.transwebview;

import android.app.Notification;

import com.talberex.www.R;

final class CountdownThread extends Thread {
	volatile boolean running;
	final TransWebViewFragment fragment;

	CountdownThread(TransWebViewFragment fragment) {
		super();
		running = true;
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// running is checked about once a second, so cancelTasks takes effect within roughly a
		// second.
		for (int i = 50; i > 0; i--) {

			if (!running) {
				fragment.notificationManager.cancel(2);
				return;
			}

			try {
				sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		for (int i = 10; i >= 0; i--) {

			if (!running) {
				fragment.notificationManager.cancel(2);
				return;
			}

			try {
				sleep(1000);
				// While the fragment is hidden the notification is removed, and a later visible
				// tick posts it again.
				if (!fragment.isHidden()) {
					fragment.notificationBuilder
							.setContentText(
									fragment.getResources()
											.getQuantityString(
													R.plurals.trans_notification,
													i, i)).setPriority(Notification.PRIORITY_DEFAULT);
					fragment.notificationManager.notify(2,
							fragment.notificationBuilder.build());
				} else {
					fragment.notificationManager.cancel(2);
				}
			} catch (InterruptedException e) {
			}
		}

		if (running)
			fragment.getActivity().finish();

		fragment.notificationManager.cancel(2);
	}

}
