/*
 * Binds the four SportFragment fields annotated with @Bind to views looked up by id in the given
 * source, casting each to its field type, and clears the same four fields in unbind.
 */
package net.tortara.fragment;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class SportFragment$$ViewBinder<T extends SportFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView names the quoted field when the id is absent; castView then casts to
        // the field's declared CheckBox or TextView type.
        view = finder.findRequiredView(source, R.id.close_setting, "field 'closeSetting'");
        target.closeSetting = finder.castView(view, R.id.close_setting, "field 'closeSetting'");
        view = finder.findRequiredView(source, R.id.mCkautoPause, "field 'mCkautoPause'");
        target.autoPauseCheck = finder.castView(view, R.id.mCkautoPause, "field 'mCkautoPause'");
        view = finder.findRequiredView(source, R.id.tv_speak, "field 'tvSpeak'");
        target.tvSpeak = finder.castView(view, R.id.tv_speak, "field 'tvSpeak'");
        view = finder.findRequiredView(source, R.id.tv_autopause, "field 'tvAutopause'");
        target.tvAutopause = finder.castView(view, R.id.tv_autopause, "field 'tvAutopause'");
    }

    @Override public void unbind(T target) {
        // Nulling the fields drops references to the destroyed hierarchy; SportFragment calls this
        // through ButterKnife.unbind in onDestroyView.
        target.closeSetting = null;
        target.autoPauseCheck = null;
        target.tvSpeak = null;
        target.tvAutopause = null;
    }
}
