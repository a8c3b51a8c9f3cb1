/*
 * Puts the map fragment's view inside a frame that swallows touch input, so the map cannot be
 * dragged, and reports each press to an optional listener set through
 * setOnMapFragmentClickListener.
 */
package net.tortara.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.MapFragment;


public class NoDragMapFragment extends MapFragment {

    /**
     * Map fragment touch listener interface
     */
    public interface OnMapFragmentClickListener {
        void onMapFragmentClick();
    }

    private class TouchableWrapper extends FrameLayout {
        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (listener != null) listener.onMapFragmentClick();
                case MotionEvent.ACTION_UP:
                    break;
            }
            // Returning false without calling super keeps every touch from reaching the wrapped
            // map view. Because ACTION_DOWN is reported as unhandled, the wrapper gets no further
            // events from that gesture, so the listener fires once per press.
            return false;
        }
    }

    TouchableWrapper touchableWrapper;

    OnMapFragmentClickListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);

        // The map's own view is created first and nested in the wrapper, which becomes the
        // fragment's root view.
        touchableWrapper = new TouchableWrapper(getActivity());
        touchableWrapper.addView(layout);
        return touchableWrapper;
    }

    public void setOnMapFragmentClickListener(OnMapFragmentClickListener listener) {
        this.listener = listener;
    }
}
