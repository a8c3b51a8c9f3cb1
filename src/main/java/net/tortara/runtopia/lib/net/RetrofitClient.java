/*
 * Owns the shared networking setup. The first OkHttpClient is built lazily with logging, gzip and
 * request interceptors, and a Retrofit singleton sits on top of it; a second client omits the last
 * two interceptors. A weak map links in-flight calls to request-type tags. BaseApi registers calls
 * through cacheCall, and cancelCall or cancelAllCalls cancel them. Both clients use
 * createSslSocketFactory, which adds checks in front of the platform trust manager.
 */
package net.tortara.runtopia.lib.net;

import android.text.TextUtils;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.net.gson.CustomGsonConverterFactory;
import net.tortara.runtopia.lib.net.interceptor.RequestInterceptor;
import net.tortara.runtopia.lib.netrequest.GzipRequestInterceptor;
import net.tortara.runtopia.lib.netrequest.LoggerInterceptor;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class RetrofitClient {

    public Retrofit retrofit;
    /**
     * getInstance throws while this is empty, even if an instance already exists.
     */
    public static String baseUrl = ServerUrl.BASE_URL;
    public static volatile RetrofitClient instance;
    public static OkHttpClient okHttpClient;
    public static OkHttpClient otherOkHttpClient;


    /**
     * Weak keys let calls that are no longer referenced elsewhere drop out of the map without
     * being removed here; the map is created lazily in cacheCall.
     */
    public WeakHashMap<retrofit2.Call, String> callsByTag;

    public final Object callsLock = new Object();

    static {
        // Runs when the class loads, so the shared client exists before any instance.
        buildOkHttpClient();
    }

    public RetrofitClient() {
        // Retrofit requires base URLs to end in a slash; the call factory is the shared client.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl + "/")
                .addConverterFactory(CustomGsonConverterFactory.createDefault())
                .callFactory((Call.Factory) buildOkHttpClient()).build();
    }

    /**
     * Double-checked lazy init under the class lock. Any exception, such as one from building the
     * socket factory, is printed and null is returned. The field stays null, so the next call
     * tries again.
     */
    public static OkHttpClient buildOkHttpClient() {
        try {
            if ( okHttpClient == null) {
                synchronized (RetrofitClient.class) {
                    if ( okHttpClient == null) {
                        okHttpClient =  new OkHttpClient.Builder()
                                .sslSocketFactory(createSslSocketFactory())
                                .addInterceptor(new LoggerInterceptor("http", true))
                                .addInterceptor(new GzipRequestInterceptor())
                                .addInterceptor(new RequestInterceptor())
                                .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                                .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                                .build();
                    }
                }
            }
            return okHttpClient;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same logging and 30-second timeouts as the main client, but no gzip or RequestInterceptor;
     * handed out through BaseApi.getOtherOkHttpClient.
     */
    public static OkHttpClient buildOtherOkHttpClient() {
        try {
            if (otherOkHttpClient == null) {
                synchronized (RetrofitClient.class) {
                    if (otherOkHttpClient == null) {
                        otherOkHttpClient = new OkHttpClient.Builder()
                                .sslSocketFactory(createSslSocketFactory())
                                .addInterceptor(new LoggerInterceptor("http", true))
                                .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                                .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                                .build();
                    }
                }
            }
            return otherOkHttpClient;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates the single instance under the class lock; the volatile field lets the unlocked first
     * check see a fully built object.
     */
    public static RetrofitClient getInstance() {
        if (TextUtils.isEmpty(baseUrl)) {
            throw new NullPointerException("please config the host base url first");
        }

        if (instance == null) {

            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }

        }
        return instance;
    }
    //获取service
    public <T> T createService(Class<T> classz) {
        if (retrofit != null) {
            return retrofit.create(classz);
        }
        return null;
    }

    /**
     * Putting the same call twice keeps the latest tag; many calls may share one tag.
     */
    public void cacheCall(retrofit2.Call call, String requestType) {
        synchronized (callsLock) {
            if (callsByTag == null) {
                callsByTag = new WeakHashMap<retrofit2.Call, String>();
            }
            callsByTag.put(call, requestType);
        }
    }

    /**
     * Cancels and removes only the first call found with this tag, in the map's unspecified order.
     * An empty tag matches nothing.
     */
    public void cancelCall(String requestType) {
        if (callsByTag == null || callsByTag.isEmpty()) {
            return;
        }
        retrofit2.Call call = null;
        synchronized (callsLock) {
            // 循环遍历判断tag相等时，将call从cache中移除并cancel
            for (Map.Entry<retrofit2.Call, String> entry : callsByTag.entrySet()) {
                String tag = entry.getValue();
                if (!TextUtils.isEmpty(tag) && tag.equals(requestType)) {
                    call = entry.getKey();
                    break;
                }
            }

            if (call != null) {
                callsByTag.remove(call);
                call.cancel();
            }
        }
    }

    public static javax.net.ssl.SSLSocketFactory createSslSocketFactory() throws Exception {
        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trust store.
        trustManagerFactory.init((KeyStore) null);
        // platform trust store that validates the server's certificate chain
        final X509TrustManager systemTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

        TrustManager[] byPassTrustManagers = new TrustManager[] { new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            }

            // Throws IllegalArgumentException for a null or empty chain. Throws
            // CertificateException if the leaf is outside its validity dates or the auth type
            // lacks RSA. Only then does the platform manager check the chain.
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    if (chain == null) {
                        throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
                    }
                    if (!(chain.length > 0)) {
                        throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
                    }
                    try {
                        chain[0].checkValidity();
                    } catch (Exception e) {
                        throw new CertificateException("Certificate not valid or trusted.");
                    }
                    if (!(null != authType && authType.toUpperCase().contains("RSA"))) {
                        throw new CertificateException("checkServerTrusted: AuthType is not RSA:" + authType);
                    }
                    systemTrustManager.checkServerTrusted(chain, authType);
            }

            public X509Certificate[] getAcceptedIssuers() {
                return systemTrustManager.getAcceptedIssuers();
            }
        } };

        SSLContext sslContext = SSLContext.getInstance("TLS");
        // The custom manager takes the place of the default one in this TLS context; key managers
        // and the random source are left to the platform.
        sslContext.init(null, byPassTrustManagers, null);

        return sslContext.getSocketFactory();
    }

    /**
     * Cancels every registered call, whatever its tag, then empties the map.
     */
    public void cancelAllCalls(){
        if(callsByTag == null || callsByTag.isEmpty()){
            return;
        }
        synchronized (callsLock) {
            Iterator<retrofit2.Call> it = callsByTag.keySet().iterator();
            retrofit2.Call call;
            while (it.hasNext()){
                call = it.next();
                if(call != null)
                    call.cancel();
            }
            callsByTag.clear();
        }
    }

}
