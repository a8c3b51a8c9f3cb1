/*
 * Renders a recorded workout on a Google map as polylines colored by per-kilometre pace, blending
 * colors across kilometre boundaries, and offers static helpers that save map snapshots, delete a
 * record remotely and locally, and open a point in an external map app. The constructor splits the
 * comma-separated pace string and sets the static pace range for the sport type. drawRoute or
 * drawRouteRange then resets the shared polyline state, adds start and end markers and calls
 * buildBounds, which walks the points and feeds addSegment. addSegment merges same-colored pieces
 * into polylineOptionsList, which the draw method fits the camera to and adds to the map.
 */
package net.tortara.runtopia.lib.common.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.sports.service.GoogleGpsManager;
import net.tortara.runtopia.app.sports.service.HistoryManager;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.task.sport.DeleteGpsTask;
import net.tortara.runtopia.lib.map.GGMapHelper;
import net.tortara.runtopia.lib.map.MapHelper;
import net.tortara.runtopia.lib.model.StatisticItem;
import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;

public class MapUtil {
    /**
     * Route points of the last draw call; showDistanceMarker indexes into this list, so it only
     * works after drawRoute or drawRouteRange has stored a non-null list.
     */
    public List<GpsPoints> points;
    /**
     * Filled by addSegment while buildBounds runs and cleared at the start of each draw call; each
     * entry becomes one polyline on the map.
     */
    public List<PolylineOptions> polylineOptionsList = new ArrayList<>();
    /**
     * Every kilometre badge marker added by either draw method is appended here.
     */
    public List<Marker> mileMarkers = new ArrayList<>();
    public GoogleMap googleMap;
    public LatLngBounds bounds;
    public Context context;
    public String[] pacePerMeters;
    public HistoryList historyList;
    /**
     * Color of the run addSegment is currently extending; reset to 0 before each build so the
     * first colored segment opens a new polyline.
     */
    public int currentColor = 0;
    /**
     * Polyline that same-colored segments are appended to; replaced whenever the color changes.
     */
    public PolylineOptions currentPolyline = null;
    /**
     * Paces map linearly onto the range scaleMin to scaleMin + scaleSpan, that is 0 to 639.
     */
    public static final float scaleMin = 0;
    public static final float scaleSpan = 639;
    /**
     * Resource color used for legs that follow a paused point; addSegment also checks it to decide
     * whether a new polyline joins back to the previous vertex.
     */
    public int pauseColor;
    /**
     * Slowest pace of the scale, in seconds (720 by default); static, so initPaceRange in any
     * instance changes it for every instance and for static paceToScale callers.
     */
    public static int maxPace = 12 * 60;
    /**
     * Fastest pace of the scale, in seconds (210 by default); any pace at or below it maps to
     * scale 0.
     */
    public static int minPace = 3 * 60 + 30;
    /**
     * Static holder of the most recent paceToScale result, written by both toScale and
     * paceToScale.
     */
    public static float scale;
    public RoundCap roundCap = new RoundCap();
    /**
     * Polyline width of 5 dp in pixels, computed once when the class loads from the application
     * instance.
     */
    public static int lineWidth = CommonUtil.dpToPxRounded(MyApplication.getInstance(), 5.0F);
    /**
     * Opaque fill drawn below the route (z-index -5); created hidden in drawRoute.
     */
    public Polygon shadowPolygon;
    /**
     * Translucent black fill drawn above the route (z-index 5); created hidden in drawRoute.
     */
    public Polygon overlayPolygon;

    /**
     * Options and markers of the two range-selection pins; showDistanceMarker creates them when
     * both options are null and only moves them otherwise.
     */
    public MarkerOptions secondMarkerOptions;
    public MarkerOptions firstMarkerOptions;
    public Marker secondMarker;
    public Marker firstMarker;


    /**
     * Needs a Context that can resolve resources; initPaceRange runs last so the pace bounds match
     * the record's sport type before any scale is computed.
     */
    public MapUtil(Context context, HistoryList historyList) {
        this.context = context;
        this.historyList = historyList;
        // A missing record or pace string yields an empty array, which makes buildBounds fall back
        // to the record's average pace for a single color.
        if (this.historyList == null || this.historyList.getPace_per_m() == null) {
            this.pacePerMeters = new String[]{};
        } else {
            // Each comma-separated entry is one kilometre's pace, so "300,320" gives two entries
            // and later two color scales.
            pacePerMeters = this.historyList.getPace_per_m().split(",");
        }
        pauseColor = context.getResources().getColor(R.color.gps_map_pause_line);
        initPaceRange();
    }

    /**
     * Same as saveCapture; the callback receives the full-image path and the thumbnail path.
     */
    public static void captureScreen(Context context, Bitmap bitmap, final iCaptureCallBack iCaptureCallBack) {
        saveCapture(context, bitmap, iCaptureCallBack);
    }

    /**
     * Receives the saved full image path and its thumbnail path.
     */
    public interface CaptureMapCallBack{
        void onCap(String path, String thumbPath);
    }

    /**
     * Writes two PNG files, the scaled snapshot and a square thumbnail, each to a fresh path from
     * FilePathConstants, and then always calls the callback once, on success or failure.
     */
    public static void saveCapture(Context context, Bitmap bitmap, iCaptureCallBack iCaptureCallBack) {
        String shotImagePath = "";
        String thumbImagePath = null;

        // Scaled first so both files share one size; for a 1080 by 648 result the thumbnail side
        // below is 648.
        bitmap = BitmapUtil.scaleBitmapTo1080x648(bitmap);
        // Thumbnail side is the shorter dimension, so the center crop is the largest square that
        // fits.
        int squareSize = bitmap.getWidth() < bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();
        Bitmap thumbImage = BitmapUtil.scaleAndCropCenter(bitmap, squareSize);
        FileOutputStream out = null;
        String filePath = FilePathConstants.newImagePath(context);
        Logger.error("截图", "filePath:" + filePath);
        try {
            out = new FileOutputStream(filePath);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Log.e("bitmap", "存储成功");
            out.flush();
            out.close();
            // The thumbnail path is only assigned after the full image is written and closed, so a
            // failure on the first file leaves it null.
            thumbImagePath = FilePathConstants.newImagePath(context);
            out = new FileOutputStream(thumbImagePath);
            if (thumbImage != null) {
                thumbImage.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Log.e("bitmap", "存储成功");
            out.flush();
            out.close();
            // Set only after both files are written; on any IO failure it stays the empty string,
            // which is how a caller can tell the capture failed.
            shotImagePath = filePath;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream left open when a write or flush threw before its explicit close.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs after success or failure, so the callback must handle an empty origin path and a
        // null thumbnail path.
        iCaptureCallBack.getCapturePath(shotImagePath, thumbImagePath);
    }

    /**
     * Resets the polyline state before anything else, because addSegment appends to
     * polylineOptionsList and compares against currentColor across calls. Returns with the map
     * untouched when there are no points or no map. The context must be a BaseCompatActivity,
     * since the end of the method casts it to dismiss the progress dialog.
     */
    public void drawRoute(boolean isSharePage, List<GpsPoints> pointsList, GoogleMap googleMap, boolean drawMarks) {
        polylineOptionsList.clear();
        currentColor = 0;
        currentPolyline = null;
        this.points = pointsList;
        if (this.points == null || this.points.size() == 0) {
            return;
        }
        this.googleMap = googleMap;
        if (this.googleMap == null) {
            return;
        }
        // Removes every earlier marker, polyline and polygon, so repeated calls do not stack
        // routes.
        this.googleMap.clear();
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        if (this.points != null && points.size() > 0 && this.googleMap != null) {

            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            GpsPoints beginPoint = points.get(0);
            GpsPoints endPoint = points.get(points.size() - 1);
            if (beginPoint != null) {
                LatLng beginLatLng = new LatLng(beginPoint.getLatitude(), beginPoint.getLongitude());
                // Anchor 0.5, 0.5 centers the icon on the coordinate instead of placing its bottom
                // edge there.
                this.googleMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(beginLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_start)));
            }
            if (endPoint != null) {
                LatLng endLatLng = new LatLng(endPoint.getLatitude(), endPoint.getLongitude());
                this.googleMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(endLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_end)));
            }
            long destart = System.currentTimeMillis();
            // Must run before the polylines are added: it both returns the bounds and fills
            // polylineOptionsList. The total length is passed in kilometres.
            this.bounds = buildBounds(boundsBuilder, this.points, historyList.getTotal_length() / 1000);
            long deEnd = System.currentTimeMillis();
            Log.e("info1", "des: " + (deEnd - destart));
            // The share page skips the camera move. The explicit 220 dp square with 40 dp padding
            // lets newLatLngBounds work even before the map view has been laid out.
            if (this.polylineOptionsList.size() != 0 && !isSharePage) {
                int screenWidth = CommonUtil.dpToPxRounded(MyApplication.getInstance(), 220.0F);
                int padding = CommonUtil.dpToPxRounded(MyApplication.getInstance(), 40.0F);
                this.googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, screenWidth, screenWidth, padding));
            }
            if (this.polylineOptionsList.size() > 0) {
                // Z-index 20 keeps the route above both polygons, and joint type 2 is the
                // library's round joint.
                for (PolylineOptions polylineOptions : this.polylineOptionsList) {
                    try {
                        Polyline m = this.googleMap.addPolyline(polylineOptions);
                        m.setZIndex(20.0f);
                        m.setJointType(2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        List<LatLng> cornersAround = null;
        if (this.points != null) {
            // The middle point by index, not by distance, is the center of the polygons.
            GpsPoints gpsPoint = this.points.get(this.points.size() / 2);
            cornersAround = cornersAround(gpsPoint);
        }
        if (cornersAround != null) {
            // Both polygons reuse the same ±20 degree square; the overlay alpha of 179 out of 255
            // is about 70% opaque black.
            shadowPolygon = googleMap.addPolygon(new PolygonOptions().addAll(cornersAround).zIndex(-5.0F).fillColor(0xFF2F2F39).strokeWidth(0.0F));
            shadowPolygon.setVisible(false);
            overlayPolygon = googleMap.addPolygon(new PolygonOptions().addAll(cornersAround).zIndex(5.0F).fillColor(Color.argb(179, 0, 0, 0)).strokeWidth(0.0F));
            overlayPolygon.setVisible(false);
        }
        if (drawMarks) {
            // One badge per kilometre point, numbered from 1 and drawn onto the same base
            // milestone bitmap.
            List<LatLng> everyKmPoint = GoogleGpsManager.getKmMarkLatLngs(context, points);
            Logger.error("Tove", "everyKmPoint:" + everyKmPoint);
            Bitmap bitmap = BitmapUtil.loadBitmapFromResource(context.getResources(), R.drawable.ic_milestone);
            if (everyKmPoint != null && everyKmPoint.size() > 0) {
                for (int i = 0; i < everyKmPoint.size(); i++) {
                    int index = i + 1;
                    Bitmap bi = BitmapUtil.drawNumberBadge(bitmap, index);
                    final Marker marker = googleMap.addMarker(new MarkerOptions().position(everyKmPoint.get(i)).icon(BitmapDescriptorFactory.fromBitmap(bi)).anchor(0.5f, 0.5f));
                    mileMarkers.add(marker);
                }
            }
        }
        Logger.debug("map", "mPolyLines=" + polylineOptionsList);
        // By this point the points list is non-empty, so either branch dismisses the dialog.
        if (polylineOptionsList != null && polylineOptionsList.size() > 0) {
            ((BaseCompatActivity) context).dismissProgressDialog();
        } else {
            if (points != null && points.size() > 0) {
                ((BaseCompatActivity) context).dismissProgressDialog();
            }
        }
    }

    /**
     * Smallest x in the list, starting from a sentinel of 10000; an empty list, or one whose x
     * values all exceed 10000, returns 10000.
     */
    public static float minX(List<Point> points) {
        int retValue = 10000;
        for (int i = 0, s = points.size(); i < s; i++) {
            if (points.get(i).x < retValue) retValue = points.get(i).x;
        }
        return retValue;
    }

    /**
     * Smallest y, with the same 10000 sentinel as minX.
     */
    public static float minY(List<Point> points) {
        int retValue = 10000;
        for (int i = 0, s = points.size(); i < s; i++) {
            if (points.get(i).y < retValue) retValue = points.get(i).y;
        }
        return retValue;
    }

    /**
     * Largest x starting from 0; an empty list or one with only negative x returns 0.
     */
    public static float maxX(List<Point> points) {
        int retValue = 0;
        for (int i = 0, s = points.size(); i < s; i++) {
            if (points.get(i).x > retValue) retValue = points.get(i).x;
        }
        return retValue;
    }

    /**
     * Largest y, with the same 0 start as maxX.
     */
    public static float maxY(List<Point> points) {
        int retValue = 0;
        for (int i = 0, s = points.size(); i < s; i++) {
            if (points.get(i).y > retValue) retValue = points.get(i).y;
        }
        return retValue;
    }

    /**
     * Corners of a square reaching 20 degrees in every direction, in the order north-east,
     * north-west, south-west, south-east. For a point at 31.2, 121.5 they are (51.2, 141.5),
     * (51.2, 101.5), (11.2, 101.5) and (11.2, 141.5). LatLng clamps latitude to ±90 and wraps
     * longitude, so squares near the poles are cut off.
     */
    public List<LatLng> cornersAround(GpsPoints point) {
        if (point != null) {
            LatLng[] dots = {new LatLng(point.getLatitude() + 20, point.getLongitude() + 20), new LatLng(point.getLatitude() + 20, point.getLongitude() - 20), new LatLng(point.getLatitude() - 20, point.getLongitude() - 20), new LatLng(point.getLatitude() - 20, point.getLongitude() + 20),};
            return Arrays.asList(dots);
        } else {
            // With no point the square centers on the camera target, which needs googleMap to be
            // set.
            LatLng center = googleMap.getCameraPosition().target;
            LatLng[] dots = {new LatLng(center.latitude + 20, center.longitude + 20), new LatLng(center.latitude + 20, center.longitude - 20), new LatLng(center.latitude - 20, center.longitude - 20), new LatLng(center.latitude - 20, center.longitude + 20),};
            return Arrays.asList(dots);
        }
    }


    /**
     * Walks the points, adds each usable one to the bounds and emits colored segments through
     * addSegment. Each kilometre gets the color of its pace scale, and within 200 m on either side
     * of every kilometre mark the color steps by 6 scale units toward the next kilometre's color.
     * It must run after the draw method resets currentColor, currentPolyline and
     * polylineOptionsList.
     */
    public LatLngBounds buildBounds(LatLngBounds.Builder boundsBuilder, List<GpsPoints> points,
                                    float dis) {
        // 每个公里点前后各 segmentLengthMeters / 2 米做颜色过渡
        double segmentLengthMeters = 200 * 2d;
        // baseLine, the next boundary, is always (currentPaceSegment + 1) times this, so kilometre
        // 0 ends at 1000 m and kilometre 1 at 2000 m.
        double referenceDistanceMeters = 1000;//以1000米为单位
        int segmentedPoints = 0;
        if (points != null) {
            List<Point> scales = null;
            List<Integer> scaless = new ArrayList<>();
            List<Long> distanceTime = new ArrayList<>();
            // Each entry has any fractional part cut off, so "305.7" counts as 305; an entry that
            // is not a number after that throws NumberFormatException.
            if (pacePerMeters != null && pacePerMeters.length > 0 && !TextUtils.isEmpty(pacePerMeters[0])) {
                scales = new ArrayList<>();
                long time = 0;
                for (String pace : pacePerMeters) {
                    if (pace.contains(".")) {
                        pace = pace.split("\\.")[0];
                    }
                    time += Long.valueOf(pace);
                    scaless.add(toScale(Integer.valueOf(pace)));
                    distanceTime.add(time);
                }
            }
            int colorSegment;
            // Starts in the first kilometre's color, or in the average pace's color when no
            // per-kilometre data exists.
            if (scaless.size() > 0) {
                colorSegment = Integer.valueOf(scaless.get(0));
            } else {
                colorSegment = toScale((int) historyList.getAverage_pace());
            }
            GpsPoints lastPoint = null;
            int currentPaceSegment = 0;
            double distance = 0;
            double totalDistance = 0;

            int cont2 = 0;
            // Signed scale step per color sub-segment; its sign follows the direction of the
            // change.
            double colorNext = 6;
            int color = ColorUtil.quantizedColor(colorSegment);
            int parts = 0;
            // Scale of the next kilometre; it stays -1 without pace data, and once the list runs
            // out it keeps the last value it was given.
            int colorNextc = -1;
            LatLng latLngTemp = null;
            for (int i = 0; i < points.size(); i++) {

                GpsPoints point_i = points.get(i);
                LatLng latLng;
                // Invalid coordinates, latitudes within 0.1 degree of the equator and the very
                // first point all reuse the last kept position, so they add no bounds, no vertex
                // and no distance, and the next good point connects to the one before the skip.
                if (!CommonUtil.isValidLatLng(point_i.getLatitude(), point_i.getLongitude())) {
                    latLng = latLngTemp;
                } else if (Math.abs(point_i.getLatitude()) < 0.1) {
                    latLng = latLngTemp;
                } else if (i == 0) {
                    latLng = latLngTemp;
                } else {
                    latLng = newLatLng(point_i.getLatitude(), point_i.getLongitude());
                    segmentedPoints++;
                    boundsBuilder.include(latLng);
                    // A leg that leaves a paused point is drawn in pauseColor and adds nothing to
                    // totalDistance; identical positions are skipped so no zero-length piece is
                    // added.
                    if (points.get(i - 1).isPause()) {
                        if (null != latLngTemp && (latLngTemp.latitude != latLng.latitude || latLngTemp.longitude != latLng.longitude)) {
                            addSegment(latLngTemp, latLng, pauseColor);
                        }
                    } else {
                        // A point of stone type 1 snaps totalDistance to its kilometre index times
                        // 1000; any other point adds its own distance, which is also used below as
                        // the length of the leg from lastPoint.
                        if (point_i.getStone_type() == 1) {
                            totalDistance = point_i.getStone_index() * 1000;
                        } else {
                            distance = point_i.getDistance();
                            totalDistance += distance;
                        }

                        if (scaless.size() > currentPaceSegment + 1) {
                            colorNextc = Integer.valueOf(scaless.get(currentPaceSegment + 1));
                        }
                        if (colorNextc != -1 && colorNextc != colorSegment) {// 两段配速不同，需要平滑处理
                            if (colorNextc - colorSegment > 0) {
                                colorNext = 6;
                            } else {
                                colorNext = -6;
                            }
                            int t = colorNextc - colorSegment;
                            // Metres per color step: the window is 400 m and the change needs t /
                            // 6 steps. From scale 100 to 160, t is 60, giving 10 steps of 40 m
                            // each.
                            double colorPreviousBeforeEnd = 400 / (t / colorNext);
                            double baseLine = (currentPaceSegment + 1) * referenceDistanceMeters;
                            // The window offset is how far totalDistance lies past the window
                            // start at baseLine - 200. It is capped at 400, so parts counts the
                            // step boundaries passed so far, minus those drawn on earlier legs,
                            // which cont2 records.
                            if ((totalDistance - baseLine + segmentLengthMeters / 2) > 400) {
                                if (cont2 == 0) {
                                    parts = (int) (400 / colorPreviousBeforeEnd) - cont2;
                                } else {
                                    parts = (int) (400 / colorPreviousBeforeEnd) - cont2 + 1;
                                }
                            } else {
                                // Example with 40 m steps and baseLine 1000: a point at 900 m is
                                // 100 m into the window, so parts is 100 / 40 = 2 on the first
                                // leg.
                                double distanceToNextColorH = totalDistance - baseLine + segmentLengthMeters / 2;
                                if (cont2 == 0) {
                                    parts = (int) (distanceToNextColorH / colorPreviousBeforeEnd) - cont2;
                                } else {
                                    parts = (int) (distanceToNextColorH / colorPreviousBeforeEnd) - cont2 + 1;
                                }
                            }

                            // latBC is the distance from lastPoint along this leg to the next
                            // color boundary. On entering, it is the leg length minus the window
                            // offset: a 150 m leg ending at 900 m puts the window start at 800 m,
                            // 50 m after lastPoint.
                            double distance_bc = point_i.getDistance();
                            double latBC = 0;
                            if (cont2 == 0) {
                                double distanceBeforeEnd = totalDistance - baseLine + segmentLengthMeters / 2;
                                latBC = distance_bc - distanceBeforeEnd;
                            } else {
                                latBC = cont2 * colorPreviousBeforeEnd - (totalDistance - baseLine + segmentLengthMeters / 2) + point_i.getDistance();
                            }

                            // Leg ends inside the window: it is drawn up to the window start in
                            // the old color, then one piece per step boundary passed, then on to
                            // the point in the newest intermediate color.
                            if (totalDistance > baseLine - segmentLengthMeters / 2
                                    && totalDistance < baseLine + segmentLengthMeters / 2) {
                                LatLng latLng2 = null;
                                double[] gbs = null;
                                if (cont2 == 0) {
                                    // interpolate needs the previous kept point, so this path
                                    // assumes an earlier valid point exists.
                                    gbs = interpolate(lastPoint.getLatitude(), lastPoint.getLongitude(), (point_i.getLatitude()), (point_i.getLongitude()), distance_bc, latBC);
                                    latLng2 = newLatLng(gbs[0], gbs[1]);
                                    addSegment(latLngTemp, latLng2, color);
                                    cont2++;
                                } else {
                                    latLng2 = latLngTemp;
                                }
                                for (int c = 0; c < parts; c++) {//渐变色
                                    double colorBetween[] = interpolate(lastPoint.getLatitude(), lastPoint.getLongitude(), (point_i.getLatitude()), (point_i.getLongitude()), distance_bc, latBC);
                                    LatLng latLng3 = newLatLng(colorBetween[0], colorBetween[1]);
                                    addSegment(latLng2, latLng3, ColorUtil.quantizedColor(colorSegment + (int) ((cont2 + c) * colorNext)));
                                    latLng2 = latLng3;
                                    latBC += colorPreviousBeforeEnd;
                                }
                                cont2 += parts;
                                color = ColorUtil.quantizedColor(colorSegment + (int) (cont2 * colorNext));
                                addSegment(latLng2, latLng, color);
                            } else if (totalDistance >= baseLine + segmentLengthMeters / 2) {

                                LatLng latLng2 = null;
                                double[] gbs = null;
                                if (cont2 == 0) {
                                    gbs = interpolate(lastPoint.getLatitude(), lastPoint.getLongitude(), (point_i.getLatitude()), (point_i.getLongitude()), distance_bc, latBC);
                                    latLng2 = newLatLng(gbs[0], gbs[1]);
                                    addSegment(latLngTemp, latLng2, color);
                                    cont2++;
                                } else {
                                    latLng2 = latLngTemp;
                                }
                                for (int c = 0; c < parts; c++) {//渐变色
                                    double colorBetween[] = interpolate(lastPoint.getLatitude(), lastPoint.getLongitude(), (point_i.getLatitude()), (point_i.getLongitude()), distance_bc, latBC);
                                    LatLng latLng3 = newLatLng(colorBetween[0], colorBetween[1]);
                                    color = ColorUtil.quantizedColor(colorSegment + (int) ((cont2 + c) * colorNext));
                                    addSegment(latLng2, latLng3, color);
                                    latLng2 = latLng3;
                                    latBC += colorPreviousBeforeEnd;
                                }
                                currentPaceSegment += (int) ((totalDistance - baseLine - segmentLengthMeters / 2) / referenceDistanceMeters) + 1;
                                // The kilometre's own color takes over only when pace data exists
                                // for it; otherwise the last color continues.
                                if (currentPaceSegment < scaless.size()) {
                                    colorSegment = (int) scaless.get(currentPaceSegment);
                                    color = ColorUtil.quantizedColor(colorSegment);
                                }
                                addSegment(latLng2, latLng, color);
                                // Resetting the step count lets the next boundary start its blend
                                // from the window start again.
                                cont2 = 0;
                            } else if (totalDistance <= baseLine - segmentLengthMeters / 2) {

                                // Before the window opens, the leg keeps the current kilometre's
                                // color.
                                addSegment(latLngTemp, latLng, color);
                            }

                        } else {
                            // Same color on both sides of the mark: the index still advances once
                            // past the window so later boundaries are measured from the right
                            // kilometre.
                            double baseLine = (currentPaceSegment + 1) * referenceDistanceMeters;
                            if (totalDistance >= baseLine + segmentLengthMeters / 2) {
                                currentPaceSegment += (int) ((totalDistance - baseLine - segmentLengthMeters / 2) / referenceDistanceMeters) + 1;
                                cont2 = 0;
                            }
                            addSegment(latLngTemp, latLng, color);

                        }
                    }
                    // Only points that yielded a position become lastPoint, which is the start of
                    // the next leg's interpolation.
                    lastPoint = point_i;
                }
                latLngTemp = latLng;
            }
        }
        // LatLngBounds.Builder.build throws when nothing was included, so the first point is added
        // raw when every point was skipped.
        if (segmentedPoints == 0) {
            if (points != null && points.size() > 0) {
                boundsBuilder.include(toLatLng(points.get(0)));
            }
        }
        return boundsBuilder.build();
    }

    /**
     * Writes the static scale and returns it truncated to an int.
     */
    public int toScale(int pace) {
        scale = paceToScale(pace);
        return (int) scale;

    }

    /**
     * Linear map of pace onto 0 to 639, where slower paces give larger values. With the default
     * 210 and 720 seconds, a pace of 300 gives 639 * 90 / 510 ≈ 112.8, returned as 112. Paces at
     * or beyond either bound are clamped to 0 or 639.
     */
    public static int paceToScale(int pace) {
        if (pace>=maxPace){
            scale = scaleSpan;
            pace=maxPace;
        }
        if (pace<=minPace){
            scale=0f;
            pace=minPace;
        }
        // The clamped and equal-bounds cases return early, which also avoids dividing by zero when
        // pace equals minPace.
        if (pace==minPace||maxPace==minPace||pace==maxPace) {
            return (int) scale;
        }
        scale =  scaleMin + scaleSpan/ ((maxPace - minPace)*1.0f / (pace - minPace)) ;
        return (int) scale;
    }

    /**
     * Extends the current polyline while the color stays the same and opens a new one when it
     * changes, so n same-colored legs become one polyline instead of n. A current position with a
     * NaN part, which interpolate yields for a zero-length leg, is dropped.
     */
    private void addSegment(LatLng last, LatLng current, int color) {
        if (!Double.isNaN(current.latitude) && !Double.isNaN(current.longitude)) {
            if (color == currentColor) {
                if (currentPolyline == null) {
                    currentPolyline = new PolylineOptions();
                }
                // Only the new end is appended; the previous end is already the polyline's last
                // vertex.
                currentPolyline.add(current);
            } else {
                currentPolyline = new PolylineOptions();
                currentPolyline.color(color);
                // A new color normally starts at the previous vertex so the line stays connected.
                // When the run being left is in the pause color, the new polyline starts at
                // current alone.
                if (pauseColor != currentColor) {
                    if (last != null) {
                        currentPolyline.add(last);
                    }
                }
                currentPolyline.add(current);
                currentPolyline.geodesic(true);
                currentPolyline.width((float) lineWidth);
                currentPolyline.startCap(roundCap);
                currentPolyline.endCap(roundCap);
                polylineOptionsList.add(currentPolyline);
            }
            currentColor = color;
        }
    }

    private LatLng newLatLng(double latitude, double longitude) {
        return new LatLng(latitude, longitude);
    }

    private LatLng toLatLng(GpsPoints gpsPoint) {
        return new LatLng(gpsPoint.getLatitude(), gpsPoint.getLongitude());
    }




    /**
     * Linear interpolation on latitude and longitude by the ratio distanceMC / distanceAB. With A
     * (0, 0), B (10, 20), AB 100 and MC 25 it returns (2.5, 5). Ratios outside 0 to 1 extrapolate
     * past the ends, and an AB of 0 gives NaN or infinite values.
     */
    public double[] interpolate(double latA, double lngA, double latB, double lngB, double distanceAB, double distanceMC) {
        double distanceRatio = distanceMC / distanceAB;
        return new double[]{
                latA + (latB - latA) * distanceRatio,
                lngA + (lngB - lngA) * distanceRatio
        };

    }

    /**
     * Sets the static pace bounds per sport type: walking 300 to 1020 seconds, riding 90 to 360,
     * anything else the 210 to 720 defaults. A null record leaves whatever an earlier instance
     * set.
     */
    private void initPaceRange() {
        if (historyList != null) {
            SportsDataType sportsType = SportsDataType.getValue(historyList.getType());
            if (sportsType == SportsDataType.Walk) {
                minPace = 5 * 60;
                maxPace = 17 * 60;
            } else if (sportsType == SportsDataType.Riding) {
                minPace = (60 + 30);
                maxPace = (6 * 60) ;
            }
            else{
                maxPace = 12 * 60;
                minPace = 3 * 60 + 30;
            }
        }
    }

    /**
     * Receives the full-image path, empty on failure, and the thumbnail path, null when it was
     * never reached.
     */
    public interface iCaptureCallBack {
        void getCapturePath(String originPath, String thumbPath);
    }

    /**
     * Asks the server to delete the record and, only on success, removes it locally, reloads
     * history, broadcasts the start time and closes the activity. Both failure paths dismiss the
     * dialog and show a failure toast, leaving local data unchanged.
     */
    public static void deleteSportRecord(final BaseCompatActivity activity, final HistoryList record) {

        activity.showProgreessDialog("", false);
        DeleteGpsTask deleteTask = new DeleteGpsTask(record.getStart_time(), record.getRouteIdLongValue(), false);
        deleteTask.doJsonRequest(3, activity, null, new ICallBack() {
            @Override
            public <T> void onDataError(T data, String message) {
                Logger.error("delete", "onDataError:" + message);
                activity.dismissProgressDialog();
                ToastUtils.showResourceToast(activity, R.string.delete_failed);
            }

            @Override
            public void onError(VolleyError error) {
                activity.dismissProgressDialog();
                ToastUtils.showResourceToast(activity, R.string.delete_failed);
            }

            @Override
            public <T> void onSuccess(T data, String message) {

                Logger.info("delete", "delete success :" + data);
                MapUtil.deleteLocalRecords(activity,record,true);
                HistoryManager.reloadAll();
                activity.dismissProgressDialog();
                ToastUtils.showResourceToast(activity, R.string.delete_feed_success);

                Intent intent = new Intent();
                intent.setAction("net.blast.app.delete.sport.action");
                intent.putExtra("startTime", record.getStart_time());
                activity.sendBroadcast(intent);
                // The UserEvent is posted only when the deletion left no history at all.
                if (HistoryManager.getHistoryCount() == 0) {
                    EventBus.getDefault().post(new UserEvent(1008));
                }
                activity.finish();
            }
        });
    }

    /**
     * With isCotainSport set, the record's length is subtracted from every daily statistic on the
     * record's day and written back as a string: 5000 minus 3000 stores "2000.0". History rows
     * matching the start time are always deleted.
     */
    public static void deleteLocalRecords(BaseCompatActivity activity, HistoryList record, boolean isCotainSport) {
        if (isCotainSport) {
            List<StatisticItem> all = DataSupport.findAll(StatisticItem.class);
            for (StatisticItem item : all) {
                // The record's ISO start time is converted to seconds and then to milliseconds
                // before the same-day comparison.
                if (HistoryManager.isSameDay(item.getStart_time(), CommonUtil.parseIsoDateToSeconds(record.getStart_time()) * 1000L)) {
                    float length = item.getLength() - record.getTotal_length();
                    ContentValues values = new ContentValues();
                    values.put("length", length + "");
                    DataSupport.updateAll(StatisticItem.class, values, "start_time = ?", item.getStart_time() + "");
                }
            }
        }
        DataSupport.deleteAll(HistoryList.class, "start_time = ?", record.getStart_time());
    }

    /**
     * Only a GGMapHelper with a map takes a snapshot; for any other helper or a null map the
     * callback is never called. The snapshot arrives asynchronously and is handed to
     * captureScreen.
     */
    public static void captureMapHelper(Context ctx, MapHelper mapHelper, iCaptureCallBack iCapture) {

        if (mapHelper instanceof GGMapHelper){//google map
            GGMapHelper ggMapHelper = (GGMapHelper) mapHelper;
            GoogleMap.SnapshotReadyCallback snapshotReadyCallback = new GoogleMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    captureScreen(ctx, bitmap, iCapture);
                }
            };
            GoogleMap googleMap = ggMapHelper.googleMap;
            if (googleMap != null) {
                googleMap.snapshot(snapshotReadyCallback);
            }
        }

    }


    /**
     * Unlike saveCapture, the full snapshot is written unscaled, and the thumbnail is produced by
     * cropAndScaleBitmap from cropRange and viewHeight. The callback is called once per snapshot,
     * with an empty origin path on failure; a null map means it never fires.
     */
    public static void captureSnapshot(final Context ctx, GoogleMap googleMap, final iCaptureCallBack iCapture, final int[] cropRange, final int viewHeight) {

        GoogleMap.SnapshotReadyCallback snapshotReadyCallback = new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                String shotImagePath = "";
                String thumbImagePath = null;

                Bitmap validBitmap = BitmapUtil.cropAndScaleBitmap(bitmap, 210, cropRange, viewHeight);

                FileOutputStream out = null;
                String filePath = FilePathConstants.newImagePath(ctx);
                Logger.error("nova", "MapUtil captureScreen filePath:" + filePath);
                try {
                    out = new FileOutputStream(filePath);
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    Log.e("bitmap", "存储成功");
                    out.flush();
                    out.close();
                    thumbImagePath = FilePathConstants.newImagePath(ctx);
                    out = new FileOutputStream(thumbImagePath);
                    if (validBitmap != null) {
                        validBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    Log.e("bitmap", "存储成功");
                    out.flush();
                    out.close();
                    shotImagePath = filePath;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                iCapture.getCapturePath(shotImagePath, thumbImagePath);

            }
        };
        if (googleMap != null) {
            googleMap.snapshot(snapshotReadyCallback);
        }

    }

    /**
     * Builds a geo URI with the coordinate both as the location and as a query labelled in
     * parentheses; for 31.2, 121.5 and "Park" it is geo:31.2,121.5?q=31.2,121.5(Park). A chooser
     * titled with open_with lets the user pick the app.
     */
    public static void openInMap(Context ctx, double lat, double lon, String label) {
        if (ctx==null){
            Logger.error("openInMap","null context");
            return;
        }
        String jj = "geo:" + lat + "," + lon + "?q=" + lat + "," + lon + "(" + label + ")";
        Uri uri = Uri.parse(jj);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);

        ctx.startActivity(Intent.createChooser(it,ctx.getResources().getString(R.string.open_with)));

    }

    /**
     * Returns null when there is no helper or it has no map, so callers must check before
     * subscribing. Each subscription requests a new snapshot and emits the path saved by
     * ScreenShotUtil through onNext; non-Google helpers emit nothing.
     */
    public static Observable<String> observeSnapshot(final Activity activity, final int width, final MapHelper mapHelper){
        if (mapHelper!=null&&mapHelper.containsMap()) {
            final boolean isGoogle = mapHelper instanceof GGMapHelper;
            return Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(final Subscriber<? super String> subscriber) {
                    if (isGoogle){
                        GoogleMap.SnapshotReadyCallback snapshotReadyCallback = new GoogleMap.SnapshotReadyCallback() {
                            @Override
                            public void onSnapshotReady(Bitmap bitmap) {
                                String shotImagePath = ScreenShotUtil.saveBitmap(activity, bitmap,width,true);
                                subscriber.onNext(shotImagePath);
                            }
                        };
                        ((GGMapHelper) mapHelper).googleMap.snapshot(snapshotReadyCallback);
                    }
                }
            });
        }else {
            return null;
        }

    }

    /**
     * start and end must be valid indexes into points from the last draw call. The first call adds
     * two pins and later calls only move them; the distance between the points is shown on the
     * first pin's info window.
     */
    public void showDistanceMarker(int start,int end){
        if (points==null||googleMap==null){
            return;
        }
        GpsPoints beginPoint = points.get(start);
        GpsPoints endPoint = points.get(end);
        LatLng beginLatLng  =  new LatLng(beginPoint.getLatitude(), beginPoint.getLongitude());
        LatLng endLatLng  =  new LatLng(endPoint.getLatitude(), endPoint.getLongitude());
        // drawRouteRange nulls both options after clearing the map, so the next call here creates
        // fresh markers instead of moving removed ones.
        if (firstMarkerOptions==null&&secondMarkerOptions==null) {
            firstMarkerOptions= new MarkerOptions().anchor(0.5f, 0.5f).position(beginLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.sport_more_data_map_select_icon));

            secondMarkerOptions = new MarkerOptions().anchor(0.5f, 0.5f).position(endLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.sport_more_data_map_select_icon));

            firstMarker = googleMap.addMarker(firstMarkerOptions);

            secondMarker = googleMap.addMarker(secondMarkerOptions);

        } else {
            firstMarker.setPosition(beginLatLng);
            secondMarker.setPosition(endLatLng);
        }
        // The begin point's own distance is added to the difference of the two toDistance values.
        float distance=(endPoint.toDistance-beginPoint.toDistance+beginPoint.getDistance());
        BigDecimal bigDecimal = new BigDecimal(""+distance/1000);
        // Kilometres are rounded down to two decimals: 1234.5 m becomes 1.2345 and then the title
        // "1.23km".
        bigDecimal=bigDecimal.setScale(2,BigDecimal.ROUND_FLOOR);
        firstMarker.setTitle(bigDecimal.floatValue()+"km");
        firstMarker.showInfoWindow();

    }

    /**
     * Like drawRoute, but the five-argument buildBounds colors legs by whether their index falls
     * in start to end. It also clears the range-pin options, because map.clear removes those
     * markers. The context must be a BaseCompatActivity for the dialog dismissal at the end.
     */
    public void drawRouteRange(boolean isSharePage, List<GpsPoints> pointsList, GoogleMap googleMap, boolean drawMarks, int start, int end) {
        polylineOptionsList.clear();
        firstMarkerOptions=null;
        secondMarkerOptions=null;
        currentColor = 0;
        currentPolyline = null;
        this.points = pointsList;
        if (this.points == null || this.points.size() == 0) {
            return;
        }
        this.googleMap = googleMap;
        if (this.googleMap == null) {
            return;
        }
        this.googleMap.clear();
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        if (this.points != null && points.size() > 0 && this.googleMap != null) {

            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            GpsPoints beginPoint = points.get(0);
            GpsPoints endPoint = points.get(points.size() - 1);

            // Unlike drawRoute, the first and last points are used without a null check.
            LatLng beginLatLng = new LatLng(beginPoint.getLatitude(), beginPoint.getLongitude());
                this.googleMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(beginLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_start)));
            LatLng endLatLng = new LatLng(endPoint.getLatitude(), endPoint.getLongitude());
                this.googleMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(endLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_end)));
            this.bounds = buildBounds(boundsBuilder, this.points, historyList.getTotal_length() / 1000,start,end);
            if (this.polylineOptionsList.size() != 0 && !isSharePage) {
                int screenWidth = CommonUtil.dpToPxRounded(MyApplication.getInstance(), 220.0F);
                int padding = CommonUtil.dpToPxRounded(MyApplication.getInstance(), 40.0F);
                this.googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, screenWidth, screenWidth, padding));
            }
            if (this.polylineOptionsList.size() > 0) {
            for (PolylineOptions polylineOptions : this.polylineOptionsList) {
                    // Polylines are added without a per-polyline catch, so one failure aborts the
                    // rest of the method.
                    this.googleMap.addPolyline(polylineOptions).setZIndex(20f);
                }
            }
        }
        if (this.points != null) {
            GpsPoints gpsPoint = this.points.get(this.points.size() / 2);
            cornersAround(gpsPoint);
        }
        if (drawMarks) {
            List<LatLng> everyKmPoint = GoogleGpsManager.getKmMarkLatLngs(context, points);
            Logger.error("Tove", "everyKmPoint:" + everyKmPoint);
            Bitmap bitmap = BitmapUtil.loadBitmapFromResource(context.getResources(), R.drawable.ic_milestone);
            if (everyKmPoint != null && everyKmPoint.size() > 0) {
                for (int i = 0; i < everyKmPoint.size(); i++) {
                    int index = i + 1;
                    Bitmap bi = BitmapUtil.drawNumberBadge(bitmap, index);
                    final Marker marker = googleMap.addMarker(new MarkerOptions().position(everyKmPoint.get(i)).icon(BitmapDescriptorFactory.fromBitmap(bi)).anchor(0.5f, 0.5f));
                    // Badges are numbered from 1 in kilometre order, as in drawRoute.
                    marker.setVisible(true);
                    mileMarkers.add(marker);
                }
            }
        }
        Logger.debug("map", "mPolyLines=" + polylineOptionsList);
        if (polylineOptionsList != null && polylineOptionsList.size() > 0) {
            ((BaseCompatActivity) context).dismissProgressDialog();
        } else {
            if (points != null && points.size() > 0) {
                ((BaseCompatActivity) context).dismissProgressDialog();
            }
        }
    }

    /**
     * Colors each leg by its end index instead of by pace: legs after a paused point use the pause
     * color, legs ending at an index from low to high inclusive use a89e9f9 and all others use
     * cff5e00. With low 10 and high 20, the leg from point 9 to 10 is already highlighted.
     */
    public LatLngBounds buildBounds(LatLngBounds.Builder boundsBuilder, List<GpsPoints> points, float dis, int low, int high) {
        int segmentLengthMeters;
        int contSkip;
        if (dis<=10){
            segmentLengthMeters=500;
            contSkip=2;
        }
        else if (dis<=20){
            contSkip=8;
            segmentLengthMeters=100*5;
        }else if (dis<40){
            contSkip=100;
            segmentLengthMeters=200*8;
        }else if (dis==40){
            contSkip=400;
            segmentLengthMeters=100*10;
        }else{
            contSkip=2000;
            segmentLengthMeters=100*80;
        }

        double referenceDistanceMeters = 1000;//以1000米为单位
        int segmentedPoints = 0;
        if (points != null) {
            List<Point> scales = null;
            List<Integer> scaless = new ArrayList<>();
            List<Long> distanceTime = new ArrayList<>();
            if (pacePerMeters != null && pacePerMeters.length > 0 && !TextUtils.isEmpty(pacePerMeters[0])) {
                scales = new ArrayList<>();
                long time = 0;
                for (String pace : pacePerMeters) {
                    Logger.error("tove","pace:"+pace);
                    if (pace.contains(".")) {
                        pace = pace.split("\\.")[0];
                    }
                    time += Long.valueOf(pace);
                    scaless.add(toScale(Integer.valueOf(pace)));
                    distanceTime.add(time);
                }

                if (pacePerMeters != null && pacePerMeters.length > 0) {
                    int segmentsSize = scaless.size();
                    long totalTime = historyList.getTotal_time();
                    long segmentTime = distanceTime.get(segmentsSize * (int) referenceDistanceMeters / 1000 - 1);
                } else {
                    historyList.getTotal_time();
                }
            }

            int colorSegment;
            if (scaless.size() > 0) {
                colorSegment = Integer.valueOf(scaless.get(0));
            } else {
                colorSegment = toScale((int) historyList.getAverage_pace());
            }
            ColorUtil.quantizedColor(colorSegment);
            LatLng latLngTemp = null;
            for (int i = 0; i < points.size(); i++) {

                GpsPoints point_i = points.get(i);
                LatLng latLng;
                // Invalid and near-equator points reuse the last kept position; unlike the
                // three-argument version, point 0 is included in the bounds when valid.
                if (!CommonUtil.isValidLatLng(point_i.getLatitude(), point_i.getLongitude())) {
                    latLng = latLngTemp;
                } else if (Math.abs(point_i.getLatitude()) < 0.1) {
                    latLng = latLngTemp;
                } else {
                    latLng = newLatLng(point_i.getLatitude(), point_i.getLongitude());
                    segmentedPoints++;
                    boundsBuilder.include(latLng);
                    // Point 0 only becomes the start vertex, because a leg needs a previous
                    // position.
                    if (i != 0) {
                        if (points.get(i - 1).isPause()) {
                            // Identical consecutive positions are skipped, so no zero-length
                            // pieces reach addSegment.
                            if (null != latLngTemp && (latLngTemp.latitude != latLng.latitude || latLngTemp.longitude != latLng.longitude)) {
                                addSegment(latLngTemp, latLng, context.getResources().getColor(R.color.gps_map_pause_line));
                            }
                        } else {
                            if (i >= low && i <= high) {
                                if (null != latLngTemp && (latLngTemp.latitude != latLng.latitude || latLngTemp.longitude != latLng.longitude)) {
                                    addSegment(latLngTemp, latLng,
                                            context.getResources().getColor(R.color.a89e9f9));
                                }
                            } else {
                                if (null != latLngTemp && (latLngTemp.latitude != latLng.latitude || latLngTemp.longitude != latLng.longitude)) {
                                    addSegment(latLngTemp, latLng,
                                            context.getResources().getColor(R.color.cff5e00));
                                }
                            }


                        }
                    }
                }
                latLngTemp = latLng;
            }
        }
        // Keeps build from throwing when every point was skipped, as in the three-argument
        // version.
        if (segmentedPoints == 0) {
            if (points != null && points.size() > 0) {
                boundsBuilder.include(toLatLng(points.get(0)));
            }
        }
        return boundsBuilder.build();
    }

    /**
     * Same as openInMap.
     */
    public static void openMapNavigation(Context ctx, double lat, double lon, String label) {
        openInMap(ctx, lat, lon, label);
    }
}
