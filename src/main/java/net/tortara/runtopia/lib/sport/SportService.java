/*
 * Base for a sport-tracking Service. On creation it registers with EventBus, gets its metronome
 * and training manager by injection, reads the saved sport goal and join-training setting, and
 * starts a looping player, which onDestroy stops. Subclasses supply calProgress. The training
 * helpers defer to trainingManager only when the user joined training. getLastHistoryFromDB picks
 * the history record to continue: either the stored row for a start time or a fresh one. onBind
 * returns null, so clients get no binder from it.
 */
package net.tortara.runtopia.lib.sport;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import java.util.List;

import javax.inject.Inject;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.RunShoeSyncManager;
import net.tortara.runtopia.app.home.bean.SportsGoalList;
import net.tortara.runtopia.app.manager.AppNotificationManager;
import net.tortara.runtopia.app.sports.observer.ISportStateObserver;
import net.tortara.runtopia.app.sports.running.SportsMainActivity;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.app.trainplan.manager.TrainingManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.sport.metronome.Metronome;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

public abstract class SportService extends Service {
    public static final String END = "end";
    public static final String DELETE_END = "deleteend";
    public ISportStateObserver mSportStateObserver;
    /**
     * 600 * 1000 milliseconds is 600000, which is ten minutes.
     */
    public static final int HAVEYOUCOMPLETE_TIME = 600 * 1000;  //提醒十分钟
    public SportsGoalList.SportGoal sportGoal;
    public SportsDataType sportsType;
    public int goalType;
    public int goalValue;
    /**
     * Starts true, but onCreate replaces it with the saved setting. While false,
     * isTranningFinished reports done and initTrainingData does nothing.
     */
    public boolean isJoinTraining = true;
    /**
     * Stays null until getLastHistoryFromDB runs.
     */
    public HistoryList historylist = null;
    @Inject
    public Metronome metronome;
    @Inject
    public TrainingManager trainingManager;
    public LoopPlayer loopPlayer;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void clearTrainingProgress() {
        trainingManager.clearTaskData();
    }


    public void getLastHistoryFromDB(long startTime) {
        HistoryList lasthistory = null;
        // Matches start_time against startTime rendered as an ISO 8601 string with zone, so a
        // match depends on that exact formatting. Only the first result is used.
        List<HistoryList> list = DataSupport.where("start_time = ?",
                CommonUtil.formatIso8601WithZone(startTime))
                .find(HistoryList.class);
        if (list != null && list.size() > 0) {
            lasthistory = list.get(0);
            // A found session gets the last auto-save time as its pause and the current time as
            // its resume, so the span between them counts as paused.
            lasthistory.setPause(CommonUtil.getLastAutoSaveTime(this));
            lasthistory.setResume(System.currentTimeMillis());
        }
        if (lasthistory == null) {
            lasthistory = new HistoryList();
            // With no stored row, a new record resumes at startTime. Source type 3 is set only
            // when the shoe sync manager exists and reports bound shoes.
            lasthistory.setResume(startTime);
            RunShoeSyncManager runShoeSyncManager = RunShoeSyncManager.getInstance(this);
            if (runShoeSyncManager != null && runShoeSyncManager.isBindShoes()) {
                lasthistory.setSource_type(3);
            }
        }
        historylist = lasthistory;
    }

    public ISportStateObserver getSportStateObserver() {
        return mSportStateObserver;
    }

    public void initTrainingData() {
        if (isJoinTraining) {
            trainingManager.initTrainingData();
        }
    }

    public boolean isTodayTraining() {
        if (trainingManager != null) {
            return trainingManager.isTodayTraining();
        }
        return false;
    }

    public boolean isTranningFinished() {
        if (!isJoinTraining) {
            return true;
        }
        return trainingManager.isALLDone();
    }

    public abstract void calProgress();

    public void notify10Minutes() {
        Intent intent = new Intent();
        intent.setClass(this, SportsMainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes it on
        // each call.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = AppNotificationManager.getInstance().buildNotification(this,
                R.string.haveyoucomplete, pendingIntent, "CHANNEL_ID_DEFAULT");
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means repeated calls replace the same notification instead of stacking
        // new ones.
        manager.notify(0, notification);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        // Injection has to happen before any use of metronome or trainingManager, because both are
        // null until then.
        MyApplication.getAppComponent(this).inject(this);
        // The goal returned here must be non-null, since its type, target and value are read right
        // away.
        sportGoal = SportSettingsManager.getInstance().getSportGoal(this);
        sportsType = sportGoal.getSportsType();
        //运动目标
        goalType = sportGoal.getTargetType();
        goalValue = sportGoal.getValue();
        isJoinTraining = SportSettingsManager.getInstance().isJoinTraining();
        loopPlayer = new LoopPlayer(MyApplication.getInstance());
        loopPlayer.createPlayer();
        loopPlayer.start();
    }

    public void setSportStateObserver(ISportStateObserver mSportStateObserver) {
        this.mSportStateObserver = mSportStateObserver;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // loopPlayer is only assigned near the end of onCreate.
        if (loopPlayer != null)
            loopPlayer.stop();
    }

    /**
     * EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SportsGoalList.SportGoal goal) {
        // Only auto-pause toggle events change state. The flag is copied into the service's own
        // goal so later reads see the new setting.
        if (goal.EVENT_TYPE == SportsGoalList.SportGoal.EVENT_TOGGLE_AUTO_PAUSE) {
            sportGoal.setHasAutoPause(goal.isHasAutoPause());
        }
    }

    public void onSportEnd(){

    }

    public void removeUIObserver() {
        if (mSportStateObserver != null) {
            mSportStateObserver.removeUIObserver();
        }
    }
}
