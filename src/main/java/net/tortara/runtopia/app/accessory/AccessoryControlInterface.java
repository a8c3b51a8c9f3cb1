/*
 * Declares what a device connector offers: connecting, reporting whether it is connecting,
 * connected or busy, binding and unbinding, syncing data, writing raw bytes, and starting or
 * stopping an upgrade. It also keeps a set of android.os.Handler registrations that can be added,
 * removed, tested and cleared. The sync and bind listeners are types nested in
 * BaseDeviceConnector.
 */
package net.tortara.runtopia.app.accessory;

import android.os.Handler;

import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthConfig;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthDevice;

public interface AccessoryControlInterface {

    boolean isEnable();

    void justDoConnect(ElmetraHealthDevice device);

    void getDeviceInfo(ElmetraHealthDevice device);

    boolean isConning();

    boolean isConnect();

    boolean isBusy();

    void stop();

    void registerHandler(Handler handler);

    void unRegisterHandler(Handler handler);

    boolean isContain(Handler handler);

    void clearAllHandler();

    void writeDataToDevice(ElmetraHealthDevice device, byte[] data);

    void startSyncData(ElmetraHealthDevice device);

    void stopSyncData();

    /**
     * Binding has two entry points, by address alone or by a ElmetraHealthDevice.
     */
    void startBindDevice(String address);

    void startBindDevice(ElmetraHealthDevice device);

    void unbindDevice(ElmetraHealthDevice device);

    void saveDeviceInfo(ElmetraHealthConfig config);

    void startUpGrade(ElmetraHealthDevice device, String filePath);

    void stopUpGrade();

    void setOnSyncDeviceResult(BaseDeviceConnector.OnSyncDeviceResult onSyncDeviceResult);

    void setOnBindSuccessListener(BaseDeviceConnector.OnBindDeviceInterface listener);

}
