/*
 * Feeds a RecyclerView with news comments in one of two modes chosen by setLimited. In preview
 * mode it shows at most three rows, and the third row opens the full comment screen. In full mode
 * it lists every comment and then a footer row whose height setFooterVisible toggles. getItemCount
 * and getItemViewType work out the rows from the shared comments list and the limited flag,
 * onCreateViewHolder inflates one layout per type, and onBindViewHolder sends each holder to its
 * bind helper. A tap on a comment row offers the author a delete, or asks the hosting activity,
 * through ReplyableAct, to start a reply.
 */
package net.tortara.news.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.http.ICallBack;
import net.tortara.modle.FollowUser;
import net.tortara.news.actfrag.CollectionDetailActivity;
import net.tortara.news.actfrag.NewsCommentAct;
import net.tortara.news.manager.NewsManager;
import net.tortara.news.model.NewsCommentDetailBean;
import net.tortara.ui.MyApplication;
import net.tortara.ui.feed.MyFeedActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.DialogUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;
import net.tortara.view.ActionSheetDialog;

public class CommentRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = CommentRecycleAdapter.class.getName();

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; for any other
     * value onCreateViewHolder returns null.
     */
    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_JUMP = 1;
    private static final int TYPE_FOOTER = 3;

    /**
     * When true the list is a preview with at most three rows and no footer, and position 2
     * becomes the jump row; set through setLimited.
     */
    private boolean limited = false;
    /**
     * Read only when the footer row is bound; setFooterVisible updates it and rebinds the last
     * row.
     */
    private boolean footerVisible = false;

    /**
     * Used only by the jump row, to open the full comment screen for this news item.
     */
    private  long newsId = 0;

    private Activity activity;

    /**
     * Adapter positions map one to one onto indices of this list because no header row comes
     * before the comments.
     */
    private List<NewsCommentDetailBean> comments;

    private CallbackManager callbackManager;

    /**
     * Told of a delete after the deleted row has been removed.
     */
    private ICallBack callback;

    /**
     * With 5 comments in full mode getItemCount is 6, so position 5 is the footer and positions 0
     * to 4 are comments.
     */
    public int getItemViewType(int position) {
        if (limited && position == 2) {
            return TYPE_JUMP;
        } else if (!limited && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_COMMENT;
    }

    @Override
    public int getItemCount() {

        // Full mode counts one extra row for the footer and preview mode does not. For example, 7
        // comments in preview mode give min(7, 3) = 3 rows, while 2 comments give 2 rows and no
        // jump row, because position 2 never exists.
        int count = 1;
        if (limited) {
            count = 0;
        }
        int commentCount = 0;
        if(comments != null && comments.size() > 0) {
            if (limited) {
                commentCount = comments.size();
                if (commentCount > 3) {
                    commentCount = 3;
                }
            } else {

                commentCount = comments.size();
            }

            count += commentCount ;

            return count;

        }
        // A null or empty list yields no rows at all, so even the footer is not shown.
        return 0;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes made by either side are
     * shared.
     */
    public CommentRecycleAdapter(Activity atc, List<NewsCommentDetailBean> comments, ICallBack callback, CallbackManager callbackManager) {
        this.activity = atc;
        this.comments = comments;
        this.callback = callback;
        this.callbackManager = callbackManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_COMMENT) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_news_detail_item2,
                    parent, false);
            return new CommentViewHoder(view);
        } else if (viewType == TYPE_JUMP) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_news_detail_item3,
                    parent, false);
            return new JumpViewHoder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_foot,
                    parent, false);
            return new FooterViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof FooterViewHolder){
            // A visible footer gets a fixed 40dp height, and a hidden one is collapsed to height 0
            // as well as set to GONE so it takes no space.
            if(footerVisible){
                ViewGroup.LayoutParams params = ((FooterViewHolder) holder).footerView.getLayoutParams();
                params.height = CommonUtil.dipToPx(activity, 40.0F);
                ((FooterViewHolder) holder).footerView.setLayoutParams(params);
                ((FooterViewHolder) holder).footerView.setVisibility(View.VISIBLE);
            }else{
                ViewGroup.LayoutParams params = ((FooterViewHolder) holder).footerView.getLayoutParams();
                params.height = 0;
                ((FooterViewHolder) holder).footerView.setLayoutParams(params);
                ((FooterViewHolder) holder).footerView.setVisibility(View.GONE);
            }
        }else if (holder instanceof CommentViewHoder) {
            bindCommentView((CommentViewHoder) holder, position);
        } else if (holder instanceof JumpViewHoder) {
            bindJumpView((JumpViewHoder) holder, position);
        }

    }

    private void bindJumpView(JumpViewHoder viewHolder, int position) {
        // In preview mode this row sits at position 2, which exists only with at least three
        // comments, so the lookup stays in range; the comment serves only as a null guard.
        final NewsCommentDetailBean comment = comments.get(position);
        if(comment != null) {
            viewHolder.jumpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsCommentAct.start(activity, newsId, 1);
                }
            });
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    private void bindCommentView(final CommentViewHoder viewHolder, final int position) {
        final NewsCommentDetailBean comment = comments.get(position);

        // In preview mode the divider of the row at position 1 is hidden; every other comment row
        // shows it, which also resets recycled holders.
        if (limited && position == 1) {
            viewHolder.dividerView.setVisibility(View.GONE);
        } else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }
        viewHolder.commentLayout.setVisibility(View.VISIBLE);
        if (comment != null) {

            String avatar = null;
            // Only the first space-separated token of the portrait string is used as the avatar,
            // so a portrait string that starts with a space yields an empty token.
            if(comment.getPortrait() != null && !TextUtils.isEmpty(comment.getPortrait())) {
                avatar = comment.getPortrait().split(" ", -1)[0];
            }

            CommonUtil.loadAvatar(3, viewHolder.avatarView, avatar, activity);

            viewHolder.userNameView.setText(comment.getUser_name());

            // A reply row's content is rebuilt as a colored prefix, formatted from
            // blast_detail_reply_user with the target user's name (line breaks turned into
            // spaces), followed by the comment text.
            if(comment.getTo_user_id() != 0){
                viewHolder.contentView.setText("");
                SpannableString span = buildReplySpan(String.format(activity.getString(R.string.blast_detail_reply_user), comment.getTo_user_name().replace("\r", " ").replace("\n", " ")));
                viewHolder.contentView.append(span);
                viewHolder.contentView.append(comment.getContent());
            }else{
                viewHolder.userInfoView.setVisibility(View.GONE);
                viewHolder.contentView.setText(comment.getContent());
            }
            Logger.debug("comment", "数据：" + comment + " 文字=" + viewHolder.userNameView.getText() + " position=" + (position-1));

            // The time of the comment equal to the list's first entry is drawn in the highlight
            // color and every other time in the plain color; what counts as equal depends on
            // NewsCommentDetailBean.equals.
            if(comment.equals(comments.get(0))){
                viewHolder.timeView.setTextColor(activity.getResources().getColor(R.color.fa8a25));
            }else{
                viewHolder.timeView.setTextColor(activity.getResources().getColor(R.color.c79798e));
            }

            // Create time is taken as seconds and multiplied by 1000 to get milliseconds; the long
            // literal keeps the product in long arithmetic.
            viewHolder.timeView.setText(CommonUtil.formatTime(activity, comment.getCreate_time() * 1000L));

            // Builds a FollowUser from the comment's author and opens that user's feed.
            viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FollowUser user = new FollowUser();
                    user.setAvatar(comment.getPortrait());
                    user.setUser_id((int)comment.getUser_id());
                    user.setNick(comment.getUser_name());
                    MyFeedActivity.start(activity, user);
                }
            });

            viewHolder.otherInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping one's own comment offers a delete, but only inside NewsCommentAct
                    // and only for a comment with a non-zero id. Tapping anyone else's comment, or
                    // any comment while signed out, starts a reply to its author.
                    if (MyApplication.getUserInfo() != null && MyApplication.getUserInfo().getUser_id() == comment.getUser_id()) {
                        if(!(activity instanceof CollectionDetailActivity) && activity instanceof NewsCommentAct){
                            if(comment.getComment_id() != 0){
                                DialogUtil.showSheetDialog(activity, activity.getString(R.string.dialog_delete_action), new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int index) {
                                        // Sends the delete request, then removes the row at its
                                        // current adapter position rather than the bound one,
                                        // since earlier removals may have shifted it. NO_POSITION
                                        // means the row is already detached, so nothing is
                                        // removed, but the callback still fires.
                                        NewsManager.getInstance().deleteNewsComment(activity, comment.getComment_id());
                                        int pos = viewHolder.getAdapterPosition();
                                        if (pos != RecyclerView.NO_POSITION) {
                                            notifyItemRemoved(pos);
                                            // Row 0 is also marked changed so the row now first is
                                            // rebound, which is where the first-comment time color
                                            // is applied.
                                            if(pos == 0){
                                                notifyItemChanged(pos);
                                            }
                                            comments.remove(pos);
                                        }
                                        callback.onSuccess(null,"success");
                                    }
                                });
                            }else if(comment.getComment_id() == 0){
                            }
                        }
                    } else {
                        FlurryTypes.logEvent(activity.getString(R.string.flurry_blast_reply));
                        ((ReplyableAct) activity).showReplyWithInfo(String.format(activity.getString(R.string.blast_detail_reply_user), comment.getUser_name().replace("\r", " ").replace("\n", " ")), comment.getUser_id(), comment.getUser_name(), comment.getComment_id());
                    }
                }
            });

            // A comment with id 0 has its formatted time replaced by the comment_not_upload_info
            // text, and the author's delete branch skips it.
            if(comment.getComment_id() == 0){
                viewHolder.timeView.setText(R.string.comment_not_upload_info);
            }
        }
    }

    /**
     * Does not notify the adapter, so the new mode shows only after the next data change
     * notification or rebind.
     */
    public void setLimited(boolean limited, long newsId) {
        this.limited = limited;
        this.newsId = newsId;
    }

    public  void setFooterVisible(boolean visible){
        this.footerVisible = visible;
        // Rebinds the last row, which is the footer only in full mode with at least one comment.
        notifyItemChanged(getItemCount() - 1);
    }

    class CommentViewHoder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public TextView userNameView;
        public TextView userInfoView;
        public EmojiconTextView contentView;
        public TextView timeView;
        public RelativeLayout otherInfoLayout;
        public RelativeLayout commentLayout;

        private View dividerView;

        public CommentViewHoder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.mIvDetailReplyAvarta);
            userNameView = (TextView) itemView.findViewById(R.id.mTvBlastDetailRplayUserName);
            userInfoView = (TextView) itemView.findViewById(R.id.mBlastDetailRplayUserInfoTv);
            contentView = (EmojiconTextView) itemView.findViewById(R.id.mTvBlastDetailRplayTitle);
            timeView = (TextView) itemView.findViewById(R.id.mTvBlastDetailRplayTime);
            otherInfoLayout = (RelativeLayout) itemView.findViewById(R.id.mRlBlastDetailItemOtherInfo);
            commentLayout = (RelativeLayout) itemView.findViewById(R.id.mRlBlastDetailComment);
            dividerView = itemView.findViewById(R.id.mVBlastDetailCommentDivider);
        }

    }

    /**
     * The whole item view is the click target for opening the full comment list.
     */
    class JumpViewHoder extends RecyclerView.ViewHolder {
        public TextView userNameView;
        public View jumpView;

        public JumpViewHoder(View itemView) {
            super(itemView);
            jumpView = itemView;
            userNameView = (TextView) itemView.findViewById(R.id.mTvBlastDetailRplayUserName);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder{
        public View footerView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerView = itemView;
        }
    }

    /**
     * Strings over 15 characters keep their first 10 characters, then "...", then their last 3, so
     * a 20-character string becomes 16. This applies to the whole formatted prefix, not only the
     * name, and the result is colored with a fully opaque ARGB color.
     */
    private SpannableString buildReplySpan(String name) {
        if (name.length() > 15) {
            name = name.substring(0, 10) + "..." + name.substring(name.length() - 3);
        }
        SpannableString sp = new SpannableString(name);
        sp.setSpan(new ForegroundColorSpan(0xfffa8a25), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * Implemented by activities hosting this adapter, so that a tap on another user's comment can
     * start a reply aimed at that user and comment.
     */
    public interface ReplyableAct {
        void showReplyWithInfo(String info, long toUserId, String toUserName, long commentId);
    }

    /**
     * Appends a page of comments and creates the list if needed; a null page only triggers a full
     * refresh.
     */
    public void addComments(List<NewsCommentDetailBean> commentlist) {
        if(comments == null){
            comments = new ArrayList<>();
        }
        if(commentlist != null)
            comments.addAll(commentlist);
        notifyDataSetChanged();
    }

    /**
     * Clears before copying, so passing the adapter's own list, for example one got from
     * getComments, leaves it empty.
     */
    public void replaceComments(List<NewsCommentDetailBean> commentlist){
        if(comments == null){
            comments = new ArrayList<>();
        }
        comments.clear();
        if(commentlist != null)
            comments.addAll(commentlist);
        notifyDataSetChanged();
    }

    /**
     * The new comment becomes index 0 and so takes the first-comment time color. In preview mode
     * it pushes the old third comment out of view.
     */
    public void prependComment(NewsCommentDetailBean bean) {
        if (comments == null) {
            comments = new ArrayList<>();
        }
        comments.add(0, bean);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter and needs the list to exist; callers must refresh the view
     * themselves.
     */
    public void clearComments(){
        comments.clear();
    }

    /**
     * Returns the live list, not a copy, so changes made through it bypass the adapter's
     * notifications.
     */
    public List<NewsCommentDetailBean> getComments() {
        return comments;
    }

}
