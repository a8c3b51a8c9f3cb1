/*
 * Builds the JSON body for a feedback submission and posts it through the Retrofit service in
 * feedBackServer, passing the call, the callback and a ServerUrl constant to the inherited doCall.
 * The body combines device facts from Build and the app version with the Feedback fields and the
 * signed-in user's email.
 */
package net.tortara.runtopia.app.user.net;

import android.content.Context;
import android.os.Build;

import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.model.Feedback;
import net.tortara.runtopia.lib.net.BaseApi;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.ui.MyApplication;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackApi extends BaseApi {

    public static final FeedBackServer feedBackServer = getApiService(FeedBackServer.class);

    public static void submitFeedback(Context context, Feedback feedback, RespCallback<ResponseBody> respCallback) {

        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("device", Build.MODEL);
            jsonData.put("platform", 0);
            jsonData.put("app_version", CommonUtil.getAppVersionName(context));
            jsonData.put("sys_version", Build.VERSION.RELEASE);
            jsonData.put("content", feedback.getContent());
            // When MyApplication holds no user info, email is sent as an empty string rather than
            // left out.
            jsonData.put("email", MyApplication.getUserInfo()==null?"":MyApplication.getUserInfo().getEmail());
            jsonData.put("pic",feedback.getPic());
            jsonData.put("type",feedback.getType());
            // route_id is only sent when positive, so an id of 0 or below leaves the key out of
            // the body entirely.
            if (feedback.getRoute_id() > 0) {
                jsonData.put("route_id",feedback.getRoute_id());
            }
            RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonData.toString());
            doCall(feedBackServer.commitFeedbackContent(jsonBody), respCallback, ServerUrl.COMMIT_FEEDBACK_CONTENT, true);
        } catch (JSONException e) {
            // If any put fails, doCall is never reached, so no request goes out and respCallback
            // is not invoked.
            e.printStackTrace();
        }
    }
}
