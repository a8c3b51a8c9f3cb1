package net.tortara.runtopia.app.accessory.smartWatch.screendata;

/**
 * 基础运动 应用数据
 */
public class WatchSportsBaseData extends WatchScreenData {
    /**
     * 0 未设置；1 跑步；2、骑行；3、跑步机；4、徒步；5、游泳
     */
    public int sportsType;
    /**
     * 运动状态
     * 0x01 开始：手表开始，APP手动开始。
     * 0x02/0x05 暂停：手表或APP手动暂停。
     * 0x03/0x06 恢复：手表恢复，APP手动恢复。
     * 0x04，结束：APP手动结束。
     */
    public int sportStatus;
    /**
     * 距离 单位 0.1公里
     */
    public int distance;
    /**
     * 耗时
     */
    public int time;
    /**
     * 配速 秒
     */
    public int pace;
    /**
     * 速度 m/min
     * **泳速 单位 0.1米/分钟
     */
    public int speed;
    /**
     * 平均速度 m/min
     * **平均泳速 单位 0.1米/分钟
     */
    public int averageSpeed;

    /**
     * 心率
     */
    public int heartRate;

    /**
     * 步频
     */
    public int stepCount;

    /**
     * 卡路里
     */
    public int calories;

    /**
     * 海拔（显示实际的米数）
     */
    public int altitude;

    /**
     * 差海拔（下降的时候为负数）
     */
    public int differenceAltitude;

    /**
     * 爬升/上山海拔（正数输出）
     */
    public int climbAltitude;

    /**
     * 爬升/上山距离
     */
    public int climbDistence;


    /**
     * Only the first seven fields are printed. Heart rate, step count, calories and the altitude
     * and climb fields never show in this output.
     */
    @Override
    public String toString() {
        return "[ WatchSportsBaseData  sportsType=" + sportsType + ",sportStatus=" + sportStatus + ",distance=" + distance + ",time=" + time + ",pace=" + pace + ", speed=" + speed + ",averageSpeed=" + averageSpeed + "]";
    }
}
