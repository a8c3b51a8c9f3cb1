/*
 * Requests the user's sport ads from GET_USER_SPORT_ADS with a single req_time parameter.
 */
package net.tortara.http.task;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.http.ServerUrl;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.UrlEncodeUtil;
import net.tortara.runtopia.lib.common.util.UserUtil;

import org.json.JSONException;

public class GetUserSportAdsTask extends BaseHttpTask{
    public GetUserSportAdsTask(){
        try {
            String passkey = UserUtil.getPasskey();
            long time = System.currentTimeMillis();
            // The formatted current timestamp with the passkey appended is URL-encoded as one
            // value. If put throws, the task is still built, without the parameter.
            mParams.put("req_time"
                    , UrlEncodeUtil.encode(CommonUtil.formatTimestamp(time) + passkey)
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public String getUrl() {
        return ServerUrl.GET_USER_SPORT_ADS;
    }
}
