/*
 * Turns a list of tweet maps into rows of twitter_list_item and reuses a recycled row when the
 * list offers one. Each row takes its text and avatar URL from the map under aveTweetView's keys.
 * Styles from the screen JSON are applied again on every getView, whether the row is new or
 * recycled. The avatar goes to the ImageLoader wrapper, which loads it asynchronously.
 */
package com.solsanix.karaahmetoglu.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsanix.karaahmetoglu.KaraahmetogluApplication;
import com.solsanix.karaahmetoglu.R;
import com.solsanix.karaahmetoglu.activities.AveActivity;
import com.solsanix.karaahmetoglu.activities.aveTweetView;
import com.solsanix.karaahmetoglu.helpers.FileDownloader;
import com.solsanix.karaahmetoglu.helpers.ScreenHelper;
import com.solsanix.karaahmetoglu.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * One row per tweet with its text and its author's avatar, styled from the screen JSON; a style
 * value that reads as the text "null", or is missing, leaves that style at its layout default.
 */
public class TwitterListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	public ImageLoader imageLoader;
	public JSONObject jObj;
	public Context context;
	public FileDownloader fileDownloader = new FileDownloader();

	public TwitterListAdapter(Activity a, ArrayList<HashMap<String, String>> d, JSONObject jsonObject, Context context) {
		activity = a;
		data = d;
		imageLoader = new ImageLoader(activity.getApplicationContext());
		jObj = jsonObject;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the tweet map; a caller that needs the map must index
		// the data list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Only a null convertView is inflated; a recycled row has its text and image overwritten
		// below.
		if (convertView == null)
			view = activity.getLayoutInflater().inflate(R.layout.twitter_list_item, parent, false);

		TextView text = (TextView) view.findViewById(R.id.twitter_text);
		ImageView avatar = (ImageView) view.findViewById(R.id.twitter_avatar);

		if (isSet("tableCellBackground")) {
			String name = jObj.optJSONObject("tableCellBackground").optString("name");
			// The background is the "<name>.png" file that FileDownloader stored.
			view.setBackgroundDrawable(fileDownloader.ImageFromPath(KaraahmetogluApplication.Mobiroller_Preferences_FilePath + "/" + name + ".png"));
		}
		if (isSet("tableFontSize")) {
			// A plain number given to setTextSize is read as scaled pixels.
			text.setTextSize(jObj.optInt("tableFontSize"));
		}
		if (isSet("tableFontName")) {
			// Fonts are bundled assets at fonts/<name>.ttf, and the typeface is created again for
			// each row.
			text.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + jObj.optString("tableFontName") + ".ttf"));
		}
		if (isSet("tableTextColor")) {
			text.setTextColor(new ScreenHelper(context).getColorUnselected(jObj.optJSONObject("tableTextColor")));
		}
		if (isSet("tableRowHeight")) {
			// When tableRowHeight is set, the activity passed in must be an AveActivity, because
			// this cast scales the height for the device.
			view.setMinimumHeight(((AveActivity) activity).getHeightForDevice(jObj.optInt("tableRowHeight")));
		}

		HashMap<String, String> tweet = data.get(position);
		text.setText(tweet.get(aveTweetView.KEY_TITLE));
		imageLoader.DisplayImage(tweet.get(aveTweetView.KEY_AVATAR_URL), avatar);
		return view;
	}

	private boolean isSet(String key) {
		// With no jObj, every row keeps its layout defaults.
		return jObj != null && !jObj.optString(key, "null").equals("null");
	}
}
