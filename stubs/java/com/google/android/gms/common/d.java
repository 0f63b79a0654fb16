// Stand-in for Google Play services' OnConnectionFailedListener (shrunk name).
package com.google.android.gms.common;

public interface d {

	// onConnectionFailed
	void a(ConnectionResult result);
}
