package net.tortara.runtopia.app.sports.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.RunShoeSyncManager;
import net.tortara.runtopia.app.sports.SportsStateProcessor;
import net.tortara.runtopia.app.sports.speech.SmartCoachSpeechAssistant;
import net.tortara.runtopia.app.sports.speech.SmartCoachStrategy;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.view.wheelview.widget.WheelView;
import net.tortara.test.GpsStatusLocationManager;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.Workout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** With run shoes bound, the runner turns the smart coach on, sets a custom pace range for its prompts and runs. */
@RunWith(RobolectricTestRunner.class)
public class SmartCoachTest {

    /** The runner scrolls a wheel to a row and lets go. */
    private static void pick(WheelView wheel, int row) {
        wheel.setSelection(row);
        Workout.idle(100);
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(wheel, "mOnScrollListener");
        scroll.onScrollStateChanged(wheel, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Robolectric keeps the shoe manager between tests; a new process would start without the bound shoe. */
    @After
    public void forgetTheShoe() {
        RunShoeSyncManager.getInstance(RuntimeEnvironment.getApplication()).setDeviceShoeInfo(null);
    }

    /** Run shoes bound as the shoe screen binds them. */
    private static void bindShoes(long userId) {
        DeviceInfo shoe = new DeviceInfo(userId, "Runtopia Shoe", "AA:BB:CC:DD:EE:01", "shoe-1", null, 3);
        DeviceInfo.saveDevice(userId, shoe);
        RunShoeSyncManager.getInstance(RuntimeEnvironment.getApplication()).setDeviceShoeInfo(shoe);
    }

    @Test
    public void aCustomPaceRangeIsKeptForTheCoach() throws Exception {
        new Workout();
        long userId = SignIn.newUser("coach@example.org").getUser_id();
        bindShoes(userId);

        SportSettingActivity settings = Robolectric.buildActivity(SportSettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_smart_speech_setting).getVisibility());
        assertTrue(Screens.tappable(settings.findViewById(R.id.rl_smart_speech_setting)));
        settings.findViewById(R.id.rl_smart_speech_setting).performClick();
        Intent voice = shadowOf(settings).getNextStartedActivity();
        SmartVoiceSetActivity coach = Robolectric.buildActivity(SmartVoiceSetActivity.class, voice).setup().get();
        assertTrue(Screens.tappable(coach.findViewById(R.id.smart_voice_switch)));
        ((CompoundButton) coach.findViewById(R.id.smart_voice_switch)).setChecked(true);
        assertEquals(View.GONE, coach.findViewById(R.id.sport_set_mask).getVisibility());

        assertTrue(Screens.tappable(coach.findViewById(R.id.pace_and_cadence_layout)));
        coach.findViewById(R.id.pace_and_cadence_layout).performClick();
        ActivityController<SmartCoachSelectActivity> selectScreen =
                Robolectric.buildActivity(SmartCoachSelectActivity.class, shadowOf(coach).getNextStartedActivity()).setup();
        SmartCoachSelectActivity select = selectScreen.get();
        assertTrue(Screens.tappable(select.findViewById(R.id.rl_smart_speech_custom)));
        select.findViewById(R.id.rl_smart_speech_custom).performClick();
        SmartCoachCustomActivity custom = Robolectric.buildActivity(SmartCoachCustomActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        assertTrue(Screens.tappable(custom.findViewById(R.id.custom_pace)));
        custom.findViewById(R.id.custom_pace).performClick();
        Workout.idle(300);
        Dialog paces = ShadowDialog.getLatestDialog();
        pick(paces.findViewById(R.id.wheelview_1), 12);
        pick(paces.findViewById(R.id.wheelview_2), 14);
        assertTrue(Screens.tappable(paces.findViewById(R.id.iv_save)));
        paces.findViewById(R.id.iv_save).performClick();

        int[] kept = SharePreUtil.getInstance(custom).getSpeechCustom();
        assertEquals(300, kept[0]);
        assertEquals(330, kept[1]);
        assertEquals(2, kept[3]);
        assertTrue(SharePreUtil.getInstance(custom).getEnableSmartCoach());

        // Back on the coach choices, the custom entry is the one ticked.
        custom.finish();
        selectScreen.pause().resume();
        assertEquals(View.VISIBLE, select.smartSpeechCustom.findViewById(R.id.iv_item_select).getVisibility());
        // The coach screen reads the choice again when it shows; the custom range stays.
        Robolectric.buildActivity(SmartVoiceSetActivity.class, voice).setup();
        assertEquals(330, SharePreUtil.getInstance(custom).getSpeechCustom()[1]);
    }

    /** The on/off word beside the coach switch follows the runner's tap at once. */
    @Test
    public void theSwitchLabelFollowsTheTap() throws Exception {
        new Workout();
        bindShoes(SignIn.newUser("coach.label@example.org").getUser_id());
        SportSettingActivity settings = Robolectric.buildActivity(SportSettingActivity.class).setup().get();

        settings.smartCoachSwitch.setChecked(!settings.smartCoachSwitch.isChecked());

        int shown = settings.smartCoachSwitch.isChecked() ? R.string.set_on : R.string.set_off;
        assertEquals(settings.getString(shown), settings.switchText.getText().toString());
    }

    /** The coached run itself: the sport screen of a runner with shoes bound opens and counts the run. */
    @Test
    @Config(shadows = GpsStatusLocationManager.class)
    public void theSportScreenOpensAndCountsTheRunWithShoesBound() throws Exception {
        Workout w = new Workout();
        bindShoes(SignIn.newUser("coach.run@example.org").getUser_id());
        w.open(null);

        w.run(20, 3.0);

        assertTrue(w.screen.sportFragment.isAdded());
        String distance = ((TextView) w.screen.findViewById(R.id.mTvDistance)).getText().toString();
        assertTrue(distance, Double.parseDouble(distance) > 0);
    }

    /** The runner turns the coach off in Settings: the open run (shoes bound, voice on, the shoe as voice device) goes on uncoached. */
    @Test
    @Config(shadows = GpsStatusLocationManager.class)
    public void theCoachStopsWhenTheRunnerTurnsItOff() throws Exception {
        Workout w = new Workout();
        bindShoes(SignIn.newUser("coach.off@example.org").getUser_id());
        // The run's start screen picks the bound shoe as the voice device (RunPreparePresenter.checkVoiceDeviceAndStart).
        AccessorySharePreUtils.getInstance(w.app).setSportVoiceDevice(3);
        SportSettingActivity settings = Robolectric.buildActivity(SportSettingActivity.class).setup().get();
        settings.smartCoachSwitch.setChecked(true);
        w.open(null);
        w.run(5, 3.0);
        SportsStateProcessor run = (SportsStateProcessor) w.screen.sportStateObserver;
        assertTrue(run.runningStrategy instanceof SmartCoachStrategy);

        // Off: the switch's event has the open sport screen reload its coach.
        settings.smartCoachSwitch.setChecked(false);
        Workout.idle(100);
        w.run(25, 3.0);

        assertFalse(run.sportsState.enableSmartCoach);
        assertNull(run.runningStrategy);
        assertFalse(run.speechAssistant instanceof SmartCoachSpeechAssistant);
    }
}
