/*
 * Shows a full-screen pager of images whose URLs and starting position arrive as intent extras.
 * onCreate must read imageUrls before the adapter is attached, because getCount and
 * instantiateItem both read it. Each page is a new ImageView that Universal Image Loader fills in,
 * and a page is removed from the container when the pager destroys it.
 */
package com.solsanix.karaahmetoglu.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solsanix.karaahmetoglu.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The gallery's images one a page, swiped through, starting at the one tapped.
 */
public class ImagePagerActivity extends Activity {

	private String[] imageUrls;

	/**
	 * A missing URL or a failed load shows the no_image drawable, and loaded images are kept in
	 * the disc cache.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.no_image)
			.showImageOnFail(R.drawable.no_image)
			.cacheOnDisc(true)
			.build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		imageUrls = extras.getStringArray("com.nostra13.example.universalimageloader.IMAGES");
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new ImagePagerAdapter());
		// Set after setAdapter, because the pager can only move to a page once it knows how many
		// pages there are.
		pager.setCurrentItem(extras.getInt("com.nostra13.example.universalimageloader.IMAGE_POSITION"));
		setContentView(pager);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			ImageLoader.getInstance().displayImage(imageUrls[position], imageView, options);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself, so the view and its object match by
			// identity.
			return view == object;
		}
	}
}
