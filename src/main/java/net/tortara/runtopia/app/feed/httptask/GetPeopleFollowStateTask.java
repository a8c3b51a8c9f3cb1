/*
 * Asks for the follow state toward one user: the constructor puts friend_id into the inherited
 * mParams, and getUrl names the endpoint.
 */
package net.tortara.runtopia.app.feed.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class GetPeopleFollowStateTask extends BaseHttpTask {

    public GetPeopleFollowStateTask(long friendId) {
        try {
            // If put throws a JSONException, the trace is printed and the task is left without
            // friend_id.
            mParams.put("friend_id", friendId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.GET_PEOPLE_FOLLOW_STATE;
    }
}
