/*
 * Builds a paged comment-list request: the constructor puts the five query values into the
 * inherited mParams, and getUrl supplies ServerUrl.getCommentsUrl.
 */
package net.tortara.runtopia.lib.common.task;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class GetCommentsTask extends BaseHttpTask {
    public GetCommentsTask(String topic_id,int page_size,int page_num,int last_id, int topic_type){
        // If a put throws JSONException, the trace is printed and the keys after it are left out,
        // but the task is still built.
        try {
            mParams.put("page_size", page_size);
            mParams.put("page_num", page_num);
            mParams.put("last_id",last_id);
            mParams.put("topic_id",topic_id);
            mParams.put("topic_type",topic_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public String getUrl() {
        return ServerUrl.getCommentsUrl;
    }

}
