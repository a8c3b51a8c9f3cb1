package net.tortara.runtopia.app.accessory.bodyFatScale.utils;

import static org.junit.Assert.assertEquals;

import java.util.List;

import net.tortara.runtopia.lib.bluetooth.model.bfs.BfsInfo;
import net.tortara.runtopia.lib.bluetooth.model.bfs.ScalesReturnInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.BodyFatScaleStandIn;

/** The scale's measurement frames as the app parses them, and the body figures and score it computes from them. */
@RunWith(RobolectricTestRunner.class)
public class ScalesDataUtilsTest {

    private static final byte[] READ = {-3, 55, 0, 0, 0, 0, 0, 0, 0, 0, -54};

    private static List<byte[]> weigh(double kg, int ohm) {
        BodyFatScaleStandIn scale = new BodyFatScaleStandIn("C8:FD:19:00:00:01");
        scale.stepOn(kg, ohm);
        return scale.onWrite(READ);
    }

    @Test
    public void settlingFramesComeBeforeTheLockedFrameWithWeightImpedanceAndUnit() {
        List<byte[]> frames = weigh(70.0, 500);

        BfsInfo settling = ScalesDataUtils.parseLfScaleData(frames.get(0));
        BfsInfo locked = ScalesDataUtils.parseLfScaleData(frames.get(frames.size() - 1));

        assertEquals(1, settling.type);
        assertEquals(0, locked.type);
        assertEquals(70.0, locked.weight, 1e-9);
        assertEquals(500, locked.encrypyImpe);
        assertEquals(500.0, locked.impedance, 0);
        assertEquals(0, locked.unit);
    }

    @Test
    public void scoreFollowsTheFatAndBmiBranchesOfEachSexAndStaysWithin19And100() {
        assertEquals(90, ScalesDataUtils.getBodyScore(16f, 22f, 1));
        assertEquals(86, ScalesDataUtils.getBodyScore(14f, 20f, 1));
        assertEquals(88, ScalesDataUtils.getBodyScore(20f, 25f, 1));
        assertEquals(87, ScalesDataUtils.getBodyScore(20f, 22f, 1));
        assertEquals(90, ScalesDataUtils.getBodyScore(24f, 19f, 0));
        assertEquals(88, ScalesDataUtils.getBodyScore(30f, 19f, 0));
        assertEquals(19, ScalesDataUtils.getBodyScore(70f, 23f, 1));
        assertEquals(100, ScalesDataUtils.getBodyScore(10f, 30f, 0));
    }

    @Test
    public void aMeasuredImpedanceGivesTheFiguresAndTheirScore() {
        List<byte[]> frames = weigh(70.0, 500);
        BfsInfo info = ScalesDataUtils.parseLfScaleData(frames.get(frames.size() - 1));
        info.productId = "180-C8FD19000001";

        ScalesReturnInfo result = ScalesDataUtils.countBodyData(info, 175, 1, 30, "COD_BFS01");

        assertEquals(70f, result.rweight, 0f);
        assertEquals(22.9f, result.rbmi, 1e-4f);
        assertEquals(500f, result.htZTwoLegs, 0f);
        assertEquals("180-C8FD19000001", result.productId);
        assertEquals(ScalesDataUtils.getBodyScore(result.rbodyfatRate, result.rbmi, 1), result.bodyScore);
        assertEquals(true, result.rbodyfatRate > 0 && result.rmuscle > 0 && result.rbmr > 0);
    }

    @Test
    public void withoutAnImpedanceOnlyTheBmiIsComputed() {
        List<byte[]> frames = weigh(70.0, 0);
        BfsInfo info = ScalesDataUtils.parseLfScaleData(frames.get(frames.size() - 1));

        ScalesReturnInfo result = ScalesDataUtils.countBodyData(info, 175, 1, 30, "COD_BFS01");

        assertEquals(22.9f, result.rbmi, 1e-4f);
        assertEquals(0f, result.rbodyfatRate, 0f);
        assertEquals(0, result.bodyScore);
        assertEquals("1", result.sex);
    }
}
