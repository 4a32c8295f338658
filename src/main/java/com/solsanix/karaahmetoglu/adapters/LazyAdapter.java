/*
 * Renders video list rows from a list of string maps, each holding a title, subtitle, duration in
 * seconds and thumbnail URL. Every getView call applies the shared JSON table settings (background
 * image name, font size and face, two text colors, row height). It then writes the row's text,
 * formats the duration as minutes and seconds, and hands the thumbnail URL to the ImageLoader. The
 * context must be an Activity, and when no row height is configured, the activity passed in must
 * be an AveActivity.
 */
package com.solsanix.karaahmetoglu.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsanix.karaahmetoglu.KaraahmetogluApplication;
import com.solsanix.karaahmetoglu.R;
import com.solsanix.karaahmetoglu.activities.AveActivity;
import com.solsanix.karaahmetoglu.helpers.FileDownloader;
import com.solsanix.karaahmetoglu.helpers.ScreenHelper;
import com.solsanix.karaahmetoglu.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LazyAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private static LayoutInflater inflater=null;
	public ImageLoader imageLoader; 
	public Context context;
    public JSONObject jObj;
    private ScreenHelper screenHelper;
    public FileDownloader fileDownloader = new FileDownloader();
    
    public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d, JSONObject jObj, Context context) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
        this.jObj = jObj;
        this.context = context;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
       
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if(convertView == null)
            vi = inflater.inflate(R.layout.video_list_item, null);
        
        screenHelper = new ScreenHelper(context);
        
        TextView title = (TextView)vi.findViewById(R.id.title); // title
        TextView artist = (TextView)vi.findViewById(R.id.artist); // artist name
        TextView duration = (TextView)vi.findViewById(R.id.duration); // duration
        ImageView thumb_image=(ImageView)vi.findViewById(R.id.list_image); // thumb image
        
        ViewGroup.LayoutParams params = thumb_image.getLayoutParams();
        String YoutubeListItemBackground = null;
		try {
			// These keys are read without a "null" check, so any missing or non-object value
			// throws and leaves the remaining styling and the row height unset for this row.
			YoutubeListItemBackground = jObj.getJSONObject("tableCellBackground").getString("name");
			
			title.setTextSize(jObj.getInt("tableFontSize"));
			// Secondary lines use 75% of the title size in integer arithmetic, so 18 becomes 13
			// rather than 13.5.
			artist.setTextSize( Math.round( (  (jObj.getInt("tableFontSize")) * 75)/100) );
			duration.setTextSize( Math.round( (  (jObj.getInt("tableFontSize")) * 75)/100) );
			
			Typeface face = Typeface.createFromAsset(context.getAssets(),
					"fonts/" + jObj.getString("tableFontName") + ".ttf");

			title.setTypeface(face);
			artist.setTypeface(face);
			
			// The duration uses the selected color, while title and subtitle use the unselected
			// one.
			int unselected = screenHelper.getColorUnselected(jObj
					.getJSONObject("tableTextColor"));
			int selected = screenHelper.getColorSelected(jObj
					.getJSONObject("tableTextColor"));
			
			title.setTextColor(unselected);	
			artist.setTextColor(unselected);	
			duration.setTextColor(selected);	
			
			if (!jObj.getString("tableRowHeight").equals("null")) {
				DisplayMetrics metrics = new DisplayMetrics();
				((Activity) context).getWindowManager().getDefaultDisplay()
						.getMetrics(metrics);
				int device_height = metrics.heightPixels;

				// Row height scales the configured value by screen height over the application's
				// standard height; the thumbnail is then made square and 5 px shorter than the
				// row.
				int ListViewCellHeight = Math
						.round(((Integer.parseInt(jObj
								.getString("tableRowHeight")) * device_height) / KaraahmetogluApplication.MobiRoller_Preferences_StandardHeight));
										
				vi.setMinimumHeight(ListViewCellHeight);
				params.height = ListViewCellHeight - 5;
				params.width = ListViewCellHeight - 5;
			} else {
				// Without a configured height, only the thumbnail is sized, to 55 units converted
				// by the activity; the row's minimum height is left unchanged.
				params.width = ((AveActivity)activity).getHeightForDevice(55);
				params.height = ((AveActivity)activity).getHeightForDevice(55);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
		thumb_image.setLayoutParams(params);
		
		// set background  
		String path = KaraahmetogluApplication.Mobiroller_Preferences_FilePath+"/" + YoutubeListItemBackground + ".png";
		
		Drawable bg = fileDownloader.ImageFromPath(path);
		vi.setBackgroundDrawable(bg);
		
        HashMap<String, String> video = data.get(position);
        
        // Splits seconds into minutes and seconds with no hour rollover, e.g. 125 gives "2:05" and
        // 3725 gives "62:05"; the duration must parse as an integer.
        int min = Integer.parseInt(video.get("duration")) / 60;
        int sec = (Integer.parseInt(video.get("duration")) - (min * 60) );
        
        if( sec < 10 ) { 
        	duration.setText( min + ":0"+sec );	
        } else {
        	duration.setText( min + ":"+sec );		
        }
        
        // Setting all values in listview
        title.setText(video.get("title"));
        artist.setText(video.get("subtitle"));
       
        // The thumbnail is fetched by URL through the ImageLoader, rather than read from a local
        // path as the background is.
        imageLoader.DisplayImage(video.get("thumb_url"), thumb_image);
        
        return vi;
    }
}
