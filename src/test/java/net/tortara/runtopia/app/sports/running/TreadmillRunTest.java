package net.tortara.runtopia.app.sports.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.google.gson.JsonObject;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.sports.setting.SportSettingActivity;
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

/** A treadmill session counted from the step sensor through PedometerService, stored and uploaded without a route. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsStatusLocationManager.class)
public class TreadmillRunTest {

    @Test
    public void aTreadmillSessionIsCountedFromStepsAndUploaded() throws Exception {
        Workout w = new Workout();
        long userId = SignIn.newUser("treadmill@example.org").getUser_id();
        Intent settings = new Intent(RuntimeEnvironment.getApplication(), SportSettingActivity.class).putExtra("runningType", 1);
        SportSettingActivity setting = Robolectric.buildActivity(SportSettingActivity.class, settings).setup().get();
        ((CheckBox) setting.findViewById(R.id.ck_sport_type)).setChecked(false);

        w.open(null);
        assertTrue(w.screen.indoor);
        w.run(90, 2.2);
        w.holdFinish();

        List<JsonObject> uploaded = w.awaitUploads(userId, 1);
        List<HistoryList> stored = DataSupport.findAll(HistoryList.class);
        assertEquals(1, stored.size());
        HistoryList session = stored.get(0);
        assertEquals(1, session.getSports_type());
        // 270 steps; the sensor's first reading is the baseline and the first counted batch only starts the clock.
        assertEquals(264, session.getSteps());
        // Steps of a 170 cm runner: about 0.65 m each.
        assertTrue(session.getTotal_length() > 150 && session.getTotal_length() < 200);
        assertEquals(1, uploaded.size());
        assertEquals(1, uploaded.get(0).get("sports_type").getAsInt());
        assertEquals(264, uploaded.get(0).get("steps").getAsInt());
    }
}
