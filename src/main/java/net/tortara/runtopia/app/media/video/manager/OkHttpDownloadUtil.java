package net.tortara.runtopia.app.media.video.manager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a url into a file on OkHttp's background thread and reports progress, the saved
 * file or the failure to the callback (on that same thread).
 */
public class OkHttpDownloadUtil {

    private static OkHttpDownloadUtil instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized OkHttpDownloadUtil getInstance() {
        if (instance == null) {
            instance = new OkHttpDownloadUtil();
        }
        return instance;
    }

    public void downloadFileWithProgress(String url, final String filePath, final ReqProgressCallBack<File> callBack) {
        final Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            callBack.onFail(e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    callBack.onFail("HTTP " + response.code());
                    return;
                }
                File file = new File(filePath);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                long total = response.body().contentLength();
                long current = 0;
                byte[] buf = new byte[8192];
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        current += len;
                        callBack.onProgress(total, current);
                    }
                } catch (IOException e) {
                    callBack.onFail(e.getMessage());
                    return;
                } finally {
                    response.close();
                }
                callBack.onSuccess(file);
            }
        });
    }

    public interface ReqProgressCallBack<T> {
        void onProgress(long total, long current);

        void onSuccess(T result);

        void onFail(String message);
    }
}
