/*
 * Runs a Bluetooth LE sync session with a shoe sensor. Incoming chunks are split into command
 * responses (header 0xAA) and run-data frames (high nibble 0xB). Responses go to the callback, and
 * the frame totals the device reports start a backward, block-by-block download of run frames and
 * step frames. Frames collect in two SparseArrays keyed by frame number. A complete block requests
 * the previous one, while an incomplete one starts the inherited timeout check. When the last step
 * frame arrives, complete run data is parsed and reported before step data, then resetTags sets
 * every counter back to -1.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.manager;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.SparseArray;

import androidx.annotation.RequiresApi;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tortara.runtopia.app.accessory.base.analysis.GeniesDataAnalysis;
import net.tortara.runtopia.app.accessory.base.bean.AccessoryValues;
import net.tortara.runtopia.app.accessory.base.helper.ElmetraShoesParseHelper;
import net.tortara.runtopia.app.accessory.base.helper.IElmetraDataParseHelper;
import net.tortara.runtopia.app.accessory.base.helper.RuntopiaGenieParseHelper;
import net.tortara.runtopia.app.accessory.base.utils.ElmetraEncrypt;
import net.tortara.runtopia.app.accessory.base.utils.PrintUtils;
import net.tortara.runtopia.app.accessory.runtopiaGenie.action.SensorV2Action;
import net.tortara.runtopia.app.accessory.runtopiaGenie.event.GenieEvent;
import net.tortara.runtopia.lib.bluetooth.bleConnectionChannel.BleConnectionChannel;
import net.tortara.runtopia.lib.bluetooth.bleConnectionChannel.GenieConnectionChannel;
import net.tortara.runtopia.lib.bluetooth.callback.RuntopiaGenieCallback;
import net.tortara.runtopia.lib.bluetooth.manager.BaseDeviceSyncManager;
import net.tortara.runtopia.lib.bluetooth.model.EquipInfo;
import net.tortara.runtopia.lib.bluetooth.model.helper.BaseCommandHelper;
import net.tortara.runtopia.lib.bluetooth.model.helper.ElmetraShoesCommandHelper;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesMinuteModel;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesModel;
import net.tortara.runtopia.lib.bluetooth.utils.ElmetraDeviceUtil;
import net.tortara.runtopia.lib.common.util.BytesExt;
import net.tortara.runtopia.lib.common.util.BytesUtils;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.RingBuffer;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备同步功能处理类
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class GenieSyncManager extends BaseDeviceSyncManager {

    public static final String TAG = "GenieSyncManager";

    /**
     * Run-frame payloads keyed by frame number, stored under a raw type, so dealRunData casts each
     * value to byte[]; its size compared with totalRunFrame is the completeness test.
     */
    public SparseArray runDatas;
    /**
     * Step-frame payloads keyed by frame number, each copied from byte 5 onward of a 0x91
     * response.
     */
    public SparseArray<byte[]> stepDatas;
    /**
     * First frame of the run block currently requested; it drops by FRAME_BLOCK after each
     * complete block, is floored at 0 and is -1 after resetTags.
     */
    public int currRunFrame;
    /**
     * Step counterpart of currRunFrame, moved the same way block by block.
     */
    public int curStepFrame;
    /**
     * Exclusive end frame handed to dealRunData; set to totalRunFrame on 0xe6, and -1 otherwise,
     * which makes dealRunData(…, 0, -1) return false without parsing.
     */
    public int lastParseFrame = -1;
    
    /**
     * Frame totals from the 0xe6 (run) and 0x8c (step) responses; they are the completion targets
     * and the denominators of the progress values.
     */
    public int totalRunFrame;
    public int totalStepFrame;

    /**
     * Frames per request: a request carries only its start frame, and the block it covers ends at
     * start + FRAME_BLOCK - 1.
     */
    public int FRAME_BLOCK = 16;
    /**
     * Rebuilt on every full step parse with each step byte passed through
     * ElmetraEncrypt.encryptMyxor, using a key index that cycles over six positions.
     */
    public ByteArrayOutputStream mBaos;
    /**
     * Comes from initParseHelper; it parses minute info for 0x9c/0x03 and the concatenated run
     * frames.
     */
    public IElmetraDataParseHelper mParseHelper;
    public GenieConnectionChannel bleManager;
    public final RuntopiaGenieCallback mIGenieCallback;
    /**
     * Builds the step-frame request through getCommand(0x11, start bytes).
     */
    public BaseCommandHelper commandHelper;
    /**
     * Handed to the connection channel; the no-argument Handler constructor binds it to the Looper
     * of the thread that builds this manager.
     */
    public CmdHandler handler;

    /**
     * initParseHelper is called from the constructor, so an override runs before any subclass
     * field initializers.
     */
    public GenieSyncManager(Context context, RuntopiaGenieCallback runtopiaGenieCallback) {
        super(context, 0xbf, runtopiaGenieCallback);
        this.mIGenieCallback = runtopiaGenieCallback;
        runDatas = new SparseArray(); //用于接收鞋子硬件跑步数据
        stepDatas = new SparseArray(); //用于接收计步数据
        commandHelper = new BaseCommandHelper();
        handler = new CmdHandler();
        mParseHelper = initParseHelper();

    }


    /**
     * 对同步数据解析
     */
    @Override
    public void dealResponse(byte[] cmd) {
        // Every notification chunk goes through checkShoes2, which splits it into whole packets
        // before any dispatch.
        checkShoes2(cmd);
    }

    @Override
    public void onWriteFailed(byte[] mmd) {

    }

    @Override
    public BleConnectionChannel initBleManager(int type) {
        // The channel is obtained through getInstance, then this manager is registered for
        // connection events and given the handler.
        bleManager = GenieConnectionChannel.getInstance(mContext);
        bleManager.addConnectionCallback(this);
        bleManager.setHandler(handler);
        return bleManager;
    }

    /**
     * Subclasses may override this to supply another IElmetraDataParseHelper.
     */
    public IElmetraDataParseHelper initParseHelper() {
        return new RuntopiaGenieParseHelper();
    }

    @Override
    public void onConnected(String name, String address) {
        // Base handling runs first; the callback is then told the link is up and GenieEvent(2) is
        // posted, while failure posts 3 and loss posts 4.
        super.onConnected(name, address);
        Logger.warn(TAG, " 蓝牙链接  GenieSyncManager  onConnected " + name);
        if (mIGenieCallback != null) {
            mIGenieCallback.connStateChanged(true);
        }
        EventBus.getDefault().post(new GenieEvent(2));
    }

    @Override
    public void onConnectionFailed(String error) {
        super.onConnectionFailed(error);
        Logger.warn(TAG, " 蓝牙链接  GenieSyncManager  onConnectionFailed " + error);
        EventBus.getDefault().post(new GenieEvent(3));
        if (mIGenieCallback != null) {
            mIGenieCallback.connStateChanged(false);
        }
    }

    @Override
    public void onConnectionLost() {
        super.onConnectionLost();
        Logger.warn(TAG, " 蓝牙链接  GenieSyncManager  onConnectionLost ");
        // instanceof is false for null, so this also serves as the null check done explicitly in
        // the other two connection handlers.
        if (mIGenieCallback instanceof RuntopiaGenieCallback) {
            mIGenieCallback.connStateChanged(false);
        }
        EventBus.getDefault().post(new GenieEvent(4));
    }


    @Override
    public void stop() {
        // Clears both frame maps and the counters so the next sync starts with no stale frames.
        super.stop();
        runDatas.clear();
        stepDatas.clear();
        resetTags();
    }

    /**
     * Returns true when every key from curr up to but not including last is present; callers pass
     * the block's last frame as last, which was just stored. Example: curr 16, last 31 checks
     * frames 16 through 30.
     */
    private boolean checkTotalBlockReceive(SparseArray datas, int curr, int last) {
        Logger.info(TAG, "  checkTotalBlockReceive  " + datas.size() + "  start=" + curr + "  end=" + last);
        for (int i = curr; i < last; i++) {
            if (datas.indexOfKey(i) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 从指定帧开始请求一块（FRAME_BLOCK 帧）跑步数据
     */
    public void getRunFromFrame(int startFrame) {
        // The start frame is sent as two big-endian bytes, high first; frame 300 becomes 0x01,
        // 0x2C. Only the low 16 bits are kept.
        Logger.info(TAG, "getRunFromFrame(): [读取跑步帧数数据] " + startFrame + " to " + (startFrame + FRAME_BLOCK - 1));
        byte frameStart0 = (byte) ((startFrame >> 8) & 0xff);
        byte frameStart1 = (byte) (startFrame & 0xff);

        byte[] startBytes = new byte[]{frameStart0, frameStart1};
        writeDataToDevice(new ElmetraShoesCommandHelper().readSportDataFrame(startBytes));
    }

    /**
     * 从指定帧开始请求一块（FRAME_BLOCK 帧）计步数据
     */
    private void getStepFromFrame(int startFrame) {

        // Same two-byte big-endian start frame as for run data, but the command is built by
        // commandHelper with id 0x11.
        Logger.info(TAG, "getStepFromFrame(): [读取计步帧数据] " + startFrame + " to " + (startFrame + FRAME_BLOCK - 1));
        byte frameStart0 = (byte) ((startFrame >> 8) & 0xff);
        byte frameStart1 = (byte) (startFrame & 0xff);

        byte[] startBytes = new byte[]{frameStart0, frameStart1};
        writeDataToDevice(commandHelper.getCommand(0x11, startBytes));
    }

    /**
     * 对同步数据解析
     */
    private void dealNormalResCommand(byte[] cmd) {
        // Packet layout: cmd[0] header, cmd[1] response id, cmd[2] content length. 0x91 content
        // starts two bytes later because bytes 3–4 hold the frame number; 0x97 always takes the 12
        // bytes at indices 3–14. When len is 0, content stays null.
        Logger.info("synclog", "  GenieSyncManager  dealNormalResCommand");
        byte[] content = null;
        int id = cmd[1] & 0xff;
        int len = cmd[2] & 0xff;
        if (len > 0) {
            if (0x91 == id) {
                content = Arrays.copyOfRange(cmd, 5, 5 + len);
            } else if (0x97 == id) {
                content = Arrays.copyOfRange(cmd, 3, 15);
            } else {
                content = Arrays.copyOfRange(cmd, 3, 3 + len);
            }
        }

        switch (id) {
            case 0x97:
                // The 12 bytes are read as six big-endian signed shorts, x, z, y acceleration then
                // x, z, y gyro, and passed on in that same order.
                ByteBuffer byteBuffer = ByteBuffer.wrap(content).order(ByteOrder.BIG_ENDIAN);
                short x_accel = byteBuffer.getShort();
                short z_accel = byteBuffer.getShort();
                short y_accel = byteBuffer.getShort();

                short x_gyo = byteBuffer.getShort();
                short z_gyo = byteBuffer.getShort();
                short y_gyo = byteBuffer.getShort();
                mIGenieCallback.onGetOriginData(x_accel, z_accel, y_accel, x_gyo, z_gyo, y_gyo);
                break;
            case 0x82:
                // length 可能的值：3,5,7
                String version = "";
                // content[0] is skipped in every branch. Example: len 5 with content bytes 2, 1,
                // 1, 4 after the first gives "2.1.0_1.4.0"; len 3 fixes the second half to
                // "1.3.0", and any other length yields an empty string.
                if (len == 3) {
                    version = String.format(Locale.getDefault(), "%d.%d.0_1.3.0",
                            toUnsignedInt(content[1]), toUnsignedInt(content[2]));
                } else if (len == 5) {
                    version = String.format(Locale.getDefault(), "%d.%d.0_%d.%d.0",
                            toUnsignedInt(content[1]), toUnsignedInt(content[2]),
                            toUnsignedInt(content[3]), toUnsignedInt(content[4]));
                } else if (len == 7) {
                    version = String.format(Locale.getDefault(), "%d.%d.%d_%d.%d.%d",
                            toUnsignedInt(content[1]), toUnsignedInt(content[2]), toUnsignedInt(content[3]),
                            toUnsignedInt(content[4]), toUnsignedInt(content[5]), toUnsignedInt(content[6]));
                }
                mIGenieCallback.onGetVersion(version);
                break;
            case 0x84:
                mIGenieCallback.onGetDeviceID(ElmetraDeviceUtil.getDeviceId(content));
                break;
            case 0x90:
                // A non-zero content[1] makes onOff true, and the callback receives the negation,
                // so a zero byte reports true.
                boolean onOff = (content[1] & 0xff) != 0x00;
                mIGenieCallback.onConfigChanged(!onOff);
                break;
            case 0x91:
                dealStepDataContent(cmd);
                break;
            case 0x94:
                mIGenieCallback.onClearDataSuccessed();
                break;
            case 0xe9:
                // The four content bytes fill the low half of an eight-byte array, so the
                // big-endian long is their unsigned 32-bit value; 00 00 01 00 gives 256.
                byte[] longBytes = new byte[8];
                for (int i = 0; i < longBytes.length; i++) {
                    if (i < 4) {
                        longBytes[i] = 0;
                    } else {
                        longBytes[i] = content[i - 4];
                    }
                }
                ByteBuffer longBuffer = ByteBuffer.wrap(longBytes).order(ByteOrder.BIG_ENDIAN);
                long totalRun = longBuffer.getLong();
                mIGenieCallback.onGetTotalRun(totalRun);
                break;
            case 0xa0:
                mIGenieCallback.onAccessoryBDSuccess(content[0] & 0xff);
                break;
            case 0x9c:
            case 0x03:
                // Ids 0x9c and 0x03 share the same minute-record parse.
                ElmetraShoesMinuteModel minuteInfo = mParseHelper.parseMinuteRunInfoInSporting(content);
                mIGenieCallback.onGetRunState(minuteInfo);
                break;
                
            case 0xc1:
                mIGenieCallback.onBindSuccess();
                break;
            case 0x8d:
                mIGenieCallback.onShoesDataSyncReady();
                break;
            case 0x85:
                int height = content[0] & 0xff;
                int weight = content[1] & 0xff;
                int age = content[2] & 0xff;
                int gender = content[3] & 0xff;
                Logger.info("ble_receive", String.format(" height %d, weight %d, age %d, gender %d ",
                        height, weight, age, gender));
                mIGenieCallback.onUpdateUserinfoSuccessed();
                break;
            case 0x89:
                // 不做处理
                break;
            case 0x8a:
                mIGenieCallback.onUpdateTimeSuccessed();
                break;
            case 0x8c:
                //获取到本次同步的总帧数
                int sFrameLength = content[0] & 0xff;
                int sTotalHigh = content[1] & 0xff;
                int sTotalLow = content[2] & 0xff;
                stepDatas.clear();
                totalStepFrame = (sTotalHigh << 8) + sTotalLow;
                Logger.debug(TAG, "dealResCommand(): [RES_TOTAL_STEP_FRAME], total frame=" + totalStepFrame
                        + ",frame's length=" + sFrameLength);
                if (totalStepFrame > 0) {
                    //从最后一块开始倒序请求
                    if (totalStepFrame % FRAME_BLOCK == 0) {
                        curStepFrame = totalStepFrame - FRAME_BLOCK;
                    } else {
                        curStepFrame = totalStepFrame - (totalStepFrame % FRAME_BLOCK);
                    }
                    curStepFrame = curStepFrame < 0 ? 0 : curStepFrame;
                    getStepFromFrame(curStepFrame);

                } else {
                    //总帧数为0  判断是否存在运动数据
                    if (runDatas != null && runDatas.size() > 0 && runDatas.size() == totalRunFrame) {
                        dealRunData(runDatas, 0, lastParseFrame);
                    }
                    dealStepDatas(null);
                    resetTags();
                }
                break;

            case 0xE8:
                mIGenieCallback.onGetShoesState(ElmetraShoesParseHelper.parseState(content));
                break;
            case 0x92:
                mIGenieCallback.onResetSportData();
                break;

            case 0xE4:
                // length 1 byte. 0:成功; 1:时间丢失; 2:存储空间满了; 3:电量低
                int res = content[0] & 0xff;
                Logger.debug(TAG, "dealResCommand(): [RES_START_RUN], state=" +
                        (res == 0 ? "成功" : (res == 1 ? "时间丢失" : (res == 2 ? "存储空间满" : (res == 3 ? "电量低" : "其它" + res)))));
                mIGenieCallback.onStartSportResult(res);
                break;
            case 0xe5:
                //result : 0 - success;1 -fail
                mIGenieCallback.onStopSport((content[0] & 0xff) != 0 ? false : true);
                break;
                
            case 0xe6:
                //length is 3 byte
                //byte 0 : frame's length
                //byte 1-2 : total frame
                int rFrameLength = content[0] & 0xff;
                int rTotalHigh = content[1] & 0xff;
                int rTotalLow = content[2] & 0xff;
                // Content uses the same layout as 0x8c. lastParseFrame is set to the total so
                // dealRunData later covers frames 0 to total - 1, and old run frames are cleared.
                totalRunFrame = (rTotalHigh << 8) + rTotalLow;
                lastParseFrame = totalRunFrame;
                runDatas.clear();
                Logger.info(TAG, "dealResCommand(): [RES_RUN_DATA_TOTAL_FRAME], total frame=" + totalRunFrame + ",frame's length=" + rFrameLength);
                if (totalRunFrame > 0) {
                    //从最后一块开始倒序请求
                    if (totalRunFrame % FRAME_BLOCK == 0) {
                        currRunFrame = totalRunFrame - FRAME_BLOCK;
                    } else {
                        currRunFrame = totalRunFrame - (totalRunFrame % FRAME_BLOCK);
                    }
                    currRunFrame = currRunFrame < 0 ? 0 : currRunFrame;
                    getRunFromFrame(currRunFrame);
                } else {
                    //总帧数为0  结束跑步数据同步
                    mIGenieCallback.onSyncDataProgress(50);
                    mIGenieCallback.onGetRunSports(null);
                    mIGenieCallback.onSyncRunDataOver();
                    resetTags();
                }
                break;

            default:
                    // Ids not listed above reach the callback as the whole packet.
                    mIGenieCallback.onNoHandledCmd(cmd);
                break;
        }
    }

    private int toUnsignedInt(byte b) {
        return b & 0xff;
    }

    /**
     * 对同步数据解析
     */
    private void dealStepDataContent(byte[] cmd) {
        Logger.warn(TAG,"  处理计步数据（dealStepDataContent）："+ PrintUtils.getString(cmd));
        // cmd[2] is the payload length and cmd[3..4] the big-endian frame number; a repeated frame
        // number overwrites its entry and leaves the count unchanged.
        int frameLength = cmd[2] & 0xff;
        int currentFrame = ((cmd[3] & 0xff) << 8) + (cmd[4] & 0xff);
        byte stepData[] = Arrays.copyOfRange(cmd, 5, 5 + frameLength);
        stepDatas.put(currentFrame, stepData);
        // Maps received step frames onto 50–100: 8 of 40 frames gives 8 / 40 * 50 = 10, plus 50,
        // so 60.
        int process = (int) (stepDatas.size() / (float) totalStepFrame * 50) + 50;
        mIGenieCallback.onSyncDataProgress(process);

        Logger.info(TAG, "dealStepDataContent(): received step frame " + currentFrame + "  size=" + stepDatas.size());
        // Completion is counted, not positional: once the count reaches the total, run data (if
        // complete) and then step data are delivered, and the counters reset.
        if (stepDatas.size() == totalStepFrame) {
            Logger.debug(TAG, "dealStepDataContent(): ==========all step data has received");

            mIGenieCallback.onSyncDataProgress(100);
            if (runDatas != null && runDatas.size() > 0 && runDatas.size() == totalRunFrame) {
                dealRunData(runDatas, 0, lastParseFrame);
            }
            dealStepDatas(stepDatas);
            resetTags();
        } else if ((currentFrame == (totalStepFrame - 1)) || (currentFrame == (curStepFrame + FRAME_BLOCK - 1))) {
            //已到本块末帧，检查本块是否收齐：收齐则请求前一块，否则等待超时处理
            Logger.debug(TAG, "dealStepDataContent(): ----------already synced blocks [" + (curStepFrame) + ", " + currentFrame + "]");
            if (checkTotalBlockReceive(stepDatas, curStepFrame, currentFrame)) {
                curStepFrame -= FRAME_BLOCK;
                curStepFrame = curStepFrame < 0 ? 0 : curStepFrame;
                getStepFromFrame(curStepFrame);
            } else {
                // The inherited timeout check takes over instead of requesting the next block.
                mTimeoutCheck.startCheckTimeout();
            }
        } else {
            Logger.debug(TAG, "dealStepDataContent(): waiting for next step frame");
        }

    }

    /**
     * 对同步数据解析
     */
    private void dealRunDataContent(byte[] cmd) {
        // The low nibble of the header plus one gives a payload of 1 to 16 bytes, which fits
        // inside the 20-byte frame that checkShoes2 hands over.
        int frameLength = (cmd[0] & 0x0f)+1;
        // Bytes 1–2 are the big-endian frame number; the payload starts at byte 3.
        int currentFrame = ((cmd[1] & 0xff) << 8) + (cmd[2] & 0xff);
        byte[] runData = null;
        if (frameLength > 0) {
            runData =Arrays.copyOfRange(cmd, 3, 3 + frameLength);
        }
        //保存数组
        Logger.warn("synclog", "跑步数据帧 " +currentFrame+"  "+ PrintUtils.getString(runData));
        runDatas.put(currentFrame, runData);

        float i=runDatas.size();
        float j=totalRunFrame;
        // Maps received run frames onto 0–50: 8 of 32 frames gives 12.
        int k = (int)(i/j*50);
        mIGenieCallback.onSyncDataProgress(k);

        Logger.info(TAG, "dealRunDataContent(): received run frame " + currentFrame + "  totalRunFrame= "+totalRunFrame+"  size "+runDatas.size());
        // Only the callback is told here; the run frames are parsed later, once step data finishes
        // or the device reports zero step frames.
        if (runDatas.size() == totalRunFrame) {
            Logger.debug(TAG, "dealRunDataContent(): ==========all run data has received");
            //所有数据同步完成
            mIGenieCallback.onSyncRunDataOver();
        } else if ((currentFrame == (currRunFrame + FRAME_BLOCK - 1)) || (currentFrame == (totalRunFrame - 1))) {
            //已到本块末帧，检查本块是否收齐：收齐则请求前一块，否则等待超时处理
            Logger.debug(TAG, "dealRunDataContent(): ----------already synced blocks [" + (currRunFrame) + ", " + currentFrame + "]");
            if (checkTotalBlockReceive(runDatas, currRunFrame, currentFrame)) {
                currRunFrame -= FRAME_BLOCK;
                currRunFrame = currRunFrame < 0 ? 0 : currRunFrame;
                getRunFromFrame(currRunFrame);
            } else {
                mTimeoutCheck.startCheckTimeout();
            }

        } else {
            Logger.debug(TAG, "dealRunDataContent(): waiting for next run frame");
        }
    }


    /**
     * 从收到的数据中拆分出完整的命令响应和跑步数据帧并分别处理
     */
    private void checkShoes2(byte[] bytes) {
        // Parsing state lives only in this call's buffer, so bytes left when the loop breaks are
        // not carried into the next call.
        RingBuffer buffer = new RingBuffer(bytes);
        while (true) {
            byte result = 0x00;
            //小于1 不够解析
            if (buffer.getDataSize() < 1) {
                break;
            }
            // One header byte is consumed per pass; a byte matching neither pattern is dropped and
            // the next byte is tried as a header.
            byte cmd = buffer.readByte();
            if (cmd == (byte) 0xAA) {
                //命令响应：头、命令号、长度、内容
                if (buffer.getDataSize() < 3){
                    break;
                }
                result = buffer.readByte();
                int length = BytesExt.toIntBigEndian(buffer.read(1));
                RingBuffer ringBuffer = new RingBuffer(10, true);
                if (buffer.getDataSize() >= length + 1) {
                    // The packet is rebuilt with header, id and length in front, so handlers can
                    // index the id at 1 and the length at 2.
                    ringBuffer.writeAll(new byte[]{cmd});
                    ringBuffer.writeAll(new byte[]{result});
                    ringBuffer.writeAll(new byte[]{(byte) length});
                    ringBuffer.writeAll(buffer.read(length + 1));
                    dealShoes2Response(ringBuffer.readAll());
                } else {
                    break;
                }
            } else if ((byte) (cmd & 0x00f0) == (byte) 0xB0) {
                //跑步数据帧：头之后固定19字节
                if (buffer.getDataSize() >= 19) {
                    RingBuffer ringBuffer = new RingBuffer(10, true);
                    ringBuffer.writeAll(new byte[]{cmd});
                    ringBuffer.writeAll(buffer.read(19));
                    dealShoes2Response(ringBuffer.readAll());
                }else {
                    break;
                }
            }
        }
    }

    private void dealShoes2Response(byte[] bytes) {
        // Packets shorter than two bytes carry no id and are dropped.
        if (bytes == null || bytes.length < 2) {
            return;
        }
        if ((bytes[0] & 0xff) == 0xAA) {
            dealShoes2ResCommand(bytes);
        } else if ((bytes[0] & 0xf0) == 0xB0) {
            dealRunDataContent(bytes);
        } else {
            Logger.warn(TAG, "dealResponse(): ignore this response command: " + CommonUtil.bytesToHexString(bytes));
        }
    }

    /**
     * Removes an offset of 30000 and scales by 1000: raw 31500 gives 1.5, raw 30000 gives 0.
     */
    private float convertSensorInt(int raw) {
        return (raw - 30000) / 1000.0f;
    }

    /**
     * Sensor, foot-side and MTU ids are handled here, and every other id falls through to
     * dealNormalResCommand.
     */
    public void dealShoes2ResCommand(byte[] bytes) {
        int cmd = bytes[1] & 0xff;
        switch (cmd) {
            case 0x05:
                //跳过前3字节，随后为特性值及若干(类型, 采样率)对
                RingBuffer ringBuffer = new RingBuffer(bytes);
                ringBuffer.skip(3);
                EquipInfo.SensorCapability sensorCapability = new EquipInfo.SensorCapability();
                int sensorFeature = BytesUtils.bytesToInt(ringBuffer.read(1),0,1, ByteOrder.BIG_ENDIAN );
                sensorCapability.feature = sensorFeature;
                while (ringBuffer.getDataSize() >= 2) {
                    int sensorType = BytesUtils.bytesToInt(ringBuffer.read(1),0,1, ByteOrder.BIG_ENDIAN);
                    int sampleRate = BytesUtils.bytesToInt(ringBuffer.read(1),0,1, ByteOrder.BIG_ENDIAN);
                    sensorCapability.capability.put(sensorType, sampleRate);
                }
                mIGenieCallback.onGetSensorCapability(sensorCapability);
                break;
            case 0xEA:
                EquipInfo.SensorData nSensorData = dealSensorData(bytes);
                if (nSensorData != null) {
                    mIGenieCallback.onRealSensorData(nSensorData);
                }
                break;
            case 0x06:
                // Packets longer than four bytes go to SensorV2Action with 0x03, and a null result
                // is not reported.
                if (bytes.length > 4) {
                    EquipInfo.SensorData attachedData = SensorV2Action.getInstance().dealGeneralSensorData(bytes, 0x03);
                    if (attachedData != null) {
                        mIGenieCallback.onRealSensorData(attachedData);
                    }
                }
                break;
            case 0xEE:
                // The foot-side and MTU ids are accepted only as exactly 5-byte packets, with
                // values read from positions 3 and 4.
                if (bytes.length == 5) {
                    mIGenieCallback.onSetLeftRightFoot(true, (bytes[3]));
                }
                break;
            case 0xEF:
                if (bytes.length == 5) {
                    mIGenieCallback.onGetLeftRightFoot(bytes[3]);
                }
                break;
            case 0xED:
                if (bytes.length == 5) {
                    mIGenieCallback.onSetMtu(bytes[3] & 0xff, bytes[4] & 0xff);
                }
                break;
            case 0xEB:
                if (bytes.length == 5) {
                    mIGenieCallback.onTxMtuTest(bytes[3] & 0xff);
                }
                break;
            case 0xEC:
                // The size of the received packet itself is what is reported.
                mIGenieCallback.onRxMtuTest(bytes.length);
                break;
            default:
                dealNormalResCommand(bytes);
                break;
        }
    }

    private EquipInfo.SensorData dealSensorData(byte[] bytes) {
        // After the 3-byte prefix, five samples of six 2-byte big-endian values (60 bytes) are
        // read, so 63 bytes are consumed and at least 64 are required.
        if (bytes == null || bytes.length < 64) {
            Logger.warn("synclog", " error length");
            return null;
        }
        RingBuffer ringBuffer = new RingBuffer(bytes);
        ringBuffer.read(3);
        EquipInfo.SensorData sensorData = new EquipInfo.SensorData();
        sensorData.acceleratedData = new float[5][3];
        sensorData.gyroscopeData = new float[5][3];
        for (int i = 0; i < 5; i++) {
            sensorData.acceleratedData[i][0] = convertSensorInt( BytesExt.toIntBigEndian( ringBuffer.read(2) ));
            sensorData.acceleratedData[i][1] = convertSensorInt( BytesExt.toIntBigEndian( ringBuffer.read(2) ));
            sensorData.acceleratedData[i][2] = convertSensorInt( BytesExt.toIntBigEndian( ringBuffer.read(2) ));

            sensorData.gyroscopeData[i][0] = convertSensorInt( BytesExt.toIntBigEndian( ringBuffer.read(2) ));
            sensorData.gyroscopeData[i][1] = convertSensorInt( BytesExt.toIntBigEndian( ringBuffer.read(2) ));
            sensorData.gyroscopeData[i][2] = convertSensorInt( BytesExt.toIntBigEndian( ringBuffer.read(2) ));
        }

        return sensorData;
    }

    /**
     * Concatenates frames start to end - 1 in frame order and parses them once, so every frame in
     * that range must be present; callers ensure this by checking that the run count equals
     * totalRunFrame. The callback receives the list even when it is null or empty, and the return
     * value says whether any model was parsed.
     */
    private boolean dealRunData(SparseArray originalData, int start, int end) {

        Logger.info(TAG, "dealRunData(): origin data size=" + originalData.size());
        if (start > end) {
            return false;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        for (int i = start; i < end; i++) {
            byte[] data = (byte[]) originalData.get(i);
            Logger.debug(TAG, "dealRunData(): [" + i + "] = " + PrintUtils.getString(data));
            outputStream.write(data, 0, data.length);
        }
        List<ElmetraShoesModel> infos = mParseHelper.parseData(outputStream.toByteArray());
        if (mIGenieCallback != null) {
            mIGenieCallback.onGetRunSports(infos);
        }
        outputStream.reset();
        if (infos != null && infos.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 处理计步数据
     */
    private void dealStepDatas(SparseArray originalData) {
        // A null map reports onSyncDataOver(null, null); otherwise frames 0 to totalStepFrame - 1
        // are concatenated in order and analysed with the inherited device's address.
        Logger.info(TAG, "dealStepData(): origin data size=" + (originalData == null ? "0" : originalData.size()));
        if (originalData == null) {
            if (mIGenieCallback != null){
                    mIGenieCallback.onSyncDataOver(null, null);
            }
            return;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        mBaos = new ByteArrayOutputStream();
        for (int i = 0; i < totalStepFrame; i++) {
            byte[] data = (byte[]) originalData.get(i);
            Logger.debug(TAG, "dealStepData(): [" + i + "] = " + CommonUtil.bytesToHexString(data));

            for (byte b : data) {
                // The key index is the position in the whole step stream, not within the frame, so
                // it keeps cycling across frame boundaries.
                mBaos.write(ElmetraEncrypt.encryptMyxor(b, mBaos.size() % 6));
            }

            outputStream.write(data, 0, data.length);
        }
        HashMap<String, AccessoryValues> data = GeniesDataAnalysis.getInstance().analysisDatas(outputStream.toByteArray(), device.getAddress());

        //过滤掉一周前的数据
        HashMap<String, AccessoryValues>datas = new HashMap<String, AccessoryValues>();
        for (Map.Entry<String, AccessoryValues>entry:data.entrySet()){
            // The cutoff is seven days of milliseconds, 604,800,000, which still fits in an int
            // before it is subtracted from the long time; entries starting at or before the cutoff
            // are dropped.
            if (entry.getValue().start_sport_time>System.currentTimeMillis()-1000*60*60*24*7) {
                datas.put(entry.getKey(), entry.getValue());
            }
        }
        
        if (mIGenieCallback != null) {
            // The stream is reset right after the callback returns, so a callback that keeps it
            // and reads it later will find it empty.
            mIGenieCallback.onSyncDataOver(datas, outputStream);
        }
        outputStream.reset();
    }

    private void resetTags() {
        // -1 marks no sync in progress, and lastParseFrame -1 makes any later dealRunData(…, 0,
        // lastParseFrame) return false.
        currRunFrame = -1;
        curStepFrame = -1;
        lastParseFrame = -1;
        totalRunFrame = -1;
        totalStepFrame = -1;
    }

    /**
     * Adds nothing to Handler; it exists to be given to the connection channel in initBleManager.
     */
    private class CmdHandler extends Handler {

    }

}
