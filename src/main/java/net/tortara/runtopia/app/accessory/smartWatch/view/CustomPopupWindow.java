/*
 * A fixed-width popup that shows text from a string resource. The constructor inflates the layout,
 * sizes and styles the window and keeps the text view, and setContent only swaps that text.
 */
package net.tortara.runtopia.app.accessory.smartWatch.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.StringRes;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;

public class CustomPopupWindow extends PopupWindow {

    public Context mContext;
    public TextView mContent;

    public CustomPopupWindow(Context context) {
        super(context);
        mContext = context;
        // Inflated with a null root, so the layout's own root size attributes are not applied; the
        // window's width and height are set below instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_popup_window, null);
        setContentView(view);
        setWidth(CommonUtil.dpToPxRounded(mContext, 205.0F));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.popup_window_anim);
        // With a background set and outside touches enabled, a touch outside the popup dismisses
        // it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        mContent = ((TextView) view.findViewById(R.id.tv_content));
    }

    public void setContent(@StringRes int resId) {
        mContent.setText(resId);
    }
}
