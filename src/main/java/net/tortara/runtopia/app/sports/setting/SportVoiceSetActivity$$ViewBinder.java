/*
 * Binds the toolbar, the voice switch item and the split distance item of the voice settings
 * screen to the activity's fields, and throws if any id is missing from the source. Only the split
 * item gets a debounced click listener, which forwards to the activity's onClick. unbind sets the
 * three fields back to null.
 */
package net.tortara.runtopia.app.sports.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class SportVoiceSetActivity$$ViewBinder<T extends SportVoiceSetActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.common_toolbar, "field 'mCommonToolbar'");
        target.commonToolbar = finder.castView(view, R.id.common_toolbar, "field 'mCommonToolbar'");
        view = finder.findRequiredView(source, R.id.cv_voice_check, "field 'cvVoiceCheck'");
        target.voiceCheckItem = finder.castView(view, R.id.cv_voice_check, "field 'cvVoiceCheck'");
        view = finder.findRequiredView(source, R.id.cv_splite_km, "field 'cvSpliteKm' and method 'onClick'");
        target.splitKmItem = finder.castView(view, R.id.cv_splite_km, "field 'cvSpliteKm'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override public void unbind(T target) {
        target.commonToolbar = null;
        target.voiceCheckItem = null;
        target.splitKmItem = null;
    }
}
