package com.talberex.www.sync.auth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A bound {@link Service} that instantiates an
 * {@link SyncAccountAuthenticator} and returns its binder from
 * {@link #onBind(Intent)}.
 */
public class AuthenticatorService extends Service {

    /**
     * Created in onCreate, which always runs before onBind on a Service.
     */
    private SyncAccountAuthenticator authenticator;

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

    @Override
    public void onCreate() {
        // Create a new authenticator object
        authenticator = new SyncAccountAuthenticator(this);
    }

}
