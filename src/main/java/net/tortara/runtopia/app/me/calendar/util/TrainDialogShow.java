/*
 * Decides whether to pop up today's training-plan dialog, and offers day and month comparison
 * helpers for calendar code. show keeps one timestamp in SharePreUtil under train_dialog_time. It
 * first clears a stamp left from an earlier day. Then, when TrainingManager reports a plan for
 * today with state 0 and a positive day index, and no dialog is recorded in the last six hours, it
 * stores the current time and shows the dialog through DialogUtil. The day helpers format both
 * instants with the same pattern in the default time zone and compare the strings, so instants on
 * the same local date count as one day.
 */
package net.tortara.runtopia.app.me.calendar.util;

import android.content.Context;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tortara.R;
import net.tortara.runtopia.app.trainplan.manager.TrainingManager;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class TrainDialogShow {
    /**
     * Six hours in milliseconds: 1000 × 60 × 60 × 6 = 21,600,000.
     */
    public static final long DIALOG_INTERVAL_MS = 1000L * 60L * 60L * 6L; //6小时显示一次Dialog
    public TrainDialogShow() {
    }

    static public  void show(Context context,TrainingManager mTrainingManager){
        // Does nothing at all when either argument is null.
        if(mTrainingManager!=null&&context!=null){
            Date mDatte=new Date();
            long time=SharePreUtil.getInstance(context).getLong(SharePreUtil.train_dialog_time);
            Logger.error("showTrainDialog",",>>>>>>isAfter:"+isAfterDay(mDatte,time));
            // A stamp from an earlier day is reset to 0, so the six-hour window does not hold back
            // the first call of a new day; e.g. a dialog at 23:00 followed by a call at 01:00 is
            // shown again. The time != 0 check skips the write when nothing was stored, since new
            // Date(0) always counts as an earlier day.
            if(isAfterDay(mDatte,time)&&time!=0L){
                Logger.error("showTrainDialog",",>>>>>>endStr:");
                SharePreUtil.getInstance(context).setLong(SharePreUtil.train_dialog_time,0L);
            }
            TrainPlanJoinedInfo todayTrainPlanJoinedInfo =mTrainingManager.getTodayTrainPlan();
            // With no plan for today there is no dialog, and the stored stamp is left as it is.
            if(todayTrainPlanJoinedInfo==null)return;
            int status=todayTrainPlanJoinedInfo.getState();
            int currentDay=todayTrainPlanJoinedInfo.getDay_idx();
            if(status==0&&currentDay>0){
                // Read again because the block above may have just reset it to 0.
                long mTrainDialogShowTime = SharePreUtil.getInstance(context).getLong(SharePreUtil.train_dialog_time);
                // A stored 0 always passes. Example: last shown at 10:00 and now 14:00 gives 4 h <
                // 6 h, so nothing is shown; at 16:00 or later the dialog appears.
                if((mTrainDialogShowTime!=0L)&&((System.currentTimeMillis()-mTrainDialogShowTime)<DIALOG_INTERVAL_MS)){//与上次弹框时间相差不大于6小时
                    return;
                }
                // The stamp is written before the dialog opens, so further calls within six hours
                // return early whatever the user does with it.
                SharePreUtil.getInstance(context).setLong(SharePreUtil.train_dialog_time,System.currentTimeMillis());
                // Counts every stored TrainPlanJoinedInfo row whose day_idx is 0 or more; the
                // count fills the second argument of Day_info, after today's day index.
                int totalDays=DataSupport.where("day_idx >= ?","0").count(TrainPlanJoinedInfo.class);
                String dayInfo=context.getResources().getString(R.string.Day_info,String.valueOf(todayTrainPlanJoinedInfo.getDay_idx()),String.valueOf(totalDays));
                DialogUtil.showTrainingBeginDialog(context, context.getResources().getString(R.string.Today_Plan), dayInfo, todayTrainPlanJoinedInfo.getDesc(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click listener posts a UserEvent with code 103 on the default
                        // EventBus.
                        EventBus.getDefault().post(new UserEvent(103));
                    }
                }, 0);
            }
        }
    }

    /**
     * Compares any two instants, not only against the current day: true when both format to the
     * same date string; a formatting exception leaves false.
     */
    public static boolean isToday(Date mDatted, long before){
        boolean same=false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddZ"); //小写的mm表示的是分钟
            String startStr = sdf.format(mDatted);
            String endStr = sdf.format(new Date(before));
            Logger.info("showTrainDialog   isToday:", startStr + ",>>>>>>endStr:" + endStr + ",》》》》》beforeTime："+before);
            same = startStr.equals(endStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return same;
    }
    /**
     * Strictly a later date: same-date instants give false, otherwise the result is
     * mDatted.after(before). Example: 09:00 today against 22:00 yesterday gives true; the reverse
     * order gives false.
     */
    public static boolean isAfterDay(Date mDatted, long before){
        boolean isafter=false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddZ"); //小写的mm表示的是分钟
            String startStr = sdf.format(mDatted);
            Date before1=new Date(before);
            String endStr = sdf.format(before1);
            Logger.error("showTrainDialog", startStr + ",>>>>>>endStr:" + endStr + ",》》》》》beforeTime："+before);
            if(!startStr.equals(endStr)){
                isafter=mDatted.after(before1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isafter;
    }
    /**
     * A matching date returns true at once; a different date falls back to mDatted.after(before).
     */
    public static boolean isSameOrAfterDay(Date mDatted, long before){
        boolean isafter=false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddZ"); //小写的mm表示的是分钟
            String startStr = sdf.format(mDatted);
            Date before1=new Date(before);
            String endStr = sdf.format(before1);
            Logger.error("showTrainDialog", startStr + ",>>>>>>endStr:" + endStr + ",》》》》》beforeTime："+before);
            if(startStr.equals(endStr)){
               return true;
            }else {
                    isafter=mDatted.after(before1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isafter;
    }
    /**
     * Same check as isToday, differing only in its log line.
     */
    public static boolean isSameDay(Date mDatted, long before){
        boolean isafter=false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddZ"); //小写的mm表示的是分钟
            String startStr = sdf.format(mDatted);
            String endStr = sdf.format(new Date(before));
            Logger.error("showTrainDialog   isSame:",startStr + ",>>>>>>endStr:" + endStr + ",》》》》》beforeTime："+before);
            isafter=startStr.equals(endStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isafter;
    }
    /**
     * True when both fall in the same calendar month (default time zone).
     */
    public static boolean isSameMonth(Date mDatted, long before){
        boolean same=false;
        try {
            // The pattern has no day or zone offset, so only year and month take part.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            same = sdf.format(mDatted).equals(sdf.format(new Date(before)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return same;
    }
    /**
     * Day-inclusive range test: true when mDatted shares a date with begin or end, or lies
     * strictly between them. Example: begin Monday 20:00, end Wednesday 08:00 and mDatted
     * Wednesday 18:00 is after end but matches end's date, so true.
     */
    public static boolean isTodayInRange(Date mDatted, long begin,long end){
        boolean isafter=false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddZ"); //小写的mm表示的是分钟
            String startStr = sdf.format(mDatted);
            Date beginTime=new Date(begin);
            Date endTime=new Date(end);
            String beginStr = sdf.format(beginTime);
            String endStr = sdf.format(endTime);
            isafter=startStr.equals(beginStr)||startStr.equals(endStr)||(mDatted.after(beginTime)&&mDatted.before(endTime));
            Logger.error("showTrainDialog   isTodayIn:", startStr + ",>>>>>>beginStr:" + beginStr + ",》》》》》beginTime："+begin+">>>>>>endStr:"+endStr+",>>>>>endTime:"+end+">>>flag:"+isafter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isafter;
    }
}
