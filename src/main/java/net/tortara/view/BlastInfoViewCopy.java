/*
 * Renders one feed post as a LinearLayout: author avatar and name, relative time, text, address,
 * image, praise and comment counts, and a follow button. Callers bind a post through bindFeed or
 * bindFeedWithView, which store the viewer, page flag and callbacks, fill the widgets via setData,
 * and then pick a state from the blast id and upload status: a failed mask with repost and delete
 * actions, an uploading mask, or the normal uploaded state with click listeners wired. One onClick
 * dispatches by view id to the detail, share, reply, profile, follow or image actions. Some of
 * these are suppressed when pageFlag is 1 or 2. Praise toggles update the model at once and
 * refresh the counts only when the praise animation ends.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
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
 * Blast 信息View
 */
public class BlastInfoViewCopy extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private TextView addressView;
    private LinearLayout maskLayout;
    private LinearLayout repostMaskLayout;
    private LinearLayout deleteMaskLayout;
    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private EmojiconTextView titleView;
    private ImageView picView;
    private ImageView picLabelView;
    private TextView likesView;
    private TextView commentView;
    private ImageButton praiseButton;
    private ImageButton shareButton;
    private ImageButton replyButton;
    private TextView followButton;
    private ImageView followSuccessView;
    private LinearLayout infoView;
    private LinearLayout textInfoLayout;
    private View bottomDivider;
    private RelativeLayout topLayout;
    private RelativeLayout actionLayer;
    private FeedDetail feedDetail;
    private Bitmap placeholderBitmap;
    private Bitmap picBitmap;//blast内容位图
    /**
     * URL most recently requested by loadPic; setPic clears it, and a Glide result whose URL no
     * longer matches it is dropped, so a late load cannot overwrite a newer image.
     */
    private String pendingPicUrl;
    private UserInfo currentUser;
    /**
     * Set by setPosition, which also uses it to build the picture's transition name.
     */
    private int position;
    /**
     * Selects page-specific behaviour: 1 suppresses opening the detail screen and replying, 2
     * shows the top divider, hides the follow button and blocks opening the profile, and 0 hides
     * the follow button for followed users or friends.
     */
    private int pageFlag = 0;
    private boolean showImage = true;//是否显示图片（仅显示BLAST信息，不显示图片）
    /**
     * Read by updateFollowButton only when pageFlag is 0, where true hides the follow button.
     */
    private boolean isFriend = false;
    /**
     * Held so the unfollow confirmation's button handlers can dismiss it and clear the reference.
     */
    private Dialog followDialog;
    /**
     * When non-empty, a tap on the picture opens this link instead of the image viewer. setData
     * overwrites it with the feed's pic link, so a link set through setIsPicLabel survives only if
     * that call comes after setData.
     */
    public void setPic_Link(String pic_Link) {
        this.picLink = pic_Link;
    }
    private String picLink;

    /**
     * Each of the three constructors hands off to init, so the layout is inflated and every child
     * view looked up however the view is created.
     */
    public BlastInfoViewCopy(Context context) {
        super(context);
        init(context);
    }

    public BlastInfoViewCopy(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BlastInfoViewCopy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Content width for images: screen width minus the item margin on both sides. It is the Glide
     * target width and the reference for scaling narrow images.
     */
    private int imageWidth = 0;
    /**
     * Upper bound on the picture height when a narrow image is scaled up to imageWidth.
     */
    private int imageMaxHeight;

    /**
     * Dimensions are computed before inflating, and inflation must come before initViews because
     * every findViewById there targets the inflated children. Example: a 1080px screen with a 24px
     * margin gives imageWidth 1080 - 48 = 1032.
     */
    private void init(Context context) {
        mContext = context;

        int margin = (int) context.getResources().getDimension(R.dimen.balst_list_item_margin);
        imageWidth = CommonUtil.getScreenWidth(context) - margin * 2;
        imageMaxHeight = (int) context.getResources().getDimension(R.dimen.balst_list_pic_max_height);

        // Inflates with this view as root and attaches the children directly to it.
        LayoutInflater.from(mContext).inflate(R.layout.view_blast_item_copy, this);

        initViews();
    }


    /**
     * Caches every child widget and builds the follow callback. It has to run before any setter,
     * since all of them dereference these fields.
     */
    private void initViews() {
        maskLayout = (LinearLayout) findViewById(R.id.mLlMask);
        // Elevation exists only from API 21. The mask gets 2, one above the info view's 1 set
        // below.
        if (Build.VERSION.SDK_INT >= 21) {
            maskLayout.setElevation(2f);
        }
        Logger.debug("mask", "mLMask=" + maskLayout);
        repostMaskLayout = (LinearLayout) findViewById(R.id.mLlMaskRepost);
        deleteMaskLayout = (LinearLayout) findViewById(R.id.mLlMaskDelete);
        topLayout = (RelativeLayout) findViewById(R.id.mRlBlastViewTop);
        infoView = (LinearLayout) findViewById(R.id.mLlBlastInfoView);
        if (Build.VERSION.SDK_INT >= 21) {
            infoView.setElevation(1f);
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
        actionLayer = (RelativeLayout) findViewById(R.id.mLlBotoomActionLayer);
        // Re-enables the follow button after a failed or rejected request. Success leaves the
        // button alone because updateFollowFlag, which runs right after the request is issued, has
        // already re-enabled it.
        followCallback = new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String remark) {

            }

            @Override
            public void onError(VolleyError error) {
                followButton.setEnabled(true);
            }

            @Override
            public <T> void onDataError(T data, String errorInfo) {
                followButton.setEnabled(true);
            }
        };
    }

    /**
     * Assigned in initViews, so it is non-null once construction finishes.
     */
    private ICallBack followCallback;

    /**
     * 设置底部分割线是否可见
     *
     * @param visibility
     */
    public void setBottomDividerVisibility(int visibility) {
        // bindFeedWithView sets this divider to GONE on every path, so a call made before binding
        // is overwritten; call it afterwards for it to take effect.
        bottomDivider.setVisibility(visibility);
    }

    /**
     * 设置底部背景
     *
     * @param resoures
     */
    public void setViewBackgroud(int resoures) {
        infoView.setBackgroundResource(resoures);
    }

    /**
     * Fills every widget from the feed and stores it as the bound feed. A null feed blanks all
     * fields, shows the placeholder picture and hides the address, but it leaves feedDetail null,
     * which later code such as the follow and click handlers dereferences.
     */
    public void setData(FeedDetail feedModel) {
        this.feedDetail = feedModel;
        if (feedModel != null) {
            Logger.debug("share", "blastId=" + feedModel.getBlast_id());
            // With no user on the feed, the avatar and name keep whatever the view showed before.
            if (feedModel.getUser() != null) {
                setAvatar(feedModel.getUser().getAvatar());
                setName(feedModel.getUser().getNick());
            }
            setTime(feedModel.getCreate_time());
            // With showImage false the placeholder is shown at minimum height instead of loading
            // the small JPEG.
            if (showImage) {
                setPic(feedDetail != null ? feedDetail.getPic_jpeg_small() : null);
            } else {
                setPic(null);
            }

            // Visibility of the counts block is decided from the same praise and comment numbers
            // that the two setters below turn into text.
            updateTextInfoVisibility(feedModel.getPraise_num(), feedModel.getComment_num());
            setPraiseNum(feedModel.getPraise_num());
            setCommentNum(feedModel.getComment_num());
            setTitle(feedModel.getContent());
            setIsPraised(feedModel.getIs_praised());


            // The address is shown only when non-empty. Its click opens the detail screen through
            // onClick.
            if (feedModel.getAddress() != null && feedModel.getAddress().length() > 0) {
                addressView.setVisibility(VISIBLE);
                addressView.setText(feedModel.getAddress());
                addressView.setOnClickListener(this);
            } else {
                addressView.setVisibility(GONE);
            }
            setPic_Link(feedModel.getPic_link());
        } else {
            dataShown = false;
            setAvatar(null);
            setName(null);
            // -1 is not positive, so setTime leaves the time text empty.
            setTime(-1);
            setPic(null);
            updateTextInfoVisibility(0, 0);
            setPraiseNum(0);
            setCommentNum(0);
            setTitle(null);
            setIsPraised(0);
            addressView.setVisibility(GONE);
        }
    }

    /**
     * One shared animation callback: the praise listener stores the new praise value in it before
     * each animation, and it reads that value back when the animation ends.
     */
    ReBlastAnimCallBack animCallBack = new ReBlastAnimCallBack();
    private CallbackManager callbackManager;
    private DialogUtil.ShareAction shareAction;
    private ICallBack resultCallback;

    /**
     * Same as bindFeedWithView with no progress view.
     */
    public void bindFeed(FeedDetail feedDetail, UserInfo user, int pageFlag, ICallBack callback, CallbackManager callbackManager) {
        bindFeedWithView(feedDetail, user, pageFlag, callback, null, callbackManager);
    }

    /**
     * Binding order matters: the viewer, page flag and callbacks are stored first, then setData
     * stores the feed and fills the widgets, and the mask or uploaded state chosen last may clear
     * or replace listeners that setData added.
     */
    public void bindFeedWithView(FeedDetail feedModel, UserInfo user, int pageFlag, ICallBack callback, PostBlastProgressView progressView, CallbackManager callbackManager) {
        currentUser = user;
        this.pageFlag = pageFlag;
        this.callbackManager = callbackManager;
        this.resultCallback = callback;
        setData(feedModel);
        // On every path the bottom divider ends up GONE; only pageFlag 2 shows the 20-high top
        // divider.
        if (pageFlag == 2) {
            findViewById(R.id.mVBlastInfoViewTop20HightDivider).setVisibility(View.VISIBLE);
            findViewById(R.id.mVBlastInfoViewBottomDivider).setVisibility(View.GONE);

        } else {
            findViewById(R.id.mVBlastInfoViewTop20HightDivider).setVisibility(View.GONE);
            findViewById(R.id.mVBlastInfoViewBottomDivider).setVisibility(View.GONE);
        }
        if (pageFlag == 1) {
            findViewById(R.id.mVBlastInfoViewBottomDivider).setVisibility(View.GONE);
        }
        // From here feedDetail is dereferenced directly, so this method needs a non-null feed.
        Logger.debug("blast", "blastId=" + feedDetail.getBlast_id() + " isUPload=" + feedDetail.getIsUpload());
        // A blast id of zero or less means the post has no server id yet. Upload status 0 shows
        // the failed mask and 2 the uploading state. Any other status leaves masks and listeners
        // as the previous binding left them.
        if (feedDetail.getBlast_id() <= 0) {
            if (feedDetail.getIsUpload() == 0) {//上传失败
                showFailedMask();
            } else {
                if (feedDetail.getIsUpload() == 2) {//正在上传

                    // A positive progress goes through setUploadProgress, which changes the mask
                    // only for 20 and 60. For example, progress 40 just makes the follow button
                    // invisible.
                    if (feedDetail.progress > 0) {
                        setUploadProgress(feedDetail.progress);
                    } else {
                        Logger.debug("blastview", "init uploading");
                        showUploadingMask(R.color.local_blast_mask_65);
                    }

                }
            }
        } else {
            // Posts with a server id get the normal interactive state, including the follow button
            // decision.
            showUploadSuccessViews();
        }
    }

    /**
     * 设置头像
     *
     * @param avatar
     */
    public void setAvatar(String avatar) {
        Logger.debug("avatar", "url==" + avatar);
        String url = null;
        // An empty or null avatar leaves url null, which is still passed to the loader below.
        if (avatar != null && !TextUtils.isEmpty(avatar)) {
            // Only the first part before a space is used as the URL, so "a.jpg b.jpg" gives
            // "a.jpg". The -1 limit keeps empty parts, so avatarParts[0] always exists.
            String[] avatarParts = avatar.split(" ", -1);
            if (avatarParts != null && avatarParts.length > 0) {
                url = avatarParts[0];
            }
        }
        Logger.debug("dddd", "mSdvAva=" + avatarView + " url=" + url);

        // With a bound feed, the gender comes from its user, so that user must be non-null. With
        // no feed, gender 1 is passed.
        if (feedDetail != null) {
            CommonUtil.loadAvatarImage(feedDetail.getUser().getGender(), avatarView, url, mContext);
        } else {
            CommonUtil.loadAvatarImage(1, avatarView, url, mContext);
        }
    }

    /**
     * 设置用户名
     *
     * @param name
     */
    public void setName(String name) {
        // Carriage returns and line feeds become spaces so the name stays on one line. Example:
        // "Ann\nLee" is shown as "Ann Lee". A null name clears the text.
        if (name != null) {

            Logger.debug("name", "name len=" + name.length());
            nameView.setText(name.replace("\r", " ").replace("\n", " "));
        } else {
            nameView.setText("");
        }
    }

    /**
     * 设置发布时间
     *
     * @param timeInterval
     */
    public void setTime(long timeInterval) {
        // Zero or negative timestamps show no text; positive ones are formatted relative to now by
        // CommonUtil.
        if (timeInterval > 0) {
            timeView.setText(CommonUtil.formatRelativeTimeAgo(mContext, timeInterval));
        } else {
            timeView.setText("");
        }
    }

    /**
     * 设置位置
     *
     * @param position
     */
    public void setPosition(int position) {
        // From Lollipop the picture gets a transition name unique per list position, for example
        // "profile3" for position 3, so a shared-element transition can find it.
        this.position = position;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            picView.setTransitionName("profile" + position);
        }
    }

    /**
     * 是否有图片标签
     *
     * @param imgLink
     */
    public void setIsPicLabel(String imgLink) {
        // A non-empty link is stored as picLink and shows the label. An empty one hides the label
        // but keeps any earlier picLink.
        if (!TextUtils.isEmpty(imgLink)) {
            setPic_Link(imgLink);
            picLabelView.setVisibility(VISIBLE);
        } else {
            picLabelView.setVisibility(GONE);
        }
    }

    /**
     * 设置BLAST主图
     *
     * @param blastPic
     */
    public void setPic(String blastPic) {
        // Clearing pendingPicUrl first means any load still running for the previous URL fails the
        // match in showBitmap and is discarded.
        picBitmap = null;
        pendingPicUrl = null;
        // An empty string is treated like null and gets the placeholder.
        if (blastPic != null && blastPic.length() > 0) {
            loadPic(CommonUtil.toImageUri(blastPic), picView);
        } else {
            // Placeholder path: the picture is sized to the minimum height, the default image is
            // shown centred and unscaled, and its click listener is removed so tapping the
            // placeholder does nothing.
            ViewGroup.LayoutParams params = picView.getLayoutParams();
            int height = (int) mContext.getResources().getDimension(R.dimen.blast_list_pic_min_height);
            // Layout params are null until the view has been given any, so MATCH_PARENT width is
            // supplied here.
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            } else {
                params.height = height;
            }
            picView.setLayoutParams(params);
            picView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            picView.setImageResource(R.drawable.default_list_pic);
            picView.setOnClickListener(null);
        }
    }

    /**
     * 异步加载BLAST图片，并按图片比例调整高度
     *
     * @param url
     * @param view
     */
    private void loadPic(final String url, final ImageView view) {
        // The tag holds the URL of the bitmap last shown. If it differs, the old image is replaced
        // by the placeholder at once, so a reused view does not show the previous post's picture
        // while loading. setImageViewTag writes the same tag.
        if (!TextUtils.equals(url, (String) view.getTag())) {
            view.setImageResource(R.drawable.default_list_pic);
        }
        pendingPicUrl = url;

        Glide.with(mContext).load(url).asBitmap()
                .placeholder(R.drawable.default_list_pic)
                .error(R.drawable.default_list_pic)
                .into(new SimpleTarget(imageWidth, (int) (imageWidth * 0.75)) {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        showBitmap((Bitmap) resource, glideAnimation);
                    }

                    public void showBitmap(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Only a bitmap for the URL still pending is applied; results for replaced
                        // URLs are ignored.
                        if (bitmap != null && TextUtils.equals(url, pendingPicUrl)) {
                            view.setTag(url);
                            int height = bitmap.getHeight();
                            int width = bitmap.getWidth();
                            Logger.debug("图片", "高：" + height + " 宽：" + width + ",ImageViewWidth: " + imageWidth + ",url=" + url);

                            // A narrow portrait image (narrower than imageWidth and taller than
                            // wide) is scaled by imageWidth / width and capped. Example: 300x600
                            // with imageWidth 1032 gives 600 * 3.44 = 2064, then cut to
                            // imageMaxHeight if that is smaller.
                            if (width < imageWidth && width < height) {//窄图，按宽度放大，高度不超过imageMaxHeight

                                int maximumHeight = (int) (height * (imageWidth * 1.0f / width));
                                if (maximumHeight > imageMaxHeight) {
                                    maximumHeight = imageMaxHeight;
                                }
                                ViewGroup.LayoutParams params = view.getLayoutParams();
                                if (params != null) {
                                    params.height = maximumHeight;
                                } else {
                                    params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, maximumHeight);
                                }
                                Logger.debug("图片", "高height：" + maximumHeight + ",mImgMaxHeight=" + imageMaxHeight);
                                view.setLayoutParams(params);
                            } else {
                                // Other images keep wrap-content height, so the view follows the
                                // bitmap's size.
                                ViewGroup.LayoutParams params = view.getLayoutParams();
                                if (params != null) {
                                    params.height = LayoutParams.WRAP_CONTENT;
                                } else {
                                    params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                                }
                                view.setLayoutParams(params);
                            }
                            // Portrait images are centre-cropped. Landscape and square ones use
                            // FIT_XY, which stretches the bitmap to the view's bounds without
                            // keeping its aspect ratio.
                            if (width < height) {//窄图居中裁剪
                                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            } else {
                                view.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                            view.setImageBitmap(bitmap);
                            // The picture becomes clickable only once a real bitmap is shown.
                            view.setOnClickListener(BlastInfoViewCopy.this);
                        }
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        // During loading the placeholder is shown centred and not scaled up.
                        if (view instanceof ImageView) {
                            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // The error drawable is shown centred like the placeholder.
                        if (view instanceof ImageView) {
                            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                        }
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
    }

    /**
     * 设置是否已点赞
     *
     * @param praised 为1时显示为已赞，否则显示为普通赞
     */
    public void setIsPraised(int praised) {
        // Only the exact value 1 counts as praised; 0 and any other value show the normal state.
        if (praised == 1) {
            praiseButton.setImageResource(R.drawable.cb_praised_selector);
        } else {
            praiseButton.setImageResource(R.drawable.cb_praise_selector);
        }
    }

    /**
     * 根据互动数据来设置文字块的可见度
     *
     * @param praiseNum
     * @param commentNum
     */
    private void updateTextInfoVisibility(int praiseNum, int commentNum) {
        // INVISIBLE rather than GONE keeps the block's space, so the layout does not shift when
        // counts go from zero to non-zero.
        if (praiseNum == 0 && commentNum == 0) {
            textInfoLayout.setVisibility(INVISIBLE);
        } else {
            textInfoLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置点赞数
     *
     * @param praiseNum
     */
    public void setPraiseNum(int praiseNum) {
        // Zero or negative shows the singular string with "0". Exactly 1 uses the singular form. 2
        // to 9999 use the plural form with the formatted number. 10000 or more shows "9999+".
        // Example: 12000 praises read as the plural text with "9999+".
        if (praiseNum > 0) {
            if (praiseNum >= 10000) {
                likesView.setText(String.format(mContext.getString(R.string.blast_detail_like_num_desc), "9999+"));
            } else if (praiseNum <= 1) {
                likesView.setText(String.format(mContext.getString(R.string.blast_detail_like_num_desc_single), CommonUtil.formatNumber(praiseNum)));
            } else {
                likesView.setText(String.format(mContext.getString(R.string.blast_detail_like_num_desc), CommonUtil.formatNumber(praiseNum)));
            }
        } else {
            likesView.setText(String.format(mContext.getString(R.string.blast_detail_like_num_desc_single), "0"));
        }
    }

    /**
     * 设置评论数
     *
     * @param commentNum
     */
    public void setCommentNum(int commentNum) {
        // Same thresholds as the praise count: 0 or less and 1 use the singular string, 2 to 9999
        // the plural, and 10000 or more the "9999+" text.
        if (commentNum > 0) {
            if (commentNum >= 10000) {
                commentView.setText(String.format(mContext.getString(R.string.blast_detail_comment_num_desc), "9999+"));
            } else if (commentNum <= 1) {
                commentView.setText(String.format(mContext.getString(R.string.blast_detail_comment_num_desc_single), CommonUtil.formatNumber(commentNum)));
            } else {
                commentView.setText(String.format(mContext.getString(R.string.blast_detail_comment_num_desc), CommonUtil.formatNumber(commentNum)));
            }
        } else {
            commentView.setText(String.format(mContext.getString(R.string.blast_detail_comment_num_desc_single), "0"));
        }
    }

    /**
     * 设置文字内容
     *
     * @param title
     */
    public void setTitle(String title) {
        Logger.debug("detail", "文字内容：" + title);
        // An empty or null title hides the text and clears it.
        if (title != null && title.length() > 0) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(GONE);
            titleView.setText("");
        }
        // The listener is set even when the title is hidden. During binding, the failed and
        // uploading masks then remove it again through clearClickListeners.
        titleView.setOnClickListener(this);
    }

    /**
     * showUploadSuccessViews replaces this listener with the view's own when pageFlag is not 1,
     * and clearClickListeners removes it, so call this after binding.
     */
    public void setReplyAction(OnClickListener action) {
        replyButton.setOnClickListener(action);
    }

    @Override
    public void onClick(View v) {
        // Handles every click wired to this view, dispatching on the view id. Each handler reads
        // feedDetail, so it assumes a feed is bound.
        switch (v.getId()) {
            // These five areas all open the detail screen for the blast id, except on pageFlag 1.
            case R.id.mTvBlastInfoAddress:
            case R.id.mTvBlastAdapterTitle:
            case R.id.mLlTextInfo:
            case R.id.mRlBlastViewTop:
            case R.id.mLlBotoomActionLayer:
                Logger.debug("detail", "点击进入详情");
                if (pageFlag != 1) {
                    FlurryTypes.logEvent(mContext.getString(R.string.flurry_blast_detail));
                    FeedDetailActivity.startWithId(mContext, feedDetail.getBlast_id());
                }
                break;
            // Sharing runs after CommonUtil.showLoginInfoDialog's non-anonymous callback. Only
            // posts that have a server id and a full JPEG open the share dialog; others get an
            // error toast.
            case R.id.mBiShareAction:
                CommonUtil.showLoginInfoDialog(mContext, new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        FlurryTypes.logEvent(mContext.getString(R.string.flurry_blast_share));
                        if (feedDetail.getBlast_id() > 0 && feedDetail.getPic_jpeg() != null) {
                            showShareDialog();

                        } else {
                            ToastUtils.showResourceToast(mContext, R.string.share_unupload_blast_error);
                        }
                    }
                });
                break;
            // Reply opens the detail screen with the extra "isReply" set to true, only after the
            // same login check and never on pageFlag 1.
            case R.id.mIbReplyAction:
                CommonUtil.showLoginInfoDialog(mContext, new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        if (pageFlag != 1) {
                            FlurryTypes.logEvent(mContext.getString(R.string.flurry_blast_reply));
                            Logger.debug("post", "uploading status=******" + feedDetail.getIsUpload());
                            mContext.startActivity(FeedDetailActivity.buildIntentById(mContext, feedDetail.getBlast_id()).putExtra("isReply", true));
                        }
                    }
                });

                break;
            // Copies the author's id, background, nick, avatar and gender into a FollowUser and
            // opens MyFeedActivity with it. The follow flag is converted by
            // FeedManager.isFollowedState. Skipped on pageFlag 2.
            case R.id.mSdvBlastAdapterAvatar:
                if (pageFlag != 2) {
                    FlurryTypes.logEvent(mContext.getString(R.string.flurry_blast_my_blast));
                    Intent intent = new Intent(mContext, MyFeedActivity.class);
                    FollowUser user = new FollowUser();
                    user.setUser_id(feedDetail.getUser().getUser_id());
                    user.setBack_ground(feedDetail.getUser().getBack_ground());
                    user.setFlag(FeedManager.isFollowedState(feedDetail.getFollow_flag()));
                    user.setNick(feedDetail.getUser().getNick());
                    user.setAvatar(feedDetail.getUser().getAvatar());
                    user.setGender(feedDetail.getUser().getGender());
                    Logger.debug("user", "nick=" + user.getNick() + " gender=" + user.getGender()
                            + " flag=" + user.getFlag() + " avatar=" + user.getAvatar());
                    intent.putExtra("follow_user", user);
                    mContext.startActivity(intent);
                }
                break;
            // The follow button is disabled at once so repeated taps cannot send duplicate
            // requests. It is re-enabled by updateFollowFlag, the request callback, or the
            // dialog's cancel paths.
            case R.id.mTvBlastItemFollowAction:
                CommonUtil.showLoginInfoDialog(mContext, new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        Logger.debug("关注", "关注的flag :" + feedDetail.getFollow_flag());
                        followButton.setEnabled(false);

                        // Flags 1 and 3 take the unfollow path behind a confirmation dialog; any
                        // other flag follows at once.
                        if (feedDetail.getFollow_flag() == 1 || feedDetail.getFollow_flag() == 3) {
                            Logger.debug("关注", "取消关注 :");
                            // The pronoun string is switched for gender 2 and inserted with the
                            // nick into the confirmation text; a missing user gives an empty nick.
                            String her = mContext.getString(R.string.his_start);
                            if (feedDetail.getUser() != null && feedDetail.getUser().getGender() == 2) {
                                her = mContext.getString(R.string.her_start);
                            }
                            String content = String.format(mContext.getString(R.string.blast_post_cancel_follow),
                                    feedDetail.getUser() != null ? feedDetail.getUser().getNick() : "", her);
                            // The first button just closes the dialog and re-enables the follow
                            // button. The second calls followUserInfo and applies the flag it
                            // returns right away, before the request's own callback.
                            followDialog = DialogUtil.createTwoButtonAlert(mContext, null, content,
                                    mContext.getString(R.string.dialog_cancel),
                                    mContext.getString(R.string.blast_post_cancel_follow_sure),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (followDialog != null) {
                                                followDialog.dismiss();
                                                followDialog = null;
                                            }
                                            followButton.setEnabled(true);
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (followDialog != null) {
                                                followDialog.dismiss();
                                                followDialog = null;
                                            }
                                            int flag = FeedManager.followUserInfo(mContext,feedDetail.getUser(),feedDetail.getFollow_flag(), followCallback);
                                            updateFollowFlag(flag);
                                        }
                                    });
                            // Covers closing the dialog without a button press, which would
                            // otherwise leave the follow button disabled.
                            followDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    followButton.setEnabled(true);
                                }
                            });
                            followDialog.show();

                        } else {
                            // Following takes effect locally without confirmation, and the
                            // returned flag is applied at once.
                            int flag = FeedManager.followUserLocally(FeedManager.toFollowUser(feedDetail.getUser()), feedDetail.getFollow_flag(), mContext);
                            updateFollowFlag(flag);
                        }
                    }
                });
                break;
            // A non-empty picLink takes priority and opens the intent built from it, if one can be
            // built. Otherwise, with a full JPEG, a non-empty ref URL opens the sport page.
            // Failing that, the image viewer opens from the picture's on-screen position and
            // measured size.
            case R.id.mSdvBlastAdapterPic:
                if (!TextUtils.isEmpty(picLink)) {
                    Intent intent = CommonUtil.buildIntentFromUrl(mContext, picLink, null, "");
                    if (intent != null) {
                        mContext.startActivity(intent);
                    }
                } else {
                    int[] location = new int[2];
                    picView.getLocationOnScreen(location);
                    if(feedDetail!=null&&feedDetail.getPic_jpeg()!=null){
                        Logger.debug("图片", "点击图片" + feedDetail.getRef_url());
                        if (feedDetail.getRef_url() != null && !"".equalsIgnoreCase(feedDetail.getRef_url())) {
                            CommonUtil.openSportUrl(mContext, feedDetail.getRef_url(), feedDetail.getSport_info());
                        } else {
                            Logger.debug("图片", "放大图片");
                            String[] urls;
                            // A pics value starting with "http" passes both the small and the full
                            // JPEG. Otherwise only the small one is passed. getPics must be
                            // non-null here.
                            if (feedDetail.getPics().startsWith("http")) {
                                urls = new String[]{feedDetail.getPic_jpeg_small(), feedDetail.getPic_jpeg()};

                            } else {
                                Logger.debug("图片", "到运动历史界面");
                                urls = new String[]{feedDetail.getPic_jpeg_small()};
                            }
                            ShowImageActivity.start(mContext, urls, false, location[0], location[1], picView.getMeasuredWidth(), picView.getMeasuredHeight());

                        }
                    }

                }

                break;
        }
    }

    /**
     * 设置图片显示，默认会显示图片
     *
     * @param isShow
     */
    public void setIsShowImage(boolean isShow) {
        // Takes effect on the next setData, so set it before binding.
        showImage = isShow;
    }

    /**
     * 设置图片View的tag
     *
     * @param timestamp
     */
    public void setImageViewTag(String timestamp) {
        // Shares the tag with loadPic's URL check. Any value other than the next URL makes that
        // load show the placeholder first.
        if (picView != null) {
            picView.setTag(timestamp);
        }
    }

    /**
     * 获取图片View的tag
     *
     * @return
     */
    public String getImageViewTag() {
        // After a successful load the tag is the image URL, so this returns that URL unless
        // setImageViewTag replaced it.
        if (picView == null || picView.getTag() == null) {
            return null;
        } else {
            return picView.getTag().toString();
        }

    }

    /**
     * Applies a new follow flag: it re-enables the button, stores the flag on the feed, restyles
     * the button and broadcasts the change with the author's id. It requires a bound feed with a
     * user.
     */
    private void updateFollowFlag(int flag) {
        followButton.setEnabled(true);

        feedDetail.setFollow_flag(flag);
        Logger.debug("关注", "flag=" + flag + " mPageFlag=" + pageFlag);
        followButton.setBackgroundResource(FeedManager.getFollowButtonDrawable(feedDetail.getFollow_flag()));
        CommonUtil.sendFollowBroadcast(mContext, feedDetail.getUser().getUser_id(), flag);
    }

    /**
     * Re-evaluates the follow button immediately, which dereferences the bound feed unless the
     * post is the viewer's own or pageFlag is 2.
     */
    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
        updateFollowButton();
    }

    /**
     * Hides the button on the viewer's own post and on pageFlag 2. On pageFlag 0 it is also hidden
     * when the flag is 1 or 3 or the author is a friend. In every other case it is styled from the
     * flag and made clickable; pageFlag 1 therefore shows it even for followed users.
     */
    private void updateFollowButton() {
        if (currentUser != null && feedDetail != null
                && feedDetail.getUser() != null &&
                currentUser.getUser_id() == feedDetail.getUser().getUser_id()) {
            followButton.setVisibility(GONE);
        } else {
            if (pageFlag == 2) {
                followButton.setVisibility(GONE);
                Logger.debug("reply", "mPageFlag =2");
            } else if (pageFlag == 0 && (feedDetail.getFollow_flag() == 1 || feedDetail.getFollow_flag() == 3 || isFriend)) {
                followButton.setVisibility(GONE);
                Logger.debug("reply", "mPageFlag =0或follow flag=1,3");
            } else {
                int resourceId = FeedManager.getFollowButtonDrawable(feedDetail.getFollow_flag());
                Logger.debug("view", "resourceId =" + resourceId);
                followButton.setBackgroundResource(resourceId);
                followButton.setVisibility(VISIBLE);
                followButton.setOnClickListener(this);
            }
        }
    }


    /**
     * 点赞点击事件
     *
     * @return
     */
    private OnClickListener getPraiseListener() {
        // Each tap runs the login check, then flips the praise state on the model before the
        // animation starts. The counts on screen are refreshed only when the animation ends,
        // through animCallBack.
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("feed", "点赞事件");
                CommonUtil.showLoginInfoDialog(mContext, new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        FlurryTypes.logEvent(mContext.getString(R.string.flurry_blast_praise));
                        if (feedDetail != null && praiseButton != null) {
                            int praised = feedDetail.getIs_praised();
                            int praiseNum = feedDetail.getPraise_num();
                            Logger.info("praise", "点赞 onClick-==============praiseNum=" + praiseNum);
                            if (1 == praised) {
                                Logger.info("praise", "取消点赞");
                                // Un-praising never takes the count below zero: 5 becomes 4, but 0
                                // stays 0.
                                if (praiseNum > 0) {
                                    feedDetail.setPraise_num(--praiseNum);
                                }

                                feedDetail.setIs_praised(0);

                                animCallBack.setPraiseValue(0);
                                AnimationUtil.playPraiseAnimation(praiseButton, R.drawable.cb_praise_selector, animCallBack);

                            } else {
                                // Praising adds one, so 4 becomes 5, and marks the feed as
                                // praised.
                                feedDetail.setPraise_num(++praiseNum);
                                feedDetail.setIs_praised(1);

                                animCallBack.setPraiseValue(1);
                                AnimationUtil.playPraiseAnimation(praiseButton, R.drawable.cb_praised_selector, animCallBack);
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * 通知点赞改变，并刷新UI
     *
     * @param praiseValue 点赞值(1时表示点赞，0则表示取消点赞)
     */
    private void notifyPraiseChanged(int praiseValue) {
        // Redraws the counts from the already updated model, broadcasts the whole feed under the
        // extra "bean" with the praise-change action so other screens can update, then records the
        // praise locally by blast id. Example: the only praise removed on a post with no comments
        // makes the counts block invisible.
        updateTextInfoVisibility(feedDetail.getPraise_num(), feedDetail.getComment_num());
        setPraiseNum(feedDetail.getPraise_num());

        Intent intent = new Intent();
        intent.putExtra("bean", feedDetail);
        intent.setAction("net.blast.app.praise.change.action");
        mContext.sendBroadcast(intent);

        FeedManager.praiseFeedLocally(mContext, feedDetail.getBlast_id(), praiseValue);
    }

    private OnClickListener getLayoutPraiseClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
    }

    class ReBlastAnimCallBack implements AnimationUtil.PraiseAnimPlayCallBack {
        /**
         * -1 means no praise has happened yet, and onAnimEnded then does nothing. After the first
         * tap it keeps the last value set.
         */
        private int praiseValue = -1;

        public void setPraiseValue(int praiseValue) {
            this.praiseValue = praiseValue;
        }

        @Override
        public void onAnimEnded() {
            if (praiseValue != -1) {
                notifyPraiseChanged(praiseValue);
            }
        }
    }

    /**
     * The context is cast to BaseCompatActivity, so this view must live in one. Share results
     * appear only as toasts, while the outer result callback goes to the share dialog itself.
     */
    private void showShareDialog() {
        shareAction = ShareHelper.createShareAction((BaseCompatActivity) mContext, callbackManager, FeedItemBean.getFeedItemByFeedID(feedDetail.getBlast_id()), new ICallBack() {
            @Override
            public void onError(VolleyError error) {
                ToastUtils.showResourceToast(mContext,  R.string.share_fail );
            }

            @Override
            public <T> void onSuccess(T bean, String flag) {
                ToastUtils.showResourceToast(mContext, R.string.share_blast_success);
            }

            @Override
            public <T> void onDataError(T beanList, String errorInfo) {
                ToastUtils.showResourceToast(mContext,  R.string.share_fail   );
            }
        });
        Dialog dialog = DialogUtil.createFeedShareDialog(mContext, shareAction, FeedItemBean.getFeedItemByFeedID(feedDetail.getBlast_id()), resultCallback);
        dialog.show();
    }

    /**
     * Toggles the same top divider that bindFeedWithView sets from pageFlag; whichever runs later
     * wins.
     */
    public void setTopMargin(boolean isTop) {
        if (isTop) {
            findViewById(R.id.mVBlastInfoViewTop20HightDivider).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.mVBlastInfoViewTop20HightDivider).setVisibility(View.GONE);
        }
    }


    /**
     * Failed-upload state: an opaque mask with the repost and delete buttons and their divider.
     * The repost action retries the upload and the delete action removes the local post. Normal
     * interactions are then switched off.
     */
    private void showFailedMask() {
        followButton.setVisibility(GONE);
        maskLayout.setVisibility(View.VISIBLE);
        repostMaskLayout.setVisibility(View.VISIBLE);
        deleteMaskLayout.setVisibility(View.VISIBLE);
        maskLayout.setBackgroundColor(mContext.getResources().getColor(R.color.cc26262e));
        findViewById(R.id.mVMaskDivider).setVisibility(View.VISIBLE);
        repostMaskLayout.setOnClickListener(getRepostAction());
        deleteMaskLayout.setOnClickListener(getDeleteLocationAction());
        clearClickListeners();
    }


    /**
     * Uploading state: a tinted mask without repost or delete. The colour is the 65 mask at the
     * start and at 20 percent, and the 25 mask at 60 percent.
     */
    private void showUploadingMask(int colorRes) {
        followButton.setVisibility(GONE);
        maskLayout.setVisibility(VISIBLE);
        maskLayout.setBackgroundColor(mContext.getResources().getColor(colorRes));
        repostMaskLayout.setVisibility(View.GONE);
        deleteMaskLayout.setVisibility(View.GONE);
        findViewById(R.id.mVMaskDivider).setVisibility(View.GONE);
        clearClickListeners();
    }

    /**
     * Removes listeners and disables the controls so a post without a server id cannot be opened,
     * shared, praised or replied to. The picture is only disabled, not cleared, so its listener
     * returns when showUploadSuccessViews enables it. The follow button is hidden by the mask
     * methods instead.
     */
    private void clearClickListeners() {
        shareButton.setOnClickListener(null);
        avatarView.setOnClickListener(null);
        praiseButton.setOnClickListener(null);
        titleView.setOnClickListener(null);
        textInfoLayout.setOnClickListener(null);
        topLayout.setOnClickListener(null);
        addressView.setOnClickListener(null);


        replyButton.setOnClickListener(null);
        replyButton.setEnabled(false);

        shareButton.setEnabled(false);
        picView.setEnabled(false);
        praiseButton.setEnabled(false);
        titleView.setEnabled(false);
        textInfoLayout.setEnabled(false);

        actionLayer.setOnClickListener(null);
        actionLayer.setEnabled(false);

    }

    /**
     * @param progress 显示不同的进度
     */
    public void setUploadProgress(int progress) {

        // The follow button is made INVISIBLE first. For 0, 20 and 60 the mask methods then set it
        // to GONE, so INVISIBLE remains only for other values, which leave the current mask
        // unchanged.
        followButton.setVisibility(INVISIBLE);

        switch (progress) {
            case 0:
                showFailedMask();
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
     * Restores the interactive state: the mask is hidden, the controls are re-enabled and the
     * listeners re-attached, and a new praise listener is created. updateFollowButton decides
     * whether the follow button appears.
     */
    private void showUploadSuccessViews() {
        Logger.debug("blastview", "initViewWhenDataUploadSuccess");

        maskLayout.setVisibility(GONE);
        titleView.setEnabled(true);
        titleView.setOnClickListener(this);
        textInfoLayout.setEnabled(true);
        textInfoLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        shareButton.setEnabled(true);

        replyButton.setEnabled(true);

        praiseButton.setEnabled(true);
        actionLayer.setOnClickListener(this);
        actionLayer.setEnabled(true);
        updateFollowButton();
        picView.setEnabled(true);
        praiseButton.setOnClickListener(getPraiseListener());

        topLayout.setOnClickListener(this);
        addressView.setOnClickListener(this);
        // On pageFlag 1 the reply button gets no listener here, so it keeps whatever listener it
        // had, which is none after a mask was shown.
        if (pageFlag != 1) {
            replyButton.setOnClickListener(this);
        }
    }

    /**
     * Converts the post to its database form and uploads pictures then the post, with progress
     * driving the masks through setUploadProgress. Success copies the server's blast id into the
     * bound feed, marks it uploaded (1) and shows the interactive state; either failure marks it
     * failed (0) and shows the failed mask again.
     */
    private OnClickListener getRepostAction() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedDetailDB db = FeedManager.toFeedDetailDb(feedDetail);
                FeedManager.uploadPicsThenPost(mContext, db, new ICallBack() {
                    @Override
                    public void onError(VolleyError error) {
                        showFailedMask();
                        feedDetail.setIsUpload(0);
                    }

                    @Override
                    public <T> void onSuccess(T bean, String flag) {
                        FeedDetail feedDetail1 = (FeedDetail) bean;
                        feedDetail.setBlast_id(feedDetail1.getBlast_id());
                        Logger.debug("blast", "blastId=" + feedDetail.getBlast_id());
                        feedDetail.setIsUpload(1);
                        showUploadSuccessViews();
                    }

                    @Override
                    public <T> void onDataError(T beanList, String errorInfo) {
                        showFailedMask();
                        feedDetail.setIsUpload(0);
                    }
                }, new FeedManager.UploadProgressCallback() {
                    @Override
                    public void onProgress(int progress) {
                        setUploadProgress(progress);
                    }
                });
            }
        };
    }

    /**
     * After confirmation, deletes the local record by its local id rather than the blast id, marks
     * the feed with is_delete -1, reports it to the result callback with "success" and broadcasts
     * the deletion. Choosing no runs an empty handler.
     */
    private OnClickListener getDeleteLocationAction() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.createTwoButtonAlert(mContext, null, mContext.getString(R.string.blast_delete_blast_content),
                        mContext.getString(R.string.str_no),
                        mContext.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FeedManager.deleteLocalFeed(feedDetail.getId());
                                feedDetail.setIs_delete(-1);
                                if (resultCallback != null) {
                                    resultCallback.onSuccess(feedDetail, "success");
                                }
                                CommonUtil.sendDeleteBlastBroadcast(mContext, feedDetail);
                            }
                        }).show();

            }
        };
    }

    private boolean needPicAnim = false;


    public void setIsNeedPicAnim(boolean isNeedPicAnim) {
        needPicAnim = isNeedPicAnim;
    }

    private boolean dataShown = false;

    /**
     * Shows or hides the action layer, whose click opens the detail screen once the post is
     * uploaded.
     */
    public void setBottomVisibility(int visibility) {
        actionLayer.setVisibility(visibility);

    }
}
