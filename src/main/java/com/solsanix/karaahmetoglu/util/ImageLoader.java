/*
 * Passes every request to the shared Universal Image Loader instance, which must be set up before
 * the first call.
 */
package com.solsanix.karaahmetoglu.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows images from the web in list rows. Universal Image Loader, set up by the application,
 * downloads, caches and shows them.
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}

	public void DisplayImage(String url, ImageView imageView) {
		// Uses that instance's default display options, not the pager's disc-caching ones.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
	}
}
