package net.tortara.runtopia.app.accessory.smartWatch.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.List;

import net.tortara.runtopia.app.accessory.smartWatch.bean.HeartRateGroupInfo;
import net.tortara.runtopia.app.accessory.smartWatch.bean.StepGroupInfo;
import net.tortara.runtopia.lib.bluetooth.utils.VarintUtils;
import net.tortara.runtopia.lib.common.util.RingBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The watch's grouped step and heart-rate packets: a header of group count and property ids, then varint values that after the first group are deltas. */
@RunWith(RobolectricTestRunner.class)
public class WatchGroupPacketParseTest {

    /** Group count (4 bytes), property count, each property id followed by a spare byte, then the values. */
    private static RingBuffer packet(int groups, int[] properties, int... values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(groups);
        out.write(properties.length);
        for (int p : properties) {
            out.write(p);
            out.write(0);
        }
        for (int v : values) {
            byte[] varint = VarintUtils.int2varint(v);
            out.write(varint, 0, varint.length);
        }
        return new RingBuffer(out.toByteArray());
    }

    @Test
    public void stepGroupsAfterTheFirstAddTheirDeltasToRunningTotals() {
        RingBuffer data = packet(3, new int[]{1, 2}, 100, 50, 20, 10, 5, 3);

        List<StepGroupInfo> groups = new StepCountGroupInfoParseActionV2().parseInfos(null, data);

        assertEquals(3, groups.size());
        assertEquals(100, groups.get(0).stepCount);
        assertEquals(120, groups.get(1).stepCount);
        assertEquals(125, groups.get(2).stepCount);
        assertEquals(50f, groups.get(0).distance, 0f);
        assertEquals(60f, groups.get(1).distance, 0f);
        assertEquals(63f, groups.get(2).distance, 0f);
        assertEquals(0, data.getDataSize());
    }

    @Test
    public void aPacketContinuesFromThePreviousPacketsLastGroup() {
        StepGroupInfo previous = new StepGroupInfo();
        previous.stepCount = 1000;
        previous.distance = 700;

        List<StepGroupInfo> groups = new StepCountGroupInfoParseActionV2().parseInfos(previous, packet(1, new int[]{1, 2}, 12, 8));

        assertEquals(1012, groups.get(0).stepCount);
        assertEquals(708f, groups.get(0).distance, 0f);
    }

    @Test
    public void unknownPropertiesYieldNoGroups() {
        List<StepGroupInfo> groups = new StepCountGroupInfoParseActionV2().parseInfos(null, packet(2, new int[]{7}, 1, 2));

        assertTrue(groups.isEmpty());
    }

    @Test
    public void heartRateDeltasMayBeNegative() {
        List<HeartRateGroupInfo> groups = new HeartRateGroupInfoParseActionV2().parseInfos(null, packet(3, new int[]{1}, 72, 3, -5));

        assertEquals(3, groups.size());
        assertEquals(72, groups.get(0).heartRate);
        assertEquals(75, groups.get(1).heartRate);
        assertEquals(70, groups.get(2).heartRate);
    }
}
