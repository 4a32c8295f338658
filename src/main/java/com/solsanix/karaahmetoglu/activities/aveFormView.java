/*
 * Builds a form screen from this screen's JSON: a background, an optional main image, optional
 * content text and, only when the device is connected, the form fields that Forms generates from
 * "tableItems". The offline branch skips the form and gives the image device-scaled margins. Any
 * exception in either branch is logged and stops the build at that point, leaving the screen
 * partly filled.
 */
package com.solsanix.karaahmetoglu.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsanix.karaahmetoglu.KaraahmetogluApplication;
import com.solsanix.karaahmetoglu.R;
import com.solsanix.karaahmetoglu.helpers.JSONParser;
import com.solsanix.karaahmetoglu.helpers.NetworkHelper;
import com.solsanix.karaahmetoglu.layouts.Forms;

import org.json.JSONArray;
import org.json.JSONObject;

public class aveFormView extends AveActivity {
	/**
	 * Static, so it holds the JSON of the most recently created form screen and is shared by every
	 * instance.
	 */
	public static JSONObject jObj = null;
	public ProgressDialog progressDialog;
	public JSONArray jsonArray;
	private NetworkHelper networkHelper = new NetworkHelper(this);
	private KaraahmetogluApplication app;
	public JSONParser jParser = new JSONParser();
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Shown before the layout is set and dismissed right after it, so it is visible only
		// briefly.
		progressDialog = ProgressDialog.show(aveFormView.this, getResources().getString(R.string.loading), getResources().getString(R.string.please_wait), true);
		int totalHeight = 0;
		setContentView(R.layout.form);
		if (progressDialog  != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		app = (KaraahmetogluApplication) getApplication();
		if (networkHelper.isConnected()) {
			try {
				jObj = getJSON(this);
				RelativeLayout formLayout = (RelativeLayout)findViewById(R.id.form_layout);
				setRelativeBackground(aveFormView.this, formLayout, jObj);
				
				ImageView imgView = (ImageView)findViewById(R.id.form_img);
				// The text "null" marks a screen without a main image, and the view is then
				// hidden.
				if  (!jObj.getString("mainImageName").equals("null")) {
					RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(imgView.getLayoutParams());
					// Uses the view's own left and right padding as side margins and sets the top
					// and bottom margins to zero.
					relativeParams.setMargins(imgView.getPaddingLeft(), 0, imgView.getPaddingRight(), 0);
					imgView.setLayoutParams(relativeParams);
					int height = setMainImage(aveFormView.this, imgView, jObj);
					totalHeight += height;
					imgView.setScaleType(ImageView.ScaleType.FIT_XY);
					imgView.setVisibility(View.VISIBLE);
				} else {
					imgView.setVisibility(View.GONE);
				}
				TextView textView = (TextView)findViewById(R.id.form_text);
				// An empty contentText hides the text view.
				if (!jObj.getString("contentText").isEmpty()) {
					int height = setMainTextView(aveFormView.this, textView, jObj);
					totalHeight += height;
					textView.setVisibility(View.VISIBLE);
				} else {
					textView.setVisibility(View.GONE);
				}
				JSONArray tableItems = jObj.getJSONArray("tableItems");
				LinearLayout form = (LinearLayout)findViewById(R.id.form_widget);
				Forms mForms = new Forms(aveFormView.this, aveFormView.this);
				// The generated form view is added into the form_widget container.
				View formView = mForms.generateForm(tableItems, jObj);
				form.addView(formView);
			} catch (Exception e) {
				Log.d("aveFormView", e.getLocalizedMessage());
			} 
		} else {
			try {

				jObj = getJSON(this);
				RelativeLayout formLayout = (RelativeLayout)findViewById(R.id.form_layout);
				setRelativeBackground(aveFormView.this, formLayout, jObj);
				
				// Offline, an absent image or text leaves its view at the layout's default
				// visibility instead of hiding it.
				if  (!jObj.getString("mainImageName").equals("null")) {
					ImageView imgView = (ImageView)findViewById(R.id.form_img);
					RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(imgView.getLayoutParams());
					// Offline margins are device-scaled from 10 on the left and right and 5 on
					// top.
					relativeParams.setMargins(getHeightForDevice(10), getHeightForDevice(5), getHeightForDevice(10), 0);
					imgView.setLayoutParams(relativeParams);
					int height = setMainImage(aveFormView.this, imgView, jObj);
					totalHeight += height;
					imgView.setScaleType(ImageView.ScaleType.FIT_XY);
					imgView.setVisibility(View.VISIBLE);
				}
				if (!jObj.getString("contentText").isEmpty()) {
					TextView textView = (TextView)findViewById(R.id.form_text);
					int height = setMainTextView(aveFormView.this, textView, jObj);
					totalHeight += height;
					textView.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				Log.d("aveFormView", e.getLocalizedMessage());
			}
		}
	}
		
	public void send(View v) {	}
		
}
