package net.tortara.runtopia.app.media.video.breakpoint;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a url into a file and can stop and resume: a resumed download asks the server for
 * the bytes from the saved offset on (HTTP Range) and writes them at that offset. The listener
 * hears the length still to come (onPreExecute) and the bytes read by this request (update).
 */
public class ProgressDownloader {
    private final String url;
    private final File destination;
    private final ProgressResponseBody.ProgressListener progressListener;
    private final OkHttpClient client;
    private Call call;

    public ProgressDownloader(String url, File destination, ProgressResponseBody.ProgressListener listener) {
        this.url = url;
        this.destination = destination;
        this.progressListener = listener;
        this.client = new OkHttpClient.Builder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response original = chain.proceed(chain.request());
                return original.newBuilder()
                        .body(new ProgressResponseBody(original.body(), progressListener))
                        .build();
            }
        }).build();
    }

    /**
     * Starts reading from startsPoint (0 for a new download) on a background thread.
     */
    public void startDownload(final long startsPoint) {
        Request request = new Request.Builder().url(url).header("RANGE", "bytes=" + startsPoint + "-").build();
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                save(response, startsPoint);
            }
        });
    }

    /**
     * Stops the running request; what was written stays in the file.
     */
    public void cancelDownload() {
        if (call != null) {
            call.cancel();
        }
    }

    private void save(Response response, long startsPoint) throws IOException {
        if (!response.isSuccessful() || response.body() == null) {
            response.close();
            return;
        }
        if (progressListener != null) {
            progressListener.onPreExecute(response.body().contentLength());
        }
        // A server that ignores the range sends the whole file: write it from the start then.
        long offset = response.code() == 206 ? startsPoint : 0;
        File parent = destination.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = response.body().byteStream();
        RandomAccessFile out = new RandomAccessFile(destination, "rw");
        try {
            out.seek(offset);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
    }
}
