/*
 * Wires an AlertDialog to its inflated layout. bind looks up the icon, title, message and confirm
 * views by id and stores them in the dialog's public fields, then routes confirm taps to the
 * dialog's onClick. unbind clears those same four fields. The dialog calls ButterKnife.bind in
 * onCreateView, so these fields stay null until its view has been created.
 */
package net.tortara.runtopia.lib.view.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class AlertDialog$$ViewBinder<T extends AlertDialog> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'");
        target.ivIcon = finder.castView(view, R.id.iv_icon, "field 'ivIcon'");

        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");

        view = finder.findRequiredView(source, R.id.tv_msg, "field 'tvMsg'");
        target.tvMsg = finder.castView(view, R.id.tv_msg, "field 'tvMsg'");

        // The confirm view is both kept in a field and given a listener. findRequiredView fails
        // the bind if the layout lacks this id.
        view = finder.findRequiredView(source, R.id.tv_confirm, "field 'tvBtn' and method 'onClick'");
        target.tvBtn = finder.castView(view, R.id.tv_confirm, "field 'tvBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.ivIcon = null;
        target.tvTitle = null;
        target.tvMsg = null;
        target.tvBtn = null;
    }
}
