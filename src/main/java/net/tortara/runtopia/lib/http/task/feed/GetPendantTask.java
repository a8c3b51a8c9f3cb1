/*
 * Builds a request for a comment avatar frame by writing pendantId into the URL template.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

/**
 *  获取动态评论头像框
 */
public class GetPendantTask extends BaseHttpTask{

    public int pendantId = 0;

    /**
     * With no argument, pendantId stays 0, so the template receives "0".
     */
    public GetPendantTask() {

    }
    public GetPendantTask(int id) {
        this.pendantId = id;
    }

    @Override
    public String getUrl() {
        return String.format(ServerUrl.PENDANT,String.valueOf(pendantId));
    }
}
