/*
 * Shows a two-page pager with comments on page 0 and notifications on page 1, both inflated from
 * the same layout, each holding a list inside a swipe-to-load layout. At start, each page loads
 * from its adapter's refresh when the network check passes. Otherwise it reads cached rows from
 * the local LitePal database on a worker thread and pages them in on bottom swipes. Selecting a
 * tab by click or swipe zeroes its stored unread count and sends a read broadcast, at most once
 * per tab for each activity instance. When offline with an empty cache, a no-network view is
 * shown, and tapping it retries once a connection exists.
 */
package net.tortara.runtopia.app.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.adapter.old.AllCommentsAdapter;
import net.tortara.runtopia.app.feed.adapter.old.AllNotificationAdapter;
import net.tortara.runtopia.app.feed.adapter.old.FeedViewPagerAdapter;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.MyBlastComments;
import net.tortara.runtopia.lib.model.SysInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayoutDirection;

import org.litepal.crud.DataSupport;

public class UserAllCommentsActivityNew extends BaseCompatActivity {

    private View commentsView, notificationView;
    private TextView commentTab, notificationTab;
    private ImageButton returnButton;
    private ViewPager viewPager;
    private List<View> pageViews;
    private FrameLayout commentsContainer, notificationContainer;
    private ListView notificationListView, commentsListView;
    private View commentsNoContent, notificationNoContent;
    private AllCommentsAdapter commentsAdapter;
    private AllNotificationAdapter notificationAdapter;
    private FeedViewPagerAdapter pagerAdapter;
    /**
     * 0 means comments and 1 means notifications. It is set once from the launching intent, before
     * initView, and decides which page is shown first and which page's load shows the progress
     * dialog.
     */
    private int currentTab = 0;
    /**
     * These two flags are cleared by markCommentsRead and markNotificationsRead, so each read
     * broadcast goes out at most once while this activity lives, however often the user switches
     * tabs.
     */
    private boolean shouldMarkCommentsRead = true;
    private boolean shouldMarkNotificationsRead = true;
    private SwipyRefreshLayout commentsRefreshLayout, notificationRefreshLayout;

    /**
     * Sends the comments-read broadcast and then clears the flag. markCommentsTabActive checks
     * that flag before calling here.
     */
    private void markCommentsRead() {
        Intent broadcast = new Intent("net.blast.app.read.comments.action");
        sendBroadcast(broadcast);
        shouldMarkCommentsRead = false;
    }

    private void markNotificationsRead() {
        Intent broadcast = new Intent("net.blast.app.read.notification.action");
        sendBroadcast(broadcast);
        shouldMarkNotificationsRead = false;
    }

    /**
     * Both layouts start with swipe disabled. In the code here, only the offline loaders enable
     * them, and only when the cache holds more than 10 rows. Only bottom swipes are handled.
     */
    private void setupRefreshLayouts() {
        commentsRefreshLayout.setEnabled(false);
        commentsRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    // When the check passes, the adapter fetches its next page. Otherwise, the
                    // next cached page is appended after a 500 ms delay and the spinner is
                    // stopped.
                    if (NetUtil.checkNetwork(UserAllCommentsActivityNew.this)) {
                        if (NetUtil.checkNetwork(UserAllCommentsActivityNew.this)) {
                            commentsAdapter.loadMore();
                        } else {
                            // new Handler() binds to the calling thread's looper, which is the
                            // main thread for refresh callbacks, so the delayed Runnable can touch
                            // views.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    commentsRefreshLayout.setRefreshing(false);
                                }
                            }, 500);
                        }
                    } else {
                        // Offline: page through the cached data
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // loadNextPage reports whether more cached rows remain, and that
                                // result drives the enabled state below.
                                boolean hasMore = commentsAdapter.loadNextPage();
                                commentsRefreshLayout.setRefreshing(false);
                                if (hasMore) {
                                    commentsRefreshLayout.setEnabled(false);
                                }
                            }
                        }, 500);
                    }
                }
            }
        });

        // Mirrors the comments setup above, but the offline path pages with appendNextPage on the
        // notification adapter.
        notificationRefreshLayout.setEnabled(false);
        notificationRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    if (NetUtil.checkNetwork(UserAllCommentsActivityNew.this)) {
                        if (NetUtil.checkNetwork(UserAllCommentsActivityNew.this)) {
                            notificationAdapter.loadMore();
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    notificationRefreshLayout.setRefreshing(false);
                                }
                            }, 500);
                        }
                    } else {
                        // Offline: page through the cached data
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                boolean hasMore = notificationAdapter.appendNextPage();
                                notificationRefreshLayout.setRefreshing(false);
                                if (hasMore) {
                                    notificationRefreshLayout.setEnabled(false);
                                }
                            }
                        }, 500);
                    }
                }
            }
        });
    }

    /**
     * false shows the empty-state tip that initView set on this page and hides the whole refresh
     * layout, list included. true restores the list.
     */
    public void setCommentsContentVisible(boolean isVisible) {
        if (isVisible) {
            commentsNoContent.setVisibility(View.GONE);
            commentsRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            commentsNoContent.setVisibility(View.VISIBLE);
            commentsRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * First zeroes the stored unread comment count. It then bolds this tab, disables it so a click
     * on the already-active tab does nothing, and re-enables the other tab.
     */
    private void markCommentsTabActive() {
        SharePreUtil.getInstance(UserAllCommentsActivityNew.this).setUnReadCommentsNum(0);
        commentTab.getPaint().setFakeBoldText(true);
        notificationTab.getPaint().setFakeBoldText(false);
        commentTab.setEnabled(false);
        notificationTab.setEnabled(true);
        // This runs from initView, from tab clicks and from page changes, and a tab click usually
        // triggers it twice. The flag keeps the broadcast to one send.
        if (shouldMarkCommentsRead) {
            markCommentsRead();
        }
    }

    public void setNotificationContentVisible(boolean isVisible) {
        if (isVisible) {
            notificationNoContent.setVisibility(View.GONE);
            notificationRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            notificationNoContent.setVisibility(View.VISIBLE);
            notificationRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Counterpart of markCommentsTabActive for the notification page, with its own unread count
     * and flag.
     */
    private void markNotificationTabActive() {
        SharePreUtil.getInstance(UserAllCommentsActivityNew.this).setUnReadNotificationNum(0);
        notificationTab.getPaint().setFakeBoldText(true);
        commentTab.getPaint().setFakeBoldText(false);
        notificationTab.setEnabled(false);
        commentTab.setEnabled(true);
        if (shouldMarkNotificationsRead) {
            markNotificationsRead();
        }
    }

    private void setupListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                // The pager holds exactly two pages, so any index other than 0 is the notification
                // page.
                if (i == 0) {
                    markCommentsTabActive();
                } else {
                    markNotificationTabActive();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        commentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markCommentsTabActive();
                // setCurrentItem also fires onPageSelected when the page actually changes, which
                // calls markCommentsTabActive a second time. That second call only redoes the
                // idempotent view and count updates.
                viewPager.setCurrentItem(0);
            }
        });


        notificationTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markNotificationTabActive();
                viewPager.setCurrentItem(1);
            }
        });

        // Finishing the activity leads to onDestroy, which starts the background comment service.
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Overlays the no-network view on the comments page and makes the whole container clickable. A
     * tap while still disconnected does nothing. A tap after connecting removes the overlay,
     * builds a fresh online adapter, refreshes it and makes the list visible again.
     */
    private void showCommentsNoNetworkView() {
        final View viewNoNetwork = getLayoutInflater().inflate(R.layout.view_no_network, null);
        commentsContainer.addView(viewNoNetwork);
        commentsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkConnected(UserAllCommentsActivityNew.this)) {
                    commentsContainer.removeView(viewNoNetwork);
                    // currentTab keeps the value from the launching intent, so the dialog appears
                    // only if comments was the tab the activity opened on.
                    if (currentTab == 0) {
                        showProgreessDialog("loading...", true);
                    }
                    // A new adapter is needed because the offline path with an empty cache never
                    // created one for this list.
                    commentsAdapter = new AllCommentsAdapter(UserAllCommentsActivityNew.this, commentsListView, commentsRefreshLayout);
                    commentsListView.setAdapter(commentsAdapter);
                    commentsAdapter.refresh();
                    commentsListView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Same retry flow as showCommentsNoNetworkView, for the notification page.
     */
    private void showNotificationNoNetworkView() {
        final View viewNoNetwork = getLayoutInflater().inflate(R.layout.view_no_network, null);
        notificationContainer.addView(viewNoNetwork);
        notificationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkConnected(UserAllCommentsActivityNew.this)) {
                    notificationContainer.removeView(viewNoNetwork);
                    if (currentTab == 1) {
                        showProgreessDialog("loading...", true);
                    }
                    notificationAdapter = new AllNotificationAdapter(UserAllCommentsActivityNew.this, notificationListView, notificationRefreshLayout);
                    notificationListView.setAdapter(notificationAdapter);
                    notificationAdapter.refresh();
                    notificationListView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Order matters here. The tab is marked active directly, before the page listener exists.
     * Refresh layouts are disabled before the loaders, which may re-enable them. The listeners are
     * attached only after loading starts.
     */
    private void initView() {
        commentTab = (TextView) findViewById(R.id.mRbCommentTab);
        notificationTab = (TextView) findViewById(R.id.mRbNotificationTab);
        returnButton = (ImageButton) findViewById(R.id.mIbCommentReturnAction);
        viewPager = (ViewPager) findViewById(R.id.mVpCommentContainer);
        pageViews = new ArrayList<View>();

        // Both pages inflate the same layout, so the view IDs repeat. Every lookup goes through
        // the page's own root view rather than findViewById on the activity.
        commentsView = LayoutInflater.from(this).inflate(R.layout.activity_all_comments, null);
        commentsNoContent = commentsView.findViewById(R.id.mNoContent);
        commentsNoContent.setVisibility(View.GONE);
        ((TextView) commentsView.findViewById(R.id.mTvViewNoContentInfo)).setText(R.string.no_comment_tip);
        commentsContainer = (FrameLayout) commentsView.findViewById(R.id.layout_parent);
        commentsRefreshLayout = (SwipyRefreshLayout) commentsView.findViewById(R.id.refresh);
        commentsListView = (ListView) commentsView.findViewById(R.id.container);
        pageViews.add(commentsView);
        notificationView = LayoutInflater.from(this).inflate(R.layout.activity_all_comments, null);
        notificationNoContent = notificationView.findViewById(R.id.mNoContent);
        notificationNoContent.setVisibility(View.GONE);
        ((TextView) notificationView.findViewById(R.id.mTvViewNoContentInfo)).setText(R.string.no_notification_tip);
        notificationContainer = (FrameLayout) notificationView.findViewById(R.id.layout_parent);
        notificationRefreshLayout = (SwipyRefreshLayout) notificationView.findViewById(R.id.refresh);
        notificationListView = (ListView) notificationView.findViewById(R.id.container);
        pageViews.add(notificationView);

        pagerAdapter = new FeedViewPagerAdapter(this, pageViews);
        viewPager.setAdapter(pagerAdapter);
        // No page listener exists yet, so this call raises no onPageSelected. The tab is therefore
        // marked active explicitly below.
        viewPager.setCurrentItem(currentTab);
        if (currentTab == 0) {
            markCommentsTabActive();
        } else {
            markNotificationTabActive();
        }

        setupRefreshLayouts();
        loadCommentsData();
        loadNotificationsData();

        setupListeners();
        // This pairs with startBackgroundCommentService in onDestroy.
        startForegroundCommentService();
    }

    /**
     * The progress dialog appears only when comments is the opening tab. The online path hands
     * loading to the adapter's refresh.
     */
    private void loadCommentsData() {
        if (currentTab == 0) {
            showProgreessDialog("loading...", true);

        }
        if (NetUtil.checkNetwork(this)) {
            commentsAdapter = new AllCommentsAdapter(UserAllCommentsActivityNew.this, commentsListView, commentsRefreshLayout);
            commentsListView.setAdapter(commentsAdapter);
            commentsAdapter.refresh();
        } else {
            // Offline: load cached comments from the local database
            new Thread() {
                @Override
                public void run() {
                    final List<MyBlastComments> comments = DataSupport.findAll(MyBlastComments.class);
                    UserAllCommentsActivityNew.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            // An empty or null result means nothing is cached, so the retry
                            // overlay replaces the list.
                            if (comments == null || comments.size() == 0) {
                                showCommentsNoNetworkView();
                                commentsListView.setVisibility(View.GONE);
                            } else {
                                // This adapter wraps the cached list and shows its first page.
                                // Swipe is enabled only when rows remain beyond the 10 threshold.
                                // For example, 25 cached comments enable swipe, while 8 leave it
                                // disabled.
                                commentsAdapter = new AllCommentsAdapter(UserAllCommentsActivityNew.this, commentsListView, comments, commentsRefreshLayout);
                                commentsListView.setAdapter(commentsAdapter);
                                commentsAdapter.loadNextPage();
                                commentsRefreshLayout.setRefreshing(false);
                                if (comments.size() > 10) {
                                    commentsRefreshLayout.setEnabled(true);
                                }
                            }
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Same flow as loadCommentsData, but the online check here uses isNetworkConnected, and
     * offline rows come from the SysInfo table.
     */
    private void loadNotificationsData() {
        if (currentTab == 1) {
            showProgreessDialog("loading...", true);

        }
        if (NetUtil.isNetworkConnected(this)) {
            notificationAdapter = new AllNotificationAdapter(UserAllCommentsActivityNew.this, notificationListView, notificationRefreshLayout);
            notificationListView.setAdapter(notificationAdapter);
            notificationAdapter.refresh();
        } else {
            // Offline: load cached notifications from the local database
            new Thread() {
                @Override
                public void run() {
                    final List<SysInfo> notifications = DataSupport.findAll(SysInfo.class);
                    UserAllCommentsActivityNew.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            if (notifications == null || notifications.size() == 0) {
                                showNotificationNoNetworkView();
                                notificationListView.setVisibility(View.GONE);
                            } else {
                                notificationAdapter = new AllNotificationAdapter(UserAllCommentsActivityNew.this, notificationListView, notifications, notificationRefreshLayout);
                                notificationListView.setAdapter(notificationAdapter);
                                // appendNextPage is the notification adapter's counterpart of
                                // loadNextPage and shows the first cached page.
                                notificationAdapter.appendNextPage();
                                notificationRefreshLayout.setRefreshing(false);

                                if (notifications.size() > 10) {
                                    notificationRefreshLayout.setEnabled(true);
                                }
                            }
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Launches the screen on a given tab: 0 for comments, 1 for notifications. Any other value
     * marks the notification tab as active, and ViewPager clamps the index to the last page.
     */
    public static void startActivity(Context context, int currentTab) {
        Intent intent = new Intent(context, UserAllCommentsActivityNew.class);
        intent.putExtra("currentTab", currentTab);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_comments);
        // If the extra is missing, the screen opens on the comments tab.
        currentTab = getIntent().getIntExtra("currentTab", 0);
        initView();
    }

    /**
     * Called after finish() from the return button, or whenever the system destroys the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 启动后台service
        startBackgroundCommentService();
    }

}
