package net.tortara.runtopia.app.accessory.bodyFatScale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.bodyFatScale.activity.BfsMeasureActivity;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.test.SignIn;
import net.tortara.test.device.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import device.BodyFatScaleStandIn;
import server.StandInServer;

/** When a weighing gives no body composition: nothing goes to the backend and the screen says why. */
@RunWith(RobolectricTestRunner.class)
public class ScaleRulesTest {

    /** Weighs on the paired stand-in scale from the measure screen and returns the screen's root once the weight locked. */
    static View weigh(UserInfo user, int impedanceOhm) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_COARSE_LOCATION);
        Host.bluetoothService();
        BodyFatScaleStandIn scale = new BodyFatScaleStandIn(ScaleJobsTest.MAC);
        ScaleJobsTest.scaleNearby(scale).startAdvertising(scale.advertisement());
        ScaleJobsTest.paired(user, scale.getAddress());
        scale.stepOn(68.0, impedanceOhm);
        BfsMeasureActivity screen = Robolectric.buildActivity(BfsMeasureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BfsMeasureActivity.class).putExtra("type", BfsMeasureActivity.TYPE_BLE)).setup().get();
        View root = screen.getWindow().getDecorView();
        // as from the scale's home page: the guide connects, then the measurement starts
        Host.waitFor(() -> root.findViewById(R.id.bfs_measure_again) != null
                && (root.findViewById(R.id.bfs_measure_again).getVisibility() == View.VISIBLE
                || root.findViewById(R.id.bfs_fill_personal).getVisibility() == View.VISIBLE));
        return root;
    }

    static long results(UserInfo user) {
        return StandInServer.store().list("body_fat", r -> r.get("user_id").getAsLong() == user.getUser_id()).size();
    }

    @Test
    public void noImpedanceThroughShoesGivesAFailedAnalysisAndNoResult() throws Exception {
        UserInfo user = ScaleJobsTest.userWithProfile("shoes-on@example.org");

        View root = weigh(user, 0);

        assertEquals(View.VISIBLE, root.findViewById(R.id.bfs_measure_again).getVisibility());
        assertEquals(0, results(user));
    }

    @Test
    public void withoutHeightAndAgeTheAppAsksForThemAndSendsNothing() throws Exception {
        UserInfo user = SignIn.newUser("no-profile@example.org");

        View root = weigh(user, 520);

        assertEquals(View.VISIBLE, root.findViewById(R.id.bfs_fill_personal).getVisibility());
        assertTrue(results(user) == 0);
    }
}
