/*
 * Time and key helpers for the step store. A day splits into 144 ten-minute slots: getWhichMin
 * maps a timestamp to its slot, and countStartTime maps a slot back to a start time in seconds.
 * The storage key ties local step data to the signed-in user id.
 */
package net.tortara.runtopia.lib.step;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.model.UserInfo;

public class StepUtils {

    // 用户本地计步数据
    public final static String LOCAL_STEP_BEAN = "local_step_bean";


    /**
     * 计算10分钟的开始时间
     * @param which
     * @return 10分钟 开始时间
     */
    public static long countStartTime(int which) {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // MILLISECOND is left as it was, and dividing by 1000 drops it, giving local midnight in
        // seconds.
        long startTime = calendar.getTime().getTime() / 1000;
        Logger.debug("StepService"," 步数补偿 当前时间 " + date.getTime() + "  ZERO  " + startTime + "  which  " + which);
        // E.g. slot 49 gives midnight plus 29,400 s, which is 08:10.
        return startTime + 10 * 60 * which;
    }

    /**
     * 根据序列号返回XX:XX格式的时间
     *
     * @param which
     * @return HH:mm
     */
    public static String countHHmmByNum(int which) {
        long startTime = countStartTime(which);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(startTime * 1000));
    }

    /**
     * 获取用户个人计步本地缓存
     * @return key
     */
    public static String getLocalStepKey(){
        UserInfo info = UserUtil.getLocalUserInfo();
        // With no local user the key ends in 0, so all signed-out use shares one key.
        long userId = 0;
        if (info != null){
            userId = info.getUser_id();
        }
        return  LOCAL_STEP_BEAN + userId;
    }

    public static long getDayStartTime(long curTimes){
        long curTime = curTimes;
        Date date = new Date(curTime);
        // The remainder of a day's milliseconds strips the time of day in UTC, not the local zone,
        // so the result is UTC midnight in seconds.
        long zeroMilliSeconds = date.getTime() % (24 * 3600 * 1000);
        zeroMilliSeconds = date.getTime() - zeroMilliSeconds;
        return zeroMilliSeconds / 1000;
    }

    /**
     * 根据时间戳 判断时间是属于哪一个多少段
     * @return
     */
    public static int getWhichMin(long time){
        long countTime = time;
        //得到当天的凌晨时间，当前时区时间
        long offset = TimeZone.getDefault().getRawOffset();
        // Shifts into local time by the raw offset, which leaves out daylight saving, floors to a
        // whole day and shifts back, giving local midnight in ms; at 08:05 local, (8*60+5)*60/600
        // gives slot 48.
        long bTime = (countTime + offset) / 86400000 * 86400000 - offset;
        return (int)((countTime / 1000 - bTime / 1000) / (10*60));
    }
}
