/*
 * Loads weekly report data through one shared manager. When the network is up, it builds a
 * MeWeekReportTask from week_point and week_num and runs it with WeekReportListBean as the result
 * type, reporting through the caller's callback.
 */
package net.tortara.runtopia.app.me.manager;

import android.content.Context;

import net.tortara.runtopia.lib.http.NetStatusObjCallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.me.MeWeekReportTask;
import net.tortara.runtopia.lib.model.me.WeekReportListBean;

public class WeekReportManager {
    private static WeekReportManager instance;
    private WeekReportManager(){

    }

    /**
     * Creates the instance under the class lock on the first call and returns that same instance
     * afterwards.
     */
    public synchronized static WeekReportManager getInstance(){
        if(instance == null){
            synchronized (WeekReportManager.class) {
                if (instance == null) {
                    instance = new WeekReportManager();
                }
            }
        }
        return instance;
    }

    public void fetchWeekReport(final Context context, int week_point, int week_num, final NetStatusObjCallBack<WeekReportListBean> callBack){
        // When offline, no task is built and the callback's onNoNet runs instead, so callBack must
        // be non-null.
        if(NetUtil.isNetworkConnected(context)){
            MeWeekReportTask task = new MeWeekReportTask(week_point, week_num);
            task.doJsonRequest(0, context, WeekReportListBean.class, callBack);
        }else {
            callBack.onNoNet();
        }
    };
}
