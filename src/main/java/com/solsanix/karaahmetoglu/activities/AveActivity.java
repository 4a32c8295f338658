/*
 * Shared screen behavior for activities: onCreate sets up a full-screen, title-less window and
 * keeps the application object and application context that the later calls rely on. getJSON and
 * getJSONOffline load a screen's JSON by the screenId intent extra into the static jObj, and the
 * helpers turn its fields into backgrounds, images and styled text, scaling design sizes to the
 * device's pixels. Lifecycle hooks report screen display, screen close and session end through the
 * static Post methods, which retry on the calling thread with doubling backoff. onBackPressed also
 * clears the cache directory, and the pause-flag state survives recreation through the
 * saved-instance Bundle.
 */
package com.solsanix.karaahmetoglu.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsanix.karaahmetoglu.KaraahmetogluApplication;
import com.solsanix.karaahmetoglu.R;
import com.solsanix.karaahmetoglu.adapters.ContentListAdapter;
import com.solsanix.karaahmetoglu.adapters.LazyAdapter;
import com.solsanix.karaahmetoglu.adapters.TwitterListAdapter;
import com.solsanix.karaahmetoglu.helpers.FileDownloader;
import com.solsanix.karaahmetoglu.helpers.JSONParser;
import com.solsanix.karaahmetoglu.helpers.NetworkHelper;
import com.solsanix.karaahmetoglu.helpers.ScreenHelper;
import com.solsanix.karaahmetoglu.layouts.LoadMoreListItem;
import com.solsanix.karaahmetoglu.util.ServerUtilities;
import com.google.android.gcm.GCMRegistrar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the helpers, the current screen JSON and the optional progress dialog and footer; the
 * finish, back-key and pause paths each check the dialog for null before dismissing it.
 */
public class AveActivity extends Activity {
	
	
	/**
	 * Checked before each server post, web page load, footer creation and adapter hand-off, so
	 * offline runs skip those steps.
	 */
	private NetworkHelper networkHelper = new NetworkHelper(this);

	public ScreenHelper screenHelper = new ScreenHelper(this);
	
	public FileDownloader fileDownloader = new FileDownloader();
	
	public JSONParser jParser = new JSONParser();
	
    public LoadMoreListItem footerView;
    
    public KaraahmetogluApplication app;
    
	/**
	 * Static, so it is shared by every instance and holds whichever screen JSON was loaded last;
	 * setLinearListBackground reads it instead of its screenJSON argument.
	 */
	public static JSONObject jObj = null;
	
	public Context context;

    protected AbsListView listView;
    
    protected ProgressDialog progressDialog;
    
    /**
     * Upper bound on post attempts; at most four sleeps happen, since the fifth failure breaks out
     * without sleeping.
     */
    public static final int MAX_ATTEMPTS = 5;
    
    /**
     * Base delay in milliseconds before the second attempt; a random 0 to 999 ms is added once per
     * call and the sum doubles after each failure.
     */
    public static final int BACKOFF_MILLI_SECONDS = 2000;
    
    private static final Random random = new Random();
    
	/**
	 * Bundle keys for the two pause flags written in onSaveInstanceState and read in
	 * onRestoreInstanceState.
	 */
	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	
	protected static final String STATE_PAUSE_ON_FLING  = "STATE_PAUSE_ON_FLING";

	
	/**
	 * Defaults here match the fallbacks used in onRestoreInstanceState, so a Bundle without the
	 * keys leaves them unchanged.
	 */
	protected boolean pauseOnScroll = false;
	
	protected boolean pauseOnFling  = true;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	
	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    		
		  // permitAll lifts StrictMode's thread checks, which lets the blocking server posts and
		  // JSON loads in this class run on the UI thread.
		  StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		  
	        StrictMode.setThreadPolicy(policy); 

	        // Window features must be requested before any content view is set, so these calls
	        // come first.
	        this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	        
	        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	                                  WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		
		super.onCreate(savedInstanceState);
		app = ((KaraahmetogluApplication)getApplication());		
		// Enables the title-bar spinner that loadOlderItems shows with
		// setProgressBarIndeterminateVisibility.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// The application context, not the activity, is kept for the later posts in onBackPressed
		// and onDestroy.
		context = getApplicationContext();
		
		
	}
	
	public JSONObject getJSON(Context context){
		// getExtras() must be non-null here; a Bundle without screenId yields 0, and that id is
		// still looked up.
		int screenId = getIntent().getExtras().getInt("screenId");
		jObj = jParser.getJSONFromLocalByID(context, Integer.toString(screenId), true, networkHelper.isConnected());
		
		if(networkHelper.isConnected())
		{
			// Runs synchronously: when every attempt fails, the four sleeps total 15 times the
			// starting backoff, about 30 to 45 seconds before jObj is returned.
			PostScreenDisplay(context ,KaraahmetogluApplication.MobiRoller_Preferences_UserName ,KaraahmetogluApplication.getStoredDeviceId() ,Integer.toString(screenId) ,KaraahmetogluApplication.getDefaultLang(),app.getRegistrationId(context),KaraahmetogluApplication.SERVER_SCREEN_DISPLAY_URL);
		}
		
		return jObj;
		
	}
	
	public JSONObject getJSONOffline(Context context){
		int screenId = getIntent().getExtras().getInt("screenId");
		// Same lookup as getJSON, but nothing is posted whatever the connection state.
		jObj = jParser.getJSONFromLocalByID(context, Integer.toString(screenId), true, networkHelper.isConnected());
		return jObj;
		
	}
	
	
	public void setLinearListBackground(Context context ,LinearLayout listlayout ,JSONObject screenJSON){
		try {
	    	String img_name = screenJSON.getJSONObject("backgroundImageName").getString("name");
	    	// The cell background name comes from the static jObj, so a missing key there aborts
	    	// the method before the background is set.
	    	String list_img_name = jObj.getJSONObject("tableCellBackground").getString("name");
	    	// Images are read from the shared preferences file path as name plus ".png".
	    	String img_path = KaraahmetogluApplication.Mobiroller_Preferences_FilePath+"/"+img_name+".png";
	    	String list_img_path = KaraahmetogluApplication.Mobiroller_Preferences_FilePath+"/"+list_img_name+".png";
	    	Drawable img_bck = fileDownloader.ImageFromPath(img_path);
	    	Drawable list_img_bck = fileDownloader.ImageFromPath(list_img_path); 
	    	listlayout.setBackgroundDrawable(img_bck);
	    	
	    }
	    catch (JSONException e){
			// Any missing JSON key is printed and the layout keeps its previous background.
			e.printStackTrace();
		}
		
	}
	
	public void setRelativeBackground(Context context ,RelativeLayout layout ,JSONObject screenJSON){
		try {
	    	String img_name = screenJSON.getJSONObject("backgroundImageName").getString("name");
	    	String img_path = KaraahmetogluApplication.Mobiroller_Preferences_FilePath+"/"+img_name+".png";
	    	Drawable img_bck = fileDownloader.ImageFromPath(img_path);
	    	layout.setBackgroundDrawable(img_bck);	    	
	    }
	    catch (JSONException e){
			e.printStackTrace();
		}
		
	}
	
	public void setNavRelativeBackground(Context context ,RelativeLayout layout ,JSONObject screenJSON){
		try {
	    	// Reads "backgroundImage", unlike the other two background setters, which read
	    	// "backgroundImageName".
	    	String img_name = screenJSON.getJSONObject("backgroundImage").getString("name");
	    	String img_path = KaraahmetogluApplication.Mobiroller_Preferences_FilePath+"/"+img_name+".png";
	    	Drawable img_bck = fileDownloader.ImageFromPath(img_path);
	    	layout.setBackgroundDrawable(img_bck);	    	
	    }
	    catch (JSONException e){
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Looks for a device-language tag first and falls back to the default-language tag. The title
	 * is replaced by the text after the first tag, and kept when it has neither tag.
	 */
	public String getLocalizedTitle(Context context ,String title){

        // Example with device language "tr": "<EN>Home<TR>Ana" splits on "<TR>" into ["<EN>Home",
        // "Ana"], giving "Ana". A trailing tag such as "Home<TR>" splits to one element, since
        // split drops trailing empty strings, so the default language is tried.
        String[] parts = title.split("<"+KaraahmetogluApplication.getDeviceLang().toUpperCase()+">");
        if(parts.length <= 1)
            parts = title.split("<"+KaraahmetogluApplication.getDefaultLang().toUpperCase()+">");
        int position = 1;
        if(parts.length > position)
        	title = parts[position];
		return title;
	}
	
	public int setMainImage(Context context ,ImageView imageview ,JSONObject screenJSON){
    	int mainImageHeight = 0;
    	try {
        	String mainImageName = screenJSON.getJSONObject("mainImageName").getString("name");
        	String mainImagePath = KaraahmetogluApplication.Mobiroller_Preferences_FilePath+"/"+mainImageName+".png";
        	// org.json returns the text "null" for a JSON null, so this string test is what
        	// detects an absent height.
        	if(!screenJSON.getString("mainImageHeight").equals("null"))
        	    	mainImageHeight = getHeightForDevice(Integer.parseInt(screenJSON.getString("mainImageHeight")));
        	
        	Drawable main_img = fileDownloader.ImageFromPath(mainImagePath);
        	imageview.setImageDrawable(main_img);
        	// Returns 0 when the height is null or a JSON key is missing; otherwise the scaled
        	// height is both applied and returned.
        	imageview.setMinimumHeight(mainImageHeight);
	    }
	    catch (JSONException e){
			e.printStackTrace();
		}
		return mainImageHeight;
		
	}
	
	/**
	 * Unlike the setters above, missing keys throw JSONException to the caller instead of being
	 * printed.
	 */
	public int setMainTextView(Context context ,TextView textview ,JSONObject screenJSON) throws JSONException{
		String text = screenJSON.getString("contentText");

        textview.invalidate();
		
		if(text.contains("<"+KaraahmetogluApplication.getDeviceLang().toUpperCase()+">")){
            String[] parts = text.split("<"+KaraahmetogluApplication.getDeviceLang().toUpperCase()+">");
		    // parts[1] is the text after the first tag, up to the next copy of that same tag if
		    // there is one.
		    text= parts[1];
	    }
		else if(text.contains("<"+KaraahmetogluApplication.getDefaultLang().toUpperCase()+">")){
	    	String[] parts = text.split("<"+KaraahmetogluApplication.getDefaultLang().toUpperCase()+">");
		    text= parts[1];
	    }
		
    	if(!screenJSON.getString("contentFontName").equals("null"))
    		{
	    		String font = screenJSON.getString("contentFontName");
	    		// Fonts are loaded from the assets folder as fonts/<name>.ttf.
	    		Typeface typefaceLight = Typeface.createFromAsset(getAssets(), "fonts/"+font+".ttf");
	    		textview.setTypeface(typefaceLight);
    		}
    	
    	// Opaque black unless contentTextColor supplies a color.
    	int contentcolor = 0xFF000000;
    	if(!screenJSON.getString("contentTextColor").equals("null"))
    		{
	    		JSONObject contentcolorJSON = screenJSON.getJSONObject("contentTextColor"); 
	    		contentcolor = screenHelper.getColorUnselected(contentcolorJSON);
	    		
    		}
    	
    	if(!screenJSON.getString("contentFontSize").equals("null"))
	    	{
	    		String fontsizeString = screenJSON.getString("contentFontSize");
	    		textview.setTextSize(Float.parseFloat(fontsizeString));
	    	}
    	
    	if(!screenJSON.getString("contentTextHeight").equals("null"))
	    	{
	    		// Sets the scaled height only when the view has no height yet or is taller than
	    		// the target, so an already smaller view keeps its size.
	    		if(textview.getHeight() > getHeightForDevice(Integer.parseInt(screenJSON.getString("contentTextHeight"))) || textview.getHeight() == 0 )
	    			textview.setHeight(getHeightForDevice(Integer.parseInt(screenJSON.getString("contentTextHeight"))));
	    	}
    	
    	if(!screenJSON.getString("contentTextBackColor").equals("null"))
	    	{
	    		JSONObject contentbackcolorJSON = screenJSON.getJSONObject("contentTextBackColor");
	    		int contentbackcolor = screenHelper.getColorUnselected(contentbackcolorJSON);
	    		textview.setBackgroundColor(contentbackcolor);
	    	}
    	
    	
    	textview.setText(text);
    	textview.setTextColor(contentcolor);
    	// LinkMovementMethod makes links inside the text respond to taps.
    	textview.setMovementMethod(LinkMovementMethod.getInstance());
    	// Returns the view's laid-out height, which is 0 until the first layout pass.
    	return textview.getHeight();
	}
	
	public void setLoadMoreViews(Context context ,ListView listview){
		
		if(networkHelper.isConnected())
    	{
        	// The footer is created and added only when connected, so footerView stays null
        	// offline, which loadOlderItems checks.
        	footerView = (LoadMoreListItem) getLayoutInflater().inflate(R.layout.load_more, null);
            footerView.showFooterText();
        	footerView.setOnClickListener(new View.OnClickListener() 
            {
                @Override
                public void onClick(View v)
                {
                }
            });
            listview.addFooterView(footerView);
    	}		
	}
	
	public JSONArray getTwitterArray(String twitter_username ,String twitter_count){
		
    	// The username is appended directly to the base URL and the count is sent as the
    	// tweetCount parameter.
    	String tweets_url = KaraahmetogluApplication.MobiRoller_Preferences_TwitterURL+twitter_username+"&tweetCount="+twitter_count;
    	return jParser.getJSONArrayFromUrl(tweets_url);
	}
	
	protected void finishedLazyLoadingList(LazyAdapter lazyAdapter ,ListView listview)
    {
    	// progressDialog must be set by the caller before this runs when connected; offline,
    	// neither the adapter is set nor the dialog dismissed.
    	if(networkHelper.isConnected())
    	{
			listview.setAdapter(lazyAdapter);	            	
	        progressDialog.dismiss();
    	}
    }
	
	/**
	 * Scales a design height by the device's pixel height over the standard height; with tabs
	 * active the tab height is subtracted first. The multiplication runs before the division.
	 */
	public int getHeightForDevice(int height){	
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int device_height = dm.heightPixels;
		if(KaraahmetogluApplication.getTabActive())
			return Math.round((device_height - KaraahmetogluApplication.getTabHeight())*height/KaraahmetogluApplication.MobiRoller_Preferences_StandardHeight);
		else
		return Math.round(height*device_height/KaraahmetogluApplication.MobiRoller_Preferences_StandardHeight);
	}

	public int getDeviceHeight(){	
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
	
	public int getTopSpace(int rowCount ,int gridHeight){	
		// Space left above the grid: the device height minus rowCount rows and rowCount+1 gaps of
		// 10 scaled units. It is negative when the rows do not fit.
		int topSpace = getDeviceHeight() - (gridHeight*rowCount + (rowCount+1)*getHeightForDevice(10));
		return Math.round(topSpace);
	}

	public int getIconScale(int column){
		// The icon is 60 percent of the scaled column width.
		int icon_scale = getParamForColumns(column)*60/100;
		return Math.round(icon_scale);
		
	}
	
	public int getWidthForDevice(int width){	
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int device_width = dm.widthPixels;
		return Math.round(width*device_width/KaraahmetogluApplication.MobiRoller_Preferences_StandardWidth);
	}
	
	public int getDeviceWidth(){	
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	public int getParamForColumns(int column){
		int device_width = getDeviceWidth();
		// The standard width less a 20-unit margin and 10 units per column is split evenly, then
		// scaled by device width over standard width; for 3 columns that is (standard width - 50)
		// / 3 before scaling.
		int columnWidth = (KaraahmetogluApplication.MobiRoller_Preferences_StandardWidth - 20 - column*10)/column;
		int scaledColumnWidth = Math.round(columnWidth * device_width / KaraahmetogluApplication.MobiRoller_Preferences_StandardWidth);
		return scaledColumnWidth;
	}	
	
	public int dipToPixels(float dipValue) {
	    DisplayMetrics metrics = getResources().getDisplayMetrics();
	    // Converts density-independent pixels with the display density: 10 dp at density 2.0 gives
	    // 20 px.
	    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics));
	}
	
	protected void finishedTwitterLoadingList(TwitterListAdapter twitterListAdapter ,ListView listview)
    {
    	if(networkHelper.isConnected())
    	{
			listview.setAdapter(twitterListAdapter);	            	
	        progressDialog.dismiss();
    	}
    }
    protected void finishedContentLoadingList(ContentListAdapter contentListAdapter ,ListView listview)
    {
    	if(networkHelper.isConnected())
    	{
			listview.setAdapter(contentListAdapter);	            	
	        progressDialog.dismiss();
    	}
    }
    
    public void loadOlderItems()
    {
    	
    	// Offline calls do nothing, not even the footer progress.
    	if(networkHelper.isConnected()){

    	if (footerView != null)
    		footerView.showProgress();
    	
		// Relies on FEATURE_INDETERMINATE_PROGRESS having been requested in onCreate.
		AveActivity.this.setProgressBarIndeterminateVisibility(true);

		
        final Thread loadMoreThread = new Thread()
        {
            @Override
            public void run()
            {
	        }
               
        };
        loadMoreThread.start();
    	}
    }
    
    @SuppressLint("SetJavaScriptEnabled")
	public void setWebView(Context context ,WebView webview ,WebViewClient webClient){
		if(networkHelper.isConnected())
    	{	
			// Goes through getJSON, so opening a web screen also posts the screen-display event
			// and replaces the static jObj.
			jObj = getJSON(context);
			String web_url = null;
    		try {
				web_url = jObj.getString("URL");
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	webview.setWebViewClient(webClient);
	    	// JavaScript and DOM storage are enabled so the page can run scripts and use web
	    	// storage.
	    	webview.getSettings().setJavaScriptEnabled(true);
	    	webview.getSettings().setDomStorageEnabled(true);
	    	webview.loadUrl(web_url);
    	}
    	else
    	{
    		 // Offline, the WebView is left untouched and only a long toast is shown.
    		 Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_your_internet_connection), Toast.LENGTH_LONG);
	         toast.show();
    	}
	}
    
    /**
     * Takes a View so it can be bound as a click handler; the dialog is dismissed before finishing
     * so no dialog window outlives the activity.
     */
    public void finishActivity(View v)
    {
    	if (progressDialog != null && progressDialog.isShowing()) 
    	{
    		progressDialog.dismiss();
    	}
    	 finish();
    }
    
    @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	   	 	       
	 if (keyCode == KeyEvent.KEYCODE_BACK) 
	   	{
		   if (progressDialog != null && progressDialog.isShowing()) 
	    	{
	    		progressDialog.dismiss();
	    	}
	     }
	 // Returns the default handling, so Back still reaches onBackPressed after the dialog is
	 // closed.
	 return super.onKeyDown(keyCode, event);
    }
    
    
    
    protected void onPause() 
    {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) 
    	{
    		progressDialog.dismiss();
    	}
    }
    
    protected void onResume() 
    {
        // An inner step of 0 turns the tab bar on for this activity; onBackPressed sets the step
        // to -1 when leaving a screen.
        if (KaraahmetogluApplication.getInnerStep() == 0) 
	   	{
        	app.setTabActive(this ,true);        	
        }
        else
        {
        	app.setTabActive(this ,false);
        }
        super.onResume();
    }
    
    public void onBackPressed() 
    {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	
        	if (extras.containsKey("screenId"))
            {
        		int screenId = getIntent().getExtras().getInt("screenId");
        		if(networkHelper.isConnected())
        		{
        			// Blocks the back navigation until the close post succeeds or its retries run
        			// out.
        			PostScreenClose(context ,KaraahmetogluApplication.MobiRoller_Preferences_UserName ,KaraahmetogluApplication.getStoredDeviceId() ,Integer.toString(screenId),app.getRegistrationId(context),KaraahmetogluApplication.SERVER_SCREEN_CLOSE_URL);
        		}
        		
        	   // Reset whenever the screen had an id, whether or not the close post was sent.
        	   app.setInnerStep(-1);        	    		
            }
        }
        
           // Empties the app's cache directory on every back press, with or without a screenId.
           trimCache(this);
           super.onBackPressed();
        
    }

    public boolean onPrepareOptionsMenu(Menu menu) 
    {
       return false;
    }
    
    /**
     * Any exception while deleting is swallowed, so a failed trim never blocks the back
     * navigation.
     */
    public static void trimCache(Context context) {
        try {
           File dir = context.getCacheDir();
           if (dir != null && dir.isDirectory()) {
              deleteDir(dir);
           }
        } catch (Exception e) {
        }
      }
      
      /**
       * Deletes depth-first: each child is removed before its parent, and the first failure stops
       * the walk and leaves the rest. A plain file skips the loop and is deleted directly.
       */
      public static boolean deleteDir(File dir) {
           if (dir != null && dir.isDirectory()) {
               String[] children = dir.list();
               for (int i = 0; i < children.length; i++) {
                   boolean success = deleteDir(new File(dir, children[i]));
                   if (!success) {
                       return false;
                   }
               }
           }
           // The directory is now empty so delete it
           return dir.delete();
      }
    	
  
	
	/**
	 * Sends session start data as a map of form fields and marks the device as registered with
	 * GCMRegistrar only after a post succeeds.
	 */
	public static void PostSession(Context context,String accountName,String udid,String iOSVersion,String mobirollerVersion,String locale,String lattitude,String longitude,String device ,String regId,String serverUrl)
	{
		
		Map<String , String> params = new HashMap<String, String>();
		params.put("token", regId);
		params.put("accountName", accountName);
		params.put("udid", udid);		
		params.put("iOSVersion",iOSVersion);
		params.put("mobirollerVersion",mobirollerVersion);
		params.put("locale",locale);
		// Decimal points become commas, so "41.02" is sent as "41,02".
		params.put("lattitude",lattitude.replace(".", ","));
		params.put("longitude",longitude.replace(".", ","));
		params.put("device",device);
		params.put("OSType","1");
		// Example: a jitter of 400 gives sleeps of 2400, 4800, 9600 and 19200 ms between the five
		// attempts.
		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);

		for (int i = 1; i <= MAX_ATTEMPTS; i++) {

			try {

				ServerUtilities.post(serverUrl, params);

				GCMRegistrar.setRegisteredOnServer(context, true);

				return;

			} catch (IOException e) {

				if (i == MAX_ATTEMPTS) {

					break;
				}
				try {
					Thread.sleep(backoff);

				} catch (InterruptedException e1) {

					// Restores the interrupt flag and gives up without further attempts.
					Thread.currentThread().interrupt();
					return;
				}
				backoff *= 2;

			}

		}
	}
	
	/**
	 * Same retry loop as PostSession, sending the screen id and locale for a display event.
	 */
	public static void PostScreenDisplay(Context context,String accountName,String udid,String accountScreenId,String locale,String regId,String serverUrl)
	{
		
		Map<String , String> params = new HashMap<String, String>();
		params.put("token", regId);
		params.put("accountName", accountName);
		params.put("udid", udid);
		params.put("locale",locale);
		params.put("accountScreenId", accountScreenId);
		params.put("OSType","1");
		
		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);

		for (int i = 1; i <= MAX_ATTEMPTS; i++) {

			try {

				ServerUtilities.post(serverUrl, params);

				GCMRegistrar.setRegisteredOnServer(context, true);

				return;

			} catch (IOException e) {

				// After the last failed attempt the method returns silently; callers cannot tell
				// success from failure.
				if (i == MAX_ATTEMPTS) {

					break;
				}
				try {
					Thread.sleep(backoff);

				} catch (InterruptedException e1) {

					Thread.currentThread().interrupt();
					return;
				}
				backoff *= 2;

			}

		}
	}
	
	
	
	/**
	 * Same retry loop, sending only the screen id for a close event; no locale is included.
	 */
	public static void PostScreenClose(Context context,String accountName,String udid,String accountScreenId,String regId,String serverUrl)
	{
		
		Map<String , String> params = new HashMap<String, String>();
		params.put("token", regId);
		params.put("accountName", accountName);
		params.put("udid", udid);
		params.put("accountScreenId", accountScreenId);
		params.put("OSType","1");
		
		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);

		for (int i = 1; i <= MAX_ATTEMPTS; i++) {

			try {

				ServerUtilities.post(serverUrl, params);

				GCMRegistrar.setRegisteredOnServer(context, true);

				return;

			} catch (IOException e) {

				if (i == MAX_ATTEMPTS) {

					break;
				}
				try {
					Thread.sleep(backoff);

				} catch (InterruptedException e1) {

					Thread.currentThread().interrupt();
					return;
				}
				backoff *= 2;

			}

		}
	}
	
	/**
	 * Sends only the token, account name, device id and OS type to end the session, with the same
	 * retry loop.
	 */
	public static void PostSessionClose(Context context,String accountName,String udid ,String regId,String serverUrl)
	{
		
		Map<String , String> params = new HashMap<String, String>();
		params.put("token", regId);
		params.put("accountName", accountName);
		params.put("udid", udid);
		params.put("OSType","1");
		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);

		for (int i = 1; i <= MAX_ATTEMPTS; i++) {

			try {

				ServerUtilities.post(serverUrl, params);

				GCMRegistrar.setRegisteredOnServer(context, true);

				return;

			} catch (IOException e) {

				if (i == MAX_ATTEMPTS) {

					break;
				}
				try {
					Thread.sleep(backoff);

				} catch (InterruptedException e1) {

					Thread.currentThread().interrupt();
					return;
				}
				backoff *= 2;

			}

		}
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Platforms from Ice Cream Sandwich on refuse a window type change once the window is added.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
	}
	
	protected void onDestroy() {	
		
		if(networkHelper.isConnected())
		{
			// Posted before super.onDestroy(), so teardown waits for the post and its retries.
			PostSessionClose(context ,KaraahmetogluApplication.MobiRoller_Preferences_UserName ,KaraahmetogluApplication.getStoredDeviceId() ,app.getRegistrationId(context),KaraahmetogluApplication.SERVER_SESSION_END_URL);
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves both pause flags so a recreated activity can restore them.
		outState.putBoolean(STATE_PAUSE_ON_SCROLL, pauseOnScroll);
		outState.putBoolean(STATE_PAUSE_ON_FLING, pauseOnFling);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Fallbacks equal the field defaults for a Bundle that lacks the keys.
		pauseOnScroll = savedInstanceState.getBoolean(STATE_PAUSE_ON_SCROLL, false);
		pauseOnFling  = savedInstanceState.getBoolean(STATE_PAUSE_ON_FLING, true);
	}
}
