/*
 * Counts steps for a sport session in a bound Android service, turning each step-count event into
 * distance, calories and duration on an InDoorSport record, saving it and pushing it to
 * PedoCountListeners. onCreate registers an "end"/"deleteend" receiver, builds the pedometer from
 * the user's height and weight, starts a repeating tick runnable and subscribes to
 * SportTimeManager ticks. onBind reads the intent flags, loads or creates the sport record, starts
 * the step source and can go foreground. The tick runnable, the step callbacks and resumeIfNeeded
 * share the paused, resumePending, pauseStartTime and lastAutoPauseTime fields to auto-pause and
 * auto-resume indoor sessions.
 */
package net.tortara.runtopia.lib.sport;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.cache.SportSharePreUtils;
import net.tortara.runtopia.app.manager.AppNotificationManager;
import net.tortara.runtopia.app.sports.running.SportsMainActivity;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.sport.InDoorSport;
import net.tortara.runtopia.lib.sport.callback.IStepCalculateObserver;
import net.tortara.runtopia.lib.sport.callback.SportCallBack;
import net.tortara.runtopia.lib.sport.callback.TimeTaskListener;
import net.tortara.runtopia.lib.sport.pedometer.count.ElmetraSportPedometer;
import net.tortara.runtopia.lib.sport.pedometer.count.PedometerFactory;
import net.tortara.runtopia.lib.sport.pedometer.count.PedometerObject;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.litepal.crud.DataSupport;

public class PedometerService extends SportService implements IStepCalculateObserver, SportTimeManager.OnTimeCountListener {
    /**
     * 有效运动的最短时长（秒）
     */
    public static final long MIN_VALID_TIME = 60L;
    /**
     * Compared with sport.getDistance(), in the same unit, by isDistanceLimitReached.
     */
    public static final long MAX_DISTANCE = 10000L;

    /**
     * Step total, step delta and time of the last uploadStepDelta window.
     */
    public int lastSteps = 0;
    public int stepDelta = 0;
    public long lastStepCheckTime = 0;

    public ElmetraSportPedometer pedometer;

    public PedometerObject pedometerObject;
    public InDoorSport sport;
    public BroadcastReceiver receiver;
    public boolean indoor = false;


    public long lastUpdateTime;
    public boolean resuming;
    public boolean needNotification = true;

    /**
     * Receives events from pedometerObject; it is attached in ensurePedometerObject and detached
     * in onDestroy.
     */
    public PedometerObject.OnChangedCallback changedCallback = new PedometerObject.OnChangedCallback() {
        @Override
        public void onMove() {
            resumeIfNeeded();
            notifyListenersMove();

        }

        @Override
        public void onCount(long count) {
            if (pedometer == null) return;

            // A step while paused tries to resume; resumeIfNeeded acts only indoors, with
            // internalFlag set and at least 200 ms after pauseStartTime.
            if (paused) {
                resumeIfNeeded();
            }
            // Steps are recorded while running, or while still paused but waiting on an auto-pause
            // resume; after a pause without resumePending they are dropped.
            if (resumePending || !paused) {
                // Steps are sampled at most about once every 5 s.
                if (System.currentTimeMillis() - lastStepCheckTime >= 1000 * 5) {
                    uploadStepDelta();
                }
                pedometer.setCurSensorDetector((int) count);
                long now = System.currentTimeMillis();
                // The first count only sets the time base, so the first duration is not measured
                // from time zero.
                if (lastUpdateTime == 0) {
                    lastUpdateTime = now;
                    return;
                }
                // Distance (metres) and calories of this count's steps; InDoorSport adds them up,
                // its distance in centimetres.
                float totalDistance = pedometer.getPedometer().calcDistance((int) count);
                float totalCalories = pedometer.getPedometer().calcCalories((int) count);

                // Milliseconds since the last update; onTimeCount moves lastUpdateTime forward
                // while paused, so paused time is left out.
                long duration = now - lastUpdateTime;

                if (sport != null) {
                    sport.updateDatas(elapsedTime, totalCalories, totalDistance * 100, duration, count, now);
                    saveSport();
                    // Besides resuming, this refreshes lastTotalStep from the new total, which the
                    // tick runnable compares to detect standing still.
                    resumeIfNeeded();
                    notifyPedoCount(sport);

                    lastUpdateTime = now;
                }
            }

        }

        // Status changes are ignored.
        @Override
        public void onStatus(PedometerObject.SportStatus status) {
        }
    };
    /**
     * Throttles sport.save() to at most one call per 2 s.
     */
    public long lastSaveTime = 0;
    /**
     * 0 means no recording; startRecordStepDis stores distance + 1 so a start at distance 0 still
     * reads as active.
     */
    public float recordStartDistance = 0;

    /**
     * Set from SportTimeManager ticks, and only while not paused.
     */
    public long elapsedTime;
    public long startTime;
    public boolean paused = false;
    /**
     * Wall-clock milliseconds spent paused, summed in onTimeCount.
     */
    public long pausedTime = 0;
    public long lastTickTime = System.currentTimeMillis();

    /***检测暂停需要使用到的变量 ******/
    public Handler handler = new Handler();
    /**
     * lastTotalStep is the sport's step total at the last resumeIfNeeded; pauseCheckSteps is the
     * total the tick runnable last saw rise.
     */
    public long lastTotalStep = 0;
    public long pauseCheckSteps = 0;
    public long pauseStartTime = 0;
    public long lastAutoPauseTime = 0;

    /**
     * Set only by the auto-pause in tickRunnable, so step events keep being recorded until the
     * resume happens.
     */
    public boolean resumePending;
    public SportCallBack callBack;
    public TimeTaskListener timeTaskListener;
    /***end  检测暂停需要使用到的变量 *******/

    /**
     * 上次步数变化或十分钟提醒的时间
     **/
    public long lastNotifyTime = 0;

    /**
     * Runs first 5000 ms after onCreate, then every 3500 ms until onDestroy removes it.
     */
    public Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (indoor && sportGoal.isHasAutoPause()) {
                // No new steps since the previous tick counts as standing still.
                if (lastTotalStep == pauseCheckSteps && MyApplication.isSpecialUser()) {
                    //步数没有增加时自动暂停，恢复运动后十秒内不再自动暂停
                    if (!paused && System.currentTimeMillis() - lastAutoPauseTime > 1000 * 10) {
                        if (callBack != null) {
                            callBack.autoPause(false);
                        }
                        pauseStartTime = System.currentTimeMillis();
                        lastNotifyTime = pauseStartTime;
                        pauseSport();
                        resumePending = true;
                    }

                }
                // Steps rose: move the baseline forward and restart the ten-minute reminder clock.
                if (lastTotalStep > pauseCheckSteps) {
                    lastNotifyTime = System.currentTimeMillis();
                    pauseCheckSteps = lastTotalStep;
                }

                if (paused) {
                    long currentTime = System.currentTimeMillis();
                    // 1000 * 60 * 10 = 600000 ms.
                    if (currentTime - lastNotifyTime > 1000 * 60 * 10) {
                        lastNotifyTime = currentTime;
                        notify10Minutes();//十分钟本地通知
                    }
                }

            }

            // Reposts itself every time, even when auto-pause is off.
            handler.postDelayed(this, 5000 - 1500);
        }
    };

    private void notifyListenersMove() {
        if (listeners.size() > 0) {
            for (PedoCountListener listener : listeners) {
                listener.onMove();
            }
        }
    }

    /**
     * 初始化计步器及用户身高体重
     *
     */
    private void initPedometer() {
        // A missing user or a zero height or weight falls back to 170 and 70; height 170 gives a
        // walking stride of (int) 76.5 = 76 and a long stride of 102.
        pedometer = new ElmetraSportPedometer();
        pedometer.setCurrentMode(0);
        float height = 170.0F, weight = 70.0F;
        UserInfo userInfo = MyApplication.getUserInfo();
        if (userInfo != null) {
            height = userInfo.getHeight();
            weight = userInfo.getWeight();
            if (height == 0) {
                height = 170F;
            }
            if (weight == 0) {
                weight = 70F;
            }
        }

        int walkStride = (int) (height * 0.45F);
        int longStride = (int) (height * 0.6F);
        pedometer.setUserInfo(height, weight, walkStride, longStride, walkStride);
        pedometer.setCurDayTotalSteps(0);
        pedometer.setCurDayTotalDistance(0);
        pedometer.setCurDayTotalCalorie(0);
        pedometer.setMode(0);

        ensurePedometerObject();

        // Baseline for uploadStepDelta, taken after the day totals are reset to 0.
        lastSteps = pedometer.getCurDayTotalSteps();
        stepDelta = 0;
    }

    /**
     * Builds the step source once; later calls return at once while one exists.
     */
    private void ensurePedometerObject() {
        if (pedometerObject != null) {
            return;
        }
        pedometerObject = new PedometerFactory(this).detectPedometer();
        // No usable step source: the service stops itself and pedometerObject stays null, which
        // startPedometer and onDestroy check.
        if (pedometerObject == null) {
            stopSelf();
            return;
        }
        pedometerObject.init();
        pedometerObject.setOnChangedCallback(changedCallback);
    }

    /**
     * Also moves lastUpdateTime, even when sport is null.
     */
    private void saveSport() {
        long now = System.currentTimeMillis();
        if (now - lastSaveTime > 1000 * 2) {
            lastUpdateTime = now;
            if (sport != null) {
                sport.save();
                lastSaveTime = now;
            }
        }
    }

    public void startPedometer() {
        ensurePedometerObject();
        if (pedometerObject != null) {
            pedometerObject.start();
        }
    }

    /**
     * Nulling the field lets a later startPedometer build a fresh source through the factory.
     */
    private void stopPedometer() {
        if (pedometerObject != null) {
            pedometerObject.stop();
            pedometerObject = null;
        }
    }

    /**
     * Only indoor sessions push distance, duration and pace, in one chained commit.
     */
    @Override
    public void calProgress() {
        if (mSportStateObserver == null)
            return;

        if (indoor) {
            if (sport != null) {
                sport.calPaceAndSpace(elapsedTime);
                mSportStateObserver.distanceUpdate((int) sport.getDistance()).
                        durationUpdate(elapsedTime).
                        paceUpdate(sport.getCurPace()).
                        commitSportState();
            }

        }
    }

    /**
     * Distance covered since startRecordStepDis; with a start at 500 the stored value is 501, so a
     * distance of 800 returns 299, and a negative result becomes 0.
     */
    @Override
    public float getRecordStepDis() {
        if (recordStartDistance == 0) {
            return 0 ;
        } else {
            float tempDistance = (sport.getDistance() - recordStartDistance);
            if (tempDistance < 0) {
                tempDistance = 0;
            }
            return tempDistance;
        }
    }


    /**
     * A null intent only returns the binder; otherwise the extras choose resume, notification and
     * indoor mode.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null) {
            resuming = intent.getBooleanExtra("isresuming", false);
            needNotification = intent.getBooleanExtra("isneednotification", true);
            indoor = intent.getBooleanExtra("indoor", false);
            if (resuming) {
                // Resuming reloads the last saved InDoorSport through LitePal; a new record with
                // the current start time is made if none is found.
                sport = DataSupport.findLast(InDoorSport.class);
            }

            if (sport == null) {
                sport = new InDoorSport();
                sport.setStartTime(System.currentTimeMillis());
            }
            startPedometer();
            if (indoor) {
                SportSharePreUtils.getInstance(this).setSportingIndoor(true);
                initTrainingData();
            }

            Intent notificationIntent = new Intent(this, SportsMainActivity.class);
            notificationIntent.putExtra("isIndoor", indoor);
            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent, so isIndoor
            // stays current; newer Android versions require a mutability flag such as
            // FLAG_IMMUTABLE.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            if (needNotification) {
                startForeground(97789
                        , AppNotificationManager.getInstance().buildDefaultNotification(this, pendingIntent)
                );
            }
        }
        return binder;
    }


    /**
     * Gives bound clients the service instance itself, so they can call its public methods.
     */
    public class MyBinder extends Binder {
        public PedometerService getService() {
            return PedometerService.this;
        }
    }

    public MyBinder binder = new MyBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("end");
        intentFilter.addAction("deleteend");
        // From API 33, receivers registered at runtime must state whether they are exported; this
        // one only takes broadcasts from inside the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
        initPedometer();
        handler.postDelayed(tickRunnable, 5000);
        // From here SportTimeManager drives onTimeCount, which updates elapsedTime and pausedTime.
        SportTimeManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        // The callback is detached before the source stops, so no step event reaches the service
        // during teardown.
        if (pedometerObject != null) {
            pedometerObject.unOnChangedCallback(changedCallback);
        }
        SportTimeManager.getInstance().removeListener(this);
        unregisterReceiver(receiver);
        handler.removeCallbacks(tickRunnable);
        stopPedometer();
        if (indoor && mSportStateObserver != null) {
            mSportStateObserver.destroy();
        }
        mSportStateObserver = null;
        super.onDestroy();
        // true also removes the foreground notification.
        stopForeground(true);
    }

    public List<PedoCountListener> listeners = new ArrayList<>();

    /**
     * A null listener is skipped, but a resumed indoor session still pushes the restored sport.
     */
    public void addListener(PedoCountListener listener) {
        if (listener != null)
            listeners.add(listener);

        // Pushes the restored record at once, so a newly added listener shows resumed data without
        // waiting for a step.
        if (resuming && indoor) {
            notifyPedoCount(sport);
        }

    }

    public void clearCallBack() {
        callBack = null;
    }

    /**
     * SportTimeManager is told too, so its time counting follows the pause state.
     */
    public void resetPauseState() {
        paused = false;
        resumePending = false;
        SportTimeManager.getInstance().setPaused(paused);
    }

    public void pauseSport() {
        paused = true;
        SportTimeManager.getInstance().setPaused(paused);
    }

    /**
     * False when there is no sport record.
     */
    public boolean isDistanceLimitReached() {
        return sport == null ? false : (sport.getDistance() > MAX_DISTANCE);
    }

    /**
     * Cadence and step totals are pushed on every tick, even while paused, but only when non-zero.
     */
    @Override
    public void onTimeCount(boolean paused, long time) {
        long now = System.currentTimeMillis();
        if (sport != null) {
            //cadence
            long cadenceCount = sport.calculateStep(now);
            if (mSportStateObserver != null && cadenceCount != 0) {
                mSportStateObserver.cadenceUpdate((int) cadenceCount).commitSportState();
            }

            //step
            long step = sport.getTotalStep();
            if (mSportStateObserver != null && step != 0) {
                mSportStateObserver.stepUpdate((int) step).commitSportState();
            }
        }

        if (!paused) {
            elapsedTime = time;
            lastTickTime = now;
            calProgress();

            if (timeTaskListener != null && indoor) {
                timeTaskListener.updateTime(elapsedTime);
            }
        } else {
            // While paused, the gap since the last tick goes to pausedTime and lastUpdateTime
            // moves forward, so the next step event's duration excludes the pause.
            pausedTime += (now - lastTickTime);
            lastTickTime = now;
            lastUpdateTime = now;
        }
    }

    private void notifyPedoCount(InDoorSport sport) {
        if (listeners.size() > 0) {
            for (PedoCountListener listener : listeners) {
                listener.updatePedoCount(sport);
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        stopSelf();
    }

    /**
     * Reapplies the metronome's beat interval and starts it if stopped, only when enabled in
     * settings.
     */
    public void updateMetronome() {
        if (SportSettingsManager.getInstance().isMetronomeEnabled()) {
            int tempo = metronome.getBeatIntervalMillis();
            metronome.setInterval(tempo);
            metronome.startIfStopped();
        }
    }

    @Override
    public  void startRecordStepDis() {
        if (sport == null) {
            sport = new InDoorSport() ;
        }
        // The + 1 keeps the value non-zero; getRecordStepDis subtracts it back.
        recordStartDistance = sport.getDistance() + 1;
    }

    @Override
    public void stopRecordStepDis() {
        recordStartDistance = 0 ;
    }

    public interface PedoCountListener {
        void updatePedoCount(InDoorSport data);

        void onMove();
    }

    /**
     * 接收结束广播的广播接收器
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (!intent.getAction().equals("end") && !intent.getAction().equals("deleteend")) {
                return;
            }
            clearTrainingProgress();
            if (intent.getAction().equals("deleteend")) {
                if (mSportStateObserver != null) {
                    mSportStateObserver.sportCancel();
                }
            }
            SportTimeManager.getInstance().reset();
            elapsedTime = 0 ;
            paused = false;

            // stopService only asks the system to stop the service; the code below still runs and
            // uses the service's fields.
            stopService(new Intent(context, PedometerService.class));
            // Result extras from the sender, each 0 when missing.
            long millseconds = intent.getLongExtra("time",0);
            int stepCount  = intent.getIntExtra("sum", 0);
            long avgPace = intent.getLongExtra("pace", 0);
            float calories = intent.getFloatExtra("calories",0);

            // A stop result is reported only for indoor sessions with at least one step;
            // sportStopWhatever below is called whenever an observer exists.
            if (stepCount != 0 && indoor) {
                if (indoor && mSportStateObserver != null) {

                    mSportStateObserver.sportStop(stepCount, avgPace, calories, millseconds);
                }
            }

            if (mSportStateObserver != null) {
                mSportStateObserver.sportStopWhatever();
            }
            // Drops history, listeners and step-distance recording so nothing else is pushed
            // during teardown.
            historylist = null;
            listeners.clear();
            stopRecordStepDis();
        }
    }

    public void setCallBack(SportCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * With no time counted yet, the start time comes from the sport record, or now if there is
     * none, and the session clock starts; history is then loaded from startTime.
     */
    public void setTimeTaskListener(TimeTaskListener timeTaskListener) {
        this.timeTaskListener = timeTaskListener;
        if (elapsedTime == 0) {
            startTime = sport != null ? sport.getStartTime() : System.currentTimeMillis();
            SportTimeManager.getInstance().start();
        }
        getLastHistoryFromDB(startTime);
    }
    /**
     * elapsedTime is compared with MIN_VALID_TIME in the same unit.
     */
    public boolean hasMinimumDuration() {
        return (elapsedTime >= PedometerService.MIN_VALID_TIME);
    }

    /**
     * The first call only stamps the time. A gap over 5500 ms resets the baseline without
     * reporting. Otherwise the clamped step delta goes to the pedometer together with the previous
     * window's delta, for example 131 - 120 = 11.
     */
    private void uploadStepDelta() {
        if (pedometer != null && pedometer.getPedometer() != null) {
            if (lastStepCheckTime <= 0) {
                lastStepCheckTime = System.currentTimeMillis();
                return;
            }
            int currentSteps = pedometer.getCurDayTotalSteps();
            long timeDis = System.currentTimeMillis() - lastStepCheckTime;
            if (timeDis > 1000 * 5 + 500) {
                lastStepCheckTime = System.currentTimeMillis();
                lastSteps = currentSteps;
                return;
            }
            // Negative totals count as 0 and a falling total gives a delta of 0, so the factors
            // never see negative steps.
            currentSteps = currentSteps < 0 ? 0 : currentSteps;
            int delta = currentSteps - lastSteps;
            delta = delta >= 0 ? delta : 0;
            pedometer.getPedometer().updateStepFactors(delta, stepDelta);


            lastSteps = currentSteps;
            stepDelta = delta;
            lastStepCheckTime = System.currentTimeMillis();
        }

    }

    /**
     * Any pause, not only an auto-pause, ends here once a step arrives more than 200 ms after
     * pauseStartTime.
     */
    public void resumeIfNeeded() {
        if (indoor && MyApplication.internalFlag) {
            lastTotalStep = sport.getTotalStep();

            if (paused) {
                long now = System.currentTimeMillis();
                if (now - pauseStartTime > 200) {
                    resetPauseState();
                    // Stamped at resume, so tickRunnable waits 10 s before it can auto-pause
                    // again.
                    lastAutoPauseTime = System.currentTimeMillis();
                    if (callBack != null) {
                        callBack.resumeSport(false);
                    }
                }
            }
        }
    }
}
