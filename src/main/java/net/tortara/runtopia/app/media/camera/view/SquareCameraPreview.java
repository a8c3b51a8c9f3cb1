package net.tortara.runtopia.app.media.camera.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * A SurfaceView for the camera preview that keeps a 3:4 aspect ratio and handles
 * tap-to-focus and pinch-to-zoom.
 */
public class SquareCameraPreview extends SurfaceView {
    private static final String TAG = "SquareCameraPreview";

    // id of the active pointer during a touch gesture
    private static final int INVALID_POINTER_ID = -1;
    // aspect ratio of this view
    private static final double ASPECT_RATIO = 3.0 / 4.0;

    // we need the camera reference to adjust the zoom during touch events
    private Camera camera;
    // detector to scale gestures
    private ScaleGestureDetector scaleDetector;
    // first touch position
    private float touchX;
    private float touchY;
    //The ‘active pointer’ is the one whose x/y coordinates we are keeping track of for the drag gesture.
    private int activePointerId = INVALID_POINTER_ID;
    // detect tracking
    private boolean tracking;
    // detect if focus is ready
    private boolean focusReady;

    // maximum level of x and y area coordinate - > 1000
    private static final int MAX_FOCUS_COORDINATE = 1000;
    // minimum level of x and y area coordinate - > -1000
    private static final int MIN_FOCUS_COORDINATE = -1000;
    // size of the focus rectangle
    private static final int FOCUS_AREA_SIZE = 100;
    // focus rectangle area
    private Camera.Area focusArea;
    // list of focus areas
    private ArrayList<Camera.Area> focusAreas;

    // define max zoom level
    private int maxZoom;
    // get zoom direction
    private static final int ZOOM_OUT = 0;
    private static final int ZOOM_IN = 1;
    private static final int ZOOM_DELTA = 1;
    // default zoom direction
    private int zoomDirection = ZOOM_IN;

    // get phone's zoom capability
    private boolean zoomSupported;


    public SquareCameraPreview(final Context context) {
        super(context);
        initTouchHandling(context);
    }

    public SquareCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchHandling(context);
    }

    public SquareCameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchHandling(context);
    }

    public int getViewHeight() {
        return getHeight();
    }

    public int getViewWidth() {
        return getWidth();
    }

    /**
     * Measure the view and its content to determine the measured width and the measured height
     */
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        double multiply = ASPECT_RATIO;
        int _width = width;
        int _height = height;
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            // In portrait, width is capped at three quarters of the height. Otherwise height
            // becomes width / 0.75.
            if (_width > (_height * multiply)) {
                _width = (int) ((_height * multiply) + 0.5);
            } else {
                _height = (int) ((_width / multiply) + 0.5);
            }
        } else {
            // In landscape, the ratio flips: height is capped at three quarters of the width.
            if (_height > (_width * multiply)) {
                _height = (int) ((_width * multiply) + 0.5);
            } else {
                _width = (int) ((_height / multiply) + 0.5);
            }
        }
        width = _width;
        height = _height;
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // Without a camera no event is consumed. Because of this, the scale detector and
        // ScaleListener only run while a camera is set.
        if (camera == null) {
            return false;
        }

        // The detector sees every event first, so pinch zoom works alongside the tap tracking
        // below.
        scaleDetector.onTouchEvent(ev);

        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            // single touch down action
            case MotionEvent.ACTION_DOWN: {
                tracking = true;
                // get x and y coordinate
                touchX = ev.getX();
                touchY = ev.getY();

                //Save the ID of this pointer
                activePointerId = ev.getPointerId(0);
                break;
            }

            // A second finger turns the gesture into a pinch. Cancelling tracking here means
            // lifting the first finger will not trigger tap-to-focus.
            case MotionEvent.ACTION_POINTER_DOWN: {
                // if a gesture has started with other fingers pressed, e.g. zoom action -> no tracking anymore
                camera.cancelAutoFocus();
                tracking = false;
                break;
            }

            //  Once you release the pointer, that is no longer the active pointer,
            //  and you need to take an action to ensure that you are not still tracking the earlier pointer.
            case MotionEvent.ACTION_UP: {
                // Focus runs only for a single-finger tap and only after setIsFocusReady(true).
                if (tracking && focusReady) {
                    // set the focus on first finger tap
                    focusOnTouch(camera.getParameters());
                }
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            }
        }

        // Returning true keeps the following events of this gesture coming to this view.
        return true;
    }

    /**
     * Set the camera and read its zoom capability.
     *
     * @param camera camera instance
     */
    public void setCamera(final Camera camera) {
        this.camera = camera;

        // maxZoom keeps its previous value, 0 at first, when the camera is null or has no zoom.
        // adjustZoom then clamps to that.
        if (this.camera != null) {
            final Camera.Parameters parameters = camera.getParameters();
            zoomSupported = parameters.isZoomSupported();

            if (zoomSupported) {
                // if zoom is supported, get the max zoom level
                maxZoom = parameters.getMaxZoom();
            }
        }
    }

    // adjust the zoom if gesture scaling has been adjusted
    private void adjustZoom(final Camera.Parameters parameters) {
        // Moves one zoom level per scale callback, clamped to 0..maxZoom.
        int actualZoom = parameters.getZoom();

        if (zoomDirection == ZOOM_IN) {
            if (actualZoom < maxZoom) {
                ++actualZoom;
            }
        } else if (zoomDirection == ZOOM_OUT) {
            if (actualZoom > 0) {
                --actualZoom;
            }
        }

        parameters.setZoom(actualZoom);
        camera.setParameters(parameters);
    }

    // init the scale detector
    private void initTouchHandling(Context context) {
        // init detect
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // area, weight of area range
        focusArea = new Camera.Area(new Rect(), 1000);
        // The list holds this one shared area. updateFocusArea edits its rect in place, so the
        // list never needs rebuilding. 1000 is the highest weight Camera.Area accepts.
        focusAreas = new ArrayList<>();
        focusAreas.add(focusArea);
    }

    // set the detect ready, the inits are finished
    public void setIsFocusReady(final boolean focusReady) {
        this.focusReady = focusReady;
    }

    // auto focus the view on the touched position
    private void focusOnTouch(final Camera.Parameters parameters) {
    	
    	// Touches whose box leaves the -1000..1000 range are ignored and no focus happens.
    	if(!updateFocusArea(touchX, touchY)){
        	return;
        }
    	
        final List<String> _focusModes = parameters.getSupportedFocusModes();
        // Focus areas are applied only when auto focus mode is supported. Other cameras are left
        // untouched.
        if (_focusModes != null && _focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            // auto focus here
            Log.d(TAG, ""+focusAreas.size());
            parameters.setFocusAreas(focusAreas);
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);


            // start the focus with areas listener
            try
            {
                // Any exception from setParameters or autoFocus is dropped, so a failed focus does
                // not end the touch handling.
                camera.setParameters(parameters);
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {

                    }
                });}
            catch (Exception e)
            {

            }

        }
    }

    // get the left, top, right and bottom area for the at the x and y position on the touch area when touched
    private boolean updateFocusArea(float x, float y) {
        // map view pixels to the -1000..1000 camera area coordinates
        x = x / getWidth() * (MAX_FOCUS_COORDINATE - MIN_FOCUS_COORDINATE) + MIN_FOCUS_COORDINATE;
        y = y / getHeight() * (MAX_FOCUS_COORDINATE - MIN_FOCUS_COORDINATE) + MIN_FOCUS_COORDINATE;
        // get left, right, top and bottom area / coordinates
        final int mLeft = (int) (x - (FOCUS_AREA_SIZE / 2));
        final int mRight = (int) (x + (FOCUS_AREA_SIZE / 2));
        final int mTop = (int) (y - (FOCUS_AREA_SIZE / 2));
        final int mBottom = (int) (y + (FOCUS_AREA_SIZE / 2));

        // check if the coordinates are in the valid range, otherwise skip focusing
        if (!(MIN_FOCUS_COORDINATE <= mLeft && mLeft <= MAX_FOCUS_COORDINATE &&
                MIN_FOCUS_COORDINATE <= mRight && mRight <= MAX_FOCUS_COORDINATE &&
                MIN_FOCUS_COORDINATE <= mTop && mTop <= MAX_FOCUS_COORDINATE &&
                MIN_FOCUS_COORDINATE <= mBottom && mBottom <= MAX_FOCUS_COORDINATE)) {
            return false;
        }

        // set the valid coordinates
        focusArea.rect.set(mLeft, mTop, mRight, mBottom);

        return true;
    }

    /**
     * The scale listener, used for zooming in and out.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(final ScaleGestureDetector detector) {
            // Truncating the factor gives 0 (out) for a factor below 1 and 1 (in) for a factor
            // from 1 up to 2. A factor of 2 or more gives 2, which matches neither direction and
            // leaves the zoom unchanged.
            zoomDirection = (int) detector.getScaleFactor();
            adjustZoom(camera.getParameters());
            return true;
        }
    }
}
