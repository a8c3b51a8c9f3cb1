/*
 * Wires the goal dialog's inflated views into its public fields and clicks. Each id is looked up
 * as a required view and cast into the matching field. The close, confirm and no-goal views also
 * get a listener that forwards to the target's single onClick, which tells them apart by view id.
 * unbind nulls all five fields, so the target must not read them after unbinding.
 */
package net.tortara.runtopia.lib.widget.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.lib.widget.WheelView;

public class SportGoalDialog$$ViewBinder<T extends SportGoalDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent from the layout. The quoted text only
        // names the field and method in that error message; it does not have to match the real
        // field name.
        view = (View) finder.findRequiredView(source, R.id.goal_setting_close, "field 'cancel' and method 'onClick'");
        target.closeButton = (ImageView) finder.castView(view, R.id.goal_setting_close, "field 'cancel'");
        // The debouncing listener drops a tap that arrives before the previous one has been
        // handled, so one quick double press does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.goal_wheel_type, "field 'wheelType'");
        target.typeWheel = (WheelView) finder.castView(view, R.id.goal_wheel_type, "field 'wheelType'");
        view = (View) finder.findRequiredView(source, R.id.goal_wheel_num, "field 'wheelNum'");
        target.numWheel = (WheelView) finder.castView(view, R.id.goal_wheel_num, "field 'wheelNum'");
        view = (View) finder.findRequiredView(source, R.id.goal_confirm, "field 'save' and method 'onClick'");
        target.confirmButton = (Button) finder.castView(view, R.id.goal_confirm, "field 'save'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.goal_cancel, "field 'noGoal' and method 'onClick'");
        target.noGoalButton = (Button) finder.castView(view, R.id.goal_cancel, "field 'noGoal'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field references are cleared; the click listeners stay attached to the views.
        target.closeButton = null;
        target.typeWheel = null;
        target.numWheel = null;
        target.confirmButton = null;
        target.noGoalButton = null;
    }
}
