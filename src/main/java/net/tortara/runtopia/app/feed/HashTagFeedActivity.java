/*
 * Shows a scrolling feed of posts for one hash tag, which arrives as an intent extra, with
 * pull-to-refresh, paged loading at the end of the list, and full-screen empty, no-network and
 * load-failure views. onCreate builds the views in initView, then initData registers a broadcast
 * receiver, creates the list callback and requests the first page. loadFeed sends the tag name and
 * the lastBlastId cursor to FeedModelManager, and feedListCallback either replaces or appends
 * adapter data, advances lastBlastId and clears the refreshing and isLoadingMore flags. App-wide
 * broadcasts either patch single items in the adapter or reload the first page.
 */
package net.tortara.runtopia.app.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.adapter.FeedFlowRecycleAdapter;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.lib.common.adapter.AlphaInAnimationAdapter;
import net.tortara.runtopia.lib.common.adapter.ScaleInAnimationAdapter;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetStatusArrayCallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.hashtag.HashTagHelper;

/**
 * hash tag 详情页
 */
public class HashTagFeedActivity extends BaseCompatActivity implements HashTagHelper.OnHashTopClickListener {

    public static final String TAG = "net.tortara.runtopia.app.feed.HashTagFeedActivity";
    /**
     * Key of the extra holding the tag name without the leading "#"; startActivity and
     * createIntent write it and initView reads it.
     */
    public static final String EXTRA_TAG_NAME = "tag_name";

    public Toolbar toolbar;

    public RecyclerView recyclerView;
    public FeedFlowRecycleAdapter feedAdapter;
    /**
     * Facebook SDK callback manager shared with the adapter; onActivityResult forwards results to
     * it.
     */
    public CallbackManager callbackManager;

    /**
     * Holds only the most recent page returned by the callback, not everything shown: after a
     * load-more it contains just the appended page.
     */
    public List<FeedItemBean> feedList = new ArrayList<>();
    public SwipeRefreshLayout refreshLayout;
    /**
     * Shared by first-page and load-more requests, so loadFeed must set its isLoadMore flag before
     * each request and must not run before createFeedCallback.
     */
    public NetStatusArrayCallBack<FeedItemBean> feedListCallback;
    /**
     * Handed to the adapter for per-item actions; a success removes the returned item from the
     * list.
     */
    public ICallBack itemCallback;
    /**
     * Set when a load-more is scheduled and cleared by every callback outcome, so at most one page
     * request comes from scrolling at a time.
     */
    public boolean isLoadingMore;
    /**
     * Created with the thread that builds the activity, so posted runnables run on the UI thread
     * and may touch views.
     */
    public Handler mHandler = new Handler();
    public FeedModelManager feedModelManager;
    public BroadcastReceiver actionReceiver;
    public View noNetView;
    public View loadFailView;
    public View noContentView;
    public TextView noContentInfoView;
    /**
     * Stays null until initView reads the intent; passed unchanged to loadHashTagFeed.
     */
    public String tagName = null;

    public int mScrollState;

    /**
     * Paging cursor: 0 requests the first page, and each non-empty response moves it to
     * FeedUtils.getLastFeedId of that page.
     */
    public long lastBlastId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hash_tag);
        // initView must come first because initData uses feedAdapter and refreshLayout, which
        // initView creates.
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // feedList is still the empty initial list here, so lastBlastId becomes 0 and the
            // adapter is refreshed with no items.
            updateLastBlastId(feedList);
            if (feedList != null) {
                Logger.info(TAG, "mHashTagLastBlastId=" + lastBlastId + "," + feedList.size());
            }
            feedAdapter.refreshData(feedList);
        }
        registerActionReceiver();

        // The callback and manager must exist before loadFirstPage below, since loadFeed uses
        // both.
        createFeedCallback();
        initModelManager();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新
                final Runnable r = new Runnable() {
                    public void run() {
                        // The request starts and the spinner is hidden right away, before the
                        // response arrives; the callback also hides it when the response comes.
                        loadFirstPage();
                        refreshLayout.setRefreshing(false);
                    }
                };
                // Posted 10 ms later instead of run inside onRefresh.
                mHandler.postDelayed(r, 10);
            }
        });
        loadFirstPage();
        // Setting refreshing in code does not call the refresh listener, so the first load starts
        // the request and shows the spinner itself.
        refreshLayout.setRefreshing(true);
    }

    public void initView() {
        //toolbar
        toolbar = findViewById(R.id.mToolBar);
        String hashTag = null;
        Intent intent = getIntent();
        if (intent != null) {
            // With no extra, tagName stays null and the concatenation produces the title "#null".
            tagName = intent.getStringExtra(EXTRA_TAG_NAME);
            hashTag = "#" + tagName;
            initActionBar(hashTag, toolbar);
        }
        callbackManager = CallbackManager.Factory.create();
        // Must run before the adapter is built below, which receives itemCallback.
        createItemCallback();
        refreshLayout = findViewById(R.id.mHashTagRefreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.black));
        recyclerView = findViewById(R.id.mHashTagRecyclerView);
        // The adapter receives the tag with its "#" prefix.
        feedAdapter = new FeedFlowRecycleAdapter(recyclerView, this, 3, itemCallback, callbackManager, false, true, hashTag);
        // hashTagClickListener is a field initializer, so it is already set when onCreate reaches
        // this line.
        feedAdapter.setHashTopClickListener(hashTagClickListener);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                Log.d("mHashTagRecyclerView", "StateChanged = " + newState);
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d("test", "onScrolled");

                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                // Fires when the last item is on screen, e.g. with getSize() 10 once position 9
                // becomes visible; this repeats on every scroll event while it stays visible.
                if (lastVisibleItemPosition + 1 == feedAdapter.getSize()) {
                    Log.d("mHashTagRecyclerView", "loading executed");

                    boolean isRefreshing = refreshLayout.isRefreshing();
                    // Pull-to-refresh in progress: no paging, and any footer is dropped.
                    if (isRefreshing) {
                        removeLoadingFooter();
                        return;
                    }

                    if (!NetUtil.isNetworkAvailable(HashTagFeedActivity.this)) {
                        removeLoadingFooter();
                        return;
                    }

                    // Lists with fewer than five entries never page; with 4 items the footer is
                    // removed and nothing is requested.
                    if (feedAdapter.getSize() < 5) {
                        removeLoadingFooter();
                        return;
                    }

                    // isLoadingMore stays set from the 1000 ms delay until the response or error
                    // arrives, so scrolling meanwhile does not start another request.
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        showLoadingFooter();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // lastBlastId is read when the runnable runs, one second after the
                                // footer appears, not when the scroll happened.
                                loadFeed(true, lastBlastId);
                                Log.d("mHashTagRecyclerView", "load more completed");
                            }
                        }, 1000);
                    }

                }
            }
        });
        // Hands the layout manager, adapter and list to the base class.
        initListCalculator(layoutManager, feedAdapter, recyclerView);
        ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(feedAdapter, 0.9f);
        AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(scaleInAnimationAdapter, 0.6f);
        // The list shows the scale and alpha wrappers around feedAdapter, while this class keeps
        // calling feedAdapter directly for data changes.
        recyclerView.setAdapter(alphaInAnimationAdapter);
        // Placeholder views are looked up last; the show* methods use them, and those run only
        // from callbacks and clicks after onCreate.
        initNoContentViews();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets Facebook login or share flows started from feed items receive their results.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null only if onCreate stopped before initData registered the receiver.
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
    }

    private void loadFirstPage() {
        // First page: no load-more and cursor 0.
        loadFeed(false, 0);
    }

    private void createFeedCallback() {
        feedListCallback = new NetStatusArrayCallBack<FeedItemBean>() {

            @Override
            public void onSuccessArray(boolean isLoadMore, List<FeedItemBean> data, String tips) {
                Logger.info(TAG, "mHashTagFeedListCallback》》》》isLoadMore" + isLoadMore + ",size:" + (data != null ? data.size() : "null"));
                refreshLayout.setRefreshing(false);
                isLoadingMore = false;
                // Replaced with just this page; on load-more the adapter keeps earlier pages
                // itself through addData.
                feedList = data;
                if (data != null && data.size() > 0) {
                    // The cursor moves only on a non-empty page; a null or empty page keeps the
                    // previous lastBlastId.
                    lastBlastId = FeedUtils.getLastFeedId(data);
                    Logger.info(TAG, "mHashTagFeedListCallback  2》》》》mHashTagLastBlastId:" + lastBlastId);
                } else {
                    Logger.info(TAG, "mHashTagFeedListCallback  3》》》》mHashTagLastBlastId:");
                    if (isLoadMore) {
                        Logger.info(TAG, "mHashTagFeedListCallback  4》》》》mHashTagLastBlastId:");
                        // Only an empty load-more page removes the footer here.
                        removeLoadingFooter();
                    }
                }
                if (isLoadMore) {
                    if (data != null && data.size() > 0) {
                        // Appends; an empty load-more page adds nothing.
                        feedAdapter.addData(feedList);
                    }
                } else {
                    // On a first-page load, a non-null list replaces the adapter contents. A null
                    // or empty list shows the no-content view.
                    if (data != null) {
                        feedAdapter.refreshData(feedList);
                    }
                    if (data == null || data.size() == 0) {
                        // A null or empty first page hides the list in favour of the no-content
                        // view; otherwise showFeedList brings the list back from any placeholder.
                        showNoContentView();
                    } else {
                        showFeedList();
                    }
                }
            }

            @Override
            public <T> void onDataError(T data, String tips) {
                refreshLayout.setRefreshing(false);
                // Each failure path clears both the spinner and isLoadingMore so a later scroll or
                // pull can retry.
                isLoadingMore = false;
                showLoadFailView();
            }

            @Override
            public void onError(VolleyError error) {
                refreshLayout.setRefreshing(false);
                isLoadingMore = false;
                showLoadFailView();
            }

            @Override
            public void onNoNet() {
                refreshLayout.setRefreshing(false);
                isLoadingMore = false;
                showNoNetView();
            }
        };

    }

    private void createItemCallback() {
        itemCallback = new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String tips) {
                // The result is cast to FeedItemBean, so the adapter call that triggered it must
                // pass the affected item back as data.
                feedAdapter.removeItemData((FeedItemBean) data);
            }

            @Override
            public <T> void onDataError(T data, String tips) {

            }

            @Override
            public void onError(VolleyError error) {

            }
        };
    }

    /**
     * 加载失败界面
     */
    private void showLoadFailView() {
        // Drops the loading footer first so the item count below counts only feed items.
        feedAdapter.removeFooter(true);

        // With nothing on screen the full-screen failure view replaces the list; with items
        // already shown they stay and only a toast appears.
        if (feedAdapter == null || feedAdapter.getItemCount() == 0) {// 无数据时显示
            refreshLayout.setVisibility(View.GONE);
            noContentView.setVisibility(View.GONE);
            noNetView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.VISIBLE);
            loadFailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry reloads only when a network is present; otherwise it just shows a
                    // toast and leaves the failure view up.
                    if (NetUtil.isNetworkAvailable(HashTagFeedActivity.this)) {
                        showFeedList();
                        loadFirstPage();
                        refreshLayout.setRefreshing(true);
                    } else {
                        ToastUtils.showResourceToast(HashTagFeedActivity.this, R.string.no_net);
                    }
                }
            });
        } else {
            // The toast text depends on connectivity at the time of the failure.
            if (NetUtil.isNetworkAvailable(HashTagFeedActivity.this)) {
                ToastUtils.showResourceToast(HashTagFeedActivity.this, R.string.Something_goes_wrong);
            } else {
                ToastUtils.showResourceToast(HashTagFeedActivity.this, R.string.no_net);
            }
        }
    }

    private void showFeedList() {
        // Makes the list visible and hides all three placeholders; retry handlers call it before
        // reloading so the spinner is visible.
        refreshLayout.setVisibility(View.VISIBLE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
    }

    /**
     * 网络错误界面
     */
    private void showNoNetView() {
        feedAdapter.removeFooter(true);

        // Same split as the failure view: the full-screen no-network view only for an empty list,
        // a toast otherwise.
        if (feedAdapter == null || feedAdapter.getItemCount() == 0) {// 无数据时显示无网络提示
            refreshLayout.setVisibility(View.GONE);
            noContentView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.GONE);
            noNetView.setVisibility(View.VISIBLE);
            noNetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetUtil.isNetworkAvailable(HashTagFeedActivity.this)) {
                        showFeedList();
                        loadFirstPage();
                        refreshLayout.setRefreshing(true);
                    } else {
                        ToastUtils.showResourceToast(HashTagFeedActivity.this, R.string.no_net);
                    }
                }
            });
        } else {
            ToastUtils.showResourceToast(HashTagFeedActivity.this, R.string.no_net);
        }
    }

    /**
     * 无内容界面
     */
    private void showNoContentView() {
        // Hides the list and the other placeholders; reached only from an empty or null first
        // page.
        refreshLayout.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        noContentView.setVisibility(View.VISIBLE);
    }

    private void initNoContentViews() {
        noContentView = findViewById(R.id.mNoContentView);
        noContentView.setVisibility(View.GONE);
        noContentInfoView = noContentView.findViewById(R.id.mTvViewNoContentInfo);
        // The no-content layout is shared, so its message is set here to the hash-tag text.
        noContentInfoView.setText(R.string.no_hashTag_tips);
        noNetView = findViewById(R.id.mNoNetView);
        loadFailView = findViewById(R.id.mLoadFailView);
    }

    /**
     * 注册事件action
     */
    private void registerActionReceiver() {
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every handler gets every action and checks it itself, so one broadcast triggers
                // at most the handlers whose action matches.
                final String action = intent.getAction();
                Logger.debug("upload", "action==" + action);
                handleCommentChange(action, intent);
                handlePraiseChange(action, intent);
                handleFollowChange(action, intent);
                handleProfileUpdate(action, intent);
                handleBlastDeleted(action, intent);
                handleSportBlastAdded(action, intent);
                handleRepostResult(action, intent);
                handleUploadingBlast(action, intent);
                handleBlockChange(action, intent);
                handleRefreshRequest(action, intent);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net.blast.app.comment.change.action");
        intentFilter.addAction("net.blast.app.feed.delete.success.action");
        intentFilter.addAction("net.blast.app.praise.change.action");
        intentFilter.addAction("net.blast.app.praise.success.action");
        intentFilter.addAction("net.blast.app.follow.success.action");
        intentFilter.addAction("net.blast.app.unfollow.success.action");
        intentFilter.addAction("net.blast.app.update.avatar.action");
        intentFilter.addAction("net.blast.app.update.background.action");
        intentFilter.addAction("net.blast.app.delete.blast.success.action");
        intentFilter.addAction("net.blast.app.add.sport.blast.action");
        intentFilter.addAction("net.blast.app.add.sport.blast.success.action");
        intentFilter.addAction("net.blast.app.repost.blast.success.action");
        intentFilter.addAction("net.blast.app.repost.blast.fail.action");
        intentFilter.addAction("net.blast.app.uploading.blast.action");
        intentFilter.addAction("net.blast.app.block.user.success.action");
        intentFilter.addAction("net.blast.app.unblock.user.success.action");
        intentFilter.addAction("net.blast.app.need.refresh.blast.list.action");
        // Registered as not exported, so other apps cannot send these actions to this receiver.
        ContextCompat.registerReceiver(this, actionReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void initModelManager() {
        // Shared singleton; handleProfileUpdate pushes user info into the same instance.
        feedModelManager = FeedModelManager.getInstance();
    }

    private void handlePraiseChange(String action, Intent intent) {
        // An absent sender extra reads as Integer.MIN_VALUE; a sender equal to this activity's
        // hashCode means this instance sent the event, so it is ignored.
        int sender = intent.getIntExtra("sender", Integer.MIN_VALUE);
        if (sender == hashCode()) {
            // 如果是由当前类发出的点赞事件，则不用处理
            return;
        }
        if ("net.blast.app.praise.change.action".equalsIgnoreCase(action) ||
                "net.blast.app.praise.success.action".equalsIgnoreCase(action)) {
            FeedItemBean bean = (FeedItemBean) intent.getSerializableExtra("bean");
            // Both praise actions pass the outer check and read the bean, but only the change
            // action updates the adapter.
            if ("net.blast.app.praise.change.action".equalsIgnoreCase(action)) {
                if (feedAdapter != null) {
                    feedAdapter.updatePraiseState(bean);
                }
            }
        }
    }

    private void handleRefreshRequest(String action, Intent intent) {
        if ("net.blast.app.need.refresh.blast.list.action".equalsIgnoreCase(action)) {
            // Reloads from cursor 0 without showing the spinner.
            loadFirstPage();
        }
    }

    private void handleCommentChange(String action, Intent intent) {
        if ("net.blast.app.comment.change.action".equalsIgnoreCase(action) ||
                "net.blast.app.reply.success.action".equalsIgnoreCase(action) ||
                "net.blast.app.feed.delete.success.action".equalsIgnoreCase(action)) {
            FeedItemBean bean = (FeedItemBean) intent.getSerializableExtra("bean");
            // Comment counts and deleted-feed changes are applied through the same adapter update
            // as praise state, using the bean from the broadcast.
            feedAdapter.updatePraiseState(bean);
        }
    }

    public void removeLoadingFooter() {
        if (feedAdapter != null) {
            // Null-safe because scroll callbacks may run this; it removes the loading row.
            feedAdapter.removeFooter(true);
        }
    }

    public void showLoadingFooter() {
        if (feedAdapter != null) {
            // Adds the loading row shown while a load-more waits for its delayed request.
            feedAdapter.addFooter();
        }
    }

    private void handleFollowChange(String action, Intent intent) {
        if ("net.blast.app.follow.success.action".equalsIgnoreCase(action)) {
            // userId stays 0 when the broadcast carries no follow_user_bean.
            long userId = 0;
            FollowUser followUser = (FollowUser) intent.getSerializableExtra("follow_user_bean");
            if (followUser != null) {
                userId = followUser.getUser_id();
            }
            boolean followed = intent.getBooleanExtra("flag", false);
            Logger.debug("recommend", "feed fragment userid=" + userId);
            // Follow and unfollow pass the same extras but go to different adapter methods:
            // updateFollowState here, updateFeedFollow below.
            feedAdapter.updateFollowState(userId, followed);
        } else if ("net.blast.app.unfollow.success.action".equalsIgnoreCase(action)) {
            long userId = 0;
            FollowUser user = (FollowUser) intent.getSerializableExtra("follow_user_bean");
            if (user != null) {
                userId = user.getUser_id();
            }
            // A missing flag reads as false.
            boolean followed = intent.getBooleanExtra("flag", false);
            Logger.debug("follow", "userid=" + userId);
            feedAdapter.updateFeedFollow(userId, followed);
        }
    }

    private void handleBlockChange(String action, Intent intent) {
        if ("net.blast.app.block.user.success.action".equalsIgnoreCase(action) ||
                "net.blast.app.unblock.user.success.action".equalsIgnoreCase(action)) {
            long fbUserid = intent.getLongExtra("userId", -1);
            // 屏蔽/取消屏蔽用户动态
            loadFirstPage();
        }
    }

    private void handleProfileUpdate(String action, Intent intent) {
        if ("net.blast.app.update.avatar.action".equalsIgnoreCase(action) ||
                "net.blast.app.update.background.action".equalsIgnoreCase(action)) {
            if (MyApplication.getUserInfo() != null) {
                Logger.debug("背景", "fragment bg=" + MyApplication.getUserInfo().getBack_ground());
                // The shared user info is copied into both the adapter and the feed manager so
                // other screens see the same profile.
                feedAdapter.updateUserInfo(MyApplication.getUserInfo());
                FeedModelManager.getInstance().updateUserInfo(MyApplication.getUserInfo());
            }
        }
    }

    /**
     * 删除动态成功
     *
     * @param action
     */
    private void handleBlastDeleted(String action, Intent intent) {
        if ("net.blast.app.delete.blast.success.action".equalsIgnoreCase(action)) {
            FeedItemBean bean = (FeedItemBean) intent.getSerializableExtra("bean");
            // A feed_id of 0 marks a local record, which is removed from the adapter without a
            // request; any other id reloads the first page.
            if (bean.getFeed_id() == 0) {
                // 本地记录
                feedAdapter.removeItemData(bean);
            } else {
                loadFirstPage();
            }
        }
    }

    private void handleSportBlastAdded(String action, Intent intent) {
        if ("net.blast.app.add.sport.blast.action".equalsIgnoreCase(action)) {
            // 仅在添加成功后刷新
        } else if ("net.blast.app.add.sport.blast.success.action".equalsIgnoreCase(action)) {
            loadFirstPage();
        }
    }

    /**
     * repost结果
     *
     * @param action
     * @param intent
     */
    private void handleRepostResult(String action, Intent intent) {
        if ("net.blast.app.repost.blast.success.action".equalsIgnoreCase(action)) {
            FeedItemBean bean = (FeedItemBean) intent.getSerializableExtra("bean");
            // The local entry with the bean's id is replaced by the reposted bean.
            feedAdapter.updateLocalFeed(bean.getId(), bean);
        } else if ("net.blast.app.repost.blast.fail.action".equalsIgnoreCase(action)) {
            FeedItemBean bean = (FeedItemBean) intent.getSerializableExtra("bean");
            if (bean != null) {
                // A failed repost marks that item as not uploading, matching handleUploadingBlast,
                // which sets it to true.
                feedAdapter.setUploadStatus(false, bean.getId());
            }
        }
    }

    /**
     * 更新上传动态为同步中
     *
     * @param action
     * @param intent
     */
    private void handleUploadingBlast(String action, Intent intent) {
        if ("net.blast.app.uploading.blast.action".equalsIgnoreCase(action)) {
            // -1 is the default for an absent id, so the status changes only when a real local id
            // was sent.
            int localId = intent.getIntExtra("id", -1);
            Logger.debug("post", "local id=" + localId);
            if (-1 != localId) {
                feedAdapter.setUploadStatus(true, localId);
            }
        }
    }

    private void loadFeed(boolean isLoadMore, long lastId) {
        // Stored on the shared callback before the request so the result is handled as an append
        // or a replacement.
        feedListCallback.setIsLoadMore(isLoadMore);
        feedModelManager.loadHashTagFeed(this, lastId, isLoadMore, tagName, feedListCallback);
    }

    /**
     * Sets the cursor from a list's last feed id, or back to 0 when the list is null or empty.
     */
    private void updateLastBlastId(List<FeedItemBean> lastFeed) {
        if (lastFeed != null && lastFeed.size() > 0) {
            lastBlastId = FeedUtils.getLastFeedId(lastFeed);
        } else {
            lastBlastId = 0;
        }
    }

    @Override
    public void onHashTopClicked(String topic) {

    }

    /**
     * hash tag 点击回调
     */
    public HashTagHelper.OnHashTopClickListener hashTagClickListener = new HashTagHelper.OnHashTopClickListener() {
        @Override
        public void onHashTopClicked(String topic) {
            // Tapping a hash tag inside the list scrolls back to the top after 250 ms.
            scrollToTopDelayed(250);
        }
    };

    private void scrollToTopDelayed(long delay) {
        // Smooth scroll starts the animation; the delayed scrollToPosition then jumps to the top
        // even if the smooth scroll has not finished.
        recyclerView.smoothScrollToPosition(0);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(0);
            }
        }, delay);
    }

    /**
     * Starts this screen directly; createIntent builds the same intent for callers that start it
     * themselves.
     */
    public static void startActivity(Context context, String tagName) {
        Intent intent = new Intent(context, HashTagFeedActivity.class);
        intent.putExtra(EXTRA_TAG_NAME, tagName);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context, String tagName) {
        Intent intent = new Intent(context, HashTagFeedActivity.class);
        intent.putExtra(EXTRA_TAG_NAME, tagName);
        return intent;
    }
}
