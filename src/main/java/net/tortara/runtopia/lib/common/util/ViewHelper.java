/*
 * Two view utilities. One puts a View back to its untransformed state. The other measures how
 * large a piece of text would be by laying it out in a throwaway TextView.
 */
package net.tortara.runtopia.lib.common.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

public final class ViewHelper {

    /**
     * 重置View的形变， 包括缩放 旋转 平移
     *
     * @param view
     */
    static public void resetViewTransform(View view) {
        // Alpha, scale, translation and all three rotations are set back to their identity values.
        view.setAlpha(1.0f);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
        view.setRotation(0.0f);
        view.setRotationY(0.0f);
        view.setRotationX(0.0f);

        // The pivot is moved to the centre using the measured size, with integer division: a width
        // of 101 gives a pivot of 50. Before the view is measured both sizes are 0, so the pivot
        // ends up at the top-left corner.
        view.setPivotY(view.getMeasuredHeight() / 2);
        view.setPivotX(view.getMeasuredWidth() / 2);

        // Clears the interpolator and start delay left on the view's property animator, so later
        // animations begin without them.
        ViewCompat.animate(view).setInterpolator((Interpolator) null).setStartDelay(0);
    }

    /**
     * 测量文本的宽度
     *
     * @param context      the context
     * @param text         文本内容
     * @param textSize     文本大小
     * @param maxTextWidth 最大宽度
     * @return 文本的宽度
     */
    static public int measureTextWidth(Context context, String text, int textSize,
                                       int maxTextWidth) {
        // Returns only the width, which is the first element of the [width, height] pair.
        return measureTextSize(context, text, textSize, maxTextWidth)[0];
    }


    /**
     * 测量文本的宽度和高度
     *
     * @param context  the context
     * @param text     文本内容
     * @param textSize 文本大小
     * @return [宽， 高]
     */
    static public int[] measureTextSize(Context context, String text, int textSize,
                                        int maxTextWidth) {
        TextView textView = new TextView(context);
        textView.setText(text);
        // The size is given in raw pixels, not in scaled sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        int widthMeasureSpec;
        int heightMeasureSpec;

        // With AT_MOST the text wraps at maxTextWidth, so the width never goes above it. The
        // unspecified height lets the height grow with each wrapped line.
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxTextWidth, View.MeasureSpec.AT_MOST);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        textView.measure(widthMeasureSpec, heightMeasureSpec);

        return new int[]{textView.getMeasuredWidth(), textView.getMeasuredHeight()};
    }
}
