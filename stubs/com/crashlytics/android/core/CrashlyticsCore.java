/*
 * Stand-in written for this project: replaces CrashlyticsCore (served only by Fabric's own
 * repository, which is gone). There is no crash-report server here, so starting it only notes in
 * the log whether crash reporting was asked for.
 */
package com.crashlytics.android.core;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class CrashlyticsCore extends Kit {

    private static final String TAG = "CrashlyticsCore";

    private final boolean disabled;

    CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public void onStart(Context context) {
        Log.i(TAG, disabled ? "crash reporting disabled" : "crash reporting asked for; no reports are sent from this build");
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
