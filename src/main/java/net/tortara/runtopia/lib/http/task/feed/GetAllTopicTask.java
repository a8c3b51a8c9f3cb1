/*
 * Builds a request for the topic tags that match a keyword, capped by limit, sent to a fixed URL.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 *
 *  获取所有的话题标签
 */
public class GetAllTopicTask extends BaseHttpTask{

    public GetAllTopicTask(String keyWord,int limit) {
        try {
            // With org.json, a null keyWord removes key instead of storing null, so the request
            // then carries only limit.
            mParams.put("key",keyWord);
            mParams.put("limit",limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.ALL_TOPIC;
    }
}
