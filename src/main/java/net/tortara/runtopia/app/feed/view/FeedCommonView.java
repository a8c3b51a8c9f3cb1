/*
 * Renders one social-feed card inside a RelativeLayout. A caller sets display parameters with
 * setFeedParams, then calls initUI, which inflates the ViewStub areas the feed type needs
 * (picture, sport card, medal/PB, video, club event, live run) and binds the FeedItemBean into the
 * header, content, type area and action bar. Clicks go through the single onClick switch plus
 * dedicated listeners for praise, repost, delete and the live-run area, and setViewsEnabled wires
 * them. setViewsEnabled also disables everything while a locally created feed is unposted or
 * uploading. Upload state drives a mask overlay: progress values 0, 20 and 60 pick the failed or
 * tinted mask, and mUploadCallBack removes the mask and merges the server copy on success. Praise
 * and follow change the shared mFeedItem at once, then broadcast the change and call
 * FeedModelManager, while mPageFlag and mFeedType change which views react and what is shown.
 */
package net.tortara.runtopia.app.feed.view;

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
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.CallbackManager;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import net.tortara.R;
import net.tortara.runtopia.app.feed.FeedContract;
import net.tortara.runtopia.app.feed.FeedDetailActivity;
import net.tortara.runtopia.app.feed.FeedUtils;
import net.tortara.runtopia.app.feed.JudgeUtil;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.feed.SportLivePkDetailActivity;
import net.tortara.runtopia.app.feed.TopicDetailActivity;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.feed.model.GpsFeedListItem;
import net.tortara.runtopia.app.feed.model.GpsLiveItemBean;
import net.tortara.runtopia.app.feed.model.HonorItemBean;
import net.tortara.runtopia.app.feed.model.MedalItemBean;
import net.tortara.runtopia.app.feed.model.PbItemBean;
import net.tortara.runtopia.app.feed.model.SportItemBean;
import net.tortara.runtopia.app.feed.model.TagItemBean;
import net.tortara.runtopia.app.manager.RouteManager;
import net.tortara.runtopia.app.me.MyMedalDetailActivity;
import net.tortara.runtopia.app.me.PBDetailActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubEventInfoActivity;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.lib.bean.ShareBean;
import net.tortara.runtopia.lib.common.util.AnimationUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.RoundedCornersTransformation;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareHelper;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetStatusObjCallBack;
import net.tortara.runtopia.lib.model.BlastUserInfo;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.HonorBean;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.ui.ShowImageActivity;
import net.tortara.runtopia.lib.view.ClubDateView;
import net.tortara.runtopia.lib.view.CustomFontTextView;
import net.tortara.runtopia.lib.view.hashtag.HashTagHelper;

/**
 * Feed card view and FeedContract.View implementation. It is also the OnClickListener for most
 * child views and the hashtag click target. Every constructor inflates view_common_feed, so one
 * instance owns one card. It can be rebound by calling initUI again with new data, and stub areas
 * that are already inflated are reused.
 */
public class FeedCommonView extends RelativeLayout
        implements FeedContract.View, HashTagHelper.OnHashTagClickListener, View.OnClickListener {
    //用来显示通用UI的容器布局
    public LinearLayout mContentLayout;

    //特殊处理，头部View，用来监听点击，进入详情界面
    public View mTopView;

    //下方的分组线
    public View mBottomDividerView;
    //系统推荐
    public TextView mSuggestView;

    public View mUserGroupView;

    //用户布局
    public RelativeLayout mUserLayout;
    //用户头像View
    public ImageView mUserAvatarView;
    //用户等级View
    public ImageView mUserLevelView;
    //用户名分组
    public RelativeLayout mUserNameLayout;
    //用户名View
    public TextView mUserNameView;
    //用户荣誉区域
    public LinearLayout mHonorLayout;
    //用户Feed时间表情区域
    public LinearLayout mTimeEmojiLayout;
    //用户发表Feed时间View
    public TextView mTimeView;
    //跑步心情图标View
    public ImageView mEmojiView;
    //跑步心情文字View
    public TextView mEmojiTextView;
    //内容View
    public EmojiconTextView mContentView;
    //底部Bar的布局
    public LinearLayout mBarLayout;
    //底部操作区布局
    public RelativeLayout mActionLayout;
    //关注按钮
    public ImageButton mFollowButton;
    //赞按钮
    public ImageButton mPraiseButton;
    //评论按钮
    public ImageButton mCommentButton;
    //更多按钮
    public ImageButton mMoreButton;
    //底部的分组线
    public View mBarDividerView;
    //点赞数
    public TextView mLikesView;
    //评论数
    public TextView mCommentCountView;
    //位置View
    public TextView mAddressView;
    /**
     * Host context. shareFeed casts it to BaseCompatActivity and onCommentClicked checks it for
     * FeedDetailActivity, so those paths expect an activity here.
     */
    public Context mContext;
    //图片容器的ViewStub
    public ViewStub mPicStub;
    //图片区域
    public View mPicView;
    //图片
    public ImageView mFeedPicView;
    public ImageView mExtraIconView;
    //图片链接图标
    public ImageView mPicLinkIconView;
    //图片链接标题
    public TextView mPicLinkTitleView;

    //运动卡片区域
    public View mSportView;

    //运动轨迹图
    public ImageView mSportTrailView;
    //运动距离View
    public CustomFontTextView mSportDistanceView;
    //单位
    public CustomFontTextView mSportDistanceUnitView;
    //用时
    public CustomFontTextView mSportDurationView;
    //配速
    public CustomFontTextView mSportPaceView;
    //运动容器的ViewStub
    public ViewStub mSportStub;
    //运动荣誉
    public LinearLayout mSportHonorLayout;
    //运动卡片布局
    public RelativeLayout mSportCardLayout;

    //勋章容器的ViewStub
    public ViewStub mMedalStub;
    //俱乐部活动容器的ViewStub
    public ViewStub mClubEventStub;
    //跑步实时动态
    public ViewStub mGpsLiveStub; //ViewStub(稍候再inflate)
    //勋章布局
    public RelativeLayout mMedalLayout;
    //勋章Icon
    public ImageView mMedalIconView;
    //勋章名字
    public TextView mMedalTitleView;
    //勋章时间
    public TextView mMedalTimeView;
    //视频容器
    public View mVideoStubView;

    //俱乐部活动区域
    public LinearLayout mClubEventItemLayout;
    //俱乐部图片
    public ImageView mClubEventImageView;
    //俱乐部名字
    public TextView mClubEventNameView;
    //俱乐部时间地点
    public TextView mClubEventInfoView;
    public RelativeLayout mClubEventLayout;
    //分割线
    public View mClubDividerView;
    public ClubDateView mClubDateView;

    //视频容器的ViewStub
    public ViewStub mVideoStub;

    //实时跑步区域
    public View mGpsLiveView;

    public ImageView mGpsAvatarView;
    public ImageView mPkWinView;
    public TextView mGpsNickView;
    public ImageView mPkAvatarView;
    public ImageView mPkOpponentWinView;
    public TextView mPkNickView;
    public View mLinkTitleView;
    public View mLinkIconView;

    //设备来源
    public TextView mDeviceNameView;
    //运动类型
    public CustomFontTextView mSportTypeView;

    /**
     * Patterns for the club-event line, rendered by formatTime with the app locale and the event's
     * own offset. setClubInfo2UI splits EVENT_TIME_FORMAT output on spaces and compares the first
     * token, so the weekday must stay first, e.g. "Sat 09:00 AM".
     */
    public static final String EVENT_TIME_FORMAT = "E hh:mm a";
    public static final String TIME_FORMAT = "hh:mm a";
    public static final String MONTH_FORMAT = "MMM";
    public static final String DAY_FORMAT = "d";

    //关注相关Dialog
    public Dialog mCancelFollowDialog;

    //Presenter
    public FeedContract.Presenter mPresenter;
    //点赞动画回调
    public PraiseAnimCallBack mPraiseAnimCallBack = new PraiseAnimCallBack();
    //关注回调
    public ICallBack mFollowCallBack;
    //Feed详情
    public FeedItemBean mFeedItem;
    //分享相应的回调
    public ICallBack mShareCallBack;
    //分享实体
    public DialogUtil.ShareAction mShareAction;
    //屏幕宽度
    public int mScreenWidth = 0;
    //图片显示的最大高度
    public int mMaxPicHeight = 0;
    //用户名区域的最大宽度
    public int mContentMaxWidth = 0;

    //最多显示的荣誉数量
    public static final int MAX_HONOR_COUNT = 8;
    //荣誉的总宽度
    public int mHonorsWidth = 0;
    //单个荣誉的宽度
    public int mHonorSingleWidth = 0;

    //荣誉的最大宽度
    public int mHonorMaxWidth = 0;
    //图片高度
    public int mPicHeight = 0;
    //图片宽度
    public int mPicWidth = 0;
    //小图大小
    public int mListPicSize = 0;

    //Feed类型
    public int mFeedType;
    //需要标记的话题文字
    public String mTagText;
    //图片链接
    public String mPicLinkUrl;

    /**
     * Page context supplied by setFeedParams. 1 shows the full content, hides the dividers and
     * counts, and leaves the bar, content and user row unwired. 2 hides the follow button and
     * honors and blocks the jump to the author's feed list. 0, 1, 3 and 4 hide the follow button
     * for already-followed authors, and only 0 shows the recommended label.
     */
    public int mPageFlag = 0;

    //自己的id
    public long mCurrentUserId;

    public boolean mIsFeedDetail = false;
    /**
     * Facebook callback manager handed to ShareHelper when shareFeed builds a share action.
     */
    public CallbackManager mFacebookCallbackManager;

    /**
     * Highlights hashtags in mContentView and reports taps to onHashTagClicked. It is created in
     * init, so setFeedParams can attach the top listener before any bind.
     */
    public HashTagHelper mHashTagHelper;

    /**
     * When true, updateFollowButtonVisibility hides the follow button for page flags 0, 1, 3 and 4
     * even if the author is not followed.
     */
    public boolean mHideFollowButton = false;

    //上传失败时的遮罩（重新上传/删除）
    public LinearLayout mMaskLayout;
    /**
     * Repost and delete actions and their divider inside the mask. showMaskForUnpostedFeed shows
     * them only for failed uploads, and showMaskWithColor hides them while uploading.
     */
    public LinearLayout mRepostLayout;
    public LinearLayout mDeleteLayout;
    public View mMaskDividerView;

    /**
     * Every constructor ends in init, so the layout and all child references exist before any
     * setter or initUI call.
     */
    public FeedCommonView(Context context) {
        super(context);
        init(context);
    }

    public FeedCommonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FeedCommonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * This four-argument RelativeLayout constructor exists only from Lollipop, hence the
     * annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FeedCommonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * 根据类型加载对应区域，然后绑定数据与上传状态
     */
    @Override
    public void initUI(int type, FeedItemBean feedItem) {
        // Both values are stored before inflation because bindFeed, setViewsEnabled and the click
        // handlers read mFeedType and mFeedItem later instead of taking them as arguments.
        mFeedItem = feedItem;
        mFeedType = type;

        // Each case only inflates, or re-shows, the areas the type needs; applyStubVisibility
        // inside bindFeed hides areas left from an earlier type. Types 5 and 6 combine picture and
        // sport card, 3 and 7 share the medal area, and unknown types fall back to the picture
        // area.
        switch (type) {
            case 0:
                inflatePicView();
                break;
            case 1:
                inflateSportView();
                break;
            case 2:
                inflateSportView();
                break;
            case 3:
            case 7:
                inflateMedalView();
                break;
            case 4:
                inflateVideoView();
                break;
            case 5:
                inflatePicView();
                inflateSportView();
                break;
            case 6:
                inflatePicView();
                inflateSportView();
                break;
            case 8:
                inflateClubEventStub();
                break;
            case 9:
                inflateRunLiveStub();
                break;
            default:
                inflatePicView();
                break;
        }
        //无论哪种类型，都要赋值的值：
        bindFeed(feedItem, type);
        //上传时状态处理
        bindUploadState(feedItem, type);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // The mask is inflated first and unconditionally, unlike the other stubs, so mMaskLayout
        // and its children are non-null when the upload-state methods run.
        initRePostMask();

        mContentLayout = (LinearLayout) findViewById(R.id.mFeedCommonLLayout);
        // Elevation 1 keeps the card below the mask, which initRePostMask raises to 2, so the mask
        // draws over the content on Lollipop and later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mContentLayout.setElevation(1);
        }

        mTopView = findViewById(R.id.mFeedCommonTopV);
        mBottomDividerView = findViewById(R.id.mFeedCommonBottomDividerV);
        mSuggestView = (TextView) findViewById(R.id.mFeedCommonSuggestTv);

        initUserViews();
        mContentView = (EmojiconTextView) findViewById(R.id.mFeedCommonContentTv);
        mAddressView = (TextView) findViewById(R.id.mFeedCommonAddressTv);

        // Only the ViewStub references are found here. initUI inflates their areas lazily
        // according to the feed type.
        initStubs();


        initBarViews();
        initHashTag(mContentView);
    }

    private void initHashTag(TextView mContentView) {
        // Tags are styled from two colour resources and the common_3 dimension. This view is the
        // tap listener, so taps arrive in onHashTagClicked.
        mHashTagHelper = HashTagHelper.Creator.create(getResources().getColor(R.color.ff993D), getResources().getColor(R.color.FFEAD7),
                getResources().getDimensionPixelSize(R.dimen.common_3), this);
    }

    @Override
    public void setPresenter(FeedContract.Presenter presenter) {
        // Rejects a null presenter up front, because startPresenter calls it without a check.
        JudgeUtil.checkNotNull(presenter);

        mPresenter = presenter;
    }

    public void startPresenter() {
        // setPresenter must run first. The follow callback is created only here, so it stays null
        // until the presenter is started.
        mPresenter.start();
        initFollowCallBack();
    }


    private void initStubs() {
        mPicStub = (ViewStub) findViewById(R.id.mPicStub);
        mSportStub = (ViewStub) findViewById(R.id.mSportCardStub);
        mMedalStub = (ViewStub) findViewById(R.id.mMedalCardStub);
        mVideoStub = (ViewStub) findViewById(R.id.mVideoStub);
        mClubEventStub = (ViewStub) findViewById(R.id.mClubEventStub);
        mGpsLiveStub = (ViewStub) findViewById(R.id.mGpsLiveStub);
    }

    /**
     * 初始化底部Action栏的UI
     */
    private void initBarViews() {
        mBarLayout = (LinearLayout) findViewById(R.id.mFeedBarOutLLayout);
        mActionLayout = (RelativeLayout) findViewById(R.id.mFeedBarActionRLayout);
        mPraiseButton = (ImageButton) findViewById(R.id.mFeedBarPraiseIBtn);
        mCommentButton = (ImageButton) findViewById(R.id.mFeedBarCommentIBtn);
        mMoreButton = (ImageButton) findViewById(R.id.mFeedBarMoreIBtn);
        mLikesView = (TextView) findViewById(R.id.mFeedBarLikesTv);
        mCommentCountView = (TextView) findViewById(R.id.mFeedBarCommentTv);
        mBarDividerView = findViewById(R.id.mFeedBarDividerV);
    }


    private void initUserViews() {
        mUserLayout = (RelativeLayout) findViewById(R.id.mFeedUserRLayout);

        mUserAvatarView = (ImageView) findViewById(R.id.mFeedUserAvatarIv);
        mUserLevelView = (ImageView) findViewById(R.id.mFeedUserLevelIv);
        mUserNameLayout = (RelativeLayout) findViewById(R.id.mFeedUserNameRLayout);
        mUserNameView = (TextView) findViewById(R.id.mFeedUserNameTv);
        mHonorLayout = (LinearLayout) findViewById(R.id.mFeedUserHonorContentLLayout);
        mTimeEmojiLayout = (LinearLayout) findViewById(R.id.mFeedUserTimeEmojiLLayout);
        mTimeView = (TextView) findViewById(R.id.mFeedUserTimeTv);
        mEmojiView = (ImageView) findViewById(R.id.mFeedUserEmojiIv);
        mEmojiTextView = (TextView) findViewById(R.id.mFeedUserEmojiTv);
        mFollowButton = (ImageButton) findViewById(R.id.mFeedUserFollowIBtn);
    }


    /**
     * 更新ViewStub的可见性
     *
     * @param type
     */
    private void applyStubVisibility(int type) {
        // An inflated ViewStub forwards setVisibility to its inflated view, and setting VISIBLE on
        // an uninflated stub inflates it. This switch therefore shows the current type's area and
        // hides areas inflated for an earlier type when the card is rebound. Setting GONE on a
        // stub that was never inflated only affects the stub itself.
        switch (type) {
            case 0:
                if (mPicStub != null) {
                    mPicStub.setVisibility(View.VISIBLE);
                }
                if (mSportStub != null) {
                    mSportStub.setVisibility(View.GONE);
                }
                if (mMedalStub != null) {
                    mMedalStub.setVisibility(View.GONE);
                }
                if (mVideoStub != null) {
                    mVideoStub.setVisibility(View.GONE);
                }
                if (mClubEventStub != null) {
                    mClubEventStub.setVisibility(View.GONE);
                }

                if (mGpsLiveStub != null) {
                    mGpsLiveStub.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (mPicStub != null) {
                    mPicStub.setVisibility(View.GONE);
                }

                if (mSportStub != null) {
                    mSportStub.setVisibility(View.VISIBLE);
                }
                if (mMedalStub != null) {
                    mMedalStub.setVisibility(View.GONE);
                }
                if (mVideoStub != null) {
                    mVideoStub.setVisibility(View.GONE);
                }
                if (mClubEventStub != null) {
                    mClubEventStub.setVisibility(View.GONE);
                }

                if (mGpsLiveStub != null) {
                    mGpsLiveStub.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (mPicStub != null) {
                    mPicStub.setVisibility(View.GONE);
                }
                if (mSportStub != null) {
                    mSportStub.setVisibility(View.VISIBLE);
                }
                if (mMedalStub != null) {
                    mMedalStub.setVisibility(View.GONE);
                }
                if (mVideoStub != null) {
                    mVideoStub.setVisibility(View.GONE);
                }
                if (mClubEventStub != null) {
                    mClubEventStub.setVisibility(View.GONE);
                }

                if (mGpsLiveStub != null) {
                    mGpsLiveStub.setVisibility(View.GONE);
                }
                break;
            case 3:
            case 7:
                if (mPicStub != null) {
                    mPicStub.setVisibility(View.GONE);
                }
                if (mSportStub != null) {
                    mSportStub.setVisibility(View.GONE);
                }
                if (mMedalStub != null) {
                    mMedalStub.setVisibility(View.VISIBLE);
                }
                if (mVideoStub != null) {
                    mVideoStub.setVisibility(View.GONE);
                }
                if (mClubEventStub != null) {
                    mClubEventStub.setVisibility(View.GONE);
                }
                if (mGpsLiveStub != null) {
                    mGpsLiveStub.setVisibility(View.GONE);
                }
                break;
            // Picture plus sport card is the only case that leaves two areas visible.
            case 5:
            case 6:
                if (mPicStub != null) {
                    mPicStub.setVisibility(View.VISIBLE);
                }
                if (mSportStub != null) {
                    mSportStub.setVisibility(View.VISIBLE);
                }

                if (mMedalStub != null) {
                    mMedalStub.setVisibility(View.GONE);
                }
                if (mVideoStub != null) {
                    mVideoStub.setVisibility(View.GONE);
                }

                if (mClubEventStub != null) {
                    mClubEventStub.setVisibility(View.GONE);
                }
                if (mGpsLiveStub != null) {
                    mGpsLiveStub.setVisibility(View.GONE);
                }
                break;
            case 8:
                if (mPicStub != null) {
                    mPicStub.setVisibility(View.GONE);
                }
                if (mSportStub != null) {
                    mSportStub.setVisibility(View.GONE);
                }

                if (mMedalStub != null) {
                    mMedalStub.setVisibility(View.GONE);
                }
                if (mVideoStub != null) {
                    mVideoStub.setVisibility(View.GONE);
                }

                if (mClubEventStub != null) {
                    mClubEventStub.setVisibility(View.VISIBLE);
                }
                if (mGpsLiveStub != null) {
                    mGpsLiveStub.setVisibility(View.GONE);
                }

                break;
            case 4:
                if (mPicStub != null) {
                    mPicStub.setVisibility(View.GONE);
                }

                if (mSportStub != null) {
                    mSportStub.setVisibility(View.GONE);
                }

                if (mMedalStub != null) {
                    mMedalStub.setVisibility(View.GONE);
                }
                if (mVideoStub != null) {
                    mVideoStub.setVisibility(View.VISIBLE);
                }

                if (mClubEventStub != null) {
                    mClubEventStub.setVisibility(View.GONE);
                }
                if (mGpsLiveStub != null) {
                    mGpsLiveStub.setVisibility(View.GONE);
                }
                break;
            case 9:
                if (mPicStub != null) {
                    mPicStub.setVisibility(View.GONE);
                }

                if (mSportStub != null) {
                    mSportStub.setVisibility(View.GONE);
                }

                if (mMedalStub != null) {
                    mMedalStub.setVisibility(View.GONE);
                }

                if (mVideoStub != null) {
                    mVideoStub.setVisibility(View.GONE);
                }

                if (mClubEventStub != null) {
                    mClubEventStub.setVisibility(View.GONE);
                }

                if (mGpsLiveStub != null) {
                    mGpsLiveStub.setVisibility(View.VISIBLE);
                }

                break;
            // Unknown types match initUI's fallback and show only the picture area.
            default:
                if (mPicStub != null) {
                    mPicStub.setVisibility(View.VISIBLE);
                }
                if (mSportStub != null) {
                    mSportStub.setVisibility(View.GONE);
                }
                if (mMedalStub != null) {
                    mMedalStub.setVisibility(View.GONE);
                }

                if (mVideoStub != null) {
                    mVideoStub.setVisibility(View.GONE);
                }

                if (mClubEventStub != null) {
                    mClubEventStub.setVisibility(View.GONE);
                }

                if (mGpsLiveStub != null) {
                    mGpsLiveStub.setVisibility(View.GONE);
                }
                break;
        }

    }


    @Override
    public void onHashTagClicked(String hashTag) {
        // Opens the topic page for the tapped hashtag text exactly as HashTagHelper reports it.
        TopicDetailActivity.startActivity(mContext, hashTag);
    }

    public void setAddressUI(String address) {
        // A null or empty address hides the line so it takes no space.
        if (address != null && address.length() > 0) {
            mAddressView.setVisibility(VISIBLE);
            mAddressView.setText(address);
        } else {
            mAddressView.setVisibility(GONE);

        }
    }

    public void setIsPraised(boolean isPraised) {
        if (isPraised) {
            // Swaps between two drawable selectors; the praise listener animates toward the same
            // two selectors.
            mPraiseButton.setImageResource(R.drawable.cb_praised_selector);
        } else {
            mPraiseButton.setImageResource(R.drawable.cb_praise_selector);
        }
    }

    /**
     * 设置等级图片
     *
     * @param info
     */
    public void setLevel(BlastUserInfo info) {
        // User ids 0 and 1 get no level badge; every other id shows the badge for its grade.
        if (!(info.getUser_id() == 0 || info.getUser_id() == 1)) {
            mUserLevelView.setVisibility(VISIBLE);
            mUserLevelView.setImageResource(CommonUtil.getLevelImageRes(info.getGrade(), 0));
        } else {
            mUserLevelView.setVisibility(GONE);
        }
    }

    /**
     * 设置昵称：
     *
     * @param name
     */
    public void setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            // Line breaks become spaces so the name stays on one line; for example, a name split
            // over two lines shows as two words. Null or empty clears the view.
            Logger.debug("name", "name len=" + name.length());

            mUserNameView.setText(name.replace("\r", " ").replace("\n", " "));
        } else {
            mUserNameView.setText("");
        }
    }


    /**
     * 加载下面的图片区域图片
     *
     * @param pic
     */
    public void setPic(String pic) {
        // The picture area may not be inflated for this type, in which case there is nothing to
        // do.
        if (mFeedPicView == null) return;
        // Resetting to the default first replaces any picture from an earlier bind while the new
        // one loads.
        mFeedPicView.setImageResource(R.drawable.default_list_pic);
        if (pic != null && pic.length() > 0) {
            loadPicWithGlide(CommonUtil.toImageUri(pic), mFeedPicView);
        } else {
            // Without a url the placeholder is centred and the click listener is removed.
            // setViewsEnabled, which runs later in bindUploadState, can set the listener again.
            mFeedPicView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mFeedPicView.setImageResource(R.drawable.default_list_pic);
            mFeedPicView.setOnClickListener(null);
        }
    }

    public void setPic_Link(String link) {
        // The stored link decides what a picture tap does. A non-empty link opens the link; an
        // empty one opens the image viewer or the route map.
        mPicLinkUrl = link;
    }

    public void setTime(long createTime) {
        // createTime is in seconds and is scaled to milliseconds. Zero or negative clears the text
        // but leaves visibility as it was.
        if (createTime > 0) {
            mTimeView.setText(CommonUtil.formatRelativeTimeAgoOrDate(mContext, createTime * 1000));
            mTimeView.setVisibility(View.VISIBLE);
        } else {
            mTimeView.setText("");
        }
    }

    @Override
    public void showCommentsNumUI(int commentNum) {
        // Zero or negative hides the count; larger values are shortened by CommonUtil.formatCount.
        if (commentNum <= 0) {
            mCommentCountView.setVisibility(GONE);
        } else if (commentNum > 0) {
            mCommentCountView.setVisibility(VISIBLE);
            mCommentCountView.setText(CommonUtil.formatCount(commentNum));
        }
    }

    @Override
    public void showLikesNumUI(int likesNum) {
        // Only exactly zero hides the label; a negative count leaves the previous text and
        // visibility unchanged.
        if (likesNum == 0) {
            mLikesView.setVisibility(GONE);
        } else if (likesNum > 0) {
            mLikesView.setVisibility(VISIBLE);
            mLikesView.setText(CommonUtil.formatCount(likesNum));
        }
    }

    @Override
    public void showPostFailUI() {
        // Only raises the mask's elevation on Lollipop and later and logs it; the other mask
        // methods set the mask's visibility and content.
        LinearLayout maskLayout = mMaskLayout;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            maskLayout.setElevation(2);
        }
        Logger.debug("mask", "mLMask=" + maskLayout);
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for the views wired by setViewsEnabled, updateFollowButtonVisibility,
        // setContent and loadPicWithGlide; unlisted ids are ignored. Header, bar and body areas
        // open the feed detail, and sport and medal cards open their own detail. The author's
        // name, avatar, time, emoji and honors open the author's feed list.
        switch (v.getId()) {
            case R.id.mFeedBarCommentIBtn:
                onCommentClicked();
                break;
            case R.id.mFeedUserRLayout:
            case R.id.mFeedCommonTopV:
            case R.id.mFeedCommonLLayout:
            case R.id.mFeedBarOutLLayout:
            case R.id.mFeedBarLikesTv:
            case R.id.mFeedBarCommentTv:
            case R.id.mFeedCommonContentTv:
            case R.id.mFeedCommonSuggestTv:
            case R.id.mFeedCommonAddressTv:
                onDetailClicked();
                break;
            case R.id.mFeedSportCardRLayout:
            case R.id.mFeedMedalRLayout:
            case R.id.mSportTrailIv:
            case R.id.mMedalFeedIv:
                openItemDetail();
                break;
            case R.id.mClubEventItemLLayout:
                openClubEvent();
                break;
            case R.id.mFeedUserHonorContentLLayout:
            case R.id.mFeedUserAvatarIv:
            case R.id.mFeedUserEmojiIv:
            case R.id.mFeedUserEmojiTv:
            case R.id.mFeedUserNameTv:
            case R.id.mFeedUserTimeTv:
                openUserFeed();
                break;
            case R.id.mFeedBarMoreIBtn:
                onMoreClicked();
                break;
            case R.id.mFeedUserFollowIBtn:
                onFollowClicked();
                break;
            case R.id.mFeedPicIv:
                onPicClicked();
                break;
            case R.id.mFeedPicLinkTitleTv:
            case R.id.mFeedPicLinkIv:
                openShareLink();
                break;
        }
    }

    /**
     * 点击图片事件：
     */
    private void onPicClicked() {
        // An attached link wins over the picture. Otherwise sport feeds (types 1 and 2) open the
        // route map, and other types open the full-screen image viewer.
        if (TextUtils.isEmpty(mPicLinkUrl)) {
            int[] location = new int[2];
            // The screen position is captured before navigating, so the viewer gets the
            // thumbnail's location and measured size.
            mFeedPicView.getLocationOnScreen(location);
            if (mFeedItem != null && mFeedItem.getPic() != null) {
                if (mFeedType == 2 || mFeedType == 1) {
                    if (mFeedItem != null && mFeedItem.getSport() != null) {
                        // The map page needs the sport owner's id, start time, route id and
                        // hide-map flag, plus the author converted to UserInfo.
                        UserInfo info = BlastUserInfo.covert2UserInfo(mFeedItem.getUser());
                        CommonUtil.openHistoryMapDetail(mContext,String.valueOf(mFeedItem.getSport().getUser_id())
                        ,mFeedItem.getSport().getStart_time(),String.valueOf(mFeedItem.getSport().getRoute_id()),
                        info,mFeedItem.getSport().isHide_map());
                    }
                } else {
                    Logger.debug("图片", "放大图片");
                    String[] pics;
                    if (mFeedItem.getPic().startsWith("http")) {
                        pics = new String[]{mFeedItem.getPic()};
                    } else {
                        Logger.debug("图片", "到运动历史界面");
                        pics = new String[]{mFeedItem.getPic()};
                    }
                    ShowImageActivity.start(mContext, pics, false, location[0], location[1], mFeedPicView.getMeasuredWidth(), mFeedPicView.getMeasuredHeight());
                }
            }
        } else {
            openShareLink();
        }
    }

    /**
     * 打开定制活动链接
     */
    private void openShareLink() {
        if (!TextUtils.isEmpty(mPicLinkUrl)) {
            // Caches a ShareBean under the link url before openUrl is called. It holds the feed
            // picture, or an empty string without a feed, and RouteManager.shareChannels.
            RouteManager.getInstance().cacheShareBean(mPicLinkUrl,
                    new ShareBean(null, null, mFeedItem != null ? mFeedItem.getPic() : "", mPicLinkUrl, RouteManager.shareChannels));
            RouteManager.getInstance().openUrl(mContext, mPicLinkUrl, null);

        }
    }

    /**
     * 分享操作
     */
    private void onMoreClicked() {
        // The event is tracked even when there is no feed to share.
        trackFeedEvent(mContext, "feed动态", "更多");
        if (mFeedItem == null) return;
        // A positive feed id means the feed has a server id. A local feed (id 0 or less), or one
        // with no picture value, gets a toast instead of the share dialog.
        if (mFeedItem.getFeed_id() > 0 && mFeedItem.getPic() != null) {
            shareFeed();
        } else {
            ToastUtils.showResourceToast(mContext, R.string.share_unupload_blast_error);
        }
    }

    /**
     * 打开运动、勋章或PB的详情
     */
    private void openItemDetail() {

        //运动，跳转运动的详情页面
        if (mFeedType == 2 || mFeedType == 1 || mFeedType == 5 || mFeedType == 6) {
            // Types 1, 2, 5 and 6 carry a sport record and open its map detail.
            if (mFeedItem != null && mFeedItem.getSport() != null) {
                UserInfo info = BlastUserInfo.covert2UserInfo(mFeedItem.getUser());
                CommonUtil.openHistoryMapDetail(mContext,String.valueOf(mFeedItem.getSport().getUser_id())
                        ,mFeedItem.getSport().getStart_time(),String.valueOf(mFeedItem.getSport().getRoute_id()),
                        info,mFeedItem.getSport().isHide_map());
            }
        } else if (mFeedType == 3) {

            if (mFeedItem != null && mFeedItem.getMedal() != null && mFeedItem.getUser() != null) {
                // The medal page takes a MyMedalBean, so one is built from the feed medal's id,
                // name, creation time and icon. It is opened for the feed author's user id.
                MyMedalBean myMedal = new MyMedalBean();
                MedalItemBean itemBean = mFeedItem.getMedal();
                myMedal.setId(itemBean.getMedal_id());
                myMedal.setName(itemBean.getName());
                myMedal.setCreate_time(itemBean.getCreate_time());
                myMedal.setIcon(itemBean.getIcon());
                MyMedalDetailActivity.startWithShare(mContext, myMedal, mFeedItem.getUser().getUser_id(),true,false);
            }
        } else if (mFeedType == 7) {
            if (mFeedItem != null && mFeedItem.getPb() != null && mFeedItem.getUser() != null) {
                PbItemBean itemBean = mFeedItem.getPb();
                // Personal-best feeds (type 7) open by pb id alone.
                PBDetailActivity.startWithId(mContext,itemBean.getPb_id(),false);
            }
        }
    }

    /**
     * 点击进入俱乐部
     */
    private void openClubEvent() {
        // Guarded by type, so this handler does nothing for any feed that is not a club event.
        if (mFeedType == 8) {
            if (mFeedItem != null && mFeedItem.getClub_activity() != null) {
                ClubEventInfoActivity.start(mContext, mFeedItem.getClub_activity());
            }
        }
    }

    /**
     * 点击进入用户Feed列表界面
     */
    private void openUserFeed() {
        // Page flag 2 blocks the jump to the author's feed list.
        if (mPageFlag == 2) {
            return;
        }
        // Requires a bound feed; a feed without an author does nothing.
        if (mFeedItem.getUser() != null) {
            Intent intent = new Intent(mContext, MyFeedActivity.class);
            // The FollowUser carries the author's id, background, nick, avatar, gender and current
            // follow flag, and is passed as the "follow_user" extra.
            FollowUser followUser = new FollowUser();
            followUser.setUser_id(mFeedItem.getUser().getUser_id());
            followUser.setBack_ground(mFeedItem.getUser().getBack_ground());
            followUser.setFlag(mFeedItem.isIs_followed());
            followUser.setNick(mFeedItem.getUser().getNick());
            followUser.setAvatar(mFeedItem.getUser().getAvatar());
            followUser.setGender(mFeedItem.getUser().getGender());
            Logger.debug("user", "nick=" + followUser.getNick() + " gender=" + followUser.getGender() + " flag=" + followUser.getFlag() + " avatar=" + followUser.getAvatar());
            intent.putExtra("follow_user", followUser);
            mContext.startActivity(intent);
        }
    }

    /**
     * init
     *
     * @param context
     */
    private void init(Context context) {
        // The context is stored first because every size lookup and the inflation below use it.
        mContext = context;

        mScreenWidth = CommonUtil.getScreenWidth(context);
        // Width available to the name row: the screen width minus dp_75. adjustNameWidth subtracts
        // more while the follow button is shown.
        mContentMaxWidth = mScreenWidth - mContext.getResources().getDimensionPixelSize(R.dimen.dp_75);
        mMaxPicHeight = (int) context.getResources().getDimension(R.dimen.balst_list_pic_max_height);
        // Fallback honor icon width, replaced by the last width parsed in getHonorImageWidth.
        // mHonorMaxWidth caps icon width and sets icon height.
        mHonorSingleWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_11);
        mHonorMaxWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_22);
        mListPicSize = mContext.getResources().getDimensionPixelSize(R.dimen.dp_70);

        // Inflating with this as root attaches view_common_feed directly, so initViews can find
        // the children on this view.
        LayoutInflater.from(mContext).inflate(R.layout.view_common_feed, this);
        initViews();
    }

    /**
     * 分享
     */
    private void shareFeed() {
        // Requires both a feed and its author; otherwise no dialog is shown.
        if (mFeedItem == null || mFeedItem.getUser() == null) return;

        mShareAction = null;

        // The cast means sharing works only when the card lives in a BaseCompatActivity. This
        // callback only reports the result with a toast, while mShareCallBack from setFeedParams
        // goes to the dialog.
        mShareAction = ShareHelper.createFeedShareAction(((BaseCompatActivity) mContext), mFacebookCallbackManager, mFeedItem, new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String time) {
                ToastUtils.showResourceToast(mContext, R.string.share_blast_success);
            }

            @Override
            public void onError(VolleyError volleyError) {
                ToastUtils.showResourceToast(mContext, R.string.share_fail);
            }

            @Override
            public <T> void onDataError(T errorData, String time) {
                ToastUtils.showResourceToast(mContext, R.string.share_fail);
            }
        });

        Dialog share = DialogUtil.createFeedShareDialog(mContext, mShareAction, mFeedItem, mShareCallBack);
        share.show();
    }

    /**
     * 关注/取消关注动作
     */
    private void onFollowClicked() {
        // Nothing happens when the feed has no author.
        if (mFeedItem.getUser() == null) return;
        //执行关注
        Logger.debug("关注", "关注的flag :" + mFeedItem.isIs_followed());
        // The button stays disabled until the action ends. Every exit path re-enables it: either
        // dialog button, cancelling the dialog, or updateFollowState.
        mFollowButton.setEnabled(false);
        if (mFeedItem.isIs_followed()) {
            Logger.debug("关注", "取消关注 :");
            // The pronoun defaults to the "his" string and switches to "her" for gender 2. The
            // confirmation message is then filled with the nick and that pronoun.
            String genderString = mContext.getString(R.string.his_start);
            if (mFeedItem.getUser() != null && mFeedItem.getUser().getGender() == 2) {
                genderString = mContext.getString(R.string.her_start);
            }
            String message = String.format(mContext.getString(R.string.blast_post_cancel_follow), mFeedItem.getUser().getNick(), genderString);
            // Unfollowing asks for confirmation. The first listener only closes the dialog and
            // re-enables the button; the second also performs the toggle.
            mCancelFollowDialog = DialogUtil.createTwoButtonAlert(mContext, null,
                    message,
                    mContext.getString(R.string.dialog_cancel),
                    mContext.getString(R.string.blast_post_cancel_follow_sure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mCancelFollowDialog != null) {
                                mCancelFollowDialog.dismiss();
                                mCancelFollowDialog = null;
                            }
                            mFollowButton.setEnabled(true);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mCancelFollowDialog != null) {
                                mCancelFollowDialog.dismiss();
                                mCancelFollowDialog = null;
                            }
                            // toggleFollowFlag receives the current flag and returns the new
                            // state, which updateFollowState stores and broadcasts.
                            boolean isFollow = FeedModelManager.toggleFollowFlag(FeedModelManager.toFollowUser(mFeedItem.getUser()),
                                    mFeedItem.isIs_followed(), mContext);
                            updateFollowState(isFollow);
                        }
                    });
            // Cancelling with back or an outside tap triggers neither button listener, so the
            // button is re-enabled here.
            mCancelFollowDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mFollowButton.setEnabled(true);
                }
            });
            mCancelFollowDialog.show();

        } else {
            // Following needs no confirmation.
            boolean isFollow = FeedModelManager.toggleFollowFlag(FeedModelManager.toFollowUser(mFeedItem.getUser()), mFeedItem.isIs_followed(), mContext);
            updateFollowState(isFollow);
        }
    }

    /**
     * 评论
     */
    private void onCommentClicked() {
        // With page flag 1 and a FeedDetailActivity host, the host opens its reply box. Elsewhere
        // the detail page opens with true, where onDetailClicked passes false.
        if (mPageFlag == 1) {
            FeedDetailActivity activity = null;
            if (mContext instanceof FeedDetailActivity) {
                activity = (FeedDetailActivity) mContext;
                activity.showReplyBox();
            }

        } else {
            trackFeedEvent(mContext, "feed动态", "点击评论框");
            Logger.debug("post", "uploading status=******" + mFeedItem.getIsUpload());
            FeedDetailActivity.startWithBean(mContext, mFeedItem, true);
        }
    }

    private void onDetailClicked() {
        Logger.debug("detail", "点击进入详情");
        // With page flag 1 these taps do nothing.
        if (mPageFlag == 1) {
            return;
        }
        // The analytics label follows the type: route for 1 and 2, route plus picture for 5 and 6,
        // picture for 0. Other types open the detail untracked.
        if (mFeedType == 2 || mFeedType == 1) {
            trackFeedEvent(mContext, "feed动态", "查看", "路线");
        } else if (mFeedType == 5 || mFeedType == 6) {
            trackFeedEvent(mContext, "feed动态", "查看", "路线+图片");
        } else if (mFeedType == 0) {
            trackFeedEvent(mContext, "feed动态", "查看", "图片");
        }
        FeedDetailActivity.startWithBean(mContext, mFeedItem, false);
    }

    /**
     * Failed-upload state: an opaque mask with repost and delete actions and the follow button
     * hidden. Every other view is disabled and its click listener cleared.
     */
    private void showMaskForUnpostedFeed() {
        mMaskLayout.setVisibility(View.VISIBLE);
        mRepostLayout.setVisibility(View.VISIBLE);
        mDeleteLayout.setVisibility(View.VISIBLE);
        mMaskLayout.setBackgroundColor(mContext.getResources().getColor(R.color.cc26262e));
        mMaskDividerView.setVisibility(View.VISIBLE);
        mRepostLayout.setOnClickListener(getRePostAction());
        mDeleteLayout.setOnClickListener(getDeleteLocationAction());
        mFollowButton.setVisibility(View.GONE);
        setViewsEnabled(false, null);
    }

    /**
     * Uploading state: a tinted mask with no actions. setUploadProgress picks a lighter tint as
     * progress grows.
     */
    private void showMaskWithColor(int colorId) {
        mMaskLayout.setVisibility(View.VISIBLE);
        mMaskLayout.setBackgroundColor(mContext.getResources().getColor(colorId));
        mRepostLayout.setVisibility(View.GONE);
        mDeleteLayout.setVisibility(View.GONE);
        mMaskDividerView.setVisibility(View.GONE);
        mFollowButton.setVisibility(View.GONE);
        setViewsEnabled(false, null);
    }

    private void initRePostMask() {
        // The stub is inflated once during construction; afterwards the mask only changes
        // visibility and colour.
        ViewStub vStub = (ViewStub) findViewById(R.id.mRePostDeleteStub);
        View v = vStub.inflate();
        mMaskLayout = (LinearLayout) v.findViewById(R.id.mFeedMaskLLayout);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mMaskLayout.setElevation(2);
        }
        mRepostLayout = (LinearLayout) v.findViewById(R.id.mLlMaskRepost);
        mDeleteLayout = (LinearLayout) v.findViewById(R.id.mLlMaskDelete);
        mMaskDividerView = v.findViewById(R.id.mVMaskDivider);
    }

    /**
     * Runs for feeds that have a server id and after a successful upload. It is the path that
     * wires this view as the click listener of the card's areas.
     */
    private void hideUploadMask() {
        Logger.debug("FeedCommonView", "initViewWhenDataUploadSuccess");
        mMaskLayout.setVisibility(View.GONE);
        setViewsEnabled(true, this);
    }

    /**
     * Shared by both repost paths in getRePostAction.
     */
    public NetStatusObjCallBack<FeedItemBean> mUploadCallBack = new NetStatusObjCallBack<FeedItemBean>() {
        @Override
        public void onSuccessObj(boolean isCache, FeedItemBean uploadedFeed, String desc) {
            // The local item is replaced by the merge of local and uploaded data before the mask
            // is removed, so later clicks and share checks see the merged item.
            mFeedItem = FeedUtils.mergeUploadedFeed(mFeedItem, uploadedFeed);
            hideUploadMask();
        }

        @Override
        public <T> void onDataError(T t, String error) {
            // The mask is shown before the null check, so the failed state appears even without a
            // feed. Setting isUpload to 0 makes a later bindUploadState show the same mask.
            showMaskForUnpostedFeed();
            if (mFeedItem == null) return;
            mFeedItem.setIsUpload(0);

        }

        @Override
        public void onError(VolleyError volleyError) {
            showMaskForUnpostedFeed();
            if (mFeedItem == null) return;
            mFeedItem.setIsUpload(0);
        }

        @Override
        public void onNoNet() {
            // No network only warns; the mask keeps whatever state the last progress value set.
            ToastUtils.showResourceToast(mContext, R.string.no_net);
        }
    };

    private View.OnClickListener getRePostAction() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sport types go through postSportBlast and all others through postFeed. Both
                // report progress into setUploadProgress and the result into mUploadCallBack.
                if (mFeedType == 2 || mFeedType == 1
                        || mFeedType == 5 || mFeedType == 6) {
                    FeedModelManager.getInstance().postSportBlast(mContext, mFeedItem, mUploadCallBack, new FeedModelManager.UploadProgressCallback() {
                        @Override
                        public void onProgress(int progress) {
                            FeedCommonView.this.setUploadProgress(progress);
                        }
                    });

                } else {
                    FeedModelManager.getInstance().postFeed(mContext, mFeedItem, mUploadCallBack, new FeedModelManager.UploadProgressCallback() {
                        @Override
                        public void onProgress(int progress) {
                            FeedCommonView.this.setUploadProgress(progress);
                        }
                    });
                }
            }
        };

    }

    /**
     * Only 0, 20 and 60 change the mask: 0 shows the failed mask with actions, 20 the mask_65 tint
     * and 60 the mask_25 tint. Any other value keeps the current mask, and the follow button is
     * hidden for every value.
     */
    public void setUploadProgress(int progress) {

        switch (progress) {
            case 0:
                showMaskForUnpostedFeed();
                break;
            case 20:
                showMaskWithColor(R.color.local_blast_mask_65);
                break;
            case 60:
                showMaskWithColor(R.color.local_blast_mask_25);
                break;
            default:
                break;
        }

        mFollowButton.setVisibility(View.GONE);
    }

    /**
     * 设置各View为可点击状态或者禁止点击状态
     *
     * @param isEnabled 是否为可点击状态
     * @param listener  点击事件的OnClickListener
     */
    private void setViewsEnabled(boolean isEnabled, OnClickListener listener) {
        // A null listener clears clicks on each view, and passing this routes them to onClick.
        // With page flag 1 the bar, content layout and user row are skipped and keep their current
        // listener.
        if (mPageFlag != 1) {
            setViewEnabled(mBarLayout, isEnabled, listener);
            setViewEnabled(mContentLayout, isEnabled, listener);

        }
        setViewEnabled(mCommentButton, isEnabled, listener);

        // Praise has its own handler. When enabled it gets a fresh listener from
        // getPraiseListener; otherwise it gets the given listener, which is null in the mask
        // paths.
        mPraiseButton.setEnabled(isEnabled);
        if (isEnabled) {
            mPraiseButton.setOnClickListener(getPraiseListener());
        } else {
            mPraiseButton.setOnClickListener(listener);
        }


        setViewEnabled(mLikesView, isEnabled, listener);
        setViewEnabled(mCommentCountView, isEnabled, listener);

        setViewEnabled(mTopView, isEnabled, listener);
        setViewEnabled(mSuggestView, isEnabled, listener);
        if (mPageFlag != 1) {
            setViewEnabled(mUserLayout, isEnabled, listener);
        }

        setViewEnabled(mUserAvatarView, isEnabled, listener);
        // Page flag 2 leaves the name, honors, time and emoji unwired, in line with openUserFeed's
        // early return for that flag.
        if (mPageFlag != 2) {
            setViewEnabled(mUserNameView, isEnabled, listener);
            setViewEnabled(mHonorLayout, isEnabled, listener);
            setViewEnabled(mTimeView, isEnabled, listener);
            setViewEnabled(mEmojiView, isEnabled, listener);
            setViewEnabled(mEmojiTextView, isEnabled, listener);
        }
        // Enabling hands the follow button to updateFollowButtonVisibility, which decides its
        // visibility and wiring; disabling just clears it.
        if (isEnabled) {
            updateFollowButtonVisibility();
        } else {
            setViewEnabled(mFollowButton, isEnabled, listener);
        }

        setViewEnabled(mFeedPicView, isEnabled, listener);
        setViewEnabled(mExtraIconView, isEnabled, listener);
        setViewEnabled(mPicLinkIconView, isEnabled, listener);
        setViewEnabled(mPicLinkTitleView, isEnabled, listener);
        setViewEnabled(mAddressView, isEnabled, listener);

        // Sport and medal cards are touched only for the types that inflate them.
        if (mFeedType == 2 || mFeedType == 1
                || mFeedType == 5 || mFeedType == 6) {

            setViewEnabled(mSportCardLayout, isEnabled, listener);
            setViewEnabled(mSportTrailView, isEnabled, listener);
        }
        if (mFeedType == 3 || mFeedType == 7) {
            setViewEnabled(mMedalLayout, isEnabled, listener);
            setViewEnabled(mMedalIconView, isEnabled, listener);
        }

        if (mFeedType == 8) {
            setViewEnabled(mClubEventItemLayout, isEnabled, listener);
        }

        // For types 1, 2, 3, 7 and 9 the more button shows only on the current user's own feed;
        // other types always show it.
        if (mFeedType == 2 || mFeedType == 1 || mFeedType == 3 ||
                mFeedType == 7 || mFeedType == 9) {
            if (mFeedItem != null && mFeedItem.getUser() != null
                    && mFeedItem.getUser().getUser_id() == mCurrentUserId) {
                mMoreButton.setVisibility(View.VISIBLE);
                mMoreButton.setImageResource(R.drawable.btn_blast_operation_selector);
                mMoreButton.setClickable(isEnabled);
                setViewEnabled(mMoreButton, isEnabled, listener);
            } else {
                mMoreButton.setVisibility(View.GONE);
            }
        } else {
            mMoreButton.setVisibility(View.VISIBLE);
            setViewEnabled(mMoreButton, isEnabled, listener);
        }

    }

    private void setViewEnabled(View v, boolean isEnabled, OnClickListener listener) {
        // Views from areas that were never inflated are null and are skipped.
        if (v != null) {
            v.setEnabled(isEnabled);
            v.setOnClickListener(listener);
        }
    }

    /**
     * 根据关注状态和页面类型更新关注按钮
     */
    private void updateFollowButtonVisibility() {
        // Checks run in order: own feed, then page flag 2, then the followed/hidden check for
        // flags 0, 1, 3 and 4. Only when none applies is the button shown with the resource for
        // the current state and wired to onClick.
        if (mFeedItem != null && mFeedItem.getUser() != null && mCurrentUserId == mFeedItem.getUser().getUser_id()) {
            mFollowButton.setVisibility(View.GONE);
        } else if (mPageFlag == 2) {
            mFollowButton.setVisibility(View.GONE);
            Logger.debug("reply", "mPageFlag =2");
        } else {
            if (mPageFlag == 0 || mPageFlag == 1 || mPageFlag == 3 || mPageFlag == 4) {
                // Evaluates as (feed present and followed) or mHideFollowButton, so the hide flag
                // applies even without a feed.
                if (mFeedItem != null && mFeedItem.isIs_followed() || mHideFollowButton) {
                    mFollowButton.setVisibility(View.GONE);
                    Logger.debug("reply", "mPageFlag =0或follow flag=1,3");
                    return;
                }
            }
            if (mFeedItem != null) {
                int resourceId = FeedModelManager.getFollowButtonRes(mFeedItem.isIs_followed());
                Logger.debug("view", "resourceId =" + resourceId);
                mFollowButton.setBackgroundResource(resourceId);
                mFollowButton.setVisibility(View.VISIBLE);
                mFollowButton.setOnClickListener(this);
            }
        }
    }

    private View.OnClickListener getDeleteLocationAction() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion asks first; the negative listener is empty.
                DialogUtil.createTwoButtonAlert(mContext,
                        null,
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
                                // The item is flagged -1 and removed from local storage by its
                                // local id, not its feed id. A broadcast then tells listeners it
                                // was deleted.
                                mFeedItem.setIs_delete(-1);
                                FeedItemBean.deleteItemById(mFeedItem.getId());
                                FeedUtils.sendFeedDeleteSuccessBroadcast(mContext, mFeedItem);
                            }
                        }).show();

            }
        };
    }

    /**
     * Tagged content drops its click and long-click handling; plain content is wired to onClick
     * and enabled.
     */
    private void setContentClickable(List<TagItemBean> tags) {
        if (tags != null && tags.size() > 0) {
            mContentView.setOnClickListener(null);
            mContentView.setOnLongClickListener(null);
            mContentView.setLongClickable(false);
        } else {
            mContentView.setOnClickListener(this);
            mContentView.setEnabled(true);
        }
    }

    private void loadRoundedPic(String url, final ImageView imageView) {
        // Centre-cropped, then rounded by common_3; the run-square drawable serves as both
        // placeholder and error image.
        Glide.with(mContext).load(url).bitmapTransform(new CenterCrop(mContext), new RoundedCornersTransformation(mContext,
                mContext.getResources().getDimensionPixelSize(R.dimen.common_3), 0)).placeholder(R.drawable.pic_run_square)
                .error(R.drawable.pic_run_square)
                .into(imageView);
    }

    public void loadRunSquareImage(String url, final ImageView imageView) {
        // An empty url shows the run-square drawable stretched and removes the click listener.
        if (url != null && url.length() > 0) {
            loadRoundedPic(CommonUtil.toImageUri(url), imageView);
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.drawable.pic_run_square);
            imageView.setOnClickListener(null);
        }
    }

    private void loadPicWithGlideOrDefault(String url, final ImageView imageView) {
        // Used for the club image; an empty url shows the default list picture, centred.
        if (url != null && url.length() > 0) {
            GlideLoaderUtil.loadDefaultImage(CommonUtil.toImageUri(url), imageView, mContext);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.default_list_pic);
        }

    }


    public void inflatePicView() {
        // ViewStub.inflate works only once, so later binds just make the existing area visible
        // again.
        if (mPicView != null) {
            mPicView.setVisibility(View.VISIBLE);
        } else {

            mPicView = mPicStub.inflate();
            FrameLayout picLayout = (FrameLayout) mPicView.findViewById(R.id.mFeedPicFLayout);
            mFeedPicView = (ImageView) mPicView.findViewById(R.id.mFeedPicIv);
            mPicLinkIconView = (ImageView) mPicView.findViewById(R.id.mFeedPicLinkIv);

            mPicLinkTitleView = (TextView) mPicView.findViewById(R.id.mFeedPicLinkTitleTv);
        }
    }

    public void inflateSportView() {
        if (mSportView != null) {
            mSportView.setVisibility(View.VISIBLE);
        } else {
            // Fields are filled on the first inflation only, and the same views serve every later
            // sport bind.
            mSportView = mSportStub.inflate();

            LinearLayout sportLayout = (LinearLayout) mSportView.findViewById(R.id.mFeedSportLLayout);


            mSportCardLayout = (RelativeLayout) sportLayout.findViewById(R.id.mFeedSportCardRLayout);

            mSportTrailView = (ImageView) sportLayout.findViewById(R.id.mSportTrailIv);
            mSportDistanceView = (CustomFontTextView) sportLayout.findViewById(R.id.mSportDistanceTv);
            mSportDistanceUnitView = (CustomFontTextView) sportLayout.findViewById(R.id.mSportDistanceUnitTv);
            CustomFontTextView distanceMarkView = (CustomFontTextView) sportLayout.findViewById(R.id.mSportDistanceMarkTv);

            mSportDurationView = (CustomFontTextView) sportLayout.findViewById(R.id.mSportDurationTv);
            mSportPaceView = (CustomFontTextView) sportLayout.findViewById(R.id.mSportAvgPaceTv);
            mSportHonorLayout = (LinearLayout) sportLayout.findViewById(R.id.mSportHonorContentLLayout);
            mDeviceNameView = (TextView) sportLayout.findViewById(R.id.mFeedSportDeviceNameTv);

            mSportTypeView = (CustomFontTextView) sportLayout.findViewById(R.id.mSportType);
        }
    }

    public void inflateVideoView() {
        if (mVideoStubView != null) {
            mVideoStubView.setVisibility(View.VISIBLE);
        } else {
            mVideoStubView = mVideoStub.inflate();
        }
    }

    public void inflateMedalView() {
        if (mMedalLayout != null) {
            mMedalLayout.setVisibility(View.VISIBLE);
        } else {


            // The stub's layout root is a RelativeLayout, and it doubles as the "already inflated"
            // marker on later calls.
            mMedalLayout = (RelativeLayout) mMedalStub.inflate();
            mMedalIconView = (ImageView) mMedalLayout.findViewById(R.id.mMedalFeedIv);
            mMedalTitleView = (TextView) mMedalLayout.findViewById(R.id.mMedalFeedTitleTv);
            mMedalTimeView = (TextView) mMedalLayout.findViewById(R.id.mMedalFeedTimeTv);
        }

    }

    private void inflateClubEventStub() {
        if (mClubEventItemLayout != null) {
            mClubEventItemLayout.setVisibility(View.VISIBLE);
        } else {
            mClubEventItemLayout = (LinearLayout) mClubEventStub.inflate();
            mClubEventImageView = (ImageView) mClubEventItemLayout.findViewById(R.id.mClubEventItemIV);
            mClubEventLayout = (RelativeLayout) mClubEventItemLayout.findViewById(R.id.mClubEventItemUseRLayout);
            mClubDateView = (ClubDateView) mClubEventItemLayout.findViewById(R.id.mClubEventItemDateV);
            mClubEventNameView = (TextView) mClubEventItemLayout.findViewById(R.id.mClubEventItemNameTV);
            mClubEventInfoView = (TextView) mClubEventItemLayout.findViewById(R.id.mClubEventItemTime2AddrTV);
            mClubDividerView = mClubEventItemLayout.findViewById(R.id.mClubEventItemDividerV);

        }

        // The club image is resized on every call. Width is the screen width minus two common_10
        // margins, and height is 52% of that; for example, 1080 with 30 px margins gives 1020 by
        // 530.
        if (mClubEventImageView != null) {

            //减去左右两边的边距
            int width = mScreenWidth - mContext.getResources()
                    .getDimensionPixelSize(R.dimen.common_10) * 2;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, (int) (width * 0.52f));
            mClubEventImageView.setLayoutParams(layoutParams);
        }


    }

    private void inflateRunLiveStub() {
        if (mGpsLiveView != null) {
            mGpsLiveView.setVisibility(View.VISIBLE);
        } else {
            // The solo and PK halves reuse the same child ids, so each lookup is scoped to its own
            // container.
            mGpsLiveView = mGpsLiveStub.inflate();
            // 跑步实时数据的具体布局
            View mRLGpsLayout = mGpsLiveView.findViewById(R.id.mRunLiveDataFeedContainer);
            // PK跑步实时数据的具体布局
            View mRLPkLayout = mGpsLiveView.findViewById(R.id.mRunLiveDataFeedContainer1);

            //组队跑 个人信息
            mGpsAvatarView = (ImageView) mRLGpsLayout.findViewById(R.id.mIvAvatarFeed);
            mPkWinView = (ImageView) mRLGpsLayout.findViewById(R.id.mIvPkWinFeed);
            mGpsNickView = (TextView) mRLGpsLayout.findViewById(R.id.mTvUserNameFeed);
            //PK跑 个人信息
            mPkAvatarView = (ImageView) mRLPkLayout.findViewById(R.id.mIvAvatarFeed);
            mPkOpponentWinView = (ImageView) mRLPkLayout.findViewById(R.id.mIvPkWinFeed);
            mPkNickView = (TextView) mRLPkLayout.findViewById(R.id.mTvUserNameFeed);

            mLinkTitleView = mRLPkLayout.findViewById(R.id.mRunLiveLinkTitleTv);
            mLinkIconView = mRLPkLayout.findViewById(R.id.mRunLiveLinkIv);
        }

    }

    private void setClubInfo2UI(ClubEventBean clubEvent) {
        // The divider is hidden and the info row shown on each bind.
        mClubDividerView.setVisibility(View.GONE);
        mClubEventLayout.setVisibility(View.VISIBLE);
        loadPicWithGlideOrDefault(clubEvent.getIcon(), mClubEventImageView);
        String title = clubEvent.getTitle();
        if (!TextUtils.isEmpty(title)) {
            mClubEventNameView.setText(title);
        }
        StringBuffer info = new StringBuffer();
        // Times and the offset are in seconds, so both are scaled to milliseconds. formatTime then
        // formats in a zone with that raw offset.
        String startTime = formatTime(clubEvent.getStart_time() * 1000L, clubEvent.getOffset() * 1000L, EVENT_TIME_FORMAT);
        String endTime = formatTime(clubEvent.getEnd_time() * 1000L, clubEvent.getOffset() * 1000L, EVENT_TIME_FORMAT);
        String[] startParts = startTime.split(" ", -1);
        String[] endParts = endTime.split(" ", -1);
        //开始与结束是同一星期几时，结束只显示时间
        if (startParts[0].equals(endParts[0])) {
            // When the weekday token matches, the end drops the day, e.g. "Sat 09:00 AM - 11:30
            // AM". Different weekdays give "Sat 09:00 AM - Sun 10:00 AM". Only weekdays are
            // compared, not full dates.
            endTime = formatTime(clubEvent.getEnd_time() * 1000L, clubEvent.getOffset() * 1000L, TIME_FORMAT);
        }
        if (!TextUtils.isEmpty(startTime)) {
            info.append(startTime);
        }
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            info.append(" - ");
        }
        if (!TextUtils.isEmpty(endTime)) {
            info.append(endTime);
        }
        // The separator follows any time text. City and country are joined with a comma only when
        // both are present, e.g. "Sat 09:00 AM - 11:30 AM · City, Country".
        if (!TextUtils.isEmpty(info)) {
            info.append(" · ");
        }
        if (!TextUtils.isEmpty(clubEvent.getCity())) {
            info.append(clubEvent.getCity());
        }
        if (!TextUtils.isEmpty(clubEvent.getCity()) && !TextUtils.isEmpty(clubEvent.getCountry())) {
            info.append(", ");
        }
        if (!TextUtils.isEmpty(clubEvent.getCountry())) {
            info.append(clubEvent.getCountry());
        }
        mClubEventInfoView.setText(info.toString());
        // The month abbreviation and day of month for the date badge come from the start time in
        // the same offset.
        String month = formatTime(clubEvent.getStart_time() * 1000L, clubEvent.getOffset() * 1000L, MONTH_FORMAT);
        String day = formatTime(clubEvent.getStart_time() * 1000L, clubEvent.getOffset() * 1000L, DAY_FORMAT);
        mClubDateView.setMonth(month);
        mClubDateView.setDay(day);
    }

    private void setGpsLive2UI(GpsFeedListItem liveItem) {
        // Both the gps and PK entries are read without null checks, so a live feed must carry
        // both. The avatars use gender 3 and the application context.
        final GpsLiveItemBean gpsLive = liveItem.getGps_live();
        GpsLiveItemBean pkLive = liveItem.getPk_live();
        loadAvatarImage(gpsLive.getAvatar(), 3, mGpsAvatarView);
        loadAvatarImage(pkLive.getAvatar(), 3, mPkAvatarView);
        mGpsNickView.setText(gpsLive.getNick());
        mPkNickView.setText(pkLive.getNick());
        // A pk_result of 1 shows the win mark on that side only.
        if (gpsLive.getPk_result() == 1) {
            mPkWinView.setVisibility(View.VISIBLE);
        } else {
            mPkWinView.setVisibility(View.GONE);
        }
        if (pkLive.getPk_result() == 1) {
            mPkOpponentWinView.setVisibility(View.VISIBLE);
        } else {
            mPkOpponentWinView.setVisibility(View.GONE);
        }
        // The whole live area opens the PK detail for the gps entry's live id. setViewsEnabled
        // never touches this listener.
        mGpsLiveView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SportLivePkDetailActivity.start(mContext, gpsLive.getGps_live_id());
            }
        });
    }

    private void setMedalInfo2UI(MedalItemBean medal) {
        // Line breaks in the name become spaces. create_time is in seconds and is formatted with
        // the localized month-day-year pattern.
        loadImage(medal != null ? medal.getIcon() : null, mMedalIconView);
        String title = medal.getName();
        if (!TextUtils.isEmpty(title)) {
            title = title.replace("\n", " ");
        }
        Logger.info("FeedCommonView", "TITLE:" + title);
        mMedalTitleView.setText(TextUtils.isEmpty(title) ? "" : title);
        // Only NumberFormatException is caught, and the time view then keeps its earlier text.
        try {
            String time = CommonUtil.formatWithPattern(medal.getCreate_time() * 1000L,
                    getResources().getString(R.string.MMM_D_YYYY_time_format));
            mMedalTimeView.setText(time);
        } catch (NumberFormatException e) {
            e.getStackTrace();
        }
    }

    private void setPbInfo2UI(PbItemBean pb) {
        // Same steps as the medal binding, but fed from a PB record into the shared medal views.
        loadImage(pb != null ? pb.getIcon() : null, mMedalIconView);
        String title = pb.getName();
        if (!TextUtils.isEmpty(title)) {
            title = title.replace("\n", " ");
        }
        Logger.info("FeedCommonView", "TITLE:" + title);
        mMedalTitleView.setText(TextUtils.isEmpty(title) ? "" : title);
        try {
            String time = CommonUtil.formatWithPattern(pb.getCreate_time() * 1000L,
                    getResources().getString(R.string.MMM_D_YYYY_time_format));
            mMedalTimeView.setText(time);
        } catch (NumberFormatException e) {
            e.getStackTrace();
        }
    }

    /**
     * FeedItemBean 界面数据绑定
     *
     * @param feedItem        界面数据
     * @param feedItemBeanType 根据不同类型动态显示不同区域内容
     */
    private void bindFeed(FeedItemBean feedItem, int feedItemBeanType) {
        if (feedItem != null) {
            // Stub visibility is applied first, so the later setters write into the areas that are
            // showing.
            applyStubVisibility(feedItemBeanType);
            //系统推荐
            if (feedItem.isIs_recommended()) {
                // The recommended label shows only for recommended feeds on page flag 0.
                if (mPageFlag == 0)
                    mSuggestView.setVisibility(VISIBLE);
                else
                    mSuggestView.setVisibility(GONE);
            } else {
                mSuggestView.setVisibility(GONE);
            }
            if (feedItem.getUser() != null) {
                setAvatar(feedItem.getUser().getAvatar(), feedItem.getUser().getGender());
                setLevel(feedItem.getUser());
                setName(feedItem.getUser().getNick());
                bindUserHonors(feedItem.getUser());
            }
            // Time must be set before bindTypeContent, because the sport emoji appends a separator
            // to the time text.
            setTime(feedItem.getCreate_time());

            bindTypeContent(feedItemBeanType, feedItem);


            //赞，评论数
            if (mPageFlag != 1) {
                // Page flag 1 does not write the praise and comment counts.
                updateCounts(feedItem.getPraise_num(), feedItem.getComment_num());
            }

            // The marked tag goes to the helper before setContent attaches the helper to the text.
            mHashTagHelper.setMarkTag(mTagText);

            setContent(feedItem.getContent(), feedItem.getTag());

            //点赞状态
            setIsPraised(feedItem.isIs_praised());

            //地址
            setAddressUI(feedItem.getAddress());


            // Runs last, so the feed's link replaces any url given to setFeedParams. When the
            // picture area was never inflated, setPicLink returns early and that earlier url
            // stays.
            setPicLink(feedItem.getLink_title(), feedItem.getLink_url());
        } else {
            // No feed: the header, text, counts, praise state and address are reset to empty
            // defaults.
            setAvatar((String) null, 0);
            setName(null);

            setTime(-1);
            setPic(null);

            updateCounts(0, 0);

            if (mPageFlag == 1) {
                mBarDividerView.setVisibility(View.GONE);
                mBottomDividerView.setVisibility(View.GONE);
            }

            setContent(null, null);

            setIsPraised(false);
            setAddressUI(null);

            setPicLink(null, null);
        }
        // Dividers are hidden on page flag 1 whether or not a feed is bound.
        if (mPageFlag == 1) {
            mBarDividerView.setVisibility(View.GONE);
            mBottomDividerView.setVisibility(View.GONE);
        }
    }

    /**
     * FeedItemBean 页面状态处理
     *
     * @param feedItem  界面数据
     * @param type 根据不同类型动态显示不同区域内容
     */
    private void bindUploadState(FeedItemBean feedItem, int type) {
        if (feedItem == null) {
            return;
        }
        Logger.debug("FeedCommonView", "feedId=" + feedItem.getFeed_id() + " isUpLoad=" + feedItem.getIsUpload());
        // A feed id of zero or less marks a local feed. For a local feed, isUpload 0 shows the
        // failed mask and 2 shows the uploading mask at the stored progress, or the mask_65 tint
        // before any progress; other values change nothing. A feed with a server id has its mask
        // removed and its views wired.
        if (feedItem.getFeed_id() <= 0) {
            if (feedItem.getIsUpload() == 0) {
                showMaskForUnpostedFeed();
            } else if (feedItem.getIsUpload() == 2) {
                if (feedItem.progress > 0) {
                    setUploadProgress(feedItem.progress);
                } else {
                    Logger.debug("FeedCommonView", "init uploading");
                    showMaskWithColor(R.color.local_blast_mask_65);
                }
            }
        } else {
            hideUploadMask();
        }
    }

    /**
     * 按类型绑定图片、运动、勋章、PB、俱乐部活动或实时跑步区域
     */
    private void bindTypeContent(int feedItemBeanType, FeedItemBean feedItem) {
        if (feedItem == null) {
            return;
        }
        // Matches initUI's inflation, so each case writes only into areas its type inflated; type
        // 4 binds nothing here.
        switch (feedItemBeanType) {
            case 0:
                setPic(feedItem.getPic());
                break;
            case 1:
            case 2:
                setSportInfo(feedItem, mSportHonorLayout);
                break;
            case 3:
                if (feedItem.getMedal() != null) {
                    setMedalInfo2UI(feedItem.getMedal());
                }
                break;
            case 5:
            case 6:
                setPic(feedItem.getPic());
                setSportInfo(feedItem, mSportHonorLayout);
                break;
            case 7:
                if (feedItem.getPb() != null) {
                    setPbInfo2UI(feedItem.getPb());
                }
                break;
            case 8:
                if (feedItem.getClub_activity() != null) {
                    setClubInfo2UI(feedItem.getClub_activity());
                }
                break;
            case 9:
                if (feedItem.getGps_live() != null) {
                    setGpsLive2UI(feedItem.getGps_live());
                }
                break;
            default:
                setPic(feedItem.getPic());
                break;
        }
    }

    private void setSportInfo(FeedItemBean feedItem, LinearLayout honorLayout) {
        int distanceUnit = CommonUtil.getUnitPreference(mContext);
        SportItemBean sport = feedItem.getSport();
        if (sport != null) {
            loadImage(sport.getPic_small(), mSportTrailView);
            // Distance and its unit label both follow the app's unit setting, and the label is
            // upper-cased.
            String distance = CommonUtil.formatDistanceByUnit(mContext, sport.getTotal_length());
            String unitName = CommonUtil.getDistanceUnitLabel(mContext).toUpperCase();
            mSportDistanceView.setText(distance);
            mSportDistanceUnitView.setText(unitName);
            mSportDurationView.setText(CommonUtil.formatElapsedHms(sport.getTotal_time()));
            // Unit preference 0 shows the stored pace as is. Any other value divides it by
            // 0.62137, the miles-per-kilometre ratio; for example, 300 becomes 482 after the long
            // cast drops the fraction of 482.8.
            if (distanceUnit == 0) {
                mSportPaceView.setText(CommonUtil.formatPaceMinSec(sport.getAverage_pace()));
            } else {
                //按0.62137换算配速
                double pace = sport.getAverage_pace();
                mSportPaceView.setText(CommonUtil.formatPaceMinSec((long) (pace / 0.62137)));
            }
            // The source-device line shows only when a source is given.
            if (!TextUtils.isEmpty(sport.getSource())) {
                mDeviceNameView.setVisibility(View.VISIBLE);
                mDeviceNameView.setText(mContext.getString(R.string.From_device, sport.getSource()));
            } else {
                mDeviceNameView.setVisibility(View.GONE);
            }
            setSportHonorsAndEmoji(sport, honorLayout);
            // The label depends on the gps type and on whether sports_type is 0. A gps type other
            // than run, walk or riding leaves the label as it was.
            if (sport.getGps_type() == SportsDataType.valueOf(SportsDataType.Run)) {
                if (sport.getSports_type() == 0) {
                    mSportTypeView.setText(R.string.runtopia_v340_40);
                } else {
                    mSportTypeView.setText(R.string.runtopia_v340_41);
                }
            } else if (sport.getGps_type() == SportsDataType.valueOf(SportsDataType.Walk)) {
                if (sport.getSports_type() == 0) {
                    mSportTypeView.setText(R.string.runtopia_v340_42);
                } else {
                    mSportTypeView.setText(R.string.runtopia_v340_43);
                }
            } else if (sport.getGps_type() == SportsDataType.valueOf(SportsDataType.Riding)) {
                mSportTypeView.setText(R.string.runtopia_v320_6);
            }
        }
    }

    private void setSportHonorsAndEmoji(SportItemBean sport, LinearLayout honorLayout) {
        if (sport == null) {
            return;
        }
        // An expression appends " · " to the time text that setTime already wrote, then loads a 14
        // dp icon and the expression's description.
        if (sport.getExpression() != null) {
            mEmojiView.setVisibility(View.VISIBLE);
            mEmojiTextView.setVisibility(View.VISIBLE);
            String time = mTimeView.getText().toString() + " · ";
            mTimeView.setText(time);
            int emojiSize = CommonUtil.dpToPxRounded(mContext, 14.0F);
            GlideLoaderUtil.loadScaledImage(sport.getExpression().getPic(), mEmojiView, mContext, emojiSize, emojiSize,
                    R.drawable.icon_elite, ImageView.ScaleType.FIT_XY);
            mEmojiTextView.setText(sport.getExpression().getDesc());
        } else {
            mEmojiView.setVisibility(View.GONE);
            mEmojiTextView.setVisibility(View.GONE);
        }
        // The honor row is cleared and made INVISIBLE, keeping its space. addSportHonors makes it
        // visible again when the sport has a honor list.
        if (honorLayout != null) {
            clearLayout(honorLayout);
            honorLayout.setVisibility(View.INVISIBLE);
        }
        if (sport.getHonors() != null) {
            addSportHonors(sport.getHonors(), honorLayout);
        }
    }

    private void setExtraSportPic(int type, ImageView imageView, FeedItemBean feedItem) {
        // Shows the small route picture only for show types 5 and 6; otherwise the view is hidden.
        if (feedItem != null && (feedItem.getShow_type() == 5 || feedItem.getShow_type() == 6)) {
            imageView.setVisibility(View.VISIBLE);
            if (feedItem.getSport() != null) {
                loadRunSquareImage(feedItem.getSport().getPic_small(), imageView);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    private void setPicLink(String title, String url) {
        // Nothing to do while the picture area is not inflated.
        if (mPicLinkTitleView == null) {
            return;
        }
        if (mPicLinkIconView == null) {
            return;
        }
        // An empty title falls back to a generic view-detail string. The url alone decides whether
        // the title and icon show.
        if (TextUtils.isEmpty(title)) {
            mPicLinkTitleView.setText(mContext.getString(R.string.home_tab_trainplan_view_detail));
        } else {
            mPicLinkTitleView.setText(title);
        }
        setPic_Link(url);
        if (!TextUtils.isEmpty(url)) {
            mPicLinkTitleView.setVisibility(View.VISIBLE);
            mPicLinkIconView.setVisibility(View.VISIBLE);
        } else {
            mPicLinkTitleView.setVisibility(View.GONE);
            mPicLinkIconView.setVisibility(View.GONE);
        }
    }

    private void updateCounts(int praiseCount, int commentCount) {

        showLikesNumUI(praiseCount);
        showCommentsNumUI(commentCount);
    }

    public void setContent(String content, List<String> tags) {
        // Page flag 1 shows the whole text. Other pages cap it at 5 lines with an end ellipsis and
        // a 4-line collapsed state.
        if (mPageFlag == 1) {
            mContentView.setMaxLines(Integer.MAX_VALUE);
            mContentView.setEllipsize(null);
            mContentView.setCollapsedLines(Integer.MAX_VALUE);
            mContentView.setIsExpanded(true);
        } else {
            mContentView.setMaxLines(5);
            mContentView.setEllipsize(TextUtils.TruncateAt.END);
            mContentView.setCollapsedLines(4);
            mContentView.setIsExpanded(false);
        }
        if (!TextUtils.isEmpty(content)) {
            mContentView.setVisibility(VISIBLE);
            mContentView.setText(content);
        } else {
            mContentView.setVisibility(GONE);
            mContentView.setText("");
        }
        // With tags, the helper is detached and re-attached to the content view so tags become
        // tappable. A plain tap still goes to onClick, and long press is turned off.
        if (tags != null && tags.size() > 0) {//有tag的时候
            mHashTagHelper.setTextView((TextView) null);
            mHashTagHelper.attachTo(mContentView);
            mContentView.setOnClickListener(this);
            mContentView.setLongClickable(false);
            mContentView.setOnLongClickListener(null);
        } else {
            // Without tags the helper is detached. Plain content is tappable on every page except
            // flag 1.
            mHashTagHelper.setTextView((TextView) null);
            mHashTagHelper.attachTo((TextView) null);
            if (!TextUtils.isEmpty(content)) {
                if (mPageFlag != 1) { //点击textview的行为与点击其他区域一致
                    mContentView.setOnClickListener(this);
                    mContentView.setEnabled(true);
                }
            }
        }

        Logger.debug("detail", "文字内容：" + content);


    }

    public void setAvatar(String avatarUrl, int gender) {

        String url = null;
        // The avatar field may hold several space-separated entries, and only the first is loaded;
        // for example, "a.jpg b.jpg" loads "a.jpg". Empty input passes null, together with the
        // gender, to the loader.
        if (!TextUtils.isEmpty(avatarUrl)) {
            String[] urls = avatarUrl.split(" ", -1);
            if (urls != null && urls.length > 0)
                url = urls[0];
        }
        CommonUtil.loadAvatarImage(gender, mUserAvatarView, url, mContext);
    }

    public void loadAvatarImage(String avatarUrl, int gender, ImageView avatarView) {
        Logger.debug("avatar", "url==" + avatarUrl);
        String url = null;
        if (avatarUrl != null && !TextUtils.isEmpty(avatarUrl)) {
            String[] urls = avatarUrl.split(" ", -1);
            if (urls != null && urls.length > 0)
                url = urls[0];
        }
        Logger.debug("dddd", " url=" + url);
        // Loads through the application context rather than mContext.
        CommonUtil.loadAvatarImage(gender, avatarView, url, MyApplication.getInstance());
    }

    private void bindUserHonors(BlastUserInfo user) {
        if (user != null) {
            // Honors show only on pages other than flag 2. Both branches apply the same colour and
            // a 30-character name limit. The name width is fitted only after addHonorIcons has set
            // mHonorsWidth.
            if (user.getHonors() != null && user.getHonors().size() > 0 && mPageFlag != 2) {
                mUserNameView.setTextColor(getResources().getColor(R.color.c0c0f0f));
                setNameMaxLength(30, mUserNameView);
                addHonorIcons(user.getHonors(), mHonorLayout);
                adjustNameWidth(mUserNameView, mFollowButton);
            } else {
                clearLayout(mHonorLayout);
                mUserNameView.setTextColor(getResources().getColor(R.color.c0c0f0f));
                setNameMaxLength(30, mUserNameView);
            }
        }
    }

    private void setNameMaxLength(int length, TextView nameTV) {
        InputFilter[] filters = new InputFilter[1];
        // The LengthFilter caps text set on the view at the given number of characters.
        filters[0] = new InputFilter.LengthFilter(length);
        nameTV.setFilters(filters);
    }

    private void addHonorIcons(List<HonorBean> honors, LinearLayout layout) {
        if (honors == null || honors.size() <= 0) {
            return;
        }

        int count = honors.size();
        int showcount = MAX_HONOR_COUNT;
        clearLayout(layout);
        // At most MAX_HONOR_COUNT icons are added; for example, 11 honors show 8.
        if (count <= MAX_HONOR_COUNT) {
            showcount = honors.size();
        }
        if (layout != null) {
            for (int i = 0; i < showcount; i++) {
                HonorBean honor = honors.get(i);
                // Icon width is half the width parsed from the icon url, converted from dp to
                // pixels and capped at mHonorMaxWidth. The height is always mHonorMaxWidth.
                int width = CommonUtil.dpToPxRounded(mContext, getHonorImageWidth(honor.getIcon()) / 2);
                if (width > mHonorMaxWidth) {
                    width = mHonorMaxWidth;
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        width, mHonorMaxWidth);
                params.setMargins(0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.common_5), 0);

                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(params);
                imageView.setMaxWidth(mHonorMaxWidth);

                if (honor != null) {
                    GlideLoaderUtil.loadScaledImage(honor.getIcon(), imageView, mContext, 0, 0,
                            R.drawable.icon_elite,
                            ImageView.ScaleType.FIT_XY);
                }
                layout.addView(imageView);
            }

            // The estimated row width is one common_16 slot per icon plus one extra; for example,
            // 3 icons reserve four slots. adjustNameWidth reads this value.
            mHonorsWidth = (showcount + 1) * mContext.getResources().getDimensionPixelSize(R.dimen.common_16);
        }
    }

    private void addSportHonors(List<HonorItemBean> honors, LinearLayout layout) {
        if (layout == null) {
            return;
        }
        // Expects a non-null list. Each honor gets a freshly inflated item with a type icon (types
        // 1 to 4 are mapped) and its name.
        int count = honors.size();
        clearLayout(layout);
        for (int i = 0; i < count; i++) {
            LinearLayout honorView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_sport_honor_item, null);
            ImageView iconTv = (ImageView) honorView.findViewById(R.id.mSportHonorIv);
            TextView descTv = (TextView) honorView.findViewById(R.id.mSportHonorDescTv);
            HonorItemBean honor = honors.get(i);
            if (honor != null) {
                switch (honor.getHonor_type()) {
                    case 1:
                        iconTv.setImageResource(R.drawable.honor_mark_new_pb_icon);
                        break;
                    case 2:
                        iconTv.setImageResource(R.drawable.honor_mark_level_icon);
                        break;
                    case 3:
                        iconTv.setImageResource(R.drawable.honor_mark_system);
                        break;
                    case 4:
                        iconTv.setImageResource(R.drawable.honor_mark_sport_icon);
                        break;
                    default:
                        break;
                }
                descTv.setText(honor.getHonor_name());
                layout.addView(honorView);
                // The item is inflated with no parent, so it has layout params only after addView;
                // that is why the fixed common_26 height is set afterwards.
                honorView.getLayoutParams().height = mContext.getResources().getDimensionPixelSize(R.dimen.common_26);
            }
        }
        layout.setVisibility(VISIBLE);
    }

    private void clearLayout(LinearLayout honorLayout) {
        // Removes children only when there are some; a null layout is ignored.
        if (honorLayout != null && honorLayout.getChildCount() > 0) {
            honorLayout.removeAllViews();
        }
    }

    /**
     * Reads the width from an http url whose query is "width*height"; for example,
     * "...icon.png?44*22" returns 44 and stores it in mHonorSingleWidth. Any other shape, or a
     * width that does not parse, returns the current mHonorSingleWidth, so the fallback is the
     * last width parsed.
     */
    public int getHonorImageWidth(String url) {
        String width, height;
        Logger.info("genHttpHonorImageWidth", "First url:" + url);
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http")) {
                if (url.contains("?")) {
                    int length = url.length();
                    int startIndex = url.indexOf("?");
                    url = url.substring(startIndex + 1, length);
                    Logger.info("genHttpHonorImageWidth", "3 url:" + url);
                    if (url.contains("*")) {
                        String[] splits = url.split("\\*");
                        if (splits != null && splits.length >= 2) {
                            width = splits[0];
                            height = splits[1];
                            Logger.info("genHttpHonorImageWidth", "4 width:" + width + ",height:" + height + ",SINGLE_WIDTH:" + mHonorSingleWidth);
                            try {
                                Logger.info("genHttpHonorImageWidth", "5width:" + width + ",height:" + height);
                                mHonorSingleWidth = Integer.parseInt(width);

                                return mHonorSingleWidth;
                            } catch (NumberFormatException e) {
                                return mHonorSingleWidth;
                            }
                        }
                    }
                    return mHonorSingleWidth;
                } else {
                    return mHonorSingleWidth;
                }
            } else {
                Logger.info("genHttpHonorImageWidth", "2 mHonorSingleWidth:" + mHonorSingleWidth);
                return mHonorSingleWidth;
            }
        } else {
            return mHonorSingleWidth;
        }

    }

    private void adjustNameWidth(TextView nameTv, ImageButton followButton) {
        // Measures the name as drawn. If name plus mHonorsWidth exceed the row width (minus
        // common_37 while the follow button shows), the name is fixed to the remaining width;
        // otherwise it wraps. For example, with a row of 800, honors of 96 and a name of 750, the
        // sum 846 exceeds 800, so the name gets 704.
        float nameWidth = nameTv.getPaint().measureText(nameTv.getText().toString());
        LayoutParams layoutParams;
        int newNameWidth;

        boolean isLessthanThreeRows = false;
        int contentMaxWidth = mContentMaxWidth;
        if (followButton.isShown()) {
            contentMaxWidth -= mContext.getResources().getDimensionPixelSize(R.dimen.common_37);
        }
        if ((nameWidth + mHonorsWidth) > contentMaxWidth) {
            isLessthanThreeRows = true;
        }
        if (isLessthanThreeRows) {
            newNameWidth = contentMaxWidth - mHonorsWidth;
        } else {
            newNameWidth = contentMaxWidth;
        }
        if (isLessthanThreeRows) {

            layoutParams = new LayoutParams(newNameWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {

            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        nameTv.setLayoutParams(layoutParams);
    }

    /**
     * 从url中解析图片尺寸，格式为 ...?宽*高
     *
     * @param url
     */
    public void parsePicSize(String url) {
        // Sets mPicWidth and mPicHeight from a "width*height" query, e.g. "...?750*1000" gives 750
        // by 1000. An empty or non-http url, or a query without '*', sets both to the screen
        // width. An http url without '?' keeps the old values, and a number that fails to parse
        // stops assignment at that point.
        String width, height;
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http")) {
                if (url.contains("?")) {
                    int length = url.length();
                    int startIndex = url.indexOf("?");
                    url = url.substring(startIndex + 1, length);
                    if (url.contains("*")) {
                        String[] splits = url.split("\\*");
                        if (splits != null && splits.length >= 2) {
                            width = splits[0];
                            height = splits[1];
                            try {
                                mPicWidth = Integer.parseInt(width);
                                mPicHeight = Integer.parseInt(height);
                            } catch (NumberFormatException e) {
                            }
                        }
                    } else {
                        mPicHeight = mPicWidth = mScreenWidth;
                    }
                }
            } else {
                mPicHeight = mPicWidth = mScreenWidth;
            }
        } else {
            mPicHeight = mPicWidth = mScreenWidth;
        }
    }

    private void loadListImage(String FeedItemUrl, final ImageView imageView) {

        // Loads at mListPicSize on both sides, and on success the view switches to centre-crop.
        // The drawable is applied only if the view's tag still equals this url, so a view tagged
        // with another url is not overwritten. Start and failure use FIT_XY, and the placeholder
        // is drawn at start.
        GlideLoaderUtil.loadImageWithSize(FeedItemUrl, imageView, mContext, mListPicSize, mListPicSize, new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (resource != null) {
                    if (imageView instanceof ImageView) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    if (TextUtils.equals((String) imageView.getTag(), FeedItemUrl))
                        imageView.setImageDrawable(resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (imageView instanceof ImageView) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                super.onLoadFailed(e, errorDrawable);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                if (imageView instanceof ImageView) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    if (placeholder != null) {
                        imageView.setImageDrawable(placeholder);
                    }
                }
                super.onLoadStarted(placeholder);
            }
        });


    }

    public void loadImage(String FeedItemUrl, final ImageView imageView) {
        // An empty url shows the flat F4F4F5 colour and removes the click listener.
        if (FeedItemUrl != null && FeedItemUrl.length() > 0) {
            loadListImage(CommonUtil.toImageUri(FeedItemUrl), imageView);
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.color.F4F4F5);
            imageView.setOnClickListener(null);
        }
    }

    private void loadPicWithGlide(final String url, final ImageView imageView) {
        if (imageView == null) return;
        // Parses the url's size into mPicWidth and mPicHeight, then resets the picture height to
        // wrap before loading.
        parsePicSize(url);


        mFeedPicView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The requested size is the screen width capped at 1080 on both sides; for example, a
        // 1440-wide screen asks for 1080 by 1080.
        int overrideWidth = mScreenWidth;
        if (overrideWidth > 1080) {
            overrideWidth = 1080;
        }
        GlideLoaderUtil.loadImageWithProgress(url, imageView, mContext, overrideWidth, overrideWidth, null, new SimpleTarget<GlideDrawable>(mScreenWidth, mScreenWidth) {

            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (resource != null) {
                    int height = resource.getIntrinsicHeight();
                    int width = resource.getIntrinsicWidth();
                    // Portrait images are centre-cropped; square and landscape images are
                    // stretched to fit.
                    if (width < height) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    if (TextUtils.equals((String) imageView.getTag(), url))
                        imageView.setImageDrawable(resource);
                    // Picture taps are wired here once a drawable arrives.
                    imageView.setOnClickListener(FeedCommonView.this);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // Failure and start use CENTER_INSIDE, so the placeholder keeps its own size.
                if (imageView instanceof ImageView) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                super.onLoadFailed(e, errorDrawable);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                if (imageView instanceof ImageView) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                super.onLoadStarted(placeholder);
            }
        });
    }


    private void adjustPicLayoutHeight(int ivWidth, int ivHeight) {
        // Whichever branch runs, the picture height becomes WRAP_CONTENT, and match-parent params
        // are created if the view has none.
        if (ivWidth < mScreenWidth && ivWidth <= ivHeight) {
            ViewGroup.LayoutParams params = mFeedPicView.getLayoutParams();
            if (params != null) {
                params.height = LayoutParams.WRAP_CONTENT;
            } else {
                params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            mFeedPicView.setLayoutParams(params);

        } else if (ivWidth > ivHeight) {
            ViewGroup.LayoutParams params = mFeedPicView.getLayoutParams();
            if (params != null) {
                params.height = LayoutParams.WRAP_CONTENT;
            } else {
                params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            mFeedPicView.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = mFeedPicView.getLayoutParams();
            if (params != null) {
                params.height = LayoutParams.WRAP_CONTENT;
            } else {
                params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            mFeedPicView.setLayoutParams(params);
        }
    }

    //更新点赞状态
    private void refreshLikes(boolean onlyUpdateNet) {
        // Runs when the praise animation ends, and the count is redrawn except on page flag 1. The
        // value forwarded as onlyUpdateNet is the new praised state from PraiseAnimCallBack.
        if (mPageFlag != 1) {
            showLikesNumUI(mFeedItem.getPraise_num());
        }
        FeedUtils.sendPraiseStateChangeBroadcast(mContext, mFeedItem, onlyUpdateNet);
        FeedModelManager.getInstance().sendPraise(mContext, mFeedItem.getFeed_id(), onlyUpdateNet);
    }

    /**
     * Both date and language are in milliseconds, and language is used as a raw UTC offset. If any
     * zone id has that offset, a SimpleTimeZone fixed to it is used; otherwise the device default
     * applies. For example, 28,800,000 formats in UTC+8.
     */
    public String formatTime(long date, long language, String format) {

        Date d = new Date(date);

        SimpleDateFormat sdf = new SimpleDateFormat(format, CommonUtil.getAppLocale());

        String[] ids = TimeZone.getAvailableIDs((int) language);
        sdf.setTimeZone(ids.length == 0 ? TimeZone.getDefault() : new SimpleTimeZone((int) language, ids[0]));

        return sdf.format(d);
    }


    /**
     * One instance is shared by every praise tap. The listener sets isPraised before each
     * animation, so onAnimEnded sends the state that tap produced.
     */
    class PraiseAnimCallBack implements AnimationUtil.PraiseAnimPlayCallBack {

        public boolean isPraised = false;

        public PraiseAnimCallBack() {
        }

        public void setPraised(boolean isPraised) {
            this.isPraised = isPraised;
        }

        @Override
        public void onAnimEnded() {
            refreshLikes(isPraised);
        }

    }

    //点赞事件
    private OnClickListener getPraiseListener() {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.debug("feed", "点赞事件");
                trackFeedEvent(mContext, "feed动态", "点赞");
                // The tap is tracked before the null checks.
                if (mFeedItem == null || mPraiseButton == null) return;
                boolean isPraised = mFeedItem.isIs_praised();
                int praiseNum = mFeedItem.getPraise_num();

                Logger.debug("praise", "点赞 onClick-==============praiseNum=" + praiseNum);
                // The feed's flag and count change before the animation; for example, praised at 5
                // becomes unpraised at 4, and unpraised at 5 becomes praised at 6. The count is
                // never lowered below 0, and network and broadcast follow in refreshLikes once the
                // animation ends.
                if (isPraised) { //取消点赞时数量减一
                    Logger.debug("praise", "取消点赞");
                    if (praiseNum > 0) {
                        mFeedItem.setPraise_num(praiseNum - 1);
                    }
                    mFeedItem.setIs_praised(false);
                    mPraiseAnimCallBack.setPraised(false);
                    AnimationUtil.playPraiseAnim(mPraiseButton, R.drawable.cb_praise_selector, mPraiseAnimCallBack);


                } else {
                    mFeedItem.setPraise_num(praiseNum + 1);
                    mFeedItem.setIs_praised(true);
                    mPraiseAnimCallBack.setPraised(true);
                    AnimationUtil.playPraiseAnim(mPraiseButton, R.drawable.cb_praised_selector, mPraiseAnimCallBack);
                }

            }
        };
    }


    //更新关注状态
    private void updateFollowState(boolean isFollow) {

        // Stores the new state and re-enables the button. It hides the button once following,
        // shows it otherwise, then broadcasts the change as a FollowUser.
        if (mFeedItem.getUser() == null) {
            return;
        }
        mFollowButton.setEnabled(true);
        mFeedItem.setIs_followed(isFollow);

        Logger.debug("关注", "flag=" + isFollow + " mPageFlag=" + mPageFlag);
        mFollowButton.setBackgroundResource(FeedModelManager.getFollowButtonRes(mFeedItem.isIs_followed()));
        if (isFollow) {
            mFollowButton.setVisibility(GONE);
        } else {
            mFollowButton.setVisibility(VISIBLE);
        }
        FollowUser followUser = FollowUser.transformFollowBean(mFeedItem.getUser(), isFollow);
        FeedUtils.sendFollowChangeBroadcast(mContext, followUser, isFollow);

    }

    public void refreshFollowButton() {
        if (mFollowButton == null) return;
        // Requires a bound feed and reapplies the button from mFeedItem's follow flag alone.
        boolean isFollow = mFeedItem.isIs_followed();
        if (isFollow) {
            mFollowButton.setVisibility(GONE);
        } else {
            mFollowButton.setVisibility(VISIBLE);
            mFollowButton.setEnabled(true);
            FeedModelManager.getInstance();
            mFollowButton.setBackgroundResource(FeedModelManager.getFollowButtonRes(isFollow));
        }
    }

    //设置Feed的显示参数
    public void setFeedParams(boolean isFromDetail, boolean hideFollowButton,
                              String content, String picUrl, int pageFlag, ICallBack shareCallBack,
                              CallbackManager FacebookCallbackManager, HashTagHelper.OnHashTopClickListener listener, long mCurrentUserId) {
        // Must run before initUI, because bindFeed and setViewsEnabled read the page flag, current
        // user id and mark-tag text stored here. picUrl seeds mPicLinkUrl, which setPicLink
        // replaces when the picture area exists.
        mIsFeedDetail = isFromDetail;
        mHideFollowButton = hideFollowButton;
        mTagText = content;
        mPicLinkUrl = picUrl;
        mPageFlag = pageFlag;
        mShareCallBack = shareCallBack;
        mFacebookCallbackManager = FacebookCallbackManager;
        setTopListener(listener);
        this.mCurrentUserId = mCurrentUserId;

    }

    private void setTopListener(HashTagHelper.OnHashTopClickListener listener) {
        // The helper is created in init, so the listener is attached whenever this runs after
        // construction.
        if (mHashTagHelper != null) {
            mHashTagHelper.setHashTopClickListener(listener);
        }
    }

    private void initFollowCallBack() {
        // Errors re-enable the follow button; success does nothing.
        mFollowCallBack = new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String time) {

            }

            @Override
            public void onError(VolleyError volleyError) {
                mFollowButton.setEnabled(true);
            }

            @Override
            public <T> void onDataError(T errorData, String time) {
                mFollowButton.setEnabled(true);
            }
        };
    }

    public void trackFeedEvent(Context context, final String... values) {
        // Contexts that extend BaseCompatActivity track through trackAction; any other context
        // sends the event straight to the flavour's analytics service.
        if (context instanceof BaseCompatActivity) {
            ((BaseCompatActivity) context).trackAction(values);
        } else {
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(values);
        }
    }

}
