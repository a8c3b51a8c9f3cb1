package net.tortara.runtopia.app.sports.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.test.GpsStatusLocationManager;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.Workout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;
import server.Store;

/** What the runner does on the sport screen while running. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsStatusLocationManager.class)
public class LiveSportJobsTest {

    @Test
    public void aTappedColumnShowsTheMetricPicked() throws Exception {
        Workout w = new Workout();
        SignIn.newUser("columns@example.org");
        w.open(null);
        w.run(20, 3.0);

        assertTrue(Screens.tappable(w.screen.findViewById(R.id.mLltype1)));
        w.tap(R.id.mLltype1);
        assertEquals(View.VISIBLE, w.screen.findViewById(R.id.layoutType).getVisibility());
        GridView metrics = w.screen.findViewById(R.id.gvtype);
        metrics.performItemClick(null, 2, 2);
        Workout.idle(300);

        assertEquals(View.GONE, w.screen.findViewById(R.id.layoutType).getVisibility());
        assertEquals(w.screen.getString(R.string.Calories), ((TextView) w.screen.findViewById(R.id.mTvUnit2)).getText().toString());
        assertEquals(2, SharePreUtil.getInstance(w.screen).getRunningOrder(2));
    }

    @Test
    public void theMapButtonShowsTheRouteMapAndBackReturnsToTheData() throws Exception {
        Workout w = new Workout();
        SignIn.newUser("map@example.org");
        w.open(null);
        w.run(10, 3.0);

        assertTrue(Screens.tappable(w.screen.findViewById(R.id.mBtnFilp)));
        w.tap(R.id.mBtnFilp);
        assertTrue(w.screen.mapShown);
        assertEquals(View.VISIBLE, w.screen.mapFragment.rootView.getVisibility());
        assertTrue(Screens.tappable(w.screen.mapFragment.mBtnBack));
        w.screen.mapFragment.mBtnBack.performClick();
        Workout.idle(1000);
        assertFalse(w.screen.mapShown);
        assertEquals(View.GONE, w.screen.mapFragment.rootView.getVisibility());
    }

    @Test
    public void aFingerPutOnTheMapStopsItFollowingTheRunner() throws Exception {
        Workout w = new Workout();
        SignIn.newUser("drag@example.org");
        w.open(null);
        w.run(10, 3.0);
        w.tap(R.id.mBtnFilp);

        long now = SystemClock.uptimeMillis();
        w.screen.mapFragment.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 300, 0));
        w.run(3, 3.0); // new points come in while the finger is still down
        assertFalse(w.screen.mapFragment.ismovingcenter);
    }

    @Test
    public void theSharedLocationLinkGoesOutByTextMessage() throws Exception {
        Workout w = new Workout();
        long userId = SignIn.newUser("share@example.org").getUser_id();
        w.open(null);
        w.run(70, 3.0);

        assertTrue(Screens.tappable(w.screen.findViewById(R.id.mShare_location)));
        w.tap(R.id.mShare_location);
        for (int i = 0; i < 40 && w.screen.findViewById(R.id.mShare_view).getVisibility() != View.VISIBLE; i++) {
            Workout.idle(250);
        }
        List<JsonObject> shares = StandInServer.store().list("location_sharings", s -> Store.longOf(s, "user_id") == userId);
        assertEquals(1, shares.size());
        assertTrue(Screens.tappable(w.screen.findViewById(R.id.mShare_message)));
        w.tap(R.id.mShare_message);

        Intent sms = shadowOf(w.screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains("/m/location_sharing/" + Store.longOf(shares.get(0), "id")));
        // The runner's progress behind the link goes to the backend while the run goes on.
        w.run(20, 3.0);
        List<JsonObject> live = StandInServer.store().list("gps_live", o -> Store.longOf(o, "user_id") == userId);
        assertEquals(1, live.size());
        assertEquals(0, Store.longOf(live.get(0), "end_flag"));
        assertTrue(live.get(0).get("total_length").getAsFloat() > 0);
    }
}
