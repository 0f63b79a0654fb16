/*
 * Copies load progress onto the bar that ObjectDialog passes in for its web dialog and hides the
 * bar at 100; DialogWebViewClient shows it again when the next page starts.
 */
package com.talberex.www.utils;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

class DialogChromeClient extends WebChromeClient {
	private final ProgressBar progressBar;
	final ObjectDialog dialog;

	DialogChromeClient(ObjectDialog dialog, ProgressBar progressBar) {
		super();
		this.dialog = dialog;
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
