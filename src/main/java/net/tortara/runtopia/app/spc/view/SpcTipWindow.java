/*
 * Builds a tip popup whose content depends on type, then sets it up as a wrap-content window with
 * a transparent background that a touch outside or the back key dismisses.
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
 * Describe: SPC tipWindow
 */

public class SpcTipWindow extends PopupWindow {

    public SpcTipWindow(Context context, int type) {
        super(context);
        View contentView;
        // Types 1 and 2 share the window_spc_tip1 layout; type 2 only replaces its text, and every
        // other value uses window_spc_tip2.
        if (type == 1) {
            contentView = LayoutInflater.from(context).inflate(R.layout.window_spc_tip1, null);
        } else if (type == 2) {
            contentView = LayoutInflater.from(context).inflate(R.layout.window_spc_tip1, null);
            TextView textView = contentView.findViewById(R.id.tv_text);
            textView.setText(R.string.runtopia_v300_64);
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.window_spc_tip2, null);
        }
        // Measured up front so callers can read the content size before showing it.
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
