/*
 * Requests the person's profile from the Google people/me endpoint; the constructor only stores
 * the given token in a field.
 */
package net.tortara.http.task.user;

import net.tortara.http.BaseHttpTask;

public class GetGoogleUserInfoTask extends BaseHttpTask {
    public GetGoogleUserInfoTask(String token) {
        this.token = token;
    }

    String token;

    @Override
    protected String getUrl() {
        return "https://www.googleapis.com/plus/v1/people/me?key=YOUR_GOOGLE_CLIENT_ID";
    }
}
