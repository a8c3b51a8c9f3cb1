package net.tortara.runtopia.lib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The watermarks a user has used, as the app stores, finds, counts, orders and deletes them through LitePal. */
@RunWith(RobolectricTestRunner.class)
public class WaterMarkUsedStorageTest {

    private static void use(long user, long mark, long time, boolean suggested) {
        WaterMarkUsedBean b = new WaterMarkUsedBean();
        b.userId = user;
        b.waterMarkId = mark;
        b.choice_time = time;
        b.is_suggested = suggested;
        assertTrue(b.save());
    }

    @Test
    public void listPutsSuggestedFirstThenMostRecentAndKeepsUsersApart() {
        use(7, 1, 100, false);
        use(7, 2, 300, false);
        use(7, 3, 200, true);
        use(8, 4, 400, false);

        List<WaterMarkUsedBean> list = WaterMarkUsedBean.getWaterMarkUsedListByUserId(7);

        assertEquals(3, list.size());
        assertEquals(3, list.get(0).waterMarkId);
        assertEquals(2, list.get(1).waterMarkId);
        assertEquals(1, list.get(2).waterMarkId);
        assertEquals(2, WaterMarkUsedBean.getWaterMarkUsedCountById(7));
    }

    @Test
    public void deleteRemovesOnlyThatUsersRow() {
        use(7, 1, 100, false);
        use(8, 1, 100, false);

        assertEquals(1, WaterMarkUsedBean.deleteWaterMarkUsedById(1, 7));

        assertNull(WaterMarkUsedBean.getWaterMarkUsedBeanByIDAndUser(1, 7));
        assertEquals(8, WaterMarkUsedBean.getWaterMarkUsedBeanByIDAndUser(1, 8).userId);
    }
}
