/*
 * Handles page events for TransWebViewFragment's payment WebView. When a page starts it shows the
 * spinner and the bar, resets the title, and then acts on the URL: a status URL goes to the
 * activity and cancels the fragment's notification tasks, the configured back URL goes back, and a
 * failure URL loads a bundled payment page. Load errors fall back to a bundled index page, and SSL
 * errors abort the load.
 */
package com.talberex.www.transwebview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talberex.www.R;
import com.talberex.www.utils.AppUtils;

class TransWebViewClient extends WebViewClient {
	private final ProgressBar progressBar;
	private final ProgressBar horizontalProgressBar;
	final TransWebViewFragment fragment;

	TransWebViewClient(TransWebViewFragment fragment,
			ProgressBar progressBar, ProgressBar horizontalProgressBar) {
		super();
		this.fragment = fragment;
		this.progressBar = progressBar;
		this.horizontalProgressBar = horizontalProgressBar;
	}

	@Override
	public void onFormResubmission(final WebView view, final Message dontResend,
			final Message resend) {
		// Resends form data whenever the page asks, without prompting the user.
		resend.sendToTarget();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		try {
			// getActivity() is null once the fragment is detached, so a late page event throws
			// here and the exception is only printed.
			progressBar.setVisibility(View.GONE);
			((TextView) fragment.getActivity().findViewById(R.id.title)).setText(view
					.getTitle());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		((TextView) fragment.getActivity().findViewById(R.id.title))
				.setText(R.string.payment);
		progressBar.setVisibility(View.VISIBLE);
		horizontalProgressBar.setVisibility(View.VISIBLE);
		
		// This is a substring match, so any URL containing ronstatusxml counts, query string
		// included.
		if (url.contains("ronstatusxml")) {
			// Skips the hand-off when the fragment is detached or the activity is closing, so a
			// late event does nothing.
			if (fragment.isAdded() && !fragment.getActivity().isFinishing()) {
				fragment.webView.stopLoading();
				((ActivityTransWebView) fragment.getActivity()).showUrlStatus(url);
				fragment.cancelTasks();
			}
		} else if (url
				.equalsIgnoreCase(fragment
						.getString(R.string.ga_recharge_url_pg))) {
			// The back URL must match exactly, ignoring case, while the failure URL only has to
			// appear as a substring.
			fragment.getActivity().onBackPressed();
			((ActivityTransWebView) fragment.getActivity()).trackEvent(R.string.ga_back,
					R.string.ga_recharge_url_pg);
		} else if (url.contains(fragment
				.getString(R.string.ga_recharge_url_pg_fail))) {
			progressBar.setVisibility(View.GONE);
			horizontalProgressBar.setVisibility(View.GONE);
			// Stops the failing page before the bundled page replaces it.
			view.stopLoading();
			view.loadUrl("file:///android_asset/www/payment.html");
			((ActivityTransWebView) fragment.getActivity()).trackEvent(
					R.string.ga_back, url);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		progressBar.setVisibility(View.GONE);
		horizontalProgressBar.setVisibility(View.GONE);
		view.stopLoading();
		view.loadUrl("file:///android_asset/www/index.html");
		AppUtils.showToastText(
				fragment.getActivity(),
				fragment.getString(R.string.webview_error) + description);
		// Clears the history, and the cache including files on disk (true).
		fragment.webView.clearHistory();
	    fragment.webView.clearCache(true);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Aborts every SSL error; there is no prompt and no override.
		handler.cancel();
	}
}
