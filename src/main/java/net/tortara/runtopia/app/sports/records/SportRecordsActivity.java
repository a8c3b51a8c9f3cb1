/*
 * Shows the user's sport history, filtered by a type taken from the launching Intent, and lets the
 * user open or delete records. onCreate binds views, then initPageState reads the extras, creates
 * the handler and, after a short delay, calls loadRecords. loadRecords posts updateHistoryList,
 * which builds a fresh RecordsAdapter fed from HistoryManager. The adapter is given the handler,
 * whose open and delete messages carry an adapter position. A delete first goes to the server and
 * then to HistoryManager before the list is notified. EventBus events (user events, grades, upload
 * success) update single rows, so each handler checks that the adapter still exists.
 */
package net.tortara.runtopia.app.sports.records;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.AccessoryStateManager;
import net.tortara.runtopia.app.accessory.smartWatch.view.CustomPopupWindow;
import net.tortara.runtopia.app.home.bean.ControlConfigBean;
import net.tortara.runtopia.app.home.holder.DistanceViewHolder;
import net.tortara.runtopia.app.home.holder.DistanceViewHolderNew;
import net.tortara.runtopia.app.sports.SportUploadSuccessEvent;
import net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity;
import net.tortara.runtopia.app.sports.service.HistoryManager;
import net.tortara.runtopia.app.sportsData.adapter.RecordsAdapter;
import net.tortara.runtopia.lib.common.callback.ISimpleCallBack;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.task.sport.DeleteGpsTask;
import net.tortara.runtopia.lib.model.grade.GradeAfterSport;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SportRecordsActivity extends BaseCompatActivity implements DistanceViewHolderNew.OnGraphVisibleListener {
    public static final String TAG = SportRecordsActivity.class.getSimpleName();
    /**
     * Null until a non-empty list is loaded, replaced on every updateHistoryList, and nulled in
     * onDestroy; callers check it for null first.
     */
    public RecordsAdapter adapter;
    public Handler mHandler;
    /**
     * Filter key passed to HistoryManager.getHistoryByFilter; it defaults to TYPE_ALL when the
     * Intent has no showType extra.
     */
    public int showType;
    @Bind(R.id.toolbar)
    public Toolbar toolbar;
    @Bind(R.id.container)
   public RecyclerView recyclerView;
    @Bind(R.id.mTvNoHistory)
    public TextView noHistoryText;
    @Bind(R.id.mStartFirst)
    public TextView startFirstText;
    /**
     * The what codes SportsRecordHandler dispatches; msg.obj must be an Integer adapter position.
     */
    private static final int MSG_DELETE_RECORD = 0x7532;// 删除运动记录
    private static final int MSG_OPEN_DETAIL = 0x7531;// 打开运动纪录详情
    /**
     * From the ispullgps extra. When true, loadRecords skips HistoryManager.reloadAll and
     * updateHistoryList leaves the progress dialog as it is.
     */
    public boolean pullGps;
    @Bind(R.id.nodataly)
    public LinearLayout noDataLayout;
    /**
     * Starts at 0 and is set only by openRecordDetail. Because the check in onResume is >= 0, row
     * 0 is re-notified on every resume until another position is stored.
     */
    public int selectedPosition;
    public LinearLayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCancelAnimtion = true;
        setContentView(R.layout.activity_history);
        // Must come before initPageState, which passes the bound toolbar to initActionBar.
        ButterKnife.bind(this);
        initPageState();
        checkPbAndMedals();

    }

    private void showWatchPopup() {
        // Posted to the RecyclerView so it runs after the pending layout pass, when row 0 has a
        // view holder; it shows nothing if row 0 is not a DistanceViewHolder.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder view_holder = recyclerView.findViewHolderForAdapterPosition(0);
                if (view_holder instanceof DistanceViewHolder) {
                    DistanceViewHolder distanceViewHolder = (DistanceViewHolder) view_holder;
                    View anchorView = distanceViewHolder.distanceView;
                    CustomPopupWindow customPopupWindow = new CustomPopupWindow(SportRecordsActivity.this);
                    customPopupWindow.showAsDropDown(anchorView);

                }
            }
        });

    }

    private void refreshHistory(boolean isPullGps) {
        loadRecords(isPullGps);
    }

    /**
     * 更新本地图片
     *
     * @param record
     */
    private void updateLocalPic(HistoryList record) {
        // Finds the adapter's own instance matching the event record, copies localpic2 onto it and
        // rebinds only that row. A record not in the list, or a position of -1, leaves the list as
        // it is.
        if (adapter == null || record == null) {
            return;
        }
        HistoryList info = adapter.findRecord(record);
        if (info == null) return;
        info.setLocalpic2(record.getLocalpic2());
        int position = adapter.getRecordPosition(info);
        if (position == -1) {
            return;
        }
        adapter.notifyItemChanged(position);

    }

    @Override
    public void OnUserEvent(UserEvent userEvent) {
        Logger.error(TAG, "event" + userEvent.getType());
        // Type 17 updates a record's cheat state, 1007 refreshes the first row's distance and the
        // delete button, and 2023 updates a local picture. Any other type is ignored.
        switch (userEvent.getType()) {
            case 17://更新作弊状态
                Object object = userEvent.getExtra();
                if (object instanceof HistoryList) {
                    HistoryList record = (HistoryList) object;
                    updateRecord(record);
                }
                break;
            case 1007:
                refreshFirstItem();
                updateRightButton(HistoryManager.getHistoryByFilter(showType));
                break;
            case 2023:
                // Unlike case 17, the extra is cast without an instanceof check; a null extra
                // returns early in updateLocalPic.
                updateLocalPic((HistoryList) userEvent.getExtra());
                break;
            default:
               //DO NOTHING.
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the row opened last so that it reflects changes made in the detail screen.
        if (selectedPosition >= 0 && adapter != null) {
            adapter.notifyItemChanged(selectedPosition);
        }
    }

    private void initPageState() {
        mHandler = new SportsRecordHandler(this);
        Intent intent = getIntent();
        showType = intent.getIntExtra("showType", HistoryManager.TYPE_ALL);
        String title = intent.getStringExtra("title");
        pullGps = intent.getBooleanExtra("ispullgps", false);
        initActionBar(title, toolbar);
        // The chart button is added only for the unfiltered list.
        if (showType == HistoryManager.TYPE_ALL) {
            initRightImageActionBar(getResources().getString(R.string.history),
                    R.drawable.selector_history_chart, toolbar, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SportRecordsChartActivity.startActivity(SportRecordsActivity.this);
                        }
                    });
        }
        // The 50 ms delay runs the first load after onCreate has returned, not within it.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                refreshHistory(pullGps);
            }
        }, 50);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbind nulls the view fields. Nulling the adapter makes later upload-success and
        // user-event callbacks return without touching rows.
        ButterKnife.unbind(this);
        adapter = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GradeAfterSport event) {
        Logger.error("pb", "  SportRecordsActivity 接收到了 pb  event  ");
        // Hands the grade result to the base activity's deliveryGradeEvent.
        deliveryGradeEvent(event);
    }

    /**
     * 打开record详情
     */
    private void openRecordDetail(int position) {
        // A position with no record does nothing.
        HistoryList info = adapter.getRecord(position);
        if (info == null) {
            return;
        }
        // The row is remembered for the refresh in onResume only for sports_type 0 with neither a
        // locus URL nor a local picture. Example: a type-0 record with both fields empty sets
        // selectedPosition, while one with a locus URL does not.
        if (info.getSports_type() == 0 && TextUtils.isEmpty(info.getLocus_url()) && TextUtils.isEmpty(info.getLocalpic2())) {
            selectedPosition = position;
        }
        HistoryMapDetailActivity.startWithHistory(SportRecordsActivity.this, info);

    }

    /**
     * 加载运动历史记录
     *
     * @param updateEverything
     */
    public void loadRecords(final boolean updateEverything) {
        // When false, HistoryManager's lists are reloaded first; when true, the lists are read as
        // they are.
        if (!updateEverything) {
            HistoryManager.reloadAll();
        }

        // Posting defers the list rebuild until the current message, such as the delayed start-up
        // runnable, has finished.
        mHandler.post(new Runnable() {
            public void run() {
                updateHistoryList(updateEverything);
            }
        });
    }

    /**
     * 更新运动历史列表
     */
    private void updateHistoryList(boolean isUpdateAll) {
        if (!isUpdateAll) {
            // The progress dialog is dismissed here only for a local reload.
            dismissProgressDialog();
        }
        List<HistoryList> data = HistoryManager.getHistoryByFilter(showType);

        if (data != null && data.size() > 0) {
            Logger.debug(TAG, "HistoryList:" + data.size());
            if (noDataLayout != null) {
                noDataLayout.setVisibility(View.GONE);
            }
            // A new adapter is built on every load, so earlier positions and holders are
            // discarded.
            adapter = new RecordsAdapter(mHandler, showType, this);
            adapter.setData(data);
            adapter.setGraphVisibleListener(this);
            // Looks the RecyclerView up again by id instead of using the bound field, so the
            // adapter goes on the view in the current layout.
            recyclerView=findViewById(R.id.container);
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            ControlConfigBean.DeviceGadgets deviceGadgets = MyApplication.getControlConfig().getDeviceGadgets();

            // The watch popup is shown at most once: the flag is saved before showing it. It needs
            // a connected watch and a config whose device gadgets enable the s1 popup.
            if (!AccessorySharePreUtils.getInstance(this).getAccessoryNotify1() && AccessoryStateManager.instance().isRuntopiaWatchConn() && deviceGadgets != null && deviceGadgets.isWatch_s1_popup()) {
                AccessorySharePreUtils.getInstance(this).setAccessoryNotify1(true);
                showWatchPopup();

            }

        } else if (!isUpdateAll) {
            // With no data the list is hidden and the empty layout shown; the final branch does
            // the same when isUpdateAll is true.
            if (recyclerView != null) {
                recyclerView.setVisibility(View.INVISIBLE);
            }
            if (noDataLayout != null) {
                noDataLayout.setVisibility(View.VISIBLE);

            }
        } else {
            if (recyclerView != null) {
                recyclerView.setVisibility(View.INVISIBLE);
            }
            if (noDataLayout != null) {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
        // Runs for both outcomes; a null list returns early inside updateRightButton.
        updateRightButton(data);
    }

    public static void start(Context context, boolean syncFlag) {
        startWithType(context, HistoryManager.TYPE_ALL,
                context.getResources().getString(R.string.history), syncFlag);
    }

    /**
     * Builds the same extras as start for the unfiltered history list, but returns the Intent for
     * the caller to launch.
     */
    public static Intent createIntent(Context context, boolean syncFlag) {
        Intent userIntent = new Intent();
        userIntent.setClass(context, SportRecordsActivity.class);
        userIntent.putExtra("ispullgps", syncFlag);
        userIntent.putExtra("showType", HistoryManager.TYPE_ALL);
        userIntent.putExtra("title", context.getResources().getString(R.string.history));
        return userIntent;
    }

    /**
     * The extras written here are the keys initPageState reads back.
     */
    public static void startWithType(Context context, int type, String title, boolean syncFlag) {
        Intent userIntent = new Intent();
        userIntent.setClass(context, SportRecordsActivity.class);
        userIntent.putExtra("ispullgps", syncFlag);
        userIntent.putExtra("showType", type);
        userIntent.putExtra("title", title);
        context.startActivity(userIntent);
    }
    /**
     * 刷新列表上第一项的运动距离
     */
    private void refreshFirstItem() {
        // Returns null when row 0 is not currently laid out, in which case nothing is refreshed.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
        if (viewHolder instanceof DistanceViewHolder) {
            ((DistanceViewHolder) viewHolder).refreshDistance();
        }
    }

    /**
     * 运动成功上传地址成功后运行，刷新数据源 并刷新对应的adapter
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSportUploadSuccess(SportUploadSuccessEvent event) {
        // event.text is handed to the adapter, which decides which record to refresh.
        if (adapter != null)
            adapter.refreshRecord(event.text);
    }

    /**
     * 更新作弊状态
     *
     * @param record
     */
    private void updateRecord(HistoryList record) {
        if (adapter == null) {
            return;
        }
        // Copies the new cheat type onto the adapter's own record instance, then rebinds that row.
        HistoryList info = adapter.findRecord(record);
        if (info == null) {
            return;
        }
        info.setCheatType(record.cheatType());
        int position = adapter.getRecordPosition(info);
        adapter.notifyItemChanged(position);
    }

    /**
     * 根据记录的数量是否为0刷新右上角删除按钮的可用状态
     *
     * @param data
     */
    private void updateRightButton(List<HistoryList> data) {
        // The right image button is enabled only when at least one record is not a cheat. Example:
        // three records that are all cheats give a count of 0, so the button is disabled.
        if (data == null) {
            return;
        }
        // mcActionBar comes from the base activity; without it there is no button to update.
        if (mcActionBar == null) {
            return;
        }
        mcActionBar.setRightImageBtnEnabled(countNonCheat(data) > 0);
    }

    /**
     * Counts records whose isCheat is false; a null list counts as 0. Example: records flagged
     * false, true, false give 2.
     */
    private int countNonCheat(List<HistoryList> data) {
        int count;
        if (data == null) {
            return 0;
        }
        count = 0;
        for (HistoryList record : data) {
            if (!record.isCheat()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 删除记录
     *
     * @param position
     */
    private void deleteRecord(final int position) {
        // Deletion goes to the server first and touches local history only after success. On
        // failure the dialog is closed, a toast is shown and the record stays.
        final HistoryList info = adapter.getRecord(position);
        if (info == null) {
            return;
        }
        showProgreessDialog("", false);
        DeleteGpsTask deleteGpsTask = new DeleteGpsTask(info.getStart_time(), info.getRouteIdLongValue(), true);
        deleteGpsTask.doJsonRequest(3, SportRecordsActivity.this, null, new ICallBack() {
            @Override
            public <T> void onDataError(T uri, String errorMsg) {
                Logger.error(TAG, "onDataError:" + errorMsg);
                dismissProgressDialog();
                ToastUtils.showResourceToast(SportRecordsActivity.this, R.string.delete_failed);
            }

            @Override
            public void onError(VolleyError error) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(SportRecordsActivity.this, R.string.delete_failed);
            }

            @Override
            public <T> void onSuccess(T uri, String result) {
                // The dialog stays open here and is closed by removeRecord's callbacks.
                removeRecord(info, position);
            }
        });
    }

    /**
     * 删除运动记录
     *
     * @param info
     * @param position
     */
    private void removeRecord(final HistoryList info, final int position) {
        // After the local delete the filtered list is queried again; if it is empty the activity
        // finishes, since there is nothing left to show.
        HistoryManager.deleteHistory(info, new ISimpleCallBack<Integer, String>() {
            @Override
            public void onSuccess(Integer nil) {
                dismissProgressDialog();
                List<HistoryList> data = HistoryManager.getHistoryByFilter(showType);
                if (data == null || data.size() == 0) {
                    finish();
                } else {
                    if (adapter != null) {
                        // 如果这个item需要显示月份，且该月份的下一个item仍然是同一个月份，就刷新该item；否则不刷新
                        adapter.notifyItemRemoved(position);
                        // Only a deleted row that showed a month header can leave the next row
                        // needing one. Example: deleting the first April record rebinds the row
                        // now at that position if it is also from April.
                        if (!info.isNeedShowMonth()) {
                            return;
                        }
                        HistoryList nextRecord = adapter.getRecord(position);
                        if (nextRecord == null) {
                            return;
                        }
                        if (DateUtils.isSameMonth(CommonUtil.parseIsoDateToMillis(nextRecord.getStart_time()),
                                CommonUtil.parseIsoDateToMillis(info.getStart_time()))) {
                            adapter.notifyItemChanged(position);
                        }
                    }
                }
            }

            @Override
            public void onError(String error) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(SportRecordsActivity.this, R.string.delete_failed);
            }
        });
    }

    @OnClick({R.id.mStartFirst})
    public void onViewClicked(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.mStartFirst:
                // Posts user event 103 and closes the history screen.
                EventBus.getDefault().post(new UserEvent(103));
                finish();
                break;
            default:
               //DO NOTHING.
        }
    }

    @Override
    public void onVisible(boolean visible) {
        if (recyclerView == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        recyclerView.scrollToPosition(0);
    }

    /**
     * 处理列表项打开详情与删除记录的消息
     */
    private static class SportsRecordHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep a destroyed activity alive.
         */
        public WeakReference<SportRecordsActivity> activityRef;

        public SportsRecordHandler(SportRecordsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SportRecordsActivity activity = activityRef.get();
            // Messages that arrive after the activity has been collected are logged and dropped.
            if (activity == null) {
                Log.w(TAG, "SportsRecordHandler.handleMessage: activity is null");
                return;
            }
            switch (msg.what) {
                case MSG_OPEN_DETAIL: {
                    // The Integer is unboxed into the int parameter, so msg.obj must not be null.
                    Integer position = (Integer) msg.obj;
                    activity.openRecordDetail(position);
                }
                break;
                case MSG_DELETE_RECORD: {
                    Integer position = (Integer) msg.obj;
                    activity.deleteRecord(position);
                }
                break;
                default:
                  //DO NOTHING.
            }
        }
    }

}
