/*
 * Builds each row of an RSS list from a list of string maps, styling it from one shared JSON
 * settings object. For every row, getView inflates a new view or reuses an old one, applies the
 * background, font size, font, text colour and row height from the JSON, sets the title text, and
 * passes the thumbnail URL to an ImageLoader. The JSON and the context are read again for every
 * row. The context must be an Activity, because getView casts it to read the display metrics.
 */
package com.solsanix.karaahmetoglu.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsanix.karaahmetoglu.KaraahmetogluApplication;
import com.solsanix.karaahmetoglu.R;
import com.solsanix.karaahmetoglu.helpers.FileDownloader;
import com.solsanix.karaahmetoglu.helpers.JSONParser;
import com.solsanix.karaahmetoglu.helpers.ScreenHelper;
import com.solsanix.karaahmetoglu.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//*********************************************************************************************************************************
//Class Information
//
//Class Name : RSSListAdapter
//Purpose : It shows rss list view.
//          
//************************************************
public class RSSListAdapter extends BaseAdapter {
	
	//**********************
	// Class Variables
	//**********************
	private Activity activity;
	/**
	 * Each map is one row, and getView reads its "title" and "url" keys.
	 */
	private ArrayList<HashMap<String, String>> data;
	/**
	 * This field is static, so all instances share one inflater and each constructor call replaces
	 * it.
	 */
	private static LayoutInflater inflater=null;
	public ImageLoader imageLoader; 
	public FileDownloader fileDownloader =new FileDownloader();
	public JSONParser jParser;
	public JSONObject jObj;
	public KaraahmetogluApplication app=new KaraahmetogluApplication();

	public Context context;
    private ScreenHelper screenHelper;
	
  //**************************************************************************************************************************
  // Constructer Name : RSSListAdapter(Activity a, ArrayList<HashMap<String, String>> d, JSONObject jo, Context c)                                         
  // Input : Activity a - This is rss activity context.
  //         ArrayList d - This includes rss titles and photos urls.
  //***************************************************************************************************************************
	public RSSListAdapter(Activity a, ArrayList<HashMap<String, String>> d, JSONObject jo, Context c) {
		activity = a;
		data=d;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(activity.getApplicationContext());
		jParser = new JSONParser();
		jObj = jo;
		context = c;
	}

	@Override
	public int getCount() {
		// The row count is the list size, so positions run from 0 to size minus one.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	//***************************************************************************************************************************
    // Method Name : getView(int position, View convertView, ViewGroup parent).                                                        
    // Input : position.     
    // Description : It returns the styled row with the title and thumb image of an rss item.
    //*****************************************************************************************************************************
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		if(convertView==null)
			vi = inflater.inflate(R.layout.rss_list_item, null);
		// A new ScreenHelper is created on every getView call, using the current context.
		screenHelper  = new ScreenHelper( context );	
		TextView text=(TextView)vi.findViewById(R.id.rss_list_title);        // title
		ImageView image=(ImageView)vi.findViewById(R.id.rss_list_image);     // thumb image
		ImageView arrow=(ImageView)vi.findViewById(R.id.rss_arrow_image);    // arrow image
		
		ViewGroup.LayoutParams itemParams = image.getLayoutParams();
		// Stays null when the background key holds "null" or the JSON read fails first, and the
		// path built below then contains the text null.
		String RSSListItemBackground = null;
        try {
      	  // getString returns a JSON null as the text "null", so each optional setting is checked
      	  // against that string. A missing key throws JSONException, which skips every later
      	  // styling step in this block.
      	  if( !jObj.getString( "tableCellBackground" ).equals("null") ) {
	      	  RSSListItemBackground = jObj.getJSONObject( "tableCellBackground" ).getString("name");
      	  }
      	  if( !jObj.getString( "tableFontSize" ).equals("null") ) {
      		text.setTextSize( jObj.getInt("tableFontSize") );
      	  }
      	  if( !jObj.getString( "tableFontName" ).equals("null") ) {
		      // The font is loaded from assets/fonts/<name>.ttf again for every row shown.
		      Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/" + jObj.getString( "tableFontName" ) + ".ttf");
		      text.setTypeface(tf);
      	  }
      	  if( !jObj.getString( "tableTextColor" ).equals("null") ) {
	      	  int textColor = screenHelper.getColorUnselected( jObj.getJSONObject( "tableTextColor" ) );
	      	  text.setTextColor(textColor);
      	  }
          int screen_height;
          DisplayMetrics dm = new DisplayMetrics();
          ( ( Activity ) context ).getWindowManager().getDefaultDisplay().getMetrics( dm );
          // The height in pixels is used to scale the configured row height to this screen.
          screen_height = dm.heightPixels;
      	  if( !jObj.getString( "tableRowHeight" ).equals("null") ) {
	      	  if ( KaraahmetogluApplication.getTabActive() ) {
	      		// When tabs are active, the tab height is taken off the screen first. Integer
	      		// maths runs before Math.round, so tableRowHeight 60 with 1200 usable pixels gives
	      		// 72000 divided by the standard height, already truncated.
	      		int itemHeight = Math.round( Integer.parseInt( jObj.getString( "tableRowHeight" ) ) * ( screen_height - KaraahmetogluApplication.getTabHeight() ) / KaraahmetogluApplication.MobiRoller_Preferences_StandardHeight );
	     	    vi.setMinimumHeight( itemHeight );
	     	    itemParams.height = itemHeight;
	       	    // Setting the width equal to the height keeps the thumbnail square.
	       	    itemParams.width = itemParams.height;
	       	} else {
	       	 	int itemHeight = Math.round( Integer.parseInt( jObj.getString( "tableRowHeight" ) ) * screen_height / KaraahmetogluApplication.MobiRoller_Preferences_StandardHeight );
		     	vi.setMinimumHeight( itemHeight );
		     	itemParams.height = itemHeight;
		       	itemParams.width = itemParams.height;
	       	}
      	  } else {
      		// With no configured row height, 45 standard units are scaled to the screen height.
      		int itemHeight = Math.round( screen_height * 45 / KaraahmetogluApplication.MobiRoller_Preferences_StandardHeight );
      		vi.setMinimumHeight( itemHeight );
      		itemParams.height = itemHeight;
	       	itemParams.width = itemParams.height;
      	  }
        } catch (JSONException e1) {
		      // After a JSON error, the row keeps whatever styling was applied before the failure
		      // and is still returned.
		      e1.printStackTrace();
		}
        // The layout params are applied even if the block above stopped early, and then hold the
        // inflated size.
        image.setLayoutParams(itemParams);
        String backgroundItemPath = KaraahmetogluApplication.Mobiroller_Preferences_FilePath + "/" + RSSListItemBackground + ".png";
        // The background image is read from the file path every time a row is built.
        Drawable RSSListBitContent = fileDownloader.ImageFromPath(backgroundItemPath);
        vi.setBackgroundDrawable( RSSListBitContent );   
		
		
		HashMap<String, String> item = data.get(position);
		// The thumbnail is hidden when the URL is null or empty.
		if( item.get("url")!=null && !item.get("url").equals("") ) {
			image.setVisibility(View.VISIBLE);
		} else {
			image.setVisibility(View.GONE);
		}
		// Setting all values in listview
		text.setAutoLinkMask( Linkify.WEB_URLS );
		text.setText( item.get("title") );

		// Only null is checked here, so an empty URL is still passed to the loader even though its
		// image is hidden.
		if( item.get("url") != null ) {
			imageLoader.DisplayImage( item.get("url"), image);
		}
		
		return vi;
	}
}
