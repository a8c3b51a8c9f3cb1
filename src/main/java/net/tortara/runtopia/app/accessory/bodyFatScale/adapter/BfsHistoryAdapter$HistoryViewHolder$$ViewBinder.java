/*
 * Copies six row views, found by id in the inflated item layout, into the history view holder's
 * fields, and nulls all six on unbind so the holder stops referencing them.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import net.tortara.R;

public class BfsHistoryAdapter$HistoryViewHolder$$ViewBinder<T extends BfsHistoryAdapter.HistoryViewHolder>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup uses findRequiredView, so a row layout lacking any of these ids fails at
        // bind time with the quoted field name in the message.
        view = (View) finder.findRequiredView(source, R.id.layout_container, "field 'layoutContainer'");
        target.layoutContainer = (ConstraintLayout) finder.castView(view,
                R.id.layout_container, "field 'layoutContainer'");

        view = (View) finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
        target.tvTime = (TextView) finder.castView(view,
                R.id.tv_time, "field 'tvTime'");

        // Field names differ from the ids here: tv_score_value feeds tvScore, tv_weight_value
        // tvWeight and tv_fatrate_value tvFatrate.
        view = (View) finder.findRequiredView(source, R.id.tv_score_value, "field 'tvScore'");
        target.tvScore = (TextView) finder.castView(view,
                R.id.tv_score_value, "field 'tvScore'");

        view = (View) finder.findRequiredView(source, R.id.tv_weight_value, "field 'tvWeight'");
        target.tvWeight = (TextView) finder.castView(view,
                R.id.tv_weight_value, "field 'tvWeight'");

        view = (View) finder.findRequiredView(source, R.id.tv_weight_unit, "field 'tvWeightUnit'");
        target.tvWeightUnit = (TextView) finder.castView(view,
                R.id.tv_weight_unit, "field 'tvWeightUnit'");

        view = (View) finder.findRequiredView(source, R.id.tv_fatrate_value, "field 'tvFatrate'");
        target.tvFatrate = (TextView) finder.castView(view,
                R.id.tv_fatrate_value, "field 'tvFatrate'");

    }

    @Override
    public void unbind(T target) {
        // Once cleared, the fields stay null until bind runs again on this holder.
        target.layoutContainer = null;
        target.tvTime = null;
        target.tvScore = null;
        target.tvWeight = null;
        target.tvWeightUnit = null;
        target.tvFatrate = null;
    }
}
