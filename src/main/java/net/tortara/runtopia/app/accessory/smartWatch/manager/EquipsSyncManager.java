/*
 * Drives the phone side of a Bluetooth LE link to a watch. It checks each incoming frame and
 * routes it by its command and sub-command bytes to controller classes, and it runs the
 * multi-frame pulls of step, sleep, heart-rate, sports and log records. A pull starts when a
 * 0x04/0x81 reply gives the frame total for one data type. The matching handler then gathers
 * frames in batches into a temporary ring buffer, moves each confirmed batch into that type's main
 * buffer and asks for the next offset; at the end it sends a delete command (except for logs) and
 * hands the parsed result to the callback. Write and read packet sizes are negotiated one after
 * the other, with CmdHandler falling back to smaller sizes after 3-second silences.
 */
package net.tortara.runtopia.app.accessory.smartWatch.manager;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.RequiresApi;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.app.accessory.smartWatch.action.AfterCaculateAction;
import net.tortara.runtopia.app.accessory.smartWatch.action.SensorAction;
import net.tortara.runtopia.app.accessory.smartWatch.bean.SportsAndSwimData;
import net.tortara.runtopia.app.accessory.smartWatch.event.SmartWatchEvent;
import net.tortara.runtopia.lib.bluetooth.bleConnectionChannel.BleConnectionChannel;
import net.tortara.runtopia.lib.bluetooth.bleConnectionChannel.EquipConnectionChannel;
import net.tortara.runtopia.lib.bluetooth.callback.EquipCallback;
import net.tortara.runtopia.lib.bluetooth.callback.FileTransferCallback;
import net.tortara.runtopia.lib.bluetooth.controller.EquipsBaseFuncController;
import net.tortara.runtopia.lib.bluetooth.controller.EquipsControlFuncController;
import net.tortara.runtopia.lib.bluetooth.controller.EquipsFactoryFuncController;
import net.tortara.runtopia.lib.bluetooth.controller.EquipsSearchNotifyFuncController;
import net.tortara.runtopia.lib.bluetooth.controller.EquipsSettingFuncController;
import net.tortara.runtopia.lib.bluetooth.manager.BaseDeviceSyncManager;
import net.tortara.runtopia.lib.bluetooth.model.AlldayHeartSegment;
import net.tortara.runtopia.lib.bluetooth.model.AlldaySleepSegment;
import net.tortara.runtopia.lib.bluetooth.model.AlldayStepSegment;
import net.tortara.runtopia.lib.bluetooth.model.WatchBandBleProcessor;
import net.tortara.runtopia.lib.bluetooth.model.command.EquipsCmd;
import net.tortara.runtopia.lib.bluetooth.model.helper.EquipCmdHelper;
import net.tortara.runtopia.lib.common.util.BytesUtils;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.RingBuffer;

import org.greenrobot.eventbus.EventBus;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class EquipsSyncManager extends BaseDeviceSyncManager {
    public String TAG = "EquipsSyncManager";
    public EquipCallback callback;
    public EquipCmdHelper cmdHelper;

    /**
     * Negotiated packet sizes; they start at 0, grow only when a reply reports a larger value of
     * at least 20, and a timeout raises them to at least 20.
     */
    public int maxReadMtu;
    public int maxWriteMtu;
    /**
     * Holds the bleType given to the constructor; writeDataToDevice(int, List) compares a chunk
     * length against it to decide whether to send every chunk or only the first.
     */
    public int mtuLength;

    /**
     * Frame totals announced by the 0x04/0x81 reply for each data type; a pull finishes once the
     * committed count reaches its total.
     */
    public int totalStepFrame;
    public int totalSleepFrame;
    public int totalHeartFrame;
    public int totalSportsFrame;
    public int totalLogFrame;

    /**
     * Frames already accepted into each type's main ring buffer; this is also the offset sent with
     * each follow-up request, and a zero value makes the next frame empty the main buffer first.
     */
    public int curTotalStepFrame;
    public int curTotalSleepFrame;
    public int curTotalHeartFrame;
    public int curTotalSportsFrame;
    public int curTotalLogFrame;

    /**
     * Frames received in the batch now in progress; a zero value makes the next frame start a
     * fresh staging buffer, and the step and sports pulls close a batch at 10.
     */
    public int curStepFrame;
    public int curSleepFrame;
    public int curHeartFrame;
    public int curSportsFrame;
    public int curLogFrame;

    /**
     * Besides being sizes, these four values are the CmdHandler message codes for the staged
     * fallbacks, so they must stay distinct for removeMessages to cancel the right step.
     */
    public static final int MAX_READ_47 = 87;
    public static final int MAX_READ_20 = 60;
    public static final int MAX_WRITE_47 = 47;
    public static final int MAX_WRITE_20 = 20;

    /**
     * Per-batch staging buffers, recreated with capacity 1000 whenever a batch starts; a batch
     * rejected by the frame-count check is dropped by recreating this buffer on the next frame.
     */
    public RingBuffer tempStepRingBuffer;
    public RingBuffer tempSleepRingBuffer;
    public RingBuffer tempHeartRingBuffer;
    public RingBuffer tempSportsRingBuffer;
    public RingBuffer tempLogRingBuffer;

    /**
     * Main buffers that collect the committed batches of a whole pull and are handed to the parser
     * at the end.
     */
    public RingBuffer stepRingBuffer;
    public RingBuffer sleepRingBuffer;
    public RingBuffer heartRingBuffer;
    public RingBuffer sportsRingBuffer;
    public RingBuffer logRingBuffer;

    public WatchBandBleProcessor equipBleProcessor;

    public EquipsOTAManager otaManager;  //OTA升级管理类
    /**
     * Set when a command-group 10 frame arrives; while true, write successes are also reported to
     * the OTA manager.
     */
    public boolean isOta;

    /**
     * Created lazily by requestMaxMtu or by an MTU reply; it carries the delayed fallback
     * messages.
     */
    public CmdHandler handler;
    public int productType;//设备的产品类型

    /**
     * Renders each byte as two lowercase hex digits followed by a space, e.g. {0x0A, 0xFF} gives
     * "0a ff "; masking with 255 turns negative bytes into 0-255 before conversion, and a null
     * array yields null.
     */
    public static String DebugPrint(String tag, byte[] src) {
        if (src == null) {
            return null;
        } else {
            String hexText = "";

            for (int i = 0; i < src.length; ++i) {
                String hex = Integer.toHexString(255 & src[i]);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }

                hexText = hexText + hex + " ";
            }

            return hexText;
        }
    }

    /**
     * Builds the command helper from bleType and keeps bleType as mtuLength. The product id is
     * converted to the integer type the base class needs and also configures the record parser.
     * Each data type gets a main ring buffer of capacity 1000, and the OTA manager receives this
     * instance and the file-transfer callback.
     */
    public EquipsSyncManager(Context context, EquipCallback callback, int bleType, String productId, FileTransferCallback otaCallback) {
        super(context, AccessoryUtils.productID2IntType(productId), callback);
        this.callback = callback;
        this.cmdHelper = new EquipCmdHelper(bleType);
        this.mtuLength = bleType;
        this.equipBleProcessor = new WatchBandBleProcessor(productId, null);
        this.stepRingBuffer = new RingBuffer(1000, true);
        this.sleepRingBuffer = new RingBuffer(1000, true);
        this.heartRingBuffer = new RingBuffer(1000, true);
        this.sportsRingBuffer = new RingBuffer(1000, true);
        this.logRingBuffer = new RingBuffer(1000, true);
        this.otaManager = new EquipsOTAManager(this);
        this.otaManager.setOtaCallback(otaCallback);
    }

    @Override
    public BleConnectionChannel initBleManager(int productType) {
        // Takes the shared connection channel for the product type and registers this object for
        // its connection events. The handler passed on is whatever is current; this class creates
        // it only in requestMaxMtu or on an MTU reply, so it may still be null here.
        this.productType = productType;
        bleManager = EquipConnectionChannel.getInstance(mContext, productType);
        bleManager.addConnectionCallback(this);
        bleManager.setHandler(handler);

        return bleManager;
    }

    /**
     * 日常数据-步数
     *
     * @param point
     */
    private void dealStepData(byte[] point) {
        // Frames under 8 bytes are ignored. The header and count bytes sit at indexes 0-6, and the
        // payload copy below needs a start of 7 no greater than length-1.
        if (point.length < 8) {
            return;
        }

        // A zero committed count means a new pull: readAll is called and its result thrown away,
        // so the main buffer starts empty.
        if (curTotalStepFrame == 0) {
            stepRingBuffer.readAll();
        }

        // A zero batch count starts a batch with a fresh staging buffer, which also discards the
        // bytes of a batch that was re-requested.
        if (curStepFrame == 0) {
            tempStepRingBuffer = new RingBuffer(1000, true);
        }

        //判断是否需要继续发包
        boolean isContinue = ((point[5] & 0xFF) & 0x80) == 0x80;

        //按照数据包拆分循环存数据
        byte[] sdata = Arrays.copyOfRange(point, 7, point.length - 1);
        // Only the payload goes into staging: bytes 7 through length-2, with the final byte
        // dropped. Bit 7 of byte 5 set means more frames follow in this batch; e.g. byte 5 = 0x81
        // gives continue.
        tempStepRingBuffer.writeAll(sdata);

        curStepFrame++;

        //判断数据包取出还是继续发包
        if ((curStepFrame == 10 || !isContinue) || (curTotalStepFrame >= totalStepFrame)) {
            // The batch closes after 10 frames, on a frame with the continuation bit clear, or
            // once the committed count already reaches the total. The 14-bit count is then rebuilt
            // from the low 6 bits of byte 5 and all of byte 6: 0x81 and 0x2C give (0x01 << 8) +
            // 0x2C = 300.
            int tmpTotal = ((point[5] & 0xFF) & 0x3f);
            tmpTotal <<= 8;
            tmpTotal += point[6] & 0xFF;

            // If the count in the frame is larger than committed plus this batch, the batch is not
            // committed: the batch count goes back to 0 and the same offset is asked for again.
            // Example: 10 committed, 8 in the batch, count 20, so 20 > 18 and offset 10 is
            // re-requested as bytes 00 0A.
            if (tmpTotal > (curStepFrame + curTotalStepFrame)) {
                byte[] bs = BytesUtils.intToBytes(curTotalStepFrame, 2, ByteOrder.BIG_ENDIAN);
                // The request and the counter reset happen only when intToBytes returns a value;
                // on null the counters stay as they are and nothing is sent.
                if (bs != null) {
                    curStepFrame = 0;
                    writeDataToDevice(cmdHelper.getStepData(bs));
                }
            } else {
                // Otherwise the batch is accepted: its frames are added to the committed count and
                // its bytes moved into the main buffer, so the next request offset follows on
                // directly.
                curTotalStepFrame += curStepFrame;

                //循环解析数据
                stepRingBuffer.writeAll(tempStepRingBuffer.readAll());

                // With frames still to come, the next request carries the new committed count as a
                // 2-byte big-endian offset.
                if (curTotalStepFrame < totalStepFrame) {
                    byte[] bs = BytesUtils.intToBytes(curTotalStepFrame, 2, ByteOrder.BIG_ENDIAN);
                    if (bs != null) {
                        curStepFrame = 0;
                        writeDataToDevice(cmdHelper.getStepData(bs));
                    }
                } else {
                    stepRingBuffer.writeAll(tempStepRingBuffer.readAll());

                    // When all frames are in, a delete command with type 1, the same code the
                    // start reply uses for steps, is sent before parsing; only the first command
                    // from deleteData is written.
                    writeDataToDevice(cmdHelper.deleteData(1).get(0));

                    // The parser reads the whole collected buffer, and its segment list goes
                    // straight to the callback.
                    List<AlldayStepSegment> data = equipBleProcessor.getAlldayStep(stepRingBuffer);

                    callback.onGetStepData(data);
                }

            }
        }
    }

    /**
     * 日常数据-睡眠
     *
     * @param point
     */
    private void dealSleepData(byte[] point) {
        // Same batch protocol as the step pull, with sleep counters and buffers, except that there
        // is no 10-frame cap: a batch closes only on a clear continuation bit or when the
        // committed count reaches the total.
        if (point.length < 8) {
            return;
        }

        if (curTotalSleepFrame == 0) {
            //清空Buffer
            sleepRingBuffer.readAll();
        }

        if (curSleepFrame == 0) {
            tempSleepRingBuffer = new RingBuffer(1000, true);
        }

        //判断是否需要继续发包
        boolean isContinue = ((point[5] & 0xFF) & 0x80) == 0x80;
        //按照数据包拆分循环存数据
        byte[] sdata = Arrays.copyOfRange(point, 7, point.length - 1);
        tempSleepRingBuffer.writeAll(sdata);

        curSleepFrame++;

        //判断数据包取出还是继续发包
        if ((!isContinue) || (curTotalSleepFrame >= totalSleepFrame)) {

            int tmpTotal = ((point[5] & 0xFF) & 0x3f);
            tmpTotal <<= 8;
            tmpTotal += point[6] & 0xFF;

            if (tmpTotal > (curSleepFrame + curTotalSleepFrame)) {
                byte[] bs = BytesUtils.intToBytes(curTotalSleepFrame, 2, ByteOrder.BIG_ENDIAN);
                if (bs != null) {
                    curSleepFrame = 0;
                    writeDataToDevice(cmdHelper.getSleepData(bs));
                }

            } else {
                curTotalSleepFrame += curSleepFrame;
                //循环解析数据
                sleepRingBuffer.writeAll(tempSleepRingBuffer.readAll());

                if (curTotalSleepFrame < totalSleepFrame) {
                    byte[] bs = BytesUtils.intToBytes(curTotalSleepFrame, 2, ByteOrder.BIG_ENDIAN);
                    if (bs != null) {
                        curSleepFrame = 0;
                        writeDataToDevice(cmdHelper.getSleepData(bs));
                    }
                } else {

                    // Delete type 2 matches the sleep code in the start reply.
                    writeDataToDevice(cmdHelper.deleteData(2).get(0));

                    List<AlldaySleepSegment> data = equipBleProcessor.getAlldaySleep(sleepRingBuffer);
                    //回调callback接口
                    callback.onGetSleepData(data);

                }
            }
        }
    }

    /**
     * 日常数据-心率
     *
     * @param point
     */
    private void dealHeartData(byte[] point) {
        // Same batch protocol as sleep, also without a 10-frame cap, using the heart-rate counters
        // and request builder.
        if (point.length < 8) {
            return;
        }

        if (curTotalHeartFrame == 0) {
            //清空Buffer
            heartRingBuffer.readAll();
        }

        if (curHeartFrame == 0) {
            tempHeartRingBuffer = new RingBuffer(1000, true);
        }

        //判断是否需要继续发包
        boolean isContinue = ((point[5] & 0xFF) & 0x80) == 0x80;
        //按照数据包拆分循环存数据
        byte[] sdata = Arrays.copyOfRange(point, 7, point.length - 1);
        tempHeartRingBuffer.writeAll(sdata);

        curHeartFrame++;

        //判断数据包取出还是继续发包
        if ((!isContinue) || (curTotalHeartFrame >= totalHeartFrame)) {

            int tmpTotal = ((point[5] & 0xFF) & 0x3f);
            tmpTotal <<= 8;
            tmpTotal += point[6] & 0xFF;

            if (tmpTotal > (curHeartFrame + curTotalHeartFrame)) {
                byte[] bs = BytesUtils.intToBytes(curTotalHeartFrame, 2, ByteOrder.BIG_ENDIAN);
                if (bs != null) {
                    curHeartFrame = 0;
                    writeDataToDevice(cmdHelper.getHeartRateData(bs));
                }

            } else {
                curTotalHeartFrame += curHeartFrame;
                //循环解析数据
                heartRingBuffer.writeAll(tempHeartRingBuffer.readAll());

                if (curTotalHeartFrame < totalHeartFrame) {
                    byte[] bs = BytesUtils.intToBytes(curTotalHeartFrame, 2, ByteOrder.BIG_ENDIAN);

                    if (bs != null) {
                        curHeartFrame = 0;
                        writeDataToDevice(cmdHelper.getHeartRateData(bs));
                    }
                } else {
                    // Delete type 3 matches the heart-rate code in the start reply.
                    writeDataToDevice(cmdHelper.deleteData(3).get(0));

                    List<AlldayHeartSegment> data = equipBleProcessor.getAlldayHeart(heartRingBuffer);
                    //回调callback接口
                    callback.onGetHeartData(data);

                }
            }
        }

    }

    /**
     * 日常数据-运动
     *
     * @param point
     */
    private void dealSportsData(byte[] point) {
        // Unlike the other pulls there is no length check. Instead any exception, such as a frame
        // too short to index byte 6 or to copy from byte 7, is caught and reported as a result
        // with errorCode 2.
        try {
            if (curTotalSportsFrame == 0) {
                //清空Buffer
                sportsRingBuffer.readAll();
            }

            if (curSportsFrame == 0) {
                tempSportsRingBuffer = new RingBuffer(1000, true);
            }

            //判断是否需要继续发包
            boolean isContinue = ((point[5] & 0xFF) & 0x80) == 0x80;

            //按照数据包拆分循环存数据
            byte[] sdata = Arrays.copyOfRange(point, 7, point.length - 1);
            tempSportsRingBuffer.writeAll(sdata);

            curSportsFrame++;

            //判断数据包取出还是继续发包
            if (curSportsFrame == 10 || !isContinue || (curTotalSportsFrame >= totalSportsFrame)) {

                // Batches cap at 10 frames, as for steps; the count check and commit steps match
                // the step pull.
                int tmpTotal = ((point[5] & 0xFF) & 0x3f);
                tmpTotal <<= 8;
                tmpTotal += point[6] & 0xFF;

                if (tmpTotal > (curSportsFrame + curTotalSportsFrame)) {
                    byte[] bs = BytesUtils.intToBytes(curTotalSportsFrame, 2, ByteOrder.BIG_ENDIAN);
                    if (bs != null) {
                        curSportsFrame = 0;
                        writeDataToDevice(cmdHelper.getSportsData(bs));
                    }

                } else {

                    curTotalSportsFrame += curSportsFrame;
                    //循环解析数据
                    sportsRingBuffer.writeAll(tempSportsRingBuffer.readAll());

                    if (curTotalSportsFrame < totalSportsFrame) {
                        byte[] bs = BytesUtils.intToBytes(curTotalSportsFrame, 2, ByteOrder.BIG_ENDIAN);
                        if (bs != null) {
                            curSportsFrame = 0;
                            writeDataToDevice(cmdHelper.getSportsData(bs));
                        }
                    } else {
                        sportsRingBuffer.writeAll(tempSportsRingBuffer.readAll());

                        SportsAndSwimData data = equipBleProcessor.parseGpsAndSwimData(sportsRingBuffer);
                        // The delete command with type 5 is sent only when the parser's errorCode
                        // is not 1, but the callback receives the result either way.
                        if (data.errorCode != 1) {
                            //多包数据删除逻辑
                            writeDataToDevice(cmdHelper.deleteData(5).get(0));
                        }

                        //回调callback接口
                        callback.onGetSportsData(data);
                    }
                }
            }
        } catch (Exception e) {
            // On an exception the message is logged and a fresh result with errorCode 2 is
            // delivered, so the caller still gets a sports callback.
            Logger.error(TAG, "" + e.getMessage());

            SportsAndSwimData data = new SportsAndSwimData();
            data.errorCode = 2;

            //回调callback接口
            callback.onGetSportsData(data);
        }

    }

    /**
     * 打印日志
     *
     * @param point
     */
    private void dealLogData(byte[] point) {
        // Log pulls use the sleep-style batch protocol with no 10-frame cap, but the finished
        // buffer is decoded as text instead of parsed, and no delete command is sent.
        if (point.length < 8) {
            return;
        }

        if (curTotalLogFrame == 0) {
            //清空Buffer
            logRingBuffer.readAll();
        }

        if (curLogFrame == 0) {
            tempLogRingBuffer = new RingBuffer(1000, true);
        }

        //判断是否需要继续发包
        boolean isContinue = ((point[5] & 0xFF) & 0x80) == 0x80;
        //按照数据包拆分循环存数据
        byte[] sdata = Arrays.copyOfRange(point, 7, point.length - 1);
        tempLogRingBuffer.writeAll(sdata);

        curLogFrame++;

        //判断数据包取出还是继续发包
        if ((!isContinue) || (curTotalLogFrame >= totalLogFrame)) {

            int tmpTotal = ((point[5] & 0xFF) & 0x3f);
            tmpTotal <<= 8;
            tmpTotal += point[6] & 0xFF;

            if (tmpTotal > (curLogFrame + curTotalLogFrame)) {
                byte[] bs = BytesUtils.intToBytes(curTotalLogFrame, 2, ByteOrder.BIG_ENDIAN);
                if (bs != null) {
                    curLogFrame = 0;
                    writeDataToDevice(cmdHelper.getLogData(bs));
                }

            } else {
                curTotalLogFrame += curLogFrame;
                //循环解析数据
                logRingBuffer.writeAll(tempLogRingBuffer.readAll());

                if (curTotalLogFrame < totalLogFrame) {
                    byte[] bs = BytesUtils.intToBytes(curTotalLogFrame, 2, ByteOrder.BIG_ENDIAN);
                    if (bs != null) {
                        curLogFrame = 0;
                        writeDataToDevice(cmdHelper.getLogData(bs));
                    }
                } else {
                    logRingBuffer.writeAll(tempLogRingBuffer.readAll());

                    // The final buffer is drained, decoded as UTF-8 and split on newlines, and
                    // each line goes to the debug log with a fixed prefix; a null read logs
                    // nothing.
                    byte[] logData = logRingBuffer.readAll();
                    if (logData != null) {
                        try {
                            String logStr = new String(logData, "utf-8");
                            String[] strings = logStr.split("\n");
                            for (int i = 0; i < strings.length; i++) {
                                Logger.debug(TAG, "AcmeGPSSmartSportWatch_DeviceLog" + strings[i]);
                            }
                        } catch (UnsupportedEncodingException e) {
                            // UTF-8 is a charset every Java platform must support, so this branch
                            // only prints a stack trace.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }


    @Override
    public void dealResponse(byte[] response) {
        DebugPrint("hero", response);
        // A frame is handled only if it is non-null, at least 6 bytes long, starts with 0xAA and
        // passes EquipsCmd.isSumCheck; anything else is dropped without notice.
        if (response == null) return;
        if (//数据长度至少6个
                (response.length < 6) ||
                //非帧头0xaa
                (response[0] & 0xFF) != 0xaa ||
                //非校验和返回false
                !EquipsCmd.isSumCheck(response)) {
            return;
        }

        //命令类型
        int cmdType = response[1] & 0xFF;
        //子项命令
        int subCmd = response[2] & 0xFF;
        // Byte 1 selects the command group and byte 2 the sub-command. last relies on the signed
        // shift of byte 5: it is true when bit 7 is clear (0x05 >> 7 is 0) and false when set
        // (0x85 >> 7 is -1). success holds only when byte 5 is exactly 0.
        boolean last = (response[5] >> 7) == 0;
        boolean success = ((response[5] & 0xFF) == 0);

        switch (cmdType) {
            case 1://0x01
                // 0x01/0x86 is the reply to a write-size request; byte 7 carries the size, and
                // frames shorter than 8 bytes or sizes under 20 are ignored.
                if (subCmd == 0x86) {
                    if (response.length < 8) {
                        return;
                    }
                    int maxMtu = response[7] & 0xFF;//mtu
                    if (maxMtu < 20) {
                        return;
                    }

                    // The stored write size only grows: stored 0 and reply 47 gives 47, while
                    // stored 100 and reply 47 keeps 100.
                    int curMaxWriteRead = this.maxWriteMtu;
                    if (curMaxWriteRead <= maxMtu) {
                        this.maxWriteMtu = maxMtu;
                    }


                    // The handler is created here if the exchange began without requestMaxMtu.
                    if (handler == null) {
                        handler = new CmdHandler();
                    }

                    //去掉handler里面的消息
                    handler.removeMessages(MAX_WRITE_47);
                    handler.removeMessages(MAX_WRITE_20);

                    // With the write size settled, both write fallbacks have been cancelled and
                    // the read-size exchange starts with a request for 155; if no 0xC6 reply comes
                    // within 3 seconds, MAX_READ_47 retries with 47.
                    writeDataToDevice(cmdHelper.getReadMtu(155));
                    Logger.debug(TAG, "SEND_MAX_READ_47");
                    //3秒后若无回应则降级请求
                    handler.sendEmptyMessageDelayed(MAX_READ_47, 3000);

                } else if (subCmd == 0xC6) {
                    // 0x01/0xC6 reports the read size as the big-endian value in bytes 3-4 plus 6:
                    // bytes 00 51 give 81 + 6 = 87. Sizes under 20 are ignored, and the stored
                    // value only grows.
                    int maxReadMtu = BytesUtils.bytesToInt(response, 3, 2, ByteOrder.BIG_ENDIAN) + 6;
                    if (maxReadMtu < 20) {
                        return;
                    }

                    int curMaxRead = this.maxReadMtu;
                    if (curMaxRead <= maxReadMtu) {
                        this.maxReadMtu = maxReadMtu;
                    }

                    if (handler == null) {
                        handler = new CmdHandler();
                    }

                    //去掉handler里面的消息
                    handler.removeMessages(MAX_READ_47);
                    handler.removeMessages(MAX_READ_20);

                    // Pending read fallbacks are cancelled first so that a later MAX_READ_20 does
                    // not report the sizes a second time; then both sizes go to the callback.
                    callback.onGetMaxMtu(this.maxReadMtu, this.maxWriteMtu);

                } else {
                    // Any other group-1 sub-command goes to the base controller along with the
                    // parsed flags.
                    EquipsBaseFuncController.dealData(last, success, subCmd, callback, response);
                }
                break;
            // Group 2 goes entirely to the control controller.
            case 2://0x02
                //控制命令
                EquipsControlFuncController.dealData(last, success, subCmd, callback, response);
                break;
            case 3://0x03
                // In group 3, sub-commands 1, 2, 3 and 6 are answered by writing an empty array,
                // and 6 and 9 pass byte 7 to the callback but are ignored when shorter than 8
                // bytes. All other sub-commands go to the setting controller.
                if (subCmd == 1) {
                    Logger.debug(TAG, "CMD_PHOTO_SWITCH" + success);
                    writeDataToDevice(new byte[]{});

                } else if (subCmd == 2) {
                    Logger.debug(TAG, "CMD_TAKE_PHOTO" + success);
                    writeDataToDevice(new byte[]{});
                } else if (subCmd == 3) {
                    writeDataToDevice(new byte[]{});
                } else if (subCmd == 6) {
                    Logger.debug(TAG, "CMD_SPORTS_CONTROL_RES" + success);
                    if (response.length < 8) {
                        return;
                    }
                    callback.onControlSports(response[7]);
                    writeDataToDevice(new byte[]{});
                } else if (subCmd == 9) {
                    if (response.length < 8) {
                        return;
                    }
                    callback.onControlPhoneCall(response[7]);
                } else {
                    EquipsSettingFuncController.dealData(last, success, subCmd, callback, response);
                }
                break;
            case 4://4
                // Group 4 carries data transfer: 0x81 starts a pull, while 0x82-0x84, 0x86 and
                // 0x90 deliver step, sleep, heart, sports and log frames. 0xC1 acknowledges a
                // delete and is only logged, and unlisted sub-commands do nothing.
                if (subCmd == 0x81) {
                    synchrodata(response);
                } else if (subCmd == 0xC1) {
                    Logger.debug(TAG, "CMD_DATA_DELETE_RES" + success);
                } else if (subCmd == 0x82) {
                    dealStepData(response);
                } else if (subCmd == 0x83) {
                    dealSleepData(response);
                } else if (subCmd == 0x84) {
                    dealHeartData(response);
                } else if (subCmd == 0x86) {
                    dealSportsData(response);
                } else if (subCmd == 0x87) {
                    // 0x87 needs byte 7: a value of 1 sends the frame to the sensor parser, and
                    // any other value sends it to AfterCaculateAction.
                    if (response.length < 8) {
                        return;
                    }
                    //是否已经传感器数据
                    if (response[7] == 1) {
                        callback.onGetSensorData(SensorAction.getInstance().dealSensorData(response));
                    } else {
                        AfterCaculateAction.dealData(callback, response);
                    }
                } else if (subCmd == 0x88) {//投屏操作
                    callback.onGetTouPing(success);
                } else if (subCmd == 0x90) {
                    dealLogData(response);
                }
                break;
            // Groups 7 and 6 are handed whole to the factory and search-notify controllers; any
            // group code not listed in this switch is ignored.
            case 7://7
                //硬件操作
                EquipsFactoryFuncController.dealData(last, success, subCmd, callback, response);
                break;
            case 6:
                //app主动查找设备
                EquipsSearchNotifyFuncController.dealData(last, success, subCmd, callback, response);
                break;
            // Group 10 marks the session as OTA, which also routes later write successes to the
            // OTA manager, and passes the frame to it.
            case 10://10
                //硬件OTA
                isOta = true;
                otaManager.dealResponse(response);
                break;
        }
    }

    /***
     * 数据请求开始
     * @param point
     */
    private void synchrodata(byte[] point) {
        // Start reply for a pull: frames shorter than 10 bytes are ignored, bytes 7-8 give the
        // big-endian frame total and byte 9 the data type, with 1 steps, 2 sleep, 3 heart, 5
        // sports and 10 log as the cases below use them.
        if (point.length < 10) {
            return;
        }
        int totalNum = BytesUtils.bytesToInt(point, 7, 2, ByteOrder.BIG_ENDIAN);
        //数据包为空
        if (totalNum == 0) {
            // With no frames, the step, sleep and sports callbacks receive null; types 3 and 10
            // get no callback at all.
            int dataType = BytesUtils.bytesToInt(point, 9, 1, ByteOrder.BIG_ENDIAN);
            if (dataType == 1) {
                callback.onGetStepData(null);
            } else if (dataType == 2) {
                callback.onGetSleepData(null);
            } else if (dataType == 5) {
                callback.onGetSportsData(null);
            }
            return;
        }

        int dataType = point[9] & 0xFF;
        byte[] bs;
        switch (dataType) {

            // Each case stores the total, zeroes both counters and asks for offset 0, sent as two
            // zero bytes. Zeroing the committed count also makes the first frame empty that type's
            // main buffer, so any earlier progress is discarded.
            case 1:
                //初始化接收步数的变量
                totalStepFrame = totalNum;
                curTotalStepFrame = 0;
                curStepFrame = 0;
                bs = BytesUtils.intToBytes(curStepFrame, 2, ByteOrder.BIG_ENDIAN);
                if (bs != null) {
                    writeDataToDevice(cmdHelper.getStepData(bs));
                }
                break;
            case 2:
                totalSleepFrame = totalNum;
                curTotalSleepFrame = 0;
                curSleepFrame = 0;
                bs = BytesUtils.intToBytes(curSleepFrame, 2, ByteOrder.BIG_ENDIAN);
                if (bs != null) {
                    writeDataToDevice(cmdHelper.getSleepData(bs));
                }
                break;
            case 3:
                totalHeartFrame = totalNum;
                curTotalHeartFrame = 0;
                curHeartFrame = 0;
                bs = BytesUtils.intToBytes(curHeartFrame, 2, ByteOrder.BIG_ENDIAN);
                if (bs != null) {
                    writeDataToDevice(cmdHelper.getHeartRateData(bs));
                }
                break;
            case 5:
                totalSportsFrame = totalNum;
                curTotalSportsFrame = 0;
                curSportsFrame = 0;
                bs = BytesUtils.intToBytes(curSportsFrame, 2, ByteOrder.BIG_ENDIAN);
                if (bs != null) {
                    writeDataToDevice(cmdHelper.getSportsData(bs));
                }
                break;
            case 10:
                totalLogFrame = totalNum;
                curTotalLogFrame = 0;
                curLogFrame = 0;
                bs = BytesUtils.intToBytes(curLogFrame, 2, ByteOrder.BIG_ENDIAN);
                if (bs != null) {
                    writeDataToDevice(cmdHelper.getLogData(bs));
                }
                break;
            default:
                break;
        }
    }

    public boolean isEnable() {
        return AccessorySyncManager.isBleEnable();
    }


    @Override
    public void onBleDeviceFinded(BluetoothDevice bleDevice, int rssi, byte[] scanRecord) {
        super.onBleDeviceFinded(bleDevice, rssi, scanRecord);
        Logger.info(TAG, " 蓝牙链接 EquipsSyncManager  onBleDeviceFinded " + bleDevice.getAddress() + "   name  " + bleDevice.getName());
    }

    @Override
    public void onConnectStart(String deviceMac) {
        super.onConnectStart(deviceMac);
        Logger.info(TAG, " 蓝牙链接 EquipsSyncManager  onConnectStart " + deviceMac);
    }

    @Override
    public void onConnected(String deviceMac, String deviceName) {
        // After the base class, the OTA manager is told first, then the callback if set, and then
        // a SmartWatchEvent with code 2 and the product type is posted.
        super.onConnected(deviceMac, deviceName);
        Logger.info(TAG, " 蓝牙链接 EquipsSyncManager  onConnected " + deviceMac + "   name  " + deviceName);
        //连接状态改变时候
        otaManager.onConnectionStateChanged(true);

        if (callback != null) {
            callback.connStateChanged(true);
        }

        EventBus.getDefault().post(new SmartWatchEvent(2,productType));
    }

    @Override
    public void onWriteMessage(byte[] value) {
        super.onWriteMessage(value);
        Logger.info(TAG, " 蓝牙链接 EquipsSyncManager  onWriteMessage " + value);
    }

    @Override
    public void onReadMessage(byte[] value, BluetoothGattCharacteristic characteristic) {
        super.onReadMessage(value, characteristic);
        Logger.debug(TAG, " 蓝牙链接 EquipsSyncManager onReadMessage uuid " + characteristic.getUuid());
    }

    @Override
    public void onReadMessage(int value) {
        super.onReadMessage(value);
        Logger.info(TAG, " 蓝牙链接 EquipsSyncManager  onReadMessage " + value);
    }

    @Override
    public void onConnectionFailed(String error) {
        // Failure posts event code 3 before notifying the callback and, unlike a lost link, does
        // not inform the OTA manager.
        super.onConnectionFailed(error);
        Logger.info(TAG, " 蓝牙链接  EquipsSyncManager  onConnectionFailed " + error);

        EventBus.getDefault().post(new SmartWatchEvent(3,productType));

        if (callback != null) {
            callback.connStateChanged(false);
        }

    }

    @Override
    public void onConnectionLost() {
        // A lost link tells the OTA manager, then the callback, then posts event code 4.
        super.onConnectionLost();
        Logger.info(TAG, " 蓝牙链接 EquipsSyncManager  onConnectionLost ");
        //连接状态改变时候
        otaManager.onConnectionStateChanged(false);

        if (callback != null) {
            callback.connStateChanged(false);
        }

        EventBus.getDefault().post(new SmartWatchEvent(4,productType));
    }


    @Override
    public void onWriteSuccess() {
        // Both write outcomes stop the timeout check; only success is forwarded, and only while
        // isOta is set.
        this.stopTimeCheckOut();
        if (isOta)
            otaManager.onWriteSuccess();
    }

    @Override
    public void onWriteFailed(byte[] data) {
        Logger.info("hero", "");
        this.stopTimeCheckOut();
    }


    @SuppressLint("HandlerLeak")
    private class CmdHandler extends Handler {

        // On the main looper, so the delayed MTU fallbacks run whichever thread asks for the MTU.
        CmdHandler() {
            super(Looper.getMainLooper());
        }

        /**
         * Fallback chain: requestMaxMtu sends write 155, MAX_WRITE_47 sends 47 after 3 s, and
         * MAX_WRITE_20 raises the write size to at least 20 after 3 more seconds. The read chain
         * runs the same way from 155 through 47 and ends by reporting both sizes. A matching reply
         * cancels the pending steps.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MAX_READ_47:
                    Logger.debug(TAG, "MAX_READ_47");

                    writeDataToDevice(cmdHelper.getReadMtu(MAX_WRITE_47));

                    handler.sendEmptyMessageDelayed(MAX_READ_20, 3000);

                    break;

                case MAX_READ_20:
                    Logger.debug(TAG, "MAX_READ_20");

                    //已是最小的马值，不再继续获取读取
                    int curReadMaxMtu = maxReadMtu;
                    // A stored 0 becomes 20, while a stored 87 stays 87; then both sizes are
                    // reported, which is the only size callback in the read chain when no reply
                    // came.
                    maxReadMtu = curReadMaxMtu > 20 ? curReadMaxMtu : 20;

                    //回调结果
                    callback.onGetMaxMtu(maxReadMtu, maxWriteMtu);

                    break;

                case MAX_WRITE_47:
                    Logger.debug(TAG, "MAX_WRITE_47");

                    writeDataToDevice(cmdHelper.getWriteMtu(MAX_WRITE_47));
                    handler.sendEmptyMessageDelayed(MAX_WRITE_20, 3000);

                    break;

                case MAX_WRITE_20:
                    Logger.debug(TAG, "MAX_WRITE_20");

                    //已是最小的马值，不再继续获取读取
                    int curWriteMaxMtu = maxWriteMtu;
                    // Same floor for the write size; this step sends no request and makes no
                    // callback.
                    maxWriteMtu = curWriteMaxMtu > 20 ? curWriteMaxMtu : 20;

                    break;
            }
        }
    }

    /**
     * 请求mtu
     */
    public void requestMaxMtu() {
        // Starts negotiation with a write-size request for 155 and arms the first fallback 3
        // seconds out; the 0x86 reply cancels it and moves on to the read size.
        if (handler == null) {
            handler = new CmdHandler();
        }

        writeDataToDevice(cmdHelper.getWriteMtu(155));
        Logger.debug(TAG, "resquestMaxMtu_MAX_WRITE_47");

        handler.sendEmptyMessageDelayed(MAX_WRITE_47, 3000);
    }

    public void writeDataToDevice(int datalength, List<byte[]> data) {
        // When the chunk length differs from mtuLength, every chunk in the list is written in
        // order. When it matches, only the first is sent, so an empty list then throws
        // IndexOutOfBoundsException.
        if (datalength != mtuLength) {
            for (byte[] bs : data) {
                writeDataToDevice(bs);
            }
        } else {
            writeDataToDevice(data.get(0));
        }
    }
}
