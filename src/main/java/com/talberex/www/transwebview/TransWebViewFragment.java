/*
 * Loads the URL from the fragment arguments into a WebView and wires TransWebViewClient,
 * ProgressWebChromeClient and TouchFocusListener to the activity's spinner, bar and title. Pausing
 * posts a TimeoutRunnable 20 seconds ahead; resuming or destroying the view calls cancelTasks,
 * which clears the flags that the runnable and any CountdownThread read. notificationManager and
 * notificationBuilder are set only in showNotification and are then read by CountdownThread on its
 * own thread.
 */
package com.talberex.www.transwebview;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talberex.www.R;
import com.talberex.www.utils.AppUtils;

/**
 * Hosts the payment page in a WebView and, 20 s after the page is left (onPause) unless it comes
 * back first, posts an ongoing notification that counts down and then finishes the host activity.
 */
@SuppressLint({"SetJavaScriptEnabled", "InflateParams", "ClickableViewAccessibility"})
public class TransWebViewFragment extends Fragment {

	// Package-visible so TransWebViewClient can stop the load and clear history and cache.
	WebView webView;

	/* Notification variables */
	NotificationManager notificationManager;
	// Rebuilt on each showNotification; CountdownThread then changes its text and priority on each
	// tick.
	NotificationCompat.Builder notificationBuilder;
	private CountdownThread countdownThread;
	private Handler handler;
	// Replaced, together with handler, on every onPause; onResume has already cleared the previous
	// runnable's active flag.
	private TimeoutRunnable timeoutTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null parent, so the root's layout attributes from the container are not
		// applied.
		return inflater.inflate(R.layout.webview, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Expects the creator to supply an arguments Bundle holding a url string.
		String url = getArguments().getString("url");

		webView = (WebView) view.findViewById(R.id.frag_webView);
		webView.clearHistory();
		webView.clearCache(true);
		webView.setVisibility(View.VISIBLE);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);

		webSettings.setBuiltInZoomControls(true);
		webSettings.setDomStorageEnabled(true);

		// The spinners and title belong to the activity's layout, not the fragment's, so the
		// activity's content must already be set.
		ProgressBar progressBar = (ProgressBar) getActivity().findViewById(
				R.id.dialog_progressBar);
		progressBar.setVisibility(View.VISIBLE);
		ProgressBar horizontalProgressBar = (ProgressBar) getActivity().findViewById(
				R.id.dialog_hProgressBar);
		horizontalProgressBar.setVisibility(View.VISIBLE);
		((TextView) getActivity().findViewById(R.id.title)).setText(R.string.payment);

		AppUtils.showToastText(getActivity(), getString(R.string.webview_back_msg));

		webView.setWebChromeClient(new ProgressWebChromeClient(this,
				horizontalProgressBar));
		webView.setWebViewClient(new TransWebViewClient(this, progressBar,
				horizontalProgressBar));
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setOnTouchListener(new TouchFocusListener(this));

		webView.loadUrl(url);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resuming before the 20 seconds have passed disarms the pending runnable; resuming later
		// stops the countdown, which then cancels its own notification.
		cancelTasks();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Example: pausing at t=0 and resuming at t=15 s leaves the runnable posted but inactive,
		// so at t=20 s it does nothing.
		handler = new Handler();
		timeoutTask = new TimeoutRunnable(this);
		handler.postDelayed(timeoutTask, 20000);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onDestroyView() may run twice because onDetach() calls it too; destroy and removeCallbacks are repeated
		// each time.
		webView.destroy();
		// handler is created in onPause, which the lifecycle runs before onDestroyView.
		handler.removeCallbacks(timeoutTask);
		cancelTasks();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		onDestroyView();
	}

	final void showNotification() {
		Intent intent = new Intent(getActivity(), ActivityTransWebView.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, and
		// SINGLE_TOP reuses the activity if it is already on top instead of stacking a new one.
		PendingIntent pending = PendingIntent.getActivity(getActivity(), 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		notificationManager = (NotificationManager) getActivity().getSystemService(
				Context.NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(getActivity())
				.setContentText(
						getResources().getString(R.string.trans_notification))
				.setContentTitle("Transaction in Progress")
				.setSmallIcon(R.drawable.rechare_icon)
				.setTicker("Transaction in Progress")
				.setDefaults(Notification.DEFAULT_SOUND).setPriority(Notification.PRIORITY_HIGH)
				.setContentIntent(pending);
		Notification notification = notificationBuilder.build();
		// The flags apply only to this Notification object: it stays in the ongoing area and is
		// kept out of clear-all.
		notification.flags = Notification.FLAG_ONGOING_EVENT
				| Notification.FLAG_NO_CLEAR;
		notificationManager.notify(2, notification);
		countdownThread = new CountdownThread(this);
		// The countdown starts in the same call, so the thread updates the notification posted
		// just above under id 2.
		countdownThread.start();
	}

	final void cancelTasks() {
		// The null checks cover calls made before the first onPause or showNotification; only the
		// flags change here, and the runnable and the thread end themselves at their next check.
		if (timeoutTask != null)
			timeoutTask.active = false;
		if (countdownThread != null)
			countdownThread.running = false;
	}
}
