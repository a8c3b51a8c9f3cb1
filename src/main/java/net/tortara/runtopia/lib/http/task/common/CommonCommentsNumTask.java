/*
 * Asks ServerUrl.URL_COMMENTS_NUM for the comment count of one entry, sending the same type and id
 * pair the comment list task uses, through the inherited mParams.
 */
package net.tortara.runtopia.lib.http.task.common;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class CommonCommentsNumTask extends BaseHttpTask {
    public CommonCommentsNumTask(int type, long entryId) {
        super();
        try {
            mParams.put("type", type);
            mParams.put("id", entryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public String getUrl() {
        return ServerUrl.URL_COMMENTS_NUM;
    }
}
