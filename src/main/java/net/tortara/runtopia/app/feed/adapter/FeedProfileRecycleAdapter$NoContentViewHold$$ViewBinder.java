/*
 * Binds the empty-feed holder for ButterKnife. bind finds four required views in the source, casts
 * each one and stores it in the matching holder field: two TextViews, an ImageView and a
 * LinearLayout. unbind sets the same four fields back to null.
 */
package net.tortara.runtopia.app.feed.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;

public class FeedProfileRecycleAdapter$NoContentViewHold$$ViewBinder<T extends FeedProfileRecycleAdapter.NoContentViewHold> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup throws when its id is missing, and the string names the field in that error,
        // so the inflated layout must contain all four ids.
        target.bottomTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mTvViewNoContentBottomText, "field 'mTvViewNoContentBottomText'"), R.id.mTvViewNoContentBottomText, "field 'mTvViewNoContentBottomText'");
        target.infoTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mTvViewNoContentInfo, "field 'mTvViewNoContentInfo'"), R.id.mTvViewNoContentInfo, "field 'mTvViewNoContentInfo'");
        target.iconView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.mIvIcon, "field 'mIvIcon'"), R.id.mIvIcon, "field 'mIvIcon'");
        target.contentLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.mNoContentLLayout, "field 'mNoContentLLayout'"), R.id.mNoContentLLayout, "field 'mNoContentLLayout'");
    }

    @Override public void unbind(T target) {
        // Clearing every field drops the holder's references to the views it was bound to.
        target.bottomTextView = null;
        target.infoTextView = null;
        target.iconView = null;
        target.contentLayout = null;
    }
}
