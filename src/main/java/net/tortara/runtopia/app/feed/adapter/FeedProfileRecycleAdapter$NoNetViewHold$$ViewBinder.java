/*
 * Binds the offline holder for ButterKnife. bind finds the required mNoNetWorkLLayout view in the
 * source, casts it to LinearLayout and stores it in noNetLayout; a missing id makes
 * findRequiredView throw. unbind clears that field again.
 */
package net.tortara.runtopia.app.feed.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import net.tortara.R;

public class FeedProfileRecycleAdapter$NoNetViewHold$$ViewBinder<T extends FeedProfileRecycleAdapter.NoNetViewHold> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.noNetLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.mNoNetWorkLLayout, "field 'mNoNetWorkLLayout'"), R.id.mNoNetWorkLLayout, "field 'mNoNetWorkLLayout'");
    }

    @Override public void unbind(T target) {
        target.noNetLayout = null;
    }
}
