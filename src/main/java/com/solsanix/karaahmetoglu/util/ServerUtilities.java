/*
 * Static helpers for the analytics posts: register passes a session start on to
 * AveActivity.PostSession, and post sends one form-encoded HTTP POST and turns any status outside
 * 200 to 299 into an IOException. The class keeps no state between calls and cannot be
 * instantiated.
 */
package com.solsanix.karaahmetoglu.util;

import android.content.Context;

import com.solsanix.karaahmetoglu.activities.AveActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts to the analytics server.
 */
public final class ServerUtilities {

	private ServerUtilities() {
	}

	/**
	 * Reports a session start with its retries; AveActivity.PostSession does that work.
	 */
	public static void register(Context context, String accountName, String udid, String iOSVersion, String mobirollerVersion, String locale, String lattitude, String longitude, String device, String regId, String serverUrl) {
		AveActivity.PostSession(context, accountName, udid, iOSVersion, mobirollerVersion, locale, lattitude, longitude, device, regId, serverUrl);
	}

	/**
	 * Posts the parameters form-encoded. Throws IOException when the post fails or the server
	 * answers other than 2xx.
	 */
	public static void post(String endpoint, Map<String, String> params) throws IOException {
		// Entries are joined in the map's iteration order. A null value goes through
		// String.valueOf and is sent as the text null, so {udid=null} becomes udid=null, and an
		// empty map sends an empty body.
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
		}
		// The byte count has to be known before connecting, because fixed-length streaming sends
		// exactly that many bytes.
		byte[] bytes = body.toString().getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setFixedLengthStreamingMode(bytes.length);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(bytes);
			out.close();
			int status = connection.getResponseCode();
			// Integer division keeps only the status class: 204 gives 2 and passes, while 302 or
			// 500 give 3 or 5 and throw.
			if (status / 100 != 2) {
				throw new IOException("Post to " + endpoint + " failed with " + status);
			}
		} finally {
			connection.disconnect();
		}
	}
}
