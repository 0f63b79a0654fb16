/*
 * Stores the tapped row's position in FavouritesFragment's static selectedPosition, then shows
 * that fragment's shared action popup anchored at the tapped view, so the popup's actions can tell
 * which row they apply to.
 */
package com.talberex.www.widget.history;

import android.view.View;

import com.talberex.www.changepassword.FavouritesFragment;

class MenuClickListener implements View.OnClickListener {

    final HistoryAdapter adapter;
    private final int position;

    MenuClickListener(HistoryAdapter adapter, int position) {
        this.adapter=adapter;
        this.position=position;
    }

    @Override
    public void onClick(View v) {
        FavouritesFragment.selectedPosition=position;
        FavouritesFragment.actionPopup.show(v);
    }

}
