/*
 * Decodes a block of heart-rate records from a ring buffer. The header is a 4-byte big-endian
 * record count, a 1-byte property count, and then each property id followed by one byte that is
 * skipped. The ids become an ordered list of decoders, and every record is filled by running those
 * decoders in that order against the same buffer. Each decoder reads a varint delta and adds it to
 * the matching field of lastGroupInfo. That field is shared with the inner classes and is moved
 * forward after each record, so the values chain from one record to the next.
 */
package net.tortara.runtopia.app.accessory.smartWatch.action;

import android.util.Log;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import net.tortara.runtopia.app.accessory.smartWatch.bean.HeartRateGroupInfo;
import net.tortara.runtopia.app.util.BleStringUtils;
import net.tortara.runtopia.lib.bluetooth.model.OdmTime;
import net.tortara.runtopia.lib.bluetooth.utils.VarintUtils;
import net.tortara.runtopia.lib.common.util.BytesUtils;
import net.tortara.runtopia.lib.common.util.RingBuffer;

public class HeartRateGroupInfoParseActionV2 {

    /**
     * Property ids as they appear in the header: TIME selects TimeAction and HEART_RATE selects
     * HeartAction.
     */
    public static final int TIME = 0x00;
    public static final int HEART_RATE = 0x01;

    /**
     * Decoders kept in header order; the order matters because each one consumes bytes from the
     * shared buffer in turn.
     */
    public List<BaseAction> queueActionList;
    /**
     * Record that the decoders add deltas to; while it is null, the decoders treat values as
     * absolute.
     */
    public HeartRateGroupInfo lastGroupInfo;

    /**
     * Rebuilds the list on each call, and ids other than TIME and HEART_RATE add no decoder.
     */
    public void initActionList(List<Integer> propertyList) {
        queueActionList = new ArrayList<>();
        for (int property : propertyList) {
            switch (property) {
                case TIME:
                    queueActionList.add(new TimeAction());
                    break;
                case HEART_RATE:
                    queueActionList.add(new HeartAction());
                    break;
            }
        }
    }

    public List<HeartRateGroupInfo> parseInfos(HeartRateGroupInfo lastGroupInfo, RingBuffer ringBuffer) {
        this.lastGroupInfo = lastGroupInfo;
        // Record count, for example bytes 00 00 00 03 give 3 records.
        int groupLength = BytesUtils.bytesToInt(ringBuffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
        int propertyCount = ringBuffer.read(1)[0] & 0xff;
        List<HeartRateGroupInfo> heartRateGroupInfoList = new ArrayList<>();
        Log.d("EquipBleProcessor", "解析心率数组：groupLength=" + groupLength + ", propertyCount" + propertyCount);
        List<Integer> propertyList = new ArrayList<>();
        for (int i = 0; i < propertyCount; i++) {
            propertyList.add(ringBuffer.read(1)[0] & 0xff);
            ringBuffer.skip(1);//跳过每个属性后的一个字节
        }
        initActionList(propertyList);
        // Empty when propertyCount is 0 or no id is known; records are then not read at all.
        if (BleStringUtils.isListEmpty(queueActionList)) {
            //没有属性
            return new ArrayList<>();
        }
        for (int i = 0; i < groupLength; i++) {
            HeartRateGroupInfo heartRateGroupInfo = new HeartRateGroupInfo();
            for (BaseAction action : queueActionList) {
                action.parseInfo(heartRateGroupInfo, ringBuffer);
            }
            // Makes the next record's deltas apply to this record instead of the caller's starting
            // record.
            this.lastGroupInfo = heartRateGroupInfo;
            heartRateGroupInfoList.add(heartRateGroupInfo);
        }
        return heartRateGroupInfoList;
    }

    public class BaseAction {
        /**
         * Base decoder leaves the record unchanged and reads nothing.
         */
        public HeartRateGroupInfo parseInfo(HeartRateGroupInfo info, RingBuffer ringBuffer) {
            return info;
        }
    }

    public class HeartAction extends BaseAction {
        @Override
        public HeartRateGroupInfo parseInfo(HeartRateGroupInfo info, RingBuffer ringBuffer) {
            // Absolute only when no previous record exists, including one passed in by the caller;
            // for example, previous 120 and varint 3 give 123.
            if (lastGroupInfo == null) {
                info.heartRate = VarintUtils.getVarintFrom(ringBuffer);
            } else {
                info.heartRate = VarintUtils.getVarintFrom(ringBuffer) + lastGroupInfo.heartRate;
            }
            Log.d("EquipBleProcessor", "解析心率数组 - 心率：" + info.heartRate);
            return info;
        }
    }

    public class TimeAction extends BaseAction {
        @Override
        public HeartRateGroupInfo parseInfo(HeartRateGroupInfo info, RingBuffer ringBuffer) {
            if (lastGroupInfo == null) {
                // Seconds become milliseconds, minus the default zone's raw offset with DST
                // ignored; for example, a varint of 1000 at UTC+8 gives 1,000,000 − 28,800,000 ms.
                info.timeStamp = OdmTime.fromMillis(VarintUtils.getVarintFrom(ringBuffer)*1000L-TimeZone.getDefault().getRawOffset());

            } else {
                long lastTimeStamp = lastGroupInfo.timeStamp.toMillis();
                // The delta is in seconds and has no zone adjustment; for example, a delta of 5
                // lands 5000 ms after the previous timestamp.
                info.timeStamp = OdmTime.fromMillis(lastTimeStamp + VarintUtils.getVarintFrom(ringBuffer)*1000L);
            }
            Log.d("EquipBleProcessor", "解析心率数组 - 时间：" + info.timeStamp.toTimeFormat(OdmTime.Y2S));
            return info;
        }
    }
}
