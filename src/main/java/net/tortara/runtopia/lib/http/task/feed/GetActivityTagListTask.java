/*
 * Builds a paged request for topic tags, always with tag_type 1, plus an optional search word. The
 * two booleans add at most one recommendation flag. The class is marked deprecated.
 */
package net.tortara.runtopia.lib.http.task.feed;

import androidx.annotation.Nullable;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 *
 * @desc : 获取话题列表
 */
@Deprecated
public class GetActivityTagListTask extends BaseHttpTask{


    public GetActivityTagListTask(@Nullable String query,
                                  boolean isRecommendFeed,
                                  boolean isPrefix,
                                  int pageNum,
                                  int pageSize) {

        try {
            mParams.put("tag_type",1);
            mParams.put("page_num",pageNum);
            mParams.put("page_size",pageSize);
            // The search word goes under key, as in GetAllTopicTask; a null query leaves it out.
            mParams.put("key",query);
            // The flags apply only when isRecommendFeed is true: isPrefix true sends
            // recommend_explore 1, otherwise recommend_feed 1 is sent. When isRecommendFeed is
            // false neither flag is sent and isPrefix is ignored.
            if (isRecommendFeed) {
                if (isPrefix) {
                    mParams.put("recommend_explore",1);
                }
                else {
                    mParams.put("recommend_feed",1);
                }
            }
        } catch (JSONException e) {
            // A failure skips the remaining puts and leaves a partly filled request.
            e.printStackTrace();
        }

    }
    @Override
    public String getUrl() {
        return ServerUrl.ACTIVITY_TAG_LIST;
    }

}
