package net.tortara.runtopia.lib.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.tortara.runtopia.lib.model.sport.GpsPoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The recorded run's distance as the GPS service reads it: the sum of the run's stored points, kept
 * apart from other runs and not lowered when the points kept in memory are handed on.
 */
@RunWith(RobolectricTestRunner.class)
public class NewRectifyManagerTest {

    private static final String RUN = "2026-12-15T07:00:00+0000";
    private static final String OTHER_RUN = "2026-12-14T07:00:00+0000";

    private static GpsPoints point(String start, float meters, long seconds) {
        GpsPoints p = new GpsPoints();
        p.setStart_time(start);
        p.setDistance(meters);
        p.total_use_time = seconds;
        return p;
    }

    @Test
    public void distanceIsTheSumOfTheRunsStoredPointsEvenAfterTheyAreHandedOn() {
        NewRectifyManager other = new NewRectifyManager();
        other.addPoint(point(OTHER_RUN, 5000f, 1500));

        NewRectifyManager manager = new NewRectifyManager();
        manager.setStartTime(RUN);
        manager.addPoint(point(RUN, 12.5f, 5));
        manager.addPoint(point(RUN, 20f, 10));
        assertEquals(32.5f, manager.getTotalDistance(), 0.001f);

        manager.clearPoints();
        manager.addPoint(point(RUN, 7.5f, 13));

        assertEquals(1, manager.getPoints().size());
        assertEquals(40f, manager.getTotalDistance(), 0.001f);
    }

    @Test
    public void aResumedRunReloadsItsOwnPointsAndContinuesFromTheLast() {
        NewRectifyManager before = new NewRectifyManager();
        before.addPoint(point(RUN, 10f, 4));
        before.addPoint(point(RUN, 11f, 8));
        new NewRectifyManager().addPoint(point(OTHER_RUN, 99f, 30));

        NewRectifyManager resumed = new NewRectifyManager();
        assertNull(resumed.getLastPoint());
        resumed.setStartTime(RUN);
        resumed.loadPoints();

        assertEquals(2, resumed.getPoints().size());
        assertEquals(8, resumed.getLastPoint().total_use_time);
        assertEquals(21f, resumed.getTotalDistance(), 0.001f);
    }
}
