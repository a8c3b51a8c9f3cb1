/*
 * Updates profile settings for one user through a single endpoint. Each constructor fills mParams
 * for one kind of change, and getUrl appends the userId to USER_SETTING. Every constructor sets
 * userId before its first put, so the URL is complete even if a put fails. Four constructors
 * (name/age/gender, generic key/value, one measurement and both measurements) also send timezone,
 * locale language, device brand, os and os_version. The android_key, background and language
 * constructors send only their own fields, and the language one adds a timezone.
 */
package net.tortara.http.task.feed;

import android.os.Build;

import java.util.Locale;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;
import net.tortara.util.Logger;
import net.tortara.util.UserUtil;

import org.json.JSONException;

public class UserHeightWeightSettingTask extends BaseHttpTask {
    /**
     * Key names for this request. All except KEY_AVATAR match a key that the constructors below
     * also write as a literal string.
     */
    public final static String KEY_NICK="nick";
    public final static String KEY_GENDER="gender";
    public final static String KEY_AVATAR="avatar";
    public final static String KEY_HEIGHT="height";
    public final static String KEY_WEIGHT="weight";
    public final static String KEY_AGE="age";
    public final static String KEY_WEIGHT_TYPE="weight_type";
    public final static String KEY_HEIGHT_TYPE="height_type";
    public final static String KEY_BACK_GROUND="back_ground";

    private int userId;

    /**
     * Sends only the given android key together with os "android".
     */
    public UserHeightWeightSettingTask(int userId,String androidKey) {
        try {
            this.userId=userId;
            mParams.put("android_key",androidKey);
            mParams.put("os","android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public UserHeightWeightSettingTask(int userId,String nickname, int age, int gender) {
        try {
            this.userId=userId;
            mParams.put("nick",nickname);
            mParams.put("gender",gender);
            mParams.put("age",age);
            Logger.log("dsfs6","updte timezone 1"+ UserUtil.getTimeZoneName());
            mParams.put("timezone", UserUtil.getTimeZoneName());
            mParams.put("language", Locale.getDefault().getLanguage());
            mParams.put("device", UserUtil.getBrandInfo());
            mParams.put("os", "android");
            mParams.put("os_version",""+ Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one caller-chosen key, such as one of the KEY_ constants, and then the shared device
     * fields. If key matches a device field name, for example "language", the later put overwrites
     * the caller's value.
     */
    public UserHeightWeightSettingTask(String key,Object value,int userId) {
        try {
            this.userId=userId;
            mParams.put(key,value);
            Logger.log("dsfs6","updte timezone 2"+UserUtil.getTimeZoneName());
            mParams.put("timezone", UserUtil.getTimeZoneName());
            mParams.put("language", Locale.getDefault().getLanguage());
            mParams.put("device", UserUtil.getBrandInfo());
            mParams.put("os", "android");
            mParams.put("os_version",""+Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only back_ground; no device or timezone fields are added.
     */
    public UserHeightWeightSettingTask(String backGroundUrl,int userId) {
        try {
            this.userId=userId;
            mParams.put("back_ground",backGroundUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * The float goes through its decimal string before it becomes a double. For example, 1.7f is
     * sent as 1.7, not as the 1.7000000476837158 a direct widening would give. A NaN or infinite
     * value makes put throw JSONException, which skips every later key.
     */
    public UserHeightWeightSettingTask(float targetValue,int unit,boolean isHeight,int userId) {
        try {
            this.userId=userId;
            if(isHeight) {
                mParams.put("height", Double.valueOf(String.valueOf(targetValue)));
                mParams.put("height_type", unit);
            }else {
                mParams.put("weight", Double.valueOf(String.valueOf(targetValue)));
                mParams.put("weight_type", unit);
            }
            Logger.log("dsfs6","updte timezone 3"+ UserUtil.getTimeZoneName());
            mParams.put("timezone", UserUtil.getTimeZoneName());
            mParams.put("language", Locale.getDefault().getLanguage());
            mParams.put("device", UserUtil.getBrandInfo());
            mParams.put("os", "android");
            mParams.put("os_version", "" + Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends height and weight together with their unit codes, converting each float through its
     * string form as the single-value constructor does.
     */
    public UserHeightWeightSettingTask(float targetHeightValue,float targetWeightValue,int heightUnit,int weightUnit,int userId) {
        try {
            this.userId=userId;
            mParams.put("height",Double.valueOf(String.valueOf(targetHeightValue)));
            mParams.put("weight", Double.valueOf(String.valueOf(targetWeightValue)));
            mParams.put("height_type",heightUnit);
            mParams.put("weight_type", weightUnit);

            Logger.log("dsfs6","updte timezone 4"+UserUtil.getTimeZoneName());
            mParams.put("timezone", UserUtil.getTimeZoneName());
            mParams.put("language", Locale.getDefault().getLanguage());
            mParams.put("device", UserUtil.getBrandInfo());
            mParams.put("os", "android");
            mParams.put("os_version", "" + Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * language and countryCode come from the caller rather than the device locale, and os and
     * device fields are not sent.
     */
    public UserHeightWeightSettingTask(String language,String countryCode,int userId,boolean isLanguage) {
        try {
            this.userId=userId;
            mParams.put("language", language);
            mParams.put("country_code", countryCode);
            Logger.log("dsfs6","updte timezone 5"+ UserUtil.getTimeZoneName());
            mParams.put("timezone", UserUtil.getTimeZoneName());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.USER_SETTING + userId;
    }
}
