/*
 * Stores per-user settings and state for paired devices in one SharedPreferences file, keeping
 * each value under a key constant followed by MyApplication.getUserId(), so values for different
 * accounts sit side by side. Callers get one shared object through getInstance. Every setter
 * writes through the inherited editor and commits at once, and every getter reads the inherited
 * preferences with a fixed fallback. Some fallbacks are derived rather than fixed: the heart-rate
 * limits come from the user's age, and the sport target range comes from those limits and the
 * stored sport mode. The third-party device record is kept as Gson JSON, and the red-dot check
 * compares stored versions with the app's version code.
 */
package net.tortara.runtopia.app.accessory;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import net.tortara.runtopia.app.accessory.base.bean.BindThirdDeviceBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * 智能配件用户的相关配置及数据
 */
public class AccessorySharePreUtils extends SharePreUtil {


    /**
     * Each key constant is only a prefix: the methods append MyApplication.getUserId() before
     * reading or writing, so changing a key's text orphans values already stored under the old
     * text.
     */
    public static final String KEY_GENIE_SAMRT_VOICE = "KEY_GENIE_SAMRT_VOICE";
    public static final String KET_GENIE_SMART_VOICE_PATH = "KET_GENIE_SMART_VOICE_PATH";
    public static final String KET_GENIE_SMART_VOICE_ZIP_MD5 = "KET_GENIE_SMART_VOICE_ZIP_MD5";

    public static final String KEY_WATCH_STATUS = "key_watch_status";//是否曾经连接过手表
    public static final String KEY_RECORD_WATCH = "key_record_watch";//是否曾经添加过手表
    public static final String KEY_WATCH_S1_REDDOT_VERSION = "KEY_WATCH_S1_REDDOT_VERSION";//是否曾经查看过手表S1的红点
    public static final String KEY_WATCH_X3_REDDOT_VERSION = "KEY_WATCH_X3_REDDOT_VERSION";//是否曾经查看过手表X3的红点
    public static final String KEY_WATCH_F3_REDDOT_VERSION = "KEY_WATCH_F3_REDDOT_VERSION";//是否曾经查看过手表F3的红点
    public static final String KEY_BFS_REDDOT_VERSION = "KEY_BFS_REDDOT_VERSION";//是否曾经查看过徒步鞋的红点
    /**
     * Backs setAccessoryNotify1 and getAccessoryNotify1; the key below backs the Notify2 pair, and
     * both read false until set.
     */
    public static final String KEY_ACCESSORY_NOTIFY_1 ="key_accessory_notify_1";
    public static final String KEY_ACCESSORY_NOTIFY_2 ="key_accessory_notify_2";
    public static final String KEY_RECORD_GENIE ="key_record_genie";//是否曾经添加过精灵
    public static final String KEY_GENIE_REDDOT_VERSION = "KEY_GENIE_REDDOT_VERSION";//是否曾经查看过精灵的红点
    public static final String KEY_NORMAL_MAX_RATE = "KEY_NORMAL_MAX_RATE";//有氧心率强度上限
    public static final String KEY_ATHLETE_RESERVE_RATE = "KEY_ATHLETE_RESERVE_RATE";//极限心率强度上限
    public static final String KEY_ATHLETE_QUIET_RATE = "KEY_ATHLETE_QUIET_RATE";//开启极限心率设置静息心率
    /**
     * Unlike most keys, this one and KEY_NOTIFY_GENIE_SYNC, KEY_NOTIFY_GENIE_SYNC_COUNT,
     * KEY_BIND_THIRD_DEVICES, KEY_EQUIPS_LAST_SYNC_TIME and KEY_GENIE_LAST_SYNC_TIME are instance
     * fields, reachable only through an object such as the one getInstance returns.
     */
    public final String KEY_LAST_SYNC_TIME="KEY_LAST_SYNC_TIME";//精灵记录同步时间戳
    public final String KEY_NOTIFY_GENIE_SYNC="KEY_NOTIFY_GENIE_SYNC";//APP通知MCU同步精灵时间戳
    public final String KEY_NOTIFY_GENIE_SYNC_COUNT="KEY_NOTIFY_GENIE_SYNC_COUNT";//APP 通知MCU 监听计数
    public static final String KEY_ATHLETE_MODE_TARGET_INDEX = "KEY_ATHLETE_MODE_TARGET_INDEX";//极限模式目标的下标
    public static final String KEY_ATHLETE_MODE_TARGET_MIN = "KEY_ATHLETE_MODE_TARGET_MIN";//极限模式目标的min
    public static final String KEY_ATHLETE_MODE_TARGET_MAX = "KEY_ATHLETE_MODE_TARGET_MAX";//极限模式目标的max
    public static final String KEY_SPORT_VOICE_DEVICE = "KEY_SPORT_VOICE_DEVICE";//设置同步播放语音的设备
    public static final String KEY_SAMRT_VOICE = "KEY_SAMRT_VOICE";//是否使用云智能手环自定义语音包
    public static final String KET_SMART_VOICE_PATH = "KET_SMART_VOICE_PATH";
    public static final String KET_SMART_VOICE_ZIP_MD5 = "KET_SMART_VOICE_ZIP_MD5";
    public static final String KEY_MODE_TYPE = "KEY_MODE_TYPE";//运动模式
    public static final String KEY_DEVICE_WATCH_STATUS_2 = "key_device_watch_status_2";//是否有正式过手表
    public final String KEY_BIND_THIRD_DEVICES="KEY_BIND_THIRD_DEVICES";//是否绑定过第三方设备
    /**
     * The constant's name and its stored text differ; the text "KEY_DEVICE_GENIE_STATUS" is what
     * lands in the file, so existing values depend on that string, not on the name.
     */
    public static final String KEY_DEVICE_GENIE_FIRST_HOME ="KEY_DEVICE_GENIE_STATUS";//记录跑步首页是否初始化过精灵
    public final String KEY_EQUIPS_LAST_SYNC_TIME = "KEY_EQUIPS_LAST_SYNC_TIME";//手环上次自动更新时间
    public static final String KEY_SV_LIMIT_RATE = "KEY_SV_LIMIT_RATE";//语音提示心率上限
    public static final String KEY_SV_LIMIT_RATE_SWITCH = "KEY_SV_LIMIT_RATE_SWITCH";//是否开启语音提示心率上限
    public static final String KEY_BFS_LAST_MEASURE = "KEY_BFS_LAST_MEASURE";//徒步鞋上次称重时间戳
    public final String KEY_GENIE_LAST_SYNC_TIME = "KEY_GENIE_LAST_SYNC_TIME";//记录上次精灵观察者同步时间，防止多次同步
    public static final String KEY_SHOW_DEVICE_ENTER_TIP = "KEY_SHOW_DEVICE_ENTER_TIP";//跑步首页tab跳设备tab，显示左上角提示图标
    public static final String KEY_SHOW_SEX_NONE = "KEY_SHOW_SEX_NONE";//维护性别为非二进制选项画像

    /**
     * Holds the object created by getInstance; it stays null until the first call.
     */
    public static AccessorySharePreUtils instance;
    /**
     * Turns BindThirdDeviceBean into JSON and back for setBindThirdDevices and
     * getBindThirdDevices.
     */
    public Gson gson =new Gson();

    public static AccessorySharePreUtils getInstance(Context context) {
        // Only the first call creates the object; later calls ignore their context and return the
        // same one, and the user id is never captured here but read again on every access.
        if (instance == null) {
            // The application context is used so the long-lived object holds no Activity.
            instance = new AccessorySharePreUtils(context.getApplicationContext());
        }
        return instance;
    }

    public AccessorySharePreUtils(Context context) {
        // Passes the name "Accessory" to SharePreUtil, which provides the mySharedPreferences and
        // edit fields used by every method here.
        super(context, "Accessory");
    }

    /**
     * 是否曾经连接过手表
     */
    public boolean getAccessoryStatus() {
        // An absent key reads false, so a user with nothing stored counts as never connected.
        return mySharedPreferences.getBoolean(KEY_WATCH_STATUS+MyApplication.getUserId(), false);
    }

    /**
     * 是否曾经连接过手表
     */
    public void setAccessoryStatus(boolean con) {
        edit.putBoolean(KEY_WATCH_STATUS+MyApplication.getUserId(), con);
        // commit writes synchronously on the calling thread and returns a success flag, which this
        // and every other setter here ignore.
        edit.commit();
    }

    /**
     * 是否曾经添加过手表
     */
    public boolean isRecordWatch() {
        return mySharedPreferences.getBoolean(KEY_RECORD_WATCH+MyApplication.getUserId(), false);
    }

    /**
     * 是否曾经添加过手表
     */
    public void setRecordWatch(boolean con) {
        edit.putBoolean(KEY_RECORD_WATCH+MyApplication.getUserId(), con);
        edit.commit();
    }

    /**
     * 是否曾经添加过精灵
     */
    public boolean isRecordGenie() {
        return mySharedPreferences.getBoolean(KEY_RECORD_GENIE+MyApplication.getUserId(), false);
    }

    /**
     * 是否曾经添加过精灵
     */
    public void setRecordGenie(boolean con) {
        edit.putBoolean(KEY_RECORD_GENIE+MyApplication.getUserId(), con);
        edit.commit();
    }

    /**
     * Writes under KEY_SHOW_SEX_NONE for the current user, the same key isShowSexDialog reads.
     */
    public void setIsShowSexDialog(boolean isShow){
        edit.putBoolean(KEY_SHOW_SEX_NONE+MyApplication.getUserId(),isShow);
        edit.commit();
    }

    public boolean isShowSexDialog(){
        // Reads false until setIsShowSexDialog stores a value.
        return mySharedPreferences.getBoolean(KEY_SHOW_SEX_NONE+MyApplication.getUserId(), false);
    }

    /**
     * 记录查看过的红点版本
     */
    public void setRedDotVersion(String key, int version) {
        // Callers pass the bare key, such as one of the *_REDDOT_VERSION constants, because the
        // user id is appended here.
        edit.putInt(key + MyApplication.getUserId(), version);
        edit.commit();
    }

    /**
     * 获取查看过的红点版本
     */
    public int getRedDotVersion(String key) {
        // An unset key reads 0, which is older than any positive version code.
        return mySharedPreferences.getInt(key + MyApplication.getUserId(), 0);
    }

    /**
     * True when any of the four keys S1, X3, F3 and BFS holds a version below
     * CommonUtil.getVersionCode(). For example, with version code 50, three keys at 50 and one
     * unset (0) give true, while all four at 50 give false. KEY_GENIE_REDDOT_VERSION is not part
     * of this check.
     */
    public boolean isShowRedPoint() {
        int versionS1 = getRedDotVersion(KEY_WATCH_S1_REDDOT_VERSION);
        int versionX3 = getRedDotVersion(KEY_WATCH_X3_REDDOT_VERSION);
        int f3 = getRedDotVersion(KEY_WATCH_F3_REDDOT_VERSION);
        int bfs = getRedDotVersion(KEY_BFS_REDDOT_VERSION);
        int versionCode = CommonUtil.getVersionCode();
        return versionS1 < versionCode || versionX3 < versionCode || f3 < versionCode || bfs < versionCode;

    }

    /**
     * 极限模式心率范围-安静
     */
    public void setAccessoryNotify1(boolean con) {
        edit.putBoolean(KEY_ACCESSORY_NOTIFY_1+MyApplication.getUserId(), con);
        edit.commit();
    }

    /**
     * 极限模式心率范围-安静
     */
    public boolean getAccessoryNotify1() {
        return mySharedPreferences.getBoolean(KEY_ACCESSORY_NOTIFY_1+MyApplication.getUserId(), false);
    }

    /**
     * 极限模式心率范围-极限
     */
    public void setAccessoryNotify2(boolean con) {
        edit.putBoolean(KEY_ACCESSORY_NOTIFY_2+MyApplication.getUserId(), con);
        edit.commit();
    }

    /**
     * 极限模式心率范围-极限
     */
    public boolean getAccessoryNotify2() {
        return mySharedPreferences.getBoolean(KEY_ACCESSORY_NOTIFY_2+MyApplication.getUserId(), false);
    }

    /**
     * 设置有氧心率上限
     */
    public void setNormalMaxRate(int rate) {
        edit.putInt(KEY_NORMAL_MAX_RATE + MyApplication.getUserId(), rate);
        edit.commit();
    }

    /**
     * 获取有氧心率上限，默认为 220 - 年龄
     */
    public int getNormalMaxRate() {
        if (MyApplication.getUserInfo() == null) {
            // With no user info there is no age, so an unset limit reads 0 instead of an age-based
            // value.
            return mySharedPreferences.getInt(KEY_NORMAL_MAX_RATE + MyApplication.getUserId(), 0);
        }
        int age = MyApplication.getUserInfo().getAge();
        // For example, age 20 gives a fallback of 200, but any stored value is returned in place
        // of the fallback.
        int normal = 220 - age;
        return mySharedPreferences.getInt(KEY_NORMAL_MAX_RATE + MyApplication.getUserId(),
                normal);
    }

    /**
     * 设定极限心率
     */
    public void setAthleteReserveRate(int rate) {
        edit.putInt(KEY_ATHLETE_RESERVE_RATE + MyApplication.getUserId(), rate);
        edit.commit();
    }

    /**
     * 获取极限心率，默认为 220 - 年龄
     */
    public int getAthleteReserveRate() {
        if (MyApplication.getUserInfo() == null) {
            // Same rule as getNormalMaxRate: with no user info an unset value reads 0.
            return mySharedPreferences.getInt(KEY_ATHLETE_RESERVE_RATE + MyApplication.getUserId(), 0);
        }
        int age = MyApplication.getUserInfo().getAge();
        // Same 220 - age fallback as getNormalMaxRate, for example 185 at age 35, though the value
        // lives under its own key.
        int min = 220 - age;
        return mySharedPreferences.getInt(KEY_ATHLETE_RESERVE_RATE + MyApplication.getUserId()
                , min);
    }

    /**
     * 设定静息心率
     */
    public void setAthleteQuietRate(int rate) {
        edit.putInt(KEY_ATHLETE_QUIET_RATE + MyApplication.getUserId(), rate);
        edit.commit();
    }

    /**
     * 获取静息心率
     */
    public int getAthleteQuietRate() {
        // 0 until set, with no age-based fallback.
        return mySharedPreferences.getInt(KEY_ATHLETE_QUIET_RATE + MyApplication.getUserId(), 0);
    }

    /**
     * All three values go into a single commit, so they are saved together.
     */
    public void setSportsTarget(int index,int min,int max){
        edit.putInt(KEY_ATHLETE_MODE_TARGET_INDEX+MyApplication.getUserId(),index);
        edit.putInt(KEY_ATHLETE_MODE_TARGET_MIN+MyApplication.getUserId(),min);
        edit.putInt(KEY_ATHLETE_MODE_TARGET_MAX+MyApplication.getUserId(),max);
        edit.commit();
    }

    public int[] getSportsTarget(){
        // The index falls back to 1 when unset; min and max fall back to 0.
        int index=1;
        int min=0;
        int max=0;
        index=mySharedPreferences.getInt(KEY_ATHLETE_MODE_TARGET_INDEX+MyApplication.getUserId(),index);
        min=mySharedPreferences.getInt(KEY_ATHLETE_MODE_TARGET_MIN+MyApplication.getUserId(),min);
        max=mySharedPreferences.getInt(KEY_ATHLETE_MODE_TARGET_MAX+MyApplication.getUserId(),max);
        // A pair of zeros, whether stored or unset, means no target range, so one is derived from
        // the heart-rate limits. The index is returned as read.
        if(min==0 && max==0){
            // Mode 2 takes 45% to 70% of getAthleteReserveRate; any other mode, including the
            // unset default 1, takes 65% to 80% of getNormalMaxRate. At age 20 with nothing
            // stored, the limit is 200, giving [90, 140] in mode 2 and [130, 160] otherwise. (int)
            // truncates the float product, and with no user info both limits and the range stay 0.
            if(getSportsMode()==2){
                min=(int) (getAthleteReserveRate()*0.45f);
                max=(int) (getAthleteReserveRate()*0.7f);
            }else{
                min=(int) (getNormalMaxRate()*0.65f);
                max=(int) (getNormalMaxRate()*0.8f);
            }
        }

        // Callers read the result by position: {index, min, max}.
        return new int[]{index,min,max};
    }

    /**
     * 设置精灵的语音开关状态
     */
    public void setGenieSmartVoiceSwitch(boolean con) {
        edit.putBoolean(KEY_GENIE_SAMRT_VOICE+MyApplication.getUserId(), con);
        edit.commit();
    }

    /**
     * 获取精灵的开关状态
     */
    public boolean getGenieSmartVoiceSwitch() {
        // Reads false until setGenieSmartVoiceSwitch stores a value.
        return mySharedPreferences.getBoolean(KEY_GENIE_SAMRT_VOICE+MyApplication.getUserId(), false);
    }

    /**
     * 云智能手环语音包下载本地的地址
     */
    public void setGenieSmartVoicePath(String path) {
        edit.putString(KET_GENIE_SMART_VOICE_PATH + MyApplication.getUserId(), path);
        edit.commit();
    }

    /**
     * 云智能手环语音包下载本地的地址
     */
    public String getGenieSmartVoicePath() {
        // An unset path reads as an empty string here, while getSmartVoicePath returns null when
        // unset, so callers must check the two differently.
        return mySharedPreferences.getString(KET_GENIE_SMART_VOICE_PATH + MyApplication.getUserId(), "");
    }

    /**
     * 云智能手环语音包md5
     */
    public void setGenieSmartVoiceMD5(String path) {
        edit.putString(KET_GENIE_SMART_VOICE_ZIP_MD5 + MyApplication.getUserId(), path);
        edit.commit();
    }

    /**
     * 云智能手环语音包md5
     */
    public String getGenieSmartVoiceMD5() {
        // An unset MD5 reads null, unlike the empty-string default for the genie path.
        return mySharedPreferences.getString(KET_GENIE_SMART_VOICE_ZIP_MD5 + MyApplication.getUserId(), null);
    }

    /**
     * 精灵首页是否第一次进入
     */
    public boolean getGenieFirstIn() {
        // Reads true until setGenieFirstIn runs; nothing in this class sets it back to true.
        return mySharedPreferences.getBoolean(KEY_DEVICE_GENIE_FIRST_HOME + MyApplication.getUserId(), true);
    }

    /**
     * 精灵首页第一次进入
     */
    public void setGenieFirstIn() {
        edit.putBoolean(KEY_DEVICE_GENIE_FIRST_HOME + MyApplication.getUserId(), false);
        edit.commit();
    }

    /**
     * 精灵记录同步时间戳
     */
    public void setLastGenieSyncTime(long time){
        edit.putLong(KEY_LAST_SYNC_TIME+MyApplication.getUserId(),time);
        edit.commit();
    }

    /**
     * 精灵记录同步时间戳
     */
    public long getLastGenieSyncTime() {
        // Reads 0 when unset; this key is separate from KEY_GENIE_LAST_SYNC_TIME, so the two
        // timestamps never overwrite each other.
        return mySharedPreferences.getLong(KEY_LAST_SYNC_TIME+MyApplication.getUserId(), 0);
    }

    /**
     * 获取绑定的第三方应用设备
     */
    public BindThirdDeviceBean getBindThirdDevices() {
        String json = mySharedPreferences.getString(KEY_BIND_THIRD_DEVICES+MyApplication.getUserId(), null);
        // TextUtils.isEmpty covers both an absent key (null) and an empty string, and both return
        // null before reaching Gson.
        if(TextUtils.isEmpty(json)){
            return null;
        }else {
            // Gson builds a new bean on each call, so changes to the returned object are not saved
            // until setBindThirdDevices is called.
            return gson.fromJson(json,BindThirdDeviceBean.class);
        }
    }
    /**
     * 存储绑定的第三方应用设备
     */
    public void setBindThirdDevices(BindThirdDeviceBean bindStatusBean) {
        // Serializes the whole bean with its explicit class, replacing any earlier record for this
        // user.
        edit.putString(KEY_BIND_THIRD_DEVICES+MyApplication.getUserId(),gson.toJson(bindStatusBean, BindThirdDeviceBean.class));
        edit.commit();
    }
    /**
     * 设备启动同步设备时间
     */
    public void setEquipsLastStartSyncTime(long t) {
        edit.putLong(KEY_EQUIPS_LAST_SYNC_TIME+MyApplication.getUserId(), t);
        edit.commit();
    }

    /**
     * 获取设备上次启动同步时间
     */
    public long getEquipsLastStartSyncTime() {
        // Reads 0 when no start time was stored.
        return mySharedPreferences.getLong(KEY_EQUIPS_LAST_SYNC_TIME+MyApplication.getUserId(), 0);
    }

    /**
     * 记录精灵上次启动同步时间
     */
    public void setGenieLastStartSyncTime(long t) {
        edit.putLong(KEY_GENIE_LAST_SYNC_TIME+MyApplication.getUserId(), t);
        edit.commit();
    }

    /**
     * 获取精灵上次启动同步时间
     */
    public long getGenieLastStartSyncTime() {
        // Reads 0 when unset, so the first comparison against it sees the largest possible gap.
        return mySharedPreferences.getLong(KEY_GENIE_LAST_SYNC_TIME+MyApplication.getUserId(), 0);
    }

    /**
     * app通知mcu同步精灵表的时间戳，上传同步用
     */
    public void setLastNotifyGenieSync(long time){
        edit.putLong(KEY_NOTIFY_GENIE_SYNC+MyApplication.getUserId(),time);
        edit.commit();
    }

    /**
     * app通知mcu同步精灵表的时间戳
     */
    public long getLastNotifyGenieSync() {
        // Reads 0 when unset.
        return mySharedPreferences.getLong(KEY_NOTIFY_GENIE_SYNC+MyApplication.getUserId(), 0);
    }


    /**
     * APP 通知MCU 监听计数
     */
    public void setNotifyGenieSyncCount(int count){
        edit.putInt(KEY_NOTIFY_GENIE_SYNC_COUNT+MyApplication.getUserId(),count);
        edit.commit();
    }

    /**
     * APP 通知MCU 监听计数
     */
    public int getNotifyGenieSyncCount() {
        // Reads 0 until setNotifyGenieSyncCount stores a count; this class only stores and returns
        // the number and never increments it.
        return mySharedPreferences.getInt(KEY_NOTIFY_GENIE_SYNC_COUNT+MyApplication.getUserId(), 0);
    }

    /**
     * 运动模式
     */
    public void setSportsMode(int mode){
        edit.putInt(KEY_MODE_TYPE+MyApplication.getUserId(),mode);
        edit.commit();
    }

    /**
     * 运动模式
     */
    public int getSportsMode(){
        // Defaults to 1, and getSportsTarget treats only the value 2 as the athlete mode.
        return mySharedPreferences.getInt(KEY_MODE_TYPE+MyApplication.getUserId(),1);
    }


    /**
     * 徒步鞋上一次称重时间
     */
    public void setBfsLastMeasureTime(long time) {
        edit.putLong(KEY_BFS_LAST_MEASURE+MyApplication.getUserId(), time);
        edit.commit();
    }

    /**
     * 徒步鞋上一次称重时间
     */
    public long getBfsLastMeasureTime() {
        // Reads 0 when no measurement time was stored.
        return mySharedPreferences.getLong(KEY_BFS_LAST_MEASURE+MyApplication.getUserId(), 0);
    }

    /**
     * 设置运动播放的设备
     */
    public void setSportVoiceDevice(int device){
        edit.putInt(KEY_SPORT_VOICE_DEVICE+MyApplication.getUserId(),device);
        edit.commit();
    }

    /**
     * 获取运动播放的设备
     */
    public int getSportVoiceDevice(){
        // Reads 0 when unset.
        return mySharedPreferences.getInt(KEY_SPORT_VOICE_DEVICE+MyApplication.getUserId(),0);
    }

    /**
     * 存储自定义智能手环语音提示开关状态
     */
    public void setSmartVoiceSwitch(boolean flag){
        edit.putBoolean(KEY_SAMRT_VOICE+ MyApplication.getUserId(),flag);
        edit.commit();
    }
    /**
     * 获取自定义智能手环语音提示开关状态
     */
    public boolean getSmartVoiceSwitch(){
        // Reads false until setSmartVoiceSwitch stores a value.
        return mySharedPreferences.getBoolean(KEY_SAMRT_VOICE + MyApplication.getUserId(), false);
    }
    /**
     * 云智能手环语音包下载本地的地址
     */
    public void setSmartVoicePath(String path){
        edit.putString(KET_SMART_VOICE_PATH + MyApplication.getUserId(),path);
        edit.commit();
    }

    /**
     * 云智能手环语音包下载本地的地址
     */
    public String getSmartVoicePath(){
        // Reads null when unset, unlike getGenieSmartVoicePath.
        return mySharedPreferences.getString(KET_SMART_VOICE_PATH + MyApplication.getUserId(),null);
    }

    /**
     * 云智能手环语音包md5
     */
    public void setSmartVoiceMD5(String path){
        edit.putString(KET_SMART_VOICE_ZIP_MD5 + MyApplication.getUserId(),path);
        edit.commit();
    }

    /**
     * 云智能手环语音包md5
     */
    public String getSmartVoiceMD5(){
        // Reads null when unset.
        return mySharedPreferences.getString(KET_SMART_VOICE_ZIP_MD5 + MyApplication.getUserId(),null);
    }

    /**
     * 设置手环是否正式连接过
     */
    public void setWatchStatusMe(boolean flag) {
        edit.putBoolean(KEY_DEVICE_WATCH_STATUS_2+MyApplication.getUserId(), flag);
        edit.commit();
    }

    /**
     * 获取手环是否正式连接过
     */
    public boolean getWatchStatusMe() {
        // Separate from KEY_WATCH_STATUS, so getAccessoryStatus and this flag can differ.
        return mySharedPreferences.getBoolean(KEY_DEVICE_WATCH_STATUS_2+MyApplication.getUserId(), false);
    }

    public void setDeviceEnterTipVisiable(boolean isVisiable) {
        edit.putBoolean(KEY_SHOW_DEVICE_ENTER_TIP + MyApplication.getUserId(), isVisiable);
        edit.commit();
    }

    public boolean getDeviceEnterTipVisiable() {
        // Defaults to true, so the tip shows until setDeviceEnterTipVisiable(false) is stored.
        return mySharedPreferences.getBoolean(KEY_SHOW_DEVICE_ENTER_TIP + MyApplication.getUserId(), true);
    }

    /**
     * 存储心率上限提醒语音提示
     * @param rate 心率值
     */
    public void setSVLimitRate(int rate) {
        edit.putInt(KEY_SV_LIMIT_RATE+MyApplication.getUserId(),rate);
        edit.commit();
    }

    /**
     * 获取心率上限提醒语音提示
     */
    public int getSVLimitRate() {
        // Returns 255 when unset, the same value setSVLimitRateOpen(false) writes back.
        return mySharedPreferences.getInt(KEY_SV_LIMIT_RATE+MyApplication.getUserId(),255);
    }

    /**
     * 心率上限提醒开关；关闭时重置心率上限
     * @param isOpen 开启状态
     */
    public void setSVLimitRateOpen(boolean isOpen) {
        // Closing puts the limit back to 255, the same value getSVLimitRate returns when nothing
        // is stored.
        edit.putBoolean(KEY_SV_LIMIT_RATE_SWITCH+MyApplication.getUserId(),isOpen);
        edit.commit();
        if (!isOpen) {
            // Runs after the switch is committed, so turning the switch off makes a second,
            // separate commit.
            setSVLimitRate(255);
        }
    }

    /**
     * 获取心率上限提醒开关
     */
    public boolean getSVLimitRateOpen() {
        // Defaults to true while the limit defaults to 255, so a user with nothing stored has the
        // reminder on at that limit.
        return mySharedPreferences.getBoolean(KEY_SV_LIMIT_RATE_SWITCH+MyApplication.getUserId(),true);
    }

}
