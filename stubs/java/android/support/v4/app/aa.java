// Stand-in for the Android support library's FragmentTransaction (shrunk names), handing on to android.app.FragmentTransaction.
package android.support.v4.app;

import android.app.FragmentTransaction;

public class aa {

	final FragmentTransaction transaction;

	public aa(FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	public aa a(int containerId, Fragment fragment, String tag) {
		transaction.add(containerId, fragment, tag);
		return this;
	}

	public aa a(int containerId, Fragment fragment) {
		transaction.replace(containerId, fragment);
		return this;
	}

	public aa a(Fragment fragment) {
		transaction.remove(fragment);
		return this;
	}

	public aa b(Fragment fragment) {
		transaction.hide(fragment);
		return this;
	}

	public aa c(Fragment fragment) {
		transaction.show(fragment);
		return this;
	}

	public aa d(Fragment fragment) {
		transaction.detach(fragment);
		return this;
	}

	public aa e(Fragment fragment) {
		transaction.attach(fragment);
		return this;
	}

	public aa a(int transit) {
		transaction.setTransition(transit);
		return this;
	}

	public int a() {
		return transaction.commit();
	}
}
