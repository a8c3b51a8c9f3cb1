/*
 * Builds a comment-posting request: the constructor puts the topic, topic type, parent id and the
 * comment items into mParams under the static key names, and getUrl returns
 * ServerUrl.postCommentsUrl.
 */
package net.tortara.runtopia.lib.common.task;

import com.rockerhieu.emojicon.emoji.AtHelper;

import java.util.List;

import net.tortara.runtopia.app.login.OpenScreen.JsonUtil;
import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class PostCommentsTask extends BaseHttpTask {
    public PostCommentsTask(String topicId, int topicType, int parendId, List<AtHelper.CommentItem> commentList){
        // A JSONException stops the remaining puts, so the later keys are missing, but the object
        // is still created.
        try {
            mParams.put(topicIdKey,topicId);
            mParams.put(topicTypeKey, topicType);
            mParams.put(parentIdKey,parendId);
            // The comment items are sent as the array made by JsonUtil.commentsToJsonArray, not as
            // a plain string.
            mParams.put(contentKey, JsonUtil.commentsToJsonArray(commentList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * These keys are public and not final, so reassigning one changes the parameter name for every
     * task built afterwards.
     */
    public static String topicIdKey ="topic_id", topicTypeKey= "topic_type", contentKey = "content", parentIdKey = "parent_id";

    @Override
    public String getUrl() {
        return ServerUrl.postCommentsUrl;
    }
}
