package com.talberex.library.adapter;

import android.content.Context;
import android.widget.ListAdapter;

import com.talberex.library.loader.DataLoader;

/**
 * Endless list: shows the wrapped adapter's rows and a pending row after them; each time the
 * pending row comes into view, the next data is loaded in the background and then appended.
 */
public abstract class LoadMoreAdapter extends DataLoader {

	/**
	 * The loaded rows go into the wrapped adapter. Its change notice reaches this adapter through
	 * the observer that DataLoader registers.
	 */
	protected LoadMoreAdapter(Context context, ListAdapter wrapped, int type) {
		super(wrapped);
	}

	/**
	 * Adds the loaded data to the wrapped adapter; runs on the UI thread.
	 */
	protected abstract void appendLoadedData();

	@Override
	protected void onLoadSuccess() {
		appendLoadedData();
	}

	/**
	 * Shows the pending row again, so the next one loads.
	 */
	public void restartAppending() {
		// No notify is sent here, so the list shows the pending row again only when it next reads
		// the count.
		keepLoading.set(true);
	}

	/**
	 * Drops the pending row; nothing more is loaded.
	 */
	public void stopAppending() {
		// No notify is sent here either, so the pending row stays until the list next reads the
		// count.
		keepLoading.set(false);
	}
}
