/*
 * Drives a firmware update as a chain of steps. startOta sends a file-info frame, and the device's
 * reply, passed in through dealResponse, supplies an MTU. A config frame is then built and sent,
 * and once the device accepts it the image is split into packet groups and streamed one group at a
 * time. Each step runs in order on a private HandlerThread through CmdHandler, while timeouts and
 * BesOtaCallback notifications go through mMsgHandler on the main looper. Packet cursors,
 * mOtaState and the loaded frames are shared across these threads, and mOtaLock serializes the
 * send and reply-handling steps.
 */
package net.tortara.runtopia.lib.bluetooth.odm;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.tortara.R;
import net.tortara.runtopia.lib.bluetooth.manager.BaseDeviceSyncManager;
import net.tortara.runtopia.lib.common.util.ArrayUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * Subclasses supply getOtaConfig, isBle, getMtu and setMtu. Every write goes through the
 * BaseDeviceSyncManager given at construction. Incoming device frames must be fed to dealResponse,
 * or the flow never moves past the current step.
 */
public abstract class OtaManager {
    public static final String TAG = "OtaManager";

    public static final int DEFAULT_MTU = 512;

    public static final int MSG_ON_OTA_PROGRESS = 1;
    public static final int MSG_OTA_TIME_OUT = 2;
    public static final int MSG_SEND_INFO_TIME_OUT = 3;
    public static final int MSG_ON_OTA_START = 5;
    public static final int MSG_ON_OTA_RETRY = 6;
    public static final int MSG_ON_OTA_SUCCESS = 7;
    public static final int MSG_ON_OTA_FAILED = 8;

    public static final int CMD_LOAD_FILE = 130;
    public static final int CMD_START_OTA = 131;
    public static final int CMD_OTA_NEXT = 132;
    public static final int CMD_SEND_FILE_INFO = 133;
    public static final int CMD_LOAD_FILE_FOR_NEW_PROFILE = 134;
    public static final int CMD_RESEND_MSG = 136;
    public static final int CMD_LOAD_FILE_FOR_NEW_PROFILE_SPP = 137;

    public static final int CMD_LOAD_OTA_CONFIG = 144;
    public static final int CMD_START_OTA_CONFIG = 145;
    public static final int CMD_OTA_CONFIG_NEXT = 146;

    /**
     * Failure codes carried as arg1 of MSG_ON_OTA_FAILED and turned into text by
     * getFailedReasonString; this class only compares them by identity.
     */
    public static final int REASON_DISCONNECT = -1717987581;
    public static final int REASON_OTA_DATA_CRC_FAILED = -1717987583;
    public static final int REASON_CONFIG_DATA_CRC_FAILED = -1717987582;
    public static final int REASON_LOAD_CONFIG_ERROR = -1717987580;
    public static final int REASON_LOAD_OTA_ERROR = -1717987579;
    public static final int REASON_TIME_OUT = -1717987578;
    public static final int REASON_SEARCH_FAILED = -1717987577;
    public static final int REASON_SEARCH_TIME_OUT = -1717987576;
    public static final int REASON_FILE_NOT_FOUND = -1717987575;
    public static final int REASON_FILE_ERROR = -1717987574;
    public static final int REASON_BATTERY_IS_LOW = -1717987573;
    public static final int REASON_OTA_DOWNLOAD_FAILED = -1717987572;
    public static final int REASON_NETWORK_ERROR = -1717987571;
    public static final int REASON_BT_DISABLE = -1717987570;
    public static final int REASON_IN_SYNC = -1717987569;
    public static final int REASON_FRAME_ERROR = -1717987568;
    public static final int REASON_IN_SPORTING = -1717987567;
    public static final int REQUEST_DEVICE = 1;
    public static final int REQUEST_OTA_FILE = 0;

    /**
     * Link state set by onConnected, onConnectionStateChanged and onConnectFailed; otaNext and
     * otaConfigNext send only while it is STATE_CONNECTED.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_DISCONNECTED = 2;

    public static final int OTA_STATE_IDLE = 0;//升级的函数入口前的准备状态
    /**
     * PRE_OTA lasts from startOta until the config frame starts, OTA_CONFIG covers the config
     * packets, and OTA_ING covers the image groups; completion and failure paths set
     * OTA_STATE_IDLE again.
     */
    public static final int OTA_STATE_PRE_OTA = 1;
    public static final int OTA_STATE_OTA_CONFIG = 2;
    public static final int OTA_STATE_OTA_ING = 3;

    public String productId;

    /**
     * Volatile because the command thread, the main thread and the callers of dealResponse and the
     * connection callbacks all read or write these.
     */
    public volatile int mState = STATE_IDLE;
    public volatile int mOtaState = OTA_STATE_IDLE;
    public volatile boolean mExit = false;
    public HandlerThread mCmdThread;
    public CmdHandler mCmdHandler;

    public BesOtaCallback besOtaCallback;//回调外部状态变化
    public long startTime;
    public long otaTime;
    public OtaConfig mOtaConfig;

    /**
     * Image frames indexed [group][item]. loadFile makes one single-packet group per 256-byte
     * chunk. loadFileForNewProfile makes one group per CRC segment (data packets, then a CRC
     * frame) plus a closing one-byte group. mOtaPacketCount picks the group and
     * mOtaPacketItemCount the packet inside it.
     */
    public byte[][][] mOtaData;

    public int mOtaPacketCount = 0;
    public int mOtaPacketItemCount = 0;

    public boolean mSupportNewOtaProfile = false;

    /**
     * Config frame split into MTU-sized packets, each prefixed with 0x86; mOtaConfigPacketCount is
     * the next one to send.
     */
    public byte[][] mOtaConfigData;
    public int mOtaConfigPacketCount = 0;

    public int totalPacketCount = 0;

    /**
     * Guards the packet cursors across otaNext, otaConfigNext, otaNextDelayed and dealResponse,
     * which run on different threads.
     */
    public Object mOtaLock = new Object();

    /**
     * Matched in full by dealResponse: the first reply moves on to the next group, the second
     * restarts the current group from its first packet.
     */
    public static final byte[] OTA_PASS_RESPONSE = {0x11, 0x22};
    public static final byte[] OTA_RESEND_RESPONSE = {0x33, 0x44};

    public BaseDeviceSyncManager mSyncManager;

    /**
     * MTU from the device's file-info reply; while it is -1, getMtu() is used instead.
     */
    public int mMtu = -1;
    /**
     * Send gate for the old profile only: otaNext writes while it is true, and onWritten sets it
     * true.
     */
    public volatile boolean mWritten = true;

    public final String OTA_CONFIG_TAG = "ota_config";
    public long sendMsgFailCount = 0;//重发包次数
    /**
     * Whole file size in bytes, including the four trailing bytes; set by sendFileInfo and used
     * for the speed figure and the success callback.
     */
    public long otaImgSize = 0;//升级OTA镜像的大小
    public final int RECONNECT_MAX_TIMES = 5;
    public final int RECONNECT_SPAN = 3 * 1000;

    public int reconnectTimes = 0;

    /**
     * Bumped by onOtaOver and onOtaFailed and shown in their summary text; startOta sets both to
     * zero.
     */
    public int totalCount = 0;//总升级次数
    public int failedCount = 0;//升级失败次数


    public OtaManager(BaseDeviceSyncManager syncManager, String productId) {
        this.mSyncManager = syncManager;
        this.productId = productId;
        // initConfig runs inside this constructor, so getOtaConfig is called before any subclass
        // field initializer or constructor body has run; implementations must not depend on
        // subclass instance state.
        initConfig(productId);
    }

    public void initConfig(String productId) {

        mCmdThread = new HandlerThread(TAG);
        mCmdThread.start();
        // Every CMD_ step posted through sendCmdDelayed runs on this thread, one at a time and in
        // queue order.
        mCmdHandler = new CmdHandler(mCmdThread.getLooper());
        mOtaConfig = getOtaConfig(productId);
    }

    public void setOtaCallback(BesOtaCallback callback) {
        this.besOtaCallback = callback;
    }

    public boolean isOtaing() {
        return mOtaState != OTA_STATE_IDLE;
    }

    public void release() {
        // Drops pending timeouts and queued send steps, then quits the command looper; anything
        // posted to mCmdHandler afterwards is not processed.
        if (mMsgHandler != null) {
            mMsgHandler.removeMessages(MSG_SEND_INFO_TIME_OUT);
            mMsgHandler.removeMessages(MSG_OTA_TIME_OUT);
        }
        if (mCmdHandler != null) {
            mCmdHandler.removeMessages(CMD_OTA_NEXT);
            mCmdHandler.removeMessages(CMD_OTA_CONFIG_NEXT);
        }
        if (mCmdThread != null && mCmdThread.isAlive()) {
            mCmdThread.quit();
        }
    }

    public void startOta() {
        Logger.error(TAG, "startOta " + mSupportNewOtaProfile);
        // A call made while not idle does nothing. Otherwise it resets the per-run cursors and
        // counters, enters PRE_OTA, queues the file-info step and posts onOtaStart to the main
        // looper.
        if (mOtaState != OTA_STATE_IDLE) {
            Logger.info(TAG, "startOta, but is in ota state " + mOtaState);
            return;
        }
        startTime = System.currentTimeMillis();
        mOtaState = OTA_STATE_PRE_OTA;

        totalCount = 0;
        failedCount = 0;
        reconnectTimes = 0;
        mOtaPacketCount = 0;
        mOtaPacketItemCount = 0;
        mOtaConfigPacketCount = 0;
        sendCmdDelayed(CMD_SEND_FILE_INFO, 0);
        dispatchOnOtaStart();
    }

    /**
     * Called once from initConfig. If it returns null, setOtaFile has no effect and sendFileInfo
     * reports REASON_FILE_ERROR, because the dereference fails inside its try block.
     */
    public abstract OtaConfig getOtaConfig(String productId);

    public void setOtaFile(String otaFile) {
        if (mOtaConfig != null) {
            mOtaConfig.otaFile = otaFile;
        }
    }

    private boolean isConnected() {
        return mState == STATE_CONNECTED;
    }

    public abstract boolean isBle();

    private void loadOtaConfig() {
        Logger.info(TAG, "loadOtaConfig");
        FileInputStream in = null;
        try {
            in = new FileInputStream(mOtaConfig.otaFile);
            // The whole file is read only to reach its tail, which supplies three bytes of the
            // frame.
            int length = in.available();
            byte[] b = new byte[length];
            in.read(b, 0, length);

            // 配置帧共 92 字节,末尾 4 字节为 CRC
            byte[] otaConfig = new byte[92];
            // Byte 0 holds 88, the same number of leading bytes the CRC at the end covers; bytes 1
            // to 3 are zero.
            otaConfig[0] = 88;
            otaConfig[1] = 0X00;
            otaConfig[2] = 0X00;
            otaConfig[3] = 0X00;

            // Copies the image bytes at length-4, length-3 and length-2, and byte 7 stays zero. A
            // file shorter than four bytes throws here, and the generic catch turns that into a
            // load failure.
            otaConfig[4] = b[length - 4];
            otaConfig[5] = b[length - 3];
            otaConfig[6] = b[length - 2];
            // Flag bits: 0x01 clear user data, 0x02 BT name, 0x04 BLE name, 0x08 BT address, 0x10
            // BLE address. Updating both names, for example, gives 0x06.
            otaConfig[8] = (byte) ((mOtaConfig.clearUserData ? 0x01 : 0x00)
                    | (mOtaConfig.updateBtName ? 0x02 : 0x00)
                    | (mOtaConfig.updateBleName ? 0x04 : 0x00)
                    | (mOtaConfig.updateBtAddress ? 0x08 : 0x00)
                    | (mOtaConfig.updateBleAddress ? 0x10 : 0x00));

            // Names use the platform default charset and are cut to 32 bytes. The BT name fills
            // bytes 12 to 43 and the BLE name bytes 44 to 75; unused bytes stay zero.
            if (mOtaConfig.updateBtName) {
                byte[] btName = mOtaConfig.btName.getBytes();
                int btNameLength = btName.length > 32 ? 32 : btName.length;
                for (int i = 0; i < btNameLength; i++) {
                    otaConfig[i + 4 + 8] = btName[i];
                }
            }
            if (mOtaConfig.updateBleName) {
                byte[] bleName = mOtaConfig.bleName.getBytes();
                int bleNameLength = bleName.length > 32 ? 32 : bleName.length;
                for (int i = 0; i < bleNameLength; i++) {
                    otaConfig[i + 4 + 8 + 32] = bleName[i];
                }
            }
            if (mOtaConfig.updateBtAddress) {
                String btAddressStr = mOtaConfig.btAddress;
                // Reads six two-digit hex pairs with no separators and stores them in reverse. For
                // "A1B2C3D4E5F6", A1 lands in byte 81 and F6 in byte 76. A string with separators
                // or fewer than 12 characters throws, and the load fails.
                for (int i = 0; i < 6; i++) {
                    int val = Integer.valueOf(btAddressStr.substring(i * 2, 2 + i * 2), 16);
                    otaConfig[81 - i] = (byte) val;
                }
            }
            if (mOtaConfig.updateBleAddress) {
                String bleAddressStr = mOtaConfig.bleAddress;
                // The BLE address uses the same reversed layout, in bytes 87 down to 82.
                for (int i = 0; i < 6; i++) {
                    int val = Integer.valueOf(bleAddressStr.substring(i * 2, 2 + i * 2), 16);
                    otaConfig[87 - i] = (byte) val;
                }
            }

            // The CRC32 of bytes 0 to 87 is stored little-endian in bytes 88 to 91.
            long crc = ArrayUtil.getCrc32(otaConfig, 0, 88);
            otaConfig[88] = (byte) crc;
            otaConfig[89] = (byte) (crc >> 8);
            otaConfig[90] = (byte) (crc >> 16);
            otaConfig[91] = (byte) (crc >> 24);

            // One byte of each packet is the 0x86 prefix, so the payload is the MTU minus one. An
            // MTU of 23 gives five packets with 22, 22, 22, 22 and 4 payload bytes, while 512 fits
            // the frame in one 93-byte packet. An MTU of 1 makes the divisor zero, and the
            // division throws.
            int packetLength = (mMtu > 0 ? mMtu : getMtu()) - 1;
            int count = (92 + packetLength - 1) / packetLength;
            mOtaConfigData = new byte[count][];
            int offset = 0;
            for (int i = 0; i < count; i++) {
                if (offset + packetLength > 92) {
                    packetLength = 92 - offset;
                }
                mOtaConfigData[i] = new byte[packetLength + 1];
                mOtaConfigData[i][0] = (byte) 0x86;
                System.arraycopy(otaConfig, offset, mOtaConfigData[i], 1, packetLength);
                offset += packetLength;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mOtaConfigData = null;
        } catch (IOException e) {
            e.printStackTrace();
            mOtaConfigData = null;
        } catch (Exception e) {
            e.printStackTrace();
            mOtaConfigData = null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Any caught error leaves the array null, which ends the run through onOtaFailed with
        // REASON_LOAD_CONFIG_ERROR.
        if (mOtaConfigData != null) {
            onLoadOtaConfigSuccessfully();
        } else {
            onLoadOtaConfigFailed();
        }
    }

    public abstract void setMtu(int mtu);

    public abstract int getMtu();

    public void loadFile() {
        Logger.error(TAG, "loadFile");

        // Old-profile layout: each chunk becomes a one-packet group with a 16-byte header, and
        // otaNext waits for mWritten between writes.
        mSupportNewOtaProfile = false;

        FileInputStream in = null;
        try {
            in = new FileInputStream(mOtaConfig.otaFile);
            int length = in.available();
            length -= 4;// 不含末尾四个字节
            int packetLength = mMtu > 0 ? mMtu : getMtu();
            // 每包负载固定为 256 字节
            packetLength = 256;

            // A 1028-byte file leaves 1024 image bytes, which is four full chunks. A 1000-byte
            // file leaves 996, so the fourth chunk is 228 bytes.
            int count = (length + packetLength - 1) / packetLength;
            mOtaData = new byte[count][][];
            Logger.info(TAG, "totalLength: " + (length + 4) + " packetCount " + count + " packet payload " + packetLength);
            int offset = 0;
            int packetNum, crc;
            for (int i = 0; i < count; i++) {
                if (offset + packetLength > length) {
                    packetLength = length - offset;
                }
                mOtaData[i] = new byte[1][];
                mOtaData[i][0] = new byte[packetLength + 16];

                // Chunks are read in order straight into offset 16 of each packet, so the stream
                // position tracks the image offset; the four trailing bytes are never read.
                in.read(mOtaData[i][0], 16, packetLength);

                packetNum = i;
                crc = (int) ArrayUtil.getCrc32(mOtaData[i][0], 16, packetLength);

                // Header fields are little-endian: bytes 2-3 hold the chunk count, 4-7 this
                // chunk's length, 8-11 the chunk's CRC32 and 12-13 its index. Byte 15 is the
                // bitwise inverse of ArrayUtil.xorChecksum called on the buffer with a length of
                // 15.
                mOtaData[i][0][0] = (byte) 0xBE;
                mOtaData[i][0][1] = 0x64;
                mOtaData[i][0][2] = (byte) count;
                mOtaData[i][0][3] = (byte) (count >> 8);
                mOtaData[i][0][4] = (byte) packetLength;
                mOtaData[i][0][5] = (byte) (packetLength >> 8);
                mOtaData[i][0][6] = (byte) (packetLength >> 16);
                mOtaData[i][0][7] = (byte) (packetLength >> 24);
                mOtaData[i][0][8] = (byte) crc;
                mOtaData[i][0][9] = (byte) (crc >> 8);
                mOtaData[i][0][10] = (byte) (crc >> 16);
                mOtaData[i][0][11] = (byte) (crc >> 24);
                mOtaData[i][0][12] = (byte) packetNum;
                mOtaData[i][0][13] = (byte) (packetNum >> 8);
                mOtaData[i][0][14] = 0x00;//预留
                mOtaData[i][0][15] = (byte) (~(ArrayUtil.xorChecksum(mOtaData[i][0], 15)));
                offset += packetLength;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mOtaData = null;
        } catch (IOException e) {
            e.printStackTrace();
            mOtaData = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // A null array goes to onLoadFileFailed; otherwise CMD_START_OTA is queued to begin
        // sending.
        if (mOtaData == null) {
            onLoadFileFailed();
        } else {
            onLoadFileSuccessfully();
        }
    }

    public void loadFileForNewProfile() {
        Logger.error(TAG, "loadFileForNewProfile");

        // New-profile layout: each CRC segment goes out as 0x85 packets followed by a 0x82 frame
        // with that segment's CRC32, and the run ends with a single 0x88 byte. This flag also lets
        // otaNext skip the mWritten gate.
        mSupportNewOtaProfile = true;

        FileInputStream in = null;
        try {
            in = new FileInputStream(mOtaConfig.otaFile);
            int length = in.available();
            length -= 4;// 不含末尾四个字节
            // The payload size comes from ProfileUtils, based on image length, MTU and link type.
            // totalPacketCount is only logged.
            int packetLength = ProfileUtils.calculateBLESinglePacketLen(length, mMtu > 0 ? mMtu : getMtu(), isBle());
            totalPacketCount = (length + packetLength - 1) / packetLength;
            int onePercentBytes = ProfileUtils.calculateBLEOnePercentBytes(length);//每百分比的字节数
            int count = (length + onePercentBytes - 1) / onePercentBytes;
            // The extra group holds the closing 0x88 frame after the count segments.
            mOtaData = new byte[count + 1][][];
            Logger.info(TAG, "new profile imgeSize: " + length + "; totalPacketCount " + totalPacketCount + "; onePercentBytes " + onePercentBytes + "; crcCount " + count);
            byte[] img = new byte[length];
            in.read(img, 0, length);
            int offset = 0;
            int crc;
            for (int i = 0; i < count; i++) {
                // A zero packet length is only logged here. The divisions below then throw
                // ArithmeticException, and this method catches only file-not-found and I/O errors,
                // so no load callback runs.
                if (packetLength == 0) {
                    Logger.info(TAG, ">>");
                }
                // If onePercentBytes were 100 and packetLength 30, a full segment would need four
                // packets of 30, 30, 30 and 10 bytes. A 1020-byte image would give count 11, and
                // its last segment would be 20 bytes sent as one packet.
                int packetsPerCrc = (onePercentBytes + packetLength - 1) / packetLength;//每百分比的字节数能拆多少个包
                int bytesPerCrc;//本段参与 CRC 的字节数
                if (count - 1 == i) {//最后一个百分比的字节数
                    bytesPerCrc = length - offset;
                    packetsPerCrc = (bytesPerCrc + packetLength - 1) / packetLength;
                } else {
                    bytesPerCrc = onePercentBytes;
                }
                Logger.error(TAG, "CRC BYTES = " + bytesPerCrc);
                mOtaData[i] = new byte[packetsPerCrc + 1][];
                int tempL, localOffset = offset;
                for (int j = 0; j < packetsPerCrc; j++) {
                    // Only a segment's last packet is shortened, and only when the segment length
                    // is not a multiple of packetLength.
                    if (j == packetsPerCrc - 1 && bytesPerCrc % packetLength != 0)
                        tempL = (bytesPerCrc % packetLength);
                    else
                        tempL = packetLength;
                    mOtaData[i][j] = new byte[tempL + 1];
                    System.arraycopy(img, localOffset, mOtaData[i][j], 1, tempL);
                    mOtaData[i][j][0] = (byte) 0x85;//命令类型
                    localOffset += tempL;
                }

                // The CRC covers just this segment's bytes. The reply to this group decides
                // whether the next group or the same one is sent.
                crc = (int) ArrayUtil.getCrc32(img, offset, bytesPerCrc);
                mOtaData[i][packetsPerCrc] = new byte[]{(byte) 0x82, 'B', 'E', 'S', 'T',
                        (byte) crc, (byte) ((crc) >> 8), (byte) ((crc) >> 16), (byte) ((crc) >> 24)};
                offset += bytesPerCrc;
            }
            mOtaData[count] = new byte[1][];
            mOtaData[count][0] = new byte[]{(byte) 0x88};

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mOtaData = null;
        } catch (IOException e) {
            e.printStackTrace();
            mOtaData = null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        if (mOtaData == null) {
            onLoadFileFailed();
        } else {
            onLoadFileSuccessfully();
        }
    }

    public void startOtaConfig() {
        Logger.info(TAG, "startOtaConfig " + mOtaState);
        // The state must change before CMD_OTA_CONFIG_NEXT is queued, because otaConfigNext sends
        // nothing outside OTA_STATE_OTA_CONFIG.
        mOtaState = OTA_STATE_OTA_CONFIG;
        sendCmdDelayed(CMD_OTA_CONFIG_NEXT, 0);
    }

    public void startOtaData() {
        // Same ordering as startOtaConfig: otaNext returns at once unless the state is
        // OTA_STATE_OTA_ING.
        mOtaState = OTA_STATE_OTA_ING;

        sendCmdDelayed(CMD_OTA_NEXT, 0);
    }

    public void otaNext() {
        synchronized (mOtaLock) {
            // Sends exactly one packet per call, mOtaData[mOtaPacketCount][mOtaPacketItemCount]; a
            // device reply or a timeout decides what is queued next.
            if (!isConnected() || mOtaState != OTA_STATE_OTA_ING || mOtaData == null) {
                Logger.error(TAG, "otaNext  -> !isConnected() || mState != STATE_OTA_ING || mOtaData == null ");
                return;
            }

            // Stops once every group has been acknowledged.
            if (mOtaPacketCount == mOtaData.length) {
                Logger.error(TAG, "otaNext -> mState != STATE_OTA_ING || mOtaData == null ");
                return;
            }

            Logger.error(TAG, "otaNext totalPacketCount = " + totalPacketCount + " ; subCount " + mOtaPacketCount + ";" + " " + mOtaPacketItemCount
                    + "; " + mOtaData[mOtaPacketCount].length);
            // Marks when the first image packet goes out; onOtaOver turns this into the transfer
            // time.
            if (mOtaPacketCount == 0 && mOtaPacketItemCount == 0) {
                otaTime = System.currentTimeMillis();
            }

            // The old profile waits for mWritten; the new profile writes without checking it.
            if ((mSupportNewOtaProfile || mWritten)) {
                if (mOtaPacketItemCount < mOtaData[mOtaPacketCount].length) {
                    boolean writeOK = writeData(mOtaData[mOtaPacketCount][mOtaPacketItemCount]);//写指令
                    if (!writeOK) {
                        Logger.error(TAG, "otaNext write failed , try to resend");
                        // A failed write leaves the cursors unchanged, so the same packet is
                        // retried after 40 ms.
                        sendCmdDelayed(CMD_OTA_NEXT, 40);
                    } else {
                        if (!mSupportNewOtaProfile) {
                            // In the old profile, the last chunk finishes the run as soon as its
                            // write succeeds, without waiting for a reply.
                            if (mOtaPacketCount == mOtaData.length - 1) {
                                onOtaOver();
                                return;
                            }
                        }
                        mOtaPacketItemCount++;//检测该包是否分包完成
                        // After a group's last packet, a 30-second timeout with no command ends
                        // the run unless a reply cancels it. Mid-group, a 10-second timeout
                        // carries CMD_RESEND_MSG, which queues CMD_OTA_NEXT again from the current
                        // item.
                        if (mOtaPacketItemCount == mOtaData[mOtaPacketCount].length) {
                            removeTimeout();
                            sendTimeout(0, 0, 30000);
                        } else {
                            removeTimeout();
                            sendTimeout(0, CMD_RESEND_MSG, 10000);
                        }
                    }
                }
            } else {
                Logger.error(TAG, "otaNext  -> (mSupportNewOtaProfile || mWritten) is false  " + mSupportNewOtaProfile + " ;" + mWritten);
            }
        }
    }

    public void otaNextDelayed(long delay) {
        synchronized (mOtaLock) {
            // Lets outside code pace sending by queuing the step for the current phase; it does
            // nothing in IDLE or PRE_OTA.
            if (mOtaState == OTA_STATE_OTA_ING) {
                sendCmdDelayed(CMD_OTA_NEXT, delay);
            } else if (mOtaState == OTA_STATE_OTA_CONFIG) {
                sendCmdDelayed(CMD_OTA_CONFIG_NEXT, delay);
            }
        }
    }

    public void otaConfigNext() {
        synchronized (mOtaLock) {
            if (!isConnected() || mOtaState != OTA_STATE_OTA_CONFIG || mOtaConfigData == null) {
                Logger.error(TAG, "otaConfigNext mState != STATE_OTA_CONFIG || mOtaConfigData == null");
                return;
            }

            if (mOtaConfigPacketCount == mOtaConfigData.length) {
                Logger.error(TAG, "otaConfigNext mOtaConfigPacketCount == mOtaConfigData.length");
                return;
            }

            Logger.error(TAG, "otaConfigNext " + mOtaConfigPacketCount + "; " + mOtaConfigData.length + " mWritten = " + mWritten);
            // Sends one config packet per call and queues nothing after a success, so further
            // packets need another CMD_OTA_CONFIG_NEXT, such as through otaNextDelayed.
            byte[] data = mOtaConfigData[mOtaConfigPacketCount];
            boolean writeOK = writeData(data);//写指令
            if (!writeOK) {
                Logger.info(TAG, "otaConfigNext write failed");
                // The cursor is kept, so the same packet is retried after 10 ms.
                sendCmdDelayed(CMD_OTA_CONFIG_NEXT, 10);
            } else {
                mOtaConfigPacketCount++;
                if (mOtaConfigPacketCount == mOtaConfigData.length) {
                    // Waits 10 seconds for the device's 0x87 reply, which dealResponse uses to
                    // start the image load or fail the config.
                    sendTimeout(0, 0, 10000);
                }
            }
        }
    }

    private boolean writeData(byte[] data) {
        BaseDeviceSyncManager syncManager = this.mSyncManager;
        // A missing manager counts as a failed write, which the callers retry.
        if (syncManager != null) {
            return syncManager.writeData(data);
        }
        Logger.info(TAG, "mSyncManager is null");
        return false;
    }

    public void removeTimeout() {
        Logger.error(TAG, "removeTimeout");
        // Clears every pending packet timeout; sendTimeout adds a new message on each call and
        // does not replace earlier ones.
        mMsgHandler.removeMessages(MSG_OTA_TIME_OUT);
    }

    public void sendTimeout(int info, int cmd, long millis) {
        Logger.error(TAG, "sendTimeout info " + info + " ; cmd " + cmd + " ; millis " + millis);
        // The expiry handler in mMsgHandler reads only arg2: CMD_RESEND_MSG resumes sending, and
        // any other value ends the run as a timeout.
        Message timeout = mMsgHandler.obtainMessage(MSG_OTA_TIME_OUT);
        timeout.arg1 = info;
        timeout.arg2 = cmd;
        mMsgHandler.sendMessageDelayed(timeout, millis);
    }

    public void onConnectionStateChanged(boolean connected) {
        Logger.error(TAG, "onConnectionStateChanged " + connected + "; " + mState);
        // A disconnect cancels the packet timeout and fails any run that is not idle. A connect
        // only updates mState and does not resume a transfer.
        if (connected) {
            onConnected();
        } else {
            removeTimeout();
            mState = STATE_DISCONNECTED;
            if (mOtaState != OTA_STATE_IDLE) {
                onOtaFailed(REASON_DISCONNECT);
            }
        }
    }

    public void onWritten(int errorCode) {
        // errorCode is not examined; any write completion reopens the old-profile send gate.
        mWritten = true;
        Logger.error(TAG, "onWritten mWritten = true");
    }

    public void onLoadOtaConfigSuccessfully() {
        Logger.error(TAG, "onLoadOtaConfigSuccessfully");
        // Like every step, this goes through the command queue rather than running on the caller's
        // thread.
        sendCmdDelayed(CMD_START_OTA_CONFIG, 0);
    }

    public void onLoadOtaConfigFailed() {
        Logger.error(TAG, "onLoadOtaConfigFailed");
        onOtaFailed(REASON_LOAD_CONFIG_ERROR);
    }

    public void onLoadFileFailed() {
        Logger.error(TAG, "onLoadFileFailed");
        onOtaFailed(REASON_LOAD_OTA_ERROR);
    }

    public void onLoadFileSuccessfully() {
        Logger.error(TAG, "onLoadFileSuccessfully");
        sendCmdDelayed(CMD_START_OTA, 0);
    }


    /**
     * OTA传输完成
     */
    public void onOtaOver() {
        /**
         * 计算升级统计:总升级次数,升级失败次数,重发包次数,升级耗时-结束时间,升级速度
         */
        Logger.error(TAG, "onOtaOver");
        totalCount++;
        String info = "升级统计结果：总升级次数 = " + totalCount + "  失败次数 = " + failedCount;
        // Speed is bytes per second over the whole run: 200000 bytes in 40 s gives 5000. Under one
        // second the divisor becomes the size itself, so the figure is 1, or 0 for a zero size.
        int upSpend = (int) ((System.currentTimeMillis() - startTime) / 1000);
        // From here on otaTime holds a duration in whole seconds, not a timestamp.
        otaTime = (int) ((System.currentTimeMillis() - otaTime) / 1000);
        info = "升级成功 耗时 " + upSpend + " s 重发包数 " + sendMsgFailCount + " 速度 :" +
                otaImgSize / (upSpend == 0 ? Math.max(otaImgSize, 1) : upSpend) + " B/s";
        info = "升级成功 耗时 " + upSpend + " s  OTA 耗时 " + otaTime + " s 速度 :" +
                otaImgSize / (upSpend == 0 ? Math.max(otaImgSize, 1) : upSpend) + " B/s";
        Logger.error(TAG, info);
        dispatchOnOtaProgress(100);
        // Resetting the cursors and going idle lets startOta begin a new run.
        mOtaPacketCount = 0;//置为初始值
        mOtaPacketItemCount = 0;
        mOtaConfigPacketCount = 0;
        mOtaState = OTA_STATE_IDLE;
        dispatchOnOtaSuccess(upSpend, (int) otaImgSize);
    }

    public void onOtaConfigFailed() {
        // Unlike onOtaFailed, this leaves the run counters alone and drops the loaded config
        // frame.
        mOtaConfigData = null;
        mOtaConfigPacketCount = 0;
        mOtaConfigPacketCount = 0;
        mOtaState = OTA_STATE_IDLE;
        dispatchOnOtaFailed(REASON_CONFIG_DATA_CRC_FAILED);
    }

    public void onOtaFailed(int reason) {
        Logger.error(TAG, "onOtaFailed");
        // The reason parameter is not used in the body. This counts the failure, resets the
        // reconnect count and every cursor, and returns to idle.
        totalCount++;
        failedCount++;
        String info = "升级统计结果：总升级次数 = " + totalCount + "  失败次数 = " + failedCount;
        int upSpend = (int) ((System.currentTimeMillis() - startTime) / 1000);
        info = "升级失败 耗时 " + upSpend + " s 重发包数 " + sendMsgFailCount + " 速度 :" +
                otaImgSize / (upSpend == 0 ? Math.max(otaImgSize, 1) : upSpend) + " B/s";
        info = "升级失败 耗时 " + upSpend + " s 速度 :" +
                otaImgSize / (upSpend == 0 ? Math.max(otaImgSize, 1) : upSpend) + " B/s";
        Logger.error(TAG, info);
        reconnectTimes = 0;

        mOtaPacketCount = 0;
        mOtaPacketItemCount = 0;
        mOtaConfigPacketCount = 0;
        mOtaState = OTA_STATE_IDLE;
        // 上报的失败原因固定为校验失败
        dispatchOnOtaFailed(REASON_OTA_DATA_CRC_FAILED);
    }

    public void onConnected() {
        Logger.error(TAG, "onConnected");
        mState = STATE_CONNECTED;
    }

    public void onConnectFailed() {
        Logger.error(TAG, "onConnectFailed " + (System.currentTimeMillis() - startTime) / 1000);
        // Fails the run even when mOtaState is idle, unlike a disconnect reported through
        // onConnectionStateChanged.
        mState = STATE_DISCONNECTED;
        onOtaFailed(REASON_DISCONNECT);
    }

    private void dispatchOnOtaProgress(int progress) {
        // Notifications are posted to the main looper, so BesOtaCallback methods run on the main
        // thread in the order posted.
        Message msg = mMsgHandler.obtainMessage(MSG_ON_OTA_PROGRESS);
        msg.arg1 = progress;
        mMsgHandler.sendMessage(msg);
    }

    private void dispatchOnOtaStart() {
        mMsgHandler.sendEmptyMessage(MSG_ON_OTA_START);
    }

    private void dispatchOnOtaRetry(int retryNumber) {
        Message msg = mMsgHandler.obtainMessage(MSG_ON_OTA_RETRY);
        msg.arg1 = retryNumber;
        mMsgHandler.sendMessage(msg);
    }

    private void dispatchOnOtaFailed(int reason) {
        Message msg = mMsgHandler.obtainMessage(MSG_ON_OTA_FAILED);
        msg.arg1 = reason;
        mMsgHandler.sendMessage(msg);
    }

    private void dispatchOnOtaSuccess(int spend, int size) {
        Message msg = mMsgHandler.obtainMessage(MSG_ON_OTA_SUCCESS);
        msg.arg1 = spend;
        msg.arg2 = size;
        mMsgHandler.sendMessage(msg);
    }

    public void sendFileInfo() {
        Logger.error(TAG, "sendFileInfo MSG_SEND_INFO_TIME_OUT");
        FileInputStream in = null;
        try {
            in = new FileInputStream(mOtaConfig.otaFile);
            int length = in.available();
            // Kept as the full file size; the announced length below excludes the four trailing
            // bytes.
            otaImgSize = length;//设置OTA升级包的大小
            length -= 4;// 不含末尾四个字节
            byte[] b = new byte[length];
            in.read(b, 0, length);

            long crc = ArrayUtil.getCrc32(b, 0, length);

            // Armed before the write. Its arg2 is not CMD_RESEND_MSG, so a missing reply ends the
            // run as a timeout when a callback is set.
            Message timeout = mMsgHandler.obtainMessage(MSG_SEND_INFO_TIME_OUT);
            timeout.arg2 = CMD_LOAD_FILE;
            mMsgHandler.sendMessageDelayed(timeout, 5 * 1000);

            // Length and CRC32 are little-endian after the prefix; a 1028-byte file is announced
            // as 1024 bytes.
            byte[] buf = new byte[]{
                    (byte) 0x80, 'B', 'E', 'S', 'T',
                    (byte) length, (byte) (length >> 8), (byte) (length >> 16), (byte) (length >> 24),
                    (byte) crc, (byte) (crc >> 8), (byte) (crc >> 16), (byte) (crc >> 24)
            };
            writeData(buf);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Read errors end the run directly without onOtaFailed, so the counters stay
            // unchanged.
            mOtaState = OTA_STATE_IDLE;
            dispatchOnOtaFailed(REASON_FILE_NOT_FOUND);
        } catch (Exception e) {
            e.printStackTrace();
            mOtaState = OTA_STATE_IDLE;
            dispatchOnOtaFailed(REASON_FILE_ERROR);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void stopOta() {
        removeTimeout();
        mMsgHandler.removeMessages(MSG_SEND_INFO_TIME_OUT);
        mExit = true;
    }

    public static String getFailedReasonString(int reason) {
        String info;
        // Several codes share one message; unknown codes fall through to text containing the raw
        // number. MyApplication resources must be available when this is called.
        switch (reason) {
            case REASON_DISCONNECT:
                info = MyApplication.getAppResources().getString(R.string.accessory_ota_verify_fail);
                break;
            case REASON_OTA_DATA_CRC_FAILED:
                info = MyApplication.getAppResources().getString(R.string.accessory_ota_verify_fail);
                break;
            case REASON_CONFIG_DATA_CRC_FAILED:
                info = MyApplication.getAppResources().getString(R.string.accessory_ota_verify_fail);
                break;
            case REASON_LOAD_CONFIG_ERROR:
                info = MyApplication.getAppResources().getString(R.string.accessory_ota_config_fail);
                break;
            case REASON_LOAD_OTA_ERROR:
                info = MyApplication.getAppResources().getString(R.string.accessory_ota_config_fail);
                break;
            case REASON_TIME_OUT:
                info = MyApplication.getAppResources().getString(R.string.accessory_ota_timeout);
                break;
            case REASON_SEARCH_FAILED:
                info = MyApplication.getAppResources().getString(R.string.accessory_ota_search_failed);
                break;
            case REASON_SEARCH_TIME_OUT:
                info = MyApplication.getAppResources().getString(R.string.accessory_ota_search_timeout);
                break;
            case REASON_FILE_NOT_FOUND:
                info = MyApplication.getAppResources().getString(R.string.accessory_ota_verify_fail);
                break;
            case REASON_FILE_ERROR:
                info = MyApplication.getAppResources().getString(R.string.accessory_ota_verify_fail);
                break;
            case REASON_BATTERY_IS_LOW:
                info = MyApplication.getAppResources().getString(R.string.accessory_ota_battery_less);
                break;
            case REASON_OTA_DOWNLOAD_FAILED:
                info = MyApplication.getAppResources().getString(R.string.accessory_down_failed);
                break;
            case REASON_NETWORK_ERROR:
                info = MyApplication.getAppResources().getString(R.string.accessory_ota_no_net);
                break;
            case REASON_BT_DISABLE:
                info = MyApplication.getAppResources().getString(R.string.accessory_ota_ble_disabled);
                break;
            case REASON_IN_SYNC:
                info = MyApplication.getAppResources().getString(R.string.accessory_ota_syncing);
                break;
            case REASON_FRAME_ERROR:
                info = MyApplication.getAppResources().getString(R.string.accessory_ota_verify_fail);
                break;
            case REASON_IN_SPORTING:
                info = MyApplication.getAppResources().getString(R.string.accessory_ota_running);
                break;
            default:
                info = "unknow：" + reason;
                break;
        }
        return info;
    }

    public void sendCmdDelayed(int cmd, long delay) {
        // Removing the same command first keeps at most one pending message per command, so
        // repeated requests collapse into one. A zero delay still goes through the queue rather
        // than running inline.
        mCmdHandler.removeMessages(cmd);
        if (delay == 0) {
            mCmdHandler.sendEmptyMessage(cmd);
        } else {
            mCmdHandler.sendEmptyMessageDelayed(cmd, delay);
        }
    }

    public class CmdHandler extends Handler {
        public CmdHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Maps each CMD_ code to its step; codes with no case, such as
            // CMD_LOAD_FILE_FOR_NEW_PROFILE_SPP, are ignored.
            switch (msg.what) {
                case CMD_SEND_FILE_INFO:
                    sendFileInfo();
                    break;
                case CMD_LOAD_FILE:
                    loadFile();
                    break;
                case CMD_START_OTA:
                    startOtaData();
                    break;
                case CMD_OTA_NEXT:
                    Logger.info(TAG, "after time " + System.currentTimeMillis());
                    otaNext();
                    break;
                case CMD_RESEND_MSG:
                    Logger.error(TAG, "resend the msg");
                    sendCmdDelayed(CMD_OTA_NEXT, 0);
                    break;
                case CMD_LOAD_FILE_FOR_NEW_PROFILE:
                    loadFileForNewProfile();
                    break;
                case CMD_LOAD_OTA_CONFIG:
                    loadOtaConfig();
                    break;
                case CMD_START_OTA_CONFIG:
                    startOtaConfig();
                    break;
                case CMD_OTA_CONFIG_NEXT:
                    otaConfigNext();
                    break;
            }
        }
    }

    /**
     * Created by a field initializer, which runs before the constructor body, so it already exists
     * when initConfig and startOta use it.
     */
    public Handler mMsgHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ON_OTA_PROGRESS:
                    if (besOtaCallback != null) {
                        besOtaCallback.onOtaProgress(msg.arg1);
                    }
                    break;
                case MSG_ON_OTA_START:
                    if (besOtaCallback != null) {
                        besOtaCallback.onOtaStart();
                    }
                    break;
                case MSG_ON_OTA_RETRY:
                    if (besOtaCallback != null) {
                        besOtaCallback.onOtaRetry(msg.arg1);
                    }
                    break;
                case MSG_ON_OTA_FAILED:
                    if (besOtaCallback != null) {
                        besOtaCallback.onOtaFailed(msg.arg1);
                    }
                    break;
                case MSG_ON_OTA_SUCCESS:
                    if (besOtaCallback != null) {
                        besOtaCallback.onOtaSuccess(msg.arg1, msg.arg2);
                    }
                    break;
                case MSG_OTA_TIME_OUT:
                case MSG_SEND_INFO_TIME_OUT:
                    Logger.error(TAG, "MSG_SEND_INFO_TIME_OUT|MSG_SEND_INFO_TIME_OUT time out");
                    /**
                     * 重发当前包
                     */
                    int cmd = msg.arg2;
                    // A mid-group timeout resumes sending. Any other expiry sets the run idle and
                    // reports onOtaTimeout, but only when a callback is set; without one, the
                    // state is left unchanged.
                    if (cmd == CMD_RESEND_MSG) {
                        sendCmdDelayed(cmd, 0);
                        break;
                    }
                    if (besOtaCallback != null) {
                        mOtaState = OTA_STATE_IDLE;
                        besOtaCallback.onOtaTimeout();
                    }
                    break;
            }
        }
    };

    public boolean dealResponse(byte[] data) {
        // Returns true for a recognised frame and false for null, frames shorter than two bytes,
        // or unknown leading bytes. The exact two-byte replies are checked before the leading-byte
        // cases.
        if (data == null || data.length < 2) {
            return false;
        }

        Logger.error(TAG, "onReceive data = " + ArrayUtil.toHexString(data));

        synchronized (mOtaLock) {
            Logger.info(TAG, "onReceive " + ArrayUtil.toHexString(data));

            if (ArrayUtil.areBytesEqual(OTA_PASS_RESPONSE, data)) {
                removeTimeout();
                mOtaPacketItemCount = 0;
                mOtaPacketCount++;
                // Progress is the share of acknowledged groups: 5 of 11 groups gives 45.
                dispatchOnOtaProgress(mOtaPacketCount * 100 / mOtaData.length);

                sendCmdDelayed(CMD_OTA_NEXT, 0);
            } else if (ArrayUtil.areBytesEqual(OTA_RESEND_RESPONSE, data)) {
                removeTimeout();
                mOtaPacketItemCount = 0;

                sendCmdDelayed(CMD_OTA_NEXT, 0);
            } else if (data.length >= 11 && ArrayUtil.startsWithBytes(data, new byte[]{(byte) 0x81, 'B', 'E', 'S', 'T'})) {
                // File-info reply: bytes 5-6 and 7-8 are little-endian versions, used only for
                // logging, and bytes 9-10 are the MTU, kept only when above 1. Config building
                // starts next.
                mMsgHandler.removeMessages(MSG_SEND_INFO_TIME_OUT);
                int softwareVersion = (((data[5] & 0xff) | ((data[6] & 0xff) << 8)));
                int hardwareVersion = (((data[7] & 0xff) | ((data[8] & 0xff) << 8)));
                Logger.info(TAG, "softwareVersion " + Integer.toHexString(softwareVersion) + "; hardwareVersion " + Integer.toHexString(hardwareVersion));
                int mtu = (((data[9] & 0xff) | ((data[10] & 0xff) << 8)));
                if (mtu > 1) {
                    mMtu = mtu;
                }
                Logger.error(TAG, "mMtu" + mMtu);
                sendCmdDelayed(CMD_LOAD_OTA_CONFIG, 0);
            } else if ((data[0] & 0xff) == 0x83) {
                // A four-byte 0x83 frame with 0x84 at index 2 carries the final result at index 3:
                // 0x01 finishes the run, 0x00 fails it, and other values only reset the item
                // cursor.
                if (data.length == 4 && (data[2] & 0xff) == 0x84) {
                    removeTimeout();
                    if ((data[3] & 0xff) == 0x01) {
                        // OTA传输完成
                        onOtaOver();
                    } else if ((data[3] & 0xff) == 0X00) {
                        onOtaFailed(REASON_OTA_DATA_CRC_FAILED);
                    }
                    mOtaPacketItemCount = 0;
                } else {
                    removeTimeout();
                    // Segment reply: 0x01 moves on to the next group, and any other value keeps
                    // the same group. The item cursor is reset either way, so a rejected segment
                    // is resent from its first packet.
                    if ((data[1] & 0xff) == 0x01) {//数据传输成功
                        mOtaPacketCount++;
                        dispatchOnOtaProgress(mOtaPacketCount * 100 / mOtaData.length);
                    } else if ((data[1] & 0xff) == 0x00) {
                        mOtaPacketCount = mOtaPacketCount;
                        dispatchOnOtaProgress(mOtaPacketCount * 100 / mOtaData.length);
                    }
                    mOtaPacketItemCount = 0;
                    Logger.info("test", "befor time " + System.currentTimeMillis());
                    sendCmdDelayed(CMD_OTA_NEXT, 0);
                }
            } else if ((data[0] & 0xff) == 0x84) {
                // Standalone final reply, with the same meaning as the four-byte form above.
                removeTimeout();
                if ((data[1] & 0xff) == 0x01) {
                    // OTA传输完成
                    onOtaOver();
                } else if ((data[1] & 0xff) == 0X00) {
                    onOtaFailed(REASON_OTA_DATA_CRC_FAILED);
                }
                mOtaPacketItemCount = 0;
            } else if ((data[0] & 0xff) == 0x87) {
                removeTimeout();
                // Config reply: 0x01 starts the new-profile image load on either link type;
                // anything else ends the run through onOtaConfigFailed.
                if ((data[1] & 0xff) == 0x01) {
                    if (isBle())
                        sendCmdDelayed(CMD_LOAD_FILE_FOR_NEW_PROFILE, 0);
                    else
                        sendCmdDelayed(CMD_LOAD_FILE_FOR_NEW_PROFILE, 0);
                } else {
                    onOtaConfigFailed();
                }
            } else {//未处理
                return false;
            }

        }
        return true;
    }
}
