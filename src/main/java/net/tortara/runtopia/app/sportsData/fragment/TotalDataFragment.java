/*
 * Shows a scrolling list of one sport's history records (run, walk or ride, chosen by the
 * page_type argument) inside a pull-to-refresh and load-more layout. Once the view is posted,
 * initData reads the arguments, and populateList loads the first local page, starts an incremental
 * sync and builds the adapter over the shared historyList. Event-bus callbacks for sync results,
 * unit changes and refresh requests clear and refill that same list, while load-more appends pages
 * keyed on the last record's start time. The adapter is given a handler whose 30001 and 30002
 * messages open or delete the record at the message's position.
 */
package net.tortara.runtopia.app.sportsData.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.elmetra.libswipeload.materialLayout.SmartRefreshLayout;
import com.elmetra.libswipeload.materialLayout.api.RefreshLayout;
import com.elmetra.libswipeload.materialLayout.listener.OnRefreshLoadmoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.event.UnitEvent;
import net.tortara.runtopia.app.home.holder.DistanceViewHolder;
import net.tortara.runtopia.app.home.holder.DistanceViewHolderNew;
import net.tortara.runtopia.app.sports.SportUploadSuccessEvent;
import net.tortara.runtopia.app.sports.event.SportBaseDataEvent;
import net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity;
import net.tortara.runtopia.app.sports.service.HistoryManager;
import net.tortara.runtopia.app.sports.service.SportBaseDataManager;
import net.tortara.runtopia.app.sports.service.SportManager;
import net.tortara.runtopia.app.sportsData.adapter.RecordsAdapterNew;
import net.tortara.runtopia.app.sportsData.event.RefreshDataListEvent;
import net.tortara.runtopia.app.sportsData.event.TabChangeEvent;
import net.tortara.runtopia.lib.common.callback.ISimpleCallBack;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.thread_pool.AsyncRunnable;
import net.tortara.runtopia.lib.common.thread_pool.ThreadPool;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.task.sport.DeleteGpsTask;
import net.tortara.runtopia.lib.model.grade.GradeAfterSport;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

/**
 * 通过 type 参数区分同一个 fragment 的不同用户使用场景
 */

public class TotalDataFragment extends BaseFragment implements DistanceViewHolderNew.OnGraphVisibleListener, OnRefreshLoadmoreListener {
    public static final String TAG = "TotalDataFragment";
    public static final int TYPE_RUN = 1;  // 跑步
    public static final int TYPE_WALK = 2; // 步行
    public static final int TYPE_RIDING = 3; //骑行
    /**
     * Read from the ispullgps argument. When true, the startup reload skips
     * HistoryManager.reloadAll and does not dismiss an earlier progress dialog.
     */
    public boolean pullGps; //是否拉取最新记录
    /**
     * Holds TYPE_RUN, TYPE_WALK or TYPE_RIDING. initData overwrites it from the page_type
     * argument, and getHistoryType and getSportsType map it to other type codes.
     */
    public int pageType = TYPE_RUN;

    public RecordsAdapterNew adapter;
    /**
     * The same instance is handed to the adapter through setData. Reloads clear and refill it in
     * place, and load-more appends to it.
     */
    public List<HistoryList> historyList = new ArrayList<>(); // 各种数据的集合
    /**
     * Cursor for paging: set at each load-more to the start time of the last record currently in
     * historyList.
     */
    public String lastStartTime;
    public LinearLayoutManager layoutManager;
    /**
     * Start of the current query range. After loadLocalRecords it holds the newest record's start
     * time; after loadDateRange it holds the start of the chosen day range. Load-more on a
     * category tab pages from it.
     */
    public String rangeStart;
    /**
     * 自定义的Handler对象
     */
    public SportsRecordHandler handler;

    /**
     * Forwards adapter messages to the fragment through a weak reference, so a queued message does
     * not keep the fragment reachable. Messages that arrive after the fragment has been collected
     * are dropped.
     */
    private static class SportsRecordHandler extends Handler {

        public WeakReference<TotalDataFragment> fragmentRef;

        public SportsRecordHandler(TotalDataFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            TotalDataFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 30001: //打开详情
                    // msg.obj must be a boxed Integer adapter position; any other type throws when
                    // it is cast and unboxed.
                    int position = (int) msg.obj;
                    fragment.openDetail(position);
                    break;
                case 30002: //删除某一项
                    position = (int) msg.obj;
                    fragment.deleteRecord(position);
                    break;
                default:
                    break;
            }
        }
    }

    @Bind(R.id.container)
    public RecyclerView recyclerView;
    @Bind(R.id.refresh_layout)
    public SmartRefreshLayout refreshLayout;

    /**
     * Set from the latest TabChangeEvent. Value 0 is the overall tab: it makes load-more page by
     * start time and lets sync results reload the list. Any other value makes load-more page
     * within a date range.
     */
    public int tabIndex = 0;

    /**
     * @param type 显示类型  1:跑步  2：步行 3: 骑行
     */
    public static TotalDataFragment newInstance(int type) {
        TotalDataFragment fragment = new TotalDataFragment();
        Bundle bundle = new Bundle();
        // Reads SportManager's loading flag once, at creation, so this instance keeps that value
        // even if loading later changes.
        bundle.putBoolean("ispullgps", SportManager.getInstance().loadingGps);
        bundle.putInt("page_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_history, container, false);
        ButterKnife.bind(this, view);
        // initData is posted to the view's queue so it runs after onCreateView returns and the
        // bound views exist.
        view.post(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 回调订阅的事件
     *
     * @param event
     */
    @Override
    public void OnUserEvent(UserEvent event) {
        // 1007 redraws the header distance, 2023 copies a record's new picture, and 17 copies a
        // cheat state. Other types are only logged.
        Logger.debug(TAG, "event " + event.getType());
        switch (event.getType()) {
            case 1007://刷新头部信息
                refreshTopHolder();
                break;
            case 2023://更新记录的图片
                HistoryList updatedRecord = (HistoryList) event.getExtra();
                updateLocalPic(updatedRecord);
                break;
            case 17://更新记录的作弊状态
                Object object = event.getExtra();
                // Only a HistoryList extra is applied; any other payload for type 17 is ignored.
                if (object instanceof HistoryList) {
                    HistoryList historyList = (HistoryList) object;
                    updateCheatState(historyList);
                }
        }
    }

    @Override
    public void onVisibilityChanged(final boolean visible) {
        super.onVisibilityChanged(visible);
        Logger.debug("visible", " TotalDataFragment 内部判定是否可见  " + visible);
        // Posted so the lookup runs after pending layout. Only a header at adapter position 0 that
        // is a DistanceViewHolderNew with a current fragment is told about the change.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
                if (viewHolder instanceof DistanceViewHolderNew) {
                    DataItemFragment dataItemFragment = ((DistanceViewHolderNew) viewHolder).getCurrentFragment();
                    Logger.debug("visible", "ViewHolder  内部判定是否可见  " + dataItemFragment + "  " + visible);
                    if (dataItemFragment != null) {
                        //通知可见性变化
                        dataItemFragment.onFragmentVisibilityChanged(visible);
                        dataItemFragment.checkDialogShow(visible);
                    }
                }
            }
        });
    }

    /**
     * 回调图像列表头部是否显示
     *
     * @param visible
     */
    @Override
    public void onVisible(boolean visible) {
        // Returns early for callbacks that arrive before binding or before populateList has
        // created the adapter.
        if (recyclerView == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        Logger.debug("hero", "  是否显示了列表  " + visible);
        // Only becoming visible scrolls back to the top; hiding leaves the scroll position
        // unchanged.
        if (visible) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // 将 recyclerView 滚动到最顶部位置
                    recyclerView.scrollToPosition(0);
                }
            });
        }
    }

    /**
     * 刷新列表
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        Logger.debug("hero", "  onRefresh 刷新哟 ");
        if (recyclerView != null) {
            // Clears an earlier end-of-data state so load-more can run again after this refresh.
            refreshLayout.resetNoMoreData();//重置没有更多数据的状态
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
            if (viewHolder instanceof DistanceViewHolderNew) {
                //找到首部的 viewHolder
                DataItemFragment dataItemFragment = ((DistanceViewHolderNew) viewHolder).getCurrentFragment();
                Logger.debug("hero", "ViewHolder  刷新汇总的数据  " + dataItemFragment);
                if (dataItemFragment != null) {
                    dataItemFragment.refreshAllData();
                    int labelType = dataItemFragment.getType();
                    // Label type 4 starts an incremental sync and leaves the refresh spinner
                    // running until onSportDataEvent gets a type 1 or 4 event. Any other label
                    // ends the refresh after a one-second delay.
                    if (labelType == 4) {
                        Logger.debug("hero", "当前是总的数据 进行增量更新 ");
                        //下拉刷新，只有总的记录 需要同步数据，其他分类不需要每次下拉刷新。
                        SportBaseDataManager.getInstance().incrementalUpdateByType(getSportsType(pageType), true);
                    } else {
                        Logger.debug("hero", "当前不是总的数据 不增量更新 ");
                        refreshLayout.finishRefresh(1000);
                    }
                }
            }
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        Logger.debug("hero", "  onLoadmore 加载更多哟");
        // 上划加载的逻辑 加载更多,先获取原来集合中的最后一条数据,然后根据最后一条数据获取之前的数据
        if (historyList.size() > 0) {
            HistoryList record = historyList.get(historyList.size() - 1);
            lastStartTime = record.getStart_time();
            if (tabIndex == 0) {
                //如果当前界面就是总界面
                Logger.debug("hero", "onLoadmore  加载更多的总 数据");
                List<HistoryList> pageList = loadNextPage(lastStartTime, getHistoryType());
                // A page shorter than 10 is taken as the end. For example, 7 rows are appended and
                // marked as no more data, while exactly 10 rows allow another load-more, which may
                // return 0.
                if (pageList.size() < 10) {
                    refreshLayout.finishLoadmoreWithNoMoreData();
                    Logger.debug("hero", "onLoadmore  没有更多的数据了");
                }
                refreshLayout.finishLoadmore();
                historyList.addAll(pageList);
                // The grown list is set again and the whole adapter is notified, not only the
                // appended range.
                adapter.setData(historyList);
                adapter.notifyDataSetChanged();
            } else {
                Logger.debug("hero", "onLoadmore  加载更多的分类数据 ");
                //如果不是总的界面的话
                List<HistoryList> pageList = loadDateRangePage(rangeStart, lastStartTime);
                if (pageList.size() < 10) {
                    refreshLayout.finishLoadmoreWithNoMoreData();
                    Logger.debug("hero", "onLoadmore  没有更多的数据了");
                }
                refreshLayout.finishLoadmore();
                historyList.addAll(pageList);
                adapter.setData(historyList);
                adapter.notifyDataSetChanged();
            }
        } else {
            Logger.debug("hero", "onLoadmore  之前就没有数据 所以不再加载更多了哟");
            refreshLayout.finishLoadmoreWithNoMoreData();
        }

    }

    /**
     * 初始化数据列表
     */
    private void initData() {
        if (recyclerView == null) {
            return;
        }
        // Created here, so handler stays null until initData runs. syncAndReload and the adapter
        // both use it.
        handler = new SportsRecordHandler(this);
        Bundle args = getArguments();
        if (args != null) {
            // When an argument is missing, the default is no GPS pull and running.
            pullGps = args.getBoolean("ispullgps", false);
            pageType = args.getInt("page_type", TYPE_RUN);
        }
        initListener();
        // The first reload runs 50 ms later on the handler, after the refresh listener is
        // attached.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadRecordsPrivate(pullGps);
            }
        }, 50);
    }

    private void initListener() {
        refreshLayout.setOnRefreshLoadmoreListener(this);
    }

    private void reloadRecordsPrivate(boolean toDownloadAll) {
        syncAndReload(toDownloadAll);
    }

    private void syncAndReload(final boolean toDownloadAll) {
        ThreadPool.getInstance().enqueue(new AsyncRunnable() {
            @Override
            public void asyncRun() {
                if (!toDownloadAll) {
                    HistoryManager.reloadAll();
                }
            }
        });
        // waiting data loaded.
        handler.post(new Runnable() {
            @Override
            public void run() {
                populateList(toDownloadAll);
            }
        });
    }

    /**
     * 加载本地记录并初始化列表
     */
    private void populateList(boolean toDownloadAll) {
        if (!toDownloadAll) {
            dismissProgressDialog();
        }
        long now = System.currentTimeMillis(); // 初始化月记录列表
        List<HistoryList> records = loadLocalRecords(getHistoryType());
        Logger.debug("hero", "   initMonthSet 耗时 " + (System.currentTimeMillis() - now));
        // The shared list is refilled in place. A null result, meaning no record of this sport
        // type exists, leaves it empty.
        historyList.clear();
        if (records != null) {
            historyList.addAll(records);
        }
        //主动同步一次数据
        showProgressDialog("", true);
        // Starts the sync for this page's sport type. onSportDataEvent dismisses the dialog when a
        // type 1 or 4 event arrives.
        SportBaseDataManager.getInstance().incrementalUpdateByType(getSportsType(pageType), true);
        Logger.info(TAG, "HistoryList:" + historyList.size());
        // Each call builds a new adapter wired to the handler and installs it with a new layout
        // manager, which replaces any earlier adapter.
        adapter = new RecordsAdapterNew(handler, getActivity(), this, pageType);
        adapter.setGraphVisibleListener(this);
        adapter.setData(historyList);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    // 以下为数据操作
    private void openDetail(int position) {
        // position is an adapter position; getRecord returning null makes the tap do nothing.
        HistoryList record = adapter.getRecord(position);
        if (record == null) {
            return;
        }
        if (record.getSports_type() == 0 && TextUtils.isEmpty(record.getLocus_url())) {
            TextUtils.isEmpty(record.getLocalpic2());
        }
        HistoryMapDetailActivity.startWithHistory(getContext(), record);
    }

    private void deleteRecord(final int position) {
        final HistoryList record = adapter.getRecord(position);
        if (record == null) {
            return;
        }
        // The server copy is deleted first. deleteHistory removes the local copy only after
        // DeleteGpsTask succeeds. Both failure callbacks dismiss the dialog and show the
        // delete-failed toast.
        showProgressDialog("", false);
        DeleteGpsTask task = new DeleteGpsTask(record.getStart_time(), record.getRouteIdLongValue(), true);
        task.doJsonRequest(3, getContext(), null, new ICallBack() {
            @Override
            public <T> void onDataError(T errData, String text) {
                Logger.debug(TAG, "onDataError:" + text);
                dismissProgressDialog();
                ToastUtils.showShortToast(getContext(), R.string.delete_failed);
            }

            @Override
            public void onError(VolleyError e) {
                dismissProgressDialog();
                ToastUtils.showShortToast(getContext(), R.string.delete_failed);
            }

            @Override
            public <T> void onSuccess(T info, String text) {
                deleteHistory(record, position);
            }
        });
    }

    private void deleteHistory(final HistoryList record, final int position) {
        HistoryManager.deleteHistory(record, new ISimpleCallBack<Integer, String>() {
            @Override
            public void onSuccess(Integer toDownloadAll) {
                dismissProgressDialog();
                // Reads the records left for this page type. If none remain, the whole list is
                // rebuilt through populateList instead of removing one row.
                List<HistoryList> history = HistoryManager.getHistoryByFilter(getHistoryType());
                if (history == null || history.size() == 0) {
                    populateList(pullGps);
                    return;
                }
                if (adapter != null) {
                    // position counts header rows, so the header count is subtracted to index
                    // historyList. For example, with one header, adapter row 3 removes list index
                    // 2, and notifyItemRemoved still gets 3.
                    historyList.remove(position - adapter.getHeaderSize());
                    adapter.setData(historyList);
                    adapter.notifyItemRemoved(position);

                    // 不显示月份的记录，不用重新刷新后面的
                    if (!record.isNeedShowMonth()) {
                        return;
                    }

                    // After the removal, the next record has moved into the deleted one's adapter
                    // position. A null record ends the update.
                    HistoryList record = adapter.getRecord(position);
                    if (record == null) {
                        return;
                    }

                    long recordTime = CommonUtil.parseIsoDateToMillis(record.getStart_time());
                    long currentTime = CommonUtil.parseIsoDateToMillis(record.getStart_time());

                    if (!DateUtils.isSameMonth(recordTime, currentTime)) { //如果当前item的月份和被删除记录的月份一样，那么就刷新当前列表中的item
                        return;
                    }
                    adapter.notifyItemChanged(position);

                }
            }

            @Override
            public void onError(String message) {
                dismissProgressDialog();
                ToastUtils.showShortToast(getContext(), R.string.delete_failed);
            }
        });

    }

    private void onListLoaded(List<HistoryList> records) {
    }

    /**
     * 获取当前 tabIndex 本地运动记录数据，默认显示的是该界面的数据
     *
     * @param type
     */
    private List<HistoryList> loadLocalRecords(int type) {
        //找到运动分类对应的最新一条记录，然后作为记录
        HistoryList lastRecord = DataSupport.where("type = ?", String.valueOf(getSportsType(pageType))).order("start_time desc").findFirst(HistoryList.class);
        if (lastRecord == null) {
            return null;
        }
        // lastRecord is the newest record of this sport type, found by ordering start_time
        // descending. Its start time becomes rangeStart, and the first page is queried from it
        // with the paging flag false.
        rangeStart = lastRecord.getStart_time();
        return HistoryManager.queryPage(rangeStart, type, false);
    }

    /**
     * 加下一页的数据分页
     *
     * @param lastStartTime
     * @param type
     * @return
     */
    private List<HistoryList> loadNextPage(String lastStartTime, int type) {
        Logger.debug("hero", "  分页加载所有数据 " + lastStartTime + " >>> " + type);
        // Passes true as the paging flag, where the first page in loadLocalRecords passes false.
        return HistoryManager.queryPage(lastStartTime, type, true);
    }

    /**
     * 加下一页的数据分页(其他界面的日期分页)
     *
     * @param lastStartTime
     * @param perStartTime
     * @return
     */
    private List<HistoryList> loadDateRangePage(String lastStartTime, String perStartTime) {
        //根据运动类型，找到对应的记录
        Logger.debug("hero", "  查询对应时间段内的下一页数据 " + lastStartTime + " >>> " + perStartTime);
        return HistoryManager.queryByDateRange(lastStartTime, perStartTime, getHistoryType(), true);
    }

    /**
     * 加载日期范围类的记录
     *
     * @param startDate
     * @param endDate
     * @return
     */
    private List<HistoryList> loadDateRange(String startDate, String endDate) {
        // Date-only strings are widened to whole days, from 00:00:00 on startDate to 23:59:59 on
        // endDate. They are parsed with the yyyy-MM-dd HH:mm:ss pattern and then re-formatted as
        // ISO 8601 with zone for the query.
        startDate = startDate + " " + "00:00:00";
        endDate = endDate + " " + "23:59:59";
        long startTimeStamper = CommonUtil.parseDateToMillis(startDate, "yyyy-MM-dd HH:mm:ss");
        long endTimeStamper = CommonUtil.parseDateToMillis(endDate, "yyyy-MM-dd HH:mm:ss");
        String rangeStartDate = CommonUtil.formatIso8601WithZone(startTimeStamper);
        String rangeEndDate = CommonUtil.formatIso8601WithZone(endTimeStamper);
        Logger.debug("hero", " 查询限定时间内的数据 " + rangeStartDate + "  ———》 " + rangeEndDate);
        // Moves rangeStart to the start of this range, so later load-more on a category tab pages
        // from it.
        rangeStart = rangeStartDate;
        return HistoryManager.queryByDateRange(rangeStartDate, rangeEndDate, getHistoryType(), false);
    }

    /**
     * Maps pageType to HistoryManager's constants; any value other than walk or riding falls back
     * to running.
     */
    private int getHistoryType() {
        if (pageType == TYPE_RIDING) {
            return HistoryManager.TYPE_RIDING;
        } else if (pageType == TYPE_WALK) {
            return HistoryManager.TYPE_WALK;
        } else {
            return HistoryManager.TYPE_RUN;
        }
    }

    /**
     * ----------------------- grade -----------------------
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGradeAfterSport(GradeAfterSport eventBus) {
        // The grade result is handed on only when the host activity is a BaseCompatActivity.
        // Otherwise the event is dropped.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!(activity instanceof BaseCompatActivity)) {
            return;
        }

        ((BaseCompatActivity) activity).deliveryGradeEvent(eventBus);

    }

    /**
     * 记录上传成功
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSportUploaded(SportUploadSuccessEvent event) {
        Logger.debug("hero", "   有记录上传成功了哟～");
        if (adapter != null) {
            // Lets the adapter update the record named by the event text; nothing happens before
            // the adapter exists.
            adapter.refreshRecord(event.text);
        }
    }

    /**
     * 用户修改了单位
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnitChanged(UnitEvent event) {
        Logger.debug("hero", "   切换了单位哟～");
        // A unit change repeats the startup path: the optional reloadAll, then populateList, which
        // rebuilds the list and the adapter.
        syncAndReload(pullGps);
    }

    /**
     * 刷新当前界面或某一段时间的数据列表数据
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDataList(RefreshDataListEvent event) {
        Logger.debug("hero", "  接到了刷新数据列表的通知  " + event);
        // Skipped before populateList has created the adapter, and once the fragment is detached.
        if (adapter != null && !isDetached()) {
            List<HistoryList> pageList;
            // Type 1 reloads the first page from the newest record. Any other type reloads the
            // event's day range, which also moves rangeStart.
            if (event.type == 1) { //如果是1则是总界面
                List<HistoryList> records = loadLocalRecords(getHistoryType());
                historyList.clear();
                if (records != null) {
                    historyList.addAll(records);
                }
                if (historyList != null && historyList.size() > 0) {
                    adapter.setData(historyList);
                    adapter.notifyDataSetChanged();
                } else {
                    Logger.debug("hero", "总  没有数据哟  开始跑步吧");
                    // An empty result clears the adapter's records instead of setting an empty
                    // list.
                    adapter.clearRecords();
                }
            } else {   //否则是其他分类的时间段数据
                pageList = loadDateRange(event.startTime, event.endTime);
                historyList.clear();
                historyList.addAll(pageList);
                if (historyList != null && historyList.size() > 0) {
                    adapter.setData(historyList);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.clearRecords();
                }
            }
            refreshLayout.resetNoMoreData();//刷新数据之后，重置没有更多数据
        }
    }

    /**
     * No thread mode is given, so EventBus runs this on the posting thread.
     */
    @Subscribe
    public void onTabChanged(TabChangeEvent event) {
        tabIndex = event.tabIndex;
    }

    /**
     * 开始第一次记录
     * <p>
     * 没有数据的按钮点击事件，通知 fragment 界面跳转
     *
     * @param view
     */
    public void onStartFirstClick(View view) {
        // Only the mStartFirst view posts UserEvent 103; any other id does nothing.
        switch (view.getId()) {
            case R.id.mStartFirst:
                EventBus.getDefault().post(new UserEvent(103));
                break;
        }
    }

    /**
     * 修改某一条记录的图片成功之后，刷新本地的数据
     *
     * @param history
     */
    private void updateLocalPic(HistoryList history) {
        if (adapter == null || history == null) {
            return;
        }
        // Finds the adapter's own instance that matches the incoming record, copies localpic2 onto
        // it and redraws that row. A record that is not found, or has position -1, is ignored.
        HistoryList record = adapter.findRecord(history);
        if (record == null) {
            return;
        }
        record.setLocalpic2(history.getLocalpic2());
        int position = adapter.getRecordPosition(record);
        if (position == -1) {
            return;
        }
        adapter.notifyItemChanged(position);
    }

    //刷新列表头部
    private void refreshTopHolder() {
        // Redraws only when the view holder at position 0 is a DistanceViewHolder that is
        // currently laid out. Otherwise nothing changes.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
        if (viewHolder instanceof DistanceViewHolder) {
            ((DistanceViewHolder) viewHolder).refreshDistance();
        }
    }

    private int getSportsType(int pageType) {
        // Starts from running. Walk and riding page types override it, and any other value stays
        // running.
        int type = SportsDataType.valueOf(SportsDataType.Run); //默认为跑步
        if (pageType == TYPE_WALK) {
            type = SportsDataType.valueOf(SportsDataType.Walk);
        } else if (pageType == TYPE_RIDING) {
            type = SportsDataType.valueOf(SportsDataType.Riding);
        }
        return type;
    }

    //更新列表项的作弊状态
    private void updateCheatState(HistoryList historyList) {
        if (adapter == null) {
            return;
        }
        // Copies the cheat type onto the adapter's matching record and redraws its row. A record
        // not held by the adapter is ignored.
        HistoryList record = adapter.findRecord(historyList);
        if (record == null) {
            return;
        }
        record.setCheatType(historyList.cheatType());
        int position = adapter.getRecordPosition(record);
        adapter.notifyItemChanged(position);
    }

    /**
     * 统计有效记录数量
     *
     * @param historyList
     * @return
     */
    private int countNonCheat(List<HistoryList> historyList) {
        // Counts records whose isCheat is false; a null list counts as 0.
        int count = 0;
        if (historyList == null) {
            return 0;
        }
        for (HistoryList record : historyList) {
            if (!record.isCheat()) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * 运动数据事件
     *
     * @param event 运动数据事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSportDataEvent(SportBaseDataEvent event) {
        // Event types 1 and 4 end a running pull-to-refresh, close the progress dialog and ask for
        // a list reload. Other types are ignored.
        int subType = event.type;
        switch (subType) {
            case 1:
            case 4:
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                dismissProgressDialog();
                postRefreshEvent();
                break;
        }
    }

    /**
     * 刷新数据列表，如果当前界面不是总的界面的话，则不刷新数据
     */
    private void postRefreshEvent() {
        // Calls onRefreshDataList directly with a new event instead of posting it on the bus, and
        // only on the overall tab.
        if (tabIndex == 0) {
            onRefreshDataList(new RefreshDataListEvent());
        } else {
            Logger.debug("hero", " 当前子界面并不是总界面");
        }
    }
}
