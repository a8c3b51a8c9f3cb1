/*
 * Describes one SPC task as the server sends it: its code, status, reward, link, text and staged
 * progress. The status field takes one of the TASK_ constants, from 0 (not started) through 4
 * (expired). finish_level counts progress toward total_level. The TRACK_ strings name click, show
 * and reward events.
 */
package net.tortara.runtopia.app.spc.model;

/**
 * 单个任务的描述
 */

public class TaskBean {
    public int task_code;
    public int user_task_id;
    /**
     * 任务状态
     */
    public int status;
    /**
     * 任务图标，暂时不用
     */
    public String task_icon;
    /**
     * 任务名称
     */
    public String task_desc;
    /**
     * 外链地址
     */
    public String url;
    /**
     * 任务文字描述
     */
    public String balance_desc;
    /**
     * 这次任务获取的总共的 SPC
     */
    public float balance;

    /**
     * 任务最大阶段
     */
    public int total_level;

    /**
     * 任务完成进度
     */
    public int finish_level;

    /**
     * 气泡展示样式
     */
    public int recommended_type;
    /**
     * 是否可达到上限
     */
    public int daily_limit;

    /**
     * 任务生效
     */
    public static final int TASK_UN_START= 0;
    /**
     * 任务进行中
     */
    public static final int TASK_ING = 1;
    /**
     * 任务完成，待领取
     */
    public static final int TASK_FINISH= 2;
    /**
     * 任务已领取
     */
    public static final int TASK_RECEIVED = 3;
    /**
     * 任务过期，针对新手任务
     */
    public static final int TASK_EXPIRED = 4;

    public static final String TRACK_SPC_CLICK = "SPC_CLICK";
    public static final String TRACK_SPC_SHOW = "SPC_SHOW";
    public static final String TRACK_SPC_REWARD = "SPC_REWARD";
}
