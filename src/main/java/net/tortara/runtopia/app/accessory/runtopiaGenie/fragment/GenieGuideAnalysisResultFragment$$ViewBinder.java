/*
 * Connects the analysis result fragment to its inflated layout. bind looks up six display views by
 * id and stores them in the target's public fields. It then attaches click handlers to the back,
 * next and retest views, and all three lead into the target's single onClick, which tells them
 * apart by view id. unbind clears the six view fields. bind has to run before the fragment touches
 * those fields, and a lookup throws an exception naming the field or method if the layout lacks
 * its id.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class GenieGuideAnalysisResultFragment$$ViewBinder<T extends GenieGuideAnalysisResultFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws instead of returning null when the id is missing, and castView
        // throws if the view is not the field's type. A layout mismatch therefore fails here
        // rather than later at a null field.
        view = (View) finder.findRequiredView(source, R.id.tv_forefoot, "field 'tvForeFoot'");
        target.tvForeFoot = (TextView) finder.castView(view, R.id.tv_forefoot, "field 'tvForeFoot'");
        view = (View) finder.findRequiredView(source, R.id.tv_midfoot, "field 'tvMidFoot'");
        target.tvMidFoot = (TextView) finder.castView(view, R.id.tv_midfoot, "field 'tvMidFoot'");
        view = (View) finder.findRequiredView(source, R.id.tv_hidefoot, "field 'tvHideFoot'");
        target.tvHideFoot = (TextView) finder.castView(view, R.id.tv_hidefoot, "field 'tvHideFoot'");
        view = (View) finder.findRequiredView(source, R.id.tv_time_land, "field 'tvLandTime'");
        target.tvLandTime = (TextView) finder.castView(view, R.id.tv_time_land, "field 'tvLandTime'");
        view = (View) finder.findRequiredView(source, R.id.tv_impactForce, "field 'tvImpactForce'");
        target.tvImpactForce = (TextView) finder.castView(view, R.id.tv_impactForce, "field 'tvImpactForce'");
        view = (View) finder.findRequiredView(source, R.id.iv_posture_type, "field 'ivPostureType'");
        target.ivPostureType = (ImageView) finder.castView(view, R.id.iv_posture_type, "field 'ivPostureType'");
        view = (View) finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        // The debouncing listener drops a click that arrives while an earlier click is still
        // pending, so a quick double tap on back runs onClick only once.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(
                    View clickedView
                ) {
                    target.onClick(clickedView);
                }
            });
        // Next and retest reuse the same target method; the switch in onClick picks the action
        // from the clicked view's id.
        view = (View) finder.findRequiredView(source, R.id.tv_next, "method 'onClick'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(
                    View clickedView
                ) {
                    target.onClick(clickedView);
                }
            });
        view = (View) finder.findRequiredView(source, R.id.tv_retest, "method 'onClick'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(
                    View clickedView
                ) {
                    target.onClick(clickedView);
                }
            });
    }

    @Override
    public void unbind(T target) {
        // Only the view fields are cleared; the click listeners set in bind are not removed here.
        target.tvForeFoot = null;
        target.tvMidFoot = null;
        target.tvHideFoot = null;
        target.tvLandTime = null;
        target.tvImpactForce = null;
        target.ivPostureType = null;
    }
}
