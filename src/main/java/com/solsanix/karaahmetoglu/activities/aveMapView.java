/*
 * Shows a single map screen. onCreate loads the screen's JSON by the "screenId" extra, reads the
 * centre coordinates, whether to show the user's location, a map type code and the first entry of
 * "flags", then applies them to the GoogleMap taken from the layout's map fragment. The location
 * and flag fields carry the parsed values from the JSON step to the map setup in the same method.
 * onResume checks that Google Play services are available and shows the library's error dialog
 * when they are not.
 */
package com.solsanix.karaahmetoglu.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.solsanix.karaahmetoglu.KaraahmetogluApplication;
import com.solsanix.karaahmetoglu.R;
import com.solsanix.karaahmetoglu.helpers.FileDownloader;
import com.solsanix.karaahmetoglu.helpers.JSONParser;
import com.solsanix.karaahmetoglu.helpers.NetworkHelper;
import com.solsanix.karaahmetoglu.helpers.ScreenHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class aveMapView extends FragmentActivity 
{

	/**
	 * Created with new and used only to call getLocalizedTitle; it is never started as an
	 * activity.
	 */
	private AveActivity mainAct;
	
	final int RQS_GooglePlayServices = 1;
 
	private GoogleMap myMap;
	
	private NetworkHelper networkHelper = new NetworkHelper(this);
	public ScreenHelper screenHelper = new ScreenHelper(this);
	public FileDownloader fileDownloader = new FileDownloader();
	public JSONParser jParser = new JSONParser();
	
	public static JSONObject jObj = null;

	public JSONArray jsonArray;
	
	public Context context;
	
	public LatLng location = null;
	public LatLng flag = null;
	public String showUserLocation = null;
	/**
	 * Defaults to "s", so if parsing stops before mapType is read the map still opens in satellite
	 * mode.
	 */
	public String mapType = "s";
	public String title = "";
	
	private KaraahmetogluApplication app; 
	protected ProgressDialog progressDialog;
 
  @Override
  protected void onCreate(Bundle savedInstanceState) 
  {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.map);
	  
	  context = getApplicationContext();
	  mainAct = new AveActivity();
	  
	  // The launching intent must carry an int "screenId" extra, as the list screen's click
	  // handler puts it.
	  int screenId = getIntent().getExtras().getInt(
				"screenId");
		
	  jObj = jParser.getJSONFromLocalByID(context,Integer.toString(screenId), true,
			  networkHelper.isConnected());
      
		try {
			// Both values must be present for any map data to be read. The key is spelled
			// "lattitude" in the data, and the coordinates pass through Float before LatLng stores
			// them as double.
			if (!jObj.getString("lattitude").equals("null") && !jObj.getString("longitude").equals("null")) {
				location = new LatLng(
						Float.parseFloat(jObj.getString("lattitude")), Float
						.parseFloat(jObj.getString("longitude")));

				showUserLocation = jObj.getString("showUserLocation");
				mapType=jObj.getString("mapType");
				jsonArray = jObj.getJSONArray("flags");
				// Only the first flag is used; any later entries are ignored.
				if (jsonArray.length() > 0) {
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					flag = new LatLng(
							Float.parseFloat(jsonObject
									.getString("lattitude")), Float
									.parseFloat(jsonObject
											.getString("longitude")));
					title = mainAct.getLocalizedTitle(this, jsonObject.getString("title"));
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	// GET THE REFERENCE OF SupportMapFragment BY ID AND FROM ABOVE REFERENCE GET THE MAP BY getMap() METHOD
    	SupportMapFragment mySupportMapFragment = (SupportMapFragment)
        		getSupportFragmentManager().findFragmentById(R.id.map);
 
		myMap = mySupportMapFragment.getMap();

    	//displays the my location button
		if ("YES".equals(showUserLocation))
			myMap.setMyLocationEnabled(true);
		//displays the hybrid map
		if(mapType.equals("h"))
    	myMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		else if(mapType.equals("s"))
			//displays the satallite map
			myMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		else if(mapType.equals("std"))
			//displays the standart map
			myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		else	
			myMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			
		// The marker is placed at the flag, and the camera centres on it at zoom 16. Neither
		// happens unless both the location and the flag are set.
		if (location != null && flag != null)
    	{	
			myMap.addMarker(new MarkerOptions()
            .position(flag)
            .title(title));
    	
    	CameraUpdate center=CameraUpdateFactory.newLatLngZoom(flag, 16);
		myMap.animateCamera(center);
		}
		
  }
 
  @Override
  protected void onResume() 
  {
	  super.onResume();
	  // CALL GooglePlayServicesUtil.isGooglePlayServicesAvailable() METHOD TO CHECK WHETHER GOOGLE PLAY SERVICES IS INSTALLED OR NOT ON EMULATOR/DEVICE //
	  int resultCode = GooglePlayServicesUtil.
            isGooglePlayServicesAvailable(getApplicationContext());
	 
	  // IF GOOGLE PLAY SERVICES IS NOT AVAILABLE THEN SHOW THE ERROR DIALOG //
		if (resultCode ==  ConnectionResult.SUCCESS){
		}
		else
		{
			// getErrorDialog can return null, which is why the dialog is only shown when one was
			// made.
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, RQS_GooglePlayServices);
			if (errorDialog != null)
				errorDialog.show();
		}
  }

  @Override
  public void onBackPressed() {
      super.onBackPressed();
      // The map is cleared after the default back handling has run.
      myMap.clear();
  }
}
