/*
 * On launch, shows a full-screen splash image and picks the app language and analytics tracker
 * from the app's JSON. After a three-second pause, a background thread drives a progress bar to
 * 100. On the first run it also copies the bundled JSON and downloads the current one. It ends by
 * reading the navigation JSON to open either MainActivity or aveNavigationActivity, and then
 * finishes. The splash drawable, language and tracker come from a locally stored JSON when one
 * exists, and from raw resources otherwise.
 */
package com.solsanix.karaahmetoglu.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solsanix.karaahmetoglu.KaraahmetogluApplication;
import com.solsanix.karaahmetoglu.R;
import com.solsanix.karaahmetoglu.helpers.FileDownloader;
import com.solsanix.karaahmetoglu.helpers.JSONParser;
import com.solsanix.karaahmetoglu.helpers.NetworkHelper;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AveActivity {
	public ImageView dynamicSplash;

	private ProgressBar	mProgress;
	/**
	 * Written by the background thread and read by Runnables posted to the UI thread; each loop
	 * pass raises it by one, so the loop runs exactly 100 passes.
	 */
	private int 	mProgressStatus = 0; 
	/**
	 * Created while the activity is constructed on the UI thread, so Runnables posted to it run
	 * there and may touch the ProgressBar.
	 */
	private Handler mHandler = new Handler();
	private SharedPreferences mPreferences;
	private KaraahmetogluApplication app;
	
	public JSONParser jParser = new JSONParser();
	public FileDownloader fileDownloader = new FileDownloader();
	public NetworkHelper networkHelper = new NetworkHelper(this);
	
	//Google analytics
	private GoogleAnalytics mGATracker;
	private Tracker myTracker;
	
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		// permitAll turns off StrictMode thread checks, so the file and JSON reads below can run
		// on the UI thread without being flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splash);
		startAnimating();
		
		dynamicSplash = (ImageView) findViewById(R.id.dynamic_splash);
		
		app = (KaraahmetogluApplication) getApplication();
		
		Drawable splashDrawable = null;
		
		// A returning user loads the saved JSON for this user name; the first run instead reads
		// the bundled raw resource named after the user name.
		if (!KaraahmetogluApplication.getFirstTime()) {
			JSONObject localObj = jParser.getJSONFromLocalByID(SplashActivity.this, KaraahmetogluApplication.MobiRoller_Preferences_UserName, true, networkHelper.isConnected());
			// With no saved JSON, this falls back to the bundled R.raw.karaahmetoglu file and
			// takes the splash image from offline files.
			if (localObj == null) {
				InputStream is = getResources().openRawResource(R.raw.karaahmetoglu);
				try {
					localObj = jParser.getJSONOfflineById(SplashActivity.this, KaraahmetogluApplication.MobiRoller_Preferences_UserName ,is);
					
					//Google analytics
					mGATracker = GoogleAnalytics.getInstance(context);
					mGATracker.setDebug(true);
					try {
						// A missing GATrackingId leaves myTracker null, which the check below uses
						// to skip sending the view.
						myTracker = mGATracker.getTracker(localObj.getString("GATrackingId"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (networkHelper.isConnected() && myTracker != null) {
					myTracker.sendView("/SplashActivity");
					}
					
					// The device language is set first and then the JSON's defaultLanguage; if
					// that key is missing, "TR" is used.
					app.setDeviceLang(this);
					try {
						app.setDefaultLang(this, localObj.getString("defaultLanguage"));
					} catch (JSONException e) {
						e.printStackTrace();
						app.setDefaultLang(this, "TR");
					}
					splashDrawable = jParser.getOfflineImg(localObj, "splashImage", context);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				
				//Google analytics
				mGATracker = GoogleAnalytics.getInstance(context);
				mGATracker.setDebug(true);
				
				try {
					myTracker = mGATracker.getTracker(localObj.getString("GATrackingId"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (networkHelper.isConnected() && myTracker != null) {
				myTracker.sendView("/SplashActivity");
				}
				
				app.setDeviceLang(this);
				try {
					app.setDefaultLang(this, localObj.getString("defaultLanguage"));
				} catch (JSONException e) {
					e.printStackTrace();
					app.setDefaultLang(this, "TR");
				}
				// Unlike the fallback path, images for the saved JSON come through getImg rather
				// than getOfflineImg.
				splashDrawable = jParser.getImg(localObj, "splashImage");
			}
		} else {

			// Only the first run stores the tab height, taken from the tab_rel_height dimension.
			int tabHeight = (int)getResources().getDimension(R.dimen.tab_rel_height);
			app.setTabHeight(this, tabHeight);
			// The raw resource is found by name, so a user name "abc" needs a raw resource called
			// abc in the named package.
			int res_id = getResources().getIdentifier(KaraahmetogluApplication.MobiRoller_Preferences_UserName, "raw", KaraahmetogluApplication.Mobiroller_Preferences_PackageName);
			InputStream is = getResources().openRawResource(res_id);
			Toast.makeText(getBaseContext(), getResources().getString(R.string.for_first_time), Toast.LENGTH_LONG).show();
			try {
				JSONObject localObj = jParser.getJSONOfflineById(SplashActivity.this, KaraahmetogluApplication.MobiRoller_Preferences_UserName ,is);
				splashDrawable = jParser.getOfflineImg(localObj, "splashImage", context);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		// If a FileNotFoundException was caught above, splashDrawable is still null and the image
		// view shows nothing.
		dynamicSplash.setImageDrawable(splashDrawable);
		
		mProgress = (ProgressBar) findViewById(R.id.progress_bar);
		mPreferences = getSharedPreferences(KaraahmetogluApplication.MobiRoller_Preferences, MODE_PRIVATE);
		
		app.setInnerDefault();

		// Start lengthy operation in a background thread
		Thread myThread = new Thread() {
			public void run() {
				try {
					// Keeps the splash on screen for three seconds before any loading starts.
					sleep(3000);
					while (mProgressStatus < 100) {
						mProgressStatus++;
						// On the first run, the first pass copies the bundled JSON and downloads
						// the current one. Success clears the first-time flag, so the other 99
						// passes only update the bar. A false result ends the process. An
						// IOException leaves the flag set, so the next pass tries again, up to 100
						// tries in all.
						if (KaraahmetogluApplication.getFirstTime()) {
							fileDownloader.copyLocalJSONFile(SplashActivity.this, KaraahmetogluApplication.MobiRoller_Preferences_UserName);
							mPreferences.edit();
							try {
								if (fileDownloader.downloadJson(SplashActivity.this, jParser.getJSONFromUrl(KaraahmetogluApplication.MobiRoller_Preferences_JSONBaseURL + KaraahmetogluApplication.MobiRoller_Preferences_UserName), KaraahmetogluApplication.MobiRoller_Preferences_UserName + ".json" )) {
									app.setFirstTime(false);
								} else {
									System.runFinalizersOnExit(true);
									System.exit(0);
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// The ProgressBar is updated on the UI thread through mHandler, using
						// whatever mProgressStatus holds when the Runnable runs.
						mHandler.post(new Runnable() {
							public void run() {
								mProgress.setProgress(mProgressStatus);
							}
						});
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// Runs after the loop ends or is interrupted, so the splash finishes either
					// way; the navigation JSON is looked up under NAVUrl plus the user name.
					JSONObject navObj = jParser.getLocalJSON(SplashActivity.this, KaraahmetogluApplication.MobiRoller_Preferences_NAVUrl + KaraahmetogluApplication.MobiRoller_Preferences_UserName);
					Intent menuIntent = null;
					try {
						// A "type" of 0 opens MainActivity, and any other integer opens
						// aveNavigationActivity; without a navigation JSON or its type none opens.
						if (navObj != null && Integer.parseInt(navObj.getString("type")) == 0){
							menuIntent = new Intent(SplashActivity.this, MainActivity.class);
						} else if (navObj != null) {
							menuIntent = new Intent(SplashActivity.this, aveNavigationActivity.class);
						}
					}catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (menuIntent != null)
						startActivity(menuIntent);
					finish();
				}
			} 
		};
		Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		dynamicSplash.startAnimation(fadeOut);
		myThread.start();
	}

	/**
	 * Looks the image view up itself, so it works even when called before onCreate assigns
	 * dynamicSplash.
	 */
	private void startAnimating() {
		this.dynamicSplash = ((ImageView) findViewById(R.id.dynamic_splash));
		Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		this.dynamicSplash.startAnimation(fadeIn);
	}
	/**
	 * Fades the splash image out whenever the activity leaves the foreground; onResume fades it
	 * back in.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		this.dynamicSplash = ((ImageView) findViewById(R.id.dynamic_splash));
		Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		this.dynamicSplash.startAnimation(fadeOut);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startAnimating();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
