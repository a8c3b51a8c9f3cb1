package net.tortara.runtopia.lib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

/** The signed-in user's record as the app stores, finds, updates and deletes it through LitePal. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoStorageTest {

    private static UserInfo user(long userId, String nick) {
        UserInfo u = new UserInfo();
        u.user_id = userId;
        u.nick = nick;
        u.expire_in = 3600;
        return u;
    }

    @Test
    public void storedUserKeepsItsHonorsAndTakesItsRuntopiaId() {
        HonorBean honor = new HonorBean();
        honor.setTitle("First 10K");
        UserInfo u = user(42, "ann");
        List<HonorBean> honors = new ArrayList<>();
        honors.add(honor);
        u.setHonors(honors);
        // as MeInfoManager.saveHomeInfo stores them: the honors first, then the user
        DataSupport.saveAll(u.getHonors());
        assertTrue(u.save());

        UserInfo.updateUserRuntopiaId(42, "R-42");

        UserInfo stored = DataSupport.findFirst(UserInfo.class);
        assertEquals("ann", stored.nick);
        assertEquals("R-42", stored.runtopia_id);
        // the query UserUtil.getLocalUserInfo makes for the user's honors
        List<HonorBean> found = DataSupport.where("userinfo_id = ? ", String.valueOf(stored.getId())).find(HonorBean.class);
        assertEquals(1, found.size());
        assertEquals("First 10K", found.get(0).getTitle());
    }

    @Test
    public void runtopiaIdUpdateTouchesOnlyThatUserAndNothingWhenNoneMatches() {
        user(1, "a").save();
        user(2, "b").save();

        UserInfo.updateUserRuntopiaId(2, "R-2");
        UserInfo.updateUserRuntopiaId(3, "R-3");

        assertEquals(null, DataSupport.where("user_id = ?", "1").findFirst(UserInfo.class).runtopia_id);
        assertEquals("R-2", DataSupport.where("user_id = ?", "2").findFirst(UserInfo.class).runtopia_id);
        assertEquals(0, DataSupport.where("runtopia_id = ?", "R-3").count(UserInfo.class));

        DataSupport.deleteAll(UserInfo.class);
        assertEquals(0, DataSupport.count(UserInfo.class));
    }
}
