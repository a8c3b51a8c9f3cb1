/*
 * ButterKnife binder for ShareTestActivity: bind finds the required grid view by id, casts it to
 * GridView and stores it in the activity's gridView field, and unbind sets that field back to
 * null.
 */
package net.tortara.test;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import net.tortara.R;

public class ShareTestActivity$$ViewBinder<T extends ShareTestActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.gv_share_test, "field 'gridView'");
        target.gridView = (GridView) finder.castView(view, R.id.gv_share_test, "field 'gridView'");
    }

    @Override
    public void unbind(T target) {
        target.gridView = null;
    }
}
