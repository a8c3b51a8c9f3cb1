/*
 * Relative layout that reports each size change to an optional listener, treating a drop in height
 * as the soft keyboard appearing and a rise as it going away.
 */
package net.tortara.runtopia.lib.common.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KeyboardListenLayout extends RelativeLayout {

    public onSizeChangedListener sizeChangedListener;

    public KeyboardListenLayout(Context context) {
        super(context);
    }

    public KeyboardListenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardListenLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 监听布局变化
     *
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips the first layout pass, when the old size is 0. After that, a height change from
        // 1920 to 1100 reports isShow true, and going back to 1920 reports false.
        if (null != sizeChangedListener && oldw != 0 && oldh != 0) {
            boolean isShow = (h < oldh);
            sizeChangedListener.onChanged(isShow, h, oldh);
        }
    }

    public void setOnSizeChangedListener(onSizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }

    public interface onSizeChangedListener {
        void onChanged(boolean isShow, int h, int oldh);
    }

}
