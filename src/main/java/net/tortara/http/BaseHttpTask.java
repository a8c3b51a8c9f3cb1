/*
 * Base for HTTP tasks: a subclass supplies getUrl and fills mParams, then a do* call stores the
 * target class, context and callback on the instance and hands the request to NetUtil. Replies go
 * through jsonObjectListener to doParse, which checks token expiry and unwraps the status, desc
 * and data into the callback. Failures go through errorListener, which toggles ServerUrl.baseUrl,
 * reacts to 401 and 403, and reports the error. The static tag flag, shared by every task, marks a
 * token refresh in flight so the 403 and expiry checks start no second one, and do401Error ends
 * the session.
 */
package net.tortara.http;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import net.tortara.http.task.login.RefreshTokenTask;
import net.tortara.modle.UserInfo;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.MyApplication;
import net.tortara.util.Constans;
import net.tortara.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public abstract class BaseHttpTask {
    public static final String TAG = BaseHttpTask.class.getSimpleName();
    /**
     * Request parameters; NetUtil sends them as the JSON body, or as the query string for GET and
     * DELETE.
     */
    protected JSONObject mParams = new JSONObject();
    protected Context mContext;
    protected ICallBack callBack;
    /**
     * Target type for Gson in doParse; when null, doParse passes the raw data through unparsed.
     */
    protected Class mClazz;
    protected int method;
    /**
     * Static, so shared by all tasks: true while a refresh started by doRefreshTokenTask awaits
     * its reply, reset by that reply's callbacks or by a 401.
     */
    public static boolean tag = false;
    private boolean getArr = false;
    private static String url = "https://api-test.app-one.example/api";
    private static String url2 = "https://test.app-two.example:10443";

    static {
        // Replaces both initial values when the class loads, so these are the two hosts that
        // errorListener switches ServerUrl.baseUrl between.
        url = "https://api.app-one.example/api";
        url2 = "https://app-two.example:10443";
    }

    //参数是jsonobject请求，返回类级别的对象
    public void doJsonRequest(Context context, Class clazz, ICallBack callBack) {
        // Defaults to POST.
        doJsonRequest(Request.Method.POST, context, clazz, callBack);
    }

    //参数是jsonobject请求，返回类级别的对象
    public void doJsonArrRequest(Context context, Class clazz, ICallBack callBack) {
        doJsonArrRequest(Request.Method.POST, context, clazz, callBack);
    }

    /**
     * The listeners read class, context, callback and method when the reply arrives, so a second
     * call before then overwrites what the first reply will use.
     */
    public void doJsonRequest(int method, Context context, Class clazz, final ICallBack callBack) {
        mClazz = clazz;
        mContext = context;
        this.callBack = callBack;
        this.method = method;
        Logger.i(TAG, "请求url:" + getUrl() + ",body:" + mParams.toString() + ",method=" + method);
        NetUtil.sendJsonRequest(method, context, getUrl(), mParams, jsonObjectListener, errorListener);
    }

    public void doEmailPwJsonRequest(int method, Context context, Class clazz, final ICallBack callBack) {
        mClazz = clazz;
        mContext = context;
        this.callBack = callBack;
        this.method = method;
        Logger.i(TAG, "请求url:" + getUrl() + ",body:" + mParams.toString() + ",method=" + method);
        // Same as doJsonRequest but sent through NetUtil.sendEmailPwJsonRequest, which gives
        // bodied requests a longer retry policy.
        NetUtil.sendEmailPwJsonRequest(method, context, getUrl(), mParams, jsonObjectListener, errorListener);
    }

    public void doJsonArrRequest(int method, Context context, Class clazz, final ICallBack callBack) {
        mClazz = clazz;
        mContext = context;
        this.callBack = callBack;
        // Switches doParse to list parsing; nothing resets it, so it stays on for this instance.
        getArr = true;
        this.method = method;
        NetUtil.sendJsonRequest(method, context, getUrl(), mParams, jsonObjectListener, errorListener);
        Logger.i(TAG, "请求url:" + getUrl() + ",body:" + mParams.toString());
    }

    /**
     * Endpoint for this task; used for sending, for logging, and by errorListener to compare with
     * ServerUrl.authExemptUrl.
     */
    protected abstract String getUrl();

    protected Response.Listener jsonObjectListener = new Response.Listener() {
        @Override
        public void onResponse(Object response) {
            Logger.i(TAG, "onResponse :" + response);
            // A null reply never reaches doParse, so the callback hears nothing.
            if (response != null) {
                doParse(response);
            }
        }
    };

    /**
     * 运行后台任务失败
     */
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.d(TAG, "onErrorResponse：" + error.getMessage());
            // Every error alternates the base URL between the two hosts; any other current value
            // becomes url.
            if (ServerUrl.baseUrl.equals(url)) {
                ServerUrl.baseUrl = url2;
            } else {
                ServerUrl.baseUrl = url;
            }
            // Requests to the auth-exempt URL skip status handling but still reach onError below.
            if (!ServerUrl.authExemptUrl.equals(getUrl())) {
                if (error.networkResponse != null) {
                    int code = error.networkResponse.statusCode;
                    Logger.d(TAG, "statusCode=" + code);
                    // 401 ends the session at once and clears the refresh flag.
                    if (code == 401) {
                        do401Error();
                        tag = false;
                    } else if (code == 403) {
                        // 403 starts a token refresh that logs out if it fails, unless one is
                        // already running or the device is offline.
                        if (!tag && NetUtil.isNetworkConnected(mContext)) {
                            doRefreshTokenTask(true);
                        }
                    }
                } else {
                    // Without a response, only this exact NoConnectionError message is treated
                    // like a 401.
                    if (error instanceof NoConnectionError && "java.io.IOException: No authentication challenges found".equals(error.getMessage())) {
                        do401Error();
                        tag = false;
                    }
                }
            }
            // Runs after the status handling for every error, 401 and 403 included.
            if (error != null && callBack != null) callBack.onError(error);
        }
    };


    /**
     * Ends the session: cancels every request in VolleyRequest's queue, marks the stored token
     * expired, and logs out unless the GPS or pedometer service is running.
     */
    private void do401Error() {

        VolleyRequest volleyRequest = VolleyRequest.getInstance(mContext);
        if (volleyRequest.getRequestQueue() != null) {
            volleyRequest.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    // Matches every request, so the whole queue is cancelled.
                    return true;
                }
            });
        }
        if (MyApplication.getUserInfo() != null) {
            ContentValues values = new ContentValues();
            // Writes -1 as the stored expire_in for the current user's row; the in-memory UserInfo
            // is not changed here.
            values.put("expire_in", -1);
            DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(MyApplication.getUserInfo().getUser_id()));
        }
        // While either tracking service runs, the user stays logged in even though the stored
        // token is marked expired.
        if (!Constans.isGpsServiceRunning(mContext) && !Constans.isPedometerServiceRunning(mContext)) {
            BaseCompatActivity.logout();
        }
    }

    /**
     * tag true means a failed refresh logs out; false, used for proactive refresh, only clears the
     * flag. Does nothing without a logged-in user.
     */
    public void doRefreshTokenTask(final boolean tag) {
        if (MyApplication.getUserInfo() == null) {
            return;
        }
        // Set before sending so the 403 handling and doParse start no second refresh while this
        // one is pending.
        BaseHttpTask.tag = true;
        // The refresh uses the current user's refresh token, and the reply is parsed as UserInfo.
        RefreshTokenTask task = new RefreshTokenTask(MyApplication.getUserInfo().getRefresh_token());
        task.doJsonRequest(mContext, UserInfo.class, new ICallBack() {
            @Override
            public <T> void onSuccess(T obj, String desc) {
                //更新数据库
                UserInfo newUserInfo = (UserInfo) obj;
                // Only the token fields and login time are written; other stored columns stay as
                // they are.
                ContentValues values = new ContentValues();
                //只有基本信息才需要更新
                values.put("access_token", newUserInfo.getAccess_token());
                values.put("expire_in", newUserInfo.getExpire_in());
                values.put("refresh_token", newUserInfo.getRefresh_token());
                values.put("token_type", newUserInfo.getToken_type());
                values.put("lastLoginTime", System.currentTimeMillis());

                //更新当前对象及请求的对象
                MyApplication.getUserInfo().setAccess_token(newUserInfo.getAccess_token());
                MyApplication.getUserInfo().setExpire_in(newUserInfo.getExpire_in());
                MyApplication.getUserInfo().setRefresh_token(newUserInfo.getRefresh_token());
                MyApplication.getUserInfo().setToken_type(newUserInfo.getToken_type());
                MyApplication.getUserInfo().setLastLoginTime(System.currentTimeMillis());

                // Later requests carry the new token, since buildHeaders reads this cached header.
                NetUtil.setAuthHeader("Bearer " + newUserInfo.getAccess_token());
                // Rows are matched by the user_id in the refresh reply, not by the in-memory user.
                DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(newUserInfo.getUser_id()));
                BaseHttpTask.tag = false;
            }

            @Override
            public void onError(VolleyError error) {
                // tag here is the parameter, not the static flag: only a refresh started from a
                // 403 logs out on failure.
                if (tag) {
                    do401Error();
                }
                BaseHttpTask.tag = false;
            }

            @Override
            public <T> void onDataError(T obj, String desc) {
                // A non-OK refresh reply is handled like a transport failure.
                if (tag) {
                    do401Error();
                }
                BaseHttpTask.tag = false;
            }
        });
    }


    /**
     * Hook run after each onSuccess in doParse, never after errors; empty here for subclasses to
     * override.
     */
    protected void notifyResponse() {

    }


    /**
     * Parses the reply into BaseEntity, first deciding whether to refresh the token, then routing
     * data to the callback by status and by array or object mode.
     */
    private void doParse(Object result) {
        Logger.e(TAG, result.toString());
        Gson gson = new Gson();   // 创建GSON
        BaseEntity baseData = gson.fromJson(result.toString(), BaseEntity.class);   // 解析数据
        if (baseData != null && baseData.getExpire_in() != null) {
            String expires_in = baseData.getExpire_in();
            Logger.i(TAG, "expire_in:" + expires_in);
            // Proactive refresh when the remaining expire_in is at most half the stored lifetime:
            // stored 7200 and reply 3000 gives 3000 <= 3600, so a refresh starts; reply 4000 does
            // not. A stored value of 0 or less turns this off.
            if (MyApplication.getUserInfo() != null && MyApplication.getUserInfo().getExpire_in() > 0
                    && NetUtil.isNetworkConnected(mContext)
                    && Long.valueOf(expires_in) <= MyApplication.getUserInfo().getExpire_in() / 2 && !tag) {
                doRefreshTokenTask(false);
            }
        }
        if (baseData != null && callBack != null) {
            // Case-sensitive match; any other status ends in onDataError at the bottom.
            if (baseData.getStatus().equals("OK")) {
                // data is turned back into a JSON string so it can be parsed again into mClazz or
                // as a JSONArray.
                String data = gson.toJson(baseData.getData());
                String desc = baseData.getDesc();

                if (getArr) {
                    try {
                        Logger.v("json", "data=" + data);
                        // An empty array or JSON null yields onSuccess(null), not an empty list.
                        if ((data != null) && (!"[]".equalsIgnoreCase(data)) && (!"null".equalsIgnoreCase(data))) {
                            JSONArray array = new JSONArray(data);
                            List list = new ArrayList();
                            // One bad element fails the whole list with onDataError; no partial
                            // list is delivered.
                            try {
                                for (int i = 0; i < array.length(); i++) {
                                    list.add(gson.fromJson(array.get(i).toString(), mClazz));
                                }
                                callBack.onSuccess(list, desc);
                                notifyResponse();
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                                callBack.onDataError(baseData.getData(), e.getMessage());
                                Logger.d("gson error", e.getLocalizedMessage());
                            }
                        } else {
                            callBack.onSuccess(null, desc);
                            notifyResponse();
                        }
                    } catch (JSONException e) {
                        // Reached when data is not a JSON array, for example an object.
                        e.printStackTrace();
                        callBack.onDataError(baseData.getData(), e.getMessage());
                    }
                } else {
                    if (mClazz != null) {
                        // Data that is absent or whose string form is empty gives onSuccess(null).
                        if ((baseData.getData() != null) && (!TextUtils.isEmpty(baseData.getData().toString()))) {
                            try {
                                Object msg = gson.fromJson(data, mClazz);
                                callBack.onSuccess(msg, desc);
                                notifyResponse();
                            } catch (JsonParseException e) {
                                callBack.onDataError(baseData.getData(), e.getMessage());
                                Logger.d("gson error", e.getLocalizedMessage());
                            }
                        } else {
                            callBack.onSuccess(null, desc);
                            notifyResponse();
                        }
                    } else {
                        // Without a target class the callback gets data as Gson produced it for
                        // BaseEntity.
                        callBack.onSuccess(baseData.getData(), desc);
                        notifyResponse();
                    }
                }
            } else {
                callBack.onDataError(baseData.getData(), baseData.getDesc());
            }
        }
    }


    /**
     * 获取到的是到数据，
     *
     * @param context
     * @param listener
     */
    public void doJsonRequest(int method, Context context, Response.Listener listener) {
        mClazz = mClazz;
        mContext = context;
        this.method = method;
        Logger.i(TAG, "请求url:" + getUrl() + ",body:" + mParams.toString());
        // The caller's listener replaces jsonObjectListener, so doParse and its refresh check do
        // not run; errors still go through errorListener.
        NetUtil.sendJsonRequest(method, context, getUrl(), mParams, listener, errorListener);
    }
}
