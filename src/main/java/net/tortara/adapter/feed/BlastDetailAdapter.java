/*
 * Feeds a ListView on the feed detail screen. Row 0 shows the feed itself, and each later row
 * shows one entry of the comments list, either a text comment or a like, chosen by its
 * comment_or_praise flag. getCount, getItemViewType, getItem and getView share one position
 * mapping: list position p reads comments.get(p - 1). The mutating methods change the held
 * FeedDetail or comment list in place and then call notifyDataSetChanged so the list rebinds. Rows
 * are recycled through view holders kept in view tags, and each reused row is blanked before it is
 * rebound.
 */
package net.tortara.adapter.feed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.model.BlastComments;
import net.tortara.runtopia.lib.model.FeedDetail;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.ui.feed.FeedDetailActivityNew;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.view.BlastInfoView;
import net.tortara.runtopia.lib.view.PostBlastProgressView;
import net.tortara.view.ReBlastInfoView;

public class BlastDetailAdapter extends BaseAdapter {


    /**
     * Header data. When null, getCount returns 0. The header row, setPraiseNum, setCommentNum and
     * updateUser all dereference it, so it must be set before they run.
     */
    private FeedDetail detail; //动态
    /**
     * Comments and likes in display order. The list passed in is kept by reference, so addComment
     * and addComments also change the caller's list.
     */
    private List<BlastComments> comments; //评论
    private Context context;

    private ICallBack callBack;
    private CallbackManager callbackManager;

    private boolean enabled = false;

    /**
     * Stores the collaborators that the header row later passes to the feed views; no rows are
     * built here.
     */
    public BlastDetailAdapter(Context context, List<BlastComments> comments, FeedDetail detail, ICallBack callBack,
                              PostBlastProgressView postBlastProgressView, CallbackManager callbackManager) {
        this.context = context;
        this.comments = comments;
        this.detail = detail;
        this.callBack = callBack;
        this.callbackManager = callbackManager;
        Logger.debug("comment", "创建adapter");
    }

    public BlastDetailAdapter(Context context, List<BlastComments> comments, FeedDetail detail, ICallBack callBack, CallbackManager callbackManager) {
        this.context = context;
        this.comments = comments;
        this.detail = detail;
        this.callBack = callBack;
        this.callbackManager = callbackManager;
        Logger.debug("comment", "创建adapter");
    }

    @Override
    public Object getItem(int i) {
        // Position 0 is the feed header, and any other position p maps to comment p - 1. For
        // example, position 3 returns comments.get(2).
        if (i == 0)
            return detail;
        if (comments != null) {
            return comments.get(i - 1);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        View contentView=v;
        int type = getItemViewType(i);
        if (type == 0) {
            // A feed counts as a reblast only when it has a reblast object with a positive blast
            // id. This decides which of the two header view classes is used.
            boolean isReblast = detail.getReblast()!=null&&detail.getReblast().getBlast_id()>0;
            // A recycled view is reused only when it is the header class that matches this feed;
            // otherwise a new one is created. This keeps a reblast from rendering in a
            // BlastInfoView, and a plain feed from rendering in a ReBlastInfoView.
            if (v != null && (isReblast ? v instanceof ReBlastInfoView : v instanceof BlastInfoView)) {
                contentView=v;
                // Binding null first clears what the recycled header showed before the current
                // feed is bound below.
                if (v instanceof BlastInfoView){
                    ((BlastInfoView) v).bindFeed(null, null);
                    contentView=v;
                }else {
                    ((ReBlastInfoView) v).bindData(null, null);
                    contentView=v;
                }
            } else {
                if (isReblast) {
                    contentView = new ReBlastInfoView(context);
                }else {
                    contentView = new BlastInfoView(context);
                }
            }
            // The context must be a FeedDetailActivityNew, because the reply click listener is
            // taken from it by cast. The current user from MyApplication, the mode value 1 and the
            // callbacks are passed through to the header view.
            if (contentView instanceof BlastInfoView) {
                ((BlastInfoView) contentView).setBottomDividerVisibility(View.VISIBLE);
                ((BlastInfoView) contentView).setReplyAction(((FeedDetailActivityNew)context).createReplyClickListener());
                ((BlastInfoView) contentView).bindFeedWithCallBack(detail, MyApplication.getUserInfo(), 1, callBack, callbackManager, null);
            }else {
                ((ReBlastInfoView) contentView).setBottomDividerVisibility(View.VISIBLE);
                ((ReBlastInfoView) contentView).setReplyAction(((FeedDetailActivityNew)context).createReplyClickListener());
                ((ReBlastInfoView) contentView).setData(detail, MyApplication.getUserInfo(), 1, callBack, null, callbackManager, null);
            }
        } else if (type == 2) {
            Hold hold;
            // Reuses the recycled row only when its tag holds a comment holder. The reset blanks
            // the texts and restores the default avatar before the new comment is bound.
            if (v != null && (v == null || v.getTag() instanceof Hold)) {
                contentView = v;
                hold = (Hold) contentView.getTag();
                hold.title.setText("");
                hold.avatar.setImageResource(R.drawable.avatar_man);
                hold.userName.setText("");
                hold.time.setText("");
            } else {
                contentView = LayoutInflater.from(context).inflate(R.layout.adapter_blast_detail_item2, null);
                hold = new Hold();

                hold.avatar = (ImageView) contentView.findViewById(R.id.mIvDetailReplyAvarta);
                hold.userName = (TextView) contentView.findViewById(R.id.mTvBlastDetailRplayUserName);
                hold.title = (EmojiconTextView) contentView.findViewById(R.id.mTvBlastDetailRplayTitle);
                hold.time = (TextView) contentView.findViewById(R.id.mTvBlastDetailRplayTime);

                hold.otherInfo = (RelativeLayout) contentView.findViewById(R.id.mRlBlastDetailItemOtherInfo);
                contentView.setTag(hold);
            }

            // Comment rows are offset by one because row 0 is the header.
            final BlastComments comment = comments.get(i - 1);
            String avatar=null;
            // Only the first space-separated token of the avatar string is loaded, so "a.jpg
            // b.jpg" loads "a.jpg". A null or empty value leaves avatar null.
            if (comment.getAvatar() != null && !TextUtils.isEmpty(comment.getAvatar())) {
                avatar = comment.getAvatar().split(" ", -1)[0]; //获取第一张头像
            }
            CommonUtil.loadAvatarImage(comment.getUser_gender(),hold.avatar, avatar, context);
            hold.userName.setText(comment.getNick());
            //回复其他用户的评论
            if (comment.getTo_user_id() != 0L) {
                // A nonzero recipient id marks a reply. The formatted reply prefix carries the
                // recipient's nick, with CR and LF turned into spaces so the prefix stays on one
                // line, and the comment text is appended after it.
                String name = String.format(context.getString(R.string.blast_detail_reply_user), comment.getTo_user_nick().replace("\r", " ").replace("\n", " "));
                String context1 = comment.getContent();
                hold.title.setText(name + context1);
            } else { //直接评论


                hold.title.setText(comment.getContent());
            }
            Logger.debug("comment", "数据：" + comment + " 文字=" + hold.userName.getText() + " position=" + (i - 1));
            // Comments created within the last ten minutes get one time color and older ones
            // another. Both branches set it, so a recycled row never keeps a stale color.
            if (CommonUtil.isWithinTenMinutes(comment.getCreate_time())) {
                hold.time.setTextColor(Color.parseColor("#f6913b"));
            } else {
                hold.time.setTextColor(Color.parseColor("#999999"));
            }

            // Under a day old, the time shows as elapsed time with the time suffix string; older
            // entries show month and day only.
            if (!CommonUtil.isOlderThanOneDay(comment.getCreate_time())) {
                hold.time.setText(CommonUtil.formatElapsedTimeWithDefault(context, comment.getCreate_time(), context.getString(R.string.time_suffix)));
            } else {
                hold.time.setText(CommonUtil.formatMonthDayFromSeconds(comment.getCreate_time()));
            }
            // Listeners are set again on every bind so they capture this row's final comment, not
            // the one a recycled view last showed.
            hold.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FollowUser user = new FollowUser();
                    user.setAvatar(comment.getAvatar());
                    user.setUser_id(comment.getUser_id());
                    user.setNick(comment.getNick());
                    user.setBack_ground(comment.getBack_ground());
                    user.setGender(comment.getUser_gender());
                    MyFeedActivity.start(context, user);
                }
            });
            // Tapping the info area logs an event and starts a reply to the comment's author, with
            // the same line-break cleanup on the nick. This also needs the context to be a
            // FeedDetailActivityNew.
            hold.otherInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryTypes.logEvent(context.getString(R.string.flurry_blast_reply));
                    ((FeedDetailActivityNew) context).replyToUser(String.format(context.getString(R.string.blast_detail_reply_user)
                            , comment.getNick().replace("\r", " ").replace("\n", " ")), comment.getUser_id(), comment.getNick());
                }
            });
        } else if (type == 1) {
            LikeHold hold2;
            // Like rows reuse a recycled view only when its tag is a LikeHold, and clear both
            // texts first.
            if (v != null && (v == null || v.getTag() instanceof LikeHold)) {
                contentView = v;
                hold2 = (LikeHold) contentView.getTag();
                hold2.whoLikes.setText("");
                hold2.praiseTime.setText("");
            } else {
                contentView = LayoutInflater.from(context).inflate(R.layout.adapter_blast_detail_praise, null);
                hold2 = new LikeHold();

                hold2.whoLikes = (TextView) contentView.findViewById(R.id.mTvBlastDetailWhoLikes);
                hold2.praiseTime = (TextView) contentView.findViewById(R.id.mTvBlastDetailPraiseTime);
                contentView.setTag(hold2);
            }
            final BlastComments comments1 = comments.get(i - 1);
            Logger.debug("点赞", "点赞人：" + comments1.getNick() + " 被点赞人：" + comments1.getTo_user_nick());
            // The like text names the liker and the feed owner. When detail is null, the app name
            // is used for the owner; when detail is set, its user must be non-null.
            hold2.whoLikes.setText(String.format(context.getString(R.string.blast_detail_like_list_text), comments1.getNick()
                    , detail != null ? detail.getUser().getNick() : MyApplication.getInstance().getString(R.string.app_name)));

            Logger.debug("comment", "数据：" + comments1 + " 文字=" + hold2.whoLikes.getText() + " position=" + (i - 1));

            if (CommonUtil.isWithinTenMinutes(comments1.getCreate_time())) {
                hold2.praiseTime.setTextColor(Color.parseColor("#f6913b"));
            } else {
                hold2.praiseTime.setTextColor(Color.parseColor("#999999"));


            }
            if (!CommonUtil.isOlderThanOneDay(comments1.getCreate_time())) {
                hold2.praiseTime.setText(CommonUtil.formatElapsedTimeWithDefault(context, comments1.getCreate_time(), context.getString(R.string.time_suffix)));
            } else {
                hold2.praiseTime.setText(CommonUtil.formatMonthDayFromSeconds(comments1.getCreate_time()));
            }
        }
        return contentView;
    }

    @Override
    public int getCount() {
        int count = 0;
        // With a detail and a non-empty list, the count is the header plus one row per entry, so 3
        // entries give 4 rows. A null or empty list gives just the header. A null detail gives 0
        // even if comments exist.
        if (detail != null && comments != null && comments.size() > 0) {
            count = comments.size() + 1;
        } else if (detail != null && (comments == null || (comments != null && comments.size() == 0))) {
            count = 1;
        } else {
            count = 0;
        }

        return count;
    }

    /**
     * 添加 最新的评论
     */
    public void addComment(BlastComments newComment) {
        Logger.debug("comment", "添加新的评论：" + newComment + " mData=" + detail);
        // A null argument is ignored and triggers no refresh. Otherwise the entry is inserted at
        // index 0, so the newest comment appears at position 1, right under the header.
        if (newComment != null) {
            if (comments != null) {
                comments.add(0, newComment);
            } else {
                comments = new ArrayList<>();
                comments.add(newComment);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 更新评论列表
     */
    public void addComments(List<BlastComments> comments) {
        // Appends to the end. When no list exists yet, the passed list itself is adopted, so later
        // changes through this adapter also show in that list.
        if (this.comments != null) {
            this.comments.addAll(comments);

        } else {
            this.comments = comments;
        }
        notifyDataSetChanged();
    }

    /**
     * 评论列表
     */
    public void setComments(List<BlastComments> comments) {
        // An existing list is cleared and refilled in place, so anyone holding it through
        // getComments sees the new contents; a null or empty argument just empties it. Only when
        // no list exists is the argument adopted, and that argument may be null.
        if (this.comments != null) {
            this.comments.clear();
            if (comments != null && comments.size() > 0) {
                this.comments.addAll(comments);
            }
        } else {
            this.comments = comments;
        }

        Logger.debug("详情", "评论列表长度：" + this.comments);
        notifyDataSetChanged();
    }


    @Override
    public int getViewTypeCount() {
        // Three types: 0 is the header, 1 a like row and 2 a comment row. getItemViewType must
        // stay within 0 to 2.
        return 3;
    }

    @Override
    public int getItemViewType(int i) {
        int type = 0;
        if (i == 0) {
            type = 0;
        } else {
            // A position past 0 with no entries falls back to type 0. Otherwise comment_or_praise
            // 0 means a text comment and any other value means a like.
            if (comments != null && comments.size() > 0) {
                BlastComments comments1 = comments.get(i - 1);
                if (comments1.getComment_or_praise() == 0) {
                    type = 2;//Hold
                } else {
                    type = 1;//LikeHold
                }
            }

        }

        return type;
    }

    /**
     * Changes the count on the held feed and refreshes so the header rebinds with it; detail must
     * be set.
     */
    public void setPraiseNum(int num) {
        detail.setPraise_num(num);
        notifyDataSetChanged();
    }

    public void setCommentNum(int commentNum) {
        detail.setComment_num(commentNum);
        Logger.debug("comment", "更新评论数量：" + commentNum);
        notifyDataSetChanged();
    }

    public void setDetail(FeedDetail detail) {
        this.detail = detail;
        Logger.debug("adapter", " detail =" + this.detail);
        notifyDataSetChanged();

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    /**
     * A null argument does nothing. Otherwise the new profile is copied onto the feed owner, and
     * every entry this user wrote or received a reply on, matched by user id, is renamed. That way
     * both author names and reply prefixes refresh. Detail and its user must be non-null.
     */
    public void updateUser(UserInfo userInfo) {
        if (userInfo != null) {
            detail.getUser().setAvatar(userInfo.getAvatar());
            detail.getUser().setNick(userInfo.getNick());
            detail.getUser().setGender(userInfo.getGender());
            detail.getUser().setBack_ground(userInfo.getBack_ground());


            if (comments != null && comments.size() > 0) {
                for (BlastComments blastComments : comments) {
                    if (blastComments.getUser_id() == userInfo.getUser_id()) {
                        blastComments.setNick(userInfo.getNick());
                    }
                    if (blastComments.getTo_user_id() == userInfo.getUser_id()) {
                        blastComments.setTo_user_nick(userInfo.getNick());
                    }

                }
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Returns the live list, not a copy, so changes made by the caller show on the next refresh.
     */
    public List<BlastComments> getComments() {
        return comments;
    }

    /**
     * Caches the comment row's child views in the row's tag so recycled rows skip findViewById.
     */
    private class Hold {
        EmojiconTextView title;
        TextView userName;
        TextView time;
        ImageView avatar;
        RelativeLayout otherInfo;
    }

    /**
     * Caches the like row's two text views in the row's tag.
     */
    private class LikeHold {
        TextView whoLikes;
        TextView praiseTime;
    }
}
