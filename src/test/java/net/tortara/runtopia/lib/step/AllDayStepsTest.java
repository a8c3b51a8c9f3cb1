package net.tortara.runtopia.lib.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.sport.pedometer.count.PedometerCounter;
import net.tortara.test.SignIn;
import net.tortara.test.device.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import server.StandInServer;

/** The all-day step service counts the phone's step sensor and sends the day's new steps to the backend. */
@RunWith(RobolectricTestRunner.class)
public class AllDayStepsTest {

    @Test
    public void walkedStepsReachTheBackend() throws Exception {
        UserInfo user = SignIn.newUser("q4@example.org");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null ? sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
                : ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sm).addSensor(counter);
        PedometerCounter.instance = null; // a fresh process: the counter of an earlier test is gone

        Robolectric.buildService(StepServiceNew.class).create().startCommand(0, 1);
        float total = 12000; // what the phone's counter had counted since it booted
        for (int tick = 0; tick < 3; tick++) { // the service writes its count every ten seconds
            for (int second = 0; second < 10; second++) {
                total += 6;
                shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter)
                        .setValues(new float[]{total}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            Thread.sleep(1100); // the service keys its records by the wall clock's second
        }
        Host.waitFor(() -> !steps(user).isEmpty());

        List<JsonObject> day = steps(user);
        assertEquals(1, day.size());
        assertTrue(day.get(0).get("steps").getAsLong() >= 100); // sent once a hundred new steps are counted
    }

    @Test
    public void theDailyClearingStopsWithTheService() throws Exception {
        SignIn.newUser("q5@example.org");
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        ServiceController<StepServiceNew> service = Robolectric.buildService(StepServiceNew.class).create();
        List<Thread> timers = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!running.contains(t) && t.getName().startsWith("Timer-")) {
                timers.add(t);
            }
        }
        assertEquals(1, timers.size()); // the one that clears the day at midnight

        service.destroy();
        timers.get(0).join(2000);
        assertFalse(timers.get(0).isAlive());
    }

    static List<JsonObject> steps(UserInfo user) {
        return StandInServer.store().list("outdoor_steps", r -> r.get("user_id").getAsLong() == user.getUser_id());
    }
}
