/*
 * Decodes byte streams from a watch into activity records. These are all-day heart-rate, sleep and
 * step segments, plus workout files that hold sports, training and swim groups.
 * parseGpsAndSwimData is the workout entry point: it reads a ten-byte group header, copies the
 * group body into its own RingBuffer, and passes it to the v1 or v2 sports parser, the training
 * parser or the swim parser. Those parsers walk one-byte tags, fill summary fields and pass sample
 * arrays to the parse-action classes through the private wrappers. The only state shared between
 * calls is productId, which is stamped on results, and callback, which receives error reports.
 */
package net.tortara.runtopia.lib.bluetooth.model;

import android.util.Log;

import androidx.annotation.Nullable;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tortara.runtopia.app.accessory.base.utils.PrintUtils;
import net.tortara.runtopia.app.accessory.smartWatch.action.GpsGroupInfoParseAction;
import net.tortara.runtopia.app.accessory.smartWatch.action.GpsGroupInfoParseActionV2;
import net.tortara.runtopia.app.accessory.smartWatch.action.HeartRateGroupInfoParseAction;
import net.tortara.runtopia.app.accessory.smartWatch.action.HeartRateGroupInfoParseActionV2;
import net.tortara.runtopia.app.accessory.smartWatch.action.PerKilometerGroupInfoParseAction;
import net.tortara.runtopia.app.accessory.smartWatch.action.PerKilometerGroupInfoParseActionV2;
import net.tortara.runtopia.app.accessory.smartWatch.action.StepCountGroupInfoParseAction;
import net.tortara.runtopia.app.accessory.smartWatch.action.StepCountGroupInfoParseActionV2;
import net.tortara.runtopia.app.accessory.smartWatch.action.SwimLapsParseAction;
import net.tortara.runtopia.app.accessory.smartWatch.bean.EquipSportsData;
import net.tortara.runtopia.app.accessory.smartWatch.bean.EquipSwimingData;
import net.tortara.runtopia.app.accessory.smartWatch.bean.EquipTrainData;
import net.tortara.runtopia.app.accessory.smartWatch.bean.EquipTrainType;
import net.tortara.runtopia.app.accessory.smartWatch.bean.GPSGroupInfo;
import net.tortara.runtopia.app.accessory.smartWatch.bean.HeartRateGroupInfo;
import net.tortara.runtopia.app.accessory.smartWatch.bean.PerKilometerGroupInfo;
import net.tortara.runtopia.app.accessory.smartWatch.bean.SportsAndSwimData;
import net.tortara.runtopia.app.accessory.smartWatch.bean.SportsDataSummaryInfo;
import net.tortara.runtopia.app.accessory.smartWatch.bean.StepGroupInfo;
import net.tortara.runtopia.app.accessory.smartWatch.bean.SwimLapsInfo;
import net.tortara.runtopia.app.util.BleStringUtils;
import net.tortara.runtopia.lib.bluetooth.model.command.EquipsCmd;
import net.tortara.runtopia.lib.bluetooth.utils.VarintUtils;
import net.tortara.runtopia.lib.common.util.ArrayUtil;
import net.tortara.runtopia.lib.common.util.BytesUtils;
import net.tortara.runtopia.lib.common.util.RingBuffer;

/**
 * Holds only productId and callback. Every parse method builds fresh result lists and fresh parse
 * actions, so one instance can serve several calls in turn.
 */
public class WatchBandBleProcessor {
    public static final String TAG = "WatchBandBleProcessor";
    /**
     * Read at build time and copied into each EquipSwimingData, EquipTrainData and
     * SportsDataSummaryInfo created here. Changing it affects only records parsed afterwards.
     */
    public String productId;
    /**
     * May be null, and every call site checks it before use. Each report made by this class passes
     * type 5 and the whole workout input as hex text.
     */
    @Nullable
    public Callback callback;

    public WatchBandBleProcessor(String productId, @Nullable Callback callback) {
        this.productId = productId;
        this.callback = callback;
    }

    /**
     * Each v1 wrapper builds a new parse action per call. The only thing carried between arrays is
     * lastInfo, which callers set to the last item already in that list, or to null while the list
     * is still empty.
     */
    private List<GPSGroupInfo> parseGpsGroupInfo(GPSGroupInfo lastGPSGroupInfo, RingBuffer buffer) {
        return new GpsGroupInfoParseAction().parseInfos(lastGPSGroupInfo,buffer);
    }


    private List<HeartRateGroupInfo> parseHeartRateGroupInfo(HeartRateGroupInfo lastInfo, RingBuffer buffer) {
       return new HeartRateGroupInfoParseAction().parseInfos(lastInfo,buffer);
    }

    private List<PerKilometerGroupInfo> parsePerKilometerGroupInfo(PerKilometerGroupInfo lastInfo, RingBuffer buffer) {
        return new PerKilometerGroupInfoParseAction().parseInfo(lastInfo,buffer);
    }

    private List<StepGroupInfo> parseStepGroupInfo(StepGroupInfo lastInfo, RingBuffer buffer) {
        return new StepCountGroupInfoParseAction().parseInfos(lastInfo,buffer);
    }

    private List<SwimLapsInfo> parseSwimLaps(SwimLapsInfo lastInfo, RingBuffer buffer) {
        return new SwimLapsParseAction().parseInfos(lastInfo,buffer);
    }

    /**
     * The v2 wrappers take the same arguments, but every caller in this class passes null for
     * lastInfo. Each v2 array is therefore decoded without reference to earlier ones.
     */
    private List<GPSGroupInfo> parseV2GpsGroupInfo(GPSGroupInfo lastGPSGroupInfo, RingBuffer buffer) {
        return new GpsGroupInfoParseActionV2().parseInfos(lastGPSGroupInfo,buffer);
    }


    private List<HeartRateGroupInfo> parseV2HeartRateGroupInfo(HeartRateGroupInfo lastInfo, RingBuffer buffer) {
       return new HeartRateGroupInfoParseActionV2().parseInfos(lastInfo,buffer);
    }

    private List<PerKilometerGroupInfo> parseV2PerKilometerGroupInfo(PerKilometerGroupInfo lastInfo, RingBuffer buffer) {
        return new PerKilometerGroupInfoParseActionV2().parseInfo(lastInfo,buffer);
    }

    private List<StepGroupInfo> parseV2StepGroupInfo(StepGroupInfo lastInfo, RingBuffer buffer) {
        return new StepCountGroupInfoParseActionV2().parseInfos(lastInfo,buffer);
    }

    /**
     * 获取全天心率
     */
    public List<AlldayHeartSegment> getAlldayHeart(RingBuffer allHeartBuffer){
        // The whole input is taken as one array, split into pieces that each start with a run of
        // five 0xFE bytes, and then each piece is decoded on its own. A null array gives null,
        // while an empty array gives an empty list.
        byte[] datas = allHeartBuffer.readAll();
        if (datas == null) {
            return null;
        }

        List<RingBuffer> buffers = new ArrayList<>();

        // count is the length of the current run of 0xFE bytes. lastPos is the index of the fifth
        // byte of the last marker found, and it decides where each piece is cut.
        int count = 0;
        int lastPos = 0;
        for (int i = 0; i < datas.length; i++){
            if ((datas[i] & 0xFF) == 0xFE){
                count ++;
            }else {
                count = 0;
            }

            // A fifth 0xFE in a row closes a marker at indices i-4..i. Resetting count afterwards
            // means ten 0xFE bytes in a row count as two markers. Example: a marker at 0..4, seven
            // data bytes at 5..11 and the next marker at 12..16. At i = 16 the piece 0..11 is cut,
            // and lastPos becomes 16.
            if (count == 5){
                //位置4说明是开头的头，不需要截取
                if (i != 4){
                    //一条全天心率数据收完了
                    RingBuffer tmpBuffer = new RingBuffer(1000, true);
                    // lastPos is still 0 only when bytes came before the first marker. That
                    // leading piece carries no marker, and below it is skipped.
                    if (lastPos == 0){
                        //说明是第一条头
                        tmpBuffer.writeAll(Arrays.copyOfRange(datas, lastPos, i - 4));
                    }else {
                        // lastPos points at the fifth byte of the previous marker. Stepping back
                        // four puts the cut at that marker's first byte, which keeps the marker at
                        // the head of the piece where the header check below needs it.
                        lastPos = lastPos - 4;
                        tmpBuffer.writeAll(Arrays.copyOfRange(datas, lastPos, i - 4));
                    }
                    buffers.add(tmpBuffer);
                }
                // Remembering where this marker ends lets the next cut, or the final piece, start
                // from it.
                lastPos = i;
                count = 0;
            }

            // On the last byte the open piece is flushed, running from the last marker to the end.
            // If no marker was seen, lastPos is 0 and the piece starts at index 0 without a
            // marker, so the header check below drops it.
            if (i == (datas.length - 1)){
                //说明是最后一条尾,因为这里没有后续数据，还差4个头，需要截取到当前位置
                RingBuffer tmpBuffer = new RingBuffer(1000, true);
                if (lastPos == 0){
                    //说明没有找到头
                    tmpBuffer.writeAll(Arrays.copyOfRange(datas, lastPos, i));
                }else {
                    // If the last byte itself completed a marker, lastPos equals i and the piece
                    // is just that marker. It decodes to a segment with an empty heartInfoList.
                    tmpBuffer.writeAll(Arrays.copyOfRange(datas, lastPos - 4, i + 1));
                }
                buffers.add(tmpBuffer);
            }
        }

        Log.w(TAG, "发现一条全天心率数据");

        List<AlldayHeartSegment> segments = new ArrayList<>();
        for (RingBuffer buffer : buffers){
            AlldayHeartSegment segment = new AlldayHeartSegment();
            // Each piece must begin with the marker. A piece that does not is skipped, and the
            // pieces after it are still decoded.
            byte[] header1 = buffer.read(5);
            if (ArrayUtil.startsWithBytes(header1, new byte[] {(byte) 0xFE, (byte) 0xFE, (byte) 0xFE, (byte) 0xFE, (byte) 0xFE})) {
                segment.heartInfoList = new ArrayList<>();
                // Records are decoded until the piece is used up or a stop rule below fires. A
                // record that fails a rule is not added, and the segment keeps every record before
                // it.
                while (buffer.getDataSize() > 0) {
                    AlldayHeartSegment.AlldayHeartInfo info = new AlldayHeartSegment.AlldayHeartInfo();
                    if (BleStringUtils.isListEmpty(segment.heartInfoList)){
                        //说明是第一条全天心率，这条需要保证时间完整
                        OdmTime startTime = new OdmTime();
                        // A full record is six bytes (year since 2000, month, day, hour, minute,
                        // second) followed by one heart-rate byte, seven bytes in all. A year byte
                        // n becomes 2000 + n.
                        startTime.year = (buffer.read(1)[0] & 0xFF) + 2000;
                        startTime.month = buffer.read(1)[0] & 0xFF;
                        startTime.day = buffer.read(1)[0] & 0xFF;
                        startTime.hour = buffer.read(1)[0] & 0xFF;
                        startTime.minute = buffer.read(1)[0] & 0xFF;
                        startTime.second = buffer.read(1)[0] & 0xFF;
                        info.startTime = startTime;

                        info.heartRate = buffer.read(1)[0] & 0xff;
                        Log.w(TAG, "=============================");
                        Log.w(TAG, "解析全天心率数据 - 起始时间：" + startTime.toTimeFormat(OdmTime.Y2S));
                        Log.w(TAG, "解析全天心率数据 - 心率：" + info.heartRate);
                    }else {
                        //第一条之后的均使用变长解码, 时间使用相对值; 心率第一条用实际值,后续用相对值
                        OdmTime lastTime = segment.heartInfoList.get(segment.heartInfoList.size() - 1).startTime;
                        // Later records are deltas from the record just before them: both the time
                        // step and the rate change are added to the previous values, so an error
                        // carries into every later record of the segment. Example: previous
                        // 08:00:00 at 70, with varints 60 and 5, gives 08:01:00 at 75.
                        long lastLongTime = lastTime.toMillis();

                        // Two bytes or fewer left are treated as trailing bytes and end the
                        // segment without being decoded.
                        if (buffer.getDataSize() <= 2){
                            //说明剩余数据不足，结束
                            break;
                        }

                        // A zero time step is taken as the end of the data, so two records with
                        // the same timestamp are never stored.
                        int secondTime = VarintUtils.getVarintFrom(buffer);
                        if (secondTime == 0){
                            //说明解析时间有问题，应该是到尾部了，退出
                            Log.w(TAG, "解析全天心率数据 - 时间异常，退出");
                            break;
                        }


                        // The multiply uses a long, so the step is widened to milliseconds without
                        // int overflow.
                        long currentLongTime = lastLongTime + secondTime * 1000L;
                        OdmTime currentTime = OdmTime.fromMillis(currentLongTime);
                        info.startTime = currentTime;

                        int heartRate = VarintUtils.getVarintFrom(buffer);
                        heartRate = heartRate + segment.heartInfoList.get(segment.heartInfoList.size() - 1).heartRate;
                        info.heartRate = heartRate;

                        Log.w(TAG, "解析全天心率数据 - 时间：" + currentTime.toTimeFormat(OdmTime.Y2S));
                        Log.w(TAG, "解析全天心率数据 - 心率：" + info.heartRate);

                        // The check runs after the sum. A change that takes the rate outside
                        // 0..255 ends the segment, and that record is dropped before it is added.
                        if (heartRate > 0xFF || heartRate < 0){
                            //心率异常，丢弃
                            Log.w(TAG, "解析全天心率数据 - 心率异常，退出");
                            break;
                        }
                    }

                    segment.heartInfoList.add(info);
                }
                // A segment is kept even when it holds no records.
                segments.add(segment);
            } else {
                continue;
            }
        }

        return segments;
    }


    public List<AlldaySleepSegment> getAlldaySleep(RingBuffer buffer){
        List<AlldaySleepSegment> segments = new ArrayList<>();
        // The buffer must begin with the five-byte 0xFE marker. Otherwise the loop never runs and
        // the result is empty, and a buffer holding only the marker also gives an empty list.
        byte[] header = buffer.read(5);
        // The inner loop takes every remaining byte, so this body runs at most once and each call
        // yields at most one segment. getAlldaySleepNew depends on this by calling it once per
        // piece.
        while (ArrayUtil.startsWithBytes(header, new byte[] {(byte) 0xFE, (byte) 0xFE, (byte) 0xFE, (byte) 0xFE, (byte) 0xFE}) && buffer.getDataSize() > 0) {
            AlldaySleepSegment segment = new AlldaySleepSegment();
            OdmTime startTime = new OdmTime();
            // The start time is five bytes, year since 2000 through minute, with no seconds byte.
            startTime.year = (buffer.read(1)[0] & 0xFF) + 2000;
            startTime.month = buffer.read(1)[0] & 0xFF;
            startTime.day = buffer.read(1)[0] & 0xFF;
            startTime.hour = buffer.read(1)[0] & 0xFF;
            startTime.minute = buffer.read(1)[0] & 0xFF;
            segment.startTime = startTime;

            List<Integer> statusList = new ArrayList<>();
            while (buffer.getDataSize() > 0) {
                byte[] statusBytes = buffer.read(1);

                // Each following byte is one status. The values 0, 1 and 2 are kept and any other
                // value is stored as 0, so the list holds exactly one entry per byte.
                if (statusBytes[0] == 0x00 || statusBytes[0] == 0x01 || statusBytes[0] == 0x02){
                    statusList.add(statusBytes[0] & 0xFF);
                } else {
                    statusList.add(0x00);
                    Log.w(TAG, "getAlldaySleep, but invalid sleep:" + statusBytes[0]);
                }
            }
            segment.statusList = statusList;

            segments.add(segment);
        }

        return segments;
    }


    public List<AlldaySleepSegment> getAlldaySleepNew(RingBuffer buffer){
        List<AlldaySleepSegment> sleepSegments = new ArrayList<>();
        if (buffer.getDataSize() > 0){
            // Reads through a clone, then works on hex text. The input becomes a hex string
            // without prefix or spaces and is split on the marker's text, which lets one input
            // carry several sleep segments.
            byte[] sleepData = buffer.clone().readAll();
            String sleepWtihotSpace = PrintUtils.getStringWithoutPrefixAndSpace(sleepData);

            String[] sleepSections = sleepWtihotSpace.split("fefefefefe");
            for (String sleepSection : sleepSections) {
                // Text that begins with the marker splits into an empty first piece, which is
                // skipped here.
                if (sleepSection == null || sleepSection.length() == 0){
                    continue;
                }

                // split removes the marker, so it is put back before decoding. Example: marker,
                // five time bytes, three statuses, marker, five time bytes, two statuses gives two
                // segments with three and two statuses.
                RingBuffer sleepBuffer = new RingBuffer(BytesUtils.hexStringToBytes("fefefefefe" + sleepSection));
                List<AlldaySleepSegment> tmpSleepSegments = getAlldaySleep(sleepBuffer);
                sleepSegments.addAll(tmpSleepSegments);
            }
        }

        return sleepSegments;
    }


    public List<AlldayStepSegment> getAlldayStep(RingBuffer buffer){
        List<AlldayStepSegment> segments = new ArrayList<>();
        // Works in fixed ten-byte blocks. A block that starts with five 0xFE bytes opens a segment
        // and carries the start time in bytes 5..9, year since 2000 through minute. Every other
        // block is one step record.
        byte[] data = buffer.read(10);

        while (ArrayUtil.startsWithBytes(data, new byte[]{(byte) 0xFE, (byte) 0xFE, (byte) 0xFE, (byte) 0xFE, (byte) 0xFE})) {
            AlldayStepSegment segment = new AlldayStepSegment();
            OdmTime startTime = new OdmTime();
            startTime.year = (data[5] & 0xFF) + 2000;
            startTime.month = data[6] & 0xFF;
            startTime.day = data[7] & 0xFF;
            startTime.hour = data[8] & 0xFF;
            startTime.minute = data[9] & 0xFF;
            segment.startTime = startTime;

            List<AlldayStepInfo> infoList = new ArrayList<>();

            // Records are read until the next marker block or until read yields null. A marker
            // block stays in data, so the outer loop starts the next segment from it without
            // another read.
            data = buffer.read(10);
            while (data != null && !ArrayUtil.startsWithBytes(data, new byte[]{(byte) 0xFE, (byte) 0xFE, (byte) 0xFE, (byte) 0xFE, (byte) 0xFE})) {
                AlldayStepInfo info = new AlldayStepInfo();
                // Each record holds five big-endian 16-bit fields: normal, run and walk steps,
                // calories in tenths, and distance divided by 10. allSteps is the sum of the three
                // step counts, so 100, 20 and 30 give 150.
                info.normalSteps = BytesUtils.bytesToInt(data, 0, 2, ByteOrder.BIG_ENDIAN);
                info.runSteps = BytesUtils.bytesToInt(data, 2, 2, ByteOrder.BIG_ENDIAN);
                info.walkSteps = BytesUtils.bytesToInt(data, 4, 2, ByteOrder.BIG_ENDIAN);
                // The int is cast to float before dividing, so the tenth survives: a raw 123
                // becomes 12.3.
                info.calorie = (float) BytesUtils.bytesToInt(data, 6, 2, ByteOrder.BIG_ENDIAN) / 10;
                info.distance = BytesUtils.bytesToInt(data, 8, 2, ByteOrder.BIG_ENDIAN) / 10;
                info.allSteps = info.normalSteps + info.runSteps + info.walkSteps;

                // A normal-steps value of 0xFFFF marks an empty slot. The record is replaced by a
                // blank AlldayStepInfo but still added, so the list keeps one entry per block.
                if (info.normalSteps == 0xFFFF){
                    //说明不要
                    info = new AlldayStepInfo();
                }

                infoList.add(info);

                data = buffer.read(10);
                if (data == null){
                    break;
                }
            }
            segment.data = infoList;
            segments.add(segment);

            // A null read ends the whole parse, after the open segment has been stored.
            if (data == null){
                break;
            }
        }

        return segments;
    }



    public List<EquipSwimingData> parseAllSwimData(RingBuffer buffer) {
        List<EquipSwimingData> swimingDatas = new ArrayList<>();

        // The inner loop runs until the buffer is empty, so this outer loop makes at most one
        // EquipSwimingData per call.
        while (buffer.getDataSize() > 0){

            EquipSwimingData swimingData = new EquipSwimingData();
            swimingData.productId = productId;

            swimingData.swimLapsInfoList = new ArrayList<>();

            //循环的单位先解析出概要信息, 然后再添加划水数据
            while (buffer.getDataSize() > 0) {

                // Each field is a one-byte tag followed by a big-endian value whose size is fixed
                // by the tag, with no length byte. A tag with no case consumes only its tag byte,
                // and the next byte is read as a tag.
                int type = buffer.read(1)[0] & 0xff;
                switch (type) {
                    case 0x00:
                        swimingData.id = BytesUtils.bytesToInt(buffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
                        Log.w(TAG, "解析出ID：" + swimingData.id);
                        break;

                    case 0x01:
                        swimingData.swimType = buffer.read(1)[0] & 0xff;
                        Log.w(TAG, "解析出 swimType：" + swimingData.swimType);
                        break;

                    case 0x02:
                        swimingData.startTime = EquipsCmd.parseTime(buffer.read(6));
                        Log.w(TAG, "解析出 startTime：" + swimingData.startTime.toTimeFormat(OdmTime.Y2S));
                        break;

                    case 0x03:
                        swimingData.endTime = EquipsCmd.parseTime(buffer.read(6));
                        Log.w(TAG, "解析出 endTime：" + swimingData.endTime.toTimeFormat(OdmTime.Y2S));
                        break;

                    case 0x04:
                        swimingData.totalTime = BytesUtils.bytesToInt(buffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
                        Log.w(TAG, "解析出 totalTime：" + swimingData.totalTime);
                        break;

                    case 0x05:
                        swimingData.distance = BytesUtils.bytesToInt(buffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
                        Log.w(TAG, "解析出 distance：" + swimingData.distance);
                        break;

                    case 0x06:
                        // Calories arrive in tenths: a raw 1234 becomes 123.4.
                        swimingData.totalCalories = (float) BytesUtils.bytesToInt(buffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN) / 10;
                        Log.w(TAG, "解析出 totalCalories：" + swimingData.totalCalories);
                        break;

                    case 0x07:
                        swimingData.posture = buffer.read(1)[0] & 0xff;
                        break;

                    case 0x08:
                        swimingData.laps = BytesUtils.bytesToInt(buffer.read(2), 0, 2, ByteOrder.BIG_ENDIAN);
                        Log.w(TAG, "解析出 laps：" + swimingData.laps);
                        break;

                    case 0x09:
                        swimingData.swimPoolLength = BytesUtils.bytesToInt(buffer.read(2), 0, 2, ByteOrder.BIG_ENDIAN);
                        Log.w(TAG, "解析出 swimPoolLength：" + swimingData.swimPoolLength);
                        break;

                    case 0x0A:
                        swimingData.armPullCount = BytesUtils.bytesToInt(buffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
                        Log.w(TAG, "解析出 armPullCount：" + swimingData.armPullCount);
                        break;

                    case 0x0B:
                        swimingData.armPullFrequency = BytesUtils.bytesToInt(buffer.read(1), 0, 1, ByteOrder.BIG_ENDIAN);
                        Log.w(TAG, "解析出 armPullFrequency：" + swimingData.armPullFrequency);
                        break;

                    case 0x0C:
                        swimingData.averageSpeed = (float) BytesUtils.bytesToInt(buffer.read(2), 0, 2, ByteOrder.BIG_ENDIAN);
                        Log.w(TAG, "解析出 averageSpeed：" + swimingData.averageSpeed);
                        break;

                    case 0x0D:
                        swimingData.averageSwolf = (float) BytesUtils.bytesToInt(buffer.read(2), 0, 2, ByteOrder.BIG_ENDIAN);
                        Log.w(TAG, "解析出 averageSwolf：" + swimingData.averageSwolf);
                        break;

                    // Lap arrays may come under several 0x80 tags. Each call gets the last lap
                    // parsed so far, or null for the first array, and the new laps are appended.
                    case 0x80:
                        int lengthSwimGroupInfo = swimingData.swimLapsInfoList.size();
                        Log.w(TAG, "开始解析划水数组：已解析数据个数为 " + lengthSwimGroupInfo);
                        if (lengthSwimGroupInfo > 0) {
                            swimingData.swimLapsInfoList.addAll(parseSwimLaps(swimingData.swimLapsInfoList.get(lengthSwimGroupInfo - 1), buffer));
                        } else {
                            swimingData.swimLapsInfoList.addAll(parseSwimLaps(null, buffer));
                        }
                        break;

                }
            }

            swimingDatas.add(swimingData);
        }

        return swimingDatas;
    }


    public List<EquipTrainData> parseAllTrainData(RingBuffer buffer) {
        List<EquipTrainData> datas = new ArrayList<>();

        // As with swim data, the inner loop drains the buffer, so one call yields at most one
        // EquipTrainData.
        while (buffer.getDataSize() > 0) {
            EquipTrainData data = new EquipTrainData();
            data.setProductId(productId);

            while (buffer.getDataSize() > 0) {
                // Fields here have a descriptor between tag and value. Known tags skip it (one
                // byte before most values, two before the six-byte times) and then read a
                // big-endian value of fixed size.
                int type = buffer.read(1)[0] & 0xff;
                switch (type) {
                    case 0x00:
                        buffer.skip(1);
                        data.setId(BytesUtils.bytesToInt(buffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN));
                        Log.w(TAG, "解析出ID：" + data.getId());
                        break;

                    case 0x01:
                        buffer.skip(1);
                        data.setTrainType(EquipTrainType.Companion.convert(buffer.read(1)[0] & 0xff));
                        Log.w(TAG, "解析出 trainType：" + data.getTrainType());
                        break;

                    case 0x02:
                        buffer.skip(2);
                        data.setStartTime(EquipsCmd.parseTime(buffer.read(6)));
                        Log.w(TAG, "解析出 startTime：" + data.getStartTime().toTimeFormat(OdmTime.Y2S));
                        break;

                    case 0x03:
                        buffer.skip(2);
                        data.setEndTime(EquipsCmd.parseTime(buffer.read(6)));
                        Log.w(TAG, "解析出 endTime：" + data.getEndTime().toTimeFormat(OdmTime.Y2S));
                        break;

                    case 0x04:
                        buffer.skip(1);
                        data.setTotalTime(BytesUtils.bytesToInt(buffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN));
                        Log.w(TAG, "解析出 totalTime：" + data.getTotalTime() + "秒");
                        break;

                    case 0x05:
                        buffer.skip(1);
                        data.setTotalCalories((float) BytesUtils.bytesToInt(buffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN) / 10);
                        Log.w(TAG, "解析出 totalCalories：" + data.getTotalCalories() + "大卡");
                        break;

                    case 0x06:
                        buffer.skip(1);
                        // Hardware version is the one little-endian field: bytes 01 02 give
                        // 0x0201.
                        data.setHardVersion(BytesUtils.bytesToInt(buffer.read(2), 0, 2, ByteOrder.LITTLE_ENDIAN));
                        Log.w(TAG, "解析出 hardVersion：" + data.getHardVersion());
                        break;

                    case 0x07:
                        buffer.skip(1);
                        data.setTotalStep(BytesUtils.bytesToInt(buffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN));
                        Log.w(TAG, "解析出 totalStep：" + data.getTotalStep());
                        break;

                    case 0x08:
                        buffer.skip(1);
                        data.setAvgHeart(BytesUtils.bytesToInt(buffer.read(1), 0, 1, ByteOrder.BIG_ENDIAN));
                        Log.w(TAG, "解析出 avgHeart：" + data.getAvgHeart());
                        break;

                    case 0x82:
                        // The varint read after the skipped byte is thrown away, so the parse
                        // action alone decides where the heart-rate array ends. No earlier item is
                        // passed to it.
                        Log.w(TAG, "开始解析心率数组：已解析数据个数为 " + data.getHeartRateGroupInfos().size());
                        // 跳过一个字节
                        buffer.skip(1);
                        // 使用可变长度解码
                        VarintUtils.getVarintFrom(buffer);
                        data.getHeartRateGroupInfos().addAll(parseV2HeartRateGroupInfo(null, buffer));
                        break;

                    default:
                        // Unknown tags are skipped using the descriptor byte. Values 0, 1 and 2
                        // mean one, two and four value bytes; 3 means a varint length followed by
                        // that many bytes; 4 means one varint value. Example: a tag, descriptor 3,
                        // a varint reading 3 and three bytes are passed over together. Any other
                        // descriptor skips nothing more, so the next byte is read as a tag.
                        byte dataType = buffer.readByte();
                        if (dataType == 0x0){
                            //说明是1个
                            buffer.skip(1);
                        }else if (dataType == 0x1){
                            //说明是2个
                            buffer.skip(2);
                        }else if (dataType == 0x2){
                            //说明是4个
                            buffer.skip(4);
                        }else if (dataType == 0x3){
                            //先读变长的长度，再跳过对应字节
                            buffer.skip(VarintUtils.getVarintFrom(buffer));
                        }else if (dataType == 0x4){
                            //说明是变长
                            VarintUtils.getVarintFrom(buffer);
                        }else {
                            Log.w(TAG, "解析到未知数据类型");
                        }
                        break;

                }
            }

            datas.add(data);
        }

        return datas;
    }


    public SportsAndSwimData parseGpsAndSwimData(RingBuffer buffer) {
        SportsAndSwimData datas = new SportsAndSwimData();
        datas.equipSportsData = new ArrayList<>();
        datas.swimingData = new ArrayList<>();
        datas.trainData = new ArrayList<>();


        // errorBuffer is cloned before the loop reads anything. Every error report below sends
        // the contents of errorBuffer as hex, so the callback gets the whole input and not only
        // the failing group.
        RingBuffer errorBuffer = buffer.clone();
        // Each group starts with a ten-byte big-endian header: four head bytes naming the kind of
        // group, a two-byte version and a four-byte body length. Example: version bytes 00 01 and
        // length bytes 00 00 01 2C give version 1 and a 300-byte body.
        while (buffer.getDataSize() > 0) {
            //先取出需要的数据
            byte[] cmd = buffer.read(4);
            byte[] newVersionByte = buffer.read(2);
            int newVersion = BytesUtils.bytesToInt(newVersionByte, 0, 2, ByteOrder.BIG_ENDIAN);
            byte[] dataGroupLengthBytes = buffer.read(4);

            // A version above 2 aborts the whole parse with errorCode 1. Groups already decoded
            // stay in datas.
            if (newVersion > 0x2){
                //说明是解析错误了
                datas.errorCode = 1;
                Log.w(TAG, "版本不正确");
                if (callback != null){
                    callback.onDataProcessError(5, PrintUtils.getStringWithoutPrefixAndSpace(errorBuffer.readAll()));
                }
                return datas;
            }

            int dataGroupLength = BytesUtils.bytesToInt(dataGroupLengthBytes, 0, 4, ByteOrder.BIG_ENDIAN);
            // A length of zero or less also aborts the parse and reports, but leaves errorCode
            // unchanged.
            if (dataGroupLength <= 0){
                //说明是解析错误了
                Log.w(TAG, "发现一条问题数据，长度为:" + dataGroupLength);
                if (callback != null){
                    callback.onDataProcessError(5, PrintUtils.getStringWithoutPrefixAndSpace(errorBuffer.readAll()));
                }
                return datas;
            }

            Log.w(TAG, "发现一条数据，长度为:" + dataGroupLength);

            //根据头选择不同的解析方式
            int cmdId = BytesUtils.bytesToInt(cmd, 0, 4, ByteOrder.BIG_ENDIAN);
            // The head selects the parser. Each body is read into its own RingBuffer, so a parser
            // works only on its group's bytes and not on the next header.
            if (cmdId == FileHeadConstant.SPORTS_DATA_HEAD){
                Log.w(TAG, "这是一条运动数据");

                //这是一条运动数据
                RingBuffer dataBuffer = new RingBuffer(1000, true);
                // A body shorter than the stated length sets errorCode 2, reports and returns.
                byte[] sportData = buffer.read(dataGroupLength);
                if (sportData == null){
                    datas.errorCode = 2;
                    Log.w(TAG, "数据长度不足");
                    if (callback != null){
                        callback.onDataProcessError(5, PrintUtils.getStringWithoutPrefixAndSpace(errorBuffer.readAll()));
                    }
                    return datas;
                }

                List<EquipSportsData> gpsDatas = new ArrayList<>();

                dataBuffer.writeAll(sportData);

                RingBuffer errorTmpBuffer = new RingBuffer(1000, true);
                errorTmpBuffer.writeAll(cmd);
                errorTmpBuffer.writeAll(newVersionByte);
                errorTmpBuffer.writeAll(dataGroupLengthBytes);
                errorTmpBuffer.append(dataBuffer.clone());

                try {
                    // Version 1 uses the layout with no descriptor bytes. Any other accepted
                    // version, 0 or 2, uses the v2 layout with descriptor bytes.
                    if (newVersion == 0x1){
                        gpsDatas = parsePerSportsData(dataBuffer);
                    }else {
                        gpsDatas = parseV2PerSportsData(dataBuffer);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Exception+:EquipSportsData,解析错误" + e.getMessage());
                    Log.d("paint", "Exception, buffer.remainingRead()=" + dataBuffer.getDataSize());
                    if (callback != null){
                        callback.onDataProcessError(5, PrintUtils.getStringWithoutPrefixAndSpace(errorBuffer.clone().readAll()));
                    }
                }

                // An empty result, as after a caught exception, adds nothing.
                if (!BleStringUtils.isListEmpty(gpsDatas)) {
                    datas.equipSportsData.addAll(gpsDatas);
                }
            }else  if (cmdId == FileHeadConstant.TRAIN_DATA_HEAD) {
                Log.w(TAG, "这是一条训练数据");

                //这是一条训练数据
                RingBuffer dataBuffer = new RingBuffer(1000, true);
                byte[] trainData = buffer.read(dataGroupLength);
                // For training groups a short body returns at once, without setting errorCode or
                // calling callback.
                if (trainData == null){
                    return datas;
                }

                dataBuffer.writeAll(trainData);

                RingBuffer errorTmpBuffer = new RingBuffer(1000, true);
                errorTmpBuffer.writeAll(cmd);
                errorTmpBuffer.writeAll(newVersionByte);
                errorTmpBuffer.writeAll(dataGroupLengthBytes);
                errorTmpBuffer.append(dataBuffer.clone());

                List<EquipTrainData> trainDatas = new ArrayList<>();
                try {
                    trainDatas = parseAllTrainData(dataBuffer);
                }catch (Exception e) {
                    Log.w(TAG, "Exception+:EquipTrainData，解析错误" + e.getMessage());
                    if (callback != null){
                        callback.onDataProcessError(5, PrintUtils.getStringWithoutPrefixAndSpace(errorBuffer.clone().readAll()));
                    }
                }

                if (!BleStringUtils.isListEmpty(trainDatas)) {
                    datas.trainData.addAll(trainDatas);
                }
            } else if (cmdId == FileHeadConstant.SWIM_DATA_HEAD) {
                Log.w(TAG, "这是一条游泳数据");

                //这是一条游泳数据
                RingBuffer dataBuffer = new RingBuffer(1000, true);
                byte[] swimData = buffer.read(dataGroupLength);
                // Swim groups follow the same rule: a short body returns with no error code and no
                // report.
                if (swimData == null){
                    return datas;
                }

                dataBuffer.writeAll(swimData);

                RingBuffer errorTmpBuffer = new RingBuffer(1000, true);
                errorTmpBuffer.writeAll(cmd);
                errorTmpBuffer.writeAll(newVersionByte);
                errorTmpBuffer.writeAll(dataGroupLengthBytes);
                errorTmpBuffer.append(dataBuffer.clone());

                List<EquipSwimingData> swimingDatas = new ArrayList<>();

                try {
                    swimingDatas = parseAllSwimData(dataBuffer);
                }catch (Exception e) {
                    Log.w(TAG, "Exception+:EquipSwimingData，解析错误" + e.getMessage());
                    if (callback != null){
                        callback.onDataProcessError(5, PrintUtils.getStringWithoutPrefixAndSpace(errorBuffer.clone().readAll()));
                    }
                }
                if (!BleStringUtils.isListEmpty(swimingDatas)) {
                    datas.swimingData.addAll(swimingDatas);
                }
            } else {
                // An unknown head is logged. Reading the rest of buffer out for the log empties
                // it, so no further group is tried and no error is reported.
                Log.w(TAG, "非法Head:" + PrintUtils.getString(cmd));
                Log.w(TAG, "剩余数据:" + PrintUtils.getString(buffer.readAll()));

                RingBuffer errorTmpBuffer = errorBuffer.clone();
                Log.w(TAG, "全部数据:" + PrintUtils.getString(errorTmpBuffer.readAll()));
            }
        }
        return datas;
    }


    public List<EquipSportsData> parsePerSportsData(RingBuffer buffer) {
        List<EquipSportsData> gpsDatas = new ArrayList<>();

        // One call normally yields one EquipSportsData, because the inner loop reads tags until
        // the buffer is empty. In version 1 a field is a one-byte tag and a big-endian value of
        // fixed size with nothing between them. Tags without a case consume only the tag byte.
        while (buffer.getDataSize() > 0) {
            EquipSportsData data = new EquipSportsData();
            data.stepGroupInfos = new ArrayList<>();
            data.heartRateGroupInfos = new ArrayList<>();
            data.perKilometerGroupInfos = new ArrayList<>();
            data.gpsGroupInfos = new ArrayList<>();

            SportsDataSummaryInfo summaryInfo = new SportsDataSummaryInfo();
            summaryInfo.version = 1;
            summaryInfo.productId = productId;

            //循环的单位先解析出一个SummaryInfo, 然后再添加GPSGroup数据
            while (buffer.getDataSize() > 0) {
                int type = buffer.read(1)[0] & 0xff;
                switch (type) {
                    case 0x00:
                        summaryInfo.id = BytesUtils.bytesToInt(buffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
                        Log.w(TAG, "解析出ID：" + summaryInfo.id);
                        break;

                    case 0x01:
                        summaryInfo.sportsType = buffer.read(1)[0] & 0xff;
                        Log.w(TAG, "解析出 sportsType：" + SportsDataSummaryInfo.getSportTypeName(summaryInfo.sportsType));
                        break;

                    case 0x02:
                        summaryInfo.startTime = EquipsCmd.parseTime(buffer.read(6));
                        Log.w(TAG, "解析出 startTime：" + summaryInfo.startTime.toTimeFormat(OdmTime.Y2S));
                        break;

                    case 0x03:
                        summaryInfo.endTime = EquipsCmd.parseTime(buffer.read(6));
                        Log.w(TAG, "解析出 endTime：" + summaryInfo.endTime.toTimeFormat(OdmTime.Y2S));
                        break;

                    case 0x04:
                        summaryInfo.totalTime = BytesUtils.bytesToInt(buffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
                        Log.w(TAG, "解析出 totalTime：" + summaryInfo.totalTime + "秒");
                        break;

                    case 0x05:
                        summaryInfo.totalDistance = BytesUtils.bytesToInt(buffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
                        Log.w(TAG, "解析出 totalDistance：" + summaryInfo.totalDistance + "米");
                        break;

                    case 0x06:
                        summaryInfo.totalCalories = (float) BytesUtils.bytesToInt(buffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN) / 10;
                        Log.w(TAG, "解析出 totalCalories：" + summaryInfo.totalCalories + "大卡");
                        break;

                    case 0x07:
                        // Speeds arrive in tenths of m/s: a raw 35 becomes 3.5.
                        summaryInfo.maxSpeed = (float) BytesUtils.bytesToInt(buffer.read(2), 0, 2, ByteOrder.BIG_ENDIAN) / 10;
                        Log.w(TAG, "解析出 maxSpeed：" + summaryInfo.maxSpeed + "m/s");
                        break;

                    case 0x08:
                        summaryInfo.averageSpeed = (float) BytesUtils.bytesToInt(buffer.read(2), 0, 2, ByteOrder.BIG_ENDIAN) / 10;
                        Log.w(TAG, "解析出 averageSpeed：" + summaryInfo.averageSpeed + "m/s");
                        break;

                    case 0x09:
                        summaryInfo.halfMarathonTime = BytesUtils.bytesToInt(buffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
                        Log.w(TAG, "解析出 halfMarathonTime：" + summaryInfo.halfMarathonTime);
                        break;

                    case 0x0A:
                        summaryInfo.marathonTime = BytesUtils.bytesToInt(buffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
                        Log.w(TAG, "解析出 marathonTime：" + summaryInfo.marathonTime);
                        break;

                    case 0x0B:
                        summaryInfo.maxOxygenUpdatake = BytesUtils.bytesToInt(buffer.read(2), 0, 2, ByteOrder.BIG_ENDIAN);
                        Log.w(TAG, "解析出 maxOxygenUpdatake：" + summaryInfo.maxOxygenUpdatake);
                        break;

                    case 0x0C:
                        // The hardware version is little-endian here as well.
                        summaryInfo.hardVersion = BytesUtils.bytesToInt(buffer.read(2), 0, 2, ByteOrder.LITTLE_ENDIAN);
                        Log.w(TAG, "解析出 hardVersion：" + summaryInfo.hardVersion);
                        break;

                    case 0x0D:
                        summaryInfo.updateAGPSTime = EquipsCmd.parseTime(buffer.read(6));
                        Log.w(TAG, "解析出 updateAGPSTime：" + summaryInfo.updateAGPSTime.toTimeFormat(OdmTime.Y2S));
                        break;

                    case 0x80:
                        // Each array tag hands the parse action the last item already in that
                        // list, so an array split over several tags continues from where the
                        // previous one stopped. That item is still raw, because scaling runs only
                        // after the tag loop.
                        int lengthGPSGroupInfo = data.gpsGroupInfos.size();
                        if (lengthGPSGroupInfo > 0) {
                            Log.w(TAG, "开始解析GPS数组：已解析数据个数为 " + lengthGPSGroupInfo);
                            data.gpsGroupInfos.addAll(parseGpsGroupInfo(data.gpsGroupInfos.get(lengthGPSGroupInfo - 1), buffer));
                        } else {
                            Log.w(TAG, "开始解析GPS数组：已解析数据为0");
                            data.gpsGroupInfos.addAll(parseGpsGroupInfo(null, buffer));
                        }
                        break;

                    case 0x81:
                        int lengthPerKilometerGroupInfo = data.perKilometerGroupInfos.size();
                        if (lengthPerKilometerGroupInfo > 0) {
                            Log.w(TAG, "开始解析公里牌数组：已解析数据个数为 " + lengthPerKilometerGroupInfo);
                            data.perKilometerGroupInfos.addAll(parsePerKilometerGroupInfo(data.perKilometerGroupInfos.get(lengthPerKilometerGroupInfo - 1), buffer));
                        } else {
                            Log.w(TAG, "开始解析公里牌数组：已解析数据为0");
                            data.perKilometerGroupInfos.addAll(parsePerKilometerGroupInfo(null, buffer));
                        }
                        break;

                    case 0x82:
                        int lengthHeartRateGroupInfo = data.heartRateGroupInfos.size();
                        if (lengthHeartRateGroupInfo > 0) {
                            Log.w(TAG, "开始解析心率数组：已解析数据个数为 " + lengthHeartRateGroupInfo);
                            data.heartRateGroupInfos.addAll(parseHeartRateGroupInfo(data.heartRateGroupInfos.get(lengthHeartRateGroupInfo - 1), buffer));
                        } else {
                            Log.w(TAG, "开始解析心率数组：已解析数据为0");
                            data.heartRateGroupInfos.addAll(parseHeartRateGroupInfo(null, buffer));
                        }
                        break;

                    case 0x83:
                        int lengthStepGroupInfo = data.stepGroupInfos.size();
                        if (lengthStepGroupInfo > 0) {
                            Log.w(TAG, "开始解析步数数组：已解析数据个数为 " + lengthStepGroupInfo);
                            data.stepGroupInfos.addAll(parseStepGroupInfo(data.stepGroupInfos.get(lengthStepGroupInfo - 1), buffer));
                        } else {
                            Log.w(TAG, "开始解析步数数组：已解析数据为0");
                            data.stepGroupInfos.addAll(parseStepGroupInfo(null, buffer));
                        }
                        break;
                }
            }



            // Scaling runs once, after every tag has been read. Coordinates are divided by 100000,
            // and distance and elevation by 10.
            if (!BleStringUtils.isListEmpty(data.gpsGroupInfos)) {
                for (GPSGroupInfo gpsInfo : data.gpsGroupInfos) {
                    gpsInfo.longti = gpsInfo.longti / 100000;
                    gpsInfo.latitude = gpsInfo.latitude / 100000;
                    gpsInfo.distance = gpsInfo.distance / 10;
                    gpsInfo.elevation = gpsInfo.elevation / 10;
                }

                // toStartDistance is a running total of the scaled distances, point i included.
                // Distances 5, 3 and 4 give 5, 8 and 12.
                for (int i = 0;i < data.gpsGroupInfos.size();i++) {
                    data.gpsGroupInfos.get(i).toStartDistance = data.gpsGroupInfos.get(i).distance;
                    for (int j=0;j<i;j++){
                        data.gpsGroupInfos.get(i).toStartDistance +=  data.gpsGroupInfos.get(j).distance;
                    }
                }

            }

            // Per-kilometer longti and alti are divided by 100000. No other field of these items
            // is changed here.
            if (!BleStringUtils.isListEmpty(data.perKilometerGroupInfos)) {
                for (PerKilometerGroupInfo perKilometerInfo : data.perKilometerGroupInfos) {
                    perKilometerInfo.longti = perKilometerInfo.longti / 100000;
                    perKilometerInfo.alti = perKilometerInfo.alti / 100000;
                }
            }


            // Step-group distance is divided by 10. Other step fields keep the values the parse
            // action produced.
            if (!BleStringUtils.isListEmpty(data.stepGroupInfos)) {
                for (StepGroupInfo stepGroupInfo : data.stepGroupInfos) {
                    stepGroupInfo.distance = stepGroupInfo.distance / 10;
                }
            }


            // The summary is one object filled throughout the tag loop, so a tag repeated in the
            // stream keeps its last value.
            data.gpsSummaryInfo = summaryInfo;
            gpsDatas.add(data);
        }

        return gpsDatas;
    }



    public List<EquipSportsData> parseV2PerSportsData(RingBuffer buffer) {
        List<EquipSportsData> gpsDatas = new ArrayList<>();

        // Produces the same result shape as parsePerSportsData, with version 2 in the summary.
        // Fields carry descriptor bytes between tag and value, as in parseAllTrainData, and the
        // inner loop again drains the buffer.
        while (buffer.getDataSize() > 0) {
            EquipSportsData data = new EquipSportsData();
            data.stepGroupInfos = new ArrayList<>();
            data.heartRateGroupInfos = new ArrayList<>();
            data.perKilometerGroupInfos = new ArrayList<>();
            data.gpsGroupInfos = new ArrayList<>();

            SportsDataSummaryInfo summaryInfo = new SportsDataSummaryInfo();
            summaryInfo.version = 2;
            summaryInfo.productId = productId;

            //循环的单位先解析出一个SummaryInfo, 然后再添加GPSGroup数据
            while (buffer.getDataSize() > 0) {
                int type = buffer.read(1)[0] & 0xff;
                switch (type) {
                    case 0x00:
                        buffer.skip(1);
                        summaryInfo.id = BytesUtils.bytesToInt(buffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
                        Log.w(TAG, "解析出ID：" + summaryInfo.id);
                        break;

                    case 0x01:
                        buffer.skip(1);
                        summaryInfo.sportsType = buffer.read(1)[0] & 0xff;
                        Log.w(TAG, "解析出 sportsType：" + SportsDataSummaryInfo.getSportTypeName(summaryInfo.sportsType));
                        break;

                    case 0x02:
                        buffer.skip(2);
                        summaryInfo.startTime = EquipsCmd.parseTime(buffer.read(6));
                        Log.w(TAG, "解析出 startTime：" + summaryInfo.startTime.toTimeFormat(OdmTime.Y2S));
                        break;

                    case 0x03:
                        buffer.skip(2);
                        summaryInfo.endTime = EquipsCmd.parseTime(buffer.read(6));
                        Log.w(TAG, "解析出 endTime：" + summaryInfo.endTime.toTimeFormat(OdmTime.Y2S));
                        break;

                    case 0x04:
                        buffer.skip(1);
                        summaryInfo.totalTime = BytesUtils.bytesToInt(buffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
                        Log.w(TAG, "解析出 totalTime：" + summaryInfo.totalTime + "秒");
                        break;

                    case 0x05:
                        buffer.skip(1);
                        summaryInfo.totalDistance = BytesUtils.bytesToInt(buffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
                        Log.w(TAG, "解析出 totalDistance：" + summaryInfo.totalDistance + "米");
                        break;

                    case 0x06:
                        buffer.skip(1);
                        summaryInfo.totalCalories = (float) BytesUtils.bytesToInt(buffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN) / 10;
                        Log.w(TAG, "解析出 totalCalories：" + summaryInfo.totalCalories + "大卡");
                        break;

                    case 0x07:
                        buffer.skip(1);
                        summaryInfo.maxSpeed = (float) BytesUtils.bytesToInt(buffer.read(2), 0, 2, ByteOrder.BIG_ENDIAN) / 10;
                        Log.w(TAG, "解析出 maxSpeed：" + summaryInfo.maxSpeed + "m/s");
                        break;

                    case 0x08:
                        buffer.skip(1);
                        summaryInfo.averageSpeed = (float) BytesUtils.bytesToInt(buffer.read(2), 0, 2, ByteOrder.BIG_ENDIAN) / 10;
                        Log.w(TAG, "解析出 averageSpeed：" + summaryInfo.averageSpeed + "m/s");
                        break;

                    case 0x09:
                        buffer.skip(1);
                        summaryInfo.halfMarathonTime = BytesUtils.bytesToInt(buffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
                        Log.w(TAG, "解析出 halfMarathonTime：" + summaryInfo.halfMarathonTime);
                        break;

                    case 0x0A:
                        buffer.skip(1);
                        summaryInfo.marathonTime = BytesUtils.bytesToInt(buffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN);
                        Log.w(TAG, "解析出 marathonTime：" + summaryInfo.marathonTime);
                        break;

                    case 0x0B:
                        buffer.skip(1);
                        summaryInfo.maxOxygenUpdatake = BytesUtils.bytesToInt(buffer.read(2), 0, 2, ByteOrder.BIG_ENDIAN);
                        Log.w(TAG, "解析出 maxOxygenUpdatake：" + summaryInfo.maxOxygenUpdatake);
                        break;

                    case 0x0C:
                        buffer.skip(1);
                        summaryInfo.hardVersion = BytesUtils.bytesToInt(buffer.read(2), 0, 2, ByteOrder.LITTLE_ENDIAN);
                        Log.w(TAG, "解析出 hardVersion：" + summaryInfo.hardVersion);
                        break;

                    case 0x0D:
                        buffer.skip(2);
                        summaryInfo.updateAGPSTime = EquipsCmd.parseTime(buffer.read(6));
                        Log.w(TAG, "解析出 updateAGPSTime：" + summaryInfo.updateAGPSTime.toTimeFormat(OdmTime.Y2S));
                        break;

                    case 0x10:
                        buffer.skip(1);
                        // Climb values are tenths, scaled with a float multiply: a raw 125 becomes
                        // 12.5.
                        summaryInfo.climbAttitude = (float) BytesUtils.bytesToInt(buffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN) * 0.1F;
                        Log.w(TAG, "解析出 climbAttitude：" + summaryInfo.climbAttitude);
                        break;

                    case 0x11:
                        buffer.skip(1);
                        summaryInfo.climbDistance = (float) BytesUtils.bytesToInt(buffer.read(4), 0, 4, ByteOrder.BIG_ENDIAN) * 0.1F;
                        Log.w(TAG, "解析出 climbDistance：" + summaryInfo.climbDistance);
                        break;

                    case 0x80:
                        //进来直接解析，然后添加
                        Log.w(TAG, "开始解析GPS数组：已解析数据个数为 " + data.gpsGroupInfos.size());
                        // 跳过一个字节
                        buffer.skip(1);
                        // 使用可变长度解码
                        VarintUtils.getVarintFrom(buffer);
                        // The varint after the descriptor is thrown away and null is passed, so
                        // every 0x80 tag starts an independent array whose items are appended.
                        data.gpsGroupInfos.addAll(parseV2GpsGroupInfo(null, buffer));
                        break;

                    case 0x81:
                        //进来直接解析，然后添加
                        Log.w(TAG, "开始解析公里牌数组：已解析数据个数为 " + data.perKilometerGroupInfos.size());
                        // 跳过一个字节
                        buffer.skip(1);
                        // 使用可变长度解码
                        VarintUtils.getVarintFrom(buffer);
                        // Per-kilometer arrays follow the same rule: each tag is decoded with no
                        // earlier item, and its items are appended.
                        data.perKilometerGroupInfos.addAll(parseV2PerKilometerGroupInfo(null, buffer));
                        break;

                    case 0x82:
                        //进来直接解析，然后添加
                        Log.w(TAG, "开始解析心率数组：已解析数据个数为 " + data.heartRateGroupInfos.size());
                        // 跳过一个字节
                        buffer.skip(1);
                        // 使用可变长度解码
                        VarintUtils.getVarintFrom(buffer);
                        data.heartRateGroupInfos.addAll(parseV2HeartRateGroupInfo(null, buffer));
                        break;

                    case 0x83:
                        //进来直接解析，然后添加
                        Log.w(TAG, "开始解析步数数组：已解析数据个数为 " + data.stepGroupInfos.size());
                        // 跳过一个字节
                        buffer.skip(1);
                        // 使用可变长度解码
                        VarintUtils.getVarintFrom(buffer);
                        data.stepGroupInfos.addAll(parseV2StepGroupInfo(null, buffer));
                        break;

                    default:
                        // This is the same descriptor-driven skip as in parseAllTrainData, so
                        // unknown v2 tags are passed over without being stored.
                        byte dataType = buffer.readByte();
                        if (dataType == 0x0){
                            //说明是1个
                            buffer.skip(1);
                        }else if (dataType == 0x1){
                            //说明是2个
                            buffer.skip(2);
                        }else if (dataType == 0x2){
                            //说明是4个
                            buffer.skip(4);
                        }else if (dataType == 0x3){
                            //先读变长的长度，再跳过对应字节
                            buffer.skip(VarintUtils.getVarintFrom(buffer));
                        }else if (dataType == 0x4){
                            //说明是变长
                            VarintUtils.getVarintFrom(buffer);
                        }else {
                            Log.w(TAG, "解析到未知数据类型");
                        }
                        break;
                }
            }

            // Scaling and the running distance match the v1 parser and happen after all arrays are
            // read. Items appended by several array tags are scaled together in one pass.
            if (!BleStringUtils.isListEmpty(data.gpsGroupInfos)) {
                for (GPSGroupInfo gpsInfo : data.gpsGroupInfos) {
                    gpsInfo.longti = gpsInfo.longti / 100000;
                    gpsInfo.latitude = gpsInfo.latitude / 100000;
                    gpsInfo.distance = gpsInfo.distance / 10;
                    gpsInfo.elevation = gpsInfo.elevation / 10;
                }

                for (int i = 0;i < data.gpsGroupInfos.size();i++) {
                    data.gpsGroupInfos.get(i).toStartDistance = data.gpsGroupInfos.get(i).distance;
                    for (int j=0;j<i;j++){
                        data.gpsGroupInfos.get(i).toStartDistance +=  data.gpsGroupInfos.get(j).distance;
                    }
                }

            }

            if (!BleStringUtils.isListEmpty(data.perKilometerGroupInfos)) {
                for (PerKilometerGroupInfo perKilometerInfo : data.perKilometerGroupInfos) {
                    perKilometerInfo.longti = perKilometerInfo.longti / 100000;
                    perKilometerInfo.alti = perKilometerInfo.alti / 100000;
                }
            }


            if (!BleStringUtils.isListEmpty(data.stepGroupInfos)) {
                for (StepGroupInfo stepGroupInfo : data.stepGroupInfos) {
                    stepGroupInfo.distance = stepGroupInfo.distance / 10;
                }
            }

            // The summary is attached after scaling and the record added, and the outer loop then
            // checks whether any bytes remain.
            data.gpsSummaryInfo = summaryInfo;
            gpsDatas.add(data);
        }

        return gpsDatas;
    }



    /**
     * Called directly from parseGpsAndSwimData on the thread that runs it, before that method
     * returns or moves to the next group.
     */
    public interface Callback {
        void onDataProcessError(int type, String data);
    }

}
