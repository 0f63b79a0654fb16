package com.talberex.www.changepassword;

import com.talberex.www.utils.PasswordHandler;

public abstract interface FavouritesActions extends PasswordHandler
{
    public abstract void onItemSelected(int paramInt);
}
