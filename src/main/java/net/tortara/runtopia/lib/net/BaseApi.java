/*
 * Static helpers that hand Retrofit calls to response callbacks. Callers fill the shared
 * JSONObject, which is serialised into a JSON request body, and get services from the
 * RetrofitClient singleton. doCall enqueues a call, tags its callback with a request type and can
 * register the call, so that cacelCurCall can later cancel it by that type.
 */
package net.tortara.runtopia.lib.net;

import androidx.annotation.NonNull;

import net.tortara.runtopia.lib.common.util.Logger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;

public class BaseApi {
    /**
     * Shared by all callers and not synchronised; buildJsonParams sends whatever keys it holds at
     * that moment.
     */
    public static JSONObject jsonObject = new JSONObject();

    public static RequestBody buildJsonParams() {
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
    }

    public static void clearJsonObj() {
            // Swaps in a fresh object only when the current one has keys, so an empty object is
            // reused.
            if(jsonObject.keys().hasNext()){
                jsonObject = new JSONObject();
            }
    }
    public static <T> T getApiService(Class<T> clazz){
        return RetrofitClient.getInstance().createService(clazz);
    }

    public static OkHttpClient getOtherOkHttpClient(){
        return RetrofitClient.buildOtherOkHttpClient();
    }

    public static void doCall(Call call, RespCallback callback,String requestType,boolean cacheCall){
        if(call!=null) {
            if(callback!=null) {
                callback.requestType = requestType;
            }
            // A null callback is replaced by one that only logs success, so the call still runs,
            // but its requestType stays unset.
            call.enqueue(callback == null ? new RespCallback() {
                @Override
                public void onSuccess(String requestType, Object data, String desc) {
                    Logger.error("hero"," 网络请求 ！！！ 自己初始化的callback "+ this);
                }

                @Override
                public void onDataError(String requestType, Object data, String desc) {

                }

                @Override
                public void onError(RetrofitError volleyError) {

                }
            } : callback);

            // Runs after enqueue and stores the call under requestType in RetrofitClient's weak
            // map, which is how cacelCurCall finds it.
            if (cacheCall) {
                cacheRequestCall(call, requestType);
            }
        }
    }

    public static void doCall(Call call, @NonNull ProgressCallback callback) {
        if (call != null) {
            call.enqueue(callback);
        }
    }

    public static void doOtherCall(Call call, @NonNull RespCallback callback, String requestType) {
        if (call != null) {
            call.enqueue(callback);
        }
    }

    //缓存请求
    public static void cacheRequestCall(Call call, String requestType) {
        if (call == null) {
            return;
        }
        RetrofitClient retrofitClient =  RetrofitClient.getInstance();
        retrofitClient.cacheCall(call,requestType);
    }

    /**
     * 取消当前正在请求的call
     *
     */
    public static void cacelCurCall(String requestType) {
        RetrofitClient.getInstance().cancelCall(requestType);
    }
}
