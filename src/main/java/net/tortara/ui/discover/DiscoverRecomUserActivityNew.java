/*
 * Shows a vertical list of recommended users fetched by a DiscoverUserManager, which reports back
 * through the three GetUserListCallback methods at the end of the class. onCreate must run
 * initViews before initData, because initData attaches the adapter, header and listeners to views
 * that initViews looks up. Pull-to-refresh from the top and a tap on the no-network tip both call
 * the same loadRecommendUsers(false) request. Each callback stops the spinner and either fills the
 * adapter or clears it and shows an overlay. A follow/unfollow broadcast receiver is registered in
 * initData and unregistered in onDestroy, and it keeps the search view and adapter in step.
 */
package net.tortara.ui.discover;

import net.tortara.runtopia.app.discover.view.DiscoverSearchUserView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.im.view.SpaceItemDecoration;
import net.tortara.runtopia.app.feed.manager.old.FeedManager;
import net.tortara.runtopia.app.discover.manager.DiscoverUserManager;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.model.discover.RecommendUserBean;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayoutDirection;

public class DiscoverRecomUserActivityNew extends BaseCompatActivity implements DiscoverUserManager.GetUserListCallback<RecommendUserBean> {
    /**
     * Uses the runtime class, so a subclass logs under its own name.
     */
    private final String logTag = getClass().getName();
    private RecyclerView recyclerView;
    private SwipyRefreshLayout refreshLayout;
    private RelativeLayout noNetworkView;
    private RelativeLayout noContentView;
    private TextView noNetworkTipsView;
    private DiscoverRecommendAdapterNew recommendAdapter;
    private DiscoverUserManager userManager;
    private DiscoverSearchUserView searchUserView;
    private BroadcastReceiver followReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_recommend);
        initViews();
        initData();

    }

    private void initViews() {
        noNetworkView = (RelativeLayout) findViewById(R.id.view_discover_nonetwork);
        noContentView = (RelativeLayout) findViewById(R.id.view_discover_nocontent);
        recyclerView = (RecyclerView) findViewById(R.id.rv_discover_recommend_user);
        searchUserView = (DiscoverSearchUserView) findViewById(R.id.view_discover_search_user_view);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.srl_discover_refresh);

        // The tip view is looked up inside the no-network layout, so initData can attach its retry
        // click listener.
        noNetworkTipsView = (TextView) noNetworkView.findViewById(R.id.mNoNetWorkTipsTv);
        TextView contentMsgTv = (TextView) noContentView.findViewById(R.id.mTvViewNoContentInfo);
        if (contentMsgTv != null) {
            contentMsgTv.setText(getString(R.string.no_discover_recom));
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        int dividerHeight = getResources().getDimensionPixelSize(R.dimen.im_adapter_item_divider_height);
        recyclerView.addItemDecoration(new SpaceItemDecoration(dividerHeight));

        // The spinner starts only when a network is present. Posting defers setRefreshing until
        // the layout has been attached and laid out.
        if (NetUtil.isNetworkConnected(this)) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
    }

    private void initData() {
        userManager = new DiscoverUserManager(this);
        initToolbar();

        recommendAdapter = new DiscoverRecommendAdapterNew(this);
        recyclerView.setAdapter(recommendAdapter);

        // Passing the RecyclerView as parent with attach false gives the header proper layout
        // params but leaves adding it to the adapter.
        final View headerView = LayoutInflater.from(this).inflate(R.layout.view_discover_fb_contact_top, recyclerView, false);
        recommendAdapter.setHeaderView(headerView);
        // Push the empty-state views below the list header once it has been laid out
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                Logger.debug(logTag, "header == " + headerView.getHeight());
                // The casts assume both overlays sit inside a FrameLayout. setLayoutParams is
                // called again so the new top margin triggers a relayout.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) noNetworkView.getLayoutParams();
                lp.topMargin = headerView.getHeight();
                noNetworkView.setLayoutParams(lp);
                FrameLayout.LayoutParams noContentlp = (FrameLayout.LayoutParams) noContentView.getLayoutParams();
                noContentlp.topMargin = headerView.getHeight();
                noContentView.setLayoutParams(noContentlp);
            }
        });

        recommendAdapter.setNoContentListener(new DiscoverRecommendAdapterNew.noContentListener() {
            @Override
            public void onEmptyContent() {
                noContentView.setVisibility(View.VISIBLE);
            }
        });

        // A retry happens only if a network is now present. Otherwise the tap does nothing and the
        // no-network overlay stays visible.
        noNetworkTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkConnected(DiscoverRecomUserActivityNew.this)) {
                    noNetworkView.setVisibility(View.GONE);
                    noContentView.setVisibility(View.GONE);
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(true);
                        }
                    });
                    userManager.loadRecommendUsers(false);
                }
            }
        });

        registerFollowReceiver();

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a pull from the top reloads. Any other direction reported by
                // SwipyRefreshLayout is ignored.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    noNetworkView.setVisibility(View.GONE);
                    noContentView.setVisibility(View.GONE);
                    userManager.loadRecommendUsers(false);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Refresh is enabled only while the first item is fully visible, so a downward
                // drag in the middle of the list scrolls the list instead of starting a reload.
                if (isListAtTop()) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });


        // This is the first load. The spinner started in initViews stays on until one of the
        // callbacks below turns it off.
        userManager.loadRecommendUsers(false);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.mCommonToolbar);
        this.initRightImageActionBar(getString(R.string.discover_recom_title), R.drawable.ic_discover_search, toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryTypes.logEvent(getString(R.string.Discover_People_search));
                searchUserView.showSearchView();
            }
        });
    }

    /**
     * A missing user id extra reads as 0 and a missing flag as -1. The search view is updated only
     * while it is hidden. The recommendation adapter is updated when the list is hidden or the
     * search view is showing.
     */
    public void registerFollowReceiver() {
        followReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("net.blast.app.follow.success.action".equalsIgnoreCase(action) ||
                        "net.blast.app.unfollow.success.action".equalsIgnoreCase(action)) {
                    int userId = intent.getIntExtra("follow_user_id", 0);
                    int followState = intent.getIntExtra("flag", -1);
                    if (!searchUserView.isShown()) {
                        searchUserView.updateAdapterItem(userId, FeedManager.isFollowedState(followState));
                    }
                    if (!recyclerView.isShown() || searchUserView.isShown()) {
                        recommendAdapter.updateFollowState(userId, followState);
                    }
                }
            }
        };
        IntentFilter followIntentFilter = new IntentFilter();
        followIntentFilter.addAction("net.blast.app.follow.success.action");
        followIntentFilter.addAction("net.blast.app.unfollow.success.action");
        registerReceiver(followReceiver, followIntentFilter);
    }

    public void unregisterFollowReceiver() {
        unregisterReceiver(followReceiver);
    }

    /**
     * Returns false when the adapter is missing or has no items. Otherwise the result depends on
     * whether position 0, the first adapter item, is completely visible.
     */
    public boolean isListAtTop() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || layoutManager == null || adapter.getItemCount() <= 0) {
            return false;
        } else {
            return layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
        }
    }

    /**
     * Followed users are removed before the empty check. A response in which every user is already
     * followed therefore shows the no-content view, just like an empty or null result. setData is
     * called even when the result is null.
     */
    @Override
    public void onGetDataSuccess(boolean isLoadMore, List<RecommendUserBean> result) {
        refreshLayout.setRefreshing(false);
        dismissProgressDialog();
        removeFollowedUsers(result);

        if (result == null || result.size() == 0) {
            noContentView.setVisibility(View.VISIBLE);
        }

        recommendAdapter.setData(result);
    }

    // Drops recommended users that are already in the local following list
    private void removeFollowedUsers(List<RecommendUserBean> result) {
        if (result != null) {
            // Nothing is removed when the following list is null or empty.
            List<FollowUser> followingList = FeedManager.queryFollowingUsers();
            if (followingList != null && followingList.size() > 0) {
                for (int i = 0; i < result.size(); i++) {
                    RecommendUserBean temp = result.get(i);
                    for (FollowUser user : followingList) {
                        if (user.getUser_id() == temp.getUser_id()) {
                            Logger.debug(logTag, "user.equals(temp) == true");
                            result.remove(temp);
                            i--;
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onGetDataFailNetErr(String info) {
        refreshLayout.setRefreshing(false);
        recommendAdapter.clearData();
        dismissProgressDialog();
        noNetworkView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetDataFailDataErr(String message) {
        refreshLayout.setRefreshing(false);
        recommendAdapter.clearData();
        dismissProgressDialog();
    }


    @Override
    public void onBackPressed() {
        if (searchUserView.isShown()) {
            searchUserView.hideSearchView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        unregisterFollowReceiver();
        super.onDestroy();
    }
}
