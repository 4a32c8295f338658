/*
 * JUnit rule that gives each test its own server and data. Before the test, it copies
 * stubs/server/data into a temporary directory, starts an ApiServer on that copy, and rewrites the
 * application's static URLs and storage path to use it. Tests may change files under data to
 * change what the server serves. The static helpers build screens, launch the app, switch to
 * offline, and wait for activity starts.
 */
package com.solsanix.karaahmetoglu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;

import com.solsanix.karaahmetoglu.activities.SplashActivity;
import com.solsanix.karaahmetoglu.helpers.JSONParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Serves a copy of the stand-in's data on this machine for each test and points the app's server
 * settings at it, as a device's app would be set up.
 */
public final class Fixture extends ExternalResource {

	public Path data;

	public ApiServer server;

	@Override
	protected void before() throws IOException {
		data = Files.createTempDirectory("apidata");
		Path source = Paths.get("stubs/server/data");
		try (Stream<Path> files = Files.walk(source)) {
			// Files.walk lists a directory before its contents, so each directory exists before
			// any file is copied into it. The relative path goes through toString so it resolves
			// against the temporary directory.
			for (Path file : (Iterable<Path>) files::iterator) {
				Path target = data.resolve(source.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(target);
				} else {
					Files.copy(file, target);
				}
			}
		}
		server = new ApiServer(data);
		String base = server.base();
		// These URL fields are static and shared by every screen, so before must run before any
		// activity is built, and each test replaces the previous test's port.
		KaraahmetogluApplication.MobiRoller_Preferences_JSONBaseURL = base + "/JSON/GetJSOn/?accountScreenID=";
		KaraahmetogluApplication.MobiRoller_Preferences_TwitterURL = base + "/JSON/GetAveTweetUserTimeline/?userName=";
		KaraahmetogluApplication.SERVER_SESSION_START_URL = base + "/AveAnalytics/SessionStart";
		KaraahmetogluApplication.SERVER_SESSION_END_URL = base + "/AveAnalytics/SessionEnd";
		KaraahmetogluApplication.SERVER_SCREEN_DISPLAY_URL = base + "/AveAnalytics/ScreenDisplay";
		KaraahmetogluApplication.SERVER_SCREEN_CLOSE_URL = base + "/AveAnalytics/ScreenClose";
		KaraahmetogluApplication.Mobiroller_Preferences_InternalStoragePath = app().getFilesDir() + "/";
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** The texts a view shows, in order. */
	public static List<String> texts(View view, List<String> found) {
		// Walks depth first: a view's own text comes before the texts of its children, in child
		// order.
		if (view instanceof TextView) {
			found.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), found);
		}
		return found;
	}

	/** Stores the account as a first launch does: its JSON, its navigation JSON and their images. */
	public static void storeAccount() {
		// The account user name is used as the screen id, with both flags set as for any online
		// fetch.
		new JSONParser().getJSONFromLocalByID(app(), KaraahmetogluApplication.MobiRoller_Preferences_UserName, true, true);
	}

	/** Makes the served navigation JSON name the other menu kind. */
	public void menuType(String type) throws IOException {
		Path account = data.resolve("json/sampleaccount.json");
		// String.replace changes every occurrence of "type": "1" in the file, not just the first.
		Files.writeString(account, Files.readString(account).replace("\"type\": \"1\"", "\"type\": \"" + type + "\""));
	}

	public static <T extends Activity> T screen(Class<T> type, int screenId) {
		return Robolectric.buildActivity(type, new Intent().putExtra("screenId", screenId)).setup().get();
	}

	/** Starts the app from its launcher screen and returns the menu that it opens. */
	public static Intent launch() throws InterruptedException {
		return nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void offline() {
		ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection.
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	public static Intent nextStarted(Activity activity) throws InterruptedException {
		return nextStarted(activity, 20000);
	}

	/** Waits, running the main looper, for the activity to start another one; null when none. */
	public static Intent nextStarted(Activity activity, int millis) throws InterruptedException {
		// Runs millis / 25 looper turns, rounded down: 20000 gives 800 turns, and a value below 25
		// gives none and returns null at once. Starts made through the application context are
		// recorded on the application, so it is checked as a second place.
		for (int i = 0; i < millis / 25; i++) {
			ShadowLooper.idleMainLooper();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent == null) {
				intent = shadowOf(app()).getNextStartedActivity();
			}
			if (intent != null) {
				return intent;
			}
			Thread.sleep(25);
		}
		return null;
	}
}
