package net.tortara.runtopia.lib.bluetooth.callback;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import net.tortara.runtopia.app.accessory.base.bean.AccessoryValues;

/**
 * What a foot-pod sync reports: command answers, progress, and the synced day values with the
 * raw data they came from.
 */
public interface IElmetraSyncDataCallback extends ISyncCallBack {
    void onBindSuccess();

    void onClearDataSuccessed();

    void onGetVersion(String version);

    void onGetDeviceID(String id);

    void onUpdateTimeSuccessed();

    void onUpdateUserinfoSuccessed();

    void onSyncDataProgress(int progress);

    void onSyncDataOver(HashMap<String, AccessoryValues> dayValues, ByteArrayOutputStream rawData);
}
