/*
 * Runs the app's start under Robolectric and checks what each path leaves behind. Each test first
 * readies the account JSON, the menu type or the first-time flag. It then either launches through
 * the splash or builds a menu activity directly. Where it launches, it builds the activity named
 * by the intent it gets back and checks its views, the screen it opens, toasts and the posts the
 * server received. The Fixture rule supplies the data folder, the server and the launch helpers,
 * and the app field is taken from it before each test. First-time, inner-step and language state
 * is read statically from KaraahmetogluApplication.
 */
package com.solsanix.karaahmetoglu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.ImageView;

import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;

import com.solsanix.karaahmetoglu.activities.MainActivity;
import com.solsanix.karaahmetoglu.activities.SplashActivity;
import com.solsanix.karaahmetoglu.activities.aveNavigationActivity;
import com.solsanix.karaahmetoglu.activities.aveYoutubeView;

import greendroid.widget.PageIndicator;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Splash, the two kinds of menu, push registration and push messages, as the app runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public final Fixture fixture = new Fixture();

	private KaraahmetogluApplication app;

	/**
	 * Runs inside the rule, so Fixture.app() already gives this test's application. The cast lets
	 * the tests call the app's own methods, such as getRegistrationId and setFirstTime.
	 */
	@Before
	public void app() {
		app = (KaraahmetogluApplication) Fixture.app();
	}


	@Test
	public void firstLaunchStoresTheAccountAndOpensTheGrid() throws Exception {
		// The menu type is left as the fixture sets it, and with it the splash must pick the grid
		// menu. The intent handed back is the one started for that menu.
		Intent menu = Fixture.launch();

		assertEquals(aveNavigationActivity.class.getName(), menu.getComponent().getClassName());
		// The first-time toast and the cleared flag show this launch took the first-run path. The
		// files checked next are what that path must leave in the app's files folder.
		assertEquals(app.getString(R.string.for_first_time), ShadowToast.getTextOfLatestToast());
		assertFalse(KaraahmetogluApplication.getFirstTime());
		for (String file : new String[] {"sampleaccount.json", "aveNavigation_sampleaccount.json", "splash.png", "icon_list.png", "itembg.png"}) {
			assertTrue(file, new File(app.getFilesDir(), file).isFile());
		}

		// Building the grid from that same intent starts it as the splash would have.
		aveNavigationActivity grid = Robolectric.buildActivity(aveNavigationActivity.class, menu).setup().get();
		PagedDragDropGrid items = grid.findViewById(R.id.gridview);
		// Fixture.texts gathers the texts under a view into the list it is given. The first page
		// must hold these four items in this order.
		assertEquals("[Ürünler, Haberler, Videolar, Tweetler]", Fixture.texts(items, new ArrayList<>()).toString());
		((ViewGroup) items.getChildAt(1)).getChildAt(0).performClick();
		// The grid's children are its rows, so the click went to the first item of the second row.
		// It must start the video screen with screenId 103 and set the inner step to 1.
		Intent screen = shadowOf(grid).getNextStartedActivity();
		assertEquals(aveYoutubeView.class.getName(), screen.getComponent().getClassName());
		assertEquals(103, screen.getIntExtra("screenId", 0));
		assertEquals(1, KaraahmetogluApplication.getInnerStep());
	}

	@Test
	public void gridPagesTurnSurviveARestartAndReset() {
		// With the account stored first, the grid activity is built directly, without the splash
		// or an intent.
		Fixture.storeAccount();
		ActivityController<aveNavigationActivity> controller = Robolectric.buildActivity(aveNavigationActivity.class).setup();
		PagedDragDropGrid items = controller.get().findViewById(R.id.gridview);
		PageIndicator indicator = controller.get().findViewById(R.id.page_indicator_other);

		// The test drags left from x 400 to x 100 within 20 ms at a fixed y. The grid reads this
		// as a fling with negative x velocity and no y velocity, so it turns to page 0 + 1 = 1.
		// The indicator's active dot must follow to 1 as well.
		long now = System.currentTimeMillis();
		items.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0));
		items.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 300, 300, 0));
		items.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100, 300, 0));
		assertEquals(1, items.currentPage());
		assertEquals(1, indicator.getActiveDot());
		assertEquals("[Fotoğraflar, Vitrin, İletişim, Harita]", Fixture.texts(items, new ArrayList<>()).toString());

		// recreate destroys and rebuilds the activity, so the grid must be looked up again. Page 1
		// must survive the rebuild.
		controller.recreate();
		items = controller.get().findViewById(R.id.gridview);
		assertEquals(1, items.currentPage());

		// The first item's view is kept to prove that Reset puts new item views in place.
		// Afterwards four items must show again.
		View before = ((ViewGroup) items.getChildAt(0)).getChildAt(0);
		RoboMenu menu = new RoboMenu(controller.get());
		// The options menu's first item must be Reset, and clicking that RoboMenuItem runs it.
		controller.get().onCreateOptionsMenu(menu);
		assertEquals("Reset", menu.getItem(0).getTitle());
		((RoboMenuItem) menu.getItem(0)).click();
		assertNotSame(before, ((ViewGroup) items.getChildAt(0)).getChildAt(0));
		assertEquals(4, Fixture.texts(items, new ArrayList<>()).size());
	}

	@Test
	public void firstLaunchWithTabsOpensTheTabbedMenuAndRegistersForPush() throws Exception {
		// Menu type "0" must lead the splash to the tabbed MainActivity instead of the grid.
		fixture.menuType("0");
		// The last tab's title has no language tags: it is shown as it stands.
		Path account = fixture.data.resolve("json/sampleaccount.json");
		Files.writeString(account, Files.readString(account).replace("<EN>Tasks<EN><TR>Görevler<TR>", "Görevler"));
		Intent menu = Fixture.launch();
		assertEquals(MainActivity.class.getName(), menu.getComponent().getClassName());

		MainActivity tabs = Robolectric.buildActivity(MainActivity.class, menu).setup().get();
		TabWidget widget = tabs.getTabHost().getTabWidget();
		// The account gives eleven tabs. Each tab view carries its title text and an icon, and the
		// tab bar has a background.
		assertEquals(11, widget.getTabCount());
		assertEquals("[Ürünler]", Fixture.texts(widget.getChildTabViewAt(0), new ArrayList<>()).toString());
		assertEquals("[Görevler]", Fixture.texts(widget.getChildTabViewAt(10), new ArrayList<>()).toString());
		assertNotNull(((ImageView) widget.getChildTabViewAt(0).findViewById(R.id.icon)).getDrawable());
		assertNotNull(widget.getBackground());
		// The selected tab's view is disabled while the others stay enabled.
		tabs.getTabHost().setCurrentTab(2);
		assertFalse(widget.getChildTabViewAt(2).isEnabled());
		assertTrue(widget.getChildTabViewAt(0).isEnabled());

		// The test polls up to 800 times, about 20 s in all, until the app reports a non-empty
		// registration id. Each time it idles the main looper so posted work runs, then sleeps 25
		// ms.
		String regId = "";
		for (int i = 0; i < 800 && regId.isEmpty(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
			regId = app.getRegistrationId(app);
		}
		// GoogleCloudMessaging.register, as given here, returns the first sender id, a colon and a
		// random UUID. The launch must also have posted SessionStart to the server exactly once.
		assertTrue(regId.startsWith(KaraahmetogluApplication.SENDER_ID));
		assertEquals(1, fixture.server.posts("SessionStart").size());
		// Raising the installed versionCode after registration must make getRegistrationId return
		// empty. A stored id is therefore not handed out once the app's version changes.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.versionCode++;
		assertEquals("", app.getRegistrationId(app));

		// The test builds a GCM message intent with a "message" extra and handles it synchronously
		// through handleIntent. Once the main looper runs, the app must show that text as a toast.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Fresh bread today");
		Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent();
		ShadowLooper.idleMainLooper();
		assertEquals("Fresh bread today", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void laterLaunchReadsTheStoredAccountAndOpensTheMenu() throws Exception {
		// The account is already stored, the first-time flag is cleared and Fixture.offline() has
		// run before the launch.
		Fixture.storeAccount();
		app.setFirstTime(false);
		Fixture.offline();

		Intent menu = Fixture.launch();

		assertEquals(aveNavigationActivity.class.getName(), menu.getComponent().getClassName());
		// The default language comes out as EN and the device language as en.
		assertEquals("EN", KaraahmetogluApplication.getDefaultLang());
		assertEquals("en", KaraahmetogluApplication.getDeviceLang());
		// No first-time toast on this path.
		assertNotEquals(app.getString(R.string.for_first_time), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void laterLaunchWithoutTrackingIdOrMenuTypeClosesTheSplash() throws Exception {
		// The GATrackingId line is removed from the account JSON and the menu type is set to none
		// before the account is stored.
		Path account = fixture.data.resolve("json/sampleaccount.json");
		Files.writeString(account, Files.readString(account).replace("\"GATrackingId\": \"UA-00000000-1\",", ""));
		fixture.menuType("none");
		Fixture.storeAccount();
		app.setFirstTime(false);

		// Here the splash is built by hand instead of through Fixture.launch. The test then polls
		// up to 800 times, 25 ms apart, for it to finish. With no tracking id and no menu type, it
		// must close without starting any activity.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		for (int i = 0; i < 800 && !splash.isFinishing(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
