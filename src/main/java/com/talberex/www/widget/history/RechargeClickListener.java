/*
 * Forwards a tap on a favourite's recharge button to the adapter's listener, passing the row
 * position; setListener must have run first.
 */
package com.talberex.www.widget.history;

import android.view.View;

class RechargeClickListener implements View.OnClickListener {
    final HistoryAdapter adapter;
    private final int position;

    RechargeClickListener(HistoryAdapter adapter, int position) {
        this.adapter=adapter;
        this.position=position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onItemSelected(position);
    }

}
