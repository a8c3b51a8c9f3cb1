/*
 * Runs a two-page feed screen, a friend feed and an explore feed, each a RecyclerView inside a
 * swipe-refresh layout with no-net, load-fail, no-content and not-logged-in overlay views.
 * onCreateView must call initView, then initListener, then initData: the listeners and loads need
 * the views and adapters built first, and initData builds the handler before any callback can post
 * to it. Network callbacks turn their results into Message codes on that handler, and its switch
 * applies them to the adapters and overlays. A broadcast receiver sends app-wide actions to
 * handlers that patch the friend list. The post button starts a storage-then-camera permission
 * chain that leads to the camera, the post activity and an upload.
 */
package net.tortara.runtopia.app.feed;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.elmetra.videolist.visibility.calculator.SingleListViewItemActiveCalculator;
import com.elmetra.videolist.visibility.scroll.RecyclerViewItemPositionGetter;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.collection.model.NewsDetailBean;
import net.tortara.runtopia.app.collection.model.NewsListBean;
import net.tortara.runtopia.app.collection.net.NewsApi;
import net.tortara.runtopia.app.feed.adapter.FeedExploreRecycleAdapter;
import net.tortara.runtopia.app.feed.adapter.FeedFlowRecycleAdapter;
import net.tortara.runtopia.app.feed.adapter.old.FeedViewPagerAdapter;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.app.feed.manager.old.TagManager;
import net.tortara.runtopia.app.feed.model.ExploreFeedBean;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.feed.model.FeedListBean;
import net.tortara.runtopia.app.feed.model.FeedTransBean;
import net.tortara.runtopia.app.feed.model.LiveListItemBean;
import net.tortara.runtopia.app.feed.net.FeedApi;
import net.tortara.runtopia.app.friend.activity.FindFriendsActivity;
import net.tortara.runtopia.app.login.CLoginActivity;
import net.tortara.runtopia.app.media.camera.NewCameraActivity;
import net.tortara.runtopia.app.media.camera.util.CameraParamFactory;
import net.tortara.runtopia.lib.common.adapter.AlphaInAnimationAdapter;
import net.tortara.runtopia.lib.common.adapter.ScaleInAnimationAdapter;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.thread_pool.AsyncRunnable;
import net.tortara.runtopia.lib.common.thread_pool.ThreadPool;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetStatusArrayCallBack;
import net.tortara.runtopia.lib.http.NetStatusObjCallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.WeakCallBack;
import net.tortara.runtopia.lib.http.task.feed.GetPendantTask;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.MyAdsBean;
import net.tortara.runtopia.lib.model.Pendant;
import net.tortara.runtopia.lib.model.RecommendUser;
import net.tortara.runtopia.lib.model.UserPendantCloseInfo;
import net.tortara.runtopia.lib.model.tag.ActivityTag;
import net.tortara.runtopia.lib.model.tag.ActivityTagDetail;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.service.NewMessageService;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.ForegroundDetector;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.BetterRecyclerView;
import net.tortara.runtopia.lib.view.NoHSwipeRefreshLayout;
import net.tortara.runtopia.lib.view.WrapContentLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.SaveCallback;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class FeedFragment extends BaseFragment {
    /**
     * Request code for the post activity; handleMyNewFeedResult acts only when this code comes
     * back with RESULT_OK.
     */
    public static final int REQUEST_NEW_FEED = 129;
    public static final String TAG = FeedFragment.class.getName();
    /**
     * Message codes carried in msg.what; each one that has a matching case in the switch built by
     * initHandler is applied there, and any other code falls to the default branch and is ignored.
     */
    public static final int MSG_EXPLORE_SUCCESS = 125;
    public static final int MSG_EXPLORE_DATA_ERROR = 126;
    public static final int MSG_EXPLORE_NET_ERROR = 127;
    public static final int MSG_EXPLORE_NO_NET = 128;
    public static final int MSG_FEED_SUCCESS = 112;
    public static final int MSG_FEED_NET_ERROR = 114;
    public static final int MSG_FEED_DATA_ERROR = 116;
    public static final int MSG_FEED_NO_NET = 115;
    public static final int MSG_SINGLE_FEED_SUCCESS = 118;
    public static final int MSG_SINGLE_FEED_DATA_ERROR = 120;
    public static final int MSG_SINGLE_FEED_NET_ERROR = 122;
    public static final int MSG_HIDE_NEW_FEED_BTN = 401;
    public static final int MSG_SHOW_NEW_FEED_BTN = 400;
    public static final int MSG_RECOMMEND_SUCCESS = 301;
    public static final int MSG_RECOMMEND_EMPTY = 302;
    public static final int MSG_UPDATE_LIST = 124;
    /**
     * Request code for the camera activity; handleCameraResult also requires the result code 555
     * before it moves on to the post screen.
     */
    public static final int REQUEST_CAMERA = 130;
    /**
     * Page indices in the ViewPager; they match the order in which initPagerAndTabs adds the
     * friend page and then the explore page to pageViews.
     */
    public static final int TAB_FRIEND = 0;
    public static final int TAB_EXPLORE = 1;
    public static final int MSG_SHOW_FLOW_TAGS = 908;
    public static final int MSG_REFRESH_EXPLORE = 909;
    public static final int MSG_UPDATE_NEWS = 1001;
    public static final int MSG_APPEND_EXPLORE = 1002;
    public static final int MSG_UPDATE_ADS = 1003;

    /**
     * Last scroll state seen by the calculator's scroll listener, passed back to it on every
     * onScrolled.
     */
    public int scrollState;
    /**
     * Registered in registerActionReceiver on the host activity and unregistered from it in
     * onDestroy.
     */
    public BroadcastReceiver actionReceiver;
    public Handler handler;
    public View friendListView;
    public ImageButton findFriendBtn;
    public TextView newFeedPopupBtn;
    public ViewPager contentViewPager;
    /**
     * Tracks which friend-list item is active; it is deactivated on pause, on hide and on
     * switching to explore, and asked to recompute when scrolling goes idle.
     */
    public SingleListViewItemActiveCalculator itemActiveCalculator;
    public SlidingTabLayout tabLayout;
    public FeedExploreRecycleAdapter exploreAdapter;
    public FeedFlowRecycleAdapter flowAdapter;
    public FeedViewPagerAdapter pagerAdapter;
    public FeedModelManager feedModelManager;
    public TagManager.GetTagRequestCallback tagCallback;
    public ICallBack singleFeedCallback;
    public NetStatusArrayCallBack<FeedItemBean> feedCallback;
    public NetStatusObjCallBack<ExploreFeedBean> exploreCallback;
    public BetterRecyclerView exploreRecyclerView;
    public NoHSwipeRefreshLayout exploreRefreshLayout;
    /**
     * Set while a delayed friend load-more is waiting out its 1000 ms, so further scroll events at
     * the list end do not queue a second one.
     */
    public boolean friendLoadMorePending;
    public View exploreListView;
    public ImageButton postCameraBtn;
    public NetStatusArrayCallBack<FeedItemBean> cacheCallback;
    public BetterRecyclerView friendRecyclerView;
    public NoHSwipeRefreshLayout friendRefreshLayout;
    /**
     * Same guard as friendLoadMorePending for the explore list, covering its 500 ms delay.
     */
    public boolean exploreLoadMorePending;
    public View exploreNoNetView;
    public List<View> pageViews;
    public View exploreNoContentView;
    /**
     * Explore body items built by exploreCallback; it is cleared and rebuilt for every response,
     * so after a load-more it holds only the new page, which is what exploreAdapter.addData
     * receives.
     */
    public List<FeedItemBean> feedItems;
    /**
     * The hotsBlastId that loadMoreExplore last requested; a trigger with the same id is skipped
     * so one cursor is fetched once.
     */
    public long tempRequestId;
    public View exploreLoadFailView;
    public View exploreNotLoginView;
    public View friendNoNetView;
    public List<ActivityTag> feedTags;
    public View friendNoContentView;
    public List<ActivityTag> exploreTags;
    public View friendLoadFailView;
    public List<NewsDetailBean> newsList;
    /**
     * When true, a news response posts MSG_UPDATE_NEWS; both calls to loadNews pass false, so news
     * reaches the adapter through setHeaderItems in refreshExploreAdapter.
     */
    public boolean newsLoadPending;
    public View friendNotLoginView;
    public List<MyAdsBean> adsList;
    public List<RecommendUser> followUsers;
    public List<RecommendUser> recommendUsers;
    /**
     * Pendants the user has not closed, filled by loadPendants; onFeedLoaded inserts at most one
     * of them after each non-empty friend page, walking the list with pendantIndex.
     */
    public List<Pendant> pendantList = null;
    /**
     * Holds at most the first pendant from the top-pendant request if it is not closed;
     * exploreCallback inserts it at index 5 of a first explore page.
     */
    public List<Pendant> topPendantList = null;
    /**
     * Set by exploreCallback to 0 when both cursors were 0 before the response (a first page) and
     * to -1 otherwise; only 0 lets the top pendant in.
     */
    public int pageCount = 0;
    /**
     * The latest friend page returned by feedCallback; each response replaces it rather than
     * appending, and the adapter keeps the accumulated list.
     */
    public List<FeedItemBean> publicFeedItems = new ArrayList<>();
    /**
     * Cursor for friend load-more, taken from the last item of a page; loadMoreFeed runs only
     * while it is above 0, and requestFriendFeed resets it to 0.
     */
    public long lastFeedId = 0L;
    /**
     * Set just before a load-more thread starts and cleared in every feedCallback outcome, so only
     * one friend load-more is in flight.
     */
    public boolean feedLoading = false;
    /**
     * True after an empty page or one with fewer than 5 items; the friend scroll listener then
     * removes the footer instead of loading more.
     */
    public boolean noMoreData = false;
    /**
     * Explore cursors: the sort key of the last pic_list item and of the last sports_list item of
     * the latest response; both 0 means the next response is a first page.
     */
    public long hotsBlastId = 0L;
    public long lastExploreId = 0L;
    /**
     * Set once friend results, an error or no-net have been applied; read through isDataLoaded.
     */
    public boolean dataLoaded = false;
    public boolean visible = true;
    /**
     * Starts true and is set false in onStop; refreshOnResume uploads pending items only once it
     * is false.
     */
    public boolean notStopped = true;
    /**
     * Next index into pendantList to try; a refresh resets it to 0, and a closed pendant still
     * advances it without being shown.
     */
    public int pendantIndex = 0;
    /**
     * Cursors recorded on each explore load-more; a refresh clears both sets.
     */
    public HashSet<Long> shownFeedIds = new HashSet<>();
    public HashSet<Long> shownExploreIds = new HashSet<>();
    public int currentTab = 0;
    /**
     * Counts MSG_FEED_SUCCESS deliveries; when the second one has data, the friend no-content text
     * is switched to the public-list message.
     */
    public int refreshCount = 0;
    public boolean firstLoad = true;
    /**
     * Moments shown in the explore header, filled by cacheCallback; showExploreNoNet and
     * showExploreLoadFail also check it to decide between a toast and a full-page overlay.
     */
    public List<FeedItemBean> exploreItems = new ArrayList<>();
    public int cachePage = 0;
    public long lastCacheFeedId = 0L;
    /**
     * Receives the live list requested by loadAds; success hands the list to updateLiveList 250 ms
     * later through the handler, and either failure shows a generic error toast.
     */
    public ICallBack liveListCallback = new ICallBack() {

        @Override
        public <T> void onDataError(T data, String desc) {
            ToastUtils.showResourceToast(getContext(), R.string.Something_goes_wrong);
        }

        @Override
        public void onError(VolleyError error) {
            ToastUtils.showResourceToast(getContext(), R.string.Something_goes_wrong);
        }

        @Override
        public <T> void onSuccess(T rst, String desc) {
            // The result arrives as a raw object, so it is cast to a raw List and passed on
            // unchecked as live items.
            final List list = (List) rst;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateLiveList(list);
                }
            }, 250L);
        }
    };
    /**
     * Set by the unread-count broadcast; the new-feed popup is shown only while this is true and
     * the friend tab is current, and clicking the popup clears it.
     */
    public boolean hasUnreadFeed = false;
    public int pendantCount = 0;
    public int counter = 0;
    /**
     * Set when a post returns; it keeps refreshOnResume from uploading pending items until onStop
     * clears it.
     */
    public boolean newFeedPosted = false;
    /**
     * Friend page number; reset to 1 for every refresh and incremented by loadMoreFeed before each
     * load-more request.
     */
    public int pageNumber = 1;

    /**
     * Starts with the storage permission: requestStoragePermission asks for the camera permission
     * only after storage is granted, and openCamera runs once both are granted.
     */
    private void requestCameraPermission() {
        FeedFragmentPermissionsDispatcher.requestStoragePermission(this);
    }

    /**
     * Casts the host to BaseCompatActivity, so the fragment must live in such an activity.
     */
    private void hideProgressDialog() {
        if (getActivity() != null) {
            ((BaseCompatActivity) getActivity()).dismissProgressDialog();
        }
    }

    /**
     * Guarded by isAdded because it is reached from handler messages that can arrive after the
     * fragment is detached.
     */
    private void hidePopupNewFeed() {
        if (isAdded()) {
            newFeedPopupBtn.setVisibility(View.GONE);
        }
    }

    private void registerActionReceiver() {
        // Every action passes through every handler below; each handler filters on the action
        // itself, so an action that no handler matches does nothing.
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Logger.debug(TAG, "action=<>=" + action);
                handleUnreadFeedNum(action, intent);
                handleCommentChange(action, intent);
                handlePraiseChange(action, intent);
                handleFollowAction(action, intent);
                handleUserInfoUpdate(action, intent);
                handleFeedDelete(action, intent);
                handleShareSportAction(action, intent);
                handleShareMedalAction(action, intent);
                handleShareCommonAction(action, intent);
                handleRepostAction(action, intent);
                handleUploadingAction(action, intent);
                handleBlockUserAction(action, intent);
                applyLikeChangeForSingle(action, intent);
            }
        };
        // The filter lists every action the handlers compare against, so a handler for a new
        // action also needs its action added here.
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.tortara.unread.feed.num.action");
        filter.addAction("net.blast.app.comment.change.action");
        filter.addAction("net.blast.app.reply.success.action");
        filter.addAction("net.blast.app.feed.delete.success.action");
        filter.addAction("net.blast.app.praise.change.action");
        filter.addAction("net.blast.app.praise.success.action");
        filter.addAction("net.blast.app.follow.success.action");
        filter.addAction("net.blast.app.unfollow.success.action");
        filter.addAction("net.blast.app.update.avatar.action");
        filter.addAction("net.blast.app.update.background.action");
        filter.addAction("net.blast.app.delete.blast.success.action");
        filter.addAction("net.blast.app.add.sport.blast.action");
        filter.addAction("net.blast.app.add.sport.blast.success.action");
        filter.addAction("net.blast.app.add.medal.blast.success.action");
        filter.addAction("net.blast.app.add.medal.blast.fail.action");
        filter.addAction("net.blast.app.add.common.blast.success.action");
        filter.addAction("net.blast.app.add.common.blast.fail.action");
        filter.addAction("net.blast.app.repost.blast.success.action");
        filter.addAction("net.blast.app.repost.blast.fail.action");
        filter.addAction("net.blast.app.uploading.blast.action");
        filter.addAction("net.blast.app.block.user.success.action");
        filter.addAction("net.blast.app.unblock.user.success.action");
        filter.addAction("net.blast.app.need.refresh.blast.list.action");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; only broadcasts sent inside
        // this app reach these handlers.
        ContextCompat.registerReceiver(getActivity(), actionReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void initData() {
        // Created before any load so that showExploreNoNet and showExploreLoadFail can clear it
        // even before the first explore response.
        feedItems = new ArrayList<>();
        initHandler();
        initSingleFeedCallback();
        registerActionReceiver();
        initFeedCallback();
        initExploreCallback();
        initCacheCallback();
        initTagCallback();
        // Assigned before the load calls below, which read feedModelManager and return early while
        // it is null.
        feedModelManager = FeedModelManager.getInstance();
        loadNews(false);
        TagManager.getInstance().getTagList(getContext(), false, 1, 10, tagCallback);
        loadAds(false);
        // Loads moments into exploreItems through cacheCallback with the refresh flag set, which
        // fills the explore header.
        reloadFriendFeed();
        // Both pendant loads are asynchronous; only friend or explore pages handled after they
        // finish can contain a pendant.
        loadPendants();
        loadTopPendant();
        // Resets both explore cursors to 0 and requests the first page of both the explore feed
        // and the friend feed.
        resetLoadIds();
        loadRecommendUsers();
        onRefreshRequested();
    }

    //初始化朋友列表
    private void initFeedCallback() {
        // Every outcome clears feedLoading first, so a failed or empty response still lets
        // loadMoreFeed issue the next request.
        feedCallback = new NetStatusArrayCallBack<FeedItemBean>() {
            @Override
            public <T> void onDataError(T rst, String err) {
                Logger.error(TAG, "mFeedCallback  onDataError>>>");
                feedLoading = false;
                // arg1 -1 marks an error; the bundle carries the error text for the handler.
                Message msg = createMessage(MSG_FEED_DATA_ERROR, null, err, -1);
                handler.sendMessage(msg);
            }

            @Override
            public void onError(VolleyError err) {
                // The Volley error can be null, in which case an empty message is sent.
                String errMsg = (err != null) ? err.getMessage() : "";
                Logger.error(TAG, "mFeedCallback  onError>>>");
                feedLoading = false;
                Message msg = createMessage(MSG_FEED_NET_ERROR, null, errMsg, -1);
                handler.sendMessage(msg);
            }

            @Override
            public void onNoNet() {
                String errMsg = getString(R.string.no_net);
                Logger.error(TAG, "mFeedCallback  onNoNet>>>");
                feedLoading = false;
                Message msg = createMessage(MSG_FEED_NO_NET, null, errMsg, -1);
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccessArray(boolean isLoadMore, List<FeedItemBean> datas, String s) {
                feedLoading = false;
                publicFeedItems = datas;
                if (datas != null && datas.size() > 0) {
                    lastFeedId = FeedUtils.getLastFeedId(datas);
                    // A page shorter than 5 ends paging: with 3 items lastFeedId moves to the
                    // third item and noMoreData becomes true, so the scroll listener drops the
                    // footer instead of loading.
                    if (datas.size() < 5) {
                        noMoreData = true;
                    } else {
                        noMoreData = false;
                    }
                } else {
                    // An empty page is finished here rather than through the handler: the footer
                    // goes on load-more, the spinner stops, and the overlays are rechecked.
                    noMoreData = true;
                    if (isLoadMore) {
                        removeFlowFooter(true);
                    }
                    friendRefreshLayout.setRefreshing(false);
                    if (isLoadMore) {
                        checkFriendListState();
                    } else {
                        showFriendEmptyOrList();
                    }
                }
                // Only non-empty pages reach MSG_FEED_SUCCESS; arg1 is 1 for a load-more and 0 for
                // a refresh, which onFeedLoaded uses to append or replace.
                if (datas != null && datas.size() > 0) {
                    Logger.error(TAG, "mFeedCallback  onGetDataSuccess>>>");
                    Message msg = createMessage(MSG_FEED_SUCCESS, null, null, isLoadMore ? 1 : 0);
                    handler.sendMessage(msg);
                }
            }
        };
    }

    //初始化单个朋友列表item
    private void initSingleFeedCallback() {
        // Passed to the friend adapter; a success posts the returned bean, and the handler removes
        // that item from the adapter, while the two error codes have no case in the switch.
        singleFeedCallback = new ICallBack() {

            @Override
            public <T> void onDataError(T rst, String desc) {
                handler.sendEmptyMessage(MSG_SINGLE_FEED_DATA_ERROR);
            }

            @Override
            public void onError(VolleyError error) {
                handler.sendEmptyMessage(MSG_SINGLE_FEED_NET_ERROR);
            }

            @Override
            public <T> void onSuccess(T rst, String desc) {
                Message msg = createMessage(MSG_SINGLE_FEED_SUCCESS, (FeedItemBean) rst, null, -1);
                handler.sendMessage(msg);
            }
        };
    }

    private void initTagCallback() {
        // Only the two tag-list callbacks store data: feedTags is shown through showFlowTags and
        // exploreTags through refreshExploreAdapter; the other callbacks do nothing.
        tagCallback = new TagManager.GetTagRequestCallback() {
            @Override
            public void onGetFeedTagSuccess(boolean isRefresh, List<ActivityTag> tags) {
                feedTags = tags;
            }

            @Override
            public void onGetTagSuccess(boolean isRefresh, List<ActivityTag> tags) {
                exploreTags = tags;
            }

            @Override
            public void onGetTagDetailFeedSuccess(boolean isRefresh, List<FeedItemBean> feedItems) {
            }

            @Override
            public void onGetTagDetailSuccess(boolean isRefresh, ActivityTagDetail tagDetail) {
            }

            @Override
            public void onGetTagFailDataErr(boolean isRefresh, String msg) {
            }

            @Override
            public void onGetTagFailNetErr(boolean isRefresh, String msg) {
            }

            @Override
            public void onNoNet(boolean isRefresh) {
            }
        };
    }

    //初始化handler
    private void initHandler() {
        // Built without an explicit Looper inside onCreateView, so messages are handled on the
        // main thread, where adapter and view updates belong.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int type = msg.what;
                FeedItemBean bean;
                String err;
                // Bean and error come from the "bean" and "error" keys that createMessage puts in
                // the bundle; a message built without them yields null for both.
                if (msg.getData() != null) {
                    bean = (FeedItemBean) msg.getData().getSerializable("bean");
                    err = msg.getData().getString("error");
                } else {
                    bean = null;
                    err = "";
                }
                // Load type from createMessage: 1 load-more, 0 refresh, -1 for errors.
                int arg1 = msg.arg1;
                switch (type) {
                    case MSG_FEED_SUCCESS:
                        onFeedLoaded(arg1);
                        break;
                    case MSG_SINGLE_FEED_SUCCESS:
                        removeFeedItem(bean);
                        break;
                    case MSG_RECOMMEND_SUCCESS:
                        showRecommendUsers();
                        break;
                    case MSG_RECOMMEND_EMPTY:
                        hideRecommend(true);
                        break;
                    case MSG_SHOW_NEW_FEED_BTN:
                        // State is checked again on delivery because the user may have switched
                        // tabs or cleared the unread flag since the message was sent.
                        if (hasUnreadFeed && currentTab == TAB_FRIEND) {
                            showPopupNewFeed(newFeedPopupBtn);
                        }
                        break;
                    case MSG_HIDE_NEW_FEED_BTN:
                        hidePopupNewFeed();
                        break;
                    case MSG_SHOW_FLOW_TAGS:
                        showFlowTags();
                        break;
                    case MSG_REFRESH_EXPLORE:
                        refreshExploreAdapter();
                        break;
                    case MSG_FEED_NET_ERROR:
                        showFeedError(err);
                        break;
                    case MSG_FEED_NO_NET:
                        onFeedNoNet();
                        break;
                    case MSG_FEED_DATA_ERROR:
                        onFeedRequestFailed();
                        break;
                    case MSG_UPDATE_LIST:
                        handleRefreshMessage(msg);
                        break;
                    case MSG_EXPLORE_SUCCESS:
                        onExploreDataLoaded(arg1);
                        break;
                    case MSG_EXPLORE_DATA_ERROR:
                        finishExploreRefresh();
                        break;
                    case MSG_EXPLORE_NET_ERROR:
                        onExploreNetError();
                        break;
                    case MSG_EXPLORE_NO_NET:
                        onExploreNoNet();
                        break;
                    case MSG_UPDATE_NEWS:
                        updateNewsAdapter();
                        break;
                    case MSG_APPEND_EXPLORE:
                        appendExploreItems();
                        break;
                    case MSG_UPDATE_ADS:
                        updateAdsAdapter();
                        break;
                    default:
                        break;
                }
                // Returning false lets Handler.handleMessage run as well; the base Handler does
                // nothing there.
                return false;
            }
        });
    }

    //初始化 探索列表
    private void initExploreCallback() {
        // Builds the explore body from two lists in one response: pic_list, grouped into rows of
        // three, and sports_list, kept as single items.
        exploreCallback = new NetStatusObjCallBack<ExploreFeedBean>() {
            @Override
            public void onSuccessObj(boolean isLoadMore, ExploreFeedBean beanList, String s) {
                List<FeedItemBean> exploreList = beanList.getPic_list();
                List<FeedItemBean> feedList = beanList.getSports_list();
                // A response with both lists null or empty skips to the end, where only the footer
                // and spinner are finished.
                if (exploreList != null && !exploreList.isEmpty() || feedList != null && !feedList.isEmpty()) {
                    // Must run before the cursors are updated below, since it tells whether this
                    // response is the first page after a reset.
                    if (hotsBlastId == 0L && lastExploreId == 0L) {
                        pageCount = 0;
                    } else {
                        pageCount = -1;
                    }
                    int topCount;
                    if (exploreList != null && exploreList.size() > 0) {
                        hotsBlastId = FeedUtils.getLastSortKey(exploreList);
                        topCount = exploreList.size();
                    } else {
                        topCount = 0;
                    }
                    int hotCount;
                    if (feedList != null && feedList.size() > 0) {
                        lastExploreId = FeedUtils.getLastSortKey(feedList);
                        hotCount = feedList.size();
                    } else {
                        hotCount = 0;
                    }
                    // Only this response is kept; the adapter gets the new items through addData
                    // or refreshData.
                    if (feedItems == null) {
                        feedItems = new ArrayList<>();
                    } else {
                        feedItems.clear();
                    }

                    // Rows of three pic items; with 15 pics this gives 5 rows, and for a null or
                    // empty pic_list it returns that list itself.
                    List<FeedItemBean> subList = groupListByCount(exploreList, 3);

                    // The mixed layout needs at least one sports item and 12 pics; fewer pics or
                    // no sports items use the simpler order in the else branches.
                    if (hotCount >= 1 && topCount >= 12) {
                        int hotBlastSize = subList.size();
                        if (hotBlastSize >= 4) {
                            // On load-more, sports items come first so they follow the previous
                            // page, and all pic rows come after them.
                            if (isLoadMore && feedList != null && feedList.size() > 0) {
                                feedItems.addAll(feedList);
                            }
                            // On refresh, the first four rows lead; with 15 pics and 10 sports
                            // items the order is rows 1–4, the 10 sports items, then row 5, 15
                            // items in all.
                            List<FeedItemBean> hotBlastSub1 = subList.subList(0, 4);
                            if (hotBlastSub1 != null) {
                                if (isLoadMore) {
                                    feedItems.addAll(hotBlastSub1);
                                } else {
                                    feedItems.addAll(0, hotBlastSub1);
                                }
                            }
                            if (!isLoadMore && feedList != null && feedList.size() > 0) {
                                feedItems.addAll(feedList);
                            }
                            // The rows after the fourth; empty when the pics formed exactly four
                            // rows.
                            List<FeedItemBean> hotBlastSub2 = subList.subList(4, hotBlastSize);
                            feedItems.addAll(hotBlastSub2);
                        } else {
                            if (isLoadMore && feedList != null && feedList.size() > 0) {
                                feedItems.addAll(feedList);
                            }
                            if (subList != null) {
                                feedItems.addAll(subList);
                            }
                            if (!isLoadMore && feedList != null && feedList.size() > 0) {
                                feedItems.addAll(feedList);
                            }
                        }
                    } else {
                        if (isLoadMore && feedList != null && feedList.size() > 0) {
                            feedItems.addAll(feedList);
                        }
                        if (subList != null) {
                            feedItems.addAll(subList);
                        }
                        if (!isLoadMore && feedList != null && feedList.size() > 0) {
                            feedItems.addAll(feedList);
                        }
                    }
                    // feedItems.add(5, …) is valid only when at least 5 items exist, so the
                    // pendant lands after the first five entries.
                    if (feedItems.size() >= 5) {
                        // insert the top pendant at position 5 unless the user closed it
                        List<Pendant> topPendants = topPendantList;
                        // Only a first page (pageCount 0) gets the top pendant, and only if the
                        // user has not closed it.
                        if (topPendants != null && topPendants.size() > 0 && pageCount == 0) {
                            if (!isPendantClosed(topPendantList.get(0))) {
                                FeedItemBean adPendant = new FeedItemBean();
                                // The pendant item is given feed id -2L and carries the pendant
                                // instead of feed data.
                                adPendant.setFeed_id(-2L);
                                adPendant.setPendant(topPendantList.get(0));
                                feedItems.add(5, adPendant);
                            }
                        }
                    }
                    Logger.error(TAG, "mExploreCallback  onGetDataSuccess>>>");
                    Message msg = createMessage(MSG_EXPLORE_SUCCESS, null, null, isLoadMore ? 1 : 0);
                    handler.sendMessage(msg);
                    return;
                }
                // Empty response: the load-more footer is removed and the spinner stopped, with no
                // message sent, so the current list stays unchanged.
                if (isLoadMore) {
                    removeExploreFooter(true);
                }
                exploreRefreshLayout.setRefreshing(false);
            }

            @Override
            public <T> void onDataError(T data, String desc) {
                Logger.error(TAG, "mExploreCallback  onGetDataFailDataErr>>>");
                Message msg = createMessage(MSG_EXPLORE_DATA_ERROR, null, desc, -1);
                handler.sendMessage(msg);
            }

            @Override
            public void onError(VolleyError error) {
                String errMsg = (error != null) ? error.getMessage() : "";
                Logger.error(TAG, "mExploreCallback  onGetDataFailNetErr>>>");
                Message msg = createMessage(MSG_EXPLORE_NET_ERROR, null, errMsg, -1);
                handler.sendMessage(msg);
            }

            @Override
            public void onNoNet() {
                String errMsg = getString(R.string.no_net);
                Logger.error(TAG, "mExploreCallback  onNoNet>>>");
                Message msg = createMessage(MSG_EXPLORE_NO_NET, null, errMsg, -1);
                handler.sendMessage(msg);
            }
        };
    }

    //初始化缓存
    private void initCacheCallback() {
        // Stores the moments returned by reloadFriendFeed; the header is updated only when the
        // callback's refresh flag is set, and every failure is ignored.
        cacheCallback = new NetStatusArrayCallBack<FeedItemBean>() {
            @Override
            public void onSuccessArray(boolean isLoadMore, List<FeedItemBean> beanList, String desc) {
                exploreItems = beanList;
                if (beanList != null && beanList.size() > 0) {
                    // Cursor of the last moment, kept only when the list is non-empty.
                    lastCacheFeedId = FeedUtils.getLastFeedId(beanList);
                }
                if (cacheCallback != null && cacheCallback.isIsNeedFresh() && handler != null) {
                    handler.sendEmptyMessage(MSG_APPEND_EXPLORE);
                }
                if (isAdded() && exploreItems != null) {
                    exploreItems.size();
                }
            }

            @Override
            public <T> void onDataError(T data, String desc) {
            }

            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onNoNet() {
            }
        };
    }

    //初始化下拉刷新
    private void initRefreshListeners() {
        // Explore shows its spinner at startup, and a pull starts requestExploreFeed and hides the
        // spinner at once instead of waiting for data.
        exploreRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.black));
        // setRefreshing is posted so it runs after the layout pass; set earlier, the indicator may
        // not appear.
        exploreRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                exploreRefreshLayout.setRefreshing(true);
            }
        });
        exploreRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestExploreFeed();
                exploreRefreshLayout.setRefreshing(false);
            }
        });
        friendRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.black));
        // Anonymous users get neither the friend spinner nor a pull-to-refresh listener, since
        // their friend page shows the not-logged-in overlay.
        if (!CommonUtil.isAnonymous()) {
            friendRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    friendRefreshLayout.setRefreshing(true);
                }
            });
            friendRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshFriendFeed();
                }
            });
        }
    }

    /**
     * Guarded by isAdded because it runs from a handler message that can arrive after detachment.
     */
    private void updateNewsAdapter() {
        if (exploreAdapter != null && isAdded() && exploreAdapter.getItemCount() >= 0) {
            exploreAdapter.updateCollections(newsList);
        }
    }

    private void updateAdsAdapter() {
        if (exploreAdapter != null && isAdded() && exploreAdapter.getItemCount() >= 0) {
            exploreAdapter.setAds(adsList, false);
        }
    }

    /**
     * Sets the header (tags, moments, news) and ads first, then swaps the feed body 100 ms later;
     * feedItems is read when the delayed runnable runs, not when it is posted.
     */
    private void refreshExploreAdapter() {
        if (exploreAdapter != null && isAdded() && exploreAdapter.getItemCount() >= 0) {
            exploreAdapter.setHeaderItems(exploreTags, exploreItems, newsList);
            updateAdsAdapter();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exploreAdapter.refreshData(feedItems);
                }
            }, 100L);
        }
    }

    /**
     * Pushes the moments from cacheCallback into the header without touching the feed body.
     */
    private void appendExploreItems() {
        if (exploreAdapter != null && isAdded() && exploreAdapter.getItemCount() >= 0) {
            exploreAdapter.updateMoments(exploreItems);
        }
    }

    private void showRecommendUsers() {
        pendantCount = 0;
        pendantCount++;
        // Passes whatever recommendUsers holds now; onFeedLoaded also posts this message after
        // each refresh so the block is added again after the data swap.
        flowAdapter.showRecommendUsers(recommendUsers);
    }

    private void showFlowTags() {
        // Tags are added only once the adapter has at least 4 items and both the tags and adapter
        // exist.
        if (feedTags != null && flowAdapter != null && isAdded() && flowAdapter.getItemCount() >= 4) {
            flowAdapter.showActivityTags(feedTags);
        }
    }

    /**
     * Pull-to-refresh on the friend page: hides the popup, reloads page 1 and the recommendations,
     * stops the spinner, flips the show flag of followUsers, and posts UserEvent type 30 on the
     * EventBus.
     */
    private void refreshFriendFeed() {
        if (flowAdapter != null) {
            flowAdapter.setNeedAnim(true);
        }
        newFeedPopupBtn.setVisibility(View.GONE);
        refreshFriendList();
        loadRecommendUsers();
        friendRefreshLayout.setRefreshing(false);
        updateFollowFlags(followUsers);
        EventBus.getDefault().post(new UserEvent(30));
    }

    /**
     * Resets both cursors and tempRequestId and requests the first explore page; returns early
     * after onDestroy, which nulls the callback and manager.
     */
    private void reloadExploreFeed() {
        if (exploreCallback == null) {
            return;
        }
        if (feedModelManager == null) {
            return;
        }
        hotsBlastId = 0L;
        lastExploreId = 0L;
        tempRequestId = 0L;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cursors are read when the thread runs, so a response that arrives first
                // could already have moved them.
                exploreCallback.setIsLoadMore(false);
                feedModelManager.loadExploreFeed(getContext(), hotsBlastId, lastExploreId, false, exploreCallback);
            }
        }).start();
    }

    /**
     * Only stores a non-null ads list, keeping the previous one otherwise; the adapter gets the
     * ads when refreshExploreAdapter calls updateAdsAdapter.
     */
    private void asyncRequestAds() {
        FeedApi.getExploreAds(new RespCallback<List<MyAdsBean>>() {
            @Override
            public void onSuccess(String tag, List<MyAdsBean> myAdsBeanList, String msg) {
                if (myAdsBeanList != null) {
                    adsList = myAdsBeanList;
                }
            }

            @Override
            public void onDataError(String tag, Object err, String errMsg) {
            }

            @Override
            public void onError(RetrofitError error) {
            }
        });
    }

    private void showLoadingDialog() {
        if (getActivity() != null) {
            Logger.debug("public", "show dialog=");
            ((BaseCompatActivity) getActivity()).showProgreessDialog(null, true);
        }
    }

    /**
     * Data-error path for the friend feed: stops the animation and footer, then shows the
     * load-fail state when online or the no-net state when offline.
     */
    private void onFeedRequestFailed() {
        flowAdapter.setNeedAnim(false);
        removeFlowFooter(true);
        if (isAdded()) {
            friendRefreshLayout.setRefreshing(false);
            if (NetUtil.isNetworkAvailable(getContext())) {
                checkFriendListState();
            } else {
                showFriendNoNet();
            }
            dataLoaded = true;
        }
    }

    /**
     * No-net path: same cleanup as a data error but always takes the no-net branch.
     */
    private void onFeedNoNet() {
        flowAdapter.setNeedAnim(false);
        removeFlowFooter(true);
        if (isAdded()) {
            friendRefreshLayout.setRefreshing(false);
            showFriendNoNet();
            dataLoaded = true;
        }
    }

    /**
     * Shared finish for explore failures: stops the spinner and removes the footer while attached.
     */
    private void finishExploreRefresh() {
        if (isAdded()) {
            exploreRefreshLayout.setRefreshing(false);
            removeExploreFooter(true);
        }
    }

    private void onExploreNetError() {
        finishExploreRefresh();
        showExploreLoadFail();
    }

    private void onExploreNoNet() {
        finishExploreRefresh();
        showExploreNoNet();
    }

    /**
     * Uploads pending items only when the app is in the foreground, the fragment is not hidden,
     * onStop has run at least once, and no post has just come back.
     */
    private void refreshOnResume() {
        if (ForegroundDetector.getInstance().isForeground() && !isHidden() && !notStopped && !newFeedPosted) {
            Logger.info(TAG, "onResume   isForeground");
            FeedModelManager.getInstance().uploadAllPending(getActivity());
        }
    }

    /**
     * Needs the buttons found by initView; refresh listeners are set last since they use both
     * refresh layouts.
     */
    private void initListener() {
        newFeedPopupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Smooth scroll starts the motion, and the hard scroll 1 s later makes sure the
                // list ends exactly at the top; the unread flag is cleared only then.
                friendRecyclerView.smoothScrollToPosition(0);
                friendRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        friendRecyclerView.scrollToPosition(0);
                        hasUnreadFeed = false;
                    }
                }, 1000L);
                hidePopupNewFeed();
                refreshFriendList();
            }
        });
        postCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anonymous users get the login dialog; the permission chain starts only for a
                // logged-in user.
                CommonUtil.showLoginInfoDialog(getActivity(), new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        requestCameraPermission();
                    }
                });
            }
        });
        findFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindFriendsActivity.openActivity(FeedFragment.this.getActivity());
            }
        });
        initRefreshListeners();
    }

    private void initView(View v) {
        Log.d(TAG, "初始化view");
        initTopButtons(v);
        initNewFeedButton(v);
        initPagerAndTabs(v);
    }

    private void addExploreFooter() {
        if (exploreAdapter != null) {
            exploreAdapter.addFooter();
        }
    }

    /**
     * Adds the footer only while the list is idle and its layout is not frozen; when that does not
     * hold, the load-more runs with no footer.
     */
    private void addFeedFooterIfIdle() {
        if (flowAdapter != null && friendRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && !friendRecyclerView.isLayoutFrozen()) {
            flowAdapter.addFooter();
        }
    }

    /**
     * Loads moments for the explore header; setting the refresh flag first makes cacheCallback
     * post MSG_APPEND_EXPLORE when the result arrives.
     */
    private void reloadFriendFeed() {
        cacheCallback.setIsNeedFresh(true);
        ThreadPool.getInstance().enqueue(new AsyncRunnable() {
            @Override
            public void asyncRun() {
                if (feedModelManager != null) {
                    // cachePage stays 0 in this code, so every call fetches the first page of
                    // moments.
                    feedModelManager.loadMomentNewest(getContext(), cachePage, null, false, cacheCallback);
                }
            }
        });
    }

    /**
     * Skipped for anonymous users and when offline; only the first returned pendant is considered,
     * and topPendantList is replaced only if that one is still open.
     */
    private void loadTopPendant() {
        if (!CommonUtil.isAnonymous() && NetUtil.isNetworkAvailable(getContext())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // WeakCallBack wraps the callback; success, data error and network error are
                    // each handled in the wrapped ICallBack.
                    new GetPendantTask(1).doJsonArrRequest(0, getContext(), Pendant.class,
                            new WeakCallBack(new ICallBack() {
                        @Override
                        public <T> void onDataError(T o, String s) {
                            Logger.error(TAG, "getPendants " + o + s);
                        }

                        @Override
                        public void onError(VolleyError e) {
                            Logger.error(TAG, "getPendants " + e.toString());
                        }

                        @Override
                        public <T> void onSuccess(T o, String s) {
                            List list = (List) o;
                            if (list != null && list.size() > 0) {
                                List<Pendant> openPendants = new ArrayList<>();
                                Pendant pendant = (Pendant) list.get(0);
                                if (!isPendantClosed(pendant)) {
                                    openPendants.add(pendant);
                                }
                                if (openPendants.size() > 0) {
                                    topPendantList = openPendants;
                                }
                            }
                        }
                    }));
                }
            }).start();
        }
    }

    /**
     * Keeps every returned pendant the user has not closed; an empty or fully closed result leaves
     * the previous pendantList in place.
     */
    private void loadPendants() {
        if (!CommonUtil.isAnonymous() && NetUtil.isNetworkAvailable(getContext())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new GetPendantTask().doJsonArrRequest(0, getContext(), Pendant.class,
                            new WeakCallBack(new ICallBack() {
                        @Override
                        public <T> void onDataError(T o, String s) {
                            Logger.error(TAG, "getPendants " + o + s);
                        }

                        @Override
                        public void onError(VolleyError e) {
                            Logger.error(TAG, "getPendants " + e.toString());
                        }

                        @Override
                        public <T> void onSuccess(T o, String s) {
                            List list = (List) o;
                            if (list != null) {
                                List<Pendant> openPendants = new ArrayList<>();
                                for (Pendant pendant : (List<Pendant>) list) {
                                    if (!isPendantClosed(pendant)) {
                                        openPendants.add(pendant);
                                    }
                                }
                                if (openPendants.size() > 0) {
                                    pendantList = openPendants;
                                }
                            }
                        }
                    }));
                }
            }).start();
        }
    }

    /**
     * Skipped when offline; the result flag picks MSG_RECOMMEND_SUCCESS, which adds the users, or
     * MSG_RECOMMEND_EMPTY, which removes the block.
     */
    private void loadRecommendUsers() {
        if (!NetUtil.isNetworkAvailable(getContext())) {
            return;
        }
        FeedModelManager.getInstance().loadRecommendUsers(new NetStatusArrayCallBack<RecommendUser>() {
            @Override
            public void onSuccessArray(boolean hasResult, List<RecommendUser> list, String s) {
                // Guards against a callback arriving when no handler exists.
                if (handler == null) {
                    return;
                }
                Message msg = handler.obtainMessage();
                if (hasResult) {
                    msg.obj = hasResult;
                    recommendUsers = list;
                    msg.what = MSG_RECOMMEND_SUCCESS;
                    handler.sendMessage(msg);
                } else {
                    msg.obj = hasResult;
                    recommendUsers = null;
                    msg.what = MSG_RECOMMEND_EMPTY;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public <T> void onDataError(T o, String s) {
            }

            @Override
            public void onError(VolleyError e) {
            }

            @Override
            public void onNoNet() {
            }
        });
    }

    @Override
    public void OnUserEvent(UserEvent mUserEvent) {
        // Only type 701 is handled: its text is shown as a toast.
        if (mUserEvent.getType() == 701) {
            String msg = mUserEvent.getText();
            ToastUtils.showTextToast(getActivity(), msg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // String.valueOf turns a null Intent into "null", so logging is fine when the result
        // carries no data.
        String f = String.valueOf(data);
        Logger.debug("FeedFragment  post>>>", "requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + f + " result ok=" + Activity.RESULT_OK);
        // Both handlers see every result; each one filters on its own request and result code.
        handleCameraResult(requestCode, resultCode, data);
        handleMyNewFeedResult(requestCode, resultCode, data);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_ attributes on the layout's root element are not
        // applied.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_feed, null);
        initView(rootView);
        initListener();
        // initData comes last because its loads and callbacks use the views, adapters and refresh
        // layouts set up by the two calls above.
        initData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy");
        super.onDestroy();
        MyApplication.clearPendingTags();
        if (null != actionReceiver) {
            // The receiver was registered on the activity, so it is unregistered from the same
            // context.
            getActivity().unregisterReceiver(actionReceiver);
        }
        if (null != feedModelManager) {
            // Resets the shared manager; clearing the field makes queued runnables, which check
            // feedModelManager for null, return without a request.
            FeedModelManager.resetInstance();
            feedModelManager = null;
        }
        // Callbacks are nulled so background runnables that check them for null stop before
        // requesting.
        if (exploreCallback != null) {
            exploreCallback = null;
        }
        if (feedCallback != null) {
            feedCallback = null;
        }
        if (singleFeedCallback != null) {
            singleFeedCallback = null;
        }
        if (newsList != null) {
            newsList = null;
        }
        if (exploreItems != null) {
            exploreItems = null;
        }
        if (feedItems != null) {
            feedItems = null;
        }
        if (publicFeedItems != null) {
            publicFeedItems = null;
        }
        if (cacheCallback != null) {
            cacheCallback = null;
        }
        if (tagCallback != null) {
            tagCallback = null;
        }
        if (feedTags != null) {
            feedTags = null;
        }
        if (exploreTags != null) {
            exploreTags = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            // Hidden: item activity stops; shown again: the calculator recomputes from the current
            // positions.
            stopItemActiveCalculator();
        } else {
            onScrollIdle();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        stopItemActiveCalculator();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Routes the result to the methods annotated with NeedsPermission, OnPermissionDenied and
        // OnNeverAskAgain.
        FeedFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        // While the fragment is resumed the message service polls feed, comments and followers
        // every 3 minutes (3 × 60 × 1000 = 180000 ms); onStop sets 5 minutes (300000 ms).
        Logger.info(TAG, "onResume");
        super.onResume();
        visible = true;
        refreshOnResume();
        onScrollIdle();
        if (getActivity() != null) {
            Intent getWeixinRID = new Intent(getActivity(), NewMessageService.class);
            getWeixinRID.putExtra("feed_interval", 3 * 60 * 1000);
            getWeixinRID.putExtra("comment_interval", 3 * 60 * 1000);
            getWeixinRID.putExtra("follower_interval", 3 * 60 * 1000);
            getActivity().startService(getWeixinRID);
        }
    }

    @Override
    public void onStop() {
        Logger.info(TAG, "onStop");
        super.onStop();
        // Clears the just-posted flag and marks the fragment as stopped, so the next onResume can
        // upload pending items.
        newFeedPosted = false;
        visible = false;
        notStopped = false;
        if (getActivity() != null) {
            Intent getWeixinRID = new Intent(getActivity(), NewMessageService.class);
            getWeixinRID.putExtra("feed_interval", 5 * 60 * 1000);
            getWeixinRID.putExtra("comment_interval", 5 * 60 * 1000);
            getWeixinRID.putExtra("follower_interval", 5 * 60 * 1000);
            getActivity().startService(getWeixinRID);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void onStorageNeverAskAgain() {
        Log.e("hero", "---用户勾选了不再提醒");
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        DialogUtil.showPermissionDialogById(context, R.string.nopermission_storage);
    }

    public void stopItemActiveCalculator() {
        if (itemActiveCalculator != null) {
            itemActiveCalculator.deactivate();
        }
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void showDeniedForCamera() {
        Log.e("hero", "---用户拒绝给拍照的权限");
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    public void showNeverAskForCamera() {
        Log.e("hero", "---用户勾选了不再提醒");
        if (getContext() != null && isAdded()) {
            DialogUtil.showPermissionDialogById(getActivity(), R.string.nopermission_camera);
        }
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    public void showRationaleForCamera(PermissionRequest request) {
        Log.e("hero", "---申请弹框");
        request.proceed();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void showRationaleForStorage(PermissionRequest request) {
        Log.e("hero", "---申请弹框");
        request.proceed();
    }

    /**
     * Refreshes only the tab on screen, and only while the app is in the foreground and the
     * fragment is not hidden.
     */
    public void refreshCurrentTab() {
        if (ForegroundDetector.getInstance().isForeground() && !isHidden()) {
            Logger.info(TAG, "onResume   isForeground");
            if (currentTab == TAB_FRIEND) {
                refreshFriendFeed();
            } else if (currentTab == TAB_EXPLORE) {
                requestExploreFeed();
            }
        }
    }

    /**
     * Shows the full-page no-net overlay only when there is no adapter, or when exploreItems is
     * non-null and either holds items with exactly one adapter row or is empty with no rows; every
     * other case only shows a toast.
     */
    public void showExploreNoNet() {
        if (exploreAdapter != null) {
            if (exploreItems == null || exploreItems.size() <= 0 || exploreAdapter.getItemCount() != 1) {
                if (exploreItems == null || exploreItems.size() != 0 || exploreAdapter.getItemCount() != 0) {
                    ToastUtils.showResourceToast(getActivity(), R.string.no_net);
                    return;
                }
            }
        }
        exploreRefreshLayout.setVisibility(View.GONE);
        exploreNoContentView.setVisibility(View.GONE);
        exploreLoadFailView.setVisibility(View.GONE);
        exploreNotLoginView.setVisibility(View.GONE);
        exploreNoNetView.setVisibility(View.VISIBLE);
        // Retry: when back online, clears the explore body, brings the list back with the spinner
        // 160 px from the top, and reloads the top pendant and the explore data.
        exploreNoNetView.findViewById(R.id.mNoNetClickTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkAvailable(getActivity())) {
                    if (feedItems != null) {
                        feedItems.clear();
                    }
                    exploreNoNetView.setVisibility(View.GONE);
                    exploreRefreshLayout.setVisibility(View.VISIBLE);
                    exploreRefreshLayout.setProgressViewOffset(false, 0, 160);
                    exploreRefreshLayout.setRefreshing(true);
                    loadTopPendant();
                    requestExploreFeed();
                } else {
                    ToastUtils.showResourceToast(getActivity(), R.string.no_net);
                }
            }
        });
    }

    public void showFriendList() {
        friendRefreshLayout.setVisibility(View.VISIBLE);
        friendNoContentView.setVisibility(View.GONE);
        friendNoNetView.setVisibility(View.GONE);
        friendLoadFailView.setVisibility(View.GONE);
        friendNotLoginView.setVisibility(View.GONE);
    }

    /**
     * With items on screen only a toast is shown, generic when online and no-net when offline; an
     * empty list gets the full load-fail overlay with a retry button.
     */
    public void showFriendLoadFail() {
        if (flowAdapter != null && flowAdapter.getItemCount() != 0) {
            if (NetUtil.isNetworkAvailable(getActivity())) {
                ToastUtils.showResourceToast(getActivity(), R.string.Something_goes_wrong);
            } else {
                ToastUtils.showResourceToast(getActivity(), R.string.no_net);
            }
        } else {
            friendRefreshLayout.setVisibility(View.GONE);
            friendNoContentView.setVisibility(View.GONE);
            friendNoNetView.setVisibility(View.GONE);
            friendNotLoginView.setVisibility(View.GONE);
            friendLoadFailView.setVisibility(View.VISIBLE);
            // Retry clears the cached page, brings the list back with a spinner, and reloads
            // pendants and the first friend page.
            friendLoadFailView.findViewById(R.id.mNoLoadClickTv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetUtil.isNetworkAvailable(getActivity())) {
                        if (publicFeedItems != null) {
                            publicFeedItems.clear();
                        }
                        friendLoadFailView.setVisibility(View.GONE);
                        friendRefreshLayout.setVisibility(View.VISIBLE);
                        friendRefreshLayout.setProgressViewOffset(false, 0, 160);
                        friendRefreshLayout.setRefreshing(true);
                        loadPendants();
                        refreshFriendList();
                    } else {
                        ToastUtils.showResourceToast(getActivity(), R.string.no_net);
                    }
                }
            });
        }
    }

    public void showFriendNoNet() {
        // With items on screen there is a toast only when still offline; an empty list gets the
        // no-net overlay with a retry that does the same reload as the load-fail view.
        if (flowAdapter != null && flowAdapter.getItemCount() != 0) {
            if (!NetUtil.isNetworkAvailable(getActivity())) {
                ToastUtils.showResourceToast(getActivity(), R.string.no_net);
            }
        } else {
            friendRefreshLayout.setVisibility(View.GONE);
            friendNoContentView.setVisibility(View.GONE);
            friendLoadFailView.setVisibility(View.GONE);
            friendNotLoginView.setVisibility(View.GONE);
            friendNoNetView.setVisibility(View.VISIBLE);
            friendNoNetView.findViewById(R.id.mNoNetClickTv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetUtil.isNetworkAvailable(getActivity())) {
                        if (publicFeedItems != null) {
                            publicFeedItems.clear();
                        }
                        friendNoNetView.setVisibility(View.GONE);
                        friendRefreshLayout.setVisibility(View.VISIBLE);
                        friendRefreshLayout.setProgressViewOffset(false, 0, 160);
                        friendRefreshLayout.setRefreshing(true);
                        loadPendants();
                        refreshFriendList();
                    } else {
                        ToastUtils.showResourceToast(getActivity(), R.string.no_net);
                    }
                }
            });
        }
    }

    /**
     * Comment, reply and delete actions all refresh the matching item through updatePraiseState
     * with the broadcast bean.
     */
    private void handleCommentChange(String action, Intent intent) {
        if ("net.blast.app.comment.change.action".equalsIgnoreCase(action)
                || "net.blast.app.reply.success.action".equalsIgnoreCase(action)
                || "net.blast.app.feed.delete.success.action".equalsIgnoreCase(action)) {
            FeedItemBean bean = (FeedItemBean) intent.getSerializableExtra("bean");
            flowAdapter.updatePraiseState(bean);
        }
    }

    /**
     * A repost success replaces the local item by its local id; a failure clears that item's
     * upload status.
     */
    private void handleRepostAction(String action, Intent intent) {
        if ("net.blast.app.repost.blast.success.action".equalsIgnoreCase(action)) {
            FeedItemBean bean = (FeedItemBean) intent.getSerializableExtra("bean");
            if (bean != null) {
                flowAdapter.updateLocalFeed(bean.getId(), bean);
            }
        } else if ("net.blast.app.repost.blast.fail.action".equalsIgnoreCase(action)) {
            FeedItemBean bean = (FeedItemBean) intent.getSerializableExtra("bean");
            if (bean != null) {
                flowAdapter.setUploadStatus(false, bean.getId());
            }
        }
    }

    private void handleShareCommonAction(String action, Intent intent) {
        // A common post finished while the user is on the visible explore tab moves them to the
        // friend tab, where the result shows.
        if (("net.blast.app.add.common.blast.success.action".equalsIgnoreCase(action)
                || "net.blast.app.add.common.blast.fail.action".equalsIgnoreCase(action))
                && isAdded() && visible && currentTab == TAB_EXPLORE) {
            selectFriendTab();
        }
        // Success reloads the friend list from the server; failure puts the local bean back at the
        // top and scrolls there after 600 ms.
        if ("net.blast.app.add.common.blast.success.action".equalsIgnoreCase(action)) {
            refreshFriendList();
            Logger.debug(TAG, "handleShareMedalAction  2>>>>>" + action);
        } else if ("net.blast.app.add.common.blast.fail.action".equalsIgnoreCase(action)) {
            FeedItemBean bean = (FeedItemBean) intent.getSerializableExtra("bean");
            flowAdapter.prependFeedItem(bean);
            Logger.debug(TAG, "handleShareMedalAction  1>>>>>" + action);
            checkFriendListState();
            scrollFriendTopDelayed(600L);
        }
    }

    /**
     * Same success and failure handling as common posts, without the tab switch.
     */
    private void handleShareMedalAction(String action, Intent intent) {
        if ("net.blast.app.add.medal.blast.success.action".equalsIgnoreCase(action)) {
            refreshFriendList();
            Logger.debug(TAG, "handleShareMedalAction  2>>>>>" + action);
        } else if ("net.blast.app.add.medal.blast.fail.action".equalsIgnoreCase(action)) {
            FeedItemBean bean = (FeedItemBean) intent.getSerializableExtra("bean");
            flowAdapter.prependFeedItem(bean);
            Logger.debug(TAG, "handleShareMedalAction  1>>>>>" + action);
            checkFriendListState();
            scrollFriendTopDelayed(600L);
        }
    }

    /**
     * The start action puts the local sport post at the top right away; the success action
     * replaces it by reloading the friend list.
     */
    private void handleShareSportAction(String action, Intent intent) {
        if ("net.blast.app.add.sport.blast.action".equalsIgnoreCase(action)) {
            FeedItemBean bean = (FeedItemBean) intent.getSerializableExtra("bean");
            flowAdapter.prependFeedItem(bean);
            Logger.debug(TAG, "handleShareSportAction  1>>>>>" + action);
            checkFriendListState();
        } else if ("net.blast.app.add.sport.blast.success.action".equalsIgnoreCase(action)) {
            refreshFriendList();
            Logger.debug(TAG, "handleShareSportAction  2>>>>>" + action);
        }
        if ("net.blast.app.add.sport.blast.action".equalsIgnoreCase(action)) {
            Logger.debug(TAG, "handleShareSportAction  3>>>>>" + action);
            scrollFriendTopDelayed(600L);
        }
    }

    private void removeExploreFooter(boolean fullLoad) {
        if (exploreAdapter != null) {
            exploreAdapter.removeFooter(fullLoad);
        }
    }

    private void removeFlowFooter(boolean fullLoad) {
        if (flowAdapter != null) {
            flowAdapter.removeFooter(fullLoad);
        }
    }

    private void applyLikeChangeForSingle(String action, Intent intent) {
        if ("net.blast.app.need.refresh.blast.list.action".equalsIgnoreCase(action)) {
            refreshFriendList();
        }
    }

    /**
     * Runs for every action; a broadcast whose "sender" equals this fragment's hash code came from
     * here and is ignored, and a missing extra reads as Integer.MIN_VALUE.
     */
    private void handleFollowAction(String action, Intent intent) {
        int sender = intent.getIntExtra("sender", Integer.MIN_VALUE);
        if (hashCode() == sender) {
            return;
        }
        boolean isFollow = "net.blast.app.follow.success.action".equalsIgnoreCase(action);
        long userId = 0L;
        // User id stays 0 when the broadcast carries no FollowUser; the "flag" extra gives the new
        // follow state.
        if (isFollow) {
            FollowUser followUser = (FollowUser) intent.getSerializableExtra("follow_user_bean");
            if (followUser != null) {
                userId = followUser.getUser_id();
            }
            boolean followed = intent.getBooleanExtra("flag", false);
            List<FeedItemBean> items = publicFeedItems;
            Logger.debug(TAG + ">>follow", "feed fragment userid=" + userId + ">>>>>"
                    + (items == null ? "NULL" : String.valueOf(items.size())));
            flowAdapter.updateFollowState(userId, followed);
            // After updating the list, follow actions still queued in the manager are uploaded.
            FeedModelManager.getInstance().uploadPendingFollowActions(getActivity());
        } else if ("net.blast.app.unfollow.success.action".equalsIgnoreCase(action)) {
            FollowUser followUser = (FollowUser) intent.getSerializableExtra("follow_user_bean");
            if (followUser != null) {
                userId = followUser.getUser_id();
            }
            boolean followed = intent.getBooleanExtra("flag", false);
            Logger.debug(TAG + ">>unFollow", "userid=" + userId + ">>>>,flag=" + followed);
            flowAdapter.applyFollowChange(userId, followed);
        }
    }

    /**
     * A positive count shows the popup through the handler; zero hides it only if it is on screen,
     * and negative counts are ignored.
     */
    private void handleUnreadFeedNum(String action, Intent intent) {
        if ("net.tortara.unread.feed.num.action".equalsIgnoreCase(action) && isAdded() && intent != null) {
            int num = intent.getIntExtra("num", 0);
            if (num > 0) {
                hasUnreadFeed = true;
                handler.sendEmptyMessage(MSG_SHOW_NEW_FEED_BTN);
            } else if (num == 0 && newFeedPopupBtn.isShown()) {
                hasUnreadFeed = false;
                handler.sendEmptyMessage(MSG_HIDE_NEW_FEED_BTN);
            }
        }
    }

    /**
     * Here the sender is compared with the host activity's hash code, not the fragment's; only the
     * praise-change action updates the adapter.
     */
    private void handlePraiseChange(String action, Intent intent) {
        int sender = intent.getIntExtra("sender", Integer.MIN_VALUE);
        FragmentActivity activity = getActivity();
        if (activity != null && activity.hashCode() == sender) {
            return;
        }
        if ("net.blast.app.praise.change.action".equalsIgnoreCase(action)
                || "net.blast.app.praise.success.action".equalsIgnoreCase(action)) {
            FeedItemBean bean = (FeedItemBean) intent.getSerializableExtra("bean");
            if ("net.blast.app.praise.change.action".equalsIgnoreCase(action)) {
                if (flowAdapter != null) {
                    flowAdapter.updatePraiseState(bean);
                }
            }
        }
    }

    private void hideRecommend(boolean hidden) {
        flowAdapter.removeFriendItem(hidden);
    }

    public void onScrollIdle() {
        if (itemActiveCalculator != null) {
            itemActiveCalculator.onScrollStateIdle();
        }
    }

    public void refreshFriendList() {
        requestFriendFeed(false);
    }

    /**
     * A missing "id" extra reads as -1 and is ignored; any other id marks that local item as
     * uploading.
     */
    private void handleUploadingAction(String action, Intent intent) {
        if ("net.blast.app.uploading.blast.action".equalsIgnoreCase(action)) {
            long localId = intent.getLongExtra("id", -1L);
            Logger.debug("post", "local id=" + localId);
            if (-1L != localId) {
                flowAdapter.setUploadStatus(true, localId);
            }
        }
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    public void openCamera() {
        Log.e("hero", "---已有权限 开启摄像头");
        // Checks the permission again before opening the camera and shows the settings dialog if
        // it is still missing.
        if (!PermissionUtils.hasPermission(Manifest.permission.CAMERA)) {
            DialogUtil.showPermissionDialogById(getActivity(), R.string.nopermission_camera);
        } else {
            // The camera result comes back through onActivityResult with REQUEST_CAMERA.
            NewCameraActivity.startCameraActivityFromFragment(this, REQUEST_CAMERA, CameraParamFactory.createWithPath(TAG));
        }
    }

    public void showExploreContent() {
        exploreRefreshLayout.setVisibility(View.VISIBLE);
        exploreNoContentView.setVisibility(View.GONE);
        exploreNoNetView.setVisibility(View.GONE);
        exploreLoadFailView.setVisibility(View.GONE);
        exploreNotLoginView.setVisibility(View.GONE);
    }

    /**
     * Both pages inflate the same layout; friend page then explore page fixes TAB_FRIEND as 0 and
     * TAB_EXPLORE as 1.
     */
    private void initPagerAndTabs(View v) {
        contentViewPager = (ViewPager) v.findViewById(R.id.mFeedContainerViewPager);
        pageViews = new ArrayList<>();
        friendListView = LayoutInflater.from(getActivity()).inflate(R.layout.inflate_pull_to_refresh_staggeredgridview, null);
        WrapContentLinearLayoutManager friendLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        friendLayoutManager.setOrientation(RecyclerView.VERTICAL);
        initFriendViews(friendListView, friendLayoutManager);
        initFriendScrollListener(friendLayoutManager);
        exploreListView = LayoutInflater.from(getActivity()).inflate(R.layout.inflate_pull_to_refresh_staggeredgridview, null);
        WrapContentLinearLayoutManager exploreLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        exploreLayoutManager.setOrientation(RecyclerView.VERTICAL);
        initExploreViews(exploreListView, exploreLayoutManager);
        initExploreScrollListener(exploreLayoutManager);
        pageViews.add(friendListView);
        pageViews.add(exploreListView);
        pagerAdapter = new FeedViewPagerAdapter(getActivity(), pageViews);
        contentViewPager.setAdapter(pagerAdapter);
        // The host must be an InterMainActivity, since its callback manager is passed to the
        // friend adapter.
        flowAdapter = new FeedFlowRecycleAdapter(friendRecyclerView, getActivity(), 0, singleFeedCallback,
                ((InterMainActivity) getActivity()).getCallbackManager(), true, false);
        exploreAdapter = new FeedExploreRecycleAdapter(getActivity());
        // The friend adapter is wrapped in a scale-in animation (from 0.9) and then an alpha-in
        // animation (from 0.6); the explore list uses its adapter directly.
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(flowAdapter, 0.9F);
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(scaleAdapter, 0.6F);
        friendRecyclerView.setAdapter(alphaAdapter);
        // Must follow the adapter set-up, since the calculator reads flowAdapter and the friend
        // layout manager.
        initItemActiveCalculator(friendLayoutManager);
        exploreRecyclerView.setAdapter(exploreAdapter);
        flowAdapter.notifyItemRemoved(flowAdapter.getItemCount());
        tabLayout = (SlidingTabLayout) v.findViewById(R.id.mFeedTabLayout);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                contentViewPager.setCurrentItem(position);
                currentTab = position;
                // Going back to the friend tab with unread posts rechecks the overlays and shows
                // the popup; any other switch hides it.
                if (hasUnreadFeed && currentTab == TAB_FRIEND) {
                    checkFriendListState();
                    showPopupNewFeed(newFeedPopupBtn);
                } else if (handler != null) {
                    handler.sendEmptyMessage(MSG_HIDE_NEW_FEED_BTN);
                }
                // Item activity runs only on the friend tab: it is recomputed there and stopped on
                // explore.
                if (position == TAB_FRIEND) {
                    Logger.error(TAG, "onTabSelected>>>>inside " + position);
                    trackScreen("mFriendView");
                    onScrollIdle();
                } else if (position == TAB_EXPLORE) {
                    Logger.error(TAG, "onTabSelected>>>>inside2 " + position);
                    trackScreen("mExploreView");
                    stopItemActiveCalculator();
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        tabLayout.setViewPager(contentViewPager);
    }

    /**
     * Handles MSG_EXPLORE_SUCCESS: appends on load-more (loadType 1) or schedules a full refresh,
     * then sends MSG_UPDATE_LIST with arg2 0 to stop the explore spinner.
     */
    private void onExploreDataLoaded(int loadType) {
        if (isAdded()) {
            int size;
            if (feedItems != null) {
                size = feedItems.size();
            } else {
                size = 0;
            }
            // An empty body while offline gives a toast and returns before MSG_UPDATE_LIST is
            // sent.
            if (size == 0 && !NetUtil.isNetworkAvailable(getActivity())) {
                ToastUtils.showTextToast(getActivity(), getString(R.string.no_net));
                return;
            }
            if (size != 0) {
                showExploreContent();
                if (loadType == 1) {
                    // Records the cursors this load-more was built on; a refresh empties both
                    // sets.
                    if (!shownFeedIds.contains(hotsBlastId)) {
                        shownFeedIds.add(hotsBlastId);
                    }
                    if (!shownExploreIds.contains(lastExploreId)) {
                        shownExploreIds.add(lastExploreId);
                    }
                    exploreAdapter.addData(feedItems);
                } else {
                    shownFeedIds.clear();
                    shownExploreIds.clear();
                    handler.sendEmptyMessage(MSG_REFRESH_EXPLORE);
                }
            }
            Message msg = new Message();
            msg.what = MSG_UPDATE_LIST;
            msg.arg1 = size;
            msg.arg2 = 0;
            handler.sendMessage(msg);
        }
    }

    /**
     * Full explore refresh: first feed page, header moments, news, tags, live list and ads.
     */
    public void requestExploreFeed() {
        reloadExploreFeed();
        reloadFriendFeed();
        loadNews(false);
        TagManager.getInstance().getTagList(getContext(), false, 1, 10, tagCallback);
        loadAds(true);
        onRefreshRequested();
    }

    /**
     * Zeroes both cursors, then loads the first page of explore and friend feeds together.
     */
    public void resetLoadIds() {
        hotsBlastId = 0L;
        lastExploreId = 0L;
        loadFeedPage(false, hotsBlastId, lastExploreId);
    }

    /**
     * Same choice as showExploreNoNet between toast and overlay, but the toast is generic when
     * online and no-net when offline.
     */
    public void showExploreLoadFail() {
        if (exploreAdapter != null) {
            if (exploreItems == null || exploreItems.size() <= 0 || exploreAdapter.getItemCount() != 1) {
                if (exploreItems == null || exploreItems.size() != 0 || exploreAdapter.getItemCount() != 0) {
                    if (NetUtil.isNetworkAvailable(getActivity())) {
                        ToastUtils.showResourceToast(getActivity(), R.string.Something_goes_wrong);
                        return;
                    }
                    ToastUtils.showResourceToast(getActivity(), R.string.no_net);
                    return;
                }
            }
        }
        exploreRefreshLayout.setVisibility(View.GONE);
        exploreNoContentView.setVisibility(View.GONE);
        exploreNoNetView.setVisibility(View.GONE);
        exploreNotLoginView.setVisibility(View.GONE);
        exploreLoadFailView.setVisibility(View.VISIBLE);
        exploreLoadFailView.findViewById(R.id.mNoLoadClickTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkAvailable(getActivity())) {
                    if (feedItems != null) {
                        feedItems.clear();
                    }
                    exploreLoadFailView.setVisibility(View.GONE);
                    exploreRefreshLayout.setVisibility(View.VISIBLE);
                    exploreRefreshLayout.setProgressViewOffset(false, 0, 160);
                    exploreRefreshLayout.setRefreshing(true);
                    loadTopPendant();
                    requestExploreFeed();
                } else {
                    ToastUtils.showResourceToast(getActivity(), R.string.no_net);
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void showDeniedForStorage() {
        Log.e("hero", "---用户拒绝给拍照的权限");
    }

    private void initTopButtons(View v) {
        postCameraBtn = (ImageButton) v.findViewById(R.id.mPostCameraIBtn);
        findFriendBtn = (ImageButton) v.findViewById(R.id.mFindFriendIBtn);
    }

    /**
     * Both pages share view ids from the same layout, so lookups go through each page's own root.
     */
    private void initFriendViews(View v, WrapContentLinearLayoutManager layoutManager) {
        friendRefreshLayout = (NoHSwipeRefreshLayout) v.findViewById(R.id.refresh);
        friendRecyclerView = (BetterRecyclerView) v.findViewById(R.id.container);
        friendRecyclerView.setLayoutManager(layoutManager);
        friendRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ((TextView) v.findViewById(R.id.mTvViewNoContentInfo)).setText(R.string.no_new_feed_yet);
        ((TextView) v.findViewById(R.id.mTvViewNoContentBottomText))
                .setText(R.string.blast_friend_list_no_content_info_bottom);
        friendNoNetView = v.findViewById(R.id.mRlBlastListNoNet);
        friendNoContentView = v.findViewById(R.id.mRlBlastListNoContent);
        friendLoadFailView = v.findViewById(R.id.mLoadFailView);
        friendNoNetView.setVisibility(View.GONE);
        friendNoContentView.setVisibility(View.GONE);
        friendLoadFailView.setVisibility(View.GONE);
        friendNotLoginView = v.findViewById(R.id.mRlBlastListNotLogin);
        // Anonymous users see the not-logged-in overlay; its button opens login and finishes the
        // host activity.
        if (!CommonUtil.isAnonymous()) {
            friendNotLoginView.setVisibility(View.GONE);
        } else {
            friendNotLoginView.setVisibility(View.VISIBLE);
            friendNotLoginView.findViewById(R.id.mRlNotLoginLoginAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CLoginActivity.openActivity(getActivity());
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Resets the cursor to 0 and the page to 1, so a friend refresh always starts from the first
     * page.
     */
    private void requestFriendFeed(final boolean isLoadMore) {
        if (feedCallback == null) {
            return;
        }
        if (feedModelManager == null) {
            return;
        }
        lastFeedId = 0L;
        pageNumber = 1;
        ThreadPool.getInstance().enqueue(new AsyncRunnable() {
            @Override
            public void asyncRun() {
                Logger.debug(TAG, "mFeedManager request 2 \u5237\u65b0\u670b\u53cb\u7684blast \u5217\u8868");
                // Checked again on the worker thread, because onDestroy may have nulled them after
                // the task was queued.
                if (feedCallback == null) {
                    return;
                }
                if (feedModelManager == null) {
                    return;
                }
                feedCallback.setIsLoadMore(isLoadMore);
                feedModelManager.loadFeedPageByBelong(getContext(), isLoadMore, 0L, pageNumber, feedCallback);
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void requestStoragePermission() {
        Log.e("hero", "---拿到了存储权限");
        // On storage grant the camera permission is requested next; openCamera runs once that is
        // granted too.
        if (!PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DialogUtil.showPermissionDialogById(getActivity(), R.string.nopermission_storage);
        } else {
            FeedFragmentPermissionsDispatcher.requestCameraPermission(this);
        }
    }

    /**
     * Explore load-more from the current cursors; a trigger reuses a cursor only after
     * reloadExploreFeed resets tempRequestId.
     */
    private void loadMoreExplore(final boolean isLoadMore) {
        Logger.debug("FeedExplore", "mHotsBlastId:" + hotsBlastId + ",>>>>>mTempRequestID:" + tempRequestId);
        if (exploreCallback == null) {
            return;
        }
        if (feedModelManager == null) {
            return;
        }
        // skip if a request for the same id was already sent
        if (tempRequestId != hotsBlastId) {
            tempRequestId = hotsBlastId;
            ThreadPool.getInstance().enqueue(new AsyncRunnable() {
                @Override
                public void asyncRun() {
                    if (exploreCallback == null) {
                        return;
                    }
                    if (feedModelManager == null) {
                        return;
                    }
                    exploreCallback.setIsLoadMore(isLoadMore);
                    feedModelManager.loadExploreFeed(getContext(), hotsBlastId, lastExploreId, isLoadMore, exploreCallback);
                }
            });
        }
    }

    /**
     * Posted to the root view so it runs after layout; an index at or past the page count is
     * ignored.
     */
    public void selectPagerItem(final int pos) {
        View containerView = getView();
        if (containerView != null) {
            containerView.post(new Runnable() {
                @Override
                public void run() {
                    if (contentViewPager != null && pagerAdapter != null && pagerAdapter.getCount() > pos) {
                        contentViewPager.setCurrentItem(pos);
                    }
                }
            });
        }
    }

    private void initNewFeedButton(View v) {
        newFeedPopupBtn = (TextView) v.findViewById(R.id.mPopupNewFeedBtn);
    }

    private void initExploreViews(View v, WrapContentLinearLayoutManager layoutManager) {
        exploreNoNetView = v.findViewById(R.id.mRlBlastListNoNet);
        exploreNoContentView = v.findViewById(R.id.mRlBlastListNoContent);
        exploreLoadFailView = v.findViewById(R.id.mLoadFailView);
        exploreNotLoginView = v.findViewById(R.id.mRlBlastListNotLogin);
        exploreNoNetView.setVisibility(View.GONE);
        exploreNoContentView.setVisibility(View.GONE);
        exploreLoadFailView.setVisibility(View.GONE);
        exploreNotLoginView.setVisibility(View.GONE);
        exploreRefreshLayout = (NoHSwipeRefreshLayout) v.findViewById(R.id.refresh);
        exploreRecyclerView = (BetterRecyclerView) v.findViewById(R.id.container);
        exploreRecyclerView.setLayoutManager(layoutManager);
        exploreRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Adds 5 dp of spacing between explore items.
        exploreRecyclerView.addItemDecoration(new SpacesItemDecoration(CommonUtil.dpToPxRounded(v.getContext(), 5.0F)));
    }

    private void initFriendScrollListener(final WrapContentLinearLayoutManager friendLayoutManager) {
        friendRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.debug("mFeedRecyclerView", "StateChanged = " + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Logger.debug("mFeedRecyclerView", "onScrolled");
                // Load-more starts when the very last item is visible. It is suppressed while a
                // refresh is running, when offline, or once a short page has set noMoreData. In
                // those cases the footer is removed instead. RecyclerView also calls onScrolled from
                // its layout pass, which drops the layout an adapter change asks for there, so
                // footer changes are posted to run after that pass.
                int lastVisibleItemPosition = friendLayoutManager.findLastVisibleItemPosition();
                // 判断滑动到了最后一个item
                if (lastVisibleItemPosition + 1 == flowAdapter.getItemCount()) {
                    Logger.debug("mFeedRecyclerView", "loading executed   getItemCount" + flowAdapter.getItemCount() + ">>>lastVisibleItemPosition=" + lastVisibleItemPosition);
                    boolean isRefreshing = friendRefreshLayout.isRefreshing();
                    if (isRefreshing) {
                        Logger.debug("mFeedRecyclerView", "isRefreshing>>" + isRefreshing);
                        recyclerView.post(() -> removeFlowFooter(true));
                        return;
                    }
                    Logger.debug("mFeedRecyclerView", "loading executed 2  getItemCount" + flowAdapter.getItemCount());
                    if (!NetUtil.isNetworkAvailable(getContext())) {
                        // 如果网络不可用，则停止加载
                        recyclerView.post(() -> removeFlowFooter(true));
                        return;
                    }
                    if (noMoreData) {
                        recyclerView.post(() -> removeFlowFooter(true));
                        return;
                    }
                    // Load-more needs at least two items; the pending flag lets one delayed load
                    // through, and loadMoreFeed still requires lastFeedId above 0 and no load in
                    // flight.
                    if (flowAdapter.getItemCount() >= 2) {
                        if (!friendLoadMorePending) {
                            friendLoadMorePending = true;
                            recyclerView.post(() -> addFeedFooterIfIdle());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadMoreFeed(true);
                                    Log.d(TAG, "load more completed");
                                    friendLoadMorePending = false;
                                }
                            }, 1000L);
                        }
                    }
                }
            }
        });
    }

    /**
     * Stores the article list from a non-null response; a null bean or any failure keeps the
     * previous newsList.
     */
    private void loadNews(boolean pending) {
        this.newsLoadPending = pending;
        NewsApi.getNewsList(1, 5, 0L, 2, new RespCallback<NewsListBean>() {
            @Override
            public void onSuccess(String tag, NewsListBean bean, String msg) {
                if (bean == null) {
                    return;
                }
                newsList = bean.getArticles_list();
                if (newsLoadPending && handler != null) {
                    handler.sendEmptyMessage(MSG_UPDATE_NEWS);
                }
            }

            @Override
            public void onDataError(String tag, Object err, String errMsg) {
            }

            @Override
            public void onError(RetrofitError error) {
            }
        });
    }

    /**
     * An empty adapter gets the load-fail overlay; a non-empty one shows the list unless the
     * refresh layout is already on screen.
     */
    public void checkFriendListState() {
        if (flowAdapter.getItemCount() == 0) {
            showFriendLoadFail();
        } else {
            if (friendRefreshLayout.isShown()) {
                return;
            }
            showFriendList();
        }
    }

    private List<FeedItemBean> splitNormalFeedList(List<FeedItemBean> list, int count) {
        Logger.error(TAG, "splitNormalFeedList>>Begin");
        if (list != null) {
            int groupCount = list.size() / count;
            List<FeedItemBean> result = new ArrayList<>();
            for (int group = 0; group < groupCount; group++) {
                int start = group * 3;
                List<FeedItemBean> subList = list.subList(start + 0, start + 3);
                FeedItemBean bean = new FeedItemBean();
                bean.setNormalBean(new FeedListBean(subList));
                result.add(bean);
            }
            Logger.error(TAG, "splitNormalFeedList>>end");
            return result;
        }
        return null;
    }

    /**
     * A second scroll listener on the friend list feeds the calculator: idle recomputes the active
     * item when items exist, and each scroll step passes the last state.
     */
    private void initItemActiveCalculator(WrapContentLinearLayoutManager layoutManager) {
        itemActiveCalculator = new SingleListViewItemActiveCalculator(flowAdapter,
                new RecyclerViewItemPositionGetter(layoutManager, friendRecyclerView));
        friendRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollState = newState;
                if (newState == RecyclerView.SCROLL_STATE_IDLE && flowAdapter.getItemCount() > 0) {
                    itemActiveCalculator.onScrollStateIdle();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                itemActiveCalculator.onScrolled(scrollState);
            }
        });
    }

    /**
     * A bean with a non-zero feed id is removed locally; a zero feed id reloads the whole friend
     * list instead. The overlays are rechecked afterwards.
     */
    private void handleFeedDelete(String action, Intent intent) {
        if ("net.blast.app.delete.blast.success.action".equalsIgnoreCase(action)) {
            FeedItemBean bean = (FeedItemBean) intent.getSerializableExtra("bean");
            Logger.error(TAG, "handleFeedDeleteAction>>>>Blast id==" + bean.getFeed_id());
            if (bean.getFeed_id() != 0L) {
                flowAdapter.removeItemData(bean);
            } else {
                refreshFriendList();
            }
            if (NetUtil.isNetworkAvailable(getContext())) {
                checkFriendListState();
            } else {
                showFriendNoNet();
            }
        }
    }

    /**
     * Load-more fires when the last visible position is exactly three before the end: with 20 rows
     * it fires at position 17, after a 500 ms delay, once per pending period.
     */
    private void initExploreScrollListener(final WrapContentLinearLayoutManager exploreLayoutManager) {
        exploreRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = exploreLayoutManager.findLastVisibleItemPosition();
                if (lastVisibleItemPosition + 3 == exploreAdapter.getItemCount()) {
                    Logger.debug("mExploreRecyclerView", "loading executed   getItemCount" + exploreAdapter.getItemCount() + ">>>lastVisibleItemPosition=" + lastVisibleItemPosition);
                    boolean isRefreshing = exploreRefreshLayout.isRefreshing();
                    if (isRefreshing) {
                        Logger.debug("mExploreRecyclerView", "isRefreshing>>" + isRefreshing);
                        exploreAdapter.notifyItemRemoved(exploreAdapter.getItemCount());
                        return;
                    }
                    Logger.debug("mExploreRecyclerView", "loading executed 2  getItemCount" + exploreAdapter.getItemCount());
                    if (exploreAdapter.getItemCount() >= 2) {
                        if (!exploreLoadMorePending) {
                            exploreLoadMorePending = true;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadMoreExplore(true);
                                    Log.d("mExploreRecyclerView", "load more completed");
                                    exploreLoadMorePending = false;
                                }
                            }, 500L);
                        }
                    }
                }
            }
        });
    }

    /**
     * Gets the manager if it is not yet set, so this also works before initData assigns it; starts
     * the live-list and ads requests.
     */
    private void loadAds(boolean refresh) {
        if (feedModelManager == null) {
            feedModelManager = FeedModelManager.getInstance();
        }
        feedModelManager.loadLiveList(liveListCallback);
        asyncRequestAds();
    }

    /**
     * Blocking or unblocking a user can change both feeds, so both are reloaded.
     */
    private void handleBlockUserAction(String action, Intent intent) {
        if ("net.blast.app.block.user.success.action".equalsIgnoreCase(action)
                || "net.blast.app.unblock.user.success.action".equalsIgnoreCase(action)) {
            intent.getLongExtra("userId", -1L);
            refreshFriendList();
            reloadExploreFeed();
        }
    }

    /**
     * Handles MSG_SINGLE_FEED_SUCCESS: removes the bean from the friend list, then shows the list,
     * load-fail or no-net state.
     */
    private void removeFeedItem(FeedItemBean item) {
        if (isAdded()) {
            flowAdapter.removeItemData(item);
            if (NetUtil.isNetworkAvailable(getContext())) {
                checkFriendListState();
            } else {
                showFriendNoNet();
            }
        }
    }

    // Groups the list into rows of the given size, wrapping each row in one item
    public List<FeedItemBean> groupListByCount(List list, int count) {
        // Example with 7 items and count 3: rows [0,3), [3,6) and [6,7), giving 3 wrappers with
        // the last holding 1 item. Each row is a subList view backed by the input list.
        Logger.error(TAG, "groupListByRatio>>Begin");
        if (list != null && list.size() != 0) {
            if (count <= 0) {
                new IllegalArgumentException("Wrong quantity.");
            }
            List<FeedItemBean> result = new ArrayList<>();
            int end;
            for (int start = 0; start < list.size(); start = end) {
                end = start + count;
                List subList = list.subList(start, end > list.size() ? list.size() : end);
                FeedItemBean bean = new FeedItemBean();
                bean.setNormalBean(new FeedListBean(subList));
                result.add(bean);
            }
            Logger.error(TAG, "groupListByRatio>>end");
            return result;
        }
        return list;
    }

    /**
     * Adds the live items to the explore adapter once the fragment is attached.
     */
    private void updateLiveList(List<LiveListItemBean> list) {
        if (exploreAdapter != null && isAdded() && exploreAdapter.getItemCount() >= 0) {
            exploreAdapter.addLiveItems(list, false);
        }
    }

    private void showFriendFeed(int loadType) {
        if (isAdded()) {
            int size;
            if (publicFeedItems != null) {
                size = publicFeedItems.size();
            } else {
                size = 0;
            }
            if (loadType == 1) {
                flowAdapter.addData(publicFeedItems);
            } else {
                flowAdapter.refreshData(publicFeedItems);
            }
            Message msg = new Message();
            msg.what = MSG_UPDATE_LIST;
            msg.arg1 = size;
            msg.arg2 = 1;
            handler.sendMessage(msg);
            Logger.debug("pull", "dataSize=" + size);
            flowAdapter.setNeedAnim(false);
            checkFriendListState();
            dataLoaded = true;
        }
    }

    /**
     * Handles MSG_FEED_SUCCESS: appends on load-more (loadType 1), or on refresh resets
     * pendantIndex, removes tags and the recommend block, replaces the data and posts messages to
     * add them back. refreshCount counts each delivery, even when the fragment is detached.
     */
    private void onFeedLoaded(int loadType) {
        refreshCount++;
        if (isAdded()) {
            int size;
            if (publicFeedItems != null) {
                size = publicFeedItems.size();
            } else {
                size = 0;
            }
            // An empty page while offline gives a toast and returns before the spinner-stop
            // message is sent.
            if (size == 0 && !NetUtil.isNetworkAvailable(getActivity())) {
                ToastUtils.showTextToast(getActivity(), getString(R.string.no_net));
                return;
            }
            if (loadType == 1) {
                flowAdapter.addData(publicFeedItems);
            } else {
                pendantIndex = 0;
                if (publicFeedItems != null) {
                    publicFeedItems.size();
                }
                flowAdapter.removeActivityTags();
                hideRecommend(false);
                flowAdapter.refreshData(publicFeedItems);
                handler.sendEmptyMessage(MSG_SHOW_FLOW_TAGS);
                handler.sendEmptyMessage(MSG_RECOMMEND_SUCCESS);
            }
            if (publicFeedItems != null && publicFeedItems.size() > 0) {
                if (refreshCount == 2) {
                    ((TextView) friendListView.findViewById(R.id.mRlBlastListNoContent).findViewById(R.id.mTvViewNoContentInfo))
                            .setText(R.string.blast_public_list_no_content_info);
                }
                Logger.debug("pull", "dataSize=" + size);
                // After a non-empty page at most one pendant is appended: with two pendants where
                // the first is closed, the first page skips it (index 0 to 1) and the next page
                // appends the second.
                if (pendantList != null && pendantIndex < pendantList.size()) {
                    if (!isPendantClosed(pendantList.get(pendantIndex))) {
                        FeedItemBean pendantBean = new FeedItemBean();
                        pendantBean.setPendant(pendantList.get(pendantIndex));
                        List<FeedItemBean> pendantItems = new ArrayList<>();
                        pendantItems.add(pendantBean);
                        flowAdapter.appendFeedItems(pendantItems);
                        pendantIndex++;
                    } else {
                        pendantIndex++;
                    }
                }
            }
            // arg2 1 tells handleRefreshMessage to stop the friend spinner.
            Message msg = new Message();
            msg.what = MSG_UPDATE_LIST;
            msg.arg1 = size;
            msg.arg2 = 1;
            handler.sendMessage(msg);
            flowAdapter.setNeedAnim(false);
            // Load-more only rechecks the overlays, while a refresh can switch to the no-content
            // view when the adapter ends up empty.
            if (loadType == 1) {
                checkFriendListState();
            } else {
                showFriendEmptyOrList();
            }
            dataLoaded = true;
        }
    }

    /**
     * Avatar or background changes are pushed to the adapter and the manager with the current user
     * info, when it exists.
     */
    private void handleUserInfoUpdate(String action, Intent intent) {
        if (("net.blast.app.update.avatar.action".equalsIgnoreCase(action)
                || "net.blast.app.update.background.action".equalsIgnoreCase(action))
                && MyApplication.getUserInfo() != null) {
            Logger.debug("\u80cc\u666f", "fragment bg=" + MyApplication.getUserInfo().getBack_ground());
            flowAdapter.updateUserInfo(MyApplication.getUserInfo());
            FeedModelManager.getInstance().updateUserInfo(MyApplication.getUserInfo());
        }
    }

    /**
     * arg2 picks the spinner: 1 friend, 0 explore; any other value leaves both as they are.
     */
    private void handleRefreshMessage(Message msg) {
        int msgType = msg.arg2;
        if (msgType == 1) {
            friendRefreshLayout.setRefreshing(false);
        } else if (msgType == 0) {
            exploreRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * A successful post marks the fragment visible and just posted, moves to the friend tab when
     * on explore, puts the returned bean at the top and starts its upload.
     */
    private void handleMyNewFeedResult(int requestCode, int resultCode, Intent data) {
        Logger.error(TAG, "handleMyNewFeedResult>>");
        if (resultCode == Activity.RESULT_OK && REQUEST_NEW_FEED == requestCode) {
            newFeedPosted = true;
            visible = true;
            if (isAdded() && visible && currentTab == TAB_EXPLORE) {
                selectFriendTab();
            }
            if (data != null) {
                FeedItemBean bean = (FeedItemBean) data.getSerializableExtra("new_bean");
                addFeedItem(bean);
                MyApplication.clearPendingTags();
                uploadFeed(bean);
            }
        }
    }

    /**
     * The error text is compared with the no-net string to choose the no-net overlay over the
     * load-fail logic.
     */
    private void showFeedError(String error) {
        flowAdapter.setNeedAnim(false);
        removeFlowFooter(true);
        if (isAdded()) {
            friendRefreshLayout.setRefreshing(false);
            // Errors that reach here from onError carry Volley's message, or an empty string when
            // Volley gave no error object.
            if (getString(R.string.no_net).equalsIgnoreCase(error)) {
                showFriendNoNet();
            } else {
                checkFriendListState();
            }
            dataLoaded = true;
        }
    }

    /**
     * Uploads the local item; success merges the server result into it, failure clears its upload
     * flag, resets its progress and shows a toast, and progress updates are passed to the adapter.
     */
    public void uploadFeed(final FeedItemBean item) {
        Logger.debug("upload", "\u4e0a\u4f20blast bean =" + item + " pic=" + item.getPic());
        FeedModelManager.getInstance().postFeed(getContext(), item, new NetStatusObjCallBack<FeedItemBean>() {
            @Override
            public void onSuccessObj(boolean isLoadMore, FeedItemBean result, String s) {
                if (item != null && isAdded()) {
                    FeedUtils.mergeUploadedFeed(item, result);
                    onFeedUploaded(item.getId(), item.getFeed_id(), result);
                }
            }

            @Override
            public <T> void onDataError(T o, String s) {
                item.setIsUpload(0);
                if (isAdded()) {
                    removeUploadingItem(item.getId());
                }
            }

            @Override
            public void onError(VolleyError e) {
                item.setIsUpload(0);
                if (isAdded()) {
                    removeUploadingItem(item.getId());
                }
            }

            @Override
            public void onNoNet() {
            }
        }, new FeedModelManager.UploadProgressCallback() {
            @Override
            public void onProgress(int progress) {
                if (isAdded()) {
                    updateFlowItemState(item.getId(), progress);
                }
            }
        });
    }

    private void handleCameraResult(int requestCode, int resultCode, Intent data) {
        // The camera reports a taken photo with result code 555; its "photo_url" becomes the only
        // pending tag before the post screen opens.
        if (resultCode == 555 && requestCode == REQUEST_CAMERA) {
            MyApplication.clearPendingTags();
            MyApplication.addPendingTag(data.getStringExtra("photo_url"), 1);
            startPostActivityForResult(getContext(), data.getStringExtra("photo_url"), 0, REQUEST_NEW_FEED);
        }
    }

    /**
     * Smooth scroll starts the motion, and a hard scroll after the delay makes sure the list ends
     * at position 0.
     */
    private void scrollFriendTopDelayed(long delayMillis) {
        if (isAdded()) {
            friendRecyclerView.smoothScrollToPosition(0);
            friendRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    friendRecyclerView.scrollToPosition(0);
                }
            }, delayMillis);
        }
    }

    /**
     * Removes the first pending photo from the image memory and disk caches, then makes photoUrl
     * the only pending tag; the context must be an Activity for the transition call.
     */
    private void startPostActivityForResult(Context context, String photoUrl, int postType, int requestCode) {
        Logger.error(TAG, "startActivityForCommonResult");
        ArrayList<String> photos = MyApplication.getPendingTags();
        if (photos != null) {
            if (photos.size() > 0) {
                ImageLoaderUtil.removeFromMemoryCache(photos.get(0));
                ImageLoaderUtil.removeFromDiskCache(photos.get(0));
            }
            MyApplication.clearPendingTags();
            Logger.debug("\u56fe\u7247", "\u5730\u5740\uff1a" + photoUrl);
            MyApplication.addPendingTag(photoUrl, 1);
        }
        Intent intent = new Intent(context, PostNewFeedActivity.class);
        intent.putExtra("isFromSport", false);
        intent.putExtra("post_int", postType);
        startActivityForResult(intent, requestCode);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    private void handlePostResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && REQUEST_NEW_FEED == requestCode) {
            if (isAdded() && visible && contentViewPager.getCurrentItem() == TAB_EXPLORE) {
                selectFriendTab();
            }
            if (data != null) {
                String content = data.getStringExtra("content");
                Address address = (Address) data.getParcelableExtra("addr");
                Location location = (Location) data.getParcelableExtra("location");
                String position = data.getStringExtra("position");
                ArrayList<String> tags = data.getStringArrayListExtra("tag");
                ArrayList photos = MyApplication.getPendingTags();
                Logger.debug("blast",
                        "\u8fd4\u56de\u7684\u5185\u5bb9\u662f\uff1a" + content + " \u56fe\u7247\uff1a" + photos);
                FeedTransBean transBean = new FeedTransBean(photos != null && photos.size() > 0 ? (String) photos.get(0) : null,
                        content, position, tags, 0);
                FeedItemBean bean = FeedModelManager.getInstance().createFeedItem(transBean);
                addFeedItem(bean);
                MyApplication.clearPendingTags();
                uploadFeed(bean);
            }
        }
    }

    /**
     * Online: one queued task requests the explore page from the given cursors and then the friend
     * page, using topId as its cursor. Offline: only a friend first-page request is queued, both
     * spinners stop, and explore shows the no-net state.
     */
    private void loadFeedPage(final boolean isLoadMore, final long topId, final long lastId) {
        if (flowAdapter != null) {
            flowAdapter.setNeedAnim(true);
        }
        if (!isLoadMore) {
            newFeedPopupBtn.setVisibility(View.GONE);
        }
        if (NetUtil.isNetworkAvailable(getActivity())) {
            Logger.debug(TAG, "isFirst=" + firstLoad);
            if (firstLoad) {
                firstLoad = false;
            }
            ThreadPool.getInstance().enqueue(new AsyncRunnable() {
                @Override
                public void asyncRun() {
                    if (exploreCallback != null) {
                        exploreCallback.setIsLoadMore(isLoadMore);
                    }
                    if (feedModelManager == null) {
                        return;
                    }
                    feedModelManager.loadExploreFeed(getContext(), topId, lastId, isLoadMore, exploreCallback);
                    Logger.debug(TAG, "mFeedManager request 1");
                    if (feedCallback != null) {
                        feedCallback.setIsLoadMore(isLoadMore);
                    }
                    if (!isLoadMore) {
                        pageNumber = 1;
                    }
                    feedModelManager.loadFeedPageByBelong(getContext(), isLoadMore, topId, pageNumber, feedCallback);
                }
            });
            // The friend spinner is stopped at once, before the queued requests have run.
            friendRefreshLayout.setRefreshing(false);
        } else {
            ThreadPool.getInstance().enqueue(new AsyncRunnable() {
                @Override
                public void asyncRun() {
                    Logger.debug(TAG, "mFeedManager request 5");
                    if (feedCallback != null) {
                        feedCallback.setIsLoadMore(false);
                    }
                    if (feedModelManager == null) {
                        return;
                    }
                    if (!isLoadMore) {
                        pageNumber = 1;
                    }
                    feedModelManager.loadFeedPageByBelong(getContext(), false, 0L, pageNumber, feedCallback);
                }
            });
            // 未联网
            friendRefreshLayout.setRefreshing(false);
            exploreRefreshLayout.setRefreshing(false);
            showExploreNoNet();
        }
    }

    /**
     * Requests the next friend page only when a cursor exists and no load is running; example:
     * after a 10-item page, pageNumber goes from 1 to 2 with that page's last id.
     */
    private void loadMoreFeed(final boolean loadMore) {
        if (feedCallback == null) {
            return;
        }
        if (feedModelManager == null) {
            return;
        }
        Logger.info(TAG, "load more");
        if (lastFeedId > 0L) {
            if (flowAdapter != null) {
                flowAdapter.setNeedAnim(true);
            }
            if (!feedLoading) {
                pageNumber++;
                feedLoading = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug(TAG, "mFeedManager request 4");
                        feedCallback.setIsLoadMore(loadMore);
                        feedModelManager.loadFeedPageByBelong(getContext(), loadMore, lastFeedId, pageNumber, feedCallback);
                    }
                }).start();
            }
        }
    }

    /**
     * EventBus subscriber: when the posted fragment is this one, the current tab's list scrolls to
     * the top, with a hard scroll after 1 s.
     */
    @Subscribe
    public void onFragmentEvent(Fragment fragment) {
        if (fragment == this) {
            if (currentTab == TAB_FRIEND) {
                scrollFriendTopDelayed(1000L);
            } else if (currentTab == TAB_EXPLORE) {
                exploreRecyclerView.smoothScrollToPosition(0);
                exploreRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exploreRecyclerView.scrollToPosition(0);
                    }
                }, 1000L);
            }
        }
    }

    /**
     * Slides the popup down from 300 dp above its place to 0 over 400 ms, and keeps it visible
     * when the animation ends.
     */
    public void showPopupNewFeed(final TextView popupBtn) {
        popupBtn.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(popupBtn, "translationY", -CommonUtil.dpToPxRounded(getActivity(), 300.0F), 0.0F);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                popupBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animator.setDuration(400L);
        animator.start();
    }

    /**
     * The new item goes to the top of both the cached page and the adapter, and the list is shown
     * and scrolled there after 600 ms.
     */
    public void addFeedItem(FeedItemBean item) {
        if (publicFeedItems == null) {
            publicFeedItems = new ArrayList<>();
        }
        publicFeedItems.add(0, item);
        flowAdapter.prependFeedItem(item);
        scrollFriendTopDelayed(600L);
        showFriendList();
    }

    /**
     * An empty adapter hides the list and shows the no-content view; otherwise the normal list is
     * shown.
     */
    public void showFriendEmptyOrList() {
        if (flowAdapter.getItemCount() == 0) {
            friendRefreshLayout.setVisibility(View.GONE);
            friendListView.findViewById(R.id.mRlBlastListNoContent).setVisibility(View.VISIBLE);
            friendListView.findViewById(R.id.mRlBlastListNoNet).setVisibility(View.GONE);
        } else {
            showFriendList();
        }
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    /**
     * The bundle is attached only when a bean or an error is given; arg1 carries the load type, or
     * -1 for errors.
     */
    private Message createMessage(int type, FeedItemBean bean, String error, int isLoadMore) {
        Message msg = new Message();
        msg.what = type;
        msg.arg1 = isLoadMore;
        Bundle b = new Bundle();
        if (bean != null) {
            b.putSerializable("bean", bean);
        }
        if (error != null) {
            b.putString("error", error);
        }
        if (bean != null || error != null) {
            msg.setData(b);
        }
        return msg;
    }

    public void selectFriendTab() {
        contentViewPager.setCurrentItem(0);
    }

    public void updateFlowItemState(long id, int state) {
        if (flowAdapter != null) {
            flowAdapter.updateUploadProgress(id, state);
        }
    }

    public void onFeedUploaded(long preFeedId, long newFeedId, FeedItemBean item) {
        FeedFlowRecycleAdapter adapter = this.flowAdapter;
    }

    /**
     * Resets the item's upload progress in the adapter and shows the post-failed toast.
     */
    public void removeUploadingItem(long id) {
        if (flowAdapter != null) {
            flowAdapter.resetUploadProgress(id);
            ToastUtils.showTextToast(getActivity(), getString(R.string.post_new_blast_fail));
        }
    }

    /**
     * Looks up a saved close record for the current user and pendant in the local database; with
     * no user info, no pendant counts as closed.
     */
    private boolean isPendantClosed(Pendant p) {
        return MyApplication.getUserInfo() != null && DataSupport.where("user_id = ? and pendant_id = ?",
                "" + MyApplication.getUserInfo().getUser_id(), "" + p.getId()).find(UserPendantCloseInfo.class).size() > 0;
    }

    /**
     * Flips each user's show flag and saves it asynchronously, matched by user_id; a null list is
     * skipped.
     */
    private void updateFollowFlags(List<RecommendUser> followUsers) {
        if (followUsers != null) {
            for (RecommendUser user : followUsers) {
                user.setShow(!user.isShow());
                user.saveOrUpdateAsync("user_id = ?", String.valueOf(user.getUser_id()))
                        .listen(new SaveCallback() {
                            @Override
                            public void onFinish(boolean isSuccess) {
                                Logger.error("getRecommend", "changeShowFlag>>>>Done");
                            }
                        });
            }
        }
    }

    public void onRefreshRequested() {
    }
}
