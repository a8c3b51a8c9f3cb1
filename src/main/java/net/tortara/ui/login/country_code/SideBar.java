/*
 * Draws the letters A to Z in a vertical strip and reports which letter a finger is over. The
 * height is split into 27 equal rows, one more than there are letters, and letter i sits on the
 * bottom edge of row i, leaving the last row empty. A touch highlights the letter under the
 * finger, shows it in an optional TextView and tells the listener.
 */
package net.tortara.ui.login.country_code;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import net.tortara.R;

public class SideBar extends View {
    /**
     * The row count in onDraw and in the hit test both come from this array's length.
     */
    public static String[] LETTERS={"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z"};
	private OnTouchingLetterChangedListener listener;

	private Paint paint = new Paint();

	private TextView textView;

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public SideBar(Context context){
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int height = getHeight();
		int width = getWidth();
		// For a 540 px strip each row is 20 px, so "A" has its baseline at 20 and "Z" at 520.
		int lineHeight = height / (LETTERS.length + 1);

		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(getResources().getColor(R.color.white));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(30);
			// The highlighted letter gets a different colour and fake bold.
			if (i == choiceIndex) {
				paint.setColor(getResources().getColor(R.color.cfa8a25));
				paint.setFakeBoldText(true);
			}
			float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
			float yPos = lineHeight * i + lineHeight;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
			// Resetting clears the highlight so the next letter starts from the plain style set
			// above.
			paint.reset();
		}
	}
	/**
	 * -1 means no letter is highlighted; ACTION_UP and ACTION_CANCEL set it back.
	 */
	private int choiceIndex = -1;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int _choiceIndex = choiceIndex;
		final OnTouchingLetterChangedListener listener = this.listener;
		// Hit testing splits the full height into 27 rows, as onDraw does: at 540 px, y=130 gives 6,
		// which is "G". A y outside the view gives an index outside 0..25, which is ignored below.
		final int c = (int) (y / getHeight() * (LETTERS.length + 1));
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choiceIndex = -1;
			invalidate();
			if (textView != null) {
				textView.setVisibility(INVISIBLE);
			}
			break;
		default:

			// The listener fires only when the finger enters a different row, not on every move
			// within the same row.
			if (_choiceIndex != c) {
				if (c >= 0 && c < LETTERS.length) {
					if (listener != null) {
						listener.onTouchingLetterChanged(LETTERS[c]);
					}
					if (textView != null) {
						textView.setText(LETTERS[c]);
						textView.setVisibility(VISIBLE);
					}
					choiceIndex = c;
					invalidate();
				}
			}
			break;
		}
		// Returning true for every action keeps the rest of the gesture, including ACTION_UP,
		// coming to this view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.listener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

}
