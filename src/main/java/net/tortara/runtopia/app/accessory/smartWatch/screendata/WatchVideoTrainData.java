package net.tortara.runtopia.app.accessory.smartWatch.screendata;

/**
 * 视频训练数据
 */
public class WatchVideoTrainData extends WatchScreenData {

    /*
    训练状态 ACTION
        0 无动作；  1 开始；  2 结束
	 */
    public int sportStatus;
    /*
    训练动作名称 ACTION
        以便手表加载艺术字（存在无图情况）
     */
    public String actionName;
    /*
    动作次数 ACTION
        弹跳次数、仰卧起坐次数...
	 */
    public int actionCount;
    /*
    单次动作用时 ACTION
        例如一次弹跳时间（3秒） HOME KEY 退出项目。
	 */
    public int actionTime;
    /*
    当前动作休息时间ACTION
 */
    public int restTime;

}
