/*
 * An emoji-capable edit text that keeps touch drags for itself: on press and on move it asks its
 * parent to stop intercepting, so an enclosing scroll container does not take over the gesture and
 * the text field can scroll its own content.
 */
package net.tortara.runtopia.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.rockerhieu.emojicon.EmojiconEditText;

public class ScrollerEmojiconEditText extends EmojiconEditText {


    public ScrollerEmojiconEditText(Context context) {
        super(context);
    }

    public ScrollerEmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollerEmojiconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 重写触摸事件，按下和移动时阻止父控件拦截
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //通知父控件不要干扰
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            //通知父控件不要干扰
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
        }
        // The event still goes to the superclass, so cursor placement and text scrolling are
        // handled by the edit text itself.
        return super.onTouchEvent(event);
    }
}
