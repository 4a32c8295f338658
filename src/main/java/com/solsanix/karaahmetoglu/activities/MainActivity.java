/*
 * Builds a tabbed home screen from a navigation JSON, adding one tab per navigation item and
 * hosting in it the activity whose class in this package matches the item's screenType. onCreate
 * also registers a receiver that toasts push messages and, when the network is up, requests push
 * registration and reports the session through ServerUtilities. Touching a tab indicator shows the
 * progress dialog, and onTabChanged dismisses it and restyles the indicators. registerBackground
 * retries push registration off the UI thread and stores the id through the application object.
 */
package com.solsanix.karaahmetoglu.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.solsanix.karaahmetoglu.KaraahmetogluApplication;
import com.solsanix.karaahmetoglu.R;
import com.solsanix.karaahmetoglu.helpers.FileDownloader;
import com.solsanix.karaahmetoglu.helpers.JSONParser;
import com.solsanix.karaahmetoglu.helpers.NetworkHelper;
import com.solsanix.karaahmetoglu.helpers.ScreenHelper;
import com.solsanix.karaahmetoglu.util.ServerUtilities;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends TabActivity implements TabHost.OnTabChangeListener{
	public JSONParser jParser = new JSONParser();
	public FileDownloader fileDownloader = new FileDownloader(); 
	public ScreenHelper screenHelper = new ScreenHelper(this); 
	/**
	 * A separate instance made with new; onCreate and onTabChanged read version, device model,
	 * location, registration id and tab height from it and store tab state through it.
	 */
	public KaraahmetogluApplication app = new KaraahmetogluApplication();
	public NetworkHelper networkHelper = new NetworkHelper(this);
	public ProgressDialog progressDialog;
	GoogleCloudMessaging GCM;
	TabHost tabHost;
	AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * Public and static, so other classes can read them; in this class only AndroidVersion,
	 * DeviceModel and RegId are assigned, in onCreate and registerBackground.
	 */
	public static String Locale;
	public static String DeviceModel,RegId;
	public static String UDID;
	public static String Latitude;
	public static String Longitude;
	public static String AccountName;
	public static String MobiRollerVersion;
	public static String AndroidVersion;
	private SharedPreferences mPreferences;
	private SharedPreferences.Editor editor;
	public Context context;
 
	private String Lang = null;
	public String currentTabId = null;

	// Shows incoming push message text as a toast
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Senders must put a "message" string extra on the broadcast; an intent without extras
			// has no bundle to read it from.
			String newMessage = intent.getExtras().getString("message");
			Toast.makeText(context, newMessage, Toast.LENGTH_LONG).show();
		}
	};

	private GoogleAnalytics mGATracker;
    private Tracker myTracker;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		// A permit-all policy turns off StrictMode checks for this thread, so the work done later
		// in onCreate on the UI thread is not flagged or stopped by them.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		  StrictMode.setThreadPolicy(policy); 
		super.onCreate(savedInstanceState);

		// Indeterminate and shown at once; onTabChanged closes it when a tab change is reported,
		// and a touch outside it also closes it.
		progressDialog = ProgressDialog.show(this, getResources().getString(R.string.loading), getResources().getString(R.string.please_wait), true);
		progressDialog.setCanceledOnTouchOutside(true);
		
		mPreferences = getSharedPreferences(KaraahmetogluApplication.MobiRoller_Preferences, MODE_PRIVATE);
		editor = mPreferences.edit();
		context = getApplicationContext();
		registerReceiver(mHandleMessageReceiver, new IntentFilter(KaraahmetogluApplication.DISPLAY_MESSAGE_ACTION));
		AndroidVersion = app.getVersionCode();
		DeviceModel = app.getDeviceModel();

		GCM = GoogleCloudMessaging.getInstance(this);
		app.setDeviceId();

		// Offline, both push registration and the session report are skipped, and only the tabs
		// are built.
		if(networkHelper.isConnected()){
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			GCMRegistrar.register(this, KaraahmetogluApplication.SENDER_ID);
			// An empty stored id starts a background registration first; both branches then report
			// the session with the same arguments, including whatever RegId holds at that moment.
			RegId = app.getRegistrationId(context);
			if(RegId.length() == 0) {
				registerBackground();
				ServerUtilities.register(context, KaraahmetogluApplication.MobiRoller_Preferences_UserName, KaraahmetogluApplication.getStoredDeviceId(), AndroidVersion, Integer.toString(KaraahmetogluApplication.getAppVersion(context)), KaraahmetogluApplication.getDefaultLang(), app.getLatitude() , app.getLongitude(), DeviceModel , RegId, KaraahmetogluApplication.SERVER_SESSION_START_URL);  
			} else { 
				ServerUtilities.register(context, KaraahmetogluApplication.MobiRoller_Preferences_UserName, KaraahmetogluApplication.getStoredDeviceId(), AndroidVersion, Integer.toString(KaraahmetogluApplication.getAppVersion(context)), KaraahmetogluApplication.getDefaultLang(), app.getLatitude() , app.getLongitude(), DeviceModel, RegId, KaraahmetogluApplication.SERVER_SESSION_START_URL);
			}
		}
		

		tabHost = getTabHost();
		tabHost.setHorizontalScrollBarEnabled(true);
		tabHost.setup();
		tabHost.setOnTabChangedListener (this);
		app.setTabActive(this, true);

		String imgPath = null;
		findViewById(R.id.tab_relative);
		jParser.getJSONFromLocalByID(this, KaraahmetogluApplication.MobiRoller_Preferences_UserName , false , networkHelper.isConnected());
		// The key is the navigation prefix joined to the user name; the connectivity flag is
		// passed so the parser can choose its source.
		JSONObject news_json = jParser.getJSONFromLocalByID(this,KaraahmetogluApplication.MobiRoller_Preferences_NAVUrl + KaraahmetogluApplication.MobiRoller_Preferences_UserName , false , networkHelper.isConnected());
		Drawable tabBackgroundImgBuffer = jParser.getImg(news_json, "backgroundImage");
		// Each element is turned into one tab, in array order.
		JSONArray tabPrefs = jParser.getNavItems(news_json);

		for (int i = 0; i < tabPrefs.length(); i++) {
			JSONObject navItem;
			try {
				navItem = tabPrefs.getJSONObject(i);

				String screenType = navItem.getString("screenType");
				int accountScreenId = navItem.getInt("accountScreenID");
				String titleBuffer = navItem.getString("title");
				String[] title;
				// With device language en the tag is "<EN>"; if the title has no such tag it is
				// split again on the default language tag, so "X<DE>Y" with default de gives [X,
				// Y].
				title = titleBuffer.split("<" + KaraahmetogluApplication.getDeviceLang().toUpperCase() + ">");
				if(title.length <= 1){ 
					title = titleBuffer.split("<" + KaraahmetogluApplication.getDefaultLang().toUpperCase() + ">");
				}

				String fontFamily = "Helvetica";
				// Loaded for every item; a missing asset makes createFromAsset throw a
				// RuntimeException, which the catch blocks below do not handle.
				Typeface font = Typeface.createFromAsset(getAssets(), "fonts/"+fontFamily+".ttf");
				// This picks the piece after the first tag. For example, "A<EN>B<EN>C" splits into
				// [A, B, C] and "<EN>B<EN>" into ["", B], and index 1 gives "B". A title with
				// neither tag is one piece and is kept whole.
				int titleIndex = title.length > 1 ? 1 : 0;

				String aClass = "com.solsanix.karaahmetoglu.activities." + screenType;
				// screenType must be the simple name of an activity in this package; otherwise
				// ClassNotFoundException is caught and only this item is dropped.
				Class<?> someClass = Class.forName(aClass);
				// The localized title becomes the tab tag, so two items with the same title get
				// the same tag.
				TabHost.TabSpec tab = tabHost.newTabSpec(title[titleIndex]);
				/** Tab Indicator Layout */
				LayoutInflater inflater = LayoutInflater.from(this);
				// Inflated against the tab widget for its layout params but not attached, since
				// addTab attaches it.
				View tabViewLayout = inflater.inflate(R.layout.tab_indicator, getTabWidget(), false);
				/** Icon Check start **/

				String imageName;
				// When iconImage is JSON null, getString returns the text "null", which selects
				// the transparent placeholder further down.
				if(!navItem.getString("iconImage").equals("null")){

					navItem.getJSONObject("iconImage").getString("imageURL"); 
					imageName = navItem.getJSONObject("iconImage").getString("name"); 


				} else {
					imageName = "null";
				}
				Drawable d;

				if(!imageName.equals("null")){
					File file = new File(
							KaraahmetogluApplication.Mobiroller_Preferences_FilePath
							+ "/", imageName + ".png");

					// If the file is absent under the file path, imgPath is still that path; if
					// present, the internal storage path is joined to the name without a
					// separator, so that constant must end with one.
					if (!file.exists()) {

						if (imageName != null) {
							imgPath = KaraahmetogluApplication.Mobiroller_Preferences_FilePath
									+ "/" + imageName + ".png";
						}
					} else{
						imgPath = KaraahmetogluApplication.Mobiroller_Preferences_InternalStoragePath + imageName + ".png";
					}
					d = fileDownloader.ImageFromPath(imgPath);

				} else {
					d = getResources().getDrawable(R.drawable.transparent);

				}


				TextView tvTitle = (TextView) tabViewLayout.findViewById(R.id.title);
				tvTitle.setText(title[titleIndex]);
				tvTitle.setTypeface(font);

				ImageView tvIcon = (ImageView) tabViewLayout.findViewById(R.id.icon);
				tvIcon.setImageDrawable(d);

				/** Icon Check end **/
				//Set Image title and font
				tab.setIndicator(title[titleIndex], d);
				//Set Indicator
				tab.setIndicator(tabViewLayout); 
				Intent objIntent = new Intent(this, someClass);

				// The hosted activity reads this id to know which screen to load; CLEAR_TOP reuses
				// an existing instance of it.
				objIntent.putExtra("screenId", accountScreenId);

				objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


				tab.setContent(objIntent);
				tabHost.addTab(tab);
				// Read from the first indicator after every add, so the stored height always
				// belongs to child 0; the background scaling below reads it back through
				// getTabHeight.
				app.setTabHeight(this, tabHost.getTabWidget().getChildAt(0).getLayoutParams().height);

			} catch (JSONException e) {
				e.printStackTrace(); 
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} 
		}
		tabHost.setCurrentTab(0);

		if(tabBackgroundImgBuffer != null){ 
			if(!tabBackgroundImgBuffer.equals("null")){
				Bitmap bitmapOrg;
				bitmapOrg = ((BitmapDrawable) tabBackgroundImgBuffer).getBitmap();
				DisplayMetrics dm = new DisplayMetrics(); 
				getWindowManager().getDefaultDisplay().getMetrics(dm); 
				int device_width = dm.widthPixels;

				// The image is stretched to the full screen width and the stored tab height, for
				// example 1080 by 120 pixels on a 1080-pixel-wide screen with a 120-pixel tab.
				Drawable tabBackgroundImg = new BitmapDrawable(this.getResources(), Bitmap.createScaledBitmap(bitmapOrg, device_width, KaraahmetogluApplication.getTabHeight(), true));

				tabHost.getTabWidget().setBackgroundDrawable(tabBackgroundImg);

			}
		}

		// Counted after the loop, so tabs dropped by a caught exception get no listener.
		int numberOfTabs = tabHost. getTabWidget().getChildCount();

		for (int i=0; i<numberOfTabs; i++) 

		{    
			tabHost.getTabWidget().getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v,MotionEvent event) 
				{
					// Runs on every touch action, including the first press, before the action is
					// checked.
					progressDialog.show();
					progressDialog.setCanceledOnTouchOutside(true);
					switch(event.getAction())
					{
					case MotionEvent.ACTION_UP:
						String PreviousTabId = getTabHost().getCurrentTabTag();
						String SelectedTabId = (String) v.getTag();
						// Only when the touched view's tag equals the current tag is the event
						// consumed; returning false lets the widget's own handling switch tabs,
						// which calls onTabChanged and closes the dialog.
						if (PreviousTabId.equalsIgnoreCase(SelectedTabId)) 
					    {
						    getTabHost().setCurrentTabByTag(SelectedTabId);
						    String nextTabId = getTabHost().getCurrentTabTag();
						    if(nextTabId.toLowerCase() != PreviousTabId.toLowerCase()){
						    	progressDialog.dismiss();

						    }
				            return true;    
					   }
						return false;    
					}
					return false;
				}
			});   
		} 

		try {
			setContentView(tabHost);
		}catch (Exception ex) {
			Log.d("dynamicLayout", ex.getLocalizedMessage()); 
		}
	}

	@Override
	public void onTabChanged(String tabId){
		// Guarded because the dialog may already be closed by a touch outside it.
		if(progressDialog != null && progressDialog.isShowing()){ 
			progressDialog.dismiss();
		}
		try {
			tabHost = getTabHost();
			app.setTabActive(this, true);
		
			// Every indicator is reset and enabled first; only then is the current one given the
			// hover colour and disabled.
			int hoverColor = screenHelper.getColorHover();
			  for(int i=0;i < tabHost.getTabWidget().getChildCount(); i++)
			        { 
			            tabHost.getTabWidget().getChildAt(i).setBackgroundColor(8000000);
			            tabHost.getTabWidget().getChildAt(i).setEnabled(true);
			        }
			        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundColor(hoverColor);
			        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setEnabled(false);
		} catch (Exception ex) {
			Log.d("onTabChanged", ex.getLocalizedMessage());
		}
	}


	/**
	 * Sends nine form-encoded fields to the session start URL and logs only the status code;
	 * protocol and IO errors are caught and dropped, so the declared IOException is never thrown
	 * from this body.
	 */
	public void POSTData(String DeviceId, String RegId , String AndroidVersion , String DeviceModel, String AppVersion,  String Locale, String AccountName, String Latitude, String Longitude) throws IOException{
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(KaraahmetogluApplication.SERVER_SESSION_START_URL);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(9);
			nameValuePairs.add(new BasicNameValuePair("udid", DeviceId));
			nameValuePairs.add(new BasicNameValuePair("token", RegId));
			nameValuePairs.add(new BasicNameValuePair("iOSVersion", AndroidVersion));
			nameValuePairs.add(new BasicNameValuePair("device", DeviceModel));
			nameValuePairs.add(new BasicNameValuePair("mobirollerVersion", AppVersion));
			nameValuePairs.add(new BasicNameValuePair("locale", Locale));
			nameValuePairs.add(new BasicNameValuePair("lattitude", Latitude));
			nameValuePairs.add(new BasicNameValuePair("longitude", Longitude));
			nameValuePairs.add(new BasicNameValuePair("accountName", AccountName));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse httpResponse = client.execute(post);
			Log.v("Post Status", "Code: " + httpResponse.getStatusLine().getStatusCode());
		} catch (ClientProtocolException e1) {
		} catch (IOException e1) {
		}

	}

	// disabled backpress
	@Override
	public void onBackPressed(){
		return;
	}  

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	private void registerBackground() {

		// Runs on a worker thread, so the blocking GCM.register call does not block the UI.
		new AsyncTask() { 
			protected String doInBackground(Object... params) {
				String msg = "";
				if(networkHelper.isConnected()){
					int numberOfLoops = 0;
					// Retry registration up to five times
					while(numberOfLoops < KaraahmetogluApplication.MAX_ATTEMPTS)
					{
						try {
							if (GCM == null) {
								GCM = GoogleCloudMessaging.getInstance(context);
							}
							GCMRegistrar.register(context, KaraahmetogluApplication.SENDER_ID);
							// Both registration calls run, but only the id returned by
							// GoogleCloudMessaging is kept in RegId and stored through the
							// application object.
							RegId = GCM.register(KaraahmetogluApplication.SENDER_ID); 
							numberOfLoops = KaraahmetogluApplication.MAX_ATTEMPTS;
							msg = "Device registered, registration id=" + RegId;
							app.setRegistrationId(context, RegId);
						} catch (IOException ex) {
							numberOfLoops++;
							msg = ex.getMessage();
						}
					}
				}
				return msg;
			}
		}.execute(null, null, null);
	}

	/**
	 * GCMRegistrar.register works asynchronously, so an empty id read here stays empty in the
	 * value returned even after registration is requested.
	 */
	private String RegisterWithGCM() {

		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this); 
		String regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals("")) {
			GCMRegistrar.register(this, KaraahmetogluApplication.SENDER_ID);
		} else {
			Log.v("Registration", "Already registered, regId: " + regId);
		}
		return regId;

	}

}
