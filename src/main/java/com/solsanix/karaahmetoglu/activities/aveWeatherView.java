/*
 * Placeholder tab screen that shows the under-construction layout. On resume it marks its tab
 * active only when the application's inner step is 0, and pressing back sets the inner step to -1
 * before closing.
 */
package com.solsanix.karaahmetoglu.activities;

import android.os.Bundle;

import com.solsanix.karaahmetoglu.KaraahmetogluApplication;
import com.solsanix.karaahmetoglu.R;

public class aveWeatherView extends AveActivity {
	private KaraahmetogluApplication app;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.under_construction);
		app = (KaraahmetogluApplication) getApplication();
		
		
	}

	@Override
	public void onResume() {
		// Inner step 0 means this screen is at the top of its tab, so the tab is marked active.
		// Any other step, such as 1 after opening a detail screen, marks it inactive.
		if(KaraahmetogluApplication.getInnerStep() == 0){
			app.setTabActive(this, true);
		}else{
			app.setTabActive(this, false);
		}
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		app.setInnerStep(-1);
		super.onBackPressed();
	}
}
