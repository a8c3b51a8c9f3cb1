/*
 * Binds the detail activity's views to its fields and routes clicks to its onClickView method.
 * bind looks up each view by resource id in the given source, casts it to the field's type and
 * stores it on the target, in a fixed order. Five views get click listeners that all forward to
 * onClickView, which tells them apart by view id. unbind clears the same thirteen fields that bind
 * sets, so it is meant to run after bind.
 */
package net.tortara.runtopia.app.trainplan.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class TrainPlanDetailsActivity$$ViewBinder<T extends TrainPlanDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that includes the quoted description if the layout has
    // no view with this id, so a missing id stops binding at that point.
    view = finder.findRequiredView(source, R.id.tv_detail_title, "field 'tvDetailTitle'");
    // castView checks the view against the field's declared type and fails, again naming the
    // description, if the layout's view is of another class.
    target.titleText = finder.castView(view, R.id.tv_detail_title, "field 'tvDetailTitle'");
    view = finder.findRequiredView(source, R.id.tv_detail_duration, "field 'tvDetailDuration'");
    target.durationText = finder.castView(view, R.id.tv_detail_duration, "field 'tvDetailDuration'");
    view = finder.findRequiredView(source, R.id.tv_trainplan_complete_progress, "field 'tvTrainplanCompleteProgress'");
    target.completeProgressText = finder.castView(view, R.id.tv_trainplan_complete_progress, "field 'tvTrainplanCompleteProgress'");
    view = finder.findRequiredView(source, R.id.pb_trainplan_progress, "field 'pbTrainplanProgress'");
    target.trainPlanProgressBar = finder.castView(view, R.id.pb_trainplan_progress, "field 'pbTrainplanProgress'");
    view = finder.findRequiredView(source, R.id.tv_trainplan_progress, "field 'tvTrainplanProgress'");
    target.progressText = finder.castView(view, R.id.tv_trainplan_progress, "field 'tvTrainplanProgress'");
    view = finder.findRequiredView(source, R.id.tv_trainplan_label, "field 'mCompleteLabel'");
    target.completeLabel = finder.castView(view, R.id.tv_trainplan_label, "field 'mCompleteLabel'");
    view = finder.findRequiredView(source, R.id.tv_trainplan_miss, "field 'mTvMiss'");
    target.missText = finder.castView(view, R.id.tv_trainplan_miss, "field 'mTvMiss'");
    view = finder.findRequiredView(source, R.id.mMeCustomCalendarView, "field 'mMeCustomCalendarView'");
    target.calendarView = finder.castView(view, R.id.mMeCustomCalendarView, "field 'mMeCustomCalendarView'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mTrainPlanDetailRecyclerView'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'mTrainPlanDetailRecyclerView'");
    view = finder.findRequiredView(source, R.id.connecttv, "field 'connecttv'");
    target.connectText = finder.castView(view, R.id.connecttv, "field 'connecttv'");
    view = finder.findRequiredView(source, R.id.connectnow, "field 'connectnow'");
    target.connectNowLayout = finder.castView(view, R.id.connectnow, "field 'connectnow'");
    view = finder.findRequiredView(source, R.id.find_new_plan, "field 'mFindNewPlan' and method 'onClickView'");
    target.findNewPlanText = finder.castView(view, R.id.find_new_plan, "field 'mFindNewPlan'");
    // This view is both stored in a field and clickable; the debouncing listener filters rapid
    // repeat taps before handing the view to onClickView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickView(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_bell, "field 'mIvBell'");
    target.bellIcon = finder.castView(view, R.id.iv_bell, "field 'mIvBell'");
    // This view and the three below have no field on the target, so they are bound only for their
    // click listeners and unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.complete_des, "method 'onClickView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickView(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.days_complete, "method 'onClickView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickView(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.actionbar_img_btn_left, "method 'onClickView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickView(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.moreplanaction, "method 'onClickView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickView(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are dropped here; the click listeners set in bind stay attached to
    // their views.
    target.titleText = null;
    target.durationText = null;
    target.completeProgressText = null;
    target.trainPlanProgressBar = null;
    target.progressText = null;
    target.completeLabel = null;
    target.missText = null;
    target.calendarView = null;
    target.viewPager = null;
    target.connectText = null;
    target.connectNowLayout = null;
    target.findNewPlanText = null;
    target.bellIcon = null;
  }
}
