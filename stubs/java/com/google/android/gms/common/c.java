// Stand-in for Google Play services' ConnectionCallbacks (shrunk names).
package com.google.android.gms.common;

import android.os.Bundle;

public interface c {

	// onConnected
	void a(Bundle connectionHint);

	// onDisconnected
	void b_();
}
