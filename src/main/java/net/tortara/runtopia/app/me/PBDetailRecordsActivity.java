/*
 * Shows one personal-best record and, for paid members, the history of that best, in a
 * RecyclerView, with a failure view that offers a retry. onCreate reads the record and the sport
 * type from the intent. loadRecords then either asks MeInfoManager for the history (members) or
 * shows a fixed three-row list (non-members), and the callbacks below switch between the list and
 * the failure view. View holders are created with EventHandler, whose message codes open the run's
 * map, share a screenshot of the top card, or open the pay page. Sharing goes through the
 * generated permission dispatcher before the screenshot is taken.
 */
package net.tortara.runtopia.app.me;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.event.adapter.SimpleRecyclerViewAdapter;
import net.tortara.runtopia.app.me.manager.MeInfoManager;
import net.tortara.runtopia.app.me.viewholder.NoVPHolder;
import net.tortara.runtopia.app.me.viewholder.PBDetailItemHolder;
import net.tortara.runtopia.app.me.viewholder.PBDetailItemTitleHolder;
import net.tortara.runtopia.app.me.viewholder.PBDetailTopHolder;
import net.tortara.runtopia.app.media.camera.ShareCommonActivity;
import net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainplanPayActivity;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.holder.SimpleDataViewHolder;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.ScreenShotUtil;
import net.tortara.runtopia.lib.model.MyPersonalBestBean;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.WrapContentLinearLayoutManager;

import org.litepal.crud.DataSupport;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * description：个人最好成绩详情
 */
@RuntimePermissions
public class PBDetailRecordsActivity extends BaseCompatActivity implements MeInfoManager.OnUserPersonalBestsCallBack {

    public static final int TYPE_TOP = 0;
    public static final String PARAM_CURRENT_PB = "param_current_pb";
    public static final int TYPE_TITLE = 1;
    public static final String PARAM_VTYPE = "param_vtype";//整数
    /**
     * PBDetailAdapter uses row types 2 and 3 alongside its own 0 (top) and 1 (title).
     * VIEW_TYPE_ITEM's value 2 also equals the position of the first record row, which bindItem
     * relies on.
     */
    public static final int VIEW_TYPE_ITEM = 2;
    public static final int VIEW_TYPE_EMPTY = 3;
    public RecyclerView recyclerView;
    public MyPersonalBestBean currentPb;
    public RelativeLayout loadFailLayout;
    public TextView retryTextView;
    /**
     * Set only by a successful history load, after MeInfoManager.computeBestProgress has processed
     * it.
     */
    public List<MyPersonalBestBean> records;
    public EventHandler handler;
    /**
     * The holder is kept here when sharing begins, so the permission callbacks, which arrive later
     * and take no arguments, can capture it and clear its watermark.
     */
    public volatile PBDetailTopHolder topHolder;
    /**
     * Null until a screenshot is saved; once set, later shares reuse the same file instead of
     * capturing again.
     */
    public String screenShotPath;
    public TextView viewRunTextView;
    /**
     * formatValue treats 1 as a distance and 2 as a duration. The value -1 is the default when the
     * extra is absent, and it makes loadRecords do nothing.
     */
    public int vtype;
    /**
     * Overwritten from MyApplication.isPaidMember in onCreate before any load happens.
     */
    public boolean isMember = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pb_records_detail);
        // The handler must exist before initToolBar and showRecords hand it to the click listener
        // and the adapter.
        handler = new EventHandler(this);
        initIntent();
        initToolBar();
        isMember = MyApplication.isPaidMember();
        // Without a record from the intent there is nothing to show, so the failure view appears
        // instead of a load.
        if (currentPb == null) {
            showLoadFail();
        } else {
            loadRecords();
        }
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.tb_pb_detail);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // The toolbar and its divider are raised above their sibling views in the layout.
        toolbar.bringToFront();
        viewRunTextView = findViewById(R.id.tv_view_run);
        findViewById(R.id.v_toolbar_divider).bringToFront();
        viewRunTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPb != null) {
                    // Code 40001 sends the record to EventHandler, which looks up the run with the
                    // same start time and opens its map.
                    Message message = new Message();
                    message.what = 40001;
                    message.obj = currentPb;
                    handler.sendMessage(message);
                }
            }
        });
    }

    private void initIntent() {
        Bundle bundle = getIntent().getExtras();
        // Expects the extras written by launch; a value of any other type leaves currentPb null,
        // which onCreate turns into the failure view.
        Serializable serializable = bundle.getSerializable(PARAM_CURRENT_PB);
        if (serializable instanceof MyPersonalBestBean) {
            currentPb = (MyPersonalBestBean) serializable;
        }
        vtype = getIntent().getIntExtra(PARAM_VTYPE, -1);
    }

    @Override
    public void OnUserEvent(UserEvent event) {
        if (event != null) {
            // Event type 29 reads membership again and rebuilds the list, so a change in paid
            // status switches between the history rows and the single empty row.
            if (event.getType() == 29) {
                isMember = MyApplication.isPaidMember();
                loadRecords();
            }
        }
    }

    private void loadRecords() {
        // A vtype of -1 means no sport type was passed, so nothing is loaded and neither the list
        // nor the failure view is shown.
        if (vtype != -1) {
            if (isMember) {
                // On the member path the progress dialog stays up until the success callback or
                // one of the error callbacks dismisses it.
                showProgreessDialog(null, true);
                requestPersonalBests();
            } else {
                // Non-members make no request; a null list gives the top row, the title row and
                // one empty row (see getHeaderSize).
                showRecords(null);
            }
        }
    }

    private void requestPersonalBests() {
        // This activity is passed as the callback, so the result comes back to onUserPBestsSuccess
        // or to one of the three error methods.
        MeInfoManager.loadPersonalBestHistory(this, vtype, this);
    }

    @Override
    public void onUserPBestsSuccess(List<MyPersonalBestBean> userPersonalBests) {
        this.dismissProgressDialog();
        // The raw list goes through MeInfoManager.computeBestProgress first; the adapter shows
        // that result, and records keeps it.
        records = MeInfoManager.computeBestProgress(userPersonalBests);
        showRecords(records);
    }

    /**
     * All three failure callbacks are handled the same way: the dialog is dismissed and the
     * failure view is shown.
     */
    @Override
    public void onNoNet(String msg) {
        dismissProgressDialog();
        showLoadFail();
    }

    @Override
    public void onNetErr(String msg) {
        dismissProgressDialog();
        showLoadFail();
    }

    @Override
    public void onDataErr(String msg) {
        dismissProgressDialog();
        showLoadFail();
    }

    private void showLoadFail() {
        // The failure view is set up once. The first call makes vs_load_fail visible, finds its
        // layout and wires the retry button; later calls only toggle visibility.
        if (loadFailLayout == null) {
            View vsLoadFail = findViewById(R.id.vs_load_fail);
            vsLoadFail.setVisibility(View.VISIBLE);
            loadFailLayout = (RelativeLayout) findViewById(R.id.rl_no_load_fail);
            retryTextView = (TextView) findViewById(R.id.mNoLoadClickTv);
            retryTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retries the request directly, without showing the progress dialog or
                    // checking vtype.
                    requestPersonalBests();
                }
            });
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        // The view-run button is hidden together with the list; showRecords makes both visible
        // again.
        viewRunTextView.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.VISIBLE);

    }

    private void showRecords(List<MyPersonalBestBean> records) {
        // Each call builds a new layout manager and a new adapter, so a reload from OnUserEvent
        // replaces the whole list rather than updating it.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = (RecyclerView) findViewById(R.id.rv_pb_detail);
        recyclerView.setLayoutManager(layoutManager);
        // The handler is passed on so that every view holder is created with EventHandler.
        PBDetailAdapter adapter = new PBDetailAdapter(getLayoutInflater(), currentPb, records, handler, isMember);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        if (loadFailLayout != null) {
            loadFailLayout.setVisibility(View.GONE);
        }
        viewRunTextView.setVisibility(View.VISIBLE);
    }


    /**
     * 显示个人最好成绩详情
     *
     * @param context 上下文
     * @param bean    个人最好成绩
     * @param vtype   运动类型
     */
    public static void launch(Context context, MyPersonalBestBean bean, int vtype) {
        // The record goes under PARAM_CURRENT_PB and the sport type under PARAM_VTYPE; initIntent
        // reads both back.
        Intent intent = new Intent();
        intent.setClass(context, PBDetailRecordsActivity.class);
        intent.putExtra(PARAM_VTYPE, vtype);
        intent.putExtra(PARAM_CURRENT_PB, bean);
        context.startActivity(intent);
    }

    private void goBack() {
        super.onBackPressed();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the dispatcher, which calls shareScreenshot, showNeverAskForStorage
        // or showDeniedForStorage.
        PBDetailRecordsActivityPermissionsDispatcher.onStoragePermissionResult(this, requestCode, grantResults);
    }

    /**
     * 格式化成绩
     *
     * @param context 为 null 时返回空字符串
     * @param vtype   运动类型：1 为距离，2 为耗时
     * @param value   成绩数值
     * @return 格式化后的成绩
     */
    public static String formatValue(Context context, int vtype, float value) {
        if (context == null) {
            return "";
        }
        switch (vtype) {
            case 1:
                return CommonUtil.formatDistanceByUnit(context, value) + " " + CommonUtil.getDistanceUnitLabel(context);
            case 2:
                // The long cast truncates any fraction before formatting, so 125.9 becomes 125.
                return CommonUtil.formatElapsedHms((long) value);
            default:
                return "";
        }
    }

    /**
     * Holds the activity weakly so pending messages do not keep a finished activity alive.
     * Messages that arrive after it has been collected are dropped.
     */
    private static class EventHandler extends Handler {
        public WeakReference<PBDetailRecordsActivity> activityRef;

        public EventHandler(PBDetailRecordsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PBDetailRecordsActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            int what = msg.what;
            // For 40001, the map detail opens only if a run with the record's start time exists in
            // the local database.
            if (what == 40001) {
                Object obj = msg.obj;
                if (obj instanceof MyPersonalBestBean) {
                    MyPersonalBestBean pb = (MyPersonalBestBean) obj;
                    String startTime = pb.getStart_time();
                    HistoryList historyList = activity.findHistoryByStartTime(startTime);
                    if (historyList != null) {
                        HistoryMapDetailActivity.startWithHistory(activity, historyList);
                    }
                }
            } else if (what == 40002) {
                // Message 40002 carries the top-card holder to capture and share; any other
                // payload is ignored.
                Object obj = msg.obj;
                if (!(obj instanceof PBDetailTopHolder)) {
                    return;
                }
                PBDetailTopHolder topHolder = (PBDetailTopHolder) obj;
                activity.shareTopCard(topHolder);
            } else if (what == 40003) {
                // Message 40003 opens the pay page.
                activity.openVipPage();
            }

        }
    }

    public HistoryList findHistoryByStartTime(String startTime) {
        // Queries HistoryList through LitePal by exact start_time. When several rows match, the
        // first is used; when none match, the result is null.
        List<HistoryList> list = DataSupport.where("start_time =?", startTime).find(HistoryList.class);
        if (!list.isEmpty() && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    private void shareTopCard(PBDetailTopHolder topHolder) {
        // On the first share the watermark is shown, then the permission check and capture wait 32
        // ms so the watermark can be drawn into the screenshot.
        if (screenShotPath == null) {
            topHolder.setWaterMarkVisible(true);
            viewRunTextView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestStorageForShare(topHolder);
                }
            },32);
        } else {
            if (screenShotPath != null) {
                ShareCommonActivity.startWithPersonalBest(this, screenShotPath, currentPb, 3);
            }
        }

    }

    /**
     * 请求存储权限之后分享
     * @param topHolder
     */
    private void requestStorageForShare(PBDetailTopHolder topHolder){
        // Stored before the request because the permission answer can arrive later through
        // onRequestPermissionsResult, and the callbacks read the holder from this field.
        this.topHolder = topHolder;
        PBDetailRecordsActivityPermissionsDispatcher.requestStoragePermission(this);
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void shareScreenshot(){
        Log.e("hero", "---拿到了存储权限");
        // Checked again with the app's own PermissionUtils; if the permission is still missing,
        // only the permission dialog is shown.
        if(!PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
        }else {
            if (topHolder != null && currentPb != null) {
                // The watermark is hidden right after capture, so it appears only in the saved
                // image. A null path leaves screenShotPath null, so the next share captures again.
                screenShotPath = ScreenShotUtil.takeViewScreenShot(topHolder.getDetailContainer());
                topHolder.setWaterMarkVisible(false);
                if (screenShotPath != null) {
                    ShareCommonActivity.startWithPersonalBest(this, screenShotPath, currentPb, 3);
                }
            }
        }
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void showRationaleForStorage(PermissionRequest request) {
        Log.e("hero", "---申请弹框");
        // No rationale is shown; the request goes straight on to the system dialog.
        request.proceed();
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void showDeniedForStorage() {
        Log.e("hero", "---用户拒绝给拍照的权限");
        // A denial undoes the watermark shown in shareTopCard, since no capture will follow.
        if (topHolder != null) {
            topHolder.setWaterMarkVisible(false);
        }
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void showNeverAskForStorage() {
        Log.e("hero", "---用户勾选了不再提醒");
        if (topHolder != null) {
            topHolder.setWaterMarkVisible(false);
        }
        // Unlike a plain denial, the never-ask case also shows the storage permission dialog,
        // because the system will no longer prompt.
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
    }

    private void openVipPage() {
        TrainplanPayActivity.openActivity(this, 8);
    }


    /**
     * Lays out two header rows (top card and title), then one row per record for members, or a
     * third header row holding the empty view for non-members. getData gives currentPb to every
     * header row.
     */
    private static class PBDetailAdapter extends SimpleRecyclerViewAdapter {

        public List<MyPersonalBestBean> records;
        public LayoutInflater inflater;
        public Handler handler;
        public boolean isMember;
        public MyPersonalBestBean currentPb;
        public static final int VIEW_TYPE_TOP = 0;
        public static final int VIEW_TYPE_TITLE = 1;

        private PBDetailAdapter(@NonNull LayoutInflater inflater, MyPersonalBestBean currentPb, List<MyPersonalBestBean> records, Handler handler, boolean isMember) {
            super();
            if (inflater == null) {
                throw new NullPointerException("you should set a not null LayoutInflater");
            }
            this.inflater = inflater;
            this.records = records;
            this.handler = handler;
            this.isMember = isMember;
            this.currentPb = currentPb;
        }

        @Override
        public int getHeaderSize() {
            // Members have 2 headers; for non-members the empty row counts as a third header, so
            // with records null a non-member list has exactly 3 rows.
            return isMember ? 2 : 3;
        }

        @Override
        public int getItemCount() {
            if (records == null) {
                return getHeaderSize();
            }
            // For example, a member with 4 records gets 4 + 2 = 6 rows, with records at positions
            // 2 to 5.
            return records.size() + getHeaderSize();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return VIEW_TYPE_TOP;
            } else if (position == 1) {
                return VIEW_TYPE_TITLE;
            } else {
                // Every position from 2 on shares one type: a record for members, the empty view
                // otherwise.
                return isMember ? VIEW_TYPE_ITEM : VIEW_TYPE_EMPTY;
            }
        }


        @Override
        public SimpleDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case VIEW_TYPE_TOP:
                    return new PBDetailTopHolder(inflater.inflate(R.layout.view_pb_detail_top, parent, false), handler);
                case VIEW_TYPE_TITLE:
                    return new PBDetailItemTitleHolder(inflater.inflate(R.layout.view_pb_record_item_title, parent, false), handler);
                case VIEW_TYPE_ITEM:
                    return new PBDetailItemHolder(inflater.inflate(R.layout.view_pb_record_item, parent, false), handler);
                case VIEW_TYPE_EMPTY:
                    return new NoVPHolder(inflater.inflate(R.layout.view_pb_no_vp, parent, false), handler);
                default:
                    // Any other view type gives null; getItemViewType produces only 0 to 3.
                    return null;
            }
        }


        @Override
        public void onBindViewHolder(SimpleDataViewHolder holder, int position, List<Object> payloads) {
            // Both bind overloads apply the row decorations before the base class binds.
            bindItem(holder, position);
            super.onBindViewHolder(holder, position, payloads);
        }

        @Override
        public void onBindViewHolder(SimpleDataViewHolder holder, int position) {
            bindItem(holder, position);
            super.onBindViewHolder(holder, position);
        }

        private void bindItem(SimpleDataViewHolder holder, int position) {
            // Only record rows get the best marker and the dividers.
            if (!(holder instanceof PBDetailItemHolder)) {
                return;
            }
            PBDetailItemHolder itemHolder = (PBDetailItemHolder) holder;
            // Records occupy positions 2 to count + 1, so count + 1 is the last record row.
            int maxPosition = getRecordCount() + 1;
            // VIEW_TYPE_ITEM equals 2, the first record position, so only the top record is marked
            // best and has divider1 hidden. With 3 records, position 2 is best and hides divider1,
            // positions 3 and 4 show divider1, and position 4, being maxPosition, hides divider2.
            itemHolder.setBestEnabled(position == VIEW_TYPE_ITEM).setDivider1Visible(position != VIEW_TYPE_ITEM);
            itemHolder.setDivider2Visible(position != maxPosition);//最后一项
        }

        @Override
        public Object getData(int position) {
            if (position == 0) {
                return currentPb;
            } else if (position == 1) {
                return currentPb;
            } else if (!isMember) {
                return currentPb;
            } else {
                // For members, records start after the two headers, so position 2 maps to index 0;
                // a position past the end of the list gives null.
                int currentPosition = position - getHeaderSize();
                if (records != null && records.size() > currentPosition) {
                    return records.get(currentPosition);
                } else {
                    return null;
                }
            }
        }

        /**
         * 获取成绩条数
         *
         * @return 详见{@link #records}
         */
        public int getRecordCount() {
            return records == null ? 0 : records.size();
        }
    }

}
