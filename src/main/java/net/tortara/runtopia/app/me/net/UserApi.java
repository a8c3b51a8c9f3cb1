/*
 * Static wrappers for app configuration, event reporting, blacklist and medal share requests, all
 * built on the shared UserServer proxy. Each passes its call, a callback, a request tag and a flag
 * to the inherited doCall.
 */
package net.tortara.runtopia.app.me.net;

import java.util.List;

import net.tortara.runtopia.app.home.bean.AppConfigBean;
import net.tortara.runtopia.lib.common.bean.MedalShareBean;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.model.BlockUserBean;
import net.tortara.runtopia.lib.net.BaseApi;
import net.tortara.runtopia.lib.net.Resp;
import net.tortara.runtopia.lib.net.RespCallback;

public class UserApi extends BaseApi {
    public final static UserServer server = getApiService(UserServer.class);

    public static void fetchAppConfig(String config_key, RespCallback<AppConfigBean> respCallback) {
        doCall(server.getAppConfig(config_key), respCallback, "apps/get_app_config", false);
    }

    public static void reportKolBind(String code , RespCallback<Resp> respCallback){
        // The code argument is sent to the server as the device_id query parameter.
        doCall(server.kolBindReport(code),respCallback,"users/kol_bind_device_id",true);
    }

    public static void reportUserEvent(String event,RespCallback<Resp> respCallback){
        doCall(server.userEvent(event),respCallback,"users/event",false);
    }

    public static void getBlackList(long id, RespCallback<List<BlockUserBean>> respCallback){
        // The same id fills both the path segment and the id query parameter. The tag string keeps
        // a format placeholder rather than the actual id.
        doCall(server.blackList(String.valueOf(id),String.valueOf(id)),respCallback,"/users/%s/blacklist",false);
    }

    public static void getShareLink(RespCallback<MedalShareBean> respCallback) {
        doCall(server.getShareLink(), respCallback, ServerUrl.MedalShareLink, false);
    }



}
