/*
 * Decodes a block of step records, with time, step count and distance, from a ring buffer. The
 * header is a 4-byte big-endian record count, a 1-byte property count, and then one id byte per
 * property. The ids become decoders that run in header order on every record, all reading from the
 * same buffer. Count and distance are varint deltas added to lastGroupInfo. Time is the exception:
 * when there is no previous record it is five calendar bytes, and otherwise it is a varint delta
 * in minutes. lastGroupInfo is advanced after each record so the deltas chain.
 */
package net.tortara.runtopia.app.accessory.smartWatch.action;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.accessory.smartWatch.bean.StepGroupInfo;
import net.tortara.runtopia.lib.bluetooth.model.OdmTime;
import net.tortara.runtopia.lib.bluetooth.utils.VarintUtils;
import net.tortara.runtopia.lib.common.util.BytesUtils;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.RingBuffer;

public class StepCountGroupInfoParseAction {


    /**
     * Header ids mapped in initActionList to TimeAction, StepCountAction and StepDistanceAction.
     */
    public static final int TIME = 0x00;
    public static final int STEP_COUNT = 0x01;
    public static final int STEP_DISTANCE = 0x02;

    public List<StepCountGroupInfoParseAction.BaseAction> queueActionList;
    /**
     * Base for the deltas; its null state also switches TimeAction to the five-byte absolute form.
     */
    public StepGroupInfo lastGroupInfo;

    /**
     * Ids outside 0 to 2 produce no decoder, and the list is rebuilt per call.
     */
    public void initActionList(List<Integer> propertyList) {
        queueActionList = new ArrayList<>();
        for (int property : propertyList) {
            switch (property) {
                case TIME:
                    queueActionList.add(new StepCountGroupInfoParseAction.TimeAction());
                    break;
                case STEP_COUNT:
                    queueActionList.add(new StepCountGroupInfoParseAction.StepCountAction());
                    break;
                case STEP_DISTANCE:
                    queueActionList.add(new StepCountGroupInfoParseAction.StepDistanceAction());
                    break;
            }
        }
    }

    public List<StepGroupInfo> parseInfos(StepGroupInfo lastGroupInfo, RingBuffer ringBuffer) {
        this.lastGroupInfo = lastGroupInfo;
        // Number of records, read as 4 bytes big-endian.
        int groupLength = BytesUtils.bytesToInt(ringBuffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
        int propertyCount = ringBuffer.read(1)[0] & 0xff;
        List<StepGroupInfo> stepGroupInfoList = new ArrayList<>();
        List<Integer> propertyList = new ArrayList<>();
        // One byte per id, with no skipped byte between them.
        for (int i = 0; i < propertyCount; i++) {
            propertyList.add(ringBuffer.read(1)[0] & 0xff);
        }
        initActionList(propertyList);
        // Without a known property no record bytes are read.
        if (CommonUtil.isListEmpty(queueActionList)) {
            //没有属性
            return new ArrayList<>();
        }
        for (int i = 0; i < groupLength; i++) {
            StepGroupInfo heartRateGroupInfo = new StepGroupInfo();
            for (StepCountGroupInfoParseAction.BaseAction action : queueActionList) {
                action.parseInfo(heartRateGroupInfo, ringBuffer);
            }
            // The next record's deltas will build on this record.
            this.lastGroupInfo = heartRateGroupInfo;
            stepGroupInfoList.add(heartRateGroupInfo);
        }
        return stepGroupInfoList;
    }

    public class BaseAction {
        public StepGroupInfo parseInfo(StepGroupInfo info, RingBuffer ringBuffer) {
            return info;
        }
    }

    public class StepCountAction extends StepCountGroupInfoParseAction.BaseAction {
        @Override
        public StepGroupInfo parseInfo(StepGroupInfo info, RingBuffer ringBuffer) {
            // For example, previous steps of 1200 and a varint of 35 give 1235.
            if (lastGroupInfo == null) {
                info.stepCount = (VarintUtils.getVarintFrom(ringBuffer));
            } else {
                info.stepCount = ((VarintUtils.getVarintFrom(ringBuffer) + lastGroupInfo.stepCount));
            }
            return info;
        }
    }

    public class StepDistanceAction extends StepCountGroupInfoParseAction.BaseAction {
        @Override
        public StepGroupInfo parseInfo(StepGroupInfo info, RingBuffer ringBuffer) {
            if (lastGroupInfo == null) {
                // Distance stays a float, and the varint is added to the previous float distance.
                info.distance =(float) (VarintUtils.getVarintFrom(ringBuffer));
            } else {
                info.distance =(VarintUtils.getVarintFrom(ringBuffer) + lastGroupInfo.distance);
            }
            return info;
        }
    }

    public class TimeAction extends StepCountGroupInfoParseAction.BaseAction {
        @Override
        public StepGroupInfo parseInfo(StepGroupInfo info, RingBuffer ringBuffer) {
            // The absolute form sets only year, month, day, hour and minute, and reads no seconds
            // byte.
            OdmTime odmTime = new OdmTime();
            if (lastGroupInfo == null) {
                // The year byte is an offset from 2000, so a byte n gives year 2000 + n.
                odmTime.year = (ringBuffer.read(1)[0] & 0xff) + 2000;
                odmTime.month = ringBuffer.read(1)[0] & 0xff;
                odmTime.day = ringBuffer.read(1)[0] & 0xff;
                odmTime.hour = ringBuffer.read(1)[0] & 0xff;
                odmTime.minute = ringBuffer.read(1)[0] & 0xff;
                info.timeStamp = odmTime;
            } else {
                long lastTimeStamp = lastGroupInfo.timeStamp.toMillis();
                // The delta is in minutes; for example, a varint of 10 adds 600,000 ms to the
                // previous timestamp.
                info.timeStamp = OdmTime.fromMillis(lastTimeStamp + VarintUtils.getVarintFrom(ringBuffer) * 60 * 1000);
            }
            return info;

        }

    }

}
