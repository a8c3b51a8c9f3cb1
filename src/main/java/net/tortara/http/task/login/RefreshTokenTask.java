/*
 * Exchanges a refresh token for new credentials by posting refresh_token to the refresh-token
 * endpoint.
 */
package net.tortara.http.task.login;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class RefreshTokenTask extends BaseHttpTask {
    public RefreshTokenTask(String refreshToken) {
        try {
            mParams.put("refresh_token", refreshToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.REFRESH_TOKEN;
    }
}
