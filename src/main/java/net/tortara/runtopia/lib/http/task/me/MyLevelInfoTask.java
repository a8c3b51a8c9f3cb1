/*
 * Builds the level-info URL by putting the user id, as String.valueOf text, into
 * ServerUrl.LEVEL_INFO; nothing else is configured.
 */
package net.tortara.runtopia.lib.http.task.me;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class MyLevelInfoTask extends BaseHttpTask {

    public long userId;

    public MyLevelInfoTask(long userId){
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        return String.format(ServerUrl.LEVEL_INFO, String.valueOf(userId));
    }


}
