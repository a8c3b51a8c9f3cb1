/*
 * Builds the request that publishes a feed post. The constructor copies location and picture
 * fields from FeedDetailDB into mParams, then adds a tags array. It then lets showType choose
 * which content fields follow: plain content, content with a head picture and sport summary, or a
 * titled article with its own id and creation time. getUrl always targets the post-feed endpoint.
 * Every put sits in one try block, so the first JSONException leaves the later keys unset.
 */
package net.tortara.http.task.feed;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;
import net.tortara.modle.FeedDetailDB;
import net.tortara.modle.FeedDetailSport;
import net.tortara.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostFeedTask extends BaseHttpTask {
    /**
     * These values are the accepted showType codes. Only these four pick a branch in the
     * constructor's switch; any other value sends just the common fields and tags.
     */
    public static final int SHOW_TYPE_TEXT = 0;
    public static final int SHOW_TYPE_SPORT = 1;
    public static final int SHOW_TYPE_SPORT_MAP = 2;
    public static final int SHOW_TYPE_TITLED = 3;

    public PostFeedTask(String pic_jpeg, String pic_jpeg_small, FeedDetailDB feedDetailDB, List<String> tags, String ref_url, @Nullable FeedDetailSport sportInfo, int showType) {
        try {
            mParams.put("position", feedDetailDB.getPosition());
            mParams.put("pic_jpeg", pic_jpeg);

            mParams.put("pic_jpeg_small", pic_jpeg_small);
            mParams.put("show_type", showType);
            mParams.put("address", feedDetailDB.getAddress());
            mParams.put("country_code", feedDetailDB.getCountry_code());
            mParams.put("city", feedDetailDB.getCity());
            // ref_url is sent only when it is non-null and not empty; otherwise the key is left
            // out.
            if (ref_url != null && !"".equalsIgnoreCase(ref_url)) {
                mParams.put("ref_url", ref_url);
            }

            boolean isTagsNull = false;
            // A null tag list is replaced by an empty list. The request then always carries a tags
            // key, sent as [] when there are no tags.
            if (tags==null){
                isTagsNull=true;
                tags = new ArrayList<String>();
            }

            JSONArray jsArray = new JSONArray(tags);
            Logger.d("PostFeedTask","TAGS:"+tags+">>>>>jsArray:"+jsArray+"isTagsNull:"+isTagsNull);
            mParams.put("tags", jsArray);

            // Both sport show types share one branch and differ only in the show_type value
            // already written above.
            switch (showType) {
                case SHOW_TYPE_TEXT:
                    mParams.put("content", feedDetailDB.getContent());
                    break;
                case SHOW_TYPE_SPORT:
                case SHOW_TYPE_SPORT_MAP:
                    mParams.put("head_pic", feedDetailDB.getHead_pic());
                    mParams.put("content", feedDetailDB.getContent());
                    JSONObject sport_info = new JSONObject();
                    // With no sport info, sport_info is still sent as an empty JSON object {}, not
                    // left out.
                    if(sportInfo!=null) {
                        sport_info.put("total_time", sportInfo.getTotal_time());
                        sport_info.put("steps",sportInfo.getSteps());
                        sport_info.put("hide_map", sportInfo.getHide_map());
                        sport_info.put("average_pace", sportInfo.getAverage_pace());
                        sport_info.put("total_length", sportInfo.getTotal_length());
                        sport_info.put("total_calories", sportInfo.getTotal_calories());
                    }
                    mParams.put("sport_info", sport_info);
                    break;
                // Only the titled type sends title, content_create_time and content_id, the last
                // taken from feedDetailDB.getId().
                case SHOW_TYPE_TITLED:
                    mParams.put("head_pic", feedDetailDB.getHead_pic());
                    mParams.put("title", feedDetailDB.getTitle());
                    mParams.put("content", feedDetailDB.getContent());
                    mParams.put("content_create_time", feedDetailDB.getContent_create_time());
                    mParams.put("content_id", feedDetailDB.getId());
                    break;
            }

        } catch (JSONException e) {
            // The JSONException is only printed. The task is still constructed, but without any
            // keys that come after the failing put.
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.POST_FEED;
    }
}
