/*
 * Binds one comment row of a post's detail list: avatar, nickname, clickable comment text and a
 * relative time, then wires two taps. Tapping the avatar opens that user's feed. Tapping the row
 * background branches on whether the comment belongs to the logged-in user: own, stored comments
 * offer a delete sheet through the FeedDetailManager, and own comments with id 0 only show a
 * toast. Other users' comments start a reply in FeedDetailActivity, with line breaks in the
 * nickname turned into spaces. The listeners read the holder's context when clicked, so a later
 * setContext changes what they use, and setFeedDetailManager must run before a delete is
 * confirmed.
 */
package net.tortara.runtopia.app.feed.holder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconTextView;

import net.tortara.R;
import net.tortara.runtopia.app.feed.FeedDetailActivity;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.feed.items.BaseItem;
import net.tortara.runtopia.app.feed.items.FeedCommentItem;
import net.tortara.runtopia.app.feed.manager.old.FeedDetailManager;
import net.tortara.runtopia.lib.common.bean.GetCommentsBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.ActionSheetDialog;

public class CommentItemViewHolder extends BaseCommonViewHolder {
    public Context context;
    public ImageView avatarView;
    public TextView nickView;
    public EmojiconTextView contentView;
    public TextView infoView;
    public TextView timeView;
    public RelativeLayout otherInfoLayout;
    public RelativeLayout commentLayout;
    public View bgView;
    public FeedDetailManager feedDetailManager;

    public CommentItemViewHolder(View itemView) {
        super(itemView);
        // Every comment row gets a white background, whatever the layout declares.
        itemView.setBackgroundResource(R.color.white);
        context = itemView.getContext();
        avatarView = itemView.findViewById(R.id.mIvDetailReplyAvarta);
        nickView = itemView.findViewById(R.id.mTvBlastDetailRplayUserName);
        infoView = itemView.findViewById(R.id.mBlastDetailRplayUserInfoTv);
        contentView = itemView.findViewById(R.id.mTvBlastDetailRplayTitle);
        timeView = itemView.findViewById(R.id.mTvBlastDetailRplayTime);
        otherInfoLayout = itemView.findViewById(R.id.mRlBlastDetailItemOtherInfo);
        commentLayout = itemView.findViewById(R.id.mRlBlastDetailComment);
        bgView = itemView.findViewById(R.id.bg_view);
    }

    /**
     * 绑定主贴评论内容
     */
    @Override
    public void onBind(int position, BaseItem item) {
        bindComment(position, item);
    }

    public void setFeedDetailManager(FeedDetailManager feedDetailManager) {
        this.feedDetailManager = feedDetailManager;
    }

    /**
     * Returns early for non-comment items and for a null comment, so in those cases the recycled
     * views keep the text and listeners from their previous bind.
     */
    public void bindComment(int position, BaseItem item){

        if(!(item instanceof FeedCommentItem)){
            return;
        }
        FeedCommentItem feedCommentItem = (FeedCommentItem) item;
        //获取回复用户和回复信息
        final GetCommentsBean comment = feedCommentItem.getComment();
        boolean isVisible = feedCommentItem.isVisible();
        if (comment != null) {
            final String avartarUrl;
            // The avatar string may hold several space-separated parts; only the first one is used
            // as the image URL, e.g. "a b" loads "a". A missing or empty avatar passes null.
            if (comment.getAvatar() == null || TextUtils.isEmpty(comment.getAvatar())) {
                avartarUrl = null;
            } else {
                String[] avartarArr = comment.getAvatar().split(" ", -1);
                avartarUrl = avartarArr[0];
            }
            CommonUtil.loadAvatarImage(1, avatarView, avartarUrl, context);
            nickView.setText(comment.getNick());
            contentView.setText(CommonUtil.buildClickableCommentText(context, comment));
            // Without LinkMovementMethod the clickable spans built into the comment text would not
            // react to taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());

            Logger.debug("comment","数据："+comment+" 文字="+nickView.getText()+" position="+position);
            // Row position 2 gets the R.color.ff993D time colour and every other row gets c444444.
            // The else branch is needed because recycled holders would otherwise keep the orange.
            if (position == 2) {
                timeView.setTextColor(context.getResources().getColor(R.color.ff993D));
            } else {
                timeView.setTextColor(context.getResources().getColor(R.color.c444444));
            }
            timeView.setText(CommonUtil.formatRelativeTimeAgoOrDate(context, comment.getCreate_time()));
            //点击图像
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile is built from the comment's full avatar string, not the first
                    // token that was loaded above.
                    FollowUser user = new FollowUser();
                    user.setAvatar(comment.getAvatar());
                    user.setUser_id(comment.getUser_id());
                    user.setNick(comment.getNick());
                    MyFeedActivity.startWithFollowUser(getHolderContext(CommentItemViewHolder.this), user);
                }
            });

//点击批论内容
            bgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断是不是自已的评论
                    if (MyApplication.getUserInfo() != null && MyApplication.getUserInfo().getUser_id() == comment.getUser_id()) {
                        // This branch runs only when the logged-in user's id equals the comment's
                        // user id. A comment id of 0 marks a comment still uploading; a non-zero
                        // id allows deletion.
                        if (comment.getComment_id() != 0) {
                            DialogUtil.showActionSheet(context, context.getString(R.string.dialog_delete_action), new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // The progress dialog appears only for BaseCompatActivity
                                    // contexts, but the delete request is sent either way. It uses
                                    // the position and comment captured at bind time.
                                    if (context instanceof BaseCompatActivity) {
                                        ((BaseCompatActivity) context).showProgreessDialog("", true);
                                    }
                                    feedDetailManager.deleteComment(context, comment.getComment_id(), position, comment);
                                }
                            });
                        } else if (comment.getComment_id() == 0) {
                            //表示评论正在上传
                            boolean netWorkState = NetUtil.isNetworkAvailable(context);
                            // Pending own comments cannot be deleted; the toast only reports
                            // uploading or a network problem, depending on connectivity.
                            if (netWorkState) {
                                ToastUtils.showResourceToast(context, R.string.Your_comment_is_uploading);
                            } else {
                                ToastUtils.showResourceToast(context, R.string.Network_anomaly);
                            }
                            return;
                        }
                    } else {
                        //非自已评论
                        ((FeedDetailActivity) context).onReplyPosted(String.format(context.getString(R.string.comment_at_user_reply), comment.getNick().replace("\r", " ").replace("\n", " ")), comment.getUser_id(), comment.getNick());
                    }


                }
            });
            // This must stay after the time text is set above. Comments flagged as not visible
            // replace the time with the not-uploaded note.
            if(!isVisible){
                timeView.setText(R.string.comment_not_upload_info);
            }

        }
    }

    /**
     * Strings longer than 15 chars become the first 10, "...", then the last 3. For example,
     * "abcdefghijklmnopqrst" (20) becomes "abcdefghij...rst" (16). The whole result is coloured
     * opaque orange.
     */
    private SpannableString makeHighlightSpan(String string) {
        if (string.length() > 15) {
            string = string.substring(0, 10) + "..." + string.substring(string.length() - 3);
        }
        SpannableString ss = new SpannableString(string);
        ss.setSpan(new ForegroundColorSpan(0xFFFF993D), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Returns the holder's current context, so the avatar click uses any context set through
     * setContext after binding.
     */
    public static Context getHolderContext(CommentItemViewHolder commentItemViewHolder){
        return commentItemViewHolder.context;
    }

    /**
     * Replaces the context that later binds and click handlers use for resources, dialogs and
     * activity casts.
     */
    public void setContext(Context context){
        this.context =context;
    }
}
