/*
 * Carries the SPC home header: total and pending SPC, the expired amount with its date and flag,
 * and whether a cap applies along with the cap amount. Each getter and setter just reads or writes
 * the matching public field, so field access and accessor give the same value. spc_expired and
 * limit_num are integers, while the two balances are floats.
 */
package net.tortara.runtopia.app.spc.model;

/**
 * SPC 主页的数据头内容
 */

public class TaskHeaderBean {
    //	累计获得的 SPC
    public float spc;
//	带领取的 SPC
    public float spc_daily;
//	失效的 SPC 值
    public int spc_expired;
//	失效的日期
    public String expire_time;
//	是否过期
    public boolean expired;
//	是否封顶
    public boolean limit;
//	封顶 SPC 数量
    public int limit_num;

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public boolean isLimit() {
        return limit;
    }

    public void setLimit(boolean limit) {
        this.limit = limit;
    }

    public int getLimit_num() {
        return limit_num;
    }

    public void setLimit_num(int limit_num) {
        this.limit_num = limit_num;
    }

    public float getSpc() {
        return spc;
    }

    public void setSpc(float spc) {
        this.spc = spc;
    }

    public float getSpc_daily() {
        return spc_daily;
    }

    public void setSpc_daily(float spc_daily) {
        this.spc_daily = spc_daily;
    }

    public int getSpc_expired() {
        return spc_expired;
    }

    public void setSpc_expired(int spc_expired) {
        this.spc_expired = spc_expired;
    }
}
