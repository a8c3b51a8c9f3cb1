/*
 * Drives a two-page screen in a tab-linked ViewPager: page 0 lists friends' posts with load-more
 * paging, and page 1 is a three-column grid of popular items plus a category list. FeedManager
 * callbacks store each page in fields (feedDetails, popularList, the cursors, lastFeedId) and send
 * Message objects to messageHandler, whose switch updates the adapters, spinners and empty or
 * no-network panels. A broadcast receiver keeps the friend list in step with posts, likes,
 * comments, follows, deletes and blocks. The camera result, the post screen and
 * handleNewFeedResult prepend a local item and upload it, routing progress and outcome to
 * feedAdapter by local id.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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
import net.tortara.runtopia.lib.model.PopularFeedBean;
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
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.view.WrapContentLinearLayoutManager;

import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

/**
 * Lifecycle state lives in fields shared by the handler, the receiver and the scroll listeners.
 * The receiver is registered from initData and unregistered in onDestroy. The resumed and
 * notStopped flags are updated in onResume and onStop and read by the broadcast handlers and
 * refreshIfForeground.
 */
public class FeedFragmentCopy2 extends BaseFragment {

    private final static String TAG = FeedFragmentCopy2.class.getName();

    /**
     * Request code passed by startPostActivity and checked in handleNewFeedResult. It has to
     * differ from REQUEST_CAMERA, because onActivityResult passes every result to both handlers
     * and each one picks its own results by comparing this code.
     */
    public final static  int REQUEST_POST_NEW_FEED = 129;

    /**
     * The MSG_ constants are the Message.what values that messageHandler switches on. Each must
     * stay distinct, or one kind of result would run another kind's handling. Success messages
     * carry the load type in arg1: 1 appends and 0 replaces.
     */
    private final static int MSG_FEED_SUCCESS = 112;

    private final static int MSG_FEED_NET_ERROR = 114;

    private final static int MSG_FEED_DATA_ERROR = 116;

    private final static int MSG_DETAIL_SUCCESS = 118;

    private final static int MSG_DETAIL_DATA_ERROR = 120;

    private final static int MSG_DETAIL_NET_ERROR = 122;

    private final static int MSG_HIDE_NO_CONTENT = 123;

    /**
     * MSG_END_REFRESH uses arg2 to say which spinner to stop: 1 stops the feed page and 0 stops
     * the explore page (see stopRefreshing).
     */
    private final static int MSG_END_REFRESH = 124;

    private final static int MSG_EXPLORE_SUCCESS = 125;

    private final static int MSG_EXPLORE_DATA_ERROR = 126;

    private final static int MSG_EXPLORE_NET_ERROR = 127;

    /**
     * Request code for CameraActivity. Its result is handled only when the result code is also 555
     * (see handleCameraResult).
     */
    private final static int REQUEST_CAMERA = 128;

    /**
     * Page indexes: feedPageView is added to pageViews first and explorePageView second, so these
     * values must match that order and the order of the two tabs.
     */
    private final static int TAB_FEED = 0;

    private final static int TAB_EXPLORE = 1;

    /**
     * Public no-argument constructor, which the fragment framework needs to re-create the
     * fragment. All setup happens in onCreateView instead.
     */
    public FeedFragmentCopy2() {

    }

    private SwipeRefreshLayout feedRefreshLayout;

    private RecyclerView feedRecyclerView;

    private SwipeRefreshLayout exploreRefreshLayout;

    private GridLayoutManager exploreLayoutManager;

    private RecyclerView exploreRecyclerView;

    private View feedPageView;

    private View explorePageView;

    private FeedViewPagerAdapter pagerAdapter;

    private List<View> pageViews;

    private BlastFeedRecycleAdapter feedAdapter;

    private BlastExploreRecycleAdapter exploreAdapter;

    private TextView newFeedPopupButton;

    /**
     * Pendants to mix into the friend list, or null until loadPendants gets a non-empty list with
     * closed ones filtered out. It is assigned from a request callback and read in
     * onFeedListLoaded.
     */
    List<Pendant> pendants = null;

    private ImageButton cameraButton;

    private ImageButton findFriendButton;

    /**
     * Created in initData. Request callbacks send messages to it so that adapter and view updates
     * run in handleMessage, and the scroll listeners and refresh listeners post delayed work
     * through it.
     */
    private Handler messageHandler;

    private FeedManager feedManager;

    /**
     * Holds only the page most recently delivered by feedListCallback, not the whole list shown.
     * Each success replaces it, and addFeedDetail prepends locally posted items to it.
     */
    private List<FeedDetail> feedDetails = new ArrayList<FeedDetail>();

    private BroadcastReceiver feedActionReceiver;

    /**
     * Created by initDetailCallback and passed into the BlastFeedRecycleAdapter constructor, so it
     * must exist before setupViewPager runs.
     */
    private ICallBack postCallback;

    private FeedManager.GetBlastListCallback feedListCallback;

    private FeedManager.GetPopularInfoCallback popularCallback;

    /**
     * Paging key for loadFeedMore, taken from the last item of each non-empty friend page. While
     * it is 0, no load-more request is sent.
     */
    private long lastFeedId = 0;

    /**
     * True while a load-more request from loadFeedMore is in flight. Every feedListCallback path
     * clears it, so the next bottom-of-list scroll can request again.
     */
    private boolean feedRequesting = false;

    /**
     * Popular-item paging cursors, advanced by popularCallback from each non-empty pic and sports
     * page and reset to 0 by reloadFeed and the explore retry click.
     */
    private long picCursor = 0;

    private long sportsCursor = 0;

    private boolean firstLoadPending = true;

    /**
     * Becomes true once a friend-list result or error has been handled. Nothing shown here sets it
     * back to false.
     */
    private boolean loadCompleted = false;

    private int pendingCount = 0;

    /**
     * True from creation and each onResume, false after onStop. Broadcast handlers check it before
     * switching tabs or applying like changes.
     */
    private boolean resumed = true;

    /**
     * Starts true and is set false only in onStop, with nothing here setting it back. This means
     * refreshIfForeground does its check only after the fragment has been stopped at least once.
     */
    private boolean notStopped = true;

    /**
     * Index of the next pendant to try. A replace load resets it to 0, and each handled non-empty
     * page moves it forward by one.
     */
    private int pendantIndex = 0;

    /**
     * Cursors that have already been appended to the explore grid. Load-more pages add to them and
     * a replace load clears both sets.
     */
    private HashSet<Long> loadedPicCursors = new HashSet<Long>();

    private HashSet<Long> loadedSportsCursors = new HashSet<Long>();

    private TabLayout tabLayout;

    /**
     * Last tab picked through the tab listener, read by onScrollToTopEvent to choose which list to
     * scroll.
     */
    private int currentTab = TAB_FEED;

    private ViewPager feedViewPager;

    /**
     * Counts MSG_FEED_SUCCESS messages handled. The second one swaps the no-content text (see
     * onFeedListLoaded).
     */
    private int refreshCount = 0;

    /**
     * Set while a delayed load-more is queued from the scroll listener, so repeated scroll
     * callbacks at the bottom queue only one task per page.
     */
    boolean feedLoadingMore;

    boolean exploreLoadingMore;

    private boolean firstLoad = true;

    /**
     * Category list from feedListManager, filtered and given to exploreAdapter.setFeedList.
     * showExploreNoNet also reads its size.
     */
    private List<FeedDetail> exploreDetails = new ArrayList<FeedDetail>();

    private FeedManager exploreManager;

    /**
     * Latest popular page only: popularCallback clears it and fills it with sports items first,
     * then pic items.
     */
    private List<FeedDetail> popularList;

    private int categoryId = 0;

    private long exploreLastId = 0;

    /**
     * Callback built by initExploreListCallback and handed to feedListManager. Its results go to
     * the explore adapter, not the feed list.
     */
    private FeedManager.GetBlastListCallback feedCallback;

    private FeedManager feedListManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container, so the root is returned as-is and the
        // fragment manager attaches it.
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View feedView = layoutInflater.inflate(R.layout.fragment_feed, null);
        // Must run before initViews, because setupViewPager passes postCallback into the feed
        // adapter's constructor.
        initDetailCallback();
        initViews(feedView);
        // Runs after initViews because every listener here attaches to views and layouts that
        // initViews found.
        bindListeners();
        // Runs last, because loadFeed and the handler setup use feedAdapter, the refresh layouts
        // and newFeedPopupButton, which all exist by now.
        initData();
        return feedView;
    }

    ///////////////////////////init ui///////////////////////////

    private void initViews(View itemView) {
        Log.d(TAG, "初始化view");
        bindButtons(itemView);
        bindPopupButton(itemView);
        // Creates both pages, both adapters and the tabs. Later code assumes feedAdapter and
        // exploreAdapter are non-null.
        setupViewPager(itemView);
    }

    private void bindButtons(View itemView) {
        cameraButton = (ImageButton) itemView.findViewById(R.id.mPostCameraIBtn);
        findFriendButton = (ImageButton) itemView.findViewById(R.id.mFindFriendIBtn);
    }

    private void bindPopupButton(View itemView) {
        newFeedPopupButton = (TextView) itemView.findViewById(R.id.mPopupNewFeedBtn);
    }

    private void setupViewPager(View itemView) {
        feedViewPager = (ViewPager) itemView.findViewById(R.id.mFeedContainerViewPager);
        pageViews = new ArrayList<View>();

        // Both pages are inflated from the same layout, so each has its own refresh, container and
        // status views with the same ids. Lookups must go through feedPageView or explorePageView
        // to reach the right page.
        feedPageView = LayoutInflater.from(getActivity()).inflate(R.layout.inflate_pull_to_refresh_staggeredgridview,null);
        WrapContentLinearLayoutManager feedLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        feedLayoutManager.b(1);
        setupFeedView(feedPageView, feedLayoutManager);
        // The listener reads feedAdapter and messageHandler only when a scroll happens, so it is
        // fine that they are assigned later in this method and in initData.
        addFeedScrollListener(feedLayoutManager);

        explorePageView = LayoutInflater.from(getActivity()).inflate(R.layout.inflate_pull_to_refresh_staggeredgridview,null);
        // Must come before the next line, because setupExploreView is what assigns
        // exploreLayoutManager. Otherwise the listener would capture null.
        setupExploreView(explorePageView);
        addExploreScrollListener(exploreLayoutManager);

        // The order of pageViews fixes page 0 as the feed and page 1 as explore, matching TAB_FEED
        // and TAB_EXPLORE.
        pageViews.add(feedPageView);
        pageViews.add(explorePageView);
        pagerAdapter = new FeedViewPagerAdapter(getActivity(), pageViews);
        feedViewPager.setAdapter(pagerAdapter);
        Logger.debug("recommend","before create adapter");
        // The host activity is cast to InterMainActivity, so hosting this fragment in any other
        // activity throws ClassCastException here.
        feedAdapter = new BlastFeedRecycleAdapter(getActivity(), null, 0,postCallback, ((InterMainActivity)getActivity()).getFeedAdapterHelper(),true,false);
        exploreAdapter = new BlastExploreRecycleAdapter(getActivity());

        // The feed adapter is wrapped twice, scale-in inside alpha-in, and only the outer wrapper
        // goes to the RecyclerView. Data calls still go to feedAdapter directly.
        ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(feedAdapter,0.9f);
        AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(scaleInAnimationAdapter,0.6f);
        feedRecyclerView.setAdapter(alphaInAnimationAdapter);
        exploreRecyclerView.setAdapter(exploreAdapter);

        feedAdapter.notifyItemRemoved(feedAdapter.getItemCount());

        tabLayout = (TabLayout) itemView.findViewById(R.id.mFeedTabLayout);
        tabLayout.a(tabLayout.newTab().c(R.string.Feed));
        tabLayout.a(tabLayout.newTab().c(R.string.Explore));
        tabLayout.setupWithViewPager(feedViewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Keeps the pager and currentTab in step with taps on the tabs and logs one event per
        // selected tab. Together with the page listener at the end, tabs and swipes drive each
        // other.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                feedViewPager.setCurrentItem(tab.getPosition());
                Logger.debug(TAG, "onTabSelected>>>>"+tab.getPosition());
                currentTab = tab.getPosition();
                if(tab.getPosition()== TAB_FEED){
                    Logger.debug(TAG, "onTabSelected>>>>inside "+tab.getPosition());
                    FlurryTypes.logEvent(getString(R.string.Feed_Feed));
                }else if(tab.getPosition()== TAB_EXPLORE){
                    Logger.debug(TAG, "onTabSelected>>>>inside2 "+tab.getPosition());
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
        // Lets swiping the pager move the selected tab, the reverse of the listener above.
        feedViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    private void setupExploreView(View explorePageView) {
        // The explore page starts with all three status panels hidden, and only showExploreNoNet
        // brings the no-network panel back.
        explorePageView.findViewById(R.id.mRlBlastListNoNet).setVisibility(View.GONE);
        explorePageView.findViewById(R.id.mRlBlastListNoContent).setVisibility(View.GONE);
        explorePageView.findViewById(R.id.mRlBlastListNotLogin).setVisibility(View.GONE);
        exploreRefreshLayout = (SwipeRefreshLayout)explorePageView.findViewById(R.id.refresh);
        exploreRecyclerView = (RecyclerView)explorePageView.findViewById(R.id.container);
        exploreLayoutManager = new GridLayoutManager(getActivity(),3);
        // Chooses column spans from the explore adapter's view type. Type 1 takes one of the three
        // columns, so three such items share a row. Types 0, 2 and 4 take the value a_8() returns,
        // and any other type returns -1.
        exploreLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = exploreAdapter.getItemViewType(position);
                switch (type) {
                    case 0:
                        return exploreLayoutManager.a_8();
                    case 1:
                        return 1;
                    case 2:
                        return exploreLayoutManager.a_8();
                    case 4:
                        return exploreLayoutManager.a_8();
                    default:
                        return -1;
                }

            }
        });
        exploreRecyclerView.setLayoutManager(exploreLayoutManager);
        // getDimension returns pixels as a float, and the cast drops the fraction before the
        // values go to SpacesItemDecoration.
        int right = (int) getResources().getDimension(R.dimen.common_1_5);
        int top = (int) getResources().getDimension(R.dimen.common_7);
        // 添加recycleView 间距
        exploreRecyclerView.a(new SpacesItemDecoration(right, top));
    }

    private void setupFeedView(View feedPageView, WrapContentLinearLayoutManager feedLayoutManager) {
        feedRefreshLayout = (SwipeRefreshLayout)feedPageView.findViewById(R.id.refresh);
        feedRecyclerView = (RecyclerView)feedPageView.findViewById(R.id.container);

        feedRecyclerView.setLayoutManager(feedLayoutManager);
        feedRecyclerView.setItemAnimator(new DefaultItemAnimator());

        TextView feedNoContentText = (TextView)feedPageView.findViewById(R.id.mTvViewNoContentInfo);
        feedNoContentText.setText(R.string.no_new_feed_yet);
        TextView feedNoContentBottom = (TextView)feedPageView.findViewById(R.id.mTvViewNoContentBottomText);
        feedNoContentBottom.setText(R.string.blast_friend_list_no_content_info_bottom);
        feedPageView.findViewById(R.id.mRlBlastListNoNet).setVisibility(View.GONE);
        feedPageView.findViewById(R.id.mRlBlastListNoContent).setVisibility(View.GONE);

        // Anonymous users see the not-logged-in panel over the feed page, and logged-in users have
        // it hidden.
        boolean isLogin = !CommonUtil.isAnonymous();
        if (isLogin) {
            feedPageView.findViewById(R.id.mRlBlastListNotLogin).setVisibility(View.GONE);
        } else {
            feedPageView.findViewById(R.id.mRlBlastListNotLogin).setVisibility(View.VISIBLE);
            feedPageView.findViewById(R.id.mRlBlastListNotLogin).findViewById(R.id.mRlNotLoginLoginAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the login activity and finishes the host activity, so the current
                    // screen is closed rather than returned to.
                    FacebookLoginActivityNewUpdate.start(getActivity());
                    getActivity().finish();
                }
            });
        }
    }



    private void addFeedScrollListener(final WrapContentLinearLayoutManager feedLayoutManager) {
        feedRecyclerView.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.debug("mFeedRecyclerView","StateChanged = " + newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                Logger.debug("mFeedRecyclerView","onScrolled");
                int lastVisibleItemPosition = feedLayoutManager.e_2();

                // Load-more fires when the stored last visible position is the final adapter
                // index. For example, with 10 items the check passes when that position is 9,
                // since 9 + 1 == 10. It fires on every scroll callback at the bottom, which is why
                // the flags below gate it.
                if (lastVisibleItemPosition + 1 == feedAdapter.getItemCount()) {
                    Logger.debug("mFeedRecyclerView", "loading executed   getItemCount" + feedAdapter.getItemCount()
                            + ">>>lastVisibleItemPosition=" + lastVisibleItemPosition);

                    // While a pull-to-refresh is running, load-more is skipped so the two requests
                    // don't overlap.
                    boolean isRefreshing = feedRefreshLayout.a_4();
                    //刷新时不用加载更多
                    if (isRefreshing) {
                        Logger.debug("mFeedRecyclerView","isRefreshing>>"+isRefreshing);
                        feedAdapter.notifyItemRemoved(feedAdapter.getItemCount());
                        return;
                    } else {
                        Logger.debug("mFeedRecyclerView","loading executed 2  getItemCount" + feedAdapter.getItemCount());
                        // With fewer than two items nothing is loaded, so an empty list or one
                        // holding a single item never pages.
                        if (feedAdapter.getItemCount() >= 2) {//最后数据
                            if (!feedLoadingMore) {
                                feedLoadingMore = true;
                                // The load is queued 1000 ms later on messageHandler. loadFeedMore
                                // only starts a thread, so feedLoadingMore clears right after that
                                // thread starts, and feedRequesting is what guards the network
                                // request itself.
                                messageHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadFeedMore();

                                        Log.d(TAG, "load more completed");
                                        feedLoadingMore = false;
                                    }
                                }, 1000);
                            }
                        }
                    }
                }
            }
        });
    }

    private void addExploreScrollListener(final GridLayoutManager exploreLayoutManager) {
        exploreRecyclerView.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.debug("mExploreRecyclerView","StateChanged = " + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Logger.debug("mExploreRecyclerView","onScrolled");
                int lastVisibleItemPosition = exploreLayoutManager.e_2();
                Logger.debug("mExploreRecyclerView","onScrolled>>>>lastVisibleItemPosition:"+lastVisibleItemPosition);
                // Same bottom-of-list test as the feed page: for example, 30 grid items trigger
                // when the stored position is 29.
                if (lastVisibleItemPosition + 1 == exploreAdapter.getItemCount()) {
                    Logger.debug("mExploreRecyclerView", "loading executed   getItemCount" + exploreAdapter.getItemCount()
                            + ">>>lastVisibleItemPosition=" + lastVisibleItemPosition);

                    boolean isRefreshing = exploreRefreshLayout.a_4();
                    //刷新时不用加载更多
                    if (isRefreshing) {
                        Logger.debug("mExploreRecyclerView","isRefreshing>>"+isRefreshing);
                        exploreAdapter.notifyItemRemoved(exploreAdapter.getItemCount());
                        return;
                    } else {
                        Logger.debug("mExploreRecyclerView","loading executed 2  getItemCount" + feedAdapter.getItemCount());
                        if (exploreAdapter.getItemCount() >= 2) {//最后数据
                            if (!exploreLoadingMore) {
                                exploreLoadingMore = true;
                                // Queued 1000 ms later. loadExploreMore only starts a thread, so
                                // exploreLoadingMore clears as soon as the thread is launched.
                                messageHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadExploreMore();

                                        Logger.debug("mExploreRecyclerView", "load more completed");
                                        exploreLoadingMore = false;
                                    }
                                }, 1000);
                            }
                        }
                    }
                }

            }
        });
    }


    ///////////////////////////init data////////////////////////
    private void initData() {
        // Allocated before any request, so popularCallback and showExploreNoNet find a list.
        popularList = new ArrayList<FeedDetail>();
        // The handler is created first, because every callback built below sends its results to
        // messageHandler.
        initHandler();
        initDetailCallback();
        //设置广播接收事件
        registerActionReceiver();
        // The callbacks are built before the managers, because feedManager and feedListManager
        // take them in their constructors and exploreManager gets popularCallback through its
        // setter.
        initFeedListCallback();
        initPopularCallback();
        initExploreListCallback();
        feedManager = new FeedManager(getActivity(), feedListCallback);
        exploreManager = new FeedManager(getActivity());
        exploreManager.setPopularInfoCallback(popularCallback);
        feedListManager = new FeedManager(getActivity(),feedCallback);
        // Starts three loads: the category list for explore, the pendants, and through loadFeed
        // the first popular page and the first friend page, with both cursors at 0.
        requestFeedList();
        loadPendants();
        picCursor = 0;
        sportsCursor = 0;
        loadFeed(false, picCursor, sportsCursor);
    }

    private void requestFeedList() {
        // Always a first-page request with categoryId, which is 0 here, so each call replaces the
        // explore category list.
        feedListManager.requestBlastList(false, categoryId);
    }

    private void initExploreListCallback() {
        feedCallback = new FeedManager.GetBlastListCallback() {
            @Override
            public void onGetDataSuccess(boolean loadMore, List list) {
                // The raw list is stored first, so exploreLastId comes from the unfiltered page
                // before filterFeedList runs.
                exploreDetails = list;
                if (list != null && list.size() > 0) {
                    exploreLastId = CommonUtil.getLastBlastId(list);
                }
                // Checked because the response can arrive after the fragment is detached, when its
                // adapter must no longer be touched.
                if (isAdded()) {
                    final int oldSize;
                    if (exploreDetails != null) {
                        oldSize = exploreDetails.size();
                    } else {
                        oldSize = 0;
                    }
                    // The filtered list replaces exploreDetails and goes to the adapter. Both
                    // failure callbacks below are empty, so a failed request leaves the current
                    // explore list unchanged.
                    exploreDetails = CommonUtil.filterFeedList(exploreDetails);
                    exploreAdapter.setFeedList(exploreDetails);

                }

            }

            @Override
            public void onGetDataFailNetErr(String error) {


            }

            @Override
            public void onGetDataFailDataErr(String error) {

            }
        };
    }

    private void initPopularCallback() {
        popularCallback = new FeedManager.GetPopularInfoCallback() {
            @Override
            public void onGetDataSuccess(boolean loadMore, PopularFeedBean beanPopular) {

                List<FeedDetail> picList = beanPopular.getPic_list();
                List<FeedDetail> sportsList = beanPopular.getSports_list();

                // Each cursor moves only when its list is non-empty. For example, an empty sports
                // page leaves sportsCursor at its old value, so the next load-more sends the same
                // sports cursor again.
                if (picList != null && picList.size() > 0) {
                    picCursor = CommonUtil.getLastPopularId(picList);
                }

                if (sportsList != null && sportsList.size() > 0) {
                    sportsCursor = CommonUtil.getLastPopularId(sportsList);
                }
                // Cleared rather than reallocated, so popularList holds only this page: sports
                // items first, then pic items.
                if (popularList == null) {
                    popularList = new ArrayList<FeedDetail>();
                } else {
                    popularList.clear();
                }
                if (sportsList != null) {
                    popularList.addAll(sportsList);
                }
                if (picList != null) {
                    popularList.addAll(picList);
                }
                Logger.debug(TAG, "mExploreCallback  onGetDataSuccess>>>");
                // arg1 carries the load type (1 for load-more, 0 for a fresh load), and
                // onExploreLoaded reads it to choose append or replace.
                Message msg = createMessage(MSG_EXPLORE_SUCCESS, null, null, loadMore ? 1 : 0);
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onGetDataFailNetErr(String error) {
                Logger.debug(TAG, "mExploreCallback  onGetDataFailNetErr>>>");

                // A network error ends up in showExploreError, which stops the spinner and may
                // show the no-network panel. A data error only stops the spinner.
                Message msg = createMessage(MSG_EXPLORE_NET_ERROR, null, error, -1);
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onGetDataFailDataErr(String error) {
                Logger.debug(TAG, "mExploreCallback  onGetDataFailDataErr>>>");
                Message msg = createMessage(MSG_EXPLORE_DATA_ERROR, null, error, -1);
                messageHandler.sendMessage(msg);
            }
        };
    }


    private void initFeedListCallback() {
        feedListCallback = new FeedManager.GetBlastListCallback<FeedDetail>() {
            @Override
            public void onGetDataSuccess(boolean loadMore, List<FeedDetail> list) {
                // Cleared on every path, success or failure, so loadFeedMore can send its next
                // request.
                feedRequesting = false;
                // Overwrites the previous page. onFeedListLoaded later reads this field to append
                // it or replace the list with it.
                feedDetails = list;
                if (list != null && list.size() > 0) {
                    lastFeedId = CommonUtil.getLastBlastId(list);
                } else {
                    // An empty or null page is handled right here, and no MSG_FEED_SUCCESS is sent
                    // for it, so onFeedListLoaded does not run: refreshCount stays the same and no
                    // pendant is added.
                    if (loadMore) {
                        feedAdapter.notifyItemRemoved(feedAdapter.getItemCount());
                    }
                    feedRefreshLayout.setRefreshing(false);
                    updateEmptyState();
                }
                Message msg = createMessage(MSG_FEED_SUCCESS, null, null, loadMore ? 1 : 0);

                if (list != null && list.size() > 0) {
                    messageHandler.sendMessage(msg);
                }
            }

            @Override
            public void onGetDataFailNetErr(String error) {
                Logger.debug(TAG, "mFeedCallback  onGetDataFailNetErr>>>");
                feedRequesting = false;
                Message msg = createMessage(MSG_FEED_NET_ERROR, null, error, -1);
                // Errors are sent with arg1 -1. The error text goes into the bundle so
                // showFeedError can compare it with the no-network string.
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onGetDataFailDataErr(String error) {
                Logger.debug(TAG, "mFeedCallback  onGetDataFailDataErr>>>");
                feedRequesting = false;
                Message msg = createMessage(MSG_FEED_DATA_ERROR, null, error, -1);
                messageHandler.sendMessage(msg);
            }
        };
    }

    private void registerActionReceiver() {
        feedActionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every handler receives every action and ignores the ones it doesn't match. Each
                // compares action names case-insensitively.
                final String action = intent.getAction();
                Logger.debug(TAG,"action=<>="+action);
                handleUnreadAction(action);
                handleCommentAction(action, intent);
                handlePraiseAction(action, intent);
                handleFollowAction(action, intent);
                handleUserImageAction(action, intent);
                handleDeleteAction(action, intent);
                handleReblastAction(action, intent);
                handleSportShareAction(action, intent);
                handleMedalShareAction(action, intent);
                handleCommonShareAction(action, intent);
                handleRepostAction(action, intent);
                handleUploadingAction(action, intent);
                handleBlockAction(action, intent);
                handleRefreshAction(action, intent);
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("net.tortara.unread.feed.num.action");
        filter.addAction("net.blast.app.comment.change.action");
        filter.addAction("net.blast.app.praise.change.action");
        filter.addAction("net.blast.app.praise.success.action");
        filter.addAction("net.blast.app.follow.success.action");
        filter.addAction("net.blast.app.unfollow.success.action");
        filter.addAction("net.blast.app.update.avatar.action");
        filter.addAction("net.blast.app.update.background.action");
        filter.addAction("net.blast.app.delete.blast.success.action");
        filter.addAction("net.blast.app.reblast.add.action");
        filter.addAction("net.blast.app.reblast.success.action");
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
        
        // Registered on the host activity, not the fragment. onDestroy unregisters it through
        // getActivity().
        getActivity().registerReceiver(feedActionReceiver, filter);
    }

    private void handleRefreshAction(String action, Intent intent) {
        if("net.blast.app.need.refresh.blast.list.action".equalsIgnoreCase(action)){
            // Any request to refresh restarts both the popular and the friend loads from cursor 0.
            reloadFeed();
        }
    }

    private void handleBlockAction(String action, Intent intent) {
        if("net.blast.app.block.user.success.action".equalsIgnoreCase(action)
                || "net.blast.app.unblock.user.success.action".equalsIgnoreCase(action)){
            int id = intent.getIntExtra("userId",-1);
            // Blocking or unblocking reloads the whole feed instead of editing single items.
            reloadFeed();
        }
    }

    private void handleUploadingAction(String action, Intent intent) {
        if("net.blast.app.uploading.blast.action".equalsIgnoreCase(action)){
            int id = intent.getIntExtra("id",-1);
            Logger.debug("post","local id="+id);
            // -1 is the default when the id extra is missing, and such broadcasts are ignored.
            if(-1!=id){
                feedAdapter.setUploading(true,id);
            }
        }
    }

    private void handleRepostAction(String action, Intent intent) {
        if ("net.blast.app.repost.blast.success.action".equalsIgnoreCase(action)) {
            FeedDetail feedDetail = (FeedDetail) intent.getSerializableExtra("bean");

            // On success the local item's id is mapped to the blast id the server assigned. On
            // failure the item's uploading mark is cleared, if the bean is present.
            feedAdapter.updateBlastId(feedDetail.getId(), feedDetail.getBlast_id());

        }else if("net.blast.app.repost.blast.fail.action".equalsIgnoreCase(action)){
            FeedDetail feedDetail = (FeedDetail) intent.getSerializableExtra("bean");
            if(feedDetail!=null){
                feedAdapter.setUploading(false, feedDetail.getId());
            }
        }
    }

    private void handleSportShareAction(String action, Intent intent) {
        if("net.blast.app.add.sport.blast.action".equalsIgnoreCase(action)){
            FeedDetail feedDetail = (FeedDetail) intent.getSerializableExtra("bean");
            // The local item is inserted as soon as the share starts, and the success broadcast
            // later replaces the list with a full reload.
            feedAdapter.addFeed(feedDetail);
            Logger.debug(TAG,"handleShareSportAction  1>>>>>"+action);
            updateEmptyState();
        }else if("net.blast.app.add.sport.blast.success.action".equalsIgnoreCase(action)){
            reloadFeed();
            Logger.debug(TAG,"handleShareSportAction  2>>>>>"+action);
        }


        // Only the start action scrolls to the top, 600 ms later, so the newly inserted item comes
        // into view.
        if("net.blast.app.add.sport.blast.action".equalsIgnoreCase(action)){
            Logger.debug(TAG,"handleShareSportAction  3>>>>>"+action);
            scrollToTop(600);
        }

    }

    private void handleMedalShareAction(String action, Intent intent) {
        // A successful medal share reloads the feed. A failed one inserts the item carried by the
        // broadcast at the top and scrolls to it.
        if("net.blast.app.add.medal.blast.success.action".equalsIgnoreCase(action)){
            reloadFeed();
            Logger.debug(TAG, "handleShareMedalAction  2>>>>>" + action);
        }else if("net.blast.app.add.medal.blast.fail.action".equalsIgnoreCase(action)){
            FeedDetail feedDetail = (FeedDetail) intent.getSerializableExtra("bean");
            feedAdapter.addFeed(feedDetail);
            Logger.debug(TAG, "handleShareMedalAction  1>>>>>" + action);
            updateEmptyState();
            scrollToTop(600);
        }
    }

    private void handleCommonShareAction(String action, Intent intent) {
        // If the fragment is attached and resumed while the explore page is showing, either
        // outcome first switches to the feed tab.
        if (isAdded() && resumed
                && ("net.blast.app.add.common.blast.success.action".equalsIgnoreCase(action)
                || "net.blast.app.add.common.blast.fail.action".equalsIgnoreCase(action))) {
            if(feedViewPager.getCurrentItem() == TAB_EXPLORE){
                selectFeedTab();
            }
        }
        if ("net.blast.app.add.common.blast.success.action".equalsIgnoreCase(action)) {
            reloadFeed();
            Logger.debug(TAG, "handleShareMedalAction  2>>>>>" + action);
        } else if ("net.blast.app.add.common.blast.fail.action".equalsIgnoreCase(action)) {
            FeedDetail feedDetail = (FeedDetail) intent.getSerializableExtra("bean");
            feedAdapter.addFeed(feedDetail);
            Logger.debug(TAG, "handleShareMedalAction  1>>>>>" + action);
            updateEmptyState();
            scrollToTop(600);
        }
    }

    private void handleReblastAction(String action, Intent intent) {
        if ("net.blast.app.reblast.add.action".equalsIgnoreCase(action)) {
            FeedDetail feedDetail = (FeedDetail) intent.getSerializableExtra("bean");
            feedAdapter.addFeed(feedDetail);
            updateEmptyState();
        } else if ("net.blast.app.reblast.success.action".equalsIgnoreCase(action)) {
            // Both extras default to -1. The int blast id is widened to long for updateBlastId.
            int blastId = intent.getIntExtra("blastId", -1);
            int id = intent.getIntExtra("id", -1);

            feedAdapter.updateBlastId(id, (long) blastId);
        }
        if("net.blast.app.reblast.add.action".equalsIgnoreCase(action)){
            scrollToTop(1000);
        }
    }

    private void handleDeleteAction(String action, Intent intent) {
        if ("net.blast.app.delete.blast.success.action".equalsIgnoreCase(action)) {
            FeedDetail detail = (FeedDetail) intent.getSerializableExtra("bean");
            Logger.debug(TAG,"handleFeedDeleteAction>>>>Blast id=="+detail.getBlast_id());
            // A non-zero blast id removes just that item from the adapter. A zero id falls back to
            // a full reload.
            if (detail.getBlast_id() != 0) {
                feedAdapter.removeFeed(detail);
            } else {
                reloadFeed();
            }
            // Afterwards the list shows either its empty state or the no-network state, depending
            // on whether the network is available.
            if (NetUtil.isNetworkAvailable(getContext())) {
                updateEmptyState();
            } else {
                showNoNetState();
            }

        }
    }

    private void handleUserImageAction(String action, Intent intent) {
        if ("net.blast.app.update.avatar.action".equalsIgnoreCase(action)
                || "net.blast.app.update.background.action".equalsIgnoreCase(action)) {
            // Both the adapter and FeedManager's static copy are updated from the same user info,
            // and only when it exists.
            if (MyApplication.getUserInfo() != null) {
                Logger.debug("背景", "fragment bg=" + MyApplication.getUserInfo().getBack_ground());
                feedAdapter.updateUserInfo(MyApplication.getUserInfo());
                FeedManager.updateUserInfo(MyApplication.getUserInfo());
            }
        }
    }

    private void handleFollowAction(String action, Intent intent) {
        if ("net.blast.app.follow.success.action".equalsIgnoreCase(action)) {
            int userId = intent.getIntExtra("follow_user_id", -1);
            Logger.debug(TAG+">>follow","feed fragment userid="+userId+">>>>>"
            +(feedDetails == null? "NULL":feedDetails.size()));
            // The adapter updates first, then FeedManager's follow cache is refreshed so the size
            // check below sees the new follow.
            feedAdapter.onFollowUser(userId);
            //更新feed manager 缓存
            FeedManager.updateFollowCache(getActivity());
            List<FollowUser> followUids = FeedManager.getFollowUsers();

            if (followUids != null) {
                Logger.debug(TAG,"feed fragment 2 userid=" + userId);
                // With exactly one followed user after the update, for example going from zero to
                // one, the friend feed is fetched again from cursor 0.
                if(followUids.size()==1){
                    refreshFriendFeeds(false);
                }
            }
        } else if ("net.blast.app.unfollow.success.action".equalsIgnoreCase(action)) {
            int userId = intent.getIntExtra("follow_user_id", -1);
            int flag = intent.getIntExtra("flag",0);
            Logger.debug(TAG+">>unFollow","userid="+userId+">>>>"+",flag="+flag);
            // flag defaults to 0 when the broadcast has no flag extra.
            feedAdapter.onUnfollowUser(userId,flag);
        }
    }

    private void handlePraiseAction(String action, Intent intent) {
        if ("net.blast.app.praise.change.action".equalsIgnoreCase(action)
                || "net.blast.app.praise.success.action".equalsIgnoreCase(action)) {
            FeedDetail feedDetail = (FeedDetail) intent.getSerializableExtra("bean");
            // The bean is read for both actions, but only the change action updates the adapter,
            // and only while the fragment is resumed.
            if ("net.blast.app.praise.change.action".equalsIgnoreCase(action)) {
                if (resumed) {
                    feedAdapter.updateFeed(feedDetail);
                }
            }
        }
    }

    private void handleCommentAction(String action, Intent intent) {
        if ("net.blast.app.comment.change.action".equalsIgnoreCase(action)
                || "net.blast.app.reply.success.action".equalsIgnoreCase(action)) {
            // The adapter item is replaced with the bean from the broadcast.
            FeedDetail feedDetail = (FeedDetail) intent.getSerializableExtra("bean");
            feedAdapter.updateFeed(feedDetail);
        }
    }

    private void handleUnreadAction(String action) {
        if ("net.tortara.unread.feed.num.action".equalsIgnoreCase(action)) {
            // The popup is shown only while attached and on the feed tab, but the empty state is
            // updated either way.
            if (isAdded() && (tabLayout.getSelectedTabPosition() == TAB_FEED)) {
                showNewFeedPopup(newFeedPopupButton);
            }
            updateEmptyState();
        }
    }

    private void initHandler() {
        // Built with no Looper argument, so it uses the looper of the thread running initData, the
        // one onCreateView runs on. Messages from the callbacks are handled there.
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                int what = message.what;
                FeedDetail feedDetail = null;

                String error = "";

                // getData() creates an empty bundle when none was set, so messages sent without
                // bean or error give null for both. That turns the initial "" into null.
                if (message.getData() != null) {
                    feedDetail = (FeedDetail) message.getData().getSerializable("bean");
                    error = message.getData().getString("error");
                }
                // 1 means append, 0 means replace, and -1 marks errors and detail results.
                int loadType = message.arg1;
                switch (what) {
                    case MSG_FEED_SUCCESS:
                        onFeedListLoaded(loadType);
                        break;
                    case MSG_FEED_NET_ERROR:
                        showFeedError(error);
                        break;
                    case MSG_FEED_DATA_ERROR:
                        showFeedDataError();

                        break;
                    case MSG_DETAIL_SUCCESS:
                        updateFeedItem(feedDetail);
                        break;

                    case MSG_HIDE_NO_CONTENT:
                        hideNewFeedButton();
                        break;
                    case MSG_END_REFRESH:
                        stopRefreshing(message);
                        break;

                    case MSG_EXPLORE_SUCCESS:
                        onExploreLoaded(loadType);
                        break;
                    case MSG_EXPLORE_DATA_ERROR:
                        stopExploreRefresh();
                        break;
                    case MSG_EXPLORE_NET_ERROR:
                        showExploreError();
                        break;
                }
                // Returning false lets the Handler's own handleMessage run too. For a plain
                // Handler that does nothing more.
                return false;
            }
        });
    }

    private void stopRefreshing(Message message) {

        int backFlag = message.arg2;
        int type = message.arg1;
        // arg2 picks the spinner: refresh messages from onFeedListLoaded send 1 and those from
        // onExploreLoaded send 0.
        if (backFlag == 1) {
            feedRefreshLayout.setRefreshing(false);
        } else if (backFlag == 0) {
            exploreRefreshLayout.setRefreshing(false);
        }
    }

    private void hideNewFeedButton() {
        if (isAdded()) {
            newFeedPopupButton.setVisibility(View.GONE);
        }
    }

    private void updateFeedItem(FeedDetail feedDetail) {
        if (isAdded()) {
            // On a detail success the returned item is removed from the adapter, and then the
            // empty or no-network state is rechecked.
            feedAdapter.removeFeed(feedDetail);
            if (NetUtil.isNetworkAvailable(getContext())) {
                updateEmptyState();
            } else {
                showNoNetState();
            }
        }
    }

    private void showFeedError(String error) {
        // The loading state is cleared even when detached. The view changes below are made only
        // while attached.
        feedAdapter.setLoading(false);
        if (isAdded()) {
            feedRefreshLayout.setRefreshing(false);
            // Compares the error text with the localized no-network string to choose between the
            // no-network panel and the empty-state check.
            if (getString(R.string.no_net).equalsIgnoreCase(error)) {
                showNoNetState();
            } else {
                updateEmptyState();
            }
            loadCompleted = true;
        }
    }

    private void showFeedDataError() {
        feedAdapter.setLoading(false);
        if (isAdded()) {
            feedRefreshLayout.setRefreshing(false);
            // A data error still checks the network, because the no-network panel is the better
            // message when the device is offline.
            if (NetUtil.isNetworkAvailable(getContext())) {
                updateEmptyState();
            } else {
                showNoNetState();
            }
            loadCompleted = true;
        }
    }

    private void refreshFeedList(int type ) {
        if (isAdded()) {
            int oldSize;
            if (feedDetails != null) {
                oldSize = feedDetails.size();
            } else {
                oldSize = 0;
            }
            CommonUtil.filterFeedList(feedDetails);
            if (type == 1) {
                feedAdapter.appendData(feedDetails);
            } else {
                feedAdapter.setData(feedDetails);
            }

            Message msg = new Message();
            msg.what = MSG_END_REFRESH;
            msg.arg1 = oldSize;
            msg.arg2 = 1;

            messageHandler.sendMessage(msg);

            Logger.debug("pull", "dataSize=" + oldSize);

            feedAdapter.setLoading(false);
            updateEmptyState();
            loadCompleted = true;
        }
    }

    private void onFeedListLoaded(int type) {

        // Counted before the isAdded check, so messages handled while detached still move
        // refreshCount forward.
        refreshCount++;
        if (isAdded()) {
            // oldSize is the size of the page just received in feedDetails, not the adapter's item
            // count.
            int oldSize;
            if (feedDetails != null) {
                oldSize = feedDetails.size();
            } else {
                oldSize = 0;
            }

            // An empty page with no network only shows a toast. The adapter, the spinner and
            // loadCompleted are left unchanged.
            if (oldSize == 0 && !NetUtil.isNetworkAvailable(getActivity())) {
                ToastUtils.showToast(getActivity(), getString(R.string.no_net));
            } else {

                if (type == 1) {
                    feedAdapter.appendData(feedDetails);
                } else {
                    // A replace load restarts the pendants, so the first page of a fresh list gets
                    // the first pendant again.
                    pendantIndex = 0;
                    feedAdapter.setData(feedDetails);

                }
                if (feedDetails != null && feedDetails.size() > 0) {
                    // On the second handled success, the no-content text on the feed page is
                    // changed to the public-list string.
                    if (refreshCount == 2) {
                        View titleView = feedPageView.findViewById(R.id.mRlBlastListNoContent);

                        TextView titleTextView = (TextView) titleView.findViewById(R.id.mTvViewNoContentInfo);
                        Logger.info("pull", "\u65e0\u5185\u5bb9\u6587\u5b57");
                        titleTextView.setText(R.string.blast_public_list_no_content_info);
                    }

                    Logger.debug("pull", "dataSize=" + oldSize);

                    // At most one pendant is added after each non-empty page. The index moves
                    // forward even when the pendant is closed. For example, with pendants [A, B]
                    // and A closed, page one adds nothing, page two adds B, and later pages add
                    // none until a replace load resets the index.
                    if (pendants != null && pendantIndex < pendants.size()) {
                        Pendant pendant = pendants.get(pendantIndex);
                        if (!isPendantClosed(pendant)) {
                            FeedDetail pendantFeedDetail = new FeedDetail();
                            pendantFeedDetail.setPendant(pendant);
                            List<FeedDetail> pendantList = new ArrayList<>();
                            pendantList.add(pendantFeedDetail);
                            feedAdapter.appendData(pendantList);
                            pendantIndex++;
                        } else {
                            pendantIndex++;
                        }
                    }
                }
                Logger.info("pull", "\u5237\u65b0list\u7ed3\u679c");
                // Stops the feed spinner through the queue (arg2 = 1), so it runs after this
                // message finishes.
                Message msg = new Message();
                msg.what = MSG_END_REFRESH;
                msg.arg1 = oldSize;
                msg.arg2 = 1;

                messageHandler.sendMessage(msg);


                feedAdapter.setLoading(false);
                updateEmptyState();

                loadCompleted = true;
            }
        }
    }

    private void insertPromotionItems() {

        // 推荐like app on Facebook.
        Logger.debug("public", " facebook=" + CommonUtil.isNeedAddLikeOnFacebook(getActivity(), feedAdapter.getData()));
        int publicSize = feedAdapter.getData() == null ? 0 : feedAdapter.getData().size();
        if (CommonUtil.isNeedAddLikeOnFacebook(getActivity(), feedAdapter.getData())) {
            int position = CommonUtil.getInsertPosition(5, 0);
            if (position <= publicSize) {
                // 推荐位置最小为1
                publicSize = position <= 0 ? 1 : position;
            }
            Logger.debug("public", "position=" + publicSize);
            FeedDetail pickItem = new FeedDetail();
            // 设置type， 方便adapter根据type来显示不同的view type
            pickItem.setIsLikeOnFacebook(true);
            pickItem.setIsRateOnMarket(false);
            feedAdapter.insertItem(publicSize, pickItem);
        }
        // 推荐5星好评。
        Logger.debug("public", " isNeedAddRateOnMarket=" + CommonUtil.isNeedAddRateOnMarket(getActivity(), feedAdapter.getData())+" count="+feedAdapter.getItemCount());
        publicSize = feedAdapter.getData() == null ? 0 : feedAdapter.getData().size();
        if (CommonUtil.isNeedAddRateOnMarket(getActivity(), feedAdapter.getData())) {
            int position = CommonUtil.getInsertPosition(5, 6);
            Logger.debug("public>>>>>> first","position="+position+",publicSize="+publicSize);
            if (position <= publicSize) {
                publicSize = position < 6 ? 7 : position;
            }
            Logger.debug("public>>>>>>second", "position=" + publicSize);
            FeedDetail pickItem = new FeedDetail();
            pickItem.setIsLikeOnFacebook(false);
            pickItem.setIsRateOnMarket(true);
            feedAdapter.insertItem(publicSize, pickItem);
        }
    }

    private void showExploreError() {
        // A network error first stops the spinner, then shows the no-network panel if the explore
        // lists count as empty.
        stopExploreRefresh();
        showExploreNoNet();
    }

    private void stopExploreRefresh() {
        if (isAdded()) {
            exploreRefreshLayout.setRefreshing(false);
        }
    }

    private void onExploreLoaded(int type) {
        if (isAdded()) {
            int oldSize;
            // oldSize is the size of the page just received, with sports and pic items together.
            if (popularList != null) {
                oldSize = popularList.size();
            } else {
                oldSize = 0;
            }

            if (oldSize == 0 && !NetUtil.isNetworkAvailable(getActivity())) {
                ToastUtils.showToast(getActivity(), getString(R.string.no_net));
            } else {
                // An empty page with the network up changes no list, but the spinner is still
                // stopped below.
                if (oldSize != 0) {
                    showExploreList();
                    if (type == 1) {
                        // The cursors recorded here were already moved forward by popularCallback,
                        // so each set holds the cursors that come after each appended page.
                        if (!loadedPicCursors.contains(picCursor)) {
                            loadedPicCursors.add(picCursor);
                        }

                        if (!loadedSportsCursors.contains(sportsCursor)) {
                            loadedSportsCursors.add(sportsCursor);
                        }
                        exploreAdapter.appendPopularList(popularList);
                    } else {
                        // A fresh load clears the recorded cursors and replaces the grid.
                        loadedPicCursors.clear();
                        loadedSportsCursors.clear();
                        exploreAdapter.setPopularList(popularList);
                    }
                }
                Message msg = new Message();
                msg.what = MSG_END_REFRESH;
                msg.arg1 = oldSize;
                msg.arg2 = 0;

                messageHandler.sendMessage(msg);
            }
        }
    }

    private void initDetailCallback() {

        postCallback = new ICallBack() {
            @Override
            public <T> void onSuccess(T t, String normalMessage) {
                // The success value is cast to FeedDetail and put in the message bundle as "bean",
                // so anything else here throws ClassCastException.
                Message msg = createMessage(MSG_DETAIL_SUCCESS, (FeedDetail) t, null, -1);
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onError(VolleyError volleyError) {
                messageHandler.sendEmptyMessage(MSG_DETAIL_NET_ERROR);
            }

            @Override
            public <T> void onDataError(T t, String errorMessage) {
                messageHandler.sendEmptyMessage(MSG_DETAIL_DATA_ERROR);
            }
        };

    }

    private void bindListeners() {
        newFeedPopupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls c(0) now and a(0) 1000 ms later on the list, then reloads from cursor 0
                // straight away without waiting for either.
                feedRecyclerView.c(0);
                feedRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        feedRecyclerView.a(0);
                    }
                },1000);
                reloadFeed();
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera starts from the doWhenUnAnonymous callback given to
                // CommonUtil.checkLoginForFacebook, with REQUEST_CAMERA so the result comes back
                // to handleCameraResult.
                CommonUtil.checkLoginForFacebook(getActivity(), new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        FlurryTypes.logEvent(getString(R.string.Feed_camera));
                        Intent intent = new Intent(getContext(), CameraActivity.class);
                        startActivityForResult(intent, REQUEST_CAMERA);
                    }
                });
            }
        });
       findFriendButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Same pattern as the camera button, but startActivity is used because no result is
               // expected.
               CommonUtil.checkLoginForFacebook(getActivity(), new CommonUtil.OnUnAnonymous() {

                   @Override

                   public void doWhenUnAnonymous() {
                       FlurryTypes.logEvent(getString(R.string.Feed_Discover_People__));

                       Intent addFriendIntent = new Intent(getActivity(), DiscoverRecomUserActivity.class);

                       startActivity(addFriendIntent);
                   }
               });
           }
       });
        // Called last, because it needs both refresh layouts and messageHandler to exist.
        setupRefresh();
    }


    private void setupRefresh() {
        exploreRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.black));
        // Posted to the view's queue rather than called directly, so the spinner is turned on
        // after the current setup finishes.
        exploreRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                exploreRefreshLayout.setRefreshing(true);
            }
        });
        exploreRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After 20 ms the explore page asks for the first popular page and the category
                // list, then stops the spinner right away. MSG_END_REFRESH stops it again when the
                // popular result arrives.
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 这里要有popular的请求
                        exploreManager.requestPopularInfo(false,0,0);
                        requestFeedList();
                        exploreRefreshLayout.setRefreshing(false);
                    }
                }, 20);
            }
        });



        feedRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.black));
        // Only logged-in users get the initial feed spinner and a pull-to-refresh listener on the
        // feed page.
        if (!CommonUtil.isAnonymous()) {
            feedRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    feedRefreshLayout.setRefreshing(true);
                }
            });
            feedRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (feedAdapter != null) {
                                feedAdapter.setLoading(true);
                            }
                            newFeedPopupButton.setVisibility(View.GONE);
                            Logger.debug(TAG, "mFeedManager request 3");
                            List<FollowUser> followUids = FeedManager.getFollowUsers();
                            // With no followed users the adapter is emptied before the request. A
                            // null follow list leaves the data in place.
                            if (followUids != null) {
                                Logger.debug(TAG, "mFeedManager inside");
                                if (followUids.size() == 0) {
                                    feedAdapter.clearData();
                                }
                            }
                            feedRefreshLayout.setRefreshing(false);
                            feedManager.requestFriendFeeds(false, 0);

                        }
                    }, 20);
                }
            });
        }
    }


    ///////////////post result/////////////////////
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Each result goes to both handlers, and each one ignores codes that are not its own.
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.debug("FeedFragment  post>>>", "requestCode=" + requestCode +
                " resultCode=" + resultCode + " data=" +
                intent + " result ok=" + Activity.RESULT_OK);
        handleCameraResult(requestCode, resultCode, intent);
        handleNewFeedResult(requestCode, resultCode, intent);
    }

    private void handleNewFeedResult(int requestCode, int resultCode, Intent intent) {
        Logger.debug(TAG, "handleMyNewFeedResult>>");
        if (resultCode == Activity.RESULT_OK && REQUEST_POST_NEW_FEED == requestCode) {
            // If attached, resumed and on the explore page, the tab switches to the feed so the
            // new post is visible.
            if (isAdded() && resumed) {
                if(feedViewPager.getCurrentItem() == TAB_EXPLORE){
                    selectFeedTab();
                }
            }
            if (intent != null) {
                // The saved post is inserted locally first, then the shared picture selection is
                // cleared, then it is uploaded. The upload callbacks find the local item again
                // through new_bean.getId().
                FeedDetailDB new_bean = (FeedDetailDB) intent.getSerializableExtra("new_bean");
                // 把数据存入blastlist
                addFeedDetail(FeedManager.toFeedDetail(new_bean, null));
                // 开始上传。
                MyApplication.clearSelectedPics();
                uploadBlast(new_bean);
            }
        }
    }


    private void handleComposedPostResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK && REQUEST_POST_NEW_FEED == requestCode) {

            if (isAdded() && resumed) {
                if(feedViewPager.getCurrentItem() == TAB_EXPLORE){
                    selectFeedTab();
                }
            }
            Logger.debug("FeedFragment  post>>> outside", "转到朋友页面" + isHidden() + ">>>>mFriendView" + feedPageView.isShown()
            + ",>>>>>>isShow=" +
                    "" + resumed + ",>>>>getCurrentItem"+ feedViewPager.getCurrentItem());


            if (intent != null) {
                String content = intent.getStringExtra("content");
                Address address = intent.getParcelableExtra("addr");
                Location location = intent.getParcelableExtra("location");
                String postType = intent.getStringExtra("position");
                ArrayList<String> list = intent.getStringArrayListExtra("tag");
                ArrayList<String> pics = MyApplication.getSelectedPics();
                Logger.debug("blast", "返回的内容是：" + content + " 图片：" + pics);
                FeedDetailDB new_bean = FeedManager.createFeedDetailDB(pics != null && pics.size() > 0 ?
                        pics.get(0) : null, content, address,
                        location, postType, list, null, null, 0, null, null);
                // 把数据存入blastlist
                addFeedDetail(FeedManager.toFeedDetail(new_bean, null));
                // 开始上传。
                MyApplication.clearSelectedPics();
                uploadBlast(new_bean);
            }
        }
    }

    private void handleCameraResult(int requestCode, int resultCode, Intent data) {
        // data must be non-null here, because its photo_url is read twice with no null check.
        if (resultCode == 555 && requestCode == REQUEST_CAMERA) {
            MyApplication.clearSelectedPics();
            MyApplication.addSelectedPic(data.getStringExtra("photo_url"), 1);
            startPostActivity(getContext(), data.getStringExtra("photo_url"), 0, REQUEST_POST_NEW_FEED);
        }

    }

    private void startPostActivity(Context context , String cropImagePath, int position, int requestCode) {
        Logger.debug(TAG, "startActivityForCommonResult");
        // Coming from handleCameraResult, the selection is [photo_url]. That picture's memory and
        // disk cache entries are dropped, the list is cleared, and cropImagePath (the same url) is
        // added back as the only item.
        ArrayList<String> pics = MyApplication.getSelectedPics();
        if (pics != null) {
            if (pics.size() > 0) {
                ImageLoaderUtil.clearMemoryCache(pics.get(0));
                ImageLoaderUtil.removeFromDiskCache(pics.get(0));
            }
            MyApplication.clearSelectedPics();
            Logger.debug("图片", "地址：" + cropImagePath);
            MyApplication.addSelectedPic(cropImagePath, 1);

        }
        // The post screen is opened with isFromSport false and post_int set to position. Its
        // result arrives with requestCode in onActivityResult.
        Intent intentPostNewFeed = new Intent(context, PostNewFeedActivity.class);
        intentPostNewFeed.putExtra("isFromSport", false);
        intentPostNewFeed.putExtra("post_int", position);
        startActivityForResult(intentPostNewFeed, requestCode);
        ((Activity)context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    /**
     * Uploads through FeedManager and maps each outcome onto the local item with the same id. On
     * success, the bean is marked uploaded and takes the blast id only while attached. On error,
     * the bean is marked not uploaded whether attached or not, but the adapter and toast are
     * touched only while attached.
     */
    public void uploadBlast(final FeedDetailDB bean) {
        Logger.debug("upload","上传blast bean =" + bean+" pic="+bean.getPics());
        FeedManager.uploadBlast(getContext(), bean, new ICallBack() {
            @Override
            public <T> void onSuccess(T t, String normalMessage) {
                if (bean != null && isAdded()) {
                    bean.setIsUpload(1);
                    FeedDetail detail = (FeedDetail) t;
                    bean.setBlast_id(detail.getBlast_id());
                    onBlastPostSuccess(bean.getId(), bean.getBlast_id());
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                bean.setIsUpload(0);
                if (isAdded()) {
                    onBlastPostFail(bean.getId());
                }
            }

            @Override
            public <T> void onDataError(T t, String errorMessage) {
                bean.setIsUpload(0);
                if (isAdded()) {
                    onBlastPostFail(bean.getId());
                }
            }
        }, new FeedManager.UploadProgressCallback() {
            @Override
            public void onProgress(int progress) {
                if (isAdded()) {
                    // Progress goes through updatePraiseCount, which passes it to
                    // feedAdapter.updateUploadProgress.
                    updatePraiseCount(bean.getId(), progress);
                }
            }
        });
    }


    private void loadExploreMore(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the cursors that popularCallback advanced from the previous page, so it
                // asks for the next page.
                exploreManager.requestPopularInfo(true,picCursor,sportsCursor);
            }
        }).start();
    }


    private void loadFeedMore() {
        Logger.info(TAG, "load more");
        // With no non-empty page received yet, lastFeedId is 0 and nothing is requested.
        if (lastFeedId > 0) {
            if (feedAdapter != null) {
                feedAdapter.setLoading(true);
            }
            // The loading state is set even when a request is in flight, but only one request is
            // sent. The flag is set on the calling thread after the thread starts and is cleared
            // by feedListCallback.
            if (!feedRequesting) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug(TAG, "mFeedManager request 4");
                        feedManager.requestFriendFeeds(true, lastFeedId);

                    }
                }).start();
                feedRequesting = true;
            }

        }
    }

    /**
     * The parameters hide the fields of the same names. Both callers here pass 0 for both cursors,
     * so this always loads first pages.
     */
    private void loadFeed(boolean loadMore, long picCursor ,  long sportsCursor) {
        if (feedAdapter != null) {
            feedAdapter.setLoading(true);
        }
        if(!loadMore){
            newFeedPopupButton.setVisibility(View.GONE);
        }
        if (NetUtil.isNetworkAvailable(getActivity())) {
            Logger.debug(TAG,"isFirst="+firstLoad);
            if (!CommonUtil.isAnonymous() && firstLoad) {
                firstLoad = false;
            }
            // Popular info is requested for all users, but friend feeds only for logged-in ones,
            // using picCursor as the friend-feed cursor.
            exploreManager.requestPopularInfo(loadMore,picCursor,sportsCursor);
            if(!CommonUtil.isAnonymous()){
                Logger.debug(TAG, "mFeedManager request 1");
                feedManager.requestFriendFeeds(loadMore,picCursor);
                feedRefreshLayout.setRefreshing(false);
            }
        } else {

            // When offline, logged-in users still request friend feeds with loadMore true and
            // cursor 0, both spinners stop, and the explore no-network check runs.
            if(!CommonUtil.isAnonymous()){
                Logger.debug(TAG, "mFeedManager request 5");
                feedManager.requestFriendFeeds(true, 0);
            }
            feedRefreshLayout.setRefreshing(false);
            exploreRefreshLayout.setRefreshing(false);
            showExploreNoNet();

        }
    }

    private void refreshFriendFeeds(final boolean autoRefresh) {

        // Runs on a new thread. With autoRefresh false, the handled result replaces the list from
        // cursor 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
              Logger.debug(TAG, "mFeedManager request 2 刷新朋友的blast 列表");
              feedManager.requestFriendFeeds(autoRefresh, 0);
            }
        }).start();
    }

    public void reloadFeed() {
        // Resets the popular cursors only. lastFeedId changes when the next non-empty friend page
        // arrives.
        picCursor = 0 ;

        sportsCursor = 0;
        loadFeed(false, picCursor,sportsCursor);
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy");
        super.onDestroy();

        // Clears the selected pictures held by MyApplication, so a half-finished post does not
        // carry over.
        MyApplication.clearSelectedPics();

        if (feedActionReceiver != null) {
            getActivity().unregisterReceiver(feedActionReceiver);
        }
    }

    @Subscribe
    public void onScrollToTopEvent(Fragment fragment) {

        // Events for other fragments are ignored. currentTab picks the feed scroll (1000 ms delay)
        // or the same c(0) then a(0) sequence on the explore list.
        if (fragment == this) {
            if(currentTab==TAB_FEED){
                scrollToTop(1000);
            }else if(currentTab==TAB_EXPLORE){
                exploreRecyclerView.c(0);
                exploreRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exploreRecyclerView.a(0);
                    }
                }, 1000);
            }
        }
    }

    private void scrollToTop(long delay) {
        // Does nothing once detached. Otherwise it calls c(0) now and a(0) after the given delay.
        if (isAdded()) {
            feedRecyclerView.c(0);
            feedRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    feedRecyclerView.a(0);
                }
            }, delay);
        }
    }

    @Override
    public void onResume() {
        Logger.info(TAG, "onResume");
        super.onResume();
        resumed = true;

        refreshIfForeground();

        if (getActivity() != null) {
            // While resumed, the service is started with 180000 for each interval. onStop sends it
            // 300000 through another startService call, which delivers the new intent to the
            // running service.
            Intent intent = new Intent(getActivity(), NewMessageService.class);
            intent.putExtra("feed_interval", 180000);
            intent.putExtra("comment_interval", 180000);
            intent.putExtra("follower_interval", 180000);
            getActivity().startService(intent);
        }
    }

    private void refreshIfForeground() {
        if (ForegroundDetector.getInstance().isForeground()) {
            // Checks for new feeds only when the app is in the foreground, the fragment is not
            // hidden, and at least one onStop has already happened.
            if (!isHidden() && !notStopped) {
                Logger.info(TAG, "onResume   isForeground");
                FeedManager.checkNewFeeds(getActivity());
            }
        }
    }

    @Override
    public void onStop() {
        Logger.info(TAG, "onStop");
        super.onStop();

        // Both flags go false. onResume sets resumed back to true, but notStopped stays false from
        // now on.
        resumed = false;
        notStopped = false;


        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), NewMessageService.class);
            intent.putExtra("feed_interval", 300000);
            intent.putExtra("comment_interval", 300000);
            intent.putExtra("follower_interval", 300000);
            getActivity().startService(intent);
        }
    }

    /**
     * 新blast提示按钮从上方300dp处滑入到原本位置。
     * @param tv
     */
    public void showNewFeedPopup(final TextView tv) {


        // Slides from 300 dp above, converted to rounded pixels, down to the normal position in
        // 400 ms. The view is made visible before the animation starts, and again when it ends.
        tv.setVisibility(View.VISIBLE);
        ObjectAnimator feedPopupAni = ObjectAnimator.ofFloat(tv,"translationY",
                new float[]{-CommonUtil.dpToPxRounded(getActivity(),300.0f),0});
        feedPopupAni.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                tv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        feedPopupAni.setDuration(400);
        feedPopupAni.start();
    }



    public void addFeedDetail(FeedDetail bean) {
        // feedDetails holds only the last page, and the next successful friend load overwrites it.
        // The adapter is what keeps this item on screen.
        if (feedDetails == null) {
            feedDetails = new ArrayList<FeedDetail>();
        }
        feedDetails.add(0, bean);
        feedAdapter.addFeed(bean);
        // 滚动到顶部
        scrollToTop(600);

        // Forces the list visible and hides both status panels, since the list now has at least
        // this item.
        showFeedList();
    }

    /**
     * 如果没有数据则显示无数据页面
     * 否则显示list列表
     */
    public void updateEmptyState() {
        // Uses the adapter count, which includes pendant and local items. At 0 the refresh layout
        // itself is hidden, so the pull gesture is gone until the list is shown again.
        if (feedAdapter.getItemCount() == 0) {
            feedRefreshLayout.setVisibility(View.GONE);
            feedPageView.findViewById(R.id.mRlBlastListNoContent).setVisibility(View.VISIBLE);
            feedPageView.findViewById(R.id.mRlBlastListNoNet).setVisibility(View.GONE);
        } else {
            showFeedList();
        }
    }

    /**
     * 显示list列表，不显示无数据/无网络状态
     */
    public void showFeedList(){
        feedRefreshLayout.setVisibility(View.VISIBLE);
        feedPageView.findViewById(R.id.mRlBlastListNoContent).setVisibility(View.GONE);
        feedPageView.findViewById(R.id.mRlBlastListNoNet).setVisibility(View.GONE);
    }

    public void showNoNetState() {
        // Replaces the list with the no-network panel only when nothing is shown. Otherwise
        // existing items stay and only a toast appears.
        if (feedAdapter == null || feedAdapter.getItemCount() == 0) {
            feedRefreshLayout.setVisibility(View.GONE);
            feedPageView.findViewById(R.id.mRlBlastListNoContent).setVisibility(View.GONE);
            feedPageView.findViewById(R.id.mRlBlastListNoNet).setVisibility(View.VISIBLE);
            feedPageView.findViewById(R.id.mRlBlastListNoNet).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry reloads everything the first load did: the category list, the
                    // pendants, and both first pages.
                    if (NetUtil.isNetworkAvailable(getActivity())) {
                        requestFeedList();
                        loadPendants();
                        reloadFeed();
                    } else {
                        ToastUtils.showResourceToast(getActivity(), R.string.no_net);
                    }
                }
            });
        } else {
            ToastUtils.showResourceToast(getActivity(), R.string.no_net);
        }
    }

    /**
     * 显示list列表，不显示无数据/无网络状态
     */
    public void showExploreList(){
        exploreRefreshLayout.setVisibility(View.VISIBLE);
        explorePageView.findViewById(R.id.mRlBlastListNoContent).setVisibility(View.GONE);
        explorePageView.findViewById(R.id.mRlBlastListNoNet).setVisibility(View.GONE);
    }

    public void showExploreNoNet() {
        // The panel appears when the adapter is null, or when the category list is non-empty and
        // the grid holds exactly 1 item, or when both are empty. If exploreDetails is null, only
        // the null-adapter case matches, so most cases just show a toast.
        if (exploreAdapter == null || ((exploreDetails != null && exploreDetails.size() > 0 && exploreAdapter.getItemCount() == 1)
                || (exploreDetails != null && exploreDetails.size() == 0 && exploreAdapter.getItemCount() == 0))) {
            exploreRefreshLayout.setVisibility(View.GONE);
            explorePageView.findViewById(R.id.mRlBlastListNoContent).setVisibility(View.GONE);
            explorePageView.findViewById(R.id.mRlBlastListNoNet).setVisibility(View.VISIBLE);
            explorePageView.findViewById(R.id.mRlBlastListNoNet).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetUtil.isNetworkAvailable(getActivity())) {

                        // The retry drops the old popular page, hides the panel, and shows the
                        // spinner at offset 160. It then posts requests for the first popular page
                        // and the category list.
                        if (popularList != null) {
                            popularList.clear();
                        }
                        v.setVisibility(View.GONE);
                        exploreRefreshLayout.setVisibility(View.VISIBLE);
                        exploreRefreshLayout.setProgressViewOffset(false, 0, 160);
                        exploreRefreshLayout.setRefreshing(true);
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                picCursor = 0;
                                sportsCursor = 0;
                                exploreManager.requestPopularInfo(false,picCursor,sportsCursor);
                                requestFeedList();

                            }
                        });
                    } else {
                        ToastUtils.showResourceToast(getActivity(), R.string.no_net);
                    }
                }
            });
        } else {
            ToastUtils.showResourceToast(getActivity(), R.string.no_net);
        }
    }



    private void hideActivityDialog() {
        if (getActivity() != null) {
            ((BaseCompatActivity) getActivity()).dismissProgressDialog();
        }
    }

    private void showActivityDialog() {
        if (getActivity() != null) {
            Logger.debug("public", "show dialog=");
            ((BaseCompatActivity) getActivity()).showProgreessDialog(null, true);
        }
    }

    public boolean isLoadCompleted() {
        // True after the first friend-list result or error has been handled while attached.
        return loadCompleted;
    }

    private Message createMessage(int msgType, FeedDetail bean, String error, int loadType) {
        Message msg = new Message();
        msg.what = msgType;
        msg.arg1 = loadType;
        // A bundle is attached only when a bean or an error is present, and arg1 always carries
        // loadType.
        if (bean != null || error != null) {
            Bundle b = new Bundle();
            if (bean != null) {
                b.putSerializable("bean", bean);
            }
            if (error != null) {
                b.putString("error", error);
            }
            msg.setData(b);
        }
        return msg;
    }

    public void selectFeedTab(){
        // Page 0 is the feed page, and the page listener moves the selected tab to match.
        feedViewPager.setCurrentItem(0);
    }

    /**
     * Despite its name, passes upload progress for the local item id straight to
     * feedAdapter.updateUploadProgress.
     */
    public void updatePraiseCount(int id, int count) {
        if (feedAdapter != null) {
            feedAdapter.updateUploadProgress(id, count);
        }
    }

    public void onBlastPostSuccess(int id, long blast_id) {
        if (feedAdapter != null) {
            // The adapter is given the server blast id for the local item, then a success toast is
            // shown.
            feedAdapter.onPostSuccess(id,blast_id);
            ToastUtils.showToast(getActivity(), getString(R.string.post_new_blast_success));
        }
    }

    public void onBlastPostFail(int id) {
        if (feedAdapter != null) {
            feedAdapter.onPostFail(id);
            ToastUtils.showToast(getActivity(), getString(R.string.post_new_blast_fail));
        }
    }

    private boolean isPendantClosed(Pendant pendant) {
        if(MyApplication.getUserInfo()==null){
            return false;
        }
        // Looks up close records for the current user and this pendant in the local database
        // through LitePal. Any match means closed. With no user info, every pendant counts as
        // open.
        List<UserPendantCloseInfo> infoList = DataSupport.where("user_id = ? and pendant_id = ?"
                , ""+(long)MyApplication.getUserInfo().getUser_id(), ""+pendant.getId()).find(UserPendantCloseInfo.class);
        return infoList.size() > 0;
    }

    private void loadPendants() {
        // Only logged-in users with a network connection request pendants. The request is started
        // on a new thread.
        if (!CommonUtil.isAnonymous()) {
            if (NetUtil.isNetworkAvailable(getContext())) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new GetPendantTask().doJsonArrRequest(0, getContext(), Pendant.class, new ICallBack() {

                            @Override
                            public <T> void onSuccess(T t, String normalMessage) {
                                List<Pendant> list = (List<Pendant>)t;
                                if (list != null) {
                                    List<Pendant> actualList = new ArrayList<>();
                                    for (Pendant pendant : list) {
                                        if (!isPendantClosed(pendant)) {
                                            actualList.add(pendant);
                                        }
                                    }
                                    // pendants is replaced only by a non-empty filtered list. If
                                    // every pendant is closed, the previous list stays. Both
                                    // failure callbacks only log.
                                    if (actualList != null && actualList.size() > 0) {
                                        pendants = actualList;
                                    }
                                }
                            }

                            @Override
                            public void onError(VolleyError volleyError) {
                                Logger.debug(TAG, "getPendants "+volleyError.toString());
                            }

                            @Override
                            public <T> void onDataError(T t, String errorMessage) {
                                Logger.debug(TAG, "getPendants "+t+errorMessage);
                            }
                        });
                    }
                }).start();
            }
        }
    }

}
