/*
 * Tracks whether the app as a whole is in the foreground by counting activities between onStart
 * and onStop, using ActivityLifecycleCallbacks registered on the Application. register stores one
 * listener and attaches the callbacks. The count going from 0 to 1 calls onFront, and returning to
 * 0 calls onBack. The same callbacks also record each resumed activity as the application's
 * current activity.
 */
package net.tortara.runtopia.app.home.calorieCoin.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * app前后台切换监听
 */

public class AppFrontBackHelper {

    public interface OnAppStatusListener {
        void onFront();

        void onBack();
    }

    public Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        // Kept inside the callbacks object, so it survives unregister and a later register of the
        // same helper.
        public int count = 0; // activity对象数量

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            count++;
            if (count == 1) {
                // 每次app从后台切到前台会走这个方法
                if (listener != null) {
                    listener.onFront();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            MyApplication.getInstance().setCurrentActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            count--;
            if (count == 0) {
                // 每次app从前台切到后台会走这个方法
                if (listener != null) {
                    listener.onBack();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Only destroying an InterMainActivity clears the current activity; other activities
            // leave it pointing at the last resumed one.
            if(activity instanceof InterMainActivity){
                MyApplication.getInstance().setCurrentActivity(null);
            }
        }
    };

    public OnAppStatusListener listener;

    /**
     * 注册
     */
    public void register(Application application, OnAppStatusListener listener) {
        this.listener = listener;
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * 解绑
     */
    public void unregister(Application application) {
        application.unregisterActivityLifecycleCallbacks(callbacks);
    }
}
