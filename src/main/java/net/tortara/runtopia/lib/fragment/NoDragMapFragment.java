/*
 * Wraps the Google Maps fragment's view in a FrameLayout that tells an optional listener about
 * each touch-down. The wrapper's dispatchTouchEvent never passes events on to the map and returns
 * false. Android then sends it no more events from that gesture. As a result the map gets no
 * touches and cannot be dragged, and the listener fires once per gesture.
 */
package net.tortara.runtopia.lib.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.MapFragment;

public class NoDragMapFragment extends MapFragment {

    public OnMapFragmentClickListener listener;
    public TouchableWrapper touchableWrapper;

    public interface OnMapFragmentClickListener{
        void onMapFragmentClick();
    }

    public void setOnMapFragmentClickListener(OnMapFragmentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater,container,savedInstanceState);
        // The wrapper becomes the fragment's root view, so every touch reaches it before the map.
        touchableWrapper = new TouchableWrapper(getActivity());
        touchableWrapper.addView(view);
        return touchableWrapper;
    }

    private class TouchableWrapper extends FrameLayout
    {
        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // The listener is optional; with none set, touches are still kept from the
                    // map.
                    if(listener != null){
                        listener.onMapFragmentClick();
                    }
                    break;
            }

            // False on ACTION_DOWN means no later events of this gesture arrive, and the map view
            // below never sees any of them.
            return false;
        }
    }
}
