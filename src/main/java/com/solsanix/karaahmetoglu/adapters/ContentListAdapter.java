/*
 * Renders content list rows from a list of string maps, styling every row from one shared JSON
 * settings object. Each getView call inflates or reuses a row and applies font size, typeface,
 * text color and a row height scaled to the screen. It then loads a background image from the
 * app's file directory and fills in the title, an optional thumbnail read from a local path, and
 * an arrow whose visibility depends on the row's screen id. The context must be an Activity
 * because window metrics are read through it.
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

public class ContentListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	public JSONParser jParser;
	public Context context;
	public JSONObject jObj;
	private ScreenHelper screenHelper;
	public FileDownloader fileDownloader = new FileDownloader();
	public KaraahmetogluApplication app = new KaraahmetogluApplication();

	// Class's constructor
	public ContentListAdapter(Activity a, ArrayList<HashMap<String, String>> d,
			JSONObject jsonObject, Context context) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		jParser = new JSONParser();
		jObj = jsonObject;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row's map, so callers needing the data must
		// index the list they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Only a new row is inflated; a recycled one keeps the styling and visibility from its
		// last use, so everything below is reapplied on every call.
		if (convertView == null)
			view = inflater.inflate(R.layout.content_list_item, null);

		screenHelper = new ScreenHelper(context);

		TextView title = (TextView) view.findViewById(R.id.content_list_title);
		ImageView thumb_image = (ImageView) view
				.findViewById(R.id.content_list_image);

		ImageView arrow = (ImageView) view.findViewById(R.id.arrow_image);

		ViewGroup.LayoutParams params = thumb_image.getLayoutParams();
		String ContentListItemBackground = null;

		try {
			// Each setting is applied only when its value is not the literal string "null"; a
			// missing key throws JSONException, which skips every later step in this block,
			// including the row height.
			if (!jObj.getString("tableCellBackground").equals("null")) {
				ContentListItemBackground = jObj.getJSONObject(
						"tableCellBackground").getString("name");
			}

			if (!jObj.getString("tableFontSize").equals("null")) {
				title.setTextSize(jObj.getInt("tableFontSize"));
			}

			if (!jObj.getString("tableFontName").equals("null")) {
				Typeface face = Typeface.createFromAsset(
						context.getAssets(),
						"fonts/"
								+ jObj.getString("tableFontName")
								+ ".ttf");
				title.setTypeface(face);
			}

			if (!jObj.getString("tableTextColor").equals("null")) {
				int unselected = screenHelper.getColorUnselected(jObj
						.getJSONObject("tableTextColor"));
				title.setTextColor(unselected);

			}
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			int device_height = metrics.heightPixels;

			// Height scales the configured value by screen height over the application's standard
			// height, e.g. 60 on a screen twice the standard height gives 120 px; with the tab bar
			// active, its height is first subtracted from the screen height.
			if (!jObj.getString("tableRowHeight").equals("null")) {

				int ListViewCellHeight = 0;
				if (KaraahmetogluApplication.getTabActive()) {
					ListViewCellHeight = Math
							.round((Integer.parseInt(jObj
									.getString("tableRowHeight"))
									* (device_height - KaraahmetogluApplication
											.getTabHeight()) / KaraahmetogluApplication.MobiRoller_Preferences_StandardHeight));
				} else {
					ListViewCellHeight = Math
							.round((Integer.parseInt(jObj
									.getString("tableRowHeight"))
									* device_height / KaraahmetogluApplication.MobiRoller_Preferences_StandardHeight));
				}

				view.setMinimumHeight(ListViewCellHeight);
				// The thumbnail is kept square and 5 px shorter than the row, so a 120 px row gets
				// a 115 px image.
				params.height = ListViewCellHeight - 5;
				params.width = ListViewCellHeight - 5;

			} else {
				// Without a configured height the row uses 45 standard units, scaled by full
				// screen height regardless of the tab bar.
				int ListViewCellHeight = Math
						.round(45 * device_height / KaraahmetogluApplication.MobiRoller_Preferences_StandardHeight);
				view.setMinimumHeight(ListViewCellHeight);
				params.height = ListViewCellHeight - 5;
				params.width = ListViewCellHeight - 5;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		thumb_image.setLayoutParams(params);

		// set background
		String path = KaraahmetogluApplication.Mobiroller_Preferences_FilePath
				+ "/" + ContentListItemBackground + ".png";

		Drawable bg = fileDownloader.ImageFromPath(path);
		view.setBackgroundDrawable(bg);

		HashMap<String, String> item = data.get(position);

		// A screen id of -1 marks a row that leads nowhere, so its arrow is hidden; the value must
		// parse as an integer.
		if (Integer.parseInt(item.get("screen_id")) == -1) {
			arrow.setVisibility(View.GONE);
		} else {
			arrow.setVisibility(View.VISIBLE);
		}

		if (item.get("img_url") == null) {
			thumb_image.setVisibility(View.GONE);
		} else {
			thumb_image.setVisibility(View.VISIBLE);
		}

		// The link mask is set before the text because it takes effect when text is assigned.
		title.setAutoLinkMask(Linkify.WEB_URLS);
		title.setText(item.get("title"));

		if (item.get("img_url") != null) {
			Drawable thumbImage = fileDownloader.ImageFromPath(item
					.get("img_url"));
			thumb_image.setImageDrawable(thumbImage);
		}
		return view;
	}
}
