package net.tortara.http.task.sport;

import android.content.Context;

import com.android.volley.Response;

import net.tortara.event.UserEvent;
import net.tortara.http.BaseHttpTask;
import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.http.ServerUrl;
import net.tortara.util.Logger;
import net.tortara.util.UrlEncodeUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * Deletes one GPS record, keyed by start time, and posts UserEvents once it is done.
 */
public class DeleteGpsTask extends BaseHttpTask {

    /**
     * Forwards to jsonObjectListener, so both delivery paths end in the same handler.
     */
    Response.Listener threadListener = new Response.Listener() {
        @Override
        public void onResponse(Object response) {
            jsonObjectListener.onResponse(response);
        }
    };

    private boolean useThreadListener;

    public DeleteGpsTask(String startTime, boolean useThreadListener) {
        try {
            // start_time is URL-encoded before it goes into the JSON parameters.
            mParams.put("start_time",UrlEncodeUtil.urlEncode(startTime));
            this.useThreadListener = useThreadListener;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.DELETE_GPS;
    }

    @Override
    protected void notifyResponse() {
        Logger.d("notifyResponse","type=>>>>DeleteGpsTask");
        // Two events are posted, 7 and then 4.
        EventBus.getDefault().post(new UserEvent(7));
        EventBus.getDefault().post(new UserEvent(4));
    }

    @Override
    public void doJsonRequest(int method, final Context mContext, Class mClazz, ICallBack callBack) {
        // The fields are assigned before the send, so they are already in place when any listener
        // callback runs.
        this.mClazz = mClazz;
        this.mContext = mContext;
        this.callBack = callBack;
        this.method = method;
        // This flag only decides which listener NetUtil gets. The URL, parameters and error
        // listener stay the same.
        if(useThreadListener){
            NetUtil.sendJsonRequest(method, mContext, getUrl(), mParams, threadListener,errorListener);
        }else {
            NetUtil.sendJsonRequest(method, mContext, getUrl(), mParams, jsonObjectListener,errorListener);
        }
    }
}
