// Stand-in for the Android support library's ActionBarActivity (shrunk names), handing on to the framework action bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

	public android.support.v7.a.a f() {
		return new android.support.v7.a.a(this);
	}
}
