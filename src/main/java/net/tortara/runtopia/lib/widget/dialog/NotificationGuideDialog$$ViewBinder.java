/*
 * Connects the notification guide layout to its dialog: bind finds the open, disagree and
 * ask-later views in the inflated source and sends a click on any of them to the dialog's single
 * onClick, which tells them apart by view id. unbind has nothing to clear, because no view is kept
 * in a field.
 */
package net.tortara.runtopia.lib.widget.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class NotificationGuideDialog$$ViewBinder<T extends NotificationGuideDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails with this description when the id is absent, so all three ids
        // must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.tv_open, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_disagree, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_delay_ask, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
    }
}
