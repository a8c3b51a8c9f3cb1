/*
 * Request task whose only parameter is the given loc_time, sent to ServerUrl.localPushUrl; a
 * JSONException while adding it is only printed.
 */
package net.tortara.http;

import net.tortara.runtopia.lib.http.BaseHttpTask;

import org.json.JSONException;

public class GetLocalPushTast extends BaseHttpTask {
    public GetLocalPushTast(String loc_time){
        try {
            mParams.put("loc_time",loc_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public String getUrl() {
        return ServerUrl.localPushUrl;
    }
}
