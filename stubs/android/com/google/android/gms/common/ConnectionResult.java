// Stand-in for Play Services' ConnectionResult (not served).
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;
}
