/*
 * A FrameLayout that fills itself from waterviewlayout and then makes itself square.
 */
package net.tortara.runtopia.app.media.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.tortara.R;

public class SquareView extends FrameLayout{
    public SquareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the inflated views become children of this view.
        LayoutInflater.from(context).inflate(R.layout.waterviewlayout, this, true);

    }

    /**
     * The superclass measures the children first, then the side is set to the smaller measured
     * size. For example, 1080×1920 becomes 1080×1080. Children keep the sizes from the first pass
     * and are not measured again for the square.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int m;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        m = getMeasuredWidth();
        if (m > getMeasuredHeight()){
            m=getMeasuredHeight();
        }
        setMeasuredDimension(m, m);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }
}
