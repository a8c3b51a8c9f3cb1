/*
 * Finishes a workout record and pushes it and related data to the server. setup binds the
 * finishing activity, the record and its options and, for sports_type 0, fills GPS-based pace on a
 * worker thread. completeSport then saves the record, closes the live-upload session and runs
 * prepareShoeSync, which either waits for shoe data to be merged or goes straight to
 * afterSportSaved, where the upload is queued, a summary broadcast is sent and the detail screen
 * opens. The after-sport upload, the pending-record pass and the manual retry all share
 * uploadingStartTimes so one start_time is in flight at most once, and on success each marks the
 * LitePal row isUpload 1 with its route_id and cheat_type. The single shared instance keeps
 * historyList, gpsPoints and activity between calls, so setup has to run before completeSport,
 * while static helpers save and upload diary notes and loadHistoryFromServer rebuilds the local
 * history table once both of its server requests have answered.
 */
package net.tortara.runtopia.app.sports.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.bean.AccessoryHeartRate;
import net.tortara.runtopia.app.accessory.runtopiaGenie.bean.GenieRealData;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.RunShoeSyncManager;
import net.tortara.runtopia.app.feed.inter.SportLiveUploadListener;
import net.tortara.runtopia.app.feed.model.UploadGpsLiveData;
import net.tortara.runtopia.app.feed.model.UploadLiveRetBean;
import net.tortara.runtopia.app.feed.presenter.SportLiveUploadPresenter;
import net.tortara.runtopia.app.home.bean.SportsGoalList;
import net.tortara.runtopia.app.home.calorieCoin.event.CommentGuideEvent;
import net.tortara.runtopia.app.home.taskCard.event.FinishActivityEvent;
import net.tortara.runtopia.app.media.camera.ShareCommonActivity;
import net.tortara.runtopia.app.sports.SportUploadSuccessEvent;
import net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity;
import net.tortara.runtopia.app.sports.running.SportFragment;
import net.tortara.runtopia.app.sports.running.SportsMainActivity;
import net.tortara.runtopia.app.sports.score.GenieScoreHelper;
import net.tortara.runtopia.lib.bluetooth.callback.BleConnectionCallback;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesModel;
import net.tortara.runtopia.lib.common.callback.ISimpleCallBack;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.file_log.SportLostLogRecorder;
import net.tortara.runtopia.lib.common.thread_pool.AsyncRunnable;
import net.tortara.runtopia.lib.common.thread_pool.ThreadPool;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ScreenShotUtil;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.getgpstask.GetGpsListTask;
import net.tortara.runtopia.lib.http.task.sport.SportsNoteUploadTask;
import net.tortara.runtopia.lib.model.HistoryShoeRecord;
import net.tortara.runtopia.lib.model.SportsDairy;
import net.tortara.runtopia.lib.model.StatisticItem;
import net.tortara.runtopia.lib.model.grade.GradeAfterSport;
import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.sport.RouteSlice;
import net.tortara.runtopia.lib.model.sport.SportEquipsExtModel;
import net.tortara.runtopia.lib.model.sport.SportEquipsModel;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.model.sport.SportsSliceModel;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;
import net.tortara.runtopia.lib.service.UpLoadImageManager;
import net.tortara.runtopia.lib.sport.SportSliceManager;
import net.tortara.runtopia.lib.step.StepUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class SportManager implements SportLiveUploadListener {
    public static final String TAG = SportManager.class.getSimpleName();
    /**
     * The one shared object returned by getInstance; because it is reused, fields such as
     * historyList, gpsPoints and the upload lists keep their values from one workout to the next
     * until setup or later code overwrites them.
     */
    public static SportManager instance;

    /**
     * Rebuilt on every setup call with this object as its listener, so a failure of the final live
     * submit arrives in onError below.
     */
    public SportLiveUploadPresenter liveUploadPresenter;
    /**
     * Loaded from preferences in setup. finishLiveUpload resets the stored preference to 0 but
     * keeps this field, which both the final submit and onError still read.
     */
    public long pkGpsLiveId;
    /**
     * The record being finished. completeSport and most private steps dereference it without a
     * null check, so setup must have been given a record, or have run on an emulator where a
     * placeholder is made.
     */
    public HistoryList historyList;
    /**
     * Holds the Context given to setup after a cast, so setup throws ClassCastException for any
     * context that is not a SportsMainActivity; it is used for dialogs, tracking, broadcasts and
     * finishing.
     */
    public SportsMainActivity activity;
    /**
     * City name looked up from the first GPS point in saveAndUploadSportData; it is copied into
     * historyList only when non-null.
     */
    public String location;
    public boolean needShare;
    /**
     * Entry-point tag from setup; trackSportSettings compares it with "from_task_card" to decide
     * whether to post FinishActivityEvent.
     */
    public String source;
    /**
     * Set only in prepareShoeSync when source_type is 3, together with bleCallback;
     * unregisterShoeCallback acts only when both are non-null.
     */
    public RunShoeSyncManager runShoeSyncManager;
    /**
     * Static field, replaced with a new callback on each shoe sync; unregisterShoeCallback removes
     * whichever one was set last.
     */
    public static BleConnectionCallback bleCallback;
    /**
     * Set true when loadHistoryFromServer starts and false only at the end of
     * DataSaveDBThread.run.
     */
    public boolean loadingGps = false;
    /**
     * Collects the records from both server responses of loadHistoryFromServer so they can be
     * written in one pass.
     */
    public List<HistoryList> historyBuffer = new ArrayList<>();
    /**
     * Number of server responses collectGpsList has seen; the database write starts when it equals
     * exactly 2.
     */
    public int callbackCount = 0;
    // 正在上传中的 run record start time
    // 用于防止同一个 record 多次上传
    public List<String> uploadingStartTimes = new ArrayList<>();


    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from
     * creating two objects.
     */
    public static SportManager getInstance() {
        if (instance == null) {
            synchronized (SportManager.class) {
                if (instance == null) {
                    instance = new SportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must be called before completeSport. Besides storing its arguments, it reads the
     * live-session id and creates a fresh presenter; for a sports_type 0 record it ensures a
     * start_time and queues the GPS load and pace calculation on ThreadPool, so gpsPoints may
     * still be unset for a while after setup returns.
     */
    public void setup(Context context, String source, HistoryList historyList, boolean needShare) {
        this.activity = (SportsMainActivity) context;
        this.historyList = historyList;
        this.needShare = needShare;
        this.source = source;
        pkGpsLiveId = SharePreUtil.getInstance(MyApplication.getInstance()).getPkGpsLiveId();
        liveUploadPresenter = new SportLiveUploadPresenter(this);

        // 没有传入记录时，用一条占位的室内记录
        if (historyList == null && CommonUtil.isEmulator()) {
            // Runs only when no record was passed and CommonUtil.isEmulator() is true; on a device
            // a null record stays null. The placeholder has sports_type 1, total_time 60000 and
            // empty start_time and pace strings.
            historyList = new HistoryList();
            historyList.setSports_type(1);
            historyList.setTotal_time(60000);
            historyList.setStart_time("");
            historyList.setPace_per_m("");
            historyList.setPace_per_mile("");
            this.historyList = historyList;
        }

        // 占用系统资源的操作需要放在子线程当中操作
        if (historyList != null && historyList.getSports_type() == 0) {
            if (TextUtils.isEmpty(historyList.getStart_time())) {
                historyList.setStart_time(CommonUtil.formatIso8601WithZone(System.currentTimeMillis()));
            }
            // The parameter historyList is reassigned inside the emulator branch, so it is not
            // effectively final and cannot be captured by the anonymous class; target is a final
            // alias to the same object.
            final HistoryList target = historyList;
            ThreadPool.getInstance().enqueue(new AsyncRunnable() {
                @Override
                public void asyncRun() {
                    // Writes the shared gpsPoints field, which saveAndUploadSportData reads later
                    // to decide whether to upload and to find the city.
                    gpsPoints = ((BaseCompatActivity) context).getGpsByDefaultDBOpNew(target.getStart_time());
                    String pace = GoogleGpsManager.calcKmPaceMetric(context,gpsPoints);
                    // The value minOfCsvLongs gets from the metric pace string is stored as
                    // highest_speed_perkm; the string itself goes to pace_per_m and the mile
                    // version to pace_per_mile.
                    long paceLong = GoogleGpsManager.minOfCsvLongs(pace);
                    target.setPace_per_m(pace);
                    target.setHighest_speed_perkm(paceLong);
                    String paceMile = GoogleGpsManager.calcKmPaceMiles(context,gpsPoints);
                    target.setPace_per_mile(paceMile);
                    // Writes the new pace fields back to the HistoryList rows whose start_time
                    // matches this record.
                    target.updateAll("start_time = ?", target.getStart_time());
                }
            });
        } else if (historyList != null) {
            historyList.getSports_type();
        }
    }

    /**
     * Order matters here: the data type is stored and the row saved first, then the live session
     * is closed and slices are flushed, and only then does trackSportSettings start
     * prepareShoeSync, whose save path calls querySlices for this start_time. CommentGuideEvent is
     * posted last, possibly while a shoe sync is still pending.
     */
    public void completeSport() {
        SportsDataType type = SportSettingsManager.getInstance().getSportsDataType(activity);
        historyList.setType(SportsDataType.valueOf(type));
        historyList.save();
        finishLiveUpload();
        SportLostLogRecorder.getInstance().recordLog("SportManager uploadSportLive 完成本次跑步 ");
        SportSliceManager.getInstance().flushSlice();
        trackSportSettings();
        EventBus.getDefault().post(new CommentGuideEvent());
    }

    private void trackSportSettings() {
        // Clears the saved sport start time to 0 before anything else in this chain.
        CommonUtil.saveSportStartTime(activity, 0);
        // Starts the save-and-upload chain; for shoe-sourced records the chain continues later
        // from a BLE callback, so the tracking calls below can run before the upload begins.
        prepareShoeSync();
        String userId = MyApplication.getUserId() + "";
        SportsGoalList.SportGoal currentSettings = SportSettingsManager.getInstance().getSportGoal(activity);
        // Each of the three settings records exactly one event under the same category, with an on
        // or off label and the user id as a string.
        if (currentSettings.isHasOpenVoice()) {
            activity.trackAction("跑步完成-运动设置", "语音训练-开启", userId);
        } else {
            activity.trackAction("跑步完成-运动设置", "语音训练-关闭", userId);
        }
        if (currentSettings.isHasAutoPause()) {
            activity.trackAction("跑步完成-运动设置", "自动暂停-开启", userId);
        } else {
            activity.trackAction("跑步完成-运动设置", "自动暂停-关闭", userId);
        }
        if (SportSettingsManager.getInstance().isMetronomeEnabled()) {
            activity.trackAction("跑步完成-运动设置", "节拍器-开启", userId);
        } else {
            activity.trackAction("跑步完成-运动设置", "节拍器-关闭", userId);
        }

        // The null test comes first because source is whatever setup received, and equals would
        // throw on null.
        if (source != null) {
            // 跑步完成
            if (source.equals("from_task_card")) {
                EventBus.getDefault().post(new FinishActivityEvent(1));
            }
        }
    }

    /**
     * The stored live-session id is reset to 0 before the final submit so the next workout does
     * not pick up this session; the in-memory pkGpsLiveId still carries it into submitLiveUpload
     * with the record's start_time, length, time and average pace.
     */
    private void finishLiveUpload() {
        SharePreUtil.getInstance(MyApplication.getInstance()).setPkGpsLiveId(0);
        if (historyList != null) {
            liveUploadPresenter.submitLiveUpload(pkGpsLiveId, historyList.getStart_time(),
                    historyList.getTotal_length(), historyList.getTotal_time(),
                    historyList.getAverage_pace(), 1);
        }
    }

    /**
     * Removes the callback only when a shoe sync was started, that is when prepareShoeSync set
     * both the manager and the static callback.
     */
    public void unregisterShoeCallback() {
        if (bleCallback != null && runShoeSyncManager != null) {
            runShoeSyncManager.removeRunShoeCallback(bleCallback);
        }
    }

    /**
     * Chooses between two paths. For source_type 3 it shows a progress dialog, registers a BLE
     * callback and calls onRunningEnd, and afterSportSaved is reached later from onGetRunSports
     * after merging or from onGetRunSportsError after resetSourceType. Any other source_type calls
     * afterSportSaved right away on the current thread.
     */
    private void prepareShoeSync() {
        if(historyList == null){
            return;
        }
        if (historyList.getSource_type() == 3) {
            // A dialog cannot be shown on a finishing activity, so this check skips it then.
            if (!activity.isFinishing()) {
                activity.showProgreessDialog("", false);
            }
            runShoeSyncManager = RunShoeSyncManager.getInstance(activity);

            bleCallback = new BleConnectionCallback() {

                @Override
                public void onGetTotalRunFrame(final int frame) {
                    // JELLY_BEAN_MR2 is API 18, the level that added the Bluetooth LE APIs; below
                    // it the frame count is received but no sync is requested.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        runShoeSyncManager.syncRunshoeData();
                    }
                }

                @Override
                public void onGetRunSports(final List<ElmetraShoesModel> list) {
                    SportLostLogRecorder.getInstance().recordLog("SportManager doneaction  onGetRunSports 跑步类型  " + (historyList != null ? historyList.getStart_time() : " historyList是null的"));
                    onShoeDataReady(list);
                }

                @Override
                public void onGetRunSportsError(String errorResult) {
                    // Marks the record as source_type 0 in memory and in the database before
                    // continuing, so uploadGpsData does not query shoe records for it.
                    resetSourceType();
                    SportLostLogRecorder.getInstance().recordLog("SportManager doneaction onGetRunSportsError ");
                    notifySportSaved(SportManager.this);
                }
            };
            // The callback is registered before onRunningEnd so that events raised in response to
            // that call reach it.
            runShoeSyncManager.setRunShoeCallback(bleCallback);
            runShoeSyncManager.onRunningEnd();
        } else {
            Logger.error("hero","  当前的运动数据 直接要进行上传了哟");
            SportLostLogRecorder.getInstance().recordLog("SportManager doneaction 跑步类型  " + historyList.getSource_type());
            afterSportSaved();
        }
    }

    /**
     * Merges the finished record with the shoe data on a background thread; the merge may return
     * several records, each saved or updated by its own start_time. Both the success and error
     * branches post back to the UI thread before notifySportSaved, because afterSportSaved goes on
     * to start the detail activity and finish the current ones.
     */
    private void onShoeDataReady(List<ElmetraShoesModel> shoeData) {
        new SportsDataMuxer().mergeInBackground(historyList, shoeData, new ISimpleCallBack<List<HistoryList>, String>() {
            @Override
            public void onSuccess(List<HistoryList> historyLists) {
                boolean needClearBle = false;
                for (HistoryList h : historyLists) {
                    // Every merged record is saved under its own start_time. The shoe's
                    // stored data is cleared once at least one save succeeds.
                    boolean res = h.saveOrUpdate("start_time = ?", h.getStart_time());
                    if (res) {
                        needClearBle = res;
                    }
                }
                if (needClearBle) {
                    RunShoeSyncManager.getInstance(activity).clearSportData();
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SportLostLogRecorder.getInstance().
                                recordLog("SportManager muxShoesData 跑步类型  " + (historyList != null ? historyList.getStart_time() : " historyList是null的"));
                        notifySportSaved(SportManager.this);
                    }
                });
            }

            @Override
            public void onError(String error) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On merge failure the record is kept as a normal record: resetSourceType
                        // clears source_type and the save path continues as for any other source.
                        resetSourceType();
                        SportLostLogRecorder.getInstance().
                                recordLog("SportManager muxShoesData 跑鞋数据muxer失败 跑步类型  " + (historyList != null ? historyList.getStart_time() : " historyList是null的"));
                        notifySportSaved(SportManager.this);
                    }
                });
            }
        });
    }

    /**
     * Updates only the source_type column through ContentValues, so other stored columns are
     * untouched; the in-memory copy is changed too so later steps read 0. For a record with
     * start_time S, every row where start_time = S gets source_type 0.
     */
    private void resetSourceType() {
        historyList.setSource_type(0);
        ContentValues values = new ContentValues();
        values.put("source_type", 0);
        DataSupport.updateAll(HistoryList.class, values, "start_time = ?",
                historyList.getStart_time());
    }

    /**
     * Clears SportFragment.isSportStopping and calls saveneedpoprate(true) before finishSport,
     * which ends by finishing the sport activities.
     */
    private void afterSportSaved() {
        SportFragment.isSportStopping = false;
        SharePreUtil.getInstance(activity).saveneedpoprate(true);
        finishSport();
    }

    /**
     * saveAndUploadSportData only queues work on ThreadPool, so the broadcast and the detail
     * screen run without waiting for the upload.
     */
    private void finishSport() {
        saveAndUploadSportData();
        sendSaveLocalDataBroadcast();
        openHistoryDetail();
    }

    /**
     * Shared GPS list for the current record, written by the worker queued in setup or by
     * setGpsPoints; it stays null when neither ran, as for records whose sports_type is not 0.
     */
    public List<GpsPoints> gpsPoints;

    /**
     * Runs on ThreadPool. It attaches stored heart-rate samples, extra-device data and route
     * slices to historyList and posts UserEvent(8); it then uploads only when GPS points exist or
     * sports_type is 1 and the user is not anonymous, while anonymous users only get
     * HistoryManager.reloadAll.
     */
    private void saveAndUploadSportData() {
        SportLostLogRecorder.getInstance().recordLog("SportManager saveAndUploadSportData 上传跑步数据 ");
        ThreadPool.getInstance().enqueue(new AsyncRunnable() {
            @Override
            public void asyncRun() {
                HashMap<Long, Integer> heartMap = AccessoryHeartRate.getHeartMap(historyList.getStart_time());
                if (heartMap != null && heartMap.size() > 0) {

                    Logger.error("hero","  当前的运动有心率数据 ");
                    // 设置当前的 heartmap 数据
                    historyList.setNewHeartRate(heartMap);
                }
                // 把扩展设备的数据保存到跑步记录中
                List<SportEquipsModel> sportEquipsExt = SportEquipsExtModel.getSportEquipsExt(historyList.getStart_time());
                if (sportEquipsExt != null && sportEquipsExt.size() > 0){
                    historyList.setSportEquips(sportEquipsExt);
                    // Only this branch saves the row; the heart rate and route slices set here
                    // stay in memory and reach the server through uploadGpsData.
                    historyList.save();
                }
                List<SportsSliceModel> slices = SportSliceManager.getInstance()
                        .querySlices(historyList.getStart_time());
                if (slices != null && slices.size() > 0) {
                    ArrayList<RouteSlice> sliceList = toRouteSlicesLocal(slices);
                    if (sliceList != null) {
                        historyList.setRouteSlice(sliceList);
                    }
                }
                EventBus.getDefault().post(new UserEvent(8));
                if ((gpsPoints != null && gpsPoints.size() > 0) ||
                        (historyList.getSports_type() == 1)) {
                    if (!CommonUtil.isAnonymous()) {
                        HistoryManager.reloadAll();
                        // A sports_type 0 record can only reach this branch through the first half
                        // of the condition above, so gpsPoints is non-empty and get(0) has an
                        // element.
                        if (historyList.getSports_type() == 0) {
                            location = GoogleGpsManager.getInstance(MyApplication.getInstance())
                                    .getCityName(gpsPoints.get(0).getLatitude(), gpsPoints.get(0)
                                            .getLongitude());
                            if (location != null) {
                                historyList.setLocation(location);
                            }
                        }
                        // Passes the shared list on; uploadGpsData repeats the GPS-or-type-1 test
                        // and adds the in-flight check.
                        uploadGpsData(gpsPoints);
                    }else{
                        HistoryManager.reloadAll();
                    }
                }
            }
        });
    }

    @Override
    public void uploadLiveDataSuccess(UploadLiveRetBean bean) {

    }

    @Override
    public void onError() {
        new UploadGpsLiveData(pkGpsLiveId, historyList.getStart_time(),
                historyList.getTotal_length(), historyList.getTotal_time(),
                historyList.getAverage_pace(), 1).save();
    }

    /**
     * Skips anonymous users. Each call handles at most the first pending record; later ones are
     * reached because a successful uploadGpsTask queues uploadPendingRecordsFor again.
     */
    public void checkUnuploadedData() {
        Logger.warn(TAG, "uploadGpsData");
        if (!CommonUtil.isAnonymous()) {
            uploadPendingRecords();
        }
    }

    /**
     * Finds rows with isUpload 0 and looks only at the first. A row whose total_length is under 10
     * is deleted instead of uploaded, so 9.5 is removed and 10 is sent. Returns true whenever a
     * pending row existed, even if it was deleted, skipped for lack of network or already in
     * flight, and false only when there were none.
     */
    private boolean uploadPendingRecords() {
        List<HistoryList> pendingList = DataSupport.where("isUpload = ?", "0").find(HistoryList.class);
        if (pendingList != null && pendingList.size() > 0) {
            SportLostLogRecorder.getInstance().recordLog("SportManager isHaveUnloadData 当前有没有上传的数据 ，check upload " + pendingList.size());
            Logger.warn(TAG, "有未上传数据：" + pendingList.size() + "条");
            HistoryList record = pendingList.get(0);
            String startTime = record.getStart_time();
            float totalLength = record.getTotal_length();
            Logger.warn(TAG, "有未上传数据：" + startTime + " distance  " + totalLength);
            if (totalLength >= 10) {
                // GPS points are keyed by the String.hashCode of the start_time written as decimal
                // text, so the query uses that same form, which can begin with a minus sign.
                List<GpsPoints> gpsList = DataSupport.where("start_time_hashcode = ?", startTime.hashCode()
                        + "").find(GpsPoints.class);
                if (NetUtil.isNetworkConnected(MyApplication.getInstance())) {
                    SportLostLogRecorder.getInstance().recordLog("SportManager isHaveUnloadData 补传上传 跑步历史(startTime : " + record.getStart_time() + " )");
                    // Skips a start_time already being sent by another path, so the same record is
                    // not uploaded twice in parallel.
                    if (!uploadingStartTimes.contains(record.getStart_time())) {
                        Logger.error("hero", " 开始进行运动记录上传 并且添加进上传列表 " + uploadingStartTimes + "   " + uploadingStartTimes.size());
                        uploadingStartTimes.add(record.getStart_time());
                        uploadGpsTask(record, gpsList);
                    } else {
                        Logger.error("hero", "  已经在上传中了哟～～ " + record.getStart_time());
                    }
                }
            } else {
                record.delete();
            }
            return true;
        }
        return false;
    }

    /**
     * Sends an "end" broadcast with time, distance, pace and calories. With unit preference 1 the
     * distance is cut to an int first and then converted with kmToMiles, and the pace is divided
     * by 0.62137, so a pace of 300 becomes 482 after the long cast (300 / 0.62137 ≈ 482.8).
     */
    private void sendSaveLocalDataBroadcast() {
        Logger.error("hero"," SportManager  sendsaveLocalDataBroadCast  ");
        Intent intent = new Intent("end");
        int sum = (int) historyList.getTotal_length();
        long pace = historyList.getAverage_pace();
        if (CommonUtil.getUnitPreference(activity) == 1) {
            sum = (int) Constans.kmToMiles(sum);
            pace = (long) (pace / 0.62137);
        }
        intent.putExtra("time", historyList.getTotal_time());
        intent.putExtra("sum", sum);
        intent.putExtra("pace", pace);
        intent.putExtra("calories", historyList.getTotal_calories());
        activity.sendBroadcast(intent);
    }

    private void openHistoryDetail() {
        // Starts the detail screen with the record, source and share flag before the sport
        // activities are closed.
        HistoryMapDetailActivity.startFromComplete(activity, historyList, source, needShare);
        closeSportActivities();
    }

    /**
     * Records at most one analytics event: watch data takes priority and returns early; otherwise
     * a non-empty extEquips string records the second label. Nothing is recorded without an
     * activity.
     */
    private void trackWatchUsage() {
        if (historyList != null && historyList.isWatchData() && activity != null) {
            activity.trackAction("watchS1基础统计", "S1使用", "手表上传",
                    String.valueOf(MyApplication.getUserId()));
            return;
        }
        if (historyList != null && !TextUtils.isEmpty(historyList.getExtEquips()) && activity != null) {
            activity.trackAction("watchS1基础统计", "S1使用", "投屏",
                    String.valueOf(MyApplication.getUserId()));
        }
    }

    /**
     * Posts UserEvent(11), then walks the activity list from index 1, skipping index 0, and
     * finishes only the first entry that is not an InterMainActivity before stopping. The bound
     * activity is finished last unless it is already finishing.
     */
    private void closeSportActivities() {
        EventBus.getDefault().post(new UserEvent(11));
        ArrayList<Activity> activityes = activity.getActivities();
        Logger.debug("complete", "activityes=" + activityes);
        if (activityes != null) {
            int size = activityes.size();

            if (size > 0) {
                for (int i = 1; i < size; i = i + 1) {
                    Logger.debug("complete", "activitye i =" + activityes.get(i));
                    if (!(activityes.get(i) instanceof InterMainActivity)) {
                        activityes.get(i).finish();
                        break;
                    }
                }
            }
        }
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    // 拉取两类历史记录，两个回调都返回后再写入本地数据库
    private void loadHistoryFromServer() {
        // UserEvent(101) opens a loading phase that DataSaveDBThread closes with UserEvent(102).
        EventBus.getDefault().post(new UserEvent(101));
        loadingGps = true;
        // First request, with 0 as its first argument. A successful response with null data still
        // calls collectGpsList(null), so it counts toward the two responses.
        new GetGpsListTask(0, -1, -1).doJsonArrRequest(0, MyApplication.getInstance(), HistoryList.class, new ICallBack() {
            @Override
            public <T> void onDataError(T response, String message) {
                Logger.error("adaad", "getGpsList  onDataError " + message);
            }

            @Override
            public void onError(VolleyError error) {
                Logger.error("adaad", "getGpsList  onError " + error.getLocalizedMessage());
            }

            @Override
            public <T> void onSuccess(T data, String message) {
                if (data != null) {
                    Logger.error("adaad", "getGpsList  onSuccess " + message + ">>>>" + data.toString());
                    // Unchecked cast: the request is made with HistoryList.class, so the list
                    // elements are expected to be HistoryList objects.
                    List<HistoryList> list = (List<HistoryList>) data;
                    collectGpsList(list);
                } else {
                    collectGpsList(null);
                }
            }
        });
        // Second request, with 1 as its first argument; its success handler passes the data on the
        // same way.
        new GetGpsListTask(1, -1, -1).doJsonArrRequest(0, MyApplication.getInstance(), HistoryList.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String message) {
                List<HistoryList> list = (List<HistoryList>) data;
                collectGpsList(list);
            }

            @Override
            public <T> void onDataError(T response, String message) {

            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Upserts a diary by start_time: if a row exists, ten columns including weather and
     * temperature are overwritten in place; otherwise the whole object is saved as a new row.
     */
    public static void saveDiary(SportsDairy dairy) {
        List<SportsDairy> list = DataSupport.where("start_time=?", dairy.getStart_time()).find
                (SportsDairy.class);
        if (list != null && list.size() > 0 && list.get(0) != null) {
            ContentValues values = new ContentValues();
            values.put("mood", dairy.getMood());
            values.put("mood_desc",dairy.getMood_desc());
            values.put("mood_pic",dairy.getMood_pic());
            values.put("place", dairy.getPlace());
            values.put("isUpload", dairy.getIsUpload());
            values.put("note", dairy.getNote());
            values.put("pic_jpeg", dairy.getPic_jpeg());
            values.put("pic_jpeg_small", dairy.getPic_jpeg_small());
            values.put("weather", dairy.getWeather());
            values.put("temperature", dairy.getTemperature());
            DataSupport.updateAll(SportsDairy.class, values, "start_time=?", dairy
                    .getStart_time());
        } else {
            dairy.save();
        }
    }

    /**
     * Same upsert as saveDiary but writes eight columns, leaving the weather and temperature of an
     * existing row as they were.
     */
    public static void saveDiaryLocal(SportsDairy dairy) {
        List<SportsDairy> list = DataSupport.where("start_time=?", dairy.getStart_time()).find
                (SportsDairy.class);
        if (list != null && list.size() > 0 && list.get(0) != null) {
            ContentValues values = new ContentValues();
            values.put("mood", dairy.getMood());
            values.put("place", dairy.getPlace());
            values.put("isUpload", dairy.getIsUpload());
            values.put("note", dairy.getNote());
            values.put("pic_jpeg", dairy.getPic_jpeg());
            values.put("pic_jpeg_small", dairy.getPic_jpeg_small());
            values.put("mood_pic",dairy.getMood_pic());
            values.put("mood_desc",dairy.getMood_desc());
            DataSupport.updateAll(SportsDairy.class, values, "start_time=?", dairy
                    .getStart_time());
        } else {
            dairy.save();
        }
    }

    /**
     * Uploads a diary in up to two steps. A non-blank pic_jpeg that does not start with "http" is
     * uploaded first and the note is then sent with the returned URLs; one that already starts
     * with "http" is sent as is; a blank one sends the note with no pictures. Nothing is sent when
     * the network check fails, and an image upload error ends the flow.
     */
    public static void uploadDiaryPicture(final SportsDairy dairy, final Context context) {
        if (NetUtil.checkNetwork(context)) {
            if (dairy.getPic_jpeg() != null && dairy.getPic_jpeg().trim().length() > 0) {
                if (NetUtil.isNetworkConnected(context)) {
                    if (!dairy.getPic_jpeg().startsWith("http")) {
                        new UpLoadImageManager().uploadImage(dairy.getPic_jpeg(), CommonUtil
                                        .getScreenWidth(context),false, new
                                        UpLoadImageManager.IPictureCallBack() {
                                    @Override
                                    public void onSuccess(final String ret,final String smallUrl) {
                                        List<SportsDairy> list = DataSupport.where("start_time=?",
                                                dairy.getStart_time()).find(SportsDairy.class);
                                        if (list != null && list.size() > 0) {
                                            ContentValues values = new ContentValues();
                                            values.put("pic_jpeg", ret);
                                            values.put("pic_jpeg_small", smallUrl);
                                            DataSupport.updateAll(SportsDairy.class, values,
                                                    "start_time=?", dairy
                                                            .getStart_time());
                                        }
                                        uploadDiary(ret, smallUrl, context, dairy);
                                    }

                                    @Override
                                    public void onError(String errRet) {

                                    }
                                }
                        );
                    } else {
                        uploadSportsNote(dairy.getPic_jpeg(), dairy.getPic_jpeg_small(),
                                context, dairy);
                    }
                }

            } else {
                uploadSportsNote(null, null, context, dairy);
            }
        }
    }

    /**
     * Forwards to uploadSportsNote with the same arguments in a different order.
     */
    public static void uploadDiary(String ret, String smallUrl, Context context, SportsDairy
            dairy) {
        uploadSportsNote(ret, smallUrl, context, dairy);
    }

    /**
     * Sends the diary fields with the given picture URLs; on success it sets isUpload 1 on the
     * stored diary and broadcasts the start_time under the note-upload action. Both failure
     * handlers do nothing, so isUpload keeps its old value.
     */
    public static void uploadSportsNote(final String picUrl, final String picSmallUrl, final
    Context context, final SportsDairy dairy) {
        if (NetUtil.isNetworkConnected(context)) {
            new SportsNoteUploadTask(dairy.getStart_time(), dairy.getPlace(), dairy.getMood(),
                    dairy.getNote(), dairy.getWeather(), picUrl, picSmallUrl, dairy
                            .getTemperature()).doJsonRequest(1, context, null, new ICallBack() {

                @Override
                public <T> void onSuccess(T data, String message) {
                    List<SportsDairy> list = DataSupport.where("start_time=?", dairy.getStart_time
                            ()).find(SportsDairy.class);
                    if (list != null && list.size() > 0) {
                        ContentValues values = new ContentValues();

                        values.put("isUpload", 1);
                        DataSupport.updateAll(SportsDairy.class, values, "start_time=?", dairy
                                .getStart_time());
                    }
                    Intent intent = new Intent("net.blast.app.upload.gps.note.success");
                    intent.putExtra("start_time", dairy.getStart_time());
                    context.sendBroadcast(intent);
                }

                @Override
                public void onError(VolleyError error) {

                }

                @Override
                public <T> void onDataError(T response, String message) {

                }
            });
        }
    }


    /**
     * Sends stored device step data for a record just uploaded, only when a SportEquipsExtModel
     * row with device type "189" and GenieRealData rows both exist for this user and start time.
     * Steps are summed and joined as CSV: rows of 10, 12 and 8 give "10,12,8" and 30; with the
     * record's steps at 25 realSteps is 30, at 35 it is 0. The score, or 0 when GenieScoreHelper
     * returns null, goes along with the route id parsed as a long.
     */
    private void uploadGenieData(final String okStartTime, final String route_id, final long
            steps) {
        String userId = MyApplication.getUserId()+"";
        List<SportEquipsExtModel> list = DataSupport.where("userId = ? and startTime = ? and " +
                "deviceType = ?",userId,okStartTime,"189")
                .find(SportEquipsExtModel.class);
        if (list != null && list.size() > 0){
            // 确实是包含精灵的数据 查询本地数据
            Logger.error(TAG,"该数据包含了精灵的数据 查询本地的精灵数据 "+okStartTime+"  "
                    +userId);

            List<GenieRealData> genieList = DataSupport.where("startTime = ? and userId = ?",
                    okStartTime, userId).find(GenieRealData.class);

            if (genieList != null && genieList.size() > 0){
                Logger.error(TAG," 该数据包含了精灵的数据 而且本地有精灵的数据 "+genieList.size());
                int total_i = 0;
                StringBuilder sb = new StringBuilder();
                for (GenieRealData data : genieList){
                    total_i = total_i+data.steps;
                    sb.append(data.steps).append(",");
                }
                if (!TextUtils.isEmpty(sb.toString())){
                    // The list is non-empty here, so the builder ends with exactly one trailing
                    // comma, which is removed.
                    sb.deleteCharAt(sb.length() - 1);
                }

                String stringMsg = sb.toString();
                int realSteps = total_i < steps ? 0 : total_i;
                GenieScoreHelper helper = new GenieScoreHelper(okStartTime);
                GenieScoreHelper.GenieScore genieScore = helper
                        .startCal(189);

                ArrayList<GenieRealData> genieArrayList = new ArrayList<>(genieList);

                SportBaseDataManager.getInstance().uploadGenieData(okStartTime,
                        Long.parseLong(route_id),stringMsg,realSteps,genieScore !=
                        null?genieScore.score:0,genieArrayList,new SportBaseDataManager
                                .SportDataUploadCallback<Object>() {
                    @Override
                    public void uploadFail(Object responseCode, String errorMessage) {
                        Logger.error(TAG," 补传精灵的数据 失败 uploadFail "+errorMessage);
                    }

                    @Override
                    public void uploadSuccess(Object response, String msg) {
                        Logger.error(TAG," 补传精灵的数据 成功  "+okStartTime);
                    }
                });
            }else{
                Logger.error(TAG," 该数据包含了精灵的数据 但是本地没有精灵的数据");
            }

        }else{
            Logger.error(TAG," 说明该数据不包含精灵的数据");
        }

    }

    /**
     * Static wrappers like this one give outside code access to private instance steps of a given
     * manager.
     */
    public static void uploadGpsDataFor(SportManager manager, List<GpsPoints> gpsList) {
        manager.uploadGpsData(gpsList);
    }

    public static boolean uploadPendingRecordsFor(SportManager manager) {
        return manager.uploadPendingRecords();
    }

    public static void notifyWatchUsage(SportManager manager) {
        manager.trackWatchUsage();
    }

    public static void notifySportSaved(SportManager manager) {
        manager.afterSportSaved();
    }

    /**
     * Returns 5 when isMajor is true and 1 otherwise.
     */
    public static int getSyncInterval(boolean isMajor) {
        return isMajor ? 5 : 1;
    }

    /**
     * Shows a non-cancelable plan-completion dialog and returns without effect if any argument is
     * null. The view kept in title shows the formatted distance and the one kept in distance shows
     * elapsed time. It reads activity.trainingManager, so activity must already be set by setup.
     */
    private void showTrainPlanDialog(final Context context, final HistoryList historyList,
                                     final TrainPlanJoinedInfo planInfo) {
        if (context == null || historyList == null || planInfo == null) {
            return;
        }
        trainPlanDialog = new Dialog(context, R.style.compatLoginAppTheme);
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout
                .dialog_trainplan_done, null);
        TextView title = (TextView) rootView.findViewById(R.id.tv_distance);
        TextView distance = (TextView) rootView.findViewById(R.id.tv_duration);
        TextView paceTv = (TextView) rootView.findViewById(R.id.tv_pace);
        TextView tpName = (TextView) rootView.findViewById(R.id.tv_tp_name);
        TextView tpDay = (TextView) rootView.findViewById(R.id.tv_day_index);
        TextView distanceUnitTv = (TextView) rootView.findViewById(R.id.tv_distance_unit);
        final LinearLayout shareContainer = (LinearLayout) rootView.findViewById(R.id
                .ll_share_container);
        title.setText(CommonUtil.formatDistanceByUnit(context, historyList.getTotal_length()));
        distance.setText(CommonUtil.formatElapsedHms(historyList.getTotal_time()));
        paceTv.setText(CommonUtil.formatPaceByUnit(context, historyList.getAverage_pace()));
        distanceUnitTv.setText(context.getString(R.string.distance_unit, CommonUtil
                .getKmAndMiUnitLowerCase(context)));
        tpName.setText(planInfo.getDesc());
        // The plan name from trainingManager, when present, overrides the description set just
        // before.
        if (activity.trainingManager.getTrainPlan() != null) {
            tpName.setText(activity.trainingManager.getTrainPlan().getName());
        }
        tpDay.setText(context.getString(R.string.tp_day, planInfo.getDay_idx()));

        // share the image
        TextView postToFriends = (TextView) rootView.findViewById(R.id.tv_post_to_friends);
        postToFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the share container to an image file; a null path means no file, and
                // then nothing is shared. The result request code passed is 4.
                String imagePath = ScreenShotUtil.captureViewToFile(shareContainer);
                if (imagePath != null) {
                    ShareCommonActivity.startForResultWithPhoto(activity, imagePath,4);
                }
            }
        });
        ImageButton btnClose = (ImageButton) rootView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTrainPlanDialogClosed();
            }
        });
        trainPlanDialog.setContentView(rootView);
        // Not cancelable, so back presses and outside touches do not dismiss it; the close button
        // is the only way out handled here.
        trainPlanDialog.setCancelable(false);
        trainPlanDialog.show();
    }

    public void onTrainPlanDialogClosed() {
    }

    /**
     * Last dialog built by showTrainPlanDialog; null until that runs.
     */
    public Dialog trainPlanDialog;
    public boolean isTrainPlanDialogShowing() {
        return trainPlanDialog != null && trainPlanDialog.isShowing();
    }

    /**
     * Raw-typed setter that replaces the shared GPS list and returns the same list.
     */
    public static List setGpsPoints(SportManager manager, List gps) {
        manager.gpsPoints = gps;
        return gps;
    }

    public static void collectGpsList(SportManager manager, List<HistoryList> historyList) {
        manager.collectGpsList(historyList);
    }

    /**
     * Called once per server response. A non-empty list goes into historyBuffer and the count
     * rises even for null or empty ones; on the second call one DataSaveDBThread writes the whole
     * buffer. With 3 records first (count 1, buffer 3) and null second (count 2), the thread saves
     * those 3.
     */
    private void collectGpsList(List<HistoryList> historyList) {
        callbackCount +=1;
        if (historyList != null && historyList.size() > 0) {
            historyBuffer.addAll(historyList);
        }
        if (callbackCount == 2) {
            new DataSaveDBThread(historyBuffer).start();
        }
    }

    public static boolean saveHistoryList(List<HistoryList> list) {
        return saveHistoryListToDb(list);
    }

    /**
     * Replaces the local history with the given list. For null or empty input it returns false and
     * deletes nothing. Otherwise it clears StatisticItem, sorts the list by HistoryList's natural
     * order, marks every record isUpload 1 and isAnonymous 0, copies sportEquips into extEquips
     * where present, sets the indoor guide flag if any record has sports_type 1, deletes all
     * HistoryList rows, saves the list and posts UserEvent(4).
     */
    public static boolean saveHistoryListToDb(List<HistoryList> list) {
        if (list != null && list.size() > 0) {
            DataSupport.deleteAll(StatisticItem.class);
            Collections.sort(list);
            boolean isIndoor = false;
            for (HistoryList historyList : list) {
                if (historyList.getSports_type() == 1) {
                    isIndoor = true;
                }
                historyList.setIsUpload(1);
                historyList.setIsAnonymous(0);

                if (historyList.getSportEquips() != null && historyList.getSportEquips().size() > 0){
                    historyList.setExtEquips(historyList.getSportEquips());
                    Logger.error("device","  包含了智能设备的数据 更新本地数据库  "+historyList.getExtEquips()+" —》"+historyList.getRoute_id());
                }
            }
            if (isIndoor) {
                SharePreUtil.getInstance(MyApplication.getInstance()).saveIndoorGuideSport(true);
            }
            DataSupport.deleteAll(HistoryList.class);
            DataSupport.saveAll(list);
            Logger.debug(TAG, "生成完毕");
            EventBus.getDefault().post(new UserEvent(4));
            return true;
        }
        return false;
    }

    /**
     * Inner, non-static class so run can clear the outer loadingGps flag. On its own thread, run
     * saves the records, reloads HistoryManager, marks it initialized, clears loadingGps and posts
     * UserEvent(102), in that order.
     */
    public class DataSaveDBThread extends Thread {

        public List<HistoryList> records;

        private DataSaveDBThread(List<HistoryList> historyLists) {
            this.records = historyLists;
        }

        @Override
        public void run() {
            Logger.error("hero","  开启线程  往本地数据库写入数据  "+records.size());
            SportManager.saveHistoryList(records);
            HistoryManager.reloadAll();
            HistoryManager.isInitialized = true;
            loadingGps = false;
            EventBus.getDefault().post(new UserEvent(102));
        }

    }

    /**
     * Static accessor; the ones that follow use the same pattern.
     */
    public static HistoryList getHistoryList(SportManager manager) {
        return manager.historyList;
    }

    public static RunShoeSyncManager getRunShoeSyncManager(SportManager manager) {
        return manager.runShoeSyncManager;
    }

    public static SportsMainActivity getActivity(SportManager manager) {
        return manager.activity;
    }

    public static ArrayList toRouteSlices(SportManager manager, List<SportsSliceModel> datas) {
        return manager.toRouteSlicesLocal(datas);
    }

    /**
     * Groups slice samples into RouteSlice buckets keyed by the formatted day and the index string
     * StepUtils derives from each sample's time. Sample distance and calories are treated as
     * running totals: each bucket holds its last sample minus the last sample of the previous
     * bucket, and time grows by 5 per sample. Distances 10 and 20 in bucket A, then 35 and 50 in
     * bucket B, give A = 20 with time 10 and B = 50 - 20 = 30 with time 10. Returns null for null
     * or empty input.
     */
    private ArrayList<RouteSlice> toRouteSlicesLocal(List<SportsSliceModel> datas) {
        if (datas == null || datas.size() == 0) {
            return null;
        }
        ArrayList<RouteSlice> sliceList = new ArrayList<>();
        RouteSlice sliceNode = null;
        SportsSliceModel temp = null;
        float baseDistance = 0;
        float baseCalories = 0;
        for (SportsSliceModel item : datas) {

            Logger.error("slice","  数据库保存的切片数据  "+item);
            if (sliceNode == null) {
                sliceNode = new RouteSlice();
                // Sample times are milliseconds and startTime is stored in whole seconds, so 90500
                // becomes 90.
                sliceNode.startTime = item.time / 1000;
                String cur_day = DateUtils.formatMillis(item.time, "yyyy-MM-dd");
                sliceNode.cur_day = cur_day;
                String cur_index = StepUtils.countHHmmByNum(StepUtils.getWhichMin(item.time));
                sliceNode.cur_index = cur_index;
                baseCalories = 0;
                baseDistance = 0;
                sliceNode.calories = (item.calories);
                sliceNode.distance = (item.distance);
                sliceNode.time = 5;
            } else {
                String cur_day = DateUtils.formatMillis(item.time, "yyyy-MM-dd");
                String cur_index = StepUtils.countHHmmByNum(StepUtils.getWhichMin(item.time));
                if (cur_day.equals(sliceNode.cur_day) && cur_index.equals(sliceNode.cur_index)) {
                    // Inside one bucket the values are replaced, not added, because each sample
                    // already carries the running total.
                    sliceNode.calories = (item.calories - baseCalories);
                    sliceNode.distance = (item.distance - baseDistance);
                    sliceNode.time = (sliceNode.time + 5);
                } else {
                    sliceList.add(sliceNode);
                    Logger.error("slice","  跑步数据的切片     "+sliceNode);
                    // temp is the previous sample, set at the end of every pass, so it is non-null
                    // whenever this else branch runs.
                    baseCalories = temp.calories;
                    baseDistance = temp.distance;
                    sliceNode = new RouteSlice();
                    sliceNode.startTime = item.time / 1000;
                    sliceNode.cur_day = cur_day;
                    sliceNode.cur_index = cur_index;
                    sliceNode.distance = item.distance - baseDistance;
                    sliceNode.calories = (item.calories - baseCalories);
                    sliceNode.time = 5;
                }
            }
            temp = item;
        }
        // The last open bucket is added only here, after the loop.
        if (sliceNode != null) {
            sliceList.add(sliceNode);
            Logger.error("slice","  跑步数据的切片     "+ sliceNode);
        }
        return sliceList;
    }

    /**
     * Manual retry for one start_time from the given activity. It returns silently for an empty
     * start_time, no network or no row. A row already marked isUpload 1 is treated as a finished
     * upload: toast, cache update, SportUploadSuccessEvent and removal from uploadingStartTimes.
     * Otherwise it follows the same length, GPS-hash and in-flight rules as uploadPendingRecords,
     * showing a toast before uploadGpsTaskManual.
     */
    public void retryUpload(final String startTime, final BaseCompatActivity activity) {
        if (TextUtils.isEmpty(startTime)) {
            return;
        }

        if (!NetUtil.checkNetwork(MyApplication.getInstance())) {
            return ;
        }

        HistoryList historyList = DataSupport.where("start_time = ?", startTime).findFirst(
                HistoryList.class);
        if (historyList == null || historyList.getIsUpload()==1) {
            if (historyList != null) {
                ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.modify_avatar_success);
                HistoryManager.updateRecord(historyList);
                EventBus.getDefault().post(new SportUploadSuccessEvent(historyList.getStart_time(), historyList.getType()));
                boolean remove = uploadingStartTimes.remove(historyList.getStart_time());
                Logger.error("hero"," 移除上传中的列表 "+remove);
            }
            return ;
        }

        if (historyList.getTotal_length() >= 10) {
            List<GpsPoints> gpsList = DataSupport.where("start_time_hashcode = ?", startTime.hashCode()
                    + "").find(GpsPoints.class);
            if (NetUtil.isNetworkConnected(MyApplication.getInstance())) {
                SportLostLogRecorder.getInstance().recordLog("SportManager isHaveUnloadData 补传上传 跑步历史(startTime : " + historyList.getStart_time() + " )");
                if (!uploadingStartTimes.contains(historyList.getStart_time())) {
                    Logger.error("hero", " 开始进行运动记录上传 并且添加进上传列表 " + uploadingStartTimes + "   " + uploadingStartTimes.size());
                    uploadingStartTimes.add(historyList.getStart_time());
                    ToastUtils.showResourceToast(activity,R.string.runtopia_v340_48);
                    uploadGpsTaskManual(historyList, gpsList,activity);
                } else {
                    Logger.error("hero", " 已经在上传中了哟 不进行多次上传");
                }
            }
        } else {
            historyList.delete();
        }
    }

    /**
     * Uploads the record just finished. Shoe records are loaded for source_type 2 or 3 by the
     * start_time hash, and the upload runs only with GPS points or sports_type 1 and only when the
     * start_time is not already in flight. On success the row gets isUpload 1, route_id and
     * cheat_type and several events are posted. On failure the start_time is released; codes 202,
     * 203 and 30002 still mark the row uploaded, the last two with a toast, and any other code
     * leaves isUpload 0 for uploadPendingRecords.
     */
    private void uploadGpsData(final List<GpsPoints> gpsList) {
        List<HistoryShoeRecord> records = null;
        if (historyList.getSource_type() == 2 || historyList.getSource_type() == 3) {
            records = DataSupport.where("starthashcode = ?",
                    historyList.getStart_time().hashCode() + "").find(HistoryShoeRecord.class);
        }
        SportLostLogRecorder.getInstance().recordLog("SportManager uploadGpsData 上传跑步数据  判断是否可以上传： GPS.size :" + (gpsList != null ? gpsList.size() : " 没有gpsPoints") + " type " + historyList.getSports_type());
        if (gpsList != null && gpsList.size() > 0 || (historyList.getSports_type() == 1)) {

            SportLostLogRecorder.getInstance().recordLog("SportManager uploadGpsData 上传跑步数据  开始上传...跑步的startTime： " + historyList.getStart_time());
            // Start time of the request, used only to log how long the upload took.
            final long starUploadTime = System.currentTimeMillis();
            if (!uploadingStartTimes.contains(historyList.getStart_time())) {
                uploadingStartTimes.add(historyList.getStart_time());
                Logger.error("hero","  上传运动记录 添加到上传列表 "+uploadingStartTimes+"  "+uploadingStartTimes.size());
                SportBaseDataManager.getInstance().uploadSportData(historyList, gpsList, records,
                        new SportBaseDataManager.SportDataUploadCallback<Object>() {
                    @Override
                    public void uploadSuccess(Object response, String msg) {

                        Logger.error("hero", "  上传耗时  " + (System.currentTimeMillis() -
                                starUploadTime));
                        Logger.info("hero", "运动数据上传成功response:" + response.toString() +
                                ",msg:" + msg);
                        Intent intent = new Intent("net.blast.app.upload.success");
                        intent.putExtra("start_time", historyList.getStart_time());
                        MyApplication.getInstance().sendBroadcast(intent);
                        GradeAfterSport returnData = (GradeAfterSport) response;
                        SportLostLogRecorder.getInstance().recordLog("SportManager uploadGpsData 上传跑步数据  上传成功...跑步的startTime： " + historyList.getStart_time() + "  route_id : " + returnData.getRoute_id());
                        float balance = returnData.getBalance();
                        // A positive balance is shown as a toast such as "+2.5 SPC"; zero or less
                        // shows nothing.
                        if (balance > 0) {
                            ToastUtils.showAppToast("+" + balance + " SPC");
                        }
                        // Only these three columns change in the stored row; the same values are
                        // set on the in-memory record so events and HistoryManager see them.
                        ContentValues values = new ContentValues();
                        values.put("isUpload", "1");
                        values.put("route_id", returnData.getRoute_id());
                        values.put("cheat_type", returnData.cheat_type);
                        historyList.setRoute_id(String.valueOf(returnData.getRoute_id()));
                        historyList.setIsUpload(1);
                        historyList.setCheatType(returnData.cheat_type);
                        DataSupport.updateAll(HistoryList.class, values,
                                "start_time = ?", historyList.getStart_time());
                        // route_id is passed as text and parsed back to a long inside
                        // uploadGenieData.
                        uploadGenieData(historyList.getStart_time(), returnData.getRoute_id()+"",historyList.getSteps());
                        EventBus.getDefault().post(new UserEvent(17,historyList));
                        // The flags are set before posting so subscribers receive the updated
                        // object.
                        returnData.setNeedShowMedalDetail(true);
                        returnData.setSourceType(historyList.getSource_type());
                        EventBus.getDefault().post(returnData);
                        HistoryManager.updateRecord(historyList);
                        HistoryManager.recalculateStats();
                        SportSliceManager.getInstance().deleteAbnormalSlices
                                (historyList.getStart_time());
                        EventBus.getDefault().post(new SportUploadSuccessEvent(historyList.getStart_time(), historyList.getType()));

                        // Released only after all success work, so a parallel path still sees the
                        // start_time as busy until the row is marked uploaded.
                        boolean remove = uploadingStartTimes.remove(historyList.getStart_time());
                        Logger.error("hero","  上传成功  "+historyList.getStart_time()+" 移除掉 "+remove);

                        SportManager.notifyWatchUsage(SportManager.this);
                    }

                    @Override
                    public void uploadFail(Object responseCode, String errorMessage) {
                        Logger.error("hero", "uploadFail 上传运动数据失败 " + errorMessage);
                        boolean remove = uploadingStartTimes.remove(historyList.getStart_time());
                        Logger.error("hero","  上传失败  "+historyList.getStart_time()+" 移除掉 "+remove);
                        // Without a code the row keeps isUpload 0 and stays pending.
                        if (responseCode == null) {
                            return ;
                        }
                        try {
                            // responseCode is an Object; the cast unboxes an Integer and throws
                            // for any other type, which the catch below logs.
                            int code = (int) responseCode;

                            SportLostLogRecorder.getInstance().recordLog("SportManager uploadGpsData 上传跑步数据  上传失败...跑步的startTime： " + historyList.getStart_time() + "  code : " + code + "   msg  : " + errorMessage);
                            if (code == 202) {
                                ContentValues values = new ContentValues();
                                values.put("isUpload", "1");
                                historyList.setIsUpload(1);
                                DataSupport.updateAll(HistoryList.class, values, "start_time = ?", historyList.getStart_time() + "");
                                HistoryManager.updateRecord(historyList);
                            }
                            if (code == 203) {
                                ContentValues values = new ContentValues();
                                values.put("isUpload", "1");
                                DataSupport.updateAll(HistoryList.class, values, "start_time = ?", historyList.getStart_time() + "");
                                historyList.setIsUpload(1);
                                HistoryManager.updateRecord(historyList);
                                ToastUtils.showResourceToast(MyApplication.getInstance(), R.string
                                        .upload_gps_fail_text);
                            }
                            if (code == 30002) {
                                ContentValues values = new ContentValues();
                                values.put("isUpload", "1");
                                DataSupport.updateAll(HistoryList.class, values, "start_time = ?", historyList.getStart_time() + "");
                                historyList.setIsUpload(1);
                                HistoryManager.updateRecord(historyList);
                                ToastUtils.showResourceToast(MyApplication.getInstance(), R.string
                                        .modify_avatar_success);
                            }
                        } catch (Exception e) {
                            SportLostLogRecorder.getInstance().recordLog("SportManager uploadGpsData 上传跑步数据  上传失败...onDataError 跑步的startTime： " + historyList.getStart_time() + " 到了exception里面？？？ ");
                            SportLostLogRecorder.getInstance().recordLog(e);
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                Logger.error("hero", "  运动记录正在上传中 不要出现多次上传哟 " + historyList.getStart_time());
            }
        }
    }

    /**
     * Uploads a stored pending record for uploadPendingRecords. Because the row comes from the
     * database, it rebuilds what the after-sport path sets: location from the first GPS point or
     * the second, shoe records, heart rate only when none is stored, route slices, and device data
     * only when extEquips is empty. No balance toast is shown here.
     */
    private void uploadGpsTask(final HistoryList historyList, final List<GpsPoints> gpsList) {
        if (historyList == null){
            return;
        }
        SportLostLogRecorder.getInstance().recordLog("SportManager uploadGpsTask 上传跑步数据   本次跑步的类型 : " + historyList.getSports_type());
        SportLostLogRecorder.getInstance().recordLog("SportManager uploadGpsTask 上传跑步数据    本次跑步的gps的list：" + (gpsList != null ? gpsList.size() : " 没有gpsPoint"));
        Logger.info(TAG, "   补传gps数据  " + (gpsList != null ? gpsList.size() :
                " 没有gpsPoint") + "  type " + historyList.getSports_type());

        if (historyList.getSports_type() == 0 && gpsList != null && gpsList.size() > 0) {
            GpsPoints point = gpsList.get(0);
            String place = GoogleGpsManager.getInstance(MyApplication.getInstance()).getCityName(point.getLatitude(), point.getLongitude());
            // Falls back to the second point only when the first lookup gave an empty or null name
            // and a second point exists.
            if (TextUtils.isEmpty(place) && gpsList.size() > 1) {
                GpsPoints point2 = gpsList.get(1);
                place = GoogleGpsManager.getInstance(MyApplication.getInstance()).getCityName(point2.getLatitude(), point2.getLongitude());
            }
            historyList.setLocation(place);
        }
        List<HistoryShoeRecord> records = null;
        if (historyList.getSource_type() == 2 || historyList.getSource_type() == 3) {
            records = DataSupport.where("starthashcode = ?",
                    historyList.getStart_time().hashCode() + "").find(HistoryShoeRecord.class);
        }

        // A stored heart rate is kept; the map is attached only when the record has none.
        if (TextUtils.isEmpty(historyList.getHeart_rate())) {
            HashMap<Long, Integer> heartMap = AccessoryHeartRate.getHeartMap(historyList.getStart_time());
            if (heartMap != null && heartMap.size() > 0) {
                Logger.error("hero", "  当前的运动有心率数据 ");
                historyList.setNewHeartRate(heartMap);
            }
        }

        List<SportsSliceModel> sliceModels = SportSliceManager.getInstance().querySlices(historyList.getStart_time());
        if (sliceModels != null && sliceModels.size() > 0) {
            ArrayList<RouteSlice> sliceList = toRouteSlicesLocal(sliceModels);
            if (sliceList != null) {
                historyList.setRouteSlice(sliceList);
            }
        }

        if (TextUtils.isEmpty(historyList.getExtEquips())){
            List<SportEquipsModel> sportEquipsExt = SportEquipsExtModel.getSportEquipsExt(historyList.getStart_time());
            if (sportEquipsExt != null && sportEquipsExt.size() > 0){
                historyList.setSportEquips(sportEquipsExt);
                historyList.save();
            }
        }

        final long starUploadTime = System.currentTimeMillis();
        SportLostLogRecorder.getInstance().recordLog("SportManager uploadGpsTask 上传跑步数据  开始上传...跑步的startTime： " + historyList.getStart_time());
        SportBaseDataManager.getInstance().uploadSportData(historyList, gpsList, records, new SportBaseDataManager.SportDataUploadCallback<Object>() {
            @Override
            public void uploadSuccess(Object response, String msg) {
                Logger.error("hero", " uploadSuccess 上传成功  " + msg);
                Logger.error("hero", "  上传耗时  " + (System.currentTimeMillis() - starUploadTime));
                Logger.info(TAG, "未上传运动数据上传成功response:" + response.toString() + ",msg:" + msg);
                ContentValues values = new ContentValues();
                GradeAfterSport returnData = (GradeAfterSport) response;
                SportLostLogRecorder.getInstance().recordLog("SportManager uploadGpsTask 上传跑步数据  上传成功...跑步的startTime： " + historyList.getStart_time() + "   route_id : " + returnData.getRoute_id());
                values.put("isUpload", "1");
                values.put("route_id", returnData.getRoute_id());
                values.put("cheat_type", returnData.cheat_type);
                historyList.setCheatType(returnData.cheat_type);
                historyList.setIsUpload(1);
                historyList.setRoute_id(String.valueOf(returnData.getRoute_id()));
                // This broadcast also carries route_id and is_cheat, which the after-sport path
                // does not send.
                Intent intent = new Intent("net.blast.app.upload.success");
                intent.putExtra("start_time", historyList.getStart_time());
                intent.putExtra("route_id", historyList.getRoute_id());
                intent.putExtra("is_cheat", historyList.isCheat());
                MyApplication.getInstance().sendBroadcast(intent);
                // The row is marked isUpload 1 before the follow-up pass queued below queries
                // isUpload = 0, so the same record is not picked again.
                DataSupport.updateAll(HistoryList.class, values, "start_time = ?", historyList.getStart_time() + "");
                uploadGenieData(historyList.getStart_time(), returnData.getRoute_id()+"",historyList.getSteps());
                EventBus.getDefault().post(new UserEvent(17, historyList));
                returnData.setSourceType(historyList.getSource_type());
                returnData.setNeedShowMedalDetail(true);
                EventBus.getDefault().post(returnData);
                EventBus.getDefault().post(new SportUploadSuccessEvent(historyList.getStart_time(), historyList.getType()));
                HistoryManager.updateRecord(historyList);
                HistoryManager.recalculateStats();
                SportSliceManager.getInstance().deleteAbnormalSlices(historyList
                        .getStart_time());
                boolean remove = uploadingStartTimes.remove(historyList.getStart_time());
                Logger.error("hero", "  上传成功了 " + historyList.getStart_time() + "  移除 " + remove);
                // 之前没上传成功的记录 自动补传
                ThreadPool.getInstance().enqueue(new AsyncRunnable() {
                    @Override
                    public void asyncRun() {
                        uploadPendingRecordsFor(SportManager.this);
                    }
                });
                SportManager.notifyWatchUsage(SportManager.this);
            }

            @Override
            public void uploadFail(Object responseCode, String errorMessage) {
                Logger.error("hero", "uploadFail  " + errorMessage);
                SportLostLogRecorder.getInstance().recordLog("SportManager uploadGpsTask 上传跑步数据  上传失败...跑步的startTime： " + historyList.getStart_time() + "   error : " + errorMessage);
                // Failure only releases the start_time; the row keeps isUpload 0, so a later pass
                // tries it again.
                boolean remove = uploadingStartTimes.remove(historyList.getStart_time());
                Logger.error("hero", "  静默上传 失败了 " + historyList.getStart_time() + " 移除掉 " + remove);
            }
        });
    }

    /**
     * Manual variant of uploadGpsTask started by retryUpload. Preparation is the same; it differs
     * in what the user sees: a success toast and no follow-up pending pass on success, and on
     * failure a toast for every code that arrives, with upload_sport_fail for codes other than
     * 202, 203 and 30002.
     */
    private void uploadGpsTaskManual(final HistoryList historyList, final List<GpsPoints> gpsList, final BaseCompatActivity activity) {
        if (historyList == null){
            return;
        }
        SportLostLogRecorder.getInstance().recordLog("SportManager uploadGpsTask 手动 上传跑步数据   本次跑步的类型 : " + historyList.getSports_type());
        SportLostLogRecorder.getInstance().recordLog("SportManager uploadGpsTask 手动 上传跑步数据    本次跑步的gps的list：" + (gpsList != null ? gpsList.size() : " 没有gpsPoint"));
        Logger.info(TAG, "   补传gps数据  " + (gpsList != null ? gpsList.size() :
                " 没有gpsPoint") + "  type " + historyList.getSports_type());

        if (historyList.getSports_type() == 0 && gpsList != null && gpsList.size() > 0) {
            GpsPoints point = gpsList.get(0);
            String place = GoogleGpsManager.getInstance(MyApplication.getInstance()).getCityName(point.getLatitude(), point.getLongitude());
            if (TextUtils.isEmpty(place) && gpsList.size() > 1) {
                GpsPoints point2 = gpsList.get(1);
                place = GoogleGpsManager.getInstance(MyApplication.getInstance()).getCityName(point2.getLatitude(), point2.getLongitude());
            }
            historyList.setLocation(place);
        }
        List<HistoryShoeRecord> records = null;
        if (historyList.getSource_type() == 2 || historyList.getSource_type() == 3) {
            records = DataSupport.where("starthashcode = ?",
                    historyList.getStart_time().hashCode() + "").find(HistoryShoeRecord.class);
        }

        if (TextUtils.isEmpty(historyList.getHeart_rate())) {
            HashMap<Long, Integer> heartMap = AccessoryHeartRate.getHeartMap(historyList.getStart_time());
            if (heartMap != null && heartMap.size() > 0) {
                Logger.error("hero", "  当前的运动有心率数据 ");
                historyList.setNewHeartRate(heartMap);
            }
        }

        List<SportsSliceModel> sliceModels = SportSliceManager.getInstance().querySlices(historyList.getStart_time());
        if (sliceModels != null && sliceModels.size() > 0) {
            ArrayList<RouteSlice> sliceList = toRouteSlicesLocal(sliceModels);
            if (sliceList != null) {
                historyList.setRouteSlice(sliceList);
            }
        }

        if (TextUtils.isEmpty(historyList.getExtEquips())){
            List<SportEquipsModel> sportEquipsExt = SportEquipsExtModel.getSportEquipsExt(historyList.getStart_time());
            if (sportEquipsExt != null && sportEquipsExt.size() > 0){
                historyList.setSportEquips(sportEquipsExt);
                historyList.save();
            }
        }

        final long starUploadTime = System.currentTimeMillis();
        SportLostLogRecorder.getInstance().recordLog("SportManager uploadGpsTask 手动 上传跑步数据  开始上传...跑步的startTime： " + historyList.getStart_time());
        SportBaseDataManager.getInstance().uploadSportData(historyList, gpsList, records, new SportBaseDataManager.SportDataUploadCallback<Object>() {
            @Override
            public void uploadSuccess(Object response, String msg) {
                Logger.error("hero", " uploadSuccess 上传成功  " + msg);

                Logger.error("hero", "  上传运动数据 耗时  " + (System.currentTimeMillis() - starUploadTime));
                Logger.info(TAG, "未上传运动数据上传成功response:" + response.toString() + ",msg:" + msg);
                ContentValues values = new ContentValues();
                GradeAfterSport returnData = (GradeAfterSport) response;
                SportLostLogRecorder.getInstance().recordLog("SportManager uploadGpsTask 手动  上传跑步数据  上传成功...跑步的startTime： " + historyList.getStart_time() + "   route_id : " + returnData.getRoute_id());
                values.put("isUpload", "1");
                values.put("route_id", returnData.getRoute_id());
                values.put("cheat_type", returnData.cheat_type);
                historyList.setCheatType(returnData.cheat_type);
                historyList.setIsUpload(1);
                historyList.setRoute_id(String.valueOf(returnData.getRoute_id()));
                DataSupport.updateAll(HistoryList.class, values, "start_time = ?", historyList.getStart_time() + "");
                uploadGenieData(historyList.getStart_time(), returnData.getRoute_id()+"",historyList.getSteps());
                Intent intent = new Intent("net.blast.app.upload.success");
                intent.putExtra("start_time", historyList.getStart_time());
                intent.putExtra("route_id", historyList.getRoute_id());
                intent.putExtra("is_cheat", historyList.isCheat());
                MyApplication.getInstance().sendBroadcast(intent);
                EventBus.getDefault().post(new UserEvent(17, historyList));
                returnData.setSourceType(historyList.getSource_type());
                returnData.setNeedShowMedalDetail(true);
                EventBus.getDefault().post(returnData);
                HistoryManager.updateRecord(historyList);
                HistoryManager.recalculateStats();
                SportSliceManager.getInstance().deleteAbnormalSlices(historyList
                        .getStart_time());
                ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.modify_avatar_success);
                EventBus.getDefault().post(new SportUploadSuccessEvent(historyList.getStart_time(), historyList.getType()));
                uploadingStartTimes.remove(historyList.getStart_time());
                SportManager.notifyWatchUsage(SportManager.this);
            }

            @Override
            public void uploadFail(Object responseCode, String errorMessage) {
                Logger.error("hero","uploadFail  "+errorMessage);
                // The start time is released before the null-code check.
                uploadingStartTimes.remove(historyList.getStart_time());
                if (responseCode == null) {
                    return;
                }
                // The cast unboxes responseCode as an Integer.
                int code = (int) responseCode;
                Logger.error(TAG, "onDataError:" + errorMessage + ",response:" +
                        code);
                SportLostLogRecorder.getInstance().recordLog("SportManager uploadGpsTask 上传跑步数据  上传失败...跑步的startTime： " + historyList.getStart_time() + "   code : " + code + "  msg :  " + errorMessage);
                uploadingStartTimes.remove(historyList.getStart_time());
                // Codes 202, 203 and 30002 mark the row uploaded in the database, in memory and in
                // HistoryManager, each with its own toast.
                if (code == 202) {
                    ContentValues values = new ContentValues();
                    values.put("isUpload", "1");
                    historyList.setIsUpload(1);
                    DataSupport.updateAll(HistoryList.class, values, "start_time = ?", historyList.getStart_time() + "");
                    ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.modify_avatar_success);
                    HistoryManager.updateRecord(historyList);
                } else if (code == 203) {
                    ContentValues values = new ContentValues();
                    values.put("isUpload", "1");
                    DataSupport.updateAll(HistoryList.class, values, "start_time = ?", historyList.getStart_time() + "");
                    historyList.setIsUpload(1);
                    HistoryManager.updateRecord(historyList);
                    ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.upload_gps_fail_text);
                } else if (code == 30002) {
                    ContentValues values = new ContentValues();
                    values.put("isUpload", "1");
                    DataSupport.updateAll(HistoryList.class, values, "start_time = ?", historyList.getStart_time() + "");
                    historyList.setIsUpload(1);
                    HistoryManager.updateRecord(historyList);
                    ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.modify_avatar_success);
                } else {
                    ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.upload_sport_fail);
                }
            }
        });
    }
}
