/*
 * Passes each push message's text to displayMessage; the sender id is given to the base service
 * when it is constructed.
 */
package com.solsanix.karaahmetoglu;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * Receives push messages and shows their text through displayMessage.
 */
public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super(KaraahmetogluApplication.SENDER_ID);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// getStringExtra answers null when the message has no such extra, and that null is passed
		// on unchanged.
		KaraahmetogluApplication.displayMessage(context, intent.getStringExtra(KaraahmetogluApplication.EXTRA_MESSAGE));
	}
}
