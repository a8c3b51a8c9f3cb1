/*
 * Keeps the FCM token and a control configuration string in the "network" preferences file. Each
 * is stored under a key ending in the current user id, so different accounts get separate values.
 * A single instance, built lazily from the application context, is shared. Both getters return
 * null when nothing was stored for the current user.
 */
package net.tortara.runtopia.app.cache;

import android.content.Context;

import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 *  网络相关的数据存储
 */

public class NetworkSharePreUtils extends SharePreUtil{

    public static NetworkSharePreUtils instance;

    public NetworkSharePreUtils(Context context) {
        super(context,"network");
    }

    public static NetworkSharePreUtils getInstance(Context context){
        if(instance == null){
            instance = new NetworkSharePreUtils(context.getApplicationContext());
        }
        return instance;
    }

    //关键字
    public static final String FCM_TOKEN_KEY = "KEY_FCM_TOKEN";
    public static final String CONTROL_CONFIG_KEY = "KEY_CONTROL_CONFIG";

    /**
     * fcm token
     */
    public void setFcmToken(String fcmToken) {
        // The user id is read at call time, so a value written under one user is not found after
        // the id changes.
        String key=FCM_TOKEN_KEY+MyApplication.getUserId();
        edit.putString(key,fcmToken);
        edit.commit();
    }

    /**
     * control配置
     */
    public void setControlConfig(String controlConfig) {
        String key=CONTROL_CONFIG_KEY+MyApplication.getUserId();
        edit.putString(key,controlConfig);
        edit.commit();
    }

    /**
     * fcm token
     */
    public String getFcmToken() {
        String key=FCM_TOKEN_KEY+MyApplication.getUserId();
        return mySharedPreferences.getString(key,null);
    }

    /**
     * control配置
     */
    public String getControlConfig() {
        String key=CONTROL_CONFIG_KEY+MyApplication.getUserId();
        return mySharedPreferences.getString(key,null);
    }
}
