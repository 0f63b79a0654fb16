package com.talberex.library.loader;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wraps a list adapter and, while more data may come, adds a pending row after its rows. Showing
 * the pending row starts a {@link LoadTask}; when it finishes the pending row is dropped and the
 * list is told, which shows a new pending row (and loads again) if loading goes on.
 */
public abstract class DataLoader extends BaseAdapter {

	private final ListAdapter wrapped;
	/**
	 * Whether to keep loading: the pending row is shown only while this is true.
	 */
	protected final AtomicBoolean keepLoading = new AtomicBoolean(true);
	/**
	 * The pending row on screen while a load runs; handed to handleError if the load throws.
	 */
	protected View pendingRow;
	/**
	 * The wrapped adapter's count, taken only on the UI thread: a load may add rows in the background.
	 */
	private int wrappedCount;

	protected DataLoader(ListAdapter wrapped) {
		this.wrapped = wrapped;
		// The count is taken now so that getCount is right before the first change notice.
		wrappedCount = wrapped.getCount();
		// onChanged goes through the override below, so the cached count is refreshed before the
		// list is told.
		wrapped.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	/**
	 * Builds the pending row.
	 */
	protected abstract View getPendingView(ViewGroup parent);

	/**
	 * Loads more data off the UI thread; returns whether to keep loading.
	 */
	protected abstract boolean loadInBackground() throws Exception;

	/**
	 * Runs on the UI thread after loadInBackground returned.
	 */
	protected abstract void onLoadSuccess();

	/**
	 * Runs on the UI thread when loadInBackground threw; returns whether to keep loading.
	 */
	protected boolean handleError(View pendingView, Exception e) {
		// The default gives up: returning false drops the pending row for good.
		e.printStackTrace();
		return false;
	}

	protected void onLoadFinished() {
		// Clearing the row lets getView build a fresh one, and so start the next load, when the
		// list asks again.
		pendingRow = null;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		wrappedCount = wrapped.getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example: 10 wrapped rows give 11 while loading, with the pending row at position 10.
		return keepLoading.get() ? wrappedCount + 1 : wrappedCount;
	}

	@Override
	public Object getItem(int position) {
		// The pending row has no item, so callers get null for it.
		return position < wrappedCount ? wrapped.getItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The pending row reports -1 as its id.
		return position < wrappedCount ? wrapped.getItemId(position) : -1;
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// IGNORE_ITEM_VIEW_TYPE keeps the pending row out of view recycling, so it is never handed
		// to the wrapped adapter as a convertView.
		return position < wrappedCount ? wrapped.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// The pending row is disabled, so not every item is enabled.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return position < wrappedCount && wrapped.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The pending row sits only just past the wrapped rows, and only while loading goes on.
		if (position == wrappedCount && keepLoading.get()) {
			// The task is started once per pending row.
			if (pendingRow == null) {
				pendingRow = getPendingView(parent);
				new LoadTask(this).execute((Object[]) new Void[0]);
			}
			// The same view is returned for every bind until the load finishes.
			return pendingRow;
		}
		return wrapped.getView(position, convertView, parent);
	}
}
