/*
 * Stand-in written for this project: replaces Fabric (io.fabric.sdk.android, served only by
 * Fabric's own repository, which is gone). The first call to with() starts the kits it is given;
 * later calls return the same instance and start nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            Context appContext = context.getApplicationContext();
            singleton = new Fabric();
            for (Kit kit : kits) {
                kit.onStart(appContext == null ? context : appContext);
            }
        }
        return singleton;
    }
}
