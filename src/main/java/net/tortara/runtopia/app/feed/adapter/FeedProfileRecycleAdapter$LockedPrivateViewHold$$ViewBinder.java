/*
 * Binds the private-profile holder for ButterKnife. bind finds the required mPrivateLLayout view
 * in the source, casts it to LinearLayout and stores it in privateLayout; a missing id makes
 * findRequiredView throw. unbind clears that field again.
 */
package net.tortara.runtopia.app.feed.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import net.tortara.R;

public class FeedProfileRecycleAdapter$LockedPrivateViewHold$$ViewBinder<T extends FeedProfileRecycleAdapter.LockedPrivateViewHold> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.privateLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.mPrivateLLayout, "field 'mPrivateLLayout'"), R.id.mPrivateLLayout, "field 'mPrivateLLayout'");
    }

    @Override public void unbind(T target) {
        target.privateLayout = null;
    }
}
