// Stand-in for LitePal (org.litepal), written for this project: LitePal is not served by any registry.
package org.litepal;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;

import org.litepal.exceptions.DataSupportException;

/**
 * Application base class that gives LitePal its Context. An app may extend it, or call
 * LitePal.initialize(Context) from its own Application.
 */
public class LitePalApplication extends Application {

    @SuppressLint("StaticFieldLeak")
    static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    /**
     * The running application when one can be found, else the context given to initialize or the
     * last LitePalApplication created.
     */
    public static Context getContext() {
        Context current = currentApplication();
        if (current != null) {
            return current;
        }
        if (sContext == null) {
            throw new DataSupportException("LitePal has no Context: call LitePal.initialize(context) first");
        }
        return sContext;
    }

    private static Method sCurrentApplication;

    private static Context currentApplication() {
        try {
            if (sCurrentApplication == null) {
                sCurrentApplication = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            }
            return (Context) sCurrentApplication.invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
