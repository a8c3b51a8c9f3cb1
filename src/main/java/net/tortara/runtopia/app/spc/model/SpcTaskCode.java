/*
 * Names the task_code values for the new-user, add-any-device and stay-online tasks.
 */
package net.tortara.runtopia.app.spc.model;

public interface SpcTaskCode {

    /**
     * 新手任务
     */
    int NEW_USER_TASK = 51;

    /**
     * 添加任意设备，计算激活数
     */
    int ADD_ANY_DEVICE = 59;

    /**
     * app 保持在线时长
     */
    int ONLINE_30_MIN = 64;


}
