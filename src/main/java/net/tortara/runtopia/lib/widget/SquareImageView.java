/*
 * An image view whose height is measured under the width's constraint, which makes it square
 * whenever that constraint is exact.
 */
package net.tortara.runtopia.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as both arguments ignores the height spec, so a fixed or
        // match-parent width gives an equal height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
