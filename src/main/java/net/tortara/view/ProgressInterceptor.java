package net.tortara.view;

import net.tortara.runtopia.app.media.video.breakpoint.ProgressResponseBody;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Hands each response on with its body wrapped, so the bytes read so far, the length the server
 * sent (-1 when none) and the end of the body reach the listener.
 */
public class ProgressInterceptor implements Interceptor {
    private final ProgressListener listener;

    public ProgressInterceptor(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        final long contentLength = response.body().contentLength();
        return response.newBuilder().body(new ProgressResponseBody(response.body(), new ProgressResponseBody.ProgressListener() {
            @Override
            public void onPreExecute(long length) {
            }

            @Override
            public void update(long totalBytes, boolean done) {
                listener.progress(totalBytes, contentLength, done);
            }
        })).build();
    }
}
