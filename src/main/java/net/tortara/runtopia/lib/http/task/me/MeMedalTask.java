/*
 * Formats the ServerUrl.ME_MEDALS template with the user id, turned into text by appending it to
 * an empty string, to give the medals URL.
 */
package net.tortara.runtopia.lib.http.task.me;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class MeMedalTask extends BaseHttpTask {

    public long userId;

    public MeMedalTask(long userId){
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        return String.format(ServerUrl.ME_MEDALS, userId + "");
    }
}
