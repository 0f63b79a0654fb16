// Stand-in for the Android support library's ActionBarActivity: a support FragmentActivity whose action bar hands on to the framework one.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

	public ActionBar getSupportActionBar() {
		// Each call makes a new bar, unlike the library's single shared one.
		return new ActionBar(this);
	}
}
