/*
 * A ButterKnife view binder for ArticleScrollAdapter.ArticleViewHolder. bind looks up three
 * required child views by resource id in the source view and casts them into the holder's fields.
 * unbind sets those same fields back to null.
 */
package net.tortara.runtopia.app.feed.adapter.old;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;

/**
 * The type bound ties the binder to ArticleViewHolder subclasses, which is why the holder's fields
 * can be assigned directly.
 */
public class ArticleScrollAdapter$ArticleViewHolder$$ViewBinder<T extends ArticleScrollAdapter.ArticleViewHolder> implements butterknife.ButterKnife.ViewBinder<T> {

    @Override
    public void bind(butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description if the id is absent from the
        // layout, so each layout used with this holder must contain all three ids.
        view = finder.findRequiredView(source, R.id.mTagActivityItemRLayout, "field 'mTagActivityItemRLayout'");
        target.itemLayout = finder.castView(view, R.id.mTagActivityItemRLayout, "field 'mTagActivityItemRLayout'");
        view = finder.findRequiredView(source, R.id.mTagArticleIv, "field 'mTagArticleIv'");
        target.articleImage = finder.castView(view, R.id.mTagArticleIv, "field 'mTagArticleIv'");
        view = finder.findRequiredView(source, R.id.mTagArticleTitleTv, "field 'mTagArticleTitleTv'");
        target.titleView = finder.castView(view, R.id.mTagArticleTitleTv, "field 'mTagArticleTitleTv'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the references keeps an unbound holder from pinning its views.
        target.itemLayout = null;
        target.articleImage = null;
        target.titleView = null;
    }
}
