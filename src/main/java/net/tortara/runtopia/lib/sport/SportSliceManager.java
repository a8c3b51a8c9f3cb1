/*
 * Keeps one in-memory sample of a sport session (start time, elapsed time, distance, calories) in
 * a lazily created singleton. Samples are written as SportsSliceModel rows tagged with the current
 * user id. updateSlice holds the newest sample and persists the previously held one when the
 * session changes or enough time has passed; flushSlice writes the held one. Rows are read back or
 * deleted by start time and user.
 */
package net.tortara.runtopia.lib.sport;

import android.text.TextUtils;

import java.util.List;

import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.sport.SportsSliceModel;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.litepal.crud.DataSupport;

/**
 * 跑步轨迹切片工具类
 */
public class SportSliceManager {

    public static SportSliceManager instance;
    public float calories;
    public String startTime;
    public long time;
    public float distance;


    public static SportSliceManager getInstance() {
        if (instance == null) {
            synchronized (SportSliceManager.class) {
                if (instance == null) {
                    instance = new SportSliceManager();
                }
            }
        }
        return instance;
    }

    /**
     * 保存上次切片点
     */
    private void saveSlice() {
        if (TextUtils.isEmpty(startTime)) {
            return;
        }
        SportsSliceModel model = new SportsSliceModel();
        model.startTime = startTime;
        model.distance = distance;
        model.calories = calories;
        model.time = time;
        model.userId = String.valueOf(MyApplication.getUserId());
        model.save();
        Logger.error("slice", "  保存上次的切片数据 " + model);
    }

    /**
     * 更新切片数据  切片时间间隔 5 秒
     */
    public void updateSlice(String startTime, long time, float distance, float calories) {
        if (TextUtils.isEmpty(startTime)) {
            return;
        }
        // A different start time means a new session. The old session's held sample is saved
        // first, which is skipped when none was held, and the new sample replaces it.
        if (!startTime.equals(this.startTime)) {//不是同一次运动  保存上一次的数据
            saveSlice();
            this.startTime = startTime;//保存本次的数据
            this.time = time;
            this.calories = calories;
            this.distance = distance;

        } else {
            // Each saved row lags one step behind. With updates at time 0, 3000 and 6000, the 3000
            // call is ignored because the gap is only 3000. The 6000 call saves the time-0 sample
            // and holds the 6000 one.
            if (time - this.time > 1000 * 5 && !TextUtils.isEmpty(startTime)) {//5s保存一次数据点
                saveSlice();
                this.startTime = startTime;//保存本次的数据
                this.time = time;
                this.distance = distance;
                this.calories = calories;
            }
        }
    }

    public void flushSlice(){
        if (TextUtils.isEmpty(startTime)) {
            return;
        }
        // Held values are not cleared, so a second flush stores the same sample again.
        saveSlice();
    }

    /**
     * 删除异常的切片点
     */
    public void deleteAbnormalSlices(String startTime) {
        Logger.error("hero", "  异常的切片数据  删除掉 " + startTime);
        if (TextUtils.isEmpty(startTime)) {
            return;
        }
        DataSupport.deleteAll(SportsSliceModel.class, "startTime = ? and userId = ?", startTime, String.valueOf(MyApplication.getUserId()));
    }

    /**
     * 查询上一次运动的所有切片点
     */
    public List<SportsSliceModel> querySlices(String startTime) {
        return DataSupport.where("startTime = ? and userId = ?", startTime, String.valueOf(MyApplication.getUserId())).find(SportsSliceModel.class);
    }
}
