/*
 * Decodes a batch of GPS points from a ring buffer. The header holds a 4-byte big-endian group
 * count, a 1-byte code count and one byte per field code. The codes build an ordered list of field
 * parsers, and each group runs them in that order on a new GPSGroupInfo. All fields except point
 * type are absolute only when lastGroupInfo is null. Otherwise they are deltas added to the
 * previous point, and lastGroupInfo advances after every group.
 */
package net.tortara.runtopia.app.accessory.smartWatch.action;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.accessory.smartWatch.bean.GPSGroupInfo;
import net.tortara.runtopia.lib.bluetooth.model.OdmTime;
import net.tortara.runtopia.lib.bluetooth.utils.VarintUtils;
import net.tortara.runtopia.lib.common.util.BytesUtils;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.RingBuffer;

public class GpsGroupInfoParseAction {
    public static final int TIME = 0;//time
    public static final int LATITUDE = 1;//latitude
    public static final int LONGTITUDE = 2;//longti
    public static final int ELEVATION = 3;//elevation
    public static final int DISTANCE_DIFF = 4;//distance
    public static final int POINT_TYPE = 5;//point_type
    public static final int TWO_ACCURACY = 6;//two_accuracy

    /**
     * Rebuilt on each parseInfos call; its order is the header's code order, which is the order
     * the fields appear inside each group.
     */
    public List<BaseAction> queueActionList;
    /**
     * The point that deltas are added to; null makes the next values absolute.
     */
    public GPSGroupInfo lastGroupInfo;

    /**
     * 根据action code初始化队列
     */
    public void initActionList(List<Integer> acts) {
        queueActionList = new ArrayList<>();
        for (Integer act : acts) {
            // Codes outside 0 to 6 add no parser; a repeated code adds a second parser of the same
            // kind, which reads the field again.
            switch (act) {
                case TIME:
                    queueActionList.add(new TimeAction());
                    break;
                case LATITUDE:
                    // Code LATITUDE maps to AltiAction, which writes the latitude field.
                    queueActionList.add(new AltiAction());
                    break;
                case LONGTITUDE:
                    queueActionList.add(new LongtiAction());
                    break;
                case ELEVATION:
                    queueActionList.add(new ElevationAction());
                    break;
                case DISTANCE_DIFF:
                    queueActionList.add(new DistanceAction());
                    break;
                case POINT_TYPE:
                    queueActionList.add(new PoinTypeAction());
                    break;
                case TWO_ACCURACY:
                    queueActionList.add(new TwoDAccuracyAction());
                    break;

            }
        }
    }

    public List<GPSGroupInfo> parseInfos(GPSGroupInfo gpsGroupInfo, RingBuffer ringBuffer) {
        // A non-null seed makes even the first group delta-coded from it; pass null for a batch
        // that starts with absolute values.
        this.lastGroupInfo = gpsGroupInfo;
        // Example: bytes 00 00 00 03 give three groups.
        int groupCount = BytesUtils.bytesToInt(ringBuffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
        // Masking with 0xff reads the byte as 0 to 255 instead of a negative number.
        int actionCount = ringBuffer.read(1)[0] & 0xff;
        List<GPSGroupInfo> gpsGroupInfos = new ArrayList<>();
        List<Integer> actionList = new ArrayList<>();
        for (int i = 0; i < actionCount; i++) {
            actionList.add(ringBuffer.read(1)[0] & 0xff);
        }
        initActionList(actionList);
        // With no known code, nothing of the group data is read and groupCount is ignored.
        if (CommonUtil.isListEmpty(queueActionList)) {
            return new ArrayList<>();
        }
        for (int i = 0; i < groupCount; i++) {
            GPSGroupInfo groupInfo = new GPSGroupInfo();
            for (BaseAction action : queueActionList) {
                action.parseInfo(groupInfo, ringBuffer);
            }
            // Every parser in the next group reads this point as its base, so a point depends on
            // all earlier ones in the batch.
            lastGroupInfo = groupInfo;
            gpsGroupInfos.add(groupInfo);
        }
        return gpsGroupInfos;
    }

    /**
     * Inner, non-static classes, so each parser reads the enclosing lastGroupInfo; the default
     * consumes no bytes.
     */
    public class BaseAction {

        public GPSGroupInfo parseInfo(GPSGroupInfo groupInfo, RingBuffer ringBuffer) {
            return groupInfo;
        }
    }

    /**
     * With no previous point, reads six bytes: year as an offset from 2000, then month, day, hour,
     * minute and second. Otherwise reads a varint of seconds and adds it to the previous
     * timestamp; example: a delta of 5 gives a time 5000 ms later.
     */
    public class TimeAction extends BaseAction {
        @Override
        public GPSGroupInfo parseInfo(GPSGroupInfo groupInfo, RingBuffer ringBuffer) {
            OdmTime odmTime = new OdmTime();
            if (lastGroupInfo == null) {
                odmTime.year = (ringBuffer.read(1)[0] & 0xff) + 2000;
                odmTime.month = ringBuffer.read(1)[0] & 0xff;
                odmTime.day = ringBuffer.read(1)[0] & 0xff;
                odmTime.hour = ringBuffer.read(1)[0] & 0xff;
                odmTime.minute = ringBuffer.read(1)[0] & 0xff;
                odmTime.second = ringBuffer.read(1)[0] & 0xff;
                groupInfo.timeStamp = odmTime;
            } else {
                long time = lastGroupInfo.timeStamp.toMillis();
                odmTime = OdmTime.fromMillis(time + VarintUtils.getVarintFrom(ringBuffer) * 1000);
                groupInfo.timeStamp = odmTime;
            }
            return groupInfo;
        }
    }

    /**
     * Example: previous latitude 3000000 and a varint of 12 give 3000012.
     */
    public class AltiAction extends BaseAction {
        @Override
        public GPSGroupInfo parseInfo(GPSGroupInfo groupInfo, RingBuffer ringBuffer) {
            double latitude = VarintUtils.getVarintFrom(ringBuffer);
            if (lastGroupInfo == null) {
                groupInfo.latitude = latitude;
            } else {
                groupInfo.latitude = lastGroupInfo.latitude + latitude;
            }
            return groupInfo;
        }
    }

    public class LongtiAction extends BaseAction {
        @Override
        public GPSGroupInfo parseInfo(GPSGroupInfo groupInfo, RingBuffer ringBuffer) {
            double longti = VarintUtils.getVarintFrom(ringBuffer);
            if (lastGroupInfo == null) {
                groupInfo.longti = longti;
            } else {
                groupInfo.longti = lastGroupInfo.longti + longti;
            }
            return groupInfo;
        }
    }

    public class ElevationAction extends BaseAction {
        @Override
        public GPSGroupInfo parseInfo(GPSGroupInfo groupInfo, RingBuffer ringBuffer) {
            float elevation = VarintUtils.getVarintFrom(ringBuffer);
            if (lastGroupInfo == null) {
                groupInfo.elevation = elevation;
            } else {
                groupInfo.elevation = lastGroupInfo.elevation + elevation;
            }
            return groupInfo;
        }
    }

    public class DistanceAction extends BaseAction {
        @Override
        public GPSGroupInfo parseInfo(GPSGroupInfo groupInfo, RingBuffer ringBuffer) {
            float distance = VarintUtils.getVarintFrom(ringBuffer);
            if (lastGroupInfo == null) {
                groupInfo.distance = distance;
            } else {
                groupInfo.distance = lastGroupInfo.distance + distance;
            }
            return groupInfo;
        }
    }

    public class PoinTypeAction extends BaseAction {
        @Override
        public GPSGroupInfo parseInfo(GPSGroupInfo groupInfo, RingBuffer ringBuffer) {
            // Stored as read, never delta-coded.
            groupInfo.pointType = BytesUtils.bytesToInt(ringBuffer.read(1), 0, 1, ByteOrder.BIG_ENDIAN);
            return groupInfo;
        }
    }

    public class TwoDAccuracyAction extends BaseAction {
        @Override
        public GPSGroupInfo parseInfo(GPSGroupInfo groupInfo, RingBuffer ringBuffer) {
            // Delta-coded like the coordinates: previous 4 plus a varint of 2 gives 6.
            int twoDAccuracy = VarintUtils.getVarintFrom(ringBuffer);
            if (lastGroupInfo == null) {
                groupInfo.twoDAccuracy = twoDAccuracy;
            } else {
                groupInfo.twoDAccuracy = lastGroupInfo.twoDAccuracy + twoDAccuracy;
            }
            return groupInfo;
        }
    }
}
