/*
 * Asks for a person's follow, follower and friend counts; the URL is fixed and the person is named
 * only by the "people_id" parameter.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class GetUserRelationCountTask extends BaseHttpTask {

//    用户关注、被关注以及好友关系的数量

    @Override
    public String getUrl() {
        return ServerUrl.RELATION_COUNT;
    }

    public GetUserRelationCountTask(int peopleId) {
        super();
        try {
            mParams.put("people_id", peopleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
