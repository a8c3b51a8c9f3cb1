/*
 * Fills the view fields of a WatchMainActivity from a view source, and clears them again. bind
 * looks up each layout id through the Finder, which fails with an error naming the field when the
 * view is missing. It casts the view to the field's declared type and assigns it to the target;
 * three fields keep a plain View and need no cast. unbind sets the same thirty-two fields to null,
 * so a field added to one method must also be added to the other. bind has to run before any
 * activity code touches these fields, because they stay null until then.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.smartWatch.view.WatchItemView;
import net.tortara.runtopia.app.bodydata.SleepBarChart;

/**
 * T is bounded by WatchMainActivity so the binder can write the activity's public fields directly;
 * a field made private there could no longer be assigned here.
 */
public class WatchMainActivity$$ViewBinder<T extends net.tortara.runtopia.app.accessory.smartWatch.activity.WatchMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single local view is reused for every lookup. Each pair first finds the view by id and
    // then casts it, so a layout whose view at that id has another class fails here at bind time
    // rather than later in the activity.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mCommonToolbar'");
    target.mCommonToolbar = finder.<Toolbar>castView(view, R.id.toolbar, "field 'mCommonToolbar'");
    view = finder.findRequiredView(source, R.id.watch_main_unbind, "field 'watchMainUnbind'");
    target.watchMainUnbind = finder.<TextView>castView(view, R.id.watch_main_unbind, "field 'watchMainUnbind'");
    view = finder.findRequiredView(source, R.id.watch_main_conn_state, "field 'watchMainConnState'");
    target.watchMainConnState = finder.<TextView>castView(view, R.id.watch_main_conn_state, "field 'watchMainConnState'");
    view = finder.findRequiredView(source, R.id.watch_plate_switch, "field 'watchPlateSetting'");
    target.watchPlateSetting = finder.<WatchItemView>castView(view, R.id.watch_plate_switch, "field 'watchPlateSetting'");
    view = finder.findRequiredView(source, R.id.watch_unit_setting, "field 'watchUnitSetting'");
    target.watchUnitSetting = finder.<WatchItemView>castView(view, R.id.watch_unit_setting, "field 'watchUnitSetting'");
    view = finder.findRequiredView(source, R.id.watch_battery, "field 'watchBattery'");
    target.watchBattery = finder.<WatchItemView>castView(view, R.id.watch_battery, "field 'watchBattery'");
    view = finder.findRequiredView(source, R.id.watch_speech_setting, "field 'watchSpeechSetting'");
    target.watchSpeechSetting = finder.<WatchItemView>castView(view, R.id.watch_speech_setting, "field 'watchSpeechSetting'");
    // castView checks against the field's declared type, so changing a field's type in the
    // activity means changing the matching cast here, as with this ImageView among the
    // WatchItemView rows.
    view = finder.findRequiredView(source, R.id.iv_voice_des, "field 'ivVoiceDes'");
    target.ivVoiceDes = finder.<ImageView>castView(view, R.id.iv_voice_des, "field 'ivVoiceDes'");
    view = finder.findRequiredView(source, R.id.watch_auto_pause, "field 'watchAutoPause'");
    target.watchAutoPause = finder.<WatchItemView>castView(view, R.id.watch_auto_pause, "field 'watchAutoPause'");
    view = finder.findRequiredView(source, R.id.watch_kl_setting, "field 'watchKlSetting'");
    target.watchKlSetting = finder.<WatchItemView>castView(view, R.id.watch_kl_setting, "field 'watchKlSetting'");
    view = finder.findRequiredView(source, R.id.watch_long_setting, "field 'watchLongSetting'");
    target.watchLongSetting = finder.<WatchItemView>castView(view, R.id.watch_long_setting, "field 'watchLongSetting'");
    view = finder.findRequiredView(source, R.id.watch_msg_setting, "field 'watchMsgSetting'");
    target.watchMsgSetting = finder.<WatchItemView>castView(view, R.id.watch_msg_setting, "field 'watchMsgSetting'");
    view = finder.findRequiredView(source, R.id.watch_call_setting, "field 'watchCallSetting'");
    target.watchCallSetting = finder.<WatchItemView>castView(view, R.id.watch_call_setting, "field 'watchCallSetting'");
    view = finder.findRequiredView(source, R.id.watch_long_sit, "field 'watchLongSit'");
    target.watchLongSit = finder.<WatchItemView>castView(view, R.id.watch_long_sit, "field 'watchLongSit'");
    view = finder.findRequiredView(source, R.id.watch_raise_to_wake, "field 'watchRaiseToWake'");
    target.watchRaiseToWake = finder.<WatchItemView>castView(view, R.id.watch_raise_to_wake, "field 'watchRaiseToWake'");
    view = finder.findRequiredView(source, R.id.watch_drink, "field 'watchDrink'");
    target.watchDrink = finder.<WatchItemView>castView(view, R.id.watch_drink, "field 'watchDrink'");
    view = finder.findRequiredView(source, R.id.watch_alarm_clock, "field 'watchAlarmClock'");
    target.watchAlarmClock = finder.<WatchItemView>castView(view, R.id.watch_alarm_clock, "field 'watchAlarmClock'");
    view = finder.findRequiredView(source, R.id.watch_otm_version, "field 'watchOtmVersion'");
    target.watchOtmVersion = finder.<WatchItemView>castView(view, R.id.watch_otm_version, "field 'watchOtmVersion'");
    view = finder.findRequiredView(source, R.id.watch_fb_afq, "field 'watchFAQ'");
    target.watchFAQ = finder.<WatchItemView>castView(view, R.id.watch_fb_afq, "field 'watchFAQ'");
    view = finder.findRequiredView(source, R.id.watch_update_agps, "field 'watchApgs'");
    target.watchApgs = finder.<WatchItemView>castView(view, R.id.watch_update_agps, "field 'watchApgs'");
    view = finder.findRequiredView(source, R.id.watch_main_img, "field 'icon'");
    target.icon = finder.<ImageView>castView(view, R.id.watch_main_img, "field 'icon'");
    // watchSport is declared as a plain View, so the found view is stored without a cast;
    // item_sleep_chart and sleep_layout are handled the same way below.
    view = finder.findRequiredView(source, R.id.watch_sport, "field 'watchSport'");
    target.watchSport = view;
    view = finder.findRequiredView(source, R.id.watch_main_device_name, "field 'name'");
    target.name = finder.<TextView>castView(view, R.id.watch_main_device_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.item_sleep_chart, "field 'item_sleep_chart'");
    target.item_sleep_chart = view;
    view = finder.findRequiredView(source, R.id.sleep_time, "field 'sleep_time'");
    target.sleep_time = finder.<TextView>castView(view, R.id.sleep_time, "field 'sleep_time'");
    view = finder.findRequiredView(source, R.id.sleep2_text, "field 'sleep2_text'");
    target.sleep2_text = finder.<TextView>castView(view, R.id.sleep2_text, "field 'sleep2_text'");
    view = finder.findRequiredView(source, R.id.sleep1_text, "field 'sleep1_text'");
    target.sleep1_text = finder.<TextView>castView(view, R.id.sleep1_text, "field 'sleep1_text'");
    view = finder.findRequiredView(source, R.id.sleep0_text, "field 'sleep0_text'");
    target.sleep0_text = finder.<TextView>castView(view, R.id.sleep0_text, "field 'sleep0_text'");
    view = finder.findRequiredView(source, R.id.sleep_left_time, "field 'sleep_left_time'");
    target.sleep_left_time = finder.<TextView>castView(view, R.id.sleep_left_time, "field 'sleep_left_time'");
    view = finder.findRequiredView(source, R.id.sleep_right_time, "field 'sleep_right_time'");
    target.sleep_right_time = finder.<TextView>castView(view, R.id.sleep_right_time, "field 'sleep_right_time'");
    view = finder.findRequiredView(source, R.id.sleep_layout, "field 'sleep_layout'");
    target.sleep_layout = view;
    // The layout must place a SleepBarChart at sleep_chart, since the activity calls setData on it
    // directly.
    view = finder.findRequiredView(source, R.id.sleep_chart, "field 'sleepBar'");
    target.sleepBar = finder.<SleepBarChart>castView(view, R.id.sleep_chart, "field 'sleepBar'");
  }

  /**
   * Drops every reference that bind set, in the same order. After this the activity holds no
   * views, and any later use of these fields sees null.
   */
  @Override
  public void unbind(T target) {
    target.mCommonToolbar = null;
    target.watchMainUnbind = null;
    target.watchMainConnState = null;
    target.watchPlateSetting = null;
    target.watchUnitSetting = null;
    target.watchBattery = null;
    target.watchSpeechSetting = null;
    target.ivVoiceDes = null;
    target.watchAutoPause = null;
    target.watchKlSetting = null;
    target.watchLongSetting = null;
    target.watchMsgSetting = null;
    target.watchCallSetting = null;
    target.watchLongSit = null;
    target.watchRaiseToWake = null;
    target.watchDrink = null;
    target.watchAlarmClock = null;
    target.watchOtmVersion = null;
    target.watchFAQ = null;
    target.watchApgs = null;
    target.icon = null;
    target.watchSport = null;
    target.name = null;
    target.item_sleep_chart = null;
    target.sleep_time = null;
    target.sleep2_text = null;
    target.sleep1_text = null;
    target.sleep0_text = null;
    target.sleep_left_time = null;
    target.sleep_right_time = null;
    target.sleep_layout = null;
    target.sleepBar = null;
  }
}
