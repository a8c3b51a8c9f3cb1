/*
 * Schedules and cancels the app's reminder alarms and its background job. Each alarm is a
 * broadcast PendingIntent to SystemStateReceiver, identified by an action string and one of the
 * REQUEST_CODE values. setAlarm registers it, and the cancel methods rebuild an equal
 * PendingIntent through the get...PendingIntent helpers so AlarmManager can find and remove it.
 * The schedule methods cancel before they set, and some of them read or write SharePreUtil to
 * decide when the next alarm fires.
 */
package net.tortara.runtopia.lib.common.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import net.tortara.runtopia.lib.common.AlarmJobService;
import net.tortara.runtopia.lib.common.receiver.SystemStateReceiver;
import net.tortara.runtopia.lib.ui.MyApplication;

public class AlermUtil
{

    /**
     * The request code is part of a PendingIntent's identity, along with the action and the
     * receiver class, so a helper must use the same code as the setAlarm call for its cancel to
     * reach that alarm.
     */
    public static final int              REQUEST_CODE_EVERYDAY_9 = 0;
    public static final int              REQUEST_CODE_TRAIN_PLAN = 1;
    /**
     * Built once by getCanGetSpcPendingIntent and reused by every later cancel.
     */
    public static PendingIntent          canGetSpcIntent;
    public static int                    REQUEST_CODE_SPC = 2;
    public static int                    REQUEST_CODE_CAN_GET_SPC = 3;
    public static        int             REQUEST_CODE_TRAIN_ALARM = 5;
    /**
     * Twelve hours is 43,200,000 ms and fifteen minutes is 900,000 ms.
     */
    public static final  long            TWELVE_HOURS_MILLIS = TimeUnit.HOURS.toMillis(12);
    public static final  long            FIFTEEN_MINUTES_MILLIS = TimeUnit.MINUTES.toMillis(15);

    /**
     * 设置闹钟
     * @param context
     * @param triggerAtMillis
     * @param action
     */
    public static void setAlarm(Context context, long triggerAtMillis, String action, int requestCode ){
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The action plus an explicit receiver class make this Intent match the one that the
        // cancel helpers rebuild.
        Intent i = new Intent(action);
        i.setClass (context, SystemStateReceiver.class);
        // FLAG_CANCEL_CURRENT cancels any PendingIntent left by an earlier call with the same
        // action and requestCode, and the new one is used instead.
        final PendingIntent pending = PendingIntent.getBroadcast(context, requestCode,
                i, PendingIntent.FLAG_CANCEL_CURRENT);
        // Exceptions from AlarmManager are printed and swallowed, so a failed schedule leaves no
        // alarm and the caller is not told.
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Wakes up the device in Doze Mode
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pending);
            } else if ((Build.VERSION.SDK_INT >= 19) && (Build.VERSION.SDK_INT < 23)) {
                am.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pending);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pending);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Keeps the reminder about amount num in step with a stored string of the form
     * "amount&&millis" from SharePreUtil, and rewrites that string whenever it re-arms.
     */
    public static void scheduleSpcAlarm(Context context,double num){
        String spcM = SharePreUtil.getInstance(MyApplication.getInstance()).getShowGetSpcNum();
        // One day ahead: now plus 86,400,000 ms.
        long nextMillis = System.currentTimeMillis() + 1000 * 60 * 60 * 24;
        if (!TextUtils.isEmpty(spcM)){
            // parseDouble and parseLong throw NumberFormatException on a malformed part, and this
            // method does not catch it.
            String spcNum[] = spcM.split("&&");
            if (spcNum.length > 1){
                double d = Double.parseDouble(spcNum[0]); //这个值是   提示框提醒 拿过sPC
                long l = Long.parseLong(spcNum[1]); //这个值到时 是提示框 闹钟
                // Example: if "5.0&&T" is stored and T has passed, the alarm is reset for a day
                // from now and num is stored with that time. If T is still ahead and num is 7.0,
                // the next branch applies.
                if (System.currentTimeMillis() > l){
                    cancelCanGetSpcAlarm(context,num);
                    setAlarm(context,nextMillis,"ALARM_MSG_CAN_GET_SPC",REQUEST_CODE_CAN_GET_SPC);
                    SharePreUtil.getInstance(MyApplication.getInstance()).setShowGetSpcNum(num,nextMillis);
                }else {
                    // The same amount, or a zero or negative one (CommonUtil.isZeroDouble), leaves the
                    // alarm and the stored value unchanged.
                    if (num != d){
                        // A new non-zero amount re-arms the alarm at the stored time l, stores num
                        // paired with nextMillis, and returns.
                        if (!CommonUtil.isZeroDouble(num)){
                            cancelCanGetSpcAlarm(context,num);
                            setAlarm(context,l,"ALARM_MSG_CAN_GET_SPC",REQUEST_CODE_CAN_GET_SPC);
                            SharePreUtil.getInstance(MyApplication.getInstance()).setShowGetSpcNum(num,nextMillis);
                            return;
                        }

                    }
                }
            }else {
                // A stored value without the "&&" separator is cleared to an empty string, and no
                // alarm is set on this call.
                SharePreUtil.getInstance(MyApplication.getInstance()).setShowGetSpcNum("");
            }


        }else{
            // Nothing is stored yet, so the alarm is scheduled a day ahead and num is stored with
            // that time.
            cancelCanGetSpcAlarm(context,0.0);
            setAlarm(context,nextMillis,"ALARM_MSG_CAN_GET_SPC",REQUEST_CODE_CAN_GET_SPC);
            SharePreUtil.getInstance(MyApplication.getInstance()).setShowGetSpcNum(num,nextMillis);
        }
    }

    /**
     * Replaces any scheduled jobs with one job, id 1, for AlarmJobService. Minimum latency and
     * override deadline are both latency, so with a latency of 60000 the job falls due after one
     * minute; setPersisted asks for it to outlive a reboot. Below Lollipop, which has no
     * JobScheduler, it does nothing.
     */
    public static void scheduleJobAlarm(Context context,long latency){

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        cancelAllJobs(context);
        ComponentName myJobService = new ComponentName(context, AlarmJobService.class);
        JobInfo.Builder b = new JobInfo.Builder(1, myJobService);
        b.setMinimumLatency(latency);
        b.setOverrideDeadline(latency);
        b.setPersisted(true);
        Log.d("se7en", "Scheduling job");
        JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        js.schedule(b.build());
    }

    /**
     * Cancels first so that only one alarm with SystemStateReceiver.alarmGetSpc and
     * REQUEST_CODE_SPC is pending.
     */
    public static void scheduleSpcAlarmAt(Context context,long triggerAtMillis){
        cancelSpcAlarm(context);
        setAlarm(context,triggerAtMillis,SystemStateReceiver.alarmGetSpc,REQUEST_CODE_SPC);
    }

    /**
     * JobScheduler.cancelAll removes every job this app has scheduled, not only the one from
     * scheduleJobAlarm.
     */
    public static void cancelAllJobs(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Log.d("se7en", "cancelAllJobs");
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.cancelAll();
    }

    public static void cancelSpcAlarm(Context context)
    {
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // getSpcPendingIntent uses the same action, receiver and request code as
        // scheduleSpcAlarmAt, so this call finds that alarm.
        am.cancel(getSpcPendingIntent(context));
        Logger.error("se7en","cancelSpcAlarm" + DateUtils.formatIso(new Date()));

    }


    /**
     * Sets an alarm for seven days after 16:00 today, at most once per day: the saved timestamp is
     * today's 16:00, so any later call the same day sees it as today and returns.
     */
    public static void schedule7DayNoOpenAlarm(Context context){
        long lastTime = SharePreUtil.getInstance(context).getSevenDayNoOpenTime();
        Logger.error("alarm"," 七天闹钟 当前时间  " + lastTime);
        if(DateUtils.isToday(lastTime)){
            return;
        }
        long todayAt4PM = DateUtils.getTodayAtHour(16); //设置当天16点的闹钟时间
        Logger.error("alarm"," 七天闹钟 当天16点时间  " + todayAt4PM);
        // Adds 604,800,000 ms, so a call made at any hour lands on 16:00 of the same weekday one
        // week later.
        long sevenDayMillis = todayAt4PM + TimeUnit.DAYS.toMillis(7); //设置七天之后的最新闹钟时间
        Logger.error("alarm"," 七天闹钟 七天后闹钟设定时间  " + sevenDayMillis);
        //若之前的闹钟仍在,则直接覆盖。
        cancel7DayAlarm(context);
        // The action and REQUEST_CODE_EVERYDAY_9 match getEveryday9PendingIntent, which is what
        // cancel7DayAlarm uses.
        setAlarm(context,sevenDayMillis,"ALARM_MSG_EVERYDAY_9",REQUEST_CODE_EVERYDAY_9);
        SharePreUtil.getInstance(context).saveSevenDayNoOpenTime(todayAt4PM);//保存七天的时间戳
    }


    /**
     * Arms the train-plan reminder only when it is enabled and CommonUtil returns exactly two
     * values for DateUtils.getTodayAtTime.
     */
    public static void scheduleTrainPlanAlarm(Context context){
        boolean isEnable = SharePreUtil.getInstance(context).getEnableTPAlert();
        if(!isEnable){//只有打开训练计划提醒后才推送
            return ;
        }
        int[] alarmTime = CommonUtil.getTPAlterTimeArray(context);
        if(null == alarmTime || alarmTime.length != 2){
            return ;
        }
        long todayTime = DateUtils.getTodayAtTime(alarmTime[0],alarmTime[1]); //设置当天指定的提醒时间
        // A time already past today moves one day on: if 07:00 is computed while it is 09:00, the
        // alarm is set for 07:00 tomorrow.
        long time2Set = todayTime < System.currentTimeMillis() ? todayTime + TimeUnit.DAYS.toMillis(1) : todayTime;
        cancelTrainPlanAlarm(context);
        setAlarm(context,time2Set, "alarm_msg_train_plan",REQUEST_CODE_TRAIN_PLAN);
    }

    public static void cancelTrainPlanAlarm(Context context)
    {
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        am.cancel(getTrainPlanPendingIntent(context));
        Logger.error("se7en","cancelTrainPlanAlarm" + DateUtils.formatIso(new Date()));

    }

    /**
     * Same action and REQUEST_CODE_TRAIN_PLAN as the setAlarm call in scheduleTrainPlanAlarm, so
     * cancelTrainPlanAlarm can match that alarm.
     */
    public static PendingIntent getTrainPlanPendingIntent(Context context){
        Intent i = new Intent("alarm_msg_train_plan");
        i.setClass (context, SystemStateReceiver.class);
        return PendingIntent.getBroadcast(context, REQUEST_CODE_TRAIN_PLAN,
                i, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static void cancelTrainAlarm(Context context)
    {
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // getTrainPendingIntent rebuilds the intent that scheduleTrainAlarm registers, so this
        // call matches that alarm.
        am.cancel(getTrainPendingIntent(context));
    }

    public static void cancel7DayAlarm(Context context)
    {
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        am.cancel(getEveryday9PendingIntent(context));
        Logger.error("se7en","cancel7Days4PMAlarm" + DateUtils.formatIso(new Date()));
    }

    public static PendingIntent getSpcPendingIntent(Context context){
        Intent i = new Intent(SystemStateReceiver.alarmGetSpc);
        i.setClass (context, SystemStateReceiver.class);
        return PendingIntent.getBroadcast(context, REQUEST_CODE_SPC,
                i, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static  void cancelCanGetSpcAlarm(Context context, double num){
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // Cancels through the cached PendingIntent that getCanGetSpcPendingIntent returns.
        am.cancel(getCanGetSpcPendingIntent(context,num));
    }

    public static PendingIntent getEveryday9PendingIntent(Context context){
        Intent i = new Intent("ALARM_MSG_EVERYDAY_9");
        i.setClass (context, SystemStateReceiver.class);
        return PendingIntent.getBroadcast(context, REQUEST_CODE_EVERYDAY_9,
                i, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Cancels first so that only one alarm with SystemStateReceiver.alarmRouteMarket and
     * REQUEST_CODE_TRAIN_ALARM is pending.
     */
    public static void scheduleTrainAlarm(Context context,long triggerAtMillis){
        cancelTrainAlarm(context);
        setAlarm(context,triggerAtMillis,SystemStateReceiver.alarmRouteMarket,REQUEST_CODE_TRAIN_ALARM);
    }

    public static PendingIntent getTrainPendingIntent(Context context){
        Intent i = new Intent(SystemStateReceiver.alarmRouteMarket);
        i.setClass (context, SystemStateReceiver.class);
        return PendingIntent.getBroadcast(context, REQUEST_CODE_TRAIN_ALARM,
                i, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static PendingIntent getCanGetSpcPendingIntent(Context context, double num){
        // Created on the first call and kept in the static field; every later call returns that
        // same object.
        if (canGetSpcIntent == null){
            Intent i = new Intent("ALARM_MSG_CAN_GET_SPC");
            i.setClass (context, SystemStateReceiver.class);
            canGetSpcIntent = PendingIntent.getBroadcast(context, REQUEST_CODE_CAN_GET_SPC,
                    i, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        return canGetSpcIntent;
    }

    // Names the callers use for the members above.

    /** The rate-on-market reminder at triggerAtMillis, replacing an earlier one. */
    public static void setAlarm(Context context, long triggerAtMillis) {
        scheduleTrainAlarm(context, triggerAtMillis);
    }

    /**
     * Removes the alarm set by setAlarm(Context, long) through cancelTrainAlarm.
     */
    public static void cancelAlarm(Context context) {
        cancelTrainAlarm(context);
    }

    public static void setBalanceAlarm(Context context, double num) {
        // The balance alarm follows the stored-amount rules of scheduleSpcAlarm under this name.
        scheduleSpcAlarm(context, num);
    }

    /** Drops every scheduled job, so the new version starts with none pending. */
    public static void resetAlarms(Context context) {
        cancelAllJobs(context);
    }
}
