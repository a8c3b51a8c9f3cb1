/*
 * Shows a paged list of activity tags under the hot-topic toolbar title, with pull-to-refresh and
 * loading of more pages as the user scrolls. onCreate builds the views, then initData wires up the
 * callback and the TagManager and loads page 1. Every request goes through requestTags, and every
 * result comes back through tagRequestCallback. That callback updates the page, isLastPage and
 * isLoadingMore state and feeds the adapter: a fresh load replaces its data and a load-more
 * appends to it. When a load fails or finds no network while the list is empty, a full-screen
 * state view replaces the list; if rows are already shown, a toast appears instead.
 */
package net.tortara.runtopia.app.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.adapter.old.TagListRecycleAdapter;
import net.tortara.runtopia.app.feed.manager.old.TagManager;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.tag.ActivityTag;
import net.tortara.runtopia.lib.model.tag.ActivityTagDetail;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class TopicListActivity extends BaseCompatActivity {
    public static final String TAG = TopicListActivity.class.getName();

    public Toolbar toolbar;

    public TagManager.GetTagRequestCallback tagRequestCallback;
    public TagListRecycleAdapter adapter;
    public TagManager tagManager;

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public boolean isLoadingMore;
    /**
     * Next page to request. resetPageAndLoad sets it back to 1, and it goes up only after a
     * successful response holds a full page.
     */
    public int page = 1;
    /**
     * Set only by the success callback. While it is true the scroll listener returns at once, so
     * no more pages are requested until a later response brings a full page again.
     */
    public boolean isLastPage = false;
    /**
     * Also the test for a full page: a response with fewer tags than this marks the end of the
     * list.
     */
    public int pageSize = 10;
    public Handler mHandler;

    public View noContentView;
    public TextView noContentInfoView;
    public View noNetView;
    public View loadFailView;


    /**
     * Entry point for the screen; it needs no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, TopicListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Must run after setContentView, because every lookup here reads the inflated layout. The
     * scroll listener is attached before the adapter exists, which works because it reads the
     * adapter field only when a scroll happens.
     */
    public void initView(){
        toolbar = findViewById(R.id.mToolbar);
        initActionBar(getString(R.string.Hot_topic),toolbar);
        refreshLayout = findViewById(R.id.mTopicRefreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.black));
        recyclerView = findViewById(R.id.mTopicRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        addScrollListener(manager);
        adapter = new TagListRecycleAdapter(this);
        recyclerView.setAdapter(adapter);
        initStateViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views, and initView must run before
        // initData, which uses refreshLayout and the adapter.
        setContentView(R.layout.activity_topic_list);
        initView();
        initData();
    }

    private void initStateViews() {
        noContentView = findViewById(R.id.mNoContent);
        // Hidden from the start; the other state views keep the visibility the layout gives them
        // until a show method runs.
        noContentView.setVisibility(View.GONE);
        noContentInfoView = noContentView.findViewById(R.id.mTvViewNoContentInfo);
        noNetView = findViewById(R.id.mNoNetView);
        loadFailView = findViewById(R.id.mLoadFailView);
    }

    private void initData() {
        mHandler = new Handler();
        // The callback and the manager must exist before the first resetPageAndLoad below, which
        // passes both to getTagList.
        initTagCallback();
        initTagManager();

        // Posted, so the spinner is also turned on after the layout pass, in addition to the
        // direct call at the end of this method.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 250 ms pause this reloads page 1 and hides the spinner right away,
                // without waiting for the response.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetPageAndLoad();
                        refreshLayout.setRefreshing(false);
                    }
                }, 250);
            }
        });
        resetPageAndLoad();
        refreshLayout.setRefreshing(true);
    }

    /**
     * Starts a fresh load: page is 1 and isLoadMore is false, so a successful response replaces
     * the adapter data instead of appending. isLastPage keeps its value until that response
     * arrives.
     */
    private void resetPageAndLoad() {
        page = 1;
        requestTags(false, page);
    }
    /**
     * The page parameter hides the field. Callers pass the field, so the page requested is the
     * field's value at the moment of the call.
     */
    private void requestTags(boolean isLoadMore, int page) {
        tagManager.getTagList(this, isLoadMore, page, pageSize, tagRequestCallback);
    }
    private void addScrollListener(final LinearLayoutManager llm) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.debug("mTopicRecyclerView", "StateChanged = " + newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Logger.debug("test","onScrolled");
                if(isLastPage){
                    return;
                }
                // Fires when the last visible row is the adapter's last item; with 10 items,
                // position 9 gives 9 + 1 == 10.
                int lastCompletelyVisibleItemPosition = llm.findLastVisibleItemPosition();
                if (lastCompletelyVisibleItemPosition + 1 == adapter.getItemCount()) {
                    Logger.debug("mTopicRecyclerView","loading executed");
                    // A load-more is skipped while the refresh spinner is showing, so it cannot
                    // overlap a page-1 reload.
                    boolean isRefreshing = refreshLayout.isRefreshing();
                    if (isRefreshing) {
                        adapter.notifyItemRemoved(adapter.getItemCount());
                        return;
                    }
                    // Without network the footer is removed and no request is queued;
                    // isLoadingMore is left unchanged.
                    if (!NetUtil.isNetworkAvailable(TopicListActivity.this)) {
                        if (adapter != null) {
                            adapter.removeFooter(true);
                                        }
                        return;
                    }
                    // Keeps repeated scroll events from queuing extra requests. The flag is
                    // cleared when the response or failure for the load-more request arrives.
                    if (!isLoadingMore) {
                        // 加载更多
                        isLoadingMore = true;
                        addLoadMoreFooter();
                        // The delayed request reads the page field when it runs, one second later,
                        // not when it is scheduled.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestTags(true, page);
                                Logger.debug("mTopicRecyclerView","load more completed");
                            }
                        }, 1000);
                            }
                        }
            }
        });
    }

    private void initTagManager() {
        tagManager = TagManager.getInstance();
    }

    private void initTagCallback() {
        tagRequestCallback = new TagManager.GetTagRequestCallback() {
            @Override
            public void onGetTagSuccess(boolean isLoadMore, List<ActivityTag> tags) {
                // Turns off the spinner, whether it came from the first load or from
                // pull-to-refresh.
                refreshLayout.setRefreshing(false);
                if (isLoadMore) {
                    isLoadingMore = false;
                }
                // With pageSize 10, a first response of 10 tags moves page to 2 and keeps paging
                // active. A later response of 4 tags sets isLastPage and leaves page at 2. A null
                // list also counts as the last page.
                if (tags != null && tags.size() >= pageSize) {
                    page++;
                    isLastPage = false;
                } else {
                    refreshLayout.setRefreshing(false);
                    isLastPage = true;
                }
                // Passes the end-of-list state to the adapter before its data changes.
                adapter.isBottom = isLastPage;
                if (isLoadMore) {
                    adapter.addData(tags);
                } else {
                    adapter.refreshData(tags);
                    // Only a fresh load can switch to the empty view. An empty load-more result
                    // appends nothing and ends paging.
                    if (tags == null || tags.isEmpty()) {
                        showEmptyView();
                    }
                }
            }
            @Override
            public void onGetTagFailNetErr(boolean isLoadMore, String message) {
                refreshLayout.setRefreshing(false);
                if (isLoadMore) {
                    isLoadingMore = false;
                }
                showLoadFailState();
            }
            @Override
            public void onNoNet(boolean loadMore) {
                // Clears the load-more flag, so a later scroll can try again once the network is
                // back.
                if (loadMore) {
                    isLoadingMore = false;
                }
                showNoNetView();
            }

            @Override
            public void onGetTagFailDataErr(boolean isLoadMore, String errUserDesc) {
                refreshLayout.setRefreshing(false);
                if (isLoadMore) {
                    isLoadingMore = false;
                }
                showLoadFailState();
            }

            @Override
            public void onGetFeedTagSuccess(boolean isLoadMore, List<ActivityTag> activityTags) {
            }

            @Override
            public void onGetTagDetailFeedSuccess(boolean isLoadMore, List<FeedItemBean> f) {
            }

            @Override
            public void onGetTagDetailSuccess(boolean isLoadMore, ActivityTagDetail actityTagDetail) {
            }

        };
    }

    /**
     * Appends the loading footer while a load-more request is pending; the no-network paths take
     * it off with removeFooter(true).
     */
    private void addLoadMoreFooter() {
        if (adapter != null) {
            adapter.addFooter();
        }
    }
    /**
     * Hides every state view and shows the list again. The retry clicks call it, so the list is
     * visible when the new data arrives.
     */
    private void showRecyclerView() {
        refreshLayout.setVisibility(View.VISIBLE);
        noContentView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
    }
    private void showEmptyView() {
        // The list container, and with it pull-to-refresh, stays hidden while this view is shown.
        refreshLayout.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        noContentView.setVisibility(View.VISIBLE);
        noContentInfoView.setText(R.string.No_available_topic);
    }
    private void showNoNetView() {
        // The full-screen view appears only when the adapter has no rows; otherwise the list stays
        // and a toast is shown instead.
        if (adapter == null || adapter.getItemCount() == 0) {
            refreshLayout.setVisibility(View.GONE);
            noContentView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.GONE);
            noNetView.setVisibility(View.VISIBLE);
            // Each call sets a new listener that replaces the old one. A tap checks the network
            // first; if it is up, the tap shows the list and reloads page 1 with the spinner on.
            noNetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetUtil.isNetworkAvailable(TopicListActivity.this)) {
                        showRecyclerView();
                        resetPageAndLoad();
                        refreshLayout.setRefreshing(true);
                    } else {
                        ToastUtils.showResourceToast(TopicListActivity.this, R.string.no_net);
                    }
                }
            });
        } else {
            if (adapter != null) {
                adapter.removeFooter(true);
                    }
            ToastUtils.showResourceToast(TopicListActivity.this, R.string.no_net);
        }
    }
    /**
     * Same split as showNoNetView: an empty list gets the full-screen fail view with tap-to-retry,
     * otherwise only a toast is shown.
     */
    private void showLoadFailState() {
        if (adapter == null || adapter.getItemCount() == 0) {
            refreshLayout.setVisibility(View.GONE);
            noContentView.setVisibility(View.GONE);
            noNetView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.VISIBLE);
            loadFailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetUtil.isNetworkAvailable(TopicListActivity.this)) {
                        showRecyclerView();
                        resetPageAndLoad();
                        refreshLayout.setRefreshing(true);
                    } else {
                        ToastUtils.showResourceToast(TopicListActivity.this, R.string.no_net);
                    }
                }
            });
        } else {
            // With rows on screen, the network is checked again at this moment, so the toast can
            // tell a server or data failure apart from a lost connection.
            if (NetUtil.isNetworkAvailable(this)) {
                ToastUtils.showResourceToast(this, R.string.Something_goes_wrong);
            } else {
                ToastUtils.showResourceToast(this, R.string.no_net);
            }
        }
    }

}
