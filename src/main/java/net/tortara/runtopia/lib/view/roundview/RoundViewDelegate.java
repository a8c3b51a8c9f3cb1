package net.tortara.runtopia.lib.view.roundview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import net.tortara.R;

/**
 * Draws the rounded, stroked background of the Round* views, with a pressed colour when one is
 * set. Sizes are in pixels. Layout attributes (R.styleable.RoundTextView): rv_backgroundColor,
 * rv_backgroundPressColor, rv_cornerRadius, rv_strokeWidth, rv_strokeColor, rv_strokePressColor,
 * rv_textPressColor, rv_isRadiusHalfHeight, rv_cornerRadius_TL, rv_cornerRadius_TR,
 * rv_cornerRadius_BL, rv_cornerRadius_BR.
 */
public class RoundViewDelegate {

    public final View view;
    public final Context context;
    public final GradientDrawable gdBackground = new GradientDrawable();
    public final GradientDrawable gdBackgroundPress = new GradientDrawable();

    public int backgroundColor;
    public int backgroundPressColor = Integer.MAX_VALUE;
    public float cornerRadius;
    public float cornerRadiusTL;
    public float cornerRadiusTR;
    public float cornerRadiusBL;
    public float cornerRadiusBR;
    public float strokeWidth;
    public int strokeColor;
    public int strokePressColor = Integer.MAX_VALUE;
    public int textPressColor = Integer.MAX_VALUE;
    public boolean isRadiusHalfHeight;

    private final float[] radii = new float[8];

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        this.context = context;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView);
            backgroundColor = ta.getColor(R.styleable.RoundTextView_rv_backgroundColor, Color.TRANSPARENT);
            backgroundPressColor = ta.getColor(R.styleable.RoundTextView_rv_backgroundPressColor, Integer.MAX_VALUE);
            cornerRadius = ta.getDimension(R.styleable.RoundTextView_rv_cornerRadius, 0);
            strokeWidth = ta.getDimension(R.styleable.RoundTextView_rv_strokeWidth, 0);
            strokeColor = ta.getColor(R.styleable.RoundTextView_rv_strokeColor, Color.TRANSPARENT);
            strokePressColor = ta.getColor(R.styleable.RoundTextView_rv_strokePressColor, Integer.MAX_VALUE);
            textPressColor = ta.getColor(R.styleable.RoundTextView_rv_textPressColor, Integer.MAX_VALUE);
            isRadiusHalfHeight = ta.getBoolean(R.styleable.RoundTextView_rv_isRadiusHalfHeight, false);
            cornerRadiusTL = ta.getDimension(R.styleable.RoundTextView_rv_cornerRadius_TL, 0);
            cornerRadiusTR = ta.getDimension(R.styleable.RoundTextView_rv_cornerRadius_TR, 0);
            cornerRadiusBL = ta.getDimension(R.styleable.RoundTextView_rv_cornerRadius_BL, 0);
            cornerRadiusBR = ta.getDimension(R.styleable.RoundTextView_rv_cornerRadius_BR, 0);
            ta.recycle();
        }
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        setBgSelector();
    }

    public void setBackgroundPressColor(int backgroundPressColor) {
        this.backgroundPressColor = backgroundPressColor;
        setBgSelector();
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        setBgSelector();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        setBgSelector();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        setBgSelector();
    }

    public void setStrokePressColor(int strokePressColor) {
        this.strokePressColor = strokePressColor;
        setBgSelector();
    }

    public void setTextPressColor(int textPressColor) {
        this.textPressColor = textPressColor;
        setBgSelector();
    }

    public void setIsRadiusHalfHeight(boolean isRadiusHalfHeight) {
        this.isRadiusHalfHeight = isRadiusHalfHeight;
        setBgSelector();
    }

    public void setTopLeftRadius(float radius) {
        this.cornerRadiusTL = radius;
        setBgSelector();
    }

    public void setTopRightRadius(float radius) {
        this.cornerRadiusTR = radius;
        setBgSelector();
    }

    public void setBottomLeftRadius(float radius) {
        this.cornerRadiusBL = radius;
        setBgSelector();
    }

    public void setBottomRightRadius(float radius) {
        this.cornerRadiusBR = radius;
        setBgSelector();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    private void setDrawable(GradientDrawable gd, int color, int strokeColor) {
        gd.setColor(color);
        if (cornerRadiusTL > 0 || cornerRadiusTR > 0 || cornerRadiusBR > 0 || cornerRadiusBL > 0) {
            radii[0] = radii[1] = cornerRadiusTL;
            radii[2] = radii[3] = cornerRadiusTR;
            radii[4] = radii[5] = cornerRadiusBR;
            radii[6] = radii[7] = cornerRadiusBL;
            gd.setCornerRadii(radii);
        } else {
            gd.setCornerRadius(cornerRadius);
        }
        gd.setStroke(Math.round(strokeWidth), strokeColor);
    }

    /** Rebuilds the background from the current values and sets it on the view. */
    public void setBgSelector() {
        if (isRadiusHalfHeight && view.getHeight() > 0) {
            cornerRadius = view.getHeight() / 2f;
        }
        StateListDrawable bg = new StateListDrawable();
        setDrawable(gdBackground, backgroundColor, strokeColor);
        if (backgroundPressColor != Integer.MAX_VALUE || strokePressColor != Integer.MAX_VALUE) {
            setDrawable(gdBackgroundPress,
                    backgroundPressColor == Integer.MAX_VALUE ? backgroundColor : backgroundPressColor,
                    strokePressColor == Integer.MAX_VALUE ? strokeColor : strokePressColor);
            bg.addState(new int[]{android.R.attr.state_pressed}, gdBackgroundPress);
        }
        bg.addState(new int[]{}, gdBackground);
        view.setBackground(bg);

        if (view instanceof TextView && textPressColor != Integer.MAX_VALUE) {
            ColorStateList textColors = ((TextView) view).getTextColors();
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                    new int[]{textPressColor, textColors.getDefaultColor()});
            ((TextView) view).setTextColor(colorStateList);
        }
    }
}
