/*
 * Keeps a per-user count of watched video ads in shared preferences, under a key built from a
 * fixed prefix plus the local user's access token. Reads truncate the stored long to int, and
 * incrementing is a separate read followed by a write.
 */
package net.tortara.runtopia.app.home.calorieCoin.helper;

import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.MyApplication;

public class CommonMethod {
    //广告次数的key前缀
    public static final String VIDEO_AD_KEY = "calorie_coin_video_ad";

    /**
     * 获取用户看广告次数
     *
     * @return 广告次数
     */
    public static int getVideoAdCount() {
        //保存广告次数的key规则：video_ad_key + token
        return (int) SharePreUtil.getInstance(MyApplication.getInstance()).getLong(CommonMethod.getUserVideoAdKey());
    }

    public static void setVideoAdCount(int count) {
        SharePreUtil.getInstance(MyApplication.getInstance()).setLong(CommonMethod.getUserVideoAdKey(), count);
    }

    /**
     * 广告次数是否仍小于num次
     *
     * @param num 次数上限
     * @return 当前次数小于num时为true
     */
    public static boolean isVideoAdCountAbove(long num) {
        int currrentCount = getVideoAdCount();
        // True while the count is still below num: with num 3, a count of 2 gives true and a count
        // of 3 gives false.
        return num > currrentCount;
    }

    public static String getUserVideoAdKey() {
        UserInfo userInfo = UserUtil.getLocalUserInfo();
        return VIDEO_AD_KEY + (userInfo != null ? userInfo.getAccess_token() : "");
    }

    /**
     * 广告次数+1
     */
    public static void incrementVideoAdCount() {
        int currrentCount = getVideoAdCount();
        setVideoAdCount(currrentCount + 1);
    }

}
