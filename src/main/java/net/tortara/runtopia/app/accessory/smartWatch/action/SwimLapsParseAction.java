/*
 * Decodes a block of swim-lap records using the same scheme as the step parser. A header gives a
 * 4-byte big-endian record count, a property count, and one byte per property code. The codes
 * build a list of decoders that run in order on every record. The first record's time is six raw
 * date-and-time bytes, and later records carry varint seconds added to the previous timestamp.
 * Posture is stored as read. The index byte is added to the previous index only once that index
 * has reached 255.
 */
package net.tortara.runtopia.app.accessory.smartWatch.action;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.accessory.smartWatch.bean.SwimLapsInfo;
import net.tortara.runtopia.lib.bluetooth.model.OdmTime;
import net.tortara.runtopia.lib.bluetooth.utils.VarintUtils;
import net.tortara.runtopia.lib.common.util.BytesUtils;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.RingBuffer;

public class SwimLapsParseAction
{
    public static final int TIME = 0;
    public static final int POSTURE = 1;
    public static final int INDEX = 2;
    /**
     * Decoders in header order, rebuilt by each initActionList call.
     */
    public List<BaseAction> queueActionList;
    /**
     * Previous record, consulted by the time and index decoders; null marks the first record of a
     * sequence.
     */
    public SwimLapsInfo lastGroupInfo;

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
                case POSTURE:
                    queueActionList.add(new SwimPostureAction());
                    break;
                case INDEX:
                    queueActionList.add(new SwimIndexAction());
                    break;
            }
        }
    }

    public List<SwimLapsInfo> parseInfos(SwimLapsInfo lastGroupInfo, RingBuffer ringBuffer)
    {
        // A caller-supplied last record makes even the first record here use delta time.
        this.lastGroupInfo = lastGroupInfo;
        int groupLength = BytesUtils.bytesToInt(ringBuffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
        int propertyCount = ringBuffer.read(1)[0] & 0xFF;
        List<SwimLapsInfo> resultGroupInfos = new ArrayList<>();
        List<Integer> bitValueList = new ArrayList<>();
        for (int j = 0; j < propertyCount; j++)
        {
            // Unlike the step parser, each property entry is a single byte with no padding byte
            // after it.
            bitValueList.add(ringBuffer.read(1)[0] & 0xFF);
        }
        initActionList(bitValueList);

        // No recognised codes means no decoder can consume record bytes, so an empty list is
        // returned.
        if (CommonUtil.isListEmpty(queueActionList))
        {
            return new ArrayList<>();
        }

        for (int i = 0; i < groupLength; i++)
        {
            SwimLapsInfo itemParseInfo = new SwimLapsInfo();
            for (BaseAction itemAction : queueActionList)
            {
                itemAction.parseInfo(itemParseInfo, ringBuffer);
            }
            // Replaced only after all fields are decoded, so the index and time decoders of one
            // record both see the same predecessor.
            this.lastGroupInfo = itemParseInfo;
            resultGroupInfos.add(itemParseInfo);
        }
        return resultGroupInfos;
    }


    public class BaseAction
    {
        public SwimLapsInfo parseInfo(SwimLapsInfo stepGroupInfo, RingBuffer ringBuffer)
        {
            return stepGroupInfo;
        }
    }

    public class TimeAction extends BaseAction
    {
        @Override
        public SwimLapsInfo parseInfo(SwimLapsInfo stepGroupInfo, RingBuffer ringBuffer)
        {
            OdmTime time = new OdmTime();
            if (lastGroupInfo == null)
            {
                // Year is one byte added to 2000; month, day, hour, minute and second are single
                // raw bytes, and no time-zone shift is applied, unlike the step parser.
                time.year = (ringBuffer.read(1)[0] & 0xFF) + 2000;
                time.month = (ringBuffer.read(1)[0] & 0xFF);
                time.day = (ringBuffer.read(1)[0] & 0xFF);
                time.hour = (ringBuffer.read(1)[0] & 0xFF);
                time.minute = (ringBuffer.read(1)[0] & 0xFF);
                time.second = (ringBuffer.read(1)[0] & 0xFF);
                stepGroupInfo.timeStamp = time;
            } else
            {
                time = lastGroupInfo.timeStamp;
                // Delta time: varint seconds scaled to milliseconds and added to the previous
                // timestamp.
                time = OdmTime.fromMillis(
                        time.toMillis() + VarintUtils.getVarintFrom(ringBuffer) * 1000);
                stepGroupInfo.timeStamp = time;
            }
            return stepGroupInfo;
        }
    }

    public class SwimPostureAction extends BaseAction
    {
        @Override
        public SwimLapsInfo parseInfo(SwimLapsInfo stepGroupInfo, RingBuffer ringBuffer)
        {
            byte[] buff = ringBuffer.read(1);
            // Posture is one unsigned byte, kept as its numeric code.
            int posture = buff[0] & 0xFF;
            stepGroupInfo.swimPosture = posture;

            return stepGroupInfo;
        }
    }

    public class SwimIndexAction extends BaseAction
    {
        @Override
        public SwimLapsInfo parseInfo(SwimLapsInfo stepGroupInfo, RingBuffer ringBuffer)
        {
            // Index is one byte; it is absolute unless the previous index is at least 255, e.g.
            // previous 40 and byte 41 give 41, while previous 255 and byte 3 give 258.
            if (lastGroupInfo != null && lastGroupInfo.index >= 0xFF)
            {
                stepGroupInfo.index = ((ringBuffer.read(1)[0] & 0xFF) + lastGroupInfo.index);
            } else
            {
                stepGroupInfo.index = (ringBuffer.read(1)[0] & 0xFF);
            }
            return stepGroupInfo;
        }
    }
}
