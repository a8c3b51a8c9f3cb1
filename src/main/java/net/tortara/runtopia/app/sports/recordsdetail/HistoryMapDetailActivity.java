/*
 * Shows the detail screen for one recorded workout. onCreate finds the HistoryMapDetailActivity
 * record in the intent, the local LitePal database or the server. loadSportDetail then posts the
 * UI build to the main-thread Handler: the map header, the map, achievement and split fragments,
 * and the share and upload buttons. checkMoreData reads GPS, heart-rate, shoe and Genie data on
 * the ThreadPool; if some is missing and the record has a data URL, SportBaseDataManager downloads
 * it and a SportBaseDataEvent starts the reload. Each MSG_LOAD_DATA runs initData on a worker to
 * derive pace segments, per-minute split distances and altitude statistics, and message 13 then
 * refreshes the fragments on the main thread. Sharing asks for storage and then camera permission,
 * saves map snapshots as PNG files and starts poster, camera or feed screens whose results return
 * through onActivityResult.
 */
package net.tortara.runtopia.app.sports.recordsdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.google.android.gms.maps.GoogleMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.bean.AccessoryHeartRate;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.app.accessory.runtopiaGenie.bean.GenieRealData;
import net.tortara.runtopia.app.feed.FeedUtils;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.feed.PostNewFeedActivity;
import net.tortara.runtopia.app.feed.PostNewSportActivity;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.media.camera.NewCameraActivity;
import net.tortara.runtopia.app.media.camera.PosterActivity;
import net.tortara.runtopia.app.media.camera.ShareCommonActivity;
import net.tortara.runtopia.app.media.camera.util.CameraParamFactory;
import net.tortara.runtopia.app.sports.adapter.GpsDataHolder;
import net.tortara.runtopia.app.sports.event.RecordPaceEvent;
import net.tortara.runtopia.app.sports.event.SportBaseDataEvent;
import net.tortara.runtopia.app.sports.recordsdetail.manager.HistoryShareAction;
import net.tortara.runtopia.app.sports.recordsdetail.manager.SportDetailGraphHelper;
import net.tortara.runtopia.app.sports.service.HistoryManager;
import net.tortara.runtopia.app.sports.service.SportBaseDataManager;
import net.tortara.runtopia.app.sports.service.SportManager;
import net.tortara.runtopia.app.trainplan.activity.TrainplanFinishActivity;
import net.tortara.runtopia.lib.common.event.ShareEvent;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.thread_pool.AsyncRunnable;
import net.tortara.runtopia.lib.common.thread_pool.ThreadPool;
import net.tortara.runtopia.lib.common.util.BitmapUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.FileUtils;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.MapUtil;
import net.tortara.runtopia.lib.common.util.ScreenShotUtil;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.http.NetStatusObjCallBack;
import net.tortara.runtopia.lib.map.GGMapHelper;
import net.tortara.runtopia.lib.map.MapHelper;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.HistoryShoeRecord;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.grade.GradeAfterSport;
import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.sport.SportEquipsExtModel;
import net.tortara.runtopia.lib.model.sport.SportEquipsModel;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.ActionSheetDialog;
import net.tortara.runtopia.lib.view.MileageCurveView;
import net.tortara.runtopia.lib.view.ScrollViewIncludeViewPager;
import net.tortara.runtopia.lib.view.SportActionBar;
import net.tortara.runtopia.lib.view.dialog.AlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@RuntimePermissions
public class HistoryMapDetailActivity extends BaseCompatActivity implements MapHelper.SimpleMapReadyCallBack, MapHelper.MapLoadedCallBack {
    public static final String TAG = "HistoryMapDetailActivity";
    /**
     * Width-to-height ratio of the map card. setupShareButtons computes mapHeight as (screen width
     * minus two common_17_5 margins) divided by this; for example a 1080 px screen with 35 px
     * margins gives 1010 / 2.4285715 ≈ 415 px.
     */
    public static final float MAP_ASPECT_RATIO = 2.4285715F;
    /**
     * Request code for the camera started by onCameraPermissionGranted when cameraModeFlag is
     * true; a result of 555 with "photo_url" leads on to ShareCommonActivity.
     */
    public static final int REQUEST_PHOTO              = 1;
    public static final String EXTRA_TRANS_BEAN        = "transBean";
    /**
     * Handler message codes. MSG_LOAD_DATA triggers a rebuild of the derived data,
     * MSG_SHOW_PROGRESS shows the progress dialog, and the unnamed code 13 tells the fragments to
     * redraw once initData is done.
     */
    public static final int MSG_LOAD_DATA              = 11;
    public static final String EXTRA_IS_HIDE_MAP       = "isHideMap";
    public static final int MSG_SHOW_PROGRESS          = 12;
    public static final String EXTRA_TRANS_ROUTE_ID    = "transRouteId";
    /**
     * MODE_SHARE has the same value as MODE_CAMERA, and MODE_POSTER the same as MODE_FEED.
     * permissionAction is only ever compared against MODE_POSTER, MODE_CAMERA and MODE_UPLOAD.
     */
    public static final int MODE_SHARE  = 2;
    public static final int MODE_POSTER = 3;
    public static final int MODE_UPLOAD = 1;
    public static final int MODE_CAMERA = 2;
    public static final int MODE_FEED   = 3;
    public Dialog                 shareDialog;
    public Context                context;
    public ViewStub               mapViewStub;
    public NestedScrollView       scrollView;
    public CallbackManager        callbackManager;
    /**
     * Heart rate per time key, read on a worker thread. When it is null or empty for a
     * watch-recorded workout, hasWatchEquip returns true and checkMoreData downloads the base
     * data.
     */
    public HashMap<Long, Integer> heartMap;
    /**
     * Written on ThreadPool workers by checkMoreData and onSportBaseDataEvent, and read by
     * initData. It is also handed to GpsDataHolder before the poster and camera screens open.
     */
    public List<GpsPoints>        gpsPoints;
    public BaseSplitFragment      splitFragment;
    public HistoryMapFragment     mapFragment;
    public SportAchievementFragment achievementFragment;
    public SportMapFragment         sportMapFragment;
    public UserInfo                 transUserInfo;
    public HistoryList        historyList;
    public MileageCurveView   curveView;
    public ScrollViewIncludeViewPager scrollViewPager;
    public SportActionBar     actionBar;
    public AlertDialog                  cheatDialog;
    public boolean                      isComplete;
    /**
     * Cumulative distance recorded each time more than 60 s has passed since the previous mark,
     * with total_time/60 + 1 slots. The last slot always holds the total distance.
     */
    public float[]                      splitDistances;
    public String[]                     pacePerMeterArray;
    public long                         routeId;
    public List<HistoryShoeRecord> shoeRecords;
    /**
     * True when the screen was opened with startTime and userId extras while a user is logged in.
     * In that case the local shoe, heart and Genie queries are skipped, and setupDetailViews
     * returns before wiring the scroll behaviour.
     */
    public boolean                 isSharedRecord;
    public List<GenieRealData>     genieData;
    public boolean                 isHideMap;
    public String                  userId;
    public String                  startTime;
    public String                  fromSource;
    public String                  distanceUnit;
    public int          mapHeight;
    /**
     * Main-thread handler created in onCreate. onBackPressed and onDestroy set it to null, which
     * is why worker code reads it again and checks for null before posting.
     */
    public Handler      mHandler;
    public int          avgAltitude;
    /**
     * Segment length in meters used by initData: 200 below 3000 m total length, otherwise 1000.
     */
    public int          splitLength;
    /**
     * Sent after a successful delete and also when the server fetch fails. The handler shows the
     * delete toast and finishes the activity 1 s later.
     */
    public final int    MSG_DELETE_DONE          = 100;
    public String photoUrl          = null;
    public String sharePhotoUrl     = null;
    /**
     * Time of the last accepted share click; onShareClick ignores clicks that come less than 500
     * ms after it.
     */
    public long   lastClickTime     = 0;
    /**
     * Scroll offset in px. setupDetailViews hides the map switches above 50, shows them below 50
     * and leaves them unchanged at exactly 50.
     */
    public int    scrollThreshold   = 50;
    /**
     * Time of the last accepted upload click; the upload button ignores clicks less than 2000 ms
     * apart.
     */
    public long   lastUploadClick   = 0;
    public List<Double>     altitudeList      = new ArrayList<>();
    public List<Double>     altitudeGraphData = new ArrayList<>();
    public List<Double>     paceList          = new ArrayList<>();
    public List<Double>     speedGraphData    = new ArrayList<>();
    public List<Float>      distanceList      = new ArrayList<>();
    public List<GpsPoints>  validPoints       = new ArrayList<>();
    /**
     * Bounds for filtering per-point pace in initData. resetPaceLimits sets minPace to 60 at the
     * start of every run, so the initial 20 only lasts until the first run.
     */
    public int maxPace        = 1800, minPace = 20;
    public  double    recordPace         = 0;
    public  double    recordPaceExtra    = 0;
    public  double    maxPaceValue       = 0;
    public  double    minPaceValue       = 0;
    public  double    minAltitude        = 0;
    public  double    maxAltitude        = 0;
    public  double    lastAltitude       = 0;
    /**
     * totalAscent adds every positive altitude step and totalDescent every negative one, so
     * totalDescent is zero or below.
     */
    public  double    totalAscent        = 0;
    public  double    totalDescent       = 0;
    /**
     * When the full-screen map closes, the embedded SportMapFragment reapplies its display
     * settings; onKeyDown does the same when back closes the map detail.
     */
    public  HistoryMapFragment.MapCloseListener mapCloseListener = new HistoryMapFragment.MapCloseListener() {
        @Override
        public void onCloseMap() {
            sportMapFragment.applyDisplaySettings();
        }
    };
    /**
     * Pace in minutes, either per 200 m or 1000 m GPS segment (short runs) or one entry per
     * kilometre parsed from pace_per_m. initData clears it before every rebuild.
     */
    public  ArrayList<Double> paceSegments = new ArrayList<>();
    /**
     * Once set, it stays true. initData sets it for totals under 3000 m, and parsePacePerMeter
     * sets it when the pace_per_m entry count does not match the whole kilometres; either way
     * initData then splits the pace from the GPS points.
     */
    public boolean           isShortRun   = false;
    public boolean           isMapReady   = false;
    /**
     * Chooses the camera request code: true starts the camera with REQUEST_PHOTO, false with 12.
     * It is set together with permissionAction just before the storage permission request.
     */
    public volatile boolean      cameraModeFlag = true;
    /**
     * Tells onStoragePermissionGranted what to do once storage is granted: poster generation, the
     * camera permission request, or openPoster.
     */
    public volatile int          permissionAction = MODE_CAMERA;

    /**
     * The no-argument Handler binds to the Looper of the creating thread, the main thread here
     * because onCreate calls this. It must run before any load, since loadSportDetail returns
     * early while mHandler is null.
     */
    @SuppressLint("HandlerLeak")
    private void createHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // MSG_LOAD_DATA can arrive several times: once from checkMoreData and again after
                // each SportBaseDataEvent. Each one reruns initData, which clears its lists first,
                // so repeats replace the data rather than append to it.
                if (msg.what == MSG_LOAD_DATA) {
                    // Sports type 0 is the type with a GPS route and map; other types skip the map
                    // setup.
                    if (historyList.getSports_type() == 0) {

                        if (sportMapFragment == null) {
                            sportMapFragment = new SportMapFragment();
                        }
                        // The launch extra isHideMap is stored on the record as 1 or 0; onDestroy
                        // writes hide_map back to the database row.
                        historyList.setHide_map(isHideMap?1:0);

                        if (mapFragment != null) {
                            mapFragment.setMapData(gpsPoints,historyList);
                        }
                    }
                    // initData is heavy, so it runs on a worker. Its results are read on the main
                    // thread only after message 13 arrives.
                    ThreadPool.getInstance().enqueue(new AsyncRunnable() {
                        @Override
                        public void asyncRun() {

                            initData();
                            // The field is read into a local once, because the main thread may
                            // null mHandler between the check and the send.
                            Handler handler = mHandler;
                            if (handler == null) {
                                return;
                            }
                            handler.sendEmptyMessage(13);
                        }
                    });

                    // The progress dialog is dismissed right away, not after initData finishes.
                    dismissProgressDialog();

                    // The cheat warning is only shown for the user's own records opened directly,
                    // not shared ones.
                    if (isOwnRecord() && !isSharedRecord) {
                        showCheatDialog();
                    }

                } else if (msg.what == MSG_SHOW_PROGRESS) {
                    showProgreessDialog("", true);
                } else if (msg.what == 13) {
                    // The fragments are added asynchronously in addFragments, so each is refreshed
                    // only if it is already attached.
                    if (splitFragment != null && splitFragment.isAdded()) {
                        splitFragment.setData();
                    }

                    if (sportMapFragment != null && sportMapFragment.isAdded()) {
                        sportMapFragment.computePaceRange();
                        sportMapFragment.updatePaceTexts();
                    }

                } else if (msg.what == MSG_DELETE_DONE) {
                    // The delete notice is shown, and the activity finishes after a 1000 ms delay
                    // so the toast can be seen first.
                    ToastUtils.showResourceToast(invokeGetContext(HistoryMapDetailActivity.this), R.string.blast_detail_delete_notify);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
            }
        };
    }

    /**
     * Restores the pace filter bounds before each rebuild: points with pace above 1800 or below 60
     * are left out of the graphs and statistics.
     */
    private void resetPaceLimits() {
        maxPace = 1800;
        minPace = 60;
    }

    /**
     * Rebuilds every derived series from gpsPoints on a ThreadPool worker. The lists and totals
     * are cleared first. minPaceValue, minAltitude and lastAltitude are reseeded from the points
     * below for type 0; avgAltitude and splitDistances keep their old values when there are no
     * points.
     */
    private void initData() {
        altitudeList.clear();
        paceList.clear();
        distanceList.clear();
        validPoints.clear();
        paceSegments.clear();
        maxPaceValue = 0;
        maxAltitude = 0;
        totalAscent = 0;
        totalDescent = 0;
        resetPaceLimits();

        if (historyList.getSports_type() == 0) {

            // With no GPS points it returns after clearing, so the graph data and splitDistances
            // from any earlier run stay as they were.
            if (gpsPoints == null || gpsPoints.size() == 0) {
                return;
            }
            // One split slot per started minute plus one. For example, total_time 605 s gives
            // 605/60 = 10, so 11 slots; for any total time of zero or more the count is at least
            // 1.
            int splitNum = (int) (historyList.getTotal_time() / 60l) + 1;
            if(splitNum > 0){
                splitDistances = new float[splitNum];
            }
            // The running minimum pace is seeded from point 1 when it exists, so that it does not
            // start at 0.
            if (gpsPoints.size() > 1) {
                minPaceValue = gpsPoints.get(1).getPace();
            }
            // Both altitude trackers start from the first point's elevation, so the first ascent
            // or descent step is measured against point 0.
            minAltitude = gpsPoints.get(0).getElevation();
            lastAltitude = gpsPoints.get(0).getElevation();
            Logger.warn("huan", "gpsPointses个数:" + gpsPoints.size());

            double segmentTime = 0;
            float segmentDistance = 0;
            double length;
            float totalDistance = 0;
            // Below 3000 m the loop builds 200 m segments from the GPS points. At 3000 m or more,
            // parsePacePerMeter fills per-km segments from pace_per_m; if its count does not
            // match, it sets isShortRun and the loop builds 1000 m segments from GPS instead.
            if(historyList.getTotal_length() < 3000.0F){
                length = 200.0;
                splitLength = 200;
                isShortRun = true;
            }else{
                splitLength = 1000;
                parsePacePerMeter();
                length = 1000.0;
            }
            // prevPointTime marks the start of the current one-minute split. lastPolylineTime
            // marks the end of the time already counted into a pace segment.
            long prevPointTime = 0;
            long thisPointTime;
            int kmCount = 0;
            long lastPolylineTime = 0;
            double totalAltitude = 0;
            for (int i = 0; i < gpsPoints.size(); i++) {
                GpsPoints point = gpsPoints.get(i);
                GpsPoints prevPoint = null;
                // prevPoint is set from index 1 on, so a pause on point 0 is seen by point 1.
                if(i > 0){
                    prevPoint  = gpsPoints.get(i - 1);
                }
                double pace = point.getPace();
                double alt = point.getElevation();
                totalDistance += point.getDistance();
                Logger.warn("huan","pace:" + pace + " i=" + i + " maxPace=" + maxPace + " minPace=" +minPace);
                // Point timestamps are ISO strings converted to epoch milliseconds; all interval
                // maths below uses these values.
                thisPointTime = CommonUtil.parseIsoDateToMillis(point.getTime_stamp());
                // The first point seeds both clocks, so its own interval counts as zero.
                if(prevPointTime == 0){
                    prevPointTime = thisPointTime;
                }

                if(lastPolylineTime == 0){
                    lastPolylineTime = thisPointTime;
                }

                if(isShortRun){
                    // 暂停后的点不计入分段配速
                    if(!(prevPoint != null && prevPoint.isPause())){
                        // Km marker points add neither distance nor time. lastPolylineTime is not
                        // advanced for them, so their time goes into the next regular point's
                        // interval.
                        if (!isStonePoint(point)) {
                            segmentDistance += point.getDistance();
                            // The millisecond gap is divided as a long before being added, so each
                            // interval is cut to whole seconds; 2999 ms adds 2 s.
                            segmentTime += (thisPointTime - lastPolylineTime) / 1000;
                            lastPolylineTime = thisPointTime;
                        }

                        // A loop rather than an if, so that one long jump can close several
                        // segments. Example with length 200: segmentDistance 450 m and segmentTime
                        // 135 s give segmentPace 200/450*135 = 60 s and onePace 60/60/0.2 = 5.0
                        // min/km. 250 m and 75 s remain, which gives another 5.0, leaving 50 m and
                        // 15 s to carry over.
                        while(segmentDistance >= length){
                            double segmentPace = (length / segmentDistance * segmentTime);
                            double onePace = 0;

                            if (length > 0) {
                                onePace = segmentPace / 60 / (length / 1000);
                            }
                            paceSegments.add(onePace);
                            segmentDistance = (float) (segmentDistance - length);
                            segmentTime -= segmentPace;
                        }
                    }else if(prevPoint.isPause()){
                        // The point right after a pause adds no distance or time; moving the clock
                        // to it keeps the paused gap out of the next segment.
                        lastPolylineTime = thisPointTime;
                    }

                }

                // Once more than 60000 ms has passed since the last mark, the cumulative distance
                // is stored in the next slot. kmCount < splitNum keeps the index inside the array.
                // For example, points at 0 s, 61 s and 125 s fill slots 0 and 1.
                if (thisPointTime - prevPointTime > 60000L && kmCount < splitNum) {
                    splitDistances[kmCount] = totalDistance;
                    kmCount++;
                    prevPointTime = thisPointTime;
                }

                // The last point always writes the total into the final slot. Slots between the
                // last mark and the final slot stay 0.
                if (i == gpsPoints.size() - 1) {
                    splitDistances[splitNum - 1] = totalDistance;
                }
                // Cumulative distance is stored on every point, even one filtered out below, for
                // use by the graphs and distanceList.
                point.toDistance = totalDistance;
                // Points with out-of-range pace still count toward distance, splits and short-run
                // segments, but are left out of the lists, min/max, average altitude and
                // ascent/descent.
                if (pace > maxPace || pace < minPace) {
                    continue;
                }
                Logger.warn("huan", "pace:" + pace + " i=" + i);
                paceList.add(pace);
                distanceList.add(point.toDistance);
                // A zero elevation is left out of altitudeList, but it still goes into
                // totalAltitude, the min/max and the ascent/descent step.
                if (alt != 0) {
                    altitudeList.add(alt);
                }
                validPoints.add(point);
                totalAltitude += alt;
                if (pace > maxPaceValue) {
                    maxPaceValue = pace;
                }
                if (minPaceValue > pace) {
                    minPaceValue = pace;
                }
                if (minAltitude > alt) {
                    minAltitude = alt;
                }
                if (maxAltitude < alt) {
                    maxAltitude = alt;
                }
                // Each step is measured from the last point that passed the pace filter, not from
                // the point just before it.
                double diff = alt - lastAltitude;
                if (diff > 0) {
                    totalAscent += diff;
                }
                if (diff < 0) {
                    totalDescent += diff;
                }
                lastAltitude = alt;
            }
            Logger.warn("huan", "要画的个数:" + validPoints.size() + " 海拔数：" + altitudeList.size());
            // The average divides the sum over all valid points by the count of non-zero altitudes
            // only. For example, altitudes 100, 0 and 110 give 210/2 = 105.
            if (altitudeList.size() != 0) {
                avgAltitude = (int) ((totalAltitude) / altitudeList.size());
            }

            // Unit preference 1 is the setting initView shows as miles; the average altitude is
            // converted and truncated to int again.
            if (CommonUtil.getUnitPreference(this) == 1) {
                avgAltitude = (int) Constans.convertAltitude(avgAltitude);
            }
            // The altitude graph uses all points, and the speed graph is filtered with the current
            // pace bounds (1800 and 60 after resetPaceLimits).
            altitudeGraphData = SportDetailGraphHelper.parseAltitudeData(gpsPoints);
            speedGraphData = SportDetailGraphHelper.filterSpeedData(maxPace, minPace, gpsPoints);
        } else if (historyList.getSports_type() == 1) {
            parsePacePerMeter();
        }
    }

    /**
     * pace_per_m is a comma-separated list of seconds per kilometre, each divided by 60 into
     * minutes. An empty string adds nothing and leaves isShortRun unchanged.
     */
    private void parsePacePerMeter() {
        if (!TextUtils.isEmpty(historyList.getPace_per_m())) {
            String[] arr = historyList.getPace_per_m().split(",");

            // The entry count must equal the whole kilometres of total_length. For example, 5300 m
            // expects 5 entries; 4 or 6 entries set isShortRun and add nothing.
            if(arr.length != (int) (historyList.getTotal_length() / 1000.0F)){
                isShortRun = true;
                return;
            }

            for (int i = 0; i < arr.length; i++) {
                // Decimal entries go through Double.valueOf and whole ones through
                // Integer.parseInt: "345.5" becomes 5.758 and "330" becomes 5.5. A non-numeric
                // entry throws NumberFormatException on the worker thread.
                if (arr[i].contains(".")) {
                    paceSegments.add(Double.valueOf(arr[i]) / 60.0);
                } else {
                    paceSegments.add((double) Integer.parseInt(arr[i]) / 60.0);
                }
            }
        }
    }

    /**
     * Logs the distance in km, converted when unit preference is 1, and splits pace_per_m into
     * pacePerMeterArray without converting the values.
     */
    private void checkRated(HistoryList historyList) {
        float totalLength = historyList.getTotal_length() / 1000.0F;
        Logger.error(TAG, "historyList  dis>>>" + (CommonUtil.getUnitPreference(this) == 1 ? (float) Constans.convertDistance(totalLength) : totalLength) + ",getTotal_length()>>>>" + historyList.getTotal_length());
        if (!TextUtils.isEmpty(historyList.getPace_per_m())){
            pacePerMeterArray = historyList.getPace_per_m().split(",");

        }
    }

    /**
     * Posts UserEvent 2020 when a record of at least 1000 m is opened and the rated flag is not
     * yet set. onCreate only calls this on the direct, non-shared path.
     */
    private void requestRatingIfNeeded(HistoryList historyList) {
        if (historyList == null) {
            return;
        }
        if (SharePreUtil.getInstance(this) == null) {
            return;
        }
        if (SharePreUtil.getInstance(this).getRated()) {
            return;
        }
        if (historyList.getTotal_length() >= 1000.0F) {
            EventBus.getDefault().post(new UserEvent(2020));
        }
    }

    public static void launchFromTransBean(Context context, String startTime, String userId, String routeId, UserInfo transBean, boolean isHideMap) {
        Intent launcher = new Intent(context, HistoryMapDetailActivity.class);
        launcher.putExtra("startTime", startTime);
        launcher.putExtra("userId", userId);
        launcher.putExtra(EXTRA_TRANS_BEAN, transBean);
        launcher.putExtra(EXTRA_IS_HIDE_MAP, isHideMap);
        // A routeId that is not numeric is caught and the route-id extra is left out, so onCreate
        // reads 0.
        try {
            long localRouteId = Long.parseLong(routeId);
            launcher.putExtra(EXTRA_TRANS_ROUTE_ID, localRouteId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        context.startActivity(launcher);
    }

    /**
     * Opens the screen by route id only; onCreate then looks the record up locally by route_id.
     */
    public static void startWithRouteId(Context context, long routeId) {
        Intent intent = new Intent(context, HistoryMapDetailActivity.class);
        intent.putExtra(EXTRA_TRANS_ROUTE_ID, routeId);
        context.startActivity(intent);
    }

    /**
     * Same extras as startWithRouteId, but returns the Intent so the caller can start it.
     */
    public static Intent createIntent(Context context, long routeId) {
        Intent intent = new Intent(context, HistoryMapDetailActivity.class);
        intent.putExtra(EXTRA_TRANS_ROUTE_ID, routeId);
        return intent;
    }

    /**
     * Passes the record itself. onCreate replaces it with the database row that has the same
     * start_time, if one exists.
     */
    public static void startWithHistory(Context context, HistoryList historyList) {
        Intent intent = new Intent(context, HistoryMapDetailActivity.class);
        intent.putExtra("historyList", historyList);
        context.startActivity(intent);
    }

    /**
     * "complete" makes loadSportDetail show the login info dialog. "inTraningFinish" makes
     * checkTrainingFinish open TrainplanFinishActivity unless from is "from_task_card".
     */
    public static void startFromComplete(Context context, HistoryList historyList, String from, boolean inTraningFinish) {
        Intent intent = new Intent(context, HistoryMapDetailActivity.class);
        intent.putExtra("historyList", historyList);
        intent.putExtra("complete", true);
        intent.putExtra("needcapture", false);
        intent.putExtra("from", from);
        intent.putExtra("inTraningFinish", inTraningFinish);
        context.startActivity(intent);
    }

    /**
     * The record is found in one of three ways: the local row for a shared own record, a server
     * fetch for a shared record of another user or a missing local row, or the extra and database
     * for a direct launch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCancelAnimtion = true;
        setContentView(R.layout.activity_sport_history_detail_new);
        mapViewStub = (ViewStub) findViewById(R.id.map_viewstub);

        context = this;
        callbackManager = CallbackManager.Factory.create();
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_base_toolbar);
        initActionBar(getResources().getString(R.string.run), toolbar);
        // The handler must exist before loadSportDetail, which returns early without it.
        createHandler();
        startTime = getIntent().getStringExtra("startTime");
        userId    = getIntent().getStringExtra("userId");
        routeId   = getIntent().getLongExtra(EXTRA_TRANS_ROUTE_ID, 0l);
        transUserInfo = (UserInfo) getIntent().getSerializableExtra(EXTRA_TRANS_BEAN);
        isHideMap = getIntent().getBooleanExtra(EXTRA_IS_HIDE_MAP, false);
        fromSource = getIntent().getStringExtra("from");

        // The shared path needs both the startTime and userId extras and a logged-in user.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(userId) & MyApplication.getUserInfo() != null) {
            isSharedRecord = true;
            if (isOwnRecord()) {
                // A shared record owned by the current user is looked up locally by start_time
                // first, which avoids a server call.
                List<HistoryList> historyRecords = DataSupport.where("start_time = ?", startTime).find(HistoryList.class);
                if (historyRecords != null && historyRecords.size() > 0) {
                    historyList = historyRecords.get(0);
                    loadSportDetail();
                } else {// 本地没有数据时去服务器拿
                    loadBaseDataFromServer();
                }
            } else {
                // Another user's record always comes from the server, behind a progress dialog
                // that cannot be touched.
                showProgreessDialogNoTouch("", true);
                loadBaseDataFromServer();
            }

        } else {
            isSharedRecord = false;
            // On a direct launch, the database row with the extra's start_time takes the place of
            // the extra. Without the extra, the row is found by route_id, which is 0 when no route
            // id was given.
            historyList = (HistoryList) getIntent().getSerializableExtra("historyList");
            if (historyList == null) {
                List<HistoryList> temp = DataSupport.where("route_id = ?", String.valueOf(routeId)).find(HistoryList.class);
                if (temp != null && temp.size() > 0) {
                    historyList = temp.get(0);
                }
            } else {
                List<HistoryList> temp = DataSupport.where("start_time = ?", historyList.getStart_time()).find(HistoryList.class);
                if (temp != null && temp.size() > 0) {
                    historyList = temp.get(0);
                }
            }
            // With no record, it returns before the heart, training-finish, medal and equipment
            // steps, and the screen stays unfilled.
            if (historyList == null) return;
            requestRatingIfNeeded(historyList);
            loadSportDetail();
        }
        // These run on the main thread. On the server path historyList is still null here, so
        // loadHeartMap and loadSportEquips return without doing anything.
        loadHeartMap();
        checkTrainingFinish();
        checkPbAndMedals();
        loadSportEquips();
    }

    /**
     * Sets the distance unit label and, for GPS records, inflates the map header from the ViewStub
     * and hooks up the map fragment declared in that layout.
     */
    private void initView() {
        if (CommonUtil.getUnitPreference(this) == 0) {
            distanceUnit = getString(R.string.km);
        } else {
            distanceUnit = getString(R.string.mile);
        }
        if (historyList.getSports_type() == 0) {
            // The inflation is posted to the handler so it runs after the current message.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If the fragment or the stub is missing, the NullPointerException is
                        // caught and the record is shown without the map header.
                        View headerView = invokeGetViewStub(HistoryMapDetailActivity.this).inflate();
                        mapFragment = (HistoryMapFragment) getSupportFragmentManager().findFragmentById(R.id.mSportHistoryDetailMapuseless);
                        mapFragment.setMapReadyCallback(HistoryMapDetailActivity.this);
                        mapFragment.setMapLoadedCallback(HistoryMapDetailActivity.this);
                        // The map fragment gets 20 dp, the screen height minus 345 dp, and 345 dp.
                        // For example, on a 1920 px screen at density 3, 345 dp is 1035 px and the
                        // middle value is 885.
                        int height = CommonUtil.dpToPxRounded(HistoryMapDetailActivity.this, 345.0F);
                        mapFragment.setPadding(CommonUtil.dpToPxRounded(HistoryMapDetailActivity.this, 20f), CommonUtil.getScreenHeight(invokeGetContext(HistoryMapDetailActivity.this)) - height, height);
                        mapFragment.setCloseListener(mapCloseListener);
                        mapFragment.setHistoryList(historyList);
                        mapFragment.setAnchorView(headerView);
                        mapFragment.setFrontView(scrollViewPager);

                    } catch (NullPointerException e) {
                        // map fragment or view stub not available
                    }
                }
            });
        }

    }

    /**
     * The share dialog also offers delete; HistoryShareAction handles the chosen action for this
     * record.
     */
    private void showShareDialog() {
        shareDialog = DialogUtil.createShareDeleteDialog(this, new HistoryShareAction(this, historyList), historyList);
        shareDialog.show();
    }

    public void dismissShareDialog() {
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    /**
     * Reads the record from the intent extra, not the database copy, and only acts when the launch
     * flagged a finished training plan.
     */
    private void checkTrainingFinish() {
        boolean inTraningFinish = getIntent().getBooleanExtra("inTraningFinish", false);
        HistoryList history = (HistoryList) getIntent().getSerializableExtra("historyList");
        if (inTraningFinish && history != null) {
            // fromSource may be null, which counts as not coming from the task card.
            if (fromSource == null || !fromSource.equals("from_task_card")) {
                TrainplanFinishActivity.openFinish(this, history);
            }
        }
    }

    /**
     * Returns true only when the workout involves a watch (source type 4, or any parsed equipment
     * whose product type is a watch) and no heart data is held; checkMoreData then downloads the
     * base data.
     */
    private boolean hasWatchEquip(){
        boolean isWatchEquip = false;
        if(historyList.getSource_type() == 4){
            isWatchEquip = true;
        }
        if(!TextUtils.isEmpty(historyList.getExtEquips())){
            // fetchSportEquips must run before getSportEquips so that the list reflects the
            // extEquips string.
            historyList.fetchSportEquips();
            List<SportEquipsModel> sportEquips = historyList.getSportEquips();
            if(sportEquips != null && sportEquips.size() > 0){
                for (SportEquipsModel equipsModel : sportEquips) {
                    if (AccessoryUtils.belongRuntopiaWatch(equipsModel.productType)) {
                        isWatchEquip = true;
                    }
                }
            }
        }
        // For shared records heartMap is never loaded here, so it stays null and counts as
        // missing.
        boolean noHeartData = heartMap == null || heartMap.size() == 0;
        return noHeartData && isWatchEquip;
    }

    /**
     * Despite the name, it returns true when no shoe records are held and the source type is 2 or
     * 3, which makes checkMoreData download the base data.
     */
    private boolean hasShoeRecords(){
        return (shoeRecords == null || shoeRecords.size() == 0) && (historyList.getSource_type() == 2 || historyList.getSource_type() == 3);
    }

    /**
     * Returns false only for a record that is uploaded or of source type 1, not shared, with a
     * positive route id and not flagged as cheating. For example, an own uploaded run with route
     * id 42 returns false, so the share footer is shown.
     */
    private boolean hasHeaderSpace() {
        boolean notUploaded = historyList != null && historyList.getSource_type() != 1 && historyList.getIsUpload() != 1;
        if (!notUploaded && !isSharedRecord) {
            // A null record also passes these inner checks, so with historyList null the result
            // depends only on isSharedRecord.
            if (historyList == null || historyList.getRouteIdLongValue() > 0) {
                if (historyList == null || !historyList.isCheat()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Runs on a ThreadPool worker. It loads the local extra data and then either asks for a
     * download of the base data, whose completion comes back as a SportBaseDataEvent, or sends
     * MSG_LOAD_DATA straight away.
     */
    private void checkMoreData(final HistoryList history) {

        ThreadPool.getInstance().enqueue(new AsyncRunnable() {
            @Override
            public void asyncRun() {
                // It reads the field; when called from setupPlayAndPoster, the history parameter
                // is the same object.
                if(historyList == null){
                    return;
                }
                // Shoe, heart and Genie data are only read locally for direct launches; for shared
                // records they stay null and count as missing in the checks below.
                if(!isSharedRecord){
                    shoeRecords = DataSupport.where("starthashcode = ?", "" + historyList.getStart_time().hashCode()).find(HistoryShoeRecord.class);
                    heartMap = invokeGetHeartMap(HistoryMapDetailActivity.this, historyList.getStart_time());
                    genieData = invokeQueryGenieData(HistoryMapDetailActivity.this, historyList.getStart_time(), MyApplication.getUserId());
                }

                long startQuerTime = System.currentTimeMillis();
                // GPS points are always read from the local database by start_time, whether or not
                // the record is shared.
                gpsPoints = getGpsByDefaultDBOpNew(historyList.getStart_time());
                long endQueryTime = System.currentTimeMillis();
                Logger.error("checkMoreData", "  本地查询的gps数量 " + gpsPoints.size() + "  查询耗时：" + (endQueryTime - startQuerTime));

                boolean isGPSDataEmpty = false;
                if(history.getSports_type() == 0){
                    if(gpsPoints == null || gpsPoints.size() == 0){
                        isGPSDataEmpty = true;
                    }
                }

                // A download is needed when shoe data is missing, when a type 0 record has no GPS
                // points, or when watch heart data is missing. Without a URL it falls back to
                // loading whatever is held.
                boolean needGetMoreData = invokeHasShoeRecords(HistoryMapDetailActivity.this) || isGPSDataEmpty;
                if (invokeHasWatchEquip(HistoryMapDetailActivity.this)) {
                    needGetMoreData = true;
                }
                if(needGetMoreData && !TextUtils.isEmpty(history.getUrl())) {
                    // The progress dialog is shown on the main thread. It is dismissed when
                    // SportBaseDataEvent type 2 arrives.
                    if(invokeGetHandler(HistoryMapDetailActivity.this) != null){
                        invokeGetHandler(HistoryMapDetailActivity.this).post(new Runnable() {
                            @Override
                            public void run() {
                                Logger.error("progressDialog", "  checkMoreData 显示dialog");
                                showProgreessDialog("", true);
                            }
                        });
                    }
                    SportBaseDataManager.getInstance().downloadAndParseBaseData(history.getStart_time(), history.getUrl(), history.getMd5());
                } else {
                    // The handler may have been cleared by onBackPressed or onDestroy while this
                    // ran; then nothing is sent.
                    if(invokeGetHandler(HistoryMapDetailActivity.this) == null){
                        return;
                    }
                    invokeGetHandler(HistoryMapDetailActivity.this).sendEmptyMessage(MSG_LOAD_DATA);
                }

                // The Genie download is separate from the base data check. Its completion is
                // SportBaseDataEvent type 3, which reloads genieData and sends MSG_LOAD_DATA
                // again.
                if (invokeHasGenieEquip(HistoryMapDetailActivity.this) && !TextUtils.isEmpty(history.getGenie_url())) {
                    SportBaseDataManager.getInstance().downloadAndParseGenie(history.getStart_time(), history.getGenie_url());
                }
            }
        });
    }

    /**
     * 获取运动时候的心率数据
     * @param startTime
     * @return
     */
    private HashMap<Long, Integer> getHeartMap(String startTime) {
        return AccessoryHeartRate.getHeartMap(startTime);
    }

    /**
     * Matches by start time and the user id in text form, as stored in the GenieRealData table.
     */
    private  List<GenieRealData> queryGenieData(String startTime, long userId) {
       return  DataSupport.where("startTime = ? and userId = ?",startTime,String.valueOf(userId)).find(GenieRealData.class);
    }

    /**
     * With no record it falls back to the Run type value; otherwise it returns the record's type.
     */
    private int getSportType(){
        if(historyList == null){
            return SportsDataType.valueOf(SportsDataType.Run);
        }else{
            return historyList.getType();
        }
    }

    /**
     * May be called from onCreate or from the server callback. Posting to mHandler runs the UI
     * build on the main thread 50 ms later, in the order initView, setupPlayAndPoster (which
     * starts data loading), addFragments, setupDetailViews.
     */
    private void loadSportDetail() {
        isComplete = getIntent().getBooleanExtra("complete", false);
        // The completion flag comes from startFromComplete; the login dialog's action is empty.
        if (isComplete) {
            CommonUtil.showLoginInfoDialog(this, new CommonUtil.OnUnAnonymous() {
                @Override
                public void doWhenUnAnonymous() {
                }
            });
        }
        if (mHandler == null) {
            return;
        }
        // The runnable is dropped if onBackPressed or onDestroy clears the handler's queue within
        // those 50 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                invokeInitView(HistoryMapDetailActivity.this);
                invokePlayServicesAndShare(HistoryMapDetailActivity.this);
                invokeAddFragments(HistoryMapDetailActivity.this);
                invokeSetupDetailViews(HistoryMapDetailActivity.this);
            }
        }, 50);
    }

    /**
     * Adds the map, achievement and split fragments to the same container. Each is created only
     * once, so a second call would add the same instances again.
     */
    private void addFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (sportMapFragment == null) {
            sportMapFragment = new SportMapFragment();
        }
        if (achievementFragment == null) {
            achievementFragment = new SportAchievementFragment();

            // A shared record uses the route id from the launch intent; a direct one uses the
            // record's own route id.
            if (historyList != null) {
                if (isSharedRecord) {
                    achievementFragment.setRouteId(routeId);
                } else {
                    achievementFragment.setRouteId(historyList.getRouteIdLongValue());
                }
                achievementFragment.setFromFeed(isSharedRecord);
            }

        }
        if (splitFragment == null) {

            if (historyList != null) {
                // Riding records get the cycling split fragment; every other type, or no record,
                // gets the standard one.
                if(historyList.getType() == SportsDataType.valueOf(SportsDataType.Riding)){
                    splitFragment = new SportCyclingSplitFragment();
                }else{
                    splitFragment = new SportSplitFragment();
                }

            } else {
                splitFragment = new SportSplitFragment();
            }
        }

        transaction.add(R.id.sport_detail_fragment_container, sportMapFragment);
        transaction.add(R.id.sport_detail_fragment_container, achievementFragment);
        transaction.add(R.id.sport_detail_fragment_container, splitFragment);
        // commitAllowingStateLoss lets the commit go ahead even after the activity state is saved,
        // instead of throwing.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Opens the current user's own feed, built from the logged-in user or, failing that, the
     * locally stored user info; with neither, nothing opens.
     */
    private void openMyFeed() {
        UserInfo localUserInfo = MyApplication.getUserInfo();
        if (null == localUserInfo) localUserInfo = UserUtil.getLocalUserInfo();

        if (localUserInfo != null) {
            FollowUser followUser = new FollowUser();
            followUser.setAvatar(localUserInfo.getAvatar());
            followUser.setUser_id(localUserInfo.getUser_id());
            followUser.setNick(localUserInfo.getNick());
            followUser.setBack_ground(localUserInfo.getBack_ground());
            followUser.setGender(localUserInfo.getGender());
            MyFeedActivity.start(context, followUser);
        }
    }

    /**
     * Called from setupDetailViews, again after an upload event (OnUserEvent type 17), and after a
     * capture is saved, so it must be safe to run repeatedly.
     */
    private void setupShareButtons() {
        mapHeight = (int) ((CommonUtil.getScreenWidth(this) -
                getResources().getDimensionPixelSize(R.dimen.common_17_5) * 2) / MAP_ASPECT_RATIO);

        // With hasHeaderSpace true, the bottom share bar is hidden and the scroll view loses its
        // bottom padding.
        if (hasHeaderSpace()) {
            scrollView.setPadding(0, 0, 0, 0);
            findViewById(R.id.ll_sport_share_your_run).setVisibility(View.GONE);
            // Cheat records switch the action-bar icon to delete, which opens the share/delete
            // dialog.
            if(historyList.isCheat()){
                actionBar.setShareImgRes(R.drawable.btn_delete_selector_black);
                actionBar.setShareClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invokeShowShareDialog(HistoryMapDetailActivity.this);
                    }
                });
            }
        } else {
            // Otherwise the action-bar share icon opens the post-sport screen and the bottom share
            // bar is shown.
            actionBar.setShareClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    invokeShareClick(HistoryMapDetailActivity.this);
                }
            });

            // The bottom padding equals the share bar height, so the last content is not covered
            // by the bar.
            int footerHeight = getResources().getDimensionPixelSize(R.dimen.common_57);
            scrollView.setPadding(0, 0, 0, footerHeight);
            findViewById(R.id.ll_sport_share_your_run).setVisibility(View.VISIBLE);
            TextView shareTextView = (TextView) findViewById(R.id.tv_sport_share_your_run);
            shareTextView.setVisibility(View.VISIBLE);
            shareTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackAction("跑步完成页", "点击分享");
                    // The route (sports log) item is offered only after onMapReady; before that
                    // the sheet has only the camera and data card items.
                    if (invokeIsMapReady(HistoryMapDetailActivity.this)) {
                        DialogUtil.showActionSheetItems(invokeGetContext(HistoryMapDetailActivity.this),
                                new DialogUtil.DialogItem[]{invokeCreateCameraItem(HistoryMapDetailActivity.this),
                                invokeCreateSportsLogItem(HistoryMapDetailActivity.this),
                                invokeCreateDataCardItem(HistoryMapDetailActivity.this)});
                    } else {
                        DialogUtil.showActionSheetItems(invokeGetContext(HistoryMapDetailActivity.this),
                                invokeCreateCameraItem(HistoryMapDetailActivity.this),
                                invokeCreateDataCardItem(HistoryMapDetailActivity.this));
                    }
                }
            });
        }
    }

    /**
     * Shows the warning at most once per activity, because a non-null cheatDialog blocks it. Cheat
     * types 2, 3, 4 and 5 pick a message; any other type shows nothing.
     */
    private void showCheatDialog() {
        if (historyList != null && historyList.cheatType() != 0 && cheatDialog == null) {
            int cheatType = historyList.cheatType();
            int msgRid = 0;
            switch (cheatType) {
                case 2:
                    msgRid = R.string.runtopia_v320_16;
                    break;
                case 3:
                    msgRid = R.string.runtopia_v320_15;
                    break;
                case 4:
                case 5:
                    msgRid = R.string.runtopia_v320_17;
                    break;
                default:
                    break;
            }
            if (msgRid == 0) return;
            // The dialog text is the type-specific message followed by two fixed paragraphs,
            // separated by blank lines.
            String msg = getString(msgRid) + "\n\n" + getString(R.string.runtopia_v320_18) + "\n\n" + getString(R.string.runtopia_v320_19);
            cheatDialog = new AlertDialog(this, null, msg, getString(R.string.traninggetit), R.drawable.ic_cheat_sport_details);
            cheatDialog.show();
        }
    }

    /**
     * Own records with isUpload 0 get an upload icon that retries the upload by start_time; any
     * other record hides the action-bar share button.
     */
    private void setupUploadButton() {
        if (historyList != null && historyList.getIsUpload() == 0 && isOwnRecord()) {
            // This replaces the share click listener set by initActionBar.
            actionBar.setShareListeners(null, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (historyList == null) {
                        return;
                    }
                    // Taps within 2000 ms of the last accepted one are ignored, so a retry is not
                    // started twice.
                    long interval = System.currentTimeMillis() - invokeGetLastUploadClick(HistoryMapDetailActivity.this);
                    if (interval < 2000) {
                        Logger.error("hero", "  重复点击了 " + interval);
                        return;
                    }
                    invokeSetLastUploadClick(HistoryMapDetailActivity.this, System.currentTimeMillis());
                    SportManager.getInstance().retryUpload(historyList.getStart_time(),HistoryMapDetailActivity.this);
                }
            });
            actionBar.setShareImgRes(R.drawable.ic_sport_upload);
            actionBar.showShareButton();
        } else {
            actionBar.hideShareButton();
        }
    }

    /**
     * UserEvent type 17 carries an updated HistoryList, for example after an upload. It applies
     * only when its start_time matches this record.
     */
    @Override
    public void OnUserEvent(UserEvent userEvent) {
        Logger.error("HistoryMapDetailActivity", "OnUserEvent>>>>Outside>>>>" + userEvent.getType());
        if (userEvent.getType() == 17) {
            Object object = userEvent.getExtra();
            if (object instanceof HistoryList) {
                HistoryList temp = (HistoryList) object;
                if (historyList != null && historyList.getStart_time().equals(temp.getStart_time())) {
                    // Only the route id, upload state and cheat type are copied; then the warning,
                    // buttons, map warning and achievement route id are refreshed from them.
                    historyList.setRoute_id(temp.getRoute_id());
                    historyList.setIsUpload(temp.getIsUpload());
                    historyList.setCheatType(temp.cheatType());
                    showCheatDialog();
                    setupShareButtons();
                    setupUploadButton();

                    if (sportMapFragment != null) {
                        sportMapFragment.updateWarning(historyList);
                    }

                    if (achievementFragment != null) {
                        if (isSharedRecord) {
                            achievementFragment.setRouteId(routeId);
                        } else {
                            achievementFragment.setRouteId(historyList.getRouteIdLongValue());
                        }
                        achievementFragment.setFromFeed(isSharedRecord);
                    }
                }
            }
        }
    }

    @Override
    public void dimActivity(boolean value) {
        super.dimActivity(value);
    }

    /**
     * Result routing: 1/555 goes to the share screen, 12/555 is only logged, 3/43 goes to posting
     * a feed, and anything else is checked against the feed results (requests 2 and 11).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_PHOTO == requestCode && resultCode == 555) {
            // These branches read extras without a null check on data, so a 555 result must carry
            // an intent.
            String stringExtra = data.getStringExtra("photo_url");
            Logger.debug("map", "pic url=" + photoUrl);
            sharePhotoUrl = stringExtra;
            handlePhotoResult(requestCode, resultCode, data);
        } else if (12 == requestCode && resultCode == 555) {
            // The camera result for request code 12 is read but not used.
            data.getStringExtra("photo_url");
            Logger.debug("map", "pic url=" + photoUrl);
        } else if (3 == requestCode && 43 == resultCode) {
            handleShareResult(requestCode, resultCode, data);
        } else {
            handleMyNewFeedResult(requestCode, resultCode, data);
            handleFeedCancel(requestCode, resultCode, data);
        }
        // Every result is also passed to the CallbackManager so its login and share callbacks can
        // finish.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Result 43 from ShareCommonActivity (request 3) sets the shared photo as the only pending tag
     * and opens the feed composer with request code 2.
     */
    private void handleShareResult(int requestCode, int resultCode, Intent data) {
        if (43 == resultCode && 3 == requestCode) {// 跳转到feed分享页面

            MyApplication.clearPendingTags();
            MyApplication.addPendingTag(data.getStringExtra("share_photo_url"), 1);
            // The composer's result returns with request code 2 and is handled by
            // handleMyNewFeedResult.
            startPostFeed(this, data.getStringExtra("share_photo_url"), 0, 2);
        }
    }

    /**
     * Request code 3 ties the share screen's result to handleShareResult.
     */
    private void openShareCommon(Context context, String stringExtra, HistoryList historyList) {
        ShareCommonActivity.startForResultWithHistory(context, stringExtra, historyList, 3);

    }

    /**
     * Takes the camera photo path, makes it the only pending tag and opens the share screen for
     * this record.
     */
    private void handlePhotoResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 555 && requestCode == REQUEST_PHOTO) {
            MyApplication.clearPendingTags();
            MyApplication.addPendingTag(data.getStringExtra("photo_url"), 1);
            openShareCommon(this, data.getStringExtra("photo_url"), historyList);
        }
    }

    /**
     * Request code 11 comes from onShareClick's post-sport screen; RESULT_OK there opens the
     * user's own feed.
     */
    private void handleFeedCancel(int requestCode, int resultCode, Intent data) {
        Logger.error(TAG, "handleMyNewFeedResult>>");
        if (resultCode == Activity.RESULT_OK && 11 == requestCode) {
            openMyFeed();
        }
    }

    /**
     * Request code 2 is the feed composer started by startPostFeed. The new item is posted and the
     * feed opens at once, without waiting for the network callback.
     */
    private void handleMyNewFeedResult(int requestCode, int resultCode, Intent data) {
        Logger.error(TAG, "handleMyNewFeedResult>>");
        if (resultCode == Activity.RESULT_OK && 2 == requestCode && data != null) {//feed
            final FeedItemBean feedBean = (FeedItemBean) data.getSerializableExtra("new_bean");
            MyApplication.clearPendingTags();
            // Success broadcasts the added blast; data or network errors broadcast a failure with
            // the same bean. onNoNet does nothing.
            FeedModelManager.getInstance().postSportBlast(this, feedBean, new NetStatusObjCallBack<FeedItemBean>() {
                @Override
                public void onSuccessObj(boolean useCache, FeedItemBean data, String rawData) {
                    UserInfo userInfo = MyApplication.getUserInfo();
                    long userId = userInfo == null ? 0 : userInfo.getUser_id();
                    trackAction("运动完成页", "blast 分享成功", String.valueOf(userId));
                    FeedUtils.sendAddSportBlastSuccessBroadcast(HistoryMapDetailActivity.this);
                }

                @Override
                public void onNoNet() {

                }

                @Override
                public <T> void onDataError(T code, String msg) {
                    FeedUtils.sendAddCommonBlastFailBroadcast(HistoryMapDetailActivity.this, feedBean);
                }

                @Override
                public void onError(VolleyError volleyError) {
                    FeedUtils.sendAddCommonBlastFailBroadcast(HistoryMapDetailActivity.this, feedBean);
                }
            }, null);
            openMyFeed();
        }
    }

    public void onTextChanged(Editable s) {
    }

    /**
     * Each static invoke helper forwards to the same-named private member or field of the given
     * instance.
     */
    public static Handler invokeGetHandler(HistoryMapDetailActivity ins) {
        return ins.mHandler;
    }

    public static void invokeInitView(HistoryMapDetailActivity ins) {
        ins.initView();
    }

    public static void invokePlayServicesAndShare(HistoryMapDetailActivity ins) {
        ins.setupPlayAndPoster();
    }

    public static void invokeAddFragments(HistoryMapDetailActivity ins) {
        ins.addFragments();
    }

    /**
     * checkMoreData is called last because it starts the asynchronous loading that ends in
     * MSG_LOAD_DATA.
     */
    private void setupPlayAndPoster() {
        checkPlayServices();
        checkRated(historyList);
        checkMoreData(historyList);
    }

    public static boolean invokeHasWatchEquip(HistoryMapDetailActivity ins) {
        return ins.hasWatchEquip();
    }

    public static boolean invokeHasGenieEquip(HistoryMapDetailActivity ins) {
        return ins.hasGenieEquip();
    }

    public static boolean invokeHasShoeRecords(HistoryMapDetailActivity ins) {
        return ins.hasShoeRecords();
    }

    /**
     * Returns true when the record involves Genie (an equipment entry with product type 189, or
     * the record's Genie flag) and no Genie data is held yet, which makes checkMoreData download
     * it.
     */
    private boolean hasGenieEquip() {
        boolean isGenieEquip = false;
        if(!TextUtils.isEmpty(historyList.getExtEquips())){
            historyList.fetchSportEquips();
            List<SportEquipsModel> sportEquipsModels = historyList.getSportEquips();
            if(sportEquipsModels != null && sportEquipsModels.size() > 0){
                for (SportEquipsModel sportEquipsModel : sportEquipsModels) {
                    if(sportEquipsModel.productType == 189){
                        isGenieEquip = true;
                    }
                }
            }
        }
        // The record's own Genie flag counts even when no equipment list is stored.
        if(historyList.isGenieData()){
            isGenieEquip = true;
        }
        return (genieData == null || genieData.size() == 0) && isGenieEquip;
    }

    public static DialogUtil.DialogItem invokeCreateDataCardItem(HistoryMapDetailActivity ins) {
        return ins.createDataCardItem();
    }

    /**
     * Tapping the data card first gives the map header the mapHeight size in both of its
     * arguments, then continues with onDataCardClick.
     */
    private DialogUtil.DialogItem createDataCardItem() {
        DialogUtil.DialogItem item = new DialogUtil.DialogItem();
        item.title = getResources().getString(R.string.data_card);
        item.listener = new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int position) {
                if (mapFragment != null) {
                    mapFragment.setHeaderSize(mapHeight, mapHeight);
                }
                trackAction("跑后_Poster分享_点击");
                invokeDataCardClick(HistoryMapDetailActivity.this);
            }
        };
        return item;
    }

    public static DialogUtil.DialogItem invokeCreateCameraItem(HistoryMapDetailActivity ins) {
        return ins.createCameraItem();
    }

    /**
     * The camera item goes through shareOrPoster(false): type 0 records generate a poster first,
     * and other types open the camera directly.
     */
    private DialogUtil.DialogItem createCameraItem() {
        DialogUtil.DialogItem item = new DialogUtil.DialogItem();
        item.title = getResources().getString(R.string.camera);
        item.listener = new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int position) {
                trackAction("跑后_Camera分享_点击");
                shareOrPoster(false);
            }
        };
        return item;
    }

    public static DialogUtil.DialogItem invokeCreateSportsLogItem(HistoryMapDetailActivity ins) {
        return ins.createSportsLogItem();
    }

    /**
     * The sports log item opens the same post-sport screen as the action-bar share icon.
     */
    private DialogUtil.DialogItem createSportsLogItem() {
        DialogUtil.DialogItem item = new DialogUtil.DialogItem();
        item.title = getResources().getString(R.string.sports_log);
        item.listener = new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int position) {
                trackAction("跑后_路线分享_点击");
                invokeShareClick(HistoryMapDetailActivity.this);
            }
        };
        return item;
    }

    /**
     * Type 0 records go through the storage permission with MODE_UPLOAD, which leads to openPoster
     * and a map snapshot. Other types open the poster right away with request code 1, the same
     * value as REQUEST_PHOTO.
     */
    private void onDataCardClick() {
        if (historyList.getSports_type() == 0) {
            setPermissionState(true, MODE_UPLOAD);
        } else {
            GpsDataHolder.getInstance().setGpsPoints(gpsPoints);
            PosterActivity.start(this, historyList, 1);
        }
    }

    /**
     * Reuses a stored map picture when localpic2 is set; otherwise it captures the map and stores
     * the path on the record before opening the poster. No scheduler is set, so the subscribe body
     * runs on the calling thread.
     */
    public void openPoster() {
        showProgreessDialog("", true);
        Observable.create(new Observable.OnSubscribe<HistoryList>() {
            @Override
            public void call(final Subscriber<? super HistoryList> subscriber) {
                // On the capture path, the poster opens inside the snapshot callback; if
                // captureMap never calls back, nothing is emitted.
                if (TextUtils.isEmpty(historyList.getLocalpic2())) {
                    captureMap(new iCaptureCallBack() {
                        @Override
                        public void getCapturePath(String capturePath) {
                            historyList.setLocalpic2(capturePath);
                            subscriber.onNext(historyList);
                        }
                    }, true, false);
                } else {
                    subscriber.onNext(historyList);
                }
            }
        }).subscribe(new Action1<HistoryList>() {
            @Override
            public void call(HistoryList instance) {
                // The gps points go through GpsDataHolder before the poster activity starts; the
                // poster opens with request code 1.
                dismissProgressDialog();
                GpsDataHolder.getInstance().setGpsPoints(gpsPoints);
                PosterActivity.start(HistoryMapDetailActivity.this, instance, 1);
            }
        });
    }

    /**
     * A km marker point repeats the position already reached, so it has no distance or time of
     * its own.
     */
    private boolean isStonePoint(GpsPoints point) {
        return point.isKmStone();
    }

    /**
     * Opens the sport map detail inside the map fragment; mapFragment must already be set up by
     * initView.
     */
    public void showSportMapFragment() {
        mapFragment.showDetail(SportMapFragment.class.getSimpleName());
    }

    /**
     * isShare false: type 0 goes through storage permission in poster mode (generatePoster, then
     * camera), and other types go straight to the camera with REQUEST_PHOTO. isShare true opens
     * the camera with request code 12.
     */
    public void shareOrPoster(boolean isShare) {
        if (!isShare) {
            if (historyList.getSports_type() == 0) {
                setPermissionState(true, MODE_POSTER);
            } else {
                GpsDataHolder.getInstance().setGpsPoints(gpsPoints);
                setPermissionState(true, MODE_CAMERA);
            }
        } else {
            GpsDataHolder.getInstance().setGpsPoints(gpsPoints);
            setPermissionState(false, MODE_CAMERA);
        }
    }

    /**
     * A missing record counts as indoor, so callers skip the map-only steps.
     */
    public boolean isNotIndoor() {
        if(historyList == null){
            return false;
        }
        return historyList.getSports_type() != 1;
    }

    /**
     * An empty userId extra means the record is the current user's. Otherwise the extra is parsed
     * with Long.valueOf, which throws NumberFormatException on a non-numeric value.
     */
    private boolean isOwnRecord() {
        long userId = MyApplication.getUserId();
        boolean me = true;
        if (TextUtils.isEmpty(this.userId)) {
            me = true;
        } else {
            me = userId == Long.valueOf(this.userId);
        }
        return me;
    }

    /**
     * Type 0 snapshots the Google map asynchronously, and only when mapFragment holds a Google
     * map. Type 1 captures complete_mainly synchronously into a new file of the screenshot directory. Other
     * types never call back.
     */
    public void captureMap(final iCaptureCallBack callback, final boolean scaleBitmap, final boolean isShare) {
        if (historyList.getSports_type() == 0) {

            if (isGMSAvaliable()) {
                GoogleMap.SnapshotReadyCallback snapshotCallback = new GoogleMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap bitmap) {
                        invokeSaveScreenshot(HistoryMapDetailActivity.this, bitmap, callback, scaleBitmap, isShare);
                    }
                };
                if (mapFragment != null && mapFragment.mapHelper != null && ((GGMapHelper) mapFragment.mapHelper).googleMap != null) {
                    GoogleMap    googleMap         = ((GGMapHelper) mapFragment.mapHelper).googleMap;
                    googleMap.snapshot(snapshotCallback);
                }
            } else {
                GoogleMap.SnapshotReadyCallback snapshotCallback = new GoogleMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap bitmap) {
                        invokeSaveScreenshot(HistoryMapDetailActivity.this, bitmap, callback, scaleBitmap, isShare);
                    }
                };

                if (mapFragment != null && mapFragment.mapHelper != null && ((GGMapHelper) mapFragment.mapHelper).googleMap != null) {
                    GoogleMap googleMap = ((GGMapHelper) mapFragment.mapHelper).googleMap;
                    googleMap.snapshot(snapshotCallback);
                }

            }
        } else if (historyList.getSports_type() == 1) {
            // Type 1 saves a synchronous screenshot of complete_mainly to the screenshot path and
            // reports that path at once.
            String screenshotCompleteCachePath = FilePathConstants.getScreenShotPath(this);
            View captureView = findViewById(R.id.complete_mainly);
            ScreenShotUtil.saveBitmap(ScreenShotUtil.captureView(captureView), screenshotCompleteCachePath);
            callback.getCapturePath(screenshotCompleteCachePath);
        }
    }

    public static void invokeSaveLocalPicUrl(HistoryMapDetailActivity ins, String localPicUrl) {
        ins.updateLocalPic(localPicUrl);
    }

    /**
     * Writes localpic2 to every HistoryList row with this record's start_time, so the saved
     * picture outlives this screen.
     */
    private void updateLocalPic(String localPicUrl) {
        if(historyList == null){
            return;
        }
        ContentValues values = new ContentValues();
        values.put("localpic2",localPicUrl);
        DataSupport.updateAll(HistoryList.class,values, "start_time = ?", historyList.getStart_time());
    }

    /**
     * Runs in the snapshot callback. A bitmap with zero width or height never calls back. A failed
     * write calls back with an empty path.
     */
    private void saveSnapshot(Bitmap bitmap, iCaptureCallBack callback, boolean scaleBitmap, boolean isShare) {
        String resultPath = "";
        String filePath = FilePathConstants.getImageDir(this) + File.separator + System.currentTimeMillis() + "gps.png";
        if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {

            Bitmap snapshot;
            // Without scaling, it keeps the bottom part that matches the map layout and draws the
            // layout over it. For example, a 1080x1920 snapshot and a 1080x600 layout give a crop
            // starting at y = 1320.
            if (!scaleBitmap) {
                int mapViewWidth = sportMapFragment.mapLayout.getWidth();
                int mapViewHeight = sportMapFragment.mapLayout.getHeight();
                snapshot = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - mapViewHeight, mapViewWidth, mapViewHeight);
                Bitmap dataBitmap = ScreenShotUtil.captureView(sportMapFragment.mapLayout);
                if (dataBitmap != null) {
                    new Canvas(snapshot).drawBitmap(dataBitmap, 0, 0, null);
                    dataBitmap.recycle();
                }
            } else {
                // With scaling, the bitmap is scaled to its own width.
                snapshot = BitmapUtil.scaleToWidth(bitmap, bitmap.getWidth());
            }

            Logger.error(TAG, "filePath:" + filePath);
            try {
                FileOutputStream out = new FileOutputStream(filePath);
                if (snapshot != null) {
                    snapshot.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                Log.e("bitmap", "存储成功");
                out.flush();
                out.close();
                // The path is set only after the stream is flushed and closed; if writing fails,
                // it stays empty.
                resultPath = filePath;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            callback.getCapturePath(resultPath);
        }
    }

    /**
     * Receives the file path of a saved capture, or an empty string after a failed write in
     * saveSnapshot.
     */
    public interface iCaptureCallBack {
        void getCapturePath(String capturePath);
    }

    /**
     * Like openPoster, it captures the map only if localpic2 is empty. Afterwards it asks for
     * storage permission again in camera mode, which chains into the camera permission and then
     * the camera with REQUEST_PHOTO.
     */
    public void generatePoster() {
        Observable.create(new Observable.OnSubscribe<HistoryList>() {
            @Override
            public void call(final Subscriber<? super HistoryList> subscriber) {
                if (TextUtils.isEmpty(historyList.getLocalpic2())) {
                    captureMap(new iCaptureCallBack() {
                        @Override
                        public void getCapturePath(String capturePath) {
                            historyList.setLocalpic2(capturePath);
                            subscriber.onNext(historyList);
                        }
                    }, true, false);
                } else {
                    subscriber.onNext(historyList);
                }
            }
        }).subscribe(new Action1<HistoryList>() {
            @Override
            public void call(HistoryList instance) {
                dismissProgressDialog();
                GpsDataHolder.getInstance().setGpsPoints(gpsPoints);
                invokeSetPermissionState(HistoryMapDetailActivity.this, true, MODE_CAMERA);
            }
        });
    }

    /**
     * Only sets the flag that decides whether the share sheet includes the route item.
     */
    @Override
    public void onMapReady(MapHelper mapHelper) {
        isMapReady = true;
    }

    /**
     * Builds a SportActionBar into the toolbar, with a back button that finishes and a share icon
     * that opens the post-sport screen. The share icon starts hidden, until setupShareButtons or
     * setupUploadButton changes the button.
     */
    public void initActionBar(String actionTitle, Toolbar toolbar) {
        Logger.debug("base", "init title");
        actionBar = new SportActionBar(this);
        actionBar.setActionBarTitle(actionTitle);
        actionBar.setLeftImgRes(R.drawable.selector_sport_detail_back);
        actionBar.setLeftImgBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // setupUploadButton may later replace this listener for own records that are not yet
        // uploaded.
        actionBar.setShareListeners(null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokeShareClick(HistoryMapDetailActivity.this);
            }
        });
        actionBar.setShareImgRes(R.drawable.selector_sport_detail_share);
        actionBar.setToolBarBGColor(getResources().getColor(android.R.color.transparent));


        // Both branches do the same: they replace the toolbar's content with the SportActionBar
        // and register the toolbar as the support action bar.
        if (getSupportActionBar() == null) {
            toolbar.removeAllViews();
            toolbar.addView(actionBar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } else {
            toolbar.removeAllViews();
            toolbar.addView(actionBar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        actionBar.hideShareIcon();
    }

    /**
     * Clicks less than 500 ms apart are dropped. After the login check, it opens
     * PostNewSportActivity with request code 11, whose RESULT_OK opens the user's feed.
     */
    private void onShareClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return;
        }
        lastClickTime = time;
        CommonUtil.showLoginInfoDialog((Context) this, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                if(historyList == null){
                    return;
                }
                trackAction("运动历史", "分享", "Blast");
                // Total length is truncated to whole meters for the post screen.
                PostNewSportActivity.startPostActivityForResult(HistoryMapDetailActivity.this, historyList, (int) historyList.getTotal_length(), historyList.getTotal_time(), false, true, 11);
            }
        });
    }

    /**
     * Only shareType 1 is tracked, with the current user id or 0 when no one is logged in.
     */
    @Subscribe
    public void onShareEvent(ShareEvent shareEvent) {
        if (shareEvent != null) {
            switch (shareEvent.shareType) {
                case 1:
                    UserInfo userInfo = MyApplication.getUserInfo();
                    long userId = userInfo == null ? 0 : userInfo.getUser_id();
                    trackAction("运动完成页", "分享成功", String.valueOf(userId));
                    break;
            }

        }
    }

    /**
     * Without a thread mode, EventBus delivers on the posting thread, so UI work goes through
     * mHandler. Type 2 means the downloaded base data is stored; type 3 means the Genie data is
     * stored.
     */
    @Subscribe
    public void onSportBaseDataEvent(SportBaseDataEvent event) {
        int type = event.type;
        if (type == 2) {
            Logger.error("hero", "  数据的更多数据更新了 " + event.type + "  " + Thread.currentThread());
            // The dialog shown by checkMoreData is dismissed on the main thread when the download
            // completes.
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.error("progressDialog", "  数据的更多数据更新了 ");
                        dismissProgressDialog();
                    }
                });
            }
            // GPS points, heart data and shoe records are reloaded from the database before
            // MSG_LOAD_DATA rebuilds the derived data.
            ThreadPool.getInstance().enqueue(new AsyncRunnable() {
                @Override
                public void asyncRun() {
                    if (historyList == null) {
                        return;
                    }
                    Logger.error("hero", "  查询的list  " + historyList.getStart_time());
                    gpsPoints = getGpsByDefaultDBOpNew(historyList.getStart_time());
                    heartMap = invokeGetHeartMap(HistoryMapDetailActivity.this, historyList.getStart_time());
                    shoeRecords = DataSupport.where("starthashcode = ?", "" + historyList.getStart_time().hashCode()).find(HistoryShoeRecord.class);
                    Logger.error("hero", " 查询出来的list的size  " + gpsPoints.size());
                    if (invokeGetHandler(HistoryMapDetailActivity.this) == null) {
                        return;
                    }
                    invokeGetHandler(HistoryMapDetailActivity.this).sendEmptyMessage(MSG_LOAD_DATA);
                }
            });
        } else if (type == 3) {
            // Only the Genie data is reloaded; MSG_LOAD_DATA still reruns the full initData.
            ThreadPool.getInstance().enqueue(new AsyncRunnable() {
                @Override
                public void asyncRun() {
                    if (historyList == null) {
                        return;
                    }
                    genieData = invokeQueryGenieData(HistoryMapDetailActivity.this, historyList.getStart_time(), MyApplication.getUserId());
                    if (invokeGetHandler(HistoryMapDetailActivity.this) == null) {
                        return;
                    }
                    invokeGetHandler(HistoryMapDetailActivity.this).sendEmptyMessage(MSG_LOAD_DATA);
                }
            });
        }
    }

    @Subscribe
    public void onGradeEvent(GradeAfterSport gradeAfterSport) {
        Logger.error("pb", "HistoryMapDetailActivity 收到了pv的event   ");
        deliveryGradeEvent(gradeAfterSport);
    }

    /**
     * The current and average pace from the event are stored on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordPaceEvent(RecordPaceEvent event) {
        recordPaceExtra = event.getAveragePace();
        recordPace = event.getCurrentPace();
    }

    /**
     * The generated dispatcher maps the result to the granted, denied or never-ask methods below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HistoryMapDetailActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Dispatches on permissionAction once storage is granted: MODE_POSTER generates a poster,
     * MODE_CAMERA continues to the camera permission, and MODE_UPLOAD opens the poster from a map
     * capture.
     */
    @RequiresApi(api = 16)
    @NeedsPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public void onStoragePermissionGranted() {
        Logger.error("PermissionCheck", "---拿到了存储权限");
        // The permission is checked again here; if it is still missing, the storage permission
        // dialog is shown instead.
        if(!PermissionUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
        } else if (permissionAction == MODE_POSTER) {
            showProgreessDialog("", true);
            generatePoster();
        } else if (permissionAction == MODE_CAMERA) {
            HistoryMapDetailActivityPermissionsDispatcher.requestCameraWithCheck(this);
        } else if (permissionAction == MODE_UPLOAD) {
            openPoster();
        }
    }

    /**
     * The mode fields are set before the request, because the granted callback may run later,
     * after the user's answer.
     */
    private void setPermissionState(boolean isCameraMode, int posterMode) {
        this.cameraModeFlag = isCameraMode;
        this.permissionAction = posterMode;
        HistoryMapDetailActivityPermissionsDispatcher.requestStorageWithCheck(this);
    }

    public static void invokeSetPermissionState(HistoryMapDetailActivity ins, boolean isCameraMode, int posterMode) {
        ins.setPermissionState(isCameraMode, posterMode);
    }

    /**
     * The request proceeds at once, without showing any rationale.
     */
    @RequiresApi(api = 16)
    @OnShowRationale("android.permission.WRITE_EXTERNAL_STORAGE")
    public void showRationaleForStorage(PermissionRequest request) {
        Logger.error("hero", "---申请弹框");
        request.proceed();
    }

    @RequiresApi(api = 16)
    @OnPermissionDenied("android.permission.WRITE_EXTERNAL_STORAGE")
    public void showDeniedForStorage() {
        Logger.error("hero", "---用户拒绝给拍照的权限");
    }

    /**
     * After "never ask again", a dialog explains that storage permission is needed.
     */
    @RequiresApi(api = 16)
    @OnNeverAskAgain("android.permission.WRITE_EXTERNAL_STORAGE")
    public void showNeverAskForStorage() {
        Logger.error("hero", "---用户勾选了不再提醒");
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
    }


    /**
     * With the permission, the camera opens with request REQUEST_PHOTO when cameraModeFlag is set
     * and 12 otherwise; both get parameters built from the record.
     */
    @NeedsPermission("android.permission.CAMERA")
    public void onCameraPermissionGranted() {
        Logger.error("hero", "---已有权限 开启摄像头");
        if(!PermissionUtils.hasPermission("android.permission.CAMERA")) {
            DialogUtil.showPermissionDialogById(this, R.string.nopermission_camera);
        } else if (cameraModeFlag) {
            NewCameraActivity.startCameraActivity(HistoryMapDetailActivity.this, REQUEST_PHOTO, CameraParamFactory.createFromHistory(historyList));
        } else {
            NewCameraActivity.startCameraActivity(HistoryMapDetailActivity.this, 12, CameraParamFactory.createFromHistory(historyList));
        }
    }

    /**
     * Emits at most one path. Nothing is emitted when the view bitmap or the background-added copy
     * is null, or when storage permission is missing, and onCompleted is never called.
     */
    public Observable<String> captureViewAsync(final View view) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {

                String captureFileName = FilePathConstants.getImageDir(HistoryMapDetailActivity.this) + File.separator + System.currentTimeMillis() + ".png";
                Bitmap bitmap = ScreenShotUtil.captureView(view);
                if(bitmap != null) {
                    Bitmap backgroundAppendedBitmap = BitmapUtil.makeAvatar(bitmap);
                    if (backgroundAppendedBitmap != null) {
                        bitmap.recycle();
                        // The JPEG is written only with storage permission; the copy is recycled
                        // either way once saving is done.
                        if (PermissionUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                            subscriber.onNext(CommonUtil.saveBitmapToFileJpeg100(backgroundAppendedBitmap, new File(captureFileName), HistoryMapDetailActivity.this));
                        }
                        backgroundAppendedBitmap.recycle();
                    }
                }
            }
        });

    }

    public static Context invokeGetContext(HistoryMapDetailActivity ins) {
        return ins.context;
    }

    /**
     * Removes the first pending image from the memory and disk caches, makes path the only pending
     * tag, and opens the feed composer with the record. post_int is 6 for type 0 and 5 for type 1.
     */
    private void startPostFeed(Context context, String path, int i, int requestCode) {
        Logger.error(TAG, "startActivityForCommonResult");
        ArrayList<String> pendingImages = MyApplication.getPendingTags();
        // With no pending list, the caches and tags are left as they are and only the intent is
        // built.
        if (pendingImages != null) {
            if (pendingImages.size() > 0) {
                ImageLoaderUtil.removeFromMemoryCache(pendingImages.get(0));
                ImageLoaderUtil.removeFromDiskCache(pendingImages.get(0));
            }
            MyApplication.clearPendingTags();
            Logger.debug("图片", "地址：" + path);
            MyApplication.addPendingTag(path, 1);
        }
        Intent intent = new Intent(context, PostNewFeedActivity.class);
        intent.putExtra("isFromSport", true);
        intent.putExtra("historylistdata", historyList);
        intent.putExtra("imageUrl", path);
        intent.putExtra("isFromSport", true);
        if (historyList != null) {
            if (historyList.getSports_type() == 0) {
                intent.putExtra("post_int", 6);
            } else if (historyList.getSports_type() == 1) {
                intent.putExtra("post_int", 5);
            }
        }
        startActivityForResult(intent, requestCode);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);

    }

    /**
     * The capture runs on Schedulers.io(), and the result is handled on the main thread. Only a
     * non-empty path to an existing file is stored on the record and in the database. After that
     * the share buttons are rebuilt, the picture is uploaded and UserEvent 2023 is posted.
     */
    private void saveCapture(Observable<String> capture, final HistoryList list) {
        if(capture == null){
            return;
        }
        if(historyList == null){
            return;
        }
        // The capture runs on an io thread, so the main thread is not blocked while the file is
        // written.
        capture.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String savedPath) {
                        if(TextUtils.isEmpty(savedPath)){
                            return;
                        }
                        // A path that is not empty but does not point to an existing file is
                        // ignored as well.
                        if(!FileUtils.fileExists(savedPath)){
                            return;
                        }
                        // The in-memory record and the database row both take the new path, and
                        // the share buttons are rebuilt from them.
                        list.setLocalpic2(savedPath);
                        invokeSaveLocalPicUrl(HistoryMapDetailActivity.this, savedPath);
                        invokeSetupShareButtons(HistoryMapDetailActivity.this);

                        // 保存之后 马上上传
                        HistoryManager.uploadLocusPic(list,savedPath,HistoryMapDetailActivity.this);
                        // UserEvent 2023 carries the record after the upload has started.
                        EventBus.getDefault().post(new UserEvent(2023, historyList));
                    }
                });
    }

    public static void invokeShareClick(HistoryMapDetailActivity ins) {
        ins.onShareClick();
    }

    public static void invokeDataCardClick(HistoryMapDetailActivity ins) {
        ins.onDataCardClick();
    }

    public static void invokeCheckMoreData(HistoryMapDetailActivity ins, HistoryList historyList) {
        ins.checkMoreData(historyList);
    }

    public static HashMap<Long, Integer> invokeGetHeartMap(HistoryMapDetailActivity ins, String startTime) {
        return ins.getHeartMap(startTime);
    }

    public static List<GenieRealData> invokeQueryGenieData(HistoryMapDetailActivity ins, String startTime, long userId) {
        return ins.queryGenieData(startTime, userId);
    }

    public static boolean invokeIsHideMap(HistoryMapDetailActivity ins) {
        return ins.isHideMap;
    }

    public static BaseSplitFragment invokeGetSplitFragment(HistoryMapDetailActivity ins) {
        return ins.splitFragment;
    }

    public static ViewStub invokeGetViewStub(HistoryMapDetailActivity ins) {
        return ins.mapViewStub;
    }

    public static int invokeGetScrollThreshold(HistoryMapDetailActivity ins) {
        return ins.scrollThreshold;
    }

    public static NestedScrollView invokeGetScrollView(HistoryMapDetailActivity ins) {
        return ins.scrollView;
    }

    public static long invokeGetLastUploadClick(HistoryMapDetailActivity ins) {
        return ins.lastUploadClick;
    }

    /**
     * Returns the value it stored.
     */
    public static long invokeSetLastUploadClick(HistoryMapDetailActivity ins, long lastUploadClick) {
        ins.lastUploadClick = lastUploadClick;
        return lastUploadClick;
    }

    public static void invokeSaveScreenshot(HistoryMapDetailActivity ins, Bitmap snapshot, iCaptureCallBack callback, boolean scaleBitmap, boolean isShare) {
        ins.saveSnapshot(snapshot, callback, scaleBitmap, isShare);
    }

    @OnPermissionDenied("android.permission.CAMERA")
    public void onCameraPermissionDenied() {
        Logger.error("hero", "---用户拒绝给拍照的权限");
    }

    @OnNeverAskAgain("android.permission.CAMERA")
    public void onCameraPermissionNeverAsk() {
        Logger.error("hero", "---用户勾选了不再提醒");
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_camera);
    }

    @OnShowRationale("android.permission.CAMERA")
    public void onCameraShowRationale(PermissionRequest request) {
        Logger.error("hero", "---申请弹框");
        request.proceed();
    }

    public static void invokeCaptureCurveSnapshot(HistoryMapDetailActivity ins) {
        ins.captureCurveSnapshot();
    }

    /**
     * Looks up the scroll view and builds the buttons. Indoor records get a plain background and a
     * treadmill image; outdoor direct records get scroll-driven map switches.
     */
    private void setupDetailViews() {

        scrollView = (NestedScrollView) findViewById(R.id.sv_sport_detail_scrollview);
        setupShareButtons();

        setupUploadButton();

        if (!isNotIndoor()) {
            findViewById(R.id.complete_mainly).setBackgroundColor(getResources().getColor(R.color.e9edf1));
            findViewById(R.id.detail_indoor_treadmill_iv).setVisibility(View.VISIBLE);
        } else {
            // Returning here for shared outdoor records also skips the first-visit auto-scroll
            // below.
            if (isSharedRecord) {
                return;
            }
            // Scrolling past scrollThreshold hides the map switches; scrolling back above it shows
            // them again.
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (sportMapFragment != null) {
                        if (scrollY - invokeGetScrollThreshold(HistoryMapDetailActivity.this) > 0) {
                            sportMapFragment.hideSwitches();
                        } else if (scrollY - invokeGetScrollThreshold(HistoryMapDetailActivity.this) < 0) {
                            sportMapFragment.showSwitches();
                        }
                    }
                }
            });
        }

        // On the first visit to this screen, the scroll view scrolls to the bottom 600 ms after
        // its first layout, and a flag is saved so this happens only once.
        if (!SharePreUtil.getInstance(getApplicationContext()).hasOpenedNewHistoryDetail()) {
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (!SharePreUtil.getInstance(getApplicationContext()).hasOpenedNewHistoryDetail()) {
                        // The listener is removed on its first call, so later layouts do not
                        // schedule the scroll again.
                        invokeGetScrollView(HistoryMapDetailActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        invokeGetScrollView(HistoryMapDetailActivity.this).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SharePreUtil.getInstance(getApplicationContext()).setViewNewHistortyDetailStatus(true);
                                invokeGetScrollView(HistoryMapDetailActivity.this).fullScroll(View.FOCUS_DOWN);
                            }
                        }, 600);
                    }
                }
            });
        }
    }

    /**
     * Fetches the record by routeId. The user id is the logged-in user's for own records and the
     * userId extra otherwise.
     */
    private void loadBaseDataFromServer() {
        String userId;
        if (isOwnRecord()) {
            userId = "" + MyApplication.getUserId();
        } else {
            userId = this.userId;
        }
        Logger.error("hero", "查询数据页面的数据  routeId=" + routeId + "   userId=" + userId);
        SportBaseDataManager.getInstance().fetchRouteDetail(String.valueOf(routeId), userId, new SportBaseDataManager.GetSportBaseDataCallback() {
            @Override
            public void onDataFail(Object errorCode, String errorMsg) {
                Logger.error("hero", "  加载基础数据失败  ");
                dismissProgressDialog();
                // Error code -1 shows a network error toast. Every failure then sends
                // MSG_DELETE_DONE, which shows the delete notice and closes the screen after 1 s.
                if (((Integer) errorCode).intValue() == -1) {
                    ToastUtils.showResourceToast(HistoryMapDetailActivity.this, R.string.net_error);
                }
                if (invokeGetHandler(HistoryMapDetailActivity.this) == null) {
                    return;
                }
                invokeGetHandler(HistoryMapDetailActivity.this).sendEmptyMessage(MSG_DELETE_DONE);
                dismissProgressDialog();
            }

            @Override
            public void onDataReturn(HistoryList historyList) {
                HistoryMapDetailActivity.this.historyList = historyList;
                // Every record goes to loadSportDetail; own records with a data file continue
                // from there in checkMoreData.
                invokeLoadSportDetail(HistoryMapDetailActivity.this);
            }
        });
    }

    public static boolean invokeIsOwnRecord(HistoryMapDetailActivity activity) {
        return activity.isOwnRecord();
    }

    /**
     * Attaches the heart-rate map to the record itself. This runs on the main thread in onCreate
     * and does nothing on the server path, where the record is not loaded yet.
     */
    private void loadHeartMap(){// 加载心率数据
        if(historyList == null){
            return;
        }
        HashMap<Long, Integer> heartMap = AccessoryHeartRate.getHeartMap(historyList.getStart_time());
        historyList.setNewHeartRate(heartMap);
    }

    /**
     * Replaces the record's equipment list with the stored extension data when any exists, and
     * saves the record.
     */
    private  void loadSportEquips(){// 加载运动装备数据
        if(historyList == null){
            return;
        }
        List<SportEquipsModel> sportEquipsModels = SportEquipsExtModel.getSportEquipsExt(historyList.getStart_time());
        if (sportEquipsModels != null && sportEquipsModels.size() > 0) {
            historyList.setSportEquips(sportEquipsModels);
            historyList.save();
        }
    }

    /**
     * While the full-screen map detail is open, back closes it and reapplies the embedded map's
     * settings instead of leaving.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (mapFragment != null && mapFragment.isDetailShown) {
                mapFragment.hideDetail();

                sportMapFragment.applyDisplaySettings();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The first back press only dismisses a showing progress dialog. Otherwise the handler is
     * cleared and set to null so pending messages and delayed UI builds are dropped before
     * finishing.
     */
    @Override
    public void onBackPressed() {
        if (isProgreessDialogShowing()) {
            dismissProgressDialog();
            return;
        } else {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("hero", "onDestroy");
        // Workers check for a null handler before posting, so clearing it here stops late
        // messages.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        // Database work runs on a new plain thread after the activity is destroyed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // For own direct records, only hide_km_card and hide_map are copied onto the
                // stored row; if no row exists, the whole record is saved.
                if (historyList != null && isOwnRecord() && !isSharedRecord) {
                    List<HistoryList> lists = DataSupport.where("start_time = ?", historyList.getStart_time()).find(HistoryList.class);
                    if (lists != null && lists.size() > 0) {
                        HistoryList historyList1 = lists.get(0);
                        historyList1.setHide_km_card(historyList.getHide_km_card());
                        historyList1.setHide_map(historyList.getHide_map());
                        historyList1.save();
                    } else {
                        historyList.save();
                    }
                }

                // 不是自己的记录时删除 gps 表数据
                boolean equals = !invokeIsOwnRecord(HistoryMapDetailActivity.this);
                if (equals) {
                    if (historyList != null) {
                        int delete = DataSupport.deleteAll(GpsPoints.class, "start_time = ?", historyList.getStart_time());
                        Logger.error("hero", "  删除不是自己的gps点位数据  " + delete);
                    }
                }
            }
        }).start();
    }

    public static void invokeInitData(HistoryMapDetailActivity activity) {
        activity.initData();
    }

    public static void invokeShowCheatDialog(HistoryMapDetailActivity activity) {
        activity.showCheatDialog();
    }

    public static void invokeLoadSportDetail(HistoryMapDetailActivity activity) {
        activity.loadSportDetail();
    }

    public static void invokeSetupShareButtons(HistoryMapDetailActivity activity) {
        activity.setupShareButtons();
    }

    public static void invokeSetupDetailViews(HistoryMapDetailActivity activity) {
        activity.setupDetailViews();
    }

    // 分享
    public static void invokeShowShareDialog(HistoryMapDetailActivity activity) {
        activity.showShareDialog();
    }

    public static boolean invokeIsMapReady(HistoryMapDetailActivity activity) {
        return activity.isMapReady;
    }

    /**
     * Binds the cadence list to the curve view and schedules a snapshot of it 500 ms later. Debug
     * builds use a fixed sample instead.
     */
    private void setupCurveView() {
        curveView = (MileageCurveView) findViewById(R.id.detail_indoor_step_curve_view);
        long[] cadences = CommonUtil.parseLongArray(historyList.getCadences());
        // 允许加载假数据
        if (Constans.isDebug) {
            cadences = CommonUtil.parseLongArray("80,60,120,100,200,300,160,123,110");
        }
        // Fewer than two cadence values cannot draw a curve, so the view is hidden but still takes
        // up its space.
        if (cadences == null || cadences.length <= 1) {
            curveView.setVisibility(View.INVISIBLE);
        } else {
            curveView.setLongData(cadences,false);
            curveView.setIsdrawGradient(true);
            curveView.isHideY=true;
            curveView.setVisibility(View.VISIBLE);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                invokeCaptureCurveSnapshot(HistoryMapDetailActivity.this);
            }
        },500);
    }

    /**
     * Called when the map has loaded; the route picture handling is in onMapDataLoadedNew.
     */
    @Override
    public void onMapLoaded(MapHelper mapHelper) {
        onMapDataLoadedNew(mapHelper);
    }

    // 地图加载完成后生成路线快照并更新
    private void onMapDataLoadedNew(MapHelper mapHelper) {
        Logger.error("map", "HistoryMapDetailActivity   onMapLoaded  " + historyList.getLocus_url() + "  " + historyList.getLocalpic2());
        // Only own records without a locus_url are handled: with no local picture the map is
        // snapshotted and saved, otherwise the stored picture is uploaded.
        if (historyList != null && isOwnRecord()) {
            if (TextUtils.isEmpty(historyList.getLocus_url())) {
                if (TextUtils.isEmpty(historyList.getLocalpic2())) {

                    // The snapshot comes from MapUtil as an Observable; saveCapture writes, stores
                    // and uploads it.
                    Observable<String> observable = MapUtil.observeSnapshot(this, 220, mapHelper);
                    saveCapture(observable, historyList);


                } else {
                    // A local picture that exists but has no locus_url is uploaded again every
                    // time the map loads.
                    HistoryList list = historyList;
                    // 上传一次
                    HistoryManager.uploadLocusPic(list, list.getLocalpic2(), HistoryMapDetailActivity.this);
                    EventBus.getDefault().post(new UserEvent(2023, historyList));
                }
            }
        }
    }

    // 快照生成
    private void captureCurveSnapshot() {
        // Only own indoor records with a curve view and no stored picture are captured.
        if (isNotIndoor()) {
            return;
        }
        if (curveView == null) {
            return;
        }
        if (historyList == null) {
            return;
        }
        if (!isOwnRecord()) {
            return;
        }

        // Any non-null localpic2 returns here, so only a null value reaches the capture below.
        if(historyList.getLocalpic2() != null){
            return;
        }

        if (TextUtils.isEmpty(historyList.getLocalpic2())) {
            Observable<String> observable = captureViewAsync(curveView);
            saveCapture(observable, historyList);
        } else {
            // 上传一次
            HistoryList list = historyList;
            HistoryManager.uploadLocusPic(list, list.getLocalpic2(), HistoryMapDetailActivity.this);
            EventBus.getDefault().post(new UserEvent(2023, historyList));
        }

    }

}
