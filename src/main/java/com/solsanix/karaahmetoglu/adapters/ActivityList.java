package com.solsanix.karaahmetoglu.adapters;

/**
 * Holds the text of a single list item.
 */
public final class ActivityList {
	/**
	 * Fixed at construction; the class has no setter, so the item text never changes.
	 */
	private final String listItem;

	public ActivityList(String listItem) {
		this.listItem = listItem;
	}

	public String getListItem() {
		return listItem;
	}

}
