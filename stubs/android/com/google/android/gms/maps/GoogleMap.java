// Stand-in for the Google Maps Android API's GoogleMap (not served). It draws no map: it keeps
// the map type, the markers and the camera, and writes them as text into the fragment's view.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public static final int MAP_TYPE_SATELLITE = 2;

	public static final int MAP_TYPE_HYBRID = 4;

	private int mapType = MAP_TYPE_NORMAL;

	private boolean myLocationEnabled;

	private CameraUpdate camera;

	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

	private TextView view;

	void setView(TextView view) {
		this.view = view;
		show();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		show();
	}

	public void setMapType(int type) {
		mapType = type;
		show();
	}

	public int getMapType() {
		return mapType;
	}

	/**
	 * Returns nothing, where the library returns the added Marker.
	 */
	public void addMarker(MarkerOptions options) {
		markers.add(options);
		show();
	}

	/**
	 * Applied at once, unanimated; the library moves the camera over time.
	 */
	public void animateCamera(CameraUpdate update) {
		camera = update;
		show();
	}

	public void clear() {
		markers.clear();
		show();
	}

	private void show() {
		if (view == null) {
			return;
		}
		StringBuilder text = new StringBuilder("map type " + mapType);
		if (myLocationEnabled) {
			text.append("\nmy location shown");
		}
		for (MarkerOptions marker : markers) {
			text.append("\nmarker ").append(marker);
		}
		if (camera != null) {
			text.append("\ncamera ").append(camera.target).append(" zoom ").append(camera.zoom);
		}
		view.setText(text);
	}
}
