/*
 * Fetches newer rows off the main thread through fetchPage(true). Then, on the main thread, it
 * redraws the list, removes the paging parameter fetchPage added, and ends the refresh animation.
 */
package com.talberex.www.widget.history;

import android.os.AsyncTask;

class RefreshTask extends AsyncTask<Void, Void, Void> {
    final HistoryView historyView;

    RefreshTask(HistoryView historyView) {
        this.historyView = historyView;
    }


    @Override
    protected Void doInBackground(Void... value) {
        historyView.fetchPage(true);
        return null;
    }

    @Override
    protected void onPostExecute(Void value) {
        // The notify happens here rather than in doInBackground because adapter changes must be
        // made on the main thread.
        historyView.adapter.notifyDataSetChanged();
        // drop the paging parameter added by fetchPage
        historyView.params.remove(historyView.params.size() - 1);
        historyView.gridView.onRefreshComplete();
    }
}
