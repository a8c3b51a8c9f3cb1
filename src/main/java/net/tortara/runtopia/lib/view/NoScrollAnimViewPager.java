/*
 * ViewPager whose two setCurrentItem overloads both pass false for smoothScroll, so any page
 * change made through them jumps straight to the target.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that always switches pages without the scroll animation.
 */
public class NoScrollAnimViewPager extends ViewPager {


    public NoScrollAnimViewPager(@NonNull final Context context) {
        super(context);
    }

    public NoScrollAnimViewPager(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void setCurrentItem(final int item) {
        super.setCurrentItem(item, false);

    }

    @Override
    public void setCurrentItem(final int item, final boolean smoothScroll) {
        // The smoothScroll argument is ignored.
        super.setCurrentItem(item, false);

    }
}
