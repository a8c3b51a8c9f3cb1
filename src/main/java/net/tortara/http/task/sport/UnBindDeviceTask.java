/*
 * Sends one device_id parameter to UNBIND_DEVICE. A JSONException from put is printed, and the
 * task is built without the parameter.
 */
package net.tortara.http.task.sport;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

/**
 * 类说明： 解绑设备
 */
public class UnBindDeviceTask extends BaseHttpTask {
    public UnBindDeviceTask(int deviceId) {
        try {
            mParams.put("device_id",deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.UNBIND_DEVICE;
    }
}
