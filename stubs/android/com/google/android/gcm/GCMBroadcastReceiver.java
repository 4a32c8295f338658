// Stand-in for the GCM client library's GCMBroadcastReceiver (not served): passes what GCM
// delivers on to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		// No wake lock here, unlike the library's receiver.
		context.startService(intent);
	}
}
