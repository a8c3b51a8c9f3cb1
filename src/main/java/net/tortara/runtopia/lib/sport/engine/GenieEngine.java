/*
 * Runs one sport session against a paired shoe accessory. It asks the device for live data over
 * Bluetooth, keeps the latest samples, and on each tick of the session timer turns them into
 * spoken running-form coaching. One Handler, built in the constructor, receives both the numeric
 * device callbacks from the sync manager and the engine's own frequency messages, so most mutable
 * state is touched on that handler's thread. startSport saves the equipment record and sends the
 * first read request. Status replies then drive polling through checkSyncState until stopSport
 * sends the sync-end request and the final reply calls endSync. onTimeCount runs a six-minute
 * warm-up script and then a per-minute analysis that decides walking versus running, picks one
 * triggered form case and tracks whether the user corrected it.
 */
package net.tortara.runtopia.lib.sport.engine;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.app.accessory.runtopiaGenie.activity.GenieTestActivity;
import net.tortara.runtopia.app.accessory.runtopiaGenie.bean.RuntopiaGenieRealTimeData;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthConfig;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthDevice;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesMinuteModel;
import net.tortara.runtopia.lib.common.file_log.GenieLogRecorder;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.sport.SportEquipsExtModel;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.model.sport.SportsState;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.voice.TextToSpeechService;

/**
 * 跑姿类-运动引擎
 */
public class GenieEngine implements BaseEngine, IEngineStatus {

    public static final String TAG = "GenieEngine";

    /**
     * Message codes 6 to 9 belong to the frequency routine. None of them equals a device code
     * handled in the same switch, so both kinds of message can share one handler.
     */
    public static final int MSG_SYNC_TIMEOUT = 0x06;
    public static final int MSG_RESET = 0x07;
    public static final int MSG_BUFFERING = 0x08;
    public static final int MSG_HANDOUT = 0x09;
    /**
     * When this message fires, bleState drops back to 0. It is cancelled by status replies 34 and
     * 255, by reply 65 with arg1 0, by reply 67 while sporting, and by stopSport.
     */
    public final int msgCleanup = 0x0FFF;// 等待设备回调的消息
    public final int bleTimeout = 10000;//超时时间 10秒
    public Handler engineHandler;
    /**
     * Set in startSport. checkSyncState keeps polling only while less than two minutes have passed
     * since this moment.
     */
    public long startMillis = 0;
    /**
     * Gates MSG_BUFFERING. It is true only after MSG_SYNC_TIMEOUT fires and until the next
     * MSG_RESET or resetFreqState.
     */
    public boolean syncing;
    /**
     * Lets only the first stopSport on this engine run the extra equipment save.
     */
    public boolean syncDone = false;
    /**
     * Half-width of the band around baseFreq that handoutByFreq accepts before it asks for a
     * reset.
     */
    public final int freqTolerance = 4;// 临界频率的容错范围
    /**
     * handoutByFreq measures every offset from this reference value.
     */
    public int baseFreq;// 基准频率
    public int freqOffset;// 手机与硬件的偏差,为0表示尚未收到硬件授时频率（第一次收到的频率），否则需要对比后续频率
    /**
     * Frequencies collected during the buffering window. MSG_HANDOUT averages them.
     */
    public List<Integer> bufferedFreqs = new ArrayList<>();
    public int currentStep;// 当前步数

    /**
     * Sends a new read request. checkSyncState posts it with a 3-second delay, and stopSport and
     * endSync cancel it.
     */
    public Runnable pollRunnable = this::sendReadAction;

    /*关联成员*/
    public SportsState sportsState;
    /**
     * Looked up once from deviceId in the constructor. Every Bluetooth action targets this object.
     */
    public ElmetraHealthDevice device;
    public String deviceId;

    /*基础单元*/
    public String lastStartTime;
    public boolean sporting;

    // 算法逻辑专用
    public boolean warmupPhase = true;
    /**
     * Keeps testRunnable from being posted twice while simulated data is on.
     */
    public boolean testRunning;

    public long stopTime;
    /**
     * Holds 12 after a read request and 13 after the sync-end request. checkSyncState uses it to
     * tell which request a status reply answers.
     */
    public int bleState;

    public List<RuntopiaGenieRealTimeData> recentData = new ArrayList<>(); // 最近的实时数据，最多保留10条

    public int currentCase;// 代表正在矫正的姿势case
    public int caseMismatch;// case矫正错误次数，达到2次恢复0
    public int lastCase;// 上次矫正的case
    /**
     * The case values 1 to 7 serve as entries in triggeredCases and, minus one, as indexes into
     * errorSounds. The order of errorSounds must follow these numbers.
     */
    public int caseOverpronationLow = 1;
    public int caseOverpronationHigh = 2;
    public int caseFrontSole = 3;
    public int caseHeel = 4;
    public int caseStepLength = 5;
    public int caseImpact = 6;
    public int caseTouchDown = 7;

    public SportsDataType lastSportType; // 上个阶段判断的运动模式
    public SportsDataType sportType; // 当前设置的运动模式
    /**
     * averageData recomputes this as the sum of stride times steps over recentData.
     * computeTriggeredCases divides it by the sample span to get speed.
     */
    public int totalDistance; // 这次算法判断区间内的总距离

    public int noCaseCount; // 连续未触发任何case的次数，两次会触发一次提示音

    /**
     * Cleared and refilled on every minute judged as running.
     */
    public List<Integer> triggeredCases = new ArrayList<>(); // 本次算法识别到触发的case

    public boolean voiceEnabled; // 设置-语音设备是否开启
    /**
     * pickSound(1) chooses one of these after two walking results in a row.
     */
    public TextToSpeechService.SoundFactory[] walkSounds = new TextToSpeechService.SoundFactory[]{
            TextToSpeechService.SoundFactory.rg_walking1,
            TextToSpeechService.SoundFactory.rg_walking2,
            TextToSpeechService.SoundFactory.rg_walking3,
            TextToSpeechService.SoundFactory.rg_walking4};

    /**
     * pickSound(2) chooses one of these on every second consecutive minute with no triggered case.
     */
    public TextToSpeechService.SoundFactory[] perfectSounds = new TextToSpeechService.SoundFactory[]{
            TextToSpeechService.SoundFactory.rg_perfect1,
            TextToSpeechService.SoundFactory.rg_perfect2,
            TextToSpeechService.SoundFactory.rg_perfect3};

    /**
     * Indexed by case value minus one. For example, caseHeel 4 maps to index 3, which is
     * rg_heel_strike.
     */
    public TextToSpeechService.SoundFactory[] errorSounds = new TextToSpeechService.SoundFactory[]{
            TextToSpeechService.SoundFactory.rg_over_pronating,
            TextToSpeechService.SoundFactory.rg_supination,
            TextToSpeechService.SoundFactory.rg_forefoot_strike,
            TextToSpeechService.SoundFactory.rg_heel_strike,
            TextToSpeechService.SoundFactory.rg_stride_length,
            TextToSpeechService.SoundFactory.rg_impact_force,
            TextToSpeechService.SoundFactory.rg_contact_time,
    };

    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * Reads the device, sport type and voice setting, and registers the voice files. voiceEnabled
     * stays fixed for the engine's life, while sportType is refreshed on start and on resume. The
     * no-argument Handler binds to the calling thread's Looper, so the engine must be built on a
     * thread that has one.
     */
    @SuppressLint("HandlerLeak")
    public GenieEngine(String deviceId) {
        /**
         * 绑定设置信息
         * */
        this.deviceId = deviceId;
        device = AccessoryUtils.getDeviceByID(deviceId);
        sportType = SportSettingsManager.getInstance().getSportType(MyApplication.getInstance()); //引擎初始化获取运动模式
        // Registers the coaching audio before any playback can be queued.
        loadVoiceFiles();
        AccessorySharePreUtils instance = AccessorySharePreUtils.getInstance(MyApplication.getInstance());
        voiceEnabled = instance.getSportVoiceDevice() == 2; // 语音设备设置为2时开启跑姿语音

        // One switch serves two kinds of message. Device replies come from AccessorySyncManager,
        // which receives this handler in doBleAction. The frequency messages come from the engine
        // itself.
        engineHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Sync progress stages map to fixed percentages. postSyncProgress only logs
                    // them.
                    case 2:
                        postSyncProgress(5);
                        break;

                    // Final sync reply. endSync unregisters this handler and clears its queue, so
                    // no later reply reaches the engine.
                    case 12:
                        postSyncProgress(100);
                        endSync(true);
                        break;

                    case msgCleanup:
                        Logger.error(TAG, "mHandler-handleMessage(): [MSG_READ_STATE]");
                        bleState = 0;
                        break;

                    // Status reply. It cancels the pending cleanup and lets checkSyncState either
                    // poll again or finish, depending on bleState.
                    case 34:
                    case 255:
                        engineHandler.removeMessages(msgCleanup);
                        checkSyncState();
                        break;
                    case 70:
                        boolean isSporting = sporting;
                        break;
                    case 65:
                        Logger.error(TAG, "mHandler-handleMessage(): [MSG_START_RUN_RESULT]");
                        // arg1 0 is the only case treated as a successful start, so only then is
                        // the cleanup cancelled.
                        if (msg.arg1 == 0) {
                            engineHandler.removeMessages(msgCleanup);
                        }
                        break;
                    case 68:
                        Logger.error(TAG, "mHandler-handleMessage(): [MSG_SHOES_DATA_STATE], run-data over ");
                        postSyncProgress(92);
                        break;
                    // Live data reply. It is analysed only while sporting and only when the model
                    // state is 1 or 2. Otherwise the step count is zeroed.
                    case 67:
                        Logger.error(TAG, "mHandler-handleMessage(): [MSG_SHOES_RUN_STATE], isSporting ? " + sporting);
                        if (sporting) {
                            ElmetraShoesMinuteModel realData = (ElmetraShoesMinuteModel) msg.obj;
                            if (realData != null && (realData.state == 1 || realData.state == 2)) {
                                RuntopiaGenieRealTimeData runData = realData.toGenieData(deviceId); // 当前的实时数据
                                runData.stride = realData.stride; //实时步幅
                                // recentSpanMillis measures time between samples with this
                                // wall-clock stamp.
                                runData.buildTime = System.currentTimeMillis();
                                Logger.error(TAG, "  运动中的姿态的回调  " + runData);
                                onRealData(runData);
                            } else {
                                currentStep = 0;
                            }
                            engineHandler.removeMessages(msgCleanup);
                        } else {
                            currentStep = 0;
                        }
                        break;
                    // Scales obj into the range 10 to 90. For example, 0 gives 10, 50 gives 50 and
                    // 100 gives 90.
                    case 57616:
                        postSyncProgress((int) (((Integer) msg.obj) * 0.8f + 10f));
                        break;
                    case 57617:
                        postSyncProgress(7);
                        break;
                    case 57618:
                        postSyncProgress(10);
                        break;
                    case 57619:
                        Logger.error(TAG, "mHandler-handleMessage(): [SYNC_DATA_STAGE_CLEAR_BEGIN]: step-data over ");
                        postSyncProgress(95);
                        break;
                    // Fires 5 minutes after a reset. It averages the buffered frequencies, then
                    // zeroes freqOffset so that handoutByFreq treats the average as a first
                    // discovery, which sends MSG_RESET and starts the next window. An empty buffer
                    // returns without scheduling anything.
                    case MSG_HANDOUT:
                        if (bufferedFreqs.isEmpty()) {
                            return;
                        }
                        int avg = 0;
                        for (int i = 0; i < bufferedFreqs.size(); i++) {
                            avg = avg + bufferedFreqs.get(i);
                            // The sum is divided only at the last element, with integer division.
                            // For example, [10, 11, 13] gives 34 / 3 = 11.
                            if (i == bufferedFreqs.size() - 1) {
                                avg = avg / bufferedFreqs.size();
                            }
                        }
                        freqOffset = 0;
                        handoutByFreq(avg);
                        break;
                    case MSG_BUFFERING:
                        Logger.error(TAG, "handleMessage: BUFFERING " + msg.obj);
                        // Samples that arrive outside the buffering window are dropped.
                        if (!syncing) {
                            return;
                        }
                        bufferedFreqs.add((Integer) msg.obj);
                        break;

                    // Restarts the window. Buffering switches on at 230 s, and the average is
                    // taken at 300 s, so only values from the last 70 s of each 5-minute window
                    // are averaged. The arg1 and arg2 values are passed on to the scheduled
                    // MSG_HANDOUT.
                    case MSG_RESET:
                        Logger.error(TAG, "handleMessage: RESET");
                        bufferedFreqs.clear();
                        syncing = false;
                        removeMessages(MSG_SYNC_TIMEOUT);
                        removeMessages(MSG_HANDOUT);
                        sendEmptyMessageDelayed(MSG_SYNC_TIMEOUT, 230000);
                        sendMessageDelayed(Message.obtain(engineHandler, MSG_HANDOUT, msg.arg1, msg.arg2), 5 * 60000); // 5分钟后按缓存的频率均值分配
                        if (sporting && isRunType() && isDeviceConnected() && freqOffset != 0) {
                        }
                        break;

                    // Opens the buffering window that MSG_BUFFERING checks.
                    case MSG_SYNC_TIMEOUT:
                        syncing = true; // 开始缓存频率
                        break;
                }
            }
        };
    }

    /**
     * 注册本地语音文件
     */
    private void loadVoiceFiles() {
        // Builds each audio path in the directory of the saved voice path, using fixed file names.
        // If the setting is empty, nothing is registered, and the sound factories keep whatever
        // source they had before.
        AccessorySharePreUtils instance = AccessorySharePreUtils.getInstance(MyApplication.getInstance());
        String genieSmartVoicePath = instance.getGenieSmartVoicePath();
        if (TextUtils.isEmpty(genieSmartVoicePath)) {
            return;
        }

        File file = new File(genieSmartVoicePath);
        String parent = file.getParent() + File.separator;

        TextToSpeechService.getService().registerTempFile(TextToSpeechService.SoundFactory.rg_contact_time, parent + "rg_contact_time.m4a");  //语音缓存
        TextToSpeechService.getService().registerTempFile(TextToSpeechService.SoundFactory.rg_forefoot_strike, parent + "rg_forefoot_strike.m4a");
        TextToSpeechService.getService().registerTempFile(TextToSpeechService.SoundFactory.rg_form_improved, parent + "rg_form_improved.m4a");
        TextToSpeechService.getService().registerTempFile(TextToSpeechService.SoundFactory.rg_heel_strike, parent + "rg_heel_strike.m4a");
        TextToSpeechService.getService().registerTempFile(TextToSpeechService.SoundFactory.rg_impact_force, parent + "rg_impact_force.m4a");
        TextToSpeechService.getService().registerTempFile(TextToSpeechService.SoundFactory.rg_over_pronating, parent + "rg_over_pronating.m4a");
        TextToSpeechService.getService().registerTempFile(TextToSpeechService.SoundFactory.rg_stride_length, parent + "rg_stride_length.m4a");
        TextToSpeechService.getService().registerTempFile(TextToSpeechService.SoundFactory.rg_supination, parent + "rg_supination.m4a");
        TextToSpeechService.getService().registerTempFile(TextToSpeechService.SoundFactory.rg_end, parent + "rg_end.m4a");
        TextToSpeechService.getService().registerTempFile(TextToSpeechService.SoundFactory.rg_perfect1, parent + "rg_perfect1.m4a");
        TextToSpeechService.getService().registerTempFile(TextToSpeechService.SoundFactory.rg_perfect2, parent + "rg_perfect2.m4a");
        TextToSpeechService.getService().registerTempFile(TextToSpeechService.SoundFactory.rg_perfect3, parent + "rg_perfect3.m4a");
        TextToSpeechService.getService().registerTempFile(TextToSpeechService.SoundFactory.rg_start, parent + "rg_start.m4a");
        TextToSpeechService.getService().registerTempFile(TextToSpeechService.SoundFactory.rg_walking1, parent + "rg_walking1.m4a");
        TextToSpeechService.getService().registerTempFile(TextToSpeechService.SoundFactory.rg_walking2, parent + "rg_walking2.m4a");
        TextToSpeechService.getService().registerTempFile(TextToSpeechService.SoundFactory.rg_walking3, parent + "rg_walking3.m4a");
        TextToSpeechService.getService().registerTempFile(TextToSpeechService.SoundFactory.rg_walking4, parent + "rg_walking4.m4a");
        TextToSpeechService.getService().registerTempFile(TextToSpeechService.SoundFactory.rg_warmup1, parent + "rg_warmup1.m4a");
        TextToSpeechService.getService().registerTempFile(TextToSpeechService.SoundFactory.rg_warmup2, parent + "rg_warmup2.m4a");
        TextToSpeechService.getService().registerTempFile(TextToSpeechService.SoundFactory.rg_warmup3, parent + "rg_warmup3.m4a");
        TextToSpeechService.getService().registerTempFile(TextToSpeechService.SoundFactory.rg_warmup4, parent + "rg_warmup4.m4a");
        TextToSpeechService.getService().registerTempFile(TextToSpeechService.SoundFactory.rg_warmup5, parent + "rg_warmup5.m4a");
        TextToSpeechService.getService().registerTempFile(TextToSpeechService.SoundFactory.rg_warmup6, parent + "rg_warmup6.m4a");
    }

    /**
     * bleState is set to 12 before the request so that the status reply is read as a reply to a
     * read. arg1 is 0 for running and 1 for any other sport type.
     */
    private void sendReadAction() {
        //启动发起读数据状态  0x0c
        bleState = 12;
        Message readMessage = new Message();
        readMessage.arg1 = isRunType() ? 0 : 1;
        AccessorySyncManager.getInstance().doBleAction(bleState, readMessage, device, engineHandler);
    }

    /**
     * 完成同步
     */
    private void sendSyncEndAction() {
        //同步数据完成的动作： 0x0d
        bleState = 13;
        Message end = new Message();
        end.obj = true;
        end.arg1 = isRunType() ? 0 : 1;
        AccessorySyncManager.getInstance().doBleAction(bleState, end, device, engineHandler);
    }

    /**
     * Refreshes sportType because the setting may have changed during the pause. The save does
     * nothing if this start time was already stored.
     */
    @Override
    public void continueSport() {
        Logger.error(TAG, "continueSport(): 继续运动");
        sporting = true;
        refreshSportType();
        saveSportEquipInfo(sportsState);
    }

    /**
     * Connected is checked before connecting, so a device that reports both states counts as
     * connected.
     */
    @Override
    public ConnStatus getConnStatus() {
        if (AccessorySyncManager.getInstance().isConnect(deviceId)) {
            return ConnStatus.CONNECTED;
        } else if (AccessorySyncManager.getInstance().isConning(deviceId))
            return ConnStatus.CONNECTING;
        else {
            return ConnStatus.DISCONNECTED;
        }
    }

    /**
     * Saves only while nothing has been saved yet and the incoming state carries a start time. The
     * save uses the argument before the field is replaced.
     */
    @Override
    public void getData(SportsState sportsState) {
        Logger.error(TAG, " getData " + lastStartTime + "  " + sportsState.startTime);
        if (TextUtils.isEmpty(lastStartTime) && !TextUtils.isEmpty(sportsState.startTime)) {
            saveSportEquipInfo(sportsState);
        }
        this.sportsState = sportsState;
    }

    @Override
    public boolean isConn() {
        return isDeviceConnected();
    }

    /**
     * count is elapsed seconds, since the warm-up logic treats 60 as the first minute. Every tick
     * goes to the stage logic.
     */
    @Override
    public void onTimeCount(long count) {
        Log.i("info1", count + "");
        dispatchTimeCount(count);
    }

    @Override
    public void pauseSport() {
        Logger.error(TAG, "pauseSport(): 暂停运动");
        sporting = false;
    }

    /**
     * startMillis is set before the read so the two-minute polling window starts here. sportType
     * is refreshed before sendReadAction because arg1 depends on isRunType.
     */
    @Override
    public void startSport() {
        GenieTestActivity.reset();
        Logger.error(TAG, "  startSport 开始运动");
        startMillis = System.currentTimeMillis();
        saveSportEquipInfo(sportsState);
        refreshSportType();
        sendReadAction();
        sporting = true;
    }

    /**
     * Tears down in order: frequency messages, polling, samples, test loop and stage state. It
     * then sends the sync-end request, whose reply ends the sync.
     */
    @Override
    public void stopSport() {
        Logger.error(TAG, "stopSport(): 结束运动");
        sporting = false;
        stopTime = System.currentTimeMillis();

        // Zeroes freqOffset, so the next session's first frequency counts as a first discovery.
        resetFreqState();
        engineHandler.removeCallbacks(pollRunnable);
        engineHandler.removeMessages(msgCleanup);

        recentData.clear();
        testRunning = false;
        testHandler.removeCallbacks(testRunnable);
        // A new session starts again from the six-minute warm-up.
        warmupPhase = true; // 重置为热身阶段
        noCaseCount = 0;

        Logger.error(TAG, "stopSport(): begin to sync data");
        sendSyncEndAction();
        if (!syncDone) {
            syncDone = true;
            saveSportEquipInfo(sportsState);
        }
    }

    @Override
    public void connectStatusChange(boolean connected) {

    }

    private void refreshSportType() {
        sportType = SportSettingsManager.getInstance().getSportType(MyApplication.getInstance()); //刷新设置的运动模式
    }

    private boolean isWalkType() {
        return sportType == SportsDataType.Walk; // 设置的是否是走路
    }

    /**
     * When a status reply follows a read, polling continues every 3 s until two minutes after
     * startMillis. For example, a reply at 90 s schedules another read, while one at 130 s sets
     * sporting to false, after which live data only zeroes the step count.
     */
    private void checkSyncState() {
        if (bleState == 13) {
            endSync(false);
        } else if (bleState == 12) {
            if ((System.currentTimeMillis() - startMillis) < 2 * 60 * 1000) {
                engineHandler.postDelayed(pollRunnable, 3000);
            } else {
                sporting = false;
            }
        }
    }

    /**
     * Checks by device object, whereas getConnStatus checks by deviceId.
     */
    private boolean isDeviceConnected() {
        return AccessorySyncManager.getInstance().isConnect(device);
    }

    private void postSyncProgress(int value) {
        Logger.error(TAG, "postSyncProgress(): value=" + value);
    }

    /**
     * The first value sets the offset from baseFreq and asks for a reset. Later values are judged
     * against the tolerance band on the side opposite the offset. For example, with baseFreq 100
     * and tolerance 4, a first value of 103 gives offset 3.
     */
    private void handoutByFreq(int currentFreq) {
        Logger.error(TAG, "handoutByFreq: " + currentFreq);
        if (freqOffset == 0) { // 首次发现时
            freqOffset = currentFreq - baseFreq; // 设定偏差
            if (freqOffset == 0) {
                // Zero means no frequency has been seen yet, so an exact match is stored as 1 to
                // mark that discovery has happened.
                freqOffset = freqOffset + 1; // 当存在偏差时，正常偏差值通常都非0,本次恰巧纠错为0，则预先设置一个非0值
            }
            engineHandler.sendMessage(Message.obtain(engineHandler, MSG_RESET, currentFreq)); // 通知归零,首次
            return;
        } else { // 非首次发现
            if (freqOffset > 0) {
                // With a positive offset, only a drop below base minus tolerance resets. For
                // example, 95 < 96 gives offset 95 - 96 = -1.
                if (currentFreq < baseFreq - freqTolerance) {
                    freqOffset = currentFreq - (baseFreq - freqTolerance);
                    engineHandler.sendMessage(Message.obtain(engineHandler, MSG_RESET, currentFreq)); // 发生在首次发现之后的后续过程中，通知归零
                }
            } else {
                // With a negative offset, only a rise above base plus tolerance resets. For
                // example, 106 > 104 gives offset 106 - 104 = 2.
                if (currentFreq > baseFreq + freqTolerance) {
                    freqOffset = currentFreq - (baseFreq + freqTolerance);
                    engineHandler.sendMessage(Message.obtain(engineHandler, MSG_RESET, currentFreq));// 发生在首次发现之后的后续过程中，通知归零
                }
            }
        }
        // When a reset was sent just before, that MSG_RESET is handled first and sets syncing to
        // false, so this value is dropped instead of buffered.
        engineHandler.sendMessage(Message.obtain(engineHandler, MSG_BUFFERING, currentFreq)); // 视为等效且有效回调，保存至缓存
    }

    // 重置频率相关的消息和状态
    public void resetFreqState() {
        // Removes all four frequency messages before clearing state, so a queued message cannot
        // refill the buffer or restart the window.
        engineHandler.removeMessages(MSG_HANDOUT);
        engineHandler.removeMessages(MSG_BUFFERING);
        engineHandler.removeMessages(MSG_RESET);
        engineHandler.removeMessages(MSG_SYNC_TIMEOUT);
        bufferedFreqs.clear();
        freqOffset = 0;
        syncing = false;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    /**
     * removeCallbacksAndMessages(null) also drops pollRunnable and any pending frequency or
     * cleanup message. The elapsed time in the log is measured from stopTime.
     */
    private void endSync(boolean result) {
        Logger.error(TAG, "syncEnd(): end sync after stop sport " + ((System.currentTimeMillis() - stopTime) / 1000) + "s, success ? " + result);
        AccessorySyncManager.getInstance().unRegisterHandler(engineHandler);
        engineHandler.removeCallbacksAndMessages(null);
    }

    //---------------------------------------------------------------跑姿算法
    private void onRealData(RuntopiaGenieRealTimeData data) {
        // While simulation is on, real samples are discarded and the test loop is started once
        // instead.
        if (GenieTestActivity.isEnableTest) {
            if (!testRunning) {
                testRunning = true;
                testHandler.post(testRunnable);
            }
            return;
        }
        Log.i("info2", "真实数据：" + data.toString());
        GenieTestActivity.setMoni("真实数据");

        // Keeps a sliding window of the 10 newest samples. The oldest is removed first.
        recentData.add(data);
        if (recentData.size() > 10) {
            recentData.remove(0);
        }
    }

    /**
     * Created in the field initializer, so it runs on the same thread as the engine handler.
     */
    public Handler testHandler = new Handler();
    /**
     * Adds one simulated sample every 2000 ms. The loop ends once testRunning is cleared or the
     * test switch is turned off.
     */
    public Runnable testRunnable = new Runnable() {
        @Override
        public void run() {
            if (!testRunning) return;
            if (!GenieTestActivity.isEnableTest) {
                testRunning = false;
                return;
            }
            RuntopiaGenieRealTimeData data = buildFakeData();
            Log.i("info2", "模拟数据：" + data.toString());
            GenieTestActivity.setMoni("模拟数据");
            recentData.add(data);
            if (recentData.size() > 10) {
                recentData.remove(0);
            }
            testHandler.postDelayed(this, 2000);
        }
    };

    // 根据最近的数据计算出当前触发了的case
    private void computeTriggeredCases() {
        // Each case is tested independently against the averaged sample, so one minute can trigger
        // several cases.
        triggeredCases.clear();
        RuntopiaGenieRealTimeData avg = averageData(); // 将最近的数据做平均值
        if (avg == null) {
            return;
        }
        if (avg.overpronation < 5) { // 1,5：<5度
            triggeredCases.add(caseOverpronationLow);
        }
        if (avg.overpronation > 25) { // 2,5：>25度
            triggeredCases.add(caseOverpronationHigh);
        }
        long span = recentSpanMillis();
        long mills = span / 1000;
        // Distance per millisecond times 1000 gives distance per second. For example, 600 over
        // 240000 ms gives 2.5, so the heel case needs heelPercent above 0.9 and the stride case
        // needs a cadence below 170.
        float speed = span == 0 ? 0 : (float) totalDistance * 1000 / (float) span;

        recordLog("距离：" + totalDistance + "，时间：" + mills + "，速度：" + (speed));
        // This band has no lower speed limit, so it also covers a speed of 0.
        if (speed < 2.4f && avg.frontSolePercent > 0.7f) { // 3,1：<2.4 >70%
            triggeredCases.add(caseFrontSole);
        }
        if (speed < 2.8f && speed >= 2.4f && avg.heelPercent > 0.9f) { // 4,2
            triggeredCases.add(caseHeel);
        } else if (speed < 3.3f && speed >= 2.8f && avg.heelPercent > 0.7f) { // 4,3
            triggeredCases.add(caseHeel);
        } else if (speed >= 3.3f && avg.heelPercent > 0.5f) { // 4,4
            triggeredCases.add(caseHeel);
        }
        int totalSteps = 0;
        for (RuntopiaGenieRealTimeData datum : recentData) {
            totalSteps = totalSteps + datum.steps;
        }
        // Steps per minute over the sample span. avg is non-null here, so recentData is not empty.
        float cadence = totalSteps * 1000f * 60f / span;
        // Below a speed of 2.1, neither this case nor the impact case can trigger.
        if (speed < 2.4f && speed >= 2.1f && cadence < 160) { // 5,1
            triggeredCases.add(caseStepLength);
        } else if (speed < 2.8f && speed >= 2.4f && cadence < 170) { // 5,2
            triggeredCases.add(caseStepLength);
        } else if (speed < 3.3f && speed >= 2.8f && cadence < 175) { // 5,3
            triggeredCases.add(caseStepLength);
        } else if (speed >= 3.3f && cadence < 180) { // 5,4
            triggeredCases.add(caseStepLength);
        }
        if (speed < 2.4f && speed >= 2.1f && avg.impactForce > 2.5) { // 6,1
            triggeredCases.add(caseImpact);
        } else if (speed < 2.8f && speed >= 2.4f && avg.impactForce > 2.8) { // 6,2
            triggeredCases.add(caseImpact);
        } else if (speed < 3.3f && speed >= 2.8f && avg.impactForce > 3.2) { // 6,3
            triggeredCases.add(caseImpact);
        } else if (speed >= 3.3f && avg.impactForce > 3.5) { // 6,4
            triggeredCases.add(caseImpact);
        }
        if (avg.touchDownTime > 300) {
            triggeredCases.add(caseTouchDown);
        }
    }

    // 按计时分发热身阶段或正式阶段的逻辑
    private void dispatchTimeCount(long count) {
        GenieTestActivity.setTimeCount(count);
        if (warmupPhase) {
            handleWarmupStage(count);
        } else {
            handleFormalStage(count);
        }
    }

    private void handleFormalStage(long count) {
        // Runs at counts 420, 480 and so on, once per whole minute. It judges only the last 10
        // samples, not the whole minute.
        if (count < 7 * 60 || count % 60 != 0) return; // 第7分钟起，秒数正好是60整数倍时运行
        SportsDataType type = detectSportType(); // 判断本次周期内的运动类型
        // Two walking results in a row play a reminder and clear all case tracking, so the next
        // walking result counts as the first again.
        if (type == SportsDataType.Walk && type == lastSportType) { // 如果连续两周期判断为走路
            recordLog("【正式阶段】【逻辑】第2次判断为走路");
            if (voiceEnabled) {
                recordLog("【正式阶段】【播放】每连续2次判断为走路，提醒语音（多条随机一条）");
                TextToSpeechService.getService().playOrQueueFactory(pickSound(1));
            }
            lastSportType = null; // 恢复初始状态
            currentCase = 0; // 恢复初始状态
            caseMismatch = 0; // 恢复初始状态
            return;
        }
        // The first walking result is remembered and any case being corrected is dropped without
        // feedback.
        if (type == SportsDataType.Walk && type != lastSportType) { // 如果第一次判断为走路
            lastSportType = type;
            currentCase = 0; // 恢复初始状态
            caseMismatch = 0; // 恢复初始状态
            recordLog("【正式阶段】【逻辑】第1次判断为走路");
            return;
        }
        recordLog("【正式阶段】【逻辑】判断为跑步");
        // A running result breaks the walking streak.
        lastSportType = null;
        computeTriggeredCases(); // 计算实际触发的case
        String caseReport = buildCaseReport(); // 构造本次周期触发的case报告
        if (!TextUtils.isEmpty(caseReport)) {
            recordLog(caseReport);
        }
        // While a case is pending, this minute only checks it. Still triggered counts as one miss,
        // and two misses drop the case silently. Not triggered plays the improvement prompt.
        if (currentCase != 0) {
            recordLog("【正式阶段】【逻辑】判断该case是否纠正"); // 用户根据语音纠正后，下个周期会进入此逻辑
            if (triggeredCases.contains(currentCase)) { // 本次周期仍触发该case，说明没有纠正
                recordLog("【正式阶段】【逻辑】case是否纠正，没有纠正");
                caseMismatch++; // 累加未纠正次数
                if (caseMismatch == 2) { // 持续未纠正2次
                    recordLog("【正式阶段】【逻辑】case是否纠正，持续2次未纠正，恢复初始状态");
                    currentCase = 0; // 恢复初始状态
                    caseMismatch = 0; // 恢复初始状态
                }
            } else {
                recordLog("【正式阶段】【逻辑】判断该case是否纠正，已经纠正");
                if (voiceEnabled) {
                    recordLog("【正式阶段】【播放】播放纠正鼓励语音");
                    TextToSpeechService.getService().playOrQueueFactory(TextToSpeechService.SoundFactory.rg_form_improved);
                }
                currentCase = 0; // 恢复初始状态
                caseMismatch = 0; // 恢复初始状态
            }
            return;
        }
        if (triggeredCases.size() == 0) { // 如果未触发任何case
            recordLog("【正式阶段】【逻辑】未触发case");
            noCaseCount++;
            // Plays on the 2nd, 4th and later consecutive minutes with no case. A triggered case
            // resets the streak.
            if (noCaseCount % 2 == 0 && voiceEnabled) {
                recordLog("【正式阶段】【播放】每连续2次判断未触发case，播放鼓励语音、关怀语音(多条随机一条）");
                TextToSpeechService.getService().playOrQueueFactory(pickSound(2));
            }
        } else {
            recordLog("【正式阶段】【逻辑】触发case");
            // 如果触发了case，就随机抽取一个，而且本次周期的随机抽取结果不能和上次矫正的case一致
            noCaseCount = 0;
            // When more than one case triggered and the pick equals lastCase, a different index is
            // drawn. lastCase survives case resets, so the same case is not coached twice in a
            // row.
            int randomIndex = triggeredCases.size() == 1 ? 0 : randomIndex(triggeredCases.size());
            int currentCaseTmp = triggeredCases.get(randomIndex);
            if (currentCaseTmp == lastCase && triggeredCases.size() > 1) {
                recordLog("【正式阶段】【逻辑】上个阶段已经触发该case，随机另一个case");
                currentCaseTmp = triggeredCases.get(randomIndexExcluding(triggeredCases.size(), randomIndex));
            }
            currentCase = currentCaseTmp;
            lastCase = currentCaseTmp;
            recordLog("【正式阶段】【逻辑】进入case状态");
            if (voiceEnabled) {
                recordLog("【正式阶段】【播放】播放该case错误提醒&指导语音");
                // Case values start at 1, so subtracting 1 gives the errorSounds index.
                TextToSpeechService.getService().playOrQueueFactory(errorSounds[currentCaseTmp-1]);
            }
        }
    }

    /**
     * Prompts play only on exact counts 60 to 300. Count 360 ends the warm-up even when voice is
     * off. Any other count does nothing.
     */
    private void handleWarmupStage(long count) {
        if (count == 60 && voiceEnabled) {
            recordLog("【热身阶段】第1min播报，提示慢跑热身跑姿提示1");
            TextToSpeechService.getService().playOrQueueFactory(TextToSpeechService.SoundFactory.rg_warmup1);
        } else if (count == 60 * 2 && voiceEnabled) {
            recordLog("【热身阶段】第2min播报，提示慢跑热身跑姿提示2");
            TextToSpeechService.getService().playOrQueueFactory(TextToSpeechService.SoundFactory.rg_warmup2);
        } else if (count == 60 * 3 && voiceEnabled) {
            recordLog("【热身阶段】第3min播报，提示慢跑热身跑姿提示3");
            TextToSpeechService.getService().playOrQueueFactory(TextToSpeechService.SoundFactory.rg_warmup3);
        } else if (count == 60 * 4 && voiceEnabled) {
            recordLog("【热身阶段】第4min播报，提示慢跑热身跑姿提示4");
            TextToSpeechService.getService().playOrQueueFactory(TextToSpeechService.SoundFactory.rg_warmup4);
        } else if (count == 60 * 5 && voiceEnabled) {
            recordLog("【热身阶段】第5min播报，提示慢跑热身跑姿提示5");
            TextToSpeechService.getService().playOrQueueFactory(TextToSpeechService.SoundFactory.rg_warmup5);
        } else if (count == 60 * 6) {
            if (voiceEnabled) {
                recordLog("【热身阶段】第6min播报，提示慢跑热身跑姿提示6，热身阶段结束");
                TextToSpeechService.getService().playOrQueueFactory(TextToSpeechService.SoundFactory.rg_warmup6);
            }
            warmupPhase = false;
        }
    }

    /**
     * Any setting other than Run, walking included, counts as not running.
     */
    private boolean isRunType() {
        return sportType == SportsDataType.Run;
    }

    /**
     * Saves at most one equipment record per start time. lastStartTime is updated only after a
     * successful save, so a call made while disconnected can be retried later with the same state.
     */
    private void saveSportEquipInfo(SportsState sportsState) {
        if (sportsState == null || TextUtils.isEmpty(sportsState.startTime)) {
            if (sportsState != null) {
                Logger.error("SportEquipsExtModel", "  运动数据为null 或者运动时间为null  " + sportsState.startTime);
            }
            return;
        }

        if (!TextUtils.isEmpty(lastStartTime) && lastStartTime.equals(sportsState.startTime))
            return;

        if (AccessorySyncManager.getInstance().isConnected(deviceId)) {
            ElmetraHealthConfig config = AccessoryUtils.getConfigByID(deviceId);
            SportEquipsExtModel model = new SportEquipsExtModel();
            if (config != null)
                model.hardVersion = config.version;
            model.deviceType = 189;
            model.startTime = sportsState.startTime;
            model.productId = deviceId;
            model.userId = MyApplication.getUserId() + "";
            model.save();
            lastStartTime = sportsState.startTime;
            Logger.error("SportEquipsExtModel", "  保存当前的智能设备的信息 " + model);
        } else {
            Logger.error("SportEquipsExtModel", " 当前的设备 没有连接哟  " + deviceId);
        }
    }

    /**
     * Appends a newline so each call writes one line.
     */
    private void recordLog(String line) {
        GenieLogRecorder.getInstance().recordLog(line + "\n", false);
    }

    // 根据步频判断是走路还是跑步
    private SportsDataType detectSportType() {
        if (recentData.size() == 0) {
            return SportsDataType.Walk;
        }
        // 计算总步数
        int totalSteps = 0;
        for (RuntopiaGenieRealTimeData datum : recentData) {
            totalSteps = totalSteps + datum.steps; // 累加步数
        }
        long recentSpanMillis = recentSpanMillis();
        float cadence = totalSteps * 1000f * 60f / recentSpanMillis; // 步频
        recordLog("【正式阶段】【逻辑】总步数：" + totalSteps + "时间差：" + recentSpanMillis + "步频：" + (cadence));
        if (cadence > 150) {
            return SportsDataType.Run;
        } else {
            return SportsDataType.Walk;
        }
    }


    /**
     * Besides returning the average, this resets and recomputes the totalDistance field. Integer
     * totals use integer division, for example touchdown times 250 and 331 give 581 / 2 = 290.
     * productId and status come from the oldest sample. When there are no samples, it returns null
     * with totalDistance left at 0.
     */
    private RuntopiaGenieRealTimeData averageData() {
        totalDistance = 0; // 将总距离清零
        float totalFrontSole = 0;
        float totalHorizontalPercent = 0;
        float totalHeelPercent = 0;
        float totalImpactForce = 0;
        float totalDistance_ = 0;
        int totalTouchDownTime = 0;
        int totalSoaringTime = 0;
        int totalPower = 0;
        int totalJD = 0;
        int totalSteps = 0;
        int totalInternalRotation = 0;
        int totalStride = 0;

        for (int i = 0; i < recentData.size(); i++) {
            RuntopiaGenieRealTimeData datum = recentData.get(i);
            totalFrontSole = totalFrontSole + datum.frontSolePercent;
            totalHorizontalPercent = totalHorizontalPercent + datum.horizontalPercent;
            totalHeelPercent = totalHeelPercent + datum.heelPercent;
            totalImpactForce = totalImpactForce + datum.impactForce;
            totalDistance_ = totalDistance_ + datum.distance;
            totalTouchDownTime = totalTouchDownTime + datum.touchDownTime;
            totalSoaringTime = totalSoaringTime + datum.soaringTime;
            totalPower = totalPower + datum.power;
            // Truncates the running sum on each step, so fractional angles are dropped as they are
            // added.
            totalJD = (int) (totalJD + datum.overpronation);
            int steps = datum.steps;
            totalSteps = totalSteps + steps;// 累加步数
            totalInternalRotation = totalInternalRotation + datum.internalRotation;
            totalDistance += datum.stride * steps; // 累加距离
        }
        int size = recentData.size();
        if (size == 0) {
            return null;
        }
        String productId = recentData.get(0).productId;
        RuntopiaGenieRealTimeData.SportStatus status = recentData.get(0).sportStatus;

        RuntopiaGenieRealTimeData data = new RuntopiaGenieRealTimeData(productId, status,
                totalFrontSole / size, totalHorizontalPercent / size, totalHeelPercent / size,
                totalImpactForce / size, totalTouchDownTime / size, totalSoaringTime / size, totalPower / size,
                totalJD / size, totalSteps / size, totalDistance_ / size, totalInternalRotation / size);
        data.stride = totalStride / size; // 步幅
        return data;
    }

    /**
     * Settings from the test screen are given as percentages and divided by 100 to match the 0 to
     * 1 fractions used in the thresholds. The touchdown values 330 and 250 fall on either side of
     * the 300 limit for caseTouchDown.
     */
    private RuntopiaGenieRealTimeData buildFakeData() {
        RuntopiaGenieRealTimeData genieRealTimeData = new RuntopiaGenieRealTimeData(
                "1",
                RuntopiaGenieRealTimeData.SportStatus.RUN,
                GenieTestActivity.valueFrontSole * 1f / 100f,
                0,
                GenieTestActivity.valueHeelPercent * 1f / 100f,
                GenieTestActivity.valueImpactForce,
                GenieTestActivity.isTouchDownLong ? 330 : 250,
                0,
                0,
                GenieTestActivity.valueJD,
                GenieTestActivity.valueSteps,
                0,
                0);

        genieRealTimeData.stride = GenieTestActivity.valueStride;
        genieRealTimeData.buildTime = System.currentTimeMillis();

        return genieRealTimeData;
    }

    /**
     * The span runs from the oldest to the newest buildTime. A single sample is counted as 2000 ms
     * so that speed and cadence can still be computed.
     */
    private long recentSpanMillis() {
        if (recentData == null || recentData.size() == 0) return 0;
        if (recentData.size() == 1) {
            return 2000;
        } else {
            return recentData.get(recentData.size() - 1).buildTime - recentData.get(0).buildTime;
        }
    }

    /**
     * Math.random returns a value in [0, 1), so the result ranges from 0 to length - 1.
     */
    private int randomIndex(int length) { // 返回0~ n-1
        return (int) (Math.random() * length);
    }

    /**
     * Redraws until the index differs, so length must be at least 2 or the loop never ends.
     * handleFormalStage only calls it when there is more than one case.
     */
    private int randomIndexExcluding(int length, int anotherIndex) {
        while (true) {
            int index = randomIndex(length);
            if (anotherIndex != index) {
                return index;
            }
        }
    }

    /**
     * Type 1 picks from walkSounds, and any other type picks from perfectSounds.
     */
    private TextToSpeechService.SoundFactory pickSound(int type) {
        // The index covers every entry of the chosen sound array.
        int index = randomIndex(type == 1 ? walkSounds.length : perfectSounds.length);
        if (type == 1) { // 连续判断为走路
            return walkSounds[index];
        } else {
            return perfectSounds[index];
        }
    }

    /**
     * The builder starts with a fixed prefix, so the result is never empty, even when no case
     * triggered.
     */
    private String buildCaseReport() {
        StringBuilder builder = new StringBuilder("case触发条件");
        for (Integer aCase : triggeredCases) {
            if (aCase == caseOverpronationLow) {
                builder.append("【内外翻角度<5度】");
            } else if (aCase == caseOverpronationHigh) {
                builder.append("【内外翻角度>25度】");
            } else if (aCase == caseFrontSole) {
                builder.append("【前脚掌着地过多】");
            } else if (aCase == caseHeel) {
                builder.append("【脚后跟着地过多】");
            } else if (aCase == caseStepLength) {
                builder.append("【步幅过大】");
            } else if (aCase == caseImpact) {
                builder.append("【冲击力过大】");
            } else if (aCase == caseTouchDown) {
                builder.append("【触地时间过长】");
            }
        }
        return builder.toString();
    }
}
