/*
 * Collects a context, connection callbacks and a failure listener, passes any scopes to a helper,
 * and on build creates a PlusClientWrapper around a new cx made from those values plus helper.a().
 * build reads the helper each time it runs, so only scopes set before a build call reach that
 * client.
 */
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.internal.cx;
import com.google.android.gms.internal.da;

/**
 * Builder for {@link PlusClientWrapper} instances.
 */
@Deprecated
public class PlusClientBuilder {

    private final da helper;
    private final Context context;
    private final GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks;
    private final GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener;

    public PlusClientBuilder(Context context, GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
            GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener){
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
        // Created once per builder from the stored context, so every build call reads the same
        // helper.
        helper = new da(this.context);
    }

    public PlusClientWrapper build(){
        // Each call makes a fresh cx and wrapper; the builder keeps no reference to either.
        return new PlusClientWrapper(new cx(context,connectionCallbacks, connectionFailedListener, helper.a()));
    }

    /**
     * Returns this so scope setting can be chained straight into build.
     */
    public PlusClientBuilder setScopes(String... scopes){
        helper.a(scopes);
        return this;
    }
}
