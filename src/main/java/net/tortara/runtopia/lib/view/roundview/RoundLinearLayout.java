package net.tortara.runtopia.lib.view.roundview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A LinearLayout with the rounded, stroked background that RoundViewDelegate draws.
 */
public class RoundLinearLayout extends android.widget.LinearLayout {

    public final RoundViewDelegate delegate;

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        delegate = new RoundViewDelegate(this, context, attrs);
        delegate.setBgSelector();
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && delegate.isRadiusHalfHeight) {
            delegate.setBgSelector();
        }
    }
}
