/*
 * Keeps a static, process-wide cache of sport records loaded from the LitePal database, plus
 * per-day distance totals and a filtered start-time map built from that cache. reloadAll is the
 * main path: it reads every HistoryList in ascending start order, drops the in-progress session
 * and fills historyByStartTime through filterByType, reverses allHistory to newest first, then
 * updates maxRouteId and dailyLengths before posting a UserEvent. Shoe sessions from Bluetooth are
 * turned into HistoryList rows, with linked per-minute HistoryShoeRecord rows, and third-party
 * records are fetched from maxRouteId onward. Each of these saves ends in reloadAll, so the cache
 * follows the database.
 */
package net.tortara.runtopia.app.sports.service;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.runtopiaGenie.bean.GenieChartListBean;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.RunShoeSyncManager;
import net.tortara.runtopia.app.sports.net.SportApi;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesMinuteModel;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesModel;
import net.tortara.runtopia.lib.common.callback.ISimpleCallBack;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.task.sport.Get3rdGpsListTask;
import net.tortara.runtopia.lib.model.HistoryShoeRecord;
import net.tortara.runtopia.lib.model.StatisticItem;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.net.Resp;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.service.UpLoadImageManager;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * 历史记录管理单例
 * <p>
 * 初始化：manager 模式
 * 提供功能：本地记录增删改、 通过api接口获取新的历史记录
 */
public class HistoryManager {
    public static final String TAG = "HistoryManager";
    public static int TYPE_ALL = 0;

     public static int TYPE_DEVICE = 1;//设备
     public static int TYPE_RUN = 2;//跑步
     public static int TYPE_WALK = 3;//步行
     public static int TYPE_RIDING = 4;//骑行

    /**
     * Highest numeric route id seen on records with source_type 1. It only grows, and it is sent
     * as the starting point of the third-party fetch.
     */
    public static long maxRouteId = 0;
    public static boolean isInitialized = false;
    /**
     * Replaced by reloadAll with every stored record, newest first after the reversal.
     * getHistoryByFilter(TYPE_ALL) returns this same list, not a copy.
     */
    public static List<HistoryList> allHistory = new ArrayList<>();
    /**
     * Reused buffer for the device filter. Each call clears and refills it, so lists returned
     * earlier change too.
     */
    public static List<HistoryList> deviceHistory = new ArrayList<>();
    /**
     * 记录指定时间段内的数据
     */
    public static LinkedHashMap<String, HistoryList> historyByStartTime = new LinkedHashMap<>();
    /**
     * Sport filter that filterByType applies during reloadAll. getHistoryByFilter changes it for
     * any filter other than TYPE_ALL and TYPE_DEVICE.
     */
    public static int currentFilter = TYPE_RUN;
    /**
     * The page queries ask for this many rows and then trim one, so a page holds at most 50 rows
     * except when nothing is trimmed.
     */
    public static final int PAGE_SIZE = 51;
    /**
     * Set while reloadAll or recalculateStats rebuilds the derived data; a call that finds it set
     * returns at once and does nothing.
     */
    public static boolean isRefreshing = false;

    /**
     * Time of the last third-party fetch in milliseconds, used to drop calls that come within 10
     * seconds.
     */
    public static long lastFetchTime = 0;

    //每个key是日期.value[0]= total ,value[1] = shoe

    public static HashMap<String, float[]> dailyLengths = new HashMap<>();

    public static float goalLength = 0;

    /**
     * Only sends the record to the server; local database rows are not changed here.
     */
    public static void updateHistory(HistoryList history) {
        uploadHistory(history);
    }

    /**
     * Compares year and month in the device's default calendar and time zone; the day does not
     * matter.
     */
    public static boolean isSameMonth(long m1, long m2) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTimeInMillis(m1);
        calendar2.setTimeInMillis(m2);
        int y1 = calendar1.get(Calendar.YEAR);
        int y2 = calendar2.get(Calendar.YEAR);
        int mon1 = calendar1.get(Calendar.MONTH);
        int mon2 = calendar2.get(Calendar.MONTH);
        return (y1 == y2 && mon1 == mon2);
    }

    /**
     * WEEK_OF_MONTH is compared along with year and month, so two days of one calendar week that
     * fall in different months count as different weeks.
     */
    public static boolean isSameWeek(long m1, long m2) {
        Calendar calendar01 = Calendar.getInstance();
        Calendar calendar02 = Calendar.getInstance();
        calendar01.setTimeInMillis(m1);
        calendar02.setTimeInMillis(m2);
        int y1 = calendar01.get(Calendar.YEAR);
        int y2 = calendar02.get(Calendar.YEAR);
        int mon1 = calendar01.get(Calendar.MONTH);
        int mon2 = calendar02.get(Calendar.MONTH);
        int w1 = calendar01.get(Calendar.WEEK_OF_MONTH);
        int w2 = calendar02.get(Calendar.WEEK_OF_MONTH);
        return (y1 == y2) && (mon1 == mon2) && (w1 == w2);
    }

    /**
     * Adds onto whatever the map already holds, so callers clear dailyLengths first or the totals
     * count twice. Example: two non-cheat runs on the same day of 3000 and 2000, only the first
     * from shoes, give that day's key {5000, 3000}.
     */
    public static void buildDailyLengths() {
        for (HistoryList historyList : allHistory) {
            if (historyList.isCheat()) {
                continue;
            }
            // The key is the start time turned into seconds, back to milliseconds, then into a
            // date-only string, so every record of one local day shares a bucket.
            String key = CommonUtil.formatDateOnly(CommonUtil.parseIsoDateToSeconds(historyList.getStart_time()) * 1000);
            if (!dailyLengths.containsKey(key)) {
                float value[] = new float[2];
                dailyLengths.put(key, value);
            }
            float[] value = dailyLengths.get(key);
            value[0] += historyList.getTotal_length();
            if (historyList.isShoeData()) {
                value[1] += historyList.getTotal_length();
            }
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Uses Calendar numbering, where SUNDAY is 1 and SATURDAY is 7.
     */
    public static int getDayOfWeek(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Compares day, month and year in the default time zone; this is what deleteHistory uses to
     * find the StatisticItem for a deleted record.
     */
    public static boolean isSameDay(long t1, long t2) {
        Calendar calendar01 = Calendar.getInstance();
        Calendar calendar02 = Calendar.getInstance();
        calendar01.setTimeInMillis(t1);
        calendar02.setTimeInMillis(t2);
        boolean eQDay = (calendar01.get(Calendar.DAY_OF_MONTH) == calendar02.get(Calendar.DAY_OF_MONTH));
        boolean eQMonth = (calendar01.get(Calendar.MONTH) == calendar02.get(Calendar.MONTH));
        boolean eQYear = (calendar01.get(Calendar.YEAR) == calendar02.get(Calendar.YEAR));
        return eQYear && eQMonth && eQDay;
    }

    public static int getDayOfMonth(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 保存运动鞋历史记录
     */
    public static void saveShoeSessions(List<ElmetraShoesModel> elmetraShoesModes) {
        // A null or empty list returns before the UserEvent below is posted.
        if (null == elmetraShoesModes || elmetraShoesModes.size() == 0) {
            return;
        }
        boolean isSavedShoeSession = false;
        int size = elmetraShoesModes.size();
        for (int i = 0; i < size; i++) {
            // Sessions without per-minute data are skipped, and so are sessions whose total_dis is
            // below 16. A skipped session is never converted or saved.
            if (elmetraShoesModes.get(i).minutesModels == null || elmetraShoesModes.get(i).minutesModels.size() == 0) {
                continue;
            }
            if (elmetraShoesModes.get(i).total_dis < 16) {
                continue;
            }
            // 这个保存的是minutesModels的数据
            elmetraShoesModes.get(i).startDateTime = uniqueStartTime(elmetraShoesModes.get(i).startDateTime);
            // convertShoeModel already saves the minute records; the session row is saved only on
            // the next line.
            DataSupport data = convertShoeModel(elmetraShoesModes.get(i));
            if (data != null) {
                data.save();
                isSavedShoeSession = true;
            }
        }
        // Device sport data is cleared and the cache reloaded only when at least one session was
        // saved. The event below is posted on every call that gets past the empty check.
        if (isSavedShoeSession) {
            RunShoeSyncManager.getInstance(MyApplication.getContext()).clearSportData();
            reloadAll();
        }
        EventBus.getDefault().post(new UserEvent(1009));
    }

    /**
     * Counts the stored rows whose total_length is not zero, straight from the database and not
     * from the cache.
     */
    public static int countRecords() {
        return DataSupport.where("total_length <> ?", "0").count(HistoryList.class);
    }

    /**
     * 上传运动数据到服务器
     *
     * @param history 运动记录
     */
    public static void uploadHistory(final HistoryList history) {
        // The callbacks only log; the record's upload flag is not changed here on success or on
        // failure.
        SportApi.updateSportDataPic(history, new RespCallback<Resp>() {
            @Override
            public void onSuccess(String requestType, Resp response, String msg) {
                Logger.debug("dsfs4", "方图 update ok");
                Logger.info(TAG, "未上传运动数据上传成功response:" + response + ",msg:" + msg);
            }

            @Override
            public void onDataError(String requestType, Object data, String msg) {
                Logger.debug("dsfs4", "方图 update error");
                Logger.error(TAG, "onError:" + msg);
            }

            @Override
            public void onError(RetrofitError error) {
                Logger.debug("dsfs4", "方图 update data error");
            }
        });
    }

    /**
     * 获取总数据
     */
    public static float getTotalLength() {
        float lengthTotal = 0;
        if (dailyLengths == null || dailyLengths.size() == 0 ) {
            return lengthTotal;
        }
        for (Map.Entry<String, float[]> entry : dailyLengths.entrySet()) {
            float[] lengths = entry.getValue();
            lengthTotal += lengths[0];
        }
        return lengthTotal;
    }

    public static StatisticItem findLatestStatistic() {
        // Returns the newest StatisticItem with a positive length, reading only its start_time and
        // length columns, or null when there is none.
        return DataSupport.select("start_time", "length").where("length > ?", "0").order("start_time desc").findFirst(StatisticItem.class);
    }

    public static void uploadLocusPic(final HistoryList history, String imagePath, Context mContext) {
        Logger.error("hero", "  HistoryManager updatePicForHistory " + imagePath);
        // On success the record gets the returned locus URL and is uploaded through updateHistory.
        // On failure the record stays as it was.
        new UpLoadImageManager().uploadImage(imagePath, 220, false, new UpLoadImageManager.IPictureCallBack() {
            @Override
            public void onSuccess(String locusUrl, String previewUrl) {
                history.setLocus_url(locusUrl);
                updateHistory(history);

                Logger.debug("dsfs4", "方图上传成功");
            }


            @Override
            public void onError(String message) {
                Logger.debug("dsfs4", "方图上传shibai");
                Logger.debug("upload", "上传图片失败");
            }
        });
    }

    /**
     * 发起获取第三方数据请求
     */
    public static void fetchThirdPartyHistory(Context context) {
        long timeMillis = System.currentTimeMillis();
        // Calls within 10000 ms of the last one are dropped. lastFetchTime is set before the
        // request, so a failed request still blocks retries for that window.
        if (timeMillis - lastFetchTime < 10000) {
            return;
        }
        lastFetchTime = timeMillis;
        BaseHttpTask getGpsRequest = new Get3rdGpsListTask(maxRouteId);
        Logger.debug("dsfs7", "fetch3rdHistoryList start " + maxRouteId);
        // The request asks for records newer than maxRouteId. On a non-empty reply each record is
        // saved, the cache is reloaded, and a UserEvent is posted; errors are only logged.
        getGpsRequest.doJsonArrRequest(Request.Method.GET, context, HistoryList.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T model, String tag) {
                if (null != model) {
                    Logger.debug("dsfs8", "fetch3rdHistoryList sucess");
                    List<HistoryList> third_list = (List<HistoryList>) model;
                    if (third_list == null || third_list.size() <= 0) {
                        return;
                    }
                    int size = third_list.size();
                    Logger.debug("dsfs8", "fetch3rdHistoryList got count " + size);
                    // 保存一边，第三方列表首次保存
                    for (int i = 0; i < size; i++) {
                        third_list.get(i).save();
                    }
                    reloadAll();
                    EventBus.getDefault().post(new UserEvent(8));
                }
            }

            @Override
            public void onError(final VolleyError volleyError) {
                Logger.debug("dsfs7", "fetch3rdHistoryList error " + volleyError.getLocalizedMessage());
            }

            @Override
            public <T> void onDataError(final T errorInfo, String tag) {
                Logger.debug("dsfs7", "fetch3rdHistoryList data error " + tag);
            }
        });
    }

    /**
     * 是否显示月份
     *
     * @param history
     */
    @Deprecated
    public static void markMonthHeaders(List<HistoryList> history) {
        HashSet<String> monthSet = new HashSet<String>();
        for (HistoryList h : history) {
            String month = CommonUtil.formatMonthYear(DateUtils.parseIso(h.getStart_time()).getTime());
            if (monthSet.contains(month)) {
                h.setNeedShowMonth(false);
            } else {
                h.setNeedShowMonth(true);
                monthSet.add(month);
            }
        }
    }

    /**
     * 获取爬取第三方sport的最大routeId
     */
    public static void refreshMaxRouteId() {
        // Records with source_type 1 are marked as uploaded, and their route ids feed maxRouteId.
        // A route id that throws NumberFormatException is skipped and leaves the maximum as it
        // was.
        if (null != allHistory) {
            for (HistoryList history : allHistory) {
                if (history.getSource_type() == 1) {
                    history.setIsUpload(1);
                }
                if (history.getSource_type() == 1) {
                    try {
                        long last_route_id = history.getRouteIdLongValue();
                        if (last_route_id > maxRouteId) {
                            maxRouteId = last_route_id;
                        }
                    } catch (NumberFormatException e) {

                    }

                }
            }
        }
    }

    /**
     * Builds an unsaved HistoryList from a shoe session and saves the session's minute rows as a
     * side effect. Returns null only for a null model or null minute list.
     */
    public static HistoryList convertShoeModel(ElmetraShoesModel shoesModel) {
        if (shoesModel == null) {
            return null;
        }
        if (shoesModel.minutesModels == null) {
            return null;
        }
        HistoryList historyList = new HistoryList();
        StringBuilder builderPaceMl = new StringBuilder();
        StringBuilder pace_per_m = new StringBuilder();
        StringBuilder cadences = new StringBuilder();
        int accPace = 0;
        int preOffsetPace = 0;
        long total_step = 0;
        // Each minute adds 60 seconds to accPace and its distance to preOffsetPace. When the
        // running distance reaches 1609, the overflow is carried into the next split. The time
        // linked to that overflow, in proportion to this minute's distance, is taken off the split
        // and carried forward. Step counts are summed, and listed per minute in cadences.
        for (int i = 0; i < shoesModel.minutesModels.size(); i++) {
            accPace += 60;
            preOffsetPace += shoesModel.minutesModels.get(i).distance;
            if (preOffsetPace >= 1609) {
                preOffsetPace = (preOffsetPace - 1609);
                int offsetPace = (int) (preOffsetPace / shoesModel.minutesModels.get(i).distance * 60);
                int oneMlPace = accPace - offsetPace;
                builderPaceMl.append(oneMlPace);
                builderPaceMl.append(",");
                accPace = offsetPace;
            }
            total_step += shoesModel.minutesModels.get(i).step;
            cadences.append(shoesModel.minutesModels.get(i).step);
            cadences.append(",");
        }
        if (shoesModel.paces != null) {
            for (int i = 0; i < shoesModel.paces.size(); i++) {
                pace_per_m.append(shoesModel.paces.get(i));
                pace_per_m.append(",");
            }
        }
        // Times are stored as ISO strings with zone, and total_time is the difference in seconds.
        // source_type 2 marks the record as device data for getHistoryByFilter(TYPE_DEVICE).
        historyList.setStart_time(CommonUtil.formatIso8601WithZone(shoesModel.startDateTime));
        historyList.setEnd_time(CommonUtil.formatIso8601WithZone(shoesModel.endDateTIme));
        historyList.setTotal_time((shoesModel.endDateTIme - shoesModel.startDateTime) / 1000);
        historyList.setSource_type(2);
        historyList.setSports_type(1);
        historyList.setProduct_id(MyApplication.getInstance().getString(R.string.runtopiashoes));
        historyList.setTouch_ground_time(shoesModel.avgTouchLandTime);
        historyList.setTotal_length(shoesModel.total_dis);
        // Average pace is total seconds times 1000 over total length. saveShoeSessions only
        // reaches here with total_dis of at least 16, so the divisor is not zero on that path.
        historyList.setAverage_pace((long) (historyList.getTotal_time() * 1000 / historyList.getTotal_length()));
        historyList.setSprint_count(shoesModel.sprintCounts);
        historyList.setPace_per_mile(builderPaceMl.toString());
        historyList.setPace_per_m(pace_per_m.toString());
        historyList.setCadences(cadences.toString());
        historyList.setSteps(total_step);
        historyList.setTotal_calories(shoesModel.total_cal);
        // Minute rows take the hashCode of the ISO start string as their link to this session;
        // uniqueStartTime is what keeps that string distinct among cached records.
        List<HistoryShoeRecord> data = convertMinuteModels(shoesModel.minutesModels, historyList.getStart_time().hashCode());
        DataSupport.saveAll(data);
        return historyList;
    }

    /**
     * Rebuilds maxRouteId and dailyLengths from the current allHistory without touching the
     * database, then posts the same event as reloadAll.
     */
    public static void recalculateStats() {
        if (isRefreshing) {
            return;
        }
        dailyLengths.clear();
        isRefreshing = true;
        refreshMaxRouteId();
        buildDailyLengths();
        isRefreshing = false;
        EventBus.getDefault().post(new UserEvent(1007));
    }

    /**
     * Only the first cached record for which sameRecord is true gets the cheat type and upload
     * flag. The matching historyByStartTime entry also gets them, in case it is a different
     * object.
     */
    public static void updateRecord(HistoryList need) {
        if (need == null) {
            return;
        }
        List<HistoryList> result = allHistory;
        if (result == null || result.size() == 0) {
            return;
        }
        for (HistoryList item : result) {
            if (item.sameRecord(need)) {
                copyStatus(item, need);
                HistoryList historyItem = historyByStartTime.get(item.getStart_time());
                if (null != historyItem) {
                    copyStatus(historyItem, need);
                }
                break;
            }
        }
    }

    /**
     * Type 2 counts Walk records and type 3 Riding records. Any other value queries type 0.
     */
    public static int countByType(int type) {
        int sportsType = 0;
        if (type == 2) {
            sportsType = SportsDataType.valueOf(SportsDataType.Walk);
        } else if (type == 3) {
            sportsType = SportsDataType.valueOf(SportsDataType.Riding);
        }
        List<HistoryList> history = DataSupport.where("type = ? ", String.valueOf(sportsType)).find(HistoryList.class);
        if (history != null) {
            return history.size();
        }
        return 0;
    }

    /**
     * 查找姿势分析记录
     */
    public static List<HistoryList> findPostureRecords() {
        // The group by clause sits inside the where text, so rows sharing a start_time come back
        // as one. Results are ascending by start time, and an empty list replaces null.
        List<HistoryList> result = DataSupport.where("posture_score > 0 group by start_time").order("start_time asc").find(HistoryList.class);
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Every minute row gets the same startHashCode, so all rows of one session can be found
     * together.
     */
    public static List<HistoryShoeRecord> convertMinuteModels(List<ElmetraShoesMinuteModel> models, int startHashCode) {
        List<HistoryShoeRecord> list = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            HistoryShoeRecord record = convertMinuteModel(models.get(i));
            record.setStarthashcode(startHashCode);
            list.add(record);
        }
        return list;
    }

    public static HistoryShoeRecord convertMinuteModel(ElmetraShoesMinuteModel model) {
        HistoryShoeRecord record = new HistoryShoeRecord();
        record.setCushioning_force(model.cachPower);
        record.setFore_foot_steps(model.frontOnStep);
        record.setHeel_foot_steps(model.backOnStep);
        // Stride is this minute's distance divided by its step count.
        record.setStride(model.distance / model.step);
        record.setTalipes_valgus_steps(model.outFootCount);
        record.setTalipes_varus_steps(model.inFootCount);
        record.setTotal_steps(model.step);
        return record;
    }

    /**
     * 返回一个以开始时间为唯一key值的时间
     */
    public static long uniqueStartTime(long start_time) {
        String start_key_time = String.valueOf(CommonUtil.formatIso8601WithZone(start_time));
        for (HistoryList history : allHistory) {
            if (TextUtils.isEmpty(history.getStart_time())) {
                continue;
            }
            if (start_key_time.hashCode() == history.getStart_time().hashCode()) {
                return uniqueStartTime(start_time + 1000);
            }
        }
        return start_time;
    }

    /**
     * 从数据库重新加载数据
     */
    public static void reloadAll() {
        // The in-progress check comes first, so a reload asked for while another is running is
        // dropped, not queued.
        Logger.error("refreshData", "  HistoryManager 刷新数据哟 " + isRefreshing + "  当前线程  " + Thread.currentThread());
        if (isRefreshing) {
            return;
        }

        dailyLengths.clear();
        Logger.debug("dsfs6", "start fetch history");
        isRefreshing = true;
        // Loading in ascending order lets filterByType fill historyByStartTime oldest first. The
        // reversal after it makes allHistory newest first, which getLatestHistory relies on.
        allHistory = DataSupport.order("start_time asc").find(HistoryList.class);
        filterByType(allHistory);
        Collections.reverse(allHistory);
        refreshMaxRouteId();
        buildDailyLengths();
        isRefreshing = false;
        Logger.debug("dsfs6", "end  fetch history");
        EventBus.getDefault().post(new UserEvent(1007));
    }

    /**
     * 过滤数据
     */
    public static void filterByType(List<HistoryList> historyLists) {
        String track_start_time = null;
        long start_time_ms = CommonUtil.getSportStartTime(MyApplication.getContext());
        if (start_time_ms == 0) return;
        track_start_time = CommonUtil.formatIso8601WithZone(start_time_ms);

        historyByStartTime.clear();
        Iterator<HistoryList> iterator = historyLists.iterator();
        while (iterator.hasNext()) {
            HistoryList historyList = iterator.next();
            //忽略当前跟踪中的数据
            if (track_start_time.equals(historyList.getStart_time())) {
                iterator.remove();
                continue;
            }
            int type = historyList.getType();
            if (currentFilter == TYPE_RUN && SportsDataType.getValue(type) == SportsDataType.Run) {
                historyByStartTime.put(historyList.getStart_time(), historyList);
            } else if (currentFilter == TYPE_WALK && SportsDataType.getValue(type) == SportsDataType.Walk) {
                historyByStartTime.put(historyList.getStart_time(), historyList);
            } else if (currentFilter == TYPE_RIDING && SportsDataType.getValue(type) == SportsDataType.Riding) {
                historyByStartTime.put(historyList.getStart_time(), historyList);
            }
        }
    }

    /**
     * 获取目标里程
     */
    public static float getGoalLength() {
        return goalLength;
    }

    /**
     * 设置目标里程
     *
     * @param goal
     */
    public static void setGoalLength(float goal) {
        goalLength = goal;
        EventBus.getDefault().post(new UserEvent(1007));
    }

    /**
     * TYPE_ALL returns the live cache, and TYPE_DEVICE returns the reused deviceHistory with
     * source_type 2 or 3. Any other value becomes currentFilter, and historyByStartTime is rebuilt
     * from allHistory, newest first, then copied into a new list. Unknown values leave the map
     * empty.
     */
    public static List<HistoryList> getHistoryByFilter(int filter) {
        // 如果查询全部，就返回 所有 运动记录
        if (filter == TYPE_ALL) {
            return allHistory;
        } else if (filter == TYPE_DEVICE) {
            deviceHistory.clear();
            for (HistoryList item : allHistory) {
                if (item.getSource_type() == 2 || item.getSource_type() == 3) {
                    deviceHistory.add(item);
                }
            }
            return deviceHistory;
        } else {
            currentFilter = filter;
            historyByStartTime.clear();
            for (HistoryList historyList : allHistory) {
                int type = historyList.getType();
                if (filter == TYPE_RUN && SportsDataType.getValue(type) == SportsDataType.Run) {
                    historyByStartTime.put(historyList.getStart_time(), historyList);
                } else if (filter == TYPE_WALK && SportsDataType.getValue(type) == SportsDataType.Walk) {
                    historyByStartTime.put(historyList.getStart_time(), historyList);
                } else if (filter == TYPE_RIDING && SportsDataType.getValue(type) == SportsDataType.Riding) {
                    historyByStartTime.put(historyList.getStart_time(), historyList);
                }
            }
        }
        Collection<HistoryList> collection = historyByStartTime.values();
        return new ArrayList<HistoryList>(collection);


    }

    /**
     * Reads up to PAGE_SIZE rows of one sport type at or before the ISO time s, newest first. The
     * in-progress session is left out by matching its start in seconds.
     */
    public static List<HistoryList> queryPage(String s, int subFilter, boolean isCurrentMonth) {
        // 将 页码，和item数量，转成 query
        int sportsType = getSportType(subFilter);

        Logger.error("hero", "  查询全部数据 " + s);
        long last_upload_start_time_ms = CommonUtil.getSportStartTime(MyApplication.getContext());
        long start_time = CommonUtil.parseIsoDateToSeconds(s);

        String last_upload_start_time = "";
        if (last_upload_start_time_ms != 0) {
            last_upload_start_time = CommonUtil.formatIso8601WithZone(last_upload_start_time_ms);
        }

        // Because the filter is <=, the row starting exactly at s can come back as the first
        // result.
        List<HistoryList> list = DataSupport.where("start_time_s <= ? and type = ? and start_time_s != ?",
                String.valueOf(start_time), String.valueOf(sportsType), String.valueOf(last_upload_start_time_ms / 1000)).
                order("start_time_s desc").
                limit(PAGE_SIZE).find(HistoryList.class);
        HistoryList historyList = DataSupport.findFirst(HistoryList.class);
        if(historyList!=null){
            Logger.error("hero"," 查询的第一条数据是 "+ historyList.getStart_time()+"  "+historyList.getStart_time_s());
        }
        Logger.info("hero", "  查询结果  " + list.size());
        // With isCurrentMonth the first row is always removed. Otherwise the last row is removed
        // only when the query filled all 51, giving 50.
        if (list.size() > 0) {
            if (isCurrentMonth) {
                list.remove(0);
            } else {
                // 判断是第一条还是最后一条
                // 只有达到最大数量时才删除
                if (list.size() == PAGE_SIZE) {
                    list.remove(list.size() - 1);
                }
            }
        }

        for (HistoryList history : list) {
            Logger.error("hero", "  分页查询的结果 " + history.getStart_time() + "  " + history.getRoute_id());
        }

        return list;
    }

    /**
     * 查询 限定时间范围内数据
     */
    public static List<HistoryList> queryByDateRange(String s, String firstTime, int filter, boolean isCurrentMonth) {
        Logger.error("hero", " 查询指定时间范围内的数据 " + s + " ——》 " + firstTime);
        //先根据上次缓存的item，这是缓存的开始时间
        // 将 页码，和item数量，转成 query
        int sportsType = getSportType(filter);

        long last_upload_start_time_ms = CommonUtil.getSportStartTime(MyApplication.getContext());

        String last_upload_start_time = "";
        if (last_upload_start_time_ms != 0) {
            last_upload_start_time = CommonUtil.formatIso8601WithZone(last_upload_start_time_ms);
        }

        long start_time = CommonUtil.parseIsoDateToSeconds(firstTime);
        long end_time = CommonUtil.parseIsoDateToSeconds(s);
        // The in-progress session is left out by comparing the ISO start string. When no session
        // is running, that string stays empty.
        List<HistoryList> list = DataSupport.where("start_time_s >= ? and start_time_s <= ? and type = ? and start_time != ?",
                String.valueOf(end_time), String.valueOf(start_time), String.valueOf(sportsType), last_upload_start_time).
                order("start_time_s desc").
                limit(PAGE_SIZE).find(HistoryList.class);

        Logger.error("hero", "  限定范围内的数据查询结果 " + list.size());
        // With isCurrentMonth the first row is removed only if it starts exactly at firstTime.
        // Otherwise a full page of 51 is cut to 50, as in queryPage.
        if (list.size() > 0) {
            if (isCurrentMonth) {
                if (firstTime.equals(list.get(0).getStart_time())) {
                    list.remove(0);
                }
            } else {
                // 判断是第一条还是最后一条
                // 只有达到最大数量时才删除
                if (list.size() == PAGE_SIZE) {
                    list.remove(list.size() - 1);
                }
            }
        }

        for (HistoryList history : list) {
            Logger.error("hero", "限定时间 查询出来的数据 " + history.getStart_time() + "  " + history.getRoute_id());
        }


        return list;
    }

    /**
     * Only TYPE_RIDING and TYPE_WALK change the result; every other value, TYPE_ALL and
     * TYPE_DEVICE included, maps to Run.
     */
    public static int getSportType(int subFilter) {
        int sportsType = SportsDataType.valueOf(SportsDataType.Run);
        if (subFilter == TYPE_RIDING) {
            sportsType = SportsDataType.valueOf(SportsDataType.Riding);
        } else if (subFilter == TYPE_WALK) {
            sportsType = SportsDataType.valueOf(SportsDataType.Walk);
        }
        return sportsType;
    }

    /**
     * Removes the record from the cache by equals and deletes every database row with its
     * start_time. It then lowers that day's StatisticItem length, or deletes all statistics once
     * the cache is empty. Finally it recalculates the stats and reports the remaining count.
     */
    public static void deleteHistory(HistoryList historyList, ISimpleCallBack<Integer, String> callback) {
        List<HistoryList> result = allHistory;
        if (result == null || historyList == null) {
            return;
        }
        result.remove(historyList);
        DataSupport.deleteAll(HistoryList.class, "start_time = ?", historyList.getStart_time());

        /**
         * 更新数据库
         */
        if (result.size() == 0) {
            DataSupport.deleteAll(StatisticItem.class);

        } else {
            // StatisticItem start times are compared in milliseconds, so the record's seconds are
            // scaled by 1000 first.
            long input_time = CommonUtil.parseIsoDateToSeconds(historyList.getStart_time()) * 1000;//单位是ms
            List<StatisticItem> statisticItems = DataSupport.findAll(StatisticItem.class);
            for (StatisticItem item : statisticItems) {
                long ts = item.getStart_time();//当天起始时间
                if (isSameDay(ts, input_time)) {
                    float totalLength = item.getLength();//改天的总路程
                    // Only the first StatisticItem on the same day is changed; its length goes
                    // down by this record's total_length.
                    totalLength -= historyList.getTotal_length();
                    ContentValues contentValue = new ContentValues();
                    contentValue.put("length", "" + totalLength);
                    DataSupport.updateAll(StatisticItem.class, contentValue, "start_time = ?", "" + item.getStart_time());
                    break;
                }
            }
        }
        recalculateStats();
        callback.onSuccess(result.size());
    }

    /**
     * Only the cheat type and the upload flag are copied; all other fields of dst stay as they
     * were.
     */
    public static void copyStatus(HistoryList dst, HistoryList src) {
        if (null == dst || null == src) {
            return;
        }
        dst.setCheatType(src.cheatType());
        dst.setIsUpload(src.getIsUpload());
    }

    /**
     * 查询指定时间内的数据  包括開始和结束时间
     *
     * @param startTime
     * @param endTime
     */
    public static List<HistoryList> queryHistoryBetween(String startTime, String endTime) {
        // 转成 时间戳
        String start = startTime + " 00:00:00";
        String end = endTime + " 23:59:59";

        long startMs = CommonUtil.parseDateToMillis(start, "yyyy-MM-dd HH:mm:ss") / 1000;
        long endMs = CommonUtil.parseDateToMillis(end, "yyyy-MM-dd HH:mm:ss") / 1000;

        Logger.error(TAG, " 要查询的时间范围  " + startMs + "~" + endMs);

        List<HistoryList> query = new ArrayList<>();

        // The scan stops at the first entry older than the range. That is only correct when the
        // map is ordered newest first, as getHistoryByFilter builds it.
        for (HistoryList historyList : historyByStartTime.values()){
            long input_time = CommonUtil.parseIsoDateToSeconds(historyList.getStart_time());

            if (input_time >= startMs && input_time <= endMs) {
                query.add(historyList);
            }

            if (input_time < startMs) {
                break;
            }
        }
        return query;
    }

    /**
     * After reloadAll index 0 is the newest record; null when the cache is empty.
     */
    public static HistoryList getLatestHistory() {
        if (allHistory.size() > 0) {
            return allHistory.get(0);
        }
        return null;
    }

    public static int getHistoryCount() {
        return allHistory.size();
    }

    public static List<HistoryList> findProductRecords() {
        // Matches the product type as a substring of the stored extEquips JSON text. Rows sharing
        // a start_time are collapsed, and results are newest first.
        List<HistoryList> result = DataSupport.where("extEquips like '%\"product_type\":189%' group by start_time")
                .order("start_time desc")
                .find(HistoryList.class);
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Builds a parameterised IN clause: conditions[0] holds the SQL text and the following slots
     * the bound values. Example: three ids give "route_id IN (?,?,?)" with conditions of length 4.
     */
    public static List<HistoryList> findByRouteIds(List<GenieChartListBean.GenieChartBean> routeIds) {
        if (null == routeIds || routeIds.size() == 0) {
            return new ArrayList<>();
        }
        StringBuilder builder = new StringBuilder();
        String[] conditions = new String[routeIds.size() + 1];
        for (int i = 0; i < routeIds.size(); i++) {
            if (i == 0) {
                builder.append("(");
            }
            if (i == routeIds.size() - 1) {
                builder.append("?)");
            } else {
                builder.append("?,");
            }
            conditions[i + 1] = String.valueOf(routeIds.get(i).getRoute_id());
        }
        conditions[0] = "route_id IN " + builder.toString();
        List<HistoryList> result = DataSupport.where(conditions)
                .order("start_time desc")
                .find(HistoryList.class);

        // Keeps only the first row per route_id. Since results are newest first, that is the
        // latest record for each route, and the output keeps that order.
        HashMap<String, HistoryList> rMap = new HashMap<>();
        List<HistoryList> rList = new ArrayList<>();
        for (HistoryList item : result) {
            if (rMap.get(item.getRoute_id()) == null) {
                rMap.put(item.getRoute_id(), item);
                rList.add(item);
            }
        }
        return rList;
    }
}
