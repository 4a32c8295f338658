/*
 * Tests the path screen JSON takes from the server into the app's files, the analytics posts sent
 * as screens open and close, and the helpers on AveActivity and KaraahmetogluApplication that
 * screens use for language, sizes, steps, registration, location and cache. The Fixture rule
 * supplies the server and URLs. The posting tests use a counting HttpServer of their own, whose
 * answers can be set one by one.
 */
package com.solsanix.karaahmetoglu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.solsanix.karaahmetoglu.activities.AveActivity;
import com.solsanix.karaahmetoglu.activities.aveFormView;
import com.solsanix.karaahmetoglu.activities.aveMainListView;
import com.solsanix.karaahmetoglu.helpers.JSONParser;
import com.solsanix.karaahmetoglu.util.ServerUtilities;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The screen JSON's way from the server to the files, the analytics posts, and the base screen's
 * and the application's rules that the screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DataAndAnalyticsTest {

	@Rule
	public final Fixture fixture = new Fixture();

	private KaraahmetogluApplication app;

	@Before
	public void app() {
		app = (KaraahmetogluApplication) Fixture.app();
	}

	/** A server that answers the given statuses in turn, then 200, counting the requests. */
	private static HttpServer answering(AtomicInteger requests, int... statuses) throws IOException {
		// Port 0 lets the system pick a free port on the loopback address. Each answer has no
		// body: length -1 tells HttpServer to send none.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			int n = requests.getAndIncrement();
			// For statuses (500, 500), requests 0 and 1 get 500, and every later request gets 200.
			exchange.sendResponseHeaders(n < statuses.length ? statuses[n] : 200, -1);
			exchange.close();
		});
		server.start();
		return server;
	}

	@Test
	public void screenOpenedOnlinePostsItsDisplayAndBackAndDestroyPostTheirs() {
		ActivityController<aveFormView> controller = Robolectric.buildActivity(aveFormView.class,
				new android.content.Intent().putExtra("screenId", 107)).setup();

		// posts collects each form that was posted to the named analytics path, in the order
		// received.
		Map<String, String> display = fixture.server.posts("ScreenDisplay").get(0);
		assertEquals("sampleaccount", display.get("accountName"));
		assertEquals(KaraahmetogluApplication.getStoredDeviceId(), display.get("udid"));
		assertEquals("107", display.get("accountScreenId"));
		assertEquals(KaraahmetogluApplication.getDefaultLang(), display.get("locale"));
		assertEquals(app.getRegistrationId(app), display.get("token"));
		assertEquals("1", display.get("OSType"));

		// A back press has to post ScreenClose for the screen's id, and destroying the activity
		// has to post SessionEnd for the account.
		controller.get().onBackPressed();
		assertEquals("107", fixture.server.posts("ScreenClose").get(0).get("accountScreenId"));
		controller.destroy();
		assertEquals("sampleaccount", fixture.server.posts("SessionEnd").get(0).get("accountName"));
	}

	@Test
	public void postFailsOnAnErrorAnswerAndIsRetried() throws Exception {
		AtomicInteger requests = new AtomicInteger();
		HttpServer server = answering(requests, 500, 500);
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/AveAnalytics/ScreenClose";
		try {
			// The direct post takes the first 500 and throws. PostScreenClose then meets the
			// second 500 and tries again until it gets the 200, so the server counts 3 requests in
			// all.
			ServerUtilities.post(url, Collections.singletonMap("udid", "1"));
			fail("a 500 answer must throw");
		} catch (IOException expected) {
		}
		AveActivity.PostScreenClose(app, "sampleaccount", "1", "107", "", url);
		assertEquals(3, requests.get());
		server.stop(0);
	}

	@Test
	public void screenJsonComesFromTheServerThenFromTheStoredCopy() throws Exception {
		JSONParser parser = new JSONParser();
		// An id the server has no file for gives null.
		assertNull(parser.getJSONFromLocalByID(app, "999", true, true));

		assertNotNull(parser.getJSONFromLocalByID(app, "105", true, true));
		assertTrue(new File(app.getFilesDir(), "105.json").isFile());
		// Once the served file is gone, both later reads still give 3 images, from the 105.json
		// that the first read stored.
		Files.delete(fixture.data.resolve("json/105.json"));
		assertEquals(3, parser.getJSONFromLocalByID(app, "105", true, true).getJSONArray("images").length());
		assertEquals(3, parser.getJSONFromLocalByID(app, "105", false, false).getJSONArray("images").length());
	}

	@Test
	public void localizedTitlesFallBackToTheDefaultLanguage() {
		AveActivity screen = Fixture.screen(aveMainListView.class, 101);
		app.setDeviceLang(app);
		app.setDefaultLang(app, "TR");

		// The default language is set to TR after the device language. A title tagged for both
		// languages still gives the EN text, a TR-only title falls back to the default, and
		// untagged text is returned as it is.
		assertEquals("Home", screen.getLocalizedTitle(app, "<EN>Home<EN><TR>Anasayfa<TR>"));
		assertEquals("Anasayfa", screen.getLocalizedTitle(app, "<TR>Anasayfa<TR>"));
		assertEquals("Home", screen.getLocalizedTitle(app, "Home"));
	}

	@Test
	public void sizesScaleToTheScreenLessTheTabBarWhenTabsShow() {
		AveActivity screen = Fixture.screen(aveMainListView.class, 101);
		int height = screen.getDeviceHeight();
		// The tab height counts only while tabs are active. On an 800-pixel-high device, the
		// standard height would map to 800 with tabs off and 700 with tabs on, while widths stay
		// the same.
		app.setTabHeight(app, 100);

		app.setTabActive(app, false);
		assertEquals(height, screen.getHeightForDevice(KaraahmetogluApplication.MobiRoller_Preferences_StandardHeight));
		app.setTabActive(app, true);
		assertEquals(height - 100, screen.getHeightForDevice(KaraahmetogluApplication.MobiRoller_Preferences_StandardHeight));
		assertEquals(screen.getDeviceWidth(), screen.getWidthForDevice(KaraahmetogluApplication.MobiRoller_Preferences_StandardWidth));
	}

	@Test
	public void screenJsonWithNullTextsAndNoTextColorStillBuildsTheScreen() throws Exception {
		Path json = fixture.data.resolve("json/107.json");
		String form = Files.readString(json);
		// mainImageHeight becomes the string "null" and the text colour object becomes a JSON
		// null. The form still builds its four rows, and the text colour stays fully opaque.
		Files.writeString(json, form.replace("\"mainImageHeight\": \"80\"", "\"mainImageHeight\": \"null\"").replaceAll("\"contentTextColor\": \\{[^}]*\\}", "\"contentTextColor\": null"));
		aveFormView screen = Fixture.screen(aveFormView.class, 107);
		assertEquals(4, ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.form_widget)).getChildAt(0)).getChildCount());
		assertEquals(0xFF, Color.alpha(((TextView) screen.findViewById(R.id.form_text)).getCurrentTextColor()));
		// A device refuses a window type change once the window is added.
		assertNotEquals(WindowManager.LayoutParams.TYPE_KEYGUARD, screen.getWindow().getAttributes().type);

		// The image object becomes the string "null". The image must be hidden both online and,
		// from the stored copy, offline.
		Files.writeString(json, form.replace("{\"name\": \"main\", \"imageURL\": \"{base}/img/main.png\"}", "\"null\""));
		assertEquals(View.GONE, Fixture.screen(aveFormView.class, 107).findViewById(R.id.form_img).getVisibility());
		Fixture.offline();
		assertEquals(View.GONE, Fixture.screen(aveFormView.class, 107).findViewById(R.id.form_img).getVisibility());
	}

	@Test
	public void locationFallsBackToTheNetworkWhenGpsIsOff() {
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With GPS off and only a network fix known, the application's onCreate has to take its
		// latitude from the network provider.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(41.0082);
		location.setLongitude(28.9784);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);

		app.onCreate();

		assertEquals("41.0082", app.getLatitude());
	}

	@Test
	public void innerStepsAddUpAndRegistrationExpires() {
		// Steps add onto the reset value: 0 + 2 − 3 gives −1.
		app.setInnerDefault();
		app.setInnerStep(2);
		app.setInnerStep(-3);
		assertEquals(-1, KaraahmetogluApplication.getInnerStep());

		// A fresh application has no registration id stored, so it counts as expired until one is
		// set.
		assertTrue(app.isRegistrationExpired());
		app.setRegistrationId(app, "reg-1");
		assertFalse(app.isRegistrationExpired());
		assertEquals("reg-1", app.getRegistrationId(app));
	}

	@Test
	public void loadMoreFooterAndCacheTrim() throws Exception {
		AveActivity screen = Fixture.screen(aveMainListView.class, 101);
		ListView list = screen.findViewById(R.id.content_list);
		// The first call comes before setLoadMoreViews has made the footer, so loadOlderItems has
		// to cope without one. After the footer is set, a call swaps its text for the progress
		// view.
		screen.loadOlderItems();
		screen.setLoadMoreViews(app, list);
		assertEquals(android.view.View.VISIBLE, screen.footerView.findViewById(R.id.load_more_text).getVisibility());
		screen.loadOlderItems();
		assertEquals(android.view.View.VISIBLE, screen.footerView.findViewById(R.id.load_more_progress).getVisibility());
		assertEquals(android.view.View.GONE, screen.footerView.findViewById(R.id.load_more_text).getVisibility());

		// trimCache has to remove a plain file placed in the app's cache directory.
		Files.writeString(new File(app.getCacheDir(), "old").toPath(), "x");
		AveActivity.trimCache(app);
		assertFalse(new File(app.getCacheDir(), "old").exists());
	}
}
