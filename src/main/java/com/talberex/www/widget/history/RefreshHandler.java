/*
 * Connects the grid's pull-to-refresh to RefreshTask. It creates a new task for each pull, because
 * an AsyncTask instance can run only once.
 */
package com.talberex.www.widget.history;

import com.talberex.library.widget.pulltorefershgridview.OnRefreshListener;
import com.talberex.library.widget.pulltorefershgridview.RefreshableView;

/**
 * A pull-to-refresh starts a RefreshTask that fetches newer rows.
 */
class RefreshHandler implements OnRefreshListener {
    final HistoryView historyView;

    RefreshHandler(HistoryView historyView) {
        this.historyView=historyView;
    }

    @Override
    public void onRefresh(RefreshableView refreshView) {
        new RefreshTask(historyView).execute();
    }

}
