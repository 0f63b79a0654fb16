// Stand-in for Google Play services' Plus client (shrunk name): connects at once, without networking, and reports onConnected.
package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient;

public class cx {

	final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	boolean connected;

	public cx(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener, String[] scopes) {
		this.callbacks = callbacks;
	}

	// connect
	public void l() {
		if (connected)
			return;
		connected = true;
		callbacks.onConnected(null);
	}

	// disconnect: a deliberate disconnect does not report onDisconnected
	public void c() {
		connected = false;
	}

	// isConnected
	public boolean d() {
		return connected;
	}

	// isConnecting
	public boolean e() {
		return false;
	}

	// close
	public void f() {
		connected = false;
	}

	// clearDefaultAccount: no account is kept, so there is nothing to clear
	public void a() {
	}
}
