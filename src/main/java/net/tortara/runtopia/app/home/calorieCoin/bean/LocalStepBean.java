/*
 * Keeps a snapshot of step counts on the device, with the time of the last update, as public
 * fields with matching getters and setters. The three counts are ints, so each one tops out at
 * Integer.MAX_VALUE, and time is a long.
 */
package net.tortara.runtopia.app.home.calorieCoin.bean;

/**
 * 用于本地记录用户的运动步数
 */

/**
 *      TotalStep： 总步数
 *      totalEffectiveStep： 总的有效步数
 *      curTotalEffectiveStep： 今天开始时计算的总的有效步数
 *      time：更新时间
 */
public class LocalStepBean {
    public int totalStep;//最新更新的总步数
    public int totalEffectiveStep;//最新更新的总有效步数
    public int curTotalEffectiveStep;//当天的正常的最近更新的有效总步数
    /**
     * Nothing in the class sets time when a count changes, so callers must update it together with
     * the counts.
     */
    public long time;//最新更新时间

    public int getCurTotalEffectiveStep() {
        return curTotalEffectiveStep;
    }

    public long getTime() {
        return time;
    }

    public int getTotalEffectiveStep() {
        return totalEffectiveStep;
    }

    public int getTotalStep() {
        return totalStep;
    }

    public void setCurTotalEffectiveStep(int curTotalEffectiveStep) {
        this.curTotalEffectiveStep = curTotalEffectiveStep;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTotalEffectiveStep(int totalEffectiveStep) {
        this.totalEffectiveStep = totalEffectiveStep;
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
    }
}
