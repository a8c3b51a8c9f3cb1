/*
 * Turns sport and all-day step data synced from a watch or bracelet into the app's local records.
 * parseWatchSportData is the main path. It spreads the summary distance over the step groups and
 * drops out-of-range and outlier GPS points. It then writes extension models, a HistoryList row,
 * per-minute cheat-check step rows, heart-rate rows, GPS track points and route slices, all keyed
 * by user id and the formatted start time, and ends by calling SportManager.checkUnuploadedData.
 * parseWatchStepData passes each non-empty ten-minute all-day step segment to the shared
 * StepManager.
 */
package net.tortara.runtopia.app.accessory.base.analysis;

import android.content.Context;

import com.amap.api.location.CoordinateConverter;
import com.tencent.mars.xlog.L2F;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.bean.AccessoryHeartRate;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.app.accessory.smartWatch.bean.EquipSportsData;
import net.tortara.runtopia.app.accessory.smartWatch.bean.GPSGroupInfo;
import net.tortara.runtopia.app.accessory.smartWatch.bean.HeartConfig;
import net.tortara.runtopia.app.accessory.smartWatch.bean.HeartRateGroupInfo;
import net.tortara.runtopia.app.accessory.smartWatch.bean.StepGroupInfo;
import net.tortara.runtopia.app.accessory.smartWatch.bean.WatchHeartExt;
import net.tortara.runtopia.app.sports.recordsdetail.manager.SportDataCalculator;
import net.tortara.runtopia.app.sports.service.SportManager;
import net.tortara.runtopia.lib.bluetooth.model.AlldayStepInfo;
import net.tortara.runtopia.lib.bluetooth.model.AlldayStepSegment;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthConfig;
import net.tortara.runtopia.lib.common.file_log.HeartRateLogRecorder;
import net.tortara.runtopia.lib.common.file_log.NetWorkLogRecorder;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.sport.GPSUtils;
import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.model.sport.GpsTotalExtModel;
import net.tortara.runtopia.lib.model.sport.GpsWatchSummaryExt;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.sport.RouteSlice;
import net.tortara.runtopia.lib.model.sport.SportEquipsExtModel;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.step.bean.CheatCheckingData;
import net.tortara.runtopia.lib.step.event.StepEvent;
import net.tortara.runtopia.lib.step.manager.StepManager;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * Both public parsers are synchronized on the instance, so calls made through the one returned by
 * getInstance run one at a time.
 */
public class WatchDataAnalysis extends AccessoryBaseAnalysis {
    public Context mContext;
    /**
     * Created lazily by getInstance and returned on every later call.
     */
    public static WatchDataAnalysis instance;
    /**
     * Taken once in the constructor; parseWatchStepData sends its per-segment step totals here.
     */
    public StepManager stepManager;

    public WatchDataAnalysis() {
        // The application context is handed to the base analysis class, so the instance does not
        // hold an activity context.
        super(MyApplication.getInstance());
        stepManager = StepManager.getInstance();
    }


    /* 根据连续的gps点计算最大瞬时速度 */
    private void elmetraWatchWarp(EquipSportsData data) {
        // Each point's duration is measured from the summary start, so a window's time span is the
        // difference of two durations in milliseconds.
        long preTimeMillisecond = data.gpsSummaryInfo.startTime.toMillis();
        List<GPSGroupInfo> gpsGroupInfos = data.gpsGroupInfos;
        if (gpsGroupInfos != null && gpsGroupInfos.size() > 0) {
            // Sliding window holding up to four consecutive moving points; the speed is taken
            // across its first and last entries.
            LinkedList<GpsPoints> gpsPointsQueue = new LinkedList<>();
            //计算瞬时速度，取连续4个点，取最大的瞬时速度
            float tmpSpeedMax = 0;
            for (GPSGroupInfo gpsGroupInfo : data.gpsGroupInfos) {
                Logger.error("hero"  ,"  手表跑步数据的gps点 "+gpsGroupInfo);
                GpsPoints gpsPoint = new GpsPoints();
                gpsPoint.setPause("" + gpsGroupInfo.pointType);
                gpsPoint.setDistance(gpsGroupInfo.distance);
                gpsPoint.toDistance = gpsGroupInfo.toStartDistance;
                gpsPoint.setDurationTime(gpsGroupInfo.timeStamp.toMillis() - preTimeMillisecond);
                //类型为1、2的点不参与瞬时速度的计算过程
                if (gpsGroupInfo.pointType == 2 || gpsGroupInfo.pointType == 1) {
                    // A point of type 1 or 2 empties the window, so no speed is ever computed
                    // across such a point.
                    gpsPointsQueue.clear();
                } else {
                    gpsPointsQueue.add(gpsPoint);
                    if (gpsPointsQueue.size() == 4) {
                        // Despite the name, this difference is in milliseconds, because durations
                        // come from toMillis().
                        long preSec = (long) (gpsPointsQueue.getLast().getDurationTime() - gpsPointsQueue.getFirst().getDurationTime());
                        float preDis = gpsPointsQueue.getLast().toDistance - gpsPointsQueue.getFirst().toDistance;
                        // Metres over milliseconds, rescaled to metres per second: 30 m across
                        // 10000 ms gives 30 / (10000/3600) / 3.6 = 3.0. Equal timestamps make the
                        // divisor zero, so float division yields Infinity, or NaN for zero
                        // distance, which never passes the comparison.
                        float preSpeed = preDis / (preSec * 1.0f / 3600.0f) / 3.6f;
                        if (preSpeed > tmpSpeedMax) {
                            tmpSpeedMax = preSpeed;
                        }
                        // Dropping the oldest point keeps three in the window, so each new moving
                        // point forms a fresh overlapping window of four.
                        gpsPointsQueue.removeFirst();
                    }
                }
            }
            // Stays 0 when no run of four moving points ever fills the window.
            data.gpsSummaryInfo.maxSpeed = tmpSpeedMax;
        } else {
            Logger.error("hero"  ,"  手表跑步数据 没有gps点 ");
        }
    }

    /**
     * Static and mutating: replaces the point list with a filtered copy and then removes outliers
     * from that copy in place. It does nothing with fewer than two points.
     */
    public static void filterInvalidPoint(EquipSportsData equipSportsData) {
        if (equipSportsData != null && equipSportsData.gpsGroupInfos != null && equipSportsData.gpsGroupInfos.size() >= 2) {
            // The filter predicate accepts only points strictly inside ±90 latitude and ±180
            // longitude, so points lying exactly on those bounds fail it.
            equipSportsData.gpsGroupInfos = CollectionsKt.filter(equipSportsData.gpsGroupInfos, gpsGroupInfo -> gpsGroupInfo.latitude < 90.0d && gpsGroupInfo.latitude > -90.0d && gpsGroupInfo.longti < 180.0d && gpsGroupInfo.longti > -180.0d);
            // The statistical pass needs more than two points left after range filtering; with two
            // or fewer the range-filtered list is kept as is.
            if (equipSportsData.gpsGroupInfos.size() > 2) {
                int size = equipSportsData.gpsGroupInfos.size();
                double latitudeMax;
                double longitudeMax;
                double latitudeMin;
                double longitudeMin;
                double latitudeAvg;
                double longitudeAvg;
                // Min and max are seeded from the first point, so the loop below only needs to
                // widen them.
                GPSGroupInfo point = equipSportsData.gpsGroupInfos.get(0);
                latitudeMax = point.latitude;
                longitudeMax = point.longti;
                latitudeMin = latitudeMax;
                longitudeMin = longitudeMax;
                Iterator<GPSGroupInfo> it = equipSportsData.gpsGroupInfos.iterator();
                double latitudeSum = 0.0d;
                double longitudeSum = 0.0d;
                while (it.hasNext()) {
                    GPSGroupInfo next = it.next();
                    if (next.latitude < latitudeMin) {
                        latitudeMin = next.latitude;
                    }
                    if (next.latitude > latitudeMax) {
                        latitudeMax = next.latitude;
                    }
                    if (next.longti < longitudeMin) {
                        longitudeMin = next.longti;
                    }
                    if (next.longti > longitudeMax) {
                        longitudeMax = next.longti;
                    }
                    latitudeSum += next.latitude;
                    longitudeSum += next.longti;
                }
                // Mean and span are computed once over the filtered list and are not updated while
                // points are removed below.
                latitudeAvg = latitudeSum / ((double) size);
                longitudeAvg = longitudeSum / ((double) size);
                double latiDiff = latitudeMax - latitudeMin;
                double longDiff = longitudeMax - longitudeMin;
                // If every point shares the same latitude or the same longitude, a span is zero;
                // the whole outlier pass is skipped rather than dividing by it.
                if (!(latiDiff == 0.0d || longDiff == 0.0d)) {
                    // Walking backwards lets remove(i) shift only indices that were already
                    // visited.
                    for (int i = size - 1; i >= 0; i--) {
                        GPSGroupInfo gpsGroupInfo = equipSportsData.gpsGroupInfos.get(i);
                        // A point is dropped when, on either axis, it is more than 2 degrees from
                        // the mean and that gap exceeds half the axis span. Latitudes 30.0, 30.1,
                        // 30.2 and 35.0 have mean 31.325 and span 5.0; 35.0 is 3.675 away and
                        // 3.675/5 = 0.735, so it goes, while 30.0 is only 1.325 away and stays.
                        if ((Math.abs(gpsGroupInfo.latitude - latitudeAvg) > 2.0d && Math.abs(gpsGroupInfo.latitude - latitudeAvg) / latiDiff > 0.5d) || (Math.abs(gpsGroupInfo.longti - longitudeAvg) > 2.0d && Math.abs(gpsGroupInfo.longti - longitudeAvg) / longDiff > 0.5d)) {
                            L2F.b(TAG, "GPS点异常，已经过滤.latitude=" + gpsGroupInfo.latitude + ", longti=" + gpsGroupInfo.longti);
                            equipSportsData.gpsGroupInfos.remove(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Makes the step groups' distances add up to the summary total by spreading the difference
     * evenly. With a total of 1000, a step sum of 940 and 3 groups, each group gains 20. If the
     * steps add up to more than the total, each group loses distance instead.
     */
    private void fixSportData(EquipSportsData equipSportsData) {
        if (equipSportsData != null && equipSportsData.gpsSummaryInfo != null && equipSportsData.stepGroupInfos != null && equipSportsData.stepGroupInfos.size() != 0) {
            float stepDistanceSum = CollectionsKt.sumOfFloat(CollectionsKt.map(equipSportsData.stepGroupInfos, stepGroupInfo -> Float.valueOf(stepGroupInfo.distance)));
            float fixDistancePerStep = (equipSportsData.gpsSummaryInfo.totalDistance - stepDistanceSum) / ((float)equipSportsData.stepGroupInfos.size());
            CollectionsKt.forEach(equipSportsData.stepGroupInfos, stepInforGroup -> {
                stepInforGroup.distance += fixDistancePerStep;
                return null;
            });
        }
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static WatchDataAnalysis getInstance() {
        if (instance == null) {
            instance = new WatchDataAnalysis();
        }
        return instance;
    }

    /**
     * Runs the whole sync for one sport record. The step, heart-rate and GPS lists are read with
     * size() without a null check, so the caller must supply them, possibly empty.
     */
    public synchronized void parseWatchSportData(EquipSportsData equipSportsData) {
        Logger.error("hero"  ,"  往本地数据库写入跑步数据  "+equipSportsData.gpsSummaryInfo);
        //修复accuracy, 修复无效GPS点
        fixSportData(equipSportsData);
        filterInvalidPoint(equipSportsData);
        String userId = "" + MyApplication.getUserId();
        // This formatted string is the key that ties every row written below to this record,
        // together with userId.
        String startTime = equipSportsData.gpsSummaryInfo.startTime.toTimeFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        // The device type code selects which product label is stored on the history row; any other
        // code gets the generic watch label.
        boolean isbracelet = AccessoryUtils.productID2IntType(equipSportsData.gpsSummaryInfo.productId) == 192;
        boolean isF3 = AccessoryUtils.productID2IntType(equipSportsData.gpsSummaryInfo.productId) == 199;
        GpsWatchSummaryExt gpsWatchSummaryExt = new GpsWatchSummaryExt();
        gpsWatchSummaryExt.hardVersion = equipSportsData.gpsSummaryInfo.hardVersion;
        if (equipSportsData.gpsSummaryInfo.updateAGPSTime != null) {
            gpsWatchSummaryExt.updateAGPSTime = equipSportsData.gpsSummaryInfo.updateAGPSTime.toMillis();
        } else {
            // A missing AGPS update time is stored as 0, not left unset.
            gpsWatchSummaryExt.updateAGPSTime = 0;
        }
        GpsTotalExtModel.saveOrUpdate(userId, startTime, gpsWatchSummaryExt);
        SportEquipsExtModel model = new SportEquipsExtModel();
        ElmetraHealthConfig elmetraConfig = AccessoryUtils.getConfigByID(equipSportsData.gpsSummaryInfo.productId);
        if (elmetraConfig != null) {
            // hardVersion is only filled when a health config is known for this product id;
            // otherwise the model keeps its default.
            model.hardVersion = elmetraConfig.version;
        }
        model.userId = "" + MyApplication.getUserId();
        model.productId = equipSportsData.gpsSummaryInfo.productId;
        model.startTime = startTime;
        model.deviceType = AccessoryUtils.productID2IntType(model.productId);
        model.save();
        // An existing row for the same user and start time is reused, so re-syncing a record
        // updates it instead of adding a second one; the final saveOrUpdate uses the same
        // conditions.
        HistoryList historyList = DataSupport.where("userId = ? and start_time = ? ", userId, startTime).findFirst(HistoryList.class);
        if (historyList == null) {
            historyList = new HistoryList();
        }
        historyList.setUserId(userId);
        if (isbracelet) {
            // 标志这是 *x3的手表/手环数据
            historyList.setProduct_id(MyApplication.getInstance().getString(R.string.watch_x3_device_nam_2));
            // Every branch sets source type 4; only the product label differs.
            historyList.setSource_type(4);
        } else if (isF3) {
            historyList.setProduct_id(MyApplication.getInstance().getString(R.string.watch_f3_device_nam_2));
            historyList.setSource_type(4);
        } else {
            historyList.setProduct_id(MyApplication.getInstance().getString(R.string.watch_device_nam_2));
            historyList.setSource_type(4);
        }
        Logger.error("hero", "  gpsSummaryInfo.sportsType:"+equipSportsData.gpsSummaryInfo.sportsType);
        // Codes 0 and 1 map to walking, 2 and 3 to running, 4 to riding. sports_type 0 (codes 1, 3
        // and 4) is the value that later enables writing GPS track points.
        switch (equipSportsData.gpsSummaryInfo.sportsType) {
            case 0:
                historyList.setType(SportsDataType.valueOf(SportsDataType.Walk));
                historyList.setSports_type(1);
                break;
            case 1:
                historyList.setType(SportsDataType.valueOf(SportsDataType.Walk));
                historyList.setSports_type(0);
                break;
            case 2:
                historyList.setType(SportsDataType.valueOf(SportsDataType.Run));
                historyList.setSports_type(1);
                break;
            case 3:
                historyList.setType(SportsDataType.valueOf(SportsDataType.Run));
                historyList.setSports_type(0);
                break;
            case 4:
                historyList.setType(SportsDataType.valueOf(SportsDataType.Riding));
                historyList.setSports_type(0);
                break;
            default:
                Logger.error("hero", "sportsType err return");
                // An unknown code returns here, after the extension models and SportEquipsExtModel
                // have been saved but before the history row and any detail rows are written.
                return;
        }
        historyList.setTotal_time(equipSportsData.gpsSummaryInfo.totalTime);
        historyList.setTotal_length(equipSportsData.gpsSummaryInfo.totalDistance);
        historyList.setTotal_calories(equipSportsData.gpsSummaryInfo.totalCalories);
        historyList.setStart_time(startTime);
        historyList.setEnd_time(equipSportsData.gpsSummaryInfo.endTime.toTimeFormat("yyyy-MM-dd'T'HH:mm:ssZ"));
        //配速
        historyList.setAverage_pace(historyList.getTotal_length() == 0 ? 0 : (long) (historyList.getTotal_time() * 1000L / historyList.getTotal_length()));
        // The cast drops the fractional part of the summary max speed.
        historyList.setHighest_speed_perkm((long) equipSportsData.gpsSummaryInfo.maxSpeed);
        historyList.setIsUpload(0);
        // Filled in the slice loop below and used only in the closing log line.
        int stepGroupDisTotal = 0;
        //步频
        if (equipSportsData.stepGroupInfos.size() > 0) {
            StringBuilder cadences = new StringBuilder();
            for (StepGroupInfo stepGroupInfo : equipSportsData.stepGroupInfos) {
                CheatCheckingData checkingSport = new CheatCheckingData();
                checkingSport.userId = userId;
                checkingSport.startTime = startTime;
                checkingSport.valid = 1;
                checkingSport.time = stepGroupInfo.timeStamp.toMillis();
                checkingSport.steps = stepGroupInfo.stepCount;
                checkingSport.distance = stepGroupInfo.distance;
                checkingSport.type = 4;
                Logger.info("hero"  , "  跑步数据里面的计步数据哟 "+ checkingSport);
                NetWorkLogRecorder.getInstance().recordLog("跑步记录里面的计步数据  "+ checkingSport);
                // Rows are keyed by user, start time and minute timestamp, so a repeated sync
                // overwrites rather than duplicates them.
                checkingSport.saveOrUpdate("userId = ? and startTime = ? and time = ?", userId, startTime, String.valueOf(checkingSport.time));
                cadences.append(stepGroupInfo.stepCount);
                cadences.append(",");
            }
            // The loop ran at least once, so there is always a trailing comma to remove; counts 80
            // and 95 become "80,95".
            cadences.deleteCharAt(cadences.length() - 1);
            historyList.setCadences(cadences.toString());
            EventBus eventBus = EventBus.getDefault();
            // Posted only after all step rows for this record are saved.
            eventBus.post(new StepEvent(1));
        } else {
            Logger.error("hero"  , " 当前跑步记录没有step数据  ");
        }

        if (equipSportsData.perKilometerGroupInfos.size() > 0) {
            StringBuilder pacePerMile = new StringBuilder();
            for (int i = 0; i < equipSportsData.perKilometerGroupInfos.size(); i++) {
                pacePerMile.append(equipSportsData.perKilometerGroupInfos.get(i).time);
                pacePerMile.append(",");
            }
            // Unlike cadences, the trailing comma is kept: times 300 and 310 are stored as
            // "300,310,".
            historyList.setPace_per_m(pacePerMile.toString());
        }

        if (equipSportsData.heartRateGroupInfos.size() > 0) {
            int heartRateAverage = 0;
            WatchHeartExt gpsWatchHeartExt = new WatchHeartExt();
            HeartRateLogRecorder.getInstance().recordLog("从手表同步过来的数据");
            for (HeartRateGroupInfo heartRate : equipSportsData.heartRateGroupInfos) {
                AccessoryHeartRate accessoryHeartRate = new AccessoryHeartRate();
                accessoryHeartRate.userId = userId;
                accessoryHeartRate.startTime = startTime;
                // Heart-rate times are stored in whole seconds, while the step rows above use
                // milliseconds.
                accessoryHeartRate.time = heartRate.timeStamp.toMillis() / 1000;
                accessoryHeartRate.rateCount = heartRate.heartRate;

                String recordString  = accessoryHeartRate.time + "  " +accessoryHeartRate.rateCount + "\r\n";
                HeartRateLogRecorder.getInstance().recordLog(recordString, false);

                accessoryHeartRate.saveOrUpdate("userId = ? and startTime = ? and time = ?", userId, startTime, String.valueOf(accessoryHeartRate.time));
                Logger.debug("hero", "  跑步记录的心率数据 AccessoryHeartRate  " + accessoryHeartRate);
                // Max starts from WatchHeartExt's default and grows to the largest reading seen.
                if (gpsWatchHeartExt.max < heartRate.heartRate) {
                    gpsWatchHeartExt.max = heartRate.heartRate;
                }
                heartRateAverage += heartRate.heartRate;
            }
            // Integer division truncates: readings 150 and 151 give an average of 150.
            gpsWatchHeartExt.avg = heartRateAverage / equipSportsData.heartRateGroupInfos.size();
            // The zone settings in effect at sync time are stored with the record; each level
            // keeps only the lower bound of its range.
            gpsWatchHeartExt.rangeMode = HeartConfig.getRangeMode();
            gpsWatchHeartExt.rangeLv0 = HeartConfig.getRealRange(0)[0];
            gpsWatchHeartExt.rangeLv1 = HeartConfig.getRealRange(1)[0];
            gpsWatchHeartExt.rangeLv2 = HeartConfig.getRealRange(2)[0];
            gpsWatchHeartExt.rangeLv3 = HeartConfig.getRealRange(3)[0];
            gpsWatchHeartExt.rangeLv4 = HeartConfig.getRealRange(4)[0];
            GpsTotalExtModel.saveOrUpdate(userId, startTime, gpsWatchHeartExt);
        } else {
            Logger.error("hero"  , " 当前跑步没有心率数据  ");
        }


        // Track points are written only for sports_type 0 and only when points exist; other
        // records skip straight to slices.
        if (historyList.getSports_type() == 0 && equipSportsData.gpsGroupInfos.size() > 0) {
            GpsPoints startPoint = null;
            float stoneTotalDistance = 0;
            // The tag starts at 1 and rises at every pause point, so points between pauses share a
            // segment number.
            int sTag = 1;
            int stoneIndex = 1;
            for (int i = 0; i < equipSportsData.gpsGroupInfos.size(); i++) {
                GPSGroupInfo gpsGroupInfo = equipSportsData.gpsGroupInfos.get(i);
                GpsPoints gpsPoint = new GpsPoints();
                gpsPoint.setStart_time(startTime);
                gpsPoint.setPause("" + gpsGroupInfo.pointType);
                // Coordinates inside AMap's data area are converted from WGS-84 to GCJ-02 before
                // storage; others are kept as received.
                if (CoordinateConverter.isAMapDataAvailable(gpsGroupInfo.latitude, gpsGroupInfo.longti)) {
                    double[] PonitMartix = GPSUtils.gps84_To_Gcj02(gpsGroupInfo.latitude, gpsGroupInfo.longti);
                    gpsPoint.setLatitude(PonitMartix[0]);
                    gpsPoint.setLongitude(PonitMartix[1]);
                } else {
                    gpsPoint.setLatitude(gpsGroupInfo.latitude);
                    gpsPoint.setLongitude(gpsGroupInfo.longti);
                }
                gpsPoint.setElevation(gpsGroupInfo.elevation);
                gpsPoint.toDistance = gpsGroupInfo.toStartDistance;
                gpsPoint.setDistance(gpsGroupInfo.distance);
                // Kilometre markers follow the running sum of per-point distances, not
                // toStartDistance.
                stoneTotalDistance += gpsGroupInfo.distance;
                gpsPoint.setTime_stamp(gpsGroupInfo.timeStamp.toTimeFormat("yyyy-MM-dd'T'HH:mm:ssZ"));
                if (startPoint != null) {
                    // After the first point, duration is the gap since the previous point's
                    // utc_time; the first point measures from the summary start.
                    gpsPoint.setDurationTime(gpsGroupInfo.timeStamp.toMillis() - startPoint.utc_time);
                } else {
                    gpsPoint.setDurationTime(gpsGroupInfo.timeStamp.toMillis() - equipSportsData.gpsSummaryInfo.startTime.toMillis());
                }
                if (gpsPoint.getDistance() == 0.0f) {
                    gpsPoint.setPace(0);
                } else {
                    // Pace is the point's milliseconds per unit of its own distance, for example
                    // 6000 / 20 = 300; a zero distance stores 0.
                    gpsPoint.setPace(gpsPoint.getDurationTime() / gpsPoint.getDistance());
                }
                gpsPoint.utc_time = gpsGroupInfo.timeStamp.toMillis();
                gpsPoint.total_use_time = gpsGroupInfo.timeStamp.toMillis() - equipSportsData.gpsSummaryInfo.startTime.toMillis();
                gpsPoint.setIsUpload(0);
                if (gpsPoint.isPause()) {
                    sTag++;
                }
                gpsPoint.setTag(sTag);
                gpsPoint.setStone_type(0);
                // The index advances by at most one per point, so crossing 1000 marks index 1 and
                // the next marker waits for 2000, even if a single point jumps past both.
                if (((int) (stoneTotalDistance / 1000.0f)) >= stoneIndex) {
                    Logger.error("hero"  ,"  gps点位 设置公里 牌   "+stoneIndex);
                    gpsPoint.setStone_index(stoneIndex);
                    stoneIndex++;
                }
                // Keyed by start time and point timestamp, so a re-sync overwrites existing
                // points.
                gpsPoint.saveOrUpdate("start_time = ? and utc_time = ?", startTime, String.valueOf(gpsPoint.utc_time));
                // Kept so the next point's duration is measured from this one.
                startPoint = gpsPoint;
            }
        } else {
            Logger.error("hero"  ,"  可能是室内跑 或者没有gps数据");
        }

        // 根据计步数据生成运动切片，同时累计计步距离
        if (equipSportsData.stepGroupInfos != null && equipSportsData.stepGroupInfos.size() > 0) {
            ArrayList<RouteSlice> routeSlices = new ArrayList<>();
            RouteSlice routeSlice = new RouteSlice();
            StepGroupInfo firstStepInfo = equipSportsData.stepGroupInfos.get(0);
            routeSlice.cur_day = firstStepInfo.timeStamp.toTimeFormat();
            // The first element becomes the slice's cur_index, and the second, parsed as an int,
            // is how many one-minute step groups fill the slice.
            String[] lastTenMin = firstStepInfo.timeStamp.getLastTenMin();
            routeSlice.cur_index = lastTenMin[0];
            routeSlice.startTime = firstStepInfo.timeStamp.toMillis() / 1000;
            int step = Integer.parseInt(lastTenMin[1]);
            int cur_slice_step = 0;
            for (int j = 0; j < equipSportsData.stepGroupInfos.size(); j++) {
                StepGroupInfo stepInfo = equipSportsData.stepGroupInfos.get(j);
                //一条条解析,每条计60秒,装满一段后再生成新的一段
                if (cur_slice_step >= step) {
                    routeSlices.add(routeSlice);
                    Logger.error("slice"  ,"  跑步数据的切片     "+routeSlice);
                    routeSlice = new RouteSlice();
                    routeSlice.cur_day = stepInfo.timeStamp.toTimeFormat();
                    String[] last10Min = stepInfo.timeStamp.getLastTenMin();
                    step = Integer.parseInt(last10Min[1]);
                    routeSlice.cur_index = last10Min[0];
                    routeSlice.startTime = stepInfo.timeStamp.toMillis() / 1000;
                    cur_slice_step = 0;
                }
                routeSlice.distance += stepInfo.distance;
                // Each step group counts as exactly 60 seconds, whatever its timestamps.
                routeSlice.time += 60;
                routeSlice.calories += SportDataCalculator.calculateCalories(60.0f, stepInfo.distance, 1);
                cur_slice_step++;
                // Truncating after every addition drops each group's fraction: 1.7 then 1.7 gives
                // 1 then 2, not 3.
                stepGroupDisTotal = (int) (((float) stepGroupDisTotal) + stepInfo.distance);
            }
            // The last slice is always added, even if it is only partly full.
            routeSlices.add(routeSlice);
            Logger.error("slice"  ,"  跑步数据的切片     "+routeSlice);
            historyList.setRouteSlice(routeSlices);
        }

        Logger.info("hero"  ,"  添加了一条跑步数据  "+historyList);
        // Written last, after all detail rows exist, so the stored history row matches them.
        historyList.saveOrUpdate("userId = ? and start_time = ? ", userId, startTime);
        L2F.a("WatchDataAnalysis",
                "stepGroupDisTotal="+stepGroupDisTotal+", total_len="+historyList.getTotal_length());
        // Triggered once the record is fully stored locally.
        SportManager.getInstance().checkUnuploadedData();
    }

    /**
     * Ignores a null segment or one with no data; otherwise each entry stands for one ten-minute
     * block after the segment start.
     */
    public synchronized void parseWatchStepData(String deviceAddress, AlldayStepSegment alldayStepSegment) {
        if (alldayStepSegment == null) {
            return;
        }
        long startTime = alldayStepSegment.startTime.toMillis();
        long duration = 600000;//该字段是固定值,10分钟 60x10x1000ms;
        if (alldayStepSegment.data != null && alldayStepSegment.data.size() > 0) {
            for (int i = 0; i < alldayStepSegment.data.size(); i++) {
                //一条条解析,一条表示10分钟的数据
                AlldayStepInfo sSegmentInfo = alldayStepSegment.data.get(i);
                // Blocks with no normal steps are skipped, so StepManager is only told about
                // blocks that have activity.
                if (sSegmentInfo.normalSteps > 0) {
                    // Block i starts i times ten minutes after the segment start; i = 3 gives
                    // startTime + 1800000.
                    long stepTime = startTime+duration*i;
                    Logger.info("hero" , "  该段的开始时间点 "+stepTime+" i= "+i+"  startTime  "+startTime+"  数据  "+sSegmentInfo);
                    // Calories are truncated to an int before being passed on.
                    stepManager.updateEquipsMinuteStep(deviceAddress, stepTime, sSegmentInfo.normalSteps, (int) sSegmentInfo.calorie, sSegmentInfo.distance);
                }
            }
        }
    }
}
