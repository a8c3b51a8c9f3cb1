/*
 * Stores per-minute shoe readings as LitePal rows. saveAllMinute converts each minute model with
 * toGenieData(block_id), copies the state and step count from the model itself and the posture
 * metrics from the converted data, and tags every row with the same startTime and userId. The rows
 * are then saved in a single batch and returned in input order.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.bean;

import java.util.ArrayList;

import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesMinuteModel;

import org.litepal.crud.DataSupport;

/**
 * Geinse实时运动和跑姿数据
 */
public class GenieRealData extends DataSupport{

    public long userId;
    public String startTime;
    public int sportState;  // 运动状态
    public int steps; // 步数
    public float frontSolePer;  // 前脚掌着地
    public float horizontalPer; // 全脚掌着地
    public float hellPer;   // 脚跟着地
    public float impactForce;   // 冲击力
    public float distance;  // 里程
    public int touchDownTime;   // 触地时间
    public int soaringTime; // 腾空时间
    public float overpronation; // 内旋


    /**
     * An empty input saves nothing and returns an empty list. userId must be a decimal long:
     * Long.parseLong throws inside the loop, before saveAll, so a bad id stores nothing.
     */
    public static ArrayList<GenieRealData> saveAllMinute(ArrayList<ElmetraShoesMinuteModel> datas, String startTime, String userId, String block_id){
        ArrayList<GenieRealData> realDatas = new ArrayList<>();
        for (ElmetraShoesMinuteModel model : datas){
            GenieRealData data = new GenieRealData();
            RuntopiaGenieRealTimeData realTimeData = model.toGenieData(block_id);
            data.startTime = startTime;
            data.userId = Long.parseLong(userId);
            // State and steps come from the raw minute model, not from the converted data.
            data.sportState = model.state;
            data.steps = model.step;
            data.frontSolePer = realTimeData.frontSolePercent;
            data.horizontalPer = realTimeData.horizontalPercent;
            data.hellPer = realTimeData.heelPercent;
            data.impactForce = realTimeData.impactForce;
            data.distance = realTimeData.distance;
            data.touchDownTime = realTimeData.touchDownTime;
            data.soaringTime = realTimeData.soaringTime;
            data.overpronation = realTimeData.overpronation;
            realDatas.add(data);
        }
        // All rows go to the database in one call after the whole list is built.
        DataSupport.saveAll(realDatas);
        return realDatas;
    }

    @Override
    public String toString() {
        // The horizontalPer label has no "=", so its value follows the name directly.
        return "[GenieRealData startTime=" + startTime + ",userId=" + userId + ",sportState=" + sportState + ",steps=" + steps + ",frontSolePer=" + frontSolePer +
                ",horizontalPer" + horizontalPer + ",hellPer=" + hellPer + ",impactForce=" + impactForce + ",distance=" + distance + ",touchDownTime=" + touchDownTime +
                ",soaringTime=" + soaringTime + ",overpronation=" + overpronation + "  ]";
    }
}
