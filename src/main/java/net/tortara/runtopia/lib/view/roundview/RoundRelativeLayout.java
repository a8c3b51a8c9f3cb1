package net.tortara.runtopia.lib.view.roundview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A RelativeLayout with the rounded, stroked background that RoundViewDelegate draws.
 */
public class RoundRelativeLayout extends android.widget.RelativeLayout {

    public final RoundViewDelegate delegate;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
