package net.tortara.runtopia.lib.view.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import net.tortara.R;

/**
 * A TextView whose background colour is drawn with rounded corners, also when the colour is set
 * from code. Layout attribute (R.styleable.SimpleCornerTextView): sctv_cornerRadius; 2dp when
 * unset.
 */
public class SimpleCornerTextView extends AppCompatTextView {

    public float cornerRadius;
    public final GradientDrawable background = new GradientDrawable();

    public SimpleCornerTextView(Context context) {
        this(context, null);
    }

    public SimpleCornerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleCornerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float defaultRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        cornerRadius = defaultRadius;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleCornerTextView, defStyleAttr, 0);
            cornerRadius = a.getDimension(R.styleable.SimpleCornerTextView_sctv_cornerRadius, defaultRadius);
            a.recycle();
        }
        Drawable current = getBackground();
        if (current instanceof ColorDrawable) {
            setBackgroundColor(((ColorDrawable) current).getColor());
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        background.setColor(color);
        background.setCornerRadius(cornerRadius);
        setBackground(background);
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        background.setCornerRadius(radius);
        invalidate();
    }
}
