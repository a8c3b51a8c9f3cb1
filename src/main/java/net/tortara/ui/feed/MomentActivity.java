/*
 * Shows a vertical list of feed posts. The list is first filled from data passed in the launching
 * intent, then reloaded from the server through FeedManager, and further pages load as the user
 * scrolls. onCreate builds the views and adapter, then initData seeds the adapter, registers a
 * broadcast receiver, and creates the load callback before the FeedManager that uses it. Paging
 * shares lastBlastId as a cursor and loadingMore as a guard between the scroll listener and the
 * load callback. App-wide broadcasts either patch single items in the adapter or trigger a full
 * reload.
 */
package net.tortara.ui.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.adapter.AlphaInAnimationAdapter;
import net.tortara.adapter.ScaleInAnimationAdapter;
import net.tortara.adapter.feed.BlastFeedRecycleAdapter;
import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.manager.FeedManager;
import net.tortara.modle.FeedDetail;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.MyApplication;
import net.tortara.util.CommonUtil;
import net.tortara.util.Logger;

public class MomentActivity extends BaseCompatActivity {
    private static final String TAG = MomentActivity.class.getName();
    /**
     * Key for the seed list; start() stores an ArrayList here, and initData reads it back with
     * getSerializableExtra.
     */
    public static final String EXTRA_FIRST_DATA = "first_data";

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private BlastFeedRecycleAdapter feedAdapter;
    private List<FeedDetail> feedList;
    private FeedManager feedManager;
    /**
     * Built by getBlastListCallback() and handed to FeedManager's constructor, so it must exist
     * before initFeedManager() runs.
     */
    private FeedManager.GetBlastListCallback getBlastListCallback;

    /**
     * Paging cursor taken from the last item of the most recent non-empty page; a full reload
     * sends 0 instead.
     */
    private long lastBlastId = 0L;
    /**
     * Created with the no-argument constructor, so it posts to the thread that builds the
     * activity; onDestroy clears every pending delayed load.
     */
    private Handler handler = new Handler();
    /**
     * Set when a next-page request is scheduled and cleared by all three callback outcomes, so
     * only one page request is in flight at a time.
     */
    private boolean loadingMore;
    private View noContentView;
    private TextView noContentInfoText;
    /**
     * Passed to the adapter; onActivityResult forwards results into it.
     */
    private CallbackManager callbackManager;

    public static void start(Context context, ArrayList<FeedDetail> firstData) {
        Intent intent = new Intent(context, MomentActivity.class);
        intent.putExtra(EXTRA_FIRST_DATA, firstData);
        context.startActivity(intent);
    }

    /**
     * Starts non-null, but initData may replace it with null when the intent lacks the extra.
     */
    public MomentActivity() {
        feedList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_at_moment);
        // Must run before initData, which uses feedAdapter and swipeRefreshLayout created here.
        applyLocale();
        initData();
    }
    public void applyLocale(){
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initTitleBar(getString(R.string.At_the_moment), toolbar);
        callbackManager = CallbackManager.Factory.create();
        // Both the callback manager and feedCallBack must exist before the adapter below, which
        // receives them in its constructor.
        initFeedCallBack();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mMomentRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.black));
        recyclerView = (RecyclerView) findViewById(R.id.mMomentRecyclerView);
        // Created with a null list; initData supplies the seed data afterwards.
        feedAdapter = new BlastFeedRecycleAdapter(this, null, 0, feedCallBack, callbackManager, false,true);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d("mMomentRecyclerView", "StateChanged = " + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d("test", "onScrolled");

                // reached the last item: load the next page
                if (manager.findLastVisibleItemPosition() + 1 == feedAdapter.getItemCount()) {

                    Log.d("mMomentRecyclerView", "loading executed");

                    // While a pull-to-refresh is running, no next page is requested, because the
                    // reload will replace the list anyway.
                    boolean isRefreshing = swipeRefreshLayout.isRefreshing();
                    if (isRefreshing) {
                        feedAdapter.notifyItemRemoved(feedAdapter.getItemCount());

                        return;
                    }
                    // Example: with 20 items and index 19 visible, 19 + 1 == 20 fires; further
                    // scroll events at the bottom are ignored while loadingMore is true.
                    if (!loadingMore) {
                        loadingMore = true;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // lastBlastId is read when the runnable runs, one second later,
                                // not when it was scheduled.
                                requestFeeds(true, lastBlastId);
                                Log.d("mMomentRecyclerView", "load more completed");
                            }
                        }, 1000);
                    }
                }
            }
        });

        // The adapters are stacked, with alpha wrapping scale and scale wrapping feedAdapter. Only
        // the outer one is set on the RecyclerView, while data updates still go to feedAdapter
        // directly.
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(feedAdapter,0.9f);
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(scaleAdapter,0.6f);
        recyclerView.setAdapter(alphaAdapter);
        noContentView = findViewById(R.id.mNoContent);
        // Stays hidden until a full reload returns no items.
        noContentView.setVisibility(View.GONE);
        noContentInfoText = (TextView) findViewById(R.id.mTvViewNoContentInfo);
    }
    /**
     * Leaves the cursor unchanged for a null or empty list, so a missing seed keeps it at 0.
     */
    private void updateLastBlastId(List<FeedDetail> feedList) {
        if (feedList != null && feedList.size() > 0) {
            lastBlastId = CommonUtil.getLastBlastId(feedList);
        }
    }

    private void initFeedCallBack() {
        // onSuccess casts the result to FeedDetail and removes the matching item from the adapter;
        // both error callbacks do nothing.
        feedCallBack = new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String msg) {
                feedAdapter.removeMatchingFeed((FeedDetail) data);
            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public <T> void onDataError(T data, String msg) {

            }
        };
    }

    private void getBlastListCallback() {
        getBlastListCallback = new FeedManager.GetBlastListCallback() {
            @Override
            public void onGetDataSuccess(boolean loadMore, List dataList) {
                // Clearing the spinner and loadingMore here allows the next scroll to the bottom
                // to request again.
                swipeRefreshLayout.setRefreshing(false);
                loadingMore = false;
                // Holds only the page just received, not the whole list shown by the adapter.
                feedList = dataList;
                if (dataList != null && dataList.size() > 0) {

                    // The cursor advances only on a non-empty page; after an empty page the next
                    // scroll asks with the same id.
                    lastBlastId = CommonUtil.getLastBlastId(feedList);

                } else {
                    if (loadMore) {
                        feedAdapter.notifyItemRemoved(feedAdapter.getItemCount());
                    }
                }
                // A page request appends to the adapter; a full reload replaces its contents and
                // shows the empty view when nothing came back.
                if (loadMore) {
                    feedAdapter.appendFeeds(feedList);
                } else {
                    feedAdapter.setFeedList(feedList);
                    noContentView.setVisibility(feedList == null || feedList.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onGetDataFailNetErr(String msg) {

                swipeRefreshLayout.setRefreshing(false);
                loadingMore = false;
            }

            @Override
            public void onGetDataFailDataErr(String msg) {

                swipeRefreshLayout.setRefreshing(false);
                loadingMore = false;

            }
        };
    }

    /**
     * loadMore true with the cursor asks for the next page; false with 0 asks for the first page
     * again.
     */
    private void requestFeeds(boolean loadMore, long lastBlastId) {
        feedManager.loadFeeds(loadMore, lastBlastId);
    }

    private void reloadFeeds() {
        requestFeeds(false, 0L);
    }

    /**
     * getBlastListCallback must already be built here; initData calls getBlastListCallback() just
     * before this.
     */
    private void initFeedManager() {
        feedManager = new FeedManager(this, getBlastListCallback);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields null; updateLastBlastId skips it and the adapter is given
            // null.
            feedList = (List<FeedDetail>) intent.getSerializableExtra(EXTRA_FIRST_DATA);
            updateLastBlastId(feedList);
            if (feedList != null) {
                Logger.d(TAG, "mMomentLastBlastId=" + lastBlastId + "," + feedList.size());
            }
            feedAdapter.setFeedList(feedList);
        }
        registerActionReceiver();

        getBlastListCallback();
        initFeedManager();
        // Posting defers the call until the layout is attached, so the spinner appears; it shows
        // only when a network is connected.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(NetUtil.isNetworkConnected(MomentActivity.this));
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts one second after the pull gesture, through the same handler
                // that onDestroy clears.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadFeeds();
                    }
                }, 1000);

            }
        });
        // Online, the seed list is replaced by a fresh first page at once; offline, only the seed
        // data is shown.
        if (NetUtil.isNetworkConnected(this)) {
            reloadFeeds();
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    private BroadcastReceiver actionReceiver;
    /**
     * One receiver passes every action to all handlers in turn; each handler compares the action
     * case-insensitively and ignores the rest.
     */
    private void registerActionReceiver() {
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();

                Logger.b("upload", "action==" + action);

                handleCommentChangeAction(action, intent);

                handlePraiseAction(action, intent);

                handleFollowAction(action, intent);

                handleBackgroundUpdateAction(action, intent);

                handleDeleteBlastAction(action, intent);

                handleReblastSuccessAction(action, intent);

                handleAddSportBlastSuccessAction(action, intent);

                handleRepostBlastAction(action, intent);

                handleUploadingBlastAction(action, intent);

                handleBlockUserAction(action, intent);

                handleRefreshBlastListAction(action, intent);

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
        intentFilter.addAction("net.blast.app.reblast.add.action");
        intentFilter.addAction("net.blast.app.reblast.success.action");
        intentFilter.addAction("net.blast.app.add.sport.blast.action");
        intentFilter.addAction("net.blast.app.add.sport.blast.success.action");
        intentFilter.addAction("net.blast.app.repost.blast.success.action");
        intentFilter.addAction("net.blast.app.repost.blast.fail.action");
        intentFilter.addAction("net.blast.app.uploading.blast.action");
        intentFilter.addAction("net.blast.app.block.user.success.action");
        intentFilter.addAction("net.blast.app.unblock.user.success.action");
        intentFilter.addAction("net.blast.app.need.refresh.blast.list.action");
        // RECEIVER_NOT_EXPORTED accepts only broadcasts sent from within this app; onDestroy
        // unregisters it.
        ContextCompat.registerReceiver(this, actionReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void handleRefreshBlastListAction(String action, Intent intent) {
        if ("net.blast.app.need.refresh.blast.list.action".equalsIgnoreCase(action)) {
            reloadFeeds();
        }
    }

    private void handleBlockUserAction(String action, Intent intent) {
        if ("net.blast.app.block.user.success.action".equalsIgnoreCase(action)
                || "net.blast.app.unblock.user.success.action".equalsIgnoreCase(action)) {
            int userId = intent.getIntExtra("userId", -1);
            reloadFeeds();
        }
    }

    private void handleUploadingBlastAction(String action, Intent intent) {
        if ("net.blast.app.uploading.blast.action".equalsIgnoreCase(action)) {

            // A missing extra gives -1, and nothing is updated.
            int id = intent.getIntExtra("id", -1);
            Logger.b("post", "local id=" + id);
            if (-1 == id) {
                return;
            }
            feedAdapter.updateUploadResult(true, id);
        }
    }

    private void handleRepostBlastAction(String action, Intent intent) {
        if ("net.blast.app.repost.blast.success.action".equalsIgnoreCase(action)) {

            FeedDetail b = (FeedDetail) intent.getSerializableExtra("bean");
            // On success, the adapter item with the local id is given its server blast id.
            feedAdapter.updateBlastId(b.getId(), b.getBlast_id());
        } else if ("net.blast.app.repost.blast.fail.action".equalsIgnoreCase(action)) {

            FeedDetail b = (FeedDetail) intent.getSerializableExtra("bean");
            // On failure, the item with that local id is marked as failed in the adapter.
            if (b == null) {
                return;
            }
            feedAdapter.updateUploadResult(false, b.getId());
        }
    }

    private void handleAddSportBlastSuccessAction(String action, Intent intent) {
        // The start action is accepted by the filter but has no effect; only the success action
        // reloads.
        if ("net.blast.app.add.sport.blast.action".equalsIgnoreCase(action)) {
            // ignored

        } else if ("net.blast.app.add.sport.blast.success.action".equalsIgnoreCase(action)) {
            reloadFeeds();
        }
    }

    private void handleReblastSuccessAction(String action, Intent intent) {
        if ("net.blast.app.reblast.add.action".equalsIgnoreCase(action)) {
            // ignored

        } else if ("net.blast.app.reblast.success.action".equalsIgnoreCase(action)) {
            reloadFeeds();
        }
    }

    private void handleDeleteBlastAction(String action, Intent intent) {
        if ("net.blast.app.delete.blast.success.action".equalsIgnoreCase(action)) {

            FeedDetail bean = (FeedDetail) intent.getSerializableExtra("bean");
            // An item whose blast_id is 0 is removed from the adapter locally; any other blast_id
            // causes a full reload instead.
            if (bean.getBlast_id() == 0L) {
                feedAdapter.removeMatchingFeed(bean);
            } else {
                reloadFeeds();
            }
        }
    }

    private void handleBackgroundUpdateAction(String action, Intent intent) {
        if (("net.blast.app.update.avatar.action".equalsIgnoreCase(action)
                || "net.blast.app.update.background.action".equalsIgnoreCase(action))
                && MyApplication.getUserInfo() != null) {
            Logger.b("\u80cc\u666f", "fragment bg=" + MyApplication.getUserInfo().getBack_ground());

            // Current user info is pushed both into the visible adapter items and through
            // FeedManager's static update.
            feedAdapter.updateUserInfo(MyApplication.getUserInfo());
            FeedManager.updateUserFeedInfo(MyApplication.getUserInfo());
        }
    }

    private void handleFollowAction(String action, Intent intent) {
        if ("net.blast.app.follow.success.action".equalsIgnoreCase(action)) {

            // Defaults to -1 when the extra is missing; the value is passed to the adapter
            // unchanged.
            int user_id = intent.getIntExtra("follow_user_id", -1);
            Logger.b("recommend", "feed fragment userid=" + user_id);

            feedAdapter.markFollowed(user_id);

        } else if ("net.blast.app.unfollow.success.action".equalsIgnoreCase(action)) {

            int user_id = intent.getIntExtra("follow_user_id", -1);
            // The flag defaults to 0 and is passed to the adapter as is.
            int followRemoteType = intent.getIntExtra("flag", 0);
            Logger.b("follow", "userid=" + user_id);

            feedAdapter.updateFollowStatus(user_id, followRemoteType);
        }
    }

    private ICallBack feedCallBack;

    private void handlePraiseAction(String action, Intent intent) {
        if ("net.blast.app.praise.change.action".equalsIgnoreCase(action)
                || "net.blast.app.praise.success.action".equalsIgnoreCase(action)) {

            FeedDetail bean = (FeedDetail) intent.getSerializableExtra("bean");

            // Only the change action updates the adapter; the success action passes the outer
            // check and then does nothing further.
            if ("net.blast.app.praise.change.action".equalsIgnoreCase(action)) {
                if (feedAdapter != null) {
                    feedAdapter.updatePraiseState(bean);

                }
            }
        }
    }

    private void handleCommentChangeAction(String action, Intent intent) {
        if ("net.blast.app.comment.change.action".equalsIgnoreCase(action)
                || "net.blast.app.reply.success.action".equalsIgnoreCase(action)
                || "net.blast.app.feed.delete.success.action".equalsIgnoreCase(action)) {

            FeedDetail bean = (FeedDetail) intent.getSerializableExtra("bean");

            // Comment changes and feed-delete broadcasts both refresh the item through
            // updatePraiseState using the bean carried in the intent.
            feedAdapter.updatePraiseState(bean);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending delayed page loads and reloads stops them from running after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        // The null check covers a destroy that happens before registerActionReceiver ran.
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results into the Facebook callback manager, so callbacks registered on it
        // receive them.
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }
}
