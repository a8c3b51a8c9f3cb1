package net.tortara.runtopia.app.accessory.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One connected device on the sport screen: the device's logo and whether its signal is there
 * (the logo is dimmed without it).
 */
public class EquipsItemView extends LinearLayout {

    private final ImageView logo;
    private boolean signal;

    public EquipsItemView(Context context) {
        this(context, null);
    }

    public EquipsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        logo = new ImageView(context);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEquipsLogo(int resId) {
        logo.setImageResource(resId);
    }

    public void setEquipsSignal(boolean hasSignal) {
        signal = hasSignal;
        logo.setAlpha(hasSignal ? 1f : 0.4f);
    }

    public boolean hasEquipsSignal() {
        return signal;
    }
}
