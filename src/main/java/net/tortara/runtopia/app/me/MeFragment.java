/*
 * Builds and runs the Me tab: a profile header with avatar, name, ID, level, follow counts and
 * honor icons, a horizontal ad banner, and a list of menu entries that each open another screen.
 * onCreateView binds the views, fills the header from the cached home info through initHomeInfo
 * and bindHomeData, and then loadData asks for ads and today's sport summary and queues a feed
 * load on the handler. Later changes come in three ways: UserEvent and other event-bus callbacks,
 * a BroadcastReceiver on the host activity for avatar, follow, feed and unit actions, and
 * MeInfoManager callbacks. The handler holds delayed MSG_LOAD_FEED and MSG_REFRESH_HOME_INFO work,
 * which onDestroy discards. The photo path runs through MeFragmentPermissionsDispatcher: storage
 * first, then camera, then the camera screen, then the post-feed screen.
 */
package net.tortara.runtopia.app.me;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.base.activity.MyDeviceActivity;
import net.tortara.runtopia.app.cache.MeSharePreUtils;
import net.tortara.runtopia.app.event.MyEventActivity;
import net.tortara.runtopia.app.feed.FollowActivity;
import net.tortara.runtopia.app.feed.MessageListActivity;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.feed.PostNewFeedActivity;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.home.bean.ControlConfigBean;
import net.tortara.runtopia.app.home.event.RefreshAccessoryRedEvent;
import net.tortara.runtopia.app.home.trainplan.activity.MyPlanActivity;
import net.tortara.runtopia.app.manager.RouteManager;
import net.tortara.runtopia.app.me.adapter.MeBannerRecycleAdapter;
import net.tortara.runtopia.app.me.club.actfrag.MyClubActivity;
import net.tortara.runtopia.app.me.manager.MeInfoManager;
import net.tortara.runtopia.app.media.camera.NewCameraActivity;
import net.tortara.runtopia.app.media.camera.util.CameraParamFactory;
import net.tortara.runtopia.app.sports.records.SportRecordsActivity;
import net.tortara.runtopia.app.sports.service.HistoryManager;
import net.tortara.runtopia.app.sports.service.SportDataManager;
import net.tortara.runtopia.app.sports.service.SportManager;
import net.tortara.runtopia.app.trainplan.activity.TrainplanPayActivity;
import net.tortara.runtopia.app.user.activity.MySettingListActivity;
import net.tortara.runtopia.app.user.activity.UserSettingActivity;
import net.tortara.runtopia.app.user.manager.UserManager;
import net.tortara.runtopia.lib.common.event.HomeInfoRefreshed;
import net.tortara.runtopia.lib.common.event.RedPointEvent;
import net.tortara.runtopia.lib.common.event.RefreshHomeInfo;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.event.VipPayEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.CustomFontSpan;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.StartPageSnapHelper;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareHelper;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareUrlConstance;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.http.NetStatusArrayCallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.im.model.session.ImSession;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.MyAdsBean;
import net.tortara.runtopia.lib.model.MyHomeInfoBean;
import net.tortara.runtopia.lib.model.MyKolStateBean;
import net.tortara.runtopia.lib.model.PeopleIdBean;
import net.tortara.runtopia.lib.model.SportData;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.UserPendantCloseInfo;
import net.tortara.runtopia.lib.model.grade.LevelUPEvent;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.sport.SportSummaryData;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanMedal;
import net.tortara.runtopia.lib.net.Resp;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.BetterRecyclerView;
import net.tortara.runtopia.lib.view.MeChoiceView;
import net.tortara.runtopia.lib.view.ObservableScrollView;
import net.tortara.runtopia.lib.view.recycler.BannerDotPagerIndicatorDecoration;
import net.tortara.runtopia.lib.widget.dialog.NotificationGuideDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 我的界面
 */
@RuntimePermissions
public class MeFragment extends BaseFragment implements MeInfoManager.OnUserInfoCallBack,MeInfoManager.OnUserAdsCallBack,ObservableScrollView.OnScrollChangedListener {
    /**
     * Owns the "Me" tab. The user-action receiver is registered on the host activity in
     * onCreateView and unregistered in onDestroyView. Pending handler messages are dropped in
     * onDestroy, and bound views are released in onDestroyView.
     */
    public static final String TAG = "MeFragment";
    public static final int DEFAULT_PAGE_SIZE = 6;

    /*  ************** RequestCode *******************  */
    public static final int MSG_REFRESH_HOME_INFO = 0x4e;//定义message.what
    /**
     * Passed to TrainplanPayActivity.openActivityForResult; onPhotoResult does not react to this
     * code.
     */
    public static final int TRAIN_PAY_REQUEST_CODE = 1056;
    /**
     * onPhotoResult acts on this request code only when the result code is 555.
     */
    public static final int CAMERA_REQUEST_CODE = 1749;//拍照
    /**
     * Used when PostNewFeedActivity is started for a result from openPostNewFeed.
     */
    public static final int POST_FEED_REQUEST_CODE = 1750;
    /*  ****************************  */

    @Bind(R.id.mMeNameStarV)
    public View nameStarView;
    @Bind(R.id.mMe_setting_iv)
    public ImageView settingImageView;
    /**
     * Set by loadAvatar only when the avatar field is non-null; otherwise it stays null.
     * onDestroyView calls onDestroy on it under the same Util.isOnMainThread() condition used when it was
     * set.
     */
    public RequestManager glideRequestManager;
    @Bind(R.id.mMeCardOutLLayout)
    public LinearLayout cardOutLayout;
    @Bind(R.id.mTopGradientRLayout)
    public RelativeLayout topGradientLayout;//头部渐变图层
    @Bind(R.id.mETopNameTv)
    public TextView topNameTv;//头部渐变后顶部名字

    /*  ********** Headers Views ********* */
    public List<MyAdsBean> adsList;
    /**
     * Non-null only while it is registered. onDestroyView unregisters it and sets it to null, and
     * onDestroy (which runs after onDestroyView) checks for null first, so it is not unregistered
     * twice.
     */
    public BroadcastReceiver userActionReceiver;
    /**
     * Replaced by a new adapter each time initBannerRecycler runs; showBanner fills it only when a
     * non-empty filtered list is shown.
     */
    public MeBannerRecycleAdapter bannerAdapter;
    /**
     * Points at the FeedModelManager singleton; loadData and loadFeed set it lazily, and onDestroy
     * only drops this reference.
     */
    public FeedModelManager feedManager;
    /**
     * Created lazily by requestAds or loadHomeInfo, with this fragment as its callback;
     * onDestroyView detaches both callbacks and sets it to null, so results that arrive later do
     * not reach this fragment.
     */
    public MeInfoManager infoManager;
    /**
     * The host activity, captured in onCreateView. It is used for resources, intents and
     * preferences, and it is the context the receiver is registered on, so it must be the same
     * object when the receiver is unregistered.
     */
    public Context activityContext;

    /**
     * Cast in onCreateView, so the host must be an InterMainActivity. It is used by onResume to
     * check which tab is current and by initHomeInfo to pass the total distance.
     */
    public InterMainActivity mainActivity;//父容器
    /**
     * Snapshot taken in initHomeInfo. loadFeed, showBanner, filterAds and updateUnreadBadge all
     * skip or change their work while it is null.
     */
    public UserInfo userInfo;
    /**
     * Set only after a successful feed load. Failed loads leave it false, so a later UserEvent of
     * type 32 can retry through scheduleDataLoad.
     */
    public boolean isFeedLoaded = false;
    /**
     * Starts empty in onCreate and is replaced by whatever the feed load returns, which can be
     * null.
     */
    public List<FeedItemBean> feedList;//动态列表
    /**
     * Model behind the header. It is replaced by initHomeInfo, onHomeInfoRefreshed and
     * onUnitChangeAction, and changed in place by follow changes, distance updates and UserEvent
     * type 26.
     */
    public MyHomeInfoBean homeInfo;


    /*  ********** GUI ********* */
    public View mView;
    @Bind(R.id.mMeBannerRecyclerView)
    public BetterRecyclerView bannerRecyclerView;
    @Bind(R.id.mActivityHistory)
    public MeChoiceView activityHistoryView;//活动历史
    @Bind(R.id.mMeFragScrollView)
    public ObservableScrollView scrollView;
    @Bind(R.id.mMeSplitV)
    public View splitView;//分割线
    @Bind(R.id.mMe_head_iv)
    public ImageView headIv;
    @Bind(R.id.mRlTitle)
    public LinearLayout titleLayout;
    @Bind(R.id.mMeNameTv)
    public TextView nameTv;

    @Bind(R.id.mActivityWeekReport)
    public MeChoiceView weekReportView;//运动周报

    @Bind(R.id.mMePremiumDividerV)
    public View premiumDividerView;//分割线
    @Bind(R.id.mMe_user_level)
    public ImageView levelIv;//等级——我的等级
    @Bind(R.id.mMeUpItemsLLayout)
    public LinearLayout upItemsLayout;
    @Bind(R.id.mMeIDTv)
    public TextView idTv;
    @Bind(R.id.mPersonalBest)
    public MeChoiceView personalBestView;//个人最佳
    @Bind(R.id.mMeEventRaceDividerV)
    public View eventRaceDividerView;//分割线
    @Bind(R.id.mMeHonorContainer)
    public LinearLayout honorContainer;                      //kol荣誉勋章容器
    @Bind(R.id.mFollowingNumTv)
    public TextView followingNumTv;
    @Bind(R.id.mMedals)
    public MeChoiceView medalsView;                //奖牌
    public View placeholderView;

    @Bind(R.id.mFollowerNumTv)
    public TextView followerNumTv;
    @Bind(R.id.meClubView)
    public MeChoiceView clubView;//俱乐部
    @Bind(R.id.mMainMsgFlagDotTv)
    public TextView msgFlagDotTv;                     //消息小圆点
    @Bind(R.id.mMeInfluencerView)
    public MeChoiceView influencerView;
    public boolean isShowing = false;
    public int pendingCount = 0;
    /**
     * Grows by the y value of every scroll callback; nothing in this class resets it.
     */
    public int scrollOffset = 0;             //滚动偏移
    /**
     * The first three unread counts are read from SharePreUtil on each updateUnreadBadge; their
     * sum with unReadMsgNum decides whether the badge shows.
     */
    public int unReadNotificationNum = 0;   //通知未读数
    public int unReadCommentsNum = 0;      //评论未读数
    public int unReadLikesNum = 0;         //点赞未读数
    /**
     * Only refreshed when userInfo is non-null; otherwise it keeps its last value, which is 0
     * until a user is known.
     */
    public int unReadMsgNum = 0;          // 未读消息数
    /**
     * Pixel size of R.dimen.common_60, set in initDimens.
     */
    public int honorImageSize;//荣誉勋章尺寸
    @Bind(R.id.mMeOrderChoiceView)
    public MeChoiceView orderView;
    @Bind(R.id.mMeDeviceChoiceView)
    public MeChoiceView deviceView;
    @Bind(R.id.mMeCouponView)
    public MeChoiceView couponView;
    @Bind(R.id.mMePremiumView)
    public MeChoiceView premiumView;
    @Bind(R.id.mInviteFriendView)
    public MeChoiceView inviteFriendView;
    @Bind(R.id.mMeEventRaceView)
    public MeChoiceView eventRaceView;

    /**
     * Forwards every result after the base class has seen it; only the camera result with code 555
     * leads anywhere, through onPhotoResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onPhotoResult(requestCode, resultCode, data);
    }

    /**
     * Keeps a running total rather than the latest position, because each callback adds its y to
     * scrollOffset.
     */
    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        scrollOffset += y;
    }

    /**
     * Creates empty lists so that initHomeInfo can bind banner and feed data before any request
     * returns. It also reads the two honor sizes in pixels; the field initializers at their
     * declarations run when the object is built, before this, so these values are the ones that
     * stay.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adsList = new ArrayList<>();
        feedList = new ArrayList<>();
        honorSingleWidth = getResources().getDimensionPixelSize(R.dimen.common_11);
        honorMaxWidth = getResources().getDimensionPixelSize(R.dimen.common_22);

    }

    /**
     * Order matters: the host references must exist before registerUserActionReceiver uses
     * activityContext; the views must be bound before the scroll listener and initHomeInfo touch
     * them; and loadData comes last, so its callbacks find a filled header.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainActivity = (InterMainActivity) getActivity();
        activityContext = getActivity();

        // The receiver is registered on the activity context, so onDestroyView must unregister it from
        // the same context.
        registerUserActionReceiver();
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mView = inflater.inflate(R.layout.fragment_me, container, false);
        // Runs MeFragment$$ViewBinder.bind, which fills every @Bind field and sets the click
        // listeners; all later view access in this class depends on it.
        ButterKnife.bind(this, mView);
        scrollView.setOnScrollListener(this);//滚动监听

        initDimens();
        initHomeInfo();//主页信息
        loadData();//加载数据

        return mView;
    }

    /**
     * Pending MSG_LOAD_FEED and MSG_REFRESH_HOME_INFO messages are removed so that loadFeed or the
     * home-info refresh does not run after the fragment is gone. The receiver check only matters
     * if onDestroyView did not already clear it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (userActionReceiver != null) {
            activityContext.unregisterReceiver(userActionReceiver);
        }
        if (feedManager != null) {      //重置
            feedManager = null;
        }
        if (handler != null) {          //清空消息队列
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Releases things in a fixed order: the Glide manager, the MeInfoManager callbacks and the
     * receiver go first, while the views still exist; then the base class runs, and
     * ButterKnife.unbind nulls the views last.
     */
    @Override
    public void onDestroyView() {
        // Uses the same main-thread test as loadAvatar, the only place glideRequestManager is set.
        if (Util.isOnMainThread()) {
            if (glideRequestManager != null) {
                glideRequestManager.onDestroy();//Glide管理请求
            }
        }
        if (infoManager!=null){
            infoManager.setUserAdsCallBack(null);//用户广告回调
            infoManager.setUserInfoCallBack(null);//用户信息回调
            infoManager = null;//清空
        }
        if (userActionReceiver != null) {
            activityContext.unregisterReceiver(userActionReceiver);
            userActionReceiver = null;
        }
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * A pending train-plan medal is shown only when the host says this fragment is the current
     * tab, so a background resume does not open it. The badge is refreshed on every resume, and
     * the visit is recorded through goMeFmAdd.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume");
        if (mainActivity.isCurrentFragment(this)) {
            showTrainPlanMedal();
        }
        updateUnreadBadge();
        SharePreUtil.getInstance(getContext()).goMeFmAdd();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MeFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /********************************************************************
     *****************************   Event   ****************************
     ********************************************************************/
    @Override
    public void OnUserEvent(UserEvent event) {
        // Each type is tested in its own if, so one event reaches every branch that matches its
        // type; types 4 and 21 are only logged.
        Logger.error(TAG, "OnUserEvent>>>>Outside>>>>" + event.getType());
        if (event.getType() == 4) {
            Logger.error(TAG, "OnUserEvent>>>>>>>>" + event.getType());
        }
        //勋章数量变化
        if (event.getType() == 26) {
            // Only the model changes; no medal view is refreshed here.
            if (homeInfo != null) {
                homeInfo.setMedals(event.getSubType());
            }
        }
        // These five types all recompute the distance in handleUserEventCode; type 1007 is the one
        // that does not also schedule a home-info refresh.
        if (event.getType() == 7
                || event.getType() == 8
                || event.getType() == 17
                || event.getType() == 1007
                || event.getType() == 102) {
            handleUserEventCode(event.getType());
        }
        if (event.getType() == 21) {
            Logger.error(TAG, ">>>OnUserEvent:" + event.getType());
        }
        if (event.getType() == 29) {
            updateHonorContainer();
            updatePremiumVisibility();
        }
        //显示欢迎广告
        if (event.getType() == 50) {
            showWelcomeAdIfNeeded();
        }
        if (event.getType() == 25) {
            // Any MeFragment passed as the extra qualifies; the welcome ad shows only when the
            // flag is set and loadLoggedOut() returns false.
            if (event.getExtra() instanceof MeFragment) {
                if (event.isFlag() && !MyApplication.loadLoggedOut())
                    showWelcomeAdIfNeeded();
            }
        }
        if (event.getType() == 49) {
            bannerRecyclerView.setVisibility(View.GONE);
        }
        if (event.getType() == 32) {
            // Does nothing once a feed load has succeeded.
            scheduleDataLoad();
        }
        if (event.getType() == 20) {
           updateUnreadBadge();
        }
    }

    /**
     * Called for every broadcast the receiver gets; any action other than follow or unfollow, or a
     * null model, leaves the counts as they are. Example: with 10 followings, a follow action
     * gives 11 and an unfollow gives 9; the value is written into this.homeInfo, saved through
     * infoManager and shown in followingNumTv.
     */
    public void onFollowChanged(MyHomeInfoBean homeInfo, String action){
        if (("net.blast.app.follow.success.action".equalsIgnoreCase(action)
                || "net.blast.app.unfollow.success.action".equalsIgnoreCase(action)) && homeInfo != null) {
            int followings = homeInfo.getFollowings();
            // The outer test makes sure one of the two branches below sets this.
            int newFollowings = 0;
            if ("net.blast.app.follow.success.action".equalsIgnoreCase(action)) {
                followings++;
                newFollowings = followings;
            }
            if ("net.blast.app.unfollow.success.action".equalsIgnoreCase(action)) {
                newFollowings = followings - 1;
            }
            if (this.homeInfo != null) {
                this.homeInfo.setFollowings(newFollowings);
                infoManager.saveHomeInfo(this.homeInfo);
                setFollowText(followingNumTv, newFollowings, activityContext.getString(R.string.blast_following_num));
            }
        }
    }



    /**
     * One handler serves all 17 bound click ids. Personal best and medals open no screen here;
     * they post UserEvent 110 and 111 for another subscriber. The level case checks getContext()
     * because it is null while the fragment is detached.
     */
    @OnClick({R.id.mMe_setting_iv, R.id.mMeNameStarV, R.id.mMe_head_iv, R.id.mMe_user_level,
            R.id.mActivityHistory, R.id.mActivityWeekReport, R.id.mPersonalBest, R.id.mMedals, R.id.meClubView,
            R.id.mMeInfluencerView, R.id.mMeOrderChoiceView, R.id.mMeDeviceChoiceView, R.id.mMeCouponView,
            R.id.mMePremiumView, R.id.mInviteFriendView, R.id.mMeEventRaceView, R.id.mMe_notice_iv})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.mActivityHistory:
                openSportRecords();
                break;
            case R.id.mPersonalBest:
                EventBus.getDefault().post(new UserEvent(110));
                break;
            case R.id.mMedals:
                EventBus.getDefault().post(new UserEvent(111));
                break;
            case R.id.mActivityWeekReport:
                openWeekReport();
                break;
            case R.id.mInviteFriendView:
                openInviteFriend();
                break;
            case R.id.mMeCouponView:
                openExchangeCode();
                break;
            case R.id.mMeDeviceChoiceView:
                openDevice();
                break;
            case R.id.mMeEventRaceView:
                openEvent();
                break;
            case R.id.mMeInfluencerView:
                openKol();
                break;
            case R.id.mMeNameStarV://点击MyFeed
                openMyFeed();
                break;
            case R.id.mMeOrderChoiceView:
                openOrder();
                break;
            case R.id.mMePremiumView:
                openTrainPlanPay();
                break;
            case R.id.mMe_head_iv:
                openUserSetting();
                break;
            case R.id.mMe_notice_iv:
                openMessageList();
                break;
            case R.id.mMe_setting_iv:
                openSettingList();
                break;
            case R.id.mMe_user_level:
                if (getContext() != null)
                    MyLevelActivityNew.openActivity(getContext());
                break;
            case R.id.meClubView:
                openClub();
                break;
            default:
                break;
        }
    }

    /**
     * Only repost and delete actions reload the feed, 125 ms later through the handler; the other
     * feed actions in the receiver's filter do nothing here.
     */
    private void onBlastChangedAction(String action) {
        if ("net.blast.app.repost.blast.success.action".equalsIgnoreCase(action) || "net.blast.app.delete.blast.success.action".equalsIgnoreCase(action)) {
            handler.sendEmptyMessageDelayed(MSG_LOAD_FEED, 125);
        }
    }

    /**
     * Has no body, so a loaded feed is only kept in feedList.
     */
    private void onFeedLoaded(List<FeedItemBean> blastItems) {
    }

    //更新BannerView
    private void updateBanner(List<MyAdsBean> list) {

        // The recycler is rebuilt on every call, with a new layout manager, adapter and snap
        // helper. A non-empty list is sized and handed to showBanner; a null or empty list hides
        // the banner. One display tracking call is made per ad in the list passed in, so 3 ads
        // give 3 trackAction calls, even if showBanner later filters some out.
        initBannerRecycler();
        boolean exposure =false;
        if(list!=null&&list.size()>0){
            bannerRecyclerView.setVisibility(View.VISIBLE);
            initBannerLayout();
            showBanner(list);
            exposure=true;
        }else{
            bannerRecyclerView.setVisibility(View.GONE);
        }
        if(exposure){
            if(list!=null&&list.size()>0){
                for(int i=0;i<list.size();i++){
                    trackAction("广告运营位-展示","Me页面banner展示",  String.valueOf(list.get(i).getId()));

                }

            }
        }
    }

    /**
     * Returns without work if the fragment is not attached. It prefers the cached home info and
     * passes its total distance to the host. With no cached info, it builds one: from UserInfo
     * (ID, avatar, nick, user id, gender) when known, or with an empty PeopleIdBean, so the header
     * code always gets a user object on this path. adsList is still empty here, so this first bind
     * hides the banner until the ads arrive.
     */
    private void initHomeInfo() {
        if (!isAdded()) {
            return;
        }
        homeInfo = MyApplication.getMyHomeInfo();
        userInfo = MyApplication.getUserInfo();

        if (homeInfo != null) {
            mainActivity.touchOffset=homeInfo.getTotal_distance();


        } else {
            if (userInfo != null) {     //通过本地存储构造MyHomeInfoBean
                homeInfo = new MyHomeInfoBean();
                PeopleIdBean peopleIdBean = new PeopleIdBean();
                peopleIdBean.setRuntopia_id(userInfo.getRuntopia_id());
                peopleIdBean.setAvatar(userInfo.getAvatar());
                peopleIdBean.setNick(userInfo.getNick());
                peopleIdBean.setUser_id(userInfo.getUser_id());
                peopleIdBean.setGender(userInfo.getGender());
                homeInfo.setUser(peopleIdBean);
            } else {
                homeInfo = new MyHomeInfoBean();                //直接构造
                PeopleIdBean peopleIdBean = new PeopleIdBean();
                homeInfo.setUser(peopleIdBean);
            }
        }

        bindHomeData(homeInfo, adsList, feedList);
    }

    /**
     * Reached from checkStoragePermission after storage was granted. The permission is checked
     * again before the camera opens, and its result comes back through onActivityResult to
     * onPhotoResult with CAMERA_REQUEST_CODE.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    public void openCamera() {
        Log.e("hero", "---已有权限 开启摄像头");
        if (!PermissionUtils.hasPermission(Manifest.permission.CAMERA)) {
            DialogUtil.showPermissionDialogById(getContext(), R.string.nopermission_camera);
        } else {
            NewCameraActivity.startCameraActivityFromFragment(this, CAMERA_REQUEST_CODE, CameraParamFactory.createWithPath("FROM_ME_POST"));
        }
    }

    /**
     * Goes on with the request at once, without showing any rationale.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void showRationaleForStorage(PermissionRequest request) {
        Log.e("hero", "---申请弹框");
        request.proceed();
    }

    /**
     * Once the user has picked "never ask again", only a dialog can explain the need; it is shown
     * only while a context exists and the fragment is attached.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    public void showNeverAskForCamera() {
        Log.e("hero", "---用户勾选了不再提醒");
        Context context = getContext();
        if (context != null && isAdded()) {
            DialogUtil.showPermissionDialogById(context, R.string.nopermission_camera);
        }
    }

    /**
     * Only logs; the photo chain stops here when storage is denied.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void onReadStorageDenied() {
        Log.e("hero", "---用户拒绝给拍照的权限");
    }

    /**
     * Only logs; the photo chain stops here when the camera is denied.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void showDeniedForCamera() {
        Log.e("hero", "---用户拒绝给拍照的权限");

    }

    /**
     * Same guard as the camera case, using the storage message.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void onReadStorageNeverAskAgain() {
        Log.e("hero", "---用户勾选了不再提醒");
        Context context = getContext();
        if (context != null && isAdded()) {
            DialogUtil.showPermissionDialogById(context, R.string.nopermission_storage);
        }
    }

    /**
     * Goes on with the camera request at once, without showing any rationale.
     */
    @OnShowRationale(Manifest.permission.CAMERA)
    public void showRationaleForCamera(PermissionRequest request) {
        Log.e("hero", "---申请弹框");
        request.proceed();
    }

    /**
     * A total of 0 hides the badge. Unread comments, notifications or likes with no chat messages
     * show a small orange dot with no text. Chat messages show their count in a wrap-content
     * bubble: for example, 5 shows "5" at common_10sp, and 120 shows the msg_num_dot string at the
     * smaller common_8sp. The layout params are cast to FrameLayout.LayoutParams, so the badge's
     * parent must be a FrameLayout.
     */
    private void updateBadge() {
        if (unReadCommentsNum + unReadNotificationNum + unReadLikesNum + unReadMsgNum == 0) {
            msgFlagDotTv.setVisibility(View.GONE);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) msgFlagDotTv.getLayoutParams();
            if (unReadMsgNum == 0) {
                msgFlagDotTv.setVisibility(View.VISIBLE);
                msgFlagDotTv.setText("");
                msgFlagDotTv.setBackgroundResource(R.drawable.orange_ball_bg);
                layoutParams.width = layoutParams.height = getResources().getDimensionPixelSize(R.dimen.common_6);
                layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.common_26);
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.common_5);
            } else {
                msgFlagDotTv.setVisibility(View.VISIBLE);
                msgFlagDotTv.setBackgroundResource(R.drawable.shape_message_dot);
                layoutParams.width = layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.common_16);
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.common_3);
                if (unReadMsgNum >= 100) {
                    msgFlagDotTv.setText(getString(R.string.msg_num_dot));
                    msgFlagDotTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.common_8sp));
                } else {
                    msgFlagDotTv.setText(String.valueOf(unReadMsgNum));
                    msgFlagDotTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.common_10sp));
                }
            }
        }
    }

    /**
     * A null model or null KOL state leaves the entry as it is. Otherwise isDisplay decides
     * visibility, and the flag type is passed on to the entry's new-tab marker.
     */
    private void updateInfluencerView(MyHomeInfoBean homeInfoBean) {
        if (homeInfoBean == null || homeInfoBean.getKol() == null) {
            return;
        }
        MyKolStateBean kol = homeInfoBean.getKol();
        if (kol.isDisplay()) {
            influencerView.setVisibility(View.VISIBLE);
            influencerView.setNewTabVisibility(kol.getFlag_type());
        } else {
            influencerView.setVisibility(View.GONE);
        }
    }

    /**
     * Needs all three: a BaseCompatActivity host, an attached fragment, and isOpenMeMoreThan3 true
     * in SharePreUtil.
     */
    private void showWelcomeAdIfNeeded() {
        if (activityContext instanceof BaseCompatActivity) {
            if (isAdded() && SharePreUtil.getInstance(getContext()).isOpenMeMoreThan3()) {
                ((BaseCompatActivity) activityContext).initWelcomeAdview();
            }
        }
    }

    /**
     * Does nothing while no user is logged in. The invite URL comes from the home info; any
     * exception while reading it, such as a null homeInfo or a null invite entry, falls back to
     * INVITE_FRIEND_URL followed by the user's ID. The share sheet is then built and shown.
     */
    private void openInviteFriend() {
        if (MyApplication.getUserInfo() == null) {
            return;
        }
        UserInfo userInfo = MyApplication.getUserInfo();
        trackAction("Me页面_邀请标签点击", String.valueOf(userInfo == null ? 0L : userInfo.getUser_id()));
        String url = null;
        try {
            url = homeInfo.getInvite_friend().url;
        } catch (Exception e) {
            url = ShareUrlConstance.INVITE_FRIEND_URL+MyApplication.getUserInfo().getRuntopia_id();
        }
        DialogUtil.createShareSheetDialog(getActivity(), ShareHelper.createUrlShareActionWithImage2(mainActivity, url, getString(R.string.share_invite_title), getString(R.string.share_invite_sub_title), "http://t.cn/RkK4RtI")).show();
    }

    /**
     * Reuses or creates the manager, starts the load and then registers this as the callback;
     * onUserInfoSuccess here has no body.
     */
    private void loadHomeInfo() {
        if (infoManager==null){
            infoManager=new MeInfoManager();
        }
        infoManager.loadUserInfo(activityContext, MyApplication.getUserId(), MyHomeInfoBean.class);
        infoManager.setUserInfoCallBack(this);
    }

    /**
     * The result arrives in onUserAdsSuccess, which filters it and passes it to updateBanner.
     */
    private void requestAds() {
        if (infoManager==null){
            infoManager=new MeInfoManager();
        }
         infoManager.loadUserAds(activityContext, MyApplication.getUserId(), MyAdsBean.class);
         infoManager.setUserAdsCallBack(this);
    }

    /**
     * description 用户广告回调
     */
    @Override
    public void onUserAdsSuccess(List<MyAdsBean> adsBeanList) {
        // Ads the user closed are dropped (see isPendantClosed). filterAds needs a non-null list
        // (userInfo may be null).
        adsList=filterAds(adsBeanList);
        // showBanner inside updateBanner runs filterAds again on this list; with the same stored
        // close records it drops nothing more.
        updateBanner(adsList);

    }



    /**
     * Sent by loadData (25 ms), scheduleDataLoad (100 ms) and onBlastChangedAction (125 ms); each
     * message that is delivered runs one loadFeed.
     */
    public static final int MSG_LOAD_FEED = 0x4f;
    /**
     * The no-argument Handler uses the looper of the thread that builds the fragment, so these
     * messages run on that thread. onDestroy removes whatever is still queued.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // Other what values are ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_HOME_INFO:     // 刷新homeInfo
                    EventBus.getDefault().post(new RefreshHomeInfo());
                    loadSportSummary();
                    break;
                case MSG_LOAD_FEED:             // 加载动态
                    loadFeed();
                    break;

            }
        }
    };

    /**
     * Ads and the summary are asked for at once; the feed waits 25 ms in the handler queue, after
     * the view has been returned.
     */
    private void loadData() {
        requestAds();
        loadSportSummary();//总历史记录
        if (feedManager == null) {
            feedManager = FeedModelManager.getInstance();
        }
        handler.sendEmptyMessageDelayed(MSG_LOAD_FEED, 25);
    }

    // 动态尚未加载时，延迟加载动态并刷新主页信息
    private void scheduleDataLoad() {
        // Calls made before the first successful load each queue their own pair of messages, so
        // two quick type-32 events lead to two feed loads and two refreshes.
        if (!isFeedLoaded) {
            handler.sendEmptyMessageDelayed(MSG_LOAD_FEED, 100);
            handler.sendEmptyMessageDelayed(MSG_REFRESH_HOME_INFO, 1000);
        }
    }

    /**
     * Falls back to the cached home info when the field is null. It writes the total length from
     * HistoryManager; when records exist and the latest one is not marked as cheating, it also
     * stores that run's start time in seconds and its length.
     */
    private void updateTotalDistance() {
        float totalDistance = HistoryManager.getTotalLength();//总距离
        if (homeInfo == null) {
            homeInfo = MyApplication.getMyHomeInfo();
        }
        if (homeInfo != null) {
            homeInfo.setTotal_distance(totalDistance);
            if (HistoryManager.getHistoryCount() > 0) {
                HistoryList history =HistoryManager.getLatestHistory();
                //确保是有效的记录
                if (history != null&&!history.isCheat()) {
                    long lastRunTime = CommonUtil.parseIsoDateToSeconds(history.getStart_time());
                    homeInfo.setLast_run_start_time(lastRunTime);
                    homeInfo.setLast_run_length(history.getTotal_length());//最新距离
                }
            }
        }
    }

    /**
     * The same formatted date is both start and end of the range; the callback uses only
     * history_total_data, the all-time totals, and stores that distance in HistoryManager before
     * redrawing the history entry.
     */
    private void loadSportSummary() {

        final String today = DateUtils.dateTimeFormat.format(new Date());
        SportDataManager.calculateSummary(today, today, "ASC", new SportDataManager.SportDataCallBack() {

            @Override
            public void callback(List<SportData> result, SportSummaryData summary) {
                if (summary != null && summary.history_total_data != null) {
                    //最新的总距离
                    HistoryManager.setGoalLength(summary.history_total_data.total_distance);
                    refreshHistoryView();
                }
            }
        });

    }

    /**
     * Joins the formatted distance with the upper-cased unit name; if the unit helper returns
     * "km", the suffix becomes "KM".
     */
    private void refreshHistoryView() {
        String value = CommonUtil.formatDistanceByUnit(activityContext, HistoryManager.getGoalLength());
        String distanceInfo = CommonUtil.getKmAndMiUnitLowerCase(activityContext).toUpperCase();
        activityHistoryView.setInfo(value + distanceInfo);
        activityHistoryView.setInfoStyle(15.0F, R.color.A1A1B5);
    }

    /**
     * 加载动态
     */
    private void loadFeed() {
        // With no user there is no id to ask for, so nothing is requested and isFeedLoaded stays
        // false.
        if (userInfo == null) {
            return;
        }
        if (feedManager == null) {
            feedManager = FeedModelManager.getInstance();
        }
        // The call asks for one page of this user's feed; only the success path changes state, and
        // the three failure callbacks do nothing.
        feedManager.loadPersonalFeedPage(getContext(), userInfo.getUser_id(), 0L, 0, 0, false, 1,
                new NetStatusArrayCallBack<FeedItemBean>() {
                    @Override
                    public void onSuccessArray(boolean hasMore, List<FeedItemBean> blastItems, String msg) {
                        final StringBuilder logMsg = new StringBuilder()
                                .append("MeFeed is OK:")
                                .append(blastItems != null ? "size:" + blastItems.size() : "NULL");
                        Logger.error(TAG, logMsg.toString());
                        // Set even when the server returns a null list, which still stops
                        // scheduleDataLoad from retrying.
                        isFeedLoaded = true;
                        feedList = blastItems;
                        onFeedLoaded(blastItems);
                    }

                    @Override
                    public <T> void onDataError(T data, String msg) {
                    }

                    @Override
                    public void onNoNet() {
                    }

                    @Override
                    public void onError(VolleyError error) {
                    }
                });
    }

    /**
     * 清空荣誉容器
     */
    private void clearHonors(LinearLayout container) {
        // A null container is skipped, and an empty container is left as it is.
        if (container != null) {
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
        }
    }

    /**
     * Each icon wraps its width, fills the container's height, stretches its image with FIT_XY and
     * gets a right margin of common_5; its max width is set to honorMaxWidth from onCreate.
     */
    private void addHonorIcon(@DrawableRes int res, LinearLayout honorContainer) {
        if (honorContainer == null) {
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0,0,activityContext.getResources().getDimensionPixelSize(R.dimen.common_5),0);
        ImageView image = new ImageView(activityContext);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setLayoutParams(params);
        image.setMaxWidth(honorMaxWidth);
        image.setImageResource(res);
        honorContainer.addView(image);
    }

    /**
     * 从url的参数中解析勋章宽度
     *
     * @param url
     * @return
     */
    public int parseHonorWidth(String url) {
        // Starts from honorSingleWidth; the do-while(false) lets a break jump to the single return
        // at the end.
        int result = honorSingleWidth;
        Logger.error("genHttpHonorImageWidth","First url:"+url);
        do {
            if (TextUtils.isEmpty(url)) {
                break;//跳出解读
            }
            // A non-http value returns the current default at once.
            if (!url.startsWith("http")){
                Logger.error("genHttpHonorImageWidth","2 mHonorSingleWidth:"+honorSingleWidth);
                return honorSingleWidth;
            }
            // Example: for an http value ending in "?44*22", the text after "?" is "44*22", which
            // splits into "44" and "22"; the width 44 is returned.
            if (url.contains("?")) {
                url = url.substring(url.indexOf("?") + 1, url.length());
                Logger.error("genHttpHonorImageWidth","3 url:"+url);
                if (url.contains("*")) {
                    // With no "*" in the query, or with fewer than two parts, the default is
                    // returned.
                    String[] sizeArrays = url.split("\\*");
                    if (sizeArrays != null && sizeArrays.length >= 2) {
                        String width = sizeArrays[0];
                        String height = sizeArrays[1];
                        Logger.error("genHttpHonorImageWidth","4 width:"+width+",height:"+height+",SINGLE_WIDTH:"+honorSingleWidth);
                        try {
                            Logger.error("genHttpHonorImageWidth","5"+"width:"+width+",height:"+height);
                            // A parsed width also replaces honorSingleWidth, so later calls that
                            // fall back to the default get 44 after the example above. A value
                            // that is not a number keeps the old default.
                            result =honorSingleWidth =Integer.parseInt(width);
                            break;
                        } catch (NumberFormatException e) {

                        }
                    }
                }
            }
        } while (false);

        return result;
    }

    /**
     * Both start at 0 when the object is built; onCreate replaces them with pixel sizes, and
     * parseHonorWidth can later overwrite honorSingleWidth.
     */
    public int honorSingleWidth =0;
    public int honorMaxWidth =0;

    /**
     * A null or empty ID keeps whatever the view already shows.
     */
    private void setIdText(String modelId) {
        if (!TextUtils.isEmpty(modelId)) {
            idTv.setText(getString(R.string.ID, modelId));
        }
    }

    /**
     * 更新关注信息
     *
     * @param homeInfoBean
     */
    private void updateFollowCounts(MyHomeInfoBean homeInfoBean) {
        // A null model shows 0 for both counts and leaves any earlier click listeners in place.
        if (homeInfoBean == null) {
            setFollowText(followingNumTv, 0, activityContext.getString(R.string.blast_following_num));
            setFollowText(followerNumTv, 0, activityContext.getString(R.string.blast_follower_num));
            return;
        }
        // A missing user gives id 0, which makes both click listeners below do nothing.
        long userId = homeInfoBean.getUser() != null ? homeInfoBean.getUser().getUser_id() : 0L;
        final int fFollowing = homeInfoBean.getFollowings();
        final int fFollower = homeInfoBean.getFollowers();
        setFollowText(followingNumTv, fFollowing, activityContext.getString(R.string.blast_following_num));
        setFollowText(followerNumTv, fFollower, activityContext.getString(R.string.blast_follower_num));
        final long capturedUserId = userId;
        // Each call replaces both listeners, which capture the counts and user id of this model.
        // Following opens FollowActivity with false and followers with true, and only for a
        // positive user id.
        followingNumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fFollowing >= 0 && capturedUserId > 0L) {
                    FollowActivity.start(activityContext, false, capturedUserId);
                }
            }
        });
        followerNumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fFollower >= 0 && capturedUserId > 0L) {
                    FollowActivity.start(activityContext, true, capturedUserId);
                }
            }
        });
    }

    /**
     * The count is placed into the format string and styled in two parts. The first
     * betterString.length() characters get the number style and custom font, and the rest get the
     * tips style, so the format must put the number first. Example: if the format were "%s
     * Following" and the count 42, then 0..2 gets the number style and 2..end the tips style.
     */
    private void setFollowText(TextView followings, int followingNum, String format) {
        new String();
        // Only counts above 100000 are capped: 150000 shows "99999+", while 100000 itself shows
        // "100000".
        String betterString = followingNum > 100000 ? "99999+" : String.valueOf(followingNum);
        SpannableString ss = new SpannableString(String.format(format, betterString));
        int start = betterString.length();
        int end = ss.length();

        // The font asset is read again on each call, that is, twice per updateFollowCounts.
        Typeface typeface = Typeface.createFromAsset(activityContext.getAssets(), "fonts/Runtopia00.ttf");
        CustomFontSpan fontSpan = new CustomFontSpan("Condensed", typeface);

        ss.setSpan(new TextAppearanceSpan(activityContext, R.style.meFollowNoStyle), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(fontSpan, 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new TextAppearanceSpan(activityContext, R.style.meFollowTipsStyle), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        followings.setText(ss, TextView.BufferType.SPANNABLE);
        // Adds 3 px of extra line spacing with a multiplier of 1.
        followings.setLineSpacing(3, 1);
    }

    /**
     * 更新荣誉容器
     */
    private void updateHonorContainer() {
        // Cleared first, so each call rebuilds the icons from scratch instead of adding
        // duplicates.
        clearHonors(honorContainer);
        if (honorContainer == null) {
            return;
        }
        // The premium icon is added whenever loadLoggedOut() returns true; the KOL icon below is
        // added when the apply status is 2. The premium icon comes first when both are shown.
        if (MyApplication.loadLoggedOut()) {
            if (honorContainer != null) {
                addHonorIcon(R.drawable.premium_icon, honorContainer);
            }
        }
        if (homeInfo != null && homeInfo.getKol() != null && homeInfo.getKol().getApply_status() == 2) {
            addHonorIcon(R.drawable.kol_icon, honorContainer);
        }
    }

    /*********************************************************************************
     *******************************    Action 动作    *********************************
     *********************************************************************************/

    /****************************  打开运动历史 *******************************/
    private void openSportRecords() {
        // Passes SportManager's current loadingGps value on to the records screen.
        SportRecordsActivity.start(getContext(), SportManager.getInstance().loadingGps);
    }
    /****************************  打开周报 *******************************/
    private void openWeekReport() {
        // The red dot is cleared only on this view; a later RedPointEvent can set it again.
        MyWeekReportActivity.startActivity(getContext());
        trackAction("运动周报","标签_点击");
        if (weekReportView.isRedPointVisible()){//点击后，红点消失
            weekReportView.setRedPointVisiable(false);
        }
    }
    /****************************  用户设置 *******************************/
    private void openUserSetting() {
        // The set_profile extra is set to true on the settings intent.
        Intent intent = new Intent(activityContext, UserSettingActivity.class);
        intent.putExtra("set_profile", true);
        startActivity(intent);
    }
    /****************************  设置列表 *******************************/
    private void openSettingList() {
        Intent intent = new Intent(activityContext, MySettingListActivity.class);
        startActivity(intent);
    }
    /****************************  我的动态 *******************************/
    private void openMyFeed() {
        // Falls back to the stored UserInfo when the app has none in memory; with neither, nothing
        // opens.
        UserInfo userInfo = MyApplication.getUserInfo();
        if (userInfo == null) {
            userInfo = UserUtil.getSavedUserInfo();
        }
        if (userInfo != null) {
            FollowUser followUser = new FollowUser();
            followUser.setAvatar(userInfo.getAvatar());
            followUser.setUser_id(userInfo.getUser_id());
            followUser.setNick(userInfo.getNick());
            followUser.setBack_ground(userInfo.getBack_ground());
            followUser.setGender(userInfo.getGender());
            MyFeedActivity.start(activityContext, followUser);
        }
    }
    /****************************  消息 *******************************/
    private void openMessageList() {
        // While notifications are off and isNotificationGuide() is false, the guide dialog
        // opens in place of the message list.
        if (!PermissionUtils.isNotificationEnabled(activityContext) && !MeSharePreUtils.getInstance(activityContext).isNotificationGuide()) {
            new NotificationGuideDialog(activityContext).show();
        } else {
            MessageListActivity.openActivity(activityContext);
        }
    }
    /****************************  训练计划 *******************************/
    private void openMyPlan() {
        // Opens the plan list with the host activity as context.
        MyPlanActivity.start(activityContext);
    }
    /****************************  发布动态 *******************************/
    private void openPostNewFeed(Context context, String photoPath, int postType, int requestCode) {
        // When pending tags exist, the first tag's image is removed from the memory and disk
        // caches, then the tags are reset to just photoPath. The screen is started for a result
        // with the given code, and the context is cast to Activity to set the slide-in transition,
        // so callers must pass an Activity.
        Logger.error(TAG, "startActivityForCommonResult");
        ArrayList<String> tags = MyApplication.getPendingTags();
        if (tags != null) {
            if (tags.size() > 0) {
                ImageLoaderUtil.removeFromMemoryCache(tags.get(0));
                ImageLoaderUtil.removeFromDiskCache(tags.get(0));
            }
            MyApplication.clearPendingTags();
            Logger.debug("图片", "地址：" + photoPath);
            MyApplication.addPendingTag(photoPath, 1);

        }
        Intent intent = new Intent(context, PostNewFeedActivity.class);
        intent.putExtra("isFromSport", false);
        intent.putExtra("post_int", postType);
        intent.putExtra("post_int", postType);
        intent.putExtra("is_to_feed", true);
        startActivityForResult(intent, requestCode);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }
    /****************************  拍照 *******************************/
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void checkStoragePermission() {
        // The middle step of the photo chain: storage is granted here, and then the camera
        // permission is requested, which on grant reaches openCamera.
        Log.e("hero", "---拿到了存储权限");
        if (!PermissionUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            DialogUtil.showPermissionDialogById(getContext(), R.string.nopermission_storage);
        } else {
            MeFragmentPermissionsDispatcher.requestCameraPermission(this);
        }
    }

    /**
     * Starts the photo chain: storage permission, then camera permission, then the camera screen.
     */
    private void requestPhotoPermissions(){
        MeFragmentPermissionsDispatcher.requestStoragePermission(this);
    }

    private void onTakePhoto(){
        requestPhotoPermissions();
    }

    /**
     * Hide and show do not call onResume, so a pending train-plan medal is checked here as well
     * when the fragment becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showTrainPlanMedal();
        }
    }

    /**
     * Only logs the visibility change.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Logger.debug(TAG, "isVisibleToUser:" + isVisibleToUser + ",>>>>OnResume");
        } else {
            Logger.debug(TAG, "isVisibleToUser:" + isVisibleToUser + ",>>>>onPause");
        }
    }


    /****************************  KOL *******************************/
    private void openKol() {
        // Without home info or KOL state, only the tracking call happens.
        trackAction("KOL","KOL标签点击");
        if (homeInfo != null && homeInfo.getKol() != null) {
            MyKolStateBean kol = homeInfo.getKol();
            RouteManager.getInstance().openUrl(activityContext, kol.getRef_url(), "");
            // Runs only while the entry shows its notice: the preference is cleared, UserEvent 20
            // is posted (the type OnUserEvent answers with updateUnreadBadge), and the click is
            // reported to the server; on success, home info is refreshed 1 s later.
            if (influencerView.hasNotice()) {
                SharePreUtil.getInstance(getContext()).setIsShowInfluencer(false);
                EventBus.getDefault().post(new UserEvent(20));
                UserManager.getInstance().submitUserData("ClickToBeInfluencer", new RespCallback<Resp>() {
                    @Override
                    public void onSuccess(String requestType, Resp data, String desc) {
                        handler.sendEmptyMessageDelayed(MSG_REFRESH_HOME_INFO, 1000);
                    }

                    @Override
                    public void onError(RetrofitError error) {

                    }

                    @Override
                    public void onDataError(String requestType, Object data, String desc) {

                    }
                });
            }
        }
    }

    /**
     * Opens the club list with false as the second argument.
     */
    private void openClub() {
        MyClubActivity.start(getContext(), false);
    }


    /****************************  订单 *******************************/
    private void openOrder() {
        String uri = ShareUrlConstance.ORDER_URL;
        Intent intent = CommonUtil.buildIntentFromUrl(getContext(), uri, "order", "");
        // FLAG_ACTIVITY_NEW_TASK is set on the intent built from ORDER_URL before it starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        trackAction("SPC商品购买", "我的订单_点击", "me页面");
    }

    /****************************  兑换券 *******************************/
    private void openExchangeCode() {
        // Opens the coupon and gift-code screen.
        MyExchangeCodeActivity.startActivity(getContext());
    }

    /****************************  打开设备 *******************************/
    private void openDevice() {
        // Only the first open sets the watch-status flag. It then posts
        // RefreshAccessoryRedEvent(0), which this fragment also receives in onAccessoryRedRefresh
        // to redraw the device red dot.
        if (!AccessorySharePreUtils.getInstance(activityContext).getWatchStatusMe()) {
            AccessorySharePreUtils.getInstance(activityContext).setWatchStatusMe(true);
            refreshMenuRedPoint();
            EventBus.getDefault().post(new RefreshAccessoryRedEvent(0));
        }
        MyDeviceActivity.startActivity(activityContext);
    }

    /****************************  赛事 *******************************/
    private void openEvent() {
        // Without a network nothing opens, and the user gets no message.
        if (NetUtil.isNetworkConnected(activityContext)) {
            MyEventActivity.startActivity(activityContext,1);
        }
    }

    /**
     * 训练计划付费
     */
    private void openTrainPlanPay() {
        // Starts payment for a result with TRAIN_PAY_REQUEST_CODE.
        TrainplanPayActivity.openActivityForResult(activityContext, 0, TRAIN_PAY_REQUEST_CODE,true);
    }

    /**
     * 通知被关闭时打开系统的通知设置页
     */
    private void openNotificationSettingsIfDisabled() {
        int sdkInt = Build.VERSION.SDK_INT;
        // From SDK 24 up, NotificationManagerCompat answers; on SDK 19 to 23 the AppOps check
        // answers; below 19, notifications count as enabled and nothing opens. Example: on SDK 23
        // with notifications off, checkNotificationOp returns false and the settings intent is
        // built.
        if (sdkInt >= 24 ? !NotificationManagerCompat.from(activityContext).areNotificationsEnabled()
                : sdkInt >= 19 ? !checkNotificationOp(activityContext) : false) {
            Intent intent = new Intent();
            // SDK 26 and up name the package with the android.provider.extra.APP_PACKAGE extra.
            if (Build.VERSION.SDK_INT >= 26) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", activityContext.getPackageName());
            }
            int currentSdk = Build.VERSION.SDK_INT;
            // SDK 21 to 25 use the app_package and app_uid extras on the same action.
            if (currentSdk >= 21 && currentSdk < 26) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", activityContext.getPackageName());
                intent.putExtra("app_uid", activityContext.getApplicationInfo().uid);
            }
            // Below SDK 21 there is no notification settings screen to open, so the app details
            // screen for this package opens instead.
            if (Build.VERSION.SDK_INT < 21) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", activityContext.getPackageName(), null));
            }
            activityContext.startActivity(intent);
        }
    }

    /**
     * 通过反射查询AppOps中的通知权限，查询失败时视为已开启
     */
    @SuppressLint("NewApi")
    @RequiresApi(api = 19)
    private boolean checkNotificationOp(Context context) {
        // The call goes through reflection, since checkOpNoThrow and OP_POST_NOTIFICATION are not
        // part of the public API on these SDK levels.
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService("appops");
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String packageName = context.getApplicationContext().getPackageName();
        int uid = applicationInfo.uid;
        try {
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            // The field is static, so the object passed to get is ignored. A result of 0 is
            // AppOpsManager.MODE_ALLOWED, which means notifications are allowed.
            return ((Integer) appOpsClass.getMethod("checkOpNoThrow", int.class, int.class, String.class)
                    .invoke(appOpsManager,
                            Integer.valueOf(((Integer) appOpsClass.getDeclaredField("OP_POST_NOTIFICATION").get(Integer.class)).intValue()),
                            Integer.valueOf(uid), packageName)).intValue() == 0;
        } catch (Exception e) {
            e.printStackTrace();
            // If the reflection fails, the op counts as allowed, so no settings page is opened.
            return true;
        }
    }


    /*********************************************************************************
     *******************************    Broadcast  广播   *****************************
     *********************************************************************************/

    /**
     * 注册接收动作广播接收者
     */
    private void registerUserActionReceiver() {
        // Every received action is passed through all four handlers, and each one checks the
        // action itself. This is why the add-sport, add-medal and add-common actions still reach
        // onUnitChangeAction's unconditional status update.
        userActionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                onAvatarUpdateAction(action);
                onFollowChanged(homeInfo, action);
                onBlastChangedAction(action);
                onUnitChangeAction(action);
            }
        };
        // The filter lists the nine actions this receiver is registered for.
        IntentFilter userActionFilter = new IntentFilter();
        userActionFilter.addAction("net.blast.app.update.avatar.action");
        userActionFilter.addAction("net.blast.app.follow.success.action");
        userActionFilter.addAction("net.blast.app.unfollow.success.action");
        userActionFilter.addAction("net.blast.app.delete.blast.success.action");
        userActionFilter.addAction("net.blast.app.add.sport.blast.success.action");
        userActionFilter.addAction("net.blast.app.repost.blast.success.action");
        userActionFilter.addAction("net.blast.app.add.medal.blast.success.action");
        userActionFilter.addAction("net.blast.app.add.common.blast.success.action");
        userActionFilter.addAction("net.blast.app.set.unit_change.action");
        // onDestroyView unregisters the receiver from this same context.
        activityContext.registerReceiver(userActionReceiver, userActionFilter);
    }

    //头像刷新广播监听
    private void onAvatarUpdateAction(String action) {
        // Uses the in-memory UserInfo only; avatar and gender go into a new PeopleIdBean so the
        // header reuses loadAvatar.
        if ("net.blast.app.update.avatar.action".equalsIgnoreCase(action)) {
            Logger.debug("myblast", "avatar");
            //头像变更
            if (MyApplication.getUserInfo() != null) {
                PeopleIdBean peopleIdBean = new PeopleIdBean();
                peopleIdBean.setAvatar(MyApplication.getUserInfo().getAvatar());
                peopleIdBean.setGender(MyApplication.getUserInfo().getGender());
                loadAvatar(peopleIdBean);
                nameTv.setText(MyApplication.getUserInfo().getNick());
                // The top bar gets the default name string, not the nick.
                topNameTv.setText(R.string.me_default_name);
            }
        }
    }

    //单位变更广播监听
    private void onUnitChangeAction(String action) {
        // Only the unit-change action reloads the cached home info.
        if ("net.blast.app.set.unit_change.action".equalsIgnoreCase(action)) {
            homeInfo = MyApplication.getMyHomeInfo();
            NetUtil.isNetworkConnected(activityContext);
        }
        // This runs for every action the receiver gets, not only unit changes.
        MyApplication.updateGoogleServicesStatus();
    }


    /*************************************************************************
     *******************************    UI GUI   *****************************
     *************************************************************************/

    private void updateDeviceRedPoint() {
        // The red dot shows only when the control config turns on either watch red-dot flag and
        // the accessory preference asks for it; otherwise it is hidden.
        ControlConfigBean.DeviceGadgets deviceGadgets= MyApplication.getControlConfig().getDeviceGadgets();
        if (deviceGadgets!=null&&(deviceGadgets.isWatch_s1_redpoint()||deviceGadgets.isWatch_x3_redpoint())){
            deviceView.setRedPointVisiable(AccessorySharePreUtils.getInstance(activityContext).isShowRedPoint());
        }else{
            deviceView.setRedPointVisiable(false);
        }
    }

    /**
     * Fills the header, calls the feed hook, sets the banner and sets up the menu, in that order.
     */
    private void bindHomeData(@Nullable MyHomeInfoBean homeInfoBean, //homeInfoBean 展示在头端
                              @Nullable List<MyAdsBean> banners,
                              @Nullable List<FeedItemBean> items
    ) {
        showHomeInfoUI(homeInfoBean);//等级 头像 名字
        onFeedLoaded(items);//动态加载
        updateBanner(banners);
        initMenuItems();

    }

    /**
     * Has no body; the calls from openDevice and initMenuItems leave the screen unchanged.
     */
    private void refreshMenuRedPoint() {
    }

    /**
     * Gives each entry its title and icon with empty info text. The menu then follows the cached
     * home info and login state.
     */
    private void initMenuItems() {
        activityHistoryView.setItem(getString(R.string.Activity_History), "", R.drawable.ic_activity_history);//活动历史
        weekReportView.setItem(getString(R.string.sports_data_weekly), "", R.drawable.ic_activity_week_report);//运动周报
        personalBestView.setItem(getString(R.string.Personal_Best_page), "", R.drawable.ic_personal_best);//个人最佳
        medalsView.setItem(getString(R.string.me_medal_tx), "", R.drawable.ic_medals);//奖牌
        premiumView.setItem(getString(R.string.Runtopia_Premium), "", R.drawable.ic_premium_setting);//高级会员
        inviteFriendView.setItem(getString(R.string.me_invite_friend), "", R.drawable.ic_me_invite_friend);//邀请好友
        eventRaceView.setItem(getString(R.string.My_Events_Race), "", R.drawable.icon_me_race);//赛事
        clubView.setItem(getString(R.string.My_Club), "", R.drawable.icon_me_club);//我的俱乐部
        influencerView.setItem(getString(R.string.to_be_influencer), "", R.drawable.icon_me_influencer);
        // Reads the app's cached home info rather than the homeInfo field; with no KOL data, the
        // influencer entry keeps its current visibility.
        MyHomeInfoBean myHomeInfo = MyApplication.getMyHomeInfo();
        if (myHomeInfo!=null&&myHomeInfo.getKol()!=null){
            if (myHomeInfo.getKol().isDisplay()){
                influencerView.setVisibility(View.VISIBLE);
            }else{
                influencerView.setVisibility(View.GONE);
            }

        }
        couponView.setItem(getString(R.string.Coupon_Gift_code), "", R.drawable.icon_me_coupon);//优惠券
        deviceView.setItem(getString(R.string.my_devices_title), "", R.drawable.icon_me_device);//设备
        refreshMenuRedPoint();
        orderView.setItem(getString(R.string.My_Order), "", R.drawable.icon_my_order);//Goods Order
        // 处理高级会员
        updatePremiumVisibility();
        updateDeviceRedPoint();
    }


    /**
     * Hides the premium entry and its divider when loadLoggedOut() returns true, and returns that
     * value; the shown callers ignore it.
     */
    private boolean updatePremiumVisibility() {
        boolean loggedOut = MyApplication.loadLoggedOut();
        premiumView.setVisibility(loggedOut ? View.GONE : View.VISIBLE);
        premiumDividerView.setVisibility(loggedOut ? View.GONE : View.VISIBLE);
        return loggedOut;
    }

    /**
     * Only honorImageSize is set here; the honor widths are set in onCreate.
     */
    private void initDimens() {
        honorImageSize = getResources().getDimensionPixelSize(R.dimen.common_60);
    }

    /**
     * Replaces homeInfo with the event's model, which can be null. The honors are copied into the
     * app's UserInfo only when both the model's user and the UserInfo exist. showHomeInfoUI then
     * redraws the header; a null model shows grade 0 and zero follow counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeInfoRefreshed(HomeInfoRefreshed event) {
        Logger.error("hero","  MeFragment 刷新了homeInfo ");
        homeInfo = event.getHomeInfo();
        if (homeInfo != null && homeInfo.getUser() != null) {
            UserInfo myInfo = MyApplication.getUserInfo();
            if (myInfo != null) {
                myInfo.setHonors(homeInfo.getUser().getHonors());
                updateHonorContainer();//这里UI更新
            }
        }
        showHomeInfoUI(homeInfo);
    }

    /**
     * 展示主页信息：等级、头像、名字、关注
     */
    private void showHomeInfoUI(MyHomeInfoBean homeInfoBean) {
        // A non-null model redraws grade, avatar, names, ID and honors; a null one only resets the
        // grade to 0. Follow counts and the influencer entry are updated either way.
        if (homeInfoBean != null) {
            Logger.error("hero", "  MeFragment  showHomeInfoUI  " + homeInfoBean.getNew_grade());
            showGradeStars(homeInfoBean.getNew_grade());
            loadAvatar(homeInfoBean.getUser());
            if (homeInfoBean.getUser() != null) {
                nameTv.setText(homeInfoBean.getUser().getNick());
                topNameTv.setText(R.string.me_default_name);
                setIdText(homeInfoBean.getUser().getRuntopia_id());
            }
            updateHonorContainer();
        } else {
            showGradeStars(0);
        }
        updateFollowCounts(homeInfoBean);
        updateInfluencerView(homeInfoBean);
    }

    /**
     * Marked deprecated; it shows the medal count as plain text in the medals entry.
     */
    @Deprecated
    private void updateMedalsView(MyHomeInfoBean homeInfo) {
        if (homeInfo == null) {
            medalsView.setInfo("");
        } else {
            homeInfo.getTotal_distance();
            String temp = String.valueOf(homeInfo.getMedals());
            medalsView.setInfo(temp);
            medalsView.setInfoStyle(15.0F, R.color.A1A1B5);
        }
    }



    /**
     * 加载Banner And Ads
     */

    public void initBannerLayout() {
        // getResources() on a detached fragment throws, so the method returns before any sizing.
        if (!isAdded()) return; //Fragment未附加时会导致crash
        // Width is the screen width minus common_24, and height is a quarter of it by integer
        // division. Example: with a 1080 px screen and common_24 at 48 px, the width is 1032 and
        // the height 258.
        int width = CommonUtil.getScreenWidth(activityContext) - getResources().getDimensionPixelSize(R.dimen.common_24);
        int height = width / 4;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);

        // Side margins of common_12 and a top margin of common_10; no bottom margin.
        layoutParams.setMargins(
                getResources().getDimensionPixelSize(R.dimen.common_12),
                getResources().getDimensionPixelSize(R.dimen.common_10),
                getResources().getDimensionPixelSize(R.dimen.common_12),
                0);
        bannerRecyclerView.setLayoutParams(layoutParams);
        // setBackground exists from API 16; older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bannerRecyclerView.setBackground(getResources().getDrawable(R.drawable.shape_calendar_month));
        } else {
            bannerRecyclerView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_calendar_month));
        }
    }


    private void initBannerRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activityContext, LinearLayoutManager.HORIZONTAL, false);
        bannerRecyclerView.setLayoutManager(layoutManager);
        // Glide.with(this) ties the adapter's image loads to this fragment's lifecycle.
        bannerAdapter = new MeBannerRecycleAdapter(activityContext, Glide.with(this));
        bannerRecyclerView.setAdapter(bannerAdapter);
        bannerRecyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                Logger.error("hero","  我的页面 显示 "+v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        // SnapHelper.attachToRecyclerView throws if the RecyclerView already has an
        // OnFlingListener. Since updateBanner calls this method again on each ads result, the
        // previous helper's listener is cleared first.
        bannerRecyclerView.setOnFlingListener(null);
        StartPageSnapHelper startSnapHelper=new StartPageSnapHelper();
        startSnapHelper.attachToRecyclerView(bannerRecyclerView);
    }

    /**
     * Does nothing while userInfo is null. Otherwise it filters closed ads, stores the result in
     * adsList, and hides the banner for an empty result. For a non-empty one, it hands the ads to
     * the adapter and shows the banner.
     */
    private void showBanner(List<MyAdsBean> list) {
        if (null != userInfo) {
            // 过滤掉点击×号的活动广告
            List<MyAdsBean> result = filterAds(list);
            this.adsList = result;
            if (null != result) {
                // Both parts test the same thing: an empty filtered list.
                if (result.size() <= 0 && result.isEmpty()) {
                    if (isAdded()) {
                        bannerRecyclerView.setVisibility(View.GONE);
                    }
                } else if (isAdded()) {
                    if (null != bannerAdapter)
                        bannerAdapter.addAds(result);
                    // At most one decoration is kept: the old one is removed before the next is
                    // added, so repeated calls do not stack indicators.
                    if (bannerRecyclerView.getItemDecorationCount() > 0)
                        bannerRecyclerView.removeItemDecorationAt(0);
                    // The dot indicator is added only when there is more than one ad; a single ad
                    // shows no dots.
                    if (result.size() > 1) {
                        BannerDotPagerIndicatorDecoration bp = new BannerDotPagerIndicatorDecoration(0xFFFF993D, 0xFFFFFFFF);
                        bannerRecyclerView.addItemDecoration(bp);
                    }
                    bannerRecyclerView.setVisibility(View.VISIBLE);
                }
            } else if (isAdded()) {
                bannerRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only when a user is logged in and a UserPendantCloseInfo row matches both ids. Example:
     * user 7 and ad 3 query "user_id = 7 and pendant_id = 3"; one or more rows mean the ad was
     * closed and gets dropped.
     */
    private boolean isPendantClosed(long userId, int pendantId) {
        return !(MyApplication.getUserInfo() == null || DataSupport.where("user_id = ? and pendant_id = ?", "" + userId, "" + pendantId).find(UserPendantCloseInfo.class).size() <= 0);

    }

    /**
     * Reads the three counts from preferences and the chat count from ImSession, then redraws the
     * badge.
     */
    private void updateUnreadBadge() {
        unReadCommentsNum = SharePreUtil.getInstance(activityContext).getUnReadCommentsNum();
        unReadNotificationNum = SharePreUtil.getInstance(activityContext).getUnReadNotificationNum();
        unReadLikesNum = SharePreUtil.getInstance(activityContext).getUnReadLikesNum();
        boolean influencerFlag = SharePreUtil.getInstance(activityContext).getIsShowInfluencer();
        // When the influencer flag is on but the KOL flag type is empty, a home-info refresh is
        // requested so the KOL state can be filled in.
        if (homeInfo != null && influencerFlag && homeInfo.getKol() != null && TextUtils.isEmpty(homeInfo.getKol().getFlag_type())) {
            EventBus.getDefault().post(new RefreshHomeInfo());
        }
        Logger.info(TAG, "mNewCommentNum=" + unReadCommentsNum + ",mNewNotificationNum>>>>" + unReadNotificationNum);
        // The chat count needs the user id, so without userInfo it keeps its previous value.
        if (userInfo != null) {
            unReadMsgNum = ImSession.getMyUnreadMsgsCount(userInfo.getUser_id());
        }
        Logger.info(TAG, "mUnReadMsgNum=" + unReadMsgNum);
        updateBadge();
    }

    /**
     * A null bean leaves the header as it is. A null avatar field skips loading the image, but the
     * avatar is still made opaque and clickable.
     */
    private void loadAvatar(PeopleIdBean peopleIdBean) {
        if (peopleIdBean == null) {
            return;
        }
        String avatarUrl = null;
        if (peopleIdBean.getAvatar() != null) {
            // Only the text before the first space is used: "a.jpg b.jpg" gives "a.jpg". An empty
            // avatar passes a null URL to the loader.
            if (!TextUtils.isEmpty(peopleIdBean.getAvatar()) && peopleIdBean.getAvatar().split(" ", -1).length > 0) {
                avatarUrl = peopleIdBean.getAvatar().split(" ", -1)[0];
            }
            // The returned RequestManager is kept so onDestroyView can shut it down under the same
            // main-thread test.
            if (Util.isOnMainThread()) {
                glideRequestManager = CommonUtil.loadAvatarImageWithDefaults(peopleIdBean.getGender(), headIv, avatarUrl, activityContext);
            }
        }
        headIv.setAlpha(1f);
        headIv.setClickable(true);

    }

    private void onPermissionGrantedEmpty() {

    }


    private void onFeedUpdatedEmpty() {

    }

    /**
     * 展示等级
     */

    private void showGradeStars(int grade) {
        // Maps the grade to a level image through CommonUtil, with 0 as the second argument.
        Logger.error("hero","  MyFragment  showGradeStars   "+grade);
        //等级
        int res = CommonUtil.getLevelImageRes(grade, 0);
        levelIv.setImageResource(res);
    }

    /**
     * Only result code 555 for CAMERA_REQUEST_CODE counts, and data must then carry photo_url. The
     * pending tags are reset to that photo before the post screen opens with post type 0.
     */
    private void onPhotoResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 555) {
            if (requestCode == CAMERA_REQUEST_CODE) {
                MyApplication.clearPendingTags();
                MyApplication.addPendingTag(data.getStringExtra("photo_url"), 1);
                openPostNewFeed(getContext(), data.getStringExtra("photo_url"), 0
                        , POST_FEED_REQUEST_CODE);
            }
        }
    }

    /**
     * Returns a new list in the original order and leaves the input untouched. Both the list and
     * a null userInfo keeps every ad.
     */
    private List<MyAdsBean> filterAds(List<MyAdsBean> adsList) {
        // With a user set, each ad costs one database query in isPendantClosed.
        List<MyAdsBean> effectList = new ArrayList<>();
        for (MyAdsBean ad : adsList) {
            // With a null userInfo, isPendantClosed is never called and every ad is kept.
            boolean isPen = userInfo != null && isPendantClosed(userInfo.getUser_id(), ad.getId());
            if (!isPen) {
                effectList.add(ad);
            }
        }
        return effectList;
    }


    /**
     * Reads the grade from the app's cached home info, not from the event; with no cached info
     * nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLevelUp(LevelUPEvent event) {
        MyHomeInfoBean homeInfoBean = MyApplication.getMyHomeInfo();
        if (homeInfoBean != null) {
            Logger.error("hero","  用户等级提升  "+homeInfoBean.getNew_grade());
            showGradeStars(homeInfoBean.getNew_grade());
        }
    }

    /**
     * Runs only while the preference asks for it. The last stored TrainPlanMedal opens in the
     * medal screen, and all stored ones are then deleted. The flag is cleared even when no medal
     * was found, so each request shows at most one medal.
     */
    public void showTrainPlanMedal() {
        if (!SharePreUtil.getInstance(activityContext).needShowTrainPlanMedal()) {
            return;
        }
        // findLast picks the most recently stored row.
        TrainPlanMedal trainPlanMedal = DataSupport.findLast(TrainPlanMedal.class);
        if (trainPlanMedal != null) {
            MyMedalDetailActivity.start(getContext(), trainPlanMedal.createMyMedalBean(), MyApplication.getUserId(), false);
            DataSupport.deleteAll(TrainPlanMedal.class);
        }
        SharePreUtil.getInstance(activityContext).setShowTrainPlanMedal(false);
    }

    /**
     * With no records, the total distance is set to 0; otherwise it is recomputed from history.
     * Example: type 7 with 3 records runs updateTotalDistance and schedules a home-info refresh in
     * 500 ms, while type 1007 only updates the distance.
     */
    private void handleUserEventCode(int type) {
        int count = HistoryManager.countRecords();
        Logger.error(TAG, "OnUserEvent>>>>Inside>>>>HISTORY_DATA" + count);
        if (count == 0) {
            Logger.error(TAG, "OnUserEvent>>>>Inside>>>>HISTORY_DATA>>run 0");
            if (homeInfo != null) {
                homeInfo.setTotal_distance(0);
            }
        } else {
            Logger.error(TAG, "OnUserEvent>>>>Inside>>>>HISTORY_DATA>>run >>>" + count);
            updateTotalDistance();
        }
        if (type != 1007) {
            handler.sendEmptyMessageDelayed(MSG_REFRESH_HOME_INFO, 500);
        }
    }


    /**
     * Has no body: results from loadHomeInfo change nothing here, and the header follows
     * HomeInfoRefreshed events in onHomeInfoRefreshed.
     */
    @Override
    public void onUserInfoSuccess(MyHomeInfoBean homeInfoBean) {

    }


    /**
     * Any Fragment posted on the bus reaches this method, and only this instance scrolls. With no
     * thread mode it runs on the posting thread, so the post must come from the main thread for
     * the view call.
     */
    @Subscribe
    public void onScrollToTopEvent(Fragment fragment) {
        if (fragment == this) {
            scrollView.fullScroll(View.FOCUS_UP);
        }

    }

    /**
     * Shows or hides the weekly-report red dot exactly as the event says.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedPoint(RedPointEvent event) {
            weekReportView.setRedPointVisiable(event.isVisible());
    }

    /**
     * Hides the premium entry and divider when isLoggedIn() returns true, and shows them
     * otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipPay(VipPayEvent event) {
        premiumView.setVisibility(MyApplication.getInstance().isLoggedIn() ? View.GONE : View.VISIBLE);
        premiumDividerView.setVisibility((MyApplication.getInstance().isLoggedIn() ? View.GONE : View.VISIBLE));
    }
    /**
     * Recomputes the device red dot from the control config and preferences, for example after
     * openDevice posts this event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccessoryRedRefresh(RefreshAccessoryRedEvent event) {
        updateDeviceRedPoint();
    }
}
