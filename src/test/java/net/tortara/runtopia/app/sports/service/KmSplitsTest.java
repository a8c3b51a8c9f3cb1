package net.tortara.runtopia.app.sports.service;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.lib.model.sport.GpsPoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Pending (outside the test sources until GoogleGpsManager is in the build): the per-kilometre
 * splits a finished run stores as pace_per_m, as SportManager.setup computes them from its points.
 */
@RunWith(RobolectricTestRunner.class)
public class KmSplitsTest {

    private static List<GpsPoints> points(int count, float meters, long millis) {
        List<GpsPoints> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            GpsPoints p = new GpsPoints();
            p.setDistance(meters);
            p.setDurationTime(millis);
            list.add(p);
        }
        return list;
    }

    @Test
    public void eachKilometreGetsItsOwnTimeAndItsCrossingPointIsMarked() {
        // 100 m every 30 s: 5:00 per km.
        List<GpsPoints> run = points(25, 100f, 30000);

        String splits = GoogleGpsManager.calcKmPaceMetric(RuntimeEnvironment.getApplication(), run);

        assertEquals("300,300", splits);
        assertEquals(1, run.get(10).getStone_type());
        assertEquals(1, run.get(10).getStone_index());
        assertEquals(2, run.get(20).getStone_index());
        assertEquals(0, run.get(11).getStone_type());
        assertEquals(300, GoogleGpsManager.minOfCsvLongs(splits));
    }

    @Test
    public void aGapLongerThanSixMinutesCountsAsTenSeconds() {
        List<GpsPoints> run = points(11, 100f, 30000);
        run.get(4).setDurationTime(10 * 60 * 1000);

        assertEquals("280", GoogleGpsManager.calcKmPaceMetric(RuntimeEnvironment.getApplication(), run));
    }
}
