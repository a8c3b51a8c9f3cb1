/*
 * Static request helpers for account settings: each one either sends a small JSON body built on
 * the spot or makes a GET with no body, then passes the Retrofit call from settingServer, the
 * callback and a ServerUrl constant to the inherited doCall. commitAnswer differs from the rest by
 * filling the inherited static jsonObject and turning it into the body with buildJsonParams.
 */
package net.tortara.runtopia.app.user.net;

import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.model.MyHomeInfoBean;
import net.tortara.runtopia.lib.model.VersionBean;
import net.tortara.runtopia.lib.model.usersetting.QuestionContentBean;
import net.tortara.runtopia.lib.model.usersetting.QuestionInfoBean;
import net.tortara.runtopia.lib.net.BaseApi;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.ui.MyApplication;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingApi extends BaseApi {

    public static final SettingServer settingServer = getApiService(SettingServer.class);

    public static void sendEmailVerifyCode(String email, RespCallback<ResponseBody> respCallback) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("email", email);
            // The media type carries no charset, so OkHttp encodes the string as UTF-8.
            RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json"), jsonData.toString());
            doCall(settingServer.sendEmailCode(jsonBody), respCallback, ServerUrl.SEND_EMAIL_CODE, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void getQuestionnaireResult(RespCallback<QuestionInfoBean> respCallback) {
        doCall(settingServer.getUserQuestionnaireResult(), respCallback, ServerUrl.QUESTIONNAIRE_STATISTIC, false);
    }

    public static void fetchVersionInfo(RespCallback<VersionBean> respCallback) {
        doCall(settingServer.getVersionInfo(), respCallback, ServerUrl.VERSION_INFO_V2, false);
    }

    public static void updateContactEmail(String email, String code, RespCallback<ResponseBody> respCallback) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("email", email);
            jsonData.put("verify_code", code);
            RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json"), jsonData.toString());
            // email and verify_code travel in one body; on a JSONException nothing is sent and
            // respCallback is never invoked.
            doCall(settingServer.commitEmail(jsonBody), respCallback, ServerUrl.UPDATE_CONTACT_EMAIL, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void fetchCurUserInfo(RespCallback<MyHomeInfoBean> respCallback){
        // The user id is read from MyApplication at call time and placed into the
        // users/{userid}/homeinfo path.
        doCall(settingServer.getCurUserInfo(MyApplication.getUserId()),respCallback,ServerUrl.CUR_USER_HOME_INFO,false);
    }

    public static void commitAnswer(int startAnswer, String aIdenfier, long questionId, JSONArray answerIDs, RespCallback<QuestionContentBean> respCallback) {
        try {
            // jsonObject is a static field shared by every call, so clearJsonObj runs before any
            // field is put.
            clearJsonObj();
            jsonObject.put("start_answer", startAnswer);
            jsonObject.put("answer_identifier", aIdenfier);
            jsonObject.put("question_id", questionId);
            // answer_ids is left out when answerIDs is null or empty; otherwise each element is
            // copied as an int into a fresh array, and an element getInt cannot read as an int
            // throws JSONException.
            if (answerIDs != null && answerIDs.length() > 0) {
                JSONArray aIDs = new JSONArray();
                for (int i = 0; i < answerIDs.length(); i++) {
                    aIDs.put(answerIDs.getInt(i));
                }
                jsonObject.put("answer_ids", aIDs);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // doCall sits outside the try, so a JSONException still sends the request, carrying only
        // the fields put before the failure.
        doCall(settingServer.commitAndGetNext(buildJsonParams()),respCallback,ServerUrl.COMMIT_QUESTIONNAIRE,false);
    }

}
