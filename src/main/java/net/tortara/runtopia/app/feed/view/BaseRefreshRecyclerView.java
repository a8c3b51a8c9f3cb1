/*
 * Hosts a pull-to-refresh list with automatic load-more, and switches between the list, a
 * no-network view, a load-failure view and a no-data view according to request results. Subclasses
 * supply the requests and the data handling. outInitData must be called after construction,
 * because it creates the listeners and the network callback and wires them to the swipe layout and
 * recycler. mDataHandle must be set before any result arrives. Every result first ends the
 * load-more state and the refresh spinner, then picks a view from whether it was a load-more,
 * whether the network is up and whether the adapter already holds items.
 */
package net.tortara.runtopia.app.feed.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.adapter.DataHandleInterface;
import net.tortara.runtopia.lib.common.callback.LoadMoreListener;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetStatusArrayCallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.view.AutoLoadRecyclerView;
import net.tortara.runtopia.lib.view.WrapContentLinearLayoutManager;

/**
 * CI is the item type of the lists delivered to mListCallback and passed on to mDataHandle.
 */
public abstract class BaseRefreshRecyclerView<CI> extends RelativeLayout {
  public SwipeRefreshLayout mSwipeLayout;
  public AutoLoadRecyclerView mRecycleView;
  public DataHandleInterface mDataHandle;
  public WrapContentLinearLayoutManager mLayoutManager;

  public RelativeLayout mNoNetView;
  public RelativeLayout mNoDataView;
  public View mLoadFailView;

  public Context mContext;

  public SwipeRefreshLayout.OnRefreshListener mRefreshListener;
  public LoadMoreListener mLoadMoreListener;
  /**
   * Created in initCallback, so it stays null until outInitData runs.
   */
  public NetStatusArrayCallBack<CI> mListCallback;

  public BaseRefreshRecyclerView(Context context) {
    super(context);

    initViews(context);
  }

  public BaseRefreshRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);

    initViews(context);
  }

  public BaseRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    initViews(context);
  }

  @TargetApi(21)
  public BaseRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);

    initViews(context);
  }

  private void initViews(Context context) {
    mContext = context;

    // Inflates with this view as root, so the findViewById calls below find the inflated children.
    LayoutInflater.from(context).inflate(R.layout.inflate_pull_to_refresh_news, this);
    mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
    mRecycleView = (AutoLoadRecyclerView) findViewById(R.id.container);

    mNoNetView = (RelativeLayout) findViewById(R.id.mNewsNoNetView);
    mNoDataView = (RelativeLayout) findViewById(R.id.mNewsNoDataView);

    mLoadFailView = findViewById(R.id.mLoadFailView);

    initSwipeRecyclerUI();
  }

  private void initSwipeRecyclerUI() {
    mLayoutManager = new WrapContentLinearLayoutManager(mContext);
    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecycleView.setLayoutManager(mLayoutManager);
    mRecycleView.setItemAnimator(new DefaultItemAnimator());

    mSwipeLayout.setColorSchemeColors(getResources().getColor(R.color.black));
  }

  /**
   * Runs only from outInitData, not from the constructors; the listeners forward to the subclass
   * request methods.
   */
  private void initCallback() {
    mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        refreshRequest();
      }
    };

    mLoadMoreListener = new LoadMoreListener() {
      @Override
      public void loadMore() {
        loadMoreRequest();
      }
    };

    mListCallback = new NetStatusArrayCallBack<CI>() {
      @Override
      public <T> void onDataError(T o, String msg) {
        toDefaultLoadStatus();
        stopSwipeRefresh();
        // An error during load-more leaves the screen as it is. Only a first load or refresh
        // switches to the failure view or the no-network view, chosen by current connectivity.
        if (!mListCallback.isLoadMore()) {
          if (NetUtil.isNetworkAvailable(mContext)) {
            showLoadFailUI();
          } else {
            showNoNetUI();
          }
        }
      }

      @Override
      public void onError(VolleyError volleyError) {
        // Network-level errors follow the same path as data errors.
        toDefaultLoadStatus();
        stopSwipeRefresh();
        if (!mListCallback.isLoadMore()) {
          if (NetUtil.isNetworkAvailable(mContext)) {
            showLoadFailUI();
          } else {
            showNoNetUI();
          }
        }
      }

      @Override
      public void onNoNet() {
        // Unlike the error callbacks, this shows the no-network handling even during load-more.
        toDefaultLoadStatus();
        stopSwipeRefresh();
        showNoNetUI();
      }

      @Override
      public void onSuccessArray(boolean isLoadMore, List<CI> objList, String msg) {
        toDefaultLoadStatus();
        stopSwipeRefresh();
        // Non-empty results go through specialHandle first; an empty or null page during load-more
        // removes the footer.
        if (objList != null && objList.size() > 0) {
          specialHandle(objList);
        } else {
          if (isLoadMore) {
            mDataHandle.removeFooter(true);
          }
        }
        // Load-more appends to the adapter even when objList is null or empty, while a refresh
        // replaces the data.
        if (isLoadMore) {
          mDataHandle.addData(objList);
        } else {
          mDataHandle.refreshData(objList);

          // Only a null list shows the no-data view. An empty list still shows the normal list: a
          // refresh returning [] calls refreshData([]) and then showNormalUI.
          if (objList == null) {
            //无数据
            showNoContentUI();
          } else {
            showNormalUI();
          }
        }
      }
    };
  }

  //**************************************子类实现**************************************
  //子类实现的初始化信息
  public abstract void initConfigInfo();

  /**
   * Triggered by pull-to-refresh and by retry taps on the no-network and load-failure views.
   */
  public abstract void refreshRequest();

  /**
   * Triggered by the recycler's load-more listener.
   */
  public abstract void loadMoreRequest();

  /**
   * Receives every non-empty result before it is added to or replaces the adapter data.
   */
  public abstract void specialHandle(List<CI> objList);

  //**************************************常用操作**************************************
  public void outInitData() {
    initCallback();
    mRecycleView.addAutoLoadListener(Glide.with(mContext), false, true);
    mSwipeLayout.setOnRefreshListener(mRefreshListener);
    mRecycleView.setLoadMoreListener(mLoadMoreListener);
    initConfigInfo();
  }

  public void startSwipeRefresh() {
    // Only switches the spinner on when it is not already running.
    if (mSwipeLayout != null && !mSwipeLayout.isRefreshing()) {
      mSwipeLayout.setRefreshing(true);
    }
  }

  private void stopSwipeRefresh() {
    if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
      mSwipeLayout.setRefreshing(false);
    }
  }

  private void toDefaultLoadStatus() {
    if (mRecycleView != null) {
      // Passing null to loadFinish resets the recycler's load-more state after each response.
      mRecycleView.loadFinish(null);
    }
  }

  //**************************************UI展示**************************************
  private void showNormalUI() {
    mSwipeLayout.setVisibility(VISIBLE);
    mNoNetView.setVisibility(GONE);
    mLoadFailView.setVisibility(GONE);
    mNoDataView.setVisibility(GONE);
  }

  private void showNoContentUI() {
    mSwipeLayout.setVisibility(GONE);
    mNoNetView.setVisibility(GONE);
    mLoadFailView.setVisibility(GONE);
    mNoDataView.setVisibility(VISIBLE);
  }

  private void showNoNetUI() {
    mDataHandle.removeFooter(true);
    // When the adapter already has items, only a toast is shown and the list stays visible.
    // Otherwise the full-screen no-network view replaces it.
    if (mDataHandle != null && mDataHandle.getCount4Item() != 0) {
      ToastUtils.showResourceToast(mContext, R.string.no_net);
    } else {
      mSwipeLayout.setVisibility(GONE);
      mNoDataView.setVisibility(GONE);
      mLoadFailView.setVisibility(GONE);

      mNoNetView.setVisibility(VISIBLE);
      // A tap retries only when connectivity is back: it restores the list view, starts the
      // subclass refresh and shows the spinner. An offline tap only shows the toast again.
      mNoNetView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (NetUtil.isNetworkAvailable(mContext)) {
            showNormalUI();
            refreshRequest();
            startSwipeRefresh();
          } else {
            ToastUtils.showResourceToast(mContext, R.string.no_net);
          }
        }
      });
    }
  }

  private void showLoadFailUI() {
    mDataHandle.removeFooter(true);
    // With items present the list stays, and a toast reports either a general failure or no
    // network depending on connectivity.
    if (mDataHandle != null && mDataHandle.getCount4Item() != 0) {
      if (NetUtil.isNetworkAvailable(mContext)) {
        ToastUtils.showResourceToast(mContext, R.string.Something_goes_wrong);
      } else {
        ToastUtils.showResourceToast(mContext, R.string.no_net);
      }
    } else {
      mSwipeLayout.setVisibility(GONE);
      mNoDataView.setVisibility(GONE);
      mNoNetView.setVisibility(GONE);

      mLoadFailView.setVisibility(VISIBLE);
      // A tap retries the same way as on the no-network view.
      mLoadFailView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (NetUtil.isNetworkAvailable(mContext)) {
            showNormalUI();
            refreshRequest();
            startSwipeRefresh();
          } else {
            ToastUtils.showResourceToast(mContext, R.string.no_net);
          }
        }
      });
    }
  }
}
