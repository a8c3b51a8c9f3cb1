/*
 * Replaces the EditText's own touch handling: onTouchEvent records the raw Y of each press and, on
 * release, may hand the current text to the listener set by setOnUnClicker.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 消费全部触摸事件, 手指抬起时垂直位移小于5像素则回调 onUnClickClick
 */

public class UnclickEmojiEditText extends EditText {
    public float downRawY;
    public onUnClickClicker unClickListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only DOWN and UP are handled; MOVE and CANCEL fall through, and horizontal movement is
        // never checked.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float raw_y = event.getRawY();
                // Raw screen Y is compared: for example, down at 400 and up at 403 differ by 3 and
                // fire the listener, while up at 406 differs by 6 and does not.
                if (Math.abs(downRawY - raw_y) < 5) {
                    if (unClickListener != null) {
                        unClickListener.onUnClickClick(getText());
                    }
                }
                break;
        }
        // Returning true without calling super.onTouchEvent keeps this view receiving the rest of
        // the gesture while skipping EditText's own touch behaviour.
        return true;
    }

    public void setOnUnClicker(onUnClickClicker unClicker) {
        this.unClickListener = unClicker;
    }

    public UnclickEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UnclickEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnclickEmojiEditText(Context context) {
        super(context);
    }

    public interface onUnClickClicker{
        void onUnClickClick(Editable editable);
    }
}
