// Stand-in for Google Analytics v2's Tracker: a view is only logged, nothing is sent.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	private final String trackingId;

	private final boolean debug;

	Tracker(String trackingId, boolean debug) {
		this.trackingId = trackingId;
		this.debug = debug;
	}

	public void sendView(String screen) {
		if (debug) {
			Log.d("GAV2", trackingId + " view " + screen);
		}
	}
}
