package net.tortara.runtopia.app.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.adapter.old.CommentsRecyclerAdapter;
import net.tortara.runtopia.app.feed.adapter.old.NotificationRecyclerAdapter;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.MyBlastComments;
import net.tortara.runtopia.lib.model.NotificationBean;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.BetterRecyclerView;
import net.tortara.runtopia.lib.view.WrapContentLinearLayoutManager;

import org.litepal.crud.DataSupport;

/**
 * Shows either the user's comments (tab 0) or notifications (tab 1). The tab is fixed once from
 * the "currentTab" extra. The adapters report paging state back through the LoadStatusListener
 * callbacks.
 */
public class UserAllCommentsActivity extends BaseCompatActivity implements LoadStatusListener {

    public Toolbar toolbar;
    public FrameLayout parentLayout;
    public ViewStub notifyStub;
    public ViewStub noContentStub;
    public TextView noContentInfo;
    public SwipeRefreshLayout refreshLayout;
    public BetterRecyclerView recyclerView;
    public WrapContentLinearLayoutManager layoutManager;
    /**
     * 0 means comments and 1 means notifications. Any other value gets no title override and no
     * empty-state text, and it loads as notifications.
     */
    public int currentTab = 0;

    public BroadcastReceiver receiver;

    /**
     * These flags make the read broadcasts go out at most once per activity instance.
     */
    public boolean needCommentsRead = true;
    public boolean needNotificationRead = true;
    public CommentsRecyclerAdapter commentsAdapter;
    public NotificationRecyclerAdapter notificationAdapter;

    public Handler mHandler;
    /**
     * The adapter sets this through isLoadBottom. While it is true, scrolling never requests
     * another page.
     */
    public boolean loadBottom = false;
    /**
     * Guards against a second page request while one is in flight. It is cleared by isLoading or
     * by the offline delayed runnable.
     */
    public boolean loading;

    public static void startActivity(Context context, int currentTab) {
        context.startActivity(createIntent(context, currentTab));
    }

    /**
     * The extra key must match the one read in onCreate.
     */
    public static Intent createIntent(Context context, int currentTab) {
        Intent i = new Intent(context, UserAllCommentsActivity.class);
        i.putExtra("currentTab", currentTab);
        return i;
    }

    @Override
    public String getScreenName() {
        // Only tabs 0 and 1 have a screen name; any other tab reports null.
        if(currentTab == 0){
            return "UserAllCommentsActivity0";
        }else if(currentTab == 1){
            return "UserAllCommentsActivity1";
        }
        return null;
    }

    @Override
    public void isLoadBottom(boolean isLoadBottom) {
        this.loadBottom = isLoadBottom;
    }

    @Override
    public void isLoading(boolean isLoading) {
        this.loading = isLoading;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notify_comments);
        // A missing extra opens the comments tab.
        currentTab = getIntent().getIntExtra("currentTab",0);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is only registered once initView reaches registerDeleteReceiver.
        // Unregistering one that was never registered throws IllegalArgumentException.
        if(receiver != null){
            unregisterReceiver(receiver);
        }
        startBackgroundCommentService();
    }


    @Override
    public void onPause() {
        super.onPause();
        Logger.error("UserAllCommentsActivity","onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.error("UserAllCommentsActivity","onResume");
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        notifyStub = (ViewStub) findViewById(R.id.mNotifyStub);
        noContentStub = (ViewStub) findViewById(R.id.mNoContentStub);
        View view;
        // A ViewStub can be inflated only once, so initView must not run twice. The list views are
        // looked up in the returned view, not the activity.
        view = notifyStub.inflate();
        initActionBar(getString(R.string.all_comment_tab_comments), toolbar);
        if (currentTab == 0) {
            refreshTitle(getString(R.string.all_comment_tab_comments));
        } else if (currentTab == 1) {
            refreshTitle(getString(R.string.all_comment_tab_notification));
        }
        // Inflated up front so its text can be set per tab; setContentVisible toggles it later.
        View noContentView = noContentStub.inflate();
        noContentInfo = (TextView) noContentView.findViewById(R.id.mTvViewNoContentInfo);
        if (currentTab == 0) {
            noContentInfo.setText(R.string.no_comment_tip);
        } else if (currentTab == 1) {
            noContentInfo.setText(R.string.no_notification_tip);
        }

        parentLayout = (FrameLayout) view.findViewById(R.id.layout_parent);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        recyclerView = (BetterRecyclerView) view.findViewById(R.id.container);
        // Must run before the load calls, which attach adapters and rely on mHandler and the
        // layout manager being set.
        initRecyclerView();
        // Every tab except 0 takes the notifications path.
        if (currentTab == 0) {
            loadComments();
            clearCommentsUnread();
        } else {
            loadNotifications();
            clearNotificationUnread();
        }
        addLoadMoreListener(currentTab);
        startForegroundCommentService();

        registerDeleteReceiver();
    }

    private void addLoadMoreListener(final int currentTab){
        // Pull-to-refresh starts disabled. The offline path turns it on only when more than 10
        // cached items exist.
        refreshLayout.setEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d("test", "onScrolled");
                // Once the adapter reports the bottom, further scrolling requests nothing.
                if(loadBottom){
                    return ;
                }
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = 0;
                if(currentTab == 0){
                    totalItemCount = commentsAdapter.getItemCount();
                }else if(currentTab == 1){
                    totalItemCount = notificationAdapter.getItemCount();
                }
                // Fires only when the last adapter item is on screen. For example, with 20 items
                // the last visible index must be 19, since 19 + 1 == 20.
                if(lastVisibleItem + 1 == totalItemCount) {
                    Log.d("UserAllComments","loading executed");
                    if (refreshLayout.isRefreshing()) {
                        if(currentTab == 0){
                            removeFooterFrom(commentsAdapter);
                        }else {
                            removeFooterFrom(notificationAdapter);
                        }
                    } else {
                        if(loading) {

                        }else{
                            // Set before the request starts, so scroll events during the load do
                            // not fire duplicate requests.
                            loading = true;
                            refreshCurrentTab(currentTab);
                            if(currentTab == 0){
                                addFooterTo(commentsAdapter);
                            }else {
                                addFooterTo(notificationAdapter);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Dispatches on the runtime type, because both adapters offer addFooter and removeFooter but
     * share no declared type here. A null adapter is ignored.
     */
    private void removeFooterFrom(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        if(adapter != null && adapter instanceof CommentsRecyclerAdapter) {
            ((CommentsRecyclerAdapter) adapter).removeFooter(true);
        }
        if(adapter != null && adapter instanceof NotificationRecyclerAdapter) {
            ((NotificationRecyclerAdapter) adapter).removeFooter(true);
        }
    }

    private void addFooterTo(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter){
        if(adapter != null && adapter instanceof CommentsRecyclerAdapter) {
            ((CommentsRecyclerAdapter) adapter).addFooter();
        }
        if(adapter != null && adapter instanceof NotificationRecyclerAdapter) {
            ((NotificationRecyclerAdapter) adapter).addFooter();
        }
    }

    /**
     * Online, this asks the adapter for the next server page. Offline, after 500 ms it pages the
     * local data, stops the refresh indicator and clears loading so a later scroll can load again.
     */
    private void refreshCurrentTab(final int currentTab) {
        if (NetUtil.isNetworkConnected(this)) {
            if (NetUtil.isNetworkConnected(this)) {
                if (currentTab == 0) {
                    commentsAdapter.loadNextPage();
                } else if (currentTab == 1) {
                    notificationAdapter.loadMore();
                }
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        loading = false;
                    }
                }, 500);
            }
        } else {
            // Offline: page through the locally stored data instead
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // For tab 1 the flag is the return value of loadNextLocalPage.
                    boolean isNoMorePage = false;
                    if (currentTab == 0) {
                        isNoMorePage = commentsAdapter.hasNoMorePages();
                    } else if (currentTab == 1) {
                        isNoMorePage = notificationAdapter.loadNextLocalPage();
                    }
                    refreshLayout.setRefreshing(false);
                    // When the local data is exhausted, pull-to-refresh is switched off.
                    if(isNoMorePage) {
                        refreshLayout.setEnabled(false);
                    }
                    loading = false;
                }
            }, 500);
        }
    }

    private void initRecyclerView() {
        mHandler = new Handler();
        layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void loadComments() {
        boolean isNetConnected = NetUtil.isNetworkConnected(this);
        if (currentTab == 0) {
            showProgreessDialog("loading...", true);
        }
        if (isNetConnected) {
            commentsAdapter = new CommentsRecyclerAdapter(this);
            recyclerView.setAdapter(commentsAdapter);
            commentsAdapter.reloadFirstPage();
        }else {
            // The database read runs off the main thread. Views are only touched inside
            // runOnUiThread, since Android allows view changes only on the UI thread.
            new Thread(){
                @Override
                public void run() {
                    final List<MyBlastComments> comments = DataSupport.findAll(MyBlastComments.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            // A null or empty cache shows the no-network view and hides the list.
                            if(comments != null && comments.size() != 0){
                                commentsAdapter = new CommentsRecyclerAdapter(UserAllCommentsActivity.this,comments);
                                commentsAdapter.setLoadStatusListener(UserAllCommentsActivity.this);
                                recyclerView.setAdapter(commentsAdapter);
                                commentsAdapter.hasNoMorePages();
                                refreshLayout.setRefreshing(false);
                                // The pull gesture is enabled only when more than 10 comments are
                                // cached.
                                if(comments.size() > 10){
                                    refreshLayout.setEnabled(true);
                                }
                            }else {
                                showNoNetworkComments();
                                refreshLayout.setVisibility(View.GONE);
                            }
                        }
                    });

                }
            }.start();
        }

        if (commentsAdapter != null) {
            commentsAdapter.setLoadStatusListener(this);
        }
    }

    /**
     * Tapping anywhere in parentLayout retries, but only once the network is back. While still
     * offline, a tap does nothing and the view stays.
     */
    private void showNoNetworkComments() {
        final View noNetworkView = getLayoutInflater().inflate(R.layout.view_no_network, null);
        parentLayout.addView(noNetworkView);
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetUtil.isNetworkConnected(UserAllCommentsActivity.this)) {
                    parentLayout.removeView(noNetworkView);
                    if (currentTab == 0) {
                        showProgreessDialog("loading...", true);
                    }
                    // Replaces any cached adapter with a fresh one that loads from the server.
                    commentsAdapter = new CommentsRecyclerAdapter(UserAllCommentsActivity.this);
                    commentsAdapter.setLoadStatusListener(UserAllCommentsActivity.this);
                    recyclerView.setAdapter(commentsAdapter);
                    commentsAdapter.reloadFirstPage();
                    refreshLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadNotifications() {
        boolean isNetConnected = NetUtil.isNetworkConnected(this);
        if (currentTab == 1) {
            showProgreessDialog("loading...", true);
        }
        if (isNetConnected) {
            notificationAdapter = new NotificationRecyclerAdapter(this);
            recyclerView.setAdapter(notificationAdapter);
            notificationAdapter.refresh();
        }else{
            new Thread(){
                @Override
                public void run() {
                    final List<NotificationBean> notifications = DataSupport.findAll(NotificationBean.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            // Same rule as for comments: an empty cache shows the no-network view
                            // instead of the list.
                            if(notifications != null && notifications.size() != 0){
                                notificationAdapter = new NotificationRecyclerAdapter(UserAllCommentsActivity.this,notifications);
                                notificationAdapter.setLoadStatusListener(UserAllCommentsActivity.this);
                                recyclerView.setAdapter(notificationAdapter);
                                notificationAdapter.loadNextLocalPage();
                                refreshLayout.setRefreshing(false);
                                // The pull gesture is enabled only when more than 10 notifications
                                // are cached.
                                if(notifications.size() > 10){
                                    refreshLayout.setEnabled(true);
                                }
                            }else {
                                showNoNetworkNotifications();
                                refreshLayout.setVisibility(View.GONE);
                            }
                        }
                    });

                }
            }.start();
        }

        if (notificationAdapter != null) {
            notificationAdapter.setLoadStatusListener(this);
        }
    }

    private void showNoNetworkNotifications() {
        final View noNetworkView = getLayoutInflater().inflate(R.layout.view_no_network, null);
        parentLayout.addView(noNetworkView);
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetUtil.isNetworkConnected(UserAllCommentsActivity.this)) {
                    parentLayout.removeView(noNetworkView);
                    if (currentTab == 1) {
                        showProgreessDialog("loading...", true);
                    }
                    notificationAdapter = new NotificationRecyclerAdapter(UserAllCommentsActivity.this);
                    notificationAdapter.setLoadStatusListener(UserAllCommentsActivity.this);
                    recyclerView.setAdapter(notificationAdapter);
                    notificationAdapter.refresh();
                    refreshLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * After inflation, ViewStub.setVisibility is applied to the inflated view, so this switches
     * between the list layout and the empty-content layout.
     */
    public void setContentVisible(boolean isVisible) {
        if (isVisible) {
            noContentStub.setVisibility(View.GONE);
            notifyStub.setVisibility(View.VISIBLE);
        } else {
            noContentStub.setVisibility(View.VISIBLE);
            notifyStub.setVisibility(View.GONE);
        }

    }

    /**
     * The stored unread count is reset on every call. The read broadcast goes out only the first
     * time.
     */
    private void clearNotificationUnread() {
        SharePreUtil.getInstance(this).setUnReadNotificationNum(0);
        if (needNotificationRead)
            markNotificationsRead();

    }

    private void clearCommentsUnread() {
        SharePreUtil.getInstance(this).setUnReadCommentsNum(0);
        if (needCommentsRead)
            markCommentsRead();
    }

    private void markNotificationsRead() {
        // Receivers match on this exact action string, so renaming it silences them.
        Intent intent = new Intent("net.blast.app.read.notification.action");
        sendBroadcast(intent);
        needNotificationRead = false;
    }

    private void markCommentsRead() {
        Intent intent = new Intent("net.blast.app.read.comments.action");
        sendBroadcast(intent);
        needCommentsRead = false;

    }

    private void handleAction(String action) {
        // The intent filter only admits this action, so action is non-null here. Only the comments
        // tab reloads; the notifications tab ignores deletions.
        if (action.equalsIgnoreCase("net.blast.app.delete.blast.success.action")) {
            if (currentTab ==  0) {
                Logger.error("UserAllCommentsActivity","onResume>>>>>" + currentTab);
                // Reloading builds a new adapter that replaces the current list.
                loadComments();
            }
        }
    }

    private void registerDeleteReceiver() {
        // Registered at the end of initView and removed in onDestroy, so it lives exactly as long
        // as the activity's views.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Logger.debug("detail", "detail action=" + action);
                handleAction(action);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net.blast.app.delete.blast.success.action");
        registerReceiver(receiver, intentFilter);
    }
}
