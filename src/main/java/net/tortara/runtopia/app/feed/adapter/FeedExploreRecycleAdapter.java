/*
 * Drives one vertical RecyclerView list of explore content: a banner carousel, a live PK strip,
 * moment, collection and topic sections, feed cells, and a trailing footer. A feed cell is drawn
 * as a three-image hot row, a sport card or a pendant. Every row is a BaseExploreItem in items,
 * and its view type picks both the holder built in onCreateViewHolder and the branch taken in
 * bindItem. Feeds enter through refreshData and addData; setAds, addLiveItems and setHeaderItems
 * place the other rows at the front. Holders read adapter fields directly, such as the section
 * flags and the hot-row markers, so those fields carry state from one bind to the next.
 */
package net.tortara.runtopia.app.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import net.tortara.R;
import net.tortara.runtopia.app.collection.actfrag.CollectionActivity;
import net.tortara.runtopia.app.collection.model.NewsDetailBean;
import net.tortara.runtopia.app.feed.FeedDetailActivity;
import net.tortara.runtopia.app.feed.MomentActivity;
import net.tortara.runtopia.app.feed.TopicDetailActivity;
import net.tortara.runtopia.app.feed.TopicListActivity;
import net.tortara.runtopia.app.feed.adapter.old.ExploreScrollAdapter;
import net.tortara.runtopia.app.feed.holder.BannerCusViewHolder;
import net.tortara.runtopia.app.feed.holder.BannerViewHolder;
import net.tortara.runtopia.app.feed.items.AdsExploreItem;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.feed.items.CollectionExploreItem;
import net.tortara.runtopia.app.feed.items.FeedCommonExploreItem;
import net.tortara.runtopia.app.feed.items.MomentCommonExploreItem;
import net.tortara.runtopia.app.feed.items.TopicExploreItem;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.feed.model.LiveListBean;
import net.tortara.runtopia.app.feed.model.LiveListItemBean;
import net.tortara.runtopia.app.feed.model.SportItemBean;
import net.tortara.runtopia.app.feed.view.OnlyFirstBottomItemDecoration;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.CustomFontSpan;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.StartPageSnapHelper;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.model.BlastUserInfo;
import net.tortara.runtopia.lib.model.MyAdsBean;
import net.tortara.runtopia.lib.model.UserPendantCloseInfo;
import net.tortara.runtopia.lib.model.tag.ActivityTag;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.BlastPendantView;
import net.tortara.runtopia.lib.view.FlowLayout;
import net.tortara.runtopia.lib.view.RoundedImageView;

public class FeedExploreRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflation, resources, fonts and analytics, and every click in the holders starts
     * its activity on it.
     */
    public  Context                  context;
    /**
     * Pixel size requested for each hot-row thumbnail; the constructor replaces the default with a
     * third of the screen width.
     */
    public  int                      imageSize         = 100;
    public  int                      screenWidth       = 200;
    /**
     * Height of the sport card's image and container, derived from screenWidth and IMAGE_RATIO.
     */
    public  int                      sportImageHeight  = 0;
    /**
     * Every row in display order. getItemCount, getItemViewType and bindItem all index into this
     * list, and the positions passed to the notify calls are indexes into it.
     */
    public  List<BaseExploreItem>    items             = new ArrayList<>();
    /**
     * setHeaderItems sets these three flags to record whether a topic, moment or collection
     * section was placed. HeadView.bind reads them to decide whether each section shows its bottom
     * view.
     */
    public  boolean                  hasTopics         = false;
    public  boolean                  hasMoments        = false;
    public  boolean                  hasCollections    = false;
    /**
     * Width and height of each of the three stat cards along the bottom of a sport card; the
     * constructor derives both from the screen width and the two margins.
     */
    public  int                      cardWidth         = 110;
    public  int                      cardHeight        = 0;
    public  int                      edgeMargin        = 0;
    public  int                      gapMargin         = 0;
    /**
     * Width-to-height ratio of the sport image, so a 1080 px wide screen gives a height of 1080 /
     * 1.6666666, cast to 648.
     */
    public static final float       IMAGE_RATIO        = 1.6666666F;
    public static final float       CARD_RATIO         = 2.5581396F; // 卡片的宽高比 w / h
    /**
     * Position of the hot row that shows the new badge and hot label. HotView.bind records it from
     * the first hot row bound while needsHotRefresh is true.
     */
    public  int                      hotPosition;
    /**
     * Position of the hot row whose top divider stays visible, set together with dividerPending on
     * the first hot bind.
     */
    public  int                      hotIndex;
    /**
     * Becomes true once a hot row holder has been created, and HotView.bind reads it when choosing
     * its top margin.
     */
    public  boolean                  hasHotView;
    /**
     * The live PK holder bound most recently, stored by bindItem.
     */
    public RunLivePkHolder runLivePkHolder;

    /**
     * Set when a live PK holder is created and cleared by the next HotView.bind, which uses it for
     * the top margin.
     */
    public boolean hasRunLivePk;

    /**
     * appendFeeds sets these to the index of the first feed row it added and to the list size
     * afterwards, then logs them.
     */
    public int startIndex = 0;
    public int endIndex = 0;

    /**
     * Starts true so the first hot row bound takes the hot marker; HotView.bind clears it at that
     * moment.
     */
    public boolean needsHotRefresh = true;
    /**
     * False until the first hot row is bound; after that, every hot row except the one at hotIndex
     * hides its top divider.
     */
    public boolean                   dividerPending    = false;

    /**
     * Derives all layout sizes once from the screen width, so every holder created later shares
     * the same numbers. For example, a 1080 px screen with edge and gap margins of 45 and 15 px
     * gives imageSize 360 and cardWidth (1080 - 90 - 30) / 3 = 320. cardHeight is then 320 /
     * 2.5581396 = 125.09, cast to 125.
     */
    public FeedExploreRecycleAdapter(Context con) {
        context = con;
        imageSize = CommonUtil.getScreenWidth(con) / 3;
        screenWidth = CommonUtil.getScreenWidth(con);
        sportImageHeight = (int) (screenWidth / IMAGE_RATIO);
        edgeMargin = context.getResources().getDimensionPixelSize(R.dimen.common_17_5);
        gapMargin = context.getResources().getDimensionPixelSize(R.dimen.common_5);
        cardWidth = (screenWidth - 2 * edgeMargin - 2 * gapMargin) / 3;
        cardHeight = (int) (cardWidth / CARD_RATIO);
        hasHotView = false;
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Maps each view type to a holder. Types 0 topics, 1 moments and 7 collections share one
     * section layout in HeadView; 2 is the hot row, 3 the sport card, 4 the pendant, 5 the footer,
     * 8 the banner and 9 the live PK strip.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Creating a hot holder sets hasHotView, and creating a live holder sets hasRunLivePk,
        // before any bind; HotView.bind reads both for its top margin.
        if (i == 2) {
            // 热门
            hasHotView = true;
            View hotView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hot_normal_feed_item, viewGroup, false);
            return new HotView(hotView);
        } else if(i == 8){
            // 轮播
            View hotView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.head_cus_banner, viewGroup, false);
            return new BannerCusViewHolder(hotView);
        }else if (i == 4) {
            // 挂件
            return new PendantViewHolder(new BlastPendantView(context));
        } else if (i == 3) {
            // 运动
            View sportView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hot_sport_item, viewGroup, false);
            return new SportFeedView(sportView);
        } else if (i == 5) {
            // footer
            View sportView = LayoutInflater.from(context).inflate(R.layout.item_foot, viewGroup, false);
            return new FootViewHolder(sportView);
        } else if (i == 1) {
            // at the moment
            return new HeadView(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.explore_scroll_item_constraint, viewGroup, false), i);
        } else if (i == 0) {
            // 话题
            return new HeadView(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.explore_scroll_item_constraint, viewGroup, false), i);
        }else if(i == 7){
            // 合集
            return new HeadView(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.explore_scroll_item_constraint, viewGroup, false), i);
        }else if(i == 9){
            // 直播PK
            hasRunLivePk = true;
            View inflate = LayoutInflater.from(context).inflate(R.layout.explore_scroll_item_constraint, viewGroup, false);
            return new RunLivePkHolder(inflate);
        }
        // Any view type not listed above falls through to a null holder, so each item in items
        // carries one of these types.
        return null;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * The footer holder has no content, so binding skips it; every other holder goes through
     * bindItem.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FootViewHolder) return;
        bindItem(holder, position);
    }


    /**
     * The type comes from the item itself and is fixed when the item is created, for example by
     * getFeedType for feeds.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    /**
     * Replaces all feed rows with a new page while keeping header, banner and live rows. Null or
     * empty input returns without change, so an empty refresh never clears the feeds already
     * shown.
     */
    public void refreshData(List<FeedItemBean> feedListBeen) {
        if (feedListBeen == null || feedListBeen.size() == 0)
            return;
        // 判断当前的条目数是否大于传入的条目数
        int currentSize = items == null ? 0 : items.size();
        if (currentSize > 0 && items.get(currentSize - 1).getViewType() == 5) {
            // 有底部的footer View，则减去计数
            currentSize--;
        }
        // A full notifyDataSetChanged is requested when the list shrinks or starts empty, and
        // appendFeeds issues one otherwise as well. For example, 12 current items against 10 new
        // feeds gives a full refresh.
        boolean insert = currentSize > feedListBeen.size() ? true : false;
        // 如果加入的总feed数为0（一般是第一页，那就是表示新加入的为刷新动作，否则就是添加到尾部）
        if (currentSize == 0)
            insert = true;
        // clearFeedItems drops only FeedCommonExploreItem rows, which leaves the footer at the end
        // for appendFeeds to remove before adding the new page.
        clearFeedItems();
        appendFeeds(feedListBeen,insert);
    }

    /**
     * A null or empty ad list returns early, so an existing banner stays. Otherwise the ads become
     * one type-8 row at index 0, and insertItem first removes any earlier banner.
     */
    public void setAds(List<MyAdsBean> topAds,boolean notify) {
        if (null == topAds || topAds.size() <= 0) {
            return;
        }
        AdsExploreItem mActivityItem = new AdsExploreItem(topAds, 8);
        insertItem(mActivityItem, 8, 0, true,notify);
    }

    /**
     * 插入一个元素
     *
     * @param t             元素
     * @param elementType   元素的类型
     * @param position      插入的位置
     * @param whetherInsert true:插入到定位的位置上，否则为添加到队尾
     */
    private <Item extends BaseExploreItem> void insertItem(Item t, int elementType, int position, boolean whetherInsert,boolean notify) {
        // 先删除之前同类型的一个元素（为了防止多添加同样的元素进入list）
        removeByType(elementType, true);
        // The removeByType call above takes out just the first row of elementType, so calling
        // again replaces that row rather than adding a second one. Only the insertion itself is
        // reported when notify is true.
        if (items != null) {
            if (whetherInsert) {  // 要插入到指定位置
                // position must lie between 0 and items.size(), or List.add throws
                // IndexOutOfBoundsException; callers pass 0 or a position found by scanning items.
                items.add(position, t);
                if(notify){
                    notifyItemInserted(position);
                }
            } else {
                int start = items.size();
                items.add(t);
                int end = items.size();
                if(notify){
                    notifyItemRangeChanged(start, end);
                }

            }
        }
    }


    /**
     * 添加feed
     *
     * @param feed
     * @param insert true则整体刷新
     */

    private void appendFeeds(List<FeedItemBean> feed, boolean insert) {
        // A null list is recreated. Otherwise a footer at the end is dropped, so the new feeds
        // land after the previous ones and a fresh footer can go behind them.
        if (items == null) {
            items = new ArrayList<>();
        } else {
            int currentSize = items.size();
            if (currentSize > 0 && items.get(currentSize - 1).getViewType() == 5) {
                // 有底部的footer View，则移除
                items.remove(currentSize - 1);
            }
        }
        if (feed != null) {
            // Taken after the footer is gone, so it is the index the first new feed row will
            // occupy.
            startIndex = items.size();
            for (FeedItemBean item : feed) {
                // Each bean is wrapped with the view type chosen by getFeedType, which fixes its
                // holder as pendant, sport card or hot row.
                BaseExploreItem baseExploreItem = new FeedCommonExploreItem(item, getFeedType(item));
                items.add(baseExploreItem);
            }
            // 当有两条或者两条以上时再添加一个footer的view
            if (feed.size() > 1) {
                BaseExploreItem footItem = new BaseExploreItem(5);
                items.add(footItem);
            }
            // Counts the footer too. With 3 header rows and 10 feeds, startIndex is 3, the feeds
            // fill 3 to 12, the footer sits at 13 and endIndex is 14.
            endIndex = getItemCount();
        }
        Logger.info("tatatat>>>startIndex:", startIndex + ",>>>>endIndex:" + endIndex);
        // Always a full refresh, since the footer and cleared feeds were removed without
        // notification.
        notifyDataSetChanged();

    }

    /**
     * Appends a page of feeds after the existing ones. The old footer moves behind the new page
     * when the page has two or more feeds, and is removed when it has fewer.
     */
    public void addData(List<FeedItemBean> data) {
        appendFeeds(data, false);
    }

    /**
     * Matches by reference (==), not equals, and removes only the first match. It makes no notify
     * call, so a caller such as deleteCell reports the removal itself.
     */
    public void removeFeed(FeedItemBean item) {
        if (items == null || items.size() == 0)
            return;
        if (item == null) {
            return;
        }
        for (Iterator<BaseExploreItem> it = items.iterator(); it.hasNext(); ) {
            BaseExploreItem e = it.next();
            if (e instanceof FeedCommonExploreItem && ((FeedCommonExploreItem) e).getFeedItem() == item) {
                it.remove();
                break;
            }
        }
    }


    /**
     * Clears each feed row's bean reference before removing the row; header, banner, live and
     * footer rows remain. No notify is issued, and refreshData relies on the full refresh in
     * appendFeeds.
     */
    private void clearFeedItems() {
        if (items == null || items.size() == 0)
            return;
        for (Iterator<BaseExploreItem> it = items.iterator(); it.hasNext(); ) {
            BaseExploreItem e = it.next();
            if (e instanceof FeedCommonExploreItem) {
                ((FeedCommonExploreItem) e).setFeedItem(null);
                it.remove();
            }
        }
    }

    /**
     * Any footer is removed first without notification. A new one is then added only when at least
     * five rows remain, so a list of four rows ends with no footer; only the insertion is
     * notified.
     */
    public void addFooter() {
        removeFooter(false);
        if (items.size() >= 5) {
            BaseExploreItem item = new BaseExploreItem(5);
            items.add(item);
            notifyItemInserted(items.size() - 1);
        }
    }

    /**
     * Removes the first footer row. indexOf runs before it.remove(), so the notified position is
     * the row's index while it is still in the list.
     */
    public void removeFooter(boolean notify) {
        if (null == items) {
            return;
        }
        for (Iterator<BaseExploreItem> it = items.iterator(); it.hasNext(); ) {
            BaseExploreItem e = it.next();
            if (e.getViewType() == 5) {
                if(notify){
                    notifyItemRemoved(items.indexOf(e));
                }
                it.remove();
                break;
            }

        }
    }


    /**
     * A non-null list, even an empty one, places a type-9 row through insertItem, replacing any
     * earlier one. A null list removes the first live row without notification.
     */
    public void addLiveItems(List<LiveListItemBean> livePks,boolean notify) {

        if(null != livePks ){
            LiveListBean mActivityItem = new LiveListBean(livePks,9);
            int position = 0;
            if(null != items && items.size() > 0){
                //取第一个，如果是轮播，再取其后面的
                BaseExploreItem baseExploreItem = items.get(position);
                // The scan walks past leading banner rows, so [banner, moments, hot] gives
                // position 1. If every row is a banner, the loop stops at items.size() and the
                // strip is appended.
                while (baseExploreItem.getViewType() == 8){
                    position++;
                    if(position >= items.size()){
                        break;
                    }
                    baseExploreItem = items.get(position);
                }
            }
            insertItem(mActivityItem,9,position,true,notify);
        }else{
            //没有直播
            removeByType(9,true);
        }


    }

    /**
     * Rebuilds the moment, collection and topic sections at the front of items, in that order,
     * each present section taking the next index from 0. With moments and topics but no
     * collections, moments lands at 0 and topics at 1. Each section's old row is removed before
     * its new one is added, so a null or empty list drops that section, and the three flags follow
     * what was placed. When all three arguments are null, nothing changes. No notify is made here.
     */
    public void setHeaderItems(List<ActivityTag> topicActivities, List<FeedItemBean> moments, List<NewsDetailBean> collections) {
        if (topicActivities == null && moments == null && collections == null) {
            return;
        }
        // 先移除已有的moment条目
        removeMomentItem();
        //先放at the moment
        if (null != moments && moments.size() > 0) {
            MomentCommonExploreItem mActivityItem = new MomentCommonExploreItem(moments, 1);
            if (items != null) {
                // Index 0 puts the section ahead of any banner or live row already at the front; a
                // later setAds call moves the banner back to index 0.
                items.add(0, mActivityItem);
            } else {
                items = new ArrayList<>();
                items.add(mActivityItem);
            }
            hasMoments = true;
            //放Collection
            removeCollectionItem();
            if(null != collections && collections.size()>0){
                CollectionExploreItem mActivityItem2 = new CollectionExploreItem(collections,7);
                if (items != null) {
                    items.add(1, mActivityItem2);
                }
                hasCollections = true;
                // 放话题
                removeTopicItem();
                if (null != topicActivities && topicActivities.size() > 0) {
                    TopicExploreItem mActivityItem3 = new TopicExploreItem(topicActivities, 0);
                    items.add(2, mActivityItem3);
                    hasTopics = true;
                } else {
                    hasTopics = false;
                }
            }else{
                hasCollections = false;
                // 放话题
                removeTopicItem();
                if (null != topicActivities && topicActivities.size() > 0) {
                    TopicExploreItem mActivityItem3 = new TopicExploreItem(topicActivities, 0);
                    items.add(1, mActivityItem3);
                    hasTopics = true;
                } else {
                    hasTopics = false;
                }
            }
        } else {
            hasMoments = false;
            //放Collection
            removeCollectionItem();

            if(null != collections && collections.size()>0){
                hasCollections = true;
                CollectionExploreItem mActivityItem2 = new CollectionExploreItem(collections,7);
                if (items != null) {
                    items.add(0, mActivityItem2);
                } else {
                    items = new ArrayList<>();
                    items.add(mActivityItem2);
                }

                // 放话题
                removeTopicItem();
                if (null != topicActivities && topicActivities.size() > 0) {
                    TopicExploreItem mActivityItem3 = new TopicExploreItem(topicActivities, 0);
                    items.add(1, mActivityItem3);
                    hasTopics = true;
                } else {
                    hasTopics = false;
                }
            }else{
                hasCollections = false;

                // 放话题
                removeTopicItem();
                if (null != topicActivities && topicActivities.size() > 0) {
                    TopicExploreItem mActivityItem3 = new TopicExploreItem(topicActivities, 0);
                    if (items != null) {
                        items.add(0, mActivityItem3);
                    } else {
                        items = new ArrayList<>();
                        items.add(mActivityItem3);
                    }
                    hasTopics = true;
                } else {
                    hasTopics = false;
                }
            }

        }
    }

    /**
     * With isOnly true the loop stops at the first match; with false every row of the type is
     * removed. Neither case notifies.
     */
    private void removeByType(int type,boolean isOnly){
        if (items == null)
            return;

        for (Iterator<BaseExploreItem> it = items.iterator(); it.hasNext(); ) {
            BaseExploreItem e = it.next();
            if (e.getViewType() == type) {
                it.remove();
                if(isOnly){
                    break;
                }
            }
        }
    }

    /**
     * Requires both the class and type 0, and removes at most one row.
     */
    private void removeTopicItem() {
        if (items == null)
            return;

        for (Iterator<BaseExploreItem> it = items.iterator(); it.hasNext(); ) {
            BaseExploreItem e = it.next();
            if (e instanceof TopicExploreItem && e.getViewType() == 0) {
                it.remove();
                break;
            }
        }
    }

    /**
     * Same pattern as removeTopicItem, for the collection row of type 7.
     */
    private void removeCollectionItem() {
        if (items == null)
            return;

        for (Iterator<BaseExploreItem> it = items.iterator(); it.hasNext(); ) {
            BaseExploreItem e = it.next();
            if (e instanceof CollectionExploreItem && e.getViewType() == 7) {
                it.remove();
                break;
            }
        }
    }

    /**
     * Same pattern, for the moment row of type 1.
     */
    private void removeMomentItem() {
        if (items == null)
            return;

        for (Iterator<BaseExploreItem> it = items.iterator(); it.hasNext(); ) {
            BaseExploreItem e = it.next();
            if (e instanceof MomentCommonExploreItem && e.getViewType() == 1) {
                it.remove();
                break;
            }

        }
    }

    /**
     * Swaps the beans of the first type-1 row and notifies just that position, so the section
     * rebinds without a full refresh; with no moment row nothing happens. The cast relies on
     * type-1 rows being MomentCommonExploreItem, as setHeaderItems creates them.
     */
    public void updateMoments(List<FeedItemBean> moments) {
        if (items == null)
            return;

        // nextIndex is read before next(), so index is the position of e.
        for (ListIterator<BaseExploreItem> it = items.listIterator(); it.hasNext(); ) {
            int index = it.nextIndex();
            BaseExploreItem e = it.next();
            if (e.getViewType() == 1) {
                ((MomentCommonExploreItem) e).setFeedItems(moments);
                notifyItemChanged(index);
                break;
            }
        }
    }

    /**
     * Same as updateMoments, for the type-7 collection row, whose beans are replaced through
     * setNewsDetails.
     */
    public void updateCollections(List<NewsDetailBean> collections) {
        if (items == null)
            return;

        for (ListIterator<BaseExploreItem> it = items.listIterator(); it.hasNext(); ) {
            int index = it.nextIndex();
            BaseExploreItem e = it.next();
            if (e.getViewType() == 7) {
                ((CollectionExploreItem) e).setNewsDetails(collections);
                notifyItemChanged(index);
                break;
            }
        }
    }



    /**
     * Dispatches by holder class rather than by view type. The feed holders cast their item to
     * FeedCommonExploreItem, which holds because getFeedType assigns types 2, 3 and 4 only to feed
     * rows.
     */
    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadView) {
            // at the moment、话题或合集
            int viewType = getItemViewType(position);
            // All three section types bind the same way; HeadView.bind tells them apart by item
            // class.
            if(viewType  == 1){
                ((HeadView) holder).bind(items.get(position));
            }else if(viewType == 0){
                ((HeadView) holder).bind(items.get(position));
            }else if(viewType == 7){
                ((HeadView) holder).bind(items.get(position));
            }
        } else if (holder instanceof PendantViewHolder) {
            bindPendant((PendantViewHolder) holder, ((FeedCommonExploreItem) items.get(position)).getFeedItem(), position);
        } else if (holder instanceof HotView) {
            bindHot((HotView) holder, ((FeedCommonExploreItem) items.get(position)).getFeedItem(), position);
        } else if (holder instanceof SportFeedView) {
            bindSport((SportFeedView) holder, ((FeedCommonExploreItem) items.get(position)).getFeedItem(), position);
        } else if (holder instanceof BannerViewHolder) {
            // 不做处理
        } else if (holder instanceof BannerCusViewHolder) {
            //banner 轮播
            ((BannerCusViewHolder) holder).bindAds(items.get(position));
        } else if (holder instanceof RunLivePkHolder){
            // Each bind of a live row replaces the stored holder.
            runLivePkHolder = (RunLivePkHolder) holder;
            BaseExploreItem baseExploreItem = items.get(position);
            runLivePkHolder.bind(baseExploreItem);
        }

    }

    /**
     * Needs a normal bean with a non-null feed list. HotView.bind then also skips lists shorter
     * than three.
     */
    private void bindHot(HotView holder, FeedItemBean hotFeed, int position) {
        if (hotFeed == null || hotFeed.getNormalBean() == null)
            return;
        List<FeedItemBean> list = hotFeed.getNormalBean().getNormalFeedList();
        if (list == null)
            return;

        holder.bind(list, position);
    }

    /**
     * Fills a sport card from the feed's SportItemBean. A missing feed or sport returns early,
     * leaving the holder with whatever it showed before.
     */
    private void bindSport(SportFeedView holder, FeedItemBean sportFeed, int position) {
        if (sportFeed == null)
            return;
        if (sportFeed.getSport() == null)
            return;

        SportItemBean sport = sportFeed.getSport();
        String url = sport.getPic_long();
        // Requested at the full screen width and sportImageHeight, the same size the holder gives
        // its container.
        loadSportImage(holder.feedImage, url, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_XY, screenWidth, sportImageHeight);
        BlastUserInfo user = sportFeed.getUser();
        if (user != null) {
            loadUserAvatar(user.getAvatar(), holder.avatarImage, user);
            setNickName(user.getNick(), holder.nameView);
        }

        if (sport != null) {
            String distanceValue = CommonUtil.formatDistanceByUnit(context, sport.getTotal_length());
            String unit = CommonUtil.getDistanceUnitLabel(context);
            unit = unit.toUpperCase();
            // The value comes first, then a newline and the label, which setSportText relies on.
            // With a formatted distance of 5.20 and a unit label of km, the text is 5.20, a
            // newline, the Distance string and (KM).
            String distanceText = distanceValue + "\n" + context.getString(R.string.Distance) + "(" + unit + ")";
            setSportText(holder.distanceView, distanceValue, distanceText);

            // 时长
            String time = CommonUtil.formatElapsedHms(sport.getTotal_time());
            String timeText = time + "\n" + context.getString(R.string.duration);
            setSportText(holder.durationView, time, timeText);

            String avgValue = "";
            // Preference 0 formats the stored pace as it is. Any other value first divides it by
            // 0.62137, so a stored pace of 300 becomes 482.8, cast to 482.
            if (CommonUtil.getUnitPreference(context) == 0) {
                avgValue = CommonUtil.formatPaceMinSec(sport.getAverage_pace());
            } else {
                double mile = 0.62137;
                avgValue = CommonUtil.formatPaceMinSec((long) (sport.getAverage_pace() / mile));
            }
            String avgText = avgValue + "\n" + context.getString(R.string.avg_pace);
            setSportText(holder.avgView, avgValue, avgText);
        }
        // Stored so a click on the card can look up the item again.
        holder.setPosition(position);
    }

    /**
     * 设置运动数值与说明文字的样式
     */
    private void setSportText(TextView textView, String value, String text) {
        // value must be a prefix of text. Characters from 0 to value.length() get the large value
        // style, and the rest (newline and label) get the tips style. For 32:10, a newline and a
        // label, indexes 0 to 5 are the value and 5 to the end are the label.
        SpannableString spanStr = new SpannableString(text);
        int valueLength = value.length();
        int textLength = spanStr.length();
        // The typeface is loaded from assets on every call. The first span uses fontSpan, and the
        // second gets its own CustomFontSpan with the same face.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Runtopia00.ttf");
        CustomFontSpan fontSpan = new CustomFontSpan("Condensed", typeface);

        spanStr.setSpan(new TextAppearanceSpan(context, R.style.sportExploreDistanceStyle), 0, valueLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(fontSpan, 0, valueLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new TextAppearanceSpan(context, R.style.sportExploreDistanceTipsStyle), valueLength, textLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new CustomFontSpan("Condensed", typeface), valueLength, textLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spanStr, TextView.BufferType.SPANNABLE);
        textView.setLineSpacing(3, 1.0f);
    }

    /**
     * Shows a flat color placeholder, then loads the image at width by height. The url is stored
     * as the view tag, so onResourceReady skips setting the drawable when a recycled view has
     * since been tagged with another url.
     */
    private void loadSportImage(final ImageView imageView, String url, final ImageView.ScaleType scaleType, final ImageView.ScaleType errorType, int width, int height) {

        imageView.setImageResource(R.color.F4F4F5);
        imageView.setTag(url);

        GlideLoaderUtil.loadImageWithSize(url, imageView, context,
                width, height, new SimpleTarget<GlideDrawable>(width, height) {

                    @Override
                    public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        if (glideDrawable != null) {
                            imageView.setScaleType(scaleType);
                            String tag = (String) imageView.getTag();
                            if (TextUtils.equals(tag, url)) {
                                imageView.setImageDrawable(glideDrawable);
                            }

                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // Failure and load start both apply errorType, so placeholder and error
                        // drawables use that scale type.
                        imageView.setScaleType(errorType);
                        super.onLoadFailed(e, errorDrawable);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        imageView.setScaleType(errorType);
                        if (placeholder != null) {
                            imageView.setImageDrawable(placeholder);
                        }
                        super.onLoadStarted(placeholder);
                    }
                });
    }

    /**
     * Sets the rounded placeholder right away, then passes the url, placeholder and requested size
     * to loadRoundedImage.
     */
    public void loadHotImage(final RoundedImageView imageView, String url, final ImageView.ScaleType scaleType, final ImageView.ScaleType errorType, int width, int height) {

        imageView.setImageResource(R.drawable.bg_corner_radius_5_f4f4f5);
        GlideLoaderUtil.getInstance().loadRoundedImage(
                context,
                url,
                R.drawable.bg_corner_radius_5_f4f4f5,
                width, height,
                null,
                imageView);
    }

    /**
     * Uses only the first space-separated token of the avatar string, so a.jpg b loads a.jpg; a
     * null or empty avatar passes a null url. Gender comes from userBean, with 0x1 when userBean
     * is null.
     */
    public void loadUserAvatar(String avatar, final ImageView mSdvAva, BlastUserInfo userBean) {
        String url = null;
        Logger.debug("avatar", "url==" + avatar);
        if (avatar != null && !TextUtils.isEmpty(avatar)) {
            String[] spls = avatar.split(" ", -1);
            if (spls != null && spls.length > 0) {
                url = spls[0];
            }
        }
        Logger.debug("dddd", "mSdvAva=" + mSdvAva + " url=" + url);
        if (userBean != null) {
            CommonUtil.loadAvatarImage(userBean.getGender(), mSdvAva, url, context);
        } else {
            CommonUtil.loadAvatarImage(0x1, mSdvAva, url, context);
        }
    }

    /**
     * Carriage returns and line feeds become spaces so the name stays on one line. A null name
     * sets empty text, so a recycled view shows no earlier name.
     */
    public void setNickName(String name, TextView tvName) {
        if (name != null) {
            Logger.debug("name", "name len=" + name.length());
            name = name.replace("\r", " ").replace("\n", " ");
            tvName.setText(name);
        } else {
            tvName.setText("");
        }

    }

    /**
     * Skips a null bean. The pendant itself is not checked here, since getFeedType gives type 4
     * only when getPendant is non-null.
     */
    private void bindPendant(PendantViewHolder holder, final FeedItemBean feedItemBean, final int position) {
        if (feedItemBean == null)
            return;
        holder.bind(feedItemBean, position);
    }

    /**
     * 运动卡片加载
     */
    class SportFeedView extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout container;
        public View topView;
        public View bottomView;
        public ImageView feedImage;
        public ImageView avatarImage;
        public TextView nameView;
        public TextView distanceView;
        public TextView durationView;
        public TextView avgView;
        /**
         * Adapter position recorded by the last bind through setPosition; clicks use it to find
         * the item.
         */
        public int position;

        public SportFeedView(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.mExploreSportRLayout);
            topView = itemView.findViewById(R.id.mExploreSportTopV);
            bottomView = itemView.findViewById(R.id.mExploreSportBottomV);
            feedImage = (ImageView) itemView.findViewById(R.id.mExploreSportFeedIv);
            avatarImage = (ImageView) itemView.findViewById(R.id.mSportAvatarIv);
            nameView = (TextView) itemView.findViewById(R.id.mSportFeedNameTv);
            distanceView = (TextView) itemView.findViewById(R.id.mSportFeedDistanceTv);
            durationView = (TextView) itemView.findViewById(R.id.mSportFeedDurationTv);
            avgView = (TextView) itemView.findViewById(R.id.mSportFeedAvgTv);

            // The container is sized in code to screenWidth by sportImageHeight, using
            // LinearLayout params.
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(screenWidth, sportImageHeight);
            container.setLayoutParams(containerParams);
            container.setOnClickListener(this);
            // distance
            RelativeLayout.LayoutParams distanceParams = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
            // The three cards sit in a row along the bottom edge: distance, then duration to its
            // right, then average to the right of duration. The widths and margins add up to edge
            // + card + gap + card + gap + card + edge, which with 45, 320 and 15 px is 1080, the
            // full width.
            distanceParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            distanceParams.setMargins(edgeMargin, 0, gapMargin, 0);
            distanceView.setLayoutParams(distanceParams);
            // duration
            RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
            timeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            timeParams.addRule(RelativeLayout.RIGHT_OF, R.id.mSportFeedDistanceTv);
            timeParams.setMargins(0, 0, gapMargin, 0);
            durationView.setLayoutParams(timeParams);
            // avg
            RelativeLayout.LayoutParams avgParams = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
            avgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            avgParams.addRule(RelativeLayout.RIGHT_OF, R.id.mSportFeedDurationTv);
            avgParams.setMargins(0, 0, edgeMargin, 0);
            avgView.setLayoutParams(avgParams);
        }

        /**
         * Tracks the view, then opens the detail page for the row at the stored position; the cast
         * expects that row to be a feed row.
         */
        private void openDetail(int position) {
            trackEvent(context, "explore", "查看", "路线");
            FeedCommonExploreItem feedCommonExploreItem = (FeedCommonExploreItem) items.get(position);
            FeedDetailActivity.startWithBean(context, feedCommonExploreItem.getFeedItem(), false);

        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Only the container is registered with this listener, so every click it receives passes
         * the id check.
         */
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.mExploreSportRLayout) {
                openDetail(position);
            }
        }
    }

    /**
     * The item view is the BlastPendantView itself, created in onCreateViewHolder and given a
     * white background here; feedItem keeps the bean of the last bind.
     */
    class PendantViewHolder extends RecyclerView.ViewHolder {
        public BlastPendantView pendantView;
        public FeedItemBean feedItem;

        public PendantViewHolder(View itemView) {
            super(itemView);
            itemView.setBackgroundResource(R.color.white);
            pendantView = (BlastPendantView) itemView;
        }



        /**
         * Clears the picture and hides the bottom view before loading, then uses the small JPEG,
         * falling back to the full one when the small URL is empty. Each bind replaces the click
         * listener, which captures this bind's bean, pendant id and position.
         */
        public void bind(final FeedItemBean feedItem, final int position) {
            this.feedItem = feedItem;
            pendantView.setPic("");
            pendantView.hideBottomView();
            String smallPic = feedItem.getPendant().getPic_jpeg_small();
            final long id = feedItem.getPendant().getId();
            if (!TextUtils.isEmpty(smallPic)) {
                pendantView.setPic(smallPic);
            } else {
                String largePic = feedItem.getPendant().getPic_jpeg();
                pendantView.setPic(largePic);
            }
            pendantView.setOnPendantClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        // Close removes the cell through the adapter. A click on the picture
                        // tracks the pendant id and starts the intent built from its link, when
                        // there is a link and an intent comes back.
                        case R.id.mSdvPendantClose:
                            callDeleteCell(getOuter(), pendantView, feedItem, position);
                            break;
                        case R.id.mSdvPendantPic:
                            trackEvent(context, "发现页挂件", "点击", String.valueOf(id));
                            String jump = feedItem.getPendant().getPic_link();
                            if (!TextUtils.isEmpty(jump)) {
                                Intent intent = CommonUtil.buildIntentFromUrl(context, jump, null, "");
                                if (intent != null) {
                                    context.startActivity(intent);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            });

        }

        /**
         * Hands the listener the enclosing adapter for callDeleteCell.
         */
        final FeedExploreRecycleAdapter getOuter() {
            return FeedExploreRecycleAdapter.this;
        }

    }

    /**
     * Static bridge that lets the holder reach the private deleteCell on a given adapter.
     */
    static void callDeleteCell(FeedExploreRecycleAdapter outer, View view, FeedItemBean feedItemBean, int position) {
        outer.deleteCell(view, feedItemBean, position);
    }

    /**
     * Saves a close record for the pendant, keyed by user id and pendant id when a user is signed
     * in, or by pendant id alone otherwise. It then drops the feed row and notifies the position
     * captured when the holder was bound.
     */
    private void deleteCell(View view, FeedItemBean feedItemBean, int position) {
        Logger.info("deleteCell", ("position:" + position));
        UserPendantCloseInfo closeInfo = null;
        if (MyApplication.getUserInfo() != null) {
            Logger.info("deleteCell", (">>>>>" + feedItemBean.getPendant().getId()));
            closeInfo = new UserPendantCloseInfo(MyApplication.getUserInfo().getUser_id(), feedItemBean.getPendant().getId());
        }
        if (closeInfo == null) {
            closeInfo = new UserPendantCloseInfo(feedItemBean.getPendant().getId());
        }
        closeInfo.save();
        removeFeed(feedItemBean);
        Logger.info("deleteCell  6", ("position:" + position));
        notifyItemRemoved(position);
    }

    /**
     * A pendant takes precedence, so a bean with a pendant is type 4 whatever its show type. Show
     * type 1 or 2 gives the sport card, type 3. Every other bean becomes the hot row, type 2,
     * whether or not it has a normal feed list.
     */
    private int getFeedType(@NonNull FeedItemBean item) {
        if (item.getPendant() != null) {
            return 4;
        }
        if (item.getShow_type() == 1 || item.getShow_type() == 2) {
            // 显示运动
            return 3;
        } else if (item.getNormalBean() != null && item.getNormalBean().getNormalFeedList() != null) {
            // 热门
            return 2;
        } else {
            // 热门
            return 2;
        }
    }

    /**
     * Activity contexts send the event through their own trackAction; any other context uses the
     * analytics service from FlavorsProxy.
     */
    public void trackEvent(Context context, String... params) {
        if (context instanceof BaseCompatActivity) {
            ((BaseCompatActivity) context).trackAction(params);
        } else {
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(params);
        }
    }
    /**
     * Row of three rounded thumbnails with video icons, a new badge and a hot label. Its items
     * field shadows the adapter's items and holds the feeds bound to this row.
     */
    public class HotView extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RoundedImageView image1;
        public RoundedImageView image2;
        public RoundedImageView image3;
        public final LinearLayout imageLayout;

        public final ImageView newBadge;
        public final TextView hotLabel;
        public List<FeedItemBean> items;
        public View hotLayout;
        public View topView;

        public HotView(View itemView) {
            super(itemView);
            itemView.setBackgroundResource(R.color.white);
            imageLayout = (LinearLayout) itemView.findViewById(R.id.mImageLLayout);
            image1 = (RoundedImageView) itemView.findViewById(R.id.mMomentIV1);
            image2 = (RoundedImageView) itemView.findViewById(R.id.mMomentIV2);
            image3 = (RoundedImageView) itemView.findViewById(R.id.mMomentIV3);
            newBadge = (ImageView) itemView.findViewById(R.id.mMomentTvNew);
            hotLabel = (TextView) itemView.findViewById(R.id.mExploreTvHot);
            hotLayout = itemView.findViewById(R.id.mHotLl);
            topView = itemView.findViewById(R.id.mViewTop);

            image1.setOnClickListener(this);
            image2.setOnClickListener(this);
            image3.setOnClickListener(this);
            // videoIcons is declared at the end of the class, but its initializer runs before this
            // constructor body, so the array already exists here.
            videoIcons[0] = (ImageView) itemView.findViewById(R.id.mMomentIV1Video);
            videoIcons[1] = (ImageView) itemView.findViewById(R.id.mMomentIV2Video);
            videoIcons[2] = (ImageView) itemView.findViewById(R.id.mMomentIV3Video);
        }

        /**
         * Lists shorter than three are ignored and leave the row unchanged. A null entry among the
         * first three stops the bind before the markers and images are set.
         */
        public void bind(List<FeedItemBean> items, int position) {
            if (items == null || items.size() < 3)
                return;
            this.items = items;
            // 视频图标处理（只有show_type为4为视频）
            ImageView[] icons = videoIcons;
            for (int i = 0; i < 3; i++) {
                // Only show_type 4 shows the video icon; every other type hides it.
                if (icons[i] != null) {
                   if(items.get(i) == null) return;
                   if(((items.get(i)).getShow_type() == 4)){
                       icons[i].setVisibility(View.VISIBLE);
                   }else{
                       icons[i].setVisibility(View.GONE);
                   }

                    if (items.get(i).getShow_type() == 4) {
                        icons[i].setImageResource(R.drawable.video_icon);
                    }
                }
            }

            // The first hot row bound while needsHotRefresh is true claims hotPosition. That row
            // keeps the badge and label when it is bound again, and every other hot row hides
            // them.
            if (needsHotRefresh || hotPosition == position) {
                needsHotRefresh = false;
                hotPosition = position;
                newBadge.setVisibility(View.VISIBLE);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) imageLayout.getLayoutParams();
                imageLayout.setBackgroundResource(R.color.white);
                // The top margin is 12.5 dp in pixels only when hasRunLivePk is set and hasHotView
                // is not. hasRunLivePk is cleared right after, so later binds use 0 until another
                // live holder is created.
                layoutParams.setMargins(0, hasRunLivePk && !hasHotView ? CommonUtil.dpToPxRounded(MyApplication.getInstance(), 12.5f) : 0, 0, 0);
                hasRunLivePk = false;
                imageLayout.setLayoutParams(layoutParams);
                hotLabel.setVisibility(View.VISIBLE);
            } else {
                newBadge.setVisibility(View.GONE);
                hotLabel.setVisibility(View.GONE);
            }

            // The first hot row bound becomes hotIndex and keeps its top divider. After that
            // dividerPending is true, and each row at another position hides the divider.
            if (dividerPending && hotIndex != position) {
                topView.setVisibility(View.GONE);
            } else {
                hotIndex = position;
                dividerPending = true;
                topView.setVisibility(View.VISIBLE);
            }

            // Each thumbnail is requested as an imageSize square.
            loadHotImage(image1, items.get(0).getSmall_pic(), ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.FIT_XY, imageSize, imageSize);
            loadHotImage(image2, items.get(1).getSmall_pic(), ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.FIT_XY, imageSize, imageSize);
            loadHotImage(image3, items.get(2).getSmall_pic(), ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.FIT_XY, imageSize, imageSize);
        }

        /**
         * While the badge is showing, the first image opens the moment list instead of its feed;
         * the other two images always open their feed.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.mMomentIV1:
                    if (newBadge.getVisibility() == View.VISIBLE) {
                        MomentActivity.startActivity(context);
                    }else{
                        openItem(0);
                    }
                    break;
                case R.id.mMomentIV2:
                    openItem(1);
                    break;
                case R.id.mMomentIV3:
                    openItem(2);
                    break;
                default:
                    break;
            }
        }

        /**
         * Show types 5 and 6 are tracked as route plus image and type 0 as image. Other types open
         * the detail page without an event.
         */
        private void openItem(int position) {
            if(items.get(position) == null)return;
            if (items.get(position).getShow_type() == 5 || items.get(position).getShow_type() == 6) {
                trackEvent(context, "explore", "查看", "路线+图片");
            } else if (items.get(position).getShow_type() == 0) {
                trackEvent(context, "explore", "查看", "图片");
            }
            FeedDetailActivity.startWithBean(context, items.get(position), false);
        }

        /**
         * Filled in the constructor, with each index matching the thumbnail at the same index.
         */
        public ImageView[] videoIcons = new ImageView[3];
    }


    /**
     * Section row shared by moments, collections and topics. headerType is fixed at creation and
     * chooses between the horizontal list and the topic flow; clickType is set by bind and picks
     * the page the header opens.
     */
    class HeadView extends RecyclerView.ViewHolder implements View.OnClickListener {

        public int headerType = -1;
        public ConstraintLayout outerLayout;
        public View topView;
        public TextView titleView;
        public RecyclerView recyclerView;
        public ExploreScrollAdapter scrollAdapter;
        public final FlowLayout topicFlow;
        public TextView bottomView;
        public int clickType;

        public HeadView(View itemView, int type) {
            super(itemView);
            headerType = type;
            itemView.setBackgroundResource(R.color.white);
            outerLayout = (ConstraintLayout) itemView.findViewById(R.id.mExploreScrollOuterCLayout);
            topView = itemView.findViewById(R.id.mExploreScrollTopV);
            topView.setOnClickListener(this);
            titleView = (TextView) itemView.findViewById(R.id.mExploreScrollTitleTv);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.mExploreScrollRecyclerView);
            topicFlow = (FlowLayout) itemView.findViewById(R.id.topic_flow);
            bottomView = (TextView) itemView.findViewById(R.id.mExploreScrollBottomTv);

            // Topic holders never call initRecycler, so their scrollAdapter stays null, and bind
            // sends topic items to the flow layout instead.
            if (type == 0) {
                // 话题推荐
                recyclerView.setVisibility(View.GONE);
                topicFlow.setVisibility(View.VISIBLE);

            } else {
                recyclerView.setVisibility(View.VISIBLE);
                topicFlow.setVisibility(View.GONE);
                initRecycler();
            }

        }

        private void initRecycler() {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            scrollAdapter = new ExploreScrollAdapter(context);
            recyclerView.setAdapter(scrollAdapter);
            // SnapHelper.attachToRecyclerView throws IllegalStateException when an OnFlingListener
            // is already set, so the listener is cleared before the snap helper is attached.
            recyclerView.setOnFlingListener(null);
            OnlyFirstBottomItemDecoration itemDecoration = new OnlyFirstBottomItemDecoration(itemView.getResources().getDimensionPixelSize(R.dimen.common_6), OnlyFirstBottomItemDecoration.SpaceType.BOTTOM, 0);
            recyclerView.addItemDecoration(itemDecoration);
            StartPageSnapHelper startSnapHelper = new StartPageSnapHelper();
            startSnapHelper.attachToRecyclerView(recyclerView);
        }

        /**
         * Removes earlier chips, then inflates one chip per tag. Each tag object is stored on its
         * view so the click handler reads the right one. A null tag or empty name leaves that chip
         * with its inflated text.
         */
        private void bindTopics(BaseExploreItem item) {
            topicFlow.removeAllViews();
            TopicExploreItem topicExploreItem = (TopicExploreItem) item;
            int len = topicExploreItem.getTags().size();
            for (int i = 0; i < len; i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.explore_scroll_item_topic, null, false);
                TextView topicTv = (TextView) view.findViewById(R.id.mScrollTopicTv);
                final ActivityTag tag = topicExploreItem.getTags().get(i);
                topicTv.setTag(tag);
                topicTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityTag tag = (ActivityTag) view.getTag();
                        trackEvent(context, "explore", "话题卡片");
                        TopicDetailActivity.startActivity(context, tag);
                    }
                });
                if (tag != null && !TextUtils.isEmpty(tag.getTag_name())) {
                    // A tag named runs shows as #runs.
                    setTopicName(topicTv, "#" + tag.getTag_name());
                }
                topicFlow.addView(view);
            }
        }

        @Override
        public void onClick(View view) {
            // clickType 2 opens the topic list, 0 the moment list and 1 the collection page; the
            // first two also send a tracking event.
            if (view.getId() == R.id.mExploreScrollTopV) {
                if (clickType == 2) {
                    trackEvent(context, "explore", "查看全部话题按钮");
                    TopicListActivity.startActivity(context);
                } else if (clickType == 0) {
                    trackEvent(context, "explore", "查看全部at the moment按钮");
                    MomentActivity.startActivity(context);
                } else if (clickType == 1){
                    CollectionActivity.startActivity(context);
                }

            }
        }

        /**
         * The bottom view shows on collections only when there are neither moments nor topics, and
         * on moments only when there are no topics. On topics it is made visible when hasTopics is
         * set and otherwise left as it was. The flags come from the last setHeaderItems call.
         */
        public void bind(BaseExploreItem item) {
            if (item instanceof CollectionExploreItem) {
                clickType = 1;
                titleView.setText(R.string.Collections);
                if(hasMoments || hasTopics){
                    bottomView.setVisibility(View.GONE);
                }else{
                    bottomView.setVisibility(View.VISIBLE);
                }

                // Collection and moment holders are built with a type other than 0, so their
                // scrollAdapter exists here.
                scrollAdapter.setExploreItem(item);
            } else if (item instanceof MomentCommonExploreItem) {
                clickType = 0;
                titleView.setText(R.string.At_the_moment);
                if (hasTopics) {
                    bottomView.setVisibility(View.GONE);
                } else {
                    bottomView.setVisibility(View.VISIBLE);
                }
                scrollAdapter.setExploreItem(item);
            } else if (item instanceof TopicExploreItem) {
                clickType = 2;
                titleView.setText(R.string.Find_a_topic);
                if (hasTopics) {
                    bottomView.setVisibility(View.VISIBLE);
                }
                bindTopics(item);

            }
        }

        /**
         * Same line-break cleanup as setNickName, applied to the #-prefixed topic name.
         */
        private void setTopicName(TextView tvTopic, String name) {
            if (name != null) {
                Logger.debug("MomentViewHolder setName", "name len=" + name.length());
                name = name.replace("\r", " ").replace("\n", " ");
                tvTopic.setText(name);
            } else {
                tvTopic.setText("");
            }
        }

        /**
         * 从recycler中移除加入俱乐部推荐
         *
         * @param position
         * @param clubEventBean
         */
        public void removeClubEvent(int position, ClubEventBean clubEventBean) {
            // Holders built for topics have no scrollAdapter, so the call is skipped for them.
            if (scrollAdapter != null)
                scrollAdapter.removeClubEvent(position, clubEventBean);
        }
    }

    /**
     * Holder for the footer row, which onBindViewHolder never binds.
     */
    public class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Reuses the section layout with the title text and arrow hidden and the title icon and
     * challenge text shown, and lists live PK entries in a horizontal RecyclerView.
     */
    private class RunLivePkHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout layout;
        public View topView;
        public TextView titleView;
        public ImageView titleIcon;
        public RecyclerView recyclerView;
        public TextView bottomView;
        public RunLivePkAdapter adapter;
        public final TextView arrowView;
        public TextView challengeView;

        public RunLivePkHolder(View itemView) {
            super(itemView);
            itemView.setBackgroundResource(R.color.white);
            layout = (ConstraintLayout) itemView.findViewById(R.id.mExploreScrollOuterCLayout);
            topView = itemView.findViewById(R.id.mExploreScrollTopV);
            titleView = (TextView) itemView.findViewById(R.id.mExploreScrollTitleTv);
            titleIcon = (ImageView) itemView.findViewById(R.id.mExploreScrollTitleIv);
            titleIcon.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            arrowView = (TextView) itemView.findViewById(R.id.mExploreScrollArrowTv);
            arrowView.setVisibility(View.GONE);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.mExploreScrollRecyclerView);
            bottomView = (TextView) itemView.findViewById(R.id.mExploreScrollBottomTv);
            challengeView = (TextView) itemView.findViewById(R.id.mExploreChallenge);
            challengeView.setVisibility(View.VISIBLE);
            setupRecycler();
        }

        private void setupRecycler() {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new RunLivePkAdapter(context);
            recyclerView.setAdapter(adapter);
            // Cleared before the snap helper is attached, for the same reason as in
            // HeadView.initRecycler.
            recyclerView.setOnFlingListener(null);
            OnlyFirstBottomItemDecoration itemDecoration = new OnlyFirstBottomItemDecoration(itemView.getResources().getDimensionPixelSize(R.dimen.common_6), OnlyFirstBottomItemDecoration.SpaceType.BOTTOM, 0);
            recyclerView.addItemDecoration(itemDecoration);
            StartPageSnapHelper startSnapHelper = new StartPageSnapHelper();
            startSnapHelper.attachToRecyclerView(recyclerView);

        }

        public void bind(BaseExploreItem liveListBean) {
            // Items other than LiveListBean leave the inner list as it was.
            if(liveListBean instanceof LiveListBean){
                adapter.setExploreData(liveListBean);
            }
        }
    }
}
