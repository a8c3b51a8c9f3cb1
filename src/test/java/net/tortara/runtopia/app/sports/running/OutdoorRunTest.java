package net.tortara.runtopia.app.sports.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.test.GpsStatusLocationManager;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.Workout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** Record an outdoor GPS run on SportsMainActivity, pause, resume, finish; it is stored, uploaded and its detail opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsStatusLocationManager.class)
public class OutdoorRunTest {

    @Test
    public void anOutdoorRunIsSavedUploadedAndShown() throws Exception {
        Workout w = new Workout();
        long userId = SignIn.newUser("runner@example.org").getUser_id();
        w.open(null);

        w.run(40, 3.0);
        assertTrue(Screens.tappable(w.screen.findViewById(R.id.mSportPause)));
        w.tap(R.id.mSportPause);
        w.run(60, 0);
        assertTrue(Screens.tappable(w.screen.findViewById(R.id.mSportResume)));
        w.tap(R.id.mSportResume);
        w.run(40, 3.0);
        w.holdFinish();

        List<HistoryList> stored = DataSupport.findAll(HistoryList.class);
        List<JsonObject> uploaded = w.awaitUploads(userId, 1);
        assertEquals(1, stored.size());
        HistoryList run = Workout.awaitMarkedUploaded();
        // About 80 s at 3 m/s; the 60 s paused count neither distance nor time.
        assertTrue(run.getTotal_length() > 200 && run.getTotal_length() < 280);
        assertTrue(run.getTotal_time() >= 80 && run.getTotal_time() < 140);
        assertEquals(1, uploaded.size());
        JsonObject sent = uploaded.get(0);
        assertEquals(run.getStart_time(), sent.get("start_time").getAsString());
        assertEquals((int) run.getTotal_length(), sent.get("total_length").getAsInt());
        assertEquals(1, run.getIsUpload());
        assertEquals(sent.get("route_id").getAsString(), run.getRoute_id());
        // The GPS file went to the file store the upload names.
        String key = sent.get("url").getAsString().replaceFirst(".*/gps-bucket/", "");
        assertNotNull(StandInServer.store().setting("gps-file:" + key));

        Intent next = shadowOf(w.screen).getNextStartedActivity();
        assertEquals(HistoryMapDetailActivity.class.getName(), next.getComponent().getClassName());
        HistoryMapDetailActivity detail = Robolectric.buildActivity(HistoryMapDetailActivity.class, next).setup().get();
        Workout.idle(1000);
        assertEquals(run.getStart_time(), detail.historyList.getStart_time());
        // Uploaded, the run is shared from the bar at the page's foot (the action bar's share button is gone).
        assertTrue(Screens.tappable(detail.findViewById(R.id.tv_sport_share_your_run)));
    }

    @Test
    public void anImperialRunKeepsItsTopSpeedAfterSlowingDown() throws Exception {
        Workout w = new Workout();
        SignIn.newUser("imperial-runner@example.org");
        w.app.getSharedPreferences(CommonUtil.USER_UNIT_PREFS, Context.MODE_PRIVATE).edit().putInt(CommonUtil.IS_ENGLISH_KEY, 1).commit();
        w.open(null);

        w.run(40, 4.0);
        w.run(20, 2.0);

        // The screen's top speed: 4 m/s is 14.4 km/h, about 8.95 mph.
        assertEquals(8.95, w.gps.maxSpeed, 0.2);
    }

    @Test
    public void aFinishHoldTheScreenTakesOverLeavesTheRunGoing() throws Exception {
        Workout w = new Workout();
        SignIn.newUser("cancelled-finish@example.org");
        w.open(null);
        w.run(40, 3.0);

        // The finish ring starts filling, then the press is cancelled (a parent takes the gesture over).
        View stop = w.screen.findViewById(R.id.mSportStop);
        long down = SystemClock.uptimeMillis();
        stop.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Workout.idle(200);
        stop.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 1, 1, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            Workout.idle(200);
            stop.draw(canvas);
        }

        assertFalse(w.screen.isFinishing());
        assertEquals(0, DataSupport.count(HistoryList.class));
    }
}
