/*
 * Fetches the detail of one recorded activity from ServerUrl.GPS_DETAIL, keyed by a URL-encoded
 * start_time and optionally a route_id and a to_user_id. The five constructors build those
 * parameters; the two taking a route id delegate to a shorter constructor and then add route_id.
 * doJsonRequest sends through NetUtil.sendLongRequest with jsonObjectListener or the forwarding
 * threadListener, chosen by useThreadListener.
 */
package net.tortara.runtopia.lib.http.task.sport;

import android.content.Context;

import com.android.volley.Response;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.common.util.UrlEncodeUtil;

import org.json.JSONException;

import java.lang.ref.WeakReference;

public class GetGpsDetailTask extends BaseHttpTask {

    /**
     * Defaults to false, so the one-argument constructor always hands jsonObjectListener to
     * NetUtil.
     */
    private boolean useThreadListener = false;

     /**
      * Passes each response straight to jsonObjectListener; only the listener object given to
      * NetUtil differs between the two paths.
      */
     Response.Listener threadListener = new Response.Listener() {
        @Override
        public void onResponse(Object response) {
            jsonObjectListener.onResponse(response);
        }
    };

    public GetGpsDetailTask(String startTime)  {
        try {
            String startTimeEscapse = UrlEncodeUtil.encodeUrl(startTime);
            mParams.put("start_time",startTimeEscapse);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public GetGpsDetailTask(String startTime, String toUserId, boolean useThreadListener)  {
        try {
            String startTimeEscapse = UrlEncodeUtil.encodeUrl(startTime);
            mParams.put("start_time",startTimeEscapse);
            // toUserId is stored unchanged as a string under to_user_id.
            mParams.put("to_user_id",toUserId);
            this.useThreadListener = useThreadListener;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public GetGpsDetailTask(String startTime, long routeId, boolean useThreadListener)  {
        // Chains to the two-argument constructor, which encodes start_time and sets the flag; e.g.
        // (t, 5, true) yields the encoded start_time, route_id 5 and useThreadListener true.
        this(startTime, useThreadListener);
        try {
            mParams.put("route_id", routeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public GetGpsDetailTask(String startTime, long routeId, String toUserId, boolean useThreadListener)  {
        this(startTime, toUserId, useThreadListener);
        try {
            mParams.put("route_id", routeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public GetGpsDetailTask(String startTime, boolean useThreadListener)  {
        try {
            String startTimeEscapse = UrlEncodeUtil.encodeUrl(startTime);
            mParams.put("start_time",startTimeEscapse);
            this.useThreadListener = useThreadListener;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void doJsonRequest(int method, Context mContext, Class mClazz, ICallBack callBack) {
        // Saves the class, a weakly held context, the callback and the method on the task before
        // the request is sent.
        this.mClazz = mClazz;
        this.weakContext = new WeakReference<Context>(mContext);
        this.callBack = callBack;
        this.method = method;
        if(useThreadListener){
            NetUtil.sendLongRequest(method, mContext, getUrl(), mParams, threadListener,errorListener);
        }else {
            NetUtil.sendLongRequest(method, mContext, getUrl(), mParams, jsonObjectListener,errorListener);
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.GPS_DETAIL;
    }

}
