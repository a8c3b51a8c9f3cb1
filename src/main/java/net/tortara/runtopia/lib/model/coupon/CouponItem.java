/*
 * A plain record of one coupon: its code, type, name, state, expiry time and use time. Each value
 * sits in a public field mirrored by a getter and setter, and nothing is computed or checked.
 * Extending LitePal's DataSupport lets instances be saved to and queried from the local SQLite
 * database. Serializable lets a coupon be passed whole between components.
 */
package net.tortara.runtopia.lib.model.coupon;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 *
 * 优惠券使用状态模型类
 */

public class CouponItem extends DataSupport implements Serializable{

    public String code;

    public int coupon_type;

    /**
     * A bare long. The class fixes no unit or time base, so writers and readers must agree on one.
     */
    public long expire_time;

    public String name;

    /**
     * A raw integer with no named values in this class; its meaning comes only from the code that
     * sets and reads it.
     */
    public int state;

    public long used_time;

    public String getCode() {
        return code;
    }

    public int getCoupon_type() {
        return coupon_type;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public long getUsed_time() {
        return used_time;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCoupon_type(int coupon_type) {
        this.coupon_type = coupon_type;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUsed_time(long used_time) {
        this.used_time = used_time;
    }
}
