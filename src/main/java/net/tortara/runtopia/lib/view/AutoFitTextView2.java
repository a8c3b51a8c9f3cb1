package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line TextView that, while fitting is on (setCalaute(true)), shrinks its text until it fits
 * the width. The size set with setTextSize is the largest it uses.
 */
public class AutoFitTextView2 extends AppCompatTextView {

    public static final float MIN_TEXT_SIZE_SP = 8;

    public boolean calculate = true;
    public float maxTextSize;
    private final Paint testPaint = new Paint();
    private boolean fitting;

    public AutoFitTextView2(Context context) {
        this(context, null);
    }

    public AutoFitTextView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = getTextSize();
        setSingleLine();
    }

    /** Turns fitting on or off; off shows the text at the size set with setTextSize. */
    public void setCalaute(boolean calculate) {
        this.calculate = calculate;
        if (!calculate) {
            applySize(maxTextSize);
        } else {
            refitText(getText().toString(), getWidth());
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (!fitting) {
            maxTextSize = getTextSize();
            refitText(getText().toString(), getWidth());
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            refitText(getText().toString(), w);
        }
    }

    private void refitText(String text, int viewWidth) {
        if (!calculate || viewWidth <= 0 || text == null || maxTextSize <= 0) {
            return;
        }
        int available = viewWidth - getPaddingLeft() - getPaddingRight();
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
        float size = maxTextSize;
        testPaint.set(getPaint());
        testPaint.setTextSize(size);
        while (size > minSize && testPaint.measureText(text) > available) {
            size -= 1;
            testPaint.setTextSize(size);
        }
        applySize(size);
    }

    private void applySize(float sizePx) {
        if (getTextSize() != sizePx) {
            fitting = true;
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
            fitting = false;
        }
    }
}
