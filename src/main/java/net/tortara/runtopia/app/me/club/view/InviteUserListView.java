package net.tortara.runtopia.app.me.club.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;

import net.tortara.R;
import net.tortara.runtopia.app.me.club.adapter.InviteUserRecyclerAdapter;
import net.tortara.runtopia.app.me.club.model.ClubInvite;
import net.tortara.runtopia.lib.common.callback.LoadMoreListener;
import net.tortara.runtopia.lib.common.callback.LoadResultCallBack;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.AutoLoadRecyclerView;
import net.tortara.runtopia.lib.view.WrapContentLinearLayoutManager;

/**
 * List of users for a club invite or follow view. It switches between the list, no-network,
 * no-data and load-failed views according to the adapter's load callbacks.
 */
public class InviteUserListView extends RelativeLayout implements LoadResultCallBack {
    public static final String TAG = "net.tortara.runtopia.app.me.club.view.InviteUserListView";
    public Context context;
    public SwipeRefreshLayout refreshLayout;
    public RelativeLayout noNetView;
    public RelativeLayout noDataView;
    public View loadFailView;
    public AutoLoadRecyclerView recyclerView;
    public TextView noContentInfoText;
    public InviteUserRecyclerAdapter adapter;
    public boolean isFollowList = false;

    public InviteUserListView(Context context) {
        super(context);
        initView(context);
    }

    public InviteUserListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InviteUserListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public InviteUserListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Shared by every constructor. The inflated layout must contain all of these ids, because the
     * show* methods use every view without a null check.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.inflate_pull_to_refresh_news, this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        recyclerView = (AutoLoadRecyclerView) findViewById(R.id.container);
        noNetView = (RelativeLayout) findViewById(R.id.mNewsNoNetView);
        noDataView = (RelativeLayout) findViewById(R.id.mNewsNoDataView);
        loadFailView = findViewById(R.id.mLoadFailView);
        noContentInfoText = (TextView) findViewById(R.id.mTvViewNoContentInfo);
    }

    /**
     * Each show* method sets all four state views, so exactly one of them is visible afterwards.
     */
    private void showContent() {
        refreshLayout.setVisibility(VISIBLE);
        noNetView.setVisibility(GONE);
        noDataView.setVisibility(GONE);
        loadFailView.setVisibility(GONE);
    }

    private void showLoadFail() {
        refreshLayout.setVisibility(GONE);
        noDataView.setVisibility(GONE);
        noNetView.setVisibility(GONE);
        loadFailView.setVisibility(VISIBLE);
        // The click listener is replaced on every call. A tap retries only when the network is
        // available; otherwise it shows a toast.
        loadFailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkAvailable(context)) {
                    adapter.startLoad();
                } else {
                    ToastUtils.showToast(context, R.string.no_net);
                }
            }
        });
    }

    private void showNoNet() {
        refreshLayout.setVisibility(GONE);
        noDataView.setVisibility(GONE);
        loadFailView.setVisibility(GONE);
        noNetView.setVisibility(VISIBLE);
        noNetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkAvailable(context)) {
                    adapter.startLoad();
                } else {
                    ToastUtils.showToast(context, R.string.no_net);
                }
            }
        });
    }

    private void showNoData() {
        refreshLayout.setVisibility(GONE);
        noNetView.setVisibility(GONE);
        loadFailView.setVisibility(GONE);
        noDataView.setVisibility(VISIBLE);
        if(isFollowList) {
            noContentInfoText.setText(R.string.no_follow);
        } else {
            noContentInfoText.setText(R.string.no_following);
        }
    }

    /**
     * Needs setup() to have run first, because that is where adapter is created.
     */
    public void refresh() {
        adapter.reload();
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(int statusCode, String errorMsg, int requestType) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (requestType == 1) {
            if (NetUtil.isNetworkAvailable(context)) {
                showLoadFail();
            } else {
                showNoNet();
            }
        }
    }

    @Override
    public void onSuccess(int requestType, Object result) {
        // Any successful request, whatever its type, brings the list back.
        showContent();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onNoNet(int requestType) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        showNoNet();
    }

    @Override
    public void onNoneData(int requestType) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        showNoData();
    }

    /**
     * Must be called before refresh(). It builds the layout manager, the load-more hook and the
     * adapter. The first load starts only when context is a BaseCompatActivity.
     */
    public void setup(boolean isFollow, long clubCode, long userId) {
        isFollowList = isFollow;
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
        // Pull-to-refresh by gesture is off, so a refresh happens only through refresh().
        refreshLayout.setEnabled(false);
        recyclerView.setPauseLoadingOnScroll(Glide.with(context), false, true);
        adapter = new InviteUserRecyclerAdapter(context, isFollowList, clubCode, recyclerView, this);
        adapter.setClubId(userId);
        recyclerView.setAdapter(adapter);
        if (context instanceof BaseCompatActivity) {
            if(!isFollowList) {
                ((BaseCompatActivity)context).showProgreessDialog("invite", true);
            }
            adapter.startLoad();
        }
    }

    /**
     * Drops the adapter, views and context. After this, notifyDataChanged and updateInvite do
     * nothing because they check adapter for null.
     */
    public void release() {
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (recyclerView != null) {
            recyclerView.setLoadMoreListener(null);
            recyclerView.removeAllViews();
            recyclerView = null;
        }
        if (refreshLayout != null) {
            refreshLayout = null;
        }
        if (noNetView != null) {
            noNetView = null;
        }
        if (noDataView != null) {
            noDataView = null;
        }
        if (loadFailView != null) {
            loadFailView = null;
        }
        if (context != null) {
            context = null;
        }
    }

    /**
     * Does nothing before setup() or after release().
     */
    public void updateInvite(ClubInvite clubInvite, boolean dataSetUpdate){
        if(adapter != null){
            adapter.updateInvite(clubInvite, dataSetUpdate);
        }
    }
}
