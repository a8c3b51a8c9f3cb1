package net.tortara.runtopia.lib.instagram.rest;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services against the Instagram API host of InstagramConfig.
 */
public class InstagramRestClient {

    public final Retrofit retrofit;

    public InstagramRestClient() {
        retrofit = new Retrofit.Builder()
                .baseUrl(InstagramConfig.getInstance().getApiBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public <T> T createService(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }
}
