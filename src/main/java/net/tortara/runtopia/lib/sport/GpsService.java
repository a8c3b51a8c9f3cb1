/*
 * Runs a bound Android service that records an outdoor workout, or a step-based indoor one. It
 * takes AMap fixes, or a simulated one-second feed when fake GPS is on, filters them through a
 * static five-point speed queue and per-point distance clamps, and turns accepted fixes into
 * GpsPoints for NewRectifyManager. The rectified total distance then drives average pace,
 * calories, milestones and the listener callbacks. Elapsed time comes from SportTimeManager
 * through onTimeCount and sets durationSeconds, which every point's timing and every metric uses.
 * Two handler loops watch for lost GPS and for step standstill, while riding pauses come from a
 * speed and accuracy window. setTimeTaskListener fixes startTime and reloads stored points, so it
 * has to run before fixes are turned into points.
 */
package net.tortara.runtopia.lib.sport;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.tencent.mars.xlog.L2F;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import net.tortara.runtopia.app.cache.SportSharePreUtils;
import net.tortara.runtopia.app.home.event.SportActionEvent;
import net.tortara.runtopia.app.manager.AppNotificationManager;
import net.tortara.runtopia.app.sports.observer.ISportStateObserver;
import net.tortara.runtopia.app.sports.running.SportsMainActivity;
import net.tortara.runtopia.lib.common.file_log.RidingLogRecorder;
import net.tortara.runtopia.lib.common.file_log.SportLogRecorder;
import net.tortara.runtopia.lib.common.gps_rectify.SphericalUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.common.util.algorithm.EnergyControler;
import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.model.sport.InDoorSport;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.sport.callback.IStepCalculateObserver;
import net.tortara.runtopia.lib.sport.callback.SportCallBack;
import net.tortara.runtopia.lib.sport.callback.TimeTaskListener;
import net.tortara.runtopia.lib.sport.manager.AMapManager;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.util.ScreenHelper;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * Clients reach the instance through MyBinder; it is promoted to foreground only when the binding
 * intent asks for a notification (handleStartIntent). State is shared through public fields that
 * the location, timer and handler callbacks all read and write.
 */
public class GpsService extends SportService implements GoogleApiClient.OnConnectionFailedListener,
        AMapLocationListener, GpsStatus.Listener, SportTimeManager.OnTimeCountListener {

    // ==================== 常量 ====================
    /** 最小有效运动时长（秒） */
    public static final long MIN_VALID_DURATION_SEC = 60;
    /** 最小有效距离（米） */
    public static final long MIN_DISTANCE_M = 100;
    /** 步数静止检测间隔（毫秒） */
    public static final long CHECK_INTERVAL_MS = 3500;
    /** 最小移动速度阈值（km/h） */
    public static final double MIN_MOVING_SPEED_KMH = 3;

    public static final String TAG = "GpsService";
    /**
     * Static and mutable: onCreate drops it to 0 when fake GPS is on, and nothing restores it, so
     * later instances in the same process keep 0. checkGpsReady compares satelliteCount against
     * it.
     */
    public static int minSatellites = 3; //最小卫星数

    // ==================== 回调接口 ====================
    public interface LocationGpsListener {
        /**
         * Fired when gpsFixed first turns true, either from checkGpsReady or from the first gated
         * fix in onLocationChanged; gpsFixed is reset only in onDestroy.
         */
        void locationGpsSuccess();
        /**
         * newPoints are the corrected points drained from NewRectifyManager since the previous
         * call, and every caller in this class passes null for discardedPoints. avgPace is
         * updateDistanceAndPace's result, which is 0 whenever the rectified distance did not grow.
         */
        void locationGpsUpdate(List<GpsPoints> newPoints, List<GpsPoints> discardedPoints, long avgPace, int distanceMeters, float currentSpeed, float pace, float maxSpeed, float minPace, float calories);
        /**
         * Raised only from onConnectionFailed.
         */
        void locationGpsFaile();
        /**
         * Can receive null: checkGpsReady reports null if neither a cached nor a live location
         * arrived within 2 s.
         */
        void firstLocationGot(Location location);
    }

    public interface PointsListener {
        /**
         * Receives each point that passes onLocationChanged's filters, before rectification, with
         * one call per point.
         */
        void newPoints(GpsPoints point);
    }

    // ==================== 服务绑定 ====================
    public class MyBinder extends Binder {
        public GpsService getService() {
            return GpsService.this;
        }
    }

    /**
     * onBind returns this same binder to every client, so all bound clients share one service
     * instance.
     */
    public MyBinder binder = new MyBinder();

    // ==================== 广播接收 ====================
    class MyBroadcastReceiver extends BroadcastReceiver {
        /**
         * Handles the two actions registered in onCreate.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 'end' finishes the session. sportStop is reported only when the intent carries a
            // nonzero 'time' extra, while sportStopWhatever fires either way.
            if (intent.getAction().equals("end")) {
                clearTrainingProgress();
                long sumTime = intent.getLongExtra("time", 0);
                int sumDistance = intent.getIntExtra("sum", 0);
                long pace = intent.getLongExtra("pace", 0);
                float calories = intent.getFloatExtra("calories", 0);
                Logger.error(getTag(), "STOP RUNING :sumDistance:" + sumDistance + ",pace:" + pace + ",calories:" + calories);
                if (sumTime != 0) {
                    ISportStateObserver observer = mSportStateObserver;
                    if (observer != null) {
                        observer.sportStop(sumDistance, pace, calories, sumTime);
                    }
                }
                ISportStateObserver observer = mSportStateObserver;
                if (observer != null) {
                    observer.sportStopWhatever();
                }
                Intent serviceIntent = new Intent(context, GpsService.class);
                stopService(serviceIntent);
                // Point state is reset after stopService because the instance can stay alive while
                // clients are still bound. The next fix then becomes a fresh first point, and
                // firstLocationGot can fire again.
                pendingPoints.clear();
                firstLocationReceived = false;
                lastPoint = null;
                onSportEnd();
            } else if (intent.getAction().equals("deleteend")) {
                ISportStateObserver observer = mSportStateObserver;
                if (observer != null) {
                    observer.sportCancel();
                }
                clearTrainingProgress();
            }
        }
    }

    // ==================== 状态管理 ====================

    /** 运动是否已停止（true时GPS定位停止，但服务不销毁） */
    public boolean stopped = false;

    /** 是否需要前台通知 */
    public boolean needNotification = true;

    /** 是否为恢复中的运动 */
    public boolean isResuming;

    /** 是否暂停 */
    public boolean isPaused;

    /** 是否室内 */
    public boolean indoor = false;

    /** 是否使用模拟GPS */
    public boolean fakeGps = false;

    // ==================== 组件 ====================
    public BroadcastReceiver stopReceiver = new MyBroadcastReceiver();

    /** GPS矫正管理器 */
    public NewRectifyManager rectifyManager = new NewRectifyManager();

    /**
     * Used only for satellite status and the GPS provider check; positions come from
     * locationClient.
     */
    public LocationManager locationManager;

    /** 高德定位客户端 */
    public AMapLocationClient locationClient;

    /** 高德定位客户端与配置的管理 */
    public AMapManager mAMapManager;

    /**
     * Created with the looper of the thread that constructs the service, so gpsLossChecker, task
     * and the 2 s first-location fallback all run on that thread.
     */
    public Handler handler = new Handler();

    /** 触发后停止模拟定位 */
    public PublishSubject<Object> simulationStopSubject = PublishSubject.create();

    /** 当前卫星数量 */
    public int satelliteCount = 0;

    /** 暂停后分割标记 */
    public boolean pendingPause = false;

    /** GPS是否已定位成功 */
    public boolean gpsFixed = false;

    /**
     * Keeps firstLocationGot to one delivery per session; the 'end' broadcast clears it.
     */
    public boolean firstLocationReceived = false;

    /** 无GPS时的备用定位点 */
    public Location fallbackLocation = null;

    // ==================== 计时器状态 ====================

    /** 运动总时长（秒） */
    public long durationSeconds = 0;

    /** 运动开始时间（毫秒） */
    public long startTime = 0;

    /** 上次计时回调的时间（毫秒） */
    public long lastTickTime = System.currentTimeMillis();

    /** 暂停累计时长（毫秒） */
    public long accumulatedTime = 0;

    /** 暂停后恢复时间（毫秒） */
    public long lastResumeTime = 0;

    /** 暂停时间（毫秒） */
    public long pauseTime = 0;

    /** 上次通知时间（毫秒） */
    public long lastNotifyTime = 0;

    /** GPS信号丢失检测间隔（毫秒） */
    public final int gpsCheckInterval = 5000;

    // ==================== 运动数据 ====================
    public int totalDistance = 0;
    /**
     * Holds km/h, or mph when the unit preference is 1; set in updateCurrentSpeed.
     */
    public float currentSpeed;
    public float maxSpeed;
    /**
     * Seconds per km from the latest point's speed, or seconds per mile with preference 1; 0 while
     * that speed is 0.
     */
    public float pace;
    public float minPace;
    /**
     * Absolute value of EnergyControler's result, recomputed in computeMetrics.
     */
    public float calories;
    /**
     * Whole-session average in km/h, or mph with preference 1.
     */
    public float avgSpeed;
    /**
     * Seconds per km, kept metric even when updateDistanceAndPace returns a per-mile value.
     */
    public long avgPace;

    // ==================== 里程碑 ====================

    /** 下次里程碑倍数 */
    public float nextMileStone = 1;

    /** 英里单位下次里程碑倍数 */
    public float nextMileStoneRiding = 1;

    /** 里程碑间隔（米） */
    public int mileStoneStep = 1000;

    /** 英里里程碑间隔 */
    public int mileUnit = 1;

    /** 里程碑递增步长 */
    public float voiceStep;

    /** 已到达里程碑次数 */
    public int milestoneCount = 0;

    // ==================== 监听器 ====================

    /** 滤波后的定位监听器 */
    public LocationGpsListener locationListener;

    /** 原始定位点监听器 */
    public PointsListener pointsListener;

    /** 总运动数据回调 */
    public SportCallBack sportCallBack;

    /** 刷新时间回调 */
    public TimeTaskListener timeTaskListener;

    /** 步数距离计算 */
    public IStepCalculateObserver manager;

    // ==================== 定位点 ====================

    public GpsPoints lastPoint;

    /**
     * Each point handed to NewRectifyManager is also appended here; the 'end' broadcast clears the
     * list.
     */
    public List<GpsPoints> pendingPoints = new ArrayList<>();

    /** 分段索引 */
    public int segmentIndex = 1;

    /** 未被GPS点覆盖的步数距离 */
    public float unsavedDistance = 0;

    // ==================== 自动暂停 ====================

    public long totalStep = 0;
    /**
     * Step total seen by the last standstill check that observed new steps; task compares
     * totalStep against it.
     */
    public long lastStepCount = 0;
    /**
     * Counts fixes that got past the gpsFixed gate in onLocationChanged; gpsLossChecker compares
     * it with lastSampleCount to detect silence.
     */
    public int locationCount = 0;
    public int lastSampleCount = 0;
    /**
     * Set while gpsLossChecker holds the lost-GPS state, so the loss handling runs once per outage
     * rather than every 5 s.
     */
    public boolean autoPaused = false;

    /** 最近几个速度样本 */
    public List<Float> speedSamples = new ArrayList<>();

    /**
     * Mean of four recorded speeds in m/s, refreshed on every fifth fix by recordSpeed; task
     * auto-pauses only when it is below 0.5.
     */
    public float recentAvgSpeed = 0;

    // ==================== 骑行自动暂停 ====================
    private static final double SPEED_NORMALIZE_FACTOR = 3.6;
    /**
     * computeIntensity adds this when two consecutive fixes report the same accuracy; a worsening
     * adds 1.
     */
    private static final double INTENSITY_STEP = 0.5;

    /**
     * Sliding window of the latest riding fixes, capped at six by addRecentLocation;
     * detectAutoPause decides only once it holds six.
     */
    public ArrayList<Location> locationList = new ArrayList<>(10);

    /**
     * Previous riding fix; it is null until the first one, which is when a new log section is
     * written.
     */
    public Location lastLocation;

    /**
     * Device clock minus the fix timestamp. Subtracting it turns "now minus last fix time" into
     * the gap between the two fixes' own timestamps.
     */
    public long timeOffset;

    /**
     * Set to 3 after sustained movement, 4 after an auto-pause, and 8 when poor accuracy vetoed a
     * pause; 8 keeps blocking pauses until movement sets 3.
     */
    public int lastAutoStaus = 0;

    /**
     * When lastAutoStaus last changed; a riding pause needs more than 2 s since then.
     */
    public long lastAutoChangeTime = 0;

    // ==================== 模拟定位 ====================
    public double simLatOffset = 0;
    /**
     * Accumulated simulated longitude offset in degrees; it zigzags on every tick.
     */
    public double simLngOffset = 0;
    /**
     * Ticks since simulation started, advanced by startStepTimer's interval before each
     * simulateLocation call.
     */
    public int simulationTick = 0;

    // ==================== GPS连续数据处理 ====================

    /** 模拟定位开关，开启时放宽入队速度限制 */
    public static volatile boolean simulateEnabled = true;

    /** 最后一个点的入队时间 */
    public static long lastEnqueueTime = -1;

    /** 连续定位点队列：存储 [latitude, longitude] 对 */
    public static List<double[]> pointQueue = new ArrayList<>();

    // GPS信号丢失检测定时器：每5000ms检查一次
    public Runnable gpsLossChecker = new Runnable() {
        @Override
        public void run() {
            // Runs only while the sport is neither paused nor stopped; each pass compares the fix
            // counter with the value from the previous pass.
            if (!isPaused && !stopped) {
                // No new fix for one 5 s interval counts as lost GPS. The step observer starts
                // recording distance, and pendingPause makes the next GPS point open a new
                // segment. The observer is told, and the event is logged.
                if (locationCount == lastSampleCount && !autoPaused) {
                    startRecordStepDis();
                    pendingPause = true;
                    ISportStateObserver observer = mSportStateObserver;
                    if (observer != null) {
                        observer.gpsLostAndPause();
                    }
                    // The shared accuracy value is set to -1 and logged with this event.
                    Constans.NUMBER_PA_NEG = -1;
                    String item = "(acc=" + Constans.NUMBER_PA_NEG + ",GpsService autoPauseRunnable"
                            + ",time=" + System.currentTimeMillis()
                            + ",screen=" + ScreenHelper.isScreenOn(MyApplication.getInstance())
                            + ")\n";
                    SportLogRecorder.getInstance().recordLog(item, false);
                    autoPaused = true;
                } else if (locationCount > lastSampleCount) {
                    // Fixes arrived since the last pass: the service leaves the lost-GPS state and
                    // takes the new count as the baseline.
                    if (autoPaused) {
                        pendingPause = false;
                        autoPaused = false;
                    }
                    lastSampleCount = locationCount;
                }
            }
            // Reposts unconditionally, so the loop keeps running through pauses until onDestroy
            // removes it.
            handler.postDelayed(this, LOCATION_TIMEOUT_MS);
        }
    };

    // 步数静止检测定时器：每3500ms检查一次，骑行时不运行
    public Runnable task = new Runnable() {
        @Override
        public void run() {
            // Returns before reposting, so for riding the loop ends after its first run; riding
            // pauses come from detectAutoPause instead.
            if (sportsType == SportsDataType.Riding) {
                return;
            }
            // Outdoors without an auto-pause goal, the loop's only job is a reminder every 600000
            // ms (10 minutes) while paused. The step branches below are skipped in that case, so
            // lastStepCount does not move.
            if (!sportGoal.isHasAutoPause() && !indoor) {
                if (isPaused) {
                    long now = System.currentTimeMillis();
                    if (now - lastNotifyTime > 600000L) {
                        lastNotifyTime = now;
                        notify10Minutes();
                    }
                }
            } else if (totalStep == lastStepCount && !isPaused && MyApplication.isSpecialUser() && !stopped && recentAvgSpeed < 0.5) {
                // With auto-pause, or indoors, the sport pauses when there were no new steps since
                // the last pass and the recent average speed is under 0.5 m/s. This needs
                // isSpecialUser, and not within 5 s of a resume, so a fresh resume is not undone
                // at once.
                if (System.currentTimeMillis() - lastResumeTime > 5000L) {
                    autoPauseSport();
                }
            } else if (totalStep > lastStepCount) {
                // New steps restart the reminder clock and become the new baseline.
                lastNotifyTime = System.currentTimeMillis();
                lastStepCount = totalStep;
            }
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    /**
     * Period of gpsLossChecker; its first run comes 10 s after the fix.
     */
    private static final int LOCATION_TIMEOUT_MS = 5000;

    public static String getTag() {
        return TAG;
    }

    /**
     * Inclusive: exactly 60 s counts as valid.
     */
    public boolean isDurationValid() {
        return durationSeconds >= MIN_VALID_DURATION_SEC;
    }

    /**
     * Strict: exactly 100 m does not count.
     */
    public boolean isDistanceOverThreshold() {
        return totalDistance > MIN_DISTANCE_M;
    }

    /**
     * Carries the same guards as resumeSport: it does nothing unless paused, the internal flag is
     * set and more than 200 ms have passed since the pause.
     */
    public void resumeSportNow() {
        resumeSport();
    }

    /**
     * Each read also stops the observer's recording; callers divide the value by 100. Returns 0
     * when no observer is set.
     */
    private float getRecordStepDis() {
        IStepCalculateObserver observer = this.manager;
        if (observer != null) {
            float recordStepDis = observer.getRecordStepDis();
            this.manager.stopRecordStepDis();
            return recordStepDis;
        }
        return 0;
    }

    /**
     * Starts recording on the step observer, if one is set.
     */
    private void startRecordStepDis() {
        IStepCalculateObserver observer = this.manager;
        if (observer != null) {
            observer.startRecordStepDis();
        }
    }

    /**
     * Pushes distance, duration, current pace, average pace and average speed through the
     * observer's chained setters and commits them as one update. onTimeCount calls it on every
     * running tick.
     */
    @Override
    public void calProgress() {
        ISportStateObserver observer = mSportStateObserver;
        if (observer != null) {
            observer.distanceUpdate(totalDistance).durationUpdate(durationSeconds).paceUpdate(pace).avgPaceUpdate(avgPace).avgSpeedUpdate(avgSpeed).commitSportState();
            return;
        }
    }

    // 模拟定位：每秒生成一个定位点，直到服务销毁
    private void startStepTimer() {
        // Sets a count of 3 up front; with fake GPS, minSatellites is already 0.
        satelliteCount = 3;
        // Ticks every 1000 ms on the main thread until simulationStopSubject, fed in onDestroy,
        // ends the subscription.
        Observable.interval(1000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .takeUntil(simulationStopSubject)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        simulationTick++;
                        simulateLocation();
                    }
                });
    }

    /**
     * Without fine location permission it returns silently and keeps the previous count.
     */
    private void updateSatelliteCount() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }

        GpsStatus gpsStatus = locationManager.getGpsStatus(null);
        if (gpsStatus != null) {
            int maxSatellites = gpsStatus.getMaxSatellites();
            Iterator<GpsSatellite> iterator = gpsStatus.getSatellites().iterator();
            int count = 0;
            // Counting stops once count exceeds getMaxSatellites, so the stored value is at most
            // that maximum plus one.
            while (iterator.hasNext() && count <= maxSatellites) {
                count++;
                iterator.next();
            }
            satelliteCount = count;
        }
    }

    /**
     * When startGpsTracking calls this with real GPS, satelliteCount has just been zeroed, so the
     * fix block fires only if minSatellites is 0 or below, as with fake GPS. Otherwise gpsFixed is
     * set later by the first accepted fix in onLocationChanged. startLocationUpdates runs on every
     * call, even when gpsFixed already holds, so each call restarts the AMap client with a fresh
     * option.
     */
    public void checkGpsReady() {
        // 卫星数量达标
        if (satelliteCount >= minSatellites && !gpsFixed) {
            if (locationListener != null) {
                locationListener.locationGpsSuccess();
            }
            gpsFixed = true;
            // 启动定时器
            handler.postDelayed(gpsLossChecker, 10000L);
        }

        // 回调首个定位点
        if (!firstLocationReceived) {
            // The app-wide last location serves as an immediate first position and is kept as
            // fallbackLocation for step-based points.
            Location lastKnownLocation = Constans.lastLocation;
            if (lastKnownLocation != null) {
                fallbackLocation = lastKnownLocation;
                if (locationListener != null) {
                    locationListener.firstLocationGot(lastKnownLocation);
                }
                firstLocationReceived = true;
            } else {
                // With no cached position it waits 2 s, and reports null if no live fix has
                // claimed the first location by then.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!firstLocationReceived) {
                            if (locationListener != null) {
                                locationListener.firstLocationGot(null);
                            }
                            firstLocationReceived = true;
                        }
                    }
                }, 2000L);
            }
        }

        // 开始获取位置
        startLocationUpdates();
    }

    /**
     * Notifies the callback with false, then stamps pauseTime and lastNotifyTime with the same
     * instant. resumeSport measures its 200 ms guard from that instant, and task counts the 10
     * minute reminder from it. stopped is untouched, so location keeps running and a fix above 0.7
     * m/s can resume the sport.
     */
    private void autoPauseSport() {
        SportCallBack callBack = sportCallBack;
        if (callBack != null) {
            callBack.autoPause(false);
        }
        this.lastNotifyTime = this.pauseTime = System.currentTimeMillis();
        isPaused = true;
    }

    /**
     * Only stopped is mirrored here, so an auto-pause (isPaused) does not pause SportTimeManager.
     */
    private void syncTimeManager() {
        SportTimeManager.getInstance().setPaused(stopped);
    }

    /**
     * Real GPS restarts the AMap client with a fresh option from AMapManager. A SecurityException
     * from missing permission leaves location off without reporting it. Fake GPS starts the
     * simulated feed only for a new session, not a resumed one.
     */
    private void startLocationUpdates() {
        boolean useFakeGps = fakeGps;
        if (!useFakeGps) {
            try {
                locationClient.setLocationOption(mAMapManager.createOption());
                locationClient.startLocation();
            } catch (SecurityException e) {
                // 没有定位权限时不启动定位
            }
        } else if (useFakeGps && !isResuming) {
            startStepTimer();
        }
    }

    /**
     * Setting stopped halts the timer through syncTimeManager and makes simulateLocation produce
     * nothing. pendingPause is set only when a client exists, so the next real point after a
     * restart starts a new segment.
     */
    public void stopGps() {
        stopped = true;
        syncTimeManager();
        AMapLocationClient client = locationClient;
        if (client != null) {
            pendingPause = true;
            client.stopLocation();
        }
    }

    public void clearSportCallBack() {
        this.sportCallBack = null;
    }

    /**
     * All three conditions must hold: paused, MyApplication.internalFlag set, and more than 200 ms
     * since pauseTime. lastResumeTime then gives task its 5 s grace before it may auto-pause
     * again. stopped is not checked.
     */
    public void resumeSport() {
        if (this.isPaused && MyApplication.internalFlag && System.currentTimeMillis() - pauseTime > 200) {
            lastResumeTime = System.currentTimeMillis();
            SportCallBack callBack = sportCallBack;
            if (callBack != null) {
                callBack.resumeSport(false);
            }
            this.isPaused = false;
        }
    }

    /**
     * Clears stopped so the timer runs, and zeroes the satellite count before checkGpsReady
     * decides the fix and starts location.
     */
    public void startGpsTracking() {
        L2F.a(TAG,"startGpsLocation");
        stopped = false;
        satelliteCount = 0;
        syncTimeManager();
        checkGpsReady();
    }


    /**
     * Reads indoor and the start extras from the binding intent, which can promote the service to
     * foreground, and hands every client the same binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        indoor = intent.getBooleanExtra("indoor", false);
        handleStartIntent(intent);
        return binder;
    }

    /**
     * Forwards to locationListener, which has to be set by then.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        this.locationListener.locationGpsFaile();
    }

    /**
     * Metric preference (0): riding milestones use 10000 m steps instead of 1000 m. Otherwise the
     * mile unit becomes 5 for riding. Both use sportsType as it stands when onCreate runs.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        L2F.a(TAG,"onCreate");
        if (CommonUtil.getUnitPreference(this) == 0) {
            mileStoneStep = sportsType == SportsDataType.Riding ? mileStoneStep * 10 : mileStoneStep;
        } else {
            mileUnit = sportsType == SportsDataType.Riding ? mileUnit * 5 : mileUnit;
        }

        isPaused = false;
        pendingPause = false;
        initTrainingData();
        // Fake GPS needs the stored preference and no global disable; it also drops minSatellites
        // to 0, so checkGpsReady can report a fix without satellites.
        fakeGps = SharePreUtil.getInstance(MyApplication.getInstance()).getIsFakeGPS() && !Constans.DISABLE_FAKE_GPS;
        minSatellites = fakeGps ? 0 : minSatellites;
        mAMapManager = new AMapManager(this);
        locationClient = mAMapManager.createClient(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // Missing permission is only printed, and no satellite-status updates arrive.
            locationManager.addGpsStatusListener(this);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("end");
        intentFilter.addAction("deleteend");
        // Registered as not exported, so other apps' broadcasts with these plain action names are
        // not delivered here.
        ContextCompat.registerReceiver(this, stopReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        Intent intent = new Intent();
        intent.setAction("android.intent.action.BOOST_DOWNLOADING");
        intent.putExtra("package_name", "com.android.contacts");
        intent.putExtra("enabled", true);
        sendBroadcast(intent);

        // First standstill check comes after 5 s; task then reposts itself every 3500 ms.
        handler.postDelayed(task, 5000L);

        if (!indoor) {
            // Indoor sessions do not get onTimeCount ticks from SportTimeManager.
            SportTimeManager.getInstance().addListener(this);
        }
        // Voice index 0 gives half-unit milestones: the first metric announcement comes at 0.5 ×
        // mileStoneStep, for example 500 m running or 5000 m riding, and checkMileMilestone then
        // advances by 0.5. Any other index starts at 1 and steps by 1.
        int voiceIndex = this.sportGoal.getVoiceIndex();
        this.nextMileStone = voiceIndex == 0 ? 0.5F : 1;
        this.nextMileStoneRiding = voiceIndex != 0 ? 1 : 0.5F;
    }

    /**
     * Resets and detaches the shared timer, then releases AMap and stops the simulated feed. It
     * then unregisters the receiver and status listener, removes both handler loops and destroys
     * the observer.
     */
    @Override
    public void onDestroy() {
        L2F.a(TAG,"onDestroy");
        SportTimeManager.getInstance().reset();
        SportTimeManager.getInstance().removeListener(this);
        // A saved start time of 0 means no session is pending, so the stored sporting duration is
        // cleared too.
        long sportStartTime = CommonUtil.getSportStartTime(this);
        if (sportStartTime == 0) {
            SportSharePreUtils.getInstance(this).setSportingDuring(0);
        }
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        if (simulationStopSubject != null) {
            // Emitting here ends startStepTimer's interval through takeUntil.
            simulationStopSubject.onNext(null);
        }
        gpsFixed = false;
        unregisterReceiver(stopReceiver);
        if (locationManager != null) {
            locationManager.removeGpsStatusListener(this);
        }
        if (handler != null) {
            handler.removeCallbacks(gpsLossChecker);
            handler.removeCallbacks(task);
        }
        ISportStateObserver observer = mSportStateObserver;
        if (observer != null) {
            observer.destroy();
            mSportStateObserver = null;
        }
        // pointQueue is static; enqueuePoint recreates it on the next fix, which restarts the
        // five-point warm-up.
        if (pointQueue != null) {
            pointQueue.clear();
            pointQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Only satellite-status events refresh the count; the other GpsStatus events are ignored.
     */
    @Override
    public void onGpsStatusChanged(int event) {
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            updateSatelliteCount();
        }
    }

    /**
     * Each fix, real or simulated, is logged and checked for accuracy and queue speed, then gated
     * on gpsFixed and sampled for the auto-pause checks. While not paused it becomes a GpsPoint
     * with implausible distances clamped, which goes to NewRectifyManager and the listeners.
     * Riding auto-pause runs last.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        Logger.debug("hero", "当前的gps状态  onLocationChanged " + aMapLocation.getAccuracy() + "  是否亮屏 " + ScreenHelper.isScreenOn(getApplication()));
        // Accuracy is truncated to whole metres for the shared value and the log line.
        Constans.NUMBER_PA_NEG = (int) aMapLocation.getAccuracy();
        String item = "(acc=" + Constans.NUMBER_PA_NEG + ",GpsService onLocationChanged"
                + ",time=" + System.currentTimeMillis()
                + ",screen=" + ScreenHelper.isScreenOn(MyApplication.getInstance())
                + ")\n";
        SportLogRecorder.getInstance().recordLog(item, false);
        L2F.a(TAG,"onLocationChanged, lat=" + aMapLocation.getLatitude()
                + ", lon=" + aMapLocation.getLongitude()
                + ", acc=" + aMapLocation.getAccuracy());
        // Fixes with an accuracy radius above 120 m are dropped before any counter moves, so a run
        // of them looks like lost GPS to gpsLossChecker.
        if (aMapLocation.getAccuracy() > 120.0f) {
            return;
        }

        if (aMapLocation.getLocationType() == 6) {
            return;
        }

        boolean pendingSync = MyApplication.pendingSyncFlag;
        // This is the speed filter through the static five-point queue. The first five fixes of a
        // session only fill the queue and are dropped here, and later fixes implying too fast a
        // jump are rejected.
        if (!isValidLocation(aMapLocation)) {
            return;
        }

        // firstLocationReceived is set only when a listener took the call, so with no listener the
        // next accepted fix tries again.
        if (!firstLocationReceived && aMapLocation != null) {
            LocationGpsListener listener = locationListener;
            if (listener != null) {
                listener.firstLocationGot(aMapLocation);
                firstLocationReceived = true;
            }
        }

        if (Math.abs(aMapLocation.getLatitude()) < 0.1) {
            return;
        }

        if (!gpsFixed) {
            updateSatelliteCount();
        }

        // Without a listener, gpsFixed stays false and every fix stops at the return below. With
        // one, the first accepted fix declares the fix and starts gpsLossChecker after 10 s.
        if (!gpsFixed) {
            LocationGpsListener listener = locationListener;
            if (listener != null) {
                listener.locationGpsSuccess();
                gpsFixed = true;
                handler.postDelayed(gpsLossChecker, 10000L);
            }
        }

        if (!gpsFixed) {
            return;
        }

        // Counted before the pause check, so fixes that arrive while paused still tell
        // gpsLossChecker that GPS is alive.
        locationCount++;
        // Samples speed for task's standstill check.
        recordSpeed(aMapLocation);

        // Moving faster than 0.7 m/s resumes an auto-pause, subject to resumeSport's guards.
        if (aMapLocation.getSpeed() > 0.7 && isPaused) {
            resumeSport();
        }

        if (!isPaused) {
            GpsPoints point = buildPoint(aMapLocation);
            // Points under 1 m are dropped without updating lastPoint, so small moves add up until
            // one point measures at least 1 m from the last kept point.
            if (point.getDistance() < 1) {
                return;
            }
            // Distance in metres times 1000 over durationTime in ms gives m/s. Above 8.33 m/s
            // (about 30 km/h) the distance is cut to 1 m unless GPS is simulated; for example, 100
            // m in 5000 ms is 20 m/s and becomes 1 m. If durationSeconds did not advance since the
            // last point, durationTime is 0, the float division gives infinity, and the distance
            // is clamped too.
            if (point.getDistance() * 1000.0f / point.getDurationTime() > 8.33 && !fakeGps) {
                point.setDistance(1.0f);
            }
            // A second clamp, for jumps over 50 km, which also applies to simulated GPS.
            if (point.getDistance() > 50000) {
                point.setDistance(1.0f);
            }
            // totalDistance grows only in updateDistanceAndPace, which runs after this inside
            // notifyLocationListener. Points before the first rectified distance therefore produce
            // no speed, pace or calorie update.
            if (totalDistance > 0) {
                computeMetrics(point);
            }

            // lastPoint has to be set before the next fix's buildPoint, which measures distance
            // and duration from it.
            lastPoint = point;
            rectifyManager.addPoint(point);
            pendingPoints.add(point);

            PointsListener listener = pointsListener;
            if (listener != null) {
                listener.newPoints(point);
            }
            ISportStateObserver observer = mSportStateObserver;
            if (observer != null) {
                observer.gpsUpdate(point);
            }
            // Drains the rectified points and refreshes totalDistance, average pace and
            // milestones.
            notifyLocationListener();
        }

        // Runs for every fix past the gpsFixed gate, whether paused or not.
        if (sportsType == SportsDataType.Riding && sportGoal.isHasAutoPause()) {
            detectAutoPause(aMapLocation);
        }
    }

    /**
     * Without a listener nothing happens here. Within this class, updateDistanceAndPace runs only
     * here and in setLocationGpsListener, so totalDistance then stops advancing while points wait
     * in NewRectifyManager.
     */
    public void notifyLocationListener() {
        if (locationListener != null) {
            List<GpsPoints> collectedPoints = collectPendingPoints();
            List<GpsPoints> additionalPoints = null;
            long dur = updateDistanceAndPace();
            locationListener.locationGpsUpdate(collectedPoints, additionalPoints, dur, totalDistance, currentSpeed, pace, maxSpeed, minPace, calories);
        }
    }

    /**
     * Decides riding pause and resume from the six-fix window, logging each step to
     * RidingLogRecorder.
     */
    private void detectAutoPause(AMapLocation aMapLocation) {
        if (lastLocation == null) {
            RidingLogRecorder.getInstance().recordLog("\n\n\n\n\n\n\n\n\n\n\n\n新的骑行数据开始记录\n", false);
        }
        timeOffset = System.currentTimeMillis() - aMapLocation.getTime();
        addRecentLocation(aMapLocation);

        // Decides only when the window holds six fixes and the previous fix is under 5 s older
        // than this one by the fixes' own timestamps. The difference works out as (now −
        // last.time) − (now − this.time) = this.time − last.time. Otherwise the fix is only
        // recorded.
        if (lastLocation != null
                && System.currentTimeMillis() - lastLocation.getTime() - timeOffset < 5000
                && locationList.size() > 5) {
            String item = "-----------新纪录点Start-----------\n"
                    + "system time:" + aMapLocation.getTime() + "\n"
                    + "long:" + aMapLocation.getLongitude() + "\n"
                    + "lat:" + aMapLocation.getLatitude() + "\n"
                    + "alt:" + aMapLocation.getAltitude() + "\n"
                    + "accuracy:" + aMapLocation.getAccuracy() + "\n"
                    + "pointspeed:" + aMapLocation.getSpeed() * SPEED_NORMALIZE_FACTOR + "\n";
            RidingLogRecorder.getInstance().recordLog(item, false);

            int flagPause = 0;
            int flagMove = 0;
            // Walks the newest four fixes, newest first. A speed above 3 km/h counts as moving.
            // The third moving fix marks sustained movement (status 3), resumes the sport only if
            // it is stopped, and ends the walk.
            for (int i = locationList.size() - 1;
                 i >= locationList.size() - 4; i--) {
                if (locationList.get(i).getSpeed() * SPEED_NORMALIZE_FACTOR > 3) {
                    if (++flagMove == 3) {
                        if (stopped) {
                            resumeSport();
                            String stateItem = "骑行自动恢复，flagmove：" + flagMove + "\n";
                            RidingLogRecorder.getInstance().recordLog(stateItem, false);
                        }
                        lastAutoStaus = 3;
                        lastAutoChangeTime = System.currentTimeMillis();
                        break;
                    }
                } else {
                    flagPause++;
                }
            }

            RidingLogRecorder.getInstance().recordLog("flagmove：" + flagMove + "\n", false);
            RidingLogRecorder.getInstance().recordLog("flagpause：" + flagPause + "\n", false);

            // When all four are at or below 3 km/h, the sport pauses only if none exceeds 2.5 km/h
            // either. For example, speeds 2.0, 1.1, 0.0 and 2.7 km/h stop at 2.7 and do not pause.
            if (flagPause == 4) {
                int countFlag = 0;
                for (int j = locationList.size() - 1; j >= locationList.size() - 4; j--) {
                    if (locationList.get(j).getSpeed() * SPEED_NORMALIZE_FACTOR > 2.5) {
                        RidingLogRecorder.getInstance().recordLog("speed：" + locationList.get(j).getSpeed() * SPEED_NORMALIZE_FACTOR + "\n", false);
                        break;
                    }
                    countFlag++;
                }
                RidingLogRecorder.getInstance().recordLog("flagpause == countFlag，j：" + countFlag + "\n", false);
                if (countFlag == 4) {
                    // An unreliable accuracy trend (-1) vetoes the pause and records status 8.
                    int intensity = computeIntensity(locationList, 4);
                    RidingLogRecorder.getInstance().recordLog("intensity：" + intensity +
                            ", lastAutoStaus：" + lastAutoStaus + "\n", false);
                    if (intensity == -1) {
                        lastAutoStaus = 8;
                        lastAutoChangeTime = System.currentTimeMillis();
                    } else if (lastAutoStaus != 8 && System.currentTimeMillis() - lastAutoChangeTime > 2000) {
                        // Otherwise the sport pauses, provided no veto is in force and more than 2
                        // s have passed since the last status change.
                        autoPauseSport();
                        String stateItem = "骑行自动暂停，flagmove：" + flagMove +
                                "，lastAutoStaus：" + lastAutoStaus + "\n";
                        RidingLogRecorder.getInstance().recordLog(stateItem, false);
                        lastAutoStaus = 4;
                        lastAutoChangeTime = System.currentTimeMillis();
                    }
                }
            }
        }

        // Stored on every call, including while the window is still filling.
        lastLocation = aMapLocation;
    }

    /**
     * Keeps at most six fixes and drops the oldest first.
     */
    private void addRecentLocation(Location location) {
        if (locationList.size() < 6) {
            locationList.add(location);
        } else {
            locationList.remove(0);
            locationList.add(location);
        }
    }

    // 精度较差或持续变差时返回-1
    private int computeIntensity(ArrayList<Location> locations, int history) {
        // Needs more fixes than history, because each fix is compared with the one before it; with
        // six fixes and history 4, k runs from 5 down to 2 against indices 4 to 1. Example
        // accuracies at indices 1 to 5 of 8, 10, 10, 12 and 11 m: k=5 improves (+0), k=4 worsens
        // (+1), k=3 ties (+0.5) and k=2 worsens (+1). The total is 2.5, so the result is -1.
        int poorFixCount = 0;
        double intensity = 0;
        for (int k = locations.size() - 1;
             k >= locations.size() - history; k--) {
            // Counts fixes with accuracy above 20 m; three or more of four force -1.
            if (locations.get(k).getAccuracy() > 20) {
                poorFixCount++;
            }
            if (locations.get(k).getAccuracy() > locations.get(k - 1).getAccuracy()) {
                intensity = intensity + 1;
            } else if (locations.get(k).getAccuracy() == locations.get(k - 1).getAccuracy()) {
                intensity = intensity + INTENSITY_STEP;
            } else {
                intensity = intensity + 0;
            }
        }
        // Three poor fixes, or a score of 2.5 such as two worsenings and one tie, is enough for
        // -1.
        if (poorFixCount >= 3 || intensity >= 2.5) {
            return -1;
        }
        return 1;
    }

    /**
     * Paused ticks add the wall time since the previous tick to accumulatedTime and persist it at
     * once, so setTimeTaskListener can restore it after a restart; ticks 1000 ms apart add about
     * 1000 ms each. Running ticks only move lastTickTime and take the timer's step count as
     * durationSeconds, which every point and metric derives from.
     */
    @Override
    public void onTimeCount(boolean isPause, long step) {
        long now = System.currentTimeMillis();
        if (isPause) {
            accumulatedTime += now - lastTickTime;
            lastTickTime = now;
            CommonUtil.savePauseTime(MyApplication.getInstance(), accumulatedTime);
        } else {
            lastTickTime = now;
            durationSeconds = step;
            calProgress();
            if (!indoor) {
                TimeTaskListener listener = timeTaskListener;
                if (listener != null) {
                    listener.updateTime(step);
                }
            }
        }
    }

    /**
     * A null intent keeps the current isResuming and needNotification values. With
     * needNotification set, the service goes foreground with a notification that opens
     * SportsMainActivity.
     */
    private void handleStartIntent(Intent intent) {
        if (intent != null) {
            isResuming = intent.getBooleanExtra("isresuming", false);
            needNotification = intent.getBooleanExtra("isneednotification", true);
        }
        if (needNotification) {
            Intent notificationIntent = new Intent();
            notificationIntent.setClass(this, SportsMainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            startForeground(97789, AppNotificationManager.getInstance().buildDefaultNotification(this, pendingIntent));
        }
    }

    /**
     * Collects four speeds in m/s; the fifth call averages those four into recentAvgSpeed and
     * clears the list without storing its own speed. Example: 1.0, 0.5, 0.0 and 0.5 average to
     * 0.5, which is not below task's 0.5 threshold.
     */
    private void recordSpeed(Location location) {
        if (speedSamples.size() < 4) {
            speedSamples.add(location.getSpeed());
        } else {
            float sum = 0;
            for (int i = 0; i < speedSamples.size(); i++) {
                sum += speedSamples.get(i);
            }

            recentAvgSpeed = sum / speedSamples.size();
            speedSamples.clear();
        }
    }

    /**
     * Announces at most one milestone per call, even if several were passed. Metric example with
     * voice index 0 and mileStoneStep 1000: at 520 m, 520 > 1000 × 0.5, so nextMileStone becomes
     * 1.0 and reach1KMMileStone fires; the next one fires above 1000 m.
     */
    private void checkMileMilestone() {
        int unitPref = CommonUtil.getUnitPreference(this);
        this.voiceStep = sportGoal.getVoiceIndex() == 0 ? 0.5F : 1;
        // totalDistance per second times ten; when durationSeconds is 0 the float division gives
        // infinity or NaN.
        float paceInSecondsPerCunit = totalDistance * 1.0F / durationSeconds * 10.0F;
        if (unitPref == 0) {
            if (totalDistance <= mileStoneStep * this.nextMileStone) {
                return;
            }
            int count = totalDistance / mileStoneStep;
            this.nextMileStone += voiceStep;
            milestoneCount++;
            // The first milestone after a resume is counted but not reported.
            if (milestoneCount == 1 && isResuming) {
                return;
            }
            ISportStateObserver observer = mSportStateObserver;
            if (observer != null) {
                observer.reach1KMMileStone(totalDistance, avgPace, paceInSecondsPerCunit);
            }
        } else {
            // Imperial: miles are compared against mileUnit × nextMileStoneRiding, where mileUnit
            // is 5 for riding. The int cast binds before the multiplication, so 1.6 miles is
            // reported as 1000.
            double miles = Constans.kmToMiles(totalDistance * 1.0F / 1000.0F);
            float targetMiles = this.mileUnit;

            if (miles <= targetMiles * this.nextMileStoneRiding) {
                return;
            }
            this.nextMileStoneRiding += voiceStep;
            milestoneCount++;
            if (milestoneCount == 1 && isResuming) {
                return;
            }
            ISportStateObserver observer = mSportStateObserver;
            if (observer != null) {
                observer.reach1KMMileStone((int) miles * 1000, avgPace, paceInSecondsPerCunit);
            }
        }
    }

    /**
     * Does nothing while stopped or when simulateEnabled is false; offset lies between 5 and 14.
     */
    public void simulateLocation() {
        if (simulateEnabled && !stopped) {
            int offset = new Random().nextInt(10) + 5;
            satelliteCount = 3;
            // With the sync flag, latitude moves 0.002° per tick and longitude zigzags by offset ×
            // 2e-5°. Otherwise latitude moves 0.00002° per tick, about 2.2 m at 111 km per degree,
            // and longitude zigzags by 0.00002°.
            if (MyApplication.pendingSyncFlag) {
                simLatOffset = this.simulationTick * 0.002;
                if (simulationTick % 2 == 0) {
                    simLngOffset += offset * 2e-05F;
                } else {
                    simLngOffset -= offset * 2e-05F;
                }
            } else {
                simLatOffset = this.simulationTick * 0.00002;
                if (simulationTick % 2 == 0) {
                    simLngOffset += 0.00002f;
                } else {
                    simLngOffset -= 0.00002f;
                }
            }
            AMapLocation amapLocation = new AMapLocation("gps");
            // At every tick whose remainder mod 20 is 18, a fixed distant coordinate is emitted
            // instead, and the next tick jumps back. Both jumps pass through the same enqueue
            // speed check as real fixes.
            if (simulationTick % 20 == 18) {
                amapLocation.setLatitude(35.066516);
                amapLocation.setLongitude(-88.894493);
            } else {
                amapLocation.setLatitude(simLatOffset + 30.6258818349);
                amapLocation.setLongitude(simLngOffset + 104.0874150883);
            }
            // Runs through the full real-fix pipeline, including the 120 m accuracy check.
            onLocationChanged(amapLocation);
        }
    }

    /**
     * Null is invalid; otherwise enqueuePoint gives the verdict.
     */
    private boolean isValidLocation(AMapLocation location) {
        if (location == null) {
            return false;
        }
        return enqueuePoint(location.getLatitude(), location.getLongitude());
    }

    /**
     * Stamps the point with the session start and the elapsed time. Distance and duration are
     * measured from lastPoint, or from the session start for the first point.
     */
    private GpsPoints buildPoint(Location location) {
        GpsPoints point = new GpsPoints();
        point.setIsUpload(0);
        point.utc_time = location.getTime();
        point.setLatitude(location.getLatitude());
        point.setLongitude(location.getLongitude());
        point.setDPoint(location.getLatitude(), location.getLongitude());
        point.setElevation(location.getAltitude());
        point.setSpeed(location.getSpeed());
        point.setStart_time(CommonUtil.formatIso8601WithZone(startTime));
        point.setTime_stamp(CommonUtil.formatIso8601WithZone(startTime + durationSeconds * 1000));

        point.total_use_time = durationSeconds;

        // For the first point, stored step points without elevation are back-filled first.
        // Distance is then estimated as speed × elapsed seconds (1 m when that is 0), over the
        // whole elapsed time; for example, 2 m/s after 30 s gives 60 m over 30000 ms.
        if (lastPoint == null) {
            fillMissingPoints(point);
            float dist = location.getSpeed() * durationSeconds;
            point.setDistance(dist == 0 ? 1.0f : dist);
            point.setDurationTime(durationSeconds * 1000);
        } else {
            // Later points take their distance via distanceFrom(lastPoint) and their duration as
            // the difference in elapsed seconds, in ms.
            point.distanceFrom(lastPoint);
            point.setDurationTime((durationSeconds - lastPoint.total_use_time) * 1000);
        }

        // Pace is in ms per metre and is computed before the pause branch overrides distance and
        // duration.
        point.setPace(point.getDurationTime() / point.getDistance());
        // A pending pause opens the next segment; the tag grows by one per pause.
        if (pendingPause) {
            segmentIndex++;
        }
        point.setTag(segmentIndex);

        // The first point after a pause gets a nominal 1 m over 1000 ms, so the gap across the
        // pause adds almost nothing, and the newest stored row is flagged pause=true.
        if (pendingPause) {
            point.setDurationTime(1000.0f);
            point.setDistance(1.0f);
            pendingPause = false;

            int newMax = DataSupport.max(GpsPoints.class, "id", Integer.TYPE);
            ContentValues updateValues = new ContentValues();
            updateValues.put("pause", true);
            DataSupport.updateAll(GpsPoints.class, updateValues, "id = ?", String.valueOf(newMax));

            // If a step point was saved during the gap, the new point is re-measured from the
            // newest stored point. A 1 m fill point at that stored position, carrying its tag, is
            // also saved.
            if (unsavedDistance != 0) {
                unsavedDistance = 0;
                GpsPoints lastDbPoint = DataSupport.find(GpsPoints.class, newMax);
                point.distanceFrom(lastDbPoint);

                GpsPoints fillPoint = new GpsPoints();
                fillPoint.setDistance(1.0f);
                fillPoint.setIsUpload(0);
                fillPoint.utc_time = location.getTime();
                fillPoint.setLatitude(lastDbPoint.getLatitude());
                fillPoint.setLongitude(lastDbPoint.getLongitude());
                fillPoint.setDPoint(lastDbPoint.getLatitude(), lastDbPoint.getLongitude());
                fillPoint.setElevation(lastDbPoint.getElevation());
                fillPoint.setStart_time(lastDbPoint.getStart_time());
                fillPoint.setTime_stamp(lastDbPoint.getTime_stamp());
                fillPoint.setDurationTime(point.getDurationTime());
                fillPoint.setSpeed(location.getSpeed());
                fillPoint.setTag(lastDbPoint.getTag());
                fillPoint.setPace(fillPoint.getDurationTime() / fillPoint.getDistance());
                fillPoint.save();
            }
        }

        return point;
    }

    /**
     * pace = 1000 / speed: seconds per km for a speed in m/s. For example, 2.5 m/s gives 400 s/km,
     * or 400 / 0.62137 ≈ 644 s/mile with preference 1.
     */
    private void updateSpeedMetrics(GpsPoints point) {
        float speed = point.getSpeed();
        if (speed != 0) {
            this.pace = 1f / speed * 1000;
        } else {
            this.pace = 0;
        }
        if (CommonUtil.getUnitPreference(this) == 1) {
            this.pace = (float) (this.pace / 0.62137);
        }
        if (this.pace < this.minPace) {
            this.minPace = this.pace;
        }
    }

    /**
     * Example: 2.5 m/s is 9 km/h, or about 5.59 mph; maxSpeed keeps the largest value seen.
     */
    private void updateCurrentSpeed(GpsPoints point) {
        if (point == null) {
            return;
        }
        // m/s to km/h, or to mph for the imperial unit, before maxSpeed is compared.
        this.currentSpeed = point.getSpeed() * 3.6f;
        if (CommonUtil.getUnitPreference(this) == 1) {
            this.currentSpeed = (float) (this.currentSpeed * 0.62137);
        }
        if (this.currentSpeed > this.maxSpeed) {
            this.maxSpeed = this.currentSpeed;
        }
    }

    /**
     * A null point returns before anything is updated; updateIndoorSport passes null when it made
     * no point. avgSpeed covers the whole session: 5000 m in 1800 s is 5 km / 0.5 h = 10 km/h.
     */
    private void computeMetrics(GpsPoints point) {
        if (point == null) {
            return;
        }
        updateCurrentSpeed(point);
        updateSpeedMetrics(point);
        float weight = UserUtil.getUserWeight();
        float nowTime = durationSeconds / 3600.0F;
        float wholeDistance = totalDistance / 1000f;
        this.avgSpeed = wholeDistance / nowTime;
        // EnergyControler gets the sport type, body weight, elapsed hours and km/h, and the sign
        // of its result is dropped.
        this.calories = Math.abs(EnergyControler.calcEnergy(this.sportsType, weight, nowTime, this.avgSpeed));
        // Calories are computed from the metric average speed before it is scaled by 0.62137.
        if (CommonUtil.getUnitPreference(this) == 1) {
            this.avgSpeed = (float) (this.avgSpeed * 0.62137);
        }
    }

    /**
     * Checks the platform GPS provider, independent of the AMap client.
     */
    public boolean isGpsEnabled() {
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isSportStopped() {
        return stopped;
    }

    /**
     * Takes NewRectifyManager's total as the distance. If it did not grow and the session is not
     * resuming, the totals stay and 0 is returned. Otherwise totalDistance is updated and pace =
     * durationSeconds / km: 1800 s over 5000 m gives 360 s/km, which is kept in avgPace, while 360
     * / 0.62137 ≈ 579 s/mile is returned with preference 1. Milestones are checked only in that
     * branch.
     */
    public long updateDistanceAndPace() {
        int newDist = (int) this.rectifyManager.getTotalDistance();
        long result = 0;
        long pace;
        if (newDist <= totalDistance && !isResuming) {
            pace = 0;
        } else {
            this.totalDistance = newDist;
            pace = this.totalDistance == 0 ? 0 : (long) (durationSeconds / (this.totalDistance / 1000f));
            this.avgPace = pace;
            if (CommonUtil.getUnitPreference(this) == 1) {
                pace = (long) ((double) pace / 0.62137);
            }
            checkMileMilestone();
        }
        // A rectified total of exactly 1 m zeroes avgPace and returns 0.
        if (newDist == 1) {
            this.avgPace = 0;
        } else {
            result = pace;
        }
        return result;
    }

    /**
     * Restarts the timer only; location updates need startGpsTracking.
     */
    public void resumeTracking() {
        stopped = false;
        syncTimeManager();
    }

    /**
     * Step points created before the first fix are saved with elevation 0 and borrowed
     * coordinates. Every row of this session with elevation exactly 0, matched by the hash of its
     * start time string, is moved onto the first real fix.
     */
    private void fillMissingPoints(GpsPoints newPoint) {
        List<GpsPoints> gpsPoints = DataSupport.where("start_time_hashcode = ?", "" + newPoint.getStart_time().hashCode()).find(GpsPoints.class);
        for (GpsPoints gpsPoint : gpsPoints) {
            if (gpsPoint.getElevation() == 0) {
                gpsPoint.setLatitude(newPoint.getLatitude());
                gpsPoint.setLongitude(newPoint.getLongitude());
                gpsPoint.setDPoint(newPoint.getLatitude(), newPoint.getLongitude());
                gpsPoint.setElevation(newPoint.getElevation());
                gpsPoint.save();
            }
        }
    }

    /**
     * Copies the points, then clears them, so each corrected point is handed out once.
     */
    public List<GpsPoints> collectPendingPoints() {
        List<GpsPoints> points = new ArrayList<>();
        points.addAll(this.rectifyManager.getPoints());
        this.rectifyManager.clearPoints();
        return points;
    }

    /**
     * force keeps the timer and location running, but the next point still starts a new segment.
     */
    public void stopSport(boolean force) {
        this.pendingPause = true;
        if (!force) {
            stopped = true;
            syncTimeManager();
        }
    }

    /**
     * Speed gate shared by every instance through static state. The first five fixes after an
     * empty queue only fill it and return false; a failed add during that warm-up empties the
     * queue and resets the clock, so the next fix starts the warm-up again. Once five points are
     * held, tryAddPoint gives each fix's verdict.
     */
    public static boolean enqueuePoint(double latitude, double longitude) {
        if (Math.abs(latitude) < 0.1) {
            return false;
        }
        if (pointQueue == null) {
            pointQueue = new ArrayList<>();
        }
        List<double[]> queue = pointQueue;
        if (queue.size() == 0) {
            Logger.reserved("enQueueGPSPoint" + "第一个点：" + latitude + "|" + longitude);
            // A distance of 0 gives speed 0, so only the clock check can reject this first point.
            tryAddPoint(latitude, longitude, 0);
            return false;
        }
        double[] lastQueuedPoint = queue.get(queue.size() - 1);
        // Distance is measured from the last accepted point, so after rejections the next fix is
        // compared with the last good one.
        Double dis = SphericalUtil.computeDistanceBetween(new LatLng(lastQueuedPoint[0], lastQueuedPoint[1]), new LatLng(latitude, longitude));
        if (queue.size() < 5) {
            if (!tryAddPoint(latitude, longitude, dis.intValue())) {
                Logger.reserved("enQueueGPSPoint" + "少于五个点 入队失败：" + latitude + "|" + longitude + "distance=" + dis);
                lastEnqueueTime = -1;
                queue.clear();
            }
            return false;
        } else {
            return tryAddPoint(latitude, longitude, dis.intValue());
        }
    }

    /**
     * Speed is metres × 1000 / ms since the last accepted point, in whole m/s. A point is rejected
     * at 50 m/s or more, but while simulateEnabled holds only at 200 m/s or more; 300 m after 2000
     * ms is 150 m/s, kept with simulation on and rejected with it off. A rejected point leaves
     * lastEnqueueTime alone, so the next check spans a longer time.
     */
    public static boolean tryAddPoint(double latitude, double longitude, long distance) {
        if (pointQueue == null) {
            return false;
        }
        if (lastEnqueueTime > 0) {
            long dt = System.currentTimeMillis() - lastEnqueueTime;
            // A same-millisecond or backward clock reading is rejected.
            if (dt <= 0) {
                return false;
            }
            long spd = distance * 1000 / dt;
            if (spd >= 50 && (!simulateEnabled || spd >= 200)) {
                return false;
            }
        }
        lastEnqueueTime = System.currentTimeMillis();
        pointQueue.add(new double[]{latitude, longitude});
        // Keeps the newest five.
        if (pointQueue.size() > 5) {
            pointQueue.remove(0);
        }
        return true;
    }

    /**
     * Returns 0 after onDestroy has nulled the queue.
     */
    public static int getPointQueueSize() {
        List<double[]> queue = pointQueue;
        if (queue == null) {
            return 0;
        }
        return queue.size();
    }

    /**
     * Does nothing without a step observer; otherwise it first tries resumeSport, under its
     * guards. Once recorded step distance exceeds 1000: with a GPS point and no pending pause,
     * recording is stopped without being read and computeMetrics gets null. Otherwise
     * createIndoorPoint reads and saves the distance, then recording restarts for the next batch.
     * totalStep is updated last and feeds task's standstill check.
     */
    public void updateIndoorSport(InDoorSport indoorSport) {
        if (this.manager == null) {
            return;
        }
        resumeSport();
        if (this.manager.getRecordStepDis() > 1000) {
            GpsPoints newPoint = null;
            if (!pendingPause && lastPoint != null) {
                this.manager.stopRecordStepDis();
            } else {
                newPoint = createIndoorPoint();
                startRecordStepDis();
            }
            computeMetrics(newPoint);
            notifyLocationListener();
        }
        totalStep = indoorSport.getTotalStep();
    }

    /**
     * Turns recorded step distance into a saved point, with distance = recorded value / 100.
     * Returns null when that is 0 or nothing is stored yet; the recording is stopped in both
     * cases.
     */
    public GpsPoints createStepPoint() {
        float dis = this.getRecordStepDis() / 100.0f;
        if (dis == 0) {
            return null;
        }
        GpsPoints dbPoint = DataSupport.find(GpsPoints.class, DataSupport.max(GpsPoints.class, "id", Integer.TYPE));
        if (dbPoint == null) {
            return null;
        }
        GpsPoints newPoint = new GpsPoints();
        newPoint.setDistance(dis);
        newPoint.setIsUpload(0);
        newPoint.utc_time = System.currentTimeMillis();
        // Before any GPS point, the position comes from fallbackLocation, else from the newest
        // stored point, with elevation 0 so fillMissingPoints can move it later, and tag 0.
        // Duration reaches back to the newest stored point of the same session, or is a nominal
        // 1000 ms.
        if (lastPoint == null) {
            if (fallbackLocation != null) {
                Logger.debug("dsfs4", "开始无gps的时候补网络定位点");
                newPoint.setLatitude(fallbackLocation.getLatitude());
                newPoint.setLongitude(fallbackLocation.getLongitude());
                newPoint.setDPoint(fallbackLocation.getLatitude(), fallbackLocation.getLongitude());
            } else if (dbPoint != null) {
                Logger.debug("dsfs4", "开始无gps的时候补DB上一个点");
                newPoint.setLatitude(dbPoint.getLatitude());
                newPoint.setLongitude(dbPoint.getLongitude());
                newPoint.setDPoint(dbPoint.getLatitude(), dbPoint.getLongitude());
            }
            newPoint.setElevation(0);
            newPoint.setStart_time(CommonUtil.formatIso8601WithZone(startTime));
            newPoint.setTime_stamp(CommonUtil.formatIso8601WithZone(startTime + durationSeconds * 1000));
            newPoint.total_use_time = durationSeconds;
            if (dbPoint != null && dbPoint.getStart_time_hashcode() == newPoint.getStart_time_hashcode()) {
                newPoint.setDurationTime((durationSeconds - dbPoint.total_use_time) * 1000);
            } else {
                newPoint.setDurationTime(1000.0f);
            }
            newPoint.setTag(0);
            newPoint.setPace(newPoint.getDurationTime() / newPoint.getDistance());
            newPoint.save();
        } else {
            // After GPS, the position comes from the newest stored point when it shares
            // lastPoint's session, else from lastPoint. lastPoint's elapsed time moves up, so the
            // next GPS point's duration starts from here.
            if (dbPoint.getStart_time_hashcode() == lastPoint.getStart_time_hashcode()) {
                newPoint.setLatitude(dbPoint.getLatitude());
                newPoint.setLongitude(dbPoint.getLongitude());
                newPoint.setElevation(dbPoint.getElevation());
                newPoint.setDPoint(dbPoint.getLatitude(), dbPoint.getLongitude());
            } else {
                newPoint.setLatitude(lastPoint.getLatitude());
                newPoint.setLongitude(lastPoint.getLongitude());
                newPoint.setElevation(lastPoint.getElevation());
                newPoint.setDPoint(lastPoint.getLatitude(), lastPoint.getLongitude());
            }
            newPoint.setStart_time(lastPoint.getStart_time());
            newPoint.setTime_stamp(CommonUtil.formatIso8601WithZone(startTime + durationSeconds * 1000));
            newPoint.setDurationTime((durationSeconds - lastPoint.total_use_time) * 1000);
            lastPoint.total_use_time = durationSeconds;
            newPoint.setTag(lastPoint.getTag());
            newPoint.setPace(newPoint.getDurationTime() / newPoint.getDistance());
            newPoint.save();
        }
        // buildPoint's pause branch checks this to know a step point bridged the gap.
        unsavedDistance = unsavedDistance + newPoint.getDistance();
        return newPoint;
    }

    /**
     * Indoor counterpart of createStepPoint with the same distance rule and positions, but it sets
     * no DPoint and does not need a stored point before the first GPS point.
     */
    public GpsPoints createIndoorPoint() {
        float dis = this.getRecordStepDis() / 100.0f;
        if (dis == 0) {
            return null;
        }
        GpsPoints newPoint = null;
        int max = DataSupport.max(GpsPoints.class, "id", Integer.TYPE);
        if (lastPoint == null) {
            GpsPoints dbPoint = DataSupport.find(GpsPoints.class, max);
            newPoint = new GpsPoints();
            newPoint.setDistance(dis);
            newPoint.setIsUpload(0);
            newPoint.utc_time = System.currentTimeMillis();
            if (fallbackLocation != null) {
                Logger.debug("dsfs4", "开始无gps的时候补网络定位点");
                newPoint.setLatitude(fallbackLocation.getLatitude());
                newPoint.setLongitude(fallbackLocation.getLongitude());
            } else if (dbPoint != null) {
                Logger.debug("dsfs4", "开始无gps的时候补DB上一个点");
                newPoint.setLatitude(dbPoint.getLatitude());
                newPoint.setLongitude(dbPoint.getLongitude());
            }
            newPoint.setElevation(0);
            newPoint.setStart_time(CommonUtil.formatIso8601WithZone(startTime));
            newPoint.setTime_stamp(CommonUtil.formatIso8601WithZone(startTime + durationSeconds * 1000));
            newPoint.total_use_time = durationSeconds;

            if (dbPoint != null && dbPoint.getStart_time_hashcode() == newPoint.getStart_time_hashcode()) {
                newPoint.setDurationTime((durationSeconds - dbPoint.total_use_time) * 1000);
            } else {
                newPoint.setDurationTime(1000.0f);
            }
            newPoint.setTag(0);

            if (newPoint.getDistance() != 0) {
                newPoint.setPace(newPoint.getDurationTime() / newPoint.getDistance());
            }
            newPoint.save();

        } else {
            GpsPoints dbPoint = DataSupport.find(GpsPoints.class, max);
            if (dbPoint == null) {
                return null;
            }
            newPoint = new GpsPoints();
            newPoint.setDistance(dis);
            newPoint.setIsUpload(0);
            newPoint.utc_time = System.currentTimeMillis();
            if (dbPoint.getStart_time_hashcode() == lastPoint.getStart_time_hashcode()) {
                Logger.debug("dsfs4", "补点经纬度 是从db中取得的上一个点");
                newPoint.setLatitude(dbPoint.getLatitude());
                newPoint.setLongitude(dbPoint.getLongitude());
                newPoint.setElevation(dbPoint.getElevation());
            } else {
                Logger.debug("dsfs4", "补点经纬度 是从内存中取得的上一个点");
                newPoint.setLatitude(lastPoint.getLatitude());
                newPoint.setLongitude(lastPoint.getLongitude());
                newPoint.setElevation(lastPoint.getElevation());
            }
            newPoint.setStart_time(lastPoint.getStart_time());
            newPoint.setTime_stamp(CommonUtil.formatIso8601WithZone(startTime + durationSeconds * 1000));
            newPoint.setDurationTime((durationSeconds - lastPoint.total_use_time) * 1000);
            lastPoint.total_use_time = durationSeconds;
            newPoint.setTag(lastPoint.getTag());
            if (newPoint.getDistance() != 0) {
                newPoint.setPace(newPoint.getDurationTime() / newPoint.getDistance());
            }
            newPoint.save();
        }

        unsavedDistance = unsavedDistance + newPoint.getDistance();
        return newPoint;
    }

    public void setStepObserver(IStepCalculateObserver observer) {
        this.manager = observer;
    }

    public void setSportCallBack(SportCallBack sportCallBack) {
        this.sportCallBack = sportCallBack;
    }

    public void setPointsListener(PointsListener pointsListener) {
        this.pointsListener = pointsListener;
    }

    /**
     * Pushes the current state at once, draining rectified points and refreshing the totals, so
     * the argument must not be null.
     */
    public void setLocationGpsListener(LocationGpsListener locationGpsListener) {
        this.locationListener = locationGpsListener;
        locationGpsListener.locationGpsUpdate(collectPendingPoints(), null, updateDistanceAndPace(), totalDistance, currentSpeed, pace, maxSpeed, minPace, calories);
    }

    /**
     * Also starts the session clock. A saved start time means a session is resuming: pause time,
     * the rectifier's start time and stored points come back, and lastPoint becomes the last
     * loaded point, so the next fix is measured from it. Otherwise the current time becomes the
     * start and is saved.
     */
    public void setTimeTaskListener(TimeTaskListener listener) {
        this.timeTaskListener = listener;
        long savedStartTime = CommonUtil.getSportStartTime(this);
        if (savedStartTime > 0) {
            this.startTime = savedStartTime;
            this.accumulatedTime = CommonUtil.getPauseTime(this);
            this.rectifyManager.setStartTime(CommonUtil.formatIso8601WithZone(this.startTime));
            this.rectifyManager.loadPoints();
            this.lastPoint = this.rectifyManager.getLastPoint();
            if (this.lastPoint != null) {
                this.lastPoint.setDPoint(this.lastPoint.getLatitude(), this.lastPoint.getLongitude());
            }
        } else {
            this.startTime = System.currentTimeMillis();
            CommonUtil.saveSportStartTime(this, this.startTime);
            this.rectifyManager.setStartTime(CommonUtil.formatIso8601WithZone(this.startTime));
        }
        // Starts the shared timer, posts SPORTING on the event bus and passes the start time to
        // getLastHistoryFromDB.
        SportTimeManager.getInstance().start();
        EventBus.getDefault().post(new SportActionEvent(SportActionEvent.SportsStatus.SPORTING));
        getLastHistoryFromDB(this.startTime);
    }

}
