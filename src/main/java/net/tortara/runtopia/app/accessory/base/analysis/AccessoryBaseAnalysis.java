package net.tortara.runtopia.app.accessory.base.analysis;

import android.content.Context;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.tortara.runtopia.app.accessory.base.bean.AccessoryValues;

/**
 * Base of the analyses that turn synced device data into the app's records. Device data comes
 * in groups of six bytes: a time group (year since 2000, month, day, hour, minute, second) or a
 * data group of three big-endian 16-bit values; curTime is the time the parse has reached.
 */
public class AccessoryBaseAnalysis {
    public static final String TAG = "AccessoryBaseAnalysis";

    // 2010-01-01 00:00 UTC
    public static final long EARLIEST_TIME = 1262304000000L;

    public Context context;
    public long curTime;

    public AccessoryBaseAnalysis(Context context) {
        this.context = context;
    }

    /**
     * Day values (by date string) parsed from a device's synced bytes; none in this base.
     */
    public HashMap<String, AccessoryValues> analysisDatas(byte[] datas, String productId) {
        return new HashMap<>();
    }

    /**
     * A device time that cannot be a record's: before 2010 or more than an hour ahead of the
     * phone's clock.
     */
    public boolean isInvalidTime(long time) {
        return time < EARLIEST_TIME || time > System.currentTimeMillis() + 60 * 60 * 1000L;
    }

    /**
     * A time group in ms, local time.
     */
    public long getTime(List<Integer> group) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2000 + group.get(0), group.get(1) - 1, group.get(2), group.get(3), group.get(4), group.get(5));
        return calendar.getTimeInMillis();
    }

    /**
     * A data group's three values.
     */
    public int[] getSportData(List<Integer> group) {
        int[] values = new int[3];
        for (int i = 0; i < 3; i++) {
            values[i] = ((group.get(2 * i) & 0xFF) << 8) | (group.get(2 * i + 1) & 0xFF);
        }
        return values;
    }
}
