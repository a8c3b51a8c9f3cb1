/*
 * Starts the authorisation activity for a result, from either a fragment or an activity, and
 * builds the result intent that carries the token back. A URL counts as the auth redirect when it
 * starts with the configured redirect URI. The token is taken as the text after the first "=" in
 * that URL and stored under ACCESS_TOKEN_KEY.
 */
package net.tortara.runtopia.lib.instagram.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import net.tortara.runtopia.lib.instagram.activities.InstagramAuthActivity;
import net.tortara.runtopia.lib.instagram.rest.InstagramConfig;

public class InstagramUtils {
    public static final String ACCESS_TOKEN_KEY = "access_token";

    public static void startAuthForFragment(Fragment fragment, int requestCode) {
        // The intent is built from the fragment's host activity, but the result is delivered to
        // the fragment's onActivityResult.
        fragment.startActivityForResult(createAuthIntent(fragment.getActivity()),requestCode);
    }

    public static void startAuthForActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(createAuthIntent(activity),requestCode);
    }

    public static Intent createAuthIntent(Context context) {
        return new Intent(context, InstagramAuthActivity.class);
    }

    public static boolean isAuthUrl(String url) {
        return url.startsWith(InstagramConfig.getInstance().getRedirectUri());
    }

    public static Intent buildResultIntent(String url) {
        String[] array = splitKeyValue(url);
        Intent intent = new Intent();
        // Index 1 is the text between the first and second "=", so "x#access_token=abc" gives
        // "abc". A URL with no "=" splits into one element, and this index then throws.
        intent.putExtra(ACCESS_TOKEN_KEY,array[1]);
        return intent;
    }

    public static String[] splitKeyValue(String page) {
        return page.split("=");
    }
}
