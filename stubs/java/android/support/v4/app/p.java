// Stand-in for the Android support library's FragmentManager (shrunk names), handing on to android.app.FragmentManager.
package android.support.v4.app;

import java.util.List;

import android.app.FragmentManager;

public class p {

	final FragmentManager manager;

	public p(FragmentManager manager) {
		this.manager = manager;
	}

	public aa a() {
		return new aa(manager.beginTransaction());
	}

	public Fragment a(String tag) {
		return (Fragment) manager.findFragmentByTag(tag);
	}

	public List c() {
		return manager.getFragments();
	}

	public boolean b() {
		return manager.executePendingTransactions();
	}
}
