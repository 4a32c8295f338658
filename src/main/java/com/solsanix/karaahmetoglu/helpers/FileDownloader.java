/*
 * Fills the app's private files with screen JSON and the images that JSON points to. downloadJson
 * writes the JSON first, then an account's navigation under a prefixed name, then walks the whole
 * tree and fetches every object that has both name and imageURL. A failed image is logged and
 * skipped, so one bad URL does not stop the rest. The read helpers find the same files by path
 * under Mobiroller_Preferences_FilePath, so that path must be the folder openFileOutput writes to.
 */
package com.solsanix.karaahmetoglu.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.solsanix.karaahmetoglu.KaraahmetogluApplication;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores JSON and images in the app's files folder: a JSON as the given file name, an image as
 * "<name>.png", where name is the image object's "name" and its "imageURL" the place to fetch it.
 */
public class FileDownloader {

	/**
	 * Copies the bundled raw JSON of that name to "<name>.json".
	 */
	public void copyLocalJSONFile(Context context, String name) {
		// getIdentifier answers 0 for an unknown name, and opening that id throws, which the catch
		// below logs.
		int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
		try {
			save(context.getResources().openRawResource(id), context.openFileOutput(name + ".json", Context.MODE_PRIVATE));
		} catch (Exception e) {
			Log.d("FileDownloader", name + " not copied: " + e);
		}
	}

	/**
	 * Stores the JSON and every image it names. An account JSON's "navigation" is also stored as
	 * the navigation JSON of that account. Returns false when there is no JSON to store.
	 */
	public boolean downloadJson(Context context, JSONObject json, String fileName) throws IOException {
		if (json == null) {
			return false;
		}
		write(context, fileName, json);
		JSONObject navigation = json.optJSONObject("navigation");
		if (navigation != null) {
			// The navigation file name is the prefix joined straight onto fileName, with no
			// separator.
			write(context, KaraahmetogluApplication.MobiRoller_Preferences_NAVUrl + fileName, navigation);
		}
		// Images are fetched only after both JSON files are written, so the JSON is kept even if
		// every image fails.
		downloadImages(context, json);
		return true;
	}

	private void write(Context context, String fileName, JSONObject json) throws IOException {
		OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			// Encoded in the configured charset, which JSONParser.read also uses to decode, so the
			// two must stay the same.
			out.write(json.toString().getBytes(KaraahmetogluApplication.MobiRoller_Preferences_CharSet));
		} finally {
			out.close();
		}
	}

	private void downloadImages(Context context, Object node) {
		if (node instanceof JSONArray) {
			JSONArray array = (JSONArray) node;
			for (int i = 0; i < array.length(); i++) {
				// Recurses into every element, so arrays and objects are searched at any depth.
				downloadImages(context, array.opt(i));
			}
		} else if (node instanceof JSONObject) {
			JSONObject object = (JSONObject) node;
			// An object counts as an image only when it has both keys, and its children are still
			// searched below, so images nested inside an image object are found too.
			if (object.has("name") && object.has("imageURL")) {
				String url = object.optString("imageURL");
				try {
					// Each download overwrites any earlier "<name>.png", so when two objects share
					// a name the one fetched last wins.
					save(new URL(url).openStream(), context.openFileOutput(object.optString("name") + ".png", Context.MODE_PRIVATE));
				} catch (IOException e) {
					Log.d("FileDownloader", url + " not stored: " + e);
				}
			}
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				downloadImages(context, object.opt(keys.next()));
			}
		}
	}

	/**
	 * Closes both streams, so a caller hands ownership of the streams to this method.
	 */
	private static void save(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[KaraahmetogluApplication.MobiRoller_Preferences_BufferSize];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	public Drawable ImageFromPath(String path) {
		return Drawable.createFromPath(path);
	}

	public Bitmap getLocalBitmap(String name) {
		// Adds ".png", the same suffix downloadImages writes.
		return getLocalBitmapAll(name + ".png");
	}

	public Bitmap getLocalBitmapAll(String fileName) {
		return BitmapFactory.decodeFile(KaraahmetogluApplication.Mobiroller_Preferences_FilePath + "/" + fileName);
	}

	public Drawable getLocalBitmapDrawable(String name) {
		return new BitmapDrawable(getLocalBitmap(name));
	}

	/**
	 * Returns the decoded drawable, or null when the data is not an image; the stream is closed
	 * either way.
	 */
	public Drawable drawableFromUrl(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			return Drawable.createFromStream(in, url);
		} finally {
			in.close();
		}
	}

	/**
	 * Whether the server answers 200 for the URL.
	 */
	public static boolean exists(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// HEAD asks for headers only; any answer other than 200, and any I/O failure, counts
			// as not there.
			connection.setRequestMethod("HEAD");
			try {
				return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			return false;
		}
	}
}
