package net.tortara.runtopia.lib.sport.callback;

/**
 * 返回指定的数据
 */

public interface IDataAvailable {
    //记录Heart
    void updateHeartRate(int currentHeart);
    //pace
    double getCurPace();
    //获取当前步频率
    int getCurStepFreq();
}
