/*
 * Binds the activity's required container view into its container field when bind runs, and sets
 * that field back to null on unbind so the activity stops holding the view.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import net.tortara.R;

public class StepTodayActivity$$ViewBinder<T extends StepTodayActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.container, "field 'container'");
        target.container = (LinearLayout) finder.castView(view, R.id.container, "field 'container'");
    }

    @Override
    public void unbind(T target) {
        target.container = null;
    }
}
