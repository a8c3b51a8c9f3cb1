package net.tortara.runtopia.lib.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Pending (outside the test sources until GpsService is in the build): a fix only counts once five
 * plausible fixes in a row are queued, and an implausible jump during the warm-up starts it over.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsWarmUpTest {

    /** About 5.5 m of latitude. */
    private static final double STEP = 0.00005;

    @Before
    public void emptyQueue() {
        GpsService.pointQueue = new ArrayList<>();
        GpsService.lastEnqueueTime = -1;
    }

    /** Lets time pass on whichever clock the service reads. */
    private static void pass(long millis) throws InterruptedException {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        Thread.sleep(millis);
    }

    @Test
    public void theSixthPlausibleFixIsTheFirstAccepted() throws Exception {
        for (int i = 0; i < 5; i++) {
            assertFalse(GpsService.enqueuePoint(52.5 + i * STEP, 13.4));
            pass(300);
        }
        assertEquals(5, GpsService.getPointQueueSize());

        assertTrue(GpsService.enqueuePoint(52.5 + 5 * STEP, 13.4));
        assertEquals(5, GpsService.getPointQueueSize());
    }

    @Test
    public void aJumpDuringWarmUpStartsItOverAndFixesNearTheEquatorLineAreIgnored() throws Exception {
        assertFalse(GpsService.enqueuePoint(0.05, 13.4));
        assertEquals(0, GpsService.getPointQueueSize());

        assertFalse(GpsService.enqueuePoint(52.5, 13.4));
        pass(300);
        assertFalse(GpsService.enqueuePoint(52.5 + STEP, 13.4));
        assertEquals(2, GpsService.getPointQueueSize());
        pass(300);
        // 1.1 km in 0.3 s.
        assertFalse(GpsService.enqueuePoint(52.51 + STEP, 13.4));
        assertEquals(0, GpsService.getPointQueueSize());
    }
}
