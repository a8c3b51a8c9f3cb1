/*
 * Drives the rows of a single post's detail list: row 0 shows the post itself, row 1 the like
 * count with up to five liker avatars, then one row per comment, plus a trailing footer row
 * whenever there are comments. getCount and getItemViewType share the same row arithmetic, and
 * getView switches on the type to build or recycle each row from feedDetail, comments and
 * praiseUsers. A parallel list of per-comment upload flags is kept index-aligned with the comments
 * by the constructors, addComment and setComments. Liking or unliking changes the shared
 * FeedDetail and liker list in place, broadcasts the new FeedDetail, hands the flag to FeedManager
 * and redraws.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.http.ICallBack;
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
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.view.BlastInfoView;
import net.tortara.runtopia.lib.view.PostBlastProgressView;
import net.tortara.view.ReBlastInfoView;

/**
 * Binding the info row and starting replies cast the Context to FeedDetailActivityNew, so this
 * adapter only works with that activity as its Context; any other Context fails with
 * ClassCastException.
 */
public class BlastDetailNewAdapterCopy extends BaseAdapter{

    private Context context;
    /**
     * The caller's list is kept by reference, so addComment and setComments change the list the
     * caller holds as well; comment i is shown in row i + 2.
     */
    private List<BlastComments> comments;
    private FeedDetail feedDetail;
    /**
     * Only the info and footer types have names; the praise row uses the literal 1 and comment
     * rows use 2, which is why getViewTypeCount returns 4.
     */
    private static final int TYPE_INFO = 0;
    private static final int TYPE_FOOTER = 3;
    private CallbackManager callbackManager;
    /**
     * Likers for the avatars in row 1; updatePraise adds the current user at index 0 as a
     * BlastComments entry with comment_or_praise set to 1, or removes them.
     */
    private ArrayList<BlastComments> praiseUsers;
    private ICallBack callBack;
    /**
     * One flag per comment at the same index; false makes that comment row show the not-uploaded
     * text in place of its elapsed time. Stays null until comments first arrive.
     */
    private List<Boolean> commentIsUpload;
    private boolean enabled = false;
    /**
     * Created on the thread that builds the adapter; used to hide the footer tip after a delay.
     */
    private Handler handler = new Handler();
    public BlastDetailNewAdapterCopy(Context context, List<BlastComments> comments, FeedDetail feedDetail, ICallBack callBack, PostBlastProgressView postBlastProgressView, CallbackManager callbackManager) {
        this.context = context;
        this.comments = comments;
        this.feedDetail = feedDetail;
        this.callBack = callBack;

        this.callbackManager = callbackManager;
        // Every comment handed in at construction counts as uploaded; with null comments the flag
        // list is created later by addComment, appendComments or setComments.
        if(this.comments != null) {
            commentIsUpload = new ArrayList<>();
            for(int i=0, len =this.comments.size(); i < len; i++){
                commentIsUpload.add(true);
            }
        }
        Logger.debug("comment","创建adapter");
    }

    /**
     * Same setup as the other constructor, plus an initial liker list for the praise row.
     */
    public BlastDetailNewAdapterCopy(Context context, List<BlastComments> comments, ArrayList<BlastComments> praiseUsers, FeedDetail feedDetail, ICallBack callBack, CallbackManager callbackManager) {
        this.context = context;
        this.comments = comments;
        this.feedDetail = feedDetail;
        this.callBack = callBack;
        this.praiseUsers = praiseUsers;
        this.callbackManager = callbackManager;
        if(this.comments != null) {
            commentIsUpload = new ArrayList<>();
            for(int i=0, len =this.comments.size(); i < len; i++){
                commentIsUpload.add(true);
            }
        }
        Logger.debug("comment","创建adapter");
    }

    @Override
    public Object getItem(int position) {
        // Row 0 yields the FeedDetail, row 1 and the footer yield null, and comment rows map to
        // comments[position - 2]; e.g. position 3 returns the second comment.
        int index = position;
        if(index == 0){
            return feedDetail;
        }else{
            return comments != null && position >= 2 && position - 2 < comments.size() ? comments.get(position - 2) : null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a comment's id shifts by one when addComment inserts a new
        // comment at the head.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Logger.debug("detail", "postion=" + position);
        int type = getItemViewType(position);
        Logger.debug("detail", "type=" + type);
        if (type == TYPE_INFO) {
            // A recycled view is kept only if it is the info view class this feed needs; it is
            // first passed nulls through its own bind call, and the block after this one binds the
            // current feed either way.
            if (convertView != null && ((feedDetail.getReblast() != null && feedDetail.getReblast().getBlast_id() > 0) ? convertView instanceof ReBlastInfoView : convertView instanceof BlastInfoView)) {
                if (convertView instanceof BlastInfoView) {
                    ((BlastInfoView) convertView).bindFeed(null, null);
                } else {
                    ((ReBlastInfoView) convertView).bindData(null, null);
                }
            } else {
                // A feed whose reblast has a positive blast id gets a ReBlastInfoView. A new view
                // is built only when the recycled one is not the info view type this feed needs.
                if (feedDetail.getReblast() != null && feedDetail.getReblast().getBlast_id() > 0) {
                    convertView = new ReBlastInfoView(context);
                } else {
                    convertView = new BlastInfoView(context);
                }
            }
            // Both fresh and recycled info views are rebound on every call, with the host
            // activity's reply listener and the current user; the reblast branch takes its picture
            // label from the inner reblast rather than from the outer feed.
            if (convertView instanceof BlastInfoView) {
                ((BlastInfoView) convertView).setBottomDividerVisibility(View.VISIBLE);
                ((BlastInfoView) convertView).setReplyAction(((FeedDetailActivityNew) context).createReplyClickListener());
                ((BlastInfoView) convertView).bindFeedWithCallBack(feedDetail, MyApplication.getUserInfo(), 1, callBack, callbackManager, null);
                ((BlastInfoView) convertView).setBottomVisibility(View.GONE);
                ((BlastInfoView) convertView).setIsPicLabel(feedDetail.getPic_link());
                ((BlastInfoView) convertView).setPosition(position);
            } else {
                ((ReBlastInfoView) convertView).setBottomDividerVisibility(View.VISIBLE);
                ((ReBlastInfoView) convertView).setReplyAction(((FeedDetailActivityNew) context).createReplyClickListener());
                ((ReBlastInfoView) convertView).setData(feedDetail, MyApplication.getUserInfo(), 1, callBack, null, callbackManager, null);
                ((ReBlastInfoView) convertView).setBottomVisibility(View.GONE);
                ((ReBlastInfoView) convertView).setIsPicLabel(feedDetail.getReblast().getPic_link());
            }


        } else if (type == TYPE_FOOTER) {


            // The footer exists only when getCount counted at least one comment, so comments is
            // non-null here and the tip is hidden straight away; the 500 ms delayed hide still
            // runs later on handler.
            final Footer footer;
            // In effect: reuse a recycled view only when its tag is a Footer holder, otherwise
            // inflate and tag a new one.
            if(convertView != null && (convertView == null || convertView.getTag() instanceof Footer)){
                footer = (Footer) convertView.getTag();
            }else {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_blast_footer, null);
                footer = new Footer();
                footer.loadTips = (TextView) convertView.findViewById(R.id.mCommentLoadTipsTv);
                convertView.setTag(footer);
            }
            footer.loadTips.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    footer.loadTips.setVisibility(View.GONE);
                }
            }, 500);
            if(comments != null) {
                footer.loadTips.setVisibility(View.GONE);
            }
        }else if(type == 2){
            final Hold hold;
            // A recycled comment row is reset to the default avatar and empty texts before
            // rebinding, so nothing of the previous comment stays where a field is not set again
            // below.
            if(convertView != null && (convertView == null || convertView.getTag() instanceof Hold)){
                hold = (Hold) convertView.getTag();
                hold.content.setText("");
                hold.avatar.setImageResource(R.drawable.avatar_default);
                hold.userName.setText("");
                hold.time.setText("");
            }else {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_blast_detail_item2_copy, null);
                hold = new Hold();
                hold.avatar = (ImageView) convertView.findViewById(R.id.mIvDetailReplyAvarta);
                hold.userName = (TextView) convertView.findViewById(R.id.mTvBlastDetailRplayUserName);
                hold.userInfo = (TextView) convertView.findViewById(R.id.mBlastDetailRplayUserInfoTv);
                hold.content = (EmojiconTextView) convertView.findViewById(R.id.mTvBlastDetailRplayTitle);
                hold.time = (TextView) convertView.findViewById(R.id.mTvBlastDetailRplayTime);
                hold.otherInfoLayout = (RelativeLayout) convertView.findViewById(R.id.mRlBlastDetailItemOtherInfo);
                hold.commentLayout = (RelativeLayout) convertView.findViewById(R.id.mRlBlastDetailComment);
                convertView.setTag(hold);
            }

            // Hides the comment block for an empty or null list; the check right after it turns it
            // visible again whenever the list is non-null.
            if(comments == null || (comments != null && comments.size() == 0)){
                hold.commentLayout.setVisibility(View.GONE);
            }else{
                hold.commentLayout.setVisibility(View.VISIBLE);
            }
            if(comments != null) {
                hold.commentLayout.setVisibility(View.VISIBLE);
                // the first two rows are the feed info and the praise row
                final BlastComments comment = comments.get(position - 2);
                if (comment != null) {
                    String path =null;
                    // The avatar field can hold several space-separated values and only the first
                    // token is loaded; with limit -1 an avatar of "a b " still yields "a" as entry
                    // 0.
                    if(comment.getAvatar() != null && !TextUtils.isEmpty(comment.getAvatar())){
                        String[] pathes = comment.getAvatar().split(" ",-1);
                        path = pathes[0];
                    }
                    CommonUtil.loadAvatarImage(comment.getUser_gender(), hold.avatar, path, context);
                    hold.userName.setText(comment.getNick());
                    // A non-zero to_user_id marks a reply: the text becomes the coloured, possibly
                    // shortened reply-to prefix built from the target nick, with line breaks
                    // turned into spaces, followed by the comment body. It is cleared first
                    // because append adds to whatever text is already there.
                    if(comment.getTo_user_id() != 0){
                        hold.userInfo.setVisibility(View.VISIBLE);
                        hold.content.setText("");
                        SpannableString replyUserName = buildColoredText(String.format(context.getString(R.string.blast_detail_reply_user),comment.getTo_user_nick().replace("\r", " ").replace("\n", " ")));
                        hold.content.append(replyUserName);
                        hold.content.append(comment.getContent());
                    }else{
                        hold.userInfo.setVisibility(View.GONE);
                        hold.content.setText(comment.getContent());
                    }
                    Logger.debug("comment", "数据：" + comment + " 文字=" + hold.userName.getText()+" position="+(position-1));
                    // Comments created within the last ten minutes get the highlight time colour,
                    // older ones the muted colour; the text itself is the elapsed time since
                    // create_time.
                    if (CommonUtil.isWithinTenMinutes(comment.getCreate_time())) {
                        hold.time.setTextColor(context.getResources().getColor(R.color.fa8a25));
                    } else {
                        hold.time.setTextColor(context.getResources().getColor(R.color.c79798e));
                    }
                    hold.time.setText(CommonUtil.formatElapsedTimeNoFallback(context, comment.getCreate_time()));

                    // Tapping the avatar opens the commenter's feed page, built only from the user
                    // fields stored on the comment.
                    hold.avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FollowUser followUser = new FollowUser();
                            followUser.setAvatar(comment.getAvatar());
                            followUser.setUser_id(comment.getUser_id());
                            followUser.setNick(comment.getNick());
                            followUser.setBack_ground(comment.getBack_ground());
                            followUser.setGender(comment.getUser_gender());
                            MyFeedActivity.start(context, followUser);
                        }
                    });
                    // Tapping the rest of the row logs an analytics event and starts a reply to
                    // the commenter through the host activity, passing the formatted reply-to
                    // prefix, their user id and nick.
                    hold.otherInfoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FlurryTypes.logEvent(context.getString(R.string.flurry_blast_reply));
                            ((FeedDetailActivityNew) context).replyToUser(String.format(context.getString(R.string.blast_detail_reply_user),comment.getNick().replace("\r"," ").replace("\n"," ")),comment.getUser_id(),comment.getNick());
                        }
                    });


                    // Needs a flag at this comment's index in commentIsUpload; a false flag from
                    // addComment replaces the elapsed time set above.
                    if(!commentIsUpload.get(position-2)){
                        hold.time.setText(R.string.comment_not_upload_info);
                    }
                }

            }
        }else if(type == 1){
            // The praise row is inflated anew on every call and never recycled, so all of its
            // state comes from feedDetail and praiseUsers below.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_blast_detail_praise_item_copy,null);

            LinearLayout praiseLayer = (LinearLayout) convertView.findViewById(R.id.mRlDetailPraiseLayer);
            final TextView praiseAction = (TextView) convertView.findViewById(R.id.mCbDetailPraiseAction);
            final ImageView praiseAvatar1 = (ImageView) convertView.findViewById(R.id.mIvDetailPraiseAvatar1);
            final ImageView praiseAvatar2 = (ImageView) convertView.findViewById(R.id.mIvDetailPraiseAvatar2);
            final ImageView praiseAvatar3 = (ImageView) convertView.findViewById(R.id.mIvDetailPraiseAvatar3);
            final ImageView praiseAvatar4= (ImageView) convertView.findViewById(R.id.mIvDetailPraiseAvatar4);
            final ImageView praiseAvatar5 = (ImageView) convertView.findViewById(R.id.mIvDetailPraiseAvatar5);
            final ImageView praiseArrow = (ImageView) convertView.findViewById(R.id.mIvDetailPraiseArrow);
            ViewGroup.LayoutParams  layoutParams = praiseLayer.getLayoutParams();
            // With no layout params on the layer, list-row params of MATCH_PARENT by WRAP_CONTENT
            // are created; the height is then fixed from the dimension resource in both cases.
            if(layoutParams == null){
                layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            }
            layoutParams.height = (int)context.getResources().getDimension(R.dimen.blast_detail_praise_height);
            praiseLayer.setLayoutParams(layoutParams);
            if(feedDetail.getIs_praised() == 1){
                praiseAction.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.btn_detail_like_pressed), null, null, null);
            }else {
                praiseAction.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.btn_detail_like_normal), null, null, null);
            }

            // The like button is disabled while the post reports likes but no liker list is
            // loaded, e.g. praise_num 3 with praiseUsers null; with zero likes or a loaded list it
            // is enabled.
            if(feedDetail.getPraise_num() > 0 && (praiseUsers ==null || praiseUsers.size()==0)){
                praiseAction.setEnabled(false);
            }else{
                praiseAction.setEnabled(true);
            }
            // All five avatars and the arrow start hidden, and the switch below reveals some of
            // them.
            praiseAvatar1.setVisibility(View.GONE);
            praiseAvatar2.setVisibility(View.GONE);
            praiseAvatar3.setVisibility(View.GONE);
            praiseAvatar4.setVisibility(View.GONE);
            praiseAvatar5.setVisibility(View.GONE);
            praiseArrow.setVisibility(View.GONE);
            if(feedDetail.getPraise_num() > 0 ) {

                praiseAction.setText(String.valueOf(feedDetail.getPraise_num()));
            }

            // One avatar is shown per like, up to five (default covers five or more), but only
            // when praiseUsers has at least that many entries; e.g. praise_num 3 with two loaded
            // likers shows no avatar and no arrow. Case 0 replaces the count text with the like
            // prompt.
            switch (feedDetail.getPraise_num()){
                case 0:
                    praiseAction.setText(context.getString(R.string.blast_detail_like_info));
                    break;
                case 1:
                    if(praiseUsers!= null && praiseUsers.size() >0){
                        CommonUtil.loadAvatarImage(praiseUsers.get(0).getUser_gender(),praiseAvatar1,praiseUsers.get(0).getAvatar(),context);
                        praiseAvatar1.setVisibility(View.VISIBLE);
                        praiseArrow.setVisibility(View.VISIBLE);
                    }

                    break;
                case 2:
                    if(praiseUsers!= null && praiseUsers.size() >1){
                        CommonUtil.loadAvatarImage(praiseUsers.get(0).getUser_gender(),praiseAvatar1,praiseUsers.get(0).getAvatar(),context);
                        praiseAvatar1.setVisibility(View.VISIBLE);
                        CommonUtil.loadAvatarImage(praiseUsers.get(1).getUser_gender(),praiseAvatar2,praiseUsers.get(1).getAvatar(),context);
                        praiseAvatar2.setVisibility(View.VISIBLE);
                        praiseArrow.setVisibility(View.VISIBLE);
                    }

                    break;
                case 3:
                    if(praiseUsers!= null && praiseUsers.size() >2){
                        CommonUtil.loadAvatarImage(praiseUsers.get(0).getUser_gender(),praiseAvatar1,praiseUsers.get(0).getAvatar(),context);
                        praiseAvatar1.setVisibility(View.VISIBLE);
                        CommonUtil.loadAvatarImage(praiseUsers.get(1).getUser_gender(),praiseAvatar2,praiseUsers.get(1).getAvatar(),context);
                        praiseAvatar2.setVisibility(View.VISIBLE);
                        CommonUtil.loadAvatarImage(praiseUsers.get(2).getUser_gender(),praiseAvatar3,praiseUsers.get(2).getAvatar(),context);
                        praiseAvatar3.setVisibility(View.VISIBLE);
                        praiseArrow.setVisibility(View.VISIBLE);
                    }

                    break;
                case 4:
                    if(praiseUsers!= null && praiseUsers.size() >3){
                        CommonUtil.loadAvatarImage(praiseUsers.get(0).getUser_gender(),praiseAvatar1,praiseUsers.get(0).getAvatar(),context);
                        praiseAvatar1.setVisibility(View.VISIBLE);
                        CommonUtil.loadAvatarImage(praiseUsers.get(1).getUser_gender(),praiseAvatar2,praiseUsers.get(1).getAvatar(),context);
                        praiseAvatar2.setVisibility(View.VISIBLE);
                        CommonUtil.loadAvatarImage(praiseUsers.get(2).getUser_gender(),praiseAvatar3,praiseUsers.get(2).getAvatar(),context);
                        praiseAvatar3.setVisibility(View.VISIBLE);
                        CommonUtil.loadAvatarImage(praiseUsers.get(3).getUser_gender(),praiseAvatar4,praiseUsers.get(3).getAvatar(),context);
                        praiseAvatar4.setVisibility(View.VISIBLE);
                        praiseArrow.setVisibility(View.VISIBLE);
                    }

                    break;
                default:
                    if(praiseUsers!= null && praiseUsers.size() >4){
                        CommonUtil.loadAvatarImage(praiseUsers.get(0).getUser_gender(),praiseAvatar1,praiseUsers.get(0).getAvatar(),context);
                        praiseAvatar1.setVisibility(View.VISIBLE);
                        CommonUtil.loadAvatarImage(praiseUsers.get(1).getUser_gender(),praiseAvatar2,praiseUsers.get(1).getAvatar(),context);
                        praiseAvatar2.setVisibility(View.VISIBLE);
                        CommonUtil.loadAvatarImage(praiseUsers.get(2).getUser_gender(),praiseAvatar3,praiseUsers.get(2).getAvatar(),context);
                        praiseAvatar3.setVisibility(View.VISIBLE);
                        CommonUtil.loadAvatarImage(praiseUsers.get(3).getUser_gender(),praiseAvatar4,praiseUsers.get(3).getAvatar(),context);
                        praiseAvatar4.setVisibility(View.VISIBLE);
                        CommonUtil.loadAvatarImage(praiseUsers.get(4).getUser_gender(),praiseAvatar5,praiseUsers.get(4).getAvatar(),context);
                        praiseAvatar5.setVisibility(View.VISIBLE);
                        praiseArrow.setVisibility(View.VISIBLE);
                    }

                    break;
            }

            // The liker list opens only when some likers are loaded, though the analytics event is
            // logged on every tap.
            praiseLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryTypes.logEvent(context.getString(R.string.flurry_blast_detail_praise_list));
                    if (praiseUsers != null && praiseUsers.size() > 0){
                        FeedPraiseListActivity.start(context, feedDetail);
                    }
                }
            });
            praiseAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle below runs only once the login check calls back for a
                    // non-anonymous user.
                    CommonUtil.checkLoginForFacebook(context, new CommonUtil.OnUnAnonymous() {
                        @Override
                        public void doWhenUnAnonymous() {
                            FlurryTypes.logEvent(context.getString(R.string.flurry_blast_praise));
                            if(feedDetail != null){
                                // Example: praise_num 4 and not yet liked becomes 5 and liked;
                                // unliking from 1 gives 0 and the prompt text, and the count is
                                // never pushed below zero. updatePraise then redraws, which
                                // re-inflates this row from the updated feedDetail.
                                int num = feedDetail.getPraise_num();
                                if (feedDetail.getIs_praised() == 0) {
                                    feedDetail.setIs_praised(1);
                                        feedDetail.setPraise_num(++num);
                                        praiseAction.setText(String.valueOf(feedDetail.getPraise_num()));
                                        praiseAction.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(
                                                R.drawable.btn_like_pressed), null, null, null
                                        );
                                        updatePraise(1);
                                } else {

                                    feedDetail.setIs_praised(0);
                                        if (feedDetail.getPraise_num() > 0)
                                            feedDetail.setPraise_num(--num);
                                        if(feedDetail.getPraise_num() >0 ) {
                                            praiseAction.setText(String.valueOf(feedDetail.getPraise_num()));
                                        }else {
                                            praiseAction.setText(context.getString(R.string.blast_detail_like_info));
                                        }
                                        praiseAction.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.btn_like_normal),
                                                null, null, null);
                                        updatePraise(0);
                                }

                            }
                        }
                    });
                }
            });

        }
        return convertView;
    }



    // Shortens long names to head + "..." + tail and colours the whole text.
    private SpannableString buildColoredText(String content){
        // Example: a 20-character string becomes its first 10 characters, "..." and its last 3, 16
        // characters in all; 15 characters or fewer pass unchanged. The fixed colour spans every
        // character of the result.
        if(content.length() >15){
            content = content.substring(0,10) +"..."+content.substring(content.length() -3);
        }
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ForegroundColorSpan(0xffff5e00), 0, content.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public int getCount() {
        Logger.debug("detail","getCount");
        int length = 0;
        // With a FeedDetail and n comments: info, praise, n comment rows and a footer, 3 + n; with
        // no comments just info and praise, 2; with no FeedDetail, 0 rows.
        if(feedDetail != null && comments != null &&comments.size() >0){
            Logger.debug("detail","getCount mData="+comments.size());
            length = 3+ comments.size();
        }else if(feedDetail != null && (comments == null || (comments != null && comments.size() == 0))){
            length = 2;
            Logger.debug("detail","getCount ="+length);
        }
        return length;
    }

    /**
     * The new comment goes to the head of both lists, so it shows at row 2 right under the praise
     * row and its upload flag sits at the same index; a null comment returns without a redraw.
     */
    public void addComment(BlastComments comment ,boolean isUpload) {
        Logger.debug("comment","添加新的评论："+comment+" mData="+feedDetail);
        if (comment == null) {
            return;
        }
        if(comments != null ) {
            comments.add(0, comment);

        }else{
            comments = new ArrayList<BlastComments>();
            comments.add(comment);
        }
        if(commentIsUpload != null ){
            Logger.debug("comment","mData size="+comments.size()+"  commentIsUpload size="+commentIsUpload.size());
            commentIsUpload.add(0, isUpload);
        }else{
            commentIsUpload = new ArrayList<>();
            commentIsUpload.add(isUpload);
        }
        Logger.debug("comment"," after mData size="+comments.size()+"  commentIsUpload size="+commentIsUpload.size());
        notifyDataSetChanged();
    }
    /**
     * New comments go to the end, or the passed list itself is adopted when none exists yet; true
     * flags are then added by looping over the size of the merged list.
     */
    public void appendComments(List<BlastComments> comments) {

        if (this.comments != null ) {
            this.comments.addAll(comments);
        } else {
            this.comments = comments;
        }
        if(this.comments != null ) {
            if(commentIsUpload == null){
                commentIsUpload = new ArrayList<>();
            }
            for(int i=0,len=this.comments.size() ;i < len; i++){
                commentIsUpload.add(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * An existing list is cleared and refilled in place, so a list obtained from getComments still
     * reflects the adapter; otherwise the passed list is adopted. All upload flags are reset to
     * true, one per comment.
     */
    public void setComments(List<BlastComments> comments){
        if (this.comments != null) {
            this.comments.clear();
            if(comments != null && comments.size() >0){
                this.comments.addAll(comments);
            }
        } else {
            this.comments = comments;
        }
        if(this.comments != null) {
            if(commentIsUpload != null){
                commentIsUpload.clear();
            }else{
                commentIsUpload = new ArrayList<>();
            }
            for(int i=0,len= this.comments.size();i < len; i++){
                commentIsUpload.add(true);
            }
        }
        Logger.debug("详情","评论列表长度："+this.comments);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        Logger.debug("detail","getViewTYpeCount="+comments);
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        Logger.debug("detail","getItemViewType position="+position);
        int type;
        // Uses the same arithmetic as getCount: the last row is the footer unless it is row 1,
        // which is the case when count is 2 and the praise row is last. Example with 2 comments:
        // count 5, rows 0 info, 1 praise, 2 and 3 comments, 4 footer.
        if(position +1 == getCount() && position!= 1){
            type =3;
        }else if(position == 0){
            type =0;
        }else if(position == 1){
            type = 1;
        }else if( comments != null && comments.size() > 0 && comments.get(position-2).getComment_or_praise() ==0){
            type=2;
        }else{
        type = 2;
        }
        return type;
    }
    /**
     * A null FeedDetail drops getCount to 0, so the list shows no rows.
     */
    public void setFeedDetail(FeedDetail feedDetail){
        this.feedDetail = feedDetail;
        Logger.debug("adapter"," detail ="+feedDetail);
        notifyDataSetChanged();
    }
    public void setEnabled(boolean isEnabled){
        enabled = isEnabled;
        notifyDataSetChanged();
    }

    /**
     * Copies avatar, nick, gender and background onto the post author record without comparing
     * ids, so feedDetail and its user must be non-null; in comments only nicks change, for those
     * written by or replying to this user id.
     */
    public void updateUserInfo(UserInfo userInfo) {
        if(userInfo != null) {

            feedDetail.getUser().setAvatar(userInfo.getAvatar());
            feedDetail.getUser().setNick(userInfo.getNick());
            feedDetail.getUser().setGender(userInfo.getGender());
            feedDetail.getUser().setBack_ground(userInfo.getBack_ground());

            if(comments != null && comments.size() > 0 ){
                for(final BlastComments comment: comments){
                    if(comment.getUser_id() == userInfo.getUser_id()){
                        comment.setNick(userInfo.getNick());
                    }
                    if(comment.getTo_user_id() == userInfo.getUser_id()){
                        comment.setTo_user_nick(userInfo.getNick());
                    }
                }
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Returns the adapter's own list, the same one addComment and setComments change.
     */
    public List<BlastComments> getComments() {
        return comments;
    }

    /**
     * Holder for comment rows, kept as the row view's tag so getView can tell a recycled comment
     * row from other row kinds.
     */
    private class Hold{
        ImageView avatar;
        TextView userName;
        EmojiconTextView content;
        TextView time;
        RelativeLayout otherInfoLayout;
        RelativeLayout commentLayout;
        TextView userInfo;
    }
    /**
     * Holder for the footer row, kept as its tag so getView can recognise a recycled footer.
     */
    private class Footer{
        TextView loadTips;
    }
    /**
     * flag 1 records a like by the current user, 0 removes it; the same flag is passed on to
     * FeedManager.
     */
    private void updatePraise(int flag){
        if (praiseUsers == null){
            praiseUsers = new ArrayList<>();
        }

        // Falls back to the first stored user when the application has none; if both are null a
        // like still adds an entry with no user fields, and an unlike removes nothing.
        UserInfo userInfo = MyApplication.getUserInfo();
        if(userInfo == null){
            userInfo = UserUtil.findFirstUserInfo();
        }
        if(flag == 1){
            // The new liker entry goes first, so the current user's avatar is leftmost in row 1;
            // comment_or_praise 1 marks it as a like and create_time is the current time in
            // milliseconds.
            BlastComments comments2 = new BlastComments();
            if(userInfo != null) {
                comments2.setBack_ground(userInfo.getBack_ground());
                comments2.setAvatar(userInfo.getAvatar());
                comments2.setNick(userInfo.getNick());
                comments2.setUser_gender(userInfo.getGender());
                comments2.setUser_id(userInfo.getUser_id());
            }
            comments2.setBlast_id(feedDetail.getBlast_id());
            comments2.setComment_or_praise(1);
            comments2.setCreate_time(System.currentTimeMillis());
            praiseUsers.add(0, comments2);
        }else{
            if(praiseUsers != null && praiseUsers.size() > 0 && userInfo!= null) {
                BlastComments removeUser = null;
                // If several entries share the user id, only the last one found is removed.
                for (BlastComments praiseUser : praiseUsers) {
                    if(praiseUser.getUser_id() == userInfo.getUser_id()){
                        removeUser = praiseUser;
                    }
                }
                if (null != removeUser){
                    praiseUsers.remove(removeUser);
                }

            }
        }

        // The updated FeedDetail goes out in a broadcast under the extra "bean" with this action,
        // and FeedManager then saves the like state for the blast id.
        Intent intent = new Intent();
        intent.putExtra("bean", feedDetail);
        intent.setAction("net.blast.app.praise.change.action");
        context.sendBroadcast(intent);
        FeedManager.savePraise(context, feedDetail.getBlast_id(), flag);
        Logger.debug("detail","addPraiseNum");
        notifyDataSetChanged();
    }


    /**
     * Replaces the liker list by reference; a null or empty list also shows a toast before the
     * redraw.
     */
    public void setPraiseUsers(ArrayList<BlastComments> praiseUsers) {
        this.praiseUsers = praiseUsers;
        if (this.praiseUsers == null || this.praiseUsers.size() == 0){
            ToastUtils.showResourceToast(context,R.string.blast_detail_delete_notify);
        }
        notifyDataSetChanged();
    }
}
