/*
 * Toggles the spinners of ObjectDialog's web dialog as pages load and shows load errors as a short
 * toast. onPageStarted shows both the spinner and the horizontal bar, onPageFinished hides only
 * the spinner, and DialogChromeClient hides the bar once progress reaches 100.
 */
package com.talberex.www.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talberex.www.R;

class DialogWebViewClient extends WebViewClient {
	private final ProgressBar progressBar;
	private final ProgressBar horizontalProgressBar;
	final ObjectDialog dialog;

	DialogWebViewClient(ObjectDialog dialog, ProgressBar progressBar, ProgressBar horizontalProgressBar) {
		super();
		this.dialog = dialog;
		this.progressBar = progressBar;
		this.horizontalProgressBar = horizontalProgressBar;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		progressBar.setVisibility(View.GONE);
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		progressBar.setVisibility(View.VISIBLE);
		horizontalProgressBar.setVisibility(View.VISIBLE);
	}

	// to deliver error message if any occur within webview
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Uses the context ObjectDialog was built with, and appends the description to the
		// webview_error text with no separator.
		Toast.makeText(dialog.context, new StringBuilder(dialog.context.getString(R.string.webview_error))
				.append(description).toString(), Toast.LENGTH_SHORT).show();
	}
}
