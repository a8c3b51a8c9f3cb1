package net.tortara.test;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.sports.running.SportsMainActivity;
import net.tortara.runtopia.app.sports.service.SportManager;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.app.sports.sharelocation.ShareLocationHelper;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.sport.GpsService;
import net.tortara.runtopia.lib.sport.SportSliceManager;
import net.tortara.runtopia.lib.sport.pedometer.count.PedometerCounter;
import net.tortara.runtopia.lib.sport.PedometerService;
import net.tortara.runtopia.lib.sport.SportTimeManager;

import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;
import server.Store;

/**
 * Test helper: a phone with GPS and a step counter running the app's sport screen. Robolectric does not run the services
 * an activity binds, so the helper creates GpsService and PedometerService and hands their binders to the binds, as the
 * system would. Seconds pass on the sport clock (SportTimeManager's tick) while the runner moves and steps.
 */
public final class Workout {
    public final Application app = RuntimeEnvironment.getApplication();
    public ActivityController<SportsMainActivity> controller;
    public SportsMainActivity screen;
    public GpsService gps;
    public PedometerService pedometer;
    private ServiceController<GpsService> gpsController;
    private ServiceController<PedometerService> pedometerController;
    private final Sensor stepSensor;
    private float stepCount = 5000;
    public double latitude = 52.52;
    private long fixTime = System.currentTimeMillis();

    public Workout() {
        freshProcess();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        stepSensor = sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null ? sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
                : ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sm).addSensor(stepSensor);
    }

    /**
     * A device starts the app in a new process; Robolectric keeps the app's classes loaded between tests, so the sport
     * singletons of an earlier test are dropped here.
     */
    private static void freshProcess() {
        ReflectionHelpers.setStaticField(SportSettingsManager.class, "instance", null);
        SportManager.instance = null;
        if (SportTimeManager.instance != null) {
            SportTimeManager.instance.reset();
        }
        SportTimeManager.instance = null;
        PedometerCounter.instance = null;
        SportSliceManager.instance = null;
        ShareLocationHelper.instance = null;
        GpsService.pointQueue = new ArrayList<>();
        GpsService.lastEnqueueTime = -1;
    }

    /** Opens the sport screen with the given intent (null: as SportsMainActivity.start does) and lets it bind. */
    public Workout open(Intent intent) {
        boolean resuming = intent != null && intent.getBooleanExtra("isresuming", false);
        Intent p = new Intent(app, PedometerService.class).putExtra("isresuming", resuming);
        pedometerController = Robolectric.buildService(PedometerService.class, p).create();
        pedometer = pedometerController.get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(p, new ComponentName(app, PedometerService.class), pedometer.onBind(p));
        Intent g = new Intent(app, GpsService.class).putExtra("isresuming", resuming);
        gpsController = Robolectric.buildService(GpsService.class, g).create();
        gps = gpsController.get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(g, new ComponentName(app, GpsService.class), gps.onBind(g));
        controller = intent == null ? Robolectric.buildActivity(SportsMainActivity.class) : Robolectric.buildActivity(SportsMainActivity.class, intent);
        screen = controller.setup().get();
        idle(1500);
        return this;
    }

    /** The system ends the app's process in the middle of the sport: its services stop, nothing is finished. */
    public void processDies() {
        gpsController.destroy();
        pedometerController.destroy();
        idle(100);
    }

    /** Seconds of running at the given speed (metres per second): clock ticks, steps, and outdoors a GPS fix each second. */
    public void run(int seconds, double metresPerSecond) throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        for (int i = 0; i < seconds; i++) {
            SportTimeManager.getInstance().timerTask.run();
            if (metresPerSecond > 0) {
                stepCount += 3;
                shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(stepSensor)
                        .setValues(new float[] {stepCount}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
            }
            latitude += metresPerSecond / 111_200.0;
            fixTime += 1000;
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(latitude);
            fix.setLongitude(13.40);
            fix.setAltitude(34);
            fix.setAccuracy(5);
            Bundle extras = new Bundle();
            extras.putInt("satellites", 9);
            fix.setExtras(extras);
            fix.setSpeed((float) metresPerSecond);
            fix.setTime(fixTime);
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            idle(1000);
        }
    }

    public void tap(int id) {
        screen.findViewById(id).performClick();
        idle(300);
    }

    /** Holds the finish button until its ring is full. */
    public void holdFinish() {
        View stop = screen.findViewById(R.id.mSportStop);
        stop.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20 && !screen.isFinishing(); i++) {
            idle(200);
            stop.draw(canvas);
        }
        idle(1000);
    }

    /** Waits (up to 15 s) until the backend stand-in holds the given number of workouts of the user, and returns them. */
    public List<JsonObject> awaitUploads(long userId, int count) {
        List<JsonObject> mine = null;
        for (int i = 0; i < 60; i++) {
            mine = StandInServer.store().list("gps", o -> Store.longOf(o, "user_id") == userId);
            if (mine.size() >= count) {
                break;
            }
            idle(250);
        }
        return mine;
    }

    /** Waits (up to 5 s) until the stored workout is marked uploaded by the app, and returns it. */
    public static HistoryList awaitMarkedUploaded() {
        HistoryList run = null;
        for (int i = 0; i < 20; i++) {
            run = DataSupport.findFirst(HistoryList.class);
            if (run != null && run.getIsUpload() == 1) {
                break;
            }
            idle(250);
        }
        return run;
    }

    /** Lets the main looper run for the given time, and background work that posts back to it. */
    public static void idle(long millis) {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
