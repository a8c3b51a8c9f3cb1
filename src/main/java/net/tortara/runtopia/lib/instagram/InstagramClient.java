/*
 * Runs an authorization round trip and a profile request for the Instagram API. The constructors
 * store the client id and redirect URI in the shared InstagramConfig. authorize starts the auth
 * screen from the fragment or activity with request code 300. The host must forward its activity
 * result to handleActivityResult, which saves the returned access token and calls the pending
 * listener. fetchProfile chains these steps: it authorizes, then requests the profile with the
 * stored token over Retrofit and passes the data to its listener.
 */
package net.tortara.runtopia.lib.instagram;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import net.tortara.runtopia.lib.instagram.model.InstagramProfile;
import net.tortara.runtopia.lib.instagram.model.InstagramResponse;
import net.tortara.runtopia.lib.instagram.preferences.InstagramPreferences;
import net.tortara.runtopia.lib.instagram.rest.InstagramConfig;
import net.tortara.runtopia.lib.instagram.rest.InstagramRestClient;
import net.tortara.runtopia.lib.instagram.rest.services.InstagramService;
import net.tortara.runtopia.lib.instagram.utils.InstagramUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InstagramClient {

    /**
     * Must match the request code checked in handleActivityResult, or the returned token is
     * ignored.
     */
    public static final int AUTHORIZATION_REQUEST_CODE = 300;

    public Fragment fragment;
    public Activity activity;
    public AuthorizationListener authorizationListener;

    /**
     * Instantiates {@link InstagramClient}
     */
    public InstagramClient(Activity activity, String redirectUri, String clientId) {
        this(redirectUri, clientId);
        this.activity = activity;
    }

    /**
     * Instantiates {@link InstagramClient}
     */
    public InstagramClient(Fragment fragment, String redirectUri, String clientId) {
        this(redirectUri, clientId);
        this.fragment = fragment;
    }

    /**
     * InstagramConfig is a single shared object, so the most recently constructed client's id and
     * URI apply to all clients.
     */
    public InstagramClient(String redirectUri, String clientId) {
        InstagramConfig.getInstance().setClientId(clientId);
        InstagramConfig.getInstance().setRedirectUri(redirectUri);
    }

    private interface AuthorizationListener {
        void onAuthorized();
    }

    public interface DataLoadedListener<T> {
        void onDataLoaded(T data);
    }

    /**
     * Starts the Instagram authorization flow
     */
    public void authorize(AuthorizationListener authorizationListener) {

        this.authorizationListener = authorizationListener;

        // The fragment wins when both are set. With neither set, no screen opens and the listener
        // never fires.
        if (fragment != null) {
            InstagramUtils.startAuthForFragment(fragment, AUTHORIZATION_REQUEST_CODE);
        } else if (activity != null) {
            InstagramUtils.startAuthForActivity(activity, AUTHORIZATION_REQUEST_CODE);
        }
    }

    /**
     * Fetches the user's {@link InstagramProfile}
     */
    public void fetchProfile(final DataLoadedListener<InstagramProfile> dataLoadedListener) {
        // Starts the authorization screen on every fetch, even when a token is already stored.
        authorize(new AuthorizationListener() {
            @Override
            public void onAuthorized() {

                InstagramService instagramService = new InstagramRestClient().createService(InstagramService.class);

                // The token is read inside the callback, after handleActivityResult has saved the
                // fresh one.
                final Call<InstagramResponse<InstagramProfile>> call = instagramService.getProfile(getAccessToken());

                call.enqueue(new Callback<InstagramResponse<InstagramProfile>>() {

                     @Override
                     public void onFailure(Call<InstagramResponse<InstagramProfile>> call, Throwable throwable) {
                         Log.i("TAG", "onFailure: " + throwable.getMessage());
                     }

                     @Override
                     public void onResponse(Call<InstagramResponse<InstagramProfile>> call, Response<InstagramResponse<InstagramProfile>> response) {
                         // Failures and non-success responses are only logged; the listener is not
                         // called in those cases.
                         if (response.isSuccessful() && response.body() != null) {
                             dataLoadedListener.onDataLoaded(response.body().getData());
                         } else {
                             Log.i("TAG", "onResponse: " + response.code());
                         }
                     }
                 });
            }
        });
    }

    /**
     * Returns the stored access token
     *
     * @return {@link String} access token
     */
    public String getAccessToken() {
        return InstagramPreferences.getInstance().getAccessToken(getContext());
    }

    private Context getContext() {
        // fragment.getActivity() returns null while the fragment is detached.
        return fragment != null ? fragment.getActivity() : activity;
    }

    /**
     * Please, pass on this method activity result data.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and other request codes are ignored, leaving the stored listener
        // pending.
        if (resultCode == Activity.RESULT_OK && requestCode == AUTHORIZATION_REQUEST_CODE) {
            String accessToken = data.getStringExtra("access_token");
            InstagramPreferences.getInstance().saveAccessToken(getContext(), accessToken);
            authorizationListener.onAuthorized();
        }
    }
}
