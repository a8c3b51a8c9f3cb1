/*
 * Connects NoTrainplanPresenter's view fields to views found in source and sends their clicks back
 * to it. bind looks up each required view by id, casts it to the field's type and stores it on the
 * target. Three of the views also get a debouncing click listener that calls target.onViewClicked.
 * unbind nulls the four fields, so bind must have run before the presenter reads them.
 */
package net.tortara.runtopia.app.home.trainplan;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class NoTrainplanPresenter$$ViewBinder<T extends NoTrainplanPresenter> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // view is reused for each lookup whose result also needs a click listener.
        View view;
        // The description string names the field and method in the error raised if the id is not
        // found.
        view = (View) finder.findRequiredView(source, R.id.rl_trainplan_tab_pick_normal_plan, "field 'rlTrainplanPickNormalPlan' and method 'onViewClicked'");
        target.pickNormalPlanLayout = (RelativeLayout) finder.castView(view, R.id.rl_trainplan_tab_pick_normal_plan, "field 'rlTrainplanPickNormalPlan'");
        // The listener passes the clicked view, and onViewClicked switches on its id to tell the
        // three sources apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_trainplan_tab_pick_shoe_plan, "field 'rlTrainplanPickShoePlan' and method 'onViewClicked'");
        target.pickShoePlanLayout = (RelativeLayout) finder.castView(view, R.id.rl_trainplan_tab_pick_shoe_plan, "field 'rlTrainplanPickShoePlan'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The tip text gets no listener, so it is found and cast in one expression without going
        // through view.
        target.personalTipText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_personal_tip, "field 'tvPersonalTip'"), R.id.tv_personal_tip, "field 'tvPersonalTip'");
        view = (View) finder.findRequiredView(source, R.id.tv_personal_start, "field 'tvPersonalStart' and method 'onViewClicked'");
        target.personalStartText = (TextView) finder.castView(view, R.id.tv_personal_start, "field 'tvPersonalStart'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared here; the listeners set in bind are not removed.
        target.pickNormalPlanLayout = null;
        target.pickShoePlanLayout = null;
        target.personalTipText = null;
        target.personalStartText = null;
    }
}
