// Stand-in for the Android support library's ActionBar, handing on to the activity's android.app.ActionBar.
package android.support.v7.app;

import android.app.Activity;

/**
 * Calls go to the framework action bar and are dropped when it is null, while the support
 * library's ActionBar is abstract and has its own implementations.
 */
public class ActionBar {

	final Activity activity;

	public ActionBar(Activity activity) {
		this.activity = activity;
	}

	public void setIcon(int icon) {
		android.app.ActionBar bar = activity.getActionBar();
		if (bar != null)
			bar.setIcon(icon);
	}

	public void setTitle(int title) {
		android.app.ActionBar bar = activity.getActionBar();
		if (bar != null)
			bar.setTitle(title);
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		android.app.ActionBar bar = activity.getActionBar();
		if (bar != null)
			bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void setHomeButtonEnabled(boolean enabled) {
		android.app.ActionBar bar = activity.getActionBar();
		if (bar != null)
			bar.setHomeButtonEnabled(enabled);
	}

	public void hide() {
		android.app.ActionBar bar = activity.getActionBar();
		if (bar != null)
			bar.hide();
	}
}
