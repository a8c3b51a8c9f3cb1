/*
 * Builds the location upload request from the user's gender and an optional Address. isUploadDue
 * decides whether another upload is due by comparing the current time with the last upload time
 * stored in MeSharePreUtils.
 */
package net.tortara.runtopia.lib.http.task.login;

import android.location.Address;

import net.tortara.runtopia.app.cache.MeSharePreUtils;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.json.JSONException;

/**
 * 上传用户位置信息
 */
public class UploadUserLocationTask extends BaseHttpTask {
    /**
     * The field is static, so the last locality seen by any instance stays available to other code
     * until the next task built with an address overwrites it.
     */
    public static String locality;

    /**
     * @param gender   用户性别
     * @param address  用户当前地址
     */
    public UploadUserLocationTask(int gender, Address address) {
        try {
            mParams.put("gender",gender);
            if (address!=null){
                mParams.put("longitude",address.getLongitude());
                mParams.put("latitude",address.getLatitude());
                mParams.put("cur_city",address.getLocality());
                Logger.debug("上传地理位置信息","城市：" + address.getLocality() + " 国家：" + address.getCountryName());
                mParams.put("cur_country",address.getCountryName());
                locality = address.getLocality();

                // The en_ keys receive the same locality and country name as cur_city and
                // cur_country.
                mParams.put("en_city",address.getLocality());
                mParams.put("en_country",address.getCountryName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 距上次上传是否已超过一小时
     */
    public static boolean isUploadDue() {
        long key = MeSharePreUtils.getInstance(MyApplication.getInstance()).getLocationUpdate();
        long currentTime = System.currentTimeMillis() - key;
        Logger.info("hero", "  上次上传的时间 " + key + "  currentTime:" + currentTime);
        // Returns true only when more than 3,600,000 ms have passed; an elapsed time of exactly
        // one hour still gives false.
        return !(currentTime <= 60 * 60 *1000);
    }

    @Override
    public String getUrl() {
        return ServerUrl.USER_LOCATION;
    }
}
