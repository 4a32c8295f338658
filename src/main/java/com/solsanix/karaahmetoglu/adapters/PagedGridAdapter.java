/*
 * Feeds PagedDragDropGrid the navigation items as pages of rows×columns tiles. The grid sizes its
 * pages from pageCount, itemCountInPage and columnCount, then asks view(page, index) for each
 * tile. The flat position page*itemsPerPage+index indexes navItems, screenIdList and
 * screenTypeList alike, so the three must line up. A tap turns that position into an activity
 * class by name and starts it with the screen id.
 */
package com.solsanix.karaahmetoglu.adapters;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;
import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGridAdapter;

import com.solsanix.karaahmetoglu.KaraahmetogluApplication;
import com.solsanix.karaahmetoglu.activities.AveActivity;
import com.solsanix.karaahmetoglu.helpers.FileDownloader;

import greendroid.widget.PageIndicator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lays the navigation items out rows x columns a page. Each item shows its icon and its localized
 * title in the menu text colour on the item background, and a tap opens its screen. The page
 * indicator follows the page shown.
 */
public class PagedGridAdapter implements PagedDragDropGridAdapter {

	private final AveActivity activity;
	private final JSONArray navItems;
	private final int columns;
	private final int itemsPerPage;
	private final int[] screenIdList;
	private final String[] screenTypeList;
	private final int itemSize;
	private final int textColor;
	private final PageIndicator pageIndicator;
	private final Drawable itemBackground;
	private final FileDownloader fileDownloader = new FileDownloader();

	public PagedGridAdapter(AveActivity activity, PagedDragDropGrid grid, JSONArray navItems, int rows, int columns,
			int[] screenIdList, String[] screenTypeList, int itemSize, int textColor, PageIndicator pageIndicator,
			Drawable itemBackground) {
		this.activity = activity;
		// A null list is treated as empty, so pageCount is 0 and no tile is built.
		this.navItems = navItems != null ? navItems : new JSONArray();
		this.columns = columns;
		// Kept at least 1 so pageCount and itemCountInPage never divide by zero when rows or
		// columns is 0.
		this.itemsPerPage = Math.max(1, rows * columns);
		this.screenIdList = screenIdList;
		this.screenTypeList = screenTypeList;
		this.itemSize = itemSize;
		this.textColor = textColor;
		this.pageIndicator = pageIndicator;
		this.itemBackground = itemBackground;
		pageIndicator.setDotCount(pageCount());
	}

	@Override
	public int pageCount() {
		// Ceiling division: 10 items at 3×3 gives (10+8)/9 = 2 pages.
		return (navItems.length() + itemsPerPage - 1) / itemsPerPage;
	}

	@Override
	public int itemCountInPage(int page) {
		// A full page gives itemsPerPage, the last page the remainder, and a page past the end 0:
		// with 10 items and 9 per page, page 1 gives min(9, 1) = 1 and page 2 gives max(0, -8) =
		// 0.
		return Math.max(0, Math.min(itemsPerPage, navItems.length() - page * itemsPerPage));
	}

	@Override
	public int columnCount() {
		return columns;
	}

	@Override
	public View view(int page, int index) {
		// Marks the page of the tile being built as active, so the indicator follows whichever
		// page the grid asked for last.
		pageIndicator.setActiveDot(page);
		// Page 1, index 2 at 9 per page is position 11 in the flat lists.
		final int position = page * itemsPerPage + index;
		JSONObject item = navItems.optJSONObject(position);

		LinearLayout view = new LinearLayout(activity);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setGravity(Gravity.CENTER);
		if (itemBackground != null) {
			// Each tile gets its own drawable from the shared constant state, so bounds and state
			// set on one tile do not change the others.
			view.setBackgroundDrawable(itemBackground.getConstantState().newDrawable());
		}
		ImageView icon = new ImageView(activity);
		JSONObject iconImage = item.optJSONObject("iconImage");
		if (iconImage != null) {
			// Reads the "<name>.png" file that FileDownloader stored for the item's iconImage
			// object.
			icon.setImageDrawable(fileDownloader.ImageFromPath(KaraahmetogluApplication.Mobiroller_Preferences_FilePath + "/" + iconImage.optString("name") + ".png"));
		}
		int iconSize = activity.getIconScale(columns);
		view.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
		TextView title = new TextView(activity);
		title.setText(activity.getLocalizedTitle(activity, item.optString("title")));
		title.setTextColor(textColor);
		title.setGravity(Gravity.CENTER);
		view.addView(title);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
		int margin = activity.getHeightForDevice(5);
		params.setMargins(margin, margin, margin, margin);
		view.setLayoutParams(params);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is final and captured for each tile, so each listener opens its own
				// item.
				open(position);
			}
		});
		return view;
	}

	private void open(int position) {
		try {
			// The screen type must be the simple name of a class in the activities package; an
			// unknown name is only logged, and the tap then does nothing.
			Intent intent = new Intent(activity, Class.forName("com.solsanix.karaahmetoglu.activities." + screenTypeList[position]));
			intent.putExtra("screenId", screenIdList[position]);
			((KaraahmetogluApplication) activity.getApplication()).setInnerStep(1);
			activity.startActivity(intent);
		} catch (ClassNotFoundException e) {
			Log.d("PagedGridAdapter", "no screen " + screenTypeList[position]);
		}
	}
}
