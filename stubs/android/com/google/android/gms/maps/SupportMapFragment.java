// Stand-in for the Google Maps Android API's SupportMapFragment (not served): its view is the
// plain text that the stand-in GoogleMap writes.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		map.setView(view);
		return view;
	}

	/**
	 * Never null; the library's returns null before the map is ready.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
