/*
 * Turns a recorded workout's GPS points into colored route polylines on a Google map, and deletes,
 * snapshots and shares that workout. A MapUtil is built from a HistoryList, whose comma-separated
 * pace string the constructor splits. drawRoute places start and end markers and calls
 * drawColoredPath to walk the points. That method sends each segment to drawSegment, which groups
 * consecutive same-colored segments into PolylineOptions that drawRoute then adds to the map with
 * the area polygons and optional milestone markers. Instance fields such as polylines,
 * currentPolyline and currentColor carry state between drawSegment calls and are reset by
 * drawRoute, while the static pixelOffset is shared by every instance. The static helpers delete a
 * record on the server and then locally, or write a map snapshot or a view to image files that
 * captureAndShare uploads before posting a share request.
 */
package net.tortara.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tortara.R;
import net.tortara.http.ICallBack;
import net.tortara.http.task.sport.DeleteGpsTask;
import net.tortara.http.task.sport.PutShareImgTask;
import net.tortara.manager.GoogleGpsManager;
import net.tortara.manager.HistoryManager;
import net.tortara.manager.UpLoadImageManager;
import net.tortara.modle.GpsPoints;
import net.tortara.modle.HistoryList;
import net.tortara.modle.StatisticItem;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * simple util for to draw a polyline on google map
 */
public class MapUtil {

    /**
     * MIN_PACE..MAX_PACE (210..720) is the pace range that scalePace maps onto the
     * MIN_OFFSET..MAX_OFFSET (0..639) range; values outside it are clamped to the ends.
     */
    private static final float MIN_OFFSET = 0;
    private static final float MAX_OFFSET = 639;
    private static final int MIN_PACE = 210;
    private static final int MAX_PACE = 720;
    /**
     * Last value computed by scalePace; being static, it is overwritten by whichever instance
     * scaled a pace last.
     */
    private static float pixelOffset = 0;
    /**
     * Both stroke widths are 5dp converted to pixels once, when the class is loaded, using the
     * application instance; drawSegment picks pauseLineWidth for pause-colored runs.
     */
    private static int pauseLineWidth = CommonUtil.dip2px(MyApplication.getInstance(), 5.0f);
    private static int lineWidth = CommonUtil.dip2px(MyApplication.getInstance(), 5.0f);

    /**
     * Bounds of every route point, set by drawRoute from drawColoredPath's result; stays null
     * until a non-empty route is drawn.
     */
    public LatLngBounds bounds;
    /**
     * PolylineOptions built by drawSegment, one per run of equal color; cleared at the start of
     * each drawRoute.
     */
    public List<PolylineOptions> polylines;
    /**
     * Milestone markers added by drawRoute; nothing here clears this list, so repeated drawRoute
     * calls keep appending.
     */
    public List<Marker> milestoneMarkers;
    public Polygon areaPolygon;
    public Polygon shadowPolygon;
    private Context context;
    private HistoryList history;
    private List<GpsPoints> gpsPoints;
    private List<GpsPoints> pathPoints;
    private GoogleMap googleMap;
    private int currentIndex = 0;
    /**
     * Color of the run that currentPolyline belongs to; drawSegment compares each new segment
     * color against it to decide whether to extend or open a polyline. Reset to 0 by each
     * drawRoute.
     */
    private int currentColor = 0;
    /**
     * Resolved once in the constructor; segments in this color get pauseLineWidth and are treated
     * specially when runs are joined.
     */
    private int pauseColor;
    PolylineOptions currentPolyline = null;
    PolygonOptions currentPolygon = null;
    /**
     * Per-split pace strings from the history's comma-separated pace field; empty when no history
     * was given.
     */
    private String[] paceArray;

    /**
     * Requires a non-null Context because the pause color is resolved from its resources. A null
     * history only empties paceArray, but drawRoute later reads history fields, so a route cannot
     * be drawn without one.
     */
    public MapUtil(Context c, HistoryList history) {
        polylines = new ArrayList<>();
        milestoneMarkers = new ArrayList<>();

        this.context = c;
        this.history = history;
        if (this.history != null) {
            paceArray = this.history.getPace_per_m().split(",");
        } else {
            paceArray = new String[0];
        }
        pauseColor = context.getResources().getColor(R.color.gps_map_pause_line);
    }


    /**
     * Draws one route: marks start and end, builds the colored path, centers the camera unless
     * isDrawFullPath is true, adds the polylines, two area polygons around the middle point and,
     * if isDrawKmPoint, numbered milestone markers. context must be a BaseCompatActivity, since
     * the loading indicator is dismissed through a cast. Null or empty gpsPoints returns before
     * googleMap is stored, leaving the map untouched and the loading indicator up.
     */
    public void drawRoute(boolean isDrawFullPath, List<GpsPoints> gpsPoints, GoogleMap googleMap, boolean isDrawKmPoint) {
        // The reset comes before the empty check, so even an empty call drops the previous route's
        // polylines and color run.
        polylines.clear();
        currentColor = 0;
        currentPolyline = null;

        this.gpsPoints = gpsPoints;
        if (this.gpsPoints == null || this.gpsPoints.size() == 0) {
            return;
        }

        this.googleMap = googleMap;
        this.googleMap.b_2();
        this.googleMap.a_7().b(false);

        LatLng startLatLng = null;
        LatLng endLatLng = null;
        if (gpsPoints != null && gpsPoints.size() > 0 && this.googleMap != null) {

            //画边际线，去判断跑步图片的大小和方向。
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            //显示start，end图标。
            GpsPoints startGpsPoint = gpsPoints.get(0);
            GpsPoints endGpsPoint = gpsPoints.get(gpsPoints.size() - 1);
            startLatLng = new LatLng(startGpsPoint.getLatitude(), startGpsPoint.getLongitude());
            // Start and end markers use the first and last points; with a single point both sit on
            // the same spot.
            this.googleMap.addMarker(new MarkerOptions().a(0.5f, 0.5f).position(startLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_start)));
            endLatLng = new LatLng(endGpsPoint.getLatitude(), endGpsPoint.getLongitude());
            this.googleMap.addMarker(new MarkerOptions().a(0.5f, 0.5f).position(endLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_end)));
            //画出跑步轨迹
            bounds = drawColoredPath(builder, gpsPoints, history.getTotal_length() / 1000.0f);

            if (polylines.size() != 0) {
                //居中展示
                if (!isDrawFullPath) {
                    // With the four-argument CameraUpdateFactory.newLatLngBounds, the 220dp value
                    // fills the width and height arguments and the 50dp value the padding; this
                    // framing is skipped when polylines is empty.
                    int mapPadding = CommonUtil.dip2px(MyApplication.getInstance(), 220);
                    int mapBollowPadding = CommonUtil.dip2px(MyApplication.getInstance(), 50);
                    this.googleMap.a(CameraUpdateFactory.newLatLngBounds(bounds, mapPadding, mapPadding, mapBollowPadding));
                }
            }


            // The collected PolylineOptions reach the map only now, after drawColoredPath has
            // finished grouping, so no partial run is drawn.
            if (polylines.size() > 0) {
                for (PolylineOptions polylineOption : polylines) {
                    this.googleMap.addPolyline(polylineOption).b(20);
                }
            }
        }
        List<LatLng> areaPoints = null;
        if (gpsPoints != null) {
            // Middle point by index, not by distance: 7 points give index 3, 8 give index 4.
            GpsPoints middlePoint = gpsPoints.get(gpsPoints.size() / 2);
            areaPoints = createAreaPoints(middlePoint);
        }
        if (areaPoints != null) {
            // Both polygons use the same four corners; their handles are stored in fields so
            // callers can reach them after drawing.
            areaPolygon = googleMap.addPolygon(new PolygonOptions().a(areaPoints).b(-5f).b(-13684935).a(0f));
            areaPolygon.a(false);
            shadowPolygon = googleMap.addPolygon(new PolygonOptions().a(areaPoints).b(5f).b(Color.argb(0xb3, 0, 0, 0)).a(0f));
            shadowPolygon.a(false);
        }

        //标识km点
        if (isDrawKmPoint) {
            // Raw List from GoogleGpsManager; each element is cast to LatLng when its marker is
            // built, and markers are numbered from 1 in list order.
            List kmPoints = GoogleGpsManager.getEveryKmPoints(context, gpsPoints);
            Logger.d("Huan", "everyKmPoint:" + kmPoints);
            Bitmap bitmapMile = BitmapUtil.decodeResource(context.getResources(), R.drawable.ic_milestone);
            if (kmPoints != null && kmPoints.size() > 0) {
                for (int i = 0; i < kmPoints.size(); i++) {
                    Bitmap bitmapMile2 = BitmapUtil.drawNumber(bitmapMile, i + 1);
                    Marker mMarker = googleMap.addMarker(new MarkerOptions().position((LatLng) kmPoints.get(i)).icon(BitmapDescriptorFactory.fromBitmap(bitmapMile2)).a(0.5f, 0.5f));
                    milestoneMarkers.add(mMarker);
                }
            }
        }


        Logger.i("map", "mPolyLines=" + polylines);
        // Either branch dismisses the loading indicator once; the second check always holds here
        // because empty input returned earlier.
        if (polylines != null && polylines.size() > 0) {
            ((BaseCompatActivity) context).dismissLoading();
            return;
        }

        if (gpsPoints != null && gpsPoints.size() > 0) {
            ((BaseCompatActivity) context).dismissLoading();
        }
    }

    /**
     * Returns the corners of a square reaching 20 degrees of latitude and longitude each way from
     * the point, in the order north-east, north-west, south-west, south-east. For a null point it
     * centers on the target field of googleMap.a_8() instead, which needs googleMap set by an
     * earlier drawRoute.
     */
    public List<LatLng> createAreaPoints(GpsPoints point) {
        List<LatLng> areaPoints;
        if (point != null) {
            //build a square area around the point
            areaPoints = Arrays.asList(
                    new LatLng(point.getLatitude() + 20, point.getLongitude() + 20),
                    new LatLng(point.getLatitude() + 20, point.getLongitude() - 20),
                    new LatLng(point.getLatitude() - 20, point.getLongitude() - 20),
                    new LatLng(point.getLatitude() - 20, point.getLongitude() + 20)
            );
        } else {
            LatLng mLocation = googleMap.a_8().target;
            areaPoints = Arrays.asList(
                    new LatLng(mLocation.latitude + 20, mLocation.longitude + 20),
                    new LatLng(mLocation.latitude + 20, mLocation.longitude - 20),
                    new LatLng(mLocation.latitude - 20, mLocation.longitude - 20),
                    new LatLng(mLocation.latitude - 20, mLocation.longitude + 20)
            );

        }
        return areaPoints;
    }

    /**
     * Clamps paceS to 210..720 and maps it through an integer step count: x = 510 / (paceS - 210),
     * offset = 639 / x. paceS 465 gives x = 2 and 319; 300 gives x = 510/90 = 5 and 127; every
     * paceS from 466 to 719 gives x = 1 and 639. The result is also left in the static
     * pixelOffset.
     */
    public int scalePace(int paceS) {
        if (paceS >= MAX_PACE) {
            paceS = MAX_PACE;
            pixelOffset = MAX_OFFSET;
        }
        if (paceS <= MIN_PACE) {
            pixelOffset = MIN_OFFSET;
            paceS = MIN_PACE;
        }
        if (paceS != MIN_PACE && paceS != MAX_PACE) {
            int x = 510 / (paceS - MIN_PACE);
            pixelOffset = (MAX_OFFSET / x) + MIN_OFFSET;
        }
        return (int)pixelOffset;
    }

    /**
     * Same result as scalePace; the store into pixelOffset repeats the one scalePace already made.
     */
    public int getScaledPace(int paceS) {
        pixelOffset = scalePace(paceS);
        return (int)pixelOffset;
    }

    /**
     * 画彩色轨迹
     */
    public LatLngBounds drawColoredPath(LatLngBounds.Builder builder, List<GpsPoints> points, float kmDistance) {
        // Walks the points in order, adding each to builder and emitting segments through
        // drawSegment. Each pace entry covers one 1000-unit split; while the next split's pace
        // differs, the window 200 units either side of the split boundary is drawn as small
        // sub-segments whose colors step from the current pace toward the next. drawRoute only
        // calls this with at least one point, which builder.build() needs.
        pathPoints = points;
        //1km, 2km, 半马， 全马.基于系统计算的pace值
        int totalSingle = 0;
        if ((kmDistance <= 10) || (kmDistance <= 20) || (kmDistance <= 40)) {
            totalSingle = 1;
        } else {
            totalSingle = (int) (kmDistance / 10);
        }
        final int singleSplit = 1;

        // interval is the half-width of the color ramp window around each 1000-unit boundary: 200
        // before and 200 after.
        double interval = singleSplit * 200d;
        final int kmSplit = 1000;
        if (pathPoints != null) {
            List<Integer> paces = new ArrayList<>();
            double remainderSpeedS = 0;
            float remainderSpeedMs = 0;
            List<Long> paceMs = new ArrayList<>();
            // Parsing is skipped when there are no entries or the first is empty, leaving paces
            // empty so the average pace sets one color for the whole route apart from pauses.
            if (paceArray != null && paceArray.length > 0 && !TextUtils.isEmpty(paceArray[0])) {
                long ms = 0;
                for (String p : paceArray) {
                    Logger.d("huan", "pace:" + p);
                    // Fractional parts are dropped by splitting at the dot: "300.5" becomes "300".
                    // Any other non-numeric entry makes Long.valueOf throw.
                    if (p.contains(".")) {
                        String[] pArr = p.split("\\.");
                        p = pArr[0];
                    }
                    // ms is a running total, so for "300,320" paceMs holds 300 then 620 while
                    // paces holds the scaled values 127 and 159.
                    ms += Long.valueOf(p);
                    paces.add(getScaledPace(Integer.valueOf(p)));
                    paceMs.add(ms);
                }
                if (paceArray != null && paceArray.length > 0) {
                    // Distance and time left after the parsed splits: kmDistance minus one per
                    // entry, and total time minus the last cumulative sum.
                    remainderSpeedS = kmDistance - (singleSplit * paces.size());
                    remainderSpeedMs = history.getTotal_time() - paceMs.get(singleSplit * paces.size() - 1);
                } else {
                    remainderSpeedS = kmDistance;
                    remainderSpeedMs = history.getTotal_time();
                }
            }

            // Starting pace is the first split's scaled pace, or the scaled average pace when no
            // splits were parsed.
            int currenPaceS = 0;
            if (paces.size() > 0) {
                currenPaceS = paces.get(0);
            } else {
                currenPaceS = getScaledPace((int) history.getAverage_pace());
            }

            int color = ColorUtil.quantizeToColor(currenPaceS);

            // kmCount is the index of the split being drawn, tempShowPoint counts ramp points
            // already drawn in the current boundary window, passed is the distance covered so far,
            // and flexible is the pace step per ramp point, signed toward the next pace.
            int kmCount = 0;
            int tempShowPoint = 0;
            final int pointSize = pathPoints.size();
            GpsPoints endPoint = null;
            LatLng prev = null;
            LatLng end = null;
            GpsPoints startPoint = null;
            double passed = 0;
            double flexible = 6;
            // nextPace stays -1 until a later split exists, which keeps the unchanged-pace branch
            // in use.
            int nextPace = -1;
            for (int i = 0; i < pointSize; i++) {
                endPoint = pathPoints.get(i);
                currentIndex = i;
                end = pointToLatLng(endPoint);

                // Every point, paused or not, widens the bounds.
                builder.include(end);

                if (i != 0) {
                    GpsPoints last = pathPoints.get(i - 1);
                    startPoint = last;

                    // After a paused point the segment is drawn in the pause color and passed does
                    // not advance. The segment is dropped when its latitude or its longitude
                    // equals that of prev.
                    if (last.isPause()) {
                        if (prev != null && (prev.latitude != end.latitude) && (prev.longitude != end.longitude)) {
                            drawSegment(prev, end, context.getResources().getColor(R.color.gps_map_pause_line));
                        }
                    } else {
                        //进行接力自动分段而不是里程自动分段
                        if (endPoint.getStone_type() == 1) {
                            // A point with stone type 1 sets passed to its stone index times 1000
                            // instead of adding its distance, so split boundaries follow those
                            // points: stone index 2 sets passed to 2000.
                            passed = endPoint.getStone_index() * kmSplit;
                        } else {
                            passed += endPoint.getDistance();
                        }
                        // Look-ahead to the following split's pace; when no later split exists the
                        // previous nextPace is kept.
                        if (paces.size() > kmCount + 1) {
                            nextPace = paces.get(kmCount + 1);
                        }


                        if (nextPace != -1 && nextPace != currenPaceS) {
                            // flexible keeps magnitude 6 but takes the sign of the pace change, so
                            // ramp offsets move toward nextPace.
                            if ((nextPace - currenPaceS) > 0) {
                                flexible = Math.abs(flexible);
                            } else {
                                flexible = Math.abs(flexible) * (-1d);
                            }
                            //渐变点之间的距离
                            double paceStep = Math.abs(interval * 2 / ((nextPace - currenPaceS) / flexible));
                            // paceStep spaces ramp points so the 400-unit window holds one point
                            // per 6 of pace change: current 127 and next 159 give |400 / (32 / 6)|
                            // = 75. showDistance is how far passed has moved into the window that
                            // opens 200 before the boundary: passed 850 at kmCount 0 gives 850 -
                            // 1000 + 200 = 50.
                            double showDistance = passed - kmSplit * (kmCount + 1) + interval;
                            // Ramp points reached by this segment, capped at the full window;
                            // after the first, one is added back because tempShowPoint also counts
                            // the window's anchor point. With paceStep 75, showDistance 50 gives
                            // 0, and 150 with tempShowPoint 1 gives 2 - 1 + 1 = 2.
                            int paceChangePointCount = 0;
                            if (showDistance > interval * 2) {
                                if (tempShowPoint == 0) {
                                    paceChangePointCount = (int) ((interval * 2) / paceStep) - tempShowPoint;
                                } else {
                                    paceChangePointCount = (int) ((interval * 2) / paceStep) - tempShowPoint + 1;
                                }
                            } else {
                                if (tempShowPoint == 0) {
                                    paceChangePointCount = (int) (showDistance / paceStep) - tempShowPoint;
                                } else {
                                    paceChangePointCount = (int) (showDistance / paceStep) - tempShowPoint + 1;
                                }
                            }
                            // middlePassed is the offset from the segment start to the next ramp
                            // point. On first entry it is the window start: a 100-long segment
                            // with showDistance 50 gives 50, halfway. Later it is tempShowPoint
                            // steps past the window start: 75 * 1 - 150 + 100 = 25 for a segment
                            // from 850 to 950.
                            double segmentLength = endPoint.getDistance();
                            double middlePassed = 0;
                            if (tempShowPoint == 0) {
                                middlePassed = segmentLength - showDistance;
                            } else {
                                middlePassed = paceStep * tempShowPoint - showDistance + endPoint.getDistance();
                            }
                            // Segment ends inside the window (800 < passed < 1200 for the first
                            // boundary): anchor the window start once in the current color, draw
                            // the reached ramp points, then finish to the segment end in the color
                            // of the last step.
                            if (passed > kmSplit * (kmCount + 1) - interval && passed < kmSplit * (kmCount + 1) + interval) {
                                if (tempShowPoint == 0) {
                                    double lastPoint[] = interpolate(startPoint.getLatitude(), startPoint.getLongitude(),
                                            endPoint.getLatitude(), endPoint.getLongitude(), segmentLength, middlePassed);
                                    LatLng startLatLng = toLatLng(lastPoint[0], lastPoint[1]);
                                    drawSegment(prev, startLatLng, color);
                                    tempShowPoint += 1;
                                    prev = startLatLng;
                                }
                                for (int j = 0; j < paceChangePointCount; j++) {
                                    double lastPoint[] = interpolate(startPoint.getLatitude(), startPoint.getLongitude(),
                                            endPoint.getLatitude(), endPoint.getLongitude(), segmentLength, middlePassed);

                                    LatLng latLng = toLatLng(lastPoint[0], lastPoint[1]);
                                    // Ramp color for point j is the current pace plus
                                    // (tempShowPoint + j) steps: with tempShowPoint 1 and flexible
                                    // 6 the points get 133 and 139 before quantizing.
                                    int paceChangeRamp = (int) ((tempShowPoint + j) * flexible);
                                    int colorChangeRampsPerIteration = ColorUtil.quantizeToColor(currenPaceS + paceChangeRamp);
                                    drawSegment(prev, latLng, colorChangeRampsPerIteration);
                                    middlePassed += paceStep;
                                    prev = latLng;
                                }

                                // tempShowPoint now counts every point drawn so far in this
                                // window, so the next segment resumes the ramp where this one
                                // stopped.
                                tempShowPoint += paceChangePointCount;
                                int paceChangeRamp1 = (int) (tempShowPoint * flexible);
                                color = ColorUtil.quantizeToColor(currenPaceS + paceChangeRamp1);

                                drawSegment(prev, end, color);
                            } else if (passed >= kmSplit * (kmCount + 1) + interval) {
                                if (tempShowPoint == 0) {
                                    double lastPoint[] = interpolate(startPoint.getLatitude(), startPoint.getLongitude(),
                                            endPoint.getLatitude(), endPoint.getLongitude(), segmentLength, middlePassed);
                                    LatLng startLatLng = toLatLng(lastPoint[0], lastPoint[1]);
                                    drawSegment(prev, startLatLng, color);
                                    tempShowPoint += 1;
                                    prev = startLatLng;
                                }
                                for (int j = 0; j < paceChangePointCount; j++) {
                                    double lastPoint[] = interpolate(startPoint.getLatitude(), startPoint.getLongitude(),
                                            endPoint.getLatitude(), endPoint.getLongitude(), segmentLength, middlePassed);

                                    LatLng latLng = toLatLng(lastPoint[0], lastPoint[1]);
                                    //设置配速
                                    int paceChangeRamp = (int) ((tempShowPoint + j) * flexible);
                                    color = ColorUtil.quantizeToColor(currenPaceS + paceChangeRamp);

                                    drawSegment(prev, latLng, color);
                                    middlePassed += paceStep;
                                    prev = latLng;
                                }

                                // passed 1250 at kmCount 0 gives (1250 - 1200) / 1000 = 0, plus 1,
                                // so kmCount becomes 1; a jump to passed 2300 gives 1 + 1 = 2,
                                // skipping a whole split.
                                kmCount += (int) ((passed - kmSplit * (kmCount + 1) - interval) / kmSplit) + 1;
                                tempShowPoint = 0;

                                // Past the last parsed split, color keeps its last ramp value.
                                if (kmCount < paces.size()) {
                                    currenPaceS = paces.get(kmCount);
                                    color = ColorUtil.quantizeToColor(currenPaceS);
                                }
                                drawSegment(prev, end, color);
                            } else if (passed <= kmSplit * (kmCount + 1) - interval) {
                                drawSegment(prev, end, color);
                            }
                        } else {
                            //配速没改变
                            if (passed >= (kmSplit * (kmCount + 1) + interval)) {
                                kmCount += (int) ((passed - kmSplit * (kmCount + 1) - interval) / kmSplit) + 1;
                                tempShowPoint = 0;
                            }
                            drawSegment(prev, end, color);
                        }
                    }
                }
                // prev follows every point, including the first and paused ones, so each segment
                // starts at the previous point.
                prev = end;
            }
        }
        return builder.build();
    }

    private LatLng toLatLng(double lastPoint1, double lastPoint2) {
        LatLng startLatLng = new LatLng(lastPoint1, lastPoint2);
        return startLatLng;
    }

    private LatLng pointToLatLng(GpsPoints latLngPoint) {
        LatLng end = new LatLng(latLngPoint.getLatitude(), latLngPoint.getLongitude());
        return end;
    }

    /**
     * Appends one segment ending at latLng to the run for color. A segment in currentColor extends
     * the open polyline. A new color first extends the old run to latLng unless the new color is
     * the pause color, then opens a new PolylineOptions starting at last unless the old color was
     * the pause color, passing pauseLineWidth for the pause color and lineWidth otherwise. So the
     * joining segment is drawn by the pause run when entering or leaving a pause, and by both runs
     * between two colors. NaN coordinates drop the segment.
     */
    private void drawSegment(LatLng last, LatLng latLng, int color) {
        if (Double.isNaN(latLng.latitude) || Double.isNaN(latLng.longitude)) {
            return;
        }
        if (currentPolyline == null) {
            currentPolyline = new PolylineOptions();
        }
        if (color == currentColor) {
            currentPolyline.add(latLng);
        } else {
            if (pauseColor != color) {
                currentPolyline.add(latLng);
            }
            currentPolyline = new PolylineOptions();

            currentPolyline.a(color);
            if (pauseColor != currentColor) {
                currentPolyline.add(last);
            }
            currentColor = color;

            currentPolyline.add(latLng);
            currentPolyline.b(true);
            if (pauseColor == color) {
                currentPolyline.a((float) pauseLineWidth);
            } else {
                currentPolyline.a((float) lineWidth);
            }
            polylines.add(currentPolyline);
        }
    }

    /**
     * Linear interpolation from (a1, a2) to (b1, b2) at finalLength out of length: length 100 and
     * finalLength 25 give a point a quarter of the way. Ratios below 0 or above 1 land outside the
     * segment, and length 0 with finalLength 0 yields NaN, which drawSegment discards.
     */
    public double[] interpolate(double a1, double a2, double b1, double b2, double length, double finalLength) {
        double proportion = finalLength / length;
        return new double[]{a1 + proportion * (b1 - a1), a2 + proportion * (b2 - a2)};
    }

    /**
     * Removes a workout from the local LitePal store. With isDeleteStatics, each StatisticItem in
     * the same period as the workout's start (its start time string times 1000) has the workout's
     * total length subtracted. Then all HistoryList rows with that start_time are deleted, a
     * broadcast carrying the start time is sent, the loading indicator is dismissed and a success
     * toast shown.
     */
    public static void deleteLocalRecord(final BaseCompatActivity context, HistoryList history, boolean isDeleteStatics) {
        if (isDeleteStatics) {
            for (StatisticItem item : DataSupport.findAll(StatisticItem.class)) {
                if (HistoryManager.isSamePeriod(item.getStart_time(), CommonUtil.stringToLong(history.getStart_time()) * 1000L)) {
                    float length = item.getLength() - history.getTotal_length();
                    ContentValues values = new ContentValues();
                    values.put("length", "" + length);
                    DataSupport.updateAll(StatisticItem.class, values, "start_time = ?", "" + item.getStart_time());
                }
            }
        }

        //删除历史轨迹
        DataSupport.deleteAll(HistoryList.class, "start_time = ?", history.getStart_time());
        Intent intent = new Intent();
        intent.setAction("net.blast.app.delete.sport.action");
        intent.putExtra("startTime", history.getStart_time());
        context.sendBroadcast(intent);
        context.dismissLoading();
        ToastUtils.show(context, R.string.delete_feed_success);
    }

    /**
     * 删除运动记录，同步到服务器
     */
    public static void deleteRecord(final BaseCompatActivity context, final HistoryList history) {
        // The loading indicator stays up until one of the three callbacks dismisses it.
        context.showLoading("", false);
        DeleteGpsTask task = new DeleteGpsTask(history.getStart_time(), false);
        task.doJsonRequest(3, context, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T jsonObject, String tag) {
                Logger.v("delete", "delete success :" + jsonObject);
                // Only after the server confirms are the local record and its statistics removed,
                // the history refreshed and the activity finished; both failure callbacks leave
                // local data in place.
                deleteLocalRecord(context, history, true);
                HistoryManager.refreshHistory();
                context.finish();
            }

            @Override
            public void onError(VolleyError volleyError) {
                context.dismissLoading();
                ToastUtils.show(context, R.string.delete_failed);
            }

            @Override
            public <T> void onDataError(T jsonObject, String tag) {
                Logger.d("delete", "onDataError:" + tag);
                context.dismissLoading();
                ToastUtils.show(context, R.string.delete_failed);
            }
        });
    }

    /**
     * Sports type 0 snapshots the map asynchronously, uploads the full-size file and hands both
     * local paths to callback. Any other type captures defaultBack into a new image file and
     * uploads that, without calling callback. A successful upload continues in shareRoute.
     */
    public static void captureAndShare(Context context, GoogleMap googleMap, final HistoryList history, final CallbackManager callbackManager, View defaultBack, final CaptureMapCallBack callback) {
        if (history.getSports_type() == 0) {
            saveSnapshot(context, googleMap, history, new iCaptureCallBack() {
                @Override
                public void getCapturePath(String sportImgUrl, String path) {
                    //分享最新轨迹
                    uploadCapture(context, history, sportImgUrl, callbackManager);
                    // callback runs after uploadCapture returns, and also when writing the
                    // snapshot failed, in which case the first path is empty and uploadCapture
                    // does nothing.
                    callback.onCap(sportImgUrl, path);
                }
            }, callbackManager);
        } else {
            final String filePath = FilePathConstants.createImagePath(context);
            ScreenShotUtil.saveBitmap(ScreenShotUtil.captureView(defaultBack), filePath);
            uploadCapture(context, history, filePath, callbackManager);
        }
    }

    /**
     * Requests a map snapshot and, in its callback, writes it as PNG to one new image path and a
     * copy from BitmapUtil.scaleBitmap with 210 to another, then reports both paths. On a file
     * error the first path becomes empty and the small path may still be null; when googleMap is
     * null no snapshot is requested and captureCallBack is never called.
     */
    private static void saveSnapshot(final Context context, GoogleMap googleMap, final HistoryList history, final iCaptureCallBack captureCallBack, final CallbackManager callbackManager) {
        GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
            String path = null;
            String smallPath = null;
            int screenWidth = 210;

            public void onSnapshotReady(Bitmap snapshot) {
                path = FilePathConstants.createImagePath(context);
                Logger.d("截图", "filePath:" + path);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(path);
                    if (out != null) {
                        // A null snapshot still leaves an empty file at path, since the stream is
                        // opened before the check.
                        if (snapshot != null) {
                            snapshot.compress(Bitmap.CompressFormat.PNG, 100, out);
                        }
                        Log.e("bitmap", "存储成功");
                    }
                    out.flush();
                    out.close();

                    //压缩图片
                    Bitmap smallSnapshot = BitmapUtil.scaleBitmap(snapshot, screenWidth);
                    smallPath = FilePathConstants.createImagePath(context);
                    out = new FileOutputStream(smallPath);
                    if (out != null) {
                        if (smallSnapshot != null) {
                            smallSnapshot.compress(Bitmap.CompressFormat.PNG, 100, out);
                        }
                        Log.e("bitmap", "存储成功");
                    }
                    out.flush();
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    path = "";
                } catch (IOException e) {
                    e.printStackTrace();
                    path = "";
                } finally {
                    // Covers a stream left open by an exception; after the normal close, closing
                    // again has no effect per the Closeable contract.
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                captureCallBack.getCapturePath(path, smallPath);
            }
        };
        if (googleMap != null) {
            googleMap.snapshot(callback);
        }
    }

    /**
     * Like saveSnapshot, but the full-size file holds the snapshot cropped by
     * BitmapUtil.cropShareImage and the small file holds that cropped image scaled with 210.
     * Nothing is uploaded; only captureCallBack receives the paths.
     */
    public static void saveMapSnapshot(final Context context, GoogleMap googleMap, final iCaptureCallBack captureCallBack) {
        GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
            String path = null;
            String smallPath = null;

            public void onSnapshotReady(Bitmap snapshot) {
                Bitmap shareImg = null;
                shareImg = BitmapUtil.cropShareImage(snapshot);

                snapshot = BitmapUtil.scaleBitmap(shareImg, 210);

                path = FilePathConstants.createImagePath(context);
                Logger.d("截图", "filePath:" + path);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(path);
                    if (out != null) {
                        if (shareImg != null) {
                            shareImg.compress(Bitmap.CompressFormat.PNG, 100, out);
                        }
                        Log.e("bitmap", "存储成功");
                    }
                    out.flush();
                    out.close();

                    smallPath = FilePathConstants.createImagePath(context);
                    out = new FileOutputStream(smallPath);
                    if (out != null) {
                        if (snapshot != null) {
                            snapshot.compress(Bitmap.CompressFormat.PNG, 100, out);
                        }
                        Log.e("bitmap", "存储成功");
                    }
                    out.flush();
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    path = "";
                } catch (IOException e) {
                    e.printStackTrace();
                    path = "";
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                captureCallBack.getCapturePath(path, smallPath);
            }
        };
        if (googleMap != null) {
            googleMap.snapshot(callback);
        }
    }

    /**
     * Unlike saveMapSnapshot, the full-size file keeps the uncropped snapshot, while the small
     * file holds the result of BitmapUtil.cropAndScale with 210, padding and screenH.
     */
    public static void saveCroppedSnapshot(final Context context, GoogleMap googleMap, final iCaptureCallBack captureCallBack, final int[] padding, final int screenH) {
        GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
            String path = null;
            String smallPath = null;

            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                Bitmap shareImg = BitmapUtil.cropAndScale(snapshot, 210, padding, screenH);

                path = FilePathConstants.createImagePath(context);
                Logger.d("截图", "filePath:" + path);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(path);
                    if (out != null) {
                        if (snapshot != null) {
                            snapshot.compress(Bitmap.CompressFormat.PNG, 100, out);
                        }
                        Log.e("bitmap", "存储成功");
                    }
                    out.flush();
                    out.close();

                    smallPath = FilePathConstants.createImagePath(context);
                    out = new FileOutputStream(smallPath);
                    if (out != null) {
                        if (shareImg != null) {
                            shareImg.compress(Bitmap.CompressFormat.PNG, 100, out);
                        }
                        Log.e("bitmap", "存储成功");
                    }
                    out.flush();
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    path = "";
                } catch (IOException e) {
                    e.printStackTrace();
                    path = "";
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                captureCallBack.getCapturePath(path, smallPath);

            }


        };
        if (googleMap != null) {
            googleMap.snapshot(callback);
        }
    }

    /**
     * Uploads the image at path for the current user and, on success, passes the returned remote
     * path with the local path to shareRoute. A null or empty path skips the upload, and the
     * loading indicator is not dismissed here. context must be a BaseCompatActivity for the error
     * branch.
     */
    private static void uploadCapture(final Context context, final HistoryList history, final String path, final CallbackManager callbackManager) {
        if (!TextUtils.isEmpty(path)) {
            UpLoadImageManager imageManager = new UpLoadImageManager();
            imageManager.uploadImage(path, CommonUtil.getUserId(MyApplication.getInstance()), false, new UpLoadImageManager.IPictureCallBack() {
                @Override
                public void onSuccess(final String sportPath, String smallPath) {
                    Logger.i("截图", "图片上传成功url:" + sportPath);
                    shareRoute(context, sportPath, path, history, callbackManager);
                }

                @Override
                public void onError(String error) {
                    ((BaseCompatActivity) context).dismissLoading();
                    ToastUtils.show(context, R.string.share_fail);
                    Logger.i("截图", "图片上传失败:" + error);
                }
            });
        }
    }

    /**
     * Posts the uploaded image path with the workout's pace string, total time truncated to int
     * and total length. On success it reads md5route_id from the response, checks whether the
     * named package is installed, and shares through ShareUtil with MyApplication.suffix, which is
     * then cleared for the next share. Every callback dismisses the loading indicator first.
     */
    private static void shareRoute(final Context context, final String sportPath, final String path, HistoryList history, final CallbackManager callbackManager) {
        PutShareImgTask task = new PutShareImgTask(sportPath, history.getPace_per_m(),
                (int) history.getTotal_time(), history.getTotal_length());
        task.doJsonRequest(2, context, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T jsonObject, String tag) {
                ((BaseCompatActivity) context).dismissLoading();
                if (jsonObject == null) return;
                try {
                    // A response without md5route_id throws JSONException, which is caught, so
                    // nothing is shared and suffix is not cleared; the route id itself is only
                    // logged.
                    JSONObject obj = new JSONObject(jsonObject.toString());
                    String md5routeId = obj.getString("md5route_id");
                    Logger.i("截图", "获取分享route id成功:" + md5routeId);
                    PackageManager pm = context.getPackageManager();
                    ApplicationInfo info = null;
                    try {
                        info = pm.getApplicationInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
                    } catch (PackageManager.NameNotFoundException e) {

                    }
                    // info stays null when NameNotFoundException is thrown, so the flag is true
                    // only if the package lookup succeeded.
                    boolean appInstalledOrNot = (info == null) ? false : true;

                    ShareUtil share = new ShareUtil((BaseCompatActivity) context, callbackManager);
                    Logger.i("share", "运动share facebook的地址：http://api.sportsapp.example/download");
                    share.shareLink(MyApplication.suffix, sportPath, "", "http://api.sportsapp.example/download", appInstalledOrNot);
                    MyApplication.suffix = "";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                ((BaseCompatActivity) context).dismissLoading();
                Logger.i("截图", "获取分享route id失败:" + volleyError.toString());
            }

            @Override
            public <T> void onDataError(T jsonObject, String tag) {
                ((BaseCompatActivity) context).dismissLoading();
            }
        });
    }

    /**
     * Receives the full-size file path first and the scaled or cropped file path second; the first
     * is empty if writing failed.
     */
    public interface iCaptureCallBack {
        void getCapturePath(String sportPath, String smallPath);
    }

    /**
     * captureAndShare passes it the same two paths that iCaptureCallBack receives, for workouts of
     * sports type 0.
     */
    public interface CaptureMapCallBack {
        void onCap(String sportPath, String smallPath);
    }
}
