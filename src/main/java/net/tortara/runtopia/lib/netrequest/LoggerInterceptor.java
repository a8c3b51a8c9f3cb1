package net.tortara.runtopia.lib.netrequest;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;

import net.tortara.runtopia.lib.common.util.Logger;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each request (method, url, headers, text body) and, when showResponse is set, the
 * response's code and text body, under the given tag. The response is handed on unread.
 */
public class LoggerInterceptor implements Interceptor {

    public static final long MAX_LOGGED_BODY = 1024 * 1024;

    public final String tag;
    public final boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = TextUtils.isEmpty(tag) ? "LoggerInterceptor" : tag;
        this.showResponse = showResponse;
    }

    public LoggerInterceptor(String tag) {
        this(tag, false);
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        logForRequest(request);
        Response response = chain.proceed(request);
        if (showResponse) {
            logForResponse(response);
        }
        return response;
    }

    private void logForRequest(Request request) {
        try {
            StringBuilder log = new StringBuilder();
            log.append("request ").append(request.method()).append(' ').append(request.url());
            Headers headers = request.headers();
            if (headers != null && headers.size() > 0) {
                log.append("\nheaders: ").append(headers.toString());
            }
            RequestBody body = request.body();
            if (body != null) {
                MediaType mediaType = body.contentType();
                if (mediaType != null && isText(mediaType)) {
                    Buffer buffer = new Buffer();
                    body.writeTo(buffer);
                    log.append("\nbody: ").append(buffer.readUtf8());
                } else {
                    log.append("\nbody: (").append(mediaType).append(", not logged)");
                }
            }
            Logger.debug(tag, log.toString());
        } catch (Exception e) {
            Logger.error(tag, "request log failed: " + e.getMessage());
        }
    }

    private void logForResponse(Response response) {
        try {
            StringBuilder log = new StringBuilder();
            log.append("response ").append(response.code()).append(' ').append(response.request().url());
            ResponseBody body = response.body();
            if (body != null) {
                MediaType mediaType = body.contentType();
                if (mediaType != null && isText(mediaType)) {
                    log.append("\nbody: ").append(response.peekBody(MAX_LOGGED_BODY).string());
                }
            }
            Logger.debug(tag, log.toString());
        } catch (Exception e) {
            Logger.error(tag, "response log failed: " + e.getMessage());
        }
    }

    private boolean isText(MediaType mediaType) {
        String type = mediaType.type();
        String subtype = mediaType.subtype();
        return "text".equals(type) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("html") || subtype.contains("x-www-form-urlencoded");
    }
}
