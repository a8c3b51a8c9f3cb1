/*
 * Backs a RecyclerView for a tag detail screen from one list of BaseExploreItem entries, where
 * each entry's int view type picks its holder: 700 for the head card, 2 for a thumbnail row, 5 for
 * the footer, 901 for no network and 902 for load failure. setTagDetail, setData and addData fill
 * the list with the head at index 0, the feed rows after it and an optional footer at the end,
 * while showNoNet and showLoadFail insert a status row at index 1. onBindViewHolder passes each
 * holder to bindItem, which picks a bind method by holder class or view type. Binding the head
 * stores its item view in the shared statusView field, and the status rows read that view's height
 * to size themselves, so they resize only once a head has been bound. The flags hasFeedData and
 * showTitle, set by the data methods, are read only while the head binds, and every thumbnail goes
 * through loadImage.
 */
package net.tortara.runtopia.app.feed.adapter.old;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.FeedDetailActivity;
import net.tortara.runtopia.app.feed.FeedUtils;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.feed.items.FeedCommonExploreItem;
import net.tortara.runtopia.app.feed.items.TopicDetailExploreItem;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.feed.model.FeedListBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.StartPageSnapHelper;
import net.tortara.runtopia.lib.model.tag.ActivityTag;
import net.tortara.runtopia.lib.model.tag.ActivityTagDetail;

/**
 * Positions map one to one onto the items list, so each edit to items must be paired with a
 * matching notify call, or with a later full refresh, to keep RecyclerView in step.
 */
public class TagDetailRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate the status and footer rows, to read dimensions and the screen size, and to
     * start activities from clicks.
     */
    private Context context;
    /**
     * Index 0 holds the head item once one is set, and index 1 is where the status rows are
     * inserted.
     */
    private List<BaseExploreItem> items = new ArrayList<>();
    /**
     * 热门动态缩略图大小尺寸
     */
    private int imageSize = 100;
    public boolean isBottom = false;
    /**
     * 是否能获取到热门动态的数据
     */
    private boolean hasFeedData = false;
    /**
     * 是否显示详情页顶部的标题
     */
    private boolean showTitle = true;
    /**
     * 动态数据最初的position
     */
    private int feedStartIndex = 0;
    /**
     * 数据总数量
     */
    private int itemCount = 0;
    /**
     * 用于控制异常情况下view大小的问题
     */
    private View statusView;
    /**
     * Kept so that updateHeadItem can put the last head back into the list when it is called with
     * a null detail.
     */
    private TopicDetailExploreItem headItem;
    /**
     * Read only in the NoNetView and LoadFailView constructors, so it must be set before those
     * holders are created to have any effect.
     */
    private View.OnClickListener clickListener;

    /**
     * Replaces the default size of 100 with the pixel value of common_90, which is used as both
     * the width and height of every thumbnail request.
     */
    public TagDetailRecycleAdapter(Context context) {
        this.context = context;
        imageSize = context.getResources().getDimensionPixelOffset(R.dimen.common_90);
    }

    /**
     * 移除FeedCommon类型的Item
     */
    private void removeFeedItems() {
        // Returns early on a null or empty list.
        if (items == null || items.size() == 0) {
            return;
        }
        Iterator<BaseExploreItem> itr = items.iterator();
        while (itr.hasNext()) {
            BaseExploreItem item = itr.next();
            if (item instanceof FeedCommonExploreItem) {
                ((FeedCommonExploreItem) item).setFeedItem(null);
                itr.remove();
            }
        }
    }

    /**
     * 移除无网络提示的View
     */
    private void removeNoNetItem() {
        if (items == null) {
            return;
        }
        Iterator<BaseExploreItem> itr = items.iterator();
        while (itr.hasNext()) {
            // Only the first no-network row is removed. Position 1 is notified because that is the
            // index where showNoNet puts the row.
            if (itr.next().getViewType() == 901) {
                this.notifyItemRemoved(1);
                itr.remove();
                break;
            }
        }
    }

    /**
     * 移除头部的Item
     */
    private void removeHeadItem() {
        // Has no null check of its own, so items must not be null here; setTagDetail checks this
        // before calling.
        Iterator<BaseExploreItem> itr = items.iterator();
        while (itr.hasNext()) {
            BaseExploreItem item = itr.next();
            if (item instanceof TopicDetailExploreItem) {
                itr.remove();
                // Position 0 is notified because setTagDetail always keeps the head at index 0.
                this.notifyItemRemoved(0);
                break;
            }
        }
    }

    /**
     * Appends a page of feed beans. With null data, only the footer is removed, with a notify
     * call, and nothing else changes. Otherwise the footer is removed silently, each bean becomes
     * a type-2 row, and a new footer is added when the page has more than four beans. Example:
     * [head, footer] plus 5 beans gives head at 0, feedStartIndex 1, rows at 1 to 5 and a footer
     * at 6.
     */
    public void addData(List<FeedItemBean> data) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (data != null) {
            // No notify call on the non-null path, because the full refresh further down covers
            // the removal.
            removeFooter(false);
        } else {
            removeFooter(true);
        }
        if (data != null) {
            hasFeedData = true;
            // Taken after the footer is removed, so it is the index of the first row added by this
            // call.
            feedStartIndex = items.size();
            for (FeedItemBean addItem : data) {
                FeedCommonExploreItem feedItem = new FeedCommonExploreItem(addItem, 2);
                items.add(feedItem);
            }
            // The footer goes in only when the page is bigger than four beans. setData uses a
            // lower threshold of more than one.
            if (data.size() > 4) {
                BaseExploreItem more = new BaseExploreItem(5);
                items.add(more);
            }

            // A snapshot taken at this moment; later edits to items do not update it.
            itemCount = getItemCount();
            // A full refresh, since the old footer was removed without notification.
            this.notifyDataSetChanged();
        }
    }

    /**
     * Keeps at most one footer by removing any old one, with a notify call, before adding a new
     * one. The new footer is added only when the list already has three or more items. Example:
     * [head, row] has size 2, so no footer is added.
     */
    public void addFooter() {
        removeFooter(true);
        if (items.size() >= 3) {
            BaseExploreItem footItem = new BaseExploreItem(5);
            items.add(footItem);
            this.notifyItemInserted(items.size() - 1);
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
        // The view type comes from the item itself, so whatever type the data methods give an
        // entry decides which holder onCreateViewHolder builds.
        return items.get(position).getViewType();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows have no data, so binding them does nothing.
        if (!(holder instanceof FooterView)) {
            bindItem(holder, position);
        }
    }

    // 2: 热门动态, 700: 详情头部, 5: footer, 901: 无网络, 902: 加载失败
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Thumbnail rows and the head inflate with the parent's context, and the footer and status
        // rows inflate with the adapter's context.
        if (viewType == 2) {
            return new HotView(LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_normal_feed_item, parent, false));
        } else if (viewType == 700) {
            return new DetailHeadView(LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_detail_head_item, parent, false));
        } else if (viewType == 5) {
            return new FooterView(LayoutInflater.from(context).inflate(R.layout.item_foot, parent, false));
        } else if (viewType == 901) {
            return new NoNetView(LayoutInflater.from(context).inflate(R.layout.view_no_network, parent, false));
        } else if (viewType == 902) {
            return new LoadFailView(LayoutInflater.from(context).inflate(R.layout.view_no_load_fail, parent, false));
        }
        return null;
    }

    /**
     * 移除footer布局
     */
    public void removeFooter(boolean needChange) {
        // Removes only the first footer it finds. With needChange true, RecyclerView is told about
        // the removal at the footer's index. With false, the caller must refresh the views, as
        // addData does.
        if (items == null) {
            return;
        }
        Iterator<BaseExploreItem> itr = items.iterator();
        while (itr.hasNext()) {
            BaseExploreItem item = itr.next();
            if (item.getViewType() == 5) {
                if (needChange) {
                    // The index is looked up before itr.remove(), while the footer is still in the
                    // list and its position is still valid.
                    this.notifyItemRemoved(items.indexOf(item));
                }
                itr.remove();
                break;
            }
        }
    }

    /**
     * View holder for the footer of this adapter
     */
    class FooterView extends RecyclerView.ViewHolder {

        public FooterView(View itemView) {
            super(itemView);
        }
    }

    /**
     * 加载失败的布局
     */
    class LoadFailView extends RecyclerView.ViewHolder {

        /**
         * The centred block inside the load-failure layout, which gets new layout params in
         * bindLayout.
         */
        private LinearLayout contentLayout;

        public LoadFailView(View itemView) {
            super(itemView);
            // Made transparent so the screen behind shows through this row.
            itemView.setBackgroundResource(R.color.transparent);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.mNoLoadLLayout);
            // Tapping anywhere on the row goes to the listener that was set at creation time.
            if (clickListener != null) {
                itemView.setOnClickListener(clickListener);
            }
        }

        /**
         * Does nothing until a head has been bound and statusView is set. After that it centres
         * the content and makes the row fill the screen below the head: screen height minus head
         * height minus common_25. Example: with a 1920 px screen, a 1200 px head and common_25 at
         * 50 px, the row is 670 px tall.
         */
        public void bindLayout(View statusView) {
            if (statusView != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // -1 is the value of RelativeLayout.TRUE, so this switches on centring inside the
                // parent.
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                contentLayout.setLayoutParams(params);

                // statusView.getHeight() is the head's height from its last layout; before the
                // head has been laid out it reads 0.
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.getScreenHeight(context) -
                        statusView.getHeight() - context.getResources().getDimensionPixelSize(R.dimen.common_25));
                itemView.setLayoutParams(params1);
            }
        }
    }

    /**
     * 无网络的布局
     */
    class NoNetView extends RecyclerView.ViewHolder {

        /**
         * The centred block inside the no-network layout.
         */
        private LinearLayout contentLayout;

        public NoNetView(View itemView) {
            super(itemView);
            itemView.setBackgroundResource(R.color.transparent);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.mNoNetWorkLLayout);
            if (clickListener != null) {
                itemView.setOnClickListener(clickListener);
            }
        }

        /**
         * Uses the same screen-minus-head height as LoadFailView.bindLayout, so either status row
         * fills the space below the head card.
         */
        public void bindLayout(View statusView) {
            if (statusView != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                contentLayout.setLayoutParams(params);

                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.getScreenHeight(context) -
                        statusView.getHeight() - context.getResources().getDimensionPixelSize(R.dimen.common_25));
                itemView.setLayoutParams(params1);
            }
        }
    }

    /**
     * Thumbnail rows and the head are matched by holder class, and the two status rows by view
     * type. The casts work because onCreateViewHolder always pairs 901 with NoNetView and 902 with
     * LoadFailView.
     */
    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HotView) {
            bindHotView(((HotView) holder), items.get(position), position);
        }
        if (holder instanceof DetailHeadView) {
            ((DetailHeadView) holder).bindData(items.get(position), position);
        }
        if (getItemViewType(position) == 901) {
            ((NoNetView) holder).bindLayout(statusView);
        }
        if (getItemViewType(position) == 902) {
            ((LoadFailView) holder).bindLayout(statusView);
        }
    }

    /**
     * 绑定热门动态布局
     */
    private void bindHotView(HotView holder, BaseExploreItem item, int position) {
        // Reads from the wrapper's bean, then its normal bean, then that bean's normal feed list.
        // If any step is null, the method returns without touching the holder.
        if (item != null && item instanceof FeedCommonExploreItem) {
            FeedItemBean bean = ((FeedCommonExploreItem) item).getFeedItem();
            if (bean == null) {
                return;
            }
            FeedListBean feedListBean = bean.getNormalBean();
            if (feedListBean != null) {
                List<FeedItemBean> feedItemBeanList = feedListBean.getNormalFeedList();
                if (feedItemBeanList != null) {
                    holder.bindFeedItems(feedItemBeanList);
                }
            }
        }
    }

    /**
     * One list row showing up to three thumbnails from a single bean's nested feed list. Tapping a
     * thumbnail opens the detail screen for the matching bean.
     */
    public class HotView extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout imageLayout;
        private ImageView firstImage, secondImage, thirdImage;
        /**
         * One badge slot for each thumbnail, matched by index to firstImage, secondImage and
         * thirdImage.
         */
        private ImageView videoIcons[] = new ImageView[3];
        /**
         * Kept from the last bind so onClick can turn a tapped slot back into a bean.
         */
        private List<FeedItemBean> feedItems;

        public HotView(View itemView) {
            super(itemView);
            imageLayout = (LinearLayout) itemView.findViewById(R.id.mImageLLayout);
            imageLayout.setBackgroundResource(R.color.white);
            firstImage = (ImageView) itemView.findViewById(R.id.mMomentIV1);
            secondImage = (ImageView) itemView.findViewById(R.id.mMomentIV2);
            thirdImage = (ImageView) itemView.findViewById(R.id.mMomentIV3);
            videoIcons[0] = (ImageView) itemView.findViewById(R.id.mMomentIV1Video);
            videoIcons[1] = (ImageView) itemView.findViewById(R.id.mMomentIV2Video);
            videoIcons[2] = (ImageView) itemView.findViewById(R.id.mMomentIV3Video);
        }

        /**
         * A null or empty list changes nothing. The badge loop covers at most the first three
         * beans, and a null bean returns at once, skipping the image loading below. show_type 4
         * shows video_icon, 5 or 6 shows pic_run_mark, and any other value hides the badge.
         */
        public void bindFeedItems(List<FeedItemBean> normalFeedList) {
            if (normalFeedList != null && normalFeedList.size() > 0) {
                this.feedItems = normalFeedList;
                int length = normalFeedList.size();
                for (int i = 0; i < length && i < videoIcons.length; i++) {
                    if (videoIcons[i] != null) {
                        if (normalFeedList.get(i) == null) {
                            // Because this returns and does not skip ahead, the thumbnails are not
                            // reloaded for this bind either.
                            return;
                        }
                        int isH5 = normalFeedList.get(i).getShow_type() == 4 || normalFeedList.get(i).getShow_type() == 5 || normalFeedList.get(i).getShow_type() == 6 ? View.VISIBLE : View.GONE;
                        videoIcons[i].setVisibility(isH5);
                        if (normalFeedList.get(i).getShow_type() == 4) {
                            videoIcons[i].setImageResource(R.drawable.video_icon);
                        } else if (normalFeedList.get(i).getShow_type() == 5 || normalFeedList.get(i).getShow_type() == 6) {
                            videoIcons[i].setImageResource(R.drawable.pic_run_mark);
                        }
                    }
                }
                // The switch uses the full list size, so a list of five beans takes the default
                // branch and shows only the first three.
                switch (length) {
                    case 1:
                        firstImage.setVisibility(View.VISIBLE);
                        loadImage(firstImage, FeedUtils.getFeedImageUrl(normalFeedList.get(0)), ImageView.ScaleType.CENTER_CROP,
                                ImageView.ScaleType.FIT_XY, imageSize, imageSize);
                        // INVISIBLE rather than GONE, so the visible thumbnails keep the same
                        // positions they would have in a full row of three.
                        secondImage.setVisibility(View.INVISIBLE);
                        thirdImage.setVisibility(View.INVISIBLE);
                        firstImage.setOnClickListener(this);
                        // Hidden slots lose their listener, so a recycled row cannot open a bean
                        // left over from an earlier bind.
                        secondImage.setOnClickListener(null);
                        thirdImage.setOnClickListener(null);
                        break;
                    case 2:
                        firstImage.setVisibility(View.VISIBLE);
                        secondImage.setVisibility(View.VISIBLE);
                        loadImage(firstImage, FeedUtils.getFeedImageUrl(normalFeedList.get(0)), ImageView.ScaleType.CENTER_CROP,
                                ImageView.ScaleType.FIT_XY, imageSize, imageSize);
                        loadImage(secondImage, FeedUtils.getFeedImageUrl(normalFeedList.get(1)), ImageView.ScaleType.CENTER_CROP,
                                ImageView.ScaleType.FIT_XY, imageSize, imageSize);
                        thirdImage.setVisibility(View.INVISIBLE);
                        firstImage.setOnClickListener(this);
                        secondImage.setOnClickListener(this);
                        thirdImage.setOnClickListener(null);
                        break;
                    default:
                        firstImage.setVisibility(View.VISIBLE);
                        secondImage.setVisibility(View.VISIBLE);
                        thirdImage.setVisibility(View.VISIBLE);
                        loadImage(firstImage, FeedUtils.getFeedImageUrl(normalFeedList.get(0)), ImageView.ScaleType.CENTER_CROP,
                                ImageView.ScaleType.FIT_XY, imageSize, imageSize);
                        loadImage(secondImage, FeedUtils.getFeedImageUrl(normalFeedList.get(1)), ImageView.ScaleType.CENTER_CROP,
                                ImageView.ScaleType.FIT_XY, imageSize, imageSize);
                        loadImage(thirdImage, FeedUtils.getFeedImageUrl(normalFeedList.get(2)), ImageView.ScaleType.CENTER_CROP,
                                ImageView.ScaleType.FIT_XY, imageSize, imageSize);
                        firstImage.setOnClickListener(this);
                        secondImage.setOnClickListener(this);
                        thirdImage.setOnClickListener(this);
                        break;
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Each image id maps to an index into feedItems. Listeners are set only on filled
            // slots, so the index is always below the list size.
            switch (v.getId()) {
                case R.id.mMomentIV1:
                    openFeedDetail(0);
                    break;
                case R.id.mMomentIV2:
                    openFeedDetail(1);
                    break;
                case R.id.mMomentIV3:
                    openFeedDetail(2);
                    break;
            }
        }

        private void openFeedDetail(int position) {
            FeedDetailActivity.startWithBean(context, feedItems.get(position), false);
        }

    }

    /**
     * The head card: banner, title, event link, description, article carousel, hot-feed thumbnails
     * and the new-feed label. Sections appear or disappear with the data, so the RelativeLayout
     * rules that chain each label below the last visible section are rebuilt on every bind.
     */
    public class DetailHeadView extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView bannerImage, shadowImage;
        private TextView titleView, linkView, descTitleView, descView, articleTipsView, hotFeedTipsView, newFeedTipsView;
        private LinearLayout linkLayout, hotFeedLayout;
        private ImageView momentImage1, momentImage2, momentImage3;
        private RecyclerView articleRecycler;
        private RelativeLayout headLayout;
        /**
         * Screen width, and a 16:9 height worked out from it, used for both the banner's layout
         * and its image request.
         */
        private int contentWidth, bannerHeight;
        private ActivityTagDetail tagDetail;
        private ActivityTag tag;
        //标签详情的详细文章
        private ArticleScrollAdapter articleAdapter;
        /**
         * Badge slots for the three hot-feed thumbnails, filled in the same way as in HotView.
         */
        private ImageView videoIcons[] = new ImageView[3];
        /**
         * Kept from the last bindHotFeeds call so onClick can look up the tapped bean.
         */
        private List<FeedItemBean> hotFeeds;
        /**
         * While true, the next tap on the description removes its line limit. While false, the
         * next tap brings back five lines with an end ellipsis.
         */
        private boolean descExpanded = true;
        /**
         * Set by bindData and read later in the same bind to choose what the new-feed label is
         * placed below.
         */
        private boolean hasArticles = false;

        public DetailHeadView(View itemView) {
            super(itemView);
            headLayout = (RelativeLayout) itemView.findViewById(R.id.mTagDetailHeadRLayout);
            headLayout.setBackgroundResource(R.color.white);
            bannerImage = (ImageView) itemView.findViewById(R.id.mTagDetailHeadIv);
            shadowImage = (ImageView) itemView.findViewById(R.id.mTagDetailHeadShadowIv);
            titleView = (TextView) itemView.findViewById(R.id.mTagDetailTitleTv);
            linkView = (TextView) itemView.findViewById(R.id.mTagDetailLinkTv);
            linkLayout = (LinearLayout) itemView.findViewById(R.id.mTagDetailLinkLLayout);
            descTitleView = (TextView) itemView.findViewById(R.id.mTagDetailDescTitleTv);
            descView = (TextView) itemView.findViewById(R.id.mTagDetailDescTv);
            articleTipsView = (TextView) itemView.findViewById(R.id.mTagDetailArticleTipsTv);
            hotFeedTipsView = (TextView) itemView.findViewById(R.id.mTagDetailHotFeedTipsTv);
            newFeedTipsView = (TextView) itemView.findViewById(R.id.mTagDetailNewFeedTipsTv);
            momentImage1 = (ImageView) itemView.findViewById(R.id.mMomentIV1);
            momentImage2 = (ImageView) itemView.findViewById(R.id.mMomentIV2);
            momentImage3 = (ImageView) itemView.findViewById(R.id.mMomentIV3);
            videoIcons[0] = (ImageView) itemView.findViewById(R.id.mMomentIV1Video);
            videoIcons[1] = (ImageView) itemView.findViewById(R.id.mMomentIV2Video);
            videoIcons[2] = (ImageView) itemView.findViewById(R.id.mMomentIV3Video);
            articleRecycler = (RecyclerView) itemView.findViewById(R.id.mTagDetailArticleRecyclerView);
            hotFeedLayout = (LinearLayout) itemView.findViewById(R.id.mTagDetailHotFeedLLayout);

            contentWidth = CommonUtil.getScreenWidth(context);
            // Integer division runs before the multiply. Example: a width of 1080 gives 1080 / 16
            // = 67, then 67 * 9 = 603.
            bannerHeight = contentWidth / 16 * 9;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(contentWidth, bannerHeight);
            bannerImage.setLayoutParams(params);
            // The shadow uses the same params object, so it always matches the banner's size.
            shadowImage.setLayoutParams(params);

            setupArticleList();

            descView.setOnClickListener(this);
        }

        /**
         * Sets up a horizontal list of articles that snaps by page.
         */
        private void setupArticleList() {
            LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            articleRecycler.setLayoutManager(manager);
            articleAdapter = new ArticleScrollAdapter(context);
            articleRecycler.setAdapter(articleAdapter);
            // SnapHelper.attachToRecyclerView throws if the RecyclerView already has an
            // OnFlingListener, so the listener is cleared first.
            articleRecycler.setOnFlingListener(null);

            StartPageSnapHelper snapHelper = new StartPageSnapHelper();
            snapHelper.attachToRecyclerView(articleRecycler);

        }

        /**
         * Switches the description between unlimited lines and five lines ending in an ellipsis,
         * and flips descExpanded to match.
         */
        private void toggleDesc() {
            if (descExpanded) {
                descView.setMaxLines(Integer.MAX_VALUE);
                descView.setEllipsize(null);
                descExpanded = false;
            } else {
                descView.setMaxLines(5);
                descView.setEllipsize(TextUtils.TruncateAt.END);
                descExpanded = true;
            }
        }

        /**
         * Each null check (wrong item type, no detail, no tag) skips the rest of the binding
         * silently. statusView is still set at the end in every case, so the status rows can size
         * against this head.
         */
        public void bindData(BaseExploreItem item, int position) {
            if (item != null && item instanceof TopicDetailExploreItem) {
                tagDetail = ((TopicDetailExploreItem) item).getTagDetail();
                if (tagDetail != null) {
                    tag = tagDetail.getTag();
                    if (tag != null) {
                        String title = tag.getTag_name();
                        // With an empty name, or with showTitle false, the title text is left as
                        // it was.
                        if (!TextUtils.isEmpty(title) && showTitle) {
                            titleView.setText("#" + title);
                        }
                        String linkString = tag.getButton_desc();
                        String linkUrl = tag.getEvent_url();
                        // With no event URL, the link text is hidden and its click is removed. The
                        // button text is shown only when a URL exists.
                        if (TextUtils.isEmpty(linkUrl)) {
                            linkView.setVisibility(View.GONE);
                            linkView.setOnClickListener(null);
                        } else {
                            linkView.setVisibility(View.VISIBLE);
                            linkView.setOnClickListener(this);
                            linkView.setText(linkString);
                        }
                        String desc = tag.getTag_desc();
                        // With a description, new params place the summary title below the banner
                        // and the description below the summary title, each with its own margins.
                        if (!TextUtils.isEmpty(desc)) {
                            RelativeLayout.LayoutParams descTitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            descTitleParams.addRule(RelativeLayout.BELOW, R.id.mTagDetailHeadIv);
                            descTitleParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.common_14),
                                    context.getResources().getDimensionPixelSize(R.dimen.common_15), 0, 0);
                            descTitleView.setLayoutParams(descTitleParams);
                            descTitleView.setText(R.string.EVENT_SUMMARY);
                            RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            descParams.addRule(RelativeLayout.BELOW, R.id.mTagDetailDescTitleTv);
                            descParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.common_14),
                                    context.getResources().getDimensionPixelSize(R.dimen.common_10),
                                    context.getResources().getDimensionPixelSize(R.dimen.common_20), 0);
                            descView.setLayoutParams(descParams);
                            descView.setText(desc);
                            // In this branch the link row's visibility follows the URL. Without a
                            // description, the link row is always hidden.
                            if (TextUtils.isEmpty(linkUrl)) {
                                linkLayout.setVisibility(View.GONE);
                            } else {
                                linkLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            linkLayout.setVisibility(View.GONE);
                            // The summary title and description are shrunk to zero size with no
                            // margins, not hidden. They stay in the chain below the banner that
                            // later labels refer to by id.
                            RelativeLayout.LayoutParams titleLayParams = (RelativeLayout.LayoutParams) descTitleView.getLayoutParams();
                            titleLayParams.width = 0;
                            titleLayParams.height = 0;
                            titleLayParams.addRule(RelativeLayout.BELOW, R.id.mTagDetailHeadIv);
                            titleLayParams.setMargins(0, 0, 0, 0);
                            descTitleView.setLayoutParams(titleLayParams);
                            descTitleView.setText("");

                            RelativeLayout.LayoutParams descLayParams = (RelativeLayout.LayoutParams) descView.getLayoutParams();
                            descLayParams.width = 0;
                            descLayParams.height = 0;
                            descLayParams.addRule(RelativeLayout.BELOW, R.id.mTagDetailDescTitleTv);
                            descLayParams.setMargins(0, 0, 0, 0);
                            descView.setLayoutParams(descLayParams);
                        }
                        // Type 1 loads a remote banner at the 16:9 size, and type 0 shows a
                        // bundled default. Any other type leaves the banner as it was.
                        if (tag.getTag_type() == 1) {
                            loadImage(bannerImage, tag.getBanner_pic(), ImageView.ScaleType.FIT_XY,
                                    ImageView.ScaleType.FIT_XY, contentWidth, bannerHeight);
                        } else if (tag.getTag_type() == 0) {
                            bannerImage.setImageResource(R.drawable.tag_bg_default);
                            bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        // This works out to a plain non-null, non-empty check on the article list.
                        if (tagDetail.getArticles() != null && !(tagDetail.getArticles() != null && tagDetail.getArticles().size() == 0)) {
                            articleTipsView.setVisibility(View.VISIBLE);
                            articleRecycler.setVisibility(View.VISIBLE);
                            hasArticles = true;
                            RelativeLayout.LayoutParams hotFeedsParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // With articles, the hot-feed label sits below the carousel; without
                            // them, it sits below the description further down.
                            hotFeedsParam.addRule(RelativeLayout.BELOW, R.id.mTagDetailArticleRecyclerView);
                            hotFeedsParam.setMargins(context.getResources().getDimensionPixelSize(R.dimen.common_14),
                                    context.getResources().getDimensionPixelSize(R.dimen.common_15), 0,
                                    context.getResources().getDimensionPixelSize(R.dimen.common_12));
                            hotFeedTipsView.setLayoutParams(hotFeedsParam);
                            articleAdapter.setFeedTags(tagDetail.getArticles());
                        } else {
                            articleTipsView.setVisibility(View.GONE);
                            articleRecycler.setVisibility(View.GONE);
                            hasArticles = false;
                            RelativeLayout.LayoutParams hotFeedsParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            hotFeedsParam.addRule(RelativeLayout.BELOW, R.id.mTagDetailDescTv);
                            hotFeedsParam.setMargins(context.getResources().getDimensionPixelSize(R.dimen.common_14),
                                    context.getResources().getDimensionPixelSize(R.dimen.common_15), 0,
                                    context.getResources().getDimensionPixelSize(R.dimen.common_12));
                            hotFeedTipsView.setLayoutParams(hotFeedsParam);
                        }

                        // The same non-null, non-empty check, applied to the hot feeds.
                        if (tagDetail.getHot_feed() != null && !(tagDetail.getHot_feed() != null && tagDetail.getHot_feed().size() == 0)) {
                            hotFeedTipsView.setVisibility(View.VISIBLE);
                            hotFeedLayout.setVisibility(View.VISIBLE);
                            // The new-feed label follows hasFeedData, which addData, setData and
                            // setFeedEmpty set. Those calls must come before this bind for the
                            // label to match the data.
                            if (hasFeedData) {
                                newFeedTipsView.setVisibility(View.VISIBLE);
                                RelativeLayout.LayoutParams newFeedsParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                newFeedsParam.addRule(RelativeLayout.BELOW, R.id.mTagDetailHotFeedLLayout);
                                newFeedsParam.setMargins(context.getResources().getDimensionPixelSize(R.dimen.common_14),
                                        context.getResources().getDimensionPixelSize(R.dimen.common_15), 0,
                                        context.getResources().getDimensionPixelSize(R.dimen.common_12));
                                newFeedTipsView.setLayoutParams(newFeedsParam);
                            } else {
                                newFeedTipsView.setVisibility(View.GONE);
                            }
                            bindHotFeeds(tagDetail.getHot_feed());
                        } else {
                            hotFeedTipsView.setVisibility(View.GONE);
                            hotFeedLayout.setVisibility(View.GONE);
                            if (hasFeedData) {
                                newFeedTipsView.setVisibility(View.VISIBLE);
                                RelativeLayout.LayoutParams newFeedsParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                // With no hot-feed block, the new-feed label moves up to sit below
                                // the carousel, or below the description when there are no
                                // articles.
                                if (hasArticles) {
                                    newFeedsParam.addRule(RelativeLayout.BELOW, R.id.mTagDetailArticleRecyclerView);
                                } else {
                                    newFeedsParam.addRule(RelativeLayout.BELOW, R.id.mTagDetailDescTv);
                                }
                                newFeedsParam.setMargins(context.getResources().getDimensionPixelSize(R.dimen.common_14),
                                        context.getResources().getDimensionPixelSize(R.dimen.common_15), 0,
                                        context.getResources().getDimensionPixelSize(R.dimen.common_12));
                                newFeedTipsView.setLayoutParams(newFeedsParam);
                            } else {
                                newFeedTipsView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
            // Stores this head's item view for the status rows to use in their height calculation.
            statusView = this.itemView;
        }

        @Override
        public void onClick(View v) {
            // The thumbnail ids are the same ones HotView uses, but here they index into hotFeeds.
            // The other two ids come from the description and link views.
            switch (v.getId()) {
                case R.id.mMomentIV1:
                    openFeedDetail(0);
                    break;
                case R.id.mMomentIV2:
                    openFeedDetail(1);
                    break;
                case R.id.mMomentIV3:
                    openFeedDetail(2);
                    break;
                case R.id.mTagDetailDescTv:
                    toggleDesc();
                    break;
                case R.id.mTagDetailLinkTv:
                    openEventUrl();
                    break;
            }
        }

        /**
         * Caps length at three, unlike HotView, which switches on the full size. Example: five
         * beans give a length of 3 and take the default branch. Images come straight from
         * getPic().
         */
        private void bindHotFeeds(List<FeedItemBean> hotFeed) {
            if (hotFeed != null && hotFeed.size() > 0) {
                this.hotFeeds = hotFeed;
                int length = hotFeed.size() < 3 ? hotFeed.size() : 3;
                for (int i = 0; i < length; i++) {
                    if (videoIcons[i] != null) {
                        if (hotFeed.get(i) == null) {
                            // A null bean ends the method, so no thumbnail is loaded in this bind.
                            return;
                        }
                        int isH5 = hotFeed.get(i).getShow_type() == 4 ||
                                hotFeed.get(i).getShow_type() == 5 ||
                                hotFeed.get(i).getShow_type() == 6 ? View.VISIBLE : View.GONE;
                        videoIcons[i].setVisibility(isH5);
                        if (hotFeed.get(i).getShow_type() == 4) {
                            videoIcons[i].setImageResource(R.drawable.video_icon);
                        } else if (hotFeed.get(i).getShow_type() == 5 || hotFeed.get(i).getShow_type() == 6) {
                            videoIcons[i].setImageResource(R.drawable.pic_run_mark);
                        }
                    }
                }
                switch (length) {
                    case 1:
                        momentImage1.setVisibility(View.VISIBLE);
                        loadImage(momentImage1, hotFeed.get(0).getPic(), ImageView.ScaleType.CENTER_CROP,
                                ImageView.ScaleType.FIT_XY, imageSize, imageSize);
                        // INVISIBLE keeps the layout of three slots, and the listeners are cleared
                        // below so a hidden slot cannot be tapped.
                        momentImage2.setVisibility(View.INVISIBLE);
                        momentImage3.setVisibility(View.INVISIBLE);
                        momentImage1.setOnClickListener(this);
                        momentImage2.setOnClickListener(null);
                        momentImage3.setOnClickListener(null);
                        break;
                    case 2:
                        momentImage1.setVisibility(View.VISIBLE);
                        momentImage2.setVisibility(View.VISIBLE);
                        loadImage(momentImage1, hotFeed.get(0).getPic(), ImageView.ScaleType.CENTER_CROP,
                                ImageView.ScaleType.FIT_XY, imageSize, imageSize);
                        loadImage(momentImage2, hotFeed.get(1).getPic(), ImageView.ScaleType.CENTER_CROP,
                                ImageView.ScaleType.FIT_XY, imageSize, imageSize);
                        momentImage3.setVisibility(View.INVISIBLE);
                        momentImage1.setOnClickListener(this);
                        momentImage2.setOnClickListener(this);
                        momentImage3.setOnClickListener(null);
                        break;
                    default:
                        momentImage1.setVisibility(View.VISIBLE);
                        momentImage2.setVisibility(View.VISIBLE);
                        momentImage3.setVisibility(View.VISIBLE);
                        loadImage(momentImage1, hotFeed.get(0).getPic(), ImageView.ScaleType.CENTER_CROP,
                                ImageView.ScaleType.FIT_XY, imageSize, imageSize);
                        loadImage(momentImage2, hotFeed.get(1).getPic(), ImageView.ScaleType.CENTER_CROP,
                                ImageView.ScaleType.FIT_XY, imageSize, imageSize);
                        loadImage(momentImage3, hotFeed.get(2).getPic(), ImageView.ScaleType.CENTER_CROP,
                                ImageView.ScaleType.FIT_XY, imageSize, imageSize);
                        momentImage1.setOnClickListener(this);
                        momentImage2.setOnClickListener(this);
                        momentImage3.setOnClickListener(this);
                        break;
                }
            }
        }

        /**
         * Lines the title's bottom up with the banner's bottom. The bottom margin is common_25
         * when isAbove is true and common_47 when it is false, with common_14 on both sides.
         */
        private void layoutTitle(boolean isAbove) {
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (isAbove) {
                titleParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.common_14), 0,
                        context.getResources().getDimensionPixelSize(R.dimen.common_14), context.getResources()
                                .getDimensionPixelSize(R.dimen.common_25));
            } else {
                titleParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.common_14), 0,
                        context.getResources().getDimensionPixelSize(R.dimen.common_14), context.getResources()
                                .getDimensionPixelSize(R.dimen.common_47));
            }
            titleParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.mTagDetailHeadIv);
            titleView.setLayoutParams(titleParams);
        }

        /**
         * The URL is checked again at click time. buildIntentFromUrl can return null, and in that
         * case nothing is started.
         */
        private void openEventUrl() {
            if (!TextUtils.isEmpty(tag.getEvent_url())) {
                Intent intent  = CommonUtil.buildIntentFromUrl(context, tag.getEvent_url(), null, "");
                if(intent != null){
                    context.startActivity(intent);
                }
            }
        }
        private void openFeedDetail(int position) {
            // position comes from onClick and matches a thumbnail that bindHotFeeds made
            // clickable.
            FeedDetailActivity.startWithBean(context, hotFeeds.get(position), false);
        }

    }

    /**
     * Requests the image at width by height through GlideLoaderUtil. When loading starts or fails,
     * the view gets defScale and any placeholder. When it succeeds, the view gets sType, and the
     * drawable is set only if the view's tag still equals this url, so results for a URL the view
     * no longer carries are dropped.
     */
    public void loadImage(final ImageView view, final String url, final ImageView.ScaleType sType, final ImageView.ScaleType defScale, int width, int height) {


        GlideLoaderUtil.loadImageWithSize(url, view, context, width, height, new SimpleTarget<GlideDrawable>(width,height) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                // A null result changes nothing on the view.
                if (resource != null) {
                    view.setScaleType(sType);
                    if(TextUtils.equals((String)view.getTag(),url))
                        view.setImageDrawable(resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                view.setScaleType(defScale);
                // Calls the superclass after setting the scale type, so the base target's own
                // failure handling still runs.
                super.onLoadFailed(e, errorDrawable);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                view.setScaleType(defScale);
                if (placeholder != null) {
                    view.setImageDrawable(placeholder);
                }
                super.onLoadStarted(placeholder);
            }

        });
    }

    /**
     * Must be called before the status rows are created, because their constructors are the only
     * place this listener is read.
     */
    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 显示无网络视图
     */
    public void showNoNet() {
        // Swaps out an existing no-network row at index 1, then inserts a fresh one there. There
        // must be at least one item so that index 1 is valid. Example: [head, row, row] becomes
        // [head, no-net, row, row], and calling it again still leaves only one no-network row.
        if (items != null) {
            if (items.size() >= 2) {
                if (items.get(1).getViewType() == 901) {
                    items.remove(1);
                    this.notifyItemRemoved(1);
                }
            }
            items.add(1, new BaseExploreItem(901));
            this.notifyItemInserted(1);
        }
    }

    /**
     * Works like showNoNet but uses the load-failure type 902 at index 1. It only replaces a
     * load-failure row that is already there.
     */
    public void showLoadFail() {
        if (items != null) {
            if (items.size() >= 2) {
                if (items.get(1).getViewType() == 902) {
                    items.remove(1);
                    this.notifyItemRemoved(1);
                }
            }
            items.add(1, new BaseExploreItem(902));
            this.notifyItemInserted(1);
        }
    }

    /**
     * A null detail is ignored. Otherwise any old head is removed at 0 with a notify call and the
     * new one is inserted at 0, so the head is replaced and never duplicated. showTitle is stored
     * first so the coming bind uses it.
     */
    public void setTagDetail(ActivityTagDetail tagDetail, boolean showTitle) {
        if (tagDetail == null) {
            return;
        }
        this.showTitle = showTitle;
        headItem = new TopicDetailExploreItem(tagDetail, 700);
        if (items != null) {
            removeHeadItem();
            items.add(0, headItem);
        } else {
            items = new ArrayList<>();
            items.add(headItem);
        }
        this.notifyItemInserted(0);
    }

    /**
     * 更新头部Item，但不刷新界面
     */
    public void updateHeadItem(ActivityTagDetail tagDetail) {
        if(items == null){
            items = new ArrayList<>();
        }
        if(tagDetail != null){
            headItem = new TopicDetailExploreItem(tagDetail, 700);
        }
        // Also drops feed rows, the footer and status rows. Callers must notify afterwards, as
        // setData does.
        items.clear();
        if(headItem != null){
            items.add(headItem);
        }
    }

    /**
     * Rebuilds the whole list. Null hotFeeds leaves just the head with hasFeedData false.
     * Otherwise each bean becomes a type-2 row, and a footer is added when there is more than one.
     * Example: 2 beans give [head, row, row, footer], and 1 bean gives [head, row].
     */
    public void setData(List<FeedItemBean> hotFeeds, ActivityTagDetail tagDetail, boolean showTitle) {
        this.showTitle = showTitle;
        if(items == null){
            items = new ArrayList<>();
        }
        if (hotFeeds == null) {
            hasFeedData = false;
            updateHeadItem(tagDetail);
            this.notifyDataSetChanged();
            return;
        }
        updateHeadItem(tagDetail);
        if(hotFeeds != null){
            hasFeedData = true;
            for (FeedItemBean addItem : hotFeeds) {
                FeedCommonExploreItem feedItem = new FeedCommonExploreItem(addItem, 2);
                items.add(feedItem);
            }
            if(hotFeeds.size() > 1){
                BaseExploreItem more = new BaseExploreItem(5);
                items.add(more);
            }
        }else{
            hasFeedData = false;
        }
        // A full refresh is needed because the list was cleared and rebuilt without notify calls
        // for each item.
        this.notifyDataSetChanged();
    }

    public void setFeedEmpty(boolean feedEmpty) {
        // Has no effect on screen until the head is bound again, since only bindData reads
        // hasFeedData.
        hasFeedData = !feedEmpty;
    }

    public void setIsBottom(boolean isBottom) {
        Logger.error("TagListRecycleAdapter", "setIsBottom()");
        // Stores the flag in the public field isBottom.
        this.isBottom = isBottom;
    }

}
