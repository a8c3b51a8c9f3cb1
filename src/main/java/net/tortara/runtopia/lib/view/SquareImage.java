/*
 * Image view that is measured as a square, with its width constraint used for both sides.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class SquareImage extends ImageView {


    public SquareImage(Context context) {
        super(context);
    }

    public SquareImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }




    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed twice, so an exact width W also fixes the height at W, and
        // heightMeasureSpec is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
