package net.tortara.runtopia.lib.view.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The vertical wheel used by the goal, height and weight pickers.
 */
public class WheelVerticalView extends AbstractWheel {

    public WheelVerticalView(Context context) {
        super(context);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelVerticalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
