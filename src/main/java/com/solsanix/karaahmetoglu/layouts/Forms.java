/*
 * Builds a vertical form from a screen's table items, using one font, colour and size read once
 * from the screen JSON. Contact rows come from the email, phone and map adapters and get a click
 * that starts the matching intent through the activity; every other item becomes a labelled
 * EditText. The returned layout is not attached to anything, so the caller must add it to its
 * screen.
 */
package com.solsanix.karaahmetoglu.layouts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsanix.karaahmetoglu.activities.AveActivity;
import com.solsanix.karaahmetoglu.adapters.EmailAdapter;
import com.solsanix.karaahmetoglu.adapters.MapAdapter;
import com.solsanix.karaahmetoglu.adapters.PhoneAdapter;
import com.solsanix.karaahmetoglu.helpers.ScreenHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds a form from the screen's table items, one row per item by its "type": "email", "phone"
 * and "map" rows show the item's "value" and open mail, the dialler or a map for it; any other
 * type is an input field labelled with the item's localized "title".
 */
public class Forms {

	private final Context context;

	private final AveActivity activity;

	public Forms(Context context, AveActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	public View generateForm(JSONArray tableItems, JSONObject screenJson) {
		Typeface font = null;
		// A missing font name, or the text null, leaves font null, so the default typeface is
		// used.
		if (!screenJson.optString("tableFontName", "null").equals("null")) {
			font = Typeface.createFromAsset(context.getAssets(), "fonts/" + screenJson.optString("tableFontName") + ".ttf");
		}
		JSONObject colorJson = screenJson.optJSONObject("tableTextColor");
		// No colour object means black text.
		int color = colorJson == null ? Color.BLACK : new ScreenHelper(context).getColorUnselected(colorJson);
		// The size is 16 when the screen does not set one.
		int size = screenJson.optInt("tableFontSize", 16);

		LinearLayout form = new LinearLayout(context);
		form.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < tableItems.length(); i++) {
			JSONObject item = tableItems.optJSONObject(i);
			String type = item.optString("type");
			String value = item.optString("value");
			View row;
			Intent open = null;
			if (type.equals("email")) {
				// Each adapter is built for a single value and asked for its only row, position 0.
				row = new EmailAdapter(context, value, font, color, size).getView(0, null, form);
				open = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + value));
			} else if (type.equals("phone")) {
				row = new PhoneAdapter(context, value, font, color, size).getView(0, null, form);
				open = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value));
			} else if (type.equals("map")) {
				row = new MapAdapter(context, value, font, color, size).getView(0, null, form);
				// geo:0,0?q= asks a map app to search for the encoded value instead of showing
				// fixed coordinates.
				open = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(value)));
			} else {
				row = inputField(activity.getLocalizedTitle(context, item.optString("title")), font, color, size);
			}
			if (open != null) {
				// A final copy is needed so the anonymous listener can capture it.
				final Intent intent = open;
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.startActivity(intent);
					}
				});
			}
			form.addView(row);
		}
		return form;
	}

	private View inputField(String label, Typeface font, int color, int size) {
		LinearLayout field = new LinearLayout(context);
		field.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(context);
		title.setText(label);
		title.setTypeface(font);
		title.setTextColor(color);
		title.setTextSize(size);
		field.addView(title);
		field.addView(new EditText(context));
		return field;
	}
}
