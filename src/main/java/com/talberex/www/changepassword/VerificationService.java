package com.talberex.www.changepassword;

import com.talberex.www.utils.ReplyListener;

public abstract interface VerificationService extends  ReplyListener
{
    public abstract void onVerificationCodeReply(String paramString);
    public abstract void onVerificationStatusReply(String paramString);
}
