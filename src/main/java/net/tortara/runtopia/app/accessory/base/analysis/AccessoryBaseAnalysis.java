package net.tortara.runtopia.app.accessory.base.analysis;

import android.content.Context;

/**
 * Base of the analyses that turn synced device data into the app's records.
 */
public class AccessoryBaseAnalysis {
    public Context context;

    public AccessoryBaseAnalysis(Context context) {
        this.context = context;
    }
}
