package net.tortara.runtopia.app.sports.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.test.GpsStatusLocationManager;
import net.tortara.test.SignIn;
import net.tortara.test.Workout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** C1: record an outdoor GPS run on SportsMainActivity, pause, resume, finish; it is stored, uploaded and its detail opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsStatusLocationManager.class)
public class OutdoorRunTest {

    @Test
    public void anOutdoorRunIsSavedUploadedAndShown() throws Exception {
        long userId = SignIn.newUser("runner@example.org").getUser_id();
        Workout w = new Workout().open(null);

        w.run(40, 3.0);
        w.tap(R.id.mSportPause);
        w.run(10, 0);
        w.tap(R.id.mSportResume);
        w.run(40, 3.0);
        w.holdFinish();

        Intent detail = shadowOf(w.screen).getNextStartedActivity();
        assertEquals(HistoryMapDetailActivity.class.getName(), detail.getComponent().getClassName());
        List<JsonObject> uploaded = w.awaitUploads(userId, 1);
        List<HistoryList> stored = DataSupport.findAll(HistoryList.class);
        System.out.println("stored " + stored + "\nuploaded " + uploaded + "\nlive " + StandInServer.store().list("gps_live", null));
        assertEquals(1, stored.size());
        assertEquals(1, uploaded.size());
        assertEquals(stored.get(0).getStart_time(), uploaded.get(0).get("start_time").getAsString());
    }
}
