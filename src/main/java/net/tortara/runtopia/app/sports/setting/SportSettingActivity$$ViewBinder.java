/*
 * Looks up every view the sport settings screen needs in the given source by id, casts it to the
 * type of the matching field on the target activity and stores it there. unbind sets those same
 * fields back to null. findRequiredView throws when an id is missing from the source, so the
 * layout must hold all of these views before bind runs. The metronome row and the smart speech
 * settings row also get a click listener that forwards to the activity's onClick, which then
 * switches on the view id. The quoted description passed with each lookup only names the field in
 * error messages.
 */
package net.tortara.runtopia.app.sports.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class SportSettingActivity$$ViewBinder<T extends SportSettingActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each view is found and cast one at a time, and the result is written straight into a public
     * field of the target. A wrong view type in the layout therefore fails inside castView at bind
     * time, not later when the field is used.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.smart_coach_type_text, "field 'tvSmartCoachText'");
        target.smartCoachTypeText = finder.castView(view, R.id.smart_coach_type_text, "field 'tvSmartCoachText'");
        view = finder.findRequiredView(source, R.id.smart_coach_swich, "field 'coachSwitch'");
        target.smartCoachSwitch = finder.castView(view, R.id.smart_coach_swich, "field 'coachSwitch'");
        view = finder.findRequiredView(source, R.id.set_switch_text, "field 'mSwitchText'");
        target.switchText = finder.castView(view, R.id.set_switch_text, "field 'mSwitchText'");
        target.stepperBeatText = finder.castView(finder.findRequiredView(source, R.id.stepperbeat, "field 'stepperbeat'"), R.id.stepperbeat, "field 'stepperbeat'");
        target.stepCadenceText = finder.castView(finder.findRequiredView(source, R.id.stepcandence, "field 'stepcandence'"), R.id.stepcandence, "field 'stepcandence'");
        target.metronomeSwitch = finder.castView(finder.findRequiredView(source, R.id.metroswich, "field 'swich'"), R.id.metroswich, "field 'swich'");
        view = finder.findRequiredView(source, R.id.common_toolbar, "field 'sCommonToolBar'");
        target.commonToolbar = finder.castView(view, R.id.common_toolbar, "field 'sCommonToolBar'");
        view = finder.findRequiredView(source, R.id.metronome_setting, "field 'settingMetronome' and method 'onClick'");
        target.metronomeSettingLayout = finder.castView(view, R.id.metronome_setting, "field 'settingMetronome'");
        // DebouncingOnClickListener ignores a click that comes right after another one, so a quick
        // double tap does not open the metronome or pay screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_smart_speech_setting, "field 'settingSmartCoach'");
        target.smartCoachLayout = finder.castView(view, R.id.ll_smart_speech_setting, "field 'settingSmartCoach'");
        view = finder.findRequiredView(source, R.id.rl_smart_speech_setting, "field 'smartCoach_setting' and method 'onClick'");
        target.smartCoachSettingLayout = finder.castView(view, R.id.rl_smart_speech_setting, "field 'smartCoach_setting'");
        // This is the same forwarding as for the metronome row. onClick tells the two rows apart
        // by the id of the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // metronomeDescView is declared as a plain View, so the found view is stored without a
        // cast.
        view = finder.findRequiredView(source, R.id.cadence_settingsdetail, "field 'desMetronome'");
        target.metronomeDescView = view;

        view = finder.findRequiredView(source, R.id.tv_speak, "field 'tvSpeak'");
        target.speakText = finder.castView(view, R.id.tv_speak, "field 'tvSpeak'");
        view = finder.findRequiredView(source, R.id.mCkSpeak, "field 'cbVoice'");
        target.voiceCheckBox = finder.castView(view, R.id.mCkSpeak, "field 'cbVoice'");
        view = finder.findRequiredView(source, R.id.ck_sport_type, "field 'ckIndorOrOut'");
        target.indoorOrOutCheckBox = finder.castView(view, R.id.ck_sport_type, "field 'ckIndorOrOut'");
        view = finder.findRequiredView(source, R.id.tv_sport_type, "field 'tvIndorOrOut'");
        target.sportTypeText = finder.castView(view, R.id.tv_sport_type, "field 'tvIndorOrOut'");
        view = finder.findRequiredView(source, R.id.switch_auto_pause, "field 'switchAutoPause'");
        target.autoPauseSwitch = finder.castView(view, R.id.switch_auto_pause, "field 'switchAutoPause'");
    }

    /**
     * The activity calls this through ButterKnife.unbind in onDestroy. From then on these fields
     * read null, which is why onResume and updateStepText test some of them before use.
     */
    @Override public void unbind(T target) {
        target.smartCoachTypeText = null;
        target.smartCoachSwitch = null;
        target.switchText = null;
        target.stepperBeatText = null;
        target.stepCadenceText = null;
        target.metronomeSwitch = null;
        target.commonToolbar = null;
        target.metronomeSettingLayout = null;
        target.smartCoachLayout = null;
        target.smartCoachSettingLayout = null;
        target.metronomeDescView = null;

        target.speakText = null;
        target.voiceCheckBox = null;

        target.indoorOrOutCheckBox = null;
        target.sportTypeText = null;
        target.autoPauseSwitch = null;
    }
}
