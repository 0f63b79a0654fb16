package com.talberex.www.changepassword;

import com.talberex.www.utils.PasswordHandler;

public abstract interface VerificationService extends  PasswordHandler
{
    public abstract void showMessage(String paramString);
    public abstract void showWarning(String paramString);
}
