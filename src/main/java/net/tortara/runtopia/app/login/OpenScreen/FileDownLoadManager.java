/*
 * Downloads one or several URLs into local files with OkHttp and reports start, byte progress,
 * completion and errors to callbacks on the Android main thread. Each download is enqueued on
 * OkHttp's worker threads. The enqueue callback streams the body to disk in chunks of up to 2048
 * bytes and passes every event to a post helper, which re-posts it through mainHandler. The
 * downloadFiles overloads run files one after another: each file's completion callback advances
 * the shared fileIndex and starts the next, so call holds the latest request for cancel and
 * isExecuting. The ResultCallback path can resume a partly written file with an HTTP Range
 * request, while the ResultCallback4Progress path always rewrites the file and tags each progress
 * event with the file's position in the batch.
 */
package net.tortara.runtopia.app.login.OpenScreen;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownLoadManager {
    /**
     * Most recently enqueued request; every downloadFile call replaces it, so during a batch
     * cancel and isExecuting only see the file currently being fetched.
     */
    public Call call;
    /**
     * Reset to 0 by each downloadFiles call and used to index both urls and files, so files needs
     * at least as many entries as urls.
     */
    public int fileIndex;//当前下载序列数
    public OkHttpClient httpClient;
    /**
     * Bound to the main looper, so every posted callback runs on the UI thread even though OkHttp
     * delivers responses on its own threads.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * onStart has an empty default, so implementers only need onError, onProgress and onResponse;
     * onProgress receives byte counts, and total is negative when the length is unknown.
     */
    public abstract static class ResultCallback<T> {
        public void onStart() {

        }

        public abstract void onError(Call call, Exception e);

        public abstract void onProgress(double total, double current);

        public abstract void onResponse(T response);
    }

    private OkHttpClient createHttpClient() throws Exception {
        return new OkHttpClient();
    }

    /**
     * 带文件序号的下载进度监听
     */
    public abstract static class ResultCallback4Progress<T> {

        public abstract void onError(Call call, Exception e);

        /**
         * total is the number of files in the batch, current the zero-based index of the file
         * being fetched, perSize that file's Content-Length (-1 when unknown) and curSize the
         * bytes written so far.
         */
        public abstract void onProgress(int total, int current, double perSize, double curSize);

        public abstract void onResponse(T response);
    }

    /**
     * Builds the client on first use; synchronized so concurrent callers share one instance, and
     * if creation throws the field stays null and the next call tries again.
     */
    public synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            try {
                this.httpClient = createHttpClient();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.httpClient;
    }

    /**
     * Each post helper wraps the callback in a Runnable on mainHandler; a null callback is
     * accepted and the event is dropped.
     */
    private void postStart(final ResultCallback resultCallback) {
        this.mainHandler.post(new Runnable() {
            public void run() {
                if (resultCallback != null) {
                    resultCallback.onStart();
                }
            }
        });
    }

    private void postResponse(final Object response, final ResultCallback resultCallback) {
        this.mainHandler.post(new Runnable() {
            public void run() {
                if (resultCallback != null) {
                    resultCallback.onResponse(response);
                }
            }
        });
    }

    private void postError(final Call call, final Exception e, final ResultCallback resultCallback) {
        this.mainHandler.post(new Runnable() {
            public void run() {
                if (resultCallback != null) {
                    resultCallback.onError(call, e);
                }
            }
        });
    }

    /**
     * Called once per chunk, so a 1 MB body posts at least 512 main-thread messages, because each
     * read returns at most 2048 bytes.
     */
    private <T> void postProgress(final double total, final double current, final ResultCallback<T> resultCallback) {
        this.mainHandler.post(new Runnable() {
            public void run() {
                if (resultCallback != null) {
                    resultCallback.onProgress(total, current);
                }
            }
        });
    }

    /**
     * Fetches urls[i] into files[i] in order with the resumable downloader. Null or empty lists
     * report completion at once with a null response on the caller's thread. Per-file progress is
     * only logged, and the first error ends the chain. After the last file, the caller receives
     * that file's absolute path.
     */
    public void downloadFiles(final List<String> urls, final List<File> files, final ResultCallback resultCallback) {
        fileIndex = 0;
        if (urls == null || urls.size() <= 0 || files == null || files.size() <= 0) {
            resultCallback.onResponse(null);//完成时通知
            return;
        }
        // The same inner callback is reused for every file by passing this; downloadFile posts its
        // methods to the main thread, so fileIndex is advanced there.
        downloadFile(urls.get(fileIndex), files.get(fileIndex), new ResultCallback() {
            @Override
            public void onError(Call call, Exception e) {
                resultCallback.onError(call, e);
            }

            @Override
            public void onProgress(double total, double current) {
                Log.e("current", "current: " + current / total);
            }

            @Override
            public void onResponse(Object response) {
                // With two urls: after the first file fileIndex becomes 1 and the second download
                // starts; after the second it becomes 2, equal to urls.size(), so completion is
                // reported.
                fileIndex++;
                if (fileIndex >= urls.size()) {
                    resultCallback.onResponse(response);//完成时通知
                } else {
                    downloadFile(urls.get(fileIndex), files.get(fileIndex), this);
                }
            }
        });
    }

    /**
     * If the target already holds bytes, asks the server only for the rest; the response code then
     * decides whether the file is appended to or started over.
     */
    public void downloadFile(String url, final File file, final ResultCallback resultCallback) {
        Request request;
        // Example: a file holding 1000 bytes sends "Range: bytes=1000-", while a missing or empty
        // file gets a plain GET.
        if (file.exists()&&file.length()!=0) {
            long downloadedBytes = file.length();
            //断点续传：从已下载长度处继续
            request = new Request.Builder()
                    .url(url)
                    .header("Range", "bytes=" + downloadedBytes + "-")
                    .build();
        } else {
            request = new Request.Builder().url(url).build();
        }

        this.call = getHttpClient().newCall(request);
        this.call.enqueue(new Callback() {
            // Network failures, timeouts and cancel() end here, and the error is posted to the
            // main thread.
            public void onFailure(Call call, IOException e) {
                postError(call, e, resultCallback);
            }

            public void onResponse(Call call, Response response) {
                if (resultCallback != null) {
                    // Posted once per response and before any progress, even for responses that
                    // then fail the status check.
                    postStart(resultCallback);
                }
                long sum = 0;
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    // Non-2xx codes become an IOException, so they take the same error path as
                    // write failures.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Appends only when the server honoured the Range (206) and data exists; a 200
                    // carries the whole body, so the file is opened without append, which
                    // truncates it.
                    if (response.code() == 206 && file.length() != 0) {
                        out = new FileOutputStream(file, true);// true表示追加到文件末尾
                    } else {
                        out = new FileOutputStream(file);// 从零覆写之前文件
                    }

                    // Must run after the stream is opened: with append the old length stays (1000
                    // in the example), and after truncation it is 0, so sum starts at the bytes
                    // already on disk.
                    if (file.length() != 0) {
                        sum = file.length();// 已下载总量
                    }
                    long contentLength = response.body().contentLength();
                    // For a 206, contentLength is the remaining part, so total = existing +
                    // remaining, e.g. 1000 + 500 = 1500; if OkHttp reports -1 for an unknown
                    // length, total stays -1.
                    double total = contentLength < 0 ? contentLength : contentLength + sum;// 文件总字节数
                    byte[] eachBuffSize = new byte[2048];// 每次存取字符个数
                    in = response.body().byteStream();
                    int len;// 一次循环读取的字符个数
                    // read returns -1 at end of body; each chunk is written before its progress is
                    // posted, so the reported count only covers bytes already handed to the file.
                    while ((len = in.read(eachBuffSize)) != -1) {
                        sum += len;
                        out.write(eachBuffSize, 0, len);
                        postProgress(total, sum, resultCallback);
                    }
                    out.flush();
                    File uploadFile = file;
                    // On success the response object is the file's absolute path.
                    postResponse(uploadFile.getAbsolutePath(), resultCallback);
                } catch (IOException e) {
                    postError(call, e, resultCallback);
                    // The finally block still runs after this return.
                    return;
                } finally {
                    // Close failures are only printed, because the result or error has already
                    // been posted.
                    response.close();
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e22) {
                            e22.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Same sequencing as the other overload, but it uses the non-resuming downloader, forwards
     * progress with the file's position and tolerates a null callback.
     */
    public void downloadFiles(final List<String> urls, final List<File> files, final ResultCallback4Progress resultCallback) {
        fileIndex = 0;
        if (urls == null || urls.size() <= 0 || files == null || files.size() <= 0) {
            if (resultCallback != null) {
                resultCallback.onResponse(null);//完成时通知
            }
            return;
        }
        // total counts files, not bytes; e.g. three urls give progress events starting (3, 0,
        // ...), then (3, 1, ...), then (3, 2, ...).
        final int total = urls.size();
        int current = fileIndex;
        downloadFile(total, current, urls.get(current), files.get(fileIndex), new ResultCallback4Progress() {
            @Override
            public void onError(Call call, Exception e) {
                if (resultCallback != null) {
                    resultCallback.onError(call, e);
                }
            }

            @Override
            public void onProgress(int total_temp, int current_temp, double perSize, double curSize_temp) {
                Log.e("current", "current: " + curSize_temp / perSize);
                if (resultCallback != null) {
                    resultCallback.onProgress(total_temp, current_temp, perSize, curSize_temp);
                }
            }

            @Override
            public void onResponse(Object response) {
                fileIndex++;
                // The new index is captured before the next file starts and passed as that
                // download's index argument.
                int current = fileIndex;
                if (fileIndex >= urls.size()) {
                    if (resultCallback != null) {
                        resultCallback.onResponse(response);//完成时通知
                    }
                } else {
                    downloadFile(total, current, urls.get(fileIndex), files.get(fileIndex), this);
                }
            }
        });
    }

    /**
     * Plain GET without Range, so the target is always written from byte zero; total and index are
     * passed unchanged to every progress event.
     */
    public void downloadFile(final int total, final int index, String url, final File file, final ResultCallback4Progress resultCallback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        this.call = getHttpClient().newCall(request);
        this.call.enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                postError(call, e, resultCallback);
            }

            public void onResponse(Call call, Response response) {

                byte[] eachBuffSize = new byte[2048];// 每次存取字符个数
                double currentSize = 0;
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    // Full body length, or -1 when the server omits it, in which case the logged
                    // ratio curSize/perSize is negative.
                    double perSize = response.body().contentLength();// 文件总字节数
                    inputStream = response.body().byteStream();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Opening without append truncates existing content, so a partly downloaded
                    // file is discarded rather than resumed.
                    fileOutputStream = new FileOutputStream(file);

                    int len;// 一次循环读取的字符个数
                    // currentSize restarts at 0 for each file, so curSize/perSize is this file's
                    // fraction, e.g. 1024 of 4096 bytes gives 0.25.
                    while ((len = inputStream.read(eachBuffSize)) != -1) {
                        currentSize += len;
                        double current = currentSize;
                        fileOutputStream.write(eachBuffSize, 0, len);
                        postProgress(total, index, perSize, current, resultCallback);
                    }
                    fileOutputStream.flush();
                    File uploadFile = file;
                    postResponse(uploadFile.getAbsolutePath(), resultCallback);
                } catch (IOException e) {
                    postError(call, e, resultCallback);
                    return;
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e22) {
                            e22.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * ResultCallback4Progress versions of the post helpers, with the same main-thread hop and
     * null-callback handling.
     */
    private void postResponse(final Object response, final ResultCallback4Progress resultCallback) {
        this.mainHandler.post(new Runnable() {
            public void run() {
                if (resultCallback != null) {
                    resultCallback.onResponse(response);
                }
            }
        });
    }

    private <T> void postProgress(final int total, final int index_temp, final double total_temp, final double current, final ResultCallback4Progress<T> resultCallback) {
        this.mainHandler.post(new Runnable() {
            public void run() {
                if (resultCallback != null) {
                    resultCallback.onProgress(total, index_temp, total_temp, current);
                }
            }
        });
    }

    private void postError(final Call call, final Exception e, final ResultCallback4Progress resultCallback) {
        this.mainHandler.post(new Runnable() {
            public void run() {
                if (resultCallback != null) {
                    resultCallback.onError(call, e);
                }
            }
        });
    }

    /**
     * After a cancel, OkHttp fails the call, so onError is reached through onFailure or an
     * IOException in the read loop; in a batch no further file starts, because the next one only
     * begins on success.
     */
    public void cancel() {
        if (this.call != null && this.call.isExecuted()) {
            this.call.cancel();
        }
    }

    /**
     * isExecuted becomes true once the call is enqueued and stays true after it completes or is
     * cancelled, so this reports whether a download was ever started on this manager.
     */
    public boolean isExecuting() {
        if (this.call == null) {
            return false;
        }
        return this.call.isExecuted();
    }
}
