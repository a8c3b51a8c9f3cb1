/*
 * Represents one persisted step of a training plan, stored through LitePal, holding a target
 * amount in a unit and the progress made toward it. advProgress records a baseline from the first
 * reading, then sets percent from how far later readings exceed it, measured against the target
 * that covertTargetValue converts to metres or seconds and caches. isdone treats 100 percent or
 * more as finished.
 */
package net.tortara.runtopia.app.trainplan.manager;

import net.tortara.runtopia.lib.bluetooth.service.BluetoothService;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class TrainingStep extends DataSupport {
    /**
     * 正常的数据
     */
    public static final int TYPE_NORMAL = 0;
    /**
     * 每日任务
     */
    public static final int TYPE_DAILYTASK = 2;
    /**
     * Links the step to its plan record; setTrainPlanDBID is the setter for this field.
     */
    public long trainPlanInfoID;

    public long getTrainPlanInfoID() {
        return trainPlanInfoID;
    }

    public void setTrainPlanDBID(long trainPlanInfoID) {
        this.trainPlanInfoID = trainPlanInfoID;
    }

    /**
     * Returns LitePal's base object id, the row id the step receives once saved.
     */
    public long getTsid() {
        return getBaseObjId();
    }

    public double traningdata;
    public int unitid;//0公里 1英里 2分钟 3秒
    /**
     * 组间操作备注信息，通用信息
     */
    public int commentid;
    public int modeid;
    public int pace_typeid;
    /**
     * 训练基准值（比如跑1千米，则初始值为今天已有的1.5千米，则初始值就是1.5千米）
     */
    public long initialtranningvalue = -1L;


    /**
     * -1 means not yet computed; covertTargetValue fills it and then reuses it.
     */
    public double convertedTargetValue = -1;


    /**
     * 进度百分比
     */
    public int percent;
    @Column(defaultValue = "0")
    public int type;//类型，见TYPE_NORMAL、TYPE_DAILYTASK

    //根据当前跑步值累加进度
    public void advProgress(int progress_km, long progress_km_original) {
        // Time units use the long progress_km_original and distance units the int progress_km; any
        // other unit leaves percent unchanged.
        switch (unitid) {
            case 2:
            case 3:
                if (initialtranningvalue == -1) {
                    initialtranningvalue = progress_km_original;
                }
                // Example: 5 minutes gives a 300 second target; baseline 100 and reading 250 give
                // 150 × 100 / 300 = 50 percent, truncated by the int cast.
                percent = (int) (((progress_km_original - initialtranningvalue) * 100L) / covertTargetValue());
                // With BluetoothService.FAKE set, the step reads as complete whatever the computed
                // value.
                if (BluetoothService.FAKE) {
                    percent = 100;
                }
                break;
            case 0:
            case 1:
                // The first reading becomes the baseline, so progress counts only what happens
                // after the step began.
                if (initialtranningvalue == -1) {
                    initialtranningvalue = progress_km;
                }
                // Example: 1.5 km is a 1500 metre target; baseline 200 and reading 950 give 750 ×
                // 100 / 1500 = 50 percent.
                percent = (int) (((progress_km - initialtranningvalue) * 100L) / covertTargetValue());
                if (BluetoothService.FAKE) {
                    percent = 100;
                }
                break;
        }

    }

    public boolean isdone() {
        return percent >= 100;
    }

    public long getInitialtranningvalue() {
        return initialtranningvalue;
    }

    public void setInitialtranningvalue(long initialtranningvalue) {
        this.initialtranningvalue = initialtranningvalue;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double covertTargetValue() {
        // Once cached, later changes to traningdata or unitid through the setters no longer affect
        // the target.
        if (convertedTargetValue != -1) return convertedTargetValue;
        switch (unitid) {
            case 0:
                convertedTargetValue = traningdata * 1000;
                break;
            case 1:
                convertedTargetValue = traningdata * 1609.344;//混合单位都转换到米
                break;
            case 2:
                convertedTargetValue = traningdata * 60;
                break;
            case 3:
                convertedTargetValue = traningdata;
                break;
        }
        return convertedTargetValue;
    }

    /**
     * 目标数值
     */
    public double getTraningdata() {
        return traningdata;
    }

    public void setTraningdata(double traningdata) {
        this.traningdata = traningdata;
    }

    /**
     * 单位，见covertTargetValue
     */
    public int getUnitid() {
        return unitid;
    }

    public void setUnitid(int unitid) {
        this.unitid = unitid;
    }

    public int getCommentid() {
        return commentid;
    }

    public void setCommentid(int commentid) {
        this.commentid = commentid;
    }

    public int getModeid() {
        return modeid;
    }

    public void setModeid(int modeid) {
        this.modeid = modeid;
    }

    public int getPace_typeid() {
        return pace_typeid;
    }

    public void setPace_typeid(int pace_typeid) {
        this.pace_typeid = pace_typeid;
    }

    /**
     * 跟百分比换算关系
     */
    public double getConvertedTargetValue() {
        return convertedTargetValue;
    }

    /**
     * The long argument is widened to double; passing -1 clears the cache so the next
     * covertTargetValue call recomputes it.
     */
    public void setConvertedTargetValue(long convertedTargetValue) {
        this.convertedTargetValue = convertedTargetValue;
    }

    /**
     * 进度百分比
     */
    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
