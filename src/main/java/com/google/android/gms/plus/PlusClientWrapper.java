/*
 * Implements GooglePlayServicesClient by forwarding each call to the cx it was built with, holding
 * no other state. Instances come from PlusClientBuilder through the package-private constructor.
 */
package com.google.android.gms.plus;

import com.google.android.gms.internal.cx;

/**
 * Deprecated client that forwards its calls to a {@link cx}.
 */
@Deprecated
public class PlusClientWrapper implements com.google.android.gms.common.GooglePlayServicesClient {

    final cx plusClient;

    /**
     * Package-private, so only code in this package, such as PlusClientBuilder, can create
     * wrappers.
     */
    PlusClientWrapper(cx plusClient){
        this.plusClient = plusClient;
    }

    @Deprecated
    public void connect(){
        plusClient.l();
    }

    @Deprecated
    public void disconnect(){
        plusClient.c();
    }

    @Deprecated
    public boolean isConnected(){
        return plusClient.d();
    }

    @Deprecated
    public boolean isConnecting(){
        return plusClient.e();
    }

    @Deprecated
    public void close(){
        plusClient.f();
    }

    /**
     * Not marked deprecated, unlike the other forwarding methods.
     */
    public void clearDefaultAccount(){
        plusClient.a();
    }
}
