/*
 * Builds a popup that shows one string inside the window_default_left layout: the constructor
 * inflates the layout, sets the text, measures it, and sets up a wrap-content window with a
 * transparent background that a touch outside or the back key dismisses.
 */
package net.tortara.runtopia.app.spc.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.tortara.R;

/**
 * Describe: 默认弹窗
 */

public class DefaultPopWindow extends PopupWindow {

    public DefaultPopWindow(Context context, int type) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.window_default_left, null);
        TextView textView = contentView.findViewById(R.id.tv_text);
        // The int overload of setText reads type as a string resource id, so it must name an
        // existing string.
        textView.setText(type);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.popup_window_anim);
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        setOutsideTouchable(true);
        setFocusable(true);
    }
}
