/*
 * Static helpers that take a call from the SmartWatchServer proxy, which is created once when the
 * class loads, and pass it to BaseApi.doCall together with the caller's callback, a path string
 * and false. Results reach callers only through the RespCallback and never as a return value.
 */
package net.tortara.runtopia.app.accessory.smartWatch.net;

import net.tortara.runtopia.app.accessory.smartWatch.bean.AGPSInfo;
import net.tortara.runtopia.app.accessory.smartWatch.bean.SVDownloadBean;
import net.tortara.runtopia.lib.net.BaseApi;
import net.tortara.runtopia.lib.net.Resp;
import net.tortara.runtopia.lib.net.RespCallback;

import retrofit2.Call;

public class SmartWatchApi extends BaseApi {

    public static final SmartWatchServer apiService = getApiService(SmartWatchServer.class);

    public static void getNewSmartVoiceFile( RespCallback<SVDownloadBean> callback) {
        // All four query values are fixed, so each call requests the same file set.
        Call<Resp<SVDownloadBean>> call = apiService.getNewSmartVoiceFile("deviceGadgets", "rg", "v3_3_0", "r4");
        doCall(call, callback, "file/v1/get_s3_file", false);
    }

    public static void getSVDownload(RespCallback<SVDownloadBean> callback) {
        // Uses the file/get_s3_file endpoint, while getNewSmartVoiceFile uses file/v1/get_s3_file.
        Call<Resp<SVDownloadBean>> call = apiService.getSmartVoiceFile(1, 1, "v2.24.0");
        doCall(call, callback, "gps/mgaoffline", false);
    }

    public static void getAGPS(int w, RespCallback<AGPSInfo> callback) {
        // device type 182 uses the standard ephemeris, all others the X3 one
        if (w == 182) {
            Call<Resp<AGPSInfo>> call = apiService.getGpsEphemeris();
            doCall(call, callback, "gps/mgaoffline", false);
        } else {
            Call<Resp<AGPSInfo>> call = apiService.getX3GpsEphemeris();
            doCall(call, callback, "gps/get_x3ephemeris", false);
        }
    }

}
