// Stand-in for the PagedDragDropGrid library's grid view (not served): a small paged grid. It
// shows one page of the adapter's items in rows of columnCount, and a horizontal swipe turns the
// page and tells the listener. Items are not dragged.
package ca.laplanete.mobile.pageddragdropgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class PagedDragDropGrid extends LinearLayout {

	private PagedDragDropGridAdapter adapter;

	private OnPageChangedListener listener;

	private int currentPage;

	private final GestureDetector detector;

	public PagedDragDropGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return Math.abs(velocityX) > Math.abs(velocityY)
						&& scrollToPage(currentPage + (velocityX < 0 ? 1 : -1));
			}
		});
	}

	public void setAdapter(PagedDragDropGridAdapter adapter) {
		this.adapter = adapter;
		showPage();
	}

	public void setOnPageChangedListener(OnPageChangedListener listener) {
		this.listener = listener;
	}

	public int currentPage() {
		return currentPage;
	}

	public void restoreCurrentPage(int page) {
		currentPage = page;
		showPage();
	}

	public void notifyDataSetChanged() {
		showPage();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// A page turned by this event takes its items away before they see the event, so a swipe
		// that ends on an item does not also tap it.
		detector.onTouchEvent(event);
		super.dispatchTouchEvent(event);
		return true;
	}

	private boolean scrollToPage(int page) {
		if (adapter == null || page < 0 || page >= adapter.pageCount()) {
			return false;
		}
		currentPage = page;
		showPage();
		if (listener != null) {
			listener.onPageChanged(this, page);
		}
		return true;
	}

	private void showPage() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		currentPage = Math.max(0, Math.min(currentPage, adapter.pageCount() - 1));
		int columns = Math.max(1, adapter.columnCount());
		LinearLayout row = null;
		for (int i = 0; i < adapter.itemCountInPage(currentPage); i++) {
			if (i % columns == 0) {
				row = new LinearLayout(getContext());
				addView(row);
			}
			row.addView(adapter.view(currentPage, i));
		}
	}
}
