package net.tortara.runtopia.lib.instagram.rest.services;

import net.tortara.runtopia.lib.instagram.model.InstagramProfile;
import net.tortara.runtopia.lib.instagram.model.InstagramResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Instagram API calls the sign-in makes.
 */
public interface InstagramService {

    /** The signed-in user's own profile. */
    @GET("v1/users/self/")
    Call<InstagramResponse<InstagramProfile>> getProfile(@Query("access_token") String accessToken);
}
