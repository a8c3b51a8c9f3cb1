/*
 * Sends a user's three privacy switches as booleans to the same per-user address that
 * UserGetPrivacyTask reads.
 */
package net.tortara.http.task.user;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class UserPutPrivacyTask extends BaseHttpTask {

    private int userId;

    public UserPutPrivacyTask(int userId, boolean activityPrivate, boolean blockStrangerMsg, boolean invisibleCommunity) {
        super();
        this.userId = userId;

        // A failed put is only printed and the switches after it are left out.
        try {
            mParams.put("activity_private", activityPrivate);
            mParams.put("block_stranger_msg", blockStrangerMsg);
            mParams.put("invisible_community", invisibleCommunity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return String.format(ServerUrl.USER_PRIVACY, String.valueOf(userId));
    }
}
