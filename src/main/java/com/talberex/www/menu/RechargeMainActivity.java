/*
 * Main screen built on a sliding pane: a left menu fragment, guest or logged-in as chosen from
 * preferences, and a right frame where content fragments are shown by tag. Menu taps arrive in
 * onMenuItemSelected, which switches the right fragment, starts another activity or app, or logs
 * out. The tag of the shown fragment is kept in shared preferences and read back for back presses,
 * restarts and repeated taps. A plus client, built only when Play services are available, connects
 * in onStart and disconnects in onStop; its last failure is kept for the +1 button callback.
 */
package com.talberex.www.menu;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClientBuilder;
import com.google.android.gms.plus.PlusClientWrapper;
import com.talberex.www.R;
import com.talberex.www.changepassword.ActivityCallback;
import com.talberex.www.changepassword.ChangePasswordFragment;
import com.talberex.www.changepassword.FavouritesFragment;
import com.talberex.www.changepassword.GetWalletFragment;
import com.talberex.www.changepassword.HomeFragment;
import com.talberex.www.changepassword.ProfileFragment;
import com.talberex.www.changepassword.RechargeListener;
import com.talberex.www.changepassword.TransactionsFragment;
import com.talberex.www.changepassword.WalletFragment;
import com.talberex.www.guest.ActivityGuest;
import com.talberex.www.library.internal.BaseActivity;
import com.talberex.www.library.internal.BaseFragment;
import com.talberex.www.library.internal.SlidingPaneLayout;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.utils.ObjectDialog;
import com.talberex.www.utils.ObjectStartIntent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RechargeMainActivity extends BaseActivity implements
		GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener,
		ActivityCallback, MenuSelectionListener, PlusOneBindingListener,
		ReloadListener {

	private SlidingPaneLayout slidingPane;
	private PlusOneButton.OnPlusOneClickListener plusOneCallback = new PlusOneCallback(
			this);
	private PlusOneButton plusOneButton;
	/**
	 * Null when Play services were unavailable at onCreate, which is why onStart, onStop and
	 * onBackPressed check it before use.
	 */
	PlusClientWrapper plusClient;
	/**
	 * Last connection failure; set by onConnectionFailed and cleared by resolveConnectionFailure
	 * and by every activity result.
	 */
	ConnectionResult connectionResult;

	/**
	 * Set by BaseMenuFragment.onAttach, so it stays null until the left menu fragment has
	 * attached.
	 */
	MenuFragmentCallbacks menuFragment;

	/**
	 * Read only by onDataReceived, which does nothing while this is null.
	 */
	public RechargeListener rechargeFragment;
	RefreshListener refreshListener;
	android.support.v7.app.ActionBar actionBar;
	/**
	 * Set by the first back press on the recharge screen; a ResetFlagRunnable is posted to run
	 * 2000 ms later.
	 */
	boolean exitPending;
	/**
	 * Static flag, true between onResume and onPause.
	 */
	public static boolean isResumed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This activity serves as both the connection listener and the failure listener of the
		// client.
		if (AppUtils.isPlayServicesAvailable(this)) {
			plusClient = new PlusClientBuilder(this, this, this)
					.setScopes("http://schemas.google.com/AddActivity",
							"http://schemas.google.com/BuyActivity").build();
		}

		actionBar = getSupportActionBar();

		setContentView(R.layout.activity_main_new);

		slidingPane = (SlidingPaneLayout) findViewById(R.id.sliding_pane_layout);
		actionBar.setIcon(R.drawable.rechare_icon);

		// Removes tagged fragments left by an earlier instance, except the recharge one, before
		// the menu and home screen are shown.
		removeOtherFragments();

		showDefaultLeftFragment();
		showSidePanelFragment(HomeFragment.class, R.string.menu_recharge_item);

		// The pane opens on launch unless a number to recharge was passed in, in which case the
		// home screen shows directly.
		if (getIntent().getStringExtra("rechargeNumber") == null) {
			slidingPane.openPane();
		}

		slidingPane.setPanelSlideListener(new SlidingPanelListener(this));

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A number or the restart flag relaunches the activity from scratch. The saved tag is
		// removed first, so the new instance starts from a blank current tag. The number is passed
		// on, and it is null on a plain restart.
		String number = intent.getStringExtra("rechargeNumber");
		boolean restart = intent.getBooleanExtra("restart", false);
		if (number != null || restart) {
			prefsHelper.getEditor().remove(getString(R.string.pref_current_frag_tag));
			prefsHelper.getEditor().commit();
			finish();
			startActivity(new Intent(this,
					getClass()).putExtra(
					"rechargeNumber", number));
		} else {
			// Otherwise the left frame is replaced with whichever menu the current login state
			// selects.
			showDefaultLeftFragment();

			boolean getZw = intent.getBooleanExtra("getZw", false);
			if (getZw) {
				// Stored with setIntent so that onStart, which reads getZw from getIntent(), sees
				// the flag.
				setIntent(intent);
				showSidePanelFragment(GetWalletFragment.class,
						R.string.menu_getwalletpass);
			} else {
				slidingPane.openPane();
			}

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home opens the pane when it is closed; when it is already open, the default handling
			// runs.
			if (!slidingPane.isOpen()) {
				slidingPane.openPane();
				return true;
			}

			return super.onOptionsItemSelected(item);
		case R.id.menu_help: // Help
			showInfoDialog(R.string.menu_help, R.string.url_help);
			trackMenuEvent(R.string.menu_help);
			break;
		case R.id.menu_aboutus: // About Us
			showInfoDialog(R.string.menu_aboutus, R.string.url_aboutus);
			trackMenuEvent(R.string.menu_aboutus);
			break;
		case R.id.menu_faq: // FAQ
			showInfoDialog(R.string.menu_faq, R.string.url_faq);
			trackMenuEvent(R.string.menu_faq);
			break;
		case R.id.menu_tnc: // Terms and Conditions
			showInfoDialog(R.string.menu_tnc, R.string.url_tnc);
			trackMenuEvent(R.string.menu_tnc);
			break;
		case R.id.menu_privacy: // Privacy Policy
			showInfoDialog(R.string.menu_privacy, R.string.url_privacy);
			trackMenuEvent(R.string.menu_privacy);
			break;
		case R.id.menu_refund: // Refund Policy
			showInfoDialog(R.string.menu_refund, R.string.url_refund);
			trackMenuEvent(R.string.menu_refund);
			break;
		case R.id.menu_support: // Support
			showInfoDialog(R.string.menu_support, R.string.url_support);
			trackMenuEvent(R.string.menu_support);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * The dialog's web view loads url_pre with the given URL resource appended.
	 */
	private final void showInfoDialog(int title, int urlResource) {
		ObjectDialog dialog = new ObjectDialog(this, 4);
		dialog.getTitleView().setText(title);
		dialog.getWebView().loadUrl(getString(R.string.url_pre) + getString(urlResource));
		dialog.show();
	}

	@Override
	public void onPause() {
		super.onPause();

		isResumed = false;
	}

	@Override
	public void onResume() {
		super.onResume();

		isResumed = true;

		// The toast-status preference is set to true and committed on every resume.
		prefsHelper.getEditor().putBoolean(getString(R.string.pref_toast_status), true);
		prefsHelper.getEditor().commit();
		// The button is null until bindPlusOneButton has run; once set, it is initialized again on
		// every resume.
		if (plusOneButton != null) {
			plusOneButton
					.initialize("https://play.google.com/store/apps/details?id=com.talberex.www",
							plusOneCallback);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		if (plusClient != null) {
			plusClient.connect();
		}

		// Without getZw, each start returns the right frame to the home screen if another screen
		// is current, then selects the default menu row. With getZw, the extra is removed so later
		// starts take the normal path, and menu position 5 is selected.
		boolean getZw = getIntent().getBooleanExtra("getZw", false);

		if (!getZw) {
			if (actionBar != null
					&& !getCurrentFragmentTag().equalsIgnoreCase(
							getString(R.string.menu_recharge_item))) {
				actionBar.setTitle(R.string.menu_recharge_item);
				showSidePanelFragment(HomeFragment.class,
						R.string.menu_recharge_item);
			}
			if (menuFragment != null) {
				menuFragment.selectDefaultItem();
			}

		} else {
			getIntent().removeExtra("getZw");
			menuFragment.selectItem(5);
		}
	}

	@Override
	public void onStop() {
		if (plusClient != null) {
			plusClient.disconnect();
		}

		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode,
			Intent intent) {

		// Request codes 1 and 2 with RESULT_OK reconnect the client unless it is already connected
		// or connecting. Every result clears the stored failure and refreshes the menu.
		if ((requestCode == 1 || requestCode == 2)
				&& responseCode == Activity.RESULT_OK) {
			if (!plusClient.isConnected() && !plusClient.isConnecting()) {
				plusClient.connect();
			}
		}
		connectionResult = null;

		menuFragment.refreshMenu();

	}

	/**
	 * Closes the open left panel first, then goes back to the recharge
	 * screen, and exits only on a second press.
	 */
	@Override
	public void onBackPressed() {
		// Only an open pane that can slide is closed here; otherwise the press goes on to the
		// checks below.
		if (slidingPane.isOpen() && slidingPane.isSlideable()) {
			slidingPane.closePane();
			return;
		}

		// From any screen other than recharge, back returns to the home screen and the default
		// menu row.
		if (!getCurrentFragmentTag().equalsIgnoreCase(
				getString(R.string.menu_recharge_item))) {
			showSidePanelFragment(HomeFragment.class,
					R.string.menu_recharge_item);
			menuFragment.selectDefaultItem();
		} else {
			if (exitPending) {
				// Before exiting, a connected client clears its default account, disconnects and
				// connects again.
				if (plusClient != null && plusClient.isConnected()) {
					plusClient.clearDefaultAccount();
					plusClient.disconnect();
					plusClient.connect();
				}

				// The saved tag is blanked so the next launch does not treat an old screen as
				// current.
				saveCurrentFragmentTag("");
				super.onBackPressed();
				AppUtils.toast.cancel();
			} else {
				exitPending = true;
				AppUtils.showShortToast(this, R.string.dialog_exit_message);
				new Handler().postDelayed(new ResetFlagRunnable(this), 2000);
			}
		}
	}

	/**
	 * Switches the right frame, saves the returned tag as current and sets the title. For example,
	 * menu_wallet_item makes its title string both the fragment tag and the saved preference
	 * value.
	 */
	public final void showSidePanelFragment(Class clazz, int titleID) {
		String tag = switchFragment(R.id.sliding_right_frame, clazz, titleID);
		saveCurrentFragmentTag(tag);

		actionBar.setTitle(titleID);
	}

	/**
	 * The current screen is tracked only through this preference, not by asking the fragment
	 * manager.
	 */
	private final void saveCurrentFragmentTag(String tag) {
		prefsHelper.getEditor()
				.putString(getString(R.string.pref_current_frag_tag), tag);
		prefsHelper.getEditor().commit();
	}

	/**
	 * Returns an empty string when nothing is saved, so callers can call equalsIgnoreCase on the
	 * result without a null check.
	 */
	private final String getCurrentFragmentTag() {
		return prefsHelper.getPreferences().getString(getString(R.string.pref_current_frag_tag), "");
	}

	/**
	 * Fragments are reused by tag and hidden or shown rather than replaced, which keeps their
	 * state. The call does nothing when the requested tag is already current and its fragment is
	 * there (a saved tag can outlive the process), and the comparison ignores case.
	 */
	public final String switchFragment(int layoutID, Class clazz, int tagID) {
		String tag = getString(tagID);

		String currentFragTag = getCurrentFragmentTag();
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag(tag);

		// Example: recharge is current and wallet is requested for the first time. The wallet
		// fragment is null, so a new WalletFragment is added under the wallet title and the home
		// fragment is hidden. Requesting wallet again while it is current and present does
		// nothing.
		if (!tag.equalsIgnoreCase(currentFragTag) || fragment == null) {
			FragmentTransaction ft = fm.beginTransaction();

			Fragment currentFragment = fm.findFragmentByTag(currentFragTag);

			if (fragment == null) {
				try {
					// The class needs a public no-argument constructor; on any failure, a
					// HomeFragment is added under the requested tag instead.
					fragment = (Fragment) clazz.newInstance();
				} catch (Exception e) {
					fragment = new HomeFragment();
				}
				ft.add(layoutID, fragment, tag);
				if (currentFragment != null) {
					ft.hide(currentFragment);
				}
			} else {
				if (currentFragment != null) {
					ft.hide(currentFragment);
				}

				ft.show(fragment);
			}

			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			// FragmentTransaction.commit only schedules the change, so the fragment may not be
			// attached yet when this method returns.
			ft.commit();
		}

		return tag;
	}

	/**
	 * Unlike switchFragment, this replaces whatever the frame holds and keeps no tag. If
	 * instantiation fails, it falls back to GuestMenuFragment. It is used for the left menu.
	 */
	public final void replaceFragment(int layoutID, Class clazz) {
		Fragment fragment = null;
		try {
			fragment = (Fragment) clazz.newInstance();
		} catch (Exception e) {
			fragment = new GuestMenuFragment();
		}

		getSupportFragmentManager().beginTransaction().replace(layoutID, fragment).commit();
	}

	/**
	 * Called when a menu item is selected.
	 * 
	 * @param titleID
	 */
	@Override
	public void onMenuItemSelected(int titleID) {

		// Title strings double as fragment tags, so the clicked title is compared with the saved
		// tag.
		String clickedTag = getString(titleID);
		String currentTag = getCurrentFragmentTag();

		// Choosing the item that is already shown closes the pane and refreshes that screen.
		if (currentTag.equalsIgnoreCase(clickedTag)) {
			slidingPane.closePane();
			// Only BaseFragment screens get a refresh call; other fragments are left as they are.
			if (getSupportFragmentManager().findFragmentByTag(clickedTag) instanceof BaseFragment) {
				((BaseFragment) getSupportFragmentManager().findFragmentByTag(clickedTag)).refresh();
			}
		} else {
			// Right-frame screens go through showSidePanelFragment. Login, register and forgot
			// open the guest activity at pages 0, 1 and 2. Share and app entries open another app
			// or a web page.
			switch (titleID) {
			case R.string.menu_recharge_item:
				showSidePanelFragment(HomeFragment.class,
						R.string.menu_recharge_item);
				trackMenuEvent(R.string.ga_recharge);
				break;
			case R.string.menu_login:
				startGuestActivity(0);
				trackMenuEvent(R.string.ga_signin);
				break;
			// Logout removes the stored login data and saved tag, marks the user logged out with a
			// zero wallet amount, commits, and restarts this activity. The return skips the pane
			// close and keyboard hiding below.
			case R.string.menu_logout:
				AppUtils.showToast(this, R.string.logout);
				prefsHelper.getEditor().remove(getString(R.string.shared_com));
				prefsHelper.getEditor().remove(getString(R.string.pref_username));
				prefsHelper.getEditor().remove(getString(R.string.shared_check));
				prefsHelper.getEditor().remove(getString(R.string.shared_pending));
				prefsHelper.getEditor().putBoolean(getString(R.string.pref_loggedin),
						false);
				prefsHelper.getEditor().putFloat(getString(R.string.pref_wlt_amt), 0.0f);

				prefsHelper.getEditor().putBoolean(getString(R.string.pref_skip_screen),
						false);
				prefsHelper.getEditor().remove(getString(R.string.pref_current_frag_tag));

				prefsHelper.getEditor().commit();
				finish();
				ObjectStartIntent.start(this, getClass());

				AppUtils.replaceAccountAsync(this, "Example Top-Up");

				trackMenuEvent(R.string.ga_signout);

				return;

			case R.string.menu_register:
				startGuestActivity(1);
				trackMenuEvent(R.string.ga_signup);
				break;
			case R.string.menu_forgot:
				startGuestActivity(2);
				trackMenuEvent(R.string.ga_forget);
				break;
			case R.string.menu_wallet_item:
				showSidePanelFragment(WalletFragment.class,
						R.string.menu_wallet_item);
				trackMenuEvent(R.string.ga_wallet);
				break;
			case R.string.menu_favorite_item:
				showSidePanelFragment(FavouritesFragment.class,
						R.string.menu_favorite_item);
				trackMenuEvent(R.string.ga_favourites);
				break;
			case R.string.menu_transaction_item:
				showSidePanelFragment(TransactionsFragment.class,
						R.string.menu_transaction_item);
				trackMenuEvent(R.string.ga_transaction);
				break;
			case R.string.menu_getwalletpass:
				showSidePanelFragment(GetWalletFragment.class,
						R.string.menu_getwalletpass);
				trackMenuEvent(R.string.ga_getzwpassword);
				break;
			case R.string.menu_changepassword:
				showSidePanelFragment(ChangePasswordFragment.class,
						R.string.menu_changepassword);
				trackMenuEvent(R.string.ga_changepassword);
				break;
			case R.string.menu_myprofile:
				showSidePanelFragment(ProfileFragment.class,
						R.string.menu_myprofile);
				trackMenuEvent(R.string.ga_profile);
				break;
			case R.string.menu_facebook:
				openUrlOrFallback("fb://profile/000000000000000",
						"https://www.facebook.com/ExampleCompany");
				trackMenuEvent(R.string.menu_facebook);
				break;
			case R.string.menu_twitter:
				openUrlOrFallback("twitter://user?screen_name=ExampleCompany",
						"https://twitter.com/ExampleCompany");
				trackMenuEvent(R.string.menu_twitter);
				break;

			case R.string.menu_gplus:
				openGooglePlus();
				trackMenuEvent(R.string.menu_gplus);

				break;

			case R.string.menu_rate:
				openInMarket("com.talberex.www");
				trackMenuEvent(R.string.menu_rate);

				break;

			case R.string.menu_zatse:
				launchAppOrMarket("in.zatse", "in.zatse.ActivityWelcome");
				trackMenuEvent(R.string.menu_zatse);
				break;

			case R.string.menu_delhiphonebook:
				launchAppOrMarket("in.zatse.delhi",
						"in.zatse.delhi.ActivityWelcome");

				trackMenuEvent(R.string.menu_delhiphonebook);
				break;
			}

			// Every branch except logout reaches this close.
			slidingPane.closePane();

			// A failure to hide the keyboard is only printed and does not stop the switch.
			try {
				AppUtils.hideKeyboard(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Tries the Google+ app's gateway activity first. If starting it throws, for example because
	 * the app is not installed, it opens plus_url, passing the same URL as both target and
	 * fallback.
	 */
	private final void openGooglePlus() {
		try {
			AppUtils.showToast(this, R.string.wait);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClassName("com.google.android.apps.plus",
					"com.google.android.apps.plus.phone.UrlGatewayActivity");

			intent.putExtra("customAppUri", "YOUR_GOOGLE_PLUS_PAGE_ID");

			startActivity(intent);
		} catch (Exception e) {
			String url = getString(R.string.plus_url);
			openUrlOrFallback(url, url);
		}
	}

	/**
	 * Starts the named activity of another app; on any exception, it opens that package's store
	 * page.
	 */
	private final void launchAppOrMarket(String packageName, String className) {
		try {
			AppUtils.showToast(this, R.string.wait);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClassName(packageName, className);
			startActivity(intent);
		} catch (Exception e) {
			openInMarket(packageName);
		}

	}

	/**
	 * Tries the market: URI first and falls back to the store's http page for the same package.
	 */
	private final void openInMarket(String packageName) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + packageName)));
		} catch (Exception e1) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://play.google.com/store/apps/details?id="
							+ packageName)));
		}
	}

	/**
	 * Shows a wait toast and opens url; on any exception, it opens fallback. The social entries
	 * pass an app URI as url and a web page as fallback.
	 */
	public final void openUrlOrFallback(String url, String fallback) {
		try {
			AppUtils.showToast(this, R.string.wait);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallback)));
		}
	}

	/**
	 * Passes ga_menu as the second argument of trackEvent for every menu event.
	 */
	public final void trackMenuEvent(int title) {
		trackEvent(title, R.string.ga_menu);
	}

	/**
	 * The page index goes in the "page" extra; onMenuItemSelected uses 0, 1 and 2.
	 */
	private final void startGuestActivity(int page) {
		ObjectStartIntent.start(this, ActivityGuest.class, "page", page);
	}

	@Override
	public void onDataReceived(HashMap data) {
		if (rechargeFragment != null) {
			showSidePanelFragment(HomeFragment.class,
					R.string.menu_recharge_item);
			rechargeFragment.onDataReceived(data);

			menuFragment.selectDefaultItem();
		}
	}

	@Override
	public final void onConnectionFailed(ConnectionResult result) {
		// Kept so that PlusOneCallback can resolve it on the next +1 tap while the client is
		// disconnected.
		connectionResult = result;
	}

	@Override
	public final void onConnected(Bundle connectionHint) {
	}

	@Override
	public final void onDisconnected() {
		// Reconnects immediately after every disconnect.
		plusClient.connect();
	}

	/**
	 * The guest menu is used unless the logged-in flag is true and shared_com holds a value.
	 */
	private final void showDefaultLeftFragment() {
		// Show the account menu
		if (!prefsHelper.getPreferences()
				.getBoolean(getString(R.string.pref_loggedin), false)
				|| prefsHelper.getPreferences().getString(getString(R.string.shared_com),
						null) == null) {

			// Guest menu
			replaceFragment(R.id.sliding_left_frame,
					GuestMenuFragment.class);
		} else {
			// Logged-in user menu
			replaceFragment(R.id.sliding_left_frame, MenuFragment.class);
		}
	}

	/**
	 * Binds the +1 button shown in the menu.
	 */
	@Override
	public void bindPlusOneButton(PlusOneButton btn) {
		// Kept so that onResume can initialize the button again.
		plusOneButton = btn;
		plusOneButton
				.initialize("https://play.google.com/store/apps/details?id=com.talberex.www",
						plusOneCallback);
	}

	/**
	 * Resolves a connection failure of the plus client.
	 * 
	 * @param result
	 */
	public final void resolveConnectionFailure(ConnectionResult result) {
		try {
			// The error code doubles as the request code, so the resolution's result comes back
			// through onActivityResult with that code.
			result.startResolutionForResult(this, result.getErrorCode());
		} catch (IntentSender.SendIntentException e) {
			plusClient.connect();
		} finally {
			// The stored failure is cleared whether or not the resolution could be started.
			connectionResult = null;
		}
	}

	@Override
	public void onReload() {
		refreshListener.refresh();
	}

	/**
	 * Returns the attached fragments that have a tag.
	 */
	public List getTaggedFragments() {
		List<Fragment> fragments = null;
		try {

			fragments = getSupportFragmentManager().getFragments();
			// A null or empty list, and any exception below, yields Collections.emptyList().
			if (fragments == null || fragments.isEmpty()) {
				return Collections.emptyList();
			}

			List<Fragment> userFragments = new ArrayList<Fragment>();
			for (Fragment f : fragments) {
				// Fragments without a tag are left out.
				if (f.getTag() != null) {
					userFragments.add(f);
				}
			}

			fragments = userFragments;

		} catch (Exception e) {
			e.printStackTrace();
			fragments = Collections.emptyList();
		}
		return fragments;
	}

	/**
	 * Removes the tagged fragments except the recharge one.
	 */
	public void removeOtherFragments() {
		List fragments = getTaggedFragments();
		// Collections.emptyList() returns this same instance, so the identity check catches the
		// empty results from getTaggedFragments.
		if (fragments != Collections.EMPTY_LIST) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			Iterator<Fragment> iterator = fragments.iterator();
			while (iterator.hasNext()) {
				Fragment fragment = iterator.next();
				// The tag is compared case-insensitively with the recharge title, so the home
				// fragment stays and switchFragment can reuse it.
				if (!fragment.getTag().equalsIgnoreCase(getString(R.string.menu_recharge_item))) {
					transaction.remove(fragment);
				}
			}
			transaction.commit();
		}
	}

}
