/*
 * Shows the user's transaction history through a HistoryView that loads from the pull2trans
 * endpoint, with an options-menu checkbox stored as the shared_pending preference. Toggling the
 * checkbox saves the preference and builds a new HistoryView bound to the current view.
 * onViewCreated reuses an existing HistoryView that already has items and only shows its list.
 * onDestroyView drops the reference.
 */
package com.talberex.www.changepassword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.talberex.www.R;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.utils.PreferenceStore;
import com.talberex.www.widget.history.HistoryView;

public class TransactionsFragment extends com.talberex.www.library.internal.BaseFragment {

	/**
	 * Set to null in onDestroyView; onViewCreated and the menu handler create it again.
	 */
	HistoryView transactionList;
	PreferenceStore prefs;

	@Override
	public String getScreenName() {
		return getString(R.string.ga_transaction);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Opts this fragment into the options menu, so onCreateOptionsMenu is called.
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.frag_fav_trans, container, false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.transactions, menu);
		// The checkbox mirrors the stored preference, which counts as unchecked when missing.
		menu.findItem(R.id.menu_transaction_menu).setChecked(prefs.getPreferences().getBoolean(getString(R.string.shared_pending), false));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		view.findViewById(R.id.fav_progressBar).setVisibility(View.VISIBLE);

		// A missing list, or one with no items, is rebuilt; a list that has items keeps its rows
		// and skips the spinner.
		if (transactionList == null) {
			transactionList = new HistoryView(getActivity(), R.layout.row_mytransactions, 1, getString(R.string.url_pre) + "pull2trans");
		} else {

			if (transactionList.items.isEmpty()) {
				transactionList = new HistoryView(getActivity(), R.layout.row_mytransactions, 1, getString(R.string.url_pre) + "pull2trans");

			} else {
				view.findViewById(R.id.fav_progressBar).setVisibility(View.GONE);
				view.findViewById(R.id.listView).setVisibility(View.VISIBLE);
			}
		}

		transactionList.bindViews(view);
	}

	@Override
	public void onPause() {
		super.onPause();
		AppUtils.hideKeyboard(getActivity());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_transaction_menu:
			// The checkbox is not toggled by the framework, so the new state is worked out here
			// from the old one.
			boolean isChecked = !item.isChecked();

			prefs.getEditor().putBoolean(getString(R.string.shared_pending), isChecked);
			// Committed before the list is rebuilt, so the stored value is already saved when
			// loading starts.
			prefs.getEditor().commit();

			item.setChecked(isChecked);

			// A fresh HistoryView replaces the old one, and its rows load again from the start.
			transactionList = new HistoryView(getActivity(), R.layout.row_mytransactions, 1, getString(R.string.url_pre) + "pull2trans");

			getView().findViewById(R.id.fav_progressBar).setVisibility(View.VISIBLE);
			transactionList.bindViews(getView());

			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = new PreferenceStore(getActivity());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the list when the view goes away, so it does not outlive the layout it was
		// bound to.
		transactionList = null;
	}

}
