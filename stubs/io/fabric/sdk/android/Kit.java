/*
 * Stand-in written for this project: replaces Fabric's Kit (io.fabric.sdk.android, served only by
 * Fabric's own repository, which is gone): one SDK that Fabric.with starts.
 */
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    /** Called once by Fabric.with, on the caller's thread. */
    public abstract void onStart(Context context);
}
