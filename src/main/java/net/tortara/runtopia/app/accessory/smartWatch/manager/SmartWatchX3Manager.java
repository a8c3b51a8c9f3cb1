package net.tortara.runtopia.app.accessory.smartWatch.manager;

import android.annotation.TargetApi;

/**
 * Manager of the RUNTOPIA_X3 watch (product type 192): the same commands as the first watch,
 * under its own product type and bound record.
 */
public class SmartWatchX3Manager extends SmartWatchManager {

    @TargetApi(18)
    public static SmartWatchX3Manager getInstance() {
        return (SmartWatchX3Manager) WatchManagerProvider.INSTANCE.get(192);
    }

    @Override
    public int getDeviceType() {
        return 192;
    }
}
