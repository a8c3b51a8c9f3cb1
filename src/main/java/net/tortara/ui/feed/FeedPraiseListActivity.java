/*
 * Lists the users who praised one feed post; start passes the post in as a serialized FeedDetail
 * under the "blast" extra. onCreate first inflates the layout and sets the title from the praise
 * count. It then builds the adapter and a FeedDetailManager bound to the post's blast id, and
 * finally requests the first page. Pages of 10 are fetched through manager.loadPraises, and the
 * manager's callback either replaces or appends to the adapter's comments. More pages are
 * requested when the list scrolls near its end, or when the refresh layout fires from the bottom.
 */
package net.tortara.ui.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.adapter.feed.BlastDetailPraiseAdapter;
import net.tortara.manager.FeedDetailManager;
import net.tortara.modle.BlastComments;
import net.tortara.modle.FeedDetail;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.util.ToastUtils;
import net.tortara.view.swipy.SwipyRefreshLayout;
import net.tortara.view.swipy.SwipyRefreshLayoutDirection;

public class FeedPraiseListActivity extends BaseCompatActivity {

    private Toolbar toolbar;
    private SwipyRefreshLayout refreshLayout;
    private ListView listView;
    private ArrayList<BlastComments> comments;
    private BlastDetailPraiseAdapter adapter;

    private FeedDetailManager manager;
    private FeedDetail feedDetail;

    /**
     * The "blast" key must match the one applyLocale reads back with getSerializableExtra.
     */
    public static void start(Context context, FeedDetail feedDetail) {
        Intent intent = new Intent(context, FeedPraiseListActivity.class);
        intent.putExtra("blast", feedDetail);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. applyLocale sets the content view and finds listView and
        // refreshLayout, which setupContent uses. setupContent creates the manager that loadData
        // calls.
        applyLocale();
        setupContent();
        loadData(false);
    }

    private void applyLocale() {
        setContentView(R.layout.activity_praise_list);
        feedDetail = (FeedDetail) getIntent().getSerializableExtra("blast");
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        if (feedDetail != null) {
            // A count above 1 picks the plural title string and anything else picks the single
            // form. Both are formatted with the count: 5 gives the plural title, while 1 or 0
            // gives the single one.
            if (feedDetail.getPraise_num() > 1) {
                initTitleBar(String.format(getString(R.string.blast_detail_praise_list_title), feedDetail.getPraise_num()), toolbar);
            } else {
                initTitleBar(String.format(getString(R.string.blast_detail_praise_list_title_single), feedDetail.getPraise_num()), toolbar);
            }
        }
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refresh);
        // Pull-to-refresh starts disabled and nothing in this class turns it back on. The
        // setRefreshing(false) calls in the callback still clear any spinner.
        refreshLayout.setEnabled(false);
        listView = (ListView) findViewById(R.id.container);
    }

    private void setupContent() {
        // The adapter starts with no comments; the first successful result fills it through
        // setComments.
        adapter = new BlastDetailPraiseAdapter(FeedPraiseListActivity.this, null);
        listView.setAdapter(adapter);
        if (feedDetail!=null){
            manager = new FeedDetailManager(feedDetail.getBlast_id(), FeedPraiseListActivity.this, new FeedDetailManager.GetBlastDetailCommentCalback() {
                @Override
                public void onGetDataSuccess(boolean isLoadMore, List<BlastComments> list, boolean hasMore) {

                    // Comments reach the adapter only when the page is non-empty and hasMore is
                    // true. isLoadMore then chooses between appending a further page and replacing
                    // the list with a first page.
                    if (list != null && list.size() > 0  && hasMore) {

                        if (isLoadMore) {
                            adapter.addComments(list);
                        } else {
                            adapter.setComments(list);
                        }
                    }
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onGetDataFailNetErr(String message) {
                    refreshLayout.setRefreshing(false);
                    ToastUtils.showToastRes(FeedPraiseListActivity.this, R.string.no_net);
                }

                @Override
                public void onGetDataFailDataErr(String message) {
                    // Data errors stay silent unless the message equals the no-network string,
                    // compared ignoring case. In that case the same toast as a network failure is
                    // shown.
                    if (getResources().getString(R.string.no_net).equalsIgnoreCase(message)) {
                        ToastUtils.showToastRes(FeedPraiseListActivity.this, R.string.no_net);
                    }
                }
            });
        }
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
                if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.BOTTOM) {
                    loadData(true);
                }
            }
        });


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // onScroll's fourth argument is the total item count, so this fires when the last
                // visible row is the second-to-last item. For example, with 10 items it loads more
                // once row 8 is the last one visible.
                if (listView.getLastVisiblePosition() == i2 - 2) {
                    loadData(true);
                }
            }
        });
    }

    private void loadData(boolean isLoadMore) {
        // Asks for 10 praises per page. isLoadMore comes back in onGetDataSuccess, where it
        // decides between appending and replacing.
        manager.loadPraises(isLoadMore, 10);
    }

}
