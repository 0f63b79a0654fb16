/*
 * Requests a wallet password for an email address. The button and the keyboard send action both
 * call requestWalletPassword, which validates the email and posts it asynchronously with this
 * fragment as the reply listener. onReply re-enables the button, hides the progress line and shows
 * the server message. On success it also saves the email so the field is prefilled next time.
 * prefs is created in onCreate and the views are bound in onViewCreated, both before a request can
 * start. The instance is retained across configuration changes.
 */
package com.talberex.www.changepassword;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talberex.www.R;
import com.talberex.www.recharge.TrackedFragment;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.utils.ReplyListener;
import com.talberex.www.utils.PreferenceStore;
import com.talberex.www.utils.ServerRequestTask;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("NewApi")
public class GetWalletFragment extends TrackedFragment implements android.view.View.OnClickListener, ReplyListener {
	
	/**
	 * rootView is kept from onViewCreated so onReply can reach the button and the progress line.
	 */
	EditText emailField; PreferenceStore prefs; View rootView;
	
	@Override
	public String getScreenName() {
		return getString(R.string.ga_getzwpassword);
	}
	
	@Override
	public void refresh() {
		reload();
	}
	
	@SuppressLint("NewApi")
	public void requestWalletPassword() {
		
		// If no connection flag is stored, the device is assumed to be connected; a stored false
		// shows the no-internet toast and sends nothing.
		if(prefs.getPreferences().getBoolean(getString(R.string.pref_connected), true)){
			
			if(AppUtils.validateEmailWithEmpty(getActivity(), emailField, R.string.error_blank_email, R.string.error_valid_email)) {
		
				// The button stays unclickable until onReply runs, which blocks duplicate
				// requests.
				rootView.findViewById(R.id.getwallet_button).setClickable(false);
				rootView.findViewById(R.id.getwallet_lineprogressbar).setVisibility(View.VISIBLE);
			
				ArrayList<NameValuePair> params = AppUtils.buildBaseParams(getActivity(), prefs);
				
					// Only the email is added to the base parameters.
					params.add(new BasicNameValuePair(getString(R.string.profile_map_email), emailField.getText().toString()));
					
				// From Honeycomb on, the thread-pool executor keeps this request from waiting
				// behind other AsyncTasks.
				if(AppUtils.supportsHoneycomb())
				 	((ServerRequestTask) new ServerRequestTask(getString(R.string.url_pre) + "getwalletpasswd", "passstring").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params)).setReplyListener(this);
				else
				 	((ServerRequestTask) new ServerRequestTask(getString(R.string.url_pre) + "getwalletpasswd", "passstring").execute(params)).setReplyListener(this);
				
				trackEvent(R.string.ga_getzwpassword, R.string.ga_update);
			
			}
			
		} else 	AppUtils.showNoInternetToast(getActivity());
			
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Views are looked up in onViewCreated, after prefs has been set in onCreate().
		return inflater.inflate(R.layout.layout_guest_wallet, container, false);
	}
	
	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		
		super.onViewCreated(rootView, savedInstanceState);
		
		this.rootView = rootView;
		rootView.findViewById(R.id.getwallet_button).setOnClickListener(this);
		
		emailField = (EditText) rootView.findViewById(R.id.getwallet_email);
		// Prefills the email saved by the last successful reply, or leaves the field empty on
		// first use.
		emailField.setText(prefs.getPreferences().getString(getString(R.string.shared_user), ""));
		emailField.setOnEditorActionListener(new EmailEditorListener(this));
	}
	
	@Override
	public boolean onReply(String reply) {
	
		// A null reply becomes empty, which contains neither marker and so shows the network
		// error.
		if(reply == null)
			reply = "";
		
		rootView.findViewById(R.id.getwallet_button).setClickable(true);
		rootView.findViewById(R.id.getwallet_lineprogressbar).setVisibility(View.INVISIBLE);
		
		if(reply.contains(getString(R.string.msg_success))) {
			
			AppUtils.showToastText(getActivity(), reply.replace(getString(R.string.msg_success), ""));
			// The email is read from the field when the reply arrives, not when the request was
			// sent.
			prefs.getEditor().putString(getString(R.string.shared_user), emailField.getText().toString());
			prefs.getEditor().commit();
			
		} else
			AppUtils.showToastText(getActivity(), (reply.contains(getString(R.string.msg_error)) ? reply.replace(getString(R.string.msg_error), "") : getString(R.string.msg_network_error)));
		
		return false;
	}
	
	/**
	 * Nothing is loaded on a visibility change; the screen has no data until the user submits.
	 */
	@Override
	public void loadIfVisible(boolean visible) {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		prefs = new PreferenceStore(getActivity());
		// Being retained keeps prefs and the fragment instance across rotation; onViewCreated
		// binds rootView and the field again to the new layout.
		setRetainInstance(true);
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
				
				// Only the wallet button has this listener set, in onViewCreated.
				case R.id.getwallet_button:
					
					AppUtils.hideKeyboard(getActivity());
					requestWalletPassword();
					
					break;
		}
	
	}
}
