/*
 * Copies the WebView's load progress (0 to 100) onto the horizontal bar that TransWebViewFragment
 * passes in, and hides the bar at 100; TransWebViewClient shows it again when the next page
 * starts.
 */
package com.talberex.www.transwebview;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

class ProgressWebChromeClient extends WebChromeClient {
	private final ProgressBar horizontalProgressBar;
	final TransWebViewFragment fragment;

	ProgressWebChromeClient(TransWebViewFragment fragment,
			ProgressBar horizontalProgressBar) {
		super();
		this.fragment = fragment;
		this.horizontalProgressBar = horizontalProgressBar;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		horizontalProgressBar.setProgress(progress);
		if (progress == 100) {
			horizontalProgressBar.setVisibility(View.GONE);
		}
	}
}
