/*
 * Runs one JSON request and turns its reply into callbacks. A subclass supplies the URL and fills
 * mParams; a do*Request method stores the target class, a weak context and the callback, then
 * sends the body through NetUtil with the shared success and error listeners. A success reply goes
 * to doParse, which reads the status/desc/expire_in/data envelope, maps data to mClazz or to a
 * list of mClazz, and delivers on the scheduler chosen by subScribeInMainThread; with
 * isruntopiaformat false, doSpecParce maps the whole reply instead. A 401 sends the user toward
 * login and a 403 starts a token refresh, with the static tag flag set while a refresh is pending
 * so that no second one is started from these paths.
 */
package net.tortara.runtopia.lib.http;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.FollowActivity;
import net.tortara.runtopia.app.feed.HashTagFeedActivity;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.user.activity.BlockedListActivity;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.task.login.RefreshTokenTask;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseHttpTask {

    /**
     * Set by each do*Request method, so the listeners and doRefreshTokenTask rely on a request
     * having been started first.
     */
    public WeakReference<Context> weakContext;
    /**
     * Target type for Gson; when it is null, doParse passes data through unmapped and doSpecParce
     * passes the raw reply string.
     */
    public Class mClazz;
    public int method;
    public static final String TAG = BaseHttpTask.class.getSimpleName();
    /**
     * Request body; subclasses fill it before sending, and every send path passes it to NetUtil.
     */
    public JSONObject mParams = new JSONObject();
    /**
     * Set only by doJsonArrRequest and never reset here, so a task reused for a single-object
     * request would still be parsed as a list.
     */
    public boolean getArr = false;
    /**
     * When false, replies skip the envelope and go to doSpecParce.
     */
    public boolean isruntopiaformat = true;

    /**
     * A null reply is dropped without calling back.
     */
    public Response.Listener jsonObjectListener = new Response.Listener() {
        @Override
        public void onResponse(Object o) {
            if (o != null) {
                if (isruntopiaformat) {
                    doParse(o);
                } else {
                    doSpecParce(o);
                }
            }

        }
    };

    public ICallBack callBack;
    public Object errorobj;
    /**
     * Auth handling is skipped for AUTH_EXEMPT_URL. A 401, or a NoConnectionError with no
     * networkResponse whose message is the "No authentication challenges found" IOException text,
     * runs do401Error and clears tag. A 403 suppresses the callback and starts a refresh only when
     * none is pending and the network is up. Every other error reaches onError.
     */
    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            Logger.error(TAG, "onErrorResponse：" + volleyError.getMessage());
            // Only the 403 branch sets this false.
            Boolean runTag = true;
            if (!ServerUrl.AUTH_EXEMPT_URL.equals(getUrl())){
                if (volleyError.networkResponse != null) {
                    int statusCode = volleyError.networkResponse.statusCode;
                    Logger.error(TAG, "statusCode=" + statusCode);
                    if (statusCode == 401) {
                        do401Error();
                        // Clearing tag lets a later 403 start a new refresh.
                        tag = false;
                    } else if (statusCode == 403) { // 403 时刷新 token,不回调错误
                        runTag = false;
                        if (!tag && NetUtil.isNetworkConnected(weakContext.get())) {
                            doRefreshTokenTask(true);
                        }
                    }
                } else {
                    if (volleyError instanceof NoConnectionError) {
                        String message = volleyError.getMessage();
                        if ("java.io.IOException: No authentication challenges found".equals(message)) {
                            do401Error();
                            tag = false;
                        }
                    }
                }
            }

            if (volleyError != null && callBack != null && runTag) {
                if (isEnableContext()) {
                    // For the listed screens, the Volley error is replaced by a generic localised
                    // message, so their onError sees no networkResponse or status code.
                    volleyError = new VolleyError(
                            weakContext.get().getString(R.string.Something_goes_wrong));
                }
                callBack.onError(volleyError);
            }
        }
    };

    /**
     * Returns true only when the context is still alive and is one of the listed activity types.
     */
    private boolean isEnableContext() {
        Context context = weakContext.get();
        if (weakContext != null && context != null) {
            if (context instanceof InterMainActivity
                    || context instanceof MyFeedActivity
                    || context instanceof HashTagFeedActivity
                    || context instanceof MyFeedActivity
                    || context instanceof BlockedListActivity
                    || context instanceof FollowActivity) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * Differs from doJsonRequest in sending through NetUtil.sendRequest rather than
     * sendLongRequest.
     */
    public void doEmailPwJsonRequest(int method, Context context, Class clazz, ICallBack callback) {
        this.mClazz = clazz;
        this.weakContext = new WeakReference<Context>(context);
        this.callBack = callback;
        this.method = method;

        Logger.info(TAG, "请求url:" + getUrl() + ",method=" + method);
        NetUtil.sendRequest(method, context, getUrl(), mParams, jsonObjectListener, errorListener);
    }

    /**
     * Marks the stored token expired by writing expire_in -1 to the current user's UserInfo row.
     * Login opens only when neither the GPS service nor the pedometer service is running;
     * otherwise the user stays on the current screen.
     */
    private void do401Error() {
        if (MyApplication.getUserInfo() != null) {
            ContentValues values = new ContentValues();
            values.put("expire_in", -1);
            DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(MyApplication.getUserInfo().getUser_id()));
        }
        if (!Constans.isGpsServiceRunning(weakContext.get()) && !Constans.isPedometerServiceRunning(weakContext.get())) {
            BaseCompatActivity.goLoginActivity();
        }
    }

    /**
     * Shared by all tasks: true while a refresh started by doRefreshTokenTask is pending. The 403
     * handling and doParse start a refresh only when it is false.
     */
    public static boolean tag = false;

    /**
     * Reused by doParse for every reply of this task.
     */
    public Gson gson = new Gson();

    /**
     * With refreshOnFailure true (the 403 path), a failed refresh logs the user out. With false
     * (the proactive path in doParse), a failure only clears the flag. Does nothing when
     * MyApplication.getUserInfo() is null.
     */
    public void doRefreshTokenTask(final boolean refreshOnFailure) {
        if (MyApplication.getUserInfo() == null) {
            return;
        }
        // Set before the refresh request goes out, so a 403 or doParse arriving meanwhile does not
        // start another one.
        tag = true;
        RefreshTokenTask task = new RefreshTokenTask(MyApplication.getUserInfo().getRefresh_token());
        task.doJsonRequest(weakContext.get(), UserInfo.class, new ICallBack() {
            @Override
            public <T> void onDataError(T t, String msg) {
                if (refreshOnFailure) {
                    do401Error();
                }
                tag = false;
            }

            @Override
            public <T> void onSuccess(T t, String msg) {
                // The new token values go both to the in-memory user and to the database row, and
                // the Bearer header is replaced so later requests carry the new token. tag is
                // cleared last.
                UserInfo userInfo = (UserInfo) t;
                ContentValues values = new ContentValues();
                values.put("access_token", userInfo.getAccess_token());
                values.put("expire_in", userInfo.getExpire_in());
                values.put("refresh_token", userInfo.getRefresh_token());
                values.put("token_type", userInfo.getToken_type());
                values.put("lastLoginTime", System.currentTimeMillis());

                MyApplication.getUserInfo().setAccess_token(userInfo.getAccess_token());
                MyApplication.getUserInfo().setExpire_in(userInfo.getExpire_in());
                MyApplication.getUserInfo().setRefresh_token(userInfo.getRefresh_token());
                MyApplication.getUserInfo().setToken_type(userInfo.getToken_type());
                MyApplication.getUserInfo().setLastLoginTime(System.currentTimeMillis());
                NetUtil.setAuthToken("Bearer " + userInfo.getAccess_token());
                DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(userInfo.getUser_id()));
                tag = false;
            }

            @Override
            public void onError(VolleyError volleyError) {
                if (refreshOnFailure) {
                    do401Error();
                }
                tag = false;
            }
        });
    }

    public JSONObject getParams() {
        return mParams;
    }

    /**
     * Each send path calls this, so a subclass must be able to build its URL before the request
     * starts.
     */
    public abstract String getUrl();

    /**
     * Defaults to POST.
     */
    public void doJsonArrRequest(Context context, Class clazz, ICallBack callback) {
        doJsonArrRequest(Request.Method.POST, context, clazz, callback);
    }


    /**
     * desc of the last OK reply; doParse passes it as the message to onSuccess.
     */
    public String emsg = "";

    /**
     * Set together with errorobj before doParse signals an error, because the subscriber's onError
     * reads these fields rather than the Throwable.
     */
    public String errormsg = "";

    /**
     * Sets getArr so that doParse maps data as a list of mClazz items.
     */
    public void doJsonArrRequest(int method, Context context, Class clazz, ICallBack callback) {
        this.mClazz = clazz;
        this.weakContext = new WeakReference<Context>(context);
        this.callBack = callback;
        getArr = true;
        this.method = method;
        NetUtil.sendLongRequest(method, context, getUrl(), mParams, jsonObjectListener, errorListener);
        Logger.info(TAG, "请求url:" + getUrl() + ",body:" + mParams.toString());
    }


    /**
     * Defaults to POST.
     */
    public void doJsonRequest(Context context, Class clazz, ICallBack callback) {
        doJsonRequest(Request.Method.POST, context, clazz, callback);
    }

    public void doJsonRequest(int method, Context context, Class clazz, ICallBack callback) {
        this.mClazz = clazz;
        this.weakContext = new WeakReference<Context>(context);
        this.callBack = callback;
        this.method = method;
        Logger.info(TAG, "请求url:" + getUrl() + ",body:" + mParams.toString() + ",method=" + method);
        NetUtil.sendLongRequest(method, context, getUrl(), mParams, jsonObjectListener, errorListener);
    }

    /**
     * Replies go to the given listener instead of jsonObjectListener, so neither doParse nor
     * doSpecParce runs and callBack is not set. Errors still go through errorListener, which calls
     * whatever callback an earlier request left.
     */
    public void doJsonRequest(int method, Context context, Response.Listener listener) {
        this.mClazz = mClazz;
        this.weakContext = new WeakReference<Context>(context);
        this.method = method;
        Logger.info(TAG, "请求url:" + getUrl() + ",body:" + mParams.toString());
        NetUtil.sendLongRequest(method, context, getUrl(), mParams, listener, errorListener);

    }


    /**
     * Maps the whole reply to mClazz on the listener's thread. An empty reply gives
     * onSuccess(null), a parse failure gives onDataError with the raw text, and a null mClazz
     * hands over the raw string. notifyResponse runs only after success.
     */
    private void doSpecParce(Object o) {
        Logger.info(TAG, "doParse:" + o.toString());
        Logger.debug(TAG, o.toString());
        Gson gson = new Gson();
        if (callBack != null) {
            if (mClazz != null) {

                if (o == null || TextUtils.isEmpty(o.toString())) {

                    callBack.onSuccess(null, "");
                    notifyResponse();
                } else {
                    try {
                        Object object = gson.fromJson(o.toString(), mClazz);
                        callBack.onSuccess(object, "");
                        notifyResponse();
                    } catch (JsonParseException e) {
                        callBack.onDataError(o.toString(), e.getMessage());
                        Logger.error("gson error", e.getLocalizedMessage());
                    }
                }

            } else {

                callBack.onSuccess(o.toString(), "");
                notifyResponse();
            }
        }
    }

    /**
     * Parses the envelope inside an Observable subscribed on the main thread and delivers to the
     * callback on getThreadFlag().
     */
    private void doParse(final Object o) {

        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                BaseEntity entity = gson.fromJson(o.toString(), BaseEntity.class);
                // Proactive refresh: when the stored lifetime is above zero, a reply expire_in at
                // or below half of it starts a refresh that does not log out on failure. Example:
                // stored 7200 and reply 3600 give 3600 <= 3600, so a refresh starts; reply 3601
                // does not.
                if (entity != null && entity.getExpire_in() != null) {
                    String expire = entity.getExpire_in();

                    if (MyApplication.getUserInfo() != null && MyApplication.getUserInfo().getExpire_in() > 0
                            && NetUtil.isNetworkConnected(weakContext.get())) {
                        long l = Long.valueOf(expire);
                        if (l <= MyApplication.getUserInfo().getExpire_in() / 2
                                && !tag) {
                            doRefreshTokenTask(false);
                        }
                    }
                }

                if (entity != null && callBack != null) {
                    // Any status other than "OK" goes to onDataError with the reply's data and
                    // desc.
                    if (entity.getStatus().equals("OK")) {
                        // Turns data back into JSON for mapping to mClazz; a null data becomes the
                        // text "null".
                        String sdata = gson.toJson(entity.getData());

                        emsg = entity.getDesc();
                        if (getArr) {
                            // 如果是数组
                            try {
                                // The list path reads the data array straight from the raw reply
                                // text.
                                JsonObject jElement = new JsonParser().parse(o.toString()).getAsJsonObject();

                                // Empty or null data delivers onSuccess(null), not an empty list.
                                if (sdata == null || "[]".equalsIgnoreCase(sdata) || "null".equalsIgnoreCase(sdata)) {
                                    subscriber.onNext(null);
                                } else {
                                    String sdata2 = jElement.getAsJsonArray("data").toString();

                                    JSONArray jsonArray = new JSONArray(sdata2);
                                    List listData = new ArrayList();

                                    try {

                                        // Each element is mapped to mClazz on its own, and one
                                        // failing item fails the whole list.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            Object sItem = jsonArray.get(i);
                                            Object item = gson.fromJson(sItem.toString(), mClazz);
                                            listData.add(item);
                                        }
                                        subscriber.onNext(listData);

                                    } catch (JsonParseException e) {
                                        e.printStackTrace();
                                        Logger.error("gson error", e.getLocalizedMessage());
                                        errorobj = entity.getData();
                                        errormsg = e.getMessage();
                                        subscriber.onError(e);
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (mClazz != null) {
                                // Null or empty-text data gives onSuccess(null).
                                if (entity.getData() == null || TextUtils.isEmpty(entity.getData().toString())) {

                                    subscriber.onNext(null);
                                } else {
                                    try {
                                        Object object = gson.fromJson(sdata, mClazz);
                                        subscriber.onNext(object);
                                    } catch (JsonParseException e) {
                                        errorobj = entity.getData();
                                        errormsg = e.getMessage();
                                        subscriber.onError(e);
                                    }

                                }

                            } else {
                                // Without mClazz, data goes out in whatever form Gson built when
                                // reading it as Object.
                                subscriber.onNext(entity.getData());
                            }
                        }
                        //判断获得的curency
                        if (entity.getExtend() != null && !CommonUtil.isNearZeroDouble(entity.getExtend().getBalance())) {
                            double balance = entity.getExtend().getBalance();

                            Resources resources = weakContext.get() != null ? weakContext.get().getResources() : MyApplication.getAppResources();

                            String textSpc = resources.getString(R.string.notify_get_spc, CommonUtil.formatTwoDecimalsFloor(balance));

                            ToastUtils.showToastWithClick(MyApplication.getInstance(),
                                    textSpc,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            EventBus.getDefault().post(new UserEvent(113, -10000));
                                        }
                                    });
                        }
                    } else {
                        errorobj = entity.getData();
                        errormsg = entity.getDesc();
                        subscriber.onError(new Exception(errormsg));
                    }
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(getThreadFlag())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Reports the stored errorobj and errormsg; notifyResponse is not called on
                    // failure.
                    @Override
                    public void onError(Throwable e) {
                        if (callBack != null) {
                            callBack.onDataError(errorobj, errormsg);
                        }
                    }

                    // notifyResponse runs even when callBack is null.
                    @Override
                    public void onNext(Object o) {


                        if (callBack != null) {
                            callBack.onSuccess(o, emsg);
                        }
                        notifyResponse();
                    }
                });

    }

    public Scheduler getThreadFlag() {
        if (subScribeInMainThread) {
            return AndroidSchedulers.mainThread();
        } else {
            return Schedulers.io();
        }

    }

    /**
     * Defaults to main-thread delivery; set it false to receive doParse results on the io
     * scheduler. doSpecParce does not read it.
     */
    public boolean subScribeInMainThread = true;

    /**
     * Hook for subclasses, called after each successful delivery from doParse or doSpecParce; it
     * does nothing here.
     */
    public void notifyResponse() {

    }

}
