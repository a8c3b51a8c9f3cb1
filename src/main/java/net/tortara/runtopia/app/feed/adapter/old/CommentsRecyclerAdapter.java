/*
 * Shows a user's received comments and likes as a RecyclerView list of comment rows with an
 * optional loading footer, and opens the matching screen on a tap. It has two modes. The
 * one-argument constructor fetches pages from the server through GetOnlyCommentsListTask and its
 * callback, then caches each page in LitePal. The list constructor pages through comments already
 * in memory via hasNoMorePages. Both modes fill the shared items list, where view type 201 is a
 * comment and 10 is the footer, and report loading state to an optional LoadStatusListener.
 */
package net.tortara.runtopia.app.feed.adapter.old;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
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
import net.tortara.runtopia.app.collection.actfrag.CollectionDetailActivity;
import net.tortara.runtopia.app.collection.actfrag.NewsCommentAct;
import net.tortara.runtopia.app.feed.FeedDetailActivity;
import net.tortara.runtopia.app.feed.LoadStatusListener;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.feed.UserAllCommentsActivity;
import net.tortara.runtopia.app.feed.items.CusItem;
import net.tortara.runtopia.app.feed.items.CusObjItem;
import net.tortara.runtopia.app.me.club.actfrag.ClubEventInfoActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubInfoActivity;
import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetStatusArrayCallBack;
import net.tortara.runtopia.lib.http.task.feed.GetOnlyCommentsListTask;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.MyBlastComments;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.WebViewActivity;

import org.litepal.crud.DataSupport;

/**
 * Each entry in items drives one row, so getItemCount and getItemViewType read items directly. The
 * pageCount, pageIndex and noMoreData fields are public and shared with the owning screen.
 */
public class CommentsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public Context context;
    /**
     * Used only in in-memory mode, where it holds every comment that hasNoMorePages slices into
     * pages.
     */
    public List<MyBlastComments> allComments;
    public int totalCount;
    /**
     * In fetch mode this counts pages loaded so far, and the next request asks for pageCount + 1.
     * In in-memory mode it is the total number of pages.
     */
    public int pageCount;
    public int pageSize;
    public int pageIndex;
    /**
     * Server cursor for the next page. It is reset to 0 on reload and otherwise taken from the
     * last response that was not empty.
     */
    public long lastCursor = 0;
    public boolean noMoreData = false;

    /**
     * Fetch mode: builds the task for page 1 with cursor 0 and the callback, so that
     * reloadFirstPage and loadNextPage can run. The fetched pages are shown through
     * onFirstPageLoaded, which casts context to UserAllCommentsActivity, so context must be that
     * activity.
     */
    public CommentsRecyclerAdapter(Context context){
        this.context = context;
        pageSize = 10;
        task = new GetOnlyCommentsListTask(0L, 1, pageSize, lastCursor);
        initCallback();
    }

    /**
     * In-memory mode: task and callback stay null, so reloadFirstPage and loadNextPage return at
     * once. Pages are ceil(size / 10); for example, 25 comments give 25 % 10 = 5, so pageCount = 2
     * + 1 = 3. A null list throws here.
     */
    public CommentsRecyclerAdapter(Context context, List<MyBlastComments> comments){
        this.context = context;
        allComments = comments;
        totalCount = allComments.size();
        if(totalCount%10 == 0){
            pageCount = totalCount/10;
        }else{
            pageCount = (totalCount/10) + 1;
        }
        pageSize = 10;
    }

    /**
     * Writes a page to the LitePal table on a new background thread so the UI thread isn't
     * blocked. With overwrite, all stored rows are deleted first, so the cache then holds only the
     * latest first page. Later pages are appended.
     */
    private void saveComments(final List<MyBlastComments> commentsList, final boolean overwrite){

        Thread sThread = new Thread(new Runnable()
        {
            public void run() {
                if (overwrite){
                    DataSupport.deleteAll(MyBlastComments.class);
                }
                DataSupport.saveAll(commentsList);
            }});
        sThread.start();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<CusItem> items = new ArrayList<>();

    public void setLoadStatusListener(LoadStatusListener loadStatusListener) {
        this.loadStatusListener = loadStatusListener;
    }

    public LoadStatusListener loadStatusListener;

    /**
     * oldSize and newSize record the item count before and after addData appends a page. Nothing
     * in this adapter reads them.
     */
    public int oldSize=0;
    public int newSize=0;

    class FooterView extends RecyclerView.ViewHolder {

        /**
         * Forces the footer to full width and a fixed height taken from the common_60 dimension,
         * whatever the inflated layout declared.
         */
        public FooterView(View itemView) {
            super(itemView);
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.width = RecyclerView.LayoutParams.MATCH_PARENT;
            lp.height = itemView.getResources().getDimensionPixelSize(R.dimen.common_60);
        }
    }

    /**
     * Binds one comment or like row. A tap on the row opens the article's comment page or the feed
     * detail page; avatar and picture have their own listeners set in bindComment.
     */
    class CommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameView;
        public TextView contentView;
        public TextView timeView;
        public ImageView avatarView;
        public ImageView picView;
        public MyBlastComments comment;
        public ImageView verifiedView;

        public CommentHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.text_name);
            contentView = (TextView) view.findViewById(R.id.text_content);
            timeView = (TextView) view.findViewById(R.id.text_time);
            avatarView = (ImageView) view.findViewById(R.id.iamge_avatar);
            picView = (ImageView) view.findViewById(R.id.image_pic);
            verifiedView = (ImageView) view.findViewById(R.id.image_pic_v);
            view.setOnClickListener(this);
        }

        /**
         * Ignores items whose value is not a MyBlastComments, which leaves the holder showing its
         * previous content and its previous comment for clicks.
         */
        public void bindItem(CusObjItem item){
            if (item == null || !(item.getValue() instanceof MyBlastComments))
                return ;

            comment = (MyBlastComments) item.getValue();
            bindComment(comment);
        }

        private void bindComment(final MyBlastComments comments){

            String name = comments.getNick();

            // 0 means a comment, otherwise a like
            if (comments.getComment_or_praise() == 0){
                String content = comments.getContent();
                Logger.debug("comment","info="+content);
                content = name + " : " + content;
                setColoredText(name,content,nameView);
                this.contentView.setText("");
            } else {
                nameView.setText(name);
                this.contentView.setText(R.string.likeyou);
            }

            // Feed types 4, 5 and 6 get a small badge over the picture: a video icon for 4 and a
            // picture-run mark for 5 and 6. All other types hide it, which matters because holders
            // are recycled.
            if(comments.feed_type == 4
                    || comments.feed_type == 5
                    || comments.feed_type == 6) {
                verifiedView.setVisibility(View.VISIBLE);
            } else {
                verifiedView.setVisibility(View.GONE);
            }

            if(comments.feed_type == 4){
                verifiedView.setImageResource(R.drawable.video_icon_tiny);
            }else if (comments.feed_type == 5 || comments.feed_type == 6) {
                verifiedView.setImageResource(R.drawable.pic_run_mark_tiny);
            }

            //时间强制为毫秒级
            long time = comments.getCreate_time()*1000L;
            timeView.setText(CommonUtil.formatRelativeTimeAgo(context, time));

            String avatar = comments.getAvatar();
            String picpath = comments.getBlast_pic();

            // Captures this row's comment, so the tap opens the profile of the user who wrote it,
            // built by toFollowUser.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String avatarStr = avatar;
                    if (!TextUtils.isEmpty(avatar)){
                        String splits[] = avatarStr.split(" ", -1);
                        if (splits !=null &&splits.length > 0){
                            avatarStr = splits[0];
                        }
                    }
                    MyFeedActivity.startWithFollowUser(context, toFollowUser(comments));
                }
            });

            // The avatar string may hold several space-separated entries, and only the first is
            // loaded. For example, "a.jpg b.jpg" loads "a.jpg". Gender is passed along, so
            // CommonUtil.loadAvatarImage gets it with the URL.
            if (!TextUtils.isEmpty(avatar)) {
                String splits[] = avatar.split(" ", -1);
                String avatarUrl = null;
                if (splits != null && splits.length > 0) {
                    avatarUrl = splits[0];
                }
                CommonUtil.loadAvatarImage(comments.getUser_gender(),avatarView, avatarUrl ,context);
            } else {
                avatarView.setImageResource(R.drawable.avatar_default);
            }
            // The placeholder is set before loading so a recycled row never keeps the previous
            // row's picture while the new one loads or when the path is empty.
            picView.setImageResource(R.drawable.default_list_pic);
            if (!TextUtils.isEmpty(picpath)) {
                try {
                    GlideLoaderUtil.loadDefaultImage(picpath, picView ,context);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // the top 4 bits of the article id hold the type, the rest the id
            if (comments != null && comments.getArticle_id() > 0) {
                final long type = comments.getArticle_id() >> 60;
                // The mask keeps the low 60 bits. Because the id is checked to be positive, the
                // sign bit is 0 and the shift yields 0 to 7. For example, (2L << 60) | 42 gives
                // type 2 and articleId 42, which opens the club screen for club 42.
                final long articleId = comments.getArticle_id() & 0x0FFFFFFFFFFFFFFFL;
                final String ref_url = comments.getRef_url();
                Logger.info("CommentsAdapter>>>pic","type:" + type + ",articleId:" + comments.getArticle_id() + ",>>>>webUrl:" + ref_url);
                picView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (type==0){
                            CollectionDetailActivity.start(context, articleId);
                        }else if (type==1){
                            // Type 1 opens a web page only when a reference URL exists, appending
                            // the decoded id as activity_id, for example
                            // "<ref_url>?activity_id=42". The picture path goes along as the share
                            // image.
                            if (!TextUtils.isEmpty(ref_url)) {
                                String url = ref_url + "?activity_id=" + articleId;
                                WebViewActivity.startShareWithType(context, url, null, (int)type, articleId, picpath);
                            }
                        }else if (type==2){
                            ClubBean clubBean = new ClubBean();
                            clubBean.setClub_id(articleId);
                            ClubInfoActivity.start(context, clubBean);
                        }else if (type==3){
                            ClubEventBean bean = new ClubEventBean();
                            bean.setActivity_id(articleId);
                            ClubEventInfoActivity.start(context, bean);
                        }
                    }
                });
            } else {
                // Rows with no positive article id clear the listener, so a recycled holder
                // doesn't keep the previous row's navigation.
                picView.setOnClickListener(null);
                picView.setClickable(false);
            }
        }

        /**
         * The first name.length() characters get the medium font family and the dark colour.
         * Everything after them gets a light font and the grey colour. With name "Ann" and content
         * "Ann : hi", indexes 0 to 3 are styled as the name and 3 to 8, including " : ", as body.
         */
        private void setColoredText(String name , String content, TextView view){
            SpannableString spannableString = new SpannableString(content);
            int length = name.length();
            TypefaceSpan spanBlod = new TypefaceSpan(context.getString(R.string.font_family_medium));
            spannableString.setSpan(spanBlod,0,length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan span0 = new ForegroundColorSpan(context.getResources().getColor(R.color.c0c0f0f));
            spannableString.setSpan(span0, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TypefaceSpan span1 = new TypefaceSpan("sans-serif-light");
            spannableString.setSpan(span1, length, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan span2 = new ForegroundColorSpan(context.getResources().getColor(R.color.c808091));
            spannableString.setSpan(span2, length, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(TextUtils.isEmpty(content)? "": spannableString);
        }

        @Override
        public void onClick(View v) {

            if (comment == null) return;

            // A positive id means the comment belongs to an article, decoded as in bindComment and
            // opened in NewsCommentAct with its type. Otherwise it is a feed comment, opened by
            // its blast id.
            if (comment.getArticle_id() > 0){

                long type = comment.getArticle_id() >> 60;
                long articleId = comment.getArticle_id() & 0x0FFFFFFFFFFFFFFFL;

                Logger.info("CommentsAdapter","type:" + type + ",articleId:" + comment.getArticle_id());

                NewsCommentAct.start(context,articleId,(int)type);
            }
            else
            {
                FeedDetailActivity.startForComments(context, comment.getBlast_id(), true);
            }

        }
    }

    /**
     * Removes only the first footer (type 10). The index is read before next() so it is the
     * footer's own position, and notifyItemRemoved is sent before the list changes. With notify
     * false, the caller must refresh the view itself, as addData does with notifyDataSetChanged.
     */
    public void removeFooter(boolean notify) {
        if (items == null) return;

        ListIterator ite = items.listIterator();

        while (ite.hasNext()) {
            int oldIndex = ite.nextIndex();

            CusItem item = (CusItem)ite.next();

            if (item.getType() == 10) {

                if (notify){
                    notifyItemRemoved(oldIndex);
                }

                ite.remove();

                break;
            }
        }
    }

    /**
     * Replaces any existing footer with a new one at the end, but only when at least 5 items
     * remain, so short lists show no footer.
     */
    public void addFooter(){
        removeFooter(true);
        if (items.size() >= 5){
            CusItem item = new CusItem(10);
            items.add(item);
            notifyItemInserted(items.size() - 1);
        }
    }

    private void dismissProgress(){
        if(context instanceof BaseCompatActivity){
            ((BaseCompatActivity) context).dismissProgressDialog();
        }
    }

    /**
     * Starts over from page 1 with cursor 0. The callback is flagged as not load-more, so the
     * result replaces the list through onFirstPageLoaded.
     */
    public void reloadFirstPage(){
        if (task == null)
            return ;

        if (callback == null)
            return ;

        pageCount = 0;
        lastCursor = 0;
        task.setPageAndCommentId(pageCount+1, lastCursor);
        callback.setIsLoadMore(false);
        task.doJsonArrRequest(0, context, MyBlastComments.class, callback);
    }

    public void loadNextPage(){
        if (task == null)
            return ;

        if (callback == null)
            return ;

        // Requests page pageCount + 1 after lastCursor. For example, after one page, pageCount is
        // 1 and page 2 is asked for. The load-more flag routes the result to onNextPageLoaded.
        task.setPageAndCommentId(pageCount+1, lastCursor);
        callback.setIsLoadMore(true);
        task.doJsonArrRequest(0, context, MyBlastComments.class, callback);
    }

    /**
     * Builds a FollowUser from the commenter's fields for the profile screen. The avatar string is
     * passed whole, not split.
     */
    private FollowUser toFollowUser(MyBlastComments comment){
        FollowUser followUser = new FollowUser();
        followUser.setFlag(false);
        followUser.setAvatar(comment.getAvatar());
        followUser.setBack_ground(comment.getBack_ground());
        followUser.setNick(comment.getNick());
        followUser.setGender(comment.getUser_gender());
        followUser.setUser_id(comment.getUser_id());
        return followUser;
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof CommentHolder){
            bindHolder((CommentHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only types 201 and 10 are produced by this adapter. onBindViewHolder binds only comment
        // rows, since the footer has no data.
        RecyclerView.ViewHolder viewHolder = null;
        // 201: comment item, 10: footer
        if (viewType == 201) {
            viewHolder = new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_all_comments, parent, false));
        }else if (viewType == 10){
            viewHolder = new FooterView(LayoutInflater.from(context).inflate(R.layout.item_foot, parent, false));
        }
        return viewHolder;
    }

    private void bindHolder(CommentHolder holder, int position) {
        holder.bindItem((CusObjItem)items.get(position));
    }

    public NetStatusArrayCallBack<MyBlastComments> callback;
    public GetOnlyCommentsListTask task;

    private void initCallback() {
        // Each failure path ends loading, hides any progress dialog and sets noMoreData, the same
        // state as reaching the last page, before showing a toast. Success chooses first-page or
        // next-page handling from the isLoadMore flag set by the request methods.
        callback = new NetStatusArrayCallBack<MyBlastComments>(){

            @Override
            public <T> void onDataError(T t, String error) {
                stopLoading();
                dismissProgress();
                noMoreData = true;
                ToastUtils.showResourceToast(context, R.string.get_all_comments_fail);
            }

            @Override
            public void onSuccessArray(boolean isLoadMore, List<MyBlastComments> data, String requestData) {

                stopLoading();
                if (isLoadMore){
                    onNextPageLoaded(data);
                }else {
                    onFirstPageLoaded(data);
                }
            }

            @Override
            public void onError(VolleyError error) {
                stopLoading();
                dismissProgress();
                noMoreData = true;
                ToastUtils.showResourceToast(context, R.string.get_all_comments_fail);
            }

            @Override
            public void onNoNet() {
                stopLoading();
                dismissProgress();
                noMoreData = true;
                ToastUtils.showResourceToast(context, R.string.no_net);
            }
        };
    }

    /**
     * An empty first page deletes the cache on the calling thread and hides the content. Otherwise
     * the page size decides whether more data is expected; for example, 7 results with pageSize 10
     * set noMoreData. noMoreData is set before refreshData so it can decide whether to add the
     * footer.
     */
    private void onFirstPageLoaded(List<MyBlastComments> response){
        dismissProgress();
        pageCount = 1;
        if (response == null || response.size() == 0){
            DataSupport.deleteAll(MyBlastComments.class);
            noMoreData = true;
            ((UserAllCommentsActivity)context).setContentVisible(false);
        } else {
            lastCursor = CommonUtil.getLastMyCommentId(response);
            if (response.size() < pageSize){
                noMoreData = true;
            }else {
                noMoreData = false;
            }
            ((UserAllCommentsActivity)context).setContentVisible(true);
            refreshData(response);
            saveComments(response,true);
        }
    }

    private void onNextPageLoaded(List<MyBlastComments> response){

        // The count goes up even when the page is empty. lastCursor changes only when results
        // arrive, so an empty page keeps the old cursor.
        pageCount = pageCount + 1;

        if (response != null && response.size() != 0){
            lastCursor = CommonUtil.getLastMyCommentId(response);
        }

        // Any page shorter than pageSize, including an empty one, ends paging. A full page leaves
        // noMoreData unchanged.
        if (response == null || (response != null && response.size() < pageSize)){
            noMoreData = true;
        }

        ((UserAllCommentsActivity)context).setContentVisible(true);

        addData(response);

        saveComments(response,false);
    }

    /**
     * Side effect: each call appends the next in-memory page to the list and advances pageIndex,
     * then reports whether paging is finished. With 25 comments, the first call adds items 0 to 10
     * and returns false, and the third call adds items 20 to 25 (the end index is clamped to
     * totalCount) and returns true because 5 < pageSize.
     */
    public boolean hasNoMorePages(){
        List<MyBlastComments> subPageList = new ArrayList<>();
        if(pageIndex < pageCount){
            if(allComments != null){
                subPageList = allComments.subList(pageIndex*pageSize, pageIndex*pageSize+pageSize>totalCount? totalCount:pageIndex*pageSize+pageSize);
                addData(subPageList);
                pageIndex++;
            }
        }
        return pageIndex==pageCount || totalCount < pageSize  || subPageList.size()<pageSize;
    }

    /**
     * Appends a page after the existing rows. The listener first hears the current noMoreData. A
     * null page removes the footer with a notification and adds nothing. Otherwise the old footer
     * is removed silently, rows are added, and a new footer follows only while more data is
     * expected.
     */
    private void addData(List<MyBlastComments> listData) {

        notifyLoadBottom();

        if (items == null){
            items = new ArrayList<>();
        }

        if (listData != null) {
            removeFooter(false);
        } else {
            removeFooter(true);
        }

        if (listData != null) {
            oldSize= items.size();
            for (MyBlastComments item : listData) {
                CusItem cusItem = new CusObjItem<>(item, 201);
                items.add(cusItem);
            }

            if (listData != null && listData.size() >= 1 && !noMoreData) {
                CusItem cusItem = new CusItem(10);
                items.add(cusItem);
            }

            newSize=  getItemCount();
            // A full refresh, since the old footer was removed without notification.
            notifyDataSetChanged();

        }
    }

    /**
     * Replaces all rows with the given page. A footer is added only for pages of more than one
     * comment while more data is expected. A null page leaves the list empty.
     */
    private void refreshData(List<MyBlastComments> listData) {

        notifyLoadBottom();

        if (items == null){
            items = new ArrayList<>();
        }
        items.clear();
        if (listData != null) {
            for (MyBlastComments item : listData) {
                CusItem cusItem = new CusObjItem<>(item, 201);
                items.add(cusItem);
            }

            if (listData != null && listData.size() > 1 && !noMoreData) {
                CusItem cusItem = new CusItem(10);
                items.add(cusItem);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Tells the listener whether the list has reached its end, using noMoreData as it stands when
     * called.
     */
    private void notifyLoadBottom(){
        if (loadStatusListener!=null){
            loadStatusListener.isLoadBottom(noMoreData);
        }
    }

    /**
     * Called first in every callback path so the screen's loading state is cleared even when the
     * result is an error.
     */
    private void stopLoading(){
        if (loadStatusListener!=null){
            loadStatusListener.isLoading(false);
        }
    }

}
