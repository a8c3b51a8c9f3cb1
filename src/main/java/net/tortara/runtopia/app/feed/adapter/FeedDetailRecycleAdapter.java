/*
 * Feeds a RecyclerView for one feed's detail screen from a single ordered item list. Rows follow a
 * fixed layout: the feed at index 0, a praise row at index 1, then comment rows, then a footer.
 * Each item carries an integer view type; onCreateViewHolder maps that type to a holder class, and
 * onBindViewHolder hands the item, with the shared context, callbacks, manager and user id, to the
 * holder. Public methods rebuild, append, insert or delete rows and then choose a notify call, so
 * their index assumptions depend on that layout staying intact. Through ItemsProvider it also
 * returns on-screen holders that implement ListItem.
 */
package net.tortara.runtopia.app.feed.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elmetra.videolist.visibility.items.ListItem;
import com.elmetra.videolist.visibility.scroll.ItemsProvider;
import com.facebook.CallbackManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import net.tortara.R;
import net.tortara.runtopia.app.feed.FeedUtils;
import net.tortara.runtopia.app.feed.holder.BaseCommonViewHolder;
import net.tortara.runtopia.app.feed.holder.CommentItemViewHolder;
import net.tortara.runtopia.app.feed.holder.FeedCommonViewHolder;
import net.tortara.runtopia.app.feed.holder.FootCommonViewHolder;
import net.tortara.runtopia.app.feed.holder.MedalViewHolder;
import net.tortara.runtopia.app.feed.holder.PicRunViewHolder;
import net.tortara.runtopia.app.feed.holder.PicViewHolder;
import net.tortara.runtopia.app.feed.holder.PraiseCommonViewHolder;
import net.tortara.runtopia.app.feed.holder.SportViewHolder;
import net.tortara.runtopia.app.feed.holder.VideoCommonViewHolder;
import net.tortara.runtopia.app.feed.items.BaseItem;
import net.tortara.runtopia.app.feed.items.FeedCommentItem;
import net.tortara.runtopia.app.feed.items.FeedCommonItem;
import net.tortara.runtopia.app.feed.items.PraiseCommonItem;
import net.tortara.runtopia.app.feed.manager.old.FeedDetailManager;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.feed.view.FeedCommonView;
import net.tortara.runtopia.lib.common.bean.GetCommentsBean;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.model.BlastComments;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * View types in use: 3, 7, 8, 9, 11, 15 and 16 for the feed row, 13 for praise, 14 for comments
 * and 10 for the footer.
 */
public class FeedDetailRecycleAdapter extends RecyclerView.Adapter<BaseCommonViewHolder> implements ItemsProvider {
    public Context context;
    /**
     * Row model; several methods address rows by fixed index 0, 1 or 2, so the feed, praise,
     * comments, footer order must hold.
     */
    public List<BaseItem> items = new ArrayList<>();
    public boolean isLoading = false;
    /**
     * Stays null until setRecyclerView is called, and getListItem returns null until then.
     */
    public RecyclerView recyclerView;
    public Handler handler = new Handler();
    /**
     * Users who praised the feed; replacePraiseItem and setPraiseList store the caller's list
     * itself, so later edits through togglePraiseUser change that same list.
     */
    public List<BlastComments> praiseList;
    /**
     * Feed currently shown; updatePraise compares against its feed id.
     */
    public FeedItemBean feedItem;
    /**
     * Logged-in user id read at construction; it stays 0 when no user info is available, and
     * deleteComment only removes comments whose author matches it.
     */
    public long userId;
    public boolean isBottom = false;
    /**
     * Last insertion index: the list size before the praise row or appended comments, or 2 for a
     * new comment.
     */
    public int insertPosition = 0;
    /**
     * Item count after the latest praise or comment change; addComment caps it at 3.
     */
    public int rangeCount = 0;
    /**
     * Handed to each feed holder as its delete callback on bind.
     */
    public ICallBack callback;
    public CallbackManager callbackManager;
    /**
     * Handed to comment holders on every bind.
     */
    public FeedDetailManager detailManager;

    //第二个参数是FeedItem,可能为null
    public FeedDetailRecycleAdapter(Context context, FeedItemBean originalItem, ICallBack callback, CallbackManager callbackManager, FeedDetailManager detailManager) {
        this.context = context;
        // With a null feed the list starts empty, and rows are added later by setData or
        // updateFeedItem.
        if (originalItem != null) {
            FeedCommonItem commonItem = new FeedCommonItem(originalItem, resolveViewType(originalItem));
            items.add(commonItem);
        }
        feedItem = originalItem;
        this.callback = callback;
        this.callbackManager = callbackManager;
        this.detailManager = detailManager;
        if (MyApplication.getUserInfo() != null) {
            userId = MyApplication.getUserInfo().getUser_id();
        }
        praiseList = new ArrayList<>();
        Logger.debug("comment", "创建adapter");

    }

    /**
     * Writes the praise row at position: when the list already reaches past it, whatever row sits
     * there is replaced, otherwise the row is inserted. Example with position 1: a 3-item list
     * gets index 1 overwritten, while a 1-item list gets the row appended as index 1. An empty
     * list is left alone. In both cases only a change at position is announced.
     */
    private void updatePraiseItem(List<BlastComments> praiseList, int position) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (items.size() < 1) {
            return;
        }
        //插入点赞item
        insertPosition = items.size();
        PraiseCommonItem item = new PraiseCommonItem(praiseList, feedItem, 13);
        if (insertPosition >= position + 1) {
            items.set(position, item);
        } else {
            items.add(position, item);
        }
        rangeCount = getItemCount();
        notifyItemChanged(position);
    }

    /**
     * On praise, builds an entry for the current user, falling back to locally stored user info,
     * stamped with the feed id and the current time. On unpraise, removes that user's entry and
     * passes null, so togglePraiseUser only rewrites the praise row at index 1.
     */
    private void updateSelfComment(boolean isPraise) {
        UserInfo userInfo = MyApplication.getUserInfo();
        if (userInfo == null) {
            userInfo = UserUtil.getLocalUserInfo();
        }
        BlastComments blastComments = new BlastComments();
        if (isPraise) {
            //点赞
            if (userInfo != null) {
                blastComments.setBack_ground(userInfo.getBack_ground());
                blastComments.setAvatar(userInfo.getAvatar());
                blastComments.setNick(userInfo.getNick());
                blastComments.setUser_gender(userInfo.getGender());
                blastComments.setUser_id((int) userInfo.getUser_id());
            }
            if (feedItem != null) {
                blastComments.setBlast_id(feedItem.getFeed_id());
            }
            blastComments.setComment_or_praise(1);
            blastComments.setCreate_time(System.currentTimeMillis());
        } else {
            //取消点赞
            if (userInfo != null) {
                removePraiseByUser(userInfo.getUser_id());
            }
            blastComments = null;
        }
        togglePraiseUser(blastComments, 1);
    }

    /**
     * 刷新评论列表
     *
     * @param getCommentsBeanList
     */
    public void appendComments(List<GetCommentsBean> getCommentsBeanList) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (getCommentsBeanList != null) {
            // The footer leaves first so the new comments land above it rather than after it.
            removeFooter(false);
        } else {
            removeFooter(true);
        }
        //刷新评论列表
        if (getCommentsBeanList != null) {
            // 在Item的最后插入评论
            insertPosition = items.size();
            for (int i = 0; i < getCommentsBeanList.size(); i++) {
                GetCommentsBean comment = getCommentsBeanList.get(i);
                FeedCommentItem item = new FeedCommentItem(comment, true, 14);
                items.add(item);
            }
            // Example: 5 comments give 5 comment rows followed by a footer, while 4 give no
            // footer.
            if (getCommentsBeanList.size() > 4) {
                BaseItem footCommonItem = new BaseItem(10);
                items.add(footCommonItem);
            }
            rangeCount = getItemCount();
            // A full refresh, since the old footer was removed without notification.
            notifyDataSetChanged();
        }
    }

    /**
     * ***
     * 添加底部FOOTER
     * *
     */
    public void addFooter() {
        //最多只能有一个底部FooterItem
        removeFooter(false);
        // Any earlier footer has just been dropped without notice; a new one is appended only when
        // at least 3 rows exist, such as feed, praise and one comment.
        if (items.size() >= 3) {
            BaseItem footCommonItem = new BaseItem(10);
            items.add(footCommonItem);
            notifyItemInserted(items.size() - 1);
        }
    }


    public void setLoading(boolean loading) {
        isLoading = loading;
        // Every call forces a full refresh, even when the flag does not change.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the slot rather than the row's content.
        return position;
    }

    @Override
    public int getItemCount() {
        Logger.debug("detail", "getCount");
        // Reads straight from items, so every mutation needs a matching notify call before the
        // next layout.
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        Logger.debug("detail", "getItemViewType position=" + position);
        // Throws IndexOutOfBoundsException for a position outside the list.
        return items.get(position).getViewType();
    }

    @Override
    public ListItem getListItem(int position) {
        // Without an attached RecyclerView no holder can be looked up.
        if (recyclerView == null) {
            return null;
        }
        // Only holders currently laid out are found; rows scrolled off screen yield null.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder instanceof ListItem) {
            return (ListItem) viewHolder;
        }
        return null;
    }

    @Override
    public int listItemSize() {
        return items.size();
    }


    @Override
    public BaseCommonViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        BaseCommonViewHolder holder;
        // The feed view types share FeedCommonView and differ only in holder class;
        // resolveViewType derives these values from the feed's show type.
        if (viewType == 3) {
            FeedCommonView feedCommonView = new FeedCommonView(context);
            holder = new PicViewHolder(feedCommonView);
        } else if (viewType == 15 || viewType == 16) {
            FeedCommonView feedCommonView = new FeedCommonView(context);
            holder = new PicRunViewHolder(feedCommonView);
        } else if (viewType == 7 || viewType == 8) {
            FeedCommonView feedCommonView = new FeedCommonView(context);
            holder = new SportViewHolder(feedCommonView);
        } else if (viewType == 9) {
            FeedCommonView feedCommonView = new FeedCommonView(context);
            holder = new MedalViewHolder(feedCommonView);
        } else if (viewType == 11) {
            FeedCommonView feedCommonView = new FeedCommonView(context);
            // The video holder here does not replay and carries page flag 1; the casts rely on
            // VideoCommonViewHolder being a FeedCommonViewHolder.
            holder = new VideoCommonViewHolder(feedCommonView);
            ((FeedCommonViewHolder) holder).needReplay = false;
            ((FeedCommonViewHolder) holder).mPageFlag = 1;
        } else {
            Logger.error("FeedDetailNewAdapter onCreateViewHolder", "viewType=" + viewType);
            // Footer, praise and comment rows inflate XML layouts instead of building a
            // FeedCommonView.
            if (viewType == 10) {
                View view;
                view = LayoutInflater.from(context).inflate(R.layout.item_foot, parent, false);
                holder = new FootCommonViewHolder(view);
            } else if (viewType == 13) {
                View view;
                view = LayoutInflater.from(context).inflate(R.layout.feed_praise_item, parent, false);
                holder = new PraiseCommonViewHolder(view);
            } else if (viewType == 14) {
                View view;
                view = LayoutInflater.from(context).inflate(R.layout.adapter_blast_detail_item2, parent, false);
                holder = new CommentItemViewHolder(view);
            } else {
                // Any other view type yields a null holder.
                return null;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseCommonViewHolder holder, final int position) {
        Logger.error("feedDetailNewAdapter onBindViewHolder", "position=" + position);
        // Feed holders get the page flag, callback manager, delete callback and user id on every
        // bind, then the item cast to FeedCommonItem, so any row with a feed view type must be
        // that class.
        if (holder instanceof FeedCommonViewHolder) {
            FeedCommonViewHolder feedHolder = (FeedCommonViewHolder) holder;
            feedHolder.mPageFlag = 1;
            feedHolder.mCallbackManager = callbackManager;
            feedHolder.mDelete = callback;
            feedHolder.mUserId = userId;
            feedHolder.onBind(position, (FeedCommonItem) items.get(position));
        } else if (position > 1 && holder instanceof FootCommonViewHolder) {
            // footer 无需绑定数据
        } else if (position > 1 && holder instanceof CommentItemViewHolder) {
            // Comment and footer holders are handled only past index 1, the feed and praise slots;
            // at index 0 or 1 they fall through every branch and stay unbound.
            CommentItemViewHolder view = (CommentItemViewHolder) holder;
            view.setFeedDetailManager(detailManager);
            view.setContext(context);
            BaseItem item = items.get(position);
            view.onBind(position, item);
        } else if (holder instanceof PraiseCommonViewHolder) {
            // Praise rows are bound at any position.
            PraiseCommonViewHolder praiseHolder = (PraiseCommonViewHolder) holder;
            praiseHolder.setContext(context);
            praiseHolder.onBind(position, items.get(position));
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setIsBottom2(boolean isBottom) {
        Logger.error("FeedDetailRecycleAdapter", "setIsBottom()");
        this.isBottom = isBottom;
    }

    public void replaceComments(List<GetCommentsBean> getCommentsBeanList) {
        // clearComments announces nothing, so the refresh comes from appendComments; with a null
        // list, at most a footer removal is announced.
        clearComments();
        appendComments(getCommentsBeanList);
    }

    /**
     * Removes every comment row wherever it sits, clearing its bean and resetting it to visible
     * first; the feed, praise and footer rows stay.
     */
    private void clearComments() {
        if (items == null || items.size() == 0) {
            return;
        }
        for (Iterator<BaseItem> it = items.iterator(); it.hasNext(); ) {
            BaseItem item = it.next();
            if (item instanceof FeedCommentItem) {
                FeedCommentItem commentItem = (FeedCommentItem) item;
                commentItem.setComment(null);
                commentItem.setVisible(true);
                it.remove();
            }
        }
    }

    /**
     * Removes the first comment row whose comment id matches and whose author is userId, then
     * shows a toast and broadcasts the change. Without a match, nothing is shown or sent. comment
     * must be non-null once a comment row with a bean is reached.
     */
    public void deleteComment(int position, GetCommentsBean comment, boolean isNotifyDataset) {
        if (items == null) {
            return;
        }
        ListIterator<BaseItem> it = items.listIterator();
        while (it.hasNext()) {
            // The index is read before next(), so it is the position of the row being examined,
            // which notifyItemRemoved needs.
            int index = it.nextIndex();
            BaseItem item = it.next();
            if (item.getViewType() != 14) {
                continue;
            }
            // Rows of type 14 are treated as FeedCommentItem, and a row whose bean is null is
            // passed over.
            GetCommentsBean current = ((FeedCommentItem) item).getComment();
            // 只删除自己发的这条评论
            if (current == null || current.getComment_id() != comment.getComment_id() || current.getUser_id() != userId) {
                continue;
            }
            it.remove();
            if (isNotifyDataset) {
                notifyItemRemoved(index);
            }
            ToastUtils.showResourceToast(context, R.string.delete_suc);
            FeedUtils.sendCommentChangeBroadcast(context, feedItem);
            break;
        }
    }

    /**
     * New comments go to index 2, after the feed and praise items. With fewer than 2 items nothing
     * is added. The new row is announced as inserted; rangeCount is capped at 3: size 5 gives 3,
     * size 2 gives 2.
     */
    public void addComment(GetCommentsBean comment, boolean visible) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // A null comment changes nothing. insertPosition becomes 2 even when the list is too short
        // to insert.
        if (comment != null) {
            FeedCommentItem item = new FeedCommentItem(comment, visible, 14);
            int size = items.size();
            // 新评论插在Feed和点赞item之后
            insertPosition = 2;
            if (size >= 2) {
                items.add(2, item);
                rangeCount = size > 3 ? 3 : size;
                notifyItemInserted(insertPosition);
            }
        }
    }

    /**
     * Updates only the comment row at index 2, where addComment puts a new comment, setting its
     * visibility and writing the given id into its bean. Nothing happens when index 2 is not a
     * comment row, and that row's bean must be non-null.
     */
    public void markCommentUploaded(int commentId, boolean visible) {
        if (items == null) {
            return;
        }
        ListIterator<BaseItem> it = items.listIterator();
        while (it.hasNext()) {
            int index = it.nextIndex();
            BaseItem item = it.next();
            if (item.getViewType() != 14) {
                continue;
            }
            FeedCommentItem commentItem = (FeedCommentItem) item;
            if (index != 2) {
                continue;
            }
            commentItem.setVisible(visible);
            GetCommentsBean comment = commentItem.getComment();
            comment.setComment_id(commentId);
            commentItem.setComment(comment);
            // The same object is stored back, and the change notice at its index redraws the row.
            it.set(commentItem);
            notifyItemChanged(index);
            break;
        }
    }

    /**
     * Keeps the caller's list by reference and writes the praise row at position.
     */
    public void setPraiseList(List<BlastComments> praiseList, int position) {
        if (items == null) {
            return;
        }
        this.praiseList = praiseList;
        updatePraiseItem(this.praiseList, position);
    }

    /**
     * A non-null entry whose user is already listed removes that user's entry and returns with no
     * row update. Otherwise the entry is put first and the praise row at position is rewritten. A
     * null entry only rewrites the row from the current list.
     */
    public void togglePraiseUser(BlastComments praiseComment, int position) {
        if (praiseComment != null) {
            if (praiseList != null) {
                Iterator<BlastComments> it = praiseList.iterator();
                while (it.hasNext()) {
                    if (it.next().getUser_id() == praiseComment.getUser_id()) {
                        it.remove();
                        return;
                    }
                }
            } else {
                praiseList = new ArrayList<>();
            }
            praiseList.add(0, praiseComment);
        }
        updatePraiseItem(praiseList, position);
    }

    /**
     * Needs a non-empty list, since get(0) throws on an empty one; returns null when index 0 holds
     * another item type.
     */
    private FeedItemBean getHeaderFeedItem() {
        if (items == null) {
            return null;
        }
        BaseItem item = items.get(0);
        if (item instanceof FeedCommonItem) {
            return ((FeedCommonItem) item).getFeedItem();
        }
        return null;
    }

    /**
     * Acts only when feed has the shown feed's id. The praise list is updated before the count and
     * flag are copied. feed must be non-null, as the log line reads it first.
     */
    public void updatePraise(FeedItemBean feed, boolean isPraise) {
        Logger.debug("detail", "FeedDetail isPraise=" + feed.isIs_praised() + " praise num=" + feed.getPraise_num());
        if (feedItem != null && feedItem.getFeed_id() == feed.getFeed_id()) {
            feedItem.getPraise_num();
            feed.getPraise_num();
            updateSelfComment(isPraise);
            feedItem.setPraise_num(feed.getPraise_num());
            feedItem.setIs_praised(feed.isIs_praised());
        }
    }

    /**
     * Removes only the first entry for that user and announces nothing.
     */
    private void removePraiseByUser(long praiseUserId) {
        if (praiseList == null) {
            return;
        }
        Iterator<BlastComments> it = praiseList.iterator();
        while (it.hasNext()) {
            if (it.next().getUser_id() == praiseUserId) {
                it.remove();
                break;
            }
        }
    }

    public void setPraiseComments(final ArrayList<BlastComments> praiseComments) {
    }

    public void setUserInfo(UserInfo userInfo) {
    }

    /**
     * The new row is built before clearing, so a null feed leaves an empty list and keeps the
     * previous feedItem. No notify call is made here; setData issues the refresh.
     */
    public void resetWithFeed(FeedItemBean feedItem) {
        if (items == null) {
            items = new ArrayList<>();
        }
        FeedCommonItem commonItem = null;
        if (feedItem != null) {
            commonItem = new FeedCommonItem(feedItem, resolveViewType(feedItem));
            this.feedItem = feedItem;
        }
        items.clear();
        if (commonItem != null) {
            items.add(commonItem);
        }
    }

    /**
     * Rebuilds every row as feed, praise, comments, then a footer when more than 5 comments
     * arrive, with one full refresh. appendComments uses more than 4 instead. A null comment list
     * yields just feed and praise, and with a null feed the praise row becomes index 0.
     */
    public void setData(List<GetCommentsBean> getCommentsBeanList, List<BlastComments> praiseComments, FeedItemBean feedItemBean) {
        if (items == null) {
            items = new ArrayList<>();
        }
        //刷新评论列表
        if (getCommentsBeanList == null) {
            resetWithFeed(feedItemBean);
            replacePraiseItem(praiseComments, feedItemBean);
            notifyDataSetChanged();
            return;
        }
        resetWithFeed(feedItemBean);
        replacePraiseItem(praiseComments, feedItemBean);
        if (getCommentsBeanList != null) {
            for (int i = 0; i < getCommentsBeanList.size(); i++) {
                GetCommentsBean comment = getCommentsBeanList.get(i);
                FeedCommentItem item = new FeedCommentItem(comment, true, 14);
                items.add(item);
            }
            if (getCommentsBeanList.size() > 5) {
                BaseItem footCommonItem = new BaseItem(10);
                items.add(footCommonItem);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Appends rather than inserting at index 1, so it relies on running right after resetWithFeed
     * to leave feed at 0 and praise at 1. Any earlier praise row is dropped without notice.
     */
    private void replacePraiseItem(List<BlastComments> praiseComments, FeedItemBean feedItemBean) {
        removePraiseItem(false);
        //插入点赞item
        this.praiseList = praiseComments;
        PraiseCommonItem item = new PraiseCommonItem(praiseComments, feedItemBean, 13);
        items.add(item);
    }

    /**
     * A null feed is ignored. When index 0 holds a feed row, its bean is swapped and the row
     * redrawn; otherwise a new feed row is inserted at 0 and announced as a change at 0.
     */
    public void updateFeedItem(FeedItemBean feedItem) {
        if (feedItem == null) {
            return;
        }
        //更新FeedItem
        this.feedItem = feedItem;
        if (items == null) {
            items = new ArrayList<>();
        }
        BaseItem baseItem = null;
        if (items.size() > 0) {
            baseItem = items.get(0);
        }
        if (baseItem != null && baseItem instanceof FeedCommonItem) {
            FeedCommonItem feedItem2 = (FeedCommonItem) baseItem;
            // A video row whose current bean already has a URL keeps that bean and is not redrawn,
            // though feedItem was already replaced above.
            if (feedItem2.getViewType() == 11) {
                FeedItemBean item2Detail = feedItem2.getFeedItem();
                if (item2Detail != null && item2Detail.getVideo() != null && item2Detail.getVideo().getUrl() != null) {
                    return;
                }
            }
            feedItem2.setFeedItem(feedItem);
            notifyItemChanged(0);
        } else {
            FeedCommonItem commonItem = new FeedCommonItem(feedItem, resolveViewType(feedItem));
            items.add(0, commonItem);
            notifyItemChanged(0);
        }
    }


    public void removePraiseItem(boolean isNotifyDataset) {
        if (items == null) {
            return;
        }
        // Removes only the first praise row; its index comes from indexOf before the removal, so
        // the notice matches the row's old position.
        for (Iterator<BaseItem> it = items.iterator(); it.hasNext(); ) {
            BaseItem item = it.next();
            if (item.getViewType() == 13) {
                if (isNotifyDataset) {
                    notifyItemRemoved(items.indexOf(item));
                }
                it.remove();
                break;
            }
        }
    }

    /**
     * ***
     * 移除底部footer
     * *
     */
    public void removeFooter(boolean isNotifyDataset) {
        if (items == null) {
            return;
        }
        // Removes only the first footer row, with the same notify-then-remove order as
        // removePraiseItem.
        for (Iterator<BaseItem> it = items.iterator(); it.hasNext(); ) {
            BaseItem item = it.next();
            if (item.getViewType() == 10) {
                if (isNotifyDataset) {
                    notifyItemRemoved(items.indexOf(item));
                }
                it.remove();
                break;
            }
        }
    }

    /**
     * Maps the feed's show type to a row view type: 1 gives 8, 2 gives 7, 3 and 7 give 9, 4 gives
     * 11, 5 gives 15, 6 gives 16, and 0 or any other value gives 3. The feed must be non-null.
     */
    private int resolveViewType(FeedItemBean feed) {
        switch (feed.getShow_type()) {
            case 1:
                return 8;
            case 2:
                return 7;
            case 3:
                return 9;
            case 4:
                return 11;
            case 5:
                return 15;
            case 6:
                return 16;
            case 7:
                return 9;
            case 0:
            default:
                return 3;
        }
    }
}
