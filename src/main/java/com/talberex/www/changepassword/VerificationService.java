/*
 * Reply listener with separate callbacks for the verification-code reply and the
 * verification-status reply, each passed as a raw string.
 */
package com.talberex.www.changepassword;

import com.talberex.www.utils.ReplyListener;

public abstract interface VerificationService extends  ReplyListener
{
    public abstract void onVerificationCodeReply(String reply);
    public abstract void onVerificationStatusReply(String reply);
}
