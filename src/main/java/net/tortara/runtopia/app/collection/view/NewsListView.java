/*
 * A RelativeLayout that shows a pull-to-refresh, auto-loading news list for one tag and switches
 * between content, no-network, no-data and load-failure panels. The constructors only inflate the
 * layout and look up the children. setup must run afterwards to create the layout manager,
 * listeners and adapter. The adapter gets this view as its LoadResultCallBack, and each result
 * callback stops the refresh spinner and shows exactly one panel.
 */
package net.tortara.runtopia.app.collection.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;

import net.tortara.R;
import net.tortara.runtopia.app.collection.adapter.NewsListRecycleAdapter;
import net.tortara.runtopia.lib.common.callback.LoadMoreListener;
import net.tortara.runtopia.lib.common.callback.LoadResultCallBack;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.AutoLoadRecyclerView;
import net.tortara.runtopia.lib.view.WrapContentLinearLayoutManager;

public class NewsListView extends RelativeLayout implements LoadResultCallBack {

    public static final String TAG = NewsListView.class.getName();
    public AutoLoadRecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public RelativeLayout noNetView;
    public RelativeLayout noDataView;
    public View loadFailView;
    public NewsListRecycleAdapter adapter;
    public Context context;
    public String tag;
    public long tagId;

    public NewsListView(Context context) {
        super(context);
        initViews(context);
    }

    public NewsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Listeners refer to the adapter field, which is assigned further down. This works because
     * they only run after setup returns.
     */
    public void setup(long tagId, int type) {
        this.tagId = tagId;
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void loadMore() {
                adapter.loadNextPage();
            }
        });
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.black));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.loadFirstPage();
            }
        });
        recyclerView.setImagePauseOnScroll(Glide.with(context), false, true);
        adapter = new NewsListRecycleAdapter(context, tagId, type, recyclerView, this);
        recyclerView.setAdapter(adapter);
        // Only tag id 0 with type 2 loads at once and shows a progress dialog. This cast requires
        // the context to be a BaseCompatActivity. In every other case the list stays empty until
        // refreshData or a pull.
        if(this.tagId == 0 && type == 2){
            ((BaseCompatActivity) context).showProgreessDialog("News",true);
            adapter.loadFirstPage();
        }
    }

    /**
     * Requires setup to have run, because adapter is null before that and after release.
     */
    public void refreshData() {
        adapter.loadFirstPageWithProgress();
    }

    public void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public NewsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NewsListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }


    /**
     * 页面展示
     */
    private void initViews(Context context) {
        // Kept so that setup, the retry click handlers and onError can use it later.
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.inflate_pull_to_refresh_news, this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.container);
        noNetView = (RelativeLayout) findViewById(R.id.mNewsNoNetView);
        noDataView = (RelativeLayout) findViewById(R.id.mNewsNoDataView);
        loadFailView = findViewById(R.id.mLoadFailView);
    }

    /**
     * Each show method hides the other three panels, so only one of refresh list, no-net, no-data
     * and load-failed is visible at a time.
     */
    private void showNoData() {
        refreshLayout.setVisibility(GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(GONE);
        noDataView.setVisibility(View.VISIBLE);
    }

    private void showNoNet() {
        refreshLayout.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        noNetView.setVisibility(View.VISIBLE);
        // Tapping the panel retries the first page only when a network is connected. Otherwise it
        // shows the no_net toast and stays on this panel.
        noNetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = NewsListView.this.context;
                if (NetUtil.isNetworkConnected(context)) {
                    adapter.loadFirstPage();
                } else {
                    ToastUtils.showResourceToast(context, R.string.no_net);
                }
            }
        });
    }

    private void showLoadFailed() {
        refreshLayout.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.VISIBLE);
        loadFailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = NewsListView.this.context;
                if (NetUtil.isNetworkConnected(context)) {
                    adapter.loadFirstPage();
                } else {
                    ToastUtils.showResourceToast(context, R.string.no_net);
                }
            }
        });
    }

    private void showContent() {
        refreshLayout.setVisibility(View.VISIBLE);
        noNetView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
    }

    @Override
    public void onNoNet(int loadType) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        showNoNet();
    }

    @Override
    public void onError(int loadType, String message, int resultCode) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Only resultCode 1 changes the panel, choosing load-failed or no-net from the current
        // connectivity. For other codes the spinner stops and the current panel stays.
        if (resultCode == 1) {
            if (NetUtil.isNetworkConnected(context)) {
                showLoadFailed();
            } else {
                showNoNet();
            }
        }
    }

    @Override
    public void onNoneData(int loadType) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        showNoData();
    }

    @Override
    public void onSuccess(int loadType, Object data) {
        // Switches back to the list before stopping the spinner, so a retry that succeeds leaves
        // an error panel.
        showContent();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }


    /**
     * Detaches the adapter's callbacks and the load-more listener, then drops both references.
     * After this only notifyAdapterChanged is guarded against the null fields.
     */
    public void release() {
        if (adapter != null) {
            adapter.clearCallbacks();
            adapter = null;
        }
        if(recyclerView != null) {
            recyclerView.setLoadMoreListener(null);
            recyclerView = null;
        }
    }
}
