/*
 * Binds the pre-workout screen's layout views into the public fields of RunPreparePresenter and
 * wires its clickable views to onViewClicked. bind runs once per inflated layout: for each id it
 * looks the view up in source, casts it to the field's type and stores it on target. Views that
 * take clicks also get a DebouncingOnClickListener that forwards to the one shared handler. unbind
 * later clears every field that bind assigned, and the presenter's null checks on its views depend
 * on that.
 */
package net.tortara.runtopia.app.home.run;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.lib.view.roundview.RoundTextView;

/**
 * Generic over T, so the same binder serves RunPreparePresenter and any subclass of it; it touches
 * only the public fields and the onViewClicked method that class declares.
 */
public class RunPreparePresenter$$ViewBinder<T extends RunPreparePresenter> implements ButterKnife.ViewBinder<T> {
 @Override
 public void bind(ButterKnife.Finder finder, final T target, Object source) {
  // One local is reused for every lookup, and each field assigned below has a matching null
  // assignment in unbind.
  View view;
  // findRequiredView throws an exception naming the quoted field when the id is absent from
  // source, so a layout missing any of these ids cannot be bound at all.
  view = (View) finder.findRequiredView(source, R.id.layout_root, "field 'layoutRoot'");
  target.rootLayout = (FrameLayout) finder.castView(view, R.id.layout_root, "field 'layoutRoot'");
  // The description names both the field and the method because this view is stored and also
  // forwards its clicks.
  view = (View) finder.findRequiredView(source, R.id.ly_gps_status, "field 'lyGpsStatus' and method 'onViewClicked'");
  target.gpsStatusLayout = (LinearLayout) finder.castView(view, R.id.ly_gps_status, "field 'lyGpsStatus'");
  // The debouncing listener drops a second click that arrives before it re-enables itself on the
  // next main-thread pass, so a quick double tap reaches onViewClicked once. The handler tells the
  // nine forwarded views apart by id.
  view.setOnClickListener(new DebouncingOnClickListener() {
   @Override
   public void doClick(View p0) {
    target.onViewClicked(p0);
   }
  });

  view = (View) finder.findRequiredView(source, R.id.iv_shoes_status_dot, "field 'ivShoesStatusDot'");
  target.shoesStatusDot = (ImageView) finder.castView(view, R.id.iv_shoes_status_dot, "field 'ivShoesStatusDot'");
  view = (View) finder.findRequiredView(source, R.id.iv_runshoes, "field 'ivRunshoes'");
  target.runShoesImage = (ImageView) finder.castView(view, R.id.iv_runshoes, "field 'ivRunshoes'");
  view = (View) finder.findRequiredView(source, R.id.ly_runshoes, "field 'lyRunshoes'");
  target.runShoesLayout = (LinearLayout) finder.castView(view, R.id.ly_runshoes, "field 'lyRunshoes'");
  view = (View) finder.findRequiredView(source, R.id.tv_sport_goal_text, "field 'tvSportGoalText'");
  target.goalTextView = (TextView) finder.castView(view, R.id.tv_sport_goal_text, "field 'tvSportGoalText'");
  view = (View) finder.findRequiredView(source, R.id.iv_sport_start, "field 'ivSportStart' and method 'onViewClicked'");
  target.startButton = (ImageButton) finder.castView(view, R.id.iv_sport_start, "field 'ivSportStart'");
  // Uses the same forwarding as above; a double tap on start therefore begins the start checks
  // only once.
  view.setOnClickListener(new DebouncingOnClickListener() {
   @Override
   public void doClick(View p0) {
    target.onViewClicked(p0);
   }
  });

  view = (View) finder.findRequiredView(source, R.id.iv_sport_setting, "field 'ivSportSetting' and method 'onViewClicked'");
  target.settingsButton = (ImageView) finder.castView(view, R.id.iv_sport_setting, "field 'ivSportSetting'");
  view.setOnClickListener(new DebouncingOnClickListener() {
   @Override
   public void doClick(View p0) {
    target.onViewClicked(p0);
   }
  });

  view = (View) finder.findRequiredView(source, R.id.iv_sport_video, "field 'ivSportVideo' and method 'onViewClicked'");
  target.videoButton = (ImageView) finder.castView(view, R.id.iv_sport_video, "field 'ivSportVideo'");
  view.setOnClickListener(new DebouncingOnClickListener() {
   @Override
   public void doClick(View p0) {
    target.onViewClicked(p0);
   }
  });

  view = (View) finder.findRequiredView(source, R.id.tv_unit2, "field 'tvUnit'");
  target.unitTextView = (TextView) finder.castView(view, R.id.tv_unit2, "field 'tvUnit'");
  view = (View) finder.findRequiredView(source, R.id.iv_treadmill, "field 'ivTreadmill' and method 'onViewClicked'");

  target.treadmillImage = (ImageView) finder.castView(view, R.id.iv_treadmill, "field 'ivTreadmill'");
  view.setOnClickListener(new DebouncingOnClickListener() {
   @Override
   public void doClick(View p0) {
    target.onViewClicked(p0);
   }
  });

  view = (View) finder.findRequiredView(source, R.id.iv_location, "field 'ivLocation'");
  target.locationImage = (ImageView) finder.castView(view, R.id.iv_location, "field 'ivLocation'");
  view = (View) finder.findRequiredView(source, R.id.sport_home_advertise, "field 'mSportHomeAdvertise'");

  // Assigned without castView because the field is a plain View; editView, accessoryPointView and
  // targetLineView are stored the same way.
  target.advertiseView = view;
  view = (View) finder.findRequiredView(source, R.id.v_edit, "field 'mViewEdit' and method 'onViewClicked'");
  target.editView = view;
  view.setOnClickListener(new DebouncingOnClickListener() {
   @Override
   public void doClick(View p0) {
    target.onViewClicked(p0);
   }
  });

  view = (View) finder.findRequiredView(source, R.id.background, "field 'mBackgroundView'");
  target.backgroundView = (ImageView) finder.castView(view, R.id.background, "field 'mBackgroundView'");
  view = (View) finder.findRequiredView(source, R.id.view_accessory_point, "field 'mAccessoryPoint'");
  target.accessoryPointView = view;
  view = (View) finder.findRequiredView(source, R.id.layout_devices, "field 'layoutDeviceEnter'");
  target.deviceEnterLayout = (FrameLayout) finder.castView(view, R.id.layout_devices, "field 'layoutDeviceEnter'");
  view = (View) finder.findRequiredView(source, R.id.layout_device_enter, "field 'layoutDeviceTip'");
  target.deviceTipLayout = (ConstraintLayout) finder.castView(view, R.id.layout_device_enter, "field 'layoutDeviceTip'");
  // Each of the three sport tabs forwards to onViewClicked, which switches the sport type only
  // when no sync is pending.
  view = (View) finder.findRequiredView(source, R.id.rtv_tab_run, "field 'tvRunning' and method 'onViewClicked'");
  target.runTab = (RoundTextView) finder.castView(view, R.id.rtv_tab_run, "field 'tvRunning'");
  view.setOnClickListener(new DebouncingOnClickListener() {
   @Override
   public void doClick(View p0) {
    target.onViewClicked(p0);
   }
  });

  view = (View) finder.findRequiredView(source, R.id.rtv_tab_walking, "field 'tvWalking' and method 'onViewClicked'");
  target.walkingTab = (RoundTextView) finder.castView(view, R.id.rtv_tab_walking, "field 'tvWalking'");
  view.setOnClickListener(new DebouncingOnClickListener() {
   @Override
   public void doClick(View p0) {
    target.onViewClicked(p0);
   }
  });

  view = (View) finder.findRequiredView(source, R.id.rtv_tab_riding, "field 'tvRiding' and method 'onViewClicked'");
  target.ridingTab = (RoundTextView) finder.castView(view, R.id.rtv_tab_riding, "field 'tvRiding'");
  view.setOnClickListener(new DebouncingOnClickListener() {
   @Override
   public void doClick(View p0) {
    target.onViewClicked(p0);
   }
  });

  view = (View) finder.findRequiredView(source, R.id.v_sport_line, "field 'vTargetLine'");
  target.targetLineView = view;
 }

 /**
  * Clears each of the 22 fields set in bind, so the presenter's null checks report an unbound
  * state. It does not remove the click listeners, which keep a reference to target for as long as
  * the views exist.
  */
 @Override
 public void unbind(T target) {
  target.rootLayout = null;
  target.gpsStatusLayout = null;
  target.shoesStatusDot = null;
  target.runShoesImage = null;
  target.runShoesLayout = null;
  target.goalTextView = null;
  target.startButton = null;
  target.settingsButton = null;
  target.videoButton = null;
  target.unitTextView = null;
  target.treadmillImage = null;
  target.locationImage = null;
  target.advertiseView = null;
  target.editView = null;
  target.backgroundView = null;
  target.accessoryPointView = null;
  target.deviceEnterLayout = null;
  target.deviceTipLayout = null;
  target.runTab = null;
  target.walkingTab = null;
  target.ridingTab = null;
  target.targetLineView = null;
 }
}
