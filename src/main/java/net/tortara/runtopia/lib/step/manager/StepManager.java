/*
 * Records the signed-in user's steps in a local LitePal database at three levels: per-second rows,
 * per-minute rows and one row per day. It also decides when the day's total goes to the server.
 * Sensor and watch readings enter through updateSecondStep, phone minute totals through
 * updateMinuteStep, and device readings through updateEquipsMinuteStep; each path rolls finer rows
 * into coarser ones, only ever raising a stored minute or day count, and then prunes old rows.
 * After a roll-up from second data, checkStepUpdate compares today's total with the last uploaded
 * total, cached as JSON in shared preferences, and may start an upload through StepUpdateManager.
 * The static isOk flag and lastUpdateTime keep uploads from overlapping or repeating within eight
 * seconds.
 */
package net.tortara.runtopia.lib.step.manager;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tortara.runtopia.app.home.calorieCoin.bean.CoinConfigBean;
import net.tortara.runtopia.app.home.calorieCoin.bean.LocalStepBean;
import net.tortara.runtopia.app.home.calorieCoin.data.CoinConfigManager;
import net.tortara.runtopia.app.home.calorieCoin.data.StepUpdateManager;
import net.tortara.runtopia.app.home.calorieCoin.helper.CommonMethod;
import net.tortara.runtopia.app.login.OpenScreen.JsonUtil;
import net.tortara.runtopia.app.sports.recordsdetail.manager.SportDataCalculator;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.step.StepUtils;
import net.tortara.runtopia.lib.step.bean.CheatCheckingData;
import net.tortara.runtopia.lib.step.bean.StepEquipsMinuteDetail;
import net.tortara.runtopia.lib.step.bean.StepMinuteDetail;
import net.tortara.runtopia.lib.step.bean.StepSecondDetail;
import net.tortara.runtopia.lib.step.bean.StepTodayDetail;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.litepal.crud.DataSupport;

public class StepManager {

    /**
     * Retention windows in seconds, compared in checkObsoleteData against cutoffs built from
     * seconds: 60*60*24*7 = 604800 s for second and minute rows, 60*60*24*30 = 2592000 s for daily
     * rows.
     */
    public static final long SECOND_DEADLINE = 60 * 60 * 24 * 7;  //秒级一周
    public static final long DAY_DEADLINE = 60 * 60 * 24 * 30;    //秒级一月

    /**
     * Lazily created shared instance; volatile so the double-checked locking in getInstance
     * publishes a fully constructed object.
     */
    public static volatile StepManager intance;
    public SharePreUtil mSharePreUtil;
    public StepUpdateManager stepUpdateManager;
    /**
     * Wall-clock millis of the last upload started by updateStep, used to refuse another upload
     * within 8000 ms.
     */
    public long lastUpdateTime;
    /**
     * Cleared when an upload starts and set again by either listener callback, so updateSecondStep
     * skips checkStepUpdate while a request is pending; starts true so the first roll-up can
     * upload.
     */
    public static volatile boolean isOk = true;

    public StepManager() {
        // Shared preferences come from the application context; they hold the cached last-upload
        // JSON read by getLocalData and written by saveLocalData.
        mSharePreUtil = SharePreUtil.getInstance(MyApplication.getInstance());
        stepUpdateManager = new StepUpdateManager(null);
    }

    public static StepManager getInstance() {
        // The outer null check avoids locking on every call; the inner check under the class lock
        // keeps two racing threads from each building an instance.
        if (intance == null) {
            synchronized (StepManager.class) {
                if (intance == null) {
                    intance = new StepManager();
                }
            }
        }
        return intance;
    }

    /**
     * 获取今天及之前的步数
     *
     * @return
     */
    public synchronized StepTodayDetail getTodayStep() {
        // Looks up today's daily row by user and yyyy-MM-dd date; if there is none, a row with
        // zero counts and time set to the day start is saved first, so callers always get a
        // persisted row.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String userId = MyApplication.getUserId() + "";
        StepTodayDetail stepTodayDetail = DataSupport.where("userId = ? and date = ?", userId, date)
                .findFirst(StepTodayDetail.class);

        if (stepTodayDetail == null) {
            stepTodayDetail = new StepTodayDetail();
            stepTodayDetail.userId = userId;
            stepTodayDetail.date = date;
            long dayStartTime = StepUtils.getDayStartTime(System.currentTimeMillis());
            stepTodayDetail.time = dayStartTime;
            stepTodayDetail.save();
        }
        return stepTodayDetail;
    }

    /**
     * 获取最后一个符合条件的秒级数据
     *
     * @return
     */
    public StepSecondDetail getLastSecondStep() {
        // findLast gives the user's most recently stored second row, or null when the user has
        // none.
        return DataSupport.where("userId = ?", MyApplication.getUserId() + "").findLast(StepSecondDetail.class);
    }

    /**
     * 获取最后一个符合条件的分钟级数据
     *
     * @return
     */
    public StepMinuteDetail getLastMinuteStep() {
        // Same lookup for minute rows; null when the user has none.
        return DataSupport.where("userId = ?", MyApplication.getUserId() + "").findLast(StepMinuteDetail.class);
    }

    /**
     * 更新秒级的步数数据
     * <p>
     * 更新逻辑
     * 1.计算这个秒级的数据
     * 2.计算这个分钟级的数据
     * 3.如果这一分钟的数据大于之前的最大的分钟的数据进行更新
     * 4.计算今天分钟级的总数据,更新今天的总数据
     * 5.移除过期的数据
     *
     * @param secondTime
     * @param step
     */
    public synchronized void updateSecondStep(long secondTime, long phoneStep, int step) {
        // A zero reading changes nothing, so it returns before any database work, and no roll-up
        // or pruning runs for it.
        if (step == 0) {
            return;
        }
        SimpleDateFormat secondTimeformat = new SimpleDateFormat("yyyy-MM-dd");
        // The day key comes from secondTime itself, not the current clock, so a reading taken just
        // before midnight lands on the day it was taken.
        String secondTimeformatStr = secondTimeformat.format(new Date(secondTime));
        long userId = MyApplication.getUserId();
        Logger.debug("hero", "  查询 秒级数据 time=" + secondTime + ",date=" + secondTimeformatStr);
        //先检查有没有这个秒级的数据
        StepSecondDetail findSecondDetail = DataSupport.where("userId = ? and time = ? and date = ?"
                , String.valueOf(userId), String.valueOf(secondTime / 1000), secondTimeformatStr).findFirst(StepSecondDetail.class);
        //找到了更新 没找到创建
        int wmin = StepUtils.getWhichMin(secondTime);

        float calorie;
        // Stride is 45% of height; e.g. a height of 1.70 m gives 0.765 m per step, so step 20
        // gives meters 15.3, used for both distance and the calorie estimate.
        float DEFAULT_WALK_DIS_PER_STEP = SportDataCalculator.getHeightMeters() * 0.45f;
        float meters = step * DEFAULT_WALK_DIS_PER_STEP;
        // Second rows are keyed by user, second (secondTime / 1000) and date; a new key becomes a
        // full row carrying the minute bucket from getWhichMin.
        if (findSecondDetail == null) {
            findSecondDetail = new StepSecondDetail();
            findSecondDetail.whichMin = wmin;
            findSecondDetail.phoneStep = phoneStep;
            findSecondDetail.step = step;
            findSecondDetail.time = secondTime / 1000;
            findSecondDetail.userId = MyApplication.getUserId() + "";
            findSecondDetail.date = secondTimeformatStr;
            findSecondDetail.calorie = SportDataCalculator.calculateCalories(10, meters, 1);
            findSecondDetail.distance = meters;
        } else {
            // Repeated reports for the same second keep the larger value instead of adding, so
            // resending a reading cannot double-count it; e.g. stored 12 and new 9 leaves 12,
            // while new 15 replaces it and recomputes distance and calorie from 15.
            if (phoneStep > findSecondDetail.phoneStep) {
                findSecondDetail.phoneStep = phoneStep;
            }

            if (step > findSecondDetail.step) {
                findSecondDetail.step = step;
                //重新计算卡路里
                calorie = SportDataCalculator.calculateCalories(10, meters, 0);
                findSecondDetail.calorie = calorie;
                findSecondDetail.distance = meters;
            }

        }
        // The second row must be saved before the minute query below, otherwise the bucket sum
        // would miss this reading.
        findSecondDetail.save();

        Logger.debug("hero", "  更新秒级数据  " + findSecondDetail);

        //更新分钟级别的数据
        List<StepSecondDetail> stepSecondDetails = DataSupport.where("userId = ? and date = ? and whichMin = ?", String.valueOf(userId), secondTimeformatStr, String.valueOf(wmin)).find(StepSecondDetail.class);


        // Non-empty whenever the save above succeeded; the else branch only logs.
        if (stepSecondDetails != null && stepSecondDetails.size() > 0) {
            StepMinuteDetail stepMinuteDetail = DataSupport.where("userId = ? and date = ? and whichMin = ?", String.valueOf(userId), secondTimeformatStr, String.valueOf(wmin)).findFirst(StepMinuteDetail.class);
            if (stepMinuteDetail == null) {
                stepMinuteDetail = new StepMinuteDetail();
                stepMinuteDetail.userId = String.valueOf(userId);
                stepMinuteDetail.date = secondTimeformatStr;
                stepMinuteDetail.whichMin = wmin;
                stepMinuteDetail.time = StepUtils.countStartTime(wmin);
            }
            // Sums every second row in this minute bucket; e.g. rows of 20, 35 and 15 give count
            // 70.
            int count = 0;
            float caloie = 0;
            float distance = 0;
            for (StepSecondDetail sdetail : stepSecondDetails) {
                count += sdetail.step;
                caloie += sdetail.calorie;
                distance += sdetail.distance;
            }
            // A minute sum above 3000 is treated as bad data and zeroed, so it can never replace a
            // stored minute count.
            if (count > 3000) {
                Logger.error("hero", "  异常数据 如果每分钟的步频大于300 就认为是异常的数据");
                count = 0;
            }
            // The stored minute only rises: if updateMinuteStep already wrote 80 for this minute
            // and the seconds sum to 70, the 80 stays with its own calorie and distance.
            if (count > stepMinuteDetail.stepCount) {
                //防止覆盖之前
                stepMinuteDetail.stepCount = count;
                stepMinuteDetail.calorie = caloie;
                stepMinuteDetail.distance = distance;
            }

            // Saved even when unchanged, so a newly built minute row is persisted with its bucket
            // start from countStartTime.
            stepMinuteDetail.save();
            Logger.debug("hero", "  更新分钟级数据  " + stepMinuteDetail);


            //总计一下
            List<StepMinuteDetail> stepMinuteDetails = DataSupport.where("userId = ? and date = ? ", String.valueOf(userId), secondTimeformatStr).find(StepMinuteDetail.class);
            // The day row is the sum of all minute rows for the reading's date, not only the one
            // just changed.
            if (stepMinuteDetails != null && stepMinuteDetails.size() > 0) {
                StepTodayDetail stepTodayDetail = DataSupport.where("userId = ? and date = ?", String.valueOf(userId), secondTimeformatStr)
                        .findFirst(StepTodayDetail.class);
                if (stepTodayDetail == null) {
                    stepTodayDetail = new StepTodayDetail();
                    stepTodayDetail.userId = String.valueOf(userId);
                    stepTodayDetail.date = secondTimeformatStr;
                    // A missing day row is started at the day start of the reading's time.
                    long dayStartTime = StepUtils.getDayStartTime(secondTime);
                    stepTodayDetail.time = dayStartTime;
                }
                int totalStepCount = 0;
                float totalcaloie = 0;
                float totalDistance = 0;
                for (StepMinuteDetail sdm : stepMinuteDetails) {
                    totalStepCount += sdm.stepCount;
                    totalcaloie += sdm.calorie;
                    totalDistance += sdm.distance;
                }
                // Same rising rule as the minute level; e.g. a stored 5000 is kept if the minute
                // rows sum to 4900.
                if (totalStepCount > stepTodayDetail.stepCount) {
                    stepTodayDetail.stepCount = totalStepCount;
                    stepTodayDetail.calorie = totalcaloie;
                    stepTodayDetail.distance = totalDistance;
                }
                stepTodayDetail.save();
                // The upload check runs only while no request is pending; checkStepUpdate reads
                // today's row by the current date, which can differ from this reading's date.
                if (isOk){
                    checkStepUpdate();
                }
                // Pruning measures ages back from the reading's time, not from the clock.
                checkObsoleteData(secondTime);
                Logger.info("StepService", "updateSecondStep  更新今天的总步数 " + stepTodayDetail);
            } else {
                Logger.error("hero", "  检查所有的十分钟数据表，没有十分钟的数据");
            }
        } else {
            Logger.error("hero", "  检查所有的秒级数据表，没有符合要求的秒级数据");
        }
    }

    /**
     * Decides whether to upload and how many steps. With a cached record from today, it uploads
     * the difference once today's total is more than 100 above the last uploaded total. Without
     * one, it uploads the whole total once that passes 20. When a config exists, the total must
     * also reach its exchange step; e.g. cached 1500 and today 1650 sends 150.
     */
    private void checkStepUpdate(){
        LocalStepBean localData = getLocalData();
        String userId = MyApplication.getUserId() + "";
        String todayStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        StepTodayDetail todayDetail = DataSupport.where("userId = ? and date = ?", userId,todayStr)
                .findFirst(StepTodayDetail.class);
        if (localData != null) {
            if (todayDetail != null && (todayDetail.stepCount - localData.getTotalStep()) > 100) {
                CoinConfigBean config = CoinConfigManager.getInstance().getConfig();
                // This local flag is separate from the static isOk; it only records whether the
                // configured exchange threshold is met, and it passes when there is no config.
                boolean isOk = false;
                if (config != null && todayDetail.stepCount < config.getExchange_step()){
                    Logger.error("StepService", "达不到上传的比例  " + todayDetail.stepCount);
                }else {
                    isOk = true;
                }
                if (isOk) {
                    Logger.error("StepService", "  今天的总步数  " + todayDetail.stepCount + "   上次上传的步数 " + localData.getTotalStep());
                    updateStep(todayDetail, todayDetail.stepCount - localData.getTotalStep());
                }
            }

        } else{
            // The 20-step floor here is lower than updateStep's own 100-step floor, so a first
            // upload of 20 to 99 steps is still refused there.
            if (todayDetail != null && todayDetail.stepCount > 20) {
                CoinConfigBean config = CoinConfigManager.getInstance().getConfig();
                boolean isOk = false;
                if (config != null && todayDetail.stepCount < config.getExchange_step()){
                    Logger.error("StepService", "达不到上传的比例  不上传  " + todayDetail.stepCount);
                }else {
                    isOk = true;
                }
                if (isOk) {
                    updateStep(todayDetail, todayDetail.stepCount);
                }
            }
        }
    }

    /**
     * 更新分钟级的数据
     *
     * @param minTime
     * @param step
     */
    public synchronized void updateMinuteStep(long minTime, int step, float calorie, float distance) {
        // Merges a phone minute total into the row for minTime's bucket, keeping the larger count,
        // then rebuilds the day total through updateTodayStep.
        SimpleDateFormat minTimeformat = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = minTimeformat.format(new Date(minTime));
        long userId = MyApplication.getUserId();
        int wmin = StepUtils.getWhichMin(minTime);

        // The day start is scaled by 1000 before comparing with the millisecond minTime; anything
        // before today's start is dropped, so past days cannot change here.
        long dayStartTime = StepUtils.getDayStartTime(System.currentTimeMillis()) * 1000;
        if (minTime < dayStartTime) {
            Logger.info("hero", " 以前的数据  不再进行记录");
            return;
        }

        StepMinuteDetail stepMinuteDetail = DataSupport.where("userId = ? and date = ? and whichMin = ?", String.valueOf(userId), dateStr, String.valueOf(wmin)).findFirst(StepMinuteDetail.class);
        if (stepMinuteDetail == null) {
            stepMinuteDetail = new StepMinuteDetail();
            stepMinuteDetail.userId = String.valueOf(userId);
            stepMinuteDetail.date = dateStr;
            stepMinuteDetail.whichMin = wmin;
            stepMinuteDetail.time = StepUtils.countStartTime(wmin);
        }

        // Same 3000 cap as the second-level roll-up; a zeroed value never beats the stored count.
        if (step > 3000) {
            step = 0;
        }
        // Calorie and distance move together with the count, so all three always come from one
        // report.
        if (stepMinuteDetail.stepCount < step) {
            stepMinuteDetail.stepCount = step;
            stepMinuteDetail.calorie = calorie;
            stepMinuteDetail.distance = distance;
        }

        Logger.info("hero", " 更新了分钟级的数据 " + stepMinuteDetail);

        // saveOrUpdate with the same key conditions updates the matching row, or inserts one when
        // none matches.
        stepMinuteDetail.saveOrUpdate("userId = ? and date = ? and whichMin = ?", String.valueOf(userId), dateStr, String.valueOf(wmin));
        // minTime serves as the reference time for a new day row's start and for pruning.
        updateTodayStep(userId, dateStr,minTime);
    }

    /**
     * 更新设备的分钟级的数据
     *
     * @param minTime
     * @param step
     */
    public synchronized void updateEquipsMinuteStep(String id, long minTime, int step, int calorie, int distance) {
        // Device minutes are kept per productId and added up across calls, unlike phone minutes,
        // which keep the maximum; the device sum is then offered to the shared minute row.
        SimpleDateFormat minTimeformat = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = minTimeformat.format(new Date(minTime));
        long userId = MyApplication.getUserId();
        int wmin = StepUtils.getWhichMin(minTime);

        long dayStartTime = StepUtils.getDayStartTime(System.currentTimeMillis()) * 1000;
        if (minTime < dayStartTime) {
            Logger.info("hero", " 以前的数据  不再进行记录");
            return;
        }

        StepEquipsMinuteDetail stepMinuteDetail = DataSupport.where("userId = ? and productId = ? and date = ? and whichMin = ?", String.valueOf(userId), id, dateStr, String.valueOf(wmin)).findFirst(StepEquipsMinuteDetail.class);
        // The cap is applied before either branch, so an oversized report adds nothing to the
        // device row.
        if (step > 3000) {
            //防止异常的值
            step = 0;
        }


        if (stepMinuteDetail == null) {
            stepMinuteDetail = new StepEquipsMinuteDetail();
            stepMinuteDetail.userId = String.valueOf(userId);
            stepMinuteDetail.productId = id;
            stepMinuteDetail.date = dateStr;
            stepMinuteDetail.time = StepUtils.countStartTime(wmin);
            stepMinuteDetail.whichMin = wmin;
            stepMinuteDetail.stepCount = step;
            stepMinuteDetail.calorie = calorie;
            stepMinuteDetail.distance = distance;
        } else {
            // Each call adds to the device row; e.g. reports of 40 and 25 for one minute leave 65.
            stepMinuteDetail.stepCount += step;
            stepMinuteDetail.calorie += calorie;
            stepMinuteDetail.distance += distance;
        }
        stepMinuteDetail.save();

        StepMinuteDetail fstepMinuteDetail = DataSupport.where("userId = ? and date = ? and whichMin = ?", String.valueOf(userId), dateStr, String.valueOf(wmin)).findFirst(StepMinuteDetail.class);
        // When no shared minute row exists, one is created from this call's values and the day
        // total is rebuilt.
        if (fstepMinuteDetail == null) {
            fstepMinuteDetail = new StepMinuteDetail();
            fstepMinuteDetail.userId = String.valueOf(userId);
            fstepMinuteDetail.date = dateStr;
            fstepMinuteDetail.time = StepUtils.countStartTime(wmin);
            fstepMinuteDetail.whichMin = wmin;
            fstepMinuteDetail.stepCount = step;
            fstepMinuteDetail.calorie = calorie;
            fstepMinuteDetail.distance = distance;
            fstepMinuteDetail.save();
            updateTodayStep(userId, dateStr,minTime);
        } else {
            // Otherwise the shared row takes the device sum only when it is larger; e.g. a phone
            // minute of 50 is replaced by a device sum of 65, but a device sum of 45 leaves 50 and
            // skips the day rebuild.
            if (fstepMinuteDetail.stepCount < stepMinuteDetail.stepCount) {
                fstepMinuteDetail.stepCount = stepMinuteDetail.stepCount;
                fstepMinuteDetail.calorie = stepMinuteDetail.calorie;
                fstepMinuteDetail.distance = stepMinuteDetail.distance;
                fstepMinuteDetail.save();
                updateTodayStep(userId, dateStr,minTime);
            }
        }
    }

    /**
     * Roll-up used by the minute paths: sums every minute row for the date into the day row,
     * raising only, then prunes. Unlike updateSecondStep it never starts an upload check.
     */
    private synchronized void updateTodayStep(long userId, String date,long secondTime) {
        //获取分钟级别的总数据
        List<StepMinuteDetail> stepMinuteDetails = DataSupport.where("userId = ? and date = ? ", String.valueOf(userId), date).find(StepMinuteDetail.class);
        // No minute rows means there is nothing to total, so it returns without creating a day row
        // or pruning.
        if (stepMinuteDetails == null || stepMinuteDetails.size() < 1) {
            Logger.error("hero", "  检查所有的十分钟数据表，没有十分钟的数据");
            return;
        }
        StepTodayDetail todayStep = DataSupport.where("userId = ? and date = ?"
                , String.valueOf(userId), date)
                .findFirst(StepTodayDetail.class);
        if (todayStep == null) {
            todayStep = new StepTodayDetail();
            todayStep.userId = String.valueOf(userId);
            todayStep.date = date;
            long dayStartTime = StepUtils.getDayStartTime(secondTime);
            // A missing day row starts at the day start of the given time.
            todayStep.time = dayStartTime;

        }
        int totalStepCount = 0;
        // Calories and meters are summed as floats, as in updateSecondStep.
        float totalcaloie = 0;
        float totalDistance = 0;
        for (StepMinuteDetail sdm : stepMinuteDetails) {
            totalStepCount += sdm.stepCount;
            totalcaloie += sdm.calorie;
            totalDistance += sdm.distance;
        }
        // The day count only rises, so a partial minute set cannot shrink a total already stored.
        if (totalStepCount > todayStep.stepCount) {
            todayStep.stepCount = totalStepCount;
            todayStep.calorie = totalcaloie;
            todayStep.distance = totalDistance;
        }
        todayStep.save();
        checkObsoleteData(secondTime);
        Logger.info("hero", " updateMinuteStep 更新今天的总步数 " + todayStep);
    }

    /**
     * 检擦过期的数据
     *
     * @param second
     */
    public void checkObsoleteData(long second) {
        // second is in millis and is converted to seconds before subtracting; e.g.
        // 1,000,000,000,000 ms gives a second cutoff of 1,000,000,000 − 604,800 = 999,395,200 and
        // a day cutoff of 1,000,000,000 − 2,592,000 = 997,408,000.
        String secondDeadLineStr = String.valueOf(second / 1000 - SECOND_DEADLINE);
        String dayDeadLineStr = String.valueOf(second / 1000 - DAY_DEADLINE);

        // Second, phone-minute and device-minute rows share the seven-day cutoff, each matched by
        // the user's id.
        DataSupport.deleteAll(StepSecondDetail.class
                , "userId = ? and time < ?", String.valueOf(MyApplication.getUserId()), secondDeadLineStr);
        DataSupport.deleteAll(StepMinuteDetail.class
                , "userId = ? and time < ?", String.valueOf(MyApplication.getUserId()), secondDeadLineStr);
        DataSupport.deleteAll(StepEquipsMinuteDetail.class
                , "userId = ? and time < ?", String.valueOf(MyApplication.getUserId()), secondDeadLineStr);

        // Daily rows use the thirty-day cutoff.
        List<StepTodayDetail> stepTodayDetails = DataSupport.where("userId = ? and time < ?"
                , String.valueOf(MyApplication.getUserId()), dayDeadLineStr).find(StepTodayDetail.class);

        if (stepTodayDetails != null && stepTodayDetails.size() > 0) {
            //如果有上传成功的直接移除
            for (StepTodayDetail stepTodayDetail : stepTodayDetails) {
                // Both branches delete the row, the else branch setting isUpdate first, so every
                // matched daily row is removed whether or not it was uploaded.
                if (stepTodayDetail.isUpdate) {
                    stepTodayDetail.delete();
                } else {
                    stepTodayDetail.isUpdate = true;
                    stepTodayDetail.delete();
                }
            }
        }
    }

    /**
     * 清空里面的缓存数据
     */
    public void clearLocalData() {
        try {
            // Writing null under the local-step key drops the cached last upload, so the next
            // checkStepUpdate treats today as having none; any exception from the write is printed
            // and swallowed.
            mSharePreUtil.setStr2(StepUtils.getLocalStepKey(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //以下为需要上传到服务器的数据逻辑

    /**
     * 从本地获取相关计步的数据
     *
     * @return
     */
    private LocalStepBean getLocalData() {
        // Returns the cached last upload only when its saved time is today; a cache from another
        // day is erased, the video ad count is reset to 0, and null is returned.
        String localDataStr = mSharePreUtil.getStr(StepUtils.getLocalStepKey());
        if (!TextUtils.isEmpty(localDataStr)) {
            LocalStepBean sourceBean = JsonUtil.fromJson2(localDataStr, LocalStepBean.class);
            boolean sameDay = CommonUtil.isToday(sourceBean.getTime());
            if (sameDay) {
                return sourceBean;
            } else {
                CommonMethod.setVideoAdCount(0);
                mSharePreUtil.setStr2(StepUtils.getLocalStepKey(), null);
            }
        }
        return null;
    }

    /**
     * 更新步数到服务器
     *
     * @param step 变化的步数
     */
    private void updateStep(final StepTodayDetail todayDetail, int step) {
        Logger.error("StepService", "上传到服务器的步数 " + step);
        // Guards run in order: the 8000 ms throttle, then the 100-step floor. lastUpdateTime and
        // isOk change only after both pass, so a refused call leaves no trace.
        if (System.currentTimeMillis() - lastUpdateTime < 8000) {
            Logger.error("StepService", "上传步数的调用间隔时间太短不进行上传调用 ");
            return;
        }
        if (step < 100){
            Logger.error("StepService", " 对比上次上传的数据 小于100 不上传");
            return;
        }
        lastUpdateTime = System.currentTimeMillis();
        // With isOk false, updateSecondStep skips checkStepUpdate until one of the callbacks below
        // resets it.
        isOk = false;
        stepUpdateManager.setListener(new StepUpdateManager.UpdateListener() {
            @Override
            public void upSuccess(long newStep) {
                isOk = true;
                // On success the day row is re-read under the instance lock, because todayDetail
                // may be stale after later roll-ups, and then marked isUpdate.
                synchronized (StepManager.this) {
                    StepTodayDetail latest = DataSupport.where("userId = ? and date = ?", todayDetail.userId, todayDetail.date)
                            .findFirst(StepTodayDetail.class);
                    if (latest != null) {
                        latest.isUpdate = true;
                        latest.save();
                    }
                }
                // The cache records todayDetail.stepCount, the total the delta was computed from,
                // so the next difference starts there; e.g. after sending 150 from 1650, the cache
                // holds 1650.
                saveLocalData(todayDetail.stepCount, todayDetail.stepCount, 0);
            }

            @Override
            public void upFail() {
                isOk = true;
            }
        });
        // Only the delta is sent, not the day total.
        stepUpdateManager.uploadSteps(step);
    }

    /**
     * 保存到本地缓存
     */
    private void saveLocalData(int totalStep, int curTotalEffectiveStep, int totalEffectiveStep) {
        LocalStepBean saveBean = new LocalStepBean();
        // The saved time is what getLocalData checks against today; the bean is stored as JSON
        // under the local-step key.
        saveBean.setTime(System.currentTimeMillis());
        saveBean.setTotalStep(totalStep);
        saveBean.setCurTotalEffectiveStep(curTotalEffectiveStep);
        saveBean.setTotalEffectiveStep(totalEffectiveStep);

        String localDataStr = JsonUtil.toJson2(saveBean);
        try {
            mSharePreUtil.setStr2(StepUtils.getLocalStepKey(), localDataStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步手表的本地的数据
     */
    public void syncStepData() {
        // Loads all pending records for the user; only those with type 4 are replayed, and the
        // rest are left in the table.
        List<CheatCheckingData> data = DataSupport.where("userId = ?", MyApplication.getUserId() + "").find(CheatCheckingData.class);
        if (data == null || data.size() <= 0) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            CheatCheckingData cheatCheckingData = data.get(i);
            if (cheatCheckingData.type == 4) {
                syncWatchStepData(cheatCheckingData);
            }
        }

    }

    //同步手表的步数
    private void syncWatchStepData(CheatCheckingData cheatCheckingData) {
        //1.将步数保存为6个点
        //2.保存时间
        if (cheatCheckingData == null) {
            return;
        }
        // Records with no steps are deleted. Others are replayed through updateSecondStep as six
        // equal readings, ten seconds apart, starting from the record's time.
        if (cheatCheckingData.steps > 0) {
            long startTime = cheatCheckingData.time;
            // Records from before today's start are logged and deleted without replay.
            if (startTime < StepUtils.getDayStartTime(System.currentTimeMillis()) * 1000) {
                Logger.debug("hero","  不是今日的计步数据 不再更新了");
            } else {
                long steps = cheatCheckingData.steps;
                // Integer division drops the remainder: 125 steps gives 20 per point, 120 in
                // total. Fewer than 6 steps gives 0 and returns early, leaving the record in the
                // table.
                int createStepCount = (int) (steps / 6);
                if (createStepCount <= 0) {
                    return;
                }
                for (int i = 0; i < 6; i++) {
                    // Each point has its own second key, so the six rows add up in the minute
                    // roll-up; phoneStep is passed as 0.
                    updateSecondStep(startTime + i * 10 * 1000, 0, createStepCount);
                }
            }
            cheatCheckingData.delete();
        } else {
            cheatCheckingData.delete();
        }
    }

    public int[] testDBSize() {
        // Counts the user's rows: index 0 holds second rows, 1 minute rows and 2 daily rows;
        // device minute rows are not counted.
        int[] size = new int[3];
        String userId = MyApplication.getUserId() + "";
        List<StepSecondDetail> stepSecondDetails = DataSupport.where("userId=?", userId).find(StepSecondDetail.class);
        List<StepMinuteDetail> stepMinuteDetails = DataSupport.where("userId=?", userId).find(StepMinuteDetail.class);
        List<StepTodayDetail> stepTodayDetails = DataSupport.where("userId=?", userId).find(StepTodayDetail.class);
        size[0] = stepSecondDetails.size();
        size[1] = stepMinuteDetails.size();
        size[2] = stepTodayDetails.size();
        return size;
    }

    public void testDeleteAllData() {
        // Deletes with no userId condition, so every user's rows in all four tables are removed.
        DataSupport.deleteAll(StepSecondDetail.class);
        DataSupport.deleteAll(StepMinuteDetail.class);
        DataSupport.deleteAll(StepTodayDetail.class);
        DataSupport.deleteAll(StepEquipsMinuteDetail.class);
    }
}
