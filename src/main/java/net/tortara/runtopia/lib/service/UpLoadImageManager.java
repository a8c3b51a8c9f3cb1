/*
 * Uploads a picture to the server's picture endpoint on a background thread and reports the
 * resulting image URLs through a callback on the thread that started the call. Each public upload
 * method wraps the caller's IPictureCallBack in a MyHandler, stores it in the handler field, sets
 * a fresh tempPath, and then starts a worker thread from threadFactory. The worker usually
 * compresses the source into tempPath with BitmapUtil and hands that copy to one of the private
 * PUT helpers. Those helpers parse the JSON reply into a MSG_SUCCESS bundle or a MSG_ERROR text.
 * The URL-only path downloads the picture first, and uploadPictureSource sends the file unchanged.
 * Workers read handler and tempPath from the instance when they run, so a new call on the same
 * instance replaces the values that an earlier, still-running worker will use.
 */
package net.tortara.runtopia.lib.service;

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

import net.tortara.runtopia.lib.common.util.BitmapUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ScreenShotUtil;
import net.tortara.runtopia.lib.http.BaseEntity;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * One instance holds the state of its most recent upload call: the handler that delivers the
 * result and the temp path that the compressed copy goes to. The public methods return at once,
 * and the outcome arrives later through IPictureCallBack.
 */
public class UpLoadImageManager {
    /**
     * Log tag used by the HttpClient-based paths. The HttpURLConnection helpers log under a fixed
     * literal instead.
     */
    public String tag = UpLoadImageManager.class.getSimpleName();
    // Message codes handled by MyHandler
    public static final int MSG_SUCCESS = 1;
    /**
     * Sent for a null path, a failed compression or download, a non-200 reply, an unparseable or
     * non-OK body, and any caught exception. Its obj carries the text passed to onError.
     */
    public static final int MSG_ERROR = 2;
    /**
     * Sent only by uploadImageWithKey when there is no network. MyHandler treats it like an error
     * and passes its "upload fail" text to onError.
     */
    public static final int MSG_NO_NETWORK = 3;
    /**
     * Every public upload method replaces this before starting its worker. Workers and helpers
     * read the field itself, not a local copy, when they post results.
     */
    public UpLoadImageManager.MyHandler handler;
    /**
     * Creates a new thread on every call, so each upload runs on its own thread. Threads are never
     * pooled, reused or limited in number.
     */
    public ThreadFactory threadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // All workers share this thread name whatever the upload kind, so the name does not
            // tell the kinds apart.
            Thread thread = new Thread(r, "commitFeedbackContent");
            thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    };
    /**
     * Destination of the compressed JPEG for the latest call. It is built from the temp image
     * directory, a slash, the current time in milliseconds and ".jpg"; for example, millis 1234
     * gives <tempDir>/1234.jpg. The helpers delete it after the PUT.
     */
    public String tempPath;

    /**
     * Uploads a local picture, or passes through one that is already remote. maxSize goes to
     * BitmapUtil.compressImageFile and also to the server as the x-gmkerl-value header. With
     * isDelete, the original file is removed once the attempt ends, whether it succeeded or
     * failed.
     */
    public void uploadImage(final String filePath, final int maxSize, final boolean isDelete, IPictureCallBack iPictureCallBack) {
        // The no-argument Handler constructor binds MyHandler to the calling thread's Looper, so
        // the callback runs there. The caller therefore needs a Looper, as the main thread has.
        handler = new UpLoadImageManager.MyHandler(iPictureCallBack);
        // Computed on the calling thread before the worker starts. The worker later reads the
        // field again, so another call in between changes which path it uses.
        tempPath = FilePathConstants.getTempImageDir(MyApplication.getInstance()) + "/" + System.currentTimeMillis() + ".jpg";
        Logger.debug("commitFeedbackContent", "uploadFilePath=" + filePath + " tempPath=" + tempPath);
        threadFactory.newThread(new Runnable() {
            @Override
            public void run() {
                // A null path fails fast with "upload fail" and never touches the file system.
                if (filePath == null) {
                    handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();
                    return;
                }
                if (filePath.startsWith("http")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("raw_jpeg_picture_url", filePath);
                    bundle.putString("com_jpeg_picture_url", filePath);
                    Message message = handler.obtainMessage(MSG_SUCCESS);
                    message.setData(bundle);
                    message.sendToTarget();
                    return;
                }
                final File tempFile = new File(tempPath);
                File file = new File(filePath);
                // When nothing exists at the path, saveBitmapTo gets a chance to write the file
                // through Glide before compression. Its failures are only logged, and the
                // compression step below decides the outcome.
                if (!file.exists()) {
                    saveBitmapTo(filePath, file);
                }

                Logger.debug("dsfs7", "开始上传");
                // Compresses filePath into tempPath using maxSize and the screen height. A false
                // result means there is nothing to upload.
                boolean compressFile = BitmapUtil.compressImageFile(filePath, tempPath, maxSize, CommonUtil.getScreenHeight(MyApplication.getInstance()));
                // On success, postMultipart handles cleanup: its finally block deletes the temp
                // copy and, with isDelete, the original, provided the endpoint URL parsed.
                if (compressFile) {
                    postMultipart(ServerUrl.UPLOAD_PICTURE, maxSize, isDelete, tempFile, filePath);
                } else {
                    // The failure path cleans up here itself because postMultipart is never
                    // reached.
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    if (isDelete) {
                        File deleteFile = new File(filePath);
                        if (deleteFile.exists()) {
                            deleteFile.delete();
                        }
                    }
                    handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();
                }
            }
        }).start();
    }

    /**
     * filePath is a URL here. It is downloaded to a unique temp file, compressed to tempPath, and
     * the compressed copy is uploaded with maxSize as x-gmkerl-value.
     */
    public void downloadAndUploadImage(final String filePath, final int maxSize, final boolean isDelete, IPictureCallBack iPictureCallBack) {
        // Same handler setup as uploadImage, so the callback also runs on the calling thread's
        // Looper.
        handler = new UpLoadImageManager.MyHandler(iPictureCallBack);
        tempPath = FilePathConstants.getTempImageDir(MyApplication.getInstance()) + "/" + System.currentTimeMillis() + ".jpg";
        // Each call downloads to its own uniquely named file, so overlapping calls do not share it.
        final String downloadFilePath = FilePathConstants.getTempImageDir(MyApplication.getInstance()) + "/avatar_tmp_" + UUID.randomUUID() + ".jpg";
        Logger.debug("commitFeedbackContent", "downloadAndPostImageFile=" + downloadFilePath + " tempPath=" + tempPath);

        threadFactory.newThread(new Runnable() {
            @Override
            public void run() {
                if (downloadFilePath == null) {
                    handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();
                    return;
                }
                // Every exit below removes this downloaded file, whether through the finally block
                // or the compression-failure branch.
                final File sourceFile = new File(downloadFilePath);
                // A false download result reports "upload fail" without attempting compression or
                // any request.
                boolean downLoadResult = downloadFile(filePath, sourceFile);
                if (!downLoadResult) {
                    if (handler != null) {
                        handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();
                    }
                    return;
                }
                // The compressed copy at tempPath is what gets sent below. A false result stops
                // the upload.
                final File compressedFile = new File(tempPath);
                boolean compressFile = BitmapUtil.compressImageFile(downloadFilePath, tempPath, maxSize, CommonUtil.getScreenHeight(MyApplication.getInstance()));
                if (compressFile) {
                    // Unlike the other local-file paths, this one sends through Apache HttpClient
                    // rather than HttpURLConnection. The finally block below shuts the client
                    // down.
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpParams params = httpClient.getParams();
                    // Connecting may take up to 30 s, but each socket read waits at most 10 s, a
                    // shorter read limit than putImage's 30 s.
                    HttpConnectionParams.setConnectionTimeout(params, 30000);
                    HttpConnectionParams.setSoTimeout(params, 10000);

                    HttpPut httpPut = new HttpPut(ServerUrl.UPLOAD_PICTURE);
                    // Only the Authorization entry of the headers built by NetUtil is copied onto
                    // this request.
                    String cookie = (String) NetUtil.buildHeaders((String) null).get("Authorization");
                    httpPut.setHeader("Authorization", cookie);
                    // Tells the server the same maxSize that was passed to the compressor, as a
                    // decimal string; for example, 800 becomes "800".
                    httpPut.setHeader("x-gmkerl-value", String.valueOf(maxSize));
                    try {
                        // The multipart body carries a single part named "picture" holding the
                        // compressed file.
                        MultipartEntity multipartEntity = new MultipartEntity();

                        FileBody fileBody = new FileBody(compressedFile);
                        multipartEntity.addPart("picture", fileBody);

                        httpPut.setEntity(multipartEntity);
                        // execute blocks this worker until the reply arrives or a timeout throws,
                        // and the catch below turns a timeout into "upload fail". The HTTP status
                        // code is never checked; only the body decides success.
                        HttpResponse httpResponse = httpClient.execute(httpPut);
                        HttpEntity entity = httpResponse.getEntity();
                        if (entity != null) {
                            // The body is decoded as UTF-8 into one string for Gson.
                            String json = EntityUtils.toString(entity, "utf-8");
                            Logger.info(tag, "json" + json);
                            Gson gson = new Gson();
                            BaseEntity baseEntity = gson.fromJson(json, BaseEntity.class);
                            if (baseEntity != null) {
                                // This is an exact, case-sensitive match on "OK", whereas the
                                // HttpURLConnection helpers accept any case. A null status throws,
                                // and the catch reports it as "upload fail".
                                if (baseEntity.getStatus().equals("OK")) {
                                    // The data object is re-serialised with Gson and re-parsed
                                    // with org.json so the two URLs can be read by name. optString
                                    // yields "" for a missing key; for example, data
                                    // {"raw_jpeg_picture_url":"r"} reports raw "r" and compressed
                                    // "".
                                    json = gson.toJson(baseEntity.getData());
                                    JSONObject jsonObject = new JSONObject(json);
                                    Bundle bundle = new Bundle();
                                    String raw_jpeg_picture_url = jsonObject.optString("raw_jpeg_picture_url");
                                    bundle.putString("raw_jpeg_picture_url", raw_jpeg_picture_url);
                                    String com_jpeg_picture_url = jsonObject.optString("com_jpeg_picture_url");
                                    bundle.putString("com_jpeg_picture_url", com_jpeg_picture_url);
                                    if (handler != null) {
                                        Message message = handler.obtainMessage(MSG_SUCCESS);
                                        message.setData(bundle);
                                        message.sendToTarget();
                                    }
                                } else {
                                    if (handler != null) {
                                        // A non-OK reply passes the server's desc text to onError
                                        // instead of the generic message.
                                        handler.obtainMessage(MSG_ERROR, baseEntity.getDesc()).sendToTarget();
                                    }
                                }
                            } else {
                                if (handler != null) {
                                    handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();
                                }
                            }
                        } else {
                            if (handler != null) {
                                handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();
                            }
                        }
                    } catch (Exception e) {
                        String error = e.getMessage();
                        if (handler != null) {
                            handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();
                        }
                        if (error != null) {
                            Logger.info(tag, error);
                        }
                    } finally {
                        // The downloaded file and the compressed copy are deleted on every
                        // outcome, so each call starts from a fresh download.
                        if (compressedFile.exists()) {
                            compressedFile.delete();
                        }
                        if (sourceFile.exists()) {
                            sourceFile.delete();
                        }
                        if (isDelete) {
                            File deleteFile = new File(downloadFilePath);
                            if (deleteFile.exists()) {
                                deleteFile.delete();
                            }
                        }
                        // Releases the client's connections after every attempt; a client is never
                        // reused across calls.
                        httpClient.getConnectionManager().shutdown();
                    }
                } else {
                    // Compression failed, so the downloaded file is removed and onError receives
                    // "upload fail".
                    if (sourceFile.exists()) {
                        sourceFile.delete();
                    }
                    if (isDelete) {
                        File deleteFile = new File(downloadFilePath);
                        if (deleteFile.exists()) {
                            deleteFile.delete();
                        }
                    }
                    if (handler != null) {
                        handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();
                    }
                }
            }
        }).start();
    }

    /**
     * Uploads a local picture together with a numeric pic_key. The network check runs on the
     * calling thread before any worker is started.
     */
    public void uploadImageWithKey(final String filePath, final int maxSize, final boolean isDelete, final long picKey, IPictureCallBack iPictureCallBack) {
        handler = new UpLoadImageManager.MyHandler(iPictureCallBack);
        // With no network, MSG_NO_NETWORK is queued and delivered to onError after this method has
        // already returned. tempPath keeps its earlier value.
        if (!NetUtil.isNetworkConnected(MyApplication.getInstance())) {
            handler.obtainMessage(UpLoadImageManager.MSG_NO_NETWORK, "upload fail").sendToTarget();
            return;
        }
        tempPath = FilePathConstants.getTempImageDir(MyApplication.getInstance()) + "/" + System.currentTimeMillis() + ".jpg";
        Logger.debug("commitFeedbackContent", "uploadFilePath=" + filePath + " tempPath=" + tempPath);
        threadFactory.newThread(new Runnable() {
            @Override
            public void run() {
                if (filePath == null) {
                    handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();
                    return;
                }
                final File tempFile = new File(tempPath);
                // There is no http pass-through and no Glide rebuild here: filePath goes straight
                // to the compressor.
                boolean compressFile = BitmapUtil.compressImageFile(filePath, tempPath, maxSize, CommonUtil.getScreenHeight(MyApplication.getInstance()));
                if (compressFile) {
                    // putWithPicKey receives neither isDelete nor the source path, so on this
                    // branch the original file stays. Its finally block removes the compressed
                    // copy.
                    putWithPicKey(ServerUrl.UPLOAD_PICTURE, maxSize, tempFile, picKey);
                } else {
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    if (isDelete) {
                        File deleteFile = new File(filePath);
                        if (deleteFile.exists()) {
                            deleteFile.delete();
                        }
                    }
                    handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();
                }
            }
        }).start();
    }


    /**
     * Uploads a picture given as a File, converting it through BitmapUtil.saveUriAsJpeg with both
     * a maxSize and a minSize bound. Only maxSize is sent to the server, as x-gmkerl-value.
     */
    public void uploadFile(final File filePath, final int maxSize, final int minSize, final boolean isDelete, IPictureCallBack iPictureCallBack) {

        handler = new MyHandler(iPictureCallBack);
        tempPath = FilePathConstants.getTempImageDir(MyApplication.getInstance()) + "/" + System.currentTimeMillis() + ".jpg";
        // The path is printed only when a File was passed. The null case itself is reported from
        // the worker.
        Logger.debug("commitFeedbackContent", "uploadFilePath=" + (filePath != null ? filePath.getAbsolutePath() : null) + " tempPath=" + tempPath);
        threadFactory.newThread(new Runnable() {
            @Override
            public void run() {
                if (filePath == null) {
                    handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();
                    return;
                }
                final File tempFile = new File(tempPath);
                Uri uri = Uri.fromFile(filePath);
                boolean compressFile = BitmapUtil.saveUriAsJpeg(uri, tempPath, maxSize, minSize);
                if (compressFile) {
                    // postImageFile's finally block deletes only the converted copy, so the source
                    // file is removed by isDelete only on the failure branch below.
                    postImageFile(ServerUrl.UPLOAD_PICTURE, maxSize, isDelete, tempFile, filePath);
                } else {
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    if (isDelete && filePath.exists()) {
                        filePath.delete();
                    }
                    handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();
                }
            }
        }).start();
    }

    /**
     * PUTs the given file unchanged as the "picture" part, with no x-gmkerl-value header and no
     * temp copy. The file is neither compressed nor deleted, and results reach the callback
     * through the handler field.
     */
    private void uploadPicture(String uploadUrl, File file) {
        MultipartEntity multipartEntity = new MultipartEntity();
        FileBody fileBody = new FileBody(file);
        multipartEntity.addPart("picture", fileBody);

        HttpURLConnection httpURLConnection = null;
        OutputStream outputStream = null;
        URL url = null;
        try {
            url = new URL(uploadUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // A malformed URL is only printed. url stays null, and the method returns without posting
        // any message, so the callback is not called.
        if (url != null) {
            try {
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setReadTimeout(60 * 1000);
                httpURLConnection.setConnectTimeout(60 * 1000);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setUseCaches(false);
                // PUT with doOutput set, which HttpURLConnection needs before getOutputStream may
                // be called.
                httpURLConnection.setRequestMethod("PUT");
                httpURLConnection.setRequestProperty("Charset", "UTF-8");
                httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
                String cookie = (String) NetUtil.buildHeaders((String) null).get("Authorization");
                httpURLConnection.setRequestProperty("Authorization", cookie);
                // The length comes from the entity, which can report it because the file part's
                // size is known. The header has to be added before any body bytes are written.
                httpURLConnection.addRequestProperty("Content-length", multipartEntity.getContentLength() + "");
                // Copies the entity's Content-Type header, which carries the multipart boundary
                // the server needs to split the parts.
                httpURLConnection.addRequestProperty(multipartEntity.getContentType().getName(),
                        multipartEntity.getContentType().getValue());
                outputStream = httpURLConnection.getOutputStream();
                // Opening the output stream already connects, so the connect call that follows has
                // no further effect. getResponseCode then waits for the reply.
                multipartEntity.writeTo(httpURLConnection.getOutputStream());
                httpURLConnection.connect();
                // Only 200 counts. Any other code, for example 201 or 401, is reported as "upload
                // fail" without reading the body.
                final int httpCode = httpURLConnection.getResponseCode();
                if (httpCode == HttpStatus.SC_OK) {
                    final InputStream inputStream = httpURLConnection.getInputStream();
                    // readStream joins the reply lines without separators, which leaves JSON
                    // intact.
                    final String json = readStream(inputStream);
                    Gson gson = new Gson();
                    BaseEntity baseEntity = gson.fromJson(json, BaseEntity.class);
                    if (baseEntity != null) {
                        // This is a case-insensitive match, so both "ok" and "OK" succeed; any
                        // other status forwards the server's desc text.
                        if (baseEntity.getStatus().equalsIgnoreCase("OK")) {
                            String dataJson = gson.toJson(baseEntity.getData());
                            JSONObject jsonObject = new JSONObject(dataJson);
                            Bundle bundle = new Bundle();
                            String raw_jpeg_picture_url = jsonObject.optString("raw_jpeg_picture_url");
                            bundle.putString("raw_jpeg_picture_url", raw_jpeg_picture_url);
                            String com_jpeg_picture_url = jsonObject.optString("com_jpeg_picture_url");
                            bundle.putString("com_jpeg_picture_url", com_jpeg_picture_url);
                            Message message = handler.obtainMessage(MSG_SUCCESS);
                            message.setData(bundle);
                            message.sendToTarget();
                        } else {
                            handler.obtainMessage(MSG_ERROR, baseEntity.getDesc()).sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();
                    }


                } else {
                    handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();

                }
            } catch (Exception e) {
                // Any failure after the connection opens, including a non-JSON body or a null
                // status, ends here as "upload fail".
                e.printStackTrace();
                handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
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
     * Sends the compressed copy with x-gmkerl-value set to maxSide and reports the two URLs.
     * Whatever the outcome, its finally block deletes imageFile and, when deleteSource is set, the
     * file at originFilePath, as long as the URL parsed.
     */
    private void postMultipart(String apiUrl, int maxSide, boolean deleteSource, final File imageFile, String originFilePath) {
        MultipartEntity multipartEntity = new MultipartEntity();
        FileBody fileBody = new FileBody(imageFile);
        multipartEntity.addPart("picture", fileBody);

        HttpURLConnection httpURLConnection = null;
        OutputStream outputStream = null;
        URL url = null;
        try {
            url = new URL(apiUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url != null) {
            try {
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setReadTimeout(60 * 1000);
                httpURLConnection.setConnectTimeout(60 * 1000);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setUseCaches(false);
                httpURLConnection.setRequestMethod("PUT");
                httpURLConnection.setRequestProperty("Charset", "UTF-8");
                httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
                String cookie = (String) NetUtil.buildHeaders((String) null).get("Authorization");
                httpURLConnection.setRequestProperty("Authorization", cookie);
                // maxSide is sent as a decimal string, the same value the caller passed to the
                // compressor.
                httpURLConnection.setRequestProperty("x-gmkerl-value", String.valueOf(maxSide));
                httpURLConnection.addRequestProperty("Content-length", multipartEntity.getContentLength() + "");
                httpURLConnection.addRequestProperty(multipartEntity.getContentType().getName(),
                        multipartEntity.getContentType().getValue());
                outputStream = httpURLConnection.getOutputStream();
                multipartEntity.writeTo(httpURLConnection.getOutputStream());
                httpURLConnection.connect();
                final int httpCode = httpURLConnection.getResponseCode();
                if (httpCode == HttpStatus.SC_OK) {
                    final InputStream inputStream = httpURLConnection.getInputStream();
                    final String json = readStream(inputStream);
                    Logger.info("UpLoadImageManager", "json>>>>>" + json);
                    Gson gson = new Gson();
                    BaseEntity baseEntity = gson.fromJson(json, BaseEntity.class);
                    if (baseEntity != null) {
                        if (baseEntity.getStatus().equalsIgnoreCase("OK")) {
                            String dataJson = gson.toJson(baseEntity.getData());
                            JSONObject jsonObject = new JSONObject(dataJson);
                            Bundle bundle = new Bundle();
                            String raw_jpeg_picture_url = jsonObject.optString("raw_jpeg_picture_url");
                            bundle.putString("raw_jpeg_picture_url", raw_jpeg_picture_url);
                            String com_jpeg_picture_url = jsonObject.optString("com_jpeg_picture_url");
                            bundle.putString("com_jpeg_picture_url", com_jpeg_picture_url);
                            Message message = handler.obtainMessage(MSG_SUCCESS);
                            message.setData(bundle);
                            message.sendToTarget();
                        } else {
                            handler.obtainMessage(MSG_ERROR, baseEntity.getDesc()).sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();
                    }


                } else {
                    handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();

                }
            } catch (Exception e) {
                e.printStackTrace();
                String error = e.getMessage();
                // Only the generic text reaches the callback. The exception and the endpoint URL
                // go to the log.
                handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();
                if (error != null) {
                    Logger.error("UpLoadImageManager", "multipart post error " + e + "(" + apiUrl + ")");
                }
            } finally {


                // Deletes the temp copy. deleteSource extends the cleanup to the caller's original
                // file.
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                if (deleteSource) {
                    File originFile = new File(originFilePath);
                    if (originFile.exists()) {
                        originFile.delete();
                    }
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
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
     * HttpClient counterpart of postMultipart, aimed at ServerUrl.UPLOAD_PICTURE with 30 s limits
     * for both connecting and each read. Like downloadAndUploadImage, it ignores the HTTP status
     * and judges only the body. Its finally block deletes the image and, with deleteSource, the
     * original.
     */
    private void putImage(int maxSide, boolean deleteSource, final File imageFile, String originFilePath) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);

        HttpPut httpPut = new HttpPut(ServerUrl.UPLOAD_PICTURE);
        String cookie = (String) NetUtil.buildHeaders((String) null).get("Authorization");
        httpPut.setHeader("Authorization", cookie);
        httpPut.setHeader("x-gmkerl-value", String.valueOf(maxSide));
        try {
            MultipartEntity multipartEntity = new MultipartEntity();
            FileBody fileBody = new FileBody(imageFile);
            multipartEntity.addPart("picture", fileBody);
            httpPut.setEntity(multipartEntity);
            HttpResponse httpResponse = httpClient.execute(httpPut);
            HttpEntity entity = httpResponse.getEntity();
            if (entity != null) {
                String json = EntityUtils.toString(entity, "utf-8");
                Logger.info(tag, "json" + json);
                Gson gson = new Gson();
                BaseEntity baseEntity = gson.fromJson(json, BaseEntity.class);
                if (baseEntity != null) {
                    // A case-sensitive "OK" check, as in downloadAndUploadImage.
                    if (baseEntity.getStatus().equals("OK")) {
                        json = gson.toJson(baseEntity.getData());
                        JSONObject jsonObject = new JSONObject(json);
                        Bundle bundle = new Bundle();
                        String raw_jpeg_picture_url = jsonObject.optString("raw_jpeg_picture_url");
                        bundle.putString("raw_jpeg_picture_url", raw_jpeg_picture_url);
                        String com_jpeg_picture_url = jsonObject.optString("com_jpeg_picture_url");
                        bundle.putString("com_jpeg_picture_url", com_jpeg_picture_url);
                        Message message = handler.obtainMessage(MSG_SUCCESS);
                        message.setData(bundle);
                        message.sendToTarget();
                    } else {
                        handler.obtainMessage(MSG_ERROR, baseEntity.getDesc()).sendToTarget();
                    }
                } else {
                    handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();
                }

            } else {
                handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();
            }
        } catch (Exception e) {
            String error = e.getMessage();
            handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();
            if (error != null) {
                Logger.info(tag, error);
            }
        } finally {
            if (imageFile.exists()) {
                imageFile.delete();
            }
            if (deleteSource) {
                File originFile = new File(originFilePath);
                if (originFile.exists()) {
                    originFile.delete();
                }
            }
            httpClient.getConnectionManager().shutdown();
        }
    }

    // Re-decodes the image through Glide and writes the bitmap back into the given file
    private void saveBitmapTo(String path, File file) {
        // Runs on the upload worker: Glide's get() blocks until the load finishes and must not be
        // called on the main thread.
        try {
            Logger.debug("dsfs7", "开始从glide中生成图片");
            // Integer.MIN_VALUE for both sides asks Glide for the original size, and SOURCE keeps
            // the undecoded source data in the disk cache.
            Bitmap bitmap = Glide.with(FacebookSdk.getApplicationContext()).load(Uri.fromFile(file).toString())
                    .asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            // A null bitmap writes nothing, so the file is only overwritten after a successful
            // decode.
            if (bitmap != null) {
                Logger.debug("dsfs7", "生成图片ok，开始写入");
                ScreenShotUtil.saveBitmapToFile(bitmap, file);
                Logger.debug("dsfs7", "生成图片ok，写入完成");
            }
        } catch (InterruptedException e) {
            Logger.debug("dsfs7", "生成图片shibai ，InterruptedException ");
            e.printStackTrace();
        } catch (ExecutionException e) {
            Logger.debug("dsfs7", "生成图片shibai ，ExecutionException ");
            e.printStackTrace();
        }
    }

    /**
     * Same request shape as postMultipart but with 90 s connect and read timeouts. Its finally
     * block deletes only imageFile.
     */
    private void postImageFile(String apiUrl, int maxSide, boolean deleteSource, final File imageFile, File originFile) {
        MultipartEntity multipartEntity = new MultipartEntity();
        FileBody fileBody = new FileBody(imageFile);
        multipartEntity.addPart("picture", fileBody);

        HttpURLConnection httpURLConnection = null;
        OutputStream outputStream = null;
        URL url = null;
        try {
            url = new URL(apiUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url != null) {
            try {
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setReadTimeout(90 * 1000);
                httpURLConnection.setConnectTimeout(90 * 1000);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setUseCaches(false);
                httpURLConnection.setRequestMethod("PUT");
                httpURLConnection.setRequestProperty("Charset", "UTF-8");
                httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
                String cookie = (String) NetUtil.buildHeaders((String) null).get("Authorization");
                httpURLConnection.setRequestProperty("Authorization", cookie);
                httpURLConnection.setRequestProperty("x-gmkerl-value", String.valueOf(maxSide));
                httpURLConnection.addRequestProperty("Content-length", multipartEntity.getContentLength() + "");
                httpURLConnection.addRequestProperty(multipartEntity.getContentType().getName(),
                        multipartEntity.getContentType().getValue());
                outputStream = httpURLConnection.getOutputStream();
                multipartEntity.writeTo(httpURLConnection.getOutputStream());
                httpURLConnection.connect();
                final int httpCode = httpURLConnection.getResponseCode();
                if (httpCode == HttpStatus.SC_OK) {
                    final InputStream inputStream = httpURLConnection.getInputStream();
                    final String json = readStream(inputStream);
                    Logger.info("UpLoadImageManager", "json>>>>>" + json);
                    Gson gson = new Gson();
                    BaseEntity baseEntity = gson.fromJson(json, BaseEntity.class);

                    if (baseEntity != null) {
                        if (baseEntity.getStatus().equalsIgnoreCase("OK")) {
                            String dataJson = gson.toJson(baseEntity.getData());
                            JSONObject jsonObject = new JSONObject(dataJson);
                            Bundle bundle = new Bundle();
                            String raw_jpeg_picture_url = jsonObject.optString("raw_jpeg_picture_url");
                            bundle.putString("raw_jpeg_picture_url", raw_jpeg_picture_url);
                            String com_jpeg_picture_url = jsonObject.optString("com_jpeg_picture_url");
                            bundle.putString("com_jpeg_picture_url", com_jpeg_picture_url);
                            Message message = handler.obtainMessage(MSG_SUCCESS);
                            message.setData(bundle);
                            message.sendToTarget();
                        } else {
                            handler.obtainMessage(MSG_ERROR, baseEntity.getDesc()).sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();
                    }


                } else {
                    handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
                String error = e.getMessage();
                handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();
                if (error != null) {
                    Logger.error("UpLoadImageManager", "multipart post error " + e + "(" + apiUrl + ")");
                }
            } finally {
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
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
     * PUTs the compressed copy with the key sent twice, as a "pic_key" form part and as a
     * "pic_key" header. The server's pic_key value is added to the success bundle next to the two
     * URLs.
     */
    private void putWithPicKey(String apiUrl, int maxSide, final File imageFile, long picKey) {
        MultipartEntity multipartEntity = new MultipartEntity();
        FileBody fileBody = new FileBody(imageFile);
        multipartEntity.addPart("picture", fileBody);
        try {
            // StringBody's constructor declares UnsupportedEncodingException. If it were thrown,
            // the part would be left out and the upload would go ahead with only the picture.
            StringBody stringBody = new StringBody(String.valueOf(picKey));
            multipartEntity.addPart("pic_key", stringBody);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpURLConnection httpURLConnection = null;
        OutputStream outputStream = null;
        URL url = null;
        try {
            url = new URL(apiUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url != null) {
            try {
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setReadTimeout(60 * 1000);
                httpURLConnection.setConnectTimeout(60 * 1000);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setUseCaches(false);
                httpURLConnection.setRequestMethod("PUT");
                httpURLConnection.setRequestProperty("Charset", "UTF-8");
                httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
                String cookie = (String) NetUtil.buildHeaders((String) null).get("Authorization");
                httpURLConnection.setRequestProperty("Authorization", cookie);
                httpURLConnection.setRequestProperty("x-gmkerl-value", String.valueOf(maxSide));
                httpURLConnection.setRequestProperty("pic_key", String.valueOf(picKey));
                httpURLConnection.addRequestProperty("Content-length", multipartEntity.getContentLength() + "");
                httpURLConnection.addRequestProperty(multipartEntity.getContentType().getName(),
                        multipartEntity.getContentType().getValue());
                outputStream = httpURLConnection.getOutputStream();
                multipartEntity.writeTo(httpURLConnection.getOutputStream());
                httpURLConnection.connect();
                final int httpCode = httpURLConnection.getResponseCode();
                if (httpCode == HttpStatus.SC_OK) {
                    final InputStream inputStream = httpURLConnection.getInputStream();
                    final String json = readStream(inputStream);
                    Logger.info("UpLoadImageManager", "json>>>>>" + json);
                    Gson gson = new Gson();
                    BaseEntity baseEntity = gson.fromJson(json, BaseEntity.class);
                    if (baseEntity != null) {
                        // Case-sensitive match, unlike uploadPicture, postMultipart and
                        // postImageFile.
                        if (baseEntity.getStatus().equals("OK")) {
                            String dataJson = gson.toJson(baseEntity.getData());
                            JSONObject jsonObject = new JSONObject(dataJson);
                            Bundle bundle = new Bundle();
                            String raw_jpeg_picture_url = jsonObject.optString("raw_jpeg_picture_url");
                            bundle.putString("raw_jpeg_picture_url", raw_jpeg_picture_url);
                            String com_jpeg_picture_url = jsonObject.optString("com_jpeg_picture_url");
                            bundle.putString("com_jpeg_picture_url", com_jpeg_picture_url);
                            String keyString = jsonObject.optString("pic_key");
                            bundle.putString("pic_key", keyString);
                            Message message = handler.obtainMessage(MSG_SUCCESS);
                            message.setData(bundle);
                            message.sendToTarget();
                        } else {
                            handler.obtainMessage(MSG_ERROR, baseEntity.getDesc()).sendToTarget();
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
                Logger.error("UpLoadImageManager", "multipart post error " + e + "(" + apiUrl + ")");
            } finally {
                // Only the compressed copy is removed, because this helper has no source path to
                // delete.
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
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
     * Reads the stream to its end line by line and concatenates the lines with no separator; for
     * example, the lines {"a": and 1} become {"a":1}. It decodes with the platform default
     * charset, and on an IOException it returns the text read so far.
     */
    private String readStream(final InputStream inputStream) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stringBuilder.toString();

    }

    /**
     * Static, so it holds only the callback and not the manager. Built with the no-argument
     * Handler constructor, it handles messages on the Looper of the thread that created it.
     */
    private static class MyHandler extends Handler {
        public IPictureCallBack callBack;

        private MyHandler(IPictureCallBack cb) {
            this.callBack = cb;
        }

        @Override
        public void handleMessage(Message msg) {
            // With a null callback, every message is dropped silently.
            if (callBack != null) {
                // Message.getData creates an empty Bundle when none was set, so a success without
                // data would report both URLs as null.
                if (msg.what == MSG_SUCCESS) {
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        callBack.onSuccess(bundle.getString("raw_jpeg_picture_url"), bundle.getString("com_jpeg_picture_url"));
                    }
                } else {
                    // Both MSG_ERROR and MSG_NO_NETWORK end up here. obj is cast to String and
                    // becomes the error text.
                    callBack.onError((String) msg.obj);
                }
            }
        }
    }

    /**
     * Replaces fileName with the body fetched from urlString. It returns true only after the whole
     * body was copied. Any exception, such as a bad URL or a network error, returns false and can
     * leave an empty or partial file behind.
     */
    public boolean downloadFile(String urlString, File fileName) {

        // The target is deleted and recreated empty. A failure to create it is only printed; the
        // FileOutputStream below opens or creates the file itself.
        if (fileName.exists()) {
            fileName.delete();
        }

        try {
            fileName.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        try {
            URL url = new URL(urlString);
            URLConnection conn = url.openConnection();
            conn.connect();
            conn.getContentLength();
            // The body is copied in 1024-byte chunks through an 8192-byte buffered stream. The
            // final read returns -1 and ends the loop. Both streams close on every outcome.
            try (InputStream in = new BufferedInputStream(url.openStream(), 8192);
                 FileOutputStream out = new FileOutputStream(fileName.getAbsolutePath())) {
                byte[] buffer = new byte[1024];
                int length = 0;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                out.flush();
            }
            // Reached only after the copy loop ended at end of stream and both streams closed.
            return true;
        } catch (Exception e) {
            Logger.error("Error: ", e.getMessage());
            return false;
        }
    }

    /**
     * Receives upload outcomes on the Looper thread of the call that started them. onSuccess gets
     * the raw and compressed picture URLs, which are identical on the http pass-through paths.
     * onError gets a message text.
     */
    public interface IPictureCallBack {
        void onSuccess(String rawUrl, String comUrl);

        void onError(String msg);
    }

    /**
     * Sends the file at filePath unchanged through uploadPicture, without compression or an
     * x-gmkerl-value header, and never deletes it. tempPath is left untouched.
     */
    public void uploadPictureSource(final String filePath, final IPictureCallBack iPictureCallBack) {
        handler = new UpLoadImageManager.MyHandler(iPictureCallBack);
        threadFactory.newThread(new Runnable() {
            @Override
            public void run() {
                if (filePath == null) {
                    handler.obtainMessage(MSG_ERROR, "upload fail").sendToTarget();
                    return;
                }

                // Same pass-through rule as uploadImage: a path with an "http" or "https" prefix
                // is reported back without an upload.
                if (filePath.startsWith("http")) {

                    Bundle bundle = new Bundle();
                    bundle.putString("raw_jpeg_picture_url", filePath);
                    bundle.putString("com_jpeg_picture_url", filePath);
                    Message message = handler.obtainMessage(MSG_SUCCESS);
                    message.setData(bundle);
                    message.sendToTarget();
                    return;
                }
                final File file = new File(filePath);
                // A missing file gets its own error text, unlike the generic "upload fail"
                // elsewhere.
                if (!file.exists()) {
                    handler.obtainMessage(MSG_ERROR, "upload fail, file not exist.").sendToTarget();
                    return;
                }

                // The upload runs synchronously on this worker thread, and its results go out
                // through the handler field.
                uploadPicture(ServerUrl.UPLOAD_PICTURE, file);
            }
        }).start();
    }
}
