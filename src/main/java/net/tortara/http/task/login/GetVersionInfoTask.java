/*
 * Requests version information from the version-info endpoint; the constructor adds no body
 * parameters.
 */
package net.tortara.http.task.login;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class GetVersionInfoTask extends BaseHttpTask {
    public GetVersionInfoTask(String versionName, String platform) {
    }

    @Override
    public String getUrl() {
        return ServerUrl.VERSION_INFO;
    }
}
