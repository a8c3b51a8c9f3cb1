/*
 * Stores, per user id, whether height and weight still need to be set, as a LitePal row. Static
 * helpers read the newest row for a user and overwrite only the flag column on each row of that
 * user, leaving userId as it is.
 */
package net.tortara.runtopia.lib.model.usersetting;

import android.content.ContentValues;

import org.litepal.crud.DataSupport;

public class ProfileSet extends DataSupport {

    public long userId;
    public boolean height_weight_not_set;

    public ProfileSet(long userId, boolean height_weight_not_set) {
        this.userId = userId;
        this.height_weight_not_set = height_weight_not_set;
    }

    /**
     * Queries by the userid column and returns the last matching row, or null when the user has
     * none.
     */
    public static ProfileSet getUserProfileSetStatus(long userId) {
        ProfileSet profileSet = DataSupport.where("userid = ?", String.valueOf(userId)).findLast(ProfileSet.class);
        return profileSet;
    }

    /**
     * Writes the flag from profileSet onto every row whose userid equals its user id; no row is
     * created when none match.
     */
    public static void updateUserProfileSetStatus(ProfileSet profileSet) {
        ContentValues values = new ContentValues();
        values.put("height_weight_not_set", profileSet.isHeight_weight_not_set());
        DataSupport.updateAll(ProfileSet.class, values, "userid=?", String.valueOf(profileSet.getUserId()));
    }

    /**
     * Performs the same column update from a raw status and user id, so no instance is needed.
     */
    public static void updateMyProfileStatusDone(boolean status, long userId) {
        ContentValues values = new ContentValues();
        values.put("height_weight_not_set", status);
        DataSupport.updateAll(ProfileSet.class, values, "userid=?", String.valueOf(userId));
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

}
