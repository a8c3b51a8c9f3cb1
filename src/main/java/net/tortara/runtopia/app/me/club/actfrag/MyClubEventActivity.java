/*
 * Shows a paged, pull-to-refresh list of club events, with empty, offline and load-failure states.
 * onCreate sets up the list and the scroll listener, then initData creates the adapter, builds the
 * shared callback and asks for page 1. Each request goes through requestPage to
 * clubManager.getRecommendEvents with the single netCallback, which hands results to applyData or
 * to a state view. Scrolling to the end loads the next page after a short delay, and currentPage,
 * isLoading and isNoMore together decide which page comes next and whether a load may start.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.club.adapter.ClubEventListRecycleAdapter;
import net.tortara.runtopia.app.me.club.manager.ClubManager;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.app.me.club.view.RecyclerSpaceItemDecoration;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.net.NetStatusRespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class MyClubEventActivity extends BaseCompatActivity {
    public ClubManager clubManager;
    public ClubEventListRecycleAdapter adapter;
    public NetStatusRespCallback<List<ClubEventBean>> netCallback;

    /**
     * Next page to request. It starts at 1 and goes back to 1 on refresh, on retry or on a reload
     * event; applyData raises it only after a full page. If page 1 returns 10 items it becomes 2;
     * if it returns 7 it stays at 1 and isNoMore is set.
     */
    public int currentPage = 1;
    /**
     * Serves both as the request size and as the threshold applyData uses to decide that more
     * pages may follow.
     */
    public int pageSize = 10;

    @Bind(R.id.myClubRecyclerView)
    public RecyclerView recyclerView;
    @Bind(R.id.myClubNoContentView)
    public View noContentView;
    @Bind(R.id.myClubNoNetView)
    public View noNetView;
    @Bind(R.id.myClubRefreshLayout)
    public SwipeRefreshLayout refreshLayout;
    @Bind(R.id.myClubLoadFailView)
    public View loadFailView;

    @Bind(R.id.mTvViewNoContentInfo)
    public TextView noContentText;

    /**
     * Set in the scroll listener before a load-more is scheduled and cleared in every callback
     * branch, so repeated scroll events during the delay do not start extra requests.
     */
    public boolean isLoading;
    /**
     * While true, onScrolled returns at once, so no more pages are requested; only a full page in
     * applyData sets it back to false.
     */
    public boolean isNoMore = false;

    public Handler mHandler;

    @Bind(R.id.mCommonToolbar)
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_club_event);
        ButterKnife.bind(this);
        initActionBar(getString(R.string.My_Club_Events), toolbar);
        // Created on the main thread in onCreate, so the delayed load-more runs there; onDestroy
        // clears its pending work.
        mHandler = new Handler();
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.black));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        int space = getResources().getDimensionPixelSize(R.dimen.common_10);
        recyclerView.addItemDecoration(new RecyclerSpaceItemDecoration(space, RecyclerSpaceItemDecoration.SpaceType.BOTTOM, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        addScrollListener(linearLayoutManager);
        initData();
    }

    private void initData() {
        clubManager = ClubManager.getInstance();
        adapter = new ClubEventListRecycleAdapter(this);
        recyclerView.setAdapter(adapter);
        // Posted instead of called directly, so the spinner is set after refreshLayout has been
        // laid out.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {//第一次加载转圈。
                refreshLayout.setRefreshing(true);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts at page 1 with isLoadMore false, so applyData replaces the list
                // instead of appending to it.
                currentPage = 1;
                requestPage(currentPage, false);
            }
        });
        //回调设置
        initCallback();
        //加载第一页
        requestPage(currentPage, false);
    }

    /**
     * One callback serves every request. It must exist before the first requestPage, which is why
     * initData builds it just before loading page 1.
     */
    private void initCallback() {
        netCallback = new NetStatusRespCallback<List<ClubEventBean>>() {
            @Override
            public void onSuccessArray(String requestType, List<ClubEventBean> clubBeanList, String desc, boolean isLoadMore) {
                isLoading = false;
                // refreshLayout is null only after onDestroy, so a late response stops here
                // without touching released views; isLoading is cleared first either way.
                if (refreshLayout == null) return;
                refreshLayout.setRefreshing(false);
                showContentView();
                applyData(clubBeanList, isLoadMore);
            }

            @Override
            public void onError(RetrofitError error) {
                isLoading = false;
                showLoadFailView();
            }

            @Override
            public void onDataError(String requestType, Object error, String desc) {
                isLoading = false;
                showLoadFailView();
            }

            @Override
            public void onNoNet() {
                isLoading = false;
                showNoNetView();
            }
        };
    }

    /**
     * A null list, or one shorter than pageSize, marks the last page. A load-more appends the
     * items and a refresh replaces them; only a null list on a refresh switches to the empty view.
     */
    private void applyData(List<ClubEventBean> clubEventBeanList, boolean isLoadMore) {
        if (clubEventBeanList != null && clubEventBeanList.size() >= pageSize) {
            currentPage++;
            isNoMore = false;
        } else {
            refreshLayout.setRefreshing(false);
            isNoMore = true;
        }
        adapter.setIsBottom(isNoMore);

        if (isLoadMore) {
            adapter.addData(clubEventBeanList);
        } else {
            adapter.refreshData(clubEventBeanList);
            if (clubEventBeanList == null) {
                showEmptyView();
            }
        }
    }

    private void showContentView() {
        refreshLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        noContentView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
    }

    /**
     * Hiding refreshLayout also removes the pull-to-refresh gesture while the empty message is
     * shown.
     */
    private void showEmptyView() {
        refreshLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        noContentView.setVisibility(View.VISIBLE);
        noContentText.setText(R.string.You_have_no_attend_events);
    }

    /**
     * If nothing is loaded yet, the full-screen failure view replaces the list, and tapping it
     * retries from page 1 when the network is up. Otherwise the loaded items stay, the footer is
     * removed and a toast explains the failure.
     */
    private void showLoadFailView() {
        // Same null check as in onSuccessArray, for failures that arrive after onDestroy.
        if (refreshLayout == null) return;
        refreshLayout.setRefreshing(false);
        if (adapter == null || adapter.getItemCount() == 0) {
            refreshLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            noContentView.setVisibility(View.GONE);
            noNetView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.VISIBLE);
            loadFailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetUtil.isNetworkConnected(MyClubEventActivity.this)) {
                        showContentView();
                        currentPage = 1;
                        requestPage(currentPage, false);
                    } else {
                        ToastUtils.showResourceToast(MyClubEventActivity.this, R.string.no_net);
                    }
                }
            });
        } else {
            adapter.removeFooter(true);
            if (NetUtil.isNetworkConnected(MyClubEventActivity.this)) {
                ToastUtils.showResourceToast(this, R.string.Something_goes_wrong);
            } else {
                ToastUtils.showResourceToast(MyClubEventActivity.this, R.string.no_net);
            }
        }
    }

    /**
     * Follows the same pattern as showLoadFailView but with the offline view, and it shows the
     * no-network toast whenever items are already loaded.
     */
    private void showNoNetView() {
        refreshLayout.setRefreshing(false);
        if (adapter == null || adapter.getItemCount() == 0) {
            refreshLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            noContentView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.GONE);
            noNetView.setVisibility(View.VISIBLE);
            // Setting the listener each time the view appears replaces the previous one. A tap
            // retries page 1 only if the network is up; otherwise it just shows a toast.
            noNetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetUtil.isNetworkConnected(MyClubEventActivity.this)) {
                        showContentView();
                        currentPage = 1;
                        requestPage(currentPage, false);
                    } else {
                        ToastUtils.showResourceToast(MyClubEventActivity.this, R.string.no_net);
                    }
                }
            });
        } else {
            if (adapter != null)
                adapter.removeFooter(true);
            ToastUtils.showResourceToast(MyClubEventActivity.this, R.string.no_net);
        }
    }

    /**
     * Type 39 reloads from page 1. Type 53 carries the event to drop from the list in its extra; a
     * null extra returns early, and an extra that is not a ClubEventBean is ignored.
     */
    @Override
    public void OnUserEvent(UserEvent event) {
        if (event.getType() == 39) {
            currentPage = 1;
            requestPage(currentPage, false);
        }

        if (event.getType() == 53) {
            ClubEventBean eventBean = null;
            if (event.getExtra() == null) {
                return;
            } else if (event.getExtra() instanceof ClubEventBean && null != adapter) {
                eventBean = (ClubEventBean)event.getExtra();
                adapter.removeEvent(eventBean);
            }
        }
    }

    private void addScrollListener(final LinearLayoutManager lm) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.debug("myClubRecyclerView", "StateChanged = " + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Logger.debug("test", "onScrolled");

                if (isNoMore) {
                    return;
                }

                // Fires when the last item is visible: with 10 items and a last visible position
                // of 9, 9 + 1 equals 10.
                if (lm.findLastVisibleItemPosition() + 1 == adapter.getItemCount()) {
                    Logger.debug("myClubRecyclerView", "loading executed");
                    // While a refresh is running, no load-more starts. When offline, the footer is
                    // removed and nothing is requested.
                    if (refreshLayout.isRefreshing()) {
                        adapter.notifyItemRemoved(adapter.getItemCount());
                    } else if (!NetUtil.isNetworkConnected(MyClubEventActivity.this)) {
                        if (adapter != null)
                            adapter.removeFooter(true);
                        return;
                    } else if (!isLoading) {
                        // isLoading is set before the delay, so scroll events that arrive during
                        // the next second fall through this branch.
                        isLoading = true;
                        //设置底部加载状态
                        addFooterTo();
                        // The request for currentPage is delayed by 1000 ms, after the footer
                        // appears; onDestroy removes it if it is still pending.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestPage(currentPage, true);
                                Logger.debug("myClubRecyclerView", "load more completed");
                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    private void addFooterTo() {
        if (adapter != null)
            adapter.addFooter();
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyClubEventActivity.class);
        context.startActivity(intent);
    }

    /**
     * pageNum is the page to fetch and pageSize its length. The load-more flag is stored on the
     * shared callback before the call, and getRecommendEvents receives whatever netCallback holds.
     */
    private void requestPage(final int pageNum, boolean isLoadMore) {
        if (netCallback != null) {
            netCallback.setIsLoadMore(isLoadMore);
        }
        clubManager.getRecommendEvents(this, pageNum, pageSize, netCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Passing null removes every pending callback and message, including a scheduled
            // load-more request.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (clubManager != null) {
            clubManager = null;
        }
        if (netCallback != null) {
            netCallback = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (recyclerView != null) {
            recyclerView = null;
        }
        // Clearing refreshLayout is what makes late responses stop at the null checks in
        // onSuccessArray and showLoadFailView.
        if (refreshLayout != null) {
            refreshLayout = null;
        }
        System.gc();
    }
}
