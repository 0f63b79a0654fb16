/*
 * A LoadMoreAdapter that wraps the HistoryView's row adapter and loads older pages through
 * fetchPage(false). After each load it decides whether to keep appending, to stop, or to replace
 * the grid with error text.
 */
package com.talberex.www.widget.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talberex.www.R;
import com.talberex.www.utils.AppUtils;

import java.util.ArrayList;

class PagingAdapter extends com.talberex.library.adapter.LoadMoreAdapter {

    final HistoryView historyView;
    int pageIndex = 0;


    PagingAdapter(HistoryView historyView, ArrayList items) {
        super(historyView.context, historyView.adapter, historyView.rowLayout);
        this.historyView = historyView;
    }

    @Override
    protected View getPendingView(ViewGroup parent) {
        // A blank row is shown before the first page has loaded and a pending row after that.
        return historyView.firstCursor == null ? (LayoutInflater.from(parent.getContext())).inflate(R.layout.row_blank, null) :
                (LayoutInflater.from(parent.getContext())).inflate(R.layout.row_pending, null);
    }

    @Override
    protected boolean loadInBackground() {
        // Offline, fetchPage is skipped, so no paging parameter is added; the pref_connected
        // preference defaults to true.
        if (historyView.prefs.getPreferences().getBoolean(historyView.context.getString(R.string.pref_connected), true)) {
            historyView.connected = true;
            historyView.fetchPage(false);
            return true;
        } else {
            historyView.connected = false;
            return false;
        }
    }

    @Override
    protected void appendLoadedData() {
        historyView.progressBar.setVisibility(View.GONE);
        historyView.gridView.setVisibility(View.VISIBLE);
        if (!historyView.connected) {
            AppUtils.showNoInternetToast(historyView.context);
        } else {
            restartAppending();
        }

        // No successful load and no row flag means nothing has ever loaded, so the grid is hidden
        // and the error text shown; only the favourites layout sets the no-favourites message.
        if (!historyView.loaded && historyView.moreFlag == null) {
            historyView.progressBar.setVisibility(View.GONE);
            historyView.gridView.setVisibility(View.GONE);
            historyView.errorText.setVisibility(View.VISIBLE);

            if (historyView.rowLayout == R.layout.row_myfavorites) {
                historyView.errorText.setText(R.string.error_no_fav);
            }
        } else if (historyView.moreFlag.equalsIgnoreCase("0")
                ) {
            // A flag of "0" with any non-empty cursor stops paging. With both cursors empty the
            // result was empty, so the error view is shown instead.
            if (!(historyView.firstCursor.equalsIgnoreCase("") && historyView.lastCursor.equalsIgnoreCase(""))) {
                stopAppending();
            } else {
                historyView.progressBar.setVisibility(View.GONE);
                historyView.gridView.setVisibility(View.GONE);
                historyView.errorText.setVisibility(View.VISIBLE);

                if (historyView.rowLayout == R.layout.row_myfavorites) {
                    historyView.errorText.setText(R.string.error_no_fav);
                }
            }
        }
        // A failed load stops appending even when it was connected.
        if (!historyView.loaded)
            stopAppending();
        // drop the paging parameter added by fetchPage; offline no fetch ran and none was added
        if (historyView.connected)
            historyView.params.remove(historyView.params.size() - 1);
    }

}
