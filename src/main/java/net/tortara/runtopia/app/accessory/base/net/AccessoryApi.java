/*
 * Wraps the AccessoryServer endpoints in static methods. Each method builds the request arguments
 * and passes the resulting Call, the callback and a path string to BaseApi.doCall. The bind,
 * unbind and status calls build a JSON body with device_id and device_type, plus mac_address for
 * bindGenie. If building that body throws, the exception is swallowed, so no request is made and
 * the callback is never invoked. The other calls pass their values as query parameters or send
 * none.
 */
package net.tortara.runtopia.app.accessory.base.net;

import java.util.List;

import net.tortara.runtopia.app.accessory.base.bean.AccessoryVersions;
import net.tortara.runtopia.app.accessory.base.bean.BindThirdDeviceBean;
import net.tortara.runtopia.app.accessory.base.bean.EquipsBindInfo;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.app.bodydata.ServerSleepData;
import net.tortara.runtopia.app.bodydata.SleepRequest;
import net.tortara.runtopia.app.bodydata.SleepResponse;
import net.tortara.runtopia.app.login.OpenScreen.JsonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.model.ThirdDeviceList;
import net.tortara.runtopia.lib.net.BaseApi;
import net.tortara.runtopia.lib.net.RespCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 第三方设备网络请求API
 *
 */

public class AccessoryApi extends BaseApi {

    /**
     * A single Retrofit proxy is created when the class loads and is shared by every method.
     */
    public static final AccessoryServer apiService = BaseApi.getApiService(AccessoryServer.class);

    public static void getBindEquips(RespCallback<EquipsBindInfo> callback) {
        BaseApi.doCall(apiService.getBindList(), callback, "third_gps/bind_equipment_info", false);
    }

    public static void bindEquip(String deviceId, String macAddress, RespCallback<EquipsBindInfo.NetBindInfo> callback) {
        // The numeric device_type is derived from the deviceId string by
        // AccessoryUtils.productID2IntType and sent as a query parameter with the id and MAC.
        BaseApi.doCall(apiService.bindEquip(deviceId, AccessoryUtils.productID2IntType(deviceId), macAddress), callback, "third_gps/cod_watch_s1/bind", false);
    }

    public static void unbindEquip(String deviceId, RespCallback<EquipsBindInfo.NetBindInfo> callback) {
        BaseApi.doCall(apiService.unbindEquip(deviceId), callback, "third_gps/cod_watch_s1/unbind", false);
    }

    public static void checkOtaVersion(String appVersion, String hardVersion, String product_types, RespCallback<AccessoryVersions> callback) {
        BaseApi.doCall(apiService.checkOtaVersion(appVersion, hardVersion, product_types), callback, "file/firmware_file", false);
    }


    public static void uploadSleepData(String userId, List<ServerSleepData> data, RespCallback<ResponseBody> callback) {
        SleepRequest sleepRequest = new SleepRequest(userId, data);
        // The SleepRequest wrapping the user id and the record list is serialized by
        // JsonUtil.toJson2 and sent as the application/json body.
        RequestBody rb = RequestBody.create(MediaType.parse("application/json"), JsonUtil.toJson2(sleepRequest));
        BaseApi.doCall(apiService.uploadSleepData(rb), callback, "gps/upload_sleep_data", false);
    }

    public static void getSleepData(String userId, int lastTimestamp, RespCallback<SleepResponse> callback) {
        // The userId is sent as the device_id query parameter, and lastTimestamp as data_time.
        BaseApi.doCall(apiService.getSleepData(userId, lastTimestamp), callback, "gps/get_curday_sleep_data_by_device", false);
    }

    public static void bindGenie(String deviceId, int deviceType, String macAddress, RespCallback<EquipsBindInfo.NetBindInfo> callback) {
        // JSON body with device_id, device_type and mac_address; a failure in put or in creating
        // the body skips the request entirely.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", deviceId);
            jsonObject.put("device_type", deviceType);
            jsonObject.put("mac_address", macAddress);
            RequestBody rb = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            // Logs the full request body, including the MAC address, at debug level.
            Logger.debug("hero", jsonObject.toString());
            BaseApi.doCall(apiService.bindGenie(rb), callback, "v1/third_gps/normal/bind", false);
        } catch (Exception e) {
        }
    }


    public static void unbindGenie(String deviceId, int deviceType, RespCallback<EquipsBindInfo.NetBindInfo> callback) {
        // Same body as bindGenie but without mac_address.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", deviceId);
            jsonObject.put("device_type", deviceType);
            RequestBody rb = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            BaseApi.doCall(apiService.unbindGenie(rb), callback, "v1/third_gps/normal/unbind", false);
        } catch (Exception e) {
        }
    }


    public static void getThirdDevices(RespCallback<ThirdDeviceList> callback) {
        BaseApi.doCall(apiService.getThirdDevices(), callback, ServerUrl.GET_THIRD_DEVICE_LIST, false);
    }

    public static void unBindDevice(int device_id, RespCallback<ResponseBody> callback) {
        // The numeric id goes in the device_id query parameter; the response is returned unparsed
        // as ResponseBody.
        BaseApi.doCall(apiService.unBindDevice(device_id), callback, ServerUrl.UNBIND_THIRD_DEVICE, false);
    }

    public static void bindRuntopiaDevice(String deviceId, int deviceType, RespCallback<ResponseBody> callback) {
        // Body with device_id and device_type only; the reply is returned unparsed.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", deviceId);
            jsonObject.put("device_type", deviceType);
            RequestBody rb = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            BaseApi.doCall(apiService.bindRuntopiaDevice(rb), callback, ServerUrl.BIND_BLUETOOTH_DEVICE, false);
        } catch (Exception e) {

        }
    }


    public static void unBindRuntopiaDevice(String deviceId, int deviceType, RespCallback<ResponseBody> callback) {
        // Mirrors bindRuntopiaDevice with the same two keys, sent to the bluetooth unbind
        // endpoint.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", deviceId);
            jsonObject.put("device_type", deviceType);
            RequestBody rb = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            BaseApi.doCall(apiService.unBindRuntopiaDevice(rb), callback, ServerUrl.UNBIND_BLUETOOTH_DEVICE, false);
        } catch (Exception e) {
        }
    }


    /**
     * 查询蓝牙第三方设备的绑定状态
     */
    public static void checkBluetoothBindStatus(String deviceId, int deviceType, RespCallback<Integer> callback) {
        // The server answers with a Resp wrapping a single Integer status, which is passed to the
        // callback.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", deviceId);
            jsonObject.put("device_type", deviceType);
            RequestBody rb = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            BaseApi.doCall(apiService.checkBluetoothBindStatus(rb), callback, ServerUrl.CHECK_BLUETOOTH_BIND_STATUS, false);
        } catch (Exception e) {

        }
    }

    /**
     * 获取第三方设备绑定状态
     */
    public static void getBindThirdDevices(RespCallback<BindThirdDeviceBean> callback) {
        // The fixed code "4" selects the third-party account in the query; deleteUnbindThird sends
        // the same code.
        BaseApi.doCall(apiService.getBindThirdDevices("4"), callback, "v1/third/status", false);
    }

    /**
     * 解绑第三方设备
     */
    public static void deleteUnbindThird(RespCallback<ResponseBody> callback) {
        // Issued as an HTTP DELETE with code "4" as a query parameter, not a body.
        BaseApi.doCall(apiService.deleteUnbindThird("4"), callback, "v1/third/unbind", false);
    }


    public static void getSuuntoSync(RespCallback<ResponseBody> callback) {
        // Takes no arguments; the reply is returned unparsed as ResponseBody.
        BaseApi.doCall(apiService.getSuuntoSync(), callback, "v1/third/suunto/syn", false);
    }
}
