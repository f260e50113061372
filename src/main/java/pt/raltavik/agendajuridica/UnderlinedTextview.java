package pt.raltavik.agendajuridica;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView with a coloured line along its bottom edge, under the text.
 */
public class UnderlinedTextview extends TextView {
	/**
	 * Thickness of the line in pixels.
	 */
	private static final int LINE_HEIGHT = 4;

	private Paint paint;

	public UnderlinedTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		// Until setColor is called the line takes the text's colour.
		setColor(getCurrentTextColor());
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The canvas follows the view's scroll, so the line is placed against the visible area.
		int left = getScrollX();
		int bottom = getScrollY() + getHeight();
		canvas.drawRect(left, bottom - LINE_HEIGHT, left + getWidth(), bottom, paint);
	}

}
