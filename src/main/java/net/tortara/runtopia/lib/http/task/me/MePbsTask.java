/*
 * Produces the URL for the user's PB list by filling ServerUrl.ME_PBS with the decimal user id; no
 * request parameters are set.
 */
package net.tortara.runtopia.lib.http.task.me;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class MePbsTask extends BaseHttpTask {

    public long userId;

    public MePbsTask(long userId){
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        return String.format(ServerUrl.ME_PBS, userId + "");
    }
}
