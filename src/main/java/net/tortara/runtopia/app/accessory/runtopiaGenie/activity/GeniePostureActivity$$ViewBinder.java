/*
 * Binds the posture list and toolbar from the source into the activity's fields and clears both in
 * unbind. There are no click bindings.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.activity;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class GeniePostureActivity$$ViewBinder<T extends GeniePostureActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Both ids are required: a layout lacking either one makes bind fail with the quoted field
        // description.
        view = finder.findRequiredView(source, R.id.rv_posture, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.rv_posture, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mCommonToolbar'");
        target.mCommonToolbar = finder.castView(view, R.id.toolbar, "field 'mCommonToolbar'");
    }

    @Override
    public void unbind(T target) {
        target.recyclerView = null;
        target.mCommonToolbar = null;
    }
}
