/*
 * Builds a request for one user's feed items, sent to a fixed URL. Both constructors send
 * friend_id, blast_id, sort_type and need_detail. They differ only in how limit is set and in one
 * extra flag.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 获取用户动态
 */
public class GetFriendDynamicInfoTask extends BaseHttpTask{

    /**
     * This constructor fixes limit at 5 and sends no is_new_self_feed_page key.
     */
    public GetFriendDynamicInfoTask(long friendId, long blastId, int sortType, int needDetail) {
        try {
            mParams.put("friend_id", friendId);
            mParams.put("blast_id", blastId);
            mParams.put("limit", 5);
            mParams.put("sort_type", sortType);
            mParams.put("need_detail", needDetail);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * This constructor takes limit from the caller and adds is_new_self_feed_page. All six values
     * go in as given, with no range checks.
     */
    public GetFriendDynamicInfoTask(long friendId, long blastId, int limit, int sortType, int needDetail, int isNewSelfFeedPage) {
        try {
            mParams.put("friend_id", friendId);
            mParams.put("blast_id", blastId);
            mParams.put("limit", limit);
            mParams.put("sort_type", sortType);
            mParams.put("need_detail", needDetail);
            mParams.put("is_new_self_feed_page", isNewSelfFeedPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	@Override
	public String getUrl() {
		return ServerUrl.FRIEND_DYNAMIC_INFO;
	}
}
