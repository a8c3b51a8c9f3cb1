/*
 * Decodes a batch of heart-rate samples from a ring buffer. The header holds a 4-byte big-endian
 * group count, a 1-byte code count and one byte per field code. Code 0 adds a time parser and code
 * 1 adds a heart-rate parser, and each group runs them in header order on a new
 * HeartRateGroupInfo. lastGroupInfo starts at the caller's seed and advances after every group, so
 * later values are deltas on the previous sample.
 */
package net.tortara.runtopia.app.accessory.smartWatch.action;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.accessory.smartWatch.bean.HeartRateGroupInfo;
import net.tortara.runtopia.lib.bluetooth.model.OdmTime;
import net.tortara.runtopia.lib.bluetooth.utils.VarintUtils;
import net.tortara.runtopia.lib.common.util.BytesUtils;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.RingBuffer;

public class HeartRateGroupInfoParseAction {
    public static final int TIME = 0;//time
    public static final int HEART_RATE = 1;//heartRate

    /**
     * Rebuilt per parseInfos call; order decides the order fields are read in each group.
     */
    public List<BaseAction> queueActionList;
    /**
     * Null means the next sample carries absolute values.
     */
    public HeartRateGroupInfo lastGroupInfo;

    /**
     * 根据action code初始化队列
     */
    public void initActionList(List<Integer> acts) {
        queueActionList = new ArrayList<>();
        for (Integer act : acts) {
            // Codes other than 0 and 1 add no parser; duplicates read the field twice.
            switch (act) {
                case TIME:
                    queueActionList.add(new TimeAction());
                    break;
                case HEART_RATE:
                    queueActionList.add(new HeartAction());
                    break;
            }
        }
    }

    public List<HeartRateGroupInfo> parseInfos(HeartRateGroupInfo heartRateGroupInfo, RingBuffer ringBuffer) {
        this.lastGroupInfo = heartRateGroupInfo;
        // Example: 00 00 00 0A gives ten samples.
        int groupCount = BytesUtils.bytesToInt(ringBuffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
        int actionCount = ringBuffer.read(1)[0] & 0xff;
        List<HeartRateGroupInfo> hrgInfos = new ArrayList<>();
        List<Integer> actionList = new ArrayList<>();
        for (int i = 0; i < actionCount; i++) {
            actionList.add(ringBuffer.read(1)[0] & 0xff);
        }
        initActionList(actionList);
        // With no known code the sample bytes are left unread.
        if (CommonUtil.isListEmpty(queueActionList)) {
            return new ArrayList<>();
        }
        for (int i = 0; i < groupCount; i++) {
            HeartRateGroupInfo groupInfo = new HeartRateGroupInfo();
            for (BaseAction action : queueActionList) {
                action.parseInfo(groupInfo, ringBuffer);
            }
            // Advances the base so the next sample's deltas build on this one.
            lastGroupInfo = groupInfo;
            hrgInfos.add(groupInfo);
        }
        return hrgInfos;
    }

    /**
     * Inner class so subclasses reach the enclosing lastGroupInfo; the default reads nothing.
     */
    public class BaseAction {

        public HeartRateGroupInfo parseInfo(HeartRateGroupInfo heartRateGroupInfo, RingBuffer ringBuffer) {
            return heartRateGroupInfo;
        }
    }

    public class TimeAction extends BaseAction {
        @Override
        public HeartRateGroupInfo parseInfo(HeartRateGroupInfo heartRateGroupInfo, RingBuffer ringBuffer) {
            OdmTime odmTime = new OdmTime();
            // First sample: six single bytes with the year stored as an offset from 2000; later
            // samples: previous time plus a varint of seconds, e.g. 10 gives 10000 ms later.
            if (lastGroupInfo == null) {
                odmTime.year = (ringBuffer.read(1)[0] & 0xff) + 2000;
                odmTime.month = ringBuffer.read(1)[0] & 0xff;
                odmTime.day = ringBuffer.read(1)[0] & 0xff;
                odmTime.hour = ringBuffer.read(1)[0] & 0xff;
                odmTime.minute = ringBuffer.read(1)[0] & 0xff;
                odmTime.second = ringBuffer.read(1)[0] & 0xff;
                heartRateGroupInfo.timeStamp = odmTime;
            } else {
                long lastTimeMill = lastGroupInfo.timeStamp.toMillis();
                odmTime = OdmTime.fromMillis(lastTimeMill + VarintUtils.getVarintFrom(ringBuffer) * 1000);
                heartRateGroupInfo.timeStamp = odmTime;
            }
            return heartRateGroupInfo;
        }
    }

    public class HeartAction extends BaseAction {
        @Override
        public HeartRateGroupInfo parseInfo(HeartRateGroupInfo heartRateGroupInfo, RingBuffer ringBuffer) {
            // Example: previous 72 and a varint of 3 give 75; with no previous sample the varint
            // is the rate itself.
            if (lastGroupInfo == null) {
                heartRateGroupInfo.heartRate = VarintUtils.getVarintFrom(ringBuffer);
            } else {
                heartRateGroupInfo.heartRate = lastGroupInfo.heartRate + VarintUtils.getVarintFrom(ringBuffer);
            }
            return heartRateGroupInfo;
        }
    }
}
