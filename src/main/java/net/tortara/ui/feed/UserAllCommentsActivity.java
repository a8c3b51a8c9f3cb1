package net.tortara.ui.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.tortara.R;
import net.tortara.adapter.feed.CommentsAdapter;
import net.tortara.adapter.feed.NotificationAdapter;
import net.tortara.http.NetUtil;
import net.tortara.modle.MyBlastComments;
import net.tortara.modle.SysInfo;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.util.Logger;
import net.tortara.util.SharePreUtil;
import net.tortara.view.swipy.SwipyRefreshLayout;
import net.tortara.view.swipy.SwipyRefreshLayoutDirection;

import org.litepal.crud.DataSupport;

/**
 * Description: 该活动用来浏览用户所有的评论和通知消息
 */
public class UserAllCommentsActivity extends BaseCompatActivity {
    private FrameLayout contentLayout;
    private CommentsAdapter commentsAdapter;
    private NotificationAdapter notificationAdapter;
    private ListView listView;
    private SwipyRefreshLayout refreshLayout;
    private ViewStub notifyStub;
    private ViewStub noContentStub;
    private TextView noContentInfo;
    private Toolbar toolbar;
    /**
     * 0 shows comments, 1 shows notifications.
     */
    private int currentTab = 0;
    private boolean commentsUnread = true;
    private boolean notificationsUnread = true;
    private BroadcastReceiver refreshReceiver;

    public static void launch(Context context, int currentTab) {
        Intent intent = new Intent(context, UserAllCommentsActivity.class);
        intent.putExtra("currentTab", currentTab);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notify_comments);
        currentTab = getIntent().getIntExtra("currentTab", 0);
        initViews();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        notifyStub = (ViewStub) findViewById(R.id.mNotifyStub);
        noContentStub = (ViewStub) findViewById(R.id.mNoContentStub);
        View mainView = notifyStub.inflate();
        initTitleBar(getString(R.string.all_comment_tab_comments), toolbar);
        // Titles and empty-text are set only for 0 and 1, but any value other than 0 loads
        // notifications below.
        if (currentTab == 0) {// 主页进来是评论
            updateTitleText(getString(R.string.all_comment_tab_comments));
        } else if (currentTab == 1) {//评论列表页跳到
            updateTitleText(getString(R.string.all_comment_tab_notification));
        }
        // Both stubs are inflated up front. Later setVisibility calls on a stub then act on its
        // inflated view, which setContentVisible relies on.
        View noContentView = noContentStub.inflate();
        noContentInfo = (TextView) noContentView.findViewById(R.id.mTvViewNoContentInfo);
        if (currentTab == 0) {
            noContentInfo.setText(R.string.no_comment_tip);
        } else if (currentTab == 1) {
            noContentInfo.setText(R.string.no_notification_tip);
        }
        contentLayout = (FrameLayout) mainView.findViewById(R.id.layout_parent);
        refreshLayout = (SwipyRefreshLayout) mainView.findViewById(R.id.refresh);
        listView = (ListView) mainView.findViewById(R.id.container);
        if (currentTab == 0) {
            loadComments();
            clearCommentsUnread();
        } else {
            loadNotifications();
            clearNotificationsUnread();
        }
        // Runs after the load calls, and it disables pull-up first. The offline branches post
        // their results back with runOnUiThread from a worker thread, so their setEnabled(true)
        // runs after this call.
        setupRefreshListener(currentTab);
        startCommentPollingShort();
        // Registered here and unregistered in onDestroy. Only the delete action is listened for.
        registerActionReceiver();
    }

    private void registerActionReceiver() {
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Logger.print("detail", "detail action=" + action);
                handleAction(action);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net.blast.app.delete.blast.success.action");
        registerReceiver(refreshReceiver, intentFilter);
    }

    private void handleAction(String action) {
        if (action.equalsIgnoreCase("net.blast.app.delete.blast.success.action")) {
            // Only the comments tab reloads on a delete. A new adapter replaces the old one, so
            // paging starts again from the first page.
            if (currentTab == 0){
                Logger.d("UserAllCommentsActivity","onResume>>>>>"+currentTab );
                loadComments();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("UserAllCommentsActivity","onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d("UserAllCommentsActivity","onPause");
    }

    public void setContentVisible(boolean hasContent) {
        if (hasContent) {
            noContentStub.setVisibility(View.GONE);
            notifyStub.setVisibility(View.VISIBLE);
        } else {
            noContentStub.setVisibility(View.VISIBLE);
            notifyStub.setVisibility(View.GONE);
        }
    }

    private void loadComments() {
        if (currentTab == 0) {
            showLoadingDialog("loading...", true);
        }
        // Unlike loadNotifications, this check also shows a toast when offline.
        if (NetUtil.isNetworkConnectedOrToast(this)) {
            commentsAdapter = new CommentsAdapter(this, listView, refreshLayout);
            listView.setAdapter(commentsAdapter);
            commentsAdapter.loadFirstPage();
        } else {
            // The cached rows are read off the main thread. The views are touched only inside
            // runOnUiThread.
            new Thread() {
                @Override
                public void run() {
                    final List<MyBlastComments> datas = DataSupport.findAll(MyBlastComments.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            // An empty or null cache shows the no-network view and hides the
                            // refresh layout.
                            if (datas == null || datas.size() == 0) {
                                showCommentsNoNetwork();
                                refreshLayout.setVisibility(View.GONE);
                            } else {
                                commentsAdapter = new CommentsAdapter(UserAllCommentsActivity.this, listView, datas, refreshLayout);
                                listView.setAdapter(commentsAdapter);
                                commentsAdapter.loadNextLocalPage();
                                refreshLayout.setRefreshing(false);
                                // Pull-up is enabled only when more than 10 rows are cached.
                                if (datas.size() > 10) {
                                    refreshLayout.setEnabled(true);
                                }
                            }
                        }
                    });
                }
            }.start();
        }
    }

    private void showCommentsNoNetwork() {
        final View noNetworkView = getLayoutInflater().inflate(R.layout.view_no_network, null);
        contentLayout.addView(noNetworkView);
        // A tap retries only once a connection exists. The overlay is then removed and the first
        // page is reloaded from the network.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetUtil.isNetworkConnected(UserAllCommentsActivity.this)) {
                    contentLayout.removeView(noNetworkView);
                    if (currentTab == 0) {
                        showLoadingDialog("loading...", true);
                    }
                    commentsAdapter = new CommentsAdapter(UserAllCommentsActivity.this, listView, refreshLayout);
                    listView.setAdapter(commentsAdapter);
                    commentsAdapter.loadFirstPage();
                    refreshLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadNotifications() {
        if (currentTab == 1) {
            showLoadingDialog("loading...", true);
        }
        // Unlike loadComments, this check shows no toast.
        if (NetUtil.isNetworkConnected(this)) {
            notificationAdapter = new NotificationAdapter(this, listView, refreshLayout);
            listView.setAdapter(notificationAdapter);
            notificationAdapter.refresh();
        } else {
            // Same offline path as loadComments, reading SysInfo rows instead.
            new Thread() {
                @Override
                public void run() {
                    final List<SysInfo> datas = DataSupport.findAll(SysInfo.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            if (datas == null || datas.size() == 0) {
                                showNotificationsNoNetwork();
                                refreshLayout.setVisibility(View.GONE);
                            } else {
                                notificationAdapter = new NotificationAdapter(UserAllCommentsActivity.this, listView, datas, refreshLayout);
                                listView.setAdapter(notificationAdapter);
                                notificationAdapter.appendNextChunk();
                                refreshLayout.setRefreshing(false);
                                if (datas.size() > 10) {
                                    refreshLayout.setEnabled(true);
                                }
                            }
                        }
                    });
                }
            }.start();
        }
    }

    private void showNotificationsNoNetwork() {
        final View noNetworkView = getLayoutInflater().inflate(R.layout.view_no_network, null);
        contentLayout.addView(noNetworkView);
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetUtil.isNetworkConnected(UserAllCommentsActivity.this)) {
                    contentLayout.removeView(noNetworkView);
                    if (currentTab == 1) {
                        showLoadingDialog("loading...", true);
                    }
                    notificationAdapter = new NotificationAdapter(UserAllCommentsActivity.this, listView, refreshLayout);
                    listView.setAdapter(notificationAdapter);
                    notificationAdapter.refresh();
                    refreshLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The parameter hides the field, so the listener keeps the tab it was set up with. Pull-up
     * stays disabled until a load enables it.
     */
    private void setupRefreshListener(final int currentTab) {
        refreshLayout.setEnabled(false);
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only the bottom direction loads more. Other directions are ignored.
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    if (NetUtil.isNetworkConnectedOrToast(UserAllCommentsActivity.this)) {
                        if (NetUtil.isNetworkConnectedOrToast(UserAllCommentsActivity.this)) {
                            if (currentTab == 0) {
                                commentsAdapter.loadNextPage();
                            } else if (currentTab == 1) {
                                notificationAdapter.loadNextPage();
                            }
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.setRefreshing(false);
                                }
                            }, 500);
                        }
                    } else {
                        // Offline, the next page comes from the local cache after a 500 ms delay.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                boolean hasNext = false;
                                if (currentTab == 0) {
                                    hasNext = commentsAdapter.loadNextLocalPage();
                                } else if (currentTab == 1) {
                                    hasNext = notificationAdapter.appendNextChunk();
                                }
                                refreshLayout.setRefreshing(false);
                                if (hasNext) {
                                    refreshLayout.setEnabled(false);
                                }
                            }
                        }, 500);
                    }
                }
            }
        });
    }

    private void markCommentsRead() {
        Intent intent = new Intent("net.blast.app.read.comments.action");
        this.sendBroadcast(intent);
        commentsUnread = false;
    }

    private void markNotificationsRead() {
        Intent intent = new Intent("net.blast.app.read.notification.action");
        this.sendBroadcast(intent);
        notificationsUnread = false;
    }

    /**
     * The stored unread count is zeroed every time. The read broadcast goes out at most once per
     * activity instance.
     */
    private void clearCommentsUnread() {
        SharePreUtil.getInstance(this).setUnreadCommentsNum(0);
        if (commentsUnread) {
            markCommentsRead();
        }
    }

    /**
     * Same rule as clearCommentsUnread, applied to notifications.
     */
    private void clearNotificationsUnread() {
        SharePreUtil.getInstance(this).setUnreadNotificationNum(0);
        if (notificationsUnread) {
            markNotificationsRead();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        // Pairs with startCommentPollingShort() in initViews().
        startCommentPollingLong();
    }
}
