/*
 * Uploads a local image file as a multipart PUT through the UploadServer proxy that BaseApi
 * creates, and passes the parsed response to the caller's RespCallback.
 */
package net.tortara.runtopia.app.common.upload;

import java.io.File;

import net.tortara.runtopia.lib.common.model.bean.RemoteImageBean;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.net.BaseApi;
import net.tortara.runtopia.lib.net.Resp;
import net.tortara.runtopia.lib.net.RespCallback;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class UploadApi extends BaseApi {
    public static final UploadServer uploadServer = BaseApi.getApiService(UploadServer.class);

    //压缩后的图片上传
    public static void uploadImage(File mImage, RespCallback<RemoteImageBean> callback) {
        RequestBody requestImgae = RequestBody.create(MediaType.parse("multipart/form-data"), mImage);
        MultipartBody.Part mImagePart = MultipartBody.Part.createFormData("picture", mImage.getName(), requestImgae);
        // The description part is a fixed text string that is the same for every upload, so only
        // the image part varies between calls.
        RequestBody mUserDesc = RequestBody.create(MediaType.parse("multipart/form-data"), "已压缩图片");
        Call<Resp<RemoteImageBean>> call = uploadServer.uploadImage(mUserDesc, mImagePart);
        // This url string is built from the upload endpoint constant and the file's absolute path
        // and is handed to doCall next to the call; the request itself is built from
        // UploadServer's annotations.
        String url = ServerUrl.UPLOAD_IMAGE + "/" + mImage.getAbsolutePath();
        BaseApi.doCall(call, callback, url, false);
    }
}
