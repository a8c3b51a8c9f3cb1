/*
 * Encodes phone-side requests, settings and live workout data into byte commands for a device,
 * building on the getCommand and getSysDataCommand helpers inherited from EquipsCmd. Most public
 * methods log a line, pick a pair of small integer codes and pass a payload through unchanged or
 * wrapped in a one-byte array. The richer builders fill a fresh RingBuffer field by field and hand
 * its readAll() contents to getCommand. Live screen data goes from getScreenData, which chooses a
 * layout by product id, into getScreenData4S1 (tag-prefixed fields, usually starting with
 * getBaseSportBuffer) or getScreenData4X3 (getV2BaseSportBuffer). The class keeps no state of its
 * own beyond the equipType passed to the superclass, so calls can come in any order.
 */
package net.tortara.runtopia.lib.bluetooth.model.helper;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;
import java.util.List;

import kotlin.text.Charsets;

import net.tortara.runtopia.app.accessory.smartWatch.screendata.WatchGpsTrainData;
import net.tortara.runtopia.app.accessory.smartWatch.screendata.WatchScreenData;
import net.tortara.runtopia.app.accessory.smartWatch.screendata.WatchSportsBaseData;
import net.tortara.runtopia.app.accessory.smartWatch.screendata.WatchTargetRunData;
import net.tortara.runtopia.app.accessory.smartWatch.screendata.WatchVideoTrainData;
import net.tortara.runtopia.lib.bluetooth.model.EquipInfo;
import net.tortara.runtopia.lib.bluetooth.model.command.EquipsCmd;
import net.tortara.runtopia.lib.common.util.BytesUtils;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.RingBuffer;

public class EquipCmdHelper extends EquipsCmd {
    public static final String TAG = "EquipCmdHelper";

    /**
     * Only forwards equipType to EquipsCmd; every command built later goes through the inherited
     * helpers.
     */
    public EquipCmdHelper(int equipType) {
        super(equipType);
    }

    /**
     * Appends fourteen tag/value pairs, tags 1 to 14, to the caller's buffer and returns that same
     * buffer, so header bytes the caller wrote first stay in front. Value widths in order are 1,
     * 4, 4, 2, 1, 4, 2, 2, 4, 2, 2, 4, 4 and 1 bytes, which adds up to 37 value bytes plus 14 tag
     * bytes, or 51 bytes. Every multi-byte value goes through BytesUtils.intToBytes with
     * big-endian order.
     */
    private RingBuffer getBaseSportBuffer(WatchSportsBaseData watchSportsBaseData, RingBuffer ringBuffer) {
        // sportStatus and heartRate are narrowed with a byte cast, which keeps only the low 8
        // bits. For example, a heart rate of 300 is sent as 44.
        ringBuffer.writeAll(new byte[]{1, (byte) watchSportsBaseData.sportStatus});
        ringBuffer.writeAll(new byte[]{2});
        ringBuffer.writeAll(BytesUtils.intToBytes(watchSportsBaseData.distance, 4, ByteOrder.BIG_ENDIAN));
        ringBuffer.writeAll(new byte[]{3});
        ringBuffer.writeAll(BytesUtils.intToBytes(watchSportsBaseData.time, 4, ByteOrder.BIG_ENDIAN));
        ringBuffer.writeAll(new byte[]{4});
        ringBuffer.writeAll(BytesUtils.intToBytes(watchSportsBaseData.pace, 2, ByteOrder.BIG_ENDIAN));
        ringBuffer.writeAll(new byte[]{5, (byte) watchSportsBaseData.heartRate});
        ringBuffer.writeAll(new byte[]{6});
        ringBuffer.writeAll(BytesUtils.intToBytes(watchSportsBaseData.stepCount, 4, ByteOrder.BIG_ENDIAN));
        ringBuffer.writeAll(new byte[]{7});
        ringBuffer.writeAll(BytesUtils.intToBytes(watchSportsBaseData.speed, 2, ByteOrder.BIG_ENDIAN));
        ringBuffer.writeAll(new byte[]{8});
        ringBuffer.writeAll(BytesUtils.intToBytes(watchSportsBaseData.averageSpeed, 2, ByteOrder.BIG_ENDIAN));
        ringBuffer.writeAll(new byte[]{9});
        ringBuffer.writeAll(BytesUtils.intToBytes(watchSportsBaseData.calories, 4, ByteOrder.BIG_ENDIAN));
        ringBuffer.writeAll(new byte[]{10});
        ringBuffer.writeAll(BytesUtils.intToBytes(watchSportsBaseData.altitude, 2, ByteOrder.BIG_ENDIAN));
        ringBuffer.writeAll(new byte[]{11});
        ringBuffer.writeAll(BytesUtils.intToBytes(watchSportsBaseData.differenceAltitude, 2, ByteOrder.BIG_ENDIAN));
        ringBuffer.writeAll(new byte[]{12});
        ringBuffer.writeAll(BytesUtils.intToBytes(watchSportsBaseData.climbAltitude, 4, ByteOrder.BIG_ENDIAN));
        ringBuffer.writeAll(new byte[]{13});
        ringBuffer.writeAll(BytesUtils.intToBytes(watchSportsBaseData.climbDistence, 4, ByteOrder.BIG_ENDIAN));
        ringBuffer.writeAll(new byte[]{14});
        // sportsType is written through intToBytes with width 1 instead of a cast, but it still
        // fills a single byte.
        ringBuffer.writeAll(BytesUtils.intToBytes(watchSportsBaseData.sportsType, 1, ByteOrder.BIG_ENDIAN));
        return ringBuffer;
    }

    /**
     * Writes the same fields in the same order and widths as getBaseSportBuffer, with the extra
     * bytes 2, 2 ahead of distance, into the caller's buffer. It then copies that body behind a
     * two-byte header 14, 3 in a new buffer and returns the new buffer, not the caller's.
     */
    private RingBuffer getV2BaseSportBuffer(WatchSportsBaseData watchSportsBaseData, RingBuffer ringBuffer) {
        ringBuffer.writeAll(new byte[]{});
        ringBuffer.writeAll(new byte[]{(byte) watchSportsBaseData.sportStatus});
        ringBuffer.writeAll(new byte[]{2, 2});
        // Distance is scaled by ten before encoding in this layout only. For example, 1234 becomes
        // 12340, which is 00 00 30 34 in four big-endian bytes.
        ringBuffer.writeAll(BytesUtils.intToBytes(watchSportsBaseData.distance * 10, 4, ByteOrder.BIG_ENDIAN));
        ringBuffer.writeAll(new byte[]{});
        ringBuffer.writeAll(BytesUtils.intToBytes(watchSportsBaseData.time, 4, ByteOrder.BIG_ENDIAN));
        ringBuffer.writeAll(new byte[]{});
        ringBuffer.writeAll(BytesUtils.intToBytes(watchSportsBaseData.pace, 2, ByteOrder.BIG_ENDIAN));
        ringBuffer.writeAll(new byte[]{});
        ringBuffer.writeAll(new byte[]{(byte) watchSportsBaseData.heartRate});
        ringBuffer.writeAll(new byte[]{});
        ringBuffer.writeAll(BytesUtils.intToBytes(watchSportsBaseData.stepCount, 4, ByteOrder.BIG_ENDIAN));
        ringBuffer.writeAll(new byte[]{});
        ringBuffer.writeAll(BytesUtils.intToBytes(watchSportsBaseData.speed, 2, ByteOrder.BIG_ENDIAN));
        ringBuffer.writeAll(new byte[]{});
        ringBuffer.writeAll(BytesUtils.intToBytes(watchSportsBaseData.averageSpeed, 2, ByteOrder.BIG_ENDIAN));
        ringBuffer.writeAll(new byte[]{});
        ringBuffer.writeAll(BytesUtils.intToBytes(watchSportsBaseData.calories, 4, ByteOrder.BIG_ENDIAN));
        ringBuffer.writeAll(new byte[]{});
        ringBuffer.writeAll(BytesUtils.intToBytes(watchSportsBaseData.altitude, 2, ByteOrder.BIG_ENDIAN));
        ringBuffer.writeAll(new byte[]{});
        ringBuffer.writeAll(BytesUtils.intToBytes(watchSportsBaseData.differenceAltitude, 2, ByteOrder.BIG_ENDIAN));
        ringBuffer.writeAll(new byte[]{});
        ringBuffer.writeAll(BytesUtils.intToBytes(watchSportsBaseData.climbAltitude, 4, ByteOrder.BIG_ENDIAN));
        ringBuffer.writeAll(new byte[]{});
        ringBuffer.writeAll(BytesUtils.intToBytes(watchSportsBaseData.climbDistence, 4, ByteOrder.BIG_ENDIAN));
        ringBuffer.writeAll(new byte[]{});
        ringBuffer.writeAll(BytesUtils.intToBytes(watchSportsBaseData.sportsType, 1, ByteOrder.BIG_ENDIAN));
        // The body is 39 bytes and the header adds 2, so the 41 bytes fit the 100-byte capacity
        // given here.
        RingBuffer taggedBuffer = new RingBuffer(100, true);
        taggedBuffer.writeAll(new byte[]{(byte) 14});
        taggedBuffer.writeAll(new byte[]{(byte) 3});
        taggedBuffer.writeAll(ringBuffer.readAll());
        return taggedBuffer;
    }

    /**
     * Sends an explicit empty payload, whereas the read-style commands below pass null.
     */
    public List<byte[]> bindDevice() {
        Logger.error(TAG, "");
        return getCommand(1, 4, new byte[0]);
    }

    public List<byte[]> connectTest() {
        Logger.error(TAG, "");
        return getCommand(1, 1, new byte[0]);
    }

    /**
     * dataType is cut to its low byte and sent as the only payload byte.
     */
    public List<byte[]> deleteData(int dataType) {
        Logger.error(TAG, "");
        return getCommand(4, 65, new byte[]{(byte) dataType});
    }

    /**
     * Payload layout is byte 1, the UTF-8 byte length of firstValue, its UTF-8 bytes, the char
     * count of secondValue, and its US-ASCII bytes. For example, "abc" and "1234" give 01 03 61 62
     * 63 04 31 32 33 34.
     */
    public List<byte[]> doBindNew(String firstValue, String secondValue) {
        RingBuffer ringBuffer = new RingBuffer(100, true);
        ringBuffer.writeAll(new byte[]{1});
        // The first length counts encoded bytes, so a character such as "é" counts as 2. Lengths
        // above 255 wrap, because the cast keeps only 8 bits.
        byte[] bytes = firstValue.getBytes(Charsets.UTF_8);
        ringBuffer.writeAll(new byte[]{(byte) bytes.length});
        ringBuffer.writeAll(bytes);
        // The second length uses length() and not the byte count, which matches here because
        // US-ASCII encodes each char as one byte and replaces unmappable chars with '?'.
        ringBuffer.writeAll(new byte[]{(byte) secondValue.length()});
        ringBuffer.writeAll(secondValue.getBytes(Charsets.US_ASCII));
        return getCommand(1, 18, ringBuffer.readAll());
    }

    public List<byte[]> findDevice() {
        Logger.error(TAG, "");
        return getCommand(6, 1, null);
    }

    public List<byte[]> getAGPS() {
        Logger.error(TAG, "");
        return getCommand(1, 8, null);
    }

    public List<byte[]> getAirPressure() {
        Logger.error(TAG, "");
        return getCommand(5, 3, null);
    }

    public List<byte[]> getAlarm() {
        Logger.error(TAG, "");
        return getCommand(2, 67, null);
    }

    public List<byte[]> getAntiLost() {
        Logger.error(TAG, "");
        return getCommand(2, 70, null);
    }

    public List<byte[]> getBindInfo() {
        return getCommand(1, 19, null);
    }

    public List<byte[]> getDNDAndNotifyMode() {
        Logger.error(TAG, "");
        return getCommand(6, 6, null);
    }

    /**
     * Same single-byte dataType payload as deleteData, sent under a different code pair.
     */
    public List<byte[]> getDataFrameLength(int dataType) {
        Logger.error(TAG, "获取数据帧长度");
        return getCommand(4, 1, new byte[]{(byte) dataType});
    }

    public List<byte[]> getDeviceElectric() {
        Logger.error(TAG, "");
        return getCommand(1, 3, null);
    }

    public List<byte[]> getDialPlateIndex() {
        Logger.error(TAG, "");
        return getCommand(2, 77, null);
    }

    public List<byte[]> getDrinkNotifySetting() {
        Logger.error(TAG, "");
        return getCommand(2, 74, null);
    }

    public List<byte[]> getElivetion() {
        Logger.error(TAG, "");
        return getCommand(5, 4, null);
    }

    public List<byte[]> getEquipAutoPauseSport() {
        Logger.error(TAG, "读取手表独立运动时是否可以自动暂停运动");
        return getCommand(2, 78, null);
    }

    public List<byte[]> getEquipSportsNotify() {
        Logger.error(TAG, "手表独立运动的公里牌／时间段提示");
        return getCommand(2, 79, null);
    }

    /**
     * Unlike the list-returning methods, the data-reply builders pass the caller's bytes to
     * getSysDataCommand and return a single array.
     */
    public byte[] getHeartRateData(byte[] data) {
        Logger.error(TAG, "心率数据返回指令" + data);
        return getSysDataCommand(4, 4, data);
    }

    public List<byte[]> getIDAndType() {
        Logger.error(TAG, "");
        return getCommand(7, 3, null);
    }

    public byte[] getLogData(byte[] data) {
        return getSysDataCommand(4, 16, data);
    }

    public List<byte[]> getMac() {
        return getCommand(1, 7, null);
    }

    public List<byte[]> getMsgPushSetting() {
        Logger.error(TAG, "");
        return getCommand(2, 75, null);
    }

    public List<byte[]> getPm25() {
        Logger.error(TAG, "");
        return getCommand(5, 5, null);
    }

    /**
     * The mtu value is narrowed to one byte, and only the first array of the list from getCommand
     * is returned.
     */
    public byte[] getReadMtu(int mtu) {
        Logger.error(TAG, "");
        return getCommand(1, 70, new byte[]{(byte) mtu}).get(0);
    }

    /**
     * The payload puts firstByte before secondByte, which is the reverse of the parameter order. A
     * call getRealTimeData(5, 9) therefore sends 09 05.
     */
    public List<byte[]> getRealTimeData(int secondByte, int firstByte) {
        Logger.error(TAG, "实时数据同步指令");
        return getCommand(4, 7, new byte[]{(byte) firstByte, (byte) secondByte});
    }

    /**
     * Product id 182 selects the tagged S1 layout; every other id falls through to the X3 layout,
     * which can return null.
     */
    public List<byte[]> getScreenData(WatchScreenData watchScreenData, int productId) {
        return productId == 182 ? getScreenData4S1(watchScreenData) : getScreenData4X3(watchScreenData);
    }

    /**
     * Each branch writes 27 followed by a layout code (3 GPS training, 4 target run, 1 plain
     * sport, 2 video training) and then that type's fields into a 1000-byte buffer.
     */
    public List<byte[]> getScreenData4S1(WatchScreenData watchScreenData) {
        RingBuffer ringBuffer = new RingBuffer(1000, true);
        // The GPS and target branches cast their object to WatchSportsBaseData, so those objects
        // also pass the third test. The order of these tests therefore decides which layout such
        // an object gets.
        if (watchScreenData instanceof WatchGpsTrainData) {
            WatchGpsTrainData watchGpsTrainData = (WatchGpsTrainData) watchScreenData;
            String currentActionName = watchGpsTrainData.currentActionName;
            String nextActionName = watchGpsTrainData.nextActionName;
            ringBuffer.writeAll(new byte[]{27});
            ringBuffer.writeAll(new byte[]{3});
            getBaseSportBuffer((WatchSportsBaseData) watchScreenData, ringBuffer);
            ringBuffer.writeAll(new byte[]{14});
            // String.getBytes("utf-16") writes a byte-order mark and then big-endian 16-bit units.
            // length()+1 therefore counts the units including the mark. For example, "Run" gives a
            // length byte of 4 followed by 8 bytes.
            ringBuffer.writeAll(new byte[]{(byte) (currentActionName.length() + 1)});
            // Every JVM must support "utf-16", so the catch is not expected to run; if it did, the
            // length byte would already be written without the name bytes after it.
            try {
                ringBuffer.writeAll(currentActionName.getBytes("utf-16"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ringBuffer.writeAll(new byte[]{15});
            ringBuffer.writeAll(BytesUtils.intToBytes(watchGpsTrainData.currentActionTime, 4, ByteOrder.BIG_ENDIAN));
            ringBuffer.writeAll(new byte[]{16});
            ringBuffer.writeAll(BytesUtils.intToBytes(watchGpsTrainData.currentActionDistance, 4, ByteOrder.BIG_ENDIAN));
            ringBuffer.writeAll(new byte[]{17});
            // currentActionHeart takes four bytes, while the matching nextActionHeart field (tag
            // 23) takes one byte.
            ringBuffer.writeAll(BytesUtils.intToBytes(watchGpsTrainData.currentActionHeart, 4, ByteOrder.BIG_ENDIAN));
            ringBuffer.writeAll(new byte[]{18});
            ringBuffer.writeAll(new byte[]{(byte) watchGpsTrainData.currentActionStepFre});
            ringBuffer.writeAll(new byte[]{19});
            ringBuffer.writeAll(BytesUtils.intToBytes(watchGpsTrainData.currentActionPace, 2, ByteOrder.BIG_ENDIAN));
            ringBuffer.writeAll(new byte[]{20});
            // Same UTF-16 length rule as the current action name: the char count plus one for the
            // byte-order mark.
            ringBuffer.writeAll(new byte[]{(byte) (nextActionName.length() + 1)});
            try {
                ringBuffer.writeAll(nextActionName.getBytes("utf-16"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ringBuffer.writeAll(new byte[]{21});
            ringBuffer.writeAll(BytesUtils.intToBytes(watchGpsTrainData.nextActionTime, 4, ByteOrder.BIG_ENDIAN));
            ringBuffer.writeAll(new byte[]{22});
            ringBuffer.writeAll(BytesUtils.intToBytes(watchGpsTrainData.nextActionDistance, 4, ByteOrder.BIG_ENDIAN));
            ringBuffer.writeAll(new byte[]{23});
            ringBuffer.writeAll(new byte[]{(byte) watchGpsTrainData.nextActionHeart});
            ringBuffer.writeAll(new byte[]{24});
            ringBuffer.writeAll(new byte[]{(byte) watchGpsTrainData.nextActionStepFre});
            ringBuffer.writeAll(new byte[]{25});
            ringBuffer.writeAll(BytesUtils.intToBytes(watchGpsTrainData.nextActionPace, 2, ByteOrder.BIG_ENDIAN));
        } else if (watchScreenData instanceof WatchTargetRunData) {
            ringBuffer.writeAll(new byte[]{27});
            ringBuffer.writeAll(new byte[]{4});
            getBaseSportBuffer((WatchSportsBaseData) watchScreenData, ringBuffer);
            ringBuffer.writeAll(new byte[]{14});
            ringBuffer.writeAll(new byte[]{(byte) ((WatchTargetRunData) watchScreenData).targetType});
            ringBuffer.writeAll(new byte[]{15});
            ringBuffer.writeAll(BytesUtils.intToBytes(((WatchTargetRunData) watchScreenData).targetValue, 4, ByteOrder.BIG_ENDIAN));
        } else if (watchScreenData instanceof WatchSportsBaseData) {
            ringBuffer.writeAll(new byte[]{27});
            ringBuffer.writeAll(new byte[]{1});
            getBaseSportBuffer((WatchSportsBaseData) watchScreenData, ringBuffer);
        } else if (watchScreenData instanceof WatchVideoTrainData) {
            ringBuffer.writeAll(new byte[]{27});
            ringBuffer.writeAll(new byte[]{2});
            ringBuffer.writeAll(new byte[]{1});
            ringBuffer.writeAll(new byte[]{(byte) ((WatchVideoTrainData) watchScreenData).sportStatus});
            ringBuffer.writeAll(new byte[]{2});
            // Same UTF-16 length rule as above: the char count plus one for the byte-order mark.
            ringBuffer.writeAll(new byte[]{(byte) (((WatchVideoTrainData) watchScreenData).actionName.length() + 1)});
            try {
                ringBuffer.writeAll(((WatchVideoTrainData) watchScreenData).actionName.getBytes("utf-16"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ringBuffer.writeAll(new byte[]{3});
            ringBuffer.writeAll(new byte[]{(byte) ((WatchVideoTrainData) watchScreenData).actionCount});
            ringBuffer.writeAll(new byte[]{4});
            ringBuffer.writeAll(BytesUtils.intToBytes(((WatchVideoTrainData) watchScreenData).actionTime, 4, ByteOrder.BIG_ENDIAN));
            ringBuffer.writeAll(new byte[]{5});
            ringBuffer.writeAll(new byte[]{(byte) ((WatchVideoTrainData) watchScreenData).restTime});
        }
        // If no branch matched, nothing was written, so getCommand receives whatever readAll
        // yields for an untouched buffer.
        return getCommand(4, 8, ringBuffer.readAll());
    }

    /**
     * Returns null for any screen data that is not a WatchSportsBaseData, so callers of
     * getScreenData must handle null. The buffer created here only collects the body, and
     * getV2BaseSportBuffer returns a separate buffer whose contents are sent.
     */
    public List<byte[]> getScreenData4X3(WatchScreenData watchScreenData) {
        RingBuffer ringBuffer = new RingBuffer(1000, true);
        return watchScreenData instanceof WatchSportsBaseData ? getCommand(4, 8, getV2BaseSportBuffer(((WatchSportsBaseData) watchScreenData), ringBuffer).readAll()) : null;
    }

    public List<byte[]> getSitLong() {
        Logger.error(TAG, "");
        return getCommand(2, 71, null);
    }

    /**
     * Passes the caller's sleep bytes unchanged to getSysDataCommand and returns a single array.
     */
    public byte[] getSleepData(byte[] data) {
        Logger.error(TAG, "" + data);
        return getSysDataCommand(4, 3, data);
    }

    public List<byte[]> getSleepTime() {
        Logger.error(TAG, "睡眠时间段读取");
        return getCommand(2, 72, null);
    }

    public List<byte[]> getSportStatus() {
        return getCommand(1, 23, null);
    }

    public List<byte[]> getSportsBtnFunc() {
        Logger.error(TAG, " 运动快捷键功能读取");
        return getCommand(2, 80, null);
    }

    /**
     * Same pattern as getSleepData, under a different code pair.
     */
    public byte[] getSportsData(byte[] data) {
        Logger.error(TAG, "运动数据返回指令" + data);
        return getSysDataCommand(4, 6, data);
    }

    public List<byte[]> getSportsTarget() {
        Logger.error(TAG, "运动目标读取");
        return getCommand(2, 68, null);
    }

    public byte[] getStepData(byte[] data) {
        Logger.error(TAG, "运动数据返回指令" + data);
        return getSysDataCommand(4, 2, data);
    }

    public List<byte[]> getSysSetting() {
        Logger.error(TAG, "系统用户设置读取");
        return getCommand(2, 73, null);
    }

    public List<byte[]> getTemperature() {
        Logger.error(TAG, "");
        return getCommand(5, 1, null);
    }

    public List<byte[]> getTime() {
        Logger.error(TAG, "");
        return getCommand(2, 66, null);
    }

    public List<byte[]> getUlltraviolet() {
        Logger.error(TAG, "");
        return getCommand(5, 2, null);
    }

    public List<byte[]> getUnit() {
        Logger.error(TAG, "");
        return getCommand(2, 65, null);
    }

    public List<byte[]> getUserInfo() {
        Logger.error(TAG, "用户信息读取");
        return getCommand(2, 69, null);
    }

    public List<byte[]> getVersionCommand() {
        Logger.error(TAG, "");
        return getCommand(1, 2, null);
    }

    public List<byte[]> getVibrateTime() {
        Logger.error(TAG, "震动时间设置读取");
        return getCommand(2, 76, null);
    }

    /**
     * Builds a payload eight bytes shorter than mtu. For example, an mtu of 23 gives 15 bytes.
     */
    public byte[] getWriteMtu(int mtu) {
        Logger.error(TAG, "");
        // zero-filled payload sized from the MTU
        int payloadLength = mtu - 8;
        // An mtu below 8 makes the length negative, and Java throws NegativeArraySizeException; an
        // mtu of exactly 8 gives an empty payload.
        byte[] payload = new byte[payloadLength];
        for (int index = 0; index < payloadLength; index++) {
            payload[index] = 0;
        }
        // As with getReadMtu, only the first array of the command list is returned.
        return getCommand(1, 6, payload).get(0);
    }

    /**
     * The status is cut to one byte, so only values 0 to 255 pass through unchanged.
     */
    public List<byte[]> sendBindStatus(int status) {
        return getCommand(1, 22, new byte[]{(byte) status});
    }

    public List<byte[]> sendPhoneCallStatus(int status) {
        Logger.error(TAG, " 手机发送来电状态给设备");
        return getCommand(3, 8, new byte[]{(byte) status});
    }

    /**
     * The set methods that take byte[] forward the caller's array as the whole payload; the caller
     * owns its layout.
     */
    public List<byte[]> setAlarm(byte[] data) {
        Logger.error(TAG, "");
        return getCommand(2, 3, data);
    }

    public List<byte[]> setAntiLost(byte[] data) {
        Logger.error(TAG, "");
        return getCommand(2, 6, data);
    }

    /**
     * Payload layout is 0, 1, the UTF-8 byte length, the UTF-8 bytes, then 0, 0. "ok" gives 00 01
     * 02 6F 6B 00 00. Lengths above 255 wrap in the cast.
     */
    public List<byte[]> setAppInfo(String appInfo) {
        RingBuffer ringBuffer = new RingBuffer(100, true);
        ringBuffer.writeAll(new byte[]{0});
        ringBuffer.writeAll(new byte[]{1});
        byte[] bytes = appInfo.getBytes(Charsets.UTF_8);
        ringBuffer.writeAll(new byte[]{(byte) bytes.length});
        ringBuffer.writeAll(bytes);
        ringBuffer.writeAll(new byte[]{0, 0});
        return getCommand(1, 28, ringBuffer.readAll());
    }

    public List<byte[]> setDNDMode(byte[] data) {
        Logger.error(TAG, "");
        return getCommand(6, 4, data);
    }

    public List<byte[]> setDialPlate(int index) {
        Logger.error(TAG, "");
        return getCommand(2, 13, new byte[]{(byte) index});
    }

    public List<byte[]> setDrinkNotify(byte[] data) {
        Logger.error(TAG, "");
        return getCommand(2, 10, data);
    }

    public List<byte[]> setEquipAutoPauseSport(int mode) {
        Logger.error(TAG, "设置手表独立运动时是否可以自动暂停运动");
        return getCommand(2, 14, new byte[]{(byte) mode});
    }

    /**
     * Sends two bytes: the distance step and the time.
     */
    public List<byte[]> setEquipSportsNotify(EquipInfo.SportsNotifyInfo sportsNotifyInfo) {
        int kilometers = sportsNotifyInfo.kilometor;
        int time = sportsNotifyInfo.time;
        Logger.error(TAG, "手表独立运动的公里牌／时间段提示");
        // Integer division by 500 rounds down. For example, 1000 gives 2, 1250 also gives 2, and
        // 499 gives 0.
        int kilometerStep = kilometers / 500;
        // When the notice is switched off, both bytes are forced to zero, whatever the stored
        // values are.
        if (!sportsNotifyInfo.isOpen) {
            kilometerStep = 0;
            time = 0;
        }
        return getCommand(2, 15, new byte[]{(byte) kilometerStep, (byte) time});
    }

    /**
     * The payload is seven bytes: the type in byte 0, then the id in bytes 1 to 6 as six
     * big-endian bytes from intToBytes.
     */
    public List<byte[]> setIDAndType(EquipInfo.IDAndTypeInfo iDAndTypeInfo) {
        Logger.error(TAG, "");
        byte[] payload = new byte[7];
        byte[] idBytes = BytesUtils.intToBytes(iDAndTypeInfo.id, 6, ByteOrder.BIG_ENDIAN);
        payload[0] = (byte) iDAndTypeInfo.type;
        // If intToBytes returns null, bytes 1 to 6 keep Java's default zero, so the type is sent
        // with an all-zero id.
        if (idBytes != null) {
            payload[1] = idBytes[0];
            payload[2] = idBytes[1];
            payload[3] = idBytes[2];
            payload[4] = idBytes[3];
            payload[5] = idBytes[4];
            payload[6] = idBytes[5];
        }
        return getCommand(7, 2, payload);
    }

    public List<byte[]> setLimitedHeartRate(byte[] data) {
        Logger.error(TAG, "设置极限心率");
        return getCommand(3, 7, data);
    }

    public List<byte[]> setMsgPush(byte[] data) {
        Logger.error(TAG, "");
        return getCommand(2, 11, data);
    }

    public List<byte[]> setNotifyMode(byte[] data) {
        Logger.error(TAG, "");
        return getCommand(6, 5, data);
    }

    public List<byte[]> setNotifySetting(byte[] data) {
        Logger.error(TAG, "");
        return getCommand(6, 3, data);
    }

    public List<byte[]> setPhoneNotifyDelay(int delay) {
        Logger.error(TAG, "设置设备端来电震动延迟");
        return getCommand(3, 10, new byte[]{(byte) delay});
    }

    public List<byte[]> setPowerOffOrRestart(int mode) {
        Logger.error(TAG, "");
        return getCommand(7, 1, new byte[]{(byte) mode});
    }

    public List<byte[]> setSitLong(byte[] data) {
        Logger.error(TAG, "");
        return getCommand(2, 7, data);
    }

    public List<byte[]> setSleepTime(byte[] data) {
        Logger.error(TAG, "睡眠时间段设置");
        return getCommand(2, 8, data);
    }

    public List<byte[]> setSportsBtnFunc(int function) {
        Logger.error(TAG, " 运动快捷键功能设置");
        return getCommand(2, 16, new byte[]{(byte) function});
    }

    public List<byte[]> setSportsControl(byte[] data) {
        Logger.error(TAG, "");
        return getCommand(3, 6, data);
    }

    public List<byte[]> setSportsTarget(byte[] data) {
        Logger.error(TAG, "运动目标设置 ");
        return getCommand(2, 4, data);
    }

    /**
     * The target is sent as four big-endian bytes. For example, 10000 gives 00 00 27 10.
     */
    public List<byte[]> setStepCountTarget(int target) {
        Logger.error(TAG, "" + target);
        return getCommand(2, 17, BytesUtils.intToBytes(target, 4, ByteOrder.BIG_ENDIAN));
    }

    public List<byte[]> setSysSetting(byte[] data) {
        Logger.error(TAG, "系统用户设置");
        return getCommand(2, 9, data);
    }

    /**
     * The payload is nine bytes: the first seven bytes of getTimeArray for the current moment, an
     * hour-format flag and a shifted time zone byte.
     */
    public List<byte[]> setTime() {
        Logger.error(TAG, "");
        byte[] timeArray = getTimeArray(System.currentTimeMillis());
        // The flag is 1 when the device clock is not in 24-hour format and 0 when it is.
        byte hourFormat = (byte) (!DateUtils.is24HourFormat() ? 1 : 0);
        // Logs under the literal tag "hero" instead of TAG.
        Logger.error("hero", "同步时间  制式设置  " + ((int) hourFormat));
        // The time zone is offset by 12 so that zones down to -12 stay non-negative. If
        // getTimeZone() returns 8, the byte is 20; if it returns -5, the byte is 7.
        return getCommand(2, 2, new byte[]{timeArray[0], timeArray[1], timeArray[2], timeArray[3], timeArray[4], timeArray[5], timeArray[6], hourFormat, (byte) (EquipsCmd.getTimeZone() + 12)});
    }

    /**
     * This no-argument form sends an empty payload; the overload taking an int sends one byte
     * under another code pair.
     */
    public List<byte[]> setUnit() {
        Logger.error(TAG, "");
        return getCommand(2, 1, new byte[0]);
    }

    /**
     * Three bytes: 1 or 0 for isOpen, then the low bytes of startTime and coninueTime.
     */
    public List<byte[]> setUpArmLightScreen(EquipInfo.LightScreen lightScreen) {
        return getCommand(2, 18, new byte[]{(byte) (lightScreen.isOpen ? 1 : 0), (byte) lightScreen.startTime, (byte) lightScreen.coninueTime});
    }

    public List<byte[]> setUserInfo(byte[] data) {
        Logger.error(TAG, "用户信息设置");
        return getCommand(2, 5, data);
    }

    public List<byte[]> setVibrateTime(byte[] data) {
        Logger.error(TAG, "震动时间设置");
        return getCommand(2, 12, data);
    }

    public List<byte[]> setWeather(byte[] data) {
        Logger.error(TAG, "同步天气数据");
        return getCommand(4, 9, data);
    }

    public List<byte[]> setWeatherNew(byte[] data) {
        Logger.error(TAG, "新同步天气数据");
        return getCommand(4, 20, data);
    }

    public List<byte[]> showGestureControl(byte[] data) {
        Logger.error(TAG, "手势智控显示");
        return getCommand(3, 5, data);
    }

    public List<byte[]> showVerticalOrHorizontal(byte[] data) {
        Logger.error(TAG, "");
        return getCommand(3, 4, data);
    }

    public List<byte[]> unbindDevice() {
        Logger.error(TAG, "");
        return getCommand(1, 5, null);
    }

    /**
     * The unit is cut to one byte and sent alone, unlike the empty payload of setUnit().
     */
    public List<byte[]> setUnit(int unit) {
        return getCommand(2, 21, new byte[]{(byte) unit});
    }
}
