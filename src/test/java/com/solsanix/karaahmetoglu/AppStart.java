/*
 * Runs under Robolectric so a whole launch can be watched. Fixture serves the data, Fixture.launch
 * builds SplashActivity and waits for the menu Intent it starts, and that menu is then built and
 * its visible texts are printed tab by tab or page by page.
 */
package com.solsanix.karaahmetoglu;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabWidget;

import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;

import com.solsanix.karaahmetoglu.activities.MainActivity;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: serves the stand-in's data on this machine, launches the app from its
 * splash as a device would and prints the menu that it opens. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {


	@Rule
	public final Fixture fixture = new Fixture();

	@Test
	public void start() throws Exception {
		System.out.println("API server stand-in at " + fixture.server.base());
		Intent menu = Fixture.launch();
		// The Intent names its target only by class name, so the class is loaded by reflection;
		// asSubclass throws if that class is not an Activity.
		Class<? extends Activity> kind = Class.forName(menu.getComponent().getClassName()).asSubclass(Activity.class);
		Activity shown = Robolectric.buildActivity(kind, menu).setup().get();
		System.out.println("Splash opened " + shown.getClass().getSimpleName());
		// A MainActivity menu shows its items as tabs, and any other menu is read as a paged
		// drag-and-drop grid.
		if (shown instanceof MainActivity) {
			TabWidget tabs = ((MainActivity) shown).getTabHost().getTabWidget();
			for (int i = 0; i < tabs.getTabCount(); i++) {
				System.out.println("  tab " + i + ": " + Fixture.texts(tabs.getChildTabViewAt(i), new ArrayList<>()));
			}
		} else {
			PagedDragDropGrid grid = shown.findViewById(R.id.gridview);
			// The loop goes on only while the grid reports the page being counted, so it ends once
			// restoreCurrentPage(page + 1) leaves the grid on some other page.
			for (int page = 0; page == grid.currentPage(); page++) {
				System.out.println("  page " + page + ": " + Fixture.texts(grid, new ArrayList<>()));
				grid.restoreCurrentPage(page + 1);
			}
		}
	}
}
