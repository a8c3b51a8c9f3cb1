/*
 * Binds VoiceDesActivity's toolbar. bind looks up common_toolbar as a required view and casts it
 * into mCommonToolBar, and unbind sets the field back to null.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity.voice;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import net.tortara.R;

public class VoiceDesActivity$$ViewBinder<T extends net.tortara.runtopia.app.accessory.smartWatch.activity.voice.VoiceDesActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The field name is passed along to identify it if the view is missing or is of another
        // type.
        view = finder.findRequiredView(source, R.id.common_toolbar, "field 'mCommonToolBar'");
        target.mCommonToolBar = (Toolbar) finder.castView(view, R.id.common_toolbar, "field 'mCommonToolBar'");
    }

    @Override
    public void unbind(T target) {
        target.mCommonToolBar = null;
    }
}
