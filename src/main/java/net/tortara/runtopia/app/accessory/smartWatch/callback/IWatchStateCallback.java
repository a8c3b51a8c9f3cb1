package net.tortara.runtopia.app.accessory.smartWatch.callback;

/**
 * Listener registered with the watch manager. Each onSet* method receives a result code;
 * WatchAlarmClockFragment treats 0 as success and any other value as failure. BaseWatchFragment
 * implements every method as a no-op, and canResBack returns false there, so subclasses override
 * only what they need.
 */
public interface IWatchStateCallback {

    /**
     * 是否可以finish 当前activty
     *
     * @return
     */
    boolean canResBack();

    /**
     * 同步设备消息
     */
    void onCurrentProductId(String productId);

    /**
     * 搜索成功
     */
    void onSearchSucceed();

    /**
     * 搜索失败
     */
    void onSearchFailed();

    /**
     * 配对失败
     */
    void onPairFail();

    /**
     * Bind, unbind and connection outcomes arrive as separate calls with no payload.
     */
    void onBindSucceed();

    void onUnBindFail();

    void onUnBindSucceed();

    void onBinding();

    void onBindFailed();

    void onConnSucceed();

    void onConnFailed();

    /**
     * 权限吐司
     *
     * @param isEmmit 是否有权限
     */
    void onPermissionResponse(boolean isEmmit);

    /**
     * 设置来电通知延迟时间
     */
    void onSetPhoneCallDelay(int code);

    /**
     * 单位设置
     */
    void onSetUnit(int code);

    /**
     * 请求设备版本
     */
    void onDeviceVersion(String version);

    /**
     * 按键设置
     *
     * @param data
     */
    void onGetSportsBtnFunc(int data);

    /**
     * 设置按键
     *
     * @param code
     */
    void onSetSportsBtnFunc(int code);

    /**
     * 设置KM提醒
     *
     * @param code
     */
    void onSetPerKilometerNotify(int code);

    /**
     * 闹钟设置
     *
     * @param code
     */
    void onSetAlarmClock(int code);

    /**
     * 自动暂停设置
     *
     * @param code
     */
    void onSetAutoPaused(int code);

    /**
     * 设置消息提醒
     *
     * @param code
     */
    void onSetPushMsgInfo(int code);

    /**
     * 表盘应用设置
     *
     * @param code
     */
    void onSetPlate(int code);

    /**
     * 获取当前表盘
     *
     * @param position
     * @param type     类型不同 用户选择不同设计
     */
    void onGetPlate(int position, int type);

    /**
     * 设备amount  update
     */
    void onDeviceBattery(int amount);

    /**
     * 设置附加功能
     *
     * @param code
     */
    void onSysSetting(int code);

    /**
     * 设置喝水
     *
     * @param code
     */
    void onSetDrinkSetting(int code);

    /**
     * 升级结果
     *
     * @param code
     */
    void onUpgradeResult(int code);

    /**
     * 久坐提醒
     *
     * @param code
     */
    void onSetSitLongSetting(int code);

    /**
     * 抬腕亮屏
     *
     * @param code
     */
    void onSetRaiseToWakeSetting(int code);

    /**
     * 设置心率阈值
     *
     * @param code
     */
    void onSetLimitedHeartRate(int code);

    /**
     * 设备振动器 响铃设置
     *
     * @param status
     */
    void onSetVibrator(int status);



}
