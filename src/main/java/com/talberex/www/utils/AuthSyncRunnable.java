/*
 * Replaces the app's accounts with a single named one on the calling thread: AuthenticatorActivity
 * first removes the existing accounts, then adds one for accountName.
 */
package com.talberex.www.utils;

import android.content.Context;

import com.talberex.www.sync.auth.AuthenticatorActivity;

class AuthSyncRunnable implements Runnable {
    private final Context context;
    private final String accountName;

    AuthSyncRunnable(Context context, String accountName) {
        this.context = context;
        this.accountName = accountName;
    }

    public void run() {
        // Background priority applies to whatever thread runs this, so it belongs on a worker
        // thread and not the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        AuthenticatorActivity.removeAccounts(context);
        AuthenticatorActivity.addAccount(context, accountName);
    }
}
