/*
 * Builds the parameters for publishing a feed post from a FeedDetailDB record, the picture names,
 * tags, an optional reference URL and optional sport data. Fields common to every post are written
 * first, and a switch on showType then adds the fields that type needs. A JSONException stops the
 * remaining puts and is only printed, so the task is still constructed with partial parameters.
 */
package net.tortara.runtopia.lib.http.task.feed;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.model.FeedDetailDB;
import net.tortara.runtopia.lib.model.FeedDetailSport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostFeedTask extends BaseHttpTask {
    // Fun: 用户发布动态


    @Override
    public String getUrl() {
        return ServerUrl.POST_FEED;
    }

    /**
     * Values 0 to 6 are the show_type codes sent to the server; the switch below groups them by
     * the fields each one needs.
     */
    public static final int SHOW_TYPE_0 = 0;
    public static final int SHOW_TYPE_1 = 1;
    public static final int SHOW_TYPE_2 = 2;
    public static final int SHOW_TYPE_3 = 3;
    public static final int SHOW_TYPE_4 = 4;
    public static final int SHOW_TYPE_5 = 5;
    public static final int SHOW_TYPE_6 = 6;

    /**
     * @param showType 0:表示单纯文字、1:长跑、运动、骑行 2：长跑运动的转发  3：单纯的文字转发
     */
    public PostFeedTask(String picJpeg, String picJpegSmall, FeedDetailDB db, List<String> sportTag , String refUrl, @Nullable FeedDetailSport sportObj, int showType) {
        super();
        try {
            // db is dereferenced here first, so a null db throws NullPointerException, which the
            // JSONException handler does not catch.
            mParams.put("position", db.getPosition());
            mParams.put("pic_jpeg",picJpeg);
            mParams.put("pic_jpeg_small",picJpegSmall);
            mParams.put("show_type",showType);
            mParams.put("address",db.getAddress());
            mParams.put("country_code", db.getCountry_code());
            mParams.put("city", db.getCity());

            // ref_url is sent only when refUrl is non-null and non-empty, so an empty string
            // leaves the key out entirely.
            if (null != refUrl && !"".equalsIgnoreCase(refUrl))
                mParams.put("ref_url", refUrl);
            boolean isTagsNull = false;
            // A null tag list becomes an empty list, so "tags" is always sent as a JSON array, for
            // example [] rather than being absent.
            if (null == sportTag) {
                sportTag = new ArrayList<>();
                isTagsNull = true;
            }

            JSONArray jsArray = new JSONArray(sportTag);
            Logger.error("PostFeedTask", "TAGS:" + sportTag + ">>>>>jsArray:" + jsArray + "isTagsNull:" + isTagsNull);

            mParams.put("tags",jsArray);

            switch (showType){
                // Types 1, 2, 5 and 6 carry sport data; when sportObj is null, an empty sport_info
                // object is still sent.
                case SHOW_TYPE_1:
                case SHOW_TYPE_2:
                case SHOW_TYPE_5:
                case SHOW_TYPE_6:
                    mParams.put("head_pic", db.getHead_pic());
                    mParams.put("content", db.getContent());
                    JSONObject sportInfo = new JSONObject();
                    if(null != sportObj){
                        sportInfo.put("total_time", sportObj.getTotal_time());
                        sportInfo.put("steps", sportObj.getSteps());
                        sportInfo.put("hide_map", sportObj.getHide_map());
                        sportInfo.put("average_pace", sportObj.getAverage_pace());
                        sportInfo.put("total_length", sportObj.getTotal_length());
                        sportInfo.put("totalCalories", sportObj.getTotal_calories());
                        sportInfo.put("product_id", sportObj.getProduct_id());
                    }
                    mParams.put("sport_info", sportInfo);
                    break;
                // Type 0 sends only the text content.
                case SHOW_TYPE_0:
                    mParams.put("content", db.getContent());
                    break;
                // Type 3 copies the referenced content's header picture, title and creation time,
                // and sends its record id as content_id.
                case SHOW_TYPE_3:
                    mParams.put("head_pic", db.getHead_pic());
                    mParams.put("title", db.getTitle());
                    mParams.put("content", db.getContent());
                    mParams.put("content_create_time", db.getContent_create_time());
                    mParams.put("content_id", db.getId());
                    break;
                // Type 4 and any unknown code add nothing beyond the common fields, so no content
                // is sent for them.
                case SHOW_TYPE_4:
                default:
                    break;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
