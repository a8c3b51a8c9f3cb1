/*
 * Stores one LitePal row per user id, holding a flag for whether that user's height and weight are
 * still unset. The static helpers read the most recent row for a user and rewrite the flag on
 * every row with that user id, so callers never handle the row's own id.
 */
package net.tortara.modle.usersetting;

import android.content.ContentValues;

import org.litepal.crud.DataSupport;

/**
 * 用户信息条目是否填写完毕的相关设置记录
 */

public class ProfileSet extends DataSupport {
    // 是否记录当前用户设置完身高，体重
    private long userId;
    private boolean height_weight_not_set;

    public ProfileSet(long userId, boolean height_weight_not_set) {
        this.userId = userId;
        this.height_weight_not_set = height_weight_not_set;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean isHeight_weight_not_set() {
        return height_weight_not_set;
    }

    public void setHeight_weight_not_set(boolean height_weight_not_set) {
        this.height_weight_not_set = height_weight_not_set;
    }

    public static ProfileSet getUserProfileSetStatus(long userId) {
        // findLast picks the last matching row and gives null when the user has none, so callers
        // must allow for null.
        ProfileSet temp = DataSupport.where("userid = ?", String.valueOf(userId)).findLast(ProfileSet.class);
        return temp;
    }

    public static void updateUserProfileSetStatus(ProfileSet profileSet) {
        ContentValues values = new ContentValues();
        values.put("height_weight_not_set", profileSet.isHeight_weight_not_set());
        // updateAll changes every row whose userid matches, so duplicate rows for one user stay in
        // step.
        DataSupport.updateAll(ProfileSet.class, values, "userid=?", String.valueOf(profileSet.getUserId()));
    }

    /**
     * done is written unchanged into the height_weight_not_set column; the caller decides what
     * true means here.
     */
    public static void updateMyProfileStatusDone(boolean done, long userId) {
        ContentValues values = new ContentValues();
        values.put("height_weight_not_set", done);
        DataSupport.updateAll(ProfileSet.class, values, "userid=?", String.valueOf(userId));
    }
}
