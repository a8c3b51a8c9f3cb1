/*
 * Binds the verification dialog's views to their fields and sends clicks on the send-code, update
 * and cancel views to the target's onClick. It uses ButterKnife's Finder to look views up in the
 * given source. bind must run before the target uses those fields, and unbind sets the six fields
 * back to null.
 */
package net.tortara.runtopia.lib.widget.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class EmailVerificationDialog$$ViewBinder<T extends EmailVerificationDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The quoted description names the field in ButterKnife's error if the id is missing from
        // source.
        target.emailInput = finder.castView((View) finder.findRequiredView(source, R.id.et_email, "field 'etEmail'"), R.id.et_email, "field 'etEmail'");
        target.codeInput = finder.castView((View) finder.findRequiredView(source, R.id.et_code, "field 'etCode'"), R.id.et_code, "field 'etCode'");
        target.registeredHint = finder.castView((View) finder.findRequiredView(source, R.id.tv_registerd, "field 'tvRegisterd'"), R.id.tv_registerd, "field 'tvRegisterd'");
        target.codeErrorText = finder.castView((View) finder.findRequiredView(source, R.id.tv_code_error, "field 'tvCodeError'"), R.id.tv_code_error, "field 'tvCodeError'");
        // A single lookup serves both the field cast and the click listener, so the stored view is
        // the one that gets the listener.
        View view = (View) finder.findRequiredView(source, R.id.btn_send_code, "field 'tvCountdown' and method 'onClick'");
        target.sendCodeButton = finder.castView(view, R.id.btn_send_code, "field 'tvCountdown'");
        // DebouncingOnClickListener drops a second tap that comes right after the first, so a
        // double tap cannot start two requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.tv_update, "field 'tvUpdate' and method 'onClick'");
        target.updateButton = finder.castView(view, R.id.tv_update, "field 'tvUpdate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        ((View) finder.findRequiredView(source, R.id.tv_cancel, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            // The cancel view has no field, only this click handler, so unbind has nothing to
            // clear for it.
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // unbind clears only the field references and leaves the click listeners set on the views.
        target.emailInput = null;
        target.codeInput = null;
        target.registeredHint = null;
        target.codeErrorText = null;
        target.sendCodeButton = null;
        target.updateButton = null;
    }
}
