/*
 * Runs as an Android service that records a workout: it connects to the fused location provider,
 * turns each accepted fix into a GpsPoints record, and pushes batches of points with distance,
 * speed, pace and calorie figures to a LocationGpsListener. A one-second timer on mainHandler
 * counts elapsed seconds, or paused seconds while stopped. Periodic tasks on the same handler
 * pause the sport automatically when fixes or steps stop arriving. While fixes are missing,
 * distance recorded by a PedometerService is saved as filler points in the LitePal store so the
 * track stays continuous. Binders must supply the gps listener, time listener, pedometer service
 * and sport callback before the matching callbacks fire, since several are used without null
 * checks.
 */
package net.tortara.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tortara.R;
import net.tortara.manager.EnergyControler;
import net.tortara.manager.NewRectifyManager;
import net.tortara.modle.GpsPoints;
import net.tortara.ui.InDoorSport;
import net.tortara.ui.MyApplication;
import net.tortara.ui.SportsMainActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.Constans;
import net.tortara.util.Logger;
import net.tortara.util.SharePreUtil;
import net.tortara.util.TextToSpeecher;
import net.tortara.util.UserUtil;

import org.litepal.crud.DataSupport;

public class GpsService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, GpsStatus.Listener,
        PedometerService.PedoCountListener {
    /**
     * Ten minutes; while auto-paused, autoPauseTask shows the completion reminder at most once per
     * this interval.
     */
    public static final int TIMEOUT_MS = 1000 * 60 * 10;
    /**
     * autoPauseTask reposts itself at this period, and checkPointsTask at four times it (10 s).
     */
    public static final long CHECK_INTERVAL_MS = 2500;
    public static final String ACTION_END = "end";
    /**
     * Wall-clock start of the session in ms, set or restored in setTimeListener; every point
     * timestamp and the timer's drift correction are measured from it.
     */
    public long startTime = 0;
    private static final long GPS_TIMEOUT_MS = 15000;
    private MyBinder binder = new MyBinder();
    private Sensor sensor;
    private SensorManager sensorManager;
    private LocationManager locationManager;
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    /**
     * Both intervals are copied into the LocationRequest built in startLocationUpdates.
     */
    private long locationInterval = 2000;
    private long fastestInterval = 2000;
    /**
     * Refreshed by getSatelliteCount; onConnected only reports success when it has reached
     * minSatellites.
     */
    public int satelliteCount = 0;
    public  int lastSignal = -1;
    /**
     * Mock mode lowers this to 0 in onCreate so onConnected reports a fix at once.
     */
    private int minSatellites = 3;
    private Handler handler = new Handler();
    private Vibrator vibrator;
    private Runnable gpsTimeoutTask = new Runnable() {

        @Override
        public void run() {
            Logger.d(TAG, "mStop:gpsStatelliteCount:" + satelliteCount);
            if (!gpsFixed) {
                Logger.e("dsfs4 ","定位超时,stop 連接");
                gpsListener.locationGpsFaile();
                if (apiClient != null) {
                    apiClient.disconnect();
                }


            }
        }
    };

    private static final String TAG = GpsService.class.getSimpleName();
    /**
     * Built with the service before onCreate runs; endReceiver later replaces it with an instance
     * taken from the receiver's context.
     */
    private TextToSpeecher speecher = TextToSpeecher.getInstance(this);

    /**
     * Handed out by onBind; restartSport is how a bound caller starts or restarts location
     * collection, since onCreate builds the API client without connecting it.
     */
    public class MyBinder extends Binder {
        public void restartSport() {
            isStopped = false;
            isSuspended = false;
            satelliteCount = 0;
            connectGps();
        }

        public GpsService getService() {
            return GpsService.this;
        }
    }

    /**
     * 用于广播跑步结束语音播报
     */
    private BroadcastReceiver endReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras carry the finished session's start time, distance, pace and calories for the
            // spoken summary; a missing time defaults to 0 and skips the summary.
            if (intent.getAction().equals(ACTION_END)) {
                long startTime = intent.getLongExtra("time", 0);
                int sum = intent.getIntExtra("sum", 0);
                long pace = intent.getLongExtra("pace", 0);
                float calories = intent.getFloatExtra("calories", 0);
                Logger.d(TAG, "STOP RUNING :sum:" + sum + ",pace:" + pace + ",calories:" + calories);
                speecher = TextToSpeecher.getInstance(context);
                if (startTime != 0) {
                    speecher.speakSummary(sum, pace, calories, startTime);
                }
                // After stopping the service, the in-memory track is cleared and firstLocationSent
                // reset so a later session starts from an empty state; clearing mockRunning ends
                // the mock loop.
                stopService(new Intent(context, GpsService.class));
                gpsPoints.clear();
                firstLocationSent = false;
                lastPoint = null;
                mockRunning = false;
            }
        }
    };
    private long lastUpdateTime = 0;
    private boolean showNotification = true;
    public boolean gpsDenied = false;
    /**
     * Limits firstLocationGot to one call per session, whether it comes from onConnected, its 2 s
     * fallback or onLocationChanged.
     */
    private boolean firstLocationSent = false;
    /**
     * Set from the first location found in onConnected; savePedometerPoint uses it for
     * filler-point coordinates before any GPS point exists.
     */
    private Location lastKnownLocation = null;
    public boolean gpsFixed = false;
    /**
     * Counts every fix arriving after gpsFixed, including ones later rejected; checkPointsTask
     * compares it with lastPointCount to tell whether the signal is still alive.
     */
    private int pointCount = 0;

    private int lastPointCount = 0;

    /**
     * Accepted points in arrival order; listeners receive points drained from rectifyManager
     * instead, and this list is only emptied by endReceiver.
     */
    public List<GpsPoints> gpsPoints = new ArrayList<GpsPoints>();

    private int unusedCounter = 0;

    /**
     * Metres, updated only by refreshAvgPace from the rectified distance, so it never decreases
     * there except through the resume case.
     */
    public int totalDistance = 0;

    /**
     * Next whole kilometre or mile to announce; updateAnnouncement moves them past the current
     * distance after each announcement.
     */
    private int kmMarker = 1;
    private int mileMarker = 1;
    public long avgPace = 0;
    public NewRectifyManager rectifyManager;
    private int announcedCount = 0;
    /**
     * Set when tryResumeSport resumes; autoPauseTask waits 5 s after it before it may pause again.
     */
    private long lastResumeTime = 0;
    /**
     * Sum of filler distances saved by savePedometerPoint during a pause; createPoint subtracts it
     * from the correction point so that distance is not counted twice, then zeroes it.
     */
    private float pauseDistance = 0;
    public float maxSpeed;
    public float currentSpeed;
    public float bestPace;
    public float currentPace;
    public float totalCalories;
    /**
     * Set by pauseSport, stopGps and checkPointsTask; createPoint clears it on the next taken
     * point and starts a new segment.
     */
    private boolean isPaused = false;
    private boolean isResuming;
    /**
     * While true the timer counts paused seconds instead of elapsed seconds.
     */
    private boolean isStopped = false;
    private int segmentTag = 1;
    /**
     * Active seconds since startTime minus pausedSeconds; point durations and average pace are
     * derived from it.
     */
    public long elapsedSeconds = 0;
    /**
     * Created on the thread that constructs the service, so Location messages from the mock thread
     * are handled there and run onLocationChanged on the same thread as real updates and the
     * timers.
     */
    private Handler mainHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null && msg.obj instanceof  Location){
                onLocationChanged((Location)msg.obj);
            }
        }
    };
    private GpsPoints lastPoint;
    private int pausedSeconds = 0;
    private TimeTaskListener timeListener;
    /**
     * Ticks once a second. Each tick adds one, then catches up to wall-clock time if delayed posts
     * lag: startTime 100000 ms ago, pausedSeconds 10, elapsedSeconds 85 becomes 86, previousTime
     * is (100000 - 10000) / 1000 = 90, diff 4, so it ends at 90. A negative diff is ignored, so
     * the count never moves backward.
     */
    Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            if (!isStopped) {
                elapsedSeconds++;

                long previousTime = (System.currentTimeMillis() - startTime - pausedSeconds * 1000) / 1000;
                int diff = (int) (previousTime - elapsedSeconds);
                if (diff > 0) {
                    elapsedSeconds += diff;
                }
                timeListener.updateTime(elapsedSeconds);
            } else {
                pausedSeconds++;
                // Persisted on every paused tick so setTimeListener can restore it if the service
                // is recreated mid-session.
                CommonUtil.savePausedSeconds(GpsService.this, pausedSeconds);
            }

            // Reposts itself indefinitely; only onDestroy removes it.
            mainHandler.postDelayed(this, 1000);
        }
    };
    public interface TimeTaskListener {
        public void updateTime(long sumSecond);
    }


    private boolean autoPaused = false;
    /**
     * Runs every 10 s once a fix is reported. The first run that sees points only stores a
     * baseline. Later, if no fix arrived since the last run, it auto-pauses: the pedometer starts
     * recording so walked distance can be filled in, and signal loss is spoken. A later rise in
     * pointCount lifts that auto pause. If gpsFixed was set by onConnected before any fix, both
     * counts are 0 and the first run pauses.
     */
    Runnable checkPointsTask = new Runnable() {

        @Override
        public void run() {
            if (lastPointCount == 0 && pointCount > 0) {
                Logger.i("dsfs4", "第一次检查 当前打点数:" + pointCount);
                lastPointCount = pointCount;
            } else if (!unusedFlag && !isStopped) {
                Logger.i("dsfs4", "上次打点数:" + lastPointCount + ",当前打点数:" + pointCount);
                if (pointCount == lastPointCount && !autoPaused) {
                    Logger.i("dsfs4", "10s内打点数没有变化 自动暂停");
                    resetPedometer();
                    isPaused=true;
                    speecher.speakSignalLost();
                    // The same global that onLocationChanged fills with the fix accuracy is set to
                    // -1 while the signal is lost.
                    Constans.NO_SELECTION=-1;
                    autoPaused = true;
                }
                if (pointCount > lastPointCount) {
                    if (autoPaused) {
                        Logger.i("dsfs4", "打点数增加 自动恢复 这里是自动恢复gps所以把 ispause 给成false了");
                        isPaused = false;
                        autoPaused = false;
                    }
                    lastPointCount = pointCount;
                }
            }
            mainHandler.postDelayed(checkPointsTask, CHECK_INTERVAL_MS * 4);
        }
    };
    private boolean mockRunning = true;
    int mockIndex = 0;
    Thread mockLocationThread;

    /**
     * Immediately pushes the current totals and drains pending points, so a listener attached
     * mid-session catches up at once; rectifyManager must already exist, which onCreate ensures.
     */
    public void setGpsListener(LocationGpsListener listener) {
        this.gpsListener = listener;
        gpsListener.locationGpsUpdate(drainGpsPoints(), null, refreshAvgPace(), totalDistance, currentSpeed,
                currentPace, maxSpeed, bestPace, totalCalories);
    }

    public interface LocationGpsListener {
        public void firstLocationGot(Location location);

        public void locationGpsFaile();

        public void locationGpsSuccess();

        public void locationGpsUpdate(List<GpsPoints> points, List<GpsPoints> rawPoints, long avgPace, int totalDistance,
                                      float currentSpeed, float currentPace, float maxSpeed, float bestPace, float totalCalories);
    }

    private LocationGpsListener gpsListener;
    /**
     * Reads the preference on every call, so a change takes effect at the next check.
     */
    private boolean isMockMode() {
        return SharePreUtil.getInstance(MyApplication.getInstance()).isFakeGps();
    }
    @Override
    public void onCreate() {
        super.onCreate();
        isSuspended = false;
        unusedFlag = false;
        isPaused = false;
        Logger.i(TAG, "GpsService onCreate");

        if (isMockMode()) {
            minSatellites = 0;
        }

        apiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            locationManager.addGpsStatusListener(this);
        } catch (SecurityException ex) {
            // Without location permission the status listener cannot be added; gpsDenied records
            // this for callers.
            gpsDenied = true;
        }

        rectifyManager = new NewRectifyManager();

        // From Android 13 the registration accepts an export flag; RECEIVER_NOT_EXPORTED limits
        // the end action to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(endReceiver, new IntentFilter(ACTION_END), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(endReceiver, new IntentFilter(ACTION_END));
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.BOOST_DOWNLOADING");
        intent.putExtra("package_name", "com.android.contacts");
        intent.putExtra("enabled", true);
        sendBroadcast(intent);

        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        mainHandler.postDelayed(autoPauseTask, 5000);

        if (isMockMode()){
            startMockLocation();
        }

    }
    private void resetState() {

    }
    public void setSportCallBack(SportCallBack sportCallBack) {
        this.sportCallBack = sportCallBack;
    }
    private SportCallBack sportCallBack;

    /**
     * Returns the strictly largest value; when the largest is shared, e.g. (5, 5, 2), no branch
     * matches and 0 is returned.
     */
    public int maxOfThree(int a, int b, int c) {
        int max = 0;
        if (a > b && a > c) {
            max = a;
        } else if (b > a && b > c) {
            max = b;
        } else if (c > a && c > b) {
            max = c;
        }

        return max;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i(TAG, "GpsService onStartCommand");
        Intent notificationIntent = new Intent();
        notificationIntent.setClass(this, SportsMainActivity.class);
        PendingIntent pendingIntent = PendingIntent
                .getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (intent != null){
            isResuming = intent.getBooleanExtra("isresuming",false);
            showNotification = intent.getBooleanExtra("isneednotification", true);
        }

        Notification notification = null;
        if (Build.VERSION.SDK_INT >= 16) {
            notification = new Notification.Builder(this).setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.notification_content_txt))
                    .setWhen(System.currentTimeMillis()).build();
        } else {
            notification = new NotificationCompat.Builder(this).setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_launcher).setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.notification_content_txt)).setWhen(System.currentTimeMillis()).build();
        }
        notification.flags = notification.FLAG_ONGOING_EVENT;

        if (showNotification) {
            startForeground(97789, notification);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        Logger.i(TAG, "GpsService onBind");
        return binder;
    }

    @Override
    public void onDestroy() {
        Logger.i(TAG, "GpsService onDestroy");
        if (apiClient != null) {
            apiClient.disconnect();
        }

        if (mockLocationThread != null && mockLocationThread.isAlive()){
            mockLocationThread.interrupt();
        }

        gpsFixed = false;
        unregisterReceiver(endReceiver);
        if (locationManager != null) {
            locationManager.removeGpsStatusListener(this);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacks(timerTask);
            mainHandler.removeCallbacks(checkPointsTask);
            mainHandler.removeCallbacks(autoPauseTask);
        }
        super.onDestroy();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Logger.i(TAG, "onConnectionSuspended");
        if (i == CAUSE_SERVICE_DISCONNECTED) {
            Logger.i("dsfs4", "google play service 服務連接失敗 CAUSE_SERVICE_DISCONNECTED");
        } else if (i == CAUSE_NETWORK_LOST) {
            Logger.i("dsfs4", "google play service 服務連接失敗 CAUSE_NETWORK_LOST");
        }

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Logger.i("dsfs4", "google play service 服務連接失敗");
        gpsListener.locationGpsFaile();
    }

    private boolean isPlayServicesAvailable() {
        boolean available = false;
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            Log.d("dsfs4", "Google Play services is available.");
            available = true;
        } else {
            Logger.i("dsfs4", "Google Play services is inavailable");
        }
        return available;
    }

    /**
     * Falls back to reporting failure when Play services are missing or the client was never
     * built.
     */
    private void connectGps() {
        if (isPlayServicesAvailable() && apiClient != null) {
            Logger.i("dsfs4", "开始gps采点");
            apiClient.connect();
        } else {
            Logger.i("dsfs4", "連不上 google play service 服務");
            if (gpsListener != null) {
                gpsListener.locationGpsFaile();
            }
        }
    }

    @Override
    public void onConnected(Bundle arg0) {

        Logger.i("dsfs4","google play service服務 onConnected");
        if (satelliteCount >= minSatellites) {
            if (!gpsFixed) {
                gpsListener.locationGpsSuccess();
                gpsFixed = true;
                Logger.d("tracer","开始每隔10s检查是否丢失gps信号");
                mainHandler.postDelayed(checkPointsTask, 10000);
            }

        }

        if (!firstLocationSent) {
            Location lastLocation = Constans.lastLocation;
            //如果是第一个点，那在初始化的时候就不会调onLocationChanged事件。需要手动加一下。
            if (lastLocation == null) {
                lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                Logger.i("dsfs4","网络定位失败，用的是上一次的位置信息");
            }

                if (lastLocation != null) {
                    lastKnownLocation = lastLocation;
                    gpsListener.firstLocationGot(lastLocation);
                    firstLocationSent = true;
                } else {
                    // 没有可用的位置时，2s后仍未拿到第一个点则通知null
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!firstLocationSent) {
                                gpsListener.firstLocationGot(null);
                                firstLocationSent = true;
                            }
                        }
                    }, 2000);
                }

        }

        startLocationUpdates();
    }

    /**
     * The request is built even in mock mode but not registered, because the mock thread drives
     * onLocationChanged through mainHandler instead.
     */
    protected void startLocationUpdates() {
        Logger.i(TAG, "startLocationUpdates");
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(locationInterval);
        locationRequest.setFastestInterval(fastestInterval);

        if (isMockMode()){
            return;
        }
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        } catch (SecurityException ex) {
            gpsDenied = true;
        }

    }

    @Override
    public void onLocationChanged(Location location) {
        Constans.NO_SELECTION=(int)location.getAccuracy();
        Logger.d("dsfs4","当前GPS精度 "+Constans.NO_SELECTION);
        if(location.getAccuracy()>200){
            return;
        }

        if (!firstLocationSent && location!=null &&gpsListener!=null) {
            Logger.d("dsfs4", "拿到第一个点，执行放大动画");
            gpsListener.firstLocationGot(location);
            firstLocationSent = true;
        }
        Logger.d("dsfs4", "-----  onLocationChanged " + location.getLatitude() + " lon " + location.getLongitude());
        // Reads the satellite count only while no fix has been reported.
        if (!gpsFixed) {
            getSatelliteCount();
        }

        if (!gpsFixed &&  gpsListener!=null) {
            gpsListener.locationGpsSuccess();
            gpsFixed = true;
            Logger.d("tracer","开始每隔10s检查是否丢失gps信号");
            mainHandler.postDelayed(checkPointsTask, 10000);
        }
        if (gpsFixed) {
            pointCount++;

            //暂停或自动暂停时不打点
            if(!isSuspended && !unusedFlag){
                GpsPoints point = createPoint(location);
                Logger.i(TAG, "gpsPoints:" + point.toString());
                // Distances below 1 m count as duplicates; createPoint gives a first point a
                // distance of at least 1 so it passes.
                if(point.getDistance()<1){
                    Logger.i("dsfs4", "重复点 干掉");
                }else if(CommonUtil.isIncomplete(this)){
                    Logger.i("dsfs4", "完成页不打点， 干掉");
                }else if((point.getDistance()/(point.getDurationTime()/1000f))>15){
                    Logger.i("dsfs4", "异常点 干掉");

                    //只有打过点的话 才可以移除
                    if(rectifyManager.points.size()==rectifyManager.rectifiedPoints.size()&& rectifyManager.points.size()>0){
                        rectifyManager.points.remove(rectifyManager.points.size()-1);
                        rectifyManager.rectifiedPoints.remove(rectifyManager.rectifiedPoints.size()-1);
                    }

                }else{
                    // Statistics start only once some distance has been accumulated.
                    if(totalDistance>0){
                        // Metres times 3600 over milliseconds gives km/h: 10 m in 2000 ms is 10 *
                        // 3600 / 2000 = 18 km/h.
                        currentSpeed = point.getDistance() * 3600 / point.getDurationTime() ;
                        boolean mile = CommonUtil.getUnitSetting(this) == 1;
                        //每米用时小于60秒时才记录配速
                        if (point.getDurationTime() / point.getDistance() < 1000 * 60) {
                            currentPace = point.getDurationTime() / point.getDistance();
                            if (mile) {
                                currentPace = (float) (currentPace / 0.62137);
                            }
                        }

                        // Duration is converted to hours and speed is still km/h here, because the
                        // mile conversion comes after this call.
                        float money = Math.abs(EnergyControler.calculateEnergy(0, UserUtil.getWeightKg(), point.getDurationTime() / 1000f / 3600, currentSpeed));
                        if (money > 0) {
                            totalCalories += money;
                        }
                        //单位切换
                        if (mile) {
                            currentSpeed  = (float) (currentSpeed * 0.62137) ;
                        }
                        if (currentSpeed > maxSpeed){
                            maxSpeed = currentSpeed;
                        }
                        // 0 marks an unset best pace; afterwards the smallest pace seen wins.
                        if (bestPace == 0){
                            bestPace = currentPace;
                        }
                        if (currentPace < bestPace){
                            bestPace = currentPace ;
                        }
                    }

                    lastPoint = point;

                    // rectifyManager receives the point before notifyLocationUpdate drains its
                    // pending output.
                    rectifyManager.addPoint(point);
                    gpsPoints.add(point);
                    if(rectifyManager!=null){
                        notifyLocationUpdate();
                    }
                }


            }



        }

    }

    /**
     * Each call drains the rectifier's pending points, so every point reaches the listener once.
     */
    private void notifyLocationUpdate() {
        gpsListener.locationGpsUpdate(
                drainGpsPoints(),
                null,
                refreshAvgPace(), totalDistance, currentSpeed, currentPace, maxSpeed, bestPace, totalCalories);
    }

    /**
     * Recomputes only when the rectified distance grew, or on a resumed session whose pace is
     * still 0. Example: 600 elapsed seconds over 2000 m gives 600 / 2 = 300 s/km, or 300 / 0.62137
     * ≈ 482 s/mi in mile mode.
     */
    public long refreshAvgPace() {

        int newDistance = (int)rectifyManager.getTotalDistance();
        if ((newDistance != 0 && newDistance > totalDistance) || (avgPace == 0 && isResuming)) {
            totalDistance = newDistance ;
            //distance的距离单位为米， avgPace 为每公里秒数
            avgPace = totalDistance > 0 ? (long) (elapsedSeconds / (totalDistance / 1000f)) : 0;
            //英里单位时换算为每英里秒数
            if(CommonUtil.getUnitSetting(this)==1){
                avgPace=(long)(avgPace/ 0.62137);

            }
            updateAnnouncement();
        }
        return avgPace;
    }

    /**
     * Kilometre mode: with kmMarker 1 and 3200 m, curKilo 3 exceeds the marker, so kmMarker
     * becomes 4 and a single announcement covers the skipped kilometres; at 1100 m the marker just
     * steps to 2. Mile mode applies the same rule to the converted distance.
     */
    private void updateAnnouncement() {
        if (CommonUtil.getUnitSetting(this) == 0) {
            if (totalDistance > kmMarker * 1000) {
                int curKilo = totalDistance / 1000;
                if (curKilo > kmMarker) {
                    kmMarker = curKilo + 1;
                } else {
                    kmMarker++;
                }
                announcedCount++;
                //第一次播报没有暂停超过1km的记录，忽略，不播报
                if (!(announcedCount == 1 && isResuming)) {
                    TextToSpeecher.getInstance(this).speakKilometer(totalDistance, avgPace);
                }

            }
        } else {
            //千米转英里
            float sumFloat=(float)totalDistance/1000;
            Logger.d("GPS SERVICE","Mile begin》》》》》"+totalDistance+",>>>>>sumFloat="+sumFloat);
            double curMile = Constans.kmToMiles( totalDistance/1000f);
            Logger.d("GPS SERVICE","curMile="+curMile+",mile>>>"+mileMarker+"  outSide");
            if (curMile > mileMarker) {
                int intCurMile=(int)curMile;
                if(intCurMile>mileMarker){
                    Logger.d("GPS SERVICE","intCurMile="+intCurMile+",mile>>>"+mileMarker+"inSide1");
                    mileMarker=(int)curMile+1;
                    Logger.d("GPS SERVICE","intCurMile="+intCurMile+",mile>>>"+mileMarker+"inSide2");
                }else{
                    mileMarker++;
                    Logger.d("GPS SERVICE","intCurMile="+intCurMile+",mile>>>"+mileMarker+"inSide other");
                }

                announcedCount++;
                //第一次播报没有暂停超过1km的记录，忽略，不播报
                if (!(announcedCount == 1 && isResuming)) {
                    TextToSpeecher.getInstance(this).speakMile(curMile, avgPace);
                }
            }

        }
    }

    @Override
    public void onGpsStatusChanged(int event) {

        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            getSatelliteCount();
        }
    }

    /**
     * Counts every satellite the status lists, not only those used in a fix, and stops once i
     * exceeds getMaxSatellites().
     */
    private void getSatelliteCount() {
        GpsStatus status = locationManager.getGpsStatus(null);
        if (status != null) {
            int maxCount = status.getMaxSatellites();
            Iterator<GpsSatellite> iSatellite = status.getSatellites().iterator();
            int i = 0;
            while (iSatellite.hasNext() && i <= maxCount) {
                iSatellite.next();
                i++;
            }
            satelliteCount = i;
        }

    }


    @Override
    public void updatePedoCount(InDoorSport sport) {
        Logger.i("dsfs4", "刚开始补偿数据 " + pedometerService.getRecordedDistance());
        if(pedometerService.getRecordedDistance()>1000){
            if (!isPaused && lastPoint != null ) {
                Logger.i("dsfs4", "打到点以后非gps丢失状态不记录sensor数据");
                pedometerService.clearRecordedDistance();
            }else{
                savePedometerPoint();
                resetPedometer();
            }
            notifyLocationUpdate();
        }
        stepCount = sport.getTotalStep();
        tryResumeSport();
    }

    public void tryResumeSport(){
        // Resumes only an auto-pause, only when the application allows it, and only more than 200
        // ms after that pause began.
        if(unusedFlag && MyApplication.canAutoResume && System.currentTimeMillis() - autoPauseStart > 200){
            lastResumeTime = System.currentTimeMillis();
            sportCallBack.resumeSport(false);
            unusedFlag = false;
        }
    }

    /**
     * Saves the pedometer's distance as a stored point. Before any GPS point, coordinates come
     * from lastKnownLocation, else the newest stored row, with tag 0 and duration measured from
     * that row when it belongs to this session (1000 ms otherwise). After a GPS point, coordinates
     * come from the stored row or lastPoint, and lastPoint's total_use_time is advanced so the
     * next real point's duration starts now.
     */
    public void savePedometerPoint() {
        float dis = getPedoDistance()/100;
        if (dis == 0)
            return;
        GpsPoints point = new GpsPoints();
        int id = DataSupport.max(GpsPoints.class, "id",int.class);
        if(lastPoint == null) {
            GpsPoints dbPoint = DataSupport.find(GpsPoints.class, id);
            point.setDistance(dis);
            point.setIsUpload(0);
            point.utc_time = System.currentTimeMillis();
            if (lastKnownLocation != null) {
                Logger.i("dsfs4", "开始无gps的时候补网络定位点");
                point.setLatitude(lastKnownLocation.getLatitude());
                point.setLongitude(lastKnownLocation.getLongitude());
            } else if (dbPoint != null) {
                Logger.i("dsfs4", "开始无gps的时候补DB上一个点");
                point.setLatitude(dbPoint.getLatitude());
                point.setLongitude(dbPoint.getLongitude());
            }
            point.setElevation(0);
            point.setStart_time(CommonUtil.formatTime(startTime));
            point.setTime_stamp(CommonUtil.formatTime(startTime + elapsedSeconds * 1000));
            point.total_use_time = elapsedSeconds;

            if (dbPoint != null && dbPoint.getStart_time_hashcode() == point.getStart_time_hashcode()) {
                point.setDurationTime((elapsedSeconds - dbPoint.total_use_time) * 1000);
            } else
                point.setDurationTime(1000);
            point.setTag(0);
            if(point.getDistance()!=0)
                point.setPace(point.getDurationTime() / point.getDistance());
            Logger.i("dsfs4", "开始无gps的时候补点 " +point.toString());
            point.save();
        }else {
            GpsPoints dbPoint = DataSupport.find(GpsPoints.class, id);
            if(dbPoint == null) return;
            point.setDistance(dis);
            point.setIsUpload(0);
            point.utc_time = System.currentTimeMillis();
            if (dbPoint.getStart_time_hashcode() == lastPoint.getStart_time_hashcode()) {
                Logger.i("dsfs4", "补点经纬度 是从db中取得的上一个点");
                point.setLatitude(dbPoint.getLatitude());
                point.setLongitude(dbPoint.getLongitude());
                point.setElevation(dbPoint.getElevation());
            } else {
                Logger.i("dsfs4", "补点经纬度 是从内存中取得的上一个点");
                point.setLatitude(lastPoint.getLatitude());
                point.setLongitude(lastPoint.getLongitude());
                point.setElevation(lastPoint.getElevation());
            }
            point.setStart_time(lastPoint.getStart_time());
            point.setTime_stamp(CommonUtil.formatTime(startTime + elapsedSeconds * 1000));
            point.setDurationTime((elapsedSeconds - lastPoint.total_use_time) * 1000);
            lastPoint.total_use_time = elapsedSeconds;
            point.setTag(lastPoint.getTag());
            if(point.getDistance()!=0)
                point.setPace(point.getDurationTime() / point.getDistance());
            Logger.i("dsfs4", "运动中暂停补点 " + point.getDistance());
            point.save();
        }
        if (point != null)
            pauseDistance += point.getDistance();
    }

    /**
     * Copies then clears, so a second call without new points returns an empty list.
     */
    public List<GpsPoints> drainGpsPoints() {
        List<GpsPoints> points = new ArrayList<GpsPoints>();
        points.addAll(rectifyManager.allPoints);
        rectifyManager.allPoints.clear();
        return points;
    }


    /**
     * Timer and point collection both stop; reconnecting requires restartSport.
     */
    public void stopGps() {
        if (apiClient != null) {
            Logger.i(TAG, "停止gps采点");
            isPaused = true;
            isStopped = true;
            apiClient.disconnect();
        }

    }

    /**
     * A pause by click only marks the next point as a new segment; any other pause also freezes
     * the timer and stops point collection until resumeGps.
     */
    public void pauseSport(boolean isClick) {
        isPaused = true;
        if(!isClick)
        {
            isStopped = true;
            isSuspended = true;
        }

    }

    private PedometerService pedometerService;

    public void setPedometerService(PedometerService pedometerService) {
        this.pedometerService = pedometerService;
    }

    private void resetPedometer() {
        if (pedometerService != null) {
            pedometerService.startRecording();
        }
    }

    /**
     * Reading consumes the recorded distance, so each stretch is counted once; without a pedometer
     * it yields 0.
     */
    private float getPedoDistance() {
        if (pedometerService != null) {
            float distance = pedometerService.getRecordedDistance();
            pedometerService.clearRecordedDistance();
            return distance ;
        }
        return 0 ;
    }

    public void resumeGps() {
        isStopped = false;
        isSuspended = false;
    }

    public boolean isSuspended() {
        return isSuspended;
    }
    private boolean isSuspended;

    /**
     * First point of a session back-fills coordinates of earlier filler rows and takes pedometer
     * distance (or 1 m) over the whole elapsed time. After a pause the point opens a new segment
     * (tag 1 becomes 2) and, if rectified points exist, a correction row is saved: pedometer
     * distance plus gap distance minus pauseDistance, e.g. 5 + 30 - 12 = 23, floored at 0, placed
     * at the last stored row.
     */
    private GpsPoints createPoint(Location location) {
        GpsPoints point = new GpsPoints();
        point.setIsUpload(0);
        point.utc_time = location.getTime();
        point.setLatitude(location.getLatitude());
        point.setLongitude(location.getLongitude());
        point.setElevation(location.getAltitude());
        point.setStart_time(CommonUtil.formatTime(startTime));
        point.setTime_stamp(CommonUtil.formatTime(startTime + elapsedSeconds * 1000));
        point.total_use_time = elapsedSeconds;

        if (lastPoint == null) {
            repairPoints(point);
            float dis = getPedoDistance()/100;
            if (dis != 0) {
                point.setDistance(dis);
            }else
                point.setDistance(1);
            point.setDurationTime(elapsedSeconds * 1000);
        } else {
            point.distanceFrom(lastPoint);
            point.setDurationTime((elapsedSeconds - lastPoint.total_use_time) * 1000);
            Logger.v("tracer", "time:"  + elapsedSeconds + "gpsPoints distance:"  + point.getDistance() + ",durationtime:" + (elapsedSeconds - lastPoint.total_use_time) * 1000);
        }

        // Pace is milliseconds per metre, computed before the pause branch may change duration and
        // distance.
        point.setPace(point.getDurationTime() / point.getDistance());

        if (isPaused) {
            segmentTag += 1;
        }
        point.setTag(segmentTag);
        //暂停补偿
        if(isPaused){
            point.setDurationTime(1000f);
            Logger.i("dsfs4", "dsfs4 这里打到了点所以把 ispause 给成false了");
            isPaused=false;
            if(rectifyManager.rectifiedPoints.size()>0){
                rectifyManager.mergeRectifiedPoints();

                int curId = DataSupport.max(GpsPoints.class, "id", int.class);
                Logger.d(TAG, "最后一个gps点的id:"+curId+",更改它的pause");
                ContentValues values = new ContentValues();
                values.put("pause", true);
                DataSupport.updateAll(GpsPoints.class, values, "id = ?", "" + curId);

                GpsPoints toPoint = DataSupport.find(GpsPoints.class, curId);

                point.distanceFrom(toPoint);

                GpsPoints point2 = new GpsPoints();
                point2.setDistance(getPedoDistance()/100+point.getDistance()-pauseDistance);
                Logger.i("dsfs4", "dsfs4 精准补点 " +point2.getDistance());
                if(point2.getDistance()<0) point2.setDistance(0);
                pauseDistance = 0;
                point2.setIsUpload(0);
                point2.utc_time = location.getTime();

                if (toPoint == null) {
                    toPoint = new GpsPoints();
                }
                point2.setLatitude(toPoint.getLatitude());
                point2.setLongitude(toPoint.getLongitude());
                point2.setElevation(toPoint.getElevation());
                point2.setStart_time(toPoint.getStart_time());
                point2.setTime_stamp(toPoint.getTime_stamp());
                point2.setDurationTime(point.getDurationTime());
                if(point2.getDurationTime() == 0) point2.setDurationTime(1000f);
                point2.setTag(toPoint.getTag());
                if(point2.getDistance()!=0)
                    point2.setPace(point2.getDurationTime() / point2.getDistance());
                Logger.i("dsfs4", "!!!!! step recording distance is "+point2.getDistance());
                point2.save();
            }
            // Both rectifier lists restart after a pause, so the next segment is rectified from
            // scratch.
            rectifyManager.points.clear();
            rectifyManager.rectifiedPoints.clear();
        }
        return point;
    }

    /**
     * Filler rows are the only rows saved with elevation 0 in this class; rows of this session at
     * elevation 0 get the first real point's coordinates.
     */
    private void repairPoints(GpsPoints point) {
        List<GpsPoints> points = DataSupport.where("start_time_hashcode = ?", "" + point.getStart_time().hashCode()).find(GpsPoints.class);

        for (GpsPoints point2 : points) {
            if (point2.getElevation() == 0) {
                Logger.i("dsfs4", "第一次打点后恢复补偿点经纬度 " + point.getStart_time() + " dis : " + point.getDistance());
                point2.setLatitude(point.getLatitude());
                point2.setLongitude(point.getLongitude());
                point2.setElevation(point.getElevation());
                point2.save();
            }
        }
    }

    /**
     * Only the first call, while elapsedSeconds is 0, starts the session: a stored start time
     * restores paused seconds, saved points and lastPoint, otherwise a new start time is stored.
     * Either way the timer is then scheduled.
     */
    public void setTimeListener(TimeTaskListener listener) {
        this.timeListener = listener;
        if (elapsedSeconds == 0) {
            long oldStartTime = CommonUtil.getStartTime(this);
            if (oldStartTime > 0) {
                startTime = oldStartTime;
                rectifyManager.setStartTime(CommonUtil.formatTime(startTime));
                pausedSeconds = CommonUtil.getPausedSeconds(this);
                rectifyManager.loadPoints();
                if (rectifyManager.savedPoints != null && rectifyManager.savedPoints.size() > 0) {
                    lastPoint = rectifyManager.savedPoints.get(rectifyManager.savedPoints.size() - 1);
                }
            }else {
                startTime = System.currentTimeMillis();
                CommonUtil.setStartTime(this, startTime);
                rectifyManager.setStartTime(CommonUtil.formatTime(startTime));
            }
            mainHandler.postDelayed(timerTask, 1000);
        }
    }

    private boolean unusedFlag;
    /**
     * 每2.5秒检查一次是否需要自动暂停
     */
    Runnable autoPauseTask = new Runnable() {
        @Override
        public void run() {
            if (!isSuspended && isAutoPauseEnabled()) {
                if (stepCount == lastStepCount && !unusedFlag && MyApplication.isPremium()&& !isStopped && sportCallBack != null && System.currentTimeMillis() - lastResumeTime > 5000) {
                    sportCallBack.autoPause(false);
                    autoPauseStart = System.currentTimeMillis();
                    lastAutoPauseCheck=autoPauseStart;
                    unusedFlag = true;
                }
                if (stepCount > lastStepCount) {
                    lastAutoPauseCheck = System.currentTimeMillis();
                    lastStepCount = stepCount;
                }
            } else if (unusedFlag) {
                long currentTime = System.currentTimeMillis();
                if(currentTime - lastAutoPauseCheck > TIMEOUT_MS){
                    lastAutoPauseCheck=currentTime;
                    showCompleteNotification();
                }

            }
            mainHandler.postDelayed(autoPauseTask, CHECK_INTERVAL_MS);
        }
    };

    private boolean isAutoPauseEnabled() {
        return SharePreUtil.getInstance(MyApplication.getInstance()).isAutoPause() ;
    }

    private long lastAutoPauseCheck = 0 ;

    private long lastStepCount = 0;
    private long stepCount = 0;

    private long autoPauseStart = 0;

    /**
     * Uses notification id 0, so a repeated reminder replaces the earlier one.
     */
    private void showCompleteNotification() {
        Notification notification = CommonUtil.buildNotification(this, R.string.haveyoucomplete);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(0, notification);
    }


    /**
     * Wraps a single integer status value.
     */
    public class GPSStatusEvent {
        public int status;

        public GPSStatusEvent(int status) {
            this.status = status;
        }
    }

    /**
     * Emits a fix every 2 s after a 1 s start delay. Latitude grows steadily while longitude flips
     * direction every five points: index 7 gives 7 / 5 = 1, odd, so the offset 0.00154 is
     * subtracted. After every 30 points it sleeps 30 s, long enough for the signal-loss and
     * auto-pause checks to act. Delivery goes through mainHandler.
     */
    private void startMockLocation(){
        mockLocationThread = new Thread(){
            @Override
            public void run() {
                super.run();
                try{

                    Thread.sleep(1000);
                    mockRunning = true;
                    while (mockRunning){
                        Logger.i("dsfs4", "假点 "+ mockIndex);
                        if( mockIndex % 30 == 0 && mockIndex > 0){
                            Thread.sleep(30000);
                            Logger.i("dsfs4", "假点 復運動");
                        }
                        double offsetLat = mockIndex * 0.0002;
                        double offsetLon = mockIndex * 0.00022;
                        Message message = Message.obtain();
                        Location location = new Location("gps");
                        location.setLatitude(30.6258818349 + offsetLat);

                        if((mockIndex / 5) % 2 == 0){
                            location.setLongitude(104.0874150883 + offsetLon);
                        }else{
                            location.setLongitude(104.0874150883 - offsetLon);
                        }


                        message.obj = location;
                        Thread.sleep(2 * 1000);
                        mainHandler.sendMessage(message);
                        mockIndex++;
                    }

                }catch (Exception e){
                    // An interrupt from onDestroy or any other exception ends the loop for good;
                    // startMockLocation runs only from onCreate.
                    mockRunning = false;
                }
            }
        };

        mockLocationThread.start();
    }
}
