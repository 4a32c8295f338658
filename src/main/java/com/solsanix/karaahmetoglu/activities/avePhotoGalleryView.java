/*
 * Shows a grid of remote images listed in a gallery JSON and opens a pager on the tapped one. In
 * onCreate, and only when online, the "URL" of each entry in "images" goes into imageURLs and is
 * also passed to Constants.addImage; ImageAdapter then draws one cell per URL through the shared
 * imageLoader using the options built there. Offline, only a toast is shown and the grid gets no
 * adapter. The two Load methods fetch a single image over HTTP and fall back to a placeholder, and
 * AddImageTask derives thumbnail URLs and refreshes the adapter as it goes.
 */
package com.solsanix.karaahmetoglu.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.solsanix.karaahmetoglu.KaraahmetogluApplication;
import com.solsanix.karaahmetoglu.R;
import com.solsanix.karaahmetoglu.helpers.FileDownloader;
import com.solsanix.karaahmetoglu.helpers.JSONParser;
import com.solsanix.karaahmetoglu.helpers.NetworkHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class avePhotoGalleryView extends AveActivity {
	public static JSONObject jObj = null;
	public JSONArray jsonArray;
	protected ProgressDialog progressDialog;
	

	private KaraahmetogluApplication app;
	private GridView gridView;
	private ImageAdapter imageAdapter;
	public FileDownloader fileDownloader = new FileDownloader();
	private NetworkHelper networkHelper = new NetworkHelper(this);
	private String[] imageURLs = new String[0];
	public JSONParser jParser = new JSONParser();
	int screenId = 0;
	DisplayImageOptions options;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
		app = ((KaraahmetogluApplication) getApplication());
		
		if (networkHelper.isConnected()) {
			
			// getExtras() must be non-null here, since the activity expects a "screenId" extra.
			jObj = getJSON(this);
			screenId = getIntent().getExtras().getInt("screenId");

			gridView = (GridView) findViewById(R.id.gallery_grid_view);
			// If "images" is missing, imageURLs stays the empty array and the grid shows nothing;
			// if a single entry fails, the array keeps its full length and the later slots stay
			// null.
			try {
				jsonArray = jObj.getJSONArray("images");
				imageURLs = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					
					imageURLs[i] =  jsonObject.getString("URL");
					Constants.addImage(imageURLs[i], i);
				}	
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			for (int i = 0; i < imageURLs.length; i++) {
				BitmapFactory.decodeResource(getResources(), R.drawable.no_image);
			}
			
			gridView.setAdapter(new ImageAdapter());
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					startImagePagerActivity(position);
				}
			});
			// The placeholder covers loading, empty and failed URLs; RGB_565 uses 2 bytes per
			// pixel instead of 4, with no alpha channel.
			options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.no_image)
			.showImageForEmptyUri(R.drawable.no_image)
			.showImageOnFail(R.drawable.no_image)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
		} else {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(
							R.string.please_check_your_internet_connection),
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * The pager receives the whole URL array plus the tapped index, so it can page through every
	 * image starting from that one.
	 */
	private void startImagePagerActivity(int position) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imageURLs);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
		startActivity(intent);
	}

	/**
	 * One cell per entry of imageURLs; getItemId is the position, and getItem is not used.
	 */
	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageURLs.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// A recycled cell is reused as it is; the inflated item layout's root must be an
			// ImageView for the cast to hold.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_grid_image, parent, false);
				imageView = (ImageView) convertView;
			} else {
				imageView = (ImageView) convertView;
			}
			// The loader reads the options field each time it is called, so cells use whatever
			// options are set at that moment.
			imageLoader.displayImage(imageURLs[position], imageView, options);
			return imageView;
		}
	}

	/**
	 * Content-Type decides the path: an image type is downloaded in full, otherwise FileDownloader
	 * is tried, and the placeholder comes last. If the header is missing, startsWith throws and
	 * the catch returns null after a toast and a log entry.
	 */
	private Drawable LoadThumbnailFromURL(String urlString) {
		URL url;
		Drawable d = null;
		try {
			url = new URL(urlString);
			URLConnection conn = url.openConnection();
			String contentType = conn.getHeaderField("Content-Type");
			boolean image = contentType.startsWith("image/");
			if (image) {
				HttpGet httpRequest = new HttpGet(urlString);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httpRequest);
				HttpEntity entity = response.getEntity();
				BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
				d = Drawable.createFromStream(bufHttpEntity.getContent(), "src Name");

			} else if (FileDownloader.exists(urlString)) {
				d = fileDownloader.drawableFromUrl(urlString);
			} else {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.no_image);
				d = new BitmapDrawable(bitmap);
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_LONG).show();
			Log.e(e.getClass().getName(), e.getMessage(), e);
			return null;
		}
		return d;
	}

	/**
	 * Decodes in two passes: the first reads only the size, then the image is decoded at a
	 * power-of-two scale that keeps both sides at least 150. For example, 1200x800 halves to
	 * 600x400 (scale 2) and then 300x200 (scale 4); the next halving would give a height of 100,
	 * so it stops at scale 4 and yields about 300x200.
	 */
	private Drawable LoadImageFromURL(String urlString) {
		URL url;
		BitmapDrawable bit = null;
		try {
			url = new URL(urlString);
			URLConnection conn = url.openConnection();
			String contentType = conn.getHeaderField("Content-Type");
			boolean image = contentType.startsWith("image/");
			if (image) {
				HttpGet httpRequest = new HttpGet(urlString);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httpRequest);
				HttpEntity entity = response.getEntity();
				BufferedHttpEntity b_entity = new BufferedHttpEntity(entity);
				InputStream input = b_entity.getContent();

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;

				Bitmap bitmap_tmp = BitmapFactory.decodeStream(input, null, options);

				int width_tmp = options.outWidth;
				int height_tmp = options.outHeight;
				int scale = 1;

				while (true) {
					if (width_tmp / 2 < 150 || height_tmp / 2 < 150) {
						break;
					}
					width_tmp /= 2;
					height_tmp /= 2;
					scale *= 2;
				}

				// decode with inSampleSize
				input = b_entity.getContent();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = scale;
				bitmap_tmp = BitmapFactory.decodeStream(input, null, opts);

				bit = new BitmapDrawable(bitmap_tmp);
			} else {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.no_image);
				bit = new BitmapDrawable(bitmap);
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_LONG).show();
			Log.e(e.getClass().getName(), e.getMessage(), e);
			return null;
		}
		return bit;
	}

	/**
	 * The first loop publishes progress once per URL. The second builds each thumbnail URL by
	 * replacing the extension in the last segment with "thumb", so "pics/a/photo.jpg" becomes
	 * "pics/a/photo.thumb". Each progress update refreshes imageAdapter on the UI thread.
	 */
	class AddImageTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i < imageURLs.length; i++) {
				publishProgress();
			}

			for (int i = 0; i < imageURLs.length; i++) {
				String extension;
				String thumbUrl;
				String url = imageURLs[i];
				extension = url.substring(url.lastIndexOf(".") + 1, url.length());
				thumbUrl = url.substring(url.lastIndexOf("/") + 1, url.length());
				// replace changes every occurrence of the extension text in the segment, not only
				// the suffix.
				thumbUrl = thumbUrl.replace(extension, "thumb");
				String temp = url.substring(0, url.lastIndexOf("/") + 1);
				thumbUrl = temp + thumbUrl;
				publishProgress();
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			imageAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is dismissed only if one exists and is still showing.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}
}
