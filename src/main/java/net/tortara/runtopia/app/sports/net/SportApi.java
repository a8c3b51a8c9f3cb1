/*
 * Client-side wrappers for the sport endpoints: GPS summaries, history and detail, ad lists,
 * expressions, honor marks, S3 credentials and file upload, and sport record uploads and updates.
 * Most methods take a call object from the shared sportServer and pass it to doCall from BaseApi,
 * together with a path string, a false flag and the caller's RespCallback. Methods that send data
 * first build a JSON object and wrap it as an application/json request body. uploadFileToS3
 * differs: it posts a multipart form with its own OkHttp client and drives the callback itself.
 */
package net.tortara.runtopia.app.sports.net;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.tortara.runtopia.app.feed.model.UploadLiveRetBean;
import net.tortara.runtopia.app.me.history.model.bean.HonorMark;
import net.tortara.runtopia.app.me.history.model.bean.SportExpressionListBean;
import net.tortara.runtopia.app.sports.sharelocation.bean.ShareStartBean;
import net.tortara.runtopia.lib.common.model.bean.AdvertiseBean;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.model.grade.GradeAfterSport;
import net.tortara.runtopia.lib.model.sport.GpsS3Auth;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.sport.HistoryListDetail;
import net.tortara.runtopia.lib.model.sport.SportDataBean;
import net.tortara.runtopia.lib.model.sport.SportDisplay;
import net.tortara.runtopia.lib.model.sport.SportEquipsExtModel;
import net.tortara.runtopia.lib.model.sport.SportEquipsModel;
import net.tortara.runtopia.lib.model.sport.SportSummaryData;
import net.tortara.runtopia.lib.net.BaseApi;
import net.tortara.runtopia.lib.net.Resp;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SportApi extends BaseApi {

    /**
     * Period codes for getSummaryDisplay; each one picks a different sportServer method and is
     * also sent along as the type argument.
     */
    public static final int TYPE_DAY = 0;
    public static final int TYPE_WEEK = 1;
    public static final int TYPE_MONTH = 2;
    public static final int TYPE_YEAR = 3;
    public static final int TYPE_TOTAL = 4;
    /**
     * Created once when the class loads and shared by every method here.
     */
    public static final SportServer sportServer = getApiService(SportServer.class);

    public static void getSportSummary(String gpsRouteId, RespCallback<SportSummaryData> callback) {

        doCall(sportServer.getSummarySport(gpsRouteId), callback, "api/gps/summary_data", false);
    }

    public static void getExpressions(RespCallback<SportExpressionListBean> callback) {

        doCall(sportServer.getExpressions(), callback, ServerUrl.GPS_EXPRESSIONS, false);
    }

    public static void getHistoryAdvertise(RespCallback<List<AdvertiseBean>> callback) {

        doCall(sportServer.getHistoryAdvertise(), callback, ServerUrl.DATA_HISTORY_BAR_ADS, false);
    }

    public static void getSportHomeAdvertise(RespCallback<List<AdvertiseBean>> callback) {

        doCall(sportServer.getSportHomeAdvertise(), callback, ServerUrl.HOME_BAR_ADS, false);
    }

    /**
     * 获取S3的认证信息
     */
    public static void getGpsS3Auth(RespCallback<GpsS3Auth> callback) {
        doCall(sportServer.gpsS3Auth(), callback, "api/v1/gps/s3", false);
    }

    public static void postSportShares(RespCallback<ShareStartBean> callback) {
        doCall(sportServer.postSportShares(), callback, ServerUrl.START_LOCATION_SHARING, false);
    }

    /**
     * A type outside 0 to 4 matches no branch, so no request is made and callback is never called.
     * Example: type 2 goes to getSummaryDisplayMonth, with 2 still passed as its first argument.
     */
    public static void getSummaryDisplay(int type, int t, int userId, int finishStatus, RespCallback<SportDisplay> callback) {
        if (type == TYPE_DAY) {
            doCall(sportServer.getSummaryDisplayDay(type, t, userId, finishStatus), callback, "api/gps/get_summary_display", false);
        } else if (type == TYPE_YEAR) {
            doCall(sportServer.getSummaryDisplayYear(type, t, userId, finishStatus), callback, "api/gps/get_summary_display", false);
        } else if (type == TYPE_MONTH) {
            doCall(sportServer.getSummaryDisplayMonth(type, t, userId, finishStatus), callback, "api/gps/get_summary_display", false);
        } else if (type == TYPE_WEEK) {
            doCall(sportServer.getSummaryDisplayWeek(type, t, userId, finishStatus), callback, "api/gps/get_summary_display", false);
        } else if (type == TYPE_TOTAL) {
            doCall(sportServer.getSummaryDisplayTotal(type, t, userId, finishStatus), callback, "api/gps/get_summary_display", false);
        }
    }

    /**
     * Uploads one file with the fields of a presigned S3 POST policy taken from sign. The result
     * reaches callback on OkHttp's background thread, not the main thread, so callers must switch
     * threads before touching views.
     */
    public static void uploadFileToS3(final GpsS3Auth.Sign sign, final File file, final RespCallback<String> callback) {

        try {

            // The key becomes the object path: sign.path "gps/1" and file "a.gz" give "gps/1/a.gz"
            // where File.separator is "/".
            final Map<String, Object> map = new HashMap();
            map.put("key", sign.path + File.separator + file.getName());
            map.put("acl", sign.acl);
            map.put("content-type", sign.content_type);
            map.put("x-amz-meta-uuid", sign.uuid);
            map.put("x-amz-server-side-encryption", "AES256");
            map.put("x-amz-credential", sign.credential);
            map.put("x-amz-algorithm", "AWS4-HMAC-SHA256");
            map.put("x-amz-date", sign.date);
            map.put("policy", sign.policy);
            map.put("x-amz-signature", sign.sign_nature);

            OkHttpClient client = getOtherOkHttpClient();
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            Set<String> keys = map.keySet();
            // HashMap iteration order is not fixed, so these form fields may be sent in any order;
            // each value is sent with toString, and a null field in sign throws here and ends in
            // the catch below.
            for (String key : keys) {
                Object object = map.get(key);
                if (object instanceof File) {
                    builder.addFormDataPart(key, file.getName(), RequestBody.create(null, file));
                } else {
                    builder.addFormDataPart(key, object.toString());
                }
            }

            // Added after the loop because S3 ignores form fields that follow the file part, so
            // the file must come last.
            builder.addFormDataPart("file", file.getName(), RequestBody.create(null, file));

            MultipartBody requestBody = builder.build();

            List<MultipartBody.Part> parts = requestBody.parts();

            for (MultipartBody.Part part : parts) {
                Logger.error("hero", "  part " + part.headers() + "   " + part.body().toString());
            }

            Request request = new Request.Builder().url(ServerUrl.SERVER_ROOT + "gps-bucket").post(requestBody).build();

            // newBuilder keeps the client's pool and settings, and only this call gets the
            // 50-second write timeout, so the shared client is left unchanged.
            OkHttpClient.Builder builder1 = client.newBuilder();
            builder1 = builder1.writeTimeout(50, TimeUnit.SECONDS);

            Call call = builder1.build().newCall(request);

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    Logger.error("hero", "  上传结果  onFailure  " + e.toString());
                    if (callback != null) {

                        callback.onError(new RetrofitError(e.toString()));
                    }

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    Logger.error("hero", "  上传结果 onResponse  " + response);
                    // Closing before the check still works because isSuccessful reads only the
                    // status code; the body is never read.
                    response.close();
                    if (response.isSuccessful()) {

                        // Rebuilds the public URL from the same key that was uploaded and passes
                        // it as the second onSuccess argument, with empty strings for the other
                        // two.
                        String imageUrl = ServerUrl.SERVER_ROOT + "gps-bucket" + File.separator + map.get("key");
                        Logger.error("hero", " 上传成功了  " + imageUrl);
                        if (callback != null) {
                            callback.onSuccess("", imageUrl, "");
                        }
                    } else {

                        if (callback != null) {
                            callback.onError(new RetrofitError(response.toString()));
                        }
                    }
                }
            });
        } catch (Exception e) {

            // Covers failures while the request is being built, such as a null sign field; these
            // are reported through callback on the calling thread.
            e.printStackTrace();
            if (callback != null) {
                callback.onError(new RetrofitError(e.getMessage()));
            }
        }
    }
    
    /**
     * 上传运动数据
     */
    public static void uploadSportData(HistoryList historyList, String url, String md5, RespCallback<GradeAfterSport> callback) {

        // Copies the record fields into one JSON body for the api/v1/gps upload; any exception
        // while doing so is only printed, no request is sent, and callback is not called.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("start_time", historyList.getStart_time());
            jsonObject.put("end_time", historyList.getEnd_time());
            jsonObject.put("gps_type", historyList.getType());
            jsonObject.put("sports_type", historyList.getSports_type());
            jsonObject.put("location", historyList.getLocation());
            jsonObject.put("source_type", historyList.getSource_type());
            jsonObject.put("total_calories", historyList.getTotal_calories());
            jsonObject.put("total_length", historyList.getTotal_length());
            jsonObject.put("total_time", historyList.getTotal_time());
            jsonObject.put("average_pace", historyList.getAverage_pace());
            jsonObject.put("cadences", historyList.getCadences());
            jsonObject.put("highest_speed_perkm", historyList.getHighest_speed_perkm());
            jsonObject.put("pace_per_m", historyList.getPace_per_m());
            jsonObject.put("pace_per_mile", historyList.getPace_per_mile());
            jsonObject.put("steps", historyList.getSteps());
            String productId = historyList.getProduct_id();
            // For records with source_type 0, the stored product id is replaced by a fixed value
            // before sending.
            if (historyList.getSource_type() == 0) {
                productId = "SampleAndroid";
            }
            jsonObject.put("product_id", productId);
            jsonObject.put("url", url);
            jsonObject.put("md5", md5);

            // Equipment already attached to the record is sent as it is; otherwise equipment saved
            // under the same start time is looked up, attached and saved into the record, so later
            // uploads find it attached.
            if(historyList.getSportEquips() != null && historyList.getSportEquips().size() >0){

                jsonObject.put("route_equipments",historyList.getEquips());
            }else{

                List<SportEquipsModel> sportEquipsModels = SportEquipsExtModel.getSportEquipsExt(historyList.getStart_time());
                if(sportEquipsModels != null && sportEquipsModels.size() > 0){

                    historyList.setSportEquips(sportEquipsModels);
                    historyList.save();
                    jsonObject.put("route_equipments",historyList.getEquips());
                }
            }

            jsonObject.put("goal_result", historyList.getGoal_result());
            jsonObject.put("goal_type", historyList.getGoal_type());
            jsonObject.put("goal_value", historyList.getGoal_value());
            // fetchRouteSlice is called before getRouteSlices reads the slices; with an empty
            // routeSlice string neither runs and no fragmentation field is sent.
            if (!TextUtils.isEmpty(historyList.getRouteSlice())) {
                historyList.fetchRouteSlice();
                jsonObject.put("fragmentation", historyList.getRouteSlices());
            }

            Logger.error("hero", "   上传的数据  " + jsonObject.toString());

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            doCall(sportServer.postSportData(requestBody), callback, "api/v1/gps", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getSportData(String userId, int pageNum, int limit, RespCallback<SportDataBean> callback) {
        doCall(sportServer.getSportData(userId, pageNum, limit), callback, "api/v1/gps", false);
    }

    public static void getSportDataDetail(String routeId, String finishStatus, RespCallback<HistoryListDetail> callback) {
        doCall(sportServer.getSportDataDetail(routeId,finishStatus), callback, "v1/gps/one", false);
    }

    public static void updateSportDataPic(HistoryList historyList,RespCallback<Resp> callback) {

        // Sends only the map and card hide flags, the route id and the two locus image URLs; on an
        // exception it only prints it, and no request goes out.
        JSONObject jsonObject = new JSONObject();
        try {
        jsonObject.put("hide_map", historyList.getHide_map());
        jsonObject.put("route_id", historyList.getRouteIdLongValue());
            jsonObject.put("hide_km_card", historyList.getHide_km_card());
            jsonObject.put("locus_url", historyList.getLocus_url());
            jsonObject.put("locus_url2", historyList.getLocus_url2());

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            Logger.error("hero","  更新运动数据的截图  "+jsonObject.toString());
            doCall(sportServer.updateSportDataPic(requestBody),callback, "v1/gps/pic",false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearCheatCache(int gpsType, net.tortara.runtopia.lib.net.RespCallback<Resp> callback) {

        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("gps_type",gpsType);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            doCall(sportServer.clearCheatCache(requestBody),callback,"v1/gps/cancel_cheat/clear_cache",false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void updateSportData(String cadences, String genieUrl, int posture, long routeId,int steps,RespCallback<Resp> callback){
        // A partial update for an existing route in which route_id is always sent and the other
        // fields only when set. Example: cadences "", posture 39 and steps 0 send only route_id,
        // while posture 40 and steps 1200 add posture_score and steps.
        JSONObject jsonObject = new JSONObject();
        try {
            if(!TextUtils.isEmpty(cadences)) {
                jsonObject.put("cadences", cadences);
            }
            if(!TextUtils.isEmpty(genieUrl)) {
                jsonObject.put("genie_url", genieUrl);
            }
            if(posture >= 40) {//只上传不低于40分的跑姿评分
                jsonObject.put("posture_score", posture);
            }
            jsonObject.put("route_id",routeId);
            if(steps>0) {
                jsonObject.put("steps", steps);
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            Logger.error("hero", "  精灵数据的补传  " + jsonObject.toString());
            // Uses the same path tag as uploadSportData and getSportData; the sportServer method
            // it calls decides the actual request.
            doCall(sportServer.updateSportData(requestBody), callback, "api/v1/gps", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getHonorMarkList(long routeId,RespCallback<List<HonorMark>> callback){
        doCall(sportServer.getHonorMarkList(routeId,""), callback, ServerUrl.HONOR_MARK_LIST,false);
    }

    /**
     * 长运动上传数据
     * @param routeId 长运动id (gps_live_id)
     * @param startTime 起始时间
     * @param totalLength 总距离
     * @param totalTime 总用时
     * @param averagePace 平均配速
     * @param endFlag 结束标记
     */
    public static void uploadLiveSportData(long routeId, String startTime, float totalLength, long totalTime, long averagePace, int endFlag, RespCallback<UploadLiveRetBean> callback) {
        // jsonObject is not declared in this method but is shared from outside it; clearJsonObj is
        // called before the fields are put, and buildJsonParams turns the object into the body.
        // Only JSONException is caught here.
        try {
            clearJsonObj();
            jsonObject.put("gps_live_id", routeId);
            jsonObject.put("start_time", startTime);
            jsonObject.put("total_length", totalLength);
            jsonObject.put("total_time", totalTime);
            jsonObject.put("average_pace", averagePace);
            jsonObject.put("end_flag", endFlag);
            RequestBody requestBody = buildJsonParams();
            doCall(sportServer.uploadSportDatas(requestBody), callback, ServerUrl.UPLOAD_LIVE_GPS,false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void getExpressionAdvertise(RespCallback<List<AdvertiseBean>> callback) {
        doCall(sportServer.getExpressionAdvertise(), callback,ServerUrl.EXPRESSION_BAR_ADS,false);
    }


}
