/*
 * Declares the events a listener receives about a Genie device: connecting, searching, binding,
 * data sync, sport start and stop, battery, version, foot side and real-time data. The two int
 * constants at the end are the codes handed to onBindFailed.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.callback;

import net.tortara.runtopia.app.accessory.runtopiaGenie.bean.RuntopiaGenieRealTimeData;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesState;

/**
 * Fields declared in an interface are implicitly public static final, so any implementer, such as
 * GenieBindingFragment, can read BIND_FAILED_SERVER without qualifying it.
 */
public interface IGenieStateCallback {

    /**
     * 开始连接设备
     */
    void onStartConnect();

    /**
     * 连接成功
     */
    void onConnSucceed();

    /**
     * 连接失败
     */
    void onConnFailed();

    /**
     * 搜索成功
     */
    void onSearchSucceed();

    /**
     * 搜索失败
     */
    void onSearchFailed();

    /**
     * 获取鞋子状态
     */
    void onGetShoesState(ElmetraShoesState shoesState);

    /**
     * 绑定成功
     */
    void onBindSuccess();

    /**
     * 绑定失败
     */
    void onBindFailed(int errorCode);

    /**
     * 结束同步数据
     */
    void onEndSyncData();

    /**
     * 获取到Genie版本号
     */
    void onGenieVersion(String version);

    /**
     * 返回获取到的电量
     */
    void onBatterySucceed(int battery);

    /**
     * 开始同步数据
     */
    void onStartSyncData();

    /**
     * 设备回调左右脚
     */
    void onSetLeftRight(boolean left);

    /**
     * 开始运动
     */
    void onStartSport(boolean onDevice);

    /**
     * 结束运动
     */
    void onStopSport(boolean onDevice);

    /**
     * 返回实时数据
     */
    void onRealTimeData(RuntopiaGenieRealTimeData data);


    //绑定失败 重复绑定
    int BIND_FAILED_HAS_BOUND = 0x01;
    //绑定失败 ( 服务器返回错误 )
    int BIND_FAILED_SERVER = 0x02;
}
