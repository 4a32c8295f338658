/*
 * Replaces Robolectric's tab shadows with empty ones, so the framework's own TabActivity, TabHost
 * and TabSpec code runs. LocalActivityManager.startActivity is the one method taken over, so that
 * each tab gets a real activity's window as its content.
 */
package com.solsanix.karaahmetoglu;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows of TabActivity, TabHost and its TabSpec fake the tabs; these let the
 * framework's tab code run as on a device. Robolectric cannot launch a tab's activity inside its
 * TabActivity, so each tab's activity is built and resumed as the device would, and its window
 * handed to the tab. robolectric.properties names these shadows.
 */
public final class RealTabs {

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class TabActivities {

		/**
		 * Activities are keyed by tab id, so switching back to a tab reuses the activity first
		 * built for it.
		 */
		private final Map<String, Activity> started = new HashMap<>();

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = started.get(id);
			if (activity == null) {
				// Built through create, start and resume, as a device would take a newly shown
				// tab, before its window is handed back to the TabHost.
				activity = Robolectric.buildActivity(screen, intent).create().start().resume().get();
				started.put(id, activity);
			}
			return activity.getWindow();
		}
	}
}
