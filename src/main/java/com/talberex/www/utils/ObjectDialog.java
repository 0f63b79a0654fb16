/*
 * Builds a themed Dialog with no title from the object_dialog layout and shapes it by the type
 * passed in. Type 0 widens the message; type 1 swaps the message for an input field and lets an
 * outside touch cancel; type 2 shows a contact list with a search field in a square area; type 4
 * shows a zoomable web view with JavaScript, wired to DialogChromeClient and DialogWebViewClient.
 * Any other type only looks up the base views. Callers then configure the views through the
 * getters and call show().
 */
package com.talberex.www.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talberex.www.R;
import com.talberex.www.widget.contacts.ContactListView;

@SuppressLint("SetJavaScriptEnabled")
public class ObjectDialog {
	
	Dialog dialog;
	private TextView titleView;
	private TextView messageView;
	private ImageView iconView;
	private Button positiveButton;
	private Button negativeButton;
	/**
	 * Set only for types 1 and 2, and taken from a different view in each; null otherwise.
	 */
	private EditText inputEdit;
	/**
	 * Set only for type 2, like noContactView; null otherwise.
	 */
	private ContactListView contactList;
	private TextView noContactView;
	/**
	 * Set only for type 4; null otherwise.
	 */
	private WebView webView;

	/**
	 * DialogWebViewClient reads this for its toasts; it must be an Activity, because the
	 * constructor casts it to read the display metrics.
	 */
	Context context;

	public ObjectDialog(Context context, int type) {
		dialog = new Dialog(context, R.style.Theme_MyTheme_Dialog);
		
		this.context = context;
		// The density turns dp widths into pixels, and the screen size sets the square boxes of
		// types 2 and 4.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.object_dialog, null);

		iconView = (ImageView) view.findViewById(R.id.icon);
		messageView = (TextView) view.findViewById(R.id.message);
		titleView = (TextView) view.findViewById(R.id.title);
		positiveButton = (Button) view.findViewById(R.id.positive);
		negativeButton = (Button) view.findViewById(R.id.negative);

		if (type == 0) {
			// 250 dp in pixels: at a density of 2.0 the message is at least 500 px wide.
			messageView.setMinimumWidth(((int) (250F * metrics.density)));
		} else if (type == 1) {
			inputEdit = (EditText) view.findViewById(R.id.name);
			inputEdit.setVisibility(View.VISIBLE);
			messageView.setVisibility(View.GONE);
			dialog.setCanceledOnTouchOutside(true);
			inputEdit.setMinimumWidth(((int) (250F * metrics.density)));
		} else if (type == 2) {
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			// Uses the shorter screen side so the box fits in either orientation. For a 1080x1920
			// screen, w starts at 1080, h becomes 864, and w is then also cut to 864, so the area
			// is square.
			int w = (height >= width ? width : height);
			int h = (int) (0.8f * w);
			w = (int) (0.8f * w);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					w, h);
			messageView.setVisibility(View.GONE);
			contactList = (ContactListView) view.findViewById(R.id.listView);
			inputEdit = (EditText) view.findViewById(R.id.contact_search_query);
			noContactView = (TextView) view.findViewById(R.id.no_contact);
			view.findViewById(R.id.dialog_contacts).setVisibility(View.VISIBLE);
			view.findViewById(R.id.dialog_contacts).setLayoutParams(params);
			view.findViewById(R.id.abcd).setVisibility(View.GONE);
		} else if (type == 4) {
			dialog.setCanceledOnTouchOutside(true);
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			int w = (height >= width ? width : height);
			int h = (int) (0.8f * w);
			w = (int) (0.8f * w);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					w, h);
			view.findViewById(R.id.border).setVisibility(View.GONE);
			messageView.setVisibility(View.GONE);
			iconView.setVisibility(View.GONE);
			webView = (WebView) view.findViewById(R.id.dialog_webView);
			// Here the web view itself takes the square size, whereas type 2 sizes the contact
			// container.
			webView.setLayoutParams(params);
			webView.clearHistory();
			webView.clearView();
			webView.setVisibility(View.VISIBLE);

			view.findViewById(R.id.abcd).setVisibility(View.GONE);

			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.dialog_progressBar);
			ProgressBar horizontalProgressBar = (ProgressBar) view.findViewById(R.id.dialog_hProgressBar);
			// Both clients get the horizontal bar: the chrome client hides it at 100 percent, and
			// the view client shows it again when the next page starts.
			webView.setWebChromeClient(new DialogChromeClient(this, horizontalProgressBar));
			webView.setWebViewClient(new DialogWebViewClient(this, progressBar, horizontalProgressBar));
		}
		// requestWindowFeature must come before setContentView, or the dialog throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
	}

	public void show() {
		dialog.show();
	}

	public void setNegativeListener(int action) {
		// Each call replaces the button's click listener and passes the action value through
		// unchanged.
		negativeButton.setOnClickListener(new DialogButtonListener(this, action));
	}

	public void setKeyListener() {
		dialog.setOnKeyListener(new DialogKeyListener(this));
	}

	public final void dismiss() {
		dialog.dismiss();
	}

	public ImageView getIconView() {
		return iconView;
	}

	public Button getNegativeButton() {
		return negativeButton;
	}

	public TextView getTitleView() {
		return titleView;
	}

	public Button getPositiveButton() {
		return positiveButton;
	}

	public EditText getInputEdit() {
		return inputEdit;
	}

	public Dialog getDialog() {
		return dialog;
	}

	public TextView getMessageView() {
		return messageView;
	}

	public TextView getNoContactView() {
		return noContactView;
	}

	public ContactListView getContactList() {
		return contactList;
	}

	public WebView getWebView() {
		return webView;
	}
}
