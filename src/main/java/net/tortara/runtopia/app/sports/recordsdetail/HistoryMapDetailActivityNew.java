/*
 * Shows the detail page for one workout record, a GPS run (sports type 0) or an indoor run (type
 * 1), read from the local LitePal database or fetched from the server. onCreate picks the source
 * from intent extras, then postInitTasks runs initView, loadSportData, addFragments and
 * setupScrollView in that order. Worker threads load points and report back through mHandler,
 * whose map message starts initData to derive splits, paces and elevations into public fields.
 * Poster and camera sharing store a step in storageAction, request storage permission, and
 * continue in onStoragePermissionGranted and onActivityResult. Back and destroy null mHandler, so
 * background work stops posting UI steps.
 */
package net.tortara.runtopia.app.sports.recordsdetail;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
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
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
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
import net.tortara.runtopia.app.sports.service.HistoryManager;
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
import net.tortara.runtopia.lib.common.util.socialmedia.ShareService;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetStatusObjCallBack;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.http.WeakCallBack;
import net.tortara.runtopia.lib.http.task.sport.GetGpsDetailTask;
import net.tortara.runtopia.lib.map.GGMapHelper;
import net.tortara.runtopia.lib.map.MapHelper;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.HistoryShoeRecord;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.grade.GradeAfterSport;
import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.sport.HistoryListDetail;
import net.tortara.runtopia.lib.model.sport.SportEquipsExtModel;
import net.tortara.runtopia.lib.model.sport.SportEquipsModel;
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
public class HistoryMapDetailActivityNew extends BaseCompatActivity implements MapHelper.SimpleMapReadyCallBack{

    public static final String TAG = "HistoryMapDetailActivityNew";
    /**
     * Divisor that setupShareBar applies to the screen width, less both side margins, to get
     * mapPixelWidth.
     */
    public static final float PIXEL_RATIO = 2.4285715f;
    /**
     * A result with this code and result code 555 shows the photo and continues to the common
     * share screen; the alternate camera mode uses request code 12 instead and only shows the
     * photo.
     */
    public static final int REQUEST_CAPTURE = 1; // 相机请求码
    public static final String EXTRA_TRANS_BEAN = "transBean";
    /**
     * Sent once GPS points are in gpsPoints, from loadSportData or fetchGpsDetail; the handler
     * passes them to the map and starts initData on a new thread.
     */
    public static final int MSG_SHOW_MAP = 11;
    public static final String EXTRA_IS_HIDE_MAP = "isHideMap"; //是否隐藏地图
    public static final int MSG_SHOW_PROGRESS = 12;
    public static final String EXTRA_TRANS_ROUTE_ID = "transRouteId"; //运动id
    /**
     * Request code for the post-feed screen opened by openPostFeed; an OK result posts the sport
     * feed item in handleFeedShareResult.
     */
    public static final int REQUEST_FEED = 2;
    /**
     * Request code for the common share screen; result code 43 carries share_photo_url on to the
     * post-feed screen.
     */
    public static final int REQUEST_SHARE = 3;
    /**
     * Values for the storageAction argument of prepareCameraRequest; onStoragePermissionGranted
     * treats 1 as poster, 2 as camera and 3 as map snapshot followed by camera.
     */
    public static final int MODE_DEFAULT = 1;
    public static final int MODE_SECOND_STEP = 2;
    public static final int MODE_THIRD_STEP = 3;

    /**
     * Current share or share-and-delete dialog; most HistoryShareAction handlers dismiss it first,
     * so it must be set before any of them runs.
     */
    public Dialog shareDialog;
    public Context activityContext;
    public View dimmingView;
    public ViewStub mapViewStub;
    public Toolbar toolbar;
    public NestedScrollView scrollView;
    /**
     * Facebook SDK callback manager; onActivityResult hands every result to it after the
     * activity's own routing.
     */
    public CallbackManager callbackManager;
    /**
     * Heart-rate samples keyed by a long, loaded from local storage or the server detail; written
     * on worker threads.
     */
    public HashMap<Long, Integer> heartRateMap;
    public List<GpsPoints> gpsPoints; //跑步的gps点
    /**
     * Looked up after the map ViewStub is inflated in initView's posted runnable; it stays null
     * for indoor records and until that runnable has run.
     */
    public HistoryMapFragment mapFragment;
    public SportAchievementFragment achievementFragment;
    public SportDialyFragment dailyFragment;
    public SportMapFragment sportMapFragment;
    public SportSplitFragment splitFragment;
    public UserInfo transUserInfo; //对方的头像昵称
    /**
     * The record being shown; nearly every method reads it, and fetchGpsDetail creates it from the
     * server summary when nothing local exists.
     */
    public HistoryList historyList;
    public MileageCurveView curveView;
    public ScrollViewIncludeViewPager scrollViewPager;
    public SportActionBar actionBar;
    public AlertDialog cheatDialog;
    public boolean isCompleteFlow; //是否为完整流程标记
    /**
     * Sized total_time / 60 + 1 in initData; for example a 150 second run gives three slots.
     */
    public float[] kmSplitTimes; // 每分钟结束时的累计距离
    /**
     * pace_per_m split on commas by storePaceSplits; parsePacePerMinute reads the entries
     * containing a decimal point from here, so storePaceSplits must run before initData.
     */
    public String[] pacePerMeterParts;
    public long routeId; //运动记录标识符
    public ViewStub dimViewStub;
    public List<HistoryShoeRecord> shoeRecords; //跑步运动使用的跑鞋
    /**
     * Set in onCreate: true only when the intent carries both startTime and userId and a user is
     * signed in. Remote records skip saving points and shoes locally, the cheat dialog, and
     * outdoor scroll handling.
     */
    public boolean isRemoteHistory;
    public boolean hideMap;//地图是否隐藏
    public boolean hasPendingResult;
    public String userId;// 用户标志
    public String startTime; // 运动起始时间
    public String fromSource;
    public String unitLabel; //单位标签说明
    public int mapPixelWidth; //分享地图像素宽度，高度就是这个尺寸（正方形）
    public Handler mHandler;
    public int averageElevation;
    public int splitDistanceMeters;
    /**
     * Handler message 100. The failure paths of fetchGpsDetail also send 100, so they too show the
     * delete notice and close the page one second later.
     */
    public final int deleteMsgCode = 100;
    public String photoUrl = null;
    /**
     * Holds a camera photo URL when dailyFragment did not exist yet as the result arrived.
     */
    public String pendingPhotoUrl = null;
    /**
     * Time of the last accepted share-dialog request, compared against for the 500 ms debounce.
     */
    public long lastClickTime = 0;
    /**
     * Scroll offset in pixels that decides whether the map switches show; at exactly this offset
     * neither branch of the scroll listener fires.
     */
    public int scrollThreshold = 50;
    /**
     * These four lists are refilled by initData from the points whose pace passes the filter;
     * elevations drops zero values, so it can be shorter than paces.
     */
    public List<Double> elevations = new ArrayList<>();//海拔
    public List<Double> paces = new ArrayList<>();//配速
    public List<Float> distancesToPoint = new ArrayList<>();
    public List<GpsPoints> drawPoints = new ArrayList<>();
    /**
     * Inclusive pace bounds for initData's filter; points outside them are left out of the chart
     * lists, the extremes and the ascent totals.
     */
    public int maxPace = 1800;
    public int minPace = 20;
    public double totalDistance = 0;
    public double totalTime = 0;
    public double maxPaceValue = 0;
    /**
     * After initData, the smallest in-range pace, seeded from the second point's pace.
     */
    public double lastPace = 0;
    public double minElevation = 0;
    public double maxElevation = 0;
    public double lastElevation = 0;
    /**
     * Sum of positive elevation steps between accepted points; totalDescent sums the negative
     * steps, so it is zero or below.
     */
    public double totalAscent = 0;
    public double totalDescent = 0;
    /**
     * When the full-screen map closes, the sport map fragment reapplies its display settings, as
     * onKeyDown does when back closes the map detail.
     */
    public HistoryMapFragment.MapCloseListener mapCloseListener = new HistoryMapFragment.MapCloseListener() {
        @Override
        public void onCloseMap() {
            sportMapFragment.applyDisplaySettings();
        }
    };
    /**
     * Per-split paces, filled either by parsePacePerMinute from pace_per_m values divided by 60,
     * or by initData's split loop when isShortRun is set.
     */
    public ArrayList<Double> kmPaces = new ArrayList<>();
    /**
     * Set for runs under 3000 m, or when pace_per_m has the wrong entry count; it selects the
     * GPS-based split loop in initData.
     */
    public boolean isShortRun = false;
    /**
     * Set by onMapReady; from then on the bottom share sheet also offers route sharing.
     */
    public boolean mapReady = false;
    public volatile boolean isNormalCameraMode = true; // 用来标志不同流程下是否打开普通相机
    // 存储权限通过后的动作 1：海报 2：相机 3：截图后再走相机流程
    public volatile int storageAction = 2;

    /**
     * Derives splits, per-minute distances, paces and elevations from gpsPoints; it runs on a
     * worker thread started by MSG_SHOW_MAP, and message 13 then refreshes the fragments. Only the
     * four chart lists are cleared here. Indoor records only parse the per-km paces.
     */
    private void initData() {
        elevations.clear();
        paces.clear();
        distancesToPoint.clear();
        drawPoints.clear();
        if (historyList.getSports_type() == 0) {
            if (gpsPoints == null || gpsPoints.isEmpty()) return; //没有gps点直接返回
            // One slot per whole minute plus one: total_time 150 gives 150 / 60 = 2, then 3 slots.
            // The last slot receives the final distance when the loop reaches the last point.
            int size = (int) (historyList.getTotal_time() / 60);
            size++;
            if (size > 0) {
                kmSplitTimes = new float[size];
            }
            // lastPace starts from the second point because fetchGpsDetail sets no pace on the
            // first one; it ends as the smallest in-range pace.
            if (gpsPoints.size() > 1) {
                lastPace = gpsPoints.get(1).getPace();
            }
            // Elevation extremes and the ascent baseline start from the first point, even if its
            // pace later falls outside the filter.
            minElevation = gpsPoints.get(0).getElevation();
            lastElevation = gpsPoints.get(0).getElevation();
            Logger.warn("huan", "gpsPointses个数:" + gpsPoints.size());
            long lastTime = 0;

            // singleTime and dis buffer the current short-run split; firstMinTime marks the start
            // of the current minute for kmSplitTimes and j indexes that array. This local
            // totalDistance shadows the field of the same name.
            double singleTime = 0;
            float dis = 0;
            double averageElevationSum = 0;
            float totalDistance = 0;
            double paceMeter = 1000;
            long firstMinTime = 0;
            int j = 0;
            // Runs under 3000 m use 200 m splits from the points. Longer runs take per-km paces
            // from pace_per_m; if its entry count is wrong, parsePacePerMinute sets isShortRun and
            // the loop below computes 1000 m splits instead, e.g. 5300 m with four entries.
            if (historyList.getTotal_length() < 3000) {
                paceMeter = 200;
                splitDistanceMeters = 200;
                isShortRun = true;
            } else {
                splitDistanceMeters = 1000;
                parsePacePerMinute();
            }
            for (int i = 0; i < gpsPoints.size(); i++) {
                GpsPoints gpsPoint = gpsPoints.get(i);
                GpsPoints gpsPoint1 = null;
                if (i > 0) {
                    gpsPoint1 = gpsPoints.get(i - 1);
                }
                double pace = gpsPoint.getPace();
                double elevation = gpsPoint.getElevation();
                totalDistance += gpsPoint.getDistance();
                Logger.warn("huan", "pace:" + pace + " i=" + i + " maxPace=" + maxPace + " minPace=" + minPace);
                // Timestamps are ISO strings parsed to milliseconds; the first point seeds both
                // clocks.
                long time = CommonUtil.parseIsoDateToMillis(gpsPoint.getTime_stamp());
                if (firstMinTime == 0) {
                    firstMinTime = time;
                }
                if (lastTime == 0) {
                    lastTime = time;
                }
                if (isShortRun) {
                    // gpsPoint1 is set from index 1 on, so the point at index 1 sees a pause on
                    // index 0. After a pause the clock restarts without adding the gap or
                    // that point's distance.
                    if (gpsPoint1 != null && gpsPoint1.isPause()) {
                        // 暂停后的点重新计时
                        lastTime = time;
                    } else {
                        if (!isKmStonePoint(gpsPoint)) {
                            dis += gpsPoint.getDistance();
                            // The long division drops fractions, so a 1500 ms gap adds 1 second.
                            // Milestone points add neither distance nor time and leave lastTime
                            // alone, so their gap is counted with the next regular point.
                            singleTime += (time - lastTime) / 1000;
                            lastTime = time;
                        }
                        // Emits as many splits as the buffered distance covers, prorating the
                        // time: with paceMeter 200, dis 250 and singleTime 60, split is 200 / 250
                        // * 60 = 48 s, pace is (48 / 60) / 0.2 = 4.0 minutes per km, and 50 m and
                        // 12 s carry over.
                        while (dis >= paceMeter) {
                            double split = paceMeter / dis * singleTime;
                            double pacePerKm = paceMeter > 0 ? ((split / 60) / (paceMeter / 1000)) : 0;
                            kmPaces.add(pacePerKm);
                            dis -= paceMeter;
                            singleTime -= split;
                        }
                    }

                }
                // Once more than 60 s have passed since the last mark, the cumulative distance
                // goes into the next slot and the mark moves to this point, so a long gap fills
                // only one slot.
                if (time - firstMinTime > 60 * 1000) {
                    if (j < size) {
                        firstMinTime = time;
                        kmSplitTimes[j] = totalDistance;
                        j++;
                    }
                }
                // The final point overwrites the last slot with the full distance, wherever j has
                // got to.
                if (i == gpsPoints.size() - 1) {
                    kmSplitTimes[size - 1] = totalDistance;
                }
                // The cumulative distance is stored on the point object itself and copied into
                // distancesToPoint for accepted points.
                gpsPoint.toDistance = totalDistance;
                // Only points inside the inclusive pace range feed the lists, extremes and ascent
                // totals; an elevation of 0 is kept out of elevations.
                if (pace <= maxPace && pace >= minPace) {
                    Logger.warn("huan", "pace:" + pace + " i=" + i);
                    paces.add(pace);
                    distancesToPoint.add(gpsPoint.toDistance);
                    if (elevation != 0) {
                        elevations.add(elevation);
                    }
                    drawPoints.add(gpsPoint);
                    averageElevationSum += elevation;
                    if (pace > maxPaceValue) {
                        maxPaceValue = pace;
                    }

                    if (lastPace > pace) {
                        lastPace = pace;
                    }
                    if (minElevation > elevation) {
                        minElevation = elevation;
                    }
                    if (maxElevation < elevation) {
                        maxElevation = elevation;
                    }
                    // Steps are taken between consecutive accepted points only, so a rejected
                    // point's elevation never becomes the baseline.
                    double delta = (elevation - lastElevation);
                    if (delta > 0) {
                        totalAscent += delta;
                    }
                    if (delta < 0) {
                        totalDescent += delta;
                    }
                    lastElevation = elevation;
                }


            }
            Logger.warn("huan", "要画的个数:" + drawPoints.size() + " 海拔数：" + elevations.size());
            // Zero elevations add nothing to the sum, so this is the mean of the nonzero ones;
            // with none, 0 / 0 is NaN and the int cast gives 0.
            averageElevation = (int) (averageElevationSum / (elevations.size()));
            // Unit preference 1 converts the already truncated value to feet and truncates it
            // again.
            if (CommonUtil.getUnitPreference(this) == 1) {
                averageElevation = (int) (Constans.metersToFeet(averageElevation));
            }
        } else if (historyList.getSports_type() == 1) {
            parsePacePerMinute();
        }
    }

    /**
     * Fills kmPaces from the comma-separated pace_per_m, dividing each entry by 60. The entry
     * count must equal the whole kilometres in total_length, e.g. 5300 m expects five; any other
     * count marks the run short and adds nothing. Entries with a decimal point are read from
     * pacePerMeterParts rather than parsed as integers.
     */
    private void parsePacePerMinute() {

        if (!TextUtils.isEmpty(historyList.getPace_per_m())) {
            String cadence = historyList.getPace_per_m();
            String[] dataArray = cadence.split(",");

            if (dataArray != null) {
                if (dataArray.length != (int) (historyList.getTotal_length() / 1000)) {
                    isShortRun = true;
                    return;
                }
                for (int j = 0; j < dataArray.length; j++) {
                    if (dataArray[j].contains(".")) {
                        kmPaces.add(Double.valueOf(pacePerMeterParts[j]) / 60);
                    } else {
                        kmPaces.add((double) Integer.parseInt(dataArray[j]) / 60);
                    }
                }
            }
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        // Preference 0 shows kilometres; any other value shows miles.
        if (CommonUtil.getUnitPreference(this) == 0) {
            unitLabel = getString(R.string.km);
        } else {
            unitLabel = getString(R.string.mile);
        }
        // Only GPS records get a map. Posting defers the inflation until after the current
        // postInitTasks runnable, which has by then also run loadSportData, addFragments and
        // setupScrollView.
        if (historyList.getSports_type() == 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        View mapView = mapViewStub.inflate();
                        // The map fragment is declared in the stub's layout, so it can only be
                        // found after inflate().
                        mapFragment = (HistoryMapFragment) getSupportFragmentManager().findFragmentById(R.id.mSportHistoryDetailMapuseless);
                        mapFragment.setMapReadyCallback(HistoryMapDetailActivityNew.this);
                        int height = CommonUtil.dpToPxRounded(HistoryMapDetailActivityNew.this, 345);
                        // Padding arguments are 20 dp, the screen height less 345 dp, and 345 dp.
                        mapFragment.setPadding(CommonUtil.dpToPxRounded(HistoryMapDetailActivityNew.this, 20), CommonUtil.getScreenHeight(activityContext) - height, height);
                        mapFragment.setCloseListener(mapCloseListener);
                        mapFragment.setHistoryList(historyList);
                        mapFragment.setAnchorView(mapView);
                        mapFragment.setFrontView(scrollViewPager);
                    }catch (NullPointerException e){

                    }
                }
            });

        }
    }

    /**
     * Debounced entry to the share bottom dialog: a tap within 500 ms of the last accepted one is
     * dropped, so taps at 1000 ms and 1300 ms open it once. The dialog is built only inside the
     * callback given to showLoginInfoDialog, with HistoryShareAction handling its buttons.
     */
    private void requestShareDialog() {
        long now = System.currentTimeMillis();
        // 500ms内重复点击忽略
        if (now - lastClickTime < 500) {
            return;
        }
        lastClickTime = now;
        CommonUtil.showLoginInfoDialog(this, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                shareDialog = DialogUtil.createDeleteBottomDialog(HistoryMapDetailActivityNew.this, new HistoryShareAction(), historyList);
                shareDialog.show();
            }
        });
    }

    /**
     * Indoor only: plots the record's cadence series, using a fixed sample series on an emulator.
     * A chart needs at least two values; otherwise the view turns INVISIBLE and keeps its space.
     * Half a second later saveLocalPic captures the chart as the record's image.
     */
    private void setupCurveView() {
        curveView = (MileageCurveView) findViewById(R.id.detail_indoor_step_curve_view);
        long[] newLongArray = CommonUtil.parseLongArray(historyList.getCadences());
        if (CommonUtil.isEmulator()) {
            newLongArray = CommonUtil.parseLongArray("80,60,120,100,200,300,160,123,110");
        }
        if (newLongArray != null && newLongArray.length > 1) {
            curveView.setLongData(newLongArray, false);
            curveView.setIsdrawGradient(true);
            curveView.isHideY = true;
            curveView.setVisibility(View.VISIBLE);
        } else {
            curveView.setVisibility(View.INVISIBLE);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                saveLocalPic();
            }
        }, 500);

    }

    /**
     * Requests the record detail from the server and processes it on the thread pool. With no
     * record yet, the summary fields build a new historyList and postInitTasks restarts setup; for
     * a GPS record its loadSportData finds no stored points and comes back here. Otherwise points,
     * heart rate and shoes are stored and MSG_SHOW_MAP is sent; a null detail or any failure sends
     * 100.
     */
    private void fetchGpsDetail() {
        GetGpsDetailTask task = null;
        if (isOwnHistory()) {
            // A start time on the record wins over the intent's; without either, no request is
            // made.
            if (historyList != null && !TextUtils.isEmpty(historyList.getStart_time())) {
                startTime = historyList.getStart_time();
            }
            if(TextUtils.isEmpty(startTime)){
                return;
            }
            // Own records are keyed by start time and routeId; other users' records also send
            // userId.
            task = new GetGpsDetailTask(startTime, routeId, true);
        } else {
            task = new GetGpsDetailTask(startTime, routeId, userId, true);
        }
        // The callback is not forced onto the main thread; its work is queued on ThreadPool and
        // the UI steps go through mHandler.
        task.subScribeInMainThread = false;
        task.doJsonRequest(Request.Method.GET, this, HistoryListDetail.class, new WeakCallBack(new ICallBack() {
            @Override
            public <T> void onSuccess(final T result, String resultMsg) {
                ThreadPool.getInstance().enqueue(new AsyncRunnable() {
                    @Override
                    public void asyncRun() {
                        final HistoryListDetail detail = (HistoryListDetail) result;
                        Logger.error("hero", "  详情界面 请求到 " + Thread.currentThread());
                        if (detail != null) {
                            if (historyList == null) {
                                //创建一个全新的historyList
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
                                historyList.setRoute_id(String.valueOf(routeId));
                                if (mHandler == null) return;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        postInitTasks();
                                    }
                                });
                                // Returns before reading points: this pass only builds the
                                // summary.
                                return;

                            }
                            List<GpsPoints> pointsList = new ArrayList<>();
                            gpsPoints = detail.getPoints();
                            Logger.info(TAG, "detail:" + gpsPoints);
                            // Own local records get fresh GpsPoints copies marked uploaded and
                            // saved to the database, so later visits load them locally. Each pace
                            // is the millisecond gap to the previous point divided by this point's
                            // distance, e.g. 6000 ms over 20 m gives 300; the first point keeps
                            // the default pace.
                            if (gpsPoints != null && isOwnHistory() && !isRemoteHistory) {
                                for (int i = 0; i < gpsPoints.size(); i++) {
                                    GpsPoints item = gpsPoints.get(i);
                                    GpsPoints points = new GpsPoints();
                                    points.setStart_time(detail.getStart_time());
                                    points.setLongitude(item.getLongitude());
                                    points.setLatitude(item.getLatitude());
                                    points.setIsUpload(1);
                                    points.setDistance(item.getDistance());
                                    points.setTime_stamp(item.getTime_stamp());
                                    points.setElevation(item.getElevation());
                                    points.setTag(item.getTag());
                                    // The pause flag is stored as the string form of the boolean.
                                    points.setPause("" + item.isPause());
                                    points.setKmStone(item.getKmStone());
                                    points.setStone_type(item.getStone_type());
                                    points.setStone_index(item.getStone_index());
                                    if (i > 0)
                                        points.setPace((CommonUtil.parseIsoDateToMillis(item.getTime_stamp()) - CommonUtil.parseIsoDateToMillis(gpsPoints.get(i - 1).getTime_stamp()))
                                                / item.getDistance());
                                    points.setDurationTime(item.getDurationTime());
                                    pointsList.add(points);
                                }
                                gpsPoints = pointsList;
                                Logger.error(TAG, "存储gps点:" + pointsList.toString());
                                DataSupport.saveAll(pointsList);
                            }
                            // Heart rate is kept only for own records: parsed on historyList, then
                            // saved under startTime.
                            if (!TextUtils.isEmpty(detail.getHeartRate()) && isOwnHistory()) {
                                historyList.setHeart_rate(detail.getHeartRate());
                                historyList.fetchHeartRates();
                                heartRateMap = historyList.getNewHeartRate();
                                AccessoryHeartRate.saveHeartRate(startTime, heartRateMap);
                            }
                            List<HistoryShoeRecord> list = new ArrayList<HistoryShoeRecord>();
                            // Each shoe record has its saved state cleared so saveAll inserts it
                            // as a new row, and is tagged with the start time's hash, the key
                            // loadSportData queries by.
                            for (int j = 0; j < detail.getShoes_records().size(); j++) {
                                HistoryShoeRecord elem = detail.getShoes_records().get(j);
                                elem.clearSavedState();
                                elem.setStarthashcode(detail.getStart_time().hashCode());
                                list.add(elem);
                            }
                            // An empty list leaves shoeRecords unchanged; only local records
                            // persist their shoes.
                            if (list.size() > 0) {
                                shoeRecords = list;
                                if (!isRemoteHistory) {
                                    Logger.error(TAG, "保存自己的跑鞋数据--------");
                                    DataSupport.saveAll(list);
                                }
                            }
                            if (mHandler == null) return;
                            mHandler.sendEmptyMessage(MSG_SHOW_MAP);
                        } else {
                            if (mHandler == null) return;
                            mHandler.sendEmptyMessage(100);
                        }
                    }
                });


            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showShortToast(HistoryMapDetailActivityNew.this, R.string.net_error);
                // A null mHandler means the page is already closing, so the method returns before
                // dismissing the dialog.
                if (mHandler == null) return;
                mHandler.sendEmptyMessage(100);
                dismissProgressDialog();
            }

            @Override
            public <T> void onDataError(T data, String statusMsg) {
                if (mHandler == null) return;
                mHandler.sendEmptyMessage(100);
                dismissProgressDialog();
            }
        }));
    }

    /**
     * Second setup stage, run once historyList exists, from onCreate or after fetchGpsDetail built
     * the record. The completion flow (complete extra) shows the login prompt with an empty
     * callback. After 50 ms it runs initView, loadSportData, addFragments and setupScrollView in
     * this order; setupScrollView relies on the action bar built in onCreate.
     */
    private void postInitTasks() {
        isCompleteFlow = getIntent().getBooleanExtra("complete", false);
        if (isCompleteFlow) {
            CommonUtil.showLoginInfoDialog(this, new CommonUtil.OnUnAnonymous() {
                @Override
                public void doWhenUnAnonymous() {
                }
            });
        }
        if (mHandler == null) return;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initView();
                loadSportData();
                addFragments();
                setupScrollView();
            }
        }, 50);
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // Main-thread dispatcher for messages 11 (points ready), 12 (progress), 13 (derived data
        // ready), 14 (ignored) and 100 (notice, then close). onBackPressed and onDestroy remove
        // its messages and null the field.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_SHOW_MAP) {

                    // GPS records pass the points and current hide-map flag to the map, which
                    // expects initView's posted runnable to have set mapFragment. A
                    // sportMapFragment created here is reused by addFragments.
                    if (historyList.getSports_type() == 0) {
                        if (sportMapFragment == null) {
                            sportMapFragment = new SportMapFragment();
                        }
                        historyList.setHide_map(hideMap?1:0);
                        mapFragment.setMapData(gpsPoints, historyList);
                    }

                    // initData runs off the main thread; the local copy of mHandler keeps a
                    // concurrent onDestroy, which nulls the field, from landing between the check
                    // and the send.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            initData();
                            Handler handler = mHandler;
                            if (handler == null) return;
                            handler.sendEmptyMessage(13);

                        }
                    }).start();
                    dismissProgressDialog();
                    // Only own, local records can show the cheat warning.
                    if (isOwnHistory() && !isRemoteHistory) {
                        showCheatDialog();
                    }
                } else if (msg.what == MSG_SHOW_PROGRESS) {
                    showProgreessDialog("", true);
                } else if (msg.what == 13) {
                    // Message 13 reloads the split and sport map fragments only if they are
                    // already attached.
                    if (splitFragment != null && splitFragment.isAdded()) {
                        splitFragment.setData();
                    }
                    if (sportMapFragment != null && sportMapFragment.isAdded()) {
                        sportMapFragment.computePaceRange();
                        sportMapFragment.updatePaceTexts();
                    }
                } else if (msg.what == 14) {

                } else if (msg.what == deleteMsgCode) {
                    // Shows the delete notice and finishes one second later; the delayed finish is
                    // removed if the handler's messages are cleared first.
                    ToastUtils.showShortToast(activityContext, R.string.blast_detail_delete_notify);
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
     * Third setup step: finds the scroll view, sets up the share bar and upload button, then
     * styles the page by type. Indoor records get the dark background and cadence chart. Outdoor
     * remote records stop here, skipping both the scroll listener and the first-visit auto-scroll.
     */
    private void setupScrollView() {
        scrollView = (NestedScrollView) findViewById(R.id.sv_sport_detail_scrollview);
        setupShareBar();
        setupUploadButton();
        if (!isOutdoorSport()) {
            findViewById(R.id.complete_mainly).setBackgroundColor(getResources().getColor(R.color.c34343e));
            setupCurveView();
        } else {
            if (isRemoteHistory) {
                return;
            }
            // Scrolling past scrollThreshold hides the map switches and scrolling back shows them;
            // scrollY 120 hides, 10 shows, 50 does nothing.
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (sportMapFragment != null) {
                        if (scrollY - scrollThreshold > 0) {
                            sportMapFragment.hideSwitches();
                        } else if (scrollY - scrollThreshold < 0) {
                            sportMapFragment.showSwitches();
                        }
                    }
                }
            });
        }

        // On the first visit ever, the page scrolls to the bottom once layout is done. The
        // listener removes itself on its first pass and rechecks the flag; 600 ms later the flag
        // is stored and the scroll runs.
        if (!SharePreUtil.getInstance(getApplicationContext()).hasOpenedNewHistoryDetail()) {
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (!SharePreUtil.getInstance(getApplicationContext()).hasOpenedNewHistoryDetail()) {
                        scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SharePreUtil.getInstance(getApplicationContext()).setViewNewHistortyDetailStatus(true);
                                scrollView.fullScroll(View.FOCUS_DOWN);

                            }
                        }, 600);
                    }

                }
            });
        }
    }

    /**
     * 添加fragment
     */
    private void addFragments() {
        // Adds the sport map, achievement and split fragments to one container in that order,
        // creating any missing one. The achievement route id is the intent's routeId for remote
        // records and the record's own otherwise; OnUserEvent updates it later.
        // commitAllowingStateLoss lets this delayed commit go through even after state has been
        // saved.
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (sportMapFragment == null) {
            sportMapFragment = new SportMapFragment();
        }
        if (achievementFragment == null) {
            achievementFragment = new SportAchievementFragment();
            if (historyList != null) {
                if (isRemoteHistory) {
                    achievementFragment.setRouteId(routeId);
                } else {
                    achievementFragment.setRouteId(historyList.getRouteIdLongValue());
                }
                achievementFragment.setFromFeed(isRemoteHistory);
            }
        }
        if (splitFragment == null) {
            splitFragment = new SportSplitFragment();
        }
        transaction.add(R.id.sport_detail_fragment_container, sportMapFragment);
        transaction.add(R.id.sport_detail_fragment_container, achievementFragment);
        transaction.add(R.id.sport_detail_fragment_container, splitFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Opens the signed-in user's own feed, falling back to locally stored user info; with neither,
     * nothing opens.
     */
    private void openMyFeed() {
        UserInfo info = MyApplication.getUserInfo();
        if (info == null) {
            info = UserUtil.getLocalUserInfo();
        }
        if (info != null) {
            FollowUser followUser = new FollowUser();
            followUser.setAvatar(info.getAvatar());
            followUser.setUser_id(info.getUser_id());
            followUser.setNick(info.getNick());
            followUser.setBack_ground(info.getBack_ground());
            followUser.setGender(info.getGender());
            MyFeedActivity.start(activityContext, followUser);
        }
    }

    private void setupShareBar() {
        // Example: a 1080 px screen with a 42 px margin gives (1080 - 84) / 2.4285715 ≈ 410 px,
        // which buildDataCardItem uses as both width and height.
        mapPixelWidth = (int) (((CommonUtil.getScreenWidth(this) - getResources().getDimensionPixelSize(R.dimen.common_17_5) * 2) / PIXEL_RATIO));
        // With sharing hidden, the bottom share bar and the padding reserved for it go away; for a
        // cheat record the top button becomes a delete button that opens the share-and-delete
        // dialog.
        if (isShareHidden()) {

            scrollView.setPadding(0, 0, 0, 0);
            findViewById(R.id.ll_sport_share_your_run).setVisibility(View.GONE);
            if (historyList.isCheat()) {
                actionBar.setShareImgRes(R.drawable.btn_delete_selector_black);
                actionBar.setShareClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showShareDialog();
                    }
                });
            }
        } else {
            // Otherwise the top button opens the share dialog, and the bottom bar offers camera,
            // data card and, once the map has loaded, route sharing; the padding keeps content
            // clear of that bar.
            actionBar.setShareClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestShareDialog();
                }
            });
            scrollView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.common_57));
            findViewById(R.id.ll_sport_share_your_run).setVisibility(View.VISIBLE);
            TextView shareYourRun = findViewById(R.id.tv_sport_share_your_run);
            shareYourRun.setVisibility(View.VISIBLE);
            shareYourRun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackAction("跑步完成页", "点击分享");
                    //地图加载完成时多展示路线分享
                    if (mapReady) {
                        DialogUtil.showActionSheetItems(activityContext, buildCameraItem(), buildSportsLogItem(), buildDataCardItem());
                    } else
                        DialogUtil.showActionSheetItems(activityContext, buildCameraItem(), buildDataCardItem());
                }
            });
        }
    }

    /**
     * Shows a warning for flagged records: types 2, 3, and 4 or 5 choose the first line, followed
     * by two fixed lines; type 0 and other values show nothing. Once created the dialog stays in
     * cheatDialog, so repeated calls, such as from OnUserEvent, do not show it again.
     */
    private void showCheatDialog() {
        if (historyList != null && historyList.cheatType() != 0) {
            if (cheatDialog == null) {
                int msgResId = 0;
                switch (historyList.cheatType()) {
                    case 2:
                        msgResId = R.string.runtopia_v320_16;
                        break;
                    case 3:
                        msgResId = R.string.runtopia_v320_15;
                        break;

                    case 4:
                    case 5:
                        msgResId = R.string.runtopia_v320_17;
                        break;
                    default:
                        break;
                }
                if (msgResId == 0) {
                    return;
                }
                String tips = getString(msgResId) + "\n" + getString(R.string.runtopia_v320_18) + "\n"
                        + getString(R.string.runtopia_v320_19);
                cheatDialog = new AlertDialog(this, null, tips, getString(R.string.traninggetit),
                        R.drawable.ic_cheat_sport_details);
                cheatDialog.show();
            }
        }
    }

    /**
     * Own records not yet uploaded (isUpload 0) turn the top-bar button into a retry-upload
     * button; anything else hides it. It runs after setupShareBar, so its show or hide decides the
     * button.
     */
    private void setupUploadButton() {
        if (historyList != null && historyList.getIsUpload() == 0 && isOwnHistory()) {
            actionBar.setShareListeners(null, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SportManager.getInstance().retryUpload(historyList.getStart_time(), HistoryMapDetailActivityNew.this);
                }
            });
            actionBar.setShareImgRes(R.drawable.ic_sport_upload);
            actionBar.showShareButton();
        } else {
            actionBar.hideShareButton();
        }
    }

    /**
     * For own indoor records only, captures the cadence chart once as the record's localpic2
     * image; a record that already holds a path is left alone. subscribeScreenshot then stores,
     * uploads and announces it.
     */
    private void saveLocalPic() {
        if (isOutdoorSport() || curveView == null || historyList == null || !isOwnHistory())
            return;
        String path = historyList.getLocalpic2();
        if (path != null) {
            return;
        }
        if (TextUtils.isEmpty(historyList.getLocalpic2())) {
            subscribeScreenshot(createScreenshotObservable(curveView), historyList);
        } else {
            HistoryManager.uploadLocusPic(historyList, historyList.getLocalpic2(), HistoryMapDetailActivityNew.this);
            EventBus.getDefault().post(new UserEvent(2023, historyList));
        }

    }

    /**
     * Type 17 carries an updated HistoryList; when its start time matches this record, the route
     * id, upload flag and cheat type are copied in and the cheat dialog, share bar, upload button,
     * map warning and achievement route id are refreshed.
     */
    @Override
    public void OnUserEvent(UserEvent userEvent) {
        Logger.error(TAG, "OnUserEvent>>>>Outside>>>>" + userEvent.getType());
        if (userEvent.getType() == 17) {
            Object object = userEvent.getExtra();
            if (object instanceof HistoryList) {
                HistoryList hl = (HistoryList) object;
                if (historyList != null && historyList.getStart_time().equals(hl.getStart_time())) {

                    historyList.setRoute_id(hl.getRoute_id());
                    historyList.setIsUpload(hl.getIsUpload());
                    historyList.setCheatType(hl.cheatType());
                    showCheatDialog();
                    setupShareBar();
                    setupUploadButton();

                    if (sportMapFragment != null) {
                        sportMapFragment.updateWarning(historyList);
                    }
                    if (achievementFragment != null) {
                        if (isRemoteHistory) {
                            achievementFragment.setRouteId(routeId);
                        } else {
                            achievementFragment.setRouteId(historyList.getRouteIdLongValue());
                        }
                        achievementFragment.setFromFeed(isRemoteHistory);

                    }
                }
            }
        }
    }

    @Override
    public void dimActivity(boolean bDim) {

        super.dimActivity(bDim);

        if (dimmingView == null) {
            dimmingView = dimViewStub.inflate();
        }
        if (bDim)
            dimmingView.setVisibility(View.VISIBLE);
        else
            dimmingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CAPTURE == requestCode && resultCode == 555) {
            String url = data.getStringExtra("photo_url");
            Logger.debug("map", "pic url=" + photoUrl);
            if (dailyFragment != null) {
                dailyFragment.showPicture(url);
            } else {
                pendingPhotoUrl = url;
            }
            handleCameraResult(requestCode, resultCode, data);
        } else if (12 == requestCode && resultCode == 555) {
            String url = data.getStringExtra("photo_url");
            Logger.debug("map", "pic url=" + photoUrl);
            if (dailyFragment != null) {
                dailyFragment.showPicture(url);
            }
        } else if (REQUEST_SHARE == requestCode && resultCode == 43) {
            handleShareResult(requestCode, resultCode, data);
        } else {
            handleFeedShareResult(requestCode, resultCode, data);
            handleMyFeedResult(requestCode, resultCode, data);
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        Logger.error("hero", " 详情  " + Thread.currentThread());
        if (isProgreessDialogShowing()) {
            dismissProgressDialog();
        } else {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            finish();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCancelAnimtion = true;
        setContentView(R.layout.activity_sport_history_detail_new);
        mapViewStub = findViewById(R.id.map_viewstub);
        activityContext = this;
        callbackManager = CallbackManager.Factory.create();
        toolbar = findViewById(R.id.mToolbar);
        initActionBar2(getResources().getString(R.string.run), toolbar);
        initHandler();
        startTime = getIntent().getStringExtra("startTime");
        userId = getIntent().getStringExtra("userId");
        routeId = getIntent().getLongExtra(EXTRA_TRANS_ROUTE_ID, 0);
        transUserInfo = (UserInfo) getIntent().getSerializableExtra(EXTRA_TRANS_BEAN);
        hideMap = getIntent().getBooleanExtra(EXTRA_IS_HIDE_MAP, false);
        fromSource = getIntent().getStringExtra("from");
        if (TextUtils.isEmpty(startTime) || (TextUtils.isEmpty(userId) | MyApplication.getUserInfo() == null)) {
            isRemoteHistory = false;

            historyList = (HistoryList) getIntent().getSerializableExtra("historyList");
            if (historyList == null) {
                List<HistoryList> historyLists = DataSupport.where("route_id = ?", String.valueOf(routeId))
                        .find(HistoryList.class);
                if (historyLists != null && historyLists.size() > 0)
                    historyList = historyLists.get(0);
            } else {
                List<HistoryList> historyLists = DataSupport.where("start_time = ?", historyList.getStart_time())
                        .find(HistoryList.class);
                if (historyLists != null && historyLists.size() > 0)
                    historyList = historyLists.get(0);
            }
            // Without a record the page stays empty and the loaders below are skipped too.
            if (historyList == null) return;
            checkRatingPrompt(historyList);
            postInitTasks();
        } else {
            isRemoteHistory = true;
            if (isOwnHistory()) {
                List<HistoryList> historyLists = DataSupport.where("start_time = ?", startTime)
                        .find(HistoryList.class);
                if (historyLists != null && historyLists.size() > 0) {
                    historyList = historyLists.get(0);
                    postInitTasks();
                } else {
                    fetchGpsDetail();
                }
            } else {
                showProgreessDialogNoTouch("", true);
                fetchGpsDetail();

            }

        }

        // These run whether or not the record exists yet; loadHeartRates and loadEquipments return
        // at once on a null record, and handleTrainingFinish reads only the intent.
        loadHeartRates();
        handleTrainingFinish();
        checkPbAndMedals();
        loadEquipments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("hero", "onDestroy");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (historyList != null && isOwnHistory() && !isRemoteHistory) {

                    List<HistoryList> historyLists = DataSupport.where("start_time = ?", historyList.getStart_time())
                            .find(HistoryList.class);
                    if (historyLists != null && historyLists.size() > 0) {
                        historyLists.get(0).setHide_km_card(historyList.getHide_km_card());
                        historyLists.get(0).setHide_map(historyList.getHide_map());
                        historyLists.get(0).save();
                    } else
                        historyList.save();
                }
            }
        }).start();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mapFragment != null && mapFragment.isDetailShown) {
                mapFragment.hideDetail();
                sportMapFragment.applyDisplaySettings();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMapReady(MapHelper mapHelper) {
        mapReady = true;
        if (historyList != null && isOwnHistory()) {
            if (TextUtils.isEmpty(historyList.getLocus_url())) {
                if (TextUtils.isEmpty(historyList.getLocalpic2())) {
                    subscribeScreenshot(MapUtil.observeSnapshot(this, 220, mapHelper), historyList);
                } else {
                    HistoryManager.uploadLocusPic(historyList, historyList.getLocalpic2(), HistoryMapDetailActivityNew.this);
                    EventBus.getDefault().post(new UserEvent(2023, historyList));
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.error("hero", " HistoryMapDetailActivityNew onNewIntent ");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The generated dispatcher matches the request code and calls the annotated grant, denial
        // or never-ask method.
        HistoryMapDetailActivityNewPermissionsDispatcher.onRequestPermissionsResult(HistoryMapDetailActivityNew.this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.error("hero", " HistoryMapDetailActivityNew onResume ");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.error("hero", " HistoryMapDetailActivityNew onSaveInstanceState ");
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnPermissionDenied(value = {Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showDeniedForStorage() {
        Log.e("hero", "---用户拒绝给拍照的权限");
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnNeverAskAgain(value = {Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showNeverAskForStorage() {
        Log.e("hero", "---用户勾选了不再提醒");

        DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnShowRationale(value = {Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showRationaleForStorage(PermissionRequest request) {
        Log.e("hero", "---申请弹框");
        request.proceed();
    }

    /**
     * Sharing is hidden for remote records, records without a positive route id, cheat records,
     * and records not uploaded unless their source type is 1. Example: source type 2, uploaded,
     * route 55, not flagged gives shown.
     */
    private boolean isShareHidden(){
        return (historyList != null && historyList.getSource_type() != 1 && historyList.getIsUpload() != 1) || isRemoteHistory
                || historyList.getRouteIdLongValue() <= 0 || historyList.isCheat();
    }

    /**
     * Copies equipment stored for this start time onto the record and saves it; nothing changes
     * when none is stored.
     */
    private void loadEquipments() {
        if (historyList == null) return;
        List<SportEquipsModel> equips = SportEquipsExtModel.getSportEquipsExt(historyList.getStart_time());
        if (equips != null && equips.size() > 0) {
            historyList.setSportEquips(equips);
            historyList.save();

        }
    }

    /**
     * Loads the stored heart-rate map for this start time onto the record.
     */
    private void loadHeartRates() {
        if (historyList == null) return;
        HashMap<Long, Integer> loadHeartMap = AccessoryHeartRate.getHeartMap(historyList.getStart_time());
        historyList.setNewHeartRate(loadHeartMap);
    }

    /**
     * With the inTraningFinish extra and a passed record, opens the training-finish screen unless
     * the page was opened from a task card.
     */
    private void handleTrainingFinish() {
        boolean isFinishAction = getIntent().getBooleanExtra("inTraningFinish", false);
        HistoryList finishedRecord = (HistoryList) getIntent().getSerializableExtra("historyList");
        if (isFinishAction && finishedRecord != null) {
            //说明从任务卡片返回的，不弹出训练完成界面
            if (fromSource == null || !fromSource.equals("from_task_card")) {
                TrainplanFinishActivity.start(this, finishedRecord);
            }

        }
    }

    /**
     * Share-and-delete variant of the dialog, used by the cheat record's delete button and the
     * first action-bar share listener.
     */
    private void showShareDialog() {
        shareDialog = DialogUtil.createShareDeleteDialog(this, new HistoryShareAction(), historyList);
        shareDialog.show();
    }

    /**
     * Loads points or heart-rate data for the current record. GPS records read heart rate and
     * points from the database on the thread pool after a 300 ms pause; with no stored points they
     * fetch from the server, otherwise MSG_SHOW_MAP continues. Indoor records read heart rate and
     * fetch the detail only when data is missing.
     */
    private void loadSportData() {
        checkPlayServices();
        // Splits pace_per_m before initData can run, since parsePacePerMinute reads
        // pacePerMeterParts.
        storePaceSplits(historyList);
        if (!isRemoteHistory) {
            // Local records load shoes by the start-time hash that fetchGpsDetail stores them
            // under.
            shoeRecords = DataSupport.where("starthashcode = ?", "" + historyList.getStart_time().hashCode())
                    .find(HistoryShoeRecord.class);
        }
        if (historyList.getSports_type() == 0) {
            ThreadPool.getInstance().enqueue(new AsyncRunnable() {
                @Override
                public void asyncRun() {
                    heartRateMap = loadHeartMap(historyList.getStart_time());
                    Logger.error("hero", "  从数据库查询到了心率数据");
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    gpsPoints = getGpsByDefaultDBOpNew(historyList.getStart_time());
                    if (gpsPoints == null || gpsPoints.size() == 0) {
                        Logger.error("huan", "本地无gps点，从服务器拉取");
                        // Only local records get a progress dialog here; for other users' records
                        // onCreate already shows one.
                        if (!isRemoteHistory && mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showProgreessDialogNoTouch("", true);
                                }
                            });
                        }
                        fetchGpsDetail();
                    } else {
                        Logger.error("huan", "展示本地gps点:" + gpsPoints.toString());
                        if (mHandler == null) return;
                        mHandler.sendEmptyMessage(MSG_SHOW_MAP);
                    }
                }
            });

        } else if (historyList.getSports_type() == 1) {
            // Computed once before queueing, from shoeRecords as loaded above, so the worker skips
            // its fetch whenever the check below will make one.
            final boolean shoeFetchPending = needsShoeRecordFetch();
            ThreadPool.getInstance().enqueue(new AsyncRunnable() {
                @Override
                public void asyncRun() {
                    heartRateMap = loadHeartMap(historyList.getStart_time());
                    // An indoor record with no stored heart-rate data fetches the detail, unless
                    // the shoe-record fetch below already does.
                    if ((heartRateMap == null || heartRateMap.size() == 0) && !shoeFetchPending) {
                        if (mHandler != null)
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showProgreessDialog("", true);
                                    fetchGpsDetail();
                                }
                            });
                    }
                    Logger.error("hero", "  从数据库查询到了心率数据");
                }
            });
            if (needsShoeRecordFetch()) {
                showProgreessDialogNoTouch("", true);
                fetchGpsDetail();
            } else {
                dismissProgressDialog();
            }

        }

    }

    /**
     * Runs after the camera grant and rechecks the permission, showing a settings prompt if it is
     * missing. Normal mode starts the camera with REQUEST_CAPTURE and the other mode with request
     * code 12, which onActivityResult treats differently.
     */
    @NeedsPermission(value = {Manifest.permission.CAMERA})
    public void openCamera() {
        Log.e("hero", "---已有权限 开启摄像头");
        if (!PermissionUtils.hasPermission(Manifest.permission.CAMERA)) {
            DialogUtil.showPermissionDialogById(this, R.string.nopermission_camera);
        } else if (isNormalCameraMode) {
            NewCameraActivity.startCameraActivity(this, REQUEST_CAPTURE, CameraParamFactory.createFromHistory(historyList));
        } else {
            NewCameraActivity.startCameraActivity(this, 12, CameraParamFactory.createFromHistory(historyList));
        }

    }

    @OnPermissionDenied(value = {Manifest.permission.CAMERA})
    public void onCameraPermissionDenied() {
        Log.e("hero", "---用户拒绝给拍照的权限");
    }

    @OnNeverAskAgain(value = {Manifest.permission.CAMERA})
    public void onCameraPermissionNeverAsk() {
        Log.e("hero", "---用户勾选了不再提醒");
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_camera);
    }

    /**
     * An empty userId extra means the signed-in user's own record; otherwise it compares
     * numerically with the signed-in id, and a non-numeric userId throws NumberFormatException.
     */
    private boolean isOwnHistory() {
        long currentUserId = MyApplication.getUserId();
        if (TextUtils.isEmpty(userId)) return true;
        if (currentUserId != Long.valueOf(userId)) {
            return false;
        }
        return true;
    }

    /**
     * Data-card item: squares the map header to mapPixelWidth and enters the poster flow.
     */
    private DialogUtil.DialogItem buildDataCardItem() {
        DialogUtil.DialogItem item = new DialogUtil.DialogItem();
        item.title = getResources().getString(R.string.data_card);
        item.listener = new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                if (mapFragment != null) {
                    mapFragment.setHeaderSize(mapPixelWidth, mapPixelWidth);
                }
                trackAction("跑后_Poster分享_点击");
                //启动截图流程
                openPosterFlow(false);
            }
        };
        return item;
    }

    /**
     * Replaces pending image tags with the shared photo and opens the post-feed screen, whose
     * result arrives under REQUEST_FEED.
     */
    private void handleShareResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 43 && requestCode == REQUEST_SHARE) {
            MyApplication.clearPendingTags();
            MyApplication.addPendingTag(data.getStringExtra("share_photo_url"), 1);
            openPostFeed(this, data.getStringExtra("share_photo_url"), 0, REQUEST_FEED);
        }
    }

    /**
     * GPS records need the storage grant first, with storageAction 1 leading to
     * captureAndOpenPoster; indoor records hand the points to GpsDataHolder and open the poster
     * directly. With skip true only dailyFragment is ensured.
     */
    private void openPosterFlow(boolean skip) {
        if (dailyFragment == null) {
            dailyFragment = new SportDialyFragment();
        }
        if (!skip) {
            if (historyList.getSports_type() == 0) {
                prepareCameraRequest(true, 1);
            } else {
                GpsDataHolder.getInstance().setGpsPoints(gpsPoints);
                PosterActivity.start(this, historyList, 1);
            }
        }
    }

    private boolean needsShoeRecordFetch() {
        // 没有跑鞋记录且来源类型为2或3时需要从服务器拉取
        return (shoeRecords == null || shoeRecords.size() == 0)
                && (historyList.getSource_type() == 2 || historyList.getSource_type() == 3);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @NeedsPermission(value = {Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onStoragePermissionGranted() {
        Log.e("PermissionCheck", "---拿到了存储权限");
        if (!PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
        } else if (storageAction == 3) {
            showProgreessDialog("", true);
            captureSnapshotAndShow();
        } else if (storageAction == 2) {
            HistoryMapDetailActivityNewPermissionsDispatcher.requestCameraWithCheck(this);
        } else if (storageAction == 1) {
            captureAndOpenPoster();
        }
    }

    private HashMap<Long, Integer> loadHeartMap(String startTime) {
        return AccessoryHeartRate.getHeartMap(startTime);
    }

    /**
     * Opens the map detail on the sport map page; it expects mapFragment to be set, so it suits
     * GPS records only.
     */
    public void showSportMapFragment() {
        mapFragment.showDetail(SportMapFragment.class.getSimpleName());
    }

    /**
     * Request 11 is the post-sport screen started from HistoryShareAction; an OK result (-1) opens
     * the user's feed.
     */
    private void handleMyFeedResult(int requestCode, int resultCode, Intent data) {
        Logger.error(TAG, "handleMyNewFeedResult>>");
        if (resultCode == -1 && 11 == requestCode) {
            openMyFeed();
        }
    }

    /**
     * Route-share item, offered once the map is ready; it opens the debounced share dialog.
     */
    private DialogUtil.DialogItem buildSportsLogItem() {
        DialogUtil.DialogItem item = new DialogUtil.DialogItem();
        item.title = getResources().getString(R.string.sports_log);
        item.listener = new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                trackAction("跑后_路线分享_点击");
                requestShareDialog();
            }
        };
        return item;
    }

    /**
     * Shows progress, snapshots the map split-style into localpic2, then hides progress and opens
     * the poster screen with the points in GpsDataHolder. No scheduler is set, so the capture
     * starts on the calling thread and the action runs where the capture callback delivers.
     */
    public void captureAndOpenPoster() {
        showProgreessDialog("", true);
        Observable.create(new Observable.OnSubscribe<HistoryList>() {
            @Override
            public void call(Subscriber<? super HistoryList> subscriber) {
                captureMapSnapshot(new iCaptureCallBack() {
                    @Override
                    public void getCapturePath(String path) {
                        historyList.setLocalpic2(path);
                        subscriber.onNext(historyList);
                    }
                }, true, false);
            }
        }).subscribe(new Action1<HistoryList>() {
            @Override
            public void call(HistoryList history) {
                dismissProgressDialog();
                GpsDataHolder.getInstance().setGpsPoints(gpsPoints);
                PosterActivity.start(HistoryMapDetailActivityNew.this, history, 1);
            }
        });
    }

    /**
     * Logs the distance in the preferred unit and splits pace_per_m into pacePerMeterParts; an
     * empty string leaves the array as it was.
     */
    private void storePaceSplits(HistoryList history) {
        float distanceKm = history.getTotal_length() / 1000.0f;
        Logger.error(TAG, "historyList  dis>>>"
                + (CommonUtil.getUnitPreference(this) == 1 ? Constans.kmToMiles(distanceKm) : distanceKm)
                + ",getTotal_length()>>>>" + history.getTotal_length());
        if (!TextUtils.isEmpty(history.getPace_per_m())) {
            pacePerMeterParts = history.getPace_per_m().split(",");
        }
    }

    /**
     * Opens a remote record by start time and user id. A non-numeric routeId is caught and the
     * extra left out, so onCreate reads routeId as 0.
     */
    public static void start(Context context, String startTime, String userId, String routeId, UserInfo userInfo, boolean hideMap) {
        Intent intent = new Intent(context, HistoryMapDetailActivityNew.class);
        intent.putExtra("startTime", startTime);
        intent.putExtra("userId", userId);
        intent.putExtra(EXTRA_TRANS_BEAN, userInfo);
        intent.putExtra(EXTRA_IS_HIDE_MAP, hideMap);
        try {
            intent.putExtra(EXTRA_TRANS_ROUTE_ID, Long.parseLong(routeId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        context.startActivity(intent);
    }

    private void handleFeedShareResult(int requestCode, int resultCode, Intent data) {
        Logger.error(TAG, "handleMyNewFeedResult>>");
        if (resultCode == -1 && REQUEST_FEED == requestCode && data != null) {
            FeedItemBean feedItemBean = (FeedItemBean) data.getSerializableExtra("new_bean");
            MyApplication.clearPendingTags();
            FeedModelManager.getInstance().postSportBlast(this, feedItemBean, new NetStatusObjCallBack<FeedItemBean>() {
                @Override
                public void onSuccessObj(boolean success, FeedItemBean result, String msg) {
                    UserInfo info = MyApplication.getUserInfo();
                    long currentUserId = info == null ? 0 : info.getUser_id();
                    trackAction("运动完成页", "blast 分享成功", String.valueOf(currentUserId));
                    FeedUtils.sendAddSportBlastSuccessBroadcast(HistoryMapDetailActivityNew.this);
                }

                @Override
                public <T> void onDataError(T o, String s) {
                    FeedUtils.sendAddCommonBlastFailBroadcast(HistoryMapDetailActivityNew.this, feedItemBean);
                }

                @Override
                public void onError(VolleyError error) {
                    FeedUtils.sendAddCommonBlastFailBroadcast(HistoryMapDetailActivityNew.this, feedItemBean);
                }

                @Override
                public void onNoNet() {
                }
            }, null);
            openMyFeed();
        }
    }

    /**
     * Opens by route id only; with no startTime, onCreate takes the local path and finds the
     * record by route_id.
     */
    public static void start(Context context, long routeId) {
        Intent intent = new Intent(context, HistoryMapDetailActivityNew.class);
        intent.putExtra(EXTRA_TRANS_ROUTE_ID, routeId);
        context.startActivity(intent);
    }

    /**
     * Same extras as the route-id start, returned as an Intent for the caller to launch.
     */
    public static Intent createIntent(Context context, long routeId) {
        Intent intent = new Intent(context, HistoryMapDetailActivityNew.class);
        intent.putExtra(EXTRA_TRANS_ROUTE_ID, routeId);
        return intent;
    }

    /**
     * Opens a local record; onCreate reloads its stored row by start time.
     */
    public static void start(Context context, HistoryList historyList) {
        Intent intent = new Intent(context, HistoryMapDetailActivityNew.class);
        intent.putExtra("historyList", historyList);
        context.startActivity(intent);
    }

    /**
     * Completion-flow entry: complete triggers the login prompt in postInitTasks, and
     * inTraningFinish is read by handleTrainingFinish together with the passed record.
     */
    public static void start(Context context, HistoryList historyList, String from, boolean inTrainingFinish) {
        Intent intent = new Intent(context, HistoryMapDetailActivityNew.class);
        intent.putExtra("historyList", historyList);
        intent.putExtra("complete", true);
        intent.putExtra("needcapture", false);
        intent.putExtra("from", from);
        intent.putExtra("inTraningFinish", inTrainingFinish);
        context.startActivity(intent);
    }

    /**
     * Replaces the toolbar content with a SportActionBar: back finishes, the three share listeners
     * open the share-and-delete dialog, the camera share board and the debounced share dialog, and
     * the toolbar becomes the support action bar without home-as-up.
     */
    public void initActionBar2(String title, Toolbar toolbar) {
        Logger.debug("base", "init title");
        actionBar = new SportActionBar(this);
        actionBar.setActionBarTitle(title);
        actionBar.setLeftImgRes(R.drawable.selector_sport_detail_back);
        actionBar.setLeftImgBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setShareListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareShareBoard(false);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestShareDialog();
            }
        });
        actionBar.setShareImgRes(R.drawable.selector_sport_detail_share);
        actionBar.setToolBarBGColor(getResources().getColor(android.R.color.transparent));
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
        actionBar.invalidate();
    }

    /**
     * Camera item: starts the share board in normal camera mode.
     */
    private DialogUtil.DialogItem buildCameraItem() {
        DialogUtil.DialogItem item = new DialogUtil.DialogItem();
        item.title = getResources().getString(R.string.camera);
        item.listener = new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                trackAction("跑后_Camera分享_点击");
                prepareShareBoard(false);
            }
        };
        return item;
    }

    @Subscribe
    public void onShareEvent(ShareEvent event) {
        if (event != null && event.shareType == 1) {
            UserInfo info = MyApplication.getUserInfo();
            trackAction("运动完成页", "分享成功", String.valueOf(info == null ? 0L : info.getUser_id()));
        }
    }

    /**
     * A point is a milestone marker when its stone type is positive or its kmStone string is
     * exactly "true"; initData's short-run loop skips such points' distance and time.
     */
    private boolean isKmStonePoint(GpsPoints point) {
        if (point.getStone_type() > 0) {
            return true;
        }
        if ("true".equals(point.getKmStone())) {
            return true;
        }
        return false;
    }

    /**
     * Any type other than 1 counts as outdoor; a missing record counts as indoor.
     */
    public boolean isOutdoorSport() {
        if (historyList == null) return false;
        if (historyList.getSports_type() == 1) {
            return false;
        }
        return true;
    }

    /**
     * With backToCamera false, GPS records go through storageAction 3 (snapshot, then camera) and
     * indoor records through 2 (camera). With true, the camera opens in the alternate mode, whose
     * results return under request code 12. In the last two cases the points are published to
     * GpsDataHolder first.
     */
    public void prepareShareBoard(boolean backToCamera) {
        if (dailyFragment == null) {
            dailyFragment = new SportDialyFragment();
        }
        if (!backToCamera) {

            if (historyList.getSports_type() == 0) {
                prepareCameraRequest(true, 3);
            } else {
                GpsDataHolder.getInstance().setGpsPoints(gpsPoints);
                prepareCameraRequest(true, MODE_SECOND_STEP);
            }

        } else {
            GpsDataHolder.getInstance().setGpsPoints(gpsPoints);
            prepareCameraRequest(false, MODE_SECOND_STEP);
        }

    }

    /**
     * Forwards the map padding; ignored before mapFragment exists.
     */
    public void updateMapSize(int w, int h, int loopTime) {
        if (mapFragment == null) {
            return;
        }
        mapFragment.setPadding(w, h, loopTime);
    }

    /**
     * Snapshots the map into localpic2, then asks again for storage with storageAction 2 in normal
     * mode, which leads to the camera; onStoragePermissionGranted shows the progress dialog this
     * dismisses.
     */
    public void captureSnapshotAndShow() {
        Observable.create(new Observable.OnSubscribe<HistoryList>() {
            @Override
            public void call(Subscriber<? super HistoryList> subscriber) {
                captureMapSnapshot(new iCaptureCallBack() {
                    @Override
                    public void getCapturePath(String path) {
                        historyList.setLocalpic2(path);
                        subscriber.onNext(historyList);
                    }
                }, true, false);
            }
        }).subscribe(new Action1<HistoryList>() {
            @Override
            public void call(HistoryList history) {
                dismissProgressDialog();
                GpsDataHolder.getInstance().setGpsPoints(gpsPoints);
                prepareCameraRequest(true, 2);
            }
        });
    }

    /**
     * Tags the captured photo as pending and opens the common share screen under REQUEST_SHARE.
     */
    private void handleCameraResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 555 && requestCode == REQUEST_CAPTURE) {
            MyApplication.clearPendingTags();
            MyApplication.addPendingTag(data.getStringExtra("photo_url"), 1);
            openShareCommon(this, data.getStringExtra("photo_url"), historyList);
        }

    }

    private void openShareCommon(Context context, String path, HistoryList history) {
        ShareCommonActivity.startForResultWithHistory(context, path, history, REQUEST_SHARE);
    }

    /**
     * Drops cached copies of the previous pending image and re-tags the new URL when a pending
     * list exists, then opens the post screen with the record; post_int is 6 for GPS and 5 for
     * indoor records. The transition call casts the context, so it must be an Activity.
     */
    private void openPostFeed(Context context, String url, int degree, int requestCode) {
        Logger.error(TAG, "startActivityForCommonResult");
        ArrayList<String> paths;
        if ((paths = MyApplication.getPendingTags()) != null) {
            if (paths.size() > 0) {
                ImageLoaderUtil.removeFromMemoryCache(paths.get(0));
                ImageLoaderUtil.removeFromDiskCache(paths.get(0));
            }

            MyApplication.clearPendingTags();
            Logger.debug("图片", "地址：" + url);
            MyApplication.addPendingTag(url, 1);
        }
        Intent intent = new Intent(context, PostNewFeedActivity.class);
        intent.putExtra("isFromSport", true);
        intent.putExtra("historylistdata", historyList);
        intent.putExtra("imageUrl", url);
        intent.putExtra("isFromSport", true);
        if (historyList != null) {
            if (historyList.getSports_type() == 0) {
                intent.putExtra("post_int", 6);

            } else if (historyList.getSports_type() == 1) {
                intent.putExtra("post_int", 5);
            }
        }
        startActivityForResult(intent, requestCode);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter,
                R.anim.dialog_bottom_out);
    }

    /**
     * Saves a map snapshot as a PNG in the image directory and passes its path to the callback, or
     * an empty path after a file error; a snapshot with zero width or height produces no callback.
     * Without isSplit it keeps the bottom region the size of the sport map layout and paints that
     * layout's view on top: a 1080×1600 snapshot with a 1080×900 layout keeps rows 700 to 1599.
     */
    private void writeCaptureFile(Bitmap bitmap, iCaptureCallBack callBack, boolean isSplit, boolean isShareApp) {
        String path = FilePathConstants.getImageDir(this) + File.separator + System.currentTimeMillis() + "gps.png";
        if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            Bitmap mapBitmap;
            if (!isSplit) {
                int mapImageWidth = sportMapFragment.mapLayout.getWidth();
                int mapImageHeight = sportMapFragment.mapLayout.getHeight();
                mapBitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - mapImageHeight, mapImageWidth, mapImageHeight);
                Bitmap overlayBitmap = ScreenShotUtil.captureView(sportMapFragment.mapLayout);
                if (overlayBitmap != null) {
                    Canvas canvas = new Canvas(mapBitmap);
                    canvas.drawBitmap(overlayBitmap, 0, 0, null);
                    overlayBitmap.recycle();
                }
            } else {
                // In split mode the image keeps its full width and height.
                mapBitmap = BitmapUtil.scaleToWidth(bitmap, bitmap.getWidth());
            }

            FileOutputStream fOut = null;
            Logger.error(TAG, "filePath:" + path);
            try {
                fOut = new FileOutputStream(path);

                if (mapBitmap != null)
                    mapBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                Log.e("bitmap", "存储成功");
                fOut.flush();
                fOut.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                path = "";
            } catch (IOException e) {
                e.printStackTrace();
                path = "";
            } finally {
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            callBack.getCapturePath(path);
        }
    }

    /**
     * GPS records ask the Google map held by mapFragment's helper for a snapshot, finished in
     * writeCaptureFile; without a fragment, helper or map nothing is captured. Indoor records
     * capture the main content view into the share directory and report that directory path at
     * once.
     */
    private void captureMapSnapshot(final iCaptureCallBack callBack, final boolean isSplit, final boolean isShareApp) {
        if (historyList.getSports_type() == 0) {
            if (isGMSAvaliable()) {
                GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap bitmap) {
                        writeCaptureFile(bitmap, callBack, isSplit, isShareApp);
                    }
                };
                if (mapFragment != null) {
                    MapHelper mHelper = mapFragment.mapHelper;
                    if (mHelper != null) {
                        // The cast expects the helper to be a GGMapHelper.
                        GGMapHelper helper = (GGMapHelper) mHelper;
                        GoogleMap mMap = helper.googleMap;
                        if (mMap != null)
                            mMap.snapshot(callback);
                    }
                }
            } else {
                GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap bitmap) {
                        writeCaptureFile(bitmap, callBack, isSplit, isShareApp);
                    }
                };
                if (mapFragment != null) {
                    MapHelper mHelper = mapFragment.mapHelper;
                    if (mHelper != null) {
                        GGMapHelper helper = (GGMapHelper) mHelper;
                        GoogleMap mMap = helper.googleMap;
                        if (mMap != null)
                            mMap.snapshot(callback);
                    }
                }


            }

        } else if (historyList.getSports_type() == 1) {
            String shareDir = FilePathConstants.getPhotoShareDir(this);
            ScreenShotUtil.saveBitmap(ScreenShotUtil.captureView(findViewById(R.id.complete_mainly)), shareDir);
            callBack.getCapturePath(shareDir);
        }
    }

    public void updateDistance(int index, float distance, long time) {
        if (index == -1) {
            float totalKm = historyList.getTotal_length() / 1000.0f;
            if (CommonUtil.getUnitPreference(activityContext) == 1) {
                Constans.kmToMiles(totalKm);
            }
        } else if (CommonUtil.getUnitPreference(activityContext) == 1) {
            Constans.kmToMiles(distance);
        }
    }

    @Subscribe
    public void onGradeEvent(GradeAfterSport gradeAfterSport) {
        Logger.error("pb", "HistoryMapDetailActivityNew 收到了pv的event   ");
        // Hands the grade result received through EventBus to deliveryGradeEvent.
        deliveryGradeEvent(gradeAfterSport);
    }

    /**
     * Posts UserEvent 2020 to ask for a rating after a run of at least 1000 m, unless preferences
     * are unavailable or the user has already rated; a 999 m run posts nothing.
     */
    private void checkRatingPrompt(HistoryList historyList) {
        if (historyList == null) {
            return;
        }
        //如果没有获取到mpreferce，就不继续弹出评价框
        if (SharePreUtil.getInstance(this) == null) {
            return;
        }

        if (SharePreUtil.getInstance(this).getRated()) {
            //如果被用户评价过那么不在询问
            return;
        }

        float total_length = historyList.getTotal_length();
        //1公里以上才需要评价
        if (total_length >= 1000)
            EventBus.getDefault().post(new UserEvent(2020));
    }

    /**
     * Writes localpic2 to every stored row with this start time without loading them.
     */
    private void saveLocalPicToDb(String savePath) {
        ContentValues values = new ContentValues();
        values.put("localpic2", savePath);
        DataSupport.updateAll(HistoryList.class, values, "start_time = ?", historyList.getStart_time());
    }

    /**
     * Cold observable that captures the view, transforms it with makeAvatar and saves it as a
     * JPEG, emitting the saved path once. It emits only when both bitmaps exist and storage
     * permission is held, and it never completes.
     */
    public Observable<String> createScreenshotObservable(final View view) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String path = FilePathConstants.getImageDir(HistoryMapDetailActivityNew.this) + File.separator + System.currentTimeMillis() + ".png";
                Bitmap bmp1 = ScreenShotUtil.captureView(view);
                if (bmp1 != null) {

                    Bitmap bmp2 = BitmapUtil.makeAvatar(bmp1);
                    if (bmp2 != null) {
                        bmp1.recycle();
                        if (PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            subscriber.onNext(CommonUtil.saveBitmapToFileJpeg100(bmp2, new File(path), HistoryMapDetailActivityNew.this));
                        }
                        bmp2.recycle();
                    }
                }
            }
        });
    }

    /**
     * Captures on the io scheduler and handles the path on the main thread. Empty paths and
     * missing files are ignored; otherwise the path goes on the record and into the database, the
     * share bar is rebuilt, the image is uploaded and UserEvent 2023 is posted with the activity's
     * record.
     */
    private void subscribeScreenshot(Observable<String> obs, final HistoryList historyList) {
        if (obs == null)
            return;
        if (HistoryMapDetailActivityNew.this.historyList == null)
            return;
        obs.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (TextUtils.isEmpty(s))
                            return;
                        if (!FileUtils.fileExists(s))
                            return;
                        historyList.setLocalpic2(s);
                        //截图结束，存数据库，发送event，更新界面
                        saveLocalPicToDb(s);
                        setupShareBar();
                        HistoryManager.uploadLocusPic(historyList, s, HistoryMapDetailActivityNew.this);
                        EventBus.getDefault().post(new UserEvent(2023, HistoryMapDetailActivityNew.this.historyList));
                    }
                });
    }

    /**
     * Stores the camera mode and next step in the volatile fields, then requests storage
     * permission; the poster and camera flows pass through here so the grant knows which step
     * follows.
     */
    private void prepareCameraRequest(boolean isNormalCameraMode, int storageAction) {
        this.isNormalCameraMode = isNormalCameraMode;
        this.storageAction = storageAction;
        HistoryMapDetailActivityNewPermissionsDispatcher.requestStorageWithCheck(HistoryMapDetailActivityNew.this);
    }

    @OnShowRationale(value = {Manifest.permission.CAMERA})
    public void showCameraRationale(PermissionRequest request) {
        Log.e("hero", "---申请弹框");
        request.proceed();
    }

    public void onEditableChanged(Editable s) {

    }

    /**
     * Receives the saved capture path, which is empty after a write error and is a directory for
     * indoor captures.
     */
    private interface iCaptureCallBack {
        void getCapturePath(String path);
    }

    /**
     * Button handlers for the share dialogs: each tracks the chosen target, most dismiss
     * shareDialog first, then share the record as a link, an image or through a service helper.
     */
    private class HistoryShareAction implements DialogUtil.ShareAction {

        @Override
        public void onBlaseClickAction() {
            shareDialog.dismiss();
            trackAction("运动历史", "分享", "Blast");
            PostNewSportActivity.startPostActivityForResult(HistoryMapDetailActivityNew.this, historyList,
                    (int) historyList.getTotal_length(), historyList.getTotal_time(), false, true, 11);
        }

        @Override
        public void onFacebookClickAction() {
            shareDialog.dismiss();
            // The callback toasts cancel, failure or success, and tracks success with the user id,
            // or 0 when signed out.
            ShareService.getInstance().shareSportToFacebook(HistoryMapDetailActivityNew.this, historyList, new FacebookCallback() {
                @Override
                public void onCancel() {
                    Logger.info("Facebook Share", "shareToFriend cancel");
                    ToastUtils.showToastText(HistoryMapDetailActivityNew.this, getString(R.string.share_cancel));
                }

                @Override
                public void onError(FacebookException error) {
                    ToastUtils.showToastText(HistoryMapDetailActivityNew.this, getString(R.string.share_fail));
                    if (error.getMessage() != null) {
                        Logger.info("Facebook Share", error.getMessage());
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    Logger.info("Facebook Share", "shareToFriend success");
                    ToastUtils.showToastText(HistoryMapDetailActivityNew.this, getString(R.string.share_success));

                    UserInfo info = MyApplication.getUserInfo();
                    long userId = info == null ? 0 : info.getUser_id();
                    trackAction("运动完成页", "Facebook分享成功", String.valueOf(userId));
                }
            });
            trackAction("运动历史", "分享", "Facebook");
        }

        @Override
        public void onInsClickAction() {
            shareDialog.dismiss();
            trackAction("运动历史", "分享", "Ins");
            // Reuses localpic1 while that file exists; otherwise captures the cropped map image
            // (isSplit false), stores it as localpic1 and shares it through a FileProvider URI.
            if (historyList.getLocalpic1() != null) {
                File file = new File(historyList.getLocalpic1());
                if (file.exists()) {
                    Uri photoUri = FileProvider.getUriForFile(HistoryMapDetailActivityNew.this, "net.tortara.provider", file);
                    ShareService.getInstance().shareImageToInstagram(HistoryMapDetailActivityNew.this, photoUri);
                    return;
                }
            }
            showProgreessDialog("", true);
            captureMapSnapshot(new iCaptureCallBack() {
                @Override
                public void getCapturePath(String path) {
                    historyList.setLocalpic1(path);
                    dismissProgressDialog();
                    Uri photoUri = FileProvider.getUriForFile(HistoryMapDetailActivityNew.this, "net.tortara.provider", new File(path));
                    ShareService.getInstance().shareImageToInstagram(HistoryMapDetailActivityNew.this, photoUri);
                }
            }, false, true);

        }

        @Override
        public void onMessengerClickAction() {
            trackAction("运动历史", "分享", "Messenger");
            shareDialog.dismiss();
            ShareService.getInstance().shareSportToMessenger(HistoryMapDetailActivityNew.this, historyList);
        }

        @Override
        public void onMomentClickAction() {
            trackAction("运动历史", "分享", "Wechat Moment");
            shareDialog.dismiss();

            // Shares only if the storage check passes; type 1 here versus 0 in onWechatClickAction
            // selects the target in shareByWechatType.
            if (FilePathConstants.checkStoragePermission(HistoryMapDetailActivityNew.this)) {
                shareByWechatType(1);
            }
        }

        @Override
        public void onSysClickAction() {
            trackAction("运动历史", "分享", "More");
            // Fetches the record's share URL, then offers it as text through the system chooser.
            ShareService.fetchShareUrl(HistoryMapDetailActivityNew.this, ServerUrl.SHARE_URL, buildShareParams(), new CommonUtil.IWebLoadTask<String>() {
                @Override
                public void executeTask(String params) {
                    ShareService.getInstance().shareTextViaChooser((Context) HistoryMapDetailActivityNew.this, params);
                }
            });
        }

        @Override
        public void onTwitterClickAction() {
            trackAction("运动历史", "分享", "Twitter");
            shareDialog.dismiss();
            // Fetches the share URL first and shares it as text with no extra message.
            ShareService.fetchShareUrl(HistoryMapDetailActivityNew.this, ServerUrl.SHARE_URL, buildShareParams(), new CommonUtil.IWebLoadTask<String>() {

                @Override
                public void executeTask(String params) {
                    ShareService.getInstance().shareTextToTwitter((Activity) HistoryMapDetailActivityNew.this, params, (String) null);
                }
            });
        }

        @Override
        public void onWechatClickAction() {
            trackAction("运动历史", "分享", "Wechat");
            shareDialog.dismiss();
            if (FilePathConstants.checkStoragePermission(HistoryMapDetailActivityNew.this)) {
                shareByWechatType(0);
            }
        }

        @Override
        public void onWhatsAppClickAction() {
            trackAction("运动历史", "分享", "WhatsApp");
            ShareService.getInstance().shareSportToWhatsapp(HistoryMapDetailActivityNew.this, historyList);
        }

        @NonNull
        private HashMap<String, Object> buildShareParams() {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("start_time", historyList.getStart_time());
            params.put("route_id", historyList.getRouteIdLongValue());
            return params;
        }

        /**
         * 从服务器拿了shareUrl之后去调分享
         *
         * @param WechatType
         */
        private void shareByWechatType(final int WechatType) {
            // A missing or deleted localpic2 is recaptured split-style first; the decoded image is
            // then shared once the share URL arrives.
            if (historyList.getLocalpic2() == null || !new File(historyList.getLocalpic2()).exists()) {
                showProgreessDialog("", true);
                captureMapSnapshot(new iCaptureCallBack() {
                    @Override
                    public void getCapturePath(String path) {
                        historyList.setLocalpic2(path);
                        Bitmap bmp = BitmapFactory.decodeFile(path);
                        dismissProgressDialog();
                        shareBitmap(bmp, WechatType);
                    }
                }, true, false);


            } else {
                Bitmap bmp = BitmapFactory.decodeFile(historyList.getLocalpic2());
                shareBitmap(bmp, WechatType);
            }

        }

        private void shareBitmap(final Bitmap bmp, final int WechatType) {
            // Fetches the share URL, then sends the record, URL and image with the chosen type.
            ShareService.fetchShareUrl(HistoryMapDetailActivityNew.this, ServerUrl.SHARE_URL, buildShareParams(), new CommonUtil.IWebLoadTask<String>() {
                @Override
                public void executeTask(String params) {
                    ShareService.getInstance().shareSportToWechat(HistoryMapDetailActivityNew.this, historyList, params, bmp, WechatType);
                }
            });
        }

        @Override
        public void onMessageClickAction() {
        }
    }

}
