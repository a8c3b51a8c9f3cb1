/*
 * Reads and updates recommended users stored locally through LitePal, using the isShow column to
 * mark whether a user has been shown. The two getters each return up to three rows in ascending id
 * order. One reads rows with isShow 0 and the other reads rows with isShow 1, and both rebuild
 * each user's tag list from its stored tag string. cleanDBShowStatus loads every row
 * asynchronously and marks each one as not shown, saving it back matched by user_id. After that,
 * the isShow-0 getter starts again from the lowest ids.
 */
package net.tortara.runtopia.app.feed.manager;

import java.util.List;

import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.RecommendUser;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.exceptions.DataSupportException;

/**
 * 推荐好友的数据管理类
 */

public class RecommendFriendManager {
    /**
     * The shared instance is created lazily by getInstance. The field is public, so other code can
     * also read or replace it directly.
     */
    public static RecommendFriendManager instance;

    /**
     * The whole method is synchronized, so the inner lock on the class object is a second lock on
     * the same path. Either way, only one caller at a time can reach the creation step.
     */
    public static synchronized RecommendFriendManager  getInstance() {
        if (instance == null) {
            synchronized (RecommendFriendManager.class) {
                if (instance == null) {
                    instance = new RecommendFriendManager();
                }
            }
        }
        return instance;
    }

    /**
     * 按id升序获取isShow为false的前3条推荐用户
     */
    public List<RecommendUser> getThreeRecommendUsers() {
        List<RecommendUser> recommendUsers = null;
        try {
            // isShow is compared with the text "0", and rows are ordered by ascending id with a
            // limit of 3. For example, unshown rows with ids 4, 7, 9 and 12 give 4, 7 and 9. The
            // result is null if the query throws, and it may be an empty list when no row matches.
            recommendUsers = DataSupport.where("isShow = ?", "" + 0).order("id asc").limit(3).find(RecommendUser.class);
            if (recommendUsers != null && recommendUsers.size() > 0) {
                for (RecommendUser user : recommendUsers) {
                    String dbTag = user.getDbTag();
                    // The tag list is not stored as a list in the database, so every read rebuilds
                    // it from the dbTag string.
                    user.setTags(user.transString2TagList(dbTag));
                }
                Logger.error("RecommendFriendManager", "getThreeRecommendUsers>>done  recommendUsers.size:" + recommendUsers.size());
            }
            Logger.error("RecommendFriendManager", "getThreeRecommendUsers>>done  i*3:");
        } catch (DataSupportException e) {
            e.printStackTrace();
        }
        return recommendUsers;
    }

    /**
     * 按id升序获取isShow为true的前3条推荐用户
     */
    public List<RecommendUser> getAnotherCycleThreeRecommendUsers() {
        List<RecommendUser> recommendUsers = null;
        try {
            // Same query as getThreeRecommendUsers, but it selects rows with isShow 1, which are
            // the users already marked as shown.
            recommendUsers = DataSupport.where("isShow = ?", "" + 1).order("id asc").limit(3).find(RecommendUser.class);

            if (recommendUsers != null && recommendUsers.size() > 0) {
                for (RecommendUser user : recommendUsers) {
                    String dbTag = user.getDbTag();
                    user.setTags(user.transString2TagList(dbTag));
                }

                Logger.error("RecommendFriendManager", "getAnotherCycleThreeRecommendUsers>>done  recommendUsers.size:" + recommendUsers.size());
            }
            Logger.error("RecommendFriendManager", "getAnotherCycleThreeRecommendUsers>>done  i*3:");
        } catch (DataSupportException e) {
            e.printStackTrace();
        }
        return recommendUsers;
    }

    public void cleanDBShowStatus(){
        try {
            DataSupport.findAllAsync(RecommendUser.class)
                    .listen(new FindMultiCallback() {
                        @Override
                        public <T> void onFinish(List<T> list) {
                            // LitePal passes back an untyped list; this cast relies on the query
                            // having been made for RecommendUser.
                            List<RecommendUser> recommendUsers = (List<RecommendUser>) list;
                            if (recommendUsers != null && recommendUsers.size() > 0) {
                                for (RecommendUser user : recommendUsers) {
                                    String dbTag = user.getDbTag();
                                    user.setTags(user.transString2TagList(dbTag));
                                }

                                Logger.error("RecommendFriendManager", "cleanDBShowStatus>>done  recommendUsers.size:" + recommendUsers.size());
                            }
                            Logger.error("RecommendFriendManager", "cleanDBShowStatus>>done  i*3:");

                            // This runs even when the list is null or empty. changeShowFlag skips
                            // a null list and loops zero times over an empty one.
                            changeShowFlag(recommendUsers,false);

                        }
                    });
        } catch (DataSupportException e) {
            e.printStackTrace();
        }
    }

    private void changeShowFlag(List<RecommendUser> users,boolean statu){
        if (users != null) {
            for (RecommendUser user:users) {
                user.setShow(statu);
                // Each user is saved asynchronously with user_id as the match condition, so
                // existing rows with that user_id are updated rather than duplicated. The callback
                // only logs, so a failed save is not reported to the caller.
                user.saveOrUpdateAsync("user_id = ?", String.valueOf(user.getUser_id()))
                        .listen(new SaveCallback() {
                            @Override
                            public void onFinish(boolean success) {
                                Logger.error("RecommendFriendManager", "changeShowFlag>>>>Done");
                            }
                        });
            }
        }
    }
}
