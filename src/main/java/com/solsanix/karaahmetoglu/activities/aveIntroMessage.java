/*
 * Placeholder screen that shows the under_construction layout and stores the application object,
 * with no other behaviour.
 */
package com.solsanix.karaahmetoglu.activities;

import android.os.Bundle;

import com.solsanix.karaahmetoglu.KaraahmetogluApplication;
import com.solsanix.karaahmetoglu.R;

public class aveIntroMessage extends AveActivity {

	private KaraahmetogluApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.under_construction);
		app = (KaraahmetogluApplication) getApplication();
	}
}
