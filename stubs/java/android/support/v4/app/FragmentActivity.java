// Stand-in for the Android support library's FragmentActivity (shrunk names), handing on to android.app.Activity.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

	public p e() {
		return new p(getFragmentManager());
	}
}
