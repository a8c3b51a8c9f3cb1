/*
 * Shows the clubs found by a keyword search, starting from the first page of results, the keyword
 * and the page number that start puts into the launching Intent. initData reads those extras and
 * sets up a DiscoverUserManager whose callback passes each fetched batch to the SearchClubAdapter.
 * initView binds the views, gives the adapter the initial list and wires the listeners. More
 * results load through a bottom pull on the SwipyRefreshLayout, which a scroll listener enables
 * only while the last row is fully visible; the retry view sends the same request once the network
 * is back. A user event of type 46 resets the apply status of the matching club row in place.
 */
package net.tortara.runtopia.app.discover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.ListIterator;

import net.tortara.R;
import net.tortara.runtopia.app.discover.adapter.SearchClubAdapter;
import net.tortara.runtopia.app.discover.manager.DiscoverUserManager;
import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.discover.SearchClubResult;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayoutDirection;

public class SearchClubActivity extends BaseCompatActivity {

    /**
     * Intent extra keys: start writes them and initData reads them, so both sides must use these
     * same constants.
     */
    public static final String EXTRA_FIRST_DATA = "first_data";
    public static final String EXTRA_KEYWORDS = "keywords";
    public static final String EXTRA_SEARCH_PAGE_INDEX = "SEARCH_PAGE_INDEX";

    public SwipyRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public View noContentView;
    public RelativeLayout noNetworkView;
    public TextView retryTextView;

    public ArrayList<ClubBean> clubList;
    public String keywords;
    public SearchClubAdapter adapter;
    /**
     * Passed to the manager through setClubPage. It is 1 when the Intent lacks the extra.
     */
    public int pageIndex;

    public DiscoverUserManager userManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_club_result);
        initActionBar(getString(R.string.search_the_club), (Toolbar) findViewById(R.id.mToolBar));
        // initData must run first because initView hands clubList to the adapter. The manager
        // callback uses refreshLayout and adapter, which exist only after initView, but it can
        // only fire after a request started from initView's listeners.
        initData();
        initView();
    }

    @Override
    public void OnUserEvent(UserEvent event) {
        // Only type 46 is handled. The event's timestamp field carries the club id here, and an id
        // of 0 is ignored.
        if (event.getType() == 46) {
            long clubId = event.getTimestamp();
            if (clubId != 0 && this.clubList != null) {
                // The ListIterator's nextIndex gives each bean's index in clubList, which is used
                // as the row position. Only the first club with a matching id is updated before
                // the method returns; for example, a match at index 2 refreshes row 2 alone.
                ListIterator<ClubBean> clubListIterator = this.clubList.listIterator();
                ClubBean clubBean;
                int index;
                while (clubListIterator.hasNext()) {
                    index = clubListIterator.nextIndex();
                    clubBean = clubListIterator.next();
                    if (clubBean.getClub_id() == clubId) {
                        clubBean.setApply_status(0);
                        adapter.notifyItemChanged(index);
                        return;
                    }
                }
            }
        }
    }

    private void initData() {
        if (getIntent() != null) {
            // This is an unchecked cast. A missing extra leaves clubList null, and initView then
            // shows the no-content view.
            clubList = (ArrayList<ClubBean>) getIntent().getSerializableExtra(EXTRA_FIRST_DATA);
            keywords = getIntent().getStringExtra(EXTRA_KEYWORDS);
            pageIndex = getIntent().getIntExtra(EXTRA_SEARCH_PAGE_INDEX,1);
        }
        userManager = new DiscoverUserManager(null);
        userManager.setClubPage(pageIndex);
        userManager.setClubCallback(new DiscoverUserManager.GetClubCallback() {
            @Override
            public void onGetDataSuccess(boolean isPull, Object result) {
                SearchClubResult clubResult = (SearchClubResult) result;
                ArrayList<ClubBean> clubBeen = null;
                // A null result and an empty club list both leave clubBeen null, so the checks
                // below treat them the same way.
                if(clubResult!=null){
                    if(clubResult.getClub_list() != null && clubResult.getClub_list().size() > 0){
                        clubBeen = clubResult.getClub_list();
                    }
                }
                // The spinner stops on every outcome, including both failure callbacks below.
                refreshLayout.setRefreshing(false);
                // Results are added only for pull requests, and pull requests are the only kind
                // this screen sends.
                if (isPull) {
                    adapter.addData(clubBeen);

                    if (clubBeen != null && clubBeen.size() > 0) {
                        // Scrolls to the item count minus the batch size. For example, 15 rows
                        // after a batch of 5 gives position 10.
                        recyclerView.smoothScrollToPosition(adapter.getItemCount() - clubBeen.size());
                    }
                }
            }

            @Override
            public void onGetDataFailNetErr(String err) {
                // On failure the list is left as it is, and only a toast reports the problem.
                refreshLayout.setRefreshing(false);
                ToastUtils.showToastText(SearchClubActivity.this,getString(R.string.no_net));
            }

            @Override
            public void onGetDataFailDataErr(String err) {
                refreshLayout.setRefreshing(false);
                ToastUtils.showToastText(SearchClubActivity.this,getString(R.string.Something_goes_wrong));
            }
        });
    }

    private void bindViews() {
        noNetworkView = (RelativeLayout) findViewById(R.id.view_discover_nonetwork);
        // The retry text is looked up inside the no-network view, not in the whole layout.
        retryTextView = (TextView) noNetworkView.findViewById(R.id.mNoNetClickTv);
        noContentView = findViewById(R.id.view_discover_nocontent);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.srl_discover_club_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.rv_discover_searched_clubs);
        retryTextView = (TextView) noNetworkView.findViewById(R.id.mNoNetClickTv);
        TextView textView = (TextView) noContentView.findViewById(R.id.mTvViewNoContentInfo);
        // The no-content message is replaced only when that child view exists.
        if(textView!=null){
            textView.setText(getString(R.string.no_data_found));
        }
    }

    private void initView() {
        bindViews();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a pull from the bottom starts a search; any other direction does nothing.
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    userManager.searchClub(true, keywords);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The pull stays enabled only while the last row is fully visible. Anywhere else
                // it is disabled, so a swipe cannot start a load mid-list.
                if (isLastItemVisible()) {
                    refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });

        retryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both placeholders are hidden before the reload, so the list shows once results
                // arrive.
                if (NetUtil.isNetworkConnected(SearchClubActivity.this)) {
                    noNetworkView.setVisibility(View.GONE);
                    noContentView.setVisibility(View.GONE);
                    // Posting to the view's queue delays the spinner and the search until after
                    // the current click has been handled.
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(true);
                            userManager.searchClub(true, keywords);
                        }
                    });
                } else {
                    ToastUtils.showToastText(SearchClubActivity.this,getString(R.string.no_net));
                }
            }
        });

        adapter = new SearchClubAdapter(this);
        adapter.setClubs(clubList);
        recyclerView.setAdapter(adapter);
        // A null or empty initial list shows the no-content view. In this class, only the retry
        // click hides it again.
        if(clubList == null || clubList.isEmpty()){
            noContentView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The list travels as a Serializable extra, and initData reads it back with
     * getSerializableExtra.
     */
    public static void start(Context context, ArrayList<ClubBean> clubList, String keywords, int pageIndex) {
        Intent intent = new Intent(context, SearchClubActivity.class);
        intent.putExtra(EXTRA_FIRST_DATA, clubList);
        intent.putExtra(EXTRA_KEYWORDS, keywords);
        intent.putExtra(EXTRA_SEARCH_PAGE_INDEX, pageIndex);
        context.startActivity(intent);
    }

    // true when the list is not empty and its last item is the last visible one
    private boolean isLastItemVisible() {
        // The cast relies on the LinearLayoutManager set in initView. The check returns false when
        // either the adapter or the layout manager is missing.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        RecyclerView.Adapter recyclerAdapter = recyclerView.getAdapter();
        return recyclerAdapter != null && layoutManager != null && recyclerAdapter.getItemCount() > 0
                && layoutManager.findLastCompletelyVisibleItemPosition() == recyclerAdapter.getItemCount() - 1;
    }

}
