/*
 * Binds the score view and sends clicks on the back and play icons to the activity's single
 * onClick through debouncing listeners. Only scoreView is a field, so unbind clears just that one.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class GeniePostureDesActivity$$ViewBinder<T extends GeniePostureDesActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.genie_score, "field 'scoreView'");
        target.scoreView = finder.castView(view, R.id.genie_score, "field 'scoreView'");
        // The description names only the method, because this view is not kept in a field.
        view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_play, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.scoreView = null;
    }
}
