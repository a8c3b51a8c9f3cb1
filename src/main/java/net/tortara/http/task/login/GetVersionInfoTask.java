package net.tortara.http.task.login;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

/**
 * Requests version info; the request sends no body parameters.
 */
public class GetVersionInfoTask extends BaseHttpTask {
    public GetVersionInfoTask(String versionName, String platform) {
    }

    @Override
    protected String getUrl() {
        return ServerUrl.VERSION_INFO;
    }
}
