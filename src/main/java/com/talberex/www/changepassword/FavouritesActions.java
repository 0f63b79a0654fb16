/*
 * Reply listener that is also told which list position the user picked.
 */
package com.talberex.www.changepassword;

import com.talberex.www.utils.ReplyListener;

public abstract interface FavouritesActions extends ReplyListener
{
    public abstract void onItemSelected(int position);
}
