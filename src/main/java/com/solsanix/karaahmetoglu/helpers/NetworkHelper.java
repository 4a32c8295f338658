/*
 * Reduces ConnectivityManager to a yes/no check that is worked out again on every call.
 */
package com.solsanix.karaahmetoglu.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection. The context is only read when asked, so a
 * helper may be made while its activity is still being constructed.
 */
public class NetworkHelper {

	private final Context context;

	public NetworkHelper(Context context) {
		this.context = context;
	}

	public boolean isConnected() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as not connected; a network that is still
		// connecting also counts as not connected.
		return info != null && info.isConnected();
	}
}
