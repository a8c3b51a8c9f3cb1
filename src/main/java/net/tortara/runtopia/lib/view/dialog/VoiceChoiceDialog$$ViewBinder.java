/*
 * Binds a VoiceChoiceDialog to its layout. The three device radio buttons are stored in the
 * dialog's fields. Each of them, like the confirm view, gets a debounced listener that forwards to
 * the dialog's onClick, which picks the action by view id. unbind clears the three radio-button
 * fields, while the confirm view has no field and keeps its listener.
 */
package net.tortara.runtopia.lib.view.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class VoiceChoiceDialog$$ViewBinder<T extends VoiceChoiceDialog> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each radio button needs both a field, for the dialog's visibility and setChecked calls,
        // and a listener. So the same looked-up view is cast into the field and wired in one step.
        view = finder.findRequiredView(source, R.id.rb_s1, "field 'rbS1' and method 'onClick'");
        target.rbS1 = finder.castView(view, R.id.rb_s1, "field 'rbS1'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        view = finder.findRequiredView(source, R.id.rb_genie, "field 'rbGenie' and method 'onClick'");
        target.rbGenie = finder.castView(view, R.id.rb_genie, "field 'rbGenie'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        view = finder.findRequiredView(source, R.id.rb_shoes, "field 'rbShoes' and method 'onClick'");
        target.rbShoes = finder.castView(view, R.id.rb_shoes, "field 'rbShoes'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        // Confirm only triggers onClick and is never changed by the dialog, so it is neither cast
        // nor stored.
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
        target.rbS1 = null;
        target.rbGenie = null;
        target.rbShoes = null;
    }
}
