/*
 * Wires the voice dialog's layout. The wheel is looked up as a required view and stored in
 * voiceWheel, while the close and confirm views are looked up only to attach debouncing listeners
 * that forward to the target's onClick. Neither button is kept in a field, so unbind has only the
 * wheel reference to clear.
 */
package net.tortara.runtopia.lib.widget.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.lib.widget.WheelView;

public class SportVoiceDialog$$ViewBinder<T extends SportVoiceDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.wheel_voice, "field 'wvVoice'");
        target.voiceWheel = (WheelView) finder.castView(view, R.id.wheel_voice, "field 'wvVoice'");
        // The text names only the method because no field receives this view; a missing id throws
        // with this text.
        view = (View) finder.findRequiredView(source, R.id.goal_setting_close, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.goal_setting_confirm, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.voiceWheel = null;
    }
}
