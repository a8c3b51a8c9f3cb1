/*
 * Static request helpers for the home screen, each built the same way: the matching HomeServer
 * method creates a Retrofit call, and that call goes to BaseApi.doCall together with the caller's
 * RespCallback, a request path string and false. The only shared state is the static homeServer
 * proxy. Request parameters are either passed in by the caller or read from MyApplication at the
 * moment of the call: the screen width for splash ads and the user id for sign-in details.
 */
package net.tortara.runtopia.app.home.net;

import java.util.List;

import net.tortara.runtopia.app.home.bean.SignInBean;
import net.tortara.runtopia.app.login.OpenScreen.bean.AdvertiseListBean;
import net.tortara.runtopia.app.media.video.model.VideoAllUrlBean;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.model.HomeAdBean;
import net.tortara.runtopia.lib.net.BaseApi;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.push.gcm.PushInfo;
import net.tortara.runtopia.lib.ui.MyApplication;

import okhttp3.ResponseBody;

public class HomeApi extends BaseApi {

    /**
     * Created once, when the class is first initialized, and shared by every method here.
     */
    public static final HomeServer homeServer = BaseApi.getApiService(HomeServer.class);

    public static void getControllerConfig(final RespCallback<ResponseBody> callback) {
        // The path is a string literal rather than a ServerUrl constant, and it carries an "api/"
        // prefix that the @GET value in HomeServer does not.
        doCall(homeServer.getContorlerConfig(), callback, "api/users/settings/supervisor", false);
    }

    public static void getWarmupInfo(final RespCallback<VideoAllUrlBean> callback) {
        doCall(homeServer.getWarmupInfo(), callback, ServerUrl.WARM_UP, false);
    }

    /**
     * 获取闪屏页广告
     */
    public static void getScreenAds(final RespCallback<AdvertiseListBean> callback) {
        // The ad size follows the screen width: 1080 is above 750 and stays "L", while 720, or
        // exactly 750, becomes "M".
        String size = "L";
        if (MyApplication.getInstance().getScreenWidth() <= 750) {
            size = "M";
        }
        doCall(homeServer.getScreenAds("android", size), callback, ServerUrl.SCREEN_ADS, false);
    }

    public static void getShoePlanAds(final RespCallback<List<HomeAdBean>> callback) {
        doCall(homeServer.getShoePlanAd(), callback, ServerUrl.SHOE_ADS, false);
    }

    /**
     * 获取当前用户签到详情
     *
     * @param callback 回调
     */
    public static void getSignInDetails(final RespCallback<SignInBean> callback) {
        // The user id is read when the call is made, so each request uses whatever id
        // MyApplication holds at that moment.
        doCall(homeServer.getSignInDetails(MyApplication.getUserId())
                , callback
                , ServerUrl.SIGN_IN_DETAILS
                , false);
    }

    /**
     * 提交签到
     *
     * @param callback 回调
     */
    public static void commitSignIn(final RespCallback<ResponseBody> callback) {
        doCall(homeServer.commitSignIn(), callback, ServerUrl.COMMIT_SIGN_IN, false);
    }

    /**
     * The locTime string is passed through unchanged as the loc_time query parameter.
     */
    public static void getPushList(String locTime, RespCallback<List<PushInfo>> callback){
        doCall(homeServer.getPushList(locTime), callback, ServerUrl.PUSH_INFO_LIST, false);
    }

    /**
     * Both values go out as query parameters on a POST that has no body.
     */
    public static void commitPushStatus(int type, long msg_id, RespCallback<ResponseBody> callback){
        doCall(homeServer.commitPushStatus(type, msg_id), callback, ServerUrl.PUSH_ARRIVE_CLICK, false);
    }

    public static void getFloatingAds(final RespCallback<List<HomeAdBean>> callback) {
        doCall(homeServer.getFloating(), callback, ServerUrl.HOME_ADS, false);
    }
}
