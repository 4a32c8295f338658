/*
 * Lists videos from the config's tableItems array. Each entry's youtubeURL, title, subtitle,
 * duration and thumb values are copied into a map for LazyAdapter. The URLs are also kept in
 * urlList by index, so a tap position maps straight to its URL, which is passed to VideoActivity
 * as "web_url". Without a connection only a toast is shown.
 */
package com.solsanix.karaahmetoglu.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.solsanix.karaahmetoglu.R;
import com.solsanix.karaahmetoglu.adapters.LazyAdapter;
import com.solsanix.karaahmetoglu.helpers.FileDownloader;
import com.solsanix.karaahmetoglu.helpers.JSONParser;
import com.solsanix.karaahmetoglu.helpers.NetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class aveYoutubeView extends AveActivity {

	public static final String KEY_TITLE = "title";
	public static final String KEY_VIDEO_URL = "video_url";
	public static final String KEY_SUBTITLE = "subtitle";
	public static final String KEY_DURATION = "duration";
	public static final String KEY_THUMB_URL = "thumb_url";

	/**
	 * Static, so the config object is shared across instances.
	 */
	public static JSONObject jObj = null;
	public JSONArray jsonArray;
	/**
	 * Holds the URLs in array order, so urlList[i] belongs to row i.
	 */
	public String urlList[];
	private ListView list;
	private LazyAdapter adapter;

	public FileDownloader fileDownloader;
	public JSONParser jParser;
	private NetworkHelper networkHelper;

	protected ProgressDialog progressDialog;
	public int Paging = 10;
	public Drawable YoutubeListItemBackground = null;

	public aveYoutubeView() {
		super();
		this.networkHelper = new NetworkHelper(this);
		fileDownloader = new FileDownloader();
		this.jParser = new JSONParser();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.video_list);

		ArrayList<HashMap<String, String>> videoList = new ArrayList<HashMap<String, String>>();

		if (this.networkHelper.isConnected()) {
			// getJSON is called outside the try block, unlike the other list screens.
			jObj = this.getJSON(this);
			try {

				LinearLayout youtubeLayout = (LinearLayout) this
						.findViewById(R.id.video_layout);
				this.setLinearListBackground(this, youtubeLayout, jObj);
				this.jsonArray = jObj.getJSONArray("tableItems");
				// Sized to the full array. An entry missing a key throws and ends the loop, but
				// urlList[i] and videoList entry i are filled in the same pass, so the rows shown
				// still line up with their URLs.
				this.urlList = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject e = jsonArray.getJSONObject(i);

					this.urlList[i] = e.getString("youtubeURL");
					String video_url = e.getString("youtubeURL");
					String title = e.getString("title");
					String duration = e.getString("duration");
					String subtitle = e.getString("subtitle");
					String thumbUrl = e.getString("thumb");

					// creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();

					// adding each child node to HashMap key => value
					map.put(KEY_VIDEO_URL, video_url);
					map.put(KEY_TITLE, title);
					map.put(KEY_SUBTITLE, subtitle);
					map.put(KEY_DURATION, duration);
					map.put(KEY_THUMB_URL, thumbUrl);
					// adding HashList to ArrayList
					videoList.add(map);
				}
			} catch (Exception e) {
				Log.d("aveYoutubeView", e.getLocalizedMessage());
			}

			list = (ListView) findViewById(R.id.video_list);

			adapter = new LazyAdapter(this, videoList, jObj, this);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The tap position indexes urlList directly, which works because rows appear
					// in tableItems order.
					String url = urlList[position];
					Intent newIntent = new Intent(aveYoutubeView.this,
							VideoActivity.class);
					newIntent.putExtra("web_url", url);
					// CLEAR_TOP makes an existing VideoActivity instance above this screen get
					// reused instead of stacking a new one.
					newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(newIntent);
				}
			});
		} else {
			// With no network, no adapter or click listener is set.
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(
							R.string.please_check_your_internet_connection),
					Toast.LENGTH_LONG).show();
		}

	}

}
