/*
 * A TextView that draws its text and left compound drawable as one horizontally centered group.
 */
package net.tortara.view;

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

    public CenterShowTextView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a left drawable, the canvas is shifted right by half the unused width before normal
        // drawing. Example: width 300, text 100, drawable 24 and padding 8 give a body of 132 and
        // a shift of 84. The text is measured as a single line.
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
