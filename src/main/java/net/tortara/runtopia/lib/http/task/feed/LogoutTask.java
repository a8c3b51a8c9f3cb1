/*
 * Builds a logout request with no parameters, aimed at the fixed LOGOUT address.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class LogoutTask extends BaseHttpTask{
    // 登出
    @Override
    public String getUrl() {
        return ServerUrl.LOGOUT;
    }

    public LogoutTask() {
        super();
    }
}
