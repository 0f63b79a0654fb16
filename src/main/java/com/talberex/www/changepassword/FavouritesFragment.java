/*
 * Shows saved favourites in a HistoryView grid and hands a tapped favourite's data to the host
 * activity. The popup leads through FavouriteMenuListener to onItemAction, which opens a dialog
 * whose positive button calls sendFavouriteRequest. That method posts an asynchronous server
 * request with this fragment as the reply listener. onReply then restores the grid and, on
 * success, rebuilds the list. callback must be set in onAttach and prefs in onCreate before any
 * tap or request. The static popup and selectedPosition are shared across instances and reset in
 * onDestroyView.
 */
package com.talberex.www.changepassword;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.talberex.library.quickaction.ActionItem;
import com.talberex.library.quickaction.QuickAction;
import com.talberex.www.R;
import com.talberex.www.library.internal.BaseFragment;
import com.talberex.www.utils.AppUtils;
import com.talberex.www.utils.ObjectDialog;
import com.talberex.www.utils.PreferenceStore;
import com.talberex.www.utils.ServerRequestTask;
import com.talberex.www.widget.history.HistoryView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Screen listing the user's saved favourites, with a popup to rename or delete one; server replies
 * come back through onReply.
 */
@SuppressLint("NewApi")
public class FavouritesFragment extends BaseFragment implements FavouritesActions {
	
	/**
	 * favouriteList holds the rows as string maps keyed by string resources; rootView is the
	 * inflated layout whose grid and progress bar are toggled around requests.
	 */
	HistoryView favouriteList; View rootView;
	/**
	 * Static, so it outlives any one fragment instance; onDestroyView() resets both fields when the fragment
	 * is torn down.
	 */
	public static QuickAction actionPopup = null;
	/**
	 * The row index the popup menu acts on, read by FavouriteMenuListener and reset to 0 when the
	 * view is torn down.
	 */
	public static int selectedPosition = 0;
	/**
	 * callback is the host activity cast in onAttach; prefs feeds request parameters and event
	 * tracking.
	 */
	ActivityCallback callback; PreferenceStore prefs;
	
	@Override
	public void onItemSelected(int position) {
		
		// Runs when the list reports a selection to this fragment as its listener; the row's map
		// goes to the host activity first, then the event is tracked.
		callback.onDataReceived((HashMap<String, String>) favouriteList.items.get(position));
		
		int rechargeType = AppUtils.getMapTypeIndex(getActivity(), (HashMap<String, String>) favouriteList.items.get(position));
		
		// The type index picks the label: 0 gives mobile, 1 gives DTH, and any other value, such
		// as 2, gives datacard.
		trackEvent(prefs, getString(R.string.ga_recharge)+" Favourite", ((rechargeType == 0) ? 
				R.string.ga_mobile_recharge : (rechargeType == 1) ? R.string.ga_dth_recharge : R.string.ga_datacard_recharge));
	}
	
	@Override
	public String getScreenName() {
		return(getString(R.string.ga_favourites));
	}
	
	@SuppressWarnings("static-access")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
	 	// attachToRoot is false because the fragment framework attaches the returned view itself.
	 	this.rootView = inflater.inflate(R.layout.frag_fav_trans, container, false);
	 	
		((ProgressBar) rootView.findViewById(R.id.fav_progressBar)).setVisibility(View.VISIBLE);
	 	
		// A kept list with items is reused so the list shows at once; a missing or empty one is
		// rebuilt and fetched again behind the progress bar.
		if(favouriteList == null)
			favouriteList = new HistoryView(getActivity(), R.layout.row_myfavorites, 0, getString(R.string.url_pre) + "pull2favourites");
		else if(favouriteList.items.isEmpty())
			favouriteList = new HistoryView(getActivity(), R.layout.row_myfavorites, 0, getString(R.string.url_pre) + "pull2favourites");
		else {
			((ProgressBar) rootView.findViewById(R.id.fav_progressBar)).setVisibility(View.GONE);
			rootView.findViewById(R.id.pull_refresh_grid).setVisibility(View.VISIBLE);
		}
		
		// Both paths bind the list to this new layout and register the fragment as its listener,
		// so a reused list also draws into the current view.
		favouriteList.bindViews(rootView);
		favouriteList.setListener(this);
		
		// Item order matters, because FavouriteMenuListener treats index 0 as edit and 1 as
		// delete.
		ActionItem editItem = new ActionItem("Add/Edit Name", getResources().getDrawable(R.drawable.ic_accept));
		ActionItem deleteItem = new ActionItem("Delete", getResources().getDrawable(R.drawable.ic_up));
		
		// Each view creation replaces the static popup, so its listeners refer to the current
		// fragment.
		actionPopup = new QuickAction(getActivity());
		actionPopup.addActionItem(editItem);
		actionPopup.addActionItem(deleteItem);
		
		actionPopup.setOnItemSelectedListener(new FavouriteMenuListener(this));
		actionPopup.setOnDismissListener(new PopupDismissListener(this));
		
		// Grid taps go through ItemClickListener, which repeats the work of onItemSelected.
		favouriteList.gridView.setOnItemClickListener(new ItemClickListener(this));
		
		return rootView;
	}
	
	/**
	 * Opens a dialog for the given row. The action is matched without regard to case, so "Edit"
	 * and "edit" both open the rename dialog, and any other text opens nothing. The action string
	 * is passed on and later sent lowercased as the request's action type.
	 */
	public void onItemAction(final int position, final String action) {
		
		if(action.equalsIgnoreCase("edit")) {
			
			ObjectDialog dialog = new ObjectDialog(getActivity(), 1);
				dialog.getIconView().setImageResource(R.drawable.ic_accept);
				dialog.getNegativeButton().setText(R.string.dialog_fav_negative);
				dialog.setNegativeListener(0);
				dialog.getTitleView().setText(R.string.dialog_fav_title_edit);
				dialog.getPositiveButton().setText(R.string.dialog_fav_positive_edit);
			
				// A null stored name becomes empty, so the dialog shows a hint instead of
				// prefilled text.
				String nameValue = ((((HashMap<String, String>) favouriteList.items.get(position)).get(getString(R.string.fav_favorite_name)) == null) ? "" : ((HashMap<String, String>) favouriteList.items.get(position)).get(getString(R.string.fav_favorite_name)));
					
				if(nameValue.length() != 0)
					dialog.getInputEdit().setText(nameValue);
				else
					dialog.getInputEdit().setHint(R.string.detail_trans_name);
					
				// The watcher gets the field, the positive button and the current name;
				// EditActionListener still checks the name again on click.
				AppUtils.bindButtonWatcher(dialog.getInputEdit(), dialog.getPositiveButton(), nameValue);
				
				dialog.getPositiveButton().setOnClickListener(new EditActionListener(this, dialog, position, action));
				
				dialog.show();
		
		} else if(action.equalsIgnoreCase("delete")) {
			
			ObjectDialog dialog = new ObjectDialog(getActivity(), 0);
				dialog.getIconView().setImageResource(R.drawable.ic_up);
				dialog.getNegativeButton().setText(R.string.dialog_fav_negative);
				dialog.setNegativeListener(0);
				dialog.getTitleView().setText(R.string.dialog_fav_title_delete);
				dialog.getMessageView().setText(R.string.dialog_fav_message_delete);
				dialog.getPositiveButton().setText(R.string.dialog_fav_positive_delete);
				
				// The delete dialog passes no name, so the request carries the id and action only.
				dialog.getPositiveButton().setOnClickListener(new DeleteActionListener(this, position, action, dialog));
				
				dialog.show();
				
		}
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// ActivityCallback.
		this.callback = (ActivityCallback)activity;
	}

	@Override
	public boolean onReply(String reply) {
		
		if(reply == null)
			reply = "";
		
		// The grid is shown again whatever the reply, undoing the hiding done in
		// sendFavouriteRequest.
		rootView.findViewById(R.id.pull_refresh_grid).setVisibility(View.VISIBLE);
		
		// On success a new list is built, which fetches the list again so the edit or delete
		// shows up.
		if(reply.contains(getString(R.string.msg_success))) {

			// The success marker is stripped and the remaining server text is shown as the toast.
			AppUtils.showToastText(getActivity(), reply.replace(getString(R.string.msg_success), ""));
			favouriteList = new HistoryView(getActivity(), R.layout.row_myfavorites, 0, getString(R.string.url_pre) + "pull2favourites");
			favouriteList.bindViews(rootView);
			favouriteList.setListener(this);
			
		} else { 
			
			((ProgressBar) rootView.findViewById(R.id.fav_progressBar)).setVisibility(View.GONE);
			
			// A reply with neither marker, including a null one turned empty, shows the generic
			// network error.
			AppUtils.showToastText(getActivity(), reply.contains(getString(R.string.msg_error)) ? reply.replace(getString(R.string.msg_error), "") : getString(R.string.msg_network_error));
		}
		
		return false;
	}
	
	/**
	 * Sends the favourite request to the server
	 */
	protected void sendFavouriteRequest(final int position, final String action, final String name) {
		
		// Hides the grid and shows progress until onReply restores them.
		rootView.findViewById(R.id.pull_refresh_grid).setVisibility(View.GONE);
		((ProgressBar) rootView.findViewById(R.id.fav_progressBar)).setVisibility(View.VISIBLE);
		
		// The favourite id, the lowercased action, an optional name and the stored value under
		// R.string.shared_com are added to the base parameters.
		ArrayList<NameValuePair> params = AppUtils.buildBaseParams(getActivity(), prefs);
		
		// The position must still be valid in favouriteList.items; a list refreshed in the meantime
		// could point at another favourite.
		params.add(new BasicNameValuePair(getString(R.string.fav_favorite_id), ((HashMap<String, String>) favouriteList.items.get(position)).get(getString(R.string.fav_favorite_id))));
		// For example, "Delete" from the menu is sent as "delete".
		params.add(new BasicNameValuePair(getString(R.string.fav_action_type), action.toLowerCase(Locale.getDefault())));
		
		// An empty name, as passed by the delete dialog, leaves the name parameter out.
		if(name.length() != 0)
			params.add(new BasicNameValuePair(getString(R.string.fav_favorite_name), name));
		
		params.add(new BasicNameValuePair(getString(R.string.shared_com), prefs.getPreferences().getString(getString(R.string.shared_com), "")));
		
		// From Honeycomb on, plain execute runs AsyncTasks one at a time, so the thread-pool
		// executor lets this request run alongside others.
		if(AppUtils.supportsHoneycomb())
			((ServerRequestTask) new ServerRequestTask(getString(R.string.url_pre) + "favourites", "passstring").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params)).setReplyListener(this);
		else
			((ServerRequestTask) new ServerRequestTask(getString(R.string.url_pre) + "favourites", "passstring").execute(params)).setReplyListener(this);
		
		// The event label uses the action as given, such as "Edit Favourite".
		trackEvent(prefs, action+" Favourite", R.string.ga_menu);
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		AppUtils.hideKeyboard(getActivity());
	}
	
	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
		
		// Clearing the list makes the next onCreateView build a new one and fetch it again.
		favouriteList = null;
		actionPopup = null;
		selectedPosition = 0;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// prefs must exist before any request or tracking call, both of which read it.
		this.prefs = new PreferenceStore(getActivity());
	}

	/**
	 * Returns true only when the field passes the non-empty check (with the full-name error) and
	 * then AppUtils.validateName.
	 */
	public boolean validateName(final EditText editText) {
		
		if(AppUtils.validateNotEmpty(getActivity(), editText, R.string.error_full_name))
			if(AppUtils.validateName(getActivity(), editText))
				return true;
			else
				return false;
		else
			return false;
	}
	
}
