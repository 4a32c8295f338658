/*
 * Builds a list screen from a JSON screen description. onCreate loads the object through getJSON,
 * shows an optional main image and text, then turns each "tableItems" entry into a row map of
 * title, image path, screen type and screen id for ContentListAdapter. Two parallel arrays are
 * filled in the same loop so a tapped position can be mapped back to its screen, which is then
 * opened by resolving the screen type to an activity class in this package. The connected and
 * offline branches repeat this work but differ in margins, in hiding empty views, and in whether
 * the click runs on a worker thread behind the progress dialog. A summed content height decides
 * whether drag gestures on the list are swallowed.
 */
package com.solsanix.karaahmetoglu.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsanix.karaahmetoglu.KaraahmetogluApplication;
import com.solsanix.karaahmetoglu.R;
import com.solsanix.karaahmetoglu.adapters.ContentListAdapter;
import com.solsanix.karaahmetoglu.helpers.JSONParser;
import com.solsanix.karaahmetoglu.helpers.NetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class aveMainListView extends AveActivity  {

	/**
	 * These keys name the entries of each row map handed to ContentListAdapter; KEY_TITLE is also
	 * the JSON field read for each item's title, so changing it changes both.
	 */
	public final static String KEY_TITLE = "title";
	public final static String KEY_IMAGE_URL = "img_url";
	public final static String KEY_SCREEN_TYPE = "screen_type";
	public final static String KEY_SCREEN_ID = "screen_id";

	/**
	 * Static, so every instance shares it and each onCreate overwrites it with the freshly loaded
	 * screen.
	 */
	public static JSONObject jObj = null;
	public JSONArray jsonArray;
	private ListView list;
	private ContentListAdapter adapter;
	private NetworkHelper networkHelper = new NetworkHelper(this);
	public JSONParser jParser = new JSONParser();
	/**
	 * Indexed by list position, in the same order as the rows added to contentList, so
	 * screenIdList[i] and screenTypeList[i] describe row i.
	 */
	public int[] screenIdList;
	public String[] screenTypeList;
	private KaraahmetogluApplication app;
	private SharedPreferences mPreferences;
	private SharedPreferences.Editor editor;
	public ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mPreferences = getSharedPreferences(KaraahmetogluApplication.MobiRoller_Preferences, MODE_PRIVATE);
		editor = mPreferences.edit();

		super.onCreate(savedInstanceState);
		
		//Showing the progress dialog
		progressDialog = ProgressDialog.show(this,getResources().getString(R.string.loading), getResources().getString(R.string.please_wait), true);

		// Sums the main image height, the text height and the estimated list height; it is
		// compared with the device height at the end of each branch.
		int totalHeight = 0;
		ArrayList<HashMap<String, String>> contentList = new ArrayList<HashMap<String, String>>();

		setContentView(R.layout.content);
		
		// The dialog is dismissed right after the layout is set but kept in the field, so the
		// connected click handler can show it again while the next screen is opened.
		if (progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		
		app = (KaraahmetogluApplication) getApplication();

		if (networkHelper.isConnected()) {
			try {
				jObj = getJSON(this);

				RelativeLayout layout = (RelativeLayout) findViewById(R.id.content_layout);
				setRelativeBackground(this, layout, jObj);

				ImageView contentImg = (ImageView) findViewById(R.id.content_img);

				// A JSON null comes back from getString as the text "null", so that string, not
				// Java null, marks a screen without a main image.
				if (!jObj.getString("mainImageName").equals("null")) {
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							contentImg.getLayoutParams());
					// Left and right margins copy the image's own padding; top and bottom are
					// zero.
					layoutParams.setMargins(
							contentImg.getPaddingLeft(),
							0,
							contentImg.getPaddingRight(),
							0);
					contentImg.setLayoutParams(layoutParams);
					totalHeight += setMainImage(this, contentImg, jObj);
					contentImg.setScaleType(ImageView.ScaleType.FIT_XY);
					contentImg.setVisibility(View.VISIBLE);
				} else {
					contentImg.setVisibility(View.GONE);
				}

				TextView contentText = (TextView) findViewById(R.id.content_text);
				// An empty text hides the view so it adds nothing to totalHeight.
				if (!jObj.getString("contentText").isEmpty()) {
					totalHeight += setMainTextView(this, contentText, jObj);
					contentText.setVisibility(View.VISIBLE);
				} else {
					contentText.setVisibility(View.GONE);
				}

				jsonArray = jObj.getJSONArray("tableItems");
				screenIdList = new int[jsonArray.length()];
				screenTypeList = new String[jsonArray.length()];

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String img_url = null;
					// A non-numeric id makes parseInt throw; the catch below then ends the loop,
					// the rows added so far stay in contentList, and the list is still built from
					// them.
					screenIdList[i] = Integer.parseInt(jsonObject
							.getString("accountScreenID"));
					screenTypeList[i] = jsonObject
							.getString("screenType");
					String title = getLocalizedTitle(this,
							jsonObject.getString(KEY_TITLE));
					if (!jsonObject.getString("imageName").equals(
							"null")) {
						// When set, imageName is an object whose imageURL's last path segment is
						// appended to the internal storage path, e.g. a URL ending in "/img/a.png"
						// gives that path plus "a.png".
						String buffer = jsonObject.getJSONObject(
								"imageName").getString("imageURL");
						String[] arr = buffer.split("/");
						img_url = KaraahmetogluApplication.Mobiroller_Preferences_InternalStoragePath
								+ arr[arr.length - 1];
					}

					String screen_type = jsonObject.getString("screenType");
					String screen_id = jsonObject.getString("accountScreenID");

					HashMap<String, String> map = new HashMap<String, String>();
					map.put(KEY_TITLE, title);
					map.put(KEY_IMAGE_URL, img_url);
					map.put(KEY_SCREEN_TYPE, screen_type);
					map.put(KEY_SCREEN_ID, screen_id);
					contentList.add(map);
				}

			} catch (Exception e1) {
				Log.d("aveMainListView", e1.getLocalizedMessage());
			}

			list = (ListView) findViewById(R.id.content_list);
			adapter = new ContentListAdapter(this, contentList, jObj, this);

			list.setAdapter(adapter);
			list.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					list.getLayoutParams());
			layoutParams.setMargins(getHeightForDevice(10), getHeightForDevice(10),
					getHeightForDevice(10), 0);
			list.setLayoutParams(layoutParams);

			// With both specs UNSPECIFIED the measured height is taken as one row's height and
			// multiplied by the item count below.
			list.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
					View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED));

			// Example: measured height 120, 5 items, divider 2 gives 120 * 5 + 5 * 2 = 610.
			int listviewHeight = list.getMeasuredHeight() * adapter.getCount() + (adapter.getCount() * list.getDividerHeight());
			totalHeight += listviewHeight;

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, final View view,
						final int position, long id) {

					parent.getChildAt(position);

					// An id of -1 marks a row that opens nothing; that row's view is disabled
					// instead of showing the dialog.
					if(screenIdList[position] != -1){
						//Showing the progress dialog
						progressDialog.show();
						progressDialog.setCanceledOnTouchOutside(true);
						progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								System.out.println("...cancel button is pressed");
							}
						});

					}
					else
						view.setEnabled(false);

					// Thread to show progress and delay for onclick to respond
					Thread myThread = new Thread() {

						@Override
						public void run() {
							// Runs off the UI thread and reads position captured from the click;
							// the finally block dismisses the dialog on every path, including the
							// early return when the class lookup fails.
							try {
								int screenId = screenIdList[position];
								if (screenId != -1) {
									Class<?> act = null;

									String screenType = screenTypeList[position];
									try {
										// The class is found by name from screenType, so
										// screenType must match a class name in this package. If
										// it does not, no screen is opened.
										act = Class
												.forName("com.solsanix.karaahmetoglu.activities."
														+ screenType);
									} catch (ClassNotFoundException e) {
										e.printStackTrace();
										return;
									}
									Intent newIntent = new Intent(
											aveMainListView.this, act);
									newIntent.putExtra("screenId", screenId);
									// Application state is updated before startActivity so it is
									// already in place when the next screen is created.
									app.setTabActive(aveMainListView.this, false);
									app.setInnerStep(1);
									startActivity(newIntent);
								}	
							}
							finally{
								if (progressDialog != null && progressDialog.isShowing()){
									progressDialog.dismiss();
								}
							}
						}
					};
					myThread.start();
				}
			});

			// When the content fits on screen (adding the tab height if tabs are active), the
			// listener consumes only ACTION_MOVE, so the list cannot be dragged while taps still
			// reach the item click handler. Example: tab 100, total 900, device 1280 gives 1000 <
			// 1280, so dragging is blocked.
			if (KaraahmetogluApplication.getTabActive()) {
				if (KaraahmetogluApplication.getTabHeight() + totalHeight < getDeviceHeight()) {
					list.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							return (event.getAction() == MotionEvent.ACTION_MOVE);
						}
					});
				}
			} else {
				if(totalHeight < getDeviceHeight()) {
					list.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							return (event.getAction() == MotionEvent.ACTION_MOVE);
						}
					});
				}
			}
		} else {
			// Offline path: the same parsing, but empty image and text views are not set to GONE,
			// margins are 10, 5, 10, 0 scaled by getHeightForDevice, and clicks open the screen
			// directly on the UI thread without the dialog.
			try {
				jObj = getJSON(this);
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.content_layout);
				setRelativeBackground(this, layout, jObj);

				if (!jObj.getString("mainImageName").equals("null")) {

					ImageView contentImg = (ImageView) findViewById(R.id.content_img);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							contentImg.getLayoutParams());
					layoutParams.setMargins(getHeightForDevice(10),
							getHeightForDevice(5), getHeightForDevice(10), 0);
					contentImg.setLayoutParams(layoutParams);
					totalHeight += setMainImage(this, contentImg, jObj);
					contentImg.setScaleType(ImageView.ScaleType.FIT_XY);
					contentImg.setVisibility(View.VISIBLE);
				}

				if (!jObj.getString("contentText").isEmpty()) {
					TextView contentText = (TextView) findViewById(R.id.content_text);
					totalHeight += setMainTextView(this, contentText, jObj);
					contentText.setVisibility(View.VISIBLE);
				}

				jsonArray = jObj.getJSONArray("tableItems");
				screenIdList = new int[jsonArray.length()];
				screenTypeList = new String[jsonArray.length()];

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String img_url = null;
					screenIdList[i] = Integer.parseInt(jsonObject
							.getString("accountScreenID"));
					screenTypeList[i] = jsonObject
							.getString("screenType");
					String title = getLocalizedTitle(this,
							jsonObject.getString(KEY_TITLE));
					if (!jsonObject.getString("imageName").equals(
							"null")) {
						String buffer = jsonObject.getJSONObject(
								"imageName").getString("imageURL");
						String[] arr = buffer.split("/");
						img_url = KaraahmetogluApplication.Mobiroller_Preferences_InternalStoragePath
								+ arr[arr.length - 1];
					}
					String screen_type = jsonObject.getString("screenType");
					String screen_id = jsonObject.getString("accountScreenID");
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(KEY_TITLE, title);
					map.put(KEY_IMAGE_URL, img_url);
					map.put(KEY_SCREEN_TYPE, screen_type);
					map.put(KEY_SCREEN_ID, screen_id);
					contentList.add(map);
				}
			}

			catch (Exception e) {
				Log.d("aveMainListView", e.getLocalizedMessage());
			}
			list = (ListView) findViewById(R.id.content_list);
			adapter = new ContentListAdapter(this, contentList, jObj, this);
			list.setAdapter(adapter);
			list.setVisibility(View.VISIBLE);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					list.getLayoutParams());
			layoutParams.setMargins(getHeightForDevice(10), getHeightForDevice(5),
					getHeightForDevice(10), 0);
			list.setLayoutParams(layoutParams);


			list.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
					View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED));

			int listviewHeight = list.getMeasuredHeight()
					* adapter.getCount()
					+ (adapter.getCount() * list.getDividerHeight());
			totalHeight += listviewHeight;

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {

					int screenId = screenIdList[position];

					// Same rule as the connected branch: -1 opens nothing, and an unknown
					// screenType prints the stack trace and returns without starting a screen.
					if (screenId != -1) {
						Class<?> act = null;
						String screenType = screenTypeList[position];
						try {
							act = Class
									.forName("com.solsanix.karaahmetoglu.activities."
											+ screenType);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
							return;
						}
						Intent newIntent = new Intent(
								aveMainListView.this, act);
						newIntent.putExtra("screenId", screenId);
						app.setTabActive(aveMainListView.this, false);
						app.setInnerStep(1);
						startActivity(newIntent);
					}
				}
			});

			if (KaraahmetogluApplication.getTabActive()) {
				if (KaraahmetogluApplication.getTabHeight() + totalHeight < getDeviceHeight()) {
					list.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							return (event.getAction() == MotionEvent.ACTION_MOVE);
						}
					});
				}
			} else {
				if(totalHeight < getDeviceHeight()) {
					list.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							return (event.getAction() == MotionEvent.ACTION_MOVE);
						}
					});

				}
			}
		} 
	}
}
