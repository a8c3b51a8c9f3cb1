/*
 * Stores personal-center values in the "mefragment" preferences file through the edit and
 * mySharedPreferences fields of SharePreUtil. One instance is created lazily and reused. The
 * notification-guide flag and the last location time are kept per user by appending
 * MyApplication.getUserId() to the key. The login id uses one fixed key for all users. Each setter
 * calls commit right after its put.
 */
package net.tortara.runtopia.app.cache;

import android.content.Context;

import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * 关于个人中心的一些数据
 *
 */

public class MeSharePreUtils extends SharePreUtil{

    public static MeSharePreUtils instance;

    public MeSharePreUtils(Context context) {
        super(context,"mefragment");
    }

    public static MeSharePreUtils getInstance(Context context){
        if(instance == null){
            // The application context is kept so the shared instance does not hold on to the
            // caller's activity.
            instance = new MeSharePreUtils(context.getApplicationContext());
        }
        return instance;
    }

    //关键字
    public static final String NOTIFICATION_GUIDE_KEY = "KEY_NOTIFICATION_GUIDE";//是否通知引导
    public static final String LOGIN_ONLY_ID_KEY = "KEY_LOGIN_ONLY_ID";//用户唯一标示
    public static final String LOCATION_UPDATE_KEY = "KEY_LOCATION_UPDATE";//上次定位时间

    //是否已经通知引导
    public void setNotificationGuide(boolean isNotificationGuide) {
        String key=NOTIFICATION_GUIDE_KEY+MyApplication.getUserId();
        edit.putBoolean(key, isNotificationGuide);
        edit.commit();
    }

    public boolean isNotificationGuide() {
        String key=NOTIFICATION_GUIDE_KEY+MyApplication.getUserId();
        // Reads false until the current user has stored a value.
        return mySharedPreferences.getBoolean(key, false);
    }

    //用户唯一标示
    public void setLoginOnlyId(String onlyId) {
        edit.putString(LOGIN_ONLY_ID_KEY, onlyId);
        edit.commit();
    }

    public String getLoginOnlyId() {
        return mySharedPreferences.getString(LOGIN_ONLY_ID_KEY, "");
    }

    //上次定位时间
    public void setLocationUpdate(long locationUpdate) {
        String key=LOCATION_UPDATE_KEY+MyApplication.getUserId();
        edit.putLong(key, locationUpdate);
        edit.commit();
    }

    public long getLocationUpdate() {
        String key=LOCATION_UPDATE_KEY+MyApplication.getUserId();
        // Returns 0 when no time was ever saved for this user.
        return mySharedPreferences.getLong(key, 0);
    }
}
