/*
 * Binds TrainingVideoActivity's toolbar field to a required view found by resource id and cast to
 * Toolbar. unbind clears the field again.
 */
package net.tortara.runtopia.app.home.trainplan.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

public class TrainingVideoActivity$$ViewBinder<T extends TrainingVideoActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // findRequiredView does not return null for a missing view; the lookup fails instead.
        view = (View) finder.findRequiredView(source, 2131297767, "field 'mCommonToolbar'");
        target.toolbar = (Toolbar) finder.castView(view, 2131297767, "field 'mCommonToolbar'");

    }

    @Override
    public void unbind(T target) {
        // Dropping the reference lets the toolbar be released after unbinding.
        target.toolbar = null;
    }

}
