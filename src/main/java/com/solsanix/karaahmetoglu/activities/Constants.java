/*
 * Keeps one shared list of gallery image URLs by position, which addImage can fill in any order.
 */
package com.solsanix.karaahmetoglu.activities;

import java.util.ArrayList;
import java.util.List;

/**
 * The image URLs of the photo gallery last opened, by their index in it.
 */
public final class Constants {

	public static final List<String> IMAGES = new ArrayList<String>();

	private Constants() {
	}

	public static void addImage(String url, int index) {
		// Pads with nulls so set never runs past the end: adding index 3 to an empty list leaves
		// slots 0 to 2 null.
		while (IMAGES.size() <= index) {
			IMAGES.add(null);
		}
		IMAGES.set(index, url);
	}
}
