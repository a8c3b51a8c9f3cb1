/*
 * Uploads a picture to the server's picture endpoint and reports the result to an
 * IPictureCallBack. Each public method creates a MyHandler on the calling thread, stores a
 * timestamped temp path in tempPath, and starts a worker thread from threadFactory. The worker
 * prepares a local image (downloads a URL, rebuilds a missing file through Glide, or reads a given
 * file), compresses it to tempPath, and PUTs it as a multipart "picture" part. The JSON reply is
 * parsed into a BaseEntity, and the outcome is posted back through the handler as MSG_SUCCESS with
 * the two picture URLs or as an error with a description.
 */
package net.tortara.manager;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.UUID;

import net.tortara.http.BaseEntity;
import net.tortara.http.NetUtil;
import net.tortara.http.ServerUrl;
import net.tortara.ui.MyApplication;
import net.tortara.util.BitmapUtil;
import net.tortara.util.CommonUtil;
import net.tortara.util.FilePathConstants;
import net.tortara.util.Logger;
import net.tortara.util.ScreenShotUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 照片上传网络处理
 */
public class UpLoadImageManager {

    /**
     * Message codes sent to MyHandler; only MSG_SUCCESS is handled on its own, and every other
     * code, including MSG_NO_NETWORK, ends in onError.
     */
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_ERROR = 2;
    private static final int MSG_NO_NETWORK = 3;

    /**
     * Log tag taken from the runtime class name, so a subclass logs under its own name.
     */
    private String logTag = this.getClass().getSimpleName();
    /**
     * Replaced by each upload call before its worker starts; the worker posts every result through
     * whatever handler this field holds when it sends.
     */
    private MyHandler handler;
    /**
     * Compressed file that is actually uploaded, built as cache dir + "/" + currentTimeMillis +
     * ".jpg"; for example millis 12345 gives "<cache>/12345.jpg". Each upload call overwrites it,
     * and the worker reads it from this field.
     */
    private String tempPath;

    /**
     * 上传图片回调
     */
    public interface IPictureCallBack {
        /**
         * Called on the thread that made the upload call, through MyHandler; each URL is "" when
         * the server's data object lacks that key, because the values come from optString.
         */
        public void onSuccess(String rawPicUrl, String comPicUrl);
        /**
         * Receives the server's desc on a non-"OK" status, otherwise the fixed text "upload fail";
         * a missing-network result also arrives here.
         */
        public void onError(String desc);
    }
    /**
     * Copies the resource at uri into file and returns true only if the whole copy finished
     * without an exception; any failure is logged and gives false.
     */
    public boolean downloadFile(String uri, File file) {

        // Any old content is removed first and an empty file is created, so a failed download
        // leaves an empty or partial file at that path rather than stale data.
        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(uri);
            // connect() opens a first connection, but the bytes are read from a second one opened
            // by url.openStream() below.
            URLConnection connection = url.openConnection();
            connection.connect();
            connection.getContentLength();

            // download the file
            input = new BufferedInputStream(url.openStream(), 8192);
            output = new FileOutputStream(file.getAbsolutePath());

            // Copies in chunks of up to 1024 bytes; read returns -1 only at end of stream, and
            // count limits each write to the bytes actually read.
            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                output.write(data, 0, count);
            }

            // Streams are closed here on success; the finally block closes them again through
            // closeQuietly, which only logs any IOException from the second close.
            output.flush();
            output.close();
            input.close();
            return true;
        } catch (Exception e) {
            Logger.d("Error: ", e.getMessage());
        } finally {
            closeQuietly(output);
            closeQuietly(input);
        }
        // Reached only when an exception was caught above.
        return false;
    }

    /**
     * Closes a stream if it is non-null and swallows the IOException, so cleanup in a finally
     * block cannot replace the original result.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // post一个远程的图片
   public void uploadRemoteImage(final String url, final int saveQuality, final boolean isDeleteSrcFile, final IPictureCallBack callBack) {
       // Must be called on a thread with a Looper, since the Handler's no-argument constructor
       // binds to the calling thread's Looper and callbacks run there.
       handler = new MyHandler(callBack);
       // The download goes to a UUID-named file and the compressed copy to the timestamped
       // tempPath, so the two paths differ.
       tempPath = FilePathConstants.getImageCachePath(MyApplication.getInstance()) + "/" + System.currentTimeMillis() + ".jpg";
        // Each remote upload downloads to its own uniquely named file.
        final String downloadAndPostImageFile = FilePathConstants.getImageCachePath(MyApplication.getInstance()) + "/avatar_tmp_" + UUID.randomUUID() + ".jpg";
        Logger.v("uploadImage", "downloadAndPostImageFile=" + downloadAndPostImageFile + " tempPath=" + tempPath);
        // Everything from here on runs on a new "uploadImage" thread; the method returns at once
        // and the result arrives only through the handler.
        threadFactory.newThread(new Runnable() {
            @Override
            public void run() {
                File post = new File(downloadAndPostImageFile);
                File compressed = new File(tempPath);
                // Three outcomes follow: download failure reports an error at once, compression
                // failure removes the files and reports an error, and only a compressed file
                // reaches the network step.
                boolean success = downloadFile(url, post);
                if (!success) {
                    handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();

                } else if (!BitmapUtil.compressToFile(downloadAndPostImageFile, tempPath, saveQuality, CommonUtil.getMaxImageSize(MyApplication.getInstance()))) {
                    if (post.exists()) {
                        post.delete();
                    }
                    if (isDeleteSrcFile) {
                        File src = new File(downloadAndPostImageFile);
                        if (src.exists()) {
                            src.delete();
                        }
                    }
                    handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();

                } else {

                    // A fresh client per upload; its connection manager is shut down in finally
                    // whatever the result.
                    final DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpParams params = httpClient.getParams();
                    // Connecting may take up to 30 seconds, but the socket timeout is 10 seconds,
                    // shorter than the 30 seconds used by uploadFilePath.
                    params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT , 30 * 1000);
                    params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 10 * 1000);
                    HttpPut httpPut = new HttpPut(ServerUrl.UPLOAD_PICTURE);
                    // The Authorization value is taken from the map that NetUtil.getHeaders(null)
                    // returns and cast to String.
                    httpPut.setHeader("Authorization",
                            (String) NetUtil.getHeaders(null).get("Authorization"));
                    // The JPEG quality also goes to the server as a header; with saveQuality 80
                    // the header is "x-gmkerl-value: 80".
                    httpPut.setHeader("x-gmkerl-value", String.valueOf(saveQuality));
                    try {
                        MultipartEntity multipartEntity = new MultipartEntity();
                        // Only the compressed file is sent, under the multipart part name
                        // "picture".
                        multipartEntity.addPart("picture", new FileBody(compressed));
                        httpPut.setEntity(multipartEntity);
                        HttpResponse response = httpClient.execute(httpPut);
                        HttpEntity responseEntity = response.getEntity();
                        if (null != responseEntity) {
                            // The whole body is decoded as UTF-8 before Gson parses it; a null
                            // entity counts as a failure in the else branch.
                            String resp = EntityUtils.toString(responseEntity, "utf-8");
                            Logger.i(logTag, "json" + resp);
                            Gson gson = new Gson();
                            BaseEntity baseEntity = gson.fromJson(resp, BaseEntity.class);

                            if (baseEntity != null) {
                                // The status must equal "OK" exactly, case included; any other
                                // value passes the server's desc to onError.
                                if (baseEntity.getStatus().equals("OK")) {
                                    // data is re-serialized with Gson and then read with
                                    // JSONObject, so the two URLs can be picked by key whatever
                                    // Java type BaseEntity gives data.
                                    String jsonResult = gson.toJson(baseEntity.getData());
                                    JSONObject jsonObject = new JSONObject(jsonResult);
                                    Bundle bundle = new Bundle();
                                    // Keys in this Bundle must match the ones MyHandler reads; a
                                    // missing key becomes "" because of optString.
                                    bundle.putString("raw_jpeg_picture_url",  jsonObject.optString("raw_jpeg_picture_url"));
                                    bundle.putString("com_jpeg_picture_url", jsonObject.optString("com_jpeg_picture_url"));

                                    Message msg = handler.obtainMessage(MSG_SUCCESS);
                                    msg.setData(bundle);
                                    msg.sendToTarget();
                                } else {
                                    handler.obtainMessage(MSG_ERROR,baseEntity.getDesc()).sendToTarget();
                                }

                            } else {
                                handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();

                            }

                        } else {
                            handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();
                        }
                    } catch (Exception e) {
                        // Any exception, from the network, JSON parsing or a null status, reports
                        // "upload fail"; the exception text is only logged, and only when it is
                        // non-null.
                        String msg = e.getMessage();
                        handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();

                        if (null != msg) {
                            Logger.i(logTag, msg);
                        }
                    } finally {
                        // Cleanup runs on every outcome once compression has succeeded. The upload
                        // file and the download are removed, and the source is removed only if the
                        // caller asked for it.
                        if (compressed.exists()) {
                            compressed.delete();
                        }
                        if(post != null && post.exists()){
                            post.delete();
                        }
                        if (isDeleteSrcFile) {
                            File src = new File(downloadAndPostImageFile);
                            if (src.exists()) {
                                src.delete();
                            }
                        }
                        // Releases the client's connections after the files are gone, on success
                        // and on failure alike.
                        httpClient.getConnectionManager().shutdown();
                    }

                }
            }
        }).start();
    }

    /**
     * Uploads a local file path; like uploadRemoteImage it returns at once, needs a Looper on the
     * calling thread, and reports through the handler.
     */
    public void uploadFilePath(final String filePath, final int saveQuality, final boolean isDeleteSrcFile, final IPictureCallBack callBack) {
        handler = new MyHandler(callBack);
        // The timestamp names the compressed copy, so two calls in the same millisecond would
        // share one path.
        tempPath = FilePathConstants.getImageCachePath(MyApplication.getInstance()) + "/" + System.currentTimeMillis() + ".jpg";
        Logger.v("uploadImage", "uploadFilePath=" + filePath+ " tempPath=" + tempPath);
        threadFactory.newThread(new Runnable() {
            @Override
            public void run() {

                File post = new File(tempPath);
                File srcFile = new File(filePath);
                // When the file at filePath is absent, the worker asks Glide to rebuild it from
                // its cache before compression; if that fails too, compression is left to fail and
                // report the error.
                if(!srcFile.exists()){//当源文件不存在时去glide中拿图片
                    createImageFromGlide(filePath, srcFile);
                }
                Logger.v("dsfs7", "开始上传");
                // The source is compressed to tempPath with a size limit from
                // CommonUtil.getMaxImageSize; a false result skips the network step.
                if (!BitmapUtil.compressToFile(filePath, tempPath, saveQuality,
                        CommonUtil.getMaxImageSize(MyApplication.getInstance()))) {
                    if (post.exists()) {
                        post.delete();
                    }
                    if (isDeleteSrcFile) {
                        File src = new File(filePath);
                        if (src.exists()) {
                            src.delete();
                        }
                    }
                    handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();

                } else {

                    // Same request as in uploadRemoteImage, except that both timeouts here are 30
                    // seconds.
                    final DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpParams params = httpClient.getParams();
                    params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT , 30 * 1000);
                    params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 30 * 1000);
                    HttpPut httpPut = new HttpPut(ServerUrl.UPLOAD_PICTURE);
                    httpPut.setHeader("Authorization",
                            (String) NetUtil.getHeaders(null).get("Authorization"));
                    httpPut.setHeader("x-gmkerl-value", String.valueOf(saveQuality));
                    try {
                        MultipartEntity multipartEntity = new MultipartEntity();
                        multipartEntity.addPart("picture", new FileBody(post));
                        httpPut.setEntity(multipartEntity);
                        HttpResponse response = httpClient.execute(httpPut);
                        HttpEntity responseEntity = response.getEntity();
                        if (null != responseEntity) {
                            String resp = EntityUtils.toString(responseEntity, "utf-8");
                            Logger.i(logTag, "json" + resp);
                            Gson gson = new Gson();
                            BaseEntity baseEntity = gson.fromJson(resp, BaseEntity.class);

                            if (baseEntity != null) {
                                if (baseEntity.getStatus().equals("OK")) {
                                    String jsonResult = gson.toJson(baseEntity.getData());
                                    JSONObject jsonObject = new JSONObject(jsonResult);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("raw_jpeg_picture_url",  jsonObject.optString("raw_jpeg_picture_url"));
                                    bundle.putString("com_jpeg_picture_url", jsonObject.optString("com_jpeg_picture_url"));

                                    Message msg = handler.obtainMessage(MSG_SUCCESS);
                                    msg.setData(bundle);
                                    msg.sendToTarget();
                                } else {
                                    handler.obtainMessage(MSG_ERROR,baseEntity.getDesc()).sendToTarget();
                                }

                            } else {
                                handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();

                            }

                        } else {
                            handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();
                        }
                    } catch (Exception e) {
                        String msg = e.getMessage();
                        handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();

                        if (null != msg) {
                            Logger.i(logTag, msg);
                        }
                    } finally {
                        // Runs on every outcome after compression succeeds: the compressed copy is
                        // always removed, and the source only when isDeleteSrcFile is true.
                        if (post.exists()) {
                            post.delete();
                        }
                        if (isDeleteSrcFile) {
                            File src = new File(filePath);
                            if (src.exists()) {
                                src.delete();
                            }
                        }
                        httpClient.getConnectionManager().shutdown();
                    }

                }
            }
        }).start();
    }

    /**
     * Blocks the worker thread until Glide yields a bitmap for the file's URI, then writes it back
     * to srcFile; it is safe to block here only because it runs off the main thread.
     */
    private void createImageFromGlide(String filePath, File srcFile) {
        try {
            Logger.v("dsfs7", "开始从glide中生成图片");
            // Integer.MIN_VALUE for both sizes asks Glide for the image at its original size, and
            // DiskCacheStrategy.SOURCE lets it use the cached source data.
            Bitmap resource = Glide.with(FacebookSdk.getApplicationContext()).
                    load(Uri.fromFile(srcFile).toString()).asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).
                            into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            // A null bitmap writes nothing; interruption or a load failure is only logged, so
            // callers must check the file themselves.
            if (resource != null) {
                Logger.v("dsfs7", "生成图片ok，开始写入");
                ScreenShotUtil.saveBitmapToFile(resource, srcFile);
                Logger.v("dsfs7", "生成图片ok，写入完成");
            }
        } catch (InterruptedException e) {
            Logger.v("dsfs7", "生成图片shibai ，InterruptedException ");
            e.printStackTrace();
        } catch (ExecutionException e) {
            Logger.v("dsfs7", "生成图片shibai ，ExecutionException ");
            e.printStackTrace();
        }
    }

    /**
     * Variant that sends picKey with the upload and checks the network before starting the worker.
     */
    public void uploadImageWithKey(final String filePath, final int saveQuality, final boolean isDeleteSrcFile, final long picKey, final IPictureCallBack callBack) {
        handler = new MyHandler(callBack);
        // With no network, no worker is started and no temp path is made; the handler gets
        // MSG_NO_NETWORK, which MyHandler turns into onError("upload fail").
        if(NetUtil.isNetworkAvailable(MyApplication.getInstance())){
            tempPath = FilePathConstants.getImageCachePath(MyApplication.getInstance()) + "/" + System.currentTimeMillis() + ".jpg";
            Logger.v("uploadImage", "uploadFilePath=" + filePath+ " tempPath=" + tempPath);
            threadFactory.newThread(new Runnable() {
                @Override
                public void run() {

                    File post = new File(tempPath);

                    // Unlike uploadFilePath, there is no Glide fallback: a missing source simply
                    // makes compression fail.
                    if (!BitmapUtil.compressToFile(filePath, tempPath, saveQuality, CommonUtil.getMaxImageSize(MyApplication.getInstance()))) {
                        if (post.exists()) {
                            post.delete();
                        }
                        if (isDeleteSrcFile) {
                            File src = new File(filePath);
                            if (src.exists()) {
                                src.delete();
                            }
                        }
                        handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();

                    } else {

                        // Runs the upload synchronously on this worker; postImageWithKey deletes
                        // the compressed file itself, so only the source is handled below.
                        postImageWithKey(ServerUrl.UPLOAD_PICTURE, saveQuality, post, picKey);
                        // The source is deleted after the request whatever its outcome, because
                        // postImageWithKey reports through the handler and returns nothing.
                        if (isDeleteSrcFile) {
                            File src = new File(filePath);
                            if (src.exists()) {
                                src.delete();
                            }
                        }
                    }

                }
            }).start();
        }
        else {
           // Sent on the calling thread; the handler delivers it later through the Looper, not
           // inline.
           handler.obtainMessage(MSG_NO_NETWORK, "upload fail").sendToTarget();

             }
    }
    /**
     * Uploads a File with a caller-chosen size limit in KiB instead of the CommonUtil limit, and
     * sends it through HttpURLConnection rather than the Apache client.
     */
    public void uploadImageFile(final File imageFile, final int saveQuality, final int maxSizeKiB, final boolean isDeleteSrcFile, final IPictureCallBack callBack) {
        handler = new MyHandler(callBack);
        tempPath = FilePathConstants.getImageCachePath(MyApplication.getInstance()) + "/" + System.currentTimeMillis() + ".jpg";
        Logger.v("uploadImage", "uploadFilePath=" + imageFile.getAbsolutePath()+ " tempPath=" + tempPath);
        threadFactory.newThread(new Runnable() {
            @Override
            public void run() {

                File post = new File(tempPath);
                // Compression reads the file through its file Uri; on failure both files are
                // cleaned up here, because postImageMultipart is never reached.
                if (!BitmapUtil.compressUriToFile(Uri.fromFile(imageFile), tempPath, saveQuality,
                        maxSizeKiB)) {
                    if (post.exists()) {
                        post.delete();
                    }
                    if (isDeleteSrcFile && imageFile.exists()) {
                        imageFile.delete();
                    }
                    handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();

                } else {

                    // postImageMultipart takes over cleanup of both the compressed copy and, when
                    // asked, the source.
                    postImageMultipart(ServerUrl.UPLOAD_PICTURE, saveQuality, isDeleteSrcFile, post, imageFile);
                }
            }
        }).start();
    }

    /**
     * Streams the multipart body over a PUT HttpURLConnection and posts the outcome to the
     * handler; only a 200 response with status "OK" counts as success.
     */
    private void postImageMultipart(String url, int imageSavingQuality, boolean isDeleteSrcFile, File post, File srcFile) {
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("picture", new FileBody(post));
        URL mUrl = null;
        try {
            // A malformed URL is only logged, and mUrl stays null so the block below is skipped.
            mUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Timeouts here are 60 seconds each, longer than those of the Apache-client uploads.
        if (mUrl != null) {
            HttpURLConnection httpConn = null;
            OutputStream outputStream = null;
            try {
                httpConn = (HttpURLConnection) mUrl.openConnection();
                httpConn.setReadTimeout(60000);
                httpConn.setConnectTimeout(60000);
                httpConn.setDoInput(true);
                httpConn.setDoOutput(true);
                httpConn.setUseCaches(false);
                // Setting PUT together with doOutput makes the request carry the entity as its
                // body.
                httpConn.setRequestMethod("PUT");
                // 设置请求头参数
                httpConn.setRequestProperty("Charset", "UTF-8");
                httpConn.setRequestProperty("Connection", "Keep-Alive");
                httpConn.setRequestProperty("Authorization", (String) NetUtil.getHeaders(null).get("Authorization"));
                httpConn.setRequestProperty("x-gmkerl-value", String.valueOf(imageSavingQuality));
                // The length and the Content-Type header, which carries the multipart boundary,
                // come from the entity, so the header and the body written below agree.
                httpConn.addRequestProperty("Content-length", entity.getContentLength() + "");
                httpConn.addRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());
                // getOutputStream opens the connection, so all request headers must be set before
                // this line; the explicit connect() that follows then has no further effect.
                outputStream = httpConn.getOutputStream();
                entity.writeTo(httpConn.getOutputStream());

                httpConn.connect();

                int responseCode = httpConn.getResponseCode();
                // Any status other than 200 reports "upload fail" without reading the body.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream response = httpConn.getInputStream();

                    String json = readStreamToString(response);
                    Logger.i("UpLoadImageManager","json>>>>>" + json);
                    Gson gson = new Gson();
                    BaseEntity baseEntity = gson.fromJson(json, BaseEntity.class);

                    if (baseEntity != null) {
                        if (baseEntity.getStatus().equals("OK")) {
                            String jsonResult = gson.toJson(baseEntity.getData());
                            JSONObject jsonObject = new JSONObject(jsonResult);
                            Bundle bundle = new Bundle();
                            bundle.putString("raw_jpeg_picture_url",  jsonObject.optString("raw_jpeg_picture_url"));
                            bundle.putString("com_jpeg_picture_url", jsonObject.optString("com_jpeg_picture_url"));

                            Message msg = handler.obtainMessage(MSG_SUCCESS);
                            msg.setData(bundle);
                            msg.sendToTarget();
                        } else {
                            handler.obtainMessage(MSG_ERROR,baseEntity.getDesc()).sendToTarget();
                        }

                    } else {
                        handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();

                    }

                } else {
                    handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();

                }

            } catch (Exception e) {
                e.printStackTrace();
                // An exception anywhere in the exchange, including a JSON parse error or a null
                // status, ends in onError("upload fail").
                handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();

                Logger.d("UpLoadImageManager", "multipart post error " + e + "("
                        + url + ")");
            } finally {
                // The compressed upload file is removed here; the source file is removed only if
                // the caller asked for it.
                if (post.exists()) {
                    post.delete();
                }
                if (isDeleteSrcFile && srcFile.exists()) {
                    srcFile.delete();
                }
                // Disconnecting after the files are deleted releases the connection; the output
                // stream is then closed and any IOException only logged.
                if(httpConn != null){
                    httpConn.disconnect();
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    //po图片 带(pic_key)
    private void postImageWithKey(String url, int imageSavingQuality, File post, long picKey) {
        // Same exchange as postImageMultipart, but pic_key is sent both as a second multipart part
        // and as a request header, and the source file is left to the caller.
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("picture", new FileBody(post));
        try {
            // The key is sent in decimal; with picKey 42 the part and the header both hold "42".
            entity.addPart("pic_key",new StringBody(String.valueOf(picKey)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        URL mUrl = null;
        try {
            mUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (mUrl != null) {
            HttpURLConnection httpConn = null;
            OutputStream outputStream = null;
            try {
                httpConn = (HttpURLConnection) mUrl.openConnection();
                httpConn.setReadTimeout(60000);
                httpConn.setConnectTimeout(60000);
                httpConn.setDoInput(true);
                httpConn.setDoOutput(true);
                httpConn.setUseCaches(false);
                httpConn.setRequestMethod("PUT");
                // 设置请求头参数
                httpConn.setRequestProperty("Charset", "UTF-8");
                httpConn.setRequestProperty("Connection", "Keep-Alive");
                httpConn.setRequestProperty("Authorization", (String) NetUtil.getHeaders(null).get("Authorization"));
                httpConn.setRequestProperty("x-gmkerl-value", String.valueOf(imageSavingQuality));
                // Set before getOutputStream below, since headers cannot be added once the
                // connection is open.
                httpConn.setRequestProperty("pic_key", String.valueOf(picKey));
                httpConn.addRequestProperty("Content-length", entity.getContentLength() + "");
                httpConn.addRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());
                outputStream = httpConn.getOutputStream();
                entity.writeTo(httpConn.getOutputStream());

                httpConn.connect();

                int responseCode = httpConn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream response = httpConn.getInputStream();

                    String json = readStreamToString(response);
                    Logger.i("UpLoadImageManager","json>>>>>" + json);
                    Gson gson = new Gson();
                    BaseEntity baseEntity = gson.fromJson(json, BaseEntity.class);

                    if (baseEntity != null) {
                        if (baseEntity.getStatus().equals("OK")) {
                            String jsonResult = gson.toJson(baseEntity.getData());
                            JSONObject jsonObject = new JSONObject(jsonResult);
                            Bundle bundle = new Bundle();
                            bundle.putString("raw_jpeg_picture_url",  jsonObject.optString("raw_jpeg_picture_url"));
                            bundle.putString("com_jpeg_picture_url", jsonObject.optString("com_jpeg_picture_url"));
                            // The returned pic_key goes into the Bundle, but MyHandler reads only
                            // the two URL keys, so it does not reach IPictureCallBack.
                            bundle.putString("pic_key", jsonObject.optString("pic_key"));
                            Message msg = handler.obtainMessage(MSG_SUCCESS);
                            msg.setData(bundle);
                            msg.sendToTarget();
                        } else {
                            handler.obtainMessage(MSG_ERROR,baseEntity.getDesc()).sendToTarget();
                        }

                    } else {
                        handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();

                    }

                } else {
                    handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();

                }

            } catch (Exception e) {
                e.printStackTrace();
                handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();

                Logger.d("UpLoadImageManager", "multipart post error " + e + "("
                        + url + ")");
            } finally {
                // Only the compressed copy is removed here; uploadImageWithKey deletes the source
                // after this method returns.
                if (post.exists()) {
                    post.delete();
                }
                if(httpConn != null){
                    httpConn.disconnect();
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Reads the response line by line and joins the lines without separators, which suits a JSON
     * body; an IOException returns whatever was read so far.
     */
    private String readStreamToString(InputStream inputStream) {
        BufferedReader reader = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            // readLine strips line terminators, so "{\"a\":1}\n{}" would come back as
            // "{\"a\":1}{}".
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The reader is closed in finally, which also closes the wrapped input stream.
        return stringBuilder.toString();
    }

    /**
     * Makes a new unpooled thread for every upload, each named "uploadImage" and run at normal
     * priority, so concurrent uploads run in parallel.
     */
    private ThreadFactory threadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "uploadImage");
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    };

    /**
     * Delivers worker results on the Looper thread it was created on; being static, it keeps a
     * reference only to the callback, not to the manager.
     */
    private static class MyHandler extends Handler {
        private IPictureCallBack callback;

        private MyHandler(IPictureCallBack callback){
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            // With a null callback every message is dropped silently.
            if(callback != null){
                // Success is delivered only when a Bundle is present, and the two keys must match
                // those the upload methods put in it.
                if(msg.what == MSG_SUCCESS){
                    Bundle data = msg.getData();
                    if(data != null){
                        callback.onSuccess(data.getString("raw_jpeg_picture_url"), data.getString("com_jpeg_picture_url"));
                    }
                }
                else{
                    // Every non-success code lands here, and msg.obj must be a String, which holds
                    // for every message this file sends.
                    callback.onError((String)msg.obj);
                }
            }
        }
    }



}
