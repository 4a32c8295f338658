/*
 * Turns the JSON's colour objects into packed ARGB ints for text and tab states; the context
 * argument is not kept.
 */
package com.solsanix.karaahmetoglu.helpers;

import android.content.Context;
import android.graphics.Color;

import org.json.JSONObject;

/**
 * Turns the colour objects of the JSON, such as {"r":51,"g":51,"b":51,"a":1}, into colour ints.
 * The alpha runs from 0 to 1 and is 1 when left out.
 */
public class ScreenHelper {

	public ScreenHelper(Context context) {
	}

	public int getColorUnselected(JSONObject color) {
		// A missing r, g or b reads as 0; an alpha of 0.5 gives round(127.5) = 128.
		return Color.argb((int) Math.round(color.optDouble("a", 1) * 255), color.optInt("r"), color.optInt("g"), color.optInt("b"));
	}

	/**
	 * The selected state is the same colour at half its alpha.
	 */
	public int getColorSelected(JSONObject color) {
		int unselected = getColorUnselected(color);
		// Keeps the RGB bits and puts half the alpha in the top byte: alpha 255 becomes 127, so
		// 0xFF333333 becomes 0x7F333333.
		return (unselected & 0x00FFFFFF) | ((Color.alpha(unselected) / 2) << 24);
	}

	/**
	 * The colour that marks the current tab.
	 */
	public int getColorHover() {
		return Color.argb(128, 51, 153, 255);
	}
}
