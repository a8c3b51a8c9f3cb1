/*
 * Looks up three required views in the source, casts each to its widget type and stores it in a
 * public field of the target activity; unbind sets those same three fields back to null.
 */
package net.tortara.runtopia.app.user.activity;

import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;

public class MyFeedbackActivity$$ViewBinder<T extends MyFeedbackActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // ButterKnife's findRequiredView throws when the view is absent, and the message names the
        // quoted field, so the layout must contain all three ids.
        target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, 2131297767, "field 'mCommonToolBar'"), 2131297767, "field 'mCommonToolBar'");
        target.refreshLayout = (SwipyRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.refresh, "field 'mRefresh'"), R.id.refresh, "field 'mRefresh'");
        target.listView = (ExpandableListView) finder.castView((View) finder.findRequiredView(source, R.id.container, "field 'mListView'"), R.id.container, "field 'mListView'");
    }

    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.refreshLayout = null;
        target.listView = null;
    }
}
