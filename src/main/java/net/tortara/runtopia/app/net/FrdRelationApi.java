/*
 * Static helpers that build Retrofit calls for user search and tag feeds from one shared service
 * proxy, then hand each call to BaseApi.doCall with the caller's callback and a server URL
 * constant.
 */
package net.tortara.runtopia.app.net;

import java.util.List;

import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.model.discover.SearchUserBean;
import net.tortara.runtopia.lib.net.BaseApi;
import net.tortara.runtopia.lib.net.Resp;
import net.tortara.runtopia.lib.net.RespCallback;

import retrofit2.Call;

public class FrdRelationApi extends BaseApi {

    public static final FrdRelationServer service;

    public static void searchUsers(int pageCount, String key, RespCallback<List<SearchUserBean>> callback) {
        // The page size is fixed at 20, and pageCount is sent as the page number.
        Call<Resp<List<SearchUserBean>>> call = service.searchUser(pageCount, 20, key);
        doCall(call, callback, ServerUrl.SEARCH_USER, false);
    }

    public static void fetchTagFeed(String name, long feedId, int direction,RespCallback<FeedItemBean> callback) {
        Call<Resp<Resp>> call = service.getTagNewFeed(name,feedId,direction);
        doCall(call, callback, ServerUrl.TAG_FEED, false);
    }

    static {
        // Runs once when the class is first used, so service exists before any helper above is
        // called.
        service = BaseApi.getApiService(FrdRelationServer.class);
    }
}
