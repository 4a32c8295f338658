/*
 * A footer that switches between two child views by visibility; load_more_text and
 * load_more_progress must already be among its children, so these calls only work after inflation.
 */
package com.solsanix.karaahmetoglu.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.solsanix.karaahmetoglu.R;

/**
 * List footer, inflated from load_more, that shows either its "load more" text or its progress.
 */
public class LoadMoreListItem extends LinearLayout {

	public LoadMoreListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showFooterText() {
		show(true);
	}

	public void showProgress() {
		show(false);
	}

	private void show(boolean text) {
		// GONE rather than INVISIBLE, so the hidden view takes up no space.
		findViewById(R.id.load_more_text).setVisibility(text ? VISIBLE : GONE);
		findViewById(R.id.load_more_progress).setVisibility(text ? GONE : VISIBLE);
	}
}
