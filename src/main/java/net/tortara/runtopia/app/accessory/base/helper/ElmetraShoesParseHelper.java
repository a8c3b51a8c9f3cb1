package net.tortara.runtopia.app.accessory.base.helper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesMinuteModel;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesModel;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesState;

/**
 * Parser of the shoe's data, base of the newer shoe and foot-pod parsers.
 * <p>
 * A synced file holds runs laid out as: eight start-flag bytes, the start time (8 bytes),
 * 32-byte minute records, eight total-flag bytes, the totals, eight end-flag bytes and the end
 * time (8 bytes). Times are BCD "yy MM dd HH mm ss" plus the week day and one spare byte, as
 * BaseCommandHelper.getTimeArray writes them.
 */
public class ElmetraShoesParseHelper implements IElmetraDataParseHelper {

    public static final int FLAG_LENGTH = 8;

    /**
     * The answer to the state command: its first byte is the battery level.
     */
    public static ElmetraShoesState parseState(byte[] content) {
        ElmetraShoesState state = new ElmetraShoesState();
        if (content != null && content.length > 0) {
            state.elvationState = content[0] & 0xFF;
        }
        return state;
    }

    /**
     * The state broadcast while running: steps (2 bytes), out-foot percent, back-on percent,
     * frames saved so far (2 bytes), then the run state if present.
     */
    public ElmetraShoesMinuteModel parseMinutePercents(byte[] bytes) {
        ElmetraShoesMinuteModel model = new ElmetraShoesMinuteModel();
        if (bytes == null) {
            return model;
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        if (buffer.remaining() >= 2) {
            model.step = buffer.getShort() & 0xFFFF;
        }
        if (buffer.remaining() >= 1) {
            model.outFootCount = buffer.get() & 0xFF;
        }
        if (buffer.remaining() >= 1) {
            model.backOnStep = buffer.get() & 0xFF;
        }
        if (buffer.remaining() >= 2) {
            model.savedTotalFrameCount = buffer.getShort() & 0xFFFF;
        }
        if (buffer.remaining() >= 1) {
            model.state = buffer.get() & 0xFF;
        }
        return model;
    }

    @Override
    public ElmetraShoesMinuteModel parseMinuteRunInfoInSporting(byte[] arr) {
        return parseMinutePercents(arr);
    }

    @Override
    public ElmetraShoesMinuteModel parsePercentsInBroad(byte[] arr) {
        return parseMinutePercents(arr);
    }

    /**
     * One minute record: steps, distance (tenths of a metre), front and back steps, in and out
     * steps, calories (tenths), each two bytes big endian.
     */
    public ElmetraShoesMinuteModel parseMinuteModel(byte[] bytes) {
        ElmetraShoesMinuteModel model = new ElmetraShoesMinuteModel();
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        model.step = buffer.getShort() & 0xFFFF;
        model.distance = (buffer.getShort() & 0xFFFF) / 10.0f;
        model.frontOnStep = buffer.getShort() & 0xFFFF;
        model.backOnStep = buffer.getShort() & 0xFFFF;
        model.inFootCount = buffer.getShort() & 0xFFFF;
        model.outFootCount = buffer.getShort() & 0xFFFF;
        model.cachPower = (buffer.getShort() & 0xFFFF) / 10.0f;
        model.exceptFrontBackStep = model.step - model.frontOnStep - model.backOnStep;
        model.exceptInOutStep = model.step - model.inFootCount - model.outFootCount;
        return model;
    }

    /**
     * Totals: distance and calories (4 bytes each, tenths), sprint count, touch, hold and fly
     * times (2 bytes each).
     */
    public void parseTotalMode(ElmetraShoesModel model, byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        if (buffer.remaining() < 16) {
            return;
        }
        model.total_dis = buffer.getInt() / 10.0f;
        model.total_cal = buffer.getInt() / 10.0f;
        model.sprintCounts = buffer.getShort() & 0xFFFF;
        model.avgTouchTime = buffer.getShort() & 0xFFFF;
        model.avgHoldTime = buffer.getShort() & 0xFFFF;
        model.flyTime = buffer.getShort() & 0xFFFF;
    }

    @Override
    public List<ElmetraShoesModel> parseData(byte[] bytes) {
        List<ElmetraShoesModel> models = new ArrayList<>();
        if (bytes == null) {
            return models;
        }
        int i = 0;
        while (i < bytes.length) {
            int start = findFlag(0xFA, bytes, i, bytes.length);
            if (start == -1) {
                break;
            }
            ElmetraShoesModel model = new ElmetraShoesModel();
            model.startDateTime = getSysTime(Arrays.copyOfRange(bytes, start, start + FLAG_LENGTH));
            model.minutesModels = new ArrayList<>();
            int index = start + FLAG_LENGTH;
            int total = findFlagSeq(0xFC, bytes, index, bytes.length, true);
            if (total == -1) {
                break;
            }
            long minuteTime = (model.startDateTime / 60000) * 60000;
            while (index + 32 <= total - FLAG_LENGTH) {
                ElmetraShoesMinuteModel minute = parseMinuteModel(Arrays.copyOfRange(bytes, index, index + 32));
                minute.time_stamp = minuteTime;
                model.minutesModels.add(minute);
                minuteTime += 60000;
                index += 32;
            }
            int end = findFlagSeq(0xFB, bytes, total, bytes.length, true);
            if (end == -1) {
                break;
            }
            parseTotalMode(model, Arrays.copyOfRange(bytes, total, end - FLAG_LENGTH));
            model.endDateTIme = getSysTime(Arrays.copyOfRange(bytes, end, end + FLAG_LENGTH));
            models.add(model);
            i = end + FLAG_LENGTH;
        }
        return models;
    }

    /**
     * Index just past the first run of eight flag bytes in [start, end), or -1.
     */
    public int findFlag(int flag, byte[] bytes, int start, int end) {
        return findFlagSeq(flag, bytes, start, end, true);
    }

    /**
     * Finds the first run of eight flag bytes in [start, end). Gives the index just past the run
     * when after is true, else the index of its first byte; -1 when there is none.
     */
    public int findFlagSeq(int flag, byte[] bytes, int start, int end, boolean after) {
        end = Math.min(end, bytes.length);
        for (int i = Math.max(start, 0); i + FLAG_LENGTH <= end; i++) {
            int n = 0;
            while (n < FLAG_LENGTH && (bytes[i + n] & 0xFF) == flag) {
                n++;
            }
            if (n == FLAG_LENGTH) {
                return after ? i + FLAG_LENGTH : i;
            }
        }
        return -1;
    }

    /**
     * A BCD time "yy MM dd HH mm ss" (the week day and spare byte after it are not read) in ms.
     */
    public long getSysTime(byte[] bytes) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2000 + bcd(bytes[0]), bcd(bytes[1]) - 1, bcd(bytes[2]), bcd(bytes[3]), bcd(bytes[4]), bcd(bytes[5]));
        return calendar.getTimeInMillis();
    }

    private static int bcd(byte b) {
        return ((b >> 4) & 0x0F) * 10 + (b & 0x0F);
    }
}
