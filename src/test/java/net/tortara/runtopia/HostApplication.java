package net.tortara.runtopia;

import com.bumptech.glide.request.target.ViewTarget;
import com.google.firebase.FirebaseApp;

import java.lang.reflect.Field;

import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.ui.MyApplication;

import server.StandInServer;

/**
 * The app's own application as Robolectric hosts it. On a device, firebase-common's FirebaseInitProvider (in the
 * manifest) starts Firebase before Application.onCreate; Robolectric creates manifest providers only after it, so this
 * does the provider's step first. A device also starts each app in a new process, while Robolectric keeps library
 * classes loaded between tests, so Glide's once-per-process view tag is cleared. Retrofit picks its Android platform
 * (callbacks on the main thread) when java.vm.name is "Dalvik", as on a device; the JVM names itself otherwise, so
 * Retrofit's platform is chosen once under that name (other libraries still see the JVM's). The backend stand-in is up
 * before the app starts, as the backend is for a device, and the app's own singletons that hold the previous test's
 * application or preferences start empty, as in a new process. Then MyApplication runs unchanged.
 */
public class HostApplication extends MyApplication {
    @Override
    public void onCreate() {
        try {
            StandInServer.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        SharePreUtil.instance = null;
        AccessorySyncManager.instance = null;
        MyApplication.loggedOut = false;
        FirebaseApp.initializeApp(this);
        String vm = System.getProperty("java.vm.name");
        try {
            System.setProperty("java.vm.name", "Dalvik");
            Class.forName("retrofit2.Platform", true, getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        try {
            for (String name : new String[] {"tagId", "isTagUsedAtLeastOnce"}) {
                Field f = ViewTarget.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, name.equals("tagId") ? null : false);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
