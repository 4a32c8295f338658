/*
 * Lays out every adapter view at once in a single row, one slot per child (child width plus
 * spacing), with the selected child in the centre. Touches go to a GestureDetector that calls back
 * into this class: a scroll moves scrollOffset and lays out again, lifting the finger rounds the
 * offset to whole slots, and a fling steps by one. selection and scrollOffset are the only scroll
 * state, and setSelection resets the offset, so the strip always comes to rest on a child.
 */
package com.solsanix.karaahmetoglu.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.solsanix.karaahmetoglu.adapters.CoverAdapterView;

/**
 * A horizontal strip of the adapter's views, centred on the selected one. Scrolling drags the
 * strip and settles on the nearest view, a fling moves the selection by one, and a tap reports
 * the view under it.
 */
public class CoverFlow extends CoverAdapterView<Adapter> implements GestureDetector.OnGestureListener {

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	private final GestureDetector detector;

	private Adapter adapter;

	private int spacing;

	private int selection;

	/**
	 * How far, in pixels, the strip has been dragged from its rest position; positive values move
	 * it right.
	 */
	private float scrollOffset;

	public CoverFlow(Context context) {
		this(context, null);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, this);
	}

	@Override
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		// All views are created at once, one child per adapter item, and they replace any earlier
		// children.
		removeAllViewsInLayout();
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			addViewInLayout(child, i, params != null ? params : generateDefaultLayoutParams(), true);
		}
		// Clamps the old selection to the new child count; with an empty adapter it becomes 0.
		setSelection(selection, false);
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
		requestLayout();
	}

	public void setSelection(int position, boolean animate) {
		// Clamped to the children: with 5 children, 7 becomes 4 and -2 becomes 0.
		selection = Math.max(0, Math.min(position, getChildCount() - 1));
		scrollOffset = 0;
		requestLayout();
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The offset shifts the whole row, so a drag moves every child together.
		int centreX = (r - l) / 2 + Math.round(scrollOffset);
		int centreY = (b - t) / 2;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			// Each slot uses that child's own width, so children of equal width get even slots:
			// with width 100, spacing 20 and selection 2, child 0 sits 240 px left of centre.
			int x = centreX + (i - selection) * (width + spacing);
			// Writing x + width - width/2 keeps the full width when it is odd: width 101 spans
			// x-50 to x+51.
			child.layout(x - width / 2, centreY - height / 2, x + width - width / 2, centreY + height - height / 2);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = detector.onTouchEvent(event);
		// On release, a dragged offset is rounded to whole slots measured by the first child: an
		// offset of -250 with a step of 120 gives round(-2.08) = -2, so the selection moves two to
		// the right and the offset resets.
		if (event.getAction() == MotionEvent.ACTION_UP && scrollOffset != 0 && getChildCount() > 0) {
			int step = getChildAt(0).getMeasuredWidth() + spacing;
			// max(1, step) keeps the divisor from being zero when the first child has zero width
			// and there is no spacing.
			setSelection(selection - Math.round(scrollOffset / Math.max(1, step)), true);
		}
		return handled;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true on down lets the detector receive the rest of the gesture.
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// distanceX is the previous position minus the current one, so subtracting it moves the
		// strip with the finger.
		scrollOffset -= distanceX;
		requestLayout();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A leftward fling (negative velocity) moves to the next child. It runs inside
		// detector.onTouchEvent before the release check, so the offset it clears is not rounded a
		// second time.
		setSelection(selection + (velocityX < 0 ? 1 : -1), true);
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Walks from the last child so that, where children overlap, the one drawn on top wins.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (e.getX() >= child.getLeft() && e.getX() < child.getRight() && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
				// The child's index is reported as its adapter position.
				return performItemClick(child, i, adapter.getItemId(i));
			}
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}
}
