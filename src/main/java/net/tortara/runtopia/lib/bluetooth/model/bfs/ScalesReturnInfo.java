/*
 * Holds one body-composition result from a scale as public fields: measurements, score, age, text
 * labels, ids and unit. It is Serializable, so it can go through Java object serialization.
 */
package net.tortara.runtopia.lib.bluetooth.model.bfs;

import java.io.Serializable;

public class ScalesReturnInfo implements Serializable {

    public String scaleType;
    public String recodTime;//记录时间
    public float rweight;//重量

    public float rbmi;//BMI

    public float rbone;//骨量

    public float rbodyfatRate;//体脂率

    public float rmuscle;//肌肉

    public float rbodywater;//水分

    public float rvisceralfat;//内脏脂肪

    public long rbmr;//基础代谢

    public float htProteinPercentage;//蛋白质

    public float htZTwoLegs; //双腿

    public int useId;//次用户id

    public int id;//表id
    public int bodyScore;//综合评分
    public float bodyAge;//身体年龄
    public String compareRecord;//与上次对比
    public String sex;//性别
    public String level;//身体等级
    public String ugroup;//体型
    public String productId;//设备标识

    public int unitType;//单位

    @Override
    public String toString() {
        // Logs scaleType, recodTime, the measurements, level, sex and bodyAge. It leaves out
        // rvisceralfat, bodyScore, compareRecord, useId, id, ugroup, productId and unitType. Some
        // separators are full-width commas.
        StringBuilder builder=new StringBuilder();
        builder.append("[ scaleType=").append(scaleType).append(" ,recodTime=").append(recodTime)
                .append(",rweight=").append(rweight).append(",rbmi=").append(rbmi).append(",rbone=")
                .append(rbone).append(",rbodyfatRate=").append(rbodyfatRate).append("，rmuscle=")
                .append(rmuscle).append("，rbodywater=").append(rbodywater).append(",rbmr=")
                .append(rbmr).append("，level=").append(level).append("，sex=").append(sex)
                .append(",bodyAge=")
                .append(bodyAge).append("，htProteinPercentage=").append(htProteinPercentage)
                .append("，htZTwoLegs=")
                .append(htZTwoLegs).append(" ]");
        return builder.toString();
    }

}
