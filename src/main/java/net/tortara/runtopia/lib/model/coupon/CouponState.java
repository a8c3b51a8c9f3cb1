/*
 * A coupon's type, name and integer state, saved locally through LitePal's DataSupport. Unlike
 * CouponItem it carries no code and no times, so it records a state per type rather than per
 * individual coupon.
 */
package net.tortara.runtopia.lib.model.coupon;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 记录用户优惠券状态
 */

public class CouponState extends DataSupport implements Serializable{

    public int coupon_type;

    public String name;

    public int state;

    public int getCoupon_type() {
        return coupon_type;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public void setCoupon_type(int coupon_type) {
        this.coupon_type = coupon_type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(int state) {
        this.state = state;
    }
}
