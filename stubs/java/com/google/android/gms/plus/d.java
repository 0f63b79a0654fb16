// Stand-in for Google Play services' PlusOneButton.OnPlusOneClickListener (shrunk name).
package com.google.android.gms.plus;

import android.content.Intent;

public interface d {

	// onPlusOneClick
	void a(Intent intent);
}
