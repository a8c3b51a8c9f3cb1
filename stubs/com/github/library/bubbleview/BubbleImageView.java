/*
 * Stand-in written for this project: replaces BubbleImageView of lguipeng's BubbleView (not served
 * by any registry): an ImageView whose picture is clipped to a chat bubble, a rounded rectangle
 * with a small arrow on one side. The arrow points to the nearer edge of the parent, so a bubble
 * laid out on the right of a chat row points right and one on the left points left.
 */
package com.github.library.bubbleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

public class BubbleImageView extends ImageView {

    private final Path bubble = new Path();
    private final RectF body = new RectF();
    private final float arrowWidth;
    private final float arrowHeight;
    private final float arrowTop;
    private final float radius;

    public BubbleImageView(Context context) {
        this(context, null);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arrowWidth = dp(8);
        arrowHeight = dp(12);
        arrowTop = dp(12);
        radius = dp(8);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w <= arrowWidth || h <= arrowTop + arrowHeight) {
            super.onDraw(canvas);
            return;
        }
        boolean arrowRight = false;
        if (getParent() instanceof View) {
            int parentWidth = ((View) getParent()).getWidth();
            arrowRight = getLeft() > parentWidth - getRight();
        }
        bubble.reset();
        if (arrowRight) {
            body.set(0, 0, w - arrowWidth, h);
            bubble.addRoundRect(body, radius, radius, Path.Direction.CW);
            bubble.moveTo(w - arrowWidth, arrowTop);
            bubble.lineTo(w, arrowTop + arrowHeight / 2);
            bubble.lineTo(w - arrowWidth, arrowTop + arrowHeight);
        } else {
            body.set(arrowWidth, 0, w, h);
            bubble.addRoundRect(body, radius, radius, Path.Direction.CW);
            bubble.moveTo(arrowWidth, arrowTop);
            bubble.lineTo(0, arrowTop + arrowHeight / 2);
            bubble.lineTo(arrowWidth, arrowTop + arrowHeight);
        }
        bubble.close();
        int save = canvas.save();
        canvas.clipPath(bubble);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
