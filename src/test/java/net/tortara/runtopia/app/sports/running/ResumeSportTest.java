package net.tortara.runtopia.app.sports.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.test.GpsStatusLocationManager;
import net.tortara.test.SignIn;
import net.tortara.test.Workout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's process ends during a run; the main screen reopens the running sport in one sport screen, which counts on to one workout. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsStatusLocationManager.class)
public class ResumeSportTest {

    @Test
    public void anInterruptedRunCarriesOnFromTheMainScreen() throws Exception {
        Workout first = new Workout();
        long userId = SignIn.newUserWithProfile("resume@example.org", "Rae").getUser_id();
        first.open(null);
        first.run(40, 3.0);
        long startTime = CommonUtil.getSportStartTime(first.app);
        assertTrue(startTime > 0);
        first.processDies();

        Workout again = new Workout();
        again.latitude = first.latitude; // the runner goes on from where the run stopped
        InterMainActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        // The main screen starts the sport screen twice: resuming from onCreate, then plain from onResume (newest first here).
        List<Intent> starts = new ArrayList<>();
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
            if (SportsMainActivity.class.getName().equals(i.getComponent().getClassName())) {
                starts.add(0, i);
            }
        }
        assertEquals(2, starts.size());
        Intent resume = starts.get(0);
        assertTrue(resume.getBooleanExtra("isresuming", false));
        assertFalse(starts.get(1).getBooleanExtra("isresuming", false));
        // Neither start carries flags, so the manifest's launch mode decides: one sport screen, which takes the plain
        // start as a new intent while it is on the task.
        assertEquals(0, resume.getFlags());
        assertEquals(0, starts.get(1).getFlags());
        ActivityInfo sportScreen = main.getPackageManager().getActivityInfo(new ComponentName(main, SportsMainActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, sportScreen.launchMode);
        again.open(resume);
        assertEquals(startTime, again.gps.startTime);
        int restored = again.gps.totalDistance;
        long stepsBefore = again.pedometer.sport.getTotalStep();
        // The plain start reaches the open screen as the system delivers it: the resumed run stays as it was.
        again.controller.newIntent(starts.get(1));
        Workout.idle(300);
        assertEquals(stepsBefore, again.pedometer.sport.getTotalStep());
        assertEquals(restored, again.gps.totalDistance);
        again.run(40, 3.0);
        // The resumed fixes measure on from the last stored point: 40 s at 3 m/s add about 120 m.
        assertEquals(120, again.gps.totalDistance - restored, 15);
        again.holdFinish();

        List<JsonObject> uploaded = again.awaitUploads(userId, 1);
        List<HistoryList> stored = DataSupport.findAll(HistoryList.class);
        assertEquals(1, stored.size());
        assertEquals(CommonUtil.formatIso8601WithZone(startTime), stored.get(0).getStart_time());
        // Each part ran about 120 m in 40 s: the stored route and clock hold both.
        assertTrue(stored.get(0).getTotal_length() > 220);
        assertTrue(stored.get(0).getTotal_time() >= 80);
        assertTrue(stored.get(0).getSteps() > stepsBefore + 100);
        assertEquals(1, uploaded.size());
    }
}
