/*
 * Connects a ConfirmDialog to its layout. bind stores the message and icon views in the dialog's
 * fields and attaches debounced listeners to the cancel and confirm views. Both listeners call the
 * dialog's single onClick, which tells them apart by view id. unbind clears only the two stored
 * fields and leaves the listeners on the views.
 */
package net.tortara.runtopia.lib.view.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class ConfirmDialog$$ViewBinder<T extends ConfirmDialog> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_msg, "field 'tvMsg'");
        target.tvMsg = finder.castView(view, R.id.tv_msg, "field 'tvMsg'");

        view = finder.findRequiredView(source, R.id.iv_icon, "field 'ivImage'");
        target.ivImage = finder.castView(view, R.id.iv_icon, "field 'ivImage'");

        // Cancel is looked up only so a listener can be attached, so it has no matching field.
        view = finder.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        view = finder.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.tvMsg = null;
        target.ivImage = null;
    }
}
