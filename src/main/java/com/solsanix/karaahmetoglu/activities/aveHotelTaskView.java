/*
 * Shows the under_construction layout and, on resume, activates the tab only when the
 * application's inner step is 0.
 */
package com.solsanix.karaahmetoglu.activities;

import android.os.Bundle;

import com.solsanix.karaahmetoglu.KaraahmetogluApplication;
import com.solsanix.karaahmetoglu.R;

public class aveHotelTaskView extends AveActivity {

	private KaraahmetogluApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.under_construction);
		app = (KaraahmetogluApplication) getApplication();
	}
	
	@Override
	public void onResume() {
		// A step of 0 marks the top-level screen; any other value, such as the 1 set before
		// launching from a cover, deactivates the tab.
		if (KaraahmetogluApplication.getInnerStep() == 0) {
			app.setTabActive(this, true);
		} else {
			app.setTabActive(this, false);
		}
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		// The inner step is reset to -1 before the default back handling closes the screen.
		app.setInnerStep(-1);
		super.onBackPressed();
	}
}
