/*
 * Reads one user's privacy settings; the id is formatted into ServerUrl.USER_PRIVACY, the same
 * address UserPutPrivacyTask writes to.
 */
package net.tortara.http.task.user;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class UserGetPrivacyTask extends BaseHttpTask {

    private final int userId;

    public UserGetPrivacyTask(int userId) {
        super();
        this.userId = userId;
    }

    @Override
    protected String getUrl() {
        return String.format(ServerUrl.USER_PRIVACY, String.valueOf(userId));
    }
}
