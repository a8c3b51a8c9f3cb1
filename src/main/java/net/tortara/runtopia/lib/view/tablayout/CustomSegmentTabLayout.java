package net.tortara.runtopia.lib.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.SegmentTabLayout;

/**
 * The segmented tab bar of the home screen's data card (day, week, month, year, all). Each tab
 * shows one fragment in the given container, from the activity's or a parent fragment's manager.
 */
public class CustomSegmentTabLayout extends SegmentTabLayout {

    public CustomSegmentTabLayout(Context context) {
        super(context);
    }

    public CustomSegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSegmentTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
