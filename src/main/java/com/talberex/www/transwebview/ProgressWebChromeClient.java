package com.talberex.www.transwebview;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Drives the horizontal bar from 0 to 100 and hides it once loading reports 100.
 */
class ProgressWebChromeClient extends WebChromeClient {
	private final ProgressBar progressBar;
	final TransWebViewFragment fragment;

	ProgressWebChromeClient(TransWebViewFragment fragment,
			ProgressBar progressBar) {
		super();
		this.fragment = fragment;
		this.progressBar = progressBar;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		progressBar.setProgress(progress);
		if (progress == 100) {
			progressBar.setVisibility(View.GONE);
		}
	}
}
