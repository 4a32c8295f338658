// Stand-in for the GCM client library's GCMRegistrar (not served): there is no GCM service
// here, so registration starts nothing; the registered-on-server flag is kept in preferences.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";

	private static final String REGISTERED_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static void register(Context context, String... senderIds) {
	}

	/**
	 * Always empty; the library returns the stored registration id.
	 */
	public static String getRegistrationId(Context context) {
		return "";
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putBoolean(REGISTERED_ON_SERVER, flag).commit();
	}

	public static void onDestroy(Context context) {
	}
}
