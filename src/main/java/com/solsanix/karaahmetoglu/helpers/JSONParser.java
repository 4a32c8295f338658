/*
 * Reads screen JSON either from the API or from the copies FileDownloader stored, and turns every
 * failure into null instead of an exception. getJSONFromLocalByID joins the two sources: a fresh
 * fetch is stored, with its images, before it is returned, and a failed fetch falls back to the
 * stored copy so the app still works offline. The XML helpers parse a fetched body into a DOM and
 * take element text from it. All reads go through read(), which decodes in the same charset
 * FileDownloader writes.
 */
package com.solsanix.karaahmetoglu.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.solsanix.karaahmetoglu.KaraahmetogluApplication;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads JSON and XML from the API server and JSON from the app's files, where each JSON is kept
 * as "<id>.json". Every read answers null when it fails.
 */
public class JSONParser {

	public JSONObject getJSONFromUrl(String url) {
		String body = getXmlFromUrl(url);
		try {
			// A body that is missing or is not a JSON object gives null.
			return body == null ? null : new JSONObject(body);
		} catch (JSONException e) {
			Log.d("JSONParser", url + ": " + e);
			return null;
		}
	}

	public JSONArray getJSONArrayFromUrl(String url) {
		String body = getXmlFromUrl(url);
		try {
			return body == null ? null : new JSONArray(body);
		} catch (JSONException e) {
			Log.d("JSONParser", url + ": " + e);
			return null;
		}
	}

	/**
	 * The body of a GET as text, or null when the server cannot be reached or does not answer 200.
	 */
	public String getXmlFromUrl(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				// Checked before the stream is read, because getInputStream throws for error
				// codes.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				return read(connection.getInputStream());
			} finally {
				// Disconnects only after read() has used and closed the stream.
				connection.disconnect();
			}
		} catch (IOException e) {
			Log.d("JSONParser", url + ": " + e);
			return null;
		}
	}

	public Document getDomElement(String xml) {
		try {
			// Parses from a string reader, so the text is already decoded and any encoding named
			// in the XML header is not applied.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			Log.d("JSONParser", "not XML: " + e);
			return null;
		}
	}

	/**
	 * The text of the item's first element with that tag, or "" when it has none.
	 */
	public String getValue(Element item, String tag) {
		NodeList nodes = item.getElementsByTagName(tag);
		// Takes only the first match, searching all descendants and not just direct children.
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}

	/**
	 * With refresh and a connection the server's copy is fetched and stored with its images;
	 * otherwise, or when the server fails, the stored copy is read.
	 */
	public JSONObject getJSONFromLocalByID(Context context, String id, boolean refresh, boolean connected) {
		if (refresh && connected) {
			JSONObject json = getJSONFromUrl(KaraahmetogluApplication.MobiRoller_Preferences_JSONBaseURL + id);
			if (json != null) {
				try {
					// Storing is best effort: a write failure is logged and the fetched JSON is
					// still returned.
					new FileDownloader().downloadJson(context, json, id + ".json");
				} catch (IOException e) {
					Log.d("JSONParser", "not stored: " + e);
				}
				return json;
			}
		}
		// Reached when there is no refresh, no connection or a failed fetch; null here means
		// neither source had the JSON.
		return getLocalJSON(context, id);
	}

	public JSONObject getLocalJSON(Context context, String id) {
		try {
			return getJSONOfflineById(context, id, null);
		} catch (FileNotFoundException e) {
			// A missing stored file gives null, like every other read failure.
			return null;
		}
	}

	/**
	 * Reads the JSON from the stream, or from the stored copy of the id when there is no stream.
	 */
	public JSONObject getJSONOfflineById(Context context, String id, InputStream stream) throws FileNotFoundException {
		// A given stream is used first and the id is then ignored; read() closes whichever stream
		// is used.
		InputStream in = stream != null ? stream : context.openFileInput(id + ".json");
		try {
			return new JSONObject(read(in));
		} catch (IOException e) {
			return null;
		} catch (JSONException e) {
			return null;
		}
	}

	public JSONArray getNavItems(JSONObject navigation) {
		JSONArray items = navigation == null ? null : navigation.optJSONArray("navigationItems");
		// Never null, so a caller can loop over the result directly.
		return items != null ? items : new JSONArray();
	}

	/**
	 * The stored image named by the JSON's image object under that key, or null.
	 */
	public Drawable getImg(JSONObject json, String key) {
		JSONObject image = json == null ? null : json.optJSONObject(key);
		if (image == null) {
			return null;
		}
		// Looks for the "<name>.png" file that downloadImages saved; createFromPath answers null
		// when the file is missing.
		return new FileDownloader().ImageFromPath(KaraahmetogluApplication.Mobiroller_Preferences_FilePath + "/" + image.optString("name") + ".png");
	}

	/**
	 * The bundled drawable named by the JSON's image object under that key, or null.
	 */
	public Drawable getOfflineImg(JSONObject json, String key, Context context) {
		JSONObject image = json == null ? null : json.optJSONObject(key);
		// An unknown name gives id 0, which becomes null instead of an exception from getDrawable.
		int id = image == null ? 0 : context.getResources().getIdentifier(image.optString("name"), "drawable", context.getPackageName());
		return id == 0 ? null : context.getResources().getDrawable(id);
	}

	static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads in chunks and decodes only once at the end, so a multibyte character split
			// across two chunks stays whole.
			byte[] buffer = new byte[KaraahmetogluApplication.MobiRoller_Preferences_BufferSize];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toString(KaraahmetogluApplication.MobiRoller_Preferences_CharSet);
		} finally {
			in.close();
		}
	}
}
