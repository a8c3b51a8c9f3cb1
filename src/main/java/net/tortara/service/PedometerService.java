/*
 * Runs the Android service that counts steps for an indoor workout and keeps a per-second workout
 * clock. On creation it registers receivers for the end-of-sport actions and for screen on/off,
 * builds the step engine, and starts a 2.5 s auto-pause check loop. onStartCommand loads or
 * creates the InDoorSport record, starts the sensor and may go foreground. Sensor counts arrive
 * through pedometerCallback, which adds to InDoorSport, saves it at most every 2 s and pushes it
 * to PedoCountListeners. Bound clients get the instance through MyBinder and start the clock with
 * setTimeTaskListener; the end broadcast stops the clock and the service.
 */
package net.tortara.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.tortara.R;
import net.tortara.modle.HistoryList;
import net.tortara.pedometer.count.ElmetraSportPedometer;
import net.tortara.pedometer.count.PedometerFactory;
import net.tortara.pedometer.count.PedometerObject;
import net.tortara.pedometer.count.StringUtil;
import net.tortara.ui.InDoorSport;
import net.tortara.ui.MyApplication;
import net.tortara.ui.SportsMainActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.Logger;
import net.tortara.util.SharePreUtil;
import net.tortara.util.TextToSpeecher;

import org.litepal.crud.DataSupport;

public class PedometerService extends Service {
    /**
     * 为了方便运动时秒表更新时间
     */
    public long elapsedSeconds;
    /**
     * Each onStartCommand recreates this player from R.raw.mute, loops it and starts it 5 s later.
     * The end broadcast stops it and onDestroy releases it.
     */
    MediaPlayer mediaPlayer;
    /**
     * sportEndReceiver handles this action and ACTION_DELETE_END in exactly the same way.
     */
    public static final String ACTION_END = "end";
    public static final String ACTION_DELETE_END = "deleteend";
    /**
     * timerTask calls this on every unpaused tick without a null check. setTimeTaskListener sets
     * it before it posts the first tick.
     */
    TimeTaskListener timeTaskListener;

    private PedometerObject pedometerObject;
    private final static int MAX_CLAMP_VALUE = 6000;
    /**
     * screenReceiver compares incoming actions with this string; any other action counts as screen
     * on.
     */
    private final static String ACTION_SCREEN_OFF = "android.intent.action.SCREEN_OFF";
    private String userId;
    /**
     * Stays false until onStartCommand registers the sensor, and onDestroy resets it. While it is
     * false, onCount ignores counts.
     */
    private boolean userIdSet = false;
    /**
     * Base time for the deltaTime passed to InDoorSport.add; 0 means the next count only sets it.
     * Paused ticks and maybeSaveSport also move it forward.
     */
    private long lastCountTime;
    private String logTag = PedometerService.class.getName();
    private Context appContext;
    private ElmetraSportPedometer elmetraPedometer;
    public boolean isMoving = false;
    private String todayDate;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private boolean isSensorRegistered = false;
    private boolean isScreenOn = true;
    /**
     * Both branches of onStatus set this to 60 s, and it is only logged.
     */
    private int intervalTime = 60000;
    /**
     * lastSteps, lastStepDelta and lastSampleTime hold the state that syncSteps carries between
     * calls.
     */
    private int lastSteps = 0;
    private int lastStepDelta = 0;
    private long lastSampleTime = 0;
    private SportCallBack sportCallBack;
    private int stepGoal = MAX_STEP_COUNT;
    private long lastMinuteTime;
    /**
     * Ends the workout: stops the clock, silences the player, asks the service to stop, may
     * announce the result, and drops listeners and the distance mark.
     */
    private BroadcastReceiver sportEndReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_END) || action.equals(ACTION_DELETE_END)) {
                // Removing the tick first means no timer update reaches listeners once the workout
                // has ended.
                handler.removeCallbacks(timerTask);
                isPaused = false;
                elapsedSeconds = 0;
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                stopService(new Intent(context, PedometerService.class));
                // The rest of this method still runs after stopService, so the summary extras are
                // read here. Each one defaults to 0 when missing.
                long elapsedMillis = intent.getLongExtra("time", 0);
                int totalStep = intent.getIntExtra("sum", 0);
                long avgPace = intent.getLongExtra("pace", 0);
                float calories = intent.getFloatExtra("calories", 0);

                // The spoken summary plays only for indoor workouts with a nonzero step total.
                if (totalStep != 0) {
                    if (isIndoor()) {
                        textToSpeecher = TextToSpeecher.getInstance(context);
                        textToSpeecher.announceActivityStopped(totalStep, avgPace, calories, elapsedMillis);
                    }
                }

                historyList = null;
                // Clearing the listeners stops counts from being pushed to screens that belonged
                // to the finished workout.
                pedoCountListeners.clear();
                resetDistanceMark();

            }
        }
    };
    private int sportTick;

    /**
     * Receives the live InDoorSport record on every unpaused count. It also gets the record once
     * at registration when an indoor workout is resumed.
     */
    public interface PedoCountListener {
        void updatePedoCount(InDoorSport inDoorSport1);
    }

    /**
     * Receives elapsedSeconds once per unpaused one-second tick.
     */
    public interface TimeTaskListener {
        void updateTime(long elapsedSeconds);
    }

    private long sportStartTime;
   public HistoryList historyList = null;
    /**
     * Comes from the "isresuming" extra. It decides whether the last saved record is loaded,
     * whether the start voice plays, where the clock's start time comes from, and whether new
     * listeners are notified at once.
     */
    private boolean isResuming;
    /**
     * Comes from the "indoor" extra. Voice prompts, total-step tracking and auto-pause all run
     * only when it is true.
     */
    private boolean isIndoor = false;
    Notification notification = null;
    private TextToSpeecher textToSpeecher;
    /**
     * Comes from the "isneednotification" extra, default true; startForeground is called only when
     * it is set.
     */
    private boolean needNotification = true;
    /**
     * True between registerGSensor and unRegisterGSensor; onCount drops counts while it is false.
     */
    private boolean isSensorActive = false;
    public static final int MAX_STEP_COUNT = 10000;
    public static final String USER_ID_KEY = "key_user_id";

    private Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

            }
        }

        ;
    };


    /**
     * Passes the screen state to the step engine whenever it exists.
     */
    public BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_SCREEN_OFF) == true) {
                isScreenOn = false;
                if (pedometerObject != null) {
                    pedometerObject.setIsScreenLight(false);
                }
            } else {
                isScreenOn = true;
                if (pedometerObject != null) {
                    pedometerObject.setIsScreenLight(true);
                }
            }
            if (isScreenOn) {
            }
        }
    };
    private boolean startFlag = true;


    /**
     * Registers both receivers and builds the engine. Exceptions during setup are only logged, so
     * the service keeps running without the parts that failed.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("dsfs", "PedometerService onCreate");
        Logger.info(logTag, "oncreate");
        Logger.d("gsensor:", "onCreate");

//注册广播
        IntentFilter filter = new IntentFilter(ACTION_END);
        filter.addAction(ACTION_DELETE_END);
        // On API 33 and above the end receiver is registered as not exported, so only broadcasts
        // from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(sportEndReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(sportEndReceiver, filter);
        }

        try {
            appContext = this.getApplicationContext();
            dateFormat.setTimeZone(TimeZone.getDefault());
            userId="???";
            IntentFilter screenIntentFilter = new IntentFilter(ACTION_SCREEN_OFF);
            screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(screenReceiver, screenIntentFilter);

            checkUserId();
            // userId was just set to a non-null value and userIdSet is false at creation, so
            // initPedometer runs here.
            if(userId != null){
                if (!userIdSet) {
                    initPedometer();
                }
            }
        } catch (Exception ex) {
            Logger.info("error", ex.toString());
        }

        // Starts the auto-pause check 5 s after creation, whether or not a workout has begun; it
        // then reposts itself every 2.5 s.
        handler.postDelayed(stepCheckTask, 5000);
    }

    private float recordStartDistance = 0;//记录运动中时间段的起始距离，markDistanceStart()方法记录起始距离，resetDistanceMark(),是重置起始距离的方法
    private List<PedoCountListener> pedoCountListeners = new ArrayList<>();
    /**
     * Main-thread handler that schedules timerTask, stepCheckTask and the delayed player start.
     * onDestroy removes all of them in one call.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }


    };

    /**
     * Set by pauseTimer, resumeTimer and auto-pause. While it is true, ticks count into
     * pausedSeconds and counts are not pushed to listeners.
     */
    private boolean isPaused = false;
    private int tickIndex = 0;
    /**
     * Whole seconds spent paused; the drift correction subtracts them from wall-clock time.
     */
    private int pausedSeconds;

    /**
     * One-second tick. It lets InDoorSport update, then advances either the workout clock or the
     * pause counter.
     */
    Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Add one tick
            long timestamp = System.currentTimeMillis();

            // calStep runs on every tick, paused or not.
            if (inDoorSport != null) {
                inDoorSport.calStep(timestamp);
            }
            if (!isPaused) {
                elapsedSeconds++;
                //防止漂移
                int distSeconds = (int) (((timestamp - sportStartTime - pausedSeconds * 1000) / 1000) - elapsedSeconds);
                // Drift correction only ever moves the clock forward. Example: the workout started
                // 20.4 s ago with 3 paused seconds, so (20400 − 3000) / 1000 = 17; if
                // elapsedSeconds is 15 after the increment, distSeconds is 2 and the clock jumps
                // to 17.
                if (distSeconds > 0) {
                    elapsedSeconds += distSeconds;
                }
                //记录运动时长
                timeTaskListener.updateTime(elapsedSeconds);
            } else {
                // Each paused tick also moves lastCountTime forward, so the first count after
                // resuming does not carry the whole pause as its deltaTime.
                pausedSeconds++;
                //记录暂停时间用来计算运动时长
                lastCountTime = timestamp;
            }
            tickIndex++;
            if (tickIndex > 10) {
                tickIndex = 0;
            }
            // Reposts itself every second until sportEndReceiver or onDestroy removes it.
            handler.postDelayed(this, 1000);

        }
    };

    /**
     * 回调函数
     */
    private PedometerObject.OnChangedCallback pedometerCallback = new PedometerObject.OnChangedCallback() {

        // Counts are ignored until the engine exists, onStartCommand has set userIdSet and the
        // sensor is active. inDoorSport is never null here, because onStartCommand creates it
        // before it sets userIdSet.
        @Override
        public void onCount(long count) {
            Logger.log("dsfs2", "elmetra onCount: " + count);
            if (elmetraPedometer != null) {
                if (userIdSet && isSensorActive) {
                    long timestamp = System.currentTimeMillis();
                    // Step deltas are synced at most once per 5 s, driven by incoming counts.
                    if (timestamp - lastSampleTime >= 5000) {
                        syncSteps();
                    }
                    elmetraPedometer.setCurSensorDetector((int) (count));
                    timestamp = System.currentTimeMillis();
                    // The first count only sets the time base. Later counts add stride, speed and
                    // the time since the last counted sample.
                    if (lastCountTime == 0) {
                        lastCountTime = timestamp;
                    } else {
                        float stride = elmetraPedometer.getPedometer().getStride((int) count);
                        float speed = elmetraPedometer.getPedometer().getSpeed((int) count);
                        long deltaTime = timestamp - lastCountTime;
                        inDoorSport.add(stride, speed, deltaTime, count, timestamp);
                        //每2秒保存一次数据
                        maybeSaveSport();
                        updateTotalStep();
                        // While paused, counts are still added to the record and saved, but
                        // listeners are not told and lastCountTime is not moved here.
                        if (!isPaused) {
                            notifyPedoCountListeners(inDoorSport);
                            lastCountTime = timestamp;
                        }


                    }

                }
            }
        }


        @Override

        public void onStatus(PedometerObject.SportStatus status) {
            // isMoving is false only for STATIONARY; every other status counts as moving.
            sportStatus = status;
            if (status == PedometerObject.SportStatus.STATIONARY) {
                intervalTime = 60 * 1000;
                Logger.log("dsfs12", "onstatus 1");
                if (!isScreenOn) {
                    Logger.log("dsfs12", "onstatus 2");
                }
                Logger.log("dsfs12", "onstatus 3");
                isMoving = false;
            } else {
                Logger.log("dsfs12", "onstatus 4");
                intervalTime = 60 * 1000;
                isMoving = true;
            }
        }
    };

    private PedometerObject.SportStatus sportStatus = PedometerObject.SportStatus.STATIONARY;


    /**
     * The player is recreated on every start. The rest of the setup runs only when the intent is
     * non-null and the player was created.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.isPlaying();
            }
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(this, R.raw.mute);
        if (mediaPlayer != null && intent != null) {
            mediaPlayer.setLooping(true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mediaPlayer.start();
                }
            }, 5000);
            isResuming = intent.getBooleanExtra("isresuming", false);
            needNotification = intent.getBooleanExtra("isneednotification", true);
            // A resumed workout continues the most recently saved record. If nothing is loaded, a
            // new record starting now is created below.
            if (isResuming) {
                loadLastSport();
            }
            if (inDoorSport == null) {
                inDoorSport = new InDoorSport();
                inDoorSport.setStartTime(System.currentTimeMillis());
            }

            // The sensor is registered only on the first start; later starts reuse it.
            if (!userIdSet) {
                Logger.log(logTag, "setUerId 2: " + userId);
                userIdSet = true;
                registerGSensor();
            }
            if (intent == null) {
                intent = new Intent();
            }
            isIndoor = intent.getBooleanExtra("indoor", false);
            if (isIndoor()) {
                // The start announcement plays only for a fresh indoor workout, not for a resumed
                // one.
                if (!isResuming) {
                    //第一次室内运动开始，进行语音播报
                    new TextToSpeecher(this).playStartingActivity();
                }
            }
            Intent notificationIntent = new Intent(this, SportsMainActivity.class);
            notificationIntent.putExtra("isindoor", isIndoor);
            // FLAG_UPDATE_CURRENT refreshes the "isindoor" extra on an existing PendingIntent.
            // FLAG_IMMUTABLE is required on newer Android versions.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = new Notification.Builder(this)
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(getString(R.string.notification_content_txt))
                        .setWhen(System.currentTimeMillis()).build();
            } else {
                notification = new NotificationCompat.Builder(this)
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(getString(R.string.notification_content_txt))
                        .setWhen(System.currentTimeMillis())
                        .build();
            }
            // An ongoing notification cannot be swiped away by the user.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            if (needNotification) {
                //ID一致的时候更新同一个消息。
                startForeground(97789, notification);
            }
            flags = START_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Removing all handler callbacks before the release also cancels the delayed player start, so
     * start is never called on a released player.
     */
    @Override
    public void onDestroy() {
        Logger.info(logTag, "onDestroy");
        Logger.log("dsfs6", "PedometerService onDestroy");
        Logger.d("gsensor:", "onDestroy");
        userIdSet = false;
        userId = "";
        //解注册
        unregisterReceiver(sportEndReceiver);
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        Logger.log("dsfs", "stopGSensor 2");

        unRegisterGSensor();
        unregisterReceiver(screenReceiver);
        super.onDestroy();
        Logger.info("count", "onDestroy");
        stopForeground(true);

    }

    /**
     * 初始化计步装置
     */
    private void initPedometer() {
        Logger.info(logTag, "initPedometer 1");
        elmetraPedometer = new ElmetraSportPedometer();
        elmetraPedometer.setCurrentMode(0);
        elmetraPedometer.setUserInfo(170, 70, 76, 102, 76);
        elmetraPedometer.setCurDayTotalSteps(0);
        elmetraPedometer.setCurDayTotalDistance(0);
        elmetraPedometer.setCurDayTotalCalorie(0);
        elmetraPedometer.setSensorMode(0);
        Logger.info(logTag, "initPedometer 2 : userId:" + userId + "; step:" + elmetraPedometer.getCurDayTotalSteps());
        todayDate = getTodayDate();

        if (pedometerObject == null) {
            PedometerFactory pedometerFactory = new PedometerFactory(this);
            pedometerObject = pedometerFactory.createPedometer();
            // If no engine is available, the service stops itself, and the lastSteps baseline
            // below is not set.
            if (pedometerObject == null) {
                stopSelf();
                return;
            }
            pedometerObject.init();
            pedometerObject.setOnChangedCallback(pedometerCallback);
        }
        // Records the baseline that the first syncSteps delta is measured from.
        lastSteps = elmetraPedometer.getCurDayTotalSteps();
        lastStepDelta = 0;
    }

    /**
     * 注册G-sensor监听器用于监听运动
     */
    private void registerGSensor() {
        Logger.log("dsfs11", "registerGSensor 0");
        if (pedometerObject == null) {
            PedometerFactory pedometerFactory = new PedometerFactory(this);
            pedometerObject = pedometerFactory.createPedometer();
            if (pedometerObject == null) {
                stopSelf();
                return;
            }
            pedometerObject.init();
            pedometerObject.setOnChangedCallback(pedometerCallback);
        }
        pedometerObject.start();
        isSensorActive = true;
        checkUserId();
        isSensorRegistered = true;
    }

    /**
     * 注销G-sensor监听器
     */
    private void unRegisterGSensor() {
        Logger.log("dsfs", "unRegisterGSensor");
        Logger.log("dsfs", "unRegisterGSensor:mIntervalTime" + intervalTime);
        isSensorActive = false;
        if (pedometerObject != null) {
            pedometerObject.stop();
            isSensorRegistered = false;
            // Clearing the engine makes a later registerGSensor build and initialise a new one.
            pedometerObject = null;
        }
    }

    /**
     * Passes the step delta since the last sample to the engine, with the previous delta. The
     * first call only seeds the time. A gap over 5.5 s resets the baseline without a delta, so
     * with onCount's 5 s gate a delta is applied only for gaps of 5 to 5.5 s. Example: lastSteps
     * 100, then 112 after 5.2 s, gives a delta of 12.
     */
    private void syncSteps() {
        if (elmetraPedometer == null || elmetraPedometer.getPedometer() == null) {
            return;
        }
        if (lastSampleTime <= 0) {
            lastSampleTime = System.currentTimeMillis();
            return;
        }
        int steps = elmetraPedometer.getCurDayTotalSteps();
        if (System.currentTimeMillis() - lastSampleTime > 5500l) {
            lastSampleTime = System.currentTimeMillis();
            lastSteps = steps;
            return;
        }
        // Negative totals and backward deltas are clamped to 0, so the engine never gets a
        // negative delta.
        steps = steps >= 0 ? steps : 0;
        int deltaSteps = steps - lastSteps;
        deltaSteps = deltaSteps >= 0 ? deltaSteps : 0;
        elmetraPedometer.getPedometer().updateStepDelta(deltaSteps, lastStepDelta);

        lastSteps = steps;
        lastStepDelta = deltaSteps;
        lastSampleTime = System.currentTimeMillis();
    }

    /**
     * 每60秒在logcat中记录G-sensor状态
     */
    private synchronized void logPedometerStatus(long currentTime) {

        if (pedometerObject != null) {
            Long msec = System.currentTimeMillis() / 1000;
            if (msec % 60 == 0) {
                StringBuilder sb1 = new StringBuilder();
                if (pedometerObject.ISCALLBACK) {
                    sb1.append((pedometerObject.ACTAULRATE / 60) + "");
                    sb1.append("|" + pedometerObject.TOTALCOUNT);
                } else {
                    sb1.append("N");
                }
                if (currentTime - lastMinuteTime > 60 * 1000) {
                    Logger.d("gsensor", "LT");
                }
                Logger.d("gsensor", sb1.toString());
                //重置
                pedometerObject.ACTAULRATE = 0;
                pedometerObject.ISCALLBACK = false;
            }
        }
    }

    /**
     * 获取今天的日期字符串
     */
    private String getTodayDate() {
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 在当前的运动检查用户ID
     */
    private void checkUserId() {
        if (StringUtil.isEmpty(userId)) {
        }
        if (StringUtil.isEmpty(userId)) {
        }
    }

    /**
     * Only sets the flag; timerTask keeps ticking and counts the time as paused.
     */
    public void pauseTimer() {
        isPaused = true;
    }

    public void resumeTimer() {
        isPaused = false;
    }

    public void setSportCallBack(SportCallBack sportCallBack) {
        this.sportCallBack = sportCallBack;
    }

    public boolean isIndoor() {
        return isIndoor;
    }


    /**
     * The +1 keeps the mark non-zero at distance 0, because 0 means no mark. Example: marking at
     * 250 stores 251, so at a distance of 400 getRecordedDistance returns 149.
     */
    public void markDistanceStart() {
        if (inDoorSport == null) {
            inDoorSport = new InDoorSport();
        }
        recordStartDistance = inDoorSport.getDistance() + 1;
        Logger.info("dsfs4", "dsfs4 start recording dis " + recordStartDistance);
    }

    public void resetDistanceMark() {
        recordStartDistance = 0;
    }

    /**
     * Returns 0 when there is no mark, and clamps to 0 if the distance is below the mark.
     */
    public float getRecordedDistance() {
        float result = 0;
        if (recordStartDistance != 0) {
            result = inDoorSport.getDistance() - recordStartDistance;
            if (result < 0) {
                result = 0;
            }
        }

        return result;
    }


    public void addPedoCountListener(PedoCountListener listener) {
        pedoCountListeners.add(listener);
        if (isResuming) {
            //如果是重新运动，则notify一次
            if (isIndoor()) {
                notifyPedoCountListeners(inDoorSport);
            }
        }
    }

    private void notifyPedoCountListeners(InDoorSport inDoorSport1) {
        if (pedoCountListeners.size() > 0) {
            for (PedoCountListener l : pedoCountListeners) {
                l.updatePedoCount(inDoorSport1);
            }
        }
    }

    /**
     * Starts the clock only if it is not already counting. When resuming, the saved start time is
     * used, so the drift correction catches up at once: for a start 300 s ago, the first tick goes
     * from 1 to 300. The pending tick is removed before posting, so only one timer chain runs.
     */
    public void setTimeTaskListener(TimeTaskListener timeTaskListener1) {
        timeTaskListener = timeTaskListener1;
        if (elapsedSeconds == 0) {
            //还没有开始秒表，开始吧。
            //记录运动开始时间
            if (isResuming) {
                sportStartTime = inDoorSport.getStartTime();
            } else {
                sportStartTime = System.currentTimeMillis();

            }
            handler.removeCallbacks(timerTask);
            handler.postDelayed(timerTask, 1000);
        }
    }

    long lastSaveTime = 0;

    /**
     * Saves at most once every 2 s. It also resets lastCountTime, so the next deltaTime is
     * measured from this save.
     */
    private void maybeSaveSport() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastSaveTime > 2000) {
            lastCountTime = currentTime;
            lastSaveTime = currentTime;
            saveSport();
        }
    }

    public InDoorSport inDoorSport;

    /**
     * Loads the most recently saved InDoorSport row through LitePal.
     */
    private void loadLastSport() {
        inDoorSport = DataSupport.findLast(InDoorSport.class);
    }

    private void saveSport() {
        if (inDoorSport != null) {
            inDoorSport.save();
        }
    }

    private long lastResumeTime = 0;
    /**
     * Copies the indoor step total for stepCheckTask when MyApplication.flagE is set. An
     * auto-pause that began more than 200 ms ago is lifted as soon as a count arrives.
     * sportCallBack is non-null here, because auto-pause is only set when it exists.
     */
    public void updateTotalStep(){
        if(isIndoor()){
            if(MyApplication.flagE){
                currentTotalStep = inDoorSport.getTotalStep();
                if(isAutoPaused){
                    if(System.currentTimeMillis() - pauseStartTime >200){
                        resumeTimer();
                        lastResumeTime = System.currentTimeMillis();
                        sportCallBack.resumeSport(false);
                        isAutoPaused = false;
                    }
                }
            }
        }
    }

    private  long currentTotalStep = 0 ;
    private long lastTotalStep = 0;
    private long pauseStartTime = 0;
    private long lastActivityTime = 0;
    private boolean isAutoPaused;
    /**
     * Every 2.5 s during an indoor workout with the auto-pause setting on, the workout auto-pauses
     * if the step total has not changed since the last check. It does so only for premium users,
     * when not already paused, and when more than 5 s have passed since the last auto-resume.
     * Example: a total that stays at 500 across two checks triggers the pause.
     */
    Runnable stepCheckTask = new Runnable() {
        @Override
        public void run() {
            if(isIndoor()){
                if(isStepReminderEnabled()){
                    if(currentTotalStep == lastTotalStep && !isAutoPaused && MyApplication.isPremium()){
                        if (!isPaused){
                            if(sportCallBack != null  && (System.currentTimeMillis() - lastResumeTime) > 5*1000) {
                                sportCallBack.autoPause(false);
                                pauseStartTime = System.currentTimeMillis();
                                lastActivityTime = pauseStartTime;
                                isAutoPaused = true;
                                pauseTimer();
                            }
                        }
                    }
                    if(currentTotalStep > lastTotalStep){
                        lastActivityTime = System.currentTimeMillis();
                        lastTotalStep = currentTotalStep;
                    }
                    // While auto-paused, a reminder notification is posted after each 10 minutes
                    // without new steps.
                    if(isAutoPaused){
                        long currentTime = System.currentTimeMillis();
                        if(currentTime - lastActivityTime > 10*60*1000){
                            lastActivityTime = currentTime;
                            showCompleteNotification();
                        }
                    }

                }
            }
            handler.postDelayed(stepCheckTask,2500);
        }
    };

    private boolean isStepReminderEnabled() {
        return SharePreUtil.getInstance(MyApplication.getInstance()).isAutoPause();

    }

    /**
     * Always posts with ID 0, so each reminder replaces the previous one.
     */
    private void showCompleteNotification() {
        Notification notification = CommonUtil.buildNotification(this, R.string.haveyoucomplete);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(0, notification);
    }

    /**
     * 对步数的范围限制为0~6000步
     *
     * @param step 输入的步数
     */
    private int clampStep(int step) {
        return step <= MAX_CLAMP_VALUE ? (step < 0 ? 0 : step) : MAX_CLAMP_VALUE;
    }
    /**
     * 在里面对与Service进行绑定，返回binder对象
     **/
    private MyBinder binder = new MyBinder();

    /**
     * Hands bound clients the running instance, so they call its public methods directly.
     */
    public class MyBinder extends Binder {
        public PedometerService getService() {
            return PedometerService.this;
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.log("dsfs","Pedometer service onLowMemory...");
        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


}
