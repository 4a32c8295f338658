/*
 * Shows recent tweets for the account named in the screen config. onCreate only sets the layout.
 * On every onResume it reloads the config through getJSON, passes userName and tweetCount to
 * getTwitterArray, and maps each tweet's text and the author's profile image URL for
 * TwitterListAdapter. Since this runs on each resume, coming back to the screen fetches the list
 * again.
 */
package com.solsanix.karaahmetoglu.activities;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solsanix.karaahmetoglu.R;
import com.solsanix.karaahmetoglu.adapters.TwitterListAdapter;
import com.solsanix.karaahmetoglu.helpers.FileDownloader;
import com.solsanix.karaahmetoglu.helpers.JSONParser;
import com.solsanix.karaahmetoglu.helpers.NetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class aveTweetView extends AveActivity {
	
	public static final String KEY_TITLE = "title";
	public static final String KEY_DATE = "date";
	public static final String KEY_AVATAR_URL = "avatar_url";
	
	/**
	 * Static, so it is shared by every instance and holds the config loaded by the last onResume.
	 */
	public static JSONObject jObj = null;
	public JSONArray jsonArray;
	public JSONArray twitterArray;
	private ListView list;
	private TwitterListAdapter adapter;
	private ProgressBar progressBar;
	private int progress;
	private NetworkHelper networkHelper;
	private int progressStatus = 0;
	private Handler handler = new Handler();
	protected ProgressDialog progressDialog;

	public FileDownloader fileDownloader;
	public JSONParser jParser;

	public int Paging = 10;
	public Drawable TwitterListItemBackground = null;

	public aveTweetView() {
		super();
		this.networkHelper = new NetworkHelper(this);
		this.fileDownloader = new FileDownloader();
		this.jParser = new JSONParser();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.twitter_list);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		
		// A fresh list on each resume keeps entries from piling up across resumes.
		ArrayList<HashMap<String, String>> twitterList = new ArrayList<HashMap<String, String>>();
		if (this.networkHelper.isConnected()) {
			try {
				jObj = this.getJSON(this);
				
				// A local variable, so the twitterArray field is not assigned. userName and
				// tweetCount are both read as strings from the config.
				JSONArray twitterArray = getTwitterArray(jObj.getString("userName"),jObj.getString("tweetCount"));
				

				LinearLayout twitterLayout = (LinearLayout) this
						.findViewById(R.id.twitter_layout);
				this.setLinearListBackground(this, twitterLayout, jObj);

				// A null result is treated as a connection problem and shown with the same toast
				// as having no network.
				if (twitterArray != null) {
					for (int i = 0; i < twitterArray.length(); i++) {
						JSONObject e = twitterArray.getJSONObject(i);
						String title = e.getString("text");
						e.getJSONObject("user").getString("screen_name");
						// The avatar comes from the nested user object of each tweet.
						String avatar_url = e.getJSONObject("user").getString("profile_image_url");
						// creating new HashMap
						HashMap<String, String> twitter_item = new HashMap<String, String>();
						// adding each child node to HashMap key => value
						twitter_item.put(KEY_TITLE, title);
						twitter_item.put(KEY_AVATAR_URL, avatar_url);
						// adding HashList to ArrayList
						twitterList.add(twitter_item);
					}
				}else{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_your_internet_connection), Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				// On failure the tweets mapped so far stay in twitterList, and the adapter below
				// is still created with them.
				Log.d("aveTweetView", e.getLocalizedMessage());
			}

			list = (ListView) findViewById(R.id.twitter_list);

			// The adapter also receives the config object, as the RSS and video screens do.
			adapter = new TwitterListAdapter(this, twitterList, jObj,
					this);
			list.setAdapter(adapter);
		}else{
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_your_internet_connection), Toast.LENGTH_LONG).show();
		}
	}

	

	

	/**
	 * Reads adapter and list when it runs, so it uses whatever the last onResume assigned.
	 */
	private Runnable finishedLoadingListTask = new Runnable() {
		@Override
		public void run() {
			finishedTwitterLoadingList(adapter, list);
		}
	};

}
