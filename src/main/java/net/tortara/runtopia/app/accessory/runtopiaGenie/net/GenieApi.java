/*
 * Builds Genie requests from GenieServer and hands each Call, its callback and a path string to
 * the inherited doCall.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.net;

import android.text.TextUtils;

import net.tortara.runtopia.app.accessory.runtopiaGenie.bean.GenieChartListBean;
import net.tortara.runtopia.app.accessory.runtopiaGenie.bean.GenieVideoBean;
import net.tortara.runtopia.lib.net.BaseApi;
import net.tortara.runtopia.lib.net.RespCallback;

public class GenieApi extends BaseApi {

    public static final GenieServer apiServer = getApiService(GenieServer.class);

    public static void getPostureScore(int page, RespCallback<GenieChartListBean> callback) {
        // Page size is fixed at 20 entries; page picks which block of scores is returned.
        doCall(apiServer.getPostureScore(page, 20), callback, "v1/gps/posture/score", false);
    }

    public static void getVideoUrl(int type, RespCallback<GenieVideoBean> callback) {
        String version = null;
        // Types 1 to 4 map to fixed version keys. For example, type 3 sends version "rgShoelace".
        switch (type) {
            case 1:
                version = "rgIntro";
                break;
            case 2:
                version = "rgForm";
                break;
            case 3:
                version = "rgShoelace";
                break;
            case 4:
                version = "rgJog";
                break;
        }

        // Any other type leaves version null, so the method returns without a request and the
        // callback is never invoked.
        if (TextUtils.isEmpty(version)) {
            return;
        }

        doCall(apiServer.getVideoUrl("deviceGadgets", "rg", "r4", version), callback, "file/v1/get_s3_file_video", false);
    }

}
