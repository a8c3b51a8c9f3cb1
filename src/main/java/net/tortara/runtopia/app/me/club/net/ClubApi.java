/*
 * Static entry points for the club feature. Each method turns its arguments into one call on the
 * shared ClubServer proxy, then hands that Call, the caller's RespCallback, a ServerUrl constant
 * and false to the inherited doCall. Nothing is returned, so results reach callers only through
 * the callback. Some methods send a body: club create and update, event create and update, and
 * photo delete. These first build a JSONObject field by field, skipping empty strings and zero
 * numbers, then wrap it as an application/json RequestBody. No state is kept between calls apart
 * from the service proxy, so the methods have no required call order.
 */
package net.tortara.runtopia.app.me.club.net;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.me.club.model.ClubAlbumBean;
import net.tortara.runtopia.app.me.club.model.ClubAlbumPhotos;
import net.tortara.runtopia.app.me.club.model.ClubAndEventBean;
import net.tortara.runtopia.app.me.club.model.ClubApplyParseBean;
import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.app.me.club.model.ClubCommonBean;
import net.tortara.runtopia.app.me.club.model.ClubCreateParseBean;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.app.me.club.model.ClubEventInfo;
import net.tortara.runtopia.app.me.club.model.ClubInfo;
import net.tortara.runtopia.app.me.club.model.ClubInvite;
import net.tortara.runtopia.app.me.club.model.ClubMemberBean;
import net.tortara.runtopia.app.me.club.model.ClubMemberInfo;
import net.tortara.runtopia.app.me.club.model.ClubStatusParseBean;
import net.tortara.runtopia.lib.common.bean.WeeklyRankBean;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.model.discover.SearchClubResult;
import net.tortara.runtopia.lib.net.BaseApi;
import net.tortara.runtopia.lib.net.RespCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubApi extends BaseApi {

    /**
     * Built once when the class is initialised from the ClubServer interface and shared by every
     * method below, each of which asks it for a new Call per request.
     */
    public static final ClubServer clubService = getApiService(ClubServer.class);

    /**
     * 搜索俱乐部
     * @param clubName
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    public static void searchClub(String clubName, int pageNum, int pageSize, RespCallback<SearchClubResult> callback) {
        // clubName, pageNum and pageSize go straight into the club_name, page_num and page_size
        // query parameters, with no trimming or bounds check here.
        doCall(clubService.searchClub(clubName, pageNum, pageSize), callback, ServerUrl.SEARCH_CLUB, false);
    }

    public static void updateClubInfo(ClubBean clubInfo, RespCallback<ClubCreateParseBean> callback) {
        // Only fields with content are written: a null or empty string fails TextUtils.isEmpty,
        // and a number equal to exactly 0 is skipped. For example, a club with name "Run" and lat
        // 0 yields {"name":"Run"}, so this payload can never set a field to an empty string or to
        // 0.
        JSONObject jsonObj = new JSONObject();
        try {
            // clubInfo must not be null: a null would make this getter throw inside the try, where
            // the catch swallows it, but getClub_id further down runs outside the try and would
            // throw to the caller.
            if (!TextUtils.isEmpty(clubInfo.getName())) {
                jsonObj.put("name", clubInfo.getName());
            }
            if (!TextUtils.isEmpty(clubInfo.getIcon())) {
                jsonObj.put("icon", clubInfo.getIcon());
            }
            if (!TextUtils.isEmpty(clubInfo.getDesc())) {
                jsonObj.put("desc", clubInfo.getDesc());
            }
            // lat and lng are tested separately, so a point with one coordinate exactly 0 loses
            // only that key. If these are floating-point values, a NaN or infinite value passes
            // the test but makes JSONObject.put throw; the catch then skips every later put, while
            // keys already added are still sent.
            if (clubInfo.getLat() != 0) {
                jsonObj.put("lat", clubInfo.getLat());
            }
            if (clubInfo.getLng() != 0) {
                jsonObj.put("lng", clubInfo.getLng());
            }
            if (!TextUtils.isEmpty(clubInfo.getCountry_code())) {
                jsonObj.put("country_code", clubInfo.getCountry_code());
            }
            if (!TextUtils.isEmpty( clubInfo.getCountry())) {
                jsonObj.put("country", clubInfo.getCountry());
            }
            if (!TextUtils.isEmpty(clubInfo.getCity())) {
                jsonObj.put("city", clubInfo.getCity());
            }
            if (!TextUtils.isEmpty(clubInfo.getEn_country())) {
                jsonObj.put("en_country", clubInfo.getEn_country());
            }
            if (!TextUtils.isEmpty(clubInfo.getEn_city())) {
                jsonObj.put("en_city", clubInfo.getEn_city());
            }
        } catch (Exception e) {
            // Any exception while filling the object is only printed; the request still goes out
            // with whatever keys were added before it.
            e.printStackTrace();
        }

        // The body is the JSON text of jsonObj; the media type names no charset, so OkHttp encodes
        // the string as UTF-8.
        RequestBody requestJson = RequestBody.create(MediaType.parse("application/json"),
                jsonObj.toString());
        // The club id is sent only in the path of the PUT, never in the body, and a value of 0 is
        // not rejected here.
        long club_id = clubInfo.getClub_id();
        doCall(clubService.updateClub(club_id, requestJson), callback, ServerUrl.UPDATE_CLUB, false);
    }

    /**
     * 发现俱乐部
     * @param callback
     */
    public static void getFindClubAndEvent(RespCallback<ClubAndEventBean> callback) {
        doCall(clubService.getFindClubAndEvent(), callback, ServerUrl.EXPLORE_CLUB, false);
    }

    /**
     * 获取我关联的俱乐部
     * @param callback
     */
    public static void getMyClubs(RespCallback<List<ClubBean>> callback) {
        doCall(clubService.getMyClubs(), callback, ServerUrl.MY_JOINED_CLUBS, false);
    }

    /**
     * 获取俱乐部活动信息
     * @param callback
     */
    public static void getRunningClubEventInfo(long topicId, RespCallback<ClubEventInfo> callback) {
        // topicId fills the {id} of running_club/activity/{id}, the same path that updateClubEvent
        // writes with PUT and deleteClubEvent removes with DELETE.
        doCall(clubService.getRunningClubEventInfo(topicId), callback, ServerUrl.CLUB_EVENT_INFO, false);
    }

    /**
     * 获取俱乐部信息
     * @param callback
     */
    public static void getRunningClubInfo(long clubId, RespCallback<ClubInfo> callback) {
        // Reads running_club/{id} with GET; updateClubInfo writes the same path with PUT.
        doCall(clubService.getRunningClubInfo(clubId), callback, ServerUrl.CLUB_INFO, false);
    }

    /**
     * 参加俱乐部活动
     * @param callback
     */
    public static void goingClubEvent(long eventId, RespCallback<ClubApplyParseBean> callback) {
        // A POST with no body: the event id in the path is the whole request.
        doCall(clubService.goingClubEvent(eventId), callback, ServerUrl.JOIN_CLUB_EVENT, false);
    }

    /**
     * 退出俱乐部
     */
    public static void quitClub(long eventId, RespCallback<ClubApplyParseBean> callback) {
        // The eventId argument fills the {id} of running_club/{id}/quit, which is the club path,
        // so callers pass the id of the club being left.
        doCall(clubService.quitClub(eventId), callback, ServerUrl.QUIT_CLUB, false);
    }

    /**
     * 创建俱乐部
     * @param clubInfo
     * @param callback
     */
    public static void createClub(ClubBean clubInfo, RespCallback<ClubCreateParseBean> callback) {
        // Builds the same keys under the same skip rules as updateClubInfo, but sends no club id,
        // because the POST goes to the bare running_club path. Unlike updateClubInfo, every getter
        // call here sits inside the try, so a null clubInfo is caught and the request is posted
        // with the body {}.
        JSONObject jsonObj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(clubInfo.getName())) {
                jsonObj.put("name", clubInfo.getName());
            }
            if (!TextUtils.isEmpty(clubInfo.getIcon())) {
                jsonObj.put("icon", clubInfo.getIcon());
            }
            if (!TextUtils.isEmpty(clubInfo.getDesc())) {
                jsonObj.put("desc", clubInfo.getDesc());
            }
            if (clubInfo.getLat() != 0) {
                jsonObj.put("lat", clubInfo.getLat());
            }
            if (clubInfo.getLng() != 0) {
                jsonObj.put("lng", clubInfo.getLng());
            }
            if (!TextUtils.isEmpty(clubInfo.getCountry_code())) {
                jsonObj.put("country_code", clubInfo.getCountry_code());
            }
            if (!TextUtils.isEmpty( clubInfo.getCountry())) {
                jsonObj.put("country", clubInfo.getCountry());
            }
            if (!TextUtils.isEmpty(clubInfo.getCity())) {
                jsonObj.put("city", clubInfo.getCity());
            }
            if (!TextUtils.isEmpty(clubInfo.getEn_country())) {
                jsonObj.put("en_country", clubInfo.getEn_country());
            }
            if (!TextUtils.isEmpty(clubInfo.getEn_city())) {
                jsonObj.put("en_city", clubInfo.getEn_city());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody requestJson = RequestBody.create(MediaType.parse("application/json"),
                jsonObj.toString());
        doCall(clubService.createClub(requestJson), callback, ServerUrl.CREATE_CLUB, false);
    }

    /**
     * 获取活动参加人的列表
     * @param eventId
     * @param callback
     */
    public static void getClubEventMemberList(long eventId, int pageNum, int pageSize, RespCallback<List<ClubMemberInfo>> callback) {
        // The event id goes into the path and the page is chosen by the page_num and page_size
        // query parameters.
        doCall(clubService.getClubEventMemberList(eventId, pageNum, pageSize), callback, ServerUrl.CLUB_EVENT_MEMBERS, false);
    }

    /**
     * 获取俱乐部成员列表
     * @param clubId
     * @param callback
     */
    public static void getClubMemberList(long clubId, int pageNum, int pageSize,  RespCallback<ClubMemberBean> callback) {
        // Same paging as the event member list, but the result is a single ClubMemberBean rather
        // than a list.
        doCall(clubService.getClubMemberList(clubId, pageNum, pageSize), callback, ServerUrl.CLUB_MEMBERS, false);
    }

    /**
     * 获取俱乐部邀请好友的粉丝列表
     * @param callback
     */
    public static void getFollowerInviteList(long clubId, int pageNum, int pageSize,  RespCallback<List<ClubInvite>> callback) {
        // Takes the same club id and paging as getFollowingInviteList; the two differ only in
        // calling the followers endpoint instead of followings.
        doCall(clubService.getFollower4ClubInviteList(clubId, pageNum, pageSize), callback, ServerUrl.CLUB_INVITE_FOLLOWERS, false);
    }

    /**
     * 获取俱乐部邀请好友的关注列表
     * @param callback
     */
    public static void getFollowingInviteList(long clubId, int pageNum, int pageSize,  RespCallback<List<ClubInvite>> callback) {
        doCall(clubService.getFollowing4ClubInviteList(clubId, pageNum, pageSize), callback, ServerUrl.CLUB_INVITE_FOLLOWINGS, false);
    }

    /**
     * 签到俱乐部活动
     * @param activityId
     * @param callback
     */
    public static void checkInClubEvent(long activityId, RespCallback<ClubApplyParseBean> callback) {
        // activityId is the event id placed in running_club/activity/{id}/sign; the POST carries
        // no body.
        doCall(clubService.checkInClubEvent(activityId), callback, ServerUrl.CLUB_EVENT_SIGN_IN, false);
    }

    /**
     * 删除俱乐部活动
     * @param callback
     */
    public static void deleteClubEvent(long eventId, RespCallback<ClubCreateParseBean> callback) {
        doCall(clubService.deleteClubEvent(eventId), callback, ServerUrl.DELETE_CLUB_EVENT, false);
    }

    /**
     * 邀请好友加入俱乐部
     * @param clubId
     * @param callback
     */
    public static void postClubInvite(long clubId, long inviteeId, RespCallback<ClubCommonBean> callback) {
        // Both ids travel as query parameters of a POST, and no JSON body is built.
        doCall(clubService.postClubInvite(clubId, inviteeId), callback, ServerUrl.INVITE_CLUB_FRIEND, false);
    }

    /**
     * 获取申请加入俱乐部的状态
     * @param callback
     */
    public static void getApplyClubStatus(RespCallback<ClubStatusParseBean> callback) {
        doCall(clubService.getApplyClubStatus(), callback, ServerUrl.APPLY_CLUB_STATUS, false);
    }

    /**
     * 根据俱乐部获取活动列表
     * @param clubId
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    public static void getClubEvent4ClubList(long clubId, int pageNum, int pageSize, RespCallback<List<ClubEventBean>> callback) {
        // The club id fills the path, and paging uses page_num and page_size like the member
        // lists.
        doCall(clubService.getClubEvent4ClubList(clubId, pageNum, pageSize), callback, ServerUrl.CLUB_EVENTS, false);
    }

    /**
     * 获取参与的俱乐部活动
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    public static void getMyClubEventList(int pageNum, int pageSize, RespCallback<List<ClubEventBean>> callback) {
        doCall(clubService.getMyClubEventList(pageNum, pageSize), callback, ServerUrl.MY_JOINED_CLUB_EVENTS, false);
    }

    /**
     * 移除俱乐部成员
     * @param clubId
     * @param memberId
     * @param callback
     */
    public static void deleteClubMember(long clubId, long memberId, RespCallback<ClubCreateParseBean> callback) {
        // Both ids are path segments of a DELETE, so the member is named within the given club.
        doCall(clubService.deleteClubMember(clubId, memberId), callback, ServerUrl.DELETE_CLUB_MEMBER, false);
    }

    /**
     * 申请加入官方俱乐部
     * @param callback
     */
    public static void applyRunningClub(long clubId, RespCallback<ClubApplyParseBean> callback) {
        // A POST with only the club id in the path; unlike createClub, no body is built.
        doCall(clubService.applyRunningClub(clubId), callback, ServerUrl.APPLY_CLUB, false);
    }

    /**
     * 更新俱乐部活动
     * @param callback
     */
    public static void updateClubEvent(ClubEventBean eventInfo, RespCallback<ClubCreateParseBean> callback) {
        // Starts at 0 and is replaced only when eventInfo is non-null, so a null eventInfo sends a
        // PUT to running_club/activity/0 with the body {}.
        long eventId = 0;
        // The key set and skip rules match createClubEvent; the activity id is sent only in the
        // path, never in the body.
        JSONObject jsonObj = new JSONObject();
        try {
            if (eventInfo != null) {
                eventId = eventInfo.getActivity_id();
                if (eventInfo.getClub_id() != 0) {
                    jsonObj.put("club_id", eventInfo.getClub_id());
                }
                if (!TextUtils.isEmpty(eventInfo.getTitle())) {
                    jsonObj.put("title", eventInfo.getTitle());
                }
                if (!TextUtils.isEmpty(eventInfo.getIcon())) {
                    jsonObj.put("icon", eventInfo.getIcon());
                }
                // Times and offset follow the same rule that zero means absent, so an update can
                // never reset start_time, end_time or offset to 0.
                if (eventInfo.getStart_time() != 0) {
                    jsonObj.put("start_time", eventInfo.getStart_time());
                }
                if (eventInfo.getEnd_time() != 0) {
                    jsonObj.put("end_time", eventInfo.getEnd_time());
                }
                if (eventInfo.getOffset() != 0) {
                    jsonObj.put("offset", eventInfo.getOffset());
                }
                if (!TextUtils.isEmpty(eventInfo.getDesc())) {
                    jsonObj.put("desc", eventInfo.getDesc());
                }
                if (eventInfo.getLat() != 0) {
                    jsonObj.put("lat", eventInfo.getLat());
                }
                if (eventInfo.getLng() != 0) {
                    jsonObj.put("lng", eventInfo.getLng());
                }
                if (!TextUtils.isEmpty(eventInfo.getCountry_code())) {
                    jsonObj.put("country_code", eventInfo.getCountry_code());
                }
                if (!TextUtils.isEmpty(eventInfo.getCountry())) {
                    jsonObj.put("country", eventInfo.getCountry());
                }
                if (!TextUtils.isEmpty(eventInfo.getCity())) {
                    jsonObj.put("city", eventInfo.getCity());
                }
                if (!TextUtils.isEmpty(eventInfo.getPosition())) {
                    jsonObj.put("position", eventInfo.getPosition());
                }
                if (!TextUtils.isEmpty(eventInfo.getEn_country())) {
                    jsonObj.put("en_country", eventInfo.getEn_country());
                }
                if (!TextUtils.isEmpty(eventInfo.getEn_city())) {
                    jsonObj.put("en_city", eventInfo.getEn_city());
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught here, unlike the club methods, which catch Exception.
            // Any other runtime exception thrown by a getter propagates to the caller, and then no
            // request is sent.
            e.printStackTrace();
        }
        RequestBody requestJson = RequestBody.create(MediaType.parse("application/json"), jsonObj.toString());
        doCall(clubService.updateClubEvent(eventId, requestJson), callback, ServerUrl.UPDATE_CLUB_EVENT, false);
    }

    /**
     * 确认俱乐部成员
     * @param memberId
     * @param callback
     */
    public static void confirmClubMember(long clubId, long memberId, RespCallback<ClubCreateParseBean> callback) {
        // A POST whose club_id and member_id are both query parameters; no body is built.
        doCall(clubService.confirmClubMember(clubId, memberId), callback, ServerUrl.CONFIRM_CLUB_MEMBER, false);
    }

    /**
     * 获取专辑列表
     * @param clubId
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    public static void getClubAlbumList(long clubId, int pageNum, int pageSize, RespCallback<List<ClubAlbumBean>> callback) {
        // Paged by page number and size, while photos inside an album are paged by a last_id value
        // and a limit.
        doCall(clubService.getClubAlbumList(clubId, pageNum, pageSize), callback, ServerUrl.CLUB_ALBUMS, false);
    }

    /**
     * 获取专辑内照片列表
     * @param albumId
     * @param callback
     */
    public static void getClubAlbumPhotoList(long albumId, long lastId, int limit, RespCallback<ClubAlbumPhotos> callback) {
        // lastId is sent as last_id and limit as limit, in place of the page_num and page_size
        // pair used by the other lists.
        doCall(clubService.getClubAlbumPhotoList(albumId, lastId, limit), callback, ServerUrl.CLUB_ALBUM_PHOTOS, false);
    }

    /**
     * 上传专辑照片
     * @param albumId
     * @param url
     * @param callback
     */
    public static void uploadClubPhoto(long albumId, String url, RespCallback<ClubCreateParseBean> callback) {
        // url is sent as the pic_url query parameter, which Retrofit URL-encodes; this call
        // carries no file data.
        doCall(clubService.uploadClubPhoto(albumId, url), callback, ServerUrl.UPLOAD_CLUB_PHOTO, false);
    }

    /**
     * 删除专辑照片
     * @param albumId
     * @param photoIds
     * @param callback
     */
    public static void deleteClubPhotos(long albumId, ArrayList<String> photoIds, RespCallback<ClubAlbumPhotos> callback) {
        // Each id string is parsed to a long so that pic_ids is a JSON array of numbers; for
        // ["12","34"] the body is {"pic_ids":[12,34]}.
        JSONObject jsonObj = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            // A non-numeric id makes Long.valueOf throw before pic_ids is put, and a null photoIds
            // list throws when iterated. In both cases the catch leaves jsonObj empty and the body
            // {} is still posted; for ["12","x"] the array gets 12, then the exception skips the
            // put.
            for (String id : photoIds) {
                array.put(Long.valueOf(id).longValue());
            }
            jsonObj.put("pic_ids", array);
        } catch (Exception e) {
            e.printStackTrace();;
        }
        RequestBody requestJson = RequestBody.create(MediaType.parse("application/json"), jsonObj.toString());
        doCall(clubService.deleteClubPhotos(albumId, requestJson), callback, ServerUrl.DELETE_CLUB_PHOTOS, false);
    }

    /**
     * 创建俱乐部活动
     * @param eventInfo
     * @param callback
     */
    public static void createClubEvent(ClubEventBean eventInfo, RespCallback<ClubCreateParseBean> callback) {
        // With a null eventInfo nothing is added, and {} is posted to running_club/activity.
        JSONObject jsonObj = new JSONObject();
        try {
            if (eventInfo != null) {
                // club_id travels in the body here because the POST path names no club.
                if (eventInfo.getClub_id() != 0) {
                    jsonObj.put("club_id", eventInfo.getClub_id());
                }
                if (!TextUtils.isEmpty(eventInfo.getTitle())) {
                    jsonObj.put("title", eventInfo.getTitle());
                }
                if (!TextUtils.isEmpty(eventInfo.getIcon())) {
                    jsonObj.put("icon", eventInfo.getIcon());
                }
                if (eventInfo.getStart_time() != 0) {
                    jsonObj.put("start_time", eventInfo.getStart_time());
                }
                if (eventInfo.getEnd_time() != 0) {
                    jsonObj.put("end_time", eventInfo.getEnd_time());
                }
                if (eventInfo.getOffset() != 0) {
                    jsonObj.put("offset", eventInfo.getOffset());
                }
                if (!TextUtils.isEmpty(eventInfo.getDesc())) {
                    jsonObj.put("desc", eventInfo.getDesc());
                }
                if (eventInfo.getLat() != 0) {
                    jsonObj.put("lat", eventInfo.getLat());
                }
                if (eventInfo.getLng() != 0) {
                    jsonObj.put("lng", eventInfo.getLng());
                }
                if (!TextUtils.isEmpty(eventInfo.getCountry_code())) {
                    jsonObj.put("country_code", eventInfo.getCountry_code());
                }
                if (!TextUtils.isEmpty(eventInfo.getCountry())) {
                    jsonObj.put("country", eventInfo.getCountry());
                }
                if (!TextUtils.isEmpty(eventInfo.getCity())) {
                    jsonObj.put("city", eventInfo.getCity());
                }
                if (!TextUtils.isEmpty(eventInfo.getPosition())) {
                    jsonObj.put("position", eventInfo.getPosition());
                }
                if (!TextUtils.isEmpty(eventInfo.getEn_country())) {
                    jsonObj.put("en_country", eventInfo.getEn_country());
                }
                if (!TextUtils.isEmpty(eventInfo.getEn_city())) {
                    jsonObj.put("en_city", eventInfo.getEn_city());
                }
            }
        } catch (JSONException e) {
            // As in updateClubEvent, only JSONException is caught; a failed put leaves the keys
            // added so far, and those are still posted.
            e.printStackTrace();
        }
        RequestBody requestJson = RequestBody.create(MediaType.parse("application/json"), jsonObj.toString());
        doCall(clubService.createClubEvent(requestJson), callback, ServerUrl.CREATE_CLUB_EVENT, false);
    }

    /**
     * 发现俱乐部活动, 已废弃
     * @param callback
     */
    @Deprecated
    public static void getExploreClubEventList(RespCallback<List<ClubEventBean>> callback) {
        // Marked @Deprecated, so the compiler warns at each use; it still issues a GET to
        // running_club/explore_club_activity.
        doCall(clubService.getExploreClubEventList(), callback, ServerUrl.EXPLORE_CLUB_EVENTS, false);
    }

    /**
     * 取消活动
     * @param callback
     */
    public static void cancelClubEvent(long eventId, RespCallback<ClubApplyParseBean> callback) {
        // Cancels through a POST to the /cancel subpath rather than the DELETE used by
        // deleteClubEvent; only the event id in the path is sent.
        doCall(clubService.cancelClubEvent(eventId), callback, ServerUrl.CANCEL_CLUB_EVENT, false);
    }

    /**
     * 获取俱乐部排行榜
     * @param callback
     */
    public static void getWeeklyRankTask(int targetId, int rankType, RespCallback<WeeklyRankBean> callback) {
        // targetId and rankType are ints, not longs like the other ids, and both fill path
        // segments: club_id and rank_type.
        doCall(clubService.getWeeklyRankTask(targetId, rankType), callback, ServerUrl.CLUB_RANKING_LIST, false);
    }
}
