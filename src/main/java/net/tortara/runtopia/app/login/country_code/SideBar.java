/*
 * A vertical A to Z index strip. onDraw splits the view height into 27 equal rows and draws the 26
 * letters in the first 26 rows, using the press color for the row at selectedIndex.
 * dispatchTouchEvent maps each touch y onto the same rows. Whenever the row changes to a valid
 * letter, it notifies the listener, shows that letter in the optional overlay TextView, stores the
 * index and redraws. Lifting or cancelling the touch resets selectedIndex to -1 and hides the
 * overlay.
 */
package net.tortara.runtopia.app.login.country_code;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import net.tortara.R;

/**
 * 右侧导航栏
 */
public class SideBar extends View {

    public OnTouchingLetterChangedListener listener;
    /**
     * -1 means no letter is highlighted, because no row index in onDraw ever equals it.
     */
    public int selectedIndex = -1;

    /**
     * Drawing and touch mapping both divide by this length plus one, so changing the array changes
     * the row height in both places.
     */
    public static String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z" };

    public TextView textView;
    public Paint paint = new Paint();
    /**
     * Both color fields hold resource ids rather than color values. onDraw resolves them through
     * getResources().getColor for every row.
     */
    public int paintColor = R.color.white;
    public int paintPressColor = R.color.cfa8a25;

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        // prevIndex is captured before the switch so that repeated move events inside the same row
        // trigger nothing.
        final int prevIndex = selectedIndex;
        final SideBar.OnTouchingLetterChangedListener listener = SideBar.this.listener;
        // Maps the touch to one of 27 equal rows, as onDraw does. With height 540 and y 130,
        // 130 / 540 * 27 = 6.5, which truncates to 6, so "G". Values outside 0..25 are dropped below.
        final int index = (int) (y / getHeight() * (letters.length + 1));

        switch (action) {
            // ACTION_UP and ACTION_CANCEL clear the highlight and hide the letter overlay. Every
            // other action is handled as a move.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = -1;
                invalidate();
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                if (prevIndex != index) {
                    // Touches in the 27th row (index 26), above the view or below its height fall
                    // outside this range and leave the highlight and overlay unchanged.
                    if (index >= 0 && index < letters.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(letters[index]);
                        }
                        if (textView != null) {
                            textView.setText(letters[index]);
                            textView.setVisibility(VISIBLE);
                        }

                        selectedIndex = index;
                        invalidate();
                    }
                }
                break;
        }
        // Returns true for every event so the view keeps receiving the moves and the final up of
        // the gesture.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth();
        // Uses integer division. A height of 540 gives 20 per row, so letter i has its baseline at
        // 20 * (i + 1): "A" at 20 and "Z" at 520.
        int singleHeight = height / (letters.length + 1);

        for (int i = 0; i < letters.length; i++) {

            // Paint settings are applied again on each pass because paint.reset() at the end of
            // the loop clears them, including the fake bold of a selected row.
            paint.setColor(this.getResources().getColor(paintColor));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            // The text size is a fixed 30 pixels and does not scale with the row height.
            paint.setTextSize(30);

            if (i == selectedIndex) {

                paint.setColor(this.getResources().getColor(paintPressColor));

                paint.setFakeBoldText(true);
            }

            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            paint.reset();
        }
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.listener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String letter);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    public void setPaintPressColor(int paintPressColor) {
        this.paintPressColor = paintPressColor;
    }
}
