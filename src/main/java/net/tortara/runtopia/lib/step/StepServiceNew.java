/*
 * Background Android service that counts steps from a pedometer object and stores them through
 * StepManager. The pedometer callback adds increments to secondStep, and updateSecondStep hands
 * the manager the time, the cumulative sensor count and that increment, then zeroes it. A handler
 * message repeats every ten seconds to run a one-time gap backfill (fixData), flush, and post
 * today's total as a StepItemBeanEvent. A Timer clears local data once a day just before midnight.
 * onDestroy undoes all of it: EventBus registration, callback, pedometer, pending messages and
 * timer.
 */
package net.tortara.runtopia.lib.step;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocationClient;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.tortara.runtopia.app.home.calorieCoin.event.FrontBackEvent;
import net.tortara.runtopia.app.home.calorieCoin.helper.CommonMethod;
import net.tortara.runtopia.app.sports.recordsdetail.manager.SportDataCalculator;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.sport.pedometer.count.PedometerFactory;
import net.tortara.runtopia.lib.sport.pedometer.count.PedometerObject;
import net.tortara.runtopia.lib.step.bean.StepSecondDetail;
import net.tortara.runtopia.lib.step.bean.StepTodayDetail;
import net.tortara.runtopia.lib.step.event.StepEvent;
import net.tortara.runtopia.lib.step.manager.StepManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description :新的计步服务类
 */
public class StepServiceNew extends Service {

    /**
     * Ten minutes in milliseconds, the slot length fixData compares gaps against and backfills.
     */
    public static long TEN_MIN = 10 * 60 * 1000;//十分钟的时间段

    public PedometerObject mPedometerObject;
    public PedometerObject.OnChangedCallback mOnChangerCallback;
    public boolean mIstart;
    public StepManager stepManager;
    public AMapLocationClient mAMapLoacationClient;
    /**
     * Runs clearToday once a day; onDestroy cancels it, so its thread ends with the service.
     */
    private Timer mTimer;

    public static final int MSG_UPDATE = 1;
    /**
     * Steps reported since the last flush; updateSecondStep writes this value and resets it to
     * zero.
     */
    public volatile int secondStep = 0;
    public volatile long curTotalStep = 0; // 今天计到的总步数

    /**
     * Set before fixData runs, so the backfill happens at most once per service instance; fixData
     * clears it when the pedometer or manager is missing so a later tick retries.
     */
    public volatile boolean isFix = false; //是否进行过今日的补偿

    /**
     * Built without a Looper, so it binds to the thread constructing the service, the main thread,
     * and every message runs there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE:
                    Logger.info("StepService","  每十秒钟写入一次计步数据 " + secondStep );
                    // The first tick comes from onCreate, before onStartCommand starts the
                    // pedometer, so fixData usually finds it null, resets isFix and is retried ten
                    // seconds later.
                    if (!isFix){
                        isFix = true;
                        fixData();
                    }
                    // Runs whether or not fixData did anything; without a pedometer it returns at
                    // once.
                    updateSecondStep();
                    if (stepManager != null) {
                        StepTodayDetail todayStep = stepManager.getTodayStep();
                        if (todayStep != null){
                            StepItemBeanEvent event = new StepItemBeanEvent();
                            event.setStepNum(todayStep.stepCount);
                            EventBus.getDefault().post(event);
                        }
                    }
                    // Reschedules itself, so the loop keeps going until onDestroy removes pending
                    // MSG_UPDATE messages.
                    handler.sendEmptyMessageDelayed(MSG_UPDATE, 10000);
                    break;
            }
        }
    };

    /**
     * 初始化定时器
     */
    private void initTimeTask() {
        // First run is today at 23:59:30 local time; if that moment has already passed,
        // scheduleAtFixedRate runs the task immediately, so starting the service after it clears
        // data at once.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);// 时钟设置为23
        calendar.set(Calendar.MINUTE, 59);  // 分钟
        calendar.set(Calendar.SECOND, 30); // 时钟30秒
        Date date = calendar.getTime(); //第一次执行定时任务的时间
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                clearToday();
            }
        };
        // A fixed 24-hour period on the Timer's own thread, not the handler's, so clearToday
        // reaches secondStep and stepManager from that thread.
        mTimer.scheduleAtFixedRate(task, date, 1000 * 60 * 60 * 24);
    }

    /**
     * 每天清空数据
     */
    private void clearToday(){
        // Flushes pending steps before the clear, so secondStep starts from zero afterwards.
        updateSecondStep();
        if (stepManager != null){
            stepManager.clearLocalData();
        }
        // The daily reset also puts CommonMethod's video ad count back to zero.
        CommonMethod.setVideoAdCount(0);
    }

    /**
     * 数据补偿
     * 如果上一次记录的时间跟这一次记录的时间间隔超过十分钟
     * 那么就进行数据补偿
     */
    private void fixData(){
        Logger.debug("StepService","  进行一次运动补偿");
        if (mPedometerObject != null && stepManager != null){
            // 上一次记录的运动数据
            StepSecondDetail stepSecondDetail = stepManager.getLastSecondStep();
            Logger.debug("StepService","  最后一次记录的秒级数据 " + stepSecondDetail);
            if (stepSecondDetail != null ){
                // 当前的运动数据
                long curTime = System.currentTimeMillis();
                long zeroTime = StepUtils.getDayStartTime(curTime); // 获取今天0分的时间
                Logger.debug("StepService","   当前的时间 " + curTime + "  上次的时间 " + stepSecondDetail.time * 1000);
                // Both sides are in seconds, since the record time is multiplied by 1000 only
                // where milliseconds are needed; records from before getDayStartTime's day start
                // are not backfilled.
                if (stepSecondDetail.time >= zeroTime){
                    // A stored sensor count of 0 is not used as a baseline.
                    if (stepSecondDetail.phoneStep != 0){
                        // Skips when the live count is below the stored one, which would make the
                        // step difference negative.
                        if (stepSecondDetail.phoneStep <= mPedometerObject.getSensorhubCount()){
                            long timeGap = curTime - stepSecondDetail.time * 1000;
                            if (timeGap > TEN_MIN){
                                // Whole slots only, remainder dropped: a gap of 35 minutes,
                                // 2,100,000 ms, gives 3.
                                int count = (int) (timeGap / TEN_MIN); // 需要对几段的运动进行补偿
                                Logger.debug("StepService"," 间隔时间大于十分钟 开始进行步数补偿 " + timeGap + "  补偿的段数 count = " + count);
                                // Steps the sensor counted since the last record, e.g. 5000 - 2000
                                // = 3000, which spread over 3 slots gives 1000 each.
                                long everyStep = (mPedometerObject.getSensorhubCount() - stepSecondDetail.phoneStep);
                                long everyStep1 = (everyStep / count) ;
                                // Caps each slot at 3000 steps however large the gap's step total
                                // is.
                                if (everyStep1 > 3000){
                                    // 每一段的步数超过3000
                                    everyStep1 = 3000;
                                }
                                int avageStep = (int) everyStep1;
                                Logger.debug("StepService"," 步数补偿 平均分配的步数 " + avageStep);
                                // Zero when there are fewer steps than slots, e.g. 2 steps over 3
                                // slots, and then nothing is written.
                                if (avageStep > 0){
                                    // 可以进行步数补偿
                                    int which =  StepUtils.getWhichMin(stepSecondDetail.time * 1000);
                                    Logger.debug("StepService"," 步数补偿 上次是第几段 " + which);
                                    for (int i = 0 ;i < count; i++){
                                        which ++;
                                        // countStartTime counts from today's local midnight and
                                        // returns seconds, hence the conversion to milliseconds.
                                        long time = StepUtils.countStartTime(which) * 1000;
                                        Logger.debug("StepService"," 步数补偿 当前补偿的开始时间 " + time);
                                        // Height in metres times 0.45 times steps: 1.7 m and 1000
                                        // steps gives 765.
                                        float distance = SportDataCalculator.getHeightMeters() * 0.45f * avageStep;
                                        // 按 10 分钟的时长计算
                                        float calories = SportDataCalculator.calculateCalories(600, distance, 0);
                                        stepManager.updateMinuteStep(time,avageStep,calories,distance);
                                    }
                                } else {
                                    Logger.debug("StepService"," 补偿数据异常 不进行步数补偿 ");
                                }
                            } else {
                                Logger.debug("StepService"," 间隔时间不足十分钟 不进行步数补偿 ");
                            }
                        } else {
                            Logger.debug("StepService"," 喂 上次的计步器步数 大于当前的呀 你这怎么进行补偿  lastStep = "+ stepSecondDetail.phoneStep + "  curStep = " +mPedometerObject.getSensorhubCount());
                        }
                    } else {
                        Logger.debug("StepService"," 最后一次记录的步数是0奥 不能进行补偿哟 " + stepSecondDetail.phoneStep);
                    }
                } else {
                    Logger.debug("StepService"," 最后一次记录是昨天的事情了 不再进行补偿 " + (curTime - stepSecondDetail.time * 1000));
                }
            } else {
                Logger.debug("StepService"," 没有最后一次记录的秒级数据  无法进行步数补偿 ");
            }
        }else {
            // Pedometer or manager not ready yet: clearing the flag lets the next tick retry.
            isFix = false;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and unregistered in onDestroy; the two subscriber methods receive events
        // only in between.
        EventBus.getDefault().register(this);
        stepManager = StepManager.getInstance();
        initTimeTask();
        // Starts the ten-second loop at once, before onStartCommand has created the pedometer.
        handler.sendEmptyMessage(MSG_UPDATE);
    }


    /**
     * Returns true once the callback is attached and counting has started, or false after stopSelf
     * when the factory finds no pedometer.
     */
    private boolean startPedometer() {
        PedometerFactory pedometerFactory = new PedometerFactory(getApplicationContext());
        mPedometerObject = pedometerFactory.detectPedometer();
        Logger.debug("StepService", "初始化计步器  " + mPedometerObject);
        if (mPedometerObject != null) {
            mPedometerObject.init();
            mOnChangerCallback = new PedometerObject.OnChangedCallback() {
                @Override
                public void onCount(long step) {
                    // Accumulates increments until updateSecondStep writes and zeroes them.
                    secondStep += step;
                }

                @Override
                public void onMove() {
                }

                @Override
                public void onStatus(PedometerObject.SportStatus sportStatus) {
                }
            };
            mPedometerObject.setOnChangedCallback(mOnChangerCallback);
            mPedometerObject.start();
            return true;
        } else {
            // 无法进行计步了
            stopSelf();
            return false;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // mIstart is never cleared, so repeated start commands start the pedometer only once per
        // service instance.
        if (!mIstart) {
            mIstart = true;
            startPedometer();
        }

        // Service's default result, START_STICKY on current Android, asks the system to restart
        // the service after killing it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Unregisters first, then detaches the callback before stopping the pedometer, so no
        // counts arrive during teardown.
        EventBus.getDefault().unregister(this);
        if (mPedometerObject != null) {
            mPedometerObject.unOnChangedCallback(mOnChangerCallback);
        }
        if (mAMapLoacationClient != null) {
            mAMapLoacationClient.onDestroy();
            mAMapLoacationClient = null;
        }
        if (mPedometerObject != null) {
            mPedometerObject.stop();
            mPedometerObject = null;
        }
        if (handler != null){
            // Dropping pending MSG_UPDATE messages ends the ten-second loop.
            handler.removeMessages(MSG_UPDATE);
        }
        if (mTimer != null) {
            // Cancelling ends the Timer thread and the daily clear.
            mTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 计步
     *
     * @param stepItemBeanEvent
     */
    @Subscribe
    public void onEvent(StepEvent stepItemBeanEvent) {
        // Only type 1 triggers a StepManager sync; other types are ignored here.
        if (stepItemBeanEvent.mType == 1) {
            if (stepManager != null) {
                stepManager.syncStepData();
            }
        }
    }

    /**
     * 此处需要计步写入处理
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FrontBackEvent event) {
        // Returning to the foreground flushes pending steps; going to the background does nothing.
        if (event.getState() == FrontBackEvent.FRONT) {
            // 切到前台
            updateSecondStep();
        }
    }


    public void updateSecondStep() {

        // Returns without touching secondStep when either is missing.
        if (stepManager == null||mPedometerObject==null) {
            return;
        }
        long curTime = System.currentTimeMillis();
        // Passes both the cumulative sensor count and the increment gathered since the last flush.
        stepManager.updateSecondStep(curTime, mPedometerObject.getSensorhubCount(), secondStep);
        // Reset so the next flush carries only steps reported after this one.
        secondStep = 0;
    }
}
