/*
 * Maps taps in the favourites popup menu to fragment actions: index 0 opens the edit dialog and
 * index 1 the delete dialog, both for the row in selectedPosition.
 */
package com.talberex.www.changepassword;

import com.talberex.library.quickaction.OnItemSelectedListener;

class FavouriteMenuListener implements OnItemSelectedListener {
	
	final FavouritesFragment fragment;
	
	FavouriteMenuListener(final FavouritesFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemSelected(final int position) {
		
		// Indexes follow the order in which onCreateView adds the popup items; any other index
		// does nothing.
		switch(position) {
				
				case 0:
					
					fragment.onItemAction(fragment.selectedPosition, "Edit");
					
					break;
					
				case 1:
					
					fragment.onItemAction(fragment.selectedPosition, "Delete");
					
					break;
					
		} 
		
	}

}
