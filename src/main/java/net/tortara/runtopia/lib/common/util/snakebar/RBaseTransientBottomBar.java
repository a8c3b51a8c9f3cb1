package net.tortara.runtopia.lib.common.util.snakebar;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A bar that shows at the bottom of a screen for a while and then goes away by itself.
 * Durations: LENGTH_INDEFINITE (-2) stays until dismiss, LENGTH_SHORT (-1) 1.5 s, LENGTH_LONG (0)
 * 2.75 s, any other value that many milliseconds.
 */
public abstract class RBaseTransientBottomBar<B extends RBaseTransientBottomBar<B>> {

    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    public static final int SHORT_DURATION_MS = 1500;
    public static final int LONG_DURATION_MS = 2750;

    public final ViewGroup targetParent;
    public final View view;
    public int duration;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    protected RBaseTransientBottomBar(ViewGroup parent, View content) {
        this.targetParent = parent;
        this.view = content;
    }

    public View getView() {
        return view;
    }

    @SuppressWarnings("unchecked")
    public B setDuration(int duration) {
        this.duration = duration;
        return (B) this;
    }

    public int getDuration() {
        return duration;
    }

    /** Adds the bar at the bottom of the parent and schedules its removal. */
    public void show() {
        if (view.getParent() == null) {
            ViewGroup.LayoutParams params;
            if (targetParent instanceof FrameLayout) {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            } else {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            targetParent.addView(view, params);
        }
        view.removeCallbacks(hideRunnable);
        int ms;
        if (duration == LENGTH_INDEFINITE) {
            return;
        } else if (duration == LENGTH_SHORT) {
            ms = SHORT_DURATION_MS;
        } else if (duration == LENGTH_LONG) {
            ms = LONG_DURATION_MS;
        } else {
            ms = duration;
        }
        view.postDelayed(hideRunnable, ms);
    }

    public void dismiss() {
        view.removeCallbacks(hideRunnable);
        if (view.getParent() == targetParent) {
            targetParent.removeView(view);
        }
    }

    public boolean isShown() {
        return view.getParent() != null && view.isShown();
    }
}
