/*
 * Decodes a batch of GPS points from a ring buffer in the same group layout as the first parser.
 * Each field code in the header is followed by one byte that is skipped. The first timestamp is a
 * varint of seconds, adjusted by the default time zone's raw offset. Parsers run in header order
 * on each new GPSGroupInfo. All fields except point type are deltas on lastGroupInfo whenever one
 * exists, and it advances after every group. pointType2Str turns a point type into a readable
 * label.
 */
package net.tortara.runtopia.app.accessory.smartWatch.action;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import net.tortara.runtopia.app.accessory.smartWatch.bean.GPSGroupInfo;
import net.tortara.runtopia.app.util.BleStringUtils;
import net.tortara.runtopia.app.util.BleUtils;
import net.tortara.runtopia.lib.bluetooth.model.OdmTime;
import net.tortara.runtopia.lib.bluetooth.utils.VarintUtils;
import net.tortara.runtopia.lib.common.util.BytesUtils;
import net.tortara.runtopia.lib.common.util.RingBuffer;

public class GpsGroupInfoParseActionV2 {
    public static final int TIME = 0;//time
    public static final int LATITUDE = 1;//latitude
    public static final int LONGTITUDE = 2;//longti
    public static final int ELEVATION = 3;//elevation
    public static final int DISTANCE_DIFF = 4;//distance
    public static final int POINT_TYPE = 5;//point_type
    public static final int TWO_ACCURACY = 6;//two_accuracy

    /**
     * Rebuilt by every parseInfos call, in the order the codes appear in the header.
     */
    public List<GpsGroupInfoParseActionV2.BaseAction> queueActionList;
    /**
     * Base for delta decoding; null only when the caller passes null and no group has been read
     * yet.
     */
    public GPSGroupInfo lastGroupInfo;

    public GpsGroupInfoParseActionV2() {
    }

    public void initActionList(List<Integer> acts) {
        this.queueActionList = new ArrayList();
        Iterator actIterator = acts.iterator();

        while(actIterator.hasNext()) {
            Integer act = (Integer)actIterator.next();
            // The numeric cases equal the constants above; any other code adds no parser and no
            // bytes for it are read.
            switch(act) {
                case 0:
                    this.queueActionList.add(new GpsGroupInfoParseActionV2.TimeAction());
                    break;
                case 1:
                    this.queueActionList.add(new GpsGroupInfoParseActionV2.AltiAction());
                    break;
                case 2:
                    this.queueActionList.add(new GpsGroupInfoParseActionV2.LongtiAction());
                    break;
                case 3:
                    this.queueActionList.add(new GpsGroupInfoParseActionV2.ElevationAction());
                    break;
                case 4:
                    this.queueActionList.add(new GpsGroupInfoParseActionV2.DistanceAction());
                    break;
                case 5:
                    this.queueActionList.add(new GpsGroupInfoParseActionV2.PoinTypeAction());
                    break;
                case 6:
                    this.queueActionList.add(new GpsGroupInfoParseActionV2.TwoDAccuracyAction());
            }
        }

    }

    public List<GPSGroupInfo> parseInfos(GPSGroupInfo gpsGroupInfo, RingBuffer ringBuffer) {
        this.lastGroupInfo = gpsGroupInfo;
        // Group count, 4 bytes big-endian.
        int groupCount = BytesUtils.bytesToInt(ringBuffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
        int actionCount = ringBuffer.read(1)[0] & 255;
        List<GPSGroupInfo> gpsGroupInfos = new ArrayList();
        List<Integer> actionList = new ArrayList();

        int i;
        // Each code takes two bytes. Example header 00 00 00 02, 02, 00 ?, 01 ? gives two groups,
        // each parsed by TimeAction then AltiAction.
        for(i = 0; i < actionCount; ++i) {
            actionList.add(ringBuffer.read(1)[0] & 255);
            // each action code is followed by one byte that is skipped
            ringBuffer.skip(1);
        }

        this.initActionList(actionList);
        // No known codes means an empty result and the group bytes stay unread.
        if (BleStringUtils.isListEmpty(this.queueActionList)) {
            return new ArrayList();
        } else {
            for(i = 0; i < groupCount; ++i) {
                GPSGroupInfo groupInfo = new GPSGroupInfo();
                Iterator actionIterator = this.queueActionList.iterator();

                while(actionIterator.hasNext()) {
                    GpsGroupInfoParseActionV2.BaseAction action = (GpsGroupInfoParseActionV2.BaseAction)actionIterator.next();
                    action.parseInfo(groupInfo, ringBuffer);
                }

                // Later groups take their deltas from this one, so one misread field shifts every
                // later point.
                this.lastGroupInfo = groupInfo;
                gpsGroupInfos.add(groupInfo);
            }

            return gpsGroupInfos;
        }
    }

    /**
     * Labels 0 as ordinary point, 1 as pause point and 2 as resume point; any other value becomes
     * an unknown label with the number appended, e.g. 7 becomes "未知点：7".
     */
    public static String pointType2Str(int type) {
        switch(type) {
            case 0:
                return "普通点";
            case 1:
                return "暂停点";
            case 2:
                return "恢复点";
            default:
                return "未知点：" + type;
        }
    }

    /**
     * Distance is cumulative: previous 150 plus a varint of 20 gives 170.
     */
    public class DistanceAction extends GpsGroupInfoParseActionV2.BaseAction {
        public DistanceAction() {
            super();
        }

        @Override
        public GPSGroupInfo parseInfo(GPSGroupInfo groupInfo, RingBuffer ringBuffer) {
            float distance = (float)VarintUtils.getVarintFrom(ringBuffer);
            if (GpsGroupInfoParseActionV2.this.lastGroupInfo == null) {
                groupInfo.distance = distance;
            } else {
                groupInfo.distance = GpsGroupInfoParseActionV2.this.lastGroupInfo.distance + distance;
            }

            if (GpsGroupInfoParseActionV2.this.lastGroupInfo != null) {
                BleUtils.Companion.calculateDistance(GpsGroupInfoParseActionV2.this.lastGroupInfo.latitude / 100000.0D, GpsGroupInfoParseActionV2.this.lastGroupInfo.longti / 100000.0D, groupInfo.latitude / 100000.0D, groupInfo.longti / 100000.0D);
            }

            return groupInfo;
        }
    }

    public class TwoDAccuracyAction extends GpsGroupInfoParseActionV2.BaseAction {
        public TwoDAccuracyAction() {
            super();
        }

        @Override
        public GPSGroupInfo parseInfo(GPSGroupInfo groupInfo, RingBuffer ringBuffer) {
            // Previous accuracy plus the varint delta, or the varint alone for an absolute first
            // point.
            int twoDAccuracy = VarintUtils.getVarintFrom(ringBuffer);
            if (GpsGroupInfoParseActionV2.this.lastGroupInfo == null) {
                groupInfo.twoDAccuracy = twoDAccuracy;
            } else {
                groupInfo.twoDAccuracy = GpsGroupInfoParseActionV2.this.lastGroupInfo.twoDAccuracy + twoDAccuracy;
            }

            int accuracy = groupInfo.twoDAccuracy;
            return groupInfo;
        }
    }

    public class PoinTypeAction extends GpsGroupInfoParseActionV2.BaseAction {
        public PoinTypeAction() {
            super();
        }

        @Override
        public GPSGroupInfo parseInfo(GPSGroupInfo groupInfo, RingBuffer ringBuffer) {
            // One raw byte, not delta-coded; pointType2Str gives its label.
            groupInfo.pointType = BytesUtils.bytesToInt(ringBuffer.read(1), 0, 1, ByteOrder.BIG_ENDIAN);
            return groupInfo;
        }
    }

    public class ElevationAction extends GpsGroupInfoParseActionV2.BaseAction {
        public ElevationAction() {
            super();
        }

        @Override
        public GPSGroupInfo parseInfo(GPSGroupInfo groupInfo, RingBuffer ringBuffer) {
            // Example: previous 40 and a varint of 3 give 43.
            float elevation = (float)VarintUtils.getVarintFrom(ringBuffer);
            if (GpsGroupInfoParseActionV2.this.lastGroupInfo == null) {
                groupInfo.elevation = elevation;
            } else {
                groupInfo.elevation = GpsGroupInfoParseActionV2.this.lastGroupInfo.elevation + elevation;
            }

            return groupInfo;
        }
    }

    public class LongtiAction extends GpsGroupInfoParseActionV2.BaseAction {
        public LongtiAction() {
            super();
        }

        @Override
        public GPSGroupInfo parseInfo(GPSGroupInfo groupInfo, RingBuffer ringBuffer) {
            // Same delta rule as latitude: absolute with no previous point, else added to the
            // previous value.
            double longti = (double)VarintUtils.getVarintFrom(ringBuffer);
            if (GpsGroupInfoParseActionV2.this.lastGroupInfo == null) {
                groupInfo.longti = longti;
            } else {
                groupInfo.longti = GpsGroupInfoParseActionV2.this.lastGroupInfo.longti + longti;
            }

            return groupInfo;
        }
    }

    public class AltiAction extends GpsGroupInfoParseActionV2.BaseAction {
        public AltiAction() {
            super();
        }

        @Override
        public GPSGroupInfo parseInfo(GPSGroupInfo groupInfo, RingBuffer ringBuffer) {
            // Writes latitude despite the class name; a varint of 15 on a previous 3000000 gives
            // 3000015.
            double latitude = (double)VarintUtils.getVarintFrom(ringBuffer);
            if (GpsGroupInfoParseActionV2.this.lastGroupInfo == null) {
                groupInfo.latitude = latitude;
            } else {
                groupInfo.latitude = GpsGroupInfoParseActionV2.this.lastGroupInfo.latitude + latitude;
            }

            return groupInfo;
        }
    }

    /**
     * Needs timeStamp on the previous point when one exists, because delta times are built from
     * its milliseconds.
     */
    public class TimeAction extends GpsGroupInfoParseActionV2.BaseAction {
        public TimeAction() {
            super();
        }

        @Override
        public GPSGroupInfo parseInfo(GPSGroupInfo groupInfo, RingBuffer ringBuffer) {
            OdmTime odmTime;
            if (GpsGroupInfoParseActionV2.this.lastGroupInfo == null) {
                long seconds = (long)VarintUtils.getVarintFrom(ringBuffer);
                // Converts seconds to milliseconds, then subtracts the raw offset, which leaves
                // out daylight saving. Example: 3600 seconds with a raw offset of 3600000 ms gives
                // 0 ms.
                long time = seconds * 1000L - (long) TimeZone.getDefault().getRawOffset();
                odmTime = OdmTime.fromMillis(time);
                groupInfo.timeStamp = odmTime;
            } else {
                long time = GpsGroupInfoParseActionV2.this.lastGroupInfo.timeStamp.toMillis();
                // The cast to long comes before the multiply, so large second deltas stay in long
                // range.
                odmTime = OdmTime.fromMillis(time + (long)VarintUtils.getVarintFrom(ringBuffer) * 1000L);
                groupInfo.timeStamp = odmTime;
            }

            return groupInfo;
        }
    }

    public class BaseAction {
        public BaseAction() {
        }

        /**
         * Default parser consumes nothing and returns the group unchanged.
         */
        public GPSGroupInfo parseInfo(GPSGroupInfo groupInfo, RingBuffer ringBuffer) {
            return groupInfo;
        }
    }

}
