package net.tortara.runtopia.app.sports.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import net.tortara.runtopia.app.me.history.activity.MedalContainerActivity;
import net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.test.GpsStatusLocationManager;
import net.tortara.test.SignIn;
import net.tortara.test.Workout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** A run that earns a medal on the backend shows the medal screen over the workout detail it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsStatusLocationManager.class)
public class MedalAfterSportTest {

    @Test
    public void aMedalEarnedByTheRunIsShownOverItsDetail() throws Exception {
        JsonObject kind = new JsonObject();
        kind.addProperty("name", "First 100 m");
        kind.addProperty("des", "Run 100 m at once");
        kind.addProperty("distance", 100);
        StandInServer.store().add("medal_types", kind);
        Workout w = new Workout();
        long userId = SignIn.newUserWithProfile("medal@example.org", "Meg").getUser_id();
        Robolectric.buildActivity(InterMainActivity.class).setup();
        w.open(null);
        w.run(90, 3.0);
        // From the finish on, the workout's detail screen is the top of the app's task.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(w.app, HistoryMapDetailActivity.class);
        ActivityManager am = (ActivityManager) w.app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(top));
        w.holdFinish();
        w.awaitUploads(userId, 1);
        Workout.awaitMarkedUploaded();

        // The finish opens the detail; the medal the backend graded opens over it.
        Intent detail = null;
        Intent medals = null;
        for (Intent started = shadowOf(w.screen).getNextStartedActivity(); started != null;
                started = shadowOf(w.screen).getNextStartedActivity()) {
            String name = started.getComponent().getClassName();
            if (name.equals(HistoryMapDetailActivity.class.getName())) {
                detail = started;
            } else if (name.equals(MedalContainerActivity.class.getName())) {
                medals = started;
            }
        }
        assertNotNull(detail);
        assertNotNull(medals);
        // (The app empties the lists it hands over right after the start; a device has copied them by then, Robolectric
        // has not, so their content can't be read here.)
        assertTrue(medals.hasExtra(MedalContainerActivity.MEDAL_DATA_KEY));
    }

    @Test
    public void theContainerOpensAtTheMedalItIsGiven() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MedalContainerActivity.startWithMedals(from, new ArrayList<>(Arrays.asList(new MyMedalBean(), new MyMedalBean())), 1);
        MedalContainerActivity screen = Robolectric.buildActivity(MedalContainerActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals(1, screen.markContainer.viewPager.getCurrentItem());
    }
}
