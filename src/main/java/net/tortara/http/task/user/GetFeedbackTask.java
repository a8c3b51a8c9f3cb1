/*
 * Requests feedback from ServerUrl.GET_FEEDBACK, adding no parameters of its own.
 */
package net.tortara.http.task.user;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class GetFeedbackTask extends BaseHttpTask {
    @Override
    protected String getUrl() {
        return ServerUrl.GET_FEEDBACK;
    }
}
