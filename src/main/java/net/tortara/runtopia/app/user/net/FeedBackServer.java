/*
 * Retrofit interface whose one call posts a prebuilt JSON body to sns/users/feedback and returns
 * the raw response.
 */
package net.tortara.runtopia.app.user.net;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FeedBackServer {

    @POST("sns/users/feedback")
    Call<ResponseBody> commitFeedbackContent(@Body RequestBody feedbackContent);
}
