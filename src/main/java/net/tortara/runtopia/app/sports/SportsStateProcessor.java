/*
 * Collects live workout readings (pace, steps, cadence, distance, duration, heart rate, GPS
 * altitude) into one SportsState. On each commitSportState it turns them into goal or
 * training-plan progress, spoken prompts, engine dispatch, UI callbacks and a sport slice.
 * initialize must run first: it reads the goal and settings, then builds the speech assistant, the
 * optional smart-coach strategy, the shoe callback and the SportBaseEngine, and sets initialized.
 * The lifecycle calls (sportStart, sportPause, sportResume, sportStop) write state codes into
 * SportsState and forward to the speech assistant and the engine. The UI listener is held weakly,
 * and destroy nulls sportsState so later calls fall through their null checks.
 */
package net.tortara.runtopia.app.sports;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.AccessoryStateManager;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.RunShoeSyncManager;
import net.tortara.runtopia.app.home.bean.SportsGoalList;
import net.tortara.runtopia.app.sports.observer.ISportStateObserver;
import net.tortara.runtopia.app.sports.observer.ISportUIObserver;
import net.tortara.runtopia.app.sports.recordsdetail.manager.SportDataCalculator;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.app.sports.speech.IRunningStateStrategy;
import net.tortara.runtopia.app.sports.speech.ISportsSpeechAssistant;
import net.tortara.runtopia.app.sports.speech.SmartCoachSpeechAssistant;
import net.tortara.runtopia.app.sports.speech.SmartCoachStrategy;
import net.tortara.runtopia.app.sports.speech.SportsSpeechAssistantFactory;
import net.tortara.runtopia.app.sports.speech.TrainPlanSpeechAssistant;
import net.tortara.runtopia.app.trainplan.manager.TrainingManager;
import net.tortara.runtopia.app.trainplan.manager.TrainingStep;
import net.tortara.runtopia.lib.bluetooth.callback.BleConnectionCallback;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.MathExtend;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.algorithm.EnergyControler;
import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.model.sport.SportsState;
import net.tortara.runtopia.lib.sport.SportSliceManager;
import net.tortara.runtopia.lib.sport.callback.IDataAvailable;
import net.tortara.runtopia.lib.sport.engine.SportBaseEngine;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.voice.TextToSpeechService;

public class SportsStateProcessor implements ISportStateObserver, IDataAvailable
        , AccessoryStateManager.AccessoryStateCallback {
    public static final String TAG = "SportsStateProcessor";
    /**
     * Shared record that the update methods write and commitSportState reads; destroy sets it to
     * null, which is why most methods check it first.
     */
    public SportsState sportsState;
    public SportBaseEngine engine;
    public IRunningStateStrategy runningStrategy;
    public ISportsSpeechAssistant speechAssistant;
    /**
     * Held weakly so a registered screen can be garbage-collected without calling
     * removeUIObserver; getUIObserver then yields null.
     */
    public WeakReference<ISportUIObserver> uiObserver;
    public Context context;
    /**
     * With 0, milestone distances stay in meters; with any other value, reach1KMMileStone uses a
     * factor of 0.62137 instead.
     */
    public int unitType = 0;

    @Inject public TrainingManager trainingManager;

    // 是否已完成初始化
    public boolean initialized = false;
    // 上次播报配速目标时的运动分钟数
    public volatile int lastPaceMinute = 0;

    /**
     * Last heart rate sent to the UI; hRateUpdate and commitSportState both use it so an unchanged
     * value is not sent twice.
     */
    public int lastHeartRate = 0;
    public boolean heartRateEnabled;  //心率播报条件
    public BleConnectionCallback shoeCallback;//智能跑鞋同步数据回复
    /**
     * Set at the end of each commit just before updateSportSlice, which passes it on as the slice
     * time.
     */
    public long lastCommitTime;
    public SportsGoalList.SportGoal sportGoal;

    /**
     * The state object exists from construction, but the speech assistant and engine exist only
     * after initialize, and the lifecycle and duration calls dereference them without a check.
     */
    public SportsStateProcessor(Context context) {
        this.context = context;
        sportsState = new SportsState();
        MyApplication.getAppComponent(context).inject(this);
    }

    @Override
    public void initialize(Context context) {
        // 初始化Goal数据。
        sportGoal = SportSettingsManager.getInstance().getSportGoal(context);
        sportsState.sportsType = sportGoal.getSportsType();

        sportsState.goalType = sportGoal.getTargetType();
        sportsState.goalValue = sportGoal.getValue();

        // 是否使用训练计划。
        // 使用SportSettingsManager。
        sportsState.isJoinTp = SportSettingsManager.getInstance().isJoinTrainPlan();

        // 是否使用智能跑教练。
        boolean bindShoes = RunShoeSyncManager.getInstance(context).isBindShoes();
        boolean isAirPodsMode = (AccessorySharePreUtils.getInstance(MyApplication.getInstance()).getSportVoiceDevice() == 3);
        // Smart coach needs its settings switch on, voice on, bound shoes and the voice device value 3 together;
        // setupShoeCallback below depends on this flag, so it must be set first.
        sportsState.enableSmartCoach = SharePreUtil.getInstance(context).getEnableSmartCoach() && sportGoal.isHasOpenVoice() && bindShoes && isAirPodsMode;

        // Reset so that pace announcements count afresh from the first five-minute mark of the new
        // session.
        lastPaceMinute = 0;
        heartRateEnabled = MyApplication.loadLoggedOut();
        unitType = CommonUtil.getUnitPreference(context);

        // 初始化语音播放器。
        speechAssistant = SportsSpeechAssistantFactory
                .createAssistantWithOptions(context, sportsState.isJoinTp, sportsState.enableSmartCoach);
        // The strategy is only created for smart coach; otherwise it stays null and every strategy
        // call is skipped by its null check.
        if (sportsState.enableSmartCoach) {
            runningStrategy = new SmartCoachStrategy(context, speechAssistant);
        }
        setupShoeCallback(context);
        AccessoryStateManager.instance().registerStateCallback(this);

        // Until this flag is set, commits return early.
        initialized = true;

        // init Engine
        engine = new SportBaseEngine(this ,sportsState.state);
    }

    // 提交运动数据的变更状态。
    @Override
    public void commitSportState(){
        // Ignores commits until initialize finishes, and also while reload rebuilds the
        // components.
        if (!initialized) {
            return;
        }

        if (sportsState == null){
            return;
        }

        boolean isJoinTp = sportsState.isJoinTp;
        // Readings are read into locals once, so the chosen progress path works on a single
        // snapshot of the state.
        int distance = sportsState.distance;
        long duration = sportsState.duration;
        float currentPace = sportsState.currentPace;
        float avgSpeed = sportsState.avgSpeed;

        // Training-plan sessions report plan progress and other sessions report goal progress,
        // never both.
        if (isJoinTp){
            updateTrainingProgress(distance, duration, currentPace, avgSpeed);
        } else {
            updateGoalProgress(distance, duration, currentPace, avgSpeed);
        }

        if (runningStrategy != null){
            runningStrategy.handleSportState(sportsState);
        }

        if (engine != null) {
            engine.dispatchSportsState(sportsState);
        }

        // 开始分发状态.
        if (lastHeartRate != sportsState.heartRate) {
            notifyHeartRate(sportsState.heartRate);
            lastHeartRate = sportsState.heartRate;
        }
        // The timestamp must be taken before updateSportSlice, which reads it.
        lastCommitTime = System.currentTimeMillis();
        updateSportSlice();


    }

    @Override
    public int getCurStepFreq() {
        return sportsState != null ? sportsState.cadence : 0;
    }

    @Override
    public double getCurPace() {
        return sportsState != null ? sportsState.currentPace : 0;
    }

    @Override
    public SportsState getSportState() {
        return sportsState;
    }

    @Override
    public void sportStart() {
        if (sportsState == null)
            return;

        RunShoeSyncManager.getInstance(MyApplication.getInstance()).setRunning(true);

        sportsState.state = 1;
        speechAssistant.startSport(sportsState);

        // Dispatching the new state before startAll lets the engines see state 1 as they start.
        engine.dispatchSportsState(sportsState);
        engine.startAll();
    }

    @Override
    public void sportStop(int distance, long duration, float avgSpeed, long fileId) {
        if (sportsState == null)
            return;

        RunShoeSyncManager.getInstance(MyApplication.getInstance()).setRunning(false);
        sportsState.state = 4;
        speechAssistant.stopSport(distance, duration, avgSpeed, fileId);
        engine.stopAll();


    }

    @Override
    public void sportStopWhatever() {
        if (sportsState == null)
            return;
        // Unlike sportStop, this leaves the shoe running flag alone and announces nothing.
        sportsState.state = 4;
        engine.stopAll();
    }



    @Override
    public void sportPause() {
        if (sportsState == null)
            return;
        sportsState.state = 3;
        speechAssistant.pauseSport();

        engine.pauseAll();

        // Writes out the current slice at each pause.
        SportSliceManager.getInstance().flushSlice();
    }

    @Override
    public void sportResume() {
        if (sportsState == null)
            return;
        sportsState.state = 2;
        speechAssistant.resumeSport();

        engine.continueAll();
    }

    @Override
    public void sportCancel() {
        // Only clears queued speech; unlike the other lifecycle calls, it neither checks
        // sportsState nor stops the engines.
        speechAssistant.clearSpeechVoice();
    }

    @Override
    public void gpsLost() {
        if (speechAssistant == null) {
            return;
        }
        speechAssistant.gpsLost();
    }

    @Override
    public void gpsAutoResuming() {
        if (speechAssistant == null) {
            return;
        }
        speechAssistant.gpsAutoResuming();
    }

    @Override
    public void gpsLostAndPause() {
        if (speechAssistant == null) {
            return;
        }
        speechAssistant.autoGpsLostAndPause();
    }

    @Override
    public void reach1KMMileStone(int meters, long milliseconds, float avgSpeed) {
        if (sportsState == null)  // 如果状态对象不存在，则不能计算数据或者提供结果。
            return;
        // The factor is 1 for unitType 0 and 0.62137 otherwise. The quotient from
        // MathExtend.divideDefault is truncated to an int and overwrites distance, while avgPace
        // takes the raw milliseconds.
        double mile = unitType == 0 ? 1 : 0.62137;
        sportsState.distance = (int) MathExtend.divideDefault(meters, mile);
        sportsState.avgPace = milliseconds;
        sportsState.avgSpeed = avgSpeed;
        if (runningStrategy != null){
            runningStrategy.reachMileStone(sportsState);
        }
        speechAssistant.reach1KMMileStone(meters, milliseconds, avgSpeed);
    }

    @Override
    public void hRateUpdate(int heartRate) {
        // The strategy only sees heart rates while running and while heartRateEnabled is set, but
        // the state and the UI are updated regardless.
        if (runningStrategy != null && sportsState != null && sportsState.isRunning() && heartRateEnabled) {
            runningStrategy.handelHeartR(heartRate);
        }

        if (sportsState != null){
            sportsState.heartRate = heartRate;
        }
        if (lastHeartRate != heartRate){
            notifyHeartRate(heartRate);
            lastHeartRate = heartRate;
        }
    }

    @Override
    public ISportStateObserver paceUpdate(float pace) {
        if (sportsState == null)  // 如果状态对象不存在，则不能计算数据或者提供结果。
            return this;
        sportsState.currentPace = pace;
        return this;
    }

    @Override
    public ISportStateObserver stepUpdate(int step) {
        if (sportsState == null)  // 如果状态对象不存在，则不能计算数据或者提供结果。
            return this;
        sportsState.step = step;
        return this;
    }

    @Override
    public ISportStateObserver cadenceUpdate(int cadence) {
        if (sportsState == null)  // 如果状态对象不存在，则不能计算数据或者提供结果。
            return this;
        sportsState.cadence = cadence;
        if (runningStrategy != null){
            runningStrategy.handleCadence(sportsState);
        }

        return this;
    }

    @Override
    public ISportStateObserver durationUpdate(long duaration) {
        if (sportsState == null)
            return this;

        sportsState.duration = duaration;

        // Unlike the other setters, this forwards the time to the engine immediately.
        engine.dispatchTimeCount(duaration);

        return this;
    }

    @Override
    public ISportStateObserver distanceUpdate(int distance) {
        if (sportsState == null)  // 如果状态对象不存在，则不能计算数据或者提供结果。
            return this;

        // 室内运动
        if (sportsState.indoorOrOut == 1) {
            // Indoor readings are divided by 100 using integer division, so 123456 becomes 1234.
            distance = distance / 100;
        }

        sportsState.distance = distance;

        return this;
    }

    @Override
    public ISportStateObserver avgPaceUpdate(float avgPace) {
        if (sportsState == null)  // 如果状态对象不存在，则不能计算数据或者提供结果。
            return this;
        sportsState.avgPace = avgPace;
        return this;
    }

    @Override
    public ISportStateObserver gpsUpdate(GpsPoints point) {
        if (sportsState == null)  // 如果状态对象不存在，则不能计算数据或者提供结果。
            return this;

        sportsState.altitude = (int)point.getElevation();
        return this;
    }

    @Override
    public ISportStateObserver avgSpeedUpdate(float avgSpeed) {
        if (sportsState == null)  // 如果状态对象不存在，则不能计算数据或者提供结果。
            return this;
        sportsState.avgSpeed = avgSpeed;
        return this;
    }

    @Override
    public ISportStateObserver startTimeUpdate(String time) {
        if (sportsState == null)  // 如果状态对象不存在，则不能计算数据或者提供结果。
            return this;
        sportsState.startTime = time;
        return this;
    }

    /**
     * 数据回调
     * */
    @Override
    public void updateHeartRate(int hr) {
        hRateUpdate(hr);
    }

    @Override
    public void onDeviceAdd(String deviceMac) {
        if (engine != null) {
            // Rebuilds the engines for a newly added device with the current state code, or with 4
            // (the code sportStop sets) if sportsState is gone.
            int sportState = sportsState != null ? sportsState.state : 4;
            engine.setupEngines(this, sportState);
        }
    }

    @Override
    public void setUIObserver(ISportUIObserver uiObserver) {
        // Replaces any earlier observer, so only one UI receives callbacks.
        this.uiObserver = new WeakReference<>(uiObserver);
    }

    @Override
    public void removeUIObserver() {
        if (uiObserver != null) {
            uiObserver.clear();
        }
        uiObserver = null;
    }

    @Override
    public void reload(Context context) {
        // 重新加载。
        // 停止之前的语音。
        TextToSpeechService.getService().stopAll();
        // Clearing the flag makes commits skip while components are rebuilt; runningStrategy is
        // cleared because initialize only recreates it when smart coach is on.
        initialized = false;
        runningStrategy = null;

        // 先保存之前的语音助手。
        ISportsSpeechAssistant temp = speechAssistant;
        // The old assistant is destroyed only after initialize has created its replacement.
        initialize(context);
        temp.destroy();
    }

    @Override
    public void destroy() {
        if (uiObserver != null)
            uiObserver.clear();

        if (runningStrategy != null) {
            runningStrategy.destroy();
        }

        if (speechAssistant != null){
            speechAssistant.destroy();
        }

        if (shoeCallback != null) {
            RunShoeSyncManager.getInstance(MyApplication.getInstance()).removeRunShoeCallback(shoeCallback);
        }
        AccessoryStateManager.instance().unregisterStateCallback(this);

        shoeCallback = null;
        // Nulling the state makes every later update and lifecycle call return early.
        sportsState = null;
        speechAssistant = null;
        uiObserver = null;
    }

    @Override
    public void reloadParam() {
        if (runningStrategy != null) {
            runningStrategy.reloadParam();
        }
    }

    // 更新进度, 目标运动.
    private void updateGoalProgress(int distance, long duration, float currentPace, float avgSpeed) {
        // -1 marks an unrecognised goalType; such commits return without notifying anyone.
        int progress = -1;

        if (sportsState.goalType == 1) {
            // 距离的目标类型,单位米
            // 目标422, 当前422, 100百分比。
            progress = distance * 100 / sportsState.goalValue;
        } else if (sportsState.goalType == 2) {
            // Time goal: a duration of 900 with goalValue 1800 gives 50.
            progress = (int)(duration * 100 / sportsState.goalValue);
        } else if (sportsState.goalType == 3) {
            // 配速的目标类型
            // 目标6:38 6:37/KM  100%, 目标6:38 6:40/KM  99%, 目标6:38 6:42/KM  98%, 目标6:38 6:45/KM  97%, 目标6:38 6:50/KM  94%, 目标6:38 6:55/KM  91%
            progress = (int) (100 - ((currentPace - sportsState.goalValue) * 100 / currentPace));
        } else if (sportsState.goalType == 4) {
            // 速度的目标类型
            progress = (int) (avgSpeed * 1000 / sportsState.goalValue * 100);
        }

        if (progress == -1) { return;}
        progress = progress > 100 ? 100 : progress;   // 如果大于100则强制100。


        // 配速类型目标。
        if (sportsState.goalType == 3) {
            int currentMinute = (int)(duration / (long)60);  // 以分钟为单位。
            // Announces the pace at every fifth whole minute; a duration of 300 gives minute 5.
            // lastPaceMinute stops the several commits within that minute from repeating the
            // announcement.
            if (currentMinute % 5 == 0 && currentMinute != 0 && currentMinute != lastPaceMinute) {
                lastPaceMinute = currentMinute;
                speechAssistant.goalPace(currentPace);
            }
            notifyProgress(progress, 4 , 0);
            return;
        }

        // For the other goal types, progress only rises here; a lower value is neither stored nor
        // sent.
        if (sportsState.progress < progress) {
            sportsState.progress = progress;
            // 时间类型目标。
            boolean isTimeType = sportsState.goalType == 2;
            // goalState: 1 到达一半，2 到达目标值
            if (progress == 100 && sportsState.goalState != 2) {
                sportsState.goalState = 2;
                speechAssistant.goalDone();
            } else if (progress >= 50 && sportsState.goalState != 1) {
                sportsState.goalState = 1;
                speechAssistant.goalHalf();
            }

            notifyProgress(progress, isTimeType ? 1 : 0, 0);
        }
    }

    private void updateTrainingProgress(int distance, long duration, float currentPace, float avgSpeed) {
        MyApplication application = MyApplication.getInstance();
        if (application == null) {
            return;
        }

        long seconds = duration;
        // A duration of 1 is passed on as 0.
        if (seconds == 1)
        {
            seconds = 0;
        }
        // When the incomplete flag is set, advProgress is never called, so the plan does not
        // advance.
        boolean isDid = !CommonUtil.isIncompleteFlagSet(application) && trainingManager.advProgress(distance, seconds);

        if (isDid) {
            announceTrainingStep(trainingManager);
        }

        // Plan progress is sent on every commit, with 1 as the last argument, whereas goal
        // progress passes 0.
        notifyProgress(trainingManager.getProgress(), trainingManager.getUnitType(), 1);
    }

    //报告训练全都完成了
    private void onAllStepsDone(){
        // The plan assistant may be used directly or wrapped inside the smart-coach assistant; any
        // other assistant announces nothing.
        if (speechAssistant instanceof TrainPlanSpeechAssistant) {
            TrainPlanSpeechAssistant trainPlanAssistant = (TrainPlanSpeechAssistant) speechAssistant;
            trainPlanAssistant.announceWorkoutDone();
        } else if (speechAssistant instanceof SmartCoachSpeechAssistant) {
            ISportsSpeechAssistant assistant = ((SmartCoachSpeechAssistant) speechAssistant).getInnerAssistant();
            if (assistant instanceof TrainPlanSpeechAssistant) {
                ((TrainPlanSpeechAssistant) assistant).announceWorkoutDone();
            }
        }
    }

    private void announceTrainingStep(TrainingManager trainingManager){
        List<TrainingStep> allSteps = trainingManager.getAllSteps();
        if (allSteps == null) {
            return;
        }
        TrainingStep curStep = trainingManager.getCurTrainingStep();

        // 所有步骤都已完成的话。
        if (trainingManager.isALLDone()) {
            onAllStepsDone();
        } else if (allSteps.size() > 0){
            // 下一个开始
            if (speechAssistant instanceof TrainPlanSpeechAssistant){
                TrainPlanSpeechAssistant trainPlanAssistant = (TrainPlanSpeechAssistant) speechAssistant;
                // The index comes from indexOf, so a current step that is not in the list gives
                // -1.
                trainPlanAssistant.announceTrainStep(allSteps.indexOf(curStep), curStep);
            } else if (speechAssistant instanceof SmartCoachSpeechAssistant){
                ISportsSpeechAssistant assistant = ( (SmartCoachSpeechAssistant) speechAssistant).getInnerAssistant();
                if (assistant instanceof TrainPlanSpeechAssistant){
                    ((TrainPlanSpeechAssistant) assistant).announceTrainStep(allSteps.indexOf(curStep), curStep);
                }
            }
        }
    }

    private void notifyProgress(int progress , int goalType , int lastTpStep) {

        // Callbacks are dropped silently when no observer is set or when it has been collected.
        if (getUIObserver() != null) {
            getUIObserver().onProgress(progress, goalType, lastTpStep);
        }
    }

    private void notifyHeartRate(int heartRate){
        if (getUIObserver() != null){
            getUIObserver().onHeartRateUpdate(heartRate);
        }
    }

    private void setupShoeCallback(Context context) {
        // Registered only when the shoe status is 3 and smart coach is on. Both callbacks ignore
        // readings while state is 4 or 3, the codes set by sportStop and sportPause.
        if (RunShoeSyncManager.getInstance(context).getShoeStatus() == 3 && sportsState.enableSmartCoach) {
            shoeCallback = new BleConnectionCallback() {
                @Override
                public void onOutFootPercentListener(int foot) { //左右脚外倾比
                    if (sportsState != null && runningStrategy != null && sportsState.state != 4 && sportsState.state != 3) {
                        runningStrategy.overOutFoot(foot);
                    }
                }

                @Override
                public void onBackOnPercentListener(int backOn) { //外八字
                    if (sportsState != null && runningStrategy != null && sportsState.state != 4 && sportsState.state != 3) {
                        runningStrategy.overBackOnStep(backOn);
                    }
                }
            };

            RunShoeSyncManager.getInstance(context).setRunShoeCallback(shoeCallback);
        }
    }

    private ISportUIObserver getUIObserver() {
        return uiObserver == null ? null : uiObserver.get();
    }

    private void updateSportSlice() {

        if (sportsState != null) {
            SportsDataType dataType = SportSettingsManager.getInstance().getSportsDataType(context);
            // Calories come from the current distance, a fixed first argument of 1.0 and the sport
            // type code, and are written to the current slice along with the start time and
            // lastCommitTime.
            float calories = SportDataCalculator.calculateCalories(
                    1.0F, sportsState.distance, EnergyControler.getTypeCode(dataType));
            SportSliceManager.getInstance().updateSlice( sportsState.startTime , lastCommitTime, sportsState.distance , calories);
        }
    }
}
