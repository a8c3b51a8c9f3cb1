/*
 * Sends an item's type and id to COMMON_COMMENTS_NUM. A failed put is printed and leaves the
 * parameters partly set.
 */
package net.tortara.http.task.common;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class CommonCommentsNumTask extends BaseHttpTask {
    public CommonCommentsNumTask(int type, long id) {
        try {
            mParams.put("type",type);
            mParams.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected String getUrl() {
        return ServerUrl.COMMON_COMMENTS_NUM;
    }
}
