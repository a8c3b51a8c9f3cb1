/*
 * ButterKnife binding for HomeTrainplanTypeActivity. bind looks up four views in source by id and
 * stores each in the activity's public field. Three of those views also get a click listener that
 * forwards to onViewClicked. unbind nulls the four fields again.
 */
package net.tortara.runtopia.app.trainplan.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class HomeTrainplanTypeActivity$$ViewBinder<T extends net.tortara.runtopia.app.trainplan.activity.HomeTrainplanTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent, so the layout must
    // contain every view bound here.
    view = finder.findRequiredView(source, R.id.rl_trainplan_tab_pick_normal_plan, "field 'rlTrainplanPickNormalPlan' and method 'onViewClicked'");
    target.rlTrainplanPickNormalPlan = finder.castView(view, R.id.rl_trainplan_tab_pick_normal_plan, "field 'rlTrainplanPickNormalPlan'");
    // DebouncingOnClickListener filters rapid repeated clicks before they reach onViewClicked, so
    // one tap launches one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_trainplan_tab_pick_shoe_plan, "field 'rlTrainplanPickShoePlan' and method 'onViewClicked'");
    target.rlTrainplanPickShoePlan = finder.castView(view, R.id.rl_trainplan_tab_pick_shoe_plan, "field 'rlTrainplanPickShoePlan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tvPersonalTip is only stored; it gets no listener.
    view = finder.findRequiredView(source, R.id.tv_personal_tip, "field 'tvPersonalTip'");
    target.tvPersonalTip = finder.castView(view, R.id.tv_personal_tip, "field 'tvPersonalTip'");
    view = finder.findRequiredView(source, R.id.tv_personal_start, "field 'tvPersonalStart' and method 'onViewClicked'");
    target.tvPersonalStart = finder.castView(view, R.id.tv_personal_start, "field 'tvPersonalStart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the listeners set in bind stay on the views.
    target.rlTrainplanPickNormalPlan = null;
    target.rlTrainplanPickShoePlan = null;
    target.tvPersonalTip = null;
    target.tvPersonalStart = null;
  }
}
