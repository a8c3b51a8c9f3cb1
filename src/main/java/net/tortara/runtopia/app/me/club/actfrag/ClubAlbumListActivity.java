/*
 * Shows a club's photo albums in a two-column grid, loaded page by page through ClubManager.
 * onCreate binds views, reads the club id from the launching intent, sets up the grid and scroll
 * listener, then initData creates the adapter and one shared response callback and requests page
 * 1. Every response goes through that callback, which clears loadingMore and switches between the
 * list, no-content, no-network and load-failure views. Reaching the end of the list requests the
 * next page after a one second delay, while pull-to-refresh, certain user events and taps on the
 * error views go back to page 1. The page counter is only incremented in applyListResult.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.club.adapter.ClubAlbumRecycleAdapter;
import net.tortara.runtopia.app.me.club.manager.ClubManager;
import net.tortara.runtopia.app.me.club.model.ClubAlbumBean;
import net.tortara.runtopia.app.me.club.view.RecyclerGridSpaceItemDecoration;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.net.NetStatusRespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class ClubAlbumListActivity extends BaseCompatActivity {

    public static final String TAG = ClubAlbumListActivity.class.getName();

    /**
     * Intent extra key written by start and read by readClubId, which falls back to 0 when the
     * extra is absent.
     */
    public static final String CLUB_ID_KEY = "club_id";

    @Bind(R.id.mCommonToolbar)
    public Toolbar toolbar;

    @Bind(R.id.mClubMemberRecyclerView)
    public RecyclerView recyclerView;

    @Bind(R.id.mClubMemberRefresh)
    public SwipeRefreshLayout refreshLayout;

    @Bind(R.id.mCluMemberNoContentView)
    public View noContentView;

    @Bind(R.id.mCluMemberNoNetView)
    public View noNetView;

    @Bind(R.id.mCluMemberLoadFailView)
    public View loadFailView;

    @Bind(R.id.mTvViewNoContentInfo)
    public TextView noContentInfoText;

    public ClubAlbumRecycleAdapter adapter;

    public Handler mHandler;

    /**
     * Read once in onCreate and used by the adapter and by every page request.
     */
    public long clubId;

    /**
     * One-based number of the next page to request; it only advances after a full page arrives.
     */
    public int page = 1;

    public int pageSize = 10;

    /**
     * Set when a delayed load-more request is scheduled and cleared by every callback outcome.
     */
    public boolean loadingMore;

    /**
     * Once true, onScrolled returns early, so no further pages are requested until a later
     * response sets it false again.
     */
    public boolean noMoreData = false;

    public ClubManager clubManager;

    /**
     * A single instance serves every request; requestPage updates its load-more flag just before
     * each call.
     */
    public NetStatusRespCallback<List<ClubAlbumBean>> callback;

    public static void start(Context context, long clubId) {
        Intent intent = new Intent(context, ClubAlbumListActivity.class);
        intent.putExtra(CLUB_ID_KEY, clubId);
        context.startActivity(intent);
    }

    @Override
    public void OnUserEvent(UserEvent event) {
        // These event types change the album list, so reload it
        if (event.getType() == 44 || event.getType() == 43 || event.getType() == 45) {
            reloadFirstPage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_club_album_list);
        // Must follow setContentView because binding looks views up in the inflated layout, and
        // initActionBar on the next line needs the bound toolbar.
        ButterKnife.bind(this);
        initActionBar(getString(R.string.Photo_Albums), toolbar);
        // Runs before initData because the adapter and the first request both use clubId; the
        // value comes only from the intent.
        readClubId(savedInstanceState);
        // Created in onCreate, so the delayed load-more runnables it posts run on the main thread.
        mHandler = new Handler();
        initView();
        initData();
        Logger.info(TAG, "onCreate");
    }

    /**
     * Also hides the refresh layout, so the swipe gesture is unavailable until reloadFirstPage
     * calls showListState again.
     */
    private void showNoContentState() {
        refreshLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        noContentView.setVisibility(View.VISIBLE);
    }

    /**
     * With items already shown, the list stays and only the footer is removed and a toast shown;
     * with an empty list the full-screen no-network view replaces everything, and tapping it
     * reloads page 1.
     */
    private void showNoNetState() {
        refreshLayout.setRefreshing(false);
        if (adapter != null && adapter.getItemCount() != 0) {
            if (adapter != null) {
                adapter.removeFooter(true);
            }
            ToastUtils.showResourceToast(this, R.string.no_net);
        } else {
            refreshLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            noContentView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.GONE);
            noNetView.setVisibility(View.VISIBLE);
            noNetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadFirstPage();
                }
            });
        }
    }

    /**
     * Same split as the no-network case, except the toast text is chosen by the current
     * connectivity check.
     */
    private void showLoadError() {
        refreshLayout.setRefreshing(false);
        if (adapter != null && adapter.getItemCount() != 0) {
            adapter.removeFooter(true);
            if (NetUtil.isNetworkAvailable(this)) {
                ToastUtils.showResourceToast(this, R.string.Something_goes_wrong);
            } else {
                ToastUtils.showResourceToast(this, R.string.no_net);
            }
        } else {
            refreshLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            noContentView.setVisibility(View.GONE);
            noNetView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.VISIBLE);
            loadFailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadFirstPage();
                }
            });
        }
    }

    private void showListState() {
        refreshLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        noContentView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
    }

    /**
     * Restarts from page 1 with isLoadMore false, so the adapter's data is replaced rather than
     * appended to. When offline it only stops the spinner and toasts, leaving the current views
     * and page number untouched.
     */
    private void reloadFirstPage() {
        if (NetUtil.isNetworkAvailable(ClubAlbumListActivity.this)) {
            showListState();
            page = 1;
            requestPage(clubId, page, false);
        } else {
            refreshLayout.setRefreshing(false);
            ToastUtils.showResourceToast(ClubAlbumListActivity.this, R.string.no_net);
        }
    }

    private void initData() {
        clubManager = ClubManager.getInstance();
        adapter = new ClubAlbumRecycleAdapter(this, clubId);
        recyclerView.setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        // Posted to the view's queue so that the spinner is started after the layout has been
        // attached, not during onCreate.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadFirstPage();
            }
        });
        // The callback must exist before the first request, otherwise requestPage would hand a
        // null callback to the manager.
        createCallback();
        requestPage(clubId, page, false);
    }

    /**
     * The load-more flag is stored on the shared callback rather than passed with the request, so
     * it always holds the value of the most recent call.
     */
    private void requestPage(long clubId, int page, boolean isLoadMore) {
        if (callback != null) {
            callback.setIsLoadMore(isLoadMore);
        }
        clubManager.getClubAlbums(ClubAlbumListActivity.this, clubId, page, pageSize, callback);
    }

    private void createCallback() {
        callback = new NetStatusRespCallback<List<ClubAlbumBean>>() {
            @Override
            public void onSuccessArray(String requestType, List<ClubAlbumBean> clubAlbumBeen, String desc, boolean isLoadMore) {
                loadingMore = false;
                showListState();
                refreshLayout.setRefreshing(false);
                applyListResult(clubAlbumBeen, isLoadMore);
            }

            @Override
            public void onDataError(String requestType, Object data, String desc) {
                loadingMore = false;
                showLoadError();
            }

            @Override
            public void onNoNet() {
                loadingMore = false;
                showNoNetState();
            }

            @Override
            public void onError(RetrofitError error) {
                loadingMore = false;
                showLoadError();
            }

        };
    }

    /**
     * A null result or fewer than pageSize items marks the last page; a full page advances the
     * counter. With pageSize 10, ten items on page 1 set page to 2 and allow more loads, while
     * four items set noMoreData and page stays 1.
     */
    private void applyListResult(List<ClubAlbumBean> albumBeen, boolean isLoadMore) {
        if (albumBeen == null || albumBeen.size() < pageSize) {
            refreshLayout.setRefreshing(false);
            noMoreData = true;
        } else {
            page++;
            noMoreData = false;
        }
        adapter.setIsBottom(noMoreData);
        if (isLoadMore) {
            adapter.addData(albumBeen);
        } else {
            adapter.refreshData(albumBeen);
            // Only a null result switches to the no-content view; a non-null empty list goes to
            // refreshData and the list view stays visible.
            if (albumBeen == null) {
                showNoContentState();
            }
        }
    }

    private void initView() {
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.black));
        // GridLayoutManager extends LinearLayoutManager, which lets setupScrollLoading call
        // findLastVisibleItemPosition on it.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        int space = getResources().getDimensionPixelSize(R.dimen.common_25);
        int decorationSpace = getResources().getDimensionPixelSize(R.dimen.common_5);
        // The span count given to the decoration matches the grid's two columns.
        recyclerView.addItemDecoration(new RecyclerGridSpaceItemDecoration(space, 2, decorationSpace));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        setupScrollLoading(layoutManager);
    }

    private void readClubId(Bundle savedInstanceState) {
        if (getIntent() != null) {
            clubId = getIntent().getLongExtra(CLUB_ID_KEY, 0);
        }
    }

    private void setupScrollLoading(final LinearLayoutManager layoutManager) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.debug("mClubMemberRecyclerView", "StateChanged = " + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Logger.debug("test", "onScrolled");
                if (noMoreData) {
                    return;
                }
                // Load the next page once the end of the list is reached
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition() + 1;
                if (lastVisibleItem == adapter.getItemCount()) {
                    Logger.debug("mClubMemberRecyclerView", "loading executed");
                    // No load-more is started while a refresh is in progress.
                    if (refreshLayout.isRefreshing()) {
                        adapter.notifyItemRemoved(adapter.getItemCount());
                    } else {
                        // When offline the footer is dropped and nothing is scheduled, and
                        // loadingMore is left unchanged.
                        if (!NetUtil.isNetworkAvailable(ClubAlbumListActivity.this)) {
                            if (adapter != null) {
                                adapter.removeFooter(true);
                            }
                            return;
                        }
                        // Scroll events keep firing while the delayed request is pending. This
                        // flag lets only one load-more request be pending at a time. It is cleared
                        // when the response arrives.
                        if (!loadingMore) {
                            loadingMore = true;
                            // The footer appears at once while the request waits 1000 ms; page is
                            // read when the runnable runs, not when it is posted.
                            addLoadMoreFooter();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestPage(clubId, page, true);
                                    Logger.debug("mClubMemberRecyclerView", "load more completed");
                                }
                            }, 1000);
                        }
                    }
                }
            }
        });
    }

    /**
     * Guards against a scroll arriving before initData has created the adapter.
     */
    private void addLoadMoreFooter() {
        if (adapter != null) {
            adapter.addFooter();
        }
    }
}
