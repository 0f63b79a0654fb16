// Stand-in for Google Analytics' MapBuilder: builds a hit as a plain map.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	final Map<String, String> map = new HashMap<String, String>();

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		builder.map.putAll(au.a(category, action, label, value).a());
		return builder;
	}

	static MapBuilder createAppView() {
		MapBuilder builder = new MapBuilder();
		builder.map.putAll(au.b().a());
		return builder;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}
}
