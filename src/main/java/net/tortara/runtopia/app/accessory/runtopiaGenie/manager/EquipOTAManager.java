/*
 * Runs a firmware upgrade over a write channel by reading a local file, cutting it into indexed
 * frames grouped into blocks, and sending them in step with the device's replies. start reads and
 * frames the file off the main thread, then sends the first handshake step. Each reply passed to
 * checkOTACmdAnswer triggers the next step: a block of frames, a progress report or the final CRC
 * check. The frame queue, frame count and file CRC are instance state shared by framing and reply
 * handling, while the frame size is static and changed by setParams, which should run before
 * start.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.manager;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

import net.tortara.runtopia.app.accessory.base.bean.PhoneMtu;
import net.tortara.runtopia.lib.bluetooth.model.helper.ElmetraShoesCommandHelper;
import net.tortara.runtopia.lib.common.util.FileUtils;
import net.tortara.runtopia.lib.common.util.Logger;

import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EquipOTAManager {

    public static final String TAG = "EquipOTAManager";

    /**
     * Payload bytes per frame; static, so a change made by setParams applies to every instance.
     */
    public static int EACH_PART_NUM = 14;
    /**
     * Block size: after each frame whose index is a positive multiple of this, an empty marker is
     * queued.
     */
    public static int EACH_CHECK_NUM = 16;

    public String localFilePath;
    public IUpgradeOpr upgradeOpr;
    public Subscription subscription;
    public Queue<byte[]> OTACmds = new ArrayDeque<>();
    /**
     * A value of -1 means no position, so start sends the handshake step without one.
     */
    public int shoePosition = -1;

    public ElmetraShoesCommandHelper commandHelper = new ElmetraShoesCommandHelper();

    public int totalFrames;//总帧数

    /**
     * CRC of the whole file, sent with the final check step; reset to 0 by stop.
     */
    public int lastCrc;

    public static byte[] genEmptyHolder() {
        return new byte[0];
    }

    /**
     * An empty array marks a block boundary; null means the queue is exhausted, not a marker.
     */
    public static boolean isEmptyHolder(byte[] cmd) {
        return cmd != null && cmd.length == 0;
    }

    /**
     * For example, a 30-byte file with 14-byte parts gives 3 frames: indexes 0 and 1 carry 14
     * bytes each, and index 2 carries the last 2 bytes in a 4-byte command.
     */
    private Queue<byte[]> readyCmdInternal(byte[] wholeFile, int totalFrames) {
        Queue<byte[]> OTACmds = new ArrayDeque<>();
        // 每一个是 EACH_PART_NUM 个unsigned byte
        for (int indexOfPart = 0; indexOfPart < totalFrames; indexOfPart++) {
            byte[] part = null;
            if (indexOfPart == totalFrames - 1) {
                // 最后一帧长度不够
                int length = wholeFile.length - EACH_PART_NUM * indexOfPart;
                if (length != 0) {
                    part = new byte[length];
                }
            }
            if (part == null) {
                part = new byte[EACH_PART_NUM];
            }
            System.arraycopy(wholeFile, EACH_PART_NUM * indexOfPart, part, 0, part.length);
            //组帧
            byte[] command = new byte[part.length + 2];
            // The frame index is stored big-endian in two bytes, so indexes above 65535 wrap.
            command[0] = (byte) ((indexOfPart >> 8) & 0xFF);//高位
            command[1] = (byte) (indexOfPart & 0xFF);//低位

            System.arraycopy(part, 0, command, 2, command.length - 2);
            OTACmds.add(commandHelper.getStep3(command));//重新封帧
            //每 EACH_CHECK_NUM 帧后添加一个空元素作为分块标记
            if (indexOfPart > 0 && indexOfPart % EACH_CHECK_NUM == 0) {
                OTACmds.add(genEmptyHolder());
            }
        }
        return OTACmds;
    }

    private Queue<byte[]> readyCmds(String path) {
        File localFile = new File(path);
        // A missing or empty file returns null, which makes start call stop and report failure.
        if (!localFile.exists() || localFile.length() == 0) {
            return null;
        }
        long sizeFile = localFile.length();
        // Ceiling division: 29 bytes with 14-byte parts gives 2 + 1 = 3 frames.
        totalFrames = (int) (0L == sizeFile % EACH_PART_NUM ? sizeFile / EACH_PART_NUM : sizeFile / EACH_PART_NUM + 1);
        byte[] wholeFile;
        try {
            wholeFile = FileUtils.readFileBytes(localFile);//把  文件转化为字节
            // Computed over the raw file bytes with a starting value of 0, before any framing.
            lastCrc = ShoesParseHelper.CalCrc(wholeFile, wholeFile.length, 0);//计算校验值

            Logger.info(TAG, "  计算整个文件的crc old："+lastCrc);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return readyCmdInternal(wholeFile, totalFrames);
    }

    /**
     * @return true if all queued commands have been sent
     */
    private boolean sendBlock() {
        if (upgradeOpr == null) {
            return false;
        }
        // Sends frames until the queue runs out or the next element is a block marker. The marker
        // is consumed so that the next call starts on the following block. The return value is
        // true only once nothing is left, which tells the caller to send the CRC step.
        while (OTACmds.peek() != null) {
            //发送数据包
            dispatchCmd(OTACmds.poll());
            if (isEmptyHolder(OTACmds.peek())) {
                OTACmds.poll();
                Logger.debug(TAG, "sendBlock(): curBlock sendOver");
                break;
            }
        }
        return OTACmds.isEmpty();
    }

    /**
     * @return true=命令接收正常
     */
    public boolean checkOTACmdAnswer(byte[] cmd) {

        if (upgradeOpr == null) {
            return false;
        }
        // A reply is laid out as type in byte 1, payload length in byte 2 and payload from byte 3;
        // shorter replies and unknown types return false.
        if (cmd != null && cmd.length >= 4) {//校验数据
            boolean caughtState = true;
            int cmdMask = 0xFF & cmd[1];//命令类型
            // Arrays.copyOfRange pads with zeros if the reply is shorter than its declared length.
            byte[] data = Arrays.copyOfRange(cmd, 3, 3 + (0xFF & cmd[2]));
            switch (cmdMask) {
                case 0xF0:
                    dispatchCmd(commandHelper.getStep2());
                    break;
                case 0xF1:
                    sendBlock();//发包内容
                    break;
                case 0xF3:
                    if (upgradeOpr != null) {
                        ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
                        // The device reports the next expected frame index as an unsigned
                        // big-endian short, which is passed on as progress.
                        int nextIndexOfPart = bb.getShort() & 0xFFFF;
                        upgradeOpr.onOTAProgress(nextIndexOfPart, totalFrames);//接收数据的进度
                    }
                    if (sendBlock()) {
                        dispatchCmd(commandHelper.getStep4(lastCrc));//发送校验的命令
                    }
                    break;
                case 0xF4:
                    // A first payload byte of 0 means the device accepted the CRC.
                    int i = data[0] & 0xFF;
                    boolean success = i == 0;
                    Logger.debug(TAG, "dealResponse(): " + (success ? "通过校验，升级成功" : "校验出错，升级失败，需重新升级"));//0通过校验，升级成功
                    if (upgradeOpr != null) {
                        upgradeOpr.onOTAStateChanged(success);
                        // The listener is cleared before stop so that stop does not report a
                        // second, failed state.
                        upgradeOpr = null;
                        stop();
                    }
                    break;
                default:
                    caughtState = false;
            }
            return caughtState;
        }
        return false;
    }

    private void dispatchCmd(byte[] cmd) {
        if (upgradeOpr != null) {
            upgradeOpr.writeOTACmd(cmd);
        }
    }

    public void setParams(String localFilePath, int shoePosition) {
        Logger.debug(TAG, "setParams(): localFilePath=" + localFilePath + ", shoePosition=" + shoePosition);
        this.localFilePath = localFilePath;//需要升级的地址
        // A negative position keeps the earlier value instead of resetting it.
        if (shoePosition > -1) {
            this.shoePosition = shoePosition;//鞋垫的位置
        }

        PhoneMtu phone = DataSupport.findFirst(PhoneMtu.class);
        if (phone != null) {
            // Frame payload equals the stored maximum write size minus 6 bytes of framing
            // overhead; with no stored record, the previous value stays.
            EACH_PART_NUM = phone.getMaxWrite() - 6;
            Logger.info("hero", "  设置传输的文件长度  " + EACH_PART_NUM);
        }
    }

    public void start(final IUpgradeOpr upgradeOpr) {
        // Cancels any earlier run, and its listener is told the upgrade failed before the new one
        // is attached.
        stop();
        this.upgradeOpr = upgradeOpr;
        // The file is read and framed on an I/O thread, and the result is handled on the main
        // thread.
        subscription = Observable.just(localFilePath)
                .map(new Func1<String, Queue<byte[]>>() {
                    @Override
                    public Queue<byte[]> call(String s) {
                        return readyCmds(s);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Queue<byte[]>>() {
                    @Override
                    public void call(Queue<byte[]> bytes) {
                        // stop may have run while the file was being read, so a cleared listener
                        // discards the result.
                        if (EquipOTAManager.this.upgradeOpr == null) {
                            return;
                        }
                        if (bytes != null) {
                            OTACmds = bytes;//固件更新包

                            if (shoePosition < 0) {
                                dispatchCmd(commandHelper.getStep1());//先写初始化的字节
                            } else {
                                dispatchCmd(commandHelper.getStep1(shoePosition));
                            }
                        } else {
                            stop();
                        }
                    }
                });
    }

    /**
     * Synchronized because it runs from both the main-thread subscriber and callers of
     * checkOTACmdAnswer and start.
     */
    public synchronized void stop() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (upgradeOpr != null) {
            Logger.warn(TAG, "stop()");
            upgradeOpr.onOTAStateChanged(false);
            upgradeOpr = null;
        }
        // The queue is emptied so that a later reply cannot send frames left over from a stopped
        // run.
        OTACmds.clear();
        lastCrc = 0;
    }

    /**
     * Implemented by the caller, which performs the actual writes and receives progress and the
     * final result; onOTAStateChanged(false) is also sent whenever stop detaches the listener.
     */
    public interface IUpgradeOpr {
        void writeOTACmd(byte[] command);//命令

        void onOTAProgress(int current, int total);//进度

        void onOTAStateChanged(boolean complete); //提示升级状态
    }
}
