/*
 * Deletes a recorded activity keyed by its URL-encoded start_time and optionally a route_id, and
 * its notifyResponse posts two UserEvent messages on the default EventBus. It overrides
 * doJsonRequest to send through NetUtil.sendLongRequest, choosing between the base
 * jsonObjectListener and its own forwarding threadListener.
 */
package net.tortara.runtopia.lib.http.task.sport;

import android.content.Context;

import com.android.volley.Response;

import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.UrlEncodeUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import java.lang.ref.WeakReference;

public class DeleteGpsTask extends BaseHttpTask {

    /**
     * Forwards each response unchanged to jsonObjectListener, so both branches of doJsonRequest
     * reach the same handling and differ only in which listener object NetUtil receives.
     */
    Response.Listener threadListener = new Response.Listener() {
        @Override
        public void onResponse(Object response) {
            jsonObjectListener.onResponse(response);
        }
    };

    private boolean useThreadListener;

    public DeleteGpsTask(String startTime, long routeId, boolean useThreadListener) {
        // Delegates first so start_time and the listener flag are set, then adds route_id.
        this(startTime, useThreadListener);
        try {
            mParams.put("route_id", routeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public DeleteGpsTask(String startTime, boolean useThreadListener) {
        try {
            mParams.put("start_time",UrlEncodeUtil.encodeUrl(startTime));
            this.useThreadListener = useThreadListener;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.DELETE_GPS;
    }

    @Override
    public void notifyResponse() {
        Logger.debug("notifyResponse","type=>>>>DeleteGpsTask");
        // The two events go out in this order, 7 then 4.
        EventBus.getDefault().post(new UserEvent(7));
        EventBus.getDefault().post(new UserEvent(4));
    }

    @Override
    public void doJsonRequest(int method, final Context mContext, Class mClazz, ICallBack callBack) {
        // Stores the class, a weak reference to the context so the task does not keep it alive,
        // the callback and the method on the task before the request is sent.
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
}
