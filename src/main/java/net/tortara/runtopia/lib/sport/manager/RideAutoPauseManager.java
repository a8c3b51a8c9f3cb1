/*
 * Decides when a ride should auto-pause or continue, using fixes from the Android LocationManager
 * GPS provider. startWork registers a location listener and a GPS status listener. Each fix goes
 * through processLocation, which logs it, keeps it in a six-fix window, appends a CSV row through
 * LogForRideAutoPause and, once the window is full, runs checkPauseState. That check reads the
 * four newest speeds, lets evaluateAccuracy veto a pause, and reports through RideStateCallback
 * according to mode. Provider loss and GPS stop report a pause directly, and all paths share the
 * window, lastLocation, mode and state fields.
 */
package net.tortara.runtopia.lib.sport.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RideAutoPauseManager {

    /**
     * Singleton slot filled by getInstance and cleared by destroy; while it is set, getInstance
     * ignores its arguments.
     */
    public static RideAutoPauseManager instance = null;

    /**
     * Clock shown by the handler loop as HH:mm:ss. startWork zeroes its hours, minutes and seconds
     * but keeps the date part, and each tick adds GPS_INTERVAL_MS.
     */
    public Date elapsedTime = new Date();
    /**
     * Holds the previous fix. processLocation reads it for step distance and time, and
     * isRecentlyMoving needs it non-null.
     */
    public Location lastLocation;
    public RideAutoPauseManager.RideStateCallback callback;
    public final int GPS_INTERVAL_MS = 1000;
    public final int SIGNAL_LOST_MS = 5000;
    public final int GPS_TIMEOUT_MS = 10000;
    /**
     * Works out to 5000 + 1000 = 6000 ms.
     */
    public final int PAUSE_DELAY_MS = (SIGNAL_LOST_MS + GPS_INTERVAL_MS);
    public static final double SPEED_THRESHOLD_KMH = 3.0;  
    public final Double SPEED_WEIGHT       = 0.7;
    public final Double ACCURACY_WEIGHT    = 0.3;
    public final Double ACCURACY_LIMIT_M   = 50.0;
    public final float  ACCURACY_FLOOR     = 0f;
    public int sampleCount = 0;
    public double totalSpeedSum = 0.0;
    public static final int MODE_PAUSE = 2;
    public static final int MODE_CONTINUE = 1;
    public double totalDistance = 0.0;
    public double totalTime = 0;
    public long lastFixTime = 0;
    /**
     * Sliding window of fixes, newest last. addRecentLocation caps it at six; WIFI_SIZE is only
     * the initial capacity.
     */
    public ArrayList<Location> recentLocations = new ArrayList<>(WIFI_SIZE);
    private static final int WIFI_SIZE = 10;
    public int pointCount = 0;
    public int gpsCount = 0;
    public long lastPauseTime = 0;
    public LogForRideAutoPause logger;
    /**
     * Wall clock minus the newest fix's timestamp, set on each fix. The age checks subtract it, so
     * an offset between the device clock and fix times is not counted as signal loss.
     */
    public long locationDelayMs = 0;

    public final String logPrefix = "AP> ";

    /**
     * Set by setMode. checkPauseState calls setContinue only when mode equals MODE_CONTINUE and
     * setPause only when it equals MODE_PAUSE. The CSV status column writes 0 for MODE_CONTINUE
     * and 1 otherwise.
     */
    public int mode = MODE_PAUSE;

    public boolean listenersAdded = false;

    public boolean working = false;

    public float accuracyThreshold = ACCURACY_FLOOR;

    /**
     * Last decision code, with stateTime holding the wall time it was set. 0 comes from start or
     * reset, 1 from the handler's signal-loss path, 3 from three fast fixes, 4 when a pause was
     * reported, and 8 when poor accuracy vetoed a pause.
     */
    public int state = 0;
    public long stateTime = 0;

    public final boolean keepAlive = true;

    public boolean autoPauseEnabled = false;

    public Context context;
    public LocationManager locationManager;

    /**
     * Every callback here uses logger, and onProviderDisabled calls callback, so setCallback must
     * run before startWork.
     */
    public final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            locationDelayMs = System.currentTimeMillis() - location.getTime();
            processLocation(location);
            gpsCount++;
            logger.log("gpscount:" + gpsCount);
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Provider loss reports a pause and empties the window. The next fix then starts a new
            // CSV header, and the speed checks wait for six fresh fixes.
            callback.setPause("onProviderDisabled");
            recentLocations.clear();
            logger.log("gps:close provider:" + provider);
            pointCount = 0;
            lastPauseTime = 0;
        }

        @Override
        public void onProviderEnabled(String provider) {
            gpsCount = 0;
            logger.log("gps:open provider:" + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d("RideAutoPause", "onStatusChanged... " + provider + " status " + status);
            switch (status) {
                case LocationProvider.AVAILABLE:
                    logger.log("gpsstatus AVAILABLE");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    logger.log("gpsstatus TEMPORARILY_UNAVAILABLE");
                    break;
                case LocationProvider.OUT_OF_SERVICE:
                    logger.log("gpsstatus OUT_OF_SERVICE");
                    break;
            }
        }
    };

    /**
     * Only GPS_EVENT_STOPPED acts on ride state, by reporting a pause; the other events are only
     * logged.
     */
    public final GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            switch (event) {
                case GpsStatus.GPS_EVENT_STARTED:
                    logger.log("定位开始");
                    break;
                case GpsStatus.GPS_EVENT_FIRST_FIX:

                    logger.log("第一次定位");
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:
                    logger.log("定位结束");
                    callback.setPause("GPS_EVENT_STOPPED");
                    break;
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    logger.log("卫星变化");
                    break;
            }

        }
    };

    public RideAutoPauseManager(Context context, boolean autoPauseOnOff) {

        this.context = context;
        autoPauseEnabled = autoPauseOnOff;
        // Logging is always enabled here, so every fix writes to both the text and CSV files.
        logger = new LogForRideAutoPause(context, true);

        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the manager must
     * be built on a thread that has one. Message 1 reposts itself every GPS_INTERVAL_MS until
     * stopWork or destroy removes all messages.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    String time = new SimpleDateFormat("HH:mm:ss").format(elapsedTime);
                    // isRecentlyMoving dereferences lastLocation, so at least one fix must have
                    // arrived before the first tick. On signal loss the window is cleared, so the
                    // speed checks need six new fixes before they run again.
                    if (!isRecentlyMoving()) {
                        logger.log("gps信号丢失");

                        state = 1;
                        stateTime = System.currentTimeMillis();

                        recentLocations.clear();

                        elapsedTime.setTime(elapsedTime.getTime() + GPS_INTERVAL_MS);
                        mHandler.sendEmptyMessageDelayed(1, GPS_INTERVAL_MS);
                    }
                    else{
                        logger.log("-----------------------------");
                        logger.log("时间：" + time);
                        logger.log("-----------------------------");
                        elapsedTime.setTime(elapsedTime.getTime() + GPS_INTERVAL_MS);
                        mHandler.sendEmptyMessageDelayed(1, GPS_INTERVAL_MS);
                    }
                    break;
            }

        }

    };

    /**
     * Does nothing unless started. It drops pending handler ticks, then unregisters both listeners
     * if startWork registered them.
     */
    public void stopWork() {
        if (working) {
            logger.log("stop work");

            working = false;

            mHandler.removeCallbacksAndMessages(null);

            if (listenersAdded) {
                logger.log("stop work remove listener");
                locationManager.removeGpsStatusListener(gpsStatusListener);
                locationManager.removeUpdates(locationListener);

                listenersAdded = false;
            }
        }
    }


    /**
     * Stores the application context rather than the given one. Later calls return the existing
     * instance, and their arguments have no effect until destroy clears it.
     */
    public static RideAutoPauseManager getInstance(Context context , boolean autoPauseOnOff) {
        if (instance == null) {
            instance = new RideAutoPauseManager(context.getApplicationContext(), autoPauseOnOff);
        }

        return instance;
    }


    /**
     * Does nothing while already working. Registration needs both fine and coarse location
     * permission; without either it clears working and returns before any counter is reset. A
     * successful start resets all counters, the window, lastLocation and state.
     */
    public void startWork() {
        if (!working) {
            logger.log("start work");

            working = true;

            elapsedTime.setHours(0);
            elapsedTime.setMinutes(0);
            elapsedTime.setSeconds(0);

            if (!listenersAdded) {
                logger.log("start work add listener");

                if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    working = false;
                    return;
                }
                // A minimum distance of 0 delivers GPS fixes at the 1000 ms rate whether or not
                // the device moves, so stationary fixes still reach the speed checks.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, GPS_INTERVAL_MS, 0, locationListener);

                if (locationManager.addGpsStatusListener(gpsStatusListener)) {
                    logger.log("加入gpsstatus监听--------");
                }

                // Set even when addGpsStatusListener returns false, so stopWork and destroy still
                // try to remove it.
                listenersAdded = true;
            }

            sampleCount = 0;
            totalSpeedSum = 0.0;
            totalDistance = 0.0;
            totalTime = 0;
            lastFixTime = 0;
            lastLocation = null;
            recentLocations.clear();
            pointCount = 0;
            gpsCount = 0;
            lastPauseTime = 0;

            stateTime = 0;
            state = 0;
            locationDelayMs = 0;
        }
    }

    /**
     * Unregisters the listeners when registered and drops the singleton, leaving working and
     * listenersAdded unchanged. Afterwards locationManager is null, so this object cannot register
     * or remove listeners again; getInstance builds a fresh one.
     */
    public void destroy() {
        logger.log("destroy");

        mHandler.removeCallbacksAndMessages(null);

        if (listenersAdded) {
            logger.log("destroy remove listener");
            locationManager.removeGpsStatusListener(gpsStatusListener);
            locationManager.removeUpdates(locationListener);
        }

        locationManager = null;


        instance = null;
    }

    /**
     * Clears the decision state and the window but keeps lastLocation and the totals, so the next
     * fix takes the CSV header branch.
     */
    public void reset() {
        state = 0;
        stateTime = 0;
        recentLocations.clear();
    }


    /**
     * Logs the raw fix, pushes it into the window and writes one CSV row. It runs the speed check
     * only when the window is full and fixes arrive on time. lastLocation is updated last, so each
     * step measures from the previous fix.
     */
    private void processLocation(Location location) {
        long locationTime = location.getTime();
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        double altitude = location.getAltitude();
        float accuracy = location.getAccuracy();
        double speed = location.getSpeed();
        String locationInfo;

        locationInfo = "system time:" + locationTime + "\n"
                + "long:" + longitude + "\n"
                + "lat:" + latitude + "\n"
                + "alt:" + altitude + "\n"
                + "accuracy:" + accuracy + "\n"
                + "pointspeed:" + speed * 3.6;
        logger.log(locationInfo);

        addRecentLocation(location);
        // A one-element window means a fresh start or a cleared window. Instead of a step, it
        // writes the header and a first row with no line speed, zero ratios and status -1.
        if (recentLocations.size() == 1) {
            String infoTitle = "time,accuracy,pointspeed,linespeed,counts,distance,1m,2m,3m,4m,5m,";

            logger.writeLog(infoTitle, false);
            logger.writeLog("status", true);
            String infoPart1 = totalTime + "," + location.getAccuracy() + "," + location.getSpeed() * 3.6 + "," + "nan" + "," + pointCount + "," + totalDistance + "," + 0 + "," + 0 + "," + 0 + "," + 0 + "," + 0 + ",";
            logger.writeLog(infoPart1, false);
            logger.writeLog("-1", true);
            logger.log("-----------------------------");

        } else {
            float[] result = new float[1];
            Location.distanceBetween(lastLocation.getLatitude(), lastLocation.getLongitude(), location.getLatitude(), location.getLongitude(), result);
            // Step time in seconds from the fix timestamps. For example, 5 m over 2000 ms gives 5
            // / 2 * 3.6 = 9 km/h.
            double atime = (location.getTime() - lastLocation.getTime()) / 1000.0;
            double speedKmh = result[0] / atime * 3.6;

            totalDistance += result[0];
            totalTime += atime;
            logger.log("---------->");
            logger.log("time:" + totalTime);
            logger.log("distance:" + result[0]);
            logger.log("atime:" + atime);
            logger.log("averagespeed:" + speedKmh);
            logger.log("------------------------------");
            String infoPart1 = totalTime + "," + location.getAccuracy() + "," + location.getSpeed() * 3.6 + "," + speedKmh + "," + pointCount + "," + totalDistance + "," + ratioBelowThreshold(recentLocations, 1) + "," + ratioBelowThreshold(recentLocations, 2) + "," + ratioBelowThreshold(recentLocations, 3) + "," + ratioBelowThreshold(recentLocations, 4) + "," + ratioBelowThreshold(recentLocations, 5) + ",";
            logger.writeLog(infoPart1, false);

            if (mode == MODE_CONTINUE) {
                logger.writeLog("0", true);
            }

            else {
                logger.writeLog("1", true);
            }

            // The previous fix's age minus the current delay approximates the gap between the two
            // fixes. Previous fix at T, current fix at T+1000 received at T+1300 gives delay 300,
            // and 1300 - 300 = 1000 < 5000. A size above 5 means all six fixes are present, which
            // the four-back and i - 1 lookups need.
            if (((System.currentTimeMillis() - lastLocation.getTime() - locationDelayMs) < 5000) && (recentLocations.size() > 5)) {
                checkPauseState(recentLocations);
            }

        }
        lastLocation = location;
    }

    // 最近各点两两之间距离小于阈值的比例
    private double ratioBelowThreshold(ArrayList<Location> recentLocations, double distanceThreshold) {
        // Compares every pair i < j (idx makes j start at i + 1), so six fixes give 15 pairs. With
        // threshold 1 and 3 pairs closer than 1 m, it returns 3 / 15 = 0.2. Only the distance in
        // each triple is read, and callers pass at least two fixes.
        ArrayList<ArrayList> allDistance = new ArrayList<>();

        int idx = 0;
        for (int i = 0; i < recentLocations.size(); i++) {
            for (int j = idx + 1; j < recentLocations.size(); j++) {
                float[] result = new float[1];
                Location.distanceBetween(recentLocations.get(i).getLatitude(), recentLocations.get(i).getLongitude(), recentLocations.get(j).getLatitude(), recentLocations.get(j).getLongitude(), result);
                ArrayList<Float> circleList = new ArrayList<>();
                circleList.add(result[0]);
                circleList.add(recentLocations.get(i).getAccuracy());
                circleList.add(recentLocations.get(j).getAccuracy());

                allDistance.add(circleList);
            }
            idx = i + 1;
        }
        double counter = 0;

        for (ArrayList<Float> dis : allDistance) {

            if (dis.get(0) < distanceThreshold)
                counter++;
        }
        return (counter / allDistance.size());
    }

    // 根据最近4个点的速度判断继续或暂停
    private void checkPauseState(ArrayList<Location> Locations) {
        // Scans the four newest fixes, newest first. Three fixes above 3 km/h report continue
        // (only in MODE_CONTINUE) and set state 3, while mixed results do nothing. If all four are
        // at most 3 km/h, a second pass requires all four at most 1.5 km/h; for example, 0.2, 0.3,
        // 0.1 and 0.4 m/s give 0.72 to 1.44 km/h.
        int flag_pause = 0;
        int flag_move = 0;
        for (int i = Locations.size() - 1; i >= Locations.size() - 4; i--) {
            if (Locations.get(i).getSpeed() * 3.6 > SPEED_THRESHOLD_KMH) {
                flag_move++;
                if (flag_move == 3) {
                    if (mode == MODE_CONTINUE) {
                        callback.setContinue("validSpeed-2");
                    }
                    state = 3;
                    stateTime = System.currentTimeMillis();
                    break;
                }
            } else {
                flag_pause++;
            }

        }

        logger.log("flagmove:" + flag_move);
        logger.log("flagpause:" + flag_pause);
        if (flag_pause == 4) {
            // The stricter pass counts again from zero and stops at the first fix above 1.5 km/h.
            flag_pause = 0;
            for (int i = Locations.size() - 1; i >= Locations.size() - 4; i--) {
                if (Locations.get(i).getSpeed() * 3.6 > 1.5) {
                    break;
                }
                flag_pause++;
                if (flag_pause == 4) {
                    // Poor accuracy vetoes the pause and sets state 8. For two seconds after a
                    // veto, a good result still does not pause, so one good reading right after
                    // poor ones is not enough.
                    if (evaluateAccuracy(Locations, flag_pause) == -1) {
                        state = 8;
                        stateTime = System.currentTimeMillis();
                        break;
                    }
                    else{
                        if (state == 8) {
                            if ((System.currentTimeMillis() - stateTime) <= 1000 * 2) {
                                break;
                            }
                        }
                    }

                    if (mode == MODE_PAUSE) {
                        callback.setPause("validSpeed-4");
                    }

                    state = 4;
                    stateTime = System.currentTimeMillis();
                }
            }
        }

    }

    /**
     * Reads positions and times from the recentLocations field; the parameter only sets the loop
     * bounds. The i - 1 lookup needs thresholdCount + 1 fixes. Metres divided by milliseconds,
     * times 3600, gives km/h: 0.01 m over 1000 ms is 0.036 km/h. It returns true only when exactly
     * three steps are at most 0.01 km/h.
     */
    private boolean isStationary(ArrayList<Location> recentLoc, int thresholdCount) {
        int znd = 0;
        float[] result = new float[1];
        for (int i = recentLoc.size() - 1; i >= recentLoc.size() - thresholdCount; i--) {
            Location.distanceBetween(recentLocations.get(i).getLatitude(), recentLocations.get(i).getLongitude(), recentLocations.get(i - 1).getLatitude(), recentLocations.get(i - 1).getLongitude(), result);

            result[0] = (result[0] / (recentLocations.get(i).getTime() - recentLocations.get(i - 1).getTime())) * 3600;

            if (result[0] <= 0.01) {
                znd += 1;
            }
        }

        return (znd == 3);

    }


    // 精度较差或正在变差时返回-1
    private int evaluateAccuracy(ArrayList<Location> locations, int thresholdCount) {
        // Compares thresholdCount fixes, newest first, with each predecessor, so it needs
        // thresholdCount + 1 fixes. Each worsening accuracy adds 1 and each equal one adds 0.5.
        // With four steps, accuracies of 5, 6, 7, 8, 9 m score 4 and return -1, while a constant 8
        // m scores 2 and returns 1. It also returns -1 when exactly three of the fixes exceed 20
        // m.
        double arf = 0.0;
        int count = 0;
        for (int i = locations.size() - 1; i >= locations.size() - thresholdCount; i--) {

            if (locations.get(i).getAccuracy() > 20) {
                count += 1;
            }

            if (locations.get(i).getAccuracy() > locations.get(i - 1).getAccuracy()) {
                arf += 1;
            }
            else{
                if (locations.get(i).getAccuracy() == locations.get(i - 1).getAccuracy()) {
                    arf += 0.5;
                }
            }
        }

        if (count == 3) {
            return -1;
        }

        if (arf >= 2.5) {
            return -1;
        }

        return 1;
    }

    // 最近5秒内收到过定位,或当前不是暂停模式
    private boolean isRecentlyMoving() {
        // Example: fix time T, now T+7000 and a delay of 2500 give 4500 ≤ 5000, so the fix still
        // counts as recent.
        long now = System.currentTimeMillis();
        boolean isRecent = (now - lastLocation.getTime() - locationDelayMs) <= SIGNAL_LOST_MS;
        if (isRecent || mode != MODE_PAUSE) {
            return true;
        }

        return false;
    }

    private void addRecentLocation(Location location) {
        // Keeps at most six fixes by dropping the oldest, so at one fix per 1000 ms a full window
        // covers about six seconds.
        if (recentLocations.size() < 6) {
            recentLocations.add(location);
        } else {
            recentLocations.remove(0);
            recentLocations.add(location);
        }
    }

    /**
     * Accepts any int; only MODE_PAUSE and MODE_CONTINUE change what the checks do.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }

    public void setCallback(RideStateCallback callback) {
        this.callback = callback;
    }

    public void setAccuracyThreshold(float accuracyThreshold) {
        this.accuracyThreshold = accuracyThreshold;
    }

    /**
     * The detail argument names the trigger: onProviderDisabled, GPS_EVENT_STOPPED, validSpeed-2
     * or validSpeed-4.
     */
    public interface RideStateCallback {
        void setPause(String detail);

        void setContinue(String detail);
    }
}
