/*
 * Builds a request for one topic tag's details, sending the tag name as tag_name to a fixed URL.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 获取话题标签信息
 */
public class GetActivityTagDetailTask extends BaseHttpTask{

    public GetActivityTagDetailTask(String tagName) {
        // If the put throws, the exception is only printed and the task is still built without
        // tag_name.
        try {
            mParams.put("tag_name",tagName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public String getUrl() {
        return ServerUrl.ACTIVITY_TAG_DETAIL;
    }
}
