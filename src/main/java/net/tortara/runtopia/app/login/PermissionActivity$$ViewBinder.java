/*
 * Wires the tv_open and tv_skip views to the target's onClick through debouncing listeners, which
 * drop rapid repeat taps. findRequiredView fails if either view is missing from the layout.
 */
package net.tortara.runtopia.app.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class PermissionActivity$$ViewBinder<T extends PermissionActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_open, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);            }
        });
        view = finder.findRequiredView(source, R.id.tv_skip, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);            }
        });
    }

    /**
     * Nothing to release, because no view fields are stored on the target.
     */
    @Override
    public void unbind(T target) {
    }
}
