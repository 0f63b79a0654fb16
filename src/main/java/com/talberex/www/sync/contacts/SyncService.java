/*
 * Shares one ContactsSyncAdapter across service instances through a static field, created once
 * under the lock in onCreate; onBind returns that adapter's binder after onCreate has run.
 */
package com.talberex.www.sync.contacts;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncService extends Service {
    private static final Object lock = new Object();
    private static ContactsSyncAdapter syncAdapter = null;

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

    @Override
    public void onCreate() {
        synchronized (lock) {
            if (syncAdapter == null) {
                syncAdapter = new ContactsSyncAdapter(getApplicationContext(), true);
            }
        }
    }
}
