/*
 * Fetches the sport note for an activity from ServerUrl.SPORT_NOTE by its URL-encoded start_time;
 * the two-argument constructor also sends to_user_id to name another user.
 */
package net.tortara.runtopia.lib.http.task.sport;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.common.util.UrlEncodeUtil;

import org.json.JSONException;

public class GetSportNoteTask extends BaseHttpTask{

    public GetSportNoteTask(String startTime) {
        try {
            String startTimeEscapse = UrlEncodeUtil.encodeUrl(startTime);
            mParams.put("start_time", startTimeEscapse);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    public GetSportNoteTask(String startTime, String toUserId) {
        try {
            String startTimeEscapse = UrlEncodeUtil.encodeUrl(startTime);
            mParams.put("start_time", startTimeEscapse);
            // to_user_id is present only when this constructor is used; the one-argument form
            // sends start_time alone.
            mParams.put("to_user_id", toUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getUrl() {
        return ServerUrl.SPORT_NOTE;
    }

}
