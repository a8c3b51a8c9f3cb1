/*
 * Wraps the feed endpoints of FeedServer in static helpers, each building a Retrofit call and
 * passing it to doCall with the caller's RespCallback, a ServerUrl constant and false. The GET
 * helpers forward their arguments directly and fix the page size where the caller passes none. The
 * three publish helpers first fill the static jsonObject inherited from BaseApi, then turn it into
 * a RequestBody with buildJsonParams. Since that object is shared by all of them, clearJsonObj
 * must run before any put. If a put throws JSONException, the stack trace is printed and the
 * callback is never invoked.
 */
package net.tortara.runtopia.app.feed.net;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.feed.model.ExploreFeedBean;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.app.feed.model.MomentConfigBean;
import net.tortara.runtopia.app.feed.model.SportItemBean;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.model.MusicAllBean;
import net.tortara.runtopia.lib.model.MyAdsBean;
import net.tortara.runtopia.lib.model.RecommendUser;
import net.tortara.runtopia.lib.model.WaterMarkAllBean;
import net.tortara.runtopia.lib.model.tag.ActivityTagDetail;
import net.tortara.runtopia.lib.net.BaseApi;
import net.tortara.runtopia.lib.net.RespCallback;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedApi extends BaseApi {

    /**
     * One FeedServer proxy, created when the class loads and reused by every helper below.
     */
    public static final FeedServer feedServer = getApiService(FeedServer.class);

    /**
     * Publishes a feed that carries only special_type, through the same feeds POST that postFeed
     * uses.
     */
    public static void postSpecialFeed(String specialType, final RespCallback<FeedItemBean> respCallback) {
        try {
            clearJsonObj();
            jsonObject.put("special_type", specialType);

            RequestBody requestBody = buildJsonParams();
            doCall(feedServer.postFeed(requestBody), respCallback, ServerUrl.PUBLISH_FEED, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Publishes a feed linked to a GPS live session; mySportType goes out as show_type, as it does
     * in postFeed.
     */
    public static void postGpsLiveFeed(long gpsLiveID, int mySportType, final RespCallback<FeedItemBean> respCallback) {
        try {
            clearJsonObj();
            jsonObject.put("gps_live_id", gpsLiveID);
            jsonObject.put("show_type", mySportType);

            RequestBody requestBody = buildJsonParams();
            doCall(feedServer.postFeed(requestBody), respCallback, ServerUrl.PUBLISH_FEED, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void getMomentConfig(final RespCallback<MomentConfigBean> respCallback) {
        doCall(feedServer.getMomentConfig(), respCallback, ServerUrl.MOMENT_CONFIG, false);
    }

    public static void getTagDetail(String tag_name, final RespCallback<ActivityTagDetail> respCallback) {
        doCall(feedServer.getTagDetail(tag_name), respCallback, ServerUrl.TAG_DETAIL, false);
    }

    public static void getFeedDetails(long feed_id, final RespCallback<FeedItemBean> respCallback) {
        // The id is turned into a String because FeedServer places it in the URL path.
        doCall(feedServer.getFeedDetails(String.valueOf(feed_id)), respCallback, ServerUrl.FEED_DETAILS, false);
    }

    public static void getPersonalFeed(long friend_id, long feed_id, int limit, int sort_type, int need_Detail, int isNewSelfFeedPage, final RespCallback<List<FeedItemBean>> respCallback) {
        doCall(feedServer.getPersonalFeed(friend_id, feed_id, limit, sort_type, need_Detail, isNewSelfFeedPage), respCallback, ServerUrl.PROFILE_FEED, false);
    }

    /**
     * The page size is fixed at 5, and feed_id is sent as the blast_id query cursor.
     */
    public static void getUserFeed(long feed_id, int sort_type, int need_Detail, int page, final RespCallback<List<FeedItemBean>> respCallback) {
        doCall(feedServer.getUserFeed(feed_id, page, 5, sort_type, need_Detail), respCallback, ServerUrl.FRIEND_FEED, false);
    }

    /**
     * hot_pick_last_feed_id is sent as sort_key_pic and hot_sport_last_feed_id as sort_key_sports.
     */
    public static void getHotInfoList(long hot_pick_last_feed_id, long hot_sport_last_feed_id, final RespCallback<ExploreFeedBean> respCallback) {
        doCall(feedServer.getHotInfoList(hot_pick_last_feed_id, hot_sport_last_feed_id), respCallback, ServerUrl.HOT_FEED, false);
    }

    public static void getMomentNewest(long last_feed_id, String show_types, final RespCallback<List<FeedItemBean>> respCallback) {
        // This request is also fixed at 5 items.
        doCall(feedServer.getMomentNewest(last_feed_id, 5, show_types), respCallback, ServerUrl.MOMENT_FEED, false);
    }

    public static void getRecommendUsers(final RespCallback<List<RecommendUser>> respCallback) {
        doCall(feedServer.getRecommendUsers(), respCallback, ServerUrl.SEARCH_RECOMMEND_USER, false);
    }

    /**
     * The callback receives the raw ResponseBody, not a parsed bean.
     */
    public static void deleteFeed(long feed_id, final RespCallback<ResponseBody> respCallback) {
        doCall(feedServer.deleteFeed(String.valueOf(feed_id)), respCallback, ServerUrl.DELETE_FEED_BY_ID, false);
    }

    /**
     * Builds the publish body from feedItem according to mySportType, which the server receives as
     * show_type.
     */
    public static void postFeed(FeedItemBean feedItem, List<String> tags, int mySportType, final RespCallback<FeedItemBean> respCallback) {
        try {
            clearJsonObj();
            jsonObject.put("show_type", mySportType);
            // Pictures are sent only for show types 0, 3, 5, 6 and 7; for example, type 5 sends
            // pic and a sport object, while type 4 sends neither.
            if (mySportType == 0 || mySportType == 3 || mySportType == 5 || mySportType == 6 || mySportType == 7) {
                jsonObject.put("pic", feedItem.getPic());
            }

            jsonObject.put("content", feedItem.getContent());
            jsonObject.put("address", feedItem.getAddress());

            // A null tag list is replaced by an empty one, so the tag key is always present as a
            // JSON array.
            if (tags == null) {
                tags = new ArrayList<>();
            }
            JSONArray jsonArray = new JSONArray(tags);
            jsonObject.put("tag", jsonArray);

            // Each show type attaches its own linked id; a value with no case, such as 0, adds
            // nothing beyond pic, content, address and tag.
            switch (mySportType) {
                case 1:
                case 2:
                case 5:
                case 6:
                    // Types 1, 2, 5 and 6 always get a sport key, which stays an empty object when
                    // feedItem has no sport.
                    JSONObject sportObj = new JSONObject();

                    if (feedItem != null && feedItem.getSport() != null) {
                        SportItemBean sport = feedItem.getSport();
                        sportObj.put("route_id", sport.getRoute_id());
                        sportObj.put("pic_small", sport.getPic_small());
                        // Only types 1 and 2 carry the long picture.
                        if (mySportType == 1 || mySportType == 2) {
                            sportObj.put("pic_long", sport.getPic_long());
                        }

                        sportObj.put("hide_map", sport.isHide_map());
                        // source and expression_id are optional: source is left out when it is
                        // empty, and expression_id when the id is 0.
                        if (!TextUtils.isEmpty(sport.getSource())) {
                            sportObj.put("source", sport.getSource());
                        }
                        if (0L != sport.getExpress_id()) {
                            sportObj.put("expression_id", sport.getExpress_id());
                        }
                    }

                    jsonObject.put("sport", sportObj);

                    break;
                case 4:
                    if (feedItem.getVideo() != null) {
                        jsonObject.put("video_id", feedItem.getVideo().getVideo_id());
                    }
                    break;
                case 3:
                    if (feedItem.getMedal() != null) {
                        jsonObject.put("medal_id", feedItem.getMedal().getMedal_id());
                    }
                    break;
                case 7:
                    if (feedItem.getPb() != null) {
                        jsonObject.put("pb_id", feedItem.getPb().getPb_id());
                    }
                    break;
                case 8:
                    if (feedItem.getClub_activity() != null) {
                        jsonObject.put("club_activity_id", feedItem.getClub_activity().getActivity_id());
                    }
                    break;
            }

            RequestBody requestBody = buildJsonParams();
            doCall(feedServer.postFeed(requestBody), respCallback, ServerUrl.PUBLISH_FEED, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void getExploreAds(final RespCallback<List<MyAdsBean>> respCallback) {
        doCall(feedServer.getExploreAds(), respCallback, ServerUrl.EXPLORE_ADS, false);
    }

    public static void getWaterMarkConfig(final RespCallback<WaterMarkAllBean> respCallback) {
        doCall(feedServer.getWaterMarkConfig(), respCallback, ServerUrl.WATER_MARKS, false);
    }

    /**
     * Here the caller chooses pageSize, unlike the fixed sizes in getUserFeed and getMomentNewest.
     */
    public static void getHashTagFeed(String tag, long feed_id, int pageSize, final RespCallback<List<FeedItemBean>> respCallback) {
        doCall(feedServer.getHashTagFeed(tag, feed_id, pageSize), respCallback, ServerUrl.TAG_FEED, false);
    }

    public static void getMusicConfig(int pageNum, final RespCallback<MusicAllBean> respCallback) {
        // Music is paged 12 entries at a time, and pageNum is passed through unchanged.
        doCall(feedServer.getMusicConfig(pageNum, 12), respCallback, ServerUrl.BACKGROUND_MUSIC, false);
    }
}
