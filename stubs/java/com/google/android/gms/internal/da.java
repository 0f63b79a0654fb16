// Stand-in for Google Play services' Plus client settings helper (shrunk name): holds the requested scopes.
package com.google.android.gms.internal;

import android.content.Context;

public class da {

	String[] scopes = new String[0];

	public da(Context context) {
	}

	public void a(String... scopes) {
		this.scopes = scopes;
	}

	public String[] a() {
		return scopes;
	}
}
