/*
 * Keeps app-wide settings in static fields and wraps one private SharedPreferences file with
 * getter and setter pairs for tab height, padding, language, device id, first-run flag, a step
 * counter, and a registration id with its app version and expiry time. onCreate must run before
 * any static getter is called: it sets up the image loader, opens the preferences file into the
 * shared static field, copies a last known location into the static coordinates, stores the device
 * id and resets the step counter. Instance setters reopen the file through getSharedPrefs and
 * commit each change at once, while static getters read whichever file the static field last held.
 */
package com.solsanix.karaahmetoglu;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.util.Locale;

public class KaraahmetogluApplication extends Application {

	/**
	 * Set to this application in onCreate; setDeviceId, isRegistrationExpired, setFirstTime and
	 * the step methods use it, so they work only after onCreate.
	 */
	private Context context;

	public static String MobiRoller_Preferences_WebUrl = "www.mobiroller.com";
	public static String Mobiroller_Preferences_PackageName = "com.solsanix.karaahmetoglu";
	public static String Mobiroller_Preferences_PackageName_Activities = "com.solsanix.karaahmetoglu.activities";

	public static String Mobiroller_Preferences_FilePath;
	public static String firstTime = "firstTime";
	public static String isTabActive = "isTabActive";

	/**
	 * Stay 0.0 when no provider has a last known location, so callers cannot tell a missing fix
	 * from the point 0,0.
	 */
	public static Double latitude = 0.0;
	public static Double longitude = 0.0;

	public static int MobiRoller_Preferences_StandardHeight = 568;
	public static int MobiRoller_Preferences_StandardWidth = 320;
	/**
	 * These keys are private, so other code can reach these two values only through the tab and
	 * padding height accessors.
	 */
	private static  String MobiRoller_Preferences_TabHeight = "MobiRoller_Preferences_TabHeight";
	private static  String MobiRoller_Preferences_PaddingHeight = "MobiRoller_Preferences_PaddingHeight";
	
	public static String MobiRoller_Preferences_JSONBaseURL = "http://api.mobiroller.com/JSON/GetJSOn/?accountScreenID=";
	public static String MobiRoller_Preferences_TwitterURL = "http://api.mobiroller.com/JSON/GetAveTweetUserTimeline/?userName=";
	public static String MobiRoller_Preferences_NAVUrl = "aveNavigation_";
	public static String MobiRoller_Preferences_UserName = "sampleaccount";
	
	public static String MobiRoller_Preferences_CharSet = "UTF-8";
	
	public static String MobiRoller_Preferences_DefaultLang = "MobiRoller_Preferences_DefaultLang";
	public static String MobiRoller_Preferences_CurrentLang = "MobiRoller_Preferences_CurrentLang";

	public static String MobiRoller_Preferences_TrackingId = "MobiRoller_Preferences_TrackingId";
	
	public static int MobiRoller_Preferences_BufferSize = 32000;
	public static float MobiRoller_Preferences_Version = 1.0f;
	public static String MobiRoller_Preferences_AndroidVersion = "MobiRoller_Preferences_AndroidVersion"; 
	public static String MobiRoller_Preferences_DeviceModel = "MobiRoller_Preferences_DeviceModel"; 
	
	public static String Mobiroller_Preferences_InternalStoragePath = "/data/data/com.solsanix.karaahmetoglu/files/";
	public static String Mobiroller_Preferences_Directory = "MyFileStorage";
	public static String Mobiroller_Preferences_SourceLocation = "android.resource://com.solsanix.karaahmetoglu/raw/";
	
	public static final String MobiRoller_Preferences = "MobiRoller_Preferences";

	public static boolean MobiRoller_Preferences_InternetStatus = false;
	public static String MobiRoller_Preferences_Device_ID = "Mobiroller_Preferences_Device_ID";
	public static String MobiRoller_Preferences_Registration_ID = "MobiRoller_Preferences_Registration_ID";
	public static String MobiRoller_Preferences_App_Version = "MobiRoller_Preferences_App_Version";
	public static String MobiRoller_Preferences_Expiration_Time = "MobiRoller_Preferences_Expiration_Time";
	public static String MobiRoller_Preferences_Inner_Step = "MobiRoller_Preferences_Inner_Step";	

	public static String SENDER_ID = "YOUR_GCM_SENDER_ID";
	

	/**
	 * Static so the static getters can read it without an instance; it is null until onCreate or
	 * getSharedPrefs assigns it, and a getter called earlier throws NullPointerException.
	 */
	private static SharedPreferences appSharedPrefs;
	private  SharedPreferences.Editor prefsEditor;

	public static final String DISPLAY_MESSAGE_ACTION = "com.solsanix.karaahmetoglu.DISPLAY_MESSAGE";
	
	public static final String EXTRA_MESSAGE = "message";
	
	LocationManager locManager;

	
	
	public static String SERVER_SESSION_START_URL = "http://api.mobiroller.com/AveAnalytics/SessionStart";
	public static String SERVER_SESSION_END_URL = "http://api.mobiroller.com/AveAnalytics/SessionEnd";
	public static String SERVER_SCREEN_DISPLAY_URL = "http://api.mobiroller.com/AveAnalytics/ScreenDisplay";
	public static String SERVER_SCREEN_CLOSE_URL = "http://api.mobiroller.com/AveAnalytics/ScreenClose";	

	/**
	 * 1000 * 3600 * 24 * 7 = 604,800,000 ms, which is seven days; the product still fits in an int
	 * before it is widened to long.
	 */
	public static final long REGISTRATION_EXPIRY_TIME_MS = 1000 * 3600 * 24 * 7;
 
	public static final int MAX_ATTEMPTS = 5; 

	public static final int BACKOFF_MILLI_SECONDS = 2000;
	
	

	@Override
	public void onCreate() {
		super.onCreate();

		this.context = this;
				
		// Runs first so the global ImageLoader is configured before any screen asks it for an
		// image.
		initImageLoader(getApplicationContext());
		appSharedPrefs = context.getSharedPreferences(MobiRoller_Preferences, MODE_PRIVATE);
		
		prefsEditor = appSharedPrefs.edit();

		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Read the last known location from GPS when it is on, falling back to the network
		// provider. Both need the location permission, which the platform may not have granted.
		boolean permitted = checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		// GPS is read only when permission is granted and the GPS provider is enabled; otherwise
		// location starts as null and the network branch below decides.
		Location location = permitted && locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				? locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		} else if (permitted) {
			location = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		}

		Charset.defaultCharset();
		// Both calls swallow their own exceptions, so a preferences failure here cannot stop the
		// application from starting.
		setDeviceId();
		// Resetting on every start means the step count always begins at 0 for each process
		// launch.
		setInnerDefault();
		MobiRoller_Preferences_CurrentLang = Locale.getDefault().getLanguage();
		Mobiroller_Preferences_FilePath = context.getFilesDir().getPath();

		Charset.forName(MobiRoller_Preferences_CharSet);
	}

	public void setDeviceLang(Context context) {
		try {
			// commit writes synchronously, so the value is on disk before this method returns.
			SharedPreferences prefs = getSharedPrefs(context);
			prefs.edit().putString(MobiRoller_Preferences_CurrentLang, Locale.getDefault().getLanguage()).commit();
		} catch (Exception e) {
			e.getLocalizedMessage();
		}
	}

	public static String getDeviceLang() {
		// Falls back to "TR" when nothing is stored under the current key.
		return appSharedPrefs.getString(MobiRoller_Preferences_CurrentLang, "TR");
	}

	public void setDefaultLang(Context context, String lang) {
		try {
			SharedPreferences prefs = getSharedPrefs(context);
			prefs.edit().putString(MobiRoller_Preferences_DefaultLang, lang).commit();
		} catch (Exception e) {
			e.getLocalizedMessage();
		}
	}

	public static String getDefaultLang() {
		return appSharedPrefs.getString(MobiRoller_Preferences_DefaultLang, "TR");
	}

	public SharedPreferences getSharedPrefs(Context context) {
		// Reassigning the static field here keeps static getters pointed at the same file the
		// setters just wrote.
		appSharedPrefs = context.getSharedPreferences(MobiRoller_Preferences, MODE_PRIVATE);
		return appSharedPrefs;
	}

	public void setTabHeight(Context context, int tab_height){
		try{
			SharedPreferences prefs = getSharedPrefs(context);
			prefs.edit().putInt(MobiRoller_Preferences_TabHeight, tab_height).commit();
		}catch (Exception e) {
			e.getLocalizedMessage();
		}
	}
	public static int getTabHeight(){
		// 0 is returned until setTabHeight has stored a value.
		return appSharedPrefs.getInt(MobiRoller_Preferences_TabHeight, 0);
	}
	

	public void setDeviceId() {
		try {
			SharedPreferences prefs = getSharedPrefs(context);
			// Stores ANDROID_ID as read from the secure settings; getStoredDeviceId returns "" if
			// nothing was stored.
			prefs.edit().putString(MobiRoller_Preferences_Device_ID, Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID)).commit();
		} catch (Exception e) {
			e.getLocalizedMessage();
		}
	}

	public static String getStoredDeviceId(){
		return appSharedPrefs.getString(MobiRoller_Preferences_Device_ID, "");
	}

	public void setPaddingHeight(Context context, int padding_height){
		try{
			SharedPreferences prefs = getSharedPrefs(context);
			prefs.edit().putInt(MobiRoller_Preferences_PaddingHeight, padding_height).commit();
		}catch (Exception e) {
			e.getLocalizedMessage();
		}
	}
	public static int getPaddingHeight(){
		return appSharedPrefs.getInt(MobiRoller_Preferences_PaddingHeight, 0);
	}
	
	public void setTabActive(Context context, boolean isActive){
		try{
			SharedPreferences prefs = getSharedPrefs(context);
			prefs.edit().putBoolean(isTabActive, isActive).commit();
		}catch (Exception e) {
			e.getLocalizedMessage();
		}
	}
	public static boolean getTabActive(){
		// Defaults to true, so tabs count as active until setTabActive(false) is committed.
		return appSharedPrefs.getBoolean(isTabActive, true);
	}
	
	
	
	
	/**
	 * Gets the stored registration ID for the application.
	 * 
	 * @return registration ID, or empty string if there is no stored
	 *         registration ID or the app version has changed.
	 */
	public String getRegistrationId(Context context) {
		// Reads the static field directly, so it relies on onCreate or an earlier getSharedPrefs
		// call having opened the file.
		String registrationId = appSharedPrefs.getString(MobiRoller_Preferences_Registration_ID, "");
		if (registrationId.length() == 0) {
			Log.v("AppMain", "Registration not found.");
			return "";
		}
		// check if app was updated since the registration was stored
		int registeredVersion = appSharedPrefs.getInt(MobiRoller_Preferences_App_Version, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		// An id saved under versionCode 3 is rejected once the app runs as versionCode 4, forcing
		// the caller to register again.
		if (registeredVersion != currentVersion) {
			Log.v("AppMain", "App version changed or registration expired.");
			return "";
		} 

		return registrationId;
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	public static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Wrapping the checked exception means callers need no try block, but a failure
			// crashes the calling thread.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Checks if the registration has expired.
	 * 
	 * @return true if the registration has expired.
	 */
	public boolean isRegistrationExpired() {
		SharedPreferences prefs = getSharedPrefs(context);
		// checks if the information is not stale
		long expirationTime = prefs.getLong(MobiRoller_Preferences_Expiration_Time, -1);
		return System.currentTimeMillis() > expirationTime;
	}

	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 * 
	 * @param context application's context.
	 * @param regId registration ID
	 */
	public void setRegistrationId(Context context, String regId) {
		SharedPreferences prefs = getSharedPrefs(context);
		int appVersion = getAppVersion(context);
		Log.v("AppMain", "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(MobiRoller_Preferences_Registration_ID, regId);
		editor.putInt(MobiRoller_Preferences_App_Version, appVersion);
		// Saving at time T stores T + 604,800,000, so isRegistrationExpired turns true just over
		// seven days later.
		long expirationTime = System.currentTimeMillis() + REGISTRATION_EXPIRY_TIME_MS;

		Log.v("AppMain", "Setting registration expiry time to " + new Timestamp(expirationTime));
		editor.putLong(MobiRoller_Preferences_Expiration_Time, expirationTime);
		// The id, version and expiry are written in one commit, so getRegistrationId never sees a
		// new id paired with an old version.
		editor.commit();
	}
	
	
	public static boolean getFirstTime() {
		// Returns true until setFirstTime(false) has been committed, so a fresh install counts as
		// a first run.
		return appSharedPrefs.getBoolean(firstTime, true);
	}
	
	public void setFirstTime(boolean isFirstTime) {
		try {
			SharedPreferences prefs = getSharedPrefs(context);
			prefs.edit().putBoolean(firstTime, isFirstTime).commit();
		} catch (Exception e) {
			e.getLocalizedMessage();
		}
	}

	
	public static int getInnerStep() {
		return appSharedPrefs.getInt(MobiRoller_Preferences_Inner_Step, 0);
	}

	public void setInnerStep(int step) {
		try {
			SharedPreferences prefs = getSharedPrefs(context);
			// Adds to the stored count rather than replacing it: with 2 stored, setInnerStep(3)
			// stores 5 and setInnerStep(-1) would then store 4.
			prefs.edit().putInt(MobiRoller_Preferences_Inner_Step, getInnerStep() + step).commit();
		} catch (Exception e) {
			e.getLocalizedMessage();
		}
	}

	public void setInnerDefault() {
		try {
			SharedPreferences prefs = getSharedPrefs(context);
			prefs.edit().putInt(MobiRoller_Preferences_Inner_Step, 0).commit();
		} catch (Exception e) {
			e.getLocalizedMessage();
		}
	}

	

	public String getVersionCode() {
		// Nothing in this class writes this key, so the result is normally Build.VERSION.RELEASE.
		return appSharedPrefs.getString(MobiRoller_Preferences_AndroidVersion, Build.VERSION.RELEASE);
	}
	
	public String getDeviceModel() {
		// The fallback joins manufacturer and model with " - ", for example "Acme - X1".
		return appSharedPrefs.getString(MobiRoller_Preferences_DeviceModel, ((Build.MANUFACTURER) + " - " + Build.MODEL));
	}
	

	public String getLatitude() {
		// With no location fix this returns "0.0".
		return Double.toString(latitude);
	}

	public String getLongitude() {
		return Double.toString(longitude);
	}

	// Builds a text from a new location; the result is not used
	private void updateWithNewLocation(Location location) {
		double lat = 0.0d;
		double lng = 0.0d;

		if (location != null) {

			lat = location.getLatitude();
			lng = location.getLongitude();
			String messg = "Lat:" + lat + "\nLong:" + lng;

		}
	}

	//GPS State Changed Listener
	private final LocationListener locationListener = new LocationListener() {
		// Forwards each fix to updateWithNewLocation; disabling a provider forwards null, which
		// leaves both values at 0.0.
		public void onLocationChanged(Location location) {
			updateWithNewLocation(location);
		}

		public void onProviderDisabled(String provider) {
			updateWithNewLocation(null);
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	//Universal Image Loader Configuration
	public static void initImageLoader(Context context) {
		// Thread priority NORM_PRIORITY - 2 is 3, below the UI; LIFO loads the most recently
		// requested image first; MD5 names keep disc cache file names filesystem-safe; denying
		// multiple sizes keeps one decoded size per image in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		// ImageLoader is a singleton, so this configuration applies to every later getInstance
		// caller.
		ImageLoader.getInstance().init(config);

	}

	// Notifies UI to display a message.
	public static void displayMessage(Context context, String message) {
		// Receivers registered for DISPLAY_MESSAGE_ACTION get the text from the EXTRA_MESSAGE
		// extra.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
	
}
