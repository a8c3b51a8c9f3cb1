/*
 * Shows a two-page pager: a feed page filled from a FeedManager's loadMyFeeds results, and an
 * explore page built from popular picture and sports lists plus a top list from loadBlastList.
 * Callbacks store each result in a field and post a Message code to uiHandler, whose handle
 * methods then update the adapters, refresh spinners, and empty or no-network panels. Scroll
 * listeners ask for later pages using last-id cursors. Broadcasts from elsewhere in the app patch
 * or reload the feed list. Posts made through the camera and the post screen are prepended
 * locally, then uploaded with progress shown in the adapter.
 */
package net.tortara.ui.feed;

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
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.tortara.R;
import net.tortara.adapter.AlphaInAnimationAdapter;
import net.tortara.adapter.ScaleInAnimationAdapter;
import net.tortara.adapter.feed.BlastExploreRecycleAdapter;
import net.tortara.adapter.feed.BlastFeedRecycleAdapter;
import net.tortara.adapter.feed.FeedViewPagerAdapter;
import net.tortara.fragment.BaseFragment;
import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.http.task.feed.GetPendantTask;
import net.tortara.manager.FeedManager;
import net.tortara.modle.FeedDetail;
import net.tortara.modle.FeedDetailDB;
import net.tortara.modle.FeedNormalBean;
import net.tortara.modle.FollowUser;
import net.tortara.modle.Pendant;
import net.tortara.modle.PopularFeedBean;
import net.tortara.modle.UserPendantCloseInfo;
import net.tortara.service.NewMessageService;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.ForegroundDetector;
import net.tortara.ui.InterMainActivity;
import net.tortara.ui.MyApplication;
import net.tortara.ui.camera.CameraActivity;
import net.tortara.ui.discover.DiscoverRecomUserActivity;
import net.tortara.ui.login.FacebookLoginActivityNewUpdate;
import net.tortara.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.ImageLoaderUtil;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;
import net.tortara.view.WrapContentLinearLayoutManager;

import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

public class FeedFragment extends BaseFragment {


    private static final String TAG = FeedFragment.class.getName();

    /**
     * Message codes for uiHandler. The three explore codes are sent only by popularCallback, and
     * each maps to one case of the switch in initHandler.
     */
    private static final int MSG_EXPLORE_LOADED = 125;
    private static final int MSG_EXPLORE_DATA_ERROR = 126;
    private static final int MSG_EXPLORE_NET_ERROR = 127;

    /**
     * Feed codes: MSG_FEED_LOADED and the two feed error codes come from feedCallback,
     * MSG_FEED_DETAIL from blastCallBack, and MSG_REFRESH_DONE from the load handlers once an
     * adapter has been updated.
     */
    private static final int MSG_FEED_LOADED = 112;
    private static final int MSG_FEED_NET_ERROR = 114;
    private static final int MSG_FEED_DATA_ERROR = 116;
    private static final int MSG_FEED_DETAIL = 118;
    private static final int MSG_DATA_ERROR = 120;
    private static final int MSG_ERROR = 122;
    private static final int MSG_HIDE_POPUP = 123;
    private static final int MSG_REFRESH_DONE = 124;

    /**
     * Request codes for startActivityForResult. REQUEST_CAMERA opens CameraActivity and
     * REQUEST_NEW_FEED opens PostNewFeedActivity, and onActivityResult sends each result to the
     * handler that tests for its code.
     */
    private static final int REQUEST_CAMERA = 128;
    public static final int REQUEST_NEW_FEED = 129;

    private FeedViewPagerAdapter pagerAdapter;
    private ImageButton cameraButton;
    private ImageButton findFriendButton;

    private BlastExploreRecycleAdapter exploreAdapter;
    private BlastFeedRecycleAdapter feedAdapter;

    private BroadcastReceiver actionReceiver;
    private Handler uiHandler;

    /**
     * Given to feedAdapter at construction. Its success bean returns to the handler as
     * MSG_FEED_DETAIL, and its two failure paths post MSG_ERROR or MSG_DATA_ERROR with no payload.
     */
    private ICallBack blastCallBack;
    private TabLayout feedTabLayout;

    private ViewPager feedPager;
    private TextView newFeedPopup;
    /**
     * Index 0 holds the feed page and index 1 the explore page, matching TAB_FEED and TAB_EXPLORE,
     * which the tab listener and showFeedTab compare with pager positions.
     */
    private List<View> pagerViews;

    private View feedPageView;
    private View explorePageView;

    /**
     * Three separate managers: feedManager feeds the feed page through feedCallback,
     * popularManager the explore page's popular lists through popularCallback, and exploreManager
     * the explore top list through exploreCallback.
     */
    private FeedManager feedManager;
    private FeedManager popularManager;
    private FeedManager exploreManager;

    private FeedManager.GetBlastListCallback feedCallback;
    private FeedManager.GetBlastListCallback exploreCallback;
    private FeedManager.GetPopularInfoCallback popularCallback;

    private SwipeRefreshLayout feedRefresh;
    private SwipeRefreshLayout exploreRefresh;

    private RecyclerView feedRecycler;
    private RecyclerView exploreRecycler;

    /**
     * Set while a delayed load-more runnable waits to run. They are cleared as soon as that
     * runnable has started its request, so they only throttle scroll events; the feed's network
     * call is throttled separately by feedRequestPending.
     */
    boolean feedLoadingMore;
    boolean exploreLoadingMore;
    /**
     * pendantList holds pendants placed into the feed page, one after each loaded page.
     * topPendantList holds at most one pendant, placed into the first explore page. Both stay null
     * until a request returns at least one pendant the user has not closed.
     */
    List<Pendant> pendantList = null;
    List<Pendant> topPendantList = null;

    /**
     * Rebuilt on each popular response by popularCallback, then read by handleExploreLoad when
     * MSG_EXPLORE_LOADED is handled.
     */
    private List<FeedDetail> popularFeeds;
    /**
     * Set to 0 when the popular response answers a first-page request (both cursors were 0 before
     * it) and to -1 otherwise. Only 0 lets popularCallback insert the top pendant.
     */
    private int pendantState = 0;
    /**
     * Holds the last page delivered by feedCallback and is replaced on every response.
     * addFeedDetail prepends local posts to whatever page it currently holds.
     */
    private List<FeedDetail> feedList = new ArrayList<>();
    /**
     * Last blast id of the most recent non-empty feed page, set by feedCallback. loadMoreFeed uses
     * it as its cursor and does nothing while it is still 0.
     */
    private long exploreLastId = 0;
    /**
     * Becomes true when loadMoreFeed sends a request and is cleared by any feedCallback result, so
     * a second load-more is not sent while one is outstanding.
     */
    private boolean feedRequestPending = false;
    /**
     * Cursors for the popular lists. Each holds the last id of its list from the latest response
     * in which that list was non-empty, and both are reset to 0 to request a fresh first page.
     */
    private long picLastId = 0;
    private long sportsLastId = 0;
    private boolean autoRefresh = true;
    /**
     * Becomes true once a feed result or failure has been handled while attached; exposed through
     * isDataLoaded.
     */
    private boolean dataLoaded = false;
    private int pendingCount = 0;
    /**
     * True from onResume until onStop. New-post handlers use it to decide whether to switch the
     * pager back to the feed tab.
     */
    private boolean fragmentVisible = true;
    /**
     * Starts true, so the first onResume skips fetching the new-feed count. onStop clears it, so
     * every later resume fetches it.
     */
    private boolean resumedOnce = true;
    /**
     * Index of the next pendantList entry to place in the feed. It is reset to 0 whenever a fresh
     * feed page replaces the list.
     */
    private int pendantIndex = 0;
    /**
     * Cursor values recorded for each appended popular page. Both sets are cleared when a fresh
     * explore page replaces the adapter content.
     */
    private HashSet<Long> seenPicIds = new HashSet<>();
    private HashSet<Long> seenSportIds = new HashSet<>();
    /**
     * Holds the index of the tab last selected. onFragmentEvent reads it to choose which list to
     * scroll back to the top.
     */
    private int currentTab = 0;
    /**
     * Counts calls to handleFeedLoad. On the second call, if that page had data, the feed's
     * no-content text is changed.
     */
    private int pullCount = 0;
    private boolean firstLoad = true;


    private static final int TAB_FEED = 0;
    private static final int TAB_EXPLORE = 1;

    /**
     * Latest list from exploreCallback, shown as the explore adapter's top list. showExploreNoNet
     * compares its size with the adapter's item count.
     */
    private List<FeedDetail> friendFeedList = new ArrayList<>();
    /**
     * Offset that loadFeedPage passes to loadBlastList; nothing in this class changes it from 0.
     */
    private int feedOffset = 0;
    /**
     * Last blast id of the latest non-empty exploreCallback page.
     */
    private long feedLastId = 0;


    /**
     * 入口
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the fragment's root view gets no layout params from the
        // container here.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_feed, null);
        // The feed adapter built in initViews needs the callback.
        initBlastCallBack();
        // Order matters: initViews creates the views and adapters; setClickListeners attaches
        // listeners to them; initData builds the handler, callbacks and managers and starts
        // requests whose results write into those views and adapters.
        initViews(view );
        setClickListeners();
        initData();
        return view;

    }

    private void initViews(View view) {
        Log.d(TAG, "初始化view");
        initButtons(view );
        initPopupButton(view );
        // Besides the pager pages, this also creates both adapters and the tab strip.
        setupFeedViews(view );

    }

    private void initButtons(View view) {
        cameraButton = (ImageButton) view.findViewById(R.id.mPostCameraIBtn);
        findFriendButton = (ImageButton) view.findViewById(R.id.mFindFriendIBtn);
    }

    private void initPopupButton(View view) {
        newFeedPopup = (TextView) view.findViewById(R.id.mPopupNewFeedBtn);
    }

    private void setupFeedViews(View view) {
        feedPager = (ViewPager) view.findViewById(R.id.mFeedContainerViewPager);

        pagerViews = new ArrayList<>();

        //画面分2大类.friend's feed List 页面/explore 页面

        feedPageView = LayoutInflater.from(getActivity()).inflate(R.layout.inflate_pull_to_refresh_staggeredgridview, null);
        // Both pages inflate the same layout, so ids such as R.id.refresh and R.id.container are
        // looked up inside each page view rather than in the fragment view.
        WrapContentLinearLayoutManager feedLinearLayoutManager = new WrapContentLinearLayoutManager(getActivity());

        feedLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // setupFeedList assigns feedRecycler and feedRefresh, and addFeedScrollListener registers
        // on feedRecycler, so the two calls must stay in this order.
        setupFeedList(feedPageView, feedLinearLayoutManager);
        addFeedScrollListener(feedLinearLayoutManager);

        explorePageView = LayoutInflater.from(getActivity()).inflate(R.layout.inflate_pull_to_refresh_staggeredgridview, null);
        WrapContentLinearLayoutManager exploreLayoutManager = new WrapContentLinearLayoutManager(getActivity());

        exploreLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Same pairing for explore: exploreRecycler and exploreRefresh must exist before the
        // scroll listener is added.
        setupExploreList(explorePageView, exploreLayoutManager);
        addExploreScrollListener(exploreLayoutManager);


        pagerViews.add(feedPageView);
        pagerViews.add(explorePageView);

        pagerAdapter = new FeedViewPagerAdapter(getActivity(), pagerViews);
        feedPager.setAdapter(pagerAdapter);
        Logger.i("recommend", "before create adapter");
        // The feed adapter starts with no data. It needs blastCallBack to be set already, and it
        // casts the host to InterMainActivity to get its callback manager, so any other host
        // activity would throw ClassCastException here.
        feedAdapter = new BlastFeedRecycleAdapter(getActivity(), null, 0, blastCallBack, ((InterMainActivity)getActivity()).getCallbackManager(), true, false);
        exploreAdapter = new BlastExploreRecycleAdapter(getActivity());
        // The feed adapter is wrapped twice: first in a scale-in wrapper at 0.9, then in an
        // alpha-in wrapper at 0.6. The outer wrapper is what feedRecycler receives, while the rest
        // of this class calls item counts and notifications on feedAdapter itself.
        ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(feedAdapter, (float)0.9);
        AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(scaleInAnimationAdapter,(float) 0.6);
        feedRecycler.setAdapter(alphaInAnimationAdapter);
        exploreRecycler.setAdapter(exploreAdapter);

        feedAdapter.notifyItemRemoved(feedAdapter.getItemCount());
              /*设置tab title内容*/
        feedTabLayout = (TabLayout) view.findViewById(R.id.mFeedTabLayout);

        feedTabLayout.a(feedTabLayout.a_4().c(R.string.Feed));
        feedTabLayout.a(feedTabLayout.a_4().c(R.string.Explore));



        feedTabLayout.setupWithViewPager(feedPager);

        feedTabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Selecting a tab moves the pager to the matching page, stores the selected value in
        // currentTab for onFragmentEvent, and logs a separate event for the feed and explore tabs.
        feedTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                feedPager.setCurrentItem(tab.a_6());
                Logger.d(TAG, "onTabSelected>>>>" + tab.a_6());
                currentTab = tab.a_6();
                if (tab.a_6() == TAB_FEED){
                    Logger.d(TAG, "onTabSelected>>>>inside " + tab.a_6());
                    FlurryTypes.logEvent(getString(R.string.Feed_Feed));
                }else if (tab.a_6() == TAB_EXPLORE){
                    Logger.d(TAG, "onTabSelected>>>>inside2 " + tab.a_6());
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

        // Pager swipes are passed back to the tab strip, so the selected tab also follows a swipe
        // and not only a tap.
        feedPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(feedTabLayout));


    }

    private void initPlaceholder(View view) {
    }

    private void setupExploreList(View view ,WrapContentLinearLayoutManager layoutManager) {
        exploreRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);

        // Explore starts with all three placeholder panels hidden; showExploreNoNet and
        // showExploreList switch them later. The not-logged-in panel is never shown on this page.
        view.findViewById(R.id.mRlBlastListNoNet).setVisibility(View.GONE);
        view.findViewById(R.id.mRlBlastListNoContent).setVisibility(View.GONE);
        view.findViewById(R.id.mRlBlastListNotLogin).setVisibility(View.GONE);


        exploreRecycler = (RecyclerView) view.findViewById(R.id.container);
        exploreRecycler.setLayoutManager(layoutManager);

        exploreRecycler.setItemAnimator(new DefaultItemAnimator());

    }

    private void setupFeedList(View view ,WrapContentLinearLayoutManager layoutManager) {




        feedRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);

        feedRecycler = (RecyclerView) view.findViewById(R.id.container);
        feedRecycler.setLayoutManager(layoutManager);

        feedRecycler.setItemAnimator(new DefaultItemAnimator());

        // The shared layout's no-content texts are set for the feed page. handleFeedLoad replaces
        // the first of them later, on its second call, if that page has data.
        TextView textView = (TextView) view.findViewById(R.id.mTvViewNoContentInfo);
        textView.setText(R.string.no_new_feed_yet);
        TextView textView2 = (TextView) view.findViewById(R.id.mTvViewNoContentBottomText);
        textView2.setText(R.string.blast_friend_list_no_content_info_bottom);

        view.findViewById(R.id.mRlBlastListNoNet).setVisibility(View.GONE);
        view.findViewById(R.id.mRlBlastListNoContent).setVisibility(View.GONE);

        // Anonymous users get the not-logged-in panel, whose action starts the login activity and
        // finishes the host activity. Signed-in users get the panel hidden.
        if (!CommonUtil.isAnonymous()) {
            view.findViewById(R.id.mRlBlastListNotLogin).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.mRlBlastListNotLogin).setVisibility(View.VISIBLE);
            view.findViewById(R.id.mRlBlastListNotLogin).findViewById(R.id.mRlNotLoginLoginAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FacebookLoginActivityNewUpdate.start(getActivity());
                    getActivity().finish();
                }
            });
        }
    }


    private void addFeedScrollListener(final WrapContentLinearLayoutManager layoutManager) {
        // 触屏滑动触发加载更多
        feedRecycler.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.i("mFeedRecyclerView", "StateChanged = " + newState);


            }

            int lastVisibleItemPosition;


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Logger.i("mFeedRecyclerView", "onScrolled");
                // Load-more fires when the very last item becomes visible: with 10 items and last
                // visible position 9, 9 + 1 == 10.
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (lastVisibleItemPosition + 1 == feedAdapter.getItemCount()) {

                    Logger.i("mFeedRecyclerView", "loading executed   getItemCount" + feedAdapter.getItemCount() + ">>>lastVisibleItemPosition=" + lastVisibleItemPosition);
                    boolean isRefreshing = feedRefresh.a_4();
                    if (isRefreshing) {
                        Logger.i("mFeedRecyclerView", "isRefreshing>>" + isRefreshing);
                        feedAdapter.notifyItemRemoved(feedAdapter.getItemCount());
                        return;
                    }else{
                        Logger.i("mFeedRecyclerView", "loading executed 2  getItemCount" + feedAdapter.getItemCount());
                        // Needs at least 2 items and no runnable already waiting. The 1000 ms
                        // delay absorbs the many onScrolled calls made at the end. The flag is
                        // reset as soon as loadMoreFeed returns, and loadMoreFeed only starts a
                        // thread.
                        if (feedAdapter.getItemCount() >= 2 && !feedLoadingMore){
                            feedLoadingMore = true;
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadMoreFeed();
                                    Log.d(TAG,"load more completed");
                                    feedLoadingMore = false;
                                }
                            },1000);
                        }


                    }
                }
            }
        });
    }

    private void addExploreScrollListener(final WrapContentLinearLayoutManager layoutManager) {
        // 触屏滑动触发加载更多
        exploreRecycler.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.i("mExploreRecyclerView", "StateChanged = " + newState);


            }

            int lastVisibleItemPosition;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                Logger.i("mExploreRecyclerView", "onScrolled");
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                // Explore loads ahead of the end, when the third item from the end is the last
                // visible: with 20 items, position 17. Because the test is equality, it fires only
                // when that exact position is last visible.
                if (lastVisibleItemPosition + 3 == exploreAdapter.getItemCount()) {

                    Logger.i("mExploreRecyclerView", "loading executed   getItemCount" + exploreAdapter.getItemCount() + ">>>lastVisibleItemPosition=" + lastVisibleItemPosition);
                    boolean isRefreshing = exploreRefresh.a_4();
                    if (isRefreshing) {
                        Logger.i("mExploreRecyclerView", "isRefreshing>>" + isRefreshing);
                        exploreAdapter.notifyItemRemoved(exploreAdapter.getItemCount());
                        return;
                    }else{
                        Logger.i("mExploreRecyclerView", "loading executed 2  getItemCount" + exploreAdapter.getItemCount());
                        // Same guard as the feed list but with a 500 ms delay.
                        // loadExploreInBackground sends the current picLastId and sportsLastId as
                        // the cursors for the next popular page.
                        if (exploreAdapter.getItemCount() >= 2 && !exploreLoadingMore){
                            exploreLoadingMore = true;
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadExploreInBackground();
                                    Log.d("mExploreRecyclerView","load more completed");
                                    exploreLoadingMore = false;
                                }
                            },500);
                        }


                    }
                }
            }
        });
    }

    private void addExploreGridScrollListener(final GridLayoutManager layoutManager) {
        // 触屏滑动触发加载更多
        exploreRecycler.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.i("mExploreRecyclerView", "StateChanged = " + newState);




            }

            int lastVisibleItemPosition;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                Logger.i("mExploreRecyclerView", "onScrolled");
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                Logger.i("mExploreRecyclerView", "onScrolled>>>>lastVisibleItemPosition:" + lastVisibleItemPosition);

                if (lastVisibleItemPosition + 1 == exploreAdapter.getItemCount()) {
                    Logger.i("mExploreRecyclerView", "loading executed   getItemCount" + exploreAdapter.getItemCount() + ">>>lastVisibleItemPosition=" + lastVisibleItemPosition);
                    boolean isRefreshing = exploreRefresh.a_4();
                    if (isRefreshing) {
                        Logger.i("mExploreRecyclerView", "isRefreshing>>" + isRefreshing);
                        exploreAdapter.notifyItemRemoved(exploreAdapter.getItemCount());
                        return;
                    }else{
                        Logger.i("mExploreRecyclerView", "loading executed 2  getItemCount" + feedAdapter.getItemCount());
                        if (exploreAdapter.getItemCount() >= 2 && !exploreLoadingMore){
                            exploreLoadingMore = true;
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadExploreInBackground();
                                    Logger.i("mExploreRecyclerView","load more completed");
                                    exploreLoadingMore = false;
                                }
                            },1000);
                        }


                    }
                }
            }
        });
    }


    /**
     * 刷新数据
     */
    private void initData() {


        // Created before any request starts, so popularCallback finds a list to clear and refill.
        popularFeeds = new ArrayList<>();

        // handler
        initHandler();
        // callback
        initBlastCallBack();
        // 广播注册接收器
        registerActionReceiver();

        // 朋友回调方法
        initFeedCallback();
        //普通回调方法
        initPopularCallback();
        initExploreCallback();
        // The handler and every callback are created above before these managers, because each
        // manager receives its callback object at construction and every callback posts to
        // uiHandler.
        feedManager = new FeedManager(getActivity(), feedCallback);
        popularManager = new FeedManager(getActivity());
        popularManager.setPopularInfoCallback(popularCallback);
        exploreManager = new FeedManager(getActivity(), exploreCallback);

        // Four requests start together: the explore top list, the feed pendants, the top pendant,
        // and reloadFeed's popular lists plus, for signed-in users, the feed. Pendants are placed
        // only if their lists are already set when a page is handled.
        loadFeedPage();
        loadPendants();
        loadTopPendant();
        reloadFeed();

    }

    private void loadFeedPage() {
        // Asks exploreManager for the blast list starting at feedOffset; the result reaches
        // exploreCallback, which fills the explore adapter's top list.
        exploreManager.loadBlastList(false, feedOffset);
    }

    private void initExploreCallback() {
        exploreCallback = new FeedManager.GetBlastListCallback() {
            @Override
            public void onGetDataSuccess(boolean isLoadMore, List data) {
                // friendFeedList and feedLastId are updated even when the fragment is detached;
                // only the adapter update below is skipped then.
                friendFeedList = data;
                if (data != null && data.size() > 0) {
                    feedLastId = CommonUtil.getLastBlastId(data);
                }

                if (!FeedFragment.this.isAdded()) {
                    return;
                }
            int size;
                if (friendFeedList != null) {
                    size = friendFeedList.size();
                } else {
                    size = 0;
                }


                // The list is passed through CommonUtil.removeDeletedFeeds and the result becomes
                // the explore adapter's top list. Failure callbacks below leave the previous top
                // list in place.
                friendFeedList = CommonUtil.removeDeletedFeeds(friendFeedList);
                exploreAdapter.setTopList(friendFeedList);
            }

            @Override
            public void onGetDataFailNetErr(String msg) {
            }

            @Override
            public void onGetDataFailDataErr(String msg) {
            }
        };
    }

    private void initPopularCallback() {
        popularCallback = new FeedManager.GetPopularInfoCallback() {
            @Override
            public void onGetDataSuccess(boolean isLoadMore, PopularFeedBean data) {
                List<FeedDetail> picList = data.getPic_list();
                List<FeedDetail> sportsList = data.getSports_list();

                // An empty page (both lists null or empty) only stops the spinner, and for a
                // load-more also notifies the adapter. popularFeeds and both cursors keep their
                // previous values.
                if ((picList == null || picList.isEmpty())
                        && (sportsList == null || sportsList.isEmpty())) {

                    if (isLoadMore){
                        exploreAdapter.notifyItemRemoved(exploreAdapter.getItemCount());
                    }
                    exploreRefresh.setRefreshing(false);
                    return;
                }
                // Computed before the cursors advance below, so it tells whether this response
                // answers a first-page request (both cursors 0) or a load-more.
                if (picLastId == 0 && sportsLastId == 0) {
                    pendantState = 0;
                } else {
                    pendantState = -1;
                }
                int picSize = 0;
                if (picList != null && picList.size() > 0) {
                    // Each cursor advances only when its own list is non-empty, so a page with no
                    // sports items keeps the old sportsLastId for the next request.
                    picLastId = CommonUtil.getLastFeedId(picList);
                    picSize = picList.size();
                }

                int sportsSize = 0;
                if (sportsList != null && sportsList.size() > 0) {
                    sportsLastId = CommonUtil.getLastFeedId(sportsList);
                    sportsSize = sportsList.size();
                }
                // The same list object is cleared and refilled, so it holds only the current page
                // when handleExploreLoad reads it.
                if (popularFeeds == null) {
                    popularFeeds = new ArrayList<FeedDetail>();
                } else {
                    popularFeeds.clear();
                }


                // Pictures are grouped three per entry: 13 pictures give chunks of 3, 3, 3, 3 and
                // 1, so five entries.
                List<FeedDetail> usualFeeds = groupListByRatio(picList, 3);
                // With at least one sports item and at least 12 pictures, the first four picture
                // groups go right after the first sports item and the rest after all sports items.
                // For example, sports S1, S2 and groups G1 to G5 give S1, G1, G2, G3, G4, S2, G5.
                if (sportsSize >= 1 && picSize >= 12) {


                    popularFeeds.addAll(sportsList);
                    int usualFeedSize = usualFeeds.size();
                    if (usualFeedSize >= 4) {
                        List<FeedDetail> top4Feeds = usualFeeds.subList(0, 4);
                        popularFeeds.addAll(1, top4Feeds);
                        List<FeedDetail> bottomFeeds = usualFeeds.subList(4, usualFeedSize);
                        popularFeeds.addAll(bottomFeeds);
                    } else {
                        popularFeeds.addAll(usualFeeds);
                    }


                } else {
                    // In every other case all sports items come first, followed by all picture
                    // groups; either list may be null and is then skipped.
                    if (sportsList != null) {
                        popularFeeds.addAll(sportsList);
                    }
                    if (usualFeeds != null) {
                        popularFeeds.addAll(usualFeeds);
                    }
                }

                // 第一页时在第6个位置插入挂件
                if (popularFeeds.size() >= 5 && topPendantList != null && topPendantList.size() > 0
                        && pendantState == 0
                        && !isPendantClosed(topPendantList.get(0))) {
                    // The top pendant goes in only on a first page with at least five entries and
                    // only if the user has not closed it. Blast id -2 marks this added entry, and
                    // index 5 places it after the first five entries.
                    FeedDetail pendantFeedDetail = new FeedDetail();
                    pendantFeedDetail.setBlast_id(-2);
                    pendantFeedDetail.setPendant(topPendantList.get(0));
                    popularFeeds.add(5, pendantFeedDetail);

                }

                // A load-more is sent as 1 and a first page as 0 in arg1, which handleExploreLoad
                // receives as its isLoadMore argument.
                int refresh = isLoadMore ? 1 : 0;


                Logger.d(TAG, "mExploreCallback  onGetDataSuccess>>>");

                Message message = obtainMessage(MSG_EXPLORE_LOADED, null, null, refresh);

                uiHandler.sendMessage(message);
            }

            @Override
            public void onGetDataFailNetErr(String msg) {
                Logger.d(TAG, "mExploreCallback  onGetDataFailNetErr>>>");
                // A network failure reaches handleExploreError, which stops the spinner and may
                // show the explore no-network panel.
                Message message = obtainMessage(MSG_EXPLORE_NET_ERROR, null, msg, -1);
                uiHandler.sendMessage(message);
            }

            @Override
            public void onGetDataFailDataErr(String msg) {
                Logger.d(TAG, "mExploreCallback  onGetDataFailDataErr>>>");
                // A data failure only stops the explore spinner; the list and placeholders stay
                // unchanged.
                Message message = obtainMessage(MSG_EXPLORE_DATA_ERROR, null, msg, -1);
                uiHandler.sendMessage(message);
            }
        };
    }

    /**
     * 把图片分组
     */
    private List<FeedDetail> splitNormalFeeds(List<FeedDetail> picList, int maxSize) {

        Logger.d(TAG, "splitNormalFeedList>>Begin");
        List<FeedDetail> subList = null;

        if (picList != null) {
            int total = picList.size();
            int size = total / maxSize;
            subList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                List<FeedDetail> list1 = picList.subList(i * 3 + 0, i * 3 + 3);
                FeedDetail defaultFeedBean = new FeedDetail();
                FeedNormalBean defaultBean = new FeedNormalBean(list1);//把原来的FeedList再放到新的一个FeedList
                defaultFeedBean.setNormalBean(defaultBean);
                subList.add(defaultFeedBean);
            }
            Logger.d(TAG, "splitNormalFeedList>>end");
        }
        return subList;


    }

    /**
     * Splits data into consecutive chunks of size, each wrapped in a new FeedDetail holding a
     * FeedNormalBean. The last chunk may be shorter: 7 items with size 3 give ranges [0,3), [3,6)
     * and [6,7). Null or empty input is returned as it is, so callers can get null back.
     */
    public List<FeedDetail> groupListByRatio(List data, int size) {
        Logger.d(TAG, "groupListByRatio>>Begin");
        if (data == null
                || data.size() == 0) {
            return data;
        }
        if (size <= 0) {
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("Wrong quantity.");
        }
        int total = data.size();
        List newList = new ArrayList<>();
        for (int i = 0; i < total; i = i + size) {
            int index = i + size;
            // endIndex is clamped to total, so the final subList never runs past the end of the
            // list.
            int endIndex = index > total ? total : index;
            List value = data.subList(i, endIndex);
            FeedDetail defaultFeedBean = new FeedDetail();
            FeedNormalBean defaultBean = new FeedNormalBean(value);//把原来的FeedList再放到新的一个FeedList
            defaultFeedBean.setNormalBean(defaultBean);
            newList.add(defaultFeedBean);
        }
        Logger.d(TAG, "groupListByRatio>>end");
        return newList;
    }

    private void initFeedCallback() {
        feedCallback = new FeedManager.GetBlastListCallback<FeedDetail>() {

            @Override
            public void onGetDataSuccess(boolean isLoadMore, List<FeedDetail> data) {
                // Cleared first on every outcome, success or failure, so loadMoreFeed can send
                // again.
                feedRequestPending = false;
                feedList = data;
                // A non-empty page advances the load-more cursor. An empty page stops the spinner,
                // updates the empty view and returns without posting MSG_FEED_LOADED, so
                // handleFeedLoad and its pendant step do not run. feedList is replaced in both
                // cases.
                if (data != null && data.size() > 0) {
                    exploreLastId = CommonUtil.getLastBlastId(data);
                } else {
                    if (isLoadMore){
                        feedAdapter.notifyItemRemoved(feedAdapter.getItemCount());
                    }
                    feedRefresh.setRefreshing(false);
                    updateEmptyState();
                }
                int refresh = isLoadMore ? 1 : 0;

                if (data == null || data.size() <= 0) {
                    return;
                }

                Message message = obtainMessage(MSG_FEED_LOADED, null, null, refresh);

                uiHandler.sendMessage(message);

            }

            @Override
            public void onGetDataFailNetErr(String msg) {
                Logger.d(TAG, "mFeedCallback  onGetDataFailNetErr>>>");

                // Both failure paths post their code with the message text in the error bundle;
                // handleFeedLoadError compares that text with the no_net string.
                feedRequestPending = false;
                Message message = obtainMessage(MSG_FEED_NET_ERROR, null, msg, -1);
                uiHandler.sendMessage(message);
            }

            @Override
            public void onGetDataFailDataErr(String msg) {
                Logger.d(TAG, "mFeedCallback  onGetDataFailDataErr>>>");
                feedRequestPending = false;
                Message message = obtainMessage(MSG_FEED_DATA_ERROR, null, msg, -1);
                uiHandler.sendMessage(message);
            }
        };
    }

    private void registerActionReceiver() {
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each handler checks the action itself, so every received intent is offered to
                // all of them in this order, and at most the matching ones act on it.
                String action = intent.getAction();
                Logger.i(TAG, "action=<>=" + action);
                handleUnreadAction(action);
                handleCommentAction(action, intent);
                handleProfileUpdateAction(action, intent);
                handleFollowAction(action, intent);
                handlePraiseAction(action, intent);
                handleDeleteBlastAction(action, intent);

                handleReblastAction(action, intent);

                handleAddSportAction(action, intent);
                handleAddMedalAction(action, intent);
                handleAddCommonAction(action, intent);
                handleRepostAction(action, intent);

                handleUploadingAction(action, intent);

                handleBlockUserAction(action, intent);

                handleNeedRefreshAction(action, intent);
            }
        };

        // Only the actions added to this filter are delivered. The receiver is registered on the
        // host activity and unregistered from it in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.tortara.unread.feed.num.action");
        filter.addAction("net.blast.app.comment.change.action");
        filter.addAction("net.blast.app.feed.delete.success.action");
        filter.addAction("net.blast.app.praise.change.action");
        filter.addAction("net.blast.app.praise.success.action");

        filter.addAction("net.blast.app.follow.success.action");
        filter.addAction("net.blast.app.unfollow.success.action");
        filter.addAction("net.blast.app.update.avatar.action");
        filter.addAction("net.blast.app.update.background.action");
        //删除成功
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

        getActivity().registerReceiver(actionReceiver, filter);
    }

    private void handleNeedRefreshAction(String action, Intent intent) {
        if ("net.blast.app.need.refresh.blast.list.action".equalsIgnoreCase(action)) {
            reloadFeed();
        }
    }

    private void handleBlockUserAction(String action, Intent intent) {
        if ("net.blast.app.block.user.success.action".equalsIgnoreCase(action) ||
                "net.blast.app.unblock.user.success.action".equalsIgnoreCase(action)) {
            int id = intent.getIntExtra("userId", -1);
            // Blocking or unblocking any user reloads the whole feed rather than removing that
            // user's entries locally.
            reloadFeed();
        }
    }

    private void handleUploadingAction(String action, Intent intent) {
        if ("net.blast.app.uploading.blast.action".equalsIgnoreCase(action)) {
            // -1 is the default when the id extra is missing, and then nothing is updated.
            int id = intent.getIntExtra("id", -1);
            Logger.i("post", "local id=" + id);
            if (-1 != id) {
                feedAdapter.updateUploadResult(true, id);
            }
        }
    }

    private void handleRepostAction(String action, Intent intent) {
        // Success swaps the entry's local id for the server blast id; failure marks that local
        // entry's upload as failed.
        if ("net.blast.app.repost.blast.success.action".equalsIgnoreCase(action)) {
            FeedDetail blast = (FeedDetail) intent.getSerializableExtra("bean");
            if (blast != null) {
                feedAdapter.updateBlastId(blast.getId(), blast.getBlast_id());
            }
        } else if ("net.blast.app.repost.blast.fail.action".equalsIgnoreCase(action)) {
            FeedDetail blast = (FeedDetail) intent.getSerializableExtra("bean");
            if (blast != null) {
                feedAdapter.updateUploadResult(false, blast.getId());
            }
        }
    }

    private void handleAddSportAction(String action, Intent intent) {
        // The plain add action prepends the local entry, updates the empty view and scrolls up
        // after 600 ms. The success action reloads the whole feed from the server instead.
        if ("net.blast.app.add.sport.blast.action".equalsIgnoreCase(action)) {
            FeedDetail blast = (FeedDetail) intent.getSerializableExtra("bean");
            feedAdapter.prependFeed(blast);
            Logger.i(TAG, "handleShareSportAction  1>>>>>" + action);
            updateEmptyState();
        } else if ("net.blast.app.add.sport.blast.success.action".equalsIgnoreCase(action)) {
            reloadFeed();
            Logger.i(TAG, "handleShareSportAction  2>>>>>" + action);
        }

        if ("net.blast.app.add.sport.blast.action".equalsIgnoreCase(action)) {
            Logger.i(TAG, "handleShareSportAction  3>>>>>" + action);
            scrollToTop(600);
        }
    }

    private void handleAddMedalAction(String action, Intent intent) {
        // For medal posts success reloads the feed, while failure prepends the returned bean
        // locally and scrolls up after 600 ms.
        if ("net.blast.app.add.medal.blast.success.action".equalsIgnoreCase(action)) {


            reloadFeed();
            Logger.i(TAG, "handleShareMedalAction  2>>>>>" + action);
        } else if ("net.blast.app.add.medal.blast.fail.action".equalsIgnoreCase(action)) {
            FeedDetail blast = (FeedDetail) intent.getSerializableExtra("bean");
            feedAdapter.prependFeed(blast);
            Logger.i(TAG, "handleShareMedalAction  1>>>>>" + action);
            updateEmptyState();
            scrollToTop(600);
        }
    }

    private void handleAddCommonAction(String action, Intent intent) {

        // A common-post result switches the pager back to the feed tab when the fragment is
        // visible on explore, so the prepended or reloaded entry is on screen.
        if (isAdded() && fragmentVisible && feedPager.getCurrentItem() == TAB_EXPLORE
                && ("net.blast.app.add.common.blast.success.action".equalsIgnoreCase(action)
                || "net.blast.app.add.common.blast.fail.action".equalsIgnoreCase(action))) {
            showFeedTab();
        }

        if ("net.blast.app.add.common.blast.success.action".equalsIgnoreCase(action)) {

            reloadFeed();
            Logger.i(TAG, "handleShareMedalAction  2>>>>>" + action);
        } else if ("net.blast.app.add.common.blast.fail.action".equalsIgnoreCase(action)) {
            FeedDetail blast = (FeedDetail) intent.getSerializableExtra("bean");
            feedAdapter.prependFeed(blast);
            Logger.i(TAG, "handleShareMedalAction  1>>>>>" + action);
            updateEmptyState();

            scrollToTop(600);
        }
    }

    private void handleReblastAction(String action, Intent intent) {
        // The add action prepends the local reblast and scrolls up after 1000 ms. The success
        // action replaces the local id with the server blastId, and both extras default to -1 when
        // missing.
        if ("net.blast.app.reblast.add.action".equalsIgnoreCase(action)) {
            FeedDetail blast = (FeedDetail) intent.getSerializableExtra("bean");
            feedAdapter.prependFeed(blast);
            updateEmptyState();
        } else if ("net.blast.app.reblast.success.action".equalsIgnoreCase(action)) {
            int blastId = intent.getIntExtra("blastId", -1);
            int id = intent.getIntExtra("id", -1);
            feedAdapter.updateBlastId(id, blastId);
        }

        if ("net.blast.app.reblast.add.action".equalsIgnoreCase(action)) {
            scrollToTop(1000);
        }
    }

    private void handleDeleteBlastAction(String action, Intent intent) {
        if ("net.blast.app.delete.blast.success.action".equalsIgnoreCase(action)) {
            FeedDetail blastBean = (FeedDetail) intent.getSerializableExtra("bean");
            // The bean extra is used without a null check, so senders of this action must include
            // it. A bean with a server blast id is removed locally; blast id 0 triggers a full
            // reload. Afterwards connectivity picks the empty view or the no-network panel.
            Logger.d(TAG, "handleFeedDeleteAction>>>>" + "Blast id==" + blastBean.getBlast_id());
            if (blastBean.getBlast_id() != 0) {
                feedAdapter.removeMatchingFeed(blastBean);
            } else {
                reloadFeed();
            }
            if (NetUtil.isNetworkConnected(getContext())) {
                updateEmptyState();
            } else {
                showNoNetState();
            }
        }
    }

    private void handleProfileUpdateAction(String action, Intent intent) {
        if ("net.blast.app.update.avatar.action".equalsIgnoreCase(action) ||
                "net.blast.app.update.background.action".equalsIgnoreCase(action)) {
            // Nothing happens while no user info is cached. Otherwise the cached user is passed
            // both to the adapter and to the static FeedManager.updateUserFeedInfo.
            if (MyApplication.getUserInfo() == null) {
                return;
            }
            Logger.i("背景", "fragment bg=" + MyApplication.getUserInfo().getBack_ground());
            feedAdapter.updateUserInfo(MyApplication.getUserInfo());
            FeedManager.updateUserFeedInfo(MyApplication.getUserInfo());
        }
    }

    /*更新关注按钮状态*/
    private void handleFollowAction(String action, Intent intent) {


        if ("net.blast.app.follow.success.action".equalsIgnoreCase(action)) {
            // Follow marks the user in the adapter and uploads pending follows. When the local
            // following list then holds exactly one user, the first feed page is fetched on a
            // background thread.
            int userId = intent.getIntExtra("follow_user_id", -1);
            Logger.i(TAG + ">>follow", "feed fragment userid=" + userId + ">>>>>" + (feedList == null ? "NULL" : feedList.size()));
            feedAdapter.markFollowed(userId);
            FeedManager.uploadPendingFollows(getActivity());
            List<FollowUser> list = FeedManager.getFollowingLocal();
            if (list != null) {
                Logger.i(TAG, "feed fragment 2 userid=" + userId);
                if (list.size() == 1) {
                    //无内容刷新
                    refreshFollowingBlasts(false);
                }
            }
        } else if ("net.blast.app.unfollow.success.action".equalsIgnoreCase(action)) {
            int userId = intent.getIntExtra("follow_user_id", -1);
            // Unfollow passes the user id and the flag extra (default 0) to the adapter, which
            // decides how to update or remove entries.
            int flag = intent.getIntExtra("flag", 0);
            Logger.i(TAG + ">>unFollow", "userid=" + userId + ">>>>,flag=" + flag);
            feedAdapter.updateFollowAndRemove(userId, flag);
        }
    }

    private void handlePraiseAction(String action, Intent intent) {
        if ("net.blast.app.praise.change.action".equalsIgnoreCase(action) ||
                "net.blast.app.praise.success.action".equalsIgnoreCase(action)) {
            // Both praise actions pass the outer check, but only the change action updates the
            // adapter; a success action does nothing further here.
            FeedDetail feedDetailBean = (FeedDetail) intent.getSerializableExtra("bean");
            if ("net.blast.app.praise.change.action".equalsIgnoreCase(action) && feedAdapter != null) {
                feedAdapter.updatePraiseState(feedDetailBean);
            }
        }
    }

    private void handleCommentAction(String action, Intent intent) {
        if ("net.blast.app.comment.change.action".equalsIgnoreCase(action) ||
                "net.blast.app.reply.success.action".equalsIgnoreCase(action) ||
                "net.blast.app.feed.delete.success.action".equalsIgnoreCase(action)) {
            // Comment changes, replies and feed deletions all reuse updatePraiseState with the
            // bean carried by the intent.
            FeedDetail feedDetailBean = (FeedDetail) intent.getSerializableExtra("bean");
            feedAdapter.updatePraiseState(feedDetailBean);
        }
    }

    private void handleUnreadAction(String action) {
        // The new-feed popup slides in only while attached and while the feed tab is selected; the
        // empty view is updated in either case.
        if ("net.tortara.unread.feed.num.action".equalsIgnoreCase(action)) {
            if (isAdded() && feedTabLayout.getSelectedTabPosition() == TAB_FEED) {
                showNewFeedPopup(newFeedPopup);
            }
            updateEmptyState();
        }
    }



    private void initHandler() {
        // Created on the thread that runs initData (from onCreateView), so every handle method
        // below runs on that thread and may update views.
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                FeedDetail newFeedDetailBean = null;
                String msgStr = "";
                if(msg.getData() != null) {
                    newFeedDetailBean = (FeedDetail) msg.getData().getSerializable("bean");
                    // Message.getData() creates an empty Bundle when none was set, so messages
                    // sent without a bean or error leave both values null. flag is arg1 as set by
                    // obtainMessage.
                    msgStr = msg.getData().getString("error");
                }
                final int flag = msg.arg1;
                switch (msg.what) {
                    case MSG_FEED_LOADED:
                        handleFeedLoad(flag);
                        break;

                    case MSG_FEED_DATA_ERROR:
                        handleFeedLoadFailure();
                        break;

                    case MSG_FEED_NET_ERROR:
                        handleFeedLoadError(msgStr);
                        break;

                    case MSG_DATA_ERROR:

                        break;

                    case MSG_ERROR:

                        break;

                    case MSG_FEED_DETAIL:
                        handleFeedDetailResult(newFeedDetailBean);
                        break;

                    case MSG_HIDE_POPUP:
                      hidePopupButton();
                        break;
                    case MSG_REFRESH_DONE:
                        handleRefreshDone(msg);
                        break;
                    case MSG_EXPLORE_NET_ERROR:
                        handleExploreError();
                        break;
                    case MSG_EXPLORE_LOADED:

                        handleExploreLoad(flag);
                        break;
                    case MSG_EXPLORE_DATA_ERROR:
                        stopExploreRefresh();
                        break;
                }
                // Returning false also lets Handler.handleMessage run; the plain Handler used here
                // adds nothing there.
                return false;
            }
        });
    }

    // arg2: 1 为朋友页, 0 为精品页
    private void handleRefreshDone(Message msg) {
        int flag = msg.arg2;
        int size = msg.arg1;
        if (flag == 1){
            feedRefresh.setRefreshing(false);
        }else if (flag == 0){
            exploreRefresh.setRefreshing(false);
        }
    }

    private void hidePopupButton() {
        if (!isAdded()) {
            return;
        }
        newFeedPopup.setVisibility(View.GONE);
    }

    /**
     * Handles blastCallBack success: the returned bean is removed from the feed adapter, then
     * connectivity picks the empty view or the no-network panel.
     */
    private void handleFeedDetailResult(FeedDetail newFeedDetailBean) {
        if (!isAdded()) {
            return;
        }
        feedAdapter.removeMatchingFeed(newFeedDetailBean);
        //更新空白界面
        if (NetUtil.isNetworkConnected(getContext())) {
            updateEmptyState();
        } else {
            showNoNetState();
        }
    }

    /**
     * setNeedPicAnim(false) runs even when detached, before the isAdded check. If the error text
     * equals the no_net string (ignoring case), the no-network panel is shown; any other text,
     * including null, shows the empty view.
     */
    private void handleFeedLoadError(String msg) {
        feedAdapter.setNeedPicAnim(false);
        if (!isAdded()) {
            return;
        }
        feedRefresh.setRefreshing(false);
        if (getString(R.string.no_net).equalsIgnoreCase(msg)) {
            showNoNetState();
        }else{
            updateEmptyState();
        }
        dataLoaded = true;
    }

    private void handleFeedLoadFailure() {
        // For data errors, current connectivity rather than the message text decides between the
        // empty view and the no-network panel.
        feedAdapter.setNeedPicAnim(false);
        if (!isAdded()) {
            return;
        }
        feedRefresh.setRefreshing(false);

        if (NetUtil.isNetworkConnected(getContext())) {
            updateEmptyState();
        } else {
            showNoNetState();
        }
        dataLoaded = true;
    }

    private void handleFeedRefresh(int flag) {
        if (!isAdded()) {
            return;
        }
        int size = 0;
            if (feedList != null) {
                size = feedList.size();
            }

            CommonUtil.removeDeletedFeeds(feedList);

            if (flag == 1) {

                feedAdapter.appendFeeds(feedList);
            } else {
                feedAdapter.setFeedList(feedList);
            }

           Message message = new Message();
            message.what = MSG_REFRESH_DONE;
            message.arg1 = size;
            message.arg2 = 1;
            uiHandler.sendMessage(message);

            Logger.i("pull", "dataSize=" + size);
            feedAdapter.setNeedPicAnim(false);

            updateEmptyState();
            dataLoaded = true;
        }

    /**
     * 处理刷新
     */
    private void handleFeedLoad(int flag) {
        // Counted on every call, including calls that return early because the fragment is
        // detached.
        pullCount++;
        if (!isAdded()) {
            return;
        }
        int size = 0;
        if (feedList != null) {
            size = feedList.size();
        }

        // An empty page while offline only shows a toast; no MSG_REFRESH_DONE is posted and the
        // empty view is not updated on this path.
        if (size == 0 && !NetUtil.isNetworkConnected(getActivity())) {
            ToastUtils.showToast(getActivity(), getString(R.string.no_net));
        } else {
            // flag 1 appends a load-more page. Any other value replaces the list and restarts
            // pendant placement from the first pendant.
            if (flag == 1) {

                feedAdapter.appendFeeds(feedList);
            } else {
                pendantIndex = 0;
                feedAdapter.setFeedList(feedList);
            }
            if (feedList != null && feedList.size() > 0) {
                // The text changes only when the second call to this method also had data, so the
                // no-content panel then shows the other message.
                if (pullCount == 2) {
                    Logger.v("pull", "无内容文字");
                    TextView textView = (TextView) feedPageView.findViewById(R.id.mRlBlastListNoContent).findViewById(R.id.mTvViewNoContentInfo);
                    textView.setText(R.string.blast_public_list_no_content_info);
                }

                Logger.i("pull", "dataSize=" + size);
                // After each page with data, one pendant is appended. With two open pendants, a
                // fresh page adds pendant 0, the next load-more pendant 1, and later pages none. A
                // closed pendant still advances pendantIndex, so that page gets no pendant.
                if (pendantList != null && pendantIndex < pendantList.size()) {
                    if (!isPendantClosed(pendantList.get(pendantIndex))) {
                        FeedDetail feedDetailBean = new FeedDetail();
                        feedDetailBean.setPendant(pendantList.get(pendantIndex));
                        List<FeedDetail> pendantList = new ArrayList<>();
                        pendantList.add(feedDetailBean);
                        feedAdapter.appendFeeds(pendantList);
                        pendantIndex++;
                    } else {
                        pendantIndex++;
                    }
                }

            }

            Logger.v("pull", "刷新list结果");

            // arg2 1 makes handleRefreshDone stop the feed spinner; arg1 carries the page size.
            Message message = new Message();
            message.what = MSG_REFRESH_DONE;
            message.arg1 = size;
            message.arg2 = 1;
            uiHandler.sendMessage(message);

            feedAdapter.setNeedPicAnim(false);

            updateEmptyState();
            dataLoaded = true;
        }
    }

    /**
     * 插入平台推广
     */
    private void insertPromoItems() {

        // FB推广方法
        int publicSize;

        Logger.i("public", " facebook=" + CommonUtil.shouldShowLikeDialog(getActivity(), feedAdapter.getFeedList()));

        if (feedAdapter.getFeedList() == null) {
            publicSize = 0;
        } else {
            publicSize = feedAdapter.getFeedList().size();
        }

        if (CommonUtil.shouldShowLikeDialog(getActivity(), feedAdapter.getFeedList())) {
            int position = CommonUtil.randomInt(5, 0);

            if (position <= publicSize) {
                publicSize = position <= 0 ? 1 : position;
            }
            Logger.i("public", "position=" + publicSize);


            FeedDetail feedDetailBean = new FeedDetail();
            feedDetailBean.setIsLikeOnFacebook(true);
            feedDetailBean.setIsRateOnMarket(false);
            feedAdapter.insertFeed(publicSize, feedDetailBean);
        }


        // 应用市场评价
        if (feedAdapter.getFeedList() == null) {
            publicSize = 0;
        } else {
            publicSize = feedAdapter.getFeedList().size();
        }
        Logger.i("public", " isNeedAddRateOnMarket=" + CommonUtil.shouldShowRateOnMarket(getActivity(), feedAdapter.getFeedList()) + " count=" + feedAdapter.getItemCount());
        if (CommonUtil.shouldShowRateOnMarket(getActivity(), feedAdapter.getFeedList())) {
            int position = CommonUtil.randomInt(5, 6);
            Logger.i("public>>>>>> first", "position=" + position + ",publicSize=" + publicSize);
            if (position <= publicSize) {
                publicSize = position < 6 ? 7 : position;

            }

            Logger.i("public>>>>>>second", "position=" + publicSize);


            FeedDetail feedDetailBean2 = new FeedDetail();
            feedDetailBean2.setIsLikeOnFacebook(false);
            feedDetailBean2.setIsRateOnMarket(true);
            feedAdapter.insertFeed(publicSize, feedDetailBean2);
        }
    }


    private void handleExploreError() {
        stopExploreRefresh();
        // Stopping the spinner comes first, so the explore refresh indicator ends even when the
        // no-network panel is not shown.
        showExploreNoNet();
    }

    private void stopExploreRefresh() {
        // Skipped when detached, since exploreRefresh belongs to this fragment's views.
        if (isAdded()) {
            exploreRefresh.setRefreshing(false);
        }
    }

    private void handleExploreLoad(int isLoadMore) {
        if (!isAdded()) {
            return;
        }
        int size;

        if (popularFeeds != null) {
            size = popularFeeds.size();
        } else {
            size = 0;
        }

        // An empty popularFeeds while offline only shows a toast, and no MSG_REFRESH_DONE is
        // posted.
        if (size == 0 && !NetUtil.isNetworkConnected(getActivity())) {
            ToastUtils.showToast(getActivity(), getString(R.string.no_net));
        } else {
            // An empty popularFeeds while online skips the adapter but still posts
            // MSG_REFRESH_DONE below, so the spinner stops.
            if (size != 0) {

                showExploreList();
                // A load-more records the current cursors in the seen sets and appends the page. A
                // first page clears both sets and replaces the adapter content.
                if (isLoadMore == 1) {
                    if (!seenPicIds.contains(picLastId)) {
                        seenPicIds.add(picLastId);
                    }
                    if (!seenSportIds.contains(sportsLastId)){
                        seenSportIds.add(sportsLastId);
                    }
                    exploreAdapter.appendFeeds(popularFeeds);
                } else {
                    seenPicIds.clear();
                    seenSportIds.clear();
                    exploreAdapter.setFeeds(popularFeeds);

                }
            }
            //首页刷新结果处理
            Message message = new Message();
            // arg2 0 makes handleRefreshDone stop the explore spinner; arg1 carries the page size.
            message.what = MSG_REFRESH_DONE;
            message.arg1 = size;
            message.arg2 = 0;
            uiHandler.sendMessage(message);
        }

    }

    private void showExploreList() {
        // Makes the explore list visible again and hides both panels, undoing a no-network panel
        // shown earlier.
        exploreRefresh.setVisibility(View.VISIBLE);
        explorePageView.findViewById(R.id.mRlBlastListNoContent).setVisibility(View.GONE);
        explorePageView.findViewById(R.id.mRlBlastListNoNet).setVisibility(View.GONE);
    }

    private void initBlastCallBack() {
        blastCallBack = new ICallBack() {

            @Override
            public <T> void onSuccess(T blast, String extra) {
                // The success value is cast to FeedDetail and posted as MSG_FEED_DETAIL, which
                // removes that entry from the feed; a value of another type would throw
                // ClassCastException here.
                Message msg = obtainMessage(MSG_FEED_DETAIL, (FeedDetail) blast, null, -1);
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onError(VolleyError error) {
                uiHandler.sendEmptyMessage(MSG_ERROR);
            }

            @Override
            public <T> void onDataError(T data, String msg) {
                uiHandler.sendEmptyMessage(MSG_DATA_ERROR);
            }
        };


    }

    private void setClickListeners() {
        newFeedPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the popup calls c(0) and then a(0) after 1000 ms on the feed list, the
                // same sequence as scrollToTop, and then reloads the feed.
                feedRecycler.c(0);
                feedRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        feedRecycler.a(0);

                    }
                }, 1000);
                reloadFeed();
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The action runs only once CommonUtil's login check calls doWhenUnAnonymous. The
                // camera result comes back through onActivityResult under REQUEST_CAMERA.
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
            public void onClick(final View v) {
                CommonUtil.checkLoginForFacebook(getActivity(), new CommonUtil.OnUnAnonymous() {
                    @Override
                    public void doWhenUnAnonymous() {
                        FlurryTypes.logEvent(getString(R.string.Feed_Discover_People__));
                        Intent intent = new Intent(getActivity(), DiscoverRecomUserActivity.class);
                        startActivity(intent);

                    }
                });
            }
        });
        // Called last, because both refresh layouts and uiHandler must already exist when the
        // refresh listeners are attached.
        setRefreshListeners();
    }

    private void setRefreshListeners() {
        exploreRefresh.setColorSchemeColors(getResources().getColor(R.color.black));


        // Posted so the spinner is set once the layout is attached. The explore spinner shows from
        // creation until MSG_REFRESH_DONE or an error stops it.
        exploreRefresh.post(new Runnable() {
            @Override
            public void run() {
                exploreRefresh.setRefreshing(true);
            }
        });

        // SwipeRefreshLayout
        exploreRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After 20 ms both explore sources reload: the popular lists from cursors reset to
                // 0, and the top list through loadFeedPage. The spinner is stopped at once rather
                // than when data arrives.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        picLastId = 0;
                        sportsLastId = 0;
                        popularManager.loadPopularInfo(false, picLastId, sportsLastId);
                        loadFeedPage();
                        exploreRefresh.setRefreshing(false);
                    }
                }, 20);

            }
        });


        feedRefresh.setColorSchemeColors(getResources().getColor(R.color.black));
        // The feed spinner and pull-to-refresh are set up only for signed-in users; anonymous
        // users see the not-logged-in panel instead.
        if (!CommonUtil.isAnonymous()) {
            feedRefresh.post(new Runnable() {
                @Override
                public void run() {
                    feedRefresh.setRefreshing(true);
                }
            });

            feedRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    uiHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if(feedAdapter != null) {
                            feedAdapter.setNeedPicAnim(true);
                        }
                        newFeedPopup.setVisibility(View.GONE);
                        Logger.i(TAG, "mFeedManager request 3");
                        List<FollowUser> list = FeedManager.getFollowingLocal();
                        if (list != null) {
                            Logger.i(TAG, "mFeedManager inside");
                            // With no locally followed users, the adapter is cleared before the
                            // request is sent.
                            if (list.size() == 0) {

                                feedAdapter.clearFeeds();
                            }

                        }
                        feedRefresh.setRefreshing(false);
                        // A pull always asks for the first feed page, cursor 0; the result arrives
                        // through feedCallback.
                        feedManager.loadMyFeeds(false, 0);
                    }
                }, 20);

                }
            });
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String str = String.valueOf(data);
              Logger.i("FeedFragment  post>>>", "requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + str + " result ok=-1");
        // The two handlers test different request codes, so each result reaches at most the one
        // that matches.
        handleCameraResult(requestCode, resultCode, data);
        handleNewFeedResult(requestCode, resultCode, data);

    }

    private void handleNewFeedResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "handleMyNewFeedResult>>");

        if (resultCode == Activity.RESULT_OK &&
                REQUEST_NEW_FEED == requestCode) {
            if (isAdded() && fragmentVisible && feedPager.getCurrentItem() == TAB_EXPLORE) {
                showFeedTab();
            }
            if (data != null) {
                // The new post is shown at once as a local entry converted from the FeedDetailDB,
                // then uploaded. uploadFeed's callbacks later update that entry through its local
                // id.
                FeedDetailDB feedDetailDB = (FeedDetailDB) data.getSerializableExtra("new_bean");

                addFeedDetail(FeedManager.toFeedDetail(feedDetailDB, null));

                // The MyApplication string list, which holds the photo path put there by
                // handleCameraResult, is cleared before the upload starts.
                MyApplication.clearStringList();
                uploadFeed(feedDetailDB);




            }
        }
    }


    private void handleFriendPostResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK &&
                REQUEST_NEW_FEED == requestCode) {
            if(isAdded() && fragmentVisible && feedPager.getCurrentItem() == TAB_EXPLORE) {
                showFeedTab();
            }
            Logger.i("FeedFragment  post>>> outside", "转到朋友页面" + isHidden() + ">>>>mFriendView" + feedPageView.isShown() + ",>>>>>>isShow=" + fragmentVisible + ",>>>>getCurrentItem" + feedPager.getCurrentItem());
            if (data != null) {

                String content = data.getStringExtra("content");
                Address address = data.getParcelableExtra("addr");
                Location location = data.getParcelableExtra("location");
                String timeZone = data.getStringExtra("position");
                ArrayList<String> tags = data.getStringArrayListExtra("tag");
                ArrayList<String> pics = MyApplication.getStringList();

                Logger.i("blast",
                        "返回的内容是：" + content + " 图片：" + pics);

                FeedDetailDB f = FeedManager.createFeedDb(pics == null || pics.size() <= 0 ? null : pics.get(0),
                        content, address, location, timeZone, tags,
                        null,null,0, null, null);
                addFeedDetail(FeedManager.toFeedDetail(f, null));
                MyApplication.clearStringList();
                uploadFeed(f);
            }
        }
    }

    private void handleCameraResult(int requestCode, int resultCode, Intent data) {
        // Only result code 555 with REQUEST_CAMERA is handled. The photo path is read from
        // photo_url, so that result must carry an intent; it is stored in the MyApplication string
        // list, and the post screen opens with REQUEST_NEW_FEED.
        if (resultCode == 555 &&
                requestCode == REQUEST_CAMERA) {
            MyApplication.clearStringList();
            MyApplication.addStringToList(data.getStringExtra("photo_url"), 1);
            startPostNewFeed(getContext(), data.getStringExtra("photo_url"), 0, REQUEST_NEW_FEED);

        }
    }

    private void startPostNewFeed(Context context, String bitmapPath, int position, int requestCode) {
        Logger.d(TAG, "startActivityForCommonResult");
        ArrayList<String> strings = MyApplication.getStringList();
        // If the list already holds a path, that image is evicted from the memory and disk caches
        // before the list is reset to bitmapPath alone. A null list adds nothing.
        if(strings != null) {
            if(strings.size() > 0) {
                ImageLoaderUtil.removeFromMemoryCache(strings.get(0));
                ImageLoaderUtil.removeFromDiskCache(strings.get(0));
            }
            MyApplication.clearStringList();
            Logger.i("图片","地址："+bitmapPath);
            MyApplication.addStringToList(bitmapPath, 1);

        }
        Intent intent = new Intent(context, PostNewFeedActivity.class);
        intent.putExtra("isFromSport", false);
        intent.putExtra("post_int", position);
        // context must be an Activity, because the transition call that follows casts it.
        startActivityForResult(intent, requestCode);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter,R.anim.dialog_bottom_out);
    }

    public void uploadFeed(final FeedDetailDB feedDb){
        Logger.i("upload", "上传blast bean =" + feedDb + " pic=" + feedDb.getPics());

        FeedManager.uploadBlast(getContext(), feedDb, new ICallBack() {
                    @Override
                    public <T> void onSuccess(T data, String extra) {
                        // On success the record is marked uploaded (1) and given the server
                        // blast_id, and the adapter entry with the local id switches to that id.
                        // Nothing changes when the fragment is detached.
                        if (feedDb != null && isAdded()) {
                            feedDb.setIsUpload(1);
                            FeedDetail feedDetailBean = (FeedDetail) data;
                            feedDb.setBlast_id(feedDetailBean.getBlast_id());
                            onPostSuccess(feedDb.getId(), feedDb.getBlast_id());
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Failures mark the record 0 even when detached, but the adapter update
                        // and the toast happen only while attached.
                        feedDb.setIsUpload(0);
                        if (isAdded()) {
                            onPostFailure(feedDb.getId());
                        }
                    }

                    @Override
                    public <T> void onDataError(T data, String msg) {
                        feedDb.setIsUpload(0);
                        if (isAdded()) {
                            onPostFailure(feedDb.getId());
                        }
                    }
                }, new FeedManager.UploadProgressCallback(){
                    @Override
                    public void onProgress(int percent) {
                        // Progress percentages are sent to the adapter entry with the record's
                        // local id, and only while attached.
                        if (isAdded()) {
                            updateFeedCounts(feedDb.getId(), percent);
                        }
                    }
                }
        );
    }

    private void loadMoreFeed() {
        Logger.v(TAG, "load more");
        // Runs only after a non-empty feed page has set exploreLastId. The request is sent from a
        // new thread, and feedRequestPending is set right after the thread starts and cleared by
        // feedCallback.
        if (exploreLastId > 0) {
            if(feedAdapter != null) {
                feedAdapter.setNeedPicAnim(true);
            }
            if (!feedRequestPending) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        Logger.i(TAG, "mFeedManager request 4");
                        feedManager.loadMyFeeds(true, exploreLastId);
                    }
                }).start();

                feedRequestPending = true;
            }
        }
    }

    private void loadExploreInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends the current cursors from a new thread; the page reaches popularCallback
                // with isLoadMore true.
                popularManager.loadPopularInfo(true, picLastId, sportsLastId);
            }
        }).start();
    }

    private void loadFeedData(final boolean isReload, final long picLastId, final long sportsLastId) {
        if (feedAdapter != null) {
            feedAdapter.setNeedPicAnim(true);
        }
        if (!isReload) {
            newFeedPopup.setVisibility(View.GONE);
        }

        // Connected: the popular lists load from the given cursors, and for signed-in users the
        // feed loads with picLastId as its cursor, both 0 when called from reloadFeed. Offline:
        // signed-in users still request loadMyFeeds(true, 0), both spinners stop, and the explore
        // no-network panel may be shown.
        if (NetUtil.isNetworkConnected(getActivity())) {
            Logger.i(TAG, "isFirst=" + firstLoad);

            if (!CommonUtil.isAnonymous() && firstLoad) {
                firstLoad = false;
            }
            popularManager.loadPopularInfo(isReload, picLastId, sportsLastId);

            if(!CommonUtil.isAnonymous()) {
                Logger.i(TAG, "mFeedManager request 1");
                feedManager.loadMyFeeds(isReload, picLastId);

                feedRefresh.setRefreshing(false);
            }

        } else {
            if(!CommonUtil.isAnonymous()) {
                Logger.i(TAG, "mFeedManager request 5");
                feedManager.loadMyFeeds(true, 0);
            }
            feedRefresh.setRefreshing(false);
            exploreRefresh.setRefreshing(false);
            showExploreNoNet();

        }
    }

    /**
     * 刷新好友发帖
     */
    private void refreshFollowingBlasts(final boolean isReload) {
        // Requests the first feed page, cursor 0, from a new thread; the result reaches
        // feedCallback like any other feed page.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG, "mFeedManager request 2 刷新朋友的blast 列表");
                feedManager.loadMyFeeds(isReload, 0);
            }
        }).start();
    }

    public void reloadFeed() {
        // Resetting both cursors makes the next popular response count as a first page, so
        // popularCallback sets pendantState to 0 and may insert the top pendant.
        picLastId = 0;
        sportsLastId = 0;


        loadFeedData(false, picLastId, sportsLastId);


    }

    @Override
    public void onDestroy() {
          Logger.v(TAG, "onDestroy");
        super.onDestroy();
        // Clears the MyApplication string list, then unregisters the receiver from the host
        // activity used in registerActionReceiver; getActivity() must still return it here.
        MyApplication.clearStringList();
            if(actionReceiver != null) {
                getActivity().unregisterReceiver(actionReceiver);
            }
    }

    @Subscribe
    public void onFragmentEvent(Fragment fragment) {

        // Event subscriber that acts only when the posted fragment is this instance, scrolling the
        // list that currentTab says is showing.
        if (fragment == this){
        if(currentTab == TAB_FEED){
           scrollToTop(1000);
        }else if(currentTab == TAB_EXPLORE){
            exploreRecycler.c(0);
            exploreRecycler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exploreRecycler.a(0);
                }
            },1000);

        }
        }
        }

    private void scrollToTop(long delay) {
        // Skipped when detached. Otherwise it calls c(0) on feedRecycler at once and a(0) after
        // delay ms.
        if(isAdded()) {
            feedRecycler.c(0);
            feedRecycler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    feedRecycler.a(0);
                }
            }, delay);
        }
    }

    @Override
    public void onResume() {
        Logger.v(TAG, "onResume");
        super.onResume();
        fragmentVisible = true;
        refreshIfForeground();


        Activity activity = getActivity();
        if (activity != null) {
            // NewMessageService is started with 180000 for all three intervals while the fragment
            // is resumed; onStop restarts it with 300000, so the intervals are shorter while the
            // fragment is in view.
            Intent intent = new Intent(getActivity(), NewMessageService.class);
            intent.putExtra("feed_interval", 180000);
            intent.putExtra("comment_interval", 180000);
            intent.putExtra("follower_interval",180000);
            getActivity().startService(intent);
        }
    }

    private void refreshIfForeground() {
        //APP处于后台 不刷新
        if (!ForegroundDetector.getInstance().isForeground() || isHidden()){
            return;
        }
        if (resumedOnce){
            return;
        }
        Logger.v(TAG, "onResume   isForeground");
        FeedManager.fetchNewFeedNum(getActivity());
    }


    @Override
    public void onStop() {
        Logger.v(TAG, "onStop");
        super.onStop();
        fragmentVisible = false;
        // Clearing resumedOnce here lets the next onResume fetch the new-feed count.
        resumedOnce = false;
        Activity activity = getActivity();
        if (activity != null) {

            Intent intent = new Intent(getActivity(), NewMessageService.class);
            intent.putExtra("feed_interval", 300000);
            intent.putExtra("comment_interval", 300000);
            intent.putExtra("follower_interval", 300000);
            getActivity().startService(intent);
        }
    }

    public void showNewFeedPopup(final TextView popupButton) {
        // Made visible first, then slid from 300 dp above its position down into place over 400
        // ms.
        popupButton.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(popupButton, "translationY",
                -CommonUtil.dpToPx(getActivity(), 300), 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                popupButton.setVisibility(View.VISIBLE);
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
    }



    public void addFeedDetail(FeedDetail detail){
        // feedList can be null after a null page, so it is created before the local entry is
        // prepended.
        if(feedList == null){
            feedList = new ArrayList<>();
        }
        feedList.add(0, detail);
        feedAdapter.prependFeed(detail);
        scrollToTop(600);
        showFeedList();
    }

    public void updateEmptyState(){
        // An adapter with no items hides the list and shows the no-content panel; otherwise
        // showFeedList hides both panels. The count is feedAdapter's, so added pendant entries
        // count as items.
        if(feedAdapter.getItemCount() == 0) {
            feedRefresh.setVisibility(View.GONE);
            feedPageView.findViewById(R.id.mRlBlastListNoContent).setVisibility(View.VISIBLE);
            feedPageView.findViewById(R.id.mRlBlastListNoNet).setVisibility(View.GONE);
        }else {
            showFeedList();
        }

    }

    public void showFeedList(){
        feedRefresh.setVisibility(View.VISIBLE);
        feedPageView.findViewById(R.id.mRlBlastListNoContent).setVisibility(View.GONE);
        feedPageView.findViewById(R.id.mRlBlastListNoNet).setVisibility(View.GONE);
    }

    public void showNoNetState() {
        // Only a missing or empty adapter gets the no-network panel; otherwise the existing items
        // stay and a toast is shown. When connected, the panel's click retries the top list, the
        // pendants and the feed.
        if(feedAdapter == null || feedAdapter.getItemCount() == 0) {
            feedRefresh.setVisibility(View.GONE);
            feedPageView.findViewById(R.id.mRlBlastListNoContent).setVisibility(View.GONE);
            feedPageView.findViewById(R.id.mRlBlastListNoNet).setVisibility(View.VISIBLE);
            feedPageView.findViewById(R.id.mRlBlastListNoNet).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(NetUtil.isNetworkConnected(getActivity())){
                        loadFeedPage();
                        loadPendants();
                        reloadFeed();
                    }else{
                        ToastUtils.showToastRes(getActivity(), R.string.no_net);
                    }
                }
            });
        } else {
            ToastUtils.showToastRes(getActivity(), R.string.no_net);
        }
    }

    public void showExploreNoNet() {
        // The panel replaces the explore list when the adapter is missing, when friendFeedList has
        // items and the adapter shows exactly one, or when friendFeedList is empty and the adapter
        // shows none. A null friendFeedList matches only the first case. Every other case gets a
        // toast.
        if (exploreAdapter == null
                || (friendFeedList != null && friendFeedList.size() > 0 && exploreAdapter.getItemCount() == 1)
                || (friendFeedList != null && friendFeedList.size() == 0 && exploreAdapter.getItemCount() == 0)) {
            exploreRefresh.setVisibility(View.GONE);
            explorePageView.findViewById(R.id.mRlBlastListNoContent).setVisibility(View.GONE);
            explorePageView.findViewById(R.id.mRlBlastListNoNet).setVisibility(View.VISIBLE);
            explorePageView.findViewById(R.id.mRlBlastListNoNet).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (NetUtil.isNetworkConnected(getActivity())) {
                        // Retry clears popularFeeds, hides the panel, shows the spinner at a
                        // 160-pixel offset, then on a later handler turn reloads the top pendant,
                        // the first popular page and the top list.
                        if (popularFeeds != null){
                            popularFeeds.clear();
                        }
                        v.setVisibility(View.GONE);

                        exploreRefresh.setVisibility(View.VISIBLE);
                        exploreRefresh.setProgressViewOffset(false, 0, 160);
                        exploreRefresh.setRefreshing(true);

                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {


                                picLastId = 0;
                                sportsLastId = 0;
                                loadTopPendant();
                                popularManager.loadPopularInfo(false, picLastId, sportsLastId);
                                loadFeedPage();
                            }
                        });


                    } else {
                        ToastUtils.showToastRes(getActivity(), R.string.no_net);
                    }
                }
            });
        } else {
            ToastUtils.showToastRes(getActivity(), R.string.no_net);
        }

    }

    private void dismissDialog() {
        if(getActivity() != null) {
            ((BaseCompatActivity)getActivity()).dismissLoadingDialog();
        }
    }

    private void showLoadingDialog() {
        if(getActivity() != null) {
            Logger.i("public", "show dialog=");
            ((BaseCompatActivity)getActivity()).showLoadingDialog(null, true);
        }
    }

    public boolean isDataLoaded(){
        return dataLoaded;
    }

    private Message obtainMessage(int what, FeedDetail bean, String error, int flag) {
        // flag goes into arg1. A Bundle is attached only when bean or error is non-null, under the
        // keys bean and error that initHandler reads.
        Message message = new Message();
        message.what = what;
        message.arg1 = flag;
        if(bean != null || error != null) {
            Bundle bundle = new Bundle();

            if(bean != null) {
                bundle.putSerializable("bean", bean);
            }
            if(error != null) {
                bundle.putString("error", error);
            }
            message.setData(bundle);
        }
        return message;
    }

    public void showFeedTab() {
        // Only the pager is moved; the tab strip follows through the page-change listener added in
        // setupFeedViews.
        feedPager.setCurrentItem(TAB_FEED);
    }

public void updateFeedCounts( int id, int percent) {
    if(feedAdapter != null) {
        // Called from uploadFeed's progress callback with the record's local id and the percentage
        // reached.
        feedAdapter.updateUploadProgress(id, percent);
    }
}

    public void onPostSuccess(int id, long blast_id) {
           if(feedAdapter != null) {
                // Gives the adapter entry its server blast id and shows the success toast; nothing
                // happens before the adapter exists.
                feedAdapter.updateUploadSuccess(id, blast_id);
               ToastUtils.showToast(getActivity(), getString(R.string.post_new_blast_success));
             }
    }

    public void onPostFailure(int id) {
            if(feedAdapter != null) {
                // Resets the upload state of the entry with that local id and shows the failure
                // toast.
                feedAdapter.resetUploadState(id);
               ToastUtils.showToast(getActivity(), getString(R.string.post_new_blast_fail));
             }
    }

    private boolean isPendantClosed(Pendant pendant) {
        // With no cached user a pendant is never closed. Otherwise it is closed when the LitePal
        // query on UserPendantCloseInfo finds any row with the current user id and this pendant's
        // id. Each call runs a database query.
        if (MyApplication.getUserInfo() == null) {
            return false;
        }
        List<UserPendantCloseInfo> dbList = DataSupport.where("user_id = ? and pendant_id = ?", (long) MyApplication.getUserInfo().getUser_id()+ "", pendant.getId() + "").find(UserPendantCloseInfo.class);
        if (dbList.size() > 0) {
            return true;
        }
        return false;
    }

    private void loadPendants() {
        // Skipped for anonymous users and when offline, leaving pendantList as it was.
        if (CommonUtil.isAnonymous()) {
            return;
        }
        if (!NetUtil.isNetworkConnected(getContext())) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                new GetPendantTask().doJsonArrRequest(Request.Method.GET, getContext(), Pendant.class, new ICallBack() {

                    @Override
                    public <T> void onSuccess(T data, String msg) {
                        List<Pendant> pendantList = (List<Pendant>) data;
                        if (pendantList != null) {
                            List<Pendant> realPendantList = new ArrayList<Pendant>();
                            for (Pendant pendant : pendantList) {
                                if (!isPendantClosed(pendant)) {
                                    realPendantList.add(pendant);
                                }
                            }
                            // Open pendants replace pendantList only when at least one remains, so
                            // a response whose pendants are all closed keeps the previous list.
                            if (realPendantList != null && realPendantList.size() > 0) {
                                FeedFragment.this.pendantList = realPendantList;
                            }
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        Logger.d(TAG, "getPendants " + error.toString());
                    }

                    @Override
                    public <T> void onDataError(T data, String msg) {
                        Logger.d(TAG, "getPendants " + data + msg);
                    }
                });
            }
        }).start();
    }

    private void loadTopPendant() {
        if (CommonUtil.isAnonymous()) {
            return;
        }
        if (!NetUtil.isNetworkConnected(getContext())) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // GetPendantTask is built with 1 here. Only the first returned pendant is
                // considered, and topPendantList is set only if that pendant is still open.
                new GetPendantTask(1).doJsonArrRequest(Request.Method.GET, getContext(), Pendant.class, new ICallBack() {

                    @Override
                    public <T> void onSuccess(T data, String msg) {
                        List<Pendant> pendantList = (List<Pendant>) data;
                        if (pendantList != null && pendantList.size() > 0) {
                            List<Pendant> realBannerList = new ArrayList<Pendant>();
                            Pendant pendant = pendantList.get(0);
                            if (!isPendantClosed(pendant)) {
                                realBannerList.add(pendant);
                            }
                            if (realBannerList != null && realBannerList.size() > 0) {
                                FeedFragment.this.topPendantList = realBannerList;
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Logger.d(TAG, "getPendants " + error.toString());
                    }

                    @Override
                    public <T> void onDataError(T data, String msg) {
                        Logger.d(TAG, "getPendants " + data + msg);
                    }
                });
            }
        }).start();
    }
}
