/*
 * Renders one feed entry that reposts another entry: the outer author's avatar, name, time and
 * praise and comment counts, plus an inner card with the reposted entry's content, address, author
 * and picture. Callers use bindData, which stores the feed, view type and callbacks and then calls
 * setData to fill the views. bindData then either covers the row with a mask, for an entry that
 * has no server id yet, or calls enableClicks to wire the listeners. Taps go through onClick by
 * view id to the detail screen, share, delete, follow, a user feed or the image viewer. The
 * feedDetail field is the shared state that every handler reads, so bindData has to run before any
 * listener fires.
 */
package net.tortara.view;

import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareHelper;
import net.tortara.runtopia.lib.view.PostBlastProgressView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.facebook.CallbackManager;
import com.rockerhieu.emojicon.EmojiconTextView;

import net.tortara.R;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.app.feed.manager.old.FeedManager;
import net.tortara.runtopia.lib.model.FeedDetail;
import net.tortara.runtopia.lib.model.FeedDetailDB;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.ui.ShowImageActivity;
import net.tortara.runtopia.app.feed.FeedDetailActivity;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.lib.common.util.AnimationUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;

/**
 * The view is its own click listener for most children, and onClick switches on the view id.
 * Praise, mask-repost and mask-delete use separate listener objects built by the getter methods.
 */
public class ReSportMedalFeedInfoView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private FeedDetail feedDetail;
    private UserInfo currentUser;
    private RelativeLayout topLayout;
    private LinearLayout outerLayout;
    private View bottomDivider;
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
    private LinearLayout textInfoLayout;
    private TextView likesView, commentView;
    private TextView reblastAddressView;
    private TextView followButtonView;
    private ImageView followSuccessView;
    private LinearLayout reblastAddressLinear;
    private RelativeLayout bottomActionLayout;
    private RelativeLayout reblastAddressLayout;
    private RelativeLayout imageLayout;
    private RelativeLayout reblastFeedLayout;
    private TextView abusiveInfoView;
    private ImageView picLabelView;
    /**
     * Picks behaviour variants. Type 1 suppresses detail navigation and the reply listener, type 2
     * shows the top spacer, always hides the follow button and limits openUserFeed, and type 0
     * hides follow for flags 1 and 3 or friends.
     */
    private int viewType = 0;
    /**
     * When false, setData shows the placeholder instead of loading the reposted entry's small
     * JPEG, so it must be set before bindData to take effect for that bind.
     */
    private boolean showImage = true;
    /**
     * Read only by updateFollowButton, and only when viewType is 0.
     */
    private boolean isFriend = false;

    /**
     * Set in init to the screen width minus twice the common_10 margin. For example, a 1080 px
     * screen with a 30 px margin gives 1020. The Glide target and the portrait height math in
     * showBitmap both use it.
     */
    private int imageViewWidth = 0;
    /**
     * Upper bound for the height computed for narrow portrait pictures in showBitmap.
     */
    private int imgMaxHeight = 0;
    private LinearLayout maskLayout, wechatShareLayout;
    private LinearLayout maskRepostLayout, maskDeleteLayout;

    private PostBlastProgressView progressView;
    private CallbackManager callbackManager;
    /**
     * A successful follow request needs no work here because onFollowResult has already updated
     * the button. Errors only re-enable the button that the follow tap disabled.
     */
    private ICallBack followCallback;
    private boolean hasData = false;
    private boolean needPicAnim = false;
    private DialogUtil.ShareAction shareAction;


    /**
     * Holds the unfollow confirmation dialog while it is open, and both of its buttons dismiss it
     * and reset this to null. showShare declares a local variable with the same name, so the share
     * dialog is not kept here.
     */
    private Dialog shareDialog;
    /**
     * In viewType 2, openUserFeed compares against this user's id and opens a feed only for a
     * different user.
     */
    private FollowUser currentPageUser;

    public ReSportMedalFeedInfoView(Context context) {
        super(context);
        init(context);
    }

    public ReSportMedalFeedInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReSportMedalFeedInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All three constructors end here. The layout is inflated directly into this LinearLayout,
     * sizes are computed, and only then are views looked up, because findViews needs the inflated
     * children.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.view_sport_medal_feed_re_item, this);
        // getDimension returns pixels as a float, and the cast truncates any fraction.
        int margin = (int) context.getResources().getDimension(R.dimen.common_10);
        imageViewWidth = CommonUtil.getScreenWidth(context) - margin * 2;
        imgMaxHeight = (int) context.getResources().getDimension(R.dimen.balst_list_pic_max_height);
        findViews();
    }

    private void findViews() {
        maskLayout = (LinearLayout) findViewById(R.id.mLlMask);
        Logger.debug("mask", "mLMask=" + maskLayout);
        abusiveInfoView = (TextView) findViewById(R.id.mTvAbusiveInfo);
        maskRepostLayout = (LinearLayout) findViewById(R.id.mLlMaskRepost);
        maskDeleteLayout = (LinearLayout) findViewById(R.id.mLlMaskDelete);
        topLayout = (RelativeLayout) findViewById(R.id.mRlBlastViewTop);
        outerLayout = (LinearLayout) findViewById(R.id.mLlOuterLayout);
        // setElevation exists only from API 21, and the guard keeps older devices from calling a
        // missing method.
        if (Build.VERSION.SDK_INT >= 21) {
            outerLayout.setElevation(1);
        }
        bottomDivider = findViewById(R.id.mVBlastInfoViewBottomDivider);
        avatarView = (ImageView) findViewById(R.id.mSdvBlastAdapterAvatar);
        nameView = (TextView) findViewById(R.id.mTvBlastAdapterName);
        bottomActionLayout = (RelativeLayout) findViewById(R.id.mLlBotoomActionLayer);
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
        // Starts with the operation icon. setData and enableClicks swap it for the delete or more
        // icon when the reposted entry is marked deleted.
        shareButton.setImageResource(R.drawable.btn_blast_operation_selector);
        replyButton = (ImageButton) findViewById(R.id.mIbReplyAction);
        textInfoLayout = (LinearLayout) findViewById(R.id.mLlTextInfo);
        followButtonView = (TextView) findViewById(R.id.mTvBlastItemFollowAction);
        followSuccessView = (ImageView) findViewById(R.id.mIvFollowSuccess);
        reblastAddressView = (TextView) findViewById(R.id.mTvReBlastInfoAddress);
        picLabelView = (ImageView) findViewById(R.id.mSdvBlastPicLabel);
        reblastAddressLinear = (LinearLayout) findViewById(R.id.mReBlastAddressLLayout);
        reblastAddressLayout = (RelativeLayout) findViewById(R.id.mReBlastAddressRLayout);
        imageLayout = (RelativeLayout) findViewById(R.id.mImageRLayout);
        reblastFeedLayout = (RelativeLayout) findViewById(R.id.mReBlastFeedRLayout);
        followCallback = new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String statusDesc) {
            }

            @Override
            public void onError(VolleyError e) {
                followButtonView.setEnabled(true);
            }

            @Override
            public <T> void onDataError(T data, String statusDesc) {
                followButtonView.setEnabled(true);
            }
        };
        wechatShareLayout = (LinearLayout) findViewById(R.id.mLlReShareWechatLayer);
    }

    public void setBottomDividerVisibility(int visibility) {
        bottomDivider.setVisibility(visibility);
    }

    public void setViewBackgroud(int resourceID) {
        outerLayout.setBackgroundResource(resourceID);
    }

    /**
     * Without an animation the follow mark is simply shown. With one, the animation starts and the
     * view is then set INVISIBLE in the same call.
     */
    public void showFollowSuccess(Animation animation) {
        followSuccessView.setVisibility(VISIBLE);
        if (animation != null) {
            followSuccessView.startAnimation(animation);
            followSuccessView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Fills every view from the given feed, and a null feed resets them to blanks and defaults.
     * Some lookups, such as the picture URL and the avatar gender, read the feedDetail field
     * rather than the parameter, so bindData assigns the field before calling this.
     */
    public void setData(FeedDetail feedDetail) {
        String avatarUrl = null;
        if (feedDetail != null) {
            Logger.debug("share", "blastId=" + feedDetail.getBlast_id());
            if (feedDetail.getUser() != null) {
                setAvatar(feedDetail.getUser().getAvatar());
                setName(feedDetail.getUser().getNick());
            }
            setTime(feedDetail.getCreate_time());
            // When both counts are zero the text row becomes INVISIBLE rather than GONE, so it
            // keeps its height.
            updateTextInfoVisibility(feedDetail.getPraise_num(), feedDetail.getComment_num());
            setPraiseNum(feedDetail.getPraise_num());
            setCommentNum(feedDetail.getComment_num());


            setIsPraised(feedDetail.getIs_praised());
            if (feedDetail.getReblast() != null) {
                Logger.debug("reblast", "set data is delete=" + feedDetail.getReblast().getIs_delete());
                // An is_delete of -1 marks the reposted entry as deleted. Any other value shows
                // the full inner card, and every piece is made visible again because a recycled
                // row may still have them hidden.
                if (-1 != feedDetail.getReblast().getIs_delete()) {
                    abusiveInfoView.setVisibility(GONE);
                    reblastAvatarView.setVisibility(VISIBLE);
                    reblastNameView.setVisibility(VISIBLE);
                    reblastTimeView.setVisibility(VISIBLE);
                    reblastAddressView.setVisibility(VISIBLE);
                    contentView.setVisibility(VISIBLE);
                    reblastPicView.setVisibility(VISIBLE);
                    reblastAddressLinear.setVisibility(VISIBLE);
                    imageLayout.setVisibility(VISIBLE);
                    reblastFeedLayout.setVisibility(VISIBLE);
                    // Resets the icon so that a delete or more icon left from an earlier deleted
                    // entry does not carry over.
                    shareButton.setImageResource(R.drawable.btn_blast_operation_selector);
                    if (showImage) {
                        setPic(this.feedDetail.getReblast().getPic_jpeg_small());
                    } else {
                        setPic(null);
                    }


                    String content = feedDetail.getReblast().getContent();
                    String address = feedDetail.getReblast().getAddress();
                    // The content and address row collapses only when both are empty. For example,
                    // empty content with the address "Park" keeps the row, setTitle hides the
                    // content view and the address is shown.
                    if (TextUtils.isEmpty(content) && TextUtils.isEmpty(address)) {
                        reblastAddressLayout.setVisibility(GONE);
                    } else {
                        reblastAddressLayout.setVisibility(VISIBLE);
                    }
                    setTitle(content);
                    if (!TextUtils.isEmpty(address)) {
                        reblastAddressView.setVisibility(VISIBLE);
                        reblastAddressView.setText(address);
                        // Tapping the address goes through onClick to the detail screen, unless
                        // viewType is 1.
                        reblastAddressView.setOnClickListener(this);
                    } else {
                        reblastAddressView.setVisibility(GONE);
                    }
                    if (feedDetail.getReblast().getUser() != null && feedDetail.getReblast().getUser().getAvatar() != null) {
                        if (!TextUtils.isEmpty(feedDetail.getReblast().getUser().getAvatar())) {
                            // Only the first space-separated part of the avatar string is used as
                            // the URL, so "A B" gives "A". For a non-empty string, split always
                            // returns at least one element.
                            String[] avatarParts = feedDetail.getReblast().getUser().getAvatar().split(" ", -1);
                            if (avatarParts != null && avatarParts.length > 0) {
                                avatarUrl = avatarParts[0];
                            }
                        }
                        if (this.feedDetail != null) {
                            // Passes the reposted author's gender to the avatar loader, or the
                            // constant 1 when no feed is bound.
                            CommonUtil.loadAvatarImage(this.feedDetail.getReblast().getUser().getGender(), reblastAvatarView, avatarUrl, context);
                        } else {
                            CommonUtil.loadAvatarImage(1, reblastAvatarView, avatarUrl, context);
                        }
                        // Line breaks become spaces so the name stays on one line. For example,
                        // "Ann\r\nLee" becomes "Ann  Lee" with two spaces.
                        String nick = feedDetail.getReblast().getUser().getNick().replace("\r", " ").replace("\n", " ");
                        reblastNameView.setText(nick);
                    }
                    if (feedDetail != null) {
                        if (feedDetail.getReblast() != null) {
                            reblastTimeView.setText(CommonUtil.formatRelativeTimeAgo(context, feedDetail.getReblast().getCreate_time()));
                        }
                    }
                } else {
                    // For a deleted reposted entry, every inner-card view is hidden and only the
                    // notice text stays visible.
                    reblastPicView.setVisibility(GONE);
                    abusiveInfoView.setVisibility(VISIBLE);
                    reblastAvatarView.setVisibility(GONE);
                    reblastNameView.setVisibility(GONE);
                    reblastTimeView.setVisibility(GONE);
                    reblastAddressView.setVisibility(GONE);
                    contentView.setVisibility(GONE);
                    reblastAddressLinear.setVisibility(GONE);
                    imageLayout.setVisibility(GONE);
                    reblastFeedLayout.setVisibility(GONE);
                    // The share slot turns into a delete icon on the viewer's own posts and a more
                    // icon on others' posts. This matches onClick, which offers delete to the
                    // owner and opens the detail screen for others. Anonymous viewers keep the
                    // previous icon.
                    if (!CommonUtil.isAnonymous() && MyApplication.getUserInfo() != null) {
                        if (feedDetail.getUser().getUser_id() == MyApplication.getUserInfo().getUser_id()) {
                            shareButton.setImageResource(R.drawable.btn_delete_selector_gray);
                        } else {
                            shareButton.setImageResource(R.drawable.btn_more_normal);
                        }
                    }
                }
            }
            // The picture link always comes from the reposted entry. onClick reads it on a picture
            // tap, and any non-empty value opens an intent instead of the image viewer.
            setPic_Link(feedDetail.getReblast().getPic_link());
        } else {
            hasData = false;
            setAvatar(null);
            setName(null);
            // A value of -1 makes setTime show an empty string.
            setTime(-1);
            setPic(null);
            updateTextInfoVisibility(0, 0);
            setPraiseNum(0);
            setCommentNum(0);
            setTitle(null);
            setIsPraised(0);
            reblastAvatarView.setImageResource(R.drawable.avatar_default);
            reblastNameView.setText("");
            reblastTimeView.setText("");
            reblastAddressView.setVisibility(View.GONE);
            shareButton.setImageResource(R.drawable.btn_blast_operation_selector);
        }
    }

    /**
     * The order matters. The fields must be stored before setData, which reads this.feedDetail,
     * and setData must run before the mask or enableClicks step, which also reads the feed.
     */
    public void bindData(FeedDetail feedDetail, UserInfo currentUser, int viewType, ICallBack userCallback, PostBlastProgressView progressView, CallbackManager callbackManager) {
        this.feedDetail = feedDetail;
        if (this.feedDetail != null) {
            Logger.debug("reblast", "pic=" + this.feedDetail.getPic_jpeg() + " re pic=" + this.feedDetail.getReblast().getPic_jpeg() + " isDelete=" + this.feedDetail.getIs_delete());
        }
        this.currentUser = currentUser;
        this.viewType = viewType;
        this.progressView = progressView;
        this.callbackManager = callbackManager;
        this.userCallback = userCallback;
        setData(feedDetail);


        // Type 2 shows the top spacer and hides the bottom divider, type 1 shows only the bottom
        // divider, and any other type shows neither. Later calls to setTopMargin or
        // setBottomDividerVisibility override these choices.
        if (this.viewType == 2) {
            findViewById(R.id.mVBlastInfoViewTop20HightDivider).setVisibility(View.VISIBLE);
            findViewById(R.id.mVBlastInfoViewBottomDivider).setVisibility(GONE);
        } else {
            findViewById(R.id.mVBlastInfoViewTop20HightDivider).setVisibility(View.GONE);
            findViewById(R.id.mVBlastInfoViewBottomDivider).setVisibility(GONE);
        }
        if (this.viewType == 1) {
            findViewById(R.id.mVBlastInfoViewBottomDivider).setVisibility(View.VISIBLE);
        }
        if (this.feedDetail == null) {
            return;
        }
        // A blast id of zero or less marks an entry that has no server id yet. An isUpload of 0
        // gets the local mask with repost and delete, and 2 gets a progress mask. Other isUpload
        // values change neither the mask nor the listeners.
        if (this.feedDetail.getBlast_id() <= 0) {
            if (this.feedDetail.getIsUpload() == 0) {
                showLocalMask();
            } else if (this.feedDetail.getIsUpload() == 2) {
                if (this.feedDetail.progress > 0) {
                    this.showUploadProgress(this.feedDetail.progress);
                } else {
                    Logger.debug("blastview", "init uploading");
                    this.showUploadingMask(R.color.local_blast_mask_65);
                }
            }
        } else {
            // Only entries with a server id get their listeners wired.
            this.enableClicks();
        }
    }

    /**
     * Keeps the first space-separated part of the URL, like the reposted avatar in setData. The
     * gender comes from the bound feed's user, or is 1 when no feed is bound.
     */
    public void setAvatar(String url) {
        Logger.debug("reblat", "头像：" + url);
        String avatarUrl = null;
        if (url != null) {
            String[] avatarParts = url.split(" ", -1);
            if (avatarParts != null && avatarParts.length > 0) {
                avatarUrl = avatarParts[0];
            }
        }
        if (feedDetail != null) {
            CommonUtil.loadAvatarImage(feedDetail.getUser().getGender(), avatarView, avatarUrl, context);
        } else {
            CommonUtil.loadAvatarImage(1, avatarView, avatarUrl, context);
        }
    }

    public void setName(String name) {
        if (name != null) {
            nameView.setText(name);
        } else {
            nameView.setText("");
        }
    }

    /**
     * Any time of zero or less shows an empty label, and a positive value is formatted as a
     * relative time or a date.
     */
    public void setTime(long time) {
        Logger.debug("reblast", "time =" + time + "  1447661001=" + CommonUtil.formatDateOnly(1447661001L));
        if (time > 0) {
            timeView.setText(CommonUtil.formatRelativeTimeAgoOrDate(context, time));
        } else {
            timeView.setText("");
        }
    }

    /**
     * Clears the previous Glide target first, so a recycled row cannot receive a late bitmap for
     * an older URL after a new one is set.
     */
    public void setPic(String url) {
        currentBitmap = null;
        if (picTarget != null) {
            Glide.clear(picTarget);
        }
        Logger.debug("reblast", "in set pic url=" + url);
        if (url != null && url.length() > 0) {
            if (!url.startsWith("http")) {
                url = "file://" + url;
            } else {
                if (url.contains(",")) {
                    url = url.substring(0, url.indexOf(","));
                }
            }
            loadImage(url, reblastPicView);
        } else {
            // With no URL, the view gets the minimum list height and a centered default picture,
            // reusing the existing layout params when there are any.
            ViewGroup.LayoutParams layoutParams = reblastPicView.getLayoutParams();
            int height = (int) context.getResources().getDimension(R.dimen.blast_list_pic_min_height);
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            } else {
                layoutParams.height = height;
            }
            reblastPicView.setLayoutParams(layoutParams);
            reblastPicView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            reblastPicView.setImageResource(R.drawable.default_list_pic);
        }
    }

    /**
     * The view's tag holds the URL of the bitmap it last showed. When the new URL differs, the
     * placeholder is shown at once so the old picture does not linger during loading. A matching
     * URL keeps the current bitmap.
     */
    private void loadImage(final String picUrl, final ImageView imageView) {
        String tag = (String) imageView.getTag();
        if (!TextUtils.equals(picUrl, tag)) {
            imageView.setImageResource(R.drawable.default_list_pic);
        }

        // asBitmap makes the resource a Bitmap, which the cast in onResourceReady relies on. The
        // target asks for the view width by three quarters of it, so 1020 requests 1020 by 765.
        picTarget = Glide.with(context).load(picUrl).asBitmap().placeholder(R.drawable.default_list_pic).error(R.drawable.default_list_pic).into(new SimpleTarget(imageViewWidth, (int) (imageViewWidth * 0.75)) {
            @Override
            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                showBitmap((Bitmap) resource, glideAnimation);
            }

            public void showBitmap(Bitmap bitmap, GlideAnimation glideAnimation) {
                if (bitmap != null) {
                    // The tag is updated only after a successful load, so a failed load leaves the
                    // tag of the last good picture.
                    imageView.setTag(picUrl);
                    int bitmapHeight = bitmap.getHeight();
                    int bitmapWidth = bitmap.getWidth();

                    Logger.debug("图片ReFEED", "高：" + bitmapHeight + " 宽：" + bitmapWidth + ",ImageViewWidth: " + imageViewWidth + ",url=" + picUrl);
                    // Narrow portrait bitmaps get an explicit height scaled to fill the width and
                    // capped. For example, a 500 by 800 bitmap at width 1020 gives 1020 / 500 ×
                    // 800 = 1632, which is then reduced to imgMaxHeight. All other bitmaps use
                    // WRAP_CONTENT.
                    if (bitmapWidth < imageViewWidth && bitmapWidth < bitmapHeight) {

                        int imageViewHeight = (int) (1.0f * imageViewWidth / bitmapWidth * bitmapHeight);
                        if (imageViewHeight > imgMaxHeight) {
                            imageViewHeight = imgMaxHeight;
                        }
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.height = imageViewHeight;
                        } else {
                            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageViewHeight);
                        }
                        Logger.debug("图片ReFEED", "高height：" + imageViewHeight + ",mImgMaxHeight=" + imgMaxHeight);
                        imageView.setLayoutParams(layoutParams);
                    } else {
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        } else {
                            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        imageView.setLayoutParams(layoutParams);
                    }
                    // Portrait bitmaps are center-cropped. Landscape and square ones are stretched
                    // to the view bounds with FIT_XY.
                    if (bitmapWidth < bitmapHeight) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    imageView.setImageBitmap(bitmap);
                    // The picture becomes clickable only once a bitmap is shown, and onClick then
                    // opens the link, the sport page or the image viewer.
                    imageView.setOnClickListener(ReSportMedalFeedInfoView.this);
                }
            }


            @Override
            public void onLoadStarted(Drawable placeholder) {
                if (imageView instanceof ImageView) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {

                if (imageView instanceof ImageView) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                super.onLoadFailed(e, errorDrawable);
            }
        });
    }

    /**
     * Only 1 shows the praised icon, and any other value shows the unpraised one.
     */
    public void setIsPraised(int isPraised) {
        if (isPraised == 1) {
            praiseButton.setImageResource(R.drawable.cb_praised_selector);
        } else {
            praiseButton.setImageResource(R.drawable.cb_praise_selector);
        }
    }

    private void updateTextInfoVisibility(int praiseNum, int commentNum) {
        if (praiseNum == 0 && commentNum == 0) {
            textInfoLayout.setVisibility(View.INVISIBLE);
        } else {
            textInfoLayout.setVisibility(View.VISIBLE);// 无点赞 评论不显示消息预览
        }

    }

    /**
     * Zero or negative values show the singular string with "0", and 1 shows the singular string.
     * Values from 2 to 9999 show the plural string, and 10000 or more show the plural with
     * "9999+". For example, 12000 gives "9999+".
     */
    public void setPraiseNum(int praiseNum) {
        if (praiseNum > 0) {
            if (praiseNum >= 10000) {
                likesView.setText(String.format(context.getString(R.string.blast_detail_like_num_desc), "9999+"));
            } else if (praiseNum <= 1) {
                likesView.setText(String.format(context.getString(R.string.blast_detail_like_num_desc_single), CommonUtil.formatCount(praiseNum)));
            } else {
                likesView.setText(String.format(context.getString(R.string.blast_detail_like_num_desc), CommonUtil.formatCount(praiseNum)));
            }
        } else {
            likesView.setText(String.format(context.getString(R.string.blast_detail_like_num_desc_single), "0"));
        }
    }

    /**
     * Uses the same thresholds as setPraiseNum, applied to the comment strings.
     */
    public void setCommentNum(int commentNum) {
        if (commentNum > 0) {
            if (commentNum >= 10000) {
                commentView.setText(String.format(context.getString(R.string.blast_detail_comment_num_desc), "9999+"));
            } else if (commentNum <= 1) {
                commentView.setText(String.format(context.getString(R.string.blast_detail_comment_num_desc_single), CommonUtil.formatCount(commentNum)));
            } else {
                commentView.setText(String.format(context.getString(R.string.blast_detail_comment_num_desc), CommonUtil.formatCount(commentNum)));
            }
        } else {
            commentView.setText(String.format(context.getString(R.string.blast_detail_comment_num_desc_single), "0"));
        }
    }

    /**
     * Empty or null content hides the view. The click listener is attached either way, and
     * disableClicks removes it while a mask is shown.
     */
    public void setTitle(String content) {
        Logger.debug("title", "reblast content=" + content);
        if (content != null && content.length() > 0) {
            contentView.setVisibility(VISIBLE);
            contentView.setText(content);
        } else {
            contentView.setVisibility(GONE);
            contentView.setText("");
        }
        contentView.setOnClickListener(this);
    }

    /**
     * enableClicks replaces this listener with the view itself when viewType is not 1, and
     * disableClicks clears it, so it must be set after bindData to stay in place.
     */
    public void setReplyAction(OnClickListener listener) {
        replyButton.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mRlBlastViewTop:
            case R.id.mLlBotoomActionLayer:
            case R.id.mLlTextInfo:
                // viewType 1 turns these taps into no-ops.
                if (viewType != 1) {
                    FlurryTypes.logEvent(context.getString(R.string.flurry_blast_reply));
                    //跳转到详情
                    FeedDetailActivity.startWithId(context, feedDetail.getBlast_id());
                }
                break;
            case R.id.mBiShareAction:
                // The share logic runs inside the callback passed to
                // CommonUtil.showLoginInfoDialog, not directly on the tap.
                CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        // When the reposted entry is deleted, the owner gets a delete confirmation
                        // and anyone else is sent to the detail screen. Otherwise sharing needs a
                        // server id and a reposted entry with a JPEG, and a toast explains when
                        // these are missing.
                        if (feedDetail.getReblast().getIs_delete() == -1) {
                            if (feedDetail.getUser().getUser_id() == MyApplication.getUserInfo().getUser_id()) {
                                confirmDelete();
                            } else {
                                FeedDetailActivity.startWithId(context, feedDetail.getBlast_id());
                            }
                        } else {
                            FlurryTypes.logEvent(context.getString(R.string.flurry_blast_share));
                            if (feedDetail.getBlast_id() > 0 && feedDetail.getReblast() != null&&feedDetail.getReblast().getPic_jpeg()!=null) {
                                //点击分享
                                showShare();
                            } else {
                                ToastUtils.showResourceToast(context, R.string.share_unupload_blast_error);
                            }
                        }
                    }
                });
                break;
            case R.id.mIbReplyAction:
                CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        if (viewType != 1) {
                            FlurryTypes.logEvent(context.getString(R.string.flurry_blast_detail));
                            //跳转到详情
                            context.startActivity(FeedDetailActivity.buildIntentById(context, feedDetail.getBlast_id()).putExtra("isReply", true));
                        }
                    }
                });
                break;
            case R.id.mSdvBlastAdapterAvatar:
                //进入用户页
                FlurryTypes.logEvent(context.getString(R.string.flurry_blast_my_blast));
                openUserFeed(feedDetail);
                break;
            case R.id.mTvBlastItemFollowAction:
                Logger.debug("anony", "点击follow");
                CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {

                        FlurryTypes.logEvent(context.getString(R.string.flurry_blast_follow));
                        // Disabled to block repeat taps. onFollowResult, the cancel button or the
                        // error handlers of followCallback enable it again.
                        followButtonView.setEnabled(false);
                        // Flags other than 1 and 3 are followed locally and the returned flag is
                        // applied at once. Flags 1 and 3 first ask for confirmation, using the
                        // her_start pronoun when the user's gender is 2 and his_start otherwise.
                        if (feedDetail.getFollow_flag() != 1 && feedDetail.getFollow_flag() != 3) {
                            int flag = FeedManager.followUserLocally(FeedManager.toFollowUser(feedDetail.getUser()), feedDetail.getFollow_flag(), context);
                            onFollowResult(flag);
                        } else {
                            String his = context.getString(R.string.his_start);
                            String pronoun = null;
                            if (feedDetail.getUser() != null && feedDetail.getUser().getGender() == 2) {
                                pronoun = context.getString(R.string.her_start);
                            } else {
                                pronoun = his;
                            }
                            String content = String.format(context.getString(R.string.blast_post_cancel_follow), feedDetail.getUser().getNick(), pronoun);
                            shareDialog = DialogUtil.createTwoButtonAlert(context, null, content, context.getString(R.string.dialog_cancel), context.getString(R.string.blast_post_cancel_follow_sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (shareDialog != null) {
                                        shareDialog.dismiss();
                                        shareDialog = null;
                                    }
                                    followButtonView.setEnabled(true);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (shareDialog != null) {
                                        shareDialog.dismiss();
                                        shareDialog = null;
                                    }
                                    // followUserInfo returns the new flag immediately and the UI
                                    // is updated from it. The request's outcome only reaches
                                    // followCallback.
                                    int follow_flag = FeedManager.followUserInfo(context, feedDetail.getUser(), feedDetail.getFollow_flag(), followCallback);
                                    onFollowResult(follow_flag);
                                }
                            });
                            shareDialog.show();
                        }
                    }
                });
                break;
            case R.id.mSdvReBlastAvatar:
                FlurryTypes.logEvent(context.getString(R.string.flurry_blast_my_blast));
                // Opens the reposted entry's author, not the outer author.
                openUserFeed(feedDetail.getReblast());
                break;
            case R.id.mSdvReBlastPic:
                Logger.debug("pic", "click pic");
                // With no picture link, a reposted entry that has a JPEG opens its ref_url as a
                // sport page when there is one. Otherwise the image viewer opens with the small
                // and full URLs and the thumbnail's screen position and measured size. A non-empty
                // link opens the intent built from it, if any.
                if (TextUtils.isEmpty(picLink)) {
                    if (feedDetail.getReblast() != null) {
                        if (feedDetail.getReblast() != null && feedDetail.getReblast().getPic_jpeg() != null) {
                            if (feedDetail.getReblast().getRef_url() != null && !"".equalsIgnoreCase(feedDetail.getReblast().getRef_url())) {
                                Logger.debug("pic", "toSport");
                                CommonUtil.openSportUrl(context, feedDetail.getReblast().getRef_url(), feedDetail.getSport_info());
                            } else {
                                int location[] = new int[2];
                                reblastPicView.getLocationOnScreen(location);
                                int imageViewX = location[0];
                                int imageViewY = location[1];
                                String[] imgUrls = new String[2];
                                imgUrls[0] = feedDetail.getReblast().getPic_jpeg_small();
                                imgUrls[1] = feedDetail.getReblast().getPic_jpeg();
                                int originX = reblastPicView.getMeasuredWidth();
                                int originY = reblastPicView.getMeasuredHeight();
                                ShowImageActivity.start(context, imgUrls, false, imageViewX, imageViewY, originX, originY);
                            }

                        }
                    }
                } else {
                    Intent intent = CommonUtil.buildIntentFromUrl(context, picLink, null, "");
                    if (intent != null) {
                        context.startActivity(intent);
                    }

                }
                break;
            case R.id.mTvReBlastAdapterContent:
            case R.id.mTvReBlastInfoAddress:
                if (viewType != 1) {
                    FlurryTypes.logEvent(context.getString(R.string.flurry_blast_detail));
                    FeedDetailActivity.startWithId(context, feedDetail.getBlast_id());
                }
                break;
            default:
                break;
        }
    }


    /**
     * setData overwrites this with the reposted entry's link on every bind, so setIsPicLabel must
     * run after bindData for its link to count.
     */
    public void setPic_Link(String pic_link) {
        this.picLink = pic_link;
    }

    /**
     * An empty link only hides the label and leaves the stored link unchanged.
     */
    public void setIsPicLabel(String picLink) {
        if (!TextUtils.isEmpty(picLink)) {
            setPic_Link(picLink);
            picLabelView.setVisibility(VISIBLE);
        } else {
            picLabelView.setVisibility(GONE);
        }
    }

    private String picLink;

    public void setIsShowImage(boolean isShowImage) {
        showImage = isShowImage;
    }

    /**
     * loadImage compares this tag with the requested URL to decide whether to show the placeholder
     * first.
     */
    public void setImageViewTag(String tag) {
        if (reblastPicView != null) {
            reblastPicView.setTag(tag);
        }
    }

    public String getImageViewTag() {
        if (reblastPicView != null && reblastPicView.getTag() != null) {
            return reblastPicView.getTag().toString();
        }
        return null;
    }

    /**
     * Stores the new flag in the feed, redraws the button for it and broadcasts the change with
     * the user id, so other screens can update their copies.
     */
    private void onFollowResult(int flag) {
        followButtonView.setEnabled(true);
        feedDetail.setFollow_flag(flag);
        int resourceId = FeedManager.getFollowButtonDrawable(feedDetail.getFollow_flag());
        followButtonView.setBackgroundResource(resourceId);
        CommonUtil.sendFollowBroadcast(context, feedDetail.getUser().getUser_id(), flag);
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
        updateFollowButton();
    }

    /**
     * The viewer's own posts always hide the button, whatever the upload state. Type 2 hides it
     * too, and type 0 hides it for flags 1 and 3 or friends. Every other case shows the flag's
     * drawable and wires the tap.
     */
    private void updateFollowButton() {
        if (currentUser != null && feedDetail != null && currentUser.getUser_id() == feedDetail.getUser().getUser_id()) {
            if (feedDetail.getIsUpload() == 2) {
                followButtonView.setVisibility(View.GONE);
            } else {
                followButtonView.setVisibility(View.GONE);
            }
        } else if (viewType == 2) {
            followButtonView.setVisibility(View.GONE);
        } else if (viewType == 0 &&
                (1 == feedDetail.getFollow_flag() || 3 == feedDetail.getFollow_flag() || isFriend)) {
            followButtonView.setVisibility(View.GONE);
        } else {
            int resourceId = FeedManager.getFollowButtonDrawable(feedDetail.getFollow_flag());
            Logger.debug("view", "resourceId =" + resourceId);
            followButtonView.setBackgroundResource(resourceId);
            followButtonView.setVisibility(VISIBLE);
            followButtonView.setOnClickListener(this);
        }
    }

    /**
     * Updates the model right away. For example, a praised entry with 5 praises becomes unpraised
     * with 4, and an unpraised one with 5 becomes praised with 6. The count never drops below
     * zero. The labels, broadcast and local store change only after the animation ends, through
     * animCallBack.
     */
    private OnClickListener getPraiseListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        FlurryTypes.logEvent(context.getString(R.string.flurry_blast_praise));
                        if (feedDetail != null && praiseButton != null) {
                            int preIsPraised = feedDetail.getIs_praised();// 之前是不是已经点赞
                            int preNum = feedDetail.getPraise_num();
                            // 动画播放完成再发送网络请求
                            Logger.info("praise", "点赞 onClick-==============praiseNum=" + preNum);
                            if (1 == preIsPraised) {
                                // 由点赞状态变为未点赞 取消点赞
                                Logger.info("praise", "取消点赞");
                                if (preNum > 0) {
                                    feedDetail.setPraise_num((preNum - 1));
                                }
                                feedDetail.setIs_praised(0);
                                animCallBack.setPraiseState(0);
                                AnimationUtil.playPraiseAnim(praiseButton, R.drawable.cb_praise_selector, animCallBack);
                            } else {
                                feedDetail.setPraise_num((preNum + 1));
                                feedDetail.setIs_praised(1);
                                animCallBack.setPraiseState(1);
                                AnimationUtil.playPraiseAnim(praiseButton, R.drawable.cb_praised_selector, animCallBack);
                            }

                        }
                    }
                });
            }
        };
    }

    /**
     * A single instance is shared by all taps. The state starts at -1 so that an animation end
     * before any tap sends nothing, and after a tap it keeps the last chosen state.
     */
    class ReBlastAnimCallBack implements AnimationUtil.PraiseAnimPlayCallBack {
        private int praiseState = -1;

        public void setPraiseState(int praiseState) {
            this.praiseState = praiseState;
        }

        @Override
        public void onAnimEnded() {
            if (praiseState != -1) {
                sendPraiseChange(praiseState);
            }

        }
    }

    ReBlastAnimCallBack animCallBack = new ReBlastAnimCallBack();

    /**
     * Refreshes the counts from the already-updated model, broadcasts the whole feed under the
     * "bean" extra, and then records the praise state in the local store.
     */
    private void sendPraiseChange(int praiseState) {
        updateTextInfoVisibility(feedDetail.getPraise_num(), feedDetail.getComment_num());
        setPraiseNum(feedDetail.getPraise_num());
        Intent intent = new Intent();
        intent.putExtra("bean", feedDetail);
        intent.setAction("net.blast.app.praise.change.action");
        context.sendBroadcast(intent);
        FeedManager.praiseFeedLocally(context, feedDetail.getBlast_id(), praiseState);

    }

    public void setCurrentPageUser(FollowUser currentPageUser) {
        this.currentPageUser = currentPageUser;
    }

    /**
     * Copies the entry's user into a FollowUser for the feed screen. In viewType 2 that screen
     * opens only when currentPageUser is set and has a different id, so a null currentPageUser
     * opens nothing.
     */
    public void openUserFeed(FeedDetail feedDetail) {
        if (feedDetail != null) {
            FollowUser followUser = new FollowUser();
            followUser.setUser_id(feedDetail.getUser().getUser_id());
            followUser.setFlag(FeedManager.isFollowedState(feedDetail.getFollow_flag()));
            followUser.setNick(feedDetail.getUser().getNick());
            followUser.setAvatar(feedDetail.getUser().getAvatar());
            followUser.setGender(feedDetail.getUser().getGender());
            followUser.setBack_ground(feedDetail.getUser().getBack_ground());
            if (viewType != 2) {
                MyFeedActivity.start(context, followUser);
            } else {
                if (currentPageUser != null) {
                    if (currentPageUser.getUser_id() != feedDetail.getUser().getUser_id()) {
                        MyFeedActivity.start(context, followUser);
                    }
                }
            }
        }
    }

    private Bitmap currentBitmap;
    /**
     * The last Glide target, kept so that setPic can clear it before starting a new load.
     */
    private Target picTarget;

    /**
     * "Yes" removes the local copy by local id first and then asks the server to delete by blast
     * id. The request's outcome goes to userCallback, and success also marks the feed -1 and
     * broadcasts the deletion. The context must be a BaseCompatActivity because of the casts.
     */
    private void confirmDelete() {
        Dialog dialog = DialogUtil.createTwoButtonAlert(context, null, context.getString(R.string.blast_delete_blast_content), context.getString(R.string.str_no), context.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cancel
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ok
                FeedManager.deleteLocalFeed(feedDetail.getId());
                FeedManager.deleteFeed(context, feedDetail.getBlast_id(), new ICallBack() {
                    @Override
                    public <T> void onSuccess(T data, String statusDesc) {
                        ((BaseCompatActivity) context).dismissProgressDialog();
                        //标记为删除
                        feedDetail.setIs_delete(-1);
                        Logger.debug("delete", "删除，写回调=" + String.valueOf(userCallback));
                        if (userCallback != null) {
                            userCallback.onSuccess(feedDetail, statusDesc);
                        }
                        CommonUtil.sendDeleteBlastBroadcast(context, feedDetail);
                    }

                    @Override
                    public void onError(VolleyError e) {
                        ((BaseCompatActivity) context).dismissProgressDialog();
                        if (userCallback != null) {
                            userCallback.onError(e);
                        }
                    }

                    @Override
                    public <T> void onDataError(T data, String statusDesc) {
                        ((BaseCompatActivity) context).dismissProgressDialog();
                        if (userCallback != null) {
                            userCallback.onDataError(data, statusDesc);
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Both the share action and the dialog get a FeedItemBean looked up by blast id. The share
     * outcome is shown only as a toast, and userCallback goes to the dialog.
     */
    private void showShare() {
        shareAction = ShareHelper.createShareAction((BaseCompatActivity) context, callbackManager, FeedItemBean.getFeedItemByFeedID(feedDetail.getBlast_id()), new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String statusDesc) {
                ToastUtils.showResourceToast(context, R.string.share_blast_success);
            }

            @Override
            public void onError(VolleyError e) {
                ToastUtils.showResourceToast(context, R.string.share_fail);
            }

            @Override
            public <T> void onDataError(T data, String statusDesc) {
                ToastUtils.showResourceToast(context, R.string.share_fail);
            }
        });
        Dialog shareDialog = DialogUtil.createFeedShareDialog(context, shareAction, FeedItemBean.getFeedItemByFeedID(feedDetail.getBlast_id()), userCallback);
        shareDialog.show();
    }

    private ICallBack userCallback;

    /**
     * Overrides the top spacer that bindData chose from viewType, so it must be called after
     * bindData.
     */
    public void setTopMargin(boolean needMargin) {
        if (needMargin) {
            findViewById(R.id.mVBlastInfoViewTop20HightDivider).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.mVBlastInfoViewTop20HightDivider).setVisibility(View.GONE);
        }
    }

    /**
     * Used for entries that are only stored locally. The mask gets a fixed color, the divider and
     * repost and delete actions, and every other tap target is disabled.
     */
    private void showLocalMask() {
        followButtonView.setVisibility(View.GONE);
        maskLayout.setVisibility(VISIBLE);
        maskRepostLayout.setVisibility(VISIBLE);
        maskDeleteLayout.setVisibility(VISIBLE);
        // 都暂时不可点击
        maskLayout.setBackgroundColor(context.getResources().getColor(R.color.cc26262e));
        findViewById(R.id.mVMaskDivider).setVisibility(View.VISIBLE);
        maskRepostLayout.setOnClickListener(getRepostAction());
        maskDeleteLayout.setOnClickListener(getDeleteLocationAction());
        disableClicks();
    }

    /**
     * 初始化上传的显示
     */
    private void showUploadingMask(int resourceID) {
        followButtonView.setVisibility(View.GONE);
        maskLayout.setVisibility(VISIBLE);
        // 都暂时不可点击
        maskLayout.setBackgroundColor(context.getResources().getColor(resourceID));
        maskRepostLayout.setVisibility(View.GONE);
        maskDeleteLayout.setVisibility(View.GONE);
        findViewById(R.id.mVMaskDivider).setVisibility(View.GONE);
        disableClicks();
    }

    /**
     * The share button only loses its listener, and the picture view is only disabled, because its
     * listener comes from showBitmap.
     */
    private void disableClicks() {
        //有蒙层的时候都不响应点击
        shareButton.setOnClickListener(null);
        avatarView.setOnClickListener(null);
        praiseButton.setOnClickListener(null);
        reblastAvatarView.setOnClickListener(null);
        topLayout.setOnClickListener(null);
        replyButton.setOnClickListener(null);
        reblastPicView.setEnabled(false);
        replyButton.setEnabled(false);
        contentView.setEnabled(false);
        contentView.setOnClickListener(null);
        textInfoLayout.setOnClickListener(null);
        textInfoLayout.setEnabled(false);
        praiseButton.setEnabled(false);
        bottomActionLayout.setOnClickListener(null);
        bottomActionLayout.setEnabled(false);


        Logger.debug("view", "unclick= ibShare=" + shareButton.isEnabled());
    }

    /**
     * Hides the mask and wires the listeners again. Share is wired only with a server id, reply
     * only when viewType is not 1, and praise is enabled only for non-anonymous viewers.
     */
    private void enableClicks() {
        Logger.debug("pic", "initViewWhenDataUploadSuccess");
        maskLayout.setVisibility(GONE);
        shareButton.setEnabled(true);
        reblastPicView.setEnabled(true);
        replyButton.setEnabled(true);
        contentView.setOnClickListener(this);
        contentView.setEnabled(true);
        praiseButton.setClickable(true);
        textInfoLayout.setEnabled(true);
        textInfoLayout.setOnClickListener(this);
        praiseButton.setOnClickListener(getPraiseListener());
        // 转发的原blast已被删除
        if (feedDetail.getReblast().getIs_delete() == -1 && !CommonUtil.isAnonymous() && MyApplication.getUserInfo() != null) {
            if (feedDetail.getUser().getUser_id() == MyApplication.getUserInfo().getUser_id()) {
                shareButton.setImageResource(R.drawable.btn_delete_selector_gray);
            } else {
                shareButton.setImageResource(R.drawable.btn_more_normal);
            }
        }
        Logger.debug("view", "load success= ibShare=" + shareButton.isEnabled());
        updateFollowButton();
        if (CommonUtil.isAnonymous()) {
            praiseButton.setEnabled(false);
        } else {
            praiseButton.setEnabled(true);
        }
        if (viewType != 1) {
            replyButton.setOnClickListener(this);
        }
        if (feedDetail.getBlast_id() > 0) {
            shareButton.setOnClickListener(this);
        }
        avatarView.setOnClickListener(this);
        reblastAvatarView.setOnClickListener(this);
        bottomActionLayout.setOnClickListener(this);
        bottomActionLayout.setEnabled(true);
        topLayout.setOnClickListener(this);
        Logger.debug("reblast", "is delete=" + feedDetail.getReblast().getIs_delete());
    }

    /**
     * Only 0, 20 and 60 change the mask, so for example 40 keeps the previous mask. Completion is
     * handled not here but by the repost success callback calling enableClicks.
     */
    public void showUploadProgress(int progress) {
        followButtonView.setVisibility(View.GONE);
        switch (progress) {
            case 0:
                // 本地blast,上传失败或者未上传
                showLocalMask();
                break;
            case 20:
                showUploadingMask(R.color.local_blast_mask_65);
                break;
            case 60:
                showUploadingMask(R.color.local_blast_mask_25);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the upload again with the reposted id taken from the database form and the local id.
     * Success stores the server blast id, sets isUpload to 1 and enables clicks. Failure restores
     * the local mask with isUpload 0, and progress updates drive the masks in between.
     */
    private OnClickListener getRepostAction() {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                ///重新驱动上传
                FeedDetailDB feedDetailtoUpload = FeedManager.toFeedDetailDb(feedDetail);
                Logger.debug("upload", "localId=" + feedDetail.getId());
                FeedManager.shareFeed(context, feedDetailtoUpload.getReblastId(), feedDetail.getId(), new ICallBack() {
                    @Override
                    public <T> void onSuccess(T data, String statusDesc) {
                        FeedDetail sharedFeed = (FeedDetail) data;
                        feedDetail.setBlast_id(sharedFeed.getBlast_id());
                        Logger.debug("blast", "blastId=" + feedDetail.getBlast_id());
                        feedDetail.setIsUpload(1);
                        enableClicks();
                    }

                    @Override
                    public void onError(VolleyError e) {
                        showLocalMask();
                        feedDetail.setIsUpload(0);
                    }

                    @Override
                    public <T> void onDataError(T data, String statusDesc) {
                        showLocalMask();
                        feedDetail.setIsUpload(0);
                    }
                }, new FeedManager.UploadProgressCallback() {
                    @Override
                    public void onProgress(final int progress) {
                        showUploadProgress(progress);
                    }
                });
            }
        };
    }

    /**
     * Deletes only the local copy, with no server request. It then marks the feed -1, reports
     * "success" to userCallback and broadcasts the deletion.
     */
    private OnClickListener getDeleteLocationAction() {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog dialog = DialogUtil.createTwoButtonAlert(context, null, context.getString(R.string.blast_delete_blast_content), context.getString(R.string.str_no), context.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ok
                        FeedManager.deleteLocalFeed(feedDetail.getId());
                        feedDetail.setIs_delete(-1);//标记为删除
                        if (userCallback != null) {
                            userCallback.onSuccess(feedDetail, "success");
                        }
                        CommonUtil.sendDeleteBlastBroadcast(context, feedDetail);
                    }
                });
                dialog.show();
            }
        };
    }

    public void setIsNeedPicAnim(boolean needPicAnim) {
        this.needPicAnim = needPicAnim;
    }

    /**
     * Hides or shows the whole bottom action bar, independently of the listeners that enableClicks
     * wires.
     */
    public void setBottomVisibility(int visibility) {
        bottomActionLayout.setVisibility(visibility);
    }
}
