/*
 * Re-arms the app's alarms each time JobScheduler runs this job: it schedules the training-plan
 * alarm, then the next job alarm with a delay that depends on whether the application has
 * initialized.
 */
package net.tortara.runtopia.lib.common;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.RequiresApi;

import net.tortara.runtopia.lib.common.util.AlermUtil;
import net.tortara.runtopia.lib.ui.MyApplication;

@RequiresApi(api = 21)
public class AlarmJobService extends JobService {
    public static final String logTag = "AlarmJobService";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(logTag, "Service created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(logTag, "Service destroyed");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY keeps the system from recreating the service on its own after the
        // process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.i("se7en", "on start job: " + params.getJobId() + "MyApplication.isAlive = " + MyApplication.initialized);
        AlermUtil.scheduleTrainPlanAlarm(this);
        long mills = AlermUtil.TWELVE_HOURS_MILLIS;
        if (MyApplication.initialized)
            mills = AlermUtil.FIFTEEN_MINUTES_MILLIS;
        AlermUtil.scheduleJobAlarm(this, mills);
        // The work above is synchronous, so the job is finished here with no retry; the next run
        // comes from the alarm just scheduled.
        jobFinished(params, false);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.i(logTag, "on stop job: " + params.getJobId());
        return false; // do not reschedule
    }
}
