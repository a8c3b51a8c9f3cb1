/*
 * ButterKnife view binder for NoGPSPresenter. bind looks up each view by resource id in the
 * source, casts it to the type of the target field and assigns it. Seven of those views also get a
 * debounced click listener that forwards every click to target.onViewClicked, where the view id
 * decides the action. unbind nulls the same twelve fields so the presenter stops holding views.
 * The field names and types must match the public fields of NoGPSPresenter, so those fields cannot
 * be private or renamed without changing this class.
 */
package net.tortara.runtopia.app.home.run;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class NoGPSPresenter$$ViewBinder<T extends net.tortara.runtopia.app.home.run.NoGPSPresenter> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local variable is reused for each lookup; it is always reassigned before it is read.
    View view;
    // findRequiredView fails with an exception that includes the description string when the id is
    // missing from the inflated layout, so every id here must exist in view_no_gps_permission.
    view = finder.findRequiredView(source, R.id.layout_root, "field 'layoutRoot'");
    target.layoutRoot = finder.castView(view, R.id.layout_root, "field 'layoutRoot'");
    view = finder.findRequiredView(source, R.id.layout_sport_type, "field 'layoutSportType'");
    target.layoutSportType = finder.castView(view, R.id.layout_sport_type, "field 'layoutSportType'");
    view = finder.findRequiredView(source, R.id.tv_setting, "field 'tvSetting' and method 'onViewClicked'");
    target.tvSetting = finder.castView(view, R.id.tv_setting, "field 'tvSetting'");
    // DebouncingOnClickListener drops clicks that arrive too soon after a previous one, which
    // stops quick double taps from starting an activity twice.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_sport_start, "field 'ivSportStart' and method 'onViewClicked'");
    target.ivSportStart = finder.castView(view, R.id.iv_sport_start, "field 'ivSportStart'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_sport_setting, "field 'ivSportSetting' and method 'onViewClicked'");
    target.ivSportSetting = finder.castView(view, R.id.iv_sport_setting, "field 'ivSportSetting'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_sport_video, "field 'ivSportVideo' and method 'onViewClicked'");
    target.ivSportVideo = finder.castView(view, R.id.iv_sport_video, "field 'ivSportVideo'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_accessory_point, "field 'viewAccessoryPoint'");
    // The field is declared as a plain View, so it is assigned directly without castView.
    target.accessoryPoint = view;
    view = finder.findRequiredView(source, R.id.layout_devices, "field 'layoutDeviceEnter'");
    // The quoted description appears only in error messages; the view is assigned to
    // layoutDevices.
    target.layoutDevices = finder.castView(view, R.id.layout_devices, "field 'layoutDeviceEnter'");
    view = finder.findRequiredView(source, R.id.layout_device_enter, "field 'layoutDeviceTip'");
    // The layout_device_enter view is stored as layoutDeviceTip, the view that hideDeviceEnterTip
    // hides.
    target.layoutDeviceTip = finder.castView(view, R.id.layout_device_enter, "field 'layoutDeviceTip'");
    view = finder.findRequiredView(source, R.id.rtv_tab_run, "field 'tvRunning' and method 'onViewClicked'");
    target.tvRunning = finder.castView(view, R.id.rtv_tab_run, "field 'tvRunning'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rtv_tab_walking, "field 'tvWalking' and method 'onViewClicked'");
    target.tvWalking = finder.castView(view, R.id.rtv_tab_walking, "field 'tvWalking'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rtv_tab_riding, "field 'tvRiding' and method 'onViewClicked'");
    target.tvRiding = finder.castView(view, R.id.rtv_tab_riding, "field 'tvRiding'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the fields are cleared. Click listeners stay attached to the views, which still point at
   * the target.
   */
  @Override
  public void unbind(T target) {
    target.layoutRoot = null;
    target.layoutSportType = null;
    target.tvSetting = null;
    target.ivSportStart = null;
    target.ivSportSetting = null;
    target.ivSportVideo = null;
    target.accessoryPoint = null;
    target.layoutDevices = null;
    target.layoutDeviceTip = null;
    target.tvRunning = null;
    target.tvWalking = null;
    target.tvRiding = null;
  }
}
