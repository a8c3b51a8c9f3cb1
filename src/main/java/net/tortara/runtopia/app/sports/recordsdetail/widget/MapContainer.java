/*
 * A RelativeLayout that, on each touch-down, asks its grandparent to stop intercepting touch
 * events, then dispatches the event as usual. The view needs at least two ancestors when it is
 * touched.
 */
package net.tortara.runtopia.app.sports.recordsdetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MapContainer extends RelativeLayout {
    public MapContainer(@NonNull Context context) {
        super(context);
    }

    public MapContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // keep the scrolling ancestor from stealing map gestures
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
        }
        // ViewGroup clears the disallow flag at each new ACTION_DOWN, so the request has to be
        // repeated for every gesture.
        return super.dispatchTouchEvent(ev);
    }
}
