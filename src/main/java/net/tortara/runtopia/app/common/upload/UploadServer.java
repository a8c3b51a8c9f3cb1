/*
 * Declares the Retrofit endpoint that UploadApi calls to upload an image, as a multipart PUT
 * carrying a description part and a file part.
 */
package net.tortara.runtopia.app.common.upload;

import net.tortara.runtopia.lib.common.model.bean.RemoteImageBean;
import net.tortara.runtopia.lib.net.Resp;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.PUT;
import retrofit2.http.Part;

public interface UploadServer {

    /**
     * The file part has no name here because UploadApi builds it with createFormData, which
     * already sets the "picture" field name and file name.
     */
    @Multipart
    @PUT("images/jpeg")
    Call<Resp<RemoteImageBean>> uploadImage(@Part("description") RequestBody description,
                                            @Part MultipartBody.Part image);
}
