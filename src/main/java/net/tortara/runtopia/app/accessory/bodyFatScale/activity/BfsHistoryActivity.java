/*
 * Shows the history list one page at a time inside a SmartRefreshLayout. Pull-to-refresh and the
 * retry view call requestList(true), load-more calls requestList(false), and onCreate starts with
 * autoRefresh. Each good response updates mPageNum and curItemCount, which decide the next page
 * and when load-more stops, then passes the rows to initRecycle. That method creates the adapter
 * once and after that clears or appends rows. Failures show the error view and turn load-more off.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.elmetra.libswipeload.materialLayout.SmartRefreshLayout;
import com.elmetra.libswipeload.materialLayout.api.RefreshLayout;
import com.elmetra.libswipeload.materialLayout.listener.OnLoadmoreListener;
import com.elmetra.libswipeload.materialLayout.listener.OnRefreshListener;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.bodyFatScale.adapter.BfsHistoryAdapter;
import net.tortara.runtopia.app.accessory.bodyFatScale.bean.BfsHistoryListBean;
import net.tortara.runtopia.app.accessory.bodyFatScale.net.BfsApi;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.uiutils.DefaultRefreshLayoutView;

public class BfsHistoryActivity extends BaseCompatActivity {

    @Bind(R.id.toolbar)
    public Toolbar mCommonToolbar;
    @Bind(R.id.rv_bfs_history_list)
    public RecyclerView rvReportList;
    @Bind(R.id.refresh)
    public SmartRefreshLayout refresh;
    /**
     * Next page for load-more; it is 1-based and reset to 1 by each successful refresh.
     */
    public int mPageNum = 1;
    public DefaultRefreshLayoutView defaultRefreshLayoutView;
    /**
     * Rows received since the last refresh, compared with the server's total to tell whether more
     * pages remain.
     */
    public int curItemCount;
    /**
     * False until the error view is first shown, so the first failure shows no toast and later
     * ones do.
     */
    public boolean errorToastAllowed;

    public static void openActivity(Context context) {
        Intent intent = new Intent(context, BfsHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bfs_history);

        ButterKnife.bind(this);
        initActionBar(getString(R.string.Historical_data), mCommonToolbar);
        initEvent();
        // Created before autoRefresh starts a request, since the failure path reads its views.
        defaultRefreshLayoutView = new DefaultRefreshLayoutView(this);
        defaultRefreshLayoutView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestList(true);
            }
        });

        refresh.autoRefresh();
    }

    private void initEvent() {
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                requestList(true);
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                requestList(false);
            }
        });
    }

    private void requestList(final boolean isRefresh) {
        // A refresh always asks for page 1. Load-more asks for mPageNum, which onSuccess has
        // already moved past the last page received.
        BfsApi.getBfsHistory(isRefresh ? 1 : mPageNum, new RespCallback<BfsHistoryListBean>() {
            @Override
            public void onError(RetrofitError error) {
                // Returns before touching any view once the activity is destroyed.
                if (isActDestoryed) return;
                endLoading();
                // Both failure paths pass fromNet false, so the tip and the toast use the
                // no-network text.
                setErrorOrEmnptView(true, false);
            }

            @Override
            public void onDataError(String state, Object data, String msg) {
                if (isActDestoryed) return;
                endLoading();
                setErrorOrEmnptView(true, false);
            }

            @Override
            public void onSuccess(String state, BfsHistoryListBean data, String message) {
                endLoading();
                if (isActDestoryed) return;
                // A null body or list leaves the rows and counters unchanged; the loading
                // indicators are already stopped by then.
                if (data == null || data.getList() == null) return;
                // Turns load-more back on after setErrorOrEmnptView turned it off on a failure.
                refresh.setEnableLoadmore(true);
                if (isRefresh) {
                    curItemCount = 0;
                    mPageNum = 1;
                }
                curItemCount += data.getList().size();
                // With total_num 25 and pages of 10, the first page gives 10 and mPageNum becomes
                // 2, and the second gives 20 and mPageNum becomes 3. The third brings 5, reaching
                // 25, so load-more ends and mPageNum stays 3.
                if (curItemCount >= data.getTotal_num()) {
                    refresh.finishLoadmoreWithNoMoreData();
                } else {
                    mPageNum++;
                }
                initRecycle(isRefresh, data.getList());
            }

        });
    }

    private void initRecycle(boolean isRefresh, List<BfsHistoryListBean.BfsHistoryBean> bfsHistoryList) {
        // The first good response creates the adapter with its rows, whether it came from a
        // refresh or a load-more; later responses clear on refresh and then append.
        if (adapter == null) {
            rvReportList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new BfsHistoryAdapter(this, bfsHistoryList);
            rvReportList.setAdapter(adapter);
        } else {
            if (isRefresh) {
                adapter.clearData();
            }
            adapter.addDatas(bfsHistoryList);
        }
    }

    public BfsHistoryAdapter adapter;

    /**
     * Both checks run, so whichever of refresh or load-more is in progress gets stopped.
     */
    private void endLoading() {
        if (refresh.isRefreshing()) refresh.finishRefresh();
        if (refresh.isLoading()) refresh.finishLoadmore();
    }

    private void setErrorOrEmnptView(boolean isError, boolean fromNet) {
        if (isError) {
            refresh.setErrorContent(defaultRefreshLayoutView.getErrorView());
            // fromNet true picks the error message and false the no-network one; the toast below
            // makes the same choice.
            defaultRefreshLayoutView.setTipsText(fromNet ? R.string.refresh_layout_error_msg : R.string.refresh_layout_nonetwork_msg);
        } else {
            refresh.setEmnptContent(defaultRefreshLayoutView.getEmptyView());
        }
        // Load-more stays off in both cases until the next successful response turns it back on.
        refresh.setEnableLoadmore(false);
        if (isError && errorToastAllowed) {
            ToastUtils.showResourceToast(this, fromNet ? R.string.refresh_layout_error_msg : R.string.refresh_layout_nonetwork_msg);
        }
        errorToastAllowed = true;

    }
}
