/*
 * Abstract base for the map-engine helpers. It holds the state the engines share: context,
 * HistoryList, GPS points, the detail fragment and the registered callbacks, all filled in through
 * setters before drawing. Subclasses implement the engine-specific lifecycle, drawing and camera
 * methods. The base class also renders the route as a standalone bitmap: it projects each GPS
 * point through the subclass's convertToScreenPoint, takes the points' bounding box and scales the
 * path into a requested size. The result is stored in the static MAP_ROAD_PIC and
 * MAP_ROAD_PIC_WHITE fields.
 */
package net.tortara.runtopia.lib.map;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.sports.recordsdetail.HistoryMapFragment;
import net.tortara.runtopia.lib.common.util.MapUtil;
import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.model.sport.HistoryList;

public abstract class MapHelper {
    public MapLoadedCallBack mapLoadedCallBack;
    public SimpleMapReadyCallBack mSimpleMapReadyCallBack;
    public HistoryMapFragment historymapfragment;
    public Context context;
    public HistoryList historyList;
    public List<GpsPoints> gpsPointses;
    /**
     * Compared against mMapType to select the more-map display mode.
     */
    public static int SPORT_DETAIL_MORE_MAP = 1;
    /**
     * These bitmaps are static, so all helpers share them and the latest getPathPic call
     * overwrites them.
     */
    public static Bitmap MAP_ROAD_PIC;
    public static Bitmap MAP_ROAD_PIC_WHITE;
    /**
     * Screen pixels for gpsPointses, in the same order, refilled by convertPoint.
     */
    public List<Point> mScreenPoints;

    public int mMapType;

    /**
     * Used both as the stroke width and as the pixel margin around the scaled route bitmap.
     */
    public static final int PAINT_WIDTH = 10;

    public onRMapCLickLisener rMapCLickLisener;

    /**
     * Starts true. Subclasses read it before changing mile-marker visibility.
     */
    public boolean adjustPos = true;

    public interface onRMapCLickLisener {
        void onRMapClick();
    }

    public void setNeedAdustPos(boolean needAdustPos) {
        adjustPos = needAdustPos;
    }

    public abstract android.app.Fragment getFragment();

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void setMapType(int type);

    public abstract void initMap(Activity activity);

    public abstract void initMap(Activity activity, View anchor);

    public abstract void initMapFromFeed(Activity activity);

    public abstract void showTextureMapView();

    public abstract void hideTextureMapView();

    public abstract void refresh();

    public abstract void syncMap();

    public void setUIFragment(HistoryMapFragment fragment) {
        this.historymapfragment = fragment;
    }

    public void initMapUtil(Context context, HistoryList historyList) {
        this.context = context;
        this.historyList = historyList;
    }

    public void setPoints(List<GpsPoints> gpsPointses) {
        this.gpsPointses = gpsPointses;
    }

    public abstract void showDarkBg(boolean need);

    public abstract void changeMapType(boolean isOriginal);

    public abstract void initClickListener();

    public abstract void setSelectPos(int pos, int mile);

    public abstract void setMilesVisible(boolean need);

    public abstract void hideMapDetail();

    public abstract void displayMapDetail();

    public abstract void updateMapBounding(boolean animation);

    public abstract void displayMap(boolean fitMap);

    public abstract void displayMap(boolean fitMap, int startPos, int endPos);

    public abstract void captureScreen(Activity activity, MapUtil.iCaptureCallBack callback);

    public abstract boolean mapIsAvailable();

    public abstract Point convertToScreenPoint(double lat, double lon);

    public abstract boolean containsMap();

    public void setMapReadyCallBack(SimpleMapReadyCallBack simpleMapReadyCallBack) {
        mSimpleMapReadyCallBack = simpleMapReadyCallBack;
    }

    public void setOnMapClickListener(onRMapCLickLisener lis) {
        rMapCLickLisener = lis;

    }

    public interface SimpleMapReadyCallBack {

        void onMapReady(MapHelper helper);
    }

    public void setMapLoadedCallBack(MapLoadedCallBack callBack) {
        mapLoadedCallBack = callBack;
    }

    public interface MapLoadedCallBack {

        void onMapLoaded(MapHelper helper);
    }


    /**
     * Reuses one list and clears it on each call, so it always matches the current points and
     * camera. Each point is projected by the subclass.
     */
    private void convertPoint() {
        if (gpsPointses == null) {
            return;
        }

        if (mScreenPoints == null) {
            mScreenPoints = new ArrayList<>();
        }

        mScreenPoints.clear();
        int size = gpsPointses.size();
        for (int i = 0; i < size; i++) {
            Point point = convertToScreenPoint(gpsPointses.get(i).getLatitude(), gpsPointses.get(i).getLongitude());
            mScreenPoints.add(point);
        }
    }

    /**
     * Returns null when there are fewer than two points, when no map is available (which also
     * clears MAP_ROAD_PIC), when either span exceeds 5000 px, or when every point lands on the
     * same pixel. For example, points projecting to x 100..400 and y 50..250 give W 300 and H 200.
     */
    public Bitmap getPathPic(int Wdp_px, int Hdp_px) {
        if (gpsPointses == null || gpsPointses.size() <= 1) {
            return null;
        }

        if (!mapIsAvailable()) {
            MAP_ROAD_PIC = null;
            return null;
        }

        convertPoint();
        float minX = MapUtil.minX(mScreenPoints);
        float maxX = MapUtil.maxX(mScreenPoints);
        float minY = MapUtil.minY(mScreenPoints);
        float maxY = MapUtil.maxY(mScreenPoints);

        // The casts truncate, so spans under one pixel become 0.
        int W = (int) (maxX - minX);
        int H = (int) (maxY - minY);

        if (W > 5000 || H > 5000 || (W == 0 && H == 0)) {
            return null;
        }
        // The two bitmaps share the same geometry and differ only in stroke colour.
        MAP_ROAD_PIC = drawBitmap(minX, maxX, minY, maxY, W, H, Wdp_px, Hdp_px, 0xFF2BC689);
        MAP_ROAD_PIC_WHITE = drawBitmap(minX, maxX, minY, maxY, W, H, Wdp_px, Hdp_px, Color.WHITE);
        return MAP_ROAD_PIC;
    }

    /**
     * Unscaled variant: the bitmap is exactly W by H, and the path is shifted so the bounding box
     * starts at the origin. It also replaces the static MAP_ROAD_PIC.
     */
    public Bitmap drawBitmap(float minX, float maxX, float minY, float maxY, int W, int H) {
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(0xFFFA8A25);
        paint.setStrokeWidth(PAINT_WIDTH);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        Path path = new Path();
        path.moveTo(mScreenPoints.get(0).x - minX, mScreenPoints.get(0).y - minY);
        int size = mScreenPoints.size();
        for (int i = 1; i < size; i++) {
            path.lineTo(mScreenPoints.get(i).x - minX, mScreenPoints.get(i).y - minY);
        }
        canvas.drawPath(path, paint);
        MAP_ROAD_PIC = bitmap;
        return bitmap;
    }

    /**
     * Scales by the smaller of Wdp_px/W and Hdp_px/H, so the route fits inside the target and
     * keeps its aspect ratio. For example, W 300, H 200 and a 600 by 600 target give ratios 2 and
     * 3, so ratio 2 and a 620 by 420 bitmap. When W is 0, the float division yields Infinity and
     * the H ratio is chosen.
     */
    public Bitmap drawBitmap(float minX, float maxX, float minY, float maxY, int W, int H, int Wdp_px, int Hdp_px, int roadColor) {
        float ratioW;
        float ratioH;
        float ratio;
        if (Hdp_px > H && Wdp_px > W) {
            ratioH = (float) Hdp_px / H;
            ratioW = (float) Wdp_px / W;
            ratio = ratioW < ratioH ? ratioW : ratioH;
        } else {
            ratioH = (float) Hdp_px / H;
            ratioW = (float) Wdp_px / W;
            ratio = ratioW < ratioH ? ratioW : ratioH;
        }


        Bitmap bitmap = Bitmap.createBitmap((int) (W * ratio) + 2 * PAINT_WIDTH, (int) (H * ratio) + 2 * PAINT_WIDTH, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(roadColor);
        paint.setStrokeWidth(PAINT_WIDTH);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        Path path = new Path();
        // Each point is shifted so the box starts at the origin, scaled, then offset by
        // PAINT_WIDTH. This margin keeps the 10 px stroke inside the bitmap edges.
        path.moveTo((mScreenPoints.get(0).x - minX) * ratio + PAINT_WIDTH, (mScreenPoints.get(0).y - minY) * ratio + PAINT_WIDTH);
        int size = mScreenPoints.size();
        for (int i = 1; i < size; i++) {
            path.lineTo((mScreenPoints.get(i).x - minX) * ratio + PAINT_WIDTH, (mScreenPoints.get(i).y - minY) * ratio + PAINT_WIDTH);
        }
        canvas.drawPath(path, paint);
        return bitmap;
    }

}
