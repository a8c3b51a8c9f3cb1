/*
 * Shows a paged list of the members of one club event, with pull-to-refresh, load-more on scroll,
 * and full-screen empty, no-network and failure views. onCreate reads the event id and status,
 * sets up the list, then initData builds the adapter and sends the first page request. Every
 * request goes through loadData, which marks the single shared callback as refresh or load-more
 * before calling ClubManager. On success handleResult advances the page or ends paging. The
 * failure paths either replace an empty list with a full-screen view or keep the list and show a
 * toast. page, loadingMore and noMoreData are shared by the scroll listener, the refresh listener
 * and the callback.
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
import net.tortara.runtopia.app.me.club.adapter.ClubEventMemberAdapter;
import net.tortara.runtopia.app.me.club.manager.ClubManager;
import net.tortara.runtopia.app.me.club.model.ClubMemberInfo;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.net.NetStatusRespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class ClubEventMemberListActivity extends BaseCompatActivity{
    public static final String TAG = ClubEventMemberListActivity.class.getName();
    /**
     * Extra keys written by start and read back in readIntent.
     */
    public static final String EXTRA_CLUB_EVENT_ID = "club_event_id";
    public static final String EXTRA_CLUB_EVENT_STATUS = "club_event_status";

    @Bind(R.id.mCommonToolbar) public Toolbar toolbar;
    @Bind(R.id.mClubMemberRecyclerView) public RecyclerView memberRecyclerView;
    @Bind(R.id.mClubMemberRefresh) public SwipeRefreshLayout refreshLayout;
    @Bind(R.id.mCluMemberNoContentView) public View noContentView;
    @Bind(R.id.mCluMemberNoNetView) public View noNetView;
    @Bind(R.id.mCluMemberLoadFailView) public View loadFailView;
    @Bind(R.id.mTvViewNoContentInfo) public TextView noContentInfo;
    public ClubEventMemberAdapter adapter;
    public ClubManager clubManager;
    /**
     * One callback serves every request. loadData sets its load-more flag before each call, and
     * onSuccessArray hands an isLoadMore value to handleResult, which uses it to append or
     * replace.
     */
    public NetStatusRespCallback<List<ClubMemberInfo>> netCallback;
    // load more
    public int page = 1;
    /**
     * Used both as the request size and as the threshold for ending paging: a reply shorter than
     * this means there are no more pages.
     */
    public int pageSize = 20;
    /**
     * True from the moment a load-more is scheduled until a success, a failure, or the cancelled
     * delayed run clears it. While true, further scrolls schedule nothing.
     */
    public boolean loadingMore;
    /**
     * Set by handleResult. While true, the scroll listener returns at once.
     */
    public boolean noMoreData = false;
    /**
     * Runs the delayed load-more requests. onDestroy clears its pending callbacks.
     */
    public Handler mHandler;
    public long eventId;
    public int eventStatus;

    public static void start(Context context, long eventId, int eventStatus) {
        Intent intent = new Intent(context, ClubEventMemberListActivity.class);
        intent.putExtra(EXTRA_CLUB_EVENT_ID, eventId);
        intent.putExtra(EXTRA_CLUB_EVENT_STATUS, eventStatus);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_club_member_list);
        // Must come before initActionBar, because the toolbar field is only filled by the binding.
        ButterKnife.bind(this);
        initActionBar(getString(R.string.Event_Members),toolbar);
        // Must run before initData, since the adapter and loadData use eventId and eventStatus.
        readIntent(savedInstanceState);
        mHandler = new Handler();
        initView();
        initData();
        Logger.info(TAG, "onCreate");
    }

    private void readIntent(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // Falls back to 0 for the event id and -1 for the status when an extra is missing.
            eventId = getIntent().getLongExtra(EXTRA_CLUB_EVENT_ID, 0);
            eventStatus = getIntent().getIntExtra(EXTRA_CLUB_EVENT_STATUS, -1);
        }
    }

    private void initView() {
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.black));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        memberRecyclerView.setLayoutManager(layoutManager);
        memberRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The listener keeps this layout manager to find the last visible position.
        addScrollListener(layoutManager);
    }

    private void initData() {
        clubManager = ClubManager.getInstance();
        adapter = new ClubEventMemberAdapter(this, eventId, eventStatus);
        memberRecyclerView.setAdapter(adapter);
        // With the swipe library's Single mode, only one list row can be swiped open at a time.
        adapter.setMode(Attributes.Mode.Single);
        memberRecyclerView.setAdapter(adapter);

        // Posting queues the spinner start on the UI thread after this setup, so the first load
        // shows as refreshing.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts at page 1 with isLoadMore false, so the result replaces the list
                // instead of being appended.
                page = 1;
                loadData(eventId, page, false);
            }
        });
        // The callback must exist before the first loadData. Otherwise the load-more flag is
        // skipped and a null callback is passed on.
        initNetCallback();
        loadData(eventId, page, false);
    }

    private void addScrollListener(final LinearLayoutManager layoutManager) {
        memberRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Logger.debug("test", "onScrolled");
                if (noMoreData) return;

                // Fires when the last item is on screen. With 20 items and last visible position
                // 19, 19 + 1 == 20 triggers a load.
                if ((layoutManager.findLastVisibleItemPosition() + 1) == adapter.getItemCount()) {
                    Logger.debug("mClubMemberRecyclerView", "loading executed");

                    // A refresh in progress takes precedence, so no load-more is started.
                    if (refreshLayout.isRefreshing()) {
                        adapter.notifyItemRemoved(adapter.getItemCount());
                        return;
                    }

                        // When offline, only the footer is removed. loadingMore stays false, so a
                        // later scroll can try again.
                        if (!NetUtil.isNetworkAvailable(ClubEventMemberListActivity.this)) {
                            if(adapter!= null){
                                adapter.removeFooter(true);
                            }
                        }else{
                            // Only one pending load-more at a time. The flag is cleared when the
                            // response or failure for that request arrives.
                            if (!loadingMore) {
                                loadingMore = true;
                                // The footer is added at once, so the loading row is visible
                                // during the one-second wait.
                                showLoadingFooter();
                                // delay the next page request by one second
                                mHandler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        // If a refresh started during the delay, this load-more is
                                        // dropped and the flag cleared, so no page is appended
                                        // after the refreshed first page.
                                        if (refreshLayout.isRefreshing()) {
                                            adapter.removeFooter(true);
                                            loadingMore = false;
                                            return;
                                        }
                                        // Reads page when the runnable runs, not when it was
                                        // scheduled.
                                        loadData(eventId, page, true);
                                        Logger.debug("mClubMemberRecyclerView", "load more completed");
                                    }
                                }, 1000);
                            }
                        }
                    }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.debug("mClubMemberRecyclerView", "StateChanged = " + newState);
            }
        });
    }

    private void initNetCallback() {
        netCallback = new NetStatusRespCallback<List<ClubMemberInfo>>() {

            @Override
            public void onSuccessArray(String requestType, List<ClubMemberInfo> data, String message, boolean isLoadMore) {
                // Hides any state view, stops the spinner and clears loadingMore before the data
                // is applied.
                showContent();
                refreshLayout.setRefreshing(false);
                loadingMore = false;
                handleResult(data, isLoadMore);

            }

            @Override
            public void onNoNet() {
                showNoNetView();
            }

            @Override
            public void onDataError(String requestType, Object code, String message) {
                showLoadFail();
            }

            @Override
            public void onError(RetrofitError retrofitError) {
                showLoadFail();
            }
        };
    }


    private void loadData(long eventId, int page, boolean isLoadMore) {
        if(netCallback!=null){
            // Tells the shared callback whether this request is a refresh or a load-more.
            netCallback.setIsLoadMore(isLoadMore);
        }

        clubManager.getClubMembers(this, eventId, page, pageSize, netCallback);
    }

    private void showLoadingFooter() {
        if (adapter != null) {
            adapter.addFooter();
        }
    }

    private void handleResult(List<ClubMemberInfo> data,boolean isLoadMore) {
        // With pageSize 20, a reply of 20 items moves page from 1 to 2 and keeps paging on. A
        // reply of 7 items, or null, sets noMoreData and leaves page unchanged.
        if (data != null && data.size() >= pageSize) {
            page++;
            noMoreData = false;
        } else {
            refreshLayout.setRefreshing(false);
            noMoreData = true;
        }
        // Passes the end-of-list state to the adapter.
        adapter.setIsBottom(noMoreData);
        if (isLoadMore) {
            // A load-more appends to the rows already shown. A refresh replaces them.
            adapter.addData(data);
        } else {
            adapter.refreshData(data);
            // Only a null list switches to the no-content view. A non-null empty list goes to
            // refreshData and the list view stays visible.
            if(data == null ){
                showNoContent();
            }
        }
    }

    /**
     * If nothing is shown yet, the full-screen failure view replaces the list and a tap retries
     * from page 1 when online. If items are already shown, the loading footer is removed, a toast
     * appears and the list stays.
     */
    private void showLoadFail() {
        // The spinner and loadingMore are cleared first, so a later pull or scroll can start a new
        // request.
        refreshLayout.setRefreshing(false);
        loadingMore = false;
        if (adapter == null || adapter.getItemCount() == 0) {
            refreshLayout.setVisibility(View.GONE);
            memberRecyclerView.setVisibility(View.GONE);
            noContentView.setVisibility(View.GONE);
            noNetView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.VISIBLE);
            // Setting the listener again replaces the earlier one, so repeated failures do not
            // stack handlers.
            loadFailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetUtil.isNetworkAvailable(ClubEventMemberListActivity.this)) {
                        showContent();
                        page = 1;
                        // showContent runs before the request, so the list area is visible again
                        // while page 1 loads.
                        loadData(eventId,page,false);
                    } else {
                        ToastUtils.showResourceToast(ClubEventMemberListActivity.this, R.string.no_net);
                    }
                }
            });
        } else {
            adapter.removeFooter(true);
            // The network is checked again only to choose between the generic error toast and the
            // no-network toast.
            if (NetUtil.isNetworkAvailable(this)) {
                ToastUtils.showResourceToast(this, R.string.Something_goes_wrong);
            } else {
                ToastUtils.showResourceToast(this, R.string.no_net);
            }
        }
    }
    /**
     * handleResult reaches this only when data is null, and its else branch has already stopped
     * the spinner. This method just swaps the visible views.
     */
    private void showNoContent(){
        refreshLayout.setVisibility(View.GONE);
        memberRecyclerView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        noContentView.setVisibility(View.VISIBLE);

    }

    /**
     * Works like showLoadFail. An empty list is replaced by the no-network view with tap-to-retry.
     * A filled list keeps its rows, loses its loading footer and shows a toast.
     */
    private void showNoNetView() {
        refreshLayout.setRefreshing(false);
        loadingMore = false;
        if (adapter == null || adapter.getItemCount() == 0) {
            refreshLayout.setVisibility(View.GONE);
            memberRecyclerView.setVisibility(View.GONE);
            noContentView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.GONE);
            noNetView.setVisibility(View.VISIBLE);
            noNetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetUtil.isNetworkAvailable(ClubEventMemberListActivity.this)) {
                        showContent();
                        page = 1;
                        loadData(eventId, page, false);
                    } else {
                        ToastUtils.showResourceToast(ClubEventMemberListActivity.this, R.string.no_net);
                    }
                }
            });
        } else {
            if(adapter!= null){
                adapter.removeFooter(true);
            }
            ToastUtils.showResourceToast(this, R.string.no_net);
        }
    }
    /**
     * Shows the refresh layout and list and hides all three state views. It runs on every success
     * and before every retry.
     */
    private void showContent() {
        refreshLayout.setVisibility(View.VISIBLE);
        memberRecyclerView.setVisibility(View.VISIBLE);
        noContentView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
    }
    @Override
    public void OnUserEvent(UserEvent event) {
        // For these two event types the list reloads from page 1 when online, and a no-network
        // toast appears otherwise.
        if(event.getType() == 44 || event.getType() == 43){
            if (NetUtil.isNetworkAvailable(ClubEventMemberListActivity.this)) {
                showContent();
                page = 1;
                loadData(eventId,page,false);
            } else {
                ToastUtils.showResourceToast(ClubEventMemberListActivity.this, R.string.no_net);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mHandler!=null){
            // Drops any pending delayed load-more, so none runs after the activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        if(clubManager!=null){
            clubManager=null;
        }
        if(netCallback!=null){
            netCallback = null;
        }
        if(adapter!=null){
            adapter = null;
        }
        if(memberRecyclerView!=null){
            memberRecyclerView = null;
        }
        if(refreshLayout!=null){
            refreshLayout = null;
        }
        System.gc();
    }
}
