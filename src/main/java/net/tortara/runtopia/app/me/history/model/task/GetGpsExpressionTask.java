/*
 * HTTP task whose only behavior is supplying the GPS expression endpoint from ServerUrl to
 * BaseHttpTask.
 */
package net.tortara.runtopia.app.me.history.model.task;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class GetGpsExpressionTask  extends BaseHttpTask {
    @Override
    public String getUrl() {
        return ServerUrl.GPS_EXPRESSION_URL;
    }
}
