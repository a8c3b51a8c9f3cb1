/*
 * Queries ServerUrl.USER_HAS_PHONE with no parameters of its own.
 */
package net.tortara.http.task.user;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class UserHasPhoneTask extends BaseHttpTask {
    @Override
    protected String getUrl() {
        return ServerUrl.USER_HAS_PHONE;
    }
}
