/*
 * Image view whose height follows its width times a ratio, which is read from the
 * AttrScaleImageView styleable or set through setRate. Every constructor loads the attribute, and
 * onMeasure applies the ratio after the normal measure pass.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import net.tortara.R;

public class ScaleImageView  extends AppCompatImageView {

    /**
     * Height-to-width ratio. 0 is the attribute default and turns scaling off, so the normal
     * measured size is kept.
     */
    public float rate;

    public ScaleImageView(Context context) {
        super(context);
        loadAttributes(context,null);
    }

    public ScaleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context,attrs);
    }

    public ScaleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context,attrs);
    }

    private void loadAttributes(Context context, @Nullable AttributeSet attrs){
        //初始化属性
        TypedArray ta =  context.obtainStyledAttributes(attrs, R.styleable.AttrScaleImageView);
        // Reads the first attribute of the styleable and falls back to 0 when it is absent or
        // attrs is null.
        rate = ta.getFloat(0,0);
        ta.recycle();

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //根据view宽度压缩view高
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (rate == 0){
            return;
        }
        // Mode 0 is MeasureSpec.UNSPECIFIED, and it is read from the width spec.
        int modeHeight = MeasureSpec.getMode(widthMeasureSpec);
        if (modeHeight == 0 ){
            return;
        }
        // Example: a measured width of 300 with rate 0.5 gives a height of 150, and the cast
        // truncates any fraction.
        int width = getMeasuredWidth();
        setMeasuredDimension(width, (int) (width*rate));
    }

    /**
     * The new ratio takes effect on the next measure pass, because nothing here requests a layout.
     */
    public void setRate(float rate){
        this.rate = rate;
    }
}
