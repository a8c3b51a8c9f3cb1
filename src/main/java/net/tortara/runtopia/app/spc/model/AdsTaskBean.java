/*
 * Holds the reply to finishing an ad video: the SPC balance received, the unclaimed balance, and
 * the video task's TaskBean.
 */
package net.tortara.runtopia.app.spc.model;

/**
 * 广告页的数据
 */
public class AdsTaskBean {
    /**
     * 收到的 SPC
     */
    public float balance;

    /**
     * 已完成待领取SPC
     */
    public float unaccalimed_balance;

    public TaskBean video_task;

    public TaskBean getVideo_task() {
        return video_task;
    }

    public void setVideo_task(TaskBean video_task) {
        this.video_task = video_task;
    }
}
