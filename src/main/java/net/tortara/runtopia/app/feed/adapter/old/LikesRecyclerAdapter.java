/*
 * Backs a RecyclerView that lists like entries (LikesBean), one row per CusObjItem of type 202,
 * with at most one footer item of type 10 at the end. Rows come either from the network or from a
 * list given to the second constructor. Network pages are requested by GetLikesListTask through
 * reloadLikes and loadMoreLikes and handled by the shared callback. A list given to the
 * constructor is paged locally by loadNextLocalPage. A network refresh replaces the rows and the
 * LitePal cache, while loading more appends to both, and noMoreData decides whether a footer
 * follows and is reported to the LoadStatusListener. The network path casts context to
 * UserAllLikesActivity, so that activity must host it.
 */
package net.tortara.runtopia.app.feed.adapter.old;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import net.tortara.R;
import net.tortara.runtopia.app.feed.FeedDetailActivity;
import net.tortara.runtopia.app.feed.LoadStatusListener;
import net.tortara.runtopia.app.feed.UserAllLikesActivity;
import net.tortara.runtopia.app.feed.items.CusItem;
import net.tortara.runtopia.app.feed.items.CusObjItem;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetStatusArrayCallBack;
import net.tortara.runtopia.lib.http.task.feed.GetLikesListTask;
import net.tortara.runtopia.lib.model.LikesBean;
import net.tortara.runtopia.lib.model.MyBlastComments;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

import org.litepal.crud.DataSupport;

/**
 * Only the first constructor creates the task and callback, so reloadLikes and loadMoreLikes
 * return at once on an adapter built from a fixed list.
 */
public class LikesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Display order is every like row first, then at most one footer; getItemViewType reads each
     * entry's type from here.
     */
    public List<CusItem> items = new ArrayList();
    /**
     * addData sets these to the index where the latest appended rows begin and to the total item
     * count afterwards, footer included; nothing in this class reads them back.
     */
    public int rangeStart = 0;
    public int rangeCount = 0;
    public LoadStatusListener listener;
    /**
     * Becomes true when a page comes back short or null, or after any request failure; while it is
     * true no footer is appended.
     */
    public boolean noMoreData = false;
    public int pageSize = 10;
    /**
     * In list mode this is the number of local pages. In network mode it counts pages fetched so
     * far, so the next request asks for totalPages + 1.
     */
    public int totalCount;
    public int totalPages;
    public List<LikesBean> allLikes;
    /**
     * How many liker nicknames a row spells out before the text switches to a total count.
     */
    public static final int MAX_PRAISE_NAMES = 4;

    public GetLikesListTask task;
    public NetStatusArrayCallBack<LikesBean> callback;

    /**
     * Network mode: the task starts at page 1, but nothing is requested until reloadLikes runs.
     */
    public LikesRecyclerAdapter(Context context) {
        this.context = context;
        this.pageSize = 10;
        this.task = new GetLikesListTask(1);
        initCallback();
    }

    public LikesRecyclerAdapter(Context context, List<LikesBean> allLikes) {
        this.context = context;
        this.allLikes = allLikes;
        this.totalCount = allLikes.size();
        this.pageSize = 10;
        // Ceiling division. For example, 23 likes with pageSize 10 give 3 pages, 20 give 2, and an
        // empty list gives 0; allLikes must be non-null because its size is read at once.
        if (totalCount % pageSize == 0) {
            totalPages = totalCount / pageSize;
        } else {
            totalPages = totalCount / pageSize + 1;
        }
    }

    /**
     * Every failure path ends loading, hides the progress dialog and sets noMoreData so no further
     * page is tried. Success is routed on the load-more flag that reloadLikes or loadMoreLikes set
     * just before the request.
     */
    private void initCallback() {
        callback = new NetStatusArrayCallBack<LikesBean>(){

            @Override
            public void onError(VolleyError volleyError) {
                notifyLoadingFinished();
                dismissActivityProgress();
                noMoreData = true;
                ToastUtils.showResourceToast(context, R.string.get_all_comments_fail);
            }

            @Override
            public void onNoNet() {
                notifyLoadingFinished();
                dismissActivityProgress();
                noMoreData = true;
                ToastUtils.showResourceToast(context, R.string.no_net);
            }

            @Override
            public <T> void onDataError(T o, String s) {
                notifyLoadingFinished();
                dismissActivityProgress();
                noMoreData = true;
                ToastUtils.showResourceToast(context, R.string.get_all_comments_fail);
            }

            @Override
            public void onSuccessArray(boolean isLoadMore, List<LikesBean> datas, String allDatas) {
                notifyLoadingFinished();
                if(isLoadMore){   // 加载更多
                    handleLoadMoreResult(datas);
                }else{// 刷新
                    handleRefreshResult(datas);
                }
            }
        };
    }

    /**
     * Only a BaseCompatActivity has a progress dialog to dismiss; any other context is skipped.
     */
    private void dismissActivityProgress() {
        if (context instanceof BaseCompatActivity) {
            ((BaseCompatActivity) context).dismissProgressDialog();
        }
    }

    /**
     * 把列表内容显示到页面，如果数据不够每页个数，屏蔽下拉加载。
     * @param datas
     */
    private void handleRefreshResult(List<LikesBean> datas) {
        dismissActivityProgress();
        // A refresh always holds just the first page, so the counter restarts at 1 and
        // loadMoreLikes will ask for page 2.
        totalPages = 1;
        if(datas != null && datas.size() != 0){
            if (datas.size() < pageSize) {
                noMoreData = true;
            } else {
                noMoreData = false;
            }
            ((UserAllLikesActivity)context).setContentVisible(true);
            refreshData(datas);
            cacheLikes(datas, true);
        }else{
            // An empty first page also wipes the cached likes, on the calling thread, so stale
            // cached rows are not kept.
            DataSupport.deleteAll(LikesBean.class);
            noMoreData = true;
            ((UserAllLikesActivity)context).setContentVisible(false);
        }
    }

    private void handleLoadMoreResult(List<LikesBean> datas) {
        // The page is counted even when it comes back empty or null, so a later loadMoreLikes asks
        // for the following number.
        totalPages++;
        if (datas != null) {
            int size = datas.size();
        }
        // A null result or a short page (fewer than pageSize rows) marks the end of the list.
        if (datas == null ||(datas != null && datas.size() < pageSize)) {
            noMoreData = true;
        }
        ((UserAllLikesActivity) context).setContentVisible(true);
        addData(datas);
        cacheLikes(datas, false);
    }

    public void setLoadStatusListener(LoadStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Removing any existing footer first keeps at most one at the end; a new one is added only
     * once the list holds five or more items.
     */
    public void addFooter() {
        removeFooter(true);
        if (items.size() >= 5) {
            CusItem footer = new CusItem(10);
            items.add(footer);
            this.notifyItemInserted(items.size() - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // These types match those stored in items: 202 for a like row, 10 for the footer.
        if (viewType == 202) {
            View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_likes, parent, false);
            holder = new LikeHolder(v2);
        }
        else if (viewType == 10) {
            View v4 = LayoutInflater.from(this.context).inflate(R.layout.item_foot, parent, false);
            holder = new FooterView(v4);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders have nothing to bind.
        if (holder instanceof LikeHolder) {
            bindLikeHolder((LikeHolder) holder, position);
        }
    }


    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever rows shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return (items.get(position)).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces every item. After a refresh, noMoreData is false only when a full page arrived, and
     * then a footer follows, provided there is more than one row. notifyLoadBottom runs first and
     * reports the flag the caller already set.
     */
    private void refreshData(List<LikesBean> items) {
        notifyLoadBottom();
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        if (items != null) {
            for(LikesBean item: items){
                CusObjItem<LikesBean> obj = new CusObjItem(item, 202);
                this.items.add(obj);
            }
            if (items.size() > 1) {
                if (!noMoreData) {
                    CusItem footer = new CusItem(10);
                    this.items.add(footer);
                }
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Appends rows after dropping the old footer, then adds a new footer if any rows came and more
     * data may follow. A null list only removes the footer, with an immediate removal notice and
     * no full refresh.
     */
    private void addData(List<LikesBean> items) {
        notifyLoadBottom();
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        // With no new rows, the footer removal is notified at once. Otherwise the full refresh
        // below covers it.
        if (items != null) {
            removeFooter(false);
        }else{
            removeFooter(true);
        }
        if (items != null) {
            rangeStart = this.items.size();
            for(LikesBean datablock:items){
                CusObjItem<LikesBean> obj=new CusObjItem(datablock, 202);
                this.items.add(obj);
            }
            if (items.size() >= 1) {
                if (!noMoreData) {
                    CusItem footer = new CusItem(10);
                    this.items.add(footer);
                }
            }
            rangeCount = getItemCount();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first footer found. With hideImmediately false, the caller must send its
     * own change notice, as addData does with notifyDataSetChanged.
     */
    public void removeFooter(boolean hideImmediately) {
        if (items == null) {
            return;
        }
        // The ListIterator lets the matched item be removed mid-loop, and nextIndex gives its
        // position before next advances.
        ListIterator<CusItem> it = this.items.listIterator();
        while(it.hasNext()) {
            int index = it.nextIndex();
            CusItem item = it.next();
            if (item.getType() == 10) {
                if (hideImmediately) {
                    this.notifyItemRemoved(index);
                }
                it.remove();
                break;
            }
        }
    }

    private void bindLikeHolder(LikeHolder holder,int position) {
        holder.bindItem((CusObjItem)items.get(position));
    }

    class FooterView extends RecyclerView.ViewHolder {
        public FooterView(View itemView) {
            super(itemView);
            // The inflated view must carry layout params, which inflating with the parent and
            // attachToRoot false supplies. The footer then spans the width at a fixed height.
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = itemView.getResources().getDimensionPixelSize(R.dimen.common_60);
        }
    }

    /**
     * Tells the listener whether the bottom of the data has been reached, using noMoreData as it
     * stands at the call.
     */
    private void notifyLoadBottom() {
        if (listener != null) {
            listener.isLoadBottom(noMoreData);
        }
    }

    private void notifyLoadingFinished() {
        if (listener != null) {
            listener.isLoading(false);
        }
    }

    /**
     * Holds one like row; likes keeps the bound entry so that a click can open its feed.
     */
    class LikeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameView;
        public TextView contentView;
        public TextView timeView;
        public ImageView feedImage;
        public ImageView videoMarkView;
        public LikesBean likes;

        public LikeHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.mLikeNameTv);
            contentView = (TextView) itemView.findViewById(R.id.mLikeContentTv);
            timeView = (TextView) itemView.findViewById(R.id.mLikeTime);
            feedImage = (ImageView)itemView.findViewById(R.id.mLikeFeedIv);
            videoMarkView = (ImageView)itemView.findViewById(R.id.mLikeFeedIv_v);
            itemView.setOnClickListener(this);
        }

        /**
         * Values that are not LikesBean are ignored, and the holder keeps its previous views and
         * likes.
         */
        public void bindItem(CusObjItem data) {
            if ((data != null) && (data.getValue() instanceof LikesBean)) {
                likes = (LikesBean) data.getValue();
                bindLikes(likes);
            }
        }

        @Override
        public void onClick(View view) {
            // A click before any bind does nothing.
            if (likes == null) return;
            FeedDetailActivity.startWithId(context, likes.getBlast_id());
        }

        private void bindLikes(LikesBean likes) {
            if (likes != null) {
                int praiseNum = likes.getPraise_num();
                List<MyBlastComments> praiseList = likes.getPraise();
                if (praiseList != null && praiseList.size() > 0) {
                    int money_tmp = praiseList.size();

                    StringBuffer sb = new StringBuffer();

                    // For example, with 6 likers and praiseNum 9 the text is "A, B, C, D", then
                    // the ellipsis text and a space. With 2 likers it is "A, B " with no ellipsis.
                    if (money_tmp >= MAX_PRAISE_NAMES){
                        for (int i = 0; i < MAX_PRAISE_NAMES; i++) {
                            sb.append(praiseList.get(i).getNick());
                            if(i != MAX_PRAISE_NAMES - 1){
                                sb.append(", ");
                            }else{
                                // The ellipsis depends on the total from the server, not on the
                                // list size, so four listed likers with praiseNum 4 show no
                                // ellipsis.
                                if (praiseNum > MAX_PRAISE_NAMES) {
                                    sb.append(context.getString(R.string.ellipsis_dot));
                                }
                                sb.append(" ");
                            }
                        }
                    }
                    else{
                        for(int i = 0; i < money_tmp; i++){
                            sb.append(praiseList.get(i).getNick());
                            if(i != money_tmp - 1){
                                sb.append(", ");
                            }else{
                                sb.append(" ");
                            }
                        }
                    }

                    setPraiseText(sb.toString(), praiseNum, nameView);
                }

                // The time is in seconds and is scaled to milliseconds for the relative formatter;
                // for example, 1,000 becomes 1,000,000.
                long createTime = likes.getLastest_create_time() * 1000L;
                timeView.setText(CommonUtil.formatRelativeTimeAgo(context, createTime));

                String blastPicUrl = likes.getBlast_pic();
                // Resetting to the placeholder first keeps a recycled holder from showing the
                // previous row's image while loading or when the URL is empty.
                feedImage.setImageResource(R.drawable.default_list_pic);
                // Feed type 4 shows the video icon and types 5 and 6 the run mark; every other
                // type hides the badge.
                videoMarkView.setVisibility(likes.feed_type == 4 || likes.feed_type == 5 || likes.feed_type == 6 ? View.VISIBLE : View.GONE);
                if (likes.feed_type == 4) {
                    videoMarkView.setImageResource(R.drawable.video_icon_tiny);
                } else if (likes.feed_type == 5 || likes.feed_type == 6) {
                    videoMarkView.setImageResource(R.drawable.pic_run_mark_tiny);
                }
                if (!TextUtils.isEmpty(blastPicUrl)) {
                    try {
                        // Load exceptions are caught and printed, so one bad image does not stop
                        // binding.
                        GlideLoaderUtil.loadDefaultImage(blastPicUrl, feedImage, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        /**
         * When there are more than MAX_PRAISE_NAMES likes, the format string is filled with the
         * total count; otherwise the plain suffix follows the names.
         */
        private void setPraiseText(String names, int praiseNum, TextView praiseUsers) {
            String fullStr;
            if (praiseNum > MAX_PRAISE_NAMES) {
               fullStr = names + String.format(context.getString(R.string.people_liked_you_feed), String.valueOf(praiseNum));
            } else {
                fullStr = names + context.getString(R.string.liked_you_feed);
            }
            SpannableString sp = new SpannableString(fullStr);
            // end is the boundary between names and suffix. The names get the medium font and the
            // darker color; the suffix gets the light font and the lighter color.
            int end = names.length();
            sp.setSpan(new TypefaceSpan(context.getString(R.string.font_family_medium)), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.c0c0f0f)), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new TypefaceSpan("sans-serif-light"), end, fullStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.c808091)), end, fullStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            praiseUsers.setText(fullStr == null ? "" : sp);
        }
    }

    /**
     * Writes to the LitePal table on a new thread each call. A refresh clears the table first, so
     * the cache holds only the newest first page, while loading more appends. Separate calls run
     * on separate threads in no fixed order.
     */
    private void cacheLikes(final List<LikesBean> likes, final boolean clearCached) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (clearCached) {
                    DataSupport.deleteAll(LikesBean.class);
                }
                DataSupport.saveAll(likes);
            }
        }).start();
    }


    /**
     * Starts a refresh of page 1, whose result reaches handleRefreshResult through the callback.
     */
    public void reloadLikes() {
        if (task == null) return;
        if (callback == null) return;
        totalPages = 0;
        task.setPageNum(totalPages + 1);
        callback.setIsLoadMore(false);
        task.doJsonArrRequest(0, context, LikesBean.class, callback);
    }

    /**
     * Requests the page after the last one counted; after a refresh, totalPages is 1, so page 2 is
     * requested.
     */
    public void loadMoreLikes() {
        if (task == null) return;
        if (callback == null) return;
        task.setPageNum(totalPages + 1);
        callback.setIsLoadMore(true);
        task.doJsonArrRequest(0, context, LikesBean.class, callback);
    }

    //pages
    public int loadedPages;

    /**
     * Appends the next pageSize slice of allLikes and returns true when no further page remains.
     * With 23 likes, the first call adds indexes 0–10, the second 10–20, and the third 20–23,
     * returning true because that slice has 3 rows.
     */
    public boolean loadNextLocalPage() {
        List<LikesBean> subList = new ArrayList<>();
        if (loadedPages < totalPages) {
            if (allLikes != null) {
                // The end index is capped at totalCount, so the last, shorter slice stays inside
                // the list.
                subList = allLikes.subList(loadedPages * pageSize, loadedPages * pageSize + pageSize <= totalCount ? loadedPages * pageSize + pageSize : totalCount);
                addData(subList);
                loadedPages++;
            }
        }

        // Once loadedPages reaches totalPages, a call adds nothing and still returns true.
        // noMoreData is not set on this path, so each page gets a footer that the next call
        // removes.
        return loadedPages == totalPages || totalCount < pageSize || subList.size() < pageSize;
    }
}
