/*
 * Decodes byte payloads from a shoe sensor into session models with per-minute records. parseData
 * scans a buffer for sessions, each laid out as an 8-byte start frame with a time, a run of
 * 32-byte minute records, a totals block and an 8-byte end frame with a time. Each minute record
 * goes through parseMinuteModel and is stamped one minute after the last. parseTotalMode fills the
 * session totals. Sessions with implausible times are dropped, and minutes past the end time are
 * trimmed. parseMinuteRunInfoInSporting separately decodes the shorter live minute packet.
 * ByteBuffer reads are big-endian, and 16-bit and 8-bit fields are masked to unsigned.
 */
package net.tortara.runtopia.app.accessory.base.helper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesMinuteModel;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesModel;
import net.tortara.runtopia.lib.common.util.BytesExt;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.RingBuffer;

public class ElmetraShoesGen2ParseHelper extends ElmetraShoesParseHelper {
    public static final int FLAG_END = 251;
    public static final int FLAG_START = 250;
    public static final int FLAG_TOTAL = 252;
    /**
     * Start and end frames are this many bytes long, which matches the literal 8 used for offsets
     * in parseData.
     */
    public static final int FREAME_LENGTH = 8;
    public static final String TAG = "ElmetraShoesParseHelper";
    public static final long max_time_stamp = 172800000;

    @Override // net.tortara.runtopia.app.accessory.base.helper.ElmetraShoesParseHelper
    public ElmetraShoesMinuteModel parseMinuteRunInfoInSporting(byte[] bytes) {
        if (bytes == null || bytes.length < 8) {
            return null;
        }
        ElmetraShoesMinuteModel elmetraShoesMinuteModel = new ElmetraShoesMinuteModel();
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        // Masking keeps the value unsigned, so 0xFFFF gives 65535 rather than -1.
        elmetraShoesMinuteModel.step = buffer.getShort() & 65535;
        elmetraShoesMinuteModel.inFootCount = buffer.get() & 255;
        elmetraShoesMinuteModel.outFootCount = buffer.get() & 255;
        elmetraShoesMinuteModel.frontOnStep = buffer.get() & 255;
        elmetraShoesMinuteModel.backOnStep = buffer.get() & 255;
        elmetraShoesMinuteModel.cachPower = ((buffer.getShort() & 65535) * 1.0f) / 10.0f;
        if (buffer.hasRemaining()) {
            elmetraShoesMinuteModel.state = buffer.get() & 255;
        }
        int step = elmetraShoesMinuteModel.step;
        // The remaining steps are derived by subtraction, for example 100 steps with front 30 and
        // back 20 leaves 50. The result can go negative if the counts exceed the steps.
        elmetraShoesMinuteModel.exceptFrontBackStep = step - elmetraShoesMinuteModel.frontOnStep;
        elmetraShoesMinuteModel.exceptFrontBackStep -= elmetraShoesMinuteModel.backOnStep;
        elmetraShoesMinuteModel.exceptInOutStep = step - elmetraShoesMinuteModel.inFootCount;
        elmetraShoesMinuteModel.exceptInOutStep -= elmetraShoesMinuteModel.outFootCount;
        // A fresh reader over the whole packet skips the 8 fixed bytes. It reads offset 8 into
        // state again, replacing the value read above, and fills avgPower from offsets 9-10 only
        // when those bytes are present.
        RingBuffer ringBuffer = new RingBuffer(bytes);
        ringBuffer.read(8);
        if (ringBuffer.getDataSize() >= 1) {
            elmetraShoesMinuteModel.state = BytesExt.toIntBigEndian(ringBuffer.read(1));
        }
        if (ringBuffer.getDataSize() >= 2) {
            elmetraShoesMinuteModel.avgPower = BytesExt.toIntBigEndian(ringBuffer.read(2));
        }
        Logger.info("ElmetraShoesParseHelper", elmetraShoesMinuteModel.toString());
        return elmetraShoesMinuteModel;
    }

    @Override // net.tortara.runtopia.app.accessory.base.helper.ElmetraShoesParseHelper
    public void parseTotalMode(ElmetraShoesModel elmetraShoesModel, byte[] bytes) {
        // Totals layout: bytes 0-3 hold distance in tenths and 4-7 calories in tenths, both read
        // as signed ints, then four unsigned 16-bit counters up to byte 15. A slice shorter than
        // 16 bytes makes ByteBuffer throw BufferUnderflowException.
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        elmetraShoesModel.total_dis = ((float) buffer.getInt()) / 10.0f;
        elmetraShoesModel.total_cal = ((float) buffer.getInt()) / 10.0f;
        elmetraShoesModel.sprintCounts = buffer.getShort() & 65535;
        elmetraShoesModel.avgTouchTime = buffer.getShort() & 65535;
        elmetraShoesModel.avgHoldTime = buffer.getShort() & 65535;
        elmetraShoesModel.flyTime = buffer.getShort() & 65535;
        RingBuffer ringBuffer = new RingBuffer(bytes);
        // Pace data exists only past byte 16. Bytes 16-17 give a count, but the count only decides
        // whether the list is created. Every following 2-byte value is added, and a trailing odd
        // byte is skipped. When the count is 0 the list stays null and the values are read but
        // dropped.
        if (ringBuffer.getDataSize() > 16) {
            ringBuffer.read(16);
            int paceCount = BytesExt.toIntBigEndian(ringBuffer.read(2));
            if (paceCount > 0) {
                elmetraShoesModel.paces = new ArrayList<>();
            }
            while (ringBuffer.getDataSize() >= 2) {
                Logger.info("ElmetraShoesParseHelper", "parse  pace of km : total is " + paceCount);
                int pace = BytesExt.toIntBigEndian(ringBuffer.read(2));
                if (elmetraShoesModel.paces != null) {
                    elmetraShoesModel.paces.add(Long.valueOf(pace));
                }
            }
        }
        Logger.info("ElmetraShoesParseHelper", elmetraShoesModel.toString());
    }

    @Override // net.tortara.runtopia.app.accessory.base.helper.ElmetraShoesParseHelper
    public List<ElmetraShoesModel> parseData(byte[] bytes) {
        Logger.info("ElmetraShoesParseHelper", "parseData(): start==================>");
        // Input under 24 bytes yields null. A buffer with no start flag yields an empty list
        // instead.
        if (bytes == null || bytes.length < 24) {
            return null;
        }
        ArrayList shoesModels = new ArrayList();
        int i = 0;
        while (i < bytes.length) {
            int startIndex = findFlag(FLAG_START, bytes, i, bytes.length);
            if (-1 == startIndex) {
                Logger.debug("ElmetraShoesParseHelper", "parseData(): end==================<");
                return shoesModels;
            }
            Logger.debug("ElmetraShoesParseHelper", "parseData(): find start_tag=" + startIndex);
            // The start frame spans 8 bytes from the flag, and getSysTime decodes the start time
            // from it. Minute records begin right after it.
            int nextIndex = startIndex + 8;
            ElmetraShoesModel elmetraShoesModel = new ElmetraShoesModel();
            elmetraShoesModel.startDateTime = getSysTime(Arrays.copyOfRange(bytes, startIndex, nextIndex));
            elmetraShoesModel.minutesModels = new ArrayList();
            int totalIndex = findFlagSeq(FLAG_TOTAL, bytes, nextIndex, bytes.length, true);
            if (-1 == totalIndex) {
                Logger.warn("ElmetraShoesParseHelper", "parseData(): end because not find total_tag");
            } else {
                Logger.debug("ElmetraShoesParseHelper", "parseData(): find total_tag=" + totalIndex);
                // minute records are 32 bytes each, starting at the whole minute of the start time
                long minuteTime = (elmetraShoesModel.startDateTime / 60000) * 60000;
                int minuteIndex = nextIndex;
                // Records are taken 32 bytes at a time while the offset is below totalIndex minus
                // 8. For example, with records starting at 8 and totalIndex 80, records are read
                // at 8 and 40, then 72 stops. A record running past the array end is zero-padded
                // by copyOfRange.
                while (minuteIndex < totalIndex - 8) {
                    int minuteEnd = minuteIndex + 32;
                    ElmetraShoesMinuteModel parseMinuteModel = parseMinuteModel(Arrays.copyOfRange(bytes, minuteIndex, minuteEnd));
                    // Stamps advance by one minute per record from the start time rounded down, so
                    // a start time of 125000 ms stamps the records 120000, 180000 and so on.
                    parseMinuteModel.time_stamp = minuteTime;
                    elmetraShoesModel.minutesModels.add(parseMinuteModel);
                    minuteTime += 60000;
                    minuteIndex = minuteEnd;
                }
                // The end flag is searched from the total flag onward. Totals are the bytes from
                // totalIndex up to 8 before the end flag. Without an end flag the session is
                // discarded and scanning resumes at totalIndex.
                int endIndex = findFlagSeq(FLAG_END, bytes, totalIndex, bytes.length, true);
                if (-1 == endIndex) {
                    Logger.warn("ElmetraShoesParseHelper", "parseData(): failed because not find end_tag");
                    nextIndex = totalIndex;
                } else {
                    Logger.debug("ElmetraShoesParseHelper", "parseData(): find end_tag=" + endIndex);
                    parseTotalMode(elmetraShoesModel, Arrays.copyOfRange(bytes, totalIndex, endIndex - 8));
                    long sysTime = getSysTime(Arrays.copyOfRange(bytes, endIndex, endIndex + 8));
                    Logger.debug("ElmetraShoesParseHelper", "parseData(): find end_time=" + sysTime);
                    elmetraShoesModel.endDateTIme = sysTime;
                    // skip records older than a week or lasting longer than 48 hours or with negative duration
                    if (elmetraShoesModel.startDateTime <= System.currentTimeMillis() - 604800000 || elmetraShoesModel.endDateTIme - elmetraShoesModel.startDateTime > 172800000 || elmetraShoesModel.endDateTIme - elmetraShoesModel.startDateTime < 0) {
                        // A rejected session resumes scanning at the end flag itself rather than
                        // after its 8-byte frame.
                        nextIndex = endIndex;
                    } else {
                        ArrayList keptMinutes = new ArrayList();
                        int index = 0;
                        // Minutes are kept while their stamp plus 6000 ms is at or before the end
                        // time, stopping at the first failure. For example, with the end time at
                        // 185000 and minutes at 120000 and 180000, 126000 passes but 186000 does
                        // not, so one minute is kept.
                        while (index < elmetraShoesModel.minutesModels.size() && elmetraShoesModel.minutesModels.get(index).time_stamp + 6000 <= elmetraShoesModel.endDateTIme) {
                            keptMinutes.add(elmetraShoesModel.minutesModels.get(index));
                            index++;
                        }
                        elmetraShoesModel.minutesModels = keptMinutes;
                        shoesModels.add(elmetraShoesModel);
                        // Skips the 8-byte end frame so the next search starts after this session.
                        nextIndex = endIndex + 8;
                    }
                }
            }
            // When no total flag is found, nextIndex is still just past the start frame, so the
            // scan continues from there.
            i = nextIndex;
        }
        Logger.info("ElmetraShoesParseHelper", "parseData(): end=========0=========<");
        return shoesModels;
    }

    /**
     * Minute record layout: seven unsigned 16-bit fields at bytes 0-13, with distance and power in
     * tenths. Slices from parseData are always 32 bytes because copyOfRange pads them.
     */
    public ElmetraShoesMinuteModel parseMinuteModel(byte[] bytes) {
        ElmetraShoesMinuteModel elmetraShoesMinuteModel = new ElmetraShoesMinuteModel();
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        elmetraShoesMinuteModel.step = buffer.getShort() & 65535;
        elmetraShoesMinuteModel.distance = ((float) (buffer.getShort() & 65535)) / 10.0f;
        elmetraShoesMinuteModel.frontOnStep = buffer.getShort() & 65535;
        elmetraShoesMinuteModel.backOnStep = buffer.getShort() & 65535;
        elmetraShoesMinuteModel.inFootCount = buffer.getShort() & 65535;
        elmetraShoesMinuteModel.outFootCount = buffer.getShort() & 65535;
        elmetraShoesMinuteModel.cachPower = ((float) (buffer.getShort() & 65535)) / 10.0f;
        elmetraShoesMinuteModel.exceptFrontBackStep = elmetraShoesMinuteModel.step - elmetraShoesMinuteModel.frontOnStep;
        elmetraShoesMinuteModel.exceptFrontBackStep -= elmetraShoesMinuteModel.backOnStep;
        elmetraShoesMinuteModel.exceptInOutStep = elmetraShoesMinuteModel.step - elmetraShoesMinuteModel.inFootCount;
        elmetraShoesMinuteModel.exceptInOutStep -= elmetraShoesMinuteModel.outFootCount;
        RingBuffer ringBuffer = new RingBuffer(bytes);
        ringBuffer.read(16);
        // The power samples are read only when exactly 16 bytes follow the first 16, as in a
        // 32-byte record. Six 16-bit values at bytes 16-27 are averaged with integer division, so
        // a sum of 100 gives 16, and bytes 28-31 are left unread.
        if (ringBuffer.getDataSize() == 16) {
            int sum = 0;
            int[] values = new int[6];
            for (int i = 0; i < 6; i++) {
                int value = BytesExt.toIntBigEndian(ringBuffer.read(2));
                values[i] = value;
                sum += value;
            }
            elmetraShoesMinuteModel.avgPower = sum / 6;
        }
        Logger.info("ElmetraShoesParseHelper", elmetraShoesMinuteModel.toString());
        return elmetraShoesMinuteModel;
    }
}
