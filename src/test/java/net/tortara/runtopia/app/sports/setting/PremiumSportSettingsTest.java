package net.tortara.runtopia.app.sports.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.PlayStoreStandIn;

import net.tortara.R;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.app.trainplan.activity.TrainplanPayActivity;
import net.tortara.runtopia.lib.service.AudioService;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.test.GpsStatusLocationManager;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.Workout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The metronome is offered to premium members only; once bought, the chosen beat sounds during the run. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsStatusLocationManager.class)
public class PremiumSportSettingsTest {

    private static final String MONTHLY = "net.runtopia.premium.monthly";

    @Test
    public void theMetronomeIsBoughtSetAndBeatsDuringTheRun() throws Exception {
        Workout w = new Workout();
        PlayStoreStandIn store = PlayStoreStandIn.get();
        store.reset();
        store.addProduct(MONTHLY, "Premium monthly (Tortara)", "$3.99", 3_990_000, "USD", 1);
        SignIn.newUser("beat@example.org");
        SportSettingActivity settings = Robolectric.buildActivity(SportSettingActivity.class).setup().get();

        // Not premium: the premium page opens instead of the metronome.
        assertTrue(Screens.tappable(settings.findViewById(R.id.metronome_setting)));
        settings.findViewById(R.id.metronome_setting).performClick();
        ShadowActivity.IntentForResult offer = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(TrainplanPayActivity.class.getName(), offer.intent.getComponent().getClassName());
        TrainplanPayActivity pay = Robolectric.buildActivity(TrainplanPayActivity.class, offer.intent).setup().get();
        Workout.idle(500);
        pay.gvPay.performItemClick(null, 0, 0);
        assertTrue(Screens.tappable(pay.findViewById(R.id.tv_subscribe)));
        pay.findViewById(R.id.tv_subscribe).performClick();
        ShadowActivity.IntentForResult purchase = shadowOf(pay).getNextStartedActivityForResult();
        shadowOf(pay).receiveResult(purchase.intent, Activity.RESULT_OK, store.approve(purchase.intent));
        assertTrue(Screens.until(MyApplication::isPaidMember));

        assertTrue(Screens.tappable(settings.findViewById(R.id.metronome_setting)));
        settings.findViewById(R.id.metronome_setting).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(MetronomeActivity.class.getName(), open.getComponent().getClassName());
        MetronomeActivity metronome = Robolectric.buildActivity(MetronomeActivity.class, open).setup().get();
        Workout.idle(200);
        assertTrue(Screens.tappable(metronome.findViewById(R.id.beat2)));
        metronome.findViewById(R.id.beat2).performClick();
        assertNotNull(shadowOf(metronome.getApplication()).peekNextStartedService());
        assertTrue(Screens.tappable(metronome.findViewById(R.id.actionbar_done)));
        metronome.findViewById(R.id.actionbar_done).performClick();
        Workout.idle(500);
        assertTrue(metronome.isFinishing());
        assertTrue(SportSettingsManager.getInstance().isMetronomeEnabled());
        assertEquals(2, metronome.metronome.getStepsPerBeat());

        while (shadowOf(w.app).getNextStartedService() != null) {
            // the preview's beat is done with
        }
        w.open(null);
        w.run(5, 3.0);
        assertTrue(Screens.tappable(w.screen.findViewById(R.id.mSportPause)));
        w.tap(R.id.mSportPause);
        assertTrue(Screens.tappable(w.screen.findViewById(R.id.mSportResume)));
        w.tap(R.id.mSportResume);
        w.run(2, 3.0);
        Intent beat = shadowOf(w.app).getNextStartedService();
        while (beat != null && !AudioService.class.getName().equals(beat.getComponent().getClassName())) {
            beat = shadowOf(w.app).getNextStartedService();
        }
        assertNotNull(beat);
    }
}
