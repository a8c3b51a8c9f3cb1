/*
 * Holds a mixed feed list for a RecyclerView in which each row is a BaseItem whose integer type
 * chooses the view holder. The rows can be feed posts, a pendant row, a recommended-friends card,
 * an activity-tag row or a footer. Posts come in through addFeedItems, refreshData,
 * prependFeedItem and insertFeedItem, which wrap each FeedItemBean in a FeedCommonItem typed by
 * getFeedItemType. showRecommendUsers and showActivityTags splice cards in at friendIndex and
 * activityTagIndex. The update methods search items by local id, server feed id or user id, change
 * the bean in place and then notify the position they found or refresh the whole list.
 * onBindViewHolder copies adapter-wide settings onto feed holders on every bind, and getListItem
 * and updateFeedFollow need setRecyclerView to have been called first.
 */
package net.tortara.runtopia.app.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elmetra.videolist.visibility.items.ListItem;
import com.elmetra.videolist.visibility.scroll.ItemsProvider;
import com.facebook.CallbackManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import net.tortara.runtopia.app.feed.FeedDetailActivity;
import net.tortara.runtopia.app.feed.TopicDetailActivity;
import net.tortara.runtopia.app.feed.holder.BaseCommonViewHolder;
import net.tortara.runtopia.app.feed.holder.FeedCommonViewHolder;
import net.tortara.runtopia.app.feed.holder.FootCommonViewHolder;
import net.tortara.runtopia.app.feed.holder.FriendCommonViewHolder;
import net.tortara.runtopia.app.feed.holder.MedalViewHolder;
import net.tortara.runtopia.app.feed.holder.PicRunViewHolder;
import net.tortara.runtopia.app.feed.holder.PicViewHolder;
import net.tortara.runtopia.app.feed.holder.SportViewHolder;
import net.tortara.runtopia.app.feed.holder.VideoCommonViewHolder;
import net.tortara.runtopia.app.feed.items.ActivityTagItem;
import net.tortara.runtopia.app.feed.items.BaseItem;
import net.tortara.runtopia.app.feed.items.FeedCommonItem;
import net.tortara.runtopia.app.feed.items.FriendCommonItem;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.feed.view.FeedCommonView;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.model.BlastUserInfo;
import net.tortara.runtopia.lib.model.RecommendUser;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.UserPendantCloseInfo;
import net.tortara.runtopia.lib.model.tag.ActivityTag;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.BlastPendantView;
import net.tortara.runtopia.lib.view.hashtag.HashTagHelper;

/**
 * Implements ItemsProvider so a caller can count rows and fetch the holder bound at a position as
 * a ListItem, and DataHandleInterface so callers can add, refresh and remove rows and manage the
 * footer through one interface.
 */
public class FeedFlowRecycleAdapter extends RecyclerView.Adapter<BaseCommonViewHolder> implements ItemsProvider, DataHandleInterface<FeedItemBean> {
    public static final String TAG = "net.tortara.runtopia.app.feed.adapter.FeedFlowRecycleAdapter";
    public Context context;
    public RecyclerView recyclerView;
    /**
     * The single backing list: every position passed to a notify call is an index into it, and the
     * row type stored in each item is what getItemViewType returns.
     */
    public List<BaseItem> items = new ArrayList<>();
    /**
     * Last list handed to showRecommendUsers, setRecommendUsers or updateRecommendUsers; the
     * friend card keeps its own list inside its FriendCommonItem.
     */
    public List<RecommendUser> recommendUsers;
    public boolean isShowImage = true;
    public boolean mShowPendant = false;
    public boolean isNeedAnim = true;
    public boolean mIsAtMoment = false; // 是否显示at动态
    /**
     * Set by addFeedItems to the row count before a batch is appended; for example 10 rows plus a
     * batch of 5 on a first page gives startIndex 10 and, with the footer, endIndex 16.
     */
    public int startIndex = 0; // 数据的开始载入位置
    public int endIndex = 0; // 数据的最后
    public int pageFlag ;
    /**
     * Side length in pixels of the square image on tag rows; the main constructor replaces the
     * default of 100 with the common_90 dimension, while the two-argument constructor keeps 100.
     */
    public int pendantSize = 100;
    /**
     * Row index at which showRecommendUsers inserts the friend card and which updateRecommendUsers
     * notifies as changed.
     */
    public int friendIndex = 4;
    public int activityTagIndex = 2;
    /**
     * Captured once at construction from the logged-in user and handed to each feed holder on
     * bind.
     */
    public long userId;
    public CallbackManager callbackManager;
    public ICallBack callback;
    /**
     * Last FriendCommonViewHolder that onCreateViewHolder built; updateFriendFollow redraws single
     * users through it.
     */
    public FriendCommonViewHolder friendViewHolder;
    public HashTagHelper.OnHashTopClickListener hashTopClickListener;
    public String tagName;
    /**
     * MyApplication.getUserInfo() must return a user here, because its id is read without a null
     * check.
     */
    public FeedFlowRecycleAdapter(Context context, int pageFlag, ICallBack callback, CallbackManager callbackManager, boolean mShowPendant,boolean isAtMoment) {
        this.context = context;
        this.mShowPendant = mShowPendant;
        this.pageFlag = pageFlag;
        this.callback = callback;
        this.callbackManager = callbackManager;
        this.mIsAtMoment = isAtMoment;
        this.pendantSize = this.context.getResources().getDimensionPixelOffset(net.tortara.R.dimen.common_90);
        this.userId = MyApplication.getUserInfo().getUser_id();
    }

    public FeedFlowRecycleAdapter(Context context, int pageFlag, ICallBack callback, CallbackManager callbackManager, boolean mShowPendant,boolean isAtMoment,String tagName) {
        this(context, pageFlag, callback, callbackManager, mShowPendant, isAtMoment);
        this.tagName = tagName;
    }

    public FeedFlowRecycleAdapter(RecyclerView recyclerView, Context context, int pageFlag, ICallBack callback, CallbackManager callbackManager, boolean mShowPendant,boolean isAtMoment) {
        this(context, pageFlag, callback, callbackManager, mShowPendant,isAtMoment);
        setRecyclerView(recyclerView);
    }

    /**
     * Leaves pageFlag at 0, callback and callbackManager null, userId 0 and pendantSize at 100.
     */
    public FeedFlowRecycleAdapter(RecyclerView recyclerView, Context context) {
        this.context = context;
        setRecyclerView(recyclerView);
    }

    public FeedFlowRecycleAdapter(RecyclerView recyclerView, Context context, int pageFlag, ICallBack callback, CallbackManager callbackManager, boolean mShowPendant,boolean isAtMoment,String tagName) {
        this(recyclerView,context,pageFlag,callback,callbackManager,mShowPendant,isAtMoment);
        this.tagName = tagName;
    }

    @Override
    public BaseCommonViewHolder<? extends BaseItem> onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        BaseCommonViewHolder baseCommonViewHolder = null;
        if (viewType == 3) {
            baseCommonViewHolder = new PicViewHolder(new FeedCommonView(context));
        } else if (viewType == 15 || viewType == 16) {
            baseCommonViewHolder = new PicRunViewHolder(new FeedCommonView(context));
        } else if (viewType == 7 || viewType == 8) {
            baseCommonViewHolder = new SportViewHolder(new FeedCommonView(context));
        } else if (viewType == 9) {
            baseCommonViewHolder = new MedalViewHolder(new FeedCommonView(context));
        } else if (viewType == 17) {
            baseCommonViewHolder = new EmptyHolder(new View(context));
        } else if (viewType == 2) {
            baseCommonViewHolder = new PendantViewHolder(new BlastPendantView(context));
        } else if (viewType == 10) {
            baseCommonViewHolder = new FootCommonViewHolder(LayoutInflater.from(context).inflate(net.tortara.R.layout.item_foot, viewGroup, false));
        } else if (viewType == 12) {
            // Kept in a field so follow changes can update single users on the card without
            // rebinding it.
            friendViewHolder = new FriendCommonViewHolder(LayoutInflater.from(context).inflate(net.tortara.R.layout.flow_scroll_item, viewGroup, false));
            baseCommonViewHolder = friendViewHolder;
        } else if (viewType == 11) {
            baseCommonViewHolder = new VideoCommonViewHolder(new FeedCommonView(context));
        }
        return baseCommonViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseCommonViewHolder baseCommonViewHolder, int position) {
        // The settings are copied on every bind, so calls such as setShowImage or setNeedAnim take
        // effect for rows bound afterwards, not for rows already on screen.
        if (baseCommonViewHolder instanceof FeedCommonViewHolder) {
            FeedCommonViewHolder pdcCommonViewHolder = (FeedCommonViewHolder) baseCommonViewHolder;
            pdcCommonViewHolder.isNeedAnim = isNeedAnim;
            pdcCommonViewHolder.mIsAtMoment = mIsAtMoment;
            pdcCommonViewHolder.mIsShowImage = isShowImage;
            pdcCommonViewHolder.mCallbackManager = callbackManager;
            pdcCommonViewHolder.mDelete = callback;
            pdcCommonViewHolder.mPageFlag = pageFlag;
            pdcCommonViewHolder.mTopListener = this.hashTopClickListener;
            pdcCommonViewHolder.mTagName = tagName;
            pdcCommonViewHolder.mUserId = userId;
        }
        // The holder receives the item at this position, so the holder chosen for a type must
        // accept that item's subclass.
        baseCommonViewHolder.onBind(position, items.get(position));
    }

    @Override
    public void onViewDetachedFromWindow(BaseCommonViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Static accessor used by the inner holders to reach the adapter's context.
     */
    public static Context getContext(FeedFlowRecycleAdapter adapter) {
        return adapter.context;
    }

    public void setShowImage(boolean show) {
        this.isShowImage = show;
    }

    public void setNeedAnim(boolean isNeedAnim) {
        this.isNeedAnim = isNeedAnim;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is fixed when the item is created, for example by getFeedItemType, and does not
        // follow later changes to the bean.
        return items.get(position).getType();
    }

    /**
     * A bean with a pendant becomes type 2 whatever its show_type is. Otherwise show_type 0 gives
     * 3, 1 gives 8, 2 gives 7, both 3 and 7 give 9, 4 gives 11, 5 gives 15 and 6 gives 16. Any
     * other show_type falls back to 3, the picture holder.
     */
    private int getFeedItemType(@NonNull FeedItemBean feedItem) {
        if (feedItem.getPendant() != null) {
            return 2;
        } else if (feedItem.getShow_type() == 0) {
            return 3;
        } else if (feedItem.getShow_type() == 1) {
            return 8;
        } else if (feedItem.getShow_type() == 2) {
            return 7;
        } else if (feedItem.getShow_type() == 3) {
            return 9;
        }  else if (feedItem.getShow_type() == 7) {
            return 9;
        }  else if (feedItem.getShow_type() == 4) {
            return 11;
        } else if (feedItem.getShow_type() == 5) {
            return 15;
        } else if (feedItem.getShow_type() == 6) {
            return 16;
        }
        return 3;
    }

    /**
     * Opens the detail screen for this feed, passing its server feed id as blastId and whether to
     * start in reply mode.
     */
    private void openFeedDetail(FeedItemBean feed, boolean reply) {
        Intent intent = new Intent(context, FeedDetailActivity.class);
        intent.putExtra("blastId", feed.getFeed_id());
        intent.putExtra("isReply", reply);
        CommonUtil.startActivityWithIntent(context, intent);
    }

    // 折叠动画：高度逐渐收缩到0后隐藏
    private void collapseView(final View view, Animation.AnimationListener listener) {
        // Height is read once, before the animation starts, so the view must already have been
        // measured.
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame hides the view instead of setting a height of 0, so it takes up
                // no space afterwards.
                if (interpolatedTime == 1.0F) {
                    view.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    // Height shrinks linearly in the interpolated time; with an initial height of
                    // 200 and t = 0.25 it becomes 150.
                    layoutParams.height = (int) (initialHeight - initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the animation framework that layout bounds change on each frame, so the
                // parent re-lays out as the height shrinks.
                return true;
            }
        };
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(400L);
        view.startAnimation(animation);
    }
// 插入给定位置的数据

    public void insertFeedItem(int pos, FeedItemBean feedItem) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (pos >= 0) {
            FeedCommonItem feedCommonItem = new FeedCommonItem(feedItem,
                    getFeedItemType(feedItem));
            items.add(pos, feedCommonItem);
        }
        notifyItemInserted(pos);
    }

    public void showRecommendUsers(@Nullable List<RecommendUser> recommendUsers) {
        if (items == null) {
            items = new ArrayList<>();
        }

        // Any previous friend card is dropped first and its removal announced (it pairs with the
        // insert below), so at most one exists. With null users the old card is dropped and
        // nothing is inserted.
        removeFriendItem(true);
        // With fewer rows than friendIndex the method returns before storing the users. For
        // example, with friendIndex 4 and 3 rows, no card appears and the recommendUsers field is
        // unchanged.
        if (items.size() < friendIndex) {
            return;
        }

        this.recommendUsers = recommendUsers;
        if (recommendUsers != null) {
            if (friendIndex >= 0) {
                // Type 12 makes onCreateViewHolder build a FriendCommonViewHolder for this card.
                FriendCommonItem item = new FriendCommonItem(recommendUsers, 12);
                items.add(friendIndex, item);

            }
            notifyItemInserted(friendIndex);
        }
    }

    /**
     * Stores the list only; no row is added, changed or notified.
     */
    public void setRecommendUsers(@Nullable List<RecommendUser> recommendUsers) {
        this.recommendUsers = recommendUsers;

    }

    /**
     * Non-empty users only redraw the row at friendIndex, which assumes the card sits there; the
     * card's own list is not replaced here. A null or empty list removes the card with an animated
     * removal.
     */
    public void updateRecommendUsers(@Nullable List<RecommendUser> recommendUsers) {
        this.recommendUsers = recommendUsers;
        if ((this.recommendUsers != null) && (this.recommendUsers.size() > 0)) {
            notifyItemChanged(friendIndex);
        } else {
            removeFriendItem(true);
        }
    }

    /**
     * 显示活动标签
     * @param tags
     */
    public void showActivityTags(@Nullable List<ActivityTag> tags) {
        if(items == null) {
            items = new ArrayList<>();
        }
        // Old tag rows are removed before the new row goes in; a removal triggers a full redraw.
        // activityTagIndex must not exceed the list size, or add throws.
        int oldSize = items.size();
        removeActivityTags();
        // removeActivityTags returns nothing, so a change in size is how this method learns
        // whether any tag row went away.
        boolean removed = items.size() != oldSize;
        if(tags != null) {
            // Type 17 is what removeActivityTags looks for when it clears these rows later.
            ActivityTagItem item = new ActivityTagItem(tags,17);
            items.add(this.activityTagIndex,item);
        }
        if (removed) {
            notifyDataSetChanged();
        } else if (tags != null) {
            notifyItemInserted(this.activityTagIndex);
        }
    }
// 添加items

    public void addFeedItems(List<FeedItemBean> feedItems, boolean movePos, boolean append) {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            removeFooter(false);
        }
        if ((feedItems != null)) {
            startIndex = items.size();
            for (FeedItemBean feedItem : feedItems) {
                FeedCommonItem feedCommonItem = new FeedCommonItem(feedItem,
                        getFeedItemType(feedItem));
                items.add(feedCommonItem);
            }
            if(!append) {
                if(feedItems.size() >= 4) {
                    BaseItem item = new BaseItem(10);
                    items.add(item);
                }
            }else {
                if(feedItems.size()>=1) {
                    BaseItem item = new BaseItem(10);
                    items.add(item);
                }
            }
            // Includes the footer when one was added.
            endIndex = getItemCount();
        }
        Logger.error("tatatat>>>startIndex:",startIndex+",>>>>endIndex:"+endIndex);
        // Always a full refresh, since rows may have been removed or added without notification.
        notifyDataSetChanged();
    }

    public void appendFeedItems(List<FeedItemBean> feedItems) {
        // append = true, so any non-empty page adds a footer.
        addFeedItems(feedItems,false,true);
    }

    @Override
    public void addData(List<FeedItemBean> feedItemBean) {
        // append = false, so the footer appears only for batches of 4 or more.
        addFeedItems(feedItemBean, false,false);
    }
    // 更新数据

    @Override
    public void refreshData(List<FeedItemBean> feedItemBean) {
        // A null or empty list returns at once, so existing rows stay as they are.
        if (feedItemBean == null || feedItemBean.size() == 0) {
            return;
        }
        // Counts the current rows minus a trailing footer, to compare with the new batch size.
        int size = items == null ? 0 : items.size();

        if (size > 0) {
            if (items.get(size - 1).getType() == 10) {
                size--;
            }
        }
        boolean movePos = size > feedItemBean.size();
        // Only FeedCommonItem rows are removed, which includes pendant rows, so the friend card
        // and tag rows keep their place ahead of the new posts. For example, 6 posts with a friend
        // card at index 4 and a footer, refreshed with 5 beans, end as the friend card at 0, then
        // 5 posts and a footer.
        clearFeedItems();
        addFeedItems(feedItemBean, movePos,false);
    }

    /**
     * 调整活动标签
     */
    public void removeActivityTags() {
        // Removes every ActivityTagItem of type 17 without notifying; the caller has to notify the
        // view.
        if(items == null) {
            return;
        }

        Iterator<BaseItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            BaseItem item = iterator.next();
            if((item instanceof ActivityTagItem)&&(item.getType() == 17)) {
                iterator.remove();
            }
        }
    }

    //移除底部节点
    @Override
    public void removeFooter(boolean anim) {
        if (items == null) {
            return;
        }
        Iterator<BaseItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            BaseItem item = iterator.next();
            if (item.getType() != 10) {
                continue;
            }
            if (anim) {
                notifyItemRemoved(items.size() - 1);
            }
            iterator.remove();
            break;
        }
    }

    /**
     * add Footer
     */
    @Override
    public void addFooter(){
        removeFooter(false);
        if (items.size()>=5) {
            BaseItem item = new BaseItem(10);
            items.add(item);
            notifyItemInserted(items.size() - 1);
        }
    }
    /**
     * Stops at the first FriendCommonItem whether or not its type is 12. The index is read before
     * next() so the notified position is the row about to be removed.
     */
    public void removeFriendItem(boolean anim) {
        if (items == null) {
            return;
        }
        ListIterator<BaseItem> it = items.listIterator();
        while (it.hasNext()) {
            int pos = it.nextIndex();
            BaseItem item = it.next();
            if (!(item instanceof FriendCommonItem))
                continue;
            if (item.getType() == 12) {
                if (anim) {
                    notifyItemRemoved(pos);
                }
                it.remove();
            }
            break;
        }
    }

    /**
     * Matches by reference rather than equals and removes at most one row. It does not notify, so
     * the caller must.
     */
    public void removeFeedItem(FeedItemBean feedItem) {
        if (items == null|| items.size() == 0 ||  feedItem == null) {
            return;
        }

        Iterator<BaseItem> it = items.iterator();
        while (it.hasNext()) {
            BaseItem item = it.next();
            if (!(item instanceof FeedCommonItem))
                continue;
            if (((FeedCommonItem) item).getFeedItem() == feedItem) {
                it.remove();
                break;
            }
        }
    }

    /**
     * Static bridge that PendantViewHolder uses to reach the adapter's private removePendant.
     */
    public static void removePendant(FeedFlowRecycleAdapter adapter, View pendantView, FeedItemBean feedItem, int pos) {
        adapter.removePendant(pendantView, feedItem, pos);
    }

    /**
     * Records an analytics event, then saves a close record for the pendant id, keyed to the user
     * id when someone is logged in and without it otherwise. The row is then removed and its
     * removal announced. feedItem must carry a pendant, because its id is read directly.
     */
    private void removePendant(View pendantView,FeedItemBean feedItem,int pos){
        trackEvent(context,"feed动态", "广告位挂件关闭");
        UserPendantCloseInfo userPendantCloseInfo = null;
        if(MyApplication.getUserInfo()!=null){
            Logger.error("deleteCell",">>>>>"+feedItem.getPendant().getId());
            userPendantCloseInfo = new UserPendantCloseInfo(MyApplication.getUserInfo().getUser_id(), feedItem.getPendant().getId());
        }
        if(userPendantCloseInfo == null){
            userPendantCloseInfo = new UserPendantCloseInfo(feedItem.getPendant().getId());
        }
        userPendantCloseInfo.save();
        removeFeedItem(feedItem);
        // pos is the pendant row's adapter position at the time of the close.
        notifyItemRemoved(pos);
    }

    @Override
    public void removeItemData(final FeedItemBean feedItem) {
        if (items == null|| items.size() == 0) {
            return;
        }
        ListIterator<BaseItem> it = items.listIterator();
        while (it.hasNext()) {
            int pos = it.nextIndex();
            BaseItem item = it.next();
            if (!(item instanceof FeedCommonItem))
                continue;
            if ((((FeedCommonItem) item).getFeedItem() != null) && ((FeedCommonItem) item).getFeedItem().equals(feedItem)) {
                notifyItemRemoved(pos);
                it.remove();
                ToastUtils.showResourceToast(context, net.tortara.R.string.delete_suc);
                break;
            }
        }
    }

    /**
     * Inserts at the top, or starts a new list when items is null.
     */
    public void prependFeedItem(FeedItemBean feedItem) {
        if (items != null) {
            Logger.debug("添加","长度："+items.size());
        }
        if(items != null) {
            FeedCommonItem feedCommonItem = new FeedCommonItem(feedItem, getFeedItemType(feedItem));
            items.add(0, feedCommonItem);
        }else {
            items = new ArrayList<>();
            FeedCommonItem feedCommonItem = new FeedCommonItem(feedItem, getFeedItemType(feedItem));
            items.add(feedCommonItem);
        }
        Logger.debug("添加","添加之后长度："+items.size());
        notifyItemInserted(0);
        // Every row's index shifts by one, and holders receive their position in onBind, so the
        // whole range is marked changed after the insert.
        notifyItemRangeChanged(0,items.size());
    }

    /**
     * Each removed row's bean reference is cleared first. Friend, tag and footer rows stay, and
     * nothing is notified.
     */
    private void clearFeedItems() {
        if (items != null && items.size() != 0) {
            Iterator<BaseItem> it = items.iterator();
            while (it.hasNext()) {
                BaseItem item = it.next();
                if (item instanceof FeedCommonItem) {
                    ((FeedCommonItem) item).setFeedItem(null);
                    it.remove();
                }
            }
        }
    }

    public void clearData() {
        // Rows are cleared only when no post has a user. If any post has a user, every row is
        // kept, but the view is still fully refreshed.
        if (isFeedEmpty()) {
            if (items != null) {
                items.clear();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying the view.
     */
    public void clearItems() {
        if (items != null) {
            items.clear();
        }
    }

    /**
     * Same value as getItemCount, footer and cards included.
     */
    public int getSize(){
        return items.size();
    }

    /**
     * Builds a new list of the non-null beans in row order; pendant rows count too, since they are
     * also FeedCommonItem rows.
     */
    public List<FeedItemBean> getFeedItems() {
        List<FeedItemBean> feedItems = new ArrayList<>();
        for (BaseItem item : items) {
            if (item instanceof FeedCommonItem) {
                FeedItemBean feedItem = ((FeedCommonItem) item).getFeedItem();
                if (feedItem != null) {
                    feedItems.add(feedItem);
                }
            }
        }
        return feedItems;
    }

    /**
     * 设置列表空洞处显示好友推荐的tag
     * @param index
     */
    public void setFriendIndex(int index){
        this.friendIndex = index;
    }

    public void setHashTopClickListener(HashTagHelper.OnHashTopClickListener hashTopClickListener){
        this.hashTopClickListener = hashTopClickListener;
    }

    //user 断言

    public boolean isFeedEmpty() {
        if (items == null) {
            return true;
        }
        Iterator<BaseItem> it = items.iterator();
        while (it.hasNext()) {
            BaseItem item = it.next();
            if (item instanceof FeedCommonItem) {
                FeedItemBean feedItem = ((FeedCommonItem) item).getFeedItem();
                if ((feedItem != null) && (feedItem.getUser() != null)) {
                    return false;
                }
            }
        }
        return true;
    }

    // 更新follow

    public void updateFollowState(long user_id, boolean isFollow) {
        updateFeedFollow(user_id, isFollow);
        updateFriendFollow(user_id, isFollow ? 1 : 0);
    }

    /**
     * Following only sets the flag on matching posts. Unfollowing also removes every post by that
     * user; for example, 3 posts by user 42 among 10 rows leave 7 rows. One full refresh follows
     * when anything matched.
     */
    public void applyFollowChange(long user_id, boolean isFollow) {
        boolean dataChanged = false;
        if (items == null) {
            return;
        }
        Iterator<BaseItem> it = items.iterator();
        while (it.hasNext()) {
            BaseItem item = it.next();
            if (item instanceof FeedCommonItem) {
                FeedItemBean feedItem = ((FeedCommonItem) item).getFeedItem();
                if (feedItem == null) {
                    return;
                }
                BlastUserInfo user = feedItem.getUser();
                if ((user != null) && (user.getUser_id() == user_id)) {
                    feedItem.setIs_followed(isFollow);
                    Logger.debug("follow", "更新关系");
                    dataChanged = true;
                    if (!isFollow) {
                        it.remove();
                    }
                }
            }
        }
        updateFriendFollow(user_id, isFollow ? 1 : 0);
        if (dataChanged) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int listItemSize() {
        return getItemCount();
    }

    @Override
    public ListItem getListItem(int pos) {
        // Returns null when no RecyclerView was set, when no holder is bound at pos, or when the
        // holder is not a ListItem.
        if (recyclerView != null) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(pos);
            if (holder instanceof ListItem) {
                return (ListItem) holder;
            }
        }
        return null;
    }

    /**
     * Does nothing unless setRecyclerView was called. Every post by the user gets the new flag,
     * its holder is redrawn through update(1) if bound, and the bean is saved to the local
     * database under its feed id. Each FeedCommonItem here must have a non-null bean.
     */
    public void updateFeedFollow(long user_id, boolean isFollow) {
        if (items == null) {
            return;
        }
        if (recyclerView == null) {
            return;
        }
        for (int pos = 0; pos < items.size(); pos++) {
            BaseItem item = items.get(pos);
            if (item instanceof FeedCommonItem) {
                FeedItemBean feedItem = ((FeedCommonItem) item).getFeedItem();
                if ((feedItem.getUser() != null)
                        && (feedItem.getUser().getUser_id() == user_id)) {
                    feedItem.setIs_followed(isFollow);
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(pos);
                    if(holder !=null&&holder instanceof FeedCommonViewHolder){
                        ((FeedCommonViewHolder)holder).update(1);
                    }
                    feedItem.setFeedUserId(user_id);
                    feedItem.saveOrUpdateFeedToDatabase(feedItem.getFeed_id());
                    Logger.debug("follow", "更新关系");
                }
            }
        }
    }

    // 更新用户的head等信息

    public void updateUserInfo(UserInfo userInfo) {
        if (items == null) {
            return;
        }
        if (userInfo != null) {
            boolean changed = false;
            for (BaseItem baseItem : items) {
                if (baseItem instanceof FeedCommonItem) {
                    FeedItemBean feedItem = ((FeedCommonItem) baseItem).getFeedItem();
                    Logger.debug("avatar", "url=" + userInfo.getAvatar());
                    // Keeps the text before the first space, so "x y" becomes "x" and a value with
                    // no space is kept whole.
                    String userAvatar = userInfo.getAvatar().split(" ", -1)[0];
                    if (feedItem.getUser() != null && (feedItem.getUser().getUser_id() == userInfo.getUser_id())) {
                        feedItem.getUser().setAvatar(userAvatar);
                        if (userInfo.getNick() != null) {
                            feedItem.getUser().setNick(userInfo.getNick());
                        }
                        feedItem.getUser().setGender(userInfo.getGender());
                        Logger.debug("背景","friend list :"+userInfo.getBack_ground());
                        feedItem.getUser().setBack_ground(userInfo.getBack_ground());
                        changed = true;
                    }
                    Logger.debug("follow", "更新头像");
                }
            }
            if (changed) {
                notifyDataSetChanged();
            }
        }
    }

    public void updateFriendFollow(long userId, int state) {
        // The suggested user's stored flag is updated before the list check, so it is stored even
        // when no rows exist.
        FeedModelManager.updateRecommendFollowFlag(userId, state);
        // Only the first FriendCommonItem is examined. The first user on it whose id matches gets
        // the new flag and is redrawn by index through friendViewHolder, and the list is then set
        // back on the item.
        if (items == null) {
            return;
        }
        ListIterator<BaseItem> it = items.listIterator();
        while (it.hasNext()) {
            int pos = it.nextIndex();
            BaseItem item = it.next();
            if (!(item instanceof FriendCommonItem))
                continue;
            FriendCommonItem friendItem = ((FriendCommonItem) item);
            List<RecommendUser> recommendUsers = friendItem.getRecommendUsers();
            if (recommendUsers != null && recommendUsers.size() > 0) {
                int len = recommendUsers.size();
                for (int i = 0; i < len; i++) {
                    RecommendUser u = recommendUsers.get(i);
                    if (u.getUser_id() == userId) {
                        u.setFollowFlag(state);
                        if (friendViewHolder != null) {
                            friendViewHolder.refreshUser(i, u);
                        }
                        break;
                    }
                }
            }
            friendItem.setRecommendUsers(recommendUsers);
            break;
        }
    }

    /**
     * Finds the post whose local id matches and replaces its bean with the server copy oFeed. The
     * local user is carried over, and the copy is marked uploaded (1) and not uploading. A localId
     * below 1 is ignored.
     */
    public void updateLocalFeed(long localId, FeedItemBean oFeed) {
        Logger.error("updateBlastStatus", "localId=" + localId);
        if (items == null || items.size() == 0 || localId < 1) {
            return;
        }
        Logger.error("updateBlastStatus", "inside");
        ListIterator<BaseItem> it = items.listIterator();
        while (it.hasNext()) {
            int pos = it.nextIndex();
            BaseItem item = it.next();
            if (!(item instanceof FeedCommonItem))
                continue;
            FeedCommonItem feeditem= ((FeedCommonItem) item);
            FeedItemBean feedItemBean = feeditem.getFeedItem();
            if (feedItemBean.getId() ==  localId) {
                BlastUserInfo blastUserInfo = feedItemBean.getUser();
                oFeed.setIsUpload(1);
                oFeed.setUser(blastUserInfo);

                oFeed.mIsUploading = false;
               feeditem.setFeedItem(oFeed);
               notifyItemChanged(pos);
               break;
            }
        }
    }

    /**
     * Checks only row 0, where prependFeedItem puts new posts. The status changes when the local
     * id matches and the feed id is either still 0 or already equal to blastId; any other feed id
     * leaves the row as it is.
     */
    public void updateFirstFeedStatus(long localId, long blastId) {
        Logger.error("updateFirstItemFeedStatus", "localId=" + localId + ",blastId:" + blastId);
        if (items == null || items.size() <= 0 || localId <= 0) {
            return;
        }
        BaseItem baseItem = items.get(0);
        if ((baseItem instanceof FeedCommonItem)) {
            FeedItemBean feedBean = ((FeedCommonItem) baseItem).getFeedItem();
            if ((feedBean != null)&&(feedBean.getId() ==  localId) && (feedBean.getFeed_id() == 0)) {
                Logger.error("updateFirstItemFeedStatus", "inside   inside");
                feedBean.setFeed_id(blastId);
                feedBean.setIsUpload(1);
                feedBean.mIsUploading = false;
                notifyItemChanged(0);
            }else if ((feedBean != null)&&(feedBean.getId() ==  localId) && (feedBean.getFeed_id() == blastId)) {
                Logger.error("updateFirstItemFeedStatus", "inside   inside>>>>>>");
                feedBean.setFeed_id(blastId);
                feedBean.setIsUpload(1);
                feedBean.mIsUploading = false;
                notifyItemChanged(0);
            }
        }
    }

    /**
     * Sets the upload state of the first post with this local id to 2 while uploading and 0
     * otherwise; updateFeedIdAndPic and updateLocalFeed set 1 once a server id exists. An id below
     * 1 is ignored.
     */
    public void setUploadStatus(boolean isUploading, long id) {
        if (items == null || items.size() == 0 || id < 1) {
            return;
        }
        ListIterator<BaseItem> it = items.listIterator();
        while (it.hasNext()) {
            int pos = it.nextIndex();
            BaseItem item = it.next();
            if (!(item instanceof FeedCommonItem)) continue;
            FeedItemBean feedBean = ((FeedCommonItem) item).getFeedItem();
            if (feedBean.getId() ==  id) {
                if (isUploading) {
                    feedBean.setIsUpload(2);
                } else {
                    feedBean.setIsUpload(0);
                }
                notifyItemChanged(pos);
                break;
            }
        }
    }

    /**
     * Marks the first post with localId as uploaded and gives it the server id fid. It also takes
     * the picture from oFeed when one is given, and notifies that row only.
     */
    public void updateFeedIdAndPic( long localId, long fid, FeedItemBean oFeed) {
        if (items == null || items.size() == 0) {
            return;
        }
        ListIterator<BaseItem> it = items.listIterator();
        while (it.hasNext()) {
            int pos = it.nextIndex();
            BaseItem item = it.next();
            if (!(item instanceof FeedCommonItem))
                continue;
            FeedItemBean feedBean = ((FeedCommonItem) item).getFeedItem();
            if (feedBean.getId() == localId) {
                feedBean.setIsUpload(1);
                feedBean.setFeed_id(fid);
                if (oFeed != null) {
                    feedBean.setPic(oFeed.getPic());
                }
                notifyItemChanged(pos);
                break;
            }
        }
    }

    /**
     * Each progress tick refreshes the whole list, and only the first post with this local id is
     * updated.
     */
    public void updateUploadProgress(long localId, int progress) {
        if (items == null || items.size() == 0) {
            return;
        }
        for (BaseItem item : items) {
            if (!(item instanceof FeedCommonItem))
                continue;
            FeedItemBean feedBean = ((FeedCommonItem) item).getFeedItem();
            if (feedBean.getId() == localId) {
                feedBean.setIsUpload(2);
                feedBean.progress = progress;
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Returns the first matching post to state 0 with progress 0, followed by a full refresh.
     */
    public void resetUploadProgress(long localId) {
        if (items == null || items.size() == 0) {
            return;
        }
        for (BaseItem item : items) {
            if (!(item instanceof FeedCommonItem))
                continue;
            FeedItemBean feedBean = ((FeedCommonItem) item).getFeedItem();
            if (feedBean.getId() == localId) {
                feedBean.setIsUpload(0);
                feedBean.progress = 0;
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Copies the upload state to every post whose local id matches, skipping ids of 0 or below.
     * feedItem must be non-null whenever a post row exists.
     */
    public void updateUploadState(FeedItemBean feedItem){
        if(items == null){
            return;
        }
        boolean dataChanged = false;
        for (BaseItem item : items) {
            if (!(item instanceof FeedCommonItem))
                continue;
            FeedItemBean feedBean = ((FeedCommonItem) item).getFeedItem();
            if ((feedBean != null)&&(feedBean.getId() >0)&&(feedBean.getId() == feedItem.getId())) {
                feedBean.setIsUpload(feedItem.getIsUpload());
                dataChanged = true;
            }
        }
        if (dataChanged) {
            notifyDataSetChanged();
        }
    }

    /**
     * Matches by server feed id and stops at the first match. It copies the comment count, praise
     * count and praised flag, then redraws just that row.
     */
    public void updatePraiseState(FeedItemBean bean) {
        if (items == null) {
            return;
        }
        if (bean == null) {
            return;
        }
        Logger.debug("detail","frgament detail isPraise=" + bean.isIs_praised()+ " praise num="+bean.getPraise_num());
        for (int i=0; i < items.size(); i++) {
            BaseItem item = items.get(i);
            if (item instanceof FeedCommonItem) {
                FeedItemBean feedItem =  ((FeedCommonItem) item).getFeedItem();
                if ((feedItem != null)
                        && (feedItem.getFeed_id() == bean.getFeed_id())) {
                    feedItem.setComment_num(bean.getComment_num());
                    feedItem.setPraise_num(bean.getPraise_num());
                    feedItem.setIs_praised(bean.isIs_praised());
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    public void setRecyclerView(RecyclerView view) {
        this.recyclerView = view;
    }

    @Override
    public int getItemCount() {
        // items must be non-null here; the mutation methods recreate it when it is null.
        return items.size();
    }

    @Override
    public int getCount4Item() {
        return items.size();
    }

    /**
     * An activity context records the event through its own trackAction; any other context sends
     * it to the analytics service obtained from FlavorsProxy.
     */
    public void trackEvent(Context context, String... strs) {
        if (context instanceof BaseCompatActivity) {
            ((BaseCompatActivity) context).trackAction(strs);
        } else {
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(strs);
        }
    }

    /**
     * Binds an ActivityTagItem into a card with an image, title, link, description and suggestion
     * label. The constructor fixes the card's layout, and bindTag fills it from the first tag.
     * Clicking the card opens the topic, and clicking the link opens the event URL.
     */
    public class TagItemView extends BaseCommonViewHolder<ActivityTagItem> implements View.OnClickListener{
        public RelativeLayout contentLayout;
        public ImageView picView;
        public TextView titleView;
        public TextView linkView;
        public TextView descView;
        public TextView suggestView;
        public ActivityTag activityTag;
        public TagItemView(View itemView) {
            super(itemView);
            itemView.setBackgroundResource(net.tortara.R.color.white);
            // Replaces whatever layout params the inflated view had, giving full width and a
            // common_8 margin above and below.
            ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, itemView.getResources().getDimensionPixelSize(net.tortara.R.dimen.common_8), 0, itemView.getResources().getDimensionPixelSize(net.tortara.R.dimen.common_8));
            itemView.setLayoutParams(params);
            contentLayout = (RelativeLayout) itemView.findViewById(net.tortara.R.id.mTagActivityItemRLayout);
            picView = (ImageView) itemView.findViewById(net.tortara.R.id.mTagActivityItemIv);
            titleView = (TextView) itemView.findViewById(net.tortara.R.id.mTagActivityItemTitleTv);
            linkView = (TextView) itemView.findViewById(net.tortara.R.id.mTagActivityItemLinkTv);
            descView = (TextView) itemView.findViewById(net.tortara.R.id.mTagActivityItemDescTv);
            contentLayout.setOnClickListener(this);
            suggestView = (TextView)itemView.findViewById(net.tortara.R.id.mTagActivityItemSuggestTv);
            suggestView.setVisibility(View.VISIBLE);
            // The image is a square of pendantSize, placed below the suggestion label with a
            // common_10 left margin.
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(FeedFlowRecycleAdapter.getPendantSize(FeedFlowRecycleAdapter.this),FeedFlowRecycleAdapter.getPendantSize(FeedFlowRecycleAdapter.this));
            params1.setMargins(FeedFlowRecycleAdapter.getContext(FeedFlowRecycleAdapter.this).getResources().getDimensionPixelSize(net.tortara.R.dimen.common_10),0,0,0);
            params1.addRule(RelativeLayout.BELOW,net.tortara.R.id.mTagActivityItemSuggestTv);
            picView.setLayoutParams(params1);
        }

        @Override
        public void onBind(int position, ActivityTagItem item) {
            if (item != null) {
                bindTag(item,position);
            }
        }

        /**
         * Only the first tag in the list is shown. Title and description are written only when
         * non-empty. The link row is shown, and made clickable, only when the tag has an event
         * URL; its text comes from button_desc.
         */
        public void bindTag(ActivityTagItem item ,int position){
            if(item ==null ||item.getTags() ==null || item.getTags().size()<=0){
                return;
            }
            activityTag = item.getTags().get(0);
            if(activityTag != null){
                String title = activityTag.getTag_name();
                if(!TextUtils.isEmpty(title)){
                    titleView.setText("#"+title);
                }
                String link = activityTag.getButton_desc();
                if(TextUtils.isEmpty(activityTag.getEvent_url())){
                    linkView.setVisibility(View.GONE);
                    linkView.setOnClickListener(null);
                    // Without a link, the description gets the common_30_5 top margin; with a link
                    // it gets common_48.
                    layoutDesc(true);
                }else {
                    linkView.setVisibility(View.VISIBLE);
                    linkView.setOnClickListener(this);
                    linkView.setText(link);
                    layoutDesc(false);
                }
                String desc = activityTag.getTag_desc();
                if(!TextUtils.isEmpty(desc)){
                    descView.setText(desc);
                }
                String imageUrl = activityTag.getSmall_pic();
                loadImage(picView, imageUrl, ImageView.ScaleType.FIT_XY,ImageView.ScaleType.FIT_XY, FeedFlowRecycleAdapter.getPendantSize(FeedFlowRecycleAdapter.this), FeedFlowRecycleAdapter.getPendantSize(FeedFlowRecycleAdapter.this));
            }
        }


        /**
         * Places the description to the right of the image, aligned with the image's top and
         * stretched to the parent's right edge. It has common_14 side margins and a top margin
         * chosen by the flag.
         */
        private void layoutDesc(boolean hasButton) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.RIGHT_OF, net.tortara.R.id.mTagActivityItemIv);
            params.addRule(RelativeLayout.ALIGN_TOP,net.tortara.R.id.mTagActivityItemIv);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if(hasButton) {
                params.setMargins(FeedFlowRecycleAdapter.getContext(FeedFlowRecycleAdapter.this).getResources().getDimensionPixelSize(net.tortara.R.dimen.common_14),FeedFlowRecycleAdapter.getContext(FeedFlowRecycleAdapter.this).getResources().getDimensionPixelSize(net.tortara.R.dimen.common_30_5),FeedFlowRecycleAdapter.getContext(FeedFlowRecycleAdapter.this).getResources().getDimensionPixelSize(net.tortara.R.dimen.common_14),0 );
            }else {
                params.setMargins(FeedFlowRecycleAdapter.getContext(FeedFlowRecycleAdapter.this).getResources().getDimensionPixelSize(net.tortara.R.dimen.common_14),FeedFlowRecycleAdapter.getContext(FeedFlowRecycleAdapter.this).getResources().getDimensionPixelSize(net.tortara.R.dimen.common_48),FeedFlowRecycleAdapter.getContext(FeedFlowRecycleAdapter.this).getResources().getDimensionPixelSize(net.tortara.R.dimen.common_14),0 );
            }
            descView.setLayoutParams(params);
        }

        /**
         * Builds an intent from the event URL, passing the tag's banner picture. A null intent
         * starts nothing.
         */
        private void openEventUrl(){
            if (!TextUtils.isEmpty(activityTag.getEvent_url())) {
                Intent intent = CommonUtil.buildIntentFromUrl(FeedFlowRecycleAdapter.getContext(FeedFlowRecycleAdapter.this), activityTag.getEvent_url(), null, activityTag.getBanner_pic());
                if (intent != null) {
                    FeedFlowRecycleAdapter.getContext(FeedFlowRecycleAdapter.this).startActivity(intent);
                }
            }
        }

        private void openTopic(){

            // Records the tag-card click before opening the topic screen for this tag.
            trackEvent(FeedFlowRecycleAdapter.getContext(FeedFlowRecycleAdapter.this),"feed动态","推荐标签卡片");
            TopicDetailActivity.startActivity(FeedFlowRecycleAdapter.getContext(FeedFlowRecycleAdapter.this),activityTag);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case net.tortara.R.id.mTagActivityItemLinkTv:
                    openEventUrl();;
                    break;
                case net.tortara.R.id.mTagActivityItemRLayout:
                    openTopic();
                    break;
            }
        }

        /**
         * Loads url at a fixed width and height. On success, the drawable is applied only while
         * the view's tag still equals url, so a late result for an earlier request is dropped. The
         * scale type is set before that check.
         */
        private void loadImage(final ImageView view, final String url, final ImageView.ScaleType scaleType, final ImageView.ScaleType defaultScaleType, int width, int height) {
            GlideLoaderUtil.loadImageWithSize(url, view, FeedFlowRecycleAdapter.getContext(FeedFlowRecycleAdapter.this), width, height, new SimpleTarget<GlideDrawable>(width, height) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    if (resource != null) {
                        view.setScaleType(scaleType);
                        String realUrl = (String) view.getTag();
                        boolean equals = TextUtils.equals(realUrl, url);
                        if (equals) {
                            view.setImageDrawable(resource);
                        }
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // A failed load restores the default scale type.
                    view.setScaleType(defaultScaleType);
                    super.onLoadFailed(e, errorDrawable);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    // While loading, the placeholder is shown with the default scale type.
                    view.setScaleType(defaultScaleType);
                    if (placeholder != null) {
                        view.setImageDrawable(placeholder);
                    }
                    super.onLoadStarted(placeholder);
                }

            });
        }
    }

    /**
     * Static accessor the inner holders use to read the adapter's pendant size.
     */
    public static int getPendantSize(FeedFlowRecycleAdapter adapter) {
        return adapter.pendantSize;
    }

    /**
     * Holder for type-2 rows; the view passed in must be a BlastPendantView, since it is cast
     * directly.
     */
    class PendantViewHolder extends BaseCommonViewHolder<FeedCommonItem> {

        public BlastPendantView pendantView;

        public PendantViewHolder(View view) {
            super(view);
            view.setBackgroundResource(net.tortara.R.color.white);
            pendantView = (BlastPendantView) view;
        }

        public static BlastPendantView getPendantView(PendantViewHolder holder) {
            return holder.pendantView;
        }

        @Override
        public void onBind(int pos, FeedCommonItem item) {
            if (item != null) {
                bindPendant(item.getFeedItem(), pos);
            }
        }

        /**
         * Clears the picture first so a recycled view does not keep the previous pendant. The
         * small JPEG is used when present, with the full one as fallback. A new click listener is
         * attached on every bind.
         */
        public void bindPendant(final FeedItemBean feedItem, final int pos) {
            pendantView.setPic("");
            final long id = feedItem.getPendant().getId();
            if (!TextUtils.isEmpty(feedItem.getPendant().getPic_jpeg_small())) {
                pendantView.setPic(feedItem.getPendant().getPic_jpeg_small());
            } else {
                pendantView.setPic(feedItem.getPendant().getPic_jpeg());
            }
            pendantView.setOnPendantClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case net.tortara.R.id.mSdvPendantPic:
                            // Picture clicks record an event with the pendant id, then open its
                            // link when the link is non-empty and an intent can be built from it.
                            trackEvent(FeedFlowRecycleAdapter.getContext(FeedFlowRecycleAdapter.this), "Feed挂件", "点击", String.valueOf(id));
                            String link = feedItem.getPendant().getPic_link();
                            if (!TextUtils.isEmpty(link)) {
                                Intent intent = CommonUtil.buildIntentFromUrl(FeedFlowRecycleAdapter.getContext(FeedFlowRecycleAdapter.this), link, null, "");
                                if (intent != null) {
                                    FeedFlowRecycleAdapter.getContext(FeedFlowRecycleAdapter.this).startActivity(intent);
                                }
                            }
                            break;
                        case net.tortara.R.id.mSdvPendantClose:
                            // The position is read at click time rather than the bound pos, so
                            // rows inserted or removed since the bind are accounted for.
                            removePendant(getOuterAdapter(),getPendantView(PendantViewHolder.this),feedItem,getAdapterPosition());
                            break;
                    }
                }
            });
        }
        /**
         * Gives the anonymous listener the enclosing adapter to pass to the static removePendant.
         */
        final FeedFlowRecycleAdapter getOuterAdapter(){
            return FeedFlowRecycleAdapter.this;
        }

    }


}
