package net.tortara.runtopia.lib.sport.callback;

/**
 * 如果是要计算步长的话
 */

public interface IStepCalculateObserver {
    //开始计算
    void startRecordStepDis();
    //停止计算
    void stopRecordStepDis();
    //获取计算得到的步长数
    float getRecordStepDis();
}
