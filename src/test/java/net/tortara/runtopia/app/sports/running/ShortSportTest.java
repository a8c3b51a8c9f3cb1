package net.tortara.runtopia.app.sports.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import net.tortara.R;
import net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity;
import net.tortara.runtopia.app.sports.setting.SportSettingActivity;
import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.test.GpsStatusLocationManager;
import net.tortara.test.SignIn;
import net.tortara.test.Workout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Sports too short to keep: they are dropped with a tip, nothing is stored or uploaded and no detail opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsStatusLocationManager.class)
public class ShortSportTest {

    private static void assertNoDetail(Workout w) {
        for (Intent i = shadowOf(w.app).getNextStartedActivity(); i != null; i = shadowOf(w.app).getNextStartedActivity()) {
            assertNotEquals(HistoryMapDetailActivity.class.getName(), i.getComponent().getClassName());
        }
    }

    @Test
    public void anOutdoorRunUnderAMinuteIsDropped() throws Exception {
        Workout w = new Workout();
        long userId = SignIn.newUser("short@example.org").getUser_id();
        w.open(null);

        w.run(40, 3.0);
        w.holdFinish();

        assertTrue(w.screen.isFinishing());
        assertNoDetail(w);
        assertEquals(w.app.getString(R.string.sport_less_than_1min), ShadowToast.getTextOfLatestToast());
        assertEquals(0, DataSupport.count(HistoryList.class));
        assertEquals(0, DataSupport.count(GpsPoints.class));
        assertEquals(0, w.awaitUploads(userId, 0).size());
    }

    @Test
    public void aTreadmillMinuteWithTooFewStepsIsDropped() throws Exception {
        Workout w = new Workout();
        long userId = SignIn.newUser("slow@example.org").getUser_id();
        Intent settings = new Intent(RuntimeEnvironment.getApplication(), SportSettingActivity.class).putExtra("runningType", 1);
        ((CheckBox) Robolectric.buildActivity(SportSettingActivity.class, settings).setup().get()
                .findViewById(R.id.ck_sport_type)).setChecked(false);
        w.open(null);

        // 90 steps in 70 s: about 60 m.
        w.run(30, 1.0);
        w.run(40, 0);
        w.holdFinish();

        assertTrue(w.screen.isFinishing());
        assertNoDetail(w);
        assertEquals(w.app.getString(R.string.sport_less_than_10m), ShadowToast.getTextOfLatestToast());
        assertEquals(0, DataSupport.count(HistoryList.class));
        assertEquals(0, w.awaitUploads(userId, 0).size());
    }
}
