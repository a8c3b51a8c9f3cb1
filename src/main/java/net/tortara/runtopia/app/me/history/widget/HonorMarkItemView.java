package net.tortara.runtopia.app.me.history.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One honor mark in HonorMarkView: its text with the honor's icon on the left.
 */
public class HonorMarkItemView extends AppCompatTextView {

    public HonorMarkItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setCompoundDrawablePadding((int) (4 * context.getResources().getDisplayMetrics().density));
        setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
    }

    public void setLeftDrawable(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        setCompoundDrawables(drawable, null, null, null);
    }
}
