package net.tortara.runtopia.app.login.service;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Finishes a Twitter authorisation: the web page (WebViewLoginActivity) returns the oauth_verifier
 * of the callback URL; it is exchanged for an access token on the Twitter client that asked for
 * the request token, and the token is stored where CommonUtil.loadTwitterAccessToken reads it.
 */
public class TwitterManager {

    public static final String TAG = "TwitterManager";

    private static TwitterManager instance;

    public Twitter twitter;

    public static synchronized TwitterManager getInstance() {
        if (instance == null) {
            instance = new TwitterManager();
        }
        return instance;
    }

    public Twitter getTwitter() {
        if (twitter == null) {
            twitter = TwitterFactory.getSingleton();
        }
        return twitter;
    }

    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        final String verifier = data == null ? null : data.getStringExtra("oauth_verifier");
        if (TextUtils.isEmpty(verifier)) {
            return;
        }
        // The exchange is a network call, so it leaves the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AccessToken token = getTwitter().getOAuthAccessToken(verifier);
                    CommonUtil.saveTwitterAccessToken(activity.getApplicationContext(), token.getToken(), token.getTokenSecret());
                } catch (Exception e) {
                    Logger.error(TAG, "twitter access token: " + e);
                }
            }
        }).start();
    }
}
