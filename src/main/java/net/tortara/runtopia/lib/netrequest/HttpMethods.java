/*
 * Lazily created singleton that builds the app's Retrofit instance and hands out API service
 * proxies through create. Its OkHttp client first logs traffic, then adds Authorization,
 * User-Agent and the RunSign, TimeStamp and XTable signature headers to each request, then records
 * timing in NetWorkResponseInterceptor; application interceptors run in the order they are added.
 * The signature follows the same recipe as RequestInterceptor, but it gets the path by reparsing
 * the full URL string.
 */
package net.tortara.runtopia.lib.netrequest;

import android.text.TextUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.http.encode.CodeUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.MyApplication;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpMethods {

    /**
     * Changing this after the first getInstance call has no effect, because the base URL is copied
     * into Retrofit when the singleton is built.
     */
    public static String BASEURL = ServerUrl.apiBaseUrl;
    //超时时间（单位秒）
    public static final int DEFAULT_TIMEOUT = 10;

    public Retrofit retrofit;

    /**
     * Loads the bearer token from the locally stored user only if the shared field is empty, then
     * returns the cached field, which can still be empty or null.
     */
    private String getAccess_token() {
        if (TextUtils.isEmpty(NetUtil.authToken)) {
            UserInfo userInfo = UserUtil.getLocalUserInfo();
            if (userInfo != null && userInfo.getAccess_token() != null) {
                NetUtil.authToken = "Bearer " + userInfo.getAccess_token();
            }
        }
        return NetUtil.authToken;
    }

    /**
     * Returns the array {RunSign, TimeStamp, XTable}; it reads NetUtil.authToken directly rather
     * than through getAccess_token.
     */
    private String[] getDiyici(String url) {
        String[] dyc = new String[3];
        UserInfo userInfo = MyApplication.getUserInfo();
        long timeStamp = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        sb.append(getUserAgent()).append(NetUtil.authToken);
        if (userInfo != null) {
            if (userInfo.getPhoneNum() != null) {
                if (userInfo.getCountryCode() != null) {
                    sb.append(userInfo.getCountryCode());
                }
                sb.append(userInfo.getPhoneNum());
            } else {
                if (userInfo.getPhone() != null) {
                    sb.append(userInfo.getPhone());
                }
            }
        }
        sb.append(timeStamp);

        // A null or malformed URL leaves the path out of the signed text instead of failing the
        // request; the exception is only printed.
        URL url1 = null;
        if (url != null) {
            try {
                url1 = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        if (url1 != null) {
            sb.append(url1.getPath());
        }

        StringBuilder xTable = new StringBuilder();
        StringBuilder precede = new StringBuilder();

        // Index i adds i to XTable and signTable[i] to the hashed text, in matching order across
        // all 32 picks.
        int[] randoms = CommonUtil.randomUniqueInts(0, NetUtil.signTableMaxIndex, 32);
        for (int i = 0; i < randoms.length; i++) {
            xTable.append(randoms[i]);
            if (i < randoms.length - 1)
                xTable.append(",");
            precede.append(NetUtil.signTable[randoms[i]]);
        }
        String runSign = CodeUtil.sha256(CodeUtil.sha256(sb.append(precede).toString()) + timeStamp);
        dyc[0] = runSign;
        dyc[1] = timeStamp + "";
        dyc[2] = xTable.toString();
        return dyc;
    }

    /**
     * 单例模式
     */
    public static HttpMethods getInstance() {
        // The holder class delays construction until the first call, and JVM class initialization
        // guarantees it is built once even when callers are concurrent.
        return SingletonHolder.INSTANCE;
    }

    public <T> T create(Class<T> clz) {
        return this.retrofit.create(clz);
    }

    private static class SingletonHolder {
        public static final HttpMethods INSTANCE = new HttpMethods();
    }

    private HttpMethods() {
        //手动创建一个OkHttpClient并设置超时时间
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // Only the connect timeout is set; read and write timeouts keep OkHttp's defaults.
        httpClientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        httpClientBuilder.addInterceptor(new LoggerInterceptor("NetWork", true));
        // The method and body are copied from the original request unchanged; only the five
        // headers differ.
        httpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String url = request.url().toString();

                // The token is loaded first, so the signature and the header use the same value.
                String accessToken = getAccess_token();
                String[] dyc = getDiyici(url);
                //只覆盖相同的header
                Request upRequest = request.newBuilder().header("Authorization", accessToken)
                        .header("User-Agent", getUserAgent())
                        .header("RunSign", dyc[0])
                        .header("TimeStamp", dyc[1])
                        .header("XTable", dyc[2])
                        .method(request.method(), request.body()).build();
                // 重新请求
                return chain.proceed(upRequest);
            }
        });
        httpClientBuilder.addInterceptor(new NetWorkResponseInterceptor());
        //构建retrofit
        retrofit = new Retrofit.Builder()
                .client(httpClientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASEURL + "/")
                .build();
    }

    /**
     * Built from the app version, formatTimeLocalModel and the language code; both the header and
     * getDiyici call this method, so any change here affects both.
     */
    private String getUserAgent() {
        return "Blast(" + CommonUtil.getAppVersionName(MyApplication.getInstance()) + "," + CommonUtil.formatTimeLocalModel() + "," + CommonUtil.getAppLanguageCode() + ")";
    }
}
