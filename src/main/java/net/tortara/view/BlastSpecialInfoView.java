/*
 * Renders one feed post as a list row: it inflates a layout and fills it from a FeedDetail with
 * avatar, nickname, relative time, picture, praise and comment counts, hashtag text, address and
 * follow button. Callers use bind or bindWithProgress, which store the current user, pageFlag and
 * callbacks, call bindFeedDetail, and then pick a state from the post's blast id and upload
 * status. A post not yet on the server gets a mask and disableActions strips its click handlers; a
 * posted one goes through enableActions, which routes clicks to the single onClick switch. The
 * shared pageFlag changes text length, navigation, dividers and follow-button rules. Praise edits
 * the bound FeedDetail at once, and the count text, broadcast and local record follow when the
 * praise animation ends.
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
 * One instance serves as the click listener for most child views and as the hashtag click
 * listener, so onClick tells its sources apart only by view id.
 */
public class BlastSpecialInfoView extends LinearLayout implements View.OnClickListener, HashTagHelper.OnHashTagClickListener{
    /**
     * Used as the broadcast action in sendPraiseBroadcast; any receiver must register for exactly
     * this string to hear praise changes.
     */
    private static final String BROADCAST_ACTION_PRAISE_CHANGE = "net.blast.app.praise.change.action";

    /**
     * Set in init and used for resources, activity starts and broadcasts; share casts it to
     * BaseCompatActivity, so sharing needs the view to be created with such an activity.
     */
    private Context context;
    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private TextView specialView;//特辑tv
    private EmojiconTextView titleView;
    private LinearLayout textInfoLayout;
    private TextView likesView;
    private TextView commentView;
    private ImageView picView;
    private ImageView picLabelView;
    private ImageButton praiseButton;
    private ImageButton shareButton;
    private ImageButton replyButton;
    private TextView followButton;
    /**
     * The item currently shown. bindWithProgress reads it right after binding, so that path needs
     * a non-null FeedDetail, and most click handlers read it without a null check.
     */
    private FeedDetail feedDetail;
    /**
     * Read by several methods: 1 shows the full text, hides nothing extra and skips detail
     * navigation and reply; 2 hides the follow button, skips the elite icon and disables the
     * avatar click; 0, 1 and 3 hide the follow button for followed users or friends.
     */
    private int pageFlag = 0;
    private View bottomDivider;
    private DialogUtil.ShareAction shareAction;
    /**
     * Given to the share dialog, and called with onSuccess(feedDetail, "success") after a local
     * post is deleted.
     */
    private ICallBack callBack;
    /**
     * Only used to build the picture's transition name.
     */
    private int position;
    private Bitmap picBitmap;
    /**
     * When non-empty, a picture tap opens this link instead of the image viewer; bindFeedDetail
     * overwrites it on every bind.
     */
    private String picLink;
    /**
     * When false, bindFeedDetail shows the placeholder picture instead of loading one; it must be
     * set before binding to take effect.
     */
    private boolean showImage=true;
    private CallbackManager callbackManager;
    private Drawable eliteIcon;
    private HashTagHelper hashTagHelper;
    private RelativeLayout topLayout;
    private LinearLayout infoLayout;
    /**
     * A friend is treated like a followed user, so the follow button is hidden for page flags 0, 1
     * and 3.
     */
    private boolean isFriend = false;
    private LinearLayout maskLayout;
    private LinearLayout repostMaskLayout;
    private LinearLayout deleteMaskLayout;
    private ImageView followSuccessView;
    private UserInfo currentUser;
    /**
     * Set to the screen width in init; resizePicture scales pictures to it and parseImageSize
     * falls back to a square of this size.
     */
    private int imageViewWidth = 0;   //图片最大宽度
    private Dialog cancelFollowDialog;
    /**
     * Upper bound for the picture height computed by resizePicture.
     */
    private int imgMaxHeight = 0;
    private Bitmap bitmap;
    private RoundProgressBar progressBar;
    private boolean hasData = false;
    private TextView addressView;
    private boolean needPicAnim = false;

    /**
     * These are fields, not locals, so when parseImageSize leaves them untouched (an http URL with
     * no '?', fewer than two '*' parts, or a part that isn't a number) resizePicture reuses the
     * size from the previous picture.
     */
    private int imgDefaultHeight = 0;   //图片高：默认高度
    private int imgDefaultWidth = 0; //图片宽：默认
    private RelativeLayout bottomActionLayer;
    /**
     * Only the failure paths re-enable the follow button; on the confirm path updateFollowFlag has
     * already re-enabled it.
     */
    private ICallBack followCallBack;


    public void setPic_Link(String pic_link){
        this.picLink = pic_link;
    }

    public BlastSpecialInfoView(Context context) {
        super(context);
        init(context);
    }

    public BlastSpecialInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BlastSpecialInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Screen width and maximum height are computed before inflating; inflating with this view as
     * root attaches the layout's children, which initViews then looks up, so the order must stay.
     */
    private void init(Context context) {
        this.context = context;
        imageViewWidth = CommonUtil.getScreenWidth(context);
        imgMaxHeight = (int)context.getResources().getDimension(R.dimen.balst_list_pic_max_height);
        LayoutInflater.from(this.context).inflate(R.layout.view_blast_special_item, this);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        maskLayout = (LinearLayout) findViewById(R.id.mLlMask);

        // setElevation exists only from API 21, hence the check; the mask gets elevation 2 and the
        // info layout gets 1 below, so the mask is drawn above it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            maskLayout.setElevation(2);
        }

        Logger.info("mask", "mLMask=" + maskLayout);
        repostMaskLayout = (LinearLayout) findViewById(R.id.mLlMaskRepost);
        deleteMaskLayout = (LinearLayout) findViewById(R.id.mLlMaskDelete);
        topLayout = (RelativeLayout) findViewById(R.id.mRlBlastViewTop);
        infoLayout = (LinearLayout) findViewById(R.id.mLlBlastInfoView);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            infoLayout.setElevation(1);
        }

        bottomDivider = findViewById(R.id.mVBlastInfoViewBottomDivider);
        avatarView = (ImageView) findViewById(R.id.mSdvBlastAdapterAvatar);
        nameView = (TextView) findViewById(R.id.mTvBlastAdapterName);
        timeView = (TextView) findViewById(R.id.mTvBlastAdapterTime);
        titleView = (EmojiconTextView) findViewById(R.id.mTvBlastAdapterTitle);
        textInfoLayout = (LinearLayout) findViewById(R.id.mLlTextInfo);
        likesView = (TextView) findViewById(R.id.mTvBlastAdapterLikesAction);
        commentView = (TextView) findViewById(R.id.mTvBlastAdapterCommentAction);
        picView = (ImageView) findViewById(R.id.mSdvBlastAdapterPic);
        picLabelView = (ImageView) findViewById(R.id.mSdvBlastPicLabel);
        praiseButton = (ImageButton) findViewById(R.id.mBiPraiseAction);
        shareButton = (ImageButton) findViewById(R.id.mBiShareAction);
        shareButton.setImageResource(R.drawable.btn_blast_operation_selector);
        replyButton = (ImageButton) findViewById(R.id.mIbReplyAction);
        followButton = (TextView) findViewById(R.id.mTvBlastItemFollowAction);
        followSuccessView = (ImageView) findViewById(R.id.mIvFollowSuccess);
        addressView = (TextView) findViewById(R.id.mTvBlastInfoAddress);
        bottomActionLayer = (RelativeLayout) findViewById(R.id.mLlBotoomActionLayer);

        // Created once and reused for every unfollow request made from this row.
        followCallBack = new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String response) {
            }

            @Override
            public void onError(VolleyError error) {
                followButton.setEnabled(true);
            }

            @Override
            public <T> void onDataError(T data, String response) {
                followButton.setEnabled(true);
            }
        };
        specialView = (TextView) findViewById(R.id.mFeedSpecialTv);
        progressBar =  (RoundProgressBar) findViewById(R.id.roundProgressBar2);
        // The helper is created with this view as its click listener; the text view itself is
        // attached later, in setContent, only when the post has tags.
        setupHashTag(titleView);
    }


    private void setupHashTag(TextView textView) {
        // Takes two colors, a pixel size from dimens and the listener that receives hashtag taps
        // through onHashTagClicked.
        hashTagHelper = HashTagHelper.Creator.create(
                getResources().getColor(R.color.fa8a25),
                getResources().getColor(R.color.c584135),
                getResources().getDimensionPixelSize(R.dimen.common_3),
                this
        );
    }

    /**
     * Bottom divider visibility; bindWithProgress also sets this divider, so calling this after
     * bind decides the final state.
     */
    public void setDividerVisibility(int visibility) {
        bottomDivider.setVisibility(visibility);
    }

    public void setViewBackgroud(int viewBackgroud) {
        infoLayout.setBackgroundResource(viewBackgroud);
    }

    /**
     * With a non-null item every part of the row is filled; with null every part is reset, so a
     * reused row shows nothing of its previous item.
     */
    public void bindFeedDetail(final FeedDetail feedDetail, String markTag) {
        // Assigned first because setAvatar reads this field to get the gender.
        this.feedDetail = feedDetail;
        if (this.feedDetail != null) {
            Logger.info("share", "blastId=" + feedDetail.getBlast_id());
            if (feedDetail.getUser() != null) {

                // setName runs before setEliteStyle because setEliteStyle reads the name back from
                // nameView to shorten it.
                setAvatar(feedDetail.getUser().getAvatar());
                setName(feedDetail.getUser().getNick());
                setEliteStyle(feedDetail.getUser(), nameView);
            }
            // A time of zero or less yields empty text, see setTime.
            setTime(feedDetail.getCreate_time());

            if(showImage){
                //设置pic
                setPic(this.feedDetail != null ? this.feedDetail.getPic_jpeg_small() : null);
            }else {
                setPic(null);
            }

            // Counts decide the row's visibility before the two texts are filled.
            updateTextInfoVisibility(feedDetail.getPraise_num(), feedDetail.getComment_num());
            setPraiseNum(feedDetail.getPraise_num());
            setCommentNum(feedDetail.getComment_num());

            // The mark tag is handed over before setContent attaches the text view, so the helper
            // has it when the text is set.
            hashTagHelper.setMarkTag(markTag);
            setContent(feedDetail.getContent(), feedDetail.getTags());

            setIsPraised(feedDetail.getIs_praised());

            // Null and empty addresses both hide the address view; a shown address also opens the
            // detail screen through onClick.
            if (feedDetail.getAddress() != null && feedDetail.getAddress().length() > 0) {
                addressView.setVisibility(View.VISIBLE);
                addressView.setText(feedDetail.getAddress());
                addressView.setOnClickListener(this);
            } else {
                addressView.setVisibility(View.GONE);
            }

            // Replaces any link from the previous item, including one set by setIsPicLabel before
            // this call.
            setPic_Link(feedDetail.getPic_link());

            // Runs last, after every child view is filled, so overrides see the finished row.
            onFeedDetailBound(feedDetail);
        } else {
            // Each setter is given its empty value: setTime(-1) gives empty text, setAvatar(null)
            // loads with gender 1 because the field is now null, and setIsPraised(0) shows the
            // normal praise icon.
            hasData = false;
            setAvatar(null);
            setName(null);
            setTime(-1);
            setPic(null);
            updateTextInfoVisibility(0, 0);
            setPraiseNum(0);
            setCommentNum(0);
            setContent((String) null, null);
            setIsPraised(0);
            addressView.setVisibility(View.GONE);
        }
    }

    /**
     * Top runners get an icon to the right of the name and a 19 character limit, except on
     * pageFlag 2; everyone else gets no icon and a 30 character limit. The text color is white in
     * both branches.
     */
    private void setEliteStyle(BlastUserInfo feedDetailUser, TextView mName) {
        if (feedDetailUser != null) {
            if(feedDetailUser.is_top_runner()&&pageFlag!=2){ //精灵跑者
                eliteIcon = getResources().getDrawable(R.drawable.icon_elite);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first; without bounds the icon would not appear.
                eliteIcon.setBounds(0, 0, eliteIcon.getMinimumWidth(), eliteIcon.getMinimumHeight());
                mName.setCompoundDrawables(null, null, eliteIcon, null);
                mName.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.common_4));
                mName.setTextColor(getResources().getColor(R.color.white));
                // The name is read from nameView, not from mName; the two are the same view in the
                // only call shown.
                String nickName = nameView.getText().toString();
                if (!TextUtils.isEmpty(nickName)) {
                    // A name of more than 19 characters becomes its first 18 characters plus
                    // "…", which is 19 characters and fits the filter below.
                    if (nickName.length() > 19) {
                        String newName = nickName.substring(0, 18) + "…";
                        nameView.setText(newName);
                    }
                }
                // The filter stays on nameView and limits later setText calls until setName or
                // the normal branch puts back a limit of 30.
                setLengthFilter(19, nameView);

            }else{ //普通跑者
                // Removes an icon left by a previous top-runner item on this reused view.
                mName.setTextColor(getResources().getColor(R.color.white));
                mName.setCompoundDrawables(null, null, null, null);
                setLengthFilter(30, nameView);

            }
        }
    }

    /**
     * Replaces every filter on the view with one LengthFilter; TextView applies filters to text
     * given to setText, so later names are cut to count characters.
     */
    private void setLengthFilter(int count,TextView mNameView) {
        InputFilter[] filters = {new InputFilter.LengthFilter(count)};
        mNameView.setFilters(filters);
    }

    /**
     * Empty hook for subclasses, called at the end of a non-null bind.
     */
    protected void onFeedDetailBound(FeedDetail feedDetail) {

    }

    /**
     * Same as bindWithProgress with no progress view.
     */
    public void bind(FeedDetail feedDetail, final UserInfo currentUser, final int pageFlag, ICallBack callBack,
                     CallbackManager callbackManager, String markTag) {
        bindWithProgress(feedDetail, currentUser, pageFlag, callBack, null, callbackManager, markTag);
    }

    /**
     * Fields are stored before bindFeedDetail because setEliteStyle and setContent read pageFlag,
     * and enableActions reads currentUser through updateFollowState.
     */
    public void bindWithProgress(FeedDetail feedDetail, final UserInfo currentUser, final int pageFlag, ICallBack callBack,
                                 PostBlastProgressView progressView, CallbackManager callbackManager, String markTag) {
        this.currentUser = currentUser;
        this.pageFlag = pageFlag;
        this.callbackManager = callbackManager;
        this.callBack = callBack;
        bindFeedDetail(feedDetail, markTag);
        // Whatever the page flag, the top divider ends up visible and the bottom divider hidden,
        // except that pageFlag 1 shows the bottom divider.
        if (pageFlag == 2) {
            findViewById(R.id.mVBlastInfoViewTop20HightDivider).setVisibility(View.VISIBLE);
            findViewById(R.id.mVBlastInfoViewBottomDivider).setVisibility(View.GONE);
        } else {
            findViewById(R.id.mVBlastInfoViewTop20HightDivider).setVisibility(View.VISIBLE);
            findViewById(R.id.mVBlastInfoViewBottomDivider).setVisibility(View.GONE);
        }
        if (pageFlag == 1) {
            findViewById(R.id.mVBlastInfoViewBottomDivider).setVisibility(View.VISIBLE);
        }

        Logger.info("blast", "blastId=" + this.feedDetail.getBlast_id() + " isUPload=" + this.feedDetail.getIsUpload());
        // A blast id of zero or less means the post has no server id. Upload state 0 shows the
        // mask with repost and delete; state 2 shows upload progress, or the 65 mask when progress
        // is zero. A post with a server id gets every action enabled, which also hides the mask.
        if (feedDetail.getBlast_id() <= 0) {
            if (feedDetail.getIsUpload() == 0) {
                showUnuploadedMask();
            } else if (feedDetail.getIsUpload() == 2) {
                if (feedDetail.progress > 0) {
                    // Only progress values 20 and 60 change the mask in showUploadProgress; other
                    // positive values, such as 40, only make the follow button invisible.
                    showUploadProgress(feedDetail.progress);
                } else {
                    Logger.info("blastview", "init uploading");
                    showUploadingMask(R.color.local_blast_mask_65);
                }
            }
        } else {
            enableActions();
        }

    }


    /***
     * 设置头像
     *
     * @param avatarUrl
     */
    public void setAvatar(String avatarUrl) {
        // An avatar string may hold several URLs separated by spaces and only the first is loaded;
        // "a.jpg b.jpg" gives "a.jpg". Null or empty input loads with a null URL.
        Logger.info("avatar", "url==" + avatarUrl);
        String firstUrl = null;
        if (avatarUrl != null && !TextUtils.isEmpty(avatarUrl)) {
            String[] urlGroup = avatarUrl.split(" ", -1);
            if (urlGroup != null && urlGroup.length > 0) {
                firstUrl = urlGroup[0];
            }
        }
        Logger.info("dddd", "mSdvAva=" + avatarView + " url=" + firstUrl);

        // With a bound item the user's gender is passed, so that item's user must be non-null
        // here; with no item gender 1 is used.
        if (feedDetail!=null){
            CommonUtil.loadAvatarImage(feedDetail.getUser().getGender(), avatarView, firstUrl, context);
        }else {
            CommonUtil.loadAvatarImage(1, avatarView, firstUrl, context);
        }
    }

    /**
     * A non-null name resets the limit to 30, which undoes a 19 limit left by a top runner, and
     * turns each CR and LF into a space, so "a\r\nb" becomes "a  b". Null clears the text and
     * keeps the current filter.
     */
    public void setName(String name) {
        if (name != null) {
            Logger.info("name","name len="+name.length());
            setLengthFilter(30, nameView);
            nameView.setText(name.replace("\r"," ").replace("\n"," "));
        } else {
            nameView.setText("");
        }
    }

    /**
     * Positive times become relative text through CommonUtil; zero or negative, as used by the
     * null bind, clears the field.
     */
    public void setTime(long timePosted) {
        if (timePosted > 0) {
            timeView.setText(CommonUtil.formatRelativeTimeAgoOrJustNow(context, timePosted));
        } else {
            timeView.setText("");
        }
    }


    /**
     * Position 3 gives the transition name "profile3"; the name is only set on API 21 and later,
     * where transition names exist.
     */
    public void setPosition(int position) {
        this.position = position;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            picView.setTransitionName("profile" + position);
        }
    }

    /**
     * A non-empty label id becomes picLink, so a picture tap opens it; bindFeedDetail overwrites
     * picLink, so this must be called after binding for the label link to stay. An empty id hides
     * the label icon but leaves picLink as it is.
     */
    public void setIsPicLabel(String labelId) {
        if (!TextUtils.isEmpty(labelId)) {
            this.setPic_Link(labelId);
            picLabelView.setVisibility(View.VISIBLE);
        } else {
            picLabelView.setVisibility(View.GONE);
        }
    }

    /**
     * The old bitmap, tag and image are cleared first so a reused row never shows the previous
     * picture while the new one loads.
     */
    public void setPic(String picUrl) {
        picBitmap = null;
        // The load callback applies a drawable only when picView's tag equals its URL, so clearing
        // the tag here keeps a pending load for an earlier picture from landing on this one.
        setImageViewTag(null);
        picView.setImageResource(R.drawable.hot_default_pic);
        // The click listener for the picture is only attached in the load callback, so the empty
        // branch removes it and an empty picture cannot be tapped.
        if (picUrl != null && picUrl.length() > 0) {
            String fileUrl = CommonUtil.toImageUri(picUrl);
            loadPicture(fileUrl, picView);
        } else {
            // With no URL the view gets the fixed minimum height, creating layout params when the
            // view has none yet.
            ViewGroup.LayoutParams layoutParams = picView.getLayoutParams();
            int defaultImgPicHeight = (int) context.getResources().getDimension(R.dimen.blast_list_pic_min_height);
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultImgPicHeight);
            } else {
                layoutParams.height = defaultImgPicHeight;
            }
            picView.setLayoutParams(layoutParams);
            picView.setScaleType(ImageView.ScaleType.FIT_XY);
            picView.setImageResource(R.drawable.hot_default_pic);
            picView.setOnClickListener(null);
        }
    }

    /**
     * 加载图片
     *
     * @param url       图片url
     * @param imageView 放置图片的View
     */
    private void loadPicture(final String url, final ImageView imageView) {
        // The view is sized from dimensions in the URL before loading, so the row has its final
        // height while the picture downloads. The progress bar starts from the value
        // ProgressHandler holds for this URL and is tagged with the URL.
        parseImageSize(url);
        resizePicture(imgDefaultWidth, imgDefaultHeight, imageView);
        int progress = ProgressHandler.getProgress(url);
        progressBar.setProgress(progress, false);
        progressBar.setVisibility(VISIBLE);
        progressBar.setTag(url);
        // The target asks for a square of the screen width, while the loader call below passes
        // SIZE_ORIGINAL for both sides.
        SimpleTarget target = new SimpleTarget(imageViewWidth, imageViewWidth) {
            @Override
            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                onDrawableReady((GlideDrawable) resource, glideAnimation);
            }

            // Portrait pictures are center-cropped and all others stretched to fit; a 600x900
            // picture gets CENTER_CROP and 900x600 gets FIT_XY. Taps on the picture are only
            // enabled once a picture is actually shown.
            public void onDrawableReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (resource != null) {
                    int imgHeight = resource.getIntrinsicHeight();
                    int imgWidth = resource.getIntrinsicWidth();
                    // Progress is recorded as complete before the tag check, so the URL counts as
                    // done even when this row has moved on to another picture.
                    ProgressHandler.putProgress(url, 100);
                    // A mismatched tag means the view now belongs to another picture, so the
                    // result is dropped.
                    if (!TextUtils.equals((String) imageView.getTag(), url)) {
                        return;
                    }
                    progressBar.setVisibility(INVISIBLE);
                    if (imgWidth < imgHeight) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    imageView.setImageDrawable(resource);
                    imageView.setOnClickListener(BlastSpecialInfoView.this);
                }
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                // On start and on failure the placeholder or error drawable is stretched to fill
                // the box already sized by resizePicture.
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
        };
        GlideLoaderUtil.loadImageWithProgress(url, imageView, context, com.bumptech.glide.request.target.Target.SIZE_ORIGINAL, com.bumptech.glide.request.target.Target.SIZE_ORIGINAL, progressBar, target);
    }


    /**
     * Fits the picture to the screen width and caps the height. With a screen width of 1080: a
     * 540x1200 picture is narrower than the screen and portrait, ratio 2.0, height 2400, then cut
     * to imgMaxHeight; a 1600x900 picture is landscape, ratio 0.675, height 607; a square picture,
     * or a portrait one at least as wide as the screen, gets WRAP_CONTENT.
     */
    private void resizePicture(int imgWidth, int imgHeight, ImageView imageView) {
        Logger.info("图片SPECIAL", "高：" + imgHeight + " 宽：" + imgWidth + ",ImageViewWidth: " + imageViewWidth);
        // With a width of 0 and a positive height this branch runs; the float ratio becomes
        // infinite, the cast gives Integer.MAX_VALUE and the cap brings it to imgMaxHeight. With
        // both sides 0 the last branch runs.
        if (imgWidth < imageViewWidth && imgWidth < imgHeight) { //长图
            float ratio = imageViewWidth * 1.0f / imgWidth;
            int height = (int) (imgHeight * ratio);
            if (height > imgMaxHeight) {
                height = imgMaxHeight;
            }

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams != null) {
                // Existing params are changed in place; setLayoutParams is still called below so
                // the view lays out again.
                layoutParams.height = height;
            } else {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            }
            Logger.info("图片SPECIAL 1111", "高height：" + height + ",mImgMaxHeight=" + imgMaxHeight + ">>>>>ratio:" + ratio);
            imageView.setLayoutParams(layoutParams);

        } else if (imgWidth > imgHeight) {//短图
            float ratio = imageViewWidth * 1.0f / imgWidth;
            int height = (int) (imgHeight * ratio);
            if (height > imgMaxHeight) {
                height = imgMaxHeight;
            }
            Logger.info("图片SPECIAL 22", "高_imgWidth：" + imgWidth + ",_imgHeight:" + imgHeight + ",height:" + height + ">>>>>ratio:" + ratio + ",mImgMaxHeight=" + imgMaxHeight);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = height;
            } else {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            }
            imageView.setLayoutParams(layoutParams);
        } else {    //其他
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            imageView.setLayoutParams(layoutParams);
        }
    }


    /**
     * Reads "width*height" from the query part of an http URL; a URL ending in "?640*480" sets 640
     * and 480. Non-http or empty input falls back to a square of the screen width, and an http URL
     * without '?' changes nothing.
     */
    public void parseImageSize(String picUrl) {
        Logger.debug("BlastSpecialInfoView", "First url:" + picUrl);
        if (!TextUtils.isEmpty(picUrl)) {
            if (!picUrl.startsWith("http")) {
                imgDefaultWidth = imageViewWidth;
                imgDefaultHeight = imageViewWidth;
                Logger.debug("BlastSpecialInfoView", "2 mImgDefaultHeight:" + imgDefaultHeight + ",>>>>mImgDefaultWidth:" + imgDefaultWidth);
            } else if (picUrl.contains("?")) {
                int lastIndex = picUrl.length();
                int firstIndex = picUrl.indexOf("?");
                String url = picUrl.substring(firstIndex + 1, lastIndex);
                Logger.debug("BlastSpecialInfoView", "3 url:" + url);
                if (url.contains("*")) {
                    // The star is escaped because split takes a regular expression. Extra parts
                    // are ignored, so "640*480*2" still gives 640 and 480.
                    String[] params = url.split("\\*");
                    if (params != null && params.length>= 2) {
                        String width = params[0];
                        String height = params[1];
                        Logger.debug("BlastSpecialInfoView", "4 width:" + width + ",height:" + height);
                        // Width is stored before height is parsed, so "640*abc" keeps 640 as width
                        // with the height left from the previous picture.
                        try {
                            imgDefaultWidth = Integer.parseInt(width);
                            imgDefaultHeight = Integer.parseInt(height);
                            Logger.debug("BlastSpecialInfoView", "4 width:" + width + ",height:" + height);
                        } catch (NumberFormatException e) {

                        }
                    }
                } else {
                    imgDefaultWidth = imageViewWidth;
                    imgDefaultHeight = imageViewWidth;
                }
            }
        } else {
            imgDefaultWidth = imageViewWidth;
            imgDefaultHeight = imageViewWidth;
        }

    }


    /**
     * Only 1 means praised; any other value shows the unpraised icon.
     */
    public void setIsPraised(int isPraised) {
        if (isPraised == 1) {
            praiseButton.setImageResource(R.drawable.cb_praised_selector);
        } else {
            praiseButton.setImageResource(R.drawable.cb_praise_selector);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the count row's space, so the row height stays the same
     * when counts go from zero to one.
     */
    private void updateTextInfoVisibility(int likesCount, int commentsCount) {
        if (likesCount == 0 && commentsCount == 0) {
            textInfoLayout.setVisibility(View.INVISIBLE);
        } else {
            textInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 10000 or more shows "9999+" with the plural string; exactly 1 uses the singular string; 2 to
     * 9999 use the plural string with CommonUtil.formatCount; zero or less shows "0" with the
     * singular string.
     */
    public void setPraiseNum(int praiseNum) {
        if (praiseNum > 0) {
            if (praiseNum >= 10000) {
                likesView.setText(String.format(context.getString(R.string.blast_detail_like_num_desc), "9999+"));
            } else {
                if (praiseNum <= 1) {
                    likesView.setText(String.format(context.getString(R.string.blast_detail_like_num_desc_single), CommonUtil.formatCount(praiseNum)));
                } else {
                    likesView.setText(String.format(context.getString(R.string.blast_detail_like_num_desc), CommonUtil.formatCount(praiseNum)));
                }
            }
        } else {
            likesView.setText(String.format(context.getString(R.string.blast_detail_like_num_desc_single), "0"));
        }
    }

    /**
     * Same rules as setPraiseNum, applied to the comment string resources.
     */
    public void setCommentNum(int commentNum) {
        if (commentNum > 0) {
            if (commentNum >= 10000) {
                commentView.setText(String.format(context.getString(R.string.blast_detail_comment_num_desc), "9999+"));
            } else {
                if (commentNum <= 1) {
                    commentView.setText(String.format(context.getString(R.string.blast_detail_comment_num_desc_single), CommonUtil.formatCount(commentNum)));
                } else {
                    commentView.setText(String.format(context.getString(R.string.blast_detail_comment_num_desc), CommonUtil.formatCount(commentNum)));
                }
            }
        } else {
            commentView.setText(String.format(context.getString(R.string.blast_detail_comment_num_desc_single), "0"));
        }
    }

    /**
     * Only posts with tags keep titleView attached to the hashtag helper. pageFlag 1 shows the
     * whole text; other pages stop at 10 lines with an ellipsis at the end. Null or empty content
     * hides the text view.
     */
    public void setContent(String content, List<String> tags) {
        if (tags != null && tags.size() > 0) {
            hashTagHelper.setTextView(null);
            hashTagHelper.setTextView(titleView);
        } else {
            hashTagHelper.setTextView(null);
            hashTagHelper.setTextView(null);
        }
        Logger.info("detail",  "文字内容："+content);
        if (pageFlag == 1) {

            titleView.setMaxLines(Integer.MAX_VALUE);
            titleView.setEllipsize(null);
        } else {
            titleView.setMaxLines(10);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }
        if(content!=null && content.length()>0){
            titleView.setVisibility(VISIBLE);
            titleView.setText(content);
        }else {
            titleView.setVisibility(GONE);
            titleView.setText("");
        }

    }

    /**
     * enableActions replaces the reply listener on pages other than 1 and disableActions clears
     * it, so a listener set here survives only if set after binding or on pageFlag 1.
     */
    public void setReplyAction(OnClickListener onReplyActionListener) {
        replyButton.setOnClickListener(onReplyActionListener);
    }

    /**
     * Dispatches on view id. Share, reply and follow run only after CommonUtil.showLoginInfoDialog
     * calls back; the detail group, the avatar and the picture act at once.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mLlBotoomActionLayer://整个UI点击进入详情
            case R.id.mLlTextInfo://计数区域
            case R.id.mRlBlastViewTop:
            case R.id.mLlBlastInfoView://整个区域UI点击进入详情
            case R.id.mTvBlastInfoAddress:
            case R.id.mFeedSpecialTv:
                Logger.info("detail","点击进入详情");
                // Detail navigation is skipped on pageFlag 1.
                if (pageFlag != 1) {
                    FlurryTypes.logEvent(context.getString(R.string.flurry_blast_detail));
                    FeedDetailActivity.startWithId(context, feedDetail.getBlast_id());
                }
                break;
            case R.id.mBiShareAction:
                CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        FlurryTypes.logEvent(context.getString(R.string.flurry_blast_share));
                        // Sharing needs a server id and a full-size picture; anything else shows
                        // the unuploaded-share toast.
                        if (feedDetail.getBlast_id() > 0 && feedDetail.getPic_jpeg() != null) {
                            share();
                        } else {
                            ToastUtils.showResourceToast(context, R.string.share_unupload_blast_error);
                        }
                    }
                });

                break;
            case R.id.mIbReplyAction:
                CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        if (pageFlag != 1) {
                            FlurryTypes.logEvent(context.getString(R.string.flurry_blast_reply));
                            Logger.info("post", "uploading status=******" + feedDetail.getIsUpload());
                            // Opens the detail screen with the extra "isReply" set to true.
                            context.startActivity(FeedDetailActivity.buildIntentById(context, feedDetail.getBlast_id()).putExtra("isReply", true));
                        }

                    }
                });
                break;
            case R.id.mSdvBlastAdapterAvatar://头像
                // On pageFlag 2 avatar taps do nothing. Otherwise a FollowUser copied from the
                // post's user, with the follow flag turned into a followed state, is handed to
                // MyFeedActivity as "follow_user".
                if (pageFlag != 2) {
                    FlurryTypes.logEvent(context.getString(R.string.flurry_blast_my_blast));
                    Intent intent = new Intent(context, MyFeedActivity.class);
                    FollowUser data = new FollowUser();
                    data.setUser_id(feedDetail.getUser().getUser_id());
                    data.setBack_ground(feedDetail.getUser().getBack_ground());
                    data.setFlag(FeedManager.isFollowedState(feedDetail.getFollow_flag()));
                    data.setNick(feedDetail.getUser().getNick());
                    data.setAvatar(feedDetail.getUser().getAvatar());
                    data.setGender(feedDetail.getUser().getGender());
                    Logger.info("user", "nick=" + data.getNick() + " gender=" + data.getGender() +
                            " flag=" + data.getFlag() + " avatar=" + data.getAvatar());
                    intent.putExtra("follow_user", data);
                    context.startActivity(intent);
                }
                break;
            case R.id.mTvBlastItemFollowAction://关注UI按钮
                CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        Logger.info("关注", "关注的flag :" + feedDetail.getFollow_flag());
                        // Disabled before any work to block repeated taps; every path below
                        // enables it again: the dialog's cancel button, a back-cancel,
                        // updateFollowFlag, or an error in followCallBack.
                        followButton.setEnabled(false);
                        // Flags 1 and 3 are treated as already followed, so tapping asks to
                        // confirm an unfollow; any other flag follows at once.
                        if ((feedDetail.getFollow_flag() == 1) || (feedDetail.getFollow_flag() == 3)) {
                            Logger.info("关注", "取消关注 :");
                            String gender = context.getString(R.string.his_start);
                            // Gender 2 picks the "her" string; every other value, or a missing
                            // user, keeps "his".
                            if (feedDetail.getUser() != null && feedDetail.getUser().getGender() == 2) {
                                gender = context.getString(R.string.her_start);
                            }
                            String content = String.format(context.getString(R.string.blast_post_cancel_follow), feedDetail.getUser() != null ? feedDetail.getUser().getNick() : "", gender);
                            // Kept in a field so both button handlers can dismiss it and drop the
                            // reference.
                            cancelFollowDialog = DialogUtil.createTwoButtonAlert(context, null, content, context.getString(R.string.dialog_cancel), context.getString(R.string.blast_post_cancel_follow_sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (cancelFollowDialog != null) {
                                        cancelFollowDialog.dismiss();
                                        cancelFollowDialog = null;
                                    }
                                    followButton.setEnabled(true);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (cancelFollowDialog != null) {
                                        cancelFollowDialog.dismiss();
                                        cancelFollowDialog = null;
                                    }
                                    // 处理取消关注
                                    int flag = FeedManager.followUserInfo(context, feedDetail.getUser(), feedDetail.getFollow_flag(), followCallBack);
                                    updateFollowFlag(flag);
                                }
                            });
                            cancelFollowDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    followButton.setEnabled(true);
                                }
                            });
                            cancelFollowDialog.show();
                        } else {
                            // Follow state is changed locally and the returned flag is applied
                            // right away.
                            int flag = FeedManager.followUserLocally(FeedManager.toFollowUser(feedDetail.getUser()), feedDetail.getFollow_flag(), context);
                            updateFollowFlag(flag);
                        }
                    }
                });
                break;
            case R.id.mSdvBlastAdapterPic://点击图片进入图片详情界面
                // With no link the picture opens either the post's reference URL or the image
                // viewer, and only when a full-size picture exists; with a link it opens the
                // intent built from it, if one could be built.
                if(TextUtils.isEmpty(picLink)){//没有link
                    // The picture's screen position and measured size are given to the viewer as
                    // its starting bounds.
                    int[] location = new int[2];
                    picView.getLocationOnScreen(location);
                    if (feedDetail != null && feedDetail.getPic_jpeg() != null) {
                        Logger.info("图片","点击图片"+feedDetail.getRef_url());
                        if(feedDetail.getRef_url()!=null&& !"".equalsIgnoreCase(feedDetail.getRef_url())){
                            CommonUtil.openSportUrl(context,feedDetail.getRef_url(),feedDetail.getSport_info());
                        }else {
                            Logger.info("图片","放大图片");
                            String[] urls ;
                            // Posts whose pictures are http URLs open both the small and the full
                            // picture; the rest open only the small one.
                            if (feedDetail.getPics().startsWith("http")){
                                urls = new String[]{feedDetail.getPic_jpeg_small(), feedDetail.getPic_jpeg()};
                            } else {
                                Logger.info("图片","到运动历史界面");
                                urls = new String[]{feedDetail.getPic_jpeg_small()};
                            }
                            // 大图
                            ShowImageActivity.start(context, urls, false, location[0], location[1], picView.getMeasuredWidth(), picView.getMeasuredHeight());
                        }
                    }
                }else {// 跳转外链
                    Intent goIntent = CommonUtil.buildIntentFromUrl(context, picLink, null, "");
                    if(goIntent!=null){
                        context.startActivity(goIntent);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setIsShowImage(boolean isShowImage) {
        this.showImage = isShowImage;
    }

    private void setImageViewTag(String pic_jpeg) {
        if (picView != null) {
            picView.setTag(pic_jpeg);
        }
    }

    private String getImageViewTag() {
        return picView != null && picView.getTag() != null ? picView.getTag().toString() : null;
    }

    /**
     * Stores the new flag on the bound item, redraws the button for it and broadcasts the user id
     * with the flag; the button stays visible even when the new flag would hide it in
     * updateFollowState.
     */
    private void updateFollowFlag(int newFollowFlag) {
        followButton.setEnabled(true);
        feedDetail.setFollow_flag(newFollowFlag);
        Logger.info("关注","flag="+newFollowFlag+" mPageFlag="+pageFlag);
        int resId = FeedManager.getFollowButtonDrawable(feedDetail.getFollow_flag());
        followButton.setBackgroundResource(resId);
        CommonUtil.sendFollowBroadcast(context, feedDetail.getUser().getUser_id(), newFollowFlag);
    }

    /**
     * Re-runs the follow-button rules at once, so it needs a bound item unless the row belongs to
     * the current user.
     */
    public void setIsFriend(boolean friend){
        this.isFriend = friend;
        updateFollowState();
    }

    /**
     * Checks run in order: own post, pageFlag 2, then followed or friend on pages 0, 1 and 3 all
     * hide the button. Otherwise the button is shown with its flag's drawable and click listener;
     * on pageFlag 0 with flag 0 and no friendship it is shown. Only this branch attaches the
     * button's listener.
     */
    private void updateFollowState() {

        if (currentUser != null&&feedDetail != null
                && feedDetail.getUser() != null
                && currentUser.getUser_id() == feedDetail.getUser().getUser_id()) { // 自己的关注按钮
            followButton.setVisibility(GONE);
        } else if (pageFlag == 2) {
            followButton.setVisibility(GONE);
            Logger.info("reply","mPageFlag =2");
        } else if ((pageFlag == 0
                || pageFlag == 1
                || pageFlag == 3)
                && (feedDetail.getFollow_flag() == 1 || feedDetail.getFollow_flag() == 3 || isFriend)) { // 已经关注了，不再显示关注按钮
            followButton.setVisibility(GONE);
            Logger.info("reply","mPageFlag =0或follow flag=1,3");
        } else {
            int resId = FeedManager.getFollowButtonDrawable(feedDetail.getFollow_flag());
            Logger.info("view","resourceId ="+resId);
            followButton.setBackgroundResource(resId);
            followButton.setVisibility(VISIBLE);
            followButton.setOnClickListener(this);
        }
    }

    /**
     * Each tapped hashtag opens its own feed screen.
     */
    @Override
    public void onHashTagClicked(String hashTag) {
        HashTagFeedActivity.startActivity(context, hashTag);
    }

    /**
     * Does nothing before the helper exists; initViews always creates it, so after construction it
     * always forwards.
     */
    public void setTopListener(HashTagHelper.OnHashTopClickListener hashTopClickListener) {
        if (hashTagHelper != null) {
            hashTagHelper.setHashTopClickListener(hashTopClickListener);
        }
    }

    /**
     * Flips the praise state on the bound item at once; the count text only changes when the
     * animation ends. From praised with 5 praises: the count becomes 4, the state 0 and the
     * animation ends on the normal icon. The count never goes below 0.
     */
    private OnClickListener getPraiseListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("feed","点赞事件");
                CommonUtil.showLoginInfoDialog(context, new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        FlurryTypes.logEvent(context.getString(R.string.flurry_blast_praise));
                        if (feedDetail != null && praiseButton != null) {
                            int praised = feedDetail.getIs_praised();
                            int praiseNum = feedDetail.getPraise_num();
                            Logger.debug("praise", "点赞 onClick-==============" + "praiseNum=" + praiseNum);
                            if (1 == praised) {
                                Logger.debug("praise", "取消点赞");
                                if (praiseNum > 0)
                                    feedDetail.setPraise_num(--praiseNum);
                                feedDetail.setIs_praised(0);
                                // The shared callback gets the new state before the animation
                                // starts, so onAnimEnded reports that state.
                                animCallBack.setPraiseType(0);
                                AnimationUtil.playPraiseAnimation(praiseButton, R.drawable.cb_praise_selector, animCallBack);
                            } else {
                                feedDetail.setPraise_num(++praiseNum);
                                feedDetail.setIs_praised(1);
                                animCallBack.setPraiseType(1);
                                AnimationUtil.playPraiseAnimation(praiseButton, R.drawable.cb_praised_selector, animCallBack);

                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Refreshes the count text, sends the whole item as "bean" with the praise action, then
     * records the praise value locally under the post's blast id.
     */
    private void sendPraiseBroadcast(int praised) {
        updateTextInfoVisibility(feedDetail.getPraise_num(), feedDetail.getComment_num());
        setPraiseNum(feedDetail.getPraise_num());
        Intent intent = new Intent();
        intent.putExtra("bean", feedDetail);
        intent.setAction(BROADCAST_ACTION_PRAISE_CHANGE);
        context.sendBroadcast(intent);
        FeedManager.praiseFeedLocally(context, feedDetail.getBlast_id(), praised);
    }

    private OnClickListener getLayoutPraiseClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
    }

    /**
     * The FeedItemBean is looked up by blast id once for the share action and again for the
     * dialog; outcomes are shown as toasts, and the dialog also gets callBack.
     */
    private void share() {
        shareAction = ShareHelper.createShareAction((BaseCompatActivity) context, callbackManager, FeedItemBean.getFeedItemByFeedID(feedDetail.getBlast_id()), new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String response) {
                ToastUtils.showResourceToast(context, R.string.share_blast_success);
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showResourceToast(context, R.string.share_fail);
            }

            @Override
            public <T> void onDataError(T data, String response) {
                ToastUtils.showResourceToast(context, R.string.share_fail);
            }
        });
        DialogUtil.createFeedShareDialog(context, shareAction, FeedItemBean.getFeedItemByFeedID(feedDetail.getBlast_id()), callBack).show();
    }


    /**
     * bindWithProgress always shows this divider, so hiding it needs a call after binding.
     */
    public void setTopMargin(boolean isShow) {
        if (isShow) {
            findViewById(R.id.mVBlastInfoViewTop20HightDivider).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.mVBlastInfoViewTop20HightDivider).setVisibility(GONE);
        }
    }

    /**
     * Full mask for a post that failed or never started uploading: dark background, divider, and
     * the repost and delete buttons wired to their actions.
     */
    private void showUnuploadedMask() {
        followButton.setVisibility(View.GONE);
        maskLayout.setVisibility(View.VISIBLE);
        repostMaskLayout.setVisibility(View.VISIBLE);
        deleteMaskLayout.setVisibility(View.VISIBLE);
        maskLayout.setBackgroundColor(context.getResources().getColor(R.color.cc26262e));
        findViewById(R.id.mVMaskDivider).setVisibility(View.VISIBLE);
        repostMaskLayout.setOnClickListener(getRepostAction());
        deleteMaskLayout.setOnClickListener(getDeleteLocationAction());
        disableActions();
    }

    /**
     * Lighter mask while uploading, with no repost or delete button; the color comes from the
     * given resource.
     */
    private void showUploadingMask(int maskColorId) {
        followButton.setVisibility(View.GONE);
        maskLayout.setVisibility(View.VISIBLE);
        maskLayout.setBackgroundColor(context.getResources().getColor(maskColorId));
        repostMaskLayout.setVisibility(View.GONE);
        deleteMaskLayout.setVisibility(View.GONE);
        findViewById(R.id.mVMaskDivider).setVisibility(View.GONE);
        disableActions();
    }

    /**
     * Removes listeners and disables the action views; the follow button is hidden by the mask
     * methods rather than here. picView keeps its listener but is disabled, and a disabled view
     * does not fire clicks.
     */
    private void disableActions() {
        shareButton.setOnClickListener(null);
        avatarView.setOnClickListener(null);
        praiseButton.setOnClickListener(null);
        textInfoLayout.setOnClickListener(null);
        topLayout.setOnClickListener(null);
        replyButton.setOnClickListener(null);
        replyButton.setEnabled(false);
        shareButton.setEnabled(false);
        picView.setEnabled(false);
        praiseButton.setEnabled(false);
        titleView.setOnLongClickListener(null);
        titleView.setLongClickable(false);
        textInfoLayout.setEnabled(false);
        bottomActionLayer.setOnClickListener(null);
        bottomActionLayer.setEnabled(false);
        specialView.setOnClickListener(null);
        specialView.setEnabled(false);
        infoLayout.setOnClickListener(null);
        infoLayout.setEnabled(false);
        addressView.setOnClickListener(null);

    }

    /**
     * Only 0, 20 and 60 pick a mask: 0 the unuploaded mask, 20 the mask color named _65, 60 the
     * one named _25. Any other value only makes the follow button invisible.
     */
    public void showUploadProgress(int progress) {
        followButton.setVisibility(View.INVISIBLE);
        switch (progress) {
            case 0:
                showUnuploadedMask();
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
     * Undoes disableActions and hides the mask; the follow button is decided by updateFollowState,
     * and the reply listener is only attached off pageFlag 1. The title stays not long-clickable
     * in both states.
     */
    private void enableActions() {
        Logger.info("blastview", "initViewWhenDataUploadSuccess");
        maskLayout.setVisibility(View.GONE);
        titleView.setOnLongClickListener(null);
        titleView.setLongClickable(false);
        textInfoLayout.setEnabled(true);
        textInfoLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        shareButton.setEnabled(true);
        replyButton.setEnabled(true);
        praiseButton.setEnabled(true);
        bottomActionLayer.setOnClickListener(this);
        bottomActionLayer.setEnabled(true);
        updateFollowState();

        picView.setEnabled(true);
        praiseButton.setOnClickListener(getPraiseListener());
        topLayout.setOnClickListener(this);
        if (pageFlag != 1) {
            replyButton.setOnClickListener(this);
        }
        specialView.setOnClickListener(this);
        specialView.setEnabled(true);
        infoLayout.setOnClickListener(this);
        infoLayout.setEnabled(true);
        addressView.setOnClickListener(this);
    }

    /**
     * Uploads the pictures, then posts the stored copy of the item, showing each progress step on
     * the mask. Success writes the new server id into the same FeedDetail and enables actions; any
     * failure shows the unuploaded mask again with upload state 0.
     */
    private OnClickListener getRepostAction() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                final FeedDetailDB detailDB = FeedManager.toFeedDetailDb(feedDetail);
                FeedManager.uploadPicsThenPost(context, detailDB, new ICallBack() {
                    @Override
                    public <T> void onSuccess(T data, String response) {
                        FeedDetail repostFeed = (FeedDetail) data;
                        feedDetail.setBlast_id(repostFeed.getBlast_id());
                        Logger.info("blast", "blastId=" + feedDetail.getBlast_id());
                        feedDetail.setIsUpload(1);
                        enableActions();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        showUnuploadedMask();
                        feedDetail.setIsUpload(0);
                    }

                    @Override
                    public <T> void onDataError(T data, String response) {
                        showUnuploadedMask();
                        feedDetail.setIsUpload(0);
                    }
                }, new FeedManager.UploadProgressCallback() {
                    @Override
                    public void onProgress(int progress) {
                        showUploadProgress(progress);
                    }
                });
            }
        };
    }

    /**
     * Asks for confirmation; the first button has an empty handler. Confirming deletes the local
     * row by its local id, marks the item with is_delete -1, tells callBack, and broadcasts the
     * deletion.
     */
    private OnClickListener getDeleteLocationAction() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.createTwoButtonAlert(context, null, context.getString(R.string.blast_delete_blast_content),
                        context.getString(R.string.str_no),
                        context.getString(R.string.str_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FeedManager.deleteLocalFeed(feedDetail.getId());
                                feedDetail.setIs_delete(-1);
                                if (callBack != null) {
                                    callBack.onSuccess(feedDetail, "success");
                                }
                                /**
                                 * 删除本地的blast
                                 */
                                CommonUtil.sendDeleteBlastBroadcast(context, feedDetail);
                            }
                        }
                ).show();

            }
        };
    }

    public void setIsNeedPicAnim(boolean needAnim) {
        this.needPicAnim = needAnim;
    }

    public void setBottomVisibility(int bottomVisibility) {
        bottomActionLayer.setVisibility(bottomVisibility);
    }

    /**
     * One callback is shared by every praise tap on this row, so its type always reflects the
     * latest tap.
     */
    ReBlastAnimCallBack animCallBack = new ReBlastAnimCallBack();

    /**
     * praiseType stays -1 until the first tap, so an animation ending before any tap sends
     * nothing; after that each animation end resends the last type.
     */
    class ReBlastAnimCallBack implements AnimationUtil.PraiseAnimPlayCallBack {
        private int praiseType = -1;

        public void setPraiseType(int praiseType) {
            this.praiseType = praiseType;
        }

        @Override
        public void onAnimEnded() {
            if (praiseType != -1) {
                sendPraiseBroadcast(praiseType);
            }
        }
    }

}
