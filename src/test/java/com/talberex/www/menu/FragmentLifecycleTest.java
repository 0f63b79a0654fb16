package com.talberex.www.menu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.talberex.www.AppTest;
import com.talberex.www.R;

public class FragmentLifecycleTest extends AppTest {

	static final List<String> calls = new ArrayList<String>();

	/** The guest menu as the app builds it, noting each lifecycle callback that reaches it. */
	public static class Probe extends AccountMenuFragment {
		public void a(Activity activity) { calls.add("attach"); super.a(activity); }
		public void d(Bundle state) { calls.add("create"); super.d(state); }
		public View a(LayoutInflater inflater, ViewGroup container, Bundle state) { calls.add("createView"); return super.a(inflater, container, state); }
		public void a(View view, Bundle state) { calls.add("viewCreated"); super.a(view, state); }
		public void e(Bundle state) { calls.add("activityCreated"); super.e(state); }
		public void m() { calls.add("start"); super.m(); }
		public void n() { calls.add("resume"); super.n(); }
		public void o() { calls.add("pause"); super.o(); }
		public void p() { calls.add("stop"); super.p(); }
		public void r() { calls.add("destroyView"); super.r(); }
		public void t() { calls.add("detach"); super.t(); }
	}

	/** The support-library stand-in hands each framework callback of a fragment the activity adds on to the app's code once, in order. */
	@Test
	public void menuFragmentGetsEachCallbackOnceInOrder() {
		d.launch(RechargeMainActivity.class, null);
		calls.clear();
		((RechargeMainActivity) d.activity()).replaceFragment(R.id.sliding_left_frame, Probe.class);
		d.settle();
		d.stack.remove(0).pause().stop().destroy();
		assertEquals(Arrays.asList("attach", "create", "createView", "viewCreated", "activityCreated", "start", "resume",
				"pause", "stop", "destroyView", "detach"), calls);
	}
}
