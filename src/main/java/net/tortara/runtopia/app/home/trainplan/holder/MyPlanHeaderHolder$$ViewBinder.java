/*
 * Fills MyPlanHeaderHolder's view fields and wires its two click handlers. bind looks up each id
 * in the source and casts the view into the matching holder field. unbind later sets those fields
 * back to null. Both listeners extend ButterKnife's DebouncingOnClickListener, which ignores
 * further clicks posted in the same frame.
 */
package net.tortara.runtopia.app.home.trainplan.holder;

import android.view.View;

import net.tortara.R;

public class MyPlanHeaderHolder$$ViewBinder<T extends net.tortara.runtopia.app.home.trainplan.holder.MyPlanHeaderHolder> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted text only labels the error raised when a view is missing or has the wrong
        // type. The assignment on the next line decides which field receives the view, whatever
        // field name the label quotes.
        view = finder.findRequiredView(source, R.id.tv_trainplan_label, "field 'mCompleteLabel'");
        target.completeLabel = finder.castView(view, R.id.tv_trainplan_label, "field 'mCompleteLabel'");
        view = finder.findRequiredView(source, R.id.tv_detail_title, "field 'tvDetailTitle'");
        target.titleView = finder.castView(view, R.id.tv_detail_title, "field 'tvDetailTitle'");
        view = finder.findRequiredView(source, R.id.tv_detail_duration, "field 'tvDetailDuration'");
        target.durationView = finder.castView(view, R.id.tv_detail_duration, "field 'tvDetailDuration'");
        view = finder.findRequiredView(source, R.id.tv_trainplan_complete_progress, "field 'tvTrainplanCompleteProgress'");
        target.completeProgressView = finder.castView(view, R.id.tv_trainplan_complete_progress, "field 'tvTrainplanCompleteProgress'");
        view = finder.findRequiredView(source, R.id.pb_trainplan_progress, "field 'pbTrainplanProgress'");
        target.progressBar = finder.castView(view, R.id.pb_trainplan_progress, "field 'pbTrainplanProgress'");
        view = finder.findRequiredView(source, R.id.tv_trainplan_progress, "field 'tvTrainplanProgress'");
        target.progressText = finder.castView(view, R.id.tv_trainplan_progress, "field 'tvTrainplanProgress'");
        view = finder.findRequiredView(source, R.id.tv_trainplan_miss, "field 'mTvMiss'");
        target.missView = finder.castView(view, R.id.tv_trainplan_miss, "field 'mTvMiss'");
        // One lookup serves both a field and a handler, so find_new_plan fills findNewPlanView and
        // also triggers clickFindNewPlan.
        view = finder.findRequiredView(source, R.id.find_new_plan, "field 'mFindNewPlan' and method 'clickFindNewPlan'");
        target.findNewPlanView = finder.castView(view, R.id.find_new_plan, "field 'mFindNewPlan'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View clickedView
            ) {
                // This is how the holder's @OnClick method actually runs: the listener calls it
                // directly on the bound target.
                target.clickFindNewPlan();
            }
        });
        // days_complete has a handler but no field, so unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.days_complete, "method 'clickCompleteDays'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View clickedView
            ) {
                target.clickCompleteDays();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared. The listeners set in bind stay on their views and still
        // hold the final target they captured.
        target.completeLabel = null;
        target.titleView = null;
        target.durationView = null;
        target.completeProgressView = null;
        target.progressBar = null;
        target.progressText = null;
        target.missView = null;
        target.findNewPlanView = null;
    }
}
