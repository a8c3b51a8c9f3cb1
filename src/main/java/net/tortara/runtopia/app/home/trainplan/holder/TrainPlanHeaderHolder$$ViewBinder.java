/*
 * Binds TrainPlanHeaderHolder. bind fills restDoneView and restDoneTipView from their ids and
 * sends clicks on the view-detail id to onViewClicked. The clicked view is passed along so the
 * holder can switch on its id. unbind clears only the two fields, since the view-detail view is
 * never stored.
 */
package net.tortara.runtopia.app.home.trainplan.holder;

import android.view.View;

import net.tortara.R;

public class TrainPlanHeaderHolder$$ViewBinder<T extends net.tortara.runtopia.app.home.trainplan.holder.TrainPlanHeaderHolder> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_trainplan_rest_done, "field 'tvTrainplanRestDone'");
        target.restDoneView = finder.castView(view, R.id.tv_trainplan_rest_done, "field 'tvTrainplanRestDone'");
        view = finder.findRequiredView(source, R.id.tv_trainplan_rest_done_tip, "field 'tvTrainplanRestDoneTip'");
        target.restDoneTipView = finder.castView(view, R.id.tv_trainplan_rest_done_tip, "field 'tvTrainplanRestDoneTip'");
        // The description names the method this view is needed for, so a missing id reports which
        // handler failed to bind.
        view = finder.findRequiredView(source, R.id.tv_trainplan_rest_done_viewdetail, "method 'onViewClicked'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View clickedView
            ) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.restDoneView = null;
        target.restDoneTipView = null;
    }
}
