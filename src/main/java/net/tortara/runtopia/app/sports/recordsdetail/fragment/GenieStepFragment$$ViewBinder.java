/*
 * Connects GenieStepFragment to its inflated layout. bind looks up each required view by id, casts
 * it into the matching public field, and for eleven ids attaches a click listener that forwards to
 * the fragment's single onClick, which then dispatches on the view id. unbind later clears the
 * fifteen view fields. Because the fields are assigned directly, they must stay non-private, and
 * their declared types must match the views in the layout for the casts to succeed.
 */
package net.tortara.runtopia.app.sports.recordsdetail.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

/**
 * T lets this binder accept GenieStepFragment or any subclass, since every member it touches is
 * declared on GenieStepFragment.
 */
public class GenieStepFragment$$ViewBinder<T extends GenieStepFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One scratch variable is reused for every lookup, so each listener must be attached right
        // after its own lookup and before view is reassigned.
        View view;
        // findRequiredView throws if the id is absent from the source layout; the quoted
        // description is used only in that error message.
        view = finder.findRequiredView(source, R.id.genie_step_img, "field 'mGenieStepImg'");
        target.stepImage = finder.castView(view, R.id.genie_step_img, "field 'mGenieStepImg'");
        view = finder.findRequiredView(source, R.id.genie_step_title, "field 'mGenieStepTitle'");
        target.stepTitle = finder.castView(view, R.id.genie_step_title, "field 'mGenieStepTitle'");
        view = finder.findRequiredView(source, R.id.genie_step_score, "field 'mGenieStepScore'");
        target.scoreText = finder.castView(view, R.id.genie_step_score, "field 'mGenieStepScore'");
        view = finder.findRequiredView(source, R.id.genie_step_increase, "field 'mGenieStepIncrease'");
        target.increaseText = finder.castView(view, R.id.genie_step_increase, "field 'mGenieStepIncrease'");
        view = finder.findRequiredView(source, R.id.genie_step_level, "field 'mGenieStepLevel'");
        target.levelText = finder.castView(view, R.id.genie_step_level, "field 'mGenieStepLevel'");
        // The description names both a field and the method because this view is stored and also
        // clickable; the listener is attached to the looked-up view, which is the same object the
        // cast puts in frontItem.
        view = finder.findRequiredView(source, R.id.genie_step_front, "field 'mGenieStepFront' and method 'onClick'");
        target.frontItem = finder.castView(view, R.id.genie_step_front, "field 'mGenieStepFront'");
        // The debouncing listener drops a rapid repeat tap, so one gesture does not open two
        // screens; doClick passes the clicked view through so onClick can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.genie_step_all, "field 'mGenieStepAll' and method 'onClick'");
        target.allItem = finder.castView(view, R.id.genie_step_all, "field 'mGenieStepAll'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.genie_step_back, "field 'mGenieStepBack' and method 'onClick'");
        target.backItem = finder.castView(view, R.id.genie_step_back, "field 'mGenieStepBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.genie_step_out_foot, "field 'mGenieStepOutFoot' and method 'onClick'");
        target.outFootItem = finder.castView(view, R.id.genie_step_out_foot, "field 'mGenieStepOutFoot'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.genie_step_pace, "field 'mGenieStepPace' and method 'onClick'");
        target.paceItem = finder.castView(view, R.id.genie_step_pace, "field 'mGenieStepPace'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.genie_step_touch_fly, "field 'mGenieTouchFLy' and method 'onClick'");
        target.touchFlyItem = finder.castView(view, R.id.genie_step_touch_fly, "field 'mGenieTouchFLy'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.genie_step_impact_force, "field 'mGenieStepImpact' and method 'onClick'");
        target.impactForceItem = finder.castView(view, R.id.genie_step_impact_force, "field 'mGenieStepImpact'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.genie_step_touch_time, "field 'mGenieStepDown' and method 'onClick'");
        target.touchTimeItem = finder.castView(view, R.id.genie_step_touch_time, "field 'mGenieStepDown'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.genie_step_fly_time, "field 'mGenieStepFly' and method 'onClick'");
        target.flyTimeItem = finder.castView(view, R.id.genie_step_fly_time, "field 'mGenieStepFly'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The data-source label gets a field but no listener, matching its absence from the
        // fragment's @OnClick list.
        view = finder.findRequiredView(source, R.id.genie_step_data_from, "field 'mTvDataFrom'");
        target.dataFromText = finder.castView(view, R.id.genie_step_data_from, "field 'mTvDataFrom'");
        // The feedback and score views get a listener but no field, so unbind has nothing of
        // theirs to clear.
        view = finder.findRequiredView(source, R.id.genie_step_feedback, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.genie_step_score_view, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.stepImage = null;
        target.stepTitle = null;
        target.scoreText = null;
        target.increaseText = null;
        target.levelText = null;
        target.frontItem = null;
        target.allItem = null;
        target.backItem = null;
        target.outFootItem = null;
        target.paceItem = null;
        target.touchFlyItem = null;
        target.impactForceItem = null;
        target.touchTimeItem = null;
        target.flyTimeItem = null;
        target.dataFromText = null;
    }
}
