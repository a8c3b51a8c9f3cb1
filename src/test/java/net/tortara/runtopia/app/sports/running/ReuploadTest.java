package net.tortara.runtopia.app.sports.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity;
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

/** A run whose upload the backend refused (session expired) is uploaded later from its detail's upload button. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsStatusLocationManager.class)
public class ReuploadTest {

    @Test
    public void aWorkoutLeftOnThePhoneIsUploadedFromItsDetail() throws Exception {
        Workout w = new Workout();
        long userId = SignIn.newUser("again@example.org").getUser_id();
        w.open(null);
        w.run(80, 3.0);
        StandInServer.store().expireSessions(userId);
        w.holdFinish();
        Intent detailIntent = null;
        for (Intent i = shadowOf(w.app).getNextStartedActivity(); i != null; i = shadowOf(w.app).getNextStartedActivity()) {
            if (HistoryMapDetailActivity.class.getName().equals(i.getComponent().getClassName())) {
                detailIntent = i;
            }
        }
        for (int i = 0; i < 16; i++) {
            Workout.idle(250);
        }
        assertEquals(0, DataSupport.findAll(HistoryList.class).get(0).getIsUpload());
        assertEquals(0, w.awaitUploads(userId, 0).size());

        Workout later = new Workout();
        HistoryMapDetailActivity detail = Robolectric.buildActivity(HistoryMapDetailActivity.class, detailIntent).setup().get();
        Workout.idle(500);
        assertTrue(Screens.tappable(detail.findViewById(R.id.mIvRightShare)));
        detail.findViewById(R.id.mIvRightShare).performClick();
        List<JsonObject> uploaded = later.awaitUploads(userId, 1);

        assertEquals(1, uploaded.size());
        HistoryList run = Workout.awaitMarkedUploaded();
        assertEquals(1, run.getIsUpload());
        assertEquals(run.getStart_time(), uploaded.get(0).get("start_time").getAsString());
    }
}
