package net.tortara.runtopia.app.accessory.smartWatch.manager;

import android.annotation.TargetApi;

/**
 * Manager of the RUNTOPIA_F3 watch (product type 199): the same commands as the first watch,
 * under its own product type and bound record.
 */
public class SmartWatchF3Manager extends SmartWatchManager {

    @TargetApi(18)
    public static SmartWatchF3Manager getInstance() {
        return (SmartWatchF3Manager) WatchManagerProvider.INSTANCE.get(199);
    }

    @Override
    public int getDeviceType() {
        return 199;
    }
}
