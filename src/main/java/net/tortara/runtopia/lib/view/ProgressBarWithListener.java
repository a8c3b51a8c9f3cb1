/*
 * A progress bar that reports its measured width and height to one listener after every layout
 * pass, so callers can size other views to match it.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBarWithListener extends ProgressBar {
    public OnMeasureListener measureListener;

    public ProgressBarWithListener(Context context) {
        super(context);
    }

    public ProgressBarWithListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressBarWithListener(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (measureListener != null){
            // This is called from onLayout rather than onMeasure, so the sizes reported are final
            // measurements. It fires on every layout, even when changed is false.
            measureListener.onMeasure(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    public void setOnMeasureListener(OnMeasureListener listener){
        measureListener = listener;
    }
    public interface OnMeasureListener{
         void onMeasure(int width,int height);
    }

}
