/*
 * Tests each content screen by building it with Fixture.screen and a screenId, so it fetches that
 * id's JSON from the server the Fixture rule starts. To vary what a screen receives, a test
 * rewrites files under fixture.data before building it. Starts are checked in one of two ways:
 * directly through the shadow, when the click must start the next screen at once, or through
 * Fixture.nextStarted, which keeps running the main looper for work done in the background. The
 * app field is filled before every test for string resources and step state.
 */
package com.solsanix.karaahmetoglu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.solsanix.karaahmetoglu.activities.ImagePagerActivity;
import com.solsanix.karaahmetoglu.activities.VideoActivity;
import com.solsanix.karaahmetoglu.activities.aveCoverView;
import com.solsanix.karaahmetoglu.activities.aveFormView;
import com.solsanix.karaahmetoglu.activities.aveHotelInsideReservationView;
import com.solsanix.karaahmetoglu.activities.aveHotelTaskView;
import com.solsanix.karaahmetoglu.activities.aveIntroMessage;
import com.solsanix.karaahmetoglu.activities.aveMP3View;
import com.solsanix.karaahmetoglu.activities.aveMainListView;
import com.solsanix.karaahmetoglu.activities.aveMapView;
import com.solsanix.karaahmetoglu.activities.avePhotoGalleryView;
import com.solsanix.karaahmetoglu.activities.aveRSSContentView;
import com.solsanix.karaahmetoglu.activities.aveRSSView;
import com.solsanix.karaahmetoglu.activities.aveTweetView;
import com.solsanix.karaahmetoglu.activities.aveWeatherView;
import com.solsanix.karaahmetoglu.activities.aveYoutubeView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Each content screen opened as the menus open it: an Intent with its screenId, its JSON from the
 * API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {

	/**
	 * The rule gives each test a fresh copy of the data and its own server, and points the app's
	 * URLs at it before the test body runs.
	 */
	@Rule
	public final Fixture fixture = new Fixture();

	private KaraahmetogluApplication app;

	@Before
	public void app() {
		app = (KaraahmetogluApplication) Fixture.app();
	}

	/**
	 * getChildAt counts only the rows that are laid out, so the index matches the item position
	 * only while the first row is on screen, as it is in these short lists. The position is also
	 * passed as the item id.
	 */
	private static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/**
	 * Throws if the row has no view with that id or if the view is not a TextView.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * A down and an up at the same point, 50 ms apart and with no move between them, so the view
	 * sees a tap and not a drag or a fling.
	 */
	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void listItemsOpenTheirScreensButMinusOneOpensNone() throws Exception {
		// Screen 101 is the main list: its first item leads to screen 103, and its third item has
		// no target.
		aveMainListView list = Fixture.screen(aveMainListView.class, 101);
		AdapterView<?> items = list.findViewById(R.id.content_list);
		assertEquals(View.VISIBLE, list.findViewById(R.id.content_text).getVisibility());

		click(items, 0);
		Intent screen = Fixture.nextStarted(list);
		assertEquals(aveYoutubeView.class.getName(), screen.getComponent().getClassName());
		assertEquals(103, screen.getIntExtra("screenId", 0));

		click(items, 2);
		// An absent start shows only as a timeout, so the wait is cut to 500 ms, which is 20 turns
		// of the looper.
		assertNull(Fixture.nextStarted(list, 500));
		assertEquals(View.GONE, items.getChildAt(2).findViewById(R.id.arrow_image).getVisibility());
	}

	@Test
	public void emptyContentTextHidesTheText() throws Exception {
		Path screen = fixture.data.resolve("json/101.json");
		// The pattern matches each contentText value that holds no quote character and empties it.
		// The three list items stay, which shows that only the text view is hidden.
		Files.writeString(screen, Files.readString(screen).replaceAll("\"contentText\": \"[^\"]*\"", "\"contentText\": \"\""));

		aveMainListView list = Fixture.screen(aveMainListView.class, 101);

		assertEquals(View.GONE, list.findViewById(R.id.content_text).getVisibility());
		assertEquals(3, ((AdapterView<?>) list.findViewById(R.id.content_list)).getCount());
	}

	@Test
	public void itemsOfAnUnknownScreenTypeOpenNothing() throws Exception {
		for (String name : new String[] {"json/101.json", "json/106.json"}) {
			Path json = fixture.data.resolve(name);
			// Both the list JSON and the cover JSON get a screen type that no screen class has, so
			// a tap on either must find no target.
			Files.writeString(json, Files.readString(json).replace("\"aveYoutubeView\"", "\"aveGone\"").replace("\"aveFormView\"", "\"aveGone\""));
		}
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		// Background threads report to the default handler, so it is swapped for a collector that
		// records the exceptions instead of letting them pass. The finally block puts the old
		// handler back for later tests.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			aveMainListView list = Fixture.screen(aveMainListView.class, 101);
			click(list.findViewById(R.id.content_list), 0);
			assertNull(Fixture.nextStarted(list, 1000));

			aveCoverView covers = Fixture.screen(aveCoverView.class, 106);
			// Idling lets the cover flow lay out, so getWidth and getHeight give its real size and
			// the tap lands at its centre rather than at 0,0.
			ShadowLooper.idleMainLooper();
			View flow = covers.findViewById(R.id.coverflow);
			tap(flow, flow.getWidth() / 2f, flow.getHeight() / 2f);
			assertNull(Fixture.nextStarted(covers, 1000));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		// Comparing the text with "[]" puts any collected exception into the failure message.
		assertEquals("[]", crashes.toString());
	}

	@Test
	public void offlineListReadsTheStoredCopy() throws Exception {
		Path json = fixture.data.resolve("json/101.json");
		// The main image object is replaced by null. The online opening on the next line comes
		// first; the offline opening after it must then get by on what that first opening left
		// behind.
		Files.writeString(json, Files.readString(json).replace("{\"name\": \"main\", \"imageURL\": \"{base}/img/main.png\"}", "null"));
		Fixture.screen(aveMainListView.class, 101);
		Fixture.offline();

		aveMainListView list = Fixture.screen(aveMainListView.class, 101);
		AdapterView<?> items = list.findViewById(R.id.content_list);
		assertEquals(View.GONE, list.findViewById(R.id.content_img).getVisibility());

		assertEquals("İletişim", text(items.getChildAt(1), R.id.content_list_title));
		click(items, 1);
		// Read straight from the shadow rather than waited for, so the offline click has to start
		// the form screen during the click itself.
		Intent screen = shadowOf(list).getNextStartedActivity();
		assertEquals(aveFormView.class.getName(), screen.getComponent().getClassName());
		assertEquals(107, screen.getIntExtra("screenId", 0));
	}

	@Test
	public void rssItemOpensItsArticleWhoseMailShareOpens() {
		aveRSSView rss = Fixture.screen(aveRSSView.class, 102);
		AdapterView<?> items = rss.findViewById(R.id.rss_list);
		// The first item has neither an enclosure nor a description text.
		assertEquals(2, items.getCount());
		assertEquals("New shop opens", text(items.getChildAt(0), R.id.rss_list_title));

		click(items, 1);
		Intent article = shadowOf(rss).getNextStartedActivity();
		assertEquals("Winter menu", article.getStringExtra("title"));
		assertEquals(fixture.server.base() + "/news/2", article.getStringExtra("link"));

		// The Intent that the RSS list started is used to build the article screen, so the title
		// and link it shows come only from the extras the list put in.
		aveRSSContentView content = Robolectric.buildActivity(aveRSSContentView.class, article).setup().get();
		WebView page = content.findViewById(R.id.rss_webview);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Winter menu"));
		LinearLayout bar = content.findViewById(R.id.linearbar);
		// The share bar has three buttons. The first starts nothing here, and the third starts a
		// chooser that carries the mail Intent in EXTRA_INTENT.
		assertEquals(3, bar.getChildCount());
		bar.getChildAt(0).performClick();
		assertNull(shadowOf(content).getNextStartedActivity());
		bar.getChildAt(2).performClick();
		Intent chooser = shadowOf(content).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Winter menu", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(fixture.server.base() + "/news/2", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void feedThatIsNotXmlSaysThereIsAProblem() throws Exception {
		// A JSON body in place of the feed XML makes parsing fail, and the screen reports that
		// through the generic problem toast.
		Files.writeString(fixture.data.resolve("rss/news.xml"), "{\"not\": \"a feed\"}");

		Fixture.screen(aveRSSView.class, 102);

		assertEquals(app.getString(R.string.there_is_problem_try_again), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void videosShowTheirLengthAndOpenTheirPage() {
		aveYoutubeView videos = Fixture.screen(aveYoutubeView.class, 103);
		AdapterView<?> items = videos.findViewById(R.id.video_list);
		// Lengths are shown as minutes and seconds, with the seconds padded to two digits, as 1:01
		// shows.
		assertEquals("2:05", text(items.getChildAt(0), R.id.duration));
		assertEquals("1:01", text(items.getChildAt(1), R.id.duration));

		click(items, 0);
		Intent video = shadowOf(videos).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		VideoActivity player = Robolectric.buildActivity(VideoActivity.class, video).setup().get();
		// The player's layout has the WebView as the first child of the content frame; the cast
		// fails if anything else comes before it.
		WebView page = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(fixture.server.base() + "/video/1", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void tweetsShowTheStandInsTweets() {
		aveTweetView tweets = Fixture.screen(aveTweetView.class, 104);
		AdapterView<?> items = tweets.findViewById(R.id.twitter_list);

		assertEquals(2, items.getCount());
		assertEquals("Harvest days are here.", text(items.getChildAt(1), R.id.twitter_text));
	}

	@Test
	public void galleryTapOpensThePagerAtThatImage() throws Exception {
		avePhotoGalleryView gallery = Fixture.screen(avePhotoGalleryView.class, 105);
		AdapterView<?> grid = gallery.findViewById(R.id.gallery_grid_view);
		assertEquals(3, grid.getCount());

		click(grid, 2);
		Intent pager = shadowOf(gallery).getNextStartedActivity();
		ImagePagerActivity images = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
		ViewPager view = (ViewPager) ((ViewGroup) images.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(3, view.getAdapter().getCount());
		// The pager holds all three gallery images and opens at the tapped index, 2.
		assertEquals(2, view.getCurrentItem());

		// When images is null, the grid ends up with no items rather than crashing the screen.
		Files.writeString(fixture.data.resolve("json/105.json"), "{\"images\": null}");
		gallery = Fixture.screen(avePhotoGalleryView.class, 105);
		assertEquals(0, ((AdapterView<?>) gallery.findViewById(R.id.gallery_grid_view)).getCount());
	}

	@Test
	public void coverTapOpensItsScreenAndAFlingMovesTheStrip() throws Exception {
		aveCoverView covers = Fixture.screen(aveCoverView.class, 106);
		ShadowLooper.idleMainLooper();
		View flow = covers.findViewById(R.id.coverflow);
		float x = flow.getWidth() / 2f;
		float y = flow.getHeight() / 2f;
		tap(flow, x, y);

		Intent screen = Fixture.nextStarted(covers);
		assertEquals(aveFormView.class.getName(), screen.getComponent().getClassName());
		assertEquals(107, screen.getIntExtra("screenId", 0));

		// A drag from 100 px right of centre to 100 px left of it within 20 ms. After the looper
		// settles, the same centre tap opens the map screen instead of the form, which shows that
		// the strip has moved to another cover.
		long now = SystemClock.uptimeMillis();
		flow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x + 100, y, 0));
		flow.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y, 0));
		flow.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x - 100, y, 0));
		ShadowLooper.idleMainLooper();
		tap(flow, x, y);
		assertEquals(aveMapView.class.getName(), Fixture.nextStarted(covers).getComponent().getClassName());
	}

	@Test
	public void formShowsItsRowsAndDialsThePhone() {
		aveFormView form = Fixture.screen(aveFormView.class, 107);
		// The rows sit inside the first child of form_widget, not in form_widget itself.
		ViewGroup rows = (ViewGroup) ((ViewGroup) form.findViewById(R.id.form_widget)).getChildAt(0);

		assertEquals(4, rows.getChildCount());
		assertEquals("info@karaahmetoglu.example", text(rows.getChildAt(1), R.id.mail_address));
		// The third row holds the phone number. ACTION_DIAL only opens the dialer with the number
		// filled in, so no call permission is needed.
		rows.getChildAt(2).performClick();
		Intent dial = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+902120000000", dial.getDataString());
	}

	@Test
	public void mapHasTheTypeAndMarkerOfItsJson() {
		aveMapView map = Robolectric.buildActivity(aveMapView.class, new Intent().putExtra("screenId", 108)).setup().get();
		SupportMapFragment fragment = (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map);

		assertEquals(GoogleMap.MAP_TYPE_HYBRID, fragment.getMap().getMapType());
		// The test expects the first child of the map fragment's view to be a TextView that lists
		// the map's markers.
		TextView shown = (TextView) ((ViewGroup) fragment.getView()).getChildAt(0);
		assertTrue(shown.getText().toString().contains("marker Merkez @ 41.0125"));
	}

	@Test
	public void placeholdersAreUnderConstructionAndTwoKeepTheirStep() {
		// All five classes show only the under-construction text as their single content view for
		// screen 109.
		for (Class<? extends Activity> type : Arrays.asList(aveMP3View.class, aveIntroMessage.class,
				aveHotelInsideReservationView.class, aveWeatherView.class, aveHotelTaskView.class)) {
			Activity screen = Fixture.screen(type, 109);
			TextView shown = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(app.getString(R.string.under_construction), shown.getText());
		}
		for (Class<? extends Activity> type : Arrays.asList(aveWeatherView.class, aveHotelTaskView.class)) {
			// The inner step is reset and set to 1 before each screen opens. Screen 110 has to
			// hide the tab bar, and a back press from that screen has to leave the step at -1.
			app.setInnerDefault();
			app.setInnerStep(1);
			Activity screen = Fixture.screen(type, 110);
			assertFalse(KaraahmetogluApplication.getTabActive());
			screen.onBackPressed();
			assertEquals(-1, KaraahmetogluApplication.getInnerStep());
		}
	}

	@Test
	public void networkScreensOfflineAskForAConnection() {
		// Each toast record is reset per screen, so the latest toast belongs to the type under
		// test. The class name labels any failure, and screenId 102 is shared because only the
		// toast is checked.
		Fixture.offline();
		for (Class<? extends Activity> type : Arrays.asList(aveRSSView.class, aveYoutubeView.class, aveTweetView.class, avePhotoGalleryView.class)) {
			ShadowToast.reset();
			Fixture.screen(type, 102);
			assertEquals(type.getSimpleName(), app.getString(R.string.please_check_your_internet_connection), ShadowToast.getTextOfLatestToast());
		}
	}
}
