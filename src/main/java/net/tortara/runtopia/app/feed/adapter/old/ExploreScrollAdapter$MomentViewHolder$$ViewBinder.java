/*
 * Fills a MomentViewHolder's row layout, moment image and avatar image fields with views found by
 * id in the inflated item, and nulls them on unbind. Each lookup goes through findRequiredView and
 * then castView to the field's declared type, so a layout lacking one of these ids fails during
 * bind instead of leaving a field null.
 */
package net.tortara.runtopia.app.feed.adapter.old;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import net.tortara.R;

public class ExploreScrollAdapter$MomentViewHolder$$ViewBinder<T extends ExploreScrollAdapter.MomentViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.momentLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.mScrollMomentRLayout, "field 'mScrollMomentRLayout'"), R.id.mScrollMomentRLayout, "field 'mScrollMomentRLayout'");
        target.scrollImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.mScrollMomentIv, "field 'mScrollMomentIv'"), R.id.mScrollMomentIv, "field 'mScrollMomentIv'");
        target.avatarImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.mScrollMomentAvatarIv, "field 'mScrollMomentAvatarIv'"), R.id.mScrollMomentAvatarIv, "field 'mScrollMomentAvatarIv'");
    }

    @Override
    public void unbind(T target) {
        target.momentLayout = null;
        target.scrollImage = null;
        target.avatarImage = null;
    }
}
