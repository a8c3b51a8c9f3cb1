/*
 * Shows an inflated tip layout in a popup sized from the layout's own measured size. It adds
 * horizontal padding, uses a transparent background and an animation style, and accepts touches
 * outside its bounds.
 */
package net.tortara.runtopia.lib.widget.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import net.tortara.R;

public class DeviceEnterWindow extends PopupWindow {
    public DeviceEnterWindow(Context mcontext) {
        super(mcontext);
        View thisView = LayoutInflater.from(mcontext).inflate(R.layout.window_devices_enter_tip, null);

        // 测量View的宽高
        thisView.measure(0, 0);
        //设置View
        this.setContentView(thisView);
        // The width adds dp_10 on each side. If dp_10 resolves to 30 px and the content measures
        // 200 px wide, the window is 260 px wide, while the height stays at the measured content
        // height.
        int pix1=(int)mcontext.getResources().getDimension(R.dimen.dp_10);
        //设置宽高
        this.setWidth(thisView.getMeasuredWidth() + 2 * pix1);
        this.setHeight(thisView.getMeasuredHeight());
        //设置动画
        this.setAnimationStyle(R.style.popup_window_anim);
        //设置背景
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置可触摸
        this.setOutsideTouchable(true);
    }
}
