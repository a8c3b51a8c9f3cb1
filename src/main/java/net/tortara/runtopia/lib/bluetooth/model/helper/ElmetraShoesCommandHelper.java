package net.tortara.runtopia.lib.bluetooth.model.helper;

import net.tortara.runtopia.lib.bluetooth.model.command.ElmetraEquipUpGradeCommand;

/**
 * Commands of the shoe and foot-pod protocol, framed by BaseCommandHelper (0xAA, code, length,
 * data, checksum). The device answers each code with the code plus 0x80, as GenieSyncManager
 * and RunShoeSyncManager read the answers; run-data blocks come back as 0xB0 frames.
 */
public class ElmetraShoesCommandHelper extends BaseCommandHelper {

    public static final int CODE_VERSION = 0x02;
    public static final int CODE_DEVICE_ID = 0x04;
    public static final int CODE_USER_INFO = 0x05;
    public static final int CODE_RESTART = 0x09;
    public static final int CODE_UPDATE_TIME = 0x0A;
    public static final int CODE_STEP_TOTAL_FRAME = 0x0C;
    public static final int CODE_SYNC_READY = 0x0D;
    public static final int CODE_STEP_FRAME = 0x11;
    public static final int CODE_CLEAR = 0x14;
    public static final int CODE_ORIGIN_DATA = 0x17;
    public static final int CODE_MIN_RUN_STATE = 0x1C;
    public static final int CODE_ACCESSORY_BD = 0x20;
    public static final int CODE_BIND = 0x41;
    public static final int CODE_START_RUN = 0x64;
    public static final int CODE_STOP_RUN = 0x65;
    public static final int CODE_TOTAL_RUN_FRAME = 0x66;
    public static final int CODE_RUN_DATA_FRAME = 0x67;
    public static final int CODE_SHOES_STATE = 0x68;
    public static final int CODE_TOTAL_KM = 0x69;
    public static final int CODE_REAL_TIME_SENSOR = 0x6A;
    public static final int CODE_TX_MTU_TEST = 0x6B;
    public static final int CODE_RX_MTU_TEST = 0x6C;
    public static final int CODE_SET_MTU = 0x6D;
    public static final int CODE_SET_LEFT_RIGHT_FOOT = 0x6E;
    public static final int CODE_STOMP = 0x1F;

    public byte[] getVersionCommand() {
        return getCommand(CODE_VERSION);
    }

    public byte[] getSetUserInfoCommand(int height, int weight, int age, int gender) {
        return getCommand(CODE_USER_INFO, new byte[]{(byte) height, (byte) weight, (byte) age, (byte) gender});
    }

    public byte[] getRestartCommand() {
        return getCommand(CODE_RESTART);
    }

    public byte[] getUpdateTimeCommand() {
        return getCommand(CODE_UPDATE_TIME, getTimeArray(System.currentTimeMillis()));
    }

    public byte[] getStepTotalFrameCommand() {
        return getCommand(CODE_STEP_TOTAL_FRAME);
    }

    public byte[] getSyncReadyCommand() {
        return getCommand(CODE_SYNC_READY);
    }

    public byte[] getClearCommand() {
        return getCommand(CODE_CLEAR);
    }

    public byte[] getOriginData() {
        return getCommand(CODE_ORIGIN_DATA);
    }

    public byte[] getMinRunState() {
        return getCommand(CODE_MIN_RUN_STATE);
    }

    public byte[] getAccessoryBDCommand() {
        return getCommand(CODE_ACCESSORY_BD);
    }

    public byte[] getBindCommand() {
        return getCommand(CODE_BIND);
    }

    public byte[] getStartRunCommand() {
        return getCommand(CODE_START_RUN);
    }

    public byte[] getStopRunCommand() {
        return getCommand(CODE_STOP_RUN);
    }

    public byte[] getTotalRunFrameCommand() {
        return getCommand(CODE_TOTAL_RUN_FRAME);
    }

    /**
     * Asks for one block of run-data frames from the frame number given (two bytes, big endian).
     */
    public byte[] readSportDataFrame(byte[] startFrame) {
        return getCommand(CODE_RUN_DATA_FRAME, startFrame);
    }

    public byte[] getShoesStateCommand() {
        return getCommand(CODE_SHOES_STATE);
    }

    public byte[] getTotalKm() {
        return getCommand(CODE_TOTAL_KM);
    }

    public byte[] startRealTimeSensorData() {
        return getCommand(CODE_REAL_TIME_SENSOR, new byte[]{1});
    }

    public byte[] stopRealTimeSensorData() {
        return getCommand(CODE_REAL_TIME_SENSOR, new byte[]{0});
    }

    public byte[] txMtuTest(int mtu) {
        return getCommand(CODE_TX_MTU_TEST, new byte[]{(byte) mtu});
    }

    /**
     * Asks the device to send a packet of the given size back.
     */
    public byte[] rxMtuTest(int mtu) {
        return getCommand(CODE_RX_MTU_TEST, new byte[]{(byte) mtu});
    }

    public byte[] setMtu(int maxWrite, int maxRead) {
        return getCommand(CODE_SET_MTU, new byte[]{(byte) maxWrite, (byte) maxRead});
    }

    public byte[] setLeftRightFootCommand(int left) {
        return getCommand(CODE_SET_LEFT_RIGHT_FOOT, new byte[]{(byte) left});
    }

    /**
     * Acknowledges a stomp the device reported.
     */
    public byte[] replyStomp() {
        return getCommand(CODE_STOMP);
    }

    /**
     * Firmware update, step 1: switch the device to its boot loader.
     */
    public byte[] getStep1() {
        return getCommand(ElmetraEquipUpGradeCommand.CODE_BOOT_CHANGE);
    }

    /**
     * Step 1 for one insole of a pair: its position (left or right).
     */
    public byte[] getStep1(int position) {
        return getCommand(ElmetraEquipUpGradeCommand.CODE_BOOT_CHANGE, new byte[]{(byte) position});
    }

    /**
     * Step 2: begin the upgrade.
     */
    public byte[] getStep2() {
        return getCommand(ElmetraEquipUpGradeCommand.CODE_BOOT_BEGIN_UPGRADE);
    }

    /**
     * Step 3: one image frame (frame index, then its bytes).
     */
    public byte[] getStep3(byte[] frame) {
        return getCommand(ElmetraEquipUpGradeCommand.CODE_BOOT_TRANS_DATA, frame);
    }

    /**
     * Step 4: the image's CRC (two bytes, big endian) for the device to check.
     */
    public byte[] getStep4(int crc) {
        return getCommand(ElmetraEquipUpGradeCommand.CODE_BOOT_TRANS_CHECK, new byte[]{(byte) ((crc >> 8) & 0xFF), (byte) (crc & 0xFF)});
    }
}
