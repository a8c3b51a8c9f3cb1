/*
 * Decodes a block of step records from a ring buffer. It first reads a header: a 4-byte big-endian
 * record count, a 1-byte count of property entries, and then the entries themselves. Each entry's
 * first byte picks a field decoder, and the decoders are run in header order on every record.
 * Time, step count and distance are sent as deltas from the previous record. The inner decoders
 * read lastGroupInfo for that previous record, which is seeded by the caller and replaced after
 * each record is finished.
 */
package net.tortara.runtopia.app.accessory.smartWatch.action;

import android.util.Log;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import net.tortara.runtopia.app.accessory.smartWatch.bean.StepGroupInfo;
import net.tortara.runtopia.app.util.BleStringUtils;
import net.tortara.runtopia.lib.bluetooth.model.OdmTime;
import net.tortara.runtopia.lib.bluetooth.utils.VarintUtils;
import net.tortara.runtopia.lib.common.util.BytesUtils;
import net.tortara.runtopia.lib.common.util.RingBuffer;

/**
 * Desc : 步数数组解析
 */
public class StepCountGroupInfoParseActionV2
{
    /**
     * Property codes as they appear in the header; the order of codes in the header sets the order
     * fields are read within every record.
     */
    public static final int TIME = 0;
    public static final int STEP_COUNT = 1;
    public static final int STEP_DISTANCE = 2;
    /**
     * Decoders in header order, rebuilt from scratch by each initActionList call.
     */
    public List<BaseAction> queueActionList;
    /**
     * Previous record, read by the inner decoders to turn deltas into running totals; null makes
     * the next record's values absolute.
     */
    public StepGroupInfo lastGroupInfo;


    /**
     * Codes other than 0, 1 and 2 add no decoder, so duplicates add a decoder per occurrence and
     * unknown codes are dropped.
     */
    public void initActionList(List<Integer> bitValues)
    {
        queueActionList = new ArrayList<>();
        for (Integer bitValue : bitValues)
        {
            switch (bitValue)
            {
                case TIME:
                    queueActionList.add(new TimeAction());
                    break;
                case STEP_COUNT:
                    queueActionList.add(new StepCountAction());
                    break;
                case STEP_DISTANCE:
                    queueActionList.add(new StepDistanceAction());
                    break;
            }
        }
    }

    public List<StepGroupInfo> parseInfos(StepGroupInfo lastGroupInfo, RingBuffer ringBuffer)
    {
        // Passing the last record of an earlier block lets this block continue its running totals;
        // null starts them from zero.
        this.lastGroupInfo = lastGroupInfo;
        int groupLength = BytesUtils.bytesToInt(ringBuffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
        int propertyCount = ringBuffer.read(1)[0] & 0xFF;
        List<StepGroupInfo> resultGroupInfos = new ArrayList<>();
        Log.d("EquipBleProcessor", "解析步数数组：groupLength=" + groupLength + ", propertyCount" + propertyCount);
        List<Integer> bitValueList = new ArrayList<>();
        for (int j = 0; j < propertyCount; j++)
        {
            // Each property entry is two bytes: the first is the code and the second is skipped.
            bitValueList.add(ringBuffer.read(1)[0] & 0xFF);
            ringBuffer.skip(1);
        }
        initActionList(bitValueList);

        // With no known codes there is nothing to decode, so an empty list is returned.
        if (BleStringUtils.isListEmpty(queueActionList))
        {
            return new ArrayList<>();
        }

        for (int i = 0; i < groupLength; i++)
        {
            StepGroupInfo stepGroupInfo = new StepGroupInfo();
            for (BaseAction itemAction : queueActionList)
            {
                itemAction.parseInfo(stepGroupInfo, ringBuffer);
            }
            // Set only after every field of the record is decoded, so all decoders of one record
            // see the same previous record.
            this.lastGroupInfo = stepGroupInfo;
            resultGroupInfos.add(stepGroupInfo);
        }
        return resultGroupInfos;
    }


    public class BaseAction
    {
        public StepGroupInfo parseInfo(StepGroupInfo stepGroupInfo, RingBuffer ringBuffer)
        {
            return stepGroupInfo;
        }
    }

    public class TimeAction extends BaseAction
    {
        @Override
        public StepGroupInfo parseInfo(StepGroupInfo stepGroupInfo, RingBuffer ringBuffer)
        {
            OdmTime time = new OdmTime();
            if (lastGroupInfo == null)
            {
                // Absolute time: varint seconds are scaled to milliseconds, then the default
                // zone's raw offset (which excludes daylight saving) is subtracted, e.g. 100000 s
                // with a +1 h offset gives 100,000,000 − 3,600,000 = 96,400,000 ms.
                long timeSecond = VarintUtils.getVarintFrom(ringBuffer) * 1000L;
                timeSecond -= TimeZone.getDefault().getRawOffset();
                time = OdmTime.fromMillis(timeSecond);
                stepGroupInfo.timeStamp = time;
            } else
            {
                // Delta time: the varint is seconds elapsed since the previous record's timestamp.
                time = lastGroupInfo.timeStamp;
                time = OdmTime.fromMillis(
                        time.toMillis() + VarintUtils.getVarintFrom(ringBuffer) * 1000L);
                stepGroupInfo.timeStamp = time;
            }
            Log.d("EquipBleProcessor", "解析步数数组 - 时间：" + stepGroupInfo.timeStamp.toTimeFormat(OdmTime.Y2S));
            return stepGroupInfo;
        }
    }

    public class StepCountAction extends BaseAction
    {
        @Override
        public StepGroupInfo parseInfo(StepGroupInfo stepGroupInfo, RingBuffer ringBuffer)
        {

            if (lastGroupInfo == null)
            {
                stepGroupInfo.stepCount = VarintUtils.getVarintFrom(ringBuffer);
            } else
            {
                // Running total, e.g. a previous count of 120 and a varint of 35 give 155.
                stepGroupInfo.stepCount = lastGroupInfo.stepCount + VarintUtils.getVarintFrom(ringBuffer);
            }
            Log.d("EquipBleProcessor", "解析步数数组 - 步数：" + stepGroupInfo.stepCount);

            return stepGroupInfo;
        }
    }

    public class StepDistanceAction extends BaseAction
    {
        @Override
        public StepGroupInfo parseInfo(StepGroupInfo stepGroupInfo, RingBuffer ringBuffer)
        {
            // Distance is decoded before the branch, so its varint is consumed whether it is
            // absolute or a delta; the log shows it divided by 10.
            float distance = VarintUtils.getVarintFrom(ringBuffer);
            if (lastGroupInfo == null)
            {
                stepGroupInfo.distance = distance;
            } else
            {
                stepGroupInfo.distance = lastGroupInfo.distance + distance;
            }
            Log.d("EquipBleProcessor", "解析步数数组 - 距离：" + stepGroupInfo.distance / 10f);
            return stepGroupInfo;
        }
    }


}
