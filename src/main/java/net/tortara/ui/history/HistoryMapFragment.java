/*
 * Shows one recorded workout on a Google map with a stats overlay that switches between a
 * collapsed and an expanded state. onCreate caches the host activity, and onCreateView inflates
 * the layout and finds the map fragment. setTrackData must come after both, since it builds
 * MapUtil from the record and requests the map. onMapReady then draws the route, applies the mode
 * and the record's hide flags, and may save a snapshot. buildPolylines separately turns per-split
 * pace strings into colored segments through clampPace and addSegment, which keep their drawing
 * state in fields.
 */
package net.tortara.ui.history;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tortara.R;
import net.tortara.modle.GpsPoints;
import net.tortara.modle.HistoryList;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.MyApplication;
import net.tortara.util.ColorUtil;
import net.tortara.util.CommonUtil;
import net.tortara.util.Constans;
import net.tortara.util.Logger;
import net.tortara.util.MapUtil;
import net.tortara.util.SharePreUtil;

public class HistoryMapFragment extends Fragment implements OnMapReadyCallback {
    private static final String TAG = HistoryMapFragment.class.getSimpleName();
    /**
     * Color offsets that clampPace returns at or beyond the pace bounds below; paces between them
     * map to MAX_PACE_OFFSET divided by a whole number.
     */
    private static final float MIN_PACE_OFFSET = 0.0f;
    private static final float MAX_PACE_OFFSET = 639.0f;
    /**
     * Paces at or below 210 map to offset 0 and paces at or above 720 map to 639.
     */
    private static final int MIN_PACE = 210;
    private static final int MAX_PACE = 720;
    /**
     * Null until onMapReady; expandMap, collapseMap and setMapInteractive do nothing while it is
     * null.
     */
    public GoogleMap googleMap;
    public LatLngBounds mapBounds;

    /**
     * Workout summary read by onCreateView, updateStats, collapseMap and buildPolylines; its pace
     * string is parsed only if it is set before the view is created.
     */
    public HistoryList historyList;
    /**
     * Collects every polyline that addSegment starts; it is created in the constructor, so it is
     * never null.
     */
    public List<PolylineOptions> polylineList;
    public List<GpsPoints> gpsPoints;
    /**
     * The annotated fields are filled by ButterKnife.bind in onCreateView and nulled by
     * ButterKnife.unbind in onDestroyView through the generated binder.
     */
    @Bind(R.id.mLlayout)
    LinearLayout infoLayout;
    @Bind(R.id.mLlayout2)
    RelativeLayout statsLayout;
    @Bind(R.id.close_btn)
    ImageButton closeButton;
    @Bind(R.id.darkbottom)
    View darkBottom;
    @Bind(R.id.closery)
    RelativeLayout closeryLayout;
    /**
     * Map padding for collapsed mode, which the snapshot in onMapReady also receives along with
     * captureZoom.
     */
    int paddingTop;
    int paddingBottom;
    int captureZoom;
    /**
     * When non-null, onMapReady saves a cropped map snapshot and reports it here.
     */
    MapUtil.iCaptureCallBack captureCallback;
    /**
     * Attached only in onMapReady, so it must be set before the map becomes ready.
     */
    private GoogleMap.OnMapClickListener mapClickListener;

    public HistoryMapFragment() {
        polylineList = new ArrayList<PolylineOptions>();
    }

    /**
     * Returns the value given to setHistoryRecord, which is separate from historyList and plays no
     * part in drawing.
     */
    public HistoryList getHistoryRecord() {
        return historyRecord;
    }

    /**
     * Found by id in the activity's framework fragment manager in initViews; setTrackData needs it
     * to request the map.
     */
    MapFragment mapFragment;

    private static final int appScreenSize = MyApplication.getInstance().getScreenWidth();

    /** The Activity currently hosting this fragment */
    private BaseCompatActivity activity;

    /** Pace values parsed from the record, used to color the route */
    private String[] pacePerMeter;

    /** Root view of this fragment's layout */
    private View rootView;

    /** Manages map drawing and markers for this fragment */
    private MapUtil mapUtil;

    /** Optional view that is brought to the front when the map is expanded and moved back when it is collapsed */
    private View frontView;

    /** Callback fired when the map is closed */
    MapCloseListener closeListener;

    /** If true, the map is shown expanded and closing hides the whole fragment view */
    private boolean showAsMapOnly = false;

    /** Color of the route segment currently being drawn */
    private int lastPaceLevel = 0;

    /**
     * Shared by every instance. clampPace assigns it on each path before returning it, so no value
     * from an earlier call leaks into a result.
     */
    private static float mappedPaceOffset = 0f;

    /** Screen width in pixels, used to compute map camera bounds */
    private int viewWidth;

    /** Screen height in pixels, used to compute map camera bounds */
    private int viewHeight;

    private boolean usePaceColors;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Caches the host as BaseCompatActivity. The cast fails for any other host type, and
     * initViews, setTrackData and updateStats all use this field.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseCompatActivity) getActivity();

    }

    private HistoryList historyRecord;

    /**
     * Measures the screen for camera fitting and inflates the layout with no parent. It parses the
     * pace list when historyList is already set, then finds views by hand before ButterKnife binds
     * the annotated ones.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewWidth = CommonUtil.getScreenWidth((Context) getActivity());
        viewHeight = CommonUtil.getScreenHeight(getActivity());
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_history_map, null);
        if (historyList != null) {
            // Splitting an empty string yields one empty element, which is why buildPolylines
            // checks the first element for emptiness.
            pacePerMeter = historyList.getPace_per_m().split(",");
            Logger.d("tomo", "historyList:" + historyList.toString());

        }

        // initViews needs rootView to be inflated first; ButterKnife.bind afterwards assigns
        // closeButton and darkBottom again from the same ids.
        initViews();
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Wires the close button to Close and keeps references to the stats text views. It fills the
     * distance and speed unit labels from preferences and gives the numeric fields a condensed
     * font loaded from assets.
     */
    private void initViews() {
        mapFragment = (MapFragment) activity.getFragmentManager().findFragmentById(R.id.mMap);
        closeButton = (ImageButton) rootView.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Close(v);
            }
        });

        timeText = (TextView) rootView.findViewById(R.id.mTvTime);
        totalDistanceText = (TextView) rootView.findViewById(R.id.mTvTotalDistance);
        durationText = (TextView) rootView.findViewById(R.id.mTvDuration);
        speedText = (TextView) rootView.findViewById(R.id.mTvSpeed);
        paceText = (TextView) rootView.findViewById(R.id.mTvPace);
        caloriesText = (TextView) rootView.findViewById(R.id.mTvCalories);
        distanceUnitText = (TextView) rootView.findViewById(R.id.mTvDisUnit);
        speedUnitText = (TextView) rootView.findViewById(R.id.mTvSpeedUnit);
        paceUnitText = (TextView) rootView.findViewById(R.id.mTvPaceUnit);
        darkBottom = rootView.findViewById(R.id.darkbottom);
        distanceUnitText.setText(SharePreUtil.getInstance(activity).getKmMi());                               //设置千米或英里
        speedUnitText.setText(SharePreUtil.getInstance(activity).getSpeedUnit());


        Typeface boldFont = Typeface.createFromAsset(activity.getAssets(),
                "fonts/DINCondensed.ttf");
        totalDistanceText.setTypeface(boldFont);
        durationText.setTypeface(boldFont);
        speedText.setTypeface(boldFont);
        paceText.setTypeface(boldFont);
        caloriesText.setTypeface(boldFont);

    }

    private TextView timeText;
    private TextView totalDistanceText;
    private TextView durationText;
    private TextView speedText;
    private TextView paceText;
    private TextView caloriesText;

    private TextView distanceUnitText;
    private TextView speedUnitText;
    private TextView paceUnitText;

    /**
     * Fills the stats panel from historyList and does nothing when it is null. With unit setting
     * 1, distance becomes miles and the pace is divided by 0.62137, so 300 becomes 482. Speed is
     * 3600 divided by the pace: 300 gives 12.0 and 482 gives about 7.5. The division is done in
     * double, so an average pace of 0 gives an infinite speed rather than an exception.
     */
    private void updateStats() {
        if (historyList != null) {
            float distKm = historyList.getTotal_length() / 1000f;
            long averagePace = historyList.getAverage_pace();
            if (CommonUtil.getUnitSetting(activity) == 1) {
                distKm = (float) Constans.kmToMiles(distKm);
                averagePace = (long) (averagePace / 0.62137);
                paceUnitText.setText(R.string.linemi);
            }
            String formatDistance = CommonUtil.formatDecimal2(distKm);

            // start_time is parsed to seconds and multiplied by 1000 to get milliseconds for the
            // formatter.
            timeText.setText(CommonUtil.formatMonthDayTimeSpacedText(CommonUtil.parseIsoToSeconds(historyList.getStart_time()) * 1000L));
            totalDistanceText.setText(formatDistance);
            durationText.setText(CommonUtil.formatHoursMinutesSeconds(historyList.getTotal_time()));
            double total_time = (double) historyList.getTotal_time() / 3600;
            float speed = (float) (3600.0 / averagePace);
            Logger.v(TAG, "speed:" + speed + ",total_time:" + total_time);
            String formatedSpeed = CommonUtil.formatDecimal1(speed);
            speedText.setText(formatedSpeed);
            paceText.setText(CommonUtil.formatMinutesSeconds(averagePace));
            // Calories are rounded and shown without a sign.
            int calories = CommonUtil.roundFloat(historyList.getTotal_calories());
            caloriesText.setText("" + Math.abs(calories));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * In map-only mode this hides the whole fragment view; otherwise it collapses the map. The
     * listener is notified in both cases.
     */
    public void Close(View v) {
        if (showAsMapOnly) {
            getView().setVisibility(View.GONE);
        } else {
            collapseMap();
        }
        if (closeListener != null) {
            closeListener.onCloseMap();
        }
    }

    /**
     * collapseMap and the snapshot in onMapReady read these values, so they take effect only if
     * set before those run.
     */
    public void setCaptureParams(int mpadingTop, int mpadingBottom, int mcaptureZoom) {
        paddingTop = mpadingTop;
        paddingBottom = mpadingBottom;
        captureZoom = mcaptureZoom;
    }

    public void setCaptureCallback(MapUtil.iCaptureCallBack mcaptureCallback) {
        captureCallback = mcaptureCallback;
    }

    public void setHistoryRecord(HistoryList historyRecord) {
        this.historyRecord = historyRecord;
    }

    /**
     * Read by Close, fitCameraToTrack and onMapReady; set it before the map is ready so the
     * initial state follows it.
     */
    public void setMapOnlyMode(boolean showMapOnly) {
        this.showAsMapOnly = showMapOnly;
    }

    public void setCloseListener(MapCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * Needs onCreate and onCreateView to have run, because it uses activity and mapFragment.
     * MapUtil is built here before the map is requested, so onMapReady finds it set. Each call
     * requests the map again.
     */
    public void setTrackData(List<GpsPoints> record, HistoryList mHistoryList) {
        gpsPoints = record;
        historyList = mHistoryList;
        mapUtil = new MapUtil(activity, historyList);
        mapFragment.getMapAsync(this);

    }

    /**
     * Clears the map padding, lifts frontView above its siblings, refreshes and shows the four
     * overlay views, and calls setMapInteractive(false). Only when MapUtil has a shadow polygon
     * does it pass true to that polygon and to the milestone markers, fit the camera with
     * animation and set isMapExpanded.
     */
    public void expandMap() {
        if (googleMap != null) {
            googleMap.setPadding(0, 0, 0, 0);
            if (frontView != null) {
                frontView.bringToFront();
                frontView.getParent().requestLayout();
                frontView.invalidate();
            }
            updateStats();
            infoLayout.setVisibility(View.VISIBLE);
            statsLayout.setVisibility(View.VISIBLE);
            darkBottom.setVisibility(View.VISIBLE);
            closeryLayout.setVisibility(View.VISIBLE);

            if (null != mapUtil) {
                setMapInteractive(false);
                if (null != mapUtil && null != mapUtil.shadowPolygon) {
                    mapUtil.shadowPolygon.a(true);
                    for (Marker m : mapUtil.milestoneMarkers) {
                        m.b(true);
                    }
                    fitCameraToTrack(true);
                    isMapExpanded = true;
                }
            }

        }
    }

    /**
     * Does nothing when mapUtil.bounds is null, because the else pairs with the inner if. The
     * animated path uses the map view's own size with 20 dp padding over 500 ms. Map-only mode and
     * non-animated calls instead use the stored screen size with 60 dp padding.
     */
    private void fitCameraToTrack(boolean animate) {
        if (null != mapUtil.bounds)
            if (animate && !showAsMapOnly) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mapUtil.bounds, CommonUtil.dpToPx(MyApplication.getInstance(), 20f)), 500, null);
            } else {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(mapUtil.bounds, viewWidth, viewHeight, CommonUtil.dpToPx(getActivity(), 60f));
                googleMap.a(cameraUpdate);
            }
    }

    /**
     * Passes the flag to b on each milestone marker; does nothing before setTrackData creates
     * mapUtil.
     */
    public void setMarkersVisible(boolean isVisible) {
        if (null != mapUtil) {
            for (Marker marker : mapUtil.milestoneMarkers) {
                marker.b(isVisible);
            }
        }
    }

    /**
     * true sets map type 0 (no base tiles) and false sets type 1 (normal tiles); the same flag
     * goes to the area polygon when one exists. mapUtil must be set whenever googleMap is, and
     * setTrackData ensures this by creating it before requesting the map.
     */
    public void setMapInteractive(boolean isInteractive) {
        if (googleMap != null) {
            if (isInteractive) {
                googleMap.setMapType(0);
            } else {
                googleMap.setMapType(1);
            }

            if (null != mapUtil.areaPolygon) {
                mapUtil.areaPolygon.a(isInteractive);
            }
        }
    }

    public boolean isMapExpanded = false;

    /**
     * Restores the capture padding, sends frontView behind its siblings and refreshes the stats.
     * The rest runs only while darkBottom is bound: the four overlays become INVISIBLE and keep
     * their layout space. When a shadow polygon exists, the markers and the polygon get false and
     * the camera fits without animation. historyList must be non-null here.
     */
    public void collapseMap() {
        if (googleMap != null) {
            googleMap.setPadding(0, paddingTop, 0, paddingBottom);
            if (frontView != null) {
                resetFrontView(frontView);
                frontView.getParent().requestLayout();
                frontView.invalidate();
            }
            updateStats();
            if (null != darkBottom) {
                // Records with hide_map of 1 always collapse to the hidden-map state.
                boolean shouldBeDisable = historyList.getHide_map() == 1;
                if (shouldBeDisable) {
                    setMapInteractive(true);
                }
                darkBottom.setVisibility(View.INVISIBLE);
                closeryLayout.setVisibility(View.INVISIBLE);
                infoLayout.setVisibility(View.INVISIBLE);
                statsLayout.setVisibility(View.INVISIBLE);
                if (null != mapUtil && null != mapUtil.shadowPolygon) {
                    for (Marker marker : mapUtil.milestoneMarkers) {
                        marker.b(false);
                    }
                    mapUtil.shadowPolygon.a(false);

                    fitCameraToTrack(false);
                    isMapExpanded = false;
                }


            }
        }
    }

    private void resetFrontView(View view) {
        moveViewToBack(view);
    }

    /**
     * Re-adding at index 0 makes the view the first child, which a ViewGroup draws first by
     * default, so it ends up behind its siblings. A detached view is left alone.
     */
    public static void moveViewToBack(View view) {
        ViewGroup parent = ((ViewGroup) view.getParent());
        if (parent != null) {
            parent.removeView(view);
            parent.addView(view, 0);
        }

    }

    /**
     * Draws the route first, then applies expand or collapse, then updateCardVisibility, so the
     * record's hide flags override the map type and marker state that the mode just set. The
     * snapshot runs 200 ms later on the view's handler and needs getView to be non-null.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        Logger.i(TAG, "onMapReady");
        this.googleMap = map;
        googleMap.b_2();
        googleMap.a_7().b(false);
        if (mapClickListener != null) {
            googleMap.setOnMapClickListener(mapClickListener);
        }
        mapUtil.drawRoute(true, gpsPoints, googleMap, true);
        if (showAsMapOnly) {
            expandMap();
        } else {
            collapseMap();
        }
        updateCardVisibility();
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (captureCallback != null) {
                    MapUtil.saveCroppedSnapshot(activity, googleMap, captureCallback, new int[]{paddingTop, paddingBottom}, captureZoom);
                }
            }
        }, 200);
    }

    /**
     * Passes true to the markers when hide_km_card is 1 and turns off base tiles when hide_map is
     * 1; does nothing without historyList.
     */
    public void updateCardVisibility() {
        if (historyList != null) {
            setMarkersVisible(historyList.getHide_km_card() == 1);
            setMapInteractive(historyList.getHide_map() == 1);
        }
    }

    /**
     * Returns the four corners of a square reaching 20 degrees each way from the point. For
     * example, (10, 5) gives (30, 25), (30, -15), (-10, -15) and (-10, 25). With a null point it
     * centres on a LatLng read from the map, so googleMap must be set. LatLng clamps latitude to
     * ±90, so near the poles the corners collapse onto the pole.
     */
    public List<LatLng> getMarkerPoints(GpsPoints record) {
        List<LatLng> latLngs = null;
        if (record != null) {
            latLngs = Arrays.asList(new LatLng(record.getLatitude() + 20, record.getLongitude() + 20), new LatLng(record.getLatitude() + 20, record.getLongitude() - 20), new LatLng(record.getLatitude() - 20, record.getLongitude() - 20), new LatLng(record.getLatitude() - 20, record.getLongitude() + 20));
        } else {
            LatLng latLng = googleMap.a_8().a_4;
            latLngs = Arrays.asList(new LatLng(latLng.latitude + 20, latLng.longitude + 20), new LatLng(latLng.latitude + 20, latLng.longitude - 20), new LatLng(latLng.latitude - 20, latLng.longitude - 20), new LatLng(latLng.latitude - 20, latLng.longitude + 20));

        }
        return latLngs;
    }

    /**
     * 根据配速计算颜色偏移
     *
     * @param pace 配速
     * @return 颜色偏移
     */
    public int clampPace(int pace) {
        if (pace >= MAX_PACE) {
            mappedPaceOffset = MAX_PACE_OFFSET;
            pace = MAX_PACE;
        }
        if (pace <= MIN_PACE) {
            mappedPaceOffset = MIN_PACE_OFFSET;
            pace = MIN_PACE;
        }
        if (pace != MIN_PACE && pace != MAX_PACE) {//需要计算颜色
            pace -= MIN_PACE;
            int scaleParam = 510 / pace;
            mappedPaceOffset = MIN_PACE_OFFSET + MAX_PACE_OFFSET / scaleParam;
        }
        return (int) mappedPaceOffset;
    }

    /**
     * 画线段
     *
     * @param start
     * @param end
     * @param color
     */
    private void addSegment(LatLng start, LatLng end, int color) {
        if (null == currentPolyline) {
            currentPolyline = new PolylineOptions();
        }
        if (color == lastPaceLevel) {
            currentPolyline.add(end);
        } else {
            lastPaceLevel = color;
            if (null != currentPolyline) {
                currentPolygon = new PolygonOptions();
                currentPolygon.a(color);
                currentPolygon.add(start);
                currentPolygon.add(end);
                currentPolygon.a(10.0f);
                currentPolygon.b(true);
                googleMap.addPolygon(currentPolygon).b(21.0f);
            }
            currentPolyline = new PolylineOptions();
            currentPolyline.a(color);
            currentPolyline.add(start);
            currentPolyline.add(end);
            currentPolyline.b(true);
            currentPolyline.a(10.0f);
            polylineList.add(currentPolyline);

        }
    }

    /**
     * Both persist across addSegment and buildPolylines calls and are never reset, so a new build
     * may continue the last polyline if its first color matches.
     */
    PolylineOptions currentPolyline = null;
    PolygonOptions currentPolygon = null;

    /**
     * 按配速颜色画出轨迹线段
     *
     * @param boundsBuilder 轨迹范围构造器
     * @param record        轨迹点
     * @param distanceKm    总距离
     * @return 包含所有轨迹点的范围
     */
    public LatLngBounds buildPolylines(LatLngBounds.Builder boundsBuilder, List<GpsPoints> record, float distanceKm) {

        Logger.d("tomo", "green:" + ((int) getResources().getColor(R.color.elmetra_green)) + "");
        Logger.d("tomo", "red:" + ((int) getResources().getColor(R.color.red)) + "");
        int scale = 1;
        this.usePaceColors = false;
        if (distanceKm <= 10) {
            scale = 1;
        } else if (distanceKm <= 20) {
            scale = 2;
        } else if (distanceKm <= 40) {
            scale = 3;
        } else {
            scale = (int) (distanceKm / 10);
        }
        double dist = 200 * scale;
        double divideDistance = 1000 * scale;

        double total = 0;
        if (null != record) {
            GpsPoints last = null;
            List<Integer> paceList = new ArrayList<>();
            List<Integer> finalPaceList = new ArrayList<>();
            long paceSum = 0;
            LatLng latLng1 = null;
            LatLng latLng2 = null;
            if (pacePerMeter != null && pacePerMeter.length > 0 && !TextUtils.isEmpty(pacePerMeter[0])) {
                // tempTimeList holds cumulative split times, so entry k is the time up to the end
                // of split k+1. A non-numeric split throws NumberFormatException.
                List<Long> tempTimeList = new ArrayList<>();
                for (String pace : pacePerMeter) {
                    Logger.d("tomo","pace:"+pace);
                    paceSum += Long.valueOf(pace);
                    int offset = paceToOffset(Integer.valueOf(pace));
                    paceList.add(offset);
                    tempTimeList.add(paceSum);
                }
                // Keeps one entry per full group and averages only its first two offsets. For
                // example, scale 2 with offsets [100, 200, 300, 400, 500] gives [150, 350], and
                // the fifth split is dropped.
                if (scale != 1) {
                    for (int i = 0; i < paceList.size(); i++) {
                        if (i % scale == 0 && i + scale <= paceList.size()) {
                            if ((i + 1) < paceList.size()) {
                                finalPaceList.add((((Integer) paceList.get(i)).intValue() + ((Integer) paceList.get(i + 1)).intValue()) / 2);
                            } else {
                                finalPaceList.add((Integer) paceList.get(i));
                            }
                        }
                    }
                } else {
                    finalPaceList = paceList;
                }
                // Distance and time left after the grouped splits become one extra entry at their
                // average pace. For example, 10.5 km, ten 300 s splits and a total of 3150 s leave
                // 0.5 km and 150 s, which gives pace 300 and offset 127.
                double surplusDistance = distanceKm;
                float surplusTime = historyList.getTotal_time();
                if (pacePerMeter != null && pacePerMeter.length > scale - 1) {
                    surplusDistance = distanceKm - (finalPaceList.size() * scale);
                    surplusTime = historyList.getTotal_time() - tempTimeList.get(finalPaceList.size() * scale - 1);
                }
                if (surplusDistance > 0 && surplusTime > 0) {
                    //如果配速数据有缺失，后面补上平均配速
                    finalPaceList.add(paceToOffset((int) (surplusTime / surplusDistance)));
                }
            } else {
                finalPaceList = paceList;
            }
            // Without split data the whole track starts at the offset of the average pace.
            int paceLevel = 0;
            if (finalPaceList.size() > 0) {
                paceLevel = finalPaceList.get(0);
            } else {
                paceLevel = paceToOffset((int) historyList.getAverage_pace());
            }
            int color = ColorUtil.hueIndexToArgb(paceLevel);
            int paceIndex = 0;
            // level holds the next group's offset and keeps its last value once the list runs out;
            // -1 means no next group has been seen.
            int level = -1;
            double step = 6;
            int currentGroupLength = 0;
            for (int i = 0; i < record.size(); i++) {
                GpsPoints point = record.get(i);
                latLng2 = new LatLng(point.getLatitude(), point.getLongitude());
                boundsBuilder.include(latLng2);
                if (i != 0) {
                    GpsPoints lastGpsPoints = record.get(i - 1);
                    // A segment leaving a paused point is drawn in the pause color and adds
                    // nothing to total. It is skipped if its latitude or its longitude is
                    // unchanged.
                    if (lastGpsPoints.isPause()) {
                        if (null != latLng1 && latLng1.latitude != latLng2.latitude && latLng1.longitude != latLng2.longitude) {
                            //暂停点之间的连线
                            addSegment(latLng1, latLng2, getResources().getColor(R.color.gps_map_pause_line));
                        }
                    } else {
                        total += point.getDistance();
                        if (finalPaceList.size() > paceIndex + 1) {//给nextLevel 赋值
                            level = finalPaceList.get(paceIndex + 1);
                        }
                        // When no color change is due, paceIndex jumps past every boundary the
                        // total has cleared while paceLevel stays. For example, with
                        // divideDistance 1000 and dist 200, a total of 1250 moves index 0 to 1.
                        if (level == -1 || level == paceLevel) {//没有配色，使用相同的颜色画线
                            if (total >= (paceIndex + 1) * divideDistance + dist) {//采样点在两个区间之间，并超过dist作为配色点阈值
                                paceIndex = paceIndex + (int) ((total - (paceIndex + 1) * divideDistance - dist) / divideDistance) + 1;
                                currentGroupLength = 0;
                            }
                            addSegment(latLng1, latLng2, color);
                        } else {
                            // step points toward the next offset, and span is the track length per
                            // step. For example, offsets 127 to 319 with dist 200 give 32 steps of
                            // 12.5 over the 400-long window. tempTotalStart is how far the total
                            // is past the window start, so 850 at index 0 gives 50.
                            if (level - paceLevel > 0) {
                                step = Math.abs(step);
                            } else {
                                step = -1 * Math.abs(step);
                            }
                            double span = Math.abs(2 * dist / ((level - paceLevel) / Double.valueOf(step)));
                            double tempTotalStart = total - (paceIndex + 1) * divideDistance + dist;//当前点距离区间起始点的距离

                            double per = 0;
                            int currentGroupNum = 0;

                            // currentGroupNum is how many more steps the window has reached,
                            // capped at the window's end; for example, 50 / 12.5 gives 4 before
                            // any step is drawn.
                            if (tempTotalStart > 2 * dist) {//超出整个区间
                                if (currentGroupLength == 0) {
                                    currentGroupNum = (int) (2 * dist / span) - currentGroupLength;
                                } else {
                                    currentGroupNum = (int) (2 * dist / span) - currentGroupLength + 1;
                                }

                            } else {
                                if (currentGroupLength == 0) {
                                    currentGroupNum = (int) (tempTotalStart / span) - currentGroupLength;
                                } else {
                                    currentGroupNum = (int) (tempTotalStart / span) - currentGroupLength + 1;
                                }
                            }
                            // per is the distance into this segment of the next cut. At group
                            // start, a 60-long segment with tempTotalStart 50 puts the window
                            // start at 10; later, per is the next step boundary.
                            if (currentGroupLength == 0) {
                                per = point.getDistance() - tempTotalStart;
                            } else {
                                per = currentGroupLength * span - tempTotalStart + point.getDistance();
                            }

                            // Inside the window the segment is cut at each step with
                            // interpolatePoint, and each piece gets the color currentGroupLength +
                            // j steps from paceLevel. The remainder runs to the point in the color
                            // reached so far.
                            if (total > (paceIndex + 1) * divideDistance - dist && total < (paceIndex + 1) * divideDistance + dist) {//采样点在阈值区间内
                                if (currentGroupLength == 0) {//当前位于分组起始位置
                                    double[] latLngs = interpolatePoint(last.getLatitude(), last.getLongitude(), point.getLatitude(), point.getLongitude(), point.getDistance(), per);
                                    LatLng splitPoint = new LatLng(latLngs[0], latLngs[1]);
                                    addSegment(latLng1, splitPoint, color);
                                    currentGroupLength++;
                                    latLng1 = splitPoint;
                                }
                                for (int j = 0; j < currentGroupNum; j++) {
                                    double[] latLngs = interpolatePoint(last.getLatitude(), last.getLongitude(), point.getLatitude(), point.getLongitude(), point.getDistance(), per);
                                    LatLng splitPoint = new LatLng(latLngs[0], latLngs[1]);
                                    color = ColorUtil.hueIndexToArgb((int) ((currentGroupLength + j) * step) + paceLevel);
                                    addSegment(latLng1, splitPoint, color);
                                    per += span;
                                    latLng1 = splitPoint;
                                }
                                currentGroupLength += currentGroupNum;
                                color = ColorUtil.hueIndexToArgb((int) (currentGroupLength * step) + paceLevel);
                                addSegment(latLng1, latLng2, color);

                            } else if (total >= (paceIndex + 1) * divideDistance + dist) {//采样点超过阈值区间
                                if (currentGroupLength == 0) {//当前位于分组起始位置
                                    double[] latLngs = interpolatePoint(last.getLatitude(), last.getLongitude(), point.getLatitude(), point.getLongitude(), point.getDistance(), per);
                                    LatLng splitPoint = new LatLng(latLngs[0], latLngs[1]);
                                    addSegment(latLng1, splitPoint, color);
                                    currentGroupLength++;
                                    latLng1 = splitPoint;
                                }
                                for (int j = 0; j < currentGroupNum; j++) {
                                    double[] latLngs = interpolatePoint(last.getLatitude(), last.getLongitude(), point.getLatitude(), point.getLongitude(), point.getDistance(), per);
                                    LatLng splitPoint = new LatLng(latLngs[0], latLngs[1]);
                                    color = ColorUtil.hueIndexToArgb((int) ((currentGroupLength + j) * step) + paceLevel);
                                    addSegment(latLng1, splitPoint, color);
                                    per += span;
                                    latLng1 = splitPoint;
                                }
                                paceIndex = paceIndex + (int) ((total - (paceIndex + 1) * divideDistance - dist) / divideDistance) + 1;
                                if (paceIndex < finalPaceList.size()) {
                                    paceLevel = finalPaceList.get(paceIndex);
                                    color = ColorUtil.hueIndexToArgb(paceLevel);
                                }
                                addSegment(latLng1, latLng2, color);

                                currentGroupLength = 0;
                            } else if (total <= (paceIndex + 1) * divideDistance - dist) {//采样点在阈值区间之前
                                addSegment(latLng1, latLng2, color);
                            }
                        }
                    }
                }
                // last and latLng1 carry the previous point into the next iteration, so both are
                // set whenever i is not 0.
                last = point;
                latLng1 = latLng2;
            }
        }
        return boundsBuilder.build();
    }

    private LatLng toLatLng(GpsPoints gps) {
        return new LatLng(gps.getLatitude(), gps.getLongitude());
    }

    private LatLng makeLatLng(double lat, double lon) {
        return new LatLng(lat, lon);
    }

    /**
     * 计算颜色偏移
     *
     * @param pace 配速
     * @return 颜色偏移
     */
    public int paceToOffset(int pace) {
        mappedPaceOffset = clampPace(pace);
        return (int) mappedPaceOffset;
    }

    /**
     * Interpolates latitude and longitude linearly by the fraction lng / sumlng; for example, 10
     * along a 60-long segment lands one sixth of the way. The fraction is not clamped, so values
     * outside 0..sumlng extrapolate, and a zero sumlng gives a non-finite result.
     */
    public double[] interpolatePoint(double lat1, double lng1, double lat2, double lng2, double sumlng, double lng) {
        double sub = lng / sumlng;
        double lat = lat1 + sub * (lat2 - lat1);
        double lon = lng1 + sub * (lng2 - lng1);
        return new double[]{lat, lon};
    }

    /**
     * ButterKnife.unbind nulls the five annotated fields; collapseMap checks darkBottom before it
     * uses them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * expandMap and collapseMap call getParent on this view, so it must have a parent when either
     * runs.
     */
    public void setFrontView(View view) {
        this.frontView = view;
    }

    public void setMapClickListener(GoogleMap.OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    /**
     * Notified by Close after the view is hidden or the map is collapsed.
     */
    public interface MapCloseListener {
        void onCloseMap();
    }
}
