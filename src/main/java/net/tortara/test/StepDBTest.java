/*
 * Static test helpers for the step-counting store. The insert routines feed synthetic readings one
 * at a time through the shared StepManager, then log the row counts that testDBSize reports for
 * the second, minute and day tables. runDbSizeTests repeats this for growing batches, with
 * testDeleteAllData between rounds. testObsoleteDataCleanup logs the counts around three cleanup
 * calls. The query methods read the current user's rows for one date directly through LitePal, so
 * their results depend on what the insert and cleanup helpers left behind.
 */
package net.tortara.test;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.step.bean.StepEquipsMinuteDetail;
import net.tortara.runtopia.lib.step.bean.StepMinuteDetail;
import net.tortara.runtopia.lib.step.bean.StepSecondDetail;
import net.tortara.runtopia.lib.step.bean.StepTodayDetail;
import net.tortara.runtopia.lib.step.manager.StepManager;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.litepal.crud.DataSupport;

/**
 *    计步数据库相关测试代码合集
 */

public class StepDBTest {

    /**
     * Used by every method here except testObsoleteDataCleanup, which fetches its own reference;
     * it is assigned once in the static initializer when the class is first loaded.
     */
    public static StepManager stepManager;
    static {
        stepManager = StepManager.getInstance();
    }

    /**
     *  插入 12000 条秒级数据，之后检查各表大小
     */
    public static void insertBulkSecondData() {
        // Every insert loop starts from this same base and adds 10 000 per reading, so six
        // readings span one minute, as the comments in runDbSizeTests state, and 12 000 readings
        // span 120 000 seconds.
        long now = 1543017600000L;
        int count = 10000;
        for (int i = 0; i < 12000; i++) {
            // The count is cumulative and grows by the same 20 passed as the third argument; for
            // example, the third call sends 10040 with 20.
            stepManager.updateSecondStep(now, count , 20);
            now += 10 * 1000;
            count += 20;
        }
        // The returned array is read as seconds, minutes and days at indexes 0 to 2, so testDBSize
        // must return at least three entries.
        int[] data = stepManager.testDBSize();
        Logger.debug("test", "  200小时的数据 " +
                "检查表大小 秒 " + data[0] + " 分钟 " + data[1] + " 天 " + data[2]);
    }

    /**
     * 测试下 秒级表 的大小与数量的对应关系
     */
    public static  void runDbSizeTests() {
        // now and count are set only once, so later rounds continue where the previous round
        // stopped instead of restarting; for example, the ten-minute round starts at base plus 60
        // 000 with count 10120.
        long now = 1543017600000L;
        int count = 10000;
        // 1分钟的数据
        for (int i = 0; i < 6; i++) {
            stepManager.updateSecondStep(now, count , 20);
            now += 10 * 1000;
            count += 20;
        }
        int[] data = stepManager.testDBSize();
        Logger.debug("test", " 一分钟的数据 " +
                "检查表大小 秒 " + data[0] + " 分钟 "  + data[1] + " 天 " + data[2]);
        // Each round ends with testDeleteAllData, so the next round's counts are logged only after
        // this round's rows have gone through that call.
        stepManager.testDeleteAllData();

        // 10分钟的数据
        for (int i = 0; i < 60; i++) {
            stepManager.updateSecondStep(now, count , 20);
            now += 10 * 1000;
            count += 20;
        }
        data = stepManager.testDBSize();
        Logger.debug("test", "  十分钟的数据 " +
                "检查表大小 秒 " + data[0] + " 分钟 " + data[1] + " 天 " + data[2]);
        stepManager.testDeleteAllData();

        // 30分钟的数据
        for (int i = 0; i < 180; i++) {
            stepManager.updateSecondStep(now, count , 20);
            now += 10 * 1000;
            count += 20;
        }
        data = stepManager.testDBSize();
        Logger.debug("test", "  三十分钟的数据 " +
                "检查表大小 秒 " + data[0] + " 分钟 " + data[1] + " 天 " + data[2]);
        stepManager.testDeleteAllData();

        // 1小时的数据
        for (int i = 0; i < 360; i++) {
            stepManager.updateSecondStep(now, count , 20);
            now += 10 * 1000;
            count += 20;
        }
        data = stepManager.testDBSize();
        Logger.debug("test", "  一小时的数据 " +
                "检查表大小 秒 " + data[0] + " 分钟 " + data[1] + " 天 "+ data[2]);
        stepManager.testDeleteAllData();

        // 5小时的数据
        for (int i = 0; i < 1800; i++) {
            stepManager.updateSecondStep(now, count , 20);
            now += 10 * 1000;
            count += 20;
        }
        data = stepManager.testDBSize();
        Logger.debug("test", "  五小时的数据 " +
                "检查表大小 秒 " + data[0] + " 分钟 " + data[1] + " 天 " + data[2]);
        stepManager.testDeleteAllData();

        // 10小时的数据
        for (int i = 0; i < 3600; i++) {
            stepManager.updateSecondStep(now, count , 20);
            now += 10 * 1000;
            count += 20;
        }
        data = stepManager.testDBSize();
        Logger.debug("test", "  十小时的数据 " +
                "检查表大小 秒 " + data[0] + " 分钟 " + data[1] + " 天 " + data[2]);
        stepManager.testDeleteAllData();
    }

    /**
     * 测试插入耗时
     */
    public static void testInsertTiming() {
        // The sizes are logged before the timed insert so there is a record of how many rows
        // existed when it ran.
        int[] data = stepManager.testDBSize();
        Logger.debug("test", "  200小时的数据 " +
                "检查表大小 秒 " + data[0] + " 分钟 " + data[1] + " 天 " + data[2]);
        // Wall-clock timing around a single call; at millisecond resolution a fast insert can log
        // 0.
        long time = System.currentTimeMillis();
        // Reuses the base timestamp and starting count of the bulk inserts, so this row falls at a
        // time that may already hold data.
        stepManager.updateSecondStep(1543017600000L, 10000 , 20);
        Logger.debug("hero", "  已有5w条秒级数据时  插入一条数据的耗时 " + (System.currentTimeMillis() - time));
    }

    /**
     * 测试插入 5小时 秒级数据
     */
    public static void insertFiveHourData() {
        long now = 1543017600000L;
        int count = 10000;
        // Same loop as the five-hour round of runDbSizeTests, but with no delete afterwards; the
        // three cutoffs in testObsoleteDataCleanup fall inside this five-hour span.
        for (int i = 0; i < 1800; i++) {
            stepManager.updateSecondStep(now, count , 20);
            now += 10 * 1000;
            count += 20;
        }
        int[] data = stepManager.testDBSize();
        Logger.debug("test", "  5小时的数据 " +
                "检查表大小 秒 " + data[0] + " 分钟 " + data[1] + " 天 " + data[2]);
    }

    /**
     * 测试清理 过期数据 机制
     */
    public static void testObsoleteDataCleanup() {
        // Fetched again through getInstance; this local variable shadows the static field.
        StepManager stepManager = StepManager.getInstance();
        int[] data = stepManager.testDBSize();
        Logger.debug("test", "  删除前的数据 " +
                "检查表大小 秒 " + data[0] + " 分钟 " + data[1] + " 天 " + data[2]);

        // Each cutoff is 3 600 000 above the previous one, and the first is 3 600 000 past the
        // base used by the insert methods, so after insertFiveHourData the calls step one, two and
        // three hours into that data.
        stepManager.checkObsoleteData(1543021200000L);
        data = stepManager.testDBSize();
        Logger.debug("test", "  第一次删除后的数据 " +
                "检查表大小 秒 " + data[0] + " 分钟 " + data[1] + " 天 " + data[2]);

        stepManager.checkObsoleteData(1543024800000L);
        data = stepManager.testDBSize();
        Logger.debug("test", "  第二次删除后的数据 " +
                "检查表大小 秒 " + data[0] + " 分钟 " + data[1] + " 天 " + data[2]);

        stepManager.checkObsoleteData(1543028400000L);
        data = stepManager.testDBSize();
        Logger.debug("test", "  第三次删除后的数据 " +
                "检查表大小 秒 " + data[0] + " 分钟 " + data[1] + " 天 " + data[2]);
    }

    public static void noOp() {
    }

    /**
     * Matches a hard-coded date string, so it returns rows for that single day only; the user id
     * is turned into text by concatenation because LitePal's where takes String arguments.
     */
    public static List<StepMinuteDetail> queryFixedDayMinuteDetails() {
        return DataSupport.where("userId = ? and date = ?","" + MyApplication.getUserId()
                ,"2019-02-25").find(StepMinuteDetail.class);
    }

    public static List<StepMinuteDetail> getTodayMinuteDetails() {
        // The date is formatted as yyyy-MM-dd in the default time zone, so a row matches only if
        // its stored date uses that exact format; a new SimpleDateFormat is built on each call
        // rather than shared.
        return DataSupport.where("userId = ? and date = ?","" + MyApplication.getUserId()
                ,new SimpleDateFormat("yyyy-MM-dd").format(new Date())).find(StepMinuteDetail.class);
    }

    // modelType 为 2 时取手表设备，为 3 时取 Genie 设备
    public static List<StepMinuteDetail> getEquipsMinuteDetails(int modelType) {
        long userId = MyApplication.getUserId();
        String productId = "";
        // The watch branch keys on the device id and the Genie branch on the device address; a
        // missing device, or any other modelType, leaves productId empty.
        if (modelType == 2) {
            DeviceInfo myWatchDevice = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), 182);
            productId = myWatchDevice!= null ? myWatchDevice.getDevice_id() : "";

        } else if (modelType == 3) {
            DeviceInfo myGenie = DeviceInfo.getMyRuntopiaGenie(MyApplication.getUserId());
            productId = myGenie!= null ? myGenie.getDeviceaddress() : "";
        }
        List<StepEquipsMinuteDetail> detailList;
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // With an empty productId, for example modelType 1, the productId filter is dropped and
        // the user's rows for today come back from every product.
        if (!TextUtils.isEmpty(productId)) {
            detailList = DataSupport.where("userId = ? and date = ? and productId = ?",
                    userId + "", today,productId).find(StepEquipsMinuteDetail.class);
        } else {
            detailList = DataSupport.where("userId = ? and date = ?",
                    userId + "", today).find(StepEquipsMinuteDetail.class);
        }

        List<StepMinuteDetail> minuteDetails = new ArrayList<>();
        // Only the seven listed fields are copied into new StepMinuteDetail objects; if find
        // returns null, the method returns null rather than an empty list.
        if (detailList != null) {
            for (StepEquipsMinuteDetail data : detailList) {
                StepMinuteDetail detail = new StepMinuteDetail();
                detail.userId = data.userId;
                detail.distance = data.distance;
                detail.calorie = data.calorie;
                detail.stepCount = data.stepCount;
                detail.date = data.date;
                detail.time = data.time;
                detail.whichMin = data.whichMin;
                minuteDetails.add(detail);
            }
        } else {
            minuteDetails = null;
        }
        return minuteDetails;
    }

    public static List<StepTodayDetail> getTodayDetails() {
        return DataSupport.where("userId = ? and date = ?","" + MyApplication.getUserId()
                ,new SimpleDateFormat("yyyy-MM-dd").format(new Date())).find(StepTodayDetail.class);
    }

    public static List<StepSecondDetail> getTodaySecondDetails() {
        // Sorted by time ascending, unlike the other today queries, which keep whatever order
        // LitePal returns.
        return DataSupport.where("userId = ? and date = ?","" + MyApplication.getUserId()
                ,new SimpleDateFormat("yyyy-MM-dd").format(new Date())).order("time asc").find(StepSecondDetail.class);
    }
}
