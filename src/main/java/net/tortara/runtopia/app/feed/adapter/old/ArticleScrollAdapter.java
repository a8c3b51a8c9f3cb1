/*
 * A RecyclerView adapter that shows a horizontal strip of article cards, each with a title and an
 * optional head image. The constructor reads pixel sizes once; ArticleViewHolder uses them for the
 * card's layout params and the image request size. setFeedTags swaps in the data list,
 * onCreateViewHolder inflates a card, and onBindViewHolder hands the position to the holder's
 * bind. A tap on a card opens the article detail screen with the id stored during the last bind.
 */
package net.tortara.runtopia.app.feed.adapter.old;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.collection.actfrag.CollectionDetailActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.tag.ArticleFeedTag;

public class ArticleScrollAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<ArticleFeedTag> feedTags;

    /**
     * 图片宽度
     */
    private int picWidth;

    /**
     * 图片高度
     */
    private int picHeight;
    /**
     * Height in pixels given to each card's RelativeLayout; picWidth and picHeight only size the
     * image request.
     */
    private int imageSize;
    /**
     * Card width in pixels, derived from the screen width in the constructor.
     */
    private int itemWidth;


    public ArticleScrollAdapter(Context context) {
        super();
        this.context = context;
        feedTags = new ArrayList<>();
        picWidth = context.getResources().getDimensionPixelSize(R.dimen.common_80);
        picHeight = context.getResources().getDimensionPixelSize(R.dimen.common_58);
        imageSize = context.getResources().getDimensionPixelSize(R.dimen.common_100);
        // Takes 16/17 of the screen width minus a fixed inset, so part of the next card peeks in.
        // For example, with a 1080 px screen and a 40 px inset, (1080 - 40) * 16 / 17 gives 16640
        // / 17, which integer division truncates to 978 px.
        itemWidth = (CommonUtil.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.common_25)) * 16 / 17;
        Logger.error("ArticleScrollAdapter", "mPicWidth:" + picWidth + ",mPicHeight:" + picHeight);
    }

    /**
     * Static accessor through which the inner holder reaches the adapter's context.
     */
    private static Context getContext(ArticleScrollAdapter adapter) {
        return adapter.context;
    }

    public void setFeedTags(List<ArticleFeedTag> mFeedTags) {
        // Only a non-null, non-empty list replaces the current one, so null or an empty list
        // leaves the old items in place. The list is kept by reference, not copied, and no change
        // notification is sent here.
        if (mFeedTags != null && (mFeedTags == null || mFeedTags.size() != 0)) {
            this.feedTags = mFeedTags;
        }
    }

    @Override
    public int getItemCount() {
        return feedTags.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only produces ArticleViewHolder, so this check always passes for
        // holders made by this adapter.
        if (holder instanceof ArticleViewHolder) {
            ((ArticleViewHolder) (holder)).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the inflated root take layout params
        // from the RecyclerView without being added to it yet.
        return new ArticleViewHolder(LayoutInflater.from(context).inflate(R.layout.tag_article_item, parent, false));
    }

    public class ArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.mTagActivityItemRLayout)
        RelativeLayout itemLayout;
        @Bind(R.id.mTagArticleIv)
        ImageView articleImage;
        @Bind(R.id.mTagArticleTitleTv)
        TextView titleView;
        private long articleId;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The layout params are replaced once per holder, so every card has the same width and
            // height whatever the XML says, with equal left and right margins.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, imageSize);
            lp.setMargins(getContext(ArticleScrollAdapter.this).getResources().getDimensionPixelSize(R.dimen.common_5), 0, getContext(ArticleScrollAdapter.this).getResources().getDimensionPixelSize(R.dimen.common_5), 0);
            itemLayout.setLayoutParams(lp);
            itemLayout.setOnClickListener(this);
        }

        public void bind(int position) {
            // A null entry returns before any view is touched, so a recycled holder keeps the
            // previous item's title, image and articleId.
            ArticleFeedTag articleImageTag = feedTags.get(position);
            if (articleImageTag == null) {
                return;
            }
            // Saved so that onClick, which receives no position, knows which article to open.
            articleId = articleImageTag.getId();
            if (articleImageTag.getTitle() != null) {
                setTitle(articleImageTag.getTitle());
            }
            String headPic = articleImageTag.getHead_pic_url();
            if (!TextUtils.isEmpty(headPic)) {
                // The split result is only checked for length. The full head_pic_url string, not
                // the first piece, is what gets loaded.
                String[] strings = headPic.split(" ");
                if (strings == null || strings.length < 1) {
                    return;
                }
                articleImage.setVisibility(View.VISIBLE);
                // The image is requested at picWidth x picHeight, and FIT_XY is used both for
                // success and while loading or after failure.
                loadImage(articleImage, articleImageTag.getHead_pic_url(), ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_XY, picWidth, picHeight);
            } else {
                articleImage.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mTagActivityItemRLayout:
                    openArticle(articleId);
                    break;
            }
        }

        private void setTitle(String name) {
            if (name != null) {
                Logger.debug("TopicViewHolder setName", "name len=" + name.length());
                // Carriage returns and line feeds become spaces, so a multi-line title shows on
                // one line.
                titleView.setText(name.replace("\r", " ").replace("\n", " "));
            } else {
                titleView.setText("");
            }
        }

        private void loadImage(final ImageView imageView, final String url, final ImageView.ScaleType succType, final ImageView.ScaleType failType, int width, int height) {
            // Glide delivers into a SimpleTarget of the given size instead of into the ImageView
            // directly, so the callbacks below decide what the view shows.
            GlideLoaderUtil.loadImageWithSize(url, imageView, getContext(ArticleScrollAdapter.this), width, height, new SimpleTarget<GlideDrawable>(width, height) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    if (resource != null) {
                        imageView.setScaleType(succType);
                        // The drawable is applied only when the view's tag equals the requested
                        // url. If a recycled view now carries a different tag, or has no tag, the
                        // result is dropped; the scale type is still set first.
                        String tagUrl = (String) imageView.getTag();
                        if (TextUtils.equals(tagUrl, url)) {
                            imageView.setImageDrawable(resource);
                        }
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    imageView.setScaleType(failType);
                    super.onLoadFailed(e, errorDrawable);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    // While loading, the failure scale type applies and any placeholder is shown.
                    // This replaces the previous image when a view is reused.
                    imageView.setScaleType(failType);
                    if (placeholder != null) {
                        imageView.setImageDrawable(placeholder);
                    }
                    super.onLoadStarted(placeholder);
                }
            });
        }

        private void openArticle(long mId) {
            CollectionDetailActivity.start(getContext(ArticleScrollAdapter.this), mId);
        }
    }


}
