/*
 * Fills a ListView with a post's detail screen. Row 0 shows the post, row 1 the praise strip, each
 * row from 2 on one comment, and a footer row ends the list when there are comments. getCount and
 * getItemViewType set that layout, and getView hands each row to its builder. The comments list
 * and the commentUploaded flags stay index-aligned through the add, refresh, remove and set
 * methods, and each mutator ends with notifyDataSetChanged. Praise taps, updateDetail and
 * setPraiseList change detail's praise fields and praiseList, which the praise row reads on every
 * bind. The post and reply actions cast the context to FeedDetailActivityNew, so that activity
 * must host the adapter.
 */
package net.tortara.adapter.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.app.feed.manager.old.FeedDetailManager;
import net.tortara.runtopia.app.feed.manager.old.FeedManager;
import net.tortara.runtopia.lib.model.BlastComments;
import net.tortara.runtopia.lib.model.FeedDetail;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.ui.feed.FeedDetailActivityNew;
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

/**
 * The handler field is created with the adapter, so it is tied to the looper of the thread that
 * builds the adapter, and the footer's delayed runnables run there.
 */
public class BlastDetailNewAdapter extends BaseAdapter {
    /**
     * Comments in display order; index 0 is shown at adapter position 2.
     */
    private List<BlastComments> comments;//评论列表
    /**
     * The post itself; getCount returns 0 while it is null, so no row is built.
     */
    private FeedDetail detail;//动态详情
    private Context context;
    /**
     * Row view types returned by getItemViewType; getViewTypeCount returns 4 to cover values 0 to
     * 3, and the footer is also returned as the literal 3.
     */
    private static final int TYPE_BLAST_INFO = 0;
    private static final int TYPE_PRAISE = 1;
    private static final int TYPE_COMMENT = 2;
    private static final int TYPE_FOOTER = 3;
    /**
     * Users who praised the post, shown up to five at a time in the praise row; a null list is
     * replaced by an empty one the first time a praise change is applied.
     */
    private ArrayList<BlastComments> praiseList;
    /**
     * Handed unchanged to the post-info view each time it is bound, together with callbackManager.
     */
    private ICallBack callBack;
    private boolean isLoading = false;
    private CallbackManager callbackManager;
    /**
     * Receives delete requests from the comment row; only the first constructor sets it.
     */
    private FeedDetailManager detailManager;
    /**
     * 延迟隐藏加载框
     */
    private Handler handler = new Handler();
    /**
     * 评论上传是否成功
     */
    private List<Boolean> commentUploaded;

    /**
     * Every existing comment starts with an uploaded flag of true; when comments is null the flag
     * list stays null until addComment, setComments, appendComments or refreshCommentId creates
     * it.
     */
    public BlastDetailNewAdapter(Context context, List<BlastComments> comments, ArrayList<BlastComments> praiseList, FeedDetail detail, ICallBack callBack, CallbackManager callbackManager,
                                 FeedDetailManager detailManager) {
        this.context = context;
        this.comments = comments;
        this.detail = detail;
        this.callBack = callBack;
        this.praiseList = praiseList;
        this.callbackManager = callbackManager;
        if (this.comments != null) {
            commentUploaded = new ArrayList<>();
            for (int i = 0, len = this.comments.size(); i < len; i++) {
                commentUploaded.add(true);
            }
        }
        this.detailManager = detailManager;
        Logger.debug("comment", "创建adapter");
    }

    /**
     * Unlike the other constructor, this one leaves praiseList and detailManager null; the praise
     * update methods create praiseList when they first need it.
     */
    public BlastDetailNewAdapter(Context context, List<BlastComments> comments, FeedDetail detail, ICallBack callBack, PostBlastProgressView blastProgressView, CallbackManager callbackManager) {
        this.context = context;
        this.comments = comments;
        this.detail = detail;
        this.callBack = callBack;
        this.callbackManager = callbackManager;
        if (this.comments != null) {
            commentUploaded = new ArrayList<>();
            for (int i = 0, len = this.comments.size(); i < len; i++) {
                commentUploaded.add(true);
            }
        }
        Logger.debug("comment", "创建adapter");
    }

    @Override
    public Object getItem(int i) {
        return i == 0 ? detail : (comments != null ? comments.get(i) : null);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Four types, one per TYPE_ constant; ListView keeps a recycle pool per type, so the
        // convert view a builder receives was made for the same type.
        Logger.debug("detail", "getViewTYpeCount=" + comments);
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        Logger.debug("detail", "getItemViewType position=" + position);
        // The last row is the footer except when the count is 2 (no comments), where position 1 is
        // also last but must stay the praise row. Example: 3 comments give a count of 6, so
        // position 5 is the footer and positions 2 to 4 are comments.
        if (position + 1 == getCount() && position != 1) {
            return 3;
        } else if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else {
            // Both branches return TYPE_COMMENT, so every middle row uses the comment layout
            // whatever getComment_or_praise returns.
            if (comments != null && comments.size() > 0 && comments.get(position - 2).getComment_or_praise() == 0) {
                return 2;
            } else {
                return 2;
            }
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Logger.debug("detail", "postion=" + position);
        // Each type maps to one builder; each builder still checks the recycled view's tag or
        // class before reusing it.
        int type = getItemViewType(position);
        Logger.debug("detail", "type=" + type);
        if (type == TYPE_BLAST_INFO) {
            view = buildBlastInfoView(position, view);
        } else if (type == TYPE_FOOTER) {
            view = buildFooterView(view);
        } else if (type == TYPE_COMMENT) {
            view = buildCommentView(position, view);
        } else if (type == TYPE_PRAISE) {
            view = buildPraiseView(view);
        }
        return view;
    }

    /**
     * 创建点赞View
     */
    private View buildPraiseView(View view) {
        // The praise row is inflated anew on every bind and never reuses the passed view, so its
        // listeners and avatars always match the current detail and praiseList.
        view = LayoutInflater.from(context).inflate(R.layout.adapter_blast_detail_praise_item, null);
        final RelativeLayout praiseLayer = (RelativeLayout) view.findViewById(R.id.mRlDetailPraiseLayer);
        final TextView praiseAction = (TextView) view.findViewById(R.id.mCbDetailPraiseAction);
        final ImageView avartar1 = (ImageView) view.findViewById(R.id.mIvDetailPraiseAvatar1);
        ImageView avartar2 = (ImageView) view.findViewById(R.id.mIvDetailPraiseAvatar2);
        ImageView avartar3 = (ImageView) view.findViewById(R.id.mIvDetailPraiseAvatar3);
        ImageView avartar4 = (ImageView) view.findViewById(R.id.mIvDetailPraiseAvatar4);
        ImageView avartar5 = (ImageView) view.findViewById(R.id.mIvDetailPraiseAvatar5);
        final ImageView arrow = (ImageView) view.findViewById(R.id.mIvDetailPraiseArrow);

        // praiseLayer's layout params are cast to AbsListView.LayoutParams; when none are set, new
        // MATCH_PARENT by WRAP_CONTENT params are made, and the height is then always forced to
        // blast_detail_praise_height.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) praiseLayer.getLayoutParams();
        if (params == null) {
            params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.height = (int) context.getResources().getDimension(R.dimen.blast_detail_praise_height);
        praiseLayer.setLayoutParams(params);

        // The icon follows is_praised: 1 uses the praised selector, and any other value uses the
        // normal icon.
        if (detail.getIs_praised() == 1) {
            praiseAction.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.cb_praised_selector), null, null, null);
        } else {
            praiseAction.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.btn_like_normal), null, null, null);
        }
        // The button is disabled while the count is positive but praiseList is null or empty, and
        // enabled otherwise. Example: a count of 3 with a null list gives a disabled button; a
        // count of 0 always gives an enabled one.
        if (detail.getPraise_num() > 0 && (praiseList == null || praiseList.size() == 0)) {
            praiseAction.setEnabled(false);
        } else {
            praiseAction.setEnabled(true);
        }

        //默认情况下都不显示赞图标和人物头像
        avartar1.setVisibility(View.GONE);
        // All five avatar slots and the arrow start hidden; the switch below shows them only when
        // praiseList holds enough entries.
        avartar2.setVisibility(View.GONE);
        avartar3.setVisibility(View.GONE);
        avartar4.setVisibility(View.GONE);
        avartar5.setVisibility(View.GONE);
        arrow.setVisibility(View.GONE);

        // A positive count is shown as its number; case 0 below replaces the text with the
        // placeholder string.
        if (detail.getPraise_num() > 0) {
            praiseAction.setText(String.valueOf(detail.getPraise_num()));
        }
        // The number of visible slots equals the count, capped at five, and only when praiseList
        // has at least that many entries; otherwise none are shown. Example: a count of 7 with 3
        // list entries reaches default, which needs more than 4 entries, so no avatar or arrow
        // appears while the text reads 7. Negative counts also reach default.
        switch (detail.getPraise_num()) {
            case 0:
                praiseAction.setText(context.getString(R.string.blast_detail_like_info));
                break;
            case 1:
                if (praiseList != null && praiseList.size() > 0) {
                    CommonUtil.loadAvatarImage(praiseList.get(0).getUser_gender(), avartar1, praiseList.get(0).getAvatar(), context);
                    avartar1.setVisibility(View.VISIBLE);
                    arrow.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (praiseList != null && praiseList.size() > 1) {
                    CommonUtil.loadAvatarImage(praiseList.get(0).getUser_gender(), avartar1, praiseList.get(0).getAvatar(), context);
                    avartar1.setVisibility(View.VISIBLE);
                    CommonUtil.loadAvatarImage(praiseList.get(1).getUser_gender(), avartar2, praiseList.get(1).getAvatar(), context);
                    avartar2.setVisibility(View.VISIBLE);
                    arrow.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                if (praiseList != null && praiseList.size() > 2) {
                    CommonUtil.loadAvatarImage(praiseList.get(0).getUser_gender(), avartar1, praiseList.get(0).getAvatar(), context);
                    avartar1.setVisibility(View.VISIBLE);
                    CommonUtil.loadAvatarImage(praiseList.get(1).getUser_gender(), avartar2, praiseList.get(1).getAvatar(), context);
                    avartar2.setVisibility(View.VISIBLE);
                    CommonUtil.loadAvatarImage(praiseList.get(2).getUser_gender(), avartar3, praiseList.get(2).getAvatar(), context);
                    avartar3.setVisibility(View.VISIBLE);
                    arrow.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                if (praiseList != null && praiseList.size() > 3) {
                    CommonUtil.loadAvatarImage(praiseList.get(0).getUser_gender(), avartar1, praiseList.get(0).getAvatar(), context);
                    avartar1.setVisibility(View.VISIBLE);
                    CommonUtil.loadAvatarImage(praiseList.get(1).getUser_gender(), avartar2, praiseList.get(1).getAvatar(), context);
                    avartar2.setVisibility(View.VISIBLE);
                    CommonUtil.loadAvatarImage(praiseList.get(2).getUser_gender(), avartar3, praiseList.get(2).getAvatar(), context);
                    avartar3.setVisibility(View.VISIBLE);
                    CommonUtil.loadAvatarImage(praiseList.get(3).getUser_gender(), avartar4, praiseList.get(3).getAvatar(), context);
                    avartar4.setVisibility(View.VISIBLE);
                    arrow.setVisibility(View.VISIBLE);
                }
                break;
            default:
                if (praiseList != null && praiseList.size() > 4) {
                    CommonUtil.loadAvatarImage(praiseList.get(0).getUser_gender(), avartar1, praiseList.get(0).getAvatar(), context);
                    avartar1.setVisibility(View.VISIBLE);
                    CommonUtil.loadAvatarImage(praiseList.get(1).getUser_gender(), avartar2, praiseList.get(1).getAvatar(), context);
                    avartar2.setVisibility(View.VISIBLE);
                    CommonUtil.loadAvatarImage(praiseList.get(2).getUser_gender(), avartar3, praiseList.get(2).getAvatar(), context);
                    avartar3.setVisibility(View.VISIBLE);
                    CommonUtil.loadAvatarImage(praiseList.get(3).getUser_gender(), avartar4, praiseList.get(3).getAvatar(), context);
                    avartar4.setVisibility(View.VISIBLE);
                    CommonUtil.loadAvatarImage(praiseList.get(4).getUser_gender(), avartar5, praiseList.get(4).getAvatar(), context);
                    avartar5.setVisibility(View.VISIBLE);
                    arrow.setVisibility(View.VISIBLE);
                }
        }
        //点赞列表逻辑
        praiseLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryTypes.logEvent(context.getString(R.string.flurry_blast_detail_praise_list));
                if (praiseList != null && praiseList.size() > 0) {
                    FeedPraiseListActivity.start(context, detail);
                }
            }
        });
        //点赞逻辑
        praiseAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle runs inside the callback passed to showLoginInfoDialog, so detail and
                // the list change only when that callback is invoked.
                CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        FlurryTypes.logEvent(context.getString(R.string.flurry_blast_praise));
                        if (detail != null) {
                            // The flag and count change locally first and the button is redrawn
                            // directly; updatePraiseState then edits the list and refreshes.
                            // Example: an unpraised count of 4 becomes a praised 5, and a praised
                            // count of 1 becomes 0 and shows the placeholder text.
                            int publicNum = detail.getPraise_num();
                            if (detail.getIs_praised() == 0) {
                                detail.setIs_praised(1);
                                detail.setPraise_num(++publicNum);
                                praiseAction.setText(String.valueOf(detail.getPraise_num()));
                                praiseAction.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.btn_like_pressed), null, null, null);
                                updatePraiseState(1);
                            } else {
                                detail.setIs_praised(0);
                                // The count never drops below zero.
                                if (publicNum > 0) {
                                    detail.setPraise_num(--publicNum);
                                }
                                if (detail.getPraise_num() > 0) {
                                    praiseAction.setText(String.valueOf(detail.getPraise_num()));
                                } else {
                                    praiseAction.setText(context.getString(R.string.blast_detail_like_info));
                                }
                                praiseAction.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.btn_like_normal), null, null, null);
                                updatePraiseState(0);
                            }
                        }
                    }
                });

            }
        });
        return view;
    }

    /**
     * 创建评论View
     */
    private View buildCommentView(int position, View view) {
        // A view is reused only when its tag is a Hold; text, avatar and time are cleared first so
        // values from the previous comment are not shown while the new ones load.
        Hold holder = null;
        if (view != null && (view instanceof View && view.getTag() instanceof Hold)) {
            holder = (Hold) view.getTag();
            holder.content.setText("");
            holder.avatar.setImageResource(R.drawable.avatar_default);
            holder.userName.setText("");
            holder.time.setText("");
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_blast_detail_item2, null);
            holder = new Hold();
            holder.avatar = (ImageView) view.findViewById(R.id.mIvDetailReplyAvarta);
            holder.userName = (TextView) view.findViewById(R.id.mTvBlastDetailRplayUserName);
            holder.userInfo = (TextView) view.findViewById(R.id.mBlastDetailRplayUserInfoTv);
            holder.content = (EmojiconTextView) view.findViewById(R.id.mTvBlastDetailRplayTitle);
            holder.time = (TextView) view.findViewById(R.id.mTvBlastDetailRplayTime);
            holder.otherInfoLayer = (RelativeLayout) view.findViewById(R.id.mRlBlastDetailItemOtherInfo);
            holder.commentLayer = (RelativeLayout) view.findViewById(R.id.mRlBlastDetailComment);
            view.setTag(holder);
        }
        // The layer is visible for a non-null list with entries and gone otherwise; the next block
        // makes it visible again for any non-null list.
        if (comments != null && (comments == null || comments.size() != 0)) {
            holder.commentLayer.setVisibility(View.VISIBLE);
        } else {
            holder.commentLayer.setVisibility(View.GONE);
        }
        if (comments != null) {
            holder.commentLayer.setVisibility(View.VISIBLE);
            // Positions are offset by the post and praise rows, so position 2 maps to
            // comments.get(0).
            final BlastComments comment = comments.get(position - 2);
            if (comment != null) {
                String[] result;
                // Only the text before the first space of the avatar value goes to
                // loadAvatarImage; a null or empty value passes null along with the gender.
                if (comment.getAvatar() != null && !TextUtils.isEmpty(comment.getAvatar())) {
                    result = comment.getAvatar().split(" ", -1);
                } else {
                    result = null;
                }
                if (result == null) {
                    CommonUtil.loadAvatarImage(comment.getUser_gender(), holder.avatar, null, context);
                } else {
                    CommonUtil.loadAvatarImage(comment.getUser_gender(), holder.avatar, result[0], context);
                }
                holder.userName.setText(comment.getNick());
                //不为0时代表是回复他人的评论
                if (comment.getTo_user_id() != 0) {
                    // A non-zero to_user_id marks a reply. The target nick, with CR and LF turned
                    // into spaces, is formatted with blast_detail_reply_user, then shortened and
                    // colored by buildReplyText, and the comment text is appended after it.
                    holder.userInfo.setVisibility(View.VISIBLE);
                    holder.content.setText("");
                    //昵称中的回车换行替换为空格
                    SpannableString spannableString = buildReplyText(String.format(context.getString(R.string.blast_detail_reply_user), comment.getTo_user_nick().replace("\r", " ").replace("\n", " ")));
                    holder.content.append(spannableString);
                    holder.content.append(comment.getContent());
                } else {
                    holder.userInfo.setVisibility(View.GONE);
                    holder.content.setText(comment.getContent());
                }
                Logger.debug("comment", "数据：" + comment + " 文字=" + (holder.userName.getText()) + " position=" + (position - 1));

                // A comment equal to comments.get(0), where addComment inserts new ones, gets the
                // orange time color; the others get the gray one.
                if (comment.equals(comments.get(0))) {
                    holder.time.setTextColor(context.getResources().getColor(R.color.fa8a25));
                } else {
                    holder.time.setTextColor(context.getResources().getColor(R.color.c79798e));
                }
                holder.time.setText(CommonUtil.formatRelativeTimeAgo(context, comment.getCreate_time()));
                // Tapping the avatar opens that user's feed, using a FollowUser built from the
                // comment's author fields.
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FollowUser userDetail = new FollowUser();
                        userDetail.setAvatar(comment.getAvatar());
                        userDetail.setUser_id(comment.getUser_id());
                        userDetail.setNick(comment.getNick());
                        userDetail.setBack_ground(comment.getBack_ground());
                        userDetail.setGender(comment.getUser_gender());
                        MyFeedActivity.start(context, userDetail);
                    }
                });
                // This is an index into comments, not an adapter position; deleteComment receives
                // it, and removeComment takes the same kind of index.
                final int position2 = position - 2;
                // When the signed-in user wrote the comment, a non-zero comment id offers
                // deletion, and an id of 0 is treated as still uploading. Anyone else gets a reply
                // prompt through FeedDetailActivityNew.replyToUser, with line breaks in the nick
                // turned into spaces.
                holder.otherInfoLayer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断登陆用户是否是评论发布者
                        if (MyApplication.getUserInfo() != null && MyApplication.getUserInfo().getUser_id() == comment.getUser_id()) {
                            //评论删除操作
                            if (comment.getComment_id() != 0) {
                                DialogUtil.showSheetDialog(context, context.getString(R.string.dialog_delete_action), new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        //删除对应的评论
                                        detailManager.deleteComment(context, comment.getComment_id(), position2, comment.getComment_num());
                                    }
                                });
                            } else if (comment.getComment_id() == 0) {
                                // With a connection the comment is reported as uploading; without
                                // one the network error toast is shown.
                                if (NetUtil.isNetworkConnected(context)) {
                                    //评论正在上传
                                    ToastUtils.showResourceToast(context, R.string.Your_comment_is_uploading);
                                } else {
                                    //网络异常描述
                                    ToastUtils.showResourceToast(context, R.string.Network_anomaly);
                                }
                            }
                        } else {
                            FlurryTypes.logEvent(context.getString(R.string.flurry_blast_reply));
                            //评论回复操作
                            ((FeedDetailActivityNew) context).replyToUser(String.format(context.getString(R.string.blast_detail_reply_user), comment.getNick().replace("\r", " ").replace("\n", " ")), comment.getUser_id(), comment.getNick());

                        }
                    }
                });
                //评论是否上传成功
                if (!commentUploaded.get(position - 2)) {
                    // A false flag at the same index replaces the relative time with the
                    // not-uploaded notice; the time color set above is kept.
                    holder.time.setText(R.string.comment_not_upload_info);
                }
            }
        }
        return view;
    }

    /**
     * 删除指定已经提交的评论
     */
    public void removeComment(int position) {
        // position indexes comments, not the adapter. The matching flag is removed only when the
        // flag list reaches that index, which keeps both lists aligned.
        comments.remove(position);
        if (commentUploaded != null && position < commentUploaded.size()) {
            commentUploaded.remove(position);
        }
        notifyDataSetChanged();
    }

    /**
     * 创建加载更多评论View
     */
    private View buildFooterView(final View view) {
        // Reuses a view tagged Footer. The tip is shown, then hidden by a runnable posted on the
        // adapter's handler 500 ms later; when comments is non-null it is also hidden right away.
        View v = null;
        Footer holder = null;
        if (view != null && (view instanceof View && view.getTag() instanceof Footer)) {
            v = view;
            holder = (Footer) v.getTag();
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.adapter_blast_footer, null);
            holder = new Footer();
            holder.loadTips = (TextView) v.findViewById(R.id.mCommentLoadTipsTv);
            v.setTag(holder);
        }
        holder.loadTips.setVisibility(View.VISIBLE);
        final Footer finalHolder = holder;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finalHolder.loadTips.setVisibility(View.GONE);
            }
        }, 500);
        if (comments != null) {
            holder.loadTips.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * 创建博客详细信息View
     */
    private View buildBlastInfoView(int position, View view) {
        // A recycled BlastInfoView or ReBlastInfoView is reused after being unbound with null. A
        // new view is a ReBlastInfoView only when detail has a reblast with a positive blast id.
        View v = null;
        if (view != null && (view instanceof BlastInfoView || view instanceof ReBlastInfoView)) {
            v = view;
            if (v instanceof BlastInfoView) {
                ((BlastInfoView) v).bindFeed(null, null);
            } else {
                ((ReBlastInfoView) v).bindData(null, null);
            }
        } else {
            if (detail.getReblast() != null && detail.getReblast().getBlast_id() > 0) {
                v = new ReBlastInfoView(context);
            } else {
                v = new BlastInfoView(context);
            }
        }
        // Both kinds get the same setup: hidden divider and bottom bar, the activity's reply
        // listener, and detail bound with the current user, mode 1 and the callbacks. The pic
        // label comes from detail for a plain post and from the reblast for a repost, and only
        // BlastInfoView takes the row position.
        if (v instanceof BlastInfoView) {
            ((BlastInfoView) v).setBottomDividerVisibility(View.GONE);
            ((BlastInfoView) v).setReplyAction(((FeedDetailActivityNew) context).createReplyClickListener());
            ((BlastInfoView) v).bindFeedWithCallBack(detail, MyApplication.getUserInfo(), 1, callBack,
                    callbackManager, null);
            ((BlastInfoView) v).setBottomVisibility(View.GONE);
            ((BlastInfoView) v).setIsPicLabel(detail.getPic_link());
            ((BlastInfoView) v).setPosition(position);
        } else {
            ((ReBlastInfoView) v).setBottomDividerVisibility(View.GONE);
            ((ReBlastInfoView) v).setReplyAction(((FeedDetailActivityNew) context).createReplyClickListener());
            ((ReBlastInfoView) v).setData(detail, MyApplication.getUserInfo(), 1, callBack, null, callbackManager, null);
            ((ReBlastInfoView) v).setBottomVisibility(View.GONE);
            ((ReBlastInfoView) v).setIsPicLabel(detail.getReblast().getPic_link());
        }
        // The returned view carries no holder tag; the class checks above decide whether it can be
        // reused.
        return v;
    }

    /**
     * A string of more than 15 characters becomes its first 10 characters, an ellipsis and its
     * last 3, 16 characters in all. Example: a 20-character string keeps indices 0 to 9 and 17 to
     * 19. The whole result is colored opaque orange with an exclusive span, so text appended after
     * it keeps its own color.
     */
    private SpannableString buildReplyText(String str) {
        SpannableString spannableString = null;
        String replayNick;
        if (str.length() > 15) {
            replayNick = str.substring(0, 10) + "..." + str.substring(str.length() - 3);
        } else {
            replayNick = str;
        }
        spannableString = new SpannableString(replayNick);
        spannableString.setSpan(new ForegroundColorSpan(0xfffa8a25), 0, replayNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * With detail set and N comments the list has N+3 rows: post, praise, N comments and the
     * footer. Example: 3 comments give 6. With no comments there are 2 rows, post and praise, and
     * with no detail there are 0.
     */
    @Override
    public int getCount() {
        Logger.debug("detail", "getCount");
        if (detail != null && comments != null && comments.size() > 0) {
            Logger.debug("detail", "getCount mCommentData=" + comments.size());
            return comments.size() + 3;
        } else if (detail != null && (comments == null || (comments != null && comments.size() == 0))) {
            Logger.debug("detail", "getCount =2");
            return 2;
        }
        return 0;
    }

    /**
     * 添加一条评论
     */
    public void addComment(BlastComments commentInfo, boolean isUpload) {
        // A new comment goes to index 0 of both lists, so it shows first at position 2 and takes
        // the orange time color. isUpload false marks it as not yet confirmed. Null input is
        // ignored.
        Logger.debug("comment", "添加新的评论：" + commentInfo + " mCommentData=" + detail);
        if (commentInfo != null) {
            if (comments != null) {
                comments.add(0, commentInfo);
            } else {
                comments = new ArrayList<>();
                comments.add(commentInfo);
            }
            if (commentUploaded != null) {
                Logger.debug("comment", "mCommentData size=" + comments.size() + "  commentIsUpload size=" + commentUploaded.size());
                commentUploaded.add(0, isUpload);
            } else {
                commentUploaded = new ArrayList<>();
                commentUploaded.add(isUpload);
            }
            Logger.debug("comment", " after mCommentData size=" + comments.size() + "  commentIsUpload size=" + commentUploaded.size());
            notifyDataSetChanged();
        }
    }

    /**
     * Works on index 0, where addComment inserts: that comment's id is replaced and its flag set.
     * When the flag list is null or empty, a one-element list is created instead.
     */
    public void refreshCommentId(int id, boolean isUpload) {
        if (comments != null && comments.size() > 0) {
            comments.get(0).setComment_id(id);
        }
        if (commentUploaded != null && commentUploaded.size() > 0) {
            Logger.debug("refreshCommentsId", "  commentIsUpload size=" + commentUploaded.size());
            commentUploaded.set(0, isUpload);
        } else {
            commentUploaded = new ArrayList<>();
            commentUploaded.add(isUpload);
            Logger.debug("refreshCommentsId  2", "  commentIsUpload size=" + commentUploaded.size());
        }
        notifyDataSetChanged();
    }

    /**
     * Adds the page to the end of the current list, or takes the given list itself when there was
     * none.
     */
    public void appendComments(List<BlastComments> datas) {
        if (comments != null) {
            comments.addAll(datas);
        } else {
            comments = datas;
        }
        if (comments != null) {
            if (commentUploaded == null) {
                commentUploaded = new ArrayList<>();
            }
            for (int i = 0, len = comments.size(); i < len; i++) {
                commentUploaded.add(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * An existing list is cleared and refilled in place, so any holder of the same list object,
     * such as a caller of getComments, sees the change; with no list the given one is adopted. The
     * flags are rebuilt as one true value per comment.
     */
    public void setComments(List<BlastComments> comments) {
        if (this.comments != null) {
            this.comments.clear();
            if (comments != null && comments.size() > 0) {
                this.comments.addAll(comments);
            }
        } else {
            this.comments = comments;
        }
        if (this.comments != null) {
            if (commentUploaded != null) {
                commentUploaded.clear();
            } else {
                commentUploaded = new ArrayList<>();
            }
            for (int i = 0, len = this.comments.size(); i < len; i++) {
                commentUploaded.add(true);
            }
        }
        Logger.debug("详情", "评论列表长度：" + this.comments);
        notifyDataSetChanged();
    }

    /**
     * The post-info and praise rows read the new object on their next bind.
     */
    public void setDetail(FeedDetail detail) {
        this.detail = detail;
        Logger.debug("adapter", " detail =" + this.detail);
        notifyDataSetChanged();
    }

    /**
     * View holder for the footer, stored as the view's tag.
     */
    private class Footer {
        TextView loadTips;
    }

    /**
     * View holder for comment rows, stored as the view's tag so buildCommentView can recognise a
     * reusable comment view.
     */
    private class Hold {
        ImageView avatar;//头像
        TextView userName;//昵称
        TextView userInfo;//回复他人
        EmojiconTextView content;//评论内容
        TextView time;//评论时间
        RelativeLayout otherInfoLayer;
        RelativeLayout commentLayer;//评论Item容器
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
        notifyDataSetChanged();
    }

    /**
     * Copies a changed profile into the post author's fields (detail and its user must be
     * non-null) and updates the nick on comments written by, or replying to, that user id. A null
     * profile changes nothing and skips the refresh.
     */
    public void updateUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            detail.getUser().setAvatar(userInfo.getAvatar());
            detail.getUser().setNick(userInfo.getNick());
            detail.getUser().setGender(userInfo.getGender());
            detail.getUser().setBack_ground(userInfo.getBack_ground());
            if (comments != null && comments.size() > 0) {
                for (BlastComments commentInfo : comments) {
                    if (commentInfo.getUser_id() == userInfo.getUser_id()) {
                        commentInfo.setNick(userInfo.getNick());
                    }
                    if (commentInfo.getTo_user_id() == userInfo.getUser_id()) {
                        commentInfo.setTo_user_nick(userInfo.getNick());
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the field itself, so edits made through it do not touch the flag list and need
     * notifyDataSetChanged to show.
     */
    public List<BlastComments> getComments() {
        return comments;
    }

    /**
     * 点赞数据处理 , type 0:表示取消点赞，type 1:表示点赞
     */
    private void updatePraiseState(int type) {
        // Runs after a local praise toggle: type 1 puts a new entry for the current user at the
        // front, and type 0 removes that user's entry. The user comes from MyApplication, or from
        // UserUtil.findFirstUserInfo when that is null; with no user at all, a type 1 entry
        // carries only the blast id, kind and time.
        if (praiseList == null) {
            praiseList = new ArrayList();
        }
        UserInfo userInfo = MyApplication.getUserInfo();
        if (userInfo == null) {
            userInfo = UserUtil.findFirstUserInfo();
        }
        if (type == 1) {
            BlastComments praise = new BlastComments();
            if (userInfo != null) {
                praise.setBack_ground(userInfo.getBack_ground());
                praise.setAvatar(userInfo.getAvatar());
                praise.setNick(userInfo.getNick());
                praise.setUser_gender(userInfo.getGender());
                praise.setUser_id(userInfo.getUser_id());
            }
            praise.setBlast_id(detail.getBlast_id());
            praise.setComment_or_praise(1);
            praise.setCreate_time(System.currentTimeMillis());
            praiseList.add(0, praise);
        } else if (praiseList != null && praiseList.size() > 0 && userInfo != null) {
            BlastComments removePraise = null;
            // The loop has no break, so the last entry with a matching user id is the one removed;
            // remove(null) leaves the list unchanged when nothing matches.
            for (BlastComments praise : praiseList) {
                if (praise.getUser_id() == userInfo.getUser_id()) {
                    removePraise = praise;
                }
            }
            praiseList.remove(removePraise);
        }
        // The changed detail is sent in a broadcast under the key bean with the praise-change
        // action, FeedManager.savePraise then records the type for this blast id, and the list is
        // refreshed.
        Intent intent = new Intent();
        intent.putExtra("bean", detail);
        intent.setAction("net.blast.app.praise.change.action");
        context.sendBroadcast(intent);
        FeedManager.savePraise(context, detail.getBlast_id(), type);
        Logger.debug("detail", "addPraiseNum");
        notifyDataSetChanged();
    }

    /**
     * Replaces the praise list; a null or empty list also shows the blast_detail_delete_notify
     * toast. Whether the praise button is enabled depends on this list at the next bind.
     */
    public void setPraiseList(ArrayList<BlastComments> list) {
        this.praiseList = list;
        if (praiseList == null || praiseList.size() == 0) {
            ToastUtils.showResourceToast(context, R.string.blast_detail_delete_notify);
        }
        notifyDataSetChanged();
    }

    /**
     * Server values apply only when the blast ids match. praiseList moves by at most one entry
     * toward the new count: a drop removes the current user's entry and a rise adds one. Example:
     * local 5 and server 3 remove one entry, then the count becomes 3.
     */
    public void updateDetail(FeedDetail feedDetail) {
        Logger.debug("detail", "FeedDetail isPraise=" + feedDetail.getIs_praised() + " praise num=" + feedDetail.getPraise_num());
        if (detail != null && (detail.getBlast_id() == feedDetail.getBlast_id())) {
            detail.setComment_num(feedDetail.getComment_num());
            int praise = detail.getPraise_num();
            int newPrisie = feedDetail.getPraise_num();
            if (praise > newPrisie) {
                updatePraiseData(0);
            } else if (praise < newPrisie) {
                updatePraiseData(1);
            }
            detail.setPraise_num(feedDetail.getPraise_num());
            detail.setIs_praised(feedDetail.getIs_praised());
            notifyDataSetChanged();
        }
    }

    /**
     * Performs the same list edit as updatePraiseState but without the broadcast, save or refresh;
     * updateDetail refreshes after calling it.
     */
    private void updatePraiseData(int type) {
        if (praiseList == null) {
            praiseList = new ArrayList();
        }
        UserInfo userInfo = MyApplication.getUserInfo();
        if (userInfo == null) {
            userInfo = UserUtil.findFirstUserInfo();
        }
        if (type == 1) {
            BlastComments praise = new BlastComments();
            if (userInfo != null) {
                praise.setBack_ground(userInfo.getBack_ground());
                praise.setAvatar(userInfo.getAvatar());
                praise.setNick(userInfo.getNick());
                praise.setUser_gender(userInfo.getGender());
                praise.setUser_id(userInfo.getUser_id());
            }
            praise.setBlast_id(detail.getBlast_id());
            praise.setComment_or_praise(1);
            praise.setCreate_time(System.currentTimeMillis());
            praiseList.add(0, praise);
        } else if (praiseList != null && praiseList.size() > 0 && userInfo != null) {
            BlastComments removePraise = null;
            for (BlastComments praise : praiseList) {
                if (praise.getUser_id() == userInfo.getUser_id()) {
                    removePraise = praise;
                }
            }
            praiseList.remove(removePraise);
        }
    }
}
