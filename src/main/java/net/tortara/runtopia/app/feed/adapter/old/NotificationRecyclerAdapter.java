/*
 * Feeds a RecyclerView of notifications in one of two modes. The single-context constructor pages
 * through the server with GetNotificationListTask. The list constructor slices an in-memory list
 * page by page through loadNextLocalPage. Server pages arrive in dataCallback, which hands them to
 * handleRefreshResult or handleLoadMoreResult depending on the flag set by refresh or loadMore.
 * Those handlers move the lastItemId cursor, set noMoreData, rebuild or extend items, and copy the
 * page into the local LitePal table on a background thread. items is the one backing list for all
 * rows: notification rows plus at most one trailing footer row, which is added only while
 * noMoreData is false.
 */
package net.tortara.runtopia.app.feed.adapter.old;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import net.tortara.R;
import net.tortara.runtopia.app.feed.LoadStatusListener;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.feed.UserAllCommentsActivity;
import net.tortara.runtopia.app.feed.holder.NotificationViewHolder;
import net.tortara.runtopia.app.feed.items.CusItem;
import net.tortara.runtopia.app.feed.items.CusObjItem;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetStatusArrayCallBack;
import net.tortara.runtopia.lib.http.task.feed.GetNotificationListTask;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.NotificationBean;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

import org.litepal.crud.DataSupport;

/**
 * Description:提供通知列表
 */

public class NotificationRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public static final int VIEW_TYPE_9 = 9;
    /**
     * Type of the loading footer row; removeFooter finds the footer by this type, so no
     * notification row may use it.
     */
    public static final int FOOTER_VIEW_TYPE = 10;
    public static final int VIEW_TYPE_11 = 11;
    public static final int VIEW_TYPE_12 = 12;
    public static final int VIEW_TYPE_13 = 13;

    public Context context;
    public int pageIndex;

    /**
     * Opens MyFeedActivity for the user behind the clicked view; the view's tag must hold a
     * UserInfo, whose avatar, id and nick are copied into a FollowUser.
     */
    public View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserInfo user = (UserInfo) v.getTag();
            FollowUser followUser = new FollowUser();
            followUser.setAvatar(user.getAvatar());
            followUser.setUser_id(user.getUser_id());
            followUser.setNick(user.getNick());
            MyFeedActivity.startWithFollowUser(context, followUser);
        }
    };

    public GetNotificationListTask  listTask;
    /**
     * Cursor for server paging: the id that CommonUtil.getLastNotificationId returns for the last
     * page, sent with every request; refresh resets it to 0 to start from the top.
     */
    public long lastItemId = 0;
    public int pageSize = 10;

    /**
     * Set when a page comes back shorter than pageSize or a request fails; while true, no footer
     * row is appended and notifyLoadBottom reports the bottom as reached.
     */
    public boolean noMoreData = false;
    public NetStatusArrayCallBack<NotificationBean> dataCallback;
    public LoadStatusListener loadStatusListener;

    public List<CusItem> items = new ArrayList<CusItem>();
    /**
     * Index range of the rows added by the latest addData call, from the first new row to the item
     * count afterwards.
     */
    public int rangeStart = 0;
    public int rangeEnd = 0;

    public String feedbackNotUploadInfo;

    public int totalCount;//总的数据量
    public int totalPages;//总页数

    public List<NotificationBean> allNotifications;

    /**
     * Server mode: creates the request task and callback, so refresh and loadMore only work for
     * adapters built here.
     */
    public NotificationRecyclerAdapter(Context context){
        this.context = context;
        pageSize = 10;
        listTask = new GetNotificationListTask(pageSize, lastItemId);
        feedbackNotUploadInfo = this.context.getResources().getString(R.string.feedback_not_upload_info);
        initCallback();
    }

    /**
     * Local mode: no task or callback is created, so refresh and loadMore return at once.
     * totalPages is totalCount divided by 10, rounded up: 20 items give 2 pages, 23 give 3, and an
     * empty list gives 0.
     */
    public NotificationRecyclerAdapter(Context context, List<NotificationBean> allNotifications){
        this.context = context;
        this.allNotifications = allNotifications;
        totalCount = allNotifications.size();
        if (totalCount % 10 == 0) {
            totalPages = totalCount / 10;
        }else {
            totalPages = totalCount / 10 + 1;
        }
        feedbackNotUploadInfo = this.context.getResources().getString(R.string.feedback_not_upload_info);
        pageSize = 10;
    }

    private void initCallback(){
        // Every outcome hides the loading indicator first; the three failure paths also set
        // noMoreData, so later batches get no footer.
        dataCallback = new NetStatusArrayCallBack<NotificationBean>() {
            @Override
            public void onSuccessArray(boolean isLoadMore, List<NotificationBean> datas, String msg) {
                hideLoading();
                if(isLoadMore){
                    handleLoadMoreResult(datas);
                }else{
                    handleRefreshResult(datas);
                }
            }

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                dismissProgress();
                noMoreData = true;
                ToastUtils.showResourceToast(context, R.string.get_all_comments_fail);
            }

            @Override
            public void onNoNet() {
                hideLoading();
                dismissProgress();
                noMoreData = true;
                ToastUtils.showResourceToast(context, R.string.no_net);
            }

            @Override
            public <T> void onDataError(T errObj, String bsMsg) {
                hideLoading();
                dismissProgress();
                noMoreData = true;
                ToastUtils.showResourceToast(context, R.string.get_all_comments_fail);
            }
        };
    }

    public void refresh() {
        if (listTask == null)
            return;

        if (dataCallback == null)
            return;
        // A refresh always starts from id 0 and marks the callback as not load-more, so the result
        // replaces the list instead of extending it.
        lastItemId = 0;
        listTask.setNotificationId(lastItemId);
        dataCallback.setIsLoadMore(false);
        listTask.doJsonArrRequest(0, context, NotificationBean.class, dataCallback);
    }

    public void loadMore() {
        if (listTask == null)
            return;

        if (dataCallback == null)
            return;

        // Reuses the cursor left by the last successful page, so the request continues after the
        // last loaded notification.
        listTask.setNotificationId(lastItemId);
        dataCallback.setIsLoadMore(true);
        listTask.doJsonArrRequest(0,context,NotificationBean.class,dataCallback);
    }

    public void setLoadStatusListener(LoadStatusListener loadStatusListener) {
        this.loadStatusListener = loadStatusListener;
    }

    private void notifyLoadBottom(){
        if (loadStatusListener != null)
            loadStatusListener.isLoadBottom(noMoreData);
    }

    private void hideLoading(){
        if (loadStatusListener != null)
            loadStatusListener.isLoading(false);
    }

    /**
     *
     * @param notifications
     * @param isRefresh 判断是刷新还是加增，刷新需要清空数据
     */
    private void saveNotifications(final List<NotificationBean> notifications, final boolean isRefresh) {
        // The database work runs off the UI thread; on refresh the whole NotificationBean table is
        // cleared first so the cache holds only the newest first page, while load more appends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(isRefresh)
                    DataSupport.deleteAll(NotificationBean.class);
                DataSupport.saveAll(notifications);
            }
        }).start();
    }

    /** 加载本地分页的数据 */
    public boolean loadNextLocalPage() {
        List<NotificationBean> currentDataList = new ArrayList<>();
        if (pageIndex < totalPages && allNotifications != null) {
            int startPosition = pageIndex * pageSize;
            // The end index is capped at totalCount: with 23 items and pageIndex 2 the slice runs
            // from 20 to 23, pageIndex becomes 3 and the method returns true.
            int endPosition = pageIndex * pageSize + pageSize <= totalCount ? pageIndex * pageSize + pageSize : totalCount;
            // subList is a view on allNotifications; addData wraps each of its elements into a new
            // row in items and does not keep the view.
            currentDataList = allNotifications.subList(startPosition, endPosition);
            addData(currentDataList);
            pageIndex++;
        }
        // Returns true when the local list is exhausted: the last page was just served, the whole
        // list is shorter than one page, or the slice came back short, which includes empty when
        // pageIndex had already reached totalPages.
        if (pageIndex == totalPages || totalCount < pageSize || currentDataList.size() < pageSize)
            return true;

        return false;
    }

    private void addData(List<NotificationBean> feetList) {
        // Reports the bottom state before the list changes, using the noMoreData value the caller
        // has already set.
        notifyLoadBottom();
        if (items == null)
            items = new ArrayList<CusItem>();

        // With new data the old footer is dropped without notification because
        // notifyDataSetChanged follows; with null it is removed with an item-removed notification
        // and nothing else changes.
        if (feetList != null)
            removeFooter(false);
        else
            removeFooter(true);

        //Notification
        if (feetList != null) {
            rangeStart = items.size();
            for (NotificationBean feed:feetList){
                // Each notification becomes a row of view type 203, the type that
                // onCreateViewHolder maps to NotificationViewHolder.
                CusObjItem<NotificationBean> cusObjItem = new CusObjItem<>(feed,203);
                items.add(cusObjItem);
            }

            // A footer is re-added after any non-empty batch unless the end was reached, which
            // keeps it as the last row.
            if (feetList.size() >= 1 && !noMoreData) {
                CusItem footer = new CusItem(FOOTER_VIEW_TYPE);
                items.add(footer);
            }

            rangeEnd = this.getItemCount();
            notifyDataSetChanged();
        }
    }

    public void removeFooter(boolean needRefresh) {
        if (items == null) {
            return;
        }

        // Only the first footer found is removed. The iterator's remove keeps the list consistent
        // during the scan, and the index is read before next so the removal notification points at
        // the footer's position.
        ListIterator<CusItem> itemListIterator = items.listIterator();
        while (itemListIterator.hasNext()) {
            int index = itemListIterator.nextIndex();
            CusItem cusItem = itemListIterator.next();
            if (cusItem.getType() == FOOTER_VIEW_TYPE) {
                if (needRefresh)
                    notifyItemRemoved(index);

                itemListIterator.remove();
                break;
            }
        }
    }

    /**
     * 添加FooterView
     */
    public void addFooter() {
        // Removes any existing footer first so at most one exists, then adds one only when at
        // least five rows are present.
        removeFooter(true);

        if(items.size() >= 5){
            CusItem footer = new CusItem(FOOTER_VIEW_TYPE);
            items.add(footer);
            notifyItemInserted(items.size() - 1);
        }
    }

    /**
     * Refresh path: clears all rows, including any footer, and rebuilds them from the new page.
     */
    private void refreshData(List<NotificationBean> feetList) {
        notifyLoadBottom();
        if (items == null)
            items = new ArrayList<CusItem>();
        items.clear();

        if (feetList != null) {
            //feeds
            for (NotificationBean feed:feetList){
                CusObjItem<NotificationBean> cusObjItem = new CusObjItem<>(feed,203);
                items.add(cusObjItem);
            }

            // The footer is added here only when the page has at least two notifications and
            // noMoreData is false.
            if (feetList.size() > 1 && !noMoreData) {
                CusItem footer = new CusItem(FOOTER_VIEW_TYPE);
                items.add(footer);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Unknown view types leave holder null; this adapter only puts type 203 and the footer
        // type into items.
        if(viewType == 203){
            holder = new NotificationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_all_notifications,parent,false));
        }else if(viewType == FOOTER_VIEW_TYPE){
            holder = new FooterView(LayoutInflater.from(context).inflate(R.layout.item_foot, parent, false));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Footer rows need no binding; their size is set in FooterView.
        if(holder instanceof  NotificationViewHolder){
            NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
            viewHolder.bindItem((CusObjItem<NotificationBean>) items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id moves to another item after an insert or removal.
        return position;
    }

    class FooterView extends RecyclerView.ViewHolder {
        public FooterView(View itemView) {
            super(itemView);
            // resizing
            itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Forces the footer to full width and to the height of the common_60 dimension,
            // whatever the inflated layout specified.
            itemView.getLayoutParams().height = itemView.getResources().getDimensionPixelSize(R.dimen.common_60);
        }
    }

    private void dismissProgress() {
        // The progress dialog is dismissed only when the context is a BaseCompatActivity; other
        // contexts are ignored.
        if(context instanceof BaseCompatActivity){
            ((BaseCompatActivity)context).dismissProgressDialog();
        }
    }

    private void handleRefreshResult(List<NotificationBean> list){
        dismissProgress();
        // A refresh resets the page count to 1; each load-more increments it.
        totalPages = 1;
        if (list == null || list.size() == 0) {
            // An empty first page also clears the cached notifications and hides the content; the
            // context must be a UserAllCommentsActivity for this cast.
            DataSupport.deleteAll(NotificationBean.class);
            noMoreData = true;
            ((UserAllCommentsActivity) context).setContentVisible(false);
        }else {
            lastItemId = CommonUtil.getLastNotificationId(list);
            // A full page of pageSize (10) means more may follow; a shorter page marks the end, so
            // 7 items set noMoreData.
            if (list.size() < pageSize)
                noMoreData = true;
            else
                noMoreData = false;

            ((UserAllCommentsActivity) context).setContentVisible(true);
            refreshData(list);

            saveNotifications(list, true);
        }
    }

    private void handleLoadMoreResult(List<NotificationBean> list){
        totalPages++;
        // The cursor moves only when the page has items; an empty page leaves it in place, so the
        // next request asks from the same point.
        if (list != null && list.size() != 0) {
            lastItemId = CommonUtil.getLastNotificationId(list);
        }
        //loadmore  数据 < pagesize 后  nomoredata为 true
        if (list == null || (list != null && list.size() < pageSize))
            noMoreData = true;
        ((UserAllCommentsActivity) context).setContentVisible(true);
        // A null list makes addData only remove the footer, with an item-removed notification.
        addData(list);
        saveNotifications(list, false);
    }
}
