/*
 * A launch screen that registers the device with the server on first run, then sends an entry
 * request whose reply sets the recharge limits. If a login was remembered, it then sends an auth
 * request before moving on to RechargeMainActivity or showing the welcome view. Requests run
 * through ServerRequestTask with this activity as the listener, and the registering and loggingIn
 * flags tell the result handlers which reply they hold. All progress is kept in shared preferences
 * through prefsHelper. When the connected preference is false, a static error dialog is shown
 * instead, and its dismissal runs onResume again.
 */
package com.talberex.www;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.talberex.www.menu.RechargeMainActivity;
import com.talberex.www.sync.auth.AuthenticatorActivity;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.utils.ObjectDialog;
import com.talberex.www.utils.ObjectStartIntent;
import com.talberex.www.utils.ServerRequestTask;
import com.talberex.www.widget.animation.WelcomeLoadingActivity;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * prefsHelper, welcomeText, rechargeNumber and hideWelcome are inherited members used throughout.
 */
public class ActivityWelcome extends WelcomeLoadingActivity implements WelcomeResultListener{
	
	/**
	 * Static so the dialog built on a connectivity failure outlives the callback that created it;
	 * retryOnDismiss and dismissDialog both read it.
	 */
	private static ObjectDialog errorDialog;
	/**
	 * Set true in onStart and false in onStop; being static, it can be read without an instance.
	 */
	public static boolean isVisible = false;
	/**
	 * True only between sending the auth request and its reply; onLoginResult reads a reply as a
	 * login only while it is set.
	 */
	boolean loggingIn;
	boolean registering;
	/**
	 * Starts true; onResume runs the welcome checks only while it is set, and onLoginResult clears
	 * it at the end, so later resumes skip them.
	 */
	boolean checkOnResume;
	/**
	 * Stays true on first run; on later runs onResume keeps it true only when no account of the
	 * app's type exists.
	 */
	boolean needsAuthenticator;
    Tracker tracker;
	
	/**
	 * Gathers the device id, the Android id and the first account name that passes isValidEmail
	 * (empty if none). It saves them to preferences, then posts them with the SDK level and app
	 * version to the welcome endpoint.
	 */
	public void registerDevice(){
		String sdk=Integer.toString(Build.VERSION.SDK_INT);
		final TelephonyManager manager=(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		final String deviceid=manager.getDeviceId();
		String androidId=Secure.getString(getContentResolver(), Secure.ANDROID_ID); 
		if(androidId==null){
			androidId=getString(R.string.dev_id_null);
		}
		final AccountManager accountManager=(AccountManager) this.getSystemService(ACCOUNT_SERVICE);
		final Account[] accounts=accountManager.getAccounts();
		String emailid="";
		for(int j=0;j<accounts.length;j++){
			final String account=accounts[j].name;
			if(AppUtils.isValidEmail(account)){
				emailid=account;
				break;
			}
		}
		// Saved before the request is sent; onReply later sends shared_user as the login user.
		prefsHelper.getEditor().putString(getString(R.string.shared_user), emailid);
		prefsHelper.getEditor().putString(getString(R.string.url_imei), deviceid);
		prefsHelper.getEditor().putString(getString(R.string.url_deviceid), androidId);
		prefsHelper.getEditor().commit();

		final ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
   		params.add(new BasicNameValuePair(getString(R.string.url_imei), deviceid));
   		params.add(new BasicNameValuePair(getString(R.string.url_deviceid), androidId));
		// The value sent under "version" is the SDK level, for example "19"; the app version goes
		// in its own parameter below.
		params.add(new BasicNameValuePair("version",  sdk));
		params.add(new BasicNameValuePair(getString(R.string.url_email), emailid));
		params.add(new BasicNameValuePair(getString(R.string.url_app_version_text), getString(R.string.url_app_version)));
   		ServerRequestTask t=new ServerRequestTask(getString(R.string.url_pre)+"welcome", "welcome");
   		t.execute(params);
   		t.setWelcomeService(this);
   		// Tells onWelcomeResult that the reply carries the new app id, not a plain entry check.
   		registering=true;
	}
	
	/**
	 * onResume calls this with "" on any run after the first, so registering is false and control
	 * goes straight to the entry request.
	 */
	@Override
	public void onWelcomeResult(String result) {
		if(result==null)
			result="";
		// Only a successful registration reply is stored: the success marker is stripped and the
		// rest kept as the app id, and first run is cleared so later resumes skip registration.
		// Any other reply leaves first run set, so the next start registers again.
		if(registering){
			if(result.contains(getString(R.string.msg_success))){
				// replace drops every occurrence of the success marker, so a reply made of the
				// marker followed by an id stores just the id.
				prefsHelper.getEditor().putString(getString(R.string.url_app_id), result.replace(getString(R.string.msg_success), ""));
				prefsHelper.getEditor().putBoolean(getString(R.string.shared_firstrun), false);
				prefsHelper.getEditor().commit();
			}
			registering=false;
		}
		ArrayList<NameValuePair> params=AppUtils.buildBaseParams(this, prefsHelper);
		// A missing connected preference counts as connected.
		if(prefsHelper.getPreferences().getBoolean(getString(R.string.pref_connected), true)){
			final ServerRequestTask t=new ServerRequestTask(getString(R.string.url_pre)+"entry", "entry");
			t.execute(params);
			t.setWelcomeService(this);
		}else{
			ActivityWelcome.errorDialog=AppUtils.buildErrorDialog(this, 1);
			retryOnDismiss();
		}
	}
	
	/**
	 * Returns null before any failure dialog is built and after dismissDialog has run.
	 */
	public static ObjectDialog getErrorDialog(){
		return errorDialog;
	}
	
	/**
	 * Assumes errorDialog was already assigned; on dismissal the welcome flow runs again from
	 * onResume.
	 */
	public void retryOnDismiss(){
		errorDialog.getDialog().setOnDismissListener(new WelcomeDismissListener(this));
	}

	/**
	 * Handles the entry reply and returns false on every path. Writing the split string as S, a
	 * reply of the marker plus "7S10S500" stores id 7, minimum 10 and maximum 500, hides the
	 * circle and sets the DTH maximum to 500. Appending "Scircle_showS1000" shows the circle and
	 * sets the DTH maximum to 1000. Fields 1 and 2 must parse as floats.
	 */
	@Override
	public boolean onReply(String result) {
		if(result==null)
			result="";
		if(result.contains(getString(R.string.msg_success))){
			// Fields: id, minimum amount, maximum amount, optional circle flag, optional DTH maximum
			String[] split=result.replace(getString(R.string.msg_success), "").split(getString(R.string.msg_splitstring));
			prefsHelper.getEditor().putString(getString(R.string.url_rone), split[0]);
			prefsHelper.getEditor().putBoolean(getString(R.string.pref_circle_visible), (split.length>3)?split[3].equalsIgnoreCase("circle_show"):false);
			prefsHelper.getEditor().putFloat(getString(R.string.pref_min_amt), Float.parseFloat(split[1]));
			prefsHelper.getEditor().putFloat(getString(R.string.pref_max_amt), Float.parseFloat(split[2]));
			prefsHelper.getEditor().putFloat(getString(R.string.pref_max_amt_dth), Float.parseFloat((split.length>4)?split[4]:split[2]));
			prefsHelper.getEditor().commit();
			// A remembered login (shared_check) leads to an auth request with the saved shared_com
			// value and user; without it the session is cleared and the screen moves on logged
			// out.
			if(prefsHelper.getPreferences().getBoolean(getString(R.string.shared_check), false)){
				welcomeText.setText(R.string.welcome_login);
		    	ArrayList<NameValuePair> params=AppUtils.buildBaseParams(this, prefsHelper);
		    	params.add(new BasicNameValuePair(
						getString(R.string.shared_com), prefsHelper.getPreferences().getString(getString(R.string.shared_com), "")));
		    	params.add(new BasicNameValuePair(
						getString(R.string.url_l_u), prefsHelper.getPreferences().getString(getString(R.string.shared_user), "")));
		    	if(prefsHelper.getPreferences().getBoolean(getString(R.string.pref_connected), true)){
					ServerRequestTask t=new ServerRequestTask(getString(R.string.url_pre)+"auth", "auths");
					t.execute(params);
					t.setWelcomeService(this);
					// Set only once the request is started, so its reply is read as a login.
					loggingIn=true;
				}else{
					ActivityWelcome.errorDialog=AppUtils.buildErrorDialog(this, 1);
					retryOnDismiss();
				}
			}else{
				prefsHelper.getEditor().remove(getString(R.string.shared_com));
				prefsHelper.getEditor().remove(getString(R.string.pref_username));
				prefsHelper.getEditor().remove(getString(R.string.shared_check));
				prefsHelper.getEditor().remove(getString(R.string.shared_pending));
				prefsHelper.getEditor().putBoolean(getString(R.string.pref_loggedin), false);
				prefsHelper.getEditor().putFloat(getString(R.string.pref_wlt_amt), 0.0f);
				// skip_screen is set true so that the onLoginResult("") call below, with loggingIn
				// false, goes straight on: it adds an account if needed, starts
				// RechargeMainActivity and finishes.
				prefsHelper.getEditor().putBoolean(getString(R.string.pref_skip_screen), true);
				prefsHelper.getEditor().commit();
				onLoginResult("");
				AppUtils.replaceAccountAsync(this, "Topup Portal");
			}
		}else{
			// Failure dialog: it shows the server text with the error marker removed when present,
			// or else the network message. It is not closed by an outside touch; Back or Search
			// sends the task to the background, and its button finishes the activity.
			final ObjectDialog dialog=new ObjectDialog(this, 0);
			dialog.getIconView().setImageResource(R.drawable.error);
			dialog.getDialog().setCanceledOnTouchOutside(false);
			dialog.getNegativeButton().setVisibility(View.GONE);
			dialog.getTitleView().setText(R.string.dialog_welcome_title);
			dialog.getMessageView().setText((result.contains(getString(R.string.msg_error)))?
					result.replace(getString(R.string.msg_error),""):getString(R.string.msg_network_error));
			dialog.getPositiveButton().setText(R.string.dialog_welcome_positive);
			dialog.getDialog().setOnKeyListener(new WelcomeKeyListener(this, dialog));
			dialog.getPositiveButton().setOnClickListener(new WelcomeCancelListener(this, dialog));
			dialog.show();
		}
		return false;
	}

	/**
	 * Does nothing once the activity is finishing. A successful login reply splits into a session
	 * value, a wallet amount and a user name: the marker plus "abcS250.5SName" stores shared_com
	 * "abc" and wallet 250.5, and toasts and stores "Name".
	 */
	@Override
	public void onLoginResult(String result) {
		if(result==null)
			result="";
		if(!this.isFinishing()){
			prefsHelper.getEditor().remove(getString(R.string.pref_current_frag_tag));
			prefsHelper.getEditor().commit();
			if(loggingIn){
				if(result.contains(getString(R.string.msg_success))){
					ObjectStartIntent.start(this, RechargeMainActivity.class, rechargeNumber);
					String[] split=result.replace(getString(R.string.msg_success), "").split(getString(R.string.msg_splitstring));
					prefsHelper.getEditor().putFloat(getString(R.string.pref_wlt_amt), Float.parseFloat(split[1]));
					AppUtils.showToastText(this, split[2]);
					prefsHelper.getEditor().putString(getString(R.string.pref_username), split[2]); 
					prefsHelper.getEditor().putBoolean(getString(R.string.pref_loggedin), true);
		   			prefsHelper.getEditor().putString(getString(R.string.shared_com), split[0]);
		   			prefsHelper.getEditor().commit();
		   			if(needsAuthenticator)
		   				AuthenticatorActivity.addAccount(this, prefsHelper.getPreferences().getString(getString(R.string.shared_user), "Topup Portal"));
					// The return skips the skip_screen check below, since the main screen is
					// already started.
					finish();
					return;
				}else{
					AppUtils.showToastText(this, (result.contains(getString(R.string.msg_error)))?
							result.replace(getString(R.string.msg_error),""):getString(R.string.msg_network_error));
					// On a failed login the session is cleared and skip_screen set false, so the
					// check below hides the welcome view instead of leaving.
					prefsHelper.getEditor().remove(getString(R.string.shared_com));
		 			prefsHelper.getEditor().putBoolean(getString(R.string.pref_loggedin), false);
		 			prefsHelper.getEditor().remove(getString(R.string.shared_check));
		 			prefsHelper.getEditor().putBoolean(getString(R.string.pref_skip_screen), false);
		 			prefsHelper.getEditor().remove(getString(R.string.shared_com));
		 			prefsHelper.getEditor().commit();
		 			AppUtils.replaceAccountAsync(this, "Topup Portal");
					loggingIn=false;
				}
			}else if(needsAuthenticator){
				AuthenticatorActivity.addAccount(this, "Topup Portal");
			}
			if(prefsHelper.getPreferences().getBoolean(getString(R.string.pref_skip_screen), false)){
				ObjectStartIntent.start(this, RechargeMainActivity.class, rechargeNumber);
				finish();
		 	}else{
		 		hideWelcome();
		 	}
			checkOnResume=false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		AppUtils.checkConnectivity(this);
		super.onCreate(savedInstanceState);
		
		// needsAuthenticator starts true so that a first run, which never checks accounts, still
		// adds one.
		loggingIn=false;
		registering=false;
		checkOnResume=true;
		needsAuthenticator=true;

        tracker=EasyTracker.getInstance(this);
        // "&cd" is the Analytics screen name parameter, so hits from this tracker are reported
        // under "Welcome".
        tracker.set("&cd", "Welcome");

        // Started with a contact's data entry: take its phone number
        Intent intent=getIntent();
		Uri intentData=intent.getData();
		if(intentData!=null){
			Cursor c=getContentResolver().query(intentData, null, null, null, null);
			// An empty cursor leaves rechargeNumber unchanged; a row without a phone number column
			// throws.
			if (c.moveToFirst()) {
				int phoneIdx = c.getColumnIndexOrThrow(Phone.NUMBER);
				rechargeNumber=c.getString(phoneIdx);
			}
			c.close();
		}
		
	}

	@Override
	public void onPause(){
		super.onPause();
		// Any error dialog is removed when the screen pauses.
		dismissDialog();
	}
	
	/**
	 * Also called directly by WelcomeDismissListener after the error dialog closes. It turns toast
	 * status on, then either registers on first run or, on later runs, checks for an account of
	 * the app's type and jumps to the entry step through onWelcomeResult("").
	 */
	@Override
	public void onResume(){
		super.onResume();
		if(checkOnResume){
			prefsHelper.getEditor().putBoolean(getString(R.string.pref_toast_status), true);
			prefsHelper.getEditor().commit();
			if(prefsHelper.getPreferences().getBoolean(getString(R.string.pref_connected), true)){
				if(prefsHelper.getPreferences().getBoolean(getString(R.string.shared_firstrun), true))
					registerDevice();
				else{
					final AccountManager accountManager=AccountManager.get(this);
					final Account[] accounts=accountManager.getAccountsByType("www.talberex.com");
					needsAuthenticator=(accounts.length==0);
					onWelcomeResult("");
				}
			}else{
				ActivityWelcome.errorDialog=AppUtils.buildErrorDialog(this, 1);
				retryOnDismiss();
			}
		}
	}

	/**
	 * The dismiss listener is cleared before cancel, so closing the dialog here does not run
	 * onResume again through WelcomeDismissListener.
	 */
	private void dismissDialog(){
		if((errorDialog!=null)&&(errorDialog.getDialog().isShowing())){
			errorDialog.getDialog().setOnDismissListener(null);
			errorDialog.getDialog().cancel();
		}
		// The static reference is dropped with the dialog, so it does not keep this activity alive.
		errorDialog=null;
	}
	
	/**
	 * A null URI gives an empty map, and a utm_source query lets the library parse the whole URL.
	 * Otherwise medium "&cm" and source "&cs" follow the scheme: a scheme without "datacontent"
	 * counts as the contacts app. One with it counts as a referral from its authority, or, without
	 * an authority, uses the whole URI as the source.
	 */
	Map<String, String> buildCampaignParams(Uri uri){
		MapBuilder tracking= new MapBuilder();
		
		if(uri == null){
			return tracking.build();
		}

		if(uri.getQueryParameter("utm_source")!=null)
			tracking.setCampaignParamsFromUrl(uri.toString());
		else{
			if(!uri.getScheme().contains("datacontent")){
				tracking.set("&cm", "ContactsApp");
				tracking.set("&cs", "com.android.contacts");
			}else{
				if (uri.getAuthority()!=null){
					tracking.set("&cm", "referral");
					tracking.set("&cs", uri.getAuthority());
				}
				else{
					tracking.set("&cm", "OthersRON");
					tracking.set("&cs", uri.toString());
				}
			}
		}

		return tracking.build();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		isVisible=true;
		Uri data=this.getIntent().getData();
        tracker.send(MapBuilder.createAppView().setAll(buildCampaignParams(data)).build());
	}

	@Override
	public void onStop() {
		super.onStop();
		// Toasts are marked off while the screen is not visible, unless the main screen, which
		// resumes before this one stops, has already marked them on.
		if(!RechargeMainActivity.isResumed){
			prefsHelper.getEditor().putBoolean(getString(R.string.pref_toast_status), false);
			prefsHelper.getEditor().commit();
		}
		dismissDialog();
		isVisible=false;
	}
	
}
