/*
 * Renders one feed post as a card: author avatar, name and badge, relative time, a picture sized
 * from dimensions carried in its url, text with highlighted hashtags, like and comment counts, and
 * in mode 1 the run's distance, duration and pace. Callers pass the mode flag, current user,
 * callbacks and feed through bindFeedWithCallBack or bindFeedWithProgress. These store that state,
 * fill the views through bindFeed, then pick the upload state: a failed mask with repost and
 * delete buttons, a tinted uploading mask, or full click handling. Clicks go through onClick by
 * view id to detail, share, reply, profile, follow or the image viewer. A like changes the bound
 * feed at once and is broadcast and saved when its animation ends.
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
import android.graphics.Typeface;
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
import net.tortara.runtopia.lib.model.FeedDetailSport;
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
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.view.hashtag.HashTagHelper;

/**
 * 提供动态的视图
 */

public class BlastInfoView extends LinearLayout implements View.OnClickListener, HashTagHelper.OnHashTagClickListener {

    /**
     * Context used to inflate the layout, read resources and start activities; share() casts it to
     * BaseCompatActivity.
     */
    private Context mContext;

    /**
     * 模式为1时，showType 是 1或者2的，显示运动信息和运动数据
     * 模式为2时，不显示关注按钮
     */
    private int mPageFlag = 0;

    /**
     * Must be set through setIsShowImage before bindFeed runs; when false, bindFeed passes null to
     * setPic so only the placeholder picture is shown.
     */
    private boolean mShowImage = true;

    /**
     * When true, modes 0, 1 and 3 hide the follow button even if the feed's follow flag says not
     * followed.
     */
    private boolean isFriend = false;

    /**
     * 图片的宽度
     */
    private int mImageViewWidth = 0;
    /**
     * 动态加载图片最大的高度
     */
    private int mImgMaxHeight = 0;
    /**
     * 赞的动画回调
     */
    ReBlastAnimCallBack mCallBack = new ReBlastAnimCallBack();
    /**
     * Signed-in user; when its user id equals the feed author's, updateFollowButton hides the
     * follow button.
     */
    private UserInfo mCurrentUser;
    private LinearLayout mLlMask;
    private ImageView followSuccessView;
    private TextView mTvBlastAdapterName;
    private EmojiconTextView mTvBlastAdapterTitle;
    private LinearLayout mLlTextInfo;
    private TextView mTvBlastAdapterLikesAction;
    private ImageView mSdvBlastPicLabel;
    private ImageView mSdvBlastAdapterPic;
    private TextView mTvBlastAdapterCommentAction;
    private ImageButton mIbShareAction;
    private ImageButton mIbReplyAction;
    private LinearLayout mLlMaskRepost;
    private LinearLayout mLlMaskDelete;
    private TextView mTvBlastAdapterTime;
    private ImageView mSdvBlastAdapterAvatar;
    private ImageButton mBiPraiseAction;
    private boolean mIsLoaded = false;
    private boolean mIsNeedPicAnim = false;
    /**
     * Picture size read from the url by parseImageSize and passed to adjustPicHeight before the
     * image loads.
     */
    private int mImgDefaultHeight = 0;
    private int mImgDefaultWidth = 0;
    /**
     * Stored by setPosition, which also builds the picture's transition name from it.
     */
    private int position;

    /**
     * Sets the picture link directly; bindFeed and setIsPicLabel both write it, and onClick reads
     * it to choose between the link and the image viewer.
     */
    public void setPic_Link(String pic_Link) {
        this.pic_link = pic_Link;
    }

    /**
     * When non-empty, a tap on the picture opens this link through CommonUtil.buildIntentFromUrl
     * instead of the image viewer. setIsPicLabel never clears it, so an empty label only hides the
     * marker.
     */
    private String pic_link;

    /**
     * Shows picture load progress; loadPic tags it with the url being loaded and hides it once the
     * image arrives.
     */
    private RoundProgressBar progressBar;
    /**
     * Created once in the constructor, so setTopListener and bindFeed can use it without a null
     * check; setContent attaches or detaches the title view on each bind.
     */
    private HashTagHelper mTextHashTagHelper;
    private TextView mTvBlastItemFollowAction;
    private View mVBlastInfoBlastInfoViewBottomDivider;
    private LinearLayout mMSportInfoLLayout;
    private DialogUtil.ShareAction mShareAction;
    private Bitmap placeholderBitmap;
    private Bitmap mIns;  // 图片
    private RelativeLayout mLlBotoomActionLayer;
    private LinearLayout mLlBlastInfoView;
    private RelativeLayout mRlBlastViewTop;

    /**
     * Elite badge drawable, given explicit bounds before use because setCompoundDrawables draws
     * nothing for a drawable with empty bounds.
     */
    private Drawable eliteIcon;

    /**
     * Every constructor ends in init, so the child views and hashtag helper exist before any
     * setter can run.
     */
    public BlastInfoView(Context context) {
        super(context);
        init(context);
    }

    public BlastInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public BlastInfoView(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Caches the screen width as the picture's target width and the resource cap on picture
     * height, then inflates the card into this layout. findViews must come after inflate, because
     * every lookup reads the inflated children.
     */
    private void init(Context context) {
        mContext = context;
        mImageViewWidth = CommonUtil.getScreenWidth(context);
        mImgMaxHeight = (int) context.getResources().getDimension(R.dimen.balst_list_pic_max_height);
        LayoutInflater.from(mContext).inflate(
                R.layout.view_blast_item, this);
        findViews();
    }

    private void findViews() {
        mLlMask = (LinearLayout) findViewById(R.id.mLlMask);

        // Elevation only exists from API 21. The mask sits at 2 and the card body at 1, so the
        // mask draws on top of the content it covers.
        if (Build.VERSION.SDK_INT >= 21) {
            mLlMask.setElevation(2.0F);
        }
        Logger.debug("mask", "mLMask=" + mLlMask);
        mLlMaskRepost = (LinearLayout) findViewById(R.id.mLlMaskRepost);
        mLlMaskDelete = (LinearLayout) findViewById(R.id.mLlMaskDelete);
        mRlBlastViewTop = (RelativeLayout) findViewById(R.id.mRlBlastViewTop);
        mLlBlastInfoView = (LinearLayout) findViewById(R.id.mLlBlastInfoView);
        if (Build.VERSION.SDK_INT >= 21) {
            mLlBlastInfoView.setElevation(1.0F);
        }
        mVBlastInfoBlastInfoViewBottomDivider = findViewById(R.id.mVBlastInfoViewBottomDivider);
        mSdvBlastAdapterAvatar = (ImageView) findViewById(R.id.mSdvBlastAdapterAvatar);
        mTvBlastAdapterName = (TextView) findViewById(R.id.mTvBlastAdapterName);
        mTvBlastAdapterTime = (TextView) findViewById(R.id.mTvBlastAdapterTime);
        mTvBlastAdapterTitle = (EmojiconTextView) findViewById(R.id.mTvBlastAdapterTitle);
        mLlTextInfo = (LinearLayout) findViewById(R.id.mLlTextInfo);
        mTvBlastAdapterLikesAction = (TextView) findViewById(R.id.mTvBlastAdapterLikesAction);
        mTvBlastAdapterCommentAction = (TextView) findViewById(R.id.mTvBlastAdapterCommentAction);
        mSdvBlastAdapterPic = (ImageView) findViewById(R.id.mSdvBlastAdapterPic);

        mSdvBlastPicLabel = (ImageView) findViewById(R.id.mSdvBlastPicLabel);

        mBiPraiseAction = (ImageButton) findViewById(R.id.mBiPraiseAction);
        mIbShareAction = (ImageButton) findViewById(R.id.mBiShareAction);
        // The share button's icon comes from code rather than the layout, so both states follow
        // this selector.
        mIbShareAction.setImageResource(R.drawable.btn_blast_operation_selector);
        mIbReplyAction = (ImageButton) findViewById(R.id.mIbReplyAction);

        mTvBlastItemFollowAction = (TextView) findViewById(R.id.mTvBlastItemFollowAction);
        followSuccessView = (ImageView) findViewById(R.id.mIvFollowSuccess);
        mTvBlastInfoAddress = (TextView) findViewById(R.id.mTvBlastInfoAddress);
        mLlBotoomActionLayer = (RelativeLayout) findViewById(R.id.mLlBotoomActionLayer);

        // 运动信息
        mMSportInfoLLayout = (LinearLayout) findViewById(R.id.mSportInfoLLayout);
        // Sport views are looked up here once; setSportInfo only fills and shows them when the
        // card is in mode 1.
        bindSportViews();

        // 取消关注的回调，失败时恢复按钮可点击
        mFollowCallBack = new ICallBack() {
            @Override
            public <T> void onSuccess(T result, String tag) {
                // 成功
            }

            @Override
            public void onError(VolleyError error) {
                // Turns the follow button back on after a failed request; onFollowClick disabled
                // it before sending.
                mTvBlastItemFollowAction.setEnabled(true);
            }

            @Override
            public <T> void onDataError(T result, String tag) {
                mTvBlastItemFollowAction.setEnabled(true);

            }
        };

        // The TextView argument is not used; the helper only gets its text view later, in
        // setContent.
        initHashTag(mTvBlastAdapterTitle);

    }

    /**
     * Builds the helper with two highlight colors, a spacing dimension and this view as the click
     * listener, so taps on a hashtag reach onHashTagClicked.
     */
    private void initHashTag(TextView textView) {
        mTextHashTagHelper = HashTagHelper.Creator.create(
                getResources().getColor(R.color.fa8a25),
                getResources().getColor(R.color.c584135),
                getResources().getDimensionPixelSize(R.dimen.common_3),
                BlastInfoView.this
        );
    }

    /**
     * 绑定跑步信息的view
     */
    private void bindSportViews() {
        // Caches the sport text views and progress bar, loads the condensed font from assets for
        // the three numbers, and sets fixed labels. The unit label set here from preferences is
        // replaced by setSportInfo on each bind.
        mTvSportHistoryDetailDuration = (TextView) findViewById(R.id.complete_duration);
        mTvSportHisSportDetailActDistance = (TextView) findViewById(R.id.complete_distance);
        mTvSpirtHistoryAvgPase = (TextView) findViewById(R.id.complete_avgpace);
        mTvSportHistoryDetailAvgPaceDesc = (TextView) findViewById(R.id.mTvSportHistoryDetailAvgPaceDesc1);
        mTvSportHistoryDetailDistanceUnit = (TextView) findViewById(R.id.mTvSportHistoryDetailDistanceUnit);
        mTvSportHistoryDetailDistanceUnit.setText(SharePreUtil.getInstance(mContext).getKmAndMiUnit());
        progressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar2);

        Typeface lc = Typeface.createFromAsset(mContext.getAssets(), "fonts/DINCondensed.ttf");
        // 设置字体

        mTvSportHistoryDetailDuration.setTypeface(lc);
        mTvSportHisSportDetailActDistance.setTypeface(lc);
        mTvSpirtHistoryAvgPase.setTypeface(lc);
        mTvSportHistoryDetailAvgPaceDesc.setText(R.string.avg_pace);

    }

    /**
     * Lets a list hide the divider under the last card; in mode 1 bindFeedWithProgress already
     * hides it.
     */
    public void setBottomDividerVisibility(int visibility) {
        mVBlastInfoBlastInfoViewBottomDivider.setVisibility(visibility);
    }

    public void setViewBackgroud(int id) {
        mLlBlastInfoView.setBackgroundResource(id);
    }

    /**
     * Feed bound last; onClick, the follow and like code, the share dialog and the repost and
     * delete actions all read and update this same object.
     */
    private FeedDetail data;
    private TextView mTvSportHistoryDetailDuration;
    private TextView mTvSportHisSportDetailActDistance;
    private TextView mTvSpirtHistoryAvgPase;
    private TextView mTvSportHistoryDetailAvgPaceDesc;
    private TextView mTvSportHistoryDetailDistanceUnit;

    /**
     * 绑定数据
     *
     * @param data    feed 数据
     * @param feedTag 需要标记的话题
     */
    public void bindFeed(FeedDetail data,String feedTag) {

        // Stored before any setter runs, because setAvatar reads data to pick the gender for the
        // default avatar.
        this.data = data;

        // A null feed takes the else branch, which blanks every field filled here so a reused card
        // shows none of the previous post.
        if (data != null) {
            Logger.debug("share","blastId="+data.getBlast_id());
            if (data.getUser() != null) {
                setAvatar(data.getUser().getAvatar());
                setName(data.getUser().getNick());
                // setUserBadge must follow setName, because it reads the name already in the view
                // and may shorten it; see setUserBadge for the numbers.
                setUserBadge(data.getUser());
            }
            setTime(data.getCreate_time());

            String urlTemp = null;

            // mShowImage must already be set; with it false the picture falls back to the default
            // image even when the feed has one.
            if (mShowImage) {
                setPic(this.data != null ? this.data.getPic_jpeg_small() : urlTemp);
            } else {
                setPic(null);
            }
            // mPageFlag holds the mode from the last bindFeedWithProgress call, so a direct
            // bindFeed reuses the previous card's mode.
            setSportInfo(mPageFlag, mMSportInfoLLayout, data);

            updateInfoVisibility(data.getPraise_num(), data.getComment_num());

            setPraiseNum(data.getPraise_num());

            setCommentNum(data.getComment_num());

            // The tag to mark is set before setContent, which attaches the helper to the title
            // text.
            mTextHashTagHelper.setMarkTag(feedTag);

            setContent(data.getContent(), data.getTags());

            setIsPraised(data.getIs_praised());

            // The address row only shows for a non-empty address, and a tap on it opens the detail
            // page through onClick.
            if (data.getAddress() != null && data.getAddress().length() > 0) {
                mTvBlastInfoAddress.setVisibility(View.VISIBLE);
                mTvBlastInfoAddress.setText(data.getAddress());
                mTvBlastInfoAddress.setOnClickListener(this);
            } else {
                mTvBlastInfoAddress.setVisibility(View.GONE);
            }

            // Copied on every non-null bind, so a post without a link replaces the previous post's
            // link with whatever getPic_link returns.
            setPic_Link(data.getPic_link());
        } else {
            // Time -1 falls into setTime's "not positive" case and clears the label, and praise
            // state 0 resets the like icon.
            mIsLoaded = false;
            setAvatar(null);
            setName(null);
            setTime(-1);
            setPic(null);
            updateInfoVisibility(0, 0);
            setPraiseNum(0);
            setCommentNum(0);
            setContent(null, null);
            setIsPraised(0);
            mTvBlastInfoAddress.setVisibility(View.GONE);
        }

    }

    /**
     * 设置用户认证信息
     *
     * @param user_info
     */

    private void setUserBadge(BlastUserInfo user_info) {
        // A null user changes nothing, so the name keeps the last badge, color and length limit.
        if (user_info != null) {
            // Mode 2 never shows the badge. Example: a top runner with a 25-character name has a
            // length-30 filter from setName, is cut here to the first 18 characters plus "…" (19
            // in all), and then gets a 19-character filter.
            if (user_info.is_top_runner() && mPageFlag != 2) {
                eliteIcon = getResources().getDrawable(R.drawable.icon_elite);
                eliteIcon.setBounds(0, 0, eliteIcon.getMinimumWidth(), eliteIcon.getMinimumHeight());
                mTvBlastAdapterName.setCompoundDrawables(null, null, eliteIcon, null);
                mTvBlastAdapterName.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.common_4));
                mTvBlastAdapterName.setTextColor(getResources().getColor(R.color.white));
                // Reads the text setName just set, so the cut uses the real name after line breaks
                // were changed to spaces.
                String userName = mTvBlastAdapterName.getText().toString();
                if (!TextUtils.isEmpty(userName) && userName.length() > 19) {
                    userName = userName.substring(0, 18) + "…";
                    mTvBlastAdapterName.setText(userName);
                }
                setNameMaxLength(19, mTvBlastAdapterName);
            } else {
                mTvBlastAdapterName.setTextColor(getResources().getColor(R.color.white));
                mTvBlastAdapterName.setCompoundDrawables(null, null, null, null);
                setNameMaxLength(30, mTvBlastAdapterName);
            }
        }
    }


    /**
     * A LengthFilter also cuts later setText calls. setName puts back a limit of 30 before each
     * name, and names over 30 characters are cut without an ellipsis.
     */
    private void setNameMaxLength(int max, TextView textView) {
        // Replaces any filters already on the view instead of adding to them.
        InputFilter[] filters = {new InputFilter.LengthFilter(max)};

        textView.setFilters(filters);
    }

    /**
     * 设置feed的运动信息显示
     *
     * @param pageFlag
     * @param layout
     * @param data
     */
    private void setSportInfo(int pageFlag, LinearLayout layout, FeedDetail data) {
        // Sport data shows only in mode 1, and only when show_type is 1 or 2; every other case
        // hides the whole block.
        if (pageFlag == 1 && (data.getShow_type() == 2 || data.getShow_type() == 1)) {

            layout.setVisibility(View.VISIBLE);
            // Unit preference 0 keeps the pace as stored; any other value converts it to per-mile
            // pace below.
            int is_km_mi = CommonUtil.getUnitPreference(mContext);
            FeedDetailSport sportInfo = data.getSport_info();
            if (sportInfo != null) {
                // Distance and unit label both follow the user's unit setting, and the label is
                // upper-cased and put after a space.
                String distance = CommonUtil.formatDistanceByUnit(mContext, sportInfo.getTotal_length());
                String unit = CommonUtil.getDistanceUnitLabel(mContext).toUpperCase();
                mTvSportHisSportDetailActDistance.setText(distance);

                mTvSportHistoryDetailDistanceUnit.setText(" " + unit);

                mTvSportHistoryDetailDuration.setText(CommonUtil.formatDuration(sportInfo.getTotal_time()));

                // The stored pace is per kilometre; dividing by 0.62137 miles per kilometre gives
                // pace per mile. Example: 300 seconds per km becomes 300 / 0.62137 ≈ 482.8, cut to
                // 482 seconds per mile before formatting.
                if (is_km_mi == 0) {
                    mTvSpirtHistoryAvgPase.setText(CommonUtil.formatPaceMinSec(sportInfo.getAverage_pace()));
                } else {
                    // 英里制时换算配速
                    mTvSpirtHistoryAvgPase.setText(CommonUtil.formatPaceMinSec((long) ((sportInfo.getAverage_pace() / 0.62137))));
                }
            }
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Facebook callback manager saved for share(), which passes it to ShareHelper.
     */
    private CallbackManager callbackManager;
    /**
     * Caller's callback, passed to the share dialog and told of a local delete with the feed and
     * the tag "success"; it may be null.
     */
    private ICallBack externalCallBack;
    /**
     * Built in findViews and passed to FeedManager.followUserInfo when an unfollow is confirmed.
     */
    private ICallBack mFollowCallBack;
    /**
     * Unfollow confirmation dialog; each button dismisses it and sets the field back to null.
     */
    private Dialog mDelPhotoDialog;
    private TextView mTvBlastInfoAddress;

    /**
     * Same as bindFeedWithProgress with no progress view.
     */
    public void bindFeedWithCallBack(FeedDetail data, UserInfo user, int flag, ICallBack callBack,CallbackManager callbackManager,String feedTag) {
        bindFeedWithProgress(data, user, flag, callBack, null,callbackManager,feedTag);
    }

    /**
     * 绑定数据，并根据上传状态更新界面
     *
     * @param data
     * @param user
     * @param callBack
     * @param progressView
     */
    public void bindFeedWithProgress(FeedDetail data, UserInfo user, int flag, ICallBack callBack,
                                     PostBlastProgressView progressView,CallbackManager callbackManager,String feedTag) {
        // Mode, user and callbacks are stored before bindFeed, because bindFeed and the setters it
        // calls read mPageFlag.
        mCurrentUser = user;
        mPageFlag = flag;
        this.callbackManager = callbackManager;
        externalCallBack = callBack;
        bindFeed(data,feedTag);
        // In mode 1 the card is shown alone, so the divider below it is hidden.
        if (mPageFlag == 1) {
            findViewById(R.id.mVBlastInfoViewBottomDivider).setVisibility(View.GONE);
        }

        Logger.debug("blast","blastId="+data.getBlast_id()+" isUPload="+data.getIsUpload());

        // 根据status changge ui
        if (this.data.getBlast_id() <= 0) {
            // A blast id of 0 or less marks a post not yet on the server. isUpload 0 means failed,
            // so the repost and delete mask is shown; 2 means uploading, so the stored progress
            // picks the mask, or the 65 tint while no progress is stored. Other isUpload values
            // keep the listeners and mask the card already had.
            if (this.data.getIsUpload() == 0) {
                //失败
                showUploadingMask();
            } else if (this.data.getIsUpload() == 2) {
                if (this.data.progress > 0) {
                    onUploadProgress(this.data.progress);
                } else {
                    Logger.debug("blastview","init uploading");

                    showMaskColor(R.color.local_blast_mask_65);
                }

            }
        } else {
            // 上传好了
            initViewOnUploadSuccess();
        }

    }

    /**
     * 設置用戶頭像
     *
     * @param img_url
     */

    public void setAvatar(String img_url) {
        // Takes the text before the first space as the url. Example: "a.jpg b.jpg" gives "a.jpg";
        // a null or empty string passes a null url, so the loader gets only the gender.
        Logger.debug("avatar", "url==" + img_url);
        String url = null;
        if (img_url != null && !TextUtils.isEmpty(img_url)) {
            String[] list = img_url.split(" ", -1);
            if (list != null && list.length > 0) {
                url = list[0];
            }
        }
        Logger.debug("dddd", "mSdvAva=" + mSdvBlastAdapterAvatar + " url=" + url);
        // With a bound feed, the author's gender picks the default avatar, so data and its user
        // must be set; bindFeed only calls this when the user is non-null. With no feed it uses
        // gender 1.
        if (data != null) {

            CommonUtil.loadAvatarImage(data.getUser().getGender(), mSdvBlastAdapterAvatar, url, mContext);
        } else {
            CommonUtil.loadAvatarImage(1, mSdvBlastAdapterAvatar, url, mContext);
        }
    }

    /**
     * 设置用户名称
     *
     * @param name
     */

    public void setName(String name) {
        // A null name clears the text, while a non-null one is shown on one line with carriage
        // returns and newlines turned into spaces.
        if (name != null) {

            Logger.debug("name", "name len=" + name.length());
            // Puts back the 30-character limit before setting text, so a limit of 19 left by an
            // earlier top-runner card does not cut this name.
            setNameMaxLength(30, mTvBlastAdapterName);
            mTvBlastAdapterName.setText(name.replace("\r", " ").replace("\n", " "));
        } else {
            mTvBlastAdapterName.setText("");
        }
    }

    /**
     * 显示动态展示的时间
     *
     * @param time
     */
    public void setTime(long time) {
        // Zero or negative times clear the label instead of formatting an empty time.
        if (time > 0) {
            mTvBlastAdapterTime.setText(CommonUtil.formatRelativeTimeAgo(mContext, time));
        } else {
            mTvBlastAdapterTime.setText("");
        }

    }

    /**
     * 设置位置
     *
     * @param position
     */
    public void setPosition(int position) {
        // Each list position gives the picture its own transition name, such as "profile3";
        // transition names only exist from API 21.
        this.position = position;
        if (Build.VERSION.SDK_INT >= 21) {
            mSdvBlastAdapterPic.setTransitionName("profile" + position);
        }

    }
    /**
     * An empty link hides the label but leaves pic_link as it was; a non-empty one is also saved
     * as the picture link.
     */
    public void setIsPicLabel(String pic_link){
        if(!TextUtils.isEmpty(pic_link)){
            setPic_Link(pic_link);
            mSdvBlastPicLabel.setVisibility(View.VISIBLE);
        }else{

            mSdvBlastPicLabel.setVisibility(View.GONE);
        }

    }
    /**
     * 设置图片
     *
     * @param url
     */
    public void setPic(String url) {
        // Drops the bitmap kept from the previous picture before the new one is chosen.
        mIns = null;
        // A url goes through CommonUtil.toImageUri before loading; a null or empty url shows the
        // fixed default picture instead.
        if (url != null && url.length() > 0) {
            loadPic(CommonUtil.toImageUri(url), mSdvBlastAdapterPic);
        } else {
            //没有图片的情况
            ViewGroup.LayoutParams ps = mSdvBlastAdapterPic.getLayoutParams();
            // The picture with no image is given the minimum height and a new LayoutParams if it
            // has none.
            int height = (int) mContext.getResources().getDimension(R.dimen.blast_list_pic_min_height);
            if (ps == null) {

                ps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            } else {
                ps.height = height;
            }
            mSdvBlastAdapterPic.setLayoutParams(ps);
            mSdvBlastAdapterPic.setScaleType(ImageView.ScaleType.FIT_XY);
            mSdvBlastAdapterPic.setImageResource(R.drawable.hot_default_pic);
            // Removing the listener keeps a placeholder from opening the viewer; loadPic only adds
            // it back once a real image is shown.
            mSdvBlastAdapterPic.setOnClickListener(null);
        }
    }

    /**
     * 加载图片
     *
     * @param url
     * @param imgView
     */

    private void loadPic(final String url, final ImageView imgView) {

        // The size read from the url sets the view height before any pixels arrive, so the card's
        // height does not jump when the image lands.
        parseImageSize(url);
        adjustPicHeight(mImgDefaultWidth, mImgDefaultHeight);
        // Progress already saved for this url is shown at once, so a card bound again to a
        // finished image starts at 100.
        progressBar.setProgress(ProgressHandler.getProgress(url), false);
        progressBar.setVisibility(View.VISIBLE);
        // The bar's tag ties it to this url so progress updates can be matched to the right
        // request.
        progressBar.setTag(url);
        // The target asks for a square of the screen width, and the helper also gets the progress
        // bar to update as the image loads.
        GlideLoaderUtil.loadImageWithProgress(url, imgView, mContext, com.bumptech.glide.request.target.Target.SIZE_ORIGINAL, com.bumptech.glide.request.target.Target.SIZE_ORIGINAL, progressBar, new SimpleTarget(mImageViewWidth, mImageViewWidth) {

            @Override
            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                showLoadedDrawable((GlideDrawable) resource, glideAnimation);
            }

            public void showLoadedDrawable(GlideDrawable loadedDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (loadedDrawable != null) {
                    // Drawable size, read to choose the scale type below.
                    int loadedHeight = loadedDrawable.getIntrinsicHeight();
                    int loadedWidth = loadedDrawable.getIntrinsicWidth();
                    // Saving 100 for the url makes later binds of the same image start with a full
                    // bar.
                    ProgressHandler.putProgress(url, 100);
                    progressBar.setVisibility(View.INVISIBLE);
                    // Tall images (width below height) are center-cropped into the height set by
                    // adjustPicHeight; wide and square ones are stretched to fill it.
                    if (loadedWidth < loadedHeight) {
                        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }

                    // The drawable is set only while the view's tag equals this request's url; a
                    // view whose tag now names another url keeps what it shows.
                    if (TextUtils.equals((String) imgView.getTag(), url)) {
                        imgView.setImageDrawable(loadedDrawable);
                    }

                    // Only a loaded image makes the picture clickable, so the viewer is never
                    // opened from the placeholder.
                    imgView.setOnClickListener(BlastInfoView.this);
                }
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                // Placeholder and error drawables are stretched to fill the view.
                if (imgView instanceof ImageView) {
                    imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // The error drawable is stretched like the placeholder before the base class shows
                // it.
                if (imgView instanceof ImageView) {
                    imgView.setScaleType(ImageView.ScaleType.FIT_XY);

                }

                super.onLoadFailed(e, errorDrawable);
            }
        });

    }

    /**
     * Sets only the picture's height; the width stays at match-parent.
     */
    private void adjustPicHeight(int width, int height){

        Logger.debug("图片","高："+height+" 宽："+width+",ImageViewWidth: "+mImageViewWidth);
        // A portrait image narrower than the view is scaled up to the view width. Example: view
        // 1080, image 540×960 gives ratio 2.0 and height 1920, then cut to mImgMaxHeight if that
        // is smaller.
        if(width<mImageViewWidth&&width<height){
            float ratio=(mImageViewWidth*1.00f)/(width*1.00f);
            int tempheight=(int)(height*ratio);
            if(tempheight>mImgMaxHeight){
                tempheight=mImgMaxHeight;
            }
            ViewGroup.LayoutParams ps=mSdvBlastAdapterPic.getLayoutParams();
            if (ps != null) {
                ps.height=tempheight;
            } else {
                ps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,tempheight);
            }
            Logger.debug("图片1111","高height："+tempheight+",mImgMaxHeight="+mImgMaxHeight+">>>>>ratio:"+ratio);
            mSdvBlastAdapterPic.setLayoutParams(ps);
        }else if(width>height){
            // Any landscape image is scaled to the view width. Example: view 1080, image 2160×1080
            // gives ratio 0.5 and height 540; the same cap applies.
            float ratio=(mImageViewWidth*1.00f)/(width*1.00f);
            int tempheight=(int)(height*ratio);
            if(tempheight>mImgMaxHeight){
                tempheight=mImgMaxHeight;
            }
            Logger.debug("图片22","高_imgWidth："+width+",_imgHeight:"+height+",height:"+tempheight+">>>>>ratio:"+ratio+",mImgMaxHeight="+mImgMaxHeight);
            ViewGroup.LayoutParams ps=mSdvBlastAdapterPic.getLayoutParams();
            if (ps != null) {
                ps.height=tempheight;
            } else {
                ps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,tempheight);
            }
            mSdvBlastAdapterPic.setLayoutParams(ps);
        }else{
            // Square images, and portrait images at least as wide as the view, get WRAP_CONTENT
            // height.
            Logger.debug("图片 3333","高_imgWidth："+width+",_imgHeight:"+height+",mImgMaxHeight="+mImgMaxHeight);
            ViewGroup.LayoutParams ps=mSdvBlastAdapterPic.getLayoutParams();
            if (ps != null) {
                ps.height= ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                ps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            mSdvBlastAdapterPic.setLayoutParams(ps);
        }


    }
    //从url中获取图片的宽高
    public void parseImageSize(String url){
        // Fills mImgDefaultWidth and mImgDefaultHeight. Non-http urls, http urls without "?" or
        // without "*", and empty urls all get a square of the screen width.
        Logger.debug("BlastInfoView","First url:"+url);
        if(!TextUtils.isEmpty(url)) {
            // Local urls carry no size, so the view is assumed square.
            if (!url.startsWith("http")) {
                mImgDefaultWidth = mImageViewWidth;
                mImgDefaultHeight = mImageViewWidth;

                Logger.debug("BlastInfoView","2 mImgDefaultHeight:"+mImgDefaultHeight+",>>>>mImgDefaultWidth:"+mImgDefaultWidth);
            } else if (url.contains("?")) {

                // Everything after the first "?" is read as "width*height". Example: a url ending
                // in "?640*480" gives the query "640*480", split into width 640 and height 480.
                int index=url.indexOf("?");
                int len=url.length();
                url=url.substring(index+1,len);
                Logger.debug("BlastInfoView", "3 url:" + url);
                if (url.contains("*")) {


                    // Fewer than two parts leaves both fields at their previous values.
                    String[] uu = url.split("\\*");
                    if (uu != null && uu.length >= 2) {
                        String width = uu[0];
                        String height = uu[1];
                        Logger.debug("BlastInfoView", "4 width:" + width + ",height:" + height);
                        // A NumberFormatException is ignored; any field not yet assigned keeps the
                        // value from the previous call.
                        try {
                            mImgDefaultWidth = Integer.parseInt(width);
                            mImgDefaultHeight = Integer.parseInt(height);
                            Logger.debug("BlastInfoView", "4 width:" + width + ",height:" + height);
                        } catch (NumberFormatException e) {

                        }

                    }
                } else {
                    mImgDefaultWidth = mImageViewWidth;
                    mImgDefaultHeight = mImageViewWidth;
                }
            } else {
                mImgDefaultWidth = mImageViewWidth;
                mImgDefaultHeight = mImageViewWidth;
            }
        }else{
            mImgDefaultWidth = mImageViewWidth;
            mImgDefaultHeight = mImageViewWidth;
        }

    }
    /**
     * 设置是否点赞过的状态
     *
     * @param isPraised
     */
    public void setIsPraised(int isPraised) {
        // Only 1 counts as liked; any other value shows the not-liked icon.
        if (isPraised == 1) {
            mBiPraiseAction.setImageResource(R.drawable.cb_praised_selector);
        } else {
            mBiPraiseAction.setImageResource(R.drawable.cb_praise_selector);
        }
    }

    /**
     * 判断feed的评论和点赞的留言view是否显示
     *
     * @param praiseNum 点赞数量
     * @param commentNum 评论数量
     */
    private void updateInfoVisibility(int praiseNum, int commentNum) {
        // INVISIBLE rather than GONE keeps the row's space, so cards with and without counts keep
        // the same height.
        if (praiseNum == 0 && commentNum == 0) {
            mLlTextInfo.setVisibility(View.INVISIBLE);
        } else {
            mLlTextInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置点赞人数
     *
     * @param praise_num
     */
    public void setPraiseNum(int praise_num) {
        // Counts of 10000 or more show "9999+" in the plural string. Exactly 1 uses the singular
        // string, 2 through 9999 use the plural with CommonUtil.formatCount, and 0 or less shows
        // "0" in the singular string.
        if (praise_num > 0) {
            if (praise_num >= 10000) {
                mTvBlastAdapterLikesAction.setText(String.format(mContext.getString(R.string.blast_detail_like_num_desc), "9999+"));
            } else if (praise_num <= 1) {
                mTvBlastAdapterLikesAction.setText(String.format(mContext.getString(R.string.blast_detail_like_num_desc_single), CommonUtil.formatCount(praise_num)));
            } else {
                mTvBlastAdapterLikesAction.setText(String.format(mContext.getString(R.string.blast_detail_like_num_desc), CommonUtil.formatCount(praise_num)));
            }
        } else {
            mTvBlastAdapterLikesAction.setText(String.format(mContext.getString(R.string.blast_detail_like_num_desc_single), "0"));
        }
    }

    /**
     * 设置评论人数
     *
     * @param comment_num
     */

    public void setCommentNum(int comment_num) {
        // Same rules as setPraiseNum: 1 singular, 2 to 9999 formatted plural, 10000 or more
        // "9999+", 0 or less "0" in the singular string.
        if (comment_num > 0) {
            if (comment_num >= 10000) {
                mTvBlastAdapterCommentAction.setText(String.format(mContext.getString(R.string.blast_detail_comment_num_desc), "9999+"));
            } else if (comment_num <= 1) {
                mTvBlastAdapterCommentAction.setText(String.format(mContext.getString(R.string.blast_detail_comment_num_desc_single), CommonUtil.formatCount(comment_num)));
            } else {
                mTvBlastAdapterCommentAction.setText(String.format(mContext.getString(R.string.blast_detail_comment_num_desc), CommonUtil.formatCount(comment_num)));
            }
        } else {
            mTvBlastAdapterCommentAction.setText(String.format(mContext.getString(R.string.blast_detail_comment_num_desc_single), "0"));
        }
    }

    /**
     * 设置文字内容，需要传递标签的tag
     *
     * @param content feed  content
     * @param tags    feed  tags
     */

    public void setContent(String content, List<String> tags) {

        // Hashtags are only highlighted when the feed has tags; otherwise the helper is detached,
        // so a reused title keeps no highlighting from an earlier post.
        if (tags != null&&tags.size()>0) {

            // Detaching first makes the helper attach again from scratch even when the title view
            // is the same as before.
            mTextHashTagHelper.setTextView(null);
            mTextHashTagHelper.setTextView(mTvBlastAdapterTitle);

        } else {
            mTextHashTagHelper.setTextView(null);
            mTextHashTagHelper.setTextView(null);
        }
        Logger.debug("detail", "文字内容：" + content);
        // Mode 1 shows the full text; all other modes cap it at 10 lines with an ellipsis at the
        // end.
        if (mPageFlag == 1) {

            mTvBlastAdapterTitle.setMaxLines(Integer.MAX_VALUE);
            mTvBlastAdapterTitle.setEllipsize(null);
        } else {
            mTvBlastAdapterTitle.setMaxLines(10);
            mTvBlastAdapterTitle.setEllipsize(TextUtils.TruncateAt.END);
        }
        // Empty or null content hides the title and clears its text.
        if (content != null && content.length() > 0) {
            mTvBlastAdapterTitle.setVisibility(View.VISIBLE);
            mTvBlastAdapterTitle.setText(content);

        } else {
            mTvBlastAdapterTitle.setVisibility(View.GONE);
            mTvBlastAdapterTitle.setText("");
        }
    }

    /**
     * 设置回复按钮
     *
     * @param listener
     */

    public void setReplyAction(View.OnClickListener listener) {
        // initViewOnUploadSuccess puts this card back as the reply listener outside mode 1, and
        // disableClicks removes it, so call this after binding for the listener to stay.
        mIbReplyAction.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id. Card areas and the address open the detail page unless
        // the card is in mode 1, which is already the detail view.
        switch (v.getId()) {
            case R.id.mLlBotoomActionLayer:
            case R.id.mLlTextInfo:
            case R.id.mRlBlastViewTop:
            case R.id.mLlBlastInfoView:
            case R.id.mTvBlastInfoAddress:
                Logger.debug("detail", "点击进入详情");
                if (mPageFlag != 1) {
                    FlurryTypes.logEvent(mContext.getString(R.string.flurry_blast_detail));
                    FeedDetailActivity.startWithId(mContext, data.getBlast_id());
                }

                break;
            case R.id.mBiShareAction:
                // Share, reply and follow run inside CommonUtil.showLoginInfoDialog's
                // doWhenUnAnonymous callback.
                CommonUtil.showLoginInfoDialog(mContext, new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        FlurryTypes.logEvent(mContext.getString(R.string.flurry_blast_share));
                        // Only a posted feed with a full-size jpeg can be shared; a local or
                        // picture-less post gets an error toast.
                        if (data.getBlast_id() > 0 && data.getPic_jpeg() != null) {
                            share();
                        } else {
                            ToastUtils.showResourceToast(mContext, R.string.share_unupload_blast_error);
                        }
                    }
                });

                break;

            case R.id.mIbReplyAction:
                CommonUtil.showLoginInfoDialog(mContext, new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        // Outside mode 1 the reply button opens the detail page with the "isReply"
                        // extra set to true.
                        if (mPageFlag != 1) {
                            FlurryTypes.logEvent(mContext.getString(R.string.flurry_blast_reply));
                            Logger.debug("post", "uploading status=******" + data.getIsUpload());

                            mContext.startActivity(FeedDetailActivity.buildIntentById(mContext, data.getBlast_id()).putExtra("isReply", true));

                        }
                    }
                });


                break;

            case R.id.mSdvBlastAdapterAvatar:
                //头像
                if (mPageFlag != 2) {
                    // A tap on the avatar opens that user's feed page, except in mode 2.
                    FlurryTypes.logEvent(mContext.getString(R.string.flurry_blast_my_blast));
                    Intent intent = new Intent(mContext, MyFeedActivity.class);
                    // The FollowUser is built from the feed's author, with the follow state from
                    // FeedManager.isFollowedState, and passed under the "follow_user" extra.
                    FollowUser upUser = new FollowUser();
                    upUser.setUser_id(data.getUser().getUser_id());
                    upUser.setBack_ground(data.getUser().getBack_ground());
                    upUser.setFlag(FeedManager.isFollowedState(data.getFollow_flag()));
                    upUser.setNick(data.getUser().getNick());
                    upUser.setAvatar(data.getUser().getAvatar());
                    upUser.setGender(data.getUser().getGender());
                    Logger.debug("user", "nick=" + upUser.getNick() + " gender=" + upUser.getGender() + " flag=" + upUser.getFlag() + " avatar=" + upUser.getAvatar());
                    intent.putExtra("follow_user", upUser);
                    mContext.startActivity(intent);
                }

                break;
            case R.id.mTvBlastItemFollowAction:
                onFollowClick();
                break;
            case R.id.mSdvBlastAdapterPic:
                // With no picture link the tap opens a sport url or the image viewer; a link is
                // opened as an intent instead.
                if (TextUtils.isEmpty(pic_link)){
                    // The picture's screen position and measured size are passed to the viewer.
                    int[] location = new int[2];
                    mSdvBlastAdapterPic.getLocationOnScreen(location);


                    if (data != null && data.getPic_jpeg() != null) {
                        Logger.debug("图片","点击图片"+data.getRef_url());
                        // A non-empty ref url takes priority over the viewer and opens with the
                        // feed's sport info.
                        if(data.getRef_url()!=null&&!"".equalsIgnoreCase(data.getRef_url())){
                            CommonUtil.openSportUrl(mContext,data.getRef_url(),data.getSport_info());
                        }else{
                            Logger.debug("图片","放大图片");
                            String[] url = null;
                            // Remote pictures pass the small and full jpeg; local ones pass only
                            // the small jpeg.
                            if (data.getPics().startsWith("http")) {
                                url = new String[]{data.getPic_jpeg_small(), data.getPic_jpeg()};
                            } else {
                                Logger.debug("图片", "到运动历史界面");
                                url = new String[]{data.getPic_jpeg_small()};
                            }
                            ShowImageActivity.start(mContext, url, false, location[0], location[1], mSdvBlastAdapterPic.getMeasuredWidth(), mSdvBlastAdapterPic.getMeasuredHeight());
                        }


                    }
                }else {

                    // CommonUtil.buildIntentFromUrl can return null, and then the tap does
                    // nothing.
                    Intent intent= CommonUtil.buildIntentFromUrl(mContext, pic_link, null, "");
                    if(intent!=null) {
                        mContext.startActivity(intent);
                    }
                }


                break;
        }

    }

    /**
     * 点击关注按钮事件
     */
    private void  onFollowClick(){


        // The button is disabled at once so repeated taps cannot send a second request while one
        // is pending.
        CommonUtil.showLoginInfoDialog(mContext, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                Logger.debug("关注", "关注的flag :" + data.getFollow_flag());
                mTvBlastItemFollowAction.setEnabled(false);
                // Follow flags 1 and 3 mean already followed, so the tap unfollows after a confirm
                // dialog; other flags follow at once through FeedManager.followUserLocally.
                if(data.getFollow_flag() == 1||  data.getFollow_flag() == 3) {
                    Logger.debug("关注", "取消关注 :");

                    String ta = mContext.getString(R.string.his_start);
                    // Gender 2 uses the "her" wording in the prompt; any other value, or no user,
                    // uses "his".
                    if (data.getUser() != null && data.getUser().getGender() == 2) {
                        ta = mContext.getString(R.string.her_start);
                    }
                    String ma = String.format(mContext.getString(R.string.blast_post_cancel_follow), data.getUser() != null ? data.getUser().getNick() : "", ta);

                    mDelPhotoDialog = DialogUtil.createTwoButtonAlert(mContext, null,
                            ma, mContext.getString(R.string.dialog_cancel), mContext.getString(R.string.blast_post_cancel_follow_sure),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mDelPhotoDialog != null) {
                                        mDelPhotoDialog.dismiss();
                                        mDelPhotoDialog = null;
                                    }
                                    // Cancelling the dialog turns the button back on without
                                    // changing the follow state.
                                    mTvBlastItemFollowAction.setEnabled(true);

                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mDelPhotoDialog != null) {
                                        mDelPhotoDialog.dismiss();
                                        mDelPhotoDialog = null;
                                    }

                                    // The returned status is shown at once, before the request
                                    // finishes; mFollowCallBack only turns the button back on if
                                    // the request fails.
                                    int status = FeedManager.followUserInfo(mContext, data.getUser(), data.getFollow_flag(), mFollowCallBack);
                                    updateFollowFlag(status);
                                }
                            });

                    // Dismissing by back or outside tap must also turn the button back on, or it
                    // stays disabled.
                    mDelPhotoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mTvBlastItemFollowAction.setEnabled(true);
                        }
                    });
                    mDelPhotoDialog.show();
                } else {
                    // Follows through FeedManager and applies the status it returns.
                    int status = FeedManager.followUserLocally(FeedManager.toFollowUser(data.getUser()), data.getFollow_flag(), mContext);
                    updateFollowFlag(status);

                }
            }
        });
    }

    /**
     * 是否显示图片
     *
     * @param showImage
     */

    public void setIsShowImage(boolean showImage) {
        // Read only by the next bindFeed call.
        mShowImage = showImage;
    }

    /**
     * 给图片控件设置tag
     *
     * @param url
     */
    private void setImageViewTag(String url) {
        // Tags the picture view with a url, the value loadPic compares before setting a drawable.
        if (mSdvBlastAdapterPic != null) mSdvBlastAdapterPic.setTag(url);
    }

    /**
     * 获取图片控件设置的tag的值
     *
     * @return
     */

    private String getImageViewTag() {
        // Returns null when there is no picture view or no tag.
        String url = null;
        if (mSdvBlastAdapterPic != null && mSdvBlastAdapterPic.getTag() != null) {
            url = mSdvBlastAdapterPic.getTag().toString();
        }
        return url;
    }

    /**
     * 点击关注，跟取消关注，用于更换ui展示
     */
    private void updateFollowFlag(int status) {
        // Turns the button back on, saves the new flag on the feed, sets the button background for
        // it, and broadcasts the change for the author. Visibility is not touched, so a
        // just-followed author's button stays until updateFollowButton runs on the next bind.
        mTvBlastItemFollowAction.setEnabled(true);
        data.setFollow_flag(status);

        Logger.debug("关注", "flag=" + status + " mPageFlag=" + mPageFlag);
        mTvBlastItemFollowAction.setBackgroundResource(FeedManager.getFollowButtonDrawable(data.getFollow_flag()));
        CommonUtil.sendFollowBroadcast(mContext, data.getUser().getUser_id(), status);
    }

    /**
     * 设置是否为好友
     */

    public void setIsFriend(boolean isFriend) {
        // Applies at once by recomputing the follow button.
        this.isFriend = isFriend;
        updateFollowButton();
    }

    private void updateFollowButton() {

        // Own posts never show a follow button, whatever the mode or flag.
        if (mCurrentUser != null && data != null && data.getUser() != null && mCurrentUser.getUser_id() == data.getUser().getUser_id()) {
            mTvBlastItemFollowAction.setVisibility(View.GONE);
        } else if (mPageFlag == 2) {
            mTvBlastItemFollowAction.setVisibility(View.GONE);
            Logger.debug("reply", "mPageFlag =2");
        } else {
            // Expects a bound feed, because the follow-flag checks below read data directly.
            if (mPageFlag == 0 || mPageFlag == 1 || mPageFlag == 3) {
                // Modes 0, 1 and 3 hide the button once followed (flag 1 or 3) or when isFriend is
                // set; otherwise the button shows with the background for the flag and clicks
                // through to onFollowClick.
                if (data.getFollow_flag() == 1 || data.getFollow_flag() == 3||isFriend) {
                    mTvBlastItemFollowAction.setVisibility(View.GONE);
                    Logger.debug("reply", "mPageFlag =0或follow flag=1,3");
                } else {
                    int resId = FeedManager.getFollowButtonDrawable(data.getFollow_flag());
                    Logger.debug("view", "resourceId =" + resId);
                    mTvBlastItemFollowAction.setBackgroundResource(resId);
                    mTvBlastItemFollowAction.setVisibility(View.VISIBLE);
                    mTvBlastItemFollowAction.setOnClickListener(this);
                }
            } else {
                // Any other mode always shows the button with the background for the flag.
                int resId = FeedManager.getFollowButtonDrawable(data.getFollow_flag());
                Logger.debug("view", "resourceId =" + resId);
                mTvBlastItemFollowAction.setBackgroundResource(resId);
                mTvBlastItemFollowAction.setVisibility(View.VISIBLE);
                mTvBlastItemFollowAction.setOnClickListener(this);
            }
        }
    }


    @Override
    public void onHashTagClicked(String hashTag) {
        // Hashtag taps in the title open the feed list for that tag.
        HashTagFeedActivity.startActivity(mContext, hashTag);
    }

    /**
     * 设置话题点击的监听
     *
     * @param topListener
     */
    public void setTopListener(HashTagHelper.OnHashTopClickListener topListener) {
        // Sets the helper's top-click listener; the helper already exists after construction, so
        // the check only matters if that changes.
        if (mTextHashTagHelper != null) mTextHashTagHelper.setHashTopClickListener(topListener);
    }

    private View.OnClickListener getPraiseListener() {
        // Like taps change the bound feed at once and start the animation; the count text,
        // broadcast and local save wait for the animation to end in ReBlastAnimCallBack.
        OnClickListener like = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("feed", "点赞事件");
                CommonUtil.showLoginInfoDialog(mContext, new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        FlurryTypes.logEvent(mContext.getString(R.string.flurry_blast_praise));
                        //点赞操作
                        if (data == null) {
                            return;
                        }

                        if (mBiPraiseAction == null) {
                            return;
                        }

                        // Reads the current state from the feed, not the icon, so repeated taps
                        // toggle correctly.
                        int praise = data.getIs_praised();
                        int praiseNum = data.getPraise_num();
                        Logger.info("praise", "点赞 onClick-==============praiseNum=" + praiseNum);
                        if (1 == praise) {
                            Logger.info("praise", "取消点赞");
                            // Unliking never takes the count below zero. Example: 5 liked becomes
                            // 4 unliked; 5 unliked becomes 6 liked.
                            if (praiseNum > 0) {

                                data.setPraise_num(--praiseNum);

                            }
                            data.setIs_praised(0);
                            mCallBack.setPraiseState(0);
                            AnimationUtil.playPraiseAnimation(mBiPraiseAction, R.drawable.cb_praise_selector, mCallBack);

                        } else {
                            // Liking adds one and marks the feed liked before the animation
                            // starts.
                            data.setPraise_num(++praiseNum);
                            data.setIs_praised(1);
                            mCallBack.setPraiseState(1);
                            AnimationUtil.playPraiseAnimation(mBiPraiseAction, R.drawable.cb_praised_selector, mCallBack);
                        }
                    }
                });
            }
        };
        return like;
    }

    /**
     * 动画播放完之后，更新点赞数，同时发广播通知其他地方更新数据
     *
     * @param state
     */

    private void broadcastPraiseChange(int state) {
       // Runs after the animation, so the count text changes only once the icon has finished
       // switching.
       updateInfoVisibility(data.getPraise_num(), data.getComment_num());
       setPraiseNum(data.getPraise_num());
        Intent intent = new Intent();
        // The whole feed travels in the broadcast so other screens can update their copy of this
        // post.
        intent.putExtra("bean", data);
        intent.setAction("net.blast.app.praise.change.action");
        mContext.sendBroadcast(intent);

        // Stores the new like state for this blast id through FeedManager.
        FeedManager.praiseFeedLocally(mContext, data.getBlast_id(),state);
    }

    private View.OnClickListener getLayoutPraiseClickListener() {

        // Returns a listener whose click does nothing.
        OnClickListener cri = new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
        return cri;
    }

    /**
     * One instance serves the whole card. setPraiseState records the new state before each
     * animation, and onAnimEnded passes it to broadcastPraiseChange.
     */
    class ReBlastAnimCallBack implements AnimationUtil.PraiseAnimPlayCallBack {

        /**
         * -1 means no like tap yet, so an animation ending before any tap broadcasts nothing.
         */
        private int state = -1;
        public void setPraiseState(int state) {
            this.state = state;

        }


        @Override
        public void onAnimEnded() {
            // After the first tap the state is 0 or 1 and stays set, so each later animation end
            // broadcasts again.
            if (state != -1) {
                BlastInfoView.this.broadcastPraiseChange(state);
            }
        }
    }


    /**
     * 弹出分享对话框
     */
    private void share() {
        // The context must be a BaseCompatActivity, because the share action is built from it;
        // results are reported to the user as toasts.
        mShareAction = ShareHelper.createShareAction((BaseCompatActivity) mContext, callbackManager, FeedItemBean.getFeedItemByFeedID(data.getBlast_id()), new ICallBack() {
                    @Override
                    public <T> void onSuccess(T result, String tag) {
                        ToastUtils.showResourceToast(mContext, R.string.share_blast_success);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        ToastUtils.showResourceToast(mContext, R.string.share_fail);

                    }

                    @Override
                    public <T> void onDataError(T result, String tag) {
                        ToastUtils.showResourceToast(mContext, R.string.share_fail);
                    }
                }
        );

        // The dialog gets the same feed item, looked up by blast id, and the caller's callback.
        DialogUtil.createFeedShareDialog(mContext, mShareAction, FeedItemBean.getFeedItemByFeedID(data.getBlast_id()), externalCallBack).show();
    }

    public void setTopMargin(boolean isShow) {
        // Shows or hides the spacer above the card.
        if (isShow) {
            findViewById(R.id.mVBlastInfoViewTop20HightDivider).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.mVBlastInfoViewTop20HightDivider).setVisibility(View.GONE);
        }

    }

    /**
     * 上传失败时的遮罩，可以重新上传或者删除
     */
    private void showUploadingMask() {
        // Failed-upload state: the dark mask, divider and repost and delete buttons all show, and
        // the card's own clicks are turned off.
        mTvBlastItemFollowAction.setVisibility(View.GONE);
        mLlMask.setVisibility(View.VISIBLE);
        mLlMaskRepost.setVisibility(View.VISIBLE);
        mLlMaskDelete.setVisibility(View.VISIBLE);

        // Uses a solid color, unlike the lighter tints chosen during upload.
        mLlMask.setBackgroundColor(mContext.getResources().getColor(R.color.cc26262e));

        findViewById(R.id.mVMaskDivider).setVisibility(View.VISIBLE);

        // The mask buttons get new listeners each time, and they read the feed bound at that
        // moment.
        mLlMaskRepost.setOnClickListener(getRepostAction());
        mLlMaskDelete.setOnClickListener(getDeleteLocationAction());

        // Turns off the card's clicks last, so only the mask buttons respond.
        disableClicks();
    }

    /**
     * Uploading state: the tinted mask shows without buttons or divider, and every card click is
     * off until the upload ends.
     */
    private void showMaskColor(int colorId) {
        mTvBlastItemFollowAction.setVisibility(View.GONE);
        mLlMask.setVisibility(View.VISIBLE);
        mLlMask.setBackgroundColor(mContext.getResources().getColor(colorId));
        mLlMaskRepost.setVisibility(View.GONE);
        mLlMaskDelete.setVisibility(View.GONE);
        findViewById(R.id.mVMaskDivider).setVisibility(View.GONE);
        disableClicks();
    }

    /**
     * Both listeners and enabled state are cleared. The picture keeps its listener, but a disabled
     * view performs no click.
     */
    private void disableClicks() {
        mIbShareAction.setOnClickListener(null);
        mSdvBlastAdapterAvatar.setOnClickListener(null);
        mBiPraiseAction.setOnClickListener(null);
        mLlTextInfo.setOnClickListener(null);
        mRlBlastViewTop.setOnClickListener(null);
        mIbReplyAction.setOnClickListener(null);
        mIbReplyAction.setEnabled(false);
        mIbShareAction.setEnabled(false);
        mSdvBlastAdapterPic.setEnabled(false);
        mBiPraiseAction.setEnabled(false);
        mTvBlastAdapterTitle.setOnLongClickListener(null);
        mTvBlastAdapterTitle.setLongClickable(false);
        mLlTextInfo.setEnabled(false);
        mLlBotoomActionLayer.setOnClickListener(null);
        mLlBotoomActionLayer.setEnabled(false);
        mLlBlastInfoView.setOnClickListener(null);
        mLlBlastInfoView.setEnabled(false);
        mTvBlastInfoAddress.setOnClickListener(null);
    }

    /**
     * 根据上传进度显示遮罩，0 为上传失败
     */

    public void onUploadProgress(int progress) {
        // Hides the follow button while any upload state is shown.
        mTvBlastItemFollowAction.setVisibility(View.INVISIBLE);
        // 0 shows the failed mask with repost and delete; 20 and 60 change the mask tint; any
        // other value leaves the current mask.
        switch (progress) {
            //失败
            case 0:
                showUploadingMask();
                break;
            // 20 and 60 pick the 65 and 25 mask colors, so the mask gets lighter as the upload
            // goes on.
            case 20:
                showMaskColor(R.color.local_blast_mask_65);
                break;
            case 60:
                showMaskColor(R.color.local_blast_mask_25);
                break;
            // Values such as 100 change nothing here; success is applied through
            // initViewOnUploadSuccess.
            default:
                break;

        }
    }

    /**
     * 上传成功之后，对view的初始化工作
     */
    private void initViewOnUploadSuccess() {
        // Posted state: hides the mask and turns back on everything disableClicks turned off.
        Logger.debug("blastview", "initViewWhenDataUploadSuccess");
        mLlMask.setVisibility(View.GONE);
        mTvBlastAdapterTitle.setOnLongClickListener(null);
        mTvBlastAdapterTitle.setLongClickable(false);
        mLlTextInfo.setEnabled(true);
        mLlTextInfo.setOnClickListener(this);
        mIbShareAction.setOnClickListener(this);
        mSdvBlastAdapterAvatar.setOnClickListener(this);
        mIbShareAction.setEnabled(true);
        mIbReplyAction.setEnabled(true);
        mBiPraiseAction.setEnabled(true);

        mLlBotoomActionLayer.setOnClickListener(this);
        mLlBotoomActionLayer.setEnabled(true);
        // Runs here because the follow button's visibility depends on the mode, the user and the
        // flag, all set by this point.
        updateFollowButton();
        mSdvBlastAdapterPic.setEnabled(true);

        // A new like listener is attached on each bind.
        mBiPraiseAction.setOnClickListener(getPraiseListener());
        mRlBlastViewTop.setOnClickListener(this);
        // Mode 1 gets no reply listener here, so a listener from setReplyAction stays in that
        // mode.
        if (mPageFlag != 1) {
            mIbReplyAction.setOnClickListener(this);
        }
        mLlBlastInfoView.setEnabled(true);
        mLlBlastInfoView.setOnClickListener(this);
        mTvBlastInfoAddress.setOnClickListener(this);
    }

    /**
     * Retries a failed post: the feed is converted to its database form and uploaded through
     * FeedManager.uploadPicsThenPost, which reports progress and the result back to this card.
     */
    private View.OnClickListener getRepostAction() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedDetailDB db = FeedManager.toFeedDetailDb(data);
                FeedManager.uploadPicsThenPost(mContext, db, new ICallBack() {
                    @Override
                    public <T> void onSuccess(T result, String tag) {
                        FeedDetail feedDetail = (FeedDetail) result;
                        // On success the server's blast id is copied into the bound feed and the
                        // upload marked done (1), which also lets sharing through.
                        data.setBlast_id(feedDetail.getBlast_id());
                        Logger.debug("blast","blastId="+data.getBlast_id());
                        data.setIsUpload(1);
                        BlastInfoView.this.initViewOnUploadSuccess();

                    }

                    @Override
                    public void onError(VolleyError error) {
                        //上传失败
                        BlastInfoView.this.showUploadingMask();
                        // Failure marks the feed failed (0) again, so a later bind shows the
                        // repost mask.
                        data.setIsUpload(0);
                    }

                    @Override
                    public <T> void onDataError(T result, String tag) {
                        //上传失败
                        BlastInfoView.this.showUploadingMask();
                        data.setIsUpload(0);
                    }
                }, new FeedManager.UploadProgressCallback() {
                    @Override
                    public void onProgress(int progress) {
                        // Upload progress drives the mask tint; 0 shows the failed mask.
                        BlastInfoView.this.onUploadProgress(progress);
                    }
                });
            }
        };
    }

    /**
     * Deletes a local, unposted feed after a yes or no prompt; "no" does nothing in its own
     * listener.
     */
    private View.OnClickListener getDeleteLocationAction() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog noticeDialog = DialogUtil.createTwoButtonAlert(mContext, null,
                        mContext.getString(R.string.blast_delete_blast_content),
                        mContext.getString(R.string.str_no),
                        mContext.getString(R.string.str_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes by the local id, since an unposted feed has no server
                                // blast id.
                                FeedManager.deleteLocalFeed(data.getId());
                                // Sets the feed's delete marker to -1 before it is sent to the
                                // callback and broadcast.
                                data.setIs_delete(-1);
                                // The caller's callback, if any, gets the deleted feed with the
                                // tag "success".
                                if (externalCallBack != null)
                                    externalCallBack.onSuccess(data, "success");
                                CommonUtil.sendDeleteBlastBroadcast(mContext, data);
                            }
                        });
                noticeDialog.show();
            }
        };
    }

    /**
     * Stores the picture animation flag.
     */
    public void setIsNeedPicAnim(boolean isAnim){
        mIsNeedPicAnim=isAnim;
    }

    /**
     * Takes a View visibility constant such as View.GONE for the bottom action row.
     */
    public void setBottomVisibility(int i) {
        mLlBotoomActionLayer.setVisibility(i);
    }
}
