package net.tortara.runtopia.app.feed.target;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Glide loader for downloads whose progress is shown: it fetches a URL with OkHttp and reports
 * the bytes read to the listener expecting that URL, on the main thread.
 */
public class VideoGlideModule {

    public interface ProgressListener {
        /** expectedLength is the body's length; it is only called when that length is known. */
        void onProgress(long bytesRead, long expectedLength);

        float getGranualityPercentage();
    }

    public static final OkHttpClient client = new OkHttpClient();
    public static final Map<String, ProgressListener> listeners = new HashMap<>();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void expect(String url, ProgressListener listener) {
        if (url == null) {
            return;
        }
        synchronized (listeners) {
            listeners.put(url, listener);
        }
    }

    /** Drops the listener only while it is still the one expecting url. */
    public static void forget(String url, ProgressListener listener) {
        if (url == null) {
            return;
        }
        synchronized (listeners) {
            if (listeners.get(url) == listener) {
                listeners.remove(url);
            }
        }
    }

    public static StreamModelLoader<GlideUrl> getModelLoader() {
        return new StreamModelLoader<GlideUrl>() {
            @Override
            public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
                return new ProgressFetcher(model);
            }
        };
    }

    public static void report(final String url, final long bytesRead, final long expectedLength) {
        final ProgressListener listener;
        synchronized (listeners) {
            listener = listeners.get(url);
        }
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(bytesRead, expectedLength);
            }
        });
    }

    public static class ProgressFetcher implements DataFetcher<InputStream> {
        public final GlideUrl url;
        public volatile Call call;
        public ResponseBody body;
        public InputStream stream;

        public ProgressFetcher(GlideUrl url) {
            this.url = url;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            final String key = url.toStringUrl();
            call = client.newCall(new okhttp3.Request.Builder().url(key).build());
            Response response = call.execute();
            body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("Request failed with code: " + response.code());
            }
            final long length = body.contentLength();
            stream = new FilterInputStream(body.byteStream()) {
                long read;
                float lastPercent = -100;

                @Override
                public int read() throws IOException {
                    int b = super.read();
                    count(b < 0 ? -1 : 1);
                    return b;
                }

                @Override
                public int read(byte[] buffer, int offset, int count) throws IOException {
                    int n = super.read(buffer, offset, count);
                    count(n);
                    return n;
                }

                private void count(int n) {
                    if (length <= 0) {
                        return;
                    }
                    if (n > 0) {
                        read += n;
                    }
                    ProgressListener listener;
                    synchronized (listeners) {
                        listener = listeners.get(key);
                    }
                    float percent = read * 100f / length;
                    float step = listener == null ? 1.0f : listener.getGranualityPercentage();
                    // Reports when the step is reached and once at the end of the body.
                    if (n < 0 || read >= length || percent - lastPercent >= step) {
                        lastPercent = percent;
                        report(key, read, length);
                    }
                }
            };
            return stream;
        }

        @Override
        public void cleanup() {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ignored) {
            }
            if (body != null) {
                body.close();
            }
        }

        @Override
        public String getId() {
            return url.getCacheKey();
        }

        @Override
        public void cancel() {
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }
    }
}
