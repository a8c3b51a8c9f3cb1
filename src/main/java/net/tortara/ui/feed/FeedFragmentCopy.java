/*
 * Runs a two-page swipe screen: a friends feed in a vertical list and an explore page in a
 * two-column staggered grid. Each page has pull-to-refresh, loading of more items on scroll, and
 * empty or no-network panels. Three FeedManager instances fetch the feed, hot explore and public
 * lists. Their callbacks store the page and its last id in fields, then post a Message so one
 * Handler updates the adapters. A broadcast receiver keeps the feed adapter in step with likes,
 * comments, follows, deletes, reposts and uploads made elsewhere, and onActivityResult chains the
 * camera, post screen and upload.
 */
package net.tortara.ui.feed;

import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.app.feed.PostNewFeedActivity;
import net.tortara.runtopia.app.feed.SpacesItemDecoration;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.adapter.AlphaInAnimationAdapter;
import net.tortara.runtopia.lib.common.adapter.ScaleInAnimationAdapter;
import net.tortara.adapter.feed.BlastExploreRecycleAdapter;
import net.tortara.adapter.feed.BlastFeedRecycleAdapter;
import net.tortara.runtopia.app.feed.adapter.old.FeedViewPagerAdapter;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.feed.GetPendantTask;
import net.tortara.runtopia.app.feed.manager.old.FeedManager;
import net.tortara.runtopia.lib.model.FeedDetail;
import net.tortara.runtopia.lib.model.FeedDetailDB;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.Pendant;
import net.tortara.runtopia.lib.model.UserPendantCloseInfo;
import net.tortara.runtopia.lib.service.NewMessageService;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.ForegroundDetector;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.ui.camera.CameraActivity;
import net.tortara.runtopia.app.discover.activity.DiscoverRecomUserActivity;
import net.tortara.ui.login.FacebookLoginActivityNewUpdate;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.view.WrapContentLinearLayoutManager;

import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

/**
 * The host activity must be an InterMainActivity, because the feed adapter takes its callback
 * manager, and a BaseCompatActivity for the dialog helpers. Scroll listeners, broadcast handlers,
 * manager callbacks and the handler all read and write the fields below.
 */
public class FeedFragmentCopy extends BaseFragment {
    /**
     * Message ids routed by the handler from createHandler. For list results, arg1 carries the op:
     * 1 appends, 0 replaces and -1 marks an error. MSG_UPDATE_LIST instead carries the page size
     * in arg1 and the target list in arg2.
     */
    private static final int MSG_EXPLORE_SUCCESS = 125;
    private static final int MSG_EXPLORE_DATA_ERROR = 126;
    private static final int MSG_EXPLORE_NET_ERROR = 127;
    private static final int MSG_FEED_SUCCESS = 112;
    private static final int MSG_FEED_NET_ERROR = 114;
    private static final int MSG_FEED_DATA_ERROR = 116;
    private static final int MSG_FEED_DETAIL = 118;
    private static final int MSG_CALLBACK_DATA_ERROR = 120;
    private static final int MSG_CALLBACK_ERROR = 122;
    private static final int MSG_HIDE_POPUP = 123;
    private static final int MSG_UPDATE_LIST = 124;
    /**
     * REQUEST_CAMERA is matched with the custom result code 555 in onActivityResult, and
     * REQUEST_POST_BLAST is matched with Activity.RESULT_OK.
     */
    private static final int REQUEST_CAMERA = 128; //跳转照相
    public static final int REQUEST_POST_BLAST = 129; //跳转发帖
    private ImageButton postCameraButton;
    private ImageButton findFriendButton;
    private TextView newFeedPopup;
    private static final int FEED_TAB = 0; //Feed 标签页
    private static final int EXPLORE_TAB = 1; //Explore 标签页
    private FeedViewPagerAdapter pagerAdapter; //ViewPager的适配器
    private List<View> pageViews; //承载pager_View的容器
    private View feedView;
    private View exploreView;
    private SwipeRefreshLayout feedRefresh;
    private RecyclerView feedRecycler;
    private SwipeRefreshLayout exploreRefresh;
    private RecyclerView exploreRecycler;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Filled by loadPendants on a worker thread with pendants not closed locally by this user. It
     * stays null until a fetch yields at least one pendant, and a later fetch with nothing left
     * keeps the previous list.
     */
    List<Pendant> pendants = null;
    private BlastFeedRecycleAdapter feedAdapter;
    private BlastExploreRecycleAdapter exploreAdapter;
    private FeedManager feedManager;
    private FeedManager exploreManager;
    private FeedManager publicManager;
    private static final String TAG = FeedFragmentCopy.class.getName();
    /**
     * Holds only the latest page handed to feedCallback; the adapter keeps the accumulated rows.
     * addFeed also prepends locally created posts here.
     */
    private List<FeedDetail> feedList = new ArrayList<FeedDetail>();
    /**
     * Paging cursor passed by loadMoreFeed. It is updated only from non-empty pages, and while it
     * is 0 no load-more request is sent.
     */
    private long feedLastId = 0L;
    /**
     * Set when loadMoreFeed starts a request and cleared by every feedCallback outcome, so a
     * second bottom-of-list trigger can't start an overlapping request.
     */
    private boolean feedLoading = false;
    private List<FeedDetail> exploreList;
    /**
     * Cursor for loadMoreExplore. It is taken from the last non-empty explore page and also serves
     * as the duplicate key in shownExploreIds.
     */
    private long exploreLastId = 0L;
    private boolean firstLoadPending = true;
    private boolean dataLoaded = false;
    /**
     * Index of the next pendant to try. onFeedLoaded advances it by one for each non-empty page
     * and resets it to 0 on a replacing load.
     */
    private int pendantIndex = 0;
    private Handler handler;
    private ICallBack blastCallback;
    /**
     * resumed follows onResume/onStop and gates praise updates and the tab switch after posting.
     * running starts true and only onStop clears it, so refreshIfForeground checks unread items
     * only on resumes that follow a stop.
     */
    private boolean resumed = true;
    private boolean running = true;
    private BroadcastReceiver actionReceiver; //广播
    private FeedManager.GetBlastListCallback feedCallback; //feed列表的callback
    private FeedManager.GetBlastListCallback exploreCallback;
    /**
     * Counts MSG_FEED_SUCCESS deliveries. Empty pages never post that message, so they are not
     * counted.
     */
    private int feedPullCount = 0;
    /**
     * These two flags cover only the 1000 ms delay before a load-more call. They are cleared as
     * soon as the request is started, not when its result arrives.
     */
    boolean loadingExploreMore;
    boolean loadingMore;
    /**
     * Last ids of explore pages already appended since the last replacing load, used to skip a
     * page that arrives twice.
     */
    private HashSet<Long> shownExploreIds = new HashSet<Long>();
    /**
     * Kept in step by the tab listener and read by onFragmentEvent to pick which list to scroll.
     */
    private int selectedTab = FEED_TAB;
    private int publicOffset = 0;
    /**
     * Cleared by loadData on the first online load by a logged-in user.
     */
    private boolean firstLoad = true;
    /**
     * The filtered public list set as the explore adapter's top list. showExploreNetError reads
     * its size to decide whether the explore page counts as empty.
     */
    private List<FeedDetail> publicList = new ArrayList<FeedDetail>();
    private FeedManager.GetBlastListCallback publicCallback;
    private int reserved = 0;
    /**
     * Recorded from each non-empty public page before filtering.
     */
    private long publicLastId = 0L;

    /**
     * The root is inflated without a parent and returned after setup. bindListeners runs before
     * initAll, which is safe only because the listeners it installs reach the handler and managers
     * when they fire, not while they are being installed.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载view
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_feed, null);
        //初始化所有 view 包括按钮、消息 yuan、列表和 tabs
        createBlastCallback();//列表适配器需要 blastCallback，先于 initViews 创建
        initViews(root);
        //消息 yuan 按钮点击事件，发帖按钮事件、找朋友按钮事件、刷新
        bindListeners();
        //初始化handler，初始化blastCallback，注册广播，初始化listCallback，初始化manager，拉取公共的，拉取好友的
        initAll();
        return root;
    }

    /**
     * Runs after createBlastCallback, because initViewPager builds the feed adapter.
     */
    private void initViews(View root) {
        Log.d(TAG, "初始化view");
        initButtons(root); //发贴和找朋友的 iBtn
        initPopupView(root);//消息 yuan
        initViewPager(root);
    }

    private void initButtons(View root) {
        postCameraButton = (ImageButton) root.findViewById(R.id.mPostCameraIBtn);
        findFriendButton = (ImageButton) root.findViewById(R.id.mFindFriendIBtn);
    }

    private void initPopupView(View root) {
        newFeedPopup = (TextView) root.findViewById(R.id.mPopupNewFeedBtn);
    }

    /**
     * Both pages inflate the same layout, so each page's refresh layout, recycler and status
     * panels are looked up inside its own inflated view, not in the root.
     */
    private void initViewPager(View root) {
        viewPager = (ViewPager) root.findViewById(R.id.mFeedContainerViewPager);//初始化viewPager
        pageViews = new ArrayList<View>(); //初始化承载对象
        //初始化 feed_View
        feedView = LayoutInflater.from(getActivity()).inflate(R.layout.inflate_pull_to_refresh_staggeredgridview, null);
        feedRefresh = (SwipeRefreshLayout) feedView.findViewById(R.id.refresh);
        feedRecycler = (RecyclerView) feedView.findViewById(R.id.container);
        final WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());//线性layout
        layoutManager.b(LinearLayoutManager.VERTICAL);//布局的方向
        feedRecycler.setLayoutManager(layoutManager);  //赋予recycler layoutManager
        feedRecycler.setItemAnimator(new DefaultItemAnimator()); //赋予recycler动画
        //recycler的列表滑动事件
        feedRecycler.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) { //StateChanged状态改变
                super.onScrollStateChanged(recyclerView, newState);
                Log.d("mFeedRecyclerView", "StateChanged = " + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) { //滑动过程中
                super.onScrolled(recyclerView, dx, dy);
                Log.d("test", "onScrolled");
                // With 10 items, a stored position of 9 makes 9 + 1 == 10 true and triggers the
                // load-more path; position 8 does not.
                int lastVisibleItemPosition = layoutManager.e_2();
                if (lastVisibleItemPosition + 1 == feedAdapter.getItemCount()) {
                    Log.d(TAG,
                            "loading executed   getItemCount" + feedAdapter.getItemCount() + ">>>lastVisibleItemPosition=" + lastVisibleItemPosition);
                    boolean isRefreshing = feedRefresh.a_4();
                    if (isRefreshing) {//当前为刷新状态
                        Log.d(TAG, "isRefreshing>>" + isRefreshing);
                        feedAdapter.notifyItemRemoved(feedAdapter.getItemCount());
                    } else {//当前为非刷新状态
                        Log.d(TAG,
                                "loading executed 2  getItemCount" + feedAdapter.getItemCount());
                        // Two guards stop duplicate requests. loadingMore blocks new triggers
                        // during the 1000 ms wait, and loadMoreFeed's own feedLoading check blocks
                        // them while the request is in flight. A list with fewer than 2 items
                        // never loads more.
                        if (feedAdapter.getItemCount() >= 2 && !loadingMore) {
                            loadingMore = true;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadMoreFeed();
                                    Log.d(TAG, "load more completed");
                                    loadingMore = false;
                                }
                            }, 1000);
                        }
                    }
                }
            }
        });
        //无内容文字的修改
        ((TextView) feedView.findViewById(R.id.mTvViewNoContentInfo)).setText(R.string.no_new_feed_yet); //无内容的上边文字
        ((TextView) feedView.findViewById(R.id.mTvViewNoContentBottomText)).setText(R.string.blast_friend_list_no_content_info_bottom); //无内容的下边文字
        // Both status panels start hidden; only the not-logged-in panel depends on the user, shown
        // for anonymous users and hidden otherwise.
        feedView.findViewById(R.id.mRlBlastListNoNet).setVisibility(View.GONE); //无网络
        feedView.findViewById(R.id.mRlBlastListNoContent).setVisibility(View.GONE); //无内容
        if (!CommonUtil.isAnonymous()) { //是否匿名
            feedView.findViewById(R.id.mRlBlastListNotLogin).setVisibility(View.GONE); //不匿名
        } else {
            feedView.findViewById(R.id.mRlBlastListNotLogin).setVisibility(View.VISIBLE);//匿名
            //未登录状态下的点击事件，进入登录页面
            feedView.findViewById(R.id.mRlBlastListNotLogin).findViewById(R.id.mRlNotLoginLoginAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FacebookLoginActivityNewUpdate.start(getActivity());
                    getActivity().finish();
                }
            });
        }
        //初始化 view  探索
        exploreView = LayoutInflater.from(getActivity()).inflate(R.layout.inflate_pull_to_refresh_staggeredgridview, null);
        exploreView.findViewById(R.id.mRlBlastListNoNet).setVisibility(View.GONE);
        exploreView.findViewById(R.id.mRlBlastListNoContent).setVisibility(View.GONE);
        exploreView.findViewById(R.id.mRlBlastListNotLogin).setVisibility(View.GONE);
        exploreRefresh = (SwipeRefreshLayout) exploreView.findViewById(R.id.refresh);
        exploreRecycler = (RecyclerView) exploreView.findViewById(R.id.container);
        // Two columns, vertical; the scroll listener below relies on that column count when it
        // checks for exactly two last positions.
        StaggeredGridLayoutManager sgLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        sgLayoutManager.c(0);
        exploreRecycler.setLayoutManager(sgLayoutManager);
        // Loading more explore items starts only when scrolling has settled to idle and the last
        // movement was downward, so bouncing back up at the end does not fetch another page.
        exploreRecycler.a(new RecyclerView.OnScrollListener() {
            boolean scrollingDown = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                Log.d("mExploreRecyclerView", "StateChanged = " + newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    exploreRecycler.requestLayout();
                    int[] lastPositions = layoutManager.c(null);
                    int count = layoutManager.getItemCount();
                    // With 20 items, count - 2 is 18, so either column reporting position 19
                    // triggers the load. Any other array length, or a null result, skips loading.
                    if (lastPositions != null && lastPositions.length == 2 && scrollingDown) {
                        if (lastPositions[0] > count - 2 || lastPositions[1] > count - 2) {
                            if (!loadingExploreMore) {
                                loadingExploreMore = true;
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadMoreExplore();
                                        Log.d("mExploreRecyclerView",
                                                "load more completed");
                                        loadingExploreMore = false;
                                    }
                                }, 1000);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any zero or upward delta clears the flag, so only a gesture that was still
                // moving down when it stopped can trigger loading.
                if (dy > 0) {
                    scrollingDown = true;
                } else {
                    scrollingDown = false;
                }
            }
        });
        int spacing = (int) getActivity().getResources().getDimension(R.dimen.hot_item_spacing);
        //设置 explore 的间距
        exploreRecycler.a(new SpacesItemDecoration(spacing));
        // Page order matters: index 0 is the feed and index 1 is explore, matching FEED_TAB,
        // EXPLORE_TAB, showFeedTab and the current-item checks in onActivityResult.
        pageViews.add(feedView);
        pageViews.add(exploreView);
        pagerAdapter = new FeedViewPagerAdapter(getActivity(), pageViews);
        viewPager.setAdapter(pagerAdapter); //赋予viewPager适配器
        //feed 列表的适配器
        Logger.info("recommend", "before create adapter");
        // The cast throws if the host is not an InterMainActivity; blastCallback must already
        // exist here, since it is passed in at construction.
        feedAdapter = new BlastFeedRecycleAdapter(getActivity(), null, 0, blastCallback,
                ((InterMainActivity) getActivity()).getCallbackManager(), true, false);
        //explore tab 展示列表的适配器
        exploreAdapter = new BlastExploreRecycleAdapter(getActivity());
        // The recycler gets alpha(scale(feedAdapter)), but every data change in this class goes
        // through feedAdapter itself; the explore adapter is set unwrapped.
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(feedAdapter,
                0.9f);
        //这里套了个下透明度的壳
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(scaleAdapter,
                .6f);
        feedRecycler.setAdapter(alphaAdapter);
        exploreRecycler.setAdapter(exploreAdapter);
        feedAdapter.notifyItemRemoved(feedAdapter.getItemCount());
        //选择tab的 view
        tabLayout = (TabLayout) root.findViewById(R.id.mFeedTabLayout);
        // Tabs are added before setupWithViewPager, which links tab selection to the pager's
        // pages.
        tabLayout.a(tabLayout.newTab().c(R.string.Feed));
        tabLayout.a(tabLayout.newTab().c(R.string.Explore));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Records the chosen tab in selectedTab, moves the pager to it and logs an analytics event
        // for tab 0 or 1.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                Logger.debug(TAG, "onTabSelected>>>>" + tab.getPosition());
                selectedTab = tab.getPosition();
                if (tab.getPosition() == 0) {
                    Logger.debug(TAG, "onTabSelected>>>>inside " + tab.getPosition());
                    FlurryTypes.logEvent(getString(R.string.Feed_Feed));
                } else if (tab.getPosition() == 1) {
                    Logger.debug(TAG, "onTabSelected>>>>inside2 " + tab.getPosition());
                    FlurryTypes.logEvent(getString(R.string.Feed_Explore));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Swipes between pages update the selected tab, so selectedTab also follows swipes through
        // onTabSelected.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    /**
     * 初始化handler、callback、广播和所有的manager，并开始拉取数据
     */
    private void initAll() {
        // The handler is built first because the callbacks and receiver post to it. The callbacks
        // must exist before the three managers, which take them at construction. The loads come
        // last so every result has a receiver.
        createHandler();//传递msg
        createBlastCallback();//给blast_item 的callback
        registerReceivers();//blast刷新广播
        //创建 listcallback
        createFeedCallback();//feed
        createExploreCallback();//探索
        createPublicCallback(); //public列表
        feedManager = new FeedManager(getActivity(), feedCallback); //feed列表的manager
        exploreManager = new FeedManager(getActivity(), exploreCallback);//探索列表manager
        publicManager = new FeedManager(getActivity(), publicCallback);//public列表manager
        refreshPublicList();//拉取public列表
        loadPendants();//拉取pendant列表，过滤掉已关闭的
        // Runs in replace mode from offset 0, the same as refresh().
        loadData(false, 0); //拉取公共的和好友的 列表
    }

    /**
     * Replace-mode public load; publicCallback puts the result at the top of the explore adapter.
     */
    private void refreshPublicList() {
        publicManager.loadFeeds(false, publicOffset);
    }

    private void createPublicCallback() {
        // Unlike the other list callbacks, this one updates the explore adapter directly on
        // whatever thread FeedManager calls back on, without going through the handler.
        publicCallback = new FeedManager.GetBlastListCallback() { //拉取public数据后的callback
            @Override
            public void onGetDataSuccess(boolean isRefresh, List dataList) {
                publicList = dataList; //结果是public列表
                if (dataList != null && dataList.size() > 0) {
                    // The last id comes from the raw page, before CommonUtil.filterFeedList may
                    // drop items.
                    publicLastId = CommonUtil.getLastBlastId(dataList); //拉取到的列表信息
                }
                // Skipped when the fragment is detached; publicList still holds the unfiltered
                // page in that case.
                if (isAdded()) {

                    int size = publicList == null ? 0 : publicList.size();

                    publicList = CommonUtil.filterFeedList(publicList);

                    exploreAdapter.setTopList(publicList); //得到最终的公共列表
                }
            }

            @Override
            public void onGetDataFailNetErr(String errorMsg) {

            }

            @Override
            public void onGetDataFailDataErr(String errorMsg) {

            }
        };
    }

    private void createExploreCallback() {
        //探索的blast列表callback
        exploreCallback = new FeedManager.GetBlastListCallback<FeedDetail>() {

            @Override
            public void onGetDataSuccess(boolean isRefreshOp, List<FeedDetail> dataList) {
                exploreList = dataList;
                // An empty page keeps the previous exploreLastId, so the next load-more call asks
                // for the same cursor again.
                if (exploreList != null && exploreList.size() > 0) {
                    exploreLastId =
                            CommonUtil.getLastExploreId(exploreList);
                }
                // isRefreshOp true means load more here: op 1 makes onExploreLoaded append, and op
                // 0 makes it replace the adapter contents.
                int op = isRefreshOp ? 1 : 0;
                Logger.debug(TAG, "mExploreCallback  onGetDataSuccess>>>");
                Message msg = buildMessage(MSG_EXPLORE_SUCCESS, null, null, op);
                handler.sendMessage(msg);
            }

            @Override
            public void onGetDataFailNetErr(String errorMsg) {
                Logger.debug(TAG, "mExploreCallback  onGetDataFailNetErr>>>");
                Message msg = buildMessage(MSG_EXPLORE_NET_ERROR, null, errorMsg, -1);
                handler.sendMessage(msg);
            }

            @Override
            public void onGetDataFailDataErr(String errorMsg) {
                Logger.debug(TAG, "mExploreCallback  onGetDataFailDataErr>>>");
                Message msg = buildMessage(MSG_EXPLORE_DATA_ERROR, null, errorMsg, -1);
                handler.sendMessage(msg);
            }
        };
    }

    private void createFeedCallback() {
        // Every outcome clears feedLoading. Results reach onFeedLoaded only for non-empty pages,
        // and errors go to the handler as net or data error messages.
        feedCallback = new FeedManager.GetBlastListCallback<FeedDetail>() { //拉取feed 列表callback

            @Override
            public void onGetDataSuccess(boolean isRefreshOp, List<FeedDetail> dataList) {
                feedLoading = false;
                feedList = dataList;
                if (feedList != null && feedList.size() > 0) {
                    feedLastId = CommonUtil.getLastBlastId(feedList);//得到拉取下来的列表的信息
                } else {
                    // An empty or null page is handled inline: the refresh spinner stops and the
                    // empty state is shown, no message is posted, and pendants are not inserted.
                    if (isRefreshOp) {
                        feedAdapter.notifyItemRemoved(feedAdapter.getItemCount());
                    }
                    feedRefresh.setRefreshing(false);
                    updateEmptyState();
                }
                int op = isRefreshOp ? 1 : 0;
                if (dataList != null && dataList.size() > 0) {
                    Message msg = buildMessage(MSG_FEED_SUCCESS, null, null, op);
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onGetDataFailNetErr(String errorMsg) {
                Logger.debug(TAG, "mFeedCallback  onGetDataFailNetErr>>>");
                feedLoading = false;
                Message msg = buildMessage(MSG_FEED_NET_ERROR, null, errorMsg, -1);
                handler.sendMessage(msg);
            }

            @Override
            public void onGetDataFailDataErr(String errorMsg) {
                Logger.debug(TAG, "mFeedCallback  onGetDataFailDataErr>>>");
                feedLoading = false;
                Message msg = buildMessage(MSG_FEED_DATA_ERROR, null, errorMsg, -1);
                handler.sendMessage(msg);
            }
        };
    }

    /**
     * Unregistering any earlier receiver keeps a second call from leaving two receivers on the
     * activity. The receiver is registered on the host activity, which onDestroy must unregister
     * against.
     */
    private void registerReceivers() {
        if (actionReceiver != null) {
            getActivity().unregisterReceiver(actionReceiver);
        }
        actionReceiver = new BroadcastReceiver() { //注册广播
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Logger.info(TAG, "action=<>=" + action);
                handleUnreadAction(action);//未读广播
                handleCommentAction(action, intent);//评论广播
                handlePraiseAction(action, intent);//赞广播
                handleFollowAction(action, intent);//关注广播
                handleAvatarAction(action, intent);//换头像广播
                handleDeleteAction(action, intent);//删除广播
                handleReblastAction(action, intent);//重新发布广播
                handleSportShareAction(action, intent);//分享sport
                handleMedalShareAction(action, intent);//分享奖牌
                handleRepostAction(action, intent);//repost广播
                handleUploadingAction(action, intent);//上传广播
                handleBlockAction(action, intent);//屏蔽广播
                handleRefreshAction(action, intent);//刷新广播
            }
        };
        // Only actions added here reach onReceive; an action checked in a handler but absent from
        // this filter is never delivered through this receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net.tortara.unread.feed.num.action");
        intentFilter.addAction("net.blast.app.comment.change.action");
        intentFilter.addAction("net.blast.app.praise.change.action");
        intentFilter.addAction("net.blast.app.praise.success.action");
        intentFilter.addAction("net.blast.app.follow.success.action");
        intentFilter.addAction("net.blast.app.unfollow.success.action");
        intentFilter.addAction("net.blast.app.update.avatar.action");
        intentFilter.addAction("net.blast.app.update.background.action");
        intentFilter.addAction("net.blast.app.delete.blast.success.action");
        intentFilter.addAction("net.blast.app.reblast.add.action");
        intentFilter.addAction("net.blast.app.reblast.success.action");
        intentFilter.addAction("net.blast.app.add.sport.blast.action");
        intentFilter.addAction("net.blast.app.add.sport.blast.success.action");
        intentFilter.addAction("net.blast.app.add.medal.blast.success.action");
        intentFilter.addAction("net.blast.app.add.medal.blast.fail.action");
        intentFilter.addAction("net.blast.app.repost.blast.success.action");
        intentFilter.addAction("net.blast.app.repost.blast.fail.action");
        intentFilter.addAction("net.blast.app.uploading.blast.action");
        intentFilter.addAction("net.blast.app.block.user.success.action");
        intentFilter.addAction("net.blast.app.unblock.user.success.action");
        intentFilter.addAction("net.blast.app.need.refresh.blast.list.action");
        getActivity().registerReceiver(actionReceiver, intentFilter);
    }

    /**
     * Any list-refresh broadcast reloads both lists from offset 0.
     */
    private void handleRefreshAction(String action, Intent intent) {
        if ("net.blast.app.need.refresh.blast.list.action".equalsIgnoreCase(action)) {
            refresh();
        }
    }

    /**
     * Blocking or unblocking a user reloads the lists instead of editing the adapter; the userId
     * extra is read but not used.
     */
    private void handleBlockAction(String action, Intent intent) {
        if ("net.blast.app.block.user.success.action".equalsIgnoreCase(action)) {
            int userId = intent.getIntExtra("userId", -1);
            refresh();
        } else if ("net.blast.app.unblock.user.success.action".equalsIgnoreCase(action)) {
            int userId = intent.getIntExtra("userId", -1);
            refresh();
        }
    }

    /**
     * -1 is the default when the id extra is missing; only a real local id marks that row as
     * uploading.
     */
    private void handleUploadingAction(String action, Intent intent) {
        if("net.blast.app.uploading.blast.action".equalsIgnoreCase(action)) {
            int dbId = intent.getIntExtra("id", -1);
            Logger.info("post", "local id="+dbId);
            if(-1 != dbId) {
                feedAdapter.setUploadState(true, dbId);
            }
        }
    }

    private void handleRepostAction(String action, Intent intent) {
        if("net.blast.app.repost.blast.success.action".equalsIgnoreCase(action)) {
            // The bean extra is dereferenced without a check, so a success broadcast must carry
            // it; the fail branch tolerates its absence.
            FeedDetail feedDetail = (FeedDetail) intent.getSerializableExtra("bean");
            feedAdapter.onRepostSuccess(feedDetail.getId(), feedDetail.getBlast_id());
        }else if("net.blast.app.repost.blast.fail.action".equalsIgnoreCase(action)) {
            FeedDetail feedDetail = (FeedDetail) intent.getSerializableExtra("bean");
            if(feedDetail != null) {
                feedAdapter.setUploadState(false, feedDetail.getId());
            }
        }
    }

    /**
     * A new sport post is inserted locally, then the list scrolls after 600 ms; the later success
     * broadcast replaces it through a full reload.
     */
    private void handleSportShareAction(String action, Intent intent) {
        if("net.blast.app.add.sport.blast.action".equalsIgnoreCase(action)) {
            FeedDetail feedDetail = (FeedDetail) intent.getSerializableExtra("bean");
            feedAdapter.addFeed(feedDetail);
            Logger.info(TAG, "handleShareSportAction  1>>>>>"+action);
            updateEmptyState();
        }else if("net.blast.app.add.sport.blast.success.action".equalsIgnoreCase(action)) {

            refresh();
            Logger.info(TAG, "handleShareSportAction  2>>>>>"+action);
        }
        if("net.blast.app.add.sport.blast.action".equalsIgnoreCase(action)) {
            Logger.info(TAG, "handleShareSportAction  3>>>>>"+action);
            scrollToTop(600);
        }
    }

    /**
     * The order is the reverse of the sport flow: success reloads the lists, while failure inserts
     * the bean locally so it still shows, and scrolls to it.
     */
    private void handleMedalShareAction(String action, Intent intent) {
        if("net.blast.app.add.medal.blast.success.action".equalsIgnoreCase(action)) {
            refresh();
            Logger.info(TAG, "handleShareMedalAction  2>>>>>"+action);
        }else if("net.blast.app.add.medal.blast.fail.action".equalsIgnoreCase(action)) {
            FeedDetail feedDetail = (FeedDetail) intent.getSerializableExtra("bean");
            feedAdapter.addFeed(feedDetail);
            Logger.info(TAG, "handleShareMedalAction  1>>>>>"+action);
            updateEmptyState();
            scrollToTop(600);
        }
    }

    /**
     * The add action inserts the bean and scrolls after 1000 ms. The success action passes the
     * local id and the server blast id, each -1 if missing, to onRepostSuccess.
     */
    private void handleReblastAction(String action, Intent intent) {
        if("net.blast.app.reblast.add.action".equalsIgnoreCase(action)) {
            FeedDetail feedDetail = (FeedDetail) intent.getSerializableExtra("bean");
            feedAdapter.addFeed(feedDetail);
            updateEmptyState();
        }else if("net.blast.app.reblast.success.action".equalsIgnoreCase(action)){
            int blastId = intent.getIntExtra("blastId", -1);
            int id = intent.getIntExtra("id", -1);
            feedAdapter.onRepostSuccess(id, blastId);
        }
        if("net.blast.app.reblast.add.action".equalsIgnoreCase(action)) {
            scrollToTop(1000);
        }
    }

    /**
     * A non-zero blast id removes the item locally, and a zero blast id falls back to a full
     * reload; in both cases the empty state is rechecked.
     */
    private void handleDeleteAction(String action, Intent intent) {
        if("net.blast.app.delete.blast.success.action".equalsIgnoreCase(action)) {
            FeedDetail feedDetail = (FeedDetail)intent.getSerializableExtra("bean");
            Logger.debug(TAG, "handleFeedDeleteAction>>>>Blast id=="+feedDetail.getBlast_id());
            if(feedDetail.getBlast_id() != 0) {
                feedAdapter.removeFeed(feedDetail);
            }else {
                refresh();
            }
            updateEmptyState();
        }
    }

    /**
     * Runs only when user info exists; both the adapter and FeedManager's user copy receive the
     * new info.
     */
    private void handleAvatarAction(String action, Intent intent) {
        if(("net.blast.app.update.avatar.action".equalsIgnoreCase(action) ||
                "net.blast.app.update.background.action".equalsIgnoreCase(action))
                && MyApplication.getUserInfo() != null) {
            Logger.info("背景", "fragment bg="+MyApplication.getUserInfo().getBack_ground());
            feedAdapter.updateUserInfo(MyApplication.getUserInfo());
            FeedManager.updateUserInfo(MyApplication.getUserInfo());
        }
    }

    /**
     * After the follow list is synced, a list of exactly one user means this was the first follow,
     * so the friend feed is reloaded in replace mode.
     */
    private void handleFollowAction(String action, Intent intent) {
        if("net.blast.app.follow.success.action".equalsIgnoreCase(action)) {
            int userId = intent.getIntExtra("follow_user_id", -1);
            Logger.info(TAG+">>follow", "feed fragment userid="+userId+">>>>>"+(feedList == null ? "NULL" : feedList.size()));
            feedAdapter.onFollow(userId);
            FeedManager.syncFollowUsers(getActivity());
            List<FollowUser> followUsers = FeedManager.getFollowUsers();
            if(followUsers != null) {
                Logger.info(TAG, "feed fragment 2 userid="+userId);
                if(followUsers.size() == 1) {
                    refreshFriendFeed(false);
                }
            }
        }else if("net.blast.app.unfollow.success.action".equalsIgnoreCase(action)) {
            // flag defaults to 0 when missing and is passed through to the adapter unchanged.
            int userId = intent.getIntExtra("follow_user_id", -1);
            int flag =  intent.getIntExtra("flag", 0);
            Logger.info(TAG+">>unFollow", "userid="+userId + ">>>>,flag="+flag);
            feedAdapter.onUnfollow(userId, flag);
        }
    }

    /**
     * Only the change action updates the adapter, and only while resumed; the success action reads
     * the bean but changes nothing.
     */
    private void handlePraiseAction(String action, Intent intent) {
        if("net.blast.app.praise.change.action".equalsIgnoreCase(action) ||
                "net.blast.app.praise.success.action".equalsIgnoreCase(action)){
            FeedDetail feedDetail = (FeedDetail) intent.getSerializableExtra("bean");
            if("net.blast.app.praise.change.action".equalsIgnoreCase(action) &&
                    resumed) {
                feedAdapter.updateFeed(feedDetail);
            }
        }
    }

    private void handleCommentAction(String action, Intent intent) {
        if("net.blast.app.comment.change.action".equalsIgnoreCase(action) ||
                "net.blast.app.reply.success.action".equalsIgnoreCase(action)) {
            FeedDetail feedDetail = (FeedDetail) intent.getSerializableExtra("bean");
            feedAdapter.updateFeed(feedDetail);
        }
    }

    /**
     * The new-feed popup slides in only when the fragment is attached and the feed tab is
     * selected, but the empty state is rechecked either way.
     */
    private void handleUnreadAction(String action) {
        if ("net.tortara.unread.feed.num.action".equalsIgnoreCase(action)) {
            if (isAdded() && tabLayout.getSelectedTabPosition() == FEED_TAB) {
                animateShowPopup(newFeedPopup);
            }
            updateEmptyState();
        }
    }

    /**
     * The Handler has no explicit Looper, so it binds to the thread that runs onCreateView.
     * Callbacks that arrive on worker threads, such as those started by loadMoreFeed, reach the
     * views through it. Returning false lets the Handler's own handleMessage run, which does
     * nothing for a plain Handler.
     */
    private void createHandler() { //传递msg
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                FeedDetail feedDetail = null;
                String errorStr = "";
                // Message.getData() returns an empty Bundle when none was set, so for messages
                // without extras feedDetail and errorStr end up null, not "".
                if (msg.getData() != null) {
                    feedDetail = (FeedDetail) msg.getData().getSerializable("bean");
                    errorStr = msg.getData().getString("error");
                }
                int op = msg.arg1;
                switch (msg.what) {
                    case MSG_FEED_SUCCESS:
                        onFeedLoaded(op); //feed列表拉取完毕
                        break;
                    case MSG_FEED_NET_ERROR:
                        onFeedError(errorStr);
                        break;
                    case MSG_FEED_DATA_ERROR:
                        handleFeedDataError();
                        break;
                    case MSG_FEED_DETAIL:
                        onFeedDetailLoaded(feedDetail);
                        break;
                    case MSG_HIDE_POPUP:
                        hideNewFeedPopup();
                        break;
                    case MSG_UPDATE_LIST:
                        handleLoadMessage(msg);
                        break;
                    case MSG_EXPLORE_SUCCESS:
                        onExploreLoaded(op);
                        break;
                    case MSG_EXPLORE_NET_ERROR:
                        handleExploreNetError();
                        break;
                    case MSG_EXPLORE_DATA_ERROR:
                        hideExploreRefreshing();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * arg2 picks the refresh layout to stop: 1 for the feed, 0 for explore.
     */
    private void handleLoadMessage(Message msg) {
        int listType = msg.arg2;
        int size = msg.arg1;
        if (listType == 1) { //feed列表的刷新
            feedRefresh.setRefreshing(false);
        } else if (listType == 0) {//explore列表的刷新
            exploreRefresh.setRefreshing(false);
        }
    }

    private void hideNewFeedPopup() {//消息 yuan 隐藏
        if (isAdded()) {
            newFeedPopup.setVisibility(View.GONE);
        }
    }

    /**
     * Reached from blastCallback success; the returned item is removed from the feed adapter.
     */
    private void onFeedDetailLoaded(FeedDetail feedDetail) {
        if (isAdded()) {
            feedAdapter.removeFeed(feedDetail);
            updateEmptyState();
        }
    }

    /**
     * The loading footer state is cleared even when detached. The no-network panel is shown only
     * when the error text matches the no_net string, ignoring case.
     */
    private void onFeedError(String errorStr) {
        feedAdapter.setLoadingMore(false);
        if (isAdded()) {
            feedRefresh.setRefreshing(false);
            if (getString(R.string.no_net).equalsIgnoreCase(errorStr)) {
                showFeedNetError();
            } else {
                updateEmptyState();
            }
            dataLoaded = true;
        }
    }

    private void handleFeedDataError() {
        feedAdapter.setLoadingMore(false);
        if (isAdded()) {
            feedRefresh.setRefreshing(false);
            updateEmptyState();
            dataLoaded = true;
        }
    }

    /**
     * Shares onFeedLoaded's contract without pendant insertion: op 1 appends, other values
     * replace, then MSG_UPDATE_LIST with arg2 1 stops the feed spinner.
     */
    private void appendFeedPage(int op) {
        if (isAdded()) {
            int dataSize = feedList != null ? feedList.size() : 0;

            CommonUtil.filterFeedList(feedList);

            if (op == 1) {
                feedAdapter.addList(feedList);
            } else {
                feedAdapter.setList(feedList);
            }
            Message msg = new Message();
            msg.what = MSG_UPDATE_LIST;
            msg.arg1 = dataSize;
            msg.arg2 = 1;

            handler.sendMessage(msg);
            Logger.info("pull", "dataSize=" + dataSize);
            feedAdapter.setLoadingMore(false);
            updateEmptyState();
            dataLoaded = true;
        }
    }

    /**
     * Counts the pull, then appends (op 1) or replaces the adapter contents. It adds at most one
     * pendant after the page, posts MSG_UPDATE_LIST to stop the spinner, and marks data as loaded.
     */
    private void onFeedLoaded(int op) {

        feedPullCount++;
        if (isAdded()) {
            int dataSize = feedList != null ? feedList.size() : 0; //得到size
            // An empty result while offline only shows a toast; the adapter, the spinner message
            // and dataLoaded are left unchanged.
            if (dataSize == 0 && !NetUtil.isNetworkConnected(getActivity())) { //没网，显示
                ToastUtils.showToast(getActivity(), getString(R.string.no_net));
                //无网络
            } else {
                if (op == 1) { //加载更多
                    feedAdapter.addList(feedList);
                } else {
                    pendantIndex = 0;
                    feedAdapter.setList(feedList);
                }
                if (feedList != null && feedList.size() > 0) {
                    // On the second non-empty pull, the feed page's no-content text is swapped for
                    // the public-list message.
                    if (feedPullCount == 2) {
                        Logger.debug("pull", "无内容文字");
                        ((TextView) feedView.findViewById(R.id.mRlBlastListNoContent).findViewById(
                                R.id.mTvViewNoContentInfo)).setText(R.string.blast_public_list_no_content_info);
                    }
                    Logger.info("pull", "dataSize=" + dataSize);
                    //插入pendant
                    if (pendants != null) {
                        if (pendantIndex < pendants.size()) {
                            if (!hasClosedPendant(pendants.get(pendantIndex))) {
                                FeedDetail pendantDetail = new FeedDetail();
                                pendantDetail.setPendant(pendants.get(pendantIndex));
                                List<FeedDetail> list = new ArrayList<FeedDetail>();
                                list.add(pendantDetail);
                                feedAdapter.addList(list);
                                pendantIndex++;
                            } else {
                                pendantIndex++;
                            }

                        }
                    }
                }
                Logger.debug("pull", "刷新list结果");
                Message msg = new Message();
                msg.what = MSG_UPDATE_LIST; //刷新msg
                msg.arg1 = dataSize;
                msg.arg2 = 1;
                handler.sendMessage(msg);
                feedAdapter.setLoadingMore(false);
                updateEmptyState();
                dataLoaded = true;
            }
        }
    }

    /**
     * Inserts up to two promotion rows into the feed adapter. Each position defaults to the list
     * end and is replaced by the CommonUtil.computePosition result when that fits in the list.
     */
    private void addPromotionItems() {
        Logger.info("public", " facebook=" + CommonUtil.isNeedAddLikeOnFacebook(getActivity(), feedAdapter.getList()));
        int position = feedAdapter.getList() == null ? 0 : feedAdapter.getList().size();

        if(CommonUtil.isNeedAddLikeOnFacebook(getActivity(), feedAdapter.getList())) {
            int num  = CommonUtil.computePosition(5, 0);
            // Example: with 12 items, num 5 gives position 5, num 0 becomes 1, and num 20 leaves
            // position 12, the end of the list.
            if (num <= position) {
                position = num <= 0 ? 1 : num;
            }
            Logger.info("public", "position=" + position);
            FeedDetail promotion = new FeedDetail();
            promotion.setIsLikeOnFacebook(true);
            promotion.setIsRateOnMarket(false);
            feedAdapter.insertFeed(position, promotion);
        }

        Logger.info("public", " isNeedAddRateOnMarket=" + CommonUtil.isNeedAddRateOnMarket(getActivity(), feedAdapter.getList())
                + " count=" + feedAdapter.getItemCount());
        // The size is read again after the first insert, so it includes the like row if one was
        // added.
        position = feedAdapter.getList() == null ? 0 : feedAdapter.getList().size();

        if(CommonUtil.isNeedAddRateOnMarket(getActivity(), feedAdapter.getList())) {
            int num  = CommonUtil.computePosition(5, 6);
            Logger.info("public>>>>>> first", "position=" + num +",publicSize="+position);
            // Example: with 12 items, num 3 is raised to 7, num 9 stays 9, and num 15 leaves
            // position 12.
            if (num <= position) {
                position = num < 6 ? 7 : num;
            }
            Logger.info("public>>>>>>second", "position=" + position);
            FeedDetail promotion = new FeedDetail();
            promotion.setIsLikeOnFacebook(false);
            promotion.setIsRateOnMarket(true);
            feedAdapter.insertFeed(position, promotion);
        }
    }

    private void handleExploreNetError() {
        hideExploreRefreshing();
        showExploreNetError();
    }

    private void hideExploreRefreshing() {
        if (isAdded()) {
            exploreRefresh.setRefreshing(false);
        }
    }

    /**
     * Like onFeedLoaded, an empty result while offline only shows a toast. Otherwise a non-empty
     * page shows the list and is appended or replaced, and the explore spinner is stopped through
     * MSG_UPDATE_LIST with arg2 0.
     */
    private void onExploreLoaded(int op) {
        if (isAdded()) {
            int dataSize = exploreList != null ? exploreList.size() : 0;
            if (dataSize == 0 && !NetUtil.isNetworkConnected(getActivity())) {
                ToastUtils.showToast(getActivity(), getString(R.string.no_net));
            } else {

                if (dataSize != 0) {//如果不为空的话
                    showExploreList();
                    if (op == 1) {//加载更多
                        // Example: if two load-more requests both return a page ending in id 500,
                        // only the first is appended. A replacing load clears the set, so id 500
                        // can be appended again afterwards.
                        if (!shownExploreIds.contains(exploreLastId)) {
                            shownExploreIds.add(exploreLastId);
                            exploreAdapter.appendFeeds(exploreList);
                        }
                    } else {
                        shownExploreIds.clear();
                        exploreAdapter.setFeeds(exploreList);
                    }
                }
                Message msg = new Message();
                msg.what = MSG_UPDATE_LIST;
                msg.arg1 = dataSize;
                msg.arg2 = 0;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Results of actions on a single feed item come back through this callback; a successful
     * result carries a FeedDetail that onFeedDetailLoaded removes from the list.
     */
    private void createBlastCallback() {//给blast_item 的callback
        blastCallback = new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String msg) {
                Message message = buildMessage(MSG_FEED_DETAIL, (FeedDetail) data, null, -1);
                handler.sendMessage(message);
            }

            @Override
            public void onError(VolleyError error) {
                handler.sendEmptyMessage(MSG_CALLBACK_ERROR);
            }

            @Override
            public <T> void onDataError(T data, String msg) {
                handler.sendEmptyMessage(MSG_CALLBACK_DATA_ERROR);//数据错误
            }
        };
    }

    private void bindListeners() {//消息 yuan 按钮点击事件，发帖按钮事件、找朋友按钮事件、刷新
        // After the popup is tapped, the lists reload through refresh(), which also hides the
        // popup.
        newFeedPopup.setOnClickListener(new View.OnClickListener() {//点击消息 yuan ，返回顶部并且刷新
            @Override
            public void onClick(View v) {
                feedRecycler.c(0);
                feedRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        feedRecycler.a(0);
                    }
                }, 1000);
                refresh();
            }
        });
        postCameraButton.setOnClickListener(new View.OnClickListener() {//跳转发帖
            @Override
            public void onClick(View v) {

                // The camera is opened only through CommonUtil's login check callback; its result
                // returns to onActivityResult with REQUEST_CAMERA.
                CommonUtil.checkLoginForFacebook(getActivity(), new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        FlurryTypes.logEvent(getString(R.string.Feed_camera));
                        //进入拍摄页面
                        Intent intent = new Intent(getContext(), CameraActivity.class);
                        startActivityForResult(intent, REQUEST_CAMERA);
                    }
                });
            }
        });
        findFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.checkLoginForFacebook(getActivity(), new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        FlurryTypes.logEvent(getString(R.string.Feed_Discover_People__));
                        //发现朋友页面
                        Intent intent = new Intent(getActivity(), DiscoverRecomUserActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });
        setupRefresh();//刷新列表
    }

    /**
     * Both spinners are turned on to cover the first load that initAll starts, and the pull
     * listeners trigger later reloads. The feed spinner and pull action exist only for users who
     * are not anonymous.
     */
    private void setupRefresh() {
        exploreRefresh.setColorSchemeColors(getResources().getColor(R.color.black));
        // Posted so setRefreshing runs after the layout is attached to the window.
        exploreRefresh.post(new Runnable() {
            @Override
            public void run() {
                exploreRefresh.setRefreshing(true);
            }
        });
        exploreRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After 20 ms, explore and public are reloaded in replace mode and the spinner is
                // hidden at once, before any result arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exploreManager.loadHotFeeds(false, 0, 0);
                        refreshPublicList();
                        exploreRefresh.setRefreshing(false);
                    }
                }, 20);
            }
        });
        feedRefresh.setColorSchemeColors(getResources().getColor(R.color.black));

        if (!CommonUtil.isAnonymous()) { //如果不是游客登录
            feedRefresh.post(new Runnable() {
                @Override
                public void run() {
                    feedRefresh.setRefreshing(true);
                }
            });
            feedRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (feedAdapter != null) {
                                feedAdapter.setLoadingMore(true);
                            }
                            newFeedPopup.setVisibility(View.GONE);

                            Logger.info(TAG, "mFeedManager request 3");
                            List<FollowUser> users = FeedManager.getFollowUsers();
                            if (users != null) {
                                Logger.info(TAG, "mFeedManager inside");
                                // An empty follow list tells the adapter there is nobody to show;
                                // a null list skips that check.
                                if (users.size() == 0) {
                                    feedAdapter.onNoFollowUsers();
                                }
                            }
                            feedRefresh.setRefreshing(false);
                            // Replace mode from offset 0, so onFeedLoaded resets pendantIndex and
                            // the adapter contents.
                            feedManager.loadMyFeeds(false, 0L);//拉取feed列表
                        }
                    }, 20); //延迟20ms执行
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // String.valueOf gives "null" for a null intent, so this log line cannot throw.
        String intent = String.valueOf(data);
        Logger.info("FeedFragment  post>>>", "requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + intent
                + " result ok=" + Activity.RESULT_OK);
        // The camera path reads data without a null check. It puts the photo_url extra into
        // MyApplication's shared string list, where PostNewFeedActivity can find it, and starts
        // the post screen for REQUEST_POST_BLAST.
        if (resultCode == 555 && requestCode == REQUEST_CAMERA) {
            MyApplication.clearStringList();
            MyApplication.addStringToList(data.getStringExtra("photo_url"), 1);

            Intent intent1 = new Intent(getContext(), PostNewFeedActivity.class);
            startActivityForResult(intent1, REQUEST_POST_BLAST);
        } else if (Activity.RESULT_OK == resultCode && REQUEST_POST_BLAST == requestCode) {

            // After posting from the explore page while resumed, the pager switches to the feed so
            // the new post is visible.
            if(isAdded() && resumed && viewPager.getCurrentItem() == 1) {
                showFeedTab();
            }
            Logger.info("FeedFragment  post>>> outside", "转到朋友页面" + isHidden() + ">>>>mFriendView"
                    + feedView.isShown() + ",>>>>>>isShow="+ resumed+ ",>>>>getCurrentItem" +
                    viewPager.getCurrentItem());
            if (data != null) {
                String text = data.getStringExtra("content");
                Address address = data.getParcelableExtra("addr");
                Location location = data.getParcelableExtra("location");
                String locStr = data.getStringExtra("position");
                ArrayList<String> tags = data.getStringArrayListExtra("tag");
                // The shared list is read before clearStringList; only its first entry becomes the
                // post image, or null when the list is empty.
                ArrayList<String> list = MyApplication.getStringList();
                Logger.info("blast", "返回的内容是：" + text + " 图片：" + list);
                FeedDetailDB detail = FeedManager.createFeedDetailDB(list != null && list.size() > 0 ? list.get(0) : null,
                        text, address, location, locStr, tags, null, null, 0, null, null);
                FeedDetail feedDetail = FeedManager.toFeedDetail(detail, null);
                // The post is shown at the top first, then uploaded, so progress and result
                // callbacks can find the row by its local id.
                addFeed(feedDetail);
                MyApplication.clearStringList();
                uploadBlast(detail);
            }
        }
    }

    //上传 FeedDetailDB
    public void uploadBlast(final FeedDetailDB detail) {
        // detail is dereferenced here, so callers must pass a non-null record.
        Logger.info("upload", "上传blast bean =" + detail + " pic=" + detail.getPics());
        FeedManager.uploadBlast(getContext(), detail, new ICallBack() {


            @Override
            public <T> void onSuccess(T data, String msg) {
                if (detail != null) {
                    if (isAdded()) {
                        detail.setIsUpload(1);
                        FeedDetail resp = (FeedDetail) data;
                        detail.setBlast_id(resp.getBlast_id());
                        onBlastPosted(detail.getId(), detail.getBlast_id());
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // The upload flag is reset even when detached; only the UI update and toast need
                // the fragment attached.
                detail.setIsUpload(0);
                if (isAdded()) {
                    onBlastPostFailed(detail.getId());
                }
            }

            @Override
            public <T> void onDataError(T data, String msg) {
                detail.setIsUpload(0);

                if (isAdded()) {
                    onBlastPostFailed(detail.getId());
                }
            }
        }, new FeedManager.UploadProgressCallback() {
            // Progress values go to the row with the matching local id, and only while the
            // fragment is attached.
            @Override
            public void onProgress(int progress) {
                if (isAdded()) {
                    updateFeedItem(detail.getId(), progress);
                }
            }
        });
    }

    /**
     * Append-mode explore request from exploreLastId on a new thread; its result returns to the
     * main thread through exploreCallback and the handler.
     */
    private void loadMoreExplore() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                exploreManager.loadHotFeeds(true, exploreLastId, 0);
            }
        }).start();
    }

    /**
     * Nothing happens until a non-empty page has set feedLastId. The footer is turned on before
     * the feedLoading check, so a trigger during an in-flight request still shows loading.
     */
    private void loadMoreFeed() {
        Logger.debug(TAG, "load more");
        if (feedLastId > 0L) {
            if (feedAdapter != null) {
                feedAdapter.setLoadingMore(true);
            }
            if (!feedLoading) {
                feedLoading = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(TAG, "mFeedManager request 4");
                        feedManager.loadMyFeeds(true, feedLastId);
                    }
                }).start();
            }
        }
    }

    /**
     * Starts the explore load and, for logged-in users, the feed load, using the same mode and
     * offset for both. Offline, it shows the explore no-network panel and stops both spinners.
     */
    private void loadData(final boolean isRefreshOp, int offset) {
        if (feedAdapter != null) {
            feedAdapter.setLoadingMore(true);
        }
        // Only replacing loads hide the new-feed popup.
        if (!isRefreshOp) {
            newFeedPopup.setVisibility(View.GONE);
        }
        if (NetUtil.isNetworkConnected(getActivity())) {
            Logger.info(TAG, "isFirst=" + firstLoad);
            if (!CommonUtil.isAnonymous()) {
                if (firstLoad) {
                    firstLoad = false;
                }
            }

            exploreManager.loadHotFeeds(isRefreshOp, offset, 0);

            //如果是登录用户，则拉取blast列表
            if (!CommonUtil.isAnonymous()) { //如果不是游客登录的话
                Logger.info(TAG, "mFeedManager request 1");
                feedManager.loadMyFeeds(isRefreshOp, offset); //拉取blast列表
                // The feed spinner is hidden as soon as the request is issued, not when its result
                // arrives.
                feedRefresh.setRefreshing(false);
            }
        } else {
            if (!CommonUtil.isAnonymous()) { //不是游客登录
                Logger.info(TAG, "mFeedManager request 5");
                feedManager.loadMyFeeds(true, 0); //列表拉取
            }
            feedRefresh.setRefreshing(false);
            exploreRefresh.setRefreshing(false);
            showExploreNetError();
        }
    }


    /**
     * Runs the feed request off the main thread; isRefreshOp chooses append (true) or replace
     * (false) in onFeedLoaded.
     */
    private void refreshFriendFeed(final boolean isRefreshOp) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                Logger.info(TAG, "mFeedManager request 2 刷新朋友的blast 列表");
                feedManager.loadMyFeeds(isRefreshOp, 0L);
            }
        }).start();
    }

    /**
     * Public entry point also used by broadcasts and the popup: a replacing load of both lists
     * from offset 0.
     */
    public void refresh() {
        loadData(false, 0);
    }

    /**
     * The receiver is unregistered on the activity it was registered on. The shared string list is
     * cleared so a pending photo from an unfinished post does not carry over.
     */
    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        super.onDestroy();
        MyApplication.clearStringList();
        if (actionReceiver != null) {
            getActivity().unregisterReceiver(actionReceiver);
        }
    }

    /**
     * Receives event-bus events carrying a Fragment and reacts only to this instance, acting on
     * the list of the selected tab; the feed tab uses scrollToTop with a 1000 ms delay.
     */
    @Subscribe
    public void onFragmentEvent(Fragment fragment) {
        // fragment 是任意的 Fragment ，这样可以判断这个事件是哪个 fragment 发出的
        if (fragment == FeedFragmentCopy.this) {
            if (selectedTab == FEED_TAB){
                scrollToTop(1000);
            }else if(selectedTab == EXPLORE_TAB){
                exploreRecycler.c(0);
                exploreRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exploreRecycler.a(0);
                    }
                }, 1000);
            }

        }
    }

    /**
     * No-op when detached; delayMillis only delays the second recycler call.
     */
    private void scrollToTop(long delayMillis) {
        if (isAdded()) {
            feedRecycler.c(0);
            feedRecycler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    feedRecycler.a(0);
                }
            }, delayMillis);
        }
    }


    /**
     * While resumed, the message service is started with intervals of 180000, against 300000 set
     * in onStop.
     */
    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume");
        super.onResume();
        resumed = true;
        refreshIfForeground();
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), NewMessageService.class);
            intent.putExtra("feed_interval", 180000);
            intent.putExtra("comment_interval", 180000);
            intent.putExtra("follower_interval", 180000);
            getActivity().startService(intent);
        }
    }

    /**
     * All three conditions must hold: the app is in the foreground, this fragment is not hidden,
     * and onStop has run at least once.
     */
    private void refreshIfForeground() {
        ForegroundDetector foregroundDetector = ForegroundDetector.getInstance();
        if (foregroundDetector.isForeground() && !isHidden() && !running) { //当前在前台
            Logger.debug(TAG, "onResume   isForeground");
            FeedManager.checkUnreadFeeds(getActivity());
        }
    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "onStop");
        super.onStop();
        resumed = false;
        running = false;
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), NewMessageService.class);
            intent.putExtra("feed_interval", 300000);
            intent.putExtra("comment_interval", 300000);
            intent.putExtra("follower_interval", 300000);
            getActivity().startService(intent);
        }
    }

    /**
     * Slides the popup from 300 dp above (converted to pixels) down to its place over 400 ms. It
     * is made visible before the animation starts, so it is seen during the slide.
     */
    public void animateShowPopup(final TextView popup) { //消息 yuan 动画
        popup.setVisibility(View.VISIBLE);
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(popup, "translationY",
                        -CommonUtil.dpToPxRounded(getActivity(), 300.0F), 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                popup.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(400);
        animator.start();
    }//消息 yuan 动画


    /**
     * Creates feedList if needed, puts the post at index 0 and inserts it into the adapter. It
     * then scrolls after 600 ms and shows the list panel even if it was showing an empty or
     * no-network state.
     */
    public void addFeed(FeedDetail bean) {

        if (feedList == null) {
            feedList = new ArrayList<FeedDetail>();
        }
        feedList.add(0, bean);
        feedAdapter.addFeed(bean);
        scrollToTop(600);
        showFeedList();
    }

    /**
     * Reads the count from the unwrapped feedAdapter: zero hides the refresh layout and shows the
     * no-content panel, anything else shows the list.
     */
    public void updateEmptyState() {

        if (feedAdapter.getItemCount() == 0) {
            feedRefresh.setVisibility(View.GONE);
            feedView.findViewById(R.id.mRlBlastListNoContent).setVisibility(View.VISIBLE);
            feedView.findViewById(R.id.mRlBlastListNoNet).setVisibility(View.GONE);
        } else {
            showFeedList();
        }
    }

    public void showFeedList() {
        feedRefresh.setVisibility(View.VISIBLE);
        feedView.findViewById(R.id.mRlBlastListNoContent).setVisibility(View.GONE);
        feedView.findViewById(R.id.mRlBlastListNoNet).setVisibility(View.GONE);
    }

    /**
     * The full-page panel replaces the list only when there is nothing to show; a non-empty list
     * keeps its rows and gets a toast. Its retry tap reloads public, pendants and both lists, but
     * only when online.
     */
    public void showFeedNetError() {
        if (feedAdapter == null || feedAdapter.getItemCount() == 0) {
            feedRefresh.setVisibility(View.GONE);
            feedView.findViewById(R.id.mRlBlastListNoContent).setVisibility(View.GONE);
            feedView.findViewById(R.id.mRlBlastListNoNet).setVisibility(View.VISIBLE);
            feedView.findViewById(R.id.mRlBlastListNoNet).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetUtil.isNetworkConnected(getActivity())) {
                        refreshPublicList();
                        loadPendants();
                        refresh();
                    }
                }
            });
        } else {
            ToastUtils.showResourceToast(getActivity(), R.string.no_net);
        }
    }

    public void showExploreList() {
        exploreRefresh.setVisibility(View.VISIBLE);
        exploreView.findViewById(R.id.mRlBlastListNoContent).setVisibility(View.GONE);
        exploreView.findViewById(R.id.mRlBlastListNoNet).setVisibility(View.GONE);
    }

    /**
     * The panel is shown when the adapter is missing, or when the adapter count matches the public
     * list alone (1 item with a non-empty public list, 0 with an empty one). A null publicList
     * with an existing adapter gives only a toast.
     */
    public void showExploreNetError() {
        if (exploreAdapter == null ||
                (publicList != null && publicList.size() > 0 && exploreAdapter.getItemCount() == 1)
                || (publicList != null && publicList.size() == 0 && exploreAdapter.getItemCount() == 0)) {//在explore没数据的情况下显示
            exploreRefresh.setVisibility(View.GONE);
            exploreView.findViewById(R.id.mRlBlastListNoContent).setVisibility(View.GONE);
            exploreView.findViewById(R.id.mRlBlastListNoNet).setVisibility(View.VISIBLE);
            exploreView.findViewById(R.id.mRlBlastListNoNet).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetUtil.isNetworkConnected(getActivity())) {
                        // Retry clears the cached explore page, shows the spinner in place of the
                        // panel and reloads hot and public lists in replace mode on the next
                        // handler turn.
                        if (exploreList != null) {
                            exploreList.clear();
                        }
                        v.setVisibility(View.GONE);
                        exploreRefresh.setVisibility(View.VISIBLE);
                        // The spinner offset is changed on this retry path only; other refreshes
                        // keep the layout's default position.
                        exploreRefresh.setProgressViewOffset(false, 0, 160);
                        exploreRefresh.setRefreshing(true);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                exploreManager.loadHotFeeds(false, 0, 0);
                                refreshPublicList();
                            }
                        });
                    }
                }
            });
        } else {
            ToastUtils.showResourceToast(getActivity(), R.string.no_net);
        }
    }

    /**
     * Both dialog helpers cast the host to BaseCompatActivity and do nothing when detached.
     */
    private void dismissActivityDialog() {
        if (getActivity() != null) {
            ((BaseCompatActivity) getActivity()).dismissProgressDialog();
        }
    }

    private void showActivityDialog() {
        if (getActivity() != null) {
            Logger.info("public", "show dialog=");
            ((BaseCompatActivity) getActivity()).showProgreessDialog(null, true);
        }
    }

    /**
     * True once a feed load success, net error or data error has been handled while attached; an
     * offline empty result or an empty page leaves it false.
     */
    public boolean isDataLoaded() {
        return dataLoaded;
    }

    /**
     * A Bundle is attached only when there is a detail or an error, so the handler falls back to
     * null for both; op travels in arg1.
     */
    private Message buildMessage(int what, FeedDetail feedDetail, String errorStr, int op) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = op;
        if (feedDetail != null || errorStr != null) {
            Bundle bundle = new Bundle();
            if (feedDetail != null) {
                bundle.putSerializable("bean", feedDetail);
            }
            if (errorStr != null) {
                bundle.putString("error", errorStr);
            }
            msg.setData(bundle);
        }
        return msg;
    }


    /**
     * Page 0 is the feed page; TabLayoutOnPageChangeListener moves the selected tab to match.
     */
    public void showFeedTab() {
        viewPager.setCurrentItem(0);
    }

    public void updateFeedItem(int id, int progress) {
        if (feedAdapter != null) {
            feedAdapter.updateProgress(id, progress);
        }
    }

    /**
     * Called from the upload callback with the local row id and the server blast id; the success
     * toast is shown only if the adapter exists.
     */
    public void onBlastPosted(int id, long blastId) {
        if (feedAdapter != null) {
            feedAdapter.onPostSuccess(id, blastId);
            ToastUtils.showToast(getActivity(), getString(R.string.post_new_blast_success));
        }
    }

    public void onBlastPostFailed(int id) {
        if (feedAdapter != null) {
            feedAdapter.onPostFail(id);
            ToastUtils.showToast(getActivity(), getString(R.string.post_new_blast_fail));
        }
    }

    /**
     * Looks up UserPendantCloseInfo rows stored through LitePal for the current user and pendant.
     * It is false when there is no user info or no matching row, and runs a database query on each
     * call, from both the worker thread and onFeedLoaded.
     */
    private boolean hasClosedPendant(Pendant pendant) {
        boolean flag = false;
        if (MyApplication.getUserInfo() != null) {
            List<UserPendantCloseInfo> list = DataSupport.where("user_id = ? and pendant_id = ?",
                    (long) MyApplication.getUserInfo().getUser_id() + "", pendant.getId() + "").find(UserPendantCloseInfo.class);
            if (list.size() > 0) {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * Skipped for anonymous users or when offline. The request starts on a new thread, and the
     * result is filtered against closed pendants before it replaces pendants.
     */
    private void loadPendants() {
        if (!CommonUtil.isAnonymous() && NetUtil.isNetworkConnected(getContext())) { //不是游客登录且有网络
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new GetPendantTask().doJsonArrRequest(0, getContext(), Pendant.class, new ICallBack() {
                        @Override
                        public <T> void onSuccess(T data, String msg) {
                            List<Pendant> list = (List<Pendant>) data;

                            if (list != null) {
                                List<Pendant> tmp = new ArrayList<Pendant>();
                                for (Pendant pendant : list) {
                                    if (!hasClosedPendant(pendant)) {
                                        tmp.add(pendant);
                                    }
                                }
                                // An all-closed or empty result leaves pendants as it was, so an
                                // earlier list stays in use.
                                if (tmp != null && tmp.size() > 0) {
                                    pendants = tmp;
                                }
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            Logger.debug(TAG, "getPendants " + error.toString());
                        }

                        @Override
                        public <T> void onDataError(T data, String msg) {
                            Logger.debug(TAG, "getPendants " + data + msg);
                        }
                    });
                }
            }).start();
        }

    }


}
