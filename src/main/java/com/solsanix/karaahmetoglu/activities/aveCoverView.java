/*
 * Shows the screen's "coverItems" as a cover-flow carousel and opens the screen behind a tapped
 * cover. The ImageAdapter constructor reads jsonArray, so jsonArray must be set before the adapter
 * is built. The constructor fills the activity's parallel arrays, all indexed by carousel
 * position. A tap uses screenTypeList to load an activity class from this package and screenIdList
 * for its screenId extra, and launches it from a worker thread.
 */
package com.solsanix.karaahmetoglu.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solsanix.karaahmetoglu.KaraahmetogluApplication;
import com.solsanix.karaahmetoglu.R;
import com.solsanix.karaahmetoglu.adapters.CoverAdapterView;
import com.solsanix.karaahmetoglu.layouts.CoverFlow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class aveCoverView extends AveActivity {
	/**
	 * Set from "coverItems" in onCreate; its length sizes every array below.
	 */
	public JSONArray jsonArray;
	public ProgressDialog progressDialog;
	public Drawable[] coverImageList;
	public String[] coverImages;
	public int[] screenIdList;
	public String[] screenTypeList;
	
	private KaraahmetogluApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coverflow);
		app = (KaraahmetogluApplication) getApplication();
		
		CoverFlow coverFlow;
		
		coverFlow = (CoverFlow) findViewById(R.id.coverflow);
		// Created and dismissed at once; the same dialog is shown again when a cover whose screen
		// ID is not -1 is tapped.
		progressDialog = ProgressDialog.show(this, getResources().getString(R.string.loading), getResources().getString(R.string.please_wait), true);
		if (progressDialog  != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		try {
			jObj = getJSON(this);
			RelativeLayout coverLayout = (RelativeLayout) findViewById(R.id.coverLayout);
			setRelativeBackground(this, coverLayout, jObj);
			
			jsonArray = jObj.getJSONArray("coverItems");
			
			ImageAdapter coverImageAdapter = new ImageAdapter(this);
			coverImageAdapter.createReflectedImages();
				
			coverFlow.setAdapter(coverImageAdapter);
			
			coverFlow.setSpacing(-15);
			// Starts with the second cover (index 1) selected.
			coverFlow.setSelection(1, true);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		coverFlow.setOnItemClickListener(new CoverAdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(CoverAdapterView<?> parent, View view,
					final int position, long id) {
				// An ID of -1 only skips the loading dialog; the activity is still launched below.
				if (screenIdList[position] != -1) {
					progressDialog.show();
					progressDialog.setCanceledOnTouchOutside(true);
					progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialogInt) {
							return;
						} 
					});
				}
				Thread myThread = new Thread () {
					@Override
		            public void run() {
					try {
						Class<?> act = null;
						try {
							// A type such as "aveFormView" resolves to
							// com.solsanix.karaahmetoglu.activities.aveFormView. An unknown name
							// returns early, and the finally block still dismisses the dialog.
							act = Class.forName("com.solsanix.karaahmetoglu.activities." + screenTypeList[position]);
						} catch (ClassNotFoundException e) {  
							e.printStackTrace();
							return;
						}
						Intent newIntent = new Intent(context, act);
						newIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						newIntent.putExtra("screenId", screenIdList[position]);
						// Inner step 1 is set before launching; screens such as aveHotelTaskView
						// treat any non-zero step as an inner screen and deactivate the tab.
						app.setInnerStep(1);
						context.startActivity(newIntent);
					} finally {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						} 
					}
					}
				};
				myThread.start();
			}
		});
	}
	
	/**
	 * Adapter for the carousel; its constructor fills the activity's arrays, and getView builds a
	 * fresh view for each position.
	 */
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;
		public GestureDetector gestureDetector;


		private String[] desc;

		private ImageView[] mImages;
		
		public ImageAdapter(Context c) {
			mContext = c;
			gestureDetector = new GestureDetector(mContext,new CoverFlow(c));
			mImages = new ImageView[aveCoverView.this.jsonArray.length()];
			coverImageList = new Drawable[aveCoverView.this.jsonArray.length()];
			coverImages = new String[aveCoverView.this.jsonArray.length()];
			screenIdList = new int[aveCoverView.this.jsonArray.length()];
			screenTypeList = new String[aveCoverView.this.jsonArray.length()];
			desc = new String[aveCoverView.this.jsonArray.length()];
			for (int i = 0; i < aveCoverView.this.jsonArray.length(); i++) {
				JSONObject jsonObject;
				String img_url = null;
				try {
					jsonObject = aveCoverView.this.jsonArray.getJSONObject(i);
					// org.json returns the text "null" for a JSON null, which marks a cover
					// without an image and leaves img_url null.
					if (!jsonObject.getString("imageName").equals("null")){
						String[] arr = jsonObject.getJSONObject("imageName").getString("imageURL").split("/");
						// Only the last URL segment is kept, so ".../img/a.png" maps to the
						// internal storage path plus "a.png".
						img_url = KaraahmetogluApplication.Mobiroller_Preferences_InternalStoragePath + arr[arr.length-1];
					}
					coverImageList[i] = Drawable.createFromPath(img_url);
					screenIdList[i] = Integer.parseInt(jsonObject.getString("accountScreenID"));
					screenTypeList[i] = jsonObject.getString("screenType");
					// For an item without an image this throws, so its name and description stay
					// null while its drawable, ID and type are already set.
					coverImages[i] = jsonObject.getJSONObject("imageName").getString("name");
					desc[i] = jsonObject.getString("description");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		/**
		 * Loads each cover's bitmap by name into an ImageView sized for the device from a 320
		 * base, and stores the views in mImages in array order; it returns false in every case.
		 */
		public boolean createReflectedImages() {
			int index = 0;
			for (int i=0; i < coverImages.length; i++) {
				Bitmap originalImage = fileDownloader.getLocalBitmap(coverImages[i]);
				int width = originalImage.getWidth();
				int height = originalImage.getHeight();
				Matrix matrix = new Matrix();
				matrix.preScale(1, -1);
				ImageView imageView = new ImageView(mContext);
				imageView.setImageBitmap(originalImage);
				imageView.setLayoutParams(new CoverFlow.LayoutParams(getWidthForDevice(320), getHeightForDevice(320)));
				imageView.setScaleType(ImageView.ScaleType.MATRIX);
				mImages[index++] = imageView;
			}
			return false;
		}

		public int getCount() {
			// One entry per cover item, since coverImageList is sized from jsonArray.
			return coverImageList.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Ignores convertView and builds a new 320 by 320 ImageView from the cover's local bitmap
		 * on each call.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i = new ImageView(mContext);
			i.setImageDrawable(fileDownloader.getLocalBitmapDrawable(coverImages[position]));
			i.setLayoutParams(new CoverFlow.LayoutParams(320, 320));
			i.setScaleType(ImageView.ScaleType.MATRIX);
			return i;
		}

		/**
		 * Halves the scale for each step away from the centre: offset 0 gives 1, offset 1 or -1
		 * gives 0.5, and offset 2 gives 0.25.
		 */
		public float getScale(boolean focused, int offset) {
			return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
		}

	}
}
