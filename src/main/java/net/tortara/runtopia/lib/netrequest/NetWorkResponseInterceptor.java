/*
 * Response interceptor that appends one pipe-separated record per request to an in-memory text
 * log. Each record holds the send time, user id, method and URL, round-trip duration and HTTP
 * status code. URLs without the host fragment, or containing a skipped path, pass through without
 * a record. A static counter clears the accumulated text once it reaches 30.
 */
package net.tortara.runtopia.lib.netrequest;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.MyApplication;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetWorkResponseInterceptor implements Interceptor {
    public volatile StringBuilder content;
    public String[] skipUrls = {"gps/live","api/internal","users/unreadnum","users/unreadnum"};

    public static volatile AtomicInteger count = new AtomicInteger(0);

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        String url = request.url().toString();
        if(!TextUtils.isEmpty(url)){
            if(!url.contains("runtopia.net")){
                return response;
            }
            for (String skipUrl : skipUrls) {
                if(url.contains(skipUrl)){
                    return response;
                }
            }
        }
        // Duration in milliseconds is receive time minus send time; for example, sent at 1000 and
        // received at 1250 gives 250.
        long duration = response.receivedResponseAtMillis() - response.sentRequestAtMillis();

        StringBuilder data = new StringBuilder("|");
        data.append(response.sentRequestAtMillis())
                .append("|")
                .append(MyApplication.getUserId())
                .append("|")
                .append(request.method())
                .append(" ")
                .append(request.url())
                .append("|")
                .append(duration)
                .append("|")
                .append(response.code());
        // Locking on the class serializes appends, since OkHttp can run calls on several threads.
        synchronized (NetWorkResponseInterceptor.class) {
            if(content == null || TextUtils.isEmpty(content.toString())) {
                content = new StringBuilder();
            }
            Logger.debug("hero","   content  "+content);
            content.append("\r\n");
            content.append(data.toString());
            count.set(count.get() + 1);
            // On the 30th record the counter returns to 0 and content is dropped, so the next
            // record starts a fresh builder.
            if(count.get() >= 30) {
                count.set(0);
                content = null;
            }
        }
        return response;
    }
}
