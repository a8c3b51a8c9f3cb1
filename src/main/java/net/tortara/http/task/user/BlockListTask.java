/*
 * Requests a user's block list; the user id is written into the ServerUrl.BLOCK_LIST format
 * string.
 */
package net.tortara.http.task.user;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class BlockListTask extends BaseHttpTask{
    @Override
    protected String getUrl() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(userId);
        return String.format(ServerUrl.BLOCK_LIST, stringBuffer.toString());
    }

    private long userId;


    /**
     * The int id widens to the long field without loss.
     */
    public BlockListTask(int UID){
        this.userId = UID;
    }
}
