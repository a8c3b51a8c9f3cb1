/*
 * Backs a ListView of comment and like records, filled in one of two ways picked by the
 * constructor: paged requests to the server, or ten-item slices of a list the caller already
 * holds. In server mode, loadFirstPage replaces the shown rows and rewrites the local LitePal
 * table with the first page. loadNextPage then asks for the next page number, appends the result
 * and adds it to the table. Both turn off the swipe-refresh layout once a page comes back with
 * fewer than ten rows. In local mode, loadNextLocalPage copies the next slice of allComments into
 * the shown list. Tapping a row opens an article or post detail screen, and tapping an avatar
 * opens that author's feed.
 */
package net.tortara.adapter.feed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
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
import net.tortara.http.ICallBack;
import net.tortara.http.task.feed.GetOnlyCommentsListTask;
import net.tortara.modle.FollowUser;
import net.tortara.modle.MyBlastComments;
import net.tortara.news.actfrag.CollectionDetailActivity;
import net.tortara.ui.feed.FeedDetailActivityNew;
import net.tortara.ui.feed.MyFeedActivity;
import net.tortara.ui.feed.UserAllCommentsActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.GlideLoaderUtil;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;
import net.tortara.view.swipy.SwipyRefreshLayout;

import org.litepal.crud.DataSupport;

/**全部评论和回复的适配器
 */

public class CommentsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Context context;
    /**
     * Used only to register this adapter as the row click listener.
     */
    private ListView listView;
    private SwipyRefreshLayout refreshLayout;
    /**
     * In server mode pageCount counts pages fetched so far. In local mode it is the number of
     * ten-item pages in allComments, and totalCount is that list's size.
     */
    private int pageCount, totalCount;
    /**
     * Rows currently shown; getCount and getView read only this list, so new data appears only
     * after it is added here and notifyDataSetChanged runs.
     */
    private List<MyBlastComments> comments;
    //缓存所有的评论/赞
    private List<MyBlastComments> allComments;
    /**
     * Only the server-mode constructor creates this task, so loadFirstPage and loadNextPage may be
     * called only on an adapter built that way.
     */
    private GetOnlyCommentsListTask commentsTask;
    private int shownPages;//已显示的本地缓存页数


    /**
     * Server mode: the list starts empty and gets rows when loadFirstPage is called. The task's
     * page number is overwritten before every request.
     */
    public CommentsAdapter(Context context, ListView listView, SwipyRefreshLayout refreshLayout) {
        this.context = context;
        comments = new ArrayList<>();
        this.listView = listView;
        this.refreshLayout = refreshLayout;
        this.listView.setOnItemClickListener(this);
        //请求全部评论列表
        commentsTask = new GetOnlyCommentsListTask(0L, 1, 10);
    }

    /**本地缓存数据一次性返回*/
    public CommentsAdapter(Context context, ListView listView, List<MyBlastComments> allComments, SwipyRefreshLayout refreshLayout) {
        // Local mode: allComments must be non-null because its size is read here. No rows are
        // shown until loadNextLocalPage is called.
        this.context = context;
        comments = new ArrayList<>();
        this.allComments = allComments;
        totalCount = this.allComments.size();
        // Ceiling division into pages of ten: 20 items give 2 pages, 25 items give 25 / 10 + 1 =
        // 3, and 0 items give 0.
        if (totalCount % 10 == 0) {
            pageCount = totalCount / 10;
        } else {
            pageCount = totalCount / 10 + 1;
        }

        this.listView = listView;
        this.refreshLayout = refreshLayout;
        this.listView.setOnItemClickListener(this);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && position <= comments.size()) {
            return comments.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Rows are inflated once and their child views are cached in a ViewHolder stored as the
        // tag, so recycled rows skip the findViewById calls.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_all_comments, null);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) view.findViewById(R.id.text_name);
            viewHolder.contentView = (TextView) view.findViewById(R.id.text_content);
            viewHolder.timeView = (TextView) view.findViewById(R.id.text_time);
            viewHolder.avatarView = (ImageView) view.findViewById(R.id.iamge_avatar);
            viewHolder.picView = (ImageView) view.findViewById(R.id.image_pic);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final MyBlastComments comment = (MyBlastComments) getItem(i);
        final String avatar;
        String nick = comment.getNick();
        // A value of 0 is drawn as a comment, with the styled name and text together in the name
        // view. Any other value is drawn as a like with a fixed string. The content view is
        // cleared for comments because a recycled row may still hold the like text.
        if (comment.getComment_or_praise() == 0) {
            Logger.debug("comment", "info=" + comment.getContent());
            bindCommentText(nick, nick + " : " + comment.getContent(), viewHolder.nameView);
            viewHolder.contentView.setText("");
        } else {
            viewHolder.nameView.setText(nick);
            viewHolder.contentView.setText(R.string.likeyou);
        }
        // The long literal makes the multiplication 64-bit, so a seconds value such as 1500000000
        // becomes 1500000000000 ms without int overflow.
        long timeInterval = comment.getCreate_time() * 1000L;
        viewHolder.timeView.setText(CommonUtil.formatElapsedTime(context, timeInterval));
        avatar = comment.getAvatar();
        final String blastPic = comment.getBlast_pic();
        viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(avatar)) {
                    String[] avatars = avatar.split(" ", -1);
                    if (avatars != null && avatars.length > 0) {
                        String avatar = avatars[0];
                    }
                }
                // Opens the author's feed using a FollowUser built from the comment's own fields.
                MyFeedActivity.start(context, toFollowUser(comment));

            }
        });
        // The avatar field may hold several space-separated values, and only the first is loaded.
        // An empty field shows the default avatar.
        if (!TextUtils.isEmpty(avatar)) {
            String[] avatars = avatar.split(" ", -1);
            String avatarStr = avatars != null && avatars.length > 0 ? avatars[0] : null;
            CommonUtil.loadAvatar(comment.getUser_gender(), viewHolder.avatarView, avatarStr, context);
        } else {
            viewHolder.avatarView.setImageResource(R.drawable.avatar_default);
        }
        // The placeholder is set before loading so a recycled row never shows the previous row's
        // picture. Loader exceptions are caught so one bad image does not stop the list from
        // drawing.
        viewHolder.picView.setImageResource(R.drawable.default_list_pic);
        if (!TextUtils.isEmpty(blastPic)) {
            try {
                GlideLoaderUtil.loadListImage(blastPic, viewHolder.picView, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    /**
     * Styles the first nickname.length() characters white and the rest grey, both in light
     * sans-serif, so show must begin with nickname. For nick "Ann" and show "Ann : hi", characters
     * 0 to 3 are white and 3 to 8, including the " : " separator, are grey.
     */
    private void bindCommentText(String nickname, String show, TextView textView) {
        SpannableString commentSpan = new SpannableString(show);
        int nameLength = nickname.length();
        //评论者的昵称
        commentSpan.setSpan(new TypefaceSpan("sans-serif-light"), 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        commentSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //评论的内容
        commentSpan.setSpan(new TypefaceSpan("sans-serif-light"), nameLength, show.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        commentSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.c79798e)), nameLength, show.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(show == null ? "" : commentSpan);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A positive article id opens the article screen. Otherwise an analytics event is logged
        // and the post detail screen opens with the blast id.
        MyBlastComments comments = (MyBlastComments) getItem(position);
        //这里判断如果是文章的评论，点击就跳转文章详情页，否则跳转到blast详情页
        if (comments.getArticle_id() > 0) {
            CollectionDetailActivity.startWithArticleId(context, comments.getArticle_id());
        } else {
            FlurryTypes.logEvent(context.getString(R.string.flurry_blast_detail));
            FeedDetailActivityNew.startWithBlastIdAndComments(context, comments.getBlast_id(), true);
        }
    }

    /**
     * Per-row cache of child views, kept as the row view's tag.
     */
    class ViewHolder {
        private TextView nameView;
        private TextView contentView;
        private TextView timeView;
        private ImageView avatarView;
        private ImageView picView;
    }

    /**
     * Hides the loading dialog only when the host is a UserAllCommentsActivity; any other context
     * is left alone.
     */
    private void notifyParentActivity() {
        if (context instanceof UserAllCommentsActivity) {
            ((UserAllCommentsActivity) context).dismissLoadingDialog();
        }
    }

    /**
     * Resets pageCount so the request asks for page 1. The callbacks cast the context to
     * UserAllCommentsActivity, so the adapter must be hosted there.
     */
    public void loadFirstPage() {
        pageCount = 0;
        commentsTask.setPageNum(pageCount + 1);
        commentsTask.doJsonArrRequest(0, context, MyBlastComments.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T t, String str) {
                notifyParentActivity();
                pageCount = 1;
                List<MyBlastComments> list = (List<MyBlastComments>) t;
                // An empty first page clears the local table, disables loading more and hides the
                // content area.
                if (list == null || list.size() == 0) {
                    DataSupport.deleteAll(MyBlastComments.class);
                    refreshLayout.setEnabled(false);
                    ((UserAllCommentsActivity) context).setContentVisible(false);
                    return;
                }
                comments.clear();
                comments.addAll(list);
                // The table is emptied before saving so it holds exactly this first page.
                DataSupport.deleteAll(MyBlastComments.class);
                DataSupport.saveAll(list);
                notifyDataSetChanged();
                // A page shorter than ten rows means there is nothing more to fetch, so
                // pull-to-load is turned off.
                if (list.size() < 10) {
                    refreshLayout.setEnabled(false);
                } else {
                    refreshLayout.setEnabled(true);
                }
                ((UserAllCommentsActivity) context).setContentVisible(true);
            }

            @Override
            public void onError(VolleyError volleyError) {
                refreshLayout.setEnabled(false);
                notifyParentActivity();
                ToastUtils.showToastRes(context, R.string.get_all_comments_fail);
            }

            @Override
            public <T> void onDataError(T t, String str) {
                refreshLayout.setEnabled(false);
                notifyParentActivity();
                ToastUtils.showToastRes(context, R.string.get_all_comments_fail);
            }
        });
    }

    /**
     * Requests page pageCount + 1. On success pageCount advances even for an empty page. On errors
     * it stays put, so the next call asks for the same page again.
     */
    public void loadNextPage() {
        commentsTask.setPageNum(pageCount + 1);
        commentsTask.doJsonArrRequest(0, context, MyBlastComments.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T t, String str) {
                List<MyBlastComments> list = (List<MyBlastComments>) t;
                pageCount += 1;
                if (list == null || list.size() == 0) {
                    //不需要处理
                } else {
                    DataSupport.saveAll(list);
                    comments.addAll(list);
                    notifyDataSetChanged();
                }
                refreshLayout.setRefreshing(false);
                // A null or short page turns off further loading; the spinner is stopped first in
                // every success case.
                if (list == null || (list != null && list.size() < 10)) {
                    refreshLayout.setEnabled(false);
                }
                ((UserAllCommentsActivity) context).setContentVisible(true);
            }

            @Override
            public void onError(VolleyError volleyError) {
                ToastUtils.showToastRes(context, R.string.get_all_comments_fail);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public <T> void onDataError(T t, String str) {
                ToastUtils.showToastRes(context, R.string.get_all_comments_fail);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 加载下一页数据
     *
     * @return true 没有更多的数据了，    false表示还有更多的数据
     */
    public boolean loadNextLocalPage() {
        // Trace with 25 items and 3 pages: at shownPages 0 it adds items 0 to 10 and returns
        // false. At shownPages 2 the end is capped at totalCount, so 5 items are added, shownPages
        // becomes 3 and it returns true. Calls after the last page add nothing and return true.
        List<MyBlastComments> subList = new ArrayList<>();
        if ((shownPages < pageCount) && allComments != null) {
            // subList is a view backed by allComments; addAll copies its elements into comments.
            subList = allComments.subList(shownPages * 10, (shownPages * 10 + 10) > totalCount ? totalCount : shownPages * 10 + 10);
            comments.addAll(subList);
            notifyDataSetChanged();
            shownPages += 1;
        }
        //如果当前显示的页数 等于总页数
        if (shownPages == pageCount || totalCount < 10 || (subList.size() < 10)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the user object MyFeedActivity expects from the comment author's fields. The comment
     * holds no follow state, so the flag is the fixed -1.
     */
    private FollowUser toFollowUser(MyBlastComments comments) {
        FollowUser followUser = new FollowUser();
        followUser.setFlag(-1);
        followUser.setAvatar(comments.getAvatar());
        followUser.setBack_ground(comments.getBack_ground());
        followUser.setNick(comments.getNick());
        followUser.setGender(comments.getUser_gender());
        followUser.setUser_id(comments.getUser_id());
        return followUser;
    }

}
