/*
 * Shows one finished sport record opened from a feed entry. After a 50 ms delay, onCreate takes
 * the summary from the local database for the signed-in user's own record, or from the server
 * otherwise. Route records (sports_type 0) get their points and reach the main thread as handler
 * message 11, which runs fillStats, applyLocale and drawRoute; other records draw a cadence curve.
 * drawRoute and onMapReady meet through the pending flag, since either may come first.
 * buildRouteBounds turns split paces into color indices through scalePace and draws blended
 * segments through drawSegment, which keeps lastColor and polylineOptions between calls.
 */
package net.tortara.ui.history;

import net.tortara.runtopia.app.sports.recordsdetail.HistoryMapFragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.adapter.sports.EveryKmPaceListAdapterNew;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.task.sport.GetGpsDetailTask;
import net.tortara.http.task.sport.PutShareImgTask;
import net.tortara.runtopia.app.sports.service.GoogleGpsManager;
import net.tortara.runtopia.lib.service.UpLoadImageManager;
import net.tortara.runtopia.lib.model.FeedDetailSport;
import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.sport.HistoryListDetail;
import net.tortara.runtopia.lib.model.HistorySportsData;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.common.util.ColorUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.MapUtil;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.util.ShareUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.view.ListViewForScrollView;
import net.tortara.runtopia.lib.view.MileageCurveView;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * The map fragment reports back through onMapReady, but only after onCreate's delayed runnable
 * registers this activity with setMapReadyCallback.
 */
public class FromFeedHistoryMapDetailActivity extends BaseCompatActivity implements OnMapReadyCallback {

    @Bind(R.id.map_layout)
    public RelativeLayout mapLayout;

    /**
     * Route points for the record. They are null until loadLocalGps reads them on a worker thread
     * or loadDetail takes them from the server detail. applyLocale and drawRoute read them.
     */
    private List<GpsPoints> gpsPoints;
    /**
     * Summary of the record. It is either the first local row whose start_time matches, or it is
     * built from the server detail in loadRemoteDetail when no local row exists.
     */
    private HistoryList historyList;
    private HistorySportsData sportsData;
    private LatLngBounds routeBounds;

    /**
     * Display height in pixels, read in onCreate; animateHeight grows a view up to this height.
     */
    int screenHeight;

    private TextView durationText;
    private TextView distanceText;
    private TextView avgPaceText;
    private TextView avgPaceDescText;
    private TextView noDataText;
    private TextView distanceUnitText;
    private ListViewForScrollView paceListView;
    private EveryKmPaceListAdapterNew paceAdapter;

    /**
     * Created in loadDetail only for sports_type 0. drawRoute and setMarkersVisible need it, and
     * setMarkersVisible does nothing while it is null.
     */
    private MapUtil mapUtil;
    private String startTime;
    private GoogleMap googleMap;
    private ScrollView scrollView;

    // true: share the image directly, false: open the share dialog
    private boolean shareDirect;
    private String userId;
    /**
     * True when the record belongs to the signed-in user. It picks the GetGpsDetailTask
     * constructor without a user id, and it makes loadDetail store downloaded points in the
     * database.
     */
    private boolean isLocalSport;
    public HistoryMapFragment historyMapFragment ;

    private Toolbar toolbar;
    private TextView splitUnitText;
    private View headerView;
    /**
     * Set when drawRoute runs before the map exists; onMapReady clears it and draws again.
     */
    private boolean pending;
    private boolean mapExpanded = false;
    private Context context;
    private CallbackManager callbackManager;
    private boolean facebookInstalled;
    private Dialog loadingDialog;
    /**
     * Taken from the "hidemap" extra, default 0. A value of 1 makes drawRoute set MAP_TYPE_NONE,
     * and the value is copied onto the record passed to the full-screen map fragment.
     */
    private int hideMapFlag = 0;

    /**
     * Pace clamp bounds for scalePace; paces outside 210..720 map to the ends of the offset range.
     */
    private static final int MIN_PACE = 210;
    private static final int MAX_PACE = 720;
    private static final String TAG = FromFeedHistoryMapDetailActivity.class.getSimpleName();

    WorkaroundMapFragment workaroundMapFragment;
    /**
     * Output range of scalePace: a clamped pace is mapped linearly onto 0..639.
     */
    private static final float MIN_OFFSET = 0f;
    private static final float MAX_OFFSET = 639f;

    /**
     * Static, so it is shared by every instance. scalePace writes it, and reportPushArrive writes
     * its result into it again.
     */
    private static float pixelOffset = MIN_OFFSET;

    private MileageCurveView curveView;

    /**
     * 公里配速
     */
    String[] kmPaces;
    /**
     * Per-split paces in the chosen unit. When the unit setting is not 1 it is the same array as
     * kmPaces. It feeds the pace list adapter and the colors in buildRouteBounds.
     */
    private String[] milePaces;

    /**
     * Runs onMapTap, then logs the map-item analytics event.
     */
    GoogleMap.OnMapClickListener mapClickListener = new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            Logger.debug(TAG, "onMapClick");
            onMapTap();
            FlurryTypes.logEvent(getResources().getString(R.string.sport_history_item_map));
        }
    };

    /**
     * The "hidemap" extra is added only when sport is non-null; otherwise onCreate falls back to
     * 0.
     */
    public static void start(Context context,String startTime,String userId,FeedDetailSport sport){
        Intent intent = new Intent(context, FromFeedHistoryMapDetailActivity.class);
        intent.putExtra("startTime",startTime);
        intent.putExtra("userId",userId);
        if(sport!=null) intent.putExtra("hidemap",sport.getHide_map());
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.info(TAG,"onCreate");
        setContentView(R.layout.activity_history_map_detail);
        // The window's display height is read once here for animateHeight.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;

        // Fills mapLayout through the binder; this must happen before any code reads that field.
        ButterKnife.bind(this);
        // Created before any share dialog can open, so that onActivityResult can pass results to
        // it.
        callbackManager = CallbackManager.Factory.create();
        context = this;
        startTime=getIntent().getStringExtra("startTime");
        userId=getIntent().getStringExtra("userId");
        hideMapFlag = getIntent().getIntExtra("hidemap",0);

        Logger.debug("dev","startTime:"+startTime+",userId:"+userId);
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        // The parsed start time in seconds is multiplied by 1000L, so the value passed to the
        // formatter is in milliseconds and is computed as a long.
        initTitleBar(CommonUtil.formatMonthDayYearTimeText(CommonUtil.parseIsoToSeconds(startTime)*1000L),toolbar);
        // Views must exist before loading starts, because loadDetail, fillStats and applyLocale
        // write to them.
        initViews();
        // the map stays hidden until a sport with a route is loaded
        workaroundMapFragment=(WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.mCompleteSportMap);
        // The route map stays hidden until loadDetail finds a sports_type 0 record and shows it.
        getSupportFragmentManager().beginTransaction().hide(workaroundMapFragment).commit();
        // The loading work is posted to the main-thread handler 50 ms later, so the map fragment's
        // callbacks are registered only then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                workaroundMapFragment.setMapReadyCallback(FromFeedHistoryMapDetailActivity.this);
                workaroundMapFragment.setTouchListener(new WorkaroundMapFragment.OnTouchListener() {
                    @Override
                    public void onTouch() {
                        // While the map is touched, the scroll view is told not to intercept, so
                        // drags pan the map instead of scrolling the page.
                        scrollView.requestDisallowInterceptTouchEvent(true);
                    }
                });
                if(startTime!=null&&userId!=null&MyApplication.getUserInfo()!=null){
                    // Own record: the signed-in user's id equals the userId extra, so the local
                    // database is tried first.
                    if(MyApplication.getUserInfo().getUser_id()==Integer.valueOf(userId)){
                        isLocalSport=true;
                        // Looks up the summary by exact start_time; the first row is used, and an
                        // empty result falls back to the server.
                        List<HistoryList> list = DataSupport.where("start_time = ?",startTime).find(HistoryList.class);
                        if(list!=null&&list.size()>0){
                            historyList = list.get(0);
                            // A null detail tells loadDetail to read the points from the database.
                            loadDetail(null);
                        }else {
                            loadRemoteDetail();
                        }

                    }else {
                        // Another user's record: a cancelable loading dialog is shown, and the
                        // fetch includes userId.
                        showLoadingDialogWithOptions("", true);
                        isLocalSport=false;
                        loadRemoteDetail();
                    }

                }
                // For anonymous sessions the record is fetched remotely as someone else's record
                // (isLocalSport false).
                if(CommonUtil.isAnonymous()){
                    isLocalSport=false;
                    loadRemoteDetail();
                }

            }
        },50L);
    }

    /**
     * A null dateils means the points come from the local database. A non-null value carries the
     * server points. Only sports_type 0 uses the map; any other type goes to the cadence curve.
     */
    private void loadDetail(final HistoryListDetail dateils) {
        if(historyList.getSports_type() ==0){
            // Skips the fragment transaction once the activity is destroyed.
            // commitAllowingStateLoss lets it run from a network callback even after state was
            // saved.
            if (!destroyed) {
                getSupportFragmentManager().beginTransaction().show(workaroundMapFragment).commitAllowingStateLoss();
            }
            mapUtil = new MapUtil(this, historyList);
            if(dateils==null){
                //加载数据库数据
                loadLocalGps();
            }else {
                // Only for the user's own record, points whose start time is non-null are copied
                // into new objects marked isUpload 1 and saved. The pause flag is stored as its
                // string form.
                List<GpsPoints> gpsPointsList= new ArrayList<>();
                gpsPoints = dateils.getPoints();
                Logger.info(TAG,"detail:"+gpsPoints);
                if(gpsPoints!=null&&isLocalSport){
                    for(GpsPoints p: gpsPoints){
                        GpsPoints gpsPoint = new GpsPoints();
                        if(p.getStart_time()!=null){
                            gpsPoint.setStart_time(p.getStart_time());
                            gpsPoint.setLongitude(p.getLongitude());
                            gpsPoint.setLatitude(p.getLatitude());
                            gpsPoint.setIsUpload(1);
                            gpsPoint.setDistance(p.getDistance());
                            gpsPoint.setTime_stamp(p.getTime_stamp());
                            gpsPoint.setElevation(p.getElevation());
                            gpsPoint.setTag(p.getTag());
                            gpsPoint.setPause(p.isPause()+"");
                            gpsPoint.setKmStone(p.getKmStone());
                            gpsPoint.setStone_index(p.getStone_index());
                            gpsPoint.setStone_type(p.getStone_type());
                            gpsPointsList.add(gpsPoint);
                        }
                    }
                    Logger.debug(TAG,"存储gps点:"+gpsPointsList.toString());
                    DataSupport.saveAll(gpsPointsList);
                }
                // Message 11 moves the stats, pace list and route drawing onto the handler's
                // thread.
                handler.sendEmptyMessage(11);
            }

        }else {
            dismissProgressDialog();
            // Cadences are stored as a comma-separated string. On an emulator a fixed nine-value
            // sample replaces them.
            final long[] steps= CommonUtil.parseLongArray(historyList.getCadences());
            final long[] f = CommonUtil.isSdkEmulator() ? CommonUtil.parseLongArray("80,60,120,100,200,300,160,123,110") : steps;

            // Posted to the curve view so the work runs on the UI thread.
            curveView.post(new Runnable() {
                @Override
                public void run() {
                    // A curve needs at least two values; with fewer, the curve is hidden and the
                    // no-data text is shown.
                    if(f!=null&&f.length>1){
                        curveView.setIndexedStepData(f,false);
                        curveView.setIsdrawGradient(true);
                        curveView.isHideY = true;
                    }else {
                        curveView.setVisibility(View.INVISIBLE);
                        noDataText.setVisibility(View.VISIBLE);
                    }
                    applyLocale();
                    fillStats();
                }
            });
        }


    }

    private void loadLocalGps() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Points are keyed by startTime.hashCode() as a string and queried on a worker
                // thread. An empty result falls back to the server request, started from this
                // thread.
                gpsPoints = DataSupport.where("start_time_hashcode = ?", startTime.hashCode() + "").find(GpsPoints.class);
                Logger.debug(TAG,"gpsPointses:"+ gpsPoints.toString());
                if(gpsPoints==null||gpsPoints.size()==0){
                    loadRemoteDetail();
                }else {
                    handler.sendEmptyMessage(11);
                }
            }
        }).start();

    }

    /**
     * An own record uses the constructor without a user id; any other record passes userId. Every
     * outcome is posted to the handler before it touches the UI.
     */
    private void loadRemoteDetail() {
        GetGpsDetailTask mGetGpsDetailTask;
        if(isLocalSport){
            mGetGpsDetailTask = new GetGpsDetailTask(startTime,true);
        }else {
            mGetGpsDetailTask = new GetGpsDetailTask(startTime,userId,true);
        }
        mGetGpsDetailTask.doJsonRequest(0, context, HistoryListDetail.class, new ICallBack() {

            @Override
            public <T> void onSuccess(final T data, final String rspDesc) {
                final HistoryListDetail detail = (HistoryListDetail) data;
                if(detail!=null){
                    // When no local summary exists, one is built from the detail's totals, paces,
                    // type and cadences, so that later code can read historyList in either case.
                    if(historyList==null) {
                        historyList = new HistoryList();
                        historyList.setTotal_length(detail.getTotal_length());
                        historyList.setAverage_pace(detail.getAverage_pace());
                        historyList.setHighest_speed_perkm(detail.getHighest_speed_perkm());
                        historyList.setTotal_time(detail.getTotal_time());
                        historyList.setPace_per_m(detail.getPace_per_m());
                        historyList.setPace_per_mile(detail.getPace_per_mile());
                        historyList.setStart_time(detail.getStart_time());
                        historyList.setTotal_calories(detail.getTotal_calories());
                        historyList.setSports_type(detail.getSports_type());
                        historyList.setCadences(detail.getCadences());
                    }
                    loadDetail(detail);

                }else {
                    // A success without a body shows the server message and closes the screen.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(context,rspDesc);
                            finish();
                        }
                    });

                }
            }

            @Override
            public void onError(VolleyError error) {
                // On a network error only the dialog is dismissed; the screen stays open with
                // whatever it shows.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                });

            }

            @Override
            public <T> void onDataError(T data, final String rspDesc) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        ToastUtils.showToast(context,rspDesc);
                        finish();
                    }
                });

            }
        });
    }

    /**
     * Writes the current map snapshot as a lossless PNG to the share image path. The callback is
     * always called: with the path, or with an empty string when opening or writing the file
     * fails.
     */
    private void captureMapSnapshot(final iCaptureCallBack callBack) {
        GoogleMap.SnapshotReadyCallback snapshotCallback = new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                String filePath = FilePathConstants.getShareImagePath(context);
                Logger.debug(TAG, "filePath:" + filePath);
                try {
                    FileOutputStream stream = new FileOutputStream(filePath);
                    if (stream != null) {
                        if (bitmap != null) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        }
                        Log.e("bitmap", "存储成功");
                        stream.flush();
                        stream.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    filePath = "";
                } catch (IOException e) {
                    e.printStackTrace();
                    filePath = "";
                }
                callBack.getCapturePath(filePath);
            }
        };
        googleMap.snapshot(snapshotCallback);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Logger.info(TAG,"onMapReady");
        this.googleMap = googleMap;
        // Draws a route that drawRoute deferred while the map was still null.
        if (pending) {
            pending = false;
            drawRoute();
        }
        this.googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Each tap shows the full-screen map fragment. Only the first tap, while it has no
                // record, fills it with the record, the points and the hide-map flag.
                historyMapFragment.getView().setVisibility(View.VISIBLE);
                if(historyMapFragment.getHistoryRecord()==null ){
                    historyList.setHide_map(hideMapFlag);
                    historyMapFragment.setHistoryRecord(historyList);
                    historyMapFragment.setTrackData(gpsPoints,historyList);
                    historyMapFragment.setMapOnlyMode(true);
                }
            }
        });
    }
    /**
     * Applies the flag to each of mapUtil's milestone markers; with no mapUtil yet, nothing
     * happens.
     */
    public void setMarkersVisible(boolean visible) {
        if (mapUtil != null) {
            for (Marker marker : mapUtil.milestoneMarkers)
                marker.b(visible);
        }
    }

    /**
     * true removes the base map tiles (MAP_TYPE_NONE) and false restores the normal map; the same
     * flag is passed on to mapUtil's area polygon when there is one.
     */
    public void setMapTypeSatellite(boolean hideMap) {
        if (googleMap != null) {
            if (hideMap) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
            } else {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
            if (mapUtil != null && mapUtil.areaPolygon != null) {
                mapUtil.areaPolygon.a(hideMap);
            }
        }
    }

    private void uploadShareImage(final String imagePath) {
        // An empty path, such as a failed snapshot write, does nothing, so no request starts and
        // no dialog is dismissed.
        if (!TextUtils.isEmpty(imagePath)) {
            new UpLoadImageManager().uploadImage(imagePath, CommonUtil.getUploadKey(this), false, new UpLoadImageManager.IPictureCallBack() {
                @Override
                public void onSuccess(String url, String extra) {
                    Logger.debug(TAG, "图片上传成功url:" + url);
                    requestShareRoute(url, imagePath);
                }

                @Override
                public void onError(String msg) {
                    dismissProgressDialog();
                    ToastUtils.showToast(context, getResources().getString(R.string.share_fail));
                    Logger.debug(TAG, "图片上传失败:" + msg);
                }
            });
        }
    }

    private void requestShareRoute(final String imageUrl, final String imagePath) {
        // Sends the uploaded image URL with the record's km pace string, its total time cut to an
        // int, and its total length.
        new PutShareImgTask(imageUrl, historyList.getPace_per_m(), (int) historyList.getTotal_time(), historyList.getTotal_length())
                .doJsonRequest(2, context, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String rspDesc) {
                dismissProgressDialog();
                if (data != null) {
                    try {
                        // The route id is read from the JSON body and only logged. A parse failure
                        // is printed, and nothing is shared.
                        String routeId = new JSONObject(data.toString()).getString("md5route_id");
                        Logger.debug(TAG, "获取分享route id成功:" + routeId);
                        // shareDirect picks a direct image share; otherwise a share dialog opens,
                        // which first checks whether a specific package is installed.
                        if (shareDirect) {
                            ShareUtil.shareImage(context, imagePath, "http://api.app.example/download");
                        } else {
                            ApplicationInfo info = null;
                            try {
                                // A NameNotFoundException means the package is missing; a returned
                                // info means it is installed.
                                info = getPackageManager().getApplicationInfo("com.facebook.katana", 1);
                            } catch (PackageManager.NameNotFoundException e) {
                                facebookInstalled = false;
                            }
                            if (info != null) {
                                facebookInstalled = true;
                            }
                            new ShareUtil(FromFeedHistoryMapDetailActivity.this, callbackManager)
                                    .showShareDialog("", imageUrl, "", "http://api.app.example/download", facebookInstalled);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissProgressDialog();
                Logger.debug(TAG, "获取分享route id失败:" + error.toString());
            }

            @Override
            public <T> void onDataError(T data, String rspDesc) {
                dismissProgressDialog();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, resultCode + "");
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the SDK callback manager so the share dialog receives its outcome.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds kmPaces and milePaces, the cumulative split times, and the pace list. The stored pace
     * strings are used when their count matches the whole units covered; otherwise they are
     * recomputed from the points.
     */
    private void applyLocale() {
        if(!TextUtils.isEmpty(historyList.getPace_per_m())){
            kmPaces = historyList.getPace_per_m().split(",");
            // The expected count is whole kilometers of total_length in meters. For example, 5300
            // m gives 5, so a stored string with six entries is replaced by values computed from
            // the points.
            if(kmPaces.length!=((int)historyList.getTotal_length())/1000){
                String paces = GoogleGpsManager.calcKmPaceByUnit(context, gpsPoints);
                kmPaces = paces.split(",");
            }
        }else {
            if(gpsPoints!=null) kmPaces = GoogleGpsManager.calcKmPaceByUnit(context,gpsPoints).split(",");
        }
        if(CommonUtil.getUnitSetting(context) == 1){
            if(!TextUtils.isEmpty(historyList.getPace_per_mile())){
                milePaces = historyList.getPace_per_mile().split(",");
                // Same check for miles, using 1609 m per mile: 5300 m gives 3. A recomputed empty
                // string keeps the stored values.
                if(gpsPoints!=null&&milePaces.length!=((int)historyList.getTotal_length())/1609){
                    String paces = GoogleGpsManager.calcKmPaceByUnit(context, gpsPoints);
                    if(!TextUtils.isEmpty(paces)) milePaces = paces.split(",");
                }
            }else {
                if(gpsPoints!=null) milePaces = GoogleGpsManager.calcKmPaceByUnit(context,gpsPoints).split(",");
            }

        }else {
            // In kilometer mode both fields refer to the same array.
            milePaces = kmPaces;
        }

        List<Float> splitValues = new ArrayList<>();
        if(kmPaces!=null){
            Logger.debug("dsfs4","km pace not null");
            float t =0;
            // Adds up the paces and records the running total after the 5th, 10th, 21st and 42nd
            // split (indexes 4, 9, 20, 41). With 300 per split, index 4 records 1500. Empty
            // entries are skipped but still count as indexes.
            for(int i=0;i<kmPaces.length;i++){
                if(!TextUtils.isEmpty(kmPaces[i])) {
                    t += Float.parseFloat(kmPaces[i]);
                    if(i==4){
                        splitValues.add(t);
                    }
                    else if(i==9){
                        splitValues.add(t);
                    }
                    else if(i==20){
                        splitValues.add(t);
                    }
                    else if(i==41){
                        splitValues.add(t);
                    }

                }
            }

            if(CommonUtil.getUnitSetting(context) == 1){
                // The header row is added only when the first pace entry in the active unit is
                // non-empty.
                if( milePaces!=null && milePaces.length>0 && !TextUtils.isEmpty(milePaces[0])) paceListView.addHeaderView(headerView);
            }else {
                if( kmPaces.length>0 && !TextUtils.isEmpty(kmPaces[0])) paceListView.addHeaderView(headerView);
            }
            // The adapter always gets milePaces, which in kilometer mode is kmPaces.
            paceAdapter = new EveryKmPaceListAdapterNew(context, milePaces, historyList.getHighest_speed_perkm());
            paceAdapter.setSplitValues(splitValues);
            paceListView.setAdapter(paceAdapter);
        }
    }

    private void fillStats() {
        // total_length is in meters, so the distance is shown in kilometers, or in miles when the
        // unit setting is 1.
        float d = historyList.getTotal_length() / 1000.0F;
        long ap = historyList.getAverage_pace();
        if (CommonUtil.getUnitSetting(context) == 1) {
            d = (float) Constans.kmToMiles(d);
            // A per-kilometer pace is turned into a per-mile pace by dividing by 0.62137. For
            // example, 300 becomes 482.8, cut to 482.
            ap = (long) (ap / 0.62137);
        }
        String kmOrMile;
        if (CommonUtil.getUnitSetting(this) == 0) {
            kmOrMile = getString(R.string.km);
        } else {
            kmOrMile = getString(R.string.mile);
        }

        distanceText.setText(CommonUtil.formatDecimal2(d));
        durationText.setText(CommonUtil.formatHoursMinutesSeconds(historyList.getTotal_time()));
        avgPaceText.setText(CommonUtil.formatMinutesSeconds(ap));

    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        noDataText=(TextView)findViewById(R.id.mSportNoDataTv);
        scrollView = (ScrollView) findViewById(R.id.mScrollView);
        scrollView.requestDisallowInterceptTouchEvent(true);
        this.durationText = (TextView) findViewById(R.id.complete_duration);
        this.distanceText = (TextView) findViewById(R.id.complete_distance);
        this.avgPaceText = (TextView) findViewById(R.id.complete_avgpace);
        this.avgPaceDescText = (TextView) findViewById(R.id.mTvSportHistoryDetailAvgPaceDesc1);
        this.distanceUnitText = (TextView) findViewById(R.id.mTvSportHistoryDetailDistanceUnit);
        distanceUnitText.setText(SharePreUtil.getInstance(context).getKmMi());

        this.paceListView = (ListViewForScrollView) findViewById(R.id.mllEveryKmPace);
        // The header is inflated against the list for layout params but not attached; applyLocale
        // adds it once paces exist.
        headerView = inflater.inflate(R.layout.activity_history_header, this.paceListView, false);
        this.splitUnitText = (TextView) headerView.findViewById(R.id.split_unit);

        if (CommonUtil.getUnitSetting(context) == 1) {
            splitUnitText.setText(R.string.mile);
        } else {
            splitUnitText.setText(R.string.km);
        }

        // The three headline numbers use a condensed font loaded from the app's assets.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DINCondensed.ttf");
        durationText.setTypeface(typeface);
        distanceText.setTypeface(typeface);
        avgPaceText.setTypeface(typeface);

        avgPaceDescText.setText(R.string.avg_pace);

        curveView = (MileageCurveView) findViewById(R.id.step_curve_view);
        historyMapFragment = (HistoryMapFragment)getSupportFragmentManager().findFragmentById(R.id.mSportHistoryDetailMapuseless);
        // The full-screen map fragment stays gone until the route map is tapped; the back key
        // hides it again.
        historyMapFragment.getView().setVisibility(View.GONE);

    }
    private void scrollToTop() {
        // Posted so the scroll runs after pending layout passes.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Returns four corners 20 degrees away from the point in latitude and longitude. Latitude 10,
     * longitude 30 gives (30,50), (30,10), (-10,10) and (-10,50). A null point uses the camera
     * target instead, so googleMap must be set.
     */
    public List<LatLng> getSquareCorners(GpsPoints p) {
        List<LatLng> latLngs = null;
        if (p != null) {
            int length = 20;
            latLngs = Arrays.asList(new LatLng(p.getLatitude() + length, p.getLongitude() + length),
                    new LatLng(p.getLatitude() + length, p.getLongitude() - length),
                    new LatLng(p.getLatitude() - length, p.getLongitude() - length),
                    new LatLng(p.getLatitude() - length, p.getLongitude() + length)
            );
        } else {
            LatLng center = googleMap.getCameraPosition().target;
            int length = 20;
            latLngs = Arrays.asList(new LatLng(center.latitude + length,
                            center.longitude + length),
                    new LatLng(center.latitude + length,
                            center.longitude - length),
                    new LatLng(center.latitude - length,
                            center.longitude - length),
                    new LatLng(center.latitude - length,
                            center.longitude + length)
            );
        }
        return latLngs;
    }

    /**
     * Created with the activity on the main thread. applyLocale runs before drawRoute, so the pace
     * arrays exist when the route is drawn.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11) {
                dismissProgressDialog();
                fillStats();
                applyLocale();
                drawRoute();
            }

        }
    };

    /**
     * Clamps pace to 210..720 and maps it onto 0..639. Inside the range it scales linearly, so
     * pace 300 gives 639*90/510, which truncates to 112. This also overwrites the static
     * pixelOffset.
     */
    public int scalePace(int pace) {
        int result = 0;
        if (pace >= MAX_PACE) {
            pixelOffset = MAX_OFFSET;
            pace = MAX_PACE;
        }
        if (pace <= MIN_PACE) {
            pixelOffset = MIN_OFFSET;
            pace = MIN_PACE;
        }

        // The ends keep the offset the clamps just set. Inside the range, pace minus 210 is never
        // zero, so the division is safe.
        if (pace == MIN_PACE || pace == MAX_PACE) {

        } else {
            pace = pace - MIN_PACE;
            float cellOffsetPace = (float) (MAX_PACE - MIN_PACE) / pace;
            float cellOffset = (MAX_OFFSET - MIN_OFFSET) / cellOffsetPace;
            pixelOffset = MIN_OFFSET + cellOffset;
        }
        result = (int) pixelOffset;

        return result;
    }

    /**
     * With no map yet the draw is deferred to onMapReady. A failed Play services check or an empty
     * point list draws nothing. After drawing, milestone markers are hidden and the map type
     * follows hideMapFlag.
     */
    private void drawRoute() {
        if (googleMap == null) {
            pending = true;
            return;
        }
        if (checkPlayServices()) {
            if (gpsPoints != null && gpsPoints.size() >0) {
                mapUtil.drawRoute(false, gpsPoints, googleMap, true);
                setMarkersVisible(false);
                setMapTypeSatellite(hideMapFlag==1);
            }
        }
    }
    private void onMapTap() {
    }

    /**
     * The height animates from the measured height up to screenHeight over 400 ms. With from 600
     * and screen 1920, to is 1320, so halfway through the height is 1260.
     */
    private void animateHeight(final View v, Animation.AnimationListener listener) {
        // 从当前高度开始，以屏幕高度为终点
        final int from = v.getMeasuredHeight();
        final int to = screenHeight - from;

        Animation a = new Animation() {
            @Override
            public boolean willChangeBounds() {
                return true;
            }

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = (int) (from + to * interpolatedTime);
                v.requestLayout();
            }
        };
        if (listener != null) {
            a.setAnimationListener(listener);
        }
        a.setInterpolator(new AccelerateDecelerateInterpolator());
        a.setDuration(400);

        v.startAnimation(a);
    }

    private void release() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // A visible full-screen map takes the first back press, and the event is consumed;
            // only when it is hidden does back reach the activity.
            if(historyMapFragment!=null&&historyMapFragment.getView().getVisibility()!=View.GONE){
                historyMapFragment.getView().setVisibility(View.GONE);
            }else {
                ret = super.onKeyDown(keyCode, event);
            }
        }else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }


    /**
     * Drawing state shared across drawSegment calls; lastColor starts at 0.
     */
    private int lastColor = 0;
    PolylineOptions polylineOptions = null;
    PolygonOptions polygonOptions = null;
    private List<PolylineOptions> polylines = new ArrayList<>();

    /**
     * A segment whose color matches lastColor only appends endLatLng to the current polyline
     * options. A new color adds a two-point polygon to the map and starts new polyline options
     * from both points, which are then collected in polylines.
     */
    private void drawSegment(LatLng startLatlng, LatLng endLatLng, int color) {
        if (polylineOptions == null) {
            polylineOptions = new PolylineOptions();
        }

        if (color == lastColor) {
            polylineOptions.add(endLatLng);
        } else {
            lastColor = color;
            // close this polyline and start another
            if (polylineOptions != null) {
                polygonOptions = new PolygonOptions();
                polygonOptions.a(color);
                polygonOptions.add(startLatlng);
                polygonOptions.add(endLatLng);
                polygonOptions.a(15f);
                polygonOptions.b(true);
                googleMap.addPolygon(polygonOptions).b(21f);
            }
            polylineOptions = new PolylineOptions();
            polylineOptions.a(color);
            polylineOptions.add(startLatlng);
            polylineOptions.add(endLatLng);
            polylineOptions.b(true);
            polylineOptions.a(15f);
            polylines.add(polylineOptions);
        }
    }

    /**
     * distance sets diff, the number of splits grouped into one color block. Up to 10 gives 1, up
     * to 20 gives 2, up to 40 gives 3, and beyond that distance/10 cut down, so 55 gives 5. Each
     * block spans stepDistance = 1000*diff of summed point distances, and colors blend across a
     * window of plus or minus d = 200*diff around each block boundary. With null or empty
     * gpsPoints nothing is included, so the builder must already hold a point.
     */
    public LatLngBounds buildRouteBounds(LatLngBounds.Builder boundBuilder, List<GpsPoints> gpsPoints, float distance) {
        int diff = distance <= 10 ? 1 : distance <= 20 ? 2 : distance <= 40 ? 3 : (int) (distance / 10);
        double d = 200 * diff;
        double stepDistance = 1000 * diff;
        if (gpsPoints != null) {
            List<Integer> pushArriveDatas1 = new ArrayList<>();//没间隔配速val列表
            List<Integer> pushArriveDatas2 = new ArrayList<>();//间隔配速val列表
            if (milePaces != null && milePaces.length > 0 && !TextUtils.isEmpty( milePaces[0])) {
                List<Long> paceTimeList = new ArrayList<>();
                long paceTimeSum = 0;
                for(String pace:milePaces){//将配速转成val列表
                    Logger.debug("dev","pace:"+pace);
                    // Decimal paces are cut at the dot: "305.7" adds 305 to the running time and
                    // gives the color index of 305.
                    if(pace.contains(".")){
                        paceTimeSum+=(long) Float.valueOf(pace).floatValue();
                    }else {
                        paceTimeSum+=Long.valueOf(pace);
                    }

                    if(pace.contains(".")){
                        pushArriveDatas1.add(reportPushArrive(Integer.valueOf(pace.split("\\.")[0])));
                    }else {
                        pushArriveDatas1.add(reportPushArrive(Integer.valueOf(pace)));
                    }
                    paceTimeList.add(paceTimeSum);
                }

                if (diff != 1) {
                    // Indexes at multiples of diff with a full group ahead average only entries i
                    // and i+1, using integer division. With diff 3 and seven entries, i=0 and i=3
                    // qualify and i=6 does not.
                    for (int i = 0; i < pushArriveDatas1.size(); i++) {//计算平均值
                        if (i % diff == 0 && i + diff <= pushArriveDatas1.size()) {
                            if (i + 1 < pushArriveDatas1.size()) {
                                pushArriveDatas2.add((pushArriveDatas1.get(i) + pushArriveDatas1.get(i + 1)) / 2);
                            } else {
                                pushArriveDatas2.add(pushArriveDatas1.get(i));
                            }
                        }
                    }
                } else {
                    pushArriveDatas2 = pushArriveDatas1;
                }
                double sectionDis;
                float sectionTime;
                // The remaining distance and time after the full groups give one more pace. With
                // diff 2, distance 5.3 and two groups, 1.3 is left, and its time is the total
                // minus the running time after entry 3.
                if (milePaces != null && milePaces.length > diff - 1) {
                    sectionDis = distance - pushArriveDatas2.size() * diff;//最后一段的距离
                    sectionTime = historyList.getTotal_time() - paceTimeList.get(pushArriveDatas2.size() * diff - 1);//最后一段的时间
                } else {
                    sectionDis = distance;
                    sectionTime = historyList.getTotal_time();
                }
                if (sectionDis > 0 && sectionTime > 0) {
                    pushArriveDatas2.add(reportPushArrive((int) (sectionTime / sectionDis)));
                }


            }else pushArriveDatas2 = pushArriveDatas1;
            int pace_per_km = 0;
            if (pushArriveDatas2.size() > 0) {
                pace_per_km = pushArriveDatas2.get(0);
            } else {
                // With no split paces the whole route starts from the average pace's color.
                pace_per_km = reportPushArrive((int) historyList.getAverage_pace());
            }
            int color = ColorUtil.hueIndexToArgb(pace_per_km);

            int triggerDistance = 0;
            int count = 0;
            GpsPoints lastgp = null;
            LatLng latLngLast = null;
            int index = -1;
            double accumulatedDistance = 0;//初始化累积距离
            // Color-index step per blended piece; its sign is set to match the direction of the
            // pace change.
            double c = 6.0;

            for (int i = 0; i < gpsPoints.size(); i++) {
                GpsPoints gp = gpsPoints.get(i);
                LatLng latLng = toLatLng(gp);

                boundBuilder.include(latLng);
                if (i != 0) {
                    // After a paused point the leg is drawn gray, and only when both latitude and
                    // longitude changed. Its distance is not added to the total.
                    if (lastgp.isPause()) {
                        if (latLngLast != null && (latLngLast.latitude != latLng.latitude && latLngLast.longitude != latLng.longitude)) {
                            int grayColor = context.getResources().getColor(R.color.gps_map_pause_line);
                            drawSegment(latLngLast, latLng, grayColor);

                        }
                    } else {
                        accumulatedDistance += gp.getDistance();//累加两点间距离
                        if (pushArriveDatas2.size() > count + 1) {
                            // index is the color of the next group; it stays -1 while no next
                            // group exists.
                            index = pushArriveDatas2.get(count + 1);
                        }
                        if (index != -1 && index != pace_per_km) {// 两段配速不一样
                            if ((index - pace_per_km) > 0) {
                                c = Math.abs(c);
                            } else {
                                c = Math.abs(c) * (-1);
                            }
                            // speedDiff is the number of color steps, and hundreSpeed the meters
                            // per step across the 2d window. For colors 200 to 300 with d 200:
                            // 100/6 = 16.7 steps and 24 m each. plusDistance is how far the total
                            // is past the window start; at 850 m with step 1000 it is 50, and
                            // 50/24 gives 2 pieces.
                            double speedDiff = (index - pace_per_km) / c;
                            double hundreSpeed = (2 * d) / speedDiff;//过渡部分总距离除配速差，每单位配速差多少米
                            double plusDistance = accumulatedDistance - ((count + 1) * stepDistance) + d;
                            int sizeHundreList;
                            if (plusDistance > 2 * d) {//算出过渡段个数
                                if (triggerDistance == 0) {
                                    sizeHundreList = (int) (2 * d / hundreSpeed) - triggerDistance;
                                } else {
                                    sizeHundreList = (int) (2 * d / hundreSpeed) - triggerDistance + 1;
                                }
                            } else {
                                if (triggerDistance == 0) {
                                    sizeHundreList = (int) (plusDistance / hundreSpeed) - triggerDistance;
                                } else {
                                    sizeHundreList = (int) (plusDistance / hundreSpeed) - triggerDistance + 1;
                                }
                            }
                            double gpDis = gp.getDistance();//当前点与上个点间距离
                            // distance from the previous point to the next interpolated point
                            double averSpeed;
                            // On first entry to the window, the first cut lies gpDis -
                            // plusDistance meters along the leg. With an 80 m leg and 50 m into
                            // the window, that is 30 m from the previous point.
                            if (triggerDistance == 0) {
                                averSpeed = gpDis - plusDistance;
                            } else {
                                averSpeed = triggerDistance * hundreSpeed - plusDistance + gp.getDistance();
                            }
                            if (accumulatedDistance > ((count + 1) * stepDistance) - d
                                    && accumulatedDistance < ((count + 1) * stepDistance) + d) {//处于过渡段
                                LatLng halfLatlng;
                                // On first entry, the leg is drawn in the old color up to the
                                // window start; after that, each piece is hundreSpeed farther
                                // along with its color shifted by c.
                                if (triggerDistance == 0) {
                                    double[] latLng1 = interpolate(lastgp.getLatitude(), lastgp.getLongitude(), gp.getLatitude(), gp.getLongitude(), gpDis, averSpeed);
                                    halfLatlng = toLatLng(latLng1[0], latLng1[1]);
                                    drawSegment(latLngLast, halfLatlng, color);
                                    latLngLast = halfLatlng;
                                    triggerDistance += 1;
                                }
                                for (int j = 0; j < sizeHundreList; j++) {//定点连线
                                    double[] latLng1 = interpolate(lastgp.getLatitude(), lastgp.getLongitude(), gp.getLatitude(), gp.getLongitude(), gpDis, averSpeed);
                                    halfLatlng = toLatLng(latLng1[0], latLng1[1]);
                                    color = ColorUtil.hueIndexToArgb((int) ((triggerDistance + j) * c) + pace_per_km);
                                    drawSegment(latLngLast, halfLatlng, color);
                                    averSpeed += hundreSpeed;
                                    latLngLast = halfLatlng;
                                }
                                triggerDistance += sizeHundreList;
                                color = ColorUtil.hueIndexToArgb((int) (triggerDistance * c) + pace_per_km);
                                drawSegment(latLngLast, latLng, color);
                            } else if (accumulatedDistance >= ((count + 1) * stepDistance) + d) {//经过一段
                                if (triggerDistance == 0) {
                                    double[] latLng1 = interpolate(lastgp.getLatitude(), lastgp.getLongitude(), gp.getLatitude(), gp.getLongitude(), gpDis, averSpeed);
                                    LatLng halfLatlng = toLatLng(latLng1[0], latLng1[1]);
                                    drawSegment(latLngLast, halfLatlng, color);
                                    latLngLast = halfLatlng;
                                    triggerDistance += 1;
                                }
                                for (int j = 0; j < sizeHundreList; j++) {//定点连线
                                    double[] latLng1 = interpolate(lastgp.getLatitude(), lastgp.getLongitude(), gp.getLatitude(), gp.getLongitude(), gpDis, averSpeed);
                                    LatLng halfLatlng = toLatLng(latLng1[0], latLng1[1]);
                                    color = ColorUtil.hueIndexToArgb((int) ((triggerDistance + j) * c) + pace_per_km);
                                    drawSegment(latLngLast, halfLatlng, color);
                                    averSpeed += hundreSpeed;
                                    latLngLast = halfLatlng;
                                }
                                // Advances count by every whole block now passed, resets the blend
                                // counter, and switches to the new block's color.
                                count += (int) ((accumulatedDistance - ((count + 1) * stepDistance) - d) / stepDistance) + 1;
                                triggerDistance = 0;
                                if (count < pushArriveDatas2.size()) {
                                    pace_per_km = pushArriveDatas2.get(count);
                                    color = ColorUtil.hueIndexToArgb(pace_per_km);
                                }
                                drawSegment(latLngLast, latLng, color);
                            } else if (accumulatedDistance <= ((count + 1) * stepDistance) - d) {//未经过一段
                                drawSegment(latLngLast, latLng, color);
                            }
                        } else {
                            // Equal colors need no blend; count still advances once the window is
                            // passed.
                            if (accumulatedDistance >= ((count + 1) * stepDistance) + d) {//经过一段
                                count += (int) ((accumulatedDistance - ((count + 1) * stepDistance) - d) / stepDistance) + 1;
                                triggerDistance = 0;
                            }
                            drawSegment(latLngLast, latLng, color);
                        }
                    }
                }
                latLngLast = latLng;
                lastgp = gp;
            }
        }
        return boundBuilder.build();
    }
    private LatLng toLatLng(GpsPoints gp) {
        return new LatLng(gp.getLatitude(), gp.getLongitude());
    }

    private LatLng toLatLng(double lat, double lng) {
        return new LatLng(lat, lng);
    }

    /**
     * Stores scalePace's result in the static pixelOffset and returns it; pace 300 gives 112.
     */
    public int reportPushArrive(int paceTime) {
        pixelOffset = scalePace(paceTime);
        return (int) pixelOffset;
    }
    /**
     * Linear interpolation by the fraction currentDistance/srcDistance: 0.25 between (0,0) and
     * (4,8) gives (1,2). A srcDistance of zero gives an infinite or NaN fraction.
     */
    public double[] interpolate(double srcPointX, double srcPointY, double dstPointX, double dstPointY, double srcDistance, double currentDistance) {
        double[] latLng = new double[2];
        double fraction = (currentDistance / srcDistance);
        latLng[0] = srcPointX + fraction * (dstPointX - srcPointX);
        latLng[1] = srcPointY + fraction * (dstPointY - srcPointY);
        return latLng;
    }

    /**
     * Receives the saved snapshot path, or an empty string when writing failed.
     */
    private interface iCaptureCallBack{
        void getCapturePath(String path);
    }
}
