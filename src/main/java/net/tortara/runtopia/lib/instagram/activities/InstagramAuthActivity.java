package net.tortara.runtopia.lib.instagram.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.instagram.model.InstagramProfile;
import net.tortara.runtopia.lib.instagram.model.InstagramResponse;
import net.tortara.runtopia.lib.instagram.preferences.InstagramPreferences;
import net.tortara.runtopia.lib.instagram.rest.InstagramConfig;
import net.tortara.runtopia.lib.instagram.rest.InstagramRestClient;
import net.tortara.runtopia.lib.instagram.rest.services.InstagramService;
import net.tortara.runtopia.lib.instagram.utils.InstagramUtils;
import net.tortara.runtopia.lib.model.UserInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Instagram sign-in: shows Instagram's authorization page, catches the redirect that carries the
 * access token, fetches the user's profile and returns it as a UserInfo (source "instagram")
 * under intentDataKey. Returns RESULT_CANCELED when the user leaves or the profile can't be had.
 */
public class InstagramAuthActivity extends Activity {

    public static final String TAG = "InstagramAuthActivity";
    public static final String intentDataKey = "instagram_user_info";

    public WebView webView;
    public boolean handled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (InstagramUtils.isAuthUrl(url)) {
                    onRedirect(url);
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(InstagramConfig.getInstance().getAuthorizationUrl());
    }

    /** The redirect from Instagram: keeps the token and fetches the profile with it. */
    public void onRedirect(String url) {
        if (handled) {
            return;
        }
        handled = true;
        final String accessToken = InstagramUtils.buildResultIntent(url).getStringExtra(InstagramUtils.ACCESS_TOKEN_KEY);
        if (TextUtils.isEmpty(accessToken)) {
            finishCanceled();
            return;
        }
        InstagramPreferences.getInstance().saveAccessToken(this, accessToken);
        InstagramService service = new InstagramRestClient().createService(InstagramService.class);
        service.getProfile(accessToken).enqueue(new Callback<InstagramResponse<InstagramProfile>>() {
            @Override
            public void onResponse(Call<InstagramResponse<InstagramProfile>> call, Response<InstagramResponse<InstagramProfile>> response) {
                InstagramResponse<InstagramProfile> body = response.body();
                if (!response.isSuccessful() || body == null || body.getData() == null) {
                    Logger.error(TAG, "profile request failed: " + response.code());
                    finishCanceled();
                    return;
                }
                finishWithProfile(body.getData(), accessToken);
            }

            @Override
            public void onFailure(Call<InstagramResponse<InstagramProfile>> call, Throwable t) {
                Logger.error(TAG, "profile request failed: " + t.getMessage());
                finishCanceled();
            }
        });
    }

    private void finishWithProfile(InstagramProfile profile, String accessToken) {
        UserInfo userInfo = new UserInfo();
        userInfo.setExternal_user_id(profile.getId());
        userInfo.setNick(TextUtils.isEmpty(profile.getFull_name()) ? profile.getUsername() : profile.getFull_name());
        userInfo.setAvatar(profile.getProfile_picture());
        userInfo.setBio(profile.getBio());
        userInfo.setToken(accessToken);
        userInfo.setSource(UserInfo.INS_SOURCE);
        Intent data = new Intent();
        data.putExtra(intentDataKey, userInfo);
        setResult(RESULT_OK, data);
        finish();
    }

    private void finishCanceled() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
