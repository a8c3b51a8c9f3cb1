/*
 * Builds a request for a user's active list, choosing the URL from a type code. It sends people_id
 * only for someone other than the current user. getUrl reads type at each call, so calling setType
 * after construction changes the target.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.json.JSONException;

/**
 * 我做的
 */
public class GetMyActiveListTask extends BaseHttpTask{
    public int type = 0;

    public static final int TYPE_ACTIVE_315 = 315;
    public static final int TYPE_ACTIVE_349 = 349;

    public GetMyActiveListTask(int type, long peopleId) {
        this.type = type;
        try {
            //我自己
            if (peopleId != MyApplication.getUserId()) {
                mParams.put("people_id", peopleId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getUrl() {
        // Type 315 picks MY_ACTIVE_LIST_315. Type 349 and every other value, e.g. 0, pick
        // MY_ACTIVE_LIST.
        switch(type) {
            case TYPE_ACTIVE_315:
                return ServerUrl.MY_ACTIVE_LIST_315;
            case TYPE_ACTIVE_349:
                return ServerUrl.MY_ACTIVE_LIST;
            default:
                return ServerUrl.MY_ACTIVE_LIST;
        }
    }
}
