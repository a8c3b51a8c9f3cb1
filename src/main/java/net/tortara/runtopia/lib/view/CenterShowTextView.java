/*
 * A TextView that shifts its canvas so the text and its left compound drawable are centered
 * together as one block.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class CenterShowTextView extends TextView {
    public CenterShowTextView(Context context) {
        super(context);
    }

    public CenterShowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterShowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Example: a 300 px view with 100 px of text, a 24 px drawable and 8 px padding has a body 132
     * px wide, so the canvas shifts right by 84. The text is measured as a single line, and views
     * without a left drawable draw unshifted.
     */
    public void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();

        if (drawables != null) {
            // 左边的drawable
            Drawable lftDrawable = drawables[0];

            if (lftDrawable != null) {
                // 文本宽度
                float textWidth = getPaint()
                        .measureText(getText().toString());
                // drawable间距
                int drawablePadding = getCompoundDrawablePadding();
                // drawable宽度
                int drawableWidth = lftDrawable.getIntrinsicWidth();
                // 总宽度
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                canvas.translate((getWidth() - bodyWidth) / 2, 0);// 平移
            }
        }
        super.onDraw(canvas);
    }
}
