// Stand-in for Google Analytics v2 (not served by any registry): hands out trackers that log.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private boolean debug;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public Tracker getTracker(String trackingId) {
		return new Tracker(trackingId, debug);
	}
}
