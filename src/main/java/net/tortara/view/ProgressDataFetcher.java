/*
 * Glide fetcher that downloads a URL with a new OkHttp client and reports progress to Handlers as
 * messages with what 1, bytes read in arg1, total in arg2 and the URL in obj. Each instance
 * notifies its own handler and the handler registered for its URL in a static map; the constructor
 * registers it, replacing any earlier one for that URL, and a done report removes the entry. Glide
 * calls loadData and later cleanup, while cancel only sets a flag.
 */
package net.tortara.view;

import android.os.Handler;
import android.os.Message;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ProgressDataFetcher implements DataFetcher {
    private String url;
    private InputStream inputStream;
    private static Map<String, Handler> handlersByUrl = Collections.synchronizedMap(new HashMap<String, Handler>());
    private Handler handler;
    private boolean cancelled;
    private Call call;

    @Override
    public Object loadData(Priority priority) throws Exception {
        return openStream(priority);
    }

    public ProgressDataFetcher(String url, Handler handler) {
        this.url = url;
        this.handler = handler;
        handlersByUrl.put(url, handler);
    }

    /**
     * Failures are not thrown: a non-success status becomes an IOException that is caught along
     * with network errors, so Glide gets null. A cancel seen after execute returns also gives
     * null. The 60-second limits apply to connect, read and write separately.
     */
    public InputStream openStream(Priority priority) throws Exception {
        Request request = new Request.Builder().url(url).build();
        OkHttpClient client = new OkHttpClient.Builder().
                addInterceptor(new ProgressInterceptor(createProgressListener())).
                connectTimeout(60 * 1000, TimeUnit.MILLISECONDS).
                readTimeout(60 * 1000, TimeUnit.MILLISECONDS).
                writeTimeout(60 * 1000, TimeUnit.MILLISECONDS).build();
        try {
            call = client.newCall(request);
            Response response = call.execute();
            // The flag is checked only once execute has returned, so cancel does not shorten a
            // request already running.
            if (cancelled) return null;
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            } else {
                inputStream = response.body().byteStream();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return inputStream;
    }

    private ProgressListener createProgressListener() {
        return new ProgressListener() {
            @Override
            public void progress(long ready, long total, boolean done) {
                // The done report sends no message; only reports with done false reach the
                // handlers. Byte counts are cast to int, so they must stay below
                // Integer.MAX_VALUE.
                if (handler != null && !done) {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = (int) ready;
                    msg.arg2 = (int) total;
                    msg.obj = url;
                    handler.sendMessage(msg);

                    Handler tempHandler = handlersByUrl.get(url);
                    if (tempHandler != null) {
                        Message m = tempHandler.obtainMessage();
                        m.what = 1;
                        m.arg1 = (int) ready;
                        m.arg2 = (int) total;
                        m.obj = url;
                        tempHandler.sendMessage(m);
                    }
                }

                if (done && handlersByUrl.containsKey(url)) {
                    handlersByUrl.remove(url);
                }
            }
        };
    }

    @Override
    public void cleanup() {
        if (inputStream != null) {
            try {
                inputStream.close();
                // Nulled even when close fails, so a second cleanup does not try again.
                inputStream = null;
            } catch (IOException e) {
                inputStream = null;
            }
        }

        if(call != null) {
            call.cancel();
        }
    }

    @Override
    public String getId() {
        // The URL is the id Glide uses to key this load.
        return url;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
