/*
 * Feeds a RecyclerView that shows one post in detail. Row 0 is the post itself and row 1 is the
 * praise bar, with a count and a strip of praiser avatars. Then comes one row per comment, plus a
 * footer row only when there is at least one comment. Comments live in commentData with an
 * index-aligned list of upload flags, and praisers live in praiseList, whose size is cached in
 * praiseCount. The public setters edit these lists and then notify the affected row ranges, while
 * a praise toggle updates the post, the avatar list, a broadcast and the server in that order.
 */
package net.tortara.adapter.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.app.feed.manager.old.FeedDetailManager;
import net.tortara.runtopia.app.feed.manager.old.FeedManager;
import net.tortara.runtopia.lib.model.BlastComments;
import net.tortara.runtopia.lib.model.FeedDetail;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.app.feed.FeedDetailActivity;
import net.tortara.runtopia.app.feed.FeedPraiseListActivity;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.view.ActionSheetDialog;
import net.tortara.view.BlastInfoView;
import net.tortara.runtopia.lib.view.PostBlastProgressView;
import net.tortara.view.ReBlastInfoView;

public class BlastDetailRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * The type values double as fixed positions: the header is always position 0 and the praise
     * bar position 1, and TYPE_COMMENT (2) is also passed as the start position of the first
     * comment row in the notify calls below.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_PRAISE = 1;
    private static final int TYPE_COMMENT = 2;
    private static final int TYPE_FOOTER = 3;

    /**
     * Comments in display order, index 0 shown at adapter position 2; may be null until one of the
     * setters creates or supplies a list.
     */
    private List<BlastComments> commentData;
    /**
     * Praisers shown as avatars, taken from the front of the list; may be null, in which case no
     * avatars are drawn.
     */
    private ArrayList<BlastComments> praiseList;
    private FeedDetail feedDetail;
    private Context context;

    /**
     * Kept index-aligned with commentData: flag i belongs to comment i, and a false flag makes
     * that comment's row show the not-uploaded text instead of its time.
     */
    private List<Boolean> commentIsUpload;//用来进行评论是否上传的标记

    private ICallBack callBack;

    private CallbackManager callbackManager;
    private boolean refreshing = false;
    /**
     * Bound to the looper of the thread that builds the adapter; the footer uses it to hide its
     * tip after a delay.
     */
    private Handler handler = new Handler();
    private FeedDetailManager feedDetailManager;

    /**
     * Cached size of praiseList, refreshed after each change to the list; the avatar strip reads
     * this rather than asking the list.
     */
    private int praiseCount = 0;
    /**
     * Pixel width available to the praise bar, computed once in the first constructor as the
     * screen width less the common_60 dimension.
     */
    private int contentWidth = 0;
    private int imageAvatarWidth = 0;//点赞头像的长宽

    /**
     * Row counts recorded by appendComments just before and after adding, used to work out the
     * inserted range.
     */
    private int insertStart = 0;
    private int insertEnd = 0;

    public BlastDetailRecycleAdapter(Context context, List<BlastComments> commentData, ArrayList<BlastComments> praiseList, FeedDetail detail, ICallBack callBack, CallbackManager callbackManager, FeedDetailManager feedDetailManager) {
        this.context = context;
        this.commentData = commentData;
        feedDetail = detail;
        this.callBack = callBack;
        this.praiseList = praiseList;
        this.callbackManager = callbackManager;
        // Every comment passed in is taken to be on the server already, so each flag starts true.
        if (commentData != null) {
            commentIsUpload = new ArrayList<>();
            int size = commentData.size();
            for (int i = 0; i < size; i++) {
                commentIsUpload.add(true);
            }
        }

        if (praiseList != null && praiseList.size() >= 0) {
            praiseCount = praiseList.size();
        }

        this.feedDetailManager = feedDetailManager;

        contentWidth = CommonUtil.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.common_60);//通过dp转换px

        imageAvatarWidth = context.getResources().getDimensionPixelSize(R.dimen.common_37);
        Logger.info("comment", "创建adapter");
    }

    /**
     * 此处是计算显示的头像个数
     */
    private int getPraiseAvatarCount(float textWidth) {
        float remainWidth;
        int count = 0;
        // Returns how many avatars fit beside the count text: the width left after the text and
        // the common_24_5 dimension, divided by one avatar step and floored. For example, 1000 px
        // of content, 70 px for common_24_5, 60 px of text and 110 px per avatar leave 870 / 110 =
        // 7.9, giving 7. With no praisers the result is 0; a negative remainder gives a negative
        // count, which bind treats as none.
        if (praiseCount == 0) {
            Logger.debug("BlastDetailNewAdapter",
                    "00000>>>>>>>remainWidth:" + (contentWidth - textWidth) + ",>>>mImageAvatarWidth:" + imageAvatarWidth + ",>>>count:0");
        } else if (praiseCount > 0) {
            //根据数字图标计算出剩余宽度
            remainWidth = contentWidth - context.getResources().getDimensionPixelSize(R.dimen.common_24_5) - textWidth;
            //根据剩余宽度计算出最多显示头像的个数
            count = (int) (Math.floor(remainWidth / (imageAvatarWidth)));
            Logger.debug("BlastDetailNewAdapter",
                    "111111>>>>>>>remainWidth:" + remainWidth + ",>>>mImageAvatarWidth:" + imageAvatarWidth + ",>>>count:" + count);
        }
        return count;
    }


    /**
     * This constructor leaves praiseList and feedDetailManager null, and both widths at 0.
     * Comments passed in here are marked as already uploaded.
     */
    public BlastDetailRecycleAdapter(Context context, List<BlastComments> commentData, FeedDetail detail, ICallBack callBack, PostBlastProgressView view, CallbackManager callbackManager) {
        this.context = context;
        this.commentData = commentData;
        feedDetail = detail;
        this.callBack = callBack;
        this.callbackManager = callbackManager;
        if (commentData != null) {
            commentIsUpload = new ArrayList<>();
            int size = commentData.size();
            for (int i = 0; i < size; i++) {
                commentIsUpload.add(true);
            }
        }
        Logger.info("comment", "创建adapter");
    }

    /**
     * Removes the comment and its flag at the same index so the two lists stay aligned; postion is
     * the index in commentData, that is the adapter position minus 2. All rows from the first
     * comment to the end are then rebound rather than a single removal being signalled.
     */
    public void removeComment(int postion) {
        commentData.remove(postion);
        if (commentIsUpload != null) {
            commentIsUpload.remove(postion);
        }
        notifyItemRangeChanged(2, getItemCount() - 2);
    }

    private SpannableString createReplySpan(String text) {
        // Long labels are cut to their first 10 and last 3 characters around an ellipsis: a
        // 20-character label such as abcdefghijklmnopqrst becomes abcdefghij...rst, 16 characters.
        // Labels of up to 15 characters pass through unchanged.
        if (text.length() > 15) {
            text = text.substring(0, 10) + "..." + text.substring(text.length() - 3);
        }
        SpannableString sp = new SpannableString(text);
        // The whole label gets one fixed ARGB foreground colour, so the reply prefix is coloured
        // apart from the comment text appended after it.
        sp.setSpan(new ForegroundColorSpan(0xfffa8a25), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    public void addComment(BlastComments comment, boolean isUpload) {
        Logger.info("comment", "添加新的评论：" + comment + " mCommentData=" + feedDetail);
        // A null comment is ignored. A new comment goes to index 0 of both lists, so the newest
        // added comment comes first; refreshCommentId relies on this to find it once its upload
        // finishes.
        if (comment != null) {
            if (commentData != null) {
                commentData.add(0, comment);
            } else {
                commentData = new ArrayList<>();
                commentData.add(comment);
            }
            if (commentIsUpload != null) {
                Logger.info("comment", "mCommentData size=" + commentData.size() + "  commentIsUpload size=" + commentIsUpload.size());
                commentIsUpload.add(0, isUpload);
            } else {
                commentIsUpload = new ArrayList<>();
                commentIsUpload.add(isUpload);
            }

            Logger.info("comment", " after mCommentData size=" + commentData.size() + "  commentIsUpload size=" + commentIsUpload.size());
            // Rebinds from the first comment row to the end rather than signalling an insertion;
            // the row count grows by one, or by two when this is the first comment and the footer
            // appears.
            notifyItemRangeChanged(TYPE_COMMENT, getItemCount() - 2);
        }
    }

    public void refreshCommentId(int commentId, boolean isUpload) {
        // Updates the comment at index 0, which is where addComment put the newest one. An id of 0
        // is what the comment row treats as still uploading, so writing the server id here turns
        // the tap on the row into a delete action.
        if (commentData != null && commentData.size() > 0) {
            commentData.get(0).setComment_id(commentId);
        }
        if (commentIsUpload != null && commentIsUpload.size() > 0) {
            Logger.info("refreshCommentsId", "  commentIsUpload size=" + commentIsUpload.size());
            commentIsUpload.set(0, isUpload);
        } else {
            commentIsUpload = new ArrayList<>();
            commentIsUpload.add(isUpload);
            Logger.info("refreshCommentsId  2", "  commentIsUpload size=" + commentIsUpload.size());
        }
        notifyItemRangeChanged(TYPE_COMMENT, getItemCount() - 2);
    }

    public void appendComments(List<BlastComments> comments) {
        if(commentData==null) {
            commentData = new ArrayList<>();
        }
        if (comments != null) {
            // Start and end are row counts taken before and after the add. For example, 3 comments
            // give 6 rows, and appending 2 gives 8, so rows 5 and 6 are inserted above the footer.
            // If the list was empty before, the count starts at 2.
            insertStart = getItemCount();
            commentData.addAll(comments);
            insertEnd = getItemCount();
        }

        if (commentData != null) {
            if (commentIsUpload == null) {
                commentIsUpload = new ArrayList<>();
            }
            int size = commentData.size();
            for (int i = 0; i < size; i++) {
                commentIsUpload.add(true);
            }
        }
        Logger.debug("BlastDetailRecycleAdapter>>>addComments>>>>startIndex:",insertStart+",>>>>endIndex:"+insertEnd);
        // After an add, insertEnd is 0 only when getItemCount returns 0, which happens while
        // feedDetail is null; there is then no range to insert into, so the whole list is
        // refreshed. When comments is null, both fields keep whatever values an earlier call left.
        if(insertEnd==0){
            notifyDataSetChanged();
        }else if (comments != null) {
            // The new comments go in above the footer, which moves down. From 2 rows (no comments,
            // no footer) they go in at 2 together with the new footer.
            notifyItemRangeInserted(Math.max(2, insertStart - 1), insertEnd - insertStart);
        }
    }

    /**
     * Refills an existing list in place, so the object returned by getCommentData keeps its
     * identity; only when no list exists is the given one adopted by reference.
     */
    public void setComments(List<BlastComments> comments) {
        if(commentData != null){
            commentData.clear();
            if(comments!= null && comments.size() >0){
                commentData.addAll(comments);
            }
        }else{
            commentData = comments;
        }

        // Every flag is reset to true, one per comment, so earlier not-uploaded marks are dropped.
        if (commentData != null) {
            if (commentIsUpload != null) {
                commentIsUpload.clear();
            } else {
                commentIsUpload = new ArrayList<>();
            }
            int size = commentData.size();
            for (int i = 0; i < size; i++) {
                commentIsUpload.add(true);
            }
        }
        Logger.info("详情", "评论列表长度：" + commentData);

        // Rebinds from the first comment row on; a null or empty argument leaves the adapter at
        // two rows, header and praise bar.
        notifyItemRangeChanged(TYPE_COMMENT, getItemCount() - 2);
    }

    public void setFeedDetail(FeedDetail detail) {
        // Only the header row is rebound here, even if the new detail carries different praise or
        // comment counts.
        feedDetail = detail;
        Logger.info("adapter", " detail =" + feedDetail);
        notifyItemChanged(TYPE_HEADER);
    }

    public void setRefreshing(boolean refresh) {
        // Stores the flag and rebinds every row.
        refreshing = refresh;
        notifyDataSetChanged();
    }

    public void updateUserInfo(UserInfo userInfo) {
        // Copies the new profile into the post's author and renames that user, matched by user id,
        // wherever they wrote a comment or were replied to. Requires feedDetail and its user to be
        // set. Only the header row is notified, so comment rows show the new nick when they are
        // next bound.
        if (userInfo != null) {
            feedDetail.getUser().setAvatar(userInfo.getAvatar());
            feedDetail.getUser().setNick(userInfo.getNick());
            feedDetail.getUser().setGender(userInfo.getGender());
            feedDetail.getUser().setBack_ground(userInfo.getBack_ground());
            if (commentData != null && commentData.size() > 0) {
                for (BlastComments blastComments : commentData) {
                    if (blastComments.getUser_id() == userInfo.getUser_id()) {
                        blastComments.setNick(userInfo.getNick());
                    }
                    if (blastComments.getTo_user_id() == userInfo.getUser_id()) {
                        blastComments.setTo_user_nick(userInfo.getNick());
                    }
                }
            }

            notifyItemChanged(TYPE_HEADER);
        }
    }

    /**
     * Holder for the last row, which exists only when there is at least one comment.
     */
    private class Footer extends RecyclerView.ViewHolder {
        TextView tipsView;

        public Footer(View itemView) {
            super(itemView);
            tipsView = ((TextView) itemView.findViewById(R.id.mCommentLoadTipsTv));
        }

        public void showTips() {
            // Shows the load tip and queues a 500 ms hide on the adapter's handler; when
            // commentData is non-null, which holds whenever a footer row exists, the tip is hidden
            // again at once.
            tipsView.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipsView.setVisibility(View.GONE);
                }
            }, 500);
            if (commentData != null) {
                tipsView.setVisibility(View.GONE);
            }
        }
    }

    public List<BlastComments> getCommentData() {
        // Returns the live list, not a copy, so callers share the in-place edits made by
        // setComments and the add methods.
        return commentData;
    }

    private void updatePraise(int action) {
        // Applies the signed-in user's own praise toggle: action 1 puts a new entry for the
        // current user at the front of praiseList, and any other value removes that user's entry.
        // The user comes from MyApplication, falling back to UserUtil; if neither has one, the
        // added entry carries only the post id, type and time.
        if (praiseList == null) {
            praiseList = new ArrayList<>();
        }

        UserInfo userInfo = MyApplication.getUserInfo();
        if (userInfo == null) {
            userInfo = UserUtil.getUserInfo();
        }
        if (action == 1) {
            BlastComments praise = new BlastComments();
            if (userInfo != null) {
                praise.setBack_ground(userInfo.getBack_ground());
                praise.setAvatar(userInfo.getAvatar());
                praise.setNick(userInfo.getNick());
                praise.setUser_gender(userInfo.getGender());
                praise.setUser_id(userInfo.getUser_id());
            }
            praise.setBlast_id(feedDetail.getBlast_id());
            praise.setComment_or_praise(1);
            praise.setCreate_time(System.currentTimeMillis());
            praiseList.add(0, praise);
        } else {
            if (praiseList != null && praiseList.size() > 0 && userInfo != null) {
                BlastComments temp = null;
                // The loop keeps the last entry with a matching user id; if none matches, temp
                // stays null and the list is left as it was unless it holds a null.
                for (BlastComments blastComments : praiseList) {
                    if (blastComments.getUser_id() == userInfo.getUser_id()) {
                        temp = blastComments;
                    }
                }
                praiseList.remove(temp);
            }
        }
        if (praiseList != null && praiseList.size() >= 0) {
            praiseCount = praiseList.size();
        }
        // After the praise bar is rebound, other screens are told through a broadcast carrying the
        // updated post, and the change is then sent to the server through FeedManager.
        notifyItemChanged(TYPE_PRAISE);
        Intent intent = new Intent();
        intent.putExtra("bean", feedDetail);
        intent.setAction("net.blast.app.praise.change.action");
        context.sendBroadcast(intent);
        FeedManager.praiseBlast(context, feedDetail.getBlast_id(), action);
        Logger.info("detail", "addPraiseNum");
    }

    public void setPraiseList(ArrayList<BlastComments> comments) {
        // Adopts the given list by reference; a null or empty list shows the
        // blast_detail_delete_notify toast before the praise bar is rebound.
        praiseList = comments;
        if (comments == null || comments.size() == 0) {
            ToastUtils.showResourceToast(context, R.string.blast_detail_delete_notify);
        }
        if (praiseList != null && praiseList.size() >= 0) {
            praiseCount = praiseList.size();
        }
        notifyItemChanged(TYPE_PRAISE);
    }

    public void updateFeedDetail(FeedDetail detail) {
        Logger.info("detail", "FeedDetail isPraise=" + detail.getIs_praised() + " praise num=" + detail.getPraise_num());
        // Mirrors counts from a detail loaded elsewhere, and only for the same post id. The stored
        // praise count is compared with the new one before it is overwritten: a drop removes the
        // current user's avatar and a rise adds it at the front, so the change is attributed to
        // the current user. No row is notified here.
        if (feedDetail != null && feedDetail.getBlast_id() == detail.getBlast_id()) {
            feedDetail.setComment_num(detail.getComment_num());
            //判断点赞数量变化进行点赞头像数据的添加与删除
            int praiseNum = feedDetail.getPraise_num();
            int newNum = detail.getPraise_num();
            if (praiseNum > newNum) {
                //点赞数量下降时
                //获取当前用户id，并转化比较，如果相同，则进行删除头像
                updatePraiseList(0);
            } else if (praiseNum < newNum) {
                //点赞数量上升时，
                //将当前用户信息添加到指定位置
                updatePraiseList(1);
            }
            feedDetail.setPraise_num(detail.getPraise_num());
            feedDetail.setIs_praised(detail.getIs_praised());
        }
    }

    /**
     * Makes the same list edit as updatePraise but without rebinding, broadcasting or calling the
     * server, so mirroring an outside change does not send it back.
     */
    private void updatePraiseList(int action) {
        if (praiseList == null) {
            praiseList = new ArrayList<>();
        }

        UserInfo userInfo = MyApplication.getUserInfo();
        if (userInfo == null) {
            userInfo = UserUtil.getUserInfo();
        }
        if (action == 1) {
            BlastComments praise = new BlastComments();
            if (userInfo != null) {
                praise.setBack_ground(userInfo.getBack_ground());
                praise.setAvatar(userInfo.getAvatar());
                praise.setNick(userInfo.getNick());
                praise.setUser_gender(userInfo.getGender());
                praise.setUser_id(userInfo.getUser_id());
            }
            praise.setBlast_id(feedDetail.getBlast_id());
            praise.setComment_or_praise(1);
            praise.setCreate_time(System.currentTimeMillis());
            praiseList.add(0, praise);
        } else {
            if (praiseList != null && praiseList.size() > 0 && userInfo != null) {
                BlastComments temp = null;
                for (BlastComments blastComments : praiseList) {
                    if (blastComments.getUser_id() == userInfo.getUser_id()) {
                        temp = blastComments;
                    }
                }
                praiseList.remove(temp);
            }
        }
        if (praiseList != null && praiseList.size() >= 0) {
            praiseCount = praiseList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        Logger.info("detail", "getItemViewType position=" + position);
        // With comments, the last row is the footer. With none, getItemCount is 2 and the last row
        // is the praise bar, which the second test keeps from being taken for a footer.
        if (position + 1 == getItemCount() && position != TYPE_PRAISE) {//adapter获取的Position从0开始
            return TYPE_FOOTER;
        } else if (position == TYPE_HEADER) {
            return TYPE_HEADER;
        } else if (position == TYPE_PRAISE) {
            return TYPE_PRAISE;
        } else {
            // Every comment maps to TYPE_COMMENT whatever its comment_or_praise value; the lookup
            // subtracts 2 for the header and praise rows.
            if (commentData != null && commentData.size() > 0) {
                int comment_or_praise = commentData.get(position - 2).getComment_or_praise();
                if (comment_or_praise == 0) {
                    return TYPE_COMMENT;
                } else {
                    return TYPE_COMMENT;
                }
            } else {
                return TYPE_COMMENT;
            }
        }
    }

    @Override
    public int getItemCount() {
        Logger.info("detail", "getCount");
        // The row count is the number of comments plus 3 (header, praise bar, footer) when there
        // are comments, 2 when there are none, and 0 until feedDetail is set. For example, 4
        // comments give 7 rows with the footer at position 6.
        if (feedDetail != null && commentData != null && commentData.size() > 0) {
            Logger.info("detail", "getCount mCommentData=" + commentData.size());
            return commentData.size() + 3;
        }
        if (feedDetail != null && (commentData == null || (commentData != null && commentData.size() == 0))) {
            Logger.info("detail", "getCount =2");
            return 2;
        }
        return 0;
    }

    @Override
    public long getItemId(int i) {

        // Ids are just positions, so an id does not follow a comment when rows above it are
        // inserted or removed.
        return i;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.debug("BlastDetailNewAdapter onCreateViewHolder", "viewType=" + viewType);
        RecyclerView.ViewHolder holder = null;
        // The header's layout is chosen when the holder is created: a repost (reblast id above 0)
        // gets ReBlastInfoView, and any other post gets BlastInfoView. Both share TYPE_HEADER, so
        // bindViewHolder dispatches on the holder's class.
        if (viewType == TYPE_HEADER) {
            if (feedDetail.getReblast() != null && feedDetail.getReblast().getBlast_id() > 0) {
                holder = new ReBlastViewHolder(new ReBlastInfoView(context));

            } else {
                holder = new BlastViewHolder(new BlastInfoView(context));
            }
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_blast_footer, parent, false);
            holder = new Footer(view);
        } else if (viewType == TYPE_PRAISE) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_blast_detail_praise_item, parent, false);
            holder = new PraiseViewHolder(view);
        } else if (viewType == TYPE_COMMENT) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_blast_detail_item2, parent, false);
            holder = new CommentItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Logger.debug("BlastDetailNewAdapter onBindViewHolder", "position=" + position);
        // Rows are dispatched by position and holder class together; the footer check works
        // because a footer is only created for the last row, at position 3 or later.
        if (position == TYPE_HEADER) {
            bindViewHolder(holder, feedDetail, position);
        }
        if (position == TYPE_PRAISE && holder instanceof PraiseViewHolder) {
            PraiseViewHolder viewHolder = (PraiseViewHolder) holder;
            viewHolder.bind();
        }
        if (position > TYPE_PRAISE && holder instanceof CommentItemViewHolder) {
            CommentItemViewHolder viewHolder = (CommentItemViewHolder) holder;
            viewHolder.bind(position);
        }
        if (position > TYPE_PRAISE && holder instanceof Footer) {
            Footer viewHolder = (Footer) holder;
            viewHolder.showTips();
        }
    }

    class PraiseViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layer;
        private LinearLayout avatarLayout;
        private TextView praiseAction;
        private ImageView arrowView;

        public PraiseViewHolder(View itemView) {
            super(itemView);
            layer = (RelativeLayout) itemView.findViewById(R.id.mRlDetailPraiseLayer);
            avatarLayout = (LinearLayout) itemView.findViewById(R.id.mPraiseAvatarLLayout);
            praiseAction = (TextView) itemView.findViewById(R.id.mCbDetailPraiseAction);
            arrowView = (ImageView) itemView.findViewById(R.id.mIvDetailPraiseArrow);

            // The cast expects the layer to be the row's root, whose params come from the
            // RecyclerView; params are created if none are set yet, and the row height is then
            // fixed to blast_detail_praise_height.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) layer.getLayoutParams();
            if(layoutParams==null){
                layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.blast_detail_praise_height);
            layer.setLayoutParams(layoutParams);
        }

        public void bind() {
            if (feedDetail.getIs_praised() == 1) {
                praiseAction.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.cb_praised_selector), null, null, null);
            } else {
                praiseAction.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.btn_like_normal), null, null, null);
            }
            // The button is disabled while the post reports praises but praiseList is empty, so it
            // cannot be toggled until the praiser entries are loaded.
            if (feedDetail.getPraise_num() > 0 && (praiseList == null || praiseList.size() == 0)) {
                praiseAction.setEnabled(false);
            } else {
                praiseAction.setEnabled(true);
            }

            if (feedDetail.getPraise_num() > 0) {
                praiseAction.setText(String.valueOf(feedDetail.getPraise_num()));
                arrowView.setVisibility(View.VISIBLE);
            } else if (feedDetail.getPraise_num() == 0) {
                praiseAction.setText(context.getString(R.string.blast_detail_like_info));
                arrowView.setVisibility(View.GONE);
            }
            //设置数字或点赞后的总长度
            float width = praiseAction.getPaint().measureText(praiseAction.getText().toString());
            Logger.debug("BlastDetailNewAdapter33333", ">>>>>>>textPaintWidth:width" + width);
            // The measured text width decides how many avatars fit; needSize takes the smaller of
            // that and praiseCount. For example, 12 praisers and room for 8 show the first 8
            // entries of praiseList.
            int count = getPraiseAvatarCount(width);
            if (praiseList == null || praiseCount <= 0 || count <= 0) {
                // Old avatars are removed on every bind, so a recycled row never keeps a previous
                // strip.
                if (avatarLayout != null && avatarLayout.getChildCount() > 0) {
                    avatarLayout.removeAllViews();
                }
            } else {
                if (avatarLayout != null) {
                    if (avatarLayout.getChildCount() > 0) {
                        avatarLayout.removeAllViews();
                    }
                    int needSize = praiseCount > count ? count : praiseCount;
                    Logger.debug("BlastDetailNewAdapter44444", "needSize:" + needSize + ",mPraiseCount:" + praiseCount + ",count:" + count);
                    for (int i = 0; i < needSize; i += 1) {
                        ImageView imageAvatar = new ImageView(context);
                        // Each avatar is a common_30 square with a common_7 right margin, while
                        // getPraiseAvatarCount divides by the common_37 width.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.common_30), context.getResources().getDimensionPixelSize(R.dimen.common_30));
                        params.setMargins(0, 0, context.getResources().getDimensionPixelSize(R.dimen.common_7), 0);
                        imageAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageAvatar.setLayoutParams(params);
                        CommonUtil.loadAvatarImage(praiseList.get(i).getUser_gender(), imageAvatar, praiseList.get(i).getAvatar(), context);
                        avatarLayout.addView(imageAvatar);
                    }
                }
            }
            // Tapping the bar opens the praiser list only when praiseList has entries.
            layer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryTypes.logEvent(context.getString(R.string.flurry_blast_detail_praise_list));
                    if (praiseList != null && praiseList.size() > 0) {
                        FeedPraiseListActivity.start(context, feedDetail);
                    }
                }
            });//打开点赞列表
            praiseAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle runs only through the non-anonymous callback of
                    // showLoginInfoDialog.
                    CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
                        @Override
                        public void doWhenUnAnonymous() {
                            FlurryTypes.logEvent(context.getString(R.string.flurry_blast_praise));
                            if (feedDetail != null) {
                                int praiseNum = feedDetail.getPraise_num();
                                // The post and the button are updated at once, before updatePraise
                                // edits the list, rebinds this row and sends the change to the
                                // server.
                                if (feedDetail.getIs_praised() == 0) {
                                    feedDetail.setIs_praised(1);
                                    feedDetail.setPraise_num(praiseNum + 1);

                                    praiseAction.setText(String.valueOf(feedDetail.getPraise_num()));
                                    praiseAction.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.btn_like_pressed), null, null, null);

                                    updatePraise(1);
                                } else {
                                    feedDetail.setIs_praised(0);
                                    // The count is never taken below zero when un-praising.
                                    if (praiseNum > 0) {
                                        feedDetail.setPraise_num(praiseNum - 1);
                                    }

                                    if (feedDetail.getPraise_num() > 0) {
                                        praiseAction.setText(String.valueOf(feedDetail.getPraise_num()));
                                    } else {
                                        praiseAction.setText(context.getString(R.string.blast_detail_like_info));
                                    }

                                    praiseAction.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.btn_like_normal), null, null, null);
                                    //移除该用户
                                    updatePraise(0);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    class CommentItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView infoView;
        private EmojiconTextView contentView;
        private TextView timeView;
        private RelativeLayout otherInfoLayout;
        private RelativeLayout commentLayout;

        public CommentItemViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.mIvDetailReplyAvarta);
            nameView = (TextView) itemView.findViewById(R.id.mTvBlastDetailRplayUserName);
            infoView = (TextView) itemView.findViewById(R.id.mBlastDetailRplayUserInfoTv);
            contentView = (EmojiconTextView) itemView.findViewById(R.id.mTvBlastDetailRplayTitle);
            timeView = (TextView) itemView.findViewById(R.id.mTvBlastDetailRplayTime);
            otherInfoLayout = (RelativeLayout) itemView.findViewById(R.id.mRlBlastDetailItemOtherInfo);
            commentLayout = (RelativeLayout) itemView.findViewById(R.id.mRlBlastDetailComment);
        }

        public void bind(int position) {
            if (commentData == null || (commentData != null && commentData.size() == 0)) {
                commentLayout.setVisibility(View.GONE);
            } else {
                commentLayout.setVisibility(View.VISIBLE);
            }

            if (commentData != null) {
                commentLayout.setVisibility(View.VISIBLE);
                // The adapter position minus 2 (header and praise rows) gives the comment index.
                final BlastComments comment = commentData.get(position - 2);

                if (comment != null) {
                    String avatar = null;
                    if (comment.getAvatar() != null && !TextUtils.isEmpty(comment.getAvatar())) {
                        // Only the part of the avatar field before the first space is passed on as
                        // the avatar source.
                        avatar = comment.getAvatar().split(" ", -1)[0];
                    }
                    CommonUtil.loadAvatarImage(comment.getUser_gender(), avatarView, avatar, context);
                    nameView.setText(comment.getNick());
                    // A non-zero to_user_id marks a reply. The content starts with the coloured,
                    // possibly shortened reply-to label, with line breaks in the nickname turned
                    // into spaces, followed by the comment text.
                    if (comment.getTo_user_id() != 0) {
                        infoView.setVisibility(View.VISIBLE);
                        contentView.setText("");
                        String unReplaceStr = String.format(context.getString(R.string.blast_detail_reply_user), comment.getTo_user_nick().replace("\r", " ").replace("\n", " "));
                        SpannableString spannableString = createReplySpan(unReplaceStr);
                        //@***
                        contentView.append(spannableString);
                        //评论内容
                        contentView.append(comment.getContent());
                    } else {
                        infoView.setVisibility(View.GONE);
                        contentView.setText(comment.getContent());
                    }
                    Logger.info("comment", "数据：" + comment + " 文字=" + nameView.getText() + " position=" + (position - 1));

                    // The comment at index 0, the newest added one, gets the fa8a25 time colour
                    // and the rest get c79798e.
                    if (comment.equals(commentData.get(0))) {
                        timeView.setTextColor(context.getResources().getColor(R.color.fa8a25));
                    } else {
                        timeView.setTextColor(context.getResources().getColor(R.color.c79798e));
                    }
                    timeView.setText(
                            CommonUtil.formatRelativeTimeAgo(context, comment.getCreate_time()));
                    avatarView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FollowUser user = new FollowUser();
                            user.setAvatar(comment.getAvatar());
                            user.setUser_id(comment.getUser_id());
                            user.setNick(comment.getNick());
                            user.setBack_ground(comment.getBack_ground());
                            user.setGender(comment.getUser_gender());
                            MyFeedActivity.start(context, user);
                        }
                    });
                    // The index is captured at bind time and is what deleteComment receives when
                    // the delete is chosen.
                    final int commentPosition = position - 2;
                    otherInfoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping your own comment offers deletion once it has a server id.
                            // With id 0 the upload has not finished, and a toast says whether it
                            // is still uploading or the network is down. Tapping anyone else's
                            // comment starts a reply through FeedDetailActivity, so the context
                            // must be that activity.
                            if (MyApplication.getUserInfo() != null && MyApplication.getUserInfo().getUser_id() == comment.getUser_id()) {
                                if (comment.getComment_id() != 0) {
                                    DialogUtil.showActionSheet(context, context.getString(R.string.dialog_delete_action), new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            feedDetailManager.deleteComment(context, comment.getComment_id(), commentPosition, comment.getComment_num());
                                        }
                                    });
                                } else if (comment.getComment_id() == 0) {
                                    if (NetUtil.isNetworkConnected(context)) {
                                        ToastUtils.showResourceToast(context, R.string.Your_comment_is_uploading);
                                    } else {
                                        ToastUtils.showResourceToast(context, R.string.Network_anomaly);
                                    }
                                }
                            } else {
                                FlurryTypes.logEvent(context.getString(R.string.flurry_blast_reply));
                                ((FeedDetailActivity) context).prepareReply(String.format(context.getString(R.string.blast_detail_reply_user), comment.getNick().replace("\r", " ").replace("\n", " ")), comment.getUser_id(), comment.getNick());
                            }
                        }

                    });
                    // A false upload flag replaces the relative time with the not-uploaded notice;
                    // this needs commentIsUpload to have an entry at this index.
                    if (!commentIsUpload.get(position - 2)) {
                        timeView.setText(R.string.comment_not_upload_info);
                    }
                }
            }
        }
    }

    class BlastViewHolder extends RecyclerView.ViewHolder {

        private FeedDetail detail;
        private BlastInfoView blastInfo;

        public BlastViewHolder(View itemView) {
            super(itemView);
            this.blastInfo = (BlastInfoView) itemView;
        }

        public void bind(FeedDetail feedDetail, int position) {
            // The post's top and bottom bars are hidden on this screen, and replies go through the
            // hosting FeedDetailActivity's listener, so the context must be that activity.
            detail = feedDetail;
            blastInfo.setDetail(((FeedDetail) null), (String) null);
            blastInfo.setTopVisibility(View.GONE);
            blastInfo.setReplyAction(((FeedDetailActivity) context).createReplyClickListener());
            blastInfo.bindData(feedDetail, MyApplication.getUserInfo(), 1, callBack, callbackManager, null);
            blastInfo.setBottomVisibility(View.GONE);
            blastInfo.setIsPicLabel(feedDetail.getPic_link());
            blastInfo.setPosition(position);
        }
    }

    class ReBlastViewHolder extends RecyclerView.ViewHolder {
        private FeedDetail detail;
        private ReBlastInfoView reBlastInfo;

        public ReBlastViewHolder(View itemView) {
            super(itemView);
            this.reBlastInfo = (ReBlastInfoView) itemView;
        }

        public void bind(FeedDetail feedDetail, int position) {
            // Same steps as the plain post header, except that no position is set and bindData
            // takes one more null argument.
            detail = feedDetail;
            reBlastInfo.setDetail(((FeedDetail) null), (String) null);
            reBlastInfo.setTopVisibility(View.GONE);
            reBlastInfo.setReplyAction(((FeedDetailActivity) context).createReplyClickListener());
            reBlastInfo.bindData(feedDetail, MyApplication.getUserInfo(), 1, callBack, null, callbackManager, null);
            reBlastInfo.setBottomVisibility(View.GONE);
            // For a repost, the picture link label comes from the inner reposted post, not the
            // outer one.
            reBlastInfo.setIsPicLabel(feedDetail.getReblast().getPic_link());
        }
    }

    private void bindViewHolder(RecyclerView.ViewHolder holder, FeedDetail detail, int position) {
        // Both header holders share the header view type, so the holder's class decides which bind
        // runs; any other holder is ignored.
        if (holder instanceof BlastViewHolder) {
            BlastViewHolder viewHolder = (BlastViewHolder) holder;
            viewHolder.bind(detail, position);
        } else if (holder instanceof ReBlastViewHolder) {
            ReBlastViewHolder viewHolder = (ReBlastViewHolder) holder;
            viewHolder.bind(detail, position);
        }
    }
}
