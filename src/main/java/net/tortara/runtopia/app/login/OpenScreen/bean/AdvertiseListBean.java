/*
 * Holds the response of HomeApi.getScreenAds: ads_info is filtered and cached by
 * OpenScreenUtil.requestAdvertise, and update_time decides whether the cache is rebuilt.
 */
package net.tortara.runtopia.app.login.OpenScreen.bean;

import java.util.List;

import net.tortara.runtopia.lib.common.model.bean.AdvertiseBean;

public class AdvertiseListBean {

    public List<AdvertiseBean> ads_info;

    public long update_time;

    public List<AdvertiseBean> getAds_info() {
        return ads_info;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setAds_info(List<AdvertiseBean> ads_info) {
        this.ads_info = ads_info;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
