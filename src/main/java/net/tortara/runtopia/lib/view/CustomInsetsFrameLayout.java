package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Records the system window insets and passes on only the bottom, so children are padded neither
 * at the sides nor by the status bar.
 */
public final class CustomInsetsFrameLayout extends FrameLayout {

    /**
     * Holds left, top, right. Index 3 is never written and stays 0.
     */
    public int[] insets = new int[4];

    public CustomInsetsFrameLayout(Context context) {
        super(context);
    }

    public CustomInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final boolean fitSystemWindows(Rect insets) {
        // Below KITKAT the insets pass through unchanged and the array stays all zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.insets[0] = insets.left;
            this.insets[1] = insets.top;
            this.insets[2] = insets.right;

            insets.left = 0;
            insets.top = 0;
            insets.right = 0;
        }
        return super.fitSystemWindows(insets);
    }

    /**
     * Returns the live array, not a copy.
     */
    public final int[] getInsets() {
        return insets;
    }
}
