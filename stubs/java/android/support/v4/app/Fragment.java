// Stand-in for the Android support library's Fragment (shrunk names), handing on to android.app.Fragment.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

	public Fragment() {
	}

	// Framework callbacks, each handing on to its shrunk twin.

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		a(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		d(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		a(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		e(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		m();
	}

	@Override
	public void onResume() {
		super.onResume();
		n();
	}

	@Override
	public void onPause() {
		super.onPause();
		o();
	}

	@Override
	public void onStop() {
		super.onStop();
		p();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		r();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		t();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		a(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return a(item);
	}

	// Shrunk lifecycle twins (no-ops unless overridden).

	public void a(Activity activity) {
	}

	public void d(Bundle savedInstanceState) {
	}

	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void a(View view, Bundle savedInstanceState) {
	}

	public void e(Bundle savedInstanceState) {
	}

	public void m() {
	}

	public void n() {
	}

	public void o() {
	}

	public void p() {
	}

	public void r() {
	}

	public void t() {
	}

	public void a(Menu menu, MenuInflater inflater) {
	}

	public boolean a(MenuItem item) {
		return false;
	}

	// Accessors.

	public Activity d() {
		return getActivity();
	}

	public String a(int resId) {
		return getString(resId);
	}

	public Resources e() {
		return getResources();
	}

	public Bundle c() {
		return getArguments();
	}

	public void b(Bundle args) {
		setArguments(args);
	}

	public String b() {
		return getTag();
	}

	public void c(boolean hasMenu) {
		setHasOptionsMenu(hasMenu);
	}

	public void b(boolean retain) {
		setRetainInstance(retain);
	}

	public boolean h() {
		return isHidden();
	}

	public boolean i() {
		return isAdded();
	}

	public View l() {
		return getView();
	}

	public void a(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	public p f() {
		return new p(getChildFragmentManager());
	}
}
