/*
 * Feeds a RecyclerView with a list of activity tags, each row showing a cover image, a "#" title,
 * a description and an optional link button, plus a loading footer at the end. Tags arrive through
 * refreshData, which replaces the list, or addData, which appends a page; both wrap each tag in an
 * item of view type 0 and may add a footer item of type 5. The isBottom flag, set through
 * setIsBottom, stops either call from adding a footer. Rows keep their bound tag so that clicks
 * open the topic detail screen or the tag's event URL.
 */
package net.tortara.runtopia.app.feed.adapter.old;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.TopicDetailActivity;
import net.tortara.runtopia.app.feed.items.ActivityTagExploreItem;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.tag.ActivityTag;

public class TagListRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds tag items (view type 0) and at most one footer (view type 5) after each call below,
     * since each removes one footer before adding another.
     */
    public List<BaseExploreItem> items = new ArrayList<>();
    /**
     * Pixel side of the square cover image; the constructor replaces the default 100 with the
     * common_90 dimension.
     */
    public int imageSize = 100;
    public boolean isBottom = false;//是否到底部
    /**
     * Set by addData to the list size before the new page is appended, i.e. the index of the first
     * new tag.
     */
    public int rangeStart = 0;
    /**
     * Set by addData to the total item count after appending, footer included.
     */
    public int rangeCount = 0;
    public Context context;

    public TagListRecycleAdapter(Context context) {
        this.context = context;
        imageSize = context.getResources().getDimensionPixelOffset(R.dimen.common_90);
    }


    /**
     * 加载数据
     */
    public void addData(List<ActivityTag> tagsList) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // A non-null page drops the old footer without notifying, because the full refresh below
        // redraws everything; a null page removes it with a removal notice and appends nothing.
        if (tagsList != null) {
            removeFooter(false);
        } else {
            removeFooter(true);
        }
        if (tagsList != null) {
            // Example: items [t1, t2, footer] and a page of 3 tags: the footer is removed (size
            // 2), rangeStart becomes 2, the tags bring the size to 5, a footer makes 6 unless
            // isBottom, and rangeCount becomes 6.
            rangeStart = items.size();
            for (ActivityTag tag : tagsList) {
                ActivityTagExploreItem item = new ActivityTagExploreItem(tag, 0);
                items.add(item);
            }
            // Any non-empty page gets a footer here, while refreshData needs more than one tag.
            if (tagsList.size() >= 1 && !isBottom) {  //到底部不显示
                //加入Footer
                BaseExploreItem footer = new BaseExploreItem(5);
                items.add(footer);
            }
            rangeCount = getItemCount();
            // A full refresh, since the old footer was removed without notification.
            notifyDataSetChanged();
        }

    }

    /**
     * 在ITEM最后面加入FOOTER
     */
    public void addFooter() {
        // Clears an existing footer with a removal notice first, so repeated calls leave a single
        // footer.
        removeFooter(true);
        // Example: with 4 tag items nothing is added; with 5 the footer goes to index 5 and that
        // insertion is notified.
        if (items.size() >= 5) {  //不少于5条才展示
            //加入Footer
            BaseExploreItem footer = new BaseExploreItem(5);
            items.add(footer);
            notifyItemInserted(items.size() - 1);
        }
    }

    @Override
    public int getItemCount() {
        Logger.error("TagListRecycleAdapter", "getItemCount");
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Logger.error("TagListRecycleAdapter", "getItemViewType>>>position:" + position);
        // Returns 0 or 5 from the stored item, which onCreateViewHolder uses to pick the holder
        // class.
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows have no data to bind.
        if (!(holder instanceof FooterView)) {
            bindItemView(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only types 0 and 5 get a holder; any other type returns null.
        if (viewType == 0) {
            return new TagItemView(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_tag_item, parent, false));
        } else if (viewType == 5) {
            return new FooterView(LayoutInflater.from(context).inflate(R.layout.item_foot, parent, false));
        }
        return null;
    }


    /**
     * 刷新数据
     */
    public void refreshData(List<ActivityTag> tagsList) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // The old contents, footer included, are dropped before the new list is built, and one
        // full refresh follows.
        items.clear();
        if (tagsList != null) {
            for (ActivityTag tag : tagsList) {
                ActivityTagExploreItem item = new ActivityTagExploreItem(tag, 0);
                items.add(item);
            }
            // A footer appears only when more than one tag came in and the end of the list is not
            // reached.
            if (tagsList.size() > 1 && !isBottom) {  //到底部不显示
                //加入Footer
                BaseExploreItem footer = new BaseExploreItem(5);
                items.add(footer);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * 去除Footer
     */
    public void removeFooter(boolean isNotice) {
        // Removes only the first footer found, then stops.
        if (items == null) return;
        Iterator<BaseExploreItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            BaseExploreItem item = iterator.next();
            if (item.getViewType() == 5) {
                if (isNotice) {
                    // The removal is reported at the footer's current index before the item leaves
                    // the list.
                    notifyItemRemoved(items.indexOf(item));
                }
                iterator.remove();
                break;
            }
        }
    }

    /**
     * 绑定数据
     */

    private void bindItemView(RecyclerView.ViewHolder holder, int position) {
        // Only tag rows are bound here; a footer holder reaching this method is skipped.
        if (holder instanceof TagItemView) {
            ((TagItemView) holder).bind(items.get(position), position);
        }

    }


    /**
     * 标签条目
     */
    public class TagItemView extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout itemLayout;//条目布局
        public ImageView tagImage;  //封面
        public TextView titleView;   //标题
        public TextView linkView;    // 链接
        public TextView descView;    // 描述
        public View dividerView;     // 分隔线
        /**
         * Set by bind and read by the click handlers, so it refers to the tag last bound to this
         * row.
         */
        public ActivityTag tag;


        public TagItemView(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.mTagActivityItemRLayout);
            tagImage = (ImageView) itemView.findViewById(R.id.mTagActivityItemIv);
            titleView = (TextView) itemView.findViewById(R.id.mTagActivityItemTitleTv);
            linkView = (TextView) itemView.findViewById(R.id.mTagActivityItemLinkTv);
            descView = (TextView) itemView.findViewById(R.id.mTagActivityItemDescTv);
            dividerView = itemView.findViewById(R.id.mTagActivityItemDividerV);
            // Clicks on the whole row go to onClick; the link view's listener is set or cleared in
            // bind.
            itemLayout.setOnClickListener(this);

            itemLayout.setBackgroundResource(R.color.white);
            descView.setTextSize(11);
            // The two-argument getColor, which takes a theme, exists only from API 23 (M); older
            // versions use the deprecated one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                descView.setTextColor(context.getResources().getColor(R.color.c808091, null));
            } else {
                descView.setTextColor(context.getResources().getColor(R.color.c808091));
            }


            // Sizes the cover to the imageSize square in code, with common_10 left and top
            // margins, whatever the layout file declares.
            RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(imageSize, imageSize);
            imgLp.setMargins(context.getResources().getDimensionPixelSize(R.dimen.common_10),
                    context.getResources().getDimensionPixelSize(R.dimen.common_10),
                    0,
                    0);
            tagImage.setLayoutParams(imgLp);

            // A 0.5 dp high full-width divider placed common_10 below the cover.
            RelativeLayout.LayoutParams divideLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.dpToPxRounded(context, 0.5f));
            divideLp.addRule(RelativeLayout.BELOW, R.id.mTagActivityItemIv);
            divideLp.setMargins(0,
                    context.getResources().getDimensionPixelSize(R.dimen.common_10),
                    0, 0);
            dividerView.setLayoutParams(divideLp);

        }


        @Override
        public void onClick(View v) {
            // The row click opens the tag's topic page; a click on the link view opens the tag's
            // event URL.
            switch (v.getId()) {
                case R.id.mTagActivityItemRLayout:
                    openTopic();
                    break;
                case R.id.mTagActivityItemLinkTv:
                    openEventUrl();
                    break;

            }
        }

        //打开tag 详情界面
        private void openTopic() {
            TopicDetailActivity.startActivity(context, tag);
        }


        /**
         * 打开活动的URl
         */
        private void openEventUrl() {
            // Nothing happens when the tag has no event URL or no Intent can be built from it.
            if (!TextUtils.isEmpty(tag.getEvent_url())) {
                Intent intent = CommonUtil.buildIntentFromUrl(context, tag.getEvent_url(), null, "");
                if (intent != null) {
                    context.startActivity(intent);
                }
            }

        }


        /**
         * 绑定数据
         */

        public void bind(BaseExploreItem item, int pos) {

            // Non-tag items and null tags leave the row's views as they were.
            if (null != item && item instanceof ActivityTagExploreItem) {
                tag = ((ActivityTagExploreItem) item).getTag();
                if (tag != null) {
                    String tagTitle = tag.getTag_name();
                    if (!TextUtils.isEmpty(tagTitle)) {
                        // The title text is set only when the name is non-empty, so an empty name
                        // leaves the text from an earlier bind of this holder.
                        titleView.setText("#" + tagTitle);
                    }

                    String tagDesc = tag.getButton_desc();
                    // Without an event URL the link button is hidden and unclickable and the
                    // description moves up; with one the button shows button_desc and the
                    // description moves down to make room.
                    if (TextUtils.isEmpty(tag.getEvent_url())) {
                        linkView.setVisibility(View.GONE);
                        linkView.setOnClickListener(null);
                        layoutDescView(true);

                    } else {
                        linkView.setVisibility(View.VISIBLE);
                        linkView.setOnClickListener(this);
                        linkView.setText(tagDesc);
                        layoutDescView(false);
                    }

                    tagDesc = tag.getTag_desc();
                    if (!TextUtils.isEmpty(tagDesc)) {
                        descView.setText(tagDesc);
                    }

                    // Requests the small picture at exactly imageSize by imageSize, shown FIT_XY
                    // both while loading and when done.
                    loadImage(tagImage, tag.getSmall_pic(), ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_XY, imageSize, imageSize);
                }
            }
        }

        //描述文字适应封面
        private void layoutDescView(boolean isTwoLine) {
            // Rebuilt on each bind: the description sits right of the cover, aligned to its top
            // and stretched to the parent's right edge.
            RelativeLayout.LayoutParams descLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            descLp.addRule(RelativeLayout.RIGHT_OF, R.id.mTagActivityItemIv);
            descLp.addRule(RelativeLayout.ALIGN_TOP, R.id.mTagActivityItemIv);
            descLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            if (isTwoLine) { //没有链接按钮
                // Top margin common_30_5 when no link button is shown.
                descLp.setMargins(context.getResources().getDimensionPixelSize(R.dimen.common_14),
                        context.getResources().getDimensionPixelSize(R.dimen.common_30_5),
                        context.getResources().getDimensionPixelSize(R.dimen.common_14),
                        0);
            } else {  //有链接按钮，描述下移
                // Top margin common_48 when the link button occupies the space above.
                descLp.setMargins(context.getResources().getDimensionPixelSize(R.dimen.common_14),
                        context.getResources().getDimensionPixelSize(R.dimen.common_48),
                        context.getResources().getDimensionPixelSize(R.dimen.common_14),
                        0);
            }
            descView.setLayoutParams(descLp);
        }

        /**
         * 加载图片
         */
        private void loadImage(final ImageView imageview, final String url, final ImageView.ScaleType defaultScaleType, final ImageView.ScaleType loadingScaleType, int width, int height) {
            // Glide delivers the result to this target instead of setting the view directly, so
            // the callbacks below control the scale type and when the image is applied.
            GlideLoaderUtil.loadImageWithSize(url, imageview, context, width, height, new SimpleTarget<GlideDrawable>(width, height) {
                @Override
                public void onResourceReady(final GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    if (resource != null) {
                        imageview.setScaleType(defaultScaleType);
                        final String tag = (String) imageview.getTag();
                        // The drawable is applied only when the ImageView's tag string equals the
                        // requested url.
                        if (TextUtils.equals(tag, url)) {
                            imageview.setImageDrawable(resource);
                        }
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // On failure the loading scale type is restored before the default handling
                    // runs.
                    imageview.setScaleType(loadingScaleType);
                    super.onLoadFailed(e, errorDrawable);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    // The placeholder, if any, is shown with the loading scale type while the
                    // request runs.
                    imageview.setScaleType(loadingScaleType);
                    if (placeholder != null) {
                        imageview.setImageDrawable(placeholder);
                    }
                    super.onLoadStarted(placeholder);
                }
            });
        }

    }

    /**
     * 底部的布局
     */
    class FooterView extends RecyclerView.ViewHolder {

        public FooterView(View itemView) {
            super(itemView);
        }
    }

    /**
     * 支持设置是否是底部
     */
    public void setIsBottom(boolean isBottom) {
        // Only addData and refreshData read the flag afterwards; changing it neither notifies the
        // view nor adds or removes a footer now.
        Logger.error("TagListRecycleAdapter", "setIsBottom()");
        this.isBottom = isBottom;
    }
}
