package com.talberex.www;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the user's and the system's part for the app under Robolectric: starts the activities the app starts,
 * lets background requests finish, finds views by their text or id name, clicks, types and reads the screen.
 */
public class Driver {

	/**
	 * The top activity is the last element. activity() returns it, or null when the stack is
	 * empty.
	 */
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * Guards against a second pause: pause runs only when add returns true.
	 */
	private final java.util.Set<Activity> paused = new java.util.HashSet<Activity>();
	/** Intents the app sent outside itself (browser, share, market...). */
	public final List<Intent> outside = new ArrayList<Intent>();

	public Driver launch(Class<? extends Activity> cls, Intent intent) {
		if (intent == null)
			intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		// setup drives the new activity through create, start and resume before the app's work
		// settles.
		stack.add(Robolectric.buildActivity(cls, intent).setup());
		settle();
		return this;
	}

	public Activity activity() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the main looper and waits for the app's background tasks until nothing is left to do. */
	public Driver settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Gives up after 15 seconds even if work remains, so a task that never ends cannot hang
		// the test.
		long end = System.currentTimeMillis() + 15000;
		int quiet = 0;
		// Stops only after three quiet rounds in a row. The pool counts are approximate, and one
		// quiet round can fall between a task ending and its follow-up being posted.
		while (quiet < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean moved = follow();
			// completed == total means nothing is queued; active == 0 means nothing is running.
			if (!moved && pool.getActiveCount() == 0 && pool.getCompletedTaskCount() == pool.getTaskCount())
				quiet++;
			else
				quiet = 0;
			// Real time passes so background threads can progress between rounds.
			sleep(15);
		}
		return this;
	}

	/** Lets the clock run on, so delayed posts (timers, countdowns) fire. */
	public Driver advance(long millis) {
		// Moves the paused main looper's clock forward, running the posts due by then.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
		return settle();
	}

	@SuppressWarnings("unchecked")
	private boolean follow() {
		boolean moved = false;
		Intent next;
		// Drains every started intent, in order, before the pass over finishing activities.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			moved = true;
			Class<? extends Activity> cls = null;
			try {
				// An implicit intent, or one naming a class that is not on the classpath, is
				// recorded in outside instead of started.
				if (next.getComponent() != null)
					cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			} catch (ClassNotFoundException e) {
				cls = null;
			}
			if (cls == null) {
				outside.add(next);
				continue;
			}
			ActivityController<? extends Activity> running = null;
			// The last match wins, so this is the running instance nearest the top.
			for (ActivityController<? extends Activity> c : stack)
				if (c.get().getClass() == cls && !c.get().isFinishing())
					running = c;
			// RechargeMainActivity is singleTask: the running one gets the intent
			if (running != null && cls.getSimpleName().equals("RechargeMainActivity")) {
				// Everything above the running one is torn down, top first. The loop ends because
				// running came from the stack.
				for (int i = stack.size() - 1; stack.get(i) != running; i--) {
					ActivityController<? extends Activity> gone = stack.remove(i);
					if (paused.add(gone.get()))
						gone.pause();
					gone.stop().destroy();
				}
				running.newIntent(next);
				// one that finishes on its new intent is not brought back
				if (!running.get().isFinishing() && paused.remove(running.get()))
					running.restart().resume();
			} else {
				// as on a device: the old one pauses, the new one starts, then the old one stops
				ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
				if (top != null && paused.add(top.get()))
					top.pause();
				stack.add(Robolectric.buildActivity(cls, next).setup());
				// An old activity that finished is not stopped here; the finishing pass below
				// stops and destroys it.
				if (top != null && !top.get().isFinishing())
					top.stop();
			}
		}
		// Walks from the top down, so removing index i leaves the lower indexes valid.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				moved = true;
				boolean top = i == stack.size() - 1;
				ActivityController<? extends Activity> gone = stack.remove(i);
				if (paused.add(gone.get()))
					gone.pause();
				gone.stop().destroy();
				// Only losing the top brings back the one beneath. It is removed from paused first
				// so a later pause is not skipped.
				if (top && !stack.isEmpty()) {
					paused.remove(activity());
					stack.get(stack.size() - 1).restart().resume();
				}
			}
		}
		return moved;
	}

	public Dialog dialog() {
		// The latest dialog may already be dismissed, hence the isShowing check.
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	private View root() {
		Dialog d = dialog();
		// Needs a running activity when no dialog is showing.
		return d != null ? d.getWindow().getDecorView() : activity().getWindow().getDecorView();
	}

	/** The visible view whose text (or else id name) is the given one; dialogs first. */
	public View find(String name) {
		// Searches the dialog first and then the activity under it. A miss fails with the visible
		// texts in the message.
		View v = find(root(), name);
		if (v == null && dialog() != null)
			v = find(activity().getWindow().getDecorView(), name);
		if (v == null)
			throw new AssertionError("no view '" + name + "' on screen:\n" + screen());
		return v;
	}

	private View find(View v, String name) {
		// Hidden views and pages the ViewPager is not showing never match, nor does anything
		// beneath them.
		if (!v.isShown() || offPage(v))
			return null;
		// Text is matched before the id name, ignoring case and surrounding spaces. The first
		// match in depth-first order wins.
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(name))
			return v;
		if (v.getId() > 0) {
			try {
				if (v.getResources().getResourceEntryName(v.getId()).equals(name))
					return v;
			} catch (RuntimeException e) {
				// framework view without a name
			}
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), name);
				if (found != null)
					return found;
			}
		return null;
	}

	public Driver click(String name) {
		View v = find(name);
		if (!v.isEnabled())
			throw new AssertionError("'" + name + "' is disabled");
		View row = v;
		// Climbs to the ancestor that is a direct child of an AdapterView, if there is one.
		while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView))
			row = (View) row.getParent();
		// A non-clickable view inside a list row becomes an item click, so OnItemClickListener
		// runs. Clickable views in a row keep their own handler.
		if (row.getParent() instanceof AdapterView && !v.isClickable()) {
			AdapterView<?> list = (AdapterView<?>) row.getParent();
			int pos = list.getPositionForView(row);
			list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		} else {
			// Elsewhere the nearest clickable ancestor takes the click, e.g. a label inside a
			// clickable layout.
			while (!v.isClickable() && v.getParent() instanceof View)
				v = (View) v.getParent();
			v.performClick();
		}
		return settle();
	}

	public Driver type(String name, String text) {
		((EditText) find(name)).setText(text);
		return settle();
	}

	public Driver back() {
		// Calls the activity's back handling directly; a dialog showing over it is not dismissed
		// first.
		activity().onBackPressed();
		return settle();
	}

	public Driver menu(int itemId) {
		shadowOf(activity()).clickMenuItem(itemId);
		return settle();
	}

	/** The latest toast's text (the app's toasts show it in their own view). */
	public static String toast() {
		android.widget.Toast t = ShadowToast.getLatestToast();
		// Reads the app's own toast layout. A toast without that view falls back to Robolectric's
		// recorded text.
		TextView text = t == null || t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.toast_layout_text);
		return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The texts a user sees: the activity's name, the visible texts of the screen and of a dialog over it. */
	public String screen() {
		// Needs a running activity; the dialog's texts follow the activity's.
		StringBuilder out = new StringBuilder("[" + activity().getClass().getSimpleName() + "]\n");
		texts(activity().getWindow().getDecorView(), out);
		if (dialog() != null) {
			out.append("[dialog]\n");
			texts(dialog().getWindow().getDecorView(), out);
		}
		return out.toString();
	}

	private void texts(View v, StringBuilder out) {
		if (!v.isShown() || offPage(v))
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
	}

	/** A page of a ViewPager other than its current one: laid out beside it, off the screen. */
	private static boolean offPage(View v) {
		// Pages are laid out at index × width. With width 360 and current item 1, only the page at
		// left 360 counts as shown.
		return v.getParent() instanceof ViewPager
				&& v.getLeft() != ((ViewPager) v.getParent()).getCurrentItem() * ((ViewPager) v.getParent()).getWidth();
	}

	public void screenshot(String file) throws Exception {
		View v = root();
		// At least 1×1, since createBitmap rejects zero sizes, which a view has before layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
		// Animations are ended first so the picture shows their end state.
		settled(v);
		v.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** The screen as it stands once its animations have run: no frames are drawn here to run them. */
	private static void settled(View v) {
		v.clearAnimation();
		if (v instanceof ViewPager) {
			// a page scroll ends on its page at the next draw
			try {
				// Reads ViewPager's private mScroller. A support library without that field makes
				// the screenshot throw.
				java.lang.reflect.Field scroller = ViewPager.class.getDeclaredField("mScroller");
				scroller.setAccessible(true);
				((android.widget.Scroller) scroller.get(v)).abortAnimation();
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				settled(((ViewGroup) v).getChildAt(i));
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Keeps the interrupt status instead of swallowing it.
			Thread.currentThread().interrupt();
		}
	}
}
