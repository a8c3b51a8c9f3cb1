/*
 * Builds a token refresh request that carries the refresh token under refresh_token, addressed by
 * getUrl to REFRESH_TOKEN.
 */
package net.tortara.runtopia.lib.http.task.login;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 刷新token
 */
public class RefreshTokenTask extends BaseHttpTask{

    public RefreshTokenTask(String refresh_token) {
        try {
            // The token string is sent as given.
            mParams.put("refresh_token",refresh_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.REFRESH_TOKEN;
    }
}
