/*
 * OkHttp interceptor that stamps each outgoing request with Authorization, User-Agent and three
 * signature headers: RunSign, TimeStamp and XTable. The bearer token is cached in the shared
 * NetUtil.authToken field and is loaded from the locally stored user only while that field is
 * empty. The signature hashes the user agent, the token, the user's phone data, the current time
 * and the URL path, together with 32 entries of NetUtil.signTable whose indexes are sent in
 * XTable.
 */
package net.tortara.runtopia.lib.net.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.encode.CodeUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.MyApplication;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加请求头相关信息
 *
 */

public class RequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        // The token is loaded once and kept in the static field, so later requests skip the local
        // user lookup.
        if (TextUtils.isEmpty(NetUtil.authToken)) {
            UserInfo userInfo = UserUtil.getLocalUserInfo();
            if (userInfo != null && userInfo.getAccess_token() != null) {
                NetUtil.authToken = "Bearer " + userInfo.getAccess_token();
            }
        }
        requestBuilder.header("Authorization", NetUtil.authToken);
        String userAgent = "Blast(" + CommonUtil.getAppVersionName(MyApplication.getInstance()) + "," + CommonUtil.formatTimeLocalModel() + "," + CommonUtil.getAppLanguageCode() + ")";
        requestBuilder.header("User-Agent", userAgent);

        //签名  diyici
        UserInfo userInfo = MyApplication.getUserInfo();
        long timeStamp = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        sb.append(userAgent).append(NetUtil.authToken);
        // The country code is prepended only when the number comes from getPhoneNum; the getPhone
        // fallback is appended on its own.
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
        sb.append(timeStamp).append(request.url().url().getPath());

        StringBuilder xTable = new StringBuilder();
        StringBuilder precede = new StringBuilder();

        int[] randoms = CommonUtil.randomUniqueInts(0, NetUtil.signTableMaxIndex, 32);
        // Each index adds itself to XTable and its signTable entry to precede in the same
        // position, so the header and the hashed text stay in step.
        for (int i = 0; i < randoms.length; i++) {
            xTable.append(randoms[i]);
            if (i < randoms.length - 1)
                xTable.append(",");
            precede.append(NetUtil.signTable[randoms[i]]);
        }

        // The payload plus the table entries is hashed, then that result with the timestamp
        // appended is hashed again, so the timestamp enters the signature twice.
        String runSign = CodeUtil.sha256(CodeUtil.sha256(sb.append(precede).toString()) + timeStamp);
        requestBuilder.header("RunSign", runSign);
        requestBuilder.header("TimeStamp", timeStamp + "");
        requestBuilder.header("XTable", xTable.toString());

        return chain.proceed(requestBuilder.build());
    }
}
