/*
 * Shows a user's comments and likes in a ListView, backed by the `comments` list that getCount,
 * getItem and getView read. It works in one of two modes chosen by constructor. In the first, a
 * request task fetches pages of 10: refreshComments replaces the list and the LitePal table, and
 * loadMore appends the next page using the page number and last comment id kept from the previous
 * response. In the second, a list handed in is shown 10 rows at a time through appendNextPage.
 * Only the first constructor creates the task, and the success callbacks cast the context to
 * UserAllCommentsActivity.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.collection.actfrag.CollectionDetailActivity;
import net.tortara.runtopia.app.collection.actfrag.NewsCommentAct;
import net.tortara.runtopia.app.feed.FeedDetailActivity;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.feed.UserAllCommentsActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.task.feed.GetOnlyCommentsListTask;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.MyBlastComments;
import net.tortara.runtopia.lib.ui.WebViewActivity;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;

import org.litepal.crud.DataSupport;

public class CommentsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

    private Context context;
    /**
     * Rows currently shown. Every network or paging step adds to or replaces this list and then
     * calls notifyDataSetChanged.
     */
    private List<MyBlastComments> comments;
    /**
     * Full source list used only by the second constructor and appendNextPage; it stays null in
     * network mode.
     */
    private List<MyBlastComments> allComments;
    private ListView listView;
    private SwipyRefreshLayout refreshLayout;
    /**
     * In network mode this counts pages loaded so far. In list mode it is the total number of
     * pages. The same field serves both meanings.
     */
    private int pageCount;
    /**
     * Index of the next page appendNextPage will copy, starting at 0.
     */
    private int pageIndex;
    private int totalCount;
    /**
     * Taken from the last fetched page and sent with the next request, so loadMore continues after
     * it. refreshComments resets it to 0.
     */
    private long lastCommentId = 0;
    private GetOnlyCommentsListTask commentsTask;

    public CommentsAdapter(Context context, ListView listView, SwipyRefreshLayout swipyRefreshLayout) {
        this.context = context;
        comments = new ArrayList<MyBlastComments>();
        this.listView = listView;
        this.refreshLayout = swipyRefreshLayout;
        this.listView.setOnItemClickListener(this);
        commentsTask = new GetOnlyCommentsListTask(0, 1, 10, lastCommentId);
    }

    public CommentsAdapter(Context context, ListView listView, List<MyBlastComments> list, SwipyRefreshLayout swipyRefreshLayout) {
        this.context = context;
        comments = new ArrayList<MyBlastComments>();
        allComments = list;
        totalCount = allComments.size();
        // Ceiling division by the page size of 10. For example, 23 items give 23 / 10 + 1 = 3
        // pages, while 20 items give exactly 2.
        if(totalCount % 10 == 0){
            pageCount = totalCount / 10;
        }else{
            pageCount = totalCount / 10 + 1;
        }
        this.listView = listView;
        this.refreshLayout = swipyRefreshLayout;
        this.listView.setOnItemClickListener(this);
    }

    private void dismissProgress() {
        if (context instanceof UserAllCommentsActivity) {
            ((UserAllCommentsActivity) context).dismissProgressDialog();
        }
    }


    /**
     * Expects info to begin with nick, because nick.length() ends the first span. For nick "Ann"
     * and info "Ann : hi", the range 0..3 gets the nick colour and 3..8 the other colour, both in
     * the light typeface. If info were shorter than nick, setSpan would throw.
     */
    private void setNickText(String nick, String info, TextView textView) {
        SpannableString spannableString = new SpannableString(info);
        int len = nick.length();
        spannableString.setSpan(new TypefaceSpan("sans-serif-light"),0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.c0c0f0f)),0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TypefaceSpan("sans-serif-light"),len, info.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.c808091)),len, info.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(TextUtils.isEmpty(info) ? "" : spannableString);
    }

    public void refreshComments(){
        // Resetting both values makes the request ask for page 1 with no last comment id.
        pageCount = 0;
        lastCommentId = 0;
        commentsTask.setPageAndCommentId(pageCount + 1, lastCommentId);
        commentsTask.doJsonArrRequest(0, context, MyBlastComments.class, new ICallBack() {
            @Override
            public <T> void onDataError(T data, String errorMsg) {
                // On failure the pull layout is disabled entirely, unlike loadMore, which only
                // stops the spinner.
                refreshLayout.setEnabled(false);
                dismissProgress();
                ToastUtils.showResourceToast(context, R.string.get_all_comments_fail);
            }

            @Override
            public void onError(VolleyError volleyError) {
                refreshLayout.setEnabled(false);
                dismissProgress();
                ToastUtils.showResourceToast(context, R.string.get_all_comments_fail);
            }

            @Override
            public <T> void onSuccess(T data, String errorMsg) {
                dismissProgress();
                // Exactly one page is now loaded, so the next loadMore asks for page 2.
                pageCount = 1;
                List<MyBlastComments> newList = (List<MyBlastComments>) data;
                if(newList == null || 0 == newList.size()){
                    // An empty first page also wipes the local cached comments, so the cache never
                    // holds entries the server no longer returns.
                    DataSupport.deleteAll(MyBlastComments.class);
                    refreshLayout.setEnabled(false);
                    ((UserAllCommentsActivity)context).setContentVisible(false);
                } else {
                    comments.clear();
                    comments.addAll(newList);
                    // The cache is replaced wholesale by the new first page, mirroring
                    // comments.clear() above.
                    DataSupport.deleteAll(MyBlastComments.class);
                    DataSupport.saveAll(newList);
                    notifyDataSetChanged();
                    lastCommentId = CommonUtil.getLastMyCommentId(newList);
                    // A page shorter than 10 means there is nothing further to load, so pulling
                    // for more is turned off.
                    if(newList.size() < 10){
                        refreshLayout.setEnabled(false);
                    }else{
                        refreshLayout.setEnabled(true);
                    }
                    ((UserAllCommentsActivity)context).setContentVisible(true);
                }
            }
        });
    }

    public void loadMore(){
        commentsTask.setPageAndCommentId(pageCount + 1, lastCommentId);
        commentsTask.doJsonArrRequest(0, context ,MyBlastComments.class, new ICallBack() {
            @Override
            public <T> void onDataError(T data, String errorMsg) {
                // Failure leaves the layout enabled, so the user can pull again to retry the same
                // page.
                ToastUtils.showResourceToast(context, R.string.get_all_comments_fail);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(VolleyError volleyError) {
                ToastUtils.showResourceToast(context, R.string.get_all_comments_fail);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public <T> void onSuccess(T data, String errorMsg) {
                List<MyBlastComments> newList = (List<MyBlastComments>) data;
                // The count moves forward even when the page comes back empty.
                pageCount++;
                // New rows are cached without clearing, so the table grows page by page alongside
                // `comments`.
                if(newList != null && newList.size() != 0){
                    DataSupport.saveAll(newList);
                    comments.addAll(newList);
                    notifyDataSetChanged();
                    lastCommentId = CommonUtil.getLastMyCommentId(newList);
                }
                refreshLayout.setRefreshing(false);

                if(newList == null || (newList != null && newList.size() < 10)){
                    refreshLayout.setEnabled(false);
                }
                ((UserAllCommentsActivity)context).setContentVisible(true);
            }
        });
    }

    /**
     * Copies the next slice of up to 10 items from allComments and reports whether paging is
     * finished. With 23 items and pageIndex 2, it copies subList(20, 23), pageIndex becomes 3,
     * which equals pageCount, so it returns true. The method returns true without copying once
     * pageIndex reaches pageCount.
     */
    public boolean appendNextPage() {
        List<MyBlastComments> list = new ArrayList<>();
        if(pageIndex < pageCount && allComments != null){
            // The end index is clamped to totalCount so the last, shorter page does not run past
            // the list.
            list = allComments.subList(pageIndex * 10, pageIndex * 10 + 10 > totalCount ? totalCount : pageIndex * 10 + 10);
            comments.addAll(list);
            notifyDataSetChanged();
            pageIndex ++;
        }
        // Any of three conditions ends paging: every page has been shown, the whole list fit in
        // one page, or the slice just copied was short.
        return pageIndex == pageCount || totalCount < 10 || list.size() < 10;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int pos) {
        if(pos < 0 || pos > comments.size()){
            return null;
        }
        return comments.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        // Rows are recycled. A new view is inflated and its child views cached in a ViewHolder tag
        // only when no old view is passed in; otherwise the tag is reused.
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_all_comments, null);

            holder = new ViewHolder();
            holder.nameView = (TextView)view.findViewById(R.id.text_name);
            holder.contentView = (TextView)view.findViewById(R.id.text_content);
            holder.timeView = (TextView)view.findViewById(R.id.text_time);
            holder.avatarView = (ImageView)view.findViewById(R.id.iamge_avatar);
            holder.picView = (ImageView)view.findViewById(R.id.image_pic);
            holder.verifiedView = (ImageView)view.findViewById(R.id.image_pic_v);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final MyBlastComments comment =  (MyBlastComments) getItem(pos);
        String name = comment.getNick();
        // A value of 0 shows the row as a comment, with "nick : content" in the name view and the
        // content view cleared. Any other value shows the nick plus the like text.
        if(comment.getComment_or_praise() == 0){
            Logger.debug("comment","info="+comment.getContent());
            String content = comment.getContent();
            String info = name+" : "+content;
            setNickText(name, info, holder.nameView);
            holder.contentView.setText("");
        }else{
            holder.nameView.setText(name);
            holder.contentView.setText(R.string.likeyou);
        }
        int feedType = comment.feed_type;
        // Only feed types 4, 5 and 6 show the small marker. Type 4 uses one icon, and 5 or 6 use
        // the other.
        holder.verifiedView.setVisibility(feedType == 4 || feedType == 5 || feedType == 6 ? View.VISIBLE : View.GONE);
        if (feedType == 4) {
            holder.verifiedView.setImageResource(R.drawable.video_icon_tiny);
        } else if (feedType == 5 || feedType == 6) {
            holder.verifiedView.setImageResource(R.drawable.pic_run_mark_tiny);
        }
        // The `L` literal makes the multiplication by 1000 run in long arithmetic before the value
        // goes to the relative-time formatter.
        long timeS = comment.getCreate_time()*1000L;
        final String timeStr = CommonUtil.formatRelativeTimeAgoOrJustNow(context, timeS);
        holder.timeView.setText(timeStr);
        final String avatar = comment.getAvatar();
        final String blastPic = comment.getBlast_pic();
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!TextUtils.isEmpty(avatar)) {
                    String portraits[] = avatar.split(" ", -1);
                    String portrait = null;
                    if (portraits != null && portraits.length > 0) {
                        portrait = portraits[0];
                    }
                }
                // Tapping the avatar opens that user's feed, built from the comment's user fields.
                MyFeedActivity.startWithFollowUser(context, buildFollowUser(comment));
            }
        });
        if (!TextUtils.isEmpty(avatar)) {
            // The avatar field may hold several space-separated values, and only the first is
            // loaded. For example, "a.jpg b.jpg" loads "a.jpg".
            String avatars[] = avatar.split(" ", -1);
            String portrait = null;
            if (avatars != null && avatars.length > 0) {
                portrait = avatars[0];
            }
            CommonUtil.loadAvatarImage(comment.getUser_gender(), holder.avatarView, portrait, context);
        } else {
            holder.avatarView.setImageResource(R.drawable.avatar_default);
        }
        // The placeholder is set first, so a recycled row never shows the previous item's picture
        // while or if loading fails.
        holder.picView.setImageResource(R.drawable.default_list_pic);
        if(!TextUtils.isEmpty(blastPic)){
            try {
                GlideLoaderUtil.loadDefaultImage(blastPic, holder.picView, context);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        if(comment != null && comment.getArticle_id() > 0){
            // the top 4 bits of the article id hold the article type, the rest the id
            final long articleType = comment.getArticle_id() >> 60;
            // The mask keeps the low 60 bits. For an id of (1L << 60) + 42, the type is 1 and the
            // id is 42.
            final long articleId = comment.getArticle_id() & 0x0FFFFFFFFFFFFFFFl;
            final String ref_url = comment.getRef_url();
            Logger.info("CommentsAdapter>>>pic", "type:"+articleType+",articleId:"+comment.getArticle_id()+",>>>>webUrl:"+ref_url);
            holder.picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 0 opens the collection detail screen. Type 1 opens a web page only when
                    // a reference URL exists, with the id added as an activity_id query parameter.
                    // Other types do nothing.
                    if(articleType == 0){
                        CollectionDetailActivity.start(context, articleId);
                    }else if(articleType == 1){
                        if (!TextUtils.isEmpty(ref_url)) {
                            String refUrl = ref_url + "?activity_id=" + articleId;
                            WebViewActivity.startShareWithType(context, refUrl, null, (int) articleType,
                                    articleId,blastPic);
                        }
                    }
                }
            });
        } else {
            // The listener is cleared because the view is recycled. Otherwise a row without an
            // article would keep the previous row's click action.
            holder.picView.setOnClickListener(null);
            holder.picView.setClickable(false);
        }
        return view;
    }

    /**
     * Copies the commenter's profile fields into a FollowUser for MyFeedActivity, with the flag
     * set to false.
     */
    private FollowUser buildFollowUser(MyBlastComments comment){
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
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        MyBlastComments comment =  (MyBlastComments) getItem(position);
        // Rows tied to an article open its comment screen, passing 0 or 1 for the type. Article
        // types other than 0 or 1 are ignored. Rows without an article open the feed detail for
        // the blast id.
        if(comment.getArticle_id() > 0 ){
            // the top 4 bits of the article id hold the article type, the rest the id
            final long type = comment.getArticle_id() >>60;
            final long needId =comment.getArticle_id() & 0x0FFFFFFFFFFFFFFFl;
            Logger.info("CommentsAdapter","type:"+type+","+ "articleId:"+comment.getArticle_id());
            if(type == 0){
                Logger.info("CommentsAdapter","needId:"+needId);
                NewsCommentAct.start(context,needId,0);
                return;
            }
            if(type == 1){
                Logger.info("CommentsAdapter>>>Big run","needId:"+needId);
                NewsCommentAct.start(context,needId,1);
                return;
            }
            return;
        }
        FeedDetailActivity.startForComments(context, comment.getBlast_id(), true);
    }

    static class ViewHolder{
        TextView nameView;
        TextView contentView;
        TextView timeView;
        ImageView picView;
        ImageView avatarView, verifiedView;
    }
}
