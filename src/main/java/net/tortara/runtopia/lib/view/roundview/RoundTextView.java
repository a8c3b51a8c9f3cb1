package net.tortara.runtopia.lib.view.roundview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A TextView with the rounded, stroked background that RoundViewDelegate draws.
 */
public class RoundTextView extends android.widget.TextView {

    public final RoundViewDelegate delegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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
