// Stand-in for GreenDroid's PageIndicator (not served): one dot per page, the current one darker.
package greendroid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicator extends View {

	private static final int RADIUS = 6;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int dotCount;

	private int activeDot;

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDotCount(int dotCount) {
		this.dotCount = dotCount;
		invalidate();
	}

	public void setActiveDot(int activeDot) {
		this.activeDot = activeDot;
		invalidate();
	}

	public int getActiveDot() {
		return activeDot;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int step = RADIUS * 4;
		int x = (getWidth() - step * (dotCount - 1)) / 2;
		for (int i = 0; i < dotCount; i++, x += step) {
			paint.setColor(i == activeDot ? Color.DKGRAY : Color.LTGRAY);
			canvas.drawCircle(x, getPaddingTop() + RADIUS, RADIUS, paint);
		}
	}
}
