package net.tortara.runtopia.app.accessory.runtopiaGenie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.home.calorieCoin.event.FrontBackEvent;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.test.SignIn;
import net.tortara.test.device.Genie;
import net.tortara.test.device.Host;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Foot pod: coming back to the app long after the pod's last sync reads the connected pod by itself. */
@RunWith(RobolectricTestRunner.class)
public class GenieForegroundSyncTest {

    private Genie genie;
    private ActivityController<InterMainActivity> main;

    /** The pod connected from its home, the app then left with the main screen open, and a run recorded meanwhile. */
    private UserInfo appLeftWhileRunning(String email, String address, long lastSyncAgo) throws Exception {
        UserInfo user = SignIn.newUserWithProfile(email, "Gene");
        genie = new Genie(address, 70);
        GenieHomeTest.connectedHome(user, genie).finish();
        main = Robolectric.buildActivity(InterMainActivity.class).setup();
        main.pause().stop(); // the app goes to the background

        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, -2);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        genie.ran(start, 20, 180, 165);
        AccessorySharePreUtils.getInstance(RuntimeEnvironment.getApplication())
                .setGenieLastStartSyncTime(System.currentTimeMillis() - lastSyncAgo);
        main.restart().start().resume(); // and comes back
        // As in the watch's foreground sync test: the sign-in screens stay started under Robolectric, so the
        // app's own front/back count never returns to one here; its event is posted as it would be.
        EventBus.getDefault().post(new FrontBackEvent(FrontBackEvent.FRONT));
        return user;
    }

    @Test
    public void returningAfterSeventeenHoursSyncsThePodsNewRunToTheBackend() throws Exception {
        UserInfo user = appLeftWhileRunning("q6g@example.org", "C0:00:00:00:18:97", 17 * 3600 * 1000L);
        Host.waitFor(() -> !GenieHomeTest.workouts(user).isEmpty());

        assertTrue(genie.framesRead > 0);
        assertEquals(3600, GenieHomeTest.workouts(user).get(0).get("total_length").getAsDouble(), 0.5);
    }

    @Test
    public void returningWithinTheIntervalLeavesThePodUnread() throws Exception {
        appLeftWhileRunning("q6h@example.org", "C0:00:00:00:18:98", 3600 * 1000L);
        long until = System.currentTimeMillis() + 3000;
        Host.waitFor(() -> System.currentTimeMillis() > until);

        assertEquals(0, genie.framesRead);
    }
}
