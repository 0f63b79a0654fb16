/*
 * Opens the app's private shared preferences file named ComTalbeRexPref and keeps one editor
 * created at construction. Reads go through getPreferences and writes through getEditor, which
 * must be committed or applied on that same editor to persist.
 */
package com.talberex.www.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Utility Class which caches the SharedPreference and SharedPreference Editor only. 
 * 
 */

public class PreferenceStore {
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	int mode = Context.MODE_PRIVATE;

	public PreferenceStore(Context context) {
		this.setPreferences(context.getSharedPreferences(
				"ComTalbeRexPref", mode));
		setEditor(getPreferences().edit());
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}

	public void setEditor(SharedPreferences.Editor editor) {
		this.editor = editor;
	}
	
	public void setPreferences(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public SharedPreferences.Editor getEditor() {
		return editor;
	}
	
}
