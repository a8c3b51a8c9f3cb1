/*
 * Text view that renders in a font loaded from the app's assets, centres its text and reserves
 * extra horizontal room. Every constructor runs initView, which sets extraPadding from a dimension
 * resource and adds it to the left padding. onMeasure then lets the superclass measure and, unless
 * the width is exact, widens the result by twice extraPadding plus the paddings and the suggested
 * minimum.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import net.tortara.R;

public class CustomFontTextView extends AppCompatTextView {

    /**
     * The 10 is replaced in initView by the pixel size of R.dimen.common_2 before any measuring.
     */
    public int extraPadding = 10;


    public CustomFontTextView(Context context) {
        super(context);
        initView(context);
    }

    public CustomFontTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomFontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        extraPadding = context.getResources().getDimensionPixelSize(R.dimen.common_2);
        context.getAssets();
        Typeface tf = TypefaceUtils.load(context.getAssets(), "fonts/Runtopia00.ttf");
        setTypeface(tf);
        setGravity(Gravity.CENTER);
        setPadding(getPaddingLeft() + extraPadding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        // Drops the font's extra top and bottom spacing, so the height follows the glyphs more
        // closely.
        setIncludeFontPadding(false);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth, measuredHeight;
        // add extra padding
        int applieExtraWidth = extraPadding * 2;
        // The superclass width already includes padding, and the paddings are added again here.
        // Example: paddings 4 and 0, minimum 0, measured 60 and extraPadding 4 give 4+0+0+60+8 =
        // 72; with an AT_MOST limit of 70 the width becomes 70.
        int wantedWidth = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth() + getMeasuredWidth() + applieExtraWidth;
        int wantedHeight = getPaddingTop() + getPaddingBottom() + getSuggestedMinimumHeight() + getMeasuredHeight();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                measuredWidth = Math.min(wantedWidth, MeasureSpec.getSize(widthMeasureSpec));
                break;
            case MeasureSpec.UNSPECIFIED:
                measuredWidth = wantedWidth;
                break;
            case MeasureSpec.EXACTLY:
                measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
                break;
            default:
                measuredWidth = 0;
                break;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        switch (heightMode) {
            // AT_MOST is handled like UNSPECIFIED, so the wanted height is used without the
            // parent's limit.
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                measuredHeight = wantedHeight;
                break;
            case MeasureSpec.EXACTLY:
                measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
                break;
            default:
                measuredHeight = 0;
                break;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
