/*
 * Puts a transparent FrameLayout over the Google Maps support fragment so that map touches can be
 * watched without blocking them. onCreateView adds the wrapper as the last child of the
 * superclass's view, so it covers the map. On each press and release, the wrapper's
 * dispatchTouchEvent calls the listener set through setTouchListener and then passes the event on,
 * so the map still pans and zooms.
 */
package net.tortara.ui.history;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment that lays a transparent view over the map to report touch down and up events.
 */
public class WorkaroundMapFragment extends SupportMapFragment {

    /**
     * The wrapper reads this on every down and up event, so set it before the user can touch the
     * map.
     */
    private OnTouchListener touchListener;
    private View.OnClickListener clickListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        View layout = super.onCreateView(inflater, parent, savedInstanceState);

        // Add a transparent wrapper as a child of super's layout so touches
        // on the map can be observed.

        TouchableWrapper frameLayout = new TouchableWrapper(getActivity());

        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        ((ViewGroup) layout).addView(frameLayout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));


        return layout;

    }


    public void setTouchListener(OnTouchListener listener) {

        touchListener = listener;

    }


    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
        // This calls getView(), so it only works after onCreateView has returned the layout.
        getView().setOnClickListener(clickListener);
    }

    public class TouchableWrapper extends FrameLayout {


        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {

            switch (event.getAction()) {


                case MotionEvent.ACTION_DOWN:

                    touchListener.onTouch();
                    break;

                case MotionEvent.ACTION_UP:

                    touchListener.onTouch();
                    break;

            }
            // The wrapper returns the superclass result and does not consume anything itself, so
            // the map's gestures keep working.
            return super.dispatchTouchEvent(event);
        }

    }


    public interface OnTouchListener {

        void onTouch();


    }


}
