/*
 * Shows a pull-to-refresh list of club events in one of two modes, chosen by the findClub
 * argument. One mode makes a single clubs-and-events request; the other pages through recommended
 * events and loads more on scroll. onCreateView binds the views and sets up the list, then
 * initView creates the manager and adapter and starts the first load. Network callbacks switch
 * among content, no-content, no-network and load-failure states. When rows are already shown, the
 * failure states only remove the footer and show a toast. page, noMoreData and loadingMore are
 * shared by the scroll listener, loadPage and the callbacks.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import net.tortara.runtopia.app.me.club.model.ClubAndEventBean;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.app.me.club.view.RecyclerSpaceItemDecoration;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.net.NetStatusRespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * 用途：俱乐部活动列表,包括找到活动列表和我的活动列表
 */

public class MyClubEventFragment extends BaseFragment {
    @Bind(R.id.myClubNoContentView)
    public View noContentView;
    @Bind(R.id.myClubNoNetView)
    public View noNetView;
    @Bind(R.id.myClubLoadFailView)
    public View loadFailView;
    @Bind(R.id.mTvViewNoContentInfo)
    public TextView noContentInfoText;
    /**
     * Set in initView and nulled in onDestroy; the delayed load-more runnable returns early once
     * it is null.
     */
    public ClubManager clubManager;
    /**
     * Cleared at the start of every eventListCallback branch, whether the request succeeded or
     * failed.
     */
    public boolean loadingMore;
    /**
     * Next page number to request. It is reset to 1 on refresh or retry and advanced only when a
     * full page arrives.
     */
    public int page = 1;
    public int pageSize = 10;
    /**
     * Set once a response holds fewer than pageSize rows or none; after that, scrolling requests
     * nothing more.
     */
    public boolean noMoreData = false;
    public boolean findClub;
    public ClubEventListRecycleAdapter adapter;
    public Handler handler;
    /**
     * Built only in paged mode by initCallback and reused for every page; loadPage sets its
     * load-more flag before each request.
     */
    public NetStatusRespCallback<List<ClubEventBean>> eventListCallback;
    @Bind(R.id.myClubRecyclerView)
    public RecyclerView recyclerView;
    @Bind(R.id.myClubRefreshLayout)
    public SwipeRefreshLayout refreshLayout;

    /**
     * Type 39 reloads the current mode from the start. Type 53 removes the ClubEventBean carried
     * as extra; it is ignored when the extra is null, of another type, or the adapter is gone.
     */
    @Override
    public void OnUserEvent(UserEvent userEvent) {
        if (userEvent.getType() == 39) {
            if (findClub) {
                loadClubAndEvents();
            } else {
                page = 1;
                loadPage(page, false);
            }
        }
        if (userEvent.getType()==53){
            if (userEvent.getExtra()==null){
                return;
            }
            if (userEvent.getExtra() instanceof ClubEventBean){
                if (adapter!=null){
                    ClubEventBean eventBean = (ClubEventBean) userEvent.getExtra();
                    adapter.removeEvent(eventBean);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            findClub = arguments.getBoolean("findClub");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_club_event, container, false);
        // Binding has to come first because every following line uses the bound fields.
        ButterKnife.bind(this, view);
        handler = new Handler();
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.black));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//垂直方向
        recyclerView.setLayoutManager(layoutManager);
        int spacing = getResources().getDimensionPixelSize(R.dimen.common_10);
        recyclerView.addItemDecoration(new RecyclerSpaceItemDecoration(spacing, RecyclerSpaceItemDecoration.SpaceType.BOTTOM,false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //滑动到底异步请求网络数据
        if (!findClub) {
            // Only paged mode gets load-more, since the clubs-and-events request returns
            // everything in one response.
            addLoadMoreListener(layoutManager);
        }
        initView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (clubManager != null) {
            clubManager = null;
        }
        if (eventListCallback != null) {
            eventListCallback = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (recyclerView != null) {
            recyclerView = null;
        }
        if (refreshLayout != null) {
            refreshLayout = null;
        }
        System.gc();
    }

    //滑动到底部时添加底部加载项并加载下一页
    private void addLoadMoreListener(LinearLayoutManager layoutManager) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Logger.debug("test","onScrolled");

                // A short last page stops all further load attempts until a refresh clears the
                // flag.
                if (noMoreData) return;

                // Adding 1 makes this equal the item count exactly when the last row is visible;
                // with 10 rows and index 9 last visible, 9 + 1 == 10 triggers a load.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition() + 1;

                if (lastVisibleItemPosition == adapter.getItemCount()) {
                    Logger.debug("myClubRecyclerView","loading executed");
                    // While a pull-to-refresh is running, no next page is requested.
                    if (refreshLayout.isRefreshing()) {
                        adapter.notifyItemRemoved(adapter.getItemCount());
                        return;
                    }
                    // Offline, the footer is removed and no request is queued; the next scroll to
                    // the bottom tries again.
                    if (!NetUtil.isNetworkAvailable(getActivity())) {
                        if (adapter != null)
                            adapter.removeFooter(true);

                        return;
                    }

                    // loadingMore is set before the 1000 ms delay and cleared when the response
                    // arrives, so scroll events meanwhile don't queue a second request.
                    if (loadingMore)
                        return;

                    // The flag and footer are set now, before the delay, so the loading row shows
                    // at once.
                    loadingMore = true;
                    addFooter();

                    // The page is requested 1000 ms later. page is read when the runnable runs, so
                    // it uses whatever value the last full page left.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (clubManager == null) return;
                            loadPage(page, true);
                            Logger.debug("myClubRecyclerView", "load more completed");
                        }
                    }, 1000);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.debug("myClubRecyclerView", "StateChanged = " + newState);
            }
        });
    }

    private void addFooter() {
        if (adapter != null)
            adapter.addFooter();
    }

    /**
     * Paged mode needs the callback built before the first loadPage, since loadPage passes it to
     * the request.
     */
    private void initLoad() {
        if (findClub) {
            loadClubAndEvents();
        } else {
            initCallback();
            loadPage(page, false);
        }
    }

    private void loadClubAndEvents() {
        // One request whose activity list replaces the adapter content wholesale; this path never
        // touches page or noMoreData.
        clubManager.getClubAndEvents(MyApplication.getInstance(), new NetStatusRespCallback<ClubAndEventBean>() {
            @Override
            public void onSuccessArray(String requestType, ClubAndEventBean data, String desc, boolean isCache) {
                // refreshLayout is null after onDestroy, so a response arriving late does nothing.
                if (refreshLayout == null) return;
                refreshLayout.setRefreshing(false);
                showContent();
                if (data != null) {
                    if (adapter != null) {
                        List<ClubEventBean> original = data.getActivity_list();
                        adapter.refreshData(original);
                        // The adapter is refreshed even with a null list before the empty state is
                        // shown.
                        if (original == null) {
                            showNoContent();
                            return;
                        }
                    }
                } else {
                    showNoContent();
                }

            }

            @Override
            public void onDataError(String requestType, Object data, String desc) {
                showLoadFail();
            }

            @Override
            public void onError(RetrofitError error) {
                showLoadFail();
            }

            @Override
            public void onNoNet() {
                showNoNet();
            }
        });
    }

    /**
     * The full-screen no-network view appears only when the list is empty. Otherwise the rows
     * stay, the footer is removed and a toast is shown.
     */
    private void showNoNet() {
        refreshLayout.setRefreshing(false);
        if (adapter == null || adapter.getItemCount() == 0) {
            refreshLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            noContentView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.GONE);
            noNetView.setVisibility(View.VISIBLE);
            // The retry click checks connectivity again; if it is back, it shows the list and
            // requests page 1 through loadPage.
            noNetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(NetUtil.isNetworkAvailable(getActivity())) {
                        showContent();
                        page = 1;
                        loadPage(page, false);
                    } else {
                        ToastUtils.showResourceToast(getActivity(), R.string.no_net);
                    }
                }
            });
        } else {
            if (adapter != null) {
                adapter.removeFooter(true);
            }
            ToastUtils.showResourceToast(getActivity(), R.string.no_net);
        }
    }

    /**
     * Hides every other state, so exactly one of the four views is visible.
     */
    private void showNoContent() {
        refreshLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        noContentView.setVisibility(View.VISIBLE);
        noContentInfoText.setText(R.string.You_have_no_attend_events);
    }

    private void showContent() {
        refreshLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        noContentView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
    }

    /**
     * Same empty-or-not split as showNoNet. With rows present, the toast rechecks connectivity to
     * choose between a generic error and no network.
     */
    private void showLoadFail() {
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
                    if(NetUtil.isNetworkAvailable(getActivity())) {
                        showContent();
                        page = 1;
                        loadPage(page, false);
                    } else {
                        ToastUtils.showResourceToast(getActivity(), R.string.no_net);
                    }
                }
            });
        } else {
            adapter.removeFooter(true);
            if(NetUtil.isNetworkAvailable(getActivity()))
                ToastUtils.showResourceToast(getActivity(), R.string.Something_goes_wrong);
            else
                ToastUtils.showResourceToast(getActivity(), R.string.no_net);
        }
    }

    private void initCallback() {
        // Each branch clears loadingMore before anything else, so a later scroll can request again
        // even when the view is already gone.
        eventListCallback = new NetStatusRespCallback<List<ClubEventBean>>() {
            @Override
            public void onSuccessArray(String requestType, List<ClubEventBean> data, String desc, boolean isCache) {
                loadingMore = false;
                if(refreshLayout == null)
                    return;
                refreshLayout.setRefreshing(false);
                showContent();
                // Success first restores the list view, then lets applyData decide about paging
                // and the empty state.
                applyData(data, isCache);
            }

            @Override
            public void onDataError(String requestType, Object data, String desc) {
                loadingMore = false;
                showLoadFail();
            }

            @Override
            public void onError(RetrofitError error) {
                loadingMore = false;
                showLoadFail();
            }

            @Override
            public void onNoNet() {
                loadingMore = false;
                showNoNet();
            }
        };

    }

    private void initView() {
        clubManager = ClubManager.getInstance();
        adapter = new ClubEventListRecycleAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Posting delays the spinner until the layout is attached, so it shows during the first
        // load.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);

            }
        });
        // Pull-to-refresh repeats the initial load. In paged mode it restarts from page 1, and the
        // replace path then clears the old rows.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(findClub) {
                    loadClubAndEvents();
                } else {
                    page = 1;
                    loadPage(page, false);
                }
            }
        });
        initLoad();
    }

    //加载一页数据
    private void loadPage(int num, boolean isLoadMore) {
        if (eventListCallback != null)
            eventListCallback.setIsLoadMore(isLoadMore);
        clubManager.getRecommendEvents(MyApplication.getInstance(), num, pageSize, eventListCallback);
    }

    private void applyData(List<ClubEventBean> data, boolean isLoadMore) {
        // A short or null page ends paging without advancing page. For example, with pageSize 10,
        // 7 rows set noMoreData, while 10 rows move page from 1 to 2 for the next scroll load.
        if (data == null || data.size() < pageSize) {
            refreshLayout.setRefreshing(false);
            noMoreData = true;
        } else {
            page += 1;
            noMoreData = false;
        }
        // Tells the adapter whether the end of the list has been reached.
        adapter.setIsBottom(noMoreData);
        // The boolean chooses between appending the rows and replacing the whole list. Only the
        // replace path shows the empty state for null data.
        if (isLoadMore) {
            adapter.addData(data);
        } else {
            adapter.refreshData(data);

            if (data == null) {
                showNoContent();
            }
        }
    }

    /**
     * Stores the mode flag in the arguments, where onCreate reads it back under the same key.
     */
    public static MyClubEventFragment newInstance(boolean findClub) {
        MyClubEventFragment eventFragment = new MyClubEventFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("findClub", findClub);
        eventFragment.setArguments(bundle);
        return eventFragment;
    }

    public static void start(Context c) {
        c.startActivity(new Intent(c, MyClubEventFragment.class));
    }
}
