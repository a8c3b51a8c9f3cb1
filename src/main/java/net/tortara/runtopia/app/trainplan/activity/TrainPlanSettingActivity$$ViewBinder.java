/*
 * Connects TrainPlanSettingActivity's annotated fields to the views of its layout and routes taps
 * on four of them to its onViewClicked handler. bind finds each required view by id in the source,
 * casts it to the field's type and stores it on the target. The quoted description is only used in
 * the error raised when a view is missing or has the wrong type. unbind clears the same nine
 * fields so the activity drops its view references, and it belongs after a matching bind.
 */
package net.tortara.runtopia.app.trainplan.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class TrainPlanSettingActivity$$ViewBinder<T extends TrainPlanSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener below attaches to whichever view it
    // held at that moment.
    View view;
    view = finder.findRequiredView(source, R.id.common_toolbar, "field \'mCommonToolbar\'");
    target.mCommonToolbar = finder.<Toolbar>castView(view, R.id.common_toolbar, "field \'mCommonToolbar\'");
    view = finder.findRequiredView(source, R.id.fl_all_schedule_list, "field \'flAllScheduleList\' and method \'onViewClicked\'");
    target.flAllScheduleList = finder.<FrameLayout>castView(view, R.id.fl_all_schedule_list, "field \'flAllScheduleList\'");
    // The debouncing listener drops a second tap that arrives before the first has been handled,
    // so a double tap opens a page or dialog only once. All four listeners forward the tapped view
    // so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_delay_time_limit, "field \'tvDelayTimeLimit\'");
    target.tvDelayTimeLimit = finder.<TextView>castView(view, R.id.tv_delay_time_limit, "field \'tvDelayTimeLimit\'");
    view = finder.findRequiredView(source, R.id.fl_delay_schedule, "field \'flDelaySchedule\' and method \'onViewClicked\'");
    target.flDelaySchedule = finder.<FrameLayout>castView(view, R.id.fl_delay_schedule, "field \'flDelaySchedule\'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sc_alter_me, "field \'scAlterMe\'");
    target.scAlterMe = finder.<SwitchCompat>castView(view, R.id.sc_alter_me, "field \'scAlterMe\'");
    // This row gets no click listener here, unlike the other three rows and the end-plan text.
    view = finder.findRequiredView(source, R.id.fl_alter_me, "field \'flAlterMe\'");
    target.flAlterMe = finder.<FrameLayout>castView(view, R.id.fl_alter_me, "field \'flAlterMe\'");
    view = finder.findRequiredView(source, R.id.tv_alter_time, "field \'tvAlterTime\'");
    target.tvAlterTime = finder.<TextView>castView(view, R.id.tv_alter_time, "field \'tvAlterTime\'");
    view = finder.findRequiredView(source, R.id.fl_alter_time, "field \'flAlterTime\' and method \'onViewClicked\'");
    target.flAlterTime = finder.<FrameLayout>castView(view, R.id.fl_alter_time, "field \'flAlterTime\'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_end_plan, "field \'tvEndplan\' and method \'onViewClicked\'");
    target.tvEndplan = finder.<TextView>castView(view, R.id.tv_end_plan, "field \'tvEndplan\'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears every field set in bind, while the listeners stay attached to the views themselves.
    target.mCommonToolbar = null;
    target.flAllScheduleList = null;
    target.tvDelayTimeLimit = null;
    target.flDelaySchedule = null;
    target.scAlterMe = null;
    target.flAlterMe = null;
    target.tvAlterTime = null;
    target.flAlterTime = null;
    target.tvEndplan = null;
  }
}
