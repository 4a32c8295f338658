/*
 * Builds a full-screen, paged navigation grid from a navigation JSON document loaded through
 * JSONParser, and when online registers the device for cloud messaging and reports a session
 * start. onCreate does the work in order: window setup, page indicator placement, device info,
 * JSON load, registration, parsing of grid size and items into fields, and finally a
 * PagedGridAdapter built from those fields. The parsed values stay on the instance so the Reset
 * menu item can rebuild the same adapter later. The GCM field is shared by onCreate, which sets it
 * when Play Services is available, and the background registration task, which creates it if it is
 * still null.
 */
package com.solsanix.karaahmetoglu.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ca.laplanete.mobile.pageddragdropgrid.OnPageChangedListener;
import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;

import com.solsanix.karaahmetoglu.KaraahmetogluApplication;
import com.solsanix.karaahmetoglu.R;
import com.solsanix.karaahmetoglu.adapters.PagedGridAdapter;
import com.solsanix.karaahmetoglu.helpers.FileDownloader;
import com.solsanix.karaahmetoglu.helpers.JSONParser;
import com.solsanix.karaahmetoglu.helpers.NetworkHelper;
import com.solsanix.karaahmetoglu.helpers.ScreenHelper;
import com.solsanix.karaahmetoglu.util.ServerUtilities;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import greendroid.widget.PageIndicator;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class aveNavigationActivity extends AveActivity implements View.OnClickListener {

	private PagedDragDropGrid gridview;
	private PageIndicator mPageIndicatorOther;

	public JSONParser jParser = new JSONParser();
	public JSONArray navItems = null;
	public FileDownloader fileDownloader = new FileDownloader();
	public ScreenHelper screenHelper = new ScreenHelper(this);
	public KaraahmetogluApplication app = new KaraahmetogluApplication();
	public NetworkHelper networkHelper = new NetworkHelper(this);
	private Tracker myTracker;
	private GoogleAnalytics mGATracker;
	private SharedPreferences mPreferences;
	private SharedPreferences.Editor editor;
	private String Lang = null;
	public String currentTabId = null;
	public Drawable itemBackground = null;

	/**
	 * Layout values derived in onCreate and passed to every PagedGridAdapter this activity
	 * creates; they stay 0 if parsing fails before reaching them.
	 */
	public int numOfRows = 0;
	public int numOfColumns = 0;
	public int itemSize = 0;
	public int topSpace = 0;
	public int textColor = 0;
	private String CURRENT_PAGE_KEY = "CURRENT_PAGE_KEY";

	/**
	 * Parallel arrays: index i in each holds the screen id and screen type of navigation item i.
	 */
	public int[] screenIdList;
	public String[] screenTypeList;
	// GCM registration id
	public static String RegId;
	// Device UDID
	public static String UDID;
	public static String AccountName;
	public static String AndroidVersion;
	public static String DeviceModel;
	public Context context;
	public static String Longitude;
	public static String Latitude;
	public static String MobiRollerVersion;
	public static String Locale;

	// PROCESS DIALOG
	public ProgressDialog progressDialog;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Permitting everything lets the JSON load and the server calls below run on the main
		// thread inside onCreate without StrictMode flagging them.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// remove title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window feature and fullscreen flag are set before super.onCreate and setContentView,
		// because a window feature must be requested before any content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.paged_grid);

		mPageIndicatorOther = (PageIndicator) findViewById(R.id.page_indicator_other);

		// Top padding of the device height less getHeightForDevice(10) pushes the indicator's
		// content down to just above the bottom edge.
		mPageIndicatorOther.setPadding(0, getDeviceHeight()
				- getHeightForDevice(10), 0, 0);

		context = getApplicationContext();

		AndroidVersion = app.getVersionCode();
		DeviceModel = app.getDeviceModel();
		app.setDeviceId();

		// The lookup key is the navigation URL joined with the user name, and the current
		// connectivity is passed along to the parser.
		JSONObject navigationJson = jParser.getJSONFromLocalByID(this,
				KaraahmetogluApplication.MobiRoller_Preferences_NAVUrl
						+ KaraahmetogluApplication.MobiRoller_Preferences_UserName,
				true, networkHelper.isConnected());

		// Registration only runs with a connection; offline, the grid is still built from the JSON
		// loaded above.
		if (networkHelper.isConnected()) {
			// When checkPlayServices fails, GCM stays null here and registerBackground creates it
			// on demand.
			if (checkPlayServices()) {
				GCM = GoogleCloudMessaging.getInstance(this);
			}

			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			GCMRegistrar.register(this, KaraahmetogluApplication.SENDER_ID);
			RegId = app.getRegistrationId(context);
			// An empty stored id starts the retrying background registration, but that task runs
			// on another thread, so the session-start call right after it sends the RegId held at
			// this moment. Apart from that, both branches send the same fields.
			if (RegId.length() == 0) {
				registerBackground();
				ServerUtilities
						.register(
								context,
								KaraahmetogluApplication.MobiRoller_Preferences_UserName,
								KaraahmetogluApplication.getStoredDeviceId(),
								AndroidVersion,
								Integer.toString(KaraahmetogluApplication
										.getAppVersion(context)),
								KaraahmetogluApplication.getDefaultLang(),
								app.getLatitude(), app.getLongitude(),
								DeviceModel, RegId,
								KaraahmetogluApplication.SERVER_SESSION_START_URL);
			} else {

				ServerUtilities
						.register(
								context,
								KaraahmetogluApplication.MobiRoller_Preferences_UserName,
								KaraahmetogluApplication.getStoredDeviceId(),
								AndroidVersion,
								Integer.toString(KaraahmetogluApplication
										.getAppVersion(context)),
								KaraahmetogluApplication.getDefaultLang(),
								app.getLatitude(), app.getLongitude(),
								DeviceModel, RegId,
								KaraahmetogluApplication.SERVER_SESSION_START_URL);
			}

		}

		// A JSONException is only printed, so every field assigned after the failing read keeps
		// its default (0 or null) and is passed to the adapter as it is.
		try {

			RelativeLayout navLayout = (RelativeLayout) findViewById(R.id.nav_layout);
			setNavRelativeBackground(this, navLayout, navigationJson);
			// get nav items
			numOfRows = Integer
					.parseInt(navigationJson.getString("numberOfRows"));
			numOfColumns = Integer.parseInt(navigationJson
					.getString("numberOfColumns"));
			itemSize = getParamForColumns(numOfColumns);
			// topSpace is computed from itemSize, so it has to come after it.
			topSpace = getTopSpace(numOfRows, itemSize);
			navItems = navigationJson.getJSONArray("navigationItems");
			textColor = screenHelper.getColorUnselected(navigationJson
					.getJSONObject("menuTextColor"));
			// getString returns a JSON null as the text "null", which is how an absent background
			// image is detected.
			if (!navigationJson.getString("itemBackgroundImage").equals("null")) {
				String imgPath = navigationJson
						.getJSONObject("itemBackgroundImage").getString(
								"imageURL");
				// Only the last path segment is used to find the local copy, e.g.
				// "media/items/tile.png" gives "tile.png".
				String buffer[] = imgPath.split("/");
				int size = buffer.length;
				itemBackground = new BitmapDrawable(
						fileDownloader.getLocalBitmapAll(buffer[size - 1]));
			}
			screenIdList = new int[navItems.length()];
			screenTypeList = new String[navItems.length()];
			for (int i = 0; i < navItems.length(); i++) {
				JSONObject jsonObject = navItems.getJSONObject(i);
				screenIdList[i] = Integer.parseInt(jsonObject
						.getString("accountScreenID"));
				screenTypeList[i] = jsonObject.getString("screenType");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ImageView imgView = (ImageView) findViewById(R.id.gridImage);
		imgView.setMinimumHeight(topSpace);

		gridview = (PagedDragDropGrid) findViewById(R.id.gridview);
		gridview.setAdapter(new PagedGridAdapter(this, gridview, navItems,
				numOfRows, numOfColumns, screenIdList, screenTypeList,
				itemSize, textColor, mPageIndicatorOther, itemBackground));
		gridview.setBackgroundResource(R.drawable.transparent);
		gridview.setOnPageChangedListener(new OnPageChangedListener() {
			@Override
			public void onPageChanged(PagedDragDropGrid sender,
					int newPageNumber) {
			}
		});
	}

	/**
	 * getInt returns 0 when the key is missing, so a bundle without it restores the first page.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		int savedPage = savedInstanceState.getInt(CURRENT_PAGE_KEY);
		gridview.restoreCurrentPage(savedPage);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(CURRENT_PAGE_KEY, gridview.currentPage());
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Reset swaps in a new adapter built from the same fields onCreate filled in, then asks
		// the grid to refresh.
		menu.add("Reset").setOnMenuItemClickListener(
				new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						gridview.setAdapter(new PagedGridAdapter(
								aveNavigationActivity.this, gridview, navItems,
								numOfRows, numOfColumns, screenIdList,
								screenTypeList, itemSize, textColor,
								mPageIndicatorOther, itemBackground));
						gridview.notifyDataSetChanged();
						return true;
					}
				});

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Back closes this activity.
	 */
	@Override
	public void onBackPressed() {
		this.finish();
	}

	/**
	 * Tries up to MAX_ATTEMPTS times, making both registration calls on each try. Each IOException
	 * adds one to the counter, and success stores the new id through app. For example, with
	 * MAX_ATTEMPTS of 3, two failures followed by a success make three tries. The returned message
	 * holds the id or the last error text.
	 */
	private void registerBackground() {
		new AsyncTask() {
			@Override
			protected String doInBackground(Object... params) {
				String msg = "";
				if (networkHelper.isConnected()) {
					int counter = 0;
					while (counter < KaraahmetogluApplication.MAX_ATTEMPTS) {
						try {

							// GCM may still be null when onCreate skipped it because Play Services
							// was unavailable.
							if (GCM == null) {
								GCM = GoogleCloudMessaging.getInstance(context);
							}
							GCMRegistrar.register(context,
									KaraahmetogluApplication.SENDER_ID);
							RegId = GCM.register(KaraahmetogluApplication.SENDER_ID);
							msg = "Device registered, registration id=" + RegId;
							// Setting counter to MAX_ATTEMPTS ends the loop once registration has succeeded.
							counter = KaraahmetogluApplication.MAX_ATTEMPTS;
							app.setRegistrationId(context, RegId);
						} catch (IOException ex) {
							counter++;
							msg = ex.getMessage();
						}
					}
				}
				return msg;
			}

		}.execute(null, null, null);
	}

	/**
	 * Shared by onCreate and the background registration task.
	 */
	GoogleCloudMessaging GCM;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * Returns true only for ConnectionResult.SUCCESS. A recoverable error shows Google's
	 * resolution dialog using the request code above, and any other error logs and finishes the
	 * activity; both of these cases return false.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						aveNavigationActivity.PLAY_SERVICES_RESOLUTION_REQUEST)
						.show();
			} else {
				Log.i("AveNavigation", "This device is not supported.");
				finish();
			}
			return false;
		}

		return true;
	}

	/**
	 * Returns the id GCMRegistrar already holds. When it holds none, this starts a registration
	 * and returns the empty id without waiting for it.
	 */
	private String RegisterWithGCM() {
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		final String regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals("")) {
			GCMRegistrar.register(this, KaraahmetogluApplication.SENDER_ID);
		} else {
			Log.v("Registration", "Already registered, regId: " + regId);
		}
		return regId;
	}
	@Override
	protected void onDestroy() {
		// GCMRegistrar is released before the activity's own teardown.
		GCMRegistrar.onDestroy(this);
		super.onDestroy();
	}
}
