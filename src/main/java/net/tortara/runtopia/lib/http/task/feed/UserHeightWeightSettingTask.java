/*
 * Updates fields of a user's profile: each constructor stores the user id, which getUrl appends to
 * USER_INFO, and fills the parameters with its own set of fields. Most constructors also attach
 * device context (timezone, language, device, "os" and os_version) captured at construction time.
 * The background-picture and user-language constructors send only their own field, and the
 * device-key constructor adds only "os". Floats are converted through their decimal string before
 * they are sent. A JSONException is printed and skips the remaining puts, but userId is always
 * assigned before the first put.
 */
package net.tortara.runtopia.lib.http.task.feed;

import android.os.Build;

import java.util.Locale;

import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class UserHeightWeightSettingTask extends BaseHttpTask{
//    更新用户信息

    public static final String NICK_KEY = "nick";
    /**
     * The *_KEY constants name profile fields; the height, weight, unit-type and background
     * constructors use them, while the others spell the same names as literals.
     */
    public static final String GENDER_KEY = "gender";
    public static final String AVATAR_KEY = "avatar";
    public static final String HEIGHT_KEY = "height";
    public static final String WEIGHT_KEY = "weight";
    public static final String AGE_KEY = "age";
    public static final String WEIGHT_TYPE_KEY = "weight_type";
    public static final String HEIGHT_TYPE_KEY = "height_type";
    public static final String BACK_GROUND_KEY = "back_ground";
    /**
     * Public and set by every constructor; it is the only part of the URL that varies.
     */
    public long userId;

    /****设备 key 及其类型****/
    public UserHeightWeightSettingTask(long userId, String androidKey, int androidKeyType) {
        super();
        try {
            this.userId = userId;
            // Registers a device key: only the key, its type and the fixed os value are sent, with
            // no timezone or language.
            mParams.put("android_key", androidKey);
            mParams.put("android_key_type", androidKeyType);
            mParams.put("os", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        // Shares the USER_INFO address with the detail-fetching request; here the parameters
        // determine which fields change.
        return ServerUrl.USER_INFO + userId ;
    }

    public UserHeightWeightSettingTask(long userId,String nick,int age,int gender) {
        super();
        try {
            this.userId = userId;
            // Sets nick, gender and age plus device context; height and weight are left out.
            mParams.put("nick", nick);
            mParams.put("gender", gender);
            mParams.put("age", age);
            Logger.debug("dsfs6", "updte timezone 1" + UserUtil.getTimeZoneName());
            // Timezone, language, device, os and os_version are read at construction, so a task
            // built before a locale or timezone change sends the old values.
            mParams.put("timezone", UserUtil.getTimeZoneName());
            mParams.put("language", Locale.getDefault().getLanguage());
            mParams.put("device", UserUtil.getBrandDevice());
            mParams.put("os", "android");
            mParams.put("os_version", Build.VERSION.RELEASE  + "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the full profile: nick, gender, age, both measurements with their unit types, and
     * device context.
     */
    public UserHeightWeightSettingTask(long userId,String nick,int age,int gender,
                                       float height, float weight, int height_type, int weight_type) {
        super();
        try {
            this.userId = userId;
            mParams.put("nick", nick);
            mParams.put("gender", gender);
            mParams.put("age", age);
            // Going through the string keeps the float's shortest decimal form: 1.7f becomes 1.7,
            // whereas widening it directly would give 1.7000000476837158.
            mParams.put("height", Double.valueOf(height + ""));
            mParams.put("weight", Double.valueOf(weight + ""));
            mParams.put("height_type", height_type);
            mParams.put("weight_type", weight_type);
            mParams.put("timezone", UserUtil.getTimeZoneName());
            mParams.put("language", Locale.getDefault().getLanguage());
            mParams.put("device", UserUtil.getBrandDevice());
            mParams.put("os", "android");
            mParams.put("os_version", Build.VERSION.RELEASE  + "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fields as the full-profile constructor above, minus the nick parameter.
     */
    public UserHeightWeightSettingTask(long userId, int age,int gender,
                                       float height, float weight, int height_type, int weight_type) {
        super();
        try {
            this.userId = userId;
            mParams.put("gender", gender);
            mParams.put("age", age);
            mParams.put("height", Double.valueOf(height + ""));
            mParams.put("weight", Double.valueOf(weight + ""));
            mParams.put("height_type", height_type);
            mParams.put("weight_type", weight_type);
            mParams.put("timezone", UserUtil.getTimeZoneName());
            mParams.put("language", Locale.getDefault().getLanguage());
            mParams.put("device", UserUtil.getBrandDevice());
            mParams.put("os", "android");
            mParams.put("os_version", Build.VERSION.RELEASE  + "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /****更新单个字段****/
    public UserHeightWeightSettingTask(String key, Object value, long userId) {
        super();
        try {
            this.userId = userId;
            // The caller's field goes in first, so if key matches one of the device field names,
            // the value written after it replaces the caller's value.
            mParams.put(key, value);

            Logger.debug("dsfs6", "updte timezone 2" + UserUtil.getTimeZoneName());
            mParams.put("timezone", UserUtil.getTimeZoneName());
            mParams.put("language", Locale.getDefault().getLanguage());
            mParams.put("device", UserUtil.getBrandDevice());
            mParams.put("os", "android");
            mParams.put("os_version", Build.VERSION.RELEASE  + "");


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /****背景图片****/
    public UserHeightWeightSettingTask(String backGround, long userId) {
        super();
        try {
            this.userId = userId;
            // Only back_ground is sent; unlike most constructors, no timezone or device fields are
            // attached.
            mParams.put(BACK_GROUND_KEY, backGround);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置身高或体重及其单位
     *
     * @param value
     * @param type
     * @param isHeight true 为身高，false 为体重
     * @param userId
     */
    public UserHeightWeightSettingTask(float value, int type, boolean isHeight, long userId) {
        super();
        try {
            this.userId = userId;
            // Only one measurement and its unit type are sent; for example, isHeight false with
            // 70.5f and type 1 puts weight 70.5 and weight_type 1.
            if (isHeight) {
                mParams.put(HEIGHT_KEY, Double.valueOf(value + ""));
                mParams.put(HEIGHT_TYPE_KEY, type);
            } else {
                mParams.put(WEIGHT_KEY, Double.valueOf(value + ""));
                mParams.put(WEIGHT_TYPE_KEY, type);
            }

            Logger.debug("dsfs6", "updte timezone 3" + UserUtil.getTimeZoneName());
            mParams.put("timezone", UserUtil.getTimeZoneName());
            mParams.put("language", Locale.getDefault().getLanguage());
            mParams.put("device", UserUtil.getBrandDevice());
            mParams.put("os", "android");
            mParams.put("os_version", Build.VERSION.RELEASE  + "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置身高、体重及其单位
     * @param height
     * @param weight
     * @param heightType
     * @param weightType
     * @param userId
     */
    public UserHeightWeightSettingTask(float height, float weight, int heightType, int weightType, long userId) {
        super();
        try {
            this.userId = userId;
            // Both measurements and both unit types are sent together, each converted through its
            // string form as above.
            mParams.put(HEIGHT_KEY, Double.valueOf(height + ""));
            mParams.put(WEIGHT_KEY, Double.valueOf(weight + ""));
            mParams.put(HEIGHT_TYPE_KEY, heightType);
            mParams.put(WEIGHT_TYPE_KEY, weightType);
            Logger.debug("dsfs6", "updte timezone 4" + UserUtil.getTimeZoneName());
            mParams.put("timezone", UserUtil.getTimeZoneName());

            mParams.put("language", Locale.getDefault().getLanguage());
            mParams.put("device", UserUtil.getBrandDevice());
            mParams.put("os", "android");
            mParams.put("os_version", Build.VERSION.RELEASE  + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置语言和国家码，同时上传时区与设备信息
     *
     * @param language
     * @param countryCode
     * @param userId
     * @param deviceTimezone 未使用
     */
    public UserHeightWeightSettingTask(String language, String countryCode, long userId, boolean deviceTimezone) {
        super();
        try {
            this.userId = userId;
            // The language here is the caller's value rather than Locale.getDefault(), and this is
            // the only constructor that sends country_code.
            mParams.put("language", language);
            mParams.put("country_code", countryCode);

            Logger.debug("dsfs6", "updte timezone 5" + UserUtil.getTimeZoneName());
            mParams.put("timezone", UserUtil.getTimeZoneName());
            mParams.put("device", UserUtil.getBrandDevice());
            mParams.put("os", "android");
            mParams.put("os_version", Build.VERSION.RELEASE  + "");
        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    /****用户语言****/
    public UserHeightWeightSettingTask(long userId, String userLanguage) {
        super();
        try {
            this.userId = userId;
            // Sent under "user_language", a key separate from "language", with no device fields
            // alongside.
            mParams.put("user_language", userLanguage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
