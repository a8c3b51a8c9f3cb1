/*
 * Copies three views from an inflated article row into an ArticleViewHolder's fields and clears
 * them again. bind finds each view by id with findRequiredView, which reports a missing view using
 * the field text given, then casts it to the field's type with castView; unbind sets the same
 * three fields to null.
 */
package net.tortara.runtopia.app.feed.adapter.old;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;

public class ExploreScrollAdapter$ArticleViewHolder$$ViewBinder<T extends ExploreScrollAdapter.ArticleViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.articleLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.mTagActivityItemRLayout, "field 'mTagActivityItemRLayout'"), R.id.mTagActivityItemRLayout, "field 'mTagActivityItemRLayout'");
        target.articleImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.mTagArticleIv, "field 'mTagArticleIv'"), R.id.mTagArticleIv, "field 'mTagArticleIv'");
        target.articleTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mTagArticleTitleTv, "field 'mTagArticleTitleTv'"), R.id.mTagArticleTitleTv, "field 'mTagArticleTitleTv'");
    }

    /**
     * Drops the holder's view references; the fields stay null until bind runs again.
     */
    @Override
    public void unbind(T target) {
        target.articleLayout = null;
        target.articleImage = null;
        target.articleTitle = null;
    }
}
