package pt.raltavik.agendajuridica.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import java.util.ArrayList;

/**
 * Letter index beside a list. The letters are drawn top to bottom in the given order, and
 * touching or sliding over one moves the list to its first row.
 */
public class SideBar extends View {
	private static final int TEXT_COLOR = 0xFF555555;
	/**
	 * Largest letter size in sp; letters shrink when the bar is too short for this.
	 */
	private static final float TEXT_SIZE_SP = 12;

	private ListView list;
	private ArrayList<String> letters = new ArrayList<String>();
	private Paint paint;

	public SideBar(Context context) {
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(TEXT_COLOR);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setFakeBoldText(true);
	}

	/**
	 * The list to move and the letters to show, e.g. "A", "B". The letters list is kept, not
	 * copied.
	 */
	public void setListView(ListView list, ArrayList<String> letters) {
		this.list = list;
		this.letters = letters;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters == null || letters.size() == 0)
			return;

		// every letter gets an equal slice of the height
		float slice = (float) getHeight() / letters.size();
		float maxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				TEXT_SIZE_SP, getResources().getDisplayMetrics());
		paint.setTextSize(Math.min(maxSize, slice * 0.9f));

		float x = getWidth() / 2f;
		// offset from a slice's middle to the baseline that centres the text in it
		float centre = -(paint.ascent() + paint.descent()) / 2f;
		for (int i = 0; i < letters.size(); i++) {
			canvas.drawText(letters.get(i), x, slice * i + slice / 2f + centre, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE)
			return true;
		if (list == null || letters == null || letters.size() == 0 || getHeight() == 0)
			return true;

		int index = (int) (event.getY() * letters.size() / getHeight());
		// a finger slid past either end keeps the first or last letter
		if (index < 0)
			index = 0;
		if (index >= letters.size())
			index = letters.size() - 1;

		ListAdapter adapter = list.getAdapter();

		String letter = letters.get(index);
		if (letter.length() > 0 && adapter instanceof SectionIndexer) {
			// The section is the letter's char code, e.g. 65 for "A".
			int pos = ((SectionIndexer) adapter).getPositionForSection(letter.charAt(0));
			if (pos != -1)
				list.setSelection(pos);
		}
		return true;
	}

}
