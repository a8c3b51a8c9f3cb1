/*
 * Renders one feed post that shows either a sport record (trail image, distance, duration, pace)
 * or a medal, together with the author header, hashtag-aware text, address, like and comment
 * counts and action buttons. Callers bind through bindFeedFull or bindFeedDefault, which store the
 * viewer, page flag and callbacks, fill the widgets through bindFeedDetail and then let
 * refreshBlastState choose between an upload mask and live click handlers. A post without a server
 * id gets a mask that offers repost and delete or shows upload progress; a successful upload
 * stores the new id and turns clicks on. Praise, follow, upload and delete actions change the
 * bound FeedDetail in place and announce the change through broadcasts and the feed callback.
 */
package net.tortara.view;

import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareHelper;
import net.tortara.runtopia.lib.view.PostBlastProgressView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import net.tortara.runtopia.lib.model.FeedDetailSport;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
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

public class SportMedalFeedInfoView extends LinearLayout implements View.OnClickListener, HashTagHelper.OnHashTagClickListener {

    private static final String TAG = SportMedalFeedInfoView.class.getName();
    private RelativeLayout topLayout;
    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private TextView followButton;
    private RelativeLayout sportLayout;
    private RelativeLayout medalLayout;
    private ImageView sportTrailView;
    private TextView sportDistanceView;
    private TextView distanceUnitView;
    private TextView sportDurationView;
    private TextView sportPaceView;
    private ImageView medalImageView;
    private TextView medalTitleView;
    private TextView medalTimeView;
    private EmojiconTextView titleView;
    private TextView addressView;
    private RelativeLayout bottomActionLayout;
    private LinearLayout textInfoLayout;
    private TextView likesView;
    private TextView commentsView;
    private ImageButton praiseButton;
    private ImageButton replyButton;
    private ImageButton shareButton;
    private LinearLayout infoView;
    private LinearLayout maskLayout;
    private LinearLayout repostMask;
    private LinearLayout deleteMask;
    private View maskDivider;
    private TextView specialView;
    /**
     * Page mode set by bindFeedFull. 1 shows the full text and leaves the bottom actions
     * untouched, 2 hides the follow button and the elite icon and blocks the profile link, and 1
     * also blocks opening the detail page and replying.
     */
    private int pageFlag = 0;
    /**
     * One callback object shared by every praise tap. The tap sets its state before the animation
     * starts, and it reports the change when the animation ends.
     */
    ReBlastAnimCallBack praiseAnimCallBack = new ReBlastAnimCallBack();
    /**
     * 控制是否显示图片
     */
    private boolean isShowImage = true;
    /**
     * When true, updateFollowButton hides the follow button in page modes 0, 1 and 3, whatever the
     * follow flag is.
     */
    private boolean isFriend = false;
    private boolean isMaskShown = false;

    /**
     * Copied from the bound detail. 1 and 2 select the sport layout and 3 the medal layout.
     * disableClicks, enableClicks, the repost action and the media click handler read it again
     * later, so it must match the bound detail.
     */
    private int showType = 0;

    public SportMedalFeedInfoView(Context context) {
        super(context);
        initView(context);
    }

    public SportMedalFeedInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SportMedalFeedInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private Context mContext;

    private void initView(Context context) {
        // The layout must be inflated before findViews looks up its children, so this order is
        // required.
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.view_sport_medal_feed_item, this);
        findViews();
        initCallBack();
    }

    private void findViews() {
        specialView = (TextView) findViewById(R.id.mFeedSpecialTv);
        topLayout = (RelativeLayout) findViewById(R.id.mRlBlastViewTop);
        avatarView = (ImageView) findViewById(R.id.mSdvBlastAdapterAvatar);
        nameView = (TextView) findViewById(R.id.mTvBlastAdapterName);
        timeView = (TextView) findViewById(R.id.mTvBlastAdapterTime);
        followButton = (TextView) findViewById(R.id.mTvBlastItemFollowAction);
        sportLayout = (RelativeLayout) findViewById(R.id.mFeedSportRLayout);
        medalLayout = (RelativeLayout) findViewById(R.id.mFeedMedalRLayout);
        sportTrailView = (ImageView) findViewById(R.id.mSportTrailIv);
        sportDistanceView = (TextView) findViewById(R.id.mSportDistanceTv);
        distanceUnitView = (TextView) findViewById(R.id.mSportDistanceUnitTv);
        sportDurationView = (TextView) findViewById(R.id.mSportDurationTv);
        sportPaceView = (TextView) findViewById(R.id.mSportAvgPaceTv);
        medalImageView = (ImageView) findViewById(R.id.mMedalFeedIv);
        medalTitleView = (TextView) findViewById(R.id.mMedalFeedTitleTv);
        medalTimeView = (TextView) findViewById(R.id.mMedalFeedTimeTv);

        titleView = (EmojiconTextView) findViewById(R.id.mTvBlastAdapterTitle);
        addressView = (TextView) findViewById(R.id.mTvBlastInfoAddress);
        bottomActionLayout = (RelativeLayout) findViewById(R.id.mLlBotoomActionLayer);
        textInfoLayout = (LinearLayout) findViewById(R.id.mLlTextInfo);
        likesView = (TextView) findViewById(R.id.mTvBlastAdapterLikesAction);
        commentsView = (TextView) findViewById(R.id.mTvBlastAdapterCommentAction);
        praiseButton = (ImageButton) findViewById(R.id.mBiPraiseAction);
        replyButton = (ImageButton) findViewById(R.id.mIbReplyAction);
        shareButton = (ImageButton) findViewById(R.id.mBiShareAction);
        // Starting image only. enableClicks replaces it with the "more" image when the viewer does
        // not own the post.
        shareButton.setImageResource(R.drawable.btn_blast_operation_selector);

        infoView = (LinearLayout) findViewById(R.id.mLlBlastInfoView);
        // On API 21 and up the info card sits at elevation 1 and the mask at 2, so the mask draws
        // above the card.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            infoView.setElevation(1);
        }
        maskLayout = (LinearLayout) findViewById(R.id.mLlMask);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            maskLayout.setElevation(2);
        }
        Logger.info("mask", "mLlMask=" + maskLayout);
        repostMask = (LinearLayout) findViewById(R.id.mLlMaskRepost);
        deleteMask = (LinearLayout) findViewById(R.id.mLlMaskDelete);
        maskDivider = findViewById(R.id.mVMaskDivider);

        initHashTagHelper(titleView);
    }

    private void initHashTagHelper(TextView textView) {
        // Built with this view as the hashtag click listener. It is not attached to any text view
        // until setContentText finds tags.
        hashTagHelper = HashTagHelper.Creator.create(
                getResources().getColor(R.color.fa8a25),
                getResources().getColor(R.color.c584135),
                getResources().getDimensionPixelSize(R.dimen.common_3),
                this
        );
    }

    private ICallBack followCallBack;

    private void initCallBack() {

        // Used only for the unfollow request. Errors turn the follow button back on. On success
        // the button was already turned back on by updateFollowFlag, which runs right after the
        // request is made.
        followCallBack = new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String otherData) {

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
     * Applies the background to the inner info card, not to this layout itself.
     */
    public void setViewBackgroud(int id) {
        infoView.setBackgroundResource(id);
    }

    /**
     * The post currently shown. The praise, follow, upload and delete handlers change it in place,
     * so the caller's object sees those changes.
     */
    private FeedDetail feedDetail;

    /**
     * Fills every widget from detail. A null detail resets the widgets to blank defaults so a
     * reused view shows nothing from its previous post.
     */
    public void bindFeedDetail(FeedDetail detail, boolean hideTop, String marTag) {
        this.feedDetail = detail;
        if (detail != null) {
            // The special label shows for a pinned or recommended post unless hideTop asks to hide
            // it.
            if (detail.getIs_top() == 1 || detail.getIs_recommend() == 1) {
                if (!hideTop) {
                    specialView.setVisibility(View.VISIBLE);
                } else {
                    specialView.setVisibility(View.GONE);
                }
            } else {
                specialView.setVisibility(View.GONE);
            }

            Logger.info("share", "blastId=" + detail.getBlast_id());
            if (detail.getUser() != null) {
                setAvatar(detail.getUser().getAvatar());
                setName(detail.getUser().getNick());
                // Must come after setName because it reads the name already on the view and may
                // shorten it for top runners.
                setTopRunnerStyle(detail.getUser(), nameView);
            }
            setTime(detail.getCreate_time());
            // Any value other than 1, 2 or 3 leaves both layouts and their contents as the
            // previous bind left them.
            showType = detail.getShow_type();
            if (showType == 2 || showType == 1) {
                switchLayout(medalLayout, sportLayout);
                bindSportInfo(detail);
            } else if (showType == 3) {
                switchLayout(sportLayout, medalLayout);
                bindMedalInfo(detail);
            }
            // Also sets the line limits, which depend on pageFlag, so pageFlag must be assigned
            // before this call.
            setContentText(detail.getContent(), detail.getTags(), marTag);
            setAddress(detail.getAddress());
            setTextInfoVisibility(detail.getPraise_num(), detail.getComment_num());
            setPraiseNum(detail.getPraise_num());
            setIsPraised(detail.getIs_praised());
            setCommentNum(detail.getComment_num());
        } else {
            // Null-detail reset. setTime(-1) clears the time because setTime only formats positive
            // values.
            specialView.setVisibility(View.GONE);
            setAvatar(null);
            setName(null);
            setTime(-1L);
            setImageOrDefault(null, sportTrailView);
            setTextInfoVisibility(0, 0);
            setPraiseNum(0);
            setCommentNum(0);
            // Drops any marked hashtag before the text is cleared.
            hashTagHelper.setMarkTag(null);
            setContentText(null, null, marTag);
            setIsPraised(0);
            addressView.setVisibility(View.GONE);
        }
    }

    private Drawable eliteIcon;

    /**
     * Top runners get the elite icon and a 19 character cap. A name over 19 characters is cut to
     * 18 characters plus "…", which is 19 and fits the cap. Others get a 30 character cap. The
     * filter stays on the view; setName puts back the 30 character cap first. pageFlag 2 never
     * shows the icon.
     */
    private void setTopRunnerStyle(BlastUserInfo user, TextView textView) {
        // The elite styling needs both a top-runner user and a page mode other than 2. Everyone
        // else has any compound drawable removed and gets the 30 character cap.
        if (user != null) {
            if (user.is_top_runner() && pageFlag != 2) {
                eliteIcon = getResources().getDrawable(R.drawable.icon_elite);
                eliteIcon.setBounds(0, 0, eliteIcon.getMinimumWidth(), eliteIcon.getMinimumHeight());
                textView.setCompoundDrawables(null, null, eliteIcon, null);
                textView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.common_4));
                textView.setTextColor(getResources().getColor(R.color.white));
                // Example: a 25 character name becomes its first 18 characters plus "…", 19 in
                // all. A name of 19 or fewer is kept as is.
                String oldText = textView.getText().toString();
                if (!TextUtils.isEmpty(oldText)) {
                    if (oldText.length() > 19) {
                        textView.setText(oldText.substring(0, 18) + "…");
                    }
                }
                setTextLengthLimit(19, textView);
            } else {
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setCompoundDrawables(null, null, null, null);
                setTextLengthLimit(30, textView);
            }
        }
    }

    /**
     * Replaces all existing filters on the view with a single length filter. TextView applies it
     * to later setText calls.
     */
    private void setTextLengthLimit(int count, TextView textView) {
        InputFilter[] filters = {new InputFilter.LengthFilter(count)};
        textView.setFilters(filters);
    }

    public void setAvatar(String url) {
        // With a bound detail the post author's gender picks the avatar; it reads getUser()
        // without a check, which bindFeedDetail only risks after testing for a user. With no
        // detail, gender 3 is passed.
        if (feedDetail != null) {
            CommonUtil.loadAvatarImage(feedDetail.getUser().getGender(), avatarView, url, mContext);
        } else {
            CommonUtil.loadAvatarImage(3, avatarView, url, mContext);
        }
    }

    /**
     * Resets the cap to 30 before setting the text, so a 19 character cap from an earlier
     * top-runner bind does not cut this name.
     */
    public void setName(String name) {
        if (name != null) {
            Logger.info("name", "name len=" + name.length());
            // Carriage returns and line feeds become spaces, so a multi-line nick stays on one
            // line.
            name = name.replace("\r", " ");
            name = name.replace("\n", " ");
            setTextLengthLimit(30, nameView);
            nameView.setText(name);
        } else {
            nameView.setText("");
        }
    }

    /**
     * Zero or negative times, including the -1 used on reset, clear the label instead of
     * formatting a relative time.
     */
    public void setTime(long time) {
        if (time > 0) {
            timeView.setText(CommonUtil.formatRelativeTimeAgo(mContext, time));
        } else {
            timeView.setText("");
        }
    }

    /**
     * A non-empty URL is turned into an image URI and loaded asynchronously. A null or empty URL
     * shows the default picture right away.
     */
    public void setImageOrDefault(String url, ImageView iv) {
        String imageUrl = null;
        if (url != null && url.length() > 0) {
            imageUrl = CommonUtil.toImageUri(url);
            loadBlastImage(imageUrl, iv);
        } else {
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(R.drawable.hot_default_pic);
            // Clearing the listener and tag stops an earlier load or click from this recycled view
            // from acting on the default picture.
            iv.setOnClickListener(null);
            iv.setTag(null);
        }
    }

    /**
     * Loads into a custom target so the scale type can change with the load state: FIT_XY while
     * loading and on failure, CENTER_CROP once the image arrives.
     */
    private void loadBlastImage(final String finalImageUrl, final ImageView imageView) {

        GlideLoaderUtil.loadImageToTarget(
                finalImageUrl,
                imageView,
                mContext, new SimpleTarget() {

                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        showDrawable((GlideDrawable) resource, (GlideAnimation<? super GlideDrawable>) glideAnimation);
                    }

                    public void showDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        if (resource != null) {
                            if (imageView instanceof ImageView){
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                            // The drawable is applied only when the view's tag equals the URL this
                            // request was made for. A tag left null by setImageOrDefault, or
                            // holding another URL, keeps the current picture.
                            String tag = (String) imageView.getTag();
                            if (TextUtils.equals(tag, finalImageUrl)) {
                                imageView.setImageDrawable(resource);
                            }
                            // The image becomes clickable once a resource arrives. onClick routes
                            // the trail and medal ids to onMedalOrSportClick.
                            imageView.setOnClickListener(SportMedalFeedInfoView.this);
                        }
                    }

                    // The placeholder is stretched with FIT_XY before the base target shows it.
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        if (imageView instanceof ImageView){
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (imageView instanceof ImageView){
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
    }

    /**
     * Exactly one of the sport and medal layouts is visible after a call.
     */
    private void switchLayout(RelativeLayout hide, RelativeLayout show) {
        hide.setVisibility(GONE);
        show.setVisibility(VISIBLE);
    }

    /**
     * The trail image comes from head_pic. When isShowImage is false the default picture is shown
     * instead.
     */
    private void bindSportInfo(FeedDetail detail) {
        String imageUrl = null;
        if (isShowImage) {
            // Reads the stored field, which bindFeedDetail already set to this same detail.
            imageUrl = feedDetail != null ? feedDetail.getHead_pic() : imageUrl;
            setImageOrDefault(imageUrl, sportTrailView);
        } else {
            setImageOrDefault(null, sportTrailView);
        }

        // Read on every bind, so a unit change shows on the next bind.
        int type = CommonUtil.getUnitPreference(mContext);
        FeedDetailSport sportInfo = detail.getSport_info();
        // With no sport_info the distance, duration and pace views keep the text from the previous
        // bind.
        if (sportInfo != null) {
            String distanceText = CommonUtil.formatDistanceByUnit(mContext, sportInfo.getTotal_length());
            String unitText = CommonUtil.getDistanceUnitLabel(mContext).toUpperCase();
            sportDistanceView.setText(distanceText);
            distanceUnitView.setText(unitText);
            sportDurationView.setText(CommonUtil.formatDuration(sportInfo.getTotal_time()));
            if (type == 0) {
                sportPaceView.setText(CommonUtil.formatPaceMinSec(sportInfo.getAverage_pace()));
            } else {
                // Any non-zero unit preference divides by 0.62137, the number of miles in a
                // kilometre, and the long cast truncates. Example: a pace of 300 becomes 482.8,
                // shown as 482.
                long mAverage_pace_unit = (long) (sportInfo.getAverage_pace() / 0.62137);
                sportPaceView.setText(CommonUtil.formatPaceMinSec(mAverage_pace_unit));
            }
        }

    }

    /**
     * Shares the head_pic and isShowImage rules with bindSportInfo, but targets the medal image.
     */
    private void bindMedalInfo(FeedDetail detail) {
        String imageUrl = null;
        if (isShowImage) {
            imageUrl = feedDetail != null ? feedDetail.getHead_pic() : imageUrl;
            setImageOrDefault(imageUrl, medalImageView);
        } else {
            setImageOrDefault(null, medalImageView);
        }

        // Line feeds are flattened to spaces so the medal title stays on one line.
        String title = detail.getTitle().replace("\n", " ");
        Logger.debug(TAG, "TITLE:" + title);
        medalTitleView.setText(TextUtils.isEmpty(title) ? "" : title);
        // content_create_time is multiplied by 1000L, so a stored value of 1,000 becomes 1,000,000
        // before formatting. The long literal keeps the product from overflowing int.
        medalTimeView.setText(CommonUtil.formatDateOnly(1000L * detail.getContent_create_time()));
    }

    private HashTagHelper hashTagHelper;

    /**
     * With at least one tag, the helper is detached, given the mark text and then attached to the
     * title view again. Without tags it stays detached, so the text shows no hashtag styling.
     */
    public void setContentText(String content, List<String> tags, String markText) {
        if (tags != null && tags.size() > 0) {
            hashTagHelper.setTextView(null);
            hashTagHelper.setMarkTag(markText);
            hashTagHelper.setTextView(titleView);
        } else {
            hashTagHelper.setTextView(null);
            hashTagHelper.setTextView(null);
        }
        Logger.info("detail", "文字内容：" + content);
        // Page mode 1 shows the whole text. Other modes cut it at 10 lines and end it with an
        // ellipsis.
        if (pageFlag == 1) {
            titleView.setMaxLines(Integer.MAX_VALUE);
            titleView.setEllipsize(null);
        } else {
            titleView.setMaxLines(10);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }

        // Empty or null content hides the title view and clears its text.
        if (content != null && content.length() > 0) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(content);
        } else {
            titleView.setVisibility(View.GONE);
            titleView.setText("");
        }
    }

    /**
     * Null or empty addresses hide the view.
     */
    public void setAddress(String address) {
        if (!TextUtils.isEmpty(address)) {
            addressView.setVisibility(View.VISIBLE);
            addressView.setText(address);
        } else {
            addressView.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the counts row's space when there are no likes and no
     * comments, so the card height stays the same.
     */
    private void setTextInfoVisibility(int likes, int comments) {
        if (likes == 0 && comments == 0) {
            textInfoLayout.setVisibility(View.INVISIBLE);
        } else {
            textInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only 1 counts as praised. Any other value shows the unpraised icon.
     */
    public void setIsPraised(int isPraised) {
        if (isPraised == 1) {
            praiseButton.setImageResource(R.drawable.cb_praised_selector);
        } else {
            praiseButton.setImageResource(R.drawable.cb_praise_selector);
        }
    }

    /**
     * Counts of 0 or less and a count of 1 use the singular string. 2 to 9999 use the plural
     * string with CommonUtil.formatCount. 10000 or more show "9999+", so 12000 reads as "9999+".
     */
    public void setPraiseNum(int likes) {
        if (likes > 0) {
            if (likes >= 10000) {
                likesView.setText(String.format(mContext.getString(R.string.blast_detail_like_num_desc), "9999" + "+"));
            } else {
                if (likes <= 1) {
                    likesView.setText(String.format(mContext.getString(R.string.blast_detail_like_num_desc_single), CommonUtil.formatCount(likes)));
                } else {
                    likesView.setText(String.format(mContext.getString(R.string.blast_detail_like_num_desc), CommonUtil.formatCount(likes)));
                }
            }
        } else {
            likesView.setText(String.format(mContext.getString(R.string.blast_detail_like_num_desc_single), "0"));
        }

    }

    /**
     * Same thresholds as setPraiseNum, using the comment strings.
     */
    public void setCommentNum(int comments) {
        if (comments > 0) {
            if (comments >= 10000) {
                commentsView.setText(String.format(mContext.getString(R.string.blast_detail_comment_num_desc), "9999" + "+"));
            } else {
                if (comments <= 1) {
                    commentsView.setText(String.format(mContext.getString(R.string.blast_detail_comment_num_desc_single), CommonUtil.formatCount(comments)));
                } else {
                    commentsView.setText(String.format(mContext.getString(R.string.blast_detail_comment_num_desc), CommonUtil.formatCount(comments)));
                }
            }
        } else {
            commentsView.setText(String.format(mContext.getString(R.string.blast_detail_comment_num_desc_single), "0"));
        }
    }

    /**
     * Same as bindFeedFull with no progress view.
     */
    public void bindFeedDefault(FeedDetail detail, UserInfo userInfo, int pageFlag, ICallBack feedCallBack, CallbackManager callbackManager, boolean hideTop, String markText) {
        bindFeedFull(detail, userInfo, pageFlag, feedCallBack, null, callbackManager, hideTop, markText);
    }

    private UserInfo currentUser;
    private CallbackManager shareCallbackManager;
    private ICallBack feedCallBack;

    /**
     * 绑定全部数据
     *
     * @param hideTop          hides the top / recommend label
     * @param chooseHashString will be marked with chosen topic
     */
    public void bindFeedFull(FeedDetail detail, UserInfo userInfo, int pageFlag, ICallBack feedCallBack, PostBlastProgressView progressView, CallbackManager callbackManager, boolean hideTop, String chooseHashString) {
        // Viewer, page mode and callbacks are stored before binding because the bind and the mask
        // or click setup after it read them.
        this.currentUser = userInfo;
        this.pageFlag = pageFlag;
        this.shareCallbackManager = callbackManager;
        this.feedCallBack = feedCallBack;
        bindFeedDetail(detail, hideTop, chooseHashString);
        // Runs after the bind so that it sees the new blast id, upload state and showType.
        refreshBlastState();
    }

    private void setDividerVisibility(int showType) {
        if (showType == 2) {
            findViewById(R.id.mVBlastInfoViewTop20HightDivider).setVisibility(View.VISIBLE);
            findViewById(R.id.mVBlastInfoViewBottomDivider).setVisibility(View.GONE);
        } else {
            findViewById(R.id.mVBlastInfoViewTop20HightDivider).setVisibility(View.GONE);
            findViewById(R.id.mVBlastInfoViewBottomDivider).setVisibility(View.GONE);
        }

        if (showType == 1) {
            findViewById(R.id.mVBlastInfoViewBottomDivider).setVisibility(View.GONE);
        }
    }

    /**
     * Nothing happens without a detail. A blast id of 0 or less means the post has not reached the
     * server, and the upload state picks the mask.
     */
    private void refreshBlastState() {
        if (feedDetail == null) {
            return;
        }
        Logger.info("blast", "blastId=" + feedDetail.getBlast_id() + " isUPload=" + feedDetail.getIsUpload());
        // With a missing id, upload states other than 0 and 2 leave the mask and listeners as they
        // were.
        if (feedDetail.getBlast_id() <= 0) {
            //没有上传到服务器
            if (feedDetail.getIsUpload() == 0) {
                //排队中
                showPendingMask();

            } else if (feedDetail.getIsUpload() == 2) {
                //上传中
                if (feedDetail.progress > 0) {
                    // A positive progress goes through updateUploadProgress, which changes the
                    // mask only for 20 and 60.
                    updateUploadProgress(feedDetail.progress);
                } else {
                    Logger.info("blastview", "init uploading");
                    showUploadMask(R.color.local_blast_mask_65);
                }
            }
        } else {
            // A positive id means the post is on the server, so the mask goes away and all actions
            // are wired.
            enableClicks();
        }
    }

    /**
     * Shown while an upload waits. It is also shown when a repost or upload fails, because those
     * callbacks set the state back to 0.
     */
    private void showPendingMask() {
        followButton.setVisibility(View.GONE);
        maskLayout.setVisibility(View.VISIBLE);
        maskLayout.setBackgroundColor(mContext.getResources().getColor(R.color.cc26262e));
        repostMask.setVisibility(View.VISIBLE);
        deleteMask.setVisibility(View.VISIBLE);
        maskDivider.setVisibility(View.VISIBLE);
        // New listeners are created on each call, and they capture showType and feedDetail when
        // clicked, not when created.
        repostMask.setOnClickListener(getRePostAction());
        deleteMask.setOnClickListener(getDeleteLocationAction());
        disableClicks();
    }

    /**
     * Covers the card during upload without offering repost or delete.
     */
    private void showUploadMask(int colorId) {
        followButton.setVisibility(View.GONE);
        maskLayout.setVisibility(View.VISIBLE);
        maskLayout.setBackgroundColor(mContext.getResources().getColor(colorId));
        repostMask.setVisibility(View.GONE);
        deleteMask.setVisibility(View.GONE);
        maskDivider.setVisibility(View.GONE);
        disableClicks();
    }

    /**
     * Removes listeners and disables the header, the active media layout, the address and the
     * card. Page mode 1 leaves the bottom actions alone, matching enableClicks.
     */
    private void disableClicks() {
        Logger.info(TAG, "unClick");
        topLayout.setOnClickListener(null);
        avatarView.setOnClickListener(null);
        followButton.setOnClickListener(null);
        // Only the layout for the current showType is touched. The hidden layout keeps whatever
        // state it had.
        if (showType == 2 || showType == 1) {
            sportLayout.setOnClickListener(null);
            sportTrailView.setOnClickListener(null);
            sportLayout.setEnabled(false);
            sportTrailView.setEnabled(false);
        } else if (showType == 3) {
            medalLayout.setOnClickListener(null);
            medalImageView.setOnClickListener(null);
            medalLayout.setEnabled(false);
            medalImageView.setEnabled(false);
        }
        titleView.setOnLongClickListener(null);
        titleView.setLongClickable(false);
        addressView.setOnClickListener(null);
        addressView.setEnabled(false);
        if (pageFlag != 1) {
            bottomActionLayout.setOnClickListener(null);
            textInfoLayout.setOnClickListener(null);
            praiseButton.setOnClickListener(null);
            replyButton.setOnClickListener(null);
            shareButton.setOnClickListener(null);
            bottomActionLayout.setEnabled(false);
            textInfoLayout.setEnabled(false);
            praiseButton.setEnabled(false);
            replyButton.setEnabled(false);
            shareButton.setEnabled(false);
        }

        infoView.setOnClickListener(null);
        infoView.setEnabled(false);
    }

    /**
     * Values other than 0, 20 and 60 only hide the follow button and leave the mask as it is.
     * INVISIBLE keeps the header layout steady.
     */
    public void updateUploadProgress(int progress) {
        followButton.setVisibility(View.INVISIBLE);
        switch (progress) {
            case 0:
                //排队中
                showPendingMask();
                break;
            case 20:
                showUploadMask(R.color.local_blast_mask_65);
                break;
            case 60:
                showUploadMask(R.color.local_blast_mask_25);
                break;
            default:
                break;
        }
    }

    /**
     * Inverse of disableClicks. It hides the mask, recomputes the follow button and wires
     * listeners. Praise has its own listener, and share is wired only for the owner.
     */
    private void enableClicks() {
        Logger.info(TAG, "initViewWhenDataUploadSuccess");
        maskLayout.setVisibility(View.GONE);
        topLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        updateFollowButton();
        if (showType == 2 || showType == 1) {
            sportLayout.setOnClickListener(this);
            sportTrailView.setOnClickListener(this);
            sportLayout.setEnabled(true);
            sportTrailView.setEnabled(true);
        } else if (showType == 3) {
            medalLayout.setOnClickListener(this);
            medalImageView.setOnClickListener(this);
            medalLayout.setEnabled(true);
            medalImageView.setEnabled(true);
        }
        // Long press on the text is turned off whether or not clicks are enabled.
        titleView.setOnLongClickListener(null);
        titleView.setLongClickable(false);
        addressView.setOnClickListener(this);
        addressView.setEnabled(true);
        if (pageFlag != 1) {
            bottomActionLayout.setOnClickListener(this);
            textInfoLayout.setOnClickListener(this);
            praiseButton.setOnClickListener(getPraiseListener());
            replyButton.setOnClickListener(this);
            // The viewer owns the post when the ids match, and only then is sharing enabled.
            // getUser() is read without a null check here.
            if (feedDetail != null && currentUser != null && (feedDetail.getUser().getUser_id() == currentUser.getUser_id())) {
                shareButton.setImageResource(R.drawable.btn_blast_operation_selector);
                shareButton.setClickable(true);
                shareButton.setOnClickListener(this);
                shareButton.setEnabled(true);
            } else {
                shareButton.setOnClickListener(null);
                shareButton.setEnabled(false);
                shareButton.setClickable(false);
                shareButton.setImageResource(R.drawable.btn_more_pressed);
            }

            bottomActionLayout.setEnabled(true);
            textInfoLayout.setEnabled(true);
            praiseButton.setEnabled(true);
            replyButton.setEnabled(true);
        }

        infoView.setEnabled(true);
        infoView.setOnClickListener(this);
    }

    /**
     * The button is hidden for the viewer's own post, in page mode 2, and in modes 0, 1 and 3 when
     * the follow flag is 1 or 3 or isFriend is set. Otherwise FeedManager picks the drawable from
     * the flag.
     */
    private void updateFollowButton() {
        if ((currentUser != null) && (feedDetail != null) && (feedDetail.getUser() != null) && currentUser.getUser_id() == feedDetail.getUser().getUser_id()) {
            //隐藏关注按钮
            followButton.setVisibility(GONE);
        } else {
            if (pageFlag == 2) {
                followButton.setVisibility(GONE);
                Logger.info("reply", "mPageFlag =2");
            } else if (((pageFlag == 0) || (pageFlag == 1) || (pageFlag == 3)) && ((feedDetail.getFollow_flag() == 1) || (feedDetail.getFollow_flag() == 3) || isFriend)) {
                followButton.setVisibility(GONE);
                Logger.info("reply", "mPageFlag =0或follow flag=1,3");
            } else {
                int bgId = FeedManager.getFollowButtonDrawable(feedDetail.getFollow_flag());
                Logger.info("view", "resourceId =" + bgId);
                followButton.setBackgroundResource(bgId);
                followButton.setVisibility(VISIBLE);
                followButton.setOnClickListener(this);
            }
        }
    }

    /**
     * Overrides the reply listener, but the next enableClicks outside page mode 1 puts this view
     * back as the listener, so call it after binding.
     */
    public void setReplyAction(View.OnClickListener clickListener) {
        replyButton.setOnClickListener(clickListener);
    }

    /**
     * Routes by view id. Header, counts, bottom bar, card and address open the detail page; media
     * taps depend on showType.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mLlBotoomActionLayer:
            case R.id.mLlTextInfo:
            case R.id.mRlBlastViewTop:
            case R.id.mLlBlastInfoView:
            case R.id.mTvBlastInfoAddress:
                openDetail();
                break;
            case R.id.mFeedSportRLayout:
            case R.id.mSportTrailIv:
            case R.id.mFeedMedalRLayout:
            case R.id.mMedalFeedIv:
                onMedalOrSportClick();
                break;
            case R.id.mTvBlastItemFollowAction:
                onFollowClick();
                break;
            case R.id.mSdvBlastAdapterAvatar:
                openUserProfile();
                break;
            case R.id.mIbReplyAction:
                onReplyClick();
                break;
            case R.id.mBiShareAction:
                onShareClick();
                break;
        }
    }

    /**
     * Page mode 2 does nothing. Otherwise the author's id, background, nick, avatar, gender and
     * followed state go to the profile screen as the "follow_user" extra.
     */
    private void openUserProfile() {
        if (pageFlag != 2) {
            FlurryTypes.logEvent(mContext.getString(R.string.flurry_blast_my_blast));
            Intent userProfileIntent = new Intent(mContext, MyFeedActivity.class);
            FollowUser followUser = new FollowUser();
            followUser.setUser_id(feedDetail.getUser().getUser_id());
            followUser.setBack_ground(feedDetail.getUser().getBack_ground());
            followUser.setFlag(FeedManager.isFollowedState(feedDetail.getFollow_flag()));
            followUser.setNick(feedDetail.getUser().getNick());
            followUser.setAvatar(feedDetail.getUser().getAvatar());
            followUser.setGender(feedDetail.getUser().getGender());

            Logger.info("user", "nick=" + followUser.getNick() + " gender=" + followUser.getGender() + " flag=" + followUser.getFlag() + " avatar=" + followUser.getAvatar());
            userProfileIntent.putExtra("follow_user", followUser);
            mContext.startActivity(userProfileIntent);
        }
    }

    /**
     * Page mode 1 does nothing. Otherwise the detail screen opens by blast id.
     */
    private void openDetail() {
        Logger.info("detail", "点击进入详情");
        if (pageFlag != 1) {
            FlurryTypes.logEvent(mContext.getString(R.string.flurry_blast_detail));
            FeedDetailActivity.startWithId(mContext, feedDetail.getBlast_id());
        }
    }

    /**
     * Sport posts open ref_url together with sport_info, and only when ref_url is non-empty. Medal
     * posts open the detail page.
     */
    private void onMedalOrSportClick() {
        if (showType == 2 || showType == 1) {
            if (feedDetail != null && !TextUtils.isEmpty(feedDetail.getRef_url())) {
                CommonUtil.openSportUrl(mContext, feedDetail.getRef_url(), feedDetail.getSport_info());
            }
        } else if (showType == 3) {
            openDetail();
        }
    }

    /**
     * Runs only after the login check passes. It opens the detail page with isReply set, except in
     * page mode 1.
     */
    private void onReplyClick() {
        CommonUtil.showLoginInfoDialog(mContext, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                if (pageFlag != 1) {
                    FlurryTypes.logEvent(mContext.getString(R.string.flurry_blast_reply));
                    Logger.info("post", "uploading status=******" + feedDetail.getIsUpload());
                    mContext.startActivity(FeedDetailActivity.buildIntentById(mContext, feedDetail.getBlast_id()).putExtra("isReply", true));
                }
            }
        });
    }

    private DialogUtil.ShareAction shareAction;

    private void onShareClick() {
        CommonUtil.showLoginInfoDialog(mContext, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                // Sharing needs a server id and a non-null pic_jpeg. Otherwise a toast explains
                // that the post is not uploaded yet.
                FlurryTypes.logEvent(mContext.getString(R.string.flurry_blast_share));
                //上传完成择可分享
                if (feedDetail.getBlast_id() > 0 && feedDetail.getPic_jpeg() != null) {
                    shareBlast();
                } else {
                    ToastUtils.showResourceToast(mContext, R.string.share_unupload_blast_error);
                }
            }
        });
    }

    /**
     * The button is disabled while the action runs. Every path turns it back on: cancel, back
     * press, the result of the follow call, or followCallBack errors.
     */
    private void onFollowClick() {
        CommonUtil.showLoginInfoDialog(mContext, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                Logger.info("关注", "关注的flag :" + feedDetail.getFollow_flag());
                followButton.setEnabled(false);
                if ((feedDetail.getFollow_flag() == 1) || (feedDetail.getFollow_flag() == 3)) {

                    Logger.info("关注", "取消关注 :");
                    // The pronoun string switches to the "her" form only when gender is 2.
                    String attachData = mContext.getString(R.string.his_start);
                    if (feedDetail.getUser() != null && feedDetail.getUser().getGender() == 2) {
                        attachData = mContext.getString(R.string.her_start);
                    }
                    String content = String.format(mContext.getString(R.string.blast_post_cancel_follow), feedDetail.getUser() != null ? feedDetail.getUser().getNick() : "", attachData);
                    cancelFollowDialog = DialogUtil
                            .createTwoButtonAlert(mContext, null, content, mContext.getString(R.string.dialog_cancel), mContext.getString(R.string.blast_post_cancel_follow_sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (cancelFollowDialog != null) {
                                        cancelFollowDialog.dismiss();
                                        cancelFollowDialog = null;
                                    }
                                    followButton.setEnabled(true);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (cancelFollowDialog != null) {
                                        cancelFollowDialog.dismiss();
                                        cancelFollowDialog = null;
                                    }
                                    // Confirming sends the network unfollow with followCallBack
                                    // and applies the returned flag right away, without waiting
                                    // for the response.
                                    int flag = FeedManager.followUserInfo(mContext, feedDetail.getUser(), feedDetail.getFollow_flag(), followCallBack);
                                    updateFollowFlag(flag);
                                }
                            });
                    // Dismissing with back counts as cancel and turns the button back on.
                    cancelFollowDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            followButton.setEnabled(true);

                        }
                    });
                    cancelFollowDialog.show();
                } else {
                    // Follow flags other than 1 and 3 follow at once, with no confirmation. The
                    // helper returns the new flag.
                    int flag = FeedManager.followUserLocally(FeedManager.toFollowUser(feedDetail.getUser()), feedDetail.getFollow_flag(), mContext);
                    updateFollowFlag(flag);
                }
            }
        });
    }

    /**
     * Read at the next bind only. False makes both media images show the default picture.
     */
    public void setIsShowImage(boolean isShowImage) {
        this.isShowImage = isShowImage;
    }

    private Dialog cancelFollowDialog;

    /**
     * Stores the new flag on the shared detail, redraws the button from it and broadcasts the
     * author id with the flag so other screens can update.
     */
    private void updateFollowFlag(int flag) {
        followButton.setEnabled(true);
        feedDetail.setFollow_flag(flag);
        Logger.info("关注", "flag=" + flag + " mPageFlag=" + pageFlag);
        followButton.setBackgroundResource(FeedManager.getFollowButtonDrawable(feedDetail.getFollow_flag()));
        CommonUtil.sendFollowBroadcast(mContext, feedDetail.getUser().getUser_id(), flag);
    }

    /**
     * Recomputes the button straight away, so a detail must already be bound unless page mode is
     * 2.
     */
    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
        updateFollowButton();
    }

    /**
     * Called after the praise animation. The praise count and flag were already changed by the
     * click, so this redraws the counts, broadcasts the whole detail under the praise change
     * action and records the state locally.
     */
    private void sendPraiseChange(int state) {
        setTextInfoVisibility(feedDetail.getPraise_num(), feedDetail.getComment_num());
        setPraiseNum(feedDetail.getPraise_num());
        Intent i = new Intent();
        i.putExtra("bean", feedDetail);
        i.setAction("net.blast.app.praise.change.action");
        mContext.sendBroadcast(i);
        FeedManager.praiseFeedLocally(mContext, feedDetail.getBlast_id(), state);
    }

    /**
     * mContext must be a BaseCompatActivity, because of the cast. The share action and the dialog
     * each look up the feed item by blast id, and feedCallBack goes on to the dialog.
     */
    private void shareBlast() {
        shareAction = ShareHelper.createShareAction((BaseCompatActivity) mContext, shareCallbackManager, FeedItemBean.getFeedItemByFeedID(feedDetail.getBlast_id()), new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String otherData) {
                ToastUtils.showResourceToast(mContext, R.string.share_blast_success);
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showResourceToast(mContext, R.string.share_fail);
            }

            @Override
            public <T> void onDataError(T data, String otherData) {
                ToastUtils.showResourceToast(mContext, R.string.share_fail);
            }
        });
        Dialog dialog = DialogUtil.createFeedShareDialog(mContext, shareAction, FeedItemBean.getFeedItemByFeedID(feedDetail.getBlast_id()), feedCallBack);
        dialog.show();
    }

    /**
     * Shows or removes the 20-height divider above the card.
     */
    public void setTopMargin(boolean isVisibility) {
        if (isVisibility) {
            findViewById(R.id.mVBlastInfoViewTop20HightDivider).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.mVBlastInfoViewTop20HightDivider).setVisibility(View.GONE);
        }
    }

    /**
     * A new listener is built on each enableClicks. The login check comes first, and then the
     * praise state is toggled in place.
     */
    private OnClickListener getPraiseListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("feed", "点赞事件");
                CommonUtil.showLoginInfoDialog(mContext, new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        FlurryTypes.logEvent(mContext.getString(R.string.flurry_blast_praise));
                        // Guards against a tap arriving after the view was reset.
                        if (feedDetail == null || praiseButton == null) {
                            return;
                        }
                        int isPraised = feedDetail.getIs_praised();
                        int praiseNum = feedDetail.getPraise_num();
                        Logger.debug("praise", "点赞 onClick-==============praiseNum=" + praiseNum);
                        // Unpraise case. Example: 5 praises become 4, and a count of 0 stays 0, so
                        // it is never negative.
                        if (1 == isPraised) {
                            Logger.debug("praise", "取消点赞");
                            // 执行取消点赞
                            if (praiseNum > 0) {
                                feedDetail.setPraise_num(--praiseNum);
                            }
                            feedDetail.setIs_praised(0);
                            praiseAnimCallBack.setPraiseState(0);
                            AnimationUtil.playPraiseAnimation(
                                    praiseButton,
                                    R.drawable.cb_praise_selector,
                                    praiseAnimCallBack
                            );
                        } else {
                            // 执行点赞
                            feedDetail.setPraise_num(++praiseNum);
                            // Praise case. The count goes up by one and the flag is set to 1
                            // before the animation plays.
                            feedDetail.setIs_praised(1);
                            praiseAnimCallBack.setPraiseState(1);
                            AnimationUtil.playPraiseAnimation(
                                    praiseButton,
                                    R.drawable.cb_praised_selector,
                                    praiseAnimCallBack
                            );
                        }
                    }
                });
            }
        };
    }

    /**
     * Bound to the repost row of the pending mask. It turns the detail into a database record and
     * uploads it again.
     */
    private OnClickListener getRePostAction() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // showType 1 and 2 go through the sport upload. Any other type uploads the
                // pictures first and then posts.
                FeedDetailDB db = FeedManager.toFeedDetailDb(feedDetail);
                if (showType == 2 || showType == 1) {
                    repostBlast(db);
                } else {
                    uploadBlast(db);
                }
            }
        };
    }

    /**
     * On success the server id and create time are copied into the shared detail, it is marked
     * uploaded (1) and clicks are enabled. Failures restore the pending mask and state 0. Progress
     * events drive the mask.
     */
    private void repostBlast(FeedDetailDB db) {
        FeedManager.uploadSportFeed(mContext, db, new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String otherData) {
                FeedDetail blast = (FeedDetail) data;
                feedDetail.setBlast_id(blast.getBlast_id());
                feedDetail.setCreate_time(blast.getCreate_time());
                Logger.info("blast", "blastId=" + feedDetail.getBlast_id());
                feedDetail.setIsUpload(1);
                enableClicks();
            }

            @Override
            public void onError(VolleyError error) {
                showPendingMask();
                feedDetail.setIsUpload(0);
            }

            @Override
            public <T> void onDataError(T data, String errorInfo) {
                showPendingMask();
                feedDetail.setIsUpload(0);
            }
        }, new FeedManager.UploadProgressCallback() {
            @Override
            public void onProgress(int progress) {
                updateUploadProgress(progress);
            }
        });
    }

    /**
     * Same success, failure and progress handling as repostBlast, but it uploads the pictures
     * before posting.
     */
    private void uploadBlast(FeedDetailDB db) {
        FeedManager.uploadPicsThenPost(mContext, db, new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String otherData) {
                FeedDetail blast = (FeedDetail) data;
                feedDetail.setBlast_id(blast.getBlast_id());
                feedDetail.setCreate_time(blast.getCreate_time());
                Logger.info("blast", "blastId=" + feedDetail.getBlast_id());
                feedDetail.setIsUpload(1);
                enableClicks();
            }

            @Override
            public void onError(VolleyError error) {
                showPendingMask();
                feedDetail.setIsUpload(0);
            }

            @Override
            public <T> void onDataError(T data, String errorInfo) {
                showPendingMask();
                feedDetail.setIsUpload(0);
            }
        }, new FeedManager.UploadProgressCallback() {
            @Override
            public void onProgress(int progress) {
                updateUploadProgress(progress);
            }
        });

    }

    /**
     * Bound to the delete row of the pending mask. Only the confirm button acts; the other button
     * has an empty handler.
     */
    private OnClickListener getDeleteLocationAction() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = DialogUtil.createTwoButtonAlert(mContext, null,
                        mContext.getString(R.string.blast_delete_blast_content),
                        mContext.getString(R.string.str_no), mContext.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Deletes by the local id, not the blast id, because pending posts
                                // have no server id. It marks is_delete as -1, tells feedCallBack
                                // and broadcasts the removal.
                                FeedManager.deleteLocalFeed(feedDetail.getId());
                                feedDetail.setIs_delete(-1);
                                if (feedCallBack != null) {
                                    feedCallBack.onSuccess(feedDetail, "success");
                                }
                                CommonUtil.sendDeleteBlastBroadcast(mContext, feedDetail);
                            }
                        });
                dialog.show();
            }
        };
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setBottomVisibility(int visibility) {
        bottomActionLayout.setVisibility(visibility);
    }

    /**
     * A tapped hashtag opens the hashtag feed for that tag.
     */
    @Override
    public void onHashTagClicked(String target) {
        HashTagFeedActivity.startActivity(mContext, target);
    }

    /**
     * The helper is created in the constructor path, so the null check passes after construction.
     */
    public void setTopListener( HashTagHelper.OnHashTopClickListener listener ) {
        if ( null != hashTagHelper ) {
            hashTagHelper.setHashTopClickListener(listener);
        }
    }

    /**
     * Connects the end of the praise animation to sendPraiseChange, with the state the last tap
     * set.
     */
    class ReBlastAnimCallBack implements AnimationUtil.PraiseAnimPlayCallBack {
        /**
         * -1 means no tap has happened yet, so an animation end before the first tap sends
         * nothing.
         */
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

}
