/*
 * Looks up the toolbar and result list by id in the source and assigns them to the activity's
 * fields, and clears both fields again on unbind.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import net.tortara.R;

public class BfsResultActivity$$ViewBinder<T extends BfsResultActivity>
        implements butterknife.ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field name in its message when the id is absent,
        // so the layout must contain both views.
        view = (View) finder.findRequiredView(source, R.id.mCommonToolBar, "field 'mCommonToolBar'");
        target.mCommonToolBar = (Toolbar) finder.castView(view,
                R.id.mCommonToolBar, "field 'mCommonToolBar'");


        view = (View) finder.findRequiredView(source, R.id.rv_result, "field 'rvResult'");
        target.rvResult= (RecyclerView) finder.castView(view,
                R.id.rv_result, "field 'rvResult'");
    }

    @Override
    public void unbind(T target) {
        target.rvResult= null;
        target.mCommonToolBar = null;
    }
}
