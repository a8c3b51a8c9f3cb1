/*
 * Drives one paged list screen. createView inflates the layout, installs the adapter from
 * onCreateAdapter, and wires pull-to-refresh, scroll-to-end and the retry placeholders to
 * requestContents. requestContents hands mode 1 (refresh) or 2 (load more) to a PageListWrapper,
 * whose results return through EventRequestCallBack into updateState. updateState chooses between
 * the list and the no-network, load-fail and no-content placeholders. mState is shared by all of
 * these: it blocks a second request while one is open and is reset when a result arrives. Views
 * exist only after createView, and after destroy every late callback returns at once.
 */
package net.tortara.runtopia.app.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.event.adapter.SimpleRecyclerViewAdapter;
import net.tortara.runtopia.lib.common.dialog.IDialogOwner;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.PageListWrapper;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.ListRequestCallBack;
import net.tortara.runtopia.lib.model.events.RuntopiaEvent;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.WrapContentLinearLayoutManager;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayoutDirection;

/**
 * 刷新列表的组件封装
 * 1. 刷新
 * 2. 显示无网络，显示没有内容
 * 3. 使用adapter的footer显示加载中
 *
 * Adapter必须继承自{@link SimpleRecyclerViewAdapter}
 */
public abstract class RefreshListController<E> {
    public static final String TAG = "RefreshListController";
    //state
    public static final int STATE_IDLE = 0;
    /**
     * mState goes from IDLE to INITIALIZED on the first display, to REQUESTING while a page
     * request is open, and back to INITIALIZED when updateState or onNoMore runs.
     */
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_REQUESTING = 2;

    /**
     * Result codes passed to updateState; they choose a view only while the list holds no items.
     */
    public static final int LOAD_SUCCESS = 1;
    public static final int LOAD_FAIL = 2;
    public static final int NO_NET = 3;
    public static final int NO_CONTENT = 4;

    /**
     * Chooses which PageListWrapper call requestContents makes: PAGE_TYPE_NEW uses refresh, and
     * any other value uses loadPage.
     */
    public static final int PAGE_TYPE_NORMAL = 0;
    public static final int PAGE_TYPE_NEW = 1;

    public View mTabView;
    public SwipyRefreshLayout mRefreshLayout;
    public SimpleRecyclerViewAdapter mAdapter;

    public PageListWrapper mListWrapper;
    public Context mContext;
    public EventRequestCallBack mEventRequests;
    public int mState = STATE_IDLE;
    public String mNoContentText;
    public int pageType = PAGE_TYPE_NORMAL;

    /**
     * Extra values handed to the wrapper with every request; they stay null until setAppendParams
     * is called.
     */
    public HashMap<String, Long> mAppendParams;

    /**
     * Set by destroy; the callbacks in EventRequestCallBack check it first and drop results that
     * arrive afterwards.
     */
    public boolean destroy;

    public IDialogOwner mDialogOwner;
    public Class<E> mDataModel;
    public RecyclerView rv;

    /**
     * The url and clazz go to a new PageListWrapper, which does the paging; no views exist until
     * createView runs.
     */
    public RefreshListController(Context context, String url, IDialogOwner dialogAdapter, Class<E> clazz) {
        mContext = context;
        mListWrapper = new PageListWrapper<E>(url);
        mEventRequests = new EventRequestCallBack();
        mDialogOwner = dialogAdapter;
        mDataModel = clazz;
    }

    public View createView(LayoutInflater ls) {
        mTabView = ls.inflate(R.layout.events_layout, null);
        final WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rv = (RecyclerView) mTabView.findViewById(R.id.rv_events);
        rv.setLayoutManager(layoutManager);

        // The subclass supplies the adapter, and it must be a SimpleRecyclerViewAdapter because
        // requestContents and updateState toggle its footer.
        mAdapter = onCreateAdapter(ls);

        rv.setAdapter(mAdapter);

        //滚动trigger请求更多
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load more runs only once scrolling stops with the final adapter position
                // visible. For example, with 20 rows the check passes when position 19 is the last
                // row shown; repeated triggers are absorbed by the guard in requestContents.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                    if (mAdapter != null &&lastVisibleItemPosition == mAdapter.getItemCount() - 1) {
                        // 加载更多
                        requestContents(2);
                    }
                }
            }
        });

        ((TextView) mTabView.findViewById(R.id.lt_events_no_content).findViewById(R.id.mTvViewNoContentInfo)).setText(mNoContentText);

        ((TextView) mTabView.findViewById(R.id.lt_events_load_fail).findViewById(R.id.mNoLoadClickTv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the load-fail view shows a progress dialog, which updateState
                // dismisses, and then refetches from the first page.
                mDialogOwner.showProgressDialog("", true);
                // 刷新
                requestContents(1);
            }
        });

        // Here the whole no-network view is the tap target, while on the load-fail view only its
        // inner text retries.
        mTabView.findViewById(R.id.lt_events_no_network).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogOwner.showProgressDialog("", true);
                Logger.error(TAG, "CLICK ON REFRESH>>>Load Fail");
                requestContents(1);
            }
        });

        initRefreshComponent(mTabView);
        return mTabView;
    }

    public abstract SimpleRecyclerViewAdapter onCreateAdapter(LayoutInflater inflater);

    private void initRefreshComponent(View v) {
        mRefreshLayout = (SwipyRefreshLayout) v.findViewById(R.id.sr_event_refresh);
        // Only the top pull is enabled, so pull-to-refresh always restarts the list; load more
        // comes from the scroll listener instead.
        mRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP)
                    requestContents(1);
            }
        });
    }

    /**
     * @param mode 1 为刷新，2 为加载更多
     */
    public void requestContents(int mode) {
        // Only one request runs at a time: a call made while a request is open is dropped, not
        // queued, until a callback resets mState.
        if (mState == STATE_REQUESTING) {
            return;
        }
        mState = STATE_REQUESTING;
        // The loading footer appears only when paging onto items already shown, so a first load or
        // empty refresh adds no footer row.
        if (mListWrapper.getItemCount() > 0 && mode == 2) {
            mAdapter.enableFooter();
        }
        if (pageType == PAGE_TYPE_NEW)
            mListWrapper.refresh(mContext, mDataModel, mode, mAppendParams, mEventRequests);
        else
            mListWrapper.loadPage(mContext, mDataModel, mode, mAppendParams, mEventRequests);
    }

    public void reload() {
        requestContents(1);
    }

    /**
     * The destroy flag makes late callbacks return, and updateState also stops on the nulled
     * adapter. clearItems must run before the wrapper is nulled, and the controller cannot be
     * reused afterwards.
     */
    public void destroy() {
        destroy = true;
        mAdapter = null;
        mRefreshLayout = null;
        mTabView = null;
        mEventRequests = null;
        mContext = null;
        mDialogOwner = null;
        mListWrapper.clearItems();
        mListWrapper = null;
    }

    public void trackScreen() {
        // Reports the concrete subclass's simple name, so each list screen is tracked separately;
        // other context types are skipped.
        if (mContext instanceof BaseCompatActivity) {
            ((BaseCompatActivity) mContext).trackScreen(getClass().getSimpleName());
        }
    }

    /**
     * 状态分别为没有网络，加载失败，没资料，有资料
     */
    public void updateState(int state) {
        // Nothing is updated before createView or after destroy.
        if (mAdapter == null || mRefreshLayout == null) {
            return;
        }
        // Any result closes the open request, so requestContents accepts calls again.
        mState = RefreshListController.STATE_INITIALIZED;

        if (mDialogOwner != null) {
            mDialogOwner.dismissProgressDialog();
        }

        mRefreshLayout.setRefreshing(false);

        // Once items exist, the state argument is ignored: the footer is removed and the list is
        // shown in place of any placeholder. For
        // example, a LOAD_FAIL on page 2 of 20 items leaves the list visible.
        if (mListWrapper.getItemCount() > 0) {
            mAdapter.removeFooter();
            mTabView.findViewById(R.id.lt_events_no_content).setVisibility(View.GONE);
            mTabView.findViewById(R.id.lt_events_load_fail).setVisibility(View.GONE);
            mTabView.findViewById(R.id.lt_events_no_network).setVisibility(View.GONE);
            mTabView.findViewById(R.id.rv_events).setVisibility(View.VISIBLE);
            return;
        }

        // With no items, all four views are hidden and then the one matching state is shown; an
        // unknown state code leaves all four hidden.
        View vNoContent = mTabView.findViewById(R.id.lt_events_no_content);
        View vLoadFail = mTabView.findViewById(R.id.lt_events_load_fail);
        View vNoNetwork = mTabView.findViewById(R.id.lt_events_no_network);
        View vRv = mTabView.findViewById(R.id.rv_events);
        vNoContent.setVisibility(View.GONE);
        vNoNetwork.setVisibility(View.GONE);
        vLoadFail.setVisibility(View.GONE);
        vRv.setVisibility(View.GONE);

        if (state == NO_NET)
            vNoNetwork.setVisibility(View.VISIBLE);
        else if (state == LOAD_FAIL)
            vLoadFail.setVisibility(View.VISIBLE);
        else if (state == LOAD_SUCCESS)
            vRv.setVisibility(View.VISIBLE);
        else if (state == NO_CONTENT)
            vNoContent.setVisibility(View.VISIBLE);
    }

    /**
     * Receives PageListWrapper results for this controller; each handler closes the open request,
     * either through updateState or, in onNoMore, directly.
     */
    private class EventRequestCallBack implements ListRequestCallBack<RuntopiaEvent> {
        @Override
        public void onDataChanged(List<RuntopiaEvent> items) {
            if (destroy) {
                return;
            }
            // A null or empty list shows the no-content view; with data, the list is shown and
            // then the whole adapter is told to redraw.
            if (items == null || items.size() == 0) {
                updateState(NO_CONTENT);
            } else {
                updateState(LOAD_SUCCESS);
                handleDataChanged();
            }
        }

        @Override
        public void onDataAdded(int pos, List<RuntopiaEvent> items) {
            if (destroy) {
                return;
            }
            // Appended pages announce only the new range, so existing rows stay in place without a
            // full redraw.
            updateState(LOAD_SUCCESS);
            handleDataAdded(pos, items.size());
        }

        @Override
        public void onDataRemoved(int pos, int size) {

        }

        @Override
        public void onError(String msg) {
            if (destroy) {
                return;
            }
            updateState(LOAD_FAIL);
        }

        @Override
        public void onNoNet() {
            if (destroy) {
                return;
            }
            // The toast appears even when items are already on screen, where updateState keeps the
            // list visible.
            ToastUtils.showToastText(mContext, mContext.getString(R.string.net_error));
            updateState(NO_NET);
        }

        @Override
        public void onNoMore() {
            if (destroy) {
                return;
            }
            // End of data: the request closes and the footer and spinner go away, but no
            // placeholder visibility changes.
            mState = STATE_INITIALIZED;
            mAdapter.removeFooter();
            mRefreshLayout.setRefreshing(false);
        }
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }


    private void handleDataAdded(int pos, int size) {
        // Positions are shifted one past pos; for example, pos 19 with 10 new items notifies
        // positions 20 through 29.
        mAdapter.notifyItemRangeInserted(pos + 1, size);
    }

    private void handleDataChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public Context getContext() {
        return mContext;
    }

    public SimpleRecyclerViewAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Needs createView first, since it looks up rv_events inside mTabView; it throws when that
     * view is absent from the layout.
     */
    public void setAdapter(SimpleRecyclerViewAdapter mAdapter) {
        RecyclerView recyclerView;
        recyclerView = (RecyclerView) mTabView.findViewById(R.id.rv_events);
        if (recyclerView != null) {
            recyclerView.setAdapter(mAdapter);
            this.mAdapter = mAdapter;
        } else {
            throw new NullPointerException("no RecyclerView founded");
        }
    }

    public void setAppendParams(HashMap<String, Long> mAppendParams) {
        this.mAppendParams = mAppendParams;
    }

    public void setNoContentText(String mNoContentText) {
        this.mNoContentText = mNoContentText;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public abstract void onInitData();

    /**
     * onInitData runs only on the first display while mState is still IDLE; later calls only
     * report the screen again.
     */
    public void display() {
        if (mState == STATE_IDLE) {
            onInitData();
            mState = STATE_INITIALIZED;
        }
        trackScreen();
    }
}
