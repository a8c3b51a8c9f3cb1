/*
 * Declares a single callback with no arguments, couponSuccess, for signalling that a coupon
 * succeeded.
 */
package net.tortara.runtopia.app.me.code;

public interface SpecialCouponListener {
    void couponSuccess();
}
