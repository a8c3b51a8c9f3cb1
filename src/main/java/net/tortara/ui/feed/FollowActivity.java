/*
 * Shows either the followers or the followed users of one user, as chosen by the isFollower and
 * userId extras that start sets. onCreate reads the extras and finds the views. It registers a
 * broadcast receiver that patches the adapter when avatars, backgrounds or follow state change,
 * and it creates a FeedManager whose callback fills a FollowUserAdapter. Three views share the
 * screen: the list inside the refresh layout, a no-content view and a no-network view; the show
 * methods keep exactly one of them visible. The list reloads in onResume after any onStop.
 * onDestroy unregisters the receiver and calls startFollowerPollingLong, pairing the
 * startFollowerPollingShort call made in onCreate.
 */
package net.tortara.ui.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.tortara.R;
import net.tortara.adapter.feed.FollowUserAdapter;
import net.tortara.manager.FeedManager;
import net.tortara.modle.FollowUser;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.MyApplication;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;
import net.tortara.view.swipy.SwipyRefreshLayout;
import net.tortara.view.swipy.SwipyRefreshLayoutDirection;

public class FollowActivity extends BaseCompatActivity {
    private static final String TAG = FollowActivity.class.getName();

    private SwipyRefreshLayout refreshLayout;
    private ListView listView;
    private Toolbar toolbar;
    private FollowUserAdapter adapter;

    private Handler handler;
    private BroadcastReceiver receiver;
    private FeedManager feedManager;

    private TextView noContentText;
    private View noContentView, noNetView;

    private boolean isFollower;
    private int userId;

    /**
     * Set in onStop and cleared in onResume after reloading the first page, so returning to this
     * screen after it was hidden refreshes the list.
     */
    private boolean needRefresh = false;

    /**
     * applyLocale reads both extras back, with a default of true for isFollower and -1 for userId.
     */
    public static void start(Context context, boolean isFollower, int userId) {
        Intent intent = new Intent(context, FollowActivity.class);
        intent.putExtra("isFollower", isFollower);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyLocale();
        initComponents();
        setListeners();

        // The blocking loading dialog is shown only when a user is logged in and the list belongs
        // to someone else. Every feed manager callback dismisses it.
        if(MyApplication.getUserInfo() != null && userId != MyApplication.getUserInfo().getUser_id()) {
            showLoadingDialog(null, true);
        }

        startFollowerPollingShort();
        // The first load passes true for isLoadMore, but at this point the adapter is still null,
        // so the callback builds the adapter from this first page instead of appending.
        loadData(true);
    }

    private void applyLocale() {
        // -1 is used when no userId extra is given, and it is passed to the feed manager
        // unchanged.
        userId = getIntent().getIntExtra("userId", -1);
        isFollower = getIntent().getBooleanExtra("isFollower", true);

        setContentView(R.layout.activity_follow);
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        if(isFollower) {
            initTitleBar(getString(R.string.blast_follower_title), toolbar);
            // 进入粉丝列表
            sendBroadcast(new Intent("net.blast.app.read.follower.action"));
        } else {
            initTitleBar(getString(R.string.blast_following_title), toolbar);
        }
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refresh);
        // Pull-to-refresh starts disabled. reportPushArrive is where it gets switched on or off.
        refreshLayout.setEnabled(false);
        listView = (ListView) findViewById(R.id.container);

        // The list container starts visible and both placeholders start hidden. The first load
        // result then picks one through showContentOrEmpty or handleNetError.
        refreshLayout.setVisibility(View.VISIBLE);
        noContentView = findViewById(R.id.mVFollowNoContent);
        noContentText = (TextView)noContentView.findViewById(R.id.mTvViewNoContentInfo);
        if(isFollower) {
            noContentText.setText(R.string.no_follow);
        } else {
            noContentText.setText(R.string.no_following);
        }
        noNetView = findViewById(R.id.mVFollowNoNet);
        noNetView.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
    }

    private void initComponents() {
        initReceiver();
        initHandler();
        initFeedManager();
    }

    /**
     * The receiver is registered here and unregistered only in onDestroy, so broadcasts arrive
     * even while the activity is stopped. The toolbar.isShown() checks limit adapter updates to
     * times when the screen is actually on display. Actions are matched ignoring case.
     */
    private void initReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Logger.d(TAG, "onReceive>>>>>" + toolbar.isShown());
                if ("net.blast.app.update.avatar.action".equalsIgnoreCase(action)
                        || "net.blast.app.update.background.action".equalsIgnoreCase(action)) {

                    if (adapter != null && MyApplication.getUserInfo() != null
                            && toolbar.isShown()) {
                        adapter.updateUserInfo(MyApplication.getUserInfo());
                    }
                } else if ("net.blast.app.follow.success.action".equalsIgnoreCase(action)
                        || "net.blast.app.unfollow.success.action".equalsIgnoreCase(action)) {
                    // follow_user_id falls back to 0 and flag to -1 when the broadcast leaves them
                    // out. Both are passed to updateFollowFlag as they are.
                    int followUserId = intent.getIntExtra("follow_user_id", 0);
                    int flag = intent.getIntExtra("flag", -1);
                    if(adapter != null && toolbar.isShown()) {
                        adapter.updateFollowFlag(followUserId, flag);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.blast.app.update.avatar.action");
        filter.addAction("net.blast.app.update.background.action");
        filter.addAction("net.blast.app.follow.success.action");
        filter.addAction("net.blast.app.unfollow.success.action");
        registerReceiver(receiver, filter);
    }

    private void initHandler() {
        // Messages are only logged. Returning false lets Handler.handleMessage run after this
        // callback.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                Logger.b("follow", "停止刷新");
                return false;
            }
        });
    }

    private void initFeedManager() {
        feedManager = new FeedManager(FollowActivity.this, new FeedManager.GetBlastListCallback<FollowUser>() {
            @Override
            public void onGetDataSuccess(boolean isLoadMore, List<FollowUser> list) {
                // Called on every successful result, whether or not onCreate showed the dialog.
                dismissLoadingDialog();

                if (list != null) {
                    int size = list.size();
                }

                // The adapter is created from the first successful result, and it is also attached
                // as the list's item click listener. Later results append on load-more and replace
                // otherwise.
                if (adapter == null) {
                    adapter = new FollowUserAdapter(FollowActivity.this, list);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(adapter);
                } else {
                    if (isLoadMore) {
                        adapter.appendUsers(list);
                    } else {
                        adapter.setUsers(list);
                    }
                }
                refreshLayout.setRefreshing(false);
                // Runs after the adapter update, so an empty first page shows the no-content view
                // instead of a blank list.
                showContentOrEmpty();
            }

            @Override
            public void onGetDataFailNetErr(String message) {
                Logger.b("follower", "onGetDataFailNetErr:msg=" + message);
                refreshLayout.setRefreshing(false);
                dismissLoadingDialog();

                // Only a message equal to the no-network string, ignoring case, takes the
                // no-network path. Other network failures fall back to whatever rows are already
                // loaded.
                if (getString(R.string.no_net).equalsIgnoreCase(message)) {
                    handleNetError();
                } else {
                    showContentOrEmpty();
                }
            }

            @Override
            public void onGetDataFailDataErr(String msg) {
                Logger.b("follower", "onGetDataFailDataErr:msg=" + msg);
                refreshLayout.setRefreshing(false);
                dismissLoadingDialog();
                showContentOrEmpty();
            }
        });
    }

    private void loadData(boolean isLoadMore) {

        if (isFollower) {
            feedManager.loadFollowers(isLoadMore, userId);
        } else {
            feedManager.loadFollowing(isLoadMore, userId);
        }
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
                if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.BOTTOM) {
                    loadData(true);
                }
            }
        });


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // The fourth onScroll argument is the total item count, so a further page is
                // requested once the last visible row is the second-to-last item, for example row
                // 18 of 20.
                if (listView.getLastVisiblePosition() == i2 - 2) {
                    loadData(true);
                }
            }
        });

    }

    private void reportPushArrive(final int count) {
        Logger.b("follow", "设置列表的下接操作");

        // Pull-to-refresh is enabled only when an adapter exists and count is non-zero; otherwise
        // it is switched off.
        if (adapter == null || count == 0) {
            refreshLayout.setEnabled(false);
            return;
        }
        refreshLayout.setEnabled(true);
    }

    private void showContentOrEmpty() {
        // A null adapter means no load has succeeded yet, and that is treated the same as an empty
        // list.
        if(adapter == null || adapter.getCount() == 0) {
            refreshLayout.setVisibility(View.GONE);
            noContentView.setVisibility(View.VISIBLE);
            noNetView.setVisibility(View.GONE);

        } else {
            showList();
        }
    }

    private void showNoNet() {
        refreshLayout.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
        noNetView.setVisibility(View.VISIBLE);
    }

    private void showList() {
        refreshLayout.setVisibility(View.VISIBLE);
        noContentView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
    }

    private void handleNetError() {
        // With no rows loaded, the full no-network view replaces the list. With rows already
        // shown, they stay visible and a toast reports the failure instead.
        if (adapter == null || adapter.getCount() == 0) {
            showNoNet();
        } else {
            showList();
            ToastUtils.showToastRes(this, R.string.no_net);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.d(TAG, "onStart>>>>>" + toolbar.isShown());
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(needRefresh) {
            // Reloads the first page with isLoadMore false, so the adapter's users are replaced
            // rather than appended to.
            loadData(false);
            needRefresh = false;
        }

        Logger.d(TAG, "onResume>>>>>" + toolbar.isShown());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause>>>>>" + toolbar.isShown());
    }

    @Override
    protected void onStop() {
        super.onStop();
        needRefresh = true;
        Logger.d(TAG, "onStop>>>>>" + toolbar.isShown());
    }

    @Override
    protected void onDestroy() {
        if(receiver != null) {
            // Pairs the registerReceiver call in initReceiver and runs before super.onDestroy.
            unregisterReceiver(receiver);
        }
        startFollowerPollingLong();
        super.onDestroy();
    }

}
