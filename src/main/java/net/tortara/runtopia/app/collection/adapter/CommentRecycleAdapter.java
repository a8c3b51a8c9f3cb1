/*
 * Feeds a RecyclerView of news comments in two modes. Expanded, it shows every comment plus a
 * trailing footer row whose height setFooterLoading toggles while more pages load. Collapsed, set
 * by setCollapsed together with the news id, it shows at most three rows, and the third is a jump
 * row that opens the full comment screen for that news id. Comment rows show avatar, name, an
 * optional reply header, the text and a relative time; tapping a row offers to delete one's own
 * comment or asks the hosting activity, through ReplyableAct, to open a reply. refreshData,
 * addComments, insertComment and deletion all change the one comments list in place before
 * notifying.
 */
package net.tortara.runtopia.app.collection.adapter;

import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.collection.actfrag.CollectionDetailActivity;
import net.tortara.runtopia.app.collection.actfrag.NewsCommentAct;
import net.tortara.runtopia.app.collection.manager.NewsManager;
import net.tortara.runtopia.app.collection.model.NewsCommentDetailBean;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.ActionSheetDialog;

public class CommentRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final static String CLASS_NAME = CommentRecycleAdapter.class.getName();
    /**
     * Row view types: getItemViewType picks one from the position and the collapsed flag, and
     * onCreateViewHolder inflates one layout per type.
     */
    public final static int TYPE_FOOTER = 3;
    public final static int TYPE_JUMP = 1;
    public final static int TYPE_COMMENT = 0;

    public Activity activity;
    public List<NewsCommentDetailBean> comments;
    /**
     * Read only by the jump row, to open the comment screen for this news item; it is set together
     * with collapsed.
     */
    public long newsId = 0;
    /**
     * Switches getItemCount and getItemViewType between the three-row preview and the full list
     * with footer.
     */
    public boolean collapsed = false;
    public ICallBack callBack;
    public CallbackManager callbackManager;
    /**
     * Read when the footer binds: true gives the footer a 40dp height, false shrinks it to zero.
     */
    public boolean footerLoading = false;
    /**
     * Range recorded by the last addComments call with a non-null list. startIndex is the list
     * size before appending, and endIndex is the item count after. For example, 10 comments plus 5
     * new ones, expanded, give 10 and 16.
     */
    public int startIndex = 0;
    public int endIndex = 0;

    public CommentRecycleAdapter(Activity activity, List<NewsCommentDetailBean> comments, ICallBack callBack, CallbackManager callbackManager) {
        this.activity = activity;
        this.comments = comments;
        this.callBack = callBack;
        this.callbackManager = callbackManager;
    }

    @Override
    public int getItemViewType(int position) {
        // When collapsed, position 2 is the jump row, which only exists when getItemCount reaches
        // 3, that is, with three or more comments. When expanded, the last position is the footer.
        if (collapsed) {
            if (position == 2) return TYPE_JUMP;
        } else {
            if (position == getItemCount() - 1) return TYPE_FOOTER;
        }
        return TYPE_COMMENT;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {

        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentViewHoder) {
            bindComment((CommentViewHoder) holder, position);
        } else if (holder instanceof JumpViewHoder) {
            bindJump((JumpViewHoder) holder, position);
        } else if (holder instanceof FooterViewHolder) {
            // The footer row always stays in the list. Hiding it with zero height and GONE keeps
            // positions stable while it takes no space.
            if (footerLoading) {
                ViewGroup.LayoutParams layoutParams = ((FooterViewHolder) holder).footerView.getLayoutParams();
                layoutParams.height = CommonUtil.dpToPxRounded(activity, 40f);
                ((FooterViewHolder) holder).footerView.setLayoutParams(layoutParams);
                ((FooterViewHolder) holder).footerView.setVisibility(View.VISIBLE);
            } else {
                ViewGroup.LayoutParams layoutParams = ((FooterViewHolder) holder).footerView.getLayoutParams();
                layoutParams.height = 0;
                ((FooterViewHolder) holder).footerView.setLayoutParams(layoutParams);
                ((FooterViewHolder) holder).footerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The jump row reads comments.get(2) only to check that it is not null. Its click opens the
     * comment screen for newsId with the fixed arguments 1 and 0.
     */
    private void bindJump(JumpViewHoder holder, int position) {
        NewsCommentDetailBean comment = comments.get(position);
        if (comment != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsCommentAct.startForResult(activity, newsId, 1, 0);
                }
            });
        }
    }

    private void bindComment(CommentViewHoder holder, int position) {
        final NewsCommentDetailBean comment = comments.get(position);
        // When collapsed, the row just above the last row hides its divider. For example, five
        // comments collapsed give three rows, so position 1, above the jump row, has no divider.
        if (collapsed) {
            if (position == getItemCount() - 2) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.commentLayout.setVisibility(View.VISIBLE);
        if (comment != null) {
            String avarta = null;
            // Only the first space-separated token of the portrait string is passed to
            // loadAvatarImage; a null or empty portrait passes null.
            if (comment.getPortrait() != null && !TextUtils.isEmpty(comment.getPortrait())) {
                avarta = comment.getPortrait().split(" ", -1)[0];
            }
            CommonUtil.loadAvatarImage(3, holder.avatar, avarta, activity);
            holder.userName.setText(comment.getUser_name());
            // A non-zero recipient id marks a reply. A colored header built from the recipient's
            // name, with line breaks flattened to spaces, is appended before the content.
            if (comment.getTo_user_id() != 0) {
                holder.content.setText("");
                SpannableString ss = styleReplyHeader(String.format(activity.getString(R.string.comment_at_user_reply), comment.getTo_user_name().replace("\r", " ").replace("\n", " ")));
                holder.content.append(ss);
                holder.content.append(comment.getContent());
            } else {
                holder.userInfo.setVisibility(View.GONE);
                holder.content.setText(comment.getContent());
            }
            Logger.info("comment", "数据：" + comment + " 文字=" + holder.userName.getText() + " position=" + (position - 1));
            holder.time.setTextColor(activity.getResources().getColor(R.color.c444444));
            // The creation time is treated as seconds and multiplied by 1000 for the
            // millisecond-based formatter.
            holder.time.setText(CommonUtil.formatRelativeTimeAgo(activity, comment.getCreate_time() * 1000L));
            // Tapping the avatar opens that user's feed with a FollowUser built from the comment;
            // the user id is narrowed from long to int.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FollowUser user = new FollowUser();
                    user.setAvatar(comment.getPortrait());
                    user.setUser_id((int) comment.getUser_id());
                    user.setNick(comment.getUser_name());
                    MyFeedActivity.start(activity, user);
                }
            });
            holder.otherInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping one's own comment does nothing in CollectionDetailActivity. In
                    // NewsCommentAct it offers deletion, but only for a comment with a non-zero
                    // id. Tapping someone else's comment requires the activity to implement
                    // ReplyableAct and opens a reply addressed to that user.
                    if (MyApplication.getUserInfo() != null && MyApplication.getUserInfo().getUser_id() == comment.getUser_id()) {
                        if (activity instanceof CollectionDetailActivity) {
                            return;
                        } else if (activity instanceof NewsCommentAct) {
                            if (comment.getComment_id() != 0) {
                                DialogUtil.showActionSheet(activity, activity.getString(R.string.dialog_delete_action), new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // Without a network connection only a toast appears and
                                        // the row stays. With a connection, the delete request
                                        // goes through NewsManager with callBack, and the row is
                                        // removed locally at once without waiting for the result.
                                        if (NetUtil.isNetworkAvailable(activity)) {
                                            NewsManager.getInstance().deleteComment(activity, comment.getComment_id(), callBack);
                                            notifyItemRemoved(position);
                                            if (position == 0) {
                                                notifyItemChanged(position);
                                            }
                                            notifyItemRangeChanged(position, CommentRecycleAdapter.this.getItemCount());
                                            comments.remove(position);
                                        } else {
                                            ToastUtils.showResourceToast(activity, R.string.no_net);
                                        }
                                    }
                                });
                            } else if (comment.getComment_id() == 0) {
                                return;
                            }
                        }
                    } else {
                        ((ReplyableAct) activity).showReplyWithInfo(String.format(activity.getString(R.string.comment_at_user_reply), comment.getUser_name().replace("\r", " ").replace("\n", " ")), comment.getUser_id(), comment.getUser_name(), comment.getComment_id());
                    }
                }
            });
            // A comment id of 0 marks a comment not yet uploaded. Its time text is replaced by a
            // notice, set last so that it overrides the relative time.
            if (comment.getComment_id() == 0) {
                holder.time.setText(R.string.comment_not_upload_info);
            }
        }
    }

    /**
     * Does not notify, so rows change only after the next notify call.
     */
    public void setCollapsed(boolean collapsed, long newsId) {
        this.collapsed = collapsed;
        this.newsId = newsId;
    }

    /**
     * Notifies only the last row, which is the footer in expanded mode.
     */
    public void setFooterLoading(boolean isLoading) {
        footerLoading = isLoading;
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        // one extra row for the footer when not collapsed
        int count = collapsed ? 0 : 1;
        // A null or empty list yields zero rows, footer included. When collapsed, the count is
        // capped at 3: seven comments give 3 and two give 2. When expanded, four comments give 5.
        if (comments != null && comments.size() > 0) {
            if (collapsed) {
                count = comments.size() > 3 ? 3 : comments.size() + count;
            } else {
                count = comments.size() + count;
            }
        } else {
            count = 0;
        }
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_COMMENT) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_news_detail_item2, parent, false);
            holder = new CommentViewHoder(view);
        } else if (viewType == TYPE_JUMP) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_news_detail_item3, parent, false);
            holder = new JumpViewHoder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_foot, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    /**
     * Copies the given items into the adapter's own list, creating it if needed, so later changes
     * to the caller's list do not show here. A null argument just empties the list.
     */
    public void refreshData(List<NewsCommentDetailBean> comments) {
        if (this.comments == null) {
            this.comments = new ArrayList<>();
        }
        this.comments.clear();
        if (comments != null) {
            this.comments.addAll(comments);
        }
        notifyDataSetChanged();
    }

    class CommentViewHoder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView userName;
        public TextView userInfo;
        public EmojiconTextView content;
        public TextView time;
        public RelativeLayout otherInfo;
        public RelativeLayout commentLayout;
        public View divider;

        public CommentViewHoder(@NonNull View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.mIvDetailReplyAvarta);
            userName = (TextView) itemView.findViewById(R.id.mTvBlastDetailRplayUserName);
            userInfo = (TextView) itemView.findViewById(R.id.mBlastDetailRplayUserInfoTv);
            content = (EmojiconTextView) itemView.findViewById(R.id.mTvBlastDetailRplayTitle);
            time = (TextView) itemView.findViewById(R.id.mTvBlastDetailRplayTime);
            otherInfo = (RelativeLayout) itemView.findViewById(R.id.mRlBlastDetailItemOtherInfo);
            commentLayout = (RelativeLayout) itemView.findViewById(R.id.mRlBlastDetailComment);
            divider = itemView.findViewById(R.id.mVBlastDetailCommentDivider);
        }
    }

    class JumpViewHoder extends RecyclerView.ViewHolder {
        public TextView userName;
        public View rootView;

        public JumpViewHoder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            userName = (TextView) itemView.findViewById(R.id.mTvBlastDetailRplayUserName);
        }
    }

    /**
     * Headers longer than 15 characters keep their first 10 and last 3 characters with "..."
     * between them, so a 20-character header becomes 16. The whole text gets one fixed foreground
     * color.
     */
    private SpannableString styleReplyHeader(String headerTxt) {
        if (headerTxt.length() > 15) {
            String head = headerTxt.substring(0, 10);
            String tail = headerTxt.substring(headerTxt.length() - 3);
            headerTxt = head + "..." + tail;
        }
        SpannableString ss;
        ss = new SpannableString(headerTxt);
        ss.setSpan(new ForegroundColorSpan(0xffff993D), 0, headerTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Appends to the existing list, creating it first if it is absent.
     */
    public void addComments(List<NewsCommentDetailBean> list) {
        if (this.comments == null) {
            this.comments = new ArrayList<>();
        }
        if (list != null) {
            startIndex = this.comments.size();
            this.comments.addAll(list);
            endIndex = getItemCount();
        }
        Logger.debug("tatatat>>>addComments   StartIndex:" , startIndex + "," +">>>>endIndex:" + endIndex);
        // With no comments before there were no rows, not even the footer, and collapsed rows
        // depend on the whole list, so both refresh everything. Otherwise the added comments are
        // inserted above the footer.
        if (startIndex == 0 || collapsed) {
            notifyDataSetChanged();
        } else if (list != null) {
            notifyItemRangeInserted(startIndex, list.size());
        }
    }

    /**
     * The new comment goes to the top and the whole list is redrawn, because collapsed rows and
     * dividers depend on every position.
     */
    public void insertComment(NewsCommentDetailBean bean) {
        if (this.comments == null) {
            this.comments = new ArrayList<>();
        }
        if (bean != null) {
            this.comments.add(0, bean);
            notifyDataSetChanged();
        }
    }

    /**
     * The number of comments held. It differs from getItemCount by the footer row or by the
     * collapsed cap.
     */
    public int getDataCount() {
        if (this.comments != null) {
            return this.comments.size();
        }
        return 0;
    }

    /**
     * Implemented by hosting activities that can open a reply box. It receives the default reply
     * text, the recipient's user id and name, and the id of the comment being answered.
     */
    public interface ReplyableAct {
        void showReplyWithInfo(String defReply, long recvId, String recvName, long pCommentId);
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public View footerView;

        public FooterViewHolder(@NonNull View view) {
            super(view);

            footerView = view;
        }
    }

    /**
     * Empties the list without notifying the RecyclerView.
     */
    public void clearComments() {
        comments.clear();
    }

    /**
     * Returns the live list, so edits made through it bypass the adapter's notifications.
     */
    public List<NewsCommentDetailBean> getComments() {

        return comments;
    }
}
