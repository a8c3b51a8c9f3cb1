/*
 * Uploads a local video file, optionally with a cover string, to a URL as an authenticated
 * multipart PUT, then reads the JSON reply and reports a share URL and video id, or a failure, to
 * a callback. The blocking path builds the body, streams it over HttpURLConnection and parses the
 * answer with Gson and org.json; the async wrappers only move that same work onto the shared
 * thread pool. readStream turns the response stream into one string for parsing.
 */
package net.tortara.runtopia.lib.common.net;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

import net.tortara.runtopia.lib.common.thread_pool.AsyncRunnable;
import net.tortara.runtopia.lib.common.thread_pool.ThreadPool;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.http.BaseEntity;
import net.tortara.runtopia.lib.http.NetUtil;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class UploadFileManager {

    /**
     * Runs on the calling thread and blocks until the reply is read, so it must not be called on
     * the Android main thread.
     */
    public static void upload(String url, String filePath, String cover, UpLoadCallback callback) {
        uploadSync(url, filePath, cover, callback);
    }

    @SuppressWarnings("deprecation")
    public static void uploadSync(String url, String filePath, String cover, UpLoadCallback callback) {
        MultipartEntity multipartEntity = new MultipartEntity();
        File file = new File(filePath);
        FileBody fileBody = new FileBody(file);

        // The file goes in a part named video; a cover part is added only for a non-null,
        // non-empty cover, e.g. uploadAsync passes "" and so sends no cover.
        multipartEntity.addPart("video", fileBody);
        if (!TextUtils.isEmpty(cover)) {
            StringBody coverBody = null;
            try {
                coverBody = new StringBody(cover, Charset.forName("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            multipartEntity.addPart("cover", coverBody);
        }


        HttpURLConnection con = null;
        URL urlConnect = null;
        // A malformed URL is only logged: urlConnect stays null, nothing is sent and the callback
        // is never called.
        try {
            urlConnect = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (urlConnect != null) {
            try {
                con = (HttpURLConnection) urlConnect.openConnection();
                // Both timeouts are 60000 ms, that is 60 seconds each for connecting and for
                // reading.
                con.setReadTimeout(60000);
                con.setConnectTimeout(60000);
                con.setDoInput(true);
                con.setDoOutput(true);
                con.setUseCaches(false);
                con.setRequestMethod("PUT");
                con.setRequestProperty("Charset", "UTF-8");
                con.setRequestProperty("Connection", "Keep-Alive");
                // Only the Authorization value from the shared header map is copied onto this
                // request.
                String runtopiaAuthHeader = (String) NetUtil.buildHeaders(null).get("Authorization");
                con.setRequestProperty("Authorization", runtopiaAuthHeader);
                con.addRequestProperty("Content-length", multipartEntity.getContentLength() + "");
                // Fixed-length mode streams the body without buffering it whole, so exactly
                // getContentLength() bytes must be written.
                con.setFixedLengthStreamingMode(multipartEntity.getContentLength());
                con.addRequestProperty(multipartEntity.getContentType().getName(), multipartEntity.getContentType().getValue());
                con.getOutputStream();
                multipartEntity.writeTo(con.getOutputStream());
                con.connect();

                // Only HTTP 200 is parsed; any other status yields fail(0, "fail").
                if (con.getResponseCode() == 200) {

                    // 获取响应的输入流对象
                    InputStream is = con.getInputStream();
                    String json = readStream(is);
                    Logger.info("UpLoadImageManager", "json>>>>>" + json);
                    Gson gson = new Gson();
                    BaseEntity baseEntity = gson.fromJson(json, BaseEntity.class);
                    if (baseEntity != null) {
                        // Status is compared ignoring case; the data object is turned back into
                        // JSON text so org.json can read share_url and video_id, which default to
                        // "" and 0 when absent.
                        if (baseEntity.getStatus().equalsIgnoreCase("OK")) {
                            String dataJson = gson.toJson(baseEntity.getData());
                            JSONObject jsonObject = new JSONObject(dataJson);
                            String shareUrl = jsonObject.optString("share_url");
                            long videoId = jsonObject.optLong("video_id");
                            if (callback != null) {
                                callback.success(shareUrl, videoId);
                            }
                        } else {
                            if (callback != null) {
                                callback.fail(0, baseEntity.getDesc());
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.fail(0, "fail");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.fail(0, "fail");
                    }
                }
            } catch (Exception e) {
                // Any thrown exception, including I/O errors, bad JSON or a null status, ends as
                // fail(0, "upload error").
                e.printStackTrace();
                if (callback != null) {
                    callback.fail(0, "upload error");
                }
            } finally {
                // The connection is released on every path once it was opened.
                if (con != null) {
                    con.disconnect();
                }
            }
        }
    }

    /**
     * Work is queued on the shared ThreadPool, so the callback arrives on the thread that runs the
     * queued task.
     */
    public static void uploadAsyncWithCover(String url, String filePath, String cover, UpLoadCallback callback) {
        ThreadPool.getInstance().enqueue(new AsyncRunnable() {
            @Override
            public void asyncRun() {
                upload(url, filePath, cover, callback);
            }
        });
    }

    public static void uploadAsync(String url, String filePath, UpLoadCallback callback) {
        ThreadPool.getInstance().enqueue(new AsyncRunnable() {
            @Override
            public void asyncRun() {
                upload(url, filePath, "", callback);
            }
        });
    }



    /**
     * Lines are joined with their line breaks dropped, using the platform default charset; on an
     * IOException the text read so far is returned.
     */
    public static String readStream(InputStream is) {
        InputStreamReader isr;
        BufferedReader bufr = null;
        String line = "";
        StringBuilder total = new StringBuilder();
        try {
            isr = new InputStreamReader(is);
            bufr = new BufferedReader(isr);
            while ((line = bufr.readLine()) != null) {
                total.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufr != null) {
                try {
                    bufr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return total.toString();
    }


    /**
     * Every failure reported from this class uses error code 0.
     */
    public interface UpLoadCallback {
        void success(String url, long video_id);

        void fail(int errorCode, String msg);
    }

}
