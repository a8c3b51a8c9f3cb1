/*
 * Shows the user's weekly sport reports as a list that grows page by page through load-more,
 * fetching each page from WeekReportManager. onCreate binds the views, sets up the retry and
 * load-more handlers, and requests the first page with a progress dialog. The shared
 * requestCallback ends any loading state. It then either appends the page and advances pageIndex,
 * or shows an empty or error view and turns load-more off. Progress is tracked by pageIndex and by
 * the running loadedCount compared against the server's total.
 */
package net.tortara.runtopia.app.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.elmetra.libswipeload.materialLayout.SmartRefreshLayout;
import com.elmetra.libswipeload.materialLayout.api.RefreshLayout;
import com.elmetra.libswipeload.materialLayout.listener.OnLoadmoreListener;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.adapter.WeekReportAdapter;
import net.tortara.runtopia.app.me.manager.WeekReportManager;
import net.tortara.runtopia.lib.common.callback.OnTrackActionListener;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetStatusObjCallBack;
import net.tortara.runtopia.lib.model.me.WeekReportListBean;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.uiutils.DefaultRefreshLayoutView;

public class MyWeekReportActivity extends BaseCompatActivity{
    /**
     * Reports requested per page. pageIndex starts at 1 and moves forward only after a non-empty
     * page that leaves more to load, so a retry after a failure asks for the same page again.
     */
    public static final int PAGE_SIZE = 5;
    public int pageIndex = 1;
    public int loadedCount;//用来记录累计载入的数据，用来计算是否全部加载完毕
    public WeekReportAdapter adapter;
    public DefaultRefreshLayoutView refreshView;
    @Bind(R.id.refresh)
    public SmartRefreshLayout refreshLayout;
    @Bind(R.id.mCommonToolbar)
    public Toolbar toolbar;
    @Bind(R.id.rv_week_report_list)
    public RecyclerView recyclerView;

    public boolean hasShownError;//是否展示过错误或空视图，没有展示过不进行提示

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_report_list);
        // Must run before initTitle and initEvent, which use the bound toolbar and refresh layout.
        ButterKnife.bind(this);
        refreshView = new DefaultRefreshLayoutView(this);
        // Clicking the retry view reloads the current pageIndex with the progress dialog.
        refreshView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestList(true);
            }
        });
        initTitle();
        initEvent();
        requestList(true);
    }

    /**
     * 请求分页请求
     */
    private void requestList(boolean isShowLoading) {
        //展示进度条
        if (isShowLoading) {
            showProgreessDialog(getResources().getString(R.string.feed_comments_loading), true);
        }
        // The manager delivers the result to requestCallback. Load-more passes false, so no dialog
        // is shown over the list.
        WeekReportManager.getInstance().fetchWeekReport(this, pageIndex, PAGE_SIZE, requestCallback);
    }

    /**
     * 初始化加载更多事件
     */
    private void initEvent() {
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                requestList(false);
            }
        });
    }

    private void initTitle() {
        initActionBar(getString(R.string.sports_data_weekly), toolbar);
    }

    /**
     * @param isError true 为请求出错，false 为没有数据
     * @param loaded  请求出错时 false 表示无网络
     */
    private void setErrorOrEmnptView(boolean isError, boolean loaded) {
        if (isError) {
            //设置错误视图
            refreshLayout.setErrorContent(refreshView.getErrorView());
            //设置文案
            refreshView.setTipsText(loaded ? R.string.refresh_layout_error_msg : R.string.refresh_layout_nonetwork_msg);
        } else {
            refreshLayout.setEmnptContent(refreshView.getEmptyView());
        }
        // Load-more is turned off in every case here; a later successful page turns it back on.
        refreshLayout.setEnableLoadmore(false);
        // hasShownError is set only after this check, so the toast first appears on the second
        // error or empty result; the first one is shown by the view alone.
        if (isError && hasShownError){
            ToastUtils.showResourceToast(this, loaded ? R.string.refresh_layout_error_msg : R.string.refresh_layout_nonetwork_msg);
        }
        hasShownError = true;
    }


    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MyWeekReportActivity.class));
    }

    public NetStatusObjCallBack<WeekReportListBean> requestCallback = new NetStatusObjCallBack<WeekReportListBean>() {
        @Override
        public void onSuccessObj(boolean status, WeekReportListBean o, String msg) {
            // Responses that arrive after the activity is destroyed are dropped before any view is
            // touched.
            if (isActDestoryed) {
                return;
            }
            endLoading();
            // A null body, a null list and an empty list all count as no data.
            if (o == null || o.getList() == null || o.getList().size() == 0) {
                setErrorOrEmnptView(false, true);
            } else {
                refreshLayout.setEnableLoadmore(true);//要重新打开
                //表示正常获取到数据
                loadedCount += o.getList().size();
                // Example with total_num 12: pages of 5, 5 and 2 bring loadedCount to 5, 10 and
                // 12. The first two pages advance pageIndex to 2 and 3, and the third meets the
                // total and ends load-more with no more data.
                if (loadedCount >= o.getTotal_num()) {
                    //加载完毕
                    refreshLayout.finishLoadmoreWithNoMoreData();
                } else {
                    pageIndex++;
                }
                showReportList(o.getList());
            }
        }

        @Override
        public <T> void onDataError(T t, String msg) {
            if (isActDestoryed) {
                return;
            }
            endLoading();
           // Data errors and Volley errors both show the generic error text; only onNoNet passes
           // false, which selects the no-network text.
           setErrorOrEmnptView(true, true);
        }

        @Override
        public void onError(VolleyError volleyError) {
            if (isActDestoryed) {
                return;
            }
            // Like the other paths, this one dismisses the dialog and finishes a running load-more.
            endLoading();
            setErrorOrEmnptView( true, true);
        }

        @Override
        public void onNoNet() {
            if (isActDestoryed) {
                return;
            }
            endLoading();
            setErrorOrEmnptView(true, false);
        }
    };


    /**
     * The first page creates the layout manager and the adapter; later pages are appended to the
     * existing adapter through addDatas.
     */
    private void showReportList(List<WeekReportListBean.WeekReportBean> reports) {
        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new WeekReportAdapter(this, reports);
            recyclerView.setAdapter(adapter);
            // Every tracked action from the adapter sends the same fixed category and action pair;
            // the contents passed in are ignored.
            adapter.setTrackListener(new OnTrackActionListener() {
                @Override
                public void onTrackAction(String... contents) {
                    trackAction("\u8fd0\u52a8\u5468\u62a5", "\u5217\u8868_\u70b9\u51fb");
                }
            });
        } else {
            adapter.addDatas(reports);
        }
    }

    /**
     * 结束刷新和取消进度条
     */
    public void endLoading() {
        //取消进度条
        dismissProgressDialog();
        // finishLoadmore is called only while a load-more is running, so ending a request that
        // used the dialog leaves the layout's load-more state alone.
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore();
        }
    }
}
