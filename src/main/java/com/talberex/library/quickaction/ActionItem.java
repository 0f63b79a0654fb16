package com.talberex.library.quickaction;

import android.graphics.drawable.Drawable;

/**
 * Action item, displayed as menu with icon and text.
 */
public class ActionItem {
	/**
	 * Either field may be null (the no-arg constructor leaves both null); QuickAction then hides
	 * that view.
	 */
	private Drawable icon;
	private String title;

	/**
	 * Constructor
	 */
	public ActionItem() {
	}

	/**
	 * Constructor
	 * 
	 * @param title action title
	 * @param icon {@link Drawable} action icon
	 */
	public ActionItem(String title, Drawable icon) {
		this.icon = icon;
		this.title = title;
	}

	/**
	 * Get action title
	 * 
	 * @return action title
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * Get action icon
	 * 
	 * @return {@link Drawable} action icon
	 */
	public Drawable getIcon() {
		return this.icon;
	}

}
