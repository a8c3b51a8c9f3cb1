package net.tortara.runtopia.lib.map.fragment;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Layout that wraps the map view and reports every touch event to a drag listener.
 */
class MapWrapperLayout extends FrameLayout {

    public MapWrapperLayout(Context context) {
        super(context);
    }

    /**
     * The listener sees every event before the children, including events they consume. The return
     * value is left unchanged, so map handling is unaffected.
     */
    @Override
    public boolean dispatchTouchEvent (MotionEvent event) {
        if (dragListener != null) {
            dragListener.onDrag(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public interface OnDragListener {
        void onDrag(MotionEvent motionEvent);
    }

    private MapWrapperLayout.OnDragListener dragListener;

    /**
     * Holds a single listener. Passing null stops reporting.
     */
    public void setDragListener(OnDragListener listener) {
        dragListener = listener;
    }
}
