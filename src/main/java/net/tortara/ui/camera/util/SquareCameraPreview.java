/*
 * Shows a camera preview in a 3:4 frame in portrait or 4:3 in landscape, and turns touches into
 * camera control. Touches are ignored and left unconsumed until setCamera attaches a camera. After
 * that, a tap made while setIsFocusReady(true) is in effect is mapped into the camera's
 * -1000..1000 area space and sent as the single auto-focus area. A pinch steps the zoom one level
 * per scale event. The ACTION_DOWN position is stored and used when the finger lifts, and a second
 * finger cancels any running auto-focus and drops that tap.
 */
package net.tortara.ui.camera.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.SimpleOnScaleGestureListener;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class SquareCameraPreview extends SurfaceView {
    private static final int INVALID_POINTER_ID = -1;

    private static final int ZOOM_OUT = 0;
    private static final int ZOOM_IN = 1;

    private static final int FOCUS_AREA_SIZE = 100;
    /**
     * Serves both as the weight given to the focus area and as the upper bound of the camera's
     * area coordinate range.
     */
    private static final int FOCUS_AREA_WEIGHT = 1000;
    private static final int FOCUS_AREA_MIN = -1000;
    /**
     * Width over height in portrait; in landscape the same ratio is applied as height over width.
     */
    private static final double ASPECT_RATIO = 3.0d/4.0d;

    public static final String TAG = SquareCameraPreview.class.getSimpleName();


    /**
     * Focus Variables
     */
    private ScaleGestureDetector scaleDetector;
    /**
     * Set on ACTION_DOWN and cleared when a second pointer lands, so a pinch never ends in a focus
     * request.
     */
    private boolean zoomSupported, touching = false;
    private int maxZoom, zoomDirection = ZOOM_IN, pointerId = INVALID_POINTER_ID;

    private Camera mCamera;
    /**
     * Holds exactly one element, focusArea, so changing focusArea.rect changes what setFocusAreas
     * receives without rebuilding the list.
     */
    private ArrayList<Area> focusAreas;
    private Area focusArea;
    private float downX, downY;
    /**
     * Tap-to-focus stays off until setIsFocusReady(true) is called.
     */
    private boolean focusReady;

    public SquareCameraPreview(final Context context) {
        super(context);
        initialize(context);
    }

    public SquareCameraPreview(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public SquareCameraPreview(final Context context, final AttributeSet attrs,
                               final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(final Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        focusArea = new Area(new Rect(), FOCUS_AREA_WEIGHT);
        focusAreas = new ArrayList<Area>();
        focusAreas.add(focusArea);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Shrinks one side so the view keeps the preview ratio. In portrait, 1080x1920 gives 1080
        // > 1440 false, so height becomes (int)(1080 / 0.75 + 0.5) = 1440. In landscape, 1920x1080
        // gives width (int)(1080 / 0.75 + 0.5) = 1440.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            if (width > height * ASPECT_RATIO) {
                width = (int) (height * ASPECT_RATIO + 0.5);
            } else {
                height = (int) (width / ASPECT_RATIO + 0.5);
            }
        } else {
            if (height > width * ASPECT_RATIO) {
                height = (int) (width * ASPECT_RATIO + 0.5);
            } else {
                width = (int) (height / ASPECT_RATIO + 0.5);
            }
        }
        setMeasuredDimension(width, height);
    }

    public int getViewWidth() {
        return getWidth();
    }

    public int getViewHeight() {
        return getHeight();
    }

    /**
     * Must be called before touches take effect. maxZoom is only refreshed when the new camera
     * reports zoom support.
     */
    public void setCamera(final Camera camera) {
        mCamera = camera;
        if (mCamera != null) {
            final Parameters params = mCamera.getParameters();
            zoomSupported = params.isZoomSupported();
            if (zoomSupported) {
                maxZoom = params.getMaxZoom();
            }
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (mCamera != null) {
            scaleDetector.onTouchEvent(event);

            // Masking drops the pointer-index bits, so ACTION_POINTER_DOWN matches whichever extra
            // finger goes down.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touching = true;
                    downX = event.getX();
                    downY = event.getY();
                    pointerId = event.getPointerId(0);
                    break;

                case MotionEvent.ACTION_UP:
                    if (touching) {
                        if (focusReady) {
                            // Focuses on downX/downY from ACTION_DOWN, not on where the finger
                            // lifted.
                            focusAtTouch(mCamera.getParameters());
                        }
                    }
                    pointerId = INVALID_POINTER_ID;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN: // Non-primary pointer down
                    mCamera.cancelAutoFocus();
                    touching = false;
                    break;

                case MotionEvent.ACTION_CANCEL:
                    pointerId = INVALID_POINTER_ID;
                    break;

            }
            // The gesture is consumed only while a camera is attached, so later events of the same
            // gesture keep arriving.
            return true;
        }

        return false;
    }

    /**
     * Moves one step per call and clamps to 0..maxZoom. At zoom 30 with maxZoom 30, zooming in
     * leaves it at 30.
     */
    private void applyZoom(final Parameters params) {
        int zoom = params.getZoom();

        if (zoomDirection == ZOOM_IN) {
            if (zoom < maxZoom) {
                zoom++;
            }
        } else if (zoomDirection == ZOOM_OUT) {
            if (zoom > 0) {
                zoom--;
            }
        }

        params.setZoom(zoom);
        mCamera.setParameters(params);
    }

    private void focusAtTouch(final Parameters params) {
        // Nothing is sent when the rect would leave the area range, or when the camera lists no
        // FOCUS_MODE_AUTO.
        if (updateFocusArea(downX, downY)) {

            final List<String> supportedFocusModes = params.getSupportedFocusModes();

            if (supportedFocusModes != null
                    && supportedFocusModes.contains(Parameters.FOCUS_MODE_AUTO)) {
                Log.d(TAG, "" + focusAreas.size());
                params.setFocusAreas(focusAreas);
                params.setFocusMode(Parameters.FOCUS_MODE_AUTO);
                mCamera.setParameters(params);
                mCamera.autoFocus(new AutoFocusCallback() {

                    @Override
                    public void onAutoFocus(final boolean success, final Camera camera) {
                        // Nothing to do once focusing completes.
                    }
                });
            }
        }
    }
    public void setIsFocusReady(boolean isFocusReady){
        this.focusReady = isFocusReady;
    }

    /**
     * The touch is first mapped from view pixels to the camera's -1000..1000 area coordinates.
     * FOCUS_AREA_SIZE / 2 is integer division (50). A mapped point (300, 400) gives the rect
     * (250, 350, 350, 450).
     */
    private boolean updateFocusArea(float x, float y) {
        boolean result = false;
        // Scales a view pixel into -1000..1000. On a 1080-wide view, x = 540 gives 540 / 1080 *
        // 2000 - 1000 = 0, the center.
        x = x / getWidth() * (FOCUS_AREA_WEIGHT - FOCUS_AREA_MIN) + FOCUS_AREA_MIN;
        y = y / getHeight() * (FOCUS_AREA_WEIGHT - FOCUS_AREA_MIN) + FOCUS_AREA_MIN;

        // The focus area is centered on the touch point.
        final int left = (int) (x - FOCUS_AREA_SIZE / 2);
        final int right = (int) (x + FOCUS_AREA_SIZE / 2);
        final int top = (int) (y - FOCUS_AREA_SIZE / 2);
        final int bottom = (int) (y + FOCUS_AREA_SIZE / 2);

        // Every edge must lie within -1000..1000. A mapped x of 980 gives right = 1030, so the call
        // returns false and the previous rect stays.
        if ((FOCUS_AREA_MIN <= left && left <= FOCUS_AREA_WEIGHT)
                && (FOCUS_AREA_MIN <= right && right <= FOCUS_AREA_WEIGHT)
                && (FOCUS_AREA_MIN <= top && top <= FOCUS_AREA_WEIGHT)
                && (FOCUS_AREA_MIN <= bottom && bottom <= FOCUS_AREA_WEIGHT)) {
            focusArea.rect.set(left, top, right, bottom);
            result = true;
        }

        return result;
    }

    private class ScaleListener extends SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(final ScaleGestureDetector detector) {
            // Truncating the scale factor picks the direction: 0.9 gives 0 (ZOOM_OUT) and 1.1
            // gives 1 (ZOOM_IN).
            zoomDirection = (int) detector.getScaleFactor();
            applyZoom(mCamera.getParameters());
            return true;
        }
    }

}
