/*
 * Draws a running track on a Google map placed inside an overlay layout that also carries
 * GPS-signal indicators, distance and duration text and a back button. onCreate starts a
 * one-second timer and asks for the map; onMapReady stores it, and until then the drawing methods
 * return early. Points reach the map through updatePolyline, which adds to the line bit by bit and
 * grows the camera bounds, or updatePolylines, which redraws everything with pause gaps and
 * pending points. Both move the position marker through updateCurrentMarker, which also sets the
 * currentPoint that moveCameraToBounds needs. Touches on the wrapper stamp lastDragTime in onDrag,
 * and the timer re-fits the camera once the map has been left alone.
 */
package net.tortara.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tortara.R;
import net.tortara.modle.GpsPoints;
import net.tortara.ui.SportsMainActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.Constans;
import net.tortara.util.Logger;
import net.tortara.util.TextToSpeecher;

public class GoogMapFragment extends MapFragment implements OnMapReadyCallback,
        MapWrapperLayout.OnDragListener {
    private static final String logTag = GoogMapFragment.class.getSimpleName();
    private int lineColor;
    /**
     * Colour of the two-point lines that bridge a pause gap; onCreate reads it from the same
     * colour resource as lineColor.
     */
    private int pauseColor;
    /**
     * Set on each touch down, move and lift, and on each camera fit. The refresh task waits 4500
     * ms from this time before it re-fits the camera.
     */
    private long lastDragTime = System.currentTimeMillis();

    // Re-fits the camera to the track while the map is shown and has not been touched for a while
    TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            // The timer runs this on a background thread, so the camera call is posted to the
            // overlay's UI thread. While the overlay is hidden nothing is done.
            if (overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
                // The timer ticks every 1000 ms, so a re-fit lands between 4500 and about 5500 ms
                // after the last touch. Each fit stamps lastDragTime again, so an idle visible map
                // is re-fitted about every 5 s.
                if (System.currentTimeMillis() - lastDragTime >= 4500) {
                    overlayView.post(new Runnable() {
                        @Override
                        public void run() {
                            moveCameraToBounds();
                        }
                    });
                }
            }
        }
    };

    /**
     * Set by the back button before it asks the activity to toggle the map. It is cleared when the
     * reveal ends or is cancelled, or at once below Lollipop. While it is set, further back taps
     * are ignored.
     */
    private boolean animating = false;

    /**
     * GPS states; setSignal maps each one to the indicator views that are shown.
     */
    public enum Signal {
        NORMAL, WEAK, NONE, SEARCHING
    }

    private GoogleMap googleMap;
    private Polyline polyline;
    /**
     * One line through the pending points drawn by updatePolylines, replaced each time pending
     * points arrive.
     */
    private Polyline finishedPolyline;
    /**
     * Lines added by the last updatePolylines call, kept so the next call can remove them before
     * it redraws.
     */
    private List<Polyline> historyPolylines;
    private List<Polyline> pausePolylines;
    private PolylineOptions polylineOptions;
    private PolylineOptions historyPolylineOptions;
    private PolylineOptions pendingPolylineOptions;
    private Marker startMarker;
    private Marker currentMarker;
    private LocationSource locationSource;
    private Circle positionCircle;

    private Context context;
    private SportsMainActivity activity;

    private TextView searchingText;
    private LinearLayout weakGpsLayout;
    private LinearLayout noGpsLayout;
    private LinearLayout distanceLayout;
    public Button backButton;
    public View overlayView;
    /**
     * Centre of the circular reveal in overlay coordinates, set by setRevealCenter.
     */
    public int revealX = -1;
    public int revealY = 0;
    private TextView distanceText;
    private TextView distanceUnitText;
    private TextView durationText;
    private TextView durationUnitText;

    private List<GpsPoints> pointsBuffer;
    private List<GpsPoints> pendingPoints;

    private int screenWidth;
    private int screenHeight;

    /**
     * updatePolyline gathers points here until more than two are held. It then draws them as one
     * line and clears the list.
     */
    List<GpsPoints> pointBuffer = new ArrayList<>();
    /**
     * Grows with every point updatePolyline draws and is never reset, so bounds covers the whole
     * track drawn so far.
     */
    LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
    LatLngBounds bounds;
    /**
     * Last point of the chunk drawn before, so the next chunk starts from it and the chunks join
     * with no gap.
     */
    GpsPoints lastPoint;
    private int pulseDrawableId = R.drawable.ic_pulse;
    BitmapDescriptor currentIcon = null;
    /**
     * Point the position marker last moved to; moveCameraToBounds does nothing while this is null.
     */
    GpsPoints currentPoint = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d("tag", "GoogMapFragment onCreate");
        super.onCreate(savedInstanceState);
        try {
            // A failure here is only printed, and creation goes on.
            MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        context = getActivity();
        activity = (SportsMainActivity) getActivity();
        if (polylineOptions == null) {
            polylineOptions = new PolylineOptions();
            polylineOptions.color(getResources().getColor(R.color.map_line));
        }
        if (historyPolylineOptions == null) {
            historyPolylineOptions = new PolylineOptions();
            historyPolylineOptions.color(getResources().getColor(R.color.map_line));
        }
        if (pendingPolylineOptions == null) {
            pendingPolylineOptions = new PolylineOptions();
            pendingPolylineOptions.color(getResources().getColor(R.color.map_line));
        }
        pointsBuffer = new ArrayList<>();
        pendingPoints = new ArrayList<>();
        // The map arrives later in onMapReady. Until then updatePolyline, updatePolylines and
        // updateCurrentMarker return at once.
        getMapAsync(this);
        lineColor = getResources().getColor(R.color.map_line);
        pauseColor = getResources().getColor(R.color.map_line);
        timer = new Timer();
        // The first tick comes after one second, then one every second, until onDestroyView
        // cancels the timer.
        timer.scheduleAtFixedRate(refreshTask, 1000, 1000);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.d(logTag, "google map fragment onCreateView");
        // The screen size serves as the fallback reveal radius and as the area the camera fits the
        // track into.
        screenWidth   = CommonUtil.getScreenWidth(getActivity());
        screenHeight  = CommonUtil.getScreenHeight(getActivity());

        // The map's own view goes into the overlay's map frame, so the indicators are drawn above
        // it.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        overlayView = inflater.inflate(R.layout.googlemaply, container, false);
        ((FrameLayout)overlayView.findViewById(R.id.mapfly)).addView(v);
        searchingText = (TextView) overlayView.findViewById(R.id.searching_gps);
        weakGpsLayout = (LinearLayout) overlayView.findViewById(R.id.weak_gps);
        noGpsLayout = (LinearLayout) overlayView.findViewById(R.id.no_gps);
        distanceLayout = (LinearLayout) overlayView.findViewById(R.id.distanceinmap);
        backButton = (Button) overlayView.findViewById(R.id.mBtnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!animating) {
                    animating = true;
                    activity.toggleMapView();
                }
            }
        });
        distanceText = (TextView) overlayView.findViewById(R.id.gmapdis);
        distanceUnitText = (TextView) overlayView.findViewById(R.id.gmapdisunit);
        durationText = (TextView) overlayView.findViewById(R.id.gmapduration);
        durationUnitText = (TextView) overlayView.findViewById(R.id.gmapdurationunit);

        // A unit setting of 0 labels the distance in kilometres; any other value labels it in
        // miles.
        if (CommonUtil.getDistanceUnit(activity) == 0) {
            distanceUnitText.setText(R.string.TOTAL_KILOMETERS);
        } else {
            distanceUnitText.setText(R.string.TOTAL_MILES);
        }

        // With a recorded sport start time the overlay starts hidden in the weak state. Otherwise
        // it shows the searching text, which also hides the back button.
        if (CommonUtil.getSportStartTime(context) > 0) {
            setSignal(Signal.WEAK);
            overlayView.setVisibility(View.GONE);
        } else {
            setSignal(Signal.SEARCHING);
        }

        // The wrapper sits outside the overlay, so every touch on the map passes through onDrag
        // first. setDragListener must come after this line, because it uses the wrapper.
        wrapperLayout = new MapWrapperLayout(getActivity());
        // And to that add our map
        wrapperLayout.addView(overlayView);
        setDragListener(this);
        return wrapperLayout;
    }

    /**
     * Does nothing before onCreateView has bound the text views.
     */
    public void setDistanceAndDuration(String distance, String duration) {
        if (distanceText != null) {
            distanceText.setText(distance);
            durationText.setText(duration);
        }
    }

    private MapWrapperLayout wrapperLayout;
    Timer timer;

    @Override
    public void onDrag(MotionEvent event) {
        // Touch down, move and lift are recorded, so no re-fit comes while the finger drags, and
        // the idle time counts from when it leaves the screen.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE
                || event.getAction() == MotionEvent.ACTION_UP) {
            lastDragTime = System.currentTimeMillis();
        }
    }


    /**
     * coord is the top-left corner of the view the reveal starts from. For example, coord (100,
     * 400) with a 60 x 40 view gives the centre (130, 420).
     */
    public void setRevealCenter(int[] coord, int width, int height) {
        revealX = coord[0] + width / 2;
        revealY = coord[1] + height / 2;
    }

    /**
     * Each state shows at most one status view. Only NORMAL shows the distance panel, and only
     * SEARCHING hides the back button. The views are bound in onCreateView, so this must not run
     * earlier.
     */
    public void setSignal(Signal signal) {
        Logger.i("dsfs4","---------------------------sinal set "+signal);
        switch (signal) {
            case NORMAL:
                searchingText.setVisibility(View.GONE);
                weakGpsLayout.setVisibility(View.GONE);
                noGpsLayout.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                distanceLayout.setVisibility(View.VISIBLE);
                break;
            case WEAK:
                searchingText.setVisibility(View.GONE);
                weakGpsLayout.setVisibility(View.VISIBLE);
                noGpsLayout.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                distanceLayout.setVisibility(View.GONE);
                break;
            case NONE:
                searchingText.setVisibility(View.GONE);
                weakGpsLayout.setVisibility(View.GONE);
                noGpsLayout.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                distanceLayout.setVisibility(View.GONE);
                break;
            case SEARCHING:
                searchingText.setVisibility(View.VISIBLE);
                weakGpsLayout.setVisibility(View.GONE);
                noGpsLayout.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                distanceLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * With animate true, the overlay is shown, the camera is fitted and a circle grows from
     * (revealX, revealY). With false, the circle shrinks to nothing and the overlay is hidden at
     * the end. The work is posted to the overlay's UI thread.
     */
    public void animateOverlay(final boolean animate) {
        final View viewRoot = overlayView;
        overlayView.post(new Runnable() {
            @Override
            public void run() {
                if (animate) {
                    // The overlay is made visible before the reveal starts, so the growing circle
                    // can be seen.
                    overlayView.setVisibility(View.VISIBLE);
                }
                if (animate) {
                    moveCameraToBounds();
                }
                if (ViewCompat.m_3(overlayView)) {
                    // The radius covers the longer side with a 20% margin; a 1080 x 1920 view
                    // gives 1920 * 1.2 = 2304 px. A width of 0 means no layout yet, so the screen
                    // size is used instead.
                    int measuredWidth = Math.max(viewRoot.getWidth(), viewRoot.getHeight());
                    if (viewRoot.getWidth() == 0) {
                        measuredWidth = Math.max(screenWidth, screenHeight);
                    }
                    int finalRadius = (int) (measuredWidth * 1.2);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Animator circularReveal;
                        if (animate) {
                            circularReveal = ViewAnimationUtils.createCircularReveal(viewRoot, revealX, revealY, 0, finalRadius);
                        } else {
                            circularReveal = ViewAnimationUtils.
                                    createCircularReveal(viewRoot, revealX, revealY, finalRadius, 0);
                        }
                        circularReveal.setInterpolator(new DecelerateInterpolator());
                        circularReveal.setDuration(350);
                        circularReveal.start();
                        circularReveal.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Hiding waits for the end of the shrink, so the closing circle
                                // stays on screen.
                                if (!animate) {
                                    overlayView.setVisibility(View.GONE);
                                }
                                animating = false;
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                                animating = false;
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        });
                    } else {
                        // Without the reveal API the change is instant, so the flag is cleared at
                        // once.
                        animating = false;
                        if (animate) {
                            overlayView.setVisibility(View.VISIBLE);
                        } else {
                            overlayView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fits the camera to every point updatePolyline has drawn, with 60 dp padding, animated over
     * 500 ms. lastDragTime is stamped before the bounds check, so with no bounds yet the refresh
     * task still waits another 4500 ms before it tries again.
     */
    private void moveCameraToBounds() {
        if (currentPoint == null) {
            return;
        }
        if (googleMap == null) {
            return;
        }
        lastDragTime = System.currentTimeMillis();
        if (bounds == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds,
                screenWidth,
                screenHeight,
                CommonUtil.dip2px(getActivity(), 60));
        googleMap.animateCamera(cu, 500,null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private LatLng toLatLng(GpsPoints point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * Adds to the line bit by bit. Points pile up in pointBuffer, and at three or more they are
     * drawn as a new line starting at lastPoint. For example, calls with 1, 1 and then 1 point
     * draw nothing, nothing, and then one line through lastPoint and those three points.
     */
    public void updatePolyline(List<GpsPoints> gpsPoints) {
        Logger.i(logTag,"updatePoliyLine");
        if(gpsPoints == null){
            return;
        }
        if(googleMap == null){
            return;
        }


        if(gpsPoints.size() > 0) {
            pointBuffer.addAll(gpsPoints);
            if (pointBuffer.size() > 2) {
                polylineOptions = new PolylineOptions();
                polylineOptions.color(lineColor);
                if (lastPoint != null) {
                    LatLng latLng = new LatLng(lastPoint.getLatitude(), lastPoint.getLongitude());
                    polylineOptions.add(latLng);
                }
                for (int i = 0; i < pointBuffer.size(); i++) {
                    GpsPoints gpsPoints1 = pointBuffer.get(i);
                    LatLng latLng = new LatLng(gpsPoints1.getLatitude(), gpsPoints1.getLongitude());
                    polylineOptions.add(latLng);
                    boundsBuilder.include(toLatLng(gpsPoints1));
                }
                bounds = boundsBuilder.build();
                lastPoint = pointBuffer.get(pointBuffer.size()-1);
                googleMap.addPolyline(polylineOptions);
                pointBuffer.clear();
            }
        }
        // The marker follows the last drawn point, not the newest buffered one, so it lags until
        // the buffer is flushed.
        if( lastPoint != null) {
            updateCurrentMarker(lastPoint);
        }

        // The start marker is set once, at the first point of the first non-empty call, even while
        // that point is still only buffered.
        if (startMarker == null && gpsPoints.size() > 0) {
            GpsPoints firstPoint = gpsPoints.get(0);
            LatLng latLng = new LatLng(firstPoint.getLatitude(), firstPoint.getLongitude());
            CameraUpdateFactory.newLatLngZoom(latLng, 17);

            if (startMarker == null) {
                Logger.v("map", "googleMap move to first point:");
            } else {
                startMarker.remove();
            }
            MarkerOptions markerOptions = new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_start));
            startMarker = googleMap.addMarker(markerOptions);
        }
    }

    /**
     * Redraws everything: it removes the lines from the last call and rebuilds them from the whole
     * track. A rise in tag between neighbours marks a pause. The current segment ends at the
     * earlier point, a two-point pauseColor line joins it to the next point, and a new segment
     * starts. For example, tags 0, 0, 1, 1 give segments [p0, p1] and [p2, p3] joined by p1 to p2.
     */
    public void updatePolylines(List<GpsPoints> trackPoints, List<GpsPoints> pendingPoints) {
        Logger.i(logTag,"updatePoliyLine");

        // Both lists must be non-null; if either is null nothing is drawn.
        if(pendingPoints == null){
            return;
        }
        if(trackPoints == null){
            return;
        }
        if(googleMap == null){
            return;
        }

        if(trackPoints.size() > 0){
            List<PolylineOptions> pauseLineOptions = new ArrayList<>();
            List<PolylineOptions> historyLineOptions = new ArrayList<>();
            if(historyPolylines != null && historyPolylines.size() > 0) {
                for (Polyline polyline : historyPolylines) {
                    polyline.remove();
                }
            }
            if(pausePolylines != null && pausePolylines.size() > 0) {
                for (Polyline polyline : pausePolylines) {
                    polyline.remove();
                }
            }
            historyPolylines = new ArrayList<>();
            pausePolylines = new ArrayList<>();
            polylineOptions = new PolylineOptions();
            polylineOptions.color(lineColor);
            for(int i = 0; i < trackPoints.size(); i++) {
                GpsPoints gpsPoints1 = trackPoints.get(i);
                LatLng latLng = new LatLng(gpsPoints1.getLatitude(), gpsPoints1.getLongitude());
                // Only a rise in tag splits the line; an equal or lower tag keeps the segment
                // going.
                if (i + 1 < trackPoints.size() && (gpsPoints1.getTag() < trackPoints.get(i + 1).getTag())) {
                    Logger.d(logTag, "有暂停点");
                    GpsPoints nextGpsPoint = trackPoints.get(i + 1);
                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.color(pauseColor);
                    LatLng nextLatLng = new LatLng(nextGpsPoint.getLatitude(), nextGpsPoint.getLongitude());
                    polylineOptions.add(latLng);
                    polylineOptions.add(nextLatLng);
                    pauseLineOptions.add(polylineOptions);
                    this.polylineOptions.add(latLng);
                    historyLineOptions.add(this.polylineOptions);
                    this.polylineOptions = new PolylineOptions();
                    this.polylineOptions.color(lineColor);
                } else {
                    this.polylineOptions.add(latLng);
                }
            }
            // The open segment is always added. It holds at least the last point, since the last
            // point can never end a segment.
            historyLineOptions.add(this.polylineOptions);
            // Pending points are tied to the last track point by a pauseColor line. The pending
            // points themselves are drawn as finishedPolyline further on.
            if(pendingPoints.size() > 0){
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.color(pauseColor);
                LatLng lastLatLng = new LatLng(trackPoints.get(trackPoints.size() - 1).getLatitude(),
                        trackPoints.get(trackPoints.size() - 1).getLongitude());
                LatLng firstPendLatLng = new LatLng(pendingPoints.get(0).getLatitude(),
                        pendingPoints.get(0).getLongitude());
                polylineOptions.add(lastLatLng);
                polylineOptions.add(firstPendLatLng);
                pauseLineOptions.add(polylineOptions);
            }
            if(historyLineOptions.size() > 0) {
                for (PolylineOptions polylineOptions : historyLineOptions) {
                    historyPolylines.add(googleMap.addPolyline(polylineOptions));
                }
            }
            if(pauseLineOptions.size() > 0) {
                for (PolylineOptions polylineOptions : pauseLineOptions) {
                    pausePolylines.add(googleMap.addPolyline(polylineOptions));
                }
            }
            // The marker goes to the last track point, then to the last pending point if there are
            // any, so the pending point wins.
            updateCurrentMarker(trackPoints.get(trackPoints.size() - 1));
        }
        // finishedPolyline is replaced only when pending points exist. With an empty pending list,
        // the old one stays on the map.
        if(pendingPoints.size() > 0){
            if(finishedPolyline != null) {
                finishedPolyline.remove();
            }
            pendingPolylineOptions = new PolylineOptions();
            pendingPolylineOptions.color(lineColor);
            for(GpsPoints points : pendingPoints){
                LatLng latLng = new LatLng(points.getLatitude(), points.getLongitude());
                pendingPolylineOptions.add(latLng);
            }
            finishedPolyline =  googleMap.addPolyline(pendingPolylineOptions);
            updateCurrentMarker(pendingPoints.get(pendingPoints.size() - 1));
        }

        // The start marker is removed and added again on every call. It sits at the first track
        // point, or at the first pending point when the track is empty.
        if(trackPoints.size() > 0){
            GpsPoints firstPoint = trackPoints.get(0);
            LatLng latLng = new LatLng(firstPoint.getLatitude(), firstPoint.getLongitude());
            CameraUpdateFactory.newLatLngZoom(latLng, 17);
            if (startMarker == null) {
                Logger.v("map", "googleMap move to first point:");
            } else {
                startMarker.remove();
            }
            MarkerOptions markerOptions = new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_start));
            startMarker = googleMap.addMarker(markerOptions);
        } else if(pendingPoints.size() > 0){
            GpsPoints firstPoint = pendingPoints.get(0);
            LatLng latLng = new LatLng(firstPoint.getLatitude(), firstPoint.getLongitude());
            CameraUpdateFactory.newLatLngZoom(latLng, 17);
            if (startMarker == null) {
                Logger.v("map", "googleMap move to first point:");
            } else {
                startMarker.remove();
            }
            MarkerOptions markerOptions = new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_start));
            startMarker = googleMap.addMarker(markerOptions);
        }
    }

    /**
     * After 2500 ms with a fix, or 500 ms without one, this sets the signal state from the global
     * accuracy value. It plays the start prompt unless the activity is resuming, and toggles the
     * map if the activity is showing its back side. With a fix, it also places the marker if there
     * is none.
     */
    public void updateLocation(Location point) {

        // A Handler made this way uses the calling thread's looper, so the caller must be on a
        // looper thread such as the UI thread.
        Handler handler = new Handler();
        long duration = 2500;
        if (point == null) {
            duration = 500;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Accuracy above 200 gives WEAK, from 1 to 200 gives NORMAL, and 0 or less gives
                // NONE. For example, 45 sets level 3, which falls to the default case and gives
                // NORMAL.
                int accuracy = Constans.gpsAccuracy;
                int level = -1;
                if (accuracy > 200) {
                    level = 0;
                } else if (accuracy > 30) {
                    level = 3;
                } else if (accuracy > 0) {
                    level = 4;
                }
                switch (level) {
                    case -1:
                        setSignal(Signal.NONE);
                        break;
                    case 0:
                        setSignal(Signal.WEAK);
                        break;
                    default:
                        setSignal(Signal.NORMAL);
                        break;
                }
                if (activity != null && !activity.isResuming) {
                    new TextToSpeecher(context).playStartingActivity();
                }
                if (activity != null && activity.showingBack) {
                    activity.toggleMapView();
                }
            }
        }, duration);

        if (point != null) {

            GpsPoints gpsPoints = new GpsPoints();
            gpsPoints.setLatitude(point.getLatitude());
            gpsPoints.setLongitude(point.getLongitude());

            if (currentMarker == null) {
                updateCurrentMarker(gpsPoints);
            }

            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(point.getLatitude(),
                    point.getLongitude()),17);
            // The camera zooms to the fix at level 17 only before a start marker exists, so later
            // fixes don't pull it away from the track.
            if (startMarker == null) {
                Logger.v("map", "googleMap move to first point:");
                googleMap.animateCamera(update, 2000, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Logger.v(logTag, "onMapReady:" + googleMap);
        this.googleMap = googleMap;
    }


    /**
     * Draws a circle around the given location.
     */

    private void drawPositionCircle(GpsPoints gpsPoint) {

        // Red at hue 0, half transparent with alpha 127 of 255, with a solid red 2 px outline and
        // a radius of 20 m.
        int valueAlpha = 127;
        double initialRadius = 20.0;
        float[] hsv = {0f, 1f, 1f};
        int colorCenter = Color.HSVToColor(valueAlpha, hsv);

        CircleOptions cOptions = new CircleOptions()
                .center(new LatLng(gpsPoint.getLatitude(), gpsPoint.getLongitude()))
                .radius(initialRadius)
                .strokeWidth(2f)
                .strokeColor(0xffff0000)
                .fillColor(colorCenter);


        // Only one circle is kept: the previous one is removed first.
        if (positionCircle != null)
            positionCircle.remove();
        positionCircle = googleMap.addCircle(cOptions);
    }

    /**
     * Records currentPoint for moveCameraToBounds and moves the marker to the new point. The
     * icon is built once and reused.
     */
    private void updateCurrentMarker(GpsPoints gpsPoint) {
        if(googleMap == null){
            return;
        }
        currentPoint = gpsPoint;
        if(currentIcon == null) {
            final BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_curposition);
            currentIcon = icon;
        }
        // An existing marker glides to the point. A new one is created at the point, so its
        // animation starts and ends in the same place.
        if(currentMarker != null){
            animateMarkerTo(currentMarker, gpsPoint);
            return;
        }
        currentMarker = googleMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .position(new LatLng(gpsPoint.getLatitude(),
                        gpsPoint.getLongitude()))
                .icon(currentIcon));
        animateMarkerTo(currentMarker, gpsPoint);
    }

    /**
     * Moves the marker in a straight line in latitude and longitude over 400 ms, stepping about
     * every 10 ms on the calling thread's handler.
     */
    private void animateMarkerTo(final Marker marker, GpsPoints gpsPoint) {
        final LatLng finalPosition = new LatLng(gpsPoint.getLatitude(), gpsPoint.getLongitude());
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = googleMap.getProjection();
        Point startPoint = proj.toScreenLocation(marker.getPosition());
        // Going to screen coordinates and back snaps the start to the pixel under the marker in
        // the current projection.
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 400;

        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // t is elapsed / 400, capped at 1; at 200 ms, t = 0.5 and the marker sits halfway
                // between start and end.
                float t = interpolator.getInterpolation(Math.min(1f, (float) elapsed
                        / duration));
                double lng = t * finalPosition.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * finalPosition.latitude + (1 - t)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                // The loop ends once t reaches 1, leaving the marker exactly on the final
                // position.
                if (t < 1.0) {
                    // Post again 10ms later.
                    handler.postDelayed(this, 10);
                }
            }
        });
    }

    /**
     * Scales the view up to 1.2 times over 310 ms and back again, repeating without end.
     */
    private void startPulseAnimation(View pulseView) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.2f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.2f);
        ObjectAnimator scale = ObjectAnimator.ofPropertyValuesHolder(pulseView, scaleX, scaleY);
        scale.setDuration(310);
        scale.setRepeatCount(ObjectAnimator.INFINITE);
        scale.setRepeatMode(ObjectAnimator.REVERSE);
        scale.start();
    }


    /**
     * Stops the camera refresh timer together with the view it works on.
     */
    @Override
    public void onDestroyView() {
        timer.cancel();
        super.onDestroyView();
    }

    /**
     * Returns the overlay, not the wrapper from onCreateView, so callers that find views or change
     * visibility act on the overlay.
     */
    @Override
    public View getView(){
        return overlayView;
    }


    /**
     * Needs the wrapper, so it can only be called once onCreateView has built it.
     */
    public void setDragListener(MapWrapperLayout.OnDragListener listener) {
        wrapperLayout.setDragListener(listener);
    }
}
