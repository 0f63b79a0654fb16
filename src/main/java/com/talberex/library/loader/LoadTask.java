/*
 * Runs a DataLoader's background load on an AsyncTask and reports the outcome on the UI thread.
 * doInBackground returns null or the caught exception, and onPostExecute hands that to
 * deliverResult. deliverResult stores the keep-loading flag in the loader, calls its success or
 * error handler, then onLoadFinished.
 */
package com.talberex.library.loader;

import android.os.AsyncTask;

public class LoadTask extends AsyncTask { DataLoader loader = null;
	
	boolean keepLoading;

	protected LoadTask(DataLoader loader) {
		super();
		this.loader = loader;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return loadData((Void[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Exception) result);
	}

	protected Exception loadData(Void... params) {

		Exception e = null;

		try {

			keepLoading = loader.loadInBackground();

		} catch (Exception ex) {

			e = ex;

		}
		
		return e;

	}

	protected void deliverResult(Exception exception) {
		loader.keepLoading.set(keepLoading);
		if (exception == null) {
			loader.onLoadSuccess();
		} else {
			// On failure, the handler's return value replaces the flag stored just above.
			loader.keepLoading.set(loader.handleError(
					loader.pendingRow, exception));
		}
		loader.onLoadFinished();
	}

}
