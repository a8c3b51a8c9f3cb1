/*
 * Retrofit endpoints for account settings: the two email POSTs return the raw ResponseBody, while
 * the questionnaire, version and home-info calls return their beans wrapped in Resp.
 */
package net.tortara.runtopia.app.user.net;

import net.tortara.runtopia.lib.model.MyHomeInfoBean;
import net.tortara.runtopia.lib.model.VersionBean;
import net.tortara.runtopia.lib.model.usersetting.QuestionContentBean;
import net.tortara.runtopia.lib.model.usersetting.QuestionInfoBean;
import net.tortara.runtopia.lib.net.Resp;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SettingServer {

    @POST("users/send_email_verify_code")
    Call<ResponseBody> sendEmailCode(@Body RequestBody newemail);

    @GET("questionnaire/statistic")
    Call<Resp<QuestionInfoBean>> getUserQuestionnaireResult();

    @GET("apps/versioninfo_v2")
    Call<Resp<VersionBean>> getVersionInfo();

    @POST("users/update_contact_email")
    Call<ResponseBody> commitEmail(@Body RequestBody json);

    /**
     * The long argument fills {userid}, so an id of 42 yields users/42/homeinfo.
     */
    @GET("users/{userid}/homeinfo")
    Call<Resp<MyHomeInfoBean>> getCurUserInfo(@Path("userid") long userid);

    /**
     * The answer body goes out and a QuestionContentBean comes back inside the Resp wrapper.
     */
    @POST("questionnaire/commit")
    Call<Resp<QuestionContentBean>> commitAndGetNext(@Body RequestBody jsonBody);
}
