/*
 * Drives a Bluetooth LE running shoe through one shared channel: it registers itself as that
 * channel's connection callback, decodes the notifications the shoe sends, and forwards events to
 * the listeners in mCallback. Starting a run is a chain driven by replies and guarded by
 * mStartStatus and a two-minute timeout: time update, then user info, then the start command, then
 * a delayed running-status query. Ending a run sends a stop command under a ten-second timeout,
 * and the stop reply triggers a request for the saved-frame count. Saved run data is pulled either
 * one frame at a time upward from frame 0, or in 16-frame blocks from the last block downward, and
 * collected in runDatas until the count is reached.
 */
package net.tortara.runtopia.app.accessory.runtopiaShoes.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.RequiresApi;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.lib.bluetooth.bleConnectionChannel.BleConnectionChannel;
import net.tortara.runtopia.lib.bluetooth.bleConnectionChannel.RunShoeConnectionChannel;
import net.tortara.runtopia.lib.bluetooth.callback.BleConnectionCallback;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.bluetooth.model.command.CommandBean;
import net.tortara.runtopia.lib.bluetooth.model.helper.ElmetraShoesCommandHelper;
import net.tortara.runtopia.app.accessory.base.helper.ElmetraShoesParseHelper;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesMinuteModel;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide singleton. The handler, the public run commands and the channel callbacks all read
 * and write the public fields below, so the order of replies from the shoe decides the state.
 */
public class RunShoeSyncManager extends BleConnectionCallback {
    /**
     * Scan period in milliseconds, handed to BleConnectionChannel by the constructor through
     * setScanPeriod.
     */
    public static final long    SCAN_CONNECT_TIMEOUT   = 15000;
    public static final int     CONNECT_RETRY_MAX      = 2;
    public static final int     CONNECT_INTERVAL_TIME  = 8000;
    public static final String  TAG                    = "RunShoeSyncManager";
    /**
     * Created lazily by getInstance and set back to null by shutDown, so the next getInstance
     * builds a fresh manager.
     */
    public static RunShoeSyncManager mBleConnectionManager;
    /**
     * Static channel shared with getRunShoeChannel. After shutDown sets it to null, every write,
     * connect and scan call silently does nothing.
     */
    public static RunShoeConnectionChannel mRunShoeChannel;
    public RunShoeSyncManager(){}
    /**
     * Listeners that get every forwarded event. Because this is a HashSet, adding the same
     * listener twice delivers each event once, and delivery order is unspecified.
     */
    public Set<BleConnectionCallback> mCallback = new HashSet<>();
    /**
     * Exclusive upper frame bound for the final parse in dealRunData. syncRunshoeData copies
     * totalRunFrame into it, and -1 means no block sync is prepared.
     */
    public int lastParseFrame = -1;
    /**
     * Maps a frame number to its payload bytes. Its size is compared with totalRunFrame to detect
     * completion, so a re-sent frame overwrites its slot instead of inflating the count.
     */
    public SparseArray runDatas = new SparseArray();
    /**
     * Frames per block request; the block read moves currRunFrame down by this amount after each
     * complete block.
     */
    public int FRAME_BLOCK = 16;
    public int ONE_FRAME_BLOCK = 1;
    /**
     * First frame of the block, or the single frame, currently requested. -1 means idle, and
     * syncRunshoeData treats any value of 0 or more as a read already under way.
     */
    public int currRunFrame = -1;
    /**
     * Set both by running-state replies (savedTotalFrameCount) and by the 230 reply. resetTags
     * sets it to -1.
     */
    public int totalRunFrame;
    public int runDataEachLen;
    public int mFrameType;
    public ElmetraShoesCommandHelper commandHelper = new ElmetraShoesCommandHelper();
    public ElmetraShoesParseHelper mParseHelper    = new ElmetraShoesParseHelper();

    /**
     * Delay in milliseconds between a successful start result and the first running-status query.
     */
    public int      mIntervalSecond    = 10111 ;
    //开始运动超时时间
    public int      mStartRunTimeOut   = 1000*60*2 ;
    /**
     * Milliseconds after the stop command before END_RUN_TIMEOUT fires and listeners get
     * STOP_COMMOND_TIMEOUT.
     */
    public int      mEndRunTimeOut     = 1000*10 ;
    public static final int      READ_RUNNING_STATUS  = 1 ;
    public static final int      READ_RUNNING_FRAME   = 2 ;
    public static final int      START_RUN_TIMEOUT    = 3;
    public static final int      END_RUN_TIMEOUT      = 4;
    /**
     * Set by onRunningCancel so that the next stop reply (key 229) is dropped instead of starting
     * a frame-count request.
     */
    public boolean                 mJustStopRun;
    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that constructs the
     * manager. Every timeout and delayed write runs on that thread.
     */
    public Handler mHandler         = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case START_RUN_TIMEOUT:
                    // After this, the next start-chain reply that sees TIMEOUT_FLAG resets the
                    // state to -1 instead of sending the next command, so a late reply cannot
                    // start a run that listeners were already told had failed.
                    mStartStatus = TIMEOUT_FLAG;
                    Logger.warn(TAG, "-------Handler---------开始运动超时---------------------------");
                    for (BleConnectionCallback callback : mCallback) {
                        callback.onGetRunSportsError("START_COMMOND_TIMEOUT");
                    }
                    break;
                case END_RUN_TIMEOUT:
                    // onStopRun reads this flag to skip the frame-count request for a stop reply
                    // that comes after the timeout.
                    mEndTimeout = true;
                    Logger.warn(TAG, "-------Handler---------结束运动超时---------------------------");
                    for (BleConnectionCallback callback : mCallback) {
                        callback.onGetRunSportsError("STOP_COMMOND_TIMEOUT");
                    }
                    break;

                case READ_RUNNING_STATUS:

                    // Drops any duplicate queued queries, then sends one running-state query. Its
                    // reply (key 3) is handled in dealResCommand, and nothing here schedules the
                    // query again.
                    mHandler.removeMessages(READ_RUNNING_STATUS);
                    writeDataToDevice(commandHelper.getMinRunState());
                    break;
            }
        }
    };
    /**
     * A running-state reply warns listeners only when outFootCount is strictly greater than this
     * and mNeedWarnFeetOutFlag is set.
     */
    public int                     mOutFootPercent = 30;
    /**
     * Overwritten from preferences in the constructor. A backOnStep strictly above it notifies
     * listeners.
     */
    public int                     mBackOnPercent  = 0;
    public DeviceInfo              mDeviceShoeInfo;
    public SharePreUtil            mSharePreUtil;

    public boolean mEndTimeout = false;
    public boolean mNeedWarnFeetOutFlag;

    /**
     * A saved-frame count at or above this hides the sync prompt and posts a UserEvent in
     * onGetTotalRunFrame.
     */
    public int UNUPLOAD_SHOEDATA_FRAMES = 100;
    /**
     * Stops each running-state reply from restarting the single-frame read from 0. Only resetTags
     * clears it.
     */
    public boolean                 isReadingFrame  = false;
    public boolean                 isRunning  = false;
    public final int START_FLAG = 0;
    public final int TIMEOUT_FLAG = 1;
    /**
     * Read by onShowSyncDataPop before it fetches the frame count, and cleared when too many
     * frames are saved.
     */
    public boolean                 showShoePop  = true ;
    /**
     * When false, clearSportData sends nothing.
     */
    public boolean mClearSportDataFlagDebug = true;
    /**
     * -1 is the idle state. A time-update reply that arrives in this state, for example during
     * binding, only gets logged.
     */
    public int mStartStatus = -1;//运动时  0代表开始  1代表超时


    /**
     * Synchronized method with a second null check inside. It keeps only the application context,
     * so the singleton never holds an Activity.
     */
    public static synchronized RunShoeSyncManager getInstance(Context context) {
        if(mBleConnectionManager == null){
            synchronized (RunShoeSyncManager.class) {
                if(mBleConnectionManager == null){
                    mBleConnectionManager = new RunShoeSyncManager(context.getApplicationContext());
                }
            }
        }
        return mBleConnectionManager;
    }

    /**
     * The channel is fetched first because setScanPeriod and setConnectTimeout both do nothing
     * while it is null. Registering as a callback comes last, once preferences and the bound shoe
     * are loaded.
     */
    public RunShoeSyncManager(Context context){
        mRunShoeChannel = RunShoeConnectionChannel.getInstance(context);
        mSharePreUtil = SharePreUtil.getInstance(context);
        mBackOnPercent = mSharePreUtil.getShoeBackOnPercent();
        mNeedWarnFeetOutFlag = mSharePreUtil.getShoeFeetOutWarnFlag();
        setScanPeriod(SCAN_CONNECT_TIMEOUT);
        setConnectTimeout(CONNECT_RETRY_MAX ,CONNECT_INTERVAL_TIME);
        //获得绑定的跑鞋对象
        mDeviceShoeInfo = DeviceInfo.getMyShoeDevice(MyApplication.getUserId());
        // Without this registration no notification from the shoe reaches onReadMessage or the
        // other overrides.
        initManager();
    }

    public RunShoeConnectionChannel getRunShoeChannel(){
        return mRunShoeChannel;
    }

    public boolean isShoeConnected() {
        // Reports false when no shoe is bound, even if the channel itself is connected.
        if(isBindShoes() && mRunShoeChannel != null){
            return mRunShoeChannel.isBleConnected();
        }
        return false;
    }

    private void initManager(){
        mRunShoeChannel.addConnectionCallback(this);
    }

    public void setRunShoeCallback(BleConnectionCallback callback) {
        mCallback.add(callback);
    }

    public void removeRunShoeCallback(BleConnectionCallback callback) {
        mCallback.remove(callback);
    }

    public void clearSportData() {
        if (mClearSportDataFlagDebug) {
            Logger.warn(TAG, "---------清除跑鞋数据命令-");
            writeDataToDevice(commandHelper.getClearCommand());
        }
    }


    public void scanLeDevice(UUID[] clazz,boolean enable){
        // BLE GATT and scanning need API level 18. On older releases the request is ignored.
        if (Build.VERSION.SDK_INT >= 18) {
            if (mRunShoeChannel != null) {
                mRunShoeChannel.scanLeDevice(clazz, enable);
            }
        }
    }


    public void setScanPeriod(long time){
        if(mRunShoeChannel !=null ) {
            // The period is stored statically on BleConnectionChannel; the null check only decides
            // whether it is set.
            BleConnectionChannel.setScanPeriod(time);
        }
    }

    public void  setmOutFootPercent(int mOutFootPercent){
        this.mOutFootPercent = mOutFootPercent;
    }

    public void setmBackOnPercent(int mBackOnPercent){
        this.mBackOnPercent = mBackOnPercent;
    }

    public void setmNeedWarnFeetOutFlag(boolean mNeedWarnFeetOutFlag){
        this.mNeedWarnFeetOutFlag = mNeedWarnFeetOutFlag;
    }

    public void setDeviceShoeInfo(DeviceInfo mDeviceShoeInfo) {
        this.mDeviceShoeInfo = mDeviceShoeInfo;
    }

    public DeviceInfo getDeviceShoeInfo() {
        return mDeviceShoeInfo;
    }
    public boolean isBindShoes(){
        // Bound means only that mDeviceShoeInfo is non-null; onUnbindSucess clears it, which also
        // stops automatic reconnects.
        return mDeviceShoeInfo != null;
    }

    /**
     * 重连之前需要检查是否已绑定
     */
    public void reconnectBindShoes(){
        if (mDeviceShoeInfo != null) {
            String deviceaddress = mDeviceShoeInfo.getDeviceaddress();
            Logger.error(TAG, "reconnectShoes before " + getShoeStatus());
            // Reconnects only when an address is stored and the channel state is not 3. The
            // three-argument connect closes any current connection first and passes autoConnect
            // true with the extra flag false.
            if (!TextUtils.isEmpty(deviceaddress) && getShoeStatus() != 3) {
                connect(deviceaddress, true , false);
            }
        }
    }
    /**
     * Starts the frame-count fetch only when the channel exists, Bluetooth is on, the prompt is
     * allowed and no run is marked active. Otherwise it returns silently.
     */
    public  void onShowSyncDataPop(){
        if (mRunShoeChannel == null) {
            return;
        }
        if (!AccessorySyncManager.isBleEnable()) {
            return;
        }
        //如果不显示弹框则不同步
        if (isShowShoePop()) {
            if (!isRunning()) {
                getTotalRunFrames();
            }
        }
    }
    public boolean isShowShoePop() {
        return showShoePop;
    }

    public void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    private boolean isRunning() {
        return isRunning;
    }

    public void setShowShoePop(boolean showShoePop) {
        this.showShoePop = showShoePop;
    }


    /**
     * Clears the persisted start flag first, so onRunningEnd treats the run as failed unless a
     * start result of 0 sets the flag again.
     */
    public synchronized void onRunningStart(){
        mSharePreUtil.setStartRunFlag(false);
        if (mRunShoeChannel == null) {
            return;
        }
        if (!AccessorySyncManager.isBleEnable()) {
            for (BleConnectionCallback callback : mCallback) {
                callback.onGetRunSportsError("BLE_NOT_ENABLE");
            }
            return;
        }
        // The timeout is armed before any command is sent, so a lost reply anywhere in the chain,
        // or a reconnect that never succeeds, ends in START_COMMOND_TIMEOUT. Removing the old
        // message first makes a repeated call restart the two minutes instead of stacking them.
        mStartStatus = START_FLAG;
        mHandler.removeMessages(START_RUN_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(START_RUN_TIMEOUT,mStartRunTimeOut);
        if (mRunShoeChannel.isBleConnected()) {
            Logger.info(TAG,"下发同步时间命令---------------------------");
            sendStartRunCommands();
        } else {
            Logger.info(TAG,"重新连接-------------------------------");
            // When disconnected, the chain resumes from onConnected through onReconnected, as long
            // as mStartStatus is still START_FLAG at that point.
            reconnectBindShoes();
        }
    }
    public void onRunningEnd(){
        if (mRunShoeChannel == null) {
            return;
        }
        if (!AccessorySyncManager.isBleEnable()) {
            for (BleConnectionCallback callback : mCallback) {
                callback.onGetRunSportsError("BLE_NOT_ENABLE");
            }
            return;
        }
        if (!mRunShoeChannel.isBleConnected()) {
            for (BleConnectionCallback callback : mCallback) {
                callback.onGetRunSportsError("BLE_NOT_CONNECT");
            }
            return;
        }

        // The persisted flag is true only after onStartRunResult has seen a 0. If it is false, no
        // stop command is sent.
        if(mSharePreUtil.getStartRunFlag()){
            writeDataToDevice(commandHelper.getStopRunCommand());
            // Cleared before the new timeout is armed, so an earlier stop timeout cannot suppress
            // this reply's frame-count request.
            mEndTimeout = false;
            mHandler.removeMessages(END_RUN_TIMEOUT);
            mHandler.sendEmptyMessageDelayed(END_RUN_TIMEOUT,mEndRunTimeOut);
        } else {
            //开启运动失败时，结束运动直接回调错误
            for (BleConnectionCallback callback : mCallback) {
                if(callback != null){
                    callback.onGetRunSportsError("STOP_CANCEL_BY_START_FAILED");
                }
            }
        }
    }


    /**
     * Sends the same stop command as onRunningEnd but arms no timeout, and sets mJustStopRun so
     * the reply is swallowed and no saved frames are requested.
     */
    public void onRunningCancel(){
        if (mRunShoeChannel == null) {
            return;
        }
        if (!AccessorySyncManager.isBleEnable()) {
            return;
        }
        if (!mRunShoeChannel.isBleConnected()) {
            return;
        }

        mJustStopRun = true;
        writeDataToDevice(commandHelper.getStopRunCommand());
    }

    /**
     * Writes the time-update command 400 ms later on the handler thread. The shoe's 138 reply
     * continues the chain in onUpdateTimeSuccessed.
     */
    public void sendStartRunCommands(){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                byte[] updateTimeCommand = commandHelper.getUpdateTimeCommand();
                writeDataToDevice(updateTimeCommand);
            }
        },400);
    }
    /**
     * 处理跑鞋回复的指令
     * @param datas
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void dealResCommand(byte[] datas){
        // Reply layout: byte 0 is the 0xAA marker checked by onReadMessage, byte 1 is the reply
        // key and byte 2 is the payload length.
        if (datas.length < 3) {
            return;
        }
        int resKey = datas[1] & 0xff;
        int keyLen = datas[2] & 0xff;
        byte[] rest = null;
        // Example: AA E4 01 00 gives key 228, length 1 and rest {00}. Arrays.copyOfRange pads with
        // zeros when the range runs past the array, so a short packet yields zero bytes. When the
        // length byte is 0, rest stays null.
        if(keyLen > 0) {
            // For key 145 the payload starts at offset 5, two bytes after the length byte, and the
            // copy needs at least five bytes to begin.
            if(resKey == 145) {
                if (datas.length >= 5)
                    rest = Arrays.copyOfRange(datas,5,keyLen + 5);
            } else if (resKey == 151) {
                // Key 151 always takes 12 bytes, whatever its length byte says, because the
                // handler below reads six shorts.
                rest = Arrays.copyOfRange(datas,3,15);
            } else
                rest = Arrays.copyOfRange(datas,3,keyLen+3);
        }

        Logger.debug(TAG,"resKey ＝＝ " + resKey);
        switch (resKey) {

            case 193:
                //绑定成功
                for (BleConnectionCallback callback : mCallback) {
                    callback.onBindSucess();
                }
                break;
            case 160:
                // hasBytes covers both a null rest (zero length byte) and a payload shorter than
                // the fields read below.
                if (!hasBytes(rest, 1)) {
                    break;
                }
                for (BleConnectionCallback callback : mCallback) {
                    callback.onAccessoryBDSuccess(rest[0]&0xFF);
                }
                break;
            case 141:
                //数据同步就绪
                for (BleConnectionCallback callback : mCallback) {
                    callback.onShoesDataSyncReady();
                }
                break;
            case 3:
                //运动状态数据
                if (!hasBytes(rest, 1)) {
                    break;
                }
                String debugs = BleConnectionChannel.DebugPrint(TAG, rest);
                ElmetraShoesMinuteModel shoesMinuteModel = mParseHelper.parseMinutePercents(rest);
                // Each running-state reply overwrites the frame total that progress and completion
                // checks use.
                totalRunFrame = shoesMinuteModel.savedTotalFrameCount;
                Logger.error(TAG,"RES_RUN_STATE_DATA: " + debugs + " totalRunFrame == " +  totalRunFrame);
                // The first status reply with saved frames starts the single-frame read at frame
                // 0, and later replies leave it running.
                if(totalRunFrame > 0 && !isReadingFrame) {
                    isReadingFrame = true;
                    //开始逐帧读取运动数据
                    currRunFrame = 0;
                    getRunByOneFrame(currRunFrame);
                }
                if(shoesMinuteModel.outFootCount > mOutFootPercent && mNeedWarnFeetOutFlag) {
                        for(BleConnectionCallback callback: mCallback) {
                            callback.onOutFootPercentListener(shoesMinuteModel.outFootCount);
                    }
                }
                if (shoesMinuteModel.backOnStep > mBackOnPercent) {
                        for (BleConnectionCallback callback : mCallback) {
                            callback.onBackOnPercentListener(shoesMinuteModel.backOnStep);
                        }
                    }

                break;
            case 151:
                //取出六轴数据
                if (!hasBytes(rest, 12)) {
                    break;
                }
                // Six big-endian signed shorts. Listeners get the sums of the first and fourth,
                // second and fifth, and third and sixth. For example x = 100 and a = -20 give 80.
                // The sums are computed as int, so they cannot overflow a short.
                ByteBuffer res = ByteBuffer.wrap(rest).order(ByteOrder.BIG_ENDIAN);
                short x = res.getShort();
                short y = res.getShort();
                short z = res.getShort();
                short a = res.getShort();
                short b = res.getShort();
                short c = res.getShort();
                for (BleConnectionCallback callback : mCallback) {
                    callback.onGetOriginData(x + a, y + b, z + c);
                }
                break;
            case 138:
                //处理更新时间结果
                onUpdateTimeSuccessed();
                for (BleConnectionCallback callback : mCallback) {
                    callback.onUpdateTimeSuccessed();
                }
                break;
            case 133:
                // 身高，体重，年龄，性别
                if (!hasBytes(rest, 4)) {
                    break;
                }
                // The four unsigned bytes are only logged. What matters is that this reply moves
                // the start chain on to the start command.
                int high = rest[0]&0xFF;
                int weight = rest[1]&0xFF;
                int age = rest[2]&0xFF;
                int gender = rest[3]&0xFF;
                Logger.info("ble_receive", String.format(" height %d, weight %d, age %d, gender %d ", high, weight, age, gender));

                onUpdateUserinfoSuccessed();
                for (BleConnectionCallback callback : mCallback) {
                    callback.onUpdateUserinfoSuccessed();
                }
                break;
            case 232:
                if (!hasBytes(rest, 1)) {
                    break;
                }
                for (BleConnectionCallback callback : mCallback) {
                    callback.onGetShoesState(ElmetraShoesParseHelper.parseState(rest));
                }
                break;
            case 233:
                //取出总里程
                if (!hasBytes(rest, 4)) {
                    break;
                }
                // Four zero bytes are placed in front so that getLong reads the value as an
                // unsigned 32-bit number. For example 00 00 01 2C gives 300 instead of a
                // sign-extended int.
                ByteBuffer buffer = ByteBuffer.wrap(new byte[]{0, 0, 0, 0, rest[0], rest[1], rest[2], rest[3]}).order(ByteOrder.BIG_ENDIAN);
                for (BleConnectionCallback callback : mCallback) {
                    callback.onGetTotalRun(buffer.getLong());
                }
                break;
            case 228:
                //开始运动结果
                if (!hasBytes(rest, 1)) {
                    break;
                }
                // The local handler runs first, so the timeout is cleared and the status query is
                // scheduled before listeners react.
                onStartRunResult(rest[0] & 0xff);
                for (BleConnectionCallback callback : mCallback) {
                    callback.onStartRunResult(rest[0] & 0xff);
                }
                break;
            case 229:
                //停止运动结果，取消运动时不处理
                if (mJustStopRun) {
                    mJustStopRun = false;
                    return;
                }
                if (!hasBytes(rest, 1)) {
                    break;
                }
                onStopRun(rest[0] & 0xff);
                for (BleConnectionCallback callback : mCallback) {
                    callback.onStopRun(rest[0] & 0xff);
                }
                break;
            case 230:
                //已保存的运动数据帧数
                if (!hasBytes(rest, 3)) {
                    break;
                }
                // Byte 0 is the per-frame length, which is only logged. Bytes 1 and 2 give a
                // big-endian count, so 00 25 yields 37 frames.
                runDataEachLen = rest[0] & 0xff;
                totalRunFrame = ((rest[1] & 0xff) << 8) + (rest[2]&0xff);
                Logger.error(TAG,"totalRunFrame == " + totalRunFrame);
                onGetTotalRunFrame(totalRunFrame);
                for (BleConnectionCallback callback : mCallback) {
                    callback.onGetTotalRunFrame(totalRunFrame);
                }
                break;
        }
    }
    private static boolean hasBytes(byte[] rest, int count) {
        return rest != null && rest.length >= count;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void dealDataContent(byte[] datas){
        if (datas.length < 3) {
            return;
        }
        // The low nibble of the marker byte plus one gives a payload length of 1 to 16. For
        // example B5 means 6 bytes taken from offset 3.
        int dataLen = (datas[0] & 0x0f) + 1;
        // Frame number, big-endian from bytes 1 and 2. For example 00 20 gives frame 32.
        int dataFrame = ((datas[1]&0xff) << 8) + (datas[2]&0xff);
        byte[] cont = null;

        if(dataLen > 0) {
            cont = Arrays.copyOfRange(datas,3,dataLen + 3);
        }
        runDatas.put(dataFrame,cont);
        int frameSize = runDatas.size();
        // Guards the division, since totalRunFrame is -1 after resetTags. Progress is integer
        // percent, so 10 of 37 frames reports 27.
        if (totalRunFrame > 0) {
            for(BleConnectionCallback callback: mCallback){
                callback.onSyncDataProgress((frameSize * 100 /totalRunFrame) );
            }
        }
        Logger.info(TAG," has receive " + frameSize + " run frame " + dataFrame + ( totalRunFrame > 0 ? (" progress == " + (frameSize * 100 /totalRunFrame)) : " totalRunFrame <= 0" ));
        // Blocks arrive from the last one down, so a full map means the final block is done.
        // Frames 0 to lastParseFrame-1 are parsed, then resetTags empties the map before listeners
        // get onSyncRunDataOver.
        if(frameSize == totalRunFrame){
            Logger.error(TAG,"==== all run data has receive : ");
            Logger.error("hero", "==== all :runDatas.size() == totalRunFrame ");
            dealRunData(runDatas,0,lastParseFrame);
            resetTags();
            for (BleConnectionCallback callback : mCallback) {
                callback.onSyncRunDataOver();
            }
            return;
        }
        // A block ends at currRunFrame+15, or at totalRunFrame-1 for the partial last block. With
        // 37 frames, the block from 32 ends at 36, the one from 16 ends at 31, and the one from 0
        // ends at 15.
        if(dataFrame == currRunFrame + FRAME_BLOCK - 1 || dataFrame == totalRunFrame -1){
            Logger.info(TAG,"====receive run data blocks:"+ currRunFrame
                    +" to-->" +dataFrame);
            // Checks frames currRunFrame to dataFrame-1. If any is missing no new request is sent,
            // and the read waits for more packets.
            if(checkTotalBlockReceive(runDatas,currRunFrame,dataFrame)){
                // Moves back one block and clamps at 0, so a block starting at 0 would be
                // requested again.
                currRunFrame = currRunFrame - FRAME_BLOCK;
                currRunFrame = currRunFrame < 0 ? 0 : currRunFrame;
                getRunFromFrame(currRunFrame);
            } else {
                Logger.info(TAG,"startCheckTimeout");
            }
        } else {
            Logger.info(TAG," waiting receive next run frame");
        }
    }


    /**
     * Single-frame replies: byte 0 is 0xA1, bytes 1 and 2 are the big-endian frame number, and
     * bytes 3 to 18 are a fixed 16-byte payload, zero-padded when the packet is shorter.
     */
    private void dealOneFrameDataContent(byte[] datas){
        if (datas.length < 3) {
            return;
        }
        int dataFrame = ((datas[1]&0xff) << 8) + (datas[2]&0xff);
        byte[] cont = Arrays.copyOfRange(datas,3,19);

        runDatas.put(dataFrame,cont);
        int frameSize = runDatas.size();
        if (totalRunFrame > 0) {
            for(BleConnectionCallback callback: mCallback){
                callback.onSyncDataProgress((frameSize * 100 /totalRunFrame) );
            }
        }
        Logger.info(TAG," currRunFrame == " + currRunFrame +" has receive " + frameSize + " run frame " + dataFrame + ( totalRunFrame > 0 ? (" progress == " + (frameSize * 100 /totalRunFrame)) : " totalRunFrame <= 0" ));
        // Unlike the block path, completion here only logs: no parse, no reset and no
        // onSyncRunDataOver, so isReadingFrame stays true.
        if(frameSize == totalRunFrame){
            Logger.error(TAG,"==== all run data has receive : ");
            return;
        }
        // When the reply is the requested frame, checkTotalBlockReceive gets start equal to end,
        // checks nothing and returns true, so the next frame is requested.
        if(dataFrame == currRunFrame || dataFrame == totalRunFrame -1){
            Logger.info(TAG,"====receive run data blocks:"+currRunFrame
                    +" to-->" + dataFrame);
            if(checkTotalBlockReceive(runDatas,currRunFrame,dataFrame)){
                currRunFrame = currRunFrame + ONE_FRAME_BLOCK;
                getRunByOneFrame(currRunFrame);
            } else {
                Logger.info(TAG,"startCheckTimeout");
            }
        } else {
            Logger.info(TAG," waiting receive next run frame");
        }
    }

    /**
     * The end index is exclusive, and a start at or past the end returns true.
     */
    private boolean checkTotalBlockReceive(SparseArray array,int start,int end){
        for(int i = start; i < end; i++){
            if(array.indexOfKey(i) < 0){
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the sync to idle. totalRunFrame becomes -1 so later progress callbacks are skipped
     * until a new count arrives.
     */
    private void resetTags() {
        currRunFrame = -1;
        lastParseFrame = -1;
        totalRunFrame = -1;
        isReadingFrame = false;
        runDatas.clear();
    }

    /**
     * 从指定帧开始按组读取运动数据
     */
    @RequiresApi(api = 18)
    private void getRunFromFrame(int fromFrame){
        Logger.info("ble","get run frame start by:" + fromFrame);
        byte[] getRes = new byte[2];
        getRes[0] = (byte)((fromFrame >> 8) & 0xFF);
        getRes[1] = (byte)(fromFrame & 0xFF);
        writeDataToDevice(commandHelper.readSportDataFrame(getRes));
    }


    /**
     * 单帧获取数据的代码
     * @param fromFrame
     * @return
     */
    private boolean getRunByOneFrame(int fromFrame){

        Logger.error("ble","get ONE run frame start by:" + fromFrame);
        byte[] getRes = new byte[2];
        getRes[0] = (byte)((fromFrame >> 8) & 0xFF);
        getRes[1] = (byte)(fromFrame & 0xFF);
        writeDataToDevice(commandHelper.getCommand(0XA1, getRes));
        return true;
    }

    /**
     * Joins the payloads of frames from to end-1 in frame order, skipping absent ones, and gives
     * the bytes to the parse helper. Listeners get the list even when it is empty, and the shown
     * caller ignores the return value.
     */
    private boolean dealRunData(SparseArray data,int from,int end){
        Logger.info(TAG,"deal from " + from + " to " + end);
        if (from > end) {
            return false;
        }
        ByteArrayOutputStream readStream = new ByteArrayOutputStream();
        byte[] itemData;

        for(int i = from; i < end; i++) {
            itemData = (byte[]) data.get(i);
            if (itemData == null) {
                continue;
            }
            readStream.write(itemData, 0, itemData.length);
        }
        List ls = mParseHelper.parseData(readStream.toByteArray());

        Logger.warn(TAG,"ls.size == " + ls.size());
        Logger.error("hero", " dealRunData ");
        for(BleConnectionCallback callback: mCallback){
            callback.onGetRunSports(ls);
        }
        readStream.reset();
        return ls != null || ls.size() > 0;

    }


    /**
     * Drops the channel's pending handler callbacks, detaches its handler and stops any scan. It
     * only has an effect on API 18 and above.
     */
    public void clearBleChannelHandler(){
        //先判断版本
        if (Build.VERSION.SDK_INT >= 18) {
            if(mRunShoeChannel != null){
                mRunShoeChannel.removeHandlerCallbacks(true);
                mRunShoeChannel.setHandler(null);
                scanLeDevice(null,false);
            }
        }

    }

    public void setHandler(Handler handler){
        if(mRunShoeChannel !=null )
            mRunShoeChannel.setHandler(handler);
    }

    public void setConnectTimeout(int timeout ,int retryTimes){
        if(mRunShoeChannel !=null )
            mRunShoeChannel.setConnectTimeout(timeout, retryTimes);
    }

    /**
     * Always closes the current connection before connecting, so calling it while connected drops
     * that link.
     */
    public void connect(String address,boolean autoConnect){
        //先判断版本
        if (Build.VERSION.SDK_INT >= 18) {
            if(mRunShoeChannel != null){
                closeShoeConnection();
                mRunShoeChannel.connect(address,autoConnect);
            }
        }
    }

    public void closeShoeConnection(){
        //先判断版本
        if (Build.VERSION.SDK_INT >= 18) {
            if(mRunShoeChannel != null){
                mRunShoeChannel.close(false);
            }
        }
    }
    /**
     * Same as the public connect but passes the extra flag through. reconnectBindShoes is the only
     * shown caller.
     */
    private void connect(String address,boolean autoConnect,boolean connectfalg){
        //先判断版本
        if (Build.VERSION.SDK_INT >= 18) {
            if(mRunShoeChannel != null){
                closeShoeConnection();
                mRunShoeChannel.connect(address,autoConnect,connectfalg);
            }
        }
    }


    /**
     * Returns 0 once the channel is gone; otherwise it returns the channel's own state value.
     */
    public int getShoeStatus(){
        if(mRunShoeChannel != null){
            return mRunShoeChannel.getState();
        } else {
            return 0;
        }
    }
    /**
     * 清理内存(包括清理handler 连接callback)
     * 防止内存泄露
     */
    public void shutDown(){
        closeShoeConnection();
        mCallback.clear();
        if(mRunShoeChannel != null) {
            mRunShoeChannel = null;
        }
        mBleConnectionManager = null;
    }

    /**
     * 同步跑鞋数据
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void syncRunshoeData() {
        // Takes a snapshot of the total as the exclusive parse bound before any new count can
        // overwrite it.
        lastParseFrame = totalRunFrame;
        // A non-negative currRunFrame means a read is already under way, for example the
        // single-frame read started by a status reply. That branch keeps the frames already
        // collected.
        if (currRunFrame >= 0) {
            if (totalRunFrame > 0) {
                // Picks the start of the last block so the request never starts at totalRunFrame.
                // For example 37 gives 32, 32 gives 16 and 5 gives 0.
                if (totalRunFrame % FRAME_BLOCK == 0) {
                    currRunFrame = totalRunFrame - FRAME_BLOCK;
                } else {
                    currRunFrame = totalRunFrame - (totalRunFrame % FRAME_BLOCK);
                }
                Logger.error("huyi_ble", "currRunFrame frame:" + currRunFrame);
                currRunFrame = currRunFrame < 0 ? 0 : currRunFrame;
                getRunFromFrame(currRunFrame);
            }
        } else {
            runDatas.clear();
            Logger.error("huyi_ble", "total run frame:" + totalRunFrame + " each framLen " + runDataEachLen);
            if (totalRunFrame > 0) {
                if (totalRunFrame % FRAME_BLOCK == 0) {
                    currRunFrame = totalRunFrame - FRAME_BLOCK;
                } else {
                    currRunFrame = totalRunFrame - (totalRunFrame % FRAME_BLOCK);
                }
                Logger.error("huyi_ble", "currRunFrame frame:" + currRunFrame);
                currRunFrame = currRunFrame < 0 ? 0 : currRunFrame;
                getRunFromFrame(currRunFrame);
            } else {
                // With no saved frames, listeners get 100 percent, the end notice and an error
                // together, and the state is reset.
                Logger.error(TAG, "onSyncRunDataOver");
                for (BleConnectionCallback callback : mCallback) {
                    callback.onSyncDataProgress(100);
                    callback.onSyncRunDataOver();
                    callback.onGetRunSportsError("RUN_SHOE_TOTAL_FRAME_EMPTY");
                }
                resetTags();
            }
        }
    }

    /**
     * Synchronized on the manager, so writes from the handler thread and from channel callbacks
     * reach the channel one at a time.
     */
    public  synchronized void  writeDataToDevice(byte[] datas){

        if (mRunShoeChannel == null) {
            return;
        }
        mRunShoeChannel.writeCommandToDevice(datas);
    }

    public  synchronized void  writeDataToDevice(byte[] datas,boolean needTimeout){

        if (mRunShoeChannel == null) {
            return;
        }
        // Wraps the bytes with the timeout flag and the send time so the channel gets them as a
        // CommandBean.
        if(needTimeout){
            CommandBean bean = new CommandBean();
            bean.setNeedTimeOut(needTimeout);
            bean.setBytes(datas);
            bean.setSendTime(System.currentTimeMillis());
            mRunShoeChannel.writeCommandToDevice(bean);
        }else {
            mRunShoeChannel.writeCommandToDevice(datas);
        }
    }

    /**
     * Gets the frame count indirectly: it sends the stop command, the 229 reply calls onStopRun,
     * and that asks for the count, which arrives as reply 230.
     */
    public void getTotalRunFrames(){
        if(mRunShoeChannel == null)
            return;

        writeDataToDevice(commandHelper.getStopRunCommand(),true);
    }

    /**
     * 底层回复的信息,写到这里
     * @param bytes
     * @param characteristic
     */
    @Override
    public void onReadMessage(byte[] bytes, BluetoothGattCharacteristic characteristic) {
        // Packets shorter than two bytes, or null, return here and are not forwarded to listeners
        // either.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            if(bytes == null || bytes.length < 2){
                return;
            }
            //首帧是否为运动数据同步信息响应
            int firstByte = bytes[0] & 0xFF;
            if(firstByte == 170) {
                dealResCommand(bytes);
            } else {
                //首位是运动数据同步开头标识
                int firstHalf = (bytes[0] & 0xf0);
                // The upper nibble 0xB0 marks block data, and the lower nibble carries its length.
                // The 0xAA and 0xA1 markers both have upper nibble 0xA0, so they never match here.
                if (firstHalf == 176) {
                    dealDataContent(bytes);
                } else if(firstByte == 161){
                    dealOneFrameDataContent(bytes);
                }
            }
        }

        // 底层回复的信息,交上去
        for (BleConnectionCallback callback : mCallback) {
            callback.onReadMessage(bytes, characteristic);
        }
    }

    @Override
    public void onBleDeviceFinded(BluetoothDevice device, int rssi, byte[] scanRecord) {
        //将扫描到的跑鞋设备回传回去
        for (BleConnectionCallback callback : mCallback) {
            callback.onBleDeviceFinded(device, rssi, scanRecord);
        }
    }

    @Override
    public void onConnected(String deviceName, String address) {
        //跑鞋连接成功后延时通知通道写入命令
        if(mRunShoeChannel != null){
            // Waits one second after connecting before telling the channel it may write its queued
            // commands.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRunShoeChannel.notifyWriteCommand();
                }
            }, 1000);
        }

        UserInfo mUserInfo = MyApplication.getUserInfo();
        // Analytics event with the device address and the user id, or "0" when no user is loaded.
        FlavorsProxy.getInstance().getAnalyticsService().sendEvent("智能设备", "Runtopia Shoes", "连接成功", address, (mUserInfo != null ? mUserInfo.getUser_id() + "" : "0"));
        // Resumes a start that was waiting on the reconnect before listeners see the connection.
        onReconnected(deviceName, address);
        for (BleConnectionCallback callback : mCallback) {
            callback.onConnected(deviceName, address);
        }
    }

    @Override
    public void onConnectionFailed(String deviceName) {
        for (BleConnectionCallback callback : mCallback) {
            callback.onConnectionFailed(deviceName);
        }
    }

    @Override
    public void onConnectionLost() {
        //断连后重连已绑定的跑鞋
        reconnectBindShoes();
        //断开连接回调交给上一层处理
        for (BleConnectionCallback callback : mCallback) {
            callback.onConnectionLost();
        }
    }

    @Override
    public void onUnbindSucess() {
        //清理绑定的设备信息
        setDeviceShoeInfo(null);

        for(BleConnectionCallback callback: mCallback) {
            callback.onUnbindSucess();
        }

    }

    @Override
    public void onUpdateTimeSuccessed() {

        // The start chain's second step: a time update during a start sends height, weight, age
        // and gender, and the shoe answers with reply 133.
        if(mStartStatus == START_FLAG){
            Logger.info(TAG,"------同步时间success---------------------------");
            UserInfo mUserInfo = MyApplication.getUserInfo();
            byte[] getRes = commandHelper.getSetUserInfoCommand((int)mUserInfo.getHeight(), (int) mUserInfo.getWeight(), mUserInfo.getAge(),mUserInfo.getGender());
            writeDataToDevice(getRes);
        }else if(mStartStatus == TIMEOUT_FLAG){
            // A time-update reply that comes after the start timeout only resets the state, so the
            // chain stops here.
            mStartStatus = mStartStatus  = -1 ;
            Logger.info(TAG,"------同步时间timeout---------------------------");
        }else if(mStartStatus ==  -1){
            Logger.info(TAG,"------绑定更新时间success---------------------------");

        }
    }

    @Override
    public void onUpdateUserinfoSuccessed() {
        // The third step: a user-info reply during a start sends the start command, and the shoe
        // answers with reply 228.
        if(mStartStatus == START_FLAG){
            Logger.info(TAG,"--------------同步个人信息success---------------------------");
            //这里下发开始运动操作
            byte[] getRes = commandHelper.getStartRunCommand();
            writeDataToDevice(getRes);
        }else if(mStartStatus == TIMEOUT_FLAG){
            mStartStatus = mStartStatus  = -1 ;
            Logger.info(TAG,"--------------同步个人信息timeout---------------------------");
        }
    }

    @Override
    public void onReadMessage(int msg) {
        for(BleConnectionCallback callback: mCallback) {
            callback.onReadMessage(msg);
        }
    }

    @Override
    public void onWriteMessage(byte[] value) {
        for(BleConnectionCallback callback: mCallback) {
            callback.onWriteMessage(value);
        }
    }

    @Override
    public void onWriteSuccess() {
        for(BleConnectionCallback callback: mCallback) {
            callback.onWriteSuccess();
        }
    }

    @Override
    public void onWriteFailed(byte[] writeBytes) {
        for(BleConnectionCallback callback: mCallback) {
            callback.onWriteFailed(writeBytes);
        }
    }

    @Override
    public void onConnectStart(String address) {
        for(BleConnectionCallback callback: mCallback) {
            callback.onConnectStart(address);
        }
    }



    /**
     * Restarts the chain from the time update after a reconnect, unless the start has already
     * timed out.
     */
    private void onReconnected(String deviceName, String address){
        if(mStartStatus == START_FLAG){
            Logger.info(TAG,"-重连成功----下发同步时间命令----------------");
            sendStartRunCommands();
        }else if(mStartStatus == TIMEOUT_FLAG){
            mStartStatus = mStartStatus  = -1 ;
            Logger.info(TAG,"-重连超时--------------------");
        }
    }

    @Override
    public void onStartRunResult(int value) {
        // Only a result of 0 counts as success. Any other value leaves the timeout armed, so it
        // later reports START_COMMOND_TIMEOUT.
        if(mStartStatus == START_FLAG){
            if(value == 0) {
                Logger.info(TAG,"----------------------开始运动success---------------------------");
                mHandler.removeMessages(START_RUN_TIMEOUT);
                mStartStatus = mStartStatus  = -1 ;
                // Persisting the flag lets onRunningEnd send the stop command later.
                mSharePreUtil.setStartRunFlag(true);
                //延时获取运动状态信息
                mHandler.sendEmptyMessageDelayed(READ_RUNNING_STATUS,mIntervalSecond);
            }
        }else if(mStartStatus == TIMEOUT_FLAG){
            Logger.info(TAG,"----------------------开始运动timeout---------------------------");
            mStartStatus =  -1 ;
        }
    }

    @Override
    public void onStopRun(int value) {
        // A reply that comes after the stop timeout is not followed by a frame-count request.
        if(!mEndTimeout) {
            Logger.info(TAG,"----------------------停止运动success---------------------------");
            mHandler.removeMessages(END_RUN_TIMEOUT);
            // Its reply (key 230) sets totalRunFrame and reaches onGetTotalRunFrame.
            writeDataToDevice(commandHelper.getTotalRunFrameCommand());
        }
        // Cleared on every reply, so one timeout suppresses only one late reply.
        mEndTimeout = false;
    }

    @Override
    public void onGetTotalRunFrame(int value){
        // With 100 or more saved frames the sync prompt is turned off and a UserEvent is posted on
        // the default EventBus.
        if(value >= UNUPLOAD_SHOEDATA_FRAMES){
            setShowShoePop(false);
            EventBus.getDefault().post(new UserEvent(2001));
        }
    }
}
