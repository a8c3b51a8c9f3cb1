package net.tortara.runtopia.app.spc.model;

/**
 * 完成新手任务，得到新的SPC之后返回的数据
 */
public class FinishTaskBean {

    /**
     * 共获得的 SPC
     */
    public float balance;

    /**
     * 已完成待领取SPC
     */
    public float unaccalimed_balance;
}
