/*
 * Shows a club's members in a paged, pull-to-refresh list, and switches to an empty, no-network or
 * load-failure screen as responses arrive. onCreate reads the club id, sets up the list and sends
 * the page-1 request. A pull to refresh, a tap on a failure screen or one user event type restarts
 * from page 1, while scrolling to the last row loads the next page after a one-second delay. Every
 * request goes through one shared callback, and each of its handlers ends in finishMemberResponse.
 * The fields page, noMoreData, loadingMore and reloadPending carry the paging state between the
 * scroll listener, requestMembers and that callback.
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

import com.daimajia.swipe.util.Attributes;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.club.adapter.ClubMemberAdapter;
import net.tortara.runtopia.app.me.club.manager.ClubManager;
import net.tortara.runtopia.app.me.club.model.ClubMemberBean;
import net.tortara.runtopia.app.me.club.model.ClubMemberInfo;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.net.NetStatusRespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class ClubMemberListActivity extends BaseCompatActivity {
    private static final String TAG = ClubMemberListActivity.class.getName();

    @Bind(R.id.mCommonToolbar)
    Toolbar toolbar;
    @Bind(R.id.mClubMemberRecyclerView)
    RecyclerView mClubMemberRecyclerView;
    @Bind(R.id.mClubMemberRefresh)
    SwipeRefreshLayout mClubMemberRefresh;
    @Bind(R.id.mCluMemberNoContentView)
    View mCluMemberNoContentView;
    @Bind(R.id.mCluMemberNoNetView)
    View mCluMemberNoNetView;
    @Bind(R.id.mCluMemberLoadFailView)
    View mCluMemberLoadFailView;
    @Bind(R.id.mTvViewNoContentInfo)
    TextView tvViewNocontentInfo;

    private static final String EXTRA_CLUB_ID = "club_id";
    /**
     * Read from the launching intent, and 0 when the extra is absent. It is passed to the adapter
     * and to every member request.
     */
    private long clubId;

    private ClubMemberAdapter adapter;
    private ClubManager clubManager;

    /**
     * Created once in initCallback and reused by every request. requestMembers sets its load-more
     * flag before each call.
     */
    NetStatusRespCallback<ClubMemberBean> memberCallback;
    /**
     * The next page to request, starting at 1. updateMemberList advances it only after a full page
     * arrives, and every reload resets it to 1.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Set once a response holds fewer than pageSize entries or no list. While it is set, the
     * scroll listener does not load more.
     */
    private boolean noMoreData = false;
    /**
     * True from the moment a load-more is scheduled until its response is handled, including the
     * one-second wait before the request is sent. It blocks duplicate load-mores and defers
     * reloads.
     */
    private boolean loadingMore;
    /**
     * Set when a reload is asked for while a load-more is still due; the reload is issued once
     * that response has been handled.
     */
    private boolean reloadPending;
    private Handler mHandler;

    public static void start(Context context, long clubId) {
        Intent starter = newIntent(context, clubId);
        context.startActivity(starter);
    }

    /**
     * The club id is stored under EXTRA_CLUB_ID, and readIntentExtras reads it back as a long.
     */
    public static Intent newIntent(Context context, long clubId) {
        Intent intent = new Intent(context, ClubMemberListActivity.class);
        intent.putExtra(EXTRA_CLUB_ID, clubId);
        return intent;
    }

    private void readIntentExtras(Bundle savedInstanceState) {
        if (getIntent() != null) {
            clubId = getIntent().getLongExtra(EXTRA_CLUB_ID, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_club_member_list);
        // Binding has to come before initActionBar, initView and initData, which all use the bound
        // toolbar, list and refresh layout.
        ButterKnife.bind(this);
        initActionBar(getString(R.string.Members), toolbar);
        // The club id must be read before initData, which hands it to the adapter and to the first
        // request.
        readIntentExtras(savedInstanceState);
        // Created during onCreate without an explicit looper, so the delayed load-more runs on
        // this same thread.
        mHandler = new Handler();
        initView();
        initData();
        Logger.error(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the manager makes any later requestMembers call return before sending. Nulling
        // the refresh layout makes callback handlers that arrive after destruction return before
        // they touch views.
        if(clubManager != null) {
            clubManager = null;
        }
        if(memberCallback != null) {
            memberCallback = null;
        }
        if(adapter != null) {
            adapter = null;
        }
        if(mClubMemberRecyclerView != null) {
            mClubMemberRecyclerView = null;
        }
        if(mClubMemberRefresh != null) {
            mClubMemberRefresh = null;
        }
        System.gc();
    }

    private void initView() {
        mClubMemberRefresh.setColorSchemeColors(getResources().getColor(R.color.black));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mClubMemberRecyclerView.setLayoutManager(linearLayoutManager);
        mClubMemberRecyclerView.setItemAnimator( new DefaultItemAnimator() );
        setupScrollListener(linearLayoutManager);
    }

    private void setupScrollListener(final LinearLayoutManager linearLayoutManager) {
        mClubMemberRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.debug("mClubMemberRecyclerView", "StateChanged = " + newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Logger.debug("test", "onScrolled");
                // After a short page, scrolling sends nothing more until a later full page clears
                // the flag.
                if (noMoreData) {
                    return;
                }
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires only when the final adapter position is visible. For example, with 20
                // items, a last visible index of 19 plus 1 equals 20.
                if(lastVisibleItem + 1 == adapter.getItemCount()) {
                    Logger.debug("mClubMemberRecyclerView", "loading executed");
                    boolean isRefreshing = mClubMemberRefresh.isRefreshing();
                    // No load-more starts while a pull-to-refresh is running.
                    if(isRefreshing) {
                        adapter.notifyItemRemoved(adapter.getItemCount());
                        return;
                    }

                    // Without a network the footer is removed and nothing is requested, so a later
                    // scroll tries again.
                    if (!NetUtil.isNetworkAvailable(ClubMemberListActivity.this)) {
                        if(adapter != null) {
                            adapter.removeFooter(true);
                        }
                        return;
                    }
                    // loadingMore is set before the delayed post, so scroll events during the
                    // one-second wait and the request itself do not schedule a second load. The
                    // footer row appears at once.
                    if (!loadingMore) {
                        loadingMore = true;
                        addFooterItem();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The page field is read when the runnable runs, not when it is
                                // posted.
                                requestMembers(clubId, page, true);
                                Logger.debug("mClubMemberRecyclerView", "load more completed");
                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    private void initData() {
        clubManager = ClubManager.getInstance();
        adapter = new ClubMemberAdapter(ClubMemberListActivity.this, clubId);
        mClubMemberRecyclerView.setAdapter(adapter);
        adapter.setMode(Attributes.Mode.Single);
        mClubMemberRecyclerView.setAdapter(adapter);
        // Posted to the view's queue so it runs after onCreate returns. It shows the spinner for
        // the first load.
        mClubMemberRefresh.post(new Runnable() {
            @Override
            public void run() {
                mClubMemberRefresh.setRefreshing(true);
            }
        });
        // A pull restarts from page 1 as a replacement load rather than an append.
        mClubMemberRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                requestMembers(clubId, page, false);
            }
        });

        // The callback must exist before the first request, because requestMembers passes
        // memberCallback to the manager and sets its flag only when it is non-null.
        initCallback();
        requestMembers(clubId, page, false);
    }

    @Override
    public void OnUserEvent(UserEvent event) {
        // Type 43 retries from page 1 the same way the failure screens do, or shows a no-network
        // toast when there is no network.
        if (event.getType() == 43) {
            if (NetUtil.isNetworkAvailable(ClubMemberListActivity.this)) {
                showContent();
                page = 1;
                requestMembers(clubId, page, false);
            } else {
                ToastUtils.showResourceToast(ClubMemberListActivity.this, R.string.no_net);
            }
        }
        // Type 44 removes the member carried in the event's extra, but only if the extra is a
        // ClubMemberInfo and the adapter still exists.
        if (event.getType() == 44 && adapter != null) {
            if (event.getExtra() instanceof ClubMemberInfo) {
                ClubMemberInfo memberInfo = (ClubMemberInfo) event.getExtra();
                adapter.removeMember(memberInfo);
            }
        }
    }

    /**
     * request for member list in club
     *
     * @param cid club id
     * @param page page
     * @param isLoadMore is loading more data
     */
    private void requestMembers(long cid, int page, boolean isLoadMore) {
        // A load-more response is still due on the shared callback; reload after it.
        if (!isLoadMore && loadingMore) {
            // Example: the user pulls to refresh while a page-3 load-more is outstanding or still
            // waiting out its delay. The reload is only flagged here, and finishMemberResponse
            // sends it once that response has been handled.
            reloadPending = true;
            return;
        }
        if(memberCallback != null) {
            // Records the mode on the shared callback before the request goes out.
            memberCallback.setIsLoadMore(isLoadMore);
        }
        // After onDestroy the manager is null, so no request is sent.
        if (clubManager == null) {
            return;
        }
        clubManager.getClubMemberPage(ClubMemberListActivity.this, cid, page, pageSize, memberCallback);
    }


    private void initCallback() {
        memberCallback = new NetStatusRespCallback<ClubMemberBean>() {
            @Override
            public void onSuccessArray(String requestType, ClubMemberBean clubMemberBean, String desc, boolean isLoadMore) {
                // Returns early once the activity has been destroyed, because onDestroy nulls the
                // refresh layout.
                if (mClubMemberRefresh == null) {
                    return;
                }
                showContent();
                mClubMemberRefresh.setRefreshing(false);
                // The adapter's mode follows the role in the response's club_member entry.
                adapter.setMode(clubMemberBean.getClub_member().getRole());
                updateMemberList(clubMemberBean.getMember_list(), isLoadMore);
                // Every handler ends with this call, so loadingMore is cleared whatever the
                // outcome and any deferred reload can go out.
                finishMemberResponse();
            }

            @Override
            public void onDataError(String requestType, Object o, String desc) {
                showLoadFailView();
                finishMemberResponse();
            }

            @Override
            public void onError(RetrofitError error) {
                showLoadFailView();
                finishMemberResponse();
            }

            @Override
            public void onNoNet() {
                showNoNetView();
                finishMemberResponse();
            }
        };

    }

    private void finishMemberResponse() {
        // loadingMore is cleared before the reload so requestMembers does not defer it again. page
        // is reset to 1 so the reload starts over.
        loadingMore = false;
        if (reloadPending) {
            reloadPending = false;
            page = 1;
            requestMembers(clubId, page, false);
        }
    }

    private void addFooterItem() {
        if(adapter != null) {
            adapter.addFooter();
        }
    }

    private void updateMemberList(List<ClubMemberInfo> cList, boolean isLoadMore) {
        // Example with pageSize 20: 20 entries received for page 1 move page to 2, while 12
        // entries set noMoreData and leave page at 1.
        if(cList == null || cList.size() < pageSize) {
            mClubMemberRefresh.setRefreshing(false);
            noMoreData = true;
        }else{
            page++;
            noMoreData = false;
        }
        // Tells the adapter whether the end of the list has been reached.
        adapter.setIsBottom(noMoreData);
        if (isLoadMore) {
            adapter.addData(cList);
        } else {
            adapter.refreshData(cList);
            // Only a null list switches to the empty screen. A non-null list, even an empty one,
            // is handed to refreshData and the list stays visible.
            if (cList == null) {
                showEmptyView();
            }
        }
    }

    private void showContent() {
        // Does nothing unless all five views are still bound.
        if(mClubMemberRefresh != null && mClubMemberRecyclerView != null && mCluMemberNoContentView != null
                && mCluMemberNoNetView != null && mCluMemberLoadFailView != null) {
            mClubMemberRefresh.setVisibility(View.VISIBLE);
            mClubMemberRecyclerView.setVisibility(View.VISIBLE);
            mCluMemberNoContentView.setVisibility(View.GONE);
            mCluMemberNoNetView.setVisibility(View.GONE);
            mCluMemberLoadFailView.setVisibility(View.GONE);
        }
    }

    /**
     * If entries are already listed, they stay, the footer is removed and a toast appears. The
     * full-screen failure view is used only when the list is empty. Tapping it retries from page
     * 1 when a network is available.
     */
    private void showLoadFailView() {
        if (mClubMemberRefresh == null) {
            return;
        }
        mClubMemberRefresh.setRefreshing(false);

        if(adapter != null && adapter.getItemCount() != 0) {
            adapter.removeFooter(true);
            if(NetUtil.isNetworkAvailable(ClubMemberListActivity.this))
                ToastUtils.showResourceToast(ClubMemberListActivity.this, R.string.Something_goes_wrong);
            else
                ToastUtils.showResourceToast(ClubMemberListActivity.this, R.string.no_net);
            return;
        }

        mClubMemberRefresh.setVisibility(View.GONE);
        mClubMemberRecyclerView.setVisibility(View.GONE);
        mCluMemberNoContentView.setVisibility(View.GONE);
        mCluMemberNoNetView.setVisibility(View.GONE);
        mCluMemberLoadFailView.setVisibility(View.VISIBLE);
        // Each time this screen is shown, a new click listener replaces any earlier one.
        mCluMemberLoadFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkAvailable(ClubMemberListActivity.this)) {
                    showContent();
                    page = 1;
                    requestMembers(clubId, page, false);
                } else {
                    ToastUtils.showResourceToast(ClubMemberListActivity.this, R.string.no_net);
                }
            }
        });
    }

    private void showNoNetView() {
        if (mClubMemberRefresh == null) {
            return;
        }
        mClubMemberRefresh.setRefreshing(false);
        // The full-screen no-network view is used only when nothing is listed. Otherwise the rows
        // stay, the footer is removed and a toast is shown.
        if (adapter == null || adapter.getItemCount() == 0) {
            mClubMemberRefresh.setVisibility(View.GONE);
            mClubMemberRecyclerView.setVisibility(View.GONE);
            mCluMemberNoContentView.setVisibility(View.GONE);
            mCluMemberLoadFailView.setVisibility(View.GONE);
            mCluMemberNoNetView.setVisibility(View.VISIBLE);

            // A tap retries from page 1 if a network is available, and otherwise repeats the
            // toast.
            mCluMemberNoNetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetUtil.isNetworkAvailable(ClubMemberListActivity.this)) {
                        showContent();
                        page = 1;
                        requestMembers(clubId, page, false);
                    } else {
                        ToastUtils.showResourceToast(ClubMemberListActivity.this, R.string.no_net);
                    }
                }
            });
        } else {
            if(adapter != null) {
                adapter.removeFooter(true);
            }
            ToastUtils.showResourceToast(ClubMemberListActivity.this, R.string.no_net);
        }
    }

    private void showEmptyView() {
        if (mClubMemberRefresh == null) {
            return;
        }

        // Hides the refresh layout, the list and both failure views, leaving only the no-content
        // view. updateMemberList calls this when a reload returns a null list.
        mClubMemberRefresh.setVisibility(View.GONE);
        mClubMemberRecyclerView.setVisibility(View.GONE);
        mCluMemberNoNetView.setVisibility(View.GONE);
        mCluMemberLoadFailView.setVisibility(View.GONE);
        mCluMemberNoContentView.setVisibility(View.VISIBLE);
    }
}
