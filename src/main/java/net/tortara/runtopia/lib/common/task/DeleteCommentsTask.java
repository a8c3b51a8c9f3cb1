/*
 * Gives the comment-deletion request its endpoint, ServerUrl.deleteCommentsUrl; everything else
 * comes from BaseHttpTask.
 */
package net.tortara.runtopia.lib.common.task;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class DeleteCommentsTask extends BaseHttpTask {
    @Override
    public String getUrl() {
        return ServerUrl.deleteCommentsUrl;
    }


}
