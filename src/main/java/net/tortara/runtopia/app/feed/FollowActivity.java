/*
 * Shows either a user's followers or the users they follow, depending on intent extras, in a
 * swipe-refreshable RecyclerView. onCreate binds views, reads the extras, builds the adapter and
 * refresh listener, then requests the first list through firstPageCallBack. That first list is
 * followed by paged requests through pageCallBack when the adapter reports its first page shown or
 * on a bottom pull. followList and adapter are shared by both callbacks and by the show*View
 * methods, which switch between the list, empty, no-network and load-failure views. onDestroy
 * unregisters the broadcast receiver and deletes local FollowUser rows whose isUpload is not 0.
 */
package net.tortara.runtopia.app.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.manager.FeedModelManager;
import net.tortara.runtopia.app.friend.adapter.FollowAdapter;
import net.tortara.runtopia.app.friend.adapter.OnFirstPageListener;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetStatusArrayCallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.discover.ActiveFriendItem;
import net.tortara.runtopia.lib.model.discover.ActiveFriendList;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayoutDirection;

import org.litepal.crud.DataSupport;

public class FollowActivity extends BaseCompatActivity {

    /**
     * Created and registered in registerActionReceiver; onDestroy unregisters it only when
     * non-null.
     */
    public BroadcastReceiver actionReceiver;
    public int pageSize = 20;
    public boolean loadingMore = false;
    public LinearLayoutManager layoutManager;
    /**
     * Grows across the first-page and paged callbacks; the adapter is handed this same list after
     * each change.
     */
    public List<ActiveFriendItem> followList = new ArrayList<>();
    /**
     * Selects the title, adapter mode (2 or 3), request code (349 or 315) and empty-view text.
     */
    public boolean isFollower;
    /**
     * Taken from the "userId" extra, -1 when absent.
     */
    public long userId;

    public FollowAdapter adapter;
    public boolean hasMore;
    public FeedModelManager feedModelManager;
    public NetStatusArrayCallBack<FollowUser> arrayCallBack;
    /**
     * Holds only the latest page-1 response before it is appended to followList.
     */
    public List<ActiveFriendItem> newFollowList = new ArrayList<>();

    /**
     * Receives the result of loadFollowData's first-list request.
     */
    public ICallBack firstPageCallBack = new ICallBack() {
        @Override
        public <T> void onSuccess(T data, String rawMsg) {
            refreshLayout.setRefreshing(false);
            dismissProgressDialog();
            ActiveFriendList friendList = (ActiveFriendList) data;
            List<ActiveFriendItem> listData = friendList.getFollow_list();
            // The empty view is shown only when there are no inactive users and no items; for
            // example inactive_num 3 with an empty list still builds a list holding just the
            // divider entry.
            if (friendList.getInactive_num() <= 0 && (listData == null || listData.isEmpty())) {
                showNoContentView();
            } else {
                // A null list is replaced so the divider entry can still be appended.
                if (listData == null) {
                    listData = new ArrayList<>();
                }
                for (ActiveFriendItem item : listData) {
                    // Type 2 marks each listed user and type 1 marks the single entry appended
                    // after them when inactive users exist; the adapter is given both kinds in one
                    // list.
                    item.setType(2);
                }
                if (friendList.getInactive_num() > 0) {
                    //不活跃
                    ActiveFriendItem inactiveDivider = new ActiveFriendItem();
                    inactiveDivider.setType(1);
                    listData.add(inactiveDivider);
                }
                // followList is not cleared first, so a repeated first-page load (for example a
                // retry) appends to what is already there.
                followList.addAll(listData);
                adapter.setItems(followList);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public <T> void onDataError(T data, String rawMsg) {
            dismissProgressDialog();
            showLoadFailView();
        }

        @Override
        public void onError(VolleyError error) {
            dismissProgressDialog();
            // The "nonet" message shows the no-network view; other errors show the load failure
            // view. Both paths stop the refresh indicator.
            if ("nonet".equals(error.getMessage())) {
                showNoNetView();
            } else {
                showLoadFailView();
            }
        }
    };

    /**
     * Starts at 1, is reset to 1 by loadFollowPage(false) and advances only after a non-empty page
     * arrives.
     */
    public int pageIndex = 1;
    /**
     * Receives every loadFollowPage result; pages are appended after the first-page entries.
     */
    public ICallBack pageCallBack = new ICallBack() {
        @Override
        public <T> void onSuccess(T data, String rawMsg) {
            refreshLayout.setRefreshing(false);

            ActiveFriendList friendList = (ActiveFriendList) data;
            List<ActiveFriendItem> listData = friendList.getFollow_list();

            // A null or empty page changes nothing, so pageIndex stays put and the next request
            // asks for the same page again.
            if (listData != null && listData.size() > 0) {
                // Page 1 is appended after the first list and the view is scrolled to the first
                // new entry, keeping the current first visible view's top offset.
                if (pageIndex == 1) {
                    newFollowList.clear();
                    newFollowList.addAll(listData);

                    // Captured before addAll, so it is the position of the first appended item;
                    // for example 9 users plus the divider give startIndex 10, and a 20-item page
                    // makes the list 30 long.
                    int startIndex = followList.size();
                    followList.addAll(newFollowList);


                    adapter.setItems(followList);
                    adapter.notifyDataSetChanged();

                    int firstVisibleItem;
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    int top = 0;
                    // The view is looked up by adapter position. A null view leaves top at 0.
                    View v = layoutManager.findViewByPosition(firstVisibleItem);
                    if (v != null) {
                        top = v.getTop();
                    }

                    // Positions item startIndex at pixel offset top from the top of the
                    // RecyclerView.
                    layoutManager.scrollToPositionWithOffset(startIndex, top);

                } else {
                    // Later pages are appended at the end without moving the scroll position.
                    followList.addAll(listData);
                    adapter.setItems(followList);
                    adapter.notifyDataSetChanged();
                }
                pageIndex++;
            }
        }

        // Page failures go through showLoadFailView, which shows a toast instead of the failure
        // view once the list has items.
        @Override
        public <T> void onDataError(T data, String rawMsg) {
            showLoadFailView();
        }

        @Override
        public void onError(VolleyError e) {
            showLoadFailView();
        }
    };


    @Bind(R.id.common_toolbar)
    public Toolbar toolbar;
    @Bind(R.id.mFollowRefreshLayout)
    public SwipyRefreshLayout refreshLayout;
    @Bind(R.id.mFollowRecyclerView)
    public RecyclerView recyclerView;
    @Bind(R.id.mVFollowNoContent)
    public View noContentView;
    @Bind(R.id.mVFollowNoNet)
    public View noNetView;
    @Bind(R.id.mLoadFailView)
    public View loadFailView;
    @Bind(R.id.mTvViewNoContentInfo)
    public TextView noContentInfoView;

    public Handler mHandler;

    /**
     * 启动FollowActivity
     *
     * @param context
     * @param isFollower true为粉丝页面，false为关注页面
     * @param userId
     */
    public static void start(Context context, boolean isFollower, long userId) {
        Intent starter = newIntent(context, isFollower, userId);
        context.startActivity(starter);
    }

    /**
     * The keys "isFollower" and "userId" must match those read in readIntentArgs.
     */
    public static Intent newIntent(Context context, boolean isFollower, long userId) {
        Intent starter = new Intent(context, FollowActivity.class);
        starter.putExtra("isFollower", isFollower);
        starter.putExtra("userId", userId);
        return starter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        ButterKnife.bind(this);
        readIntentArgs();
        initView();
        initData();
        loadFollowData(false);
    }

    @Override
    public void onDestroy() {
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
        // Removes, through LitePal, every stored FollowUser row whose isUpload column is not 0.
        DataSupport.deleteAll(FollowUser.class, "isUpload<>0");
        startFollowerBackgroundService();
        super.onDestroy();
    }

    private void readIntentArgs() {
        Intent intent = getIntent();
        // Missing extras fall back to userId -1 and the follower list.
        userId = intent.getLongExtra("userId", -1);
        isFollower = intent.getBooleanExtra("isFollower", true);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        if (isFollower) {
            initActionBar(getString(R.string.blast_follower_title), toolbar);
            // Only the follower list sends this broadcast, each time the screen is built.
            sendBroadcast(new Intent("net.blast.app.read.follower.action"));
            adapter = new FollowAdapter(this, 2);

        } else {
            initActionBar(getString(R.string.blast_following_title), toolbar);
            adapter = new FollowAdapter(this, 3);
        }

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.black));
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // The adapter calls this listener; while its inactive section is expanded nothing happens,
        // otherwise page 1 is requested because loadFollowPage(false) resets pageIndex.
        adapter.setFirstPageListener(new OnFirstPageListener() {
            @Override
            public void onFirstPageShow() {
                if (adapter.isInactiveExpanded()) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                loadFollowPage(false);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        registerActionReceiver();
        mHandler = new Handler();
        // Sets feedModelManager, which every request in this class goes through.
        initCallBack();
        //下拉刷新
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only bottom pulls are handled; any other direction falls through with no action.
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    // A bottom pull requests the next page only while the inactive section is
                    // expanded; otherwise it just stops the indicator.
                    if (adapter.isInactiveExpanded()) {
                        loadFollowPage(true);
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                }

            }
        });
    }

    /**
     * 加载第一页数据
     *
     * @param append
     */
    private void loadFollowData(boolean append) {
        // The progress dialog and foreground service start only for a non-append load when user
        // info exists and userId differs from the current user's id; every shown call passes
        // append false.
        if (!append && MyApplication.getUserInfo() != null && userId != MyApplication.getUserInfo().getUser_id()) {
            showProgreessDialog(null, true);
            startFollowerForegroundService();
        }
        //获取粉丝列表
        if (isFollower) {
            // The same request code pair is used by loadFollowPage, so the first list and its
            // pages come from the same source.
            feedModelManager.getActiveFriendList(349, userId, firstPageCallBack);
        } else {
            //获取关注列表
            feedModelManager.getActiveFriendList(315, userId, firstPageCallBack);
        }
    }

    private void handleFollowUsers(List<FollowUser> mSubscribeList, boolean isAddMode) {
    }

    private void initCallBack() {
        // FeedModelManager is a shared instance obtained once here.
        feedModelManager = FeedModelManager.getInstance();
        // On no network it shows the no-network view, on success the list, on a request error the
        // failure view, and on a data error the list or empty view depending on the adapter's
        // count.
        arrayCallBack = new NetStatusArrayCallBack<FollowUser>() {
            @Override
            public void onNoNet() {
                dismissProgressDialog();
                showNoNetView();
            }

            @Override
            public void onSuccessArray(final boolean append, List<FollowUser> list, String arrayStrData) {
                dismissProgressDialog();
                refreshLayout.setRefreshing(false);
                showListView();
                handleFollowUsers(list, append);
            }

            @Override
            public void onError(VolleyError e) {
                Logger.debug("follower", "onError:msg=" + e.getMessage());
                dismissProgressDialog();
                showLoadFailView();
            }

            @Override
            public <T> void onDataError(T data, String arrayStrData) {
                Logger.debug("follower", "onDataError:msg=" + arrayStrData);
                dismissProgressDialog();
                showListOrNoContent();
            }
        };
    }

    private void showListOrNoContent() {
        // A null adapter is treated the same as one with zero items.
        if (adapter == null || adapter.getItemCount() == 0) {
            showNoContentView();
        } else {
            showListView();
        }
    }

    /**
     * 列表有数据时提示无网络，否则显示无网络视图
     */
    private void handleNoNet() {
        if (adapter != null && adapter.getItemCount() != 0) {
            showListView();
            ToastUtils.showResourceToast(this, R.string.no_net);
        } else {
            showNoNetView();
        }
    }

    /**
     * 显示无网络试图
     */
    private void showNoNetView() {
        // The views are swapped only when the list is empty; with items present this only stops
        // the refresh indicator, without a toast.
        refreshLayout.setRefreshing(false);
        if (adapter == null || adapter.getItemCount() == 0) {
            refreshLayout.setVisibility(View.GONE);
            noContentView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.GONE);
            noNetView.setVisibility(View.VISIBLE);
            // Retrying rechecks the network first; if it is available the list view is restored
            // and the first list is requested again, otherwise only a toast appears.
            noNetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetUtil.isNetworkAvailable(FollowActivity.this)) {
                        showListView();
                        loadFollowData(false);
                    } else {
                        ToastUtils.showResourceToast(FollowActivity.this, R.string.no_net);
                    }
                }
            });
        }
    }

    /**
     * 显示无数据试图
     */
    private void showNoContentView() {
        // Hides the refresh layout regardless of the adapter's contents; the message text depends
        // on isFollower.
        refreshLayout.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        noContentView.setVisibility(View.VISIBLE);
        if (isFollower) {
            noContentInfoView.setText(R.string.no_follow);
        } else {
            noContentInfoView.setText(R.string.no_following);
        }
    }

    /**
     * 显示加载失败视图
     */
    private void showLoadFailView() {
        // Like showNoNetView, the failure view replaces the list only when the adapter is empty.
        refreshLayout.setRefreshing(false);
        if (adapter == null || adapter.getItemCount() == 0) {
            refreshLayout.setVisibility(View.GONE);
            noContentView.setVisibility(View.GONE);
            noNetView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.VISIBLE);
            loadFailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetUtil.isNetworkAvailable(FollowActivity.this)) {
                        showListView();
                        loadFollowData(false);
                    } else {
                        ToastUtils.showResourceToast(FollowActivity.this, R.string.no_net);
                    }
                }
            });
        } else {
            // With items already showing, the toast tells a lost network apart from any other
            // failure.
            if (NetUtil.isNetworkAvailable(this)) {
                ToastUtils.showResourceToast(this, R.string.Something_goes_wrong);
            } else {
                ToastUtils.showResourceToast(this, R.string.no_net);
            }
        }
    }

    /**
     * 显示列表
     */
    private void showListView() {
        noContentView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }


    /**
     * 注册广播监听
     */
    private void registerActionReceiver() {
        // Each broadcast goes through handleAction and then onFollowChanged, in that order.
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                handleAction(action);
                onFollowChanged(action, intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        // Only these four actions are delivered; onFollowChanged acts on the follow and unfollow
        // ones.
        filter.addAction("net.blast.app.update.avatar.action");
        filter.addAction("net.blast.app.update.background.action");
        filter.addAction("net.blast.app.follow.success.action");
        filter.addAction("net.blast.app.unfollow.success.action");
        registerReceiver(actionReceiver, filter);
    }

    private void handleAction(String action) {

    }

    private void onFollowChanged(String action, Intent intent) {
        // Actions are matched ignoring case.
        if (("net.blast.app.follow.success.action".equalsIgnoreCase(action) || //
                "net.blast.app.unfollow.success.action".equalsIgnoreCase(action))) {
            FollowUser user = (FollowUser) intent.getSerializableExtra("follow_user_bean");
            // The "flag" extra, false when absent, is passed to removeByUserId along with the
            // user's id.
            boolean unfollow = intent.getBooleanExtra("flag", false);
            intent.getIntExtra("sender", Integer.MIN_VALUE);
            hashCode();
            if (adapter != null) {
                adapter.removeByUserId(user.getUser_id(), unfollow);
            }
        }
    }

    /**
     * With loadMore true the current pageIndex is used, which pageCallBack has already advanced;
     * for example after pages 1 and 2 succeed, the next bottom pull requests page 3.
     */
    public void loadFollowPage(boolean loadMore) {
        if (!loadMore) {
            pageIndex = 1;
        }
        if (isFollower) {
            feedModelManager.getActiveFriendListPage(349, pageIndex, userId, pageCallBack);
        } else {
            feedModelManager.getActiveFriendListPage(315, pageIndex, userId, pageCallBack);
        }
    }
}
