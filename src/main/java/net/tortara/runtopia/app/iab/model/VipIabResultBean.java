/*
 * Carries a VIP flag, start and end times and an icon string.
 */
package net.tortara.runtopia.app.iab.model;

public class VipIabResultBean {

    public int is_vip;
    public long start_time;
    public long end_time;
    public String icon;

    public int getIs_vip() {
        return is_vip;
    }
}
