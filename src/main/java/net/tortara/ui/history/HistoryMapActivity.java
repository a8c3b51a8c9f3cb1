/*
 * Shows one recorded workout on a Google map: a summary panel with time, distance, duration,
 * speed, pace and calories, and the route colored by pace. start() hands the workout and its GPS
 * points over in static fields. onCreate splits the per-segment paces and fills the panel, and
 * onMapReady then places the start, end and numbered distance markers and calls drawColoredRoute.
 * drawColoredRoute maps each segment's pace to a 0–639 scale through paceToScale and blends colors
 * near segment boundaries. It passes the pieces through drawSegment into the static polylines
 * list, which onMapReady then adds to the map, and onStop empties that list so the route is
 * rebuilt the next time the map is ready.
 */
package net.tortara.ui.history;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.sports.service.GoogleGpsManager;
import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.common.util.BitmapUtil;
import net.tortara.runtopia.lib.common.util.ColorUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;

/**
 * function:历史详情地图页面
 */
public class HistoryMapActivity extends BaseCompatActivity implements OnMapReadyCallback {

    private static final String TAG = HistoryMapActivity.class.getSimpleName();
    private GoogleMap googleMap;
    private TextView timeView;
    private TextView distanceView;
    private TextView durationView;
    private TextView speedView;
    private TextView paceView;
    private TextView caloriesView;
    private TextView distanceUnitView;
    private TextView speedUnitView;
    private TextView paceUnitView;
    /**
     * Pace clamp range in seconds (210 to 720), which paceToScale maps linearly onto
     * MIN_SCALE..MAX_SCALE.
     */
    private static final int PACE_UPPER = 720;
    private static final int PACE_LOWER = 210;
    private static final float MIN_SCALE = 0;
    private static final float MAX_SCALE = 639;
    /**
     * Static and shared by paceToScale and reportPushArrive, so each call overwrites the last
     * scale computed, in any instance.
     */
    private static float scale = 0;
    private Context context;
    private static HistoryList historyList;
    private static List<GpsPoints> gpsPoints;
    /**
     * Per-segment pace strings from the workout's comma-separated pace_per_m, one entry per split;
     * null when start() supplied no workout.
     */
    private String[] paceSplits;
    /**
     * Color of the open polyline in drawSegment; it starts at 0, so the first call with a non-zero
     * color begins a new piece.
     */
    private int currentColor = 0;
    PolylineOptions currentPolyline = null;
    PolygonOptions currentPolygon = null;
    public static LatLngBounds pendingBounds;
    /**
     * Route pieces built by drawSegment and added to the map only in onMapReady; the list is
     * static and is cleared in onStop.
     */
    public static List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
    private boolean pendingRedraw;

    /**
     * The data travels in static fields, not Intent extras, so only start() fills them. onDestroy
     * clears them once the screen finishes, not when it is recreated (e.g. rotated); without
     * start(), onCreate and onMapReady find null and show no stats or route.
     */
    public static void start(Context context, HistoryList historyListTmp, List<GpsPoints> list) {
        Intent intent = new Intent(context, HistoryMapActivity.class);
        historyList = historyListTmp;
        gpsPoints = list;
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        if (isFinishing()) {
            historyList = null;
            gpsPoints = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_history_map);
        if (null != historyList) {
            // Kept for drawColoredRoute, which needs each split's pace to color the route one
            // segment at a time.
            paceSplits = historyList.getPace_per_m().split(",");
            Logger.debug("mapdev", "historyList:" + historyList.toString());
        }
        // Besides the labels, this also requests the map, so onMapReady runs only after onCreate
        // has set up the views and paceSplits.
        applyLocale();
    }

    private void applyLocale() {
        // The map arrives asynchronously; the drawing in onMapReady depends on gpsPoints and
        // historyList still being set by then.
        MapFragment  mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mMap);
        mapFragment.getMapAsync(this);

        timeView = (TextView) findViewById(R.id.mTvTime);
        distanceView = (TextView) findViewById(R.id.mTvTotalDistance);
        durationView = (TextView) findViewById(R.id.mTvDuration);
        speedView = (TextView) findViewById(R.id.mTvSpeed);
        paceView = (TextView) findViewById(R.id.mTvPace);
        caloriesView = (TextView) findViewById(R.id.mTvCalories);

        distanceUnitView = (TextView) findViewById(R.id.mTvDisUnit);
        speedUnitView = (TextView) findViewById(R.id.mTvSpeedUnit);
        paceUnitView = (TextView) findViewById(R.id.mTvPaceUnit);

        // Unit labels come from stored preferences, while the numbers below are converted only
        // when getUnitPreference returns 1.
        distanceUnitView.setText(SharePreUtil.getInstance(context).getDistanceUnit());
        speedUnitView.setText(SharePreUtil.getInstance(context).getSpeedUnit());

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/DINCondensed.ttf");
        distanceView.setTypeface(tf);
        durationView.setTypeface(tf);
        speedView.setTypeface(tf);
        paceView.setTypeface(tf);
        caloriesView.setTypeface(tf);
        if (historyList != null) {
            float distance = historyList.getTotal_length() / 1000.0F;
            long pace = historyList.getAverage_pace();
            // Converts the values for display in miles; pace in seconds per km divided by 0.62137
            // gives seconds per mile, e.g. 300 s/km becomes 482 s/mi.
            if (CommonUtil.getUnitPreference(context) == 1) {
                distance = Double.valueOf(Constans.kmToMile(distance)).floatValue();
                pace = (long) (pace / 0.62137d);
                paceUnitView.setText(R.string.linemi);
            }
            String fmtDistance = CommonUtil.formatDistanceDecimal((double) distance);
            // The ISO start time is parsed to seconds and multiplied by 1000L to give the
            // millisecond value formatDateTime takes.
            timeView.setText(CommonUtil.formatDateTime(CommonUtil.parseIsoDateToSeconds(historyList.getStart_time()) * 1000L));
            distanceView.setText(fmtDistance);
            durationView.setText(CommonUtil.formatDuration(historyList.getTotal_time()));
            // Speed is distance per hour in the displayed unit, e.g. 10 km over a total_time of
            // 3600 s gives total_time 1.0 and speed 10.0.
            double total_time = ((double) historyList.getTotal_time()) / 3600;
            double speed = ((double) distance) / total_time;
            Logger.debug(TAG, "speed:" + speed + ",total_time:" + total_time);
            speedView.setText(CommonUtil.formatOneDecimalFloor(speed));
            paceView.setText(CommonUtil.formatPaceMinSec(pace));
            int mCalries = CommonUtil.toIntCalories(historyList.getTotal_calories());
            // Shows the absolute value, so a negative calorie count still appears as a positive
            // number.
            caloriesView.setText(Math.abs(mCalries) + "");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Emptying the static route list makes the next onMapReady recompute the route and its
        // bounds rather than reuse stale pieces.
        polylines.clear();
        pendingBounds = null;
    }

    /**
     * Has the View-argument shape of a click handler; it only finishes the activity.
     */
    public void Close(View view) {
        finish();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Logger.info(TAG, "onMapReady");
        this.googleMap = googleMap;
        // With no GPS points there are no markers, no route and no camera change, only the stats
        // panel.
        if (gpsPoints != null && gpsPoints.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            GpsPoints start_point = gpsPoints.get(0); //起点
            GpsPoints end_point = gpsPoints.get(gpsPoints.size() - 1);  //终点
            LatLng start_position = new LatLng(start_point.getLatitude(), start_point.getLongitude());
            googleMap.addMarker(new MarkerOptions().a(0.5F, 0.5F)
                    .position(start_position)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_start)));
            LatLng end_position = new LatLng(end_point.getLatitude(), end_point.getLongitude());
            googleMap.addMarker(new MarkerOptions().a(0.5F, 0.5F)
                    .position(end_position)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_end)));
            //画每公里标记
            List<LatLng> everyKmPoint = GoogleGpsManager.getEveryKmPoints(context, gpsPoints);
            Logger.debug("Mapdev", "everyKmPoint:" + everyKmPoint);
            // One milestone bitmap is decoded once and reused; drawNumber stamps the 1-based index
            // onto it for each marker.
            Bitmap egIntegerBitmap = BitmapUtil.decodeResource(context.getResources(), R.drawable.ic_milestone);
            if (null != everyKmPoint && everyKmPoint.size() > 0) {
                for (Integer i = 0; i < everyKmPoint.size(); i++) {
                    //画每公里的圆点
                    Bitmap textIconBitmap = BitmapUtil.drawNumber(egIntegerBitmap, i + 1);
                    googleMap.addMarker(new MarkerOptions()
                            .position(everyKmPoint.get(i))
                            .icon(BitmapDescriptorFactory.fromBitmap(textIconBitmap))
                            .a(0.5F, 0.5F));
                }
            }
            // A square of ±20 degrees around the middle GPS point, with a black color at alpha 179
            // of 255, laid over the area around the route.
            googleMap.addPolygon(new PolygonOptions()
                    .a(getSquarePoints(gpsPoints.get(gpsPoints.size() / 2)))
                    .b(5.0F)
                    .b(Color.argb(179, 0, 0, 0))
                    .a(0.0F));
            Logger.debug(TAG, "onMapReady to do get polyline");
            // The route is drawn only when no pieces are stored; its bounds are then passed to
            // newLatLngBounds with a 500×500 size and padding 10, and otherwise pendingBounds is
            // used if set.
            if (polylines.size() == 0) {
                LatLngBounds latLngBounds = drawColoredRoute(builder, gpsPoints, historyList.getTotal_length() / 1000.0F);
                googleMap.a(CameraUpdateFactory.newLatLngBounds(latLngBounds, 500, 500, 10));
            } else if (pendingBounds != null) {
                googleMap.a(CameraUpdateFactory.newLatLngBounds(pendingBounds, 500, 500, 10));
            }
            // Pieces built by drawColoredRoute through drawSegment are added to the map only here.
            if (polylines.size() > 0) {
                for (PolylineOptions p : polylines) {
                    googleMap.addPolyline(p).b(20.0F);
                }
            }
        }
    }

    /**
     * Returns the four corners of a square 20 degrees in each direction around the point, e.g.
     * (30, 100) gives corners from (10, 80) to (50, 120).
     */
    public List<LatLng> getSquarePoints(GpsPoints points) {
        List<LatLng> polygonPoints = null;
        if (points != null) {
            polygonPoints = Arrays.asList(
                    new LatLng(points.getLatitude() + 20, points.getLongitude() + 20),
                    new LatLng(points.getLatitude() + 20, points.getLongitude() - 20),
                    new LatLng(points.getLatitude() - 20, points.getLongitude() - 20),
                    new LatLng(points.getLatitude() - 20, points.getLongitude() + 20));
        } else {
            // With no point it centers the square on a LatLng read from googleMap, so it must run
            // after onMapReady has stored the map.
            LatLng center = googleMap.a_8().a_4;
            polygonPoints = Arrays.asList(
                    new LatLng(center.latitude + 20, center.longitude + 20),
                    new LatLng(center.latitude + 20, center.longitude - 20),
                    new LatLng(center.latitude - 20, center.longitude - 20),
                    new LatLng(center.latitude - 20, center.longitude + 20));
        }
        return polygonPoints;
    }


    /**
     * 配速映射到 0~639 的刻度值
     * 
     * @param pace 配速
     * @return 刻度值
     */

    public int paceToScale(int pace) {
        // Paces at or above 720 give 639 and at or below 210 give 0; in between, the offset from
        // 210 divides 510 in integer arithmetic, e.g. 300 gives 90, 510/90 = 5, and 639/5 = 127.8,
        // returned as 127.
        if(pace >= PACE_UPPER) {    //720s 即 12 分钟配速
            scale = MAX_SCALE;
            pace = PACE_UPPER;
        }
        if(pace <= PACE_LOWER) {
            scale = MIN_SCALE;
            pace = PACE_LOWER;      //将 210s 作为配速最小基值
        }
        if(pace != PACE_LOWER && pace != PACE_UPPER) {
            pace -= PACE_LOWER;
            scale = MAX_SCALE / ((PACE_UPPER - PACE_LOWER) / pace) + MIN_SCALE;
        }
        return (int) scale;
    }

    /**
     * 颜色不变时延长当前线段，颜色变化时开始一条新线段
     */
    private void drawSegment(LatLng start, LatLng end, int color) {
        // A polyline is created lazily on the first call so that the same-color branch has
        // something to extend.
        if (currentPolyline == null) {
            currentPolyline = new PolylineOptions();
        }
        // With an unchanged color only the end point is added; start is assumed to be the previous
        // end already in the line.
        if (color == currentColor) {
            currentPolyline.add(end);
        } else {
            // On a color change a two-point polygon in the new color goes straight onto the map,
            // and a new polyline from start to end begins in that color.
            currentColor = color;
            if (currentPolyline != null) {
                currentPolygon = new PolygonOptions();
                currentPolygon.a(color);
                currentPolygon.add(start);
                currentPolygon.add(end);
                currentPolygon.a(10.0F);
                currentPolygon.b(true);
                googleMap.addPolygon(currentPolygon).b(21f);
            }
            currentPolyline = new PolylineOptions();
            currentPolyline.a(color);
            currentPolyline.add(start);
            currentPolyline.add(end);
            currentPolyline.b(true);
            currentPolyline.a(10.0F);
            // The new piece is stored at once, so later same-color calls that extend
            // currentPolyline also change the stored entry.
            polylines.add(currentPolyline);
        }
    }

    /**
     * 画线
     */
    public LatLngBounds drawColoredRoute(LatLngBounds.Builder builder, List<GpsPoints> list, float total_length) {
        Logger.debug("mapdev", "green:" + getResources().getColor(R.color.elmetra_green));
        Logger.debug("mapdev", "red:" + getResources().getColor(R.color.red));
        pendingRedraw = false;
        // Route length in km sets how many km make one colored segment: up to 10 gives 1, up to 20
        // gives 2, up to 40 gives 3, and beyond that total/10 truncated, e.g. 55 km gives 5.
        int dinstance_unit;
        if (total_length <= 10) {
            dinstance_unit = 1;
        } else if (total_length <= 20) {
            dinstance_unit = 2;
        } else if (total_length <= 40) {
            dinstance_unit = 3;
        } else {
            dinstance_unit = (int) (total_length / 10);
        }

        // Colors blend across a window of pace_it on each side of every segment boundary (200 per
        // km of segment), moving double_pace scale units per step; segment_length is 1000 per km
        // of segment, the same scale as the summed point distances.
        double double_pace = 6;
        double pace_it = 200.0 * dinstance_unit;
        double segment_length = dinstance_unit * 1000;
        if (list != null) {
            List<Integer> pace_array_l = new ArrayList<Integer>();
            List<Integer> pace_array_new = new ArrayList<Integer>();
            // Split paces are used only when the first entry is non-empty; otherwise the route
            // uses the average pace alone.
            if (paceSplits != null && paceSplits.length > 0 && !TextUtils.isEmpty(paceSplits[0])) {
        
                List<Long> paceSplitsIntegers = new ArrayList<Long>();
                long pS = 0;
                for (String p: paceSplits) {
                    Logger.debug("mapdev", "pace:" + p);
                    // Only the integer part of each split is used; pS holds the running total
                    // time, so paceSplitsIntegers[i] is the time at the end of split i.
                    if(p.contains(".")) {
                        pS += Long.valueOf(p.split("\\.")[0]);
                        pace_array_l.add(reportPushArrive(Integer.valueOf(p.split("\\.")[0])));
                    } else {
                        pS += Long.valueOf(p);
                        pace_array_l.add(reportPushArrive(Integer.valueOf(p)));
                    }
                    
                    paceSplitsIntegers.add(pS);
                }
                // For segments longer than 1 km, the scales of split i and i+1 are averaged at
                // each multiple of the unit, for full groups only; e.g. unit 2 with scales
                // [100,120,140,160,180] gives [110,150].
                if (dinstance_unit != 1) {
                    for (int i = 0;i < pace_array_l.size();i++) {
                        if (i % dinstance_unit == 0 && i + dinstance_unit <= pace_array_l.size()) {
                            if (i+1 < pace_array_l.size()) {
                                pace_array_new.add((pace_array_l.get(i) + pace_array_l.get(i + 1)) / 2);
                            } else {
                                pace_array_new.add(pace_array_l.get(i));
                            }
                        }
                    }
                } else {
                    pace_array_new = pace_array_l;
                }

                double left_length;
                float left_time;
                // Distance and time beyond the last full segment, e.g. 10.4 km with 10 one-km
                // splits leaves 0.4 km and total time minus the time at the end of split 10.
                if (paceSplits != null && paceSplits.length > dinstance_unit - 1) {
                    left_length = total_length - pace_array_new.size() * dinstance_unit;
                    left_time = historyList.getTotal_time() - paceSplitsIntegers.get(pace_array_new.size() * dinstance_unit - 1);
                } else {
                    left_length = total_length;
                    left_time = historyList.getTotal_time();
                }
                // That leftover adds one final segment whose pace is time over distance, i.e.
                // seconds per km, converted to a scale value.
                if (left_length > 0 && left_time > 0) {
                    pace_array_new.add(reportPushArrive((int) (left_time / left_length)));
                }
            } else {
                pace_array_new = pace_array_l;
            }
            int type;
            // type is the scale of the segment being drawn, starting with the first segment, or
            // with the average pace when no splits were parsed.
            if (pace_array_new.size() > 0) {
                type = pace_array_new.get(0);
            } else {
                type = reportPushArrive((int) historyList.getAverage_pace());
            }
            //画线
            int color = ColorUtil.getPaceColor(type);
            int show_num = 0;
            int know_type = -1;
            int this_km_passed = 0;
            GpsPoints lastPoint = null;
            LatLng startPosition = null;
            double km_passed = 0;
            // Every point widens the camera bounds even if no segment is drawn to it.
            for (int i = 0; i < list.size(); i++) {
                GpsPoints point = list.get(i);
                LatLng position = toLatLng(point);
                builder.include(position);
                if (i != 0) {
                    // The stretch after a paused point is drawn in the pause color and adds no
                    // distance; it is skipped when start and end share a latitude or a longitude.
                    if (list.get(i - 1).isPause()) {
                        if (startPosition != null && startPosition.latitude != position.latitude && startPosition.longitude != position.longitude) {
                            drawSegment(startPosition, position, this.getResources().getColor(R.color.gps_map_pause_line));
                        }
                    } else {
                        km_passed += point.getDistance();
                        // The next segment's scale, read one index ahead; when no such segment
                        // exists it keeps its last value.
                        if (pace_array_new.size() > this_km_passed + 1) {
                            know_type = pace_array_new.get(this_km_passed + 1);
                        }
                        // When the next segment's pace differs, colors change in steps of 6 scale
                        // units toward it across the boundary window instead of jumping at the
                        // boundary.
                        if (know_type != -1 && know_type != type) {
                            double step;
                            if (know_type - type > 0) {
                                step = Math.abs(double_pace);
                            } else {
                                step = Math.abs(double_pace) * (-1);
                            }
                            // Distance covered per color step, e.g. unit 1 (window 2×200 = 400),
                            // type 100 and next 130 gives 30/6 = 5 steps and 400/5 = 80 per step.
                            double pace_per_km = Math.abs(2.0 * pace_it / ((know_type - type) / step));
                            // How far the walk has gone into the current boundary window, e.g.
                            // km_passed 1000 at the first boundary gives 1000 − 1000 + 200 = 200.
                            double step_left = km_passed - (this_km_passed + 1) * segment_length + pace_it;
                            int step_left_lpop;
                            // Number of color steps to draw within this GPS segment, capped at the
                            // full window; with the numbers above, 200/80 gives 2.
                            if (step_left > 2.0 * pace_it) {
                                if (show_num == 0) {
                                    step_left_lpop = (int) (2.0 * pace_it / pace_per_km) - show_num;
                                } else {
                                    step_left_lpop = (int) (2.0 * pace_it / pace_per_km) - show_num + 1;
                                }
                            } else {
                                if (show_num == 0) {
                                    step_left_lpop = (int) (step_left / pace_per_km) - show_num;
                                } else {
                                    step_left_lpop = (int) (step_left / pace_per_km) - show_num + 1;
                                }
                            }
                            // short_distance is the offset along this GPS segment, measured from
                            // the previous point, where the next color step starts; interpolate
                            // turns it into a position.
                            double part_value = point.getDistance();
                            double short_distance;
                            if (show_num == 0) {
                                short_distance = part_value - step_left;
                            } else {
                                short_distance = pace_per_km * show_num - step_left + point.getDistance();
                            }

                            // Inside the window: finish the old color up to the window's start,
                            // then draw the stepped colors, then continue to the current point in
                            // the latest blended color.
                            if (km_passed > (this_km_passed + 1) * segment_length - pace_it && km_passed < (this_km_passed + 1) * segment_length + pace_it) {
                                if (show_num == 0) {
                                    double[] retPoint = interpolate(lastPoint.getLatitude(), lastPoint.getLongitude(), point.getLatitude(), point.getLongitude(), part_value, short_distance);
                                    LatLng show_position = toLatLng(retPoint[0], retPoint[1]);
                                    drawSegment(startPosition, show_position, color); 

                                    show_num++;
                                    startPosition = show_position;
                                }
                                // Each sub-piece is drawn with a color one step further from type,
                                // and its start moves pace_per_km along the segment.
                                for (int j = 0; j < step_left_lpop; j++) {
                                    double[] retPoint = interpolate(lastPoint.getLatitude(), lastPoint.getLongitude(), point.getLatitude(), point.getLongitude(), part_value, short_distance);
                                    LatLng show_position = toLatLng(retPoint[0], retPoint[1]);

                                    drawSegment(startPosition, show_position, ColorUtil.getPaceColor((int) ((show_num + j) * step) + type));

                                    short_distance += pace_per_km;
                                    startPosition = show_position;
                                }
                                show_num += step_left_lpop;
                                color = ColorUtil.getPaceColor((int) (show_num * step) + type); 
                                drawSegment(startPosition, position, color);
                            } else if (km_passed >= (this_km_passed + 1) * segment_length + pace_it) {
                                if (show_num == 0) {
                                    double[] retPoint = interpolate(lastPoint.getLatitude(), lastPoint.getLongitude(), point.getLatitude(), point.getLongitude(), part_value, short_distance);
                                    LatLng show_position = toLatLng(retPoint[0], retPoint[1]);
                                    drawSegment(startPosition, show_position, color);
                                    show_num++;
                                    startPosition = show_position;
                                }
                                for (int j = 0; j < step_left_lpop; j++) {
                                    double[] retPoint = interpolate(lastPoint.getLatitude(), lastPoint.getLongitude(), point.getLatitude(), point.getLongitude(), part_value, short_distance);
                                    LatLng show_position = toLatLng(retPoint[0], retPoint[1]);
                                    color = ColorUtil.getPaceColor((int) ((show_num + j) * step) + type);

                                    drawSegment(startPosition, show_position, color);

                                    short_distance += pace_per_km;
                                    startPosition = show_position;
                                }
                                // Past the window: the segment index moves ahead by however many
                                // whole segments were crossed, the color switches to the new
                                // segment's pace, and the step count resets.
                                this_km_passed += (int) ((km_passed - (this_km_passed + 1) * segment_length - pace_it) / segment_length) + 1;
                                if (this_km_passed < pace_array_new.size()) {
                                    type = pace_array_new.get(this_km_passed);
                                    color = ColorUtil.getPaceColor(type);
                                }
                                drawSegment(startPosition, position, color);
                                show_num = 0;
                            } else if (km_passed <= (this_km_passed + 1) * segment_length - pace_it) {
                                // Before the window, the piece keeps the current segment's color.
                                drawSegment(startPosition, position, color);
                            }
                        } else {
                            // With no pace change the segment index still moves ahead once the
                            // walk passes a boundary window, so later look-ups read the right
                            // segment.
                            if (km_passed >= (this_km_passed + 1) * segment_length + pace_it) {
                                this_km_passed += (int) ((km_passed - (this_km_passed + 1) * segment_length - pace_it) / segment_length) + 1;
                                show_num = 0;
                            }
                            drawSegment(startPosition, position, color);
                        }
                    }
                }
                // Each loop ends by making this point the start of the next piece, whatever branch
                // ran.
                startPosition = position;
                lastPoint = point;
            }

        }
        // Bounds cover every point in the list, so the caller can fit the camera to the whole
        // route.
        return builder.build();
    }

    private LatLng toLatLng(GpsPoints point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    private LatLng toLatLng(double latitude, double longitude) {
        return new LatLng(latitude, longitude);
    }

    /**
     * Converts a pace in seconds to its 0–639 scale value through paceToScale, also leaving it in
     * the shared static scale.
     */
    public int reportPushArrive(int pace) {
        scale = paceToScale(pace);
        return (int) scale;
    }

    /**
     * Linear interpolation by the fraction part/all of the way from (fLat,fLon) to (tLat,tLon),
     * e.g. all 50 and part 20 gives the point 40% along.
     */
    public double[] interpolate(double fLat, double fLon, double tLat, double tLon, double all, double part) {
        double partLat, partLon;
        double part_locale_step = part / all;

        partLat = ((tLat - fLat) * part_locale_step) + fLat;
        partLon = ((tLon - fLon) * part_locale_step) + fLon;
        double[] ret = {
                partLat, partLon
        };
        return ret;
    }
}
