// Stand-in for the Android support library's ActionBar (shrunk names), handing on to the activity's android.app.ActionBar.
package android.support.v7.a;

import android.app.ActionBar;
import android.app.Activity;

public class a {

	final Activity activity;

	public a(Activity activity) {
		this.activity = activity;
	}

	public void a(int icon) {
		ActionBar bar = activity.getActionBar();
		if (bar != null)
			bar.setIcon(icon);
	}

	public void b(int title) {
		ActionBar bar = activity.getActionBar();
		if (bar != null)
			bar.setTitle(title);
	}

	public void a(boolean showHomeAsUp) {
		ActionBar bar = activity.getActionBar();
		if (bar != null)
			bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void b(boolean enabled) {
		ActionBar bar = activity.getActionBar();
		if (bar != null)
			bar.setHomeButtonEnabled(enabled);
	}

	public void b() {
		ActionBar bar = activity.getActionBar();
		if (bar != null)
			bar.hide();
	}
}
