/*
 * Builds a Retrofit service of type S. Callers set baseUrl and serviceClass first, then call
 * createService, which fills retrofit and service.
 */
package net.tortara.runtopia.app.placepicker;

import java.util.concurrent.TimeUnit;

import net.tortara.runtopia.lib.netrequest.LoggerInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitRequest<S> {
    public static final int TIMEOUT_SECONDS = 5;

    public S service;
    public Retrofit retrofit;
    public Class<S> serviceClass;
    public String baseUrl;

    public void createService() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Only the connect timeout is set to 5 seconds; read and write timeouts keep the OkHttp
        // defaults.
        builder.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // Every call passes through the logging interceptor. Gson converts the bodies, and the
        // RxJava adapter lets service methods return observables.
        retrofit = new Retrofit.Builder()
                .client(builder.addInterceptor(new LoggerInterceptor("http", true)).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
        service = retrofit.create(serviceClass);
    }
}
