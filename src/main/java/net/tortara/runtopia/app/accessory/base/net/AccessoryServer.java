/*
 * Declares the Retrofit endpoints that AccessoryApi calls, each resolved against the Retrofit base
 * URL. Most calls return a Resp wrapper around a typed payload. Six of them return the raw
 * ResponseBody, which the caller must read itself. @Query values are appended to the URL even on
 * POST, and @Body parameters carry the JSON that AccessoryApi builds.
 */
package net.tortara.runtopia.app.accessory.base.net;

import net.tortara.runtopia.app.accessory.base.bean.AccessoryVersions;
import net.tortara.runtopia.app.accessory.base.bean.BindThirdDeviceBean;
import net.tortara.runtopia.app.accessory.base.bean.EquipsBindInfo;
import net.tortara.runtopia.app.bodydata.SleepResponse;
import net.tortara.runtopia.lib.model.ThirdDeviceList;
import net.tortara.runtopia.lib.net.Resp;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AccessoryServer {

    @GET("third_gps/bind_equipment_info")
    Call<Resp<EquipsBindInfo>> getBindList();

    /**
     * All three values go in the query string, so the POST has no body.
     */
    @POST("third_gps/cod_equipment/bind")
    Call<Resp<EquipsBindInfo.NetBindInfo>> bindEquip(@Query("device_id") String deviceId, @Query("device_type") int deviceType, @Query("mac_address") String macAddress);

    @POST("third_gps/cod_equipment/unbind")
    Call<Resp<EquipsBindInfo.NetBindInfo>> unbindEquip(@Query("device_id") String deviceId);

    /**
     * Three string query parameters; product_types is passed through exactly as the caller
     * supplies it.
     */
    @GET("file/firmware_file")
    Call<Resp<AccessoryVersions>> checkOtaVersion(@Query("app_version") String app_version
            , @Query("hard_version") String hard_version
            , @Query("product_types") String product_types);

    @POST("gps/upload_sleep_data")
    Call<ResponseBody> uploadSleepData(@Body RequestBody sleepRequest);

    /**
     * data_time is an int query value; AccessoryApi passes its lastTimestamp here.
     */
    @GET("gps/get_curday_sleep_data_by_device")
    Call<Resp<SleepResponse>> getSleepData(@Query("device_id") String device_id, @Query("data_time") int data_time);

    @POST("v1/third_gps/normal/bind")
    Call<Resp<EquipsBindInfo.NetBindInfo>> bindGenie(@Body RequestBody requestBody);

    @POST("v1/third_gps/normal/unbind")
    Call<Resp<EquipsBindInfo.NetBindInfo>> unbindGenie(@Body RequestBody requestBody);


    @GET("third_gps/device/get_device_list")
    Call<Resp<ThirdDeviceList>> getThirdDevices();

    @POST("third_gps/device/unbind")
    Call<ResponseBody> unBindDevice(@Query("device_id") int device_id);

    @POST("third_gps/bluetooth/bind")
    Call<ResponseBody> bindRuntopiaDevice(@Body RequestBody requestBody);

    @POST("third_gps/bluetooth/unbind")
    Call<ResponseBody> unBindRuntopiaDevice(@Body RequestBody requestBody);

    /**
     * The payload is a bare Integer status inside Resp.
     */
    @POST("third_gps/bluetooth/check_bind_status")
    Call<Resp<Integer>> checkBluetoothBindStatus(@Body RequestBody requestBody);

    @GET("v1/third/status")
    Call<Resp<BindThirdDeviceBean>> getBindThirdDevices(@Query("code") String code);

    /**
     * A DELETE that sends its code as a query parameter.
     */
    @DELETE("v1/third/unbind")
    Call<ResponseBody> deleteUnbindThird(@Query("code") String code);

    /**
     * A GET with no parameters whose reply is not parsed.
     */
    @GET("v1/third/suunto/syn")
    Call<ResponseBody> getSuuntoSync();
}
