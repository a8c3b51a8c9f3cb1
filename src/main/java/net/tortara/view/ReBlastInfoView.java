/*
 * Renders one repost entry in a feed: the reposting user's header, praise and comment counts, and
 * an embedded card for the reposted entry with its author, hashtag-aware text, address and a
 * picture whose height comes from size hints in the image URL. setData stores the entry, login
 * user, view type and callbacks, calls bindData to fill the widgets, and then picks a state from
 * the blast id and upload flag: a deleted mask with repost and delete actions, an uploading mask,
 * or enableClicks, which wires the click handlers. A reposted entry whose is_delete is -1
 * collapses to a notice, and the share button becomes a delete or more button. Most clicks pass
 * through a login check before opening the detail, user feed, hashtag, image or share screens.
 * Praise and follow changes are written to the held FeedDetail and then broadcast.
 */
package net.tortara.view;

import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareHelper;
import net.tortara.runtopia.lib.view.PostBlastProgressView;
import net.tortara.runtopia.lib.view.RoundProgressBar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.CallbackManager;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.app.feed.manager.old.FeedManager;
import net.tortara.runtopia.lib.model.BlastUserInfo;
import net.tortara.runtopia.lib.model.FeedDetail;
import net.tortara.runtopia.lib.model.FeedDetailDB;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.ui.ShowImageActivity;
import net.tortara.runtopia.app.feed.FeedDetailActivity;
import net.tortara.runtopia.app.feed.HashTagFeedActivity;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.lib.common.util.AnimationUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.view.hashtag.HashTagHelper;

/**
 * Serves as the single click listener for every child it wires and as the hashtag click listener.
 * viewType changes behaviour in several places: 1 hides the bottom divider, shows the full text
 * and stops the header, footer and address areas from opening the detail screen. 2 hides the
 * follow button and limits when the user feed opens.
 */
public class ReBlastInfoView extends LinearLayout implements View.OnClickListener, HashTagHelper.OnHashTagClickListener{

    private LinearLayout outerLayout;
    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private ImageView reblastAvatarView;
    private TextView reblastNameView;
    private TextView reblastTimeView;
    private EmojiconTextView contentView;

    private ImageView reblastPicView;
    private ImageButton praiseButton;
    private ImageButton shareButton;
    private ImageButton replyButton;
    private RelativeLayout feedLayout;
    private LinearLayout addressLinearLayout;
    private LinearLayout textInfoLayout;
    private TextView likesView;
    private TextView commentView;
    private TextView followButton;
    private ImageView followSuccessIcon;
    private TextView addressView;
    private ImageView picLabelView;
    private RelativeLayout addressLayout;

    private Context context;
    /**
     * Layout mode from setData. The code compares it against 0, 1, 2 and 3.
     */
    private int viewType = 0;
    private View bottomDivider;

    private RelativeLayout bottomActionLayer;

    private RelativeLayout imageLayout;
    private LinearLayout maskLayout;
    private TextView abusiveInfoView;
    private LinearLayout maskRepostLayout;
    private LinearLayout maskDeleteLayout;
    private RelativeLayout topLayout;
    /**
     * When this is non-empty, a picture click opens this link instead of the image viewer.
     * bindData sets it from the reposted entry's pic_link, and setIsPicLabel can also set it.
     */
    private String picLink;
    private boolean isNeedPicAnim = false;

    /**
     * Passed to the follow request. onSuccess is empty because updateFollowState runs right after
     * the request is issued and has already re-enabled the button. The error paths re-enable it
     * themselves.
     */
    private ICallBack followCallBack;
    /**
     * Owner callback from setData. It receives the results of both the server delete and the
     * local-only delete, and it is handed to the share dialog.
     */
    private ICallBack callBack;

    /**
     * When false, bindData shows the placeholder picture instead of loading the reposted image.
     */
    private boolean isShowImage = true;
    private FeedDetail feedDetail;
    private UserInfo loginUser;
    private FollowUser currentPageUser;
    /**
     * In view types 0, 1 and 3 this hides the follow button, together with follow flags 1 and 3.
     */
    private boolean isFriend = false;
    /**
     * Kept in a field so that both unfollow dialog buttons can dismiss it and clear the reference.
     */
    private Dialog confirmDialog;
    private HashTagHelper hashTagHelper;//解析文本中话题的类
    private CallbackManager callbackManager;//facebook
    private Drawable eliteIcon;//尖刀兵图标
    private DialogUtil.ShareAction shareAction;
    private RoundProgressBar roundProgressBar;
    private LinearLayout wechatShareLayout;

    /**
     * Width bound for the picture: the screen width minus the common_10 padding on each side. init
     * sets it before any image sizing happens.
     */
    private int imageMaxWidth = 0;
    private int imgMaxHeight = 0;

    public ReBlastInfoView(Context context) {
        super(context);
        init(context);
    }

    public ReBlastInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public ReBlastInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The size bounds are computed before initViews, because loadPic and adjustImageHeight read
     * them. Example: a 1080 px screen with 30 px padding gives imageMaxWidth = 1080 - 60 = 1020.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.view_reblast_info, this);
        int padding = (int) context.getResources().getDimension(R.dimen.common_10);
        imageMaxWidth = CommonUtil.getScreenWidth(context) - 2*padding;
        imgMaxHeight = (int) context.getResources().getDimension(R.dimen.balst_list_pic_max_height);
        initViews();
    }

    /**
     * Each child view is looked up once here. Later methods use these fields directly, so the
     * inflated layout must contain every id.
     */
    private void initViews() {
        maskLayout = (LinearLayout) findViewById(R.id.mLlMask);
        Logger.info("mask","mLMask="+maskLayout);
        abusiveInfoView = (TextView) findViewById(R.id.mTvAbusiveInfo);
        maskRepostLayout = (LinearLayout) findViewById(R.id.mLlMaskRepost);
        maskDeleteLayout = (LinearLayout) findViewById(R.id.mLlMaskDelete);
        topLayout = (RelativeLayout) findViewById(R.id.mRlBlastViewTop);
        outerLayout = (LinearLayout) findViewById(R.id.mLlOuterLayout);
        // setElevation exists from API 21 onward, which is why the call is guarded.
        if (Build.VERSION.SDK_INT >= 21) {
            outerLayout.setElevation(1);
        }

        bottomDivider = findViewById(R.id.mVBlastInfoViewBottomDivider);
        avatarView = (ImageView) findViewById(R.id.mSdvBlastAdapterAvatar);
        nameView = (TextView) findViewById(R.id.mTvBlastAdapterName);
        bottomActionLayer = (RelativeLayout) findViewById(R.id.mLlBotoomActionLayer);
        timeView = (TextView) findViewById(R.id.mTvBlastAdapterTime);

        reblastAvatarView = (ImageView) findViewById(R.id.mSdvReBlastAvatar);
        reblastNameView = (TextView) findViewById(R.id.mTvReBlastName);
        reblastTimeView = (TextView) findViewById(R.id.mTvReBlastTime);

        contentView = (EmojiconTextView) findViewById(R.id.mTvReBlastAdapterContent);
        likesView = (TextView) findViewById(R.id.mTvBlastAdapterLikesAction);
        commentView = (TextView) findViewById(R.id.mTvBlastAdapterCommentAction);

        reblastPicView = (ImageView) findViewById(R.id.mSdvReBlastPic);

        praiseButton = (ImageButton) findViewById(R.id.mBiPraiseAction);
        shareButton = (ImageButton) findViewById(R.id.mBiShareAction);
        // Starts with the operation icon. bindData and enableClicks change it to delete or more
        // when the reposted entry is removed.
        shareButton.setImageResource(R.drawable.btn_blast_operation_selector);
        replyButton = (ImageButton) findViewById(R.id.mIbReplyAction);
        textInfoLayout = (LinearLayout) findViewById(R.id.mLlTextInfo);
        followButton = (TextView) findViewById(R.id.mTvBlastItemFollowAction);
        followSuccessIcon = (ImageView) findViewById(R.id.mIvFollowSuccess);
        addressView = (TextView) findViewById(R.id.mTvReBlastInfoAddress);
        picLabelView = (ImageView) findViewById(R.id.mSdvBlastPicLabel);
        addressLinearLayout = (LinearLayout) findViewById(R.id.mReBlastAddressLLayout);
        addressLayout = (RelativeLayout) findViewById(R.id.mReBlastAddressRLayout);
        imageLayout = (RelativeLayout) findViewById(R.id.mImageRLayout);
        feedLayout = (RelativeLayout) findViewById(R.id.mReBlastFeedRLayout);
        roundProgressBar = (RoundProgressBar)findViewById(R.id.roundProgressBar2);
        // followCallBack gives the follow button back after a failed request, so the user can try
        // again.
        followCallBack = new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String message) {

            }

            @Override
            public void onError(VolleyError error) {
                followButton.setEnabled(true);
            }

            @Override
            public <T> void onDataError(T data, String message) {
                followButton.setEnabled(true);
            }
        };
        wechatShareLayout = (LinearLayout) findViewById(R.id.mLlReShareWechatLayer);


        // The helper is created here, but a text view is attached to it only in setContent, and
        // only when the entry has tags.
        initHashTagHelper(contentView);
    }

    /**
     * 初始化话题等内容解析类
     */
    private void initHashTagHelper(TextView contentView) {
        // Built from two colour resources and a common_3 size, with this view as the hashtag click
        // receiver.
        hashTagHelper = HashTagHelper.Creator.create(getResources().getColor(R.color.fa8a25), getResources().getColor(R.color.c584135), getResources().getDimensionPixelSize(R.dimen.common_3), this);
    }

    public void setBottomDividerVisibility(int visibility) {
        bottomDivider.setVisibility(visibility);
    }

    public void setViewBackgroud(int colorRes) {
        outerLayout.setBackgroundResource(colorRes);
    }

    /**
     * With a non-null animation, the icon is set INVISIBLE right after starting. The framework
     * still draws a child that has a running animation, so the animation plays and the icon stays
     * hidden afterwards. With null, the icon stays visible.
     */
    public void playFollowAnimation(Animation anim) {
        followSuccessIcon.setVisibility(View.VISIBLE);
        if (null != anim) {
            followSuccessIcon.startAnimation(anim);
            followSuccessIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null entry clears every widget. Otherwise the widgets are filled from the entry and its
     * reposted entry. The reposted picture and the reposted author's gender are read from the
     * field this.feedDetail, which setData assigns before calling here. markTag goes to the
     * hashtag helper.
     */
    public void bindData(FeedDetail feedDetail, final String markTag) {
        if (null != feedDetail) {
            Logger.info("share", "blastId="+feedDetail.getBlast_id());
            if (feedDetail.getUser() != null) {
                this.setAvatar(feedDetail.getUser().getAvatar());
                this.setName(feedDetail.getUser().getNick());
                // Must run after setName, because it reads the name back from nameView to shorten
                // it.
                this.setEliteNameWithLimit(feedDetail.getUser(), nameView);
            }
            this.setTime(feedDetail.getCreate_time());
            this.setTextInfoVisibility(feedDetail.getPraise_num(), feedDetail.getComment_num());
            this.setPraiseNum(feedDetail.getPraise_num());
            this.setCommentNum(feedDetail.getComment_num());
            this.setIsPraised(feedDetail.getIs_praised());
            if(feedDetail.getReblast() != null) {
                Logger.info("reblast", "set data is delete=" + feedDetail.getReblast().getIs_delete());
                // is_delete of -1 on the reposted entry marks it as removed. Any other value shows
                // the full card.
                if (-1 != feedDetail.getReblast().getIs_delete()){
                    abusiveInfoView.setVisibility(GONE);
                    reblastAvatarView.setVisibility(VISIBLE);
                    reblastNameView.setVisibility(VISIBLE);
                    reblastTimeView.setVisibility(VISIBLE);
                    addressView.setVisibility(VISIBLE);
                    contentView.setVisibility(VISIBLE);
                    reblastPicView.setVisibility(VISIBLE);
                    addressLinearLayout.setVisibility(VISIBLE);
                    imageLayout.setVisibility(VISIBLE);
                    feedLayout.setVisibility(VISIBLE);
                    // Reset here because an earlier bind may have switched the icon to delete or
                    // more.
                    shareButton.setImageResource(R.drawable.btn_blast_operation_selector);
                    if(isShowImage) {
                        this.setPic(this.feedDetail.getReblast().getPic_jpeg_small());
                    }else {
                        this.setPic(null);
                    }
                    String content = feedDetail.getReblast().getContent();
                    String address = feedDetail.getReblast().getAddress();
                    // The address row stays hidden only when both the content and the address are
                    // empty.
                    if (TextUtils.isEmpty(content) && TextUtils.isEmpty(address)) {
                        addressLayout.setVisibility(View.GONE);
                    }else {
                        addressLayout.setVisibility(View.VISIBLE);
                    }
                    // markTag is set before setContent, so it is already in place when the text is
                    // applied.
                    hashTagHelper.setMarkTag(markTag);
                    this.setContent(content,feedDetail.getReblast().getTags());
                    if (!TextUtils.isEmpty(address)) {
                        addressView.setVisibility(VISIBLE);
                        addressView.setText(address);
                        addressView.setOnClickListener(this);
                    } else {
                        addressView.setVisibility(GONE);
                    }
                    if (feedDetail.getReblast().getUser() != null && feedDetail.getReblast().getUser().getAvatar() != null) {
                        String avatar = null;
                        if (!TextUtils.isEmpty(feedDetail.getReblast().getUser().getAvatar())) {
                            // Only the first space-separated part of the avatar string is used.
                            // Example: "a.jpg b" gives "a.jpg". A limit of -1 keeps empty parts,
                            // and a non-empty string always yields at least one element.
                            String avatarParts[] = feedDetail.getReblast().getUser().getAvatar().split(" ", -1);
                            if (avatarParts != null && avatarParts.length > 0) {
                                avatar = avatarParts[0];
                            }
                        }
                        // The gender comes from the held entry's reposted user. If no entry is
                        // held, it falls back to 1.
                        if (this.feedDetail != null) {
                            CommonUtil.loadAvatarImage(this.feedDetail.getReblast().getUser().getGender(), reblastAvatarView, avatar, context);
                        }else {
                            CommonUtil.loadAvatarImage(1, reblastAvatarView, avatar, context);
                        }
                        // Carriage returns and newlines become spaces, so the nick renders as one
                        // line.
                        reblastNameView.setText(feedDetail.getReblast().getUser().getNick().replace("\r"," ").replace("\n"," "));
                        setEliteName(feedDetail.getReblast().getUser(),reblastNameView, (int) feedDetail.getUser().getUser_id());

                    }
                    if (feedDetail != null && feedDetail.getReblast() != null) {
                        reblastTimeView.setText(CommonUtil.formatRelativeTimeAgo(context, feedDetail.getReblast().getCreate_time()));
                    }
                } else {
                    // Removed reposted entry: every card element is hidden and the abusive-info
                    // notice is shown.
                    reblastPicView.setVisibility(GONE);
                    abusiveInfoView.setVisibility(VISIBLE);
                    reblastAvatarView.setVisibility(GONE);
                    reblastNameView.setVisibility(GONE);
                    reblastTimeView.setVisibility(GONE);
                    addressView.setVisibility(GONE);
                    contentView.setVisibility(GONE);
                    addressLinearLayout.setVisibility(GONE);
                    imageLayout.setVisibility(GONE);
                    feedLayout.setVisibility(GONE);
                    // The icon changes only for a signed-in user. The owner of the repost gets
                    // delete and others get more. For anonymous users the icon is left unchanged.
                    if (!CommonUtil.isAnonymous() && MyApplication.getUserInfo() != null){
                        if (feedDetail.getUser().getUser_id() == MyApplication.getUserInfo().getUser_id()) {
                            shareButton.setImageResource(R.drawable.btn_delete_selector_gray);
                        }else {
                            shareButton.setImageResource(R.drawable.btn_more_normal);
                        }
                    }
                }

            }
            // Overwrites any link set earlier, so setIsPicLabel must be called after bindData for
            // its link to take effect.
            this.setPic_Link(feedDetail.getReblast().getPic_link());

        } else {
            hasData = false;
            this.setAvatar(null);
            this.setName(null);
            this.setTime(-1);
            this.setPic(null);
            this.setTextInfoVisibility(0, 0);
            this.setPraiseNum(0);
            this.setCommentNum(0);
            this.setContent(null, null);
            this.setIsPraised(0);
            // The reposted card has no clear-out setter, so it is reset by hand here.
            reblastAvatarView.setImageResource(R.drawable.avatar_default);
            reblastNameView.setText("");
            reblastTimeView.setText("");
            addressView.setVisibility(View.GONE);
            shareButton.setImageResource(R.drawable.btn_blast_operation_selector);
        }

    }

    //尖刀兵
    private void setEliteName(BlastUserInfo userInfo, TextView nameView, int userId) {
        if(userInfo != null) {
                if (userInfo.is_top_runner() && 2 != viewType) {
                    eliteIcon = getResources().getDrawable(R.drawable.icon_elite);
                    // setCompoundDrawables uses the drawable's own bounds, so the bounds must be
                    // set to its minimum size or nothing would show.
                    eliteIcon.setBounds(0, 0, eliteIcon.getMinimumWidth(), eliteIcon.getMinimumHeight());
                    nameView.setCompoundDrawables(null, null, eliteIcon, null);
                    nameView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.common_4));
                    nameView.setTextColor(getResources().getColor(R.color.white));
                } else if (userInfo.is_top_runner() && 2 == viewType) {
                    eliteIcon = getResources().getDrawable(R.drawable.icon_elite);
                    eliteIcon.setBounds(0, 0, eliteIcon.getMinimumWidth(), eliteIcon.getMinimumHeight());
                    nameView.setCompoundDrawables(null, null, eliteIcon, null);
                    nameView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.common_4));
                    nameView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    nameView.setTextColor(getResources().getColor(R.color.white));
                    nameView.setCompoundDrawables(null, null, null, null);
                }

        }
    }

    //尖刀兵
    private void setEliteNameWithLimit(BlastUserInfo userInfo, TextView nameView) {
        if(userInfo != null) {
                if (userInfo.is_top_runner() && 2 != viewType) {
                    eliteIcon = getResources().getDrawable(R.drawable.icon_elite);
                    eliteIcon.setBounds(0, 0, eliteIcon.getMinimumWidth(), eliteIcon.getMinimumHeight());
                    nameView.setCompoundDrawables(null, null, eliteIcon, null);
                    nameView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.common_4));
                    nameView.setTextColor(getResources().getColor(R.color.white));
                    String name = this.nameView.getText().toString();
                    // Example: a 25-character name is longer than 19, so it becomes its first 18
                    // characters plus "…", for 19 characters in total.
                    if (!TextUtils.isEmpty(name) && name.length() > 19) {
                        name = name.substring(0, 18) + "…";
                        this.nameView.setText(name);
                    }
                    // The length filter stays on the view; setName puts back a limit of 30 first.
                    setNameMaxLength(19, this.nameView);
                }  else {
                    nameView.setTextColor(getResources().getColor(R.color.white));
                    nameView.setCompoundDrawables(null, null, null, null);
                    setNameMaxLength(30, this.nameView);
                }

        }
    }

    /**
     * Replaces every filter on the view with a single LengthFilter of the given length.
     */
    private void setNameMaxLength(int maxLength,TextView nameView) {
        nameView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Main entry point. It stores the collaborators, binds the widgets and then picks the
     * interaction state. A blast id of 0 or less means the entry has no server id yet. Upload flag
     * 0 shows the deleted mask with retry and delete. Flag 2 means uploading: the saved progress
     * is shown if it is above 0, otherwise the darker uploading mask. Any other flag leaves the
     * listeners as they were.
     */
    public void setData(FeedDetail feedDetail, UserInfo loginUser, int viewType, ICallBack callBack, PostBlastProgressView progressView, CallbackManager callbackManager, String markTag) {
        this.feedDetail = feedDetail;
        if (this.feedDetail != null) {
            Logger.info("reblast", "pic=" + this.feedDetail.getPic_jpeg() + " re pic=" + this.feedDetail.getReblast().getPic_jpeg() + " isDelete="+this.feedDetail.getIs_delete());
        }
        this.loginUser = loginUser;
        this.viewType = viewType;
        this.progressView = progressView;
        this.callbackManager = callbackManager;
        this.callBack = callBack;
        bindData(feedDetail,markTag);

       // Single-entry layout: the bottom divider is not shown.
       if (this.viewType == 1) {
           findViewById(R.id.mVBlastInfoViewBottomDivider).setVisibility(View.GONE);
       }

            if (this.feedDetail == null) {
                return;
            }
            if (this.feedDetail.getBlast_id() <= 0) {
                if (this.feedDetail.getIsUpload() == 0) {
                    showDeletedMask();
                } else if (this.feedDetail.getIsUpload() == 2) {
                    // The saved progress goes through setUploadProgress, which only changes the
                    // mask for the values 0, 20 and 60.
                    if (this.feedDetail.progress > 0) {
                        setUploadProgress(this.feedDetail.progress);
                    } else {
                        Logger.info("blastview", "init uploading");
                        showUploadingMask(R.color.local_blast_mask_65);
                    }
                }
            }else {
                enableClicks();
            }
    }

    /**
     * 设置贴子用户头像
     *
     * @param userAvatar
     */
    public void setAvatar(String userAvatar) {
        String avatarParts[];
        String avatar = null;
       Logger.info("reblat", "头像："+userAvatar);
        if (userAvatar != null) {
            avatarParts = userAvatar.split(" ", -1);
            if (avatarParts != null && avatarParts.length > 0) {
                avatar = avatarParts[0];
            }
        }
        if (feedDetail != null) {
            CommonUtil.loadAvatarImage(feedDetail.getUser().getGender(), avatarView, avatar, context);
        }else {
            CommonUtil.loadAvatarImage(1, avatarView, avatar, context);
        }
    }

    /**
     * 设置贴子用户名字
     *
     * @param name
     */
    public void setName(String name) {
        if (null != name) {
            setNameMaxLength(30, nameView);
            nameView.setText(name);
        } else {
            nameView.setText("");
        }
    }

    /**
     * 设置贴子创建时间
     *
     * @param createTime
     */
    public void setTime(long createTime) {
        Logger.info("reblast","time ="+createTime+"  1447661001="+CommonUtil.formatDateTime(1447661001L));
        if (createTime > 0) {
            timeView.setText(CommonUtil.formatRelativeTimeAgoOrDate(context, createTime));
        } else {
            timeView.setText("");
        }
    }

    /**
     * 设置贴子图片
     *
     * @param reblastPic
     */
    public void setPic(String reblastPic) {
        picBitmap = null;
        Logger.info("reblast","in set pic url="+reblastPic);
        if (reblastPic != null && reblastPic.length() > 0) {
            loadPic(CommonUtil.toImageUri(reblastPic), reblastPicView);
        } else {
            // Existing layout params are reused, so the parent's params type is kept. Plain
            // ViewGroup params are created only when the view has none.
            ViewGroup.LayoutParams params = reblastPicView.getLayoutParams();
            int height = (int) context.getResources().getDimension(R.dimen.blast_list_pic_min_height);
            if (params == null) {
                params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        height);
            } else {
                params.height = height;
            }
            reblastPicView.setLayoutParams(params);
            reblastPicView.setScaleType(ImageView.ScaleType.FIT_XY);
            reblastPicView.setImageResource(R.drawable.hot_default_pic);
            setImageViewTag(null);
        }
    }

    /**
     * The view is sized from the URL's size hint before loading, so the slot has its height before
     * the image arrives. Progress is kept per URL by ProgressHandler, so a rebind shows the last
     * known value. The progress bar is tagged with the URL it belongs to. On ready, the progress
     * for that URL is recorded as 100, the bar is hidden, the scale type is chosen and the click
     * listener is attached.
     */
    private void loadPic(final String imageUrl,final ImageView imageView) {
        parseImageSize(imageUrl);
        // Uses the values that parseImageSize just wrote into the fields. The two calls must stay
        // in this order.
        adjustImageHeight(imgDefaultWidth,imgDefaultHeight,imageView);
        int progress = ProgressHandler.getProgress(imageUrl);
        roundProgressBar.setProgress(progress,false);
        roundProgressBar.setVisibility(View.VISIBLE);
        roundProgressBar.setTag(imageUrl);
        GlideLoaderUtil.loadImageWithProgress(imageUrl, imageView, context, com.bumptech.glide.request.target.Target.SIZE_ORIGINAL, com.bumptech.glide.request.target.Target.SIZE_ORIGINAL, roundProgressBar,
                new SimpleTarget(imageMaxWidth,imageMaxWidth) {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        onDrawableReady((GlideDrawable)resource,glideAnimation);
                    }

            public void onDrawableReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (resource != null) {
                    int _imgHeight = resource.getIntrinsicHeight();
                    int _imgWidth = resource.getIntrinsicWidth();
                    ProgressHandler.putProgress(imageUrl,100);
                    roundProgressBar.setVisibility(View.INVISIBLE);
                    // Portrait images are cropped and others stretched. Example: 600x900 gives
                    // CENTER_CROP, and 900x600 or 800x800 gives FIT_XY.
                    if (_imgWidth < _imgHeight) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    String imageViewTag = (String) imageView.getTag();
                    // The drawable is applied only while the view's tag still equals this URL. A
                    // view rebound to another picture ignores the late result.
                    if (TextUtils.equals(imageViewTag, imageUrl)) {
                        imageView.setImageDrawable(resource);
                    }
                    // The picture becomes clickable only after a successful load.
                    imageView.setOnClickListener(ReBlastInfoView.this);
                }
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {

                // FIT_XY while loading and on failure lets the placeholder or error drawable fill
                // the slot.
                if (imageView instanceof ImageView) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (imageView instanceof ImageView) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                super.onLoadFailed(e, errorDrawable);
            }
        });

    }

    /**
     * Sets only the height. Portrait images narrower than imageMaxWidth are scaled up to that
     * width. Landscape images of any width are scaled to that width. Both cases are capped at
     * imgMaxHeight. Every other case, meaning square images or portrait images at least
     * imageMaxWidth wide, uses WRAP_CONTENT.
     */
    private void adjustImageHeight(int _imgWidth,int _imgHeight,ImageView imageView){
        Logger.info("图片ReFEED", "高："+_imgHeight+" 宽："+_imgWidth+",ImageViewWidth: "+imageMaxWidth);
        if ((_imgWidth < imageMaxWidth) && _imgWidth < _imgHeight) {
            // Example with imageMaxWidth 1020 and imgMaxHeight 1200: a 600x900 image gives a ratio
            // of 1.7 and a height of 1530, which is capped to 1200. A width of 0 with a positive
            // height gives an infinite ratio, which the int cast turns into Integer.MAX_VALUE and
            // the cap then reduces.
            float ratio = imageMaxWidth * 1.0f / _imgWidth;
            int height = (int) (_imgHeight * ratio);
            if (height > imgMaxHeight) {
                height = imgMaxHeight;
            }
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (params != null) {
                params.height = height;
            } else {
                params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        height);
            }
            Logger.info("图片ReFEED 1111", "高height："+height+",mImgMaxHeight="+imgMaxHeight+">>>>>ratio:"+ratio);
            imageView.setLayoutParams(params);
        } else if (_imgWidth > _imgHeight) {
            // Example with imageMaxWidth 1020: a 2040x1020 image gives a ratio of 0.5 and a height
            // of 510. A 510x255 image gives a ratio of 2 and a height of 510.
            float ratio = imageMaxWidth * 1.0f / _imgWidth;
            int height = (int) (_imgHeight * ratio);
            if (height > imgMaxHeight) {
                height = imgMaxHeight;
            }
            Logger.info("图片ReFEED 22", "高_imgWidth："+_imgWidth+",_imgHeight:"+_imgHeight+",height:"+height+">>>>>ratio:"+ratio+",mImgMaxHeight="+imgMaxHeight);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (params != null) {
                params.height = height;
            } else {
                params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        height);
            }

            imageView.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (null != params) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            imageView.setLayoutParams(params);
        }
    }

    /**
     * Size hint written by parseImageSize and read right after by adjustImageHeight in loadPic.
     */
    private int imgDefaultWidth = 0;
    private int imgDefaultHeight = 0;

    /**
     * 从url中“?”后的“宽*高”解析图片默认尺寸，
     * 空url、非http地址或不含“*”时使用图片最大宽度
     */
    public void parseImageSize(String imgUrl) {
        Logger.debug("ReBlastInfoView", "First url:" + imgUrl);
        if (!TextUtils.isEmpty(imgUrl)) {
            if (imgUrl.startsWith("http")) {
                // An http URL with no '?' uses the maximum width for both fields.
                if (imgUrl.contains("?")) {
                    int endIndex = imgUrl.length();
                    // Everything after the first '?' is treated as "width*height". Example: a URL
                    // ending in "?640*480" gives a width of 640 and a height of 480.
                    int beginIndex = imgUrl.indexOf("?");
                    imgUrl = imgUrl.substring(beginIndex + 1, endIndex);
                    Logger.debug("ReBlastInfoView", "3 url:" + imgUrl);
                    if (imgUrl.contains("*")) {
                        // The asterisk is escaped because split takes a regular expression, in
                        // which * is a quantifier.
                        String[] imgUrlStr = imgUrl.split("\\*");
                        // If the split yields fewer than two parts, as with "800*", neither field
                        // is written, so the values from the previous call remain.
                        if (imgUrlStr != null && imgUrlStr.length >= 2) {
                            String widthStr = imgUrlStr[0];
                            String heightStr = imgUrlStr[1];
                            Logger.debug("ReBlastInfoView", "4 width:" + widthStr + ",height:" + heightStr);
                            try {
                                // If either value fails to parse, both fall back to the maximum
                                // width.
                                imgDefaultWidth = Integer.parseInt(widthStr);
                                imgDefaultHeight = Integer.parseInt(heightStr);
                                Logger.debug("ReBlastInfoView", "4 width:" + widthStr+",height:"+heightStr);
                            } catch (NumberFormatException error) {
                                imgDefaultWidth = imageMaxWidth;
                                imgDefaultHeight = imageMaxWidth;
                            }

                        }
                    }else{
                        imgDefaultWidth = imageMaxWidth;
                        imgDefaultHeight = imageMaxWidth;
                    }
                } else {
                    imgDefaultWidth = imageMaxWidth;
                    imgDefaultHeight = imageMaxWidth;
                }

            }else{
                imgDefaultWidth = imageMaxWidth;
                imgDefaultHeight = imageMaxWidth;
                Logger.debug("ReBlastInfoView", "2 mImgDefaultHeight:" + imgDefaultHeight+",>>>>mImgDefaultWidth:"+imgDefaultWidth);
            }
        }else{
            imgDefaultWidth = imageMaxWidth;
            imgDefaultHeight = imageMaxWidth;
        }

    }
    /**
     * 设置是否点赞
     *
     * @param isPraised
     */
    public void setIsPraised(int isPraised) {
        if (1 == isPraised) {
            praiseButton.setImageResource(R.drawable.cb_praised_selector);
        } else {
            praiseButton.setImageResource(R.drawable.cb_praise_selector);
        }
    }

    /**
     * 设置被赞与评论是否可见
     *
     * @param praiseNum
     * @param commentNum
     */
    private void setTextInfoVisibility(int praiseNum, int commentNum) {
        if (0 == praiseNum && 0 == commentNum) {
            textInfoLayout.setVisibility(View.INVISIBLE);
        } else {
            textInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置被赞数
     *
     * @param praiseNum
     */
    public void setPraiseNum(int praiseNum) {
        if (praiseNum > 0) {
            if (praiseNum >= 10000) {
                likesView.setText(String.format(context.getString(R.string.blast_detail_like_num_desc), "9999+"));
            }else if(praiseNum <= 1){
                likesView.setText(String.format(context.getString(R.string.blast_detail_like_num_desc_single), CommonUtil.formatNumber(praiseNum)));
            } else {
                likesView.setText(String.format(context.getString(R.string.blast_detail_like_num_desc), CommonUtil.formatNumber(praiseNum)));
            }
        } else {
            likesView.setText(String.format(context.getString(R.string.blast_detail_like_num_desc_single), "0"));
        }
    }

    /**
     * 设置评论数
     *
     * @param commentNum
     */
    public void setCommentNum(int commentNum) {
        if (commentNum > 0) {
            if (commentNum >= 10000) {
                commentView.setText(String.format(context.getString(R.string.blast_detail_comment_num_desc), "9999+"));
            }else if(commentNum <= 1){
                commentView.setText(String.format(context.getString(R.string.blast_detail_comment_num_desc_single), CommonUtil.formatNumber(commentNum)));
            } else {
                commentView.setText(String.format(context.getString(R.string.blast_detail_comment_num_desc), CommonUtil.formatNumber(commentNum)));
            }
        } else {
            commentView.setText(String.format(context.getString(R.string.blast_detail_comment_num_desc_single), "0"));
        }
    }

    /**
     * 设置贴子内容
     *
     * @param content
     */
    public void setContent(String content, List<String> lables) {
        if(lables != null && lables.size() > 0){
            hashTagHelper.setTextView(null);
            hashTagHelper.setTextView(contentView);
        }else{
            hashTagHelper.setTextView(null);
            hashTagHelper.setTextView(null);
        }
        Logger.info("title", "reblast content="+content);
        if (1 == viewType) {
            contentView.setMaxLines(Integer.MAX_VALUE);
            contentView.setEllipsize(null);
        } else {
            contentView.setMaxLines(10);
            contentView.setEllipsize(TextUtils.TruncateAt.END);
        }

        // Empty or null content hides the text view and clears its text.
        if (null != content && content.length() > 0) {
            contentView.setVisibility(VISIBLE);
            contentView.setText(content);
        } else {
            contentView.setVisibility(GONE);
            contentView.setText("");
        }
    }

    /**
     * enableClicks puts this view back as the reply listener when viewType is not 1, and
     * disableClicks removes it. A listener set here before setData therefore does not stay.
     */
    public void setReplyAction(View.OnClickListener replyListener) {
        replyButton.setOnClickListener(replyListener);
    }

    /**
     * A single dispatcher keyed by view id. Actions that need a signed-in user run inside the
     * doWhenUnAnonymous callback passed to CommonUtil.showLoginInfoDialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The header, the footer and the count row open the detail screen, except in viewType
            // 1.
            case R.id.mLlBotoomActionLayer:
            case R.id.mLlTextInfo:
            case R.id.mRlBlastViewTop://底部被赞和评论数
                if (1 != viewType) {
                    FlurryTypes.logEvent(context.getString(R.string.flurry_blast_reply));
                    FeedDetailActivity.startWithId(context, feedDetail.getBlast_id());
                }
                break;
            case R.id.mBiShareAction://分享
                CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous(){
                    @Override
                    public void doWhenUnAnonymous() {
                        // Removed reposted entry: the owner gets a delete confirmation and others
                        // open the detail screen. Otherwise sharing needs a server id above 0, a
                        // reposted entry and its full-size picture path. If any is missing, a
                        // toast is shown instead.
                        if (feedDetail.getReblast().getIs_delete() == -1){
                            if (feedDetail.getUser().getUser_id() == MyApplication.getUserInfo().getUser_id()) {
                                confirmDeleteBlast();
                            }else {
                                FeedDetailActivity.startWithId(context, feedDetail.getBlast_id());
                            }

                        }else {
                            FlurryTypes.logEvent(context.getString(R.string.flurry_blast_share));
                            if (feedDetail.getBlast_id() <= 0 || feedDetail.getReblast() == null || feedDetail.getReblast().getPic_jpeg() == null) {
                                ToastUtils.showResourceToast(context, R.string.share_unupload_blast_error);
                            } else {
                                share();
                            }
                        }
                    }
                });

                break;
            case R.id.mIbReplyAction://回复
                CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous(){
                    @Override
                    public void doWhenUnAnonymous() {
                        if (1 != viewType) {
                            FlurryTypes.logEvent(context.getString(R.string.flurry_blast_detail));
                            context.startActivity(FeedDetailActivity.buildIntentById(context, feedDetail.getBlast_id()).putExtra("isReply", true));
                        }
                    }
                });
                break;
            case R.id.mSdvBlastAdapterAvatar:
                FlurryTypes.logEvent(context.getString(R.string.flurry_blast_my_blast));
                openUserFeed(feedDetail);
                break;
            case R.id.mTvBlastItemFollowAction:
                Logger.info("anony", "点击follow");
                CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous(){
                    @Override
                    public void doWhenUnAnonymous() {
                        FlurryTypes.logEvent(context.getString(R.string.flurry_blast_follow));
                        // Disabled first so that repeated taps cannot start a second follow
                        // change. Every path below re-enables it.
                        followButton.setEnabled(false);
                        // Follow flags 1 and 3 are treated as already followed and lead to an
                        // unfollow confirmation, which uses the female possessive string when the
                        // gender is 2. Any other flag follows at once, locally.
                        if (feedDetail.getFollow_flag() == 1 || feedDetail.getFollow_flag() == 3) {
                            String start = context.getString(R.string.his_start);
                            if (feedDetail.getUser() != null && feedDetail.getUser().getGender() == 2) {
                                start = context.getString(R.string.her_start);
                            }
                            String message = String.format(context.getString(R.string.blast_post_cancel_follow), feedDetail.getUser() != null ? feedDetail.getUser().getNick() : "", start);
                            confirmDialog = DialogUtil.createTwoButtonAlert(context, null, message, context.getString(R.string.dialog_cancel), context.getString(R.string.blast_post_cancel_follow_sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (confirmDialog != null) {
                                        confirmDialog.dismiss();
                                        confirmDialog = null;
                                    }
                                    followButton.setEnabled(true);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (confirmDialog != null) {
                                        confirmDialog.dismiss();
                                        confirmDialog = null;
                                    }
                                    // The flag returned by the request call is applied straight
                                    // away, without waiting for followCallBack.
                                    int follow_flag = FeedManager.followUserInfo(context, feedDetail.getUser(), feedDetail.getFollow_flag(), followCallBack);
                                    updateFollowState(follow_flag);
                                }
                            });
                            confirmDialog.show();
                        } else {
                            int follow_flag = FeedManager.followUserLocally(FeedManager.toFollowUser(feedDetail.getUser()), feedDetail.getFollow_flag(), context);
                            updateFollowState(follow_flag);
                        }
                    }
                });
                break;
            // The reposted card and its address open the detail of the outer entry, except in
            // viewType 1.
            case R.id.mReBlastFeedRLayout:
            case R.id.mReBlastAddressRLayout:
            case R.id.mTvReBlastInfoAddress:
                if (1 != viewType) {
                    FlurryTypes.logEvent(context.getString(R.string.flurry_blast_detail));
                    FeedDetailActivity.startWithId(context, feedDetail.getBlast_id());
                }
                break;
            case R.id.mSdvReBlastAvatar:
                FlurryTypes.logEvent(context.getString(R.string.flurry_blast_my_blast));
                // Opens the feed of the reposted entry's author.
                openUserFeed(feedDetail.getReblast());
                break;
            // picLink takes priority. Without it, a reposted entry with a ref_url opens that sport
            // URL. Otherwise the image viewer opens with the small and full picture paths, plus
            // the picture's screen position and measured size.
            case R.id.mSdvReBlastPic:
                Logger.info("pic","click pic");
                if (!TextUtils.isEmpty(picLink)) {
                    final Intent intent = CommonUtil.buildIntentFromUrl(context, picLink, null, "");
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }  else {
                    if (feedDetail.getReblast() != null && feedDetail.getReblast().getPic_jpeg() != null) {
                        // A case-insensitive compare against "" works as an empty check.
                        if (feedDetail.getReblast().getRef_url() != null && !"".equalsIgnoreCase(feedDetail.getReblast().getRef_url())) {
                            Logger.info("pic", "toSport");
                            CommonUtil.openSportUrl(context,feedDetail.getReblast().getRef_url(),feedDetail.getSport_info());
                            return;
                        }
                        int ivLocation[] = new int[2];
                        reblastPicView.getLocationOnScreen(ivLocation);
                        String imagePaths[] = {feedDetail.getReblast().getPic_jpeg_small(), feedDetail.getReblast().getPic_jpeg()};
                        ShowImageActivity.start(context,
                                imagePaths,
                                false,
                                ivLocation[0],
                                ivLocation[1],
                                reblastPicView.getMeasuredWidth(),
                                reblastPicView.getMeasuredHeight());
                    }
                }

                break;
        }
    }

    public void setPic_Link(String picLink) {
        this.picLink = picLink;
    }

    /**
     * A non-empty link is stored and the label is shown. An empty one only hides the label and
     * leaves picLink as it was.
     */
    public void setIsPicLabel(String picLink) {
        if (!TextUtils.isEmpty(picLink)) {
            setPic_Link(picLink);
            picLabelView.setVisibility(View.VISIBLE);
        } else {
            picLabelView.setVisibility(View.GONE);
        }
    }



    public void setIsShowImage(boolean isShowImage) {
        this.isShowImage = isShowImage;
    }

    private void setImageViewTag(String tag) {
        if (null != reblastPicView) {
            reblastPicView.setTag(tag);
        }
    }

    private String getImageViewTag() {
        return null != reblastPicView && null != reblastPicView.getTag() ? reblastPicView.getTag().toString() : null;
    }

    /**
     * Re-enables the button, stores the new flag on the entry, picks the button background from
     * that flag and broadcasts the user id with the flag.
     */
    private void updateFollowState(int followFlag) {
        followButton.setEnabled(true);
        feedDetail.setFollow_flag(followFlag);
        followButton.setBackgroundResource(FeedManager.getFollowButtonDrawable(feedDetail.getFollow_flag()));
        CommonUtil.sendFollowBroadcast(context,feedDetail.getUser().getUser_id(),followFlag);
    }

    /**
     * Recomputes the follow button straight away, so it reflects the new friend state.
     */
    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
        updateFollowButton();
    }

    /**
     * On your own entry the button is hidden, whatever the upload flag. viewType 2 also hides it.
     * Types 0, 1 and 3 hide it when the flag is 1 or 3, or when the user is a friend. Every
     * remaining case shows it with the background for its flag and a click listener.
     */
    private void updateFollowButton() {
        if (null != loginUser && null != feedDetail && loginUser.getUser_id() == feedDetail.getUser().getUser_id()) {
            if (feedDetail.getIsUpload() == 2) {
                followButton.setVisibility(GONE);
            }else{
                followButton.setVisibility(GONE);
            }
        } else if (2 == viewType) {
            followButton.setVisibility(View.GONE);
        }else if ((0 == viewType || 1 == viewType || 3 == viewType) && (feedDetail.getFollow_flag() == 1 || feedDetail.getFollow_flag() == 3 || isFriend)) {
            followButton.setVisibility(View.GONE);
        } else {
                int resourceId = FeedManager.getFollowButtonDrawable(feedDetail.getFollow_flag());
                Logger.info("view", "resourceId =" + resourceId);
                followButton.setBackgroundResource(resourceId);
                followButton.setVisibility(View.VISIBLE);
                followButton.setOnClickListener(this);
        }
    }

    @Override
    public void onHashTagClicked(String hashTag) {
        // Opens the feed filtered by the clicked hashtag.
        HashTagFeedActivity.startActivity(context,hashTag);
    }

    public void setTopListener(HashTagHelper.OnHashTopClickListener topListener) {
        if (hashTagHelper != null) {
            hashTagHelper.setHashTopClickListener(topListener);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 点赞
    ///////////////////////////////////////////////////////////////////////////

    private void sendPraiseChange(int isPraised) {
        setTextInfoVisibility(feedDetail.getPraise_num(), feedDetail.getComment_num());
        setPraiseNum(feedDetail.getPraise_num());
        Intent intent = new Intent();
        intent.putExtra("bean", feedDetail);
        intent.setAction("net.blast.app.praise.change.action");
        context.sendBroadcast(intent);
        FeedManager.praiseFeedLocally(context, feedDetail.getBlast_id(), isPraised);
    }

    /**
     * pendingState is -1 until the first praise click. After that it holds the last state that was
     * set, and onAnimEnded sends it.
     */
    class ReBlastAnimCallBack implements AnimationUtil.PraiseAnimPlayCallBack {

        private int pendingState = -1;

        public void setPendingState(int pendingState) {
            this.pendingState = pendingState;
        }

        @Override
        public void onAnimEnded() {
            if (pendingState != -1) {
                sendPraiseChange(pendingState);
            }
        }
    }

    /**
     * One shared instance, so each praise click overwrites the pending state before its animation
     * starts.
     */
    ReBlastAnimCallBack animCallBack = new ReBlastAnimCallBack();



    /**
     * The change is made at once: the count and state on the entry update immediately, the
     * animation switches the icon, and the broadcast waits for the animation to end. Example: 5
     * praises while praised gives 4 and state 0, and 5 while not praised gives 6 and state 1.
     * Unpraising at 0 leaves the count at 0.
     */
    private View.OnClickListener getPraiseListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        FlurryTypes.logEvent(context.getString(R.string.flurry_blast_praise));
                        if (feedDetail != null && null != praiseButton) {
                            final int isPraised = feedDetail.getIs_praised();
                            int praiseNum = feedDetail.getPraise_num();
                            Logger.debug("praise", "点赞 onClick-==============praiseNum=" + praiseNum);

                            if (1 == isPraised) {
                                Logger.debug("praise", "取消点赞");
                                if (praiseNum > 0) {
                                    praiseNum--;
                                    feedDetail.setPraise_num(praiseNum);
                                }
                                feedDetail.setIs_praised(0);
                                animCallBack.setPendingState(0);
                                AnimationUtil.playPraiseAnimation(praiseButton, R.drawable.cb_praise_selector, animCallBack);
                            } else {
                                praiseNum++;
                                feedDetail.setPraise_num(praiseNum);
                                feedDetail.setIs_praised(1);
                                animCallBack.setPendingState(1);
                                AnimationUtil.playPraiseAnimation(praiseButton, R.drawable.cb_praised_selector, animCallBack);
                            }
                        }

                    }
                });

            }
        };
    }


    public void setCurrentPageUser(FollowUser currentPageUser) {
        this.currentPageUser = currentPageUser;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 页面跳转
    ///////////////////////////////////////////////////////////////////////////

    public void openUserFeed(FeedDetail feedDetail) {
        if (feedDetail != null) {
            FollowUser followUser = new FollowUser();
            followUser.setUser_id(feedDetail.getUser().getUser_id());
            followUser.setFlag(FeedManager.isFollowedState(feedDetail.getFollow_flag()));
            followUser.setNick(feedDetail.getUser().getNick());
            followUser.setAvatar(feedDetail.getUser().getAvatar());
            followUser.setGender(feedDetail.getUser().getGender());
            followUser.setBack_ground(feedDetail.getUser().getBack_ground());
            if (2 != viewType) {
                MyFeedActivity.start(context, followUser);
            }else if (null != currentPageUser && currentPageUser.getUser_id() != feedDetail.getUser().getUser_id()) {
                MyFeedActivity.start(context, followUser);
            }
        }
    }

    /**
     * The "no" button does nothing itself. "Yes" removes the local copy by local id, then deletes
     * on the server. Each result dismisses the progress dialog on the context cast to
     * BaseCompatActivity, so the context must be one. On success the entry is marked is_delete -1,
     * passed to callBack and broadcast.
     */
    private void confirmDeleteBlast() {
        Dialog dialog = DialogUtil.createTwoButtonAlert(context, null, context.getString(R.string.blast_delete_blast_content), context.getString(R.string.str_no), context.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FeedManager.deleteLocalFeed(feedDetail.getId());
                FeedManager.deleteFeed(context, feedDetail.getBlast_id(), new ICallBack() {
                    @Override
                    public <T> void onSuccess(T data, String message) {
                        ((BaseCompatActivity) context).dismissProgressDialog();
                        feedDetail.setIs_delete(-1);
                        Logger.info("delete","删除，写回调="+String.valueOf(callBack));
                        if (callBack != null) {
                            callBack.onSuccess(feedDetail,message);
                        }
                         CommonUtil.sendDeleteBlastBroadcast(context, feedDetail);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        ((BaseCompatActivity) context).dismissProgressDialog();
                        if (callBack != null) {
                            callBack.onError(error);
                        }
                    }

                    @Override
                    public <T> void onDataError(T data, String message) {
                        ((BaseCompatActivity) context).dismissProgressDialog();
                        if(callBack != null){
                            callBack.onDataError(data,message);
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Looks up the feed item by blast id for both the share action and the dialog. The context
     * must be a BaseCompatActivity. The result toasts here are separate from callBack, which goes
     * to the dialog.
     */
    private void share() {
        shareAction = ShareHelper.createShareAction((BaseCompatActivity) context, callbackManager, FeedItemBean.getFeedItemByFeedID(feedDetail.getBlast_id()), new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String message) {
                ToastUtils.showResourceToast(context, R.string.share_blast_success);
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showResourceToast(context, R.string.share_fail);
            }

            @Override
            public <T> void onDataError(T data, String message) {
                ToastUtils.showResourceToast(context, R.string.share_fail);
            }
        });
        Dialog shareDialog = DialogUtil.createFeedShareDialog(context, shareAction, FeedItemBean.getFeedItemByFeedID(feedDetail.getBlast_id()),callBack);
        shareDialog.show();

    }

    public void setTopMargin(boolean isShowMargin) {
        if (isShowMargin) {
            // Shows or hides the spacer view above the entry.
            findViewById(R.id.mVBlastInfoViewTop20HightDivider).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.mVBlastInfoViewTop20HightDivider).setVisibility(View.GONE);
        }
    }

    /**
     * Shown for a local entry that is not uploaded. A dark mask offers retry and delete, and the
     * entry's own clicks are turned off underneath it.
     */
    private void showDeletedMask() {
        followButton.setVisibility(View.GONE);
        maskLayout.setVisibility(View.VISIBLE);
        maskRepostLayout.setVisibility(View.VISIBLE);
        maskDeleteLayout.setVisibility(View.VISIBLE);
        maskLayout.setBackgroundColor(context.getResources().getColor(R.color.cc26262e));
        findViewById(R.id.mVMaskDivider).setVisibility(View.VISIBLE);
        maskRepostLayout.setOnClickListener(getRepostAction());
        maskDeleteLayout.setOnClickListener(getDeleteLocationAction());
        disableClicks();
    }

    private PostBlastProgressView progressView;

    /**
     * Mask used while uploading. Its colour shows the stage, and the retry and delete options are
     * hidden.
     */
    private void showUploadingMask(int colorResId) {
        followButton.setVisibility(View.GONE);
        maskLayout.setVisibility(View.VISIBLE);
        maskLayout.setBackgroundColor(context.getResources().getColor(colorResId));
        maskRepostLayout.setVisibility(View.GONE);
        maskDeleteLayout.setVisibility(View.GONE);
        findViewById(R.id.mVMaskDivider).setVisibility(View.GONE);
        disableClicks();
    }


    /**
     * Removes listeners and disables the areas, so the masked entry reacts to nothing beneath the
     * mask. The share button only loses its listener, and enableClicks sets it enabled again.
     */
    private void disableClicks() {
        shareButton.setOnClickListener(null);
        avatarView.setOnClickListener(null);
        praiseButton.setOnClickListener(null);
        reblastAvatarView.setOnClickListener(null);
        topLayout.setOnClickListener(null);
        replyButton.setOnClickListener(null);
        // The picture is disabled rather than cleared, because its listener is attached in loadPic
        // after a successful load.
        reblastPicView.setEnabled(false);
        replyButton.setEnabled(false);
        contentView.setOnLongClickListener(null);
        contentView.setLongClickable(false);
        textInfoLayout.setOnClickListener(null);
        textInfoLayout.setEnabled(false);
        praiseButton.setEnabled(false);
        bottomActionLayer.setOnClickListener(null);
        bottomActionLayer.setEnabled(false);
        feedLayout.setOnClickListener(null);
        feedLayout.setEnabled(false);
        addressLayout.setOnClickListener(null);
        addressLayout.setEnabled(false);
        Logger.info("view", "unclick= ibShare=" + shareButton.isEnabled());
    }

    /**
     * Needs a non-null entry with a reposted entry, because it reads both without checks. Besides
     * wiring listeners, it hides the mask, so it also finishes a successful repost.
     */
    private void enableClicks() {
        Logger.info("pic", "initViewWhenDataUploadSuccess");
        maskLayout.setVisibility(View.GONE);
        shareButton.setEnabled(true);
        reblastPicView.setEnabled(true);
        replyButton.setEnabled(true);
        contentView.setOnLongClickListener(null);
        contentView.setLongClickable(false);
        praiseButton.setClickable(true);
        textInfoLayout.setEnabled(true);
        textInfoLayout.setOnClickListener(this);
        praiseButton.setOnClickListener(getPraiseListener());

        // Repeats the delete or more icon choice from bindData, because this can run after a
        // retried upload has finished.
        if (feedDetail.getReblast().getIs_delete() == -1){
            if (!CommonUtil.isAnonymous() && MyApplication.getUserInfo() != null){
                if (feedDetail.getUser().getUser_id() == MyApplication.getUserInfo().getUser_id()) {
                    shareButton.setImageResource(R.drawable.btn_delete_selector_gray);
                }else {
                    shareButton.setImageResource(R.drawable.btn_more_normal);
                }
            }
        }
        Logger.info("view", "load success= ibShare=" + shareButton.isEnabled());
        updateFollowButton();
        // Anonymous users keep the praise listener but have the button disabled.
        if (CommonUtil.isAnonymous()) {
            praiseButton.setEnabled(false);
        }else {
            praiseButton.setEnabled(true);
        }
        // Reply stays unwired in viewType 1, matching the onClick rule for that type.
        if (1 != viewType) {
            replyButton.setOnClickListener(this);
        }
        // Sharing is wired only once the entry has a server id.
        if (feedDetail.getBlast_id() > 0) {
            shareButton.setOnClickListener(this);
        }
        avatarView.setOnClickListener(this);
        reblastAvatarView.setOnClickListener(this);
        bottomActionLayer.setOnClickListener(this);
        bottomActionLayer.setEnabled(true);
        topLayout.setOnClickListener(this);
        feedLayout.setEnabled(true);
        feedLayout.setOnClickListener(this);
        addressLayout.setEnabled(true);
        addressLayout.setOnClickListener(this);
        Logger.info("reblast","is delete="+feedDetail.getReblast().getIs_delete());
    }

    /**
     * Only 0, 20 and 60 change the mask. 0 shows the deleted mask, 20 the darker uploading mask
     * and 60 the lighter one. Any other value, such as 100, only hides the follow button.
     * Completion is handled by the repost onSuccess, which calls enableClicks.
     */
    public void setUploadProgress(int progress) {
        followButton.setVisibility(View.GONE);
        switch (progress) {
            case 0:
                showDeletedMask();
                break;
            case 20:
                showUploadingMask(R.color.local_blast_mask_65);
                break;
            case 60:
                showUploadingMask(R.color.local_blast_mask_25);
                break;
        }
    }

    /**
     * Retries the upload using the reblast id from the database form and the local id. Success
     * copies the server blast id, sets the upload flag to 1 and enables clicks. Either failure
     * shows the deleted mask again with flag 0. Progress updates go to setUploadProgress.
     */
    private View.OnClickListener getRepostAction() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedDetailDB feedDetailDB = FeedManager.toFeedDetailDb(feedDetail);
                Logger.info("upload", "localId=" + feedDetail.getId());
                FeedManager.shareFeed(context, feedDetailDB.getReblastId(), feedDetail.getId(), new ICallBack() {
                    @Override
                    public <T> void onSuccess(T data, String message) {
                        FeedDetail sharedFeed = (FeedDetail) data;
                        feedDetail.setBlast_id(sharedFeed.getBlast_id());
                        Logger.info("blast", "blastId=" + feedDetail.getBlast_id());
                        feedDetail.setIsUpload(1);
                        enableClicks();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        ReBlastInfoView.this.showDeletedMask();
                        feedDetail.setIsUpload(0);
                    }

                    @Override
                    public <T> void onDataError(T data, String message) {
                        ReBlastInfoView.this.showDeletedMask();
                        feedDetail.setIsUpload(0);
                    }
                }, new FeedManager.UploadProgressCallback() {
                    @Override
                    public void onProgress(int progress) {
                        ReBlastInfoView.this.setUploadProgress(progress);
                    }
                });
            }
        };
    }

    /**
     * Deletes only the local copy, with no server call. It marks the entry removed, reports
     * "success" to callBack and broadcasts the deletion.
     */
    private View.OnClickListener getDeleteLocationAction() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = DialogUtil.createTwoButtonAlert(context, null, context.getString(R.string.blast_delete_blast_content), context.getString(R.string.str_no), context.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FeedManager.deleteLocalFeed(feedDetail.getId());
                        feedDetail.setIs_delete(-1);
                        if (callBack != null) {
                            callBack.onSuccess(feedDetail,"success");
                        }
                        CommonUtil.sendDeleteBlastBroadcast(context, feedDetail);
                    }
                });
                dialog.show();
            }
        };
    }

    public void setIsNeedPicAnim(boolean isNeedPicAnim) {
        this.isNeedPicAnim = isNeedPicAnim;
    }

    public void setBottomVisibility(int visibility) {
        bottomActionLayer.setVisibility(visibility);
    }

    /**
     * picBitmap is cleared at the start of each setPic call.
     */
    private Bitmap picBitmap,placeholderBitmap;
    private boolean hasData = false;
}
