/*
 * Decodes a block of per-kilometre records, with time, alti and longti fields, from a ring buffer.
 * The header is a 4-byte big-endian record count, a 1-byte property count, and then one id byte
 * per property with nothing between them. Each id maps to a decoder, and each record is filled by
 * running the decoders in header order over the same buffer. Every decoder reads a varint and adds
 * it to the same field of lastGroupInfo. That field is advanced after each record, so all values
 * after the first absolute one are running sums of deltas.
 */
package net.tortara.runtopia.app.accessory.smartWatch.action;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.accessory.smartWatch.bean.PerKilometerGroupInfo;
import net.tortara.runtopia.lib.bluetooth.utils.VarintUtils;
import net.tortara.runtopia.lib.common.util.BytesUtils;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.RingBuffer;

public class PerKilometerGroupInfoParseAction {

    /**
     * The LATITUDE id is decoded by AltiAction into alti, and the LONGITUDE id by LongtiAction
     * into longti.
     */
    public static final int TIME = 0x00;//秒
    public static final int LATITUDE = 0x01;//纬度
    public static final int LONGITUDE = 0x02;//经度

    public List<BaseAction> queueActionList;
    /**
     * Shared with the inner decoders as the base for deltas; the caller may seed it, and null
     * makes the first record absolute.
     */
    public PerKilometerGroupInfo lastGroupInfo;

    /**
     * Ids outside 0 to 2 add no decoder, and the list is replaced on every parse.
     */
    public void initActionList(List<Integer> propertyList) {
        queueActionList = new ArrayList<>();
        for (int property : propertyList) {
            switch (property) {
                case TIME:
                    queueActionList.add(new TimeAction());
                    break;
                case LATITUDE:
                    queueActionList.add(new AltiAction());
                    break;
                case LONGITUDE:
                    queueActionList.add(new LongtiAction());
                    break;
            }
        }
    }

    public List<PerKilometerGroupInfo> parseInfo(PerKilometerGroupInfo lastGroupInfo, RingBuffer ringBuffer) {
        this.lastGroupInfo = lastGroupInfo;
        // Number of records, read as 4 bytes big-endian.
        int groupLength = BytesUtils.bytesToInt(ringBuffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
        int propertyCount = ringBuffer.read(1)[0] & 0xff;
        List<PerKilometerGroupInfo> perKilometerGroupInfoList = new ArrayList<>();
        List<Integer> propertyList = new ArrayList<>();
        // Ids are packed one byte each, with no byte skipped after them as the V2 parser does.
        for (int i = 0; i < propertyCount; i++) {
            propertyList.add(ringBuffer.read(1)[0] & 0xff);
        }
        initActionList(propertyList);
        // With no known property the records are not read.
        if (CommonUtil.isListEmpty(queueActionList)) {
            //没有属性
            return new ArrayList<>();
        }
        for (int i = 0; i < groupLength; i++) {
            PerKilometerGroupInfo groupInfo = new PerKilometerGroupInfo();
            for (BaseAction action : queueActionList) {
                action.parseInfo(groupInfo, ringBuffer);
            }
            // Advancing the base here makes each record the reference for the next one.
            this.lastGroupInfo = groupInfo;
            perKilometerGroupInfoList.add(groupInfo);
        }
        return perKilometerGroupInfoList;
    }


    public class BaseAction {
        public PerKilometerGroupInfo parseInfo(PerKilometerGroupInfo info, RingBuffer ringBuffer) {
            return info;
        }
    }

    public class TimeAction extends BaseAction {
        @Override
        public PerKilometerGroupInfo parseInfo(PerKilometerGroupInfo info, RingBuffer ringBuffer) {
            // For example, a previous time of 300 and a varint of 310 give a time of 610.
            if (lastGroupInfo == null) {
                info.time = VarintUtils.getVarintFrom(ringBuffer);
            } else {
                info.time = VarintUtils.getVarintFrom(ringBuffer) + lastGroupInfo.time;
            }
            return info;
        }

    }

    public class LongtiAction extends BaseAction {
        @Override
        public PerKilometerGroupInfo parseInfo(PerKilometerGroupInfo info, RingBuffer ringBuffer) {
            if (lastGroupInfo == null) {
                // The first longitude is raw, and later ones add the varint to the previous
                // longti.
                info.longti = VarintUtils.getVarintFrom(ringBuffer);
            } else {
                info.longti = lastGroupInfo.longti + VarintUtils.getVarintFrom(ringBuffer);
            }
            return info;
        }
    }


    public class AltiAction extends BaseAction {
        @Override
        public PerKilometerGroupInfo parseInfo(PerKilometerGroupInfo info, RingBuffer ringBuffer) {
            if (lastGroupInfo == null) {
                // Same delta scheme for alti, which holds the value whose header id is LATITUDE.
                info.alti = VarintUtils.getVarintFrom(ringBuffer);
            } else {
                info.alti = lastGroupInfo.alti + VarintUtils.getVarintFrom(ringBuffer);
            }
            return info;
        }
    }


}
