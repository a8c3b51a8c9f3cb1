/*
 * Decodes binary data read from a watch over Bluetooth into Java records: all-day heart rate,
 * sleep and step segments, swim sessions, and per-workout sports data. Each public method consumes
 * bytes from a caller's RingBuffer in order, so the buffer is shared state and its read position
 * decides what the next call sees. The all-day parsers split segments on runs of 0xFE bytes. The
 * workout parsers walk type-tagged fields and hand grouped samples to separate parse actions,
 * along with the last sample already parsed. parseGpsAndSwimData is the entry for framed blocks:
 * it copies each payload into its own buffer and passes it to parsePerSportsData or
 * parseAllSwimData.
 */
package net.tortara.runtopia.lib.bluetooth.model;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.accessory.smartWatch.action.GpsGroupInfoParseAction;
import net.tortara.runtopia.app.accessory.smartWatch.action.HeartRateGroupInfoParseAction;
import net.tortara.runtopia.app.accessory.smartWatch.action.PerKilometerGroupInfoParseAction;
import net.tortara.runtopia.app.accessory.smartWatch.action.StepCountGroupInfoParseAction;
import net.tortara.runtopia.app.accessory.smartWatch.action.SwimLapsParseAction;
import net.tortara.runtopia.app.accessory.smartWatch.bean.EquipSportsData;
import net.tortara.runtopia.app.accessory.smartWatch.bean.EquipSwimingData;
import net.tortara.runtopia.app.accessory.smartWatch.bean.GPSGroupInfo;
import net.tortara.runtopia.app.accessory.smartWatch.bean.HeartRateGroupInfo;
import net.tortara.runtopia.app.accessory.smartWatch.bean.PerKilometerGroupInfo;
import net.tortara.runtopia.app.accessory.smartWatch.bean.SportsAndSwimData;
import net.tortara.runtopia.app.accessory.smartWatch.bean.SportsDataSummaryInfo;
import net.tortara.runtopia.app.accessory.smartWatch.bean.StepGroupInfo;
import net.tortara.runtopia.app.accessory.smartWatch.bean.SwimLapsInfo;
import net.tortara.runtopia.lib.bluetooth.model.command.EquipsCmd;
import net.tortara.runtopia.lib.bluetooth.utils.VarintUtils;
import net.tortara.runtopia.lib.common.util.ArrayUtil;
import net.tortara.runtopia.lib.common.util.BytesUtils;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.RingBuffer;

/**
 * Its only state is the product id; each parse method builds fresh lists and parse actions on
 * every call, so one instance can be reused across buffers.
 */
public class EquipBleProcessor {
    public static final String TAG = "EquipBleProcessor";

    /**
     * Copied into each EquipSwimingData and SportsDataSummaryInfo these parsers create, so every
     * record carries the id given to the constructor.
     */
    public String productId;

    public EquipBleProcessor(String productId) {
        this.productId = productId;
    }

    /**
     * 解析GPS信息数据
     */
    private List<GPSGroupInfo> parseGpsGroupInfo(GPSGroupInfo lastGPSInfo, RingBuffer ringBuffer) {
        // A new action per call means no parser state survives between groups; continuity comes
        // only from the last-record argument, which is null for the first GPS group of a workout.
        GpsGroupInfoParseAction gpsGroupInfoParseAction = new GpsGroupInfoParseAction();
        return gpsGroupInfoParseAction.parseInfos(lastGPSInfo, ringBuffer);
    }

    /**
     * 解析心率数据
     */
    private List<HeartRateGroupInfo> parseHeartRateGroupInfo(HeartRateGroupInfo lastHeartRateGroupInfo, RingBuffer ringBuffer) {
        // Same pattern as the GPS helper: the previous heart-rate group, or null, is the only link
        // between successive groups.
        HeartRateGroupInfoParseAction heartRateGroupInfoParseAction = new HeartRateGroupInfoParseAction();

        return heartRateGroupInfoParseAction.parseInfos(lastHeartRateGroupInfo, ringBuffer);
    }

    /**
     * 每公里数据
     */
    private List<PerKilometerGroupInfo> parsePerKilometerGroupInfo(PerKilometerGroupInfo lastKmGroupInfo, RingBuffer ringBuffer) {
        // This action exposes parseInfo rather than parseInfos; the caller appends whatever list
        // it returns.
        PerKilometerGroupInfoParseAction perKilometerGroupInfoParseAction = new PerKilometerGroupInfoParseAction();
        return perKilometerGroupInfoParseAction.parseInfo(lastKmGroupInfo, ringBuffer);
    }

    /**
     * 分组信息
     */
    private List<StepGroupInfo> parseStepGroupInfo(StepGroupInfo stepGroupInfo, RingBuffer ringBuffer) {
        // The argument is the last step group parsed so far, not a fresh one, and is null for the
        // first group.
        StepCountGroupInfoParseAction stepCountGroupInfoParseAction = new StepCountGroupInfoParseAction();
        return stepCountGroupInfoParseAction.parseInfos(stepGroupInfo, ringBuffer);
    }

    /**
     * 泳圈信息
     */
    private List<SwimLapsInfo> parseSwimLaps(SwimLapsInfo swimLapsInfo, RingBuffer ringBuffer) {
        // Called from tag 128 of a swim payload with the last lap parsed so far, or null.
        SwimLapsParseAction swimLapsParseAction = new SwimLapsParseAction();
        return swimLapsParseAction.parseInfos(swimLapsInfo, ringBuffer);
    }

    /**
     * 解析全天心率
     */
    public List<AlldayHeartSegment> getAlldayHeart(RingBuffer ringBuffer) {
        // Reads segments while data remains. Each segment begins with five 0xFE bytes, then holds
        // one absolute sample (six time bytes and a heart-rate byte) followed by delta-coded
        // samples, and ends when a single 0xFE byte is read. A header that is not the marker stops
        // parsing, with its five bytes already consumed.
        List<AlldayHeartSegment> segments = new ArrayList<>();
        while (ringBuffer.getDataSize() > 0) {
            byte[] endBytes = ringBuffer.read(5);
            // -2 is 0xFE as a signed Java byte; the same marker is used by the sleep and step
            // parsers.
            if (ArrayUtil.startsWithBytes(endBytes, new byte[]{-2, -2, -2, -2, -2})) {
                AlldayHeartSegment ahs = new AlldayHeartSegment();
                List<AlldayHeartSegment.AlldayHeartInfo> heartInfoList = new ArrayList<>();
                byte[] dayBytes = ringBuffer.read(1);
                boolean isFirst = true;
                // A lone 0xFE ends the segment. Any other byte was only a probe, and it is handed
                // back with writeAll before the sample is read.
                while (!ArrayUtil.startsWithBytes(dayBytes, new byte[]{-2})) {
                    ringBuffer.writeAll(dayBytes);
                    AlldayHeartSegment.AlldayHeartInfo alldayHeartInfo = new AlldayHeartSegment.AlldayHeartInfo();
                    if (isFirst) {
                        isFirst = false;
                        dayBytes = ringBuffer.read(6);
                        OdmTime startTime = new OdmTime();
                        // & 0xff turns the signed byte into 0..255 before the offset, so a raw
                        // 0xF0 gives 240 rather than -16; the year byte counts years past 2000.
                        startTime.year = (dayBytes[0] & 0xff) + 2000;
                        startTime.month = dayBytes[1] & 0xff;
                        startTime.day = dayBytes[2] & 0xff;
                        startTime.hour = dayBytes[3] & 0xff;
                        startTime.minute = dayBytes[4] & 0xff;
                        startTime.second = dayBytes[5] & 0xff;
                        alldayHeartInfo.startTime = startTime;
                        // The first sample's heart rate is a plain unsigned byte, the base for the
                        // deltas that follow.
                        alldayHeartInfo.heartRate = ringBuffer.read(1)[0] & 0xff;
                    } else {
                        // Later samples store deltas as varints. The time gap in seconds is scaled
                        // to milliseconds and added to the previous sample's time: previous at T
                        // and a varint of 60 give T + 60000 ms.
                        long startTime = heartInfoList.get(heartInfoList.size() - 1).startTime.toMillis() + (VarintUtils.getVarintFrom(ringBuffer) * 1000);
                        alldayHeartInfo.startTime = OdmTime.fromMillis(startTime);
                        // Heart rate is relative too: a previous 72 and a varint of 3 give 75. The
                        // varints must be read in this order, time first, then heart rate.
                        alldayHeartInfo.heartRate = VarintUtils.getVarintFrom(ringBuffer) + heartInfoList.get(heartInfoList.size() - 1).heartRate;
                    }
                    heartInfoList.add(alldayHeartInfo);
                    // The next probe byte decides whether another sample follows or the segment
                    // ends.
                    dayBytes = ringBuffer.read(1);
                }
                ahs.heartInfoList = heartInfoList;
                segments.add(ahs);
            } else {
                break;
            }

        }
        return segments;
    }

    /**
     * 解析全天睡眠
     */
    public List<AlldaySleepSegment> getAlldaySleep(RingBuffer ringBuffer) {
        // Each segment is five 0xFE bytes, six time bytes, then one status byte per entry while
        // the byte is 0, 1 or 2. A header that is not the marker ends parsing.
        List<AlldaySleepSegment> sleepSegments = new ArrayList<>();
        while (ringBuffer.getDataSize() > 0) {
            byte[] endBytes = ringBuffer.read(5);
            if (ArrayUtil.startsWithBytes(endBytes, new byte[]{-2, -2, -2, -2, -2})) {
                AlldaySleepSegment alldaySleepSegment = new AlldaySleepSegment();
                OdmTime startTime = new OdmTime();
                // Time fields are read one byte at a time in year, month, day, hour, minute,
                // second order; reordering these reads would shift every field.
                startTime.year = (ringBuffer.read(1)[0] & 0xff) + 2000;
                startTime.month = ringBuffer.read(1)[0] & 0xff;
                startTime.day = ringBuffer.read(1)[0] & 0xff;
                startTime.hour = ringBuffer.read(1)[0] & 0xff;
                startTime.minute = ringBuffer.read(1)[0] & 0xff;
                startTime.second = ringBuffer.read(1)[0] & 0xff;

                alldaySleepSegment.startTime = startTime;
                List<Integer> statusList = new ArrayList<>();
                byte status = ringBuffer.read(1)[0];
                // The first byte outside 0..2 ends the list and is not stored in this segment; an
                // empty list results if it comes first.
                while (status == 0 || status == 1 || status == 2) {
                    statusList.add(((int) status));
                    status = ringBuffer.read(1)[0];
                }

                // That terminating byte is handed back with writeAll rather than dropped.
                ringBuffer.writeAll(new byte[]{status});
                alldaySleepSegment.statusList = statusList;
                sleepSegments.add(alldaySleepSegment);
            } else {
                break;
            }


        }
        return sleepSegments;
    }

    /**
     * 解析全天步数
     */
    public List<AlldayStepSegment> getAlldayStep(RingBuffer ringBuffer) {
        // Step data is read in fixed 10-byte units. A header unit is five 0xFE bytes followed by
        // year, month, day, hour and minute, with no seconds. Each data unit holds five big-endian
        // 16-bit values. If the first unit is not a header, the result is empty.
        List<AlldayStepSegment> segments = new ArrayList<>();
        byte[] dayBytes = ringBuffer.read(10);
        while (ArrayUtil.startsWithBytes(dayBytes, new byte[]{-2, -2, -2, -2, -2})) {
            AlldayStepSegment aigs = new AlldayStepSegment();
            OdmTime startTime = new OdmTime();
            startTime.year = (dayBytes[5] & 0xff) + 2000;
            startTime.month = dayBytes[6] & 0xff;
            startTime.day = dayBytes[7] & 0xff;
            startTime.hour = dayBytes[8] & 0xff;
            startTime.minute = dayBytes[9] & 0xff;
            aigs.startTime = startTime;
            List<AlldayStepInfo> infos = new ArrayList<>();

            // The inner loop reads data units until the next header unit, which the outer while
            // then tests, so the header that ends one segment starts the next.
            dayBytes = ringBuffer.read(10);
            while (dayBytes != null && !ArrayUtil.startsWithBytes(dayBytes, new byte[]{-2, -2, -2, -2, -2})) {
                AlldayStepInfo alldayStepInfo = new AlldayStepInfo();
                alldayStepInfo.normalSteps = BytesUtils.bytesToInt(dayBytes, 0, 2, ByteOrder.BIG_ENDIAN);
                alldayStepInfo.runSteps = BytesUtils.bytesToInt(dayBytes, 2, 2, ByteOrder.BIG_ENDIAN);
                alldayStepInfo.walkSteps = BytesUtils.bytesToInt(dayBytes, 4, 2, ByteOrder.BIG_ENDIAN);
                // Calorie and distance are stored in tenths and divided with integer division, so
                // raw 157 gives 15 and the fraction is lost.
                alldayStepInfo.calorie = BytesUtils.bytesToInt(dayBytes, 6, 2, ByteOrder.BIG_ENDIAN) / 10;
                alldayStepInfo.distance = BytesUtils.bytesToInt(dayBytes, 8, 2, ByteOrder.BIG_ENDIAN) / 10;
                // allSteps is the sum of the three counts: 100 normal, 20 run and 30 walk give
                // 150.
                alldayStepInfo.allSteps = alldayStepInfo.normalSteps + alldayStepInfo.runSteps + alldayStepInfo.walkSteps;
                infos.add(alldayStepInfo);
                dayBytes = ringBuffer.read(10);
                // A null read ends parsing. The check after the inner loop stops the outer loop
                // too, and the partial segment is still added.
                if (dayBytes == null) {
                    break;
                }
            }
            aigs.data = infos;

            segments.add(aigs);
            if (dayBytes == null) {
                break;
            }
        }
        return segments;
    }

    /**
     * 解析所有游泳数据
     */
    public List<EquipSwimingData> getAlldaySwimData(RingBuffer ringBuffer) {
        // Each record starts with a 4-byte big-endian head that must equal SWIM_DATA_HEAD and a
        // 2-byte field equal to 2. Then come 22 bytes: start and end time (six bytes each),
        // posture, pool length, a 4-byte arm-pull count, 2-byte laps and 2-byte distance. A
        // mismatching header stops the loop, with its six bytes already consumed.
        List<EquipSwimingData> swimDataList = new ArrayList<>();
        while (ringBuffer.getDataSize() > 0) {
            byte[] headBytes = ringBuffer.read(4);
            byte[] lengthBytes = ringBuffer.read(2);
            if (BytesUtils.bytesToInt(headBytes, 0, 4,
                    ByteOrder.BIG_ENDIAN) == FileHeadConstant.SWIM_DATA_HEAD &&
                    BytesUtils.bytesToInt(lengthBytes, 0, 2,
                            ByteOrder.BIG_ENDIAN) == 2) {
                EquipSwimingData equipSwimingData = new EquipSwimingData();
                equipSwimingData.productId = productId;
                OdmTime startTime = new OdmTime();
                // Start and end times use the same six-byte layout; the order of these reads is
                // the wire order.
                startTime.year = (ringBuffer.read(1)[0] & 0xff) + 2000;
                startTime.month = ringBuffer.read(1)[0] & 0xff;
                startTime.day = ringBuffer.read(1)[0] & 0xff;
                startTime.hour = ringBuffer.read(1)[0] & 0xff;
                startTime.minute = ringBuffer.read(1)[0] & 0xff;
                startTime.second = ringBuffer.read(1)[0] & 0xff;
                equipSwimingData.startTime = startTime;

                OdmTime endTime = new OdmTime();
                endTime.year = (ringBuffer.read(1)[0] & 0xff) + 2000;
                endTime.month = ringBuffer.read(1)[0] & 0xff;
                endTime.day = ringBuffer.read(1)[0] & 0xff;
                endTime.hour = ringBuffer.read(1)[0] & 0xff;
                endTime.minute = ringBuffer.read(1)[0] & 0xff;
                endTime.second = ringBuffer.read(1)[0] & 0xff;
                equipSwimingData.endTime = endTime;

                equipSwimingData.posture = ringBuffer.read(1)[0] & 0xff;
                equipSwimingData.swimPoolLength = ringBuffer.read(1)[0] & 0xff;
                // Fixed widths: arm pulls take four bytes, laps and distance two each, all
                // big-endian.
                equipSwimingData.armPullCount = BytesUtils.bytesToInt(ringBuffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
                equipSwimingData.laps = BytesUtils.bytesToInt(ringBuffer.read(2), 0, 2, ByteOrder.BIG_ENDIAN);
                equipSwimingData.distance = BytesUtils.bytesToInt(ringBuffer.read(2), 0, 2, ByteOrder.BIG_ENDIAN);
                swimDataList.add(equipSwimingData);
            } else {
                break;
            }
        }
        return swimDataList;
    }

    /**
     * Decodes one swim payload as a sequence of type bytes, each followed by a fixed-width
     * big-endian value. The inner loop exits only when the buffer is empty, so a non-empty buffer
     * yields one record and the outer loop then ends; an empty buffer yields an empty list.
     */
    public List<EquipSwimingData> parseAllSwimData(RingBuffer allDataBuffer) {
        List<EquipSwimingData> swimingDataList = new ArrayList<>();

        while (allDataBuffer.getDataSize() > 0) {
            EquipSwimingData equipSwimingData = new EquipSwimingData();
            equipSwimingData.productId = productId;
            equipSwimingData.swimLapsInfoList = new ArrayList<>();

            while (allDataBuffer.getDataSize() > 0) {
                // Value width depends on the type: 4 bytes for id, total time, distance, calories
                // and arm pulls; 6 for the two times; 2 for laps, pool length, speed and average
                // swolf; 1 for swim type, posture and arm-pull frequency. An unknown type consumes
                // only its tag byte.
                int type = allDataBuffer.read(1)[0] & 0xff;
                switch (type) {
                    case 0:
                        equipSwimingData.id = BytesUtils.bytesToInt(allDataBuffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
                        break;
                    case 1:
                        equipSwimingData.swimType = allDataBuffer.read(1)[0] & 0xff;
                        break;
                    case 2:
                        equipSwimingData.startTime = EquipsCmd.parseTime(allDataBuffer.read(6));
                        break;
                    case 3:
                        equipSwimingData.endTime = EquipsCmd.parseTime(allDataBuffer.read(6));
                        break;
                    case 4:
                        equipSwimingData.totalTime = BytesUtils.bytesToInt(allDataBuffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
                        break;
                    case 5:
                        equipSwimingData.distance = BytesUtils.bytesToInt(allDataBuffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
                        break;
                    case 6:
                        // Calories are in tenths and divided as a float: raw 1234 becomes 123.4.
                        equipSwimingData.totalCalories = BytesUtils.bytesToInt(allDataBuffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN) / 10F;
                        break;
                    case 7:
                        equipSwimingData.posture = allDataBuffer.read(1)[0] & 0xff;
                        break;
                    case 8:
                        equipSwimingData.laps = BytesUtils.bytesToInt(allDataBuffer.read(2), 0, 2, ByteOrder.BIG_ENDIAN);
                        break;
                    case 9:
                        equipSwimingData.swimPoolLength = BytesUtils.bytesToInt(allDataBuffer.read(2), 0, 2, ByteOrder.BIG_ENDIAN);
                        break;
                    case 10:
                        equipSwimingData.armPullCount = BytesUtils.bytesToInt(allDataBuffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
                        break;
                    case 11:
                        equipSwimingData.armPullFrequency = BytesUtils.bytesToInt(allDataBuffer.read(1), 0, 1, ByteOrder.BIG_ENDIAN);
                        break;
                    case 12:
                        equipSwimingData.averageSpeed = BytesUtils.bytesToInt(allDataBuffer.read(2), 0, 2, ByteOrder.BIG_ENDIAN);
                        break;
                    case 13:
                        equipSwimingData.averageSwolf = BytesUtils.bytesToInt(allDataBuffer.read(2), 0, 2, ByteOrder.BIG_ENDIAN);
                        break;
                    // Tag 128 hands the buffer to the swim-lap action, which reads as much as its
                    // format needs. It gets the last lap parsed so far, or null, so later lap
                    // groups continue from earlier ones.
                    case 128:
                        int swimLapsSize = equipSwimingData.swimLapsInfoList.size();
                        if (swimLapsSize > 0) {
                            equipSwimingData.swimLapsInfoList.addAll(parseSwimLaps(equipSwimingData.swimLapsInfoList.get(swimLapsSize - 1), allDataBuffer));
                        } else {
                            equipSwimingData.swimLapsInfoList.addAll(parseSwimLaps(null, allDataBuffer));
                        }
                        break;
                    default:
                }
            }
            swimingDataList.add(equipSwimingData);
        }
        return swimingDataList;
    }


    /**
     * 解析GPS与游泳数据
     */
    public SportsAndSwimData parseGpsAndSwimData(RingBuffer ringBuffer) {
        // Reads framed blocks, each a 4-byte head, a 2-byte version and a 4-byte payload length
        // (all big-endian), followed by the payload.
        List<EquipSportsData> equipSportsDataList = new ArrayList<>();
        SportsAndSwimData sportsAndSwimData = new SportsAndSwimData();
        List<EquipSwimingData> equipSwimingDataList = new ArrayList<>();
        while (ringBuffer.getDataSize() > 0) {
            byte[] headBytes = ringBuffer.read(4);
            byte[] versionBytes = ringBuffer.read(2);
            byte[] allLength = ringBuffer.read(4);
            // Any version above 1 sets errorCode 1 and returns at once, without the sports and
            // swim lists gathered so far.
            if (BytesUtils.bytesToInt(versionBytes, 0, 2, ByteOrder.BIG_ENDIAN) > 1) {
                sportsAndSwimData.errorCode = 1;
                Logger.debug(TAG, "版本不正确");
                return sportsAndSwimData;
            }
            int allDataLength = BytesUtils.bytesToInt(allLength, 0, 4, ByteOrder.BIG_ENDIAN);
            // A zero or negative length also returns early, leaving equipSportsData and
            // swimingData as they were when the result was constructed.
            if (allDataLength <= 0) {
                return sportsAndSwimData;
            }
            int headNum = BytesUtils.bytesToInt(headBytes, 0, 4, ByteOrder.BIG_ENDIAN);
            if (headNum == FileHeadConstant.SPORTS_DATA_HEAD) {
                // The payload gets its own buffer because the field parsers read until their
                // buffer is empty; sharing the outer buffer would let them run into the next
                // block.
                RingBuffer allDataBuffer = new RingBuffer(1000, true);
                byte[] allBytes = ringBuffer.read(allDataLength);
                List<EquipSportsData> equipSportsDataItemList = new ArrayList<>();
                allDataBuffer.writeAll(allBytes);
                equipSportsDataItemList = parsePerSportsData(allDataBuffer);
                // Records from each sports block are appended, so several blocks merge into one
                // list.
                if (!CommonUtil.isListEmpty(equipSportsDataItemList)) {
                    equipSportsDataList.addAll(equipSportsDataItemList);
                }
            } else if (headNum == FileHeadConstant.SWIM_DATA_HEAD) {
                RingBuffer allDataBuffer = new RingBuffer(1000, true);
                byte[] allBytes = ringBuffer.read(allDataLength);

                allDataBuffer.writeAll(allBytes);
                List<EquipSwimingData> equipSwimingDataListItem = new ArrayList<>();
                equipSwimingDataListItem = parseAllSwimData(allDataBuffer);
                if (!CommonUtil.isListEmpty(equipSwimingDataListItem)) {
                    equipSwimingDataList.addAll(equipSwimingDataListItem);
                }
            }
        }
        // Both lists are attached only when the loop ends normally.
        sportsAndSwimData.equipSportsData = equipSportsDataList;
        sportsAndSwimData.swimingData = equipSwimingDataList;
        return sportsAndSwimData;

    }


    /**
     * 解析单次运动数据
     */
    public List<EquipSportsData> parsePerSportsData(RingBuffer allDataBuffer) {
        // Uses the same tag-and-value scheme as parseAllSwimData, but for workouts. Tags 0–13 fill
        // the summary, and tags 128–131 hand GPS, per-kilometre, heart-rate and step groups to
        // their parse actions. The inner loop drains the buffer, so a non-empty buffer gives one
        // record.
        List<EquipSportsData> equipSportsDataList = new ArrayList<>();
        while (allDataBuffer.getDataSize() > 0) {
            EquipSportsData equipSportsData = new EquipSportsData();
            equipSportsData.stepGroupInfos = new ArrayList<>();
            equipSportsData.heartRateGroupInfos = new ArrayList<>();
            equipSportsData.perKilometerGroupInfos = new ArrayList<>();
            equipSportsData.gpsGroupInfos = new ArrayList<>();
            SportsDataSummaryInfo sportsDataSummaryInfo = new SportsDataSummaryInfo();
            sportsDataSummaryInfo.productId = productId;
            while (allDataBuffer.getDataSize() > 0) {
                int type = allDataBuffer.read(1)[0] & 0xff;
                // Unknown tags fall through to default and consume only the tag byte; the next
                // byte is then read as a tag.
                switch (type) {
                    case 0:
                        sportsDataSummaryInfo.id = BytesUtils.bytesToInt(allDataBuffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
                        break;
                    case 1:
                        sportsDataSummaryInfo.sportsType = allDataBuffer.read(1)[0] & 0xff;
                        break;
                    case 2:
                        sportsDataSummaryInfo.startTime = EquipsCmd.parseTime(allDataBuffer.read(6));
                        break;
                    case 3:
                        sportsDataSummaryInfo.endTime = EquipsCmd.parseTime(allDataBuffer.read(6));
                        break;
                    case 4:
                        sportsDataSummaryInfo.totalTime = BytesUtils.bytesToInt(allDataBuffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
                        break;
                    case 5:
                        sportsDataSummaryInfo.totalDistance = BytesUtils.bytesToInt(allDataBuffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
                        break;
                    case 6:
                        // Calories, max speed and average speed are in tenths: a raw maxSpeed of
                        // 123 gives 12.3.
                        sportsDataSummaryInfo.totalCalories = (float) BytesUtils.bytesToInt(allDataBuffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN) / 10;
                        break;
                    case 7:
                        sportsDataSummaryInfo.maxSpeed = (float) BytesUtils.bytesToInt(allDataBuffer.read(2), 0, 2, ByteOrder.BIG_ENDIAN) / 10;
                        break;
                    case 8:
                        sportsDataSummaryInfo.averageSpeed = (float) BytesUtils.bytesToInt(allDataBuffer.read(2), 0, 2, ByteOrder.BIG_ENDIAN) / 10;
                        break;
                    case 9:
                        sportsDataSummaryInfo.halfMarathonTime = BytesUtils.bytesToInt(allDataBuffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
                        break;
                    case 10:
                        sportsDataSummaryInfo.marathonTime = BytesUtils.bytesToInt(allDataBuffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
                        break;
                    case 11:
                        sportsDataSummaryInfo.maxOxygenUpdatake = BytesUtils.bytesToInt(allDataBuffer.read(2), 0, 2, ByteOrder.BIG_ENDIAN);
                        break;
                    case 12:
                        sportsDataSummaryInfo.hardVersion = BytesUtils.bytesToInt(allDataBuffer.read(2), 0, 2, ByteOrder.BIG_ENDIAN);
                        break;
                    case 13:
                        sportsDataSummaryInfo.updateAGPSTime = EquipsCmd.parseTime(allDataBuffer.read(6));
                        break;

                    case 128:
                        // Each group parser gets the last group already parsed for its type, or
                        // null on the first, so successive groups of one type chain together.
                        int gpsSize = equipSportsData.gpsGroupInfos.size();
                        if (gpsSize > 0) {
                            equipSportsData.gpsGroupInfos.addAll(parseGpsGroupInfo(equipSportsData.gpsGroupInfos.get(gpsSize - 1), allDataBuffer));
                        } else {
                            equipSportsData.gpsGroupInfos.addAll(parseGpsGroupInfo(null, allDataBuffer));
                        }

                        break;
                    case 130:
                        int heartRateSize = equipSportsData.heartRateGroupInfos.size();
                        if (heartRateSize > 0) {
                            equipSportsData.heartRateGroupInfos.addAll(parseHeartRateGroupInfo(equipSportsData.heartRateGroupInfos.get(heartRateSize - 1), allDataBuffer));
                        } else {
                            equipSportsData.heartRateGroupInfos.addAll(parseHeartRateGroupInfo(null, allDataBuffer));
                        }

                        break;
                    case 129:
                        int perTimeSize = equipSportsData.perKilometerGroupInfos.size();
                        if (perTimeSize > 0) {
                            equipSportsData.perKilometerGroupInfos.addAll(parsePerKilometerGroupInfo(equipSportsData.perKilometerGroupInfos.get(perTimeSize - 1), allDataBuffer));
                        } else {
                            equipSportsData.perKilometerGroupInfos.addAll(parsePerKilometerGroupInfo(null, allDataBuffer));
                        }

                        break;
                    case 131:
                        int stepSize = equipSportsData.stepGroupInfos.size();
                        if (stepSize > 0) {
                            equipSportsData.stepGroupInfos.addAll(parseStepGroupInfo(equipSportsData.stepGroupInfos.get(stepSize - 1), allDataBuffer));
                        } else {
                            equipSportsData.stepGroupInfos.addAll(parseStepGroupInfo(null, allDataBuffer));
                        }
                        break;
                    default:

                }
            }

            // Group values arrive as scaled integers and are converted once, after every tag of
            // the workout is read; running this twice would scale them twice.
            if (!CommonUtil.isListEmpty(equipSportsData.gpsGroupInfos)){

                for (GPSGroupInfo gpsGroupInfo : equipSportsData.gpsGroupInfos) {
                    // Coordinates are stored as degrees times 100000, so raw 11412345 becomes
                    // 114.12345; distance and elevation are in tenths.
                    gpsGroupInfo.longti /= 100000.0;
                    gpsGroupInfo.latitude /= 100000.0;

                    gpsGroupInfo.distance /= 10.0F;
                    gpsGroupInfo.elevation /= 10.0F;

                }
                // toStartDistance is the running sum of the scaled distances up to and including
                // point i: distances 5.0, 3.0 and 2.0 give 5.0, 8.0 and 10.0. It must come after
                // the scaling loop above.
                for (int i = 0; i < equipSportsData.gpsGroupInfos.size(); i++) {
                    equipSportsData.gpsGroupInfos.get(i).toStartDistance = equipSportsData.gpsGroupInfos.get(i).distance;
                    for (int j = 0; j < i; j++) {

                        equipSportsData.gpsGroupInfos.get(i).toStartDistance += equipSportsData.gpsGroupInfos.get(j).distance;
                    }

                }


            }
            if (!CommonUtil.isListEmpty(equipSportsData.perKilometerGroupInfos)){


                for (PerKilometerGroupInfo perKilometerGroupInfo : equipSportsData.perKilometerGroupInfos) {
                    // Here both longti and alti are divided by 100000.
                    perKilometerGroupInfo.longti /= 100000.0;
                    perKilometerGroupInfo.alti /= 100000.0;


                }
            }
            if (!CommonUtil.isListEmpty(equipSportsData.stepGroupInfos)){

                for (StepGroupInfo stepGroupInfo : equipSportsData.stepGroupInfos) {

                    // Step-group distance is stored in tenths, the same scale as GPS distance.
                    stepGroupInfo.distance /= 10.0F;

                }
            }
            // The summary, with productId set, is attached after all tags are read, so tags may
            // arrive in any order.
            equipSportsData.gpsSummaryInfo = sportsDataSummaryInfo;
            equipSportsDataList.add(equipSportsData);


        }
        return equipSportsDataList;
    }
}
