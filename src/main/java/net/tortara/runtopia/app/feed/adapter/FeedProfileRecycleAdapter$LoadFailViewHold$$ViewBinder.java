/*
 * Binds the load-failure holder for ButterKnife. bind finds the required mNoLoadLLayout view in
 * the source, casts it to LinearLayout and stores it in loadFailLayout; a missing id makes
 * findRequiredView throw. unbind clears that field again.
 */
package net.tortara.runtopia.app.feed.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import net.tortara.R;

public class FeedProfileRecycleAdapter$LoadFailViewHold$$ViewBinder<T extends FeedProfileRecycleAdapter.LoadFailViewHold> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.loadFailLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.mNoLoadLLayout, "field 'mNoLoadLLayout'"), R.id.mNoLoadLLayout, "field 'mNoLoadLLayout'");
    }

    @Override public void unbind(T target) {
        target.loadFailLayout = null;
    }
}
