/*
 * Keeps watch extras for a sport record in a LitePal row, found by its userId and startTime pair:
 * a watch summary (hardware version, AGPS update time) and heart-rate zone data. Each saveOrUpdate
 * overload loads the matching row first and changes only its own fields, then sets its own exist
 * flag. Calling both for the same record therefore merges their data into one row. getExtModel
 * turns the heart part back into a WatchHeartExt, and falls back to HeartConfig values when no
 * heart data was saved.
 */
package net.tortara.runtopia.lib.model.sport;

import java.io.Serializable;

import net.tortara.runtopia.app.accessory.smartWatch.bean.HeartConfig;
import net.tortara.runtopia.app.accessory.smartWatch.bean.WatchHeartExt;

import org.litepal.crud.DataSupport;

public class GpsTotalExtModel extends DataSupport implements Serializable {
    public String userId; //跟运动数据关联
    public String startTime;//跟运动数据关联
    public int watchHardVersion;

    /**
     * Only the GpsWatchSummaryExt overload of saveOrUpdate sets this to true. A row first created
     * by the heart overload keeps it false.
     */
    public boolean runtopiaWatchExist;

    public long watchUpdateAGPSTime;


    //realTime
    public boolean realTimeExist;
    public long realTimeStart;

    //实时心率
    public boolean heartExist;
    /**
     * rangeMode and heartLv0 to heartLv4 mirror WatchHeartExt's rangeMode and rangeLv0 to
     * rangeLv4, copied one to one in both directions.
     */
    public int rangeMode;
    public int heartLv0;
    public int heartLv1;
    public int heartLv2;
    public int heartLv3;
    public int heartLv4;

    public int heartAvg;
    public int heartMax;

    /**
     * Builds a new WatchHeartExt on each call. Stored values are used only when a matching row
     * exists and its heartExist flag is true, which the WatchHeartExt overload of saveOrUpdate
     * sets.
     */
    public static WatchHeartExt getExtModel(String userId, String startTime) {
        GpsTotalExtModel src = DataSupport.where("userId = ? and startTime = ?", userId, String.valueOf(startTime))
            .findFirst(GpsTotalExtModel.class);
        // With no stored zone data, each level takes the first value of HeartConfig's current range for
        // that level.
        if (src == null || !src.heartExist) {
            // The default path fills only rangeMode and the five levels; avg and max keep
            // WatchHeartExt's own initial values.
            WatchHeartExt ext = new WatchHeartExt();
            ext.rangeMode = HeartConfig.getRangeMode();
            ext.rangeLv0 = HeartConfig.getRealRange(0)[0];
            ext.rangeLv1 = HeartConfig.getRealRange(1)[0];
            ext.rangeLv2 = HeartConfig.getRealRange(2)[0];
            ext.rangeLv3 = HeartConfig.getRealRange(3)[0];
            ext.rangeLv4 = HeartConfig.getRealRange(4)[0];
            return ext;
        }
        WatchHeartExt ext = new WatchHeartExt();
        ext.rangeMode = src.rangeMode;
        ext.avg = src.heartAvg;
        ext.max = src.heartMax;
        ext.rangeLv0 = src.heartLv0;
        ext.rangeLv1 = src.heartLv1;
        ext.rangeLv2 = src.heartLv2;
        ext.rangeLv3 = src.heartLv3;
        ext.rangeLv4 = src.heartLv4;
        return ext;
    }

    /**
     * Loading the row before writing keeps any heart data already saved for this record. sext must
     * be non-null because its fields are read directly.
     */
    public static void saveOrUpdate(String userId, String startTime, GpsWatchSummaryExt sext) {
        GpsTotalExtModel src = DataSupport.where("userId = ? and startTime = ?", userId, String.valueOf(startTime))
            .findFirst(GpsTotalExtModel.class);
        // A new row needs both keys set, or later lookups by userId and startTime would not find
        // it.
        if (src == null) {
            src = new GpsTotalExtModel();
            src.setStartTime(startTime);
            src.setUserId(userId);
        }
        src.setWatchHardVersion(sext.hardVersion);
        src.setWatchUpdateAGPSTime(sext.updateAGPSTime);
        src.setRuntopiaWatchExist(true);
        // LitePal's conditional saveOrUpdate updates the rows that match the same userId and
        // startTime, or inserts this one when none match. That is why the query and the save use
        // the same conditions.
        src.saveOrUpdate("userId = ? and startTime = ?", userId, String.valueOf(startTime));
    }

    public int getHeartAvg() {
        return heartAvg;
    }

    public int getHeartLv0() {
        return heartLv0;
    }

    public int getHeartLv1() {
        return heartLv1;
    }

    public int getHeartLv2() {
        return heartLv2;
    }

    public int getHeartLv3() {
        return heartLv3;
    }

    public int getHeartLv4() {
        return heartLv4;
    }

    public int getHeartMax() {
        return heartMax;
    }

    public int getRangeMode() {
        return rangeMode;
    }

    public long getRealtimeStart() {
        return realTimeStart;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getUserId() {
        return userId;
    }

    public int getWatchHardVersion() {
        return watchHardVersion;
    }

    public long getWatchUpdateAGPSTime() {
        return watchUpdateAGPSTime;
    }

    public boolean isHeartExist() {
        return heartExist;
    }

    public boolean isRealtimeExist() {
        return realTimeExist;
    }

    public boolean isRuntopiaWatchExist() {
        return runtopiaWatchExist;
    }

    public void setHeartAvg(int heartAvg) {
        this.heartAvg = heartAvg;
    }

    public void setHeartExist(boolean heartExist) {
        this.heartExist = heartExist;
    }

    public void setHeartLv0(int heartLv0) {
        this.heartLv0 = heartLv0;
    }

    public void setHeartLv1(int heartLv1) {
        this.heartLv1 = heartLv1;
    }

    public void setHeartLv2(int heartLv2) {
        this.heartLv2 = heartLv2;
    }

    public void setHeartLv3(int heartLv3) {
        this.heartLv3 = heartLv3;
    }

    public void setHeartLv4(int heartLv4) {
        this.heartLv4 = heartLv4;
    }

    public void setHeartMax(int heartMax) {
        this.heartMax = heartMax;
    }

    public void setRangeMode(int rangeMode) {
        this.rangeMode = rangeMode;
    }

    public void setRealtimeExist(boolean realTimeExist) {
        this.realTimeExist = realTimeExist;
    }

    public void setRealtimeStart(long realTimeStart) {
        this.realTimeStart = realTimeStart;
    }

    public void setRuntopiaWatchExist(boolean runtopiaWatchExist) {
        this.runtopiaWatchExist = runtopiaWatchExist;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWatchHardVersion(int watchHardVersion) {
        this.watchHardVersion = watchHardVersion;
    }

    public void setWatchUpdateAGPSTime(long watchUpdateAGPSTime) {
        this.watchUpdateAGPSTime = watchUpdateAGPSTime;
    }

    /**
     * Works like the summary overload but for heart data: the watch summary fields of an existing
     * row are kept. ext must be non-null.
     */
    public static void saveOrUpdate(String userId, String startTime, WatchHeartExt ext) {
        GpsTotalExtModel src = DataSupport.where("userId = ? and startTime = ?", userId, String.valueOf(startTime))
            .findFirst(GpsTotalExtModel.class);
        if (src == null) {
            src = new GpsTotalExtModel();
            src.setStartTime(startTime);
            src.setUserId(userId);
        }
        src.setRangeMode(ext.rangeMode);
        src.setHeartAvg(ext.avg);
        src.setHeartMax(ext.max);
        src.setHeartLv0(ext.rangeLv0);
        src.setHeartLv1(ext.rangeLv1);
        src.setHeartLv2(ext.rangeLv2);
        src.setHeartLv3(ext.rangeLv3);
        src.setHeartLv4(ext.rangeLv4);
        // Without this flag, getExtModel would ignore the values just stored and return
        // HeartConfig defaults.
        src.setHeartExist(true);
        src.saveOrUpdate("userId = ? and startTime = ?", userId, String.valueOf(startTime));
    }
}
