/*
 * Dispatches app-wide broadcasts by action: device boot, several app alarm actions, and system
 * date, time and timezone changes. On boot it schedules the local pushes and the seven-day and
 * training-plan alarms. Each alarm action reschedules an alarm, shows a notification through
 * AppNotificationManager, or sets a preference flag. Actions are compared in a fixed order, the
 * first match handles the broadcast, and unmatched actions are ignored.
 */
package net.tortara.runtopia.lib.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import net.tortara.runtopia.app.home.bean.AppConfigBean;
import net.tortara.runtopia.app.login.CLoginActivity;
import net.tortara.runtopia.app.manager.AppNotificationManager;
import net.tortara.runtopia.lib.common.util.AlermUtil;
import net.tortara.runtopia.lib.common.util.CalculationUtils;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.push.LocalPushManager;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * 此 BroadCastReceiver 用来处理整个 app 的特殊广播事件
 * */

public class SystemStateReceiver extends BroadcastReceiver {

    /**
     * Same string as Intent.ACTION_BOOT_COMPLETED.
     */
    public final String bootAction = "android.intent.action.BOOT_COMPLETED";
    public final static String alarmTrainPlan = "alarm_msg_train_plan";
    public static final String alarmEveryday9 = "ALARM_MSG_EVERYDAY_9";
    /**
     * alarmGetSpc and alarmRouteMarket are non-final statics, so assigning them elsewhere changes
     * which actions this receiver matches.
     */
    public static String alarmGetSpc = "ALARM_MSG_GET_SPC";
    public static String alarmRouteMarket = "ALARM_MSG_ROUTE_MARKET_NOTIFICATION";
    public static final String alarmCanGetSpc = "ALARM_MSG_CAN_GET_SPC";


    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or an empty action ends handling.
        if (intent == null || TextUtils.isEmpty(intent.getAction()))
            return;
        if (bootAction.equals(intent.getAction())) {
            // AlarmManager alarms do not survive a reboot, so boot registers the local pushes and
            // both alarms again.
            LocalPushManager.scheduleUserPushes(context);
            AlermUtil.schedule7DayNoOpenAlarm(context);
            AlermUtil.scheduleTrainPlanAlarm(context);
            return;
        }
        if (alarmTrainPlan.equals(intent.getAction())) {
            // The training-plan alarm is rescheduled before the date check, so it keeps firing
            // even on days that have no plan and show no notification.
            AlermUtil.scheduleTrainPlanAlarm(context);
            Logger.error("se7en","训练计划收到alarm广播"+ DateUtils.formatIso(new Date()));
            if (!CommonUtil.hasTrainPlanOnDate(context)){
                return;
            }else {
                Logger.error("se7en","训练计划闹钟开始发推送消息"+ DateUtils.formatIso(new Date()));
                Intent intent1 = new Intent(context, InterMainActivity.class);
                intent1.setAction("tp_plan_notification");
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AppNotificationManager.getInstance().showAlterNotification(context, intent1);
            }
            return;
        }

        // If less than 7 days have passed since the stored time, nothing happens and the alarm is
        // not rescheduled here. For example, a time 3 days back gives 3 < 7 days and returns.
        // Otherwise the alarm is rescheduled and the notification opens CLoginActivity with the
        // "alarm" flag.
        if (alarmEveryday9.equals(intent.getAction())) {
            //弹通知
            long lastTrainTime = SharePreUtil.getInstance(context).getSevenDayNoOpenTime();
            if (System.currentTimeMillis() - lastTrainTime < TimeUnit.DAYS.toMillis(7)) {
                Logger.error("alarm","收到闹钟广播时间未到");
                return;
            }
            Logger.error("alarm","收到闹钟广播,开始发推送消息");
            AlermUtil.schedule7DayNoOpenAlarm(context);
            Intent intent1 = new Intent(context, CLoginActivity.class);
            intent1.putExtra("alarm", true);
            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            AppNotificationManager.getInstance().showSevenDayNotification(context, intent1);
            return;
        }
        // Date, time and timezone changes only reschedule the training-plan alarm.
        if (isTimeChangedAction(intent.getAction())) {
            AlermUtil.scheduleTrainPlanAlarm(context);
        } else if (alarmGetSpc.equals(intent.getAction())) {
            // This needs the app config held by MyApplication with an SPC local push config marked
            // effective. The notification opens that config's ref_url, and a URL that builds no
            // intent shows nothing.
            if (MyApplication.appConfig == null || MyApplication.appConfig.getSpc_local_push_config() == null)
                return;
            AppConfigBean.SpcLocalPushConfig spcLocalPushConfig = MyApplication.appConfig.getSpc_local_push_config();
            if (!spcLocalPushConfig.isIs_effect())
                return;
            Intent i = CommonUtil.buildIntentFromUrl(MyApplication.getInstance(), spcLocalPushConfig.getRef_url(), null, "");
            if (i == null) return;
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            AppNotificationManager.getInstance().showSpcLocalPush(context, i, spcLocalPushConfig);
        } else if (alarmCanGetSpc.equals(intent.getAction())) {
            Intent intent1 = new Intent(context, InterMainActivity.class);
            intent1.setAction("tp_spc_notification");
            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The stored text has the form number&&rest, and only the part before the first "&&"
            // is parsed as a float; a value near zero is skipped. For "12.5&&x", 12.5 is formatted
            // and shown, and the text is then cleared so the same value is not shown twice. Text
            // without "&&" stays stored and is ignored. A non-numeric first part makes parseFloat
            // throw NumberFormatException.
            String numText = SharePreUtil.getInstance(MyApplication.getInstance()).getShowGetSpcNum();
            if (!TextUtils.isEmpty(numText)) {
                String[] str = numText.split("&&");
                if (str.length > 1) {
                    float showNum = Float.parseFloat(str[0]);
                    if (CommonUtil.isNearZeroDouble(showNum)) return;
                    String showText = CalculationUtils.formatNumber(showNum);
                    AppNotificationManager.getInstance().showSpcTopNotification(context, showText, intent1);
                    //发出通知后，清空已保存的数值
                    SharePreUtil.getInstance(MyApplication.getInstance()).setShowGetSpcNum("");
                }
            }
        }else  if(alarmRouteMarket.equals(intent.getAction())){//路线市场通知的闹钟触发
            // The route-market alarm only records a flag through setThreeLater; no notification is
            // shown here.
            SharePreUtil.getInstance(context).setThreeLater(true);
        }


    }

    /**
     * True only for the system date-changed, time-changed and timezone-changed actions.
     */
    private boolean isTimeChangedAction(String action) {
        if (TextUtils.isEmpty(action))
            return false;
        if (action.equals(Intent.ACTION_DATE_CHANGED) || action.equals(Intent.ACTION_TIME_CHANGED)
                || action.equals(Intent.ACTION_TIMEZONE_CHANGED))
            return true;
        else
            return false;
    }
}
