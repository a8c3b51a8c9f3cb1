package net.tortara.runtopia.app.sports.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;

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

/** C3: the app's process ends during a run; the main screen reopens the running sport, which carries on to one workout. */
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
        InterMainActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        Intent resume = null;
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
            if (SportsMainActivity.class.getName().equals(i.getComponent().getClassName())) {
                resume = i;
            }
        }
        assertNotNull(resume);
        assertTrue(resume.getBooleanExtra("isresuming", false));
        again.open(resume);
        assertEquals(startTime, again.gps.startTime);
        again.run(40, 3.0);
        again.holdFinish();

        List<JsonObject> uploaded = again.awaitUploads(userId, 1);
        List<HistoryList> stored = DataSupport.findAll(HistoryList.class);
        assertEquals(1, stored.size());
        assertEquals(CommonUtil.formatIso8601WithZone(startTime), stored.get(0).getStart_time());
        // The resumed 40 s alone are under 120 m and 45 s: the stored route and clock of the first part carry on.
        assertTrue(stored.get(0).getTotal_length() > 120);
        assertTrue(stored.get(0).getTotal_time() >= 80);
        assertEquals(1, uploaded.size());
    }
}
