/*
 * Computes heart-rate zone bounds as [min, max] for five targets plus a custom one, and checks
 * whether the saved voice-guide file can still be used. getRange reads the user's age, max rate
 * and resting rate, picks two proportions by target, voice flag and mode, then applies them either
 * to 220 minus age or to the span between the max and resting rates. The wrapper methods call
 * getRange once per target and collect each lower bound. Only the voice-guide switch, path and MD5
 * are read from or written to AccessorySharePreUtils.
 */
package net.tortara.runtopia.app.accessory.smartWatch.bean;

import android.content.Context;

import androidx.annotation.IntDef;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.util.FileUtil;

/**
 * 心率config文件
 */

public class HeartConfig {
    public final static String TAG = "HeartConfig";
    /**
     * Marks an unset value: getRange replaces it with a default for mode, max and resting rate,
     * and getTextByType gives it a label of its own.
     */
    public final static int INVALID = -1;

    /**
     * 热身，脂肪，有氧耐力，无氧耐力，极限，自定义
     */
    public final static int TYPE_0 = 0;
    public final static int TYPE_1 = 1;
    public final static int TYPE_2 = 2;
    public final static int TYPE_3 = 3;
    public final static int TYPE_4 = 4;
    public final static int TYPE_CUSTOM = 5;

    /**
     * MODE_1 scales 220 minus age; MODE_2 scales the span between the max and resting rates and
     * adds the resting rate back (see getRange).
     */
    public final static int MODE_1 = 1;
    public final static int MODE_2 = 2;

    /**
     * Fallbacks: the age when the user's age is missing or not positive, the mode for
     * getRealRangeLv when it gets an unknown mode, and the resting rate when none is available.
     */
    public final static int DEFAULT_AGE = 25;
    public final static int DEFAULT_MODE = 1;
    public final static int DEFAULT_BASE = 70;

    /**
     * Each key is prefixed with TAG, so KEY_HEART_MAX holds "HeartConfig.KEY_HEART_MAX".
     */
    public static final String KEY_HEART_MAX = TAG + ".KEY_HEART_MAX";
    public static final String KEY_HEART_BASE = TAG + ".KEY_HEART_BASE";
    public static final String KEY_LAST_DEVICE_NUM = TAG + ".KEY_LAST_DEVICE_NUM";
    public static final String KEY_VOICE_GUIDE = TAG + ".KEY_VOICE_GUIDE";
    public static final String KEY_HEART_USED_VALUE = TAG + ".KEY_HEART_USED_VALUE";
    public static final String KEY_HEART_USED_MODE = TAG + ".KEY_HEART_USED_MODE";

    public static final String KEY_VOICE_LIMIT = TAG + ".KEY_VOICE_LIMIT";
    public static final String KEY_HEART_LIMIT = TAG + ".KEY_HEART_LIMIT";
    public static final String KEY_RANGE_MODE = TAG + ".KEY_RANGE_MODE";
    public static final String KEY_RANGE_TARGET = TAG + ".KEY_RANGE_TARGET";
    public static final String KEY_TARGET_CUSTOM = TAG + ".KEY_TARGET_CUSTOM";

    /**
     * Limits annotated ints to MODE_1 or MODE_2 for lint checks only; SOURCE retention drops the
     * annotation at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MODE_1, MODE_2})
    public @interface ModeType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface VoiceType {
    }

    /**
     * targetType
     * 0 热身
     * 1 脂肪
     * 2 有氧耐力
     * 3 无氧耐力
     * 4 极限
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_0, TYPE_1, TYPE_2, TYPE_3, TYPE_4, TYPE_CUSTOM})
    public @interface TargetType {
    }


    /**
     * productId,address
     */
    public static class ChosenIdentity{
        /**
         * The mode tells whether identity holds a product id (PRODUCT_ID) or an address (ADDRESS).
         */
        public static final int PRODUCT_ID = 1;
        public static final int ADDRESS = 2;
        public int mode;
        public String identity;

        public ChosenIdentity(int mode, String identity) {
            this.mode = mode;
            this.identity = identity;
        }
    }

    /**
     * Returns INVALID, which getRealRange and getVoiceRange pass to getRange, where it becomes
     * MODE_1.
     */
    @ModeType
    public static int getRangeMode(){
        return INVALID;
    }

    public static void setRangeMode(int mode) {
    }

    public static void setMaxHeart(int maxHeart) {
    }

    /**
     * INVALID here makes getRange use 220 minus age as the max rate.
     */
    public static int getMaxHeart() {
        return INVALID;
    }

    /**
     * INVALID here makes getRange use DEFAULT_BASE, 70, as the resting rate.
     */
    public static int getRestHeart() {
        return INVALID;
    }

    public static void setRestHeart(int restHeart) {
    }

    public static int getLimitHeart(){
        return INVALID;
    }

    public static void setLimitHeart(int base){
    }

    public static void setVoiceLimitState(boolean isOpen){
    }

    public static boolean getVoiceLimitState(){
        return true;
    }



    public static void setTargetType(@TargetType int targetType){
        getTargetType();
    }

    public static @TargetType
    int getTargetType(){
        return TYPE_2;
    }

    public static int[] getTargetCustom(){
        return null;
    }

    public static void setTargetCustom(int[] vale){
    }


    /**
     *  根据身份值 获取对应的文本值
     * @return 对应text
     */
    public static String getTextByType(@TargetType int type){
        // Any value without a case, including TYPE_0 and TYPE_4, returns the empty string.
        switch (type){
            case TYPE_1:
                return "减肥燃脂";
            case TYPE_2:
                return "保持健康";
            case TYPE_3:
                return "成为专业跑者";
            case TYPE_CUSTOM:
                return "自定义";
            case INVALID:
                return "未设置";
            default:
                return "";
        }
    }

    public static void resetVoice(){
    }

    public static void resetChosen(){
    }

    public static void setChosenIdentity(int mode, String productIdOrAddress){
    }


    public static ChosenIdentity getChosendIentity(){
        return null;

    }

    public static int getLastDevicesNum(){
        return INVALID;
    }
    public static void  setLastDevicesNum(int num){
    }

    /**
     * Writes only the switch; the saved voice file path and MD5 are left as they are.
     */
    public static void setVoiceGuideState(Context context, boolean isOpen) {
        AccessorySharePreUtils.getInstance(context).setSmartVoiceSwitch(isOpen);
    }

    /**
     * Collects each zone's lower bound in target order 0 to 4 using the mode from getRangeMode. At
     * age 25 in mode 1 this gives {97, 117, 136, 156, 175}, each 195 times the proportion,
     * truncated.
     */
    public static int[] getRealRangeWrapper() {
        int minType1 = HeartConfig.getRealRange(TYPE_1)[0];
        int minType2 = HeartConfig.getRealRange(TYPE_2)[0];
        int minType3 = HeartConfig.getRealRange(TYPE_3)[0];
        int minType4 = HeartConfig.getRealRange(TYPE_4)[0];
        int minType0 = HeartConfig.getRealRange(TYPE_0)[0];
        return new int[]{minType0, minType1, minType2, minType3, minType4};
    }

    /**
     * Reports the switch as on only while the saved voice file exists and its MD5 equals the saved
     * MD5. Otherwise it turns the switch off and clears the saved path, so later calls return
     * false at the first check without hashing the file again.
     */
    public static boolean getVoiceGuideState(Context context) {
        boolean switchOn;

        switchOn = AccessorySharePreUtils.getInstance(context).getSmartVoiceSwitch();
        if (!switchOn) {
            return switchOn;
        }
        String filePath = AccessorySharePreUtils.getInstance(MyApplication.getInstance()).getSmartVoicePath();
            File file = new File(filePath);
            if (!file.exists()) {
                setVoiceGuideState(context, false);
                AccessorySharePreUtils.getInstance(context).setSmartVoicePath("");
                return false;
            }
            String fileMd5 = FileUtil.getFileMd5(file);
            String savedMd5 = AccessorySharePreUtils.getInstance(context).getSmartVoiceMD5();
            if (!fileMd5.equals(savedMd5)) {
                // A file whose MD5 does not match is deleted, so the switch can report on again
                // only after a new file and a matching MD5 have been saved.
                file.delete();
                setVoiceGuideState(context, false);
                AccessorySharePreUtils.getInstance(context).setSmartVoicePath("");
                return false;
            }
            return switchOn;

    }

    /**
     * getRealRange and getVoiceRange differ only in the voice flag, and both use the mode from
     * getRangeMode.
     */
    public static int[] getRealRange(@TargetType int type) {
        return getRange(type, false, getRangeMode());
    }

    public static int[] getVoiceRange(@TargetType int type) {
        return getRange(type, true, getRangeMode());
    }


    public static int[] getRealRangeLv(@ModeType int mode) {
        // Any mode other than MODE_1 or MODE_2, INVALID included, becomes DEFAULT_MODE (1).
        // getRange itself remaps only INVALID.
        int currentMode = (mode == MODE_1 || mode == MODE_2) ? mode : DEFAULT_MODE;
        int minType1 = HeartConfig.getRange(TYPE_1, false, currentMode)[0];
        int minType2 = HeartConfig.getRange(TYPE_2, false, currentMode)[0];
        int minType3 = HeartConfig.getRange(TYPE_3, false, currentMode)[0];
        int minType0 = HeartConfig.getRange(TYPE_0, false, currentMode)[0];
        int minType4 = HeartConfig.getRange(TYPE_4, false, currentMode)[0];
        return new int[]{minType0, minType1, minType2, minType3, minType4};
    }

    /**
     * 获取锻炼心率范围 [min,max]，未知类型返回null
     *
     * @param type         锻炼类型
     * @param isVoiceGuide 是否是语音引导
     * @param rangeMode    计算模式
     * @return
     */
    public static int[] getRange(@TargetType int type, boolean isVoiceGuide, @ModeType int rangeMode) {
        //[min,max]

        UserInfo info = MyApplication.getUserInfo();
        // A null user or an age of 0 or below falls back to DEFAULT_AGE, 25.
        int age = info != null ? info.getAge() : 0;
        if (age <= 0) {
            age = DEFAULT_AGE;
        }


        int[] target;


        int currentMode = rangeMode;
        // Only INVALID is remapped here; any value that is not MODE_1 takes the span formula at
        // the end.
        if (currentMode == INVALID) {
            currentMode = MODE_1;
        }

        // The fallback is 220 minus age, 195 at age 25. The max is used only by the MODE_2
        // formula, because mode 1 works out 220 minus age again on its own.
        int max = getMaxHeart();
        if (max == HeartConfig.INVALID) {
            max = 220 - age;
        }


        int base = getRestHeart();
        if (base == INVALID) {
            base = HeartConfig.DEFAULT_BASE;

        }

        // Both start at -1, but every case that reaches the formula below sets both of them.
        float minProportion = INVALID, maxProportion = INVALID;


        // Without voice guidance, MODE_2 uses higher proportions than mode 1 (TYPE_2: 0.84 to 0.88
        // against 0.7 to 0.8). With voice guidance, mode 1 is the higher set instead (TYPE_2: 0.65
        // to 0.8 against 0.45 to 0.7).
        switch (type) {

            case TYPE_0:
                if (!isVoiceGuide && currentMode == MODE_2) {
                    minProportion = 0.59f;
                    maxProportion = 0.74f;
                } else {
                    minProportion = 0.5f;
                    maxProportion = 0.6f;
                }
                break;
            case TYPE_1:
                if (isVoiceGuide) {
                    if (currentMode == MODE_1) {
                        minProportion = 0.6f;
                        maxProportion = 0.75f;
                    } else {
                        minProportion = 0.4f;
                        maxProportion = 0.65f;
                    }
                } else if (currentMode == MODE_2) {
                    minProportion = 0.74f;
                    maxProportion = 0.84f;
                } else {
                    minProportion = 0.6f;
                    maxProportion = 0.7f;
                }

                break;
            case TYPE_2:

                if (isVoiceGuide) {

                    if (currentMode == MODE_1) {
                        minProportion = 0.65f;
                        maxProportion = 0.8f;
                    } else {
                        minProportion = 0.45f;
                        maxProportion = 0.7f;
                    }

                } else if (currentMode == MODE_2) {
                    minProportion = 0.84f;
                    maxProportion = 0.88f;

                } else {
                    minProportion = 0.7f;
                    maxProportion = 0.8f;

                }
                break;
            case TYPE_3:
                if (isVoiceGuide) {

                    if (currentMode == MODE_1) {
                        minProportion = 0.7f;
                        maxProportion = 0.85f;
                    } else {
                        minProportion = 0.5f;
                        maxProportion = 0.75f;
                    }

                } else {

                    if (currentMode == MODE_2) {
                        minProportion = 0.88f;
                        maxProportion = 0.95f;
                    } else {
                        minProportion = 0.8f;
                        maxProportion = 0.9f;
                    }

                }
                break;
            case TYPE_4:
                if (isVoiceGuide) {
                    minProportion = 0.96f;
                    maxProportion = 1f;
                } else {
                    if (currentMode == MODE_2) {
                        minProportion = 0.95f;
                        maxProportion = 1f;
                    } else {
                        minProportion = 0.9f;
                        maxProportion = 1f;
                    }
                }
                break;
            // TYPE_CUSTOM returns whatever getTargetCustom gives (null here) without using age or
            // mode; unknown types return null. Callers that index [0], such as the wrappers,
            // therefore need a type that yields an array.
            case TYPE_CUSTOM:
                return getTargetCustom();
            default:
                return null;
        }

        //百分比模式
        if (currentMode == MODE_1) {
            // Truncating int casts: age 25 with TYPE_2, no voice, gives (int)(195 × 0.7) = 136 and
            // (int)(195 × 0.8) = 156, so the result is [136, 156].
            target = new int[]{(int) ((220 - age) * minProportion), (int) ((220 - age) * maxProportion)};
        } else {
            // Scales the span between the max and resting rates and adds the resting rate back:
            // max 195 and rest 70 give a span of 125, and voice TYPE_1 in MODE_2 gives [125 × 0.4
            // + 70, 125 × 0.65 + 70] = [120, 151] after truncation.
            int option = (max - base);
            target = new int[]{(int) (option * minProportion + base), (int) (option * maxProportion + base)};
        }


        return target;
    }

}
